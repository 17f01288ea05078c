/*
 * Listener with one callback for each Android lifecycle stage, from create through destroy.
 */
package com.torvevo.wujiang.ui.base;

public interface OnLifeCycleChangeListener {
	
	public void onLifeCycleCreate();
	public void onLifeCycleStart();
	public void onLifeCycleResume();
	public void onLifeCyclePause();
	public void onLifeCycleStop();
	public void onLifeCycleDestroy();
	
}

/*
 * Lets an owner register a single listener for its lifecycle changes.
 */
package com.torvevo.wujiang.ui.base;

public interface LifeCycleInterface {
	public void setOnLifeCycleChangeListener(OnLifeCycleChangeListener onLifeCycleChangeListener);
}

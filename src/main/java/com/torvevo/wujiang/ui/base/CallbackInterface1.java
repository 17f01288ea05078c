/*
 * Completion callback that carries a success flag and an integer attitude value.
 */
package com.torvevo.wujiang.ui.base;

public interface CallbackInterface1 {
	public void onComplete(boolean result,int attitude_value);
}

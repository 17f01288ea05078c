/*
 * Completion callback that carries a success flag and an integer attitude value.
 */
package com.torvevo.wujiang.ui.base;

public interface ZanCallbackInterface {
	public void onComplete(boolean result, int attitude_value);
}

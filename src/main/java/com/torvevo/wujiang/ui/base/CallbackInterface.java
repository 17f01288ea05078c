/*
 * Callback that reports, as one boolean, whether an operation succeeded.
 */
package com.torvevo.wujiang.ui.base;

public interface CallbackInterface {
	public void onComplete(boolean result);
}

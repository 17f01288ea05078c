/*
 * Back-key hook; an implementation returns true when it has consumed the press.
 */
package com.torvevo.wujiang.ui.base;

public interface OnClickBackKeyListener {
	public boolean onClickBackKey();
}

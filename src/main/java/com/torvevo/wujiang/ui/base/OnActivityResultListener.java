/*
 * Listener that receives forwarded activity results: request code, result code and returned
 * Intent.
 */
package com.torvevo.wujiang.ui.base;

import android.content.Intent;

public interface OnActivityResultListener {
	public void onActivityResult(int requestCode, int resultCode, Intent data);
}

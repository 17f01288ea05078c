/*
 * Placeholder fragment that adds nothing to BaseFragment; MainActivity's pager returns it for
 * positions outside the five tabs.
 */
package com.torvevo.wujiang.ui.basic;

import android.os.Bundle;
import android.view.View;

import com.torvevo.wujiang.ui.base.BaseFragment;

public class EmptyFragment extends BaseFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

}

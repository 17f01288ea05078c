package com.torvevo.wujiang.ui.television.fragment;

import com.torvevo.wujiang.ui.liveroom.LiveFragment;

/**
 * Page of a live TV column. The column carries no id of its own here, so it lists the node's
 * live rooms exactly as LiveFragment does.
 */
public class TVListFragment extends LiveFragment {
}

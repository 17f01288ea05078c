package com.torvevo.wujiang.ui.audio;

import com.torvevo.wujiang.ui.news.NewsListFragment;

/**
 * Contents of an audio column. It shares NewsListFragment's list, paging and refresh.
 */
public class AudioListFragment extends NewsListFragment {

    public static AudioListFragment newInstance(int columnId) {
        AudioListFragment fragment = new AudioListFragment();
        fragment.setColumn(columnId, false);
        return fragment;
    }
}

package com.torvevo.wujiang.ui.video.fragment;

import com.torvevo.wujiang.ui.news.NewsListFragment;

/**
 * Contents of a video column. It shares NewsListFragment's list, paging and refresh.
 */
public class VideoListFragment extends NewsListFragment {

    public static VideoListFragment newInstance(int columnId) {
        VideoListFragment fragment = new VideoListFragment();
        fragment.setColumn(columnId, false);
        return fragment;
    }
}

package com.torvevo.wujiang.ui.gallery.fragment;

import com.torvevo.wujiang.ui.news.NewsListFragment;

/**
 * Contents of a gallery column. It shares NewsListFragment's list, paging and refresh.
 */
public class GalleryListFragment extends NewsListFragment {

    public static GalleryListFragment newInstance(int columnId) {
        GalleryListFragment fragment = new GalleryListFragment();
        fragment.setColumn(columnId, false);
        return fragment;
    }
}

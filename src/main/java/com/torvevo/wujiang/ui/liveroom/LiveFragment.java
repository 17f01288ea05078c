package com.torvevo.wujiang.ui.liveroom;

import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.bean.Page;
import com.torvevo.wujiang.ui.handler.CallbackHandle;
import com.torvevo.wujiang.ui.news.NewsListFragment;

/**
 * The node's published live rooms, listed with NewsListFragment's list, paging and refresh.
 */
public class LiveFragment extends NewsListFragment {

    @Override
    protected void requestPage(Page page, CallbackHandle handle) {
        try {
            // 1 asks for published live rooms only.
            Api.listLiveroom(1, page, handle);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}

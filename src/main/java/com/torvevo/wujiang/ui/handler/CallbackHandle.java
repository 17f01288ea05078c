/*
 * A list fragment and its subclass callback share one Page. The error path rewinds that page, and
 * the finish path stops both loading indicators whatever the outcome.
 */
package com.torvevo.wujiang.ui.handler;

import android.support.v4.widget.SwipeRefreshLayout;

import com.torvevo.wujiang.bean.Page;
import com.torvevo.wujiang.listener.CallBack;
import com.torvevo.wujiang.view.LoadMoreRecyclerView;

/**
 * 分页列表请求的公共回调：结束下拉刷新；结束加载状态；加载更多失败时退回上一页，分页不停。
 * 子类在 onSuccess 中填充列表。字段均为私有，以免遮住子类外部 Fragment 的 page/recyclerView/adapter。
 */
public abstract class CallbackHandle extends CallBack<String> {

    private SwipeRefreshLayout mRefreshLayout;
    private LoadMoreRecyclerView mListView;
    private Page mPage;

    public CallbackHandle(SwipeRefreshLayout refreshLayout, LoadMoreRecyclerView listView, Page page) {
        this.mRefreshLayout = refreshLayout;
        this.mListView = listView;
        this.mPage = page;
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        super.onError(ex, isOnCallback);
        // On the first page, including a pull-down refresh, the number stays put because there is
        // no earlier page to return to.
        if (!mPage.isFirstPage()) {
            // 这一页没有取到：页码退回，再滚到底时重新请求同一页
            mPage.prevPage();
        }
    }

    @Override
    public void onFinished() {
        super.onFinished();
        // In xUtils, onFinished follows success, error and cancellation alike, so the indicators
        // stop in each case.
        mRefreshLayout.setRefreshing(false);
        mListView.endLoading();
    }
}

/*
 * Shows a paged list of hot content with pull-to-refresh and load-more; tapping an item opens it
 * through OpenHandler. A shared Page object is reset to the first page on first display and on
 * refresh, and advanced on load-more, before each call to requestData. requestData fetches that
 * page with a CallbackHandle. A first-page response clears the adapter before adding items, and
 * later pages are appended. No points request is made here.
 */
package com.torvevo.wujiang.ui.home;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.api.JsonParser;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.bean.Page;
import com.torvevo.wujiang.ui.base.BaseFragment;
import com.torvevo.wujiang.ui.handler.CallbackHandle;
import com.torvevo.wujiang.ui.handler.OpenHandler;
import com.torvevo.wujiang.ui.home.adapter.HotListAdapter;
import com.torvevo.wujiang.view.HorizontalDividerItemDecoration;
import com.torvevo.wujiang.view.LoadMoreRecyclerView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.common_loadmore_recyclerview)
public class HotNewFragment extends BaseFragment{
    
    @ViewInject(R.id.loadmore_recycler_view)
    private LoadMoreRecyclerView recyclerView;
    @ViewInject(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shared by the refresh listener, the load-more listener and the response handler. The handler
     * checks isFirstPage to decide between replacing and appending.
     */
    private Page page = new Page();
    private HotListAdapter adapter;
    private LoadMoreRecyclerView.OnItemClickListener onItemClickListener =
            new LoadMoreRecyclerView.OnItemClickListener(){
        @Override
        public void onItemClick(View v, int position) {
            Content content = adapter.getItem(position);
            // Nothing opens when the adapter has no content for the tapped position.
            if (content != null) {
                OpenHandler.openContent(context, content);
            }
        }
    };
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        recyclerView.setOnLoadMoreListener(onLoadMoreListener);
        recyclerView.setHasFixedSize(false);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setOnItemClickListener(onItemClickListener);
        adapter = new HotListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .visibilityProvider(adapter)
                .size(1)
                .marginProvider(adapter)
                .build());
        page.setFirstPage();
        requestData();
    }
    
    LoadMoreRecyclerView.OnLoadMoreListener onLoadMoreListener = new LoadMoreRecyclerView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Advancing the page before the request means the response is appended to the current
            // list.
            page.nextPage();
            requestData();
        }
    };
    
    SwipeRefreshLayout.OnRefreshListener onRefreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Resetting to the first page makes the next response clear the adapter and replace
            // the list.
            page.setFirstPage();
            requestData();
        }
    };
    
    private void requestData() {
        CallbackHandle handle = new CallbackHandle(swipeRefreshLayout, recyclerView, page) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// A first-page response replaces what is shown; later pages are added after it.
				if(page.isFirstPage()){
				    adapter.clear();
				}
				List<Content> contents = JsonParser.getHotContentList(result);
                adapter.addContents(contents);
                adapter.notifyDataSetChanged();
                if (recyclerView != null) {
                    // Passes the new batch to the list so its load-more state can finish. The call
                    // is skipped when the list field is null.
                    recyclerView.notifyMoreFinish(contents);
                }
			}
        };
        
        Api.getHotContentList(page, handle);
    }
}

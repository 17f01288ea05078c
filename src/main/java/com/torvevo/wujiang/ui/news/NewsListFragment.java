/*
 * A paged, pull-to-refresh list of a column's content in a LoadMoreRecyclerView. onViewCreated
 * wires the refresh and load-more listeners, the HomeRecomendListAdapter and a divider decoration,
 * then resets page to the first page and requests it. Every request goes through requestData,
 * which builds a CallbackHandle bound to the shared page field and passes it to requestPage.
 * Subclasses override requestPage to fetch from another source while keeping the merge logic. A
 * first-page response clears the adapter and puts focus items before the contents; later pages
 * only append. Refresh and load-more both change page before requesting, and the callback reads
 * page when the response arrives.
 */
package com.torvevo.wujiang.ui.news;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.api.JsonParser;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.bean.Page;
import com.torvevo.wujiang.ui.base.BaseFragment;
import com.torvevo.wujiang.ui.composite.CompositeFragment;
import com.torvevo.wujiang.ui.handler.CallbackHandle;
import com.torvevo.wujiang.ui.handler.OpenHandler;
import com.torvevo.wujiang.ui.home.adapter.HomeRecomendListAdapter;
import com.torvevo.wujiang.view.HorizontalDividerItemDecoration;
import com.torvevo.wujiang.view.LoadMoreRecyclerView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Content list of one column (its focus items first), with paging and pull-to-refresh. The video,
 * gallery and audio lists are this list under their own names; the live lists change how a page is requested.
 */
@ContentView(R.layout.fragment_news_list)
public class NewsListFragment extends BaseFragment {

    @ViewInject(R.id.loadmore_recycler_view)
    private LoadMoreRecyclerView recyclerView;
    @ViewInject(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.news_change_city)
    private TextView changeCity;
    /**
     * One Page for the fragment's lifetime, shared by every CallbackHandle and checked in
     * onSuccess to choose between replacing and appending.
     */
    private Page page = new Page();
    private HomeRecomendListAdapter adapter;

    private int columnId;
    /**
     * True only for the local-default column, which shows the change-city control.
     */
    private boolean isLocalDefault;
    private CompositeFragment.CityChangeClickListener cityChangeClickListener;

    /**
     * Sets the column before returning, so it is in place before onViewCreated loads the first
     * page.
     */
    public static NewsListFragment newInstance(int columnId, boolean isLocalDefault) {
        NewsListFragment fragment = new NewsListFragment();
        fragment.setColumn(columnId, isLocalDefault);
        return fragment;
    }

    /**
     * Must be set before the view is created, since onViewCreated loads the first page at once.
     */
    protected void setColumn(int columnId, boolean isLocalDefault) {
        this.columnId = columnId;
        this.isLocalDefault = isLocalDefault;
    }

    /**
     * Takes effect only if set before onViewCreated, since the listener is attached to changeCity
     * there.
     */
    public void setCityChangeClickListener(CompositeFragment.CityChangeClickListener cityChangeClickListener) {
        this.cityChangeClickListener = cityChangeClickListener;
    }

    private LoadMoreRecyclerView.OnItemClickListener onItemClickListener =
            new LoadMoreRecyclerView.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // A null item, such as a position outside the adapter's data, opens nothing.
            Content content = adapter.getItem(position);
            if (content != null) {
                OpenHandler.openContent(context, content);
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The change-city control shows only on the local-default column.
        if (isLocalDefault) {
            changeCity.setVisibility(View.VISIBLE);
            changeCity.setOnClickListener(cityChangeClickListener);
        }
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        recyclerView.setOnLoadMoreListener(onLoadMoreListener);
        recyclerView.setHasFixedSize(false);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setOnItemClickListener(onItemClickListener);

        adapter = new HomeRecomendListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // The adapter decides per row whether a divider is drawn and with what margins. The
        // divider size is 1.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .visibilityProvider(adapter)
                .size(1)
                .marginProvider(adapter)
                .build());
        // Resets page even if this fragment instance paged earlier, for example when its view is
        // recreated, so the first response replaces the list.
        page.setFirstPage();
        requestData();
    }

    LoadMoreRecyclerView.OnLoadMoreListener onLoadMoreListener = new LoadMoreRecyclerView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Advanced before the request, so onSuccess appends the page.
            page.nextPage();
            requestData();
        }
    };

    SwipeRefreshLayout.OnRefreshListener onRefreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Back to page one, so the next success replaces the list.
            page.setFirstPage();
            requestData();
        }
    };

    private void requestData() {
        // The CallbackHandle gets the refresh layout, list and page, and its own onSuccess runs
        // first through super.
        CallbackHandle handle = new CallbackHandle(swipeRefreshLayout, recyclerView, page) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Focus items are added only on the first page, so they sit at the top and are not
                // repeated when later pages append.
                if (page.isFirstPage()) {
                    adapter.clear();
                    adapter.addContents(JsonParser.getFocusList(result));
                }
                List<Content> contents = JsonParser.getContentList(result);
                adapter.addContents(contents);
                adapter.notifyDataSetChanged();
                if (recyclerView != null) {
                    // Only this page's regular contents are passed to notifyMoreFinish, not the
                    // focus items, so the list judges whether more exists from the paged data.
                    recyclerView.notifyMoreFinish(contents);
                }
            }
        };
        requestPage(page, handle);
    }

    /**
     * Requests one page of the list; subclasses with another source override it.
     */
    protected void requestPage(Page page, CallbackHandle handle) {
        // Uses columnId, which stays 0 if setColumn was never called.
        Api.getColumnHomePageData(columnId, page, handle);
    }
}

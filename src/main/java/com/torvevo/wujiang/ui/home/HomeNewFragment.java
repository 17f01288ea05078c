/*
 * Shows a paged list of recommended content with pull-to-refresh and load-more; tapping an item
 * opens it through OpenHandler. One Page object drives the paging: the first display and each
 * refresh reset it to the first page, load-more advances it, and requestData sends it together
 * with a CallbackHandle that also holds the refresh layout and the list. A successful first-page
 * response clears the adapter before appending, so a refresh replaces the list and later pages
 * extend it. After the first request finishes, a logged-in user gets a single points request.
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
import com.torvevo.wujiang.bean.SharedUser;
import com.torvevo.wujiang.bean.User;
import com.torvevo.wujiang.listener.CallBack;
import com.torvevo.wujiang.ui.base.BaseFragment;
import com.torvevo.wujiang.ui.handler.CallbackHandle;
import com.torvevo.wujiang.ui.handler.OpenHandler;
import com.torvevo.wujiang.ui.home.adapter.HomeRecomendListAdapter;
import com.torvevo.wujiang.utils.ToastUtils;
import com.torvevo.wujiang.view.HorizontalDividerItemDecoration;
import com.torvevo.wujiang.view.LoadMoreRecyclerView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.common_loadmore_recyclerview)
public class HomeNewFragment extends BaseFragment {
    
    @ViewInject(R.id.loadmore_recycler_view)
    private LoadMoreRecyclerView recyclerView;
    @ViewInject(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    private Page page = new Page();
    /**
     * Makes sure the points request is sent only from the first finished request of this instance.
     */
    private boolean isScoreRequested = false;
    private HomeRecomendListAdapter adapter;
    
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
        
        adapter = new HomeRecomendListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // Draws dividers of size 1 between rows, with the adapter deciding each row's divider
        // visibility and margins.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .visibilityProvider(adapter)
                .size(1)
                .marginProvider(adapter)
                .build());
        // The page is reset before the first request so that onSuccess treats it as a first page
        // and clears the adapter.
        page.setFirstPage();
        requestData();
    }
    
    LoadMoreRecyclerView.OnLoadMoreListener onLoadMoreListener = new LoadMoreRecyclerView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The page is advanced before the request, so the request asks for the next page, and
            // onSuccess appends instead of clearing.
            page.nextPage();
            requestData();
        }
    };
    
    SwipeRefreshLayout.OnRefreshListener onRefreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            page.setFirstPage();
            requestData();
        }
    };
    
    private void requestData() {
        CallbackHandle handle = new CallbackHandle(swipeRefreshLayout, recyclerView, page) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// Only a first-page response clears the adapter. Otherwise new items are appended
				// after the pages already shown.
				if(page.isFirstPage()){
				    adapter.clear();
				}
				List<Content> contents = JsonParser.getHotContentList(result);
                adapter.addContents(contents);
                adapter.notifyDataSetChanged();
                if (recyclerView != null) {
                    // The new batch is passed to the list so it can end its load-more state. The
                    // null check covers a response that arrives when the list field is null.
                    recyclerView.notifyMoreFinish(contents);
                }
			}
			
			@Override
			public void onFinished() {
				super.onFinished();
				// Only the first request of this page sends the points request for a logged-in
				// user; load-more and refresh do not.
				if (!isScoreRequested) {
				    isScoreRequested = true;
				    addScoreByOpenClient();
				}
			}
        };
        
        Api.listRecommendContent(page, handle);
    }
    
    /**
     * 账户积累积分
     */
    private void addScoreByOpenClient() {
        // Same flow as on the home screen: only a logged-in user triggers the request, and the
        // toast shows the points parsed from the reply.
        if (User.isAlreadyLogined()) {
            SharedUser sharedUser = new SharedUser(getActivity());
            User user = sharedUser.readUserInfo();
            
            CallBack<String> callBack = new CallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    try {
                        ToastUtils.showToastCustom(context.getString(R.string.open_app), JsonParser.getPoints(result));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                }
            };
            
            Api.addScoreByOpenClient(user.getUserId(), callBack);
        }
    }
}

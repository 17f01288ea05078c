/*
 * Shows the child channels of one parent column as a four-column grid that can be pulled to
 * refresh. The column id is set through newInstance before the view is created, and each load asks
 * Api.listChannelByParentId for it. Parsed channels replace the adapter's data, and tapping a cell
 * passes that Column to OpenHandler.
 */
package com.torvevo.wujiang.ui.composite;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.api.JsonParser;
import com.torvevo.wujiang.bean.Column;
import com.torvevo.wujiang.common.ConfigKeep;
import com.torvevo.wujiang.ui.base.BaseFragment;
import com.torvevo.wujiang.ui.composite.adapter.MuColumnAdapter;
import com.torvevo.wujiang.ui.handler.OpenHandler;
import com.torvevo.wujiang.utils.ImageLoaderInterface;
import com.torvevo.wujiang.view.LoadMoreRecyclerView;
import com.torvevo.wujiang.view.MyGridLayoutManager;
import com.torvevo.wujiang.view.SpacesItemDecoration;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.common_loadmore_recyclerview)
public class MultipleColumnFragment extends BaseFragment implements ImageLoaderInterface {

    private int columnId;
    private MuColumnAdapter adapter;

    @ViewInject(R.id.loadmore_recycler_view)
    private LoadMoreRecyclerView recyclerView;

    @ViewInject(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Must be set before onViewCreated, because getColumns reads it immediately.
     */
    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public static MultipleColumnFragment newInstance(int columnId) {
        MultipleColumnFragment fragment = new MultipleColumnFragment();
        fragment.setColumnId(columnId);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        recyclerView.setOnItemClickListener(onItemClickListener);
        recyclerView.setHasFixedSize(false);
        // Paging is disabled because each request returns the whole child list at once.
        recyclerView.setLoadMoreEnable(false);
        recyclerView.setLayoutManager(new MyGridLayoutManager(getContext(), 4));
        // Spacing of 8 between grid cells, applied by SpacesItemDecoration.
        recyclerView.addItemDecoration(new SpacesItemDecoration(8));
        adapter = new MuColumnAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        getColumns();
    }

    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getColumns();
        }
    };


    private void getColumns() {
        // Used both for the first load and for pull to refresh.
        Api.listChannelByParentId(columnId, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    List<Column> columnList = JsonParser.listChannelByParentId(result, ConfigKeep.getNodeCode());
                    // An empty or unparsable answer keeps the channels already shown rather than
                    // clearing the grid.
                    if (columnList != null && columnList.size() > 0) {
                        adapter.setColumns(columnList);
                        adapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Stops the refresh spinner after success, error or cancel; the null check covers
                // a callback arriving when the view fields are not set.
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        });
    }


    private LoadMoreRecyclerView.OnItemClickListener onItemClickListener = new LoadMoreRecyclerView.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            Column column = adapter.getItem(position);
            // A null item from the adapter is ignored, so no screen is opened.
            if (column != null) {
                OpenHandler.openMultipleColumn(getActivity(), column);
            }
        }
    };
}

package com.torvevo.wujiang.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.torvevo.wujiang.bean.Page;

import java.util.List;

/**
 * A RecyclerView with item clicks and paging: scrolling down to the last item asks for the next
 * page, until a page comes back shorter than Page.PAGE_SIZE.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnItemClickListener onItemClickListener;
    private OnLoadMoreListener onLoadMoreListener;

    private boolean loadMoreEnable = true;
    /** the last page was short: nothing more to load */
    private boolean noMore = false;
    private boolean loading = false;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy <= 0 || onLoadMoreListener == null || loading || !loadMoreEnable || noMore) {
                    return;
                }
                int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
                if (last == getAdapter().getItemCount() - 1) {
                    loading = true;
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                if (onItemClickListener != null) {
                    view.setOnClickListener(itemClick);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    private final OnClickListener itemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = getChildAdapterPosition(v);
            if (position != NO_POSITION) { // a row that a refresh is taking away
                onItemClickListener.onItemClick(v, position);
            }
        }
    };

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
    }

    /**
     * Ends the current load; a missing or short page means there is nothing more to load.
     */
    public void notifyMoreFinish(List<?> list) {
        loading = false;
        noMore = list == null || list.size() < Page.PAGE_SIZE;
    }

    /**
     * Ends the current load but keeps paging: scrolling to the end asks again (after a failed page).
     */
    public void endLoading() {
        loading = false;
    }
}

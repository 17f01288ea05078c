/*
 * Backs the interaction screen: a three-column channel grid plus the same recommendation top strip
 * as the discovery screen. One found-focus request drives both parts: onSuccess shows or hides the
 * strip through a TopViewHolder, and onFinished hands the fixed channel ids to the grid adapter. A
 * tap on a grid cell reads the channel id back from the adapter and opens it through OpenHandler.
 */
package com.torvevo.wujiang.ui.find;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.api.JsonParser;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.ui.adapter.FindChannelGridViewAdapter;
import com.torvevo.wujiang.ui.base.BaseFragment;
import com.torvevo.wujiang.ui.handler.OpenHandler;
import com.torvevo.wujiang.ui.viewholder.TopViewHolder;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_find)
public class FindFragment extends BaseFragment {
    private TopViewHolder holder;
    /**
     * Column count applied to the grid in initview.
     */
    private static final int GRIDVIEWNUM = 3;
    @ViewInject(R.id.base_title)
    private TextView tvTitle;
    @ViewInject(R.id.gv_find_channel)
    private GridView mGridView;
    @ViewInject(R.id.item_View)
    private RelativeLayout relTop;
    private FindChannelGridViewAdapter mGridViewAdapter;
    private List<Content> contentsFind;
    /**
     * Fixed channel ids for the grid. The adapter receives them only once the request finishes,
     * and a click reads them back as items.
     */
    public static final Integer[] findChannleId = new Integer[]{
            1, 2, 3, 4, 5, 6
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initview must come first, since the request callbacks use the adapter, holder and
        // relTop.
        initview();
        initData();
    }

    private void initview() {
        tvTitle.setText("互动");
        mGridView.setOnItemClickListener(new OnItemLiserner());
        mGridViewAdapter = new FindChannelGridViewAdapter(context);
        mGridView.setAdapter(mGridViewAdapter);
        mGridView.setNumColumns(GRIDVIEWNUM);
        holder = new TopViewHolder(relTop, context);
    }

    private void initData() {
        try {
            Api.getFoundFocusData(new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    contentsFind = JsonParser.getFindRecommendList(result);
                    // A non-null list, even an empty one, shows the strip; null hides it.
                    if (contentsFind != null) {
                        relTop.setVisibility(View.VISIBLE);
                        holder.setup(contentsFind);
                    } else {
                        relTop.setVisibility(View.GONE);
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
                    if (findChannleId != null) {
                        // Called from onFinished, which xUtils calls after success, error or
                        // cancel. The grid therefore gets its ids once the request ends, whatever
                        // its outcome, and not before.
                        mGridViewAdapter.setFindChannleId(findChannleId);
                        mGridViewAdapter.notifyDataSetChanged();
                    }
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    private class OnItemLiserner implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cast depends on the adapter's getItem returning the Integer channel id.
            Integer channelId = (Integer) parent.getItemAtPosition(position);
            OpenHandler.openFindItemActivity(context, channelId);
        }

    }

}

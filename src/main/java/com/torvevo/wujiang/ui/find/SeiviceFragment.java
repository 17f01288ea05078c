/*
 * Backs the service screen: a four-column grid of service entries, each opening a web page. The
 * entries come from Api.getServiceH5Url, are parsed into the columns list, and the adapter is told
 * to redraw. The fragment, its adapter and its click listener all read that one columns field
 * directly. Until a response parses, the grid has no cells.
 */
package com.torvevo.wujiang.ui.find;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.api.JsonParser;
import com.torvevo.wujiang.bean.Column;
import com.torvevo.wujiang.listener.CallBack;
import com.torvevo.wujiang.ui.base.BaseFragment;
import com.torvevo.wujiang.ui.handler.OpenHandler;
import com.torvevo.wujiang.utils.GlideUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_service)
public class SeiviceFragment extends BaseFragment {
    /**
     * Column count applied to the grid in initview.
     */
    private static final int GRIDVIEWNUM = 4;
    @ViewInject(R.id.base_title)
    private TextView tvTitle;
    @ViewInject(R.id.gv_service_channel)
    private GridView mGridView;
    private ServiceGridViewAdapter mGridViewAdapter;
    /**
     * Shared by the adapter and the click listener, and replaced wholesale by each successful
     * parse. While it is null, getCount returns 0, so no cell can be clicked.
     */
    private List<Column> columns;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initview must come first, since the response callback calls notifyDataSetChanged on the
        // adapter it creates.
        initview();
        getServiceH5Url();
    }

    private void getServiceH5Url() {
        Api.getServiceH5Url(new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    // If parsing throws, the exception is logged and columns keeps its previous
                    // value, so the grid does not change.
                    columns = JsonParser.serviceH5Column(result);
                    mGridViewAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void initview() {
        tvTitle.setText("服务");
        mGridView.setOnItemClickListener(new OnItemLiserner());
        mGridViewAdapter = new ServiceGridViewAdapter();
        mGridView.setAdapter(mGridViewAdapter);
        mGridView.setNumColumns(GRIDVIEWNUM);
    }

    private class OnItemLiserner implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position indexes columns directly. The grid shows only getCount cells, so a click
            // implies columns is non-null.
            Column column = columns.get(position);
            // A null entry ignores the tap, and a column without an H5 address shows a toast
            // instead of opening a page.
            if (column != null) {
                if (!TextUtils.isEmpty(column.getH5Url())) {
                    OpenHandler.openWeb(getActivity(), column.getH5Url());
                } else {
                    showToast("暂无链接地址");
                }
            }
        }
    }

    class ServiceGridViewAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        /**
         * Takes the inflater from the fragment's context, so it can only be built once that
         * context is set, as it is in initview.
         */
        public ServiceGridViewAdapter() {
            mInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return columns == null ? 0 : columns.size();
        }

        @Override
        public Object getItem(int position) {
            return columns != null ? columns.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // A cell's id is simply its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated once, its widgets are injected into a ViewHolder, and the
            // holder is kept in the view's tag; a reused cell gets its holder back from the tag.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.service_gridview_item, null);
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Column column = columns.get(position);
            // A null entry skips binding, so a reused cell keeps the image and title it last
            // showed.
            if (column != null) {
                GlideUtils.loaderImage(context, column.getColumn_img(), holder.ivImage);
                holder.title.setText(column.getName());
            }
            return convertView;
        }

        /**
         * Its fields are filled by x.view().inject in getView, from the ids in
         * service_gridview_item.
         */
        public class ViewHolder {

            @ViewInject(R.id.iv_find_channel_icon)
            private ImageView ivImage;
            @ViewInject(R.id.tv_find_channel_title)
            private TextView title;

        }
    }

}

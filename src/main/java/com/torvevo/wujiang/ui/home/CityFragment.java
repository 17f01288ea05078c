/*
 * Node picker. onViewCreated shows the node in use from ConfigKeep, attaches NodeAdapter to the
 * grid, then requests the node list. A successful reply replaces nodes and refreshes the grid, and
 * a tap hands the chosen Node to the listener. Errors and cancellation are ignored, so the grid
 * stays as it was, empty on first load.
 */
package com.torvevo.wujiang.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.api.JsonParser;
import com.torvevo.wujiang.bean.Node;
import com.torvevo.wujiang.common.ConfigKeep;
import com.torvevo.wujiang.ui.adapter.MyBaseAdapter;
import com.torvevo.wujiang.ui.base.BaseFragment;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Node (city site) picker. The host closes it when a node is picked.
 */
@ContentView(R.layout.fragment_city)
public class CityFragment extends BaseFragment {

    public interface OnSelectCityListener {
        void onSelectCity(Node node);
    }

    @ViewInject(R.id.btn_current_location)
    private TextView currentNode;
    @ViewInject(R.id.city_grid)
    private GridView cityGrid;

    private NodeAdapter nodeAdapter;
    /**
     * null until the first successful reply; NodeAdapter reads this field directly.
     */
    private List<Node> nodes;
    /**
     * Must be set before the user can tap a node, since the click handler calls it without a null
     * check.
     */
    private OnSelectCityListener onSelectCityListener;

    public void setOnSelectCityListener(OnSelectCityListener onSelectCityListener) {
        this.onSelectCityListener = onSelectCityListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header shows the node in use.
        currentNode.setText(ConfigKeep.getNode().getName());
        // The adapter exists before the request is sent, so onSuccess always has something to
        // notify.
        nodeAdapter = new NodeAdapter(getContext());
        cityGrid.setAdapter(nodeAdapter);
        cityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes nodes in the same order the adapter lists them.
                onSelectCityListener.onSelectCity(nodes.get(position));
            }
        });
        getNodes();
    }

    private void getNodes() {
        Api.listNode(0, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // In xUtils, returning false from onCache means a cached result is not trusted, so
                // the network request still runs and onSuccess receives its result.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                // Replaces the whole list; a later reply overwrites the earlier one.
                nodes = JsonParser.listNode(result);
                nodeAdapter.notifyDataSetChanged();
            }

            // Failure leaves nodes unchanged; on first load it stays null and the grid shows
            // nothing.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    class NodeAdapter extends MyBaseAdapter {
        public NodeAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            // A count of 0 while nodes is null keeps the grid from reading the list before data
            // arrives.
            return nodes != null ? nodes.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return nodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every position and convertView is ignored. With a null
            // parent, the root layout params from base_label_item are dropped.
            convertView = inflater.inflate(R.layout.base_label_item, null);
            TextView label = (TextView) convertView.findViewById(R.id.label);
            label.setText(nodes.get(position).getName());
            return convertView;
        }
    }
}

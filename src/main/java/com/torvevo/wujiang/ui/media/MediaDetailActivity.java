/*
 * Shows one self-media channel. onCreate reads the channel id from the intent and fetches the
 * channel. On success it fills name, summary and avatar, sets the subscribe label and shows the
 * button, then requests the channel's contents by its categoryId. That second callback stores the
 * Content objects in contents and shows their titles in the same order, so a tapped row's position
 * indexes straight into contents. The subscribe button lets MediaSubHandler toggle the state and
 * relabels itself from the returned type.
 */
package com.torvevo.wujiang.ui.media;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.api.JsonParser;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.bean.Page;
import com.torvevo.wujiang.listener.CallBack;
import com.torvevo.wujiang.ui.base.BaseActivity;
import com.torvevo.wujiang.ui.base.CallbackInterface1;
import com.torvevo.wujiang.ui.handler.MediaSubHandler;
import com.torvevo.wujiang.ui.handler.OpenHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 自媒体主页：extra "id" 的自媒体信息（getSelfMediaFreChannel）、它的内容（getSelfContentList，点开内容）和订阅切换
 */
@ContentView(R.layout.activity_media_detail)
public class MediaDetailActivity extends BaseActivity {

    public static final String EXTRA_ID = "id";

    @ViewInject(R.id.media_name)
    private TextView tvName;

    @ViewInject(R.id.media_avatar)
    private ImageView ivAvatar;

    @ViewInject(R.id.media_summary)
    private TextView tvSummary;

    @ViewInject(R.id.btn_subscribe)
    private TextView btnSubscribe;

    @ViewInject(R.id.media_list)
    private ListView listView;

    private int channelId;
    private List<Content> contents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, and 0 is still sent as the channel id.
        channelId = getIntent().getIntExtra(EXTRA_ID, 0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches contents because loadContents builds the title array from
                // contents in index order.
                OpenHandler.openContent(context, contents.get(position));
            }
        });
        Api.getSelfMediaFreChannel(channelId, new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // getJSONObject throws JSONException when "data" or "content" is absent or not
                    // an object, which ends in the "does not exist" toast. The opt* reads below
                    // fall back to "", false or 0 instead of throwing.
                    JSONObject channel = new JSONObject(result).getJSONObject("data").getJSONObject("content");
                    tvName.setText(channel.optString("name"));
                    tvSummary.setText(channel.optString("summary"));
                    imageLoader.displayImage(channel.optString("resourceUrl"), ivAvatar, optionsPhoto);
                    showSubscribe(channel.optBoolean("isSubscribe"));
                    // Shown only after showSubscribe has set the label from the fetched
                    // isSubscribe.
                    btnSubscribe.setVisibility(View.VISIBLE);
                    // Contents are looked up by the channel's categoryId, not by channelId. A
                    // missing categoryId becomes 0.
                    loadContents(channel.optInt("categoryId"));
                } catch (JSONException e) {
                    showToast("该自媒体不存在");
                }
            }
        });
    }

    private void loadContents(int categoryId) {
        // A fresh Page asks only for the first page, and this screen has no load-more.
        Api.getSelfContentList(categoryId, new Page(), new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // Replaces the list on each success, so the click handler reads the latest
                // contents.
                contents = JsonParser.getContentList(result);
                String[] titles = new String[contents.size()];
                for (int i = 0; i < titles.length; i++) {
                    titles[i] = contents.get(i).getTitle();
                }
                listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, titles));
            }
        });
    }

    private void showSubscribe(boolean isSubscribe) {
        btnSubscribe.setText(isSubscribe ? "已订阅" : "订阅");
    }

    @Event(R.id.btn_subscribe)
    private void onClickSubscribe(View v) {
        MediaSubHandler.isSubscribe(channelId, new CallbackInterface1() {
            @Override
            public void onComplete(boolean isSuccess, int type) {
                if (isSuccess) {
                    // type 1 means the channel is subscribed after the call. Any other value is
                    // shown as unsubscribed.
                    showSubscribe(type == 1);
                    showToast(type == 1 ? "订阅成功" : "已取消订阅");
                } else {
                    showToast("操作失败");
                }
            }
        });
    }

    @Event(R.id.media_back)
    private void onClickBack(View v) {
        finish();
    }
}

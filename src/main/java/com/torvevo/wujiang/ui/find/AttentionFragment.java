/*
 * Backs the discovery screen. Once the view exists, it sets the header title, hides the back icon
 * and the top strip, then requests the found-focus feed. The strip is shown through a
 * TopViewHolder only when the parsed list is non-null. One xUtils-bound click handler routes the
 * screen's tiles: some start an activity at once, others build an intent with extras that is
 * launched after the switch, and two open web pages, one at a fixed address and one at a URL
 * fetched from CisApi.
 */
package com.torvevo.wujiang.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.api.JsonParser;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.cisapi.CisApi;
import com.torvevo.wujiang.listener.CallBack;
import com.torvevo.wujiang.ui.baoliao.activity.BaoliaoMainListActivity;
import com.torvevo.wujiang.ui.base.BaseFragment;
import com.torvevo.wujiang.ui.bianmin.activity.BianMinMainActivity;
import com.torvevo.wujiang.ui.capture.activity.CaptureActivity;
import com.torvevo.wujiang.ui.handler.OpenHandler;
import com.torvevo.wujiang.ui.payment.activity.PaymentMainActivity;
import com.torvevo.wujiang.ui.rentbike.activity.RentBikeActivity;
import com.torvevo.wujiang.ui.user.UserHuodongActivity;
import com.torvevo.wujiang.ui.viewholder.TopViewHolder;
import com.torvevo.wujiang.ui.weather.activity.WeatherActivity;
import com.torvevo.wujiang.ui.weibo.SinaWeiboActivity;
import com.torvevo.wujiang.ui.yuedu.activity.YueDuMainActivity;

import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils ContentView annotation names the layout, and the ViewInject fields below are read
 * only from onViewCreated onward, after the super call.
 */
@ContentView(R.layout.fragment_attention)
public class AttentionFragment extends BaseFragment {

    /**
     * Type codes for other screens: WEIBO and TRAFFIC go to SinaWeiboActivity as its "type" extra,
     * and CHANGTUBUS is the id sent to CisApi.getOtherUrl by the bus tile.
     */
    public static final int LUNTAN = 1;
    public static final int WEIBO = 3;
    public static final int CHANGTUBUS = 2;
    public static final int TAXI = 3;
    public static final int TRAFFIC = 4;


    /**
     * Opened through OpenHandler.openWeb when the guahao tile is clicked; no lookup is done for
     * it.
     */
    public static final String HOME_GUAHAO = "http://www.jjrygh.com/RES/jsp/res/androidQuery.do";
    public static final int HOME_BIANMIN_ID = 612;
    public static final int HOME_YUEDU_ID = 561;
    /**
     * Wraps relTop. It is built in initView and filled in the feed callback, so it must exist
     * before initData runs.
     */
    private TopViewHolder holder;

    @ViewInject(R.id.userHeaderBackIcon)
    private ImageView backicon;
    @ViewInject(R.id.userHeaderText)
    private TextView userHeaderText;
    @ViewInject(R.id.item_View)
    private RelativeLayout relTop;

    /**
     * Holds the last parsed recommendation list; it stays null until a successful response parses
     * to a list.
     */
    private List<Content> contentsFind;

    /**
     * initView must run before initData, because the request callback uses holder and relTop.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    /**
     * The strip starts hidden, so it stays hidden if the request fails, is cancelled or parses to
     * null.
     */
    private void initView() {
        userHeaderText.setText("发现");
        relTop.setVisibility(View.GONE);
        backicon.setVisibility(View.GONE);
        holder = new TopViewHolder(relTop, context);
    }

    private void initData() {
        try {
            // The callback runs later, and only onSuccess acts; onError, onCancelled and
            // onFinished do nothing, leaving the strip as initView left it.
            Api.getFoundFocusData(new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    contentsFind = JsonParser.getFindRecommendList(result);
                    // Any non-null list shows the strip, even an empty one; only null hides it.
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

                }
            });
        } catch (Throwable throwable) {
            // Covers only exceptions thrown while starting the request; failures inside the
            // callback are not caught here.
            throwable.printStackTrace();
        }

    }


    /**
     * xUtils binds these view ids to this private method, so each listed tile must have a case
     * below to do anything.
     */
    @Event({R.id.tv_attention_yuedu, R.id.tv_attention_baoliao, R.id.tv_attention_activity,
            R.id.tv_attention_sao, R.id.tv_attention_jiaotong,
            R.id.tv_attention_weibo, R.id.tv_attention_guahao, R.id.tv_attention_bianmin,
            R.id.tv_attention_bike, R.id.tv_attention_bus, R.id.tv_attention_jiaofei,
            R.id.tv_attention_shops, R.id.tv_attention_weather
    })
    private void onClick(View v) {
        // Left null by the branches that start their screen directly or open a web page; only the
        // branches that need extras set it, and it is launched once after the switch.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_attention_yuedu:
                //跳转到阅读页面
                startActivity(new Intent(context, YueDuMainActivity.class));
                break;
            case R.id.tv_attention_baoliao:
                startActivity(new Intent(context, BaoliaoMainListActivity.class));
                break;
            case R.id.tv_attention_activity:
                intent = new Intent(getActivity(), UserHuodongActivity.class);
                // openFrom 2 tells UserHuodongActivity it was opened from this screen's tile.
                intent.putExtra("openFrom", 2);
                break;
            case R.id.tv_attention_weather:
                //天气
                intent = new Intent(getActivity(), WeatherActivity.class);
                intent.putExtra("cityCode", "CHJS110400");
                break;
            case R.id.tv_attention_jiaotong:
                intent = new Intent(context, SinaWeiboActivity.class);
                intent.putExtra("type", TRAFFIC);
                break;
            case R.id.tv_attention_jiaofei:
                intent = new Intent(getActivity(), PaymentMainActivity.class);
                break;
            case R.id.tv_attention_weibo:
                intent = new Intent(context, SinaWeiboActivity.class);
                intent.putExtra("type", WEIBO);
                break;
            case R.id.tv_attention_sao:
                startActivity(new Intent(context, CaptureActivity.class));
                break;
            case R.id.tv_attention_bike:
                startActivity(new Intent(context, RentBikeActivity.class));
                break;
            case R.id.tv_attention_guahao:
                OpenHandler.openWeb(getActivity(), HOME_GUAHAO);
                break;
            case R.id.tv_attention_bianmin:
                //跳转便民
                startActivity(new Intent(context, BianMinMainActivity.class));
                break;
            case R.id.tv_attention_bus:
                // Passes CHANGTUBUS (2) as the id; the page opens only after the asynchronous URL
                // lookup answers.
                getWebUrl(CHANGTUBUS);
                break;
            case R.id.tv_attention_shops:
                // No screen opens for this tile; it only shows a placeholder toast.
                showToast("敬请期待!");
                break;
        }
        // Launches through the host activity for the branches that built an intent.
        if (intent != null) {
            getActivity().startActivity(intent);
        }
    }

    /**
     * Asks CisApi for an outside link by id and expects a JSON object with a "url" field. For
     * example, {"url":""} shows the no-link toast. {} makes getString throw, and that is only
     * logged, so nothing is shown.
     */
    private void getWebUrl(int id) {
        CisApi.getOtherUrl(id, new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject obj = new JSONObject(result);
                    String otherUrl = obj.getString("url");
                    if (!TextUtils.isEmpty(otherUrl)) {
                        OpenHandler.openWeb(getActivity(), otherUrl);
                    } else {
                        showToast("暂无外链地址");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

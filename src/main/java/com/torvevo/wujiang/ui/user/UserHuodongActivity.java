/*
 * Hosts one list fragment under a fixed 活动 title. The fragment reuses NewsListFragment's list and
 * paging, and only changes which request fills each page.
 */
package com.torvevo.wujiang.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.bean.Page;
import com.torvevo.wujiang.common.ConfigKeep;
import com.torvevo.wujiang.ui.base.BaseActivity;
import com.torvevo.wujiang.ui.handler.CallbackHandle;
import com.torvevo.wujiang.ui.news.NewsListFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 活动页面：当前节点的活动列表，分页加载。发现页传入的 extra "openFrom"（2）不影响列表。
 */
@ContentView(R.layout.activity_simple_page)
public class UserHuodongActivity extends BaseActivity {

    @ViewInject(R.id.simple_page_title)
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("活动");
        getSupportFragmentManager().beginTransaction()
                .add(R.id.simple_page_content, new HuodongListFragment())
                .commit();
    }

    @Event(R.id.simple_page_back)
    private void onClickBack(View view) {
        finish();
    }

    /**
     * Public and static so the fragment manager can recreate it through its no-argument
     * constructor.
     */
    public static class HuodongListFragment extends NewsListFragment {
        @Override
        protected void requestPage(Page page, CallbackHandle handle) {
            // Any Throwable from the request call is only logged, and handle is not called here
            // for that page.
            try {
                Api.getHuodongData(ConfigKeep.getNodeCode(), page, handle);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}

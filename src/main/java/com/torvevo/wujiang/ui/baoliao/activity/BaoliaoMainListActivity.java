/*
 * Opens the configured baoliao page in WebActivity by putting the resolved address into its own
 * intent before the parent's onCreate runs.
 */
package com.torvevo.wujiang.ui.baoliao.activity;

import android.os.Bundle;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.ui.web.WebActivity;

/**
 * 爆料：应用内网页，地址取自设置 R.string.baoliao_url。
 */
public class BaoliaoMainListActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(EXTRA_URL, Api.address(getString(R.string.baoliao_url)));
        super.onCreate(savedInstanceState);
    }
}

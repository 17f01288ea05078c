/*
 * Shows the rentbike_url page inside WebActivity: onCreate passes that resource's string through
 * Api.address and puts the result into the intent's EXTRA_URL before WebActivity's own onCreate
 * runs.
 */
package com.torvevo.wujiang.ui.rentbike.activity;

import android.os.Bundle;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.ui.web.WebActivity;

/**
 * 公共自行车：应用内网页，地址取自设置 R.string.rentbike_url。
 */
public class RentBikeActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(EXTRA_URL, Api.address(getString(R.string.rentbike_url)));
        super.onCreate(savedInstanceState);
    }
}

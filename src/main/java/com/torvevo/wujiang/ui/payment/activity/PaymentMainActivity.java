/*
 * Payment screen shown as an in-app web page: the address from R.string.payment_url is passed
 * through Api.address and given to WebActivity as EXTRA_URL.
 */
package com.torvevo.wujiang.ui.payment.activity;

import android.os.Bundle;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.ui.web.WebActivity;

/**
 * 缴费：应用内网页，地址取自设置 R.string.payment_url。
 */
public class PaymentMainActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Put into the intent before super.onCreate, so the extra is already present when
        // WebActivity's onCreate runs.
        getIntent().putExtra(EXTRA_URL, Api.address(getString(R.string.payment_url)));
        super.onCreate(savedInstanceState);
    }
}

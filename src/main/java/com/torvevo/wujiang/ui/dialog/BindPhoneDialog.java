/*
 * Shows an untitled notice dialog asking the user to bind a phone number. Each constructor runs
 * init, which inflates the layout and has xUtils wire the two buttons to the annotated handlers.
 * Close only dismisses the dialog, while confirm dismisses it and then opens UserInfoActivity with
 * the context given at construction.
 */
package com.torvevo.wujiang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.ui.user.UserInfoActivity;

import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 *
 * 绑定手机号提示
 *
 */
public class BindPhoneDialog extends Dialog {

    /**
     * Kept so the confirm handler can start an activity from the same context the dialog was built
     * with.
     */
    private Context mContext;

    public BindPhoneDialog(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public BindPhoneDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        init();
    }

    protected BindPhoneDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false); // 外部点击不取消
        View view = getLayoutInflater().inflate(R.layout.dialog_bind_phone_notice, null);
        setContentView(view);
        // Must run after inflation, because it binds the @Event methods to the btn_close and
        // btn_ok views inside this layout.
        x.view().inject(this, view);
    }

    @Event(R.id.btn_close)
    private void onClickClose(View v) {
        dismiss();
    }

    @Event(R.id.btn_ok)
    private void onClickOk(View v) {
        dismiss();
        Intent intent = new Intent(mContext, UserInfoActivity.class);
        mContext.startActivity(intent);
    }


}

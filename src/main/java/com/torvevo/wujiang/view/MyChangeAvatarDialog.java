/*
 * Shows the avatar-choice layout in the given theme and routes clicks on its three views to one
 * listener, which receives the clicked view itself.
 */
package com.torvevo.wujiang.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.torvevo.wujiang.R;

/**
 * 更换头像：拍照 / 从相册选择 / 取消，点击交给监听者处理（由监听者关闭对话框）。
 * type 是对话框种类，目前只有选择头像一种（1）。
 */
public class MyChangeAvatarDialog extends Dialog implements View.OnClickListener {

    private MyDialogListener listener;

    public MyChangeAvatarDialog(Context context, int themeResId, MyDialogListener listener, int type) {
        super(context, themeResId);
        this.listener = listener;
        // The layout must be set before the findViewById calls, or they find no views.
        setContentView(R.layout.mydialog_change_avatar);
        findViewById(R.id.mydialog_takepic).setOnClickListener(this);
        findViewById(R.id.mydialog_choosepic).setOnClickListener(this);
        findViewById(R.id.mydialog_cancletext).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
    }

    public interface MyDialogListener {
        void onClick(View v);
    }
}

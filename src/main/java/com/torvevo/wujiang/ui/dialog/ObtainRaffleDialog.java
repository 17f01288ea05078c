/*
 * Shows an untitled reward notice whose text is set through setMessage, with close and confirm
 * buttons wired by xUtils injection in init. Each button first dismisses the dialog and then calls
 * its matching caller-supplied listener, if one was set, so callers react after the dialog is
 * gone.
 */
package com.torvevo.wujiang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.wujiang.R;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 领取奖励提示Dialog
 */

public class ObtainRaffleDialog extends Dialog{
    private Context mContext;
    /**
     * Both listeners are optional; when one is null, its button only dismisses the dialog.
     */
    private OnClickPositiveListener onClickPositiveListener;
    private OnClickCloseListener onClickCloseListener;
    /**
     * Filled by x.view().inject in init, so these fields hold views only once the constructor has
     * finished.
     */
    @ViewInject(R.id.dialog_message)
    private TextView message;
    @ViewInject(R.id.btn_ok)
    private Button btn_ok;
    @ViewInject(R.id.smile_img)
    private ImageView smile_img;

    public ObtainRaffleDialog(Context context) {
        super(context);
        mContext=context;
        init();
    }

    public ObtainRaffleDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected ObtainRaffleDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }
    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false); // 外部点击不取消
        View view = getLayoutInflater().inflate(R.layout.dialog_obtain_raffle, null);
        setContentView(view);
        // Binds the @ViewInject fields and the @Event handlers to views found in this inflated
        // layout.
        x.view().inject(this, view);
    }

    @Event(R.id.btn_close)
    private void onClickClose(View v) {
        dismiss();
        if(onClickCloseListener!=null){
            onClickCloseListener.onClickClose();
        }
    }

    @Event(R.id.btn_ok)
    private void onClickOk(View v) {
        dismiss();
        if(onClickPositiveListener!=null){
            onClickPositiveListener.onClickPositive();
        }
    }
    /**
     * Works only after construction, since message is injected in init; calling it again replaces
     * the previous text.
     */
    public void setMessage(String msg){
        message.setText(msg);
    }

    public void setOnClickPositiveListener(OnClickPositiveListener onClickPositiveListener){
        this.onClickPositiveListener=onClickPositiveListener;
    }
    public void setOnClickCloseListener(OnClickCloseListener onClickCloseListener){
        this.onClickCloseListener=onClickCloseListener;
    }

    /**
     * Single-method callback run after the confirm button has dismissed the dialog.
     */
    public interface OnClickPositiveListener{
        void onClickPositive();
    }
    public interface OnClickCloseListener{
        void onClickClose();
    }
}

/*
 * Base activity that runs xUtils view injection in onCreate and passes each of the six lifecycle
 * callbacks to an optional listener after the framework call. The back key goes first to an
 * optional handler, which consumes it by returning true. The message dialog and the progress
 * dialog are two separate non-cancelable ProgressDialogs, each created on first use and reused, so
 * they can be shown and dismissed on their own.
 */
package com.torvevo.wujiang.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.torvevo.wujiang.utils.ImageLoaderInterface;

import org.xutils.x;

/**
 * Base of every screen: injects the @ContentView layout and @ViewInject/@Event members, hands
 * the lifecycle to one listener, lets one listener take the back key, and offers a toast and
 * two progress dialogs.
 */
public abstract class BaseActivity extends AppCompatActivity implements LifeCycleInterface, ImageLoaderInterface {

    protected Context context;

    protected OnClickBackKeyListener onClickBackKeyListener;

    private OnLifeCycleChangeListener onLifeCycleChangeListener;

    private ProgressDialog messageDialog;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before injection, so injected handlers and subclass code after super.onCreate can
        // use it.
        context = this;
        // Subclasses that call super.onCreate first have their views injected once it returns.
        x.view().inject(this);
        // Only a listener registered before this point gets the create callback; one set after
        // super.onCreate returns first hears onStart.
        if (onLifeCycleChangeListener != null) {
            onLifeCycleChangeListener.onLifeCycleCreate();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (onLifeCycleChangeListener != null) {
            onLifeCycleChangeListener.onLifeCycleStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (onLifeCycleChangeListener != null) {
            onLifeCycleChangeListener.onLifeCycleResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (onLifeCycleChangeListener != null) {
            onLifeCycleChangeListener.onLifeCyclePause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (onLifeCycleChangeListener != null) {
            onLifeCycleChangeListener.onLifeCycleStop();
        }
    }

    @Override
    protected void onDestroy() {
        // As with the other callbacks, the framework runs first and the listener is told
        // afterwards.
        super.onDestroy();
        if (onLifeCycleChangeListener != null) {
            onLifeCycleChangeListener.onLifeCycleDestroy();
        }
    }

    @Override
    public void setOnLifeCycleChangeListener(OnLifeCycleChangeListener onLifeCycleChangeListener) {
        this.onLifeCycleChangeListener = onLifeCycleChangeListener;
    }

    public void setOnClickBackKeyListener(OnClickBackKeyListener onClickBackKeyListener) {
        this.onClickBackKeyListener = onClickBackKeyListener;
    }

    /**
     * Back goes to the listener first; when it returns true the key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The handler is asked only for the back key; when it returns false, the key falls through
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && onClickBackKeyListener != null
                && onClickBackKeyListener.onClickBackKey()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A message dialog, e.g. "正在保存，请稍候..."; closed by dismissDialog().
     */
    public void showDialog(String message) {
        if (messageDialog == null) {
            messageDialog = new ProgressDialog(this);
            // Non-cancelable, so the back key does not close it; only dismissDialog does.
            messageDialog.setCancelable(false);
        }
        // A reused dialog takes the new message on each call.
        messageDialog.setMessage(message);
        messageDialog.show();
    }

    public void dismissDialog() {
        // The isShowing check makes the call harmless when nothing is on screen.
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
    }

    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // Kept apart from messageDialog, so closing one never closes the other.
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}

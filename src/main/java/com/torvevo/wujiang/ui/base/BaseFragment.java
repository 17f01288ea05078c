package com.torvevo.wujiang.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torvevo.wujiang.utils.ImageLoaderInterface;

import org.xutils.x;

/**
 * Base of every page: the view comes from the subclass's @ContentView, with its @ViewInject
 * fields and @Event methods injected.
 */
public abstract class BaseFragment extends Fragment implements ImageLoaderInterface {

    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}

package com.torvevo.wujiang.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * A BaseAdapter with the context and its inflater at hand.
 */
public abstract class MyBaseAdapter extends BaseAdapter {

    protected Context context;

    protected LayoutInflater inflater;

    public MyBaseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
}

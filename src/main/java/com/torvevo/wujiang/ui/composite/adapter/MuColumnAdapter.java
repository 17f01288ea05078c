/*
 * Shows a RecyclerView list of columns, each row an image loaded from the column's image value
 * plus the column name, using the imageLoader and options reached through ImageLoaderInterface.
 * The adapter holds the caller's list by reference, so setColumns and clear act on that list, and
 * the caller must notify the RecyclerView afterwards.
 */
package com.torvevo.wujiang.ui.composite.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.bean.Column;
import com.torvevo.wujiang.utils.ImageLoaderInterface;
import com.torvevo.wujiang.utils.ViewUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 栏目频道一级界面的适配器
 */
public class MuColumnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ImageLoaderInterface{
	private LayoutInflater inflater;
		
	private List<Column> columns;
	
	public MuColumnAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Empties the stored list in place, which also empties the caller's list; no change
	 * notification is sent here.
	 */
	public void clear(){
		if(columns != null){
			columns.clear();
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.mul_column_list_item, null);
		return new ColumnViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final Column column = getItem(position);
		final ColumnViewHolder columnViewHolder = (ColumnViewHolder)holder;
		if(column != null){
			// Runs on every bind, before the image is requested.
			ViewUtils.setViewRate(columnViewHolder.rel_img, 1, 1);
			imageLoader.displayImage(column.getColumn_img(), columnViewHolder.column_img, options);
			columnViewHolder.column_name.setText(column.getName());
		}
	}
	
	/**
	 * Returns null when no list is set; onBindViewHolder then leaves the row as inflated.
	 */
	public Column getItem(int position){
		return columns != null?columns.get(position):null;
	}

	@Override
	public int getItemCount() {
		return columns != null?columns.size():0;
	}
	
	public List<Column> getColumns() {
		return columns;
	}

	public void setColumns(List<Column> columns) {
		this.columns = columns;
	}
	
	class ColumnViewHolder extends RecyclerView.ViewHolder {
		@ViewInject(R.id.rel_img)
		public LinearLayout rel_img;
		@ViewInject(R.id.column_img)
		public ImageView column_img;
		@ViewInject(R.id.column_name)
		public TextView column_name;
		
		public ColumnViewHolder(View itemView) {
			super(itemView);
			// xUtils fills the three annotated fields from itemView, so they are set before any
			// bind uses them.
			x.view().inject(this,itemView);
		}
	}
}

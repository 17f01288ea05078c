/*
 * Shows a RecyclerView of sections, each a column name above a GridView of that column's child
 * columns with icon and name. Each bind builds a new GridAdapter and ItemClickListener around the
 * same child list, so a grid tap's position maps straight into that section's children. Tapping a
 * child whose id is not 0 opens MultipleColumnListActivity with the child as the "column" extra,
 * using the context given to the constructor.
 */
package com.torvevo.wujiang.ui.composite.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.bean.Column;
import com.torvevo.wujiang.ui.composite.MultipleColumnListActivity;
import com.torvevo.wujiang.utils.ImageLoaderInterface;
import com.torvevo.wujiang.utils.Utils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 栏目频道一级界面的适配器
 */
public class MuNestingColumnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ImageLoaderInterface{
	/**
	 * Kept both to inflate grid cells and to start MultipleColumnListActivity.
	 */
	private Context context;
	private LayoutInflater inflater;
		
	private List<Column> columns;
	
	public MuNestingColumnAdapter(Context mcontext) {
		context = mcontext;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void clear(){
		if(columns != null){
			columns.clear();
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.mul_column_section, null);
		return new ColumnViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final Column column = getItem(position);
		final ColumnViewHolder sectionViewHolder = (ColumnViewHolder)holder;
		// Marks the holder not recyclable, so RecyclerView does not reuse it for another position
		// while its grid holds this section's adapter.
		sectionViewHolder.setIsRecyclable(false);
		if(column != null){
			sectionViewHolder.column_name.setText(column.getName());
			// A null child list gives an empty grid, since GridAdapter.getCount treats null as
			// zero.
			List<Column> itemColumns = column.getChildColumns();
			GridAdapter gridAdapter = new GridAdapter(context,itemColumns);
			sectionViewHolder.column_grid.setAdapter(gridAdapter);
			sectionViewHolder.column_grid.setOnItemClickListener(new ItemClickListener(itemColumns));
			gridAdapter.notifyDataSetChanged();
		}
	}
	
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
		
		@ViewInject(R.id.section_column_name)
		public TextView column_name;
		@ViewInject(R.id.column_grid)
		private GridView column_grid;
			
		public ColumnViewHolder(View itemView) {
			super(itemView);
			x.view().inject(this,itemView);
		}
	}
	
	/**
	 * Inflates a fresh cell on every getView call; getItem and getView index datas directly, which
	 * is reached only when getCount is above zero, so datas is non-null there.
	 */
	class GridAdapter extends BaseAdapter{
		private Context context;
		List<Column> datas;
		public GridAdapter(Context context,List<Column> childColumns) {
			this.context = context;
			datas = childColumns;
		}
		@Override
		public int getCount() {
			return datas == null?0:datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view =  LayoutInflater.from(context).inflate(R.layout.mul_column_list_item, parent,false);
			ImageView imageView = (ImageView) view.findViewById(R.id.find_fast_track_icon_iv);
			TextView textView = (TextView) view.findViewById(R.id.find_fast_track_tv);
			LinearLayout rel_view = (LinearLayout)view.findViewById(R.id.rel_view);
			Column column = datas.get(position);
			rel_view.setBackgroundResource(R.drawable.common_round_shape_right_bottom);
			// 15 dp converted to pixels for the screen density, applied to all four sides.
			int padding = Utils.dip2px(context, 15.0F);
			rel_view.setPadding(padding, padding, padding, padding);
			textView.setText(column.getName());
			imageLoader.displayImage(column.getColumn_img(), imageView, options);
			return view;
		}
	}
	
	class ItemClickListener implements AdapterView.OnItemClickListener{
		List<Column> childColumns;
		
		public ItemClickListener(List<Column> columns){
			this.childColumns = columns;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			final Column column = childColumns.get(position);
			// Null children and children with id 0 are not opened.
			if(column != null && column.getId() != 0){
				Intent intent = new Intent(context, MultipleColumnListActivity.class);
				// Passing the column as an extra requires Column to be Serializable or Parcelable;
				// the opened activity reads it under the key "column".
				intent.putExtra("column", column);
				if(intent != null){
					context.startActivity(intent);
				}
			}
		}
		
	}
}

/*
 * Lets the user choose which columns appear as tabs. setColumns splits the given list into a
 * draggable subscribed grid and a plain unsubscribed grid, and taps and delete icons move columns
 * between these two shared lists. Dragging reorders the subscribed one. Both adapters and the
 * DragGridView hold the same subColumns and unsubColumns instances, so every change is made to
 * those lists in place and followed by notifyDataSetChanged. Closing by either button or the back
 * key pops the fragment, shows MainActivity's bottom bar, then numbers, persists and reports the
 * final order through OnSubFinishListener.
 */
package com.torvevo.wujiang.ui.composite;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.bean.Column;
import com.torvevo.wujiang.db.ColumnDao;
import com.torvevo.wujiang.ui.adapter.MyBaseAdapter;
import com.torvevo.wujiang.ui.base.BaseFragment;
import com.torvevo.wujiang.ui.base.OnClickBackKeyListener;
import com.torvevo.wujiang.ui.basic.MainActivity;
import com.torvevo.wujiang.view.DragGridView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_subscribe)
public class SubscribeFragment extends BaseFragment implements OnClickBackKeyListener {
	
	public static final int minimum_sub_column_count = 1;
	
	@ViewInject(R.id.sub_grid)
	private DragGridView subGrid;
	@ViewInject(R.id.unsub_grid)
	private GridView unsubGrid;
	
	@ViewInject(R.id.column_sub_edit)
	private TextView sub_edit;
	
	/**
	 * Created once and never replaced, because the adapters and subGrid keep references to these
	 * exact lists; a refill must clear and add rather than assign a new list.
	 */
	private List<Column> subColumns = new ArrayList<Column>();
	private List<Column> unsubColumns = new ArrayList<Column>();
	
	private SubColumnAdapter subColumnAdapter;
	private UnSubColumnAdapter unsubColumnAdapter;
	
	private ColumnDao columnDao;
	public OnSubClickListener onSubClickListener;
	
	private List<Column> allColumns;
	
	/**
	 * In edit mode, removable subscribed columns show delete icons, and a tap on one unsubscribes
	 * it instead of navigating.
	 */
	private boolean isEdit = false;
	
	private OnSubFinishListener onSubFinishListener;
	
	public void setOnSubClickListener(OnSubClickListener onSubClickListener){
		this.onSubClickListener = onSubClickListener;
	}
	
	public interface OnSubFinishListener{
		void onSubFinish(List<Column> list);
	}
	
	public void setOnSubFinishListener(OnSubFinishListener onSubFinishListener){
		this.onSubFinishListener = onSubFinishListener;
	}
	
	public interface OnSubClickListener{
		void onSubClick(Column column);
	}
	
	/**
	 * Can be called before the view exists: the lists fill at once, and onViewCreated later hands
	 * them to the adapters. Once the adapters exist, both grids are refreshed here, and checking
	 * subColumnAdapter alone suffices because both adapters are created together.
	 */
	public void setColumns(List<Column> columns){
		allColumns = columns;
		
		separateColumns();
		if(subColumnAdapter != null){
			subColumnAdapter.notifyDataSetChanged();
			unsubColumnAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		columnDao = new ColumnDao();
		
		subColumnAdapter = new SubColumnAdapter(getContext());
		subColumnAdapter.setColumns(subColumns);
		subGrid.setAdapter(subColumnAdapter);
		// subGrid gets the same list instance as its adapter, so drag reordering and the drawn
		// cells work on one list.
		subGrid.setColumns(subColumns);
		subGrid.setOnDragItemListener(subColumnAdapter);
		subGrid.setOnItemClickListener(new OnSubItemClickListener());
		subColumnAdapter.notifyDataSetChanged();
		
		unsubColumnAdapter = new UnSubColumnAdapter(getContext());
		unsubColumnAdapter.setColumns(unsubColumns);
		unsubGrid.setAdapter(unsubColumnAdapter);
		unsubGrid.setOnItemClickListener(new OnUnsubItemClickListener());
		unsubColumnAdapter.notifyDataSetChanged();
	}
	
	private boolean isEmptyList(List<Column> list){
		return list == null || list.isEmpty();
	}
	
	/**
	 * A column goes to the subscribed list when either its user flag or its default flag is set,
	 * otherwise to the unsubscribed list, keeping input order. A null or empty allColumns leaves
	 * both lists as they were rather than clearing them.
	 */
	private void separateColumns(){
		if(!isEmptyList(allColumns)){
			subColumns.clear();
			unsubColumns.clear();
			for(int i = 0;i<allColumns.size();i++){
				Column column = allColumns.get(i);
				if(column.isUserSubscribe()){
					subColumns.add(column);
				}else{
					if(column.isDefaultSubscribe()){
						subColumns.add(column);
					}else{
						unsubColumns.add(column);
					}
				}
			}
		}
	}
	
	@Event(R.id.column_sub_finish)
	private void onClickSubFinish(View view){		
		hideSubLayout();
	}
	
	@Event(R.id.column_sub_close)
	private void onClickClose(View view){
		hideSubLayout();
	}
	
	@Event(R.id.column_sub_edit)
	private void onClickEdit(View view){
		// Flips the mode and toggles the button label between its two texts; only the subscribed
		// grid is redrawn, since only its cells depend on the mode.
		if(isEdit){
			sub_edit.setText("编辑");
		}else{
			sub_edit.setText("完成");
		}
		isEdit = !isEdit;
		subColumnAdapter.notifyDataSetChanged();
	}

	/**
	 * Every way of closing the panel ends here, so each close also saves and reports the current
	 * order.
	 */
	private void hideSubLayout(){
		FragmentManager fm = getFragmentManager();
		fm.popBackStack();
		showMainBottomLayout();
		savePreference();
	}
	
	private void showMainBottomLayout(){
		Activity activity =  getActivity();
		if(activity instanceof MainActivity){
			MainActivity mainActivity =(MainActivity)activity;
			mainActivity.showBottomLayout();
		}
	}
	
	
	@Override
	public boolean onClickBackKey() {
		// Reports the back key as handled only while the fragment is attached; otherwise the
		// caller falls back to its own handling.
		if(isAdded()){
			hideSubLayout();
			return true;
		}
		return false;
	}
	
	class OnDeleteClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The column comes from the tag that SubColumnAdapter.getView sets on the icon.
			Column column = (Column) v.getTag();
			cancleSub(column);
		}
	}
	
	/**
	 * 取消订阅
	 * @param column
	 */
	private void cancleSub(Column column) {
		// Both flags are cleared so that a later separateColumns also puts the column in the
		// unsubscribed list; here it is appended at the end of that list.
		if(column != null){
			column.setIsUserSubscribe(false);
			column.setIsDefaultSubscribe(false);
			subColumns.remove(column);
			unsubColumns.add(column);
			subColumnAdapter.notifyDataSetChanged();
			unsubColumnAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Draws the subscribed grid and carries out DragGridView's drag callbacks on the shared
	 * subColumns list; hidePosition names the cell left blank while it is dragged, with -1 meaning
	 * none.
	 */
	class SubColumnAdapter extends MyBaseAdapter implements DragGridView.onDragItemListener{
		
		private List<Column> columns ;
		private int hidePosition = -1;
		
		public SubColumnAdapter(Context context) {
			super(context);
		}
		
		public void setColumns(List<Column> columns){
			this.columns = columns;
		}

		@Override
		public int getCount() {
			return columns != null?columns.size():0;
		}

		@Override
		public Object getItem(int position) {
			return columns.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.base_label_item_sub, null);
			TextView textView = (TextView) view.findViewById(R.id.label);
			ImageView delete = (ImageView) view.findViewById(R.id.delete_icon);
			Column column = (Column) getItem(position);
			textView.setText(column.getName());
			if(isEdit){
				// Home recommend, home top and local default columns never get a delete icon, and
				// no icon shows outside edit mode.
				if(column.isHomeRecomendType() || column.isHomeTop() || (column.isLocalDefault()))
					delete.setVisibility(View.GONE);
				else{
					delete.setVisibility(View.VISIBLE);
					delete.setOnClickListener(new OnDeleteClickListener());
				}
			}else{
				delete.setVisibility(View.GONE);
			}
			// The tag is set whether or not the icon shows, since OnDeleteClickListener reads the
			// column from it.
			delete.setTag(column);
			// Hiding the cell at hidePosition leaves a gap where the dragged item sits.
			if(position == hidePosition){
				view.setVisibility(View.GONE);
			}else{
				view.setVisibility(View.VISIBLE);
			}
			return view;
		}

		@Override
		public void hideView(int pos) {
			hidePosition = pos;
			notifyDataSetChanged();
		}

		@Override
		public void showHideView() {
			hidePosition = -1;
			notifyDataSetChanged();
		}

		@Override
		public void removeView(int pos) {
			// Removes from subColumns itself, since columns is that same list.
			columns.remove(pos);
			notifyDataSetChanged();
		}

		/**
		 * Drops the move if either end is a protected column, so those keep their slots. The item
		 * is inserted before its old copy is removed, so indices shift: dragging 1 to 3 in
		 * [A,B,C,D,E] inserts B at 4, then removes index 1, giving [A,C,D,B,E]. Dragging 3 to 1
		 * inserts D at 1, then removes index 4, giving [A,D,B,C,E]. Equal positions change
		 * nothing.
		 */
		@Override
		public void swapView(int draggedPos, int destPos) {
			//默认推荐以及本地默认不允许替换
			if(columns.get(draggedPos).isHomeRecomendType() 
					|| columns.get(destPos).isHomeRecomendType()
					|| columns.get(draggedPos).isHomeTop()
					|| columns.get(destPos).isHomeTop()
					|| columns.get(draggedPos).isLocalDefault() 
					|| columns.get(destPos).isLocalDefault()){
				return ;
			}
			if(draggedPos < destPos){
				columns.add(destPos + 1, (Column) getItem(draggedPos));
				columns.remove(draggedPos);
			}else if(draggedPos > destPos){
				columns.add(destPos, (Column) getItem(draggedPos));
				columns.remove(draggedPos + 1);
			}
			// The moved item stays hidden at its new index until showHideView resets hidePosition
			// to -1.
			hidePosition = destPos;
			notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Shows only each column's name, with no delete icon or drag support.
	 */
	class UnSubColumnAdapter extends MyBaseAdapter{
		
		private List<Column> columns;
		
		public void setColumns(List<Column> columns){
			this.columns = columns;
		}
		
		public UnSubColumnAdapter(Context context) {
			super(context);
		}
		
		@Override
		public int getCount() {
			return columns != null?columns.size():0;
		}
		
		@Override
		public Object getItem(int position) {
			return columns.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.base_label_item_unsub, null);
			TextView textView = (TextView) view.findViewById(R.id.label);
			Column column = (Column) getItem(position);
			textView.setText(column.getName());
			return view;
		}
		
	}
	
	class OnSubItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			final Column column = (Column) parent.getItemAtPosition(position);
			if(isEdit){
				// In edit mode a tap unsubscribes just like the delete icon, except for the three
				// protected kinds.
				if(!column.isHomeRecomendType() && !column.isHomeTop() && !column.isLocalDefault()){
					cancleSub(column);
				}
			}else{
				if(column != null){
					// onSubClickListener must be set before this point, because it is called
					// without a null check. hideSubLayout saves and rebuilds the tabs first, so the
					// jump goes by the new order.
					hideSubLayout();
					onSubClickListener.onSubClick(column);
				}
			}
		}
	}
	
	class OnUnsubItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			final Column column = (Column) parent.getItemAtPosition(position);
			// Only the user flag is set, and the column is appended after the last subscribed one,
			// so it becomes the final tab unless dragged.
			column.setIsUserSubscribe(true);
			unsubColumns.remove(column);
			subColumns.add(column);
			subColumnAdapter.notifyDataSetChanged();
			unsubColumnAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Numbers sort from 1, subscribed columns first and then unsubscribed, so 3 subscribed and 2
	 * unsubscribed columns get 1 to 3 and 4 to 5. If both lists are empty, nothing is saved and
	 * the listener is not called; columnDao is null only if onViewCreated never ran.
	 */
	private void savePreference(){
		List<Column> columns = new ArrayList<Column>();
		int sort = 0;
		if(!isEmptyList(subColumns)){
			for(int i = 0;i<subColumns.size();i++){
				Column column = subColumns.get(i);
				column.setSort(++sort);
				columns.add(column);
			}
		}
		if(!isEmptyList(unsubColumns)){
			for(int i = 0;i<unsubColumns.size();i++){
				Column column = unsubColumns.get(i);
				column.setSort(++sort);
				columns.add(column);
			}
		}
		if(!isEmptyList(columns)){
			if(columnDao != null){
				columnDao.saveOrUpdate(columns);
			}
			if(onSubFinishListener != null){
				onSubFinishListener.onSubFinish(columns);//通知频道是否要刷新
			}
		}
	}
	
}

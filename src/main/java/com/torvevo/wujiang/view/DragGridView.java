/*
 * Reorders grid cells by drag. Each touch first stores the pointer position; a long press
 * snapshots the cell, notes the finger's offset in it and has the listener hide its slot. During a
 * drag every event is consumed: a move onto another cell asks the listener to swap, then the
 * dragged position is found again in the shared columns list. The snapshot is painted over the
 * children at the finger, and release or cancel ends the drag and has the listener show the slot.
 */
package com.torvevo.wujiang.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torvevo.wujiang.bean.Column;

import java.util.List;

/**
 * A grid whose cells can be reordered: a long press picks a cell up (it follows the finger while
 * its slot is hidden), moving over another cell moves it there, letting go puts it down.
 */
public class DragGridView extends GridView {

    public interface onDragItemListener {
        void hideView(int pos);

        void showHideView();

        void removeView(int pos);

        void swapView(int draggedPos, int destPos);
    }

    /**
     * Must be the list the listener reorders, because after each swap the dragged column is found
     * here again by indexOf.
     */
    private List<Column> columns;
    private onDragItemListener onDragItemListener;

    private int dragPosition = INVALID_POSITION;
    private Bitmap dragBitmap;
    private int touchX, touchY, offsetX, offsetY;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startDrag(view, position);
                // Reporting the long press as handled keeps the release from also firing an item
                // click.
                return true;
            }
        });
    }

    /** the list the adapter shows, to follow the dragged column when it moves */
    public void setColumns(List<Column> columns) {
        this.columns = columns;
    }

    public void setOnDragItemListener(onDragItemListener onDragItemListener) {
        this.onDragItemListener = onDragItemListener;
    }

    private void startDrag(View view, int position) {
        dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(dragBitmap));
        // The finger's offset inside the cell: with the cell's left at 100 and the finger at 130
        // this is 30, so a finger later at 200 draws the snapshot from 170 and it does not jump.
        offsetX = touchX - view.getLeft();
        offsetY = touchY - view.getTop();
        dragPosition = position;
        // Keeps a scrolling parent from taking the following move events away from the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        onDragItemListener.hideView(position);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stored before dispatch so the long-press callback and the move handler read the latest
        // pointer position.
        touchX = (int) ev.getX();
        touchY = (int) ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int dest = pointToPosition(touchX, touchY);
                if (dest != INVALID_POSITION && dest != dragPosition) {
                    Column dragged = columns.get(dragPosition);
                    onDragItemListener.swapView(dragPosition, dest);
                    // the listener may refuse the move
                    dragPosition = columns.indexOf(dragged);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                dragBitmap = null;
                onDragItemListener.showHideView();
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, null);
        }
    }
}

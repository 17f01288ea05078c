/*
 * Shows a list of Content items in a RecyclerView using two rows: a multi-image photo-set row for
 * galleries and a news row with its image on the right for all other types. getItemViewType turns
 * each item's content type into an int, and onCreateViewHolder maps that int back to a type to
 * choose the layout. onBindViewHolder then dispatches on the holder's class. Each bound row
 * carries its Content as its view tag for the shared click listener, and the class also supplies
 * divider margins, visibility and paint.
 */
package com.torvevo.wujiang.ui.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.ui.handler.OpenHandler;
import com.torvevo.wujiang.ui.news.viewholder.NewsViewHolderIamgeAtRight;
import com.torvevo.wujiang.ui.viewholder.ImagesViewHolder;
import com.torvevo.wujiang.utils.Utils;
import com.torvevo.wujiang.view.FlexibleDividerDecoration;
import com.torvevo.wujiang.view.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class HotListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements FlexibleDividerDecoration.PaintProvider,
        FlexibleDividerDecoration.VisibilityProvider,
        HorizontalDividerItemDecoration.MarginProvider
{
    private final LayoutInflater inflater;
    /**
     * Created on the first addContents call; until then getItemCount returns 0.
     */
    private List<Content> contents;
    private Context context;
    public static final String TAG = HotListAdapter.class
            .getSimpleName();

    public HotListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    /**
     * Appends to the list and calls no notify method; the caller must refresh the RecyclerView.
     */
    public void addContents(List<Content> contentsMore) {
        if (contents == null) {
            contents = new ArrayList<Content>();
        }
        if (contentsMore != null) {
            contents.addAll(contentsMore);
        }
    }

    public void clear() {
        if (contents != null) {
            contents.clear();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Rows with the same content type share a view type, because the type's int value is used
        // directly.
        return contents.get(position)
                .getType().value();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Maps the int from getItemViewType back to the content type so the switch can choose a
        // layout.
        Content.Type type = Content.Type.valueOf(viewType);
        switch (type) {
            case GALLERY:
                // 一图多个
                View photoSetView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.base_photoset_item, parent, false);
                holder = new ImagesViewHolder(photoSetView);
                break;
            // Every type other than GALLERY uses the news row.
            default:
                View newsView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.base_news_item_new_right, parent, false);
                holder = new NewsViewHolderIamgeAtRight(newsView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Content content = getItem(position);
        if (holder != null) {
            // Each bound holder is marked non-recyclable.
            holder.setIsRecyclable(false);
        }
        if (holder != null) {
            holder.itemView.setOnClickListener(onClickListener);
        }
        // The click listener below reads this tag to know which item to open.
        holder.itemView.setTag(content);

        if (holder instanceof NewsViewHolderIamgeAtRight) {// content
                                                       // item
            ((NewsViewHolderIamgeAtRight) holder).setData(context, content);
        } else if (holder instanceof ImagesViewHolder) {
            ((ImagesViewHolder) holder).setData(content, context);
        }
    }


    /**
     * Returns null if nothing was ever added; otherwise List.get throws for a position out of
     * range.
     */
    public Content getItem(int position) {
        if (contents != null) {
            return contents.get(position);
        }
        return null;
    }


    @Override
    public int getItemCount() {
        return contents != null ? contents.size() : 0;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the Content stored on this row during binding.
            Content content = (Content) v.getTag();
            OpenHandler.openContent(v.getContext(), content);

        }
    };


    @Override
    public int dividerLeftMargin(int position, RecyclerView parent) {
        // An 8 dp inset converted to pixels, the same on left and right for every row.
        return Utils.dip2px(context, 8);
    }

    @Override
    public int dividerRightMargin(int position, RecyclerView parent) {
        return Utils.dip2px(context, 8);
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // Prints each position to standard output and always keeps the divider visible.
        System.out.println("打印position" + position);
        return false;
    }

    @Override
    public Paint dividerPaint(int position, RecyclerView parent) {
        // No custom paint for any position.
        return null;
    }
}

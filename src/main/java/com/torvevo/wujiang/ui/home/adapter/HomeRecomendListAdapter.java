/*
 * Shows a growing feed of Content items in a RecyclerView. The layout for each item comes from its
 * content type and, for galleries and videos, from whether its position is even or odd.
 * getItemViewType returns the position itself, so onCreateViewHolder can read the item at that
 * index, while onBindViewHolder dispatches on the holder's class. Each row stores its Content as
 * the view tag, and one shared click listener reads that tag to open the item. The class also
 * supplies margins, visibility and paint for a horizontal divider decoration.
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
import com.torvevo.wujiang.ui.news.viewholder.ADViewHolder;
import com.torvevo.wujiang.ui.news.viewholder.NewsViewHolderIamgeAtRight;
import com.torvevo.wujiang.ui.viewholder.GalleryViewHolder;
import com.torvevo.wujiang.ui.viewholder.HomeVideoNormalListViewHolder;
import com.torvevo.wujiang.ui.viewholder.HomeVideoWideScreenItemViewHolder;
import com.torvevo.wujiang.ui.viewholder.ImagesViewHolder;
import com.torvevo.wujiang.utils.Utils;
import com.torvevo.wujiang.view.FlexibleDividerDecoration;
import com.torvevo.wujiang.view.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class HomeRecomendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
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
    public static final String TAG = HomeRecomendListAdapter.class
            .getSimpleName();

    public HomeRecomendListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    /**
     * Appends to the existing list and calls no notify method, so the caller must tell the
     * RecyclerView what changed.
     */
    public void addContents(List<Content> contentsMore) {
        if (contents == null) {
            contents = new ArrayList<Content>();
        }
        if (contentsMore != null) {
            contents.addAll(contentsMore);
        }
    }

    /**
     * Empties the list but keeps the same list object.
     */
    public void clear() {
        if (contents != null) {
            contents.clear();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives every row its own type, so onCreateViewHolder
        // receives the position and can read the item there.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int position) {
        // The parameter named position is the view type from getItemViewType, which is the adapter
        // position.
        Content content = contents.get(position);
        if (content == null) {
            return null;
        }
        Content.Type type = Content.Type.valueOf(content.getContentType());
        RecyclerView.ViewHolder holder = null;
        switch (type) {
            case GALLERY:
                // Even positions get the multi-image photo-set row and odd positions the simple
                // gallery row. For example, a gallery at position 4 uses ImagesViewHolder, and one
                // at position 5 uses GalleryViewHolder.
                if (position % 2 == 0) {
                    View photoSetView = inflater.inflate(R.layout.base_photoset_item,
                            null);
                    holder = new ImagesViewHolder(photoSetView);
                } else {
                    View gallerySimpleView = inflater.inflate(
                            R.layout.base_home_gallery_simple_item, null);
                    holder = new GalleryViewHolder(gallerySimpleView);

                }
                break;
            case VIDEO:
                // Videos follow the same parity rule: even positions use the normal list row, odd
                // positions the wide-screen row.
                if (position % 2 == 0) {
                    View normalVideoView = inflater.inflate(
                            R.layout.base_home_video_normal_list_item, null);
                    holder = new HomeVideoNormalListViewHolder(normalVideoView);
                } else {
                    View wideScreenVideoView = inflater.inflate(
                            R.layout.base_home_void_item_widescreen, null);
                    holder = new HomeVideoWideScreenItemViewHolder(wideScreenVideoView);
                }
                break;
            case AD:
                View view = inflater.inflate(R.layout.base_ad_simple_layout,
                        parent, false);
                holder = new ADViewHolder(view);
                break;
            // Any type not matched above uses the news row with its image on the right.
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
            holder.setIsRecyclable(false);
        }
        if (holder != null) {
            // The shared listener opens whatever Content is in the tag set just below, so the tag
            // must be refreshed on every bind.
            holder.itemView.setOnClickListener(onClickListener);
        }
        holder.itemView.setTag(content);

        if (holder instanceof NewsViewHolderIamgeAtRight) {// content
            // item
            ((NewsViewHolderIamgeAtRight) holder).setData(context, content);
        } else if (holder instanceof ImagesViewHolder) {
            ((ImagesViewHolder) holder).setData(content, context);
        } else if (holder instanceof GalleryViewHolder) {
            ((GalleryViewHolder) holder).setContent(content,
                    context);
        } else if (holder instanceof HomeVideoNormalListViewHolder) {
            ((HomeVideoNormalListViewHolder) holder).setContent(
                    content, context);
        } else if (holder instanceof HomeVideoWideScreenItemViewHolder) {
            ((HomeVideoWideScreenItemViewHolder) holder).setData(content,
                    context);
        } else if (holder instanceof ADViewHolder) {// ad item
            ((ADViewHolder) holder).setData(content, context);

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
            // Reads the Content that onBindViewHolder stored on this row's view.
            Content content = (Content) v.getTag();
            OpenHandler.openContent(v.getContext(), content);

        }
    };


    @Override
    public int dividerLeftMargin(int position, RecyclerView parent) {
        // An 8 dp inset converted to pixels with the adapter's context, the same on both sides for
        // every position.
        return Utils.dip2px(context, 8);
    }

    @Override
    public int dividerRightMargin(int position, RecyclerView parent) {
        return Utils.dip2px(context, 8);
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // Logs each queried position to standard output and never hides a divider.
        System.out.println("打印position" + position);
        return false;
    }

    @Override
    public Paint dividerPaint(int position, RecyclerView parent) {
        // Returns null for every position; no custom paint is supplied.
        return null;
    }
}

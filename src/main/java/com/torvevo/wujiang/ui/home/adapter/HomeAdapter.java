/*
 * Shows home-page columns in a RecyclerView as one of three row kinds. getItemViewType maps each
 * column to a view-type code, onCreateViewHolder inflates the layout and holder for that code, and
 * onBindViewHolder casts the holder back by the same code and passes it the column or its
 * contents. All three callbacks index the list last given to setColumns.
 */
package com.torvevo.wujiang.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.bean.Column;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.styletype.StyleType;
import com.torvevo.wujiang.ui.viewholder.HomeChannelViewHolder;
import com.torvevo.wujiang.ui.viewholder.HomeSectionViewHolder;
import com.torvevo.wujiang.ui.viewholder.TopViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType. Code 8 has no case of its own in the create or
     * bind switches, so it falls to the section-row default.
     */
    private static final int TOP_SLIDER = 1;
    private static final int HOME_TEMPLATE = 8;
    private static final int HOME_CALLME = 9;

    private List<Column> columns;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Replaces the list reference without notifying the RecyclerView; a null argument becomes an
     * empty list, so getItemCount then reports 0.
     */
    public void setColumns(List<Column> mcolumns) {
        this.columns = mcolumns;
        if (columns == null) {
            columns = new ArrayList<Column>();
        }
    }

    public HomeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TOP_SLIDER:
                View view = inflater.inflate(R.layout.base_top_recommend_layout, null);
                holder = new TopViewHolder(view, context);
                break;
            case HOME_CALLME:
                View channelView = inflater.inflate(R.layout.home_column_viewpager, null);
                holder = new HomeChannelViewHolder(channelView);
                break;

            default:
                View sectionView = inflater.inflate(R.layout.home_section_simple_title_red, null);
                holder = new HomeSectionViewHolder(sectionView);
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            // Marks every bound holder as non-recyclable, so it is not reused for other positions.
            holder.setIsRecyclable(false);
        }
        int viewType = getItemViewType(position);
        Column column = columns.get(position);
        List<Content> contents = column.getContents();
        // Each cast relies on onCreateViewHolder having built this holder from the same view-type
        // code for this position.
        switch (viewType) {
            case TOP_SLIDER:
                TopViewHolder topViewHolder = (TopViewHolder) holder;
                topViewHolder.setup(contents);
                break;
            case HOME_CALLME:
                HomeChannelViewHolder homeChannelViewHolder = (HomeChannelViewHolder) holder;
                // The channel row receives only the context, not the column or its contents.
                homeChannelViewHolder.setContext(context);
                break;

            default:
                HomeSectionViewHolder homeSectionViewHolder = (HomeSectionViewHolder) holder;
                homeSectionViewHolder.setColumn(context, column);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 before setColumns is called, so the other callbacks are never asked about a
        // null list.
        return columns != null ? columns.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a template style that StyleType.typeTheme maps to THEME_SLIDER gives 1 (top
        // slider), and any other template style gives 8. Without a template style, the column's
        // own style is returned as is, so a style of 9 selects the channel row.
        int viewType = TOP_SLIDER;
        Column column = columns.get(position);
        if (column.getTemplateStyle() != null) {
            int styleTemplate = StyleType.typeTheme(column.getTemplateStyle().getStyle());
            switch (styleTemplate) {
                // slider template
                case StyleType.THEME_SLIDER:
                    viewType = TOP_SLIDER;
                    break;
                default:
                    viewType = HOME_TEMPLATE;
                    break;

            }
        } else {
            viewType = column.getStyle();
        }
        return viewType;
    }
}

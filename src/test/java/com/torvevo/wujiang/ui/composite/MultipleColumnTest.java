/*
 * Drives a column with child channels from its pager page down to a leaf list. The pager builds
 * the page for one parent column, whose grid shows three child channels. Tapping the third opens
 * MultipleColumnListActivity with nested sections, and tapping a cell there opens another
 * MultipleColumnListActivity holding the leaf list. Each step reads the start Robolectric recorded
 * on the previous activity and builds the next activity from that intent, so the screens have to
 * be opened in this order.
 */
package com.torvevo.wujiang.ui.composite;

import static com.torvevo.wujiang.ui.news.ListPages.host;
import static com.torvevo.wujiang.ui.news.ListPages.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.StandInServer;
import com.torvevo.wujiang.bean.Column;
import com.torvevo.wujiang.ui.composite.adapter.ColumnPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J10: a column with child channels shows their grid; a channel opens in sections, a leaf opens its list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MultipleColumnTest {

    /**
     * Collects, in child order, the text of the TextView with the given id inside each direct
     * child of parent; a child lacking that view makes findViewById return null and the call fails
     * with a NullPointerException, so every child must carry it.
     */
    private static List<String> texts(ViewGroup parent, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            texts.add(((TextView) parent.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Pops the start recorded on from, checks that it targets MultipleColumnListActivity, builds
     * that activity through its full lifecycle with the recorded intent, and drains the main
     * looper so posted work has run before the caller reads views.
     */
    private static Activity open(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MultipleColumnListActivity.class.getName(), intent.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(MultipleColumnListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    @Test
    public void childChannelGridOpensNestedSectionsWhoseGridOpensAList() {
        StandInServer.start();
        Column parent = new Column();
        parent.setId(105);
        parent.setName("政务");
        parent.setExistSubcolumn(true);
        // The pager only needs a fragment manager to build pages, so a bare FragmentActivity that
        // is built but never set up supplies one.
        ColumnPagerAdapter pager = new ColumnPagerAdapter(
                Robolectric.buildActivity(FragmentActivity.class).get().getSupportFragmentManager());
        pager.setTabColumns(Collections.singletonList(parent));
        Fragment page = pager.getItem(0);
        RecyclerView grid = host(page);
        titles(grid, 3);
        assertEquals(Arrays.asList("政务公开", "办事指南", "乡镇"), texts(grid, R.id.column_name));

        StandInServer.click(grid.getChildAt(2));
        Activity sections = open(page.getActivity());
        assertEquals("乡镇", ((TextView) sections.findViewById(R.id.simple_page_title)).getText().toString());
        // The content area's first child holds one row per section; its first row is the 盛泽镇
        // section, whose grid of cells is read next.
        ViewGroup rows = (ViewGroup) ((ViewGroup) sections.findViewById(R.id.simple_page_content)).getChildAt(0);
        assertEquals(Arrays.asList("盛泽镇", "震泽镇"), texts(rows, R.id.section_column_name));
        GridView cells = rows.getChildAt(0).findViewById(R.id.column_grid);
        assertEquals(Collections.singletonList("盛泽动态"), texts(cells, R.id.find_fast_track_tv));

        cells.performItemClick(cells.getChildAt(0), 0, 0);
        Activity leaf = open(sections);
        RecyclerView list = leaf.findViewById(R.id.loadmore_recycler_view);
        assertEquals(Collections.singletonList("盛泽镇举办纺织博览会"), titles(list, 1));
    }
}

/*
 * Shared helpers for list page tests. host attaches a fragment to a bare FragmentActivity and
 * returns its load-more list. titles waits for an item count and reads the title of each visible
 * row, and row finds the view bound to an adapter position.
 */
package com.torvevo.wujiang.ui.news;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.StandInServer;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** Hosts a list page in a plain activity (the app uses CompositeFragment's pager); reads its rows. */
public class ListPages {

    /**
     * One title view id per row layout; every row is checked against all of them, so a row holding
     * several of these views would add several titles.
     */
    private static final int[] TITLES = {R.id.tv_news_title, R.id.tv_photoset_title, R.id.tv_gallery_title,
            R.id.tv_video_title, R.id.tv_wide_video_title, R.id.tv_ad_title};

    public static RecyclerView host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView().findViewById(R.id.loadmore_recycler_view);
    }

    /** Waits until the list holds count items, then returns the titles of the rows on screen. */
    public static List<String> titles(final RecyclerView list, final int count) {
        StandInServer.waitFor(() -> list.getAdapter().getItemCount() == count);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        // Only attached children are read, so rows scrolled off screen are left out; the tall
        // screen qualifiers of the calling tests keep the wanted rows laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : TITLES) {
                TextView title = list.getChildAt(i).findViewById(id);
                if (title != null) {
                    titles.add(title.getText().toString());
                }
            }
        }
        return titles;
    }

    public static View row(RecyclerView list, int position) {
        // Returns null when the position is not currently laid out.
        return list.getLayoutManager().findViewByPosition(position);
    }
}

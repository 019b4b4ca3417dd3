/*
 * Exercises SearchActivity against a playlist loaded through Seed.loadPlaylist. Typed text filters
 * separate channel, movie and series lists at once, and tapping a row starts the matching player
 * or info screen, whose intent extras are then checked. The helpers wait for rows to be bound and
 * take the next started activity from Seed, asserting its class. The second test checks that
 * clearing hides every label and list and that back closes the screen.
 */
package com.pellatro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pellatro.android.activities.HomeActivity;
import com.pellatro.android.activities.LivePlayActivity;
import com.pellatro.android.activities.SearchActivity;
import com.pellatro.android.activities.SeriesInfoActivity;
import com.pellatro.android.activities.VodInfoActivity;
import com.pellatro.android.apps.QuzuApp;
import com.pellatro.android.helper.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J18: searching the loaded playlist by title, opening what is found, and clearing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class SearchTest
{
    /**
     * Polls until the row at position has a bound holder. If it never binds, the return line
     * throws a NullPointerException.
     */
    private static View item(RecyclerView row, int position)
    {
        Seed.waitFor(() -> row.findViewHolderForAdapterPosition(position) != null);
        return row.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Seed.nextStarted waits up to 10 s. A null intent throws here, and a start of a different
     * screen fails the assert.
     */
    private static Intent opened(Class<?> screen)
    {
        Intent intent = Seed.nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void typedTitleFindsChannelMovieAndSeriesAndOpensEach()
    {
        // The static vod and series lists are emptied before loading, so anything left in them by
        // an earlier test cannot be found.
        QuzuApp.vodGroupModels = new ArrayList<>();
        QuzuApp.seriesGroupModels = new ArrayList<>();
        // Home is opened with the intent SplashActivity produced for playlist 0. Its search button
        // starts SearchActivity, which is then built from that very intent.
        Seed.open(HomeActivity.class, Seed.loadPlaylist(0)).findViewById(R.id.btn_search).performClick();
        SearchActivity search = Seed.open(SearchActivity.class, opened(SearchActivity.class));
        // The lists update on each text change with no submit step, so the counts are read right
        // after setText.
        search.searchEdit.setText("o");
        assertEquals(3, search.channelsRecycler.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, search.moviesLabel.getVisibility());
        assertEquals(3, search.vodRecycler.getAdapter().getItemCount());
        assertEquals(2, search.seriesRecycler.getAdapter().getItemCount());

        // Channel rows respond to click, while the movie and series rows below need Seed.touch.
        // The player gets the index within the results, category_pos -1 and the typed key.
        item(search.channelsRecycler, 1).performClick();
        Intent live = opened(LivePlayActivity.class);
        assertEquals("Sport One", live.getStringExtra("name"));
        assertEquals(1, live.getIntExtra("channel_pos", 0));
        assertEquals(-1, live.getIntExtra("category_pos", 0));
        assertEquals("o", live.getStringExtra("key"));
        assertFalse(live.getBooleanExtra("is_example", true));
        // The category names come from the loaded lists, though the Movies and Series tabs were never opened.
        Seed.touch(item(search.vodRecycler, 0));
        // The movie intent carries its category name, as the series intent below does too.
        Intent movie = opened(VodInfoActivity.class);
        assertEquals(Arrays.asList("Steel Horizon", "Action"), Arrays.asList(movie.getStringExtra("name"), movie.getStringExtra("category_name")));
        Seed.touch(item(search.seriesRecycler, 1));
        Intent series = opened(SeriesInfoActivity.class);
        assertEquals(Arrays.asList("Paper Rockets", "Kids"), Arrays.asList(series.getStringExtra("name"), series.getStringExtra("category_name")));

        // The favourite is stored by name, and the saved names are polled rather than read at
        // once.
        item(search.vodRecycler, 2).findViewById(R.id.btn_fav).performClick();
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(RuntimeEnvironment.getApplication());
        assertTrue(Seed.waitFor(() -> prefs.getSharedPreferenceVodFavNames().equals(Arrays.asList("Quiet Neighbours"))));

        // Text matching a single channel hides the movie label and both the movie and series
        // lists.
        search.searchEdit.setText("goal");
        assertEquals(1, search.channelsRecycler.getAdapter().getItemCount());
        assertEquals(View.GONE, search.moviesLabel.getVisibility());
        assertEquals(View.GONE, search.vodRecycler.getVisibility());
        assertEquals(View.GONE, search.seriesRecycler.getVisibility());
    }

    @Test
    public void clearEmptiesTheFieldAndHidesTheRowsAndBackCloses()
    {
        // Playlist 1 is loaded, and SearchActivity is then opened directly with no intent.
        Seed.loadPlaylist(1);
        SearchActivity search = Seed.open(SearchActivity.class, null);
        search.searchEdit.setText("Harbour");
        assertEquals(View.VISIBLE, search.seriesRecycler.getVisibility());
        // Clear empties the field and hides the clear button itself, all three labels and all
        // three lists. Back then finishes the screen.
        Seed.touch(search.clearButton);
        assertEquals("", search.searchEdit.getText().toString());
        for (View view : new View[]{search.clearButton, search.liveLabel, search.moviesLabel, search.seriesLabel,
                search.channelsRecycler, search.vodRecycler, search.seriesRecycler})
        {
            assertEquals(View.GONE, view.getVisibility());
        }
        Seed.touch(search.backButton);
        assertTrue(search.isFinishing());
    }
}

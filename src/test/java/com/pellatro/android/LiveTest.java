/*
 * Robolectric tests for the home screen's tabs and exit prompt, its list of live categories and
 * the channel list of one category, all run on a 1280x720 dp screen. Each test loads the first
 * playlist through Seed, opens the activity under test, drives it with clicks, key events or text
 * input, and checks what it shows, what it saves in SharedPreferenceHelper and which activity it
 * starts with which extras. Seed.waitFor bridges the work the screens do off the test thread, and
 * Seed.nextStarted reads the activities the clicks started.
 */
package com.pellatro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellatro.android.activities.AddPlaylistActivity;
import com.pellatro.android.activities.HomeActivity;
import com.pellatro.android.activities.LiveActivity;
import com.pellatro.android.activities.LivePlayActivity;
import com.pellatro.android.activities.SearchActivity;
import com.pellatro.android.dlgFragments.ExitDlgFragment;
import com.pellatro.android.fragments.LiveGroupFragment;
import com.pellatro.android.fragments.SeriesFragment;
import com.pellatro.android.fragments.SettingFragment;
import com.pellatro.android.fragments.VodFragment;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.AppInfoModel;
import com.pellatro.android.models.EPGModel;

import io.realm.Realm;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J5-J7: the home tabs and exit, the live categories, the channels of a category. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class LiveTest
{
    /**
     * Reads and writes the same shared preferences as the screens, so a test can check what a
     * click saved and can change the stored app info before a screen is opened again.
     */
    private final SharedPreferenceHelper prefs = new SharedPreferenceHelper(RuntimeEnvironment.getApplication());

    /**
     * Waits until the list has bound a view holder at this adapter position, then returns its row
     * view; without the wait, a row not yet laid out would give a null holder here.
     */
    static View row(RecyclerView list, int position)
    {
        Seed.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id)
    {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The stand-in server's programme on air now, from the titles it turns through every 30 minutes. */
    static String onAir(int next, String... titles)
    {
        // Counts whole 30-minute slots since the epoch, adds `next` and wraps by the number of
        // titles; with slot 1000001, next 0 and three titles, 1000001 % 3 = 2 picks the third
        // title.
        return titles[(int) ((System.currentTimeMillis() / 1000 / 1800 + next) % titles.length)];
    }

    /** The category list of a home screen on the Xtream playlist: Favorites, News, Sports, XXX Adult. */
    private static LiveGroupFragment categories()
    {
        // Tab 0 of the home fragment list is the live categories, so this also loads the playlist
        // that the other tests rely on.
        HomeActivity home = Seed.open(HomeActivity.class, Seed.loadPlaylist(0));
        return (LiveGroupFragment) home.fragmentList.get(0);
    }

    private static String started()
    {
        return Seed.nextStarted().getComponent().getClassName();
    }

    private static void assertNothingStarted()
    {
        // The condition is met at once, so this call only gives Seed.waitFor one turn before the
        // queue of started activities is read; a null there means nothing was started.
        Seed.waitFor(() -> true);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void tabsSwapTheirFragmentsAndBackAsksBeforeLeaving()
    {
        LiveGroupFragment live = categories();
        HomeActivity home = (HomeActivity) live.getActivity();
        int[] tabs = {R.id.ly_movies, R.id.ly_series, R.id.ly_settings, R.id.ly_channels};
        Class<?>[] shown = {VodFragment.class, SeriesFragment.class, SettingFragment.class, LiveGroupFragment.class};
        // The loop's last click is the channels tab, so the colour checks below expect the live
        // tab to be marked and the settings tab to be back to white.
        for (int i = 0; i < tabs.length; i++)
        {
            // Copied to a local that never changes, so the lambda below can capture it; the loop
            // index could not be captured.
            Class<?> expected = shown[i];
            home.findViewById(tabs[i]).performClick();
            assertTrue(Seed.waitFor(() -> expected.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.frame_layout))));
        }
        assertEquals(Color.parseColor("#F50261"), home.txtChannel.getCurrentTextColor());
        assertEquals(Color.WHITE, home.txtSettings.getCurrentTextColor());

        // Back on the home screen does not finish it; it shows the exit dialog in the child
        // fragment manager of the live fragment under the tag "fragment_exit".
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Seed.waitFor(() -> live.getChildFragmentManager().findFragmentByTag("fragment_exit") != null);
        ExitDlgFragment exit = (ExitDlgFragment) live.getChildFragmentManager().findFragmentByTag("fragment_exit");
        assertEquals("Do you want to exit the app?", text(exit.getView(), R.id.txt_title));
        exit.getView().findViewById(R.id.btn_cancel).performClick();
        assertTrue(Seed.waitFor(() -> live.getChildFragmentManager().findFragmentByTag("fragment_exit") == null));
        assertFalse(home.isFinishing());
    }

    @Test
    public void categoriesShowCountsKeepTheirLayoutAndOpenChannelsSearchAndAdd()
    {
        LiveGroupFragment live = categories();
        // The count in brackets is the number of categories in the Xtream playlist.
        assertEquals("All groups(4)", live.groupTitle.getText().toString());
        assertEquals("News", text(row(live.groupRecycler, 1), R.id.txt_name));
        assertEquals("3 channels", text(row(live.groupRecycler, 1), R.id.txt_channel_num));

        boolean grid = live.gridMode;
        // Toggling the layout saves the opposite of the current grid mode, and a home screen
        // opened later builds its category list from that saved value.
        live.layoutToggleIcon.performClick();
        assertEquals(!grid, prefs.getSharedPreferenceLiveGroupGrid());
        AppInfoModel appInfo = prefs.getSharedPreferenceAppInfo();
        // Locks the playlist before the second home screen is opened, so only that screen's add
        // button is refused; `live` was created earlier and still starts AddPlaylistActivity.
        appInfo.setLock(1);
        prefs.setSharedPreferenceAppInfo(appInfo);
        LiveGroupFragment again = (LiveGroupFragment) Seed.open(HomeActivity.class, null).fragmentList.get(0);
        assertEquals(!grid, again.groupRecycler.getLayoutManager() instanceof GridLayoutManager);

        row(live.groupRecycler, 2).performClick();
        Intent channels = Seed.nextStarted();
        assertEquals(LiveActivity.class.getName(), channels.getComponent().getClassName());
        // The extra carries the adapter position of the clicked row, here the Sports category.
        assertEquals(2, channels.getIntExtra("category_pos", -1));
        live.searchButton.performClick();
        assertEquals(SearchActivity.class.getName(), started());
        live.addButton.performClick();
        assertEquals(AddPlaylistActivity.class.getName(), started());
        again.addButton.performClick();
        assertEquals("Your playlist is locked, please go to settings to unlock your playlist", ShadowToast.getTextOfLatestToast());
        assertNothingStarted();
    }

    @Test
    public void adultCategoryOpensOnlyWithTheParentPin()
    {
        LiveGroupFragment live = categories();
        // Row 3 is the adult category, so the click shows a PIN dialog instead of starting the
        // channel list.
        row(live.groupRecycler, 3).performClick();
        Seed.waitFor(() -> live.lockDlg != null && live.lockDlg.pinView != null);
        EditText pin = (EditText) live.lockDlg.pinView.getChildAt(0);
        // Only entering text triggers the check; a wrong PIN shows a toast and starts nothing, and
        // the right one starts LiveActivity with no further click.
        pin.setText("9999");
        assertEquals("Pin Incorrect!", ShadowToast.getTextOfLatestToast());
        assertNothingStarted();
        pin.setText("1234");
        Intent channels = Seed.nextStarted();
        assertEquals(LiveActivity.class.getName(), channels.getComponent().getClassName());
        assertEquals(3, channels.getIntExtra("category_pos", -1));
    }

    @Test
    public void channelsShowTheProgrammeOnAirMarkFavouritesAndOpenThePlayer()
    {
        // Loads the playlist and opens a home screen first, since LiveActivity reads its channels
        // by the category position in the extra.
        categories();
        LiveActivity news = Seed.open(LiveActivity.class, new Intent().putExtra("category_pos", 1));
        assertEquals("News", news.categoryText.getText().toString());
        View first = row(news.channelList, 0);
        assertEquals("Daily News", text(first, R.id.txt_name));
        assertEquals(onAir(0, "Morning Report", "World Today", "Business Hour"), text(first, R.id.txt_program));

        // The favourites are stored as a list of channel names, and the channel model is marked
        // too.
        first.findViewById(R.id.btn_fav).performClick();
        assertTrue(Seed.waitFor(() -> prefs.getSharedPreferenceLiveFavChannels().equals(List.of("Daily News"))));
        assertTrue(news.channels.get(0).is_favorite());

        // A row bound again for a channel with no programme shows none.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.delete(EPGModel.class));
        assertTrue(Seed.waitFor(() -> text(row(news.channelList, 0), R.id.txt_program).isEmpty()));

        boolean grid = news.gridMode;
        news.btnList.performClick();
        assertEquals(!grid, prefs.getSharedPreferenceLiveChannelGrid());

        // Row 1 opens the player with the channel's name, its position in the category, the
        // category position and an empty key.
        row(news.channelList, 1).performClick();
        Intent play = Seed.nextStarted();
        assertEquals(LivePlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("World Report", play.getStringExtra("name"));
        assertEquals(1, play.getIntExtra("channel_pos", -1));
        assertEquals(1, play.getIntExtra("category_pos", -1));
        assertEquals("", play.getStringExtra("key"));
    }
}

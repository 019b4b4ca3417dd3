/*
 * Robolectric tests for the Movies tab, the movie details screen and the movie player, run on a
 * 1280x720 dp screen. Static helpers open a home tab, pick a category in its picker dialog, choose
 * a sort order, read the titles a grid shows and wait for tagged dialogs; `player` and
 * `playerControls` are static and take the activity type as a parameter, so other player screens
 * can reuse them. The tests load a playlist, drive the screens with clicks and touches, and check
 * the saved preferences, the requests the server Seed runs received and the intents that were
 * started. `Constants.xxx_vod_categories` is static and shared, so the test that adds to it clears
 * it again.
 */
package com.pellatro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.MimeTypes;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.pellatro.android.activities.HomeActivity;
import com.pellatro.android.activities.MoviePlayerActivity;
import com.pellatro.android.activities.VodInfoActivity;
import com.pellatro.android.apps.Constants;
import com.pellatro.android.fragments.VodFragment;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.utils.DemoUtil;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J10-J12: the Movies tab, a movie's details, and the movie player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class MovieTest
{
    /**
     * Returns the item view at a position only after the list has bound a holder for it.
     */
    static View item(RecyclerView list, int position)
    {
        Seed.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The titles the grid shows. */
    static List<String> names(RecyclerView grid)
    {
        List<String> names = new ArrayList<>();
        // Goes through every adapter position, waiting for each one to be bound, so the result
        // follows the adapter's order and not only the rows on screen.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) names.add(texts(item(grid, i).findViewById(R.id.txt_name)).get(0));
        return names;
    }

    static List<String> texts(TextView... views)
    {
        List<String> texts = new ArrayList<>();
        for (TextView view : views) texts.add(view.getText().toString());
        return texts;
    }

    /**
     * Waits for the dialog with this tag and casts it to the type the caller asks for; a wrong
     * type only fails at the caller's use.
     */
    static <T extends DialogFragment> T dialog(FragmentManager manager, String tag)
    {
        Seed.waitFor(() -> manager.findFragmentByTag(tag) != null);
        return (T) manager.findFragmentByTag(tag);
    }

    /** Opens the Movies (1) or Series (2) tab of a new home screen on the loaded playlist. */
    static <T> T tab(int index)
    {
        // The empty intent relies on a playlist already loaded by the test, since each test calls
        // Seed.loadPlaylist before this.
        HomeActivity home = Seed.open(HomeActivity.class, new Intent());
        // Any index other than 1 opens the Series tab, and the fragment is read at the same index
        // of the home fragment list once it is visible.
        home.findViewById(index == 1 ? R.id.ly_movies : R.id.ly_series).performClick();
        Seed.waitFor(() -> home.fragmentList.get(index).isVisible());
        return (T) home.fragmentList.get(index);
    }

    /** Picks the category `position` in the picker dialog that the category row opens. */
    static void pickCategory(Fragment tab, View chooser, String tag, int position)
    {
        // The category row opens its picker as a child dialog of the tab under `tag`.
        Seed.touch(chooser);
        View picker = dialog(tab.getChildFragmentManager(), tag).getView();
        (position < 0 ? picker.findViewById(R.id.btn_back) : item(picker.findViewById(R.id.recycler_group), position)).performClick();
        // A negative position presses the picker's back button instead of a category; either way
        // the dialog must be gone after the click.
        assertTrue(Seed.waitFor(() -> tab.getChildFragmentManager().findFragmentByTag(tag) == null));
    }

    /** Chooses the spinner entry `text` from its drop-down. */
    static void pickOrder(MaterialSpinner spinner, String text)
    {
        spinner.expand();
        ListView list = spinner.getListView();
        // Clicks every entry whose text matches, using the index as position and id; if no entry
        // matches, nothing is chosen and the selection stays as it was.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            if (text.equals(list.getAdapter().getItem(i).toString()))
            {
                list.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void moviesTabPicksCategorySortsFavouritesGuardsAdultAndOpensInfo()
    {
        Seed.loadPlaylist(0);
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(RuntimeEnvironment.getApplication());
        VodFragment vod = tab(1);
        // With no favourites saved, the first category shown is Favorites and its grid is empty.
        assertEquals("Favorites", vod.categoryText.getText().toString());
        assertEquals(0, vod.adapter.getItemCount());

        pickCategory(vod, vod.chooseCategoryLayout, "vod_group", 1);
        assertEquals("Action", vod.categoryText.getText().toString());
        assertEquals(Arrays.asList("Steel Horizon", "Last Convoy"), names(vod.recyclerView));
        // Sorting A to Z reverses the two Action titles and saves the order under index 3, which a
        // later tab restores.
        pickOrder(vod.orderSpinner, vod.words.getSort_a_z());
        assertEquals(Arrays.asList("Last Convoy", "Steel Horizon"), names(vod.recyclerView));
        assertEquals(3, prefs.getSharedPreferenceVodOrder());
        // Leaving the picker with back keeps the category chosen before.
        pickCategory(vod, vod.chooseCategoryLayout, "vod_group", -1);
        assertEquals("Action", vod.categoryText.getText().toString());

        // After the sort, item 1 is Steel Horizon, so that name is the one saved as a favourite.
        item(vod.recyclerView, 1).findViewById(R.id.btn_fav).performClick();
        assertTrue(Seed.waitFor(() -> prefs.getSharedPreferenceVodFavNames().equals(Arrays.asList("Steel Horizon"))));
        Seed.touch(item(vod.recyclerView, 0));
        Intent info = Seed.nextStarted();
        assertEquals(VodInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(Arrays.asList("Last Convoy", "Action"), Arrays.asList(info.getStringExtra("name"), info.getStringExtra("category_name")));

        // An adult category: no new favourites, and the PIN before the details.
        Constants.xxx_vod_categories.add("11");
        item(vod.recyclerView, 0).findViewById(R.id.btn_fav).performClick();
        Seed.touch(item(vod.recyclerView, 0));
        DialogFragment pin = dialog(vod.getChildFragmentManager(), "fragment_pin");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ((EditText) ((ViewGroup) pin.getView().findViewById(R.id.pin_view)).getChildAt(0)).setText("1234");
        assertEquals("Last Convoy", Seed.nextStarted().getStringExtra("name"));
        assertEquals(Arrays.asList("Steel Horizon"), prefs.getSharedPreferenceVodFavNames());
        // Cleared here because the static list outlives this test and would make the category
        // adult for later ones.
        Constants.xxx_vod_categories.clear();

        // The saved order comes back with the tab; the first category is the favourites.
        VodFragment again = tab(1);
        // The new tab opens on Favorites with the saved A to Z order, so only the one favourite is
        // shown.
        assertEquals(3, again.orderSpinner.getSelectedIndex());
        assertEquals(Arrays.asList("Steel Horizon"), names(again.recyclerView));

        // Back from Settings, where the chosen category was hidden, the tab shows the first one.
        pickCategory(again, again.chooseCategoryLayout, "vod_group", 2);
        // Hides id "12", the category picked just before, so leaving for Settings and coming back
        // falls back to the first category.
        prefs.setSharedPreferenceInvisibleVodCategories(Arrays.asList("12"));
        again.getActivity().findViewById(R.id.ly_settings).performClick();
        again.getActivity().findViewById(R.id.ly_movies).performClick();
        assertTrue(Seed.waitFor(() -> again.isVisible() && again.categoryText.getText().toString().equals("Favorites")));
    }

    @Test
    public void movieDetailsComeFromTheServerWithTrailerFavouriteAndPlay()
    {
        Seed.loadPlaylist(0);
        // Without a category name from the caller, the one of the server's category id is shown.
        VodInfoActivity info = Seed.open(VodInfoActivity.class, new Intent().putExtra("name", "Steel Horizon").putExtra("category_name", ""));
        assertTrue(Seed.waitFor(() -> info.castView.getText().length() > 0));
        // The details are fetched with get_vod_info for the movie's stream id.
        assertTrue(Seed.server().requests().stream().anyMatch(r -> r.contains("action=get_vod_info") && r.contains("vod_id=1001")));
        assertEquals(Arrays.asList("Steel Horizon", "A pilot races a storm to bring her crew home.", "Ana Reyes, Tom Hale", "Action, Adventure",
                "Mira Stone", "01:45:00", "2019", "Action"), texts(info.nameView, info.descriptionView, info.castView, info.genreView,
                info.directorView, info.durationView, info.yearView, info.categoryView));
        assertEquals(7.4f, info.ratingBar.getRating(), 0.01);
        assertEquals(View.VISIBLE, info.trailerLayout.getVisibility());
        Seed.touch(info.trailerLayout);
        // The trailer opens a YouTube-scheme intent built from the trailer id the server returned.
        assertEquals("vnd.youtube:trailer1001", Seed.nextStarted().getDataString());

        Seed.touch(info.favLayout);
        // Adding to favourites switches the button's label to the remove text and saves the name.
        assertTrue(Seed.waitFor(() -> info.favText.getText().toString().equals(info.words.getRemove_favorites())));
        assertEquals(Arrays.asList("Steel Horizon"), new SharedPreferenceHelper(info).getSharedPreferenceVodFavNames());
        Seed.touch(info.playLayout);
        Intent play = Seed.nextStarted();
        assertEquals(MoviePlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Steel Horizon", play.getStringExtra("name"));

        VodInfoActivity noTrailer = Seed.open(VodInfoActivity.class, new Intent().putExtra("name", "Last Convoy").putExtra("category_name", "Action"));
        assertTrue(Seed.waitFor(() -> noTrailer.castView.getText().length() > 0));
        // A movie without a trailer id hides the trailer row.
        assertEquals(View.GONE, noTrailer.trailerLayout.getVisibility());
    }

    @Test
    public void movieDetailsArePlaceholdersWhenTheServerFailsAndForM3U()
    {
        Seed.loadPlaylist(0);
        // Points the app at port 1 on the local host, where the details request fails and the
        // fields fall back to "N/A" and "No information".
        new SharedPreferenceHelper(RuntimeEnvironment.getApplication()).setSharedPreferenceServerUrl("http://127.0.0.1:1");
        VodInfoActivity failed = Seed.open(VodInfoActivity.class, new Intent().putExtra("name", "Steel Horizon").putExtra("category_name", "Action"));
        assertTrue(Seed.waitFor(() -> failed.durationView.getText().toString().equals("N/A")));
        assertEquals(Arrays.asList("N/A", "No information", "No information"), texts(failed.yearView, failed.castView, failed.descriptionView));

        // The second playlist is the M3U one; the request count is taken before the screen opens
        // so the check below proves no get_vod_info request was made.
        Seed.loadPlaylist(1);
        long requests = Seed.server().requests().stream().filter(r -> r.contains("get_vod_info")).count();
        VodInfoActivity m3u = Seed.open(VodInfoActivity.class, new Intent().putExtra("name", "Quiet Neighbours").putExtra("category_name", "Comedy"));
        assertEquals(Arrays.asList("N/A", "N/A", "No information"), texts(m3u.durationView, m3u.yearView, m3u.directorView));
        assertEquals(requests, Seed.server().requests().stream().filter(r -> r.contains("get_vod_info")).count());
    }

    /** Stands in for a playing player (the stand-in streams cannot play) at `state[0]` of `state[1]` ms; a seek goes to `state[2]`. */
    static ExoPlayer player(long[] state)
    {
        // A dynamic proxy answers only the position, duration, play state and seek calls; every
        // other call returns null, so a method returning a primitive would throw
        // NullPointerException when the null is unboxed.
        return (ExoPlayer) Proxy.newProxyInstance(ExoPlayer.class.getClassLoader(), new Class<?>[]{ExoPlayer.class}, (proxy, method, args) ->
        {
            switch (method.getName())
            {
                case "getCurrentPosition": return state[0];
                case "getDuration": return state[1];
                case "getPlayWhenReady": return true;
                // Stores the seek target in state[2], so a test reads where a control tried to
                // seek.
                case "seekTo": state[2] = (Long) args[0]; return null;
                default: return null;
            }
        });
    }

    static long played(String path)
    {
        // Counts request lines that equal the whole path, so requests for other streams or with
        // query strings are not counted.
        return Seed.server().requests().stream().filter(path::equals).count();
    }

    @Test
    public void moviePlaysItsStreamRetriesThenFailsAndResumesASavedPosition()
    {
        Seed.loadPlaylist(0);
        // The Xtream movie URL is built from the user, the password and the stream id with its
        // extension.
        String stream = "/movie/" + Seed.USER + "/" + Seed.PASS + "/1002.mkv";
        Intent intent = new Intent().putExtra("name", "Last Convoy");
        ActivityController<MoviePlayerActivity> first = Robolectric.buildActivity(MoviePlayerActivity.class, intent).setup();
        MoviePlayerActivity screen = first.get();
        assertEquals("Last Convoy", screen.nameTextView.getText().toString());
        View error = dialog(screen.getSupportFragmentManager(), "fragment_error").getView();
        // Five requests for the stream before the error dialog show that playback is retried
        // before failing; the dialog has no cancel button.
        assertEquals(5, played(stream));
        assertEquals(View.GONE, error.findViewById(R.id.btn_cancel).getVisibility());

        // Leaving at 6 of 10 minutes saves the position under the movie's name; the next start offers it.
        screen.player = player(new long[]{360_000, 600_000, 0});
        first.pause().stop();
        MoviePlayerActivity again = Seed.open(MoviePlayerActivity.class, intent);
        DialogFragment resume = dialog(again.getSupportFragmentManager(), "fragment_resume");
        // With a saved position, the new screen asks first and builds no player until the resume
        // dialog is confirmed.
        assertNull(again.player);
        resume.getView().findViewById(R.id.btn_ok).performClick();
        assertEquals(360_000, again.player.getCurrentPosition());
        // Confirming starts the stream again, so the request count rises above the five of the
        // failed start.
        assertTrue(Seed.waitFor(() -> played(stream) > 5));
    }

    @Test
    public void moviePlayerControlsKeepVolumeAndProgressClampForwardAndFindTheSubtitleRenderer() throws Exception
    {
        Seed.loadPlaylist(0);
        playerControls(Robolectric.buildActivity(MoviePlayerActivity.class, new Intent().putExtra("name", "Steel Horizon")), "handler");
    }

    /** A player screen's controls after its stream failed. */
    static void playerControls(ActivityController<? extends AppCompatActivity> controller, String ticker) throws Exception
    {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Volume 7 is set before the screen starts, and the screen must leave it unchanged.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        AppCompatActivity screen = controller.setup().get();
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertNotNull(dialog(screen.getSupportFragmentManager(), "fragment_error"));

        long[] state = {360_000, 600_000, 0};
        // Public fields are read and set by reflection so the helper works for any player activity
        // class that has `player`, `trackSelector` and the ticker field.
        screen.getClass().getField("player").set(screen, player(state));
        SeekBar bar = screen.findViewById(R.id.seekBar);
        TextView time = screen.findViewById(R.id.txt_start_time);
        bar.setProgress(60);
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // 390000 ms is shown as 06:30 in minutes and seconds; the next tick reads the proxy's
        // 360000 ms again and shows 06:00.
        assertEquals(Arrays.asList(390_000L, "06:30"), Arrays.asList(state[2], time.getText().toString()));
        assertTrue(Seed.waitFor(() -> time.getText().toString().equals("06:00")));

        state[0] = 595_000;
        Seed.touch(screen.findViewById(R.id.btn_forward));
        // Forward from 595000 ms would pass the 600000 ms end, so the seek stops at 599990, 10 ms
        // before it.
        assertEquals(599_990, state[2]);
        StyledPlayerView video = screen.findViewById(R.id.player_view);
        int mode = video.getResizeMode();
        Seed.touch(screen.findViewById(R.id.btn_resolution));
        assertNotEquals(mode, video.getResizeMode());

        // Initialising the selector, building the renderers and activating a selection of one
        // English WebVTT text track gives the subtitle button a text renderer and track to list.
        DefaultTrackSelector selector = (DefaultTrackSelector) screen.getClass().getField("trackSelector").get(screen);
        selector.init(() -> {}, DefaultBandwidthMeter.getSingletonInstance(screen));
        Renderer[] renderers = DemoUtil.buildRenderersFactory(screen, true).createRenderers(new Handler(Looper.getMainLooper()), null, null, cues -> {}, data -> {});
        RendererCapabilities[] capabilities = new RendererCapabilities[renderers.length];
        for (int i = 0; i < renderers.length; i++) capabilities[i] = renderers[i].getCapabilities();
        TrackGroupArray groups = new TrackGroupArray(new TrackGroup(new Format.Builder().setSampleMimeType(MimeTypes.TEXT_VTT).setLanguage("en").build()));
        selector.onSelectionActivated(selector.selectTracks(capabilities, groups, new MediaSource.MediaPeriodId(0), Timeline.EMPTY).info);
        Seed.touch(screen.findViewById(R.id.btn_subtitle));
        List<View> found = new ArrayList<>();
        // Exactly one view in the latest dialog must show English, the display name of the track's
        // "en" language.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, "English", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());

        // Stopped, the screen keeps nothing ticking; back on screen it plays again where it stopped.
        controller.pause().stop();
        // Six seconds of main-looper time pass while stopped; the ticker handler, named by
        // `ticker`, must hold no message with what 0 afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(((Handler) screen.getClass().getField(ticker).get(screen)).hasMessages(0));
        controller.restart().resume();
        // After restart and resume, the player field must report the 595000 ms set before the
        // stop.
        assertEquals(595_000, ((ExoPlayer) screen.getClass().getField("player").get(screen)).getCurrentPosition());
    }
}

/*
 * Robolectric tests of LivePlayActivity on the playlist Seed.loadPlaylist(0) stores before each
 * test. The player is opened with the intent extras its callers pass, namely category, channel,
 * search key and demo flag. Stream requests are counted only after the snapshot taken in
 * loadXtream, so requests made while loading the playlist are not counted. The channel, group and
 * about dialogs are found through the fragment tags "live_group", "live_child" and "live_about".
 * The checks cover playback and retries, the overlay, picture-in-picture, the guide, favourites,
 * and which list keeps playing after group browsing.
 */
package com.pellatro.android;

import static com.pellatro.android.LiveTest.onAir;
import static com.pellatro.android.LiveTest.row;
import static com.pellatro.android.LiveTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.pellatro.android.activities.LivePlayActivity;
import com.pellatro.android.adapter.LiveGroupRecyclerAdapter;
import com.pellatro.android.dlgFragments.LiveChannelDlgFragment;
import com.pellatro.android.dlgFragments.LiveChildChannelDlgFragment;
import com.pellatro.android.helper.SharedPreferenceHelper;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J8-J9: watching a live channel, the channel guide dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class LivePlayTest
{
    private final SharedPreferenceHelper prefs = new SharedPreferenceHelper(RuntimeEnvironment.getApplication());
    /**
     * This holds the size of the server's request log once the playlist has loaded. requests(id)
     * only looks at entries after it.
     */
    private int seen;

    @Before
    public void loadXtream()
    {
        Seed.loadPlaylist(0);
        seen = Seed.server().requests().size();
    }

    /** The player as LiveActivity (category >= 0) or SearchActivity (-1 with the search text) opens it. */
    private static ActivityController<LivePlayActivity> player(int category, int channel, String key)
    {
        Intent intent = new Intent().putExtra("channel_pos", channel).putExtra("category_pos", category)
                .putExtra("key", key).putExtra("is_example", false);
        // setup() takes the activity through create, start and resume before the test reads its
        // views.
        return Robolectric.buildActivity(LivePlayActivity.class, intent).setup();
    }

    /** How often the server was asked for the live stream `id` since the test began. */
    private long requests(int id)
    {
        // The path is built from Seed's account, e.g. for id 101 it is "/live/" + USER + "/" +
        // PASS + "/101.ts", and it is matched exactly.
        String path = "/live/" + Seed.USER + "/" + Seed.PASS + "/" + id + ".ts";
        // The subList runs from seen to the current log size, so the count covers only this test.
        return Seed.server().requests().subList(seen, Seed.server().requests().size()).stream().filter(path::equals).count();
    }

    /** Waits until the server is asked for the live stream `id` (since the test began). */
    private boolean streamRequested(int id)
    {
        return Seed.waitFor(() -> requests(id) > 0);
    }

    /**
     * The cast is unchecked. If the tag never shows, this returns null and the caller fails at its
     * first use.
     */
    private static <T extends DialogFragment> T shown(LivePlayActivity play, String tag)
    {
        Seed.waitFor(() -> play.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (T) play.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void playsTheChannelStreamWithNowAndNextAndItsControls() throws Exception
    {
        ActivityController<LivePlayActivity> controller = player(1, 0, "");
        LivePlayActivity play = controller.get();
        // Category 1, channel 0 is stream 101, "Daily News".
        assertTrue(streamRequested(101));
        assertEquals("Daily News", play.txtName.getText().toString());
        assertEquals("Live", play.strLive.getText().toString());
        String[] titles = {"Morning Report", "World Today", "Business Hour"};
        // onAir(0, …) is the text the programme line must reach and onAir(1, …) is the text of the
        // next-programme line.
        assertTrue(Seed.waitFor(() -> play.txtProgram.getText().toString().equals(onAir(0, titles))));
        assertEquals(onAir(1, titles), play.txtNextProgram.getText().toString());

        // The overlay hides after 5 s; a tap on the video shows it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, play.controlLayout.getVisibility());
        play.playerView.getVideoSurfaceView().performClick();
        assertEquals(View.VISIBLE, play.controlLayout.getVisibility());

        // A stream that fails is asked for five times, and so is each channel picked after it.
        assertTrue(Seed.waitFor(() -> requests(101) == 5 && play.player == null));
        // Forward builds a new player for the next channel, stream 102. The controls below are
        // checked on it before its first error.
        Seed.touch(play.btnForward);
        // Before the new player's first error arrives: pause and play, then the aspect.
        Seed.touch(play.btnPlay);
        // The first tap pauses and the second resumes. A single aspect tap gives RESIZE_MODE_FIT.
        assertFalse(play.player.getPlayWhenReady());
        Seed.touch(play.btnPlay);
        Seed.touch(play.btnAirplay);
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, play.playerView.getResizeMode());
        assertTrue(streamRequested(102));
        assertEquals("World Report", play.txtName.getText().toString());
        assertTrue(Seed.waitFor(() -> requests(102) == 5 && play.player == null));
        // Rewind goes back from World Report to Daily News.
        Seed.touch(play.btnRewind);
        assertEquals("Daily News", play.txtName.getText().toString());

        play.btnFav.performClick();
        assertTrue(Seed.waitFor(() -> prefs.getSharedPreferenceLiveFavChannels().equals(List.of("Daily News"))));

        // The brightness drag needs the settings grant, which Android gives only to an app that asks for it.
        PackageInfo info = play.getPackageManager().getPackageInfo(play.getPackageName(), PackageManager.GET_PERMISSIONS);
        assertTrue(Arrays.asList(info.requestedPermissions).contains(Manifest.permission.WRITE_SETTINGS));

        // userLeaving stands for the user leaving the app, which must put the player into
        // picture-in-picture with the overlay hidden.
        controller.userLeaving();
        assertTrue(play.isInPictureInPictureMode());
        assertEquals(View.GONE, play.controlLayout.getVisibility());
    }

    @Test
    public void channelDialogSwitchesChannelAndListsTheGuide()
    {
        LivePlayActivity play = player(1, 0, "").get();
        Seed.touch(play.btnGroup);
        LiveChannelDlgFragment channels = shown(play, "live_group");
        // The playing channel's row, row 0, is drawn in yellow.
        assertEquals(play.getColor(R.color.yellow), ((TextView) row(channels.recyclerView, 0).findViewById(R.id.txt_name)).getCurrentTextColor());

        channels.ly_epgs.performClick();
        // The guide tab lists 12 entries. Row 2 is the programme on air now, with a time range and
        // its own background colour.
        assertTrue(Seed.waitFor(() -> channels.recyclerView.getAdapter().getItemCount() == 12));
        View now = row(channels.recyclerView, 2);
        assertEquals(onAir(0, "Morning Report", "World Today", "Business Hour"), text(now, R.id.txt_name));
        assertTrue(text(now, R.id.txt_time).matches("\\d\\d:\\d\\d - \\d\\d:\\d\\d"));
        assertEquals(Color.parseColor("#33253C"), ((ColorDrawable) now.getBackground()).getColor());

        // Back on the channels tab, row 2 is stream 103, "City Channel".
        channels.ly_channels.performClick();
        row(channels.recyclerView, 2).performClick();
        assertTrue(streamRequested(103));
        assertEquals("City Channel", play.txtName.getText().toString());

        // A guide request that fails after the dialog closed still says so.
        prefs.setSharedPreferenceServerUrl("http://127.0.0.1:1/");
        Seed.touch(play.btnGroup);
        LiveChannelDlgFragment closed = shown(play, "live_group");
        closed.ly_epgs.performClick();
        closed.dismissNow();
        assertTrue(Seed.waitFor(() -> "No EPG".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void groupsTabOpensAGroupWhosePickPlaysAndAboutShowsTheProgramme()
    {
        LivePlayActivity play = player(1, 0, "").get();
        // Group row 2 is "Sports". Closing its child dialog returns to the groups list of the
        // channel dialog.
        LiveChildChannelDlgFragment sports = openGroup(play, 2);
        assertEquals("Sports", sports.txt_category.getText().toString());
        sports.getView().findViewById(R.id.btn_close).performClick();
        assertTrue(Seed.waitFor(() -> play.getSupportFragmentManager().findFragmentByTag("live_child") == null));
        LiveChannelDlgFragment groups = shown(play, "live_group");
        assertTrue(Seed.waitFor(() -> groups.recyclerView.getAdapter() instanceof LiveGroupRecyclerAdapter));

        // Row 1 of Sports is stream 202, "Goal TV".
        row(groups.recyclerView, 2).performClick();
        LiveChildChannelDlgFragment child = shown(play, "live_child");
        row(child.recyclerView, 1).performClick();
        assertTrue(streamRequested(202));
        assertEquals("Goal TV", play.txtName.getText().toString());

        Seed.touch(play.btnInfo);
        DialogFragment about = shown(play, "live_about");
        // The about dialog shows the frame size and the current programme, and its description
        // ends with the channel name.
        assertEquals("1920x1080", text(about.getView(), R.id.txt_frame));
        String title = onAir(0, "Cup Final", "Goals Review");
        assertTrue(Seed.waitFor(() -> text(about.getView(), R.id.txt_name).equals(title)));
        assertEquals(title + " on Goal TV.", text(about.getView(), R.id.txt_description));
        // A tap anywhere on the dialog's container closes it.
        about.getView().findViewById(R.id.fullContainer).performClick();
        assertTrue(Seed.waitFor(() -> play.getSupportFragmentManager().findFragmentByTag("live_about") == null));
    }

    @Test
    public void fromSearchTheStarsGoByTheChannelsOwnCategory()
    {
        // Category -1 with key "goal" opens the search list, whose first channel is stream 202.
        LivePlayActivity play = player(-1, 0, "goal").get();
        assertTrue(streamRequested(202));
        play.btnFav.performClick();
        assertTrue(Seed.waitFor(() -> prefs.getSharedPreferenceLiveFavChannels().equals(List.of("Goal TV"))));
        Seed.touch(play.btnGroup);
        LiveChannelDlgFragment channels = shown(play, "live_group");
        // The star on row 0 of the channel dialog removes the same favourite the player button
        // added.
        row(channels.recyclerView, 0).findViewById(R.id.btn_fav).performClick();
        assertTrue(Seed.waitFor(() -> prefs.getSharedPreferenceLiveFavChannels().isEmpty()));

        // The channel found by "after dark 1" must stay unmarked after the star press. waitFor(()
        // -> true) gives queued work a turn before the check.
        LivePlayActivity adult = player(-1, 0, "after dark 1").get();
        adult.btnFav.performClick();
        Seed.waitFor(() -> true);
        assertFalse(adult.currentChannel.is_favorite());
    }

    @Test
    public void leavingABrowsedGroupKeepsThePlayingListAndAGroupPickEndsTheDemoList()
    {
        // Closing or backing out of a group that was only browsed keeps the list playing.
        LivePlayActivity play = player(1, 2, "").get();
        LiveChildChannelDlgFragment favourites = openGroup(play, 0);
        favourites.getView().findViewById(R.id.btn_close).performClick();
        LiveChannelDlgFragment groups = shown(play, "live_group");
        row(groups.recyclerView, 2).performClick();
        LiveChildChannelDlgFragment sports = shown(play, "live_child");
        // Back is sent as a down and an up event, since a dialog can act on either.
        sports.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        sports.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(Seed.waitFor(() -> play.getSupportFragmentManager().findFragmentByTag("live_child") == null));
        pickSecondRow(play, "World Report");

        // In demo mode a channel picked from a group leaves that group's list playing.
        Intent intent = new Intent().putExtra("channel_pos", 0).putExtra("category_pos", -1).putExtra("key", "").putExtra("is_example", true);
        LivePlayActivity demo = Robolectric.buildActivity(LivePlayActivity.class, intent).setup().get();
        row(openGroup(demo, 2).recyclerView, 0).performClick();
        assertEquals("Sport One", demo.txtName.getText().toString());
        pickSecondRow(demo, "Goal TV");
    }

    @Test
    public void unmarkingThePlayingFavouriteLeavesTheFavouritesListWithoutACrash()
    {
        // Two players mark channels 0 and 1 of category 1. Category 0 is then the favourites list,
        // where row 1 is "World Report".
        player(1, 0, "").get().btnFav.performClick();
        player(1, 1, "").get().btnFav.performClick();
        assertTrue(Seed.waitFor(() -> prefs.getSharedPreferenceLiveFavChannels().size() == 2));
        ActivityController<LivePlayActivity> controller = player(0, 1, "");
        LivePlayActivity play = controller.get();
        assertEquals("World Report", play.txtName.getText().toString());
        play.btnFav.performClick();
        assertTrue(Seed.waitFor(() -> prefs.getSharedPreferenceLiveFavChannels().equals(List.of("Daily News"))));
        // The activity is cycled through stop and restart after unmarking, and the favourites
        // dialog must then list the single remaining channel.
        controller.pause().stop().restart().resume();
        Seed.touch(play.btnGroup);
        LiveChannelDlgFragment favourites = shown(play, "live_group");
        assertEquals(1, favourites.recyclerView.getAdapter().getItemCount());
    }

    /** Opens the group in row `group` of the channel dialog's groups tab. */
    private static LiveChildChannelDlgFragment openGroup(LivePlayActivity play, int group)
    {
        Seed.touch(play.btnGroup);
        LiveChannelDlgFragment channels = shown(play, "live_group");
        // The groups tab is chosen before the row, so `group` indexes groups, not channels.
        channels.ly_groups.performClick();
        row(channels.recyclerView, group).performClick();
        return shown(play, "live_child");
    }

    /** Picks the second row of the channel dialog, which must show and play `name`. */
    private static void pickSecondRow(LivePlayActivity play, String name)
    {
        Seed.touch(play.btnGroup);
        // The cast picks the channel dialog type for shown(). Row 1 must already show `name`
        // before it is clicked.
        View row = row(((LiveChannelDlgFragment) shown(play, "live_group")).recyclerView, 1);
        assertEquals(name, text(row, R.id.txt_name));
        row.performClick();
        assertEquals(name, play.txtName.getText().toString());
    }
}

/*
 * Robolectric tests for the app's start screens: how the start routes, the first-launch terms
 * screen and loading the selected playlist. Each test seeds saved app info through Seed, builds or
 * opens an activity and reads the class name of the next started intent. Routing is therefore
 * compared as class-name strings. The playlist tests then check what the load left in
 * SharedPreferenceHelper, RealmController and Constants.
 */
package com.pellatro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.pellatro.android.activities.ChangePlaylistActivity;
import com.pellatro.android.activities.ExampleActivity;
import com.pellatro.android.activities.FirstTermsActivity;
import com.pellatro.android.activities.HomeActivity;
import com.pellatro.android.activities.SplashActivity;
import com.pellatro.android.apps.Constants;
import com.pellatro.android.helper.RealmController;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.AppInfoModel;
import com.pellatro.android.models.CategoryModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J1 start and routing, J2 first-launch terms, J4 loading the chosen playlist. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest
{
    private static String started(Intent intent)
    {
        // Returns null when nothing was started. The assertEquals then fails with a message
        // instead of throwing a NullPointerException.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static String routeFromMain()
    {
        // Builds a fresh MainActivity on each call, so one test can check several routes in turn
        // after changing the saved state between calls.
        Robolectric.buildActivity(MainActivity.class).setup();
        return started(Seed.nextStarted());
    }

    @Test
    public void withNothingSavedTheStartShowsNoConnectionAndRetrySendsAgain()
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no app info saved, the start makes a request and puts up a dialog tagged
        // no_connection.
        assertTrue(Seed.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("no_connection") != null));
        DialogFragment first = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("no_connection");
        Button retry = first.getDialog().findViewById(R.id.btn_retry);
        retry.performClick();
        // The request fails again (the app's server is hidden), so a new dialog comes up.
        assertTrue(Seed.waitFor(() -> {
            Object now = main.getSupportFragmentManager().findFragmentByTag("no_connection");
            return now != null && now != first;
        }));
        assertNotSame(first, main.getSupportFragmentManager().findFragmentByTag("no_connection"));
    }

    @Test
    public void savedAppInfoRoutesByFirstLaunchExpiryAndPlaylists()
    {
        Seed.saveAppInfo(Seed.expiry(30), 1, true, 0);
        SharedPreferenceHelper preferences = new SharedPreferenceHelper(RuntimeEnvironment.getApplication());
        // With the first-launch flag set, the start must go to the terms screen and clear the
        // flag. The next route at 150 then goes to SplashActivity with the same saved info.
        preferences.setSharedPreferenceFirstLunch(true);
        assertEquals(FirstTermsActivity.class.getName(), routeFromMain());
        assertFalse(preferences.getSharedPreferenceFirstLunch());

        assertEquals(SplashActivity.class.getName(), routeFromMain());

        // The same saved info with expiry(-1) in place of expiry(30) routes to ExampleActivity.
        Seed.saveAppInfo(Seed.expiry(-1), 1, true, 0);
        assertEquals(ExampleActivity.class.getName(), routeFromMain());

        // Expiry is back at 30, but false as the third argument also routes to ExampleActivity.
        Seed.saveAppInfo(Seed.expiry(30), 1, false, 0);
        assertEquals(ExampleActivity.class.getName(), routeFromMain());
    }

    @Test
    public void agreeingToTheTermsGoesOnByExpiry()
    {
        Seed.saveAppInfo(Seed.expiry(30), 1, true, 0);
        FirstTermsActivity terms = Seed.open(FirstTermsActivity.class, null);
        // Agreeing on the terms screen follows the same expiry rule as the start: expiry(30) leads
        // to SplashActivity and expiry(-1) to ExampleActivity.
        Seed.touch(terms.findViewById(R.id.ly_agree));
        assertEquals(SplashActivity.class.getName(), started(Seed.nextStarted()));

        Seed.saveAppInfo(Seed.expiry(-1), 1, true, 0);
        terms = Seed.open(FirstTermsActivity.class, null);
        Seed.touch(terms.findViewById(R.id.ly_agree));
        assertEquals(ExampleActivity.class.getName(), started(Seed.nextStarted()));
    }

    @Test
    public void xtreamPlaylistLoadsCategoriesAndStreams()
    {
        // Index 0 is the playlist that uses a username and password, as the failure test sets its
        // password. Loading it leaves the M3U flag false.
        assertEquals(HomeActivity.class.getName(), started(Seed.loadPlaylist(0)));
        SharedPreferenceHelper preferences = new SharedPreferenceHelper(RuntimeEnvironment.getApplication());
        assertFalse(preferences.getSharedPreferenceISM3U());
        assertEquals(Seed.USER, preferences.getSharedPreferenceUsername());
        assertTrue(preferences.getSharedLiveCategoryModels().stream().anyMatch(c -> "Sports".equals(c.getName())));
        // With an empty key, the store holds 9 live channels, 3 movies and 2 series after the
        // load.
        assertEquals(9, RealmController.with().getLiveChannelsByKey("").size());
        assertEquals(3, RealmController.with().getMoviesByKey("").size());
        assertEquals(2, RealmController.with().getSeriesByKey("").size());
        assertEquals(List.of("3"), Constants.xxx_live_categories);
    }

    @Test
    public void m3uPlaylistLoadsChannelsMoviesAndSeasons()
    {
        SharedPreferenceHelper preferences = new SharedPreferenceHelper(RuntimeEnvironment.getApplication());
        // The favourite name is saved before the load, so the check at 198 shows it survived the
        // reload.
        preferences.setSharedPreferenceVodFavNames(List.of("Quiet Neighbours"));
        assertEquals(HomeActivity.class.getName(), started(Seed.loadPlaylist(1)));
        assertTrue(preferences.getSharedPreferenceISM3U());
        assertEquals(9, RealmController.with().getLiveChannelsByKey("").size());
        assertEquals(3, RealmController.with().getMoviesByKey("").size());
        assertEquals(2, RealmController.with().getSeasonBySeriesName("Harbour Lights").size());
        // Favourites saved before the reload are marked again; M3U categories match by group name, whatever the id.
        assertEquals(List.of("Quiet Neighbours"), RealmController.with().getFavMovieNames());
        assertEquals(2, RealmController.with().getMovieModelsByCategory(new CategoryModel("11", "Action"), "", true, 0).size());
    }

    @Test
    public void aPlaylistThatFailsToLoadLeadsToChangePlaylist()
    {
        for (int position = 0; position < 2; position++)
        {
            // Each pass breaks both entries, the password of entry 0 and the URL of entry 1, so
            // the playlist at the selected position fails to load either way. The changed model is
            // saved again to replace the one Seed stored.
            AppInfoModel appInfo = Seed.saveAppInfo(Seed.expiry(30), 1, true, position);
            appInfo.getResult().get(0).setPassword("wrong");
            appInfo.getResult().get(1).setUrl(Seed.server().url() + "/missing.m3u");
            new SharedPreferenceHelper(RuntimeEnvironment.getApplication()).setSharedPreferenceAppInfo(appInfo);
            Seed.open(SplashActivity.class, null);
            // A failed load sends the user to ChangePlaylistActivity and shows the toast checked
            // next.
            assertEquals(ChangePlaylistActivity.class.getName(), started(Seed.nextStarted()));
            assertEquals("Playlist is not working", ShadowToast.getTextOfLatestToast());
        }
    }
}

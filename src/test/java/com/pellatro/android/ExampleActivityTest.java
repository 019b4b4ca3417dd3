/*
 * Robolectric tests of ExampleActivity under three account states written with Seed.saveAppInfo
 * before the screen opens. Each test drives the screen through clicks and touches, then checks
 * visibility, texts taken from WordModels, the started intents, favourites in shared preferences
 * and the request log of Seed's server. Because many effects show up asynchronously, most checks
 * go through Seed.waitFor. A state change only shows on a screen opened after it, so the second
 * test opens the activity again.
 */
package com.pellatro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pellatro.android.activities.AddPlaylistActivity;
import com.pellatro.android.activities.ExampleActivity;
import com.pellatro.android.activities.LivePlayActivity;
import com.pellatro.android.helper.GetSharedInfo;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.AppInfoModel;
import com.pellatro.android.models.WordModels;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J3: the not-activated screen with the demo channels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class ExampleActivityTest
{
    /**
     * Both helpers are built from the same application the activity runs in, so prefs sees what
     * the screen saves, and words supplies the texts the screen is expected to show.
     */
    private final SharedPreferenceHelper prefs = new SharedPreferenceHelper(RuntimeEnvironment.getApplication());
    private final WordModels words = GetSharedInfo.getWordModel(RuntimeEnvironment.getApplication());

    /**
     * Rows are laid out after the adapter is set, so the test waits for the holder first. The
     * result of waitFor is ignored here: a row that never appears ends in a NullPointerException
     * on the next line.
     */
    private static View row(RecyclerView list, int position)
    {
        Seed.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * This counts exact path matches over the server's whole request log, from the start of the
     * run.
     */
    private static long requests(String path)
    {
        return Seed.server().requests().stream().filter(path::equals).count();
    }

    @Test
    public void expiredAccountListsDemoChannelsPlaysOneAndOffersPayment()
    {
        // A Seed.expiry(-1) account is expired, as the expired-MAC text expected below shows.
        Seed.saveAppInfo(Seed.expiry(-1), 1, false, 0);
        ExampleActivity screen = Seed.open(ExampleActivity.class, null);
        assertTrue(Seed.waitFor(() -> screen.channelsRecycler.getAdapter() != null));
        // Six demo channels are listed.
        assertEquals(6, screen.channelsRecycler.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.payLayout.getVisibility());
        assertEquals(words.getTv_mac_expired(), screen.macNotActivatedText.getText().toString());

        // Row 3 is "Sport One". The player it starts is then opened from that very intent to check
        // the title.
        row(screen.channelsRecycler, 3).performClick();
        Intent play = Seed.nextStarted();
        assertEquals(LivePlayActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("is_example", false));
        LivePlayActivity player = Seed.open(LivePlayActivity.class, play);
        assertEquals("Sport One", player.txtName.getText().toString());

        // The first tap stores the channel name as a favourite and the second removes it. Both
        // checks wait because the preferences change after the click.
        row(screen.channelsRecycler, 0).findViewById(R.id.btn_fav).performClick();
        assertTrue(Seed.waitFor(() -> prefs.getSharedPreferenceLiveFavChannels().equals(List.of("Daily News"))));
        row(screen.channelsRecycler, 0).findViewById(R.id.btn_fav).performClick();
        assertTrue(Seed.waitFor(() -> prefs.getSharedPreferenceLiveFavChannels().isEmpty()));

        // While the account is expired, plus only shows a toast and starts no activity.
        Seed.touch(screen.plusButton);
        assertEquals(words.getMake_one_time_payment(), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Pay lists the packages; choosing one starts Play Billing, which reaches no store here.
        Seed.touch(screen.payLayout);
        Seed.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("fragment_package") != null);
        DialogFragment packages = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("fragment_package");
        RecyclerView list = packages.getDialog().findViewById(R.id.recycler_package);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 of the two packages is "two_year_product". Since no purchase completes, is_trial
        // stays 1 and the pay layout stays visible.
        Seed.touch(row(list, 1));
        assertTrue(Seed.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("fragment_package") == null));
        assertEquals("two_year_product", screen.productId);
        assertEquals(1, prefs.getSharedPreferenceAppInfo().getIs_trial());
        assertEquals(View.VISIBLE, screen.payLayout.getVisibility());
    }

    @Test
    public void trialAndActivatedStatesHidePaymentAndLetPlusAdd()
    {
        // With a future expiry, the value 1 yields the trial text and, further down, 2 yields the
        // no-playlist text. Payment is hidden in both states, and plus opens AddPlaylistActivity.
        Seed.saveAppInfo(Seed.expiry(30), 1, false, 0);
        ExampleActivity screen = Seed.open(ExampleActivity.class, null);
        assertEquals(words.getTv_is_trial(), screen.macNotActivatedText.getText().toString());
        assertEquals(View.GONE, screen.payLayout.getVisibility());
        Seed.touch(screen.plusButton);
        assertEquals(AddPlaylistActivity.class.getName(), Seed.nextStarted().getComponent().getClassName());

        Seed.saveAppInfo(Seed.expiry(30), 2, false, 0);
        // The screen is opened anew so that it reads the second saved state.
        screen = Seed.open(ExampleActivity.class, null);
        assertEquals(words.getNo_playlist(), screen.macNotActivatedText.getText().toString());
        assertEquals(View.GONE, screen.payLayout.getVisibility());
    }

    @Test
    public void unreachableDemoShowsNoConnectionAndRetryLoadsAgain()
    {
        // The model that saveAppInfo returns goes through JSON so its demo URL can be redirected
        // from "/demo.m3u" to "/gone.m3u", which the screen then fails to load, as the
        // no_connection dialog awaited below shows.
        String appInfo = new Gson().toJson(Seed.saveAppInfo(Seed.expiry(-1), 1, false, 0));
        prefs.setSharedPreferenceAppInfo(new Gson().fromJson(appInfo.replace("/demo.m3u", "/gone.m3u"), AppInfoModel.class));
        ExampleActivity screen = Seed.open(ExampleActivity.class, null);
        assertTrue(Seed.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("no_connection") != null));
        // No channels arrived, so the list never got an adapter.
        assertNull(screen.channelsRecycler.getAdapter());
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("no_connection");
        dialog.getDialog().findViewById(R.id.btn_retry).performClick();
        // Two requests mean one from the first load and one from Retry, and the dialog is shown
        // again after the retry fails.
        assertTrue(Seed.waitFor(() -> requests("/gone.m3u") == 2
                && screen.getSupportFragmentManager().findFragmentByTag("no_connection") != null));
    }
}

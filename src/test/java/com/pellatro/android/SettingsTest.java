/*
 * Checks the Settings tab of HomeActivity and the screens its rows start. settings() loads the
 * first playlist through Seed, saves a MAC address and a language code, opens Home with the intent
 * SplashActivity produced and switches to the fourth tab. It keeps Home in a field for tests that
 * send keys or results to it. Dialogs are found as tagged fragments in the settings fragment's
 * child manager, and rows reads the texts of a list's bound children. Calls to the app's own
 * server get no reply, so the tests check the no-connection paths and which local state is kept or
 * left as it was.
 */
package com.pellatro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pellatro.android.activities.AccountActivity;
import com.pellatro.android.activities.ChangeLanguageActivity;
import com.pellatro.android.activities.ChangePlaylistActivity;
import com.pellatro.android.activities.HideCategoryActivity;
import com.pellatro.android.activities.HomeActivity;
import com.pellatro.android.activities.PrivacyActivity;
import com.pellatro.android.activities.TermsActivity;
import com.pellatro.android.apps.QuzuApp;
import com.pellatro.android.fragments.SettingFragment;
import com.pellatro.android.helper.SharedPreferenceHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings (J19) and the screens it opens: language, account, hidden categories, terms and privacy. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
    /**
     * Saved after loading, so Settings and Account have to show it rather than the one in the app
     * info.
     */
    private static final String MAC = "00:1a:79:aa:bb:cc";
    /**
     * Set by settings() and used by tests that send Back or an activity result to Home.
     */
    private HomeActivity home;

    private static SharedPreferenceHelper prefs()
    {
        // Each call makes a new helper over the same application preferences.
        return new SharedPreferenceHelper(RuntimeEnvironment.getApplication());
    }

    /** Loads the Xtream playlist, opens Home and its Settings tab. */
    private SettingFragment settings(String language)
    {
        // The MAC and language are saved after loading but before Home opens, so Home builds its
        // texts in that language.
        Intent intent = Seed.loadPlaylist(0);
        prefs().setSharedPreferenceMacAddress(MAC);
        prefs().setSharedPreferenceLanguageCode(language);
        home = Seed.open(HomeActivity.class, intent);
        home.tabSettings.performClick();
        // The tab switch is applied on the looper; index 3 of fragmentList is the settings
        // fragment.
        Seed.waitFor(() -> home.fragmentList.get(3).isVisible());
        return (SettingFragment) home.fragmentList.get(3);
    }

    private static TextView text(View root, int id)
    {
        return root.findViewById(id);
    }

    /**
     * Unlike the waiting helper in PlaylistTest, this does not fail when nothing appears; it
     * returns null instead.
     */
    private static DialogFragment shown(SettingFragment settings, String tag)
    {
        Seed.waitFor(() -> settings.getChildFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) settings.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** The texts of the rows a list shows. */
    private static List<String> rows(RecyclerView list, int id)
    {
        // Only children the list has laid out are read, so a long list yields just its bound rows.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
        {
            names.add(text(list.getChildAt(i), id).getText().toString());
        }
        return names;
    }

    @Test
    public void settingsShowsMacAndVersionAndItsRowsOpenTheirScreens()
    {
        SettingFragment settings = settings("en");
        View view = settings.getView();
        // The MAC shown is the one saved in preferences by settings().
        assertEquals(MAC, text(view, R.id.txt_mac).getText().toString());
        assertEquals("Version 1.0", text(view, R.id.txt_version).getText().toString());
        // Play's review service is not there: its failure shows when the tab is made, and rate opens nothing.
        assertEquals("Review failed to start!", ShadowToast.getTextOfLatestToast());
        // Each row starts its screen in this order, and each nextStarted call consumes one start.
        int[] rows = {R.id.ly_playlists, R.id.ly_hide, R.id.ly_language, R.id.ly_account, R.id.ly_privacy, R.id.ly_terms};
        Class<?>[] screens = {ChangePlaylistActivity.class, HideCategoryActivity.class, ChangeLanguageActivity.class,
                AccountActivity.class, PrivacyActivity.class, TermsActivity.class};
        for (int i = 0; i < rows.length; i++)
        {
            Seed.touch(view.findViewById(rows[i]));
            assertEquals(screens[i].getName(), Seed.nextStarted().getComponent().getClassName());
        }
        Seed.touch(view.findViewById(R.id.ly_rate));
        assertNull(Seed.nextStarted());

        // Buffer size: 0 to 3 seconds, saved.
        for (int i = 0; i < 4; i++) Seed.touch(view.findViewById(R.id.btn_add));
        // Four taps from the bottom stop at 3 sec, the upper limit. One remove then saves 2.
        assertEquals("3 sec", text(view, R.id.txt_buffer).getText().toString());
        Seed.touch(view.findViewById(R.id.btn_remove));
        assertEquals(2, prefs().getSharedPreferenceBufferSize());

        // Back asks before leaving the app; Cancel stays (OK would end the process).
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back on Home opens the exit dialog inside the settings fragment, not the activity.
        DialogFragment exit = shown(settings, "fragment_exit");
        assertEquals("Do you want to exit the app?", text(exit.getView(), R.id.txt_title).getText().toString());
        exit.getView().findViewById(R.id.btn_cancel).performClick();
        Seed.waitFor(() -> settings.getChildFragmentManager().findFragmentByTag("fragment_exit") == null);
        assertFalse(home.isFinishing());
    }

    @Test
    public void parentalControlChangesThePinAfterTheOldOne()
    {
        SettingFragment settings = settings("en");
        Seed.touch(settings.getView().findViewById(R.id.ly_parent));
        View dialog = shown(settings, "fragment_parent").getView();
        ((EditText) dialog.findViewById(R.id.et_old_pin)).setText("9999");
        ((EditText) dialog.findViewById(R.id.et_new_pin)).setText("5678");
        ((EditText) dialog.findViewById(R.id.et_confirm_pin)).setText("5678");
        // A wrong old PIN leaves 1234, the PIN Seed saved from the app info.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("1234", prefs().getSharedPreferenceParentPassword());
        ((EditText) dialog.findViewById(R.id.et_old_pin)).setText("1234");
        dialog.findViewById(R.id.btn_ok).performClick();
        // With the right old PIN, the new one is saved locally before the server call fails.
        assertEquals("5678", prefs().getSharedPreferenceParentPassword());
        // The app's server is hidden: its reply never comes.
        assertTrue(Seed.waitFor(() -> "No connection".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void lockRequestFailsAndRetrySendsItAgain()
    {
        SettingFragment settings = settings("en");
        // Touching the lock row checks the switch at once and sends the lock request.
        Seed.touch(settings.getView().findViewById(R.id.ly_lock));
        assertTrue(settings.lockSwitch.isChecked());
        DialogFragment noConnection = shown(settings, "fragment_no_connection");
        noConnection.getView().findViewById(R.id.btn_retry).performClick();
        // Retry sent the lock request again; it failed again and brought a new dialog.
        assertTrue(Seed.waitFor(() -> {
            Fragment again = settings.getChildFragmentManager().findFragmentByTag("fragment_no_connection");
            return again != null && again != noConnection;
        }));
        // After both failures the switch stays checked, but the saved app info still holds lock 0.
        assertTrue(settings.lockSwitch.isChecked());
        assertEquals(0, prefs().getSharedPreferenceAppInfo().getLock());
    }

    @Test
    public void payListsThePackagesAndStaysUnpaid()
    {
        SettingFragment settings = settings("en");
        // The package dialog lists the two packages from Seed's app info, with ids 11 and 12.
        Seed.touch(settings.getView().findViewById(R.id.ly_pay));
        RecyclerView packages = shown(settings, "fragment_package").getView().findViewById(R.id.recycler_package);
        Seed.waitFor(() -> packages.getChildCount() == 2);
        assertEquals(List.of("1 year", "2 years"), rows(packages, R.id.txt_name));
        Seed.touch(packages.getChildAt(0));
        assertEquals("one_year_product", settings.productSku);
        assertEquals("11", settings.packageId);
        // No purchase completes, so the trial flag stays 1 and the pay row stays visible.
        Seed.waitFor(() -> !packages.isShown());
        assertEquals(1, prefs().getSharedPreferenceAppInfo().getIs_trial());
        assertEquals(View.VISIBLE, settings.payLayout.getVisibility());
    }

    @Test
    public void payForSamsungTakesAMacWithColonsAndRefusesAnEmptyOne()
    {
        // French is saved, so the dialog's title below is French.
        SettingFragment settings = settings("fr");
        Seed.touch(settings.getView().findViewById(R.id.ly_samsung_pay));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title is in the saved language too.
        assertEquals("Payer pour Samsung", ((TextView) dialog.findViewById(R.id.txt_name)).getText().toString());
        // OK with an empty field shows a toast and keeps the dialog open.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Please put the mac address!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        EditText mac = dialog.findViewById(R.id.et_mac);
        // Characters are appended one at a time, and a colon is inserted after every two hex
        // digits: aabbccddeeff becomes aa:bb:cc:dd:ee:ff.
        for (char c : "aabbccddeeff".toCharArray()) mac.append(String.valueOf(c));
        assertEquals("aa:bb:cc:dd:ee:ff", mac.getText().toString());
        // OK then closes the dialog, keeps the formatted address as the token and opens
        // fragment_package.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("aa:bb:cc:dd:ee:ff", settings.samsungPayToken);
        assertNotNull(shown(settings, "fragment_package"));
        assertEquals(1, prefs().getSharedPreferenceAppInfo().getIs_trial());
    }

    @Test
    public void aPickedLanguageIsSavedAndReachesSettingsAndTheHomeTabs()
    {
        SettingFragment settings = settings("en");
        Seed.touch(settings.getView().findViewById(R.id.ly_language));
        // The language screen is built from the start intent, which also serves as the request
        // when the result is handed back to Home.
        Intent request = Seed.nextStarted();
        ChangeLanguageActivity language = Seed.open(ChangeLanguageActivity.class, request);
        RecyclerView list = language.languageRecycler;
        assertEquals(List.of("English", "Francais"), rows(list, R.id.txt_name));
        // English, the saved code, carries the check mark.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.image_check).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.image_check).getVisibility());
        Seed.touch(list.getChildAt(1));
        Seed.touch(language.selectLayout);
        assertTrue(language.isFinishing());
        assertEquals("fr", prefs().getSharedPreferenceLanguageCode());

        // Delivering the result makes Settings and Home redraw in French. Opening the channels tab
        // then rebuilds the live groups, whose first group is named in French.
        shadowOf(home).receiveResult(request, shadowOf(language).getResultCode(), shadowOf(language).getResultIntent());
        assertEquals("Changer de langue", text(settings.getView(), R.id.str_language).getText().toString());
        assertEquals("Chaînes", home.txtChannel.getText().toString());
        assertEquals("Paramètres", home.txtSettings.getText().toString());
        home.tabChannels.performClick();
        assertTrue(Seed.waitFor(() -> home.fragmentList.get(0).isVisible()));
        assertEquals("Favoris", QuzuApp.liveGroupModels.get(0).getName());
    }

    @Test
    public void accountShowsTheXtreamLoginAndBlanksForM3u()
    {
        Seed.loadPlaylist(0);
        prefs().setSharedPreferenceMacAddress(MAC);
        AccountActivity account = Seed.open(AccountActivity.class, null);
        assertEquals("tester", account.accountText.getText().toString());
        assertEquals("1", account.maxConnectionText.getText().toString());
        assertEquals(MAC, account.macText.getText().toString());
        assertEquals("Free Trial", account.stateText.getText().toString());
        assertEquals(Seed.expiry(30), account.expiryText.getText().toString());
        assertFalse(account.urlExpiryText.getText().toString().isEmpty());

        Seed.loadPlaylist(1);
        account = Seed.open(AccountActivity.class, null);
        assertEquals("", account.accountText.getText().toString());
        assertEquals("", account.maxConnectionText.getText().toString());
    }

    @Test
    public void hiddenCategoriesAreSavedAndLeaveTheTabs()
    {
        Intent intent = Seed.loadPlaylist(0);
        HideCategoryActivity hide = Seed.open(HideCategoryActivity.class, null);
        // The live row opens hide_group with the live categories.
        Seed.touch(hide.liveLayout);
        Seed.waitFor(() -> hide.getSupportFragmentManager().findFragmentByTag("hide_group") != null);
        View dialog = hide.getSupportFragmentManager().findFragmentByTag("hide_group").getView();
        RecyclerView list = dialog.findViewById(R.id.recycler_group);
        Seed.waitFor(() -> list.getChildCount() > 0);
        List<String> names = rows(list, R.id.txt_name);
        // Sports is found by its text, not its position, and its id 2 is what gets saved.
        Seed.touch(list.getChildAt(names.indexOf("Sports")));
        // A second tap while the panel slides out closes it once.
        Seed.touch(dialog.findViewById(R.id.ly_select));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        Seed.touch(dialog.findViewById(R.id.ly_select));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("2"), prefs().getSharedPreferenceInvisibleLiveCategories());

        // Select all checks every movie category, also when one was checked before and another unchecked since,
        // and keeps the ids another playlist hid.
        Seed.waitFor(() -> hide.getSupportFragmentManager().findFragmentByTag("hide_group") == null);
        // Three names are saved in advance; Drama must survive the select-all below.
        prefs().setSharedPreferenceInvisibleVodCategories(new ArrayList<>(List.of("Drama", "Kids", "Nature")));
        Seed.touch(hide.vodLayout);
        Seed.waitFor(() -> hide.getSupportFragmentManager().findFragmentByTag("hide_group") != null);
        View vod = hide.getSupportFragmentManager().findFragmentByTag("hide_group").getView();
        RecyclerView movies = vod.findViewById(R.id.recycler_group);
        Seed.waitFor(() -> movies.getChildCount() > 1);
        // Row 0 is toggled, select all checks everything, row 1 is unchecked, and select all must
        // check it again.
        Seed.touch(movies.getChildAt(0));
        Seed.touch(vod.findViewById(R.id.txt_select_all));
        Seed.touch(movies.getChildAt(1));
        Seed.touch(vod.findViewById(R.id.txt_select_all));
        Seed.touch(vod.findViewById(R.id.ly_select));
        // Movie ids 11 and 12 are added while the earlier Drama is kept.
        assertTrue(prefs().getSharedPreferenceInvisibleVodCategories().containsAll(List.of("11", "12", "Drama")));

        // Home is rebuilt with the same intent, and its live group list leaves out the hidden
        // Sports.
        home = Seed.open(HomeActivity.class, intent);
        RecyclerView groups = home.findViewById(R.id.recycler_group);
        Seed.waitFor(() -> groups.getChildCount() > 0);
        List<String> shown = rows(groups, R.id.txt_name);
        assertTrue(shown.contains("News"));
        assertFalse(shown.contains("Sports"));
    }

    @Test
    public void termsAndPrivacyShowTheirTitleAndGoBack()
    {
        // Terms and privacy read their titles from the saved app info's language.
        Seed.saveAppInfo(Seed.expiry(30), 1, true, 0);
        Activity terms = Seed.open(TermsActivity.class, null);
        assertEquals("Terms and conditions", text(terms.getWindow().getDecorView(), R.id.txt_name).getText().toString());
        Seed.touch(terms.findViewById(R.id.btn_back));
        assertTrue(terms.isFinishing());
        Activity privacy = Seed.open(PrivacyActivity.class, null);
        assertEquals("Privacy policy", text(privacy.getWindow().getDecorView(), R.id.txt_name).getText().toString());
        Seed.touch(privacy.findViewById(R.id.btn_back));
        assertTrue(privacy.isFinishing());
    }
}

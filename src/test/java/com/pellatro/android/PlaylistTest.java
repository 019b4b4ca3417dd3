/*
 * Drives the playlist screens under Robolectric: choosing a playlist on the change screen, adding
 * one through either add form, and editing or deleting one from the edit screen. Every test first
 * has Seed save app info with two playlists to shared preferences. Requests to the app's own
 * server get no answer and raise the "no_connection" dialog, so each success reply is built by
 * reply and handed straight to the screen's OnGetResponseResult. The test then checks the saved
 * list and the selected position through prefs. The edit helpers carry the edit screen's result
 * back to the change screen with receiveResult instead of through a real back stack.
 */
package com.pellatro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellatro.android.activities.AddPlaylistActivity;
import com.pellatro.android.activities.ChangePlaylistActivity;
import com.pellatro.android.activities.EditPlaylistActivity;
import com.pellatro.android.activities.SplashActivity;
import com.pellatro.android.fragments.FragmentAddM;
import com.pellatro.android.fragments.FragmentAddXC;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.AppInfoModel;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J20 change, J21 add, J22 edit or delete a playlist. The app's server is hidden: its replies are handed over by the tests. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class PlaylistTest
{
    /**
     * Reads the same shared preferences the screens write, so the assertions see what the app
     * saved.
     */
    private final SharedPreferenceHelper prefs = new SharedPreferenceHelper(RuntimeEnvironment.getApplication());

    /** A reply of the app's server, as the hidden server would send it. */
    private static JSONObject reply(String data) throws Exception
    {
        // Builds a reply in the form the screens decode: the text's UTF-8 bytes, Base64-encoded,
        // under the key "data". The JSON inside uses single quotes and is passed on as written.
        return new JSONObject().put("data", Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Rows are bound during layout on the main looper, so this polls until position has a view
     * holder. If none is bound within Seed.waitFor's limit, the return line throws a
     * NullPointerException.
     */
    private static View row(ChangePlaylistActivity screen, int position)
    {
        RecyclerView list = screen.playlistRecycler;
        Seed.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Fails the test if no fragment with tag appears in time, then casts it. Used for both the
     * "no_connection" and the "fragment_delete" dialogs.
     */
    private static DialogFragment shown(FragmentManager fragments, String tag)
    {
        assertTrue(Seed.waitFor(() -> fragments.findFragmentByTag(tag) != null));
        return (DialogFragment) fragments.findFragmentByTag(tag);
    }

    /**
     * Takes the next start recorded by the shadow application, so each call consumes one start. It
     * throws if nothing was started.
     */
    private static String started()
    {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    /** Opens the edit screen from the pencil of `position` on the change screen. */
    private static EditPlaylistActivity edit(ChangePlaylistActivity change, int position)
    {
        // The pencil reacts to touch, not click. The start intent must carry the row's index as
        // "position" before the edit screen is built from that same intent.
        Seed.touch(row(change, position).findViewById(R.id.btn_edit));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(position, intent.getIntExtra("position", -1));
        return Seed.open(EditPlaylistActivity.class, intent);
    }

    /** Hands the edit screen's result back to the change screen. */
    private static void returnTo(ChangePlaylistActivity change, Activity edit)
    {
        // The edit screen must already have called finish. Its result code and data are then
        // delivered to the change screen under an intent naming EditPlaylistActivity, built here
        // as the request.
        assertTrue(edit.isFinishing());
        shadowOf(change).receiveResult(new Intent(change, EditPlaylistActivity.class), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    @Test
    public void pickingAPlaylistSavesItAndReloadsAndALockBlocksAddAndEdit()
    {
        // Position 0 is saved as selected, so row 0 is the one that shows the check mark.
        Seed.saveAppInfo(Seed.expiry(30), 1, true, 0);
        ChangePlaylistActivity change = Seed.open(ChangePlaylistActivity.class, null);
        assertEquals(2, change.urlAdapter.getItemCount());
        assertEquals(View.VISIBLE, row(change, 0).findViewById(R.id.image_check).getVisibility());
        // Touching row 1 and then the select button saves index 1 and restarts the app through
        // SplashActivity. Each started() call below consumes exactly one of these starts.
        Seed.touch(row(change, 1));
        Seed.touch(change.selectLayout);
        assertEquals(1, prefs.getSharedPreferencePlaylistPosition());
        assertEquals(SplashActivity.class.getName(), started());
        Seed.touch(change.addButton);
        assertEquals(AddPlaylistActivity.class.getName(), started());

        // saveAppInfo returns the model it stored, so setting lock to 1 and storing it again
        // leaves a locked app info for the second change screen.
        AppInfoModel appInfo = Seed.saveAppInfo(Seed.expiry(30), 1, true, 0);
        appInfo.setLock(1);
        prefs.setSharedPreferenceAppInfo(appInfo);
        ChangePlaylistActivity locked = Seed.open(ChangePlaylistActivity.class, null);
        Seed.touch(locked.addButton);
        Seed.touch(row(locked, 0).findViewById(R.id.btn_edit));
        // Both the add tap and the pencil tap show the lock toast, which makes two toasts, and
        // neither starts an activity.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Your playlist is locked, please go to settings to unlock your playlist.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void addingChecksTheFormAndSavesTheReplysPlaylistThenRestarts() throws Exception
    {
        Seed.saveAppInfo(Seed.expiry(30), 1, true, 0);
        AddPlaylistActivity add = Seed.open(AddPlaylistActivity.class, null);
        // The add screen opens with FragmentAddM in frame_layout.
        FragmentAddM m3u = (FragmentAddM) add.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        // An empty form stops at the name check, which sets an error on the field and sends
        // nothing.
        Seed.touch(m3u.selectLayout);
        assertEquals("Please put name!", m3u.nameInput.getError().toString());
        m3u.nameInput.setText("Mine");
        // With a name and a URL on the test server, the submit goes on to the app's server, which
        // does not answer. The no_connection dialog therefore shows in the fragment's child
        // manager, not the activity's.
        m3u.urlInput.setText(Seed.server().url() + "/playlist.m3u");
        Seed.touch(m3u.selectLayout);
        DialogFragment failed = shown(m3u.getChildFragmentManager(), "no_connection");
        // Retry sends the request again. A new no_connection fragment, distinct from the first,
        // proves that the request was repeated and failed again.
        failed.getDialog().findViewById(R.id.btn_retry).performClick();
        assertTrue(Seed.waitFor(() -> m3u.getChildFragmentManager().findFragmentByTag("no_connection") != null
                && m3u.getChildFragmentManager().findFragmentByTag("no_connection") != failed));

        // The switch to FragmentAddXC is applied on the looper, so the test waits for it before
        // casting.
        add.addXcText.performClick();
        Seed.waitFor(() -> add.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof FragmentAddXC);
        FragmentAddXC xc = (FragmentAddXC) add.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        xc.nameInput.setText("Other");
        xc.portInput.setText(Seed.server().url());
        xc.usernameInput.setText(Seed.USER);
        xc.passwordInput.setText(Seed.PASS);
        // The success reply goes straight to the callback with code 1000. The playlist is appended
        // as the third entry, with the reply's id and the form's name and username.
        xc.OnGetResponseResult(reply("{'playlist_id':'9'}"), 1000);
        List<AppInfoModel.UrlModel> saved = prefs.getSharedPreferenceAppInfo().getResult();
        assertEquals(3, saved.size());
        assertEquals(List.of("9", "Other", "xc", Seed.USER), List.of(saved.get(2).getId(), saved.get(2).getName(), saved.get(2).getType(), saved.get(2).getUsername()));
        Dialog success = ShadowDialog.getLatestDialog();
        success.findViewById(R.id.btn_ok).performClick();
        // OK on the success dialog selects the new playlist: 3 entries minus 1 gives index 2. It
        // then restarts through SplashActivity and finishes the add screen.
        assertEquals(2, prefs.getSharedPreferencePlaylistPosition());
        assertEquals(SplashActivity.class.getName(), started());
        assertTrue(add.isFinishing());
    }

    @Test
    public void updatingTheChosenPlaylistReloadsIt() throws Exception
    {
        // Position 1, the type-general playlist, is selected, so editing it affects the running
        // selection.
        Seed.saveAppInfo(Seed.expiry(30), 1, true, 1);
        ChangePlaylistActivity change = Seed.open(ChangePlaylistActivity.class, null);
        EditPlaylistActivity edit = edit(change, 1);
        EditText name = edit.findViewById(R.id.et_name);
        // The form is filled from playlist 1, and the username field is hidden for this type.
        assertEquals("M3U", name.getText().toString());
        assertEquals(View.GONE, edit.findViewById(R.id.et_username).getVisibility());
        name.requestFocus();
        name.setText("Renamed");
        // Select sends the update, which gets no answer; its success reply is given below with
        // code 1000.
        Seed.touch(edit.findViewById(R.id.ly_select));
        shown(edit.getSupportFragmentManager(), "no_connection");

        edit.OnGetResponseResult(reply("{'playlist_id':'2'}"), 1000);
        // The change screen stores the new name at index 1. Because the edited playlist is the
        // selected one, the position stays 1 and the app restarts through SplashActivity.
        returnTo(change, edit);
        assertEquals("Renamed", prefs.getSharedPreferenceAppInfo().getResult().get(1).getName());
        assertEquals(1, prefs.getSharedPreferencePlaylistPosition());
        assertEquals(SplashActivity.class.getName(), started());
    }

    @Test
    public void deletingAPlaylistAboveTheChosenOneMovesTheSavedIndexAndRetrySendsTheDelete() throws Exception
    {
        // Playlist 1 is selected while playlist 0 is deleted, so the saved index has to move down.
        Seed.saveAppInfo(Seed.expiry(30), 1, true, 1);
        ChangePlaylistActivity change = Seed.open(ChangePlaylistActivity.class, null);
        EditPlaylistActivity edit = edit(change, 0);
        EditText name = edit.findViewById(R.id.et_name);
        // Playlist 0 is type xc, so the username field is shown and filled.
        assertEquals(Seed.USER, ((EditText) edit.findViewById(R.id.et_username)).getText().toString());
        Seed.touch(edit.findViewById(R.id.ly_delete));
        // Delete first asks in fragment_delete; OK sends the delete, which gets no answer.
        shown(edit.getSupportFragmentManager(), "fragment_delete").getDialog().findViewById(R.id.btn_ok).performClick();
        DialogFragment failed = shown(edit.getSupportFragmentManager(), "no_connection");
        // With the form emptied an update would stop at the name check; the retried delete is sent and fails again.
        name.setText("");
        // Retry is pressed on the first dialog, and the wait below needs a second, different one.
        failed.getDialog().findViewById(R.id.btn_retry).performClick();
        assertTrue(Seed.waitFor(() -> edit.getSupportFragmentManager().findFragmentByTag("no_connection") != null
                && edit.getSupportFragmentManager().findFragmentByTag("no_connection") != failed));
        assertNull(name.getError());

        // The delete's success reply is given with code 2000.
        edit.OnGetResponseResult(reply("{'status':'success'}"), 2000);
        returnTo(change, edit);
        // One playlist is left, and the saved index falls from 1 to 0, which is still the same
        // playlist. Since the selection did not change, no restart follows.
        assertEquals(1, change.urlAdapter.getItemCount());
        assertEquals(0, prefs.getSharedPreferencePlaylistPosition());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

/*
 * Lets the user edit or delete one saved playlist entry, chosen by the "position" extra, from the
 * app info kept in shared preferences. onCreate loads the list, fills the form and shows the
 * username and password fields only for entries whose type is "xc". Touches on the save area run
 * updatePlaylist, which checks the fields and posts an encoded request. Touches on the delete area
 * open a confirmation dialog, and confirming it runs sendDelete. OnGetResponseResult receives both
 * replies and tells them apart by request code. It writes the changed list back to preferences and
 * finishes with RESULT_OK and the position; a null reply opens a retry dialog instead.
 */
package com.pellatro.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragments.FragmentRemover;

import com.pellatro.android.R;
import com.pellatro.android.apps.Constants;
import com.pellatro.android.dlgFragments.ExitDlgFragment;
import com.pellatro.android.dlgFragments.NoConnectionDlgFragment;
import com.pellatro.android.helper.GetSharedInfo;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.AppInfoModel;
import com.pellatro.android.models.WordModels;
import com.pellatro.android.remote.GetDataRequest;
import com.pellatro.android.utils.Security;
import com.pellatro.android.utils.Utils;

import java.util.List;

import org.json.JSONObject;

public class EditPlaylistActivity extends AppCompatActivity implements View.OnTouchListener, GetDataRequest.OnGetResponseListener {
    private TextView txtName;
    private TextView str_playlist, str_url, str_select, str_delete, str_password, str_username;
    private EditText etName;
    private EditText etUrl;
    private EditText etPassword;
    private EditText etUsername;
    private ImageButton btnBack;
    private ConstraintLayout lySelect, lyDelete;
    private View viewSelect, viewDelete;
    private NoConnectionDlgFragment noConnectionDlg;
    /**
     * Becomes true once any of the four edit fields gains focus and is never reset; until then,
     * touches on the save area are ignored.
     */
    private boolean isEditText = false;
    private SharedPreferenceHelper sharedPreferenceHelper;
    private List<AppInfoModel.UrlModel> urlList;
    private AppInfoModel.UrlModel urlModel;
    private AppInfoModel appInfoModel;
    /**
     * Index into urlList of the entry being edited; it is read from the intent and handed back to
     * the caller in the result intent.
     */
    private int selectedPosition = 0;
    /**
     * Starts as an empty model and is replaced in onCreate by the stored word set, which supplies
     * the labels and the delete dialog texts.
     */
    WordModels words = new WordModels();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_playlist);
        Utils.FullScreenCall(this);
        initView();
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // Must run before urlList is read from this model further down.
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        words = GetSharedInfo.getWordModel(this);
        str_delete.setText(words.getDelete_playlist());
        txtName.setText(words.getStr_edit_playlist());
        str_playlist.setText(words.getPlaylist_name());
        str_url.setText(words.getEnter_m3u());
        str_select.setText(words.getStr_update_playlist());

        urlList = appInfoModel.getResult();
        // Defaults to 0 when the caller passes no position; urlList.get throws if the index is
        // outside the list.
        selectedPosition = getIntent().getIntExtra("position", 0);
        urlModel = urlList.get(selectedPosition);
        // The type test ignores case, so "XC" also shows the credential fields. The same test
        // decides whether credentials are required in updatePlaylist and whether they are copied
        // in the reply handler.
        if (urlModel.getType().equalsIgnoreCase("xc")) {
            str_password.setVisibility(View.VISIBLE);
            etPassword.setVisibility(View.VISIBLE);
            str_username.setVisibility(View.VISIBLE);
            etUsername.setVisibility(View.VISIBLE);
            etUsername.setText(urlModel.getUsername());
            etPassword.setText(urlModel.getPassword());
        } else {
            str_password.setVisibility(View.GONE);
            etPassword.setVisibility(View.GONE);
            str_username.setVisibility(View.GONE);
            etUsername.setVisibility(View.GONE);
        }

        etName.setText(urlModel.getName());
        etUrl.setText(urlModel.getUrl());

    }

    private void initView() {
        txtName = findViewById(R.id.txt_name);
        etName = findViewById(R.id.et_name);
        etUrl = findViewById(R.id.et_url);
        etPassword = findViewById(R.id.et_password);
        etUsername = findViewById(R.id.et_username);
        btnBack = findViewById(R.id.btn_back);
        str_url = findViewById(R.id.str_url);
        str_password = findViewById(R.id.str_password);
        str_username = findViewById(R.id.str_username);
        str_playlist = findViewById(R.id.str_playlist);
        str_select = findViewById(R.id.str_select);
        str_delete = findViewById(R.id.str_delete);

        lySelect = findViewById(R.id.ly_select);
        viewSelect = findViewById(R.id.view_hover);

        lyDelete = findViewById(R.id.ly_delete);
        viewDelete = findViewById(R.id.view_delete);

        // One touch listener serves all three controls, and onTouch tells them apart by view id.
        btnBack.setOnTouchListener(this);
        lySelect.setOnTouchListener(this);
        lyDelete.setOnTouchListener(this);

        // All four fields send focus changes to handleFocus, which is what enables the save area.
        etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                handleFocus(view, hasFocus);
            }
        });

        etUrl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                handleFocus(view, hasFocus);
            }
        });
        etUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                handleFocus(view, hasFocus);
            }
        });
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                handleFocus(view, hasFocus);
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Each branch returns true on ACTION_DOWN so the view keeps receiving the rest of the
        // gesture; the later ACTION_UP runs the action, and the method then returns false.
        switch (view.getId()) {
            case R.id.btn_back:
                // A cancelled gesture only clears the highlight and reaches break without
                // finishing the activity.
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    btnBack.setColorFilter(getResources().getColor(R.color.trans_parent));

                }

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    btnBack.setColorFilter(getResources().getColor(R.color.hover_color));
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    btnBack.setColorFilter(getResources().getColor(R.color.trans_parent));
                    finish();
                }
                break;

            case R.id.ly_select:
                // Until a field has had focus, the whole gesture is skipped and false is returned,
                // so neither the highlight nor the update happens.
                if (isEditText) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        viewSelect.setVisibility(View.GONE);
                    }
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        viewSelect.setVisibility(View.VISIBLE);
                        return true;
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        viewSelect.setVisibility(View.GONE);
                        updatePlaylist();
                    }
                }
                break;

            case R.id.ly_delete:

                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    viewDelete.setVisibility(View.GONE);
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    viewDelete.setVisibility(View.VISIBLE);
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    viewDelete.setVisibility(View.GONE);
                    deletePlaylist();
                }
                break;

        }
        return false;
    }

    private void deletePlaylist() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // If a dialog is already shown under this tag, the touch removes it instead of opening a
        // second one; the next touch opens it anew.
        Fragment frag = fm.findFragmentByTag("fragment_delete");
        if (frag != null) {
            FragmentRemover.removeFragmentWithBackStack(ft, frag, null);
            return;
        }
        // The title is the stored delete text with a question mark appended.
        ExitDlgFragment dialog = ExitDlgFragment.newInstance(words.getDelete_playlist()+ "?", words.getWant_delete_playlist());
        dialog.setOkButtonClickListener(new ExitDlgFragment.OkButtonClickListener() {
            @Override
            public void onOkClick() {
                // The dialog is closed before the request is sent; cancelling does nothing, and
                // the entry stays.
                dialog.dismiss();
                sendDelete();
            }

            @Override
            public void onCancelClick() {
            }
        });
        dialog.show(fm, "fragment_delete");
    }

    private void sendDelete() {
        // The payload holds only the device MAC from preferences and the entry id. It is wrapped
        // as JSON and posted to the delete URL under the delete request code, which
        // OnGetResponseResult uses to pick its branch.
        String data = Security.getDeleteData(sharedPreferenceHelper.getSharedPreferenceMacAddress(), urlModel.getId());
        GetDataRequest getDataRequest = new GetDataRequest(EditPlaylistActivity.this, Constants.delete_request_code);
        JSONObject postData = Security.getJsonData(data);
        getDataRequest.getResponse(postData, Constants.delete_url);
        getDataRequest.setOnGetResponseListener(EditPlaylistActivity.this);
    }

    private void updatePlaylist() {
        // Checks run in field order and stop at the first empty field, marking it with an error.
        // Emptiness is tested on the raw text, while the values sent are trimmed.
        if (etName.getText().toString().isEmpty()) {
            etName.setError("please put name!");
            return;
        }
        if (etUrl.getText().toString().isEmpty()) {
            etUrl.setError("please put url!");
            return;
        }

        // Credentials are required only for "xc" entries.
        if (urlModel.getType().equalsIgnoreCase("xc")) {
            if (etUsername.getText().toString().isEmpty()) {
                etUsername.setError("please put username!");
                return;
            }
            if (etPassword.getText().toString().isEmpty()) {
                etPassword.setError("please put password!");
                return;
            }
        }

        // The existing id is sent along with the new values, under the create request code and
        // URL.
        String data = Security.getAddData(sharedPreferenceHelper.getSharedPreferenceMacAddress(), urlModel.getId(), etName.getText().toString().trim(), etUrl.getText().toString().trim(), urlModel.getType(), etUsername.getText().toString().trim(), etPassword.getText().toString().trim());
        GetDataRequest getDataRequest = new GetDataRequest(this, Constants.create_request_code);
        JSONObject postData = Security.getJsonData(data);
        getDataRequest.getResponse(postData, Constants.create_url);
        getDataRequest.setOnGetResponseListener(this);
    }

    @Override
    public void OnGetResponseResult(JSONObject response, int requestCode) {
        // A reply without a "data" key is ignored, and the screen stays open.
        if (response != null) {
            if (response.has("data")) {
                // Update branch. The entry at the same position is replaced by a new model that
                // takes its id from "playlist_id" in the decoded reply. The model is then saved to
                // preferences, and the activity closes with RESULT_OK and the edited position.
                if (requestCode == Constants.create_request_code) {
                    try {
                        String responseString = Security.getDecodedString(response.getString("data"));
                        try {
                            JSONObject result = new JSONObject(responseString);
                            AppInfoModel.UrlModel url = new AppInfoModel.UrlModel();
                            // A missing "playlist_id" or a reply that is not JSON ends in the
                            // inner catch, which only logs, so nothing is saved and the activity
                            // stays open.
                            url.setId(result.getString("playlist_id"));
                            url.setName(etName.getText().toString().trim());
                            url.setUrl(etUrl.getText().toString().trim());
                            if (urlModel.getType().equalsIgnoreCase("xc")) {
                                url.setUsername(etUsername.getText().toString().trim());
                                url.setPassword(etPassword.getText().toString().trim());
                            }
                            url.setType(urlModel.getType());
                            // Replacing at the same index keeps the list order, so the returned
                            // position still points at the edited entry.
                            urlList.set(selectedPosition, url);
                            appInfoModel.setResult(urlList);
                            sharedPreferenceHelper.setSharedPreferenceAppInfo(appInfoModel);
                            setResult(Activity.RESULT_OK, new Intent().putExtra("position", selectedPosition));
                            finish();
                        } catch (Exception e) {
                            Log.e("finish_error", "error");
                        }

                    } catch (Exception e) {
                        Log.e("error", "error");
                    }
                } else {
                    // Delete branch: the decoded reply is only logged. An exception before the
                    // removal is swallowed without a message and leaves the list unchanged and the
                    // screen open.
                    try {
                        String responseString = Security.getDecodedString(response.getString("data"));
                        Log.e("responseString", responseString);
                        // Removes by object, not by index; the returned position is the deleted
                        // entry's former index.
                        urlList.remove(urlModel);
                        appInfoModel.setResult(urlList);
                        sharedPreferenceHelper.setSharedPreferenceAppInfo(appInfoModel);
                        Intent intent = new Intent();
                        intent.putExtra("position", selectedPosition);
                        setResult(Activity.RESULT_OK, intent);
                        finish();

                    } catch (Exception e) {

                    }

                }
            }


        } else {
            // A null response is treated as a lost connection; the request code goes to the dialog
            // so retry can repeat the same kind of request.
            showNoConnectionDlgFragment(requestCode);
        }
    }

    private void showNoConnectionDlgFragment(int requestCode) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The same toggle as in deletePlaylist: an existing dialog is removed rather than shown
        // twice.
        Fragment frag = fm.findFragmentByTag("no_connection");
        if (frag != null) {
            FragmentRemover.removeFragmentWithBackStack(ft, frag, null);
            return;
        }

        noConnectionDlg = NoConnectionDlgFragment.newInstance(this);
        noConnectionDlg.setOnRetryClickListener(new NoConnectionDlgFragment.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry sends the failed request again: 1000 an update, 2000 a delete.
                if (requestCode == Constants.create_request_code) updatePlaylist(); else sendDelete();
            }
        });

        noConnectionDlg.show(fm, "no_connection");
    }

    /**
     * Only gaining focus counts, and losing focus leaves isEditText true. Hiding the highlight
     * clears any pressed look left on the save area.
     */
    private void handleFocus(View view, boolean hasFocus) {
        if (hasFocus) {
            isEditText = true;
            viewSelect.setVisibility(View.GONE);
        }
    }

    /**
     * Static forwarder to the private focus handler for callers that hold an activity reference;
     * the three methods below do the same for the other fields.
     */
    public static void handleNameFocus(EditPlaylistActivity activity, View view, boolean hasFocus) {
        activity.handleFocus(view, hasFocus);
    }

    public static void handleUrlFocus(EditPlaylistActivity activity, View view, boolean hasFocus) {
        activity.handleFocus(view, hasFocus);
    }

    public static void handleUsernameFocus(EditPlaylistActivity activity, View view, boolean hasFocus) {
        activity.handleFocus(view, hasFocus);
    }

    public static void handlePasswordFocus(EditPlaylistActivity activity, View view, boolean hasFocus) {
        activity.handleFocus(view, hasFocus);
    }
}

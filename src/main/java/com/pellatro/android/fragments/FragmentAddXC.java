/*
 * Adds a playlist of type "xc" from a name, a URL, a username and a password. Releasing the select
 * layout checks that all four fields hold text, then sends an encoded request built from the
 * stored MAC address and the trimmed inputs to Constants.create_url. A reply carrying data is
 * decoded for its playlist_id, and a UrlModel built from that id and the current inputs is
 * appended to the stored AppInfoModel and saved, then a success dialog appears. A null reply opens
 * a no-connection dialog with a retry. Holding the eye button shows the password as plain text
 * until the press ends.
 */
package com.pellatro.android.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragments.FragmentRemover;

import com.pellatro.android.R;
import com.pellatro.android.activities.SplashActivity;
import com.pellatro.android.apps.Constants;
import com.pellatro.android.dialog.SuccessDlg;
import com.pellatro.android.dlgFragments.NoConnectionDlgFragment;
import com.pellatro.android.helper.GetSharedInfo;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.AppInfoModel;
import com.pellatro.android.models.WordModels;
import com.pellatro.android.remote.GetDataRequest;
import com.pellatro.android.utils.Security;

import java.util.List;

import org.json.JSONObject;

public class FragmentAddXC extends MyFragment implements GetDataRequest.OnGetResponseListener {
    /**
     * Read from shared preferences in onCreateView. urlList is appInfo.getResult() and gains the
     * new playlist on success.
     */
    public AppInfoModel appInfo;
    public List<AppInfoModel.UrlModel> urlList;
    public TextView playlistTitle;
    public TextView portLabel;
    public TextView usernameLabel;
    public TextView passwordLabel;
    public EditText nameInput;
    public EditText portInput;
    public EditText usernameInput;
    public EditText passwordInput;
    public ConstraintLayout selectLayout;
    public ImageButton eyeButton;
    public View hoverView;
    public WordModels wordModels = new WordModels();
    public TextView selectLabel;
    public SharedPreferenceHelper sharedPreferenceHelper;
    public NoConnectionDlgFragment noConnectionDlg;

    public FragmentAddXC() {
        // Required empty public constructor
    }

    /**
     * Fields are checked in the order name, URL, username, password, and only the first empty one
     * gets an error. All four must hold text before a request is sent.
     */
    private void addPlaylist() {
        if (nameInput.getText().toString().isEmpty())
            nameInput.setError("Please put name!");
        else if (portInput.getText().toString().isEmpty())
            portInput.setError("Please  put url!");
        else if (usernameInput.getText().toString().isEmpty())
            usernameInput.setError("Please put username!");
        else if (passwordInput.getText().toString().isEmpty())
            passwordInput.setError("Please put password!");
        else {
            String mac_address = sharedPreferenceHelper.getSharedPreferenceMacAddress();
            // The URL text from portInput takes the same argument position the m3u screen fills
            // with its URL. It is followed by type "xc", the trimmed username and the trimmed
            // password.
            String keyData = Security.getAddData(mac_address, "", nameInput.getText().toString().trim(), portInput.getText().toString().trim(), "xc", usernameInput.getText().toString().trim(), passwordInput.getText().toString().trim());
            JSONObject requestObject = Security.getJsonData(keyData);
            // A new request is built on each call, so each add or retry sends its own request to
            // Constants.create_url.
            GetDataRequest getDataRequest = new GetDataRequest(getContext(), Constants.create_request_code);
            getDataRequest.getResponse(requestObject,Constants.create_url);
            getDataRequest.setOnGetResponseListener(this);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(View v) {

        playlistTitle = v.findViewById(R.id.str_playlist);
        portLabel = v.findViewById(R.id.str_port);
        usernameLabel = v.findViewById(R.id.str_username);
        passwordLabel = v.findViewById(R.id.str_password);
        TextView autoEpgLabel = v.findViewById(R.id.str_auto_epg);
        TextView autoEveryLabel = v.findViewById(R.id.str_auto_every);
        TextView formatLabel = v.findViewById(R.id.str_format);
        TextView bufferLabel = v.findViewById(R.id.txt_buffer);

        selectLabel = v.findViewById(R.id.str_select);

        nameInput = v.findViewById(R.id.et_name);
        portInput = v.findViewById(R.id.et_port);
        usernameInput = v.findViewById(R.id.et_username);
        passwordInput = v.findViewById(R.id.et_password);

        ConstraintLayout autoEpgLayout = v.findViewById(R.id.ly_auto_epg);
        ConstraintLayout autoEveryLayout = v.findViewById(R.id.ly_auto_every);
        ConstraintLayout formatLayout = v.findViewById(R.id.ly_format);
        selectLayout = v.findViewById(R.id.ly_select);

        eyeButton = v.findViewById(R.id.btn_eye);
        ImageButton removeButton = v.findViewById(R.id.btn_remove);
        ImageButton addButton = v.findViewById(R.id.btn_add);
        hoverView = v.findViewById(R.id.view_hover);

        // Both handlers react to press and release separately, rather than to a single click.
        selectLayout.setOnTouchListener(this::onSelectTouch);
        eyeButton.setOnTouchListener(this::onEyeTouch);

    }

    // Shows the hover overlay while pressed and adds the playlist on release
    private boolean onSelectTouch(View v, MotionEvent event) {
        // Cancel hides the overlay without adding, while release hides it and then adds.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            hoverView.setVisibility(View.GONE);
        }
        // Consuming ACTION_DOWN keeps the gesture with this listener, so ACTION_UP arrives here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hoverView.setVisibility(View.VISIBLE);
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hoverView.setVisibility(View.GONE);
            addPlaylist();
        }
        return false;
    }

    // Reveals the password while the eye button is held down
    private boolean onEyeTouch(View v, MotionEvent event) {

        // Cancel and release both restore the password input type and the transparent tint, so the
        // password is hidden again however the press ends.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            eyeButton.setColorFilter(getResources().getColor(R.color.trans_parent));
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // While pressed, the input shows plain text and the button takes the hover tint. Returning
        // true keeps the rest of the gesture coming to this listener.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            eyeButton.setColorFilter(getResources().getColor(R.color.hover_color));
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
            // After the input type changes, the cursor is placed after the last character, for
            // example at index 8 for an eight-character password.
            passwordInput.setSelection(passwordInput.getText().length());
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            eyeButton.setColorFilter(getResources().getColor(R.color.trans_parent));
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        return false;
    }

    private void showNoConnectionDlgFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // An attached no_connection dialog is passed to FragmentRemover and nothing new is shown
        // on that call. Otherwise a new dialog is shown whose retry calls addPlaylist.
        Fragment fragment = fragmentManager.findFragmentByTag("no_connection");
        if (fragment != null) {
            FragmentRemover.removeFragmentWithBackStack(fragmentTransaction, fragment, null);
            return;
        }
        noConnectionDlg = NoConnectionDlgFragment.newInstance(getContext());
        noConnectionDlg.setOnRetryClickListener(this::addPlaylist);
        noConnectionDlg.show(fragmentManager, "no_connection");
    }

    private void showSuccessDlg() {
        SuccessDlg successDlg = new SuccessDlg(getContext(), "", new SuccessDlg.OkButtonClickListener() {
            @Override
            public void onOkClick() {
                // The saved position is the last index, which is the playlist just added: one
                // existing entry plus the new one gives size 2 and position 1.
                sharedPreferenceHelper.setSharedPreferencePlaylistPosition(urlList.size() - 1);
                // OK restarts through SplashActivity and finishes this activity; cancel only
                // finishes it.
                Intent intent = new Intent(getContext(), SplashActivity.class);
                startActivity(intent);
                getActivity().finish();
            }

            @Override
            public void onCancelClick() {
                sharedPreferenceHelper.setSharedPreferencePlaylistPosition(urlList.size() - 1);
                getActivity().finish();

            }
        });
        successDlg.show();
    }

    @Override
    public void OnGetResponseResult(JSONObject response, int requestCode) {
        // Null means no connection and opens the retry dialog. A reply lacking data is ignored
        // without any message.
        if (response != null) {
            if (response.has("data")) {
                try {
                    // The data field is decoded by Security.getDecodedString and parsed as JSON,
                    // and only playlist_id is taken from it.
                    String responseString = Security.getDecodedString(response.getString("data"));
                    Log.e("responseString", responseString);
                    JSONObject responseObject = new JSONObject(responseString);
                    AppInfoModel.UrlModel urlModel = new AppInfoModel.UrlModel();
                    urlModel.setId(responseObject.getString("playlist_id"));
                    // Name, URL, username and password are reread from the inputs when the reply
                    // arrives, all trimmed, and stored with type "xc".
                    urlModel.setName(nameInput.getText().toString().trim());
                    urlModel.setUrl(portInput.getText().toString().trim());
                    urlModel.setUsername(usernameInput.getText().toString().trim());
                    urlModel.setPassword(passwordInput.getText().toString().trim());
                    urlModel.setType("xc");

                    urlList.add(urlModel);
                    // urlList is set on appInfo again before the whole AppInfoModel is written
                    // back to preferences, and then the success dialog follows.
                    appInfo.setResult(urlList);
                    sharedPreferenceHelper.setSharedPreferenceAppInfo(appInfo);
                    showSuccessDlg();
                } catch (Exception ex) {
                }
            }

        } else
            showNoConnectionDlgFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addxc, container, false);
        // Preferences and the word model are loaded before initView here, so the helper and labels
        // exist by the time the view is wired.
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        appInfo = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        urlList = appInfo.getResult();
        wordModels = GetSharedInfo.getWordModel(getContext());
        initView(view);

        // Label text comes from the stored word model, set after the views are found.
        selectLabel.setText(wordModels.getAdd_playlist());
        playlistTitle.setText(wordModels.getPlaylist_name());
        portLabel.setText(wordModels.getPort());
        usernameLabel.setText(wordModels.getUser_name());
        passwordLabel.setText(wordModels.getPassword());
        return view;
    }

    /**
     * Static forwarder to the private select handler for the given fragment.
     */
    public static boolean onSelectTouch(FragmentAddXC fragment, View v, MotionEvent event) {
        return fragment.onSelectTouch(v, event);
    }

    /**
     * Static forwarder to the private eye-button handler for the given fragment.
     */
    public static boolean onEyeTouch(FragmentAddXC fragment, View v, MotionEvent event) {
        return fragment.onEyeTouch(v, event);
    }
}

/*
 * Adds a playlist from a name and an m3u URL. Releasing the select layout validates both fields,
 * builds an encoded request from the stored MAC address and the trimmed inputs, and sends it to
 * Constants.create_url. The reply comes back through OnGetResponseResult. A reply with data has
 * its playlist_id paired with the current input text in a new UrlModel of type "general", which is
 * appended to the stored AppInfoModel and saved, and then a success dialog appears. A null reply
 * opens a no-connection dialog whose retry runs addPlaylist again.
 */
package com.pellatro.android.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

public class FragmentAddM extends MyFragment implements GetDataRequest.OnGetResponseListener {

    public TextView playlistTitle;
    public TextView urlLabel;
    public TextView selectLabel;
    public EditText nameInput;
    public EditText urlInput;
    public ConstraintLayout selectLayout;
    public View hoverView;
    /**
     * Both are loaded in onCreateView. urlList starts as appInfo.getResult() and grows by one
     * entry for each playlist the server accepts.
     */
    public AppInfoModel appInfo;
    public List<AppInfoModel.UrlModel> urlList;
    public WordModels wordModels = new WordModels();
    public SharedPreferenceHelper sharedPreferenceHelper;
    public NoConnectionDlgFragment noConnectionDlg;

    public FragmentAddM() {
    }

    /**
     * Name is checked before URL, so only the first empty field is flagged, and no request is sent
     * until both hold text.
     */
    private void addPlaylist() {
        if (nameInput.getText().toString().isEmpty())
            nameInput.setError("Please put name!");
        else if (urlInput.getText().toString().isEmpty())
            urlInput.setError("Please put m3u url");
        else {
            String mac_address = sharedPreferenceHelper.getSharedPreferenceMacAddress();
            // The type "general" sent here is the same type stored on the UrlModel built from the
            // reply.
            String keyData = Security.getAddData(mac_address, "", nameInput.getText().toString().trim(), urlInput.getText().toString().trim(), "general", "", "");
            JSONObject requestObject = Security.getJsonData(keyData);
            // create_request_code is passed back as requestCode to OnGetResponseResult, which does
            // not branch on it.
            GetDataRequest getDataRequest = new GetDataRequest(getContext(), Constants.create_request_code);
            getDataRequest.getResponse(requestObject,Constants.create_url);
            getDataRequest.setOnGetResponseListener(this);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(View v) {

        playlistTitle = v.findViewById(R.id.str_playlist);
        urlLabel = v.findViewById(R.id.str_url);
        nameInput = v.findViewById(R.id.et_name);
        urlInput = v.findViewById(R.id.et_url);
        selectLayout = v.findViewById(R.id.ly_select);
        selectLabel = v.findViewById(R.id.str_select);
        hoverView = v.findViewById(R.id.view_hover);

        selectLayout.setOnTouchListener(this::onLayoutTouch);

    }

    // Shows the hover overlay while pressed and adds the playlist on release
    private boolean onLayoutTouch(View v, MotionEvent event) {
        // A cancelled press only hides the overlay, so no playlist is added.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            hoverView.setVisibility(View.GONE);
        }
        // Returning true on ACTION_DOWN takes the gesture, which lets the later ACTION_UP reach
        // this listener and trigger the add.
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

    private void showNoConnectionDlgFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // If a dialog tagged no_connection is already attached, it is handed to FragmentRemover
        // and the method returns, so that call shows no new dialog.
        Fragment fragment = fragmentManager.findFragmentByTag("no_connection");
        if (fragment != null) {
            FragmentRemover.removeFragmentWithBackStack(fragmentTransaction, fragment, null);
            return;
        }
        noConnectionDlg = NoConnectionDlgFragment.newInstance(getContext());
        // Retry reruns addPlaylist, which validates and reads the inputs again and sends a new
        // request.
        noConnectionDlg.setOnRetryClickListener(this::addPlaylist);
        noConnectionDlg.show(fragmentManager, "no_connection");
    }

    private void showSuccessDlg() {
        SuccessDlg successDlg = new SuccessDlg(getContext(), "", new SuccessDlg.OkButtonClickListener() {
            @Override
            public void onOkClick() {
                // Stores the index of the entry just appended. With two saved playlists, the add
                // makes the size 3, so position 2 is saved.
                sharedPreferenceHelper.setSharedPreferencePlaylistPosition(urlList.size() - 1);
                // OK relaunches SplashActivity before finishing this activity; cancel below only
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
        // A null response is treated as no connection. A response without a data key shows an
        // error toast instead.
        if (response != null) {
            if (response.has("data")) {
                try {
                    String responseString = Security.getDecodedString(response.getString("data"));
                    JSONObject responseObject = new JSONObject(responseString);
                    AppInfoModel.UrlModel urlModel = new AppInfoModel.UrlModel();
                    // Only the id comes from the decoded reply. Name and URL are read from the
                    // inputs again here, so their text at reply time is what gets saved.
                    urlModel.setId(responseObject.getString("playlist_id"));
                    urlModel.setName(nameInput.getText().toString().trim());
                    urlModel.setUrl(urlInput.getText().toString().trim());
                    urlModel.setType("general");
                    urlList.add(urlModel);
                    // The list is set back on appInfo before saving, so the persisted AppInfoModel
                    // carries the new playlist that the success dialog's position points to.
                    appInfo.setResult(urlList);
                    sharedPreferenceHelper.setSharedPreferenceAppInfo(appInfo);
                    showSuccessDlg();
                } catch (Exception ex) {
                }
            } else
                Toast.makeText(getContext(), "Something error!", Toast.LENGTH_SHORT).show();


        } else
            showNoConnectionDlgFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addm, container, false);
        // initView attaches the touch listener before sharedPreferenceHelper is created. The
        // listener only reaches the helper on a later touch, after this method has returned.
        initView(view);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        appInfo = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        urlList = appInfo.getResult();
        wordModels = GetSharedInfo.getWordModel(getContext());

        selectLabel.setText(wordModels.getAdd_playlist());
        playlistTitle.setText(wordModels.getPlaylist_name());
        urlLabel.setText(wordModels.getEnter_m3u());
        return view;
    }

    /**
     * Static entry point that forwards to the private touch handler of the given fragment.
     */
    public static boolean onLayoutTouch(FragmentAddM fragment, View v, MotionEvent event) {
        return fragment.onLayoutTouch(v, event);
    }
}

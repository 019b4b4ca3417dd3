/*
 * Shows a full-screen dialog with a live stream's frame size and the title and description of its
 * current short-EPG entry. newInstance stores the stream id and size on a new instance.
 * onCreateView binds the views, creates the preference helper, writes the frame text and starts an
 * asynchronous EPG request. Each outcome of that request ends in showEpgInfo, which fills the text
 * views. A tap anywhere on the container or a Back key press closes the dialog.
 */
package com.pellatro.android.dlgFragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pellatro.android.R;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.CatchUpEpg;
import com.pellatro.android.models.CatchUpEpgResponse;
import com.pellatro.android.remote.RetroClass;
import com.pellatro.android.utils.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveAboutDlgFragment extends MyDlgFragment {

    public TextView txt_frame;

    public TextView txt_description;

    public TextView txt_name;

    /**
     * Defaults that newInstance overwrites; onCreateView shows them as "1920x1080" when they are
     * kept.
     */
    public int width = 1920;
    public int height = 1080;
    public String stream_id;
    public SharedPreferenceHelper sharedPreferenceHelper;

    public static LiveAboutDlgFragment newInstance(String stream_id, int width, int height, int is_mag) {
        LiveAboutDlgFragment dlgFrag = new LiveAboutDlgFragment();
        dlgFrag.stream_id = stream_id;
        dlgFrag.width = width;
        dlgFrag.height = height;
        return dlgFrag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        initView(view);
        // Must exist before getShortEpg runs, because that call reads the server URL, username and
        // password from it.
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        // Width 1280 and height 720 give the text "1280x720".
        txt_frame.setText(String.format("%dx%d", width, height));
        getShortEpg();
        // Key events go to dismissOnBackKey, which consumes only the down press of Back.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> dismissOnBackKey(dialog, keyCode, event));

        return view;
    }

    private void initView(View view) {
        txt_name = view.findViewById(R.id.txt_name);
        txt_description = view.findViewById(R.id.txt_description);
        txt_frame = view.findViewById(R.id.txt_frame);
        view.findViewById(R.id.fullContainer).setOnClickListener(v -> dismiss());
    }

    /**
     * The request is queued, and its reply arrives later through the Retrofit callback. An empty
     * body, a null or empty listing, a network failure and an exception thrown while building the
     * call all lead to showEpgInfo(null). The text views therefore always end up with a value.
     */
    private void getShortEpg() {
        try {
            RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).get_short_epg(sharedPreferenceHelper.getSharedPreferenceUsername(),
                    sharedPreferenceHelper.getSharedPreferencePassword(),
                    stream_id).enqueue(new Callback<CatchUpEpgResponse>() {
                @Override
                public void onResponse(@NonNull Call<CatchUpEpgResponse> call, @NonNull Response<CatchUpEpgResponse> response) {
                    if (response.body() == null || response.body().getEpg_listings() == null || response.body().getEpg_listings().size() <= 0) {
                        showEpgInfo(null);
                    } else {
                        showEpgInfo(response.body().getEpg_listings());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<CatchUpEpgResponse> call, @NonNull Throwable t) {
                    showEpgInfo(null);
                }
            });
        } catch (Exception e) {
            showEpgInfo(null);
        }
    }

    /**
     * A null list puts the no_information string in both fields. Otherwise only the first entry is
     * read, and its title and description go through Utils.decode64String. Callers pass null
     * rather than an empty list, so get(0) is only reached with at least one entry.
     */
    private void showEpgInfo(List<CatchUpEpg> catchUpEpgList) {
        if (catchUpEpgList == null) {
            txt_name.setText(R.string.no_information);
            txt_description.setText(R.string.no_information);
        } else {
            txt_name.setText(Utils.decode64String(catchUpEpgList.get(0).getTitle()));
            txt_description.setText(Utils.decode64String(catchUpEpgList.get(0).getDescription()));
        }
    }

    /**
     * Returns true only for ACTION_DOWN of KEYCODE_BACK, after dismissing. The matching up event
     * and every other key return false and are handled normally.
     */
    private boolean dismissOnBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
        }
        return false;
    }

    /**
     * Static entry points let other classes reach these private methods and dismiss().
     */
    public static void dismissOnClick(LiveAboutDlgFragment fragment, View v) {
        fragment.dismiss();
    }

    /**
     * Gives the same result as the instance method: true only for the down press of Back.
     */
    public static boolean dismissOnBackKey(LiveAboutDlgFragment fragment, DialogInterface dialog, int keyCode, KeyEvent event) {
        return fragment.dismissOnBackKey(dialog, keyCode, event);
    }
}

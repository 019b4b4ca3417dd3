/*
 * Shows a settings screen with a back button and three rows, for the live, video and series
 * categories, each of which opens the hide-category dialog for its content type. A single onTouch
 * method serves all four views and dispatches on the view id. It highlights a view while pressed
 * and acts only on release.
 */
package com.pellatro.android.activities;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pellatro.android.R;
import com.pellatro.android.apps.Constants;
import com.pellatro.android.dlgFragments.HideCategoryDlgFragment;
import com.pellatro.android.helper.GetSharedInfo;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.WordModels;
import com.pellatro.android.utils.Utils;

import app.fragments.FragmentRemover;

/**
 * Registers itself as the touch listener of every interactive view, so onTouch must have a case
 * for each id set up in initView.
 */
public class HideCategoryActivity extends AppCompatActivity implements View.OnTouchListener {

    public ImageButton backButton;
    public ConstraintLayout liveLayout;
    public ConstraintLayout vodLayout;
    public ConstraintLayout seriesLayout;
    public TextView nameText;
    public TextView liveText;
    public TextView vodText;
    public TextView seriesText;
    public View liveView;
    public View vodView;
    public View seriesView;

    public WordModels wordModels = new WordModels();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_category);
        Utils.FullScreenCall(this);

        new SharedPreferenceHelper(this);
        wordModels = GetSharedInfo.getWordModel(this);

        // initView must run before the labels are set, because it assigns the TextView fields used
        // below.
        initView();

        nameText.setText(wordModels.getHide_category());
        liveText.setText(wordModels.getHide_live_category());
        vodText.setText(wordModels.getHide_vod_category());
        seriesText.setText(wordModels.getHide_series_category());
    }

    /**
     * Binds the views and attaches this activity as their touch listener; any view added here
     * needs a matching case in onTouch.
     */
    private void initView() {
        backButton = findViewById(R.id.btn_back);
        liveLayout = findViewById(R.id.ly_live);
        vodLayout = findViewById(R.id.ly_vod);
        seriesLayout = findViewById(R.id.ly_series);
        nameText = findViewById(R.id.txt_name);
        liveText = findViewById(R.id.str_live);
        vodText = findViewById(R.id.str_vod);
        seriesText = findViewById(R.id.str_series);
        liveView = findViewById(R.id.view_live);
        vodView = findViewById(R.id.view_vod);
        seriesView = findViewById(R.id.view_series);

        backButton.setOnTouchListener(this);
        liveLayout.setOnTouchListener(this);
        vodLayout.setOnTouchListener(this);
        seriesLayout.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each case highlights on ACTION_DOWN and returns true to receive the rest of the gesture.
        // It clears the highlight on CANCEL or UP and acts only on UP. All other actions break out
        // and return false.
        switch (v.getId()) {
            case R.id.btn_back:
                if (event.getAction() == MotionEvent.ACTION_CANCEL)
                    backButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    backButton.setColorFilter(getResources().getColor(R.color.hover_color));
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    backButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                    // Releasing the back button closes this screen.
                    finish();
                }
                break;
            case R.id.ly_live:
                if (event.getAction() == MotionEvent.ACTION_CANCEL)
                    liveView.setVisibility(View.GONE);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    liveView.setVisibility(View.VISIBLE);
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    liveView.setVisibility(View.GONE);
                    // Each row passes its own type constant, which HideCategoryDlgFragment
                    // receives through newInstance.
                    showHideCategoryDlgFragment(Constants.CHANNEL_TYPE);
                }
                break;
            case R.id.ly_vod:
                if (event.getAction() == MotionEvent.ACTION_CANCEL)
                    vodView.setVisibility(View.GONE);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    vodView.setVisibility(View.VISIBLE);
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    vodView.setVisibility(View.GONE);
                    showHideCategoryDlgFragment(Constants.VIDEO_TYPE);
                }
                break;
            case R.id.ly_series:
                if (event.getAction() == MotionEvent.ACTION_CANCEL)
                    seriesView.setVisibility(View.GONE);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    seriesView.setVisibility(View.VISIBLE);
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    seriesView.setVisibility(View.GONE);
                    showHideCategoryDlgFragment(Constants.SERIES_TYPE);
                }
                break;
        }
        return false;
    }

    /**
     * If a dialog tagged hide_group is already attached, it is passed to FragmentRemover and no
     * new dialog is created. A second row tap therefore never shows two dialogs at once, and the
     * type from that tap is not shown.
     */
    private void showHideCategoryDlgFragment(int type) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment fragment = fragmentManager.findFragmentByTag("hide_group");

        if (fragment != null) {
            FragmentRemover.removeFragmentWithBackStack(fragmentTransaction, fragment, null);
        } else {
            HideCategoryDlgFragment hideCategoryDlgFragment = HideCategoryDlgFragment.newInstance(this, type);
            hideCategoryDlgFragment.show(fragmentManager, "hide_group");
        }
    }
}

/*
 * Shows a privacy-policy screen whose title comes from the stored WordModels. A touch listener
 * drives the back button: it tints on press, clears the tint on cancel or release, and closes the
 * screen on release.
 */
package com.pellatro.android.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pellatro.android.R;
import com.pellatro.android.helper.GetSharedInfo;
import com.pellatro.android.models.WordModels;
import com.pellatro.android.utils.Utils;

public class PrivacyActivity extends AppCompatActivity {

    public ImageButton btnBack;
    public WordModels words;

    /**
     * Returning true on ACTION_DOWN is what makes the view receive the later UP event.
     * ACTION_CANCEL only clears the tint and does not close the screen. UP finishes the activity
     * and returns false.
     */
    private boolean handleBackTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            btnBack.setColorFilter(getResources().getColor(R.color.trans_parent));
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            btnBack.setColorFilter(getResources().getColor(R.color.hover_color));
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            btnBack.setColorFilter(getResources().getColor(R.color.trans_parent));
            finish();
        }
        return false;
    }

    /**
     * A touch listener replaces a click listener here, and that is why the
     * ClickableViewAccessibility lint is suppressed.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        Utils.FullScreenCall(this);
        words = GetSharedInfo.getWordModel(this);

        btnBack = findViewById(R.id.btn_back);
        TextView txtName = findViewById(R.id.txt_name);
        txtName.setText(words.getPrivacy_policy());

        btnBack.setOnTouchListener(this::handleBackTouch);
    }

    /**
     * Static wrapper that forwards to the instance handler.
     */
    public static boolean handleBackTouch(PrivacyActivity activity, View view, MotionEvent event) {
        return activity.handleBackTouch(view, event);
    }
}

/*
 * Shows a terms screen with a single agree button and, when the button is released, sends the user
 * to SplashActivity or ExampleActivity depending on the stored app info. onCreate reads the expiry
 * date once into expiredTime, and handleAgreeTouch compares it with the current time at the moment
 * of release.
 */
package com.pellatro.android.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellatro.android.R;
import com.pellatro.android.helper.GetSharedInfo;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.AppInfoModel;
import com.pellatro.android.models.WordModels;
import com.pellatro.android.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FirstTermsActivity extends AppCompatActivity {

    /**
     * Epoch milliseconds of the stored expiry day; it is 0 when the date is missing or cannot be
     * parsed, and the release check treats 0 as expired.
     */
    public long expiredTime = 0;
    public ConstraintLayout agreeLayout;
    public View hoverView;
    public TextView nameText;
    public TextView selectText;
    public WordModels wordModels = new WordModels();
    public AppInfoModel appInfo;
    public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_terms);
        Utils.FullScreenCall(this);

        agreeLayout = findViewById(R.id.ly_agree);
        hoverView = findViewById(R.id.view_hover);
        nameText = findViewById(R.id.txt_name);
        selectText = findViewById(R.id.str_select);

        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfo = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        wordModels = GetSharedInfo.getWordModel(this);

        selectText.setText(wordModels.getAgree());
        nameText.setText(wordModels.getTerms_conditions());

        try {
            expiredTime = simpleDateFormat.parse(appInfo.getExpiredDate()).getTime();
        } catch (Exception e) {
            expiredTime = 0;
        }
        agreeLayout.setOnTouchListener((v, event) -> handleAgreeTouch(v, event));
    }

    /**
     * Returning true on ACTION_DOWN claims the gesture so that the release comes back here. Splash
     * is chosen only when the app info result list is non-empty and the expiry is still ahead. For
     * example, an empty list, or a parse failure that left 0, goes to ExampleActivity. Either way
     * this activity finishes, so pressing back does not return to the terms.
     */
    private boolean handleAgreeTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_CANCEL)
            hoverView.setVisibility(View.GONE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hoverView.setVisibility(View.VISIBLE);
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hoverView.setVisibility(View.GONE);

            if (appInfo.getResult().size() > 0 && expiredTime - new Date().getTime() > 0) {
                startActivity(new Intent(this, SplashActivity.class));
                finish();
            } else {
                startActivity(new Intent(this, ExampleActivity.class));
                finish();
            }
        }
        return false;
    }

    /**
     * Static entry points let other classes reach these private methods.
     */
    public static boolean handleAgreeTouch(FirstTermsActivity activity, View v, MotionEvent event) {
        // Delegates unchanged to the instance handler and returns its result.
        return activity.handleAgreeTouch(v, event);
    }
}

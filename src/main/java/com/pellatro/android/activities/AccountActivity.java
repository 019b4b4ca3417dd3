/*
 * Shows the account details screen: onCreate inflates the layout, binds the views through
 * initView, fills the labels from the stored word model, then reads app info, login data and the
 * MAC address through SharedPreferenceHelper to fill the value fields. When the stored ISM3U flag
 * is true the login-based fields are blanked; otherwise they come from the stored login model if
 * one exists. The back button is driven by raw touch events, tinting while pressed and closing the
 * activity on release.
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
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.AppInfoModel;
import com.pellatro.android.models.LoginModel;
import com.pellatro.android.models.WordModels;
import com.pellatro.android.utils.Utils;

public class AccountActivity extends AppCompatActivity {

    public ImageButton backButton;
    public TextView nameText;
    public TextView accountText;
    public TextView macText;
    public TextView emailText;
    public TextView stateText;
    public TextView expiryText;
    public TextView activeConnectionText;
    public TextView maxConnectionText;
    public TextView urlExpiryText;
    public TextView accountLabel;
    public TextView macLabel;
    public TextView emailLabel;
    public TextView stateLabel;
    public TextView expiryLabel;
    public TextView activeConnectionLabel;
    public TextView maxConnectionLabel;

    public WordModels words = new WordModels();

    public SharedPreferenceHelper prefHelper;
    public AppInfoModel appInfo;
    public LoginModel loginModel;

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        backButton = this.findViewById(R.id.btn_back);
        nameText = this.findViewById(R.id.txt_name);
        accountText = this.findViewById(R.id.txt_account);
        macText = this.findViewById(R.id.txt_mac);
        emailText = this.findViewById(R.id.txt_email);
        stateText = this.findViewById(R.id.txt_state);
        expiryText = this.findViewById(R.id.txt_expiry);
        activeConnectionText = this.findViewById(R.id.txt_active_connection);
        maxConnectionText = this.findViewById(R.id.txt_max_connection);
        urlExpiryText = this.findViewById(R.id.txt_url_expiry);
        accountLabel = this.findViewById(R.id.str_account);
        macLabel = this.findViewById(R.id.str_mac);
        emailLabel = this.findViewById(R.id.str_email);
        stateLabel = this.findViewById(R.id.str_state);
        expiryLabel = this.findViewById(R.id.str_expiry);
        activeConnectionLabel = this.findViewById(R.id.str_active_connection);
        maxConnectionLabel = this.findViewById(R.id.str_max_connection);
        TextView urlExpiryLabel = this.findViewById(R.id.str_url_expiry);

        // Press feedback and closing come from touch events rather than a click listener, so
        // handleBackTouch sees every action of the gesture.
        backButton.setOnTouchListener(this::handleBackTouch);
    }

    /**
     * Returning true on ACTION_DOWN claims the gesture, so the later UP or CANCEL reaches this
     * listener; UP clears the tint and finishes, and every other action returns false.
     */
    private boolean handleBackTouch(View view, MotionEvent motionEvent) {
        // A cancelled gesture, such as the finger sliding off, only clears the hover tint and
        // leaves the activity open.
        if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            backButton.setColorFilter(getResources().getColor(R.color.trans_parent));
        }

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            backButton.setColorFilter(getResources().getColor(R.color.hover_color));
            return true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            backButton.setColorFilter(getResources().getColor(R.color.trans_parent));
            finish();
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        Utils.FullScreenCall(this);
        initView();
        words = GetSharedInfo.getWordModel(this);

        // The title shows user_account while the account label shows user_name, as taken from the
        // word model.
        nameText.setText(words.getUser_account());
        accountLabel.setText(words.getUser_name());
        macLabel.setText(words.getMac_address());
        stateLabel.setText(words.getAccount_status());
        emailLabel.setText(words.getEmail());
        expiryLabel.setText(words.getStr_expiry());
        maxConnectionLabel.setText(words.getStr_max_connection());
        activeConnectionLabel.setText(words.getStr_active_connection());


        prefHelper = new SharedPreferenceHelper(this);
        appInfo = prefHelper.getSharedPreferenceAppInfo();
        loginModel = prefHelper.getSharedPreferenceLoginModel();

        // With the flag set, the four login-derived fields get empty text; otherwise they are
        // filled only when a login model was stored, and keep their layout text when it is null.
        if (prefHelper.getSharedPreferenceISM3U()) {
            accountText.setText("");
            activeConnectionText.setText("");
            maxConnectionText.setText("");
            urlExpiryText.setText("");
        } else {
            if(loginModel != null){
                accountText.setText(loginModel.getUsername());
                activeConnectionText.setText(loginModel.getActive_cons());
                maxConnectionText.setText(loginModel.getMax_connections());
                urlExpiryText.setText(Utils.getDate(loginModel.getExp_date()));
            }
        }

        macText.setText(prefHelper.getSharedPreferenceMacAddress());

        // Only an is_trial value of exactly 2 shows "Active"; any other value, such as 0 or 1,
        // shows "Free Trial".
        if (appInfo.getIs_trial() == 2) {
            stateText.setText("Active");
        } else {
            stateText.setText("Free Trial");
        }

        // Any exception while reading or setting the expiry date falls back to the text
        // "unlimited".
        try {
            expiryText.setText(appInfo.getExpiredDate());
        } catch (Exception e) {
            expiryText.setText("unlimited");
        }

    }

    /**
     * Static entry point that forwards to the private handleBackTouch of the given activity and
     * returns its result unchanged.
     */
    public static boolean onBackTouch(AccountActivity activity, View view, MotionEvent motionEvent) {
        return activity.handleBackTouch(view, motionEvent);
    }
}

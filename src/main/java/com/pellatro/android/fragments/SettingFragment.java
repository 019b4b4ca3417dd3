/*
 * Builds the settings screen: it inflates the layout, labels it from the stored WordModels, and
 * sends touches on each row to a sub-activity, a dialog or an inline action. Two server calls
 * share OnGetResponseResult and are told apart by request code: 1000 for the lock toggle sent by
 * sendLockRequest, and 2000 for activation sent by activateDevice. A failed reply opens a retry
 * dialog that repeats the same call. Paid activation runs as a chain: the package dialog sets
 * productSku and packageId, setUpBillingClient connects, getProductDetails launches the purchase,
 * onPurchasesUpdated consumes it, and onActivationResult finally calls activateDevice.
 * samsungPayActive and samsungPayToken travel through that chain, and review info is fetched at
 * view creation so the rate row can use it later.
 */
package com.pellatro.android.fragments;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragments.FragmentRemover;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.pellatro.android.R;
import com.pellatro.android.activities.AccountActivity;
import com.pellatro.android.activities.ChangeLanguageActivity;
import com.pellatro.android.activities.ChangePlaylistActivity;
import com.pellatro.android.activities.HideCategoryActivity;
import com.pellatro.android.activities.HomeActivity;
import com.pellatro.android.activities.PrivacyActivity;
import com.pellatro.android.activities.TermsActivity;
import com.pellatro.android.apps.Constants;
import com.pellatro.android.apps.QuzuApp;
import com.pellatro.android.dialog.PayForSamsungDlg;
import com.pellatro.android.dlgFragments.ExitDlgFragment;
import com.pellatro.android.dlgFragments.NoConnectionDlgFragment;
import com.pellatro.android.dlgFragments.PackageDlgFragment;
import com.pellatro.android.dlgFragments.ParentControlDlgFragment;
import com.pellatro.android.helper.GetSharedInfo;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.AppInfoModel;
import com.pellatro.android.models.WordModels;
import com.pellatro.android.remote.GetDataRequest;
import com.pellatro.android.utils.Security;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingFragment extends MyFragment implements View.OnTouchListener, PurchasesUpdatedListener, GetDataRequest.OnGetResponseListener {

    /**
     * Row containers; initView registers each one with this fragment's onTouch, which matches them
     * by view id.
     */
    public ConstraintLayout playlistsLayout, hideLayout, languageLayout, accountLayout, privacyLayout, termsLayout, parentLayout, rateLayout, payLayout, samsungPayLayout, lockLayout;

    /**
     * Each divider acts as the press highlight for its row: onTouch shows it on ACTION_DOWN and
     * hides it on release or cancel.
     */
    public View playlistDivider, hideDivider, languageDivider, accountDivider, policyDivider, termsDivider, parentDivider, rateDivider, payDivider, samsungDivider, lockDivider;

    public SwitchMaterial lockSwitch;
    public TextView macText, versionText, orText, bufferText, payDescriptionText, macLabel, bufferLabel, playlistLabel, hideLabel, languageLabel, accountLabel, privacyLabel, termsLabel, parentLabel, rateLabel, payLabel, samsungLabel, lockLabel;
    public TextView settingsTitle;
    public ImageButton removeButton, addButton;
    /**
     * Localized strings for every label; onCreateView replaces this empty instance from
     * GetSharedInfo, and onLanguageChanged replaces it again.
     */
    public WordModels wordModels = new WordModels();
    /**
     * When true, a successful purchase activates samsungPayToken instead of the stored MAC address
     * and leaves the local trial state unchanged; showSamsungPayDlg sets it, and its cancel button
     * and the pay row clear it.
     */
    public boolean samsungPayActive = false;
    public String samsungPayToken = "";

    private ReviewManager reviewManager;
    private ReviewInfo reviewInfo;
    public SharedPreferenceHelper prefHelper;
    public AppInfoModel appInfo;

    public BillingClient billingClient;
    /**
     * SKU that getProductDetails queries; the package dialog overwrites it from the chosen index,
     * and this default is also the fallback for unknown indices.
     */
    public String productSku = "androidactivation";
    /**
     * Playback buffer in seconds, loaded from preferences; the remove and add buttons keep it
     * between 0 and 3 and save it on each press.
     */
    public int bufferSize = 0;

    /**
     * Id of the chosen package, set just before billing starts and sent later by activateDevice.
     */
    public String packageId;

    public NoConnectionDlgFragment noConnectionDialog;

    public ExitDlgFragment exitDialog;

    public PackageDlgFragment packageDialog;

    /**
     * The reply carries a "data" string, which is passed through Security.getDecodedString and
     * reparsed as JSON holding "status" and "msg". A null reply opens the retry dialog for either
     * code, while an exception opens it only for the lock request.
     */
    @Override
    public void OnGetResponseResult(JSONObject jsonObject, int requestCode) {
        // A null jsonObject is how a failed request is reported here, so it goes straight to the
        // retry dialog with the same request code.
        if (jsonObject != null) {
            switch (requestCode) {
                case 1000:
                    try {
                        String jsonString = jsonObject.getString("data");
                        String decodedString = Security.getDecodedString(jsonString);
                        jsonObject = new JSONObject(decodedString);
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("success")) {
                            Toast.makeText(getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            // The stored flag is toggled rather than set from the value that was
                            // sent, so 0 becomes 1 and 1 becomes 0. It matches the switch only
                            // while each success follows exactly one switch change.
                            appInfo.setLock(appInfo.getLock() == 1 ? 0 : 1);
                            prefHelper.setSharedPreferenceAppInfo(appInfo);
                        }
                    } catch (Exception e) {
                        // Any parse failure, including a missing "data" or "status" key, is
                        // treated like a lost connection and offers a retry of the lock request.
                        showNoConnectionDlgFragment(requestCode);
                    }
                    break;

                case 2000:
                    try {
                        String jsonString = jsonObject.getString("data");
                        String decodedString = Security.getDecodedString(jsonString);
                        jsonObject = new JSONObject(decodedString);
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("success")) {
                            Toast.makeText(getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            // A payment for a Samsung device's MAC activates that device, not this one.
                            if (!samsungPayActive) {
                                // Trial value 2 is the state that initView treats as paid; the pay
                                // row and the "or" text are hidden here too, so the screen updates
                                // without being rebuilt.
                                appInfo.setIs_trial(2);
                                prefHelper.setSharedPreferenceAppInfo(appInfo);
                                payLayout.setVisibility(View.GONE);
                                orText.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {

                    }
                    break;
            }
        } else {
            showNoConnectionDlgFragment(requestCode);
        }
    }

    /**
     * Only a back key-down is consumed, by opening the exit confirmation; every other key and
     * every key-up returns false so the caller can handle it.
     */
    @Override
    public boolean myOnKeyDown(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                showExitDlgFragment();
                return true;
            }
        }
        return false;
    }

    /**
     * Order matters here: prefHelper, appInfo and bufferSize must be loaded before initView reads
     * them, and initView must find the views before setWordModels writes text into them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        wordModels = GetSharedInfo.getWordModel(getContext());
        prefHelper = new SharedPreferenceHelper(getContext());
        appInfo = prefHelper.getSharedPreferenceAppInfo();

        bufferSize = prefHelper.getSharedPreferenceBufferSize();

        initView(view);

        // Called before setWordModels, which reads QuzuApp.version_name for the version line.
        QuzuApp.getInstance().loadVersion();
        macText.setText(prefHelper.getSharedPreferenceMacAddress());

        setWordModels(wordModels);

        // Review info is requested now so that it is ready when the rate row is tapped; until that
        // task succeeds, startReviewFlow does nothing.
        activateReviewInfo();
        return view;
    }

    private void initView(View view) {

        settingsTitle = view.findViewById(R.id.txt_settings);
        macText = view.findViewById(R.id.txt_mac);
        versionText = view.findViewById(R.id.txt_version);
        orText = view.findViewById(R.id.txt_or);
        bufferText = view.findViewById(R.id.txt_buffer);
        macLabel = view.findViewById(R.id.str_mac);
        bufferLabel = view.findViewById(R.id.str_buffer);
        playlistLabel = view.findViewById(R.id.str_playlist);
        hideLabel = view.findViewById(R.id.str_hide);
        languageLabel = view.findViewById(R.id.str_language);
        accountLabel = view.findViewById(R.id.str_account);
        privacyLabel = view.findViewById(R.id.str_privacy);
        termsLabel = view.findViewById(R.id.str_terms);
        parentLabel = view.findViewById(R.id.str_parent);
        rateLabel = view.findViewById(R.id.str_rate);
        payLabel = view.findViewById(R.id.str_pay);
        samsungLabel = view.findViewById(R.id.str_samsung);
        lockLabel = view.findViewById(R.id.str_lock);
        payDescriptionText = view.findViewById(R.id.txt_pay_description);

        lockSwitch = view.findViewById(R.id.btn_switch);

        removeButton = view.findViewById(R.id.btn_remove);
        addButton = view.findViewById(R.id.btn_add);

        playlistsLayout = view.findViewById(R.id.ly_playlists);
        hideLayout = view.findViewById(R.id.ly_hide);
        languageLayout = view.findViewById(R.id.ly_language);
        accountLayout = view.findViewById(R.id.ly_account);
        privacyLayout = view.findViewById(R.id.ly_privacy);
        termsLayout = view.findViewById(R.id.ly_terms);
        parentLayout = view.findViewById(R.id.ly_parent);
        rateLayout = view.findViewById(R.id.ly_rate);
        payLayout = view.findViewById(R.id.ly_pay);
        samsungPayLayout = view.findViewById(R.id.ly_samsung_pay);
        lockLayout = view.findViewById(R.id.ly_lock);

        playlistDivider = view.findViewById(R.id.view_playlist);
        hideDivider = view.findViewById(R.id.view_hide);
        languageDivider = view.findViewById(R.id.view_language);
        accountDivider = view.findViewById(R.id.view_account);
        policyDivider = view.findViewById(R.id.view_policy);
        termsDivider = view.findViewById(R.id.view_terms);
        parentDivider = view.findViewById(R.id.view_parent);
        rateDivider = view.findViewById(R.id.view_rate_terms);
        payDivider = view.findViewById(R.id.view_pay);
        samsungDivider = view.findViewById(R.id.view_samsung);
        lockDivider = view.findViewById(R.id.view_lock);

        // Every interactive row and both buffer buttons share the one onTouch handler, which tells
        // them apart by view id.
        playlistsLayout.setOnTouchListener(this);
        hideLayout.setOnTouchListener(this);
        languageLayout.setOnTouchListener(this);
        accountLayout.setOnTouchListener(this);
        privacyLayout.setOnTouchListener(this);
        termsLayout.setOnTouchListener(this);
        removeButton.setOnTouchListener(this);
        addButton.setOnTouchListener(this);
        parentLayout.setOnTouchListener(this);
        rateLayout.setOnTouchListener(this);
        payLayout.setOnTouchListener(this);
        samsungPayLayout.setOnTouchListener(this);
        lockLayout.setOnTouchListener(this);

        bufferText.setText(bufferSize + " sec");
        // Any nonzero stored lock value shows as checked. Because this happens before the change
        // listener below is attached, the initial state sends no request.
        lockSwitch.setChecked(appInfo.getLock() != 0);

        // Only trial value 2 hides the pay option; any other value, including unknown ones, shows
        // it.
        if (appInfo.getIs_trial() == 2){
            payLayout.setVisibility(View.GONE);
            orText.setVisibility(View.GONE);
        }else {
            payLayout.setVisibility(View.VISIBLE);
            orText.setVisibility(View.VISIBLE);
        }
        // Fires on every change of the check state, whether from the user or from the lock row's
        // setChecked, and sends 1 for checked or 0 for unchecked.
        lockSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            sendLockRequest(isChecked?1:0);

        });
    }

    /**
     * Rebuilds the lock request from the switch's current state; the retry dialog and the static
     * wrapper both use it.
     */
    private void resendLockRequest(){
        sendLockRequest(lockSwitch.isChecked()? 1 : 0);
    }

    /**
     * Request code 1000 routes the reply to the lock branch of OnGetResponseResult; the encrypted
     * payload pairs the stored MAC address with the new status.
     */
    private void sendLockRequest(int status){
        String encryptData = Security.getLockData(prefHelper.getSharedPreferenceMacAddress(), status);
        GetDataRequest request = new GetDataRequest(getContext(), 1000);
        request.getResponse(Security.getJsonData(encryptData), Constants.update_lock);
        request.setOnGetResponseListener(this);
    }
    /**
     * Request code 2000 routes the reply to the activation branch. mac_address is either the
     * stored MAC or samsungPayToken, and packageId must already have been set by the package
     * dialog.
     */
    private void activateDevice(String mac_address) {
        String encryptData = Security.getActivateData(mac_address, packageId);
        GetDataRequest request = new GetDataRequest(getContext(), 2000);
        request.getResponse(Security.getJsonData(encryptData), Constants.activate_pin);
        request.setOnGetResponseListener(this);
    }

    /**
     * Every case follows one pattern: DOWN shows the highlight and returns true so the view keeps
     * receiving the gesture, UP hides it and runs the action, and CANCEL only hides it. UP and
     * CANCEL fall through to return false.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.ly_playlists:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    playlistDivider.setVisibility(View.GONE);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    playlistDivider.setVisibility(View.VISIBLE);
                    return true;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    playlistDivider.setVisibility(View.GONE);
                    startActivity(new Intent(getContext(), ChangePlaylistActivity.class));
                }

                break;
            case R.id.ly_hide:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    hideDivider.setVisibility(View.GONE);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    hideDivider.setVisibility(View.VISIBLE);
                    return true;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    hideDivider.setVisibility(View.GONE);
                    startActivity(new Intent(getContext(), HideCategoryActivity.class));
                }
                break;

            case R.id.ly_language:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    languageDivider.setVisibility(View.GONE);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    languageDivider.setVisibility(View.VISIBLE);
                    return true;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    languageDivider.setVisibility(View.GONE);
                    // Uses the result launcher rather than startActivity so that onLanguageChanged
                    // can relabel this screen when the language screen returns RESULT_OK.
                    languageLauncher.launch(new Intent(getContext(), ChangeLanguageActivity.class));
                }

                break;

            case R.id.ly_account:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    accountDivider.setVisibility(View.GONE);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    accountDivider.setVisibility(View.VISIBLE);
                    return true;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    accountDivider.setVisibility(View.GONE);
                    startActivity(new Intent(getContext(), AccountActivity.class));
                }

                break;

            case R.id.ly_privacy:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    policyDivider.setVisibility(View.GONE);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    policyDivider.setVisibility(View.VISIBLE);
                    return true;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    policyDivider.setVisibility(View.GONE);
                    startActivity(new Intent(getContext(), PrivacyActivity.class));
                }
                break;

            case R.id.ly_terms:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    termsDivider.setVisibility(View.GONE);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    termsDivider.setVisibility(View.VISIBLE);
                    return true;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    termsDivider.setVisibility(View.GONE);
                    startActivity(new Intent(getContext(), TermsActivity.class));
                }
                break;

            case R.id.ly_parent:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    parentDivider.setVisibility(View.GONE);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    parentDivider.setVisibility(View.VISIBLE);
                    return true;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    parentDivider.setVisibility(View.GONE);
                    showParentDlgFragment();

                }
                break;

            case R.id.ly_lock:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    lockDivider.setVisibility(View.GONE);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    lockDivider.setVisibility(View.VISIBLE);
                    return true;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    lockDivider.setVisibility(View.GONE);
                    // Sets the switch to the opposite of the stored flag; the switch listener then
                    // sends the request only if this changes the checked state. For example, a
                    // stored 0 gives setChecked(true), which sends sendLockRequest(1).
                    lockSwitch.setChecked(appInfo.getLock() == 0 );
                }
                break;

            case R.id.ly_rate:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    rateDivider.setVisibility(View.GONE);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    rateDivider.setVisibility(View.VISIBLE);
                    return true;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    rateDivider.setVisibility(View.GONE);
                    startReviewFlow();

                }
                break;

            case R.id.ly_pay:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    payDivider.setVisibility(View.GONE);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    payDivider.setVisibility(View.VISIBLE);
                    return true;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    payDivider.setVisibility(View.GONE);
                    // Clears any pending token mode so that a normal purchase activates this
                    // device's stored MAC address.
                    samsungPayActive = false;
                    showPackageModelDlgFragment();
                }
                break;

            case R.id.ly_samsung_pay:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    samsungDivider.setVisibility(View.GONE);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    samsungDivider.setVisibility(View.VISIBLE);
                    return true;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    samsungDivider.setVisibility(View.GONE);
                    showSamsungPayDlg();
                }
                break;

            case R.id.btn_remove:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    // The trans_parent color removes the hover tint that was applied on press.
                    removeButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    removeButton.setColorFilter(getResources().getColor(R.color.hover_color));
                    return true;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    removeButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                    // Lower bound 0: pressing remove at 0 keeps 0, but the value is still saved
                    // and shown again.
                    if (bufferSize > 0) bufferSize--;
                    prefHelper.setSharedPreferenceBufferSize(bufferSize);
                    bufferText.setText(bufferSize + " sec");
                }
                break;

            case R.id.btn_add:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    addButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    addButton.setColorFilter(getResources().getColor(R.color.hover_color));
                    return true;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    addButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                    // Upper bound 3: from 2 one press gives 3, and further presses stay at 3.
                    if (bufferSize < 3) bufferSize++;
                    bufferText.setText(bufferSize + " sec");
                    prefHelper.setSharedPreferenceBufferSize(bufferSize);
                }
                break;
        }
        return false;
    }

    /**
     * Registered as a field initializer so that registration happens while the fragment is being
     * created, before it starts, as the Activity Result API requires.
     */
    public ActivityResultLauncher<Intent> languageLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> onLanguageChanged(result));

    /**
     * Copies each localized string onto its view; runs once at creation and again after a language
     * change. The version line joins the localized word and QuzuApp.version_name with a space.
     */
    private void setWordModels(WordModels wm) {

        bufferLabel.setText(wm.getBufferSize());
        macLabel.setText(wm.getMac_address());
        parentLabel.setText(wm.getParent_control());
        payLabel.setText(wm.getPay_with_google_pay());
        playlistLabel.setText(wm.getChange_playlist());
        languageLabel.setText(wm.getChange_language());
        accountLabel.setText(wm.getAccount());
        rateLabel.setText(wm.getRate_us());
        hideLabel.setText(wm.getHide_category());
        privacyLabel.setText(wm.getPrivacy_policy());
        termsLabel.setText(wm.getTerms_conditions());
        payDescriptionText.setText(wm.getMake_one_time_payment());
        lockLabel.setText(wm.getLock_playlist());
        samsungLabel.setText(wm.getPay_for_samsung());
        versionText.setText(wm.getVersion() + " " + QuzuApp.version_name);
        settingsTitle.setText(wm.getSettings());
        orText.setText(wm.getOr());
    }

    /**
     * Every dialog helper here follows one pattern: if a fragment with the same tag exists, it is
     * passed to FragmentRemover and the method returns without showing a new one, so a second
     * trigger does not stack a duplicate.
     */
    private void showExitDlgFragment() {

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment prev = fm.findFragmentByTag("fragment_exit");
        if (prev != null) {
            FragmentRemover.removeFragmentWithBackStack(ft, prev, null);
            return;
        }

        exitDialog = ExitDlgFragment.newInstance(wordModels.getExit_app(),"");
        exitDialog.setOkButtonClickListener(new ExitDlgFragment.OkButtonClickListener() {
            @Override
            public void onOkClick() {
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());

                ActivityManager am = (ActivityManager)getActivity().getSystemService(Activity.ACTIVITY_SERVICE);
                if (am != null) {
                    List<ActivityManager.AppTask> tasks = am.getAppTasks();
                    if (tasks != null && tasks.size() > 0) {
                        tasks.get(0).setExcludeFromRecents(true);
                    }
                }
                getActivity().finishAndRemoveTask();
            }

            @Override
            public void onCancelClick() {
            }
        });

        exitDialog.show(fm, "fragment_exit");
    }

    private void showNoConnectionDlgFragment(int requestCode) {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment prev = fm.findFragmentByTag("fragment_no_connection");
        if (prev != null) {
            FragmentRemover.removeFragmentWithBackStack(ft, prev, null);
            return;
        }

        // The retry action depends on requestCode. Code 2000 repeats activation with the same
        // target that onActivationResult would choose, and any other code resends the lock request
        // from the switch's current state.
        noConnectionDialog = NoConnectionDlgFragment.newInstance(getContext());

        noConnectionDialog.setOnRetryClickListener(() -> {
            if (requestCode == 2000) activateDevice(samsungPayActive ? samsungPayToken : prefHelper.getSharedPreferenceMacAddress());
            else resendLockRequest();
        });
        noConnectionDialog.show(fm, "fragment_no_connection");
    }

    private void showPackageModelDlgFragment() {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment prev = fm.findFragmentByTag("fragment_package");
        if (prev != null) {
            FragmentRemover.removeFragmentWithBackStack(ft, prev, null);
            return;
        }

        packageDialog = new PackageDlgFragment();
        packageDialog.setOnSendPackageModelListener(new PackageDlgFragment.OnSendPackageModelListener() {
            @Override
            public void OnSendPackageModel(AppInfoModel.PackageModel packageModel, int index) {

                // Maps the dialog index to a store SKU: indices 0 to 3 pick a term product and any
                // other index falls back to the default, so index 2 gives "three_month_product".
                switch (index) {
                    case 0:
                        productSku = "one_year_product";
                        break;
                    case 1:
                        productSku = "two_year_product";
                        break;
                    case 2:
                        productSku = "three_month_product";
                        break;
                    case 3:
                        productSku = "life_time_product";
                        break;
                    default:
                        productSku = "androidactivation";
                        break;
                }
                // packageId has to be set before billing starts because activateDevice sends it
                // only after the purchase has been consumed.
                packageId = packageModel.getId();
                // Each confirmation builds a new BillingClient; the purchase then continues
                // asynchronously from its connection callback.
                setUpBillingClient();
                packageDialog.dismiss();
            }

            @Override
            public void OnLaterClick() {
                packageDialog.dismiss();
            }
        });
        packageDialog.show(fm, "fragment_package");
    }

    private void showParentDlgFragment() {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment prev = fm.findFragmentByTag("fragment_parent");
        if (prev != null) {
            FragmentRemover.removeFragmentWithBackStack(ft, prev, null);
            return;
        }

        ParentControlDlgFragment parentDialog = new ParentControlDlgFragment();
        parentDialog.show(fm, "fragment_parent");
    }

    /**
     * OK stores the entered pin as samsungPayToken and sets samsungPayActive before opening the
     * package dialog, so the purchase that follows activates that pin; cancel clears both.
     */
    private void showSamsungPayDlg() {
        new PayForSamsungDlg(getContext(), new PayForSamsungDlg.OnButtonClickListener() {
            @Override
            public void onOkClick(String pin) {
                samsungPayToken = pin;
                samsungPayActive = true;
                showPackageModelDlgFragment();
            }

            @Override
            public void onCancelClick() {
                samsungPayToken = "";
                samsungPayActive = false;
            }
        }).show();
    }

    /**
     * Called by the billing client after the purchase flow ends. Each purchased, unacknowledged
     * item is consumed, and each successful consume starts activation; a non-OK result, a null
     * list, and pending or already acknowledged purchases do nothing. Consuming also lets the same
     * SKU be bought again.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase p : purchases) {
                if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !p.isAcknowledged()) {
                    ConsumeParams params = ConsumeParams.newBuilder()
                            .setPurchaseToken(p.getPurchaseToken())
                            .build();
                    billingClient.consumeAsync(params, (billingResult1, purchaseToken) -> onActivationResult(billingResult1, purchaseToken));
                }
            }
        }
    }


    /**
     * Builds a client with this fragment as the purchases listener and pending purchases enabled.
     * A successful setup goes straight to getProductDetails, and a disconnect builds and connects
     * a new client.
     */
    private void setUpBillingClient() {
        billingClient = BillingClient.newBuilder(getContext())
                .enablePendingPurchases()
                .setListener(this).build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    getProductDetails();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                setUpBillingClient();
            }
        });
    }

    /**
     * The activity is captured before the asynchronous query so that launchBillingFlow receives
     * the activity that existed when the request was made.
     */
    private void getProductDetails() {
        Activity activity = getActivity();

        List<String> list = new ArrayList<>();
        list.add(productSku);
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(list)
                .setType(BillingClient.SkuType.INAPP)
                .build();

        // Only productSku is queried, as an in-app type, and the first result drives the flow; a
        // failed or empty result only shows a toast.
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                SkuDetails skuDetails = skuDetailsList.get(0);

                BillingFlowParams flowParams = BillingFlowParams
                        .newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();
                billingClient.launchBillingFlow(activity, flowParams);
            } else {
                Toast.makeText(getContext(), "Purchase Item not Found", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stays silent unless onReviewInfoReady has stored a ReviewInfo, so a tap before the fetch
     * finishes, or after it has failed, has no effect.
     */
    private void startReviewFlow() {
        if (reviewInfo != null)
            reviewManager.launchReviewFlow(getActivity(), reviewInfo).addOnCompleteListener(task -> onReviewFlowDone(task));

    }

    private void activateReviewInfo() {
        reviewManager = ReviewManagerFactory.create(getContext());
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> onReviewInfoReady(task));


    }

    /**
     * Only RESULT_OK with non-null data reloads the strings; this screen is relabeled first and
     * then HomeActivity is told to change its own language, which requires the host activity to be
     * HomeActivity.
     */
    private void onLanguageChanged(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {

                wordModels = GetSharedInfo.getWordModel(getContext());
                setWordModels(wordModels);
                ((HomeActivity) getActivity()).changeLanguage();
            }
        }
    }

    /**
     * On failure reviewInfo stays null, so the rate row does nothing until the view is created
     * again.
     */
    private void onReviewInfoReady(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            reviewInfo = task.getResult();
        } else {
            Toast.makeText(getContext(), "Review failed to start!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs whatever the outcome of the task; it shows a toast and then opens the app's store
     * listing through an ACTION_VIEW intent.
     */
    private void onReviewFlowDone(Task<Void> task) {
        Toast.makeText(getContext(), "Rating is completed.", Toast.LENGTH_SHORT).show();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pellatro.android")));
    }

    /**
     * Only an OK consume result leads to activation, and the target follows samsungPayActive as it
     * stands when the consume finishes; purchaseToken is not used.
     */
    private void onActivationResult(BillingResult billingResult1, String purchaseToken) {
        if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            activateDevice(samsungPayActive ? samsungPayToken : prefHelper.getSharedPreferenceMacAddress());
        }
    }

    /**
     * Static entry points let other classes reach these private methods.
     */
    public static void resendLockRequest(SettingFragment fragment) {
        fragment.resendLockRequest();
    }

    public static void onLanguageChanged(SettingFragment fragment, ActivityResult result) {
        fragment.onLanguageChanged(result);
    }

    /**
     * The raw Task is passed on unchecked to a method that reads a ReviewInfo result, so callers
     * must supply a Task<ReviewInfo>.
     */
    public static void onReviewInfoReady(SettingFragment fragment, Task task) {
        fragment.onReviewInfoReady(task);
    }

    /**
     * The task is passed on unchecked; onReviewFlowDone ignores its result, so any completed Task
     * works here.
     */
    public static void onReviewFlowDone(SettingFragment fragment, Task task) {
        fragment.onReviewFlowDone(task);
    }

    public static void onActivationResult(SettingFragment fragment, BillingResult billingResult1, String purchaseToken) {
        fragment.onActivationResult(billingResult1, purchaseToken);
    }
}

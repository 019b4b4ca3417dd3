/*
 * Shows a device's activation status and a grid of demo live channels, and runs the one-time
 * purchase that activates the device. onCreate picks one of three states from the stored app info:
 * a trial flag of 2, an expiry date still in the future, or expired. Only the expired state shows
 * the pay button. Tapping pay opens a package dialog whose choice sets productId and
 * selectedPackageId; then startGooglePay, getProductDetails and handleProductDetails connect to
 * Play Billing and launch the purchase. A completed purchase is consumed in onPurchasesUpdated. A
 * successful consume calls activateDevice, whose server reply reaches OnGetResponseResult and, on
 * success, sets the trial flag to 2 and hides the pay button.
 */
package com.pellatro.android.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.pellatro.android.R;
import com.pellatro.android.adapter.LiveChannelRecyclerAdapter;
import com.pellatro.android.apps.BaseActivity;
import com.pellatro.android.apps.Constants;
import com.pellatro.android.apps.LayoutType;
import com.pellatro.android.dlgFragments.NoConnectionDlgFragment;
import com.pellatro.android.dlgFragments.PackageDlgFragment;
import com.pellatro.android.helper.GetSharedInfo;
import com.pellatro.android.helper.OnOneItemChangeListener;
import com.pellatro.android.helper.RealmController;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.AppInfoModel;
import com.pellatro.android.models.EPGChannel;
import com.pellatro.android.models.WordModels;
import com.pellatro.android.remote.GetDataRequest;
import com.pellatro.android.utils.Security;
import com.pellatro.android.utils.Utils;

import app.fragments.FragmentRemover;

import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own purchase listener and network response listener, so billing callbacks and the
 * activation reply both work on this activity's fields such as billingClient, appInfo and
 * payLayout.
 */
public class ExampleActivity extends BaseActivity implements PurchasesUpdatedListener, GetDataRequest.OnGetResponseListener {

    public ConstraintLayout payLayout;
    public View payView;
    public TextView macNotActivatedText;
    public TextView descriptionText;
    public TextView payText;
    public TextView channelsText;
    public LiveChannelRecyclerAdapter liveChannelAdapter;
    public RecyclerView channelsRecycler;
    public ProgressBar progressBar;
    public WordModels wordModels = new WordModels();
    public NoConnectionDlgFragment noConnectionDlgFragment;
    public SharedPreferenceHelper sharedPreferenceHelper;
    public AppInfoModel appInfo;

    /**
     * Parses the stored expiry as a calendar day at midnight in the device's default time zone;
     * for example "2030-01-01" becomes 00:00 local time on that day.
     */
    public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Expiry instant in epoch milliseconds. It stays 0 when the date is missing or fails to parse,
     * and every check below reads that as expired because 0 minus the current time is negative.
     */
    public long expiredTime = 0;
    public ImageButton plusButton;
    public PackageDlgFragment packageDlgFragment;
    /**
     * Rebuilt on every startGooglePay call, so later product queries and consume calls use
     * whichever client was built last.
     */
    public BillingClient billingClient;
    /**
     * Play product id queried by getProductDetails; it is set from the package index chosen in the
     * dialog, and this value is also the fallback for unknown indexes.
     */
    public String productId = "androidactivation";
    /**
     * Server id of the chosen package, sent with the MAC address by activateDevice; it stays null
     * until a package is chosen.
     */
    public String selectedPackageId;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example);
        Utils.FullScreenCall(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);

        payLayout = findViewById(R.id.ly_pay);
        payView = findViewById(R.id.view_pay);
        plusButton = findViewById(R.id.btn_plus);
        macNotActivatedText = findViewById(R.id.str_mac_no_activated);
        descriptionText = findViewById(R.id.str_description);

        TextView macAddressText = findViewById(R.id.txt_mac);
        macAddressText.setText(sharedPreferenceHelper.getSharedPreferenceMacAddress());

        channelsText = findViewById(R.id.str_channels);
        channelsRecycler = findViewById(R.id.recycler_channels);
        progressBar = findViewById(R.id.progress_bar);
        payText = findViewById(R.id.str_pay);

        // Two-column grid for the demo channels; the adapter is attached only after a successful
        // load in doNextTask.
        channelsRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // appInfo and its demo model are dereferenced below without null checks, so stored app
        // info must exist when this activity starts.
        appInfo = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        wordModels = GetSharedInfo.getWordModel(this);

        payText.setText(wordModels.getPay_with_google_pay());
        channelsText.setText(wordModels.getExample_channels());
        macNotActivatedText.setText(wordModels.getMac_not_activated());
        // Default text for the not-activated state; each branch below overwrites it.
        descriptionText.setText(wordModels.getUse_following_address() + " "+ wordModels.getTo_upload_playlist() + " " +wordModels.getDomain());

        sharedPreferenceHelper.setSharedPreferenceISM3U(true);
        // Starts loading the demo channels from the demo URL; the retry dialog shown from
        // doNextTask repeats this same call through retryLoadDemoData.
        reloadDemoData(appInfo.getDemoModel().getUrl(), wordModels);

        try {
            expiredTime = simpleDateFormat.parse(appInfo.getExpiredDate()).getTime();
        } catch (Exception e) {
            expiredTime = 0;
        }

        // The flag value 2 is checked before the date, so a device with that flag never shows the
        // pay button even after its expiry has passed; OnGetResponseResult stores the same value
        // after a paid activation.
        if (appInfo.getIs_trial() == 2) {
            macNotActivatedText.setText(wordModels.getNo_playlist());
            descriptionText.setText(wordModels.getUse_following_address() + " "+ wordModels.getTo_upload_playlist() + " " +wordModels.getDomain());

            payLayout.setVisibility(View.GONE);
        } else if (expiredTime - new Date().getTime() > 0) {
            payLayout.setVisibility(View.GONE);

            macNotActivatedText.setText(wordModels.getTv_is_trial());
            descriptionText.setText(wordModels.getUse_following_address() + " "+ wordModels.getTo_upload_playlist() + " " +wordModels.getDomain());
        } else {
            payLayout.setVisibility(View.VISIBLE);

            macNotActivatedText.setText(wordModels.getTv_mac_expired());
            descriptionText.setText(wordModels.getMake_one_time_payment());
        }

        // Touch listeners are used instead of click listeners so each press can show a highlight
        // on DOWN and clear it on UP or CANCEL.
        plusButton.setOnTouchListener((v, event) -> handlePlusTouch(v, event));
        payLayout.setOnTouchListener((v, event) -> handlePayTouch(v, event));
    }

    /**
     * Highlights the plus button while pressed. On release it opens AddPlaylistActivity only while
     * expiredTime is still ahead of now; it does not check the trial flag. Otherwise it shows the
     * payment prompt. Returning true on ACTION_DOWN claims the gesture so that its UP and CANCEL
     * events come back here; all other actions return false.
     */
    private boolean handlePlusTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            plusButton.setColorFilter(getResources().getColor(R.color.trans_parent));
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            plusButton.setColorFilter(getResources().getColor(R.color.hover_color));
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            plusButton.setColorFilter(getResources().getColor(R.color.trans_parent));

            if (expiredTime - new Date().getTime() > 0) {
                startActivity(new Intent(this, AddPlaylistActivity.class));
            } else {
                Toast.makeText(this, wordModels.getMake_one_time_payment(), Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    /**
     * Uses the same press pattern as handlePlusTouch, with payView as the highlight; on release it
     * opens the package dialog.
     */
    private boolean handlePayTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_CANCEL)
            payView.setVisibility(View.GONE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            payView.setVisibility(View.VISIBLE);
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            payView.setVisibility(View.GONE);

            showPackageModelDlgFragment();
        }
        return false;
    }

    @Override
    public void doNextTask(boolean success) {
        progressBar.setVisibility(View.GONE);
        if (success) {
            // Empty key, the same value that is passed as the "key" extra to LivePlayActivity
            // below.
            RealmResults<EPGChannel> liveChannels = RealmController.with().getLiveChannelsByKey("");

            liveChannelAdapter = new LiveChannelRecyclerAdapter(this, liveChannels, LayoutType.grid);
            liveChannelAdapter.setItemClickListener(new LiveChannelRecyclerAdapter.ItemClickListener() {
                @Override
                public void onItemClick(EPGChannel channel, int position) {
                    Intent intent = new Intent(ExampleActivity.this, LivePlayActivity.class);
                    intent.putExtra("name", channel.getName());
                    // Position in this grid; every launch from here also passes category_pos -1
                    // and is_example true.
                    intent.putExtra("channel_pos", position);
                    intent.putExtra("category_pos", -1);
                    intent.putExtra("is_example", true);
                    intent.putExtra("key",  "");
                    startActivity(intent);
                }

                @Override
                public void onFavClick(EPGChannel channel, int position) {
                    OnOneItemChangeListener changeListener = new OnOneItemChangeListener(){
                        @Override
                        public void onChange() {
                            handleFavResult(position);
                        }
                    };
                    // Called with true here and with false in onUnFavClick. The row and the stored
                    // list refresh only from the change listener, after RealmController reports
                    // the change.
                    RealmController.with().addToFavChannels(channel.getName(), true, changeListener);
                }

                @Override
                public void onUnFavClick(EPGChannel channel, int position) {
                    OnOneItemChangeListener changeListener = new OnOneItemChangeListener(){
                        @Override
                        public void onChange() {
                            handleUnFavResult(position);
                        }
                    };
                    RealmController.with().addToFavChannels(channel.getName(), false, changeListener);
                }
            });

            channelsRecycler.setAdapter(liveChannelAdapter);
        } else {
            showNetworkDlgFragment();
        }
    }

    private void handleFavResult(int position) {
        // Redraws only the tapped row, then writes the full favourite name list from Realm to
        // shared preferences so both stores hold the same names.
        liveChannelAdapter.notifyItemChanged(position);
        sharedPreferenceHelper.setSharedPreferenceLiveFavChannels(RealmController.with().getFavChannelNames());
    }

    /**
     * Runs the same two steps as handleFavResult, after a removal.
     */
    private void handleUnFavResult(int position) {
        liveChannelAdapter.notifyItemChanged(position);
        sharedPreferenceHelper.setSharedPreferenceLiveFavChannels(RealmController.with().getFavChannelNames());
    }

    private void retryLoadDemoData() {
        // Repeats the onCreate load with the stored demo URL and the current word model.
        reloadDemoData(appInfo.getDemoModel().getUrl(), wordModels);
    }

    /**
     * If a dialog tagged no_connection is already attached, it is passed to FragmentRemover and no
     * new dialog is shown, so repeated failures never stack two copies.
     */
    private void showNetworkDlgFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment fragment = fragmentManager.findFragmentByTag("no_connection");

        if (fragment != null) {
            FragmentRemover.removeFragmentWithBackStack(fragmentTransaction, fragment, null);
        } else {
            noConnectionDlgFragment = NoConnectionDlgFragment.newInstance(this);
            // Retry reuses the stored demo URL through retryLoadDemoData.
            noConnectionDlgFragment.setOnRetryClickListener(()-> retryLoadDemoData());
            noConnectionDlgFragment.show(fragmentManager, "no_connection");
        }
    }

    /**
     * Uses the same tag check as showNetworkDlgFragment, with the fragment_package tag.
     */
    private void showPackageModelDlgFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment fragment = fragmentManager.findFragmentByTag("fragment_package");

        if (fragment != null) {
            FragmentRemover.removeFragmentWithBackStack(fragmentTransaction, fragment, null);
        } else {
            packageDlgFragment = new PackageDlgFragment();
            packageDlgFragment.setOnSendPackageModelListener(new PackageDlgFragment.OnSendPackageModelListener() {
                @Override
                public void OnSendPackageModel(AppInfoModel.PackageModel packageModel, int index) {
                    // Maps the dialog's row index to a Play product id. For example, index 2 gives
                    // three_month_product, and any index outside 0 to 3 falls back to
                    // androidactivation.
                    switch (index) {
                        case 0:
                            productId = "one_year_product";
                            break;
                        case 1:
                            productId = "two_year_product";
                            break;
                        case 2:
                            productId = "three_month_product";
                            break;
                        case 3:
                            productId = "life_time_product";
                            break;
                        default:
                            productId = "androidactivation";
                    }
                    // Stored before billing starts because activateDevice reads it only later,
                    // after the purchase has been consumed.
                    selectedPackageId = packageModel.getId();

                    // Billing runs asynchronously, so the dialog is dismissed as soon as the
                    // connection starts, not after the purchase ends.
                    startGooglePay();
                    packageDlgFragment.dismiss();
                }
                @Override
                public void OnLaterClick() {
                    packageDlgFragment.dismiss();
                }
            });
            packageDlgFragment.show(fragmentManager, "fragment_package");
        }
    }

    /**
     * Creates a new client and connects. Only an OK setup result moves on to the product query;
     * other results end the flow without a message. A disconnect calls this method again, which
     * builds and connects another client.
     */
    private void startGooglePay() {
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().
                setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    getProductDetails();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                startGooglePay();
            }
        });
    }

    /**
     * Queries the single in-app product named by productId at call time, so the dialog choice must
     * be made before startGooglePay runs.
     */
    private void getProductDetails() {
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add(productId);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    handleProductDetails(ExampleActivity.this,billingResult,skuDetailsList);
                });
    }

    /**
     * Launches the purchase sheet for the first returned product. An error code, a null list or an
     * empty list shows a not-found toast instead. The outcome of the purchase arrives in
     * onPurchasesUpdated because this activity is the client's listener.
     */
    private void handleProductDetails(Activity activity,BillingResult billingResult, List<SkuDetails> SKUDetailsList){
        if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK && SKUDetailsList!=null && !SKUDetailsList.isEmpty()){
            SkuDetails skuDetails = SKUDetailsList.get(0);
            BillingFlowParams billingFlowParams =
                    BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
            billingClient.launchBillingFlow(activity, billingFlowParams);
        }else{
            Toast.makeText(this, "Purchase Item not Found", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void OnGetResponseResult(JSONObject result, int requestCode) {
        if (result == null)
            return;
        // 2000 is the request code used for the activation call
        if (requestCode == 2000) {
            try {
                // The reply carries its payload under "data"; Security decodes it before it is
                // parsed as JSON with "status" and "msg" fields.
                String encryptedString = result.getString("data");
                String jsonString = Security.getDecodedString(encryptedString);
                JSONObject json = new JSONObject(jsonString);
                String status = json.getString("status");
                // Only a success status changes state: it shows the server message, stores trial
                // flag 2 and hides the pay button, matching the first branch onCreate takes on the
                // next launch. Missing fields or a failed decode land in the catch and change
                // nothing.
                if (status.equalsIgnoreCase("success")) {
                    Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    appInfo.setIs_trial(2);
                    sharedPreferenceHelper.setSharedPreferenceAppInfo(appInfo);
                    payLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the activation payload from the MAC address and selectedPackageId, then posts it to
     * Constants.activate_pin with request code 2000 so that OnGetResponseResult can pick out this
     * reply.
     */
    private void activateDevice(String macAddress){
        String activateData = Security.getActivateData(macAddress, selectedPackageId);
        GetDataRequest getDataRequest = new GetDataRequest(this, 2000);
        JSONObject jsonData = Security.getJsonData(activateData);
        getDataRequest.getResponse(jsonData, Constants.activate_pin);
        getDataRequest.setOnGetResponseListener(this);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list!=null){
            for(Purchase purchase : list){
                if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if(!purchase.isAcknowledged()){
                        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken()).build();
                        billingClient.consumeAsync(consumeParams, (billingResult1, s) -> handlePurchaseUpdate(billingResult1,s));
                    }
                }
            }
        }
    }

    /**
     * Activates the device with the stored MAC address only when consumption returned OK; any
     * other code ends the flow without a message.
     */
    private void handlePurchaseUpdate(BillingResult billingResult, String token) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            activateDevice(sharedPreferenceHelper.getSharedPreferenceMacAddress());
        }
    }

    /**
     * Static entry points let other classes reach these private methods.
     */
    public static boolean handlePlusTouch(ExampleActivity activity, View v, MotionEvent event) {
        // Passes straight through, so it returns true only for ACTION_DOWN, like the instance
        // method.
        return activity.handlePlusTouch(v, event);
    }

    public static boolean handlePayTouch(ExampleActivity activity, View v, MotionEvent event) {
        // Passes straight through to the pay handler, with the same return rule.
        return activity.handlePayTouch(v, event);
    }

    public static void favClickBridge(ExampleActivity activity, int position) {
        // Runs the row refresh and the preference write for this position directly, without
        // waiting for a Realm change listener.
        activity.handleFavResult(position);
    }

    public static void unFavClickBridge(ExampleActivity activity, int position) {
        activity.handleUnFavResult(position);
    }

    public static void reloadDemoDataBridge(ExampleActivity activity) {
        // Re-runs the demo load with the stored URL.
        activity.retryLoadDemoData();
    }

    public static void handlePurchaseUpdateBridge(ExampleActivity activity, BillingResult billingResult, String token) {
        // Applies the same OK check as the instance method; the token is passed along unchanged.
        activity.handlePurchaseUpdate(billingResult, token);
    }
}

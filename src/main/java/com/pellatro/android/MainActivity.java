/*
 * Acts as a startup screen. After a short delay it makes sure a language code is stored, then
 * sends a request built from the device id and takes the reply in OnGetResponseResult. A reply
 * whose data decodes to JSON becomes app info, which is saved to preferences and used to pick the
 * next screen. A null reply, a reply without data, or data that fails to decode falls back to app
 * info stored earlier. If nothing is stored, a retry dialog sends the request again. The next
 * screen is the terms screen on first launch, otherwise the splash or example screen, chosen by
 * expiry date and result list.
 */
package com.pellatro.android;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.pellatro.android.activities.ExampleActivity;
import com.pellatro.android.activities.FirstTermsActivity;
import com.pellatro.android.activities.SplashActivity;
import com.pellatro.android.apps.Constants;
import com.pellatro.android.dlgFragments.NoConnectionDlgFragment;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.AppInfoModel;
import com.pellatro.android.remote.GetDataRequest;
import com.pellatro.android.utils.Security;
import com.pellatro.android.utils.Utils;

import app.fragments.FragmentRemover;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements GetDataRequest.OnGetResponseListener
{
    public SharedPreferenceHelper preferenceHelper;
    /**
     * Comes from the server reply or from preferences, and startNextLayout does nothing while it
     * is null.
     */
    public AppInfoModel appInfo;
    public NoConnectionDlgFragment noConnectionDialog;

    /**
     * This is the fallback for an unusable reply: it continues with app info saved on an earlier
     * run, or asks the user to retry when none is saved.
     */
    private void checkLocalStorageAccount()
    {
        appInfo = preferenceHelper.getSharedPreferenceAppInfo();

        if (appInfo != null)
        {
            startNextLayout();
        }
        else
        {
            showNoConnectionDlgFragment();
        }
    }

    /**
     * Runs 500 ms after onCreate. It stores the default language code, such as "en", only when
     * none is saved yet, then sends the request.
     */
    private void checkMacAddress()
    {
        if (preferenceHelper.getSharedPreferenceLanguageCode() != null)
        {
            preferenceHelper.getSharedPreferenceLanguageCode();
        }
        else
        {
            String languageCode = Locale.getDefault().getLanguage();
            preferenceHelper.setSharedPreferenceLanguageCode(languageCode);
        }

        getDataFromApi();
    }

    private void getDataFromApi()
    {
        // Security.getStringData combines the device id with the string "1.0", and
        // Security.getJsonData turns the result into the request body.
        String mac_address = Utils.getDeviceId(this);
        String private_key = "1.0";
        String data = Security.getStringData(mac_address, private_key);

        GetDataRequest request = new GetDataRequest(this, 1000);
        JSONObject jsonData = Security.getJsonData(data);
        request.getResponse(jsonData, Constants.response_url);
        // Registers this activity so that OnGetResponseResult receives the reply.
        request.setOnGetResponseListener(this);
    }

    private void showNoConnectionDlgFragment()
    {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // An existing dialog with this tag is handed to FragmentRemover and no new one is shown,
        // so one call never adds a second dialog with the same tag.
        Fragment prev = fm.findFragmentByTag("no_connection");
        if (prev != null)
        {
            FragmentRemover.removeFragmentWithBackStack(transaction, prev, null);
            return;
        }

        noConnectionDialog = NoConnectionDlgFragment.newInstance(this);
        // Retry sends the request again, which leads back to OnGetResponseResult.
        noConnectionDialog.setOnRetryClickListener(() -> invokeGetDataFromApi(this));
        noConnectionDialog.show(fm, "no_connection");
    }

    private void startNextLayout()
    {
        Intent intent;

        if (appInfo != null)
        {
            // On first launch the flag is cleared so the terms screen appears only once, and the
            // task-clearing steps below are skipped.
            if (preferenceHelper.getSharedPreferenceFirstLunch())
            {
                preferenceHelper.setSharedPreferenceFirstLunch(false);

                intent = new Intent(MainActivity.this, FirstTermsActivity.class);
                startActivity(intent);
                finish();
                return;
            }

            // The expiry date is in yyyy-MM-dd form. If it fails to parse, the expiry stays 0, the
            // remaining time is negative, and the example screen is chosen.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            long miliSecExpired = 0;

            try
            {
                Date dateExpired = dateFormat.parse(appInfo.getExpiredDate());
                miliSecExpired = dateExpired.getTime();
            }
            catch (Exception ignored)
            {
            }

            long secondDays = new Date().getTime();
            // This is the remaining time in milliseconds. For example, an expiry 86,400,000 ms
            // ahead leaves one day, while zero or below counts as expired.
            long curMilisecond = miliSecExpired - secondDays;

            // An expired date or an empty result list leads to the example screen; anything else
            // leads to the splash screen.
            if ((curMilisecond <= 0) || (appInfo.getResult().size() <= 0))
            {
                intent = new Intent(MainActivity.this, ExampleActivity.class);
            }
            else
            {
                intent = new Intent(MainActivity.this, SplashActivity.class);
            }

            // The next screen opens in a fresh task, with the old task cleared and kept out of
            // recents.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();

            // The first app task is also marked as excluded from recents, and then this task is
            // finished and removed.
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null)
            {
                List<ActivityManager.AppTask> tasks = am.getAppTasks();
                if (tasks != null)
                {
                    if (tasks.size() > 0)
                    {
                        tasks.get(0).setExcludeFromRecents(true);
                    }
                }
            }

            finishAndRemoveTask();
        }
    }

    /**
     * Reads the data field, decodes it with Security.getDecodedString, parses it as JSON and maps
     * it to AppInfoModel with Gson. Failures while reading or decoding fall back to stored info.
     * Failures while parsing or saving are only logged, and no screen change follows.
     */
    @Override
    public void OnGetResponseResult(JSONObject response, int request_index)
    {
        String decodeData;

        if (response != null)
        {
            if (response.has("data"))
            {
                try
                {
                    String encode_data = response.getString("data");
                    try
                    {
                        decodeData = Security.getDecodedString(encode_data);
                        JSONObject jsonData;
                        try
                        {
                            jsonData = new JSONObject(decodeData);
                            appInfo = new Gson().fromJson(jsonData.toString(), AppInfoModel.class);

                            // Saving this lets later runs continue through
                            // checkLocalStorageAccount when the request fails. The MAC address and
                            // pin code are stored separately as well.
                            preferenceHelper.setSharedPreferenceAppInfo(appInfo);
                            preferenceHelper.setSharedPreferenceMacAddress(appInfo.getMac_address());
                            preferenceHelper.setSharedPreferenceParentPassword(appInfo.getPin_code());

                            startNextLayout();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    catch (Exception ex)
                    {
                        checkLocalStorageAccount();
                    }
                }
                catch (Exception e)
                {
                    checkLocalStorageAccount();
                }
            }
            else
            {
                checkLocalStorageAccount();
            }
        }
        else
        {
            checkLocalStorageAccount();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        preferenceHelper = new SharedPreferenceHelper(this);

        // The Handler uses the looper of the thread running onCreate, so checkMacAddress runs on
        // that thread 500 ms later.
        Handler handler = new Handler();
        Runnable runnable = () -> invokeCheckMacAddress(this);
        handler.postDelayed(runnable, 500);
    }

    public static void invokeGetDataFromApi(MainActivity activity)
    {
        activity.getDataFromApi();
    }

    public static void invokeCheckMacAddress(MainActivity activity)
    {
        activity.checkMacAddress();
    }
}

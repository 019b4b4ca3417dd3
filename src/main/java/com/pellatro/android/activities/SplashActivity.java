/*
 * Decides at startup how the selected playlist is loaded, then routes on the result. It reads the
 * stored app info and playlist position and records in shared preferences whether the playlist is
 * M3U, a flag that later screens read. It then passes the URL to the inherited login or M3U
 * reload, and doNextTask opens the home screen or the playlist picker.
 */
package com.pellatro.android.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatro.android.R;
import com.pellatro.android.apps.BaseActivity;
import com.pellatro.android.helper.GetSharedInfo;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.AppInfoModel;
import com.pellatro.android.models.WordModels;
import com.pellatro.android.utils.Utils;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends BaseActivity {


    public ProgressBar progressBar;

    public AppInfoModel appInfo;
    public SharedPreferenceHelper sharedPreferenceHelper;
    public AppInfoModel.UrlModel current_server;
    public int serverPosition =0;

    public WordModels words=new WordModels();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Utils.FullScreenCall(this);

        TextView txt_progress = findViewById(R.id.txt_progress);
        progressBar = findViewById(R.id.progress_bar);
        words= GetSharedInfo.getWordModel(this);

        sharedPreferenceHelper=new SharedPreferenceHelper(this);
        appInfo =sharedPreferenceHelper.getSharedPreferenceAppInfo();
        serverPosition = GetSharedInfo.getPlaylistPosition(this);

        // The stored position must be a valid index into the result list. The server at that index
        // decides which path is taken.
        current_server=appInfo.getResult().get(serverPosition);
        // xc entries store host and credentials separately, so a full playlist URL is built from
        // them first. Other entries are treated as non-M3U only when their URL already contains
        // "username"; all others are loaded as M3U.
        if(current_server.getType().equalsIgnoreCase("xc"))
        {

            sharedPreferenceHelper.setSharedPreferenceISM3U(false);
            String url =GetSharedInfo.getPlaylistUrl(current_server.getUrl(),current_server.getUsername(),current_server.getPassword());
            goToLogin(url,words);

        }
        else
        {
            if(appInfo.getResult().get(serverPosition).getUrl().contains("username"))
            {

                sharedPreferenceHelper.setSharedPreferenceISM3U(false);
                goToLogin(current_server.getUrl(),words);

            }
            else
            {

                sharedPreferenceHelper.setSharedPreferenceISM3U(true);
                reloadM3UData(current_server.getUrl(),words);

            }

        }
    }





    /**
     * On either outcome the progress bar is hidden and the splash finishes, so Back does not
     * return to it. On failure a fixed English toast is shown and the playlist-change screen
     * opens.
     */
    @Override
    public void doNextTask(boolean success) {
        if(success)
        {
            progressBar.setVisibility(View.GONE);
            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
            finish();
        }
        else
        {
            progressBar.setVisibility(View.GONE);

            Toast.makeText(this, "Playlist is not working", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(SplashActivity.this, ChangePlaylistActivity.class);
            startActivity(intent);
            finish();

        }
    }



}

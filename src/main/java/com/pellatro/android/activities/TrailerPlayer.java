/*
 * A full-screen activity that plays a trailer with the YouTube Player API. onCreate reads an API
 * key from the application's manifest meta-data, starts initializing the YouTubePlayerView with
 * this activity as listener, and takes the video id from the "youtubeKey" intent extra. On success
 * a fresh player cues that video. On a recoverable failure the library's error dialog is shown,
 * and its result returns through onActivityResult, which initializes the view again.
 */
package com.pellatro.android.activities;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerView;
import com.pellatro.android.R;

public class TrailerPlayer extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    public String apiKey = "";
    /**
     * Request code for the recovery dialog; onActivityResult re-initializes only for this value.
     */
    private static final int RECOVERY_REQUEST = 1;
    private YouTubePlayerView youTubeView;

    private String youtubeKey;


    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trailer_player);

        // Keeps the screen on while this window is shown and hides the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            apiKey = bundle.getString("keyValue");
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, apiKey keeps its field initializer, and the
            // initialization below still runs with it.
            e.printStackTrace();
        }

        youTubeView = findViewById(R.id.youtube_view);
        youTubeView.initialize(apiKey, this);

        youtubeKey = getIntent().getStringExtra("youtubeKey");

    }

    @Override
    public void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            // The player_error string is used as a format pattern, with the failure reason filled
            // in.
            String errorMessage = String.format(getString(R.string.player_error), errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RECOVERY_REQUEST) {
            // Any result code for this request triggers a new attempt, not only a successful one.
            youTubeView.initialize(apiKey, this);
        }
    }


    @Override
    public void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored) {

        // wasRestored is true when the player was restored. Only a fresh player is cued; cueVideo
        // loads the video without starting playback.
        if (!wasRestored) {
            player.cueVideo(youtubeKey);
        }

    }


}

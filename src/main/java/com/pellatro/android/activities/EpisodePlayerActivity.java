/*
 * Plays one episode of a season at a time with ExoPlayer, taking the episode list from the local
 * Realm store in M3U mode or from shared preferences otherwise. playEpisode chooses the stream URL
 * and either asks through a resume dialog or calls playVideo directly; playVideo discards any old
 * player and builds a fresh one. A Handler created with the activity drives two loops on the UI
 * thread: a once-a-second progress refresh (mUpdateTimeTask) and a five-tick countdown that hides
 * the control overlay. releasePlayer stops the refresh, stores a resume position under progressKey
 * when it falls in range, and frees the player; lifecycle callbacks, episode switches and the
 * error listener call it before rebuilding. Buttons, seek bars and track dialogs all act on the
 * player field, which is null between a release and the next playVideo.
 */
package com.pellatro.android.activities;

import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Rational;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragments.FragmentRemover;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.pellatro.android.R;
import com.pellatro.android.dlgFragments.EpisodeDlgFragment;
import com.pellatro.android.dlgFragments.ExitDlgFragment;
import com.pellatro.android.dlgFragments.PlayErrorDlgFragment;
import com.pellatro.android.helper.GetSharedInfo;
import com.pellatro.android.helper.RealmController;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.EpisodeModel;
import com.pellatro.android.models.WordModels;
import com.pellatro.android.utils.DemoUtil;
import com.pellatro.android.utils.Utils;
import com.pellatro.android.view.TrackSelectionDialogBuilder;

import java.util.List;

/**
 * The activity is its own touch listener for the control buttons and its own listener for all
 * three seek bars, so onTouch and onProgressChanged tell their sources apart by view id.
 */
public class EpisodePlayerActivity extends AppCompatActivity
        implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    /**
     * episodeIndex is the position in episodeList now playing; it moves when another episode is
     * picked or when Cancel on the error dialog advances. playbackRetryCount counts automatic
     * rebuilds after playback errors and returns to 0 on STATE_READY and when the error dialog
     * moves on.
     */
    public int seasonPosition, episodeIndex, playbackRetryCount = 0;
    /**
     * progressKey is seriesName, seasonName and episodeTitle joined with no separator;
     * releasePlayer stores and playEpisode reads the resume position under it. episodeUrl is the
     * current episode's stream, reused by every rebuild of the player.
     */
    public String seriesName, seasonName, episodeTitle, progressKey, episodeUrl;
    public WordModels wordModels = new WordModels();
    public SharedPreferenceHelper preferenceHelper;
    public List<EpisodeModel> episodeList;
    /**
     * Resume position read from Realm for the current episode; 0 means none, which makes
     * playEpisode skip the resume dialog and start from the beginning.
     */
    public long lastPosition = 0;
    /**
     * Where onPause or onStop released a playing player, or -1; onResume builds it again there.
     */
    public long releasedPosition = -1;
    public int currentVolume;
    /**
     * Step accumulator for the seek buttons: each press adds 10 and resets it to 0 after seeking,
     * so it is 0 between presses.
     */
    public int seekStepCount = 0;
    public ExitDlgFragment resumeDlgFragment;
    public PlayErrorDlgFragment playErrorDlgFragment;
    public EpisodeDlgFragment episodeDlgFragment;
    public TextView nameText, totalTimeText, currentTimeText;
    public ConstraintLayout controlLayout;
    public SeekBar progressSeekBar, volumeSeekBar, brightnessSeekBar;
    public StyledPlayerView playerView;
    public ImageButton backButton, airplayButton, resolutionButton, audioButton, subtitleButton;
    public ImageButton exitFullButton, rewindButton, playButton, forwardButton, downButton;
    public View clickOverlayView;
    public ProgressBar progressBar;
    /**
     * Set once the write-settings screen has been opened, so dragging the brightness bar without
     * permission opens that screen at most once per activity instance.
     */
    public boolean writeSettingsRequested = false;
    /**
     * Created on the thread that builds the activity, so the progress loop and the hide countdown
     * it runs both post back to the UI thread and may touch views.
     */
    public Handler updateHandler = new Handler();
    /**
     * Only created on API 26 and later; pictureInPictureMode checks the same level before using
     * it.
     */
    public PictureInPictureParams.Builder
            pictureInPictureBuilder;
    /**
     * Current hide-countdown runnable. listTimer replaces it with a new lambda on each call, so
     * callers remove the old one from updateHandler before calling listTimer again.
     */
    public Runnable controlsHideTicker;
    /**
     * Ticks left before the control overlay hides; listTimer sets 5 and each tick takes one off.
     */
    public int hideCountdown;
    public AudioManager audioManager;
    public ExoPlayer player;
    /**************** EXO PLAYER ******************/
    public DataSource.Factory dataSourceFactory;
    public DefaultTrackSelector trackSelector;
    /**
     * Built once in onCreate and handed to each new DefaultTrackSelector that playVideo creates.
     */
    public DefaultTrackSelector.Parameters trackSelectorParameters;

    /**
     * Finds the views, styles subtitles and hooks the controls to this activity's listeners. It
     * must run before playEpisode, which writes to nameText, progressSeekBar and controlLayout.
     * Subtitles ignore styles embedded in the stream and draw white text on the fixed background
     * color, with no edge or window color.
     */
    private void initView() {
        playerView = findViewById(R.id.player_view);

        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        CaptionStyleCompat captionStyleCompat =
                new CaptionStyleCompat(Color.WHITE, Color.parseColor("#22132C"), Color.TRANSPARENT,
                        CaptionStyleCompat.EDGE_TYPE_NONE, Color.TRANSPARENT, null);
        playerView.getSubtitleView().setStyle(captionStyleCompat);

        controlLayout = findViewById(R.id.ly_control);
        backButton = findViewById(R.id.btn_back);
        airplayButton = findViewById(R.id.btn_airplay);
        resolutionButton = findViewById(R.id.btn_resolution);
        audioButton = findViewById(R.id.btn_audio);
        subtitleButton = findViewById(R.id.btn_subtitle);
        exitFullButton = findViewById(R.id.btn_exit_full);
        rewindButton = findViewById(R.id.btn_rewind);
        playButton = findViewById(R.id.btn_play);
        downButton = findViewById(R.id.btn_down);
        forwardButton = findViewById(R.id.btn_forward);
        clickOverlayView = findViewById(R.id.view_click);

        progressSeekBar = findViewById(R.id.seekBar);
        // Progress is kept as a percentage of the duration; onProgressChanged and mUpdateTimeTask
        // both assume this.
        progressSeekBar.setMax(100);
        progressSeekBar.setOnSeekBarChangeListener(this);
        nameText = findViewById(R.id.txt_name);
        totalTimeText = findViewById(R.id.txt_time);
        currentTimeText = findViewById(R.id.txt_start_time);
        progressBar = findViewById(R.id.progress_bar);

        // Buttons use touch listeners rather than click listeners, so onTouch can tint them while
        // pressed and act on release.
        backButton.setOnTouchListener(this);
        audioButton.setOnTouchListener(this);
        airplayButton.setOnTouchListener(this);
        resolutionButton.setOnTouchListener(this);
        subtitleButton.setOnTouchListener(this);
        exitFullButton.setOnTouchListener(this);
        playButton.setOnTouchListener(this);
        rewindButton.setOnTouchListener(this);
        forwardButton.setOnTouchListener(this);
        downButton.setOnTouchListener(this);

        // Tapping the overlay hides the controls and tapping the video surface shows them, so the
        // two views toggle the overlay between them.
        clickOverlayView.setOnClickListener(v -> hideControls(v));
        playerView.getVideoSurfaceView()
                .setOnClickListener(v -> showControls(v));

        volumeSeekBar = findViewById(R.id.volume_seekbar);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        volumeSeekBar.setMax(100);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Maps the stream volume onto the 0-100 bar. For example, 7 of 15 gives 46.67, stored as
        // 46. The listener is attached after setProgress, so this start value does not write the
        // volume back.
        float volume = (float) currentVolume / max * 100;
        volumeSeekBar.setProgress((int) volume);
        volumeSeekBar.setOnSeekBarChangeListener(this);

        brightnessSeekBar = findViewById(R.id.bright_seekbar);
        brightnessSeekBar.setMax(255);
        // Reads the system brightness on its 0-255 scale, with 0 if it can't be read, and shows it
        // on a bar whose max matches that scale.
        int brightness = Settings.System.getInt(getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 0);
        brightnessSeekBar.setProgress(brightness);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Consumes the back key's down event, so a press of back doesn't reach the default handling.
     * The up event and every other key still go to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isKeyDown = event.getAction() == KeyEvent.ACTION_DOWN;
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isKeyDown) {
                    return true;
                }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Hides the overlay and cancels any pending hide tick so a stopped countdown can't fire later;
     * does nothing if the overlay is already hidden.
     */
    private void hideControls(View v) {
        if (controlLayout.getVisibility() == View.VISIBLE) {
            updateHandler.removeCallbacks(controlsHideTicker);
            controlLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the overlay only if it is hidden, then starts a fresh five-second countdown.
     */
    private void showControls(View v) {
        if (controlLayout.getVisibility() == View.GONE) {
            controlLayout.setVisibility(View.VISIBLE);
            listTimer();
        }
    }

    /**
     * One step of the hide countdown, run first by listTimer and then once a second by
     * runNextTicker. Starting from 5, it decrements at 0, 1, 2, 3 and 4 seconds. At 5 seconds it
     * finds the count below 1 and hides the overlay without posting again, which ends the chain.
     */
    private void hideTimerTick() {
        if (hideCountdown < 1) {
            controlLayout.setVisibility(View.GONE);
        } else {
            runNextTicker();
        }
    }

    /**
     * Reads which episode of which season to play, chooses the episode list source by the M3U
     * preference, and prepares the data source factory and default track parameters before
     * starting the chosen episode. initView runs first because playEpisode writes to its views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_episode_player);
        Utils.FullScreen(this);

        initView();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pictureInPictureBuilder = new PictureInPictureParams.Builder();
        }

        // The position extra is the episode index in the season list and season_pos is the season
        // index, both defaulting to 0. series_name and season_name select the Realm episodes and
        // form progressKey.
        episodeIndex = getIntent().getIntExtra("position", 0);
        seasonPosition = getIntent().getIntExtra("season_pos", 0);
        seriesName = getIntent().getStringExtra("series_name");
        seasonName = getIntent().getStringExtra("season_name");

        preferenceHelper = new SharedPreferenceHelper(this);
        wordModels = GetSharedInfo.getWordModel(this);

        // In M3U mode the season's episodes come from Realm by series and season name; otherwise
        // the list saved in shared preferences is used, and playEpisode builds URLs to match.
        if (preferenceHelper.getSharedPreferenceISM3U())
            episodeList = RealmController.with().getEpisodesBySeason(seriesName, seasonName);
        else
            episodeList = preferenceHelper.getSharedPreferenceEpisodeModels();

        // Created once and shared by the media source factory of every player built later.
        dataSourceFactory = DemoUtil.getDataSourceFactory(this);
        DefaultTrackSelector.ParametersBuilder builder =
                new DefaultTrackSelector.ParametersBuilder(this);
        trackSelectorParameters = builder.build();

        playEpisode(episodeIndex);
    }

    /**
     * Dismiss handler for the subtitle dialog: it puts the dialog window back to non-focusable and
     * reapplies hidden navigation with immersive mode. Its body matches configureAudioDialog.
     */
    private static void configureSubDialog(Dialog dialog, DialogInterface dialogInterface) {
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    /**
     * Dismiss handler for the audio dialog, setting the same window flags as configureSubDialog.
     */
    private static void configureAudioDialog(Dialog dialog, DialogInterface dialogInterface) {
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    /**
     * Restarts the hide countdown at 5 and runs the first tick at once, so the overlay disappears
     * about 5 s later. It does not remove an earlier ticker itself, which is why most callers call
     * removeCallbacks first.
     */
    private void listTimer() {
        hideCountdown = 5;
        controlsHideTicker = () -> hideTimerTick();
        controlsHideTicker.run();
    }

    /**
     * Sets up the episode at index and starts playback. In M3U mode the stored URL is used as is;
     * otherwise the URL is built from the server URL, username, password, stream id and container
     * extension. A stored resume position leads to the resume dialog, with the controls hidden
     * until it is answered. With no stored position the video starts from 0, with the controls
     * shown and a new hide countdown.
     */
    private void playEpisode(int index) {
        progressSeekBar.setProgress(0);
        episodeTitle = episodeList.get(index).getTitle();
        progressKey = seriesName + seasonName + episodeTitle;
        nameText.setText(episodeTitle);
        if (preferenceHelper.getSharedPreferenceISM3U()) {
            episodeUrl = episodeList.get(index).getUrl();
        } else {
            episodeUrl = GetSharedInfo.getEpisodeUrl(preferenceHelper.getSharedPreferenceServerUrl(),
                    preferenceHelper.getSharedPreferenceUsername(), preferenceHelper.getSharedPreferencePassword(),
                    episodeList.get(index).getStream_id(), episodeList.get(index).getContainer_extension());
        }
        lastPosition = RealmController.instance.getLastPosition(progressKey);
        if (lastPosition != 0) {
            controlLayout.setVisibility(View.GONE);
            showResumeDlgFragment();
        } else {
            controlLayout.setVisibility(View.VISIBLE);
            playVideo(episodeUrl, 0);
            updateHandler.removeCallbacks(controlsHideTicker);
            listTimer();
        }
    }

    /**
     * Builds a new ExoPlayer for url and starts it at lastPos milliseconds, where 0 means the
     * start. Any earlier player is released here without saving a resume position, so callers that
     * need the position saved call releasePlayer first. The spinner shown here is hidden by the
     * listener on STATE_READY or on the final error.
     */
    private void playVideo(String url, long lastPos) {
        try {
            if (player != null) player.release();
            progressBar.setVisibility(View.VISIBLE);
            // The content type inferred from the URL becomes the item's MIME type, so HLS, DASH
            // and SmoothStreaming URLs get their adaptive type and other URLs get none.
            int type = Util.inferContentType(Uri.parse(url), "");
            String adaptiveMimeTypeForContentType = Util.getAdaptiveMimeTypeForContentType(type);

            MediaItem.Builder builder = new MediaItem.Builder();
            builder.setUri(Uri.parse(url))
                    .setMediaMetadata(new MediaMetadata.Builder()
                            .setTitle("title")
                            .build())
                    .setMimeType(adaptiveMimeTypeForContentType);
            MediaItem mediaItem = builder.build();

            RenderersFactory renderersFactory = DemoUtil.buildRenderersFactory(this, true);
            DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);
            // Each player gets a fresh selector seeded from trackSelectorParameters. The track
            // dialogs read this field, so they act on the current player's selector.
            trackSelector = new DefaultTrackSelector(this);
            trackSelector.setParameters(trackSelectorParameters);

            player = new ExoPlayer.Builder(this, renderersFactory)
                    .setMediaSourceFactory(mediaSourceFactory)
                    .setTrackSelector(trackSelector)
                    .build();
            player.addListener(new PlayerEventListener());
            player.addAnalyticsListener(new EventLogger(trackSelector));
            // Passing true lets the player request and handle audio focus itself, with default
            // media attributes.
            player.setAudioAttributes(AudioAttributes.DEFAULT, true);
            playerView.setPlayer(player);

            player.setMediaItem(mediaItem);
            player.prepare();
            player.play();
            // A new player always plays, so the button offers pause, even after a paused episode.
            playButton.setImageResource(R.drawable.ic_pause);
            // The seek comes after prepare and play, so the start position is applied to the
            // player already loading the item.
            if (lastPos != 0)
                player.seekTo(lastPos);

            // Removing first keeps a single progress loop; updateProgressBar then schedules the
            // first refresh 100 ms later.
            updateHandler.removeCallbacks(mUpdateTimeTask);
            updateProgressBar();
        } catch (Exception e) {
        }
    }

    /**
     * Takes one off the countdown and posts the current ticker to run 1 s from now on the uptime
     * clock, which postAtTime uses.
     */
    private void runNextTicker() {
        hideCountdown--;
        long nextAt = SystemClock.uptimeMillis() + 1000;
        updateHandler.postAtTime(controlsHideTicker, nextAt);
    }

    private void seekToForward() {
        if (player != null) {
            long currentPos = player.getCurrentPosition();
            long duration = player.getDuration();
            // seekStepCount is reset to 0 after every seek, so each press moves exactly 10 s (10
            // 000 ms). For example 125 000 goes to 135 000. A step past the end goes to the clamp
            // branch, which seeks to 10 ms before the end. An unknown duration (C.TIME_UNSET) has
            // no end to clamp to, so the step is taken as it is.
            seekStepCount += 10;
            if (duration != C.TIME_UNSET && duration < currentPos + (seekStepCount * 1000))
                player.seekTo(duration - 10);
            else
                player.seekTo(currentPos + (seekStepCount * 1000L));
            seekStepCount = 0;
        }
    }

    /**
     * Moves back 10 s, since seekStepCount is 0 on entry and becomes 10. From 45 000 ms it seeks
     * to 35 000. From 7 000 ms, which is below 10 000, it seeks to 1 ms instead of a negative
     * position. Without a player it does nothing.
     */
    private void seekToRewind() {
        if (player != null) {
            long currentPos = player.getCurrentPosition();
            seekStepCount += 10;
            if (currentPos < (seekStepCount * 1000))
                player.seekTo(1);
            else
                player.seekTo(currentPos - (seekStepCount * 1000L));
            seekStepCount = 0;
        }
    }

    /**
     * Opens the audio track picker for the current player. With no selector yet (no player built)
     * it returns quietly. Without mapped track info, which the selector has only once tracks are
     * known, it shows the no-audio toast.
     */
    private void showAudioTracksList() {
        if (trackSelector == null) {
            return;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            String title = wordModels.getAudio_track();
            // The dialog takes the index of the renderer that plays this track type.
            int rendererIndex = 0;
            while (mappedTrackInfo.getRendererType(rendererIndex) != C.TRACK_TYPE_AUDIO) rendererIndex++;
            int rendererType = mappedTrackInfo.getRendererType(rendererIndex);
            // The loop leaves rendererType as audio, so adaptive selection is offered only when
            // the stream has no video tracks at all.
            boolean allowAdaptiveSelections =
                    rendererType == C.TRACK_TYPE_VIDEO
                            || (rendererType == C.TRACK_TYPE_AUDIO
                            && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);
            TrackSelectionDialogBuilder builder =
                    new TrackSelectionDialogBuilder(this, title, trackSelector, rendererIndex);
            builder.setAllowAdaptiveSelections(allowAdaptiveSelections);
            // No option to turn audio off is shown.
            builder.setShowDisableOption(false);
            Dialog mDialog = builder.build();
            mDialog.setOnDismissListener(dialog -> configureAudioDialog(mDialog, dialog));
            // The window is made non-focusable before show, so showing the dialog does not take
            // focus and bring the system bars back. The immersive flags go on its decor view, and
            // clearing the flag after show lets the dialog take touches and keys. The same flags
            // are set again on dismiss through configureAudioDialog.
            mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            mDialog.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
            mDialog.show();
            mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            Toast.makeText(getApplicationContext(), wordModels.getNo_audio(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Toggles the episode picker. If a fragment tagged episode_group already exists it is removed;
     * otherwise a new picker is shown with the current list, season and episode index.
     */
    private void showEpisodesDlgFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("episode_group");
        if (prev != null) {
            FragmentRemover.removeFragmentWithBackStack(ft, prev, null);
        } else {
            episodeDlgFragment =
                    EpisodeDlgFragment.newInstance(episodeList, seasonPosition, episodeIndex);
            episodeDlgFragment.setOnEpisodeItemListener(
                    new EpisodeDlgFragment.OnEpisodeItemListener() {
                        @Override
                        public void OnEpisodeSelected(EpisodeModel episodeModel, int episode_pos) {
                            // Picking the episode already playing does nothing. Otherwise
                            // releasePlayer saves the current episode's position before
                            // playEpisode loads the new one.
                            if (episodeIndex != episode_pos) {
                                episodeIndex = episode_pos;
                                releasePlayer();
                                playEpisode(episodeIndex);
                            }
                        }

                        @Override
                        public void OnSeeAllEpisodes() {
                            Intent intent = new Intent(EpisodePlayerActivity.this, EpisodeActivity.class);
                            intent.putExtra("season_pos", seasonPosition);
                            intent.putExtra("season_name", seasonName);
                            intent.putExtra("series_name", seriesName);
                            startActivity(intent);
                            Utils.navToLauncherTask(EpisodePlayerActivity.this);
                            finish();
                        }
                    });
            episodeDlgFragment.show(fm, "episode_group");
        }
    }

    /**
     * Shows the playback error dialog, or removes it if one tagged fragment_error is already
     * present. It is reached after the error listener has released the player, so OK only leaves
     * the screen.
     */
    private void showPlayErrorDlgFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment prevFragment = fm.findFragmentByTag("fragment_error");
        if (prevFragment != null) {
            FragmentRemover.removeFragmentWithBackStack(fragmentTransaction, prevFragment, null);
        } else {
            playErrorDlgFragment = PlayErrorDlgFragment.newInstance(
                    wordModels.getPlay_back_error(), wordModels.getPlay_back_error_description(), false);
            playErrorDlgFragment.setOkButtonClickListener(new PlayErrorDlgFragment.OkButtonClickListener() {
                @Override
                public void onOkClick() {
                    Utils.navToLauncherTask(EpisodePlayerActivity.this);
                    finish();
                }

                @Override
                public void onCancelClick() {
                    // Cancel on the error dialog moves to the next episode, which gets its own
                    // retries. On the last episode it does nothing.
                    playbackRetryCount = 0;
                    if (episodeIndex < episodeList.size() - 1)
                        playEpisode(++episodeIndex);
                }
            });
            playErrorDlgFragment.show(fm, "fragment_error");
        }
    }

    /**
     * Asks whether to resume at lastPosition; an existing fragment_resume dialog is removed
     * instead of showing a second. Both answers show the controls, start playVideo and restart the
     * hide countdown. OK starts at lastPosition and Cancel starts at 0.
     */
    private void showResumeDlgFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment previousFragment = fragmentManager.findFragmentByTag("fragment_resume");
        if (previousFragment != null) {
            FragmentRemover.removeFragmentWithBackStack(fragmentTransaction, previousFragment, null);
        } else {
            resumeDlgFragment = ExitDlgFragment.newInstance(
                    wordModels.getResume(), wordModels.getResume_plyaback_from_ast_position());
            resumeDlgFragment.setOkButtonClickListener(new ExitDlgFragment.OkButtonClickListener() {
                @Override
                public void onOkClick() {
                    resumeDlgFragment.dismiss();
                    controlLayout.setVisibility(View.VISIBLE);
                    playVideo(episodeUrl, lastPosition);
                    updateHandler.removeCallbacks(controlsHideTicker);
                    listTimer();
                }

                @Override
                public void onCancelClick() {
                    controlLayout.setVisibility(View.VISIBLE);
                    playVideo(episodeUrl, 0);
                    updateHandler.removeCallbacks(controlsHideTicker);
                    listTimer();
                }
            });
            resumeDlgFragment.show(fragmentManager, "fragment_resume");
        }
    }

    /**
     * Same flow as showAudioTracksList, but for the first text renderer. The dialog is titled with
     * the subtitle word and keeps the builder's default for the disable option. Without mapped
     * track info it shows the no-subtitle toast.
     */
    private void showSubTracksList() {
        if (trackSelector == null) {
            return;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            String title = wordModels.getSubtitle();
            int rendererIndex = 0;
            while (mappedTrackInfo.getRendererType(rendererIndex) != C.TRACK_TYPE_TEXT) rendererIndex++;
            int rendererType = mappedTrackInfo.getRendererType(rendererIndex);
            boolean allowAdaptiveSelections =
                    rendererType == C.TRACK_TYPE_VIDEO
                            || (rendererType == C.TRACK_TYPE_TEXT && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);
            TrackSelectionDialogBuilder builder =
                    new TrackSelectionDialogBuilder(this, title, trackSelector, rendererIndex);
            builder.setAllowAdaptiveSelections(allowAdaptiveSelections);
            Dialog mDialog = builder.build();
            mDialog.setOnDismissListener(dialog -> configureSubDialog(mDialog, dialog));
            mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            mDialog.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
            mDialog.show();
            mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            Toast.makeText(getApplicationContext(), wordModels.getNo_subtitle(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.bright_seekbar:
                // Brightness changes only on API 23 and later, and only with permission to write
                // system settings. Without permission, the settings screen for this package opens
                // once. With permission, system brightness is switched to manual and set to
                // progress, and the window's own brightness becomes progress/255; for example, 128
                // gives about 0.50.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean settingsCanWrite = Settings.System.canWrite(this);
                    if (!settingsCanWrite) {
                        if (!writeSettingsRequested) {
                            writeSettingsRequested = true;
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                        }
                    } else {
                        Settings.System.putInt(getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS_MODE,
                                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                        Settings.System.putInt(getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS, progress);
                        Window window = getWindow();
                        WindowManager.LayoutParams layout = window.getAttributes();
                        layout.screenBrightness = progress / (float) 255;
                        window.setAttributes(layout);
                    }
                }
                break;
            case R.id.seekBar:
                // Only user drags seek here. mUpdateTimeTask calls setProgress with fromUser
                // false, so its refreshes don't turn into seeks. The percentage is turned into
                // milliseconds: for example, 25 on a 2 400 000 ms episode gives 600 000. The
                // refresh loop is stopped and restarted around the seek so it doesn't redraw the
                // old position in between.
                if (player != null && fromUser) {
                    updateHandler.removeCallbacks(mUpdateTimeTask);
                    seekBar.setProgress(progress);
                    int seekPosition = (int) (player.getDuration() * progress / 100);
                    player.seekTo(seekPosition);
                    currentTimeText.setText(Utils.milliSecondsToTimer(seekPosition));
                    updateProgressBar();
                }
                break;
            case R.id.volume_seekbar:
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Integer math maps the percentage back to the stream range. For example 46
                // percent of 15 is 690 / 100 = 6. Flag 0 means no system volume UI is shown.
                int currentVolume = maxVolume * progress / 100;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * When the playback bar is released, seeks again to the position Utils.progressToTimer gives
     * for the final progress and duration, then restarts the refresh loop the same way
     * onProgressChanged does.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (player != null && seekBar.getId() == R.id.seekBar) {
            updateHandler.removeCallbacks(mUpdateTimeTask);
            long duration = player.getDuration();
            int currPosition = Utils.progressToTimer(seekBar.getProgress(), duration);
            player.seekTo(currPosition);
            currentTimeText.setText(Utils.milliSecondsToTimer(currPosition));
            updateProgressBar();
        }
    }

    /**
     * Shared touch handler for the ten control buttons. Each button returns true on ACTION_DOWN,
     * which keeps the rest of the gesture coming to this listener, and is tinted while pressed.
     * ACTION_UP clears the tint and runs the action, while ACTION_CANCEL only clears it. UP and
     * other events fall through to return false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.btn_back:
                if (event.getAction() == MotionEvent.ACTION_CANCEL)
                    backButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    backButton.setColorFilter(getResources().getColor(R.color.hover_color));
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    backButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                    Utils.navToLauncherTask(this);
                    finish();
                }
                break;
            // The airplay and exit-full buttons only show press feedback; no action runs on
            // release.
            case R.id.btn_airplay:
                if (event.getAction() == MotionEvent.ACTION_CANCEL)
                    airplayButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    airplayButton.setColorFilter(getResources().getColor(R.color.hover_color));
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    airplayButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                }
                break;
            case R.id.btn_resolution:
                if (event.getAction() == MotionEvent.ACTION_CANCEL)
                    resolutionButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    resolutionButton.setColorFilter(getResources().getColor(R.color.hover_color));
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    resolutionButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                    // Resize mode toggles between fill and fit only while the player is set to
                    // play; when paused or with no player the tap does nothing.
                    if (player != null && player.getPlayWhenReady()) {
                        if (playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FILL) {
                            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                        } else {
                            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                        }
                    }
                }
                break;
            case R.id.btn_audio:
                if (event.getAction() == MotionEvent.ACTION_CANCEL)
                    audioButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    audioButton.setColorFilter(getResources().getColor(R.color.hover_color));
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    audioButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                    showAudioTracksList();
                }
                break;
            case R.id.btn_subtitle:
                if (event.getAction() == MotionEvent.ACTION_CANCEL)
                    subtitleButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    subtitleButton.setColorFilter(getResources().getColor(R.color.hover_color));
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    subtitleButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                    showSubTracksList();
                }
                break;
            case R.id.btn_exit_full:
                if (event.getAction() == MotionEvent.ACTION_CANCEL)
                    exitFullButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    exitFullButton.setColorFilter(getResources().getColor(R.color.hover_color));
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    exitFullButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                }
                break;
            case R.id.btn_rewind:
                if (event.getAction() == MotionEvent.ACTION_CANCEL)
                    rewindButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rewindButton.setColorFilter(getResources().getColor(R.color.hover_color));
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    rewindButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                    // The seek buttons also restart the hide countdown, so the overlay stays up
                    // after each press.
                    seekToRewind();
                    updateHandler.removeCallbacks(controlsHideTicker);
                    listTimer();
                }
                break;
            case R.id.btn_play:
                if (event.getAction() == MotionEvent.ACTION_CANCEL)
                    playButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    playButton.setColorFilter(getResources().getColor(R.color.hover_color));
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    playButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                    // Toggles playWhenReady and swaps the icon to the action the next tap will
                    // take.
                    if (player != null) {
                        if (player.getPlayWhenReady()) {
                            player.setPlayWhenReady(false);
                            playButton.setImageResource(R.drawable.ic_play);
                        } else {
                            player.setPlayWhenReady(true);
                            playButton.setImageResource(R.drawable.ic_pause);
                        }
                    }
                }
                break;
            case R.id.btn_forward:
                if (event.getAction() == MotionEvent.ACTION_CANCEL)
                    forwardButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    forwardButton.setColorFilter(getResources().getColor(R.color.hover_color));
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    forwardButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                    seekToForward();
                    updateHandler.removeCallbacks(controlsHideTicker);
                    listTimer();
                }
                break;
            case R.id.btn_down:
                if (event.getAction() == MotionEvent.ACTION_CANCEL)
                    downButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downButton.setColorFilter(getResources().getColor(R.color.hover_color));
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    downButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                    showEpisodesDlgFragment();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Rebuilds the player at the position saved when onPause or onStop released it, then clears
     * the marker. A resume with nothing released, including the first one after onCreate, does
     * nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (releasedPosition >= 0) {
            playVideo(episodeUrl, releasedPosition);
            releasedPosition = -1;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Up to API 23 the player is released in onPause; on later versions onStop does it, since
        // there an activity can stay visible while paused, as in multi-window. Exactly one of the
        // two branches applies on a given device.
        if (Util.SDK_INT <= 23) {
            if (playerView != null) playerView.onPause();
            // The position is read before releasePlayer sets the player to null.
            if (player != null) releasedPosition = player.getCurrentPosition();
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (playerView != null) playerView.onPause();
            if (player != null) releasedPosition = player.getCurrentPosition();
            releasePlayer();
        }
    }

    /**
     * When the user leaves, for example with Home, this hides the controls and asks for
     * picture-in-picture unless already in it. On API 24 and 25 only the controls hide, because
     * pictureInPictureMode acts from API 26.
     */
    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!isInPictureInPictureMode()) {
                controlLayout.setVisibility(View.GONE);
                pictureInPictureMode();
            }
        }
    }

    private void pictureInPictureMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The picture-in-picture window always gets 16:9, whatever the video's own shape.
            Rational aspectRatio = new Rational(16, 9);
            pictureInPictureBuilder.setAspectRatio(aspectRatio);
            enterPictureInPictureMode(pictureInPictureBuilder.build());
        }
    }

    /**
     * Refreshes the time labels and the playback bar, then posts itself again after 1 s. Once
     * progress passes 98 it stops without reposting, and only another updateProgressBar call
     * restarts it. An exception resets the bar to 0, and the loop keeps going.
     */
    private final Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (player != null) {
                    long totalDuration = player.getDuration();
                    long currentPosition = player.getCurrentPosition();
                    currentTimeText.setText(Utils.milliSecondsToTimer(currentPosition));
                    totalTimeText.setText(Utils.milliSecondsToTimer(totalDuration));
                    int progress = Utils.getProgressPercentage(currentPosition, totalDuration);
                    progressSeekBar.setProgress(progress);
                    if (progress > 98) {
                        updateHandler.removeCallbacks(mUpdateTimeTask);
                        return;
                    }
                }
            } catch (Exception e) {
                progressSeekBar.setProgress(0);
            }
            updateHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Schedules the refresh loop 100 ms out; callers remove any pending run first so two loops
     * don't overlap.
     */
    public void updateProgressBar() {
        updateHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Stops the refresh loop, stores a resume position when in range, then stops, releases and
     * clears the player. With no player, only the loop is stopped.
     */
    public void releasePlayer() {
        updateHandler.removeCallbacks(mUpdateTimeTask);
        if (player != null) {
            // A position is stored only after 5 minutes (300 000 ms) and more than 1 minute before
            // the end. At 400 000 of 2 700 000 it is stored; at 200 000 it is not. At 2 650 000
            // the sum 2 710 000 passes the end, so it is not stored either.
            if (player.getCurrentPosition() > 300000
                    && (player.getCurrentPosition() + 60000) < player.getDuration()) {
                RealmController.with().addPositionToResumeModel(progressKey, player.getCurrentPosition());
            }
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Reacts to state changes and errors of the current player. The private constructor means only
     * this activity creates it, once per player in playVideo.
     */
    public class PlayerEventListener implements Player.Listener {
        private PlayerEventListener() {
        }

        @Override
        public void onPlaybackStateChanged(@Player.State int playbackState) {
            // At the end, the same episode starts again from 0. releasePlayer runs first but
            // stores nothing this close to the end.
            if (playbackState == Player.STATE_ENDED) {
                releasePlayer();
                playVideo(episodeUrl, 0);
            } else if (playbackState == Player.STATE_READY) {
                // Reaching READY clears the retry count and hides the loading spinner.
                playbackRetryCount = 0;
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPlayerError(@NonNull PlaybackException playbackException) {
            // Falling behind a live window restarts from 0 without counting as a retry.
            if (playbackException.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                releasePlayer();
                playVideo(episodeUrl, 0);
            } else {
                // Other errors rebuild the player from 0 while the count is 3 or less. The first
                // four errors raise the count from 0 to 4; the fifth, with the count at 4, stops
                // retrying and shows the error dialog.
                if (playbackRetryCount > 3) {
                    progressBar.setVisibility(View.GONE);
                    releasePlayer();
                    showPlayErrorDlgFragment();
                } else {
                    playbackRetryCount++;
                    releasePlayer();
                    playVideo(episodeUrl, 0);
                }
            }
        }
    }

    /**
     * Static entry points that forward to the private overlay handlers for callers holding an
     * activity reference.
     */
    public static void hideControlsOnClick(EpisodePlayerActivity activity, View v) {
        activity.hideControls(v);
    }

    public static void showControlsOnClick(EpisodePlayerActivity activity, View v) {
        activity.showControls(v);
    }

    /**
     * Forward to the dismiss handlers that restore the dialog window flags.
     */
    public static void onAudioTracksDismiss(Dialog dialog, DialogInterface dialogInterface) {
        configureAudioDialog(dialog, dialogInterface);
    }

    public static void onSubTracksDismiss(Dialog dialog, DialogInterface dialogInterface) {
        configureSubDialog(dialog, dialogInterface);
    }
}

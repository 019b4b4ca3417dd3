/*
 * Plays one live channel at a time from a channel list loaded out of Realm. The user can step
 * through that list, switch groups through dialogs, mark favourites, and set volume and
 * brightness. onCreate picks the list from the intent extras. playSelectedChannel then resolves a
 * stream URL for the chosen index and hands it to playVideo, which builds a fresh ExoPlayer for
 * every stream, and restarts two handler timers: one hides the control overlay, the other fetches
 * the channel's short EPG. channels, channelPosition and categoryPosition are the shared state:
 * dialog callbacks and the previous/next buttons change them, then call playSelectedChannel again.
 */
package com.pellatro.android.activities;

import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragments.FragmentRemover;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;
import com.pellatro.android.R;
import com.pellatro.android.apps.Constants;
import com.pellatro.android.apps.LayoutType;
import com.pellatro.android.apps.QuzuApp;
import com.pellatro.android.dlgFragments.LiveAboutDlgFragment;
import com.pellatro.android.dlgFragments.LiveChannelDlgFragment;
import com.pellatro.android.dlgFragments.LiveChildChannelDlgFragment;
import com.pellatro.android.helper.GetSharedInfo;
import com.pellatro.android.helper.RealmController;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.CatchUpEpg;
import com.pellatro.android.models.CatchUpEpgResponse;
import com.pellatro.android.models.CategoryModel;
import com.pellatro.android.models.EPGChannel;
import com.pellatro.android.models.WordModels;
import com.pellatro.android.remote.RetroClass;
import com.pellatro.android.utils.DemoUtil;
import com.pellatro.android.utils.ImageLoaderJava;
import com.pellatro.android.utils.Utils;

import io.realm.RealmResults;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own touch, click and seek-bar listener. onTouch, onClick and
 * onProgressChanged tell their sources apart by view id.
 */
public class LivePlayActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    // ================= UI =================
    public ImageButton btnBack, btnFav, btnGroup;
    public ImageButton btnInfo, btnAirplay, btnRewind, btnPlay, btnForward, btnExitFull;

    public ImageView imageChannel;
    public TextView txtName, txtResolution;
    public TextView txtProgram, txtNextProgram;
    public TextView strLive;

    /**
     * seekBar only displays the current programme's EPG progress on a 0–100 scale and gets no
     * listener. brightSeekBar runs 0–255, the range of the system brightness setting.
     * volumeSeekBar runs 0–100 as a percentage of the music stream's maximum.
     */
    public SeekBar seekBar, brightSeekBar, volumeSeekBar;
    /**
     * Tapping this view hides the control overlay; tapping the video surface shows it again.
     */
    public View viewClick;
    public ConstraintLayout controlLayout;

    public AudioManager audioManager;
    /**
     * Read once in initView and not updated when the volume slider moves.
     */
    public int volumeLevel;

    // ================= Player =================
    public StyledPlayerView playerView;
    public ExoPlayer player;
    public DataSource.Factory dataSourceFactory;
    public DefaultTrackSelector trackSelector;
    /**
     * Built once in onCreate and applied to each new track selector, so every rebuilt player
     * starts with the same selection parameters.
     */
    public DefaultTrackSelector.Parameters trackSelectorParameters;

    // ================= Data =================
    public int retryCount = 0;
    /**
     * streamUrl is the URL that retries and restarts reopen. key is the search key used when
     * categoryPosition is -1.
     */
    public String key = "", streamUrl, streamId, channelName;
    /**
     * channelPosition indexes channels. categoryPosition indexes QuzuApp.liveGroupModels, or is -1
     * when the list came from a key.
     */
    public int channelPosition, categoryPosition;

    /**
     * Last video size reported by the player. It stays 1920x1080 until the first
     * onVideoSizeChanged, and is passed on to the about dialog.
     */
    public int videoWidth = 1920, videoHeight = 1080;

    public EPGChannel currentChannel;
    public RealmResults<EPGChannel> channels;
    public SharedPreferenceHelper prefHelper;

    // Models
    public WordModels wordModel;
    /**
     * Set on the first brightness change without write permission, so the settings screen opens at
     * most once per activity instance.
     */
    public boolean writeSettingsRequested = false;

    // ================= Timer =================
    public int listCountdown;
    /**
     * listCountdown counts one-second ticks before the overlay hides. epgCountdown counts
     * half-second ticks before the EPG is fetched.
     */
    public int epgCountdown;

    public Runnable listTimerRunnable;
    /**
     * Kept as fields so handler.removeCallbacks can cancel a pending tick of the matching chain.
     */
    public Runnable epgTimerRunnable;

    public boolean isExample = false;

    /**
     * Lets onResume skip the resume that directly follows onCreate, which has already started
     * playback.
     */
    public boolean firstResume = true;

    // PIP
    public PictureInPictureParams.Builder pipParamsBuilder;

    /**
     * Created while the activity is constructed on the main thread, so the timer ticks run there
     * and may touch views.
     */
    public Handler handler = new Handler();

    /**
     * Held so the dialogs' own callbacks can dismiss them before opening the next one.
     */
    public LiveChannelDlgFragment liveChannelDlgFragment;
    public LiveChildChannelDlgFragment liveChildChannelDlgFragment;

    // ================= Player Listener =================
    public class PlayerEventListener implements Player.Listener {

        private PlayerEventListener() {
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            // A live stream reaching its end is treated as a drop: the old player is released and
            // a new one reopens the same URL.
            if (state == ExoPlayer.STATE_ENDED) {
                releasePlayer();
                playVideo(streamUrl);
            } else if (state == ExoPlayer.STATE_READY) {
                // A stream that reaches ready clears the failure count, so a later error starts a
                // fresh run of retries.
                retryCount = 0;
            }
        }

        @Override
        public void onPlayerError(@NonNull PlaybackException error) {
            // Falling behind the live window is recovered by reopening the stream, and this case
            // does not use up a retry.
            if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                releasePlayer();
                playVideo(streamUrl);
            } else {
                // Retries are capped at four in a row. The counts go 0→1→2→3→4, and at 4 the
                // player is released and left stopped. STATE_READY and each channel played reset
                // the count to 0, so only consecutive failures of one channel add up.
                if (retryCount > 3) {
                    releasePlayer();
                    return;
                }
                retryCount++;
                releasePlayer();
                playVideo(streamUrl);
            }
        }

    }

    // ================= Lifecycle =================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_play);
        Utils.FullScreen(this);

        // Loaded before initView, because initView sets the live label from these localized
        // strings.
        wordModel = GetSharedInfo.getWordModel(this);
        initView();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only created from API 26, and pictureInPictureMode and onUserLeaveHint check the
            // same level, so the builder is set wherever it is used.
            pipParamsBuilder = new PictureInPictureParams.Builder();
        }

        // One data source factory is shared by every player that playVideo builds.
        dataSourceFactory = DemoUtil.getDataSourceFactory(this);
        trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(this).build();
        prefHelper = new SharedPreferenceHelper(this);

        // Intent Data
        channelName = getIntent().getStringExtra("name");
        channelPosition = getIntent().getIntExtra("channel_pos", 0);
        categoryPosition = getIntent().getIntExtra("category_pos", 0);
        key = getIntent().getStringExtra("key");
        isExample = getIntent().getBooleanExtra("is_example", false);

        // Load Channels
        if (isExample) {
            channels = RealmController.with().getLiveChannelsByKey("");
        } else if (categoryPosition == -1 && !key.isEmpty()) {
            // A group index of -1 with a non-empty key means the list is a key search rather than
            // a group.
            channels = RealmController.with().getLiveChannelsByKey(key);
        } else {
            // The third argument is the M3U preference, which also decides in playSelectedChannel
            // where the stream URL comes from.
            channels = RealmController.with().getLiveChannelsByCategory(QuzuApp.liveGroupModels.get(categoryPosition), "", prefHelper.getSharedPreferenceISM3U());
        }

        // With no channels nothing plays, and onResume checks the list too, so the screen stays
        // empty without error.
        if (channels.size() > 0) {
            playSelectedChannel(channelPosition);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes rebuild playback, because onPause or onStop released the player.
        if (firstResume) {
            firstResume = false;
            return;
        }
        // The list can have shrunk since, when the playing channel left the favourites.
        if (channelPosition < channels.size()) {
            playSelectedChannel(channelPosition);
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        // From API 24 a paused activity can stay visible in multi-window or picture-in-picture, so
        // there the player runs until onStop; on older versions it is released in onPause.
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    @Override
    public void finish() {
        // The player is released before navigating to the launcher task and finishing, so audio
        // stops with the screen.
        releasePlayer();
        Utils.navToLauncherTask(this);
        super.finish();
    }

    // ================= Init View =================
    private void initView() {
        playerView = findViewById(R.id.player_view);
        // FILL stretches the video over the whole view; the airplay button toggles between FILL
        // and FIT.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        btnBack = findViewById(R.id.btn_back);
        btnExitFull = findViewById(R.id.btn_exit_full);
        btnFav = findViewById(R.id.btn_fav);
        imageChannel = findViewById(R.id.image_channel);
        txtName = findViewById(R.id.txt_name);
        txtResolution = findViewById(R.id.txt_resolution);

        txtProgram = findViewById(R.id.txt_program);
        txtNextProgram = findViewById(R.id.txt_next_program);

        seekBar = findViewById(R.id.seekBar);
        volumeSeekBar = findViewById(R.id.volume_seekbar);
        brightSeekBar = findViewById(R.id.bright_seekbar);
        btnPlay = findViewById(R.id.btn_play);
        btnGroup = findViewById(R.id.btn_group);
        btnAirplay = findViewById(R.id.btn_airplay);
        strLive = findViewById(R.id.str_live);

        btnInfo = findViewById(R.id.btn_info);
        btnRewind = findViewById(R.id.btn_rewind);
        btnForward = findViewById(R.id.btn_forward);
        viewClick = findViewById(R.id.view_click);
        controlLayout = findViewById(R.id.ly_control);

        // These buttons use touch listeners so they can be tinted while pressed; onTouch performs
        // each action on release.
        btnBack.setOnTouchListener(this);
        btnGroup.setOnTouchListener(this);
        btnInfo.setOnTouchListener(this);
        btnAirplay.setOnTouchListener(this);
        btnRewind.setOnTouchListener(this);
        btnPlay.setOnTouchListener(this);
        btnForward.setOnTouchListener(this);
        btnExitFull.setOnTouchListener(this);
        // A tap on the video surface brings the overlay back and restarts its auto-hide countdown.
        playerView.getVideoSurfaceView().setOnClickListener(this::controlsClick);
        btnFav.setOnClickListener(this);
        viewClick.setOnClickListener(this);

        seekBar.setMax(100);
        // The EPG bar starts full and stays full until showEpgInfo gets listings.
        seekBar.setProgress(100);

        volumeSeekBar.setOnSeekBarChangeListener(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        volumeSeekBar.setMax(100);
        volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The system volume becomes a percentage: level 7 of 15 gives 7 / 15 * 100 = 46.67, cast
        // down to 46.
        int mapVolume = (int) ((float) volumeLevel / maxVolume * 100);
        volumeSeekBar.setProgress(mapVolume);

        brightSeekBar.setMax(255);
        // A missing brightness setting falls back to 0.
        int currentBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        brightSeekBar.setProgress(currentBrightness);
        brightSeekBar.setOnSeekBarChangeListener(this);

        strLive.setText(wordModel.getLive());

    }

    private void playSelectedChannel(int position) {
        // Callers pass an index inside channels; onResume and the previous/next buttons check the
        // bounds first.
        currentChannel = channels.get(position);

        streamId = currentChannel.getStream_id();
        channelName = currentChannel.getName();
        showFavImageIcon(currentChannel.is_favorite());

        // M3U playlists store a full URL per channel. Otherwise the URL is assembled from the
        // saved server URL, user name, password and stream id.
        if (prefHelper.getSharedPreferenceISM3U()) {
            streamUrl = currentChannel.getUrl();
        } else {
            streamUrl = GetSharedInfo.getLiveChannelUrl(prefHelper.getSharedPreferenceServerUrl(),
                    prefHelper.getSharedPreferenceUsername(), prefHelper.getSharedPreferencePassword(), streamId);
        }

        retryCount = 0;
        // playVideo replaces any running player, so switching channels never leaves two players
        // open.
        playVideo(streamUrl);

        // UI Update
        txtName.setText(channelName);
        ImageLoaderJava.imageLoaderUrlWitPlaceHolder(this, imageChannel, currentChannel.getStream_icon(), R.drawable.logo);

        // Each channel change shows the overlay and restarts its five-second auto-hide countdown.
        controlLayout.setVisibility(View.VISIBLE);
        listTimer();

        // Cancels a still-pending EPG tick of the previous channel before starting the chain for
        // this one.
        handler.removeCallbacks(epgTimerRunnable);
        epgTimer();
    }

    public void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
            // Setting the field to null makes a second call a no-op and lets the null checks in
            // onTouch and playVideo see that no player is running.
            player = null;
        }
    }

    private void playVideo(String videoUrl) {

        try {

            if (player != null) {
                // The old player is released before its replacement is built; the field is
                // overwritten further down.
                player.release();
            }

            // The MIME type is derived from the URL's form, so for example an .m3u8 URL is set up
            // as HLS.
            String mimeType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(videoUrl), ""));

            MediaItem.Builder streamBuilder = new MediaItem.Builder();
            streamBuilder.setUri(Uri.parse(videoUrl))
                    .setMediaMetadata(new MediaMetadata.Builder().setTitle("title").build())
                    .setMimeType(mimeType);
            MediaItem mediaItem = streamBuilder.build();

            RenderersFactory renderersFactory = DemoUtil.buildRenderersFactory(this, true);
            DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);

            // Each player gets its own track selector, loaded with the parameters saved in
            // onCreate.
            trackSelector = new DefaultTrackSelector(this);
            trackSelector.setParameters(trackSelectorParameters);

            ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(this, renderersFactory)
                    .setMediaSourceFactory(mediaSourceFactory)
                    .setTrackSelector(trackSelector);

            player = playerBuilder.build();
            // Each player gets a new listener. Its restarts go through releasePlayer and
            // playVideo, so they always act on whichever player is current.
            player.addListener(new PlayerEventListener());

            player.addAnalyticsListener(new AnalyticsListener() {
                @Override
                public void onVideoSizeChanged(EventTime eventTime, @NonNull VideoSize videoSize) {
                    // Shows the size as width x height, for example 1280x720, and stores it for
                    // the about dialog.
                    txtResolution.setText(videoSize.width + "x" + videoSize.height);
                    videoWidth = videoSize.width;
                    videoHeight = videoSize.height;
                    AnalyticsListener.super.onVideoSizeChanged(eventTime, videoSize);
                }
            });

            // EventLogger writes the player's events to logcat.
            player.addAnalyticsListener(new EventLogger(trackSelector));
            // Passing true makes the player request audio focus and react when it is lost.
            player.setAudioAttributes(AudioAttributes.DEFAULT, true);
            // The view is attached before the media is set and prepared, so the first frames
            // render into it.
            playerView.setPlayer(player);

            player.setMediaItem(mediaItem);

            player.prepare();
            player.play();
            // A new player always plays, so the button offers pause, even after a paused channel.
            btnPlay.setImageResource(R.drawable.ic_pause);
        } catch (Exception e) {
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode;
        // Consuming the back key's down event keeps the default back handling from closing the
        // screen; btn_back is the way out.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            keyCode = event.getKeyCode();

            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();

        // Every case follows one pattern. CANCEL restores the transparent tint. DOWN applies the
        // hover tint and returns true so the view keeps getting the rest of the gesture. UP
        // restores the tint and runs the button's action.
        switch (view.getId()) {
            case R.id.btn_back:
                if (action == MotionEvent.ACTION_CANCEL) {
                    LivePlayButtonTinter.tintButton(this, R.color.trans_parent, btnBack);
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    LivePlayButtonTinter.tintButton(this, R.color.hover_color, btnBack);
                    return true;
                }
                if (action == MotionEvent.ACTION_UP) {
                    btnBack.setColorFilter(getResources().getColor(R.color.trans_parent));
                    Utils.navToLauncherTask(this);
                    finish();
                }
                break;

            case R.id.btn_group:
                if (action == MotionEvent.ACTION_CANCEL) {
                    LivePlayButtonTinter.tintButton(this, R.color.trans_parent, btnGroup);
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    LivePlayButtonTinter.tintButton(this, R.color.hover_color, btnGroup);
                    return true;
                } else if (action == MotionEvent.ACTION_UP) {
                    LivePlayButtonTinter.tintButton(this, R.color.trans_parent, btnGroup);
                    showLiveDlgFragment(LayoutType.grid);
                }
                break;

            case R.id.btn_info:
                if (action == MotionEvent.ACTION_CANCEL) {
                    LivePlayButtonTinter.tintButton(this, R.color.trans_parent, btnInfo);
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    LivePlayButtonTinter.tintButton(this, R.color.hover_color, btnInfo);
                    return true;
                } else if (action == MotionEvent.ACTION_UP) {
                    LivePlayButtonTinter.tintButton(this, R.color.trans_parent, btnInfo);
                    showAboutDlgFragment();
                }
                break;

            case R.id.btn_airplay:
                if (action == MotionEvent.ACTION_CANCEL) {
                    LivePlayButtonTinter.tintButton(this, R.color.trans_parent, btnAirplay);
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    LivePlayButtonTinter.tintButton(this, R.color.hover_color, btnAirplay);
                    return true;
                } else if (action == MotionEvent.ACTION_UP) {
                    LivePlayButtonTinter.tintButton(this, R.color.trans_parent, btnAirplay);
                    // The resize mode only toggles while the player is set to play; otherwise the
                    // press just restores the tint.
                    if (player != null && player.getPlayWhenReady()) {
                        if (playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FILL) {
                            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                        } else {
                            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                        }
                    }
                }
                break;

            case R.id.btn_forward:
                if (action == MotionEvent.ACTION_CANCEL) {
                    LivePlayButtonTinter.tintButton(this, R.color.trans_parent, btnForward);
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    LivePlayButtonTinter.tintButton(this, R.color.hover_color, btnForward);
                    return true;
                } else if (action == MotionEvent.ACTION_UP) {
                    LivePlayButtonTinter.tintButton(this, R.color.trans_parent, btnForward);
                    playNextChannel();
                }

                break;

            case R.id.btn_play:
                if (action == MotionEvent.ACTION_CANCEL) {
                    LivePlayButtonTinter.tintButton(this, R.color.trans_parent, btnPlay);
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    LivePlayButtonTinter.tintButton(this, R.color.hover_color, btnPlay);
                    return true;
                } else if (action == MotionEvent.ACTION_UP) {
                    LivePlayButtonTinter.tintButton(this, R.color.trans_parent, btnPlay);
                    if (player != null) {
                        // playWhenReady toggles pause and play on the same player without
                        // releasing it, and the icon shows the opposite action.
                        if (player.getPlayWhenReady()) {
                            player.setPlayWhenReady(false);
                            btnPlay.setImageResource(R.drawable.ic_play);
                        } else {
                            player.setPlayWhenReady(true);
                            btnPlay.setImageResource(R.drawable.ic_pause);
                        }
                    }
                }
                break;

            case R.id.btn_rewind:
                if (action == MotionEvent.ACTION_CANCEL) {
                    LivePlayButtonTinter.tintButton(this, R.color.trans_parent, btnRewind);
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    LivePlayButtonTinter.tintButton(this, R.color.hover_color, btnRewind);
                    return true;
                } else if (action == MotionEvent.ACTION_UP) {
                    LivePlayButtonTinter.tintButton(this, R.color.trans_parent, btnRewind);
                    // Rewind and forward step through the channel list rather than seeking within
                    // the stream.
                    playPreviousChannel();
                }
                break;

            case R.id.btn_exit_full:
                if (action == MotionEvent.ACTION_CANCEL) {
                    LivePlayButtonTinter.tintButton(this, R.color.trans_parent, btnExitFull);
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    LivePlayButtonTinter.tintButton(this, R.color.hover_color, btnExitFull);
                    return true;
                } else if (action == MotionEvent.ACTION_UP) {
                    LivePlayButtonTinter.tintButton(this, R.color.trans_parent, btnExitFull);
                }

                break;
        }

        // Returning false for every other event leaves it to the view's default handling.
        return false;
    }

    private void showLiveDlgFragment(LayoutType type) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Looking the dialog up by tag makes the group button a toggle: an open dialog is removed,
        // otherwise a new one is shown.
        Fragment prev = fm.findFragmentByTag("live_group");

        if (prev != null) {
            FragmentRemover.removeFragmentWithBackStack(ft, prev, null);
        } else {
            liveChannelDlgFragment = LiveChannelDlgFragment.newInstance(categoryPosition, channelPosition, isExample, key, type);

            liveChannelDlgFragment.setOnItemClick(new LiveChannelDlgFragment.OnItemClick() {
                @Override
                public void ChannelItemClick(String name, int position, boolean isFavoriteMode) {
                    // From the favourites tab the list is reloaded from group 0 (favourites), so
                    // that position refers to that list and categoryPosition follows it.
                    if (isFavoriteMode) {
                        channels = RealmController.with().getLiveChannelsByCategory(QuzuApp.liveGroupModels.get(0), "", prefHelper.getSharedPreferenceISM3U());
                        channelPosition = position;
                        categoryPosition = 0;
                        isExample = false;
                        playSelectedChannel(position);
                    } else {
                        // Picking the channel that is already playing does nothing, so its stream
                        // is not restarted.
                        if (channelPosition != position) {
                            channelPosition = position;
                            channelName = name;
                            playSelectedChannel(position);
                        }
                    }
                }

                @Override
                public void GroupItemClick(CategoryModel model, int categoryPosition) {
                    liveChannelDlgFragment.dismiss();
                    // The browsed group goes only to the child dialog; categoryPosition changes
                    // when a channel is picked there.
                    showLiveChildDlgFragment(categoryPosition);
                }

                @Override
                public void EpgItemClick(String path) {

                }
            });

            liveChannelDlgFragment.show(fm, "live_group");
        }
    }

    private void showLiveChildDlgFragment(int groupPosition) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("live_child");
        if (prev != null) {
            FragmentRemover.removeFragmentWithBackStack(ft, prev, null);
        } else {
            liveChildChannelDlgFragment = LiveChildChannelDlgFragment.newInstance(groupPosition);
            liveChildChannelDlgFragment.setOnItemClickListener(new LiveChildChannelDlgFragment.OnItemClickListener() {
                @Override
                public void onBackButtonClick() {
                    // Going back from the child dialog closes it and reopens the group dialog with
                    // the child layout type.
                    liveChildChannelDlgFragment.dismiss();
                    showLiveDlgFragment(LayoutType.child);
                }

                @Override
                public void onChannelItemClick(int categoryPosition, int position) {
                    liveChildChannelDlgFragment.dismiss();

                    // Loads the list of the group the channel was picked from, so position indexes
                    // that list.
                    channels = RealmController.with().getLiveChannelsByCategory(QuzuApp.liveGroupModels.get(categoryPosition), "", prefHelper.getSharedPreferenceISM3U());

                    channelPosition = position;
                    // The parameter shadows the field, so the field is written through the outer
                    // instance.
                    LivePlayActivity.this.categoryPosition = categoryPosition;
                    isExample = false;
                    playSelectedChannel(channelPosition);
                }
            });
            liveChildChannelDlgFragment.show(fm, "live_child");
        }
    }

    private void showAboutDlgFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("live_about");

        if (prev != null) {
            FragmentRemover.removeFragmentWithBackStack(ft, prev, null);
        } else {
            // The dialog gets the stream id and the last reported video size, which is 1920x1080
            // until the player reports one.
            LiveAboutDlgFragment liveAboutDlgFragment = LiveAboutDlgFragment.newInstance(streamId, videoWidth, videoHeight, 25);
            liveAboutDlgFragment.show(fm, "live_about");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_fav:
                // currentChannel stays null until the first channel plays, so the button does
                // nothing before that.
                if (currentChannel != null) {
                    // Channels in categories listed in Constants.xxx_live_categories cannot be
                    // favorited. The button does nothing for them. Without a group (-1: search or
                    // demo) the channel's own category counts.
                    if (Constants.xxx_live_categories.contains(categoryPosition == -1 ? currentChannel.getCategory_id() : QuzuApp.liveGroupModels.get(categoryPosition).getId())) {
                        return;
                    }
                    if (currentChannel.is_favorite()) {
                        // The current state is flipped by channel name. The matching sync method
                        // is passed as a callback to recolour the button and save the favourites.
                        RealmController.with().addToFavChannels(currentChannel.getName(), false, this::favUnmarkedSync);
                    } else {
                        RealmController.with().addToFavChannels(currentChannel.getName(), true, this::favMarkedSync);
                    }
                }
                break;
            case R.id.view_click:
                if (controlLayout.getVisibility() == View.VISIBLE) {
                    // Cancelling the auto-hide chain keeps a pending tick from acting after the
                    // overlay is already hidden.
                    handler.removeCallbacks(listTimerRunnable);
                    controlLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!isInPictureInPictureMode()) {
                // The overlay is hidden before entering picture-in-picture so the small window
                // shows only video.
                controlLayout.setVisibility(View.GONE);
                pictureInPictureMode();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic changes, such as setProgress in initView, are ignored, so only user drags
        // write settings.
        if (!fromUser) return;

        int id = seekBar.getId();
        if (id == R.id.bright_seekbar) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Changing system settings needs the user to grant write permission on the app's
                // own settings page.
                if (!Settings.System.canWrite(this)) {
                    if (!writeSettingsRequested) {
                        writeSettingsRequested = true;
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                } else {
                    // Manual mode keeps automatic brightness from overriding the value. The window
                    // brightness applies it at once: 128 gives 128 / 255 ≈ 0.50.
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
                    Window window = getWindow();
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.screenBrightness = progress / 255.0f;
                    window.setAttributes(layoutParams);
                }
            }
        } else if (id == R.id.volume_seekbar) {
            // Maps the percentage back to a stream level with integer maths: 46 * 15 / 100 = 690 /
            // 100 = 6.
            int currentVolume = progress * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void playPreviousChannel(){
        // At the first channel the button does nothing; the list does not wrap around.
        if (channelPosition > 0){
            channelPosition--;
            playSelectedChannel(channelPosition);
        }
    }

    private void playNextChannel(){
        // At the last channel the button does nothing, and an empty list never passes this check.
        if (channelPosition < channels.size()-1){
            channelPosition++;
            playSelectedChannel(channelPosition);
        }
    }

    private void getShortEpg(String streamId) {
        try {
            // Retrofit runs the request in the background and on Android delivers the callbacks on
            // the main thread, where the views are updated.
            RetroClass.getAPIService(prefHelper.getSharedPreferenceServerUrl()).get_short_epg(prefHelper.getSharedPreferenceUsername(), prefHelper.getSharedPreferencePassword(), streamId).enqueue(new Callback<>() {
                @Override
                public void onResponse(@NonNull Call<CatchUpEpgResponse> call, @NonNull Response<CatchUpEpgResponse> response) {
                    // Only a body with at least one listing counts as data; anything else shows
                    // the no-information text.
                    if (response.body() != null && response.body().getEpg_listings() != null && response.body().getEpg_listings().size() > 0) {
                        showEpgInfo(response.body().getEpg_listings());
                    } else {
                        showEpgInfo(null);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<CatchUpEpgResponse> call, @NonNull Throwable t) {
                    showEpgInfo(null);
                }
            });
        } catch (Exception e) {
            // An exception while building the request also ends in the no-information state.
            showEpgInfo(null);
        }
    }

    private void showEpgInfo(List<CatchUpEpg> catchUpEpgList) {
        if (catchUpEpgList == null) {
            seekBar.setProgress(100);
            txtProgram.setText(wordModel.getNo_information());
            txtNextProgram.setText(wordModel.getNo_information());
        } else {
            // The first listing is the current programme and sets the bar's progress; the second,
            // if present, is shown as next. Titles pass through Utils.decode64String before
            // display.
            seekBar.setProgress(catchUpEpgList.get(0).getProgress());
            txtProgram.setText(Utils.decode64String(catchUpEpgList.get(0).getTitle()));
            if (catchUpEpgList.size() > 1) {
                txtNextProgram.setText(Utils.decode64String(catchUpEpgList.get(1).getTitle()));
            } else {
                txtNextProgram.setText(wordModel.getNo_information());
            }
        }
    }

    private void pictureInPictureMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The window ratio is fixed at 16:9, whatever the stored video size is.
            Rational ratio = new Rational(16, 9);
            pipParamsBuilder.setAspectRatio(ratio);
            enterPictureInPictureMode(pipParamsBuilder.build());
        }
    }

    private void showFavImageIcon(boolean is_favorite) {
        if (is_favorite) {
            // The button is not swapped for another image; a favourite shows the original colour,
            // anything else the hover-up text colour.
            LivePlayButtonTinter.tintButton(this, R.color.original_color, btnFav);
        } else {
            LivePlayButtonTinter.tintButton(this, R.color.hover_up_text_color, btnFav);
        }
    }

    private void favMarkedSync() {
        showFavImageIcon(true);
        // After a change the full list of favourite names is read back from Realm and stored in
        // preferences.
        prefHelper.setSharedPreferenceLiveFavChannels(RealmController.with().getFavChannelNames());
    }

    private void favUnmarkedSync() {
        showFavImageIcon(false);
        prefHelper.setSharedPreferenceLiveFavChannels(RealmController.with().getFavChannelNames());
    }

    private void runNextTicker() {
        listCountdown--;
        // postAtTime with uptimeMillis plus 1000 schedules the next tick one second from now.
        long next = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(listTimerRunnable, next);
    }

    private void runNextEpgTicker() {
        epgCountdown--;
        // EPG ticks are spaced half a second apart.
        long next = SystemClock.uptimeMillis() + 500;
        handler.postAtTime(epgTimerRunnable, next);
    }

    private void listTimer() {
        // A chain still pending from an earlier start is cancelled, so only one counts down.
        handler.removeCallbacks(listTimerRunnable);
        // Trace: the first run happens at once with 5, and each tick decrements and reschedules:
        // 5→4, 4→3, 3→2, 2→1, 1→0. The tick that finds 0 hides the overlay about five seconds
        // after the start.
        listCountdown = 5;
        listTimerRunnable = this::listTimerTick;
        listTimerRunnable.run();
    }

    private void epgTimer() {
        // With the count set to 0, the first run fetches the EPG at once and schedules no further
        // tick.
        epgCountdown = 0;
        epgTimerRunnable = this::epgTimerTick;
        epgTimerRunnable.run();
    }

    private void listTimerTick() {
        if (listCountdown < 1) {
            controlLayout.setVisibility(View.GONE);
        } else {
            runNextTicker();
        }
    }

    private void epgTimerTick() {
        if (epgCountdown == 0) {
            getShortEpg(streamId);
        } else {
            runNextEpgTicker();
        }
    }

    private void controlsClick(View view) {
        // Only a hidden overlay is shown and restarts the countdown; a tap while it is visible
        // leaves the running countdown alone.
        if (controlLayout.getVisibility() == View.GONE) {
            controlLayout.setVisibility(View.VISIBLE);
            listTimer();
        }
    }

    /**
     * These static helpers give callers that hold an activity instance access to its private sync,
     * timer and control methods.
     */
    public static void invokeFavMarkedSync(LivePlayActivity activity) {
        activity.favMarkedSync();
    }

    public static void invokeFavUnmarkedSync(LivePlayActivity activity) {
        activity.favUnmarkedSync();
    }

    public static void invokeEpgTick(LivePlayActivity activity) {
        activity.epgTimerTick();
    }

    public static void invokeListTimerTick(LivePlayActivity activity) {
        activity.listTimerTick();
    }

    public static void invokeControlsClick(LivePlayActivity activity, View view) {
        activity.controlsClick(view);
    }
}

/*
 * Plays one stored movie full screen with ExoPlayer. onCreate finds the movie by the "name" extra
 * and builds its URL either from the stored record or from the saved server, user and password. It
 * then starts playback, or first asks whether to resume from a saved position. playVideo builds a
 * fresh player and track selector on each call. releasePlayer saves the position to the database
 * when it qualifies and frees the player; the lifecycle methods release it and onResume rebuilds
 * it at releasedPosition. A single Handler drives two loops: a five-tick countdown that hides the
 * control overlay, and a once-a-second refresh of the time labels and progress bar. Three seek
 * bars control position, music-stream volume and screen brightness.
 */
package com.pellatro.android.activities;

import android.annotation.SuppressLint;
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
import androidx.annotation.RequiresApi;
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
import com.pellatro.android.dlgFragments.ExitDlgFragment;
import com.pellatro.android.dlgFragments.PlayErrorDlgFragment;
import com.pellatro.android.helper.GetSharedInfo;
import com.pellatro.android.helper.RealmController;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.MovieModel;
import com.pellatro.android.models.WordModels;
import com.pellatro.android.utils.DemoUtil;
import com.pellatro.android.utils.Utils;
import com.pellatro.android.view.TrackSelectionDialogBuilder;

public class MoviePlayerActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Text for dialog titles, toasts and error messages; onCreate replaces this initial instance
     * with the one read through GetSharedInfo before anything reads it.
     */
    public WordModels words = new WordModels();

    /**
     * movieName is the key for the database lookup and the saved resume position; movieUrl is the
     * address every restart after an error, an end of playback or onResume passes to playVideo.
     */
    public String movieName, movieUrl;
    public SharedPreferenceHelper preferenceHelper;

    /**
     * Rebuilt by every playVideo call and set to null by releasePlayer, so each use elsewhere
     * first checks for null.
     */
    public ExoPlayer player;
    public StyledPlayerView playerView;
    /**
     * Replaced together with the player in playVideo; the audio and subtitle dialogs read its
     * current mapped track info and return at once while it is null.
     */
    public DefaultTrackSelector trackSelector;
    public DataSource.Factory dataSourceFactory;
    /**
     * Built once in onCreate with default settings and applied to each new track selector that
     * playVideo creates.
     */
    public DefaultTrackSelector.Parameters trackSelectorParameters;
    public ConstraintLayout controlLayout;

    public ImageButton backButton, airplayButton, resolutionButton, audioButton, subtitleButton,
            favButton, exitFullButton, rewindButton, playButton, forwardButton;

    public View clickView;
    public TextView nameTextView, durationTextView, currentTimeTextView;

    public SeekBar progressSeekBar;

    public ProgressBar progressBar;

    /**
     * Consecutive player errors retried so far. It is reset to 0 on STATE_READY. Errors seen at
     * counts 0 to 3 each retry and raise it, so the fifth error in a row (count 4, which is
     * greater than 3) shows the error dialog instead.
     */
    public int errorRetryCount = 0;

    /**
     * One-second ticks left before the controls hide; listTimer sets it to 5 and runNextTicker
     * lowers it.
     */
    public int tickerCountdown;
    /**
     * The tick currently posted on handler; removeCallbacks with this reference cancels the
     * pending hide, so it must point at the lambda that was actually posted.
     */
    public Runnable tickerRunnable;

    /**
     * Grows by 10 on each rewind or forward press and is set back to 0 within the same call, so
     * each press moves exactly ten seconds.
     */
    public int seekPendingSeconds = 0;

    /**
     * Built with the no-argument constructor on the thread that creates the activity, so its posts
     * run on the UI thread; the control countdown and mUpdateTimeTask share it and are cancelled
     * by their own runnable references.
     */
    public Handler handler = new Handler();

    // for brightness control
    public SeekBar brightnessSeekBar;
    /**
     * Makes the brightness bar open the write-settings screen at most once per activity instance,
     * even though progress events keep arriving while the permission is missing.
     */
    public boolean brightnessPermissionRequested = false;

    public PlayErrorDlgFragment errorDlgFragment;
    public ExitDlgFragment resumeDlgFragment;
    /**
     * Saved position in milliseconds read in onCreate; 0 skips the resume dialog, and the dialog's
     * OK button seeks here.
     */
    public long resumePosition = 0;
    /**
     * Where onPause or onStop released a playing player, or -1; onResume builds it again there.
     */
    public long releasedPosition = -1;
    /**
     * Database record for movieName; it supplies the URL parts and the favorite flag read by the
     * fav icon and the fav button.
     */
    public MovieModel movie;

    /**
     * Created only on API 26 and above and stays null below; pictureInPictureMode repeats the same
     * version check before using it.
     */
    public PictureInPictureParams.Builder pipParamsBuilder;

    // for volume control
    public AudioManager audioManager;
    public SeekBar volumeSeekBar;
    /**
     * Music-stream volume read once in initView to set the volume bar's starting position.
     */
    public int currentVolume;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_player);
        Utils.FullScreen(this);

        // Must run before anything below touches a view: nameTextView, favButton and controlLayout
        // are all assigned inside initView.
        initView();

        preferenceHelper = new SharedPreferenceHelper(this);

        words = GetSharedInfo.getWordModel(this);

        // for pip picture
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pipParamsBuilder = new PictureInPictureParams.Builder();
        }

        movieName = getIntent().getStringExtra("name");
        nameTextView.setText(movieName);

        // The movie is used below without a null check, so the name passed in the intent must
        // match a stored movie.
        movie = RealmController.with().getMovieByName(movieName);
        // With the M3U flag set, the stored URL is played as it is; otherwise the URL is assembled
        // from the saved server address, username, password, the stream id and the file extension.
        if (preferenceHelper.getSharedPreferenceISM3U()) {
            movieUrl = movie.getUrl();
        } else {
            movieUrl = GetSharedInfo.getMovieUrl(preferenceHelper.getSharedPreferenceServerUrl(), preferenceHelper.getSharedPreferenceUsername(), preferenceHelper.getSharedPreferencePassword(), movie.getStream_id(), movie.getExtension());
        }

        showFavImageIcon(movie.isIs_favorite());
        dataSourceFactory = DemoUtil.getDataSourceFactory(this);
        trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(this).build();

        // Non-zero only after releasePlayer has saved a position for this name, which it does only
        // past five minutes and with more than a minute left.
        resumePosition = RealmController.instance.getLastPosition(movieName);

        // With a saved position, playback waits for the user's choice in the resume dialog; either
        // choice and this direct start all show the controls and start the hide countdown.
        if (resumePosition != 0) {
            showResumeDlgFragment(movieUrl);
        } else {
            controlLayout.setVisibility(View.VISIBLE);
            playVideo(movieUrl, 0);
            listTimer();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes the down event of the back key so it never reaches the default handling; every
        // other event, including the back key's up, goes to super, and leaving is done through the
        // on-screen back button or the error dialog.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set to 0 or more only by a release in onPause or onStop. On first launch it is -1, so
        // the playback started in onCreate is not started twice. Resetting it to -1 stops a later
        // resume from rebuilding again. If the player was still null when paused, as while the
        // resume dialog waits, it stays -1 and nothing restarts here.
        if (releasedPosition >= 0) {
            playVideo(movieUrl, releasedPosition);
            releasedPosition = -1;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only one of onPause and onStop releases the player, split at API 23 by the same test, so
        // each pause-and-stop cycle releases once.
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            // The position must be read before releasePlayer, which sets player to null.
            if (player != null) releasedPosition = player.getCurrentPosition();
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
            if (player != null) releasedPosition = player.getCurrentPosition();
            releasePlayer();
        }
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();

        // isInPictureInPictureMode needs API 24. On API 24 and 25 the controls are hidden, but
        // pictureInPictureMode acts only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!isInPictureInPictureMode()) {
                controlLayout.setVisibility(View.GONE);
                pictureInPictureMode();
            }
        }
    }

    private void initView() {
        playerView = findViewById(R.id.player_view);
        // Ignores styling embedded in the subtitle track so the caption style set below is what
        // shows: white text, a solid background, a transparent window, no edge and the default
        // typeface.
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);

        CaptionStyleCompat captionStyleCompat = new CaptionStyleCompat(Color.WHITE, Color.parseColor("#22132C"), Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_NONE, Color.TRANSPARENT, null);
        playerView.getSubtitleView().setStyle(captionStyleCompat);

        controlLayout = findViewById(R.id.ly_control);

        backButton = findViewById(R.id.btn_back);
        airplayButton = findViewById(R.id.btn_airplay);
        resolutionButton = findViewById(R.id.btn_resolution);
        audioButton = findViewById(R.id.btn_audio);
        subtitleButton = findViewById(R.id.btn_subtitle);
        favButton = findViewById(R.id.btn_fav);
        exitFullButton = findViewById(R.id.btn_exit_full);

        rewindButton = findViewById(R.id.btn_rewind);
        playButton = findViewById(R.id.btn_play);
        forwardButton = findViewById(R.id.btn_forward);

        clickView = findViewById(R.id.view_click);

        progressSeekBar = findViewById(R.id.seekBar);
        // mUpdateTimeTask and onProgressChanged convert between this percentage and milliseconds
        // using the player's duration.
        progressSeekBar.setMax(100); // It means 100%. .0-100
        progressSeekBar.setOnSeekBarChangeListener(this);

        nameTextView = findViewById(R.id.txt_name);
        durationTextView = findViewById(R.id.txt_time);
        currentTimeTextView = findViewById(R.id.txt_start_time);

        progressBar = findViewById(R.id.progress_bar);

        // Buttons use touch listeners so onTouch can tint them on press and act on release; the
        // fav button and clickView use plain clicks.
        backButton.setOnTouchListener(this);
        audioButton.setOnTouchListener(this);
        airplayButton.setOnTouchListener(this);
        resolutionButton.setOnTouchListener(this);
        subtitleButton.setOnTouchListener(this);
        exitFullButton.setOnTouchListener(this);

        playButton.setOnTouchListener(this);
        rewindButton.setOnTouchListener(this);
        forwardButton.setOnTouchListener(this);

        favButton.setOnClickListener(this);

        clickView.setOnClickListener(this);
        // Tapping the video surface only shows hidden controls, while tapping clickView only hides
        // visible ones.
        playerView.getVideoSurfaceView().setOnClickListener(view -> onSurfaceTapped(view));

        // for volume seekbar
        volumeSeekBar = findViewById(R.id.volume_seekbar);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The bar holds a percentage of the stream maximum. For example, volume 7 of a maximum of
        // 15 gives (7 / 15) * 100 = 46.67, truncated to 46. The float cast keeps the division from
        // always being 0.
        volumeSeekBar.setMax(100);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        int volume = (int) (((float) currentVolume / maxVolume) * 100);
        volumeSeekBar.setProgress(volume);
        volumeSeekBar.setOnSeekBarChangeListener(this);

        // for brightness seekbar control
        brightnessSeekBar = findViewById(R.id.bright_seekbar);
        // 0 to 255 matches the system SCREEN_BRIGHTNESS scale, so the stored setting, or 0 when it
        // cannot be read, is used as the progress directly.
        brightnessSeekBar.setMax(255);

        int brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);

        brightnessSeekBar.setProgress(brightness);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_click:
                // Cancels the pending tick along with hiding, so the countdown chain stops instead
                // of running on to an overlay that is already gone.
                if (controlLayout.getVisibility() == View.VISIBLE) {
                    handler.removeCallbacks(tickerRunnable);
                    controlLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_fav:
                // The toggle direction comes from the flag on the movie record; the callback then
                // repaints the icon and stores the updated list of favorite names.
                if (movie.isIs_favorite()) {
                    RealmController.with().addToFavMovie(movie.getName(), false, () -> onFavRemoved());
                } else {
                    RealmController.with().addToFavMovie(movie.getName(), true, () -> onFavAdded());
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Each button follows one pattern. CANCEL restores the transparent tint. DOWN applies the
        // hover tint and returns true so the view keeps getting the rest of the gesture. UP
        // restores the tint and runs the button's action. Every other case falls through to return
        // false.
        switch (view.getId()) {
            case R.id.btn_back:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    MoviePlayerButtonTinter.tintButton(this, R.color.trans_parent, backButton);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    MoviePlayerButtonTinter.tintButton(this, R.color.hover_color, backButton);
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Unlike the other buttons, this one clears its tint with a direct color
                    // filter, then goes to the launcher task and finishes this activity.
                    backButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                    Utils.navToLauncherTask(this);
                    finish();
                }
                break;
            case R.id.btn_audio:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    MoviePlayerButtonTinter.tintButton(this, R.color.trans_parent, audioButton);
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    MoviePlayerButtonTinter.tintButton(this, R.color.hover_color, audioButton);
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    MoviePlayerButtonTinter.tintButton(this, R.color.trans_parent, audioButton);
                    showAudioTracksList();
                }
                break;
            // The exit-full and airplay buttons only show press feedback; they run no action on
            // release.
            case R.id.btn_exit_full:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    MoviePlayerButtonTinter.tintButton(this, R.color.trans_parent, exitFullButton);
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    MoviePlayerButtonTinter.tintButton(this, R.color.hover_color, exitFullButton);
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    MoviePlayerButtonTinter.tintButton(this, R.color.trans_parent, exitFullButton);
                }
                break;
            case R.id.btn_airplay:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    MoviePlayerButtonTinter.tintButton(this, R.color.trans_parent, airplayButton);
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    MoviePlayerButtonTinter.tintButton(this, R.color.hover_color, airplayButton);

                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    MoviePlayerButtonTinter.tintButton(this, R.color.trans_parent, airplayButton);
                }
                break;
            case R.id.btn_resolution:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    MoviePlayerButtonTinter.tintButton(this, R.color.trans_parent, resolutionButton);
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    MoviePlayerButtonTinter.tintButton(this, R.color.hover_color, resolutionButton);

                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    MoviePlayerButtonTinter.tintButton(this, R.color.trans_parent, resolutionButton);

                    // Switches the resize mode between fit and fill only while playWhenReady is
                    // true, so a paused player ignores the press.
                    if (player != null) {
                        boolean playWhenReady = player.getPlayWhenReady();

                        if (playWhenReady) {
                            if (playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FILL) {
                                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                            } else {
                                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                            }
                        }
                    }
                }
                break;
            case R.id.btn_subtitle:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    MoviePlayerButtonTinter.tintButton(this, R.color.trans_parent, subtitleButton);
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    MoviePlayerButtonTinter.tintButton(this, R.color.hover_color, subtitleButton);
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    MoviePlayerButtonTinter.tintButton(this, R.color.trans_parent, subtitleButton);
                    showSubTracksList();
                }
                break;
            case R.id.btn_rewind:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    MoviePlayerButtonTinter.tintButton(this, R.color.trans_parent, rewindButton);
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    MoviePlayerButtonTinter.tintButton(this, R.color.hover_color, rewindButton);
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    MoviePlayerButtonTinter.tintButton(this, R.color.trans_parent, rewindButton);
                    // After the seek, the pending tick is cancelled before listTimer posts a new
                    // one, so a single countdown runs and the controls stay up for five more ticks
                    // after each press.
                    seekToRewind();
                    handler.removeCallbacks(tickerRunnable);
                    listTimer();
                }
                break;
            case R.id.btn_play:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    MoviePlayerButtonTinter.tintButton(this, R.color.trans_parent, playButton);
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    MoviePlayerButtonTinter.tintButton(this, R.color.hover_color, playButton);
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    MoviePlayerButtonTinter.tintButton(this, R.color.trans_parent, playButton);
                    if (player != null) {
                        // Toggles playWhenReady; the icon then shows the action the next press
                        // will take, play when paused and pause when playing.
                        boolean playWhenReady = player.getPlayWhenReady();
                        if (playWhenReady) {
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
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    MoviePlayerButtonTinter.tintButton(this, R.color.trans_parent, forwardButton);
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    MoviePlayerButtonTinter.tintButton(this, R.color.hover_color, forwardButton);
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    MoviePlayerButtonTinter.tintButton(this, R.color.trans_parent, forwardButton);
                    seekToForward();
                    handler.removeCallbacks(tickerRunnable);
                    listTimer();
                }
                break;
        }
        return false;
    }

    private void showSubTracksList() {
        if (trackSelector == null) {
            return;
        }

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

        if (mappedTrackInfo != null) {
            // Scans the renderers from index 0 to the first text renderer; the dialog is built for
            // that renderer index.
            String title = words.getSubtitle();
            // The dialog takes the index of the renderer that plays this track type.
            int rendererIndex = 0;
            while (mappedTrackInfo.getRendererType(rendererIndex) != C.TRACK_TYPE_TEXT) rendererIndex++;
            int rendererType = mappedTrackInfo.getRendererType(rendererIndex);
            // The loop leaves rendererType equal to TRACK_TYPE_TEXT, so the video test is false.
            // Adaptive selection is therefore allowed only when the video renderers report no
            // tracks.
            boolean allowAdaptiveSelections = rendererType == C.TRACK_TYPE_VIDEO || (rendererType == C.TRACK_TYPE_TEXT && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);

            TrackSelectionDialogBuilder builder = new TrackSelectionDialogBuilder(this, title, trackSelector, rendererIndex);
            builder.setAllowAdaptiveSelections(allowAdaptiveSelections);

            Dialog dialog = builder.build();
            dialog.setOnDismissListener(dialogInterface -> onSubTracksDismiss(dialog, dialogInterface));
            // The window is kept non-focusable and the immersive, hidden-navigation flags are set
            // before show so that showing it keeps the hidden system bars. The flag is cleared
            // only after show so the dialog can take input.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            dialog.show();
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else
            Toast.makeText(getApplicationContext(), words.getNo_subtitle(), Toast.LENGTH_LONG).show();
    }

    /**
     * Runs when the subtitle dialog is dismissed and applies to that dialog's window the same
     * non-focusable and immersive flags used before it was shown.
     */
    static void onSubTracksDismiss(Dialog dialog, DialogInterface dialogInterface) {
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * A favorite gets the original_color tint and anything else gets hover_up_text_color; onCreate
     * and both fav callbacks call this.
     */
    private void showFavImageIcon(boolean isFav) {
        if (isFav) {
            MoviePlayerButtonTinter.tintButton(this, R.color.original_color, favButton);
        } else
            MoviePlayerButtonTinter.tintButton(this, R.color.hover_up_text_color, favButton);
    }

    private void showAudioTracksList() {
        if (trackSelector == null) {
            return;
        }

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

        if (mappedTrackInfo != null) {
            String title = words.getAudio_track();
            int rendererIndex = 0;
            while (mappedTrackInfo.getRendererType(rendererIndex) != C.TRACK_TYPE_AUDIO) rendererIndex++;
            int rendererType = mappedTrackInfo.getRendererType(rendererIndex);
            // As with subtitles, the loop leaves an audio renderer here, so adaptive selection is
            // allowed only when there are no video tracks.
            boolean allowAdaptiveSelections = rendererType == C.TRACK_TYPE_VIDEO || (rendererType == C.TRACK_TYPE_AUDIO && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);

            TrackSelectionDialogBuilder builder = new TrackSelectionDialogBuilder(this, title, trackSelector, rendererIndex);
            builder.setAllowAdaptiveSelections(allowAdaptiveSelections);
            // Passes false to setShowDisableOption, which the subtitle dialog never calls.
            builder.setShowDisableOption(false);

            Dialog dialog = builder.build();
            dialog.setOnDismissListener(dialogInterface -> onAudioTracksDismiss(dialog, dialogInterface));

            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            dialog.show();
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else
            Toast.makeText(getApplicationContext(), words.getNo_audio(), Toast.LENGTH_LONG).show();
    }

    static void onAudioTracksDismiss(Dialog dialog, DialogInterface dialogInterface) {
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private void onSurfaceTapped(View v) {
        // Acts only when the controls are hidden, so a tap while they are visible does not restart
        // the countdown.
        if (controlLayout.getVisibility() == View.GONE) {
            controlLayout.setVisibility(View.VISIBLE);
            listTimer();
        }
    }

    // Shows the controls for five one-second ticks, then hides them
    private void listTimer() {
        // run executes the first tick at once on the calling thread. The countdown goes 5 to 4
        // now, then 3, 2, 1 and 0 on four more ticks a second apart. The tick about five seconds
        // in sees 0 and hides the controls. Callers must cancel any pending tick first, because
        // tickerRunnable is replaced with a new lambda and an older posted one could not be
        // removed through it.
        tickerCountdown = 5;
        tickerRunnable = this::onTickerExpired;
        tickerRunnable.run();
    }

    private void runNextTicker() {
        tickerCountdown--;
        // Posting at uptimeMillis plus 1000 schedules the next tick one second from now on the
        // handler's thread.
        long nextTicker = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(tickerRunnable, nextTicker);
    }

    private void onTickerExpired() {
        // Below 1 means the last tick has passed; hiding without posting again ends the chain.
        if (tickerCountdown < 1) {
            controlLayout.setVisibility(View.GONE);
        } else {
            runNextTicker();
        }
    }

    /**
     * Reached through the RealmController callback after the favorite flag is set; it repaints the
     * icon and copies the current favorite names into shared preferences.
     */
    private void onFavAdded() {

        showFavImageIcon(true);

        preferenceHelper.setSharedPreferenceVodFavNames(RealmController.with().getFavMovieNames());

    }

    private void onFavRemoved() {
        showFavImageIcon(false);

        preferenceHelper.setSharedPreferenceVodFavNames(RealmController.with().getFavMovieNames());
    }

    private void playVideo(String url, long resumeFrom) {
        try {
            // Any earlier player is released first, so at most one player exists; the spinner
            // shown next stays until STATE_READY hides it.
            if (player != null) {
                player.release();
            }

            progressBar.setVisibility(View.VISIBLE);

            // Infers DASH, HLS, SmoothStreaming or other content from the URL alone, since an
            // empty extension override is passed. The matching adaptive MIME type is set on the
            // media item, and the type is null for other content.
            String adaptiveMimeType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(url), ""));

            @SuppressLint("UnsafeOptInUsageError") MediaItem mediaItem = new MediaItem.Builder()
                    .setUri(Uri.parse(url))
                    .setMediaMetadata(new MediaMetadata.Builder().setTitle("title").build())
                    .setMimeType(adaptiveMimeType)
                    .build();

            RenderersFactory renderersFactory = DemoUtil.buildRenderersFactory(this, true);

            @SuppressLint("UnsafeOptInUsageError") DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);

            // A new selector for each player, starting from the stored parameters; the audio and
            // subtitle dialogs read whatever this field holds.
            trackSelector = new DefaultTrackSelector(this);
            trackSelector.setParameters(trackSelectorParameters);

            player = new ExoPlayer.Builder(this, renderersFactory)
                    .setMediaSourceFactory(mediaSourceFactory)
                    .setTrackSelector(trackSelector)
                    .build();

            player.addListener(new PlayerEventListener());
            player.addAnalyticsListener(new EventLogger(trackSelector));
            // Passing true makes the player manage audio focus itself.
            player.setAudioAttributes(AudioAttributes.DEFAULT, true);

            playerView.setPlayer(player);
            player.setMediaItem(mediaItem);

            player.prepare();

            player.play();

            // The seek comes after prepare and play; 0 or less leaves playback at the start.
            if (resumeFrom > 0) {
                player.seekTo(resumeFrom);
            }

            // Removing before posting keeps one update loop running per player instead of stacking
            // a new loop on every restart.
            handler.removeCallbacks(mUpdateTimeTask);
            updateProgressBar();

        } catch (Exception e) {

        }
    }

    /**
     * Release player when is not needed
     */
    public void releasePlayer() {
        // Stops the progress loop first, so it does not run against a released player.
        handler.removeCallbacks(mUpdateTimeTask);
        if (player != null) {
            // Saves only past five minutes (300000 ms) with more than a minute left. With a
            // duration of 5400000, position 5350000 gives 5410000, which is not below the
            // duration, so nothing is saved. Position 200000 is too early. An unknown duration
            // also fails the second test.
            if (player.getCurrentPosition() > 60 * 5 * 1000 && player.getCurrentPosition() + 60 * 1000 < player.getDuration()) {
                // Saving position in database
                RealmController.with().addPositionToResumeModel(movieName, player.getCurrentPosition());
            }

            // Setting the field to null is what every later null check relies on to skip a
            // released player.
            player.stop();
            player.release();
            player = null;
        }
    }

    private void seekToForward() {
        if (player != null) {
            long currentPosition = player.getCurrentPosition();
            long totalDuration = player.getDuration();

            // The step is int arithmetic in seconds times 1000; with a single 10-second step per
            // call this stays far from int overflow.
            seekPendingSeconds = seekPendingSeconds + 10;

            // check if seekForward time is greater than total duration; an unknown duration
            // (C.TIME_UNSET) has no end to clamp to, so the step is taken as it is
            if (totalDuration != C.TIME_UNSET && totalDuration < currentPosition + seekPendingSeconds * 1000) {
                // forward to end position
                player.seekTo(totalDuration - 10);
            } else {    // forward to current position + pending seconds
                // For example, position 30000 with duration 100000 seeks to 40000. Position 95000
                // would go past the end, so the branch above seeks to 99990 instead.
                player.seekTo(seekPendingSeconds * 1000L + currentPosition);
            }

            seekPendingSeconds = 0;
        }
    }

    private void seekToRewind() {
        if (player != null) {
            long currentPosition = player.getCurrentPosition();

            seekPendingSeconds = seekPendingSeconds + 10;

            // check if seekBackward time is greater than current position
            if (currentPosition < seekPendingSeconds * 1000) {
                // rewind to begin position
                player.seekTo(1);
            } else {    // rewind to current position - pending seconds
                player.seekTo(currentPosition - seekPendingSeconds * 1000L);
            }

            seekPendingSeconds = 0;
        }
    }


    public void updateProgressBar() {
        // The first refresh comes 100 ms after the call, and each later one follows the previous
        // by 1000 ms through the task's own re-post.
        handler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Refreshes both time labels and the percentage bar once a second. The chain keeps posting
     * itself while the player is null or a call throws, in which case the bar is set to 0. It
     * stops only through removeCallbacks or past 98 percent; after that it starts again only when
     * playVideo or a seek-bar action calls updateProgressBar.
     */
    private final Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (player != null) {
                    long totalDuration = player.getDuration();
                    long currentPosition = player.getCurrentPosition();

                    currentTimeTextView.setText(Utils.milliSecondsToTimer(currentPosition));
                    durationTextView.setText(Utils.milliSecondsToTimer(totalDuration));

                    int progress = Utils.getProgressPercentage(currentPosition, totalDuration);
                    progressSeekBar.setProgress(progress);

                    if (progress > 98) {
                        handler.removeCallbacks(mUpdateTimeTask);
                        return;
                    }
                }
            } catch (Exception e) {
                progressSeekBar.setProgress(0);
            }

            handler.postDelayed(this, 1000);
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void pictureInPictureMode() {
        // PictureInPictureParams exists only from API 26, so on API 24 and 25 this does nothing
        // despite the API 24 annotation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A fixed 16:9 ratio is requested whatever the video's own shape.
            Rational aspectRatio = new Rational(16, 9);
            pipParamsBuilder.setAspectRatio(aspectRatio);

            enterPictureInPictureMode(pipParamsBuilder.build());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        // The three bars are told apart by view id: playback position, music-stream volume and
        // screen brightness.
        if (id == R.id.seekBar) {
            // Only user drags seek, so the setProgress calls made by mUpdateTimeTask do not feed
            // back into a seek.
            if (player != null && fromUser) {
                handler.removeCallbacks(mUpdateTimeTask);

                seekBar.setProgress(progress);

                // The multiplication is done in long to avoid int overflow. For example, progress
                // 50 with duration 7200000 gives 50 * 7200000 / 100 = 3600000 ms.
                int currentPosition = (int) (((long) progress * player.getDuration()) / 100L);

                player.seekTo(currentPosition);

                // Update timer progress again
                currentTimeTextView.setText(Utils.milliSecondsToTimer(currentPosition));
                updateProgressBar();
            }
        } else if (id == R.id.volume_seekbar) {
            // Handle volume change here
            int newVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * progress / 100;

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
        } else if (id == R.id.bright_seekbar) {
            // Handle brightness change here
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23, writing system settings needs the user-granted write-settings
                // permission. Without it, the first change opens that settings screen for this
                // package and later changes do nothing. Below API 23 the bar changes nothing.
                boolean settingsCanWrite = Settings.System.canWrite(this);

                if (!settingsCanWrite) {
                    if (!brightnessPermissionRequested) {
                        brightnessPermissionRequested = true;

                        Intent changeBrightnessIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        changeBrightnessIntent.setData(Uri.parse("package:" + this.getPackageName()));
                        startActivity(changeBrightnessIntent);
                    }
                } else {
                    // Manual mode is set first so automatic brightness does not override the value
                    // written next. The window brightness is then set as a fraction, for example
                    // 128 / 255 = 0.502.
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);

                    Window window = getWindow();

                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.screenBrightness = progress / (float) 255;

                    window.setAttributes(layoutParams);
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release of the position bar, seeks once more using the final progress through
        // Utils.progressToTimer, then restarts the refresh loop cancelled just before.
        if (player != null && seekBar.getId() == R.id.seekBar) {
            handler.removeCallbacks(mUpdateTimeTask);

            long totalDuration = player.getDuration();

            int currentPosition = Utils.progressToTimer(seekBar.getProgress(), totalDuration);

            player.seekTo(currentPosition);

            currentTimeTextView.setText(Utils.milliSecondsToTimer(currentPosition));
            updateProgressBar();
        }
    }

    private void showPlayErrorDlgFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        String dlgFragmentTag = "fragment_error";
        Fragment dlgFragment = fragmentManager.findFragmentByTag(dlgFragmentTag);

        // A dialog already under the same tag is removed through FragmentRemover instead of being
        // shown a second time; only when none exists is a new one created.
        if (dlgFragment != null) {
            FragmentRemover.removeFragmentWithBackStack(ft, dlgFragment, null);
        } else {
            errorDlgFragment = PlayErrorDlgFragment.newInstance(words.getPlay_back_error(), words.getPlay_back_error_description(), true);
            errorDlgFragment.setOkButtonClickListener(new PlayErrorDlgFragment.OkButtonClickListener() {
                @Override
                public void onOkClick() {
                    // The error dialog's OK leaves playback for the launcher task and finishes
                    // this activity; cancel does nothing here.
                    Utils.navToLauncherTask(MoviePlayerActivity.this);
                    finish();
                }

                @Override
                public void onCancelClick() {
                }
            });
            errorDlgFragment.show(fragmentManager, dlgFragmentTag);
        }
    }

    private void showResumeDlgFragment(String url) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        String dlgFragmentTag = "fragment_resume";
        Fragment dlgFragment = fragmentManager.findFragmentByTag(dlgFragmentTag);

        if (dlgFragment != null) {
            FragmentRemover.removeFragmentWithBackStack(ft, dlgFragment, null);
        } else {

            // OK resumes from the saved resumePosition and cancel starts from 0. Both paths show
            // the controls and start the hide countdown, as onCreate does when there is no saved
            // position.
            resumeDlgFragment = ExitDlgFragment.newInstance(words.getResume(), words.getResume_plyaback_from_ast_position());
            resumeDlgFragment.setOkButtonClickListener(new ExitDlgFragment.OkButtonClickListener() {
                @Override
                public void onOkClick() {
                    resumeDlgFragment.dismiss();
                    playVideo(url, resumePosition);
                    controlLayout.setVisibility(View.VISIBLE);
                    listTimer();
                }

                @Override
                public void onCancelClick() {
                    playVideo(url, 0);
                    controlLayout.setVisibility(View.VISIBLE);
                    listTimer();
                }
            });
            resumeDlgFragment.show(fragmentManager, dlgFragmentTag);
        }
    }

    /**
     * Turns player events into restarts. A finished movie starts again from 0. READY clears the
     * retry count and hides the spinner. A behind-live-window error restarts without counting,
     * while other errors restart from 0 until the retry limit, then show the error dialog.
     */
    public class PlayerEventListener implements Player.Listener {
        private PlayerEventListener() {
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (playbackState == Player.STATE_ENDED) {
                // releasePlayer runs before the restart so the position rule is applied. At the
                // end, less than a minute remains, so no resume position is saved.
                releasePlayer();
                playVideo(movieUrl, 0);
            } else if (playbackState == Player.STATE_READY) {
                errorRetryCount = 0;
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPlayerError(@NonNull PlaybackException error) {
            if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                releasePlayer();
                playVideo(movieUrl, 0);
            } else {
                if (errorRetryCount > 3) {
                    releasePlayer();
                    progressBar.setVisibility(View.GONE);
                    showPlayErrorDlgFragment();
                } else {
                    errorRetryCount++;
                    releasePlayer();
                    playVideo(movieUrl, 0);
                }
            }
        }
    }

    /**
     * Static entry points that pass the call to the activity's private instance methods of the
     * same name.
     */
    public static void onFavAdded(MoviePlayerActivity activity) {
        activity.onFavAdded();
    }

    public static void onFavRemoved(MoviePlayerActivity activity) {
        activity.onFavRemoved();
    }

    public static void onSurfaceTapped(MoviePlayerActivity activity, View v) {
        activity.onSurfaceTapped(v);
    }
}

/*
 * Hosts a four-tab home screen: one fragment per tab is built once, the first is shown at startup,
 * and a tab click swaps the fragment in R.id.frame_layout. The same click gives that tab's label
 * and icon the #F50261 tint and turns the other three white. Key-down events are offered first to
 * the visible fragment through myOnKeyDown, and fall back to normal dispatch. Tab labels come from
 * a WordModels that onCreate loads before initView reads it, and changeLanguage can reload it
 * later. onClick relies on the fragment order in fragmentList: channels, movies, series, settings.
 */
package com.pellatro.android.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.pellatro.android.R;
import com.pellatro.android.fragments.LiveGroupFragment;
import com.pellatro.android.fragments.MyFragment;
import com.pellatro.android.fragments.SeriesFragment;
import com.pellatro.android.fragments.SettingFragment;
import com.pellatro.android.fragments.VodFragment;
import com.pellatro.android.helper.GetSharedInfo;
import com.pellatro.android.models.WordModels;
import com.pellatro.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    // Tabbar Views
    public LinearLayout tabChannels, tabMovies, tabSeries, tabSettings;
    public TextView txtChannel, txtMovie, txtSeries, txtSettings;
    public ImageView iconChannel, iconMovie, iconSeries, iconSettings;

    /**
     * Index 0 to 3 must match the channels, movies, series and settings cases in onClick, so
     * reordering the adds changes which screen each tab opens. The same instances are reused on
     * every switch.
     */
    public List<MyFragment> fragmentList;
    /**
     * onCreate replaces this with the stored word model before initView reads it.
     */
    public WordModels wordModels = new WordModels();

    /**
     * Each switch replaces the content of frame_layout and pushes the transaction on the back
     * stack, so Back steps to the previously shown tab. commitAllowingStateLoss lets a switch
     * commit even after state is saved, and the transaction may then be lost if the activity is
     * restored.
     */
    private void changeFragment(Fragment targetFragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout, targetFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Must run after setContentView, or the lookups find no views. It also needs wordModels to be
     * loaded already, because it sets the tab labels from it.
     */
    private void initView() {
        tabChannels = findViewById(R.id.ly_channels);
        tabMovies = findViewById(R.id.ly_movies);
        tabSeries = findViewById(R.id.ly_series);
        tabSettings = findViewById(R.id.ly_settings);

        txtChannel = findViewById(R.id.txt_channel);
        txtMovie = findViewById(R.id.txt_movie);
        txtSeries = findViewById(R.id.txt_series);
        txtSettings = findViewById(R.id.txt_settings);

        iconChannel = findViewById(R.id.image_channel);
        iconMovie = findViewById(R.id.image_movie);
        iconSeries = findViewById(R.id.image_series);
        iconSettings = findViewById(R.id.image_settings);

        // All four tabs share this activity as their listener, and onClick tells them apart by
        // view id.
        tabChannels.setOnClickListener(this);
        tabMovies.setOnClickListener(this);
        tabSeries.setOnClickListener(this);
        tabSettings.setOnClickListener(this);

        txtChannel.setText(wordModels.getChannels());
        txtMovie.setText(wordModels.getMovies());
        txtSeries.setText(wordModels.getSeries());
        txtSettings.setText(wordModels.getSettings());

        fragmentList = new ArrayList<>();
        fragmentList.add(new LiveGroupFragment());
        fragmentList.add(new VodFragment());
        fragmentList.add(new SeriesFragment());
        fragmentList.add(new SettingFragment());

        // Shows the channels screen first. No tab colours are set here, so the tab bar keeps its
        // layout colours until the first click.
        changeFragment(fragmentList.get(0));
    }

    /**
     * Highlight for the selected tab's label; setRedColorImageView does the same for its icon.
     */
    private void setRedColorTextView(TextView textView) {
        textView.setTextColor(Color.parseColor("#F50261"));
    }

    private void setRedColorImageView(ImageView imageView) {
        imageView.setColorFilter(Color.parseColor("#F50261"));
    }

    /**
     * Unselected tabs get white text and a white icon filter.
     */
    private void setWhiteColorTextView(TextView textView) {
        textView.setTextColor(Color.parseColor("#ffffff"));
    }

    private void setWhiteColorImageView(ImageView imageView) {
        imageView.setColorFilter(Color.parseColor("#ffffff"));
    }

    /**
     * Re-reads the word model from shared info and relabels the four tabs. Only the tab bar
     * changes here; fragment texts are not touched.
     */
    public void changeLanguage() {
        wordModels = GetSharedInfo.getWordModel(this);
        txtChannel.setText(wordModels.getChannels());
        txtMovie.setText(wordModels.getMovies());
        txtSeries.setText(wordModels.getSeries());
        txtSettings.setText(wordModels.getSettings());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is offered to the fragments, so key-up events always go straight to
        // super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            for (MyFragment fragment : fragmentList) {
                // The first visible fragment whose myOnKeyDown returns true consumes the key. For
                // example, on the movies tab VodFragment decides first, and if it returns false
                // normal dispatch runs.
                if (fragment.isVisible() && fragment.myOnKeyDown(event)) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        // Each case tints one tab's text and icon with the highlight and the other three white,
        // then shows the fragment at the matching index.
        switch (view.getId()) {
            case R.id.ly_channels:

                setRedColorTextView(txtChannel);
                setWhiteColorTextView(txtMovie);
                setWhiteColorTextView(txtSeries);
                setWhiteColorTextView(txtSettings);

                setRedColorImageView(iconChannel);
                setWhiteColorImageView(iconMovie);
                setWhiteColorImageView(iconSeries);
                setWhiteColorImageView(iconSettings);

                changeFragment(fragmentList.get(0));
                break;
            case R.id.ly_movies:

                setWhiteColorTextView(txtChannel);
                setRedColorTextView(txtMovie);
                setWhiteColorTextView(txtSeries);
                setWhiteColorTextView(txtSettings);

                setRedColorImageView(iconMovie);
                setWhiteColorImageView(iconChannel);
                setWhiteColorImageView(iconSeries);
                setWhiteColorImageView(iconSettings);

                changeFragment(fragmentList.get(1));
                break;

            case R.id.ly_series:

                setWhiteColorTextView(txtChannel);
                setWhiteColorTextView(txtMovie);
                setRedColorTextView(txtSeries);
                setWhiteColorTextView(txtSettings);

                setRedColorImageView(iconSeries);
                setWhiteColorImageView(iconChannel);
                setWhiteColorImageView(iconMovie);
                setWhiteColorImageView(iconSettings);

                changeFragment(fragmentList.get(2));
                break;

            case R.id.ly_settings:

                setWhiteColorTextView(txtChannel);
                setWhiteColorTextView(txtMovie);
                setWhiteColorTextView(txtSeries);
                setRedColorTextView(txtSettings);

                setRedColorImageView(iconSettings);
                setWhiteColorImageView(iconChannel);
                setWhiteColorImageView(iconMovie);
                setWhiteColorImageView(iconSeries);

                changeFragment(fragmentList.get(3));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Utils.FullScreenCall(this);
        // Loaded here because initView reads it for the labels.
        wordModels = GetSharedInfo.getWordModel(this);

        initView();
    }
}

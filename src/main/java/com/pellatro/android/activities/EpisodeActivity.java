/*
 * Lists the episodes of one season in a two-column grid and opens the player for the chosen
 * episode. Series name, season name and zero-based season index come from the intent, and the
 * title shows the index plus one. Episodes come from the Realm store when the M3U flag in
 * preferences is set, and otherwise from the episode list kept in preferences. A tap passes the
 * same extras, plus the tapped position, on to EpisodePlayerActivity.
 */
package com.pellatro.android.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellatro.android.R;
import com.pellatro.android.adapter.EpisodeRecyclerAdapter;
import com.pellatro.android.helper.RealmController;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.EpisodeModel;
import com.pellatro.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class EpisodeActivity extends AppCompatActivity {

    private TextView txtName;
    private ImageButton btnBack;
    private RecyclerView recyclerEpisodes;
    private EpisodeRecyclerAdapter episodeRecyclerAdapter;
    private List<EpisodeModel> episodes;
    private String seasonName, seriesName;
    private int seasonPos;
    private SharedPreferenceHelper sharedPreferenceHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_episode);
        Utils.FullScreenCall(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);

        initView();

        seriesName = getIntent().getStringExtra("series_name");
        seasonName = getIntent().getStringExtra("season_name");
        // Defaults to 1 when the extra is missing, which the title then shows as S2; for example,
        // season_pos 0 with series "Name" gives "Name S1".
        seasonPos = getIntent().getIntExtra("season_pos", 1);
        txtName.setText(String.format("%s S%d", seriesName, seasonPos + 1));

        if (sharedPreferenceHelper.getSharedPreferenceISM3U()) {
            episodes = RealmController.with().getEpisodesBySeason(seriesName, seasonName);
        } else {
            episodes = sharedPreferenceHelper.getSharedPreferenceEpisodeModels();
        }

        // The adapter starts with an empty list; setEpisodes then gives it the loaded episodes
        // together with the season index.
        episodeRecyclerAdapter = new EpisodeRecyclerAdapter(this, new ArrayList<>(), -1, true,
                (episode, position) -> openEpisode(episode, position));//select episode
        episodeRecyclerAdapter.setEpisodes(episodes, seasonPos);
        recyclerEpisodes.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerEpisodes.setHasFixedSize(true);
        recyclerEpisodes.setAdapter(episodeRecyclerAdapter);

    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        txtName = findViewById(R.id.txt_name);
        recyclerEpisodes = findViewById(R.id.recycler_episodes);
        btnBack = findViewById(R.id.btn_back);


        btnBack.setOnTouchListener((view, motionEvent) -> handleBackTouch(view, motionEvent));
    }

    /**
     * Forwards the season index and names from this screen's intent unchanged, adding only the
     * tapped position.
     */
    private Unit openEpisode(EpisodeModel episode, Integer position) {
        Intent intent = new Intent(EpisodeActivity.this, EpisodePlayerActivity.class);
        intent.putExtra("season_pos", seasonPos);
        intent.putExtra("position", position);
        intent.putExtra("season_name", seasonName);
        intent.putExtra("series_name", seriesName);
        startActivity(intent);

        return null;
    }

    /**
     * ACTION_DOWN returns true so the later ACTION_UP arrives, restores the colour and finishes;
     * every other action returns false.
     */
    private boolean handleBackTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            btnBack.setColorFilter(getResources().getColor(R.color.hover_color));
            return true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            btnBack.setColorFilter(getResources().getColor(R.color.trans_parent));
            finish();
        }

        return false;
    }

    /**
     * Static forwarders that take the activity as their first argument and call the matching
     * private method.
     */
    public static Unit openEpisode(EpisodeActivity activity, EpisodeModel episode, Integer position) {
        return activity.openEpisode(episode, position);
    }

    public static boolean handleBackTouch(EpisodeActivity activity, View view, MotionEvent motionEvent) {
        return activity.handleBackTouch(view, motionEvent);
    }
}

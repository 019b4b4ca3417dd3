/*
 * Runs a title search over live channels, movies and series held by RealmController, re-querying
 * on every non-empty edit of the search field. For each kind, a non-empty result gets its label
 * and a horizontal list with a new adapter; an empty or null result hides both. Item taps open the
 * player or an info screen. Favourite taps write through RealmController, whose callback redraws
 * the tapped row and saves the full list of favourite names to shared preferences. The clear
 * button empties the field and hides every section, while the back button closes the screen.
 */
package com.pellatro.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellatro.android.R;
import com.pellatro.android.adapter.LiveChannelRecyclerAdapter;
import com.pellatro.android.adapter.SeriesRecyclerAdapter;
import com.pellatro.android.adapter.VodRecyclerAdapter;
import com.pellatro.android.apps.Constants;
import com.pellatro.android.apps.LayoutType;
import com.pellatro.android.apps.QuzuApp;
import com.pellatro.android.helper.GetSharedInfo;
import com.pellatro.android.helper.RealmController;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.CategoryModel;
import com.pellatro.android.models.EPGChannel;
import com.pellatro.android.models.MovieModel;
import com.pellatro.android.models.SeriesModel;
import com.pellatro.android.models.WordModels;
import com.pellatro.android.utils.Utils;

import io.realm.RealmResults;

/**
 * One onTouch handler serves both toolbar buttons: it tints them while pressed and acts on
 * release.
 */
public class SearchActivity extends AppCompatActivity implements View.OnTouchListener {

    public ImageButton backButton, clearButton;
    public EditText searchEdit;
    public TextView liveLabel,moviesLabel,seriesLabel;
    public RecyclerView  channelsRecycler, vodRecycler, seriesRecycler;
    public LiveChannelRecyclerAdapter liveAdapter;
    public VodRecyclerAdapter vodAdapter;
    public SeriesRecyclerAdapter seriesAdapter;

    /**
     * Starts as an empty WordModels so the field is never null; onCreate replaces it with the
     * stored word set before any label text is read.
     */
    public WordModels words = new WordModels();
    public SharedPreferenceHelper prefHelper;

    /**
     * These hold the latest query results and are the same objects handed to the adapters, so they
     * change together on every search.
     */
    public RealmResults<EPGChannel> liveChannels;
    public RealmResults<MovieModel> movieResults;
    public RealmResults<SeriesModel> seriesResults;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Utils.FullScreenCall(SearchActivity.this);
        // initView must run before the label and recycler calls below, because it is what assigns
        // those fields; calling them first would dereference null.
        initView();

        // getCategoryName, getSeriesCategoryName and the refresh methods all read prefHelper, so
        // it must be set before any search result can be tapped.
        prefHelper = new SharedPreferenceHelper(SearchActivity.this);

        words = GetSharedInfo.getWordModel(SearchActivity.this);

        liveLabel.setText(words.getLive_tv());
        moviesLabel.setText(words.getMovies());
        seriesLabel.setText(words.getSeries());

        searchEdit.setHint(words.getSearch_by_title());

        // Each result kind scrolls sideways in its own row, stacked under its label.
        channelsRecycler.setLayoutManager(new LinearLayoutManager(SearchActivity.this,LinearLayoutManager.HORIZONTAL,false));
        vodRecycler.setLayoutManager(new LinearLayoutManager(SearchActivity.this,LinearLayoutManager.HORIZONTAL,false));
        seriesRecycler.setLayoutManager(new LinearLayoutManager(SearchActivity.this,LinearLayoutManager.HORIZONTAL,false));

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text skips the search, so deleting the text with the keyboard leaves the
                // last results on screen; only the clear button hides them.
                if(!s.toString().isEmpty()){
                    searchModels(s.toString());
                }

            }
        });


    }

    private void initView() {
        backButton = findViewById(R.id.btn_back);
        clearButton = findViewById(R.id.btn_clear);
        searchEdit = findViewById(R.id.et_search);
        liveLabel= findViewById(R.id.str_live);
        moviesLabel = findViewById(R.id.str_movies);
        seriesLabel = findViewById(R.id.str_series);

        channelsRecycler = findViewById(R.id.recycler_channels);
        vodRecycler = findViewById(R.id.recycler_vod);
        seriesRecycler = findViewById(R.id.recycler_series);

        backButton.setOnTouchListener(this);
        clearButton.setOnTouchListener(this);

    }

    /**
     * Returning true on ACTION_DOWN makes the view keep sending this gesture's later events,
     * without which ACTION_UP would never arrive; every other path returns false.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()){
            case R.id.btn_back:
                // A cancelled press, for example a finger sliding away, only removes the tint and
                // leaves the screen open.
                if(event.getAction() == MotionEvent.ACTION_CANCEL){
                    backButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                }
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    backButton.setColorFilter(getResources().getColor(R.color.hover_color));
                    return true;
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    backButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                    // The screen closes on release, not on press, so the hover tint is shown for
                    // the whole touch.
                    finish();
                }
                break;

            case R.id.btn_clear:
                if(event.getAction() == MotionEvent.ACTION_CANCEL){
                    clearButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                }
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    clearButton.setColorFilter(getResources().getColor(R.color.hover_color));
                    return true;
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    clearButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                    // Clearing the text fires the TextWatcher with an empty string, which it
                    // ignores, so the sections have to be hidden here by hand.
                    searchEdit.getText().clear();
                    clearButton.setVisibility(View.GONE);
                    liveLabel.setVisibility(View.GONE);
                    moviesLabel.setVisibility(View.GONE);
                    seriesLabel.setVisibility(View.GONE);
                    channelsRecycler.setVisibility(View.GONE);
                    vodRecycler.setVisibility(View.GONE);
                    seriesRecycler.setVisibility(View.GONE);
                }
                break;

        }
        return false;
    }

    /**
     * Each of the three sections is handled on its own, so a key can show, say, movies only. New
     * adapters and listeners are built on every call, replacing the previous ones.
     */
    private void searchModels(String key){
        // Shown for any non-empty key, even if all three queries come back empty.
        clearButton.setVisibility(View.VISIBLE);

        liveChannels = RealmController.with().getLiveChannelsByKey(key);
        movieResults = RealmController.with().getMoviesByKey(key);
        seriesResults = RealmController.with().getSeriesByKey(key);

        // A null result and a zero-size result are treated the same: the label and list are
        // hidden.
        if( liveChannels != null && liveChannels.size() > 0){
            liveLabel.setVisibility(View.VISIBLE);
            channelsRecycler.setVisibility(View.VISIBLE);
            liveAdapter = new LiveChannelRecyclerAdapter(SearchActivity.this, liveChannels , LayoutType.search);
            channelsRecycler.setAdapter(liveAdapter);
            liveAdapter.setItemClickListener(new LiveChannelRecyclerAdapter.ItemClickListener() {
                @Override
                public void onItemClick(EPGChannel tvChannel, int position) {

                    Intent intent = new Intent(SearchActivity.this, LivePlayActivity.class);
                    intent.putExtra("name", tvChannel.getName());
                    // channel_pos indexes the results for this key, not a category list, which is
                    // why the key itself is sent as well.
                    intent.putExtra("channel_pos", position);
                    intent.putExtra("category_pos", -1);
                    intent.putExtra("is_example", false);
                    intent.putExtra("key", key);
                    startActivity(intent);

                }

                @Override
                public void onFavClick(EPGChannel tvChannel, int position) {
                    // Channels of the categories in xxx_live_categories are never added to favourites
                    if(!Constants.xxx_live_categories.contains(tvChannel.getCategory_id())){
                        // The refresh runs as the callback passed to the write, so the row is
                        // redrawn and the stored names are re-read only after the write has been
                        // handed to RealmController.
                        RealmController.with().addToFavChannels(tvChannel.getName(), true, () -> refreshLiveFav(position));
                    }
                }

                @Override
                public void onUnFavClick(EPGChannel tvChannel, int position) {
                    // Removal has no category check, so any channel can be unfavourited.
                    RealmController.with().addToFavChannels(tvChannel.getName(), false, () -> refreshLiveFav(position));
                }

            });
        }else{
            liveLabel.setVisibility(View.GONE);
            channelsRecycler.setVisibility(View.GONE);
        }

        if( movieResults != null && movieResults.size() > 0){
            moviesLabel.setVisibility(View.VISIBLE);
            vodRecycler.setVisibility(View.VISIBLE);
            vodAdapter = new VodRecyclerAdapter(SearchActivity.this, movieResults, LayoutType.search);
            vodRecycler.setAdapter(vodAdapter);
            vodAdapter.setItemClickListener(new VodRecyclerAdapter.ItemClickListener() {
                @Override
                public void onItemClick(MovieModel vodModel, int position) {
                    Intent intent = new Intent(SearchActivity.this, VodInfoActivity.class);
                    // The info screen receives a display name resolved by getCategoryName, not the
                    // raw id.
                    intent.putExtra("category_name", getCategoryName(vodModel.getCategory_id(), vodModel.getCategory_name()));
                    intent.putExtra("name", vodModel.getName());
                    startActivity(intent);
                }

                @Override
                public void onFavClick(MovieModel vodModel, int position) {
                    RealmController.with().addToFavMovie(vodModel.getName(), true, () -> refreshVodFav(position));
                }

                @Override
                public void onUnFavClick(MovieModel vodModel, int position) {
                    RealmController.with().addToFavMovie(vodModel.getName(), false, () -> refreshVodFav(position));
                }

            });
        }else{
            moviesLabel.setVisibility(View.GONE);
            vodRecycler.setVisibility(View.GONE);
        }

        if(seriesResults != null && seriesResults.size() > 0){
            seriesLabel.setVisibility(View.VISIBLE);
            seriesRecycler.setVisibility(View.VISIBLE);
            seriesAdapter = new SeriesRecyclerAdapter(SearchActivity.this, seriesResults, LayoutType.search);
            seriesRecycler.setAdapter(seriesAdapter);
            seriesAdapter.setItemClickListener(new SeriesRecyclerAdapter.ItemClickListener() {
                @Override
                public void onItemClick(SeriesModel seriesModel, int position) {

                    Intent intent = new Intent(SearchActivity.this, SeriesInfoActivity.class);
                    intent.putExtra("name", seriesModel.getName());
                    intent.putExtra("category_name", getSeriesCategoryName(seriesModel.getCategory_id(), seriesModel.getCategory_name()));
                    startActivity(intent);

                }

                @Override
                public void onFavClick(SeriesModel seriesModel, int position) {
                    RealmController.with().addToFavSeries(seriesModel.getName(), true, () -> refreshSeriesFav(position));
                }

                @Override
                public void onUnFavClick(SeriesModel seriesModel, int position) {
                    RealmController.with().addToFavSeries(seriesModel.getName(), false, () -> refreshSeriesFav(position));
                }

            });
        }else{
            seriesLabel.setVisibility(View.GONE);
            seriesRecycler.setVisibility(View.GONE);
        }

    }

    /**
     * Chooses the category name by source type. In M3U mode the model's own name is returned
     * unchanged, even if null. Otherwise it scans QuzuApp.vodGroupModels for the first id equal to
     * category_id, ignoring case, so id "ab" matches "AB". With no match the result stays "".
     */
    private String getCategoryName(String category_id, String category_name) {
        String categoryName = "";

        if(prefHelper.getSharedPreferenceISM3U()){
            categoryName = category_name;
        }else{
            for (CategoryModel category : QuzuApp.vodGroupModels){
                if(category.getId().equalsIgnoreCase(category_id)){
                    categoryName = category.getName();
                    break;
                }
            }
        }

        return categoryName;
    }

    /**
     * Works like getCategoryName but scans QuzuApp.seriesGroupModels, and first logs the id at
     * error level, writing "null" when it is null.
     */
    private String getSeriesCategoryName(String category_id, String category_name) {
        String categoryName = "";

        Log.e("category_id", String.valueOf(category_id));
        if(prefHelper.getSharedPreferenceISM3U()){
            categoryName = category_name;
        }else{
            for (CategoryModel category : QuzuApp.seriesGroupModels){
                if(category.getId().equalsIgnoreCase(category_id)){
                    categoryName = category.getName();
                    break;
                }
            }
        }

        return categoryName;
    }

    /**
     * Redraws only the tapped row, then saves the full current set of favourite channel names, not
     * just the changed one, so adds and removals share this path.
     */
    private void refreshLiveFav(int position) {
        liveAdapter.notifyItemChanged(position);
        prefHelper.setSharedPreferenceLiveFavChannels(RealmController.with().getFavChannelNames());
    }

    /**
     * Same as refreshLiveFav, for the movie row and the stored movie favourite names.
     */
    private void refreshVodFav(int position) {
        vodAdapter.notifyItemChanged(position);
        prefHelper.setSharedPreferenceVodFavNames(RealmController.with().getFavMovieNames());
    }

    /**
     * Same as refreshLiveFav, for the series row and the stored series favourite names.
     */
    private void refreshSeriesFav(int position) {
        seriesAdapter.notifyItemChanged(position);
        prefHelper.setSharedPreferenceSeriesFavNames(RealmController.with().getFavSeriesNames());
    }

    /**
     * The static wrappers let a caller that holds only an activity reference run the private
     * refresh; fav and unfav both map to it.
     */
    public static void refreshLiveFav(SearchActivity activity, int position) {
        activity.refreshLiveFav(position);
    }

    /**
     * Unfavouriting shares the favouriting refresh, because that refresh re-reads the whole
     * favourite list whichever way it changed.
     */
    public static void refreshLiveUnFav(SearchActivity activity, int position) {
        activity.refreshLiveFav(position);
    }

    /**
     * Goes to the private movie refresh, which redraws the row and re-saves the movie favourite
     * names.
     */
    public static void refreshVodFav(SearchActivity activity, int position) {
        activity.refreshVodFav(position);
    }

    /**
     * Like refreshVodFav; removal needs the same redraw and full re-save.
     */
    public static void refreshVodUnFav(SearchActivity activity, int position) {
        activity.refreshVodFav(position);
    }

    /**
     * Goes to the private series refresh for the row at position.
     */
    public static void refreshSeriesFav(SearchActivity activity, int position) {
        activity.refreshSeriesFav(position);
    }

    /**
     * Like refreshSeriesFav, for removal; the row is redrawn and the stored names are re-read.
     */
    public static void refreshSeriesUnFav(SearchActivity activity, int position) {
        activity.refreshSeriesFav(position);
    }
}

/*
 * Shows the detail screen for one series. It loads the series from the local Realm store by the
 * name passed in the intent, fills the labels from the translated word model, and lists one
 * season's episodes in a horizontal row. In M3U mode the seasons come from the local store and the
 * description fields show placeholders. Otherwise the plot and credits come from the stored
 * series, and the seasons are fetched from the server and rebuilt into SeasonModel lists. The
 * fields seasonModels, season_pos and episodeNewModels hold the current selection, which the
 * season picker, the episode click handler and the play and see-all buttons all share through one
 * touch listener.
 */
package com.pellatro.android.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fragments.FragmentRemover;

import com.pellatro.android.R;
import com.pellatro.android.adapter.EpisodeRecyclerAdapter;
import com.pellatro.android.dlgFragments.SeasonDlgFragment;
import com.pellatro.android.helper.GetSharedInfo;
import com.pellatro.android.helper.RealmController;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.Episode;
import com.pellatro.android.models.EpisodeInfoModel;
import com.pellatro.android.models.EpisodeModel;
import com.pellatro.android.models.InfoSerie;
import com.pellatro.android.models.Season;
import com.pellatro.android.models.SeasonModel;
import com.pellatro.android.models.SeriesModel;
import com.pellatro.android.models.WordModels;
import com.pellatro.android.remote.RetroClass;
import com.pellatro.android.utils.ImageLoaderJava;
import com.pellatro.android.utils.Utils;
import com.pellatro.android.view.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SeriesInfoActivity extends AppCompatActivity implements View.OnTouchListener{

    public ImageView image_series, image_logo,image_trailer,image_play,image_fav,image_down;
    public ImageButton btn_back,btn_play;
    public TextView txt_season,txt_name,txt_duration,txt_year,txt_genre,txt_trailer,txt_play,txt_fav,
            txt_director,txt_cast,txt_category,str_director,str_cast,txt_all_episode,txt_see_all;

    public ExpandableTextView txt_description;
    public MaterialRatingBar rating_bar;
    public LinearLayout ly_trailer,ly_play,ly_fav,ly_choose_season;
    public RecyclerView recycler_episodes;
    public SharedPreferenceHelper sharedPreferenceHelper;

    public SeriesModel series;
    public String series_id;
    public String series_name;
    public String category_name;


    /**
     * Starts as an empty list, so the checks on size() turn every launch action into a no-op until
     * seasons are loaded.
     */
    public List<SeasonModel> seasonModels=new ArrayList<>();
    public EpisodeRecyclerAdapter episodeAdapter;
    /**
     * Index into seasonModels of the season on screen. It starts at 0 and only selectSeason
     * changes it, and it is used directly in get() calls, so it must stay below
     * seasonModels.size().
     */
    public int season_pos=0;
    /**
     * Episodes of the selected season. It stays null until a season list is shown, and every
     * launch path checks it for null and for emptiness before starting another screen.
     */
    public List<EpisodeModel> episodeNewModels;
    public SeasonDlgFragment seasonDlgFragment;
    /**
     * Replaced in onCreate by the stored word model, so every label has to be read after that
     * assignment.
     */
    public WordModels words=new WordModels();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_info);
        Utils.FullScreenCall(this);
        initView();

        words= GetSharedInfo.getWordModel(this);

        txt_all_episode.setText(words.getAll_episodes());
        txt_see_all.setText(words.getSee_all());
        txt_trailer.setText(words.getTrailer());
        txt_play.setText(words.getWatch_now());
        str_cast.setText(words.getCast());
        str_director.setText(words.getDirector());
        // The season label is 1-based: season_pos 0 shows "Season 1".
        txt_season.setText("Season "+(season_pos+1));


        sharedPreferenceHelper=new SharedPreferenceHelper(this);
        series_name=getIntent().getStringExtra("name");
        category_name=getIntent().getStringExtra("category_name");
        // Looked up by the name from the intent. The lines below dereference the result without a
        // check, so the name must match a stored series.
        series=RealmController.with().getSeriesByName(series_name);

        series_id=series.getSeries_id();

        // The favorite state sets a label and a tint together: pink with the remove label, white
        // with the add label. refreshRemoveFavorite and refreshAddFavorite apply the same two
        // pairs.
        if(series.isIs_favorite())
        {
            txt_fav.setText(words.getRemove_favorites());
            image_fav.setColorFilter(Color.parseColor("#FFE91E63"));
        }
        else
        {
            txt_fav.setText(words.getAdd_to_favorite());
            image_fav.setColorFilter(Color.parseColor("#ffffff"));
        }

        txt_name.setText(series.getName());
        txt_category.setText(category_name);
        // The adapter starts empty and is filled once seasons are known, either right below in M3U
        // mode or after the server reply. Taps go to onEpisodeClick with the tapped position.
        episodeAdapter=new EpisodeRecyclerAdapter(this, new ArrayList<>(), -1, false,
                (episodeModel, position) -> onEpisodeClick(episodeModel, position));
        recycler_episodes.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycler_episodes.setAdapter(episodeAdapter);
        // M3U playlists carry no plot or credits, so placeholders are shown and the seasons are
        // read from the local store by series name.
        if(sharedPreferenceHelper.getSharedPreferenceISM3U())
        {
            setNoDescriptionData();
            seasonModels=RealmController.with().getSeasonBySeriesName(series.getName());

            if(seasonModels !=null && seasonModels.size()>0)
            {
                // Shows the first season, which matches the initial season_pos of 0.
                episodeNewModels=seasonModels.get( 0 ).getEpisodeModels();
                if(episodeNewModels !=null && episodeNewModels.size()>0)
                {
                    episodeAdapter.setEpisodes(episodeNewModels, 0);
                }
            }
        }
        else
        {
            txt_description.setText(series.getPlot());
            txt_year.setText(GetSharedInfo.getYear(series.getReleaseDate()));
            txt_cast.setText(series.getCast());
            txt_director.setText(series.getDirector());
            txt_genre.setText(series.getGenre());
            rating_bar.setRating(series.getRating());

            // The trailer row is only revealed when a trailer id is present. Otherwise it keeps
            // whatever visibility the layout gives it.
            if(!series.getYoutube().isEmpty())
            {
                ly_trailer.setVisibility(View.VISIBLE);
            }

            // The request is asynchronous. Until the reply arrives, seasonModels stays empty, so
            // the play, see-all and season buttons do nothing.
            getEpisodes();

        }


    }

    /**
     * Binds every view and must run before onCreate sets any label. All the interactive views
     * share this activity's onTouch, which branches on view id. The lint suppression covers touch
     * listeners that never call performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView(){
        image_series = findViewById( R.id.image_series );
        image_logo = findViewById( R.id.image_logo );
        image_trailer = findViewById( R.id.image_trailer);
        image_play = findViewById( R.id.image_play );
        image_down = findViewById( R.id.image_down );
        image_fav = findViewById( R.id.image_fav );
        btn_back = findViewById( R.id.btn_back );
        btn_play = findViewById( R.id.btn_play );
        txt_season = findViewById( R.id.txt_season );
        txt_name = findViewById( R.id.txt_name );
        txt_duration = findViewById( R.id.txt_duration );
        txt_year = findViewById( R.id.txt_year );
        txt_genre = findViewById( R.id.txt_genre );
        txt_trailer = findViewById( R.id.txt_trailer );
        txt_play = findViewById( R.id.txt_play );
        txt_fav = findViewById( R.id.txt_fav );
        txt_description = findViewById( R.id.txt_description );
        txt_director = findViewById( R.id.txt_director );
        txt_cast = findViewById( R.id.txt_cast );
        txt_category = findViewById( R.id.txt_category );
        str_director = findViewById( R.id.str_director );
        txt_all_episode = findViewById( R.id.txt_all_episode );
        str_cast = findViewById( R.id.str_cast );
        rating_bar = findViewById( R.id.rating_bar );
        ly_trailer = findViewById( R.id.ly_trailer );
        ly_play = findViewById( R.id.ly_play );
        ly_fav = findViewById( R.id.ly_fav );
        ly_choose_season = findViewById( R.id.ly_choose_season );
        recycler_episodes = findViewById( R.id.recycler_episodes );
        txt_see_all = findViewById( R.id.txt_see_all );

        btn_back.setOnTouchListener(this);
        btn_play.setOnTouchListener(this);
        ly_trailer.setOnTouchListener(this);
        ly_play.setOnTouchListener(this);
        ly_fav.setOnTouchListener(this);
        ly_choose_season.setOnTouchListener(this);
        txt_see_all.setOnTouchListener(this);


    }


    /**
     * Requests the series info with the stored username, password and server URL. A reply with a
     * body is turned into seasons. An empty body or a network failure only shows the no-episode
     * toast and leaves the list empty.
     */
    private void getEpisodes()
    {
        String username=sharedPreferenceHelper.getSharedPreferenceUsername();
        String password=sharedPreferenceHelper.getSharedPreferencePassword();
        String url = sharedPreferenceHelper.getSharedPreferenceServerUrl();

        RetroClass.getAPIService(url).get_series_info(username,password,series_id).enqueue(new Callback<InfoSerie>() {
            @Override
            public void onResponse(Call<InfoSerie> call, Response<InfoSerie> response) {
                if(response.body() !=null)
                {
                    getSeasonFromInfoSerie(response.body());

                }
                else{
                    Toast.makeText(SeriesInfoActivity.this, words.getNo_episode(), Toast.LENGTH_SHORT).show();

                }



            }

            @Override
            public void onFailure(Call<InfoSerie> call, Throwable t) {
                Toast.makeText(SeriesInfoActivity.this, words.getNo_episode(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Rebuilds seasonModels from the reply, using the series icon as the image when the backdrop
     * is empty. Seasons are named by their 1-based place in the display list, not by their server
     * season number. For example, a display list holding seasons 0, 2 and 5 is named "1", "2" and
     * "3", but episodes are still fetched for 0, 2 and 5.
     */
    private void getSeasonFromInfoSerie(InfoSerie data){


        String imgUrl =(data.getInfo().getBackDrop().isEmpty())?series.getStream_icon():data.getInfo().getBackDrop();

        ImageLoaderJava.imageLoadUrlWithVodHolder(this, image_series, imgUrl, R.drawable.logo, image_logo);
        seasonModels=new ArrayList<>();

        List<Season> displaySeasons = data.getEpisodes().getListSerieDisp( data.getSeasons() );

        for(int i=0;i<displaySeasons.size();i++){
            Season season = displaySeasons.get(i);
            SeasonModel seasonModel=new SeasonModel( String.valueOf(i+1) );
            List<EpisodeModel> epList = this.getEpisodesFromInfoSerie( data, season.getSeason_number() );


            seasonModel.setEpisodeModels( epList );
            seasonModels.add( seasonModel );

        }

        // Shows the first season's episodes after the rebuild. The size check keeps an empty
        // season list from reaching get(0).
        if(seasonModels !=null && seasonModels.size()>0)
        {
            episodeNewModels=seasonModels.get( 0 ).getEpisodeModels();
            episodeAdapter.setEpisodes(episodeNewModels, season_pos);

        }
    }


    /**
     * Copies each server episode of one season into an EpisodeModel: title, stream id and
     * container extension, plus an info model that holds only the image. A season with no server
     * episodes gives an empty list.
     */
    private List<EpisodeModel> getEpisodesFromInfoSerie( InfoSerie data, int seasonNumber ){

        List<EpisodeModel> episodeModels=new ArrayList<>();
        List<Episode> serverEpisodes = data.getEpisodes().getEpisodesBySaison( seasonNumber );
        for(int i=0;i<serverEpisodes.size();i++){
            Episode episodeSerie=serverEpisodes.get(i);
            EpisodeModel episodeModel=new EpisodeModel();
            episodeModel.setTitle(episodeSerie.getTitle());
            episodeModel.setStream_id(episodeSerie.getId());
            episodeModel.setContainer_extension(episodeSerie.getContainer_extension());

            EpisodeInfoModel episodeInfoModel=new EpisodeInfoModel();
            episodeInfoModel.setMovie_image( episodeSerie.getInfo().getMovie_image() );
            episodeModel.setEpisodeInfoModel(episodeInfoModel);

            episodeModels.add(episodeModel);
        }
        return episodeModels;

    }

    /**
     * Every button follows the same pattern. DOWN tints it and returns true so the view keeps
     * receiving the gesture. UP restores the colour and performs the action. CANCEL, where it is
     * handled, only restores the colour. All other events fall through to false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {

            case R.id.btn_back:
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    btn_back.setColorFilter(getResources().getColor(R.color.hover_color));
                    return true;
                }
                else if (event.getAction() == MotionEvent.ACTION_UP)
                {

                    btn_back.setColorFilter(getResources().getColor(R.color.trans_parent));
                    // Closing the activity returns to the screen that opened it.
                    finish();

                }
                break;

            case R.id.btn_play:
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    btn_play.setColorFilter( getResources().getColor( R.color.hover_color ) );
                    return true;
                }
                else if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    btn_play.setColorFilter(getResources().getColor(R.color.trans_parent));
                    playFirstEpisode();

                }
                break;


            case R.id.ly_trailer:
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    image_trailer.setColorFilter( getResources().getColor( R.color.hover_color ) );
                    txt_trailer.setTextColor(getResources().getColor(R.color.hover_text_color));
                    return true;
                }
                else if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    image_trailer.setColorFilter(getResources().getColor(R.color.trans_parent));
                    txt_trailer.setTextColor(getResources().getColor(R.color.hover_up_text_color));
                    // Opens the trailer by its id through the vnd.youtube: URI scheme. The flags
                    // start it in a new, cleared task that is kept out of recents.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("vnd.youtube:" + series.getYoutube()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                }
                else if (event.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    image_trailer.setColorFilter(getResources().getColor(R.color.trans_parent));
                    txt_trailer.setTextColor(getResources().getColor(R.color.hover_up_text_color));
                }
                break;


            case R.id.ly_play:
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    image_play.setColorFilter( getResources().getColor( R.color.hover_color ) );
                    txt_play.setTextColor(getResources().getColor(R.color.hover_text_color));
                    return true;
                }
                else if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    image_play.setColorFilter(getResources().getColor(R.color.trans_parent));
                    txt_play.setTextColor(getResources().getColor(R.color.hover_up_text_color));
                    playFirstEpisode();

                }
                else if (event.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    image_play.setColorFilter(getResources().getColor(R.color.trans_parent));
                    txt_play.setTextColor(getResources().getColor(R.color.hover_up_text_color));
                }
                break;


            case R.id.ly_fav:
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    image_fav.setColorFilter( getResources().getColor( R.color.hover_color ) );
                    txt_fav.setTextColor(getResources().getColor(R.color.hover_text_color));

                    return true;
                }
                else if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    image_fav.setColorFilter(getResources().getColor(R.color.trans_parent));
                    txt_fav.setTextColor(getResources().getColor(R.color.hover_up_text_color));
                    controlFavSeries();

                }
                else if (event.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    image_fav.setColorFilter( getResources().getColor( R.color.trans_parent ) );
                    txt_fav.setTextColor(getResources().getColor(R.color.hover_up_text_color));
                }
                break;


            case R.id.ly_choose_season:
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    image_down.setColorFilter( getResources().getColor( R.color.hover_color ) );
                    txt_season.setTextColor(getResources().getColor(R.color.hover_text_color));
                    return true;
                }
                else if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    image_down.setColorFilter(getResources().getColor(R.color.trans_parent));
                    txt_season.setTextColor(getResources().getColor(R.color.white));

                    // The picker only opens once seasons exist, so an empty list or a pending
                    // reply makes the tap do nothing.
                    if(seasonModels !=null && seasonModels.size()>0)
                    {
                        showSeasonDlgFragment();
                    }
                }
                else if (event.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    image_down.setColorFilter( getResources().getColor( R.color.trans_parent ) );
                    txt_season.setTextColor(getResources().getColor(R.color.white));
                }
                break;

            case R.id.txt_see_all:
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    txt_see_all.setTextColor(getResources().getColor(R.color.hover_text_color));
                    return true;
                }
                else if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    txt_see_all.setTextColor(getResources().getColor(R.color.hover_up_text_color));

                    // Needs both a season list and episodes for the current season. The season
                    // name passed on is taken at season_pos, and in non-M3U mode the episode list
                    // is saved to shared preferences first.
                    if(seasonModels !=null && seasonModels.size()>0 && episodeNewModels !=null && episodeNewModels.size()>0)
                    {
                        if (!sharedPreferenceHelper.getSharedPreferenceISM3U())
                            sharedPreferenceHelper.setSharedPreferenceEpisodeModels(episodeNewModels);


                        Intent intent = new Intent(SeriesInfoActivity.this, EpisodeActivity.class);
                        intent.putExtra("series_name", series_name);
                        intent.putExtra("season_name", seasonModels.get(season_pos).getName());
                        intent.putExtra("season_pos",season_pos);
                        startActivity(intent);
                    }
                }
                else if (event.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    txt_see_all.setTextColor(getResources().getColor(R.color.hover_up_text_color));

                }
                break;
        }
        return false;
    }


    /**
     * Flips the stored favorite flag by series name and updates the button when the store calls
     * back. Clearing the flag shows the add label with a white tint; setting it shows the remove
     * label with a pink tint. Which branch runs depends on series.isIs_favorite() at the moment of
     * the tap.
     */
    private void controlFavSeries(){

        if(series.isIs_favorite())
        {
            RealmController.with().addToFavSeries(series.getName(), false, () -> refreshAddFavorite());
        }
        else
        {
            RealmController.with().addToFavSeries(series.getName(), true, () -> refreshRemoveFavorite());

        }
    }

    /**
     * Resets the button to the not-favorite look and rewrites the stored list of favorite names
     * from the store so the two agree.
     */
    private void refreshAddFavorite() {
        txt_fav.setText(words.getAdd_to_favorite());
        image_fav.setColorFilter(Color.parseColor("#ffffff"));
        sharedPreferenceHelper.setSharedPreferenceSeriesFavNames(RealmController.with().getFavSeriesNames());
    }

    /**
     * Sets the favorite look and rewrites the stored list of favorite names in the same way.
     */
    private void refreshRemoveFavorite() {
        txt_fav.setText(words.getRemove_favorites());
        image_fav.setColorFilter(Color.parseColor("#FFE91E63"));
        sharedPreferenceHelper.setSharedPreferenceSeriesFavNames(RealmController.with().getFavSeriesNames());

    }

    /**
     * Declared to return Unit so it fits the adapter's click callback. It launches the player at
     * the tapped position within the current season.
     */
    private Unit onEpisodeClick(EpisodeModel episodeModel, Integer position)
    {

        if(episodeNewModels !=null && episodeNewModels.size()>0)
        {
            // In non-M3U mode the episode list is saved to shared preferences before the player
            // starts. M3U mode skips this step.
            if (!sharedPreferenceHelper.getSharedPreferenceISM3U())
                sharedPreferenceHelper.setSharedPreferenceEpisodeModels(episodeNewModels);


            Intent intent = new Intent(SeriesInfoActivity.this, EpisodePlayerActivity.class);
            intent.putExtra("season_pos",season_pos);
            intent.putExtra("position", position);
            intent.putExtra("series_name", series_name);
            intent.putExtra("season_name", seasonModels.get(season_pos).getName());
            startActivity(intent);
        }

        return null;
    }

    /**
     * Called by the season dialog. Picking the season already shown changes nothing. Otherwise it
     * updates the 1-based label, swaps the adapter's list and scrolls back to the first episode;
     * for example, picking pos 2 shows "Season 3".
     */
    private void selectSeason(SeasonModel seasonModel,int pos){

        if(season_pos !=pos)
        {
            txt_season.setText("Season "+(pos+1));
            season_pos=pos;
            episodeNewModels=seasonModel.getEpisodeModels();
            episodeAdapter.setEpisodes(episodeNewModels, season_pos);
            recycler_episodes.smoothScrollToPosition(0);
        }
    }

    /**
     * Does the same launch as an episode click but always at position 0 of the current season.
     * Both btn_play and ly_play use it.
     */
    private void playFirstEpisode()
    {
        if(seasonModels !=null && seasonModels.size()>0)
        {
            if(episodeNewModels !=null && episodeNewModels.size()>0)
            {
                if (!sharedPreferenceHelper.getSharedPreferenceISM3U())
                    sharedPreferenceHelper.setSharedPreferenceEpisodeModels(episodeNewModels);


                Intent intent = new Intent(SeriesInfoActivity.this, EpisodePlayerActivity.class);
                intent.putExtra("season_pos",season_pos);
                intent.putExtra("position", 0);
                intent.putExtra("series_name", series_name);
                intent.putExtra("season_name", seasonModels.get(season_pos).getName());
                startActivity(intent);

            }
        }
    }

    /**
     * Placeholders for M3U mode. Duration and year get a fixed "N/A" string, while the other
     * fields use the translated no-information word.
     */
    private void setNoDescriptionData() {
        rating_bar.setRating(0f);
        txt_duration.setText("N/A");
        txt_year.setText("N/A");
        txt_genre.setText(words.getNo_information());
        txt_description.setText(words.getNo_information());
        txt_director.setText(words.getNo_information());
        txt_cast.setText(words.getNo_information());

    }

    /**
     * Works as a toggle. If a fragment with this tag is already present it is removed and nothing
     * new is shown. Otherwise a new dialog is built from the current seasons and position, and its
     * picks are routed to selectSeason.
     */
    private void showSeasonDlgFragment()
    {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("season_group");
        if (prev != null) {
            FragmentRemover.removeFragmentWithBackStack( ft, prev, null );
            return;
        }
        seasonDlgFragment = SeasonDlgFragment.newInstance(seasonModels,season_pos,series_name);
        seasonDlgFragment.setOnSeasonClickListener((seasonModel, pos) -> selectSeason(seasonModel, pos));
        seasonDlgFragment.show(fm, "season_group");

    }


    /**
     * These static wrappers forward to the private instance methods through an explicit activity,
     * so code outside this class can call them.
     */
    public static void refreshAddFavorite(SeriesInfoActivity activity)
    {
        activity.refreshAddFavorite();
    }

    public static void refreshRemoveFavorite(SeriesInfoActivity activity)
    {
        activity.refreshRemoveFavorite();
    }

    public static Unit onEpisodeClick(SeriesInfoActivity activity, EpisodeModel episodeModel, Integer position)
    {
        return activity.onEpisodeClick(episodeModel, position);
    }

    public static void selectSeason(SeriesInfoActivity activity, SeasonModel seasonModel, int pos)
    {
        activity.selectSeason(seasonModel, pos);
    }
}

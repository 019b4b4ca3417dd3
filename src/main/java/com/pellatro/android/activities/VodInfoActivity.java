/*
 * Shows the details screen for one movie. It looks the movie up in Realm by the "name" intent
 * extra and shows its name, category and favorite state. The remaining fields come from the
 * server's VOD info call, or are filled with placeholder text when the saved playlist is M3U. The
 * activity is its own touch listener for five controls: ACTION_DOWN highlights a control, and
 * ACTION_UP restores its colors and acts by finishing, opening MoviePlayerActivity, opening the
 * trailer through a YouTube URI, or toggling the favorite through RealmController. Each favorite
 * toggle updates the label and tint and stores the favorite names in shared preferences.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.pellatro.android.R;
import com.pellatro.android.apps.QuzuApp;
import com.pellatro.android.helper.GetSharedInfo;
import com.pellatro.android.helper.RealmChangeItemListener;
import com.pellatro.android.helper.RealmController;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.CategoryModel;
import com.pellatro.android.models.MovieInfoResponse;
import com.pellatro.android.models.MovieModel;
import com.pellatro.android.models.WordModels;
import com.pellatro.android.remote.RetroClass;
import com.pellatro.android.utils.ImageLoaderJava;
import com.pellatro.android.utils.Utils;
import com.pellatro.android.view.ExpandableTextView;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VodInfoActivity extends AppCompatActivity implements View.OnTouchListener {

    public SharedPreferenceHelper prefHelper;

    public ImageView movieImage, logoImage, trailerImage, playImage, favImage;
    public ImageButton backButton, playButton;
    public TextView nameView, durationView, yearView, genreView;
    public TextView directorView, categoryView;
    public ExpandableTextView descriptionView;
    public TextView trailerText, playText, favText;
    public TextView directorLabel, castLabel;
    public TextView castView;


    public LinearLayout trailerLayout, playLayout, favLayout;
    public MaterialRatingBar ratingBar;


    /**
     * Taken from the Realm movie in onCreate and sent as the stream id of the VOD info request.
     */
    public String streamId;
    /**
     * Set only by a successful info response that has a body; it stays null in M3U mode or after a
     * failed request.
     */
    public MovieInfoResponse movieInfo;

    /**
     * Category taken from the intent. When it is empty, bindMovieInfo replaces the shown category
     * with one looked up from the server's category id.
     */
    public String categoryName = "";

    /**
     * Replaced in onCreate by the stored word model before any label is set.
     */
    public WordModels words = new WordModels();

    public MovieModel movie;
    public String movieName;
    /**
     * True until the first onResume, which directly follows onCreate and is skipped because
     * onCreate has just applied the favorite state.
     */
    public boolean isResume = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_info);
        Utils.FullScreenCall(this);

        prefHelper = new SharedPreferenceHelper(this);

        // initView must run first, because it assigns every view field that the lines below use.
        initView();
        words = GetSharedInfo.getWordModel(this);

        trailerText.setText(words.getTrailer());
        playText.setText(words.getWatch_now());
        directorLabel.setText(words.getDirector());
        castLabel.setText(words.getCast());

        movieName = getIntent().getStringExtra("name");
        categoryName = getIntent().getStringExtra("category_name");
        categoryView.setText(categoryName);


        // The lines below use the result without a null check, so a stored movie with this name
        // must exist.
        movie = RealmController.with().getMovieByName(movieName);
        // A favorite movie gets the remove label and the highlight tint; any other movie gets the
        // add label and a white tint. onResume and the two apply methods reuse the same pairs.
        if (movie.isIs_favorite()) {
            favText.setText(words.getRemove_favorites());
            favImage.setColorFilter(Color.parseColor("#FFE91E63"));
        } else {
            favText.setText(words.getAdd_to_favorite());
            favImage.setColorFilter(Color.parseColor("#ffffff"));
        }

        nameView.setText(movie.getName());
        streamId = movie.getStream_id();

        // In M3U mode no info request is made and the placeholders are shown at once; otherwise
        // the request fills the fields when it returns.
        if (prefHelper.getSharedPreferenceISM3U()) {
            setNoDescriptionData();
        } else {
            getMovieInfo();
        }

    }

    @Override
    public void onResume() {
        if (isResume) {
            isResume = false;
        } else {
            // Later resumes, such as returning from the player, re-apply the label and tint from
            // the movie's current favorite flag.
            if (movie.isIs_favorite()) {
                favText.setText(words.getRemove_favorites());
                favImage.setColorFilter(Color.parseColor("#FFE91E63"));
            } else {
                favText.setText(words.getAdd_to_favorite());
                favImage.setColorFilter(Color.parseColor("#ffffff"));
            }
        }
        super.onResume();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        movieImage = findViewById(R.id.image_movie);
        logoImage = findViewById(R.id.image_logo);
        trailerImage = findViewById(R.id.image_trailer);
        playImage = findViewById(R.id.image_play);
        favImage = findViewById(R.id.image_fav);
        backButton = findViewById(R.id.btn_back);
        playButton = findViewById(R.id.btn_play);
        nameView = findViewById(R.id.txt_name);
        durationView = findViewById(R.id.txt_duration);
        yearView = findViewById(R.id.txt_year);
        genreView = findViewById(R.id.txt_genre);
        trailerText = findViewById(R.id.txt_trailer);
        playText = findViewById(R.id.txt_play);
        favText = findViewById(R.id.txt_fav);
        descriptionView = findViewById(R.id.txt_description);
        directorView = findViewById(R.id.txt_director);
        castView = findViewById(R.id.txt_cast);
        categoryView = findViewById(R.id.txt_category);
        directorLabel = findViewById(R.id.str_director);
        castLabel = findViewById(R.id.str_cast);
        ratingBar = findViewById(R.id.rating_bar);

        trailerLayout = findViewById(R.id.ly_trailer);
        playLayout = findViewById(R.id.ly_play);
        favLayout = findViewById(R.id.ly_fav);

        // All five controls share this activity's onTouch, which tells them apart by view id.
        backButton.setOnTouchListener(this);
        playButton.setOnTouchListener(this);
        trailerLayout.setOnTouchListener(this);
        playLayout.setOnTouchListener(this);
        favLayout.setOnTouchListener(this);
    }

    /**
     * Searches QuzuApp.vodGroupModels in order for a case-insensitive id match and returns the
     * first match's name, or "UnDefined" when none matches. For example, id "12" checked against
     * groups "7" and "12" returns the second group's name.
     */
    private String getCategory_name(String category_id) {
        String name = "UnDefined";
        for (CategoryModel vodGroupModel : QuzuApp.vodGroupModels) {
            if (category_id.equalsIgnoreCase(vodGroupModel.getId())) {
                name = vodGroupModel.getName();
                break;
            }
        }
        return name;
    }


    private void getMovieInfo() {
        // Builds the request from the stored server URL, username and password plus this movie's
        // streamId. enqueue returns at once, and one of the two callbacks runs later.
        Call<MovieInfoResponse> call = RetroClass.getAPIService(prefHelper.getSharedPreferenceServerUrl()).get_vod_info(prefHelper.getSharedPreferenceUsername(), prefHelper.getSharedPreferencePassword(), streamId);
        call.enqueue(new Callback<MovieInfoResponse>() {
            @Override
            public void onResponse(@NonNull Call<MovieInfoResponse> call, @NonNull Response<MovieInfoResponse> response) {
                // An unsuccessful status or an empty body leaves the views as they were, without
                // placeholders.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        movieInfo = response.body();
                        // Any exception while binding, such as a null info section, falls back to
                        // the placeholders, which overwrite the text fields bound so far.
                        try {
                            bindMovieInfo();
                        } catch (Exception e) {
                            setNoDescriptionData();
                        }
                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<MovieInfoResponse> call, @NonNull Throwable t) {
                // A network or parsing failure shows the same placeholders as M3U mode.
                setNoDescriptionData();
            }
        });
    }

    private void bindMovieInfo() {
        descriptionView.setText(movieInfo.getInfo().getDescription());
        castView.setText(movieInfo.getInfo().getCast());
        genreView.setText(movieInfo.getInfo().getGenre());
        directorView.setText(movieInfo.getInfo().getDirector());
        // GetSharedInfo derives the duration text from both the duration string and the seconds
        // value.
        durationView.setText(GetSharedInfo.getDuration(movieInfo.getInfo().getDuration(), movieInfo.getInfo().getDuration_secs()));
        yearView.setText(GetSharedInfo.getYear(movieInfo.getInfo().getReleasedate()));


        // The category is filled only when the intent gave none, so a name passed by the caller
        // wins over the lookup.
        if (categoryName.isEmpty()) {
            categoryView.setText(getCategory_name(movieInfo.getInfo().getCategory_id()));
        }

        ratingBar.setRating(movieInfo.getInfo().getRating());
        // The trailer row becomes visible only for a non-null, non-empty trailer id; otherwise its
        // visibility stays as laid out.
        if (movieInfo.getInfo().getYoutube_trailer() != null) {
            if (!movieInfo.getInfo().getYoutube_trailer().isEmpty()) {
                trailerLayout.setVisibility(View.VISIBLE);
            }
        }


        // Falls back to the Realm movie's stream icon when the server returns an empty big cover.
        String cover_str = movieInfo.getInfo().getCover_big().isEmpty() ? movie.getStream_icon() : movieInfo.getInfo().getCover_big();

        ImageLoaderJava.imageLoadUrlWithVodHolder(this, movieImage, cover_str, R.drawable.logo, logoImage);
    }

    /**
     * Placeholder state used in M3U mode, on request failure and when binding throws. It leaves
     * the category, the trailer row and the cover image untouched.
     */
    private void setNoDescriptionData() {
        ratingBar.setRating(0f);
        durationView.setText("N/A");
        yearView.setText("N/A");
        genreView.setText(words.getNo_information());
        descriptionView.setText(words.getNo_information());
        directorView.setText(words.getNo_information());
        castView.setText(words.getNo_information());
    }

    @SuppressLint({"ClickableViewAccessibility", "NonConstantResourceId"})
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each case gives press feedback for one control. ACTION_DOWN tints the control and
        // returns true, so the later events of the gesture keep coming to this listener. ACTION_UP
        // restores the tint, performs the action, and then reaches the final return false.
        switch (v.getId()) {
            case R.id.btn_back:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    backButton.setColorFilter(getResources().getColor(R.color.hover_color));
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    backButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                    finish();
                }
                break;

            case R.id.btn_play:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    playButton.setColorFilter(getResources().getColor(R.color.hover_color));
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    playButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                    Intent intent = new Intent(this, MoviePlayerActivity.class);
                    // MoviePlayerActivity receives the movie name under the same extra key that
                    // opened this screen.
                    intent.putExtra("name", movieName);
                    startActivity(intent);
                }
                break;

            case R.id.ly_play:
                // A cancelled gesture, such as a parent view taking it over, restores the normal
                // colors so the row does not stay highlighted.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    playImage.setColorFilter(getResources().getColor(R.color.trans_parent));
                    playText.setTextColor(getResources().getColor(R.color.hover_up_text_color));
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    playImage.setColorFilter(getResources().getColor(R.color.hover_color));
                    playText.setTextColor(getResources().getColor(R.color.hover_text_color));
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    playImage.setColorFilter(getResources().getColor(R.color.trans_parent));
                    playText.setTextColor(getResources().getColor(R.color.hover_up_text_color));

                    Intent intent = new Intent(this, MoviePlayerActivity.class);
                    intent.putExtra("name", movieName);
                    startActivity(intent);
                }
                break;

            case R.id.ly_trailer:
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    trailerImage.setColorFilter(getResources().getColor(R.color.trans_parent));
                    trailerText.setTextColor(getResources().getColor(R.color.hover_up_text_color));
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    trailerImage.setColorFilter(getResources().getColor(R.color.hover_color));
                    trailerText.setTextColor(getResources().getColor(R.color.hover_text_color));
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    trailerImage.setColorFilter(getResources().getColor(R.color.trans_parent));
                    trailerText.setTextColor(getResources().getColor(R.color.hover_up_text_color));

                    // Builds a vnd.youtube: URI from the trailer id returned by the info call. The
                    // flags start it in a new, cleared task that is kept out of recents.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + movieInfo.getInfo().getYoutube_trailer()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                break;

            case R.id.ly_fav:
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    favImage.setColorFilter(getResources().getColor(R.color.trans_parent));
                    favText.setTextColor(getResources().getColor(R.color.hover_up_text_color));
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    favImage.setColorFilter(getResources().getColor(R.color.hover_color));
                    favText.setTextColor(getResources().getColor(R.color.hover_text_color));
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    favImage.setColorFilter(getResources().getColor(R.color.trans_parent));
                    favText.setTextColor(getResources().getColor(R.color.hover_up_text_color));
                    // The favorite toggles only on finger-up, after the colors are restored.
                    controlFavoriteMovie();
                }
                break;
        }
        return false;
    }

    /**
     * Writes the flipped flag through RealmController, and the listener updates the UI once the
     * change is reported. After un-favoring, applyAddFavorite shows the add label again; after
     * favoring, applyRemoveFavorite shows the remove label.
     */
    private void controlFavoriteMovie() {
        if (movie.isIs_favorite()) {
            RealmController.with().addToFavMovie(movie.getName(), false, new RealmChangeItemListener() {
                @Override
                public void onItemChanged() {
                    applyAddFavorite();
                }
            });

        } else {
            RealmController.with().addToFavMovie(movie.getName(), true, new RealmChangeItemListener() {
                @Override
                public void onItemChanged() {
                    applyRemoveFavorite();
                }
            });
        }
    }

    /**
     * Shows the not-favorite state and saves the current favorite movie names from Realm into
     * shared preferences, so the stored list follows the Realm change.
     */
    private void applyAddFavorite() {
        favText.setText(words.getAdd_to_favorite());
        favImage.setColorFilter(Color.parseColor("#ffffff"));
        prefHelper.setSharedPreferenceVodFavNames(RealmController.with().getFavMovieNames());
    }

    /**
     * Counterpart of applyAddFavorite for the favorite state: it shows the remove label and
     * highlight tint, then saves the same name list.
     */
    private void applyRemoveFavorite() {
        favText.setText(words.getRemove_favorites());
        favImage.setColorFilter(Color.parseColor("#FFE91E63"));
        prefHelper.setSharedPreferenceVodFavNames(RealmController.with().getFavMovieNames());
    }

    /**
     * Static entry points that let other classes trigger these UI updates on a given activity.
     */
    public static void showAddFavorite(VodInfoActivity activity) {
        activity.applyAddFavorite();
    }

    public static void showRemoveFavorite(VodInfoActivity activity) {
        activity.applyRemoveFavorite();
    }
}

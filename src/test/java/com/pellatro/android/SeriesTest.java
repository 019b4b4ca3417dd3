/*
 * Covers the series part of the app with Robolectric: the series tab's category, favourite and
 * order controls; SeriesInfoActivity with seasons from the test server or from the M3U playlist;
 * EpisodeActivity's grid; EpisodePlayerActivity's playback, switching, resume and controls; and
 * the trailer player. Each test first loads a playlist through Seed, and screens are built from
 * the intents the app itself started, taken one at a time by opened. Many steps reuse MovieTest's
 * helpers for tabs, categories, orders, dialogs and players. Playback positions are checked in
 * RealmController under a key of series name, season and episode title.
 */
package com.pellatro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pellatro.android.activities.EpisodeActivity;
import com.pellatro.android.activities.EpisodePlayerActivity;
import com.pellatro.android.activities.SeriesInfoActivity;
import com.pellatro.android.activities.TrailerPlayer;
import com.pellatro.android.fragments.SeriesFragment;
import com.pellatro.android.helper.RealmController;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.EpisodeModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J13-J17: the Series tab, a series' details, a season's episodes, the episode player, the trailer player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class SeriesTest
{
    /**
     * The series name shared by the tab, details and player checks and by the episode titles built
     * below.
     */
    private static final String HARBOUR = "Harbour Lights";

    /**
     * A null from Seed.nextStarted throws here, and a start of another screen fails the assert.
     */
    private static Intent opened(Class<?> screen)
    {
        Intent intent = Seed.nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Reduces episodes to their titles so a whole list can be compared in one assert.
     */
    private static List<String> titles(List<EpisodeModel> episodes)
    {
        List<String> titles = new ArrayList<>();
        for (EpisodeModel episode : episodes) titles.add(episode.getTitle());
        return titles;
    }

    /**
     * Builds the title form of the first playlist's episodes. For example, episode(1, 2, "The
     * Storm") gives "Harbour Lights - S01E02 - The Storm", with both numbers zero-padded to two
     * digits.
     */
    private static String episode(int season, int number, String title)
    {
        return String.format("%s - S%02dE%02d - %s", HARBOUR, season, number, title);
    }

    @Test
    public void seriesTabRestoresTheSavedOrderPicksCategoriesFavouritesAndOpensInfo()
    {
        Seed.loadPlaylist(0);
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(RuntimeEnvironment.getApplication());
        // Order 4 is saved before the tab is built, so the spinner must restore it. The assertions
        // tie index 4 to Z-A and index 3 to A-Z.
        prefs.setSharedPreferenceSeriesOrder(4);
        SeriesFragment series = MovieTest.tab(2);
        assertEquals(4, series.orderSpinner.getSelectedIndex());
        assertEquals(series.words.getSort_z_a(), series.orderSpinner.getText().toString());

        // Category 2 and then category 1 are picked, and the first series of each is favourited.
        // That leaves category 1 shown and two favourite names saved.
        for (int category : new int[]{2, 1})
        {
            MovieTest.pickCategory(series, series.chooseCategoryLayout, "series_group", category);
            MovieTest.item(series.recyclerView, 0).findViewById(R.id.btn_fav).performClick();
        }
        assertEquals("Drama", series.categoryText.getText().toString());
        assertEquals(Arrays.asList(HARBOUR), MovieTest.names(series.recyclerView));
        assertTrue(Seed.waitFor(() -> prefs.getSharedPreferenceSeriesFavNames().size() == 2));
        // Category 0 holds the favourites. Z-A puts Paper Rockets first, and A-Z swaps the two and
        // saves order 3.
        MovieTest.pickCategory(series, series.chooseCategoryLayout, "series_group", 0);
        assertEquals(Arrays.asList("Paper Rockets", HARBOUR), MovieTest.names(series.recyclerView));
        MovieTest.pickOrder(series.orderSpinner, series.words.getSort_a_z());
        assertEquals(Arrays.asList(HARBOUR, "Paper Rockets"), MovieTest.names(series.recyclerView));
        assertEquals(3, prefs.getSharedPreferenceSeriesOrder());

        // After A-Z, row 1 is Paper Rockets. Its info screen gets Favorites as its category, the
        // one it was opened from.
        Seed.touch(MovieTest.item(series.recyclerView, 1));
        Intent info = opened(SeriesInfoActivity.class);
        assertEquals(Arrays.asList("Paper Rockets", "Favorites"), Arrays.asList(info.getStringExtra("name"), info.getStringExtra("category_name")));
    }

    @Test
    public void seriesDetailsBringSeasonsAndEpisodesFromTheServer()
    {
        Seed.loadPlaylist(0);
        // Only a name and a category are passed; the details shown come from the loaded playlist's
        // entry for that name.
        SeriesInfoActivity info = Seed.open(SeriesInfoActivity.class, new Intent().putExtra("name", HARBOUR).putExtra("category_name", "Drama"));
        assertEquals(Arrays.asList(HARBOUR, "Life and trouble in a small fishing town.", "Eva Moss, Ivan Petrov", "Nora Lund", "Drama", "2018", "Drama"),
                MovieTest.texts(info.txt_name, info.txt_description, info.txt_cast, info.txt_director, info.txt_genre, info.txt_year, info.txt_category));
        assertEquals(8.0f, info.rating_bar.getRating(), 0.01);
        // Seasons arrive later from a get_series_info request for series 51, hence the wait. The
        // first season is shown first.
        assertTrue(Seed.waitFor(() -> info.seasonModels.size() == 2));
        assertEquals("Season 1", info.txt_season.getText().toString());
        assertTrue(Seed.server().requests().stream().anyMatch(r -> r.contains("action=get_series_info") && r.contains("series_id=51")));
        assertEquals(Arrays.asList(episode(1, 1, "Arrival"), episode(1, 2, "The Storm"), episode(1, 3, "Low Tide")), titles(info.episodeNewModels));
        assertEquals(3, info.episodeAdapter.getItemCount());

        // The trailer row starts a vnd.youtube view with the trailer key. The favourite row
        // changes its label to the remove text once the save is done.
        Seed.touch(info.ly_trailer);
        assertEquals("vnd.youtube:trailer51", Seed.nextStarted().getDataString());
        Seed.touch(info.ly_fav);
        assertTrue(Seed.waitFor(() -> info.txt_fav.getText().toString().equals(info.words.getRemove_favorites())));

        // The second row of season_group switches to Season 2 and its two episodes.
        Seed.touch(info.ly_choose_season);
        DialogFragment seasons = MovieTest.dialog(info.getSupportFragmentManager(), "season_group");
        MovieTest.item(seasons.getView().findViewById(R.id.recycler_season), 1).performClick();
        assertTrue(Seed.waitFor(() -> info.txt_season.getText().toString().equals("Season 2")));
        assertEquals(2, info.episodeAdapter.getItemCount());
        // Play starts at season index 1 and episode 0, passing season name "2". It also saves that
        // season's episodes in preferences for the player.
        Seed.touch(info.ly_play);
        Intent play = opened(EpisodePlayerActivity.class);
        assertEquals(Arrays.asList(1, 0, HARBOUR, "2"), Arrays.asList(play.getIntExtra("season_pos", -1), play.getIntExtra("position", -1),
                play.getStringExtra("series_name"), play.getStringExtra("season_name")));
        assertEquals(Arrays.asList(episode(2, 1, "Return"), episode(2, 2, "Open Water")),
                titles(new SharedPreferenceHelper(info).getSharedPreferenceEpisodeModels()));

        // J15: "see all" shows the season's episodes; one opens the player.
        Seed.touch(info.txt_see_all);
        // The grid is titled with the series plus " S2". Touching its row 1 starts the player at
        // episode index 1.
        EpisodeActivity grid = Seed.open(EpisodeActivity.class, opened(EpisodeActivity.class));
        RecyclerView episodes = grid.findViewById(R.id.recycler_episodes);
        assertEquals(Arrays.asList(HARBOUR + " S2", "S2 .E2"), MovieTest.texts(grid.findViewById(R.id.txt_name), MovieTest.item(episodes, 1).findViewById(R.id.txt_name)));
        Seed.touch(MovieTest.item(episodes, 1));
        play = opened(EpisodePlayerActivity.class);
        assertEquals(Arrays.asList(1, 1, "2"), Arrays.asList(play.getIntExtra("season_pos", -1), play.getIntExtra("position", -1), play.getStringExtra("season_name")));
    }

    @Test
    public void m3uSeriesTakeTheirSeasonsFromThePlaylist()
    {
        // Playlist 1 is the M3U one, with no server details, so year and cast fall back to
        // placeholders. Seasons and episode titles come from the playlist entries and are there
        // without waiting.
        Seed.loadPlaylist(1);
        SeriesInfoActivity info = Seed.open(SeriesInfoActivity.class, new Intent().putExtra("name", HARBOUR).putExtra("category_name", "Drama"));
        assertEquals(Arrays.asList("N/A", "No information"), MovieTest.texts(info.txt_year, info.txt_cast));
        assertEquals(2, info.seasonModels.size());
        assertEquals(Arrays.asList("Harbour Lights S01 E01", "Harbour Lights S01 E02", "Harbour Lights S01 E03"), titles(info.episodeNewModels));
    }

    @Test
    public void episodePlayerPlaysSwitchesSavesAndResumesEpisodes()
    {
        Seed.loadPlaylist(0);
        SeriesInfoActivity info = Seed.open(SeriesInfoActivity.class, new Intent().putExtra("name", HARBOUR).putExtra("category_name", "Drama"));
        assertTrue(Seed.waitFor(() -> info.seasonModels.size() == 2));
        // Episode 0 of the first season opens the player.
        Seed.touch(MovieTest.item(info.recycler_episodes, 0));
        EpisodePlayerActivity player = Seed.open(EpisodePlayerActivity.class, opened(EpisodePlayerActivity.class));
        // Episode streams are requested under /series/user/pass/ followed by the episode file;
        // S01E01 is 5111.mp4.
        String path = "/series/" + Seed.USER + "/" + Seed.PASS + "/";
        assertEquals(episode(1, 1, "Arrival"), player.nameText.getText().toString());
        // Playback fails and fragment_error appears. By then the stream has been requested 5
        // times.
        assertTrue(Seed.waitFor(() -> player.getSupportFragmentManager().findFragmentByTag("fragment_error") != null));
        assertEquals(5, MovieTest.played(path + "5111.mp4"));

        // The error dialog's second button plays the next episode, with retries of its own.
        DialogFragment error = MovieTest.dialog(player.getSupportFragmentManager(), "fragment_error");
        // The next episode is also requested 5 times, and the player is released to null when it
        // fails.
        error.getView().findViewById(R.id.btn_cancel).performClick();
        assertEquals(episode(1, 2, "The Storm"), player.nameText.getText().toString());
        assertTrue(Seed.waitFor(() -> MovieTest.played(path + "5112.mp4") == 5 && player.player == null));

        // Switching episode in the episode dialog saves the position under series + season + title.
        player.player = MovieTest.player(new long[]{360_000, 600_000, 0});
        // With the replaced player, switching reads 360000 ms as the position to save.
        Seed.touch(player.downButton);
        DialogFragment strip = MovieTest.dialog(player.getSupportFragmentManager(), "episode_group");
        Seed.touch(MovieTest.item(strip.getView().findViewById(R.id.recycler_episode), 0));
        assertEquals(episode(1, 1, "Arrival"), player.nameText.getText().toString());
        // The key joins series, season and title. Here that gives "Harbour Lights1Harbour Lights -
        // S01E02 - The Storm".
        assertEquals(360_000, RealmController.with().getLastPosition(HARBOUR + "1" + episode(1, 2, "The Storm")));
        // The strip has to close before it can be opened again from the down button.
        Seed.waitFor(() -> player.getSupportFragmentManager().findFragmentByTag("episode_group") == null);

        Seed.touch(player.downButton);
        strip = MovieTest.dialog(player.getSupportFragmentManager(), "episode_group");
        // Going back to episode 2, which has a saved position, asks in fragment_resume, and OK
        // seeks to 360000 ms.
        Seed.touch(MovieTest.item(strip.getView().findViewById(R.id.recycler_episode), 1));
        DialogFragment resume = MovieTest.dialog(player.getSupportFragmentManager(), "fragment_resume");
        resume.getView().findViewById(R.id.btn_ok).performClick();
        assertEquals(360_000, player.player.getCurrentPosition());

        Seed.touch(player.downButton);
        strip = MovieTest.dialog(player.getSupportFragmentManager(), "episode_group");
        // See all opens EpisodeActivity for this series and finishes the player.
        Seed.touch(strip.getView().findViewById(R.id.txt_see_all));
        assertEquals(HARBOUR, opened(EpisodeActivity.class).getStringExtra("series_name"));
        assertTrue(player.isFinishing());
    }

    @Test
    public void episodePlayerControlsKeepVolumeAndProgressClampForwardAndFindTheSubtitleRenderer() throws Exception
    {
        Seed.loadPlaylist(1);
        // The shared control checks from MovieTest run on an EpisodePlayerActivity controller that
        // is built but not yet set up, with "updateHandler" passed along.
        MovieTest.playerControls(Robolectric.buildActivity(EpisodePlayerActivity.class,
                new Intent().putExtra("series_name", HARBOUR).putExtra("season_name", "1").putExtra("position", 2)), "updateHandler");
        // Starting at position 2 of season "1" requests the third episode's file, 5113.mp4.
        assertTrue(Seed.server().requests().contains("/series/" + Seed.USER + "/" + Seed.PASS + "/5113.mp4"));
    }

    @Test
    public void trailerPlayerReportsThatYouTubeCannotPlayHere()
    {
        // Without a YouTube service, initialising the trailer player fails, and the failure is
        // shown as a toast.
        Seed.open(TrailerPlayer.class, new Intent().putExtra("youtubeKey", "trailer51"));
        assertTrue(Seed.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Error initializing the YouTube player: SERVICE_MISSING", ShadowToast.getTextOfLatestToast());
    }
}

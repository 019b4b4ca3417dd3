package com.pellatro.android;

import static com.pellatro.android.Seed.PASS;
import static com.pellatro.android.Seed.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.pellatro.android.activities.ChangePlaylistActivity;
import com.pellatro.android.activities.HomeActivity;
import com.pellatro.android.activities.SplashActivity;
import com.pellatro.android.apps.Constants;
import com.pellatro.android.helper.RealmController;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.AppInfoModel;
import com.pellatro.android.models.CatchUpEpg;
import com.pellatro.android.models.CategoryModel;
import com.pellatro.android.models.EPGChannel;
import com.pellatro.android.models.EpisodeModel;
import com.pellatro.android.models.InfoSerie;
import com.pellatro.android.models.MovieInfoResponse;
import com.pellatro.android.models.MovieModel;
import com.pellatro.android.models.SeasonModel;
import com.pellatro.android.models.SeriesModel;
import com.pellatro.android.remote.APIService;
import com.pellatro.android.remote.RetroClass;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data layer as the app uses it: the loader's Realm and preferences, RealmController's rules, the Xtream API. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest
{
    private final RealmController realm = RealmController.with();
    private final SharedPreferenceHelper prefs = new SharedPreferenceHelper(RuntimeEnvironment.getApplication());

    private static List<String> names(List<?> rows)
    {
        return rows.stream().map(r -> r instanceof EPGChannel ? ((EPGChannel) r).getName() : r instanceof MovieModel ? ((MovieModel) r).getName()
                : r instanceof SeriesModel ? ((SeriesModel) r).getName() : r instanceof SeasonModel ? ((SeasonModel) r).getName()
                : r instanceof EpisodeModel ? ((EpisodeModel) r).getTitle() : ((CategoryModel) r).getName()).collect(Collectors.toList());
    }

    private static void assertNames(List<?> rows, String... expected)
    {
        assertEquals(Arrays.asList(expected), names(rows));
    }

    @Test
    public void xtreamLoadFiltersByIdSortsSearchesAndKeepsFavourites()
    {
        assertEquals(HomeActivity.class.getName(), Seed.loadPlaylist(0).getComponent().getClassName());
        List<CategoryModel> live = prefs.getSharedLiveCategoryModels();
        assertNames(live, "Favorites", "News", "Sports", "XXX Adult");
        assertEquals(Arrays.asList("3"), Constants.xxx_live_categories);
        // Xtream categories match by id, whatever the name; the key narrows them, in any case.
        assertNames(realm.getLiveChannelsByCategory(new CategoryModel("1", "Sports"), "", false), "Daily News", "World Report", "City Channel");
        assertNames(realm.getLiveChannelsByCategory(live.get(2), "ONE", false), "Sport One");
        assertEquals(9, realm.getLiveChannelsByKey("").size());
        assertNames(realm.getMoviesByKey("convoy"), "Last Convoy");
        assertNames(realm.getSeriesByKey("ROCK"), "Paper Rockets");

        AtomicInteger written = new AtomicInteger();
        for (String movie : new String[]{"Steel Horizon", "Last Convoy", "Quiet Neighbours"}) realm.addToFavMovie(movie, true, written::incrementAndGet);
        realm.addToFavSeries("Harbour Lights", true, written::incrementAndGet);
        realm.addToFavSeries("Paper Rockets", true, written::incrementAndGet);
        realm.addToFavChannels("Goal TV", true, written::incrementAndGet);
        assertTrue(Seed.waitFor(() -> written.get() == 6));
        assertEquals(Arrays.asList("Goal TV"), realm.getFavChannelNames());
        assertNames(realm.getLiveChannelsByCategory(live.get(0), "", false), "Goal TV");
        // The five orders of the sort spinners, on the favourites entry.
        CategoryModel favourites = prefs.getSharedPreferenceVodCategory().get(0);
        String[][] orders = {{"Steel Horizon", "Last Convoy", "Quiet Neighbours"}, {"Quiet Neighbours", "Last Convoy", "Steel Horizon"},
                {"Quiet Neighbours", "Steel Horizon", "Last Convoy"}, {"Last Convoy", "Quiet Neighbours", "Steel Horizon"},
                {"Steel Horizon", "Quiet Neighbours", "Last Convoy"}};
        for (int order = 0; order < 5; order++) assertNames(realm.getMovieModelsByCategory(favourites, "", false, order), orders[order]);
        assertNames(realm.getSeriesModelsByCategory(favourites, "", false, 1), "Paper Rockets", "Harbour Lights");

        realm.addToFavMovie("Last Convoy", false, written::incrementAndGet);
        assertTrue(Seed.waitFor(() -> written.get() == 7));
        assertEquals(Arrays.asList("Steel Horizon", "Quiet Neighbours"), realm.getFavMovieNames());
        assertEquals(Arrays.asList("Harbour Lights", "Paper Rockets"), realm.getFavSeriesNames());
    }

    @Test
    public void m3uLoadFiltersByNameAndMarksSavedFavouritesAgain()
    {
        prefs.setSharedPreferenceVodFavNames(Arrays.asList("Quiet Neighbours"));
        assertEquals(HomeActivity.class.getName(), Seed.loadPlaylist(1).getComponent().getClassName());
        assertTrue(prefs.getSharedPreferenceISM3U());
        assertNames(prefs.getSharedPreferenceSeriesCategoryModel(), "Favorites", "Drama", "Kids");
        // M3U categories match by group name, whatever the id.
        assertNames(realm.getMovieModelsByCategory(new CategoryModel("11", "Action"), "", true, 0), "Steel Horizon", "Last Convoy");
        List<EPGChannel> sports = realm.getLiveChannelsByCategory(new CategoryModel("1", "Sports"), "", true);
        assertNames(sports, "Sport One", "Goal TV", "Racing Live");
        assertEquals("sportone.test", sports.get(0).getId());
        assertTrue(sports.get(0).getUrl().endsWith("/live/tester/secret42/201.ts"));
        assertTrue(realm.getMovieByName("Last Convoy").getUrl().endsWith("/movie/tester/secret42/1002.mkv"));
        assertEquals(Arrays.asList("Quiet Neighbours"), realm.getFavMovieNames());

        assertNames(realm.getSeasonBySeriesName("Harbour Lights"), "1", "2");
        List<EpisodeModel> episodes = realm.getEpisodesBySeason("Harbour Lights", "2");
        assertNames(episodes, "Harbour Lights S02 E01", "Harbour Lights S02 E02");
        assertTrue(episodes.get(1).getUrl().endsWith("/series/tester/secret42/5122.mp4"));
    }

    @Test
    public void resumePositionIsKeptPerKey()
    {
        realm.addPositionToResumeModel("Steel Horizon", 5000);
        realm.addPositionToResumeModel("Steel Horizon", 7000);
        assertEquals(7000, realm.getLastPosition("Steel Horizon"));
        assertEquals(0, realm.getLastPosition("Harbour Lights - S01E01 - Arrival"));
    }

    @Test
    public void xtreamApiRefusesWrongPasswordAndAnswersTheAppsActions() throws Exception
    {
        APIService api = RetroClass.getAPIService(Seed.server().url());
        JsonObject refused = api.login(USER, "wrong").execute().body();
        assertEquals(0, refused.getAsJsonObject("user_info").get("auth").getAsInt());
        AppInfoModel appInfo = Seed.saveAppInfo(Seed.expiry(30), 1, true, 0);
        appInfo.getResult().get(0).setPassword("wrong");
        prefs.setSharedPreferenceAppInfo(appInfo);
        Seed.open(SplashActivity.class, null);
        assertEquals(ChangePlaylistActivity.class.getName(), Seed.nextStarted().getComponent().getClassName());

        assertNames(api.get_vod_categories(USER, PASS).execute().body(), "Action", "Comedy");
        MovieModel movie = api.get_vod_streams(USER, PASS).execute().body().get(2);
        assertEquals("Quiet Neighbours", movie.getName());
        assertEquals(8.2f, movie.getRating(), 0.01);
        assertEquals(1700003000L, movie.getAdded());
        assertEquals("sportone.test", api.get_live_streams(USER, PASS).execute().body().get(3).getId());

        MovieInfoResponse.Info info = api.get_vod_info(USER, PASS, "1001").execute().body().getInfo();
        assertEquals("A pilot races a storm to bring her crew home.", info.getDescription());
        assertEquals("01:45:00", info.getDuration());
        assertEquals("trailer1001", info.getYoutube_trailer());

        InfoSerie series = api.get_series_info(USER, PASS, "51").execute().body();
        assertEquals(2, series.getEpisodes().getListSerieDisp(series.getSeasons()).size());
        assertEquals("5113", series.getEpisodes().getEpisodesBySaison(1).get(2).getId());
        assertTrue(series.getInfo().getBackDrop().endsWith("/images/harbourlights.jpg"));

        List<CatchUpEpg> now = api.get_short_epg(USER, PASS, "101").execute().body().getEpg_listings();
        assertEquals(1, now.get(0).getNow_playing());
        assertTrue(Arrays.asList("Morning Report", "World Today", "Business Hour").contains(new String(Base64.decode(now.get(0).getTitle(), Base64.DEFAULT))));
        List<CatchUpEpg> full = api.get_full_epg(USER, PASS, "101").execute().body().getEpg_listings();
        assertEquals(12, full.size());
        assertEquals(1, full.stream().filter(e -> e.getNow_playing() == 1).count());
    }
}

/*
 * Loading is a chain of asynchronous steps that share the address, credentials, service and word
 * list set by the entry methods goToLogin, reloadM3UData and reloadDemoData. An account load sends
 * one Retrofit request per step, saves each reply in saveReply and posts a numbered
 * ActivityRunnable on the main thread whose static entry point sends the next request. An M3U load
 * gives a NetworkTask numbered ActivityNetworkListener objects that call the static completion or
 * exception entry points. Both paths end in loadGuideOrFinish or loadFailed, and replaceRows swaps
 * whole Realm tables.
 */
package com.pellatro.android.apps;

import android.accounts.NetworkErrorException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.CategoryModel;
import com.pellatro.android.models.EPGChannel;
import com.pellatro.android.models.EPGModel;
import com.pellatro.android.models.EpisodeModel;
import com.pellatro.android.models.LoginModel;
import com.pellatro.android.models.MovieModel;
import com.pellatro.android.models.SeasonModel;
import com.pellatro.android.models.SeriesModel;
import com.pellatro.android.models.WordModels;
import com.pellatro.android.net.NetworkTask;
import com.pellatro.android.remote.APIService;
import com.pellatro.android.remote.RetroClass;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import okhttp3.ResponseBody;
import org.xmlpull.v1.XmlPullParser;
import parser.M3UItem;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the chosen playlist: an Xtream Codes account (login, then the live, movie and series
 * categories into preferences and their streams into Realm, one request after the other) or an
 * M3U playlist (parsed into Realm, its group titles into preferences). Each category list starts
 * with the favourites entry; for Xtream the programme on air now on each channel comes from the
 * XMLTV guide. doNextTask tells the end, on the main thread.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** An M3U series entry: "Name S01 E02". */
    private static final Pattern EPISODE = Pattern.compile("(.*?)\\s*S(\\d+)\\s*E(\\d+).*", Pattern.CASE_INSENSITIVE);

    /**
     * Bound to the main looper, so every posted task, including the final doNextTask call, runs on
     * the main thread whichever thread posted it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created in onCreate and used by the load methods, so they must be called after onCreate.
     */
    private SharedPreferenceHelper preferenceHelper;
    /**
     * Set by each load entry method before any request is sent; saveCategories reads the
     * favourites label from it.
     */
    private WordModels words;
    /**
     * Assigned only in goToLogin; loadGuideOrFinish treats a non-null value as an account load and
     * fetches the guide.
     */
    private APIService apiService;
    /**
     * Taken from the login URL and reused by every request step and by the guide request.
     */
    private String serverUrl, username, password;

    /** Called when loading ends: true when the playlist is loaded. */
    public abstract void doNextTask(boolean success);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceHelper = new SharedPreferenceHelper(this);
    }

    /** Logs in with the username and password parameters of url, at the folder of its path. */
    public void goToLogin(String url, WordModels words) {
        // Stored before parsing, so saveCategories has the labels once the category replies
        // arrive.
        this.words = words;
        try {
            Uri uri = Uri.parse(url);
            String path = uri.getPath() == null ? "" : uri.getPath();
            // The server address is the scheme and authority plus the path up to its last slash:
            // path /a/get.php keeps /a, path /get.php keeps nothing, and a path with no slash
            // gives -1, which Math.max clamps to 0, so it keeps nothing too.
            serverUrl = uri.getScheme() + "://" + uri.getAuthority() + path.substring(0, Math.max(0, path.lastIndexOf('/')));
            // getQueryParameter gives null when the parameter is missing; the value is stored and
            // sent as it is.
            username = uri.getQueryParameter("username");
            password = uri.getQueryParameter("password");
            apiService = RetroClass.getAPIService(serverUrl);
        } catch (Exception e) {
            loadFailed();
            return;
        }
        // Step 0 is the login; each later step is started only by the reply to the one before it.
        sendRequest(0);
    }

    public void reloadM3UData(String url, WordModels words) {
        // Listener cases 0 to 2.
        loadM3U(url, words, 0);
    }

    public void reloadDemoData(String url, WordModels words) {
        // Listener cases 3 to 5, so the demo playlist has completion and error cases apart from
        // the normal reload.
        loadM3U(url, words, 3);
    }

    /** Downloads an M3U playlist; its listeners are cases first, first + 1 and first + 2 of ActivityNetworkListener. */
    private void loadM3U(String url, WordModels words, int first) {
        this.words = words;
        // The three outcomes get separate cases: first for completion, first + 1 for an exception,
        // first + 2 for no network.
        new NetworkTask(url)
                .setOnCompleteListener(new ActivityNetworkListener(this, first))
                .setOnExceptionListener(new ActivityNetworkListener(this, first + 1))
                .setOnNetworkUnavailableListener(new ActivityNetworkListener(this, first + 2))
                .execute();
    }

    /**
     * Xtream steps: 0 login, 1-3 live, movie and series categories, 4-6 live, movie and series
     * streams. Each reply with a body is saved and the next step is posted; anything else fails.
     */
    private void sendRequest(int step) {
        Call<?> call;
        // Step 6 and any larger number fall to the default, the series request.
        switch (step) {
            case 0: call = apiService.login(username, password); break;
            case 1: call = apiService.get_live_categories(username, password); break;
            case 2: call = apiService.get_vod_categories(username, password); break;
            case 3: call = apiService.get_series_categories(username, password); break;
            case 4: call = apiService.get_live_streams(username, password); break;
            case 5: call = apiService.get_vod_streams(username, password); break;
            default: call = apiService.get_series(username, password); break;
        }
        // The step travels with the call, so the reply is saved under the step that asked for it.
        request(call, step);
    }

    private <T> void request(Call<T> call, int step) {
        // enqueue sends the call asynchronously; the chain only moves on from one of these
        // callbacks.
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Retrofit gives a null body for an HTTP error status as well as for an empty
                // reply; either one stops the chain.
                if (response.body() == null) {
                    loadFailed();
                } else {
                    saveReply(step, response);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Transport and conversion errors fail the whole load; no step is retried.
                loadFailed();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void saveReply(int step, Response<?> response) {
        // The body type follows the step: a JsonObject for the login, a category list for steps 1
        // to 3, stream data for 4 to 6.
        switch (step) {
            case 0: {
                JsonObject reply = (JsonObject) response.body();
                // Gson returns null when user_info is missing, and the next check treats that like
                // a refused login.
                LoginModel login = new Gson().fromJson(reply.get("user_info"), LoginModel.class);
                // An auth of 0 counts as refused; nothing is saved then, so credentials stored by
                // an earlier login stay.
                if (login == null || login.getAuth() == 0) {
                    loadFailed();
                    return;
                }
                // Credentials are stored only after the server has accepted them.
                preferenceHelper.setSharedPreferenceServerUrl(serverUrl);
                preferenceHelper.setSharedPreferenceUsername(username);
                preferenceHelper.setSharedPreferencePassword(password);
                preferenceHelper.setSharedPreferenceLoginModel(login);
                JsonObject serverInfo = reply.getAsJsonObject("server_info");
                // server_info is optional; without it the server time offset is not updated.
                if (serverInfo != null) {
                    Constants.setServerTimeOffset(serverInfo.get("timestamp_now").getAsLong(), serverInfo.get("time_now").getAsString());
                }
                break;
            }
            case 1:
            case 2:
            case 3:
                // Steps 1, 2 and 3 become category kinds 0, 1 and 2.
                saveCategories(step - 1, (List<CategoryModel>) response.body());
                break;
            default:
                // Steps 4, 5 and 6 become 0, 1 and 2 for ResponseTransaction; executeTransaction
                // writes synchronously, so the rows are in before the next step is posted.
                Realm.getDefaultInstance().executeTransaction(new ResponseTransaction(response, step - 4));
                break;
        }
        // The reply of step n posts task n: the request of step n + 1, or after the last step the end.
        handler.post(new ActivityRunnable(this, step));
    }

    /** Saves live (kind 0), movie (1) or series (2) categories; the adult ids of the first two go to Constants. */
    private void saveCategories(int kind, List<CategoryModel> categories) {
        // A new list, so the reply list is left as it is; the favourites entry comes first, then
        // the reply, so 12 categories from the server are saved as 13.
        List<CategoryModel> saved = new ArrayList<>();
        saved.add(new CategoryModel(Constants.fav_id, words.getFavorite()));
        saved.addAll(categories);
        switch (kind) {
            case 0:
                preferenceHelper.setSharedLiveCategoryModels(saved);
                // Only the server's categories are scanned, never the favourites entry.
                setAdultIds(Constants.xxx_live_categories, categories);
                break;
            case 1:
                preferenceHelper.setSharedPreferenceVodCategory(saved);
                setAdultIds(Constants.xxx_vod_categories, categories);
                break;
            default:
                // Series categories get no adult id list; any kind above 1 lands here.
                preferenceHelper.setSharedPreferenceSeriesCategoryModel(saved);
                break;
        }
    }

    /** ids gets the ids of the categories whose name contains "xxx" (any case). */
    private static void setAdultIds(List<String> ids, List<CategoryModel> categories) {
        // The list is filled in place, so it is emptied first to drop the ids of an earlier load;
        // with no matching names it stays empty.
        ids.clear();
        for (CategoryModel category : categories) {
            // Locale.ROOT makes the lowercasing the same whatever the device language; a category
            // without a name is skipped.
            if (category.getName() != null && category.getName().toLowerCase(Locale.ROOT).contains("xxx")) {
                ids.add(category.getId());
            }
        }
    }

    /**
     * Sorts the playlist entries by their URL (/movie/ and /series/ paths, else live) into
     * channels, movies and series with their seasons and episodes; a group title is the category
     * id and name.
     */
    private void saveM3U(List<M3UItem> items) {
        // Everything is collected first and written afterwards, so no table is touched until the
        // whole playlist has been read.
        List<EPGChannel> channels = new ArrayList<>();
        List<MovieModel> movies = new ArrayList<>();
        // Keyed so repeated entries share one series or season; LinkedHashMap keeps the order of
        // first appearance, which also fixes each series number.
        Map<String, SeriesModel> series = new LinkedHashMap<>();
        Map<String, SeasonModel> seasons = new LinkedHashMap<>();
        List<EpisodeModel> episodes = new ArrayList<>();
        // One map per kind, keyed by group title, so a title seen many times makes one category,
        // in order of first appearance.
        List<Map<String, CategoryModel>> groups = new ArrayList<>();
        for (int kind = 0; kind < 3; kind++) groups.add(new LinkedHashMap<>());

        for (M3UItem item : items) {
            String group = item.getGroupTitle();
            // A URL containing both /movie/ and /series/ counts as a movie, since that test comes
            // first.
            int kind = item.getUrl().contains("/movie/") ? 1 : item.getUrl().contains("/series/") ? 2 : 0;
            // The group title serves as both the category id and its name.
            groups.get(kind).put(group, new CategoryModel(group, group));
            if (kind == 0) {
                EPGChannel channel = new EPGChannel();
                // Numbers count from 1 within each kind, in playlist order.
                channel.setNum(channels.size() + 1);
                channel.setName(item.getName());
                channel.setId(item.getTvgId());
                channel.setStream_icon(item.getTvgLogo());
                channel.setCategory_id(group);
                channel.setCategory_name(group);
                channel.setUrl(item.getUrl());
                channels.add(channel);
            } else if (kind == 1) {
                MovieModel movie = new MovieModel();
                movie.setNum(movies.size() + 1);
                movie.setName(item.getName());
                movie.setStream_icon(item.getTvgLogo());
                movie.setCategory_id(group);
                movie.setCategory_name(group);
                movie.setUrl(item.getUrl());
                movies.add(movie);
            } else {
                // For "Show S01 E02" the groups are "Show", "01" and "02", giving series "Show"
                // and season "1" once parseInt drops the zero; a name that does not match is a
                // series of its own with season "1".
                Matcher matcher = EPISODE.matcher(item.getName());
                boolean numbered = matcher.matches();
                String seriesName = numbered ? matcher.group(1) : item.getName();
                String seasonName = numbered ? String.valueOf(Integer.parseInt(matcher.group(2))) : "1";
                // The first entry of a series sets its logo and category; later entries only add
                // episodes.
                SeriesModel show = series.get(seriesName);
                if (show == null) {
                    show = new SeriesModel();
                    show.setNum(series.size() + 1);
                    show.setName(seriesName);
                    show.setStream_icon(item.getTvgLogo());
                    show.setCategory_id(group);
                    show.setCategory_name(group);
                    series.put(seriesName, show);
                }
                // The newline keeps keys apart: series "A" season "11" gives "A\n11" and series
                // "A1" season "1" gives "A1\n1", which would both read "A11" without it.
                SeasonModel season = seasons.get(seriesName + "\n" + seasonName);
                if (season == null) {
                    season = new SeasonModel(seasonName);
                    season.setSeries_name(seriesName);
                    // Each new season starts with its own empty list.
                    season.setEpisodeModels(new ArrayList<>());
                    seasons.put(seriesName + "\n" + seasonName, season);
                }
                EpisodeModel episode = new EpisodeModel();
                episode.setTitle(item.getName());
                episode.setStream_icon(item.getTvgLogo());
                episode.setUrl(item.getUrl());
                episode.setSeries_name(seriesName);
                episode.setSeason_name(seasonName);
                // Each episode goes both into its season's list and into the flat list that is
                // written as its own table.
                season.getEpisodeModels().add(episode);
                episodes.add(episode);
            }
        }

        for (int kind = 0; kind < 3; kind++) {
            // Entries with an empty group title make no category, though their rows keep the empty
            // category id.
            groups.get(kind).remove("");
            // saveCategories puts the favourites entry first and, for live and movies, refreshes
            // the adult ids.
            saveCategories(kind, new ArrayList<>(groups.get(kind).values()));
        }
        Realm realm = Realm.getDefaultInstance();
        // Each table is replaced in its own transaction, so if a later one throws, the tables
        // written before it stay replaced.
        realm.executeTransaction(new ListTransaction(channels, 0));
        realm.executeTransaction(new ListTransaction(movies, 1));
        realm.executeTransaction(new ListTransaction(new ArrayList<>(series.values()), 2));
        realm.executeTransaction(new ListTransaction(new ArrayList<>(seasons.values()), 3));
        realm.executeTransaction(new ListTransaction(episodes, 4));
        // An M3U playlist has no guide: none of an earlier playlist's stays.
        realm.executeTransaction(r -> r.delete(EPGModel.class));
        // Task 6 is the same end task the series reply posts, so both kinds of load finish through
        // loadGuideOrFinish.
        handler.post(new ActivityRunnable(this, 6));
    }

    /** Xtream: the guide is optional, so loading ends whatever its reply. */
    private void loadGuide() {
        // The guide comes back as raw text and is parsed by saveGuide, not by a converter.
        apiService.xmltv(username, password).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A null body throws here too and, like a parse error, is ignored; the guide rows
                // of the earlier load then stay.
                try {
                    saveGuide(response.body().string());
                } catch (Exception ignored) {
                }
                // Called after the try, so the load finishes whether or not the guide was saved.
                finishLoading();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                finishLoading();
            }
        });
    }

    /** Replaces the EPGModel rows by the XMLTV programmes on air now (times "yyyyMMddHHmmss +zzzz"). */
    private static void saveGuide(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // Z reads the numeric offset, so times given in any zone compare correctly with the device
        // clock.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        // Read once, so every programme is tested against the same instant.
        long now = System.currentTimeMillis();
        List<EPGModel> programmes = new ArrayList<>();
        // Holds the channel of an on-air programme until its first title tag, otherwise null.
        String channel = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) continue;
            if (parser.getName().equals("programme")) {
                // Start is inclusive and stop exclusive: a programme from 20:00 to 21:00 is kept
                // at 20:00 and 20:30 but not at 21:00. A missing or unreadable time throws and
                // ends the whole parse.
                boolean onAir = format.parse(parser.getAttributeValue(null, "start")).getTime() <= now
                        && now < format.parse(parser.getAttributeValue(null, "stop")).getTime();
                // A programme not on air clears channel, so its title is skipped.
                channel = onAir ? parser.getAttributeValue(null, "channel") : null;
            } else if (channel != null && parser.getName().equals("title")) {
                EPGModel programme = new EPGModel();
                programme.setChannel_id(channel);
                programme.setProgramme_title(parser.nextText());
                programmes.add(programme);
                // Cleared after the first title, so a programme with several titles gives one row.
                channel = null;
            }
        }
        // Delete and insert share one transaction, so the table holds either the old guide or the
        // new one.
        Realm.getDefaultInstance().executeTransaction(realm -> replaceRows(realm, EPGModel.class, programmes));
    }

    /** The data is in: favourites saved by name are marked again, and the category lists are built. */
    private void finishLoading() {
        Realm realm = Realm.getDefaultInstance();
        // Favourites are kept in preferences by name and marked again on whatever rows the load
        // left; each name gets its own transaction.
        for (String name : preferenceHelper.getSharedPreferenceLiveFavChannels()) realm.executeTransaction(new StringTransaction(name, 3));
        for (String name : preferenceHelper.getSharedPreferenceVodFavNames()) realm.executeTransaction(new StringTransaction(name, 4));
        for (String name : preferenceHelper.getSharedPreferenceSeriesFavNames()) realm.executeTransaction(new StringTransaction(name, 5));
        // The category lists are built after the favourite flags are set, leaving out the
        // categories stored as hidden.
        Constants.getLiveGroupModels(preferenceHelper.getSharedPreferenceInvisibleLiveCategories(), this);
        Constants.getVodGroupModels(preferenceHelper.getSharedPreferenceInvisibleVodCategories(), this);
        Constants.getSeriesGroupModels(preferenceHelper.getSharedPreferenceInvisibleSeriesCategories(), this);
        // The only call that reports success.
        doNextTask(true);
    }

    private void loadFailed() {
        // Posted rather than called, so doNextTask(false) runs on the main thread even when the
        // failure comes from a network callback; task 7 reaches reportLoadFailed.
        handler.post(new ActivityRunnable(this, 7));
    }

    private static void replaceRows(Realm realm, Class<? extends RealmObject> clazz, List<? extends RealmObject> rows) {
        // Runs inside the caller's transaction; all old rows go first, so an empty list leaves the
        // table empty.
        realm.delete(clazz);
        realm.insert(rows);
    }

    /**
     * Static entry points let other classes reach these private methods. NetworkTask only loads
     * playlists, so every completion saves one and every error fails the loading.
     */
    public static void onFirstListComplete(BaseActivity activity, List list) { activity.saveM3U(list); }

    public static void onSecondListComplete(BaseActivity activity, List list) { activity.saveM3U(list); }

    /**
     * The results and the middle list are not used; only the last list is saved.
     */
    public static void onFirstResultsComplete(BaseActivity activity, RealmResults results, List list) { activity.saveM3U(list); }

    public static void onSecondResultsComplete(BaseActivity activity, RealmResults results, List list) { activity.saveM3U(list); }

    public static void onFirstResultsListComplete(BaseActivity activity, RealmResults results, List items, List list) { activity.saveM3U(list); }

    public static void onSecondResultsListComplete(BaseActivity activity, RealmResults results, List items, List list) { activity.saveM3U(list); }

    /**
     * Every exception variant ends the load the same way, whatever the exception.
     */
    public static void onFirstNetworkException(BaseActivity activity, NetworkErrorException exception) { activity.loadFailed(); }

    public static void onSecondNetworkException(BaseActivity activity, NetworkErrorException exception) { activity.loadFailed(); }

    public static void onFirstException(BaseActivity activity, Exception exception) { activity.loadFailed(); }

    public static void onSecondException(BaseActivity activity, Exception exception) { activity.loadFailed(); }

    public static void onThirdException(BaseActivity activity, Exception exception) { activity.loadFailed(); }

    public static void onFourthException(BaseActivity activity, Exception exception) { activity.loadFailed(); }

    public static void onFifthException(BaseActivity activity, Exception exception) { activity.loadFailed(); }

    public static void onSixthException(BaseActivity activity, Exception exception) { activity.loadFailed(); }

    // Tasks 0-5 send the Xtream requests of steps 1-6; task 6 ends the loading (after the guide for
    // Xtream), task 7 fails it.
    public static void requestLiveCategories(BaseActivity activity) { activity.sendRequest(1); }

    public static void requestVodCategories(BaseActivity activity) { activity.sendRequest(2); }

    public static void requestSeriesCategories(BaseActivity activity) { activity.sendRequest(3); }

    public static void requestLiveStreams(BaseActivity activity) { activity.sendRequest(4); }

    public static void requestVodStreams(BaseActivity activity) { activity.sendRequest(5); }

    public static void requestSeries(BaseActivity activity) { activity.sendRequest(6); }

    public static void loadGuideOrFinish(BaseActivity activity) {
        // apiService is set only by goToLogin, so a load that never logged in skips the guide.
        if (activity.apiService != null) activity.loadGuide();
        else activity.finishLoading();
    }

    /**
     * Reached from the task that loadFailed posts.
     */
    public static void reportLoadFailed(BaseActivity activity) { activity.doNextTask(false); }

    // List transactions replace a table: channels, movies, series, seasons, episodes.
    public static void saveChannels(List list, Realm realm) { replaceRows(realm, EPGChannel.class, list); }

    public static void saveMovies(List list, Realm realm) { replaceRows(realm, MovieModel.class, list); }

    public static void saveSeries(List list, Realm realm) { replaceRows(realm, SeriesModel.class, list); }

    public static void saveSeasons(List list, Realm realm) { replaceRows(realm, SeasonModel.class, list); }

    public static void saveEpisodes(List list, Realm realm) { replaceRows(realm, EpisodeModel.class, list); }

    // Text transactions mark the channels, movies or series of a name as favourites.
    public static void markFavChannels(String name, Realm realm) {
        // equalTo matches the whole name exactly, so every row with that name is marked and a row
        // whose name changed is not.
        for (EPGChannel channel : realm.where(EPGChannel.class).equalTo("name", name).findAll()) channel.setIs_favorite(true);
    }

    public static void markFavMovies(String name, Realm realm) {
        for (MovieModel movie : realm.where(MovieModel.class).equalTo("name", name).findAll()) movie.setIs_favorite(true);
    }

    public static void markFavSeries(String name, Realm realm) {
        for (SeriesModel show : realm.where(SeriesModel.class).equalTo("name", name).findAll()) show.setIs_favorite(true);
    }
}

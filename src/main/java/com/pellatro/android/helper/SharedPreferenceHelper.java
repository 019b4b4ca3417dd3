/*
 * Keeps each setting under a fixed key, with one getter and setter pair per key. Plain values use
 * the matching SharedPreferences type and return a fixed default when the key is missing. Objects
 * and lists go through put and get as JSON strings. Every write uses apply(), so the new value is
 * readable from pref at once and is written to disk later. The three category getters also pass
 * through getCategories, which relabels the favourites entry in the current language each time
 * they are read.
 */
package com.pellatro.android.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellatro.android.apps.Constants;
import com.pellatro.android.models.AppInfoModel;
import com.pellatro.android.models.CategoryModel;
import com.pellatro.android.models.EpisodeModel;
import com.pellatro.android.models.LoginModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's saved settings and data, in one SharedPreferences file. Objects and lists are stored
 * as Gson JSON; list getters give a new mutable list, empty when nothing is saved.
 */
public class SharedPreferenceHelper {
    private static final String PREF_NAME = "app_preferences";
    /**
     * Kept only for getCategories, which needs it to load the current words.
     */
    private final Context context;
    private final SharedPreferences pref;
    private final Gson gson = new Gson();

    public SharedPreferenceHelper(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Any object or list is turned into one JSON string. A null value is stored as the text
     * "null", which get reads back as null.
     */
    private void put(String key, Object value) {
        pref.edit().putString(key, gson.toJson(value)).apply();
    }

    /**
     * A missing key gives null, not a default. The class-typed getters (app info, login model)
     * therefore return null until their setter has run once.
     */
    private <T> T get(String key, Type type) {
        String json = pref.getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    /**
     * The ArrayList type tokens make Gson build an ArrayList, so callers can change the list. A
     * missing key, or a stored null, gives a new empty list instead.
     */
    private <T> List<T> getList(String key, Type type) {
        List<T> list = get(key, type);
        return list == null ? new ArrayList<>() : list;
    }

    /** Saved categories; the favourites entry that the loader puts first takes the words in force. */
    private List<CategoryModel> getCategories(String key) {
        // Each call parses the stored JSON again, so the caller gets its own list and can change
        // it without touching what is saved.
        List<CategoryModel> categories = getList(key, CATEGORIES);
        // Only a first entry whose id is Constants.fav_id is replaced. An empty list, or one
        // without that entry first, comes back as stored.
        if (!categories.isEmpty() && Constants.fav_id.equals(categories.get(0).getId())) {
            // The new entry holds only the id and the current favourites word, so switching
            // language relabels it without reloading categories. Any other field of the stored
            // entry is not carried over.
            categories.set(0, new CategoryModel(Constants.fav_id, GetSharedInfo.getWordModel(context).getFavorite()));
        }
        return categories;
    }

    /**
     * These are static finals, so they are set when the class loads, before any getter that uses
     * them can run.
     */
    private static final Type CATEGORIES = new TypeToken<ArrayList<CategoryModel>>() {}.getType();
    private static final Type STRINGS = new TypeToken<ArrayList<String>>() {}.getType();
    private static final Type EPISODES = new TypeToken<ArrayList<EpisodeModel>>() {}.getType();

    public AppInfoModel getSharedPreferenceAppInfo() { return get("app_info", AppInfoModel.class); }
    public void setSharedPreferenceAppInfo(AppInfoModel appInfo) { put("app_info", appInfo); }

    /**
     * Defaults to true, so a fresh install counts as a first launch until false is saved.
     */
    public boolean getSharedPreferenceFirstLunch() { return pref.getBoolean("first_launch", true); }
    public void setSharedPreferenceFirstLunch(boolean firstLaunch) { pref.edit().putBoolean("first_launch", firstLaunch).apply(); }

    /**
     * Defaults to null, which GetSharedInfo.getWordModel turns into the English words.
     */
    public String getSharedPreferenceLanguageCode() { return pref.getString("language_code", null); }
    public void setSharedPreferenceLanguageCode(String code) { pref.edit().putString("language_code", code).apply(); }

    /**
     * Defaults to "". ParentControlDlgFragment sends this value with each PIN update.
     */
    public String getSharedPreferenceMacAddress() { return pref.getString("mac_address", ""); }
    public void setSharedPreferenceMacAddress(String mac) { pref.edit().putString("mac_address", mac).apply(); }

    /**
     * The parental PIN that ParentControlDlgFragment checks and replaces. It defaults to "" when
     * none is saved.
     */
    public String getSharedPreferenceParentPassword() { return pref.getString("parent_password", ""); }
    public void setSharedPreferenceParentPassword(String password) { pref.edit().putString("parent_password", password).apply(); }

    /**
     * A stored index, 0 by default. Nothing here checks it against the saved playlists.
     */
    public int getSharedPreferencePlaylistPosition() { return pref.getInt("playlist_position", 0); }
    public void setSharedPreferencePlaylistPosition(int position) { pref.edit().putInt("playlist_position", position).apply(); }

    /**
     * false by default, which selects the Xtream paths, e.g. category matching by id in
     * RealmController.
     */
    public boolean getSharedPreferenceISM3U() { return pref.getBoolean("is_m3u", false); }
    public void setSharedPreferenceISM3U(boolean isM3u) { pref.edit().putBoolean("is_m3u", isM3u).apply(); }

    public String getSharedPreferenceLastM3uDate() { return pref.getString("last_m3u_date", ""); }
    public void setSharedPreferenceLastM3uDate(String date) { pref.edit().putString("last_m3u_date", date).apply(); }

    public String getSharedPreferenceServerUrl() { return pref.getString("server_url", ""); }
    public void setSharedPreferenceServerUrl(String url) { pref.edit().putString("server_url", url).apply(); }

    public String getSharedPreferenceUsername() { return pref.getString("username", ""); }
    public void setSharedPreferenceUsername(String username) { pref.edit().putString("username", username).apply(); }

    public String getSharedPreferencePassword() { return pref.getString("password", ""); }
    public void setSharedPreferencePassword(String password) { pref.edit().putString("password", password).apply(); }

    public LoginModel getSharedPreferenceLoginModel() { return get("login_model", LoginModel.class); }
    public void setSharedPreferenceLoginModel(LoginModel loginModel) { put("login_model", loginModel); }

    /**
     * Each of the three category getters goes through getCategories, so the favourites name
     * follows the current language. The setters store the list exactly as given.
     */
    public List<CategoryModel> getSharedLiveCategoryModels() { return getCategories("live_categories"); }
    public void setSharedLiveCategoryModels(List<CategoryModel> categories) { put("live_categories", categories); }

    public List<CategoryModel> getSharedPreferenceVodCategory() { return getCategories("vod_categories"); }
    public void setSharedPreferenceVodCategory(List<CategoryModel> categories) { put("vod_categories", categories); }

    public List<CategoryModel> getSharedPreferenceSeriesCategoryModel() { return getCategories("series_categories"); }
    public void setSharedPreferenceSeriesCategoryModel(List<CategoryModel> categories) { put("series_categories", categories); }

    /**
     * Stores lists of category ids. An unset key gives an empty list, so every category counts as
     * visible.
     */
    public List<String> getSharedPreferenceInvisibleLiveCategories() { return getList("invisible_live_categories", STRINGS); }
    public void setSharedPreferenceInvisibleLiveCategories(List<String> ids) { put("invisible_live_categories", ids); }

    public List<String> getSharedPreferenceInvisibleVodCategories() { return getList("invisible_vod_categories", STRINGS); }
    public void setSharedPreferenceInvisibleVodCategories(List<String> ids) { put("invisible_vod_categories", ids); }

    public List<String> getSharedPreferenceInvisibleSeriesCategories() { return getList("invisible_series_categories", STRINGS); }
    public void setSharedPreferenceInvisibleSeriesCategories(List<String> ids) { put("invisible_series_categories", ids); }

    /**
     * Lists of names only, saved separately from the favourite flags kept in Realm.
     */
    public List<String> getSharedPreferenceLiveFavChannels() { return getList("live_fav_channels", STRINGS); }
    public List<String> getSharedPreferenceVodFavNames() { return getList("vod_fav_names", STRINGS); }
    public List<String> getSharedPreferenceSeriesFavNames() { return getList("series_fav_names", STRINGS); }
    public void setSharedPreferenceLiveFavChannels(List<String> names) { put("live_fav_channels", names); }
    public void setSharedPreferenceVodFavNames(List<String> names) { put("vod_fav_names", names); }
    public void setSharedPreferenceSeriesFavNames(List<String> names) { put("series_fav_names", names); }

    public List<EpisodeModel> getSharedPreferenceEpisodeModels() { return getList("episode_models", EPISODES); }
    public void setSharedPreferenceEpisodeModels(List<EpisodeModel> episodes) { put("episode_models", episodes); }

    public boolean getSharedPreferenceLiveChannelGrid() { return pref.getBoolean("live_channel_grid", false); }
    public void setSharedPreferenceLiveChannelGrid(boolean grid) { pref.edit().putBoolean("live_channel_grid", grid).apply(); }

    public boolean getSharedPreferenceLiveGroupGrid() { return pref.getBoolean("live_group_grid", false); }
    public void setSharedPreferenceLiveGroupGrid(boolean grid) { pref.edit().putBoolean("live_group_grid", grid).apply(); }

    /**
     * Order codes index RealmController's ORDER_FIELDS and ORDER_SORTS. The default 0 sorts by
     * "num", ascending.
     */
    public int getSharedPreferenceVodOrder() { return pref.getInt("vod_order", 0); }
    public void setSharedPreferenceVodOrder(int order) { pref.edit().putInt("vod_order", order).apply(); }

    public int getSharedPreferenceSeriesOrder() { return pref.getInt("series_order", 0); }
    public void setSharedPreferenceSeriesOrder(int order) { pref.edit().putInt("series_order", order).apply(); }

    /**
     * Defaults to 0. The setter's parameter is named seconds.
     */
    public int getSharedPreferenceBufferSize() { return pref.getInt("buffer_size", 0); }
    public void setSharedPreferenceBufferSize(int seconds) { pref.edit().putInt("buffer_size", seconds).apply(); }
}

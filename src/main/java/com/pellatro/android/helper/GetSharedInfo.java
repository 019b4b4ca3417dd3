package com.pellatro.android.helper;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellatro.android.R;
import com.pellatro.android.models.LanguageModel;
import com.pellatro.android.models.WordModels;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

/**
 * Values worked out from the saved settings: the words of the saved language, saved positions,
 * and Xtream Codes URLs.
 */
public class GetSharedInfo {

    /** The words for the saved language code from res/raw/words.json; an unknown code gives English. */
    public static WordModels getWordModel(Context context) {
        String code = new SharedPreferenceHelper(context).getSharedPreferenceLanguageCode();
        JsonObject all;
        try (Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.words), StandardCharsets.UTF_8)) {
            all = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            return new WordModels();
        }
        JsonObject words = code != null && all.has(code) ? all.getAsJsonObject(code) : all.getAsJsonObject("en");
        return new Gson().fromJson(words, WordModels.class);
    }

    /** The index of the saved language code in the app info languages, or -1. */
    public static int getLanguagePosition(Context context) {
        SharedPreferenceHelper helper = new SharedPreferenceHelper(context);
        String code = helper.getSharedPreferenceLanguageCode();
        List<LanguageModel> languages = helper.getSharedPreferenceAppInfo().getLanguageModels();
        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i).getCode().equalsIgnoreCase(code)) return i;
        }
        return -1;
    }

    public static int getPlaylistPosition(Context context) {
        return new SharedPreferenceHelper(context).getSharedPreferencePlaylistPosition();
    }

    /** The Xtream login URL: {@code <url>/player_api.php?username=<u>&password=<p>} (values URL-encoded). */
    public static String getPlaylistUrl(String url, String username, String password) {
        return trim(url) + "/player_api.php?username=" + Uri.encode(username) + "&password=" + Uri.encode(password);
    }

    public static String getLiveChannelUrl(String serverUrl, String username, String password, String streamId) {
        return trim(serverUrl) + "/live/" + username + "/" + password + "/" + streamId + ".ts";
    }

    public static String getMovieUrl(String serverUrl, String username, String password, String streamId, String extension) {
        return trim(serverUrl) + "/movie/" + username + "/" + password + "/" + streamId + "." + extension;
    }

    public static String getEpisodeUrl(String serverUrl, String username, String password, String streamId, String extension) {
        return trim(serverUrl) + "/series/" + username + "/" + password + "/" + streamId + "." + extension;
    }

    /** The server's "HH:mm:ss" duration, or one made from the seconds when it is empty. */
    public static String getDuration(String duration, int durationSecs) {
        if (duration != null && !duration.isEmpty()) return duration;
        return String.format(Locale.US, "%02d:%02d:%02d", durationSecs / 3600, durationSecs / 60 % 60, durationSecs % 60);
    }

    /** The year of a "yyyy-MM-dd" date, or "N/A" when there is none. */
    public static String getYear(String date) {
        if (date == null || date.length() < 4) return "N/A";
        return date.substring(0, 4);
    }

    private static String trim(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}

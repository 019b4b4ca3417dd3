/*
 * Declares the Retrofit calls to an Xtream Codes server. Each call passes username and password as
 * query parameters, so both appear in the request URL. Each returns a Call that the caller runs
 * with execute or enqueue. Most go to player_api.php with a fixed action in the path, while xmltv
 * returns a raw ResponseBody that the caller must read and close itself.
 */
package com.pellatro.android.remote;

import com.google.gson.JsonObject;
import com.pellatro.android.models.CatchUpEpgResponse;
import com.pellatro.android.models.CategoryModel;
import com.pellatro.android.models.EPGChannel;
import com.pellatro.android.models.InfoSerie;
import com.pellatro.android.models.MovieInfoResponse;
import com.pellatro.android.models.MovieModel;
import com.pellatro.android.models.SeriesModel;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The Xtream Codes player_api.php actions the app uses. */
public interface APIService {

    /** The reply holds "user_info" (LoginModel) and "server_info". */
    @GET("player_api.php")
    Call<JsonObject> login(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_live_categories")
    Call<List<CategoryModel>> get_live_categories(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_vod_categories")
    Call<List<CategoryModel>> get_vod_categories(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_series_categories")
    Call<List<CategoryModel>> get_series_categories(@Query("username") String username, @Query("password") String password);

    /**
     * Parses straight into Realm model classes. The objects are unmanaged until the caller copies
     * them into Realm.
     */
    @GET("player_api.php?action=get_live_streams")
    Call<List<EPGChannel>> get_live_streams(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_vod_streams")
    Call<List<MovieModel>> get_vod_streams(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_series")
    Call<List<SeriesModel>> get_series(@Query("username") String username, @Query("password") String password);

    /**
     * Unlike the list calls, this one and those below take a third query value that selects a
     * single item.
     */
    @GET("player_api.php?action=get_vod_info")
    Call<MovieInfoResponse> get_vod_info(@Query("username") String username, @Query("password") String password, @Query("vod_id") String vodId);

    /**
     * The reply's "episodes" keys are season numbers as text, which InfoSerie.Episodes turns into
     * Season objects.
     */
    @GET("player_api.php?action=get_series_info")
    Call<InfoSerie> get_series_info(@Query("username") String username, @Query("password") String password, @Query("series_id") String seriesId);

    /**
     * Uses the same CatchUpEpgResponse type as get_full_epg, so both fill epg_listings.
     */
    @GET("player_api.php?action=get_short_epg")
    Call<CatchUpEpgResponse> get_short_epg(@Query("username") String username, @Query("password") String password, @Query("stream_id") String streamId);

    /** The XMLTV guide of every channel. */
    @GET("xmltv.php")
    Call<ResponseBody> xmltv(@Query("username") String username, @Query("password") String password);

    /** The whole guide of a stream, with now_playing marks. */
    @GET("player_api.php?action=get_simple_data_table")
    Call<CatchUpEpgResponse> get_full_epg(@Query("username") String username, @Query("password") String password, @Query("stream_id") String streamId);
}

/*
 * Stores a series in a Realm table, parsed by Gson from get_series or built by M3U code through
 * the setters. Three fields take JSON keys other than their own names: cover, last_modified and
 * youtube_trailer. Fields without a setter are filled only by parsing, so a series built from M3U
 * entries keeps them null or 0.
 */
package com.pellatro.android.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * A series (Realm model): an Xtream get_series entry or a series gathered from M3U entries.
 * Fields queried or sorted by name: num, name, added, rating, category_id, category_name,
 * is_favorite.
 */
public class SeriesModel extends RealmObject {
    private int num;
    private String name;
    /**
     * There is no setter, so only Gson fills this id; a series built through the setters keeps it
     * null.
     */
    private String series_id;
    /**
     * The JSON key cover fills this field, so one field holds the image whether it came from
     * get_series or from setStream_icon.
     */
    @SerializedName("cover")
    private String stream_icon;
    /**
     * Plot through releaseDate have no setters either, so they stay null on series built from M3U
     * entries.
     */
    private String plot;
    private String cast;
    private String director;
    private String genre;
    private String releaseDate;
    /** Unix seconds. */
    @SerializedName("last_modified")
    private long added;
    /**
     * 0 when absent. As a float it keeps fractions such as 8.2.
     */
    private float rating;
    /**
     * Starts as "" for a new object and for a parsed entry without the key. An explicit JSON null
     * replaces it, so getYoutube can still return null.
     */
    @SerializedName("youtube_trailer")
    private String youtube = "";
    private String category_id;
    /** M3U group title. */
    private String category_name;
    /**
     * False by default, both for new objects and for parsed entries without the key.
     */
    private boolean is_favorite;

    public SeriesModel() {
    }

    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSeries_id() { return series_id; }
    public String getStream_icon() { return stream_icon; }
    public void setStream_icon(String stream_icon) { this.stream_icon = stream_icon; }
    public String getPlot() { return plot; }
    public String getCast() { return cast; }
    public String getDirector() { return director; }
    public String getGenre() { return genre; }
    public String getReleaseDate() { return releaseDate; }
    /**
     * Returns last_modified from the JSON, and 0 for a series built through the setters.
     */
    public long getAdded() { return added; }
    public float getRating() { return rating; }
    public void setRating(float rating) { this.rating = rating; }
    public String getYoutube() { return youtube; }
    public String getCategory_id() { return category_id; }
    public void setCategory_id(String category_id) { this.category_id = category_id; }
    public String getCategory_name() { return category_name; }
    public void setCategory_name(String category_name) { this.category_name = category_name; }
    public boolean isIs_favorite() { return is_favorite; }
    public void setIs_favorite(boolean is_favorite) { this.is_favorite = is_favorite; }
}

/*
 * Stores a movie in one Realm table, whether Gson parsed it from get_vod_streams or M3U code built
 * it through the setters. Every field except extension takes the JSON key of its own name. Fields
 * with no setter (added, extension) are filled only by parsing, so a movie built from M3U keeps
 * their defaults.
 */
package com.pellatro.android.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * A movie (Realm model): an Xtream get_vod_streams entry or an M3U movie entry.
 * Fields queried or sorted by name: num, name, added, rating, category_id, category_name,
 * is_favorite.
 */
public class MovieModel extends RealmObject {
    private int num;
    private String name;
    private String stream_id;
    private String stream_icon;
    /** Unix seconds. */
    private long added;
    private float rating;
    private String category_id;
    /** M3U group title. */
    private String category_name;
    /**
     * The JSON key container_extension fills this field. There is no setter, so an M3U-built movie
     * keeps it null.
     */
    @SerializedName("container_extension")
    private String extension;
    /** M3U stream URL. */
    private String url;
    /**
     * False for a new object and for a parsed entry that lacks the key.
     */
    private boolean is_favorite;

    public MovieModel() {
    }

    /**
     * Returns num as an int, unlike EPGChannel.getNum, which returns text.
     */
    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getStream_id() { return stream_id; }
    public void setStream_id(String stream_id) { this.stream_id = stream_id; }
    public String getStream_icon() { return stream_icon; }
    public void setStream_icon(String stream_icon) { this.stream_icon = stream_icon; }
    /**
     * There is no setter, so only Gson writes this value; an entry built through the setters keeps
     * 0 here.
     */
    public long getAdded() { return added; }
    public float getRating() { return rating; }
    public void setRating(float rating) { this.rating = rating; }
    public String getCategory_id() { return category_id; }
    public void setCategory_id(String category_id) { this.category_id = category_id; }
    public String getCategory_name() { return category_name; }
    public void setCategory_name(String category_name) { this.category_name = category_name; }
    public String getExtension() { return extension; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public boolean isIs_favorite() { return is_favorite; }
    public void setIs_favorite(boolean is_favorite) { this.is_favorite = is_favorite; }
}

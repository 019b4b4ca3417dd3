package com.pellatro.android.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * A live channel (Realm model): an Xtream get_live_streams entry or an M3U live entry.
 * Fields queried by name: num, name, stream_id, category_id, category_name, is_favorite.
 */
public class EPGChannel extends RealmObject {
    private int num;
    private String name;
    private String stream_id;
    private String stream_icon;
    /** EPG channel id (tvg-id for M3U), the key of EPGModel.channel_id. */
    @SerializedName("epg_channel_id")
    private String id;
    private String category_id;
    /** M3U group title. */
    private String category_name;
    /** M3U stream URL. */
    private String url;
    private boolean is_favorite;

    public EPGChannel() {
    }

    public String getNum() { return String.valueOf(num); }
    public void setNum(int num) { this.num = num; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getStream_id() { return stream_id; }
    public void setStream_id(String stream_id) { this.stream_id = stream_id; }
    public String getStream_icon() { return stream_icon; }
    public void setStream_icon(String stream_icon) { this.stream_icon = stream_icon; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getCategory_id() { return category_id; }
    public void setCategory_id(String category_id) { this.category_id = category_id; }
    public String getCategory_name() { return category_name; }
    public void setCategory_name(String category_name) { this.category_name = category_name; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public boolean is_favorite() { return is_favorite; }
    public void setIs_favorite(boolean is_favorite) { this.is_favorite = is_favorite; }
}

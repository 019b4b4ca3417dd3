package com.pellatro.android.models;

import io.realm.RealmObject;

/**
 * An episode as the app plays it (Realm model for M3U entries; for Xtream built from Episode and
 * saved as JSON in preferences). M3U fields queried by name: series_name, season_name.
 */
public class EpisodeModel extends RealmObject {
    private String title;
    private String stream_id;
    private String container_extension;
    private String stream_icon;
    private EpisodeInfoModel episodeInfoModel;
    /** M3U stream URL. */
    private String url;
    private String series_name;
    private String season_name;

    public EpisodeModel() {
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getStream_id() { return stream_id; }
    public void setStream_id(String stream_id) { this.stream_id = stream_id; }
    public String getContainer_extension() { return container_extension; }
    public void setContainer_extension(String container_extension) { this.container_extension = container_extension; }
    public String getStream_icon() { return stream_icon; }
    public void setStream_icon(String stream_icon) { this.stream_icon = stream_icon; }
    public EpisodeInfoModel getEpisodeInfoModel() { return episodeInfoModel; }
    public void setEpisodeInfoModel(EpisodeInfoModel episodeInfoModel) { this.episodeInfoModel = episodeInfoModel; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public void setSeries_name(String series_name) { this.series_name = series_name; }
    public void setSeason_name(String season_name) { this.season_name = season_name; }
}

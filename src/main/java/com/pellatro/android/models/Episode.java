package com.pellatro.android.models;

/** An episode of get_series_info's "episodes"; id is the stream id. */
public class Episode {
    private String id;
    private String title;
    private String container_extension;
    private EpisodeInfoModel info;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getContainer_extension() { return container_extension; }
    public EpisodeInfoModel getInfo() { return info; }
}

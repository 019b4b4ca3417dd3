package com.pellatro.android.models;

import java.util.List;

import io.realm.RealmObject;

/**
 * A season as the app shows it: a name and its episodes (Realm model for M3U series, queried by
 * series_name; for Xtream built from get_series_info).
 */
public class SeasonModel extends RealmObject {
    private String name;
    private String series_name;
    private List<EpisodeModel> episodeModels;

    public SeasonModel() {
    }

    public SeasonModel(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public void setSeries_name(String series_name) { this.series_name = series_name; }
    public List<EpisodeModel> getEpisodeModels() { return episodeModels; }
    public void setEpisodeModels(List<EpisodeModel> episodeModels) { this.episodeModels = episodeModels; }
}

package com.pellatro.android.models;

/** The "info" of an episode: its image. */
public class EpisodeInfoModel {
    private String movie_image;

    public String getMovie_image() { return movie_image; }
    public void setMovie_image(String movie_image) { this.movie_image = movie_image; }
}

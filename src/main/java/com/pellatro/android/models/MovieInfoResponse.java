/*
 * Holds the Gson-parsed reply of get_vod_info. Callers reach every movie detail through getInfo(),
 * and each Info field takes the JSON key of its own name, so renaming a field stops it from being
 * filled.
 */
package com.pellatro.android.models;

/** Reply of get_vod_info; only its "info" object is read. */
public class MovieInfoResponse {
    /**
     * Null when the reply carries no "info" object, so callers must check it before reading any
     * detail.
     */
    private Info info;

    public Info getInfo() { return info; }

    public static class Info {
        private String description;
        private String cast;
        private String genre;
        private String director;
        /** "HH:mm:ss". */
        private String duration;
        /**
         * Stays 0 when the key is absent, because Gson leaves a missing int at its default.
         */
        private int duration_secs;
        private String releasedate;
        private String category_id;
        /**
         * Also 0 when absent. Read as a float, it keeps any fraction, for example 7.5.
         */
        private float rating;
        private String youtube_trailer;
        private String cover_big;

        public String getDescription() { return description; }
        public String getCast() { return cast; }
        public String getGenre() { return genre; }
        public String getDirector() { return director; }
        public String getDuration() { return duration; }
        public int getDuration_secs() { return duration_secs; }
        public String getReleasedate() { return releasedate; }
        public String getCategory_id() { return category_id; }
        public float getRating() { return rating; }
        public String getYoutube_trailer() { return youtube_trailer; }
        public String getCover_big() { return cover_big; }
    }
}

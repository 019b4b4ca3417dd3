package com.pellatro.android.models;

/**
 * One entry of "epg_listings" (get_short_epg / get_full_epg). title and description are Base64;
 * start and end are "yyyy-MM-dd HH:mm:ss" in server time; the timestamps are Unix seconds.
 */
public class CatchUpEpg {
    private String title;
    private String description;
    private String start;
    private String end;
    private long start_timestamp;
    private long stop_timestamp;
    private int now_playing;

    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getStart() { return start; }
    public String getEnd() { return end; }
    public int getNow_playing() { return now_playing; }

    /** How much of the programme has passed, 0..100. */
    public int getProgress() {
        long now = System.currentTimeMillis() / 1000;
        if (stop_timestamp <= start_timestamp || now <= start_timestamp) return 0;
        if (now >= stop_timestamp) return 100;
        return (int) ((now - start_timestamp) * 100 / (stop_timestamp - start_timestamp));
    }
}

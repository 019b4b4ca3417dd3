/*
 * Holds one season number, which InfoSerie.Episodes.getListSerieDisp matches against the keys of
 * "episodes".
 */
package com.pellatro.android.models;

/** A season of get_series_info's "seasons". */
public class Season {
    private int season_number;

    public Season(int season_number) {
        this.season_number = season_number;
    }

    public int getSeason_number() { return season_number; }
}

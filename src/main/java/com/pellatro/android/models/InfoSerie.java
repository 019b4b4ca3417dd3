package com.pellatro.android.models;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** Reply of get_series_info: "seasons", "info" and "episodes" (keyed by season number). */
public class InfoSerie {
    private List<Season> seasons;
    private Info info;
    private Episodes episodes;

    public List<Season> getSeasons() { return seasons; }
    public Info getInfo() { return info; }
    public Episodes getEpisodes() { return episodes; }

    public static class Info {
        private List<String> backdrop_path;

        /** The first backdrop URL, or "" when there is none. */
        public String getBackDrop() {
            return backdrop_path == null || backdrop_path.isEmpty() ? "" : backdrop_path.get(0);
        }
    }

    /** The "episodes" object: season number (as text) to that season's episodes. */
    public static class Episodes extends LinkedHashMap<String, List<Episode>> {

        /** The seasons that have episodes, in the server's order, taken from the season list when listed there. */
        public List<Season> getListSerieDisp(List<Season> seasons) {
            List<Season> list = new ArrayList<>();
            for (String key : keySet()) {
                int number = Integer.parseInt(key.trim());
                Season season = new Season(number);
                if (seasons != null) {
                    for (Season s : seasons) {
                        if (s.getSeason_number() == number) {
                            season = s;
                            break;
                        }
                    }
                }
                list.add(season);
            }
            return list;
        }

        public List<Episode> getEpisodesBySaison(int seasonNumber) {
            List<Episode> list = get(String.valueOf(seasonNumber));
            return list != null ? list : new ArrayList<>();
        }
    }
}

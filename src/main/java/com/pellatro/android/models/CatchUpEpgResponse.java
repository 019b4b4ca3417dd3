package com.pellatro.android.models;

import java.util.List;

/** Reply of get_short_epg and get_full_epg. */
public class CatchUpEpgResponse {
    private List<CatchUpEpg> epg_listings;

    public List<CatchUpEpg> getEpg_listings() { return epg_listings; }
}

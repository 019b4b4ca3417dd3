package com.pellatro.android.models;

import io.realm.RealmObject;

/** A programme of a channel's guide (Realm model), found by channel_id (EPGChannel.getId()). */
public class EPGModel extends RealmObject {
    private String channel_id;
    private String programme_title;

    public EPGModel() {
    }

    public void setChannel_id(String channel_id) { this.channel_id = channel_id; }
    public String getProgramme_title() { return programme_title; }
    public void setProgramme_title(String programme_title) { this.programme_title = programme_title; }
}

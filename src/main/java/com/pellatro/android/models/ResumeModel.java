package com.pellatro.android.models;

import io.realm.RealmObject;

/** A saved play position (Realm model), found by name: a movie name or series + season + episode title. */
public class ResumeModel extends RealmObject {
    private String name;
    private long position;

    public ResumeModel() {
    }

    public ResumeModel(String name) {
        this.name = name;
    }

    public long getPosition() { return position; }
    public void setPosition(long position) { this.position = position; }
}

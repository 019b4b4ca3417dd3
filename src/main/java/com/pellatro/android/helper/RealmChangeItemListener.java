package com.pellatro.android.helper;

/** Called on the main thread once a favourite change is written. */
public interface RealmChangeItemListener {
    void onItemChanged();
}

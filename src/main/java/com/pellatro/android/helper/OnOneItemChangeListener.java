package com.pellatro.android.helper;

/** The same callback under the name ExampleActivity implements. */
public interface OnOneItemChangeListener extends RealmChangeItemListener {
    void onChange();

    @Override
    default void onItemChanged() {
        onChange();
    }
}

/*
 * Once the Realm item change is reported, calls LiveActivity's unfavorite notifier when type is 0,
 * or its favorite notifier otherwise, passing the position captured at construction.
 */
package com.pellatro.android.activities;

import com.pellatro.android.helper.RealmChangeItemListener;

public final class LiveItemChangeDispatcher implements RealmChangeItemListener {
    public final int type;
    public final int position;
    public final LiveActivity activity;

    public LiveItemChangeDispatcher(LiveActivity liveActivity, int position, int type) {
        this.type = type;
        this.activity = liveActivity;
        this.position = position;
    }

    @Override
    public final void onItemChanged() {
        // Only 0 is special; every other type value takes the favorite path.
        switch (this.type) {
            case 0:
                LiveActivity.notifyUnFavChanged(this.activity, this.position);
                return;
            default:
                LiveActivity.notifyFavChanged(this.activity, this.position);
                return;
        }
    }
}

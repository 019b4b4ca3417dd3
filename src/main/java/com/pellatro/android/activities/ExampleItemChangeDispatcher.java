/*
 * Reacts to a Realm item change by calling ExampleActivity's unfavorite bridge when type is 0, or
 * its favorite bridge for any other type, passing the list position.
 */
package com.pellatro.android.activities;

import com.pellatro.android.helper.RealmChangeItemListener;

public final class ExampleItemChangeDispatcher implements RealmChangeItemListener {
    public final int type;
    /**
     * Fixed when the listener is built, so the callback always reports this index.
     */
    public final int position;
    public final ExampleActivity activity;

    public ExampleItemChangeDispatcher(ExampleActivity example, int position, int type) {
        this.type = type;
        this.activity = example;
        this.position = position;
    }

    @Override
    public final void onItemChanged() {
        switch (this.type) {
            case 0:
                ExampleActivity.unFavClickBridge(this.activity, this.position);
                return;
            default:
                ExampleActivity.favClickBridge(this.activity, this.position);
                return;
        }
    }
}

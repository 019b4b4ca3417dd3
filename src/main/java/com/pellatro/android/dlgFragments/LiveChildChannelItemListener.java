package com.pellatro.android.dlgFragments;

import com.pellatro.android.helper.RealmChangeItemListener;

public final class LiveChildChannelItemListener
    implements RealmChangeItemListener {

    // Selects which change notification this instance forwards.
    public final int kind;
    public final LiveChildChannelDlgFragment owner;
    public final int position;

    /**
     * The argument order differs from the field order: i is the position and j is the kind.
     */
    public LiveChildChannelItemListener(LiveChildChannelDlgFragment callback, int i, int j) {
        kind = j;
        owner = callback;
        position = i;
    }

    @Override
    public final void onItemChanged() {
        // Kind 0 calls notifyFavChanged and every other value calls notifyUnFavChanged, both with
        // the stored position.
        switch(kind) {
            default:
                LiveChildChannelDlgFragment.notifyUnFavChanged(owner, position);
                break;

            case 0:
                LiveChildChannelDlgFragment.notifyFavChanged(owner, position);
                break;
        }
    }
}

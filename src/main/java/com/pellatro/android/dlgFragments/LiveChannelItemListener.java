package com.pellatro.android.dlgFragments;

import com.pellatro.android.helper.RealmChangeItemListener;

public final class LiveChannelItemListener
    implements RealmChangeItemListener {

    // Selects which change notification this instance forwards.
    public final int kind;
    public final LiveChannelDlgFragment owner;
    public final int position;

    /**
     * The argument order differs from the field order: position comes before kind.
     */
    public LiveChannelItemListener(LiveChannelDlgFragment owner, int position, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onItemChanged() {
        // Kind 0 calls notifyFavChanged and every other value calls notifyUnFavChanged, both with
        // the stored position.
        switch(kind) {
            default:
                LiveChannelDlgFragment.notifyUnFavChanged(owner, position);
                break;

            case 0:
                LiveChannelDlgFragment.notifyFavChanged(owner, position);
                break;
        }
    }
}

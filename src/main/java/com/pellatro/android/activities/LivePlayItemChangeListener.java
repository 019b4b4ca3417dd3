/*
 * Forwards an item-change callback to a LivePlayActivity, choosing the target by the kind fixed at
 * construction: kind 0 calls invokeFavUnmarkedSync and any other value calls invokeFavMarkedSync.
 */
package com.pellatro.android.activities;

import com.pellatro.android.helper.RealmChangeItemListener;

public final class LivePlayItemChangeListener implements RealmChangeItemListener
{
    public final int kind;
    public final LivePlayActivity activity;

    public LivePlayItemChangeListener(LivePlayActivity owner, int kind)
    {
        this.kind = kind;
        activity = owner;
    }

    @Override
    public final void onItemChanged()
    {
        switch (kind) {
          case 0: LivePlayActivity.invokeFavUnmarkedSync(activity);
                  break;
          default: LivePlayActivity.invokeFavMarkedSync(activity);
                   break;
        }
    }
}

/*
 * Forwards an item-change callback to a MoviePlayerActivity, choosing by the kind fixed at
 * construction: kind 0 calls onFavRemoved and any other value calls onFavAdded.
 */
package com.pellatro.android.activities;

import com.pellatro.android.helper.RealmChangeItemListener;

public final class MoviePlayerItemChangeListener implements RealmChangeItemListener
{
    public final int kind;
    public final MoviePlayerActivity activity;

    public MoviePlayerItemChangeListener(MoviePlayerActivity owner, int kind)
    {
        this.kind = kind;
        activity = owner;
    }

    @Override
    public final void onItemChanged()
    {
        switch (kind) {
          case 0: MoviePlayerActivity.onFavRemoved(activity);
                  break;
          default: MoviePlayerActivity.onFavAdded(activity);
                   break;
        }
    }
}

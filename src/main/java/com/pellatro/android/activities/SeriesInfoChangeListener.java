/*
 * Serves a SeriesInfoActivity as both an item-change listener and a season-click listener. For
 * item changes, kind 0 calls refreshAddFavorite and any other value calls refreshRemoveFavorite.
 * Callers must pick the kind by this mapping, because kind 0 does not mean the same thing in the
 * other listeners.
 */
package com.pellatro.android.activities;

import com.pellatro.android.dlgFragments.SeasonDlgFragment;
import com.pellatro.android.helper.RealmChangeItemListener;
import com.pellatro.android.models.SeasonModel;

public final class SeriesInfoChangeListener implements RealmChangeItemListener, SeasonDlgFragment.onSeasonClickListener
{
    public final int kind;
    public final SeriesInfoActivity activity;

    public SeriesInfoChangeListener(SeriesInfoActivity owner, int kind)
    {
        this.kind = kind;
        activity = owner;
    }

    @Override
    public void onItemChanged()
    {
        switch (kind) {
          case 0: SeriesInfoActivity.refreshAddFavorite(activity);
                  break;
          default: SeriesInfoActivity.refreshRemoveFavorite(activity);
                   break;
        }
    }

    /**
     * Ignores kind, so every instance forwards the chosen season and its position to selectSeason,
     * whichever favorite kind it was built with.
     */
    @Override
    public void onSeasonSelected(SeasonModel seasonModel, int position)
    {
        SeriesInfoActivity.selectSeason(activity, seasonModel, position);
    }
}

package com.pellatro.android.activities;

import com.pellatro.android.helper.RealmChangeItemListener;

/**
 * Kind 0 calls refreshUnFav and any other kind calls refreshFav, the reverse of
 * SearchLiveFavListener. Both receive the stored slot.
 */
public final class SearchSeriesFavListener implements RealmChangeItemListener
{
    public final int kind;
    public final SearchActivity owner;
    public final int slot;

    public SearchSeriesFavListener(SearchActivity holder, int slot, int kind)
    {
        this.kind = kind;
        owner = holder;
        this.slot = slot;
    }

    @Override
    public final void onItemChanged()
    {
        switch (kind) {
          case 0: SearchActivity.refreshSeriesUnFav(owner, slot);
                  break;
          default: SearchActivity.refreshSeriesFav(owner, slot);
                   break;
        }
    }
}

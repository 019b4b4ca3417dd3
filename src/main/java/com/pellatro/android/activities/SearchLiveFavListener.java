/*
 * A change callback tied to one search result slot: whenever the watched item changes, it passes
 * its owning SearchActivity and the slot to one of two static refresh methods of that activity,
 * picked by kind.
 */
package com.pellatro.android.activities;

import com.pellatro.android.helper.RealmChangeItemListener;

/**
 * Kind 0 calls refreshFav and any other kind calls refreshUnFav. Both receive the stored slot.
 */
public final class SearchLiveFavListener implements RealmChangeItemListener
{
    public final int kind;
    public final SearchActivity owner;
    public final int slot;

    public SearchLiveFavListener(SearchActivity holder, int slot, int kind)
    {
        this.kind = kind;
        owner = holder;
        this.slot = slot;
    }

    @Override
    public final void onItemChanged()
    {
        switch (kind) {
          case 0: SearchActivity.refreshLiveFav(owner, slot);
                  break;
          default: SearchActivity.refreshLiveUnFav(owner, slot);
                   break;
        }
    }
}

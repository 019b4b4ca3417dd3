package com.pellatro.android.activities;

import com.pellatro.android.helper.RealmChangeItemListener;

/**
 * Kind 0 calls refreshUnFav here, the reverse of SearchLiveFavListener. Kind values
 * therefore do not carry the same meaning across these listeners.
 */
public final class SearchVodFavListener implements RealmChangeItemListener
{
    public final int kind;
    public final SearchActivity owner;
    public final int slot;

    public SearchVodFavListener(SearchActivity holder, int slot, int kind)
    {
        this.kind = kind;
        owner = holder;
        this.slot = slot;
    }

    @Override
    public final void onItemChanged()
    {
        switch (kind) {
          case 0: SearchActivity.refreshVodUnFav(owner, slot);
                  break;
          default: SearchActivity.refreshVodFav(owner, slot);
                   break;
        }
    }
}

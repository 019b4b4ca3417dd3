/*
 * Forwards an item-change callback to a VodInfoActivity: kind 0 calls showAddFavorite and any
 * other kind calls showRemoveFavorite, fixed for the instance's lifetime.
 */
package com.pellatro.android.activities;

import com.pellatro.android.helper.RealmChangeItemListener;

public final class VodInfoChangeListener implements RealmChangeItemListener
{
    public final int kind;
    public final VodInfoActivity activity;

    public VodInfoChangeListener(VodInfoActivity owner, int kind)
    {
        this.kind = kind;
        activity = owner;
    }

    @Override
    public final void onItemChanged()
    {
        switch (kind) {
          case 0: VodInfoActivity.showAddFavorite(activity);
                  break;
          default: VodInfoActivity.showRemoveFavorite(activity);
                   break;
        }
    }
}

/*
 * Routes a view click to one of two static EpisodePlayerActivity handlers, chosen by the type
 * fixed at construction: 0 hides the controls and any other value shows them.
 */
package com.pellatro.android.activities;

import android.view.View;

public final class ClickDispatcher implements View.OnClickListener {
    public final int type;
    public final EpisodePlayerActivity activity;

    public ClickDispatcher(EpisodePlayerActivity episodePlayerActivity, int type) {
        this.type = type;
        this.activity = episodePlayerActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                // The clicked view is passed on unchanged.
                EpisodePlayerActivity.hideControlsOnClick(this.activity, view);
                return;
            default:
                EpisodePlayerActivity.showControlsOnClick(this.activity, view);
                return;
        }
    }
}

/*
 * Forwards a dialog dismissal to one of four static track-dialog handlers in EpisodePlayerActivity
 * or MoviePlayerActivity, picked by the type given at construction. Both the stored dialog and the
 * dismissed DialogInterface are passed on.
 */
package com.pellatro.android.activities;

import android.app.Dialog;
import android.content.DialogInterface;

public final class DismissDispatcher implements DialogInterface.OnDismissListener {
    public final int type;
    public final Dialog dialog;

    public DismissDispatcher(Dialog dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.type) {
            case 0:
                EpisodePlayerActivity.onAudioTracksDismiss(this.dialog, dialogInterface);
                return;
            case 1:
                EpisodePlayerActivity.onSubTracksDismiss(this.dialog, dialogInterface);
                return;
            case 2:
                MoviePlayerActivity.onAudioTracksDismiss(this.dialog, dialogInterface);
                return;
            // Type 3, and any value above it, lands here on the movie subtitle-track handler.
            default:
                MoviePlayerActivity.onSubTracksDismiss(this.dialog, dialogInterface);
                return;
        }
    }
}

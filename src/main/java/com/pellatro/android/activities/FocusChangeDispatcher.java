/*
 * Routes focus changes of EditPlaylistActivity's input fields to a per-field static handler chosen
 * by type: 0 is name, 1 is URL, 2 is username, and 3 or any higher value is password. Each handler
 * receives the view and whether it gained or lost focus.
 */
package com.pellatro.android.activities;

import android.view.View;

public final class FocusChangeDispatcher implements View.OnFocusChangeListener {
    public final int type;
    public final EditPlaylistActivity activity;

    public FocusChangeDispatcher(EditPlaylistActivity editPlaylistActivity, int type) {
        this.type = type;
        this.activity = editPlaylistActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.type) {
            case 0:
                EditPlaylistActivity.handleNameFocus(this.activity, view, hasFocus);
                return;
            case 1:
                EditPlaylistActivity.handleUrlFocus(this.activity, view, hasFocus);
                return;
            case 2:
                EditPlaylistActivity.handleUsernameFocus(this.activity, view, hasFocus);
                return;
            default:
                EditPlaylistActivity.handlePasswordFocus(this.activity, view, hasFocus);
                return;
        }
    }
}

/*
 * Forwards a view click to one of two static click handlers on PlayErrorDlgFragment with the
 * stored fragment and the clicked view. Kind 0 picks the primary handler.
 */
package com.pellatro.android.dlgFragments;

import android.view.View;

public final class PlayErrorClickListener
    implements View.OnClickListener {

    // Selects which click handler of the fragment this instance forwards to.
    public final int kind;
    public final PlayErrorDlgFragment fragment;

    public PlayErrorClickListener(PlayErrorDlgFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch(kind) {
            default:
                // Every kind except 0 reaches this handler.
                PlayErrorDlgFragment.onSecondaryClick(fragment, view);
                break;

            case 0:
                PlayErrorDlgFragment.onPrimaryClick(fragment, view);
                break;
        }
    }
}

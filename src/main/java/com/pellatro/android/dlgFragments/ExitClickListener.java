/*
 * Forwards a view click to one of two static click handlers of ExitDlgFragment, passing the stored
 * fragment and the clicked view; kind 0 selects the primary handler.
 */
package com.pellatro.android.dlgFragments;

import android.view.View;

public final class ExitClickListener
    implements View.OnClickListener {

    // Selects which click handler of the fragment this instance forwards to.
    public final int kind;
    public final ExitDlgFragment fragment;

    public ExitClickListener(ExitDlgFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch(kind) {
            default:
                // Every kind besides 0, not only 1, lands here.
                ExitDlgFragment.onSecondaryClick(fragment, view);
                break;

            case 0:
                ExitDlgFragment.onPrimaryClick(fragment, view);
                break;
        }
    }
}

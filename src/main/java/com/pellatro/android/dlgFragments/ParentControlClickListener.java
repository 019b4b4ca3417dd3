/*
 * Forwards a view click to one of two static click handlers on ParentControlDlgFragment, passing
 * the stored fragment and the clicked view. Kind 0 picks the primary handler.
 */
package com.pellatro.android.dlgFragments;

import android.view.View;

public final class ParentControlClickListener
    implements View.OnClickListener {

    // Selects which click handler of the fragment this instance forwards to.
    public final int kind;
    public final ParentControlDlgFragment fragment;

    public ParentControlClickListener(ParentControlDlgFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch(kind) {
            default:
                // Any kind other than 0 ends up here.
                ParentControlDlgFragment.onSecondaryClick(fragment, view);
                break;

            case 0:
                ParentControlDlgFragment.onPrimaryClick(fragment, view);
                break;
        }
    }
}

/*
 * Forwards clicks to PackageDlgFragment's static handlers with the stored fragment and the clicked
 * view: kind 0 runs the later handler, every other kind the cancel handler.
 */
package com.pellatro.android.dlgFragments;

import android.view.View;

public final class PackageClickListener
    implements View.OnClickListener {

    // Selects which click handler of the fragment this instance forwards to.
    public final int kind;
    public final PackageDlgFragment fragment;

    public PackageClickListener(PackageDlgFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch(kind) {
            default:
                // Reached by any kind except 0.
                PackageDlgFragment.onCancelClicked(fragment, view);
                break;

            case 0:
                PackageDlgFragment.onLaterClicked(fragment, view);
                break;
        }
    }
}

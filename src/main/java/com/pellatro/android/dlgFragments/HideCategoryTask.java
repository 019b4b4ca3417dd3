/*
 * Deferred action for HideCategoryDlgFragment, meant to be posted or run later: kind 1 opens the
 * group layout, while kind 0 and any other value dismiss the fragment.
 */
package com.pellatro.android.dlgFragments;

public final class HideCategoryTask
    implements Runnable {

    // Selects which delayed action this instance runs.
    public final int kind;
    public final HideCategoryDlgFragment fragment;

    public HideCategoryTask(HideCategoryDlgFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch(kind) {
            default:
                // This branch and case 0 both dismiss, so only kind 1 behaves differently.
                fragment.dismiss();
                break;

            case 0:
                fragment.dismiss();
                break;

            case 1:
                HideCategoryDlgFragment.openGroupLayout(fragment);
                break;
        }
    }
}

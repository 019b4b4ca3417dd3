/*
 * Runnable that VodGroupDlgFragment posts on a Handler. Kind 0 comes 50 ms after onCreateView to
 * slide the list in; kind 1 comes 500 ms after the back button to dismiss.
 */
package com.pellatro.android.dlgFragments;

public final class VodGroupTask
    implements Runnable {

    // 0 shows the group layout, anything else dismisses the dialog.
    public final int kind;
    public final VodGroupDlgFragment fragment;

    public VodGroupTask(VodGroupDlgFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch(kind) {
            default:
                fragment.dismiss();
                break;

            case 0:
                fragment.showGroup();
                break;
        }
    }
}

/*
 * Adapts five dialog fragments to one DialogInterface.OnKeyListener type. Each constructor records
 * the fragment and a kind code, and onKey passes the stored fragment, dialog, key code and event
 * to that fragment type's static key handler, returning its result as the consumed flag.
 */
package com.pellatro.android.dlgFragments;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DialogKeyListener
    implements DialogInterface.OnKeyListener {

    // Selects which fragment's key handler this instance forwards to.
    public final int kind;
    /**
     * Held as Object so one field serves all five constructors; each constructor pairs kind with
     * the type it stores here, so the cast in the matching branch holds.
     */
    public final Object target;

    public DialogKeyListener(EpisodeDlgFragment fragment) {
        kind = 0;
        target = fragment;
    }

    public DialogKeyListener(ExitDlgFragment fragment) {
        kind = 1;
        target = fragment;
    }

    public DialogKeyListener(LiveAboutDlgFragment fragment) {
        kind = 2;
        target = fragment;
    }

    public DialogKeyListener(NoConnectionDlgFragment fragment) {
        kind = 3;
        target = fragment;
    }

    public DialogKeyListener(ParentControlDlgFragment fragment) {
        kind = 4;
        target = fragment;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch(kind) {
            default:
                // Kind 4, set only by the ParentControlDlgFragment constructor, reaches this
                // branch.
                return ParentControlDlgFragment.onDialogKey((ParentControlDlgFragment)target, dialog, keyCode, event);

            case 0:
                return EpisodeDlgFragment.onDialogKey((EpisodeDlgFragment)target, dialog, keyCode, event);

            case 1:
                return ExitDlgFragment.onDialogKey((ExitDlgFragment)target, dialog, keyCode, event);

            case 2:
                return LiveAboutDlgFragment.dismissOnBackKey((LiveAboutDlgFragment)target, dialog, keyCode, event);

            case 3:
                return NoConnectionDlgFragment.onBackKey((NoConnectionDlgFragment)target, dialog, keyCode, event);
        }
    }
}

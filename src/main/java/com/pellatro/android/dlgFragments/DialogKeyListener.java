package com.pellatro.android.dlgFragments;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * One key listener shared by five fragments. The constructor used fixes both kind and the runtime
 * type of target.
 */
public final class DialogKeyListener
    implements DialogInterface.OnKeyListener {

    // Selects which fragment's key handler this instance forwards to.
    public final int kind;
    /**
     * Always an instance of the fragment type that matches kind.
     */
    public final Object target;

    public DialogKeyListener(EpisodeDlgFragment episodedlgfragment) {
        kind = 0;
        target = episodedlgfragment;
    }

    public DialogKeyListener(ExitDlgFragment exitdlgfragment) {
        kind = 1;
        target = exitdlgfragment;
    }

    public DialogKeyListener(LiveAboutDlgFragment liveaboutdlgfragment) {
        kind = 2;
        target = liveaboutdlgfragment;
    }

    public DialogKeyListener(NoConnectionDlgFragment noconnectiondlgfragment) {
        kind = 3;
        target = noconnectiondlgfragment;
    }

    public DialogKeyListener(ParentControlDlgFragment parentcontroldlgfragment) {
        kind = 4;
        target = parentcontroldlgfragment;
    }

    @Override
    public final boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
        // Only the constructors set kind, to values 0 through 4, so the default branch means 4.
        // Any other value would also cast target to ParentControlDlgFragment.
        switch(kind) {
            default:
                return ParentControlDlgFragment.onDialogKey((ParentControlDlgFragment)target, dialoginterface, i, keyevent);

            case 0:
                return EpisodeDlgFragment.onDialogKey((EpisodeDlgFragment)target, dialoginterface, i, keyevent);

            case 1:
                return ExitDlgFragment.onDialogKey((ExitDlgFragment)target, dialoginterface, i, keyevent);

            case 2:
                return LiveAboutDlgFragment.dismissOnBackKey((LiveAboutDlgFragment)target, dialoginterface, i, keyevent);

            case 3:
                return NoConnectionDlgFragment.onBackKey((NoConnectionDlgFragment)target, dialoginterface, i, keyevent);
        }
    }
}

/*
 * Forwards touch events to one of two static touch handlers on EpisodeDlgFragment, chosen by kind.
 * The handler's boolean is returned unchanged, so true marks the touch as consumed.
 */
package com.pellatro.android.dlgFragments;

import android.view.MotionEvent;
import android.view.View;

public final class EpisodeTouchListener
    implements View.OnTouchListener {

    // Selects which touch handler of the fragment this instance forwards to.
    public final int kind;
    public final EpisodeDlgFragment fragment;

    public EpisodeTouchListener(EpisodeDlgFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch(kind) {
            default:
                // Any kind other than 0 goes to the secondary handler.
                return EpisodeDlgFragment.onSecondaryTouch(fragment, view, motionEvent);

            case 0:
                return EpisodeDlgFragment.onPrimaryTouch(fragment, view, motionEvent);
        }
    }
}

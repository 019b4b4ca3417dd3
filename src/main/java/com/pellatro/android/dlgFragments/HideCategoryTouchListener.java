/*
 * Routes touch events to HideCategoryDlgFragment's static handlers: kind 0 goes to the
 * select-layout handler, any other kind to the select-all handler. The handler's result is
 * returned as the consumed flag.
 */
package com.pellatro.android.dlgFragments;

import android.view.MotionEvent;
import android.view.View;

public final class HideCategoryTouchListener
    implements View.OnTouchListener {

    // Selects which touch handler of the fragment this instance forwards to.
    public final int kind;
    public final HideCategoryDlgFragment fragment;

    public HideCategoryTouchListener(HideCategoryDlgFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch(kind) {
            default:
                // Returning true here keeps the touch from reaching the view's own touch handling,
                // such as its click listener.
                return HideCategoryDlgFragment.onSelectAllTouch(fragment, view, motionEvent);

            case 0:
                return HideCategoryDlgFragment.onSelectLayoutTouch(fragment, view, motionEvent);
        }
    }
}

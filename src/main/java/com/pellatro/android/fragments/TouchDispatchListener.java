/*
 * Sends touch events to one of two static handlers on FragmentAddXC, chosen by kind and applied to
 * the stored fragment.
 */
package com.pellatro.android.fragments;

import android.view.MotionEvent;
import android.view.View;

public final class TouchDispatchListener implements View.OnTouchListener {
    static final int SELECT = 0;

    public final int kind;

    public final FragmentAddXC target;

    public TouchDispatchListener(FragmentAddXC fragment, int kind) {
        this.kind = kind;
        target = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // SELECT (0) calls onSelectTouch; any other kind falls through to onEyeTouch.
        return switch (kind) {
            case SELECT -> FragmentAddXC.onSelectTouch(target, view, event);
            default -> FragmentAddXC.onEyeTouch(target, view, event);
        };
    }
}

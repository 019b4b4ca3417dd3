/*
 * Forwards touch events on a change-URL row to one of two static handlers of
 * ChangeUrlRecyclerAdapter. It returns the handler's result, so the adapter decides whether the
 * gesture is consumed.
 */
package com.pellatro.android.adapter;

import android.view.MotionEvent;
import android.view.View;

public final class ChangeUrlTouchListener implements View.OnTouchListener {
    public final int kind;
    public final ChangeUrlRecyclerAdapter adapter;
    public final ChangeUrlRecyclerAdapter.ChangeUrlViewHolder holder;
    public final int position;

    /**
     * Unlike the other listeners in this package, the caller supplies kind directly, and it is
     * stored without a range check.
     */
    public ChangeUrlTouchListener(ChangeUrlRecyclerAdapter adapter, ChangeUrlRecyclerAdapter.ChangeUrlViewHolder holder, int position, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent motionEvent) {
        // kind selects which adapter handler receives the event
        switch (kind) {
            // Only kind 0 reaches dispatchItemTouch, and every other value goes to dispatchHoverTouch.
            case 0: return ChangeUrlRecyclerAdapter.dispatchItemTouch(adapter, holder, position, v, motionEvent);
            default: return ChangeUrlRecyclerAdapter.dispatchHoverTouch(adapter, holder, position, v, motionEvent);
        }
    }
}

/*
 * Sends touch events to ExampleActivity's plus handler when type is 0, or to its pay handler
 * otherwise. It returns that handler's result, which tells Android whether the event was consumed.
 */
package com.pellatro.android.activities;

import android.view.MotionEvent;
import android.view.View;

public final class ExampleTouchDispatcher implements View.OnTouchListener {
    public final int type;
    public final ExampleActivity activity;

    public ExampleTouchDispatcher(ExampleActivity exampleActivity, int type) {
        this.type = type;
        this.activity = exampleActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.type) {
            case 0:
                return ExampleActivity.handlePlusTouch(this.activity, view, motionEvent);
            default:
                return ExampleActivity.handlePayTouch(this.activity, view, motionEvent);
        }
    }
}

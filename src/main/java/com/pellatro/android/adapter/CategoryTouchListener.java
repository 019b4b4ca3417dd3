/*
 * Routes row touch events to one of two adapters from a single listener class. Each constructor
 * stores the adapter, view holder and bind-time position with a kind code. onTouch casts the
 * fields back and returns the chosen adapter's static forwardTouch result.
 */
package com.pellatro.android.adapter;

import android.view.MotionEvent;
import android.view.View;

public final class CategoryTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object adapter;
    public final Object holder;
    public final int position;

    public CategoryTouchListener(HideCategoryRecyclerViewAdapter adapter, HideCategoryRecyclerViewAdapter.HideCategoryViewHolder holder, int position) {
        this.kind = 0;
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    public CategoryTouchListener(PackageRecyclerAdapter adapter, PackageRecyclerAdapter.ChangeUrlViewHolder holder, int position) {
        this.kind = 1;
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent motionEvent) {
        // kind records which constructor, and so which adapter type, was used
        switch (kind) {
            case 0: return HideCategoryRecyclerViewAdapter.forwardTouch((HideCategoryRecyclerViewAdapter) adapter, (HideCategoryRecyclerViewAdapter.HideCategoryViewHolder) holder, position, v, motionEvent);
            // Kind 1 is set only by the PackageRecyclerAdapter constructor and arrives here
            // through the default branch.
            default: return PackageRecyclerAdapter.forwardTouch((PackageRecyclerAdapter) adapter, (PackageRecyclerAdapter.ChangeUrlViewHolder) holder, position, v, motionEvent);
        }
    }
}

package com.pellatro.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Inflates a layout with the context of the given parent view. */
public final class ViewInflater {
    /**
     * Callers pass attach false because RecyclerView adds item views itself. Root still supplies
     * layout params.
     */
    public static View inflate(ViewGroup parent, int layoutRes, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, root, attach);
    }
}

/*
 * Forwards touch events from list rows to one of four recycler adapters, so one listener class
 * serves all of them. Each constructor stores the adapter, view holder, item model and bind-time
 * position as untyped fields and sets a kind code. onTouch casts the fields back and calls that
 * adapter's static touch entry point. It returns the entry point's result, so the adapter decides
 * whether the gesture is consumed.
 */
package com.pellatro.android.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.pellatro.android.models.EpisodeModel;
import com.pellatro.android.models.MovieModel;
import com.pellatro.android.models.SeriesModel;

public final class AdapterTouchListener implements View.OnTouchListener {
    /**
     * Only the constructors set this, to a value from 0 to 3. It is the only record of which
     * concrete types the Object fields hold, so every cast in onTouch depends on it.
     */
    public final int kind;
    public final Object adapter;
    public final Object holder;
    public final Object model;
    public final int position;

    /**
     * Both episode adapters pass an EpisodeModel, so the adapter and holder types alone choose
     * between kind 0 and kind 1.
     */
    public AdapterTouchListener(EpisodeRecyclerAdapter adapter, EpisodeRecyclerAdapter.EpisodeViewHolder holder, EpisodeModel model, int position) {
        this.kind = 0;
        this.adapter = adapter;
        this.holder = holder;
        this.model = model;
        this.position = position;
    }

    public AdapterTouchListener(PlayEpisodeRecyclerAdapter adapter, PlayEpisodeRecyclerAdapter.EpisodeViewHolder holder, EpisodeModel model, int position) {
        this.kind = 1;
        this.adapter = adapter;
        this.holder = holder;
        this.model = model;
        this.position = position;
    }

    public AdapterTouchListener(SeriesRecyclerAdapter adapter, SeriesRecyclerAdapter.VodViewHolder holder, SeriesModel model, int position) {
        this.kind = 2;
        this.adapter = adapter;
        this.holder = holder;
        this.model = model;
        this.position = position;
    }

    /**
     * Movie rows get kind 3, which onTouch reaches through its default branch.
     */
    public AdapterTouchListener(VodRecyclerAdapter adapter, VodRecyclerAdapter.VodViewHolder holder, MovieModel model, int position) {
        this.kind = 3;
        this.adapter = adapter;
        this.holder = holder;
        this.model = model;
        this.position = position;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent motionEvent) {
        // kind records which constructor, and so which adapter type, was used
        switch (kind) {
            case 0: return EpisodeRecyclerAdapter.dispatchItemTouch((EpisodeRecyclerAdapter) adapter, (EpisodeRecyclerAdapter.EpisodeViewHolder) holder, (EpisodeModel) model, position, v, motionEvent);
            case 1: return PlayEpisodeRecyclerAdapter.forwardTouch((PlayEpisodeRecyclerAdapter) adapter, (PlayEpisodeRecyclerAdapter.EpisodeViewHolder) holder, (EpisodeModel) model, position, v, motionEvent);
            case 2: return SeriesRecyclerAdapter.handleTouch((SeriesRecyclerAdapter) adapter, (SeriesRecyclerAdapter.VodViewHolder) holder, (SeriesModel) model, position, v, motionEvent);
            default: return VodRecyclerAdapter.handleTouch((VodRecyclerAdapter) adapter, (VodRecyclerAdapter.VodViewHolder) holder, (MovieModel) model, position, v, motionEvent);
        }
    }
}

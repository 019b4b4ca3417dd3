/*
 * Turns a view click into a call on one of five adapters: live groups, seasons, series, VOD groups
 * and movies. Each constructor stores the adapter and the bound model as Object fields, plus the
 * bind-time position and a kind code from 0 to 4. onClick casts them back and calls that adapter's
 * static click entry point with the clicked view.
 */
package com.pellatro.android.adapter;

import android.view.View;

import com.pellatro.android.models.CategoryModel;
import com.pellatro.android.models.MovieModel;
import com.pellatro.android.models.SeasonModel;
import com.pellatro.android.models.SeriesModel;

public final class ModelClickListener implements View.OnClickListener {
    public final int kind;
    public final Object adapter;
    public final Object model;
    public final int position;

    /**
     * The live and VOD group adapters both pass a CategoryModel, so only the adapter's static type
     * chooses between kind 0 and kind 3.
     */
    public ModelClickListener(LiveGroupRecyclerAdapter adapter, CategoryModel model, int position) {
        this.kind = 0;
        this.adapter = adapter;
        this.model = model;
        this.position = position;
    }

    public ModelClickListener(SeasonRecyclerAdapter adapter, SeasonModel model, int position) {
        this.kind = 1;
        this.adapter = adapter;
        this.model = model;
        this.position = position;
    }

    public ModelClickListener(SeriesRecyclerAdapter adapter, SeriesModel model, int position) {
        this.kind = 2;
        this.adapter = adapter;
        this.model = model;
        this.position = position;
    }

    public ModelClickListener(VodGroupRecyclerAdapter adapter, CategoryModel model, int position) {
        this.kind = 3;
        this.adapter = adapter;
        this.model = model;
        this.position = position;
    }

    /**
     * Kind 4 is reached through the default branch of onClick.
     */
    public ModelClickListener(VodRecyclerAdapter adapter, MovieModel model, int position) {
        this.kind = 4;
        this.adapter = adapter;
        this.model = model;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // kind records which constructor, and so which adapter type, was used
        switch (kind) {
            case 0: LiveGroupRecyclerAdapter.forwardClick((LiveGroupRecyclerAdapter) adapter, (CategoryModel) model, position, v); return;
            case 1: SeasonRecyclerAdapter.forwardClick((SeasonRecyclerAdapter) adapter, (SeasonModel) model, position, v); return;
            // The series and movie adapters attach this listener to their favorite button, so
            // their two branches toggle favorites instead of opening the item.
            case 2: SeriesRecyclerAdapter.handleFavToggle((SeriesRecyclerAdapter) adapter, (SeriesModel) model, position, v); return;
            case 3: VodGroupRecyclerAdapter.handleClick((VodGroupRecyclerAdapter) adapter, (CategoryModel) model, position, v); return;
            default: VodRecyclerAdapter.handleFavToggle((VodRecyclerAdapter) adapter, (MovieModel) model, position, v); return;
        }
    }
}

/*
 * Forwards clicks on a live-channel row to one of two static handlers of
 * LiveChannelRecyclerAdapter, passing the stored position, channel and clicked view. The two
 * constructors differ only in argument order. (position, channel) gives kind 0 for the item click,
 * and (channel, position) gives kind 1 for the favorite click, so swapping arguments at a call
 * site changes which handler runs.
 */
package com.pellatro.android.adapter;

import android.view.View;

import com.pellatro.android.models.EPGChannel;

public final class ChannelClickListener implements View.OnClickListener {
    public final int kind;
    public final LiveChannelRecyclerAdapter adapter;
    public final int position;
    public final EPGChannel channel;

    public ChannelClickListener(LiveChannelRecyclerAdapter adapter, int position, EPGChannel channel) {
        this.kind = 0;
        this.adapter = adapter;
        this.position = position;
        this.channel = channel;
    }

    public ChannelClickListener(LiveChannelRecyclerAdapter adapter, EPGChannel channel, int position) {
        this.kind = 1;
        this.adapter = adapter;
        this.channel = channel;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // kind records which constructor was used
        switch (kind) {
            case 0: LiveChannelRecyclerAdapter.forwardItemClick(adapter, position, channel, v); return;
            default: LiveChannelRecyclerAdapter.forwardFavClick(adapter, channel, position, v); return;
        }
    }
}

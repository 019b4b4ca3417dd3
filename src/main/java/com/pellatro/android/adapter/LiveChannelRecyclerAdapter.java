/*
 * Lists EPG channels held in live Realm results, binding name, number, current programme title,
 * icon and a favourite button per row, with the row layout picked from layoutType. Row clicks go
 * through handleItemClick, which may move the highlighted selection before telling
 * itemClickListener. Favourite-button clicks go through handleFavClick, which asks the listener to
 * favourite or unfavourite depending on the channel's current flag. A change listener on the
 * results rebinds the whole list on each change, and updateData moves that listener to the new
 * results so only the current set drives updates. The adapter itself never changes a channel's
 * favourite flag.
 */
package com.pellatro.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.pellatro.android.R;
import com.pellatro.android.apps.LayoutType;
import com.pellatro.android.helper.RealmController;
import com.pellatro.android.models.EPGChannel;
import com.pellatro.android.models.EPGModel;
import com.pellatro.android.utils.ImageLoaderJava;

import io.realm.RealmChangeListener;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;

public class LiveChannelRecyclerAdapter extends RealmRecyclerViewAdapter<EPGChannel, LiveChannelRecyclerAdapter.LiveChannelViewHolder> {

    /**
     * The same results object handed to the superclass; getItemCount and binding read from here,
     * so updateData keeps the two in step.
     */
    public RealmResults<EPGChannel> channels;

    public LayoutType layoutType;
    public Context context;

    public interface ItemClickListener {
        void onItemClick(EPGChannel channel, int position);
        void onFavClick(EPGChannel channel, int position);
        void onUnFavClick(EPGChannel channel, int position);
    }

    public ItemClickListener itemClickListener;
    /**
     * selectedPosition -1 means no selection; highlightSelected decides whether binding recolours
     * number and name by selection at all.
     */
    public boolean highlightSelected = false;
    public int selectedPosition = -1;

    private final RealmChangeListener listener;


    @SuppressLint("NotifyDataSetChanged")
    public LiveChannelRecyclerAdapter(Context context, @Nullable RealmResults<EPGChannel> data, LayoutType layoutType) {
        super(data, true, true);
        this.context = context;
        this.channels = data;
        this.layoutType = layoutType;
        // The listener ignores what changed and rebinds every row; null data gets no listener.
        this.listener = (RealmChangeListener<RealmResults<EPGChannel>>) result -> notifyDataSetChanged();
        if (data != null) {
            data.addChangeListener(listener);
        }
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Stores the selection and whether highlighting is on, then rebinds the given row so it picks
     * up the new colours.
     */
    public void setSelectedPosition(int position, boolean isMenuVisible) {
        this.selectedPosition = position;
        this.highlightSelected = isMenuVisible;
        notifyItemChanged(position);
    }

    public void setType(LayoutType type) {
        this.layoutType = type;
        notifyDataSetChanged();
    }
    /**
     * Detaches from the old results before attaching to the new ones, so changes in the old set no
     * longer rebind this list; passing null leaves no listener attached and getItemCount reports
     * zero.
     */
    public void updateData(RealmResults<EPGChannel> data) {
        if (this.listener != null) {
            if (this.channels != null) {
                this.channels.removeChangeListener(this.listener);
            }
            if (data != null) {
                data.addChangeListener(this.listener);
            }
        }
        this.channels = data;
        super.updateData(data);
    }


    @Override
    public void onBindViewHolder(@NonNull LiveChannelViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        EPGChannel channel = channels.get(position);
        viewHolder.nameText.setText(channel.getName());
        viewHolder.numText.setText(channel.getNum());

        // Both branches set the tint, since a reused row would otherwise keep the previous
        // channel's favourite colour.
        if (channel.is_favorite()) {
            viewHolder.favButton.setColorFilter(Color.parseColor("#FFE91E63"));
        }
        else {
            viewHolder.favButton.setColorFilter(Color.parseColor("#ffffff"));
        }
        // The programme title comes from a lookup by channel id on every bind. A channel without
        // an EPG entry gets an empty title, so a reused row drops the previous channel's.
        EPGModel epgModel = RealmController.with().getEpgModel(channel.getId());
        viewHolder.programText.setText(epgModel != null ? epgModel.getProgramme_title() : "");

        ImageLoaderJava.imageLoadUrlWithVodHolder(context, viewHolder.channelImage, channel.getStream_icon(), R.drawable.logo, viewHolder.logoImage);

        // Both listeners capture the position and channel at bind time and are replaced on each
        // bind.
        viewHolder.itemView.setOnClickListener(new ChannelClickListener(position, channel));
        viewHolder.favButton.setOnClickListener(new FavClickListener(channel, position));

        // With highlighting on, the selected row's number and name take the yellow colour and
        // every other row takes the normal text colour; with it off, the colours are left as they
        // are.
        if (highlightSelected) {
            if (selectedPosition == position) {
                viewHolder.numText.setTextColor(context.getResources().getColor(R.color.yellow));
                viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.yellow));
            }
            else {
                viewHolder.numText.setTextColor(context.getResources().getColor(R.color.hover_up_text_color));
                viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.hover_up_text_color));
            }
        }
    }

    private void handleItemClick(int pos, EPGChannel channel, View v) {
        // The selection moves only when highlighting is on and a row is already selected: with
        // selection 2, a click on 5 rebinds row 2 to drop its colour and row 5 to gain it. The
        // listener is told of the click in every case.
        if (highlightSelected) {
            if (selectedPosition != -1) {
                notifyItemChanged(selectedPosition);
                selectedPosition = pos;
                notifyItemChanged(selectedPosition);
            }
        }
        itemClickListener.onItemClick(channel, pos);
    }

    private void handleFavClick(EPGChannel channel, int pos, View view) {
        // The channel's current flag picks the callback: a favourite asks for removal, any other
        // asks to be added.
        if (channel.is_favorite()) itemClickListener.onUnFavClick(channel, pos);
        else itemClickListener.onFavClick(channel, pos);
    }

    @NonNull
    @Override
    public LiveChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // layoutType is read when a holder is made; list, search and child have their own layouts
        // and any other value uses the grid layout.
        switch (layoutType) {
            case list:
                view = ViewInflater.inflate(parent, R.layout.item_channel_list, parent, false);
                return new LiveChannelViewHolder(view);
            case search:
                view = ViewInflater.inflate(parent, R.layout.item_channel_search, parent, false);
                return new LiveChannelViewHolder(view);
            case child:
                view = ViewInflater.inflate(parent, R.layout.item_channel_child, parent, false);
                return new LiveChannelViewHolder(view);
        }
        view = ViewInflater.inflate(parent, R.layout.item_channel_grid, parent, false);
        return new LiveChannelViewHolder(view);
    }

    private class ChannelClickListener implements View.OnClickListener {
        EPGChannel channel;
        int position;
        public ChannelClickListener(int position, EPGChannel channel) {
            this.channel = channel;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            handleItemClick(position, channel, view);
        }
    }

    private class FavClickListener implements View.OnClickListener {
        EPGChannel channel;
        int position;
        public FavClickListener(EPGChannel channel, int position) {
            this.channel = channel;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            handleFavClick(channel, position, view);
        }
    }

    public class LiveChannelViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;

        public TextView numText;

        public TextView programText;
        public ImageView channelImage;

        public ImageView logoImage;

        public ImageButton favButton;

        public LiveChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txt_name);
            numText = itemView.findViewById(R.id.txt_num);
            channelImage = itemView.findViewById(R.id.image_channel);
            logoImage = itemView.findViewById(R.id.image_logo);
            favButton = itemView.findViewById(R.id.btn_fav);
            programText = itemView.findViewById(R.id.txt_program);
        }
    }

    /**
     * Static entry points that run the private click handlers, with the same selection and
     * favourite rules as a tap.
     */
    public static void forwardItemClick(LiveChannelRecyclerAdapter adapter, int pos, EPGChannel channel, View v) {
        adapter.handleItemClick(pos, channel, v);
    }

    public static void forwardFavClick(LiveChannelRecyclerAdapter adapter, EPGChannel channel, int pos, View v) {
        adapter.handleFavClick(channel, pos, v);
    }
}

/*
 * Lists channel categories, showing for each its name, a count of its live channels and a
 * one-based number, with the row layout picked from layoutType. The count is fetched on each bind
 * through RealmController, honouring includeHidden, so it follows the stored channels without the
 * adapter holding them. A row click passes the category and its position to onGroupClick.
 * setLiveGroupModels and setGrid swap the list or layout and rebind everything.
 */
package com.pellatro.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pellatro.android.R;
import com.pellatro.android.apps.LayoutType;
import com.pellatro.android.helper.RealmController;
import com.pellatro.android.models.CategoryModel;
import com.pellatro.android.models.EPGChannel;

import io.realm.RealmResults;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class LiveGroupRecyclerAdapter extends RecyclerView.Adapter<LiveGroupRecyclerAdapter.LiveGroupViewHolder> {

    public List<CategoryModel> groups;


    public Function2<CategoryModel, Integer, Unit> onGroupClick;

    public LayoutType layoutType;


    /**
     * Passed into each channel count query, where it decides whether hidden channels are counted.
     */
    public boolean includeHidden = false;


    public LiveGroupRecyclerAdapter(Context context, List<CategoryModel> groups, LayoutType layoutType, boolean includeHidden, Function2<CategoryModel, Integer, Unit> onGroupClick) {
        this.groups = groups;
        this.onGroupClick = onGroupClick;
        this.layoutType = layoutType;
        this.includeHidden = includeHidden;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return groups == null ? 0 : groups.size();
    }

    public void setGrid(LayoutType layoutType) {
        this.layoutType = layoutType;
        notifyDataSetChanged();
    }

    public void setLiveGroupModels(List<CategoryModel> groups)
    {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull LiveGroupViewHolder holder, @SuppressLint("RecyclerView") int position) {
        CategoryModel group = groups.get(position);
        holder.nameText.setText(group.getName());
        // A query runs on every bind, so it repeats for each row that comes into view; a category
        // with 12 matching channels shows "12 channels".
        RealmResults<EPGChannel> channels = RealmController.with().getLiveChannelsByCategory(group, "", includeHidden);
        holder.channelCountText.setText(String.format("%d channels", channels.size()));
        // Position 0 shows "1"; the number is the row's place in the list, not a value from the
        // category.
        holder.numberText.setText(String.valueOf(position + 1));
        // The click listener captures the category and position at bind time and is replaced on
        // each rebind.
        holder.itemView.setOnClickListener(new ModelClickListener(group, position));
    }

    private void handleClick(CategoryModel model, int position, View v) {
        onGroupClick.invoke(model, position);
    }

    private class ModelClickListener implements View.OnClickListener {
        CategoryModel group;
        int position;
        public ModelClickListener(CategoryModel group, int position) {
            this.group = group;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            handleClick(group, position, v);
        }
    }

    @NonNull
    @Override
    public LiveGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // layoutType is read when a holder is made; list and child have their own layouts and any
        // other value falls through to the grid layout.
        switch (layoutType) {
            case list:
                view = ViewInflater.inflate(parent, R.layout.item_live_group_list, parent, false);
                return new LiveGroupViewHolder(view);
            case child:
                view = ViewInflater.inflate(parent, R.layout.item_live_group_child, parent, false);
                return new LiveGroupViewHolder(view);
        }
        view = ViewInflater.inflate(parent, R.layout.item_live_group_grid, parent, false);
        return new LiveGroupViewHolder(view);
    }

    public class LiveGroupViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView channelCountText;
        public TextView numberText;
        public LiveGroupViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txt_name);
            channelCountText = itemView.findViewById(R.id.txt_channel_num);
            numberText = itemView.findViewById(R.id.txt_num);
        }
    }

    /**
     * Static route into the private click handler, reaching onGroupClick the same way a tap does.
     */
    public static void forwardClick(LiveGroupRecyclerAdapter adapter, CategoryModel model, int position, View v) {
        adapter.handleClick(model, position, v);
    }
}

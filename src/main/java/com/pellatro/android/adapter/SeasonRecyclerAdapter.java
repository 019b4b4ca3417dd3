/*
 * Lists a series' seasons as rows titled "Season n" and marks the row at selectedPosition with a
 * check image and a tinted background. A row click goes to handleClick, which first reports the
 * season and position through onSeasonClick. It then moves the mark to the clicked row by
 * rebinding the old and new rows.
 */
package com.pellatro.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pellatro.android.R;
import com.pellatro.android.models.SeasonModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class SeasonRecyclerAdapter extends RecyclerView.Adapter<SeasonRecyclerAdapter.VodGroupViewHolder> {

    public List<SeasonModel> seasons;
    /**
     * Index of the marked row; -1 matches no row.
     */
    public int selectedPosition = 0;

    public Function2<SeasonModel, Integer, Unit> onSeasonClick;


    public SeasonRecyclerAdapter(Context context, List<SeasonModel> seasons, int selectedPosition, Function2<SeasonModel, Integer, Unit> onSeasonClick) {
        this.seasons = seasons;
        this.selectedPosition = selectedPosition;
        this.onSeasonClick = onSeasonClick;
    }

    @Override
    public int getItemCount() {
        return seasons == null ? 0 : seasons.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VodGroupViewHolder holder, @SuppressLint("RecyclerView") int position) {

        SeasonModel season = seasons.get(position);
        // Titles come from position, not from the season object: position 0 shows "Season 1".
        holder.titleText.setText("Season " + (position + 1));

        // Both branches set the check and background, so a reused holder drops the mark of its
        // last season; the unselected colour has zero alpha, leaving the row see-through.
        if (selectedPosition == position) {
            holder.checkImage.setVisibility(View.VISIBLE);
            holder.itemView.setBackgroundColor(Color.parseColor("#33253C"));
        }
        else {
            holder.checkImage.setVisibility(View.GONE);
            holder.itemView.setBackgroundColor(Color.parseColor("#00ffffff"));
        }
        // The listener captures the season and position at bind time and is replaced on each
        // rebind.
        holder.itemView.setOnClickListener(new ModelClickListener(season, position));
    }

    private void handleClick(SeasonModel model, int position, View v) {
        onSeasonClick.invoke(model, position);
        // The previous index is kept before it is overwritten so both rows can be rebound: moving
        // from 1 to 3 redraws rows 1 and 3. With -1 stored, the callback still runs but no row
        // becomes marked.
        int previousPosition = selectedPosition;
        if (previousPosition != -1) {
            selectedPosition = position;
            notifyItemChanged(previousPosition);
            notifyItemChanged(selectedPosition);
        }
    }

    private class ModelClickListener implements View.OnClickListener {
        SeasonModel model;
        int position;
        public ModelClickListener(SeasonModel model, int position) {
            this.model = model;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            handleClick(model, position, v);
        }
    }

    @NonNull
    @Override
    public VodGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VodGroupViewHolder(ViewInflater.inflate(parent, R.layout.item_vod_group, parent, false));
    }

    public class VodGroupViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;

        public ImageView checkImage;
        public VodGroupViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.txt_name);
            checkImage = itemView.findViewById(R.id.image_check);
        }
    }

    public static void forwardClick(SeasonRecyclerAdapter adapter, SeasonModel model, int position, View v) {
        adapter.handleClick(model, position, v);
    }
}

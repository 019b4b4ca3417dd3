/*
 * Lists the episodes of one season and labels each one by season and by its place in the list.
 * Each row loads a poster through ImageLoaderJava. The image source depends on the M3U flag read
 * from SharedPreferenceHelper: the stream icon when the flag is set, the episode info's movie
 * image otherwise. A touch listener per row shows a hover image while pressed and reports the
 * episode and its position through onEpisodeSelected on release. showAll picks which of two row
 * layouts is inflated.
 */
package com.pellatro.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pellatro.android.R;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.EpisodeModel;
import com.pellatro.android.utils.ImageLoaderJava;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class EpisodeRecyclerAdapter extends RecyclerView.Adapter<EpisodeRecyclerAdapter.EpisodeViewHolder> {
    public Context context;
    public Function2<EpisodeModel, Integer, Unit> onEpisodeSelected;
    public List<EpisodeModel> episodes;
    /**
     * Read only in onCreateViewHolder, so changing it later affects only holders created after the
     * change.
     */
    public boolean showAll;
    /**
     * Zero-based; the label adds one to it.
     */
    public int seasonNumber;

    public class EpisodeViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public RoundedImageView posterImage;
        public ImageView logoImage;
        public ImageView hoverImage;

        public EpisodeViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txt_name);
            posterImage = itemView.findViewById(R.id.image_episode);
            logoImage = itemView.findViewById(R.id.image_logo);
            hoverImage = itemView.findViewById(R.id.image_hover);
        }
    }

    public EpisodeRecyclerAdapter(Context context,
                                  List<EpisodeModel> episodes,
                                  int seasonNumber,
                                  boolean showAll,
                                  Function2<EpisodeModel, Integer, Unit> onEpisodeSelected) {
        this.context = context;
        this.episodes = episodes;
        this.seasonNumber = seasonNumber;
        this.showAll = showAll;
        this.onEpisodeSelected = onEpisodeSelected;
    }

    /**
     * Shows the hover image on ACTION_DOWN and hides it on ACTION_UP or ACTION_CANCEL. Only
     * ACTION_UP reports the episode.
     */
    private boolean handleItemTouch(EpisodeRecyclerAdapter.EpisodeViewHolder holder,
                                    EpisodeModel episodeModel,
                                    int position,
                                    View v,
                                    MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            holder.hoverImage.setVisibility(View.GONE);
        }
        // Returning true claims the gesture so that the ACTION_UP for this press reaches the
        // handler.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            holder.hoverImage.setVisibility(View.VISIBLE);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            holder.hoverImage.setVisibility(View.GONE);
            onEpisodeSelected.invoke(episodeModel, position);
        }
        // Returning false after release lets the view's own touch handling still run.
        return false;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return episodes == null ? 0 : episodes.size();
    }

    /**
     * The list and the season number are replaced together so that rebound labels use the new
     * season. All rows are then rebound.
     */
    public void setEpisodes(List<EpisodeModel> episodes, int seasonNumber) {
        this.episodes = episodes;
        this.seasonNumber = seasonNumber;
        notifyDataSetChanged();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull EpisodeViewHolder holder, int position) {
        EpisodeModel episodeModel = episodes.get(position);
        // The episode number comes from the list position, not the model. For example,
        // seasonNumber 0 and position 2 give "S1 .E3".
        String name = String.format("S%d .E%d", seasonNumber + 1, position + 1);
        holder.nameText.setText(name);

        String imageUrl;
        // The flag is read again on every bind through a new helper, so a changed preference takes
        // effect on the next bind.
        if (new SharedPreferenceHelper(context).getSharedPreferenceISM3U()) {
            imageUrl = episodeModel.getStream_icon();
        } else {
            imageUrl = episodeModel.getEpisodeInfoModel().getMovie_image();
        }
        ImageLoaderJava.imageLoadUrlWithVodHolder(
                context, holder.posterImage, imageUrl, R.drawable.logo, holder.logoImage);

        // A new listener is attached on each bind so that it holds this row's episode and
        // position, not those of a recycled row.
        holder.itemView.setOnTouchListener(new AdapterTouchListener(this, holder, episodeModel, position));
    }

    @NonNull
    @Override
    public EpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both branches use the same holder class, so both layouts must contain the four view ids
        // the holder looks up.
        if (showAll) {
            return new EpisodeRecyclerAdapter.EpisodeViewHolder(
                    ViewInflater.inflate(parent, R.layout.item_episode_all, parent, false));
        } else {
            return new EpisodeRecyclerAdapter.EpisodeViewHolder(
                    ViewInflater.inflate(parent, R.layout.item_episode, parent, false));
        }
    }

    /**
     * Gives code outside the adapter access to the private touch handler.
     */
    public static boolean dispatchItemTouch(EpisodeRecyclerAdapter adapter, EpisodeViewHolder holder,
                                            EpisodeModel episodeModel, int position, View v, MotionEvent event) {
        return adapter.handleItemTouch(holder, episodeModel, position, v, event);
    }
}

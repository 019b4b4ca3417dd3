/*
 * Lists the episodes of one season as image rows titled by season and episode number, and marks
 * the row at playingPosition as the one playing. The image URL source depends on a stored
 * preference read on every bind: stream icons when it is set, the episode info's movie image
 * otherwise. A touch listener per row sends events to handleTouch, which shows a hover image while
 * pressed and calls onEpisodeClick with the episode and position on release. The adapter never
 * changes playingPosition itself.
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

public class PlayEpisodeRecyclerAdapter extends RecyclerView.Adapter<PlayEpisodeRecyclerAdapter.EpisodeViewHolder> {

    public List<EpisodeModel> episodes;
    public Function2<EpisodeModel, Integer, Unit> onEpisodeClick;
    /**
     * Zero-based season index, used only to build the row titles.
     */
    public int seasonIndex;
    public Context context;
    /**
     * The row at this index is drawn as playing; -1 matches no row.
     */
    public int playingPosition = -1;
    public PlayEpisodeRecyclerAdapter(Context context, List<EpisodeModel> episodes, int seasonIndex, int playingPosition, Function2<EpisodeModel, Integer, Unit> onEpisodeClick) {
        this.context = context;
        this.episodes = episodes;
        this.seasonIndex = seasonIndex;
        this.playingPosition = playingPosition;
        this.onEpisodeClick = onEpisodeClick;
    }

    @Override
    public int getItemCount() {
        return episodes == null ? 0 : episodes.size();
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull EpisodeViewHolder holder, int position) {
        EpisodeModel episodeModel = episodes.get(position);
        // Both numbers are shown one-based: season index 0 and position 2 give "S1 .E3".
        holder.titleText.setText(String.format("S%d .E%d", seasonIndex + 1, position + 1));
        String url;
        if (new SharedPreferenceHelper(context).getSharedPreferenceISM3U()) {
            url = episodeModel.getStream_icon();
        }
        else {
            // With the preference off, the image comes from the episode's info object rather than
            // from the episode itself.
            url = episodeModel.getEpisodeInfoModel().getMovie_image();
        }
        ImageLoaderJava.imageLoadUrlWithVodHolder(context, holder.episodeImage, url, R.drawable.logo, holder.logoImage);

        holder.itemView.setOnTouchListener(new AdapterTouchListener(holder, episodeModel, position));

        // Both branches set the icon and background, since a reused holder would otherwise keep
        // the playing marks of its last episode; the playing row also asks for focus.
        if (playingPosition == position) {
            holder.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play, 0, 0, 0);
            holder.itemView.requestFocus();
            holder.itemView.setBackgroundResource(R.drawable.item_episode_focused_bg);
        }
        else {
            holder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.itemView.setBackgroundResource(R.drawable.item_episode_bg);
        }

    }

    /**
     * Captures holder, episode and position at bind time; a new listener replaces it on each bind.
     */
    private class AdapterTouchListener implements View.OnTouchListener {
        EpisodeViewHolder holder;
        EpisodeModel model;
        int pos;
        public AdapterTouchListener(EpisodeViewHolder holder, EpisodeModel model, int pos) {
            this.holder = holder;
            this.model = model;
            this.pos = pos;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return handleTouch(holder, model, pos, v, event);
        }
    }

    // Shows the hover image while pressed; reports the episode on release.
    private boolean handleTouch(EpisodeViewHolder holder, EpisodeModel model, int pos, View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            holder.hoverImage.setVisibility(View.GONE);
        }
        // Returning true on press keeps the rest of the gesture coming here; release and cancel
        // both hide the hover image and return false, and only release reports the episode.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            holder.hoverImage.setVisibility(View.VISIBLE);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            holder.hoverImage.setVisibility(View.GONE);
            onEpisodeClick.invoke(model, pos);
        }
        return false;
    }

    @NonNull
    @Override
    public EpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EpisodeViewHolder(ViewInflater.inflate(parent, R.layout.item_episode_play, parent, false));
    }
    public class EpisodeViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public RoundedImageView episodeImage;

        public ImageView logoImage;

        public ImageView hoverImage;
        public EpisodeViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.txt_name);
            episodeImage = itemView.findViewById(R.id.image_episode);
            logoImage = itemView.findViewById(R.id.image_logo);
            hoverImage = itemView.findViewById(R.id.image_hover);
        }
    }

    /**
     * Static route into the private touch handler, with the same press and release rules as a real
     * touch.
     */
    public static boolean forwardTouch(PlayEpisodeRecyclerAdapter adapter, EpisodeViewHolder holder, EpisodeModel model, int pos, View v, MotionEvent event) {
        return adapter.handleTouch(holder, model, pos, v, event);
    }
}

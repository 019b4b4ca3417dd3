/*
 * Shows series from a Realm query as tiles with a name, artwork, a press overlay and a favorite
 * button. Each bind reads the item, tints the favorite button from its stored flag, loads the icon
 * and installs new listeners. Those listeners come back through the static handleTouch and
 * handleFavToggle into the private handlers. The handlers report only through ItemClickListener,
 * which must be set before a row is released or the button pressed, because it is used without a
 * null check.
 */
package com.pellatro.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pellatro.android.R;
import com.pellatro.android.apps.LayoutType;
import com.pellatro.android.models.SeriesModel;
import com.pellatro.android.utils.ImageLoaderJava;

import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;

public class SeriesRecyclerAdapter extends RealmRecyclerViewAdapter<SeriesModel, SeriesRecyclerAdapter.VodViewHolder> {
    public Context context;
    public ItemClickListener itemClickListener;
    public LayoutType layoutType;

    public SeriesRecyclerAdapter(Context context, @Nullable RealmResults<SeriesModel> data, LayoutType layoutType) {
        // Realm's autoUpdate and updateOnModification flags are both on, so changes to the live
        // results refresh the list without manual notify calls.
        super(data, true, true);
        this.context = context;
        this.layoutType = layoutType;
    }
    
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull VodViewHolder holder, int position) {
        SeriesModel item = getItem(position);
        holder.nameText.setText(item.getName());
        // A TextView only scrolls a marquee ellipsis while selected, so the name is marked
        // selected on every bind.
        holder.nameText.setSelected(true);
        if (item.isIs_favorite()) {
            holder.favButton.setColorFilter(Color.parseColor("#FFE91E63"));
        } else {
            holder.favButton.setColorFilter(Color.parseColor("#ffffff"));
        }
        ImageLoaderJava.imageLoadUrlWithVodHolder(context, holder.vodImage, item.getStream_icon(), R.drawable.logo, holder.logoImage);
        // Listeners are recreated on each bind so that a recycled holder points at its current
        // item and position. This one reaches onTouchItem through AdapterTouchListener kind 2.
        holder.itemView.setOnTouchListener(new AdapterTouchListener(this, holder, item, position));
        holder.favButton.setOnClickListener(new ModelClickListener(this, item, position));
    }

    /**
     * Shows the overlay while a finger is down and hides it on cancel or release, and only release
     * reports a click. Returning true for ACTION_DOWN claims the gesture, so the later UP or
     * CANCEL reaches this listener, and every other action returns false. Example: DOWN shows the
     * overlay and returns true. UP then hides it and calls onItemClick(item, position).
     */
    private boolean onTouchItem(VodViewHolder holder, SeriesModel item, int position, View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            holder.hoverImage.setVisibility(View.GONE);
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            holder.hoverImage.setVisibility(View.VISIBLE);
            return true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            holder.hoverImage.setVisibility(View.GONE);
            itemClickListener.onItemClick(item, position);
        }
        return false;
    }

    @NonNull
    @Override
    public VodViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (layoutType == LayoutType.search) {
            return new VodViewHolder(ViewInflater.inflate(parent, R.layout.item_vod_search, parent, false));
        }
        return new VodViewHolder(ViewInflater.inflate(parent, R.layout.item_vod, parent, false));
    }

    /**
     * Picks the callback from the item's current flag: a favorite reports onUnFavClick, anything
     * else onFavClick. The view argument is not used, and the tint is not changed here.
     */
    private void onFavToggle(SeriesModel item, int position, View view) {
        if (item.isIs_favorite()) {
            itemClickListener.onUnFavClick(item, position);
        } else {
            itemClickListener.onFavClick(item, position);
        }
        
    }

    public interface ItemClickListener {
        void onItemClick(SeriesModel item, int position);

        void onFavClick(SeriesModel item, int position);

        void onUnFavClick(SeriesModel item, int position);
    }

    public class VodViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView vodImage;
        public RoundedImageView logoImage;
        public TextView nameText;
        public ImageView hoverImage;
        public ImageButton favButton;

        public VodViewHolder(@NonNull View itemView) {
            super(itemView);
            vodImage = itemView.findViewById(R.id.image_vod);
            logoImage = itemView.findViewById(R.id.image_logo);
            nameText = itemView.findViewById(R.id.txt_name);
            hoverImage = itemView.findViewById(R.id.image_hover);
            favButton = itemView.findViewById(R.id.btn_fav);
        }
    }

    public static boolean handleTouch(SeriesRecyclerAdapter receiver, VodViewHolder holder, SeriesModel item, int position, View v, MotionEvent event) {
        return receiver.onTouchItem(holder, item, position, v, event);
    }

    public static void handleFavToggle(SeriesRecyclerAdapter receiver, SeriesModel item, int position, View v) {
        receiver.onFavToggle(item, position, v);
    }
}

/*
 * Lists packages by name and reports a chosen one through onPackageClick. Each bind attaches a
 * touch listener that holds the row's holder and position. handleTouch shows a hover image while
 * the finger is down and, on release, passes the package, its position and false to the callback.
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

import com.pellatro.android.R;
import com.pellatro.android.models.AppInfoModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class PackageRecyclerAdapter extends RecyclerView.Adapter<PackageRecyclerAdapter.ChangeUrlViewHolder> {

    /**
     * Read by position at release time, so the list must still hold that index when a row is
     * lifted.
     */
    public List<AppInfoModel.PackageModel> packages;
    public Function3<AppInfoModel.PackageModel, Integer, Boolean, Unit> onPackageClick;


    public PackageRecyclerAdapter(Context context, List<AppInfoModel.PackageModel> packages, Function3<AppInfoModel.PackageModel, Integer, Boolean, Unit> onPackageClick) {
        this.packages = packages;
        this.onPackageClick = onPackageClick;
    }

    @Override
    public int getItemCount() {
        return packages == null ? 0 : packages.size();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull ChangeUrlViewHolder holder, @SuppressLint("RecyclerView") int position) {
        AppInfoModel.PackageModel packageModel = packages.get(position);
        holder.nameText.setText(packageModel.getName());
        // A fresh listener on each bind keeps the captured position in step with the row the
        // holder now shows.
        holder.itemView.setOnTouchListener(new CategoryTouchListener(holder, position));
    }

    private class CategoryTouchListener implements View.OnTouchListener {
        private final ChangeUrlViewHolder holder;
        private final int position;

        public CategoryTouchListener(ChangeUrlViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return PackageRecyclerAdapter.this.handleTouch(holder, position, v, event);
        }
    }

    // Shows the hover image while pressed; reports the package on release.
    private boolean handleTouch(ChangeUrlViewHolder holder, int position, View v, MotionEvent event) {
        // Cancel only hides the hover image and falls through to return false, so an aborted press
        // reports nothing.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            holder.hoverImage.setVisibility(View.GONE);
        }
        // Returning true on press keeps the rest of the gesture coming to this listener, which is
        // what lets the release below be seen.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            holder.hoverImage.setVisibility(View.VISIBLE);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            holder.hoverImage.setVisibility(View.GONE);
            // The third argument is always false from this adapter, whether reached by a touch or
            // by forwardTouch.
            onPackageClick.invoke(packages.get(position), position, false);
        }
        return false;
    }

    @NonNull
    @Override
    public ChangeUrlViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChangeUrlViewHolder(ViewInflater.inflate(parent, R.layout.item_package, parent, false));
    }

    public class ChangeUrlViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView hoverImage;
        public ChangeUrlViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txt_name);
            hoverImage = itemView.findViewById(R.id.image_hover);
        }
    }

    /**
     * Static route into the private touch handler, with the same press and release rules as a real
     * touch.
     */
    public static boolean forwardTouch(PackageRecyclerAdapter adapter, ChangeUrlViewHolder holder, int position, View v, MotionEvent event) {
        return adapter.handleTouch(holder, position, v, event);
    }
}

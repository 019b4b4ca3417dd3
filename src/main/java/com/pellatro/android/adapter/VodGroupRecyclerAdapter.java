/*
 * Lists VOD categories and marks one as selected with a check icon and a tinted background. Clicks
 * arrive through ModelClickListener kind 3 and the static handleClick, which calls the Kotlin
 * callback with the category and position and then moves the selection. selectedPosition is the
 * only selection state, and rows compare against it when bound. Moving it therefore needs
 * notifyItemChanged on the old and new rows to redraw them.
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
import com.pellatro.android.models.CategoryModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class VodGroupRecyclerAdapter extends RecyclerView.Adapter<VodGroupRecyclerAdapter.VodGroupViewHolder> {
    /**
     * Index of the highlighted row. When it is -1, the click handler leaves it at -1, so no row
     * gets the selected look.
     */
    public int selectedPosition = 0;
    public List<CategoryModel> categories;
    public Function2<CategoryModel, Integer, Unit> onCategoryClick;

    public VodGroupRecyclerAdapter(Context context, List<CategoryModel> categories, int selectedPosition, Function2<CategoryModel, Integer, Unit> onCategoryClick) {
        this.categories = categories;
        this.selectedPosition = selectedPosition;
        this.onCategoryClick = onCategoryClick;
    }

    @Override
    public void onBindViewHolder(@NonNull VodGroupViewHolder holder, @SuppressLint("RecyclerView") int position) {
        CategoryModel item = categories.get(position);
        holder.nameText.setText(item.getName());
        if (selectedPosition == position) {
            holder.checkImage.setVisibility(View.VISIBLE);
            holder.itemView.setBackgroundColor(Color.parseColor("#33253C"));
        } else {
            holder.checkImage.setVisibility(View.GONE);
            // Both branches set visibility and background, because a recycled holder may still
            // carry the selected look from another row. The second colour string has a zero alpha
            // byte, so the row is transparent.
            holder.itemView.setBackgroundColor(Color.parseColor("#00ffffff"));
        }
        holder.itemView.setOnClickListener(new ModelClickListener(this, item, position));
    }

    @NonNull
    @Override
    public VodGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VodGroupViewHolder(ViewInflater.inflate(parent, R.layout.item_vod_group, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return categories == null ? 0 : categories.size();
    }

    /**
     * Notifies the callback first, then moves the highlight. Example: with row 2 selected,
     * clicking row 5 sets selectedPosition to 5 and rebinds rows 2 and 5, so row 2 loses the check
     * and row 5 gains it. Clicking the already selected row rebinds that row twice with no visible
     * change.
     */
    private void onCategoryClicked(CategoryModel item, int position, View view) {
        onCategoryClick.invoke(item, position);
        if (selectedPosition != -1) {
            int oldPos = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(oldPos);
            notifyItemChanged(selectedPosition);
        }
    }

    public class VodGroupViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView checkImage;

        public VodGroupViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txt_name);
            checkImage = itemView.findViewById(R.id.image_check);
        }
    }

    public static void handleClick(VodGroupRecyclerAdapter receiver, CategoryModel item, int position, View v) {
        receiver.onCategoryClicked(item, position, v);
    }
}

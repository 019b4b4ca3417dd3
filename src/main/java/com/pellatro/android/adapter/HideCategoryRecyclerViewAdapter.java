/*
 * Shows a list of category names as checkable rows and keeps their checked states in a boolean
 * array that runs parallel to the names by index. Binding writes the name and state into a
 * CheckedTextView and attaches a touch listener that carries the row's position. That listener
 * routes to handleTouch, which shows a hover overlay on press and, on release, flips the state and
 * reports the new value through onCheckChanged. allChecked sets every state at once. The arrays
 * are stored as given, so flips made here change the caller's array too.
 */
package com.pellatro.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pellatro.android.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class HideCategoryRecyclerViewAdapter extends RecyclerView.Adapter<HideCategoryRecyclerViewAdapter.HideCategoryViewHolder> {

    /**
     * Index i of categoryNames pairs with index i of checkedStates; checkedStates must be at least
     * as long, since binding and allChecked index it by name position.
     */
    public String[] categoryNames;
    public boolean[] checkedStates;

    public Function2<Integer, Boolean, Unit> onCheckChanged;

    public HideCategoryRecyclerViewAdapter(Context context, String[] categoryNames, boolean[] checkedStates, Function2<Integer, Boolean, Unit> onCheckChanged) {
        this.categoryNames = categoryNames;
        this.checkedStates = checkedStates;
        this.onCheckChanged = onCheckChanged;
    }

    @Override
    public int getItemCount() {
        return categoryNames.length;
    }

    /**
     * Flips the state in place and rebinds just that row so its check mark follows the array.
     */
    public void toggleChecked(int position) {
        checkedStates[position] = !checkedStates[position];
        notifyItemChanged(position);
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull HideCategoryViewHolder holder, @SuppressLint("RecyclerView") int position) {
        String categoryName = categoryNames[position];
        holder.nameText.setText(categoryName);
        holder.nameText.setChecked(checkedStates[position]);
        // The listener is replaced on each bind, so a reused holder acts only for its current
        // position.
        holder.itemView.setOnTouchListener(new CategoryTouchListener(holder, position));
    }

    // Shows the hover overlay while pressed; toggles the item on release.
    private boolean handleTouch(HideCategoryViewHolder holder, int position, View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            holder.hoverView.setVisibility(View.GONE);
        }
        // Returning true on press keeps the later events of the gesture coming to this row;
        // release and cancel both hide the overlay and return false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            holder.hoverView.setVisibility(View.VISIBLE);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            holder.hoverView.setVisibility(View.GONE);
            toggleChecked(position);
            // Reports the state after the flip: an unchecked row at 3 calls back with (3, true).
            onCheckChanged.invoke(position, checkedStates[position]);
        }
        return false;
    }

    private class CategoryTouchListener implements View.OnTouchListener {
        private final HideCategoryViewHolder holder;
        private final int position;

        public CategoryTouchListener(HideCategoryViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return HideCategoryRecyclerViewAdapter.this.handleTouch(holder, position, v, event);
        }
    }


    @NonNull
    @Override
    public HideCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HideCategoryViewHolder(ViewInflater.inflate(parent, R.layout.item_hide_category, parent, false));
    }

    public class HideCategoryViewHolder extends RecyclerView.ViewHolder {
        public CheckedTextView nameText;
        public View hoverView;
        public HideCategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txt_name);
            hoverView = itemView.findViewById(R.id.view_hover);
        }
    }

    public void allChecked(boolean isChecked) {
        for (int i = 0; i < categoryNames.length; i++) {
            checkedStates[i] = isChecked;
        }
        notifyDataSetChanged();
    }

    public static boolean forwardTouch(HideCategoryRecyclerViewAdapter adapter, HideCategoryViewHolder holder, int position, View v, MotionEvent event) {
        return adapter.handleTouch(holder, position, v, event);
    }
}

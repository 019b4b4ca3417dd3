/*
 * Lists languages in a RecyclerView and marks one of them with a check icon. Each row gets a touch
 * listener that shows a hover overlay while the row is pressed. On release, the listener reports
 * the language and its position through onLanguageSelected, then moves the check to that row. It
 * moves the check by updating selectedPosition and rebinding the old and new rows.
 */
package com.pellatro.android.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pellatro.android.R;
import com.pellatro.android.models.LanguageModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class ChangeLanguageRecyclerAdapter extends RecyclerView.Adapter<ChangeLanguageRecyclerAdapter.ChangeLanguageViewHolder> {
    public Function2<LanguageModel, Integer, Unit> onLanguageSelected;
    public List<LanguageModel> languages;
    /**
     * Index of the row that shows the check. At -1 no row is checked, and the guard in the touch
     * handler keeps the check from ever moving.
     */
    public int selectedPosition;

    public class ChangeLanguageViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView checkIcon;
        public View hoverView;

        public ChangeLanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txt_name);
            checkIcon = itemView.findViewById(R.id.image_check);
            hoverView = itemView.findViewById(R.id.view_hover);
        }
    }

    public ChangeLanguageRecyclerAdapter(Context context, List<LanguageModel> languages, int selectedPosition, Function2<LanguageModel, Integer, Unit> onLanguageSelected) {
        this.languages = languages;
        this.selectedPosition = selectedPosition;
        this.onLanguageSelected = onLanguageSelected;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return languages == null ? 0 : languages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ChangeLanguageViewHolder holder, int position) {
        holder.nameText.setText(languages.get(position).getName());

        // Both branches set visibility because recycled holders keep whatever state the previous
        // row left on them.
        if (selectedPosition == position) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }

        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_CANCEL, sent for example when a scroll takes over the gesture, only
                // clears the overlay and reports no selection.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    holder.hoverView.setVisibility(View.GONE);
                }
                // Returning true on ACTION_DOWN keeps the gesture's later events coming to this
                // listener; without it the ACTION_UP branch would never run.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    holder.hoverView.setVisibility(View.VISIBLE);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    holder.hoverView.setVisibility(View.GONE);
                    onLanguageSelected.invoke(languages.get(position), position);

                    // Example: with row 2 checked, releasing on row 5 sets selectedPosition to 5
                    // and rebinds rows 2 and 5, so the check leaves row 2 and appears on row 5.
                    if (selectedPosition != -1) {
                        int previousPosition = selectedPosition;
                        selectedPosition = position;
                        notifyItemChanged(previousPosition);
                        notifyItemChanged(selectedPosition);
                    }
                }
                // Returning false after ACTION_UP lets the view's own touch handling still run.
                return false;
            }
        });
    }

    @NonNull
    @Override
    public ChangeLanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChangeLanguageViewHolder(
                ViewInflater.inflate(parent, R.layout.item_language, parent, false));
    }
}

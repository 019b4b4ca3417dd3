/*
 * Lists URL entries, each showing a name, the URL text, a check icon and an edit button. Touches
 * on the row and on the edit button get separate ChangeUrlTouchListener instances that are built
 * with kinds 0 and 1. The two touch handlers are private and reached through the static dispatch
 * methods. Both report the entry through onUrlSelected, and the Boolean argument tells them apart:
 * true comes from the edit-button handler and false from the row handler. Only the row handler
 * moves the check to the touched position.
 */
package com.pellatro.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pellatro.android.R;
import com.pellatro.android.models.AppInfoModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class ChangeUrlRecyclerAdapter extends RecyclerView.Adapter<ChangeUrlRecyclerAdapter.ChangeUrlViewHolder> {
    public Context context;
    /**
     * Receives the entry, its position, and true when the press came from the edit button or false
     * when it came from the row.
     */
    public Function3<AppInfoModel.UrlModel, Integer, Boolean, Unit> onUrlSelected;
    public List<AppInfoModel.UrlModel> urls;

    /**
     * Row showing the check icon. At -1 the row handler never moves the check.
     */
    public int selectedPosition = 0;

    public class ChangeUrlViewHolder extends RecyclerView.ViewHolder {
        public ImageButton editButton;
        public TextView nameText;
        public TextView urlText;
        public ImageView checkIcon;
        public ImageView hoverIcon;

        public ChangeUrlViewHolder(@NonNull View itemView) {
            super(itemView);
            editButton = itemView.findViewById(R.id.btn_edit);
            nameText = itemView.findViewById(R.id.txt_name);
            urlText = itemView.findViewById(R.id.txt_url);
            checkIcon = itemView.findViewById(R.id.image_check);
            hoverIcon = itemView.findViewById(R.id.image_hover);
        }
    }

    public ChangeUrlRecyclerAdapter(Context context, List<AppInfoModel.UrlModel> urls, int selectedPosition, Function3<AppInfoModel.UrlModel, Integer, Boolean, Unit> onUrlSelected) {
        this.context = context;
        this.urls = urls;
        this.onUrlSelected = onUrlSelected;
        this.selectedPosition = selectedPosition;
    }

    /**
     * Handles touches on the edit button by tinting it with hover_color while pressed and
     * hover_up_text_color after release or cancel. It reports the entry only on release.
     */
    private boolean handleHoverTouch(ChangeUrlViewHolder holder,
                                     int position,
                                     View v,
                                     MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            holder.editButton.setColorFilter(context.getResources().getColor(R.color.hover_up_text_color));
        }
        // Returning true claims the gesture, so the matching ACTION_UP reaches this handler.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            holder.editButton.setColorFilter(context.getResources().getColor(R.color.hover_color));
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            holder.editButton.setColorFilter(context.getResources().getColor(R.color.hover_up_text_color));
            onUrlSelected.invoke(urls.get(position), position, true);
        }
        return false;
    }

    /**
     * Handles touches on the row by showing the hover icon while pressed and hiding it after
     * release or cancel. On release it reports the entry with false, then moves the check.
     */
    private boolean handleItemTouch(ChangeUrlViewHolder holder,
                                    int position,
                                    View v,
                                    MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            holder.hoverIcon.setVisibility(View.GONE);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            holder.hoverIcon.setVisibility(View.VISIBLE);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            holder.hoverIcon.setVisibility(View.GONE);
            onUrlSelected.invoke(urls.get(position), position, false);

            // Example: with row 0 checked, releasing on row 3 sets selectedPosition to 3 and
            // rebinds rows 0 and 3, so the check moves from row 0 to row 3.
            if (selectedPosition != -1) {
                int previousPosition = selectedPosition;
                selectedPosition = position;
                notifyItemChanged(previousPosition);
                notifyItemChanged(selectedPosition);
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return urls == null ? 0 : urls.size();
    }

    /**
     * Replaces the list and rebinds every row. selectedPosition is kept, so it now indexes into
     * the new list.
     */
    public void setPlayLists(List<AppInfoModel.UrlModel> urls) {
        this.urls = urls;
        notifyDataSetChanged();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull ChangeUrlViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.nameText.setText(urls.get(position).getName());
        holder.urlText.setText(urls.get(position).getUrl());

        if (selectedPosition == position) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }

        // Fresh listeners are attached on every bind so that each one holds this row's holder and
        // position; recycled views would otherwise keep listeners built for an earlier row.
        holder.itemView.setOnTouchListener(new ChangeUrlTouchListener(
                this, holder, position, 0));
        holder.editButton.setOnTouchListener(new ChangeUrlTouchListener(
                this, holder, position, 1));
    }

    @NonNull
    @Override
    public ChangeUrlViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChangeUrlViewHolder(ViewInflater.inflate(parent, R.layout.item_playlist, parent, false));
    }

    /**
     * The two dispatch methods forward to the private handlers, so code outside the adapter can
     * reach them without making them public.
     */
    public static boolean dispatchHoverTouch(ChangeUrlRecyclerAdapter adapter, ChangeUrlViewHolder holder, int position,
                                             View v, MotionEvent event) {
        return adapter.handleHoverTouch(holder, position, v, event);
    }

    public static boolean dispatchItemTouch(ChangeUrlRecyclerAdapter adapter, ChangeUrlViewHolder holder, int position,
                                            View v, MotionEvent event) {
        return adapter.handleItemTouch(holder, position, v, event);
    }
}

/*
 * Shows EPG entries as rows that each hold a title and a time range, and highlights the entry that
 * is playing now. Each start and end string is parsed with the pattern yyyy-MM-dd HH:mm:ss. It is
 * then shifted by Constants.SEVER_OFFSET milliseconds and formatted as HH:mm. The adapter stores
 * onEpgSelected but attaches no listener to its rows.
 */
package com.pellatro.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pellatro.android.R;
import com.pellatro.android.apps.Constants;
import com.pellatro.android.models.CatchUpEpg;
import com.pellatro.android.utils.Utils;

import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class EpgRecyclerAdapter extends RecyclerView.Adapter<EpgRecyclerAdapter.EpgViewHolder> {
    public Function2<CatchUpEpg, Integer, Unit> onEpgSelected;
    public List<CatchUpEpg> epgList;

    public class EpgViewHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public TextView nameText;

        public EpgViewHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.txt_time);
            nameText = itemView.findViewById(R.id.txt_name);
        }
    }

    public EpgRecyclerAdapter(Context context,
                              List<CatchUpEpg> epgList,
                              Function2<CatchUpEpg, Integer, Unit> onEpgSelected) {
        this.epgList = epgList;
        this.onEpgSelected = onEpgSelected;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return epgList == null ? 0 : epgList.size();
    }

    /**
     * Swaps the whole list and rebinds all rows.
     */
    public void setEpgList(List<CatchUpEpg> epgList) {
        this.epgList = epgList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull EpgViewHolder holder, int position) {
        CatchUpEpg catchUpEpg = epgList.get(position);
        // The stored title passes through Utils.decode64String before it is shown.
        holder.nameText.setText(Utils.decode64String(catchUpEpg.getTitle()));
        Date startDate = Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", catchUpEpg.getStart());
        Date endDate = Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", catchUpEpg.getEnd());
        // The offset is added to the epoch milliseconds, so it shifts both displayed times by the
        // same amount.
        String startTime = Utils.getDateFromMillisecond("HH:mm", startDate.getTime() + Constants.SEVER_OFFSET);
        String endTime = Utils.getDateFromMillisecond("HH:mm", endDate.getTime() + Constants.SEVER_OFFSET);
        // Start and end are joined as "HH:mm - HH:mm", for example 20:00 - 21:30.
        holder.timeText.setText(startTime + " - " + endTime);

        // Only a now_playing value of exactly 1 highlights the row. The else branch sets the same
        // RGB with alpha 00 (fully transparent), clearing any highlight a recycled row still
        // carries.
        if (catchUpEpg.getNow_playing() == 1) {
            holder.itemView.setBackgroundColor(Color.parseColor("#33253C"));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#0033253C"));
        }
    }

    @NonNull
    @Override
    public EpgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EpgViewHolder(ViewInflater.inflate(parent, R.layout.item_epg, parent, false));
    }
}

// Stand-in for the Realm database (io.realm, its RecyclerView adapter), in memory, only the members the app calls (not the real library).
package io.realm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter over live results. With autoUpdate it redraws all rows on every change of
 * its results (listening while attached to a RecyclerView and after updateData); this store reports
 * every commit as a change, so updateOnModification makes no difference here.
 */
public abstract class RealmRecyclerViewAdapter<T extends RealmObject, S extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<S> {
    private final boolean hasAutoUpdates;
    private final RealmChangeListener<RealmResults<T>> listener;
    @Nullable
    private RealmResults<T> adapterData;

    public RealmRecyclerViewAdapter(@Nullable RealmResults<T> data, boolean autoUpdate, boolean updateOnModification) {
        this.adapterData = data;
        this.hasAutoUpdates = autoUpdate;
        this.listener = results -> notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        if (hasAutoUpdates && adapterData != null) adapterData.addChangeListener(listener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        if (hasAutoUpdates && adapterData != null) adapterData.removeChangeListener(listener);
    }

    @Override
    public int getItemCount() {
        return adapterData == null ? 0 : adapterData.size();
    }

    @Nullable
    public T getItem(int index) {
        return adapterData == null ? null : adapterData.get(index);
    }

    public void updateData(@Nullable RealmResults<T> data) {
        if (hasAutoUpdates) {
            if (adapterData != null) adapterData.removeChangeListener(listener);
            if (data != null) data.addChangeListener(listener);
        }
        this.adapterData = data;
        notifyDataSetChanged();
    }
}

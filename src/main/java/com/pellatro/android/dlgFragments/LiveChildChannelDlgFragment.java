/*
 * Shows a full-screen dialog that lists the channels of one group,
 * QuzuApp.liveGroupModels[groupIndex], under the group's name. Favourite toggles are written to
 * Realm, then the row is redrawn and the favourite names are saved to the preferences. Channel
 * taps and the close button are only reported to itemClickListener, and this dialog never
 * dismisses itself. The host must set the listener with setOnItemClickListener before the user can
 * interact.
 */
package com.pellatro.android.dlgFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellatro.android.R;
import com.pellatro.android.adapter.LiveChannelRecyclerAdapter;
import com.pellatro.android.apps.Constants;
import com.pellatro.android.apps.LayoutType;
import com.pellatro.android.apps.QuzuApp;
import com.pellatro.android.helper.RealmController;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.CategoryModel;
import com.pellatro.android.models.EPGChannel;

import io.realm.RealmResults;

import java.util.List;

public class LiveChildChannelDlgFragment extends MyDlgFragment {

    public RecyclerView recyclerView;

    public TextView txt_category;

    /**
     * Defaults to the first group when newInstance is not given another index.
     */
    public int groupIndex = 0;

    //Object Variables
    public SharedPreferenceHelper preferenceHelper;
    public List<CategoryModel> groupModels;
    public LiveChannelRecyclerAdapter channelAdapter;
    public RealmResults<EPGChannel> myStreamRealmResults;

    public OnItemClickListener itemClickListener;

    public static LiveChildChannelDlgFragment newInstance(int groupIndex) {
        LiveChildChannelDlgFragment dlgFrag = new LiveChildChannelDlgFragment();
        dlgFrag.groupIndex = groupIndex;

        return dlgFrag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_child, container, false);
        initView(view);
        preferenceHelper = new SharedPreferenceHelper(getContext());
        groupModels = QuzuApp.liveGroupModels;
        // groupIndex must be a valid index into QuzuApp.liveGroupModels, otherwise get throws
        // here; this includes an empty list.
        txt_category.setText(groupModels.get(groupIndex).getName());
        // The same group query LiveChannelDlgFragment uses, with the M3U flag passed along.
        myStreamRealmResults = RealmController.with().getLiveChannelsByCategory(groupModels.get(groupIndex), "", preferenceHelper.getSharedPreferenceISM3U());
        channelAdapter = new LiveChannelRecyclerAdapter(getContext(), myStreamRealmResults, LayoutType.child);
        channelAdapter.setItemClickListener(new LiveChannelRecyclerAdapter.ItemClickListener() {
            @Override
            public void onFavClick(EPGChannel channel, int position) {
                // The check always uses this dialog's group id, never the channel's own category.
                // Toggles in a group listed in Constants.xxx_live_categories do nothing.
                if (!Constants.xxx_live_categories.contains(QuzuApp.liveGroupModels.get(groupIndex).getId())) {
                    RealmController.with().addToFavChannels(channel.getName(), true, () -> notifyFavChanged(position));
                }
            }

            @Override
            public void onUnFavClick(EPGChannel channel, int position) {
                if (!Constants.xxx_live_categories.contains(QuzuApp.liveGroupModels.get(groupIndex).getId())) {
                    RealmController.with().addToFavChannels(channel.getName(), false, () -> notifyFavChanged(position));
                }
            }

            @Override
            public void onItemClick(EPGChannel channel, int position) {
                // Only the group and the position are reported; closing or switching channels is
                // left to the host.
                itemClickListener.onChannelItemClick(groupIndex, position);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(channelAdapter);

        return view;
    }

    private void initView(View view) {
        txt_category = view.findViewById(R.id.txt_category);
        recyclerView = view.findViewById(R.id.recyclerView);
        // The close button reports to the host instead of dismissing.
        view.findViewById(R.id.btn_close).setOnClickListener(v -> itemClickListener.onBackButtonClick());
    }

    public void setOnItemClickListener(OnItemClickListener channelClickListener){
        this.itemClickListener = channelClickListener;
    }

    public interface OnItemClickListener {
        void onChannelItemClick(int groupIndex, int position);
        void onBackButtonClick();
    }

    /**
     * Redraws the toggled row, then saves the favourite names read from Realm into the
     * preferences.
     */
    private void notifyFavChanged(int position) {
        channelAdapter.notifyItemChanged(position);
        preferenceHelper.setSharedPreferenceLiveFavChannels(RealmController.with().getFavChannelNames());
    }

    /**
     * Static entry points let other classes reach these private methods and this dialog's close
     * callback.
     */
    public static void notifyFavChanged(LiveChildChannelDlgFragment fragment, int position) {
        fragment.notifyFavChanged(position);
    }

    /**
     * Does the same work as the favourite case, since the saved names come from Realm in both
     * cases.
     */
    public static void notifyUnFavChanged(LiveChildChannelDlgFragment fragment, int position) {
        fragment.notifyFavChanged(position);
    }

    public static void handleBackClick(LiveChildChannelDlgFragment fragment, View v) {
        fragment.itemClickListener.onBackButtonClick();
    }
}

/*
 * Shows a full-screen dialog with four tabs: channels, EPG, favourites and groups. All four share
 * one RecyclerView and swap its adapter. onCreateView loads the channel list from Realm according
 * to isAllChannel, groupIndex and searchKey, reads the stream id at channelPosition and builds the
 * three adapters. It then opens the groups tab or the channel list, depending on layoutType.
 * onClick recolours the tab headers and fills the list; the EPG tab fetches its data over the
 * network. Channel and group clicks are reported to itemClickListener, and favourite toggles are
 * written to Realm and mirrored in the preferences.
 */
package com.pellatro.android.dlgFragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellatro.android.R;
import com.pellatro.android.adapter.EpgRecyclerAdapter;
import com.pellatro.android.adapter.LiveChannelRecyclerAdapter;
import com.pellatro.android.adapter.LiveGroupRecyclerAdapter;
import com.pellatro.android.apps.Constants;
import com.pellatro.android.apps.LayoutType;
import com.pellatro.android.apps.QuzuApp;
import com.pellatro.android.helper.GetSharedInfo;
import com.pellatro.android.helper.RealmController;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.CatchUpEpgResponse;
import com.pellatro.android.models.CategoryModel;
import com.pellatro.android.models.EPGChannel;
import com.pellatro.android.models.WordModels;
import com.pellatro.android.remote.RetroClass;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveChannelDlgFragment extends MyDlgFragment implements View.OnClickListener {

    public LinearLayout ly_channels;

    public LinearLayout ly_epgs;

    public LinearLayout ly_fav;

    public LinearLayout ly_groups;

    public ImageButton btn_close;

    public RecyclerView recyclerView;

    public TextView str_channels;

    public TextView str_epg;

    public TextView str_fav;

    public TextView str_group;

    public ImageView image_channel;

    public ImageView image_epg;

    public ImageView image_fav;

    public ImageView image_group;

    /**
     * Index into QuzuApp.liveGroupModels. A value of -1 together with a non-empty searchKey
     * selects search results instead of a group, and groupId then uses the channel's own category.
     */
    public int groupIndex;
    /**
     * Position of the playing channel in myStreamRealmResults. It drives the highlight, the
     * initial scroll and the stream id used for the EPG.
     */
    public int channelPosition;
    public String stream_id;
    public String searchKey = "";
    public boolean isAllChannel = false;
    /**
     * Set to true by the favourites tab and to false by the channels and groups tabs; the EPG tab
     * leaves it as it is. It is passed with ChannelItemClick so the host knows which list the
     * position belongs to.
     */
    public boolean isFavoriteMode = false;

    //Object Variables
    public List<CategoryModel> groupModels;
    public LiveChannelRecyclerAdapter channelAdapter;
    public LiveGroupRecyclerAdapter groupAdapter;
    public EpgRecyclerAdapter epgAdapter;
    /**
     * Realm results currently held by channelAdapter. showLiveChannels and showFavChannels
     * reassign it.
     */
    public RealmResults<EPGChannel> myStreamRealmResults;
    public LayoutType layoutType;
    public SharedPreferenceHelper preferenceHelper;
    /**
     * The empty model is replaced in onCreateView by GetSharedInfo.getWordModel, which supplies
     * the tab labels.
     */
    public WordModels wordModels = new WordModels();

    /**
     * Channel and group clicks call this directly, so the host must set it with setOnItemClick
     * before the user can click.
     */
    public OnItemClick itemClickListener;

    public static LiveChannelDlgFragment newInstance(int groupIndex, int channelPosition, boolean isAllChannels, String searchKey, LayoutType layoutType) {
        LiveChannelDlgFragment dlgFrag = new LiveChannelDlgFragment();
        dlgFrag.groupIndex = groupIndex;
        dlgFrag.channelPosition = channelPosition;
        dlgFrag.searchKey = searchKey;
        dlgFrag.isAllChannel = isAllChannels;
        dlgFrag.layoutType = layoutType;

        return dlgFrag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_channel, container, false);
        initView(view);
        preferenceHelper = new SharedPreferenceHelper(getContext());
        wordModels = GetSharedInfo.getWordModel(getContext());
        str_fav.setText(wordModels.getFavorite());
        str_epg.setText(wordModels.getEpg());
        str_group.setText(wordModels.getGroups());
        str_channels.setText(wordModels.getChannels());

        // The same three-way choice as in showLiveChannels. isAllChannel loads every channel with
        // an empty key. A group index of -1 with a key loads search results. Otherwise the
        // channels of the selected group are loaded, with the M3U flag passed along.
        if (isAllChannel) {
            myStreamRealmResults = RealmController.with().getLiveChannelsByKey("");
        } else if (groupIndex == -1 && !searchKey.isEmpty()) {
            myStreamRealmResults = RealmController.with().getLiveChannelsByKey(searchKey);
        } else {
            myStreamRealmResults = RealmController.with().getLiveChannelsByCategory(QuzuApp.liveGroupModels.get(groupIndex), "",  preferenceHelper.getSharedPreferenceISM3U());
        }
        // The stream_id read here is the one the EPG tab requests. channelPosition is past the end
        // when the favourites shrank under the playing channel.
        if (channelPosition < myStreamRealmResults.size())
            stream_id = myStreamRealmResults.get(channelPosition).getStream_id();
        channelAdapter = new LiveChannelRecyclerAdapter(getContext(), myStreamRealmResults, LayoutType.child);
        // Highlights the playing channel in the list.
        channelAdapter.setSelectedPosition(channelPosition, true);

        channelAdapter.setItemClickListener(new LiveChannelRecyclerAdapter.ItemClickListener() {
            @Override
            public void onFavClick(EPGChannel channel, int position) {
                // Favourite toggles are skipped when the group at groupIndex has an id in
                // Constants.xxx_live_categories. The check uses that group, not the channel's own
                // category, unless there is none (-1: search or demo).
                if (!Constants.xxx_live_categories.contains(groupId(channel))) {
                    RealmController.with().addToFavChannels(channel.getName(), true, () -> notifyFavChanged(position));
                }
            }

            @Override
            public void onUnFavClick(EPGChannel channel, int position) {
                if (!Constants.xxx_live_categories.contains(groupId(channel))) {
                    RealmController.with().addToFavChannels(channel.getName(), false, () -> notifyFavChanged(position));
                }
            }

            @Override
            public void onItemClick(EPGChannel channel, int position) {
                // The dialog closes first, then the host is told which channel was picked, by name
                // and position, and whether the favourites list was showing.
                dismiss();
                itemClickListener.ChannelItemClick(channel.getName(), position, isFavoriteMode);
            }
        });
        // EPG item clicks are ignored here
        epgAdapter = new EpgRecyclerAdapter(getContext(), new ArrayList<>(), (epg, position) -> null);
        // Group clicks go through groupItemClick to the host's GroupItemClick, and the dialog
        // stays open.
        groupAdapter = new LiveGroupRecyclerAdapter(getContext(), QuzuApp.liveGroupModels, LayoutType.child, preferenceHelper.getSharedPreferenceISM3U(), (model, position) -> groupItemClick(model, position));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        // performClick runs onClick for ly_groups, so the groups tab is coloured and filled as if
        // the user had tapped it. The other layout type shows the channel list scrolled to the
        // playing channel, without tab colouring.
        if (layoutType == LayoutType.child) {
            ly_groups.performClick();
        } else {
            recyclerView.setAdapter(channelAdapter);
            recyclerView.smoothScrollToPosition(channelPosition);
        }
        // Consume the back key without dismissing the dialog
        getDialog().setOnKeyListener((dialog, keyCode, event) -> isBackKey(dialog, keyCode, event));
        return view;
    }

    private void initView(View view) {
        ly_channels = view.findViewById(R.id.ly_channels);
        ly_epgs = view.findViewById(R.id.ly_epgs);
        ly_fav = view.findViewById(R.id.ly_fav);
        ly_groups = view.findViewById(R.id.ly_groups);
        btn_close = view.findViewById(R.id.btn_close);
        recyclerView = view.findViewById(R.id.recyclerView);
        str_channels = view.findViewById(R.id.str_channels);
        str_epg = view.findViewById(R.id.str_epg);
        str_fav = view.findViewById(R.id.str_fav);
        str_group = view.findViewById(R.id.str_group);
        image_channel = view.findViewById(R.id.image_channel);
        image_epg = view.findViewById(R.id.image_epg);
        image_fav = view.findViewById(R.id.image_fav);
        image_group = view.findViewById(R.id.image_group);
        ly_channels.setOnClickListener(this);
        ly_epgs.setOnClickListener(this);
        ly_fav.setOnClickListener(this);
        ly_groups.setOnClickListener(this);
        btn_close.setOnClickListener(this);
    }

    public void setOnItemClick(OnItemClick channelClickListener){
        this.itemClickListener = channelClickListener;
    }

    @Override
    public void onClick(View view) {
        // Each tab case gives its own label and icon the highlight colour and the bottom-line
        // background. The other three tabs get the plain colour and a transparent background. Only
        // then is the list filled.
        switch (view.getId()) {
            case R.id.ly_channels:
                isFavoriteMode = false;
                setRedColorTextView(str_channels);
                setRedColorImageView(image_channel);
                setWhiteColorTextView(str_epg);
                setWhiteColorImageView(image_epg);
                setWhiteColorTextView(str_fav);
                setWhiteColorImageView(image_fav);
                setRedBackgroundImage(ly_channels);
                setWhiteColorTextView(str_group);
                setWhiteColorImageView(image_group);
                setTransparentBackgroundImage(ly_epgs);
                setTransparentBackgroundImage(ly_fav);
                setTransparentBackgroundImage(ly_groups);
                showLiveChannels();
                break;
            // The EPG tab keeps isFavoriteMode unchanged. In M3U mode it only shows a toast, and
            // the RecyclerView keeps whatever adapter it had.
            case R.id.ly_epgs:
                setRedColorTextView(str_epg);
                setRedColorImageView(image_epg);
                setWhiteColorTextView(str_channels);
                setWhiteColorImageView(image_channel);
                setWhiteColorTextView(str_fav);
                setWhiteColorImageView(image_fav);
                setRedBackgroundImage(ly_epgs);
                setWhiteColorTextView(str_group);
                setWhiteColorImageView(image_group);
                setTransparentBackgroundImage(ly_channels);
                setTransparentBackgroundImage(ly_fav);
                setTransparentBackgroundImage(ly_groups);
                if(preferenceHelper.getSharedPreferenceISM3U()) {
                    Toast.makeText(getContext(), "No EPG", Toast.LENGTH_SHORT).show();
                }else getSimpleData();
                break;

            case R.id.ly_fav:
                isFavoriteMode = true;
                setRedColorTextView(str_fav);
                setRedColorImageView(image_fav);
                setWhiteColorTextView(str_channels);
                setWhiteColorImageView(image_channel);
                setWhiteColorTextView(str_epg);
                setWhiteColorImageView(image_epg);
                setWhiteColorTextView(str_group);
                setWhiteColorImageView(image_group);
                setRedBackgroundImage(ly_fav);
                setTransparentBackgroundImage(ly_groups);
                setTransparentBackgroundImage(ly_channels);
                setTransparentBackgroundImage(ly_epgs);
                showFavChannels();
                break;

            case R.id.ly_groups:
                isFavoriteMode = false;
                setRedColorTextView(str_group);
                setRedColorImageView(image_group);
                setWhiteColorTextView(str_channels);
                setWhiteColorImageView(image_channel);
                setWhiteColorTextView(str_epg);
                setWhiteColorImageView(image_epg);
                setWhiteColorTextView(str_fav);
                setWhiteColorImageView(image_fav);
                setRedBackgroundImage(ly_groups);
                setTransparentBackgroundImage(ly_channels);
                setTransparentBackgroundImage(ly_epgs);
                setTransparentBackgroundImage(ly_fav);
                showLiveGroups();
                break;

            case R.id.btn_close:
                dismiss();
                break;
        }
    }

    private void setWhiteColorTextView(TextView textView) {
        textView.setTextColor(Color.parseColor("#DADADA"));
    }

    private void setWhiteColorImageView(ImageView imageView) {
        imageView.setColorFilter(Color.parseColor("#DADADA"));
    }

    private void setRedColorTextView(TextView textView) {
        textView.setTextColor(Color.parseColor("#F50561"));
    }

    private void setRedColorImageView(ImageView imageView) {
        imageView.setColorFilter(Color.parseColor("#F50261"));
    }

    /**
     * Reads the shared group list again each time, so the adapter reflects QuzuApp.liveGroupModels
     * as it is now.
     */
    private void showLiveGroups() {
        groupModels = QuzuApp.liveGroupModels;
        groupAdapter.setLiveGroupModels(groupModels);
        recyclerView.setAdapter(groupAdapter);
    }

    private void setRedBackgroundImage(LinearLayout view) {
        view.setBackgroundResource(R.drawable.item_bottom_line);
    }

    private void setTransparentBackgroundImage(LinearLayout linearLayout) {
        linearLayout.setBackgroundResource(R.color.trans_parent);
    }

    /**
     * Reloads the channels with the same rules as onCreateView and restores the highlight at
     * channelPosition. Unlike onCreateView, it does not scroll.
     */
    private void showLiveChannels() {
        if (isAllChannel) {
            myStreamRealmResults = RealmController.with().getLiveChannelsByKey("");
        } else if (groupIndex == -1 && !searchKey.isEmpty()) {
            myStreamRealmResults = RealmController.with().getLiveChannelsByKey(searchKey);
        } else {
            myStreamRealmResults = RealmController.with().getLiveChannelsByCategory(QuzuApp.liveGroupModels.get(groupIndex), "",  preferenceHelper.getSharedPreferenceISM3U());
        }
        channelAdapter.updateData(myStreamRealmResults);
        channelAdapter.setSelectedPosition(channelPosition, true);
        recyclerView.setAdapter(channelAdapter);
    }

    /**
     * The favourites tab shows the channels of the group at index 0. The selection is cleared with
     * -1 because channelPosition refers to the other list. With an empty group list nothing
     * changes, and the previous adapter stays attached.
     */
    private void showFavChannels() {
        if (QuzuApp.liveGroupModels.size() > 0) {
            myStreamRealmResults = RealmController.with().getLiveChannelsByCategory(QuzuApp.liveGroupModels.get(0), "",  preferenceHelper.getSharedPreferenceISM3U());
            channelAdapter.updateData(myStreamRealmResults);
            channelAdapter.setSelectedPosition(-1, true);
            recyclerView.setAdapter(channelAdapter);
        }
    }

    /**
     * Requests the full EPG for stream_id. epgAdapter is attached at once and keeps its previous
     * entries until a response arrives. Every failure path empties it and shows "No EPG", through
     * the list's context, which a reply that comes after the dialog closed still has.
     */
    private void getSimpleData() {
        try {
            RetroClass.getAPIService(preferenceHelper.getSharedPreferenceServerUrl()).get_full_epg(preferenceHelper.getSharedPreferenceUsername(),
                    preferenceHelper.getSharedPreferencePassword(),
                    stream_id).enqueue(new Callback<CatchUpEpgResponse>() {
                @Override
                public void onResponse(@NonNull Call<CatchUpEpgResponse> call, @NonNull Response<CatchUpEpgResponse> response) {
                    // Any of the three empty cases clears the list rather than keeping stale
                    // entries.
                    if (response.body() == null || response.body().getEpg_listings() == null || response.body().getEpg_listings().size() == 0) {
                        epgAdapter.setEpgList(new ArrayList<>());
                        Toast.makeText(recyclerView.getContext(), "No EPG", Toast.LENGTH_SHORT).show();
                    } else {
                        epgAdapter.setEpgList(response.body().getEpg_listings());
                    }
                }
                @Override
                public void onFailure(@NonNull Call<CatchUpEpgResponse> call, @NonNull Throwable t) {
                    Toast.makeText(recyclerView.getContext(), "No EPG", Toast.LENGTH_SHORT).show();
                    epgAdapter.setEpgList(new ArrayList<>());
                }
            });
        } catch (Exception e) {
            Toast.makeText(getContext(), "No EPG", Toast.LENGTH_SHORT).show();
            epgAdapter.setEpgList(new ArrayList<>());
        }

        recyclerView.setAdapter(epgAdapter);
    }

    /**
     * Host callbacks. GroupItemClick carries the clicked group and its position. ChannelItemClick
     * carries the channel name, its position in the list that was shown and the favourites flag.
     */
    public interface OnItemClick {
        void GroupItemClick(CategoryModel item, int position);
        void ChannelItemClick(String channel, int index, boolean isFavoriteMode);
        void EpgItemClick(String item);
    }

    /**
     * Runs as the completion callback of addToFavChannels. It redraws the toggled row, then saves
     * the full set of favourite names from Realm into the preferences.
     */
    private void notifyFavChanged(int position) {
        channelAdapter.notifyItemChanged(position);
        preferenceHelper.setSharedPreferenceLiveFavChannels(RealmController.with().getFavChannelNames());
    }

    /**
     * For example, with groupIndex 3 this returns the id of liveGroupModels[3] whatever the
     * channel's category. With -1 it returns channel.getCategory_id().
     */
    private String groupId(EPGChannel channel) {
        return groupIndex == -1 ? channel.getCategory_id() : QuzuApp.liveGroupModels.get(groupIndex).getId();
    }

    private Unit groupItemClick(CategoryModel model, Integer position) {
        itemClickListener.GroupItemClick(model, position);
        return null;
    }

    public static void notifyFavChanged(LiveChannelDlgFragment fragment, int position) {
        fragment.notifyFavChanged(position);
    }

    /**
     * Does the same work as the favourite case, because notifyFavChanged reads the current
     * favourite names from Realm either way.
     */
    public static void notifyUnFavChanged(LiveChannelDlgFragment fragment, int position) {
        fragment.notifyFavChanged(position);
    }

    public static Unit groupItemClick(LiveChannelDlgFragment fragment, CategoryModel model, Integer position) {
        return fragment.groupItemClick(model, position);
    }

    /**
     * Needs no dialog instance, so the check itself lives here and the key listener above calls it.
     */
    public static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the down press of Back returns true, so that key is consumed. Other keys fall
        // through to the dialog.
        return event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK;
    }
}

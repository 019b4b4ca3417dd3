/*
 * Lists the live channels of one category in a RecyclerView that switches between a two-column
 * grid and a vertical list. The category is picked by index from QuzuApp.liveGroupModels, and its
 * channels are queried through RealmController. The layout choice is saved in
 * SharedPreferenceHelper and restored on create. Tapping a channel opens LivePlayActivity with the
 * channel and category positions. A favourite toggle writes through RealmController, and its
 * callback refreshes the row and saves the favourite names.
 */
package com.pellatro.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.pellatro.android.utils.Utils;

import io.realm.RealmResults;

import java.util.List;

public class LiveActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageButton btnBack, btnList, btnSearch;
    public RecyclerView channelList;
    public TextView categoryText;

    public SharedPreferenceHelper prefHelper;
    public LiveChannelRecyclerAdapter adapter;

    /**
     * Realm query results that back the adapter.
     */
    public RealmResults<EPGChannel> channels;
    public List<CategoryModel> categories;

    /**
     * Index into categories, read from the "category_pos" extra.
     */
    public int selectedCategory = 0;
    /**
     * true means the two-column grid. onCreate overwrites it from preferences.
     */
    public boolean gridMode = true;

    private void initView() {
        btnBack = findViewById(R.id.btn_back);
        btnList = findViewById(R.id.btn_list);
        btnSearch = findViewById(R.id.btn_search);

        channelList = findViewById(R.id.recycler_channels);
        categoryText = findViewById(R.id.txt_category);

        btnBack.setOnClickListener(this);
        btnList.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_search:
                startActivity(new Intent(LiveActivity.this, SearchActivity.class));
                break;
            case R.id.btn_list:
                // Flips the mode and installs a new layout manager. The adapter is then reattached
                // so its rows are rebound with the new LayoutType. The button shows the icon of
                // the other mode.
                if (gridMode) {
                    gridMode = false;
                    channelList.setLayoutManager(new LinearLayoutManager(this));
                    adapter.setType(LayoutType.list);
                    channelList.setAdapter(adapter);
                    btnList.setBackgroundResource(R.drawable.grid);
                } else {
                    gridMode = true;
                    channelList.setLayoutManager(new GridLayoutManager(this, 2));
                    adapter.setType(LayoutType.grid);
                    channelList.setAdapter(adapter);
                    btnList.setBackgroundResource(R.drawable.list);
                }
                // Saved after either branch, so the next launch opens in the same mode.
                prefHelper.setSharedPreferenceLiveChannelGrid(gridMode);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        Utils.FullScreenCall(this);
        initView();

        prefHelper = new SharedPreferenceHelper(this);
        // Read before the adapter is built so the starting layout matches the last saved choice.
        gridMode = prefHelper.getSharedPreferenceLiveChannelGrid();

        selectedCategory = getIntent().getIntExtra("category_pos", 0);
        categories = QuzuApp.liveGroupModels;
        // An index past the end falls back to 0. For example, with 3 categories an index of 5 is
        // greater than 2 and becomes 0.
        if (selectedCategory > (categories.size() - 1))
            selectedCategory = 0;

        // Queries channels for the chosen category, passing an empty string and the
        // getSharedPreferenceISM3U flag.
        channels = RealmController.with().getLiveChannelsByCategory(categories.get(selectedCategory),
                "", prefHelper.getSharedPreferenceISM3U());
        categoryText.setText(categories.get(selectedCategory).getName());

        // Starts as grid; the gridMode check below switches the adapter to list when needed.
        LayoutType layoutType = LayoutType.grid;
        adapter = new LiveChannelRecyclerAdapter(this, channels, layoutType);
        adapter.setItemClickListener(new LiveChannelRecyclerAdapter.ItemClickListener() {
            // These helpers forward to the activity's onFavChanged, so adding and removing a
            // favourite refresh the row the same way.
            private void notifyFavChanged(int position) {
                onFavChanged(position);
            }

            private void notifyUnFavChanged(int position) {
                onFavChanged(position);
            }

            @Override
            public void onItemClick(EPGChannel channel, int position) {
                Intent playerIntent = new Intent(LiveActivity.this, LivePlayActivity.class);
                playerIntent.putExtra("name", channel.getName());
                // The adapter position and selectedCategory let the player find the same channel
                // in the same category list.
                playerIntent.putExtra("channel_pos", position);
                playerIntent.putExtra("category_pos", selectedCategory);
                playerIntent.putExtra("key", "");
                playerIntent.putExtra("is_example", false);
                startActivity(playerIntent);
            }

            @Override
            public void onFavClick(EPGChannel channel, int position) {
                // Favourite changes are skipped when the current category's id is in
                // Constants.xxx_live_categories, and the row is then not refreshed.
                if (!Constants.xxx_live_categories.contains(QuzuApp.liveGroupModels.get(selectedCategory).getId())) {
                    // true adds the channel by name; onUnFavClick passes false to remove it. The
                    // lambda runs as the completion callback.
                    RealmController.with().addToFavChannels(channel.getName(), true,
                            () -> notifyFavChanged(position));
                }
            }

            @Override
            public void onUnFavClick(EPGChannel channel, int position) {
                if (!Constants.xxx_live_categories.contains(QuzuApp.liveGroupModels.get(selectedCategory).getId())) {
                    RealmController.with().addToFavChannels(channel.getName(), false,
                            () -> notifyUnFavChanged(position));
                }
            }
        });
        // Both branches set the layout manager, the adapter type and the toggle icon. The adapter
        // is attached once afterwards.
        if (gridMode) {
            channelList.setLayoutManager(new GridLayoutManager(this, 2));
            adapter.setType(layoutType);
            btnList.setBackgroundResource(R.drawable.list);
        } else {
            channelList.setLayoutManager(new LinearLayoutManager(this));
            adapter.setType(LayoutType.list);
            btnList.setBackgroundResource(R.drawable.grid);
        }
        channelList.setAdapter(adapter);
    }

    /**
     * Redraws only the changed row, then saves the full current set of favourite names from Realm
     * to preferences.
     */
    private void onFavChanged(int position) {
        adapter.notifyItemChanged(position);
        prefHelper.setSharedPreferenceLiveFavChannels(RealmController.with().
                getFavChannelNames());
    }

    /**
     * Static entry points that take the activity explicitly; both call the same handler.
     */
    public static void notifyFavChanged(LiveActivity activity, int position) {
        activity.onFavChanged(position);
    }

    public static void notifyUnFavChanged(LiveActivity activity, int position) {
        activity.onFavChanged(position);
    }
}

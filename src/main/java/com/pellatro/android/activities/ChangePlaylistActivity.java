/*
 * Lists the stored playlist URLs and lets the user choose one, add one or open one for editing.
 * onCreate loads app info and the saved playlist position, and the adapter reports row taps and
 * edit presses to onPlaylistItemAction: a tap only updates selectedPosition, an edit launches
 * EditPlaylistActivity through editLauncher. Confirming with the select area saves
 * selectedPosition and restarts through SplashActivity. editLauncher's callback reloads app info
 * after an edit and keeps the saved position, the adapter highlight and selectedPosition on the
 * same entries after deletions. Adding and editing are refused with a toast when the stored lock
 * value is not 0.
 */
package com.pellatro.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellatro.android.R;
import com.pellatro.android.adapter.ChangeUrlRecyclerAdapter;
import com.pellatro.android.helper.GetSharedInfo;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.AppInfoModel;
import com.pellatro.android.models.WordModels;
import com.pellatro.android.utils.Utils;

import java.util.List;

import kotlin.Unit;

public class ChangePlaylistActivity extends AppCompatActivity implements View.OnTouchListener {
    public ImageButton addButton;
    public ImageButton backButton;
    public RecyclerView playlistRecycler;
    public ConstraintLayout selectLayout;
    public TextView selectLabel;
    public TextView nameText;
    public SharedPreferenceHelper prefHelper;
    public AppInfoModel appInfo;
    public ChangeUrlRecyclerAdapter urlAdapter;
    public List<AppInfoModel.UrlModel> playlists;
    public View hoverView;
    public WordModels words = new WordModels();

    /**
     * Row chosen on this screen; it starts as the saved position and differs from the stored value
     * until confirmed.
     */
    public int selectedPosition = 0;

    /**
     * Registered as a field initializer so registration happens before the activity starts, which
     * registerForActivityResult requires. A result other than RESULT_OK, or RESULT_OK without
     * data, leaves the list unchanged.
     */
    public ActivityResultLauncher<Intent> editLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    // The edit screen changes the stored app info, so it is read again and the
                    // adapter gets the fresh list. A shorter list means the entry was deleted.
                    appInfo = prefHelper.getSharedPreferenceAppInfo();
                    // Deletion is detected only by the list getting shorter; an edit that keeps
                    // the length counts as an update.
                    boolean deleted = appInfo.getResult().size() < playlists.size();
                    playlists = appInfo.getResult();
                    urlAdapter.setPlayLists(playlists);
                    // Index of the updated or deleted entry.
                    int position = data.getIntExtra("position", 0);
                    if (playlists.size() > 0) {
                        // Updating the row currently chosen here saves it, deleting it saves 0,
                        // and both restart through SplashActivity. Deleting a row above the
                        // chosen and the saved ones moves them up. selectedPosition may be a row
                        // tapped but not yet confirmed.
                        int saved = prefHelper.getSharedPreferencePlaylistPosition();
                        // Example: rows 0 to 3, saved 2, selectedPosition 1; deleting row 0 skips
                        // this branch, the next one saves 1 because 0 < 2, and selectedPosition
                        // then drops to 0, so all still point at the same rows.
                        if (position == selectedPosition) {
                            prefHelper.setSharedPreferencePlaylistPosition(deleted ? 0 : position);
                            startActivity(new Intent(ChangePlaylistActivity.this, SplashActivity.class));
                            finish();
                        } else if (deleted && (position < saved || saved >= playlists.size())) {
                            prefHelper.setSharedPreferencePlaylistPosition(saved - 1);
                        }
                        if (deleted && position < selectedPosition) {
                            // The predecrement shifts selectedPosition and the adapter's own
                            // highlight field to the same value.
                            urlAdapter.selectedPosition = --selectedPosition;
                        }
                    } else {
                        // With no playlists left the saved position resets to 0 and the app goes
                        // to ExampleActivity instead of restarting through the splash screen.
                        prefHelper.setSharedPreferencePlaylistPosition(0);
                        startActivity(new Intent(ChangePlaylistActivity.this, ExampleActivity.class));
                        finish();
                    }
                }
            }
        }
    });

    private void initView() {
        addButton = this.findViewById(R.id.btn_add);
        backButton = this.findViewById(R.id.btn_back);
        playlistRecycler = this.findViewById(R.id.recycler_playlists);
        selectLayout = this.findViewById(R.id.ly_select);
        selectLabel = this.findViewById(R.id.str_select);
        nameText = this.findViewById(R.id.txt_name);
        hoverView = this.findViewById(R.id.view_hover);
        hoverView.setVisibility(View.GONE);

        addButton.setOnTouchListener(this);
        backButton.setOnTouchListener(this);
        selectLayout.setOnTouchListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_playlist);
        Utils.FullScreenCall(this);
        initView();
        prefHelper = new SharedPreferenceHelper(this);
        appInfo = prefHelper.getSharedPreferenceAppInfo();
        words = GetSharedInfo.getWordModel(this);
        nameText.setText(words.getChange_playlist());
        selectLabel.setText(words.getSelect());

        playlists = appInfo.getResult();
        selectedPosition = prefHelper.getSharedPreferencePlaylistPosition();
        urlAdapter = new ChangeUrlRecyclerAdapter(this, playlists, selectedPosition, (urlModel, position, isEdit) -> onPlaylistItemAction(urlModel, position, isEdit));
        playlistRecycler.setLayoutManager(new LinearLayoutManager(this));
        playlistRecycler.setHasFixedSize(true);
        playlistRecycler.setAdapter(urlAdapter);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.btn_add:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    addButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    addButton.setColorFilter(getResources().getColor(R.color.hover_color));
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    addButton.setColorFilter(getResources().getColor(R.color.trans_parent));

                    // Only a lock value of 0 opens AddPlaylistActivity; it is started without a
                    // result contract, so this screen's list is not reloaded when it returns.
                    if (appInfo.getLock() == 0) {
                        startActivity(new Intent(this, AddPlaylistActivity.class));
                    } else {
                        Toast.makeText(this, "Your playlist is locked, please go to settings to unlock your playlist.", Toast.LENGTH_SHORT).show();
                    }
                }

                break;

            case R.id.btn_back:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    backButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    backButton.setColorFilter(getResources().getColor(R.color.hover_color));
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    backButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                    finish();
                }
                break;

            case R.id.ly_select:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    hoverView.setVisibility(View.GONE);
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    hoverView.setVisibility(View.VISIBLE);
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    hoverView.setVisibility(View.GONE);
                    // The confirmed row becomes the saved position; this screen finishes after
                    // starting SplashActivity so it is not left on the back stack.
                    prefHelper.setSharedPreferencePlaylistPosition(selectedPosition);
                    startActivity(new Intent(this, SplashActivity.class));
                    finish();
                }
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Adapter callback: with isEdit true it opens the edit screen and passes the index as
     * "position", which the result callback reads to know which entry changed; otherwise it only
     * records the tapped index, saved later when the select area is released. Returns null as the
     * Kotlin Unit result.
     */
    private Unit onPlaylistItemAction(AppInfoModel.UrlModel urlModel, Integer position, Boolean isEdit) {
        if (isEdit) {
            if (appInfo.getLock() == 0) {
                Intent editPlaylistIntent = new Intent(this, EditPlaylistActivity.class);
                editPlaylistIntent.putExtra("position", position);
                editLauncher.launch(editPlaylistIntent);
            } else {
                Toast.makeText(this, "Your playlist is locked, please go to settings to unlock your playlist.", Toast.LENGTH_SHORT).show();
            }
        } else {
            selectedPosition = position;
        }
        return null;
    }

    /**
     * Static forwarder to the private handler of the given activity.
     */
    public static Unit onPlaylistItemAction(ChangePlaylistActivity activity, AppInfoModel.UrlModel urlModel, Integer position, Boolean isEdit) {
        return activity.onPlaylistItemAction(urlModel, position, isEdit);
    }
}

/*
 * Shows live categories as a two-column grid or a one-column list, with the choice kept in shared
 * preferences. Tapping a category opens LiveActivity with its position, except for categories
 * whose id is in Constants.xxx_live_categories, which first go through the parental PIN dialog.
 * The header buttons toggle the layout, open search, or open the add-playlist screen when the
 * stored lock value is 0. A Back key-down passed to myOnKeyDown brings up an exit dialog. Each
 * resume after the first refreshes the adapter.
 */
package com.pellatro.android.fragments;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fragments.FragmentRemover;

import com.pellatro.android.R;
import com.pellatro.android.activities.AddPlaylistActivity;
import com.pellatro.android.activities.LiveActivity;
import com.pellatro.android.activities.SearchActivity;
import com.pellatro.android.adapter.LiveGroupRecyclerAdapter;
import com.pellatro.android.apps.Constants;
import com.pellatro.android.apps.LayoutType;
import com.pellatro.android.apps.QuzuApp;
import com.pellatro.android.dlgFragments.ExitDlgFragment;
import com.pellatro.android.dlgFragments.LockDlgFragment;
import com.pellatro.android.helper.GetSharedInfo;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.AppInfoModel;
import com.pellatro.android.models.CategoryModel;
import com.pellatro.android.models.WordModels;

import java.util.List;

import kotlin.Unit;

public class LiveGroupFragment extends MyFragment implements View.OnClickListener {
    public ImageView layoutToggleIcon;
    public ExitDlgFragment exitDlg;
    public LockDlgFragment lockDlg;
    public TextView groupTitle;
    public RecyclerView groupRecycler;
    public ImageButton searchButton;
    public ImageButton addButton;

    /**
     * Taken from QuzuApp.liveGroupModels in onCreateView. The adapter is constructed with this
     * same list reference.
     */
    public List<CategoryModel> categoryModels;

    public LiveGroupRecyclerAdapter groupAdapter;
    public SharedPreferenceHelper sharedPreferenceHelper;
    public AppInfoModel appInfo;
    public WordModels wordModels = new WordModels();

    public LayoutType layoutType;
    /**
     * gridMode starts true but is replaced by the stored preference in onCreateView. layoutType
     * records the mode only at creation and is not updated by the toggle.
     */
    public boolean gridMode = true;
    /**
     * Lets onResume skip the refresh on the first resume, which comes right after the adapter is
     * built.
     */
    public boolean firstResume = true;

    public LiveGroupFragment() {
        // Required empty public constructor
    }

    private void initView(View v) {
        layoutToggleIcon = v.findViewById(R.id.image_list);
        groupTitle = v.findViewById(R.id.txt_group);
        groupRecycler = v.findViewById(R.id.recycler_group);
        searchButton = v.findViewById(R.id.btn_search);
        addButton = v.findViewById(R.id.btn_plus);
        layoutToggleIcon.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    // Adult categories require the parental PIN before opening
    private Unit onCategoryClick(CategoryModel item, Integer position) {
        if (Constants.xxx_live_categories.contains(item.getId()))
            showLockDlgFragment(position);
        else {
            // Non-locked categories open LiveActivity directly, with the adapter position passed
            // as category_pos.
            Intent intent = new Intent(getContext(), LiveActivity.class);
            intent.putExtra("category_pos", position);
            startActivity(intent);
        }
        // Returns null because the adapter's Kotlin callback is typed to return Unit.
        return null;
    }

    private void showExitDlgFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // An exit dialog already attached under fragment_exit is handed to FragmentRemover and the
        // method returns, so that call shows no new dialog.
        Fragment fragment = fragmentManager.findFragmentByTag("fragment_exit");
        if (fragment != null) {
            FragmentRemover.removeFragmentWithBackStack(fragmentTransaction, fragment, null);
            return;
        }

        // The dialog's message is the word model's exit text. OK ends the app, and cancel does
        // nothing.
        exitDlg = ExitDlgFragment.newInstance(wordModels.getExit_app(), "");
        exitDlg.setOkButtonClickListener(new ExitDlgFragment.OkButtonClickListener() {
            @Override
            public void onOkClick() {
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());

                ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                if (manager != null) {
                    List<ActivityManager.AppTask> tasks;
                    tasks = manager.getAppTasks();
                    if (tasks != null && tasks.size() > 0) {
                        ActivityManager.AppTask task = tasks.get(0);
                        task.setExcludeFromRecents(true);
                    }
                }
                getActivity().finishAndRemoveTask();

            }

            @Override
            public void onCancelClick() {
            }
        });
        exitDlg.show(fragmentManager, "fragment_exit");
    }

    private void showLockDlgFragment(int position) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Same guard as the exit dialog, using the fragment_lock tag.
        Fragment fragment = fragmentManager.findFragmentByTag("fragment_lock");
        if (fragment != null) {
            FragmentRemover.removeFragmentWithBackStack(fragmentTransaction, fragment, null);
            return;
        }

        // The stored parent password is passed in. OnPinCorrect opens LiveActivity with the
        // position captured by this call, and OnPinIncorrect shows a toast.
        lockDlg = LockDlgFragment.newInstance(sharedPreferenceHelper.getSharedPreferenceParentPassword());
        lockDlg.setOnPinEventListener(new LockDlgFragment.OnPinEventListener() {
            @Override
            public void OnPinCorrect() {
                Intent intent = new Intent(getContext(), LiveActivity.class);
                intent.putExtra("category_pos", position);
                startActivity(intent);
            }

            @Override
            public void OnPinIncorrect() {
                Toast.makeText(getContext(), "Pin Incorrect!", Toast.LENGTH_SHORT).show();
            }
        });
        lockDlg.show(fragmentManager, "fragment_lock");
    }

    @Override
    public boolean myOnKeyDown(KeyEvent key) {
        // Only a Back key-down is consumed, by opening the exit dialog. Other keys and Back
        // releases return false, unlike the base class default of true.
        if ((key.getAction() == KeyEvent.ACTION_DOWN) && (key.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            showExitDlgFragment();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.image_list: {
                // Grid becomes a one-column linear list and list becomes a two-column grid. The
                // adapter's layout type is changed and the adapter is set again, and the icon then
                // shows the mode a further tap switches to.
                if (gridMode == true) {
                    gridMode = false;
                    groupRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
                    groupAdapter.setGrid(LayoutType.list);
                    groupRecycler.setAdapter(groupAdapter);
                    layoutToggleIcon.setImageResource(R.drawable.grid);
                } else if (gridMode == false) {
                    gridMode = true;
                    groupRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
                    groupAdapter.setGrid(LayoutType.grid);
                    groupRecycler.setAdapter(groupAdapter);
                    layoutToggleIcon.setImageResource(R.drawable.list);
                }
                // The new mode is saved so the next onCreateView restores it.
                sharedPreferenceHelper.setSharedPreferenceLiveGroupGrid(gridMode);
                break;
            }
            case R.id.btn_search : {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.btn_plus : {
                // appInfo was read in onCreateView, so the lock checked here is the value loaded
                // then. Only 0 opens AddPlaylistActivity.
                if(appInfo.getLock() == 0) {
                    Intent intent = new Intent(getContext(), AddPlaylistActivity.class);
                    startActivity(intent);
                }else
                    Toast.makeText(getContext(), "Your playlist is locked, please go to settings to unlock your playlist", Toast.LENGTH_SHORT).show();
                break;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_live_group, container, false);
        initView(v);

        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        appInfo = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        wordModels = GetSharedInfo.getWordModel(getContext());
        // categoryModels is read from QuzuApp.liveGroupModels right after this call, which
        // receives the stored set of invisible live categories.
        Constants.getLiveGroupModels(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategories(), getContext());

        categoryModels = QuzuApp.liveGroupModels;

        // The stored preference picks the initial layout manager, layoutType and toggle icon. The
        // icon always shows the other mode.
        gridMode = sharedPreferenceHelper.getSharedPreferenceLiveGroupGrid();

        if (gridMode == true) {
            groupRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
            layoutType = LayoutType.grid;
            layoutToggleIcon.setImageResource(R.drawable.list);
        } else if (gridMode == false) {
            groupRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            layoutType = LayoutType.list;
            layoutToggleIcon.setImageResource(R.drawable.grid);
        }

        // The adapter also receives the flag from getSharedPreferenceISM3U, and onCategoryClick as
        // its click callback.
        groupAdapter = new LiveGroupRecyclerAdapter(getContext(), categoryModels, layoutType, sharedPreferenceHelper.getSharedPreferenceISM3U(), this::onCategoryClick);
        groupRecycler.setAdapter(groupAdapter);

        // The title is the word-model text followed by the category count in parentheses, so 12
        // categories give that text plus "(12)".
        groupTitle.setText(wordModels.getAllGroups() + "(" + categoryModels.size() + ")");

        return v;
    }

    @Override
    public void onResume() {
        // The first resume only clears the flag. Later resumes call notifyDataSetChanged so the
        // rows are rebound after returning from other screens.
        if (firstResume)
            firstResume = false;
        else
            groupAdapter.notifyDataSetChanged();

        super.onResume();
    }

    /**
     * Static forwarder to the private category click handler of the given fragment.
     */
    public static Unit onCategoryClick(LiveGroupFragment fragment, CategoryModel item, Integer position) {
        return fragment.onCategoryClick(item, position);
    }
}

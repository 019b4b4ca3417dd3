/*
 * Full-screen dialog fragment that lets the user choose which categories of one content type
 * (live, VOD or series, picked by type) are hidden. It reads the categories and the stored hidden
 * ids from SharedPreferenceHelper, skips the first category, and builds parallel name, id and
 * checked arrays for the adapter. Checkbox changes and the select-all toggle edit selectedIds. A
 * touch-up on the select layout saves the list through Constants and the helper. The panel slides
 * in 200 ms after the view is created and slides out 500 ms before dismiss. Instances come from
 * newInstance, which sets type and context.
 */
package com.pellatro.android.dlgFragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellatro.android.R;
import com.pellatro.android.adapter.HideCategoryRecyclerViewAdapter;
import com.pellatro.android.apps.Constants;
import com.pellatro.android.helper.GetSharedInfo;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.CategoryModel;
import com.pellatro.android.models.WordModels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

public class HideCategoryDlgFragment extends DialogFragment {
    public TextView selectAllText;
    WordModels wordModels = new WordModels();
    public RecyclerView groupRecycler;
    public HideCategoryRecyclerViewAdapter categoryAdapter;
    /**
     * Matched against Constants.CHANNEL_TYPE, VIDEO_TYPE and SERIES_TYPE to choose the category
     * source and the storage slot.
     */
    public int type = 0;
    /**
     * Index i in names, ids and checked describes categories.get(i + 1).
     */
    public String[] names, ids;
    public boolean[] checked;
    public Context context;
    public SharedPreferenceHelper prefHelper;
    /**
     * Ids of hidden categories; it starts as the stored list and is the list written back on
     * confirm.
     */
    public List<String> selectedIds = new ArrayList<>();
    public List<CategoryModel> categories;
    public ConstraintLayout container, selectLayout;
    public ImageButton backButton;
    public View hoverView;


    /**
     * Sets type and context as plain fields, so a fragment made any other way keeps type 0 and a
     * null context.
     */
    public static HideCategoryDlgFragment newInstance(Context context, int type) {
        HideCategoryDlgFragment fragment = new HideCategoryDlgFragment();
        fragment.type = type;
        fragment.context = context;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because the dialog it applies to is built after this step.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hide_category, container, false);
        initView(rootView);
        prefHelper = new SharedPreferenceHelper(getContext());
        // Reads words through the context given to newInstance, while prefHelper uses
        // getContext().
        wordModels = GetSharedInfo.getWordModel(context);
        selectAllText.setText(wordModels.getSelect_all());

        switch (type) {
            case Constants.CHANNEL_TYPE: {
                this.categories = prefHelper.getSharedLiveCategoryModels();
                selectedIds = prefHelper.getSharedPreferenceInvisibleLiveCategories();
                break;
            }
            case Constants.VIDEO_TYPE: {
                this.categories = prefHelper.getSharedPreferenceVodCategory();
                selectedIds = prefHelper.getSharedPreferenceInvisibleVodCategories();
                break;
            }
            case Constants.SERIES_TYPE: {
                this.categories = prefHelper.getSharedPreferenceSeriesCategoryModel();
                selectedIds = prefHelper.getSharedPreferenceInvisibleSeriesCategories();
                break;
            }
        }
        // The first category entry is skipped
        names = new String[categories.size() - 1];
        // For 5 categories the arrays have 4 slots, and slot 0 holds category 1.
        ids = new String[categories.size() - 1];
        checked = new boolean[names.length];
        for (int i = 0; i < categories.size() - 1; i++) {
            CategoryModel model = categories.get(i + 1);
            names[i] = model.getName();
            ids[i] = model.getId();
            // A box starts checked when its id is already stored as hidden.
            checked[i] = selectedIds.contains(model.getId());
        }
        categoryAdapter = new HideCategoryRecyclerViewAdapter(
                getContext(),
                names,
                checked,
                (index, isChecked) -> onGroupChecked(index, isChecked)
        );

        groupRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        groupRecycler.setHasFixedSize(true);
        groupRecycler.setAdapter(categoryAdapter);
        selectAllText.setOnTouchListener((view, motionEvent) -> onSelectAllTouch(view, motionEvent));

        selectLayout.setOnTouchListener((view, motionEvent) -> onSelectLayoutTouch(view, motionEvent));
        // The delayed transition in showGroupLayout animates the panel into view once the layout
        // exists.
        new Handler().postDelayed(() -> showGroupLayout(true), 200);
        // Returning true consumes the back key-down event before the dialog handles it.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> isBackKey(dialog, keyCode, event));
        return rootView;
    }

    private void initView(View rootView) {
        container = rootView.findViewById(R.id.fullContainer);
        selectAllText = rootView.findViewById(R.id.txt_select_all);
        backButton = rootView.findViewById(R.id.btn_back);
        groupRecycler = rootView.findViewById(R.id.recycler_group);
        selectLayout = rootView.findViewById(R.id.ly_select);
        hoverView = rootView.findViewById(R.id.view_hover);
        backButton.setOnClickListener((v) -> onBackClick(v));

    }

    /**
     * Moves two guidelines together: show sets them to 0 and 1, hide to 1 and 2, shifting the area
     * between them one full width. The set is cloned from the current layout first so that other
     * constraints stay unchanged.
     */
    private void showGroupLayout(boolean show) {
        ConstraintSet set = new ConstraintSet();
        set.clone(container);
        if (show) {
            set.setGuidelinePercent(R.id.guideline, 0.0f);
            set.setGuidelinePercent(R.id.guideline1, 1.0f);
        } else {
            set.setGuidelinePercent(R.id.guideline, 1.0f);
            set.setGuidelinePercent(R.id.guideline1, 2.0f);
        }
        // Must come before applyTo so the guideline change is animated, not applied at once.
        TransitionManager.beginDelayedTransition(container);
        set.applyTo(container);
    }

    /**
     * Adds the id only if absent, so it is never stored twice, and removeAll drops every copy on
     * uncheck. Returns null as the Unit result that the adapter's function type expects.
     */
    private Unit onGroupChecked(Integer index, Boolean isChecked) {
        if (isChecked) {
            if (!selectedIds.contains(ids[index])) {
                selectedIds.add(ids[index]);
            }
        } else {
            if (selectedIds.contains(ids[index])) {
                selectedIds.removeAll(Collections.singletonList(ids[index]));
            }
        }
        return null;
    }

    /**
     * ACTION_DOWN returns true so the view keeps getting this gesture, including the later
     * ACTION_UP. The colour is restored on cancel or up.
     */
    private boolean onSelectAllTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            selectAllText.setTextColor(getResources().getColor(R.color.hover_up_text_color));
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            selectAllText.setTextColor(getResources().getColor(R.color.hover_text_color));
            return true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            selectAllText.setTextColor(getResources().getColor(R.color.hover_up_text_color));
            // Stored ids of other lists (another playlist's categories) stay as they are. The ids
            // already selected are taken out first, so addAll stores each id once.
            if (!selectedIds.containsAll(Arrays.asList(ids))) {
                categoryAdapter.allChecked(true);
                selectedIds.removeAll(Arrays.asList(ids));
                selectedIds.addAll(Arrays.asList(ids));
            } else {
                categoryAdapter.allChecked(false);
                selectedIds.removeAll(Arrays.asList(ids));
            }
        }
        // Up and cancel return false, leaving the event for other handlers.
        return false;
    }

    private boolean onSelectLayoutTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            hoverView.setVisibility(View.GONE);
        }
        // As in onSelectAllTouch, down returns true so the up event that saves the list arrives.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            hoverView.setVisibility(View.VISIBLE);
            return true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            Log.e("selectedIds", selectedIds.toString());
            hoverView.setVisibility(View.GONE);
            // For the chosen type, Constants gets the selected ids first, then the same list is
            // stored as the hidden ids.
            switch (type) {
                case Constants.CHANNEL_TYPE:
                    Constants.getLiveGroupModels(selectedIds, getContext());
                    prefHelper.setSharedPreferenceInvisibleLiveCategories(selectedIds);
                    break;
                case Constants.VIDEO_TYPE:
                    Constants.getVodGroupModels(selectedIds, getContext());
                    prefHelper.setSharedPreferenceInvisibleVodCategories(selectedIds);
                    break;
                case Constants.SERIES_TYPE:
                    Constants.getSeriesGroupModels(selectedIds, getContext());
                    prefHelper.setSharedPreferenceInvisibleSeriesCategories(selectedIds);
                    break;
            }
            showGroupLayout(false);
            // The 500 ms wait lets the slide-out transition play before the dialog closes.
            new Handler().postDelayed(() -> {
                dismiss();
            }, 500);
        }
        return false;
    }

    /**
     * Leaves without saving, so changes to selectedIds are not stored; it uses the same slide-out
     * and delay as confirming.
     */
    private void onBackClick(View v) {
        showGroupLayout(false);
        new Handler().postDelayed(() -> {
            dismiss();
        }, 500);
    }

    /**
     * These static wrappers forward to the private instance methods on the fragment they are
     * given.
     */
    public static void openGroupLayout(HideCategoryDlgFragment fragment) {
        fragment.showGroupLayout(true);
    }

    public static Unit onGroupChecked(HideCategoryDlgFragment fragment, Integer index, Boolean isChecked) {
        return fragment.onGroupChecked(index, isChecked);
    }

    public static boolean onSelectAllTouch(HideCategoryDlgFragment fragment, View view, MotionEvent motionEvent) {
        return fragment.onSelectAllTouch(view, motionEvent);
    }

    public static boolean onSelectLayoutTouch(HideCategoryDlgFragment fragment, View view, MotionEvent motionEvent) {
        return fragment.onSelectLayoutTouch(view, motionEvent);
    }

    public static void onBackClick(HideCategoryDlgFragment fragment, View v) {
        fragment.onBackClick(v);
    }

    /**
     * Needs no dialog instance, so the check itself lives here and the key listener above calls it.
     */
    public static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // True only for the key-down event of the back key; the key-up and every other key give
        // false.
        return event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK;
    }
}

/*
 * Shows a full-screen dialog listing VOD categories in a RecyclerView and slides the list in
 * shortly after its view is created. Two ConstraintLayout guidelines set the list's position, and
 * showGroupLayout moves them under an animated transition. Picking a category or pressing the back
 * button first slides the list out. After 500 ms it then reports the choice to the registered
 * listener and dismisses, or just dismisses.
 */
package com.pellatro.android.dlgFragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.transition.TransitionManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellatro.android.R;
import com.pellatro.android.adapter.VodGroupRecyclerAdapter;
import com.pellatro.android.models.CategoryModel;

import java.util.List;

import kotlin.Unit;

public class VodGroupDlgFragment extends DialogFragment {

    public List<CategoryModel> categories;
    public VodGroupRecyclerAdapter adapter;
    public ConstraintLayout fullContainer;
    public RecyclerView groupRecycler;
    public ImageButton backButton;
    /**
     * Must be set through setOnCategoryClickListener before a category is picked, because
     * notifyCategorySelected calls it without a null check.
     */
    public VodGroupDlgFragment.onCategoryClickListener categoryClickListener;
    /**
     * newInstance sets this and categories, and onCreateView hands both to the adapter.
     */
    public int selectedIndex;

    private void initView(View v) {
        fullContainer = v.findViewById(R.id.fullContainer);
        backButton = v.findViewById(R.id.btn_back);
        groupRecycler = v.findViewById(R.id.recycler_group);
        // The back button takes the same slide-out-then-dismiss path that a category pick uses
        // before reporting.
        backButton.setOnClickListener(view -> hideThenDismiss(view));
    }
    void showGroup() {
        showGroupLayout(true);
    }

    public static VodGroupDlgFragment newInstance(List<CategoryModel> categories, int selectedIndex) {
        VodGroupDlgFragment vodGroupDlgFragment = new VodGroupDlgFragment();
        vodGroupDlgFragment.categories = categories;
        vodGroupDlgFragment.selectedIndex = selectedIndex;
        return vodGroupDlgFragment;
    }

    private void showGroupLayout(boolean isShow) {
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning copies the current constraints, so only the two guideline positions change.
        constraintSet.clone(fullContainer);

        // Both guidelines move together and their gap stays one container width: shown spans 0 to
        // 100% of the width, hidden spans 100 to 200%, which lies wholly past the right edge.
        if (isShow) {
            constraintSet.setGuidelinePercent(R.id.guideline, 0f);
            constraintSet.setGuidelinePercent(R.id.guideline1, 1f);
        } else {
            constraintSet.setGuidelinePercent(R.id.guideline, 1f);
            constraintSet.setGuidelinePercent(R.id.guideline1, 2f);
        }
        // Must run before applyTo so the transition records the starting layout and animates the
        // guideline move.
        TransitionManager.beginDelayedTransition(fullContainer);

        constraintSet.applyTo(fullContainer);
    }

    public interface onCategoryClickListener{
        void onCategorySelected(CategoryModel category, int index);
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, so it is called here in
        // onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_vod_group, container, false);

        initView(view);

        adapter = new VodGroupRecyclerAdapter(getContext(), categories, selectedIndex, (category, index) -> hideThenSelectCategory(category, index)
        );

        groupRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        groupRecycler.setHasFixedSize(true);

        groupRecycler.setAdapter(adapter);

        // Task kind 0 calls showGroup 50 ms later on this thread's looper, so the slide-in starts
        // only after this method has returned the view.
        new Handler().postDelayed(
            new VodGroupTask(this, 0), 50L);

        // getDialog() is expected to be non-null here, as DialogFragment builds the dialog before
        // onCreateView when the fragment is shown as a dialog.
        getDialog().setOnKeyListener(DialogKeyDispatcher.vodGroupListener);

        return view;
    }

    private void hideThenDismiss(View view) {
        showGroupLayout(false);
        // The 500 ms delay gives the slide-out transition time to play before task kind 1
        // dismisses.
        new Handler().postDelayed(
            new VodGroupTask(this, 1), 500L);
    }



    public static final boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Reads only the event. It returns true for a back-key press-down, which marks that press
        // consumed so the dialog's own back handling does not get it; dialog and keyCode go
        // unused.
        return event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK;
    }

    public void setOnCategoryClickListener(onCategoryClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }

    private void notifyCategorySelected(CategoryModel category, Integer index) {
        // The listener hears of the choice first, then the dialog closes.
        categoryClickListener.onCategorySelected(category, index);
        dismiss();
    }

    private Unit hideThenSelectCategory(CategoryModel category, Integer index) {
        showGroupLayout(false);
        new Handler().postDelayed(
            () -> notifyCategorySelected(category, index), 500L);
        return null;
    }

    /**
     * Static wrappers let callers holding only a fragment reference reach the private hide paths.
     */
    public static void hideThenDismiss(VodGroupDlgFragment fragment, View view) {
        fragment.hideThenDismiss(view);
    }

    public static Unit hideThenSelectCategory(VodGroupDlgFragment fragment, CategoryModel category, Integer index) {
        return fragment.hideThenSelectCategory(category, index);
    }
}

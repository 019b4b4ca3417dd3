/*
 * Shows a full-screen list of seasons under a title, passing selectedPosition to
 * SeasonRecyclerAdapter as the current choice. Leaving the dialog, either with the on-screen back
 * button or by picking a season, first moves the layout's two guidelines with an animated
 * constraint change and then dismisses the dialog after a 500 ms delay. A pick also reports the
 * season to onSeasonClickListener inside that delayed step. The key-down of the hardware BACK key
 * is consumed by the dialog key listener. The static helpers forward to the private handlers.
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellatro.android.R;
import com.pellatro.android.adapter.SeasonRecyclerAdapter;
import com.pellatro.android.models.SeasonModel;

import java.util.List;

import kotlin.Unit;

public class SeasonDlgFragment extends DialogFragment {

    public ConstraintLayout rootLayout;
    public ImageButton backButton;
    public TextView nameText;
    public RecyclerView seasonRecycler;

    public List<SeasonModel> seasons;

    public SeasonRecyclerAdapter adapter;

    /**
     * Index handed to the adapter as the currently selected season; newInstance stores it without
     * any range check.
     */
    public int selectedPosition;

    public onSeasonClickListener seasonClickListener;

    public String title;

    private void initView(View view){
        rootLayout = view.findViewById(R.id.fullContainer);
        backButton = view.findViewById(R.id.btn_back);
        nameText = view.findViewById(R.id.txt_name);
        seasonRecycler = view.findViewById(R.id.recycler_season);

        backButton.setOnClickListener(v -> onBackClicked(v));
    }

    public SeasonDlgFragment() {}


    /**
     * Stores the list, index and title directly on the instance; onCreateView reads all three when
     * it builds the view.
     */
    public static SeasonDlgFragment newInstance(List<SeasonModel> seasons, int selectedPosition, String title) {
        SeasonDlgFragment fragment = new SeasonDlgFragment();
        fragment.seasons = seasons;
        fragment.selectedPosition = selectedPosition;
        fragment.title = title;
        return fragment;
    }

    /**
     * Animates the layout between two states by cloning the current constraints, changing the
     * guideline percents and applying the result. The visible state puts the guidelines at 0 and
     * 1, and the hidden state puts them at 1 and 2. That shifts the span between them by one full
     * parent length, so anything constrained between them is pushed past the parent's edge.
     */
    private void showGroupLayout(boolean toVisible){
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        if (toVisible){
            constraintSet.setGuidelinePercent(R.id.guideline, 0);
            constraintSet.setGuidelinePercent(R.id.guideline1, 1);
        } else {
            constraintSet.setGuidelinePercent(R.id.guideline, 1);
            constraintSet.setGuidelinePercent(R.id.guideline1, 2);
        }
        // Must come before applyTo so the constraint change is animated instead of applied at
        // once.
        TransitionManager.beginDelayedTransition(rootLayout);
        constraintSet.applyTo(rootLayout);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_season, container, false);
        initView(view);
        nameText.setText(title);
        adapter = new SeasonRecyclerAdapter(getContext(), seasons, selectedPosition, (model, position) -> onSeasonPickedDelayed(model, position));
        seasonRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        seasonRecycler.setAdapter(adapter);

        // Set up a dialog key listener that swallows the BACK button
        getDialog().setOnKeyListener((dialog, keyCode, keyEvent) -> onBackKeyPressed(dialog, keyCode, keyEvent));

        return view;
    }

    public interface onSeasonClickListener {
        void onSeasonSelected(SeasonModel season, int position);
    }

    public void setOnSeasonClickListener(onSeasonClickListener listener){
        this.seasonClickListener = listener;
    }

    private void onBackClicked(View v) {
        showGroupLayout(false);
        // The delay gives the slide-out animation time to play before the dialog closes.
        new Handler().postDelayed(() -> dismiss(), 500);
    }

    private Unit onSeasonPickedDelayed(SeasonModel model, Integer position) {
        showGroupLayout(false);
        // The listener is called inside the delayed step, just before dismissal. It must be set by
        // then, because it is called without a check.
        new Handler().postDelayed(() -> {
            seasonClickListener.onSeasonSelected(model, position);
            dismiss();
        }, 500);
        return null;
    }

    public static void onBackClicked(SeasonDlgFragment fragment, View v) {
        fragment.onBackClicked(v);
    }

    public static Unit onSeasonPickedDelayed(SeasonDlgFragment fragment, SeasonModel model, Integer position) {
        return fragment.onSeasonPickedDelayed(model, position);
    }

    /**
     * Needs no dialog instance, so the check itself lives here and the key listener above calls it.
     */
    public static boolean onBackKeyPressed(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        return keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK;
    }
}

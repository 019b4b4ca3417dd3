/*
 * Shows the movies of one category in a two-column grid, with a category picker, a sort-order
 * spinner, favourites, search and a details screen. onCreateView loads preferences and words,
 * builds the views in initView, reads the movie category list and fills the adapter from a first
 * Realm query. Spinner and category changes query again and pass the results to
 * adapter.updateData, and selectedCategoryIndex holds the current choice for all of them.
 * Categories whose id is in Constants.xxx_vod_categories are gated: opening a movie there first
 * asks for the parent PIN through LockDlgFragment, and favourite clicks there are ignored. Back
 * key presses reach myOnKeyDown, which opens the exit dialog.
 */
package com.pellatro.android.fragments;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fragments.FragmentRemover;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.pellatro.android.R;
import com.pellatro.android.activities.SearchActivity;
import com.pellatro.android.activities.VodInfoActivity;
import com.pellatro.android.adapter.VodRecyclerAdapter;
import com.pellatro.android.apps.Constants;
import com.pellatro.android.apps.LayoutType;
import com.pellatro.android.apps.QuzuApp;
import com.pellatro.android.dlgFragments.ExitDlgFragment;
import com.pellatro.android.dlgFragments.LockDlgFragment;
import com.pellatro.android.dlgFragments.VodGroupDlgFragment;
import com.pellatro.android.helper.GetSharedInfo;
import com.pellatro.android.helper.RealmController;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.CategoryModel;
import com.pellatro.android.models.MovieModel;
import com.pellatro.android.models.WordModels;

import io.realm.RealmResults;

import java.util.List;

/**
 * The single onTouch serves both the category row and the search icon, distinguished by view id.
 */
public class VodFragment extends MyFragment implements View.OnTouchListener {
    public LinearLayout chooseCategoryLayout;
    public TextView chooseCategoryText;
    public TextView categoryText;
    public ImageView downArrow;
    public ImageView searchIcon;
    public RecyclerView recyclerView;
    public VodRecyclerAdapter adapter;
    public MaterialSpinner orderSpinner;

    public WordModels words = new WordModels();
    public ExitDlgFragment exitDialog;
    public VodGroupDlgFragment groupDialog;
    public LockDlgFragment pinDialog;

    public List<CategoryModel> categories;
    public SharedPreferenceHelper prefHelper;
    /**
     * Holds the first query's results only; later queries go directly to the adapter.
     */
    public RealmResults<MovieModel> movieResults;
    /**
     * Position in categories of the category on screen. It is read by queries, the label, the PIN
     * check and both detail intents.
     */
    public int selectedCategoryIndex = 0;

    /**
     * Reads prefHelper and words, so onCreateView must set both before calling it.
     */
    private void initView(View view) {
        chooseCategoryLayout = view.findViewById(R.id.ly_choose_category);
        chooseCategoryText = view.findViewById(R.id.txt_choose_category);
        categoryText = view.findViewById(R.id.txt_category);
        downArrow = view.findViewById(R.id.image_down);
        searchIcon = view.findViewById(R.id.image_search);

        recyclerView = view.findViewById(R.id.recycler_vod);

        chooseCategoryText.setText(words.getStr_choose_group());
        orderSpinner = view.findViewById(R.id.spinner);
        // Position 0 is number, 1 added, 2 rating, 3 A–Z, 4 Z–A. The chosen position is stored and
        // passed unchanged as the sort argument.
        orderSpinner.setItems(
                words.getOrder_by_number(),
                words.getOrder_by_added(),
                words.getOrder_by_rating(),
                words.getSort_a_z(),
                words.getSort_z_a());
        orderSpinner.setSelectedIndex(prefHelper.getSharedPreferenceVodOrder());
        // Saving the position first lets applyCategory reuse it. The current category is then
        // queried again with an empty search string.
        orderSpinner.setOnItemSelectedListener((MaterialSpinner.OnItemSelectedListener<String>) (spinnerView, position, id, item) -> {
            prefHelper.setSharedPreferenceVodOrder(position);

            adapter.updateData(RealmController.with().getMovieModelsByCategory(
                    categories.get(selectedCategoryIndex),
                    "",
                    prefHelper.getSharedPreferenceISM3U(),
                    position));
        });

        chooseCategoryLayout.setOnTouchListener(this);
        searchIcon.setOnTouchListener(this);
    }

    /**
     * Does nothing when the shown category is chosen again. Otherwise, for example going from 2 to
     * 5, it stores 5, updates the label, scrolls to the top and queries with the saved order.
     */
    private void applyCategory(CategoryModel category, int position) {
        if (selectedCategoryIndex != position) {
            selectedCategoryIndex = position;
            categoryText.setText(category.getName());
            recyclerView.smoothScrollToPosition(0);
            adapter.updateData(RealmController.with().getMovieModelsByCategory(
                    category,
                    "",
                    prefHelper.getSharedPreferenceISM3U(),
                    prefHelper.getSharedPreferenceVodOrder()));
        }
    }

    /**
     * An exit dialog already registered under fragment_exit is passed to FragmentRemover instead
     * of opening a second one.
     */
    private void showExitDlgFragment() {
        FragmentManager childFragMan = getChildFragmentManager();
        FragmentTransaction childFragTrans = childFragMan.beginTransaction();

        Fragment previousFragment = childFragMan.findFragmentByTag("fragment_exit");
        if (previousFragment != null) {
            FragmentRemover.removeFragmentWithBackStack(childFragTrans, previousFragment, null);
            return;
        }

        exitDialog = ExitDlgFragment.newInstance(words.getExit_app(), "");

        exitDialog.setOkButtonClickListener(new ExitDlgFragment.OkButtonClickListener() {
            @Override
            public void onOkClick() {
                System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
            ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);

            if(am!=null) {
                List<ActivityManager.AppTask> tasks = am.getAppTasks();
                if(tasks!=null && tasks.size()>0)
                    tasks.get(0).setExcludeFromRecents(true);
            }

            getActivity().finishAndRemoveTask();
            }

            @Override
            public void onCancelClick() {

            }
        });
        exitDialog.show(childFragMan, "fragment_exit");
    }

    /**
     * Asks for the parent PIN before opening a movie in a gated category. It toggles off an
     * existing fragment_pin dialog the same way the other dialogs are handled.
     */
    private void showPinDlgFragment(String title) {
        FragmentManager childFragMan = getChildFragmentManager();
        FragmentTransaction childFragTrans = childFragMan.beginTransaction();

        Fragment previousFragment = childFragMan.findFragmentByTag("fragment_pin");
        if (previousFragment != null) {
            FragmentRemover.removeFragmentWithBackStack(childFragTrans, previousFragment, null);
            return;
        }

        // The dialog receives the stored parent password and reports correct or incorrect through
        // the listener below.
        pinDialog = LockDlgFragment.newInstance(prefHelper.getSharedPreferenceParentPassword());

        pinDialog.setOnPinEventListener(new LockDlgFragment.OnPinEventListener() {
            @Override
            public void OnPinCorrect() {
                // Only a correct PIN opens the details screen, with the same extras as an ungated
                // click: the title and the current category name.
                Intent intent = new Intent(getContext(), VodInfoActivity.class);
                intent.putExtra("name", title);
                intent.putExtra("category_name", categories.get(selectedCategoryIndex).getName());
                startActivity(intent);
            }

            @Override
            public void OnPinIncorrect() {
                // A wrong PIN only shows a short message; the details screen is not opened.
                Toast.makeText(getContext(), "Pin Incorrect!", Toast.LENGTH_SHORT).show();
            }
        });

        pinDialog.show(childFragMan, "fragment_pin");
    }

    /**
     * Passes the full movie category list and the current index under the tag vod_group, and a
     * click in the dialog is handled by applyCategory.
     */
    private void showVodGroupDlgFragment() {
        FragmentManager childFragMan = getChildFragmentManager();
        FragmentTransaction childFragTrans = childFragMan.beginTransaction();

        Fragment previousFragment = childFragMan.findFragmentByTag("vod_group");
        if (previousFragment != null) {
            FragmentRemover.removeFragmentWithBackStack(childFragTrans, previousFragment, null);
            return;
        }

        groupDialog = VodGroupDlgFragment.newInstance(categories, selectedCategoryIndex);

        groupDialog.setOnCategoryClickListener((category, position) -> applyCategory(category, position));
        groupDialog.show(childFragMan, "vod_group");
    }

    @Override
    public boolean myOnKeyDown(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    showExitDlgFragment();
                    return true;
            }
        }

        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Same layout as SeriesFragment, so both share the view ids used in initView.
        View view = inflater.inflate(R.layout.fragment_vod, container, false);

        prefHelper = new SharedPreferenceHelper(getContext());
        words = GetSharedInfo.getWordModel(getContext());

        initView(view);

        // The hidden movie categories go to Constants before QuzuApp.vodGroupModels is read.
        // categories refers to that shared list and is not a copy.
        Constants.getVodGroupModels(prefHelper.getSharedPreferenceInvisibleVodCategories(), getContext());

        categories = QuzuApp.vodGroupModels;
        // The kept selection falls back to the first category once hiding has shortened the list.
        if (selectedCategoryIndex >= categories.size()) selectedCategoryIndex = 0;

        categoryText.setText(categories.get(selectedCategoryIndex).getName());

        // Same argument pattern as later queries: the category, an empty search, the M3U flag and
        // the stored order.
        movieResults = RealmController.with().getMovieModelsByCategory(
                categories.get(selectedCategoryIndex),
                "",
                prefHelper.getSharedPreferenceISM3U(),
                prefHelper.getSharedPreferenceVodOrder());

        adapter = new VodRecyclerAdapter(getContext(), movieResults, LayoutType.grid);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new VodRecyclerAdapter.ItemClickListener() {
            @Override
            public void onFavClick(MovieModel movieModel, int position) {
                // In a gated category the favourite click is ignored entirely. Elsewhere the name
                // is added, the clicked row is redrawn and the favourite name list is saved to
                // preferences.
                if (!Constants.xxx_vod_categories.contains(categories.get(selectedCategoryIndex).getId())) {
                    RealmController.with().addToFavMovie(movieModel.getName(), true,
                            () -> {
                                adapter.notifyItemChanged(position);
                                prefHelper.setSharedPreferenceVodFavNames(RealmController.with().getFavMovieNames());
                            });
                }
            }

            @Override
            public void onItemClick(MovieModel movieModel, int position) {
                // The gate is checked against the current category's id, not against the movie
                // itself.
                if (Constants.xxx_vod_categories.contains(categories.get(selectedCategoryIndex).getId())) {
                    showPinDlgFragment(movieModel.getName());
                } else {
                    Intent intent = new Intent(getContext(), VodInfoActivity.class);
                    intent.putExtra("name", movieModel.getName());
                    intent.putExtra("category_name", categories.get(selectedCategoryIndex).getName());
                    startActivity(intent);
                }
            }

            @Override
            public void onUnFavClick(MovieModel movieModel, int position) {
                // Removing a favourite is not gated, unlike adding one. It redraws the row and
                // saves the updated name list.
                RealmController.with().addToFavMovie(movieModel.getName(), false,
                        () -> {
                            adapter.notifyItemChanged(position);
                            prefHelper.setSharedPreferenceVodFavNames(RealmController.with().getFavMovieNames());
                        });
            }
        });

        return view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.ly_choose_category) {
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                downArrow.setColorFilter(Color.parseColor("#ffffff"));
                chooseCategoryText.setTextColor(Color.parseColor("#ffffff"));
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downArrow.setColorFilter(getResources().getColor(R.color.hover_color));
                chooseCategoryText.setTextColor(getResources().getColor(R.color.hover_text_color));
                return true;
            } else {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    downArrow.setColorFilter(Color.parseColor("#ffffff"));
                    chooseCategoryText.setTextColor(Color.parseColor("#ffffff"));
                    showVodGroupDlgFragment();
                }
            }
        } else {
            // Views other than the category row are handled as the search icon, since only those
            // two are registered.
            if (event.getAction() == MotionEvent.ACTION_CANCEL)
                searchIcon.setColorFilter(Color.parseColor("#ffffff"));

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                searchIcon.setColorFilter(getResources().getColor(R.color.hover_color));
                return true;
            } else {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    searchIcon.setColorFilter(Color.parseColor("#ffffff"));
                    Intent intent = new Intent(getContext(), SearchActivity.class);
                    startActivity(intent);
                }
            }
        }

        return false;
    }
}

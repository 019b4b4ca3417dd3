/*
 * Shows the series of one category in a two-column grid, where the user can change the category
 * and sort order, mark favourites, open search or open a series' details. onCreateView loads
 * preferences and words, builds the views in initView, reads the category list and fills the
 * adapter from a first Realm query. Later changes from the order spinner or the group dialog run
 * the same query again and hand the new results to adapter.updateData. selectedCategoryIndex is
 * the shared state that every query, the category label and the detail intent read. Back key
 * presses reach myOnKeyDown, which opens the exit dialog.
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
import com.pellatro.android.activities.SeriesInfoActivity;
import com.pellatro.android.adapter.SeriesRecyclerAdapter;
import com.pellatro.android.apps.Constants;
import com.pellatro.android.apps.LayoutType;
import com.pellatro.android.apps.QuzuApp;
import com.pellatro.android.dlgFragments.ExitDlgFragment;
import com.pellatro.android.dlgFragments.VodGroupDlgFragment;
import com.pellatro.android.helper.GetSharedInfo;
import com.pellatro.android.helper.RealmChangeItemListener;
import com.pellatro.android.helper.RealmController;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.CategoryModel;
import com.pellatro.android.models.SeriesModel;
import com.pellatro.android.models.WordModels;

import io.realm.RealmResults;

import java.util.List;

/**
 * One onTouch handles both the category row and the search icon, which it tells apart by view id.
 */
public class SeriesFragment extends MyFragment implements View.OnTouchListener {

    public LinearLayout chooseCategoryLayout;
    public TextView chooseCategoryText;
    public TextView categoryText;
    public ImageView downArrow;
    public ImageView searchIcon;
    public RecyclerView recyclerView;
    public SeriesRecyclerAdapter adapter;
    public MaterialSpinner orderSpinner;

    public SharedPreferenceHelper prefHelper;
    public WordModels words = new WordModels();
    public ExitDlgFragment exitDialog;
    public VodGroupDlgFragment groupDialog;

    public List<CategoryModel> categories;
    /**
     * Index into categories of the category on screen. It starts at the first entry, and each
     * query, the label and the detail intent read it.
     */
    public int selectedCategoryIndex = 0;
    /**
     * Holds only the results of the first query in onCreateView; later queries go straight to the
     * adapter and are not stored here.
     */
    public RealmResults<SeriesModel> seriesResults;

    /**
     * Must run after prefHelper and words are set, because it reads the saved order index and the
     * localized labels from them.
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
        // The label order fixes what each position means: 0 number, 1 added, 2 rating, 3 A–Z, 4
        // Z–A. The same index is saved and passed as the query's sort argument.
        orderSpinner.setItems(
                words.getOrder_by_number(),
                words.getOrder_by_added(),
                words.getOrder_by_rating(),
                words.getSort_a_z(),
                words.getSort_z_a());
        orderSpinner.setSelectedIndex(prefHelper.getSharedPreferenceSeriesOrder());
        // The new index is saved before the query, so a later category change in applyCategory
        // sorts the same way. The current category is then queried again with an empty search
        // string.
        orderSpinner.setOnItemSelectedListener((MaterialSpinner.OnItemSelectedListener<String>) (spinnerView, position, id, item) -> {
            prefHelper.setSharedPreferenceSeriesOrder(position);

            adapter.updateData(RealmController.with().getSeriesModelsByCategory(
                    categories.get(selectedCategoryIndex),
                    "",
                    prefHelper.getSharedPreferenceISM3U(),
                    position));
        });

        chooseCategoryLayout.setOnTouchListener(this);
        searchIcon.setOnTouchListener(this);
    }

    /**
     * Choosing the category already shown does nothing. For example, with index 0 selected,
     * choosing position 3 sets the index to 3, shows that name, scrolls the grid to the top and
     * queries again with the saved order.
     */
    private void applyCategory(CategoryModel category, int position) {
        if (selectedCategoryIndex != position) {
            selectedCategoryIndex = position;
            categoryText.setText(category.getName());
            recyclerView.smoothScrollToPosition(0);
            adapter.updateData(RealmController.with().getSeriesModelsByCategory(
                    category,
                    "",
                    prefHelper.getSharedPreferenceISM3U(),
                    prefHelper.getSharedPreferenceSeriesOrder()));
        }
    }

    /**
     * If a dialog tagged fragment_exit is already in the child manager, it is passed to
     * FragmentRemover and no new one is shown, so a second Back press does not stack another
     * dialog.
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
        // Uses the same tag that the lookup above searches for.
        exitDialog.show(childFragMan, "fragment_exit");
    }

    /**
     * Works like the exit dialog under the tag series_group. It passes the whole category list and
     * the current index, and a category click comes back through applyCategory.
     */
    private void showVodGroupDlgFragment() {
        FragmentManager childFragMan = getChildFragmentManager();
        FragmentTransaction childFragTrans = childFragMan.beginTransaction();

        Fragment previousFragment = childFragMan.findFragmentByTag("series_group");
        if (previousFragment != null) {
            FragmentRemover.removeFragmentWithBackStack(childFragTrans, previousFragment, null);
            return;
        }

        groupDialog = VodGroupDlgFragment.newInstance(categories, selectedCategoryIndex);

        // The dialog reports the chosen category together with its position in the list it was
        // given, which is the same list the index refers to.
        groupDialog.setOnCategoryClickListener((category, position) -> applyCategory(category, position));
        groupDialog.show(childFragMan, "series_group");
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
        // Inflates the same layout that VodFragment uses, so the view ids looked up in initView
        // match on both screens.
        View view = inflater.inflate(R.layout.fragment_vod, container, false);

        // Both must be set before initView, which reads the stored order and the labels.
        prefHelper = new SharedPreferenceHelper(getContext());
        words = GetSharedInfo.getWordModel(getContext());

        initView(view);

        // Constants receives the hidden series categories before the shared list in QuzuApp is
        // read. categories is a reference to that list, not a copy.
        Constants.getSeriesGroupModels(prefHelper.getSharedPreferenceInvisibleSeriesCategories(), getContext());

        categories = QuzuApp.seriesGroupModels;
        // The kept selection falls back to the first category once hiding has shortened the list.
        if (selectedCategoryIndex >= categories.size()) selectedCategoryIndex = 0;

        categoryText.setText(categories.get(selectedCategoryIndex).getName());

        // The first query takes the same four arguments as later ones: the category, an empty
        // search string, the M3U flag from preferences and the stored order.
        seriesResults = RealmController.with().getSeriesModelsByCategory(
                categories.get(selectedCategoryIndex),
                "",
                prefHelper.getSharedPreferenceISM3U(),
                prefHelper.getSharedPreferenceSeriesOrder());

        adapter = new SeriesRecyclerAdapter(getContext(), seriesResults, LayoutType.grid);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new SeriesRecyclerAdapter.ItemClickListener() {
            @Override
            public void onFavClick(SeriesModel seriesModel, int position) {
                // Marks the series as a favourite by name. When the change is reported, only the
                // clicked row is redrawn and the full list of favourite names is written back to
                // preferences.
                RealmController.with().addToFavSeries(seriesModel.getName(), true, new RealmChangeItemListener() {
                    @Override
                    public void onItemChanged() {
                        adapter.notifyItemChanged(position);
                        prefHelper.setSharedPreferenceSeriesFavNames(RealmController.with().getFavSeriesNames());
                    }
                });
            }

            @Override
            public void onItemClick(SeriesModel seriesModel, int position) {
                // The details screen receives the series name and the current category name under
                // the keys name and category_name.
                Intent intent = new Intent(getContext(), SeriesInfoActivity.class);
                intent.putExtra("name", seriesModel.getName());
                intent.putExtra("category_name", categories.get(selectedCategoryIndex).getName());
                startActivity(intent);
            }

            @Override
            public void onUnFavClick(SeriesModel seriesModel, int position) {
                // Same flow as onFavClick, but with false so the name is removed from favourites.
                RealmController.with().addToFavSeries(seriesModel.getName(), false, new RealmChangeItemListener() {
                    @Override
                    public void onItemChanged() {
                        adapter.notifyItemChanged(position);
                        prefHelper.setSharedPreferenceSeriesFavNames(RealmController.with().getFavSeriesNames());
                    }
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
            // Any view other than the category row is treated as the search icon, since those are
            // the only two views registered in initView.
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

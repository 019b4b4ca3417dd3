/*
 * Shows a full-screen list of subscription packages read from the stored app info and reports the
 * user's choice through OnSendPackageModelListener. onCreateView wires the buttons, loads the word
 * model and the app info, then hands the package list to PackageRecyclerAdapter with
 * packageSelected as its selection callback. The later and cancel buttons both report
 * OnLaterClick, and a row selection reports OnSendPackageModel with its position. None of these
 * handlers dismisses the dialog itself. The static helpers forward to the private handlers.
 */
package com.pellatro.android.dlgFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellatro.android.R;
import com.pellatro.android.adapter.PackageRecyclerAdapter;
import com.pellatro.android.helper.GetSharedInfo;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.AppInfoModel;
import com.pellatro.android.models.WordModels;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class PackageDlgFragment extends DialogFragment {

    public RecyclerView packageRecycler;
    public Button laterButton;
    public Button cancelButton;
    public TextView subscriptionText;
    public TextView descriptionText;
    public PackageRecyclerAdapter adapter;
    public OnSendPackageModelListener listener;
    /**
     * Filled in onCreateView from the stored app info, or set to an empty list when no app info is
     * stored.
     */
    public List<AppInfoModel.PackageModel> packageModels;

    public WordModels wordModels = new WordModels();

    public PackageDlgFragment() {}

    public interface OnSendPackageModelListener {
        void OnSendPackageModel(AppInfoModel.PackageModel packageModel, int position);
        void OnLaterClick();
    }


    private void initView(View view){
        packageRecycler = view.findViewById(R.id.recycler_package);
        laterButton = view.findViewById(R.id.btn_later);
        cancelButton = view.findViewById(R.id.btn_cancel);
        subscriptionText = view.findViewById(R.id.str_subscription);
        descriptionText = view.findViewById(R.id.str_description);

        // The button handlers call the listener without a check, so setOnSendPackageModelListener
        // must be called before any click.
        laterButton.setOnClickListener(this::laterClicked);
        cancelButton.setOnClickListener(this::cancelClicked);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_package, container, false);
        initView(view);
        // Loaded after initView but before the texts are set below. Only the texts depend on it,
        // so that is the order that matters.
        wordModels = GetSharedInfo.getWordModel(getContext());
        AppInfoModel appInfoModel = new SharedPreferenceHelper(getContext()).getSharedPreferenceAppInfo();
        // With no stored app info, the adapter gets an empty list and shows no rows.
        if (appInfoModel != null){
            packageModels = appInfoModel.getPackageModels();
        } else {
            packageModels = new ArrayList<>();
        }
        adapter = new PackageRecyclerAdapter(getContext(), packageModels, this::packageSelected);
        packageRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        packageRecycler.setAdapter(adapter);

        subscriptionText.setText(wordModels.getSubscription());
        descriptionText.setText(wordModels.getSelect_sub_type());
        return view;
    }


    public void setOnSendPackageModelListener(OnSendPackageModelListener listener) {
        this.listener = listener;
    }

    private void laterClicked(View view){
        listener.OnLaterClick();
    }

    // the cancel button behaves like "later"
    private void cancelClicked(View view){
        listener.OnLaterClick();
    }

    /**
     * Matches the adapter's three-argument Kotlin callback. The Boolean is ignored, and the boxed
     * position is unboxed when it is passed on. Returns null in place of a Unit value.
     */
    private Unit packageSelected(AppInfoModel.PackageModel model, Integer position, Boolean unused){
        listener.OnSendPackageModel(model, position);
        return null;
    }

    /**
     * These static forwarders expose the private click and selection handlers to code that holds
     * an instance.
     */
    public static void onLaterClicked(PackageDlgFragment fragment, View view) {
        fragment.laterClicked(view);
    }

    public static void onCancelClicked(PackageDlgFragment fragment, View view) {
        fragment.cancelClicked(view);
    }

    public static Unit onPackageSelected(PackageDlgFragment fragment, AppInfoModel.PackageModel model, Integer position, Boolean unused) {
        return fragment.packageSelected(model, position, unused);
    }
}

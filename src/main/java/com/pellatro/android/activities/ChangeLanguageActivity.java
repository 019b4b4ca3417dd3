/*
 * Lets the user pick an interface language from the list stored in app info and confirm it. The
 * adapter starts highlighted at the stored language position and reports each tap to
 * onLanguageSelected, which only records the code in selectedCode. Nothing is saved until the
 * select area's touch ends, when the code is written to preferences, RESULT_OK is set and the
 * screen closes. Back closes it without saving or setting a result.
 */
package com.pellatro.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellatro.android.R;
import com.pellatro.android.adapter.ChangeLanguageRecyclerAdapter;
import com.pellatro.android.helper.GetSharedInfo;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.LanguageModel;
import com.pellatro.android.models.WordModels;
import com.pellatro.android.utils.Utils;

import java.util.List;

import kotlin.Unit;

public class ChangeLanguageActivity extends AppCompatActivity implements View.OnTouchListener {

    public ImageButton backButton;
    public RecyclerView languageRecycler;
    public WordModels words = new WordModels();

    public TextView nameText;
    public TextView selectLabel;
    public ConstraintLayout selectLayout;
    public View hoverView;

    public SharedPreferenceHelper prefHelper;

    public List<LanguageModel> languages;

    public ChangeLanguageRecyclerAdapter languageAdapter;
    /**
     * Starts as the stored language code, so confirming without tapping a row saves the current
     * language again.
     */
    public String selectedCode;

    private void initView() {
        backButton = this.findViewById(R.id.btn_back);
        languageRecycler = this.findViewById(R.id.recycler_language);
        nameText = this.findViewById(R.id.txt_name);
        selectLabel = this.findViewById(R.id.str_select);
        selectLayout = this.findViewById(R.id.ly_select);
        hoverView = this.findViewById(R.id.view_hover);

        backButton.setOnTouchListener(this);
        selectLayout.setOnTouchListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);
        Utils.FullScreenCall(this);
        initView();
        prefHelper = new SharedPreferenceHelper(this);
        languages = prefHelper.getSharedPreferenceAppInfo().getLanguageModels();
        words = GetSharedInfo.getWordModel(this);

        nameText.setText(words.getChange_language());
        selectLabel.setText(words.getSelect());
        selectedCode = prefHelper.getSharedPreferenceLanguageCode();

        // The starting highlight comes from GetSharedInfo, while selectedCode is read separately
        // from the stored code.
        int languagePosition = GetSharedInfo.getLanguagePosition(this);
        languageAdapter = new ChangeLanguageRecyclerAdapter(
                this,
                languages,
                languagePosition,
                (languageModel, position) -> onLanguageSelected(languageModel, position)
        );
        languageRecycler.setLayoutManager(new LinearLayoutManager(this));
        languageRecycler.setAdapter(languageAdapter);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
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

            // The select area shows hoverView while pressed; the DOWN branch returns true so the
            // UP action that saves arrives here.
            case R.id.ly_select:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    hoverView.setVisibility(View.GONE);
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    hoverView.setVisibility(View.VISIBLE);
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    hoverView.setVisibility(View.GONE);
                    // The code is stored before setResult and finish, so it is already in
                    // preferences by the time the result is delivered.
                    prefHelper.setSharedPreferenceLanguageCode(selectedCode);
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Adapter callback that records the tapped row's code; position is not used, and null is
     * returned as the Kotlin Unit value the callback type declares.
     */
    private Unit onLanguageSelected(LanguageModel languageModel, Integer position) {
        selectedCode = languageModel.getCode();
        return null;
    }

    /**
     * Static forwarder to the private callback of the given activity, returning its result.
     */
    public static Unit onLanguageSelected(ChangeLanguageActivity activity, LanguageModel languageModel, Integer position) {
        return activity.onLanguageSelected(languageModel, position);
    }
}

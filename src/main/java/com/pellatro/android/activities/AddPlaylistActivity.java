/*
 * Hosts the add-playlist screen with two tabs, M3U and Xtreme codes, each backed by one fragment
 * in the fragments list at index 0 and 1. onCreate creates both fragments and shows the first.
 * Tapping a tab restyles both tab labels and swaps the matching fragment into frame_layout through
 * changeFragment. Texts come from the stored word model, and the back button closes the screen
 * through its touch listener.
 */
package com.pellatro.android.activities;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.pellatro.android.R;
import com.pellatro.android.fragments.FragmentAddM;
import com.pellatro.android.fragments.FragmentAddXC;
import com.pellatro.android.fragments.MyFragment;
import com.pellatro.android.helper.GetSharedInfo;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.WordModels;
import com.pellatro.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AddPlaylistActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener {

    public ImageButton backButton;
    public TextView nameText;
    public TextView addM3uText;
    public TextView addXcText;
    public TextView macLabel;
    public TextView macText;
    public WordModels words = new WordModels();

    /**
     * Filled in onCreate; onClick indexes it directly, so index 0 must stay the M3U fragment and
     * index 1 the Xtreme codes fragment.
     */
    public List<MyFragment> fragments;

    public SharedPreferenceHelper prefHelper;

    /**
     * Replaces the fragment in frame_layout and records the switch on the back stack, so Back
     * first returns to the previous tab before closing the screen. commitAllowingStateLoss lets
     * the commit run even after state has been saved, at the cost that the change can be lost if
     * the activity is restored.
     */
    private void changeFragment(Fragment targetFragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout, targetFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void initView() {

        backButton = this.findViewById(R.id.btn_back);
        nameText = this.findViewById(R.id.txt_name);
        addM3uText = this.findViewById(R.id.txt_add_m3u);
        addXcText = this.findViewById(R.id.txt_add_xc);
        macLabel = this.findViewById(R.id.str_mac);
        macText = this.findViewById(R.id.txt_mac);

        backButton.setOnTouchListener(this);
        addXcText.setOnClickListener(this);
        addM3uText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The chosen tab gets the bottom line and white text, the other a transparent background
        // and the dimmer colour; both views are set each time so the two always show opposite
        // states.
        switch (view.getId()) {
            case R.id.txt_add_m3u:
                addM3uText.setBackgroundResource(R.drawable.item_bottom_line);
                addXcText.setBackgroundResource(R.color.trans_parent);
                addM3uText.setTextColor(getResources().getColor(R.color.white));
                addXcText.setTextColor(getResources().getColor(R.color.hover_up_text_color));
                changeFragment(fragments.get(0));


                break;
            case R.id.txt_add_xc:
                addXcText.setBackgroundResource(R.drawable.item_bottom_line);
                addM3uText.setBackgroundResource(R.color.trans_parent);
                addXcText.setTextColor(getResources().getColor(R.color.white));
                addM3uText.setTextColor(getResources().getColor(R.color.hover_up_text_color));
                changeFragment(fragments.get(1));

                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_playlist);
        Utils.FullScreenCall(this);
        initView();
        prefHelper = new SharedPreferenceHelper(this);
        words = GetSharedInfo.getWordModel(this);

        // Created once per activity and reused, so switching tabs back and forth shows the same
        // fragment instances each time.
        fragments = new ArrayList<>();
        fragments.add(new FragmentAddM());
        fragments.add(new FragmentAddXC());

        macText.setText(prefHelper.getSharedPreferenceMacAddress());
        nameText.setText(words.getAdd_playlist());
        addM3uText.setText(words.getAdd_m3u());
        addXcText.setText(words.getXtreme_codes());
        macLabel.setText(words.getMac_address());

        // Opens on the M3U tab, matching index 0 and the look the layout starts with. This first
        // fragment goes on no back stack, so Back from it closes the screen.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout, fragments.get(0))
                .commitAllowingStateLoss();

    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Only btn_back gets this listener: DOWN tints and returns true to keep the gesture, UP
        // clears the tint and finishes, and CANCEL only clears the tint.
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
            default:
                break;
        }

        return false;
    }


}

/*
 * Shows the terms screen with a translated title and a back button. The button is tinted on press
 * and closes the screen on release.
 */
package com.pellatro.android.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pellatro.android.R;
import com.pellatro.android.helper.GetSharedInfo;
import com.pellatro.android.models.WordModels;
import com.pellatro.android.utils.Utils;

public class TermsActivity extends AppCompatActivity {

    public ImageButton btn_back;
    public WordModels words;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        Utils.FullScreenCall(this);
        words= GetSharedInfo.getWordModel(this);
        btn_back =findViewById(R.id.btn_back);
        TextView txt_name =findViewById(R.id.txt_name);
        txt_name.setText(words.getTerms_conditions());

        btn_back.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onBackTouch(v, event);
            }
        });


    }

    /**
     * CANCEL only clears the tint and then returns false. DOWN returns true so the button receives
     * the matching UP, which clears the tint and finishes the activity.
     */
    private boolean onBackTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_CANCEL){
            btn_back.setColorFilter( getResources().getColor( R.color.trans_parent ) );
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            btn_back.setColorFilter( getResources().getColor( R.color.hover_color ) );

            return true;
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            btn_back.setColorFilter( getResources().getColor( R.color.trans_parent ) );
            finish();
        }
        return false;
    }

    /**
     * Static forwarder so the private handler can be called through an explicit activity instance.
     */
    public static boolean onBackTouch(TermsActivity activity, View v, MotionEvent event) {
        return activity.onBackTouch(v, event);
    }
}

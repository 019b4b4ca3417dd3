// Stand-in for com.goodiebag.pinview.Pinview (PIN entry view library, not served here): a
// LinearLayout holding one EditText for a 4-digit PIN, with the members the app calls
// (not the real library).
package com.goodiebag.pinview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

public class Pinview extends LinearLayout {

    public interface PinViewEventListener {
        // Called when all digits are in; fromUser is false when setValue filled them.
        void onDataEntered(Pinview pinview, boolean fromUser);
    }

    /**
     * The length is fixed at four here, and attrs only reach LinearLayout. The library's Pinview
     * reads the digit count and other settings from XML attributes and shows one box per digit,
     * unlike this single EditText.
     */
    private static final int PIN_LENGTH = 4;
    private final EditText editText;
    private PinViewEventListener listener;
    private boolean settingValue;

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});
        editText.setEms(PIN_LENGTH + 1);
        addView(editText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == PIN_LENGTH && listener != null) {
                    listener.onDataEntered(Pinview.this, !settingValue);
                }
            }
        });
    }

    public String getValue() {
        return editText.getText().toString();
    }

    public void setValue(String value) {
        settingValue = true;
        editText.setText(value);
        settingValue = false;
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        this.listener = listener;
    }

    public void setCursorColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            GradientDrawable cursor = new GradientDrawable();
            cursor.setColor(color);
            cursor.setSize(Math.round(2 * getResources().getDisplayMetrics().density), 0);
            editText.setTextCursorDrawable(cursor);
        }
    }
}

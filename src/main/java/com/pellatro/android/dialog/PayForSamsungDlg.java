/*
 * Shows a dialog that collects a MAC address and hands a transformed value back to the caller
 * through OnButtonClickListener. Labels come from the WordModels loaded by GetSharedInfo. A
 * TextWatcher adds or removes ':' separators as the length changes. OK with non-blank input
 * dismisses the dialog, strips the colons, passes the result through Utils.getSamsungMac and gives
 * it to onOkClick; blank input only shows a toast. Cancel calls onCancelClick and then dismisses.
 */
package com.pellatro.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.pellatro.android.R;
import com.pellatro.android.helper.GetSharedInfo;
import com.pellatro.android.models.WordModels;
import com.pellatro.android.utils.Utils;

public class PayForSamsungDlg extends Dialog {
    public WordModels wordModels = new WordModels();
    public Button okButton, cancelButton;
    public TextView titleText;
    public EditText macInput;

    public PayForSamsungDlg(@NonNull Context context, OnButtonClickListener clickListener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_pay_samsung);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        titleText = findViewById(R.id.txt_name);
        macInput = findViewById(R.id.et_mac);
        okButton = findViewById(R.id.btn_ok);
        wordModels = GetSharedInfo.getWordModel(context);
        titleText.setText(wordModels.getPay_for_samsung());
        // 17 characters hold six two-digit groups and five colons, for example
        // "AA:BB:CC:DD:EE:FF".
        macInput.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(17) });
        // Inserts a ':' separator after every two hex digits and removes it again when deleting
        macInput.addTextChangedListener(new TextWatcher() {
            // Length after the previous edit, compared with the current length to tell typing from
            // deleting.
            private int previousLength = 0;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Lengths 2, 5, 8, 11 and 14 are the points where a group of two digits ends.
                int length = macInput.getText().toString().length();
                // When the text grows to such a length, a colon is appended: typing "A" and then
                // "B" moves the length from 1 to 2, giving "AB:". The setText call runs this
                // method again at length 3, which matches no branch.
                if (previousLength <= length && (length == 2 || length == 5 || length == 8 || length == 11
                        || length == 14)) {
                    macInput.setText(macInput.getText().toString() + ":");
                    // setText moves the cursor back to the start, so it is put at the end again.
                    macInput.setSelection(macInput.getText().length());
                } else if (previousLength >= length && (length == 2 || length == 5 || length == 8 || length == 11
                        || length == 14)) {
                    macInput.setText(macInput.getText().toString()
                            .substring(0, macInput.getText().toString().length() - 1));
                    macInput.setSelection(macInput.getText().length());
                }
                // Runs after every edit, including the ones made by setText above, so the next
                // comparison starts from the real length.
                previousLength = macInput.getText().toString().length();
            }
        });
        cancelButton = findViewById(R.id.btn_cancel);
        okButton.setText(wordModels.getOk());
        cancelButton.setText(wordModels.getCancel());
        okButton.setOnClickListener((view) -> {
            if (!macInput.getText().toString().trim().isEmpty()) {
                dismiss();
                // The dialog is dismissed before the callback, and the value passed has no colons.
                clickListener.onOkClick(Utils.getSamsungMac(macInput.getText().toString().trim().replaceAll(":", "")));
            } else {
                Toast.makeText(context, "Please put the mac address!", Toast.LENGTH_SHORT).show();
            }
        });

        cancelButton.setOnClickListener((view) -> {
            // Here the callback runs before dismiss, the reverse of the OK order.
            clickListener.onCancelClick();
            dismiss();
        });

    }

    /**
     * Callbacks from the two buttons; onOkClick receives the value from Utils.getSamsungMac.
     */
    public interface OnButtonClickListener {
        void onOkClick(String mac);

        void onCancelClick();
    }

}

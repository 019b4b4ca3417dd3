/*
 * Shows a full-width, untitled dialog with a fixed description text and two buttons, labelled from
 * the WordModels loaded by GetSharedInfo. Each button first dismisses the dialog and then reports
 * the choice to the listener passed to the constructor.
 */
package com.pellatro.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pellatro.android.R;
import com.pellatro.android.helper.GetSharedInfo;
import com.pellatro.android.models.WordModels;

public class SuccessDlg extends Dialog {
    public WordModels wordModels = new WordModels();
    /**
     * Kept from the constructor and called once per button press.
     */
    public OkButtonClickListener clickListener;
    public Button okButton, cancelButton;

    public SuccessDlg(@NonNull Context context, String msg, OkButtonClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_success);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the current window attributes so that only the width changes to full screen
        // width.
        lp.copyFrom(getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        wordModels = GetSharedInfo.getWordModel(context);
        okButton = findViewById(R.id.btn_ok);
        cancelButton = findViewById(R.id.btn_cancel);
        TextView descriptionText = findViewById(R.id.txt_description);

        descriptionText.setText(wordModels.getStr_playlist_uploaded_successfully());
        okButton.setText(wordModels.getStr_restart());
        cancelButton.setText(wordModels.getNo());

        // Both buttons dismiss before calling back, so the listener runs with the dialog already
        // closing.
        okButton.setOnClickListener((view) -> {
            dismiss();
            clickListener.onOkClick();
        });

        cancelButton.setOnClickListener((view) -> {
            dismiss();
            clickListener.onCancelClick();
        });
    }

    /**
     * onOkClick is reached from the button labelled with the restart text, and onCancelClick from
     * the "no" button.
     */
    public interface OkButtonClickListener {
        void onOkClick();
        void onCancelClick();
    }

}

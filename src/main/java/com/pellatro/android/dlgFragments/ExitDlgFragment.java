/*
 * A full-screen yes/no dialog whose title and message come from newInstance and whose button
 * labels come from the shared word list. Its two buttons and the BACK key are wired to helper
 * listeners that call back into the static entry points, which either report to the listener set
 * through setOkButtonClickListener or only close the dialog.
 */
package com.pellatro.android.dlgFragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pellatro.android.R;
import com.pellatro.android.helper.GetSharedInfo;
import com.pellatro.android.models.WordModels;

/**
 * Yes/no question with a title and an optional message: exit the app, resume playback, delete a
 * playlist. OK only tells the listener (callers that stay dismiss it themselves); Cancel closes
 * the dialog, then tells the listener; BACK only closes it.
 */
public class ExitDlgFragment extends DialogFragment {

    public String title;
    public String message;
    /**
     * Must be set before either button is clicked, since both call it.
     */
    public OkButtonClickListener okButtonClickListener;

    public interface OkButtonClickListener {
        void onOkClick();

        void onCancelClick();
    }

    public ExitDlgFragment() {
    }

    public static ExitDlgFragment newInstance(String title, String message) {
        ExitDlgFragment fragment = new ExitDlgFragment();
        fragment.title = title;
        fragment.message = message;
        return fragment;
    }

    public void setOkButtonClickListener(OkButtonClickListener listener) {
        this.okButtonClickListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the full-screen style applies before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_exit, container, false);
        WordModels words = GetSharedInfo.getWordModel(getContext());
        ((TextView) view.findViewById(R.id.txt_title)).setText(title);
        TextView messageText = view.findViewById(R.id.txt_message);
        messageText.setText(message);
        // A null or empty message hides its view with GONE, so it takes no space in the layout.
        messageText.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        Button okButton = view.findViewById(R.id.btn_ok);
        Button cancelButton = view.findViewById(R.id.btn_cancel);
        okButton.setText(words.getOk());
        cancelButton.setText(words.getCancel());
        // Case 0 serves OK and case 1 Cancel.
        okButton.setOnClickListener(new ExitClickListener(this, 0));
        cancelButton.setOnClickListener(new ExitClickListener(this, 1));
        // OK starts with focus, so a D-pad or remote can confirm at once.
        okButton.requestFocus();
        getDialog().setOnKeyListener(new DialogKeyListener(this));
        return view;
    }

    public static void onPrimaryClick(ExitDlgFragment fragment, View view) {
        // No dismiss here, so the dialog stays showing unless the listener closes it.
        fragment.okButtonClickListener.onOkClick();
    }

    public static void onSecondaryClick(ExitDlgFragment fragment, View view) {
        // Closed before onCancelClick runs.
        fragment.dismiss();
        fragment.okButtonClickListener.onCancelClick();
    }

    public static boolean onDialogKey(ExitDlgFragment fragment, DialogInterface dialog, int keyCode, KeyEvent event) {
        // BACK closes the dialog without calling either listener method; only its press is
        // handled.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            fragment.dismiss();
            return true;
        }
        return false;
    }
}

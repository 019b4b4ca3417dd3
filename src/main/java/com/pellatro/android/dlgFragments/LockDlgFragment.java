/*
 * Shows a full-screen PIN entry dialog and checks what the user types against the PIN given to
 * newInstance. The Pinview listener compares the entered value case-insensitively. A match calls
 * OnPinCorrect and closes the dialog, and a mismatch clears the field and calls OnPinIncorrect.
 */
package com.pellatro.android.dlgFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.goodiebag.pinview.Pinview;
import com.pellatro.android.R;

public class LockDlgFragment extends DialogFragment {

    public Pinview pinView;
    public String correctPin;
    public LockDlgFragment.OnPinEventListener pinEventListener;

    public interface OnPinEventListener {
        void OnPinCorrect();

        void OnPinIncorrect();
    }

    public LockDlgFragment() {

    }


    /**
     * Stores the expected PIN directly on the instance. It must be non-null, because the listener
     * calls equalsIgnoreCase on it.
     */
    public static LockDlgFragment newInstance(String correctPin) {
        LockDlgFragment fragment = new LockDlgFragment();
        fragment.correctPin = correctPin;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lock, container, false);
        pinView = view.findViewById(R.id.pin_view);
        pinView.setPinViewEventListener((pinview, fromUser) -> {
            // Only events flagged as user input are checked; programmatic value changes are
            // ignored here.
            if (fromUser){
                if (correctPin.equalsIgnoreCase(pinview.getValue())){
                    pinEventListener.OnPinCorrect();
                    dismiss();
                } else {
                    // Clears the entry before notifying, so the listener sees an empty field that
                    // is ready for a retry.
                    pinview.setValue("");
                    pinEventListener.OnPinIncorrect();
                }
            }
        });
        pinView.setCursorColor(getResources().getColor(R.color.colorAccent));
        return view;
    }

    public void setOnPinEventListener(OnPinEventListener pinEventListener) {
        this.pinEventListener = pinEventListener;
    }
}

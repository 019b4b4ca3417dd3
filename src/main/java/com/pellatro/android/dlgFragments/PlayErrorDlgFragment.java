package com.pellatro.android.dlgFragments;

import android.os.Bundle;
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
 * Shown when playback keeps failing. OK (leave the player) tells the listener; the second button,
 * shown only for episodes (isMovie false), closes the dialog and tells the listener, which plays
 * the next episode. BACK just closes it.
 */
public class PlayErrorDlgFragment extends DialogFragment {

    public String title;
    public String description;
    public boolean isMovie;
    public OkButtonClickListener okButtonClickListener;

    public interface OkButtonClickListener {
        void onOkClick();

        void onCancelClick();
    }

    public PlayErrorDlgFragment() {
    }

    public static PlayErrorDlgFragment newInstance(String title, String description, boolean isMovie) {
        PlayErrorDlgFragment fragment = new PlayErrorDlgFragment();
        fragment.title = title;
        fragment.description = description;
        fragment.isMovie = isMovie;
        return fragment;
    }

    public void setOkButtonClickListener(OkButtonClickListener listener) {
        this.okButtonClickListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_exit, container, false);
        WordModels words = GetSharedInfo.getWordModel(getContext());
        ((TextView) view.findViewById(R.id.txt_title)).setText(title);
        ((TextView) view.findViewById(R.id.txt_message)).setText(description);
        Button okButton = view.findViewById(R.id.btn_ok);
        Button cancelButton = view.findViewById(R.id.btn_cancel);
        okButton.setText(words.getOk());
        cancelButton.setText(words.getCancel());
        cancelButton.setVisibility(isMovie ? View.GONE : View.VISIBLE);
        okButton.setOnClickListener(new PlayErrorClickListener(this, 0));
        cancelButton.setOnClickListener(new PlayErrorClickListener(this, 1));
        okButton.requestFocus();
        return view;
    }

    public static void onPrimaryClick(PlayErrorDlgFragment fragment, View view) {
        fragment.dismiss();
        fragment.okButtonClickListener.onOkClick();
    }

    public static void onSecondaryClick(PlayErrorDlgFragment fragment, View view) {
        fragment.dismiss();
        fragment.okButtonClickListener.onCancelClick();
    }
}

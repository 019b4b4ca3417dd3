package com.pellatro.android.dlgFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellatro.android.R;

/**
 * Shown when playback keeps failing: the exit dialog's look with the error as its message. OK
 * (leave the player) closes it and tells the listener; the second button, shown only for episodes
 * (isMovie false), closes it and tells the listener, which plays the next episode. BACK just
 * closes it.
 */
public class PlayErrorDlgFragment extends ExitDlgFragment {

    public boolean isMovie;

    public interface OkButtonClickListener extends ExitDlgFragment.OkButtonClickListener {
    }

    public PlayErrorDlgFragment() {
    }

    public static PlayErrorDlgFragment newInstance(String title, String description, boolean isMovie) {
        PlayErrorDlgFragment fragment = new PlayErrorDlgFragment();
        fragment.title = title;
        fragment.message = description;
        fragment.isMovie = isMovie;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setVisibility(isMovie ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.btn_ok).setOnClickListener(new PlayErrorClickListener(this, 0));
        cancelButton.setOnClickListener(new PlayErrorClickListener(this, 1));
        return view;
    }

    public static void onPrimaryClick(PlayErrorDlgFragment fragment, View view) {
        fragment.dismiss();
        fragment.okButtonClickListener.onOkClick();
    }
}

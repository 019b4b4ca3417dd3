/*
 * Shows a full-screen "no connection" dialog whose texts come from the word model looked up for
 * the context given to newInstance. onCreateView loads that model before initView fills the two
 * labels and the retry button. Pressing retry closes the dialog and then calls the registered
 * OnRetryClickListener, while the hardware BACK key only closes it. The static helpers forward to
 * the private handlers for callers outside the class.
 */
package com.pellatro.android.dlgFragments;

import android.content.Context;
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

public class NoConnectionDlgFragment extends DialogFragment {

    public Context context;
    public OnRetryClickListener retryListener;

    public TextView noConnectionText;
    public TextView checkNetworkText;
    public Button retryButton;

    /**
     * Placeholder until onCreateView replaces it with the shared word model.
     */
    public WordModels wordModels = new WordModels();

    public NoConnectionDlgFragment() {

    }

    private void initView(View view){
        noConnectionText = view.findViewById(R.id.txt_no_connection);
        checkNetworkText = view.findViewById(R.id.txt_check_network);

        noConnectionText.setText(wordModels.getNo_connection());
        checkNetworkText.setText(wordModels.getCheck_internet());

        retryButton = view.findViewById(R.id.btn_retry);

        retryButton.setText(wordModels.getRetry());
        retryButton.setOnClickListener(v -> onRetryButtonClick(v));
    }


    public static NoConnectionDlgFragment newInstance(Context context) {
        NoConnectionDlgFragment fragment = new NoConnectionDlgFragment();
        // Kept on the instance and used in onCreateView to look up the word model.
        fragment.context = context;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_connection, container, false);
        // Must run before initView, which reads the message and retry strings from this model.
        wordModels = GetSharedInfo.getWordModel(context);
        initView(view);
        // Set up a dialog key listener
        getDialog().setOnKeyListener((dialog, keyCode, keyEvent) -> onBackKey(dialog, keyCode, keyEvent));
        return view;
    }

    public interface OnRetryClickListener {
        void onRetryClick();
    }

    public void setOnRetryClickListener(OnRetryClickListener retryListener) {
        this.retryListener = retryListener;
    }

    private void onRetryButtonClick(View v) {
        // Dismisses first, then notifies. The listener must have been set, since it is called
        // without a check.
        dismiss();
        retryListener.onRetryClick();
    }

    private boolean onBackKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        // Only the key-down of BACK is handled, so the matching key-up falls through and returns
        // false.
        if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            // close the dialog on BACK
            dismiss();
            return true;
        }
        // Allow other buttons to work
        return false;
    }

    /**
     * These static forwarders let code outside the class reach the private handlers through an
     * explicit instance.
     */
    public static void onRetryButtonClick(NoConnectionDlgFragment fragment, View v) {
        fragment.onRetryButtonClick(v);
    }

    public static boolean onBackKey(NoConnectionDlgFragment fragment, DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        return fragment.onBackKey(dialog, keyCode, keyEvent);
    }
}

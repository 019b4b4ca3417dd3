/*
 * Checks the typed current PIN against the saved one, then the new PIN's length, then its repeat,
 * stopping at the first failure with an error on that field. Only when all three pass does it save
 * the PIN, start the server update and dismiss straight away, so any toast from the reply shows
 * after the dialog is gone. The buttons and the dialog's key events reach the fragment through
 * listener objects built with it and a button index, and the static handlers take the fragment as
 * an argument.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pellatro.android.R;
import com.pellatro.android.apps.Constants;
import com.pellatro.android.helper.GetSharedInfo;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.WordModels;
import com.pellatro.android.remote.GetDataRequest;
import com.pellatro.android.utils.Security;

import org.json.JSONObject;

/**
 * Changes the parental PIN: the current PIN, then the new one twice. OK saves the new PIN (the one
 * LockDlgFragment checks), sends it to the app server (Constants.update_pin) and closes; the
 * server's reply is only shown as a toast. Cancel and BACK close without a change.
 */
public class ParentControlDlgFragment extends DialogFragment {

    /**
     * Bound in onCreateView; changePin reads all three, so it only works once the view exists.
     */
    public EditText oldPinText, newPinText, confirmPinText;
    public SharedPreferenceHelper prefHelper;
    /**
     * Overwritten in onCreateView with the saved language's words, which give the title, the
     * button labels and the no-connection toast text.
     */
    public WordModels wordModels = new WordModels();

    public ParentControlDlgFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, which is why it is here and not in
        // onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_parent_control, container, false);
        prefHelper = new SharedPreferenceHelper(getContext());
        wordModels = GetSharedInfo.getWordModel(getContext());
        ((TextView) view.findViewById(R.id.txt_title)).setText(wordModels.getParent_control());
        oldPinText = view.findViewById(R.id.et_old_pin);
        newPinText = view.findViewById(R.id.et_new_pin);
        confirmPinText = view.findViewById(R.id.et_confirm_pin);
        Button okButton = view.findViewById(R.id.btn_ok);
        Button cancelButton = view.findViewById(R.id.btn_cancel);
        okButton.setText(wordModels.getOk());
        cancelButton.setText(wordModels.getCancel());
        okButton.setOnClickListener(new ParentControlClickListener(this, 0));
        cancelButton.setOnClickListener(new ParentControlClickListener(this, 1));
        // BACK goes through this key listener and not a button, so it closes the dialog with no
        // PIN change.
        getDialog().setOnKeyListener(new DialogKeyListener(this));
        return view;
    }

    /**
     * The checks run in a fixed order (old PIN, then length, then match), and each failure returns
     * before anything is saved or sent.
     */
    private void changePin() {
        String newPin = newPinText.getText().toString().trim();
        // Both sides are compared after trim(). The saved value defaults to "", so before any PIN
        // is saved an empty old-PIN field passes this check.
        if (!oldPinText.getText().toString().trim().equals(prefHelper.getSharedPreferenceParentPassword())) {
            oldPinText.setError("Wrong PIN!");
            return;
        }
        // Four digits, as the PIN prompt (LockDlgFragment's Pinview) takes four.
        if (newPin.length() != 4) {
            // The length is taken after trim(), so " 1234 " passes as "1234" and is saved that
            // way.
            newPinText.setError("please put 4 digits!");
            return;
        }
        if (!newPin.equals(confirmPinText.getText().toString().trim())) {
            confirmPinText.setError("PINs do not match!");
            return;
        }
        // Saved before the request is sent, so the local PIN changes even when the server never
        // answers.
        prefHelper.setSharedPreferenceParentPassword(newPin);

        // The dialog is gone when the reply comes, so the toast uses the application context.
        Context appContext = requireContext().getApplicationContext();
        // Read into a local before dismiss, so the reply callback holds only the application
        // context and this string, not the fragment.
        String noConnection = wordModels.getNo_connection();
        GetDataRequest request = new GetDataRequest(appContext, 1000);
        request.getResponse(Security.getJsonData(Security.getPinData(prefHelper.getSharedPreferenceMacAddress(), newPin)), Constants.update_pin);
        request.setOnGetResponseListener((response, requestCode) -> {
            String text = noConnection;
            if (response != null) {
                try {
                    // The reply's "data" field is decoded by Security, parsed as JSON, and its
                    // "msg" becomes the toast text. Any failure along the way leaves the
                    // no-connection text.
                    text = new JSONObject(Security.getDecodedString(response.getString("data"))).getString("msg");
                } catch (Exception e) {
                    // A reply without a readable message counts as no connection too.
                }
            }
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
        });
        // Runs right after the request starts, without waiting for the reply.
        dismiss();
    }

    public static void onPrimaryClick(ParentControlDlgFragment fragment, View view) {
        fragment.changePin();
    }

    public static void onSecondaryClick(ParentControlDlgFragment fragment, View view) {
        fragment.dismiss();
    }

    public static boolean onDialogKey(ParentControlDlgFragment fragment, DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is acted on, so one BACK press dismisses once. Returning true consumes
        // the key.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            fragment.dismiss();
            return true;
        }
        // Any other key, or BACK's ACTION_UP, is left for the dialog's default handling.
        return false;
    }
}

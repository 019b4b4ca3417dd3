// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (not the real
// library): the one result this stand-in gives, that the YouTube service is missing.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING;

    // Nothing the user can do here brings the service, so the caller shows its own message.
    public boolean isUserRecoverableError() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(name()).create();
    }
}

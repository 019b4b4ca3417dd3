/*
 * Adapts NetworkTask callbacks to static handlers on BaseActivity: each instance carries an
 * activity and a case number, and each callback picks a handler by that number. One instance can
 * be registered as the completion, exception and network-unavailable listener at once, so all
 * three switches read the same case number. A value that matches no case in a given switch goes to
 * that switch's default handler.
 */
package com.pellatro.android.apps;

import android.accounts.NetworkErrorException;

import com.pellatro.android.net.NetworkTask;

import java.util.List;

public final class ActivityNetworkListener implements NetworkTask.OnCompleteListener, NetworkTask.OnExceptionListener, NetworkTask.OnNetworkUnavailableListener {
    public final int caseIndex;
    public final BaseActivity activity;

    public ActivityNetworkListener(BaseActivity activity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = activity;
    }

    @Override
    public void onNetworkException(NetworkErrorException networkErrorException) {
        // Only case 2 reaches onFirstNetworkException; every other value, including 0, goes to
        // onSecondNetworkException.
        switch (this.caseIndex) {
            case 2:
                BaseActivity.onFirstNetworkException(this.activity, networkErrorException);
                return;
            default:
                BaseActivity.onSecondNetworkException(this.activity, networkErrorException);
                return;
        }
    }

    @Override
    public void onComplete(Object result) {
        // The result is cast to a raw List without a check, so a non-List result throws
        // ClassCastException before any handler runs. Case 0 picks the first list handler and any
        // other value picks the second.
        switch (this.caseIndex) {
            case 0:
                BaseActivity.onFirstListComplete(this.activity, (List) result);
                return;
            default:
                BaseActivity.onSecondListComplete(this.activity, (List) result);
                return;
        }
    }

    @Override
    public void onException(Exception exception) {
        // Cases 1, 4, 6, 7 and 8 each have their own handler; any other value, such as 0, 2, 3 or
        // 5, reaches onSixthException.
        switch (this.caseIndex) {
            case 1:
                BaseActivity.onFirstException(this.activity, exception);
                return;
            case 4:
                BaseActivity.onSecondException(this.activity, exception);
                return;
            case 6:
                BaseActivity.onThirdException(this.activity, exception);
                return;
            case 7:
                BaseActivity.onFourthException(this.activity, exception);
                return;
            case 8:
                BaseActivity.onFifthException(this.activity, exception);
                return;
            default:
                BaseActivity.onSixthException(this.activity, exception);
                return;
        }
    }
}

/*
 * Completion listener that forwards its stored RealmResults and the task result, cast to List, to
 * BaseActivity. Case 0 calls onFirstResultsComplete and any other case number calls
 * onSecondResultsComplete. A result that is not a List throws ClassCastException at the cast,
 * before either handler runs.
 */
package com.pellatro.android.apps;

import com.pellatro.android.net.NetworkTask;

import io.realm.RealmResults;

import java.util.List;

public final class RealmResultsCompleteListener implements NetworkTask.OnCompleteListener {
    public final int caseIndex;
    public final BaseActivity activity;
    public final RealmResults results;

    public RealmResultsCompleteListener(BaseActivity activity, RealmResults results, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = activity;
        this.results = results;
    }

    @Override
    public final void onComplete(Object result) {
        switch (this.caseIndex) {
            case 0:
                BaseActivity.onFirstResultsComplete(this.activity, this.results, (List) result);
                return;
            default:
                BaseActivity.onSecondResultsComplete(this.activity, this.results, (List) result);
                return;
        }
    }
}

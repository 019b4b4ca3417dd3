/*
 * Completion listener that passes a stored RealmResults, a stored item list and the task's result,
 * cast to List, to one of two BaseActivity handlers. Case 0 selects onFirstResultsListComplete and
 * any other case number selects the second handler. The cast is unchecked, so a non-List result
 * throws ClassCastException.
 */
package com.pellatro.android.apps;

import com.pellatro.android.net.NetworkTask;

import io.realm.RealmResults;

import java.util.List;

public final class ListCompleteListener implements NetworkTask.OnCompleteListener {
    public final int caseIndex;
    public final BaseActivity activity;
    public final RealmResults results;
    public final List items;

    public ListCompleteListener(BaseActivity activity, RealmResults results, List list, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = activity;
        this.results = results;
        this.items = list;
    }

    @Override
    public final void onComplete(Object result) {
        switch (this.caseIndex) {
            case 0:
                BaseActivity.onFirstResultsListComplete(this.activity, this.results, this.items, (List) result);
                return;
            default:
                BaseActivity.onSecondResultsListComplete(this.activity, this.results, this.items, (List) result);
                return;
        }
    }
}

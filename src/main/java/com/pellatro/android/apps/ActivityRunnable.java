/*
 * Runs one BaseActivity step, chosen by the case number given at construction, on whatever thread
 * executes it. Cases 0 to 2 request categories, 3 to 5 request streams and series, and 6 loads the
 * guide or finishes.
 */
package com.pellatro.android.apps;

public final class ActivityRunnable implements Runnable {
    public final int caseIndex;
    public final BaseActivity activity;

    public ActivityRunnable(BaseActivity activity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // There is no range check: any value outside 0 to 6, such as 7 or -1, falls to the default
        // and reports a failed load.
        switch (this.caseIndex) {
            case 0:
                BaseActivity.requestLiveCategories(this.activity);
                return;
            case 1:
                BaseActivity.requestVodCategories(this.activity);
                return;
            case 2:
                BaseActivity.requestSeriesCategories(this.activity);
                return;
            case 3:
                BaseActivity.requestLiveStreams(this.activity);
                return;
            case 4:
                BaseActivity.requestVodStreams(this.activity);
                return;
            case 5:
                BaseActivity.requestSeries(this.activity);
                return;
            case 6:
                BaseActivity.loadGuideOrFinish(this.activity);
                return;
            default:
                BaseActivity.reportLoadFailed(this.activity);
                return;
        }
    }
}

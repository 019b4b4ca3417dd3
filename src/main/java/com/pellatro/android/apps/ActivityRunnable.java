package com.pellatro.android.apps;

public final class ActivityRunnable implements Runnable {
    public final int caseIndex;
    public final BaseActivity activity;

    public ActivityRunnable(BaseActivity activity, int caseIndex) {
        this.caseIndex = caseIndex;
        switch (caseIndex) {
            default:
                this.activity = activity;
                return;
        }
    }

    @Override
    public final void run() {
        switch (this.caseIndex) {
            case 0:
                BaseActivity.runFirstTask(this.activity);
                return;
            case 1:
                BaseActivity.runSecondTask(this.activity);
                return;
            case 2:
                BaseActivity.runThirdTask(this.activity);
                return;
            case 3:
                BaseActivity.runFourthTask(this.activity);
                return;
            case 4:
                BaseActivity.runFifthTask(this.activity);
                return;
            case 5:
                BaseActivity.runSixthTask(this.activity);
                return;
            case 6:
                BaseActivity.runSeventhTask(this.activity);
                return;
            default:
                BaseActivity.runEighthTask(this.activity);
                return;
        }
    }
}

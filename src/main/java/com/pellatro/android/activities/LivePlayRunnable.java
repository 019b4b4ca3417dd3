/*
 * Runnable that calls back into a LivePlayActivity: kind 0 runs invokeEpgTick and any other kind
 * runs invokeListTimerTick, so one instance repeats the same callback each time it runs.
 */
package com.pellatro.android.activities;

public final class LivePlayRunnable implements Runnable
{
    public final int kind;
    public final LivePlayActivity activity;

    public LivePlayRunnable(LivePlayActivity owner, int kind)
    {
        this.kind = kind;
        activity = owner;
    }

    @Override
    public final void run()
    {
        switch (kind) {
          case 0: LivePlayActivity.invokeEpgTick(activity);
                  break;
          default: LivePlayActivity.invokeListTimerTick(activity);
                   break;
        }
    }
}

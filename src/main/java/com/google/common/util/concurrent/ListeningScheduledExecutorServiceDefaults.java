/*
 * Forwards each delayed or periodic scheduling call unchanged to the given service and returns its
 * future as a plain ScheduledFuture.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ListeningScheduledExecutorServiceDefaults
{
    public static ScheduledFuture schedule(ListeningScheduledExecutorService service, Runnable command, long delay, TimeUnit unit)
    {
        return service.schedule(command, delay, unit);
    }

    public static ScheduledFuture schedule(ListeningScheduledExecutorService service, Callable callable, long delay, TimeUnit unit)
    {
        return service.schedule(callable, delay, unit);
    }

    /**
     * Fixed rate times runs from the first start: with initialDelay 1 and period 5, runs start at
     * 1, 6, 11 units.
     */
    public static ScheduledFuture scheduleAtFixedRate(ListeningScheduledExecutorService service, Runnable command, long initialDelay, long period, TimeUnit unit)
    {
        return service.scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    /**
     * Fixed delay starts each wait when the previous run ends, so a long run pushes every later
     * run back.
     */
    public static ScheduledFuture scheduleWithFixedDelay(ListeningScheduledExecutorService service, Runnable command, long initialDelay, long delay, TimeUnit unit)
    {
        return service.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }
}

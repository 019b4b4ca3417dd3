package com.google.common.util.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

// com.google.common.util.concurrent.b_2
public final class b_2
{
    /**
     * Each forwarder returns whatever the service returns, typed as a plain ScheduledFuture.
     */
    public static ScheduledFuture a(ListeningScheduledExecutorService service, Runnable command, long delay, TimeUnit unit)
    {
        return service.schedule(command, delay, unit);
    }

    public static ScheduledFuture b(ListeningScheduledExecutorService service, Callable callable, long delay, TimeUnit unit)
    {
        return service.schedule(callable, delay, unit);
    }

    public static ScheduledFuture c(ListeningScheduledExecutorService service, Runnable command, long initialDelay, long period, TimeUnit unit)
    {
        // Runs start a fixed period apart. With initialDelay 0 and period 10, they start at 0, 10,
        // 20.
        return service.scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    public static ScheduledFuture d(ListeningScheduledExecutorService service, Runnable command, long initialDelay, long delay, TimeUnit unit)
    {
        // The delay counts from the end of one run to the start of the next.
        return service.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }
}

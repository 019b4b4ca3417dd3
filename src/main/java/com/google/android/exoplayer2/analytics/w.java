package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.util.ListenerSet;

// com.google.android.exoplayer2.analytics.w
public final class w implements ListenerSet.Event
{
    // Selects which collector callback invoke() forwards to.
    public final int a;
    public final AnalyticsListener.EventTime b;
    public final Exception c;

    /**
     * Every type stores the same two values; the type only decides which collector method invoke()
     * calls.
     */
    public w(AnalyticsListener.EventTime eventTime, Exception exception, int type)
    {
        this.a = type;

        switch (type)
        {
            case 1:
                this.b = eventTime;
                this.c = exception;
                break;
            case 2:
                this.b = eventTime;
                this.c = exception;
                break;
            default:
                this.b = eventTime;
                this.c = exception;
                break;
        }
    }

    @Override
    public void invoke(Object listener)
    {
        // Type 0 forwards to b, 1 to p0, 2 to Q, and any other value to v. The listener must be an
        // AnalyticsListener, or the cast throws ClassCastException.
        switch (a)
        {
            case 0:
                DefaultAnalyticsCollector.b(this.b, this.c, (AnalyticsListener)listener);
                break;

            case 1:
                DefaultAnalyticsCollector.p0(this.b, this.c, (AnalyticsListener)listener);
                break;

            case 2:
                DefaultAnalyticsCollector.Q(this.b, this.c, (AnalyticsListener)listener);
                break;

            default:
                DefaultAnalyticsCollector.v(this.b, this.c, (AnalyticsListener)listener);
                break;
        }
    }
}

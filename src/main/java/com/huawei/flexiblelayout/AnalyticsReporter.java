/*
 * Forwards analytics events to an AnalyticsDelegate and switches itself off when the delegate's
 * classes can't be loaded. A NoClassDefFoundError during construction leaves the delegate null.
 * The same error during a report clears it. After that, and for null events, reports are dropped
 * without any error.
 */
package com.huawei.flexiblelayout;

import android.content.Context;

import com.huawei.flexiblelayout.services.analytics.AnalyticsService;
import com.huawei.flexiblelayout.services.analytics.Event;

public class AnalyticsReporter implements AnalyticsService {
    private AnalyticsDelegate delegate;

    public AnalyticsReporter(Context context) {
        try {
            this.delegate = new AnalyticsDelegate(context);
        } catch (NoClassDefFoundError e) {
            this.delegate = null;
        }
    }

    @Override
    public void report(Event event) {
        // Read into a local so that a concurrent clear can't null the field between the check and
        // the call.
        AnalyticsDelegate current = this.delegate;
        if (current != null && event != null) {
            try {
                current.report(event);
            } catch (NoClassDefFoundError e) {
                this.delegate = null;
            }
        }
    }
}

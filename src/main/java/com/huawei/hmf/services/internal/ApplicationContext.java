/*
 * Holds one process-wide Context for modules: setContext keeps the application context of the one
 * given (null clears it), and getContext falls back to ApplicationWrapper's context while none is
 * set.
 */
package com.huawei.hmf.services.internal;

import android.content.Context;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

/** The application context the module framework hands to modules; ApplicationWrapper's unless set. */
public final class ApplicationContext {
    private static Context context;

    private ApplicationContext() {
    }

    public static synchronized void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static synchronized Context getContext() {
        if (context == null && ApplicationWrapper.getInstance() != null) {
            return ApplicationWrapper.getInstance().getContext();
        }
        return context;
    }
}

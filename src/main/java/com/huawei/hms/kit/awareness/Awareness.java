/*
 * Static entry point that hands out capture, barrier and donate clients, each built by
 * ClientFactory from either an Activity or a Context. The class cannot be instantiated.
 */
package com.huawei.hms.kit.awareness;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hms.kit.awareness.internal.ClientFactory;

public final class Awareness {
    /**
     * Private, so the class serves only through its static methods.
     */
    private Awareness() {
    }

    public static CaptureClient getCaptureClient(@NonNull Activity activity) {
        return ClientFactory.getCaptureClient(activity);
    }

    public static BarrierClient getBarrierClient(@NonNull Activity activity) {
        return ClientFactory.getBarrierClient(activity);
    }

    public static DonateClient getDonateClient(@NonNull Activity activity) {
        return ClientFactory.getDonateClient(activity);
    }

    /**
     * The Context overloads mirror the Activity ones; passing an Activity-typed argument selects
     * the Activity overload at compile time.
     */
    public static CaptureClient getCaptureClient(@NonNull Context context) {
        return ClientFactory.getCaptureClient(context);
    }

    public static BarrierClient getBarrierClient(@NonNull Context context) {
        return ClientFactory.getBarrierClient(context);
    }

    public static DonateClient getDonateClient(@NonNull Context context) {
        return ClientFactory.getDonateClient(context);
    }
}

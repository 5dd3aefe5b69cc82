// Stand-in for the HMS Awareness kit's client factory: one client of each kind per process.
package com.huawei.hms.kit.awareness.internal;

import android.content.Context;

import com.huawei.hms.kit.awareness.BarrierClient;
import com.huawei.hms.kit.awareness.CaptureClient;
import com.huawei.hms.kit.awareness.DonateClient;

public final class ClientFactory {
    private static final CaptureClient CAPTURE_CLIENT = new CaptureClient();

    private static final BarrierClient BARRIER_CLIENT = new BarrierClient();

    private static final DonateClient DONATE_CLIENT = new DonateClient();

    private ClientFactory() {
    }

    public static CaptureClient getCaptureClient(Context context) {
        return CAPTURE_CLIENT;
    }

    public static BarrierClient getBarrierClient(Context context) {
        return BARRIER_CLIENT;
    }

    public static DonateClient getDonateClient(Context context) {
        return DONATE_CLIENT;
    }
}

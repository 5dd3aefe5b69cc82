/*
 * Adapts the platform display-info event to a DisplayInfoListener. Each change is passed to
 * onDisplayInfo and then to onDisplayInfoDone, which receives this callback so the receiver can
 * unregister it.
 */
package com.huawei.fastapp.api.module.telecom;

import android.os.Build;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.S)
public class TelephonyDisplayCallback extends TelephonyCallback
        implements TelephonyCallback.DisplayInfoListener {
    public static final String TAG = TelephonyDisplayCallback.class.getSimpleName();

    /**
     * May be null, in which case display-info changes are ignored.
     */
    public DisplayInfoListener listener;

    public interface DisplayInfoListener {
        void onDisplayInfo(TelephonyDisplayInfo telephonyDisplayInfo);

        void onDisplayInfoDone(TelephonyDisplayCallback telephonyDisplayCallback);
    }

    public TelephonyDisplayCallback(DisplayInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDisplayInfoChanged(@NonNull TelephonyDisplayInfo telephonyDisplayInfo) {
        if (this.listener == null) {
            return;
        }
        this.listener.onDisplayInfo(telephonyDisplayInfo);
        // Done is signalled after every delivery, right after onDisplayInfo returns; the helper's
        // listener unregisters at this point, so it sees at most one update per registration.
        this.listener.onDisplayInfoDone(TelephonyDisplayCallback.this);
    }
}

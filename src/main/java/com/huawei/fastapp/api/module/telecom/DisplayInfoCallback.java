/*
 * Relays each telephony display-info change to an observer and then passes itself to
 * onCallbackReleased, so the observer can unregister it after the first update; usable only from
 * Android S.
 */
package com.huawei.fastapp.api.module.telecom;

import android.os.Build;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.Objects;

@RequiresApi(api = Build.VERSION_CODES.S)
public class DisplayInfoCallback extends TelephonyCallback implements
    TelephonyCallback.DisplayInfoListener {
    public static final String TAG = DisplayInfoCallback.class.getSimpleName();

    public DisplayInfoObserver listener;

    /**
     * Construct a new TelephonyCallback.
     */
    public DisplayInfoCallback(DisplayInfoObserver listener) {
        this.listener = listener;
    }

    @Override
    public void onDisplayInfoChanged(@NonNull TelephonyDisplayInfo telephonyDisplayInfo) {
        // With no observer the update is dropped and no release is requested, so the callback
        // stays registered.
        if (Objects.isNull(listener)) {
            return;
        }
        listener.onDisplayInfo(telephonyDisplayInfo);
        listener.onCallbackReleased(this);
    }

    public interface DisplayInfoObserver {
        void onDisplayInfo(TelephonyDisplayInfo displayInfo);
        void onCallbackReleased(DisplayInfoCallback displayInfoCallback);

    }
}

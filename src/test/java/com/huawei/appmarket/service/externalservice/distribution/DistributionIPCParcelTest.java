/*
 * Checks that a distribution request survives a Parcel round trip and comes back as its own class,
 * still carrying its method name.
 */
package com.huawei.appmarket.service.externalservice.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.appmarket.service.externalservice.distribution.protocol.request.ProtocolRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The distribution service's IPC requests cross the process boundary through the core service's
 * AutoParcelable: each CREATOR rebuilds its own class.
 */
@RunWith(RobolectricTestRunner.class)
public class DistributionIPCParcelTest {
    /**
     * Writes the request, rewinds the parcel to position 0 so the creator reads from the first
     * byte, and recycles the parcel in finally even when reading throws.
     */
    private static <T> T roundTrip(Parcelable request, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            request.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void protocolRequestIsRebuiltAsItself() {
        // The copy is held as Object so the instanceof check below tests what CREATOR really
        // built.
        Object copy = roundTrip(new ProtocolRequest(), ProtocolRequest.CREATOR);

        assertTrue(copy instanceof ProtocolRequest);
        assertEquals("method.protocolStatus", ((ProtocolRequest) copy).getMethod());
    }
}

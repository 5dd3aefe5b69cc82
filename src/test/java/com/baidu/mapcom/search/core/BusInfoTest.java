/*
 * Checks that a bus leg written to a Parcel and read back through its CREATOR keeps its stop count
 * and real-time flag, and keeps a null arrival status when none was set.
 */
package com.baidu.mapcom.search.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A bus leg of a transit plan, passed through a parcel as an intent extra would pass it. */
@RunWith(RobolectricTestRunner.class)
public class BusInfoTest {

    @Test
    public void aBusWithoutArrivalStatusComesBackFromAParcelWithoutOne() {
        BusInfo bus = new BusInfo();
        bus.setStopNum(5);
        bus.setIsRtBus(1);

        Parcel parcel = Parcel.obtain();
        try {
            bus.writeToParcel(parcel, 0);
            // Rewinds the parcel so createFromParcel reads from the first written value rather
            // than past the end of the data.
            parcel.setDataPosition(0);
            BusInfo read = BusInfo.CREATOR.createFromParcel(parcel);
            assertEquals(5, read.getStopNum());
            assertEquals(1, read.getIsRtBus());
            assertNull(read.getIsRtBusArrive());
        } finally {
            parcel.recycle();
        }
    }
}

package com.huawei.quickapp.framework.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The framework's start parameters as QABridgeManager builds them (new QAParams(), no options set) go through a
 * Parcel and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class QAParamsTest {
    @Test
    public void paramsWithoutOptionsParcelAndReadBack() {
        QAParams params = new QAParams();
        params.setPlatform("android");
        Parcel parcel = Parcel.obtain();
        try {
            params.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            QAParams read = QAParams.CREATOR.createFromParcel(parcel);
            assertEquals("android", read.getPlatform());
            assertTrue(((Map<?, ?>) read.getOptions()).isEmpty());
        } finally {
            parcel.recycle();
        }
    }
}

/*
 * Checks that BluetoothUtil.buildScanFilters builds one BLE scan filter per service UUID string
 * and skips any string that is not a valid UUID.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import android.bluetooth.le.ScanFilter;
import android.os.ParcelUuid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothUtilTest {
    @Test
    public void scanFiltersSkipServiceWithNonHexLetter() {
        String valid = "0000180d-0000-1000-8000-00805f9b34fb";
        List<ScanFilter> filters = BluetoothUtil.getInstance()
                .buildScanFilters(new String[] {"0000180z-0000-1000-8000-00805f9b34fb", valid});
        // Only the valid UUID yields a filter, and that filter carries it as its service UUID.
        assertEquals(1, filters.size());
        assertEquals(ParcelUuid.fromString(valid), filters.get(0).getServiceUuid());
    }
}

/*
 * Checks that the record adapter, built on the application context, counts 0 rows after
 * setData(null).
 */
package com.huawei.fastapp.app.card.widget.localrecordcard;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalRecordCardAdapterTest {
    /** setData takes a null list; the adapter then counts no rows. */
    @Test
    public void aNullListCountsNoRows() {
        LocalRecordCardAdapter adapter = new LocalRecordCardAdapter(RuntimeEnvironment.getApplication());
        // A null goes in rather than an empty list, so the count rests on the adapter's own
        // handling of a missing list.
        adapter.setData(null);
        assertEquals(0, adapter.getItemCount());
    }
}

package com.huawei.fastapp.app.card;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuickDetailResponseTest {
    /**
     * An error reply of the detail call carries no layout data: its return code still reaches the caller.
     */
    @Test
    public void aReplyWithoutLayoutDataKeepsItsReturnCode() throws Exception {
        QuickDetailResponse response = new QuickDetailResponse();
        response.parse(null, "{\"rtnCode\":1}");
        assertEquals(0, response.getResponseCode());
        assertEquals(1, response.getRtnCode_());
    }
}

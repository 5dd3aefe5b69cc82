/*
 * Checks VideoProgressDAO's per-user progress. A second insert for the same user and media
 * replaces the first value, while another user's value stays separate. An unknown user reads -1,
 * and clearing a user's entry makes it read 0 while other users keep their values.
 */
package com.huawei.appgallery.videokit;

import static org.junit.Assert.assertEquals;

import com.huawei.appgallery.videokit.impl.util.store.db.VideoProgressDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoProgressStoreTest {
    @Test
    public void progressIsKeptPerUserUpdatedInPlaceAndResetOnClear() {
        VideoProgressDAO dao = VideoProgressDAO.getInstance(RuntimeEnvironment.getApplication());
        dao.insertProgress("user-a", "media-1", 1200L);
        dao.insertProgress("user-b", "media-1", 300L);
        dao.insertProgress("user-a", "media-1", 4500L);

        assertEquals(4500L, dao.queryProgress("user-a", "media-1"));
        assertEquals(300L, dao.queryProgress("user-b", "media-1"));
        assertEquals(-1L, dao.queryProgress("user-c", "media-1"));

        dao.clearProgressByMediaId("user-a", "media-1");
        assertEquals(0L, dao.queryProgress("user-a", "media-1"));
        assertEquals(300L, dao.queryProgress("user-b", "media-1"));
    }
}

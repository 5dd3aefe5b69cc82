package com.huawei.fastapp.app.storage.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.huawei.fastapp.ErrorNotifier;
import com.huawei.fastapp.PreloadEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's Room database keeps the preloaded rpks: a record is saved, read back, updated and removed through
 * BaseRoomDatabase's preload DAO, as RpkPreloader uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRoomDatabaseTest {
    @Test
    public void preloadRecordIsSavedReadBackAndRemoved() {
        ErrorNotifier preloadDao = BaseRoomDatabase.getDatabase(RuntimeEnvironment.getApplication()).getPreloadDao();

        PreloadEntity entity = new PreloadEntity("com.example.demo");
        entity.setVersionCode(3);
        entity.setVersionName("1.2.0");
        entity.setHash("abc123");
        entity.setSize(2048L);
        entity.setGame(1);
        entity.setCreateTime(1000L);
        entity.setTagIdL2("t2");
        preloadDao.insert(entity);

        PreloadEntity stored = preloadDao.queryByPackageName("com.example.demo");
        assertEquals(Integer.valueOf(3), stored.getVersionCode());
        assertEquals("1.2.0", stored.getVersionName());
        assertEquals("abc123", stored.getHash());
        assertEquals(Long.valueOf(2048L), stored.getSize());
        assertEquals(1, stored.getGame());
        assertEquals("t2", stored.getTagIdL2());
        assertNull(stored.getTagIdL3());

        preloadDao.updateCreateTime("com.example.demo", 5000L);
        assertEquals(5000L, preloadDao.queryByPackageName("com.example.demo").getCreateTime());
        assertEquals(1, preloadDao.queryAll().size());

        preloadDao.deleteByPackageName("com.example.demo");
        assertNull(preloadDao.queryByPackageName("com.example.demo"));
        assertEquals(0, preloadDao.queryAll().size());
    }
}

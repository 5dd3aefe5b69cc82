/*
 * Exercises SubpackageManager's stored subpackage rows end to end. It saves lists for two versions
 * of one package and asks which subpackages still need downloading. It marks them ready one at a
 * time and clears the older version. The BaseRoomDatabase singleton is state shared across tests,
 * so it is closed and cleared before and after each test.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.fastapp.app.storage.database.BaseRoomDatabase;
import com.huawei.fastapp.distribute.bean.RpkDownloadRequest;
import com.huawei.fastapp.distribute.bean.RpkShareData;
import com.huawei.fastapp.distribute.bean.SubpackageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The distribute side's subpackage rows (SubpackageManager over BaseRoomDatabase's StorageHitDao): a saved list is
 * downloaded until each subpackage is marked ready, and a newer version's clean-up drops the older version's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class SubpackageManagerTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Drops any database left open by an earlier test, so the rows saved below are the only
        // ones present.
        resetDatabase();
    }

    @After
    public void tearDown() throws Exception {
        resetDatabase();
    }

    private static void resetDatabase() throws Exception {
        // Reaches the private static "instance" field by reflection. If that field is renamed,
        // this lookup fails.
        Field field = BaseRoomDatabase.class.getDeclaredField("instance");
        field.setAccessible(true);
        BaseRoomDatabase open = (BaseRoomDatabase) field.get(null);
        if (open != null) {
            open.close();
        }
        // Clearing the field makes the next getDatabase call open a fresh instance.
        field.set(null, null);
    }

    private static SubpackageInfo subpackage(String name) {
        SubpackageInfo info = new SubpackageInfo();
        info.setName(name);
        // The URL is only stored. The .invalid domain never resolves.
        info.setUrl("https://example.invalid/" + name + ".rpk");
        return info;
    }

    @Test
    public void savedSubpackagesDownloadUntilReadyAndOutdatedVersionsGo() {
        SubpackageManager manager = SubpackageManager.getInstance();
        List<SubpackageInfo> subpackages = new ArrayList<>();
        subpackages.add(subpackage("base"));
        subpackages.add(subpackage("pkgA"));
        // Version "2" gets two subpackages. Version "1" gets one named "old", which exists only to
        // be removed by clearOutdatedSubpackages later.
        manager.saveSubpackages(context, "com.example.demo", "2", subpackages);
        manager.saveSubpackages(context, "com.example.demo", "1", Collections.singletonList(subpackage("old")));

        RpkDownloadRequest request = new RpkDownloadRequest.Builder()
                .withPackageName("com.example.demo")
                .withSubpackages(subpackages)
                .build();
        // Neither subpackage has been marked ready, so both still need downloading.
        assertEquals(2, manager.getDownloadSubpackages(context, request).size());

        RpkShareData done = new RpkShareData();
        done.setPackageName("com.example.demo");
        done.setSubPackageName("base");
        // Marks "base" ready for version "2", which leaves "pkgA" as the only one to download.
        manager.markReady(context, done, "2");
        List<SubpackageInfo> left = manager.getDownloadSubpackages(context, request);
        assertEquals(1, left.size());
        assertEquals("pkgA", left.get(0).getName());

        manager.clearOutdatedSubpackages(context, "com.example.demo", "2");
        StorageHitDao dao = BaseRoomDatabase.getDatabase(context).getStorageHitDao();
        // Two rows remain: version 2's "base" and "pkgA". Version 1's "old" row is gone.
        assertEquals(2, dao.getByPackage("com.example.demo").size());
        // "pkgA" is not ready yet, so the map naming it is not all ready.
        assertFalse(manager.isAllReady(context, "com.example.demo", Collections.singletonMap("pkgA", "pkgA")));

        done.setSubPackageName("pkgA");
        manager.markReady(context, done, "2");
        // With "pkgA" now marked ready for version "2", the same query returns true.
        assertTrue(manager.isAllReady(context, "com.example.demo", Collections.singletonMap("pkgA", "pkgA")));
    }
}

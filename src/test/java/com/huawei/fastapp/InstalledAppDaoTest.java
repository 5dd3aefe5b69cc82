/*
 * Saves a two-item batch through FastAppDBManager.saveOrUpdateApps in which the first item has a
 * package name but no name. It then reads the second, named item back by package, so one record
 * without a name must not abort the others. The content provider is registered before the database
 * is used.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.storage.database.DatabaseContract;
import com.huawei.fastapp.app.storage.database.FastAppProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InstalledAppDaoTest {
    @Test
    public void anAppWithoutANameDoesNotStopTheRestOfTheBatch() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FastAppProvider.class, DatabaseContract.AUTHORITY);
        InstalledAppItem unnamed = new InstalledAppItem();
        unnamed.setPackageName("com.example.unnamed");
        InstalledAppItem named = new InstalledAppItem();
        named.setPackageName("com.example.named");
        named.setName("Named");
        FastAppDBManager db = FastAppDBManager.getInstance(app);
        // The unnamed item comes first in the list, so the named one is only found if the save
        // goes on past it.
        db.saveOrUpdateApps(Arrays.asList(unnamed, named));
        assertNotNull(db.getInstalledAppByPkg("com.example.named"));
    }
}

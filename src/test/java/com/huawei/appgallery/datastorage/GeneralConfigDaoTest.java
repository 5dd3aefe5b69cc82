/*
 * Checks that GeneralConfigDao keeps string and boolean values apart per module, under the same
 * key. It also checks that the values are still readable from a second DAO on the same context,
 * and that delete removes a key so its boolean reads false.
 */
package com.huawei.appgallery.datastorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.appgallery.datastorage.database.GeneralConfigDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeneralConfigDaoTest {
    @Test
    public void valuesLiveInTheirModuleAndSurviveANewDao() {
        Context context = RuntimeEnvironment.getApplication();
        GeneralConfigDao dao = new GeneralConfigDao(context);
        dao.saveString("homeCountry", "CN");
        dao.saveBoolean("agreeProtocol", true);
        // Same key as the default-module write, but in the "store" module, so it must not
        // overwrite "CN".
        dao.saveString("homeCountry", "DE", "store");

        GeneralConfigDao again = new GeneralConfigDao(context);
        assertEquals("CN", again.getString("homeCountry"));
        assertEquals("DE", again.getString("homeCountry", "store"));
        assertTrue(again.getBoolean("agreeProtocol"));

        again.delete("agreeProtocol");
        // After delete the key is absent, and an absent boolean reads as false.
        assertFalse(again.getBoolean("agreeProtocol"));
    }
}

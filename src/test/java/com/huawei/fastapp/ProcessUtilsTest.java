/*
 * Checks that after HalfScreenManager.setPassed(true) the loader class for the H5 package is still
 * the class named for it in loaderActivityNames.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import com.huawei.fastapp.app.management.helper.HalfScreenManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProcessUtilsTest {
    @After
    public void tearDown() {
        // Resets the half-screen state so the flag set here does not carry into later tests in the
        // same process.
        HalfScreenManager.reset();
    }

    @Test
    public void theH5ProcessKeepsItsLoaderAfterAHalfScreenLaunch() throws Exception {
        HalfScreenManager.setPassed(true);
        assertEquals(Class.forName(ProcessUtils.loaderActivityNames.get(ProcessUtils.H5_PACKAGE)),
            ProcessUtils.getLoaderActivityClass(ProcessUtils.H5_PACKAGE));
    }
}

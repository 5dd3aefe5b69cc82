/*
 * Checks how the bridge framework's initialisation fails here: without the kit module,
 * reinitialising reports the kit-missing code and a plain init then returns false, while a null
 * context gives the framework init error.
 */
package com.huawei.hms.jsb.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.huawei.hms.jsb.sdk.error.ErrorResult;
import com.huawei.hms.jsb.sdk.error.JSBError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JSCoreInitTest {
    @Test
    public void initWithoutTheKitModuleReportsTheKitMissingAndLeavesTheFrameworkDown() {
        // The result is an error string, not a flag; ErrorResult.getErrorCode extracts its numeric
        // code, which is compared with the first element of the error pair.
        String result = JSCore.reInitJSBFramework(RuntimeEnvironment.getApplication());

        assertEquals((int) JSBError.JSB_KIT_NOT_EXIST.first, ErrorResult.getErrorCode(result));
        assertFalse(JSCore.initJSBFramework(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void initWithoutContextIsAFrameworkInitError() {
        assertEquals((int) JSBError.INVOKE_FRAMEWORK_INIT_ERROR.first,
            ErrorResult.getErrorCode(JSCore.reInitJSBFramework(null)));
    }
}

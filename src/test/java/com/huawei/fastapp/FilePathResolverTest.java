/*
 * Checks that a page path climbing with ".." into the sibling directory "com.example.notes2"
 * resolves to the empty string, even though that name begins with the app's package name
 * "com.example.notes".
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.fastapp.core.FastSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class FilePathResolverTest {
    @Test
    public void siblingDirStartingWithThePackageNameIsOutsideTheApp() throws Exception {
        FastSDKInstance page = ScriptBridge.launch(new JSONObject().fluentPut("package", "com.example.notes"))
            .getSDKInstance();
        FilePathResolver resolver = new FilePathResolver(page);

        // A bare string-prefix test would let this through, since "com.example.notes2" starts with
        // "com.example.notes".
        assertEquals("", resolver.resolvePagePath("/../com.example.notes2/a.txt"));
    }
}

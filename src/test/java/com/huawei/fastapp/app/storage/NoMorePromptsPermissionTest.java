package com.huawei.fastapp.app.storage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "don't ask again" record of system permissions: the listener the engine is given and the one the
 * storage screens use read and write one store.
 */
@RunWith(RobolectricTestRunner.class)
public class NoMorePromptsPermissionTest {
    @Test
    public void recordIsSharedAndRemovable() {
        Context context = RuntimeEnvironment.getApplication();
        SystemDPListener system = new SystemDPListener(context);
        DynamicPermissionListener dynamic = new DynamicPermissionListener(context);
        String permission = "android.permission.CAMERA";

        assertFalse(dynamic.checkNoMorePromptsPermission(permission));
        system.recordNoMorePromptsPermission(permission);
        assertTrue(dynamic.checkNoMorePromptsPermission(permission));
        assertFalse(system.checkNoMorePromptsPermission("android.permission.RECORD_AUDIO"));

        assertTrue(dynamic.removeNoMorePromptsPermission(permission));
        assertFalse(system.checkNoMorePromptsPermission(permission));
    }
}

/*
 * Checks StorageUtils.setPathAccessible on a path that contains HW_MARKET_DIR. Afterwards the
 * directory grants others read and execute, but not write. The tree is built under a
 * TemporaryFolder, so the permission changes stay inside it.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void sharedDirectoriesAreOpenedForReadingButNotForWritingByOthers() throws Exception {
        // The walk stops at the folder ending in INSTALLER_DIR, so it stays inside the temporary folder.
        File dir = new File(temp.getRoot(), StorageUtils.HW_MARKET_DIR + "0/com.example.market");
        // mkdirs creates the whole chain of folders, and it returns false if the directory already
        // exists or cannot be made.
        assertTrue(dir.mkdirs());

        StorageUtils.setPathAccessible(dir.getPath());

        // The permissions are read back as POSIX attributes, so the test needs a file system that
        // supports them.
        Set<PosixFilePermission> permissions = Files.getPosixFilePermissions(dir.toPath());
        assertTrue(permissions.contains(PosixFilePermission.OTHERS_READ));
        assertTrue(permissions.contains(PosixFilePermission.OTHERS_EXECUTE));
        assertFalse(permissions.contains(PosixFilePermission.OTHERS_WRITE));
    }
}

package com.huawei.fastapp;

import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipUtils3Test {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The game data sync (SyncClient.moveDirs, QGSyncService.getUserDataZip) gets no file when unpacking or
     * packing fails, rather than a partial one.
     */
    @Test
    public void aFailedUnzipOrZipGivesNoFile() throws Exception {
        assertNull(ZipUtils3.unzip(ZipUtils2Test.truncatedZip(folder.getRoot()), folder.newFolder("out")));

        File source = folder.newFolder("data");
        new FileOutputStream(new File(source, "save.json")).close();
        File notADir = folder.newFile("plain");
        assertNull(ZipUtils3.zipFile(source, "", new File(notADir, "data.zip").getPath()));
    }
}

/*
 * Checks that ZipUtils2.unzip returns null for an archive that ends partway through its only
 * entry, rather than a path to a partly unpacked directory.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipUtils2Test {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** An archive cut off in the middle of its one entry. */
    static File truncatedZip(File dir) throws Exception {
        File zip = new File(dir, "cut.zip");
        // 64 KiB of random bytes barely compress, so the entry's data fills most of the archive.
        // The fixed seed gives the same bytes on every run.
        byte[] data = new byte[64 * 1024];
        new Random(1).nextBytes(data);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.bin"));
            out.write(data);
            out.closeEntry();
        }
        try (RandomAccessFile file = new RandomAccessFile(zip, "rw")) {
            // Halving the length cuts through the entry's data and removes the central directory
            // at the end of the archive.
            file.setLength(file.length() / 2);
        }
        return zip;
    }

    /** A sub-package archive that breaks off while it is read is no unpacked package. */
    @Test
    public void aTruncatedArchiveGivesNoDirectory() throws Exception {
        // The target folder exists beforehand, so the null comes from the broken archive and not
        // from a missing directory.
        assertNull(ZipUtils2.unzip(truncatedZip(folder.getRoot()), folder.newFolder("pkg").getPath()));
    }
}

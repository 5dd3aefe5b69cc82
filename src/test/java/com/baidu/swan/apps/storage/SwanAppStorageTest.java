/*
 * Tests SwanAppStorage for a program attached under the id app1. A saved file leaves the program's
 * temporary folder and lands in its store folder under the same name, and the saved-file list and
 * the path check then report it. Clearing drops stored values, the temporary file and the saved
 * list. A second test traces how key length and value sizes are counted against MAX_SIZE_LIMIT.
 */
package com.baidu.swan.apps.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.swan.apps.launch.model.SwanAppLaunchInfo;
import com.baidu.swan.apps.runtime.Swan;
import com.baidu.swan.apps.runtime.SwanApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** A smart program's storage: the files it saves from its temporary folder, its values, and their limits. */
@RunWith(RobolectricTestRunner.class)
public class SwanAppStorageTest {
    /**
     * Built fresh in setUp for each test, after the program is attached, so every test starts from
     * the app1 program.
     */
    private SwanAppStorage storage;

    @Before
    public void setUp() {
        SwanApp app = new SwanApp(SwanAppLaunchInfo.fromBundle(null).setAppId("app1"));
        // The program is attached before the storage is built, and tearDown attaches null again so
        // it does not stay attached into later tests.
        Swan.get().attach(null, app);
        storage = new SwanAppStorage(app);
    }

    @After
    public void tearDown() {
        Swan.get().attach(null, null);
    }

    @Test
    public void aSavedFileIsKeptInTheProgramsStoreUntilTheStorageIsCleared() throws Exception {
        File tmp = new File(StorageUtil.getSwanAppTmpDirectory("app1"), "photo.png");
        // The temporary folder is created first so the write below has a directory to land in.
        tmp.getParentFile().mkdirs();
        Files.write(tmp.toPath(), new byte[] {1, 2, 3, 4, 5});

        String saved = storage.saveFile(tmp.getPath());
        // The returned path is absolute and keeps the file name, only moving it from the temporary
        // folder to the store folder.
        assertEquals(new File(StorageUtil.getSwanAppStoreDirectory("app1"), "photo.png").getAbsolutePath(), saved);
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, Files.readAllBytes(new File(saved).toPath()));
        List<FileInfo> files = storage.getSavedFileList();
        assertEquals(1, files.size());
        assertEquals(saved, files.get(0).getPath());
        // The size is 5 because five bytes were written into the temporary file.
        assertEquals(5, files.get(0).getSize());
        // An existing saved path and the same path with a suffix added get different codes, 2000
        // and 2001.
        assertEquals(2000, storage.checkFilePath(saved));
        assertEquals(2001, storage.checkFilePath(saved + ".missing"));

        storage.getReferences().edit().putString("token", "abc").commit();
        storage.clear(true);
        assertNull(storage.getReferences().getString("token", null));
        assertFalse(tmp.exists());
        // After clearing, the saved list is null rather than an empty list.
        assertNull(storage.getSavedFileList());
    }

    @Test
    public void aPathWithoutAFileNameIsNotSaved() {
        // Neither a bare name nor a folder path ending in a separator names a file in a folder,
        // and both refusals come back as an empty string, not null.
        assertEquals("", storage.saveFile("photo.png"));
        assertEquals("", storage.saveFile(StorageUtil.getSwanAppTmpDirectory("app1") + File.separator));
    }

    @Test
    public void keysAreLimitedInBytesAndAReplacedValueCountsOnlyItsNewLength() {
        // The character here takes several bytes in UTF-8, so 170 of them pass and 171 fail, a
        // limit on bytes rather than characters.
        assertFalse(SwanAppStorage.checkKeyInvalid(repeat('\u6570', 170)));
        assertTrue(SwanAppStorage.checkKeyInvalid(repeat('\u6570', 171)));

        storage.getReferences().edit().putString("k", repeat('a', 6_000_000)).commit();
        // A one-character key plus a value of six million characters gives 6,000,001, so the count
        // covers both key and value.
        assertEquals(6_000_001, storage.currentSize());
        // Replacing k with MAX_SIZE_LIMIT - 1 characters frees the old 6,000,000-character value,
        // leaving 1 + (MAX_SIZE_LIMIT - 1) = MAX_SIZE_LIMIT, which is not over.
        assertFalse(storage.isOverLimit("k", repeat('b', SwanAppStorage.MAX_SIZE_LIMIT - 1)));
        // A new key adds to the 6,000,001 already held: 6,000,001 + MAX_SIZE_LIMIT - 5,999,999 is
        // MAX_SIZE_LIMIT + 2 before the key's own length is counted, so it is over.
        assertTrue(storage.isOverLimit("other", repeat('b', SwanAppStorage.MAX_SIZE_LIMIT - 5_999_999)));
        // Drops the six-million-character value again so it does not remain in the program's
        // storage.
        storage.clear(true);
    }

    /**
     * Builds a string of count copies of c with String.repeat, which needs Java 11 or later.
     */
    private static String repeat(char c, int count) {
        return String.valueOf(c).repeat(count);
    }
}

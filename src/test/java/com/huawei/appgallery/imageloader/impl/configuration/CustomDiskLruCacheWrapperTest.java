/*
 * Stores one small file through CustomDiskLruCacheWrapper and reads it back by the same key, with
 * ApplicationWrapper set up first from the Robolectric application. The writer lambda passed to
 * put gets a file, writes four bytes into it and returns whether the write worked. get then
 * returns the stored file, whose content must equal what was written.
 */
package com.huawei.appgallery.imageloader.impl.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.bumptech.glide.signature.ObjectKey;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CustomDiskLruCacheWrapperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void imageIsStoredAndReadBackWhenTheAppHasNoMetaData() throws IOException {
        ApplicationWrapper.init(RuntimeEnvironment.getApplication());
        // The cache lives in a fresh folder from the TemporaryFolder rule, which is removed after
        // the test, and is given a limit of 1024 * 1024 = 1048576.
        CustomDiskLruCacheWrapper cache = new CustomDiskLruCacheWrapper(folder.newFolder("images"), 1024 * 1024);
        ObjectKey key = new ObjectKey("https://example.com/icon.png");

        cache.put(key, file -> {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write("icon".getBytes(StandardCharsets.UTF_8));
                return true;
            } catch (IOException e) {
                // The writer returns false when the write throws, rather than letting the
                // IOException escape the lambda.
                return false;
            }
        });

        File stored = cache.get(key);
        assertNotNull(stored);
        assertEquals("icon", new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));
    }
}

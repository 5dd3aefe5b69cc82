package com.huawei.fastapp.api.module.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * system.file as ApiRegistry registers it: a text written into the app's own files is read back, copied, moved to
 * the cache and listed under its internal:// uris; paths that climb out, uris that can't be written and files that
 * aren't there are refused with their codes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class FileStorageTest {
    private ScriptBridge script;

    @Before
    public void setUp() throws Exception {
        script = new ScriptBridge("com.example.notes", "system.file", FileStorage.class, false);
    }

    /**
     * Appends the callback id to the options as the last array element. A call that never answers
     * fails with the method's name.
     */
    private String call(String method, String args, String callbackId) throws InterruptedException {
        script.call(method, "[" + args + ", \"" + callbackId + "\"]");
        String answer = script.answer(callbackId);
        assertTrue(method + " gets no answer", answer != null);
        return answer;
    }

    @Test
    public void writtenTextIsReadCopiedMovedAndListed() throws Exception {
        assertTrue(call("writeText", "{\"uri\":\"internal://files/notes/a.txt\",\"text\":\"buy milk\"}", "cb1")
            .contains("success"));
        assertTrue(call("readText", "{\"uri\":\"internal://files/notes/a.txt\"}", "cb2").contains("buy milk"));

        assertTrue(call("copy", "{\"srcUri\":\"internal://files/notes/a.txt\",\"dstUri\":\"internal://files/notes/b.txt\"}",
            "cb3").contains("internal://files/notes/b.txt"));
        // After the copy, a.txt is moved from files into the cache. The real file is then read to
        // prove its content arrived.
        assertTrue(call("move", "{\"srcUri\":\"internal://files/notes/a.txt\",\"dstUri\":\"internal://cache/a.txt\"}",
            "cb4").contains("internal://cache/a.txt"));
        String moved = FileUtils2.resolveUri(script.page, "internal://cache/a.txt");
        assertEquals("buy milk", new String(Files.readAllBytes(new File(moved).toPath()), StandardCharsets.UTF_8));

        String listed = call("list", "{\"uri\":\"internal://files/notes\"}", "cb5");
        // The listing must show b.txt and no a.txt, since a.txt was moved away.
        assertTrue(listed, listed.contains("internal://files/notes/b.txt") && !listed.contains("a.txt"));
    }

    @Test
    public void refusesClimbingPathsUnwritableUrisAndMissingFiles() throws Exception {
        // A uri that climbs out of the app's folders with .. is refused as an illegal path (202).
        String climbing = call("readText", "{\"uri\":\"internal://files/../../shared_prefs/x.xml\"}", "cb1");
        assertTrue(climbing, climbing.contains("illegal path") && climbing.contains("202"));
        String unwritable = call("writeText", "{\"uri\":\"/sdcard/a.txt\",\"text\":\"x\"}", "cb2");
        assertTrue(unwritable, unwritable.contains("can not be write") && unwritable.contains("300"));
        String missing = call("readText", "{\"uri\":\"internal://files/none.txt\"}", "cb3");
        assertTrue(missing, missing.contains("can not find file") && missing.contains("301"));
    }

    @Test
    public void buffersAreWrittenAtAPositionAndReadAsASlice() throws Exception {
        // The first write creates the file. The second overwrites starting at byte 2 instead of
        // appending.
        call("writeArrayBuffer", "{\"uri\":\"internal://files/bin/data\",\"buffer\":\"AQIDBAUG\"}", "cb1");
        call("writeArrayBuffer", "{\"uri\":\"internal://files/bin/data\",\"buffer\":\"CQk=\",\"position\":2}", "cb2");
        // bytes 1..3 of 01 02 09 09 05 06
        String slice = call("readArrayBuffer", "{\"uri\":\"internal://files/bin/data\",\"position\":1,\"length\":3}",
            "cb3");
        // The slice is compared in its Base64 form.
        assertTrue(slice, slice.contains("\"buffer\":\"AgkJ\""));

        // Without recursive, removing a non-empty directory fails with 300.
        String notEmpty = call("rmdir", "{\"uri\":\"internal://files/bin/\"}", "cb4");
        assertTrue(notEmpty, notEmpty.contains("rmdir fail") && notEmpty.contains("300"));
        assertTrue(call("rmdir", "{\"uri\":\"internal://files/bin/\",\"recursive\":true}", "cb5").contains("success"));
        // After the recursive removal, access finds nothing and answers 301.
        assertTrue(call("access", "{\"uri\":\"internal://files/bin/\"}", "cb6").contains("301"));
    }

    @Test
    public void anEmptyDirectoryIsListedAsEmpty() throws Exception {
        assertTrue(call("mkdir", "{\"uri\":\"internal://files/empty/\"}", "cb1").contains("success"));
        String listed = call("list", "{\"uri\":\"internal://files/empty\"}", "cb2");
        assertTrue(listed, listed.contains("\"fileList\":[]"));
    }
}

/*
 * Tests SyncClient.SyncSession's file handling on its own. Received data sits in a per-name temp
 * file. commitFile moves it into the sync directory and moves the game's previous file into the
 * backup directory. onFileDataRead marks a file complete when its chunk is read. The sessions are
 * built with listeners that ignore progress and results.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.huawei.quickgame.syncmodule.bean.FileDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The game data sync: a received file replaces the game's file only when it is complete, and the replaced copy
 * is kept as the backup (the previous backup is dropped).
 */
@RunWith(RobolectricTestRunner.class)
public class SyncClientTest {
    /**
     * Creates the parent directories first, because the sync and backup directories may not exist
     * yet. Files.write replaces any existing content.
     */
    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void committedFileReplacesTheGameFileAndKeepsTheOldOneAsBackup() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        SyncClient.SyncSession session = new SyncClient.SyncSession(context, new SyncClient.SyncListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onResult(int code) {
            }
        }, "com.example.game");
        // The game file and its backup share the name "save.db" but live in different directories.
        File game = new File(FileUtils2.getSyncDir(context), "save.db");
        File backup = new File(FileUtils2.getBackupDir(context), "save.db");
        write(game, "old");
        write(backup, "older");
        // The session's temp file for "save.db" holds the received content before it is committed.
        write(session.tempFile("save.db"), "new");

        // Trace: the game file's "old" replaces the backup's "older", then the temp file's "new"
        // becomes the game file. The temp file no longer exists afterwards.
        assertTrue(session.commitFile("save.db"));
        assertEquals("new", read(game));
        assertEquals("old", read(backup));
        assertFalse(session.tempFile("save.db").exists());
    }

    @Test
    public void emptyChunkCompletesTheFile() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        SyncClient.SyncSession session = new SyncClient.SyncSession(context, new SyncClient.SyncListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onResult(int code) {
            }
        }, "com.example.game");
        // createTempFile makes an empty file, so the chunk read through the descriptor has zero
        // bytes.
        File chunk = File.createTempFile("chunk", null);
        FileDataBean bean = new FileDataBean();
        bean.setName("empty.db");
        bean.setStatus(0);
        bean.setTotal(1.0);
        bean.setDescriptor(ParcelFileDescriptor.open(chunk, ParcelFileDescriptor.MODE_READ_ONLY));

        // With the fields set above, the zero-byte read finishes the file. The call returns 0 and
        // records the name in completedFiles.
        assertEquals(0, session.onFileDataRead(bean));
        assertTrue(session.completedFiles.contains("empty.db"));
    }
}

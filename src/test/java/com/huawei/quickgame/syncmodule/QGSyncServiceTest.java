/*
 * Tests the sync service that streams a game's saved data to a bound client. Each test writes
 * files under the user data dir ("<game>.<n>" folders), a folder under the default data dir, and
 * an "app.<game>.db" file. It then binds the service through its AIDL stub and registers a
 * callback for the game. The assertions that follow registerCallback expect every piece and
 * onResult to have arrived by the time it returns. The tests check the database and the zips in
 * the order sent and whether each piece is marked complete. They also check that setSyncStatus
 * with 0 deletes the synced game's zip and leaves another game's zip in place.
 */
package com.huawei.quickgame.syncmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.ParcelFileDescriptor;

import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.GameArchiveManager;
import com.huawei.fastapp.QuickGameSyncAidl;
import com.huawei.fastapp.RemoteFileCallback;
import com.huawei.quickgame.syncmodule.bean.FileDataBean;
import com.huawei.quickgame.syncmodule.service.QGSyncService;
import com.huawei.quickgame.testing.ShadowMemoryFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The sync service hands a game's saved data to the client that binds it: the game's databases,
 * then each data dir zipped, in shared-memory pieces, and drops its copies once the client says
 * the sync is done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMemoryFile.class)
public class QGSyncServiceTest {
    @Test
    public void gameDataIsStreamedToTheClientAndDroppedAfterTheSync() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The data folder is named "snake.1001", and the service sends it zipped as
        // "snake.1001.zip".
        File dataDir = new File(FileUtils2.getUserDataDir(app), "snake.1001");
        write(new File(dataDir, "save.json"), "{\"level\":3}");
        assertTrue(new File(FileUtils2.getDefaultDataDir(app), "snake").mkdirs());
        write(new File(FileUtils2.getGameFilesDir(app), "app.snake.db"), "db-bytes");

        QGSyncService service = Robolectric.setupService(QGSyncService.class);
        // asInterface returns the service's own binder object here, so calls run in this process
        // without a real IPC hop.
        QuickGameSyncAidl sync = QuickGameSyncAidl.Stub.asInterface(service.onBind(new Intent()));

        List<String> names = new ArrayList<>();
        List<String> contents = new ArrayList<>();
        // The result starts at 1, so the later check for 0 shows that onResult reported success.
        int[] result = {1};
        sync.registerCallback("snake", new RemoteFileCallback.RemoteFileCallbackStub() {
            @Override
            public int onFileDataRead(FileDataBean bean) {
                names.add(bean.getName());
                ParcelFileDescriptor descriptor = bean.getDescriptor();
                try (FileInputStream in = new FileInputStream(descriptor.getFileDescriptor())) {
                    // The buffer length comes from bean.getStatus(). The descriptor is read once
                    // into it.
                    byte[] buf = new byte[bean.getStatus()];
                    int read = in.read(buf);
                    // ISO_8859_1 maps each byte to one char, so the zip bytes survive for the
                    // contains check. max(read, 0) turns an end-of-stream -1 into an empty piece.
                    contents.add(new String(buf, 0, Math.max(read, 0), StandardCharsets.ISO_8859_1));
                } catch (IOException e) {
                    // Returning -1 reports a failed read to the service, while 0 reports success.
                    return -1;
                }
                return 0;
            }

            @Override
            public void onResult(int code) {
                result[0] = code;
            }
        });

        assertEquals(0, result[0]);
        // The database is sent before the zip of the data folder.
        assertEquals(List.of("app.snake.db", "snake.1001.zip"), names);
        assertEquals("db-bytes", contents.get(0));
        // A zip stores its entry names uncompressed, so save.json appears in the raw bytes.
        assertTrue(contents.get(1).contains("save.json"));

        // Status 0 tells the service that the sync of "snake" is done, and the zip made for it is
        // then gone.
        sync.setSyncStatus("snake", 0);
        assertFalse(new File(FileUtils2.getUserDataDir(app), "snake.1001.zip").exists());
    }

    @Test
    public void everyDataDirIsSentWhenZippingFinishesBeforeTheFirstSend() throws Exception {
        // a fresh scan of this test's files, as after a restart of the app
        GameArchiveManager.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        write(new File(FileUtils2.getUserDataDir(app), "snake.1001/save.json"), "{\"level\":3}");
        write(new File(FileUtils2.getUserDataDir(app), "snake.1002/save.json"), "{\"level\":4}");
        assertTrue(new File(FileUtils2.getDefaultDataDir(app), "snake").mkdirs());
        write(new File(FileUtils2.getGameFilesDir(app), "app.snake.db"), "db-bytes");

        QGSyncService service = Robolectric.setupService(QGSyncService.class);
        QuickGameSyncAidl sync = QuickGameSyncAidl.Stub.asInterface(service.onBind(new Intent()));

        List<String> names = new ArrayList<>();
        List<Boolean> completes = new ArrayList<>();
        int[] result = {1};
        sync.registerCallback("snake", new RemoteFileCallback.RemoteFileCallbackStub() {
            @Override
            public int onFileDataRead(FileDataBean bean) {
                names.add(bean.getName());
                completes.add(bean.isComplete());
                // Only the first piece is delayed, for one second, which leaves time for both
                // folders to be zipped before the next send.
                if (names.size() == 1) {
                    // the client is slow with the database, so both data dirs are zipped meanwhile
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return -1;
                    }
                }
                return 0;
            }

            @Override
            public void onResult(int code) {
                result[0] = code;
            }
        });

        assertEquals(0, result[0]);
        assertEquals(3, names.size());
        // The order of the two zips is not checked, only that all three names arrived once.
        assertTrue(names.containsAll(List.of("app.snake.db", "snake.1001.zip", "snake.1002.zip")));
        // Only the last piece sent is marked complete.
        assertEquals(List.of(false, false, true), completes);
    }

    @Test
    public void anotherGamesZipStaysWhenAGameWhoseNameItContainsIsSynced() throws Exception {
        GameArchiveManager.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        write(new File(FileUtils2.getUserDataDir(app), "snake.1001/save.json"), "{\"level\":3}");
        write(new File(FileUtils2.getUserDataDir(app), "snake2.1001/save.json"), "{\"level\":5}");
        // This zip belongs to snake2, whose name contains "snake", and it must survive the sync of
        // "snake".
        write(new File(FileUtils2.getUserDataDir(app), "snake2.1001.zip"), "snake2-zip");
        assertTrue(new File(FileUtils2.getDefaultDataDir(app), "snake").mkdirs());
        assertTrue(new File(FileUtils2.getDefaultDataDir(app), "snake2").mkdirs());

        QGSyncService service = Robolectric.setupService(QGSyncService.class);
        QuickGameSyncAidl sync = QuickGameSyncAidl.Stub.asInterface(service.onBind(new Intent()));
        sync.registerCallback("snake", new RemoteFileCallback.RemoteFileCallbackStub() {
            @Override
            public int onFileDataRead(FileDataBean bean) {
                return 0;
            }

            @Override
            public void onResult(int code) {
            }
        });
        // This ends the sync for "snake" only. The check below shows that the cleanup matches
        // snake's zips, not any file whose name contains "snake".
        sync.setSyncStatus("snake", 0);

        assertTrue(new File(FileUtils2.getUserDataDir(app), "snake2.1001.zip").exists());
    }

    private static void write(File file, String text) throws IOException {
        // The parent folder is created when it is missing, and the test fails if it can be neither
        // found nor made.
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}

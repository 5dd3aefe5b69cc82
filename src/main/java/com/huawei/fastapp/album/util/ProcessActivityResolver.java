package com.huawei.fastapp.album.util;

import android.app.Application;

import com.huawei.fastapp.album.app.multifile.MultiFilePickActivity;
import com.huawei.fastapp.album.app.multifile.MultiFilePickActivityEntry0;
import com.huawei.fastapp.album.app.multifile.MultiFilePickActivityEntry1;
import com.huawei.fastapp.album.app.multifile.MultiFilePickActivityEntry2;
import com.huawei.fastapp.album.app.multifile.MultiFilePickActivityEntry3;
import com.huawei.fastapp.album.app.multifile.MultiFilePickActivityEntry4;
import com.huawei.fastapp.album.app.multifile.MultiFilePickActivityEntry5;

/**
 * Picks the entry of a picker screen that runs in the calling app's process, so that the static
 * result callbacks set in this process are the ones the screen calls. The app processes end in
 * their index (0 to 5); any other process gets the plain screen.
 */
public final class ProcessActivityResolver {
    private static final Class<?>[] MULTI_FILE_ENTRIES = {
        MultiFilePickActivityEntry0.class, MultiFilePickActivityEntry1.class, MultiFilePickActivityEntry2.class,
        MultiFilePickActivityEntry3.class, MultiFilePickActivityEntry4.class, MultiFilePickActivityEntry5.class
    };

    private ProcessActivityResolver() {
    }

    static int getProcessIndex(String processName) {
        if (processName == null || processName.isEmpty() || processName.indexOf(':') < 0) {
            return -1;
        }
        char last = processName.charAt(processName.length() - 1);
        return last >= '0' && last <= '5' ? last - '0' : -1;
    }

    public static Class<?> getMultiFilePickActivity() {
        int index = getProcessIndex(Application.getProcessName());
        return index < 0 ? MultiFilePickActivity.class : MULTI_FILE_ENTRIES[index];
    }
}

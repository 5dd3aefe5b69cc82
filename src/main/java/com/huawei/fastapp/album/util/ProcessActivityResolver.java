/*
 * Picks, for the process the code runs in, one of several per-process entry classes of the file,
 * audio, audio album and camera picker screens. Each getter reads Application.getProcessName() and
 * turns it into an index with getProcessIndex. It then takes that slot of a fixed class table, or
 * the plain screen class when the index is -1. The tables are built once when the class loads, and
 * a class's position in its table must match the process digit it serves.
 */
package com.huawei.fastapp.album.util;

import android.app.Application;

import com.huawei.fastapp.ProcessNames;

import com.huawei.fastapp.album.api.audio.AudioActivity;
import com.huawei.fastapp.album.api.audio.AudioActivityEntry0;
import com.huawei.fastapp.album.api.audio.AudioActivityEntry1;
import com.huawei.fastapp.album.api.audio.AudioActivityEntry2;
import com.huawei.fastapp.album.api.audio.AudioActivityEntry3;
import com.huawei.fastapp.album.api.audio.AudioActivityEntry4;
import com.huawei.fastapp.album.api.audio.AudioActivityEntry5;
import com.huawei.fastapp.album.api.audio.AudioAlbumActivity;
import com.huawei.fastapp.album.api.audio.AudioAlbumActivityEntry0;
import com.huawei.fastapp.album.api.audio.AudioAlbumActivityEntry1;
import com.huawei.fastapp.album.api.audio.AudioAlbumActivityEntry2;
import com.huawei.fastapp.album.api.audio.AudioAlbumActivityEntry3;
import com.huawei.fastapp.album.api.audio.AudioAlbumActivityEntry4;
import com.huawei.fastapp.album.app.album.NullActivity;
import com.huawei.fastapp.album.app.camera.CameraActivity;
import com.huawei.fastapp.album.app.camera.CameraActivityEntry0;
import com.huawei.fastapp.album.app.camera.CameraActivityEntry1;
import com.huawei.fastapp.album.app.camera.CameraActivityEntry2;
import com.huawei.fastapp.album.app.camera.CameraActivityEntry3;
import com.huawei.fastapp.album.app.camera.CameraActivityEntry4;
import com.huawei.fastapp.album.app.camera.CameraActivityEntry5;
import com.huawei.fastapp.album.app.multifile.MultiFilePickActivity;
import com.huawei.fastapp.album.app.multifile.MultiFilePickActivityEntry0;
import com.huawei.fastapp.album.app.multifile.MultiFilePickActivityEntry1;
import com.huawei.fastapp.album.app.multifile.MultiFilePickActivityEntry2;
import com.huawei.fastapp.album.app.multifile.MultiFilePickActivityEntry3;
import com.huawei.fastapp.album.app.multifile.MultiFilePickActivityEntry4;
import com.huawei.fastapp.album.app.multifile.MultiFilePickActivityEntry5;

/**
 * Picks the entry of a picker screen that runs in the calling app's process, so that the static
 * result callbacks set in this process are the ones the screen calls. The app processes are the
 * loader processes, named ProcessNames' prefix and their index (0 to 5); any other process gets the
 * plain screen.
 */
public final class ProcessActivityResolver {
    /**
     * Slot i is the entry for the loader process whose name ends in digit i. The six slots cover
     * every index getProcessIndex can return (0 to 5), so a lookup here never runs past the end.
     */
    private static final Class<?>[] MULTI_FILE_ENTRIES = {
        MultiFilePickActivityEntry0.class, MultiFilePickActivityEntry1.class, MultiFilePickActivityEntry2.class,
        MultiFilePickActivityEntry3.class, MultiFilePickActivityEntry4.class, MultiFilePickActivityEntry5.class
    };

    /**
     * Indexed like MULTI_FILE_ENTRIES, with six slots for digits 0 to 5.
     */
    private static final Class<?>[] AUDIO_ENTRIES = {
        AudioActivityEntry0.class, AudioActivityEntry1.class, AudioActivityEntry2.class,
        AudioActivityEntry3.class, AudioActivityEntry4.class, AudioActivityEntry5.class
    };

    /**
     * Only five slots (0 to 4), so index 5 would run past the end here; getAudioAlbumActivity
     * guards against that with a length check.
     */
    private static final Class<?>[] AUDIO_ALBUM_ENTRIES = {
        AudioAlbumActivityEntry0.class, AudioAlbumActivityEntry1.class, AudioAlbumActivityEntry2.class,
        AudioAlbumActivityEntry3.class, AudioAlbumActivityEntry4.class
    };

    /**
     * Indexed like MULTI_FILE_ENTRIES, with six slots for digits 0 to 5.
     */
    private static final Class<?>[] CAMERA_ENTRIES = {
        CameraActivityEntry0.class, CameraActivityEntry1.class, CameraActivityEntry2.class,
        CameraActivityEntry3.class, CameraActivityEntry4.class, CameraActivityEntry5.class
    };

    /**
     * Only static lookups, so no instances are made.
     */
    private ProcessActivityResolver() {
    }

    /**
     * Returns the digit that follows the loader prefix, or -1. With a prefix P, "P3" gives 3, "P7"
     * gives -1 (digit out of range), "P12" gives -1 (too long) and null gives -1.
     */
    static int getProcessIndex(String processName) {
        String prefix = ProcessNames.LOADER_PROCESS_PREFIX;
        // The length test makes sure exactly one character follows the prefix, so the charAt below
        // reads that character and a name with two trailing digits is rejected.
        if (processName == null || processName.length() != prefix.length() + 1 || !processName.startsWith(prefix)) {
            return -1;
        }
        char last = processName.charAt(processName.length() - 1);
        // Char arithmetic turns the digit into its value, for example '3' - '0' = 3.
        return last >= '0' && last <= '5' ? last - '0' : -1;
    }

    public static Class<?> getMultiFilePickActivity() {
        // Application.getProcessName is a static platform call that needs API level 28 or higher.
        int index = getProcessIndex(Application.getProcessName());
        // -1 picks the plain class; any other index is 0 to 5 and fits the six-slot table.
        return index < 0 ? MultiFilePickActivity.class : MULTI_FILE_ENTRIES[index];
    }

    public static Class<?> getAudioActivity() {
        int index = getProcessIndex(Application.getProcessName());
        // Same choice as the file picker: the plain class for -1, otherwise the six-slot table.
        return index < 0 ? AudioActivity.class : AUDIO_ENTRIES[index];
    }

    /**
     * The audio list has entries for the processes 0 to 4 only; any other gets the plain screen.
     */
    public static Class<?> getAudioAlbumActivity() {
        int index = getProcessIndex(Application.getProcessName());
        // The length check also sends the process with digit 5 to the plain class, because this
        // table stops at index 4.
        return index < 0 || index >= AUDIO_ALBUM_ENTRIES.length ? AudioAlbumActivity.class : AUDIO_ALBUM_ENTRIES[index];
    }

    /**
     * The screen that lets the user pick one file for its starter's result.
     */
    public static Class<?> getNullActivity() {
        // No per-process variant: the same class is returned in every process.
        return NullActivity.class;
    }

    public static Class<?> getCameraActivity() {
        int index = getProcessIndex(Application.getProcessName());
        // Same choice as the file picker: the plain class for -1, otherwise the six-slot camera
        // table.
        return index < 0 ? CameraActivity.class : CAMERA_ENTRIES[index];
    }
}

/*
 * Loads font data into ByteBuffers, either from an app resource by way of a temporary cache file
 * or from a content Uri by way of a file descriptor. A resource load creates a uniquely named file
 * in the cache directory, copies the raw resource into it, memory-maps it read-only and then
 * deletes the file; the mapping stays readable after the file is deleted. prepareFontBuffers maps
 * each distinct Uri among the successful FontInfo results once. Failures come back as null, or as
 * a null map value, rather than as exceptions.
 */
package com.huawei.fastapp;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.StrictMode;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.provider.FontsContractCompat;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class FontFileUtil {
    public static final String TAG = "TypefaceCompatUtil";
    public static final String FONT_SUFFIX = ".font";

    /**
     * A null argument does nothing, and an IOException from close is swallowed so cleanup in
     * finally blocks cannot throw.
     */
    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Nullable
    public static ByteBuffer loadFontBufferFromResource(@NonNull Context context,
                                                        @NonNull Resources resources,
                                                        int id) {
        // Null here means the cache directory is missing or all 100 candidate names were taken.
        File file = createTempFontFile(context);
        if (file == null) {
            return null;
        }
        try {
            if (!copyResourceToFile(file, resources, id)) {
                return null;
            }
            return mapFileToBuffer(file);
        } finally {
            // Runs on success and on failure; by then the buffer has already been mapped, so
            // deleting the file does not invalidate it.
            file.delete();
        }
    }

    public static boolean copyResourceToFile(@NonNull File file,
                                             @NonNull Resources resources,
                                             int id) {
        InputStream inputStream = null;
        try {
            inputStream = resources.openRawResource(id);
            return writeStreamToFile(file, inputStream);
        } finally {
            closeQuietly(inputStream);
        }
    }

    public static boolean writeStreamToFile(@NonNull File file,
                                            @NonNull InputStream inputStream) {
        // Disk writes are allowed for this thread only while copying; the old policy is restored
        // in finally, even when the copy fails.
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskWrites();
        FileOutputStream outputStream = null;
        try {
            // Passing false truncates the file, so old contents never survive under new data.
            outputStream = new FileOutputStream(file, false);
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(outputStream);
            StrictMode.setThreadPolicy(oldPolicy);
        }
    }

    @Nullable
    public static File createTempFontFile(@NonNull Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        // Names look like ".font1234-5678-0" for process 1234 and thread 5678, so two threads
        // cannot pick the same name.
        String prefix = FONT_SUFFIX + Process.myPid() + "-" + Process.myTid() + "-";
        // createNewFile returns false for a name that already exists, and an IOException is
        // ignored, so either case moves on to the next index from 0 to 99.
        for (int i = 0; i < 100; i++) {
            File file = new File(cacheDir, prefix + i);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    @Nullable
    public static ByteBuffer mapUriToBuffer(@NonNull Context context,
                                            @Nullable CancellationSignal cancellationSignal,
                                            @NonNull Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        // try-with-resources closes the descriptor after mapping; the mapped buffer stays valid
        // after the close.
        try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r", cancellationSignal)) {
            if (pfd == null) {
                return null;
            }
            try (FileInputStream fis = new FileInputStream(pfd.getFileDescriptor())) {
                FileChannel fileChannel = fis.getChannel();
                long size = fileChannel.size();
                // Maps the whole file from offset 0 to its current size.
                return fileChannel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
            }
        } catch (IOException e) {
            // Covers a Uri that cannot be opened as well as a failed map.
            return null;
        }
    }

    @Nullable
    public static ByteBuffer mapFileToBuffer(File file) {
        try (FileInputStream fis = new FileInputStream(file)) {
            FileChannel fileChannel = fis.getChannel();
            long size = fileChannel.size();
            return fileChannel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
        } catch (IOException e) {
            return null;
        }
    }

    @NonNull
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static Map<Uri, ByteBuffer> prepareFontBuffers(@NonNull Context context,
                                                          @NonNull FontsContractCompat.FontInfo[] fonts,
                                                          @Nullable CancellationSignal cancellationSignal) {
        Map<Uri, ByteBuffer> buffers = new HashMap<>();
        for (FontsContractCompat.FontInfo font : fonts) {
            // Fonts whose result code is not OK (0) are skipped and get no entry.
            if (font.getResultCode() != 0) {
                continue;
            }
            Uri uri = font.getUri();
            // A Uri listed twice is mapped once; a failed mapping stores null, and because
            // containsKey is then true it is not tried again.
            if (!buffers.containsKey(uri)) {
                buffers.put(uri, mapUriToBuffer(context, cancellationSignal, uri));
            }
        }
        // Callers get a read-only view, so the buffers cannot be added to or removed.
        return Collections.unmodifiableMap(buffers);
    }
}

package com.huawei.fastapp;

import android.database.CursorWindow;
import android.os.Build;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * Provides functions from {@link CursorWindow} and is backward compatible to
 * provide functions in next versions of Android SDK platform.
 *
 */
public final class CursorWindowCompat {
    /**
     * Keeps the sized constructor in its own class, so runtimes below API 28 never have to resolve
     * it.
     */
    @RequiresApi(28)
    public static class CursorWindowApi28 {
        @DoNotInline
        public static CursorWindow create(String name, long windowSizeBytes) {
            return new CursorWindow(name, windowSizeBytes);
        }
    }

    @RequiresApi(15)
    public static class CursorWindowLegacy {
        @DoNotInline
        public static CursorWindow create(String name) {
            return new CursorWindow(name);
        }
    }

    /**
     * Creates a new empty cursor window and gives it a name.
     *
     * @param name The window name.
     * @param maxWindowSize The maximum window size in bytes; only used from API 28 on.
     */
    @NonNull public static CursorWindow createCursorWindow(@Nullable String name,
                                                           long maxWindowSize) {
        // From API 28 on, maxWindowSize sets the window size. Below that it is ignored and the
        // platform default size is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return CursorWindowApi28.create(name, maxWindowSize);
        } else {
            return CursorWindowLegacy.create(name);
        }
    }
}

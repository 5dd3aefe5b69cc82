package com.huawei.fastapp;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.WeakHashMap;

/**
 * A class that provides access to some of the {@link android.hardware.display.DisplayManager}
 * functionality.
 */
public final class DisplayManagerCompat {

    public static final String PRESENTATION_CATEGORY =
            "android.hardware.display.category.PRESENTATION";

    /**
     * One wrapper per Context, looked up by the Context's equals and hashCode.
     */
    public static final WeakHashMap<Context, DisplayManagerCompat> instances = new WeakHashMap<>();

    @NonNull
    public static DisplayManagerCompat getInstance(@NonNull Context context) {
        // WeakHashMap is not synchronized. The lookup and the insert must happen under one lock,
        // or two threads could create separate instances for the same Context.
        synchronized (instances) {
            DisplayManagerCompat instance = instances.get(context);
            if (instance == null) {
                instance = new DisplayManagerCompat(context);
                instances.put(context, instance);
            }
            return instance;
        }
    }

    public final Context context;

    public DisplayManagerCompat(Context context) {
        this.context = context;
    }

    /**
     * Gets information about a logical display.
     *
     * @param displayId The logical display id.
     * @return The display object, or null if there is no display with the given id.
     * @see android.hardware.display.DisplayManager#getDisplay(int)
     */
    @Nullable
    public Display getDisplay(int displayId) {
        // The system service is looked up on every call, not cached.
        DisplayManager displayManager = (DisplayManager) context
                .getSystemService(Context.DISPLAY_SERVICE);
        // Returns null when no display has this ID.
        return Api17Impl.getDisplay(displayManager, displayId);
    }

    /**
     * Gets all currently valid logical displays.
     *
     * @return An array containing all displays.
     * @see android.hardware.display.DisplayManager#getDisplays()
     */
    @NonNull
    public Display[] getDisplays() {
        DisplayManager displayManager = (DisplayManager) context
                .getSystemService(Context.DISPLAY_SERVICE);
        return Api17Impl.getDisplays(displayManager);
    }

    /**
     * Gets all currently valid logical displays; the category is not used.
     *
     * @param category Category name.
     * @return An array containing all displays.
     */
    @NonNull
    public Display[] getDisplaysByCategory(@Nullable String category) {
        // The category is ignored. This returns every display, exactly as getDisplays does,
        // including displays outside PRESENTATION_CATEGORY.
        DisplayManager displayManager = (DisplayManager) context
                .getSystemService(Context.DISPLAY_SERVICE);
        return Api17Impl.getDisplays(displayManager);
    }

    @RequiresApi(17)
    public static class Api17Impl {
        @DoNotInline
        public static Display getDisplay(DisplayManager displayManager, int displayId) {
            return displayManager.getDisplay(displayId);
        }

        @DoNotInline
        public static Display[] getDisplays(DisplayManager displayManager) {
            return displayManager.getDisplays();
        }
    }
}

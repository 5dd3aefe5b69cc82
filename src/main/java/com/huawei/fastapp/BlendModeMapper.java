/*
 * Both paths key on the enum constant's name: below API 29 a switch picks the PorterDuff.Mode, and
 * from API 29 Api29Impl forwards to Api29Mapper, which looks up the BlendMode of the same name.
 */
package com.huawei.fastapp;

import android.graphics.BlendMode;
import android.graphics.PorterDuff;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * Maps a BlendModeType to the platform's mode: android.graphics.BlendMode from API 29, else the
 * PorterDuff.Mode of that name (PLUS is ADD, MODULATE is MULTIPLY); null where PorterDuff has none.
 */
public final class BlendModeMapper {
    private BlendModeMapper() {
    }

    @Nullable
    public static PorterDuff.Mode toPorterDuffMode(@Nullable BlendModeType mode) {
        if (mode == null) {
            return null;
        }
        switch (mode) {
            case PLUS:
                return PorterDuff.Mode.ADD;
            case MODULATE:
                return PorterDuff.Mode.MULTIPLY;
            case CLEAR: case SRC: case DST: case SRC_OVER: case DST_OVER: case SRC_IN: case DST_IN: case SRC_OUT:
            case DST_OUT: case SRC_ATOP: case DST_ATOP: case XOR: case SCREEN: case OVERLAY: case DARKEN:
            case LIGHTEN:
                // These constants share their names with PorterDuff.Mode, so valueOf by name finds
                // them; for example, SCREEN gives PorterDuff.Mode.SCREEN.
                return PorterDuff.Mode.valueOf(mode.name());
            default:
                // The remaining constants, such as COLOR_DODGE or HUE, have no PorterDuff case
                // here and give null.
                return null;
        }
    }

    @RequiresApi(29)
    public static class Api29Mapper {
        public static Object toBlendMode(BlendModeType mode) {
            // Unlike toPorterDuffMode, there is no null check here, so a null mode throws a
            // NullPointerException.
            return BlendMode.valueOf(mode.name());
        }
    }

    @RequiresApi(29)
    public static class Api29Impl {
        public static Object toBlendMode(BlendModeType mode) {
            return Api29Mapper.toBlendMode(mode);
        }
    }
}

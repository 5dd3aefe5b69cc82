package com.huawei.fastapp;

import android.app.Dialog;
import android.os.Build;
import android.view.View;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * Version-safe utilities for Dialog.
 */
public class DialogViewFinder {

    /**
     * Finds the first descendant view with the given ID.
     *
     * @param dialog the Dialog whose windows may contain the view
     * @param id     the view's integer ID
     * @return The view with the given ID.
     * @throws IllegalArgumentException if the ID does not reference a view inside this Dialog
     */
    @NonNull
    public static View findViewById(@NonNull Dialog dialog, int id) {
        // From API 28, Dialog.requireViewById itself throws when the ID is not found.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Api28Impl.requireViewById(dialog, id);
        } else {
            // Older releases lack requireViewById, so the same null check and exception are
            // applied here.
            View view = dialog.findViewById(id);
            if (view == null) {
                throw new IllegalArgumentException("ID does not reference a View inside this Dialog");
            }
            return view;
        }
    }

    /**
     * Nested class to avoid verification errors for methods introduced in Android 9.0 (API level 28).
     */
    @RequiresApi(28)
    public static class Api28Impl {
        @DoNotInline
        public static <T> T requireViewById(Dialog dialog, int id) {
            return (T) dialog.requireViewById(id);
        }
    }
}

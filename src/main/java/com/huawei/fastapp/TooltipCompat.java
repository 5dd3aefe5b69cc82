/*
 * Sets a view's tooltip text, calling the platform method directly from API 26 and delegating to
 * the AppCompat TooltipCompat on older versions.
 */
package com.huawei.fastapp;

import android.os.Build;
import android.view.View;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class TooltipCompat {

    @RequiresApi(26)
    public static class Api26Impl {
        /**
         * Kept in its own class and marked DoNotInline so the API 26 call is not inlined into code
         * that also runs on older platforms.
         */
        @DoNotInline
        public static void setTooltipText(View view, CharSequence charSequence) {
            view.setTooltipText(charSequence);
        }
    }

    public static void setTooltipText(@NonNull View view, @Nullable CharSequence charSequence) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Api26Impl.setTooltipText(view, charSequence);
        } else {
            androidx.appcompat.widget.TooltipCompat.setTooltipText(view, charSequence);
        }
    }
}

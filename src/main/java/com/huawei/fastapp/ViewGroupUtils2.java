/*
 * Gives version-dependent access to two ViewGroup features: child drawing order and layout
 * suppression. From API 29 both call the public methods directly. Below that, drawing order goes
 * through a hidden method looked up by reflection once and cached in static fields, and layout
 * suppression is tried until the first NoSuchMethodError turns it off for good.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewGroupUtils2 {

    public static boolean sSuppressLayoutSupported = true;

    public static Method sGetChildDrawingOrderMethod;

    public static boolean sReflectionLookupDone = false;

    public static int getChildDrawingOrder(@NonNull ViewGroup group, int i) {
        if (Build.VERSION.SDK_INT >= 29) {
            return group.getChildDrawingOrder(i);
        }
        // The lookup runs at most once; if it fails, the null method makes every later call fall
        // back to the plain index.
        if (!sReflectionLookupDone) {
            try {
                sGetChildDrawingOrderMethod = ViewGroup.class.getDeclaredMethod(
                    "getChildDrawingOrder", int.class, int.class);
                sGetChildDrawingOrderMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
            }

            sReflectionLookupDone = true;
        }

        if (sGetChildDrawingOrderMethod != null) {
            try {
                // The hidden variant takes the child count and the index.
                return (int) sGetChildDrawingOrderMethod.invoke(group, group.getChildCount(), i);
            } catch (IllegalAccessException | InvocationTargetException e) {
            }
        }

        // Fallback: drawing order equals the child index, so child 2 draws in position 2.
        return i;
    }

    public static ViewEventListener createImpl(@NonNull ViewGroup group) {
        return new ViewGroupImplBase(group);
    }

    @SuppressLint("NewApi")
    @RequiresApi(18)
    public static void suppressLayoutCompat(@NonNull ViewGroup group, boolean value) {
        if (sSuppressLayoutSupported) {
            try {
                group.suppressLayout(value);
            } catch (NoSuchMethodError e) {
                // Once cleared, later calls do nothing instead of throwing again.
                sSuppressLayoutSupported = false;
            }
        }
    }

    public static void suppressLayout(@NonNull ViewGroup group, boolean value) {
        // From API 29 the public method is called directly, without the compat flag.
        if (Build.VERSION.SDK_INT >= 29) {
            group.suppressLayout(value);
        } else {
            suppressLayoutCompat(group, value);
        }
    }
}

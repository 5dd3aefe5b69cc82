/*
 * Reads and writes a view's alpha for transitions, preferring the transition alpha and falling
 * back to the plain alpha once that method turns out to be missing. The hooks a and d do nothing.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(19)
public class AlphaTransition extends androidx.transition.m {
    /**
     * Shared by all instances and cleared on the first NoSuchMethodError, so every later get or
     * set goes straight to the plain alpha.
     */
    public static boolean useTransitionAlpha = true;

    @Override
    public void a(@NonNull View view) {
    }

    @Override
    @SuppressLint({"NewApi"})
    public float c(@NonNull View view) {
        if (useTransitionAlpha) {
            try {
                return view.getTransitionAlpha();
            } catch (NoSuchMethodError unused) {
                useTransitionAlpha = false;
            }
        }
        return view.getAlpha();
    }

    @Override
    public void d(@NonNull View view) {
    }

    @Override
    @SuppressLint({"NewApi"})
    public void g(@NonNull View view, float f) {
        if (useTransitionAlpha) {
            try {
                view.setTransitionAlpha(f);
                return;
            } catch (NoSuchMethodError unused) {
                useTransitionAlpha = false;
            }
        }
        view.setAlpha(f);
    }
}

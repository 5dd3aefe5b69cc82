/*
 * Base for behaviour attached to a TextInputLayout's end icon; the constructor keeps the layout in
 * a, its context in b_3, its end icon view in c_3 and the drawable id in d.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * End icon delegate.
 *
 */
public abstract class EndIconDelegate {
    public CheckableImageButton c_3;
    @DrawableRes
    public final int d;
    public Context b_3;
    public TextInputLayout a;

    public EndIconDelegate(@NonNull TextInputLayout textInputLayout, @DrawableRes int endIconDrawableId) {
        this.a = textInputLayout;
        b_3 = textInputLayout.getContext();
        c_3 = textInputLayout.getEndIconView();
        this.d = endIconDrawableId;
    }

    public abstract void a();

    /**
     * Defaults: b accepts every value by returning true, c does nothing and d returns false,
     * unless a subclass overrides them.
     */
    public boolean b(int value) {
        return true;
    }

    public void c(boolean flag) {
    }

    public boolean d() {
        return false;
    }
}

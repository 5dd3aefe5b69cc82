/*
 * Holds the tint state for one CompoundButton and reapplies it to the button's drawable.
 * loadFromAttributes reads the AppCompat CompoundButton styleable. It prefers the buttonCompat
 * drawable and falls back to android:button when that attribute is absent, zero or not found, then
 * forwards buttonTint and buttonTintMode through CompoundButtonCompatHelper. Each setter stores
 * its value, raises a flag and calls applyButtonTint. applyButtonTint wraps and mutates the
 * current drawable, applies only the parts whose flag is set, copies the view's drawable state and
 * sets the result back on the view.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.R;
import androidx.core.view.ViewCompat;

public class CompoundButtonHelper {
    public ColorStateList buttonTintList = null;
    public PorterDuff.Mode buttonTintMode = null;
    /**
     * These flags separate "never set" from "set to null": a null tint list passed through
     * setButtonTintList is still applied.
     */
    public boolean hasButtonTint = false;
    public boolean hasButtonTintMode = false;
    /**
     * applyWithSkip toggles this flag: successive calls apply, skip, apply, and so on.
     */
    public boolean skipNextApply;
    @NonNull
    public final CompoundButton view;

    public CompoundButtonHelper(@NonNull CompoundButton compoundButton) {
        this.view = compoundButton;
    }

    public void loadFromAttributes(@Nullable AttributeSet attributeSet, int defStyleAttr) {
        Context context = this.view.getContext();
        int[] attrs = R.styleable.CompoundButton;
        StyledAttributes attributes = StyledAttributes.obtainStyledAttributes(context, attributeSet, attrs, defStyleAttr, 0);
        // Records the attribute data on the view using the same styleable, set and defStyleAttr as
        // the read above.
        ViewCompat.saveAttributeDataForStyleable(this.view, this.view.getContext(), attrs, attributeSet,
            attributes.getWrappedTypeArray(), defStyleAttr, 0);
        try {
            boolean buttonDrawableSet = false;
            // buttonCompat takes precedence; buttonDrawableSet becomes true only if its drawable
            // was found and set.
            int buttonCompatIndex = R.styleable.CompoundButton_buttonCompat;
            if (attributes.hasValue(buttonCompatIndex)) {
                int buttonCompatId = attributes.getResourceId(buttonCompatIndex, 0);
                if (buttonCompatId != 0) {
                    try {
                        this.view.setButtonDrawable(ContextResources2.getDrawable(this.view.getContext(), buttonCompatId));
                        buttonDrawableSet = true;
                    } catch (Resources.NotFoundException e) {
                        // fall back to android:button
                    }
                }
            }
            // A resource id of 0 means no usable reference, so the button drawable is left
            // unchanged.
            if (!buttonDrawableSet) {
                int buttonIndex = R.styleable.CompoundButton_android_button;
                if (attributes.hasValue(buttonIndex)) {
                    int buttonId = attributes.getResourceId(buttonIndex, 0);
                    if (buttonId != 0) {
                        this.view.setButtonDrawable(ContextResources2.getDrawable(this.view.getContext(), buttonId));
                    }
                }
            }
            int tintIndex = R.styleable.CompoundButton_buttonTint;
            if (attributes.hasValue(tintIndex)) {
                CompoundButtonCompatHelper.setButtonTintList(this.view, attributes.getColorStateList(tintIndex));
            }
            int tintModeIndex = R.styleable.CompoundButton_buttonTintMode;
            if (attributes.hasValue(tintModeIndex)) {
                CompoundButtonCompatHelper.setButtonTintMode(this.view,
                    TintModeParser.parseTintMode(attributes.getInt(tintModeIndex, -1), null));
            }
        } finally {
            // Runs in finally so the attribute array is released even if a drawable lookup throws.
            attributes.recycle();
        }
    }

    public void applyButtonTint() {
        Drawable buttonDrawable = CompoundButtonCompatHelper.getButtonDrawable(this.view);
        // Does nothing when the view has no button drawable or when neither tint part was ever
        // set.
        if (buttonDrawable != null && (this.hasButtonTint || this.hasButtonTintMode)) {
            // mutate keeps the tint from spreading to other drawables that share the same constant
            // state.
            Drawable wrappedDrawable = DrawableCompat.wrap(buttonDrawable).mutate();
            if (this.hasButtonTint) {
                DrawableCompat.setTintList(wrappedDrawable, this.buttonTintList);
            }
            if (this.hasButtonTintMode) {
                DrawableCompat.setTintMode(wrappedDrawable, this.buttonTintMode);
            }
            // A stateful drawable gets the view's current state so it draws correctly, for example
            // as checked, right away.
            if (wrappedDrawable.isStateful()) {
                wrappedDrawable.setState(this.view.getDrawableState());
            }
            this.view.setButtonDrawable(wrappedDrawable);
        }
    }

    public int resolveId(int i) {
        return i;
    }

    public void applyWithSkip() {
        // Example: three calls apply the tint, then only reset the flag, then apply again.
        if (this.skipNextApply) {
            this.skipNextApply = false;
        } else {
            this.skipNextApply = true;
            applyButtonTint();
        }
    }

    public void setButtonTintList(ColorStateList colorStateList) {
        this.buttonTintList = colorStateList;
        this.hasButtonTint = true;
        applyButtonTint();
    }

    public ColorStateList getButtonTintList() {
        return this.buttonTintList;
    }

    public void setButtonTintMode(@Nullable PorterDuff.Mode mode) {
        this.buttonTintMode = mode;
        this.hasButtonTintMode = true;
        applyButtonTint();
    }

    public PorterDuff.Mode getButtonTintMode() {
        return this.buttonTintMode;
    }
}

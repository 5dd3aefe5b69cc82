/*
 * Wraps a TypedArray together with the Context it was obtained from, so attribute lookups can
 * resolve referenced resources through compat loaders. The three static factories call the
 * matching Context.obtainStyledAttributes overload, and most getters forward straight to the
 * TypedArray. getColorStateList, getDrawable, getDrawableCompat and getFont first turn a resource
 * reference into a resource id and load it themselves. Callers must call recycle once finished,
 * after which no getter may be used.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.DoNotInline;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.annotation.StyleableRes;
import androidx.core.content.res.ResourcesCompat;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class TypedArrayWrapper {
    public final Context context;
    public final TypedArray wrapped;
    /**
     * Scratch value created by the first getFont call and reused by later ones.
     */
    public TypedValue typedValue;

    /**
     * Holds API 21 TypedArray calls in a separate DoNotInline class so they are not inlined into
     * callers on older platforms.
     */
    @RequiresApi(api = 21)
    public static class Api21Impl {
        @DoNotInline
        public static int getChangingConfigurations(TypedArray array) {
            return array.getChangingConfigurations();
        }

        @DoNotInline
        public static int getType(TypedArray array, int i) {
            return array.getType(i);
        }
    }

    public TypedArrayWrapper(Context context, TypedArray typedArray) {
        this.context = context;
        this.wrapped = typedArray;
    }

    public static TypedArrayWrapper obtainStyledAttributes(Context context, int i, int[] attrs) {
        return new TypedArrayWrapper(context, context.obtainStyledAttributes(i, attrs));
    }

    public static TypedArrayWrapper obtainStyledAttributesFromSet(Context context, AttributeSet attributeSet, int[] attrs) {
        return new TypedArrayWrapper(context, context.obtainStyledAttributes(attributeSet, attrs));
    }

    public static TypedArrayWrapper obtainStyledAttributesWithStyle(Context context, AttributeSet attributeSet, int[] attrs, int defStyleAttr, int defStyleRes) {
        return new TypedArrayWrapper(context, context.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, defStyleRes));
    }

    public boolean getValue(int i, TypedValue value) {
        return this.wrapped.getValue(i, value);
    }

    public TypedArray getTypedArray() {
        return this.wrapped;
    }

    public boolean hasValue(int i) {
        return this.wrapped.hasValue(i);
    }

    public int getLength() {
        return this.wrapped.length();
    }

    public TypedValue peekValue(int i) {
        return this.wrapped.peekValue(i);
    }

    public void recycle() {
        this.wrapped.recycle();
    }

    public boolean getBoolean(int i, boolean z) {
        return this.wrapped.getBoolean(i, z);
    }

    @RequiresApi(api = 21)
    public int getChangingConfigurations() {
        return Api21Impl.getChangingConfigurations(this.wrapped);
    }

    public int getColor(int i, int defValue) {
        return this.wrapped.getColor(i, defValue);
    }

    /**
     * A referenced resource is loaded through CompatResources. An inline color literal has no
     * resource id and, like a null compat result, falls through to the TypedArray's own parsing.
     * Example: "#FF0000" gives resource id 0 and skips the compat path.
     */
    public ColorStateList getColorStateList(int i) {
        if (this.wrapped.hasValue(i)) {
            int resourceId = this.wrapped.getResourceId(i, 0);
            if (resourceId != 0) {
                ColorStateList colorStateList = CompatResources.getColorStateList(this.context, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return this.wrapped.getColorStateList(i);
    }

    public float getDimension(int i, float f) {
        return this.wrapped.getDimension(i, f);
    }

    /**
     * Truncates to whole pixels, while getDimensionPixelSize rounds and keeps any non-zero size at
     * least one pixel: 0.4px gives 0 here and 1 there.
     */
    public int getDimensionPixelOffset(int i, int defValue) {
        return this.wrapped.getDimensionPixelOffset(i, defValue);
    }

    public int getDimensionPixelSize(int i, int defValue) {
        return this.wrapped.getDimensionPixelSize(i, defValue);
    }

    public Drawable getDrawable(int i) {
        if (this.wrapped.hasValue(i)) {
            int resourceId = this.wrapped.getResourceId(i, 0);
            if (resourceId != 0) {
                // The compat drawable is returned as is, with no fallback to the TypedArray when
                // it is null.
                return CompatResources.getDrawable(this.context, resourceId);
            }
        }
        return this.wrapped.getDrawable(i);
    }

    /**
     * Unlike getDrawable, an inline value or a missing attribute yields null, because only
     * resource references are loaded.
     */
    public Drawable getDrawableCompat(int i) {
        if (this.wrapped.hasValue(i)) {
            int resourceId = this.wrapped.getResourceId(i, 0);
            if (resourceId != 0) {
                return DrawableLoader.getInstance().getDrawable(this.context, resourceId, true);
            }
        }
        return null;
    }

    public float getFloat(int i, float f) {
        return this.wrapped.getFloat(i, f);
    }

    @Nullable
    public Typeface getFont(@StyleableRes int i, int style, @Nullable ResourcesCompat.FontCallback fontCallback) {
        int resourceId = this.wrapped.getResourceId(i, 0);
        // A missing attribute, or one that is not a resource reference, returns null before any
        // font loading.
        if (resourceId == 0) {
            return null;
        }
        if (this.typedValue == null) {
            this.typedValue = new TypedValue();
        }
        return ResourcesCompat.getFont(this.context, resourceId, this.typedValue, style, fontCallback);
    }

    /**
     * base scales plain fractions and pbase scales parent-relative ones: 50% with base 200 gives
     * 100, and 50%p with pbase 300 gives 150.
     */
    public float getFraction(int i, int base, int pbase, float f) {
        return this.wrapped.getFraction(i, base, pbase, f);
    }

    /**
     * Used with getIndexCount to visit only the attributes that actually have values: for n from 0
     * to getIndexCount() - 1, getIndex(n) gives the attribute index.
     */
    public int getIndex(int i) {
        return this.wrapped.getIndex(i);
    }

    public int getIndexCount() {
        return this.wrapped.getIndexCount();
    }

    public int getInt(int i, int defValue) {
        return this.wrapped.getInt(i, defValue);
    }

    public int getInteger(int i, int defValue) {
        return this.wrapped.getInteger(i, defValue);
    }

    public int getLayoutDimension(int i, int defValue) {
        return this.wrapped.getLayoutDimension(i, defValue);
    }

    /**
     * The String names the attribute in the exception thrown when it has no value, whereas the int
     * overload returns the default.
     */
    public int getLayoutDimensionString(int i, String str) {
        return this.wrapped.getLayoutDimension(i, str);
    }

    public String getNonResourceString(int i) {
        return this.wrapped.getNonResourceString(i);
    }

    public String getPositionDescription() {
        return this.wrapped.getPositionDescription();
    }

    public int getResourceId(int i, int defValue) {
        return this.wrapped.getResourceId(i, defValue);
    }

    public Resources getResources() {
        return this.wrapped.getResources();
    }

    public String getString(int i) {
        return this.wrapped.getString(i);
    }

    public CharSequence getText(int i) {
        return this.wrapped.getText(i);
    }

    public CharSequence[] getTextArray(int i) {
        return this.wrapped.getTextArray(i);
    }

    public int getType(int i) {
        return Api21Impl.getType(this.wrapped, i);
    }
}

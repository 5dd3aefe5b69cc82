/*
 * Holds the look of one calendar date cell: text, fill and stroke colors, stroke width, corner
 * shape and insets. create reads these from a style resource through the MaterialCalendarItem
 * attributes and passes them to the constructor, which checks that the insets are not negative.
 * apply then turns the stored values into an inset ripple background and a text color on a
 * TextView. Instances are built once and can be applied to many cells; apply creates new drawables
 * on every call, so cells share no drawable state.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.core.util.Preconditions;
import androidx.core.view.ViewCompat;

import com.google.android.material.resources.MaterialResources;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

/**
 * Styling data for calendar date items.
 */
public final class CalendarItemStyle {

    /**
     * Applied around the background in apply, so the drawn cell is smaller than the view by these
     * amounts on each side.
     */
    @NonNull public final Rect insets;

    public final ColorStateList textColor;
    public final ColorStateList fillColor;
    public final ColorStateList strokeColor;

    public final int strokeWidth;

    public final ShapeAppearanceModel shapeAppearance;

    public CalendarItemStyle(
            ColorStateList backgroundColor,
            ColorStateList textColor,
            ColorStateList strokeColor,
            int strokeWidth,
            ShapeAppearanceModel shapeAppearance,
            @NonNull Rect insets) {
        // Negative insets are rejected here, whether they come from create or from a direct
        // constructor call.
        Preconditions.checkArgumentNonnegative(insets.left);
        Preconditions.checkArgumentNonnegative(insets.top);
        Preconditions.checkArgumentNonnegative(insets.right);
        Preconditions.checkArgumentNonnegative(insets.bottom);
        this.insets = insets;
        this.textColor = textColor;
        // The backgroundColor parameter is stored as fillColor and used as the shape fill in
        // apply.
        this.fillColor = backgroundColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        this.shapeAppearance = shapeAppearance;
    }

    @NonNull
    public static CalendarItemStyle create(@NonNull Context context, @StyleRes int itemStyle) {
        // Resource id 0 means no style, so it is rejected before any attributes are read.
        Preconditions.checkArgument(itemStyle != 0, "Cannot create a CalendarItemStyle with a styleResId of 0");
        TypedArray attributes =
                context.obtainStyledAttributes(itemStyle, com.alibaba.weex.R.styleable.MaterialCalendarItem);
        // Every dimension falls back to 0 when the style omits it; getDimensionPixelOffset
        // truncates the inset to whole pixels.
        int insetLeft =
                attributes.getDimensionPixelOffset(com.alibaba.weex.R.styleable.MaterialCalendarItem_android_insetLeft, 0);
        int insetTop =
                attributes.getDimensionPixelOffset(com.alibaba.weex.R.styleable.MaterialCalendarItem_android_insetTop, 0);
        int insetRight =
                attributes.getDimensionPixelOffset(
                        com.alibaba.weex.R.styleable.MaterialCalendarItem_android_insetRight, 0);
        int insetBottom =
                attributes.getDimensionPixelOffset(
                        com.alibaba.weex.R.styleable.MaterialCalendarItem_android_insetBottom, 0);
        Rect insets = new Rect(insetLeft, insetTop, insetRight, insetBottom);
        ColorStateList background =
                MaterialResources.getColorStateList(
                        context,
                        attributes,
                        com.alibaba.weex.R.styleable.MaterialCalendarItem_itemFillColor);
        ColorStateList textColor =
                MaterialResources.getColorStateList(context, attributes, com.alibaba.weex.R.styleable.MaterialCalendarItem_itemTextColor);
        ColorStateList strokeColor =
                MaterialResources.getColorStateList(
                        context,
                        attributes,
                        com.alibaba.weex.R.styleable.MaterialCalendarItem_itemStrokeColor);
        int strokeWidth =
                attributes.getDimensionPixelSize(
                        com.alibaba.weex.R.styleable.MaterialCalendarItem_itemStrokeWidth, 0);
        int shapeAppearanceRes =
                attributes.getResourceId(com.alibaba.weex.R.styleable.MaterialCalendarItem_itemShapeAppearance, 0);
        int shapeOverlay =
                attributes.getResourceId(
                        com.alibaba.weex.R.styleable.MaterialCalendarItem_itemShapeAppearanceOverlay, 0);
        // The overlay resource, when present, is layered over the base shape appearance; 0 for
        // either means it is not supplied.
        ShapeAppearanceModel itemShape = ShapeAppearanceModel.builder(context, shapeAppearanceRes, shapeOverlay).build();

        // The TypedArray has to be recycled, and only after all attributes have been read.
        attributes.recycle();

        return new CalendarItemStyle(background, textColor, strokeColor, strokeWidth, itemShape, insets);
    }

    public void apply(@NonNull TextView item) {
        // Two drawables share one shape: the first is painted with fill and stroke, and the second
        // serves only as the ripple mask, so the ripple keeps to that shape.
        MaterialShapeDrawable background = new MaterialShapeDrawable();
        MaterialShapeDrawable strokeFill = new MaterialShapeDrawable();
        background.setShapeAppearanceModel(shapeAppearance);
        strokeFill.setShapeAppearanceModel(shapeAppearance);
        background.setFillColor(fillColor);
        background.setStroke(strokeWidth, strokeColor);
        item.setTextColor(textColor);
        // The ripple uses the text color at alpha 30 out of 255; apply dereferences textColor
        // here, so it requires a non-null text color.
        RippleDrawable rippleDrawable =
                new RippleDrawable(textColor.withAlpha(30), background, strokeFill);

        InsetDrawable inset =
                new InsetDrawable(rippleDrawable, insets.left, insets.top, insets.right, insets.bottom);
        // The inset wrapper is set as the view background, so the ripple and shape are drawn
        // inside the stored insets.
        ViewCompat.setBackground(item, inset);
    }

    public int getLeftInset() {
        return insets.left;
    }

    public int getRightInset() {
        return insets.right;
    }

    public int getTopInset() {
        return insets.top;
    }

    public int getBottomInset() {
        return insets.bottom;
    }
}

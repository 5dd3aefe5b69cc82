/*
 * Holds the style settings of a marker callout and turns them into an Android view: setters store
 * raw strings and numbers, and initInfoWindow reads them all at once to build a FrameLayout that
 * wraps one TextView over a rounded, bordered GradientDrawable background. Colors are parsed only
 * when the view is built, each with a fallback value passed in. Only values set before
 * initInfoWindow appear in the view it returns, and each call builds a new view.
 */
package com.huawei.ascf.components.map.entity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.utils.ColorUtil;
import com.huawei.ascf.components.map.MapUtils;

/**
 * 用于初始窗口
 */

@KeepNotProguard
public class MarkerCallOut {
    /**
     * Key names for the callout attributes described in the field comment below, one constant per
     * attribute.
     */
    public static final String KEY_CONTENT = "content";
    public static final String KEY_COLOR = "color";
    public static final String KEY_FONT_SIZE = "fontSize";
    public static final String KEY_BORDER_RADIUS = "borderRadius";
    public static final String KEY_BORDER_WIDTH = "borderWidth";
    public static final String KEY_BORDER_COLOR = "borderColor";
    public static final String KEY_BACKGROUND_COLOR = "bgColor";
    public static final String KEY_PADDING = "padding";
    public static final String KEY_TEXTALIGN = "textAlign";
    public static final String KEY_FONTSTYLE = "fontStyle";
    public static final String KEY_FONTWEIGHT = "weight";
    /**
     * content		String	内容
     * color 		String	字体颜色，默认 #000000
     * fontSize 	Number	字号，为负时使用 15
     * borderRadius Number	边框圆角
     * borderWidth	Number	边框宽度
     * borderColor 	String	边框颜色
     * bgColor 		String	背景色，默认 #ffffff
     * padding		Number	文本边缘留白
     * textAlign	String	文本对齐方式
     * fontStyle	String	字体样式
     * weight		String	字重
     */
    private String mContent;
    private String mColor;
    /**
     * Stays 0 until setFontSize is called; initInfoWindow replaces only negative values with 15,
     * so 0 is used as given.
     */
    private float mFontSize;
    private float mBorderRadius;
    private float mBorderWidth;
    private String mBoderColor;
    private String mBackgroundColor;
    private float mPadding;
    private String mTextAlign;
    private String mFontStyle;
    private String mWeight;


    public String getBoderColor() {
        return mBoderColor;
    }

    public float getBorderWidth() {
        return mBorderWidth;
    }

    public String getFontStyle() {
        return mFontStyle;
    }

    public String getTextAlign() {
        return mTextAlign;
    }

    public String getWeight() {
        return mWeight;
    }

    /**
     * Returns null when context is null; otherwise a new view tree is created on each call, so
     * callers never share one.
     */
    public View initInfoWindow(Context context) {
        if (context == null) {
            return null;
        }
        // The second argument is the fallback handed to MapUtils.parseColor: white for both
        // background and border.
        int backgroundColor = MapUtils.parseColor(mBackgroundColor, ColorUtil.parseColorOrZero("#ffffff"));
        int borderColor = MapUtils.parseColor(mBoderColor, Color.WHITE);

        FrameLayout containerLayout = new FrameLayout(context);
        TextView infoTextView = new TextView(context);
        infoTextView.setText(mContent);
        // Null and empty content both take this branch, so the callout keeps its padded box with
        // no visible text.
        if (TextUtils.isEmpty(mContent)) {
            // 字号为0时， 文字将不显示
            infoTextView.setTextSize(0);
        } else {
            // Size is in dip; for example, fontSize -3 gives 15dip and 12 gives 12dip.
            infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mFontSize < 0 ? 15 : mFontSize);// 默认15
        }

        // MapUtils.getFontStyle merges weight and style into one keyword; a keyword that matches
        // no branch leaves the TextView's default typeface.
        String fontStyle = MapUtils.getFontStyle(mWeight, mFontStyle);
        if (TextUtils.equals(fontStyle, "bold")) {
            infoTextView.setTypeface(null, Typeface.BOLD);
        } else if (TextUtils.equals(fontStyle, "medium")) {
            // 中等粗的字体
            infoTextView.getPaint().setFakeBoldText(true);
        } else if (TextUtils.equals(fontStyle, "italic")) {
            infoTextView.setTypeface(null, Typeface.ITALIC);
        } else if (TextUtils.equals(fontStyle, "italic-bold")) {
            infoTextView.setTypeface(null, Typeface.BOLD_ITALIC);
        } else if (TextUtils.equals(fontStyle, "light")) {
            // 细的字体
            infoTextView.setTypeface(Typeface.SERIF);
        }
        // Text color falls back to black through the second argument to ColorUtil.parseColor.
        infoTextView.setTextColor(ColorUtil.parseColor(mColor, ColorUtil.parseColorOrZero("#000000")));
        // The inset is padding plus border width, each rounded first: padding 4.6 and border 1.4
        // give 5 + 1 = 6, which keeps the text clear of the stroke set below.
        int[] margins = MapUtils.uniformPaddings(Math.round(mPadding) + Math.round(mBorderWidth));
        // Padding is applied only when four values come back, in setPadding's left, top, right,
        // bottom order.
        if (margins.length == 4) {
            containerLayout.setPadding(margins[0], margins[1], margins[2], margins[3]);
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // 背景色
        drawable.setColor(backgroundColor);
        // 边框圆角
        drawable.setCornerRadius(mBorderRadius);
        // 边框宽度
        drawable.setStroke(Math.round(mBorderWidth), borderColor);
        // The corner radius and stroke width above go to GradientDrawable without dip conversion,
        // so they act as pixels, while the font size is in dip.
        containerLayout.setBackground(drawable);
        containerLayout.addView(infoTextView);
        return containerLayout;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.mBackgroundColor = backgroundColor;
    }

    public void setBoderColor(String boderColor) {
        this.mBoderColor = boderColor;
    }

    public void setBorderRadius(float borderRadius) {
        this.mBorderRadius = borderRadius;
    }

    public void setBorderWidth(float borderWidth) {
        this.mBorderWidth = borderWidth;
    }

    public void setColor(String color) {
        this.mColor = color;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public void setFontSize(float fontSize) {
        this.mFontSize = fontSize;
    }

    public void setFontStyle(String fontStyle) {
        this.mFontStyle = fontStyle;
    }

    public void setPadding(float padding) {
        this.mPadding = padding;
    }

    public void setTextAlign(String textAlign) {
        this.mTextAlign = textAlign;
    }

    public void setWeight(String weight) {
        this.mWeight = weight;
    }
}

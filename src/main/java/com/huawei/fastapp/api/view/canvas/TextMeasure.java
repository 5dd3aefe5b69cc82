/*
 * Measures the width of a string drawn with a CSS-like canvas font description and exposes the
 * result to script as a read-only width field. The constructor first turns the font string into a
 * Typeface and text size on a private Paint, measures the text in real pixels, then converts that
 * width to web pixels for the instance. The two style helpers map the italic keywords to Android
 * style constants, with plain bold applied by the caller.
 */
package com.huawei.fastapp.api.view.canvas;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.huawei.fastapp.FontManager;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.annotations.JSField;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.utils.QAViewUtils;

/**
 * TextMeasure Module
 */
public class TextMeasure extends QAModule {
    private static final String TAG = "TextMeasure";
    private static final String TARGET_FALG = "__generated__by__canvas";
    @JSField(alias = "width", target = TARGET_FALG, targetType = TargetType.MODULE,
            readonly = true, uiThread = false)
    private float width;
    private Paint mPaint = new Paint();

    public TextMeasure(String text, String font, FastSDKInstance instance) {

        parseFont(font, instance);

        // measureText gives the width in real pixels; it is converted to web pixels here because
        // the font size was converted from web to real pixels in parseFont.
        this.width = mPaint.measureText(text);
        this.width = QAViewUtils.getWebPxByWidth(instance, this.width);
    }

    private void parseFont(String font, FastSDKInstance instance) {
        // Tokens are split on single spaces and checked independently, so their order does not
        // matter and a later family, style or size token overrides an earlier one; e.g. "italic
        // bold 16px serif" gives fontStyle italic, bold true, size 16 and family serif.
        String[] strings = font.split(" ");
        boolean bold = false;
        String fontStyle = "normal";
        String size = "10";
        String family = "sans-serif";

        for (String string : strings) {
            // default fontWeight = normal
            switch (string) {
                case "sans-serif":
                case "serif":
                case "monospace":
                    family = string;
                    break;
                case "normal":

                case "100":
                case "200":
                case "300":
                case "400":
                    break;
                    // BOLD
                case "500":
                case "600":
                case "700":
                case "800":
                case "900":
                case "bold":
                case "bolder":
                    bold = true;
                    break;
                case "italic":
                case "oblique":
                    fontStyle = string;
                    break;
                default:
                    break;
            }
            // font size
            if (string.endsWith("px")) {
                // The last two characters are cut off, so "16px" yields "16"; with no px token the
                // size stays at the default 10.
                size = string.substring(0, string.length() - 2);
            }
        }
        Typeface typeface;

        int style = 0;
        if (bold) {
            style = setBoldTypeFaceStyle(fontStyle);
        } else {
            style = setTypefaceStyle(fontStyle);
        }
        Typeface tf = FontManager.getGenericTypeface(family);
        // setBoldTypeFaceStyle returns NORMAL for a non-italic bold font, so bold is applied here;
        // for italic bold it has already returned BOLD_ITALIC.
        if (bold && style == Typeface.NORMAL) {
            typeface = Typeface.create(tf, Typeface.BOLD);
        } else {
            typeface = Typeface.create(tf, style);
        }
        // The size string is read as web pixels and converted to real pixels for the Paint.
        float fontSize = QAViewUtils
                .getRealPxByWidth(instance, Float.valueOf(size));

        mPaint.setTypeface(typeface);
        mPaint.setTextSize(fontSize);

    }

    private int setTypefaceStyle(String fontStyle) {
        int result = Typeface.NORMAL;
        switch (fontStyle) {
            case "normal":
                result = Typeface.NORMAL;
                break;
            case "italic":
            case "oblique":
                result = Typeface.ITALIC;
                break;
            default:
                break;
        }
        return result;
    }

    private int setBoldTypeFaceStyle(String fontStyle) {
        int result = Typeface.NORMAL;
        switch (fontStyle) {
            case "normal":
                result = Typeface.NORMAL;
                break;
            case "italic":
            case "oblique":
                result = Typeface.BOLD_ITALIC;
                break;
            default:
                break;
        }
        return result;
    }

    public float getWidth() {
        return this.width;
    }

}

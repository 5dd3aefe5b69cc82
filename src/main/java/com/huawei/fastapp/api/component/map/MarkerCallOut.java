/*
 * Holds a marker callout's text and style as raw strings, set one by one, and turns them into a
 * view on demand. initInfoWindow parses the colours, sizes and padding against the SDK instance.
 * It then builds a CalloutView bubble with the parsed radius and background and places one styled
 * TextView inside it. Nothing is parsed before that call, so the setters may run in any order
 * beforehand.
 */
package com.huawei.fastapp.api.component.map;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.huawei.fastapp.BaiduMapUtils2;
import com.huawei.fastapp.CssBoxParser;
import com.huawei.quickapp.framework.QASDKInstance;

import java.util.HashMap;

/**
 * MarkerCallOut
 */
public class MarkerCallOut {

    public static final String KEY_CONTENT = "content";
    public static final String KEY_COLOR = "color";
    public static final String KEY_FONT_SIZE = "fontSize";
    public static final String KEY_BORDER_RADIUS = "borderRadius";
    public static final String KEY_BACKGROUND_COLOR = "backgroundColor";
    public static final String KEY_PADDING = "padding";
    public static final String KEY_TEXTALIGN = "textAlign";
    public static final String KEY_DISPLAY = "display";
    public static final String KEY_CONVERT_HTML = "convertHtml";

    private String mBackgroundColor;
    private String mBorderRadius;
    private String mColor;
    private String mContent;
    private String mFontSize;
    private String mPadding;
    private String mTextAlign;
    private String mDisplay;
    private boolean mConvertHtml;

    /**
     * getDisplay
     * @return String
     */
    public String getDisplay() {
        return mDisplay;
    }

    /**
     * initInfoWindow
     * @param qaSDKInstance instance
     * @param gravity text direction
     * @return View
     */
    public View initInfoWindow(QASDKInstance qaSDKInstance, int gravity) {
        // Returns null, building nothing, when there is no content, or no instance or context to
        // build with.
        if (mContent != null && mContent.length() > 0) {
            if (qaSDKInstance == null) {
                return null;
            }
            Context context = qaSDKInstance.getContext();
            if (context == null) {
                return null;
            }
            String backgroundColorStr = mBackgroundColor;
            // The background falls back to white and, below, the text colour to black; the radius
            // defaults to 0, giving square corners.
            int backgroundColor = BaiduMapUtils2.parseColor(backgroundColorStr, "#ffffff");
            float radius = CssBoxParser.getFloatAttr(qaSDKInstance, mBorderRadius, 0.0F);

            // These keys must match CalloutView's RADIUS_KEY and BACKGROUND_COLOR_KEY. The radius
            // must stay a Float and the colour an Integer, or CalloutView ignores them.
            HashMap<String, Object> options = new HashMap<>(3);
            options.put("radius", radius);
            options.put("backGroundColor", backgroundColor);
            CalloutView calloutView = new CalloutView(context, options);

            TextView textView = new TextView(context);
            // HTML is rendered only when convertHtml is set and the content contains the literal
            // "<html>"; otherwise any markup shows as plain text.
            if (mConvertHtml && mContent.contains("<html>")) {
                textView.setText(Html.fromHtml(mContent));
            } else {
                textView.setText(mContent);
            }
            // The gravity argument is applied as the text direction, so it should be a View
            // text-direction constant such as those CalloutView.toTextDirection returns.
            textView.setTextDirection(gravity);

            // Sizes are in pixels; a missing value becomes 30, and a zero or negative one is also
            // forced to 30.
            float fontSize = CssBoxParser.getFloatAttr(qaSDKInstance, mFontSize, 30.0F);
            if (fontSize <= 0) {
                fontSize = 30;
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            // CalloutView draws its pointer in the bottom padding, so these 40 px make a pointer
            // 40 tall and 40 wide and keep the text above it.
            calloutView.setPadding(0, 0, 0, 40);
            int color = BaiduMapUtils2.parseColor(mColor, "#000000");
            textView.setTextColor(color);
            int[] padding = CssBoxParser.parseBoxValues(qaSDKInstance, mPadding);
            // Padding is applied only when exactly four values come back; any other count leaves
            // the TextView's own padding.
            if (padding.length == 4) {
                textView.setPadding(padding[0], padding[1], padding[2], padding[3]);
            }
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // Vertical centring is always combined with the horizontal alignment derived from
            // textAlign.
            int textAlign = Gravity.CENTER_VERTICAL | BaiduMapUtils2.getGravity(mTextAlign);
            textView.setGravity(textAlign);
            calloutView.addView(textView);
            return calloutView;
        }
        return null;
    }

    /**
     * setBackgroundColor
     * @param backgroundColor backgroundColor
     */
    public void setBackgroundColor(String backgroundColor) {
        this.mBackgroundColor = backgroundColor;
    }

    /**
     * setBorderRadius
     * @param borderRadius borderRadius
     */
    public void setBorderRadius(String borderRadius) {
        this.mBorderRadius = borderRadius;
    }

    /**
     * setColor
     * @param color color
     */
    public void setColor(String color) {
        this.mColor = color;
    }

    /**
     * setContent
     * @param content content
     */
    public void setContent(String content) {
        this.mContent = content;
    }

    /**
     * setConvertHtml
     * @param convertHtml convertHtml
     */
    public void setConvertHtml(boolean convertHtml) {
        this.mConvertHtml = convertHtml;
    }

    /**
     * setDisplay
     * @param display display
     */
    public void setDisplay(String display) {
        this.mDisplay = display;
    }

    /**
     * setFontSize
     * @param fontSize fontSize
     */
    public void setFontSize(String fontSize) {
        this.mFontSize = fontSize;
    }

    /**
     * setPadding
     * @param padding padding
     */
    public void setPadding(String padding) {
        this.mPadding = padding;
    }

    /**
     * setTextAlign
     * @param textAlign textAlign
     */
    public void setTextAlign(String textAlign) {
        this.mTextAlign = textAlign;
    }
}

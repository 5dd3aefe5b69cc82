/*
 * Fills the four button states from a named theme. The name picks one of four square
 * progress-button styles, and that style's HwProgressButton attributes supply two background
 * drawables and two text colors. Disabled, default and wait share the default background and text
 * color; only processing uses its own pair. Null, empty and unknown names fall back to the default
 * style.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.weex.R;
import com.huawei.fastapp.FastAppLogger;

public class QDownloadButtonStyle extends DefaultDownloadButtonStyle{
    private static final String TAG = "StatefulButtonHelper";
    private static final String LIGHT = "light";
    private static final String DARK = "dark";
    private static final String TRANSLUCENT = "translucent";

    public  QDownloadButtonStyle(Context context,String buttonStyle){
        setDefaultStyle(context,buttonStyle);
    }

    /**
     * According to the button style attribute set the typed array
     */
    private static TypedArray getTypeArrayByStyle(Context context, String buttonStyle){
        TypedArray typedArray;
        if (TextUtils.isEmpty(buttonStyle)) {
            typedArray = context.obtainStyledAttributes(
                    R.style.hwprogressbutton_square_Default
                    , R.styleable.HwProgressButton);
            return typedArray;
        }
        // String switch matching uses equals, so names are case-sensitive; "Light" falls into the
        // default branch.
        switch (buttonStyle) {
            case LIGHT:
                typedArray = context.obtainStyledAttributes(
                        R.style.hwprogressbutton_square_Light
                        , R.styleable.HwProgressButton);
                break;
            case DARK:
                typedArray = context.obtainStyledAttributes(
                        R.style.hwprogressbutton_square_Dark
                        , R.styleable.HwProgressButton);
                break;
            case TRANSLUCENT:
                typedArray =context.obtainStyledAttributes(
                        R.style.hwprogressbutton_square_Translucent
                        , R.styleable.HwProgressButton);
                break;
            default:
                typedArray = context.obtainStyledAttributes(
                        R.style.hwprogressbutton_square_Default
                        , R.styleable.HwProgressButton);
                break;
        }
        return typedArray;
    }

    /**
     * According to the button style attribute set the default style
     */
    private void setButtonStyle(Context context, String buttonStyle){
        // A null context returns before any state is touched.
        if (context == null) {
            FastAppLogger.e(TAG, "context is null");
            return;
        }
        TypedArray typedArray = getTypeArrayByStyle(context, buttonStyle);
        Resources resources = context.getResources();

        //DefaultBackground
        int defaultBackgroundResId = typedArray.getResourceId(R.styleable.HwProgressButton_defaultBackground
                ,0);

        //ProcessingBackground
        int processingBackgroundResId = typedArray.getResourceId(
                R.styleable.HwProgressButton_processingBackground,0);

        //DefaultTextColor
        int defaultTextColor = typedArray.getColor(R.styleable.HwProgressButton_defaultTextColor
                , 0);

        //processingTextColor
        int processingTextColor = typedArray.getColor(R.styleable.HwProgressButton_processingTextColor
                , 0);

        // All four values have been copied into locals, so recycling here loses nothing.
        typedArray.recycle();
        Drawable defaultBackground = resources.getDrawable(defaultBackgroundResId,null);
        Drawable processingBackground = resources.getDrawable(processingBackgroundResId,null);
        // If either drawable is missing, no state is changed, so a style never applies only half
        // of its values.
        if(defaultBackground == null || processingBackground == null) {
            FastAppLogger.e(TAG, "get download button background error");
            return;
        }
        // The same defaultBackground instance is given to disable, default and wait without
        // copying, so they share its drawable state.
        getDisableStyle().setBackground(defaultBackground);
        getDisableStyle().setTextColor(defaultTextColor);

        getDefaultStyle().setBackground(defaultBackground);
        getDefaultStyle().setTextColor(defaultTextColor);

        getProcessingStyle().setBackground(processingBackground);
        getProcessingStyle().setTextColor(processingTextColor);

        getWaitStyle().setBackground(defaultBackground);
        getWaitStyle().setTextColor(defaultTextColor);
    }

    /**
     * The only entry point, called from the constructor; it passes its arguments through
     * unchanged.
     */
    private void setDefaultStyle(Context context, String buttonStyle){
        setButtonStyle(context,buttonStyle);
    }
}

package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

/**
 * Text measuring for the game canvas.
 */
public class CanvasRenderingContext2DImpl {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    /**
     * The line height (font spacing) of the text in the given font; "bold" weights use the bold
     * style.
     */
    public static float getTextLineHeight(String opts, String text, float fontSize, String fontFamily,
            String fontWeight) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int style = !TextUtils.isEmpty(fontWeight) && fontWeight.contains("bold") ? Typeface.BOLD : Typeface.NORMAL;
        paint.setTypeface(Typeface.create(TextUtils.isEmpty(fontFamily) ? null : fontFamily, style));
        paint.setTextSize(fontSize);
        return paint.getFontSpacing();
    }
}

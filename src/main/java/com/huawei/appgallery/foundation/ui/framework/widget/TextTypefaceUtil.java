/*
 * Applies typefaces to text. The setSubTextType overloads create a typeface named by a string
 * resource once, cache it in a static field they share, and apply it only when the version checks
 * pass. The remaining methods apply the default face or a condensed sans-serif face to a non-null
 * TextView.
 */
package com.huawei.appgallery.foundation.ui.framework.widget;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.AppLogger;

public final class TextTypefaceUtil {

    /**
     * Created lazily by whichever setSubTextType overload passes its check first, then reused by
     * both.
     */
    private static Typeface typeFace = null;

    private TextTypefaceUtil() {

    }

    public static void setSubTextType(Paint textView){
        try {
            // The Paint overload checks only getEmuiVersion(), while the TextView overload also
            // accepts a getMagicApiLevel() of 33 or more.
            if (EMUISupportUtil.getInstance().getEmuiVersion() >= 11) {
                if (typeFace == null) {
                    typeFace = Typeface.create(ApplicationWrapper.d().b().getResources().getString(1897005480), Typeface.NORMAL);
                }
                if (null != typeFace) {
                    textView.setTypeface(typeFace);
                }
            }
        } catch (Exception e) {
            // Any exception is logged, and the text keeps its current typeface.
            AppLogger.c("TextTypefaceUtil", "setSlimSubTextType Paint Exception" + e.toString());
        }
    }

    public static void setSubTextType(TextView textView) {
        try {
            // Either condition is enough to apply the cached typeface.
            if (EMUISupportUtil.getInstance().getEmuiVersion()
                >= 11
                || EMUISupportUtil.getInstance().getMagicApiLevel()
                    >= 33) {
                if (typeFace == null) {
                    typeFace = Typeface.create(ApplicationWrapper.d().b().getResources().getString(1897005480), Typeface.NORMAL);
                }
                if (null != typeFace) {
                    textView.setTypeface(typeFace);
                }
            }
        } catch (Exception e) {
            AppLogger.c("TextTypefaceUtil", "setSubTextType TextView Exception" + e.toString());
        }
    }

    public static void setDefaultTextType(TextView textView) {
        if (null != textView) {
            textView.setTypeface(Typeface.DEFAULT);
        }
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public static void setCondensedTextType(TextView textView) {
        if (null != textView) {
            // Created anew on each call, unlike the cached sub-text face.
            Typeface typeface = Typeface.create("sans-serif-condensed-regular",
                Typeface.NORMAL);
            if (null != typeface) {
                textView.setTypeface(typeface);
            }
        }
    }
}

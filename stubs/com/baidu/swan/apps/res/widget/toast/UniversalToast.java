// Stand-in for the swan SDK's toast (outside code): its message shown as a plain Android toast.
package com.baidu.swan.apps.res.widget.toast;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

public final class UniversalToast {
    private final Context mContext;
    private final CharSequence mText;
    private int mDuration;

    private UniversalToast(Context context, CharSequence text) {
        mContext = context;
        mText = text;
    }

    public static UniversalToast makeText(Context context, CharSequence text) {
        return new UniversalToast(context, text);
    }

    /** No highlight icon is drawn here. */
    public UniversalToast setHighlightDrawable(Drawable drawable) {
        return this;
    }

    /** Seconds on screen: up to 2 is a short toast, longer a long one. */
    public UniversalToast setDuration(int seconds) {
        mDuration = seconds;
        return this;
    }

    /** No mask is drawn here. */
    public UniversalToast setShowMask(boolean showMask) {
        return this;
    }

    public void showHighlightToast() {
        Toast.makeText(mContext, mText, mDuration > 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}

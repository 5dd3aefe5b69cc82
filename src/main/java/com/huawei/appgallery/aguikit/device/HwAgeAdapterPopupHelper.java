/*
 * Static helpers that popups for list items in age-adapt mode use to hit-test a touch, style the
 * popup's icon and title, and choose a minimum popup width. AgeAdapterPopup declares what an item
 * offers for showing its popup, holding the PopupWindow, reflecting press state and forwarding a
 * click.
 */
package com.huawei.appgallery.aguikit.device;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.AGUiKitLog;
import com.huawei.appgallery.aguikit.R;
import androidx.core.graphics.drawable.DrawableCompat;

public class HwAgeAdapterPopupHelper {
    private static final float SLOP = 8.0f;
    private static final String TAG = "HwAgeAdapterPopupHelper";

    public interface AgeAdapterPopup {
        PopupWindow getPopupWindow();

        void performViewClick();

        void setItemViewPressed(boolean pressed);

        void setPopupWindow(PopupWindow popupWindow);

        void showItemPopup();
    }

    /**
     * x and y are measured from the rect's own top-left corner, because only its width and height
     * are used. The area grows by 8 on every side, with the low edges inclusive and the high edges
     * exclusive; for example, a 100x50 rect accepts x from -8 up to but not including 108. A null
     * rect gives false.
     */
    public static boolean pointInView(Rect rect, float x, float y) {
        if (rect == null) {
            return false;
        }
        return Float.compare(x, -8.0f) >= 0 && Float.compare(y, -8.0f) >= 0
                && Float.compare(x, rect.right - rect.left + 8.0f) == -1
                && Float.compare(y, rect.bottom - rect.top + 8.0f) == -1;
    }

    public static void setPopupIcon(Context context, ImageView imageView, Drawable drawable) {
        if (context == null || imageView == null || drawable == null) {
            AGUiKitLog.LOG.e(TAG, "setPopupIcon: the input param is null");
            return;
        }
        Drawable.ConstantState constantState = drawable.getConstantState();
        // A drawable without a constant state leaves the image view unchanged, and nothing is
        // logged.
        if (constantState != null) {
            // Tints a mutable copy so the shared drawable stays unchanged
            Drawable wrap = DrawableCompat.wrap(constantState.newDrawable().mutate());
            DrawableCompat.setTint(wrap, context.getResources().getColor(R.color.agikit_emui_color_primary));
            imageView.setImageDrawable(wrap);
        }
    }

    public static void setPopupTitle(Context context, ImageView imageView, TextView textView,
            CharSequence charSequence) {
        if (context == null || imageView == null || textView == null) {
            AGUiKitLog.LOG.e(TAG, "setPopupTitle: the input param is null");
            return;
        }
        // With null or empty text, the icon gets RelativeLayout rule 13 when its params are
        // RelativeLayout params, and the text view is left untouched.
        if (TextUtils.isEmpty(charSequence)) {
            if (imageView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) imageView.getLayoutParams()).addRule(13);
                // Setting the same params object again makes the view lay out anew, so the added
                // rule takes effect.
                imageView.setLayoutParams(imageView.getLayoutParams());
            }
        } else {
            textView.setText(charSequence);
        }
    }

    /**
     * Returns 0 outside age-adapt mode. Inside it, the result is the minimum-width dimension,
     * replaced by the huge minimum width when the font scale is at huge level 3.
     */
    public static int getPopupWidth(Context context) {
        int popupWidth;
        if (HwConfigurationUtils.isAgeAdaptMode(context)) {
            popupWidth = context.getResources().getDimensionPixelOffset(R.dimen.agikit_popup_offsetx_min_width);
            if (HwConfigurationUtils.isFontScaleHugeLevel3(context)) {
                popupWidth = context.getResources().getDimensionPixelOffset(R.dimen.agikit_popup_offsetx_huge_min_width);
            }
        } else {
            popupWidth = 0;
        }
        return popupWidth;
    }
}

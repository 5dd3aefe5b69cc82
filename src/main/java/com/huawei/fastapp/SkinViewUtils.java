package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

/**
 * Views whose context is a SkinHost with skin enabled are routed through the skin host; all others
 * get values straight from the app's resources.
 */
public class SkinViewUtils {
    /**
     * Get the context object.
     *
     * @param view view.
     * @return the view's context, or null if the view is null
     */
    public static Context getContextOf(View view) {
        // Callers rely on the null result to skip work for a null view.
        return view == null ? null : view.getContext();
    }

    /**
     * Determine whether the activity is a skin component.
     *
     * @param activity context.
     * @return ture means the current item is skin summary
     */
    public static boolean isSkinActivity(Activity activity) {
        // False for any activity that is not a SkinHost, including null.
        return activity instanceof SkinHost && ((SkinHost) activity).isSkinEnabled();
    }

    /**
     * Determine whether the current item is skin summary
     *
     * @param context context
     * @return ture means the current item is skin summary
     */
    public static boolean isSkinContext(Context context) {
        return context instanceof SkinHost && ((SkinHost) context).isSkinEnabled();
    }

    /**
     * Determine rather the current page is skin page.
     *
     * @param view view
     * @return ture means current item is skin component
     */
    public static boolean isSkinView(View view) {
        Context context = getContextOf(view);
        // A null view has a null context, so it is never a skin view.
        return isSkinContext(context);
    }

    /**
     * Whether the view's context shows the night (dark) theme; false for a null view.
     */
    public static boolean isDarkMode(View view) {
        return IntentUtils.isDarkMode(getContextOf(view));
    }

    /**
     * Apply the skin attribute to the view, directly or through a task queued on the skin host.
     *
     * @param view the views.
     */
    public static void applySkinChange(View view, ViewAttributeHandler te) {
        // Views outside a skin-enabled context are left untouched.
        if (!isSkinView(view)) {
            return;
        }
        SkinManager skinManager = SkinManager.getOrCreateInstance(view.getContext());
        // With a custom skin the attribute is applied at once; otherwise a task holding only this
        // attribute is queued on the host.
        if (skinManager.hasCustomSkin()) {
            te.applySkin(view, true);
        } else {
            // The SkinHost cast below holds because isSkinView already checked the context type.
            SkinViewTask task = new SkinViewTask();
            task.bindView(view);
            task.getAttributes().add(te);
            ((SkinHost) view.getContext()).addSkinTask(task);
        }
    }

    /**
     * Get the color by color ID and skin.
     *
     * @param context context
     * @param colorId Color of the ID
     * @return skin color
     */
    public static int getSkinColor(Context context, @ColorRes int colorId) {
        if (isSkinContext(context)) {
            // If the skin lookup gives anything but an Integer, including null, the app resource
            // is used.
            Object skinColor = SkinResourceUtils.getResource(context, colorId, "color");
            if (skinColor instanceof Integer) {
                return ((Integer) skinColor).intValue();
            }
        }
        // context must be non-null here. An id that is not a color resource throws
        // Resources.NotFoundException.
        return context.getResources().getColor(colorId);
    }

    /**
     * Getting figure according to figure ID & skin
     *
     * @param context context
     * @param drawableId Figure ID
     * @return skin drawable
     */
    public static Drawable getSkinDrawable(Context context, @DrawableRes int drawableId) {
        if (isSkinContext(context)) {
            Object skinDrawable = SkinResourceUtils
                    .getResource(context, drawableId, "drawable");
            // Any non-Drawable skin result falls back to the app drawable.
            if (skinDrawable instanceof Drawable) {
                return (Drawable) skinDrawable;
            }
        }
        return context.getResources().getDrawable(drawableId);
    }

    /**
     * Change skin background color of the current view based on the skin component
     *
     * @param view view
     * @param color color
     */
    public static void setSkinBackgroundColor(View view, @ColorRes int color) {
        Context context = getContextOf(view);
        if (context == null) {
            return;
        } else {
            // Skin views pass the resource id, not a resolved color, to the context. That context
            // must also implement ExposureCallback, or the cast throws ClassCastException. The
            // setters below follow the same rule.
            if (isSkinView(view)) {
                ((ExposureCallback) context)
                        .onItemExposed(view, "background",
                                color);
            } else {
                view.setBackgroundColor(context.getResources().getColor(color));
            }
        }
    }

    /**
     * Change background drawable according to the skin component.
     *
     * @param view view.
     * @param drawable drawable
     */
    public static void setSkinBackgroundDrawable(View view, @DrawableRes int drawable) {
        Context context = getContextOf(view);
        if (context == null) {
            return;
        } else {
            if (isSkinView(view)) {
                ((ExposureCallback) context)
                        .onItemExposed(view, "background",
                                drawable);
            } else {
                view.setBackground(context.getResources().getDrawable(drawable));
            }
        }

    }

    /**
     * Set the image resource of the view, through the skin component if it applies.
     *
     * @param view imageview
     * @param drawable drawable
     */
    public static void setSkinImageDrawable(ImageView view, @DrawableRes int drawable) {
        Context context = getContextOf(view);
        if (context == null) {
            return;
        } else {
            if (isSkinView(view)) {
                ((ExposureCallback) context)
                        .onItemExposed(view, "src", drawable);
            } else {
                view.setImageResource(drawable);
            }
        }
    }

    /**
     * Set the imageview tint, through the skin component if it applies.
     *
     * @param view view
     * @param color color
     */
    public static void setSkinImageTint(ImageView view, @ColorRes int color) {
        Context context = getContextOf(view);
        if (context == null) {
            return;
        } else {
            if (isSkinView(view)) {
                ((ExposureCallback) context).onItemExposed(view, "tint", color);
            } else {
                Drawable drawable = view.getDrawable();
                int colorId = context.getResources().getColor(color);
                // colorId holds the resolved color value, not a resource id. A resolved 0 skips
                // tinting, and so does a missing drawable.
                if (drawable == null || colorId == 0) {
                    return;
                }
                view.setImageDrawable(DrawableUtils.tint(drawable, colorId));
            }
        }
    }

    /**
     * Set the textview skin color.
     *
     * @param view view
     * @param color color
     */
    public static void setSkinTextColor(TextView view, @ColorRes int color) {
        Context context = getContextOf(view);
        if (context == null) {
            return;
        } else {
            if (isSkinView(view)) {
                ((ExposureCallback) context).onItemExposed(view, "textColor",
                        color);
            } else {
                view.setTextColor(context.getResources().getColor(color));
            }
        }
    }

    /**
     * Set the textview hint color.
     *
     * @param view textview
     * @param color color
     */
    public static void setSkinHintColor(TextView view, @ColorRes int color) {
        Context context = getContextOf(view);
        if (context == null) {
            return;
        } else {
            if (SkinViewUtils.isSkinView(view)) {
                ((ExposureCallback) context).onItemExposed(view, "textColorHint",
                        color);
            } else {
                view.setHintTextColor(context.getResources().getColor(color));
            }
        }
    }
}

/*
 * Offers static helpers that show a custom, centered, short toast. Each public method returns
 * early on a null context, cancels the previous toast kept in the static field, creates a new
 * Toast on the application context, sets a freshly inflated view and shows it. The view comes
 * either from a text-only layout or from a layout with an optional status image, which can rotate.
 */
package com.baidu.poly.widget.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.poly.R;

/**
 * @Description : Toast工具类
 */

public class ToastUtil {
    /**
     * A sentinel imgId meaning no image. createView hides the ImageView when it receives this
     * value.
     */
    private static final int NONE_IMG = -1;
    /**
     * Only the latest toast is kept. Cancelling it before a replacement is created stops messages
     * from queuing up behind one another.
     */
    private static Toast mToast;

    private static View createSimpleView(Context context, String message) {
        // Inflated with a null parent, so the layout's own root layout attributes are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.poly_sdk_toast_simple, null);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_message);
        tvMsg.setText(message);
        return view;
    }

    private static void createToast(Context context) {
        // 使用ApplicationContext创建Toast
        mToast = new Toast(context.getApplicationContext());
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(Toast.LENGTH_SHORT);
    }

    private static View createView(Context context, int imgId, String message, boolean isAnim) {
        View view = LayoutInflater.from(context).inflate(R.layout.poly_sdk_toast_loading_or_succeed, null);
        ImageView ivStatus = (ImageView) view.findViewById(R.id.iv_status);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_message);
        if (NONE_IMG == imgId) {
            ivStatus.setVisibility(View.GONE);
        } else {
            ivStatus.setVisibility(View.VISIBLE);
            ivStatus.setImageResource(imgId);
            // The rotation runs only when an image is shown and isAnim is true. showAnim with
            // NONE_IMG shows neither an image nor an animation.
            if (isAnim) {
                ivStatus.startAnimation(AnimationUtils.loadAnimation(context, R.anim.poly_sdk_loading_animation_toast));
            }
        }
        tvMsg.setText(message);
        return view;
    }

    public static void show(Context context, String message) {
        if (context == null) {
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        createToast(context);
        mToast.setView(createView(context, NONE_IMG, message, false));
        mToast.show();
    }

    public static void showSimple(Context context, String message) {
        if (context == null) {
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        createToast(context);
        mToast.setView(createSimpleView(context, message));
        mToast.show();
    }

    public static void showAnim(Context context, int imgId, String message) {
        if (context == null) {
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        createToast(context);
        mToast.setView(createView(context, imgId, message, true));
        mToast.show();
    }

    /**
     * Works like showAnim but with a still image. show(context, -1, msg) gives the same view as
     * show(context, msg).
     */
    public static void show(Context context, int imgId, String message) {
        if (context == null) {
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        createToast(context);
        mToast.setView(createView(context, imgId, message, false));
        mToast.show();
    }
}

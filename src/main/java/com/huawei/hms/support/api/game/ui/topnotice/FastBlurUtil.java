/*
 * Sets a blurred, half-size copy of a source bitmap as a view's background just before the view's
 * next draw, then calls a caller-supplied callback. applyBlur registers a one-shot pre-draw
 * listener, so the view is already measured and positioned when it runs. The listener calls blur,
 * which draws the part of the bitmap behind the view into a small overlay, blurs it with FastBlur
 * and installs it as the background.
 */
package com.huawei.hms.support.api.game.ui.topnotice;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewTreeObserver;

import com.huawei.hms.support.log.HMSLog;

/**
*高斯模糊背景
*
*/

public class FastBlurUtil {
    
    private static final String TAG = FastBlurUtil.class.getSimpleName();
    
    /**
     * Downscale divisor: a 1080x1920 view gets a 540x960 overlay, so the blur works on a quarter
     * of the pixels.
     */
    private static final float SCARE_FACTOR = 2;
    
    /**
     * Blur radius in overlay pixels; because the overlay is drawn at half size, the blur appears
     * about twice as wide on screen.
     */
    private static final int RADIUS = 10;
    
    public interface FastBlurCallback {
        void afterBlur(Activity activity, View topNoticeView);
    }
    
    public static void applyBlur(final Bitmap scourceBmp, final View bg, final Activity activity,
            final View topNoticeView, final FastBlurCallback callback) {
        bg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                try {
                    // The listener removes itself first, so the blur runs once and not on every
                    // frame.
                    bg.getViewTreeObserver().removeOnPreDrawListener(this);
                    bg.buildDrawingCache();
                    blur(scourceBmp, bg, activity);
                } catch (Exception e) {
                    HMSLog.e(TAG, "blur Exception:", e);
                }
                
                // The callback runs even when blurring threw, so the caller still proceeds, just
                // without the blurred background.
                if (callback != null) {
                    callback.afterBlur(activity, topNoticeView);
                }
                
                // Returning true lets the current draw go ahead.
                return true;
            }
        });
    }
    
    private static void blur(Bitmap bkg, View bg, Activity activity) {
        
        // Before layout the measured size is zero, and createBitmap rejects zero dimensions, so
        // the background is left unchanged instead.
        if (bg.getMeasuredWidth() <= 0 || bg.getMeasuredHeight() <= 0) {
            return;
        }
        
        Bitmap overlay = Bitmap.createBitmap((int) (bg.getMeasuredWidth() / SCARE_FACTOR),
                (int) (bg.getMeasuredHeight() / SCARE_FACTOR), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // Translating by half the view's left and top, then scaling by one half, puts the bitmap
        // area behind the view at the overlay's origin. For a view with top 200, bitmap row 200
        // lands on overlay row 0.
        canvas.translate(-bg.getLeft() / SCARE_FACTOR, -bg.getTop() / SCARE_FACTOR);
        canvas.scale(1 / SCARE_FACTOR, 1 / SCARE_FACTOR);
        Paint paint = new Paint();
        // Bitmap filtering smooths the downscaled draw instead of dropping pixels.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);
        
        overlay = new FastBlur().doBlur(overlay, RADIUS, true);
        bg.setBackground(new BitmapDrawable(activity.getResources(), overlay));
        
    }
}

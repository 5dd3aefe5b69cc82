/*
 * Builds and holds one process-wide blurred, saturated screenshot and cuts per-view backgrounds
 * from it. setScreenShot gets a capture through systemScreenShot, which reaches a hidden
 * SurfaceControl method by reflection and scales the result down by 20. It falls back to a
 * solid-color bitmap when capture is unavailable, translucent or in multi-window mode.
 * setScreenShot then blurs the capture, raises saturation, draws a tint over it and stores it as
 * the mask bitmap. setViewPageBlurView later maps a view's screen bounds into that bitmap and sets
 * the matching slice as the view's background.
 */
package com.huawei.appgallery.aguikit.widget.screenshot;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.huawei.android.os.BuildEx;
import com.huawei.appgallery.aguikit.AGUiKitLog;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.ui.dialog.util.DialogUtil;
import com.huawei.iimagekit.blur.BlurAlgorithm;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class ResourceUtil {

    /**
     * This divisor applies to both capture dimensions; for example, a 1080x2340 region becomes
     * 54x117.
     */
    public static final int SCREEN_SHOT_SCALE = 20;
    /**
     * Lies inside the 3..25 range that blurEffect accepts.
     */
    public static final int BLUR_RADIUS = 6;
    public static final float BLUR_SATURATION = 1.5f;
    public static boolean isEnterFaAbnormal = false; // 打开启动态背景输出是否异常

    /**
     * The transparency check reads a strip 1/20 of the height tall, starting at half the height.
     */
    private static final int SRC_PIXEL_HEIGHT_RADIO = 20;
    private static final int RADIUS_MAX = 25;
    private static final int RADIUS_MIN = 3;

    /**
     * The right shift is arithmetic, so an alpha byte of 0xFF shifted back down sign-extends to
     * -1, not 255.
     */
    private static final int FULL_ALPHA = -1;                // 不透明像素右移后的值
    private static final int ALPHA_OFFSET = 24;              // 方便移位对透明值进行运算
    private static final int POSITION_SIZE = 2;              // Location array

    // Screen transparent processing
    private static final int ALPHA_COMPARE = 0xff << ALPHA_OFFSET;
    private static final float ONE_QUARTER = 0.25f;
    private static final int PIXEL_HEIGHT_START_RADIO = 2;
    private static final int STATE_MIDDLE = 0;
    private static final int STATE_LEFT = 1;
    private static final int STATE_RIGHT = 2;
    private static final int LOCATION_SIZE = 2;

    private static final String METHOD_SCREEN_SHOT_EXT_HW = "screenshot_ext_hw";
    private static final String HAND_RIGHT = "right";
    private static final String HAND_LEFT = "left";
    private static final String CLASS_SURFACE_CONTROL = "android.view.SurfaceControl";

    private static final int EMUI_11_1 = 27;

    private static final String TAG = "ResourceUtil";

    /**
     * Shared blurred background, replaced through setMaskBlurBitmap and read through
     * getMaskBlurBitmap.
     */
    private static BitmapDrawable sMaskBlurBitmap;

    private static boolean isPrivacyArea = false;

    private static boolean isBasicModeSwitching = false;

    /**
     * 在绘制时保存原图像，通过源图像获取虚化图像
     */
    private static volatile Bitmap screenShotBitmap;

    /**
     * True only when the EMUI SDK level is at least 27 and the magic API level is below 33. It
     * selects BlurAlgorithm over BlurUtil.fastBlur.
     */
    public static boolean isBlurValid() {
        return BuildEx.VERSION.EMUI_SDK_INT >= EMUI_11_1 && (EMUISupportUtil.getInstance()
                .getMagicApiLevel() < Build.VERSION_CODES.TIRAMISU);
    }

    /**
     * An activity implementing this and returning true makes setViewPageBlurView use the
     * context-taking BackgroundCutUtils.getBitmap variant.
     */
    public interface ICustomResource {
        /**
         * isSupportDefault
         *
         * @return isSupportDefault
         */
        boolean isSupportDefault();
    }

    /**
     * get blur background bitmap
     *
     * @return Blur background bitmap
     */
    public static BitmapDrawable getMaskBlurBitmap() {
        return sMaskBlurBitmap;
    }

    /**
     * set blur background bitmap
     *
     * @param bitmap Blur background bitmap
     */
    public static void setMaskBlurBitmap(BitmapDrawable bitmap) {
        // While the switching flag is set, one null assignment is absorbed: the flag is cleared
        // and the current bitmap is kept.
        if (isBasicModeSwitching && bitmap == null) {
            isBasicModeSwitching = false;
            AGUiKitLog.LOG.i(TAG, "is switching service mode, the " + "maskBlurBitmap can be used again");
            return;
        }
        // recycleBitmap frees the old bitmap only when the new one is null; replacing it with a
        // non-null bitmap leaves the old one alone.
        recycleBitmap(sMaskBlurBitmap, bitmap);
        sMaskBlurBitmap = bitmap;
    }

    /**
     * Reads the global single_hand_mode setting. "left" is checked first, so a value containing
     * both words counts as left. A null context or an empty value gives middle.
     */
    private static int getSingleHandState(Context context) {
        if (context == null) {
            AGUiKitLog.LOG.d(TAG, "getSingleHandState: context is null !");
            return STATE_MIDDLE;
        }
        String singleHandMode = Settings.Global.getString(context.getContentResolver(), "single_hand_mode");
        if (TextUtils.isEmpty(singleHandMode)) {
            return STATE_MIDDLE;
        }
        if (singleHandMode.contains(HAND_LEFT)) {
            return STATE_LEFT;
        } else if (singleHandMode.contains(HAND_RIGHT)) {
            return STATE_RIGHT;
        } else {
            return STATE_MIDDLE;
        }
    }

    /**
     * The method of obtaining screenshots provided by the system is currently only of interface type，
     * Screen shot of any area
     *
     * @param context context
     * @param scale scale-down factor of the screenshot
     * @return Screen shot corresponding to the specified area
     */
    public static Bitmap systemScreenShot(Context context, int scale) {
        AGUiKitLog.LOG.d(TAG, "Screen shot of any area");
        Bitmap bitmap;
        // Once a capture is cached, later calls return it whatever the scale or context, until
        // cleanScreenShot clears it.
        if (screenShotBitmap != null) {
            AGUiKitLog.LOG.d(TAG, "newBitmap is existed");
            return screenShotBitmap;
        }
        if (context == null) {
            AGUiKitLog.LOG.d(TAG, "Context is null");
            return null;
        }
        // Starts at 1x1, so the early fallbacks below return a 1x1 solid bitmap.
        int[] size = new int[] {1, 1};
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            AGUiKitLog.LOG.d(TAG, "sdk level low");
            return getSolidBitmap(context, size[0], size[1]);
        }

        Activity activity = DialogUtil.getActivity(context);
        if (activity == null) {
            AGUiKitLog.LOG.d(TAG, "get activity failed");
            return getSolidBitmap(context, size[0], size[1]);
        }
        if (ScreenUiHelper.isInMultiWindow(activity)) {
            AGUiKitLog.LOG.i(TAG, "isInMultiWindow");
            return getSolidBitmap(context, size[0], size[1]);
        }

        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager == null) {
            AGUiKitLog.LOG.d(TAG, "get window manager failed");
            return getSolidBitmap(context, size[0], size[1]);
        }
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getRealMetrics(outMetrics);

        // Each size is clamped to at least 1, so bitmap creation gets positive sizes.
        size[0] = outMetrics.widthPixels > 0 ? outMetrics.widthPixels : 1;
        size[1] = outMetrics.heightPixels > 0 ? outMetrics.heightPixels : 1;
        int handMode = getSingleHandState(context);
        AGUiKitLog.LOG.d(TAG, "screenShot handMode: " + handMode);
        int x = 0;
        int y = 0;
        // Single-hand mode shrinks the shown screen to 3/4 of each dimension. Left mode keeps x at
        // 0 and starts at y=H/4; right mode starts at x=W/4, y=H/4. For a 1080x2400 screen in
        // right mode: x=270, y=600, size 810x1800, rect (270,600,1080,2400).
        switch (handMode) {
            case STATE_LEFT:
                y = (int) (size[1] * ONE_QUARTER);
                size[0] = (int) (size[0] * (1 - ONE_QUARTER));
                size[1] = (int) (size[1] * (1 - ONE_QUARTER));
                break;
            case STATE_RIGHT:
                x = (int) (size[0] * ONE_QUARTER);
                y = (int) (size[1] * ONE_QUARTER);
                size[0] = (int) (size[0] * (1 - ONE_QUARTER));
                size[1] = (int) (size[1] * (1 - ONE_QUARTER));
                break;
            default:
                AGUiKitLog.LOG.d(TAG, "not single hand");
                break;
        }

        // The output size is the region divided by scale with integer division; 810x1800 at scale
        // 20 gives 40x90.
        bitmap = takeScreenShot(context, new Rect(x, y, x + size[0], y + size[1]), size[0] / scale, size[1] / scale,
                display.getRotation());

        AGUiKitLog.LOG.d(TAG, "size : " + bitmap.getWidth() + bitmap.getHeight());

        // A solid fallback returned by takeScreenShot is cached too; the early fallbacks above are
        // not.
        if (screenShotBitmap == null) {
            screenShotBitmap = bitmap;
        }
        return bitmap;
    }

    private static Bitmap takeScreenShot(final Context context, Rect rect, int width, int height, int rotation) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            AGUiKitLog.LOG.d(TAG, "sdk level low");
            return getSolidBitmap(context, width, height);
        }

        // This is the parameter signature of the hidden method. invoke passes a null receiver
        // because the method is static.
        Class[] privateParam = {Rect.class, int.class, int.class, int.class, int.class, boolean.class, int.class};
        Object bitmapObject = null;
        Object bitmapCopy = null;
        Bitmap screenShotBitmap = null;
        try {
            Class screenShot = Class.forName(CLASS_SURFACE_CONTROL);
            Method method = screenShot.getDeclaredMethod(METHOD_SCREEN_SHOT_EXT_HW, privateParam);

            bitmapObject = method.invoke(null, rect, width, height, 0, 0, false, rotation);

            if (!(bitmapObject instanceof Bitmap)) {
                AGUiKitLog.LOG.d(TAG, "get screen shot result not bitmap");
                return getSolidBitmap(context, width, height);
            }
            // The copy is mutable, so the later blur and saturation steps can draw into it in
            // place.
            bitmapCopy = ((Bitmap) bitmapObject).copy(Bitmap.Config.ARGB_8888, true);

            // Check a strip starting at the middle of the screen for pixels that are not fully opaque
            final Bitmap finalBitmap = (Bitmap) bitmapCopy;
            // For example, height 90 gives a 4-row strip starting at row 45. A height below 20
            // gives a 0-row strip, so nothing is found and the capture counts as opaque.
            int stripHeight = height / SRC_PIXEL_HEIGHT_RADIO;
            int[] pixels = new int[width * stripHeight];
            int halfScreenHeight = height / PIXEL_HEIGHT_START_RADIO;
            finalBitmap.getPixels(pixels, 0, width, 0, halfScreenHeight, width, stripHeight);
            // isTransparent: true if any pixel is not fully opaque
            boolean isTransparent = Arrays.stream(pixels)
                    .filter(pixel -> (ALPHA_COMPARE & pixel) >> ALPHA_OFFSET != FULL_ALPHA)
                    .findFirst()
                    .isPresent();
            if (isTransparent) {
                AGUiKitLog.LOG.i(TAG, "screen bitmap is transparent");
                // use the local solid-color image
                return getSolidBitmap(context, width, height);
            }
            AGUiKitLog.LOG.i(TAG, "screen bitmap is not transparent");
            screenShotBitmap = (Bitmap) bitmapCopy;
            return screenShotBitmap;
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            AGUiKitLog.LOG.d(TAG, "get screen shot interface failed");
        } catch (IllegalAccessException | InvocationTargetException e) {
            AGUiKitLog.LOG.d(TAG, "take screen shot failed");
        }
        return getSolidBitmap(context, width, height);
    }

    /**
     * blur filter
     *
     * @param bitmap The bitmap to be blurred
     * @param radius radius,value range: 3~25
     * @return blurBitmap
     */
    public static Bitmap blurEffect(Bitmap bitmap, int radius) {
        // A radius outside 3..25 returns the input untouched. BlurAlgorithm blurs in place into
        // the same bitmap, while fastBlur may return a different one; on null, the input is
        // returned.
        if (radius < RADIUS_MIN || radius > RADIUS_MAX) {
            AGUiKitLog.LOG.e(TAG, "invalid radius");
            return bitmap;
        }
        if (!isBlurValid()) {
            AGUiKitLog.LOG.i(TAG, "BlurAlgorithm is invalid in current " + "emui api level");
            Bitmap retBmp = BlurUtil.fastBlur(bitmap, radius);
            if (retBmp != null) {
                return retBmp;
            }
            return bitmap;
        }
        AGUiKitLog.LOG.i(TAG, "BlurAlgorithm is valid in current emui api " + "level");
        BlurAlgorithm mBlurAlgorithm = new BlurAlgorithm();
        mBlurAlgorithm.blur(bitmap, bitmap, radius);
        return bitmap;
    }

    /**
     * Adjusts the saturation of the bitmap in place, using a ColorMatrix color filter.
     *
     * @param bitmap The bitmap to adjust, must not be null.
     * @param saturation Saturation value, must be greater than 0; 1 keeps the original colors.
     * @return the same bitmap, size unchanged
     */
    public static Bitmap getSaturationBitMap(Bitmap bitmap, float saturation) {
        // The bitmap is drawn onto itself through a saturation color filter, so it must be
        // mutable. For example, 1.5 raises saturation by half.
        if (saturation <= 0) {
            AGUiKitLog.LOG.w(TAG, "saturation can't smaller than 0");
            return bitmap;
        }
        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(saturation);
        Paint paint = new Paint();
        ColorMatrixColorFilter saturationColorFilter = new ColorMatrixColorFilter(saturationMatrix);
        paint.setColorFilter(saturationColorFilter);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmap;
    }

    /**
     * Cleaning Screen Shot
     */
    public static void cleanScreenShot() {
        // Clears the cache, so the next systemScreenShot call captures the screen again.
        if (screenShotBitmap != null && !screenShotBitmap.isRecycled()) {
            screenShotBitmap.recycle();
        }
        screenShotBitmap = null;
    }

    /**
     * Obtaining the coordinates of the background in the screen capture
     *
     * @param imageView imageView
     * @param bitmap screenshot bitmap
     * @param parent view the screenshot covers
     * @return Coordinates of the view in the screenshot
     */
    private static Rect getLocationOfBackground(View imageView, Bitmap bitmap, View parent) {
        // Needs the view to have a parent and a grandparent, and needs a non-zero parent width;
        // otherwise an empty Rect is returned.
        if (imageView == null || imageView.getParent() == null || imageView.getParent().getParent() == null) {
            AGUiKitLog.LOG.e(TAG, "imageView is null or imageView parent is null");
            return new Rect();
        }
        if (parent == null || parent.getWidth() == 0) {
            AGUiKitLog.LOG.e(TAG, "parent is null or parent.getWidth() is 0");
            return new Rect();
        }

        int[] pos = new int[POSITION_SIZE];
        imageView.getLocationOnScreen(pos);

        // The screen position is scaled by the bitmap-to-parent ratio, multiplying before
        // dividing. For a 54x117 bitmap, a 1080x2340 parent and a view at (0,1170) sized
        // 1080x1170, the rect is (0,58,54,117).
        int left = bitmap.getWidth() * pos[0] / parent.getWidth();
        int top = bitmap.getHeight() * pos[1] / parent.getHeight();
        int right = bitmap.getWidth() * (pos[0] + imageView.getWidth()) / parent.getWidth();
        int bottom = bitmap.getHeight() * (pos[1] + imageView.getHeight()) / parent.getHeight();
        return new Rect(left, top, right, bottom);
    }

    /**
     * Creates a solid-color bitmap
     *
     * @param context context
     * @param width solid bitmap width
     * @param height solid bitmap height
     * @return new bitmap
     */
    public static Bitmap getSolidBitmap(Context context, int width, int height) {
        // Fills with a color resource and marks the privacy-area flag each time a solid bitmap is
        // produced.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(context.getResources().getColor(1896219263));
        isPrivacyArea = true;
        return bitmap;
    }

    /**
     * Generate a blurred background bitmap: call the screen capture interface to obtain the screen
     * capture, blur the screen capture, and set the color processing.
     *
     * @param context context
     */
    public static void setScreenShot(Context context) {
        Bitmap screenShotBitmap = systemScreenShot(context, SCREEN_SHOT_SCALE);
        if (screenShotBitmap == null || screenShotBitmap.isRecycled() || screenShotBitmap.getByteCount() <= 0) {
            AGUiKitLog.LOG.e(TAG, "fullScreenShot is invalid");
            return;
        }
        // On the BlurAlgorithm path, blur and saturation both write into the same bitmap that
        // systemScreenShot returned.
        Bitmap blurBitmap = blurEffect(screenShotBitmap, BLUR_RADIUS);

        Bitmap saturationBitmap = getSaturationBitMap(blurBitmap, BLUR_SATURATION);

        if (saturationBitmap == null || saturationBitmap.isRecycled() || saturationBitmap.getByteCount() <= 0) {
            AGUiKitLog.LOG.e(TAG, "saturationBitmap is invalid");
            return;
        }

        int width = saturationBitmap.getWidth();
        int height = saturationBitmap.getHeight();
        BitmapDrawable bitmapDrawable =
                new BitmapDrawable(context.getResources(), Bitmap.createBitmap(saturationBitmap, 0, 0, width, height));
        Canvas canvas = new Canvas(bitmapDrawable.getBitmap());
        // drawColor blends the tint over the whole blurred image using the color's alpha.
        canvas.drawColor(context.getResources().getColor(1896220752));
        // The result replaces the shared mask; a non-null value means recycleBitmap leaves the
        // previous mask unrecycled.
        ResourceUtil.setMaskBlurBitmap(bitmapDrawable);
        ResourceUtil.isEnterFaAbnormal = true;
    }

    /**
     * Sets the view background to the part of the blurred screenshot that lies under the view,
     * optionally with a gradient. In multi-window mode a solid-color background is used instead.
     *
     * @param context context
     * @param imageView imageView
     * @param fullScreenshotBackground fullScreenshotBackground
     * @param activityRootView view the screenshot covers
     * @param isToDrawGradient whether to draw a gradient
     */
    public static void setViewPageBlurView(final Context context, final View imageView,
                                           final BitmapDrawable fullScreenshotBackground, final View activityRootView,
                                           boolean isToDrawGradient) {
        // Posting defers the work until the view has been laid out, so its width, height and
        // screen location are known. A view still at zero size keeps its background.
        imageView.post(() -> {
            Activity activity = DialogUtil.getActivity(context);
            Bitmap background;
            if (imageView.getWidth() <= 0 || imageView.getHeight() <= 0) {
                AGUiKitLog.LOG.w(TAG, "size invalid");
                return;
            }
            // With no activity or in multi-window mode, a solid bitmap the size of the view is
            // used, with the gradient drawn onto it when requested.
            if (activity == null || ScreenUiHelper.isInMultiWindow(activity)) {
                AGUiKitLog.LOG.i(TAG, "isInMultiWindow");
                background = getSolidBitmap(context, imageView.getWidth(), imageView.getHeight());
                if (isToDrawGradient) {
                    BackgroundCutUtils.getGradient(imageView.getWidth(), imageView.getHeight(), background);
                }
                imageView.setBackground(new BitmapDrawable(context.getResources(), background));
                return;
            }

            int[] imageLocation = new int[POSITION_SIZE];
            imageView.getLocationOnScreen(imageLocation);
            AGUiKitLog.LOG.i(TAG, "imageView" + "left" + imageLocation[0] + "top" + imageLocation[1] + "right"
                    + imageView.getWidth() + "bottom" + (imageView.getHeight() + imageLocation[1]));
            // The view's bounds are mapped into the blurred bitmap's coordinates, scaled against
            // the root view's size.
            final Rect backgroundLocation = getLocationOfBackground(imageView, fullScreenshotBackground.getBitmap(),
                    activityRootView);
            if (isToDrawGradient) {
                background = BackgroundCutUtils.getGradientBitmap(backgroundLocation, imageView.getWidth(),
                        imageView.getHeight(), fullScreenshotBackground.getBitmap());
            } else {
                if (isSupportDefault(activity)) {
                    AGUiKitLog.LOG.i(TAG, "setViewPageBlurView support default.");
                    background = BackgroundCutUtils.getBitmap(context, backgroundLocation, imageView.getWidth(),
                            imageView.getHeight(), fullScreenshotBackground.getBitmap());
                } else {
                    background = BackgroundCutUtils.getBitmap(backgroundLocation, imageView.getWidth(),
                            imageView.getHeight(), fullScreenshotBackground.getBitmap());
                }
            }
            imageView.setBackground(new BitmapDrawable(context.getResources(), background));
        });
    }

    /**
     * isSupportDefault
     *
     * @param activity incoming activity
     * @return isSupportDefault
     */
    private static boolean isSupportDefault(Activity activity) {
        return (activity instanceof ICustomResource) && ((ICustomResource) activity).isSupportDefault();
    }

    /**
     * Recycles the old bitmap, but only when the new one is null.
     *
     * @param beforeBitmap beforeBitmap
     * @param afterBitmap afterBitmap
     */
    public static void recycleBitmap(BitmapDrawable beforeBitmap, BitmapDrawable afterBitmap) {
        // Returns early when there is a replacement or nothing old to free, so recycling happens
        // only when the mask is being cleared.
        if (afterBitmap != null || beforeBitmap == null) {
            AGUiKitLog.LOG.i(TAG, "the afterBitmap is not null");
            return;
        }
        Bitmap bitmap = beforeBitmap.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        } else {
            AGUiKitLog.LOG.i(TAG, "the beforeBitmap has been recycled");
        }
    }
}

/*
 * Checks a quick-app component's rendering for conditions that can hide or disguise it, and
 * decides per configuration key whether the current rpk package is subject to control. Geometry
 * helpers test position on screen, scale range, zero scales or low alpha up the parent chain,
 * overlap by later-drawn siblings, and visible versus measured size. isClickThroughView compares
 * screen pixels with the view shown and with it hidden. isComponentBlocked reads the package from
 * getRpkPackageName and a string list from the whitelist provider, and reportAndCheck reports a
 * style problem before asking it. All methods are static and share only constants.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.huawei.fastapp.api.component.gesture.GestureFrameLayout;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.utils.QAResourceUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.List;

/**
 * 控制元素过滤相关逻辑
 *
 */
public class ComponentValidControlUtils {
    public static final String TAG = "ComponentValidControlUtils";

    public static final float EPSILON = 1e-6f;

    /**
     * Inclusive bounds used by isScaleWithinRange: a view scaled to 0.8 passes, one scaled to 1.25
     * fails.
     */
    public static final float MIN_SCALE_X = 0.8f;
    public static final float MAX_SCALE_X = 1.2f;

    public static final float MIN_SCALE_Y = 0.8f;
    public static final float MAX_SCALE_Y = 1.2f;

    /**
     * Largest color distance between the shown and hidden samples at which isClickThroughView
     * still reports a see-through view.
     */
    public static final double COLOR_SIMILARITY_THRESHOLD = 0.05;
    /**
     * Returned by getPixelColorAt whenever no pixel can be read; callers compare against it
     * instead of treating it as a color.
     */
    public static final int INVALID_COLOR = Integer.MAX_VALUE;

    //元素不透明度控制
    public static final float UNIT_ALPHA = 1f;

    /**
     * is component blocked
     *
     * @param context context
     * @return whether block
     */
    public static boolean isComponentBlocked(Context context, String keyName) {
        // Answers true (blocked) when no package name, no whitelist provider or an empty list is
        // available, false when the list holds all, and otherwise true unless the list names this
        // package. Example: list [com.a] with package com.b gives true, and with package com.a
        // gives false.
        String rpkPkgName = getRpkPackageName();
        if (TextUtils.isEmpty(rpkPkgName)) {
            FastLogUtils.iF(TAG, "needCheckStyle rpkPkgName is empty");
            return true;
        }

        IFastAppWhiteList whiteList = FastAppWhiteListProvider.getWhiteList();
        if (whiteList == null) {
            return true;
        }
        List<String> cfgList = whiteList.getStringListConfig(context, keyName);
        new StringBuilder().append(keyName).append(" list is: ").append(cfgList);
        if (CollectionUtils.isEmpty(cfgList)) {
            FastLogUtils.iF(TAG, keyName + " list is empty");
            return true;
        }
        if (cfgList.contains("all")) {
            return false;
        }
        return !cfgList.contains(rpkPkgName);
    }

    /**
     * 获取指定像素点处像素值
     *
     * @param activity 当前Activity
     * @param rawX     X坐标
     * @param rawY     Y坐标
     * @return ARGB Int形式值，获取失败的处理为返回Integer.MAX_VALUE
     */
    public static int getPixelColorAt(final Activity activity, final int rawX, final int rawY) {
        if (activity == null) {
            return INVALID_COLOR;
        }

        // A size of -1 means the real screen size could not be determined, and no pixel is read.
        int screenWidth = QAViewUtils.getRealScreenWidth(activity);
        int screenHeight = QAViewUtils.getRealScreenHeight(activity);
        if (screenWidth == -1 || screenHeight == -1) {
            return INVALID_COLOR;
        }

        View view = activity.getWindow().getDecorView();
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();

        //去掉手机状态栏的高度
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
        // The decor view is drawn into an RGB_565 bitmap of its own size, so sampled colors carry
        // 5-6-5 bit channels and no alpha.
        Canvas canvas = new Canvas(bitmap);
        view.setDrawingCacheEnabled(true);
        view.draw(canvas);
        view.setDrawingCacheEnabled(false);

        int statusBarHeight = SystemUtils3.getStatusBarHeight(activity);
        // Raw touch coordinates are screen-based, so a decor view shorter than the screen by
        // exactly the status bar is redrawn, shifted down, into a full-screen bitmap. Example:
        // screen 2400, decor 2300 and status bar 100 draw the decor at y=100. Any other height
        // difference returns INVALID_COLOR.
        if (view.getHeight() != screenHeight) {
            //顶部留边的情况
            if (view.getHeight() + statusBarHeight == screenHeight) {
                //有状态栏的情况
                Bitmap targetBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
                Canvas targetCanvas = new Canvas(targetBitmap);
                targetCanvas.drawBitmap(bitmap, 0, statusBarHeight, null);
                bitmap = targetBitmap;
            } else {
                //TODO 按照键盘等其他方式开启留边
                return INVALID_COLOR;
            }
        }

        if (bitmap == null) {
            return INVALID_COLOR;
        }

        // The bounds check uses the size of the final bitmap.
        if (rawX < 0 || rawX >= bitmap.getWidth() || rawY < 0 || rawY >= bitmap.getHeight()) {
            return INVALID_COLOR;
        }

        return bitmap.getPixel(rawX, rawY);
    }

    /**
     * Ratio of the view's current width to the measured width of its current text; a 200 px view
     * with 250 px of text gives 0.8. Returns 1.0 for a null view or a near-zero width.
     */
    public static float getTextScaleRatio(final TextView orignalTextView) {
        if (orignalTextView == null) {
            return 1.0f;
        }

        String originalText = orignalTextView.getText().toString();
        float originViewWidth = orignalTextView.getWidth();
        float originTextWidth = orignalTextView.getPaint().measureText(originalText);
        if (Math.abs(originViewWidth) < EPSILON || Math.abs(originTextWidth) < EPSILON) {
            return 1.0f;
        }
        new StringBuilder().append("textWidth: ").append(originTextWidth).append("| viewWith: ").append(originViewWidth);
        return originViewWidth / originTextWidth;
    }

    /**
     * Waits for a layout pass where both the view width and the measured width of originalText are
     * non-zero, delivers their ratio once, then removes the listener. Passes with a zero width
     * leave it attached for the next layout.
     */
    public static void observeTextScale(final TextView orignalTextView, final String originalText,
                                        final ResultCallback<Float> callback) {
        if (orignalTextView == null) {
            return;
        }

        ViewTreeObserver observerView = orignalTextView.getViewTreeObserver();
        observerView.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                float originViewWidth = orignalTextView.getWidth();
                float originTextWidth = orignalTextView.getPaint().measureText(originalText);
                if (Math.abs(originViewWidth) < EPSILON || Math.abs(originTextWidth) < EPSILON) {
                    return;
                }
                new StringBuilder().append("textWidth: ").append(originTextWidth).append("| viewWith: ").append(originViewWidth);
                callback.onResult(originViewWidth / originTextWidth);

                ViewTreeObserver observerView = orignalTextView.getViewTreeObserver();
                observerView.removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * 获取当前RPK应用包名
     *
     * @return 包名
     */
    public static String getRpkPackageName() {
        // Never returns null: missing app info and an empty package name both give an empty
        // string, which isComponentBlocked treats as blocked.
        FastAppInfo3 hapInfo = AppContextHolder2.INSTANCE.getAppInfo();
        if (hapInfo == null) {
            return "";
        }

        String rpkPkgName = hapInfo.getPackageName();
        if (TextUtils.isEmpty(rpkPkgName)) {
            return "";
        } else {
            return rpkPkgName;
        }
    }

    public static int[] getLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * Returns the child count when the view is not a direct child, which makes the sibling loop in
     * isOverlapped run zero times.
     */
    public static int indexOfChild(View view, ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) == view) {
                return i;
            }
        }
        return viewGroup.getChildCount();
    }

    /**
     * view是否可穿透
     *
     * @param activity 当前activity
     * @param view     指定view
     * @return true:可穿透，false:不可穿透
     */
    public static boolean isClickThroughView(final Activity activity, final View view, final MotionEvent event) {
        if (activity == null || view == null || event == null) {
            return false;
        }

        boolean isClickThroughView = false;
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        // Samples the touch point as currently drawn, then again with the view fully transparent;
        // near-identical colors mean the view adds nothing visible at that point.
        int screenClickColor = getPixelColorAt(activity, rawX, rawY);
        int[] screenRgb = QAResourceUtils.intToRgb(screenClickColor);
        new StringBuilder().append("screenClickColor: ").append(screenRgb[0]).append(" , green: ").append(screenRgb[1])
            .append(" , blue: ").append(screenRgb[2]);

        view.setAlpha(0.0f);

        int backgroundClickColor = getPixelColorAt(activity, rawX, rawY);
        int[] backgroundRgb = QAResourceUtils.intToRgb(backgroundClickColor);
        new StringBuilder().append("backgroundClickColor, red: ").append(backgroundRgb[0]).append(" , green: ")
            .append(backgroundRgb[1]).append(" , blue: ").append(backgroundRgb[2]);
        // Leaves the view at alpha 1.0 after sampling, whatever its alpha was before the call.
        view.setAlpha(1.0f);

        getPixelColorAt(activity, rawX, rawY);

        // A failed sample on either side yields false. Example: a distance of 0.03 is below the
        // 0.05 threshold, so the view is reported as click-through.
        if (screenClickColor != INVALID_COLOR && backgroundClickColor != INVALID_COLOR) {
            double colorDistance = QAResourceUtils.getColorDistance(screenClickColor, backgroundClickColor);
            new StringBuilder().append("color similarity is: ").append((1 - colorDistance) * 100).append("%");
            if (colorDistance < COLOR_SIMILARITY_THRESHOLD) {
                isClickThroughView = true;
            }
        }

        return isClickThroughView;
    }

    public static boolean isOverlapped(final View view) {
        if (view == null) {
            return false;
        }

        View currentView = view;

        // Walks from the view up to the root. An invisible ancestor counts as overlapping. At each
        // level only siblings after the current branch are checked, since a ViewGroup draws later
        // children over earlier ones by default.
        while (currentView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) currentView.getParent();
            if (parent.getVisibility() != View.VISIBLE) {
                FastLogUtils.iF(TAG, "parent is not visible");
                return true;
            }

            for (int i = indexOfChild(currentView, parent) + 1; i < parent.getChildCount(); i++) {
                Rect viewRect = new Rect();
                // The rectangle always belongs to the original view, not to the ancestor being
                // walked, so every level compares the same on-screen area.
                view.getGlobalVisibleRect(viewRect);

                View siblingView = parent.getChildAt(i);

                // Inside a GestureFrameLayout the sibling's first child is compared instead of the
                // sibling group; a group with no children yields null and is skipped.
                if (parent instanceof GestureFrameLayout && siblingView instanceof ViewGroup) {
                    siblingView = ((ViewGroup) siblingView).getChildAt(0);
                }

                if (siblingView != null && siblingView.getVisibility() == View.VISIBLE) {
                    Rect viewRectNew = new Rect();
                    siblingView.getGlobalVisibleRect(viewRectNew);

                    if (Rect.intersects(viewRect, viewRectNew)) {
                        return true;
                    }
                }
            }

            currentView = parent;
        }

        return false;
    }

    /**
     * Gives true when the check cannot be done: a null view, a context that is not an Activity, or
     * an unknown screen size.
     */
    public static boolean isViewInScreen(final View view, Context context) {
        if (view == null || !(context instanceof Activity)) {
            return true;
        }

        // Edges use the scaled size measured from the screen location; for example, x 900, width
        // 200 and scaleX 1.0 on a 1080 px screen reach 1100 and fail.
        int[] locationInView = getLocationOnScreen(view);

        Activity activity = (Activity) context;
        int screenWidth = QAViewUtils.getRealScreenWidth(activity);
        int screenHeight = QAViewUtils.getRealScreenHeight(activity);
        if (screenWidth == -1 || screenHeight == -1) {
            return true;
        }

        // 只判断最左和最上点，和最右最下点
        if (locationInView[0] < 0 || locationInView[0] + view.getWidth() * view.getScaleX() > screenWidth) {
            return false;
        }

        if (locationInView[1] < 0 || locationInView[1] + view.getHeight() * view.getScaleY() > screenHeight) {
            return false;
        }

        return true;
    }

    public static boolean isScaleWithinRange(final View view) {
        if (view == null) {
            return true;
        }

        boolean scaleXEgress = MIN_SCALE_X <= view.getScaleX() && view.getScaleX() <= MAX_SCALE_X;
        boolean scaleYEgress = MIN_SCALE_Y <= view.getScaleY() && view.getScaleY() <= MAX_SCALE_Y;

        if (scaleXEgress == false || scaleYEgress == false) {
            return false;
        }
        return true;
    }

    /**
     * view的父节点的scale乘积不能为0
     *
     * @return 能否不隐藏
     */
    public static boolean hasValidScaleChain(final View view) {
        // Recurses up the parent chain and fails if any view has a scale within 1e-6 of zero on
        // either axis. It stops at a non-View parent or at a view that is its own parent.
        if (view == null || view == view.getParent()) {
            return true;
        }

        if (Math.abs(view.getScaleX()) < EPSILON || Math.abs(view.getScaleY()) < EPSILON) {
            return false;
        }

        if (view.getParent() instanceof View) {
            return hasValidScaleChain((View) view.getParent());
        }

        return true;
    }

    /**
     * 计算是否含有不透明度异常
     *
     * @param checkingChildView 当前指定view，作为递归参数存在
     * @param alphaLimit        不透明度最小值
     * @return 不透明度是否全部不低于最小值
     */
    public static boolean hasOpaqueChain(final View checkingChildView, float alphaLimit) {
        // Checks each ancestor's own alpha against the limit, not their product: with limit 0.5,
        // alphas 0.6 and 0.6 pass even though together they draw at 0.36.
        if (checkingChildView == null) {
            return true;
        }

        if (checkingChildView == checkingChildView.getParent()) {
            return true;
        }

        if (checkingChildView.getAlpha() < alphaLimit) {
            return false;
        }

        if (checkingChildView.getParent() instanceof View) {
            return hasOpaqueChain((View) checkingChildView.getParent(), alphaLimit);
        }

        return true;
    }

    public static boolean isViewSizeMismatched(final View view) {
        if (view == null) {
            return false;
        }

        Rect viewRect = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible, and that counts
        // as mismatched.
        boolean success = view.getGlobalVisibleRect(viewRect);
        float originViewWidth = viewRect.right - viewRect.left;
        float originViewHeight = viewRect.bottom - viewRect.top;
        float measuredHeight = view.getMeasuredHeight();
        float measuredWidth = view.getMeasuredWidth();

        // Visible size must be within 80 to 120 percent of measured size on both axes; a measured
        // height of 100 with a visible height of 70 is below 80 and reports a mismatch.
        boolean heightOk = 0.8f * measuredHeight <= originViewHeight && originViewHeight <= 1.2f * measuredHeight;
        boolean widthOk = 0.8f * measuredWidth <= originViewWidth && originViewWidth <= 1.2f * measuredWidth;
        if (!success || !heightOk || !widthOk) {
            return true;
        }

        return false;
    }

    public static boolean isComponentBlockedByKey(Context context, String keyName) {
        return isComponentBlocked(context, keyName);
    }

    /**
     * 上报并检查是否id命中白名单
     *
     * @param key            校验使用白名单 json 中的字段
     * @param errorCode      上报至BI错误码
     * @param originClassKey 根据组件原名
     * @param instance       当前instance
     * @return 是否被阻断
     */
    public static boolean reportAndCheck(final String key, final String errorCode, final String originClassKey,
            final QASDKInstance instance, String resClassKey) {

        // When the BI adapter is absent, reporting is skipped but the block check still runs.
        // instance must not be null, since its context is used for both steps.
        BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (biNormAdapter != null) {
            biNormAdapter.reportComponentStyleInvalid(instance.getContext(), originClassKey, errorCode, resClassKey,
                    JumpConstants.getPagePath2(instance));
        }

        return isComponentBlockedByKey(instance.getContext(), key);
    }


    /**
     * 处理文本组件的字体压缩逻辑
     *
     * @param context  上下文
     * @param textView 处理的TextView
     */
    public static void applyAutoSizeText(final Context context, final TextView textView) {
        if (context == null) {
            return;
        }
        //进行校验
        boolean isIdWhitelist = ComponentValidControlUtils.isComponentBlocked(context, "f_s_adjust");
        if (!isIdWhitelist) {
            return;
        }

        if (textView != null) {
            // Type 1 is uniform auto-size, which scales the text to fit the view within the
            // default size range.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, 1);
        }
    }

    /**
     * 返回view及其父节点原始不透明度的乘积；累计不透明度低于阈值的view会被设置为不透明
     */
    public static float getCumulativeAlpha(final View view, float depthLimit) {
        // Returns the product of the alphas as read before any change, while keptAlpha tracks the
        // product over views left untouched. A view whose alpha would push that product below
        // depthLimit is set to 1. Example with limit 0.5 and alphas 0.8, 0.5, 0.9 from child
        // upward: the child is kept (0.8); the parent gives 0.4, below the limit, so it is set to
        // 1; the grandparent is kept (0.72). The method returns 0.36.
        View currentView = view;
        float alpha = 1.0f;
        float keptAlpha = UNIT_ALPHA;
        while (currentView != null && currentView != currentView.getParent()) {
            float viewAlpha = currentView.getAlpha();
            alpha *= viewAlpha;
            float nextAlpha = viewAlpha * keptAlpha;
            if (nextAlpha < depthLimit) {
                currentView.setAlpha(UNIT_ALPHA);
            } else {
                keptAlpha = nextAlpha;
            }
            if (currentView.getParent() instanceof View) {
                currentView = (View) currentView.getParent();
            } else {
                break;
            }
        }

        return alpha;
    }
}

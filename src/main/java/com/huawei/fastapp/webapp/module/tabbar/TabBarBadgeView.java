/*
 * Draws a red notification badge over a tab bar icon, either as a short bold white label or as an
 * empty dot. The constructor gives it top-end FrameLayout layout params and the default style.
 * setTargetView then adds it to the target's parent when that parent is a FrameLayout, or
 * otherwise wraps the target in a new FrameLayout at the same position. setRedViewGravity and
 * setBadgeRightMargin cast the layout params to FrameLayout.LayoutParams, which initLayoutParams
 * sets.
 */
package com.huawei.fastapp.webapp.module.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.huawei.fastapp.utils.FastAppLog;

import java.io.UnsupportedEncodingException;

/**
 * 图标badge文本样式类
 *
 */
public class TabBarBadgeView extends AppCompatTextView {
    private static final String TAG = TabBarBadgeView.class.getSimpleName();
    /**
     * 默认背景颜色
     */
    private static final String BADGE_COLOR = "#ff0000";
    /**
     * 消息圆点
     */
    private boolean badgeViewMode = true;

    /**
     * 构造函数
     *
     * @param context      context
     */
    public TabBarBadgeView(Context context) {
        super(context);
        init();
    }

    private void init() {
        initLayoutParams();
        initStyle();
    }

    private void initLayoutParams() {
        // A new view has no layout params, so wrap-content params anchored to the top-end corner
        // are installed here; the later gravity and margin setters depend on this type.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END
                    | Gravity.TOP));
        }
    }

    private void initStyle() {
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setPadding(dpToPx(5), dpToPx(1), dpToPx(5), dpToPx(1));
        // Uses the same 9dp red rounded background that setBadgeView reapplies.
        setCornerBackground(9, Color.parseColor(BADGE_COLOR));
        setGravity(Gravity.CENTER);
    }

    /**
     * 设置红点的父容器
     */
    public void setTargetView(View targetView) {
        // Detaching from any earlier parent first lets the badge move between targets; a null
        // target then leaves it detached.
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }

        if (targetView == null) {
            return;
        }

        if (targetView.getParent() instanceof FrameLayout) {
            FrameLayout container = (FrameLayout) targetView.getParent();
            // Child clipping is turned off on the container so the badge is not clipped to its own
            // bounds when drawn.
            container.setClipChildren(false);
            container.addView(this);
        } else if (targetView.getParent() instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) targetView.getParent();

            FrameLayout container = new FrameLayout(getContext());

            // The wrapper takes over the target's original layout params and index, while the
            // target fills the wrapper, so the parent gives the same space as before.
            ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
            container.setLayoutParams(layoutParams);
            targetView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            int index = group.indexOfChild(targetView);
            group.removeView(targetView);
            group.addView(container, index, layoutParams);
            container.addView(targetView);
            container.setClipChildren(false);
            container.addView(this);
        } else {
            FastAppLog.error(TAG, "targetView must have parent view.");
        }
    }

    /**
     * 设置badge文本
     *
     * @param text text
     */
    public void setBadgeText(String text) {
        badgeViewMode = false;
        try {
            String strTmp = text;
            // Length is counted in GBK bytes, where ASCII characters take 1 byte and Chinese
            // characters 2; for example "99" (2 bytes) is shown as is, while "12345" (5 bytes) or
            // three Chinese characters (6 bytes) become "...".
            int textByteLength = strTmp.getBytes("GBK").length;
            FastAppLog.debug(TAG, "text len=" + textByteLength);
            setText(textByteLength > 4 ? "..." : strTmp);
        } catch (UnsupportedEncodingException e) {
            FastAppLog.debug(TAG, "fail to get message len in GBK");
        }
    }

    /**
     * 设置圆点位置
     *
     * @param gravity 位置
     */
    public void setRedViewGravity(int gravity) {
        // Gravity is relative to the FrameLayout container the badge was added to.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    /**
     * 设置圆点
     */
    public void setBadgeView(int width) {
        badgeViewMode = true;
        setText("");
        // Width and height both take the given dp value, so the dot is square before the rounded
        // background is applied.
        setWidth(dpToPx(width));
        setHeight(dpToPx(width));

        setCornerBackground(9, Color.parseColor(BADGE_COLOR));
    }

    private int dpToPx(float dp) {
        // Adding 0.5 rounds to the nearest pixel; for example 5dp at density 2.75 gives 13.75 +
        // 0.5 = 14.25, so 14px.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private void setCornerBackground(int radius, int backgroundColor) {
        int roundRadius = dpToPx(radius);
        // The eight values are x/y radius pairs for the four corners; passing null for the inset
        // and inner radii gives a solid fill.
        float[] radiusAry = new float[]{roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius};
        RoundRectShape roundRect = new RoundRectShape(radiusAry, null, null);
        ShapeDrawable bgDraw = new ShapeDrawable(roundRect);
        Paint paint = bgDraw.getPaint();
        paint.setColor(backgroundColor);
        // View.setBackground is available from API 16; on older versions no background is set
        // here.
        if(Build.VERSION.SDK_INT >= 16){
            setBackground(bgDraw);
        }
    }

    /**
     * 获取当前显示模式
     */
    public boolean getBadgeViewMode() {
        // True after construction or setBadgeView, false after setBadgeText.
        return badgeViewMode;
    }

    /**
     * 设置badge的右边距离
     */
    public void setBadgeRightMargin(int rightMargin) {
        FrameLayout.LayoutParams badgeViewParams = (FrameLayout.LayoutParams) getLayoutParams();
        // The other margins are reset to zero so that only the right margin offsets the badge.
        badgeViewParams.leftMargin = 0;
        badgeViewParams.topMargin = 0;
        badgeViewParams.rightMargin = rightMargin;
        FastAppLog.debug(TAG, "rightMargin=" + badgeViewParams.rightMargin);
        badgeViewParams.bottomMargin = 0;
        setLayoutParams(badgeViewParams);
    }
}

/*
 * Shows this component's children in a floating PopupWindow next to another view of the page, not
 * inside the page itself: the host view is an empty frame and addView ignores children.
 * createViewImpl reads the direction and mask styles and the "target" and "placement" attributes,
 * adds a hidden mask view to the activity window, then installs a click listener on the target
 * view. Each click builds a new PopupWindow, moves the children's host views into a fresh
 * LinearLayout, measures it and places it from the placement. Showing and dismissing fire
 * "visibilitychange" with a "visible" flag and, when a maskColor style exists, fade the mask over
 * 200 ms; changing "target" or "placement" reinstalls the listener.
 */
package com.huawei.fastapp.api.component;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.core.widget.PopupWindowCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.facebook.yoga.YogaFlexDirection;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.ui.view.ComponentHost;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Popup component
 * 
 */
public class Popup extends QAVContainer<FrameLayout> {
    private static final String TAG = "Popup";

    /**
     * Replaced by a new window on every target click; initPopupWindow dismisses and drops the
     * current one before looking up the target again.
     */
    private PopupWindow mPopupWindow;

    /**
     * The LinearLayout that holds the children while the popup is built; rebuilt on each click.
     */
    private View mContentView;

    /**
     * Full-window view added to the activity's decor view with alpha 0; stays null when the UI
     * context is not an Activity, and setMaskViewAlpha then does nothing.
     */
    private View mMaskView;

    /**
     * Matched against the "id" attribute of components in the page tree by findById.
     */
    private String mTargetId;

    /**
     * Defaults to "bottom"; a value that matches no placement constant falls to the plain
     * drop-down in setPopupWindowLocation.
     */
    private String mPlacement;

    private View mTargetView;

    private String mMaskColor = "";

    /**
     * Alpha the mask fades up to and back down from; stays 0.3 unless a maskColor gives another
     * value.
     */
    private float mMaskAlpha = MASK_ALPHA;

    private YogaFlexDirection mFlexDirection = YogaFlexDirection.COLUMN;

    /**
     * Set only when the style map has a maskColor key; it alone decides whether show and dismiss
     * animate the mask.
     */
    private boolean mIsMask = false;

    private static final String PLACEMENT_BOTTOM = "bottom";

    private static final String PLACEMENT_BOTTOM_LEFT = "bottomLeft";

    private static final String PLACEMENT_BOTTOM_RIGHT = "bottomRight";

    private static final String PLACEMENT_TOP = "top";

    private static final String PLACEMENT_TOP_LEFT = "topLeft";

    private static final String PLACEMENT_TOP_RIGHT = "topRight";

    private static final String PLACEMENT_LEFT = "left";

    private static final String PLACEMENT_RIGHT = "right";

    private static final String EVENT_VISIBILITY_CHANGE = "visibilitychange";

    private final static float MASK_ALPHA = 0.3f;

    public Popup(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
    }

    /**
     * The popup's direction and mask come from its style: flexDirection (row or column, column when unset) and
     * maskColor.
     */
    private void readStyles() {
        Object flexDirection = styleValue("flexDirection");
        if ("row".equals(flexDirection)) {
            mFlexDirection = YogaFlexDirection.ROW;
        } else if ("column".equals(flexDirection)) {
            mFlexDirection = YogaFlexDirection.COLUMN;
        }

        // The popup's layout direction is fixed at construction and later drives the content
        // orientation.
        // The mask is animated only when a maskColor style is present.
        if (getStyleDomData().containsKey("maskColor")) {
            mIsMask = true;
            // An empty string here makes getMaskAlpha keep the 0.3 default.
            mMaskColor = WXUtils.getString(styleValue("maskColor"), "");
            mMaskAlpha = getMaskAlpha(mMaskColor);
        }
    }

    /**
     * Orientation follows mFlexDirection, which readStyles leaves as COLUMN unless the style says
     * "row".
     */
    private View getContentView() {
        LinearLayout linearLayout = new LinearLayout(getInstance().getUIContext());

        if (YogaFlexDirection.COLUMN == mFlexDirection) {
            linearLayout.setOrientation(LinearLayout.VERTICAL);
        } else if (YogaFlexDirection.ROW == mFlexDirection) {
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        }

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChild(i).getHostView();
            // A View can have only one parent and addView throws otherwise, so each child is taken
            // out of the layout built by the previous click (or any other parent) before it is
            // added here.
            if (child.getParent() != null) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            linearLayout.addView(getChild(i).getHostView());
        }

        return linearLayout;
    }

    /**
     * get MaskView's alpha from color param
     *
     * @param color
     * @return float alpha
     */
    private float getMaskAlpha(String color) {
        float alpha = MASK_ALPHA;
        if (!TextUtils.isEmpty(color)) {
            try {
                // The unsigned shift keeps only the top byte of the ARGB int, so a is 0 to 255.
                int a = WXResourceUtils.getColor(color) >>> 24;
                // Worked values: a = 128 gives 1 - 128/255 ≈ 0.498, and a = 0 gives 1.0; a = 255
                // gives 0, which the next check replaces with 0.3. A parse failure keeps 0.3.
                alpha = 1 - a / 255f;
                WXLogUtils.d(TAG, "getMaskAlpha: alpha=" + alpha + ", a=" + a);
                if (alpha == 0) {
                    alpha = MASK_ALPHA;
                }
            } catch (Exception e) {
                WXLogUtils.e(TAG, "getMaskAlpha: color param parse error ");
            }
        }
        return alpha;
    }

    /**
     * Returns the background drawable's padding, or an empty rect when there is no window or no
     * background, so the size used for placement includes the background's insets.
     */
    private Rect getPopupWindowBgPadding(PopupWindow p) {
        Rect rect = new Rect();
        if (p != null) {
            Drawable drawable = p.getBackground();
            if (drawable != null) {
                drawable.getPadding(rect);
            }
        }
        return rect;
    }

    /**
     * The view of the page's component whose "id" is the target id; null when there is none.
     */
    private View getTargetView(String targetId) {
        // the page's root above this popup: the tree is whole while the page is still being built
        QAComponent component = findById(getRootComponent(), targetId);
        return component == null ? null : component.getHostView();
    }

    /**
     * The component of the page whose "id" attribute is the given id (depth first), or null.
     */
    private static QAComponent findById(QAComponent component, String id) {
        if (component == null || id == null) {
            return null;
        }
        if (id.equals(component.getAttrsDomData().get("id"))) {
            return component;
        }
        // Only containers are searched further; children are visited in index order and the first
        // match wins.
        if (component instanceof QAVContainer) {
            QAVContainer container = (QAVContainer) component;
            for (int i = 0; i < container.getChildCount(); i++) {
                QAComponent found = findById(container.getChild(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Style entries map each key to a per-state map; the value is the one stored under
     * currentStyle(key), or null when the style is unset.
     */
    private Object styleValue(String key) {
        Map<String, Object> states = getStyleDomData().get(key);
        return states == null ? null : states.get(currentStyle(key));
    }

    private void initMaskView() {
        // The mask is added on top of the whole window content, so it covers the page while the
        // popup is showing.
        if (getInstance().getUIContext() instanceof Activity) {
            ViewGroup mDecorView = (ViewGroup) ((Activity) getInstance().getUIContext()).getWindow().getDecorView();
            mMaskView = new View(getInstance().getUIContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
            mMaskView.setLayoutParams(lp);
            try {
                // If the color cannot be parsed the error is logged and the view keeps no
                // background.
                int color = WXResourceUtils.getColor(mMaskColor);
                mMaskView.setBackgroundColor(color);
            } catch (Exception e) {
                WXLogUtils.e(TAG, "getMaskAlpha: color param parse error. ");
            }
            // Starts invisible; only showBackgroundAnimator raises it.
            mMaskView.setAlpha(0);
            mDecorView.addView(mMaskView);
        }
    }

    private void initPopupWindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }

        mTargetView = getTargetView(mTargetId);

        // With no matching target, no listener is installed and the popup cannot open until
        // "target" or "placement" is set again.
        if (mTargetView == null) {
            WXLogUtils.e(TAG, "initPopupWindow: target view is null!");
            return;
        }

        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // getIdentifier returns 0 when the named style does not exist, which selects the
                // AppCompat-styled branch.
                int emuiStyleId = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui.NoActionBar", null,
                    null);

                if (emuiStyleId != 0) {
                    // the EMUI theme is present, keep the system PopupWindow style
                    mPopupWindow = new PopupWindow(getInstance().getUIContext());
                } else {
                    // Make PopupWindow's style look like the same in Android
                    mPopupWindow = new PopupWindow(getInstance().getUIContext(), null,
                        androidx.appcompat.R.style.Widget_AppCompat_PopupWindow);
                    Drawable bgDrawable = getInstance().getUIContext()
                        .getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
                    mPopupWindow.setBackgroundDrawable(bgDrawable);
                }
                // Focusable and outside-touchable so the window takes key events and can be
                // dismissed by a touch outside it.
                mPopupWindow.setFocusable(true);
                mPopupWindow.setOutsideTouchable(true);

                // Built at click time, so the children present at that moment are the ones shown.
                mContentView = getContentView();
                mPopupWindow.setContentView(mContentView);

                // These WRAP_CONTENT values are read back by setPopupWindowLocation, where
                // makeDropDownMeasureSpec turns them into UNSPECIFIED measure specs.
                mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                setPopupWindowLocation(mPlacement);

                // The "visible" event and the mask fade-in happen after the window has been shown.
                Map<String, Object> param = new HashMap<>(2);
                param.put("visible", true);
                fireEvent(EVENT_VISIBILITY_CHANGE, param);
                if (mIsMask) {
                    showBackgroundAnimator(true);
                }
                // Any dismissal, by outside touch, back key or initPopupWindow, reports visible
                // false and fades the mask out.
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Map<String, Object> param = new HashMap<>(2);
                        param.put("visible", false);
                        fireEvent(EVENT_VISIBILITY_CHANGE, param);

                        if (mIsMask) {
                            showBackgroundAnimator(false);
                        }
                    }
                });

                mContentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fireEvent("click");
                    }
                });

                mContentView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        fireEvent("longpress");
                        return true;
                    }
                });
            }
        };

        // Replaces any click listener the target view already had.
        mTargetView.setOnClickListener(mOnClickListener);

        // The listener is also kept as the target view's tag, replacing any earlier tag.
        mTargetView.setTag(mOnClickListener);
    }

    /**
     * A WRAP_CONTENT size becomes an UNSPECIFIED spec so the content measures at its natural size;
     * any other value becomes an EXACTLY spec, e.g. a width of 300 becomes EXACTLY 300.
     */
    private int makeDropDownMeasureSpec(int measureSpec) {
        int mode;
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode);
    }

    private void setMaskViewAlpha(float alpha) {
        if (mMaskView != null) {
            mMaskView.setAlpha(alpha);
        }
    }

    /**
     * Offsets are relative to showAsDropDown's origin, the target's bottom-left corner. Worked
     * example with a 200x80 target and 120x60 popup (no padding): bottom gives x = 40, y = 0; top
     * gives x = 40, y = -(80 + 60) = -140, putting the popup's bottom on the target's top; left
     * gives x = -120, y = -70, so the popup's centre lines up with the target's centre; right
     * gives x = 200.
     */
    private void setPopupWindowLocation(String placement) {
        int horizontalOffset = 0;
        int verticalOffset = 0;

        // The content must be measured first because the offsets below depend on its measured
        // size.
        mPopupWindow.getContentView().measure(
            makeDropDownMeasureSpec(mPopupWindow.getWidth()),
            makeDropDownMeasureSpec(mPopupWindow.getHeight()));

        Rect bgPadding = getPopupWindowBgPadding(mPopupWindow);
        int popWidth = bgPadding.left + mPopupWindow.getContentView().getMeasuredWidth()
            + bgPadding.right;
        int popHeight = bgPadding.top + mPopupWindow.getContentView().getMeasuredHeight()
            + bgPadding.bottom;

        switch (placement) {
            case PLACEMENT_BOTTOM: {
                horizontalOffset = (mTargetView.getWidth() - popWidth) / 2;
                PopupWindowCompat.showAsDropDown(mPopupWindow, mTargetView, horizontalOffset, verticalOffset,
                    Gravity.CENTER);
            }
                break;
            case PLACEMENT_BOTTOM_LEFT: {
                horizontalOffset = -popWidth;
                PopupWindowCompat.showAsDropDown(mPopupWindow, mTargetView, horizontalOffset, verticalOffset,
                    Gravity.START);
            }
                break;
            case PLACEMENT_BOTTOM_RIGHT: {
                horizontalOffset = mTargetView.getWidth();
                PopupWindowCompat.showAsDropDown(mPopupWindow, mTargetView, horizontalOffset, verticalOffset,
                    Gravity.START);
            }
                break;
            case PLACEMENT_TOP: {
                horizontalOffset = (mTargetView.getWidth() - popWidth) / 2;
                verticalOffset = -(mTargetView.getHeight() + popHeight);
                PopupWindowCompat.showAsDropDown(mPopupWindow, mTargetView, horizontalOffset, verticalOffset,
                    Gravity.START);
            }
                break;
            case PLACEMENT_TOP_LEFT: {
                horizontalOffset = -popWidth;
                verticalOffset = -(mTargetView.getHeight() + popHeight);
                PopupWindowCompat.showAsDropDown(mPopupWindow, mTargetView, horizontalOffset, verticalOffset,
                    Gravity.START);
            }
                break;
            case PLACEMENT_TOP_RIGHT: {
                horizontalOffset = mTargetView.getWidth();
                verticalOffset = -(mTargetView.getHeight() + popHeight);
                PopupWindowCompat.showAsDropDown(mPopupWindow, mTargetView, horizontalOffset, verticalOffset,
                    Gravity.START);
            }
                break;
            case PLACEMENT_LEFT: {
                horizontalOffset = -popWidth;
                // Integer division: an odd sum of heights rounds toward zero, shifting the popup
                // by at most one pixel.
                verticalOffset = -(mTargetView.getHeight() + popHeight) / 2;
                PopupWindowCompat.showAsDropDown(mPopupWindow, mTargetView, horizontalOffset, verticalOffset,
                    Gravity.START);
            }
                break;
            case PLACEMENT_RIGHT: {
                horizontalOffset = mTargetView.getWidth();
                verticalOffset = -(mTargetView.getHeight() + popHeight) / 2;
                PopupWindowCompat.showAsDropDown(mPopupWindow, mTargetView, horizontalOffset, verticalOffset,
                    Gravity.START);
            }
                break;
            // Unknown placement values show the window just below the target at its left edge,
            // with no offsets.
            default:
                mPopupWindow.showAsDropDown(mTargetView);
                break;
        }

    }

    /**
     * Each call starts a new 200 ms animator from 0 to mMaskAlpha (show) or back to 0 (hide);
     * nothing happens when the instance or its UI context is gone.
     */
    private void showBackgroundAnimator(boolean show) {
        if (getInstance() == null || getInstance().getUIContext() == null) {
            return;
        }
        ValueAnimator valueAnimator;

        if (show) {
            valueAnimator = ValueAnimator.ofFloat(0f, mMaskAlpha);
        } else {
            valueAnimator = ValueAnimator.ofFloat(mMaskAlpha, 0f);
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (Float) animation.getAnimatedValue();
                setMaskViewAlpha(alpha);
            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    /**
     * Children are not attached to the host frame; getContentView moves their host views into the
     * popup when it opens.
     */
    @Override
    public void addView(View child, int index) {
    }

    /**
     * Styles and attributes are read first because initMaskView needs mMaskColor and
     * initPopupWindow needs mTargetId and mPlacement.
     */
    @Override
    public FrameLayout createViewImpl() {
        readStyles();
        mTargetId = WXUtils.getString(getAttrsDomData().get("target"), null);
        mPlacement = WXUtils.getString(getAttrsDomData().get("placement"), PLACEMENT_BOTTOM);

        initMaskView();

        initPopupWindow();

        return new HostLayout(mContext, this);
    }

    /**
     * Both handled keys rebuild the window and reinstall the listener on the target found now;
     * returning true marks the key as handled, other keys go to the superclass.
     */
    @Override
    public boolean setAttribute(String key, Object param) {
        switch (key) {
            case "target":
                mTargetId = WXUtils.getString(param, null);
                initPopupWindow();
                return true;
            case "placement":
                mPlacement = WXUtils.getString(param, PLACEMENT_BOTTOM);
                initPopupWindow();
                return true;
            default:
                return super.setAttribute(key, param);
        }
    }

    /**
     * The popup's place in the page: an empty frame (the children show in the popup window).
     */
    private static final class HostLayout extends FrameLayout implements ComponentHost {
        /**
         * Kept for the ComponentHost interface; setComponent can replace it.
         */
        private QAComponent component;

        HostLayout(Context context, QAComponent component) {
            super(context);
            this.component = component;
        }

        @Override
        public QAComponent getComponent() {
            return component;
        }

        @Override
        public void setComponent(QAComponent component) {
            this.component = component;
        }
    }
}

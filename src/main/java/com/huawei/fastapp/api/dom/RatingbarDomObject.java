/*
 * Sizes a rating bar node in the flex layout from the pixel size of its star images. layoutBefore
 * reads the star count and takes one star's size from the first star image that decodes, or 144 by
 * 144 if none does. It then decides which of width and height the styles or the parent's flex
 * rules fix, and sets an explicit size when neither side is fixed and no stretch or flex applies.
 * The measure function reports the star row size from the same fields. After layout, layoutAfter
 * derives any side still unfixed from the other, one square star slot per star, and posts a size
 * change message to the DOM manager.
 */
package com.huawei.fastapp.api.dom;

import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaUnit;
import com.huawei.fastapp.api.utils.PathResolver;
import com.huawei.fastapp.core.FastAppInstance;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.WXDomTask;
import com.taobao.weex.dom.flex.CSSNode;
import com.taobao.weex.dom.flex.MeasureOutput;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;

/**
 * The type Ratingbar DomObject.
 *
 */
public class RatingbarDomObject extends WXDomObject {
    /**
     * Change codes for notifyNativeSizeChanged; any other code sends both width and height.
     */
    private static final int CHANGE_WIDTH = 1;

    private static final int CHANGE_HEIGHT = 2;

    /**
     * Side length in pixels used for each star when no star image size can be read.
     */
    private static final int DEFAULT_HEIGHT = 144;

    /**
     * Number of stars, replaced in layoutBefore by the numstars attribute when that attribute is
     * present.
     */
    private int numStar = 5;

    private float paddingTop;

    private float paddingBottom;

    private float paddingLeft;

    private float paddingRight;

    /**
     * Pixel size of one star, taken from the decoded image bounds or from DEFAULT_HEIGHT.
     */
    private int singleStarHeight;

    private int singleStarWidth;

    private boolean hasSetBg;

    /**
     * True when that side is treated as fixed by the styles or by the parent's flex rules;
     * layoutAfter derives a side only while its flag is false.
     */
    private boolean setHeight = false;

    private boolean setWidth = false;

    /**
     * Registers the measure function so the layout engine asks this node for its content size.
     */
    public RatingbarDomObject() {
        setMeasureFunction(RATINGBAR_MEASURE_FUNCTION);
        makeClickEnableOnActive();
    }

    /**
     * Width is the star width times the star count. With a percent height above zero, the star
     * height is scaled by 100 over that percent, so 144 px stars at height 50% report 288; any
     * other height unit, or a zero or negative percent, reports the plain star height.
     */
    private final MeasureFunction RATINGBAR_MEASURE_FUNCTION = new MeasureFunction() {
        @Override
        public void measure(CSSNode node, float width, MeasureOutput measureOutput) {
            float height = singleStarHeight;
            measureOutput.width = singleStarWidth * numStar;

            if ((getHeight().unit) == YogaUnit.PERCENT) {
                if (getHeight().value > 0) {
                    measureOutput.height = height * 100 / getHeight().value;
                } else {
                    measureOutput.height = height;
                }
            } else {
                measureOutput.height = height;
            }
        }
    };

    @Override
    protected boolean isNecessaryToMarkDirty() {
        return true;
    }

    @Override
    public void layoutBefore() {
        // The order matters: calRatingSize reads numStar and the star size that the two calls
        // before it fill in.
        super.layoutBefore();
        calStarNum();
        calSingleStarSize();
        calRatingSize();
    }

    private void calStarNum() {
        if (getAttrs().containsKey("numstars")) {
            numStar = WXUtils.getInt(getAttrs().get("numstars"));
        }
    }

    /**
     * Tries starBackground, then starForeground, then starSecondary, stopping at the first path
     * whose image bounds decode; if all are absent or fail, both star sides fall back to
     * DEFAULT_HEIGHT.
     */
    private void calSingleStarSize() {
        String bgpath = WXUtils.getString(getStyles().get("starBackground"), null);
        String foreground = WXUtils.getString(getStyles().get("starForeground"), null);
        String secondaryFore = WXUtils.getString(getStyles().get("starSecondary"), null);

        boolean res = false;
        if (!TextUtils.isEmpty(bgpath)) {
            res = calBitmapSize(bgpath);
        }
        if (!res && !TextUtils.isEmpty(foreground)) {
            res = calBitmapSize(foreground);
        }
        if (!res) {
            if (!TextUtils.isEmpty(secondaryFore)) {
                res = calBitmapSize(secondaryFore);
            }
            // In this branch hasSetBg records whether the starSecondary image gave the size.
            if (!(hasSetBg = res)) {
                singleStarWidth = DEFAULT_HEIGHT;
                singleStarHeight = DEFAULT_HEIGHT;
            }
        }
    }

    /**
     * Only a FastAppInstance resolves the path; for any other instance, or a path that does not
     * resolve, this returns false and leaves the star size unchanged.
     */
    private boolean calBitmapSize(String path) {
        WXSDKInstance wxsdkInstance = WXSDKManager.getInstance().getSDKInstance(getDomContext().getInstanceId());
        boolean res = false;
        if (wxsdkInstance instanceof FastAppInstance) {
            String realPath = PathResolver
                    .resolvePath(((FastAppInstance) wxsdkInstance).getAppContext(), path);
            if (realPath != null) {
                res = decodeLocalImage(realPath);
            }
        }

        return res;
    }

    private void calPadding() {
        paddingTop = getPadding(getStyles().getPaddingTop());
        paddingBottom = getPadding(getStyles().getPaddingBottom());
        paddingLeft = getPadding(getStyles().getPaddingLeft());
        paddingRight = getPadding(getStyles().getPaddingRight());
    }

    /**
     * Four cases by which of width and height the styles set: when both are set, both sides are
     * marked fixed and left to the styles; the other three cases go to a helper.
     */
    private void calRatingSize() {
        calPadding();
        final boolean hasHeight = getStyles().containsKey("height");
        final boolean hasWidth = getStyles().containsKey("width");
        int singleStarHeight = this.singleStarHeight;
        int singleStarWidth = this.singleStarWidth;
        if (!hasHeight && !hasWidth) {
            handleNoWidthAndHeight(singleStarHeight, singleStarWidth);
        } else if (hasWidth && hasHeight) {
            setHeight = true;
            setWidth = true;
        } else if (hasHeight) {
            handleHeightOnly();
        } else {
            handleWidthOnly();
        }
    }

    /**
     * Sizes the bar when the styles set neither width nor height.
     */
    private void handleNoWidthAndHeight(int singleStarHeight, int singleStarWidth) {
        // True when this node is stretched along the parent's cross axis, either by its own
        // alignSelf stretch or by alignSelf auto under a parent whose alignItems is stretch; the
        // stretched side then needs no computing here.
        final boolean notComputed =
                getAlignSelf() == YogaAlign.AUTO
                        && parent.getAlignItems() == YogaAlign.STRETCH
                        || getAlignSelf() == YogaAlign.STRETCH;
        // With flex, the size along the parent's main axis comes from flex, so that side is marked
        // fixed, and the cross side too when it is stretched.
        if (getStyles().containsKey("flex")) {
            if (parent.getFlexDirection() == YogaFlexDirection.ROW) {
                setWidth = true;
                setHeight = false;
                if (notComputed) {
                    setHeight = true;
                }
            } else {
                setHeight = true;
                setWidth = false;
                if (notComputed) {
                    setWidth = true;
                }
            }
        } else {
            setWidth = false;
            setHeight = false;
            // Without flex, a stretched cross side is marked fixed and the other side is left for
            // layoutAfter to derive from it.
            if (parent.getFlexDirection() == YogaFlexDirection.ROW) {
                if (notComputed) {
                    setHeight = true;
                    return;
                }
            } else {
                if (notComputed) {
                    setWidth = true;
                    return;
                }
            }
            // Neither side comes from the parent, so both are set from the star size plus padding:
            // five 144 px stars with 10 px padding on every side give 164 high by 740 wide.
            setHeight(singleStarHeight + paddingTop + paddingBottom);
            setWidth(numStar * singleStarWidth + paddingLeft + paddingRight);
            setHeight = true;
            setWidth = true;
        }
    }

    private void handleWidthOnly() {
        setWidth = true;
        final boolean notComputed =
                getAlignSelf() == YogaAlign.AUTO
                        && parent.getAlignItems() == YogaAlign.STRETCH
                        || getAlignSelf()
                        == YogaAlign.STRETCH;
        // In a row parent the cross axis is the height, so a stretch fixes it.
        if (parent.getFlexDirection() == YogaFlexDirection.ROW && notComputed) {
            setHeight = true;
        } else {
            setHeight = false;
            // With flex in a column parent the height comes from flex; otherwise a point width
            // sets the height to one star slot, width over star count cut to an integer, plus
            // vertical padding, so 500 px and 5 stars give 100 plus padding. Other cases leave the
            // height to layoutAfter.
            if (getStyles().containsKey("flex")) {
                if (parent.getFlexDirection() == YogaFlexDirection.COLUMN) {
                    setHeight = true;
                }
            } else if (getWidth().unit == YogaUnit.POINT) {
                setHeight((int) (getWidth().value / numStar) + paddingTop + paddingBottom);
                setHeight = true;
            }
        }
    }

    private void handleHeightOnly() {
        setHeight = true;
        final boolean notComputed =
                getAlignSelf() == YogaAlign.AUTO
                        && parent.getAlignItems() == YogaAlign.STRETCH
                        || getAlignSelf() == YogaAlign.STRETCH;
        // Mirror of handleWidthOnly: in a column parent a stretch fixes the width, flex in a row
        // parent fixes it, and a point height sets the width to height times star count plus
        // horizontal padding, so 100 px and 5 stars give 500 plus padding.
        if (parent.getFlexDirection() == YogaFlexDirection.COLUMN && notComputed) {
            setWidth = true;
        } else {
            setWidth = false;
            if (getStyles().containsKey("flex")) {
                if (parent.getFlexDirection() == YogaFlexDirection.ROW) {
                    setWidth = true;
                }
            } else if (getHeight().unit == YogaUnit.POINT) {
                setWidth(getHeight().value * numStar + paddingLeft + paddingRight);
                setWidth = true;
            }
        }
    }

    /**
     * Derives each unfixed side from the laid out size of the other, using paddings 0 and 2 on the
     * width axis and 1 and 3 on the height axis. A width of 540 with 20 px horizontal padding and
     * 5 stars gives 104 per star, so the new height is 104 plus vertical padding.
     */
    @Override
    public void layoutAfter() {
        super.layoutAfter();
        if (!setHeight) {
            if (getLayoutWidth() > 0) {
                float width = (getLayoutWidth() - getPadding(0) - getPadding(2)) * 1.f / numStar;
                // It affects only by width, so it send a message to set a new height.

                if (floatsEqual(width, 0)) {
                    return;
                }
                float height = width + getPadding(1) + getPadding(3);
                // A height within 2 px of the current one sends nothing, so results that differ
                // only by rounding post no change.
                if (floatsEqual(getLayoutHeight(), height)) {
                    return;
                }
                notifyNativeSizeChanged(0, height, CHANGE_HEIGHT);
            }
        }
        // This check runs after the height check, so when both flags are false two separate
        // messages can be posted.
        if (!setWidth) {
            if (getLayoutHeight() > 0) {
                float height = getLayoutHeight() - getPadding(1) - getPadding(3);
                // It affects only by height, so it send a message to set a new width.

                if (!floatsEqual(height, 0)) {
                    float width = height * numStar + getPadding(0) + getPadding(2);
                    if (!floatsEqual(getLayoutWidth(), width)) {
                        notifyNativeSizeChanged(width, 0, CHANGE_WIDTH);
                    }
                }
            }
        }
    }

    /**
     * Two numbers count as equal when they differ by less than 2; a NaN matches only another NaN.
     */
    private boolean floatsEqual(float f1, float f2) {
        if (!Float.isNaN(f1) && !Float.isNaN(f2)) {
            return Math.abs(f2 - f1) < 2;
        }
        return Float.isNaN(f1) && Float.isNaN(f2);
    }

    /**
     * Posts a DOM task whose args are this node's ref and a JSON object with the new width, height
     * or both, each converted with getWebPxByWidth, and hands it to the DOM manager as message
     * code 2.
     */
    public void notifyNativeSizeChanged(float width, float height, int changeCode) {
        Message m = Message.obtain();
        WXDomTask task = new WXDomTask();
        task.instanceId = getDomContext().getInstanceId();
        if (task.args == null) {
            task.args = new ArrayList<>();
        }
        JSONObject json = new JSONObject(2);
        if (changeCode == CHANGE_WIDTH) {
            // only change width
            json.put("width", WXViewUtils.getWebPxByWidth(width));
        } else if (changeCode == CHANGE_HEIGHT) {
            // only change height
            json.put("height", WXViewUtils.getWebPxByWidth(height));
        } else {
            // change width & height both
            json.put("width", WXViewUtils.getWebPxByWidth(width));
            json.put("height", WXViewUtils.getWebPxByWidth(height));
        }
        task.args.add(getRef());
        task.args.add(json);
        m.obj = task;
        m.what = 2;
        WXSDKManager.getInstance().getWXDomManager().sendMessage(m);
    }

    /**
     * A NaN padding counts as 0; other values are converted with getRealPxByWidth.
     */
    private static float getPadding(float value) {
        return Float.isNaN(value) ? 0 : WXViewUtils.getRealPxByWidth(value);
    }

    /**
     * Load local image
     *
     * @param path path of image
     * @return true if success
     */
    public boolean decodeLocalImage(String path) {
        boolean result = false;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // Decoding bounds only fills outWidth and outHeight without loading pixels; an
            // unreadable file leaves them not positive, so the star size stays as it was and false
            // is returned.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opt);
            if (opt.outWidth > 0 && opt.outHeight > 0) {
                singleStarWidth = opt.outWidth;
                singleStarHeight = opt.outHeight;
                result = true;
            }
        } catch (Exception e) {
            // Any exception is logged and reported as false.
            WXLogUtils.e(TAG, "decodeLocalImage failed, " + e.getMessage());
        }

        return result;
    }
}

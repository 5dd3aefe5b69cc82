/*
 * Lays out a list whose height is not a fixed point value by taking a height from its ancestors
 * after layout and, unless "scrollpage" is set, clipping it to the room left below the list's
 * absolute top in the page area or screen. When the result differs from the layout height,
 * notifyNativeSizeChanged posts a DOM message carrying it as "maxHeight" in web pixels. Before
 * layout, the list's maxHeight is capped at the page or screen height. Default styles give it flex
 * 1, drop flexWrap and make row lists 100% wide, and getColumns supplies the column count used by
 * list items.
 */
package com.huawei.fastapp.api.component.list;

import android.os.Message;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaUnit;
import com.facebook.yoga.YogaValue;
import com.huawei.fastapp.api.component.tabs.dom.TabContentDomObject;
import com.huawei.fastapp.api.dom.StackDomObject;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.WXDomTask;
import com.taobao.weex.dom.flex.CSSNode;
import com.taobao.weex.dom.flex.FloatUtil;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Fastapp List component
 *
 */

public class ListDomObject extends WXDomObject {
    private String TAG = "ListDomObject";

    /**
     * Set once the list has been clipped; it is never cleared, so later passes clip to the
     * remaining room even when the list would fit.
     */
    private boolean modifyHeight = false;

    /**
     * Mutable holder so the recursive ancestor walk can update the height in place.
     */
    public static class ListHeight {
        public float height;
    }

    /**
     * Walks up ancestors until one has a positive layout height smaller than the current value,
     * which replaces it; stops unchanged at the tree top or a node with ref "_root". Example: list
     * 2000, parent 0 (skipped), grandparent 800 gives 800.
     */
    private void getListHeightExactly(CSSNode node, ListHeight listheight) {
        CSSNode cssNode = node.getParent();

        if (cssNode == null) {
            return;
        }

        if (cssNode instanceof WXDomObject && "_root".equals(((WXDomObject) cssNode).getRef())) {
            return;
        }

        float listh = cssNode.getLayoutHeight();
        if (listh > 0 && listh < listheight.height) {
            listheight.height = listh;
        } else {
            getListHeightExactly(cssNode, listheight);
        }
    }

    private float getListHeightInScreen(float height) {
        int maxHeight = WXViewUtils.getWeexHeight(getDomContext().getInstanceId());
        int screenHeight = WXViewUtils.getScreenHeight(WXEnvironment.sApplication);

        // A page height that is unknown or not smaller than the screen falls back to the screen
        // height.
        if (maxHeight <= 0 || maxHeight >= screenHeight) {
            maxHeight = screenHeight;
        }

        float top[] = new float[1];
        getAbsoluteY(top, this);

        // Written as a negated <= so a NaN sum also counts as not fitting. Example: area 1700, top
        // 500, height 1500: 2000 > 1700, so the height becomes 1700 - 500 = 1200; a top at or
        // below 1700 leaves the height unchanged.
        if (!(top[0] + height <= maxHeight) || modifyHeight) {
            float screenHeightLeft = maxHeight - (int) (top[0]);
            if (!(screenHeightLeft <= 0)) {
                modifyHeight = true;
                height = screenHeightLeft;
            }
        }

        return height;
    }

    /**
     * Get component height in style
     *
     * @return component height
     */
    private float getStyleHeight() {
        // Only point heights count; percent, auto or unset heights give NaN, which lets
        // calculateListLayout compute a height.
        if (getHeight().unit == YogaUnit.POINT) {
            return getHeight().value;
        }
        return Float.NaN;
    }

    /**
     * Whether the page supports rolling
     *
     * @return Whether the page supports rolling
     */
    private boolean isScrollPage() {
        return WXUtils.getBoolean(getAttrs().get("scrollpage"), false);
    }

    /**
     * calculate list height
     */
    public void calculateListLayout() {
        // find parent which has height;
        // parent height is wrap_content or 100%
        if (!Float.isNaN(getStyleHeight())) {
            return;
        }

        ListHeight listheight = new ListHeight();
        // Starting from the list's own layout height means an ancestor replaces it only when
        // strictly smaller.
        listheight.height = getLayoutHeight();

        getListHeightExactly(this, listheight);

        if (!isScrollPage()) {
            float screenH = getListHeightInScreen(listheight.height);

            if (!FloatUtil.floatsEqual(screenH, listheight.height)) {
                listheight.height = screenH;
            }
        }

        // list height from child, style, absolute, no need to notify.
        if (!FloatUtil.floatsEqual(listheight.height, getLayoutHeight())) {
            notifyNativeSizeChanged(getLayoutWidth(), listheight.height);
        }
    }

    /**
     * Adds each node's layoutY up to the root, skipping nodes whose parent is a stack or tab
     * content. In a column parent it also adds the heights of displayed, non-fixed siblings after
     * the node, so getListHeightInScreen leaves room for them: a list at y = 100 followed by a
     * 60-tall sibling contributes 160.
     */
    void getAbsoluteY(float top[], CSSNode root) {
        CSSNode parent = root.getParent();
        if (parent == null) {
            top[0] += 0;
            return;
        }

        if (!(parent instanceof StackDomObject) && !(parent instanceof TabContentDomObject)) {
            top[0] += root.getLayoutY();
            if (parent.getFlexDirection() == YogaFlexDirection.COLUMN && !(parent instanceof TabContentDomObject)) {
                // Starting at MAX_VALUE means only siblings after the node's own index pass the i
                // > index test.
                int index = Integer.MAX_VALUE;
                int count = parent.getChildCount();

                for (int i = 0; i < count; i++) {
                    CSSNode cssChild = parent.getChildAt(i);
                    if (cssChild instanceof WXDomObject) {
                        WXDomObject child = (WXDomObject) cssChild;

                        if (child == root) {
                            index = i;
                        }

                        if (i > index && !child.isFixed() && child.isDisplay()) {
                            top[0] += child.getLayoutHeight();
                        }
                    }
                }
            }
        }
        // Calculate the accumulation of parent ycoord
        getAbsoluteY(top, parent);
    }

    public int getColumns() {
        // One column when the style is missing.
        return WXUtils.getInteger(getStyles().get("columns"), 1);
    }

    @Override
    protected Map<String, String> getDefaultStyle() {
        Map<String, String> defaultStyle = new ArrayMap<>();

        if (getStyles().get("width") == null && getStyles().get("flex") == null) {
            defaultStyle.put("flex", "1");
        }

        // flexWrap is removed from the node's own styles, not just left out of the defaults.
        if (getStyles().containsKey("flexWrap")) {
            getStyles().remove("flexWrap");
        }

        if (this.getFlexDirection() == YogaFlexDirection.ROW && !getStyles().containsKey("width")) {
            defaultStyle.put("width", "100%");
        }

        return defaultStyle;
    }

    @Override
    public void layoutAfter() {
        super.layoutAfter();

        // Only column lists get the computed height.
        if (getFlexDirection() == YogaFlexDirection.COLUMN) {
            calculateListLayout();
        }
    }

    @Override
    public void layoutBefore() {
        super.layoutBefore();

        // set Max Height if maxHeight not set.
        if (Float.isNaN(getMaxHeight().value)) {
            int maxHeight = WXViewUtils.getWeexHeight(getDomContext().getInstanceId());
            if (maxHeight <= 0) {
                maxHeight = WXViewUtils.getScreenHeight(WXEnvironment.sApplication);
            }
            setMaxHeight(new YogaValue(maxHeight, YogaUnit.POINT));
        }
    }

    public void notifyNativeSizeChanged(float width, float height) {
        Message msg = Message.obtain();
        WXDomTask domTask = new WXDomTask();

        domTask.instanceId = getDomContext().getInstanceId();

        if (domTask.args == null) {
            domTask.args = new ArrayList<>();
        }

        JSONObject msgBody = new JSONObject(2);

        WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(getDomContext().getInstanceId());

        if (instance != null) {
            // The height is converted to web pixels using the instance's viewport width; nothing
            // is sent when the instance cannot be found.
            msgBody.put("maxHeight", WXViewUtils
                .getWebPxByWidth(height, instance.getInstanceViewPortWidth()));
            domTask.args.add(getRef());
            domTask.args.add(msgBody);

            msg.obj = domTask;
            msg.what = 2;
            WXSDKManager.getInstance().getWXDomManager().sendMessage(msg);
        }
    }

}

/*
 * Sizes an image node through a Yoga measure function that, for each axis, returns either the
 * space offered or NaN. It also supplies a default 100% width when a stretching column parent
 * would otherwise leave the width open. In layoutBefore, the image centers itself when neither it
 * nor its effective parent sets an alignment. That parent is a StackDomObject when the image sits
 * in a virtual wrapper under one.
 */
package com.huawei.fastapp.api.dom;

import androidx.collection.ArrayMap;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.flex.CSSNode;

import java.util.Map;

/**
 * image
 *
 */

public class ImageDomObject extends WXDomObject {

    final YogaMeasureFunction IMAGE_MEASURE_FUNCTION = new YogaMeasureFunction() {
        @Override
        public long measure(final YogaNode cssNode, final float width, final YogaMeasureMode widthMode,
            final float height, final YogaMeasureMode heightMode) {
            // Each axis passes on the offered size only when the node's own size on that axis and
            // its flexGrow are both defined. Otherwise it reports NaN for that axis.
            float tranferWidth = !Float.isNaN(cssNode.getWidth().value) && !Float.isNaN(
                cssNode.getFlexGrow()) ? width : Float.NaN;
            float transferHeight = !Float.isNaN(cssNode.getHeight().value) && !Float.isNaN(
                cssNode.getFlexGrow()) ? height : Float.NaN;
            // In a row parent, an image that grows under an AT_MOST width limit takes the full
            // offered width, even without a width of its own.
            if (widthMode == YogaMeasureMode.AT_MOST && cssNode.getFlexGrow() > 0 && cssNode.getParent() != null
                && cssNode.getParent().getFlexDirection() == YogaFlexDirection.ROW) {
                tranferWidth = width;
            }
            // In a column parent under an AT_MOST height limit, the offered height is used only
            // when the width is still NaN after the steps above.
            if (heightMode == YogaMeasureMode.AT_MOST && cssNode.getParent() != null && Float.isNaN(tranferWidth)
                && cssNode.getParent().getFlexDirection() == YogaFlexDirection.COLUMN) {
                transferHeight = height;
            }
            return YogaMeasureOutput.make(tranferWidth, transferHeight);
        }
    };

    public ImageDomObject() {
        setMeasureFunction(IMAGE_MEASURE_FUNCTION);
    }

    @Override
    protected Map<String, String> getDefaultStyle() {
        Map<String, String> style = new ArrayMap<>();

        // Defaults are computed only when no width style is set and a parent exists. Otherwise the
        // returned map is empty.
        CSSNode parent = getParent();
        if (!getStyles().containsKey("width") && parent != null) {
            if (!getStyles().containsKey("height") && //如果没有固定高度
                ((getAlignSelf() == YogaAlign.AUTO && parent.getAlignItems() == YogaAlign.STRETCH)
                // 或者对齐方式为拉伸
                    || getAlignSelf() == YogaAlign.STRETCH)) {
                if (parent.getFlexDirection() == YogaFlexDirection.COLUMN) {//父容器垂直排列
                    // 那么图片的宽度填充满父组件
                    style.put("width", "100%");
                }
            }
        }
        return style;
    }

    @Override
    protected boolean isNecessaryToMarkDirty() {
        return true;
    }

   @Override
   public void layoutBefore() {
        super.layoutBefore();
        boolean parentAlign = false;
       // When the direct parent is a virtual node under a StackDomObject, the image sits inside a
       // wrapper, so alignItems is read from the stack instead.
       CSSNode cssNode = getParent();
       if (cssNode != null && cssNode instanceof WXDomObject) {
           WXDomObject parent = (WXDomObject) cssNode;
           if (parent.isVirtualNode() && parent.getParent() instanceof StackDomObject) {
               parent = (WXDomObject) parent.getParent();
           }
           parentAlign = parent.getStyles().containsKey("alignItems");
        }
       // 父容器和自身都没有设置对齐方式时默认居中
       if (!parentAlign && !getStyles().containsKey("alignSelf")) {
           setAlignSelf(YogaAlign.CENTER);
       }
   }
}

/*
 * Shows an ImageView driven by the "src" attribute. handleAttribute compares each incoming src
 * with the stored one and marks the per-update ImageAttributeAction when it differs.
 * applyAttributeUpdates then runs the base updates and, only for a marked action, calls applySrc.
 * That method logs the src and sets an image resource on the view.
 */
package com.huawei.ascf.components;

import android.text.TextUtils;
import android.widget.ImageView;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.components.stackcomponents.AttributeAction;
import com.huawei.ascf.components.stackcomponents.Component;

/**
 * 图片组件
 */
public class ImageComponent extends Component<ImageView> {

    private static class ImageAttributeAction extends AttributeAction {
        /**
         * Written by handleAttribute and read by applyAttributeUpdates on the same action object.
         */
        public boolean changed = false;
    }

    /**
     * Stays null until the first "src" attribute is parsed.
     */
    private String src = null;

    /**
     * Returns early for a null or empty src, so clearing src leaves the current image on the view.
     */
    private void applySrc() {
        if (TextUtils.isEmpty(src)) {
            return;
        }
        AscfTrace.d("ImageComponent", "[doSetSrc]" + src);
        getView().setImageResource(0x71080128);
    }

    @Override
    protected AttributeAction createAttributeAction() {
        return new ImageAttributeAction();
    }

    @Override
    public ImageView createView() {
        return new ImageView(appInstance.getContext());
    }

    @Override
    protected boolean handleAttribute(String key, String value, AttributeAction action) {
        // Other action types are accepted without effect, and true is still returned.
        if (!(action instanceof ImageAttributeAction)) {
            return true;
        }

        ImageAttributeAction imageAction = (ImageAttributeAction) action;

        switch (key) {
            case "src":
                // Marked as changed when the stored src is empty or differs. Stored "a.png" with
                // new "a.png" leaves the flag unset. Stored null with new "" sets src to "", and
                // applySrc then returns early.
                if (TextUtils.isEmpty(src) || !src.equals(value)) {
                    imageAction.changed = true;
                    src = value;
                }
                break;
            default:
                break;
        }

        // Returns true for every key, including unrecognised ones.
        return true;
    }

    @Override
    protected void applyAttributeUpdates(AttributeAction action) {
        // Base updates run before the image is applied.
        super.applyAttributeUpdates(action);

        // The instanceof check guards against actions not created by createAttributeAction.
        if ((action instanceof ImageAttributeAction) && ((ImageAttributeAction) action).changed) {
            applySrc();
        }
    }

    @Override
    public void destroy() {

    }
}

package com.taobao.weex.ui.component;

import android.view.View;

import com.facebook.yoga.YogaNode;
import com.taobao.weex.ui.view.FastYogaLayout;

public class YogaUtil {

    /**
     * Default constructor.
     */
    private YogaUtil() {

    }

    /**
     * Returns the yoga parent node.
     *
     * @param view The target view.
     * @return The parent yoga node.
     */
    public static YogaNode getParentNode(View view) {
        // Null when the view is not a direct child of a FastYogaLayout, or when its node is a
        // root.
        YogaNode yogaNode = getYogaNode(view);
        return yogaNode == null ? null : yogaNode.getParent();
    }

    /**
     * Returns the yoga root node.
     *
     * @param parent The parent.
     * @return The root node.
     */
    public static YogaNode getRootNode(YogaNode parent) {
        // parent must not be null. Returns the ancestor that has no parent, or the argument itself
        // when it has none.
        while (parent.getParent() != null) {
            parent = parent.getParent();
        }
        return parent;
    }

    /**
     * Returns the yoga node.
     *
     * @param view The target view.
     * @return yoga node.
     */
    public static YogaNode getYogaNode(View view) {

        YogaNode yogaNode = null;

        // Only views placed directly in a FastYogaLayout get a node. Any other parent, or no
        // parent at all, yields null.
        if (view != null && view.getParent() instanceof FastYogaLayout){
            FastYogaLayout fastYogaLayout = (FastYogaLayout) view.getParent();
            yogaNode = fastYogaLayout.getYogaNodeForView(view);
        }
        return yogaNode;
    }

    public void callCreateLayout() {
    }


}

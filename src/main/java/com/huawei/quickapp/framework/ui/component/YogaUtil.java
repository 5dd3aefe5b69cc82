package com.huawei.quickapp.framework.ui.component;

import android.view.View;
import android.view.ViewParent;

import com.facebook.yoga.YogaNode;
import com.huawei.quickapp.framework.ui.view.FastYogaLayout;

public class YogaUtil {
    /**
     * method to get root YogaNode based on node
     * @param node  YogaNode
     * @return root YogaNode
     */

    public static YogaNode getRootNode(YogaNode node) {
        // The node must not be null. The loop walks up until a node with no parent is found.
        while (node.getParent() != null) {
            node = node.getParent();
        }
        return node;
    }

    /**
     * method to get parent YogaNode based on view
     * @param view  view
     * @return parent YogaNode
     */

    public static YogaNode getParentNode(View view) {
        YogaNode node = getYogaNode(view);
        return node == null ? null : node.getParent();
    }

    /**
     * method to get YogaNode based on view
     * @param view  view
     * @return YogaNode
     */
    public static YogaNode getYogaNode(View view) {
        // Only views whose direct parent is a FastYogaLayout have a node. Any other view, or null,
        // gives null.
        if (view != null) {
            ViewParent parentView = view.getParent();
            if (parentView instanceof FastYogaLayout) {
                return ((FastYogaLayout) parentView).getYogaNodeForView(view);
            }
        }
        return null;
    }

    public void callCreateLayout() {
    }
}

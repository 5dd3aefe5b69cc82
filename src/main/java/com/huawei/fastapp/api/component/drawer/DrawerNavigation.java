/*
 * Backs the drawer-navigation panel placed inside a drawer by building a PercentFlexboxLayout. It
 * creates and keeps the panel's DrawerLayout layout params, so the direction attribute can move
 * the panel between edges by editing their gravity. applyData gives the panel a default width of
 * 80% and a default background before the superclass applies the declared data.
 */
package com.huawei.fastapp.api.component.drawer;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.PermissionUtils;
import com.huawei.fastapp.api.view.PercentFlexboxLayout;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

@Component(name = "drawer-navigation", registerType = BatchMode.BATCH)
public class DrawerNavigation extends QAVContainer<PercentFlexboxLayout> {
    private static final String DEFAULT_WIDTH = "80%";
    private static final int DEFAULT_DIRECTION = Gravity.START;

    /**
     * Created in generateDefaultLayoutParams and changed in place by updateDirection; while it is
     * null, direction changes are ignored.
     */
    private DrawerLayout.LayoutParams mHostLayoutParams;

    public DrawerNavigation(QASDKInstance instance, String type, QAVContainer mParent) {
        super(instance, type, mParent);
    }

    /**
     * Only "end" maps to Gravity.END; any other value, empty or null included, gives START.
     */
    private void updateDirection(String direction) {
        int newDirection;
        if (Drawer.Direction.fromValue(direction) == Drawer.Direction.END) {
            newDirection = Gravity.END;
        } else {
            newDirection = DEFAULT_DIRECTION;
        }

        if (mHostLayoutParams != null && newDirection != mHostLayoutParams.gravity) {
            mHostLayoutParams.gravity = newDirection;
        }
    }

    @Override
    public void applyData(boolean isAddEvent) {
        // These defaults are set before super.applyData, so anything it sets for width or
        // background comes after them.
        setWidth(DEFAULT_WIDTH);
        // default background color resource
        setBackgroundColor(PermissionUtils.getColor(mContext, 1896219188));
        super.applyData(isAddEvent);
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Full-size params with START gravity; Drawer reads the gravity from these in its addChild
        // check and its default-edge lookup.
        mHostLayoutParams = new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                DEFAULT_DIRECTION);
        return mHostLayoutParams;
    }

    @Override
    public boolean setAttribute(String name, Object value) {
        if (TextUtils.isEmpty(name)) {
            return true;
        }

        // The direction case updates the gravity and then still passes the attribute to the
        // superclass, while every other name goes straight to it.
        switch (name) {
            case Drawer.KEY_DIRECTION:
                String direction = Attributes.getString(value);
                updateDirection(direction);
                break;
            default:
                return super.setAttribute(name, value);
        }
        return super.setAttribute(name, value);
    }

    @Override
    public PercentFlexboxLayout createViewImpl() {
        PercentFlexboxLayout view = new PercentFlexboxLayout(mContext);
        view.setComponent(this);
        // Uses the view's yoga node as this component's layout node.
        mNode = view.getYogaNode();
        return view;
    }
}

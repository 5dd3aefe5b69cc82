/*
 * Tab page area hosted in a ViewPager whose adapter is given this component, with each child
 * component becoming one page. onGetView detaches a child's view from any earlier parent and hands
 * it over directly if it is a Refresh or List, otherwise wrapped in a NestedScrollView. Adding a
 * child refreshes the adapter and moves to the parent Tabs' index without animation. Once the host
 * view exists, the component registers itself with TabLinker.
 */
package com.huawei.fastapp.api.component.tabs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.huawei.fastapp.api.component.list.List;
import com.huawei.fastapp.api.component.refresh.Refresh;
import com.huawei.fastapp.api.component.tabs.view.TabViewPager;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.pesudo.TouchActivePseudoListener;

public class TabContent extends WXVContainer<ViewPager> implements TabPagerHost {

    public TabContent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    public void addSubView(View child, int index) {
        // The child view is not attached here; the adapter is told the data changed, and the pager
        // fetches pages through onGetView.
        getHostView().getAdapter().notifyDataSetChanged();

        WXVContainer parent = getParent();

        if (parent != null && parent instanceof Tabs) {
            Tabs tabs = (Tabs) parent;
            getHostView().setCurrentItem(tabs.getIndex(), false);
        }
    }

    @Override
    public ViewGroup.LayoutParams getChildLayoutParams(WXComponent child, View childView, int width, int height,
        int left, int right, int top, int bottom) {
        // Passes 0 in place of the child's left and top offsets.
        return super.getChildLayoutParams(child, childView, width, height, 0, right, 0, bottom);
    }

    @Override
    public int getViewCount() {
        // Page count equals the number of child components.
        return childCount();
    }

    public ViewPager getViewPager() {
        return getHostView();
    }

    @Override
    public ViewPager initComponentHostView(@NonNull Context context) {
        TabViewPager viewPager = new TabViewPager(context);

        viewPager.setAdapter(new TabPagerAdapter(this));

        WXVContainer parent = getParent();

        // The pager opens on the parent Tabs' index; without a Tabs parent it stays on page 0.
        if (parent != null && parent instanceof Tabs) {
            Tabs tabs = (Tabs) parent;
            viewPager.setCurrentItem(tabs.getIndex(), false);
        }

        viewPager.setTouchActivePseudoListener(new TouchActivePseudoListener(this, false));

        return viewPager;
    }

    @Override
    public View onGetView(int index) {
        WXComponent component = getChild(index);

        View view = null;

        if (component != null) {
            View ui = component.getHostView();

            ViewParent parent = ui.getParent();

            // A view can have only one parent, so it is removed from its old one before being
            // added to a scroll view or the pager.
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(ui); // removeFromParent
            }

            // Refresh and List views are returned directly; every other child gets a
            // NestedScrollView so its content can scroll inside the page.
            if (component instanceof Refresh || component instanceof List) {
                view = ui;
            } else {
                NestedScrollView scrollView = new NestedScrollView(component.getContext());
                scrollView.addView(ui);
                view = scrollView;
            }
        }

        return view;
    }

    @Override
    public void onHostViewInitialized(ViewPager host) {
        super.onHostViewInitialized(host);
        TabLinker.link(this, null);
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}

/*
 * Tab strip whose child components become tabs in a TabbarView. When a page is selected, it fires
 * a "change" event with the index on the parent component and updates the touch-active pseudo
 * state, so only the selected tab's subtree is active. When the tab matching the parent Tabs'
 * index is added, it also fires change and marks that tab active. It registers itself with
 * TabLinker when its host view is created, and bindViewPager connects the strip to a pager.
 */
package com.huawei.fastapp.api.component.tabs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.huawei.fastapp.api.component.tabs.view.TabbarView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.pesudo.TouchActivePseudoListener;

import java.util.HashMap;
import java.util.Map;

public class Tabbar extends WXVContainer<TabbarView> implements TabbarView.OnPageChangeListener {

    private static final String MODE_FIXED = "fixed";

    // 是否可以滚动
    private static final String MODE_SCROLLABLE = "scrollable";

    private TabbarView tabbarView;
    private String mode = MODE_FIXED;

    private Tabs tabs;

    public Tabbar(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
        // tabs stays null when the parent is not a Tabs, and addSubView then never fires the
        // initial change.
        if (parent instanceof Tabs) {
            tabs = (Tabs) parent;
        }
    }

    /**
     * The event is fired on the parent component, not on the tab bar itself.
     */
    private void fireChange(int index) {
        Map<String, Object> params = new HashMap<>(2);
        params.put("index", index);

        WXComponent parent = getParent();
        if (parent != null) {
            parent.fireEvent("change", params);
        }
    }

    private void updateActivePseudo(int delay, final WXVContainer container, final int activeIndex) {
        getRealView().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateActivePseudo(container, activeIndex);
            }
        }, delay);
    }

    /**
     * Child i and all its descendants become active when i equals activeIndex, and inactive
     * otherwise. For example, with three tabs and activeIndex 1, tab 1's subtree is active and the
     * subtrees of tabs 0 and 2 are inactive.
     */
    private void updateActivePseudo(WXVContainer container, int activeIndex) {
        int count = container.childCount();

        for (int i = 0; i < count; i++) {
            WXComponent child = container.getChild(i);

            if (child instanceof WXVContainer) {
                updateActivePseudo((WXVContainer) child, i == activeIndex);
            } else {
                child.updateActivePseudo(i == activeIndex);
            }
        }
    }

    /**
     * Applies the same state to the container itself and to every descendant.
     */
    private void updateActivePseudo(WXVContainer container, boolean active) {
        container.updateActivePseudo(active);

        int count = container.childCount();

        for (int i = 0; i < count; i++) {
            WXComponent child = container.getChild(i);

            if (child instanceof WXVContainer) {
                updateActivePseudo((WXVContainer) child, active);
            } else {
                child.updateActivePseudo(active);
            }
        }
    }

    @Override
    public void addSubView(View child, int index) {
        tabbarView.addTab(child);

        // The initial change fires only for the tab whose position equals the parent Tabs' index.
        if (tabs != null && tabs.getIndex() == index) {
            fireChange(index);

            getChild(index).updateActivePseudo(true);
            // The selected tab is marked active at once, and a second pass over every tab 200 ms
            // later sets the selected subtree active and all the others inactive.
            updateActivePseudo(200, this, index);
        }
    }

    public void bindViewPager(ViewPager viewPager) {
        tabbarView.setViewPager(viewPager);
    }

    @Override
    public TabbarView initComponentHostView(@NonNull Context context) {
        tabbarView = new TabbarView(context);
        tabbarView.setViewPageChangeListener(this);
        tabbarView.setTouchActivePseudoListener(new TouchActivePseudoListener(this, false));

        TabLinker.link(null, this);

        return tabbarView;
    }

    @Override
    public void onPageClicked(int oldIndex, int newIndex) {
        // When the clicked tab is already the selected one, only the pseudo state is refreshed and
        // no change event fires.
        if (oldIndex == newIndex) {
            updateActivePseudo(this, newIndex);
        }
    }

    @Override
    public void onPageSelected(int index) {
        updateActivePseudo(this, index);
        fireChange(index);
    }

    @WXComponentProp(name = "mode")
    public void setMode(String mode) {
        this.mode = mode;
    }
}

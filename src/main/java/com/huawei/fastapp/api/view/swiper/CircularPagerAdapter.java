/*
 * Pages a list of WXComponents in a ViewPager and can repeat them to give endless looping.
 * components holds the real pages, and count mirrors its size after every add or remove. getCount
 * multiplies that by 1000 when the pager loops and has at least two pages, and instantiateItem
 * maps a virtual position back with position % real count. Each page view is built fresh by
 * createViewTree, which recursively creates host views for a component and its children.
 * instantiateItem appends or prepends the view depending on whether its position lies ahead of or
 * behind the pager's virtual current item, and flattens the backgrounds of the children in
 * between.
 */
package com.huawei.fastapp.api.view.swiper;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.huawei.fastapp.api.component.Web;
import com.huawei.fastapp.utils.IntentUtils;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.CSSBackgroundDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Circular pager adapter.
 */
public class CircularPagerAdapter extends PagerAdapter {
    private CircularViewPager viewPager;
    /**
     * Cached size of components. addComponent and removeComponent refresh it, and a reversal keeps
     * it valid because reversing does not change the size.
     */
    private int count;

    private final List<WXComponent> components = new ArrayList<>();

    /**
     * Constructor
     *
     * @param viewPager view pager.
     */
    public CircularPagerAdapter(CircularViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Get real count.
     *
     * @return real count.
     */
    public int getRealCount() {
        return count;
    }

    /**
     * Remove component.
     *
     * @param component component.
     */
    public void removeComponent(WXComponent component) {
        components.remove(component);
        count = components.size();
    }

    /**
     * Add component.
     *
     * @param component component.
     * @param index index.
     */
    public void addComponent(WXComponent component, int index) {
        components.add(index, component);
        count = components.size();
    }

    /**
     * Reverse components.
     */
    public void reverseComponents() {
        // Only the order changes, so count stays valid while every position now maps to a
        // different component.
        if (components != null) {
            Collections.reverse(components);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            View view = (View) object;
            // Unlike ViewPageAdapter, this assumes a non-null container.
            container.removeView(view);
        }
    }

    @Override
    public int getCount() {
        // A missing viewPager is treated as looping.
        boolean looping = viewPager != null ? viewPager.isLoopEnabled() : true;
        int count = getRealCount();
        if (!looping) {
            return count;
        }

        // For example, 3 components while looping give 3 * 1000 = 3000 positions. A single
        // component gives 1, so one page never repeats, and 0 gives no pages.
        return count >= 2 ? count * 1000 : count;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // Objects not found in components get POSITION_NONE, which makes the ViewPager drop that
        // page on the next notifyDataSetChanged.
        int position = components.indexOf(object);
        return position == -1 ? POSITION_NONE : position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps a virtual position to a real component. For example, position 1501 with 3
        // components gives 1501 % 3 = 1, the second component.
        Object object = components.get(position % getRealCount());
        if (!(object instanceof WXComponent)) {
            return null;
        }
        WXComponent component = (WXComponent) object;
        // A page whose component is a List, or leads to one through its first children, gets no
        // view and returns null.
        if (isListComponent(component)) {
            return null;
        }

        View view = createViewTree(component);

        int virtualCurrentItem;
        // Get virtual current Item.
        virtualCurrentItem = viewPager.getVirtualCurrentItem();
        // Ahead of the current item, the view is appended. With 5 children and a position 3 ahead,
        // viewNum is 3 and indexes 2 and 3 are flattened, which leaves out the new last child.
        if (position > virtualCurrentItem) {
            container.addView(view);
            int childCount = container.getChildCount();
            int viewNum = position - viewPager.getVirtualCurrentItem();
            if (childCount > viewNum) {
                for (int lastIndex = childCount - viewNum; lastIndex < childCount - 1; lastIndex++) {
                    View childView = container.getChildAt(lastIndex);
                    if (childView != null) {
                        copyBackgroundColor(childView);
                    }
                }
            }
        } else {
            // Behind the current item, the view is inserted at index 0. Indexes 1 to viewNum - 1
            // are then flattened, so a page just one step behind flattens nothing.
            container.addView(view, 0);
            int childCount = container.getChildCount();
            int viewNum = viewPager.getVirtualCurrentItem() - position;
            if (childCount > viewNum) {
                for (int i = 1; i < viewNum; i++) {
                    View childView = container.getChildAt(i);
                    if (childView != null) {
                        copyBackgroundColor(childView);
                    }
                }
            }
        }
        return view;
    }

    /**
     * Replaces a layered CSS background with a plain color taken from its first layer.
     * setBackgroundColor swaps out the LayerDrawable, so any other layers are dropped.
     */
    private void copyBackgroundColor(View view) {
        Drawable drawable = view.getBackground();
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            if (layerDrawable.getNumberOfLayers() > 0) {
                Drawable layerItem = layerDrawable.getDrawable(0);
                if (layerItem instanceof CSSBackgroundDrawable) {
                    CSSBackgroundDrawable css = (CSSBackgroundDrawable) layerItem;
                    view.setBackgroundColor(css.getColor());
                }
            }
        }
    }

    private boolean isListComponent(WXComponent component) {
        boolean isList = false;
        // Fully qualified because java.util.List is imported in this file.
        if (component instanceof com.huawei.fastapp.api.component.list.List) {
            isList = true;
        } else if (component instanceof WXVContainer) {
            WXVContainer container = (WXVContainer)component;
            // Only the first child is followed, and an empty container counts as not a list.
            if (container.getChildCount() > 0) {
                WXComponent childComponent = container.getChildAt(0);
                return isListComponent(childComponent);
            }
        }
        return isList;
    }

    private View createViewTree(WXComponent component) {
        // Reset the background image before the view is created and data applied.
        if (!TextUtils.isEmpty(component.getBackgroundImg())) {
            component.setBackgroundImage(null);
        }
        if (component instanceof Web){
            ((Web) component).setSrc(null);
        }
        // The data is applied only after the host view is set, so it lands on the newly created
        // view.
        View view = component.lazyCreateView();
        component.setHostView(view);
        component.lazyApplyData();

        if (component instanceof WXVContainer) {
            WXVContainer container = IntentUtils.safeCast(component, WXVContainer.class, false);
            // Children are built depth-first and added at their own index, so the view subtree
            // keeps the component order.
            for (int i = 0; i < container.getChildCount(); i++) {
                WXComponent child = container.getChildAt(i);
                View subView = createViewTree(child);
                container.addView(subView, i);
            }
        }
        return view;
    }
}

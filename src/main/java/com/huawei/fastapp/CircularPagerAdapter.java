/*
 * Supplies the pages of a CircularViewPager from a list of QAComponent objects, building each
 * page's view only when the pager asks for it. When the pager loops and there are at least two
 * items, the reported count is multiplied by 1000, and each pager position maps back onto a
 * component by modulo. instantiateItem builds the page through createView, which recurses into
 * container children, and inserts it after or before the existing children. The choice depends on
 * whether the position lies ahead of the pager's virtual current item. destroyItem removes only
 * the view, so the component stays available to build the page again.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.fastapp.api.component.Web;
import com.huawei.fastapp.api.view.swiper.CircularViewPager;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.ui.view.CSSBackgroundDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CircularPagerAdapter extends PagerAdapter {

    /**
     * Page components in display order; add, remove and reverse change it, and add and remove also
     * refresh itemCount.
     */
    public final List<QAComponent> components = new ArrayList<>();

    /**
     * Cached copy of components.size(); it is updated only by add and remove, so editing
     * components directly leaves getCount stale.
     */
    public int itemCount;
    public CircularViewPager viewPager;


    public CircularPagerAdapter(CircularViewPager viewPager) {
        this.viewPager = viewPager;
    }


    @Override
    public int getCount() {
        // With no pager attached, the adapter counts as looping.
        boolean isLoop = true;
        if (viewPager != null) {
            isLoop = viewPager.isLoop();
        }
        int itemCount = getItemCount();
        if (!isLoop) {
            return itemCount;
        }
        // 循环轮播时，itemCount大于等于2则返回放大1000倍的数量
        if (itemCount >= 2) {
            // Example: 3 items in a loop give 3000 positions, and position 2999 later maps to
            // component 2999 % 3 = 2.
            return itemCount * 1000;
        } else {
            return itemCount;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Relies on getItemCount() being non-zero; the pager requests no items when getCount()
        // returns 0.
        Object object = components.get(position % getItemCount());
        if (object instanceof QAComponent) {
            QAComponent child = (QAComponent) object;
            // A list component, or a container whose first-child chain leads to one, gets no page
            // and null is returned.
            if (isListComponent(child)) {
                return null;
            }
            View container1 = createView(child);
            if (position > viewPager.getVirtualCurrentItem()) {
                container.addView(container1);

                // 新View加在末尾，为前面堆叠的子View设置不透明的背景色
                int childNum = container.getChildCount();
                // Distance from the current item; for example, 5 children with distance 2 make the
                // loop below run only for i = 3, the child just before the new last one.
                int disPosition = position - viewPager.getVirtualCurrentItem();
                if (childNum > disPosition) {
                    for (int i = childNum - disPosition; i < childNum - 1 ; i++) {
                        View frontView = container.getChildAt(i);
                        if (frontView != null) {
                            applyLayerBackgroundColor(frontView);
                        }
                    }
                }
            } else {
                container.addView(container1, 0);
                // 新View加在开头，为其后堆叠的子View设置不透明的背景色，跳过下标0
                int childNum = container.getChildCount();
                // For example, distance 3 makes the loop run for i = 1 and 2, skipping index 0,
                // which holds the view just inserted.
                int disPosition = viewPager.getVirtualCurrentItem() - position;
                if (childNum > disPosition) {
                    for (int i = 1; i < disPosition; i++) {
                        View frontView = container.getChildAt(i);
                        if (frontView != null) {
                            applyLayerBackgroundColor(frontView);
                        }
                    }
                }
            }
            return container1;
        }
        return null;
    }

    // 判断组件或其首个子组件（递归）是否为列表组件
    public final boolean isListComponent(QAComponent component) {
        boolean flag = false;
        if (component instanceof com.huawei.fastapp.api.component.list.List) {
            flag = true;
        } else if (component instanceof QAVContainer) {
            QAVContainer qavContainer = (QAVContainer) component;
            if (qavContainer.getChildCount() > 0) {
                QAComponent ele = qavContainer.getChildAt(0);
                return isListComponent(ele);
            }
        }
        return flag;
    }

    public final View createView(QAComponent component) {
        // 有背景图时将背景图置空
        if (!TextUtils.isEmpty(component.getBackgroundImg())) {
            component.setBackgroundImage(null);
        }
        // Web组件的src置空
        if (component instanceof Web) {
            ((Web) component).setSrc(null);
        }

        View container = component.lazyCreateView();
        component.setHostView(container);
        // Data is applied only after setHostView, so the component binds to the view it just
        // created.
        component.lazyApplyData();
        // 新建的View已有父布局时上报
        if (container != null && container.getParent() != null) {
            BiNormAdapter mBiNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
            if (mBiNormAdapter != null) {
                mBiNormAdapter.reportEvent(component.getContext(), "newViewHaveParent",
                        QuickAppInfo2.getInstance().getPackageName(), JumpConstants.getPagePath2(component.getInstance()));
            }
        }

        // Each child's view is built recursively and added at that child's own index, so the
        // nested views keep the component order.
        if (component instanceof QAVContainer) {
            QAVContainer container1 = SystemUtils3.castTo(component, QAVContainer.class, false);
            for (int i = 0; i < container1.getChildCount(); i++) {
                View childView = createView(container1.getChildAt(i));
                container1.addView(childView, i);
            }
        }
        return container;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so identity is the right match.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // 不存在返回-2
        int indexOfChild = components.indexOf(object);
        // Looks up the object in components and gives its index, or -2 when it is absent.
        return indexOfChild == -1 ? -2 : indexOfChild;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 只移除子View，不移除列表中的组件
        if (object instanceof View) {
            // The component stays in components, so the same position can be instantiated again
            // later.
            container.removeView((View) object);
        }
    }

    /**
     * Add a new item at the specified position in the list
     * and sets the viewpager virtual window size to the count of Items in the list.
     *
     * @param element  Child to be added
     * @param position Position of Child to be added
     */
    public void add(QAComponent element, int position) {
        components.add(position, element);
        itemCount = components.size();
    }

    /**
     * Remove an item form the list and sets the viewpager
     * virtual window size to the count of Items in the list
     *
     * @param child Child to be removed.
     */
    public void remove(QAComponent child) {
        components.remove(child);
        itemCount = components.size();
    }

    /**
     * Get the count of the Items in the list
     *
     * @return the count of the Items in the list.
     */
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Reverse the list.
     */
    public void reverse() {
        if (components != null) {
            // Reversing keeps the size, so itemCount stays correct without being updated.
            Collections.reverse(components);
        }
    }

    /**
     * Acts only when the background is a LayerDrawable whose first layer is a
     * CSSBackgroundDrawable, and replaces the whole background with that layer's solid colour;
     * other views are left as they are.
     */
    public final void applyLayerBackgroundColor(View view) {
        Drawable background = view.getBackground();
        if (background instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) background;
            if (layerDrawable.getNumberOfLayers() > 0) {
                Drawable drawable = layerDrawable.getDrawable(0);
                if (drawable instanceof CSSBackgroundDrawable) {
                    CSSBackgroundDrawable cssBackgroundDrawable = (CSSBackgroundDrawable) drawable;
                    view.setBackgroundColor(cssBackgroundDrawable.getColor());
                }
            }
        }
    }
}

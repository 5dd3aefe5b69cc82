package com.taobao.weex.ui.component;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaWrap;
import com.huawei.fastapp.ActivityUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.view.ComponentHost;
import com.taobao.weex.ui.view.FastYogaLayout;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The weex container of child components, the twin of QAVContainer.
 *
 * @param <T> host view type
 */
public abstract class WXVContainer<T extends View> extends WXComponent<T> {
    /**
     * mChildren holds every child in DOM order, including fixed and floating ones. Those two kinds
     * are also listed here and in mFloatingChildren because their views are not placed in this
     * container at their index. Both lists are created lazily and may be null.
     */
    protected List<WXComponent> mFixedChildren;
    private List<WXComponent> mFloatingChildren;
    private static final String TAG = "WXVContainer";
    protected final List<WXComponent> mChildren = new ArrayList<>();

    public WXVContainer(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
    }

    // true when this container is the page root's child, directly or through a Scroller
    private boolean isRootComponent() {
        // && binds tighter than ||, so the Scroller check applies only to the second alternative.
        return getParent() == getRootComponent()
                || getParent() instanceof Scroller && getParent().getParent() == getRootComponent();
    }

    /**
     * Acts only on a child whose position is fixed. Its view is detached from whatever ViewGroup
     * currently holds it, which need not be this container. It leaves mFixedChildren only if that
     * view had a parent.
     */
    private void removeFixedChildFromParent(WXComponent qaComponent) {
        View childView = qaComponent.getHostView();
        if (childView != null && qaComponent.mPosition != null && qaComponent.mPosition.isFixed()) {
            ViewParent parent = childView.getParent();
            if (parent != null) {
                ViewGroup parentView = ActivityUtils.castTo(parent, ViewGroup.class, false);
                parentView.removeView(childView);
                if (mFixedChildren != null) {
                    mFixedChildren.remove(qaComponent);
                }
            }
        }
    }

    private void removeQAComponent(WXComponent qaComponent) {
        // Removing a component that is not a child, or removing it twice, does nothing.
        if (mChildren.indexOf(qaComponent) < 0) {
            return;
        }
        // Floating and fixed descendants are detached before the list changes. Fixed views may sit
        // outside this container's ViewGroup.
        removeFloatingChild(qaComponent);
        removeFixedQAComponent(qaComponent);
        mChildren.remove(qaComponent);
        // Listeners run after the child has left mChildren.
        for (Object domTreeChangeListener : mDomTreeChangeListeners) {
            OnDomTreeChangeListener domTreeChangeListenerTemp =
                ActivityUtils.castTo(domTreeChangeListener, OnDomTreeChangeListener.class, false);
            domTreeChangeListenerTemp.onDomTreeChange(qaComponent, false);
        }
        // A lazily created child gets no onComponentRemoved call and no view removal.
        if (qaComponent.isLazyCreate()) {
            return;
        }
        ViewGroup parentView = getRealView();
        if (parentView != null) {
            // onComponentRemoved runs while the host view is still attached.
            qaComponent.onComponentRemoved();
            parentView.removeView(qaComponent.getHostView());
        }
    }

    /**
     * add adjacent child q'a component to the end
     *
     * @param child WXComponent
     */
    public void addChild(WXComponent child) {
        // -1 is out of range, so the indexed overload clamps it to the end.
        addChild(child, -1);
    }

    /**
     * QAVComponent bind/render event hook.
     *
     * @param event   target event
     * @return whether the event was handled
     */
    @Override
    public boolean addEvent(String event) {
        // Without a host view, no event is handled.
        if (TextUtils.isEmpty(event) || mHost == null) {
            return false;
        }
        // "bind" and "render" always report handled and never reach super. Only a root container
        // forwards them to quickVm.
        if ("bind".equals(event)) {
            if (isRootComponent()) {
                quickVm.onBindEvent(this);
            }
            return true;
        } else if ("render".equals(event)) {
            if (isRootComponent()) {
                quickVm.onRenderEvent(this);
            }
            return true;
        }
        return super.addEvent(event);
    }

    /**
     * add fixed qa component
     *
     * @param child WXComponent
     */
    public void addFixedChild(WXComponent child) {
        if (mFixedChildren == null) {
            mFixedChildren = new ArrayList<>();
        }
        mFixedChildren.add(child);
    }

    /**
     * Add native view to parent view, the view to add should be created by q'a.
     *
     * @param view  QA native view
     * @param index position index
     */
    public void addView(View view, int index) {
        ViewGroup parentView = getRealView();
        if (parentView != null && view != null) {
            if (parentView instanceof FastYogaLayout) {
                // A FastYogaLayout parent gets explicit params: a view without any is given
                // WRAP_CONTENT on both axes. Existing params are kept.
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(layoutParams);
                }
                parentView.addView(view, index, layoutParams);
            } else {
                parentView.addView(view, index);
            }
            // The component is told of attachment only after the view is in parentView.
            if(view instanceof ComponentHost) {
            	((ComponentHost)view).getComponent().onHostViewAttached(parentView);
            }
        }
    }

    /**
     * Returns the live list. Edits made through it skip listeners and view updates.
     */
    public List<WXComponent> children() {
        return mChildren;
    }

    @Override
    public void destroy() {
        // Children are destroyed before this container; mChildren itself is not cleared here.
        for (WXComponent child : mChildren) {
            child.destroy();
        }
        super.destroy();
    }

    @Override
    public WXComponent findComponentTraversal(String id) {
        // id must be non-null. The search is depth-first in child order and returns the first
        // match, this container included.
        if (id.equals(mId)) {
            return this;
        }
        for (WXComponent component : mChildren) {
            WXComponent temp = component.findComponentById(id);
            if (temp != null) {
                return temp;
            }
        }
        return null;
    }

    /**
     * Throws on an out-of-range index; getChildAt returns null instead.
     */
    public WXComponent getChild(int index) {
        return mChildren.get(index);
    }

    public WXComponent getChildAt(int index) {
        if (index < 0 || index >= getChildCount()) {
            return null;
        }
        return mChildren.get(index);
    }

    public int getChildCount() {
        return mChildren.size();
    }

    /**
     * The index is passed to the ViewGroup unchanged. Convert a component index with
     * getOffsetIndex first.
     */
    public View getChildViewAt(int i) {
        if (i < 0 || i >= getChildCount() || getRealView() == null) {
            return null;
        }
        return getRealView().getChildAt(i);
    }

    public List<WXComponent> getFixedChildren() {
        return mFixedChildren;
    }

    /**
     * Maps an index in mChildren to an index among this container's views by skipping fixed and
     * floating children that come before it. Example: mChildren [A, F, B, C] with F fixed;
     * originIndex 3 (C) gives 2, C's position in the view list [A, B, C].
     */
    public int getOffsetIndex(int originIndex) {
        int offsetIndex = originIndex;
        int fixedSize = mFixedChildren != null ? mFixedChildren.size() : 0;
        int floatingSize = mFloatingChildren != null ? mFloatingChildren.size() : 0;
        if (fixedSize == 0 && floatingSize == 0) {
            return offsetIndex;
        }
        // An index at the end lies after every fixed and floating child, so all of them are
        // subtracted.
        if (offsetIndex == getChildCount()) {
            return offsetIndex - fixedSize - floatingSize;
        }
        if (fixedSize > 0) {
            for (WXComponent fixChild : mFixedChildren) {
                if (originIndex > mChildren.indexOf(fixChild)) {
                    offsetIndex--;
                }
            }
        }
        if (floatingSize > 0) {
            for (WXComponent fixChild : mFloatingChildren) {
                if (originIndex > mChildren.indexOf(fixChild)) {
                    offsetIndex--;
                }
            }
        }
        return offsetIndex;
    }

    @Override
    public ViewGroup getRealView() {
        // Only a ViewGroup host can hold child views; otherwise callers get null.
        if (mHost instanceof ViewGroup) {
            return (ViewGroup) mHost;
        }
        return null;
    }

    @Override
    public boolean isYogaLayout() {
        return super.isYogaLayout() || getRealView() instanceof FastYogaLayout;
    }

    @Override
    public boolean onActivityBack() {
        // Children get the back event before this container, and the first child returning true
        // stops it. Other lifecycle hooks run on this container first.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChild(i).onActivityBack()) {
                return true;
            }
        }
        return super.onActivityBack();
    }

    @Override
    public void onActivityCreate() {
        // This container first, then children in list order. The sibling lifecycle hooks below
        // follow the same order.
        super.onActivityCreate();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChild(i).onActivityCreate();
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChild(i).onActivityDestroy();
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChild(i).onActivityPause();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChild(i).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChild(i).onActivityResume();
        }
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChild(i).onActivityStart();
        }
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChild(i).onActivityStop();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        new StringBuilder().append("createOptionsMenu =").append(result);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            boolean reslut = getChild(i).onCreateOptionsMenu(menu);
            new StringBuilder().append("childCreateOptionsMenu =").append(reslut);
            result |= reslut;
        }
        return result;
    }

    @Override
    public void onPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureModeChanged(isInPictureInPictureMode, newConfig);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChild(i).onPictureModeChanged(isInPictureInPictureMode, newConfig);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChild(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChild(i).onUserLeaveHint();
        }
    }

    @Override
    public void onUserVisibleHint(boolean isVisibleToUser) {
        super.onUserVisibleHint(isVisibleToUser);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChild(i).onUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void recycleView() {
        // Children recycle their views before this container does.
        for (WXComponent comp : mChildren) {
            comp.recycleView();
        }
        super.recycleView();
    }

    public void removeChild(WXComponent child) {
        removeQAComponent(child);
    }

    public void removeFixedChild(WXComponent qaComponent) {
        // A null or empty list makes this a no-op.
        if (mFixedChildren != null && !mFixedChildren.isEmpty()) {
            mFixedChildren.remove(qaComponent);
        }
    }

    /**
     * remove all fixed qa component
     *
     * @param qaComponent component whose fixed descendants are removed
     */
    public void removeFixedQAComponent(WXComponent qaComponent) {
        // Depth-first: descendants are detached before qaComponent itself.
        if (qaComponent instanceof WXVContainer) {
            WXVContainer temComponent = (WXVContainer) qaComponent;
            int count = temComponent.getChildCount();
            for (int i = 0; i < count; i++) {
                temComponent.removeFixedQAComponent(temComponent.getChildAt(i));
            }
        }
        removeFixedChildFromParent(qaComponent);
    }

    public void removeFloatingChild(WXComponent qaComponent) {
        // A Floating child is dismissed even if it was never listed in mFloatingChildren.
        if (qaComponent instanceof Floating) {
            if (mFloatingChildren != null) {
                mFloatingChildren.remove(qaComponent);
            }
            ((Floating) qaComponent).dismiss();
        }
    }

    public void setAlignContent(String alignContent) {
        if (!TextUtils.isEmpty(alignContent) && isYogaLayout()) {
            // Any unrecognised value falls back to STRETCH.
            YogaAlign align = YogaAlign.STRETCH;
            if ("stretch".equals(alignContent)) {
                align = YogaAlign.STRETCH;
            } else if ("flex-start".equals(alignContent)) {
                align = YogaAlign.FLEX_START;
            } else if ("flex-end".equals(alignContent)) {
                align = YogaAlign.FLEX_END;
            } else if ("center".equals(alignContent)) {
                align = YogaAlign.CENTER;
            } else if ("space-between".equals(alignContent)) {
                align = YogaAlign.SPACE_BETWEEN;
            } else if ("space-around".equals(alignContent)) {
                align = YogaAlign.SPACE_AROUND;
            }
            // Reached only when isYogaLayout() holds. The value goes to the yoga node of the host.
            FastYogaLayout yogaLayout;
            if(getRealView() instanceof FastYogaLayout) {
	            yogaLayout = ActivityUtils.castTo(getRealView(), FastYogaLayout.class, false);
            }else {
            	yogaLayout = (FastYogaLayout) mHost;
            }
            yogaLayout.getYogaNode().setAlignContent(align);
        }
    }

    public void setAlignItems(String alignItem) {
        if (!TextUtils.isEmpty(alignItem) && isYogaLayout()) {
            // Only three values are mapped; "stretch" and any other value give STRETCH.
            YogaAlign align = YogaAlign.STRETCH;
            if ("flex-start".equals(alignItem)) {
                align = YogaAlign.FLEX_START;
            } else if ("flex-end".equals(alignItem)) {
                align = YogaAlign.FLEX_END;
            } else if ("center".equals(alignItem)) {
                align = YogaAlign.CENTER;
            }
            FastYogaLayout yogaLayout;
            if(getRealView() instanceof FastYogaLayout) {
	            yogaLayout = ActivityUtils.castTo(getRealView(), FastYogaLayout.class, false);
            }else {
            	yogaLayout = (FastYogaLayout) mHost;
            }
            yogaLayout.getYogaNode().setAlignItems(align);
        }
    }

    @Override
    public boolean setAttribute(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // The flex keys and designwidth report true even when nothing is applied, such as on a
        // non-yoga layout or a non-root container. A missing value takes the defaults shown: row,
        // nowrap, flex-start, stretch.
        boolean result = true;
        switch (key) {
            case "flexDirection":
                setFlexDirection(Attributes.getString(value, "row"));
                break;
            case "flexWrap":
                setFlexWrap(Attributes.getString(value, "nowrap"));
                break;
            case "justifyContent":
                setJustifyContent(Attributes.getString(value, "flex-start"));
                break;
            case "alignContent":
                setAlignContent(Attributes.getString(value, "stretch"));
                break;
            case "alignItems":
                setAlignItems(Attributes.getString(value, "stretch"));
                break;
            case "designwidth":
                // Design width is set only for the page root; other containers ignore it.
                if (isRootComponent()) {
                    WXViewUtils
                        .setDesignWidth(getInstanceId(), WXViewUtils.EDesignWidthType.PAGE_ROOT, Attributes.getString(value));
                }
                break;
            default:
                result = super.setAttribute(key, value);
                break;
        }
        return result;
    }

    public void setFlexDirection(String flexDirection) {
        if (!TextUtils.isEmpty(flexDirection) && isYogaLayout()) {
            YogaFlexDirection yogaFlexDirection;
            // Unknown directions fall back to ROW.
            switch (flexDirection) {
                case "row-reverse":
                    yogaFlexDirection = YogaFlexDirection.ROW_REVERSE;
                    break;
                case "column":
                    yogaFlexDirection = YogaFlexDirection.COLUMN;
                    break;
                case "column-reverse":
                    yogaFlexDirection = YogaFlexDirection.COLUMN_REVERSE;
                    break;
                case "row":
                default:
                    yogaFlexDirection = YogaFlexDirection.ROW;
                    break;
            }
            FastYogaLayout yogaLayout;
            if(getRealView() instanceof FastYogaLayout) {
                yogaLayout = ActivityUtils.castTo(getRealView(), FastYogaLayout.class, false);
            }else {
            	yogaLayout = (FastYogaLayout) mHost;
            }
            yogaLayout.getYogaNode().setFlexDirection(yogaFlexDirection);
        }
    }

    public void setFlexWrap(String flexWrap) {
        if (!TextUtils.isEmpty(flexWrap) && isYogaLayout()) {
            // Unknown values fall back to NO_WRAP.
            YogaWrap wrap = YogaWrap.NO_WRAP;
            if ("nowrap".equals(flexWrap)) {
                wrap = YogaWrap.NO_WRAP;
            } else if ("wrap".equals(flexWrap)) {
                wrap = YogaWrap.WRAP;
            } else if ("wrap-reverse".equals(flexWrap)) {
                wrap = YogaWrap.WRAP_REVERSE;
            }
            FastYogaLayout yogaLayout;
            if(getRealView() instanceof FastYogaLayout) {
            	yogaLayout = ActivityUtils.castTo(getRealView(), FastYogaLayout.class, false);
            }else {
            	yogaLayout = (FastYogaLayout) mHost;
            }
            yogaLayout.getYogaNode().setWrap(wrap);
        }
    }

    public void setJustifyContent(String justifyContent) {
        if (!TextUtils.isEmpty(justifyContent) && isYogaLayout()) {
            // Unknown values fall back to FLEX_START.
            YogaJustify justify = YogaJustify.FLEX_START;
            if ("flex-start".equals(justifyContent)) {
                justify = YogaJustify.FLEX_START;
            } else if ("flex-end".equals(justifyContent)) {
                justify = YogaJustify.FLEX_END;
            } else if ("center".equals(justifyContent)) {
                justify = YogaJustify.CENTER;
            } else if ("space-between".equals(justifyContent)) {
                justify = YogaJustify.SPACE_BETWEEN;
            } else if ("space-around".equals(justifyContent)) {
                justify = YogaJustify.SPACE_AROUND;
            }
            FastYogaLayout yogaLayout;
            if(getRealView() instanceof FastYogaLayout) {
            	yogaLayout = ActivityUtils.castTo(getRealView(), FastYogaLayout.class, false);
            }else {
            	yogaLayout = (FastYogaLayout) mHost;
            }
            yogaLayout.getYogaNode().setJustifyContent(justify);
        }
    }

    public void addChild(WXComponent child, int index) {
        // A null child is rejected with an exception rather than ignored.
        if (child == null) {
            throw new IllegalArgumentException("Cannot add a null child WXComponent to Container");
        }
        int childCount = getChildCount();
        // Any out-of-range index, including -1, appends.
        if (index < 0 || index > childCount) {
            index = childCount;
        }
        // The list and listeners are updated before any view work, so listeners already see the
        // child in children().
        mChildren.add(index, child);
        for (Object domTreeChangeListener : mDomTreeChangeListeners) {
            OnDomTreeChangeListener domTreeChangeListenerTemp =
                ActivityUtils.castTo(domTreeChangeListener, OnDomTreeChangeListener.class, false);
            domTreeChangeListenerTemp.onDomTreeChange(child, true);
        }
        // A floating child's view is never added to this container. A fixed child is only tracked.
        // Only other children are inserted into the ViewGroup.
        if (child instanceof Floating) {
            if (mFloatingChildren == null) {
                mFloatingChildren = new ArrayList<>();
            }
            mFloatingChildren.add(child);
        } else {
            if (child.mPosition != null && child.mPosition.isFixed()) {
                addFixedChild(child);
            } else {
                // The child is already in mChildren at index, so getOffsetIndex skips only the
                // fixed and floating children before it.
                addView(child.getHostView(), getOffsetIndex(index));
            }
        }
    }
}

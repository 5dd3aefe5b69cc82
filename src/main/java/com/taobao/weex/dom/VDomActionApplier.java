/*
 * Applies one parsed FastDomAction to an instance's VDocument, switching on its numeric action id.
 * Depending on the id, it adds, removes, moves, refreshes, restyles or rebinds elements, builds
 * the body, or fires instance lifecycle callbacks. Element-building actions go through makeTree,
 * which creates a component with generateComponent, wraps it in a VGroup or VElement and recurses
 * into the action's children. When the element named by ref is missing, the action is logged and
 * skipped.
 */
package com.taobao.weex.dom;

import android.view.View;

import com.huawei.fastapp.api.component.Swiper;
import com.huawei.fastapp.api.component.list.ListItem;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.dom.action.FastDomAction;
import com.taobao.weex.ui.component.Recycler;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentFactory;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.List;
import java.util.Map;

public class VDomActionApplier {

    private static final String TAG = "DOMAction";

    /**
     * The parent is cast to VGroup, so parentRef must name a container element.
     */
    private void applyAdd(WXSDKInstance instance, VDocument vDocument, FastDomAction action) {
        VElement vParent = vDocument.getElementByRef(action.parentRef);
        if (vParent == null) {
            FastAppLog.error(TAG, "add element faild, parent is null, pRef:" + action.parentRef);
            return;
        }
        makeTree(instance, action, vDocument, (VGroup) vParent);
    }

    /**
     * Detaching through the parent also removes the component from its container and drops the
     * whole subtree from the document's ref index.
     */
    private void applyRemove(VDocument vDocument, FastDomAction action) {
        VElement element = vDocument.getElementByRef(action.ref);
        if (element == null) {
            FastAppLog.error(TAG, "element remove error ref:" + action.ref + ",type:" + action.type + ", parentRef:" + action.parentRef);
            return;
        }

        VGroup parent = element.getParent();
        parent.removeChild(element);
    }

    /**
     * Rebuilds an element: the old element's data is merged into the action, the old element is
     * removed, and makeTree recreates it under parentRef at action.index.
     */
    private void applyRefresh(WXSDKInstance instance, VDocument vDocument, FastDomAction action) {
        VElement element = vDocument.getElementByRef(action.ref);
        if (element == null) {
            FastAppLog.error(TAG, "element refresh remove error ref:" + action.ref + ",type:" + action.type + ", parentId:" + action.parentRef);
            return;
        }

        // carry the old component's events, styles and attributes over to the new one
        action.events.addAll(element.getComponent().getDomEvents());
        // putAll lets the old component's values win on shared keys; if the action has color red
        // and the old component has blue, blue is kept.
        action.styles.putAll(element.getComponent().getStyleDomData());
        action.attributes.putAll(element.getComponent().getAttrsDomData());

        VGroup parent = element.getParent();
        parent.removeChild(element);

        // The old element is already detached here, so a missing parent leaves it removed and not
        // rebuilt.
        VElement vParent = vDocument.getElementByRef(action.parentRef);
        if (vParent == null) {
            FastAppLog.error(TAG, "refresh element faild, parent " + action.parentRef + " is null.");
            return;
        }
        makeTree(instance, action, vDocument, (VGroup) vParent);
    }

    private void applyMove(VDocument vDocument, FastDomAction action) {
        VElement element = vDocument.getElementByRef(action.ref);
        if (element == null) {
            FastAppLog.error(TAG, "move element failed, ref " + action.ref + " is null.");
            return;
        }

        VGroup parent = element.getParent();
        VGroup vParent = IntentUtils.cast(vDocument.getElementByRef(action.parentRef), VGroup.class, false);
        // The element moves when parentRef names another group or its position differs from action.index.
        if ((vParent != null && vParent != parent) || parent.getChildren().indexOf(element) != action.index) {
            // removeChild followed by addChild re-registers the subtree in the ref index and
            // reattaches the component; an index outside the new parent's range appends it.
            parent.removeChild(element);
            vParent.addChild(element, action.index);
        }
    }

    private void applyUpdateStyle(VDocument vDocument, FastDomAction action) {
        VElement element = vDocument.getElementByRef(action.ref);
        if (element == null) {
            FastAppLog.error(TAG, "update style failed, element " + action.ref + " is null.");
            return;
        }
        element.getComponent().bindStyles(action.styles);
    }

    private void applyUpdateAttrs(VDocument vDocument, FastDomAction action) {
        VElement element = vDocument.getElementByRef(action.ref);
        if (element == null) {
            FastAppLog.error(TAG, "update attrs failed, element " + action.ref + " is null.");
            return;
        }
        element.getComponent().bindAttrs(action.attributes);
    }

    private void applyAddEvent(VDocument vDocument, FastDomAction action) {
        VElement element = vDocument.getElementByRef(action.ref);
        if (element == null) {
            FastAppLog.error(TAG, "add event failed, element " + action.ref + " is null.");
            return;
        }
        element.getComponent().bindEvents(action.events);
    }

    private void applyRemoveEvent(VDocument vDocument, FastDomAction action) {
        VElement element = vDocument.getElementByRef(action.ref);
        if (element == null) {
            FastAppLog.error(TAG, "remove event failed, element " + action.ref + " is null.");
            return;
        }

        element.getComponent().removeEvents(action.events);
    }

    /**
     * Creates the root container's view first, then a body component with ref REF_BODY attached to
     * the document, then builds the action's own tree beneath that body.
     */
    private void applyCreateBody(WXSDKInstance instance, VDocument vDocument, FastDomAction action) {
        vDocument.getComponent().createView();
        FastDomAction bodyAction = new FastDomAction();
        bodyAction.type = "body";
        bodyAction.ref = VElement.REF_BODY;
        WXComponent component = generateComponent(instance, bodyAction, vDocument.mContainer, null);
        if (component == null) {
            FastAppLog.error(TAG, "create body failed, component is null.");
            return;
        }
        VGroup body = new VGroup(vDocument, VElement.REF_BODY, (WXVContainer) component);
        vDocument.addChild(body);

        makeTree(instance, action, vDocument, body);

        // The body's first child is reported as the root component; under APPEND_ONCE,
        // onCreateFinish is left to applyCreateFinish (id 10).
        List<VElement> children = body.getChildren();
        if (children.size() > 0) {
            instance.onRootCreated(children.get(0).getComponent());
        }
        if (instance.getRenderStrategy() != WXRenderStrategy.APPEND_ONCE) {
            instance.onCreateFinish();
        }
    }

    private void applyUpdateFinish(WXSDKInstance instance) {
        instance.onUpdateFinish();
    }

    private void applyCreateFinish(WXSDKInstance instance) {
        if (instance.getRenderStrategy() == WXRenderStrategy.APPEND_ONCE) {
            instance.onCreateFinish();
        }
        instance.onRenderSuccess();
    }

    /**
     * Ids 1 to 10 and 12 are handled; 11 and any other value only log in the default branch.
     */
    public void applyChangeAction(WXSDKInstance instance, VDocument vDocument, FastDomAction action) {
        switch (action.action) {
            case 1:
                applyAdd(instance, vDocument, action);
                break;
            case 2:
                applyRemove(vDocument, action);
                break;
            case 3:
                applyMove(vDocument, action);
                break;
            case 4:
                applyUpdateStyle(vDocument, action);
                break;
            case 5:
                applyUpdateAttrs(vDocument, action);
                break;
            case 6:
                applyAddEvent(vDocument, action);
                break;
            case 7:
                applyRemoveEvent(vDocument, action);
                break;
            case 8:
                applyCreateBody(instance, vDocument, action);
                break;
            case 9:
                applyUpdateFinish(instance);
                break;
            case 10:
                applyCreateFinish(instance);
                break;
            case 12:
                applyRefresh(instance, vDocument, action);
                break;
            default:
                FastAppLog.error(TAG, "unknown action id:" + action.action);
                break;
        }
    }

    /**
     * 增加组件
     *
     * @param instance instance
     * @param action   action
     * @param vDoc     vDoc
     * @param vContent vContent
     */
    private void makeTree(WXSDKInstance instance, FastDomAction action, VDocument vDoc, VGroup vContent) {
        // The component is created with the container as its parent and has its data bound, and
        // its view or lazy flag set, before addChild places it.
        WXComponent component = generateComponent(instance, action, vContent.mContainer, null);
        if (component == null) {
            FastAppLog.error(TAG, "make component tree failed.");
            return;
        }
        VElement vElement = createElement(action, vDoc, component);
        vContent.addChild(vElement, action.index);
        // Each child action is built under the element just created, at that child's own index.
        for (FastDomAction child : action.children) {
            makeTree(instance, child, vDoc, IntentUtils.cast(vElement, VGroup.class, false));
        }
    }

    /**
     * The component's type decides the node: a WXVContainer becomes a VGroup that can hold
     * children, and anything else becomes a leaf VElement.
     */
    private VElement createElement(FastDomAction action, VDocument vDoc, WXComponent component) {
        VElement vElement;
        if (component instanceof WXVContainer) {
            vElement = new VGroup(vDoc, action.ref, (WXVContainer) component);
        } else {
            vElement = new VElement(vDoc, action.ref, component);
        }
        return vElement;
    }

    /**
     * Attributes, styles and events are bound before any view exists; under a Recycler, view
     * creation is deferred with setLazyCreate instead.
     */
    private static WXComponent generateComponent(WXSDKInstance instance, FastDomAction action, WXVContainer parent, Map<String, Object> map) {
        WXComponent comp = WXComponentFactory.newInstance(instance, action.type, action.ref, parent, action.attributes);
        if (comp == null) {
            return null;
        }
        comp.bindAttrs(action.attributes);
        comp.bindStyles(action.styles);
        comp.bindEvents(action.events);

        if (parent instanceof Recycler) {
            comp.setLazyCreate(true);
        } else {
            comp.createView();
        }

        // Outside a ListItem, a component with no host view is created at once when its lazily
        // created parent already has one and the component is a Swiper or sits under one.
        if (!(parent instanceof ListItem)) {
            View hostParent = parent.getHostView();
            View hostChild = comp.getHostView();
            if (parent.isLazyCreate() && hostParent != null && hostChild == null && isChildOfSwiper(comp)) {
                comp.lazyCreateView();
                comp.lazyApplyData();
            }
        }

        return comp;
    }

    // walks up the parent chain looking for a Swiper
    private static boolean isChildOfSwiper(WXComponent component) {
        // The component itself counts, so a Swiper returns true; the walk ends with false at a
        // null parent.
        if (component == null) {
            return false;
        }
        if (component instanceof Swiper) {
            return true;
        }
        return isChildOfSwiper(component.getParent());
    }
}

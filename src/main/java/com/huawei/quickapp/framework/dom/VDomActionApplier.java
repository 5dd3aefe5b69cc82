/*
 * Applies DOM change actions to a VDocument, keeping its tree of VElement and VGroup nodes and
 * their QAComponents in step. applyChangeAction picks a handler by the numeric action id, and most
 * handlers find their target by ref and do nothing when it is absent. makeTree builds a component
 * for an action and, recursively, for its children through generateComponent, which binds
 * attributes, styles and events and decides whether the view is created now or lazily. Body
 * creation and the finish actions report progress to the QASDKInstance through onRootCreated,
 * onCreateFinish, onRenderSuccess and onUpdateFinish.
 */
package com.huawei.quickapp.framework.dom;

import android.text.TextUtils;
import android.view.View;

import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.ExpressionEngine3;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.common.QARenderStrategy;
import com.huawei.quickapp.framework.dom.action.FastDomAction;
import com.huawei.quickapp.framework.ui.component.Floating;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAComponentFactory;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.ui.component.Recycler;
import com.huawei.quickapp.framework.utils.PerformanceMenuManager;

import java.util.List;
import java.util.Map;

public class VDomActionApplier {

    private static final String TAG = "DOMAction";
    /**
     * Stays null with the no-arg constructor; in that case makeTree neither hands c_for nodes to
     * the loop renderer nor sets repeat data.
     */
    private ExpressionEngine3 quickVm;

    public VDomActionApplier() {
    }

    public VDomActionApplier(ExpressionEngine3 vm) {
        this.quickVm = vm;
    }

    private void applyAdd(QASDKInstance instance, VDocument doc, FastDomAction action) {
        VElement pVe = doc.getElementByRef(action.parentRef);
        if (pVe == null) {
            // parent not found
            return;
        }
        // A parent that is not a group cannot hold children, so the add is dropped.
        if (pVe instanceof VGroup) {
            makeTree(instance, action, doc, (VGroup) pVe);
        }
    }

    private void applyAddEvent(VDocument doc, FastDomAction action) {
        VElement ve = doc.getElementByRef(action.ref);
        if (ve == null) {
            return;
        }
        ve.getComponent().bindEvents(action.events);
    }

    private void applyCreateBody(QASDKInstance instance, VDocument doc, FastDomAction action) {
        // The body always has the fixed ref "-2"; if action 13 has not created it yet, it is
        // created here first.
        VElement ve = doc.getElementByRef(VElement.REF_BODY);
        if (ve == null) {
            applyPreCreateBody(instance, doc);
            ve = doc.getElementByRef(VElement.REF_BODY);
        }
        // The body is still not a group when pre-creation could not build its component; then
        // nothing is built or reported.
        if (ve instanceof VGroup) {
            VGroup group = (VGroup) ve;
            makeTree(instance, action, doc, group);
            List<VElement> children = group.getChildren();
            // The body's first child is reported as the root component.
            if (children.size() > 0) {
                QAComponent component = children.get(0).getComponent();
                instance.onRootCreated(component);
            }
            // For APPEND_ONCE, onCreateFinish waits for action 10 instead; see applyCreateFinish.
            if (instance.getRenderStrategy() != QARenderStrategy.APPEND_ONCE) {
                instance.onCreateFinish();
            }
        }
    }

    /**
     * 数据绑定完成
     *
     * @param instance 实例对象
     */
    private void applyCreateFinish(QASDKInstance instance) {
        if (instance.getRenderStrategy() == QARenderStrategy.APPEND_ONCE) {
            instance.onCreateFinish();
        }
        // onRenderSuccess fires for every render strategy.
        instance.onRenderSuccess();
    }

    private void applyPreCreateBody(QASDKInstance instance, VDocument doc) {
        // The document root's view is created first, so the body has a host view to attach to.
        doc.getComponent().createView();

        FastDomAction action = new FastDomAction();
        action.type = "body";
        action.ref = VElement.REF_BODY;
        // A synthetic action with only type and ref set, built under the document's container.
        QAComponent ele = generateComponent(instance, action, doc.mContainer, null);
        if (ele == null) {
            return;
        }
        // The cast assumes the factory builds the body as a container.
        VElement ve = new VGroup(doc, VElement.REF_BODY, (QAVContainer) ele);
        doc.addChild(ve);
    }

    private void applyMove(final VDocument doc, FastDomAction action) {
        final VElement ve = doc.getElementByRef(action.ref);
        if (ve == null) {
            return;
        }
        VGroup pSrc = ve.getParent();
        // Despite its name, this is the element's current index in its parent.
        int pChildCount = pSrc.getChildren().indexOf(ve);
        // Example: an element at index 2 under parent "5", moved with index 2 and parentRef "5",
        // is left where it is.
        if (pChildCount == action.index && pSrc == doc.getElementByRef(action.parentRef)) {
            return;
        }
        // The target index is applied after removal, so it counts positions in the list without
        // the element; an out-of-range index appends, as VGroup.addChild does.
        pSrc.removeChild(ve);
        VGroup pTo = ActivityUtils.castTo(doc.getElementByRef(action.parentRef), VGroup.class, false);
        pTo.addChild(ve, action.index);
    }

    private void applyRemove(VDocument doc, FastDomAction action) {
        VElement ve = doc.getElementByRef(action.ref);
        if (ve != null) {
            ve.getParent().removeChild(ve);
        }
    }

    private void applyRefresh(QASDKInstance instance, VDocument doc, FastDomAction action) {
        VElement ve = doc.getElementByRef(action.ref);
        if (ve != null) {
            // carry the old element's data over to the rebuilt one
            action.events.addAll(ve.getComponent().getDomEvents());
            // putAll runs on maps that may already hold the action's own entries, so for a key
            // present in both, the old component's value wins.
            action.styles.putAll(ve.getComponent().getStyleDomData());
            action.attributes.putAll(ve.getComponent().getAttrsDomData());
            // The old element is removed before the rebuild; if parentRef then fails to resolve,
            // it stays removed and nothing is built.
            ve.getParent().removeChild(ve);
        } else {
            return;
        }

        ve = doc.getElementByRef(action.parentRef);
        if (ve == null) {
            return;
        }

        if (ve instanceof VGroup) {
            // Rebuilds at action.index with the merged data, recursing into action.children.
            makeTree(instance, action, doc, (VGroup) ve);
        }
    }

    private void applyRemoveEvent(VDocument doc, FastDomAction action) {
        VElement ve = doc.getElementByRef(action.ref);
        if (ve == null) {
            return;
        }
        ve.getComponent().removeEvents(action.events);
    }

    private void applyUpdateAttrs(VDocument doc, FastDomAction action) {
        VElement ve = doc.getElementByRef(action.ref);
        if (ve == null) {
            return;
        }
        ve.getComponent().bindAttrs(action.attributes);
    }

    private void applyUpdateFinish(QASDKInstance instance) {
        instance.onUpdateFinish();
    }

    private void applyUpdateStyle(VDocument doc, FastDomAction action) {
        VElement ve = doc.getElementByRef(action.ref);
        if (ve == null) {
            return;
        }
        ve.getComponent().bindStyles(action.styles);
        ve.getComponent().enableActivePseudo();
    }

    /**
     * Containers become VGroup nodes so they can take children; every other component becomes a
     * leaf VElement.
     */
    private VElement createElement(FastDomAction action, VDocument document, QAComponent component) {
        VElement ve = null;
        if (component instanceof QAVContainer) {
            ve = new VGroup(document, action.ref, (QAVContainer) component);
        } else {
            ve = new VElement(document, action.ref, component);
        }
        return ve;
    }

    /**
     * Ids: 1 add, 2 remove, 3 move, 4 styles, 5 attributes, 6 add events, 7 remove events, 8
     * create body, 9 update finish, 10 create finish, 12 refresh, 13 pre-create body. Any other
     * id, including 11, is ignored.
     */
    public void applyChangeAction(QASDKInstance instance, VDocument doc, FastDomAction action) {
        switch (action.action) {
            case 1:
                applyAdd(instance, doc, action);
                break;
            case 8:
                applyCreateBody(instance, doc, action);
                break;
            case 6:
                applyAddEvent(doc, action);
                break;
            case 7:
                applyRemoveEvent(doc, action);
                break;
            case 3:
                applyMove(doc, action);
                break;
            case 2:
                applyRemove(doc, action);
                break;
            case 9:
                applyUpdateFinish(instance);
                break;
            case 5:
                applyUpdateAttrs(doc, action);
                break;
            case 4:
                applyUpdateStyle(doc, action);
                break;
            case 10:
                applyCreateFinish(instance);
                break;
            case 12:
                applyRefresh(instance, doc, action);
                break;
            case 13:
                applyPreCreateBody(instance, doc);
                break;
            default:
                // unknown action id
                break;
        }
    }

    /**
     * Counts the group and each ancestor up the parent chain; for example, a group whose parent
     * has a null parent gives 2.
     */
    private int getComponentParentCount(VGroup root){
        if (root!=null){
            return getComponentParentCount(root.getParent())+1;
        }else {
            return 0;
        }
    }

    private static QAComponent generateComponent(QASDKInstance instance, FastDomAction action,
                                                 QAVContainer parent, Map<String, Object> params) {
        QAComponent component = QAComponentFactory.newInstance(instance, action.type, action.ref, parent, action.attributes);
        // A null from the factory is passed on, and callers then skip the node and its children.
        if (component == null) {
            return null;
        }

        // Attributes, styles and events are bound before any view is created below.
        component.bindAttrs(action.attributes);
        component.bindStyles(action.styles);
        component.bindEvents(action.events);

        // Floating components always get their view now and no recycler link, even inside a
        // Recycler. Other children of a Recycler are marked lazy and linked to it. All remaining
        // components create their view immediately.
        if (component instanceof Floating) {
            component.setLazyCreate(false);
            component.setParentRecycler(null);
            component.createView();
        } else if (parent instanceof Recycler) {
            component.setLazyCreate(true);
            component.setParentRecycler((Recycler) parent);
        } else {
            component.createView();
        }

        if (!parent.isContainerListView()) {
            View recyclerView = parent.getHostView();
            View cmpView = component.getHostView();
            // a lazily created parent already has its view: create the view of a swiper child now
            if (parent.isLazyCreate() && recyclerView != null && cmpView == null && isChildOfSwiper(component)) {
                component.lazyCreateView();
                component.lazyApplyData();
            }
        }
        return component;
    }

    /**
     * True when the component, or any ancestor reached through getParent, is a swiper; a null
     * parent ends the walk with false.
     */
    private static boolean isChildOfSwiper(QAComponent component) {
        if(component == null) {
            return false;
        }
        if(component.isSwiper()) {
            return true;
        } else {
            return isChildOfSwiper(component.getParent());
        }
    }

    private void makeTree(QASDKInstance instance, final FastDomAction action, VDocument doc, VGroup parent) {
        // loop nodes are handed to the quick VM once, as add actions
        if (quickVm != null && !action.type.equals("list-item") && action.attributes.get("c_for") != null) {
            // Source 0 marks a node not yet handed over. It is rewritten as an add (action 1)
            // under this parent with source 1, so a later makeTree call with this action skips
            // this branch and builds it normally.
            if (action.source == 0) {
                action.parentRef = parent.getRef();
                action.action = 1;
                action.source = 1;
                // The element index is the parent's current child count, which is the end of the
                // list; for example, with 3 children it is 3.
                int elementIndex = parent.getChildren().size();
                quickVm.getForLoopRenderer().addItem(this, instance, doc, action, elementIndex);
                return;
            }
        }
        QAVContainer parentComponent = parent.mContainer;
        QAComponent component = generateComponent(instance, action, parentComponent,null);
        // Returning here also skips this node's children.
        if (component == null) {
            return;
        }

        if (QAEnvironment.isApkLoader()) {
            // The reported depth is one less than the count; for example, a parent with one
            // ancestor group counts 2, so 1 is reported.
            int childCount =  getComponentParentCount(parent);
            PerformanceMenuManager.getInstance().onNestedNodeEvent(childCount-1);
        }

        if (quickVm != null) {
            String repeatExp = action.repeatExp;
            // Repeat data is set only when an expression is present and repeatIdx is not -1.
            if (!TextUtils.isEmpty(repeatExp) && action.repeatIdx != -1) {
                component.setRepeatIdx(action.repeatIdx);
                component.setRepeatExp(repeatExp);
            }
        }
        VElement ve = createElement(action, doc, component);
        // The node is added before its children are built, so each child's parent already sits in
        // the tree.
        parent.addChild(ve, action.index);

        for (final FastDomAction child : action.children) {
            makeTree(instance, child, doc, ActivityUtils.castTo(ve, VGroup.class, false));
        }
    }
}

/*
 * Wraps a SlideViewLayout as the "slide-view" component: createViewImpl builds the layout and
 * registers this component as its swipe listener, added children go into the layout's surface,
 * attributes configure sliding, and the script methods open or close it. addEvent only sets flags,
 * and the swipe callbacks fire "open", "close" or "slide" to script only when the matching flag is
 * set. The "buttonclick" flag is read at the moment the "buttons" attribute is applied.
 */
package com.huawei.fastapp.api.component;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.huawei.fastapp.api.view.slideview.SlideViewLayout;
import com.huawei.fastapp.api.view.slideview.SwipeListener;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.BatchMode;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible for creating visible slide view.
 *
 */
@Component(name = "slide-view", registerType = BatchMode.BATCH)
public class Slide extends QAVContainer<SlideViewLayout> implements SwipeListener {
    /**
     * Assigned in createViewImpl, so every method that uses it needs the view to have been created
     * first.
     */
    SlideViewLayout slideViewLayout;
    private boolean isOpenEventRegistered = false;
    private boolean isCloseEventRegistered = false;
    private boolean isSlideEventRegistered = false;
    private boolean isButtonClickRegistered = false;

    public Slide(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
    }

    /**
     * Add child to current component
     *
     * @param child    The child to be added
     * @param position The position of the child in children list.
     */

    @Override
    public void addChild(QAComponent child, int position) {
        // The child's host view must already carry layout params; they are changed in place so the
        // child wraps its content in width and fills the height.
        ViewGroup.LayoutParams layoutParams = child.getHostView().getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        slideViewLayout.addViewSurfaceLayout(child.getHostView(), layoutParams);
    }

    /**
     * Returns true for the four slide events and otherwise leaves the decision to the superclass.
     */
    @Override
    public boolean addEvent(String event) {
        switch (event) {
            case "open":
                isOpenEventRegistered = true;
                return true;
            case "close":
                isCloseEventRegistered = true;
                return true;
            case "slide":
                isSlideEventRegistered = true;
                return true;
            case "buttonclick":
                isButtonClickRegistered = true;
                return true;
            default:
                return super.addEvent(event);
        }
    }

    /**
     * Close the slide view
     */
    @JSMethod(target = "slide-view", targetType = TargetType.COMPONENT)
    public void close(@Nullable Boolean withAnimation) {
        // A missing argument means animate: close(null) and close(true) animate, close(false)
        // closes at once.
        slideViewLayout.close1(withAnimation == null || withAnimation);
    }

    @Override
    public void onClose(SlideViewLayout slideViewLayout) {
        if (isCloseEventRegistered) {
            fireEvent("close");
        }
    }

    @Override
    public void onOpen(SlideViewLayout slideViewLayout) {
        if (isOpenEventRegistered) {
            fireEvent("open");
        }
    }

    @Override
    public void onUpdate(SlideViewLayout slideViewLayout, int dragDis) {
        Map<String, Object> params;
        if (isSlideEventRegistered) {
            params = new HashMap<>(1);
            // Only negative drag distances are reported, as a positive offset: dragDis -40 gives
            // offset 40, while dragDis 15 gives 0.
            params.put("offset", dragDis < 0 ? Math.abs(dragDis) : 0);
            fireEvent("slide", params);
        }
    }

    @JSMethod(target = "slide-view", targetType = TargetType.COMPONENT)
    public void open(@Nullable Boolean withAnimation) {
        slideViewLayout.openSlideView(withAnimation == null || withAnimation);
    }

    @Override
    public boolean setAttribute(String key, Object obj) {
        switch (key) {
            case "enableslide":
                // Boolean.valueOf on the string is true only for "true" in any letter case; any
                // other value disables sliding.
                slideViewLayout.setEnableSlide(Boolean.valueOf(obj.toString()));
                return true;
            case "edge":
                // Values other than "left" or "right" leave the edge unchanged, yet the attribute
                // still counts as handled.
                if (obj.equals("left")) {
                    slideViewLayout.setEdgeAttribute(SlideViewLayout.DragEdge.LEFT);
                } else if (obj.equals("right")) {
                    slideViewLayout.setEdgeAttribute(SlideViewLayout.DragEdge.RIGHT);
                }
                return true;
            case "layer":
                if (obj.equals("same")) {
                    slideViewLayout.setLayoutAlignment(SlideViewLayout.ShowMode.SAME);
                } else if (obj.equals("above")) {
                    slideViewLayout.setLayoutAlignment(SlideViewLayout.ShowMode.ABOVE);
                }
                return true;
            case "isopen":
                // Only the string "true" opens the view; any other value leaves its state as it
                // is.
                if (obj.equals("true")) {
                    slideViewLayout.setOpen(true);
                }
                return true;
            case "buttons":
                // Passes the flag's current value, so a "buttonclick" registration made after this
                // attribute is not seen by these buttons.
                slideViewLayout.addButtons(obj, isButtonClickRegistered);
                return true;
            default:
                return super.setAttribute(key, obj);
        }
    }

    @Override
    public SlideViewLayout createViewImpl() {
        // The listener and component links are set before returning, so swipe callbacks reach this
        // component as soon as the view exists.
        slideViewLayout = new SlideViewLayout(mContext, getInstance());
        slideViewLayout.addSwipeListener(this);
        slideViewLayout.setComponent(this);
        return slideViewLayout;
    }
}

/*
 * Bridges navigation-bar attributes from markup to the page's real navigation bar through
 * PageManager; the LinearLayout it creates is only a placeholder view. Each attribute batch runs
 * in two steps: handleAttribute stores the parsed text in a field and raises a matching flag on a
 * NavigationBarAttributeAction, then applyAttributeUpdates reads those flags and pushes only the
 * changed values to PageManager. Background colour changes capture the page's current colour
 * first, so that updateAnimation can animate from the old colour to the new one. createView must
 * run before any attribute handling, because that is where pageManager is obtained.
 */
package com.huawei.ascf.components.navigation;

import android.text.TextUtils;
import android.widget.LinearLayout;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ColorUtil;
import com.huawei.ascf.common.utils.NavigationBarUtil;
import com.huawei.ascf.components.stackcomponents.AttributeAction;
import com.huawei.ascf.components.stackcomponents.Attributes;
import com.huawei.ascf.components.stackcomponents.Component;
import com.huawei.ascf.framework.runtime.PageManager;

public class NavigationBarComponent extends Component<LinearLayout> {
    /**
     * Null until createView runs; the background-colour branch of handleAttribute and every update
     * path dereference it.
     */
    private PageManager pageManager;

    private String title;

    private String backgroundColor;

    private String frontColor;

    private String animationDuration;

    private String animationTimingFunc;

    private String loading;

    /**
     * Holds the page background colour read just before the latest backgroundColor attribute, as
     * the decimal text of its Integer value; it is the start colour for updateAnimation.
     */
    private String lastBackgroundColor;

    public NavigationBarComponent() {
        // Linear timing is used until a colorAnimationTimingFunc attribute replaces it.
        animationTimingFunc = NavigationBarConstant.TIMINGFUNC_LINEAR;
    }

    /**
     * One flag per supported attribute, set by handleAttribute and read by applyAttributeUpdates,
     * so only attributes present in the current batch reach PageManager.
     */
    private static class NavigationBarAttributeAction extends AttributeAction {
        boolean titleChanged;

        boolean loadingChanged;

        boolean frontColorChanged;

        boolean backgroundColorChanged;

        boolean durationChanged;

        boolean timingFuncChanged;

        NavigationBarAttributeAction() {
            this.titleChanged = false;
            this.loadingChanged = false;
            this.frontColorChanged = false;
            this.backgroundColorChanged = false;
            this.durationChanged = false;
            this.timingFuncChanged = false;
        }

        @Override
        public void reset() {
            // Clearing the flags together with the base state lets an action be reused without
            // replaying the previous batch's changes.
            super.reset();
            this.titleChanged = false;
            this.loadingChanged = false;
            this.frontColorChanged = false;
            this.backgroundColorChanged = false;
            this.durationChanged = false;
            this.timingFuncChanged = false;
        }
    }

    @Override
    public LinearLayout createView() {
        // The page manager is cached here, so attribute parsing and updates depend on createView
        // having already run.
        pageManager = appInstance.getPageManager();
        return new LinearLayout(appInstance.getContext());
    }

    @Override
    public void destroy() {
        // do nothing
    }

    @Override
    protected boolean handleAttribute(String name, String value, AttributeAction action) {
        // Returning true reports the attribute as handled even though nothing is stored, so an
        // action of the wrong type takes no further handling path.
        if (!(action instanceof NavigationBarAttributeAction)) {
            AscfTrace.e("NavigationBarComponent", "onParseAttribute action is not instance of NavigationBarAttributeAction");
            return true;
        }
        // An empty or null value is treated as not handled and leaves the stored field and its
        // flag unchanged.
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        NavigationBarAttributeAction navigationBarAttributeAction = (NavigationBarAttributeAction) action;
        switch (name) {
            case NavigationBarConstant.TITLE_ATTR: {
                title = Attributes.getString(value);
                navigationBarAttributeAction.titleChanged = true;
                break;
            }
            case NavigationBarConstant.BACKGROUND_COLOR_ATTR: {
                // 此时背景还未改变，所以获取的是改变之前的背景色
                Integer preBackgroundColor = pageManager.getBackgroundColor();
                // With no current page colour there is nothing to animate from, so the attribute
                // is rejected and backgroundColorChanged stays false.
                if (preBackgroundColor == null) {
                    return false;
                }
                lastBackgroundColor = preBackgroundColor.toString();
                backgroundColor = Attributes.getString(value);
                navigationBarAttributeAction.backgroundColorChanged = true;
                break;
            }
            case NavigationBarConstant.FRONT_COLOR_ATTR: {
                frontColor = Attributes.getString(value);
                navigationBarAttributeAction.frontColorChanged = true;
                break;
            }
            case NavigationBarConstant.DURATION_ATTR: {
                animationDuration = Attributes.getString(value);
                navigationBarAttributeAction.durationChanged = true;
                break;
            }
            case NavigationBarConstant.TIMINGFUNC_ATTR: {
                animationTimingFunc = Attributes.getString(value);
                navigationBarAttributeAction.timingFuncChanged = true;
                break;
            }
            case NavigationBarConstant.LOADING_ATTR: {
                loading = Attributes.getString(value);
                navigationBarAttributeAction.loadingChanged = true;
                break;
            }
            default:
                return false;
        }
        return true;
    }

    private void updateLoading() {
        boolean loadingValue;
        try {
            // Boolean.parseBoolean returns true only for "true" in any letter case; any other
            // text, including null, switches loading off.
            loadingValue = Boolean.parseBoolean(loading);
        } catch (Exception e) {
            loadingValue = false;
            AscfTrace.e("NavigationBarComponent", "updateLoading fail");
        }
        pageManager.setLoading(loadingValue);
    }

    private void updateAnimation() {
        int duration;
        try {
            duration = Integer.parseInt(animationDuration);
        } catch (NumberFormatException e) {
            // A missing or non-numeric duration falls back to ANIMATION_DEFAULT_DURATION; the
            // colour checks below still run.
            duration = NavigationBarConstant.ANIMATION_DEFAULT_DURATION;
            AscfTrace.e("NavigationBarComponent", "updateAnimation duration parse exception");
        }
        // TextUtils.equals also counts two nulls as equal, so the animation is skipped when
        // neither colour is known.
        if (TextUtils.equals(lastBackgroundColor, backgroundColor)) {
            AscfTrace.i("NavigationBarComponent", "updateAnimation fail, backgroundColor has not changed");
            return;
        }
        if (!NavigationBarUtil.isLightColor(lastBackgroundColor) || !NavigationBarUtil.isLightColor(backgroundColor)) {
            AscfTrace.i("NavigationBarComponent", "updateAnimation fail, lastBgColor or backgroundColor is invalid");
            return;
        }
        // Both colours are turned into ints by ColorUtil.parseColorOrZero and passed together with
        // the duration and the current timing function.
        pageManager.setAnimation(ColorUtil.parseColorOrZero(lastBackgroundColor),
                ColorUtil.parseColorOrZero(backgroundColor), duration, animationTimingFunc);
    }

    @Override
    protected AttributeAction createAttributeAction() {
        // A new action starts with every change flag false.
        NavigationBarAttributeAction attributeAction = new NavigationBarAttributeAction();
        super.applyAttributeUpdates(attributeAction);
        return attributeAction;
    }

    @Override
    protected void applyAttributeUpdates(AttributeAction action) {
        super.applyAttributeUpdates(action);
        if (!(action instanceof NavigationBarAttributeAction)) {
            AscfTrace.e("NavigationBarComponent", "updateAttribute action is not instance of NavigationBarAttributeAction");
            return;
        }
        NavigationBarAttributeAction navigationBarAttributeAction = (NavigationBarAttributeAction) action;
        // Each update runs only when its flag was raised during the current handleAttribute batch.
        if (navigationBarAttributeAction.titleChanged) {
            pageManager.setNavigationBarTitle(title);
        }

        if (navigationBarAttributeAction.loadingChanged) {
            updateLoading();
        }

        // Front and background colours are always sent together, so a change to either one checks
        // both stored values.
        if (navigationBarAttributeAction.frontColorChanged || navigationBarAttributeAction.backgroundColorChanged) {
            // These early returns also skip the animation step below, so a batch that fails colour
            // validation applies no animation change either.
            if (!NavigationBarUtil.isSupportedColor(frontColor)) {
                AscfTrace.i("NavigationBarComponent", "updateAttribute fail, frontColor is invalid");
                return;
            }

            if (!NavigationBarUtil.isLightColor(backgroundColor)) {
                AscfTrace.i("NavigationBarComponent", "updateAttribute fail, backgroundColor is invalid");
                return;
            }

            // Reached only when frontColor passes isSupportedColor and backgroundColor passes
            // isLightColor.
            pageManager.setNavigationBarColor(frontColor, backgroundColor);
        }
        // Runs after the colour update, and only when the duration or timing function changed in
        // this batch.
        if (navigationBarAttributeAction.durationChanged || navigationBarAttributeAction.timingFuncChanged) {
            updateAnimation();
        }
    }
}

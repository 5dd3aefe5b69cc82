/*
 * Hosts a container component in a gesture-aware frame, resolving its children's percent sizes
 * while measuring, and switches the page into and out of full screen. enterFullScreen first asks
 * the root component to go full screen, either whole-screen or card-only. Only on success does it
 * notify a FullScreenHost context and adjust the cutout mode. exitFullScreen undoes these steps
 * and then reapplies the status bar and navigation bar settings from displayInfo. The flex getters
 * and requestLayout work on the node that the parent Yoga layout keeps for this view.
 */
package com.huawei.fastapp.api.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.DisplayCutoutUtils;
import com.huawei.fastapp.FullScreenHost;
import com.huawei.fastapp.FullScreenUtils;
import com.huawei.fastapp.PageConfig;
import com.huawei.fastapp.PercentMeasureUtils;
import com.huawei.fastapp.StyleValueUtils;
import com.huawei.fastapp.api.component.gesture.GestureFrameLayout;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.ui.view.ComponentHost;
import com.huawei.quickapp.framework.ui.view.FastYogaLayout;
import com.huawei.quickapp.framework.utils.QAViewUtils;

/**
 * 百分比布局
 */
public class PercentFrameLayout extends GestureFrameLayout implements ComponentHost {

    /**
     * 是否为部分全屏
     */
    public boolean cardFullScreen = true;
    /**
     * enterFullScreen and exitFullScreen dereference it through getComponent, so it must be set
     * before either is called.
     */
    public QAComponent component;

    /**
     * 用于获取状态栏、导航栏的显示配置
     */
    public PageConfig displayInfo;

    /**
     * Context from construction; it is checked for FullScreenHost and used to reach the activity.
     */
    public Context context;

    public PercentFrameLayout(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Applies the status bar and navigation bar mode from the display configuration.
     * @param activity
     */
    private void setStatusBarVisibility(Activity activity){

        // Without an activity or display configuration, the bars are left as they are.
        if(activity == null || null == displayInfo){
            return;
        }

        activity.getWindow().getDecorView();
        Boolean isShowStatusBar = displayInfo.getStatusBarVisible();

        // A null status bar setting counts as shown.
        boolean showStatus = isShowStatusBar == null ? true : isShowStatusBar;
        // Navigation bar is not to be shown
        if(!displayInfo.isNavigationBarVisible()){
            // Only the first matching branch applies. A hidden navigation bar selects immersive
            // mode; otherwise fit-screen adds the full-screen flag; otherwise a shown status bar
            // with no window margin becomes transparent; in every other case immersive mode is
            // exited.
            FullScreenUtils.enableImmersiveModeCompat(this.context);
        }
        else if(displayInfo.isFitScreenApplied()){
            FullScreenUtils.addFullScreenFlag(this.context);
        }
        else if(showStatus && !QAViewUtils.hasWindowMargin()){
            FullScreenUtils.setTransparentStatusBar(this.context);
        }
        else {
            FullScreenUtils.exitImmersiveModeCompat(this.context);
        }
    }

    /**
     * 退出全屏模式
     */
    public void exitFullScreen() {
        // Nothing changes unless the root component reports that it left full screen.
        if (!getComponent().getRootComponent().exitFullscreen()) {
            return;
        }
        // The host is notified before the activity lookup, so it hears about the change even when
        // no activity is found.
        setActivityFullScreen(false);
        // Unlike enterFullScreen, the context goes through getSafeContext before the activity is
        // resolved.
        Activity activity = FullScreenUtils.getActivity(FullScreenUtils.getSafeContext(context));
        if (activity == null) {
            return;
        }
        // 关闭刘海屏全屏显示的兼容
        if (DisplayCutoutUtils.hasHuaweiNotch(activity) && DisplayCutoutUtils.isNotchDisabled(activity)) {
            // Sets cutout mode 1 on exit; enterFullScreen sets 0 under the same check.
            DisplayCutoutUtils.setActivityDisplayCutoutMode(activity, 1);
        }

        // The bar configuration is reapplied last, after the cutout mode.
        setStatusBarVisibility(activity);
    }

    public final void setActivityFullScreen(boolean fullScreenState) {
        // Only a context that implements FullScreenHost is notified; any other context is ignored.
        if (context != null && context instanceof FullScreenHost) {
            FullScreenHost fullscreenActivity = (FullScreenHost) context;
            fullscreenActivity.onFullScreenChanged(fullScreenState, false);
        }
    }

    /**
     * 进入全屏模式
     */
    public void enterFullScreen(final String orientation) {
        boolean actExitFullScreen;
        // 普通模式或非部分全屏时，进入整屏全屏
        if(ComponentModuleRegistry.ExecutionMode.NORMAL == ComponentModuleRegistry.getExecutionMode() || !this.cardFullScreen){
            // 0: 横屏, 1: 竖屏
            int screenOrientation = "landscape".equals(orientation) ? 0 : 1;
            actExitFullScreen = getComponent().getRootComponent().enterFullscreen(component, screenOrientation);
        }
        else {
            // Card mode passes the orientation string through unchanged.
            actExitFullScreen = getComponent().getRootComponent().enterCardFullScreen(component, orientation);
        }
        // Despite its name, the flag holds whether entering succeeded; on failure no host
        // notification or cutout change follows.
        if (!actExitFullScreen) {
            return;
        }
        setActivityFullScreen(true);
        Activity activity = FullScreenUtils.getActivity(context);
        if (activity == null) {
            return;
        }
        // 开启刘海屏全屏显示的兼容
        if (DisplayCutoutUtils.hasHuaweiNotch(activity) && DisplayCutoutUtils.isNotchDisabled(activity)) {
            DisplayCutoutUtils.setActivityDisplayCutoutMode(activity, 0);
        }
    }

    // flex 相关属性处理
    public String getAlignContent() {
        // All six flex getters read the node that the parent keeps for this view, so they assume
        // the parent is a FastYogaLayout.
        return StyleValueUtils.alignContentToString(
            ActivityUtils.castTo(getParent(), FastYogaLayout.class, false).getYogaNodeForView(this));
    }

    public String getAlignItems() {
        return StyleValueUtils.alignItemsToString(
            ActivityUtils.castTo(getParent(), FastYogaLayout.class, false).getYogaNodeForView(this));
    }

    public String getAlignSelf() {
        return StyleValueUtils.alignSelfToString(
            ActivityUtils.castTo(getParent(), FastYogaLayout.class, false).getYogaNodeForView(this));
    }

    @Override
    public QAComponent getComponent() {
        return component;
    }

    public String getFlexDirection() {
        return StyleValueUtils.flexDirectionToString(
            ActivityUtils.castTo(getParent(), FastYogaLayout.class, false).getYogaNodeForView(this));
    }

    public String getFlexWrap() {
        return StyleValueUtils.unsupportedValue(
            ActivityUtils.castTo(getParent(), FastYogaLayout.class, false).getYogaNodeForView(this));
    }

    public String getJustifyContent() {
        return StyleValueUtils.justifyContentToString(
            ActivityUtils.castTo(getParent(), FastYogaLayout.class, false).getYogaNodeForView(this));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Percent child sizes are applied only when the bound component is a container, and always
        // before super.onMeasure.
        if( this.component instanceof QAVContainer ){
            PercentMeasureUtils.applyPercentSizes(widthMeasureSpec, heightMeasureSpec, ActivityUtils.castTo(this.component, QAVContainer.class, false));
        }
        else {
            new StringBuilder().append( this.component).append(" cannot be cast to container");
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void requestLayout() {
        // Unlike the flexbox layout, this requests layout first and adjusts the node afterwards.
        super.requestLayout();

        // The node is touched only inside a Yoga parent, with a bound component, while the view is
        // not GONE.
        if (!(getParent() instanceof FastYogaLayout) || null == component || getVisibility() == View.GONE) {
            return;
        }

        YogaNode yogaNode = null;

        if (getParent() instanceof FastYogaLayout) {
            yogaNode = ActivityUtils.castTo(getParent(), FastYogaLayout.class, false).getYogaNodeForView(this);
        }
        if (null == yogaNode) {
            return;
        }

        // css 没有定义width或height，则设置为 Float.NaN
        if (!component.getStyleDomData().containsKey("width")) {
            // Here a size counts as declared when its key appears in the component's style data,
            // not through isWidthDefined.
            yogaNode.setWidth(Float.NaN);
        }

        if (!component.getStyleDomData().containsKey("height")) {
            yogaNode.setHeight(Float.NaN);
        }
    }

    /**
     * 设置是否为部分全屏
     */
    public void setCardFullScreen(boolean cardFullScreen) {
        // Defaults to true; false sends enterFullScreen down the whole-screen path even outside
        // NORMAL mode.
        this.cardFullScreen = cardFullScreen;
    }

    @Override
    public void setComponent(QAComponent component) {
        this.component = component;
    }

    public void setDisplayInfo(PageConfig displayInfo) {
        // Read by setStatusBarVisibility when leaving full screen; without it the bars are not
        // reapplied.
        this.displayInfo = displayInfo;
    }
}

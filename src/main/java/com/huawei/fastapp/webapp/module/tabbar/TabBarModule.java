/*
 * The tab bar of the current page is exposed to script code through UI-thread methods that show or
 * hide it (optionally with a slide animation), add or remove text badges and red dots, and change
 * item text, icons and colours. Every entry point first resolves the current page's TabBarView and
 * rejects pages without one or with a custom tab bar, then reports through the callback. Item and
 * style changes never edit the live configuration. They deep-copy it, change the copy, and rebuild
 * a new TabBarView in place of the old one, carrying existing badges over to the matching new
 * views. All callbacks receive the same errMsg object, which is overwritten on each report.
 */
package com.huawei.fastapp.webapp.module.tabbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.webapp.Page;
import com.huawei.fastapp.webapp.page.TabBarView;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.utils.QAResourceUtils;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * define tabbar module
 */
public class TabBarModule extends QAModule {
    private static final String TAG = "TabBarModule";

    private static final String FAIL_MSG_FORMAT = "{0}: fail";

    private static final String SUCCESS_MSG_FORMAT = "{0}: success";

    private static final String ANIMATION = "animation";

    private static final String INDEX = "index";

    private static final String TEXT = "text";

    private static final String ICON_PATH = "iconPath";

    private static final String SELECTED_ICON_PATH = "selectedIconPath";

    private static final String COLOR = "color";

    private static final String SELECTED_COLOR = "selectedColor";

    private static final String BACKGROUND_COLOR = "backgroundColor";

    private static final String BORDER_STYLE = "borderStyle";

    /**
     * This single object is reused for every callback, with only its "errMsg" entry replaced each
     * time.
     */
    private JSONObject errMsg = new JSONObject();

    /**
     * The copy is field by field, so editing the result leaves the live bar's configuration
     * untouched until refreshView installs a new bar. A null source gives null. The source item
     * list is read without a null check.
     */
    private TabBarView.TabBarConfig copyTabBar(TabBarView.TabBarConfig source) {
        if (source == null) {
            return null;
        }
        TabBarView.TabBarConfig copy = new TabBarView.TabBarConfig();
        copy.setColor(source.getColor());
        copy.setSelectedColor(source.getSelectedColor());
        copy.setBackgroundColor(source.getBackgroundColor());
        copy.setBorderStyle(source.getBorderStyle());
        copy.setPosition(source.getPosition());
        copy.setCustom(source.isCustom());

        List<TabBarView.TabItemConfig> items = new ArrayList<>();

        List<TabBarView.TabItemConfig> sourceItems = source.getList();
        for (int i = 0; i < sourceItems.size(); i++) {
            TabBarView.TabItemConfig sourceItem = sourceItems.get(i);
            TabBarView.TabItemConfig copyItem = new TabBarView.TabItemConfig();
            copyItem.setPagePath(sourceItem.getPagePath4());
            copyItem.setText(sourceItem.getText3());
            copyItem.setIconPath(sourceItem.getIconPath());
            copyItem.setSelectedIconPath(sourceItem.getSelectedIconPath());
            copyItem.setColor(sourceItem.getColor());
            copyItem.setSelectedColor(sourceItem.getSelectedColor());
            items.add(copyItem);
        }
        copy.setList(items);
        return copy;
    }

    /**
     * When text, iconPath and selectedIconPath are all absent, nothing changes and the caller
     * reports success. Otherwise text is written only when present. An icon path is applied only
     * if it is non-empty and decodes to a bitmap.
     */
    private void doSetTabBarItem(JSONObject params, final HostComponent appInstance, final Page page,
                                 TabBarView tabBar, JSCallback callback) {
        String text = params.getString(TEXT);
        String iconPath = params.getString(ICON_PATH);
        String selectedIconPath = params.getString(SELECTED_ICON_PATH);
        if ((text == null) && (iconPath == null) && (selectedIconPath == null)) {
            return;
        }
        // The index was checked by isInvalidParamIndex before this call, so the lookup stays
        // within the list.
        TabBarView.TabBarConfig copy = copyTabBar(tabBar.getData());
        int index = params.getIntValue(INDEX);
        TabBarView.TabItemConfig item = copy.getList().get(index);
        if (text != null) {
            item.setText(text);
        }
        if (!TextUtils.isEmpty(iconPath) && isValidPath(iconPath)) {
            item.setIconPath(iconPath);
        }
        if (!TextUtils.isEmpty(selectedIconPath) && isValidPath(selectedIconPath)) {
            item.setSelectedIconPath(selectedIconPath);
        }

        refreshView(page, tabBar, appInstance, copy);
    }

    private boolean doSetTabBarStyle(String color, String selectedColor, String backgroundColor,
                                     String boarderStyle, JSCallback callback) {
        // Any instance that is not a HostComponent counts as missing.
        final HostComponent appInstance = (this.mQASDKInstance instanceof HostComponent) ? (HostComponent)
                this.mQASDKInstance : null;
        if (appInstance == null) {
            handleFailCallBack(callback, "setTabBarStyle: fail, appInstance is null");
            return false;
        }
        Page page = appInstance.getLifecycleListener().getCurrentPage();
        TabBarView tabBar = page.getTabBar();
        if (tabBar == null) {
            handleFailCallBack(callback, "setTabBarStyle: fail, no tabbar page");
            return false;
        }
        if (isCustomTabBar(tabBar)) {
            handleFailCallBack(callback, "setTabBarStyle: fail, custom tabbar");
            return false;
        }
        // Only the copy is changed. The old bar keeps its data until refreshView swaps it out.
        TabBarView.TabBarConfig copy = copyTabBar(tabBar.getData());

        updateData(copy, color, selectedColor, backgroundColor, boarderStyle);
        refreshView(page, tabBar, appInstance, copy);
        // True means the bar was rebuilt. False means a failure has already been reported, so the
        // caller must not report success as well.
        return true;
    }

    /**
     * Children are scanned in order and the first BadgeView is returned. The result is null for a
     * null layout or when no badge is present.
     */
    private BadgeView getChildBadgeView(FrameLayout frameLayout) {
        if (frameLayout == null) {
            return null;
        }
        int badgeIndex = 0;
        int size = frameLayout.getChildCount();
        for (int i = 0; i < size; i++) {
            if (frameLayout.getChildAt(i) instanceof BadgeView) {
                badgeIndex = i;
                return (BadgeView) frameLayout.getChildAt(badgeIndex);
            }
        }
        return null;
    }

    /**
     * The result is null when the instance is not a HostComponent, when there is no current page,
     * or when the page has no tab bar.
     */
    private TabBarView getTabBarView() {
        final HostComponent appInstance = (this.mQASDKInstance instanceof HostComponent) ? (HostComponent)
                this.mQASDKInstance : null;
        if (appInstance != null) {
            Page page = appInstance.getLifecycleListener().getCurrentPage();
            if (page != null) {
                return page.getTabBar();
            }
        }
        return null;
    }

    /**
     * The shared errMsg object is passed to the callback as a failure result.
     */
    private void handleFailCallBack(JSCallback callback, String msg) {
        errMsg.put("errMsg", msg);
        callback.invoke(Result.builder().fail(errMsg));
    }

    /**
     * The text goes into the same "errMsg" key, wrapped as a success result.
     */
    private void handleSuccessCallBack(JSCallback callback, String json) {
        errMsg.put("errMsg", json);
        callback.invoke(Result.builder().success(errMsg));
    }

    private void hideAnimation(final TabBarView tabBar) {
        Animation translateAnim;
        // The bar moves by its own height, vertically only. When the divider is at the top it
        // slides down (Y from 0 to 1.0), otherwise it slides up (to -1.0).
        if (tabBar.isDividerAtTop()) {
            translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        } else {
            translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        }
        int animationDuration = 500; // 500 ms
        translateAnim.setDuration(animationDuration);
        // Clearing first cancels any show or hide slide still running, so the new one starts from
        // the bar's resting position.
        tabBar.clearAnimation();
        tabBar.startAnimation(translateAnim);
        translateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The bar stays visible while it slides and is removed from layout only once the
                // 500 ms animation finishes.
                tabBar.setVisibility(View.GONE);
                tabBar.clearAnimation();
            }
        });
    }

    /**
     * A bar without data is treated as not custom.
     */
    private boolean isCustomTabBar(TabBarView tabBarView) {
        boolean custom = false;
        if (tabBarView.getData() != null) {
            custom = tabBarView.getData().isCustom();
        }
        return custom;
    }

    /**
     * A true result means the caller must stop, because a callback has already been invoked. A
     * missing or non-numeric index fails, so the string "1" is rejected. A negative or too-large
     * index is answered as success with nothing changed. For example, with 3 items, index 3
     * reports success and leaves the bar alone.
     */
    private boolean isInvalidParamIndex(String funcName, JSONObject object, JSCallback callback) {
        if (!object.containsKey(INDEX)) {
            handleFailCallBack(callback, funcName + ": fail, params must contains index value");
            return true;
        }
        if (!(object.get(INDEX) instanceof Number)) {
            handleFailCallBack(callback, funcName + ": fail, param index should be Number");
            return true;
        }
        int index = object.getInteger(INDEX);
        if (index < 0) {
            handleSuccessCallBack(callback, MessageFormat.format(SUCCESS_MSG_FORMAT, funcName));
            return true;
        }
        TabBarView tabBarView = getTabBarView();
        if (tabBarView == null) {
            handleFailCallBack(callback, MessageFormat.format(FAIL_MSG_FORMAT, funcName));
            return true;
        }
        // The bar's data and list are read here without a null check.
        if (index >= tabBarView.getData().getList().size()) {
            handleSuccessCallBack(callback, MessageFormat.format(SUCCESS_MSG_FORMAT, funcName));
            return true;
        }
        return false;
    }

    /**
     * A path counts as valid only when the file decodes as a bitmap. The decoded bitmap is used
     * only for this test and then dropped.
     */
    private boolean isValidPath(String path) {
        Bitmap bitmap = null;
        String realPath = path;
        // Relative paths get a leading separator, so "img/a.png" becomes "/img/a.png" before the
        // app path is put in front of it.
        if (!path.startsWith("/")) {
            realPath = File.separator + path;
        }
        final HostComponent appInstance = ActivityUtils.castTo(this.mQASDKInstance, HostComponent.class,
                false);
        // resolve the path against the app's package directory
        realPath = appInstance.getPackageInfo().getAppPath() + realPath;
        try {
            // Canonicalising collapses "." and ".." segments before decoding. An I/O error or
            // running out of memory while decoding leaves bitmap null, so the path is rejected.
            bitmap = BitmapFactory.decodeFile(new File(realPath).getCanonicalPath());
        } catch (IOException | OutOfMemoryError exception) {
        }
        if (bitmap != null) {
            return true;
        }
        return false;
    }

    /**
     * This moves one badge from an old tab item to the matching item of the rebuilt bar. The old
     * icon or text view has a FrameLayout parent holding more than one child only when a badge
     * wrapper surrounds it. The flag picks the new item's icon view or text view as the target,
     * mirroring the choice made in refreshView.
     */
    private void refreshTabBarItem(int i, View view, TabBarView newTabBar, boolean flag) {
        if (!(view.getParent() instanceof FrameLayout)) {
            return;
        }
        FrameLayout frameLayout = (FrameLayout) view.getParent();
        if (frameLayout.getChildCount() <= 1) {
            return;
        }
        BadgeView childBadgeView = getChildBadgeView(frameLayout);
        if (childBadgeView == null) {
            return;
        }
        View viewItem = newTabBar.getTabsView().getChildAt(i);
        if (!(viewItem instanceof TabBarView.TabItemView)) {
            return;
        }
        TabBarView.TabItemView tabItemViewItem = (TabBarView.TabItemView) viewItem;
        // setTargetView detaches the badge from the old bar's wrapper before attaching it to the
        // new item.
        childBadgeView.setTargetView(flag ? tabItemViewItem.getIconView() : tabItemViewItem.getTextView());

        // Text badges are larger than dots, so the item stops clipping to let them overflow.
        if (!childBadgeView.getBadgeVisible()) {
            tabItemViewItem.setClipChildren(false);
        }
    }

    private void refreshView(Page page, TabBarView tabBar, HostComponent appInstance,
                             TabBarView.TabBarConfig copy) {
        // The container is chosen by divider position, and the new bar goes back into the same
        // container.
        View containerView = page.getPageView();
        ViewGroup overContainer;
        if (tabBar.isDividerAtTop()) {
            overContainer = containerView.findViewById(1896481214);
        } else {
            overContainer = containerView.findViewById(1896483579);
        }
        // The old bar is detached first, but its item views still hold their badges until the loop
        // below moves them.
        overContainer.removeView(tabBar);

        Context currentContext = mQASDKInstance.getContext();
        TabBarView newTabBar = new TabBarView(currentContext, appInstance.getPackageInfo().getAppPath(), page, copy);
        View view;
        int size = tabBar.getTabsView().getChildCount();
        // Once one item has no icon view, this flag stays false. That item and every later one are
        // matched through their text views.
        boolean icon = true;
        for (int i = 0; i < size; i++) {
            TabBarView.TabItemView item = tabBar.getTabItem(i);
            if (item == null) {
                continue;
            }
            if (icon) {
                view = item.getIconView();
                if (view == null) {
                    icon = false;
                    view = item.getTextView();
                }
            } else {
                view = item.getTextView();
            }
            refreshTabBarItem(i, view, newTabBar, icon);
        }

        // The new bar inherits the old one's visibility, so a hidden bar stays hidden after a
        // style or item change.
        newTabBar.setVisibility(tabBar.getVisibility());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        overContainer.addView(newTabBar, params);
        // Registering the new bar on the page makes later calls through getTabBarView act on it
        // and not on the discarded one.
        page.setTabBar(newTabBar);
        // The new bar has the selection reapplied from the current page's path.
        newTabBar.selectTab((page.getFullPath()));
    }

    private void showAnimation(final TabBarView tabBar) {
        Animation translateAnim;
        // This is the reverse of hideAnimation. The bar enters from one bar-height below when the
        // divider is at the top, or from above otherwise, and ends at its resting position.
        if (tabBar.isDividerAtTop()) {
            translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        }
        int animationDuration = 500; // 500 ms
        translateAnim.setDuration(animationDuration);
        tabBar.clearAnimation();
        tabBar.startAnimation(translateAnim);
    }

    private void updateData(TabBarView.TabBarConfig copy, String color, String selectedColor, String backgroundColor,
                            String borderStyle) {
        // A colour is applied only if it is non-empty and QAResourceUtils.getColor does not return
        // Integer.MIN_VALUE, the value this check treats as unparseable. Invalid colours are
        // dropped silently, and the call still reports success.
        if (!TextUtils.isEmpty(color) && QAResourceUtils.getColor(color) != Integer.MIN_VALUE) {
            copy.setColor(color);
        }
        if (!TextUtils.isEmpty(selectedColor) && QAResourceUtils.getColor(selectedColor) != Integer.MIN_VALUE) {
            copy.setSelectedColor(selectedColor);
        }
        if (!TextUtils.isEmpty(backgroundColor) && QAResourceUtils.getColor(backgroundColor) != Integer.MIN_VALUE) {
            copy.setBackgroundColor(backgroundColor);
        }
        // borderStyle has already been limited to "black" or "white" by setTabBarStyle.
        if (!TextUtils.isEmpty(borderStyle)) {
            copy.setBorderStyle(borderStyle);
        }
    }

    @JSMethod(uiThread = true, promise = false)
    public void hideTabBar(String params, JSCallback callback) {
        TabBarView tabBarView = getTabBarView();
        if (tabBarView == null) {
            handleFailCallBack(callback, MessageFormat.format(FAIL_MSG_FORMAT, "hideTabBar") + ", no tabbar page");
            return;
        }
        if (isCustomTabBar(tabBarView)) {
            handleFailCallBack(callback, MessageFormat.format(FAIL_MSG_FORMAT, "hideTabBar") + ", custom tabbar");
            return;
        }
        boolean animation = false;
        if (!TextUtils.isEmpty(params)) {
            JSONObject object = JSON.parseObject(params);
            if (object.containsKey(ANIMATION)) {
                // The animation value must be a JSON boolean. The string "true" is rejected.
                if (!(object.get(ANIMATION) instanceof Boolean)) {
                    handleFailCallBack(callback, "hideTabBar: fail, parameter.animation should be Boolean");
                    return;
                }
                animation = object.getBoolean(ANIMATION);
            }
        }

        // A bar that is not VISIBLE (GONE or INVISIBLE) is treated as already hidden and reported
        // as success.
        if (tabBarView.getVisibility() != View.VISIBLE) {
            handleSuccessCallBack(callback, MessageFormat.format(SUCCESS_MSG_FORMAT, "hideTabBar"));
            return;
        }
        if (animation) {
            hideAnimation(tabBarView);
        } else {
            tabBarView.setVisibility(View.GONE);
        }
        handleSuccessCallBack(callback, MessageFormat.format(SUCCESS_MSG_FORMAT, "hideTabBar"));
    }

    @JSMethod(uiThread = true, promise = false)
    public void hideTabBarRedDot(String params, JSCallback callback) {
        TabBarView tabBarView = getTabBarView();
        if (tabBarView == null) {
            handleFailCallBack(callback, MessageFormat.format(FAIL_MSG_FORMAT, "hideRedDot/removeBadge")
                    + ", no tabbar page");
            return;
        }
        if (isCustomTabBar(tabBarView)) {
            handleFailCallBack(callback, MessageFormat.format(FAIL_MSG_FORMAT, "hideRedDot/removeBadge")
                    + ", custom tabbar");
            return;
        }
        if (TextUtils.isEmpty(params)) {
            handleFailCallBack(callback, MessageFormat.format(FAIL_MSG_FORMAT, "hideRedDot/removeBadge")
                    + ", param is null");
            return;
        }
        JSONObject object = JSON.parseObject(params);
        // An invalid or out-of-range index has already been answered here, so the lookup below
        // sees an index within the item list.
        if (isInvalidParamIndex("hideRedDot/removeBadge", object, callback)) {
            return;
        }
        int index = object.getIntValue(INDEX);
        TabBarView.TabItemView tabItemView = tabBarView.getTabItem(index);
        if (tabItemView != null) {
            // The same call removes both text badges and red dots, which is why removeTabBarBadge
            // delegates here.
            tabBarView.removeBadge(tabItemView);
            handleSuccessCallBack(callback, MessageFormat.format(SUCCESS_MSG_FORMAT, "hideRedDot/removeBadge"));
        } else {
            handleFailCallBack(callback, MessageFormat.format(FAIL_MSG_FORMAT, "hideRedDot/removeBadge"));
        }
    }

    @JSMethod(uiThread = true, promise = false)
    public void removeTabBarBadge(String params, JSCallback callback) {
        hideTabBarRedDot(params, callback);
    }

    @JSMethod(uiThread = true, promise = false)
    public void setTabBarBadge(String params, JSCallback callback) {
        TabBarView tabBarView = getTabBarView();
        if (tabBarView == null) {
            handleFailCallBack(callback, MessageFormat.format(FAIL_MSG_FORMAT, "setTabBarBadge") + ", no tabbar page");
            return;
        }

        if (isCustomTabBar(tabBarView)) {
            handleFailCallBack(callback, MessageFormat.format(FAIL_MSG_FORMAT, "setTabBarBadge") + ", custom tabbar");
            return;
        }
        if (TextUtils.isEmpty(params)) {
            handleFailCallBack(callback, "setTabBarBadge: fail, param is null");
            return;
        }
        JSONObject object = JSON.parseObject(params);
        if (isInvalidParamIndex("setTabBarBadge", object, callback)) {
            return;
        }
        // The text must be a JSON string. A number such as 5 is rejected, not converted.
        if (!object.containsKey(TEXT) || !(object.get(TEXT) instanceof String)) {
            handleFailCallBack(callback, "setTabBarBadge: fail, param text needed and should be String");
            return;
        }
        int index = object.getIntValue(INDEX);
        String text = object.getString(TEXT);
        TabBarView.TabItemView tabItemView = tabBarView.getTabItem(index);
        boolean ret = false;
        if (tabItemView != null) {
            // Whether this counts as success is decided by the result of addBadge.
            ret = tabBarView.addBadge(mQASDKInstance.getContext(), tabItemView, text);
        }
        if (ret) {
            handleSuccessCallBack(callback, MessageFormat.format(SUCCESS_MSG_FORMAT, "setTabBarBadge"));
        } else {
            handleFailCallBack(callback, "setTabBarBadge: fail");
        }
    }

    @JSMethod(uiThread = true, promise = false)
    public void setTabBarItem(String params, JSCallback callback) {
        final HostComponent appInstance = (this.mQASDKInstance instanceof HostComponent) ? (HostComponent)
                this.mQASDKInstance : null;
        if (appInstance == null) {
            handleFailCallBack(callback, "setTabBarItem: fail, appInstance is null");
            return;
        }
        Page page = appInstance.getLifecycleListener().getCurrentPage();
        // The current page is used without a null check, unlike getTabBarView.
        TabBarView tabBar = page.getTabBar();
        if (tabBar == null) {
            handleFailCallBack(callback, "setTabBarItem: fail, no tabbar page");
            return;
        }
        if (isCustomTabBar(tabBar)) {
            handleFailCallBack(callback, "setTabBarItem: fail, custom tabbar");
            return;
        }
        if (TextUtils.isEmpty(params)) {
            handleFailCallBack(callback, "setTabBarItem: fail, param is null");
            return;
        }
        JSONObject object = JSON.parseObject(params);
        if (isInvalidParamIndex("setTabBarItem", object, callback)) {
            return;
        }
        doSetTabBarItem(object, appInstance, page, tabBar, callback);
        // Success is reported whenever validation passes, including when no field was given or an
        // icon path was rejected.
        handleSuccessCallBack(callback, MessageFormat.format(SUCCESS_MSG_FORMAT, "setTabBarItem"));
    }

    @JSMethod(uiThread = true, promise = false)
    public void setTabBarStyle(String params, JSCallback callback) {
        // An empty parameter string changes nothing and counts as success.
        if (TextUtils.isEmpty(params)) {
            handleSuccessCallBack(callback, MessageFormat.format(SUCCESS_MSG_FORMAT, "setTabBarStyle"));
            return;
        }
        String borderStyle = null;
        String color = null;
        String selectedColor = null;
        String backgroundColor = null;
        if (!TextUtils.isEmpty(params)) {
            JSONObject object = JSON.parseObject(params);
            if (object.containsKey(BORDER_STYLE)) {
                borderStyle = object.getString(BORDER_STYLE);
                // A borderStyle key is accepted only as exactly "black" or "white". A null value
                // or any other string fails before any other field is read.
                if (!"black".equals(borderStyle) && !"white".equals(borderStyle)) {
                    handleFailCallBack(callback, "setTabBarStyle: fail,invalid borderStyle");
                    return;
                }
            }
            if (object.containsKey(COLOR)) {
                color = object.getString(COLOR);
            }
            if (object.containsKey(SELECTED_COLOR)) {
                selectedColor = object.getString(SELECTED_COLOR);
            }
            if (object.containsKey(BACKGROUND_COLOR)) {
                backgroundColor = object.getString(BACKGROUND_COLOR);
            }
        }
        // Success is sent only when the bar was actually rebuilt, because doSetTabBarStyle has
        // already reported any failure.
        if (doSetTabBarStyle(color, selectedColor, backgroundColor, borderStyle, callback)) {
            handleSuccessCallBack(callback, MessageFormat.format(SUCCESS_MSG_FORMAT, "setTabBarStyle"));
        }
    }

    @JSMethod(uiThread = true, promise = false)
    public void showTabBar(String params, JSCallback callback) {
        TabBarView tabBarView = getTabBarView();
        if (tabBarView == null) {
            handleFailCallBack(callback, MessageFormat.format(FAIL_MSG_FORMAT, "showTabBar") + ", no tabbar page");
            return;
        }

        if (isCustomTabBar(tabBarView)) {
            handleFailCallBack(callback, MessageFormat.format(FAIL_MSG_FORMAT, "showTabBar") + ", custom tabbar");
            return;
        }
        boolean animation = false;
        if (!TextUtils.isEmpty(params)) {
            JSONObject object = JSON.parseObject(params);
            if (object.containsKey(ANIMATION)) {
                if (!(object.get(ANIMATION) instanceof Boolean)) {
                    handleFailCallBack(callback, "showTabBar: fail, param animation should be Boolean");
                    return;
                }
                animation = object.getBoolean(ANIMATION);
            }
        }
        if (tabBarView.getVisibility() == View.VISIBLE) {
            handleSuccessCallBack(callback, MessageFormat.format(SUCCESS_MSG_FORMAT, "showTabBar"));
            return;
        }
        // The slide is started before the bar becomes visible, so it appears moving in from
        // off-screen, not at its resting spot.
        if (animation) {
            showAnimation(tabBarView);
        }
        tabBarView.setVisibility(View.VISIBLE);
        handleSuccessCallBack(callback, MessageFormat.format(SUCCESS_MSG_FORMAT, "showTabBar"));
    }

    @JSMethod(uiThread = true, promise = false)
    public void showTabBarRedDot(String params, JSCallback callback) {
        TabBarView tabBarView = getTabBarView();
        if (tabBarView == null) {
            handleFailCallBack(callback, MessageFormat.format(FAIL_MSG_FORMAT, "showTabBarRedDot") + ", no tabbar page"
            );
            return;
        }
        if (isCustomTabBar(tabBarView)) {
            handleFailCallBack(callback, MessageFormat.format(FAIL_MSG_FORMAT, "showTabBarRedDot") + ", custom tabbar"
            );
            return;
        }
        if (TextUtils.isEmpty(params)) {
            handleFailCallBack(callback, "showTabBarRedDot: fail, param is null");
            return;
        }
        JSONObject object = JSON.parseObject(params);
        // Index validation and the callback rules match those of the other badge methods.
        if (isInvalidParamIndex("showTabBarRedDot", object, callback)) {
            return;
        }
        int index = object.getIntValue(INDEX);
        TabBarView.TabItemView tabItemView = tabBarView.getTabItem(index);
        boolean ret = false;
        if (tabItemView != null) {
            // addBadgeDot shows a dot without text, and its result decides whether success or
            // failure is reported.
            ret = tabBarView.addBadgeDot(mQASDKInstance.getContext(), tabItemView);
        }

        if (ret) {
            handleSuccessCallBack(callback, MessageFormat.format(SUCCESS_MSG_FORMAT, "showTabBarRedDot"));
        } else {
            handleFailCallBack(callback, MessageFormat.format(FAIL_MSG_FORMAT, "showTabBarRedDot"));
        }
    }
}

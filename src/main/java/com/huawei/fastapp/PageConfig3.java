/*
 * Holds the display settings of a quick-app page (background, title bar, status bar, orientation,
 * cutout and wide-screen fitting, sharing) as mutable public fields with getters and setters, plus
 * a pages map that nests further PageConfig3 instances under string keys. The type passed to the
 * constructor decides the starting layout. The OrDefault setters take a raw, possibly empty value
 * with a fallback, so empty input stores the fallback instead, and the two opacity variants also
 * parse text, falling back when it is not a number. copy() yields a separate instance with the
 * current settings, and isTitleBarVisible combines titleBar with enhancedDisplayMode depending on
 * HostUtil's host type.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.fastapp.utils.HostUtil;

import java.util.HashMap;
import java.util.Map;

public class PageConfig3 {
    public boolean fullScreen = false;
    public String backgroundColor;
    public String fitCutout;
    public boolean titleBar = true;
    /**
     * Boxed and starting null, so readers must handle an unset state besides true and false;
     * statusBarImmersive, canMove, usePageParams and shareCurrentPage are nullable the same way.
     */
    public Boolean menu = null;
    public Boolean statusBarImmersive = null;
    public String titleBarText;
    public String titleBarTextColor;
    public String titleBarBackgroundColor;
    /**
     * Starts fully opaque at 1f; setTitleBarBackgroundOpacityOrDefault can replace it with any
     * parsed float, since no range is enforced.
     */
    public float titleBarBackgroundOpacity = 1f;
    /**
     * setWindowSoftInputModeOrDefault may replace this default with the caller's fallback even
     * when that fallback is empty or null.
     */
    public String windowSoftInputMode="adjustPan";
    public String orientation = "portrait";
    public Boolean canMove = null;
    public Boolean usePageParams;
    public String designWidth;
    public boolean menuBar = true;
    /**
     * Starts at 1; isTitleBarVisible treats 0 as forcing the title bar on for system-type hosts.
     */
    public int enhancedDisplayMode = 1;
    /**
     * Only "original", "fillScreen" or this default survive setFitWideScreenMode, though the
     * public field can still be assigned directly.
     */
    public String fitWideScreenMode = "fitScreen";
    public int nightMode = 0;
    /**
     * setStatusBarTextStyle restores "auto" whenever it receives null or an empty string.
     */
    public String statusBarTextStyle = "auto";
    public int themeMode = -1;
    /**
     * Starts as an empty HashMap, but setPages stores the caller's map itself, so later changes to
     * that map show through getPages.
     */
    public Map<String, PageConfig3> pages = new HashMap<>();
    public String menuBarStyle;
    public String textSizeAdjust = null;
    public String statusBarBackgroundColor;
    /**
     * Starts at -1f, unlike titleBarBackgroundOpacity's 1f, and keeps that value until a setter or
     * copy() supplies another.
     */
    public float statusBarBackgroundOpacity = -1f;
    public String shareTitle;
    public String shareDescription;
    public String shareIcon;
    public Boolean shareCurrentPage;
    public String shareParams;
    public String shareUrl;

    /**
     * Delegates with a null type, so neither full screen nor a hidden title bar is applied.
     */
    public PageConfig3() {
        this(null);
    }

    /**
     * Any non-empty type other than "fastapp" starts the page full screen without a title bar:
     * "game" gives fullScreen true and titleBar false, while null, "" or "fastapp" keep the
     * defaults false and true.
     */
    public PageConfig3(String type) {
        if (!TextUtils.isEmpty(type) && !type.equals("fastapp")) {
            this.fullScreen = true;
            this.titleBar = false;
        }
    }

    public String getTitleBarTextColor() {
        return titleBarTextColor;
    }

    public Boolean getUsePageParams() {
        return usePageParams;
    }

    public String getWindowSoftInputMode() {
        return windowSoftInputMode;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public Boolean getMenu() {
        return menu;
    }

    public Boolean getStatusBarImmersive() {
        return statusBarImmersive;
    }

    /**
     * Non-system hosts use titleBar alone; on a system-type host mode 0 also shows the bar, so
     * titleBar false with mode 0 returns true, while titleBar false with mode 1 returns false.
     */
    public boolean isTitleBarVisible() {
        if (!HostUtil.isSystemType()) {
            return titleBar;
        }
        return titleBar || enhancedDisplayMode == 0;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either selects defaultColor, which is stored
     * as given even if it is itself empty; a blank " " counts as a value and is kept. The other
     * OrDefault setters follow the same rule.
     */
    public void setBackgroundColorOrDefault(String bgColor,String defaultColor) {
        if(!TextUtils.isEmpty(bgColor)){
            setBackgroundColor(bgColor);
        }else {
            setBackgroundColor(defaultColor);
        }
    }

    public void setDesignWidth(String width) {
        this.designWidth = width;
    }

    /**
     * The primitive is autoboxed, so after this call getCanMove returns a non-null value until the
     * field is reassigned.
     */
    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    public void setEnhancedDisplayMode(int mode) {
        this.enhancedDisplayMode = mode;
    }

    public void setFitCutout(String fitCutout) {
        this.fitCutout = fitCutout;
    }

    public void setFitWideScreenMode(String fitWideScreenMode) {
        // Comparing from the literal keeps null safe: "fillScreen" is kept, while null, "" or
        // other text such as "stretch" resets to "fitScreen".
        if ("original".equals(fitWideScreenMode) || "fillScreen".equals(fitWideScreenMode)) {
            this.fitWideScreenMode = fitWideScreenMode;
        } else {
            this.fitWideScreenMode = "fitScreen";
        }
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setMenu(Boolean menu) {
        this.menu = menu;
    }

    public void setMenuBar(boolean menuBar) {
        this.menuBar = menuBar;
    }

    public void setMenuBarStyle(String menuBarStyle) {
        this.menuBarStyle = menuBarStyle;
    }

    public void setNightMode(int mode) {
        this.nightMode = mode;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setPages(Map<String, PageConfig3> pages) {
        this.pages = pages;
    }

    public void setShareCurrentPage(Boolean shareCurrentPage) {
        this.shareCurrentPage = shareCurrentPage;
    }

    public void setShareDescription(String shareDescription) {
        this.shareDescription = shareDescription;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    public void setShareParams(String shareParams) {
        this.shareParams = shareParams;
    }

    public void setShareTitle(String title) {
        this.shareTitle = title;
    }

    /**
     * Starts from the no-argument constructor and assigns fields one by one; designWidth,
     * textSizeAdjust and pages are not assigned, so the copy holds null, null and a new empty map
     * for them. A field added to the class is absent from copies until it gets a line here.
     */
    public PageConfig3 copy() {
        PageConfig3 pageConfig = new PageConfig3();
        pageConfig.backgroundColor = this.backgroundColor;
        // Assigned explicitly because the no-argument constructor always yields false and true,
        // which would lose values a typed constructor set.
        pageConfig.fullScreen = this.fullScreen;
        pageConfig.fitCutout = this.fitCutout;
        pageConfig.titleBar = this.titleBar;
        pageConfig.titleBarBackgroundColor = this.titleBarBackgroundColor;
        pageConfig.titleBarTextColor = this.titleBarTextColor;
        pageConfig.titleBarText = this.titleBarText;
        pageConfig.menu = this.menu;
        pageConfig.canMove = this.canMove;
        pageConfig.menuBar = this.menuBar;
        pageConfig.menuBarStyle = this.menuBarStyle;
        pageConfig.windowSoftInputMode = this.windowSoftInputMode;
        pageConfig.orientation = this.orientation;
        pageConfig.fitWideScreenMode = this.fitWideScreenMode;
        pageConfig.titleBarBackgroundOpacity = this.titleBarBackgroundOpacity;
        pageConfig.statusBarImmersive = this.statusBarImmersive;
        pageConfig.statusBarTextStyle = this.statusBarTextStyle;
        pageConfig.statusBarBackgroundColor = this.statusBarBackgroundColor;
        pageConfig.statusBarBackgroundOpacity = this.statusBarBackgroundOpacity;
        pageConfig.enhancedDisplayMode = this.enhancedDisplayMode;
        pageConfig.nightMode = this.nightMode;
        pageConfig.themeMode = this.themeMode;
        pageConfig.shareTitle = this.shareTitle;
        pageConfig.shareDescription = this.shareDescription;
        pageConfig.shareIcon = this.shareIcon;
        pageConfig.shareCurrentPage = this.shareCurrentPage;
        pageConfig.shareParams = this.shareParams;
        pageConfig.shareUrl = this.shareUrl;
        pageConfig.usePageParams = this.usePageParams;
        pageConfig.backgroundMode = this.backgroundMode;
        pageConfig.layoutMode = this.layoutMode;
        pageConfig.windowBackground = this.windowBackground;
        pageConfig.statusBarMode = this.statusBarMode;
        pageConfig.showNavigationBar = this.showNavigationBar;
        pageConfig.pageAnimation = this.pageAnimation;
        pageConfig.navigationBarStyle = this.navigationBarStyle;
        pageConfig.navigationBarColor = this.navigationBarColor;
        pageConfig.hideSharePopup = this.hideSharePopup;
        pageConfig.backgroundOpacity = this.backgroundOpacity;
        pageConfig.backgroundImage = this.backgroundImage;
        return pageConfig;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setStatusBarBackgroundColor(String statusBarBackgroundColor) {
        this.statusBarBackgroundColor = statusBarBackgroundColor;
    }

    public String getDesignWidth() {
        return designWidth;
    }

    public void setStatusBarBackgroundColorOrDefault(String statusBarBgColor,String defaultColor) {
        if(!TextUtils.isEmpty(statusBarBgColor)){
            setStatusBarBackgroundColor(statusBarBgColor);
        }else {
            setStatusBarBackgroundColor(defaultColor);
        }
    }

    public Boolean getCanMove() {
        return canMove;
    }

    public void setStatusBarBackgroundOpacity(float statusBarBackgroundOpacity) {
        this.statusBarBackgroundOpacity = statusBarBackgroundOpacity;
    }

    public int getEnhancedDisplayMode() {
        return enhancedDisplayMode;
    }

    /**
     * Float.valueOf does the parsing: "0.5" stores 0.5f, "abc" throws NumberFormatException and
     * stores defaultOpacity, and null or "" skips parsing and stores defaultOpacity too; no
     * clamping is applied.
     */
    public void setStatusBarBackgroundOpacityOrDefault(String statusBarBgOpacity,float defaultOpacity){
        if(!TextUtils.isEmpty(statusBarBgOpacity)){
            try {
                setStatusBarBackgroundOpacity(Float.valueOf(statusBarBgOpacity));
            }catch (NumberFormatException e) {
                setStatusBarBackgroundOpacity(defaultOpacity);
            }
        } else {
            setStatusBarBackgroundOpacity(defaultOpacity);
        }
    }

    public String getFitCutout() {
        return fitCutout;
    }

    public void setStatusBarImmersive(Boolean statusBarImmersive) {
        this.statusBarImmersive = statusBarImmersive;
    }

    public String getFitWideScreenMode() {
        return fitWideScreenMode;
    }

    /**
     * Empty input becomes "auto", so this setter never leaves the field null or "".
     */
    public void setStatusBarTextStyle(String statusBarTextStyle){
        if(TextUtils.isEmpty(statusBarTextStyle)){
            this.statusBarTextStyle = "auto";
        } else {
            this.statusBarTextStyle = statusBarTextStyle;
        }

    }

    public boolean isMenuBar() {
        return menuBar;
    }

    /**
     * Even with both arguments empty the result is "auto": (null, "") passes "" on, and
     * setStatusBarTextStyle replaces it.
     */
    public void setStatusBarTextStyleOrDefault(String statusBarTextStyle,String defaultValue) {
        if(!TextUtils.isEmpty(statusBarTextStyle)){
            setStatusBarTextStyle(statusBarTextStyle);
        } else {
            setStatusBarTextStyle(defaultValue);
        }
    }


    public String getMenuBarStyle() {
        return menuBarStyle;
    }

    public void setTextSizeAdjust(String textSizeAdjust) {
        this.textSizeAdjust = textSizeAdjust;
    }

    public int getNightMode() {
        return nightMode;
    }

    public void setThemeMode(int themeMode) {
        this.themeMode = themeMode;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setTitleBar(boolean titleBar) {
        this.titleBar = titleBar;
    }

    /**
     * Returns the live map, so callers adding entries change this config.
     */
    public Map<String, PageConfig3> getPages() {
        return pages;
    }

    public void setTitleBarBackgroundColor(String titleBarBackgroundColor) {
        this.titleBarBackgroundColor = titleBarBackgroundColor;
    }

    public Boolean getShareCurrentPage() {
        return shareCurrentPage;
    }

    public void setTitleBarBackgroundColorOrDefault(String titleBarBgColor,String defaultColor) {
        if(!TextUtils.isEmpty(titleBarBgColor)){
            setTitleBarBackgroundColor(titleBarBgColor);
        }else {
            setTitleBarBackgroundColor(defaultColor);
        }
    }

    public String getShareDescription() {
        return shareDescription;
    }

    public void setTitleBarBackgroundOpacity(float titleBarBackgroundOpacity) {
        this.titleBarBackgroundOpacity = titleBarBackgroundOpacity;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    /**
     * Same parsing and fallback as the status bar variant; only the target field differs.
     */
    public void setTitleBarBackgroundOpacityOrDefault(String titleBarBgOpacity,float defaultOpacity){
        if(!TextUtils.isEmpty(titleBarBgOpacity)){
            try {
                setTitleBarBackgroundOpacity(Float.valueOf(titleBarBgOpacity));
            }catch (NumberFormatException e) {
                setTitleBarBackgroundOpacity(defaultOpacity);
            }
        } else {
            setTitleBarBackgroundOpacity(defaultOpacity);
        }
    }

    public String getShareParams() {
        return shareParams;
    }

    public void setTitleBarText(String titleBarText) {
        this.titleBarText = titleBarText;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setTitleBarTextOrDefault(String titleBarText,String defaultValue) {
        if(!TextUtils.isEmpty(titleBarText)){
            setTitleBarText(titleBarText);
        } else {
            setTitleBarText(defaultValue);
        }
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setTitleBarTextColor(String titleBarTextColor) {
        this.titleBarTextColor = titleBarTextColor;
    }

    public String getStatusBarBackgroundColor() {
        return statusBarBackgroundColor;
    }

    public void setTitleBarTextColorOrDefault(String titleBarTextColor, String defaultColor) {
        if(!TextUtils.isEmpty(titleBarTextColor)){
            setTitleBarTextColor(titleBarTextColor);
        }else {
            setTitleBarTextColor(defaultColor);
        }
    }

    public float getStatusBarBackgroundOpacity() {
        return statusBarBackgroundOpacity;
    }

    public void setUsePageParams(Boolean usePageParams) {
        this.usePageParams = usePageParams;
    }

    public String getStatusBarTextStyle() {
        return statusBarTextStyle;
    }

    public void setWindowSoftInputMode(String inputMode) {
        this.windowSoftInputMode = inputMode;
    }

    public String getTextSizeAdjust() {
        return textSizeAdjust;
    }

    public void setWindowSoftInputModeOrDefault(String windowSoftInputMode, String defaultValue) {
        if(!TextUtils.isEmpty(windowSoftInputMode)){
            this.windowSoftInputMode = windowSoftInputMode;
        }else {
            this.windowSoftInputMode = defaultValue;
        }
    }

    public int getThemeMode() {
        return themeMode;
    }

    public String getTitleBarBackgroundColor() {
        return titleBarBackgroundColor;
    }

    public float getTitleBarBackgroundOpacity() {
        return titleBarBackgroundOpacity;
    }

    public String getTitleBarText() {
        return titleBarText;
    }

    // Page-look settings the loader copies onto the runtime's PageConfig; they keep these defaults
    // unless a caller sets them.
    public int backgroundMode = 0;
    public String layoutMode;
    public String windowBackground;
    public String statusBarMode;
    public Boolean showNavigationBar;
    public String pageAnimation;
    public String navigationBarStyle;
    public String navigationBarColor;
    public Boolean hideSharePopup;
    /**
     * Starts fully opaque at 1f; copy() carries it over with the other page-look fields.
     */
    public float backgroundOpacity = 1f;
    public String backgroundImage;

    public int getBackgroundMode() {
        return backgroundMode;
    }

    public String getLayoutMode() {
        return layoutMode;
    }

    public String getWindowBackground() {
        return windowBackground;
    }

    public String getStatusBarMode() {
        return statusBarMode;
    }

    public Boolean getShowNavigationBar() {
        return showNavigationBar;
    }

    public String getPageAnimation() {
        return pageAnimation;
    }

    public String getNavigationBarStyle() {
        return navigationBarStyle;
    }

    public String getNavigationBarColor() {
        return navigationBarColor;
    }

    public Boolean getHideSharePopup() {
        return hideSharePopup;
    }

    public float getBackgroundOpacity() {
        return backgroundOpacity;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }
}

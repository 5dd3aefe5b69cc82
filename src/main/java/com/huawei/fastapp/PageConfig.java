/*
 * Holds one page's display and sharing settings as a Serializable bean. These cover the title bar,
 * status and navigation bars, orientation, night and enhanced display modes, soft input,
 * background and share fields. Most accessors read or write a field directly, the constructor sets
 * the defaults, getPlatforms hands out a copy, and isTitleBar is the only getter that combines
 * fields, which it does by consulting HostUtil. Every field is public, so code can also bypass the
 * accessors entirely.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.HostUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Arrays;

public class PageConfig implements Serializable {

    public static final String LIGHT_COLOR = "#ffffff";

    public static final String DARK_COLOR = "#171717";

    /**
     * nightMode starts at 0, the value of NIGHT_MODE_OFF. setNightMode accepts any int, including
     * -1 or values outside these three.
     */
    public static final int NIGHT_MODE_OFF = 0;

    public static final int NIGHT_MODE_ON = 1;

    /**
     * windowSoftInputMode defaults to "adjustPan", the same string as ADJUST_PAN, and
     * setWindowSoftInputMode stores any string unchecked.
     */
    public static final String ADJUST_RESIZE = "adjustResize";

    public static final String ADJUST_PAN = "adjustPan";

    /**
     * Fixed, so streams written before a field was added still read. Fields missing from an old
     * stream come back as 0, false or null, not as the constructor defaults.
     */
    private static final long serialVersionUID = -975578690379430281L;

    /**
     * isTitleBar compares enhancedDisplayMode with 0, the value of this constant, while the
     * constructor starts the mode at 1.
     */
    public static final int ENHANCED_DISPLAY_OFF = 0;

    public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;

    public static final int ENHANCED_DISPLAY_ON = 1;

    public static final int SCREEN_ORIENTATION_PORTRAIT = 1;

    public static final int NIGHT_MODE_FOLLOW_SYSTEM = -1;

    /**
     * screenOrientation starts at -1, the value of this constant.
     */
    public static final int SCREEN_ORIENTATION_UNSPECIFIED = -1;

    public static final String ORIGINAL_SCALE = "original";

    /**
     * fitWideScreenMode defaults to "fitScreen", the same string as this constant.
     */
    public static final String FIT_SCREEN = "fitScreen";

    public static final String FILL_SCREEN = "fillScreen";

    /**
     * Public, and setPlatforms stores the array by reference, so only getPlatforms shields the
     * array from later changes.
     */
    public String[] platforms;

    public String shareTitle;

    public String shareDescription;

    public String shareIcon;

    public String shareParams;

    public String shareUrl;

    /**
     * Null until set; the wrapper type lets null, meaning not configured, stand apart from an
     * explicit false.
     */
    public Boolean usePageParams;

    /**
     * Kept separate from the int screenOrientation; nothing in this class keeps the two in step.
     */
    public String orientation;

    public boolean fullScreen;

    public boolean titleBar;

    public boolean menu;

    public String titleBarBackgroundColor;

    /**
     * Starts at 0, as does statusBarBackgroundOpacity, while backgroundOpacity starts at 1.
     */
    public float titleBarBackgroundColorOpacity;

    /**
     * Set to null explicitly in the constructor; hasStatusBarConfig tests for that null.
     */
    public Boolean statusBarVisible;

    public String statusBarBackgroundColor;

    public float statusBarBackgroundOpacity;

    public String statusBarTextStyle;

    public String titleBarTextColor;

    public String titleBarText;

    public String windowSoftInputMode;

    /**
     * The only Boolean field given a non-null default, Boolean.FALSE, so getCanMove returns
     * non-null unless null is set.
     */
    public Boolean canMove;

    /**
     * Null until setMenuBar is called, so getMenuBar can return null.
     */
    public Boolean menuBar;

    public String menuBarStyle;

    public String sharePath;

    public String textSizeAdjust;

    public String fitWideScreenMode;

    public boolean fitScreenApplied;

    public boolean fromShareButton;

    public String shareButtonRef;

    public Boolean shareCurrentPage;

    public boolean navigationBarVisible;

    public String fitCutout;

    public boolean statusBarImmersive;

    public boolean enableAlertBeforeUnload;

    public String enableAlertBeforeUnloadMessage;

    /**
     * Starts at 1. In system-type hosts, a value of 0 makes isTitleBar return true.
     */
    public int enhancedDisplayMode;

    public int nightMode;

    public boolean nightModeEnable;

    public int screenOrientation;

    /**
     * Sets defaults only for a newly built object. Deserialization skips this constructor, because
     * Object, the first non-serializable superclass, supplies the no-argument constructor. A
     * deserialized config therefore takes every value from the stream.
     */
    public PageConfig() {
        this.enhancedDisplayMode = 1;
        this.nightModeEnable = false;
        this.nightMode = 0;
        this.screenOrientation = -1;
        this.fromShareButton = false;
        this.titleBar = true;
        this.fitWideScreenMode = "fitScreen";
        this.fullScreen = false;
        this.windowSoftInputMode = "adjustPan";
        this.canMove = Boolean.FALSE;
        this.menu = false;
        // Spelled out even though null is already the default for a reference field, and it marks
        // the visibility as unconfigured.
        this.statusBarVisible = null;
        this.navigationBarVisible = true;
        this.statusBarTextStyle = "auto";
    }

    /**
     * Only calls the default mechanism, so reading adds no checks or defaults beyond what the
     * stream holds.
     */
    private void readObject(ObjectInputStream objectInputStream)
            throws IOException, ClassNotFoundException {
        objectInputStream.defaultReadObject();
    }

    public void setFitScreenApplied(boolean fitScreenApplied) {
        this.fitScreenApplied = fitScreenApplied;
    }

    public void setFitWideScreenMode(String fitWideScreenMode) {
        this.fitWideScreenMode = fitWideScreenMode;
    }

    public void setFromShareButton(boolean fromShareButton) {
        this.fromShareButton = fromShareButton;
    }

    public String getMenuBarStyle() {
        return this.menuBarStyle;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setMenu(boolean menu) {
        this.menu = menu;
    }

    public int getNightMode() {
        return this.nightMode;
    }

    public void setMenuBar(boolean menuBar) {
        // Boxes the argument, so this setter never stores null. A direct write to the public field
        // still can.
        this.menuBar = Boolean.valueOf(menuBar);
    }

    public String getOrientation() {
        return this.orientation;
    }

    public void setMenuBarStyle(String menuBarStyle) {
        this.menuBarStyle = menuBarStyle;
    }

    public String[] getPlatforms() {
        // A shallow copy: callers can reorder or replace entries in the returned array without
        // touching this config, and a null array is returned as null.
        String[] platformsCopy = this.platforms;
        if (platformsCopy != null) {
            return Arrays.copyOf(platformsCopy, platformsCopy.length);
        }
        return null;
    }

    public void setNavigationBarVisible(boolean navigationBarVisible) {
        this.navigationBarVisible = navigationBarVisible;
    }

    public String getShareButtonRef() {
        return this.shareButtonRef;
    }

    public void setNightMode(int nightMode) {
        this.nightMode = nightMode;
    }

    public void setNightModeEnable(boolean nightModeEnable) {
        this.nightModeEnable = nightModeEnable;
    }

    public Boolean getShareCurrentPage() {
        return this.shareCurrentPage;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setPlatforms(String[] platforms) {
        // Stores the caller's array itself, so later changes the caller makes to it show up in
        // this config.
        this.platforms = platforms;
    }

    public void setShareButtonRef(String shareButtonRef) {
        this.shareButtonRef = shareButtonRef;
    }

    public String getShareDescription() {
        return this.shareDescription;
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

    public String getShareIcon() {
        return this.shareIcon;
    }

    public void setShareParams(String shareParams) {
        this.shareParams = shareParams;
    }

    public void setSharePath(String sharePath) {
        this.sharePath = sharePath;
    }

    public String getShareParams() {
        return this.shareParams;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setStatusBarBackgroundColor(String statusBarBackgroundColor) {
        this.statusBarBackgroundColor = statusBarBackgroundColor;
    }

    public void setStatusBarBackgroundOpacity(float statusBarBackgroundOpacity) {
        this.statusBarBackgroundOpacity = statusBarBackgroundOpacity;
    }

    public String getSharePath() {
        return this.sharePath;
    }

    public void setStatusBarImmersive(boolean statusBarImmersive) {
        this.statusBarImmersive = statusBarImmersive;
    }

    public void setStatusBarTextStyle(String statusBarTextStyle) {
        this.statusBarTextStyle = statusBarTextStyle;
    }

    public void setStatusBarVisible(Boolean statusBarVisible) {
        this.statusBarVisible = statusBarVisible;
    }

    public String getShareTitle() {
        return this.shareTitle;
    }

    public void setTextSizeAdjust(String textSizeAdjust) {
        this.textSizeAdjust = textSizeAdjust;
    }

    public String getShareUrl() {
        return this.shareUrl;
    }

    public void setTitleBar(boolean titleBar) {
        this.titleBar = titleBar;
    }

    public String getStatusBarBackgroundColor() {
        return this.statusBarBackgroundColor;
    }

    public void setTitleBarBackgroundColor(String titleBarBackgroundColor) {
        this.titleBarBackgroundColor = titleBarBackgroundColor;
    }

    public float getStatusBarBackgroundOpacity() {
        return this.statusBarBackgroundOpacity;
    }

    public void setTitleBarBackgroundColorOpacity(float titleBarBackgroundColorOpacity) {
        this.titleBarBackgroundColorOpacity = titleBarBackgroundColorOpacity;
    }

    public String getStatusBarTextStyle() {
        return this.statusBarTextStyle;
    }

    public String getTextSizeAdjust() {
        return this.textSizeAdjust;
    }

    public void setTitleBarText(String titleBarText) {
        this.titleBarText = titleBarText;
    }

    public String getTitleBarBackgroundColor() {
        return this.titleBarBackgroundColor;
    }

    public void setTitleBarTextColor(String titleBarTextColor) {
        this.titleBarTextColor = titleBarTextColor;
    }

    public float getTitleBarBackgroundColorOpacity() {
        return this.titleBarBackgroundColorOpacity;
    }

    public void setUsePageParams(Boolean usePageParams) {
        this.usePageParams = usePageParams;
    }

    public String getTitleBarText() {
        return this.titleBarText;
    }

    public void setWindowSoftInputMode(String windowSoftInputMode) {
        this.windowSoftInputMode = windowSoftInputMode;
    }

    public String getTitleBarTextColor() {
        return this.titleBarTextColor;
    }

    public Boolean getUsePageParams() {
        return this.usePageParams;
    }

    public Boolean getCanMove() {
        return this.canMove;
    }

    public String getWindowSoftInputMode() {
        return this.windowSoftInputMode;
    }

    public boolean isEnableAlertBeforeUnload() {
        return this.enableAlertBeforeUnload;
    }

    public boolean isFitScreenApplied() {
        return this.fitScreenApplied;
    }

    public boolean isFullScreen() {
        return this.fullScreen;
    }

    public boolean isMenu() {
        return this.menu;
    }

    public String getEnableAlertBeforeUnloadMessage() {
        return this.enableAlertBeforeUnloadMessage;
    }

    public boolean isNavigationBarVisible() {
        return this.navigationBarVisible;
    }

    public int getEnhancedDisplayMode() {
        return this.enhancedDisplayMode;
    }

    public boolean isNightModeEnable() {
        return this.nightModeEnable;
    }

    public String getFitCutout() {
        return this.fitCutout;
    }

    public boolean isStatusBarImmersive() {
        return this.statusBarImmersive;
    }

    public String getFitWideScreenMode() {
        return this.fitWideScreenMode;
    }

    public Boolean getStatusBarVisible() {
        return this.statusBarVisible;
    }

    /**
     * True once the page's config has set the status bar's visibility.
     */
    public boolean hasStatusBarConfig() {
        return this.statusBarVisible != null;
    }

    public boolean isTitleBar() {
        // Outside system-type hosts, the titleBar flag alone decides.
        if (!HostUtil.isSystemType()) {
            return this.titleBar;
        }
        // In system-type hosts a title bar is also reported when enhancedDisplayMode is 0.
        // Example: titleBar false with mode 0 gives true; with the default mode 1 it gives false.
        return this.titleBar || this.enhancedDisplayMode == 0;
    }

    public void setCanMove(Boolean canMove) {
        this.canMove = canMove;
    }

    public void setEnableAlertBeforeUnload(boolean enableAlertBeforeUnload) {
        this.enableAlertBeforeUnload = enableAlertBeforeUnload;
    }

    public boolean isFromShareButton() {
        return this.fromShareButton;
    }

    public void setEnableAlertBeforeUnloadMessage(String enableAlertBeforeUnloadMessage) {
        this.enableAlertBeforeUnloadMessage = enableAlertBeforeUnloadMessage;
    }

    public void setEnhancedDisplayMode(int enhancedDisplayMode) {
        this.enhancedDisplayMode = enhancedDisplayMode;
    }

    public Boolean getMenuBar() {
        return this.menuBar;
    }

    public void setFitCutout(String fitCutout) {
        this.fitCutout = fitCutout;
    }

    /**
     * Of these eleven fields only backgroundColor and navigationBarColor have getters; the others
     * can be read only through the public fields.
     */
    public int backgroundMode;
    public String layoutMode;
    public String backgroundColor;
    /**
     * Initialized inline to 1 before the constructor body runs, unlike the other opacity fields,
     * which start at 0.
     */
    public float backgroundOpacity = 1f;
    public String pageAnimation;
    public String navigationBarColor;
    public String backgroundImage;
    /**
     * Null until setHideSharePopup is called; that setter takes a Boolean, so it can also store
     * null.
     */
    public Boolean hideSharePopup;
    public String statusBarMode;
    public String navigationBarStyle;
    public boolean fitSystemWindows;

    public void setBackgroundMode(int backgroundMode) {
        this.backgroundMode = backgroundMode;
    }

    public void setLayoutMode(String layoutMode) {
        this.layoutMode = layoutMode;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundOpacity(float backgroundOpacity) {
        this.backgroundOpacity = backgroundOpacity;
    }

    public void setPageAnimation(String pageAnimation) {
        this.pageAnimation = pageAnimation;
    }

    public void setNavigationBarColor(String navigationBarColor) {
        this.navigationBarColor = navigationBarColor;
    }

    public String getNavigationBarColor() {
        return this.navigationBarColor;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setHideSharePopup(Boolean hideSharePopup) {
        this.hideSharePopup = hideSharePopup;
    }

    public void setStatusBarMode(String statusBarMode) {
        this.statusBarMode = statusBarMode;
    }

    public void setNavigationBarStyle(String navigationBarStyle) {
        this.navigationBarStyle = navigationBarStyle;
    }

    public void setFitSystemWindows(boolean fitSystemWindows) {
        this.fitSystemWindows = fitSystemWindows;
    }
}

// Stand-in for the host's app-version store (the system host's run-mode store is not on this machine).
package com.huawei.fastapp;

/**
 * The app-version store DeviceUtils3.getRunMode and isRunModeActive read (active: run mode 4;
 * status 0: run mode active). This build has no such store: it is never active and its status is
 * -1, so both report the default run mode. Neither DeviceUtils3 method has a caller today. Nor
 * does it switch the store's list paging off, or the card version and style.
 */
public final class AppVersionStore {
    private static final AppVersionStore INSTANCE = new AppVersionStore();

    private AppVersionStore() {
    }

    public static AppVersionStore getInstance() {
        return INSTANCE;
    }

    public boolean isActive() {
        return false;
    }

    public int getStatus() {
        return -1;
    }

    /**
     * Whether the store's list paging is switched off (DetailRequest.isSupportPageDevice); no
     * store here switches it off.
     */
    public boolean isPagingDisabled() {
        return false;
    }

    /**
     * Whether the store's cards are of the current version: horizontal lists keep as many items
     * as fit the screen (HorizonCardBean, as HorizonHomeDlCardBean always does) and item cards take
     * their default layout (BaseHorizontalItemCard). This build is that version.
     */
    public boolean isNewVersion() {
        return true;
    }

    /**
     * Whether item cards keep the default card style (BaseHorizonItemCard); no store here sets
     * another.
     */
    public boolean isDefaultStyle() {
        return true;
    }

    /**
     * The country the store cached (DefaultHomeCountryImpl); nothing in this build caches one, so
     * it is empty and the country is resolved from the locale and the ROM.
     */
    public String getCachedCountry() {
        return "";
    }

    /**
     * Whether the version store decides the layout (VerticalMultiTabsEntranceNode: only the screen's
     * orientation then); off, as the store is never active, so a foldable's full-screen mode counts.
     */
    public boolean isEnabled() {
        return isActive();
    }
}

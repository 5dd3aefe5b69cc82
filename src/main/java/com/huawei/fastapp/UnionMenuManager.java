/*
 * Builds and runs a service menu panel for a quick app or quick game. init reads the running app's
 * info, fills the fixed menuItems slots from a factory and then from default items, and rebuilds
 * the extraItems list. loadMenuCards passes those collections to a new MenuDataHelper and starts
 * two asynchronous queries, for shortcut status and for rule-engine card config, whose callbacks
 * feed that helper; the returned task is tied to the completion source the helper receives. Click
 * handlers route actions to MenuFuncs and report them. release drops menuFuncs, the dialog and the
 * activity, so it belongs at the end of the manager's life.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.huawei.fastapp.api.module.recents.RecentServiceItem;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.bi.ReportOperationUtils;
import com.huawei.fastapp.app.management.helper.HalfScreenManager;
import com.huawei.fastapp.app.shortcut.ShortCutAbilityManager;
import com.huawei.fastapp.app.shortcut.ShortcutUtils;
import com.huawei.fastapp.ruleengine.bean.RuleEngineMetaData;
import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.Page;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickgame.quickmodule.utils.GameShortcutUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UnionMenuManager {
    public static final String TAG = "UnionMenuManager";

    /**
     * Set by init and then read by the click handlers and isHalfScreen, which all require init to
     * have succeeded.
     */
    public FastAppInfo3 appInfo;
    /**
     * Chooses between paired title resources in every create method, so it must be set before
     * items are built; init does this.
     */
    public boolean isDarkMode;
    /**
     * True only after init finds app info with a non-empty package name; until then loadMenuCards
     * retries init on every call.
     */
    public boolean initialized;
    public AlertDialog dialog;
    /**
     * Indexed by each item's slot, so slots must be 0 to 9; a later item with the same slot
     * replaces an earlier one. Slot 0 is the one refreshShortcutItem updates.
     */
    public final MenuItem2[] menuItems = new MenuItem2[10];
    /**
     * Cleared and refilled by rebuildExtraItems, and passed by reference to each MenuDataHelper.
     */
    public final List<MenuItem2> extraItems = new ArrayList<>();
    /**
     * A manual override that makes isShortcutAdded report true even when ShortcutUtils finds no
     * shortcut.
     */
    public boolean shortcutFlag = false;
    public Activity activity;
    public final PageConfig pageConfig;
    public final boolean isGame;
    public MenuFuncs menuFuncs;

    public UnionMenuManager(Activity activity, PageConfig displayInfo, boolean isGame) {
        this.activity = activity;
        this.pageConfig = displayInfo;
        this.isGame = isGame;
        this.menuFuncs = new MenuFuncs(activity);
    }

    /**
     * Type-1 card ids are always taken from the metadata, but type-0 ids only when the status
     * equals the PART value; any other status passes an empty type-0 set.
     */
    public static void applyRuleEngineResult(final MenuDataHelper menuDataHelper, final RuleEngineResultBean ruleEngineResultBean) {
        List<RuleEngineMetaData> metaDataList = ruleEngineResultBean.getMetaDataList();
        String status = ruleEngineResultBean.getStatus();
        FastLogUtils.iF(TAG, "servicepanel status: " + status);
        HashSet<String> cardIdsType1 = MenuRuleEngineHelper.getCardIdsType1(metaDataList);
        HashSet<String> cardIdsType0 = new HashSet<>();
        if (CardLayouts.Part.PART.value.equals(status)) {
            cardIdsType0 = MenuRuleEngineHelper.getCardIdsType0(metaDataList);
        }
        menuDataHelper.setCardConfig(status, cardIdsType0, cardIdsType1);
    }

    /**
     * In China the removal goes through a confirmation dialog, and only the positive button
     * removes; elsewhere it removes at once, with no dialog and no report.
     */
    public final void onRemoveClick(final boolean redDotShown, View view) {
        if (AgreementUtil.INSTANCE.isChinaCountry()) {
            AlertDialog.Builder builder = DialogFactory.createDialogBuilder(this.activity);
            builder.setMessage(this.activity.getResources().getString(1897006436));
            builder.setNegativeButton(this.activity.getString(1897005652), null);
            builder.setPositiveButton(this.activity.getString(1897006429), (dialog, which) -> {
                UnionMenuManager.this.onRemoveConfirmed(dialog, which);
            });
            // The dialog is kept in a field so release can dismiss it if it is still open.
            this.dialog = builder.create();
            this.dialog.show();
            // The report is sent when the dialog is shown, not when it is confirmed, and only if
            // the red dot was visible when the item was built.
            if (redDotShown) {
                this.menuFuncs.reportRemoveAction(3);
            }
        } else {
            this.menuFuncs.removeNow();
        }
    }

    public final void onClearConfirmed(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.menuFuncs.clearNow();
    }

    /**
     * Same flow as onRemoveClick, but confirmation clears and the red-dot report uses action code
     * 4.
     */
    public final void onClearClick(final boolean redDotShown, View view) {
        if (AgreementUtil.INSTANCE.isChinaCountry()) {
            AlertDialog.Builder builder = DialogFactory.createDialogBuilder(this.activity);
            builder.setMessage(this.activity.getResources().getString(1897006436));
            builder.setNegativeButton(this.activity.getString(1897005652), null);
            builder.setPositiveButton(this.activity.getString(1897006429), (dialog, which) -> {
                UnionMenuManager.this.onClearConfirmed(dialog, which);
            });
            this.dialog = builder.create();
            this.dialog.show();
            if (redDotShown) {
                this.menuFuncs.reportRemoveAction(4);
            }
        } else {
            this.menuFuncs.clearNow();
        }
    }

    /**
     * status is unboxed, so it must not be null.
     */
    public final void onShortcutStatus(final MenuDataHelper menuDataHelper, Integer status) {
        // On status 2 the slot-0 item is retitled and disabled, and the menus are pushed to the
        // helper again before the card type is set.
        if (status.intValue() == 2) {
            refreshShortcutItem();
            menuDataHelper.setMenus(this.menuItems, this.extraItems);
        }
        menuDataHelper.setCardType(status);
    }

    public final void onManagerClick(View view) {
        this.menuFuncs.openManager(this.appInfo);
        AppOperationReporter.getInstance().reportMenuActionSimple(this.activity, this.appInfo.getPackageName(), "jumpToManager", "");
    }

    public final void onReopenClick(View view) {
        this.menuFuncs.reopenApp(this.appInfo);
        AppOperationReporter.getInstance().reportMenuActionSimple(this.activity, this.appInfo.getPackageName(), "jumpToMainPage", "");
    }

    public final void onShareClick(View view) {
        // MenuFuncs.share is skipped when the current page shows its own share menu, but the share
        // report is sent in either case.
        if (!isPageShareMenuShown()) {
            this.menuFuncs.share(this.appInfo, this.pageConfig, this.isGame);
        }
        AppOperationReporter.getInstance().reportMenuActionSimple(this.activity, this.appInfo.getPackageName(), "share", "");
        ReportOperationUtils.reportChinaEvent(this.activity, "28");
    }

    public final void onShortcutClick(View view) {
        this.menuFuncs.addToDesktop(this.appInfo);
        AppOperationReporter.getInstance().reportMenuActionSimple(this.activity, this.appInfo.getPackageName(), "addToDesktop", "");
        // Games also go through GameShortcutUtils, after the common add-to-desktop call.
        if (this.isGame) {
            GameShortcutUtils.onCreateShortCut(this.activity, this.appInfo.getPackageName(), true, 0, "");
        }
    }

    /**
     * Dispatches on the runtime type of itemBean; any type not handled below is ignored.
     */
    public void onMenuItemClick(int eventType, View view, Object itemBean, CardBean2 cardBean) {
        if (itemBean instanceof AppInfoBean3) {
            AppInfoBean3 appInfoBean = (AppInfoBean3) itemBean;
            // Records each clicked hot service's red-point id in a cached set (RedPointInfo.shouldShow reads it). The set is rebuilt if the cache
            // hands back null.
            if (appInfoBean.getRedPointInfo() != null && !TextUtils.isEmpty(appInfoBean.getRedPointInfo().getId())) {
                Set<String> set = MenuHotServiceCache.getStore().decodeStringSet(MenuHotServiceCache.prefixedKey(this.isGame, "click_list"), new HashSet<>());
                if (set == null) {
                    set = new HashSet<>();
                }
                set.add(appInfoBean.getRedPointInfo().getId());
                MenuHotServiceCache.getStore().encode(MenuHotServiceCache.prefixedKey(this.isGame, "click_list"), set);
            }
            // The card hook is optional; when none is configured, the red-point bookkeeping above
            // still happens.
            CardEventListener2 cardEventListener = FastAppManager.getInstance().getConfig().getMenuCardClickHook();
            if (cardEventListener != null) {
                cardEventListener.onCardEvent(eventType, this.activity, appInfoBean);
            }
        } else if (itemBean instanceof InstalledAppItem) {
            InstalledAppItem installedAppItem = (InstalledAppItem) itemBean;
            CardEventListener2 cardEventListener = FastAppManager.getInstance().getConfig().getMenuCardClickHook();
            if (cardEventListener != null) {
                // The card name depends only on whether this is a game, and a missing card bean
                // gives an empty card id.
                String cardName = this.isGame ? "quickGameUnionMenuTab" : "quickAppUnionMenuTab";
                String cardId = cardBean == null ? "" : cardBean.getCardId();
                // Builds the detail string as package, a vertical bar, then the package name; for
                // package x.y this gives package|x.y.
                StringBuilder menuInfoStringBuilder = new StringBuilder();
                menuInfoStringBuilder.append("package");
                menuInfoStringBuilder.append("|");
                menuInfoStringBuilder.append(installedAppItem.getPackageName());

                String totalRedirectUrl = QuickAppExposureManager.buildAgLocationDetailId(menuInfoStringBuilder.toString(), cardName, cardId, installedAppItem.getAppId());
                cardEventListener.onOpenPage(this.activity, "5", totalRedirectUrl);
            }
            this.menuFuncs.openInstalledApp(installedAppItem);
        } else if (itemBean instanceof MenuItem2) {
            ((MenuItem2) itemBean).getClickListener().onClick(view);
        } else if (itemBean instanceof RecentServiceItem) {
            // Launches the recent entry by package and path, tagged with a fixed source string.
            RecentServiceItem recentServiceItem = (RecentServiceItem) itemBean;
            this.menuFuncs.launchRecent(recentServiceItem.getPackageName(), recentServiceItem.getPath(), "unifiedmenu_recents_pannel");
        }
    }

    /**
     * Only CardBean2 cards are handled. Three card names open dedicated targets, and every other
     * name is sent to the hook as a download request.
     */
    public void onCardClick(View view, Object card, Activity activity) {
        if (card instanceof CardBean2) {
            CardBean2 cardBean = (CardBean2) card;
            if ("recentusercard".equals(cardBean.getCardName())) {
                this.menuFuncs.openRecentUserCard();
            } else if ("smalllanterncard".equals(cardBean.getCardName())) {
                // Uses the activity argument here, while the hook call below uses the manager's
                // own activity.
                this.menuFuncs.openLanternCard(activity, cardBean.getLanternPath(), this.isGame);
            } else if ("menurecentservicecard".equals(cardBean.getCardName())) {
                this.menuFuncs.openRecentMenuCard();
            } else {
                CardEventListener2 cardEventListener = FastAppManager.getInstance().getConfig().getMenuCardClickHook();
                if (cardEventListener != null) {
                    cardEventListener.onDownload(this.activity, cardBean.getPackageName(), cardBean.getCardName());
                }
            }
        }
    }

    /**
     * Safe to call twice, because each reference is checked and nulled. Afterwards menuFuncs and
     * activity are null, so no click handler or load may run.
     */
    public void release() {
        if (this.menuFuncs != null) {
            this.menuFuncs.release();
            this.menuFuncs = null;
        }
        Dialog alertDialog = this.dialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
            this.dialog = null;
        }
        this.activity = null;
    }

    public void setShortcutFlag(boolean shortcutFlag) {
        this.shortcutFlag = shortcutFlag;
    }

    /**
     * Returns quietly when slot 0 is empty. It picks the added or not-added title pair for the
     * current theme, then disables the item in both cases.
     */
    public final void refreshShortcutItem() {
        MenuItem2 menuItem2 = this.menuItems[0];
        if (menuItem2 == null) {
            return;
        }
        if (isShortcutAdded()) {
            int i = this.isDarkMode ? 1896351401 : 1896351400;
            menuItem2.setTitleRes(i);
        } else {
            int i;
            if (this.isDarkMode) {
                i = 1896351397;
            } else {
                i = 1896351396;
            }
            menuItem2.setTitleRes(i);
        }
        menuItem2.setEnabled(false);
    }

    public final void addExtraItem(MenuItem2 menuItemData) {
        this.extraItems.add(menuItemData);
    }

    public final void putMenuItem(MenuItem2 item) {
        if (item == null) {
            return;
        }
        // No bounds check is made: a slot outside 0 to 9 throws ArrayIndexOutOfBoundsException.
        this.menuItems[item.getSlot()] = item;
    }

    /**
     * Returns false whenever the activity is not a BaseLoaderActivity or has no page manager or
     * current page; only the current page's own flag can make it true.
     */
    public final boolean isPageShareMenuShown() {
        Activity activity = this.activity;
        if (!(activity instanceof BaseLoaderActivity)) {
            return false;
        }
        PageManager pageManager = ((BaseLoaderActivity) activity).getLoaderInfo();
        if (pageManager == null) {
            return false;
        }
        Page page = pageManager.getCurrentPage();
        if (page == null) {
            return false;
        }
        return page.showShareMenu();
    }

    /**
     * The red-dot state is read once when the item is built and captured by the click listener, so
     * a later change does not affect the report condition.
     */
    public final MenuItem2 createRemoveItem() {
        boolean isAgGuardRedDotShown = new RedDotProxy().isAgGuardRedDotShown();
        MenuItem2.MenuItemBuilder menuItem2Builder = new MenuItem2.MenuItemBuilder().setOrder(0);
        CardLayouts.CardLayout matchesCard = CardLayouts.CardLayout.AGGUARD;
        MenuItem2.MenuItemBuilder enabledFlag = menuItem2Builder.setCardId(matchesCard.cardId).setEnabled(true).setIconRes(matchesCard.iconRes);
        int i = this.isDarkMode ? 1896351405 : 1896351404;
        return enabledFlag.setTitleRes(i).setRedDotVisible(isAgGuardRedDotShown).setContentDescriptionRes(1897006310).setClickListener((view) -> {
            onRemoveClick(isAgGuardRedDotShown, view);
        }).build();
    }

    /**
     * Mirrors createRemoveItem for the lottery card: same structure, its own red-dot check,
     * resources and clear action.
     */
    public final MenuItem2 createClearItem() {
        boolean isLotteryRedDotShown = new RedDotProxy().isLotteryRedDotShown();
        MenuItem2.MenuItemBuilder menuItem2Builder = new MenuItem2.MenuItemBuilder().setOrder(0);
        CardLayouts.CardLayout matchesCard = CardLayouts.CardLayout.AGLOTTERY;
        MenuItem2.MenuItemBuilder enabledFlag = menuItem2Builder.setCardId(matchesCard.cardId).setEnabled(true).setIconRes(matchesCard.iconRes);
        int i = this.isDarkMode ? 1896351407 : 1896351406;
        return enabledFlag.setTitleRes(i).setRedDotVisible(isLotteryRedDotShown).setContentDescriptionRes(1897006311).setClickListener((view) -> {
            onClearClick(isLotteryRedDotShown, view);
        }).build();
    }

    /**
     * Each call creates a new helper that shares the same menuItems array and extraItems list; the
     * two callbacks can arrive in either order.
     */
    public Task<List<CardBean2>> loadMenuCards() {
        if (!this.initialized) {
            init();
        }
        final TaskCompletionSource<List<CardBean2>> taskCompletionSource = new TaskCompletionSource<>();
        final MenuDataHelper menuDataHelper = new MenuDataHelper(this.activity, this.isGame, this.menuItems, this.extraItems, taskCompletionSource);
        ShortCutAbilityManager.queryStatusAsync(ShortCutAbilityManager.ShortCutCaller.MENU_SHORTCUT, (Integer num) -> {
            onShortcutStatus(menuDataHelper, num);
        });
        // The rule-engine query is made with a 2000 timeout argument; its result adjusts the
        // helper's card config.
        RuleEngineHolder.getEngine().queryRuleCallbackWithTimeout("servicepanel", (RuleEngineResultBean resultBean) -> {
            applyRuleEngineResult(menuDataHelper, resultBean);
        }, 2000L);
        // The task completes only when the helper completes the source it was given.
        return taskCompletionSource.getTask();
    }

    public final MenuItem2 createManagerItem() {
        MenuItem2.MenuItemBuilder menuItem2Builder = new MenuItem2.MenuItemBuilder().setOrder(0);
        CardLayouts.CardLayout matchesCard = CardLayouts.CardLayout.MANAGER;
        MenuItem2.MenuItemBuilder iconRes = menuItem2Builder.setCardId(matchesCard.cardId).setIconRes(matchesCard.iconRes);
        int i = this.isDarkMode ? 1896351418 : 1896351417;
        return iconRes.setTitleRes(i).setContentDescriptionRes(1897005788).setClickListener((view) -> {
            onManagerClick(view);
        }).build();
    }

    public final MenuItem2 createReopenItem() {
        MenuItem2.MenuItemBuilder menuItem2Builder = new MenuItem2.MenuItemBuilder().setOrder(0);
        CardLayouts.CardLayout matchesCard = CardLayouts.CardLayout.REOPEN;
        MenuItem2.MenuItemBuilder iconRes = menuItem2Builder.setCardId(matchesCard.cardId).setIconRes(matchesCard.iconRes);
        int i = this.isDarkMode ? 1896351416 : 1896351415;
        return iconRes.setTitleRes(i).setContentDescriptionRes(1897006315).setClickListener((view) -> {
            onReopenClick(view);
        }).build();
    }

    public final MenuItem2 createShareItem() {
        MenuItem2.MenuItemBuilder menuItem2Builder = new MenuItem2.MenuItemBuilder().setOrder(0);
        CardLayouts.CardLayout matchesCard = CardLayouts.CardLayout.SHARE;
        MenuItem2.MenuItemBuilder iconRes = menuItem2Builder.setCardId(matchesCard.cardId).setIconRes(matchesCard.iconRes);
        int i = this.isDarkMode ? 1896351422 : 1896351421;
        return iconRes.setTitleRes(i).setContentDescriptionRes(1897006813).setClickListener((view) -> {
            onShareClick(view);
        }).build();
    }

    /**
     * Once the title is chosen from the added state, the manual flag is cleared, so later checks
     * rely on ShortcutUtils alone until setShortcutFlag is called again.
     */
    public final MenuItem2 createShortcutItem() {
        MenuItem2.MenuItemBuilder menuItem2Builder = new MenuItem2.MenuItemBuilder();
        MenuItem2.MenuItemBuilder orderedBuilder = menuItem2Builder.setOrder(0);
        CardLayouts.CardLayout matchesCard = CardLayouts.CardLayout.SHORTCUT;
        orderedBuilder.setCardId(matchesCard.cardId).setIconRes(matchesCard.iconRes).setClickListener((view) -> {
            onShortcutClick(view);
        });
        if (isShortcutAdded()) {
            int i = this.isDarkMode ? 1896351399 : 1896351398;
            menuItem2Builder.setTitleRes(i);
            menuItem2Builder.setContentDescriptionRes(1897005465);
            this.shortcutFlag = false;
        } else {
            int i = this.isDarkMode ? 1896351395 : 1896351394;
            menuItem2Builder.setTitleRes(i);
            menuItem2Builder.setContentDescriptionRes(1897005174);
        }
        return menuItem2Builder.build();
    }

    /**
     * Without app info or a package name, nothing is built and initialized stays false, so the
     * next loadMenuCards tries again.
     */
    public void init() {
        this.appInfo = AppContext2.instance.getAppInfo();
        if (this.appInfo != null && !TextUtils.isEmpty(this.appInfo.getPackageName())) {
            this.initialized = true;
            this.isDarkMode = IntentUtils.isDarkMode(this.activity);
            // Factory items are placed first, so default items that share a slot with them replace
            // them.
            for (MenuItem2 menuItem2Build : new UnionMenuFactory().buildMenuItems(this.activity, this.menuFuncs, this.isGame, this.appInfo.getPackageName(), this.isDarkMode)) {
                putMenuItem(menuItem2Build);
            }
            addDefaultItems();
            return;
        }
        this.initialized = false;
    }

    public final void rebuildExtraItems() {
        // Clearing first keeps repeated calls from adding duplicates.
        this.extraItems.clear();
        if (UnionMenuUtils.isAgGuardEnabled()) {
            addExtraItem(createRemoveItem());
        }
        if (UnionMenuUtils.isLotteryEnabled()) {
            addExtraItem(createClearItem());
        }
    }

    /**
     * Manager is always added; shortcut is skipped on kid pads, share under the APK loader, and
     * reopen in half-screen mode.
     */
    public final void addDefaultItems() {
        if (!DeviceInfoUtil2.isKidPad()) {
            putMenuItem(createShortcutItem());
        }
        if (!QAEnvironment.isApkLoader()) {
            putMenuItem(createShareItem());
        }
        putMenuItem(createManagerItem());
        if (!isHalfScreen()) {
            putMenuItem(createReopenItem());
        }
        rebuildExtraItems();
    }

    /**
     * Reads this.appInfo, so it must be called only after init has set it.
     */
    public boolean isHalfScreen() {
        return HalfScreenManager.isCurrentPackage(this.appInfo.getPackageName());
    }

    /**
     * Reads the app info fresh instead of using the cached field; with no package name it returns
     * false even if shortcutFlag is set.
     */
    public final boolean isShortcutAdded() {
        FastAppInfo3 appInfo3 = AppContext2.instance.getAppInfo();
        if (appInfo3 == null || TextUtils.isEmpty(appInfo3.getPackageName())) {
            return false;
        }
        return ShortcutUtils.hasShortcut(this.activity, appInfo3.getPackageName())
            || this.shortcutFlag;
    }

    public final void onRemoveConfirmed(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.menuFuncs.removeNow();
    }
}

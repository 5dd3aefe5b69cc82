/*
 * Builds the list of menu cards and delivers it through a TaskCompletionSource once two separate
 * inputs have arrived: the card configuration from setCardConfig and the card type from
 * setCardType. Whichever of the two arrives second triggers buildAndPublish. That method always
 * adds a base service card, built from menuArray filtered by cardIds and cardType, with excluded
 * ids removed and switched-on fixed menus inserted. When isCardHidden returns true it may also add
 * a recent-reading card and search cards chosen by cardMode. menuArray and extensionList are read
 * at build time, so setMenus must be called before the build is triggered for its menus to be
 * used.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.quickapp.framework.QAEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class MenuDataHelper {
    public static final String TAG = "MenuDataHelper";

    public Context context;
    public boolean isGame;
    public MenuItem2[] menuArray;
    public List<MenuItem2> extensionList;
    public TaskCompletionSource<List<CardBean2>> taskSource;

    public Integer cardType;
    public String cardMode;
    public HashSet<String> cardIds;
    public HashSet<String> excludedCardIds;

    /**
     * Track which of the two inputs has arrived; neither is ever reset, so once both are true,
     * every later call to either setter rebuilds and publishes again.
     */
    public boolean hasTypeResult = false;
    public boolean hasIdsResult = false;

    public MenuDataHelper(Context context, boolean isGame, MenuItem2[] menuArray,
                          List<MenuItem2> extensionList, TaskCompletionSource<List<CardBean2>> taskSource) {
        this.context = context;
        this.isGame = isGame;
        this.menuArray = menuArray;
        this.extensionList = extensionList;
        this.taskSource = taskSource;
    }

    /**
     * Returns true only when none of the early exits apply: not in the APK loader, host not
     * available, feature switch enabled, not in trial mode, and primary hook options either absent
     * or not restricted.
     */
    public static boolean isCardHidden(Context context) {
        if (QAEnvironment.isApkLoader() || DeviceInfoUtil3.isHostAvailable(context)) {
            return false;
        }

        if (!FastAppConfigHolder.FeatureSwitch.isEnabled()) {
            return false;
        }

        if (TrialModeChecker2.isTrialMode(context)) {
            return false;
        }

        if (HookManager.getInstance().getPrimaryHookOptions() != null &&
                HookManager.getInstance().getPrimaryHookOptions().isRestricted()) {
            return false;
        }

        return true;
    }

    public final void addBaseServiceCard(List<CardBean2> dataList) {
        CardBean2 cardBaseBean = new CardBean2();
        List<Object> menuList = MenuFilter.filterMenuItems(cardIds, menuArray, cardType);

        // Exclusions are applied before the fixed menus are appended, so fixed menus are never
        // filtered by excludedCardIds.
        removeExcludedCards(menuList);
        appendFixedMenus(menuList, extensionList);

        cardBaseBean.setItems(menuList);
        cardBaseBean.setLayoutName("menubaseservicecard");
        dataList.add(cardBaseBean);
    }

    /**
     * Inserts fixed menus in list order, so each position is measured against the list as already
     * grown. Example: with 3 items, a menu at position 1 goes to index 1, and a following menu at
     * position 9 is appended as item 5.
     */
    public final void appendFixedMenus(List<Object> originMenuList, List<MenuItem2> fixedMenus) {
        if (fixedMenus == null || fixedMenus.size() == 0) {
            return;
        }
        for (MenuItem2 menu : fixedMenus) {
            if (!menu.isSwitchOn()) { // 若开关关闭，则该菜单不需要展示
                continue;
            }
            // The size is re-read on each pass because earlier insertions change it.
            int menuSize = originMenuList.size();
            int index = menu.getPosition();
            if (index >= menuSize) {
                originMenuList.add(menu);
            } else {
                originMenuList.add(index, menu);
            }
        }
    }

    public final void addSearchCards(List<CardBean2> dataList) {
        HashSet<String> ids = new HashSet<>();

        // Maps the mode to search ids: RECENT gives "recent", BASE gives an empty set, PART gives
        // the configured cardIds, and DEFAULT or any other mode gives "all".
        switch (CardLayouts.CardMode.parse(cardMode)) {
            case RECENT:
                ids.add("recent");
                break;
            case BASE:
                // base card only, no other service card in menu
                break;
            case PART:
                ids.addAll(cardIds);
                break;
            case DEFAULT:
            default:
                ids.add("all");
                break;
        }

        List<CardBean2> searchList = MenuCardDataHelper.getMenuCards(context, isGame,
                ids, excludedCardIds);
        // A null result adds nothing, leaving only the cards already in dataList.
        if (searchList != null) {
            dataList.addAll(searchList);
        }
    }

    public final void addRecentCard(List<CardBean2> dataList) {
        CardBean2 cardBaseBean = new CardBean2();

        cardBaseBean.setItems((List) RecentsHelper.getDeduplicatedRecents(context, QuickAppInfo2.getInstance().getPackageName()));
        cardBaseBean.setLayoutName("menurecentservicecard");
        cardBaseBean.setTitle(context.getResources().getString(R.string.hmos_fastapp_software_recommendation_recent_game));
        dataList.add(cardBaseBean);
    }

    /**
     * Games never show it, and neither do RECENT or BASE modes. DEFAULT goes straight to the
     * exclusion check, while other modes also need "recent_reading" in cardIds. Example: PART mode
     * with cardIds {"recent_reading"} and no exclusions returns true.
     */
    public final boolean isRecentReadingCardShow() {
        FastLogUtils.d(TAG, "isRecentReadingCardShow isGame " + isGame);
        // 游戏不需要显示最近阅读卡片
        if (isGame) {
            return false;
        }

        switch (CardLayouts.CardMode.parse(cardMode)) {
            case RECENT:
                // Pass through
            case BASE:
                // base card mode do not contain other card include recent reading card
                return false;
            case DEFAULT:
                break;
            default:
                // 该菜单未配置显示最近阅读卡片
                if (CollectionUtils.isEmpty(cardIds) || !cardIds.contains("recent_reading")) {
                    return false;
                }
                break;
        }
        // 若配置显示最近阅读卡片，需要在所有依赖配置数据的配置都已获取后才能判断该配置是否显示
        return CollectionUtils.isEmpty(excludedCardIds)
                || !excludedCardIds.contains("recent_reading");
    }

    /**
     * 根据黑名单去除要排除的菜单卡片
     */
    public final void removeExcludedCards(List<Object> menuList) {
        if (menuList == null) {
            return;
        }
        // Removal goes through the iterator so the list can shrink during traversal without a
        // ConcurrentModificationException.
        Iterator<Object> it = menuList.iterator();
        while (it.hasNext()) {
            Object item = it.next();
            if (item instanceof MenuItem2 && excludedCardIds != null &&
                    excludedCardIds.contains(((MenuItem2) item).getMenuId())) {
                it.remove();
            }
        }
    }

    public void setMenus(MenuItem2[] menus, List<MenuItem2> extensionList) {
        this.menuArray = menus;
        this.extensionList = extensionList;
    }

    public void setCardConfig(String mode, HashSet<String> ids, HashSet<String> excludedCardIds) {
        this.cardMode = mode;
        this.cardIds = ids;
        this.excludedCardIds = excludedCardIds;
        this.hasIdsResult = true;
        if (hasTypeResult) {
            buildAndPublish();
        }
    }

    public void setCardType(Integer cardType) {
        this.cardType = cardType;
        this.hasTypeResult = true;
        if (hasIdsResult) {
            buildAndPublish();
        }
    }

    /**
     * Cards are added in a fixed order: base card first, then the optional recent card, then
     * search cards. The recent card is also allowed in the APK loader, where isCardHidden is
     * always false.
     */
    public final void buildAndPublish() {
        List<CardBean2> dataList = new ArrayList<>();
        addBaseServiceCard(dataList);
        if (isCardHidden(context) || QAEnvironment.isApkLoader()) {
            if (isRecentReadingCardShow()) {
                addRecentCard(dataList);
            }
        }
        if (isCardHidden(context)) {
            addSearchCards(dataList);
        }
        // Publishes the assembled list to whoever is waiting on the task.
        taskSource.setResult(dataList);
    }
}

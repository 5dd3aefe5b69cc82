/*
 * Chooses which menu items to show. Items whose id is in the card id set pass first, subject to
 * the shortcut rule, and only if none pass is every non-null visible item returned instead.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * MenuFilter
 */
public class MenuFilter {
    /**
     * 筛选要显示的菜单项，cardIdSet中无匹配项时返回全部可见菜单项
     *
     * @param cardIdSet 卡片id集合
     * @param menuArray 菜单数组
     * @param shortCutPolicy shortcut策略
     * @return list
     */
    public static List<Object> filterMenuItems(HashSet<String> cardIdSet, MenuItem2[] menuArray,
                                               Integer shortCutPolicy) {
        List<Object> showMenuList = new ArrayList<>();
        for (MenuItem2 item : menuArray) {
            if (item == null) {
                continue;
            }
            String id = item.getId();
            if (cardIdSet.contains(id) && isItemVisible(item, shortCutPolicy)) {
                showMenuList.add(item);
            }
        }
        // Fallback: for example, cardIdSet {"x"} with no item whose id is x leaves the list empty,
        // so every visible item is returned instead.
        if (showMenuList.isEmpty()) {
            for (MenuItem2 item : menuArray) {
                if (item == null) {
                    continue;
                }
                if (isItemVisible(item, shortCutPolicy)) {
                    showMenuList.add(item);
                }
            }
        }
        return showMenuList;
    }

    public static boolean isItemVisible(MenuItem2 item, Integer shortCutPolicy) {

        // Only the shortcut item can be hidden: policy 3 or 1 hides it, and any other value shows
        // it. The policy is unboxed here, so a null policy throws NullPointerException when the
        // shortcut item is checked.
        if (CardLayouts.CardLayout.SHORTCUT.id.equals(item.getId())) {
            if (shortCutPolicy == 3) {
                return false;
            } else if (shortCutPolicy == 1) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

}

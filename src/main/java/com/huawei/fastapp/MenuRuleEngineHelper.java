/*
 * Helpers that turn rule-engine metadata into sets of card ids and test those sets against known
 * card layouts or menu entries. The id sets come from RuleEngineHelper.parseSetMetaData keyed by
 * type "0" or "1". hasCardNamed also reads a cached JSON menu list from MenuHotServiceCache's
 * store to map a display name to a layout id.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ruleengine.bean.RuleEngineMetaData;

import java.util.HashSet;
import java.util.List;

public class MenuRuleEngineHelper {

    public static final String TAG = "MenuRuleEngineHelper";


    public static HashSet<String> getCardIdsType0 (List<RuleEngineMetaData> ruleEngineMetaDatas) {
        return RuleEngineHelper.parseSetMetaData("0", ruleEngineMetaDatas);
    }

    public static HashSet<String> getCardIdsType1 (List<RuleEngineMetaData> ruleEngineMetaDatas) {
        return RuleEngineHelper.parseSetMetaData("1", ruleEngineMetaDatas);
    }

    /**
     * True when any CardLayout's layoutId is in the set. For non-game callers a PETALGAME match
     * does not count, and the loop moves on to the other layouts.
     */
    public static boolean hasAnyCard (HashSet<String> cardIds, boolean isGame) {
        if (cardIds != null && !cardIds.isEmpty()) {
            for (CardLayouts.CardLayout defCard : CardLayouts.CardLayout.values()) {
                if (cardIds.contains(defCard.layoutId)) {
                    if (isGame || !CardLayouts.CardLayout.PETALGAME.layoutId.equals(defCard.layoutId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Uses the first menu entry whose layoutName equals displayName and answers whether its
     * layoutId is in cardIds. Later entries with the same name are never checked. Missing inputs,
     * an empty cache, unparsable JSON or no matching name all give false.
     */
    public static boolean hasCardNamed (HashSet<String> cardIds, boolean isGame, String displayName) {
        if (cardIds == null || cardIds.isEmpty() || TextUtils.isEmpty(displayName)) {
            return false;
        }

        // The store key is built from isGame and the fixed name data_list.
        String ruleEngineCache = MenuHotServiceCache.prefixedKey(isGame, "data_list");
        String menuList = MenuHotServiceCache.getStore().decodeString(ruleEngineCache);
        if (TextUtils.isEmpty(menuList)) {
            return false;
        }

        try {
            JSONArray menuListArray = JSON.parseArray(menuList);
            if (menuListArray == null) {
                return false;
            }

            for (int i = 0; i < menuListArray.size(); i++) {
                JSONObject menuObj = menuListArray.getJSONObject(i);
                if (menuObj == null) {
                    continue;
                }
                if (displayName.equals(menuObj.getString("layoutName"))) {
                    String menuId = menuObj.getString("layoutId");
                    return cardIds.contains(menuId);
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * A null or empty set gives false before contains is reached, even for a null id.
     */
    public static boolean containsMenuCard(HashSet<String> cardIds, String id) {
        if (cardIds == null || cardIds.isEmpty()) {
            return false;
        }

        return cardIds.contains(id);
    }

}

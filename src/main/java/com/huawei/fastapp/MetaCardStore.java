/*
 * Keeps, for each fast-app package, the set of sources that count as meta-service cards, stored
 * under a single key in the store that getMmkv returns for that package. saveMetaCardList writes
 * the set, getMetaCardList reads it, clearMetaCardList removes it, and isFromMetaCard checks
 * whether a launch source is in the stored set. An empty package name turns writes and clears into
 * no-ops and makes reads return a new empty set.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 元服务卡片列表存储
 */
public class MetaCardStore extends MmkvStore {
    public static final String TAG_LOG = "MetaServiceMmkv";
    public static final String KEY_META_CARD_LIST = "meta_card_list";

    /**
     * 判断当前应用是否来自元服务卡片
     *
     * @param rpkPkgName 应用包名
     * @param source 应用来源
     * @return true: 是来自元服务卡片；false: 不是来自元服务卡片
     */
    public static boolean isFromMetaCard(String rpkPkgName, String source) {
        // Example: with {"cardA"} saved for a package, source "cardA" gives true and "cardB" gives
        // false. An empty package name reads an empty set, so the result is false.
        Set<String> metaCardList = MetaCardStore.getMetaCardList(rpkPkgName);
        boolean isFromMetaCard = metaCardList.contains(source);
        new StringBuilder().append("isFromMetaCard: ").append(isFromMetaCard).append(", rpkPkgName: ")
                .append(rpkPkgName).append(", metaCardList: ").append(metaCardList).append(", source: ")
                .append(source);
        return isFromMetaCard;
    }

    /**
     * 保存元服务卡片结果
     *
     * @param rpkPkgName 应用包名
     * @param metaCardList 卡片来源列表
     */
    public static void saveMetaCardList(String rpkPkgName, Set<String> metaCardList) {
        if (TextUtils.isEmpty(rpkPkgName)) {
            return;
        }

        MetaCardStore.getMmkv(rpkPkgName).putStringSet(KEY_META_CARD_LIST, metaCardList);
    }

    /**
     * 获取元服务对应的卡片列表
     *
     * @param rpkPkgName 应用包名
     */
    public static Set<String> getMetaCardList(String rpkPkgName) {
        if (TextUtils.isEmpty(rpkPkgName)) {
            return new HashSet<>();
        }

        // A new empty set is passed as the default for a package that has no saved list.
        return MetaCardStore.getMmkv(rpkPkgName).getStringSet(KEY_META_CARD_LIST, new HashSet<>());
    }

    /**
     * 清空元服务卡片结果
     *
     * @param rpkPkgName 应用包名
     */
    public static void clearMetaCardList(String rpkPkgName) {
        if (TextUtils.isEmpty(rpkPkgName)) {
            return;
        }

        MetaCardStore.getMmkv(rpkPkgName).remove(KEY_META_CARD_LIST);
    }
}

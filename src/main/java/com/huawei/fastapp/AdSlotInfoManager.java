package com.huawei.fastapp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ad slots created by the ad factory module, by ad unit id: each slot's CardInfo (its app id, kind, size and
 * extras), read when the ad is loaded and dropped when the ad is destroyed.
 */
public final class AdSlotInfoManager {
    private static final AdSlotInfoManager INSTANCE = new AdSlotInfoManager();

    private final Map<String, CardInfo> slots = new ConcurrentHashMap<>();

    private AdSlotInfoManager() {
    }

    public static AdSlotInfoManager getInstance() {
        return INSTANCE;
    }

    public void setSlotInfo(String adUnitId, CardInfo cardInfo) {
        if (adUnitId == null) {
            return;
        }
        if (cardInfo == null) {
            slots.remove(adUnitId);
        } else {
            slots.put(adUnitId, cardInfo);
        }
    }

    public CardInfo getSlotInfo(String adUnitId) {
        return adUnitId == null ? null : slots.get(adUnitId);
    }

    public CardInfo getCardInfo(String adUnitId) {
        return getSlotInfo(adUnitId);
    }

    public void removeSlotInfo(String adUnitId) {
        if (adUnitId != null) {
            slots.remove(adUnitId);
        }
    }
}

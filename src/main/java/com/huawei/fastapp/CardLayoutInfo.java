package com.huawei.fastapp;

import java.util.Map;

/**
 * How a quick card is to be laid out: the lowest engine version its template needs and the parameters its
 * layout gives the card (merged under the card's own data, which wins).
 */
public class CardLayoutInfo {
    private final int minEngineVersion;

    private final Map<String, Object> cardParamsData;

    public CardLayoutInfo(int minEngineVersion, Map<String, Object> cardParamsData) {
        this.minEngineVersion = minEngineVersion;
        this.cardParamsData = cardParamsData;
    }

    public int getMinEngineVersion() {
        return minEngineVersion;
    }

    public Map<String, Object> getCardParamsData() {
        return cardParamsData;
    }
}

package com.huawei.fastapp;

/**
 * search card types
 *
 */
public interface SearchCardTypes {
    /**
     * hotword card
     */
    String HOTWORD = "hotwordcard";

    /**
     * hotwordrank card
     */
    String HOTWORD_RANK = "hotwordrankcard";

    /**
     * qrecommend card
     */
    String QRECOMMEND = "qrecommendcard";

    /**
     * searchhistory card
     */
    String SEARCH_HISTORY = "searchhistorycard";

    /**
     * searchability card
     */
    String SEARCH_ABILITY = "searchabilitycard";
}

/*
 * Holds the string keys that name card kinds in the search UI. Each value is its constant's name
 * in lower case with the underscores removed.
 */
package com.huawei.fastapp.app.search.appgallery.search.constants;

public interface CardTypes {

    /**
     * HotWordCardRegistrar passes this same text as a literal to CardFactory, so changing it here
     * does not change that registration; both places must be edited together.
     */
    String HOT_WORD_CARD = "hotwordcard";

    String CORRECT_CARD = "correctcard";

    String Q_RECOMMEND_CARD = "qrecommendcard";

    /**
     * HotWordCardRegistrar also registers this text as a literal, so keep the two in step.
     */
    String SEARCH_HISTORY_CARD = "searchhistorycard";

    String SEARCH_BANNER_CARD = "searchbannercard";

    String SEARCH_WAP_LINK_CARD = "searchwaplinkcard";

    String SEARCH_RELATED_WORDS_ADD_WISH_CARD = "searchrelatedwordsaddwishcard";

    String SEARCH_RELATED_WORDS_CARD = "searchrelatedwordscard";

    String SEARCH_POST_CARD = "searchpostcard";

    String SEARCH_CAMPAIGN_CARD = "searchcampaigncard";

    String SEARCH_SPECIAL_TOPIC_CARD = "searchspecialtopiccard";

    String SEARCH_SPECIAL_TOPIC_MORE_CARD = "searchspecialtopicmorecard";

    String CONTENT_NORMAL_CARD = "contentnormalcard";

    String RELATE_THEME_CARD = "relatethemecard";
    String RELATE_THEME_LIST_CARD = "relatethemelistcard";

    String SEARCH_SUBSTANCE_LIST_CARD = "searchsubstancelistcard";

    String HOT_RELATE_THEME_CARD = "hotrelatethemecard";

    String SEARCH_HISTORY_BUBBLE_CARD = "searchhistorybubblecard";

    String SIMPLE_HOT_WORD_CARD = "simplehotwordcard";
}

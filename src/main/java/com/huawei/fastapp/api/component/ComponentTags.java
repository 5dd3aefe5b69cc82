package com.huawei.fastapp.api.component;

/**
 * Tag name strings for built-in components. The values are lowercase and hyphenated, e.g.
 * "list-item", and differ from the constant names.
 */
public interface ComponentTags {
    /**
     * list component.
     */
    String LIST = "list";

    /**
     * list item component.
     */
    String LIST_ITEM = "list-item";

    /**
     * rich text component.
     */
    String RICHTEXT = "richtext";

    /**
     * label component.
     */
    String LABEL = "label";

    /**
     * refresh component.
     */
    String REFRESH = "refresh";

    /**
     * tab bar component.
     */
    String TAB_BAR = "tab-bar";

    /**
     * tab content component.
     */
    String TAB_CONTENT = "tab-content";

    /**
     * tabs component.
     */
    String TABS = "tabs";

    /**
     * stack component.
     */
    String STACK = "stack";

    /**
     * swiper component.
     */
    String SWIPER = "swiper";

    /**
     * select component.
     */
    String SELECT = "select";

    /**
     * option component.
     */
    String OPTION = "option";

    /**
     * popup component.
     */
    String POPUP = "popup";

    /**
     * rating component.
     */
    String RATING = "rating";

    /**
     * game view component.
     */
    String GAME_VIEW = "game-view";
}

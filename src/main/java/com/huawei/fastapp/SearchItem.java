package com.huawei.fastapp;

/**
 * A row of the content search list (a card, an app, the more card): the element type of a
 * SearchResult2 and of the content search adapter. The row kinds add what they show.
 */
public interface SearchItem {

    /** What the list needs of a row to pick its holder: the view type (0 the more card, 1 an app, 2 a card, -1 none). */
    interface CardInfo {
        int getViewType();
    }

    /** A row of no kind the list shows (view type -1); the row kinds give their own. */
    default CardInfo getCardInfo() {
        return () -> -1;
    }
}

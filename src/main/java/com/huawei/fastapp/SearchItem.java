package com.huawei.fastapp;

/**
 * A row of the content search list (a card, an app, the more card): the element type of a
 * SearchResult2 and of the content search adapter. The row kinds add what they show.
 */
public interface SearchItem {
}

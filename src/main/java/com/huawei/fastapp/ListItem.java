package com.huawei.fastapp;

/**
 * A row of the feedback screen's expandable list (FeedbackAdapter): a group with its action rows, an action row,
 * or the app the feedback is about.
 */
public abstract class ListItem {
}

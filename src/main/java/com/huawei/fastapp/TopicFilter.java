package com.huawei.fastapp;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Filters form a tree: addChild attaches sub-levels and iterator walks them. Serializable, so
 * fields of implementations must serialize too.
 */
public interface TopicFilter extends Serializable {
    /**
     * Names equal to these strings are wildcard levels.
     */
    String SINGLE_LEVEL_WILDCARD = "*";
    String MULTI_LEVEL_WILDCARD = "+";

    /**
     * Get name
     *
     * @return name
     */
    String getName();

    /**
     * Add child node
     *
     * @param topicFilter child node
     */
    void addChild(TopicFilter topicFilter);

    /**
     * If match a topic
     *
     * @param topicFilter topic filter
     * @return true if match or false
     */
    boolean matches(TopicFilter topicFilter);

    /**
     * Judge if part of others
     *
     * @param topicFilter topic filter
     * @return true if part of others or false
     */
    boolean isSubsetOf(TopicFilter topicFilter);

    /**
     * Has wildcard
     *
     * @return boolean result, false for no and true for yes
     */
    boolean hasWildcard();

    /**
     * Is all levels
     *
     * @return boolean result, false for no and true for yes
     */
    @Deprecated
    boolean isMultiLevel();

    /**
     * Contains
     *
     * @param childName child name
     * @return true if match or false
     */
    boolean contains(String childName);

    /**
     * Iterator
     *
     * @return iterator result
     */
    Iterator<TopicFilter> iterator();

    /**
     * Re-declared to require value equality. Keep equals and hashCode consistent, since filters
     * may be stored in hash collections.
     */
    @Override
    boolean equals(Object obj);

    @Override
    int hashCode();
}

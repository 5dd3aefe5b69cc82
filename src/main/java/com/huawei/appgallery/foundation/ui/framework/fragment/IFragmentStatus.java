/*
 * Declares a contract for tracking a tab fragment's loading stage as an int. init takes a
 * TabListPagerAdapter, getCurrentPageStatus reports the current stage, and checkAndNextStatus is
 * the step hook. The nested Status class gives the stage values, from DEFAULT 0 up to
 * PRE_LOAD_SEC_PAGE 7.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment;

import com.huawei.appgallery.foundation.ui.framework.cardframe.adapter.TabListPagerAdapter;

/**
 * Describe the fragment status
 */
public interface IFragmentStatus {

    int getCurrentPageStatus();

    void init(TabListPagerAdapter tabListPagerAdapter);

    void checkAndNextStatus();

    /**
     * Define the fragment status which can be used for query
     */
    class Status {
        public static final int DEFAULT = 0;

        public static final int INIT = 1;

        public static final int LOAD_FIRST_PAGE_DELAYED = 2;

        public static final int LOAD_FIRST_PAGE = 3;

        public static final int LOAD_FIRST_PAGE_FAIL = 4;

        public static final int INIT_FIRST_PAGE = 5;

        public static final int PRE_LOAD_SEC_PAGE_DELAYED = 6;

        public static final int PRE_LOAD_SEC_PAGE = 7;
    }
}

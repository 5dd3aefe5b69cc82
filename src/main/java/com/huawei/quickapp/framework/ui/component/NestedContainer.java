package com.huawei.quickapp.framework.ui.component;

import android.view.ViewGroup;

import com.huawei.quickapp.framework.QASDKInstance;

/**
 * Container that hosts a nested instance.
 */
public interface NestedContainer {

    /**
     * ViewGroup that holds the nested instance's views.
     */
    ViewGroup getViewContainer();

    /**
     * Loads a new URL into this container.
     */
    void renderNewURL(String url);

    void reload();

    void setOnNestEventListener(OnNestedInstanceEventListener listener);

    /**
     * Callbacks around creating a nested page from a URL. onPreCreate runs before the page is
     * created, onCreated runs after it, and onException reports errors. transformUrl converts a
     * quick app URL.
     */
    interface OnNestedInstanceEventListener {

        /**
         * callback before new fastapp page created
         *
         * @param container The NestedContainer that the QAPage belong to
         * @param url       The url which new QAPage want to created
         * @return boolean
         */
        boolean onPreCreate(NestedContainer container, String url);

        /**
         * callback when new fastapp page created
         *
         * @param container The NestedContainer that the QAPage belong to
         * @param page      The new created QAPage
         */
        void onCreated(NestedContainer container, QASDKInstance page);

        /**
         * callback when the QAPage exception triggered
         *
         * @param container The NestedContainer that the QAPage belong to
         * @param errCode   errorCode
         * @param msg       detail msg
         */
        void onException(NestedContainer container, String errCode, String msg);

        /**
         * 快应用URL的转换
         * @param url 快应用URL
         * @return 转换后的URL
         */
        String transformUrl(String url);
    }
}

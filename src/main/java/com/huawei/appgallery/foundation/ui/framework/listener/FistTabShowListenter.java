/*
 * Declares one query, isFistTabShowing, that takes no arguments and answers with a boolean.
 */
package com.huawei.appgallery.foundation.ui.framework.listener;

public interface FistTabShowListenter {
    boolean isFistTabShowing();
}

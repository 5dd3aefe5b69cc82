/*
 * Declares one callback, isFistTabShowing, that receives a Fragment and returns nothing.
 */
package com.huawei.appgallery.foundation.ui.framework.listener;

import androidx.fragment.app.Fragment;

public interface FistTabFragment {
    void isFistTabShowing(Fragment fragment);
}

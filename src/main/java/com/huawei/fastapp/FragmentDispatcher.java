/*
 * Declares showFragment, which takes a tab index, scroll position, plugin flag and a listener for
 * shown, hidden and fragment-ready events.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.taskfragment.api.TaskFragment;

public interface FragmentDispatcher {
    interface FragmentListener {
        void onShown();
        void onHidden();
        void onFragmentReady(TaskFragment fragment);
    }
    
    void showFragment(int tabIndex, String scrollPosition, boolean isPlugin, FragmentListener fragmentListener);
}

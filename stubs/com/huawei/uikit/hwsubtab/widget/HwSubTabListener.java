// Stand-in for the maker's UI kit sub-tab strip (outside code): the tab selection callbacks.
package com.huawei.uikit.hwsubtab.widget;

import androidx.fragment.app.FragmentTransaction;

/**
 * The strip hands no fragment transaction over (the argument is null); listeners switch their
 * pages themselves.
 */
public interface HwSubTabListener {
    void onSubTabSelected(HwSubTab subTab, FragmentTransaction fragmentTransaction);

    void onSubTabUnselected(HwSubTab subTab, FragmentTransaction fragmentTransaction);

    void onSubTabReselected(HwSubTab subTab, FragmentTransaction fragmentTransaction);
}

/*
 * Callbacks for a tab being selected, unselected or selected again, by position.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.multitabs;

public interface MultiTabsSelectListener {

    void onTabSelect(int position);

    void onTabUnSelect(int position);

    void onTabReSelect(int position);
}

// Stand-in for the maker's UI kit pager adapter (outside code): the androidx FragmentStatePagerAdapter it mirrors.
package com.huawei.uikit.hwviewpager.widget;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class HwFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    public HwFragmentStatePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}

package com.huawei.fastapp;

import android.view.Menu;

import androidx.annotation.RestrictTo;

/**
* Interface for a {@link android.view.Menu} implementation that can be divided into groups.
*/
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public interface DividableMenu extends Menu {

    /**
    * Set whether to enable group divider.
    *
    * @param enabled whether the group divider is enabled.
    */
    @Override
    void setGroupDividerEnabled(boolean enabled);

    /**
    * No flag
    */
    int FLAG_NONE = 0;

    /**
    * Mask of the supported flags.
    */
    int FLAGS_ALL = 0x1100F;

    /**
    * Flag at bit 2
    */
    int FLAG_4 = 1 << 2;
    /**
    * Mask of low 16 bits.
    */
    int MASK_LOW_16 = 0xffff;
    /**
    * Mask of high 16 bits.
    */
    int MASK_HIGH_16 = 0xffff0000;
    /**
    * Shift to move to high 16 bits to low 16 bits
    */
    int SHIFT_16 = 16;
}

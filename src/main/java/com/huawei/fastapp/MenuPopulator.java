package com.huawei.fastapp;

import android.view.Menu;

import androidx.annotation.NonNull;

/**
 * Provides a method to fill a menu.
 *
 */
public interface MenuPopulator {
    /**
     * Fills the given menu.
     *
     * @param menu The menu to be filled.
     */
    void populateMenu(@NonNull Menu menu);
}

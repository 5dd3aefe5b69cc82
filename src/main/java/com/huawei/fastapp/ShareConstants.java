package com.huawei.fastapp;

import android.content.ComponentName;

/**
 * Constants of the system share chooser that the award share (quickgame.ad.ShareActivity) opens.
 */
public final class ShareConstants {
    /**
     * The components that the chooser leaves out (Intent.EXTRA_EXCLUDE_COMPONENTS): the tree names none, so the
     * chooser offers every handler of the shared text.
     */
    public static final ComponentName[] EXCLUDE_COMPONENTS = new ComponentName[0];

    private ShareConstants() {
    }
}

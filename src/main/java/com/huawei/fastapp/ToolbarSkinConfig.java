package com.huawei.fastapp;

import android.widget.Toolbar;

import com.huawei.skinner.annotation.SkinMethod;
import com.huawei.skinner.annotation.SkinMethods;

/**
 * Config support skin change method for <code>Toolbar</code>.<br/>
 * Add config method info in this class.
 */
@SkinMethods(
    {
        // Each entry maps a skin attribute to the Toolbar setter called when the skin changes.
        // Support for another attribute is added with another entry here.
        @SkinMethod(
            attribute = "titleTextColor",
            method = "setTitleTextColor",
            type = Toolbar.class),
        @SkinMethod(
            attribute = "subtitleTextColor",
            method = "setSubtitleTextColor",
            type = Toolbar.class)
    })
public class ToolbarSkinConfig {}

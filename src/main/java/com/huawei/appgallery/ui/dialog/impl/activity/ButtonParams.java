package com.huawei.appgallery.ui.dialog.impl.activity;

import android.view.View;

import java.io.Serializable;

/** The state of one dialog button, set through the dialog builder and applied when the dialog shows. */
public class ButtonParams implements Serializable {
    private static final long serialVersionUID = 1L;

    public String text;

    public int visibility = View.VISIBLE;

    public boolean enabled = true;

    public boolean clickDismis = true;

    public boolean allCaps = false;

    /** 0 keeps the button's own colour. */
    public int buttonColorResId = 0;
}

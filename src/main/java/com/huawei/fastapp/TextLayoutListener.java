package com.huawei.fastapp;

import android.text.Layout;

public interface TextLayoutListener {
    /**
     * receives the layout of the text
     *
     * @param textLayout the Layout of the text
     */
    void onTextLayout(Layout textLayout);
}

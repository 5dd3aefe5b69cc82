/*
 * A mutable holder for a desktop shortcut's title and the Intent that launches it. toString labels
 * the object "ShortCutDbBean" and prints the Intent's own string form.
 */
package com.huawei.fastapp;

import android.content.Intent;

/**
 * 描述：桌面快捷方式bean
 */
public class ShortCutBean {
    public String title;

    public Intent intent;

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "ShortCutDbBean{" + "title='" + title + '\'' + ", intent=" + intent + '}';
    }
}

/*
 * Runs RpkLoaderActivityEntry2's full onCreate first, then sets hostActivity to this instance once
 * more.
 */
package com.huawei.fastapp.app.processManager;

import android.os.Bundle;

public class RpkLoaderActivityEntryPort2 extends RpkLoaderActivityEntry2 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = this;
    }
}

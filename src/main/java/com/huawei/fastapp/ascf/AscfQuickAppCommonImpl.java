/*
 * Passes open-success and close events, with the activity and the Boolean consumer, straight to
 * the common adapter from AtomicServiceProxyImpl; when and with what value the consumer runs is
 * left to that adapter.
 */
package com.huawei.fastapp.ascf;

import android.app.Activity;

import com.huawei.ascf.framework.control.entry.IAscfQuickAppCommon;

import java.util.function.Consumer;

public class AscfQuickAppCommonImpl implements IAscfQuickAppCommon {
    @Override
    public void onOpenSuccess(Activity context, Consumer<Boolean> consumer) {
        AtomicServiceProxyImpl.getInstance().getCommonAdapter()
            .onOpenSuccess(context, consumer);
    }

    @Override
    public void onClose(Activity context, Consumer<Boolean> consumer) {
        AtomicServiceProxyImpl.getInstance().getCommonAdapter()
            .onClose(context, consumer);
    }
}

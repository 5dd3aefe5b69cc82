/*
 * Keeps all base behaviour and restates needTransferIntent as false.
 */
package com.huawei.hms.jsb.sdk.adapter;

public class NormalAdapter extends JSBBaseAbility {
    @Override
    public boolean needTransferIntent() {
        return false;
    }
}

/*
 * VSim access for API 29 and up. For ordinary slots it reads the operator and ICC presence from
 * the TelephonyManager instance obtained from the Context, looking the methods up on that object's
 * runtime class. Slot 2 and the sub id fall through to MImpl, which uses the HwTelephonyManager
 * handle.
 */
package com.huawei.appgallery.base.simopt;

import android.content.Context;

import java.lang.reflect.Method;

public class QImpl extends MImpl {
    private final Object telephonyManager;

    private final Method networkOperator;

    private final Method hasIccCard;

    public QImpl(Context context) {
        this.telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE);
        // Methods are resolved on the service object's own class, so public methods declared by a
        // subclass are found too.
        this.networkOperator = ReflectUtil.getMethod(this.telephonyManager.getClass(), "getNetworkOperatorForPhone", Integer.TYPE);
        this.hasIccCard = ReflectUtil.getMethod(this.telephonyManager.getClass(), "hasIccCard", Integer.TYPE);
    }

    @Override
    public String getNetworkOperator(int slotId) {
        if (slotId == 2) {
            return super.getNetworkOperator(slotId);
        }
        return (String) ReflectUtil.invoke(this.telephonyManager, this.networkOperator, Integer.valueOf(slotId));
    }

    @Override
    public int getVSimSubId() {
        return super.getVSimSubId();
    }

    @Override
    public boolean hasIccCard(int slotId) {
        if (slotId == 2) {
            return super.hasIccCard(slotId);
        }
        return ((Boolean) ReflectUtil.invoke(this.telephonyManager, Boolean.FALSE, this.hasIccCard, Integer.valueOf(slotId))).booleanValue();
    }
}

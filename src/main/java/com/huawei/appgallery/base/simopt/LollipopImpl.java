/*
 * VSim access for the oldest supported API level. The sub id and ICC presence come from the
 * HuaweiTelephonyManager handle and the operator from the TelephonyManager handle, each through a
 * Method looked up once in the constructor. A failed lookup leaves its field null, and that call
 * then yields its fallback.
 */
package com.huawei.appgallery.base.simopt;

import java.lang.reflect.Method;

public class LollipopImpl extends VSimApiImpl {
    private final Method networkOperator;

    private final Method hasIccCard;

    private final Method vSimSubId;

    public LollipopImpl() {
        vSimSubId = ReflectUtil.getMethod(CLASS_HUAWEI_TELEPHONY_MANAGER, "getVSimSubId");
        // Reflection widens the int slot id passed later to this long parameter.
        networkOperator = ReflectUtil.getMethod(CLASS_TELEPHONY_MANAGER, "getNetworkOperator", Long.TYPE);
        hasIccCard = ReflectUtil.getMethod(CLASS_HUAWEI_TELEPHONY_MANAGER, "hasIccCardForVSim", Integer.TYPE);
    }

    @Override
    public String getNetworkOperator(int slotId) {
        return (String) ReflectUtil.invoke(TELEPHONY_MANAGER, this.networkOperator, slotId);
    }

    @Override
    public int getVSimSubId() {
        Integer subId = (Integer) ReflectUtil.invoke(HUAWEI_TELEPHONY_MANAGER, this.vSimSubId);
        if (subId != null) {
            return subId.intValue();
        }
        return -1;
    }

    @Override
    public boolean hasIccCard(int slotId) {
        return ((Boolean) ReflectUtil.invoke(HUAWEI_TELEPHONY_MANAGER, Boolean.FALSE, this.hasIccCard, Integer.valueOf(slotId))).booleanValue();
    }
}

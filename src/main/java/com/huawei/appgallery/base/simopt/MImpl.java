/*
 * VSim access that routes slot index 2 to the HwTelephonyManager VSim methods and sends every
 * other slot to the TelephonyManager per-phone methods; the sub id always comes from
 * HwTelephonyManager. These fields shadow the private ones of LollipopImpl, whose constructor
 * still runs first and does its own lookups. QImpl extends this class and reuses the slot 2 paths.
 */
package com.huawei.appgallery.base.simopt;

import java.lang.reflect.Method;

public class MImpl extends LollipopImpl {
    /**
     * Slot index 2, the third slot counting from 0, marks the VSim slot here and in QImpl.
     */
    protected static final int SLOT_ID_3 = 2;

    private final Method vSimSubId;

    private final Method networkOperator;

    private final Method vSimNetworkOperator;

    private final Method hasIccCard;

    private final Method hasVsimIccCard;

    public MImpl() {
        this.vSimSubId = ReflectUtil.getMethod(CLASS_HW_TELEPHONY_MANAGER, "getVSimSubId");
        this.networkOperator = ReflectUtil.getMethod(CLASS_TELEPHONY_MANAGER, "getNetworkOperatorForPhone", Integer.TYPE);
        this.vSimNetworkOperator = ReflectUtil.getMethod(CLASS_HW_TELEPHONY_MANAGER, "getVSimNetworkOperator");
        this.hasIccCard = ReflectUtil.getMethod(CLASS_TELEPHONY_MANAGER, "hasIccCard", Integer.TYPE);
        this.hasVsimIccCard = ReflectUtil.getMethod(CLASS_HW_TELEPHONY_MANAGER, "hasIccCardForVSim", Integer.TYPE);
    }

    @Override
    public String getNetworkOperator(int slotId) {
        if (slotId == SLOT_ID_3) {
            // The VSim operator getter takes no argument, so slotId is not passed.
            return (String) ReflectUtil.invoke(HW_TELEPHONY_MANAGER, this.vSimNetworkOperator);
        }
        return (String) ReflectUtil.invoke(TELEPHONY_MANAGER, this.networkOperator, slotId);
    }

    @Override
    public int getVSimSubId() {
        Integer subId = (Integer) ReflectUtil.invoke(HW_TELEPHONY_MANAGER, this.vSimSubId);
        if (subId != null) {
            return subId.intValue();
        }
        return -1;
    }

    @Override
    public boolean hasIccCard(int slotId) {
        if (slotId == SLOT_ID_3) {
            return ((Boolean) ReflectUtil.invoke(HW_TELEPHONY_MANAGER, Boolean.FALSE, this.hasVsimIccCard, Integer.valueOf(slotId))).booleanValue();
        }
        return ((Boolean) ReflectUtil.invoke(TELEPHONY_MANAGER, Boolean.FALSE, this.hasIccCard, Integer.valueOf(slotId))).booleanValue();
    }
}

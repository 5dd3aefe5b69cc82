/*
 * Base VSimApi that resolves the telephony manager classes and their getDefault singletons once,
 * as static state shared by all subclasses, and reads VSim data from the MSimTelephonyManager
 * handle. ROM-specific class names go through RomAdapter.getClassPath before loading. A class
 * missing on the device leaves its handle null, and every call against that handle ends in the
 * fallback.
 */
package com.huawei.appgallery.base.simopt;

import com.huawei.appgallery.thirdromadapter.api.RomAdapter;

import java.lang.reflect.Method;

public class VSimApiImpl implements VSimApi {
    static final Class<?> CLASS_TELEPHONY_MANAGER = ReflectUtil.getClass("android.telephony.TelephonyManager");

    /**
     * Must stay below CLASS_TELEPHONY_MANAGER: static initializers run in textual order, so moving
     * this line up would see a null class and leave the handle null. The getDefault calls are
     * static, hence the null receiver.
     */
    static final Object TELEPHONY_MANAGER = ReflectUtil.invoke(null, ReflectUtil.getMethod(CLASS_TELEPHONY_MANAGER, "getDefault"));

    private static final Class<?> CLASS_MSIM_TELEPHONY_MANAGER = ReflectUtil.getClass(RomAdapter.getClassPath("android.telephony.MSimTelephonyManager"));

    private static final Object MSIM_TELEPHONY_MANAGER = ReflectUtil.invoke(null, ReflectUtil.getMethod(CLASS_MSIM_TELEPHONY_MANAGER, "getDefault"));

    static final Class<?> CLASS_HUAWEI_TELEPHONY_MANAGER = ReflectUtil.getClass(RomAdapter.getClassPath("com.huawei.telephony.HuaweiTelephonyManager"));

    static final Object HUAWEI_TELEPHONY_MANAGER = ReflectUtil.invoke(null, ReflectUtil.getMethod(CLASS_HUAWEI_TELEPHONY_MANAGER, "getDefault"));

    static final Class<?> CLASS_HW_TELEPHONY_MANAGER = ReflectUtil.getClass(RomAdapter.getClassPath("android.telephony.HwTelephonyManager"));

    static final Object HW_TELEPHONY_MANAGER = ReflectUtil.invoke(null, ReflectUtil.getMethod(CLASS_HW_TELEPHONY_MANAGER, "getDefault"));

    private final Method vSimSubId;

    private final Method networkOperator;

    private final Method hasIccCard;

    /**
     * Runs for every subclass as well, so these lookups happen even when a subclass never uses
     * them.
     */
    public VSimApiImpl() {
        this.vSimSubId = ReflectUtil.getMethod(CLASS_MSIM_TELEPHONY_MANAGER, "getVSimSubId");
        this.networkOperator = ReflectUtil.getMethod(CLASS_MSIM_TELEPHONY_MANAGER, "getNetworkOperator", Integer.TYPE);
        this.hasIccCard = ReflectUtil.getMethod(CLASS_MSIM_TELEPHONY_MANAGER, "hasIccCardForVSim", Integer.TYPE);
    }

    @Override // com.huawei.appgallery.base.simopt.VSimApi
    public String getNetworkOperator(int slotId) {
        return (String) ReflectUtil.invoke(MSIM_TELEPHONY_MANAGER, this.networkOperator, Integer.valueOf(slotId));
    }

    @Override // com.huawei.appgallery.base.simopt.VSimApi
    public int getVSimSubId() {
        // A null result, from a missing class, a missing method or a failed call, maps to -1.
        Integer subId = (Integer) ReflectUtil.invoke(MSIM_TELEPHONY_MANAGER, this.vSimSubId);
        if (subId != null) {
            return subId.intValue();
        }
        return -1;
    }

    @Override // com.huawei.appgallery.base.simopt.VSimApi
    public boolean hasIccCard(int slotId) {
        return ((Boolean) ReflectUtil.invoke(MSIM_TELEPHONY_MANAGER, Boolean.FALSE, this.hasIccCard, Integer.valueOf(slotId))).booleanValue();
    }
}

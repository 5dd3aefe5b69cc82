/*
 * Variant for API 22 that reads the operator through
 * TelephonyManager.getNetworkOperatorForPhone(int) and keeps the other calls from LollipopImpl.
 * Its factory probes the platform capability and returns MImpl instead when that probe reports 3.
 */
package com.huawei.appgallery.base.simopt;

import java.lang.reflect.Method;

public class LollipopMR1Impl extends LollipopImpl {
    private final Method networkOperator;

    private LollipopMR1Impl() {
        this.networkOperator = ReflectUtil.getMethod(CLASS_TELEPHONY_MANAGER, "getNetworkOperatorForPhone", Integer.TYPE);
    }

    /**
     * 获取VSim平台支持能力
     * @return the capability based on VSim platform support
     */
    private static int getVSimPlatformCapability() {
        Method getVSimPlatformCapability = ReflectUtil.getMethod(CLASS_HW_TELEPHONY_MANAGER, "getVSimPlatformCapability");
        Integer capability = (Integer) ReflectUtil.invoke(HW_TELEPHONY_MANAGER, getVSimPlatformCapability);
        // Gives -1 when the class, method or result is missing, so newInstance then picks this
        // class.
        return capability != null ? capability.intValue() : -1;
    }

    public static VSimApi newInstance() {
        if (getVSimPlatformCapability() != 3) {
            return new LollipopMR1Impl();
        }
        return new MImpl();
    }

    @Override
    public String getNetworkOperator(int slotId) {
        return (String) ReflectUtil.invoke(TELEPHONY_MANAGER, this.networkOperator, slotId);
    }
}

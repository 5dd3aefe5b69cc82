/*
 * Picks one VSimApi for the whole process when the class is first used, chosen by SDK level. Level
 * 29 and up gets QImpl, 23 to 28 gets MImpl, 22 gets whatever LollipopMR1Impl.newInstance chooses,
 * and below that LollipopImpl.
 */
package com.huawei.appgallery.base.simopt;

import android.os.Build;

import com.huawei.hmf.services.internal.ApplicationContext;

public class VSim {
    public static final VSimApi V_SIM_API = createVSimApi();

    private static VSimApi createVSimApi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new QImpl(ApplicationContext.getContext());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new MImpl();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return LollipopMR1Impl.newInstance();
        } else {
            return new LollipopImpl();
        }
    }
}

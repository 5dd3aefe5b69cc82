/*
 * Declares the BiReport module to the TBModuleRegistry base. registry adds three interfaces, each
 * keyed by its simple name with a null alias. getName reuses the static name(), so both give the
 * same string.
 */
package com.huawei.hmf.md.tbis;

import com.huawei.appgallery.bireport.api.IBiReport;
import com.huawei.appgallery.bireport.api.IBiReportCache;
import com.huawei.appgallery.bireport.api.IBiReportConfig;
import com.huawei.hmf.orb.tbis.TBModuleRegistry;

public final class BiReportRegistry extends TBModuleRegistry{
    @Override
    public final void registry() {
        add("IBiReport", IBiReport.class, null);
        add("IBiReportConfig", IBiReportConfig.class, null);
        add("IBiReportCache", IBiReportCache.class, null);
    }

    public static final String name(){
        return "BiReport";
    }

    @Override
    public final  String getName(){
        return name();
    }
}

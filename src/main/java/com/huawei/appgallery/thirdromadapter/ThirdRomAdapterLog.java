/*
 * Holds the single logger for the ROM adapter code; the private constructor leaves LOG as the only
 * instance.
 */
package com.huawei.appgallery.thirdromadapter;

import com.huawei.appgallery.log.LogAdaptor;

public class ThirdRomAdapterLog extends LogAdaptor {

    public static final ThirdRomAdapterLog LOG = new ThirdRomAdapterLog();

    private ThirdRomAdapterLog() {
        super("ThirdRomAdapter", 1);
    }

}

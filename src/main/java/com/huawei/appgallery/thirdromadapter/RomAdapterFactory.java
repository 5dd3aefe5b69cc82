/*
 * Picks the name-mapping adapter from the level reported by RomAdapterUtils. A level of 33 or
 * above gives HonorAdapter, and any lower level, such as 32, gives the HwAdapter instance.
 */
package com.huawei.appgallery.thirdromadapter;

import com.huawei.appgallery.thirdromadapter.honor.HonorAdapter;
import com.huawei.appgallery.thirdromadapter.hw.HwAdapter;
import com.huawei.appgallery.thirdromadapter.utils.RomAdapterUtils;

public class RomAdapterFactory {

    public static IRomAdapter getRomAdapter() {
        int magicLevel = RomAdapterUtils.getMagicLevel();
        if (magicLevel >= 33) {
            return HonorAdapter.getInstance();
        } else {
            return HwAdapter.getInstance();
        }
    }
}

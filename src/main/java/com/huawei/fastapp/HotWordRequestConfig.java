package com.huawei.fastapp;

import com.huawei.hmf.services.ui.PojoObject;

/**
 * hot word interface
 *
 */
public interface HotWordRequestConfig extends PojoObject {
    /**
     * Get whether authority application switch
     *
     * @return whether awareness need request hot word permission
     */
    boolean getNeedRequestHotWord();

    /**
     * Set whether authority application switch
     *
     * @param needRequestHotword whether awareness need request hot word permission
     */
    void setNeedRequestHotWord(boolean needRequestHotword);
}

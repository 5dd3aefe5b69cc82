package com.huawei.fastapp.app.search.appgallery.search.protocol;

import com.huawei.hmf.services.ui.ModuleService;

/**
 * HotWord Service
 *
 */
public interface HotWordService extends ModuleService {

    /**
     * whether hot words should be requested
     *
     * @return true if hot words should be requested
     */
    boolean getNeedRequestHotWord();

    /**
     * set whether hot words should be requested
     *
     * @param isNeed request hot words or not
     */
    void setNeedRequestHotWord(boolean isNeed);
}

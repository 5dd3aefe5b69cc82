/*
 * Rewrites a few legacy activity URIs to "main.activity" when the UI module that serves them is
 * missing from the component repository.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

import com.huawei.fastapp.AppLogger;
import com.huawei.hmf.repository.ComponentRepository;

import java.util.HashMap;
import java.util.Map;

public class CompatibleUtil {
    /**
     * Maps each legacy URI to its module name, filled once in the static block; several URIs may
     * share one module.
     */
    private static final Map<String,String> uriToUiModule = new HashMap<>();

    private static final String TAG = "CompatibleUtil" ;
    static {
        uriToUiModule.put("apkmgr.activity","ApkManagement");
        uriToUiModule.put("appdetailreply.activity","AppComment");
        uriToUiModule.put("usercomment.activity","AppComment");
        uriToUiModule.put("appzone.activity","AppComment");
    }

    /**
     * Unmapped URIs, and mapped ones whose module is found, return unchanged; for example,
     * "apkmgr.activity" becomes "main.activity" only when looking up "ApkManagement" yields null.
     */
    protected static String compatibleOldUri(String uri){
        String uiModuleName = uriToUiModule.get(uri);
        if(uiModuleName != null){
            Object module = ComponentRepository.getRepository().lookup(uiModuleName);
            if(module == null){
                AppLogger.error(TAG, "can not find module.Go main");
                uri = "main.activity";
            }
        }
        return uri;
    }

}

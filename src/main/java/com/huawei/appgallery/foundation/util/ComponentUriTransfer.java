package com.huawei.appgallery.foundation.util;

import com.huawei.hmf.repository.ComponentRepository;

import java.util.HashMap;
import java.util.Map;

/**
 * providers support the old uri to new components router, this class can transfer old uri into new uri
 *
 */
public class ComponentUriTransfer
{

    private static final String TAG = "ComponentUriTransfer";

    public interface URIConstants
    {
        String APK_MGR_ACTIVITY = "apkmgr.activity";
        String APPZONE_ACTIVITY = "appzone.activity";
        String APP_DETAIL_REPLY_ACTIVITY = "appdetailreply.activity";
        String USER_COMMENT_ACTIVITY = "usercomment.activity";
        String MAIN_ACTIVITY = "main.activity";
    }

    /**
     * Old URIs mapped to the module that must be registered for them. URIs without an entry,
     * including MAIN_ACTIVITY, are returned unchanged.
     */
    private static final Map<String, String> URI_TO_UI_MODULE = new HashMap<>();

    static
    {
        URI_TO_UI_MODULE.put(URIConstants.APK_MGR_ACTIVITY, "ApkManagement");
        URI_TO_UI_MODULE.put(URIConstants.APP_DETAIL_REPLY_ACTIVITY, "AppComment");
        URI_TO_UI_MODULE.put(URIConstants.USER_COMMENT_ACTIVITY, "AppComment");
        URI_TO_UI_MODULE.put(URIConstants.APPZONE_ACTIVITY, "AppComment");
    }

    /**
     * compat for the old docking uri
     *
     * @param rawUri raw uri
     * @return the new uri route
     */
    public static String compatibleOldUri(String rawUri)
    {
        String uri = rawUri;

        //check the module loaded
        if (URI_TO_UI_MODULE.get(uri) != null)
        {
            // A mapped URI whose module is not registered is sent to the main activity instead, so
            // the caller still gets a route.
            if (ComponentRepository.getRepository().lookup(URI_TO_UI_MODULE.get(uri)) == null)
            {
                PageReplaceLog.LOG.e(TAG, "can not find module.Go main");
                uri = URIConstants.MAIN_ACTIVITY;
            }
        }

        return uri;
    }
}

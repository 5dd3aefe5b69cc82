package com.huawei.quickapp.framework.adapter;

import android.net.Uri;

import com.huawei.quickapp.framework.QASDKInstance;

/**
 * URIAdapter is used to rewrite the uri to the real uri used to download or load the specified resource
 */
public interface URIAdapter {

    /**
     * resources of image type
     */
    String IMAGE = "image";
    /**
     * resources of video type
     */
    String VIDEO = "video";
    /**
     * resources of bundle type
     */
    String BUNDLE = "bundle";
    /**
     * resources of font type
     */
    String FONT = "font";
    /**
     * resources of other type
     */
    String OTHERS = "others";
    /**
     * resources of web type
     */
    String WEB = "web";
    /**
     * resources of link type
     */
    String LINK = "link";
    /**
     * resources of request type
     */
    String REQUEST = "request";

    /**
     * Rewrite the uri to the real uri used to download or load the specified resource
     *
     * @param instance Current instance
     * @param type     type refer as the definition in URIAdapter
     * @param uri      the uri to be rewritten
     * @return the rewritten Uri
     */
    Uri rewrite(QASDKInstance instance, String type, Uri uri);
}

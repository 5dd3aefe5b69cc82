/*
 * Builds the secret server request for the audio list of one content detail, fixing its API method
 * and store API and carrying the service type and detail id.
 */
package com.huawei.appmarket.support.audio;

import com.huawei.appgallery.serverreqkit.api.bean.BaseSecretRequest;

public class AudioListRequest extends BaseSecretRequest {

    public static final String APIMETHOD = "client.getAudioListByContentId";

    private String detailId_;

    public AudioListRequest(int serviceType, String detailId) {
        setMethod_(APIMETHOD);
        setStoreApi("clientApi");

        setServiceType_(serviceType);
        setDetailId(detailId);
    }

    public String getDetailId() {
        return detailId_;
    }

    public void setDetailId(String detailId) {
        this.detailId_ = detailId;
    }
}

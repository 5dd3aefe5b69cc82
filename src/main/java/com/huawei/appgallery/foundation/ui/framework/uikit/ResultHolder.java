/*
 * Holds the Offer and request code for a launched activity and carries its response through the
 * result Intent. createResult encodes a Protocol.Response into a Bundle under a fixed extra key.
 * get reads that extra back onto the offer's protocol through ProtocolBuilder.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.appgallery.foundation.ui.framework.uikit.codec.MessageCodec;

/**
 * Result holder used to interact with the result of a launched activity.
 *
 */
public class ResultHolder {

    private static final String RESPONSE_KEY = "_protocol.resp";

    protected Offer offer;
    protected int requestCode;

    public ResultHolder(Offer offer, int requestCode) {
        this.offer = offer;
        this.requestCode = requestCode;
    }

    public static Intent createResult(Protocol.Response response) {
        if (response == null) {
            return null;
        }

        Intent intent = new Intent();
        MessageCodec codec = new MessageCodec();
        Bundle resp = new Bundle();
        intent.putExtra(RESPONSE_KEY, codec.encode(response, resp));

        return intent;
    }

    /**
     * Retrieve result data from the result object set.
     */
    public <T extends Protocol> T get(Intent intent) {
        // The response is decoded into offer.protocol itself. If the extra is missing, the Bundle
        // is null and create returns the protocol unchanged.
        return (T) new ProtocolBuilder(offer.protocol)
                .setResponse(intent.getBundleExtra(RESPONSE_KEY)).create();
    }

    public int getRequestCode() {
        return requestCode;
    }
}

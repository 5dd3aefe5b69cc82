/*
 * Drains the response body through ResponseDrainer when the content length is positive or the
 * transfer encoding is chunked. It then closes the content stream and always returns true.
 */
package com.huawei.fastapp;

import com.baidubce.model.AbstractBceResponse;

import java.io.InputStream;

public class ResponseCloseHandler implements ResponseHandler {
    @Override
    public boolean handleResponse(ResponseContext context, AbstractBceResponse response) throws Exception {
        final InputStream inputStream = context.getContent();
        if (inputStream != null) {
            if (response.getMetadata().getContentLength() > 0 || "chunked".equalsIgnoreCase(response.getMetadata().getTransferEncoding())) {
                ResponseDrainer.readBody(context, response);
            }
            inputStream.close();
        }
        return true;
    }
}

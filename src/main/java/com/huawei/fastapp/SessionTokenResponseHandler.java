/*
 * Handles session-token responses from the Baidu Cloud client library itself and passes any other
 * response type to the base handler.
 */
package com.huawei.fastapp;

import com.baidubce.model.AbstractBceResponse;
import com.baidubce.services.sts.model.GetSessionTokenResponse;

import java.io.InputStream;

/**
 * 处理百度云获取token的响应
 */
public class SessionTokenResponseHandler extends BaseResponseHandler {
    @Override
    public boolean consumeResponse(HttpResponseWrapper responseWrapper, AbstractBceResponse context) throws Exception {
        if (context instanceof GetSessionTokenResponse) {
            GetSessionTokenResponse response = (GetSessionTokenResponse) context;

            InputStream responseContent = responseWrapper.getBodyStream();
            if (responseContent != null) {
                try {
                    // The body is parsed only when a positive content length or chunked transfer
                    // encoding says there is one; the finally block closes the stream even if
                    // parsing throws.
                    if (context.getMetadata().getContentLength() > 0
                            || "chunked".equalsIgnoreCase(context.getMetadata().getTransferEncoding())) {
                        ErrorBodyParser.load(responseContent, response);
                    }
                } finally {
                    responseContent.close();
                }
            }
            // Returns true for every session-token response, including one with no body stream.
            return true;
        }
        return super.consumeResponse(responseWrapper, context);
    }
}

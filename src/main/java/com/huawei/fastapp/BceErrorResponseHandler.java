/*
 * Turns a non-2xx HTTP response into a thrown BceServiceException. The message, code and request
 * id come from the parsed error body when it has them, and otherwise from the status message, the
 * request-id header or the response metadata. The status code then decides whether the failure is
 * marked Service or Client.
 */
package com.huawei.fastapp;

import com.baidubce.BceServiceException;
import com.baidubce.model.AbstractBceResponse;

import java.io.InputStream;

/**
 * 完成BCE服务请求的响应
 *
 */
public class BceErrorResponseHandler implements ResponseErrorHandler {

    /**
     * 针对服务调用失败的处理，如果不是异常则判断下状态信息是否在正常请求范围内；否则
     * 解析服务调用失败的具体错误信息 并构造BceServiceException 抛出该异常
     *
     */
    @Override
    public boolean handleError(HttpResponseWrapper response, AbstractBceResponse bceResponse)
        throws Exception {
        // Integer division picks the status class: any code from 200 to 299 gives 2. For example,
        // 204 returns false and nothing is thrown.
        if (response.getStatusCode() / 100 == 2) {
            return false;
        }

        InputStream responseContent = response.getBodyStream();
        BceServiceException bce = null;
        if (responseContent != null) {
            try {
                BceErrorBody error = ErrorBodyParser.parse(responseContent);
                // When the parser returns null, the status message and the "x-bce-request-id"
                // header are used. A body whose message is null leaves bce null and falls through
                // to the default below.
                if (error == null) {
                    bce = new BceServiceException(response.getStatusMessage());
                    bce.u(null);
                    bce.y(response.getHeader("x-bce-request-id"));
                } else if (error.getMessage() != null) {
                    bce = new BceServiceException(error.getMessage());
                    bce.u(error.getCode());
                    bce.y(error.getRequestId());
                }
            } finally {
                // The body stream is always closed once it has been handled.
                responseContent.close();
            }
        }

        // Reached when there is no body, or when the body gave no message. The request id then
        // comes from the response metadata instead.
        if (bce == null) {
            bce = new BceServiceException(response.getStatusMessage());
            bce.y(bceResponse.getMetadata().b());
        }

        bce.z(response.getStatusCode());

        // 服务端返回状态码为5xx及以上 则设置错误类型为Service
        // 否则设置为Client
        if (bce.t() >= 500) {
            bce.x(BceServiceException.a_2.Service);
        } else {
            bce.x(BceServiceException.a_2.Client);
        }
        throw bce;
    }
}

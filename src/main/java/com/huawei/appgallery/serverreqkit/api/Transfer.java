package com.huawei.appgallery.serverreqkit.api;

import com.google.protobuf.MessageLite;
import com.huawei.appgallery.jsonkit.api.JsonBean;

/**
 * There should be conversions between Json beans and Proto-buff beans.
 */
public interface Transfer {

    /**
     * Copies field values from a JSON bean into a protobuf message; implementations may throw.
     */
    void jsonToProtobuf(JsonBean srcBean, MessageLite dstMsg) throws Exception;

    /**
     * Copies field values from a protobuf message back into a JSON bean.
     */
    void protobufToJson(MessageLite srcMsg, JsonBean dstBean) throws Exception;
}

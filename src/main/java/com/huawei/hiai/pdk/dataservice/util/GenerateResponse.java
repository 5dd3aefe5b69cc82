/*
 * Builds the fixed response for requests whose parameters fail validation: code -2, a fixed
 * message and an empty result list.
 */
package com.huawei.hiai.pdk.dataservice.util;

import com.huawei.hiai.pdk.dataservice.IdsCommonResponseData;

import java.util.Collections;

public class GenerateResponse {

    /**
     * 参数非法的返回
     *
     * @return 封装查询结果
     */
    public static IdsCommonResponseData paramInvalidResponse() {
        return new IdsCommonResponseData(-2, "the params is invalid",
                Collections.EMPTY_LIST);
    }
}

/*
 * Response to an app detail update; adds no fields to CommonResponse.
 */
package com.huawei.fastapp.app.notice.bean;

import com.huawei.fastapp.accountsdk.auth.request.body.CommonResponse;

public class NoticeAppDetailUpdateRsp extends CommonResponse {
}

/*
 * Builds the request bean for the server method that queries in-app messages for a target app.
 * create() always fills the app id, method name, service type and signature. Given a non-null
 * context, it also fills the device id fields and run mode; a null context leaves them unset. The
 * device id and its type go both into the base class setters and into this class's own transmitted
 * fields.
 */
package com.huawei.fastapp.app.msgmanager;

import android.content.Context;

import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.fastapp.DeviceInfoUtil3;
import com.huawei.fastapp.TrialModeChecker2;

/**
 * Construct GetAppInsideMsgHttpRequest
 *
 */
public class GetAppInsideMsgHttpRequest extends BaseRequestBean {
    public static final String API_METHOD = "client.promote.queryAppMessage";

    /**
     * device id
     */
    @NetworkTransmission
    private String deviceId;

    @NetworkTransmission
    private int deviceIdType;

    /**
     * app id
     */
    @NetworkTransmission
    private String appid;

    /**
     * create GetAppInsideMsgHttpRequest object
     *
     * @param context       context
     * @param serviceToken  serviceToken
     * @param targetAppId   targetAppId
     * @param serviceAppSha serviceAppSha
     * @return GetAppInsideMsgHttpRequest object
     */
    public static GetAppInsideMsgHttpRequest create(Context context, int serviceToken, String targetAppId, String serviceAppSha) {
        GetAppInsideMsgHttpRequest request =  new GetAppInsideMsgHttpRequest();
        request.appid = targetAppId;
        request.setMethod_(API_METHOD);
        request.setServiceType_(serviceToken);
        request.setSign_(serviceAppSha);
        if (context != null) {
            HwDeviceIdEx.UniqueId uniqueId = DeviceInfoUtil3.getUniqueId2(context);
            // With no unique id, every device field stays unset, but the run mode below is still
            // set.
            if (uniqueId != null) {
                request.setDeviceId_(uniqueId.id);
                // These fields mirror the values given to setDeviceId_ and setDeviceIdType_, so
                // both carry the same id and type.
                request.deviceId = uniqueId.id;
                request.setDeviceIdType_(uniqueId.type);
                request.deviceIdType = uniqueId.type;
                request.setDeviceIdRealType(uniqueId.realType);
            }
            // Run mode is 3 in trial mode, otherwise 2.
            request.setRunMode(TrialModeChecker2.isTrialMode(context) ? 3 : 2);
        }
        return request;
    }
}

/*
 * Assembles the upload payload for a batch of events: a base header with work key, timestamp and
 * signature, then device data, session data, extra config data and the events themselves. Each
 * part starts from the BaseReportBuilder result and adds values from AnalyticsManager and
 * ReportConfig. generateUploadData returns null when the base upload object cannot be created.
 */
package com.huawei.hms.hatool;

import android.util.Pair;

import com.huawei.secure.android.common.encrypt.hash.SHA;

import java.util.List;
import java.util.Map;

public class ReportDataBuilder extends BaseReportBuilder {
    public static UploadData generateUploadData(List<EventRecord> events, String serviceTag, String eventType, String headerExtra, String sessionExtra) {
        HaLogger.info("hmsSdk", "generate UploadData");
        UploadData uploadData = BaseReportBuilder.createUploadData(serviceTag, eventType);
        // A null base object is passed on to the caller with no parts filled in.
        if (uploadData == null) {
            return null;
        }
        // Uses the encrypted key WorkKeyHandler holds now; the field stays null until
        // refreshWorkKey has stored one.
        uploadData.setBaseData(createBaseData(WorkKeyHandler.getInstance().getEncryptedKey(), serviceTag, eventType, headerExtra));
        uploadData.setDeviceData(buildDeviceData(serviceTag, eventType));
        uploadData.setSessionData(buildSessionData(eventType, serviceTag, sessionExtra));
        uploadData.setExtraData(ReportConfig.buildExtraData(serviceTag, eventType));
        uploadData.setEvents(events);
        return uploadData;
    }

    public static BaseReportData createBaseData(String workKey, String serviceTag, String eventType, String headerExtra) {
        BaseReportData baseData = BaseReportBuilder.createBaseData(workKey, serviceTag, eventType, headerExtra);
        String uuid = AnalyticsManager.getInstance().getUuid(ReportConfig.isUuidEnabled(serviceTag, eventType));
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The sign is SHA-256 of prefix, UUID and timestamp; with the UUID disabled it covers only
        // prefix and timestamp. The same timestamp string is stored next to it.
        String sign = SHA.sha256Encrypt(SdkState.getSignPrefix() + uuid + timestamp);
        baseData.setTimestamp(timestamp);
        baseData.setSign(sign);
        return baseData;
    }

    public static Map<String, String> getExtraParams(String serviceTag, String eventType, String paramType) {
        Map<String, String> params = BaseReportBuilder.getBaseParams(serviceTag, paramType);
        Map<String, String> extraParams = ReportConfig.getExtraParams(serviceTag, eventType);
        // Without extra params the base map is returned as is; otherwise putAll lets extra entries
        // replace base entries with the same key.
        if (extraParams == null) {
            return params;
        }
        params.putAll(extraParams);
        return params;
    }

    public static SessionData buildSessionData(String eventType, String serviceTag, String sessionExtra) {
        SessionData sessionData = BaseReportBuilder.buildSessionData(eventType, serviceTag, sessionExtra);
        // Empty strings are set when the id pair is disabled for this tag and type.
        Pair deviceIdPair = AnalyticsManager.getInstance().getDeviceIdPair(serviceTag, eventType);
        sessionData.setIdPairFirst((String) deviceIdPair.first);
        sessionData.setIdPairSecond((String) deviceIdPair.second);
        sessionData.setSystemInfo(SystemInfo.getInfo());
        sessionData.setEncryptedHash(AnalyticsManager.getInstance().getEncryptedHash(serviceTag, eventType));
        return sessionData;
    }

    public static DeviceData buildDeviceData(String serviceTag, String eventType) {
        DeviceData deviceData = BaseReportBuilder.buildDeviceData(serviceTag, eventType);
        DeviceIdInfo eventInfo = AnalyticsManager.getInstance().getEventInfo(serviceTag, eventType);
        deviceData.setUuid(AnalyticsManager.getInstance().getUuid(ReportConfig.isUuidEnabled(serviceTag, eventType)));
        deviceData.setDeviceProperty(ReportConfig.getDeviceProperty(serviceTag, eventType));
        deviceData.setHash(AnalyticsManager.getInstance().getHash(serviceTag, eventType));
        DeviceIdType idType = eventInfo.getIdType();
        // Only the field matching the reported id type is set; any other type leaves sn, imei and
        // udid unset.
        switch (idType) {
            case SN:
                deviceData.setSn(eventInfo.getId());
                break;
            case IMEI:
                deviceData.setImei(eventInfo.getId());
                break;
            case UDID:
                deviceData.setUdid(eventInfo.getId());
                break;
            default:
                break;
        }
        return deviceData;
    }
}

/*
 * Builds a field map for one event, starting with eventId, through chained setters that skip null
 * or empty values. report() stamps logTime, the current app id as sceneId and the account uid onto
 * the map. Its only output is a trace line of the fields, written when the package is debuggable.
 */
package com.huawei.ascf.framework.control.hianalytics;

import android.text.TextUtils;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.PackageUtil;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.capability.hmsservices.AscfAccountService;
import com.huawei.ascf.framework.control.entry.AscfFramework;

import java.util.LinkedHashMap;

/**
 * ReportEntity the field list
 */
public class ReportEntity {

    /**
     * 表名ID
     */
    private final String eventId;

    /**
     * 字段集合
     */
    private final LinkedHashMap<String, String> fields;

    /**
     * Constructor
     *
     * @param eventId eventID
     */
    public ReportEntity(String eventId) {
        this.eventId = eventId;
        // The map keeps insertion order, so eventId is always the first field in the trace.
        fields = new LinkedHashMap<>();
        fields.put("eventId", eventId);
    }

    /**
     * addLogTime
     *
     * @param logTime log time
     * @return ReportEntity
     */
    private ReportEntity addLogTime(long logTime) {
        // logTime holds milliseconds since the epoch as decimal text, and calling report() again
        // replaces it.
        String time = String.valueOf(logTime);
        fields.put("logTime", time);
        return this;
    }

    /**
     * uid account
     *
     * @param uid uid
     * @return ReportEntity
     */
    private ReportEntity addUid(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            fields.put("uid", uid);
        }
        return this;
    }

    /**
     * addReason
     *
     * @param reason reason
     * @return ReportEntity
     */
    public ReportEntity addReason(String reason) {
        // Null or empty values are skipped, so a later call with an empty value leaves an earlier
        // value in place, while a non-empty value overwrites it.
        if (!TextUtils.isEmpty(reason)) {
            fields.put("reason", reason);
        }
        return this;
    }

    /**
     * addRtnCode
     *
     * @param rtnCode rtnCode
     * @return ReportEntity
     */
    public ReportEntity setPageName(String pageName) {
        if (!TextUtils.isEmpty(pageName)) {
            fields.put("pageName", pageName);
        }
        return this;
    }

    public ReportEntity setAction(String action) {
        if (!TextUtils.isEmpty(action)) {
            fields.put("action", action);
        }
        return this;
    }

    public ReportEntity addRtnCode(String rtnCode) {
        if (!TextUtils.isEmpty(rtnCode)) {
            fields.put("rtnCode", rtnCode);
        }
        return this;
    }


    /**
     * addSceneId
     *
     * @param sceneId sceneId
     * @return ReportEntity
     */
    private ReportEntity addSceneId(String sceneId) {
        if (!TextUtils.isEmpty(sceneId)) {
            fields.put("sceneId", sceneId);
        }
        return this;
    }

    /**
     * report
     */
    public void report() {
        //设置logTime uid sceneId
        addLogTime(System.currentTimeMillis());
        // sceneId is set only when the current app id is non-empty; addSceneId repeats the same
        // check.
        String sceneId = AppInstanceManager.getCurrentAppId();
        if (!TextUtils.isEmpty(sceneId)) {
            addSceneId(sceneId);
        }

        String uid = AscfAccountService.getUid();
        addUid(uid);

        if (PackageUtil.isDebug(AscfFramework.getContext())) {
            AscfTrace.d("MAINTAIN_LOG", eventId + " | " + fields, false);
        }
    }


}

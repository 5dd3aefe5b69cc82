/*
 * Sends content-restriction events to BI. Callers fill a ContentRestrictReport through its
 * setters. reportContentRestrict turns the report into an ordered string map with toMap and sends
 * it through BiReporter2 under the event name "contentRestrict". The application comes from
 * QAEnvironment and the BI config from BiHelper.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.app.bi.BiHelper;
import com.huawei.quickapp.framework.QAEnvironment;

import java.util.LinkedHashMap;

/**
 * 内容限制上报
 */
public class ContentRestrictReporter {

    public static final String CONTENT_RESTRICT = "contentRestrict";

    public static final String CONST_OPEN_RPK = "openRpk";

    public static final String CONST_GET_PARENT_CONTROL_INFO = "getParentControlInfo";

    public static final String CONST_GET_APPMARKET_INFO = "getAppmarketInfo";

    public static final String CONST_JUMP_TO_CONFIRM_PAGE = "jumpToConfirmPage";

    public static final String CONST_JUMP_TO_SETTINGS_PAGE = "jumpToSettingsPage";

    public static final String CONST_PARENT_CONTROL = "parentControl";

    public static final String CONST_APPMARKET = "appmarket";

    public static final String CONST_CHILD_ACCOUNT = "childAccount";

    public static final String CONST_RESTRICT_ALL = "restrictAll";

    public static final String CONST_NOT_RESTRICTED = "notRestricted";

    /**
     * 事件上报
     *
     * @param contentRestrictReport report to send; ignored when null
     */
    public static void reportContentRestrict(ContentRestrictReporter.ContentRestrictReport contentRestrictReport) {
        if (contentRestrictReport == null) {
            return;
        }
        LinkedHashMap<String, String> map = contentRestrictReport.toMap();
        // The map goes to the user-experience-aware report call. A null report was already dropped
        // above, so nothing is sent for it.
        BiReporter2.onEventAndReportWithUserExp(QAEnvironment.getApplication(), BiHelper.getBiConfig(), CONTENT_RESTRICT, map);
    }

    /**
     * 内容限制上报数据
     */
    public static class ContentRestrictReport {
        /**
         * Fields are public and also writable directly. String fields left unset stay null in the
         * map, and int fields left unset are reported as "0".
         */
        public String event;
        public String restrictType;
        public int gradeLevel;
        public String rpkPackageName;
        public String detail;
        public int parentControlVersion;
        public int appmarketVersion;

        public void setAppmarketVersion(int appmarketVersion) {
            this.appmarketVersion = appmarketVersion;
        }

        public void setRestrictType(String restrictType) {
            this.restrictType = restrictType;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public void setGradeLevel(int gradeLevel) {
            this.gradeLevel = gradeLevel;
        }

        public void setParentControlVersion(int parentControlVersion) {
            this.parentControlVersion = parentControlVersion;
        }

        public void setRpkPackageName(String rpkPackageName) {
            this.rpkPackageName = rpkPackageName;
        }

        /**
         * A LinkedHashMap keeps the seven keys in the order they are put. The key for restrictType
         * is "contentRestrictType", not the field name. Ints become strings by concatenation, so
         * gradeLevel 12 becomes "12".
         */
        public LinkedHashMap<String, String> toMap() {
            LinkedHashMap map = new LinkedHashMap();
            map.put("event", event);
            map.put("contentRestrictType", restrictType);
            map.put("gradeLevel", "" + gradeLevel);
            map.put("rpkPackageName", rpkPackageName);
            map.put("detail", detail);
            map.put("parentControlVersion", "" + parentControlVersion);
            map.put("appmarketVersion", "" + appmarketVersion);
            return map;
        }
    }
}

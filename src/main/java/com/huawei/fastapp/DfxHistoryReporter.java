/*
 * Sends a BI event named historyProvider that records a result, a description and a count for a
 * calling package. report drops calls that have a null context or that come from this app's own
 * package. Otherwise it fills a ReportInfo, including the caller's version name, and passes it to
 * sendReport. sendReport builds an ordered key/value map on the shared executor and hands it to
 * BiReporter2 together with this app's package name and version.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.app.bi.BiHelper;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class DfxHistoryReporter {

    public static final String TAG = "DFXHistoryProvider";

    /**
     * Plain holder that sendReport copies field by field into the event map.
     */
    public static class ReportInfo {
        public String  callerPkg;
        public String  callerPkgVersion;
        public int     count;
        public String  desc;
        public String  result;

        public String getCallerPkg() {
            return callerPkg;
        }

        public String getCallerPkgVersion() {
            return callerPkgVersion;
        }

        public int getCount() {
            return count;
        }

        public String getDesc() {
            return desc;
        }

        public String getResult() {
            return result;
        }

        public void setCallerPkg(String callerPkg) {
            this.callerPkg = callerPkg;
        }

        public void setCallerPkgVersion(String callerPkgVersion) {
            this.callerPkgVersion = callerPkgVersion;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
    public static void report(Context context, String callerPkg, String result, String desc, int count) {
        if (context == null) {
            FastLogUtils.eF(TAG, "report error, context is null");
            return;
        }
        // A null callerPkg passes this check and is still reported.
        if (callerPkg != null && callerPkg.equals(context.getPackageName())) {
            new StringBuilder().append("context.getPackageName()").append(context.getPackageName());
            return;
        }

        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setCallerPkg(callerPkg);
        // The caller's version name is looked up on the calling thread, before the report is
        // queued.
        reportInfo.setCallerPkgVersion(PackageUtils4.getVersionNameSync(context, callerPkg));
        reportInfo.setResult(result);
        reportInfo.setDesc(desc);
        reportInfo.setCount(count);
        sendReport(context, reportInfo);
    }
    public static void sendReport(final Context context, final ReportInfo info) {
        // Building and sending the map happen on the shared executor, so report returns without
        // waiting for the BI call.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    return;
                }
                // LinkedHashMap keeps the keys in the order they are put.
                LinkedHashMap<String, String> infoMap = new LinkedHashMap<>();
                infoMap.put("appPackageName", context.getPackageName());
                infoMap.put("version", AppUtils2.getVersionName(context));
                infoMap.put("callerPkg", info.getCallerPkg());
                infoMap.put("callerPkgVersion", info.getCallerPkgVersion());
                infoMap.put("result", info.getResult());
                infoMap.put("desc", info.getDesc());
                // Appending "" turns the int into text; a count of 0 is sent as "0".
                infoMap.put("count", info.getCount() + "");
                BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "historyProvider", infoMap);
                new StringBuilder().append("historyProvider: ").append(infoMap.toString());
            }
        };
        ExecutorHolder.getExecutor().execute(task);
    }
}

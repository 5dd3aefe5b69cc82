/*
 * Runs when a scheduled notification job fires. It reads the JSON string stored under "message" in
 * the job extras and posts a notification for the named package through
 * NotificationTool.notifyAuto. It then removes this job's id from that package's comma-separated
 * id list, kept in AppContext2 under JOB_ID_KEY. NotificationModule.cancelDelayedShow reads and
 * rewrites the same list under the same key string, so both must keep ids joined by commas with no
 * spaces.
 */
package com.huawei.fastapp.api.module.notification;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.PersistableBundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.NotificationTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotificationJobService extends JobService {

    public static final String TAG = "NotificationJobService";
    public static final String JOB_ID_KEY = "jobserviceid";

    @Override
    public boolean onStartJob(JobParameters params) {
        int jobId = params.getJobId();
        PersistableBundle persistableBundle = params.getExtras();
        String message = persistableBundle.getString("message");
        JSONObject messageJson = JSON.parseObject(message);
        String contentTitle = messageJson.getString("contentTitle");
        String contentText = messageJson.getString("contentText");
        String packageName = messageJson.getString("packageName");
        JSONObject clickActionJson = messageJson.getJSONObject("clickAction");
        // clickAction is optional; without it the notification gets an empty uri.
        String uri = "";
        if (clickActionJson != null) {
            uri = clickActionJson.getString("uri");
        }

        AppContext2 appContext = AppContext2.INSTANCE;
        NotificationTool.notifyAuto(appContext.getAppContext(), packageName,
            uri, contentTitle, contentText);

        String jobIdStr = appContext.getString(packageName, JOB_ID_KEY);
        List<String> jobIds = new ArrayList<>();

        if (jobIdStr != null) {
            Collections.addAll(jobIds, jobIdStr.split(","));
        }
        // Removes by string value: a stored "3,7,9" with job 7 leaves "3,9", and an id that is not
        // in the list leaves it unchanged.
        jobIds.remove(String.valueOf(jobId));
        StringBuilder newJobId = new StringBuilder();
        for (int i = 0; i < jobIds.size(); i++) {
            if (i != jobIds.size() - 1) {
                newJobId.append(jobIds.get(i));
                newJobId.append(",");
            } else {
                newJobId.append(jobIds.get(i));
            }
        }
        AppContext2.INSTANCE.putString(packageName, JOB_ID_KEY, newJobId.toString());

        // False tells the scheduler the work finished inside this call.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}

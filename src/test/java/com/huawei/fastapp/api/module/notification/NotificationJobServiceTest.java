/*
 * Follows a delayed notification from scheduling to posting. postDelayedShow must answer with a
 * jobId and leave exactly one pending job for NotificationJobService with the latency in
 * milliseconds. It must also store that job's id per app under JOB_ID_KEY. The test then creates
 * the service and calls onStartJob with parameters rebuilt from the scheduled job's id and extras,
 * as the scheduler would. That run must post the notification text and clear the stored id. The
 * app must first be in the app database, on the operations list and granted NOTIFYCATION, or
 * showing is refused.
 */
package com.huawei.fastapp.api.module.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ClipData;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;

import com.alibaba.fastjson.JSONArray;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.NotificationConfig;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.storage.database.DatabaseContract;
import com.huawei.fastapp.app.storage.database.FastAppProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;
import java.util.List;

/**
 * system.notification's delayed show: postDelayedShow schedules a job for NotificationJobService with the message
 * and the latency (seconds); when the job runs, the app's notification is posted and the job's id leaves the app's
 * list of pending jobs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class NotificationJobServiceTest {
    private static final String APP = "com.example.news";

    @Test
    public void theScheduledJobPostsTheNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        ScriptBridge script = new ScriptBridge(APP, "system.notification", NotificationModule.class, false);
        Robolectric.setupContentProvider(FastAppProvider.class, DatabaseContract.AUTHORITY);
        InstalledAppItem installed = new InstalledAppItem();
        installed.setPackageName(APP);
        installed.setName("News");
        FastAppDBManager.getInstance(app).saveOrUpdateApps(Collections.singletonList(installed));
        // Puts the app on the operations list; an app off it is refused, as NotificationModuleTest
        // shows.
        NotificationConfig.getInstance().saveOperList(JSONArray.parseArray("[\"" + APP + "\"]"));
        new DynamicPermission(app).handlePermissionResult(APP, "NOTIFYCATION", 1);

        // The options travel as a JSON string rather than an object, hence the doubled escaping;
        // latencyTime is 30 seconds.
        script.call("postDelayedShow", "[\"{\\\"message\\\":{\\\"contentTitle\\\":\\\"Evening\\\",\\\"contentText\\\":"
            + "\\\"Clear sky\\\"},\\\"buildInfo\\\":{\\\"latencyTime\\\":30}}\", \"cb1\"]");
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("jobId"));
        List<JobInfo> pending = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, pending.size());
        JobInfo job = pending.get(0);
        assertEquals(NotificationJobService.class.getName(), job.getService().getClassName());
        // 30 seconds × 1000 = 30000 ms of minimum latency.
        assertEquals(30000L, job.getMinLatencyMillis());
        // The pending job id is kept as a string in the app's storage, matching the scheduled
        // job's id.
        assertEquals(String.valueOf(job.getId()),
            AppContext2.INSTANCE.getString(APP, NotificationJobService.JOB_ID_KEY));

        NotificationJobService service = Robolectric.buildService(NotificationJobService.class).create().get();
        // The job's extras carry the message, so the service rebuilds the notification from them
        // alone.
        service.onStartJob(jobParameters(job.getId(), job.getExtras()));

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Clear sky", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        // Once the job has run, the stored id is reset to an empty string.
        assertEquals("", AppContext2.INSTANCE.getString(APP, NotificationJobService.JOB_ID_KEY));
    }

    /** What the job scheduler hands the service when the job runs (the platform's own constructor). */
    private static JobParameters jobParameters(int jobId, PersistableBundle extras) {
        // The JobParameters constructor is not public, so it is reached by reflection; the
        // parameter types must match its signature exactly or the lookup fails. Only the job id
        // and extras carry values, every other argument is null, 0 or false.
        return ReflectionHelpers.callConstructor(JobParameters.class, ClassParameter.from(IBinder.class, null),
            ClassParameter.from(String.class, null), ClassParameter.from(int.class, jobId),
            ClassParameter.from(PersistableBundle.class, extras), ClassParameter.from(Bundle.class, null),
            ClassParameter.from(ClipData.class, null), ClassParameter.from(int.class, 0),
            ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
            ClassParameter.from(boolean.class, false), ClassParameter.from(Uri[].class, null),
            ClassParameter.from(String[].class, null), ClassParameter.from(Network.class, null));
    }
}

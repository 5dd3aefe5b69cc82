package com.huawei.fastapp.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ClipData;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;

import com.huawei.fastapp.R;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.app.ShellTests;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.fastapphianalyjobservicetest")
public class FastAppHianalyJobServiceTest {
    /**
     * A history widget placed on the desktop schedules the analytics job; the job records the widget's id as
     * reported once, and a later update of the same widget adds nothing.
     */
    @Test
    public void aPlacedWidgetIsRecordedOnceByTheJob() throws Exception {
        Application app = ShellTests.initApp();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // the launcher places two history widgets (each placement updates it), then updates the first again
        int[] placed = shadowOf(widgets).createWidgets(HistoryListWidgetProvider.class, R.layout.fastapp_history_list, 2);
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        for (int widgetId : new int[] {placed[0], placed[1], placed[0]}) {
            new HistoryListWidgetProvider().onUpdate(app, widgets, new int[] {widgetId});
            JobInfo job = scheduler.getPendingJob(101 + widgetId * 10);
            assertEquals(FastAppHianalyJobService.class.getName(), job.getService().getClassName());
            FastAppHianalyJobService service = Robolectric.buildService(FastAppHianalyJobService.class).create().get();
            assertEquals(false, service.onStartJob(jobParameters(job.getId(), job.getExtras())));
        }
        String recorded = SettingsStore.getInstance(app).getString("SP_WIDGETIDS", "");
        assertEquals(recorded, 2, recorded.split(", ").length);
        for (int widgetId : placed) {
            assertEquals(recorded, true, (", " + recorded + ", ").contains(", " + widgetId + ", "));
        }
    }

    /** Two history widgets updated at once get a job each. */
    @Test
    public void twoWidgetsUpdatedAtOnceGetAJobEach() throws Exception {
        Application app = ShellTests.initApp();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int[] placed = shadowOf(widgets).createWidgets(HistoryListWidgetProvider.class, R.layout.fastapp_history_list, 2);
        new HistoryListWidgetProvider().onUpdate(app, widgets, placed);
        List<Integer> scheduled = new ArrayList<>();
        for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            scheduled.add(job.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID));
        }
        assertTrue(scheduled.toString(), scheduled.containsAll(Arrays.asList(placed[0], placed[1])));
    }

    /** What the job scheduler hands the service when the job runs (the platform's own constructor). */
    private static JobParameters jobParameters(int jobId, PersistableBundle extras) {
        return ReflectionHelpers.callConstructor(JobParameters.class, ClassParameter.from(IBinder.class, null),
            ClassParameter.from(String.class, null), ClassParameter.from(int.class, jobId),
            ClassParameter.from(PersistableBundle.class, extras), ClassParameter.from(Bundle.class, null),
            ClassParameter.from(ClipData.class, null), ClassParameter.from(int.class, 0),
            ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
            ClassParameter.from(boolean.class, false), ClassParameter.from(Uri[].class, null),
            ClassParameter.from(String[].class, null), ClassParameter.from(Network.class, null));
    }
}

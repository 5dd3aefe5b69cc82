package com.huawei.fastapp.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * What the start's device does as a phone does, where Robolectric's device does otherwise: the system's permission
 * dialog answers a runtime-permission request as the user allows it; binding a service of an app that the device
 * doesn't have is refused; a telephony callback hears the mobile network's display info as it registers; a window is
 * laid out, drawn and tapped on the thread that owns it.
 */
final class PhoneDevice {
    /** The system's permission request and its extras (PackageManager's, hidden from apps). */
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    private PhoneDevice() {
    }

    /** Sets the device up: its binds of missing apps' services refused, its mobile network's display info reported. */
    static void setUp(Application app) {
        refuseMissingServices(app);
        // a phone reports its network's display info to a telephony callback as it registers
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(
                telephony.getDataNetworkType(), 0));
    }

    /**
     * bindService refuses (returns false, no callback) a component of a package that the device doesn't have, and an
     * action that no service on the device answers, as the system does; Robolectric's device accepts any bind.
     */
    private static void refuseMissingServices(Application app) {
        PackageManager pm = app.getPackageManager();
        // the lists of unbindable components and actions that Robolectric's bindService looks in
        Object instrumentation = Shadow.extract(
                ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
        ReflectionHelpers.setField(instrumentation, "unbindableComponents", new ArrayList<ComponentName>() {
            @Override
            public boolean contains(Object o) {
                if (!(o instanceof ComponentName)) {
                    return false;
                }
                try {
                    pm.getPackageInfo(((ComponentName) o).getPackageName(), 0);
                    return super.contains(o);
                } catch (PackageManager.NameNotFoundException e) {
                    return true;
                }
            }
        });
        ReflectionHelpers.setField(instrumentation, "unbindableActions", new ArrayList<String>() {
            @Override
            public boolean contains(Object o) {
                return o instanceof String && (super.contains(o)
                        || pm.queryIntentServices(new Intent((String) o), 0).isEmpty());
            }
        });
    }

    /**
     * Answers the system's runtime-permission request (the REQUEST_PERMISSIONS intent that Activity.requestPermissions
     * starts) as its dialog does when the user allows: the permissions are granted and the result goes back to the
     * asking Activity (its onRequestPermissionsResult). Tells whether the intent was that request.
     */
    static boolean answerPermissionRequest(Application app, Activity asker, Intent request) {
        if (asker == null || !REQUEST_PERMISSIONS.equals(request.getAction())) {
            return false;
        }
        String[] names = request.getStringArrayExtra(NAMES);
        names = names == null ? new String[0] : names;
        shadowOf(app).grantPermissions(names);
        int[] results = new int[names.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        System.out.println("the system's permission dialog: allowed " + Arrays.toString(names));
        shadowOf(asker).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(NAMES, names)
                .putExtra(RESULTS, results));
        return true;
    }

    /** Runs the work on the thread that owns the view's window (its handler's), waiting for it 5 s at most. */
    static void onOwnThread(View view, Runnable work) throws Exception {
        Handler handler = view.getHandler();
        if (handler == null || handler.getLooper() == Looper.myLooper()) {
            work.run();
            return;
        }
        FutureTask<Void> task = new FutureTask<>(work, null);
        handler.post(task);
        task.get(5, TimeUnit.SECONDS);
    }
}

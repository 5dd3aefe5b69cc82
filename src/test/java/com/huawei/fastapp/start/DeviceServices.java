package com.huawei.fastapp.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Locale;

/**
 * What the start's device gives a hosted app, as a phone does: a screen brightness setting, a speech engine with an
 * English voice that tells its listener when it is ready, a location fix (GPS and network), an accelerometer and a
 * magnetic field sensor whose listeners hear readings, and a download manager (DeviceDownloadManager). While the
 * app's main looper runs (the start's and the tests' waits), the device looks every 100 ms for a new speech engine,
 * location listeners and sensor listeners.
 */
public final class DeviceServices implements Runnable {
    /** The device's position: the harbour of Kiel. */
    private static final double LATITUDE = 54.3233;
    private static final double LONGITUDE = 10.1228;

    private final Application app;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ticked = true;
    private TextToSpeech told;

    private DeviceServices(Application app) {
        this.app = app;
    }

    /** Sets up the device's settings, voice, location providers and sensors, and starts looking. */
    static void start(Application app) {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ShadowTextToSpeech.addVoice(new Voice("en-us-x-local", Locale.US, Voice.QUALITY_NORMAL,
                Voice.LATENCY_NORMAL, false, Collections.emptySet()));
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER));
        SensorManager sensors = app.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        DeviceServices device = new DeviceServices(app);
        Thread clock = new Thread(() -> {
            // it stops once nobody runs the looper for a minute, or the next start has its own device
            for (long idle = 0; idle < 600; idle = device.ticked ? 0 : idle + 1) {
                if (device.ticked) {
                    device.ticked = false;
                    device.main.post(device);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "start device");
        clock.setDaemon(true);
        clock.start();
    }

    @Override
    public void run() {
        if (RuntimeEnvironment.getApplication() != app) {
            return;
        }
        ticked = true;
        // the speech engine is ready a moment after it is made
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (engine != null && engine != told && shadowOf(engine).getOnInitListener() != null) {
            told = engine;
            shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        LocationManager locations = app.getSystemService(LocationManager.class);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!shadowOf(locations).getLocationUpdateListeners(provider).isEmpty()
                    || !shadowOf(locations).getLocationUpdatePendingIntents(provider).isEmpty()) {
                shadowOf(locations).simulateLocation(fix(provider));
            }
        }
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // lying flat, facing north: gravity on z, the earth's field ahead and down
        read(sensors, Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        read(sensors, Sensor.TYPE_MAGNETIC_FIELD, 0f, 19f, -45f);
    }

    private static Location fix(String provider) {
        Location fix = new Location(provider);
        fix.setLatitude(LATITUDE);
        fix.setLongitude(LONGITUDE);
        fix.setAccuracy(LocationManager.GPS_PROVIDER.equals(provider) ? 5 : 30);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    private static void read(SensorManager sensors, int type, float... values) {
        Sensor sensor = sensors.getDefaultSensor(type);
        if (shadowOf(sensors).getListeners().stream().anyMatch(l -> shadowOf(sensors).hasListener(l, sensor))) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                    .setValues(values).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH)
                    .setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), sensor);
        }
    }

    /**
     * The device's download manager: Robolectric's, whose enqueued row is running at once (as a phone's) and is
     * downloaded into the device's download folder; once done it holds its local uri and ACTION_DOWNLOAD_COMPLETE is
     * broadcast. A test through the start names it in its shadows, as StartCommand does.
     */
    @Implements(DownloadManager.class)
    public static class DeviceDownloadManager extends ShadowDownloadManager {
        @Override
        @Implementation
        protected long enqueue(DownloadManager.Request request) {
            long id = super.enqueue(request);
            download(RuntimeEnvironment.getApplication(), id, request);
            return id;
        }

        /** Downloads the request's uri into the device's download folder, then tells of it on the main thread. */
        private static void download(Application app, long id, DownloadManager.Request request) {
            ShadowDownloadManager.ShadowRequest row = shadowOf(request);
            row.setStatus(DownloadManager.STATUS_RUNNING);
            File folder = new File(app.getCacheDir(), "device-downloads");
            String name = row.getTitle() == null ? String.valueOf(id) : id + "-" + row.getTitle();
            File file = new File(folder, name.replace('/', '_'));
            String url = row.getUri().toString();
            new Thread(() -> {
                boolean done;
                try {
                    folder.mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    for (android.util.Pair<String, String> header : row.getRequestHeaders()) {
                        connection.setRequestProperty(header.first, header.second);
                    }
                    try (InputStream in = connection.getInputStream()) {
                        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    done = connection.getResponseCode() / 100 == 2;
                } catch (Exception e) {
                    System.out.println("the device's download of " + url + " failed: " + e);
                    done = false;
                }
                boolean successful = done;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (successful) {
                        request.setDestinationUri(Uri.fromFile(file));
                        row.setTotalSize(file.length());
                        row.setBytesSoFar(file.length());
                    }
                    row.setStatus(successful ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
                    app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                            .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id).setPackage(app.getPackageName()));
                });
            }, "start device download " + id).start();
        }
    }
}

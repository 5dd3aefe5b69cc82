/*
 * Runs the speech recognizer client against EchoService, which Robolectric's shadow application
 * returns when the client binds the recognizer service intent. The client's init and
 * startListening reach EchoService, and its listener answers come back to RecordingListener as
 * "kind:value" strings in events. A second test makes the service action unbindable and expects
 * error 5. Because answers arrive on the main looper, every check polls through awaitEvent. The
 * first test ends with destroy.
 */
package com.huawei.hiai.asr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AsrLocalEngineTest {
    /**
     * The service intent's action: both the bind mapping (with its package) and
     * declareActionUnbindable key on it.
     */
    private static final String SERVICE_ACTION = "com.huawei.hiai.asr.service.IAsrService";

    /**
     * Each listener callback the tests care about appends one string here; the checks look strings
     * up by exact text.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void initIsReplayedOnTheBoundServiceAndResultsReachTheListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent must match the client's bind intent, both action and package, for the shadow
        // to hand back EchoService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(SERVICE_ACTION).setPackage("com.huawei.hiai"),
                new ComponentName("com.huawei.hiai", "AsrService"), new EchoService());
        AsrRecognizer recognizer = AsrRecognizer.createAsrRecognizer(app);
        // init is called straight after creation, without waiting for the connection. "init:1"
        // shows the source type extra still reached the service and came back.
        recognizer.init(new Intent().putExtra("audio_src_type", 1), new RecordingListener());
        awaitEvent("init:1");
        // EchoService echoes this text extra back through onResults, producing "results:hello".
        recognizer.startListening(new Intent().putExtra("text", "hello"));
        awaitEvent("results:hello");
        recognizer.destroy();
    }

    @Test
    public void failedBindReportsServiceError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Binds to this action now fail, and init is expected to report onError with code 5.
        shadowOf(app).declareActionUnbindable(SERVICE_ACTION);
        AsrRecognizer.createAsrRecognizer(app).init(new Intent(), new RecordingListener());
        awaitEvent("error:5");
    }

    /** The engine works on its own thread and answers on this (main) looper. */
    private void awaitEvent(String event) throws InterruptedException {
        // Runs up to 3000 rounds of draining the main looper and sleeping 10 ms, about 30 seconds
        // in all. It stops as soon as the event appears, and on failure the assertion message
        // lists every event seen.
        for (int i = 0; i < 3000 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(events.toString(), events.contains(event));
    }

    /** A recognition service in this process: init answers the source type, a listen the intent's text. */
    private static final class EchoService extends IAsrService.AsrServiceStub {
        EchoService() {
            // Attaching the interface under its descriptor makes queryLocalInterface return this
            // object, so the client calls it directly, without parceling.
            attachInterface(this, "com.huawei.hiai.asr.IAsrService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void init(Intent intent, IAsrListener listener) throws RemoteException {
            Bundle bundle = new Bundle();
            bundle.putInt("audio_src_type", intent.getIntExtra("audio_src_type", 0));
            listener.onInit(bundle);
        }

        @Override
        public void startListening(Intent intent, IAsrListener listener) throws RemoteException {
            Bundle bundle = new Bundle();
            bundle.putString("text", intent.getStringExtra("text"));
            listener.onResults(bundle);
        }

        /**
         * This and the other empty operations do nothing; no assertion depends on them.
         */
        @Override
        public void cancel(IAsrListener listener) {
        }

        @Override
        public void cancelVoiceDetect(IAsrListener listener) {
        }

        @Override
        public boolean checkServerVersion(int versionCode) {
            // Reports every server version as supported.
            return true;
        }

        @Override
        public void destroy(IAsrListener listener) {
        }

        @Override
        public void finalDestroy() {
        }

        @Override
        public void setParameter(Intent intent, IAsrListener listener) {
        }

        @Override
        public void startVoiceDetect(Intent intent, IAsrListener listener) {
        }

        @Override
        public void stopListening(IAsrListener listener) {
        }

        @Override
        public void stopListeningWithIntent(Intent intent, IAsrListener listener) {
        }

        @Override
        public void updateLexicon(Intent intent, IAsrListener listener) {
        }

        @Override
        public void updateParams(Intent intent, IAsrListener listener) {
        }

        @Override
        public void writePcm(byte[] bytes, int i, IAsrListener listener) {
        }
    }

    /**
     * Turns the three callbacks the tests check (init, results, error) into event strings and
     * ignores all others.
     */
    private final class RecordingListener implements AsrListener {
        @Override
        public void onInit(Bundle params) {
            events.add("init:" + params.getInt("audio_src_type"));
        }

        @Override
        public void onResults(Bundle results) {
            events.add("results:" + results.getString("text"));
        }

        @Override
        public void onError(int error) {
            events.add("error:" + error);
        }

        @Override
        public void onServiceConnected() {
        }

        @Override
        public void onServiceDisconnected() {
        }

        @Override
        public void onRecordStart() {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onSubText(Bundle params) {
        }

        @Override
        public void onUpdateParams(Bundle params) {
        }

        @Override
        public void onLexiconUpdated(String name, int result) {
        }

        @Override
        public void onDeleteUserData(Bundle params) {
        }

        @Override
        public void onAuthenticate(Bundle params) {
        }
    }
}

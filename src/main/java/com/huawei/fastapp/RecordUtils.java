/*
 * Static helpers for recording: an audio file's duration, a file's size, and phone-call
 * interruptions. startCallListening registers a CallStateListener kept in a static field. Ringing
 * sets the shared interrupted flag and calls interruptBegin, and a return to idle clears the flag
 * and calls interruptEnd only if it was set. stopCallListening unregisters that same stored
 * listener, so the two calls are meant to be paired.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.huawei.fastapp.webapp.module.record.InterruptListener;

import java.io.File;

public class RecordUtils {
    public static final String TAG = "RecordUtils";

    public static boolean interrupted = false;
    public static CallStateListener callStateListener;

    public static boolean isInterrupted() {
        return interrupted;
    }

    public static boolean setInterrupted(boolean interrupted) {
        RecordUtils.interrupted = interrupted;
        return RecordUtils.interrupted;
    }

    /**
     * METADATA_KEY_DURATION is the duration in milliseconds, parsed with Integer.parseInt. The
     * retriever is released in finally, so it is freed even when setDataSource or the parse
     * throws.
     */
    public static int getAudioDuration(Context context, String audioResoucePath) {
        Uri uri = Uri.parse(audioResoucePath);

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(context, uri);
            String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            Log.d(TAG, "File:" + audioResoucePath + " ,duration:" + durationStr);

            return Integer.parseInt(durationStr);
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                Log.w(TAG, "release retriever failed");
            }
        }
    }

    public static long getFileSize(String filePath) {
        File file = new File(filePath);

        if (file.exists() && file.isFile()) {
            return file.length();
        }

        // A missing path or a directory gives 0.
        return 0;
    }

    public static void startCallListening(Context context, InterruptListener listener) {
        // The listener is stored statically so that stopCallListening can unregister the same
        // instance.
        callStateListener = new CallStateListener(listener);
        TelephonyManager telephonyManager = ActivityUtils.castTo(context.getSystemService(Context.TELEPHONY_SERVICE), TelephonyManager.class, true);

        if (telephonyManager != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public static void stopCallListening(Context context) {
        TelephonyManager telephonyManager = ActivityUtils.castTo(context.getSystemService(Context.TELEPHONY_SERVICE), TelephonyManager.class, true);

        if (telephonyManager != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }

        callStateListener = null;
    }

    public static class CallStateListener extends PhoneStateListener {
        public InterruptListener callback;

        public CallStateListener(InterruptListener callback) {
            this.callback = callback;
        }

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // interruptEnd is sent only after a prior ring, so an idle state without a
                    // preceding ring does nothing.
                    if (RecordUtils.isInterrupted()) {
                        RecordUtils.setInterrupted(false);
                        callback.interruptEnd();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    RecordUtils.setInterrupted(true);
                    callback.interruptBegin();
                    break;
                // Off-hook states land here and leave the flag as ringing set it, so the
                // interruption lasts until the call returns to idle.
                default:
                    break;
            }
        }
    }
}

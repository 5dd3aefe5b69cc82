/*
 * Supports recording by reading a recorded file's duration and size, joining several recorded
 * segments into one output file, and watching the phone call state. connectAudio chooses the join
 * method from the MediaRecorder output format: 3GPP and MPEG-4 segments are rebuilt by merging
 * their audio tracks with mp4parser, while AMR_NB and AAC_ADTS segments are joined byte by byte.
 * startCallMonitor and stopCallMonitor share one static CallStateListener, and the static inCall
 * flag links a ringing event to the idle event that follows it.
 */
package com.huawei.fastapp.webapp.module.record;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AppendTrack;

class RecordUtils {
    private static final String TAG = "RecordUtils";
    private static RecordUtils.CallStateListener phoneStateListener;
    /**
     * Set on ringing and cleared on idle; being static, it is shared by every CallStateListener
     * and survives a restart of the monitor.
     */
    private static boolean inCall;

    /**
     * Returns the duration metadata parsed as an int, in milliseconds per MediaMetadataRetriever;
     * a missing key makes Integer.parseInt throw NumberFormatException, and setDataSource failures
     * also propagate. The finally block releases the retriever on every path and only logs a
     * release error.
     */
    static int getMediaDuration(Context context, String path) {
        Uri uri = Uri.parse(path);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            Log.d(TAG, "File:" + path + " ,duration:" + duration);
            return Integer.parseInt(duration);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Log.w(TAG, "release retriever failed");
            }
        }
    }

    /**
     * Returns 0 when the path is missing or is a directory, so an empty file and a missing one
     * look the same to callers.
     */
    static long getFileSize(String path) {
        long fileSize = 0L;
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            fileSize = file.length();
        }
        return fileSize;
    }

    // Appends the files byte by byte; every file after the first drops its first offset bytes (header).
    private static void concatFiles(String outputFilePath, List<File> fileList, int offset) {
        FileOutputStream outputStream = null;
        File target = new File(outputFilePath);
        try {
            // If the output cannot be opened the error is logged and the inputs are still read,
            // but the null checks keep anything from being written.
            outputStream = new FileOutputStream(target);
        } catch (IOException io) {
            FastAppLog.error(TAG, io.toString());
        }
        int length;
        for (int i = 0; i < fileList.size(); i++) {
            File file = fileList.get(i);
            // Each file is read into a buffer sized by available(), which for a local file is its
            // whole length. With offset 6, a 100-byte later segment contributes bytes 6 to 99, 94
            // bytes in all. A read or write error is logged and the loop goes on to the next file.
            try (FileInputStream inputStream = new FileInputStream(file)) {
                byte[] temp = new byte[inputStream.available()];
                Log.e(TAG, "getOutputVoiceFile: Bytes total=" + temp.length);
                length = temp.length;
                if (i == 0) {
                    while ((inputStream.read(temp)) > 0) {
                        if (null != outputStream) {
                            outputStream.write(temp, 0, length);
                        }
                    }
                } else {
                    while ((inputStream.read(temp)) > 0) {
                        if (null != outputStream) {
                            outputStream.write(temp, offset, length - offset);
                        }
                    }
                }
                if (null != outputStream) {
                    outputStream.flush();
                }
            } catch (Exception e) {
                FastAppLog.error(TAG, e.toString());
            }
        }
        if (null != outputStream) {
            try {
                outputStream.close();
            } catch (IOException e) {
                FastAppLog.error(TAG, e.toString());
            }
        }
    }

    private static void mergeAudioTracks(String outputFilePath, List<File> fileList) {
        try {
            FastAppLog.debug(TAG, "connect audio mp3: " + outputFilePath);
            List<Movie> inMovieList = new ArrayList<>();
            // Each segment is parsed as an MP4 container; if any one fails to parse, control jumps
            // to the outer catch before the output file is created.
            for (File file : fileList) {
                Movie movie;
                String filePath = file.getCanonicalPath();
                movie = MovieCreator.build(filePath);
                inMovieList.add(movie);
            }
            List<Track> audioTracks = new LinkedList<>();
            for (Movie movie : inMovieList) {
                for (Track track : movie.getTracks()) {
                    // Only tracks with the "soun" handler are kept, in segment order, and
                    // AppendTrack joins them end to end into a single track.
                    if (track.getHandler().equals("soun")) {
                        audioTracks.add(track);
                    }
                }
            }
            Movie resultMovie = new Movie();
            // With no matching tracks the movie stays empty, and an MP4 with no tracks is still
            // written.
            if (audioTracks.size() > 0) {
                resultMovie.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }
            Container outContainer = new DefaultMp4Builder().build(resultMovie);
            File file = new File(outputFilePath);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                outContainer.writeContainer(fos.getChannel());
            }
            inMovieList.clear();
        } catch (Exception e) {
            FastAppLog.error(TAG, e.toString());
        }
    }

    /**
     * Output formats other than the four listed fall to default and produce no file; the number
     * passed to concatFiles is the byte count stripped from each segment after the first.
     */
    static void connectAudio(String outputFilePath, List<File> fileList, int outputFormat) {
        android.util.Log.d(TAG, "connectAudio path:" + outputFilePath);
        switch (outputFormat) {
            case MediaRecorder.OutputFormat.THREE_GPP:
            case MediaRecorder.OutputFormat.MPEG_4:
                mergeAudioTracks(outputFilePath, fileList);
                break;
            case MediaRecorder.OutputFormat.AMR_NB:
                concatFiles(outputFilePath, fileList, 6);
                break;
            case MediaRecorder.OutputFormat.AAC_ADTS:
                concatFiles(outputFilePath, fileList, 7);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the static listener reference without unregistering the previous one; when no
     * TelephonyManager is available the listener is created but never registered.
     */
    static void startCallMonitor(Context context, InterruptListener listener) {
        phoneStateListener = new RecordUtils.CallStateListener(listener);
        TelephonyManager telephonyManager = IntentUtils.safeCast(context.getSystemService(Context.TELEPHONY_SERVICE),
                TelephonyManager.class, true);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Unregisters the listener created by the latest startCallMonitor, then clears the reference.
     */
    static void stopCallMonitor(Context context) {
        TelephonyManager telephonyManager = IntentUtils.safeCast(context.getSystemService(Context.TELEPHONY_SERVICE),
                TelephonyManager.class, true);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneStateListener = null;
    }

    static class CallStateListener extends PhoneStateListener {
        InterruptListener listener;

        CallStateListener(InterruptListener listener) {
            this.listener = listener;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Only ringing starts an interruption, and idle ends one only after a ring was seen,
            // so an idle state with no ring before it fires nothing. Off-hook falls to default, so
            // a call that goes off-hook without ringing fires neither callback.
            switch (state) {
                // 状态空闲中
                case TelephonyManager.CALL_STATE_IDLE:
                    if (inCall) {
                        inCall = false;
                        Log.e(TAG, "onCallStateChanged: 恢复空闲状态，通话结束");
                        listener.interruptEnd();
                    }
                    break;
                // 响铃
                case TelephonyManager.CALL_STATE_RINGING:
                    inCall = true;
                    Log.e(TAG, "onCallStateChanged: 有来电进入 通话开始");
                    listener.interruptBegin();
                    break;
                default:
                    break;
            }
        }
    }
}

/*
 * Runs file storage operations off the caller's thread and reports each outcome through a
 * ResultListener. Each public method wraps one FileStorageHelper2 call in a Runnable and passes it
 * to runAsync. runAsync submits it to a single-thread executor that is created on first use, so
 * operations queued on one adapter run one at a time in submission order. A result is a success
 * flag plus either a status string or an object holding the data read. A null listener is handled
 * in two ways: mkdir, readBuffer and rmdir then skip the file operation entirely, while readText,
 * writeBuffer and writeText still perform it and only drop the result.
 */
package com.huawei.fastapp.api.module.file;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FileStorageHelper2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.QAHashMap;
import com.huawei.quickapp.framework.common.QAThread;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileAdapter {
    public static final String TAG = "FileApapter";
    /**
     * Created on the first runAsync call and then reused for every operation of this adapter
     * instance.
     */
    public ExecutorService executor;

    /**
     * The message argument is a status string such as "mkdir fail" on failure; on a successful
     * read it is a map or JSON object carrying the data.
     */
    public interface ResultListener{
        void onResult(boolean success,Object message);
    }

    public final void runAsync(@Nullable Runnable runnable) {
        // The executor is built lazily, so an adapter that never queues work never starts a
        // thread.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        // file operations run one after another on a single background thread
        if (runnable != null) {
            // A null runnable is ignored without creating a task.
            executor.execute(QAThread.secure(runnable));
        }
    }

    /**
     * Creates a directory asynchronously.
     */
    public void mkdir(final String path,final boolean recursive,final ResultListener listener){
        runAsync(new Runnable() {
            @Override
            public void run() {
                // The listener is checked before createDirectory runs, so with no listener no
                // directory is created.
                if(listener == null){
                    FastLogUtils.eF(TAG,"listener is null");
                    return;
                }
                // The recursive flag is handed straight to the helper, and its boolean result
                // alone decides the message sent.
                boolean isSuccess = FileStorageHelper2.createDirectory(path,recursive);
                String msg = "";
                if(isSuccess){
                    msg = "mkdir success";
                }else{
                    msg = "mkdir fail";
                }
                listener.onResult(isSuccess, msg);
            }
        });
    }

    /**
     * Reads a part of a file into a buffer asynchronously.
     */
    public void readBuffer(final File file,final int length,final int offset ,final ResultListener listener){
        runAsync(new Runnable() {
            @Override
            public void run() {
                // As in mkdir, the read is skipped when there is no listener to receive the bytes.
                if(listener == null){
                    return;
                }
                // A null return from the helper is the only failure signal here; any non-null
                // array, even an empty one, counts as success.
                byte[] buffer = FileStorageHelper2.readBytes(file,length,offset);
                if(buffer == null){
                    listener.onResult(false,"read file failed");
                }else{
                    // On success the listener receives a map whose single key "buffer" holds the
                    // byte array read.
                    Map map = new QAHashMap();
                    try {
                        map.put("buffer",buffer);
                        listener.onResult(true, map);
                    } catch (JSONException e) {
                    }
                }
            }
        });
    }

    /**
     * Reads a file as text with the given encoding asynchronously.
     */
    public void readText(final File file,final String encoding,final ResultListener listener){
        runAsync(new Runnable() {
            @Override
            public void run() {
                // The file is read before the listener check, so the read happens even when its
                // result is discarded.
                String content = FileStorageHelper2.readFileToString(file,encoding);
                if(listener == null){
                    return;
                }
                // Only a null string counts as a failure, so an empty file yields success with an
                // empty "text" value.
                boolean isSuccess = (content == null) ? false : true;
                if(isSuccess){
                    // A successful read is delivered as a JSON object with the key "text" holding
                    // the decoded content.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("text", content);
                        listener.onResult(true, object);
                    } catch (JSONException e) {

                    }
                }else{
                    listener.onResult(false, "read fail");
                }
            }
        });
    }

    /**
     * Removes a directory asynchronously.
     */
    public void rmdir(final String uri,final boolean recursive,final ResultListener listener){
        runAsync(new Runnable() {
            @Override
            public void run() {
                if(listener == null){
                    return;
                }
                // Deletion is attempted only when a listener is present, and the recursive flag is
                // passed through unchanged.
                boolean isSuccess = FileStorageHelper2.deleteDirectoryIfAllowed(uri,recursive);
                String msg = "";
                if(isSuccess){
                    msg = "rmdir success";
                }else{
                    msg = "rmdir fail";
                }
                listener.onResult(isSuccess , msg);
            }
        });
    }

    /**
     * Writes a buffer to a file asynchronously.
     */
    public void writeBuffer(final String uri,final byte[] buffer,final int offset,final boolean append,final ResultListener listener){
        runAsync(new Runnable() {
            @Override
            public void run() {
                // The write is done before the listener check, so data is written even when nobody
                // receives the outcome.
                boolean isSuccess = FileStorageHelper2.writeBytes(uri,buffer,offset,append);
                if(listener == null){
                    return;
                }
                String msg = isSuccess ? "write buffer success" : "write buffer fail";
                listener.onResult(isSuccess , msg);
            }
        });
    }

    /**
     * Writes text to a file with the given encoding asynchronously.
     */
    public void writeText(final String uri,final String text,final String encoding,final boolean append,final ResultListener listener){
        runAsync(new Runnable() {
            @Override
            public void run() {
                // As with writeBuffer, the text is written regardless of the listener, and the
                // append flag chooses between appending and overwriting inside the helper.
                boolean isSuccess = FileStorageHelper2.writeStringToFile(uri,text,encoding,append);
                if(listener == null){
                    return;
                }
                String msg = isSuccess ? "write success" : "write fail";
                listener.onResult(isSuccess , msg);
            }
        });
    }
}

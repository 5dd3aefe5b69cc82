/*
 * Runs HTTP upload and download tasks for native code under a cap on how many run at once.
 * enqueueTask either posts a task to the UI thread or parks it in pendingQueue, and runningCount,
 * guarded by the pendingQueue lock, counts the tasks that hold a slot. A task that starts a
 * request stores its holder in tasks under its id. onFinish or abort then removes the holder,
 * frees the slot and starts queued work, and results and progress reach native code on the GL
 * thread. createUploader must set maxConcurrent, because at the constructor's zero nothing ever
 * runs.
 */
package org.cocos2dx.lib;

import com.cocos.game.JNI;
import com.huawei.fastapp.AnimationValueHolder;
import com.huawei.fastapp.FileDownloadHandler;
import com.huawei.fastapp.MultipartEntity;
import com.huawei.fastapp.NameValuePair;
import com.huawei.fastapp.NameValuePair2;
import com.huawei.fastapp.TaskCallback;
import com.huawei.fastapp.UploadResponseHandler;
import com.huawei.fastapp.VideoConfig;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.StringBuilderFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLException;

public class Cocos2dxUploader {
    public static HashMap<String, Boolean> resumingSupport;

    static {
        resumingSupport = new HashMap<String, Boolean>();
    }

    /**
     * Passed back in every native callback.
     */
    public int uploaderId;
    public int maxConcurrent;

    public VideoConfig httpClient;

    /**
     * Maps boxed task ids to holders. Only tasks whose request started are stored here.
     */
    public HashMap tasks;

    public final LinkedList pendingQueue = new LinkedList();
    /**
     * Slots in use, including tasks that failed to start until they release their slot. Read and
     * changed only under the pendingQueue lock.
     */
    public int runningCount;

    public Cocos2dxUploader(){
        this.maxConcurrent = 0;
        this.httpClient = new VideoConfig(true, 80, 443);
        this.tasks = new HashMap();
        this.runningCount = 0;
    }

    /**
     * Messages are discarded.
     */
    public static void LogD(String msg) {
    }

    public native void nativeOnProgress(int id, int taskId, long dl, long dlnow, long dltotal);
    public native void nativeOnFinish(int id, int taskId, int errorCode, String errorString, byte[] data);

    // No suffix is configured; string concatenation turns the null into "null".
    public static String getTempFileNameSuffix(Cocos2dxUploader uploader) {
        return null;
    }

    /**
     * Cancels a started task and frees its slot on the UI thread. The loop breaks right after
     * remove because going on with the iteration would fail with a
     * ConcurrentModificationException. With the holder gone, a later onFinish for this id finds
     * nothing and does not decrement runningCount a second time. Ids still pending, or never
     * started, are left alone.
     */
    public static void abort(final Cocos2dxUploader uploader, final int taskId) {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                for (Map.Entry entry : (Set<Map.Entry>) uploader.tasks.entrySet()) {
                    Object key = entry.getKey();
                    AnimationValueHolder holder = (AnimationValueHolder) entry.getValue();
                    if (holder.request != null && Integer.parseInt(key.toString()) == taskId) {
                        holder.request.cancel(true);
                        uploader.tasks.remove(taskId);
                        synchronized (uploader.pendingQueue) {
                            uploader.runningCount--;
                        }
                        uploader.runNextTaskIfExists();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Cancels every stored request but leaves the map and runningCount unchanged.
     */
    public static void cancelAllRequests(final Cocos2dxUploader uploader) {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                for (Map.Entry entry : (Set<Map.Entry>) uploader.tasks.entrySet()) {
                    AnimationValueHolder holder = (AnimationValueHolder) entry.getValue();
                    if (holder.request != null) {
                        holder.request.cancel(true);
                    }
                }
            }
        });
    }

    /**
     * Queues a task that, once run on the UI thread, picks one of three request kinds. With
     * savePath and fileFieldName both empty it makes a plain request. With fileFieldName and
     * filePath both set it makes a multipart upload. Otherwise it downloads to savePath through a
     * temp file.
     */
    public static void createTask(final Cocos2dxUploader owner, final int taskId, final String url, final String savePath, final String[] headers, final String fileFieldName, final String filePath, final String[] formNamesAndValues) {
        owner.enqueueTask(new Runnable() {
            public final void run() {
                AnimationValueHolder holder = new AnimationValueHolder();
                if (savePath.length() == 0 && fileFieldName.length() == 0) {
                    holder.responseHandler = new TaskCallback(owner, taskId);
                    holder.request = owner.httpClient.startRequest(Cocos2dxHelper.getActivity(), url, holder.responseHandler);
                }

                if (!(savePath.length() == 0 && fileFieldName.length() == 0)) {
                    // A malformed or null url leaves host null, so no request starts and the error
                    // path below reports it.
                    String host = null;
                    try {
                        host = new URI(url).getHost();
                    } catch (URISyntaxException e) {
                        host = null;
                    } catch (NullPointerException e) {
                        host = null;
                    }

                    if (host != null) {
                        if (host.startsWith("www.")) {
                            host = host.substring(4);
                        }

                        Boolean bContinueEnabled = false;
                        if(Cocos2dxUploader.resumingSupport.containsKey(host)) {
                            bContinueEnabled = Cocos2dxUploader.resumingSupport.get(host);
                        }

                        ArrayList paramsList = new ArrayList();
                        // headers holds name/value pairs in turn; an odd trailing entry is
                        // ignored, so length 5 gives 2 pairs.
                        for (int i = 0; i < headers.length / 2; ++i) {
                            paramsList.add(new NameValuePair(headers[i * 2], headers[i * 2 + 1]));
                        }
                        NameValuePair2[] params = (NameValuePair2[]) paramsList.toArray(new NameValuePair2[paramsList.size()]);

                        if(fileFieldName.length() > 0 && filePath.length() > 0) {
                            LogD("upload file ...");

                            MultipartEntity entity = new MultipartEntity();
                            // If the file is missing, the error is only logged and the upload
                            // still starts without that file in the entity.
                            try {
                                File file = new File(filePath);
                                entity.setFile(fileFieldName, file);
                            } catch (FileNotFoundException e) {
                                LogD(e.toString());
                            }

                            holder.responseHandler = new UploadResponseHandler(owner, taskId);
                            holder.request = owner.httpClient.startUpload(Cocos2dxHelper.getActivity(), url, params, entity, null, holder.responseHandler);
                        }
                        else {
                            LogD("upload file ...");

                            File tmpDestinationFile = new File(savePath + Cocos2dxUploader.getTempFileNameSuffix(owner));
                            if (!tmpDestinationFile.isDirectory()) {
                                File parent = tmpDestinationFile.getParentFile();
                                // The download goes ahead only if the temp file's parent directory
                                // exists or can be created.
                                if (parent.isDirectory() || parent.mkdirs()) {
                                    File destinationFile = new File(savePath);

                                    if (!tmpDestinationFile.isDirectory()) {
                                        holder.responseHandler = new FileDownloadHandler(owner, taskId, tmpDestinationFile, destinationFile);
                                        // An existing temp file's length decides resuming. For
                                        // example, 1024 bytes on a resume-enabled host adds
                                        // "Range: bytes=1024-". The params array is rebuilt
                                        // because it was built before this header was added.
                                        // Without resume support, the file is truncated so the
                                        // download restarts from zero.
                                        long range = tmpDestinationFile.length();
                                        if (bContinueEnabled && range > 0) {
                                            paramsList.add(new NameValuePair("Range", "bytes=" + range + "-"));
                                            params = (NameValuePair2[]) paramsList.toArray(new NameValuePair2[paramsList.size()]);
                                        } else if (range > 0) {
                                            try {
                                                PrintWriter writer = new PrintWriter(tmpDestinationFile);
                                                writer.print("");
                                                writer.close();
                                            } catch (FileNotFoundException e) {
                                                LogD(e.toString());
                                            }
                                        }

                                        holder.request = owner.httpClient.startDownload(Cocos2dxHelper.getActivity(), url, params, null, holder.responseHandler);
                                    }
                                }
                            }
                        }
                    }
                }

                // No request was started, for example because of a bad URL or an unusable path.
                // The slot taken in enqueueTask is released first, then the failure goes to native
                // code with code 0 on the GL thread, and is dropped if native code is not ready.
                if (holder.request == null) {
                    synchronized (owner.pendingQueue) {
                        owner.runningCount--;
                    }
                    owner.runNextTaskIfExists();
                    StringBuilder error = StringBuilderFactory.newStringBuilder("Can't create UploadTask for ");
                    error.append(url);
                    final String errorMessage = error.toString();
                    Cocos2dxHelper.runOnGLThread(new Runnable(){
                        public void run(){
                            if (!JNI.nativeReady) {
                                FastLogUtils.eF("Cocos2dxUploader", "detect game not running before call nativeOnFinish");
                                return ;
                            }

                            owner.nativeOnFinish(owner.uploaderId, taskId, 0, errorMessage, null);
                        }
                    });
                } else {
                    // Stored so that onFinish and abort can find the task.
                    owner.tasks.put(taskId, holder);
                }
            }
        });
    }

    /**
     * The timeout is in seconds: 30 becomes 30000 ms, and zero or less keeps the client default.
     */
    public static Cocos2dxUploader createUploader(int uid, int connectionTimeout, String errorLogFile, int maxConcurrent) {
        Cocos2dxUploader uploader = new Cocos2dxUploader();
        uploader.uploaderId = uid;
        uploader.httpClient.setKeepAlive(true);
        if (connectionTimeout > 0) {
            uploader.httpClient.setTimeout(connectionTimeout * 1000);
        }
        VideoConfig.addIgnoredExceptionType(SSLException.class);
        uploader.httpClient.setCacheEnabled(false);

        uploader.maxConcurrent = maxConcurrent;

        return uploader;
    }

    public static void setResumingSupport(String host, Boolean value) {
        resumingSupport.put(host, value);
    }

    /**
     * Checking and claiming a slot under one lock keeps two callers from both taking the last free
     * slot.
     */
    public void enqueueTask(Runnable r)
    {
        synchronized(pendingQueue) {
            if (runningCount < maxConcurrent) {
                Cocos2dxHelper.getActivity().runOnUiThread(r);
                runningCount++;
            }
            else {
                pendingQueue.add(r);
            }
        }
    }

    /**
     * Unknown ids return at once, which makes a second finish, or a finish after abort, harmless.
     * The slot is freed before queued tasks start, so one of them can use it.
     */
    public void onFinish(int taskId, int code, String message, byte[] response)
    {
        AnimationValueHolder holder = (AnimationValueHolder)tasks.get(taskId);
        if (holder == null) {
            return;
        }
        tasks.remove(taskId);
        synchronized (pendingQueue) {
            runningCount--;
        }

        Cocos2dxHelper.runOnGLThread(new FinishNotifier(this, taskId, code, message, response));

        runNextTaskIfExists();
    }

    /**
     * Progress is forwarded even when the id is not in tasks.
     */
    public void onProgress(int taskId, long dl, long dlnow, long dltotal)
    {
        AnimationValueHolder holder = (AnimationValueHolder)tasks.get(taskId);

        Cocos2dxHelper.runOnGLThread(new ProgressNotifier(this,taskId,dl,dlnow,dltotal));
    }

    public void onStart(int taskId) {
        AnimationValueHolder holder = (AnimationValueHolder)tasks.get(taskId);
    }

    /**
     * Starts queued tasks in FIFO order while slots are free. With max 2, none running and 3
     * queued, two start and one stays queued.
     */
    public void runNextTaskIfExists()
    {
        synchronized(pendingQueue) {
            while (runningCount < maxConcurrent && pendingQueue.size() > 0) {
                Runnable r = (Runnable)pendingQueue.poll();
                Cocos2dxHelper.getActivity().runOnUiThread(r);
                runningCount++;
            }
        }
    }
}

/*
 * Runs concurrent HTTP file downloads for one downloader id on an OkHttp client and reports
 * progress and completion back to the GL thread. createTask either starts a DownloadTask on the UI
 * thread or queues it. runningCount, guarded by the pendingTasks lock, caps how many tasks run at
 * once at maxTasks. Each started call is kept in runningCalls so abort and cancelAllRequests can
 * cancel it, and onTaskFinished frees the slot and starts queued tasks. Progress from the response
 * interceptor is forwarded only for task ids that subscribeProgress has added to
 * progressSubscribers.
 */
package org.cocos2dx.lib;

import android.app.Activity;

import com.huawei.fastapp.CocosRunnableQueue;
import com.huawei.fastapp.ProgressNotifier;
import com.huawei.fastapp.FinishNotifier;
import com.huawei.fastapp.SslConfigHelper;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

public class Cocos2dxDownloader {
    public OkHttpClient httpClient;
    public int downloaderId;
    public int maxTasks;
    public String fileName;
    /**
     * Keyed by task id; holds each call from the moment DownloadTask enqueues it until finish,
     * abort or cancel-all removes it.
     */
    public final ConcurrentHashMap<Integer, Call> runningCalls = new ConcurrentHashMap<>();
    /**
     * Guarded by its own monitor, not by the pendingTasks lock.
     */
    public final HashSet<Integer> progressSubscribers = new HashSet<>();
    public final LinkedList<Runnable> pendingTasks = new LinkedList<>();
    /**
     * Count of started tasks not yet finished; createTask, abort and onTaskFinished change it
     * under the pendingTasks lock.
     */
    public int runningCount = 0;

    /**
     * Builds a client sized to maxTasks: a fixed pool of maxTasks threads, the same per-host
     * request limit, and up to maxTasks * 4 idle connections kept for 300 seconds, so maxTasks 4
     * allows 16 idle connections.
     */
    public static Cocos2dxDownloader createDownloader(final int id, final int timeoutInSeconds, final String fileName, final int maxTasks) {
        Cocos2dxDownloader downloader = new Cocos2dxDownloader();

        if (downloader.httpClient == null) {
            final OkHttpClient.Builder builder = new OkHttpClient.Builder();

            final ConnectionPool connectionPool = new ConnectionPool(maxTasks * 4, 300, TimeUnit.SECONDS);
            SslConfigHelper.applySslToBuilder(builder);
            builder.connectionPool(connectionPool);
            ExecutorService executorService = Executors.newFixedThreadPool(maxTasks);
            builder.dispatcher(new Dispatcher(executorService));

            // Timeouts never go below 10 seconds: a requested 3 gives 10, a requested 30 gives 30.
            builder.connectTimeout(Math.max(timeoutInSeconds, 10), TimeUnit.SECONDS);
            builder.readTimeout(Math.max(timeoutInSeconds, 10), TimeUnit.SECONDS);

            builder.addInterceptor(new Interceptor() {
                @NotNull
                @Override
                public Response intercept(@NotNull Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());

                    final ResponseBody responseBody;
                    if (originalResponse.body() == null) {
                        responseBody = null;
                        return originalResponse.newBuilder()
                                .body(responseBody)
                                .build();
                    } else {
                        // wrap the body so that download progress gets reported
                        int taskId = 0;
                        // DownloadTask sets the request tag as a decimal string; any other tag
                        // leaves the id at 0, whose progress is reported only if 0 was subscribed.
                        Object tag = chain.request().tag();
                        if (tag instanceof String) {
                            taskId = Integer.parseInt((String) tag);
                        }
                        // Progress callbacks from the wrapped body go through notifyProgress,
                        // which drops reports for tasks that have not subscribed.
                        responseBody = new ProgressResponseBody(originalResponse.body(), taskId,
                                (tid, totalBytes, writtenBytes, increment) ->
                                        notifyProgress(downloader, tid, totalBytes, writtenBytes, increment));
                        return originalResponse.newBuilder()
                                .body(responseBody)
                                .build();
                    }
                }
            });
            builder.followRedirects(true);
            downloader.httpClient = builder.build();
            // Matching the per-host limit to the thread count lets downloads from a single host
            // use every thread.
            downloader.httpClient.dispatcher().setMaxRequestsPerHost(maxTasks);
        }

        downloader.downloaderId = id;
        downloader.fileName = fileName;
        downloader.maxTasks = maxTasks;
        return downloader;
    }

    /**
     * Get whether taskId has subscribe progress
     * Java layer use
     */
    public static boolean hadSubscribeProgress(Cocos2dxDownloader downloader, int taskId) {
        synchronized (downloader.progressSubscribers) {
            return downloader.progressSubscribers.contains(taskId);
        }
    }

    /**
     * Subscribe taskId's download progress
     */
    public static void subscribeProgress(Cocos2dxDownloader downloader, int taskId) {
        synchronized (downloader.progressSubscribers) {
            downloader.progressSubscribers.add(taskId);
        }
    }

    /**
     * Posts a ProgressNotifier to the GL thread only when the task subscribed, so each report for
     * an unsubscribed download costs just one locked set lookup.
     */
    public static void notifyProgress(Cocos2dxDownloader downloader, int taskId, long totalBytes, long writtenBytes, long increment) {
        if (hadSubscribeProgress(downloader, taskId)) {
            Cocos2dxHelper.runOnGLThread(new ProgressNotifier(downloader, taskId, totalBytes, writtenBytes, increment));
        }
    }

    public static void createTask(Cocos2dxDownloader downloader, int taskId, String srcUrl, String path, String[] headers) {
        DownloadTask downloadTask = new DownloadTask(taskId, srcUrl, path, headers, downloader);
        // The check and the increment run under the same lock as the decrement and drain in
        // onTaskFinished, so two callers cannot both take the last free slot.
        synchronized (downloader.pendingTasks) {
            if (downloader.runningCount < downloader.maxTasks) {
                final Activity activity = Cocos2dxHelper.getActivity();
                if (activity != null) {
                    // The task only builds a request and enqueues it, so running it on the UI
                    // thread does not wait on the network.
                    activity.runOnUiThread(downloadTask);
                    downloader.runningCount++;
                }
            } else {
                downloader.pendingTasks.add(downloadTask);
            }
        }
    }

    public static void abort(Cocos2dxDownloader downloader, final int taskId) {
        final Activity activity = Cocos2dxHelper.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An entry exists only once DownloadTask has enqueued the call, so a task
                    // still waiting in pendingTasks is not found here.
                    Call call = downloader.runningCalls.get(taskId);
                    // Cancelling an enqueued call makes OkHttp report a failure through
                    // DownloadCallback, whose onTaskFinished releases the slot; otherwise the slot
                    // is released here.
                    if (call != null && call.isExecuted()) {
                        call.cancel();
                    } else if (call != null) {
                        synchronized (downloader.pendingTasks) {
                            downloader.runningCount--;
                        }
                    }
                    downloader.runningCalls.remove(taskId);
                }
            });
        }
    }

    public static void cancelAllRequests(Cocos2dxDownloader downloader) {
        final Activity activity = Cocos2dxHelper.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // ConcurrentHashMap allows removing entries while iterating its entry set, so
                    // each entry is cancelled, removed and has its slot released in one pass.
                    final Set<Map.Entry<Integer, Call>> set = downloader.runningCalls.entrySet();
                    for (final Map.Entry<Integer, Call> entry : set) {
                        final Call call = entry.getValue();
                        if (call.isExecuted()) {
                            call.cancel();
                        }
                        int taskId = entry.getKey();
                        downloader.runningCalls.remove(taskId);
                        downloader.runningCount--;
                    }

                    // release the http client once the GL thread has been reached
                    Cocos2dxHelper.runOnGLThread(() -> CocosRunnableQueue.getInstance().runOrDefer(() -> {
                        downloader.httpClient.dispatcher().executorService().shutdown();
                        downloader.httpClient.connectionPool().evictAll();
                        downloader.httpClient = null;
                    }));
                }
            });
        }
    }

    /**
     * Called for success and failure alike; it clears the task's call and subscription, posts the
     * result to the GL thread, then frees the slot.
     */
    public final void onTaskFinished(int taskId, String errorMsg, byte[] responseData) {
        runningCalls.remove(taskId);

        // remove progress subscribers
        synchronized (this.progressSubscribers) {
            this.progressSubscribers.remove(taskId);
        }

        Cocos2dxHelper.runOnGLThread(new FinishNotifier(this, taskId, errorMsg, responseData));

        synchronized (this.pendingTasks) {
            runningCount--;
            // Drains the queue while slots are free: with maxTasks 2, runningCount back at 1 and
            // three tasks queued, one task starts and runningCount returns to 2. Stops early
            // without an activity, leaving tasks queued.
            while (runningCount < maxTasks && pendingTasks.size() > 0 && Cocos2dxHelper.getActivity() != null) {
                Runnable runnable = pendingTasks.poll();
                Cocos2dxHelper.getActivity().runOnUiThread(runnable);
                runningCount++;
            }
        }
    }

    public native void nativeOnProgress(int id, int taskId, long dl, long dlNow, long dlTotal);

    public native void nativeOnFinish(int id, int taskId, int errorCode, String errorString, byte[] data);
}

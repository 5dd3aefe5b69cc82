/*
 * Puts a bound speech recognition service behind the ISdkAsrEngine calls and runs every command on
 * one background HandlerThread that all engine instances share. Each public call wraps its command
 * Message inside a what=8 message for engineHandler. handleWrappedMessage unwraps it and either
 * dispatches it to the matching IAsrService call or, while no service binder is held, parks it in
 * pendingTasks. init first posts a Runnable that builds the ListenerHandler and starts binding;
 * the connection callback is moved onto the same thread, resolves the binder and flushes
 * pendingTasks. Service events and local failures reach the client through errorCallback and
 * ListenerHandler, and destroy unbinds and detaches the listener.
 */
package com.huawei.hiai.asr.local;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.hiai.asr.AsrListener;
import com.huawei.hiai.asr.AsrLog;
import com.huawei.hiai.asr.IAsrService;
import com.huawei.hiai.asr.ISdkAsrEngine;
import com.huawei.hiai.asr.PluginUtils;
import com.huawei.hiai.asr.RecognizerUtil;

import java.util.Optional;
import java.util.concurrent.LinkedBlockingQueue;

public class AsrLocalEngine implements ISdkAsrEngine {
    /**
     * Static, so one lock guards engineHandler and callbackHandler access across every engine
     * instance; the connection callbacks and the init Runnable take it through getHandlerLock.
     */
    private static final Object handlerLock = new Object();

    /**
     * Guards creation of the shared handlerThread so that two engines constructed at the same
     * moment do not each start a thread.
     */
    private static final Object handlerThreadLock = new Object();

    /**
     * Only the authority of this URI is used, to find the provider that isFeatureSupport queries.
     */
    private static final Uri featureUri = Uri.parse("content://com.huawei.hiai.asr.feature");

    /**
     * Shared by all instances; obtainLooper starts a new thread when this is null or no longer
     * alive.
     */
    private static HandlerThread handlerThread = null;

    private final Context context;

    /**
     * Holds inner command messages that arrive while service is null; flushPendingTasks drains it
     * once the binder is resolved, and destroy and releaseServiceData clear it.
     */
    private final LinkedBlockingQueue<Message> pendingTasks = new LinkedBlockingQueue<>();

    /**
     * Created by the init Runnable on the caller's looper; every client callback is a message sent
     * to it. It is null until that Runnable has run.
     */
    private ListenerHandler callbackHandler = null;

    private Handler engineHandler = null;

    /**
     * Non-null from connectToService until releaseServiceData; handleWrappedMessage uses it to
     * tell a binding in progress, where commands are queued, from no binding, where they are
     * dropped.
     */
    private HiAiServiceConnection serviceConnection;

    /**
     * Passed as the listener argument of every service call and used to report local failures
     * through onError; releaseServiceData sets it to null and init creates a new one.
     */
    private HandlerAsrListener errorCallback = new HandlerAsrListener();

    /**
     * Set on the engine thread once the binder is resolved; null before the connection and after
     * releaseServiceData.
     */
    private IAsrService service;

    /**
     * 内部engine的handler监听
     */
    public static class ListenerHandler extends Handler {
        /**
         * The looper decides which thread runs the client callbacks; init passes the caller's
         * looper or the shared engine looper.
         */
        public ListenerHandler(Looper looper) {
            super(looper);
        }

        /**
         * Null until init sets it and again after handleDestroy clears it; while it is null, every
         * incoming message is logged and discarded.
         */
        private AsrListener listener;

        private void setListener(AsrListener listener) {
            this.listener = listener;
        }

        /**
         * Static entry used by init and handleDestroy; passing null detaches the client, so later
         * callbacks are dropped.
         */
        public static void setListener(ListenerHandler handler, AsrListener listener) {
            handler.setListener(listener);
        }

        /**
         * Handles callback codes 1 to 7 and 16, each calling the matching listener method when the
         * payload has the expected type; a payload of the wrong type is consumed silently. Returns
         * false only for codes it does not own, so handleMessage can try handleExtendedMessage
         * next.
         */
        private boolean handleBaseMessage(Message msg) {
            if (listener == null) {
                AsrLog.d("AsrLocalEngine", "handleMessagePart1 listener is null");
                return true;
            }
            Object payload = msg.obj;
            switch (msg.what) {
                case 1:
                    listener.onBeginningOfSpeech();
                    return true;
                case 2:
                    if (payload instanceof byte[]) {
                        listener.onBufferReceived((byte[]) payload);
                    }
                    return true;
                case 3:
                    listener.onEndOfSpeech();
                    return true;
                case 4:
                    if (payload instanceof Integer) {
                        listener.onError(((Integer) payload).intValue());
                    }
                    return true;
                case 5:
                    if (payload instanceof Bundle) {
                        listener.onInit((Bundle) payload);
                    }
                    return true;
                case 6:
                    if (payload instanceof Bundle) {
                        listener.onResults((Bundle) payload);
                    }
                    return true;
                case 7:
                    if (payload instanceof Bundle) {
                        listener.onPartialResults((Bundle) payload);
                    }
                    return true;
                case 16:
                    if (payload instanceof Bundle) {
                        listener.onSubText((Bundle) payload);
                    }
                    return true;
            }
            return false;
        }

        /**
         * Handles codes 8 to 15 and 17; codes 9 and 11 also pass msg.arg1 as the int argument of
         * onEvent and onLexiconUpdated. Returns false for any other code, which handleMessage then
         * logs as unknown.
         */
        private boolean handleExtendedMessage(Message msg) {
            if (listener == null) {
                AsrLog.d("AsrLocalEngine", "handleMessagePart2 listener is null");
                return true;
            }
            Object payload = msg.obj;
            switch (msg.what) {
                case 8:
                    if (payload instanceof Float) {
                        listener.onRmsChanged(((Float) payload).floatValue());
                    }
                    return true;
                case 9:
                    if (payload instanceof Bundle) {
                        listener.onEvent(msg.arg1, (Bundle) payload);
                    }
                    return true;
                case 10:
                    listener.onEnd();
                    return true;
                case 11:
                    if (payload instanceof String) {
                        listener.onLexiconUpdated((String) payload, msg.arg1);
                    }
                    return true;
                case 12:
                    listener.onRecordStart();
                    return true;
                case 13:
                    listener.onRecordEnd();
                    return true;
                case 14:
                    listener.onServiceConnected();
                    return true;
                case 15:
                    listener.onServiceDisconnected();
                    return true;
                case 17:
                    if (payload instanceof Bundle) {
                        listener.onUpdateParams((Bundle) payload);
                    }
                    return true;
            }
            return false;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            // Codes 8, 2 and 7 map to onRmsChanged, onBufferReceived and onPartialResults and are
            // left out of this log; every other code is logged.
            if (msg.what != 8 && msg.what != 2 && msg.what != 7) {
                AsrLog.i("AsrLocalEngine", "handleMessage engine callBack is: " + msg.what);
            }
            if (listener == null) {
                AsrLog.d("AsrLocalEngine", "handleMessage listener is null");
                return;
            }
            // The two helpers own disjoint code sets, so the first one that returns true ends the
            // dispatch.
            if (handleBaseMessage(msg)) {
                return;
            }
            if (handleExtendedMessage(msg)) {
                return;
            }
            AsrLog.d("AsrLocalEngine", "unknown message");
        }
    }

    /**
     * hiai服务连接
     */
    public class HiAiServiceConnection implements ServiceConnection {
        /**
         * Passed to handleServiceConnected to choose how the binder is resolved; only setBindFlag
         * changes it, and otherwise it keeps its default of false.
         */
        private boolean bindFlag;

        public static boolean getBindFlag(HiAiServiceConnection hiAiServiceConnection) {
            return hiAiServiceConnection.bindFlag;
        }

        public void setBindFlag(boolean bindFlag) {
            this.bindFlag = bindFlag;
        }

        /**
         * Android delivers this callback on the main thread. It is re-posted to engineHandler so
         * that resolving the binder and flushing pendingTasks happen on the same thread as all
         * commands. If there is no engineHandler, or post returns false because the looper is
         * quitting, the work runs inline instead.
         */
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder binder) {
            boolean isRepostFlag = false;

            AsrLog.w("AsrLocalEngine", "onServiceConnected");
            synchronized (AsrLocalEngine.getHandlerLock()) {
                if (AsrLocalEngine.getEngineHandler(AsrLocalEngine.this) != null) {
                    isRepostFlag =
                            AsrLocalEngine.getEngineHandler(AsrLocalEngine.this).post(new Runnable() {
                        @Override
                        public void run() {
                            HiAiServiceConnection serviceConnect = HiAiServiceConnection.this;
                            AsrLocalEngine.handleServiceConnected(
                                    AsrLocalEngine.this, name, binder,
                                    HiAiServiceConnection.getBindFlag(serviceConnect));
                        }
                    });
                }
            }
            if (!isRepostFlag) {
                AsrLocalEngine.handleServiceConnected(AsrLocalEngine.this, name, binder, bindFlag);
            }
        }

        /**
         * Uses the same re-posting as onServiceConnected, so the teardown runs after any command
         * already queued on the engine thread.
         */
        @Override
        public void onServiceDisconnected(final ComponentName name) {
            boolean isRepostFlag = false;
            AsrLog.w("AsrLocalEngine", "onServiceDisconnected");
            synchronized (AsrLocalEngine.getHandlerLock()) {
                if (AsrLocalEngine.getEngineHandler(AsrLocalEngine.this) != null) {
                    isRepostFlag =
                            AsrLocalEngine.getEngineHandler(AsrLocalEngine.this).post(new Runnable() {
                        @Override
                        public void run() {
                            AsrLocalEngine.onHiAiServiceDisconnected(
                                    AsrLocalEngine.this, name);
                        }
                    });
                }
            }
            if (!isRepostFlag) {
                AsrLocalEngine.onHiAiServiceDisconnected(AsrLocalEngine.this, name);
            }
            AsrLog.d("AsrLocalEngine", "onServiceDisconnected - Success");
        }
    }

    /**
     * Carries only the init intent to doInit inside a what=4 message; the client listener reaches
     * callbackHandler through the init Runnable instead.
     */
    public static class InitRequest {
        private final Intent intent;

        public static Intent getIntent(InitRequest initRequest) {
            return initRequest.intent;
        }
        public InitRequest(Intent intent, AsrListener listener) {
            this.intent = intent;
        }
    }

    /**
     * Each instance gets its own engineHandler on the shared looper, so removeCallbacksAndMessages
     * in destroy clears only this engine's queue.
     */
    public AsrLocalEngine(Context context) {
        this.context = context;
        synchronized (handlerLock) {
            engineHandler = new Handler(obtainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    AsrLocalEngine.dispatchMessage(AsrLocalEngine.this, msg);
                }
            };
        }
    }

    public static Handler getEngineHandler(AsrLocalEngine asrLocalEngine) {
        return asrLocalEngine.engineHandler;
    }

    /**
     * Starts the shared thread first when there is none or it has died. HandlerThread.getLooper
     * blocks until the new thread's looper is ready, so the returned looper is never missing for a
     * started thread.
     */
    private Looper obtainLooper() {
        synchronized (handlerThreadLock) {
            if (handlerThread == null || !handlerThread.isAlive()) {
                AsrLog.i("AsrLocalEngine", "new thread");
                handlerThread = new HandlerThread("AsrLocalEngine");
                handlerThread.start();
            }
            return handlerThread.getLooper();
        }
    }

    public static void dispatchMessage(AsrLocalEngine asrLocalEngine, Message msg) {
        asrLocalEngine.dispatchMessage(msg);
    }

    /**
     * Inner commands use codes 1 to 7 and 9 in handleServiceCommand and 8, 10 and 11 in
     * handleExtraCommand; these codes are separate from the ListenerHandler callback codes. Both
     * unwrapped messages and flushed pending messages arrive here.
     */
    private void dispatchMessage(Message msg) {
        if (handleServiceCommand(msg)) {
            return;
        }
        if (handleExtraCommand(msg)) {
            return;
        }
        AsrLog.i("AsrLocalEngine", "unknown message");
    }

    /**
     * Maps a command code to the service call it triggers; a payload of the wrong type, such as a
     * what=1 message without an Intent, is consumed without action. Returns false for a null
     * message or a code it does not own.
     */
    private boolean handleServiceCommand(Message msg) {
        if (msg == null) {
            AsrLog.w("AsrLocalEngine", "handleMessage msg is null");
            return false;
        }
        Object payload = msg.obj;
        switch (msg.what) {
            case 1:
                if (payload instanceof Intent) {
                    startListeningOnService((Intent) payload);
                }
                return true;
            case 2:
                stopListeningNow();
                return true;
            case 3:
                cancelOnService();
                return true;
            case 4:
                if (payload instanceof InitRequest) {
                    doInit((InitRequest) payload);
                }
                return true;
            case 5:
                if (payload instanceof Intent) {
                    updateLexiconOnService((Intent) payload);
                }
                return true;
            case 6:
                if (payload instanceof byte[]) {
                    writePcmToService((byte[]) payload, msg.arg1);
                }
                return true;
            case 7:
                // Code 7 is the only command that handleWrappedMessage dispatches without a
                // service, so handleDestroy has to cope with a null service.
                handleDestroy();
                return true;
            case 9:
                if (payload instanceof Intent) {
                    doSetParameter((Intent) payload);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Code 8 is the wrapper built by sendWrappedMessage; the other two codes also arrive here
     * directly when pendingTasks is flushed.
     */
    private boolean handleExtraCommand(Message msg) {
        if (msg == null) {
            AsrLog.w("AsrLocalEngine", "handleMessage msg is null");
            return false;
        }
        Object payload = msg.obj;
        switch (msg.what) {
            case 8:
                handleWrappedMessage(msg);
                return true;
            case 10:
                if (payload instanceof Intent) {
                    stopListeningWithIntentOnService((Intent) payload);
                }
                return true;
            case 11:
                if (payload instanceof Intent) {
                    updateParamsOnService((Intent) payload);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Like the other command handlers below, it returns quietly when there is no service
     * (getConnectedService has reported error 5 if it could) or when releaseServiceData has
     * cleared errorCallback. A RemoteException or SecurityException from the call is reported as
     * error 5.
     */
    private void doSetParameter(Intent intent) {
        IAsrService service = getConnectedService();
        if (service == null || errorCallback == null) {
            return;
        }
        try {
            service.setParameter(intent, errorCallback);
            AsrLog.d("AsrLocalEngine", "service set parameter command succeeded");
        } catch (RemoteException e) {
            AsrLog.e("AsrLocalEngine", "setParameter() failed");
            errorCallback.onError(5);
        } catch (SecurityException e2) {
            AsrLog.e("AsrLocalEngine", "setParameter() failed");
            errorCallback.onError(5);
        }
    }

    /**
     * Forwards a parameter update with the same guards and the same error 5 mapping as
     * doSetParameter.
     */
    private void updateParamsOnService(Intent intent) {
        IAsrService service = getConnectedService();
        if (service == null || errorCallback == null) {
            return;
        }
        try {
            service.updateParams(intent, errorCallback);
            AsrLog.d("AsrLocalEngine", "updateParams command succeeded");
        } catch (RemoteException e) {
            AsrLog.e("AsrLocalEngine", "updateParams() failed");
            errorCallback.onError(5);
        } catch (SecurityException e2) {
            AsrLog.e("AsrLocalEngine", "updateParams() failed");
            errorCallback.onError(5);
        }
    }

    /**
     * The length travels in arg1 and the array in obj, so writePcmToService receives both
     * unchanged; the array reference is queued, not a copy.
     */
    @Override // com.huawei.hiai.asr.ISdkAsrEngine
    public void writePcm(byte[] pcm, int length) {
        sendWrappedMessage(Message.obtain(null, 6, length, 0, pcm));
    }

    /**
     * A null intent is rejected on the caller's thread at once instead of surfacing later on the
     * engine thread.
     */
    @Override // com.huawei.hiai.asr.ISdkAsrEngine
    public void startListening(Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException("intent must not be null");
        }
        sendWrappedMessage(Message.obtain(null, 1, intent));
    }

    @Override // com.huawei.hiai.asr.ISdkAsrEngine
    public void stopListening() {
        sendWrappedMessage(Message.obtain(null, 2));
    }

    /**
     * Here a null intent is not rejected; the what=10 message then carries no Intent and is
     * consumed by handleExtraCommand without reaching the service.
     */
    @Override // com.huawei.hiai.asr.ISdkAsrEngine
    public void stopListening(Intent intent) {
        sendWrappedMessage(Message.obtain(null, 10, intent));
    }

    @Override // com.huawei.hiai.asr.ISdkAsrEngine
    public void updateParams(Intent intent) {
        AsrLog.i("AsrLocalEngine", "updateParams");
        sendWrappedMessage(Message.obtain(null, 11, intent));
    }

    /**
     * The Runnable is posted before the what=4 message to the same handler, so it runs first. It
     * creates callbackHandler, creates errorCallback again if destroy cleared it, and starts
     * binding, which makes serviceConnection non-null. The init message then finds no service yet
     * and waits in pendingTasks until handleServiceConnected flushes it.
     */
    @Override // com.huawei.hiai.asr.ISdkAsrEngine
    public void init(Intent intent, final AsrListener listener) {
        AsrLog.i("AsrLocalEngine", "init");
        Looper myLooper = Looper.myLooper();
        // A caller thread with no looper gets its callbacks on the shared engine thread. For
        // example, init from a plain worker thread sees Looper.myLooper() return null, so listener
        // methods then run on the AsrLocalEngine thread.
        final Looper callbackLooper = myLooper == null ? obtainLooper() : myLooper;
        postToEngineHandler(new Runnable() {
            @Override
            public void run() {
                callbackHandler = new ListenerHandler(callbackLooper);
                ListenerHandler.setListener(callbackHandler, listener);
                if (errorCallback == null) {
                    errorCallback = new HandlerAsrListener();
                }
                synchronized (AsrLocalEngine.getHandlerLock()) {
                    // errorCallback is given the new callbackHandler under handlerLock, the same
                    // lock handleDestroy holds while it detaches the listener.
                    errorCallback.setHandler(callbackHandler);
                }
                connectToService(intent);
            }
        });
        sendWrappedMessage(Message.obtain(null, 4, new InitRequest(intent, listener)));
    }

    @Override // com.huawei.hiai.asr.ISdkAsrEngine
    public void cancel() {
        sendWrappedMessage(Message.obtain(null, 3));
    }

    @Override // com.huawei.hiai.asr.ISdkAsrEngine
    public void updateLexicon(Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException("intent must not be null");
        }
        sendWrappedMessage(Message.obtain(null, 5, intent));
    }

    @Override // com.huawei.hiai.asr.ISdkAsrEngine
    public void setParameter(Intent intent) {
        AsrLog.i("AsrLocalEngine", "setParameter");
        sendWrappedMessage(Message.obtain(null, 9, intent));
    }

    @Deprecated
    public void startPermissionRequestForEngine() {
        AsrLog.e("AsrLocalEngine", "permission will request by engine self");
    }

    /**
     * Only logs; the listener given here is never called back.
     */
    @Override // com.huawei.hiai.asr.ISdkAsrEngine
    public void deleteUserData(Intent intent, AsrListener asrListener) {
        AsrLog.i("AsrLocalEngine", "deleteUserData");
    }

    @Override // com.huawei.hiai.asr.ISdkAsrEngine
    public void authenticate(Intent intent) {
        AsrLog.i("AsrLocalEngine", "authenticate");
    }

    /**
     * Calls method checkFeatures, with the caller's bundle, on the provider found through
     * featureUri's authority. An empty Optional means missing input, no provider, a failed call or
     * a null reply.
     */
    @Override // com.huawei.hiai.asr.ISdkAsrEngine
    public Optional<Bundle> isFeatureSupport(Bundle bundle) {
        AsrLog.i("AsrLocalEngine", "isFeatureSupport");
        if (bundle == null || context == null) {
            AsrLog.d("AsrLocalEngine", "isFeatureSupport params bundle or mContext is null");
            return Optional.empty();
        }
        ContentProviderClient contentProviderClient = null;
        try {
            // An unstable client is used so that a crash in the provider's process does not kill
            // the calling process.
            contentProviderClient = context
                    .getContentResolver()
                    .acquireUnstableContentProviderClient(featureUri.getAuthority());
            if (contentProviderClient == null) {
                AsrLog.w("AsrLocalEngine", "contentProviderClient is null");
                return Optional.empty();
            }
            Optional<Bundle> ofNullable =
                    Optional.ofNullable(contentProviderClient.call("checkFeatures", null, bundle));
            return ofNullable;
        } catch (IllegalArgumentException | SecurityException | RemoteException e) {
            AsrLog.e("AsrLocalEngine", "isFeatureSupport method not supported or insufficient permission " + e
                    .getMessage());
            return Optional.empty();
        } finally {
            // Closed on every exit, including the exception path and the empty-reply path.
            if (contentProviderClient != null) {
                contentProviderClient.close();
            }
        }
    }

    /**
     * Removes every queued command and Runnable of this engine, including an init that has not
     * bound yet, and clears pendingTasks before queueing destroy, so earlier commands are never
     * sent to the service.
     */
    @Override // com.huawei.hiai.asr.ISdkAsrEngine
    public void destroy() {
        AsrLog.i("AsrLocalEngine", "destroy");
        removePendingCallbacks();
        pendingTasks.clear();
        sendWrappedMessage(Message.obtain(null, 7));
    }

    @Override // com.huawei.hiai.asr.ISdkAsrEngine
    public int getEngineMode() {
        return 0;
    }

    @Override // com.huawei.hiai.asr.ISdkAsrEngine
    public Bundle getRegion() {
        AsrLog.i("AsrLocalEngine", "getRegion");
        // Returns a new empty Bundle; no region is looked up.
        return new Bundle();
    }

    // 发送消息
    private void sendWrappedMessage(Message message) {
        // Every public command is wrapped in a what=8 message so that handleWrappedMessage can
        // check the connection state on the engine thread before the command runs.
        sendMessageSafely(Message.obtain(null, 8, message));
    }

    // 处理发送消息
    private void handleWrappedMessage(Message wrapperMsg) {
        if (wrapperMsg == null) {
            AsrLog.w("AsrLocalEngine", "handlePutMessage wrapperMsg is null");
            return;
        }
        Object wrapped = wrapperMsg.obj;
        if (!(wrapped instanceof Message)) {
            AsrLog.w("AsrLocalEngine", "handlePutMessage wrapperMsg.obj is not msg");
            return;
        }
        Message msg = (Message) wrapped;
        boolean notifyDisconnected = false;
        if (service == null) {
            AsrLog.w("AsrLocalEngine", "mService is null");
            // When serviceConnection is null, binding has not started or the engine was released,
            // so the message is dropped; because of the short-circuit, offer is not even tried.
            // For example, stopListening before init is logged and lost.
            if (isServiceUnbound() || !pendingTasks.offer(msg)) {
                AsrLog.w("AsrLocalEngine", "offer msg " + msg.what + " to mPendingTasks false");
            }
            // A destroy (what=7) is still dispatched without a service so that the listener is
            // detached and the state released; it was also offered to pendingTasks, which
            // releaseServiceData then clears.
            if (msg != null && msg.what == 7) {
                notifyDisconnected = true;
                AsrLog.w("AsrLocalEngine", "handle destroy msg");
            }
            if (!notifyDisconnected) {
                return;
            }
        }
        // With a service present the inner message runs at once, straight through the command
        // handlers, without being wrapped again.
        dispatchMessage(msg);
    }

    // 将init切换至engineHandler线程
    private void postToEngineHandler(final Runnable task) {
        // A null task or a missing engineHandler is ignored without a log.
        synchronized (handlerLock) {
            if (task != null) {
                if (engineHandler != null) {
                    engineHandler.post(task);
                }
            }
        }
    }

    // 切换至后台线程执行
    private void sendMessageSafely(Message message) {
        // With no engineHandler the message is dropped silently.
        synchronized (handlerLock) {
            if (engineHandler != null) {
                engineHandler.sendMessage(message);
            }
        }
    }

    // 移除消息队列
    private void removePendingCallbacks() {
        // Passing null removes every callback and message whose target is engineHandler, but
        // leaves those of other engines that share the looper.
        synchronized (handlerLock) {
            if (engineHandler != null) {
                engineHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    // 释放连接
    private void releaseServiceData() {
        // Clearing errorCallback makes each later command handler return early until init creates
        // a new one. unbindService throws IllegalArgumentException for a connection that is not
        // registered; that is caught, so the release still completes.
        AsrLog.i("AsrLocalEngine", "releaseServiceData");
        pendingTasks.clear();
        if (serviceConnection != null && context != null) {
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException | SecurityException e) {
                AsrLog.e("AsrLocalEngine", "releaseServiceData unbindService exception");
            }
        }
        // The fields are reset even when unbinding failed, so a later init binds again.
        serviceConnection = null;
        service = null;
        errorCallback = null;
    }

    private boolean isServiceUnbound() {
        return serviceConnection == null;
    }

    // 绑定识别服务
    private void connectToService(Intent intent) {
        AsrLog.i("AsrLocalEngine", "connectToService mConnection: " + serviceConnection);
        // This local flag goes only to bindRecognitionService; the connection's own bindFlag field
        // is not set from it.
        boolean bindFlag = RecognizerUtil.isSupportIndependentProcess(context);
        // Binds only when there is no connection yet, so repeated init calls reuse the first
        // binding. On a failed bind, error 5 is reported but serviceConnection stays set, so
        // commands keep being queued and a later init does not try to bind again.
        if (serviceConnection == null) {
            serviceConnection = new HiAiServiceConnection();
            boolean result = RecognizerUtil.bindRecognitionService(context, serviceConnection, bindFlag, intent);
            if (!result && errorCallback != null) {
                AsrLog.i("AsrLocalEngine", "will send error message to client");
                errorCallback.onError(5);
            }
        }
    }

    // 绑定
    public static void connectToService(AsrLocalEngine asrLocalEngine, Intent intent) {
        asrLocalEngine.connectToService(intent);
    }

    /**
     * Without bindFlag, and when plugins are supported, the service binder is extracted with
     * PluginUtils.fetchSplitBinder; an empty result or a SecurityException leaves service
     * unchanged. In every other case the received binder is used directly.
     */
    private void bindServiceFromBinder(boolean bindFlag, IBinder iBinder) {
        if (!bindFlag && RecognizerUtil.isSupportPlugin(context)) {
            try {
                PluginUtils.fetchSplitBinder(iBinder).ifPresent(
                        binder -> AsrLocalEngine.this.setService(binder));
            } catch (SecurityException e) {
                AsrLog.e("AsrLocalEngine", "onHiAiServiceConnected SecurityException");
            }
        } else {
            service = IAsrService.AsrServiceStub.asInterface(iBinder);
        }
    }

    private void setService(IBinder binder) {
        service = IAsrService.AsrServiceStub.asInterface(binder);
    }

    /**
     * Releases first so that service is already null when the client hears of the disconnect;
     * callback code 15 maps to onServiceDisconnected.
     */
    private void onHiAiServiceDisconnected(ComponentName name) {
        AsrLog.d("AsrLocalEngine", "onHiAiServiceDisconnected success");
        releaseServiceData();
        if (callbackHandler != null) {
            Message.obtain(callbackHandler, 15, null).sendToTarget();
        }
    }

    public static void onHiAiServiceDisconnected(AsrLocalEngine asrLocalEngine, ComponentName name) {
        asrLocalEngine.onHiAiServiceDisconnected(name);
    }

    /**
     * Runs on the engine thread when the post succeeded, or inline otherwise. If no service could
     * be resolved, the client gets onInit (code 5) with error_code 23 and the queued commands stay
     * in pendingTasks. Otherwise onServiceConnected (code 14) is sent and then pendingTasks is
     * flushed.
     */
    private void handleServiceConnected(ComponentName name, IBinder iBinder,
                                        boolean bindFlag) {
        bindServiceFromBinder(bindFlag, iBinder);
        if (service == null) {
            AsrLog.e("AsrLocalEngine", "mService is null, will send init failed message");
            Bundle msgBundle = new Bundle();
            msgBundle.putInt("error_code", 23);
            if (callbackHandler != null) {
                Message.obtain(callbackHandler, 5, msgBundle).sendToTarget();
            }
            return;
        }
        AsrLog.d("AsrLocalEngine", "onServiceConnected - Success");
        if (callbackHandler != null) {
            Message.obtain(callbackHandler, 14, null).sendToTarget();
        }
        flushPendingTasks();
    }

    public static void handleServiceConnected(AsrLocalEngine asrLocalEngine, ComponentName name, IBinder iBinder,
                                              boolean bindFlag) {
        asrLocalEngine.handleServiceConnected(name, iBinder, bindFlag);
    }

    // 处理pendingTask
    private void flushPendingTasks() {
        // Sends the queued inner messages again, unwrapped and in arrival order, so they go
        // straight to the command handlers without a second check in handleWrappedMessage. If the
        // service is lost in between, getConnectedService reports error 5 for each one.
        synchronized (handlerLock) {
            if (!pendingTasks.isEmpty() && engineHandler != null) {
                AsrLog.d("AsrLocalEngine", "handle pending tasks");
                while (!pendingTasks.isEmpty()) {
                    Message task = pendingTasks.poll();
                    if (task != null) {
                        engineHandler.sendMessage(task);
                    }
                }
            }
        }
    }

    /**
     * Adds an sdk version extra set to 2 to the caller's intent itself before calling
     * service.init. A missing intent returns quietly, and a failed call is reported as error 23
     * rather than the error 5 the other commands use.
     */
    private void doInit(InitRequest initRequest) {
        IAsrService service = getConnectedService();
        if (service == null || InitRequest.getIntent(initRequest) == null || errorCallback == null) {
            return;
        }
        try {
            InitRequest.getIntent(initRequest).putExtra("com.huawei.hiai.asr.sdk.version", 2);
            service.init(InitRequest.getIntent(initRequest), errorCallback);
            AsrLog.d("AsrLocalEngine", "service init command succeeded");
        } catch (RemoteException | SecurityException e) {
            AsrLog.e("AsrLocalEngine", "init() failed");
            errorCallback.onError(23);
        }
    }

    private void stopListeningNow() {
        IAsrService service = getConnectedService();
        if (service == null || errorCallback == null) {
            return;
        }
        try {
            service.stopListening(errorCallback);
            AsrLog.d("AsrLocalEngine", "service stop listening command succeeded");
        } catch (RemoteException e) {
            AsrLog.e("AsrLocalEngine", "stopListening() failed");
            errorCallback.onError(5);
        } catch (SecurityException e2) {
            AsrLog.e("AsrLocalEngine", "stopListening() failed");
            errorCallback.onError(5);
        }
    }

    /**
     * Needs checkServerVersion(2) to return true; an older service gets error 15 and no lexicon is
     * sent. A failed call is reported as error 24.
     */
    private void updateLexiconOnService(Intent intent) {
        IAsrService service = getConnectedService();
        if (service == null || errorCallback == null) {
            return;
        }
        try {
            if (service.checkServerVersion(2)) {
                service.updateLexicon(intent, errorCallback);
                AsrLog.d("AsrLocalEngine", "service update lexicon command succeeded");
                return;
            }
            errorCallback.onError(15);
        } catch (RemoteException e) {
            AsrLog.e("AsrLocalEngine", "updateLexicon() failed");
            errorCallback.onError(24);
        } catch (SecurityException e2) {
            AsrLog.e("AsrLocalEngine", "updateLexicon() failed");
            errorCallback.onError(24);
        }
    }

    /**
     * Reports a missing service in one place: error 5 goes to errorCallback when there is one,
     * then null tells the caller to stop.
     */
    private IAsrService getConnectedService() {
        if (service != null) {
            return service;
        }
        if (errorCallback != null) {
            errorCallback.onError(5);
        }
        AsrLog.e("AsrLocalEngine", "not connected to the recognition service");
        return null;
    }

    /**
     * Starts recognition with the given intent; a failed call is reported as error 5.
     */
    private void startListeningOnService(Intent intent) {
        IAsrService service = getConnectedService();
        if (service == null || errorCallback == null) {
            return;
        }
        try {
            service.startListening(intent, errorCallback);
            AsrLog.d("AsrLocalEngine", "service start listening command succeeded");
        } catch (RemoteException e) {
            AsrLog.e("AsrLocalEngine", "startListening() failed");
            errorCallback.onError(5);
        } catch (SecurityException e2) {
            AsrLog.e("AsrLocalEngine", "startListening() failed");
            errorCallback.onError(5);
        }
    }

    private void cancelOnService() {
        IAsrService service = getConnectedService();
        if (service == null || errorCallback == null) {
            return;
        }
        try {
            service.cancel(errorCallback);
            AsrLog.d("AsrLocalEngine", "service cancel command succeeded");
        } catch (RemoteException e) {
            AsrLog.e("AsrLocalEngine", "cancel() failed");
            errorCallback.onError(5);
        } catch (SecurityException e2) {
            AsrLog.e("AsrLocalEngine", "cancel() failed");
            errorCallback.onError(5);
        }
    }

    private void stopListeningWithIntentOnService(Intent intent) {
        IAsrService service = getConnectedService();
        if (service == null || errorCallback == null) {
            return;
        }
        try {
            service.stopListeningWithIntent(intent, errorCallback);
            AsrLog.d("AsrLocalEngine", "service stop listening command succeeded");
        } catch (RemoteException e) {
            AsrLog.e("AsrLocalEngine", "stopListening() failed");
            errorCallback.onError(5);
        } catch (SecurityException e2) {
            AsrLog.e("AsrLocalEngine", "stopListening() failed");
            errorCallback.onError(5);
        }
    }

    /**
     * Sends the chunk with the length from the original arg1; unlike the other commands, no
     * success log is written.
     */
    private void writePcmToService(byte[] pcmData, int length) {
        IAsrService service = getConnectedService();
        if (service == null || errorCallback == null) {
            return;
        }
        try {
            service.writePcm(pcmData, length, errorCallback);
        } catch (RemoteException e) {
            AsrLog.e("AsrLocalEngine", "writePcm() failed");
            errorCallback.onError(5);
        } catch (SecurityException e2) {
            AsrLog.e("AsrLocalEngine", "writePcm() failed");
            errorCallback.onError(5);
        }
    }

    /**
     * When the device is not of the on-device type, the session is cancelled before destroy;
     * failures are only logged and the teardown goes on. The listener is detached under
     * handlerLock before releaseServiceData, so callbacks that arrive later are dropped by
     * ListenerHandler.
     */
    private void handleDestroy() {
        AsrLog.i("AsrLocalEngine", "handleDestroy");
        if (service != null && errorCallback != null) {
            try {
                if (!RecognizerUtil.isOnDeviceType(context)) {
                    AsrLog.i("AsrLocalEngine", "handleDestroy,not oda device");
                    service.cancel(errorCallback);
                }
                service.destroy(errorCallback);
            } catch (RemoteException | SecurityException e) {
                AsrLog.e("AsrLocalEngine", "destroy() failed");
            }
        }
        synchronized (AsrLocalEngine.getHandlerLock()) {
            if (callbackHandler != null) {
                ListenerHandler.setListener(callbackHandler, null);
            }
        }
        releaseServiceData();
        AsrLog.i("AsrLocalEngine", "handleDestroy completed");
    }

    /**
     * Shared with the nested connection class and the init Runnable so that they all lock the same
     * static object.
     */
    public static Object getHandlerLock() {
        return handlerLock;
    }

    public static ListenerHandler getCallbackHandler(AsrLocalEngine asrLocalEngine) {
        return asrLocalEngine.callbackHandler;
    }

    /**
     * Replaces callbackHandler directly and bypasses init; errorCallback keeps whichever handler
     * it was given last.
     */
    public static ListenerHandler setCallbackHandler(AsrLocalEngine asrLocalEngine,
                                                     ListenerHandler callbackHandler) {
        asrLocalEngine.callbackHandler = callbackHandler;
        return callbackHandler;
    }

    public static HandlerAsrListener getErrorCallback(AsrLocalEngine asrLocalEngine) {
        return asrLocalEngine.errorCallback;
    }

    /**
     * Replaces the listener passed to every later service call; setting null makes each command
     * handler return early.
     */
    public static HandlerAsrListener setErrorCallback(AsrLocalEngine asrLocalEngine,
                                                   HandlerAsrListener errorCallback) {
        asrLocalEngine.errorCallback = errorCallback;
        return errorCallback;
    }
}

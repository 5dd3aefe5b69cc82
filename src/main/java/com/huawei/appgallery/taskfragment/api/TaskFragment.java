/*
 * Runs a queue of server requests one at a time for a host activity and passes each result to a
 * listener, usually the activity. On create, the fragment may first wait for an agreement check;
 * then excute asks the listener to fill a fresh request list and sends the entry at
 * currentRequestIndex. ServerCallBackImpl receives that result and holds it while the host is
 * below STARTED. It then calls onCompleted; a true return advances the index and sends the next
 * queued request, false resets the index to 0. onDestroy cancels the latest running task on a
 * background executor through Block.
 */
package com.huawei.appgallery.taskfragment.api;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.huawei.appgallery.agreement.data.api.IAgreementData;
import com.huawei.appgallery.agreement.data.api.bean.SignType;
import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.ui.framework.uikit.ContractFragment;
import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;
import com.huawei.appgallery.presetconfig.api.IPresetConfigProvider;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;
import com.huawei.appgallery.taskfragment.TaskFragmentLog;
import com.huawei.fastapp.app.utils.ActivityUtils;
import com.huawei.appgallery.taskfragment.util.ServerReqUtil;
import com.huawei.fastapp.RunnableTask;
import com.huawei.fastapp.IAgreementCheck;
import com.huawei.fastapp.TaskExecutor2;
import androidx.lifecycle.LifecycleObserver;
import com.huawei.fastapp.ServiceTypeResolver;
import com.huawei.fastapp.ServerRequestHelper;
import com.huawei.hmf.repository.ComponentRepository;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class TaskFragment<T extends Protocol> extends ContractFragment<T> {

    public static final String TAG = "TaskFragment";

    /**
     * Set in onAttach when the activity implements the interface, or through setOnExcuteListener;
     * every delegating method falls back to a log line or a default when it is null.
     */
    private OnExcuteListener mExcuteListener;

    /**
     * Holds only the most recently started request, because the callback overwrites it each time
     * it sends the next queued entry, so cancelling reaches just that one.
     */
    protected ServerTask serverTask;

    /**
     * 当前的任务队列，如果请求包括了多个任务，那么就会把这些任务放到这里
     */
    private List<BaseRequestBean> requestQueue;

    /**
     * 当前正在执行的任务
     */
    private int currentRequestIndex = 0;

    /**
     * While true, reqServer skips excute, so the fragment sends no request; in this class only
     * setDataReady changes it.
     */
    private boolean isDataReadyFlag = false;

    /**
     * @param appTypeFlag 待校验的APP类型
     *
     * @return 是否符合指定的APP类型规范
     */
    private boolean checkAppType(int appTypeFlag) {
        // Returns false when the PresetConfig component yields no provider, so the agreement
        // branch in onExcute is skipped.
        IPresetConfigProvider provider = ComponentRepository.getRepository().lookup("PresetConfig")
                .create(IPresetConfigProvider.class);
        return provider != null && provider.checkAppType(appTypeFlag);
    }

    /**
     * 获取TaskFragment
     *
     * @param fragmentManager Manager
     * @param tag TAG
     *
     * @return TaskFragment
     */
    public static TaskFragment getTask(FragmentManager fragmentManager, String tag) {
        // Returns null both when no fragment has the tag and when the tagged fragment is not a
        // TaskFragment.
        Fragment targetFragment = fragmentManager.findFragmentByTag(tag);
        if (targetFragment != null && targetFragment instanceof TaskFragment) {
            return (TaskFragment) targetFragment;
        }
        return null;
    }

    /**
     * cancelTask
     */
    public void cancelTask() {
        // serverTask stays null when excute found no request at the current index, so there is
        // nothing to cancel.
        if (null != serverTask) {
            serverTask.cancelTask(true);
        }
    }

    /**
     * 在后台线程cancelTask
     */
    public void cancelTaskInThread() {
        // The task is wrapped in a weak reference before being handed to the executor; if
        // serverTask is null here, Block finds an empty reference, logs and returns.
        TaskExecutor2.INSTANCE.execute(new Block(serverTask));
    }

    public void dismiss(FragmentManager fragmentManager) {
        // When the host activity is destroyed the fragment is left in place and only an error is
        // logged.
        if (ActivityUtils.isActivityDestroyed(this.getActivity())) {
            TaskFragmentLog.LOG.e(TAG, "dismiss, activity is destroyed");
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (transaction != null) {
            transaction.remove(this);
            transaction.commit();
        } else {
            TaskFragmentLog.LOG.e(TAG, "dismiss, ft is null");
        }
    }

    public void excute() {
        // The list is rebuilt on every call, but currentRequestIndex is kept, so the listener must
        // add the same requests in the same order for the index to point at the intended one.
        requestQueue = new ArrayList<>();
        onPrepareRequestParams(this, requestQueue);

        TaskFragmentLog.LOG
                .i(TAG, "excute, size: " + requestQueue.size() + ", currentRequestIndex: " + currentRequestIndex);
        // Only one request is sent here; the rest are sent one by one from ServerCallBackImpl.
        // Example: the listener adds three beans while the index is 0, so bean 0 goes out now.
        if (requestQueue.size() > currentRequestIndex) {
            BaseRequestBean requestBean = requestQueue.get(currentRequestIndex);
            if (getActivity() != null) {
                // The service type comes from the attached activity; when detached, the bean keeps
                // whatever service type it already had.
                requestBean.setServiceType_(ServiceTypeResolver.getServiceType2(getActivity()));
            }
            // A new callback is made per excute call and registers itself with the host lifecycle;
            // that same callback instance is reused for every later request in this queue.
            serverTask = ServerReqUtil.getInstance().invokeServerForList(requestBean, new ServerCallBackImpl(this));
        }
    }

    @Nullable
    public Lifecycle getHostLifecycle() {
        FragmentActivity hostActivity = getActivity();
        // Null when the fragment is not attached; the callback then skips lifecycle registration
        // and delivers results at once.
        return hostActivity != null ? hostActivity.getLifecycle() : null;
    }

    public OnExcuteListener getOnExcuteListener() {
        return mExcuteListener;
    }

    public boolean isDataReady() {
        return isDataReadyFlag;
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that does not implement the interface leaves any listener set earlier
        // through setOnExcuteListener unchanged.
        if (activity instanceof OnExcuteListener) {
            this.mExcuteListener = (OnExcuteListener) activity;
        }

        FragmentRestoreChecker.checkParentFragment(this);
    }

    /**
     * 若执行完成返回的为true,往下传递
     *
     * @param task 当前任务对象
     * @param resp 执行结果，成功失败都会回调
     *
     * @return true表示可以继续其他请求，false表示该请求执行完成
     */
    public boolean onCompleted(TaskFragment task, Response resp) {
        // The returned flag drives the queue: true makes the callback send the next request, false
        // resets the index to 0.
        if (mExcuteListener != null) {
            return mExcuteListener.onCompleted(task, resp);
        }
        TaskFragmentLog.LOG.e(TAG, "onCompleted, mExcuteListener == null");
        return false;
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so the retained-instance flag is set first; a retained
        // fragment is not recreated on configuration change, so onCreate and the request do not
        // repeat.
        onCreateStart();
        super.onCreate(savedInstanceState);
        // onAttach has already run at this point, so an activity listener is in place before
        // onPrepareRequestParams is called.
        onExcute();

        if (isDataReadyFlag) {
            TaskFragmentLog.LOG.i(TAG, "onCreate, isDataReadyFlag: " + isDataReadyFlag);
        }
    }

    public void onCreateStart() {
        setRetainInstance(true);
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        // Cancellation is queued on the background executor before the fragment finishes
        // destroying.
        cancelTaskInThread();
        super.onDestroy();
    }

    public void onExcute() {
        // The agreement gate applies only when attached and the preset config accepts app type
        // flag 2; otherwise the request is sent directly.
        if (getActivity() != null && checkAppType(2)) {
            IAgreementData agreementData = (IAgreementData) HmfUtils.create("AgreementData", IAgreementData.class);
            // A TRIAL sign type sends immediately; any other type defers the request until the
            // agreement check calls end.
            if (SignType.TRIAL == agreementData.getSignType()) {
                reqServer();
            } else {
                InterfaceBusManager.callMethod(IAgreementCheck.class).check(new IAgreementCheck.Callback() {
                    @Override
                    public void end() {
                        reqServer();
                    }
                });
            }
        } else {
            reqServer();
        }
    }

    /**
     * With no listener the list stays empty, so excute sends nothing and serverTask is not
     * replaced.
     */
    public void onPrepareRequestParams(TaskFragment Task, List<BaseRequestBean> reqList) {
        if (mExcuteListener != null) {
            mExcuteListener.onPrepareRequestParams(Task, reqList);
        } else {
            TaskFragmentLog.LOG.w(TAG, "onPrepareRequestParams, mExcuteListener == null");
        }
    }

    /**
     * 进度变化
     *
     * @param task 当前任务
     * @param progress 进度值
     * @param res 结果值
     *
     * @return int 返回进度
     */
    public int onProgressUpdate(TaskFragment task, int progress, Response res) {
        // Without a listener the progress result is 0.
        if (mExcuteListener != null) {
            return mExcuteListener.onProgressUpdate(task, progress, res);
        }
        return 0;
    }

    public void reqServer() {
        // Guards every path from onExcute, including the delayed agreement callback, against
        // sending once data is marked ready.
        if (!isDataReadyFlag) {
            excute();
        }
    }

    public void setDataReady(boolean isDataReady) {
        this.isDataReadyFlag = isDataReady;
    }

    public void setOnExcuteListener(OnExcuteListener excuteListener) {
        this.mExcuteListener = excuteListener;
    }

    /**
     * If a fragment already has this tag it is shown instead of adding this instance, yet this
     * instance is still returned; any exception from commit, such as committing after state is
     * saved, is logged and swallowed.
     */
    public TaskFragment show(FragmentManager fragmentManager, int containerViewId, String tag) {
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        Fragment curTaskFragment = fragmentManager.findFragmentByTag(tag);
        try {
            if (curTaskFragment != null) {
                mFragmentTransaction.show(curTaskFragment);
            } else {
                mFragmentTransaction.add(containerViewId, this, tag);
            }
            mFragmentTransaction.commit();
        } catch (Exception e) {
            TaskFragmentLog.LOG.e(TAG, "show fragment appers IllegalStateException.");
        }
        return this;
    }

    /**
     * 执行执行监听接口
     */
    public interface OnExcuteListener {
        /**
         * @param task 当前任务
         * @param resp 结果
         *
         * @return 若执行完成返回的为true,往下传递
         */
        boolean onCompleted(TaskFragment task, Response resp);

        /**
         * 进度变化
         *
         * @param task 当前任务
         * @param progress 进度值
         * @param resp 结果值
         *
         * @return int 进度
         */
        int onProgressUpdate(TaskFragment<?> task, int progress, Response resp);

        /**
         * Prepare request params
         *
         * @param task 当前任务
         * @param requestQueue 需要请求的任务队列，一个TaskFragment支持请求多个任务
         */
        void onPrepareRequestParams(TaskFragment task, List<BaseRequestBean> requestQueue);
    }

    /**
     * Cancels a request from a background thread while holding it weakly, so a queued Block does
     * not keep a finished or collected task alive.
     */
    public static class Block implements RunnableTask {
        private WeakReference<ServerTask> serverTask;

        public Block(ServerTask serverTask) {
            this.serverTask = new WeakReference<>(serverTask);
        }

        @Override
        public void run() {
            if (serverTask == null) {
                TaskFragmentLog.LOG.i("TaskFragment", "Block run, dismiss, serverTask is null");
                return;
            }
            ServerTask task = serverTask.get();
            if (task == null) {
                TaskFragmentLog.LOG.i("TaskFragment", "Block run, dismiss, task is null");
                return;
            }
            // Tasks already FINISHED are left alone; pending or running ones are cancelled with
            // interruption allowed.
            if (task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancelTask(true);
            }
        }
    }

    /**
     * Pairs a request with its response so listeners receive both in one argument.
     */
    public static class Response {
        /**
         * 任务对应的请求
         */
        public RequestBean request;

        /**
         * 任务返回的结果
         */
        public ResponseBean responseObj;

        public Response(RequestBean request, ResponseBean response) {
            this.request = request;
            this.responseObj = response;
        }
    }

    /**
     * Bridges request callbacks to the fragment and observes the host lifecycle so results wait
     * for the host to be started.
     */
    public static class ServerCallBackImpl implements IServerCallBack, LifecycleObserver {
        /**
         * Weak so a pending request does not keep a destroyed fragment in memory; each callback
         * first checks that it is still there.
         */
        private WeakReference<TaskFragment> fragmentRef;

        /**
         * Holds one deferred result; a second result arriving before ON_START replaces the first.
         */
        private Cache cache;

        public ServerCallBackImpl(TaskFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);

            Lifecycle hostLifecycle = null;
            if (fragment != null) {
                hostLifecycle = fragment.getHostLifecycle();
            }
            // Registration at construction lets ON_START replay a cached result and ON_DESTROY
            // unregister this observer.
            if (hostLifecycle != null) {
                hostLifecycle.addObserver(this);
            } else {
                TaskFragmentLog.LOG.w(TAG, "hostLifecycle null");
            }
        }

        private void notifyResultInner(TaskFragment taskFragment, RequestBean req, ResponseBean resp) {
            if (taskFragment == null) {
                TaskFragmentLog.LOG.e(TAG, "ServerCallBackImpl, notifyResult, taskFragment == null");
                return;
            }

            boolean bContinue = taskFragment.onCompleted(taskFragment, new Response(req, resp));

            TaskFragmentLog.LOG.i(TAG,
                    "notifyResult, bContinue: " + bContinue + ",requestQueue.size: " + (
                            taskFragment.requestQueue == null ? 0 : taskFragment.requestQueue.size())
                            + ",currentRequestIndex: " + taskFragment.currentRequestIndex);
            if (bContinue) {
                // Example: a queue of three, index 0 and true gives index 1, so request 1 is sent;
                // after request 2 also returns true the index is 3, which is not below the size,
                // so nothing more is sent.
                taskFragment.currentRequestIndex++;
                int requestIndex = taskFragment.currentRequestIndex;
                List requestQueue = taskFragment.requestQueue;
                if (requestQueue != null && requestQueue.size() > requestIndex) {
                    BaseRequestBean rb = (BaseRequestBean) requestQueue.get(requestIndex);
                    taskFragment.serverTask = ServerReqUtil.getInstance().invokeServer(rb, this);
                }
            } else {
                // Resetting lets the next excute start again from the first request.
                taskFragment.currentRequestIndex = 0;
            }
        }

        @Override
        public void notifyResult(RequestBean req, ResponseBean result) {
            TaskFragment taskFragment = fragmentRef.get();
            if (taskFragment == null) {
                return;
            }
            Lifecycle hostLifecycle = taskFragment.getHostLifecycle();

            // 宿主未处于前台时先缓存结果，待onStart时再分发
            if (hostLifecycle != null && !hostLifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {

                // Adding an observer that is already registered has no effect in the lifecycle
                // registry, so this just ensures onStart will replay the cached result.
                cache = new Cache(req, result);
                hostLifecycle.addObserver(this);

                return;
            }

            notifyResultInner(taskFragment, req, result);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            Lifecycle hostLifecycle = null;
            TaskFragment taskFragment = fragmentRef.get();
            if (taskFragment != null) {
                hostLifecycle = taskFragment.getHostLifecycle();
            }
            // Unregistering on destroy stops a dead host from keeping this callback as an
            // observer.
            if (hostLifecycle != null) {
                hostLifecycle.removeObserver(this);
            }
        }

        @Override
        public int onProgressUpdate(int progress, RequestBean req, ResponseBean resp) {
            TaskFragment taskFragment = fragmentRef.get();
            if (taskFragment != null) {
                return taskFragment.onProgressUpdate(taskFragment, progress, new Response(req, resp));
            }
            // When the fragment has been collected, progress goes to
            // ServerRequestHelper.performRequest with the same arguments.
            return ServerRequestHelper.performRequest(this, progress, req, resp);
        }

        @Override
        public void prePostResult(RequestBean req, ResponseBean result) {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart() {
            // Replays the cached result once and clears it; if the fragment has been collected,
            // notifyResultInner only logs.
            if (cache != null && null != fragmentRef) {
                TaskFragment frag = fragmentRef.get();
                notifyResultInner(frag, cache.req, cache.response);
                cache = null;
            }
        }

        /**
         * Stores one request and response pair until the host reaches STARTED.
         */
        public static class Cache {
            RequestBean req;
            ResponseBean response;

            public Cache(RequestBean reqq, ResponseBean rep) {
                this.req = reqq;
                this.response = rep;
            }
        }
    }
}

/*
 * Runs a chain of server requests for a retained fragment. During onCreate, onExcute calls
 * reqServer; when the host package equals the gamebox property, the call waits for a ReadyNotifier
 * end callback. excute asks the OnExcuteListener to fill a fresh request list and sends the entry
 * at currentRequestIndex. ServerCallBackImpl passes each result to the listener: a true return
 * advances the index and sends the next request, and false resets the index to 0. Calling
 * setDataReady(true) before onCreate skips every request, and onDestroy cancels the pending
 * ServerTask on a ThreadManager worker.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.foundation.ui.framework.uikit.ContractFragment;
import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;
import com.huawei.fastapp.ReadyNotifier;
import com.huawei.fastapp.PropertyUtils;
import com.huawei.fastapp.FastAppLogger;
import com.huawei.fastapp.TaskRunnable;
import com.huawei.fastapp.ServiceTypeUtils;
import com.huawei.fastapp.ActivityContextUtils;
import com.huawei.fastapp.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 任务管理Fragment类，用于管理和维护向服务端的网络请求
 *
 * @param <T> 协议类型
 */
public abstract class TaskFragment<T extends Protocol> extends ContractFragment<T> {

    public static final String TAG = "TaskFragment";
    /**
     * Holds the most recently sent request task. Each send in excute or ServerCallBackImpl
     * replaces it, and cancelTask and onDestroy stop this task.
     */
    protected ServerTask serverTask;
    /**
     * Index in requestQueue of the next request to send. excute does not reset it, so a rebuilt
     * queue resumes from this index unless a false result has set it back to 0.
     */
    private int currentRequestIndex = 0;
    private OnExcuteListener mExcuteListener;
    /**
     * Rebuilt from scratch on every excute call; ServerCallBackImpl reads it to find each
     * follow-up request.
     */
    private List<BaseRequestBean> requestQueue;
    /**
     * While true, reqServer sends nothing. It must be set before onCreate to skip the first load.
     */
    private boolean isDataReadyFlag = false;

    public TaskFragment() {
        super();
    }

    /**
     * 根据指定的FragmentManager和tag获取Fragment类
     *
     * @param fragmentManager 用于查找的FragmentManager
     * @param tag Fragment的tag
     * @return 找到的TaskFragment，不存在或类型不符时为null
     */
    public static TaskFragment getTask(FragmentManager fragmentManager, String tag) {
        // Stays null when no fragment has the tag or the fragment is of another class, so callers
        // must check for null.
        TaskFragment taskFragment = null;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null && fragment instanceof TaskFragment) {
            taskFragment = (TaskFragment) fragment;
        }
        return taskFragment;
    }

    /**
     * 取消正在执行的任务
     */
    public void cancelTask() {
        // Does nothing before the first send. This runs on the calling thread, unlike
        // cancelTaskInThread.
        if (serverTask != null) {
            serverTask.cancelTask(true);
        }
    }

    protected void cancelTaskInThread() {
        // The Block captures the task as it is now and holds it weakly. A task sent later is not
        // affected, and a task that has been collected is skipped.
        ThreadManager.INSTANCE.execute(new Block(serverTask));
    }

    /**
     * 从指定的FragmentManager中移除当前Fragment
     *
     * @param fragmentManager 当前Fragment所在的FragmentManager
     */

    public void dismiss(FragmentManager fragmentManager) {
        // The fragment is removed only while the host activity is alive; otherwise it stays and an
        // error is logged.
        if (!ActivityContextUtils.isActivityDestroyed(getActivity())) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (transaction != null) {
                transaction.c(this);
                transaction.f();
                return;
            }
            FastAppLogger.e(TAG, "dismiss, ft is null");
        } else {
            FastAppLogger.e(TAG, "dismiss, activity is destroyed");
        }
    }

    protected void excute() {
        // 创建发送网络任务的bean
        requestQueue = new ArrayList<BaseRequestBean>();
        // The listener appends request beans to the new list. With no listener the list stays
        // empty and nothing is sent.
        onPrepareRequestParams(this, requestQueue);

        FastAppLogger.i(TAG, "excute, size: " + requestQueue.size() + ", currentRequestIndex: " + currentRequestIndex);
        // 发送网络任务的bean
        if (requestQueue.size() > currentRequestIndex) {
            // 取第currentRequestIndex个请求bean
            BaseRequestBean requestBean = requestQueue.get(currentRequestIndex);
            // The service type is taken from the hosting activity. When the fragment is detached,
            // the bean keeps the service type it already had.
            if (this.getActivity() != null) {
                requestBean.setServiceType_(ServiceTypeUtils.getServiceType(this.getActivity()));
            }

            // Only the first request goes through invokeServerForList. Follow-up requests in
            // ServerCallBackImpl use invokeServer with the same callback.
            serverTask = ServerAgent.invokeServerForList(requestBean, new ServerCallBackImpl(this));
        }
    }

    protected OnExcuteListener getOnExcuteListener() {
        return mExcuteListener;
    }

    public boolean isDataReady() {
        return isDataReadyFlag;
    }

    /**
     * 实现activity获取onCompleted指针
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity becomes the listener only if it implements OnExcuteListener; otherwise a
        // listener set earlier through setOnExcuteListener is kept.
        if (activity instanceof OnExcuteListener) {
            mExcuteListener = (OnExcuteListener) activity;
        }
    }

    /**
     * Returns false when there is no listener, which ServerCallBackImpl treats as the end of the
     * chain, so it resets the index.
     */
    public boolean onCompleted(TaskFragment taskFragment, Response resultTask) {
        boolean bContinue = false;
        if (mExcuteListener != null) {
            bContinue = mExcuteListener.onCompleted(taskFragment, resultTask);
        } else {
            // onCompleted件听指针为null
            FastAppLogger.e(TAG, "onCompleted, mExcuteListener == null");
        }
        return bContinue;
    }

    /**
     * 准备请求参数，并发送网络请求
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        // Runs before super.onCreate so the retain flag is set first. Requests then start from
        // onExcute inside onCreate, so setDataReady must be called before this point to have any
        // effect.
        onCreateStart();
        super.onCreate(savedInstance);
        onExcute();
        // 如果isDataReadyFlag为true，表示onCreate之前通过setDataReady()方法设置了Fragment交互数据
        // 则Fragment无须从服务器获取交互数据，直接加载数据与tab布局即可。
        if (isDataReadyFlag) {
            FastAppLogger.i(TAG, "onCreate, isDataReadyFlag: " + isDataReadyFlag);
        }
    }

    protected void onCreateStart() {
        // Retaining the instance keeps the queue, the index and the task across configuration
        // changes.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        // Cancellation is handed to a worker thread, and super.onDestroy runs without waiting for
        // it.
        cancelTaskInThread();
        super.onDestroy();
    }

    protected void onExcute() {
        String gameBoxPackageName = PropertyUtils.getProperty("com.huawei.gamebox");
        // With no activity attached, or any host other than the gamebox package, the request is
        // sent at once. Inside gamebox it waits for the end callback.
        if (getActivity() != null && gameBoxPackageName.equals(getActivity().getPackageName())) {
            InterfaceBusManager.callMethod(ReadyNotifier.class).addEndCallback(new ReadyNotifier.EndCallback() {
                @Override
                public void end() {
                    reqServer();
                }
            });
        } else {
            reqServer();
        }
    }

    /**
     * 通过bag返回拼接好的网络请求参数
     */
    public void onPrepareRequestParams(TaskFragment taskFragment, List<BaseRequestBean> reqList) {
        if (mExcuteListener != null) {
            mExcuteListener.onPrepareRequestParams(taskFragment, reqList);
        } else {
            // onCompleted监听指针为null
            FastAppLogger.w(TAG, "onPrepareRequestParams, mExcuteListener == null");
        }
    }

    /**
     * 发送网络请求
     */
    public void reqServer() {
        // Both the immediate path and the deferred path pass through this check, so setting the
        // ready flag even after onCreate still stops a deferred first send.
        if (!isDataReadyFlag) {
            excute();
        }
    }

    public void setDataReady(boolean done) {
        isDataReadyFlag = done;
    }

    public void setOnExcuteListener(OnExcuteListener excuteListener) {
        mExcuteListener = excuteListener;
    }

    public TaskFragment show(FragmentManager fragmentManager, int viewId, String tag) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment tmpFrag = fragmentManager.findFragmentByTag(tag);
        try {
            // If a fragment already exists under the tag, it is passed to ft.f; otherwise this
            // fragment is added with ft.b. An exception from the transaction is logged, and this
            // instance is returned in both cases.
            if (tmpFrag != null) {
                ft.f(tmpFrag);
            } else {
                ft.b(viewId, this, tag);
            }
            ft.f();
        } catch (Exception e) {
            FastAppLogger.e(TAG, "show fragment appers IllegalStateException.");
        }
        return this;
    }

    public static class ServerCallBackImpl implements IServerCallBack {

        /**
         * Held weakly so a pending request does not keep a destroyed fragment alive. A result that
         * arrives after the fragment has been collected is logged and dropped.
         */
        private WeakReference<TaskFragment> fragmentRef;

        public ServerCallBackImpl(TaskFragment fragment) {
            fragmentRef = new WeakReference<TaskFragment>(fragment);
        }

        @Override
        public void notifyResult(RequestBean request, ResponseBean response) {
            if (fragmentRef == null) {
                return;
            }
            TaskFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // Example with three queued requests and true every time: the index goes from 0 to
                // 1 to 2, and requests 1 and 2 are sent. The third true moves the index to 3, past
                // the end, so nothing more is sent and the index stays 3 rather than 0.
                boolean bContinue = fragment.onCompleted(fragment, new Response(request, response));

                FastAppLogger.i(TAG,
                        "notifyResult, bContinue: " + bContinue + ",requestQueue.size: " + (fragment.requestQueue == null ? 0 : fragment.requestQueue.size()) + ",currentRequestIndex: " + fragment.currentRequestIndex);
                if (bContinue) {
                    fragment.currentRequestIndex++;
                    int index = fragment.currentRequestIndex;
                    if (fragment.requestQueue != null && fragment.requestQueue.size() > index) {
                        // Follow-up requests keep their own service type; only the first one was
                        // set from the activity in excute.
                        fragment.serverTask = ServerAgent.invokeServer((BaseRequestBean) fragment.requestQueue.get(index), this);
                    }
                } else {
                    // A false result resets the index, so the next excute starts again from the
                    // first request.
                    fragment.currentRequestIndex = 0;
                }
            } else {
                FastAppLogger.e(TAG, "ServerCallBackImpl, notifyResult, taskFragment == null");
            }
        }

        @Override
        public void prePostResult(RequestBean request, ResponseBean responseBean) {
        }
    }

    /**
     * 如果正在执行异步任务，则终止此任务
     */
    protected static class Block implements TaskRunnable {

        /**
         * Held weakly so that queuing a cancellation does not keep a finished task alive.
         */
        private WeakReference<ServerTask> serverTask;

        public Block(ServerTask task) {
            serverTask = new WeakReference<ServerTask>(task);
        }

        @Override
        public void run() {
            if(serverTask == null) {
                FastAppLogger.i(TAG, "Block run, dismiss, serverTask is null");
                return;
            }

            ServerTask task = serverTask.get();
            if (task != null) {
                // A task that has already finished is left alone; only an unfinished task is
                // cancelled.
                if (task.getStatus() != AsyncTask.Status.FINISHED) {
                    task.cancelTask(true);
                }
            } else {
                FastAppLogger.i(TAG, "Block run, dismiss, task is null");
            }
        }
    }

    /**
     * Pairs the request that was sent with the response received, in the form passed to
     * OnExcuteListener.onCompleted.
     */
    public static class Response {

        public RequestBean request;
        public ResponseBean responseObj;

        public Response(RequestBean request, ResponseBean responseObj) {
            this.request = request;
            this.responseObj = responseObj;
        }
    }

    /**
     * Implemented by the host activity or set directly. onPrepareRequestParams fills the request
     * list, and the return value of onCompleted decides whether the next request is sent.
     */
    public interface OnExcuteListener {

        boolean onCompleted(TaskFragment taskFragment, Response response);

        void onPrepareRequestParams(TaskFragment taskFragment, List<BaseRequestBean> list);
    }
}

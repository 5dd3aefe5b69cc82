/*
 * A lazily created singleton that tracks feature queries in flight and the callers waiting on
 * their results. ensureRequest and ensureAllRequests record a RuleEngineRequestBean per feature
 * and report whether a matching one was already recorded, so only a caller that gets false needs
 * to send a query. Waiting callers register a TaskCompletionSource with addTask. notifyResult
 * drops both the recorded request and the waiting list for a feature, then completes every waiting
 * task with the same result.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 特性获取管理器
 */
public class FeatureFetchManager {
    public static final String TAG = "FetchFeatureMgr";

    /**
     * The field is volatile so that the unsynchronized first check in getInstance sees a fully
     * constructed instance.
     */
    public static volatile FeatureFetchManager instance = null;

    public final Map<String, List<TaskCompletionSource<JSONObject>>> pendingTasks = new ConcurrentHashMap<>();
    public final Map<String, RuleEngineRequestBean> requestBeans = new ConcurrentHashMap<>();

    public static final Object LOCK = new Object();

    public static FeatureFetchManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new FeatureFetchManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加任务
     *
     * @param feature 特性名
     */
    public void addTask(String feature, TaskCompletionSource<JSONObject> task) {
        // The lock makes the get-then-put atomic. Without it, two first calls for the same feature
        // could each create a list, and one task would be lost.
        synchronized (pendingTasks) {
            List<TaskCompletionSource<JSONObject>> tasks = pendingTasks.get(feature);
            if (tasks != null) {
                tasks.add(task);
            } else {
                tasks = new CopyOnWriteArrayList<>();
                tasks.add(task);
                pendingTasks.put(feature, tasks);
            }
        }
    }

    /**
     * 获取指定请求能力如果已经请求了就返回true，否则false
     * false表示需要发送查询信号
     */
    public boolean ensureRequest(String feature, String rpk, String channel) {
        boolean hasSend = matchesRequest(feature, rpk, channel);
        if (!hasSend) {
            putRequest(feature, rpk, channel);
        }
        return hasSend;
    }

    /**
     * 所有能力的请求都包含过才返回true，否则false
     */
    public boolean ensureAllRequests(List<String> features, String rpk, String channel) {
        // A single non-matching feature makes the result false. Every feature in the list is then
        // re-recorded with this rpk and channel, overwriting beans that already matched.
        boolean allContained = true;
        for (String feature : features) {
            if (!matchesRequest(feature, rpk, channel)) {
                allContained = false;
                break;
            }
        }
        if (!allContained) {
            for (String feature : features) {
                putRequest(feature, rpk, channel);
            }
        }
        return allContained;
    }

    public boolean hasRequests() {
        return !requestBeans.isEmpty();
    }

    public final boolean matchesRequest(String feature, String rpk, String channel) {
        if (!requestBeans.containsKey(feature)) {
            return false;
        }
        RuleEngineRequestBean bean = requestBeans.get(feature);
        if (bean == null) {
            return false;
        }
        // An empty channel or rpk matches any stored value. For example, with rpk "a" and channel
        // "c" stored, ("f","","c") matches but ("f","b","c") does not.
        if (!TextUtils.isEmpty(channel) && !channel.equals(bean.getChannel())) {
            return false;
        }
        if (!(TextUtils.isEmpty(rpk) || rpk.equals(bean.getRpk()))) {
            return false;
        }
        return true;
    }

    /**
     * 通知结果
     *
     * @param feature 特性名
     * @param result  特性查询结果
     */
    public void notifyResult(String feature, JSONObject result) {
        // The request is removed first, so an ensureRequest made after this point returns false
        // and triggers a fresh query.
        requestBeans.remove(feature);
        List<TaskCompletionSource<JSONObject>> tasks;
        // The list is removed under the same lock as addTask, so a task is either added to this
        // list and completed, or goes into a new list.
        synchronized (pendingTasks) {
            tasks = pendingTasks.remove(feature);
        }
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        for (TaskCompletionSource<JSONObject> taskCompletionSource : tasks) {
            taskCompletionSource.setResult(result);
        }
    }

    /**
     * This replaces any bean already stored for the feature.
     */
    public final void putRequest(String feature, String rpk, String channel) {
        RuleEngineRequestBean requestBean = new RuleEngineRequestBean();
        requestBean.setRpk(rpk);
        requestBean.setChannel(channel);
        requestBeans.put(feature, requestBean);
    }
}

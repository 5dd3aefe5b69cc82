/*
 * Keeps one SwanClientPuppet per Swan app process in an insertion-ordered LinkedHashMap and
 * provides the lookups that both scheduling modes share. The constructor lets a subclass seed the
 * map through setUpProcessMapOrder, then adds a puppet for each Swan app process from
 * SwanAppProcessInfo.indices(). lruResortClient moves an entry to the tail, so iteration runs from
 * least to most recently resorted. findSwanAppClientByAppId and the subclasses' LRU fallbacks rely
 * on that order.
 */
package com.baidu.swan.apps.process.messaging.service.schedule;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.swan.apps.SwanAppLibConfig;
import com.baidu.swan.apps.process.SwanAppProcessInfo;
import com.baidu.swan.apps.process.messaging.service.SwanClientPuppet;
import com.baidu.swan.apps.process.messaging.service.SwanPuppetManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 调度器基类，封装了部分状态的设置
 */
public abstract class BaseSwanProcessScheduler implements ISwanProcessSchedule {

    // ========================== 变量定义区域 =============================================
    protected final LinkedHashMap<SwanAppProcessInfo, SwanClientPuppet> mProcessMap = new LinkedHashMap<>();
    private final SwanProcSchedulerMode mScheduleMode;

    protected static final String TAG = "SwanPuppetManager";
    protected static final boolean DEBUG = SwanAppLibConfig.DEBUG;

    // ========================== 方法定义区域 =============================================

    /**
     * 数据初始化
     * @param schedulerMode 调度模式
     */
    public BaseSwanProcessScheduler(SwanProcSchedulerMode schedulerMode) {
        //预留方法，可用于设定子类调度器中LinkedHashMap的顺序
        setUpProcessMapOrder(mProcessMap);

        //初始化Puppet对象和左右进程的关系
        final SwanAppProcessInfo[] processInfos = SwanAppProcessInfo.indices();
        // setUpProcessMapOrder has already run inside this superclass constructor, so an override
        // cannot rely on subclass fields being set.
        for (SwanAppProcessInfo processInfo : processInfos) {
            if (processInfo != null && processInfo.isSwanAppProcess()) {
                // Re-putting a key that was seeded earlier swaps in a new puppet but keeps the key
                // at its original position in iteration order.
                mProcessMap.put(processInfo, new SwanClientPuppet(processInfo));
            }
        }
        mScheduleMode = schedulerMode;
        if (DEBUG) {
            Log.i(TAG, "initializeProcessMap, mode=" + schedulerMode + " , map= " + mProcessMap);
        }
    }

    @Nullable
    public SwanClientPuppet findSwanAppClientByAppId(@Nullable String appId) {
        // The list keeps map order, so its last element is the matching process that
        // lruResortClient moved most recently.
        final List<SwanClientPuppet> clientList = findSwanAppClientsByAppId(appId);
        if (clientList.isEmpty()) {
            return null;
        }
        return clientList.get(clientList.size() - 1);
    }

    @NonNull
    public List<SwanClientPuppet> findSwanAppClientsByAppId(@Nullable String appId) {
        final List<SwanClientPuppet> puppetList = new ArrayList<>();

        // Without this guard, a null appId would match every puppet whose getAppId() also returns
        // null.
        if (!TextUtils.isEmpty(appId)) {
            for (SwanClientPuppet puppet : mProcessMap.values()) {

                if (TextUtils.equals(puppet.getAppId(), appId)) {
                    puppetList.add(puppet);
                }
            }
        }
        return puppetList;
    }

    public SwanClientPuppet getClientObj(@NonNull SwanAppProcessInfo processInfo) {
        return mProcessMap.get(processInfo);
    }

    /**
     * 比较特殊的查询，通过过滤出需要的客户端puppet
     *
     * @param param  参数
     * @param filter 过滤器
     * @param <FILTER> 参数隐形推断
     * @return 客户端对象
     */
    public <FILTER> SwanClientPuppet getClientObj(FILTER param, SwanPuppetManager.ClientFilter<FILTER> filter) {
        for (SwanClientPuppet puppet : mProcessMap.values()) {
            if (filter.accept(param, puppet)) {
                return puppet;
            }
        }
        return null;
    }

    @NonNull
    public LinkedHashMap<SwanAppProcessInfo, SwanClientPuppet> getProcessMap() {
        // The live map is returned, not a copy, so changes made through it alter the order that
        // every lookup sees.
        return mProcessMap;
    }

    public SwanProcSchedulerMode getSchedulerMode() {
        return mScheduleMode;
    }

    public void lruResortClient(SwanAppProcessInfo processInfo) {
        // Remove then put moves the entry to the tail, which marks it as most recently used; an
        // unknown process stays absent.
        final SwanClientPuppet puppet = mProcessMap.remove(processInfo);
        if (puppet != null) {
            mProcessMap.put(processInfo, puppet);
        }
    }

    /**
     * 预留方法，用于设定初始化时LinkedHashMap的顺序
     * 通常在初始化LinkedHashMap，添加客户端次序的调整
     *
     * @param processSparseArray LinkedHashMap对象
     */
    public void setUpProcessMapOrder(@NonNull LinkedHashMap<SwanAppProcessInfo, SwanClientPuppet> processSparseArray) {

    }
}

/*
 * Implements ISwanAppFramework with fixed answers and no side effects: every String-returning
 * method gives null, every boolean check gives false, every int query gives 0, and the void
 * methods do nothing. getNativeCrash is the only method that builds an object. No fields are kept,
 * so the methods can be called in any order and from any thread.
 */
package com.baidu.swan.api.impl;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.baidu.swan.api.interfaces.ISwanAppFramework;

import org.json.JSONObject;

/**
 * 智能小程序框架实现类，现为空实现
 */
public class DefaultFrameworkImpl implements ISwanAppFramework {
    /**
     * 获取框架核心版本名
     *
     * @return null
     */
    @Override
    public String getAppCoreVersionName() {
        return null;
    }

    /**
     * 获取宿主名称
     *
     * @return null
     */
    @Override
    public String getHostName() {
        return null;
    }

    /**
     * 获取小程序启动scheme
     *
     * @return null
     */
    @Override
    public String getSwanAppLaunchScheme(String host, String bdussId, int extra) {
        // The host, bdussId and extra arguments are never read, so callers get null for any input
        // and must check it before using it as a scheme.
        return null;
    }

    /**
     * 获取内置swan版本名
     *
     * @return null
     */
    @Override
    public String getBuildInSwanVersionName() {
        return null;
    }

    /**
     * 获取swan native版本
     *
     * @return null
     */
    @Override
    public String getSwanNativeVersion() {
        return null;
    }

    /**
     * 得到框架层获取errorMsg的方案
     *
     * @param msg msg
     * @return null
     */
    @Override
    public String generateCrashMsg(String msg) {
        return null;
    }

    /**
     * 判断是否已安装swan框架
     *
     * @return 为false
     */
    @Override
    public boolean isInstalledSwanFramework() {
        return false;
    }

    /**
     * 开启框架版本更新
     *
     * @return 空
     */
    @Override
    public Runnable createUpdateCoreRunnable() {
        // No update task is created, so a caller that posts or runs this Runnable must null-check
        // it first.
        return null;
    }

    /**
     * 获取版本
     *
     * @return 为空
     */
    @Override
    public String getVersion() {
        return null;
    }

    /**
     * 通过context 获取swan的类型
     *
     * @param context context
     * @return 0
     */
    @Override
    public int getFrameTypeByContext(Context context) {
        return 0;
    }

    /**
     * 获取框架类型
     *
     * @return 0
     */
    @Override
    public int getAppFrameType() {
        return 0;
    }



    /**
     * 获取App Id
     *
     * @return null
     */
    @Override
    public String getAppId() {
        return null;
    }

    /**
     * The activity is never read, so this is false even for null.
     */
    @Override
    public boolean isSwanAppActivity(Activity activity) {
        return false;
    }

    @Override
    public boolean isSwanAppProcess(String processName) {
        return false;
    }

    @Override
    @NonNull
    public Pair<String, JSONObject> getNativeCrash() {
        Pair<String, JSONObject> report = new Pair<>("", new JSONObject());
        return report;
    }

    @Override
    public int getActionBarHeight() {
        return 0;
    }

    @Override
    public void setNetRestrict(boolean close) {

    }

    /**
     * The result is null itself rather than a pair of nulls, so callers must check the pair before
     * reading first or second.
     */
    @Override
    public Pair<String, String> getUUIDParams(Context context) {
        return null;
    }

    /**
     * No path mapping is done, so any swanPath, valid or not, yields null.
     */
    @Override
    public String convertSwanPathToFilePath(String swanPath) {
        return null;
    }

    /**
     * 处理宿主升级
     */
    @Override
    public void performHostUpgrade(int lastHostVersionCode, int currentHostVersionCode) {

    }

    @Override
    public String getZidAnyProcess(Context context) {
        return null;
    }

    /**
     * 删除Swan App本地数据包
     *
     * @param packageName 包名
     */
    @Override
    public void deleteSwanAppPackage(String packageName) {

    }
}

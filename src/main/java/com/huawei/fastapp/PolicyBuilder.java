package com.huawei.fastapp;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.Serializable;

/**
 * 启动流程和启动状态的运行载体
 */
public class PolicyBuilder implements Serializable {

    /**
     * A fixed value keeps serialized instances readable across builds as long as field changes
     * stay compatible.
     */
    private static final long serialVersionUID = -5141080304236168215L;

    /**
     * launchIntent
     */
    public transient Intent launchIntent;

    /**
     * page信息
     */
    public RpkPageInfo routeInfo = new RpkPageInfo();

    /**
     * Plain fields like this one are serialized, while the Intent, host Activity and finish
     * callback are transient.
     */
    public String packageName;

    /**
     * 页面路径
     */
    public String pagePath;

    /**
     * 页面名称
     */
    public String pageName;

    /**
     * 页面标题
     */
    public String pageTitle;

    /**
     * 启动模式
     */
    public int launchMode;

    /**
     * 宿主Activity
     */
    public transient Activity hostActivity;

    /**
     * appId
     */
    public String appId;

    /**
     * Serialized along with routeInfo, so both types must stay Serializable or writing this object
     * throws NotSerializableException.
     */
    public LaunchPolicy policy = new LaunchPolicy();

    /**
     * where the launch came from (PretreatmentUtils: deeplink or a script's jump)
     */
    public String launchSource;

    /**
     * The default only logs, so a caller that never sets a callback gets a log line instead of a
     * NullPointerException. Because the field is transient, it is null after deserialization,
     * since field initializers don't run then.
     */
    public transient LaunchActivityTask.LaunchListener finishCallback = new LaunchActivityTask.LaunchListener() {
        @Override
        public void onLaunch() {
            FastLogUtils.eF("PolicyBuilder", "empty activity finish function");
        }
    };

    /**
     * getRouteInfo
     */
    public RpkPageInfo getRouteInfo() {
        // A null field yields a new empty object that is not stored, so changes to it are lost.
        // Use setRouteInfo to replace the value.
        if(routeInfo==null){
            return new RpkPageInfo();
        }
        return routeInfo;
    }

    /**
     * 返回包名
     */
    public String getPackageName(){return packageName;}

    /**
     * getLaunchMode
     */
    public int getLaunchMode(){return launchMode;}

    /**
     * getAppId
     */
    public String getAppId(){return appId;}

    /**
     * setHostActivity
     */
    public void setHostActivity(Activity activity) {
        hostActivity = activity;
    }

    /**
     * setFinishCallback
     */
    public void setFinishCallback(LaunchActivityTask.LaunchListener finishCallback) {
        this.finishCallback = finishCallback;
    }

    /**
     * setPageName
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * setPageTitle
     */
    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    /**
     * setPolicy
     */
    public void setPolicy(@NonNull LaunchPolicy policy) {
        this.policy = policy;
    }

    /**
     * setLaunchIntent
     */
    public void setLaunchIntent(Intent launchIntent) {
        this.launchIntent = launchIntent;
    }

    /**
     * setPagePath
     */
    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    /**
     * setRouteInfo
     */
    public void setRouteInfo(@NonNull RpkPageInfo routeInfo) {
        this.routeInfo = routeInfo;
    }

    /**
     * 设置包名
     */
    public void setPackageName(String packageName){
        this.packageName = packageName;
    }

    /**
     * 设置setLaunchMode
     */
    public void setLaunchMode(int launchMode){
        this.launchMode = launchMode;
    }

    /**
     * setAppId
     */
    public void setLaunchSource(String launchSource) {
        this.launchSource = launchSource;
    }

    /**
     * the jump type that ResultExecutor reads: "Deeplink" or "JSJump"
     */
    public String getLaunchSource() {
        return launchSource;
    }

    public void setAppId(String appId){
        this.appId = appId;
    }

    /**
     * getHostActivity
     */
    public Activity getHostActivity() {
        return hostActivity;
    }

    /**
     * getFinishCallback
     */
    public LaunchActivityTask.LaunchListener getFinishCallback() {
        return finishCallback;
    }

    /**
     * getPageName
     */
    public String getPageName() {
        return pageName;
    }

    /**
     * getPageTitle
     */
    public String getPageTitle() {
        return pageTitle;
    }

    /**
     * The desktop shortcut flow of a web jump: "1" adds a shortcut without a task, "2" with one, null is a plain
     * jump (ResultExecutor.dispatchWebJump); nothing sets it yet.
     */
    public String desktopType;

    /**
     * The text shown when a jump is blocked, 0 for none (ResultExecutor); nothing sets it yet.
     */
    public int toastResId;

    public String getDesktopType() {
        return desktopType;
    }

    public int getToastResId() {
        return toastResId;
    }

    /**
     * getPolicy
     */
    @NonNull
    public LaunchPolicy getPolicy() {
        // Keeps the @NonNull promise even if policy was nulled. The returned fallback is not
        // stored, so edits to it are discarded.
        if(policy==null){
            return new LaunchPolicy();
        }
        return policy;
    }

    /**
     * getLaunchIntent
     */
    public Intent getLaunchIntent() {
        return launchIntent;
    }

    /**
     * getPagePath
     */
    public String getPagePath() {
        return pagePath;
    }
}

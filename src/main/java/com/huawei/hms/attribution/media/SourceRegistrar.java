/*
 * Sends one AdSourceBean to the HMS attribution service. On first use, register finds a resumed
 * activity by reflecting on ActivityThread's record map, builds an AttributionApi from it and
 * caches that API for later calls. It then adds the app ID under "_sou" to the bean's JSON and
 * writes it as a RegisterSourceApiCall, attaching listeners that only log the outcome.
 * RegisterSourceTask creates the single instance and calls register from the executor thread.
 */
package com.huawei.hms.attribution.media;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;

import java.lang.reflect.Field;
import java.security.InvalidParameterException;
import java.util.Collection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SourceRegistrar {

    public AttributionApi attributionApi;

    public SourceRegistrar() {
    }

    public static class RegisterSuccessListener implements OnSuccessListener<String> {
        @Override
        public void onSuccess(final String result) {
            Log.d("AttributionKit-Sour", "Task registerSource success." + result);
        }
    }

    public static class RegisterFailureListener implements OnFailureListener {
        @Override
        public void onFailure(final Exception e) {
            Log.e("AttributionKit-Sour", "Task registerSource failed." + e.getMessage());
        }
    }

    /**
     * 注册广告源
     *
     * @param adSourceBean 广告源内容对象
     */
    public void register(final AdSourceBean adSourceBean) {
        if (attributionApi == null) {

            // 获取当前未暂停的Activity
            Activity activity = null;

            try {
                Class<?> localActivityThread = Class.forName("android.app.ActivityThread");
                Object object = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(
                        null);
                Field fieldActivities = localActivityThread.getDeclaredField("mActivities");
                fieldActivities.setAccessible(true);
                Map activities = (Map) fieldActivities.get(object);

                // The first record whose paused flag is false wins, so with several resumed
                // activities the map's iteration order decides which one is used.
                Collection values = activities.values();
                for (Object activityRecord : values) {
                    Class activityClientRecordClass = activityRecord.getClass();
                    Field paused = activityClientRecordClass.getDeclaredField("paused");
                    paused.setAccessible(true);
                    boolean isPaused = paused.getBoolean(activityRecord);
                    if (!isPaused) {
                        Field activityField = activityClientRecordClass.getDeclaredField("activity");
                        activityField.setAccessible(true);
                        activity = (Activity) activityField.get(activityRecord);
                        break;
                    }
                }
            } catch (Throwable e) {
                Log.w("AttributionKit-Sour", "get context second error. " + e.getMessage());
            }

            if (activity == null) {
                // The exception is thrown rather than logged, so the caller's catch ends the task.
                // attributionApi stays null, and the next call tries the lookup again.
                throw new InvalidParameterException("Activity is null");
            }

            attributionApi = new AttributionApi(activity);
        }

        // 获取当前应用的AppID作为源标识
        String pkg = attributionApi.getAppID();
        if (TextUtils.isEmpty(pkg)) {
            Log.e("AttributionKit-Sour", "PE-004|The sourceId get failed.");
            return;
        }

        // 参数初始化
        JSONObject contentObj = new JSONObject();

        try {
            JSONObject contentJson = adSourceBean.toJson();

            if (contentJson != null) {
                contentJson.put("_sou", pkg);
                // contentObj is replaced only after "_sou" is added, so a failed put sends "{}"
                // rather than a payload without the app ID.
                contentObj = contentJson;
            }
        } catch (JSONException e) {
            Log.w("AttributionKit-Sour", "JSON exception.");

        }

        // 调用HMS的注册方法
        attributionApi.doWrite(new RegisterSourceApiCall("attribution.registerSourceService", contentObj.toString()))
                .addOnFailureListener(new RegisterFailureListener())
                .addOnSuccessListener(new RegisterSuccessListener());
    }

    public static SourceRegistrar getInstance() {
        return instance;
    }

    /**
     * Stays null until RegisterSourceTask first creates it, so getInstance returns null before the
     * first registration passes its checks.
     */
    public static volatile SourceRegistrar instance;
}

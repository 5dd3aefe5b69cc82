// Stand-in for the HMS core API entry of a kit: HMS core is missing here, so every call fails with its status.
package com.huawei.hms.common;

import android.app.Activity;
import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.adapter.AvailableAdapter;
import com.huawei.hms.api.Api;
import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.client.Status;

public class HuaweiApi<O extends Api.ApiOptions> {
    private final Context context;

    private final Activity activity;

    private final Api<O> api;

    private final O options;

    private final AbstractClientBuilder<?, O> clientBuilder;

    private final int kitSdkVersion;

    public HuaweiApi(Activity activity, Api<O> api, O options, AbstractClientBuilder clientBuilder) {
        this(activity, api, options, clientBuilder, 0);
    }

    public HuaweiApi(Activity activity, Api<O> api, O options, AbstractClientBuilder clientBuilder,
        int kitSdkVersion) {
        this.activity = activity;
        this.context = activity == null ? null : activity.getApplicationContext();
        this.api = api;
        this.options = options;
        this.clientBuilder = clientBuilder;
        this.kitSdkVersion = kitSdkVersion;
    }

    public HuaweiApi(Context context, Api<O> api, O options, AbstractClientBuilder clientBuilder) {
        this(context, api, options, clientBuilder, 0);
    }

    public HuaweiApi(Context context, Api<O> api, O options, AbstractClientBuilder clientBuilder,
        int kitSdkVersion) {
        this.activity = null;
        this.context = context == null ? null : context.getApplicationContext();
        this.api = api;
        this.options = options;
        this.clientBuilder = clientBuilder;
        this.kitSdkVersion = kitSdkVersion;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getKitSdkVersion() {
        return kitSdkVersion;
    }

    /** The app id the app declares for HMS in its manifest meta-data ("appid=..."), or null when it declares none. */
    public String getAppID() {
        if (context == null) {
            return null;
        }
        try {
            android.os.Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                android.content.pm.PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get("com.huawei.hms.client.appid");
            if (value == null) {
                return null;
            }
            String text = String.valueOf(value);
            return text.startsWith("appid=") ? text.substring("appid=".length()) : text;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public int getApiLevel() {
        return 1;
    }

    /**
     * Runs the call on the kit's client. The client is built and asked for HMS core, which this device lacks, so
     * the task fails with an ApiException carrying the availability status; the call's answer handler is not run.
     */
    public <C extends AnyClient, T> Task<T> doWrite(TaskApiCall<C, T> call) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        int minVersion = call.getMinApkVersion();
        if (clientBuilder != null) {
            AnyClient client = clientBuilder.buildClient(context,
                new ClientSettings(context == null ? null : context.getPackageName(), null), null, null);
            if (client instanceof BaseHmsClient) {
                minVersion = Math.max(minVersion, ((BaseHmsClient) client).getMinApkVersion());
            }
        }
        int result = new AvailableAdapter(minVersion).checkHuaweiMobileServicesForUpdate(context);
        source.setException(new ApiException(new Status(result, call.getUri() + ": HMS Core is not available")));
        return source.getTask();
    }
}

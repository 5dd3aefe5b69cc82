/*
 * Keeps the supported country codes in a shared-preferences cache and refreshes them from the
 * server. fetchCountryList sends the request from the shared executor, and
 * fetchCountryListForService sends it from the caller's thread for one service country. Both
 * return a task that requestCountryList completes. A successful parse stores the codes as one
 * comma-joined string under the supportCountry key. getCountryList and isCountrySupported read
 * that string back, falling back to the DefaultCountries list while nothing non-empty is cached.
 */
package com.huawei.fastapp.app.management.bean;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.DefaultCountries;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.SharedPrefs;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.app.management.server.IntegrateDataRequest;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.Arrays;
import java.util.List;

public class SupportCountry {
    public static final String TAG = "SupportCountry";

    /**
     * support country
     */
    private static final String SUPPORT_COUNTRY = "supportCountry";

    public SharedPrefs cache;

    public Context context;

    public SupportCountry(Context context) {
        this.context = context;
        cache = new SharedPrefs(SUPPORT_COUNTRY);
    }

    /**
     * Check country support
     *
     * @param newSC the multiSupportCountry to be checked
     * @return false:not supported; true:supported
     */
    public Boolean isCountrySupported(String newSC) {
        // Membership is an exact, case-sensitive string match against the cached or default codes.
        List<String> countryList = getCountryList();

        if (countryList.contains(newSC)) {
            return true;
        }
        return false;
    }

    /**
     * Check if country cache is empty
     *
     * @return false:not empty; true:empty
     */
    public Boolean isCountryCacheEmpty() {
        // True both when nothing was ever stored and when a response with an empty data array
        // stored an empty string.
        return android.text.TextUtils.isEmpty(cache.getString(SUPPORT_COUNTRY, null));
    }

    /**
     * Runs on the executor thread started by fetchCountryList
     */
    public final void requestCountryListAsync(IntegrateDataRequest request, TaskCompletionSource<String> source){
        requestCountryList(request, source);
    }

    /**
     * Splits the cached string on commas; Java's split drops trailing empty strings, so a stored
     * "CN,FR," yields ["CN", "FR"].
     */
    public List<String> getCountryList() {
        String countryList = cache.getString(SUPPORT_COUNTRY, null);

        new StringBuilder().append("read local countryList cache:").append(countryList);
        List<String> list;

        if (TextUtils.isEmpty(countryList)) {
            DefaultCountries defaultCountries = new DefaultCountries();
            list = defaultCountries.getCountries();
        } else {
            // Arrays.asList gives a fixed-size list, so callers cannot add entries to or remove
            // entries from the result.
            list = Arrays.asList(countryList.split(","));
        }
        new StringBuilder().append("return list:").append(list);

        return list;
    }

    public Task<String> fetchCountryList() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        IntegrateDataRequest request = new IntegrateDataRequest(context);
        // The request runs on the executor thread while the task is returned at once, still
        // incomplete.
        ExecutorHolder.getExecutor().execute(() ->requestCountryListAsync(request, source));
        return source.getTask();
    }


    public Task<String> fetchCountryListForService(String serviceCountry) {
        new StringBuilder().append("start---requestSupportCountryList, serviceCountry: ").append(serviceCountry);

        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        IntegrateDataRequest request = new IntegrateDataRequest(context);
        request.setServiceCountry(serviceCountry);
        // Unlike fetchCountryList, the request is sent from the calling thread.
        requestCountryList(request, source);

        return source.getTask();
    }

    /**
     * Request country list from server
     *
     * @param request countryList request
     * @param source completed with the received country codes, or an empty string on failure
     */
    public final void requestCountryList(IntegrateDataRequest request, TaskCompletionSource<String> source){
        // Each callback path completes source: with the parsed codes, or with "" on server
        // failure, HTTP error or JSON that cannot be parsed.
        request.requestIntegrateData(1L,
                new IntegrateDataRequest.IntegrateDataCallback<String>() {
                    @Override
                    public void onSuccess3(long requestId, String result) {
                        new StringBuilder().append("result-----onSuccess----->").append(result);
                        // The check time is saved before parsing, so it moves forward even when
                        // the body is empty or malformed.
                        SettingsStore.getInstance(context).saveLong(
                                "checktime_" + SUPPORT_COUNTRY, System.currentTimeMillis());
                        String multiSupportCountry = "";

                        try {
                            if (!TextUtils.isEmpty(result)) {
                                // Parse json
                                JSONObject JSONObject = JSON.parseObject(result);
                                // Expects a body shaped like
                                // {"supportCountry":{"data":[{"countryCode":...},...]}}; if any
                                // level is missing, the result stays empty and the cache is not
                                // touched.
                                if (JSONObject != null
                                        && !JSONObject.isEmpty()
                                        && JSONObject.getJSONObject(SUPPORT_COUNTRY) != null
                                        && JSONObject.getJSONObject(SUPPORT_COUNTRY).getJSONArray("data") != null) {
                                    JSONArray array = JSONObject.getJSONObject(SUPPORT_COUNTRY).getJSONArray("data");
                                    StringBuffer sb = new StringBuffer();

                                    for (int i = 0; i < array.size(); i++) {
                                        // Each code is followed by a comma, the last one included,
                                        // so three entries give "A,B,C,"; the split in
                                        // getCountryList removes the trailing empty piece.
                                        sb.append(array.getJSONObject(i).getString("countryCode") + ",");
                                    }
                                    multiSupportCountry = sb.toString();
                                    // The old cache is replaced only after the loop finishes; an
                                    // empty data array stores "", which sends getCountryList back
                                    // to the defaults.
                                    cache.putString(SUPPORT_COUNTRY, multiSupportCountry);
                                    new StringBuilder().append("store").append(multiSupportCountry);
                                }
                            }
                        } catch (JSONException e) {

                        }
                        // After a JSONException the cache stays as it was and the task still
                        // completes, with "".
                        source.setResult(multiSupportCountry);
                    }

                    @Override
                    public void onFail3(long requestId, int errorCode, String errorMsg) {
                        new StringBuilder().append("result------onFail---->").append(errorMsg);
                        // A failed request does not clear the cache, so earlier cached codes stay
                        // in use.
                        source.setResult("");
                    }

                    @Override
                    public void onHttpError3(long requestId, int httpCode, @Nullable Throwable throwable) {
                        new StringBuilder().append("result----onHttpError------>").append(httpCode);
                        source.setResult("");
                    }
                });
    }
}

/*
 * Reports which swan-core version was obtained and whether it was a long or short acquisition, as
 * statistics event "832" with a payload such as {"type":"long","ext":{"swancore":"1.2.3"}}.
 * Duplicates are suppressed only by comparing against the last reported version, held in a static
 * field, so versions A, B, A produce three reports. The event itself is sent from the IO executor.
 */
package com.baidu.swan.apps.statistic.swan;

import android.text.TextUtils;

import com.baidu.swan.apps.SwanAppLibConfig;
import com.baidu.swan.apps.statistic.StatRouter;
import com.baidu.swan.apps.util.SwanAppExecutorUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * swan-core上报参数
 */
public class SwanAppSwanCoreUbc {
    // swan core上报参数
    private static final String TYPE_KEY_LONG = "long";
    private static final String TYPE_KEY_SHORT = "short";
    private static final String EXT_KEY_SWAN_CORE = "swancore";

    private static String sLastVersion;

    /**
     * swan core 获取统计，同一版本号只上报一次
     * @param isLong 是否为长时获取
     * @param version swan core 版本号
     */
    public static void ubcSwanCoreApsObtain(final boolean isLong, final String version) {
        if (TextUtils.equals(sLastVersion, version)) {
            return;
        }
        // The version is stored before the payload is built, so if building fails that version is
        // still skipped on later calls.
        sLastVersion = version;

        final JSONObject object = new JSONObject();
        try {
            object.put("type", isLong ? TYPE_KEY_LONG : TYPE_KEY_SHORT);
            JSONObject dataJson = new JSONObject();
            dataJson.put(EXT_KEY_SWAN_CORE, version);
            object.put("ext", dataJson);
        } catch (JSONException e) {
            if (SwanAppLibConfig.DEBUG) {
                e.printStackTrace();
            }
            return;
        }
        // 使用子线程上报
        SwanAppExecutorUtils.postOnIO(new Runnable() {
            @Override
            public void run() {
                // Runs on the IO thread; object is final and is not modified after posting.
                StatRouter.onEvent("832", object);
            }
        }, "SwanAppSwanCoreUbc");
    }
}

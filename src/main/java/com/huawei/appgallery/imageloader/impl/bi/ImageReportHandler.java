/*
 * Turns image load failures into analytics events under code 018. logImageFailedError maps the
 * exception's class to a numeric code through a fixed table and adds the class name and the
 * request model. createDataMap then pairs those values with fixed field names and appends the app
 * version and an operation type.
 */
package com.huawei.appgallery.imageloader.impl.bi;

import android.content.ActivityNotFoundException;
import android.content.res.Resources;
import android.database.SQLException;
import android.os.OperationCanceledException;
import android.util.AndroidRuntimeException;
import android.view.InflateException;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.fastapp.StringUtils5;
import com.huawei.fastapp.ArrayUtils2;
import com.huawei.fastapp.TelephoneInformationManager;
import com.huawei.hmf.services.internal.ApplicationContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ImageReportHandler {

    // 图片模块打点
    private static final String CODE_SUFFIX_IMAGE = "018";
    // 异常类型与错误码的对应关系
    private static HashMap<Class, String> exceptionMap = new HashMap();
    /**
     * Code used for a null exception or any class missing from the table.
     */
    private static final String OTHER_EXCEPTION = "100";

    static {
        exceptionMap.put(IndexOutOfBoundsException.class, "101");
        exceptionMap.put(ActivityNotFoundException.class, "102");
        exceptionMap.put(UnsatisfiedLinkError.class, "103");
        exceptionMap.put(IllegalArgumentException.class, "104");
        exceptionMap.put(NullPointerException.class, "105");
        exceptionMap.put(ClassNotFoundException.class, "106");
        exceptionMap.put(ArrayIndexOutOfBoundsException.class, "107");
        exceptionMap.put(Resources.NotFoundException.class, "108");
        exceptionMap.put(InflateException.class, "109");
        exceptionMap.put(ClassCastException.class, "110");
        exceptionMap.put(SQLException.class, "111");
        exceptionMap.put(OperationCanceledException.class, "112");
        exceptionMap.put(AndroidRuntimeException.class, "113");
        exceptionMap.put(IOException.class, "114");
    }

    public static LinkedHashMap<String, String> createDataMap(String... names) {
        // With no values the map stays empty, without the version or operation type.
        if (ArrayUtils2.isEmpty(names)) {
            return new LinkedHashMap<>();
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        String[] keys = fieldList();
        // Values are matched to error_code, error_desc and url by position. Values past the third
        // are dropped, and missing ones leave their keys out, so ("104",
        // "IllegalArgumentException") fills only error_code and error_desc.
        for (int first = 0; first < Math.min(names.length, keys.length); first++) {
            map.put(keys[first], names[first]);
        }
        extraMapParams(map);
        return map;
    }

    private static void extraMapParams(LinkedHashMap<String, String> map) {
        // 收集版本信息
        map.put("versionName", TelephoneInformationManager.getVersionName(ApplicationContext.getContext()));
        // operationType is always 3 for these events.
        map.put("operationType", "3");
    }

    private static String[] fieldList() {
        String[] list = {"error_code", "error_desc", "url"};
        return list;
    }

    private static String getExceptionErrorCode(Throwable e) {
        if (e == null) {
            return OTHER_EXCEPTION;
        } else {
            // Lookup uses the exact runtime class, so unlisted subclasses such as
            // FileNotFoundException get 100 rather than the 114 of IOException.
            String errorCode = exceptionMap.get(e.getClass());
            if (StringUtils5.isEmpty(errorCode)) {
                errorCode = OTHER_EXCEPTION;
            }
            return errorCode;
        }
    }

    private static String getExceptionName(Throwable e) {
        // A null exception is named by the fixed text NUKNOW.
        return (e == null) ? "NUKNOW" : e.getClass().getSimpleName();
    }

    /**
     * 图片加载出错上报异常使用
     *
     * @param e Exception
     * @param model model
     */
    public static void logImageFailedError(Exception e, Object model) {
        String modelStr;
        // A null model is sent as an empty url value rather than the text "null".
        if (model == null) {
            modelStr = "";
        } else {
            modelStr = model.toString();
        }
        HiAnalysisApi.onEventWithPrefix(CODE_SUFFIX_IMAGE, createDataMap(getExceptionErrorCode(e),
            getExceptionName(e), modelStr));
    }
}

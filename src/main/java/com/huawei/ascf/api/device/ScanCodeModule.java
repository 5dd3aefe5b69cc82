/*
 * Exposes a JS-callable scanCode operation that validates the caller's options, turns the
 * requested code names into HMS scan-type flags, and launches the HMS scanning activity. scanCode
 * validates onlyFromCamera and scanType, then fills the shared mScanCodeParam through
 * convertScanTypeArray and parseScanType. It then builds analyzer options, registers the callback
 * under a fresh request code, and calls startScan, which requests album and then camera permission
 * before launching. The scanner's answer comes back through onActivityResult, which maps the HMS
 * type constant to a name via RES_SCAN_TYPES and passes result and scanType to the callback.
 */
package com.huawei.ascf.api.device;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.CallbackHolder;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.constant.RequestCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.framework.control.permission.PermissionApplyService;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.p.c7;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Module(name = "system.scan")
public class ScanCodeModule extends BaseModule {
    private static final String TAG = "ScanCodeModule";
    private static final String SCAN_TYPE_RESULT = "scanType";
    private static final String RESULT = "result";
    private static final String SCAN_TYPE_BAR_CODE = "barCode";
    private static final String SCAN_TYPE_QR_CODE = "qrCode";
    private static final String SCAN_TYPE_DATA_MATRIX = "dataMatrix";
    private static final String SCAN_TYPE_PDF = "pdf417";
    /**
     * Names accepted in the scanType array, matched ignoring case, so "dataMatrix" passes through
     * the "datamatrix" entry; parseScanType then compares against SCAN_TYPE_DATA_MATRIX, also
     * ignoring case.
     */
    private static final String[] VALID_SCAN_TYPES = {SCAN_TYPE_BAR_CODE, SCAN_TYPE_QR_CODE, "datamatrix", "pdf417"};
    /**
     * Maps an HMS scan-type constant to the name returned to JS; a type not listed here gives null
     * from get.
     */
    private static final SparseArray<String> RES_SCAN_TYPES = new SparseArray<>();
    /**
     * Holds the flags for the current scanCode call; convertScanTypeArray replaces it on every
     * call.
     */
    private ScanCodeParam mScanCodeParam = null;

    static {
        RES_SCAN_TYPES.append(HmsScanBase.QRCODE_SCAN_TYPE, "QR_CODE");
        RES_SCAN_TYPES.append(HmsScanBase.AZTEC_SCAN_TYPE, "AZTEC");
        RES_SCAN_TYPES.append(HmsScanBase.DATAMATRIX_SCAN_TYPE, "DATA_MATRIX");
        RES_SCAN_TYPES.append(HmsScanBase.PDF417_SCAN_TYPE, "PDF_417");
        RES_SCAN_TYPES.append(HmsScanBase.CODE39_SCAN_TYPE, "CODE_39");
        RES_SCAN_TYPES.append(HmsScanBase.CODE93_SCAN_TYPE, "CODE_93");
        RES_SCAN_TYPES.append(HmsScanBase.CODE128_SCAN_TYPE, "CODE_128");
        RES_SCAN_TYPES.append(HmsScanBase.EAN13_SCAN_TYPE, "EAN_13");
        RES_SCAN_TYPES.append(HmsScanBase.EAN8_SCAN_TYPE, "EAN_8");
        RES_SCAN_TYPES.append(HmsScanBase.ITF14_SCAN_TYPE, "ITF");
        RES_SCAN_TYPES.append(HmsScanBase.UPCCODE_A_SCAN_TYPE, "UPC_A");
        RES_SCAN_TYPES.append(HmsScanBase.UPCCODE_E_SCAN_TYPE, "UPC_E");
        RES_SCAN_TYPES.append(HmsScanBase.CODABAR_SCAN_TYPE, "CODABAR");
    }

    public ScanCodeModule(String name) {
        super(name);
    }

    /**
     * Linear lookup ignoring case; a null or empty type returns false because
     * equalsIgnoreCase(null) is false and no entry is empty.
     */
    private boolean isValidScanType(String type) {
        for (String VALID_SCAN_TYPE : VALID_SCAN_TYPES) {
            if (VALID_SCAN_TYPE.equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns defaultVal when the field is missing or JSON null, the value when it is a Boolean,
     * and null for any other type. For example, the string "true" gives null, which scanCode
     * reports as an onlyFromCamera error.
     */
    private Boolean validateBooleanParam(JSONObject param, String field, Boolean defaultVal) {
        Object objParam = param.opt(field);
        if (JsonUtil.isNull(objParam)) {
            return defaultVal;
        }
        if (objParam instanceof Boolean) {
            return (Boolean) objParam;
        } else {
            return null;
        }
    }

    /**
     * A missing, null or empty scanType defaults to ["barCode","qrCode"]. A non-array, or any
     * entry failing isValidScanType, makes the whole result null. Entries are read with optString,
     * so a non-string element is judged by its string form.
     */
    private JSONArray validateScanTypeParam(JSONObject param) {
        Object objParam = param.opt("scanType");
        if (JsonUtil.isNull(objParam)) {
            return new JSONArray().put(SCAN_TYPE_BAR_CODE).put(SCAN_TYPE_QR_CODE);
        }
        if (!(objParam instanceof JSONArray)) {
            return null;
        } else {
            JSONArray ret = (JSONArray) objParam;
            if (JsonUtil.isEmpty(ret)) {
                return new JSONArray().put(SCAN_TYPE_BAR_CODE).put(SCAN_TYPE_QR_CODE);
            }
            for (int index = 0; index < ret.length(); index = index + 1) {
                if (!isValidScanType(ret.optString(index))) {
                    return null;
                }
            }
            return ret;
        }
    }

    @JSMethod(uiThread = false)
    public void scanCode(JSONObject param, final ICallback callback) throws JSONException {

        Boolean onlyFromCamera = validateBooleanParam(param, "onlyFromCamera", false);
        if (onlyFromCamera == null) {
            callback.onFail(ErrorCode.SCAN_CODE_ERROR.createApiError("onlyFromCamera error"));
            return;
        }
        JSONArray scanTypeArray = validateScanTypeParam(param);
        if (scanTypeArray == null) {
            callback.onFail(ErrorCode.SCAN_CODE_ERROR.createApiError("scanType error"));
            return;
        }
        // 自定义的扫描类
        HmsScanAnalyzerOptions options;
        // 获取扫码的类型
        convertScanTypeArray(scanTypeArray);
        // The list size picks how options are built: one flag is passed alone, while several use
        // the first as the default type and pass all of them as the rest. For example,
        // ["qrCode","pdf417"] gives default QRCODE plus {QRCODE, PDF417}. A lone "barCode" adds
        // ten flags, so it takes the multi-type path with CODABAR as the default.
        int size = mScanCodeParam.scanTypes.size();
        // When nothing was collected, fall back to the ten bar-code flags with QR as the default
        // type.
        if (size == 0) {
            addBarCode(mScanCodeParam);
            options = createOption(HmsScanBase.QRCODE_SCAN_TYPE, mScanCodeParam);
        } else if (size == 1) {
            options = new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(mScanCodeParam.scanTypes.get(0)).create();
        } else {
            options = createOption(mScanCodeParam.scanTypes.get(0), mScanCodeParam);
        }
        // The callback is stored under a fresh request code before the scanner starts, so
        // onActivityResult for that code can find it.
        int requestCode = RequestCode.nextRequestCode();
        mAppInstance.getApisManager().setCallbackHolder(requestCode, new CallbackHolder(this, callback));
        startScan(callback, requestCode, options);
    }

    /**
     * The permission requests are chained, so camera is asked for only after the album scope is
     * granted. If either is refused, the call ends with SCAN_CODE_ERROR and the scanner is never
     * started.
     */
    private void startScan(ICallback callback, Integer requestCode, HmsScanAnalyzerOptions options) {
        PermissionApplyService.getInstance().enqueuePermissionRequest("scope.writePhotosAlbum", mAppInstance,
                (albumGranted) -> {
                    if (albumGranted) {
                        PermissionApplyService.getInstance().enqueuePermissionRequest("scope.camera", mAppInstance,
                                cameraGranted -> {
                                    if (cameraGranted) {
                                        startScanCode(mAppInstance.getActivity(), requestCode, options);
                                    } else {
                                        AscfTrace.e(TAG, "get camera permission error");
                                        callback.onFail(
                                              ErrorCode.SCAN_CODE_ERROR.createApiError(
                                                    "scanCode error"));
                                    }
                                });
                    } else {
                        AscfTrace.e(TAG, "get album permission error");
                        callback.onFail(
                            ErrorCode.SCAN_CODE_ERROR.createApiError("scanCode error"));
                    }
                });
    }

    /**
     * Launches the HMS scanner activity for the given request code; the result arrives later
     * through onActivityResult.
     */
    private void startScanCode(Activity activity, Integer requestCode, HmsScanAnalyzerOptions options) {
        ScanUtil.startScan(activity, requestCode, options);
        AscfTrace.i(TAG, "ScanUtil.startScan");
        c7.c = true;
    }

    /**
     * Appends ten flags, the one-dimensional types plus Aztec. Duplicates are not filtered, so
     * listing "barCode" twice adds them twice.
     */
    private void addBarCode(ScanCodeParam mScanCodeParam) {
        mScanCodeParam.scanTypes.add(HmsScanBase.CODABAR_SCAN_TYPE);
        mScanCodeParam.scanTypes.add(HmsScanBase.AZTEC_SCAN_TYPE);
        mScanCodeParam.scanTypes.add(HmsScanBase.CODE39_SCAN_TYPE);
        mScanCodeParam.scanTypes.add(HmsScanBase.CODE93_SCAN_TYPE);
        mScanCodeParam.scanTypes.add(HmsScanBase.CODE128_SCAN_TYPE);
        mScanCodeParam.scanTypes.add(HmsScanBase.EAN8_SCAN_TYPE);
        mScanCodeParam.scanTypes.add(HmsScanBase.EAN13_SCAN_TYPE);
        mScanCodeParam.scanTypes.add(HmsScanBase.ITF14_SCAN_TYPE);
        mScanCodeParam.scanTypes.add(HmsScanBase.UPCCODE_A_SCAN_TYPE);
        mScanCodeParam.scanTypes.add(HmsScanBase.UPCCODE_E_SCAN_TYPE);
    }

    /**
     * Starts from a fresh ScanCodeParam and appends flags in array order; getString throws
     * JSONException for an element that cannot be read as a string.
     */
    private void convertScanTypeArray(JSONArray scanTypeArray) throws JSONException {
        mScanCodeParam = new ScanCodeParam();
        for (int i = 0; i < scanTypeArray.length(); i++) {
            parseScanType(scanTypeArray.getString(i), mScanCodeParam);
        }
    }

    static class ScanCodeParam {
        // 保存多种类型
        ArrayList<Integer> scanTypes = new ArrayList<>();
    }

    /**
     * Empty strings are skipped and unrecognised names add nothing; scanCode's validation has
     * already rejected names outside VALID_SCAN_TYPES.
     */
    private void parseScanType(String type, ScanCodeParam mScanCodeParam) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (type.equalsIgnoreCase(SCAN_TYPE_BAR_CODE)) {
            addBarCode(this.mScanCodeParam);
        } else if (type.equalsIgnoreCase(SCAN_TYPE_QR_CODE)) {
            mScanCodeParam.scanTypes.add(HmsScanBase.QRCODE_SCAN_TYPE);
        } else if (type.equalsIgnoreCase(SCAN_TYPE_DATA_MATRIX)) {
            mScanCodeParam.scanTypes.add(HmsScanBase.DATAMATRIX_SCAN_TYPE);
        } else if (type.equalsIgnoreCase(SCAN_TYPE_PDF)) {
            mScanCodeParam.scanTypes.add(HmsScanBase.PDF417_SCAN_TYPE);
        }
    }

    // 创建多类型的类
    private HmsScanAnalyzerOptions createOption(int defaultType, ScanCodeParam mScanCodeParam) {
        // Copies the list into an int array because setHmsScanTypes takes the default type
        // followed by an int varargs of further types.
        int[] total = new int[mScanCodeParam.scanTypes.size()];
        int currentIndex = 0;
        for (Integer item : mScanCodeParam.scanTypes) {
            total[currentIndex] = item;
            currentIndex++;
        }
        return new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(defaultType, total).create();
    }

    /**
     * A resultCode of 0 (Activity.RESULT_CANCELED) is reported as a user cancellation. Otherwise
     * the HmsScan parcelable under "SCAN_RESULT" supplies the raw value and the type. A type
     * missing from RES_SCAN_TYPES maps to null, and JSONObject.put with a null value leaves
     * scanType out of the result. Missing data, a missing extra or any exception gives a generic
     * SCAN_CODE_ERROR.
     */
    @Override
    public void onActivityResult(int resultCode, Intent data, ICallback callback) {
        AscfTrace.i(TAG, "resultCode:" + resultCode);
        if (resultCode == 0) {
            callback.onFail(ErrorCode.SCAN_CODE_ERROR.createApiError("The user canceled the barcode scanning."));
        } else if (data == null) {
            AscfTrace.d(TAG, "startScanCode failed");
            callback.onFail(ErrorCode.SCAN_CODE_ERROR.createApiError("scanCode error"));
        } else {
            try {
                HmsScan hmsScan = (HmsScan) data.getParcelableExtra("SCAN_RESULT");
                if (hmsScan != null) {
                    String result = hmsScan.getOriginalValue();
                    int scanType = hmsScan.getScanType();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(RESULT, result);
                    jsonObject.put(SCAN_TYPE_RESULT, RES_SCAN_TYPES.get(scanType));
                    callback.onSuccess(jsonObject);
                } else {
                    AscfTrace.e(TAG, "scanCode assemble result exception!");
                    callback.onFail(ErrorCode.SCAN_CODE_ERROR.createApiError("scanCode error"));
                }
            } catch (Exception e) {
                AscfTrace.e(TAG, "scanCode assemble result exception!");
                callback.onFail(ErrorCode.SCAN_CODE_ERROR.createApiError("scanCode error"));
            }
        }
    }
}

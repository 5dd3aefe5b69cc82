/*
 * Exposes a JS scanCode method that turns a list of requested code-type names into scanner
 * options, starts the scan activity and reports the decoded result through the JS callback. The
 * scanCode call stores its parameters and callback in fields, which are read later by doScanCode
 * and the result handlers; a new call therefore replaces any pending callback. Permission is
 * checked twice: the module's dynamic permission in scanCode, then checkPermission in doScanCode.
 * Both permission replies lead back to doScanCode or to noPermission. The activity result is
 * matched by request code 29 and turned into a JSON object carrying the value, a type name and
 * Base64 raw bytes.
 */
package com.huawei.fastapp.webapp.module.barcode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.HmsScanHelper;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.StatusCodes4;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.api.module.BarcodeModule;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.util.ArrayList;

/**
 * Barcode scanning module extending {@link BarcodeModule} with selectable scan types.
 */
@Module(name = "system.barcodeplus", registerType = BatchMode.BATCH)
public class BarcodeModulePlus extends BarcodeModule {
    private static final String TAG = "BarcodeModulePlus";
    private static final String SCAN_TYPE = "scanType";
    private static final String ONLY_FROM_CAMERA = "onlyFromCamera";
    static final String SCAN_TYPE_BAR_CODE = "barCode";
    static final String SCAN_TYPE_QR_CODE = "qrCode";
    private static final String SCAN_TYPE_DATA_MATRIX = "dataMatrix";
    static final String SCAN_TYPE_PDF = "pdf417";

    /**
     * Recreated by every scanCode call; doScanCode may read it later, from a permission reply.
     */
    private ScanCodeParam mScanCodeParam = null;
    private JSCallback mCallback;
    /**
     * Maps the type constant reported by a scan result to the name returned as "scanType"; a
     * constant missing from this table yields null.
     */
    private static final SparseArray<String> RES_SCAN_TYPES = new SparseArray<>();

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


    /**
     * encapsulation scan code parameter
     */
    public static class ScanCodeParam {
        public ArrayList<Integer> scanTypes = new ArrayList<>();
    }

    /**
     * Appends the ten types of the barCode set with no duplicate check, so listing "barCode" twice
     * adds each type twice.
     */
    private void addBarCode(ScanCodeParam param) {
        param.scanTypes.add(HmsScanBase.CODABAR_SCAN_TYPE);
        param.scanTypes.add(HmsScanBase.AZTEC_SCAN_TYPE);
        param.scanTypes.add(HmsScanBase.CODE39_SCAN_TYPE);
        param.scanTypes.add(HmsScanBase.CODE93_SCAN_TYPE);
        param.scanTypes.add(HmsScanBase.CODE128_SCAN_TYPE);

        param.scanTypes.add(HmsScanBase.EAN8_SCAN_TYPE);
        param.scanTypes.add(HmsScanBase.EAN13_SCAN_TYPE);

        param.scanTypes.add(HmsScanBase.ITF14_SCAN_TYPE);

        param.scanTypes.add(HmsScanBase.UPCCODE_A_SCAN_TYPE);
        param.scanTypes.add(HmsScanBase.UPCCODE_E_SCAN_TYPE);
    }

    /**
     * Copies the list into an int array and passes the default type separately as the first
     * argument to setHmsScanTypes.
     */
    private HmsScanAnalyzerOptions createOption(int defaultType, ScanCodeParam param) {
        int[] scanType = new int[param.scanTypes.size()];
        int i = 0;
        for (int type : param.scanTypes) {
            scanType[i] = type;
            i++;
        }

        return new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(defaultType, scanType).create();
    }

    private void doScanCode() {
        if (checkPermission()) {
            int size = mScanCodeParam.scanTypes.size();
            HmsScanAnalyzerOptions options;
            // With no requested types, the barCode set is used with QR as the default type, so the
            // options hold QR plus ten types.
            if (size == 0) {
                addBarCode(mScanCodeParam);
                options = createOption(HmsScanBase.QRCODE_SCAN_TYPE, mScanCodeParam);
            } else if (size == 1) {
                // A single requested type is passed alone, with no extra array.
                options = new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(mScanCodeParam.scanTypes.get(0))
                        .create();

            } else {
                // For example, ["qrCode","pdf417"] gives QR as the default and the array [QR,
                // PDF417], so the first type also appears in the array.
                options = createOption(mScanCodeParam.scanTypes.get(0), mScanCodeParam);
            }
            // The context must be an Activity for this cast; request code 29 is the one
            // onActivityResult checks for.
            HmsScanHelper.startScan((Activity) mQASDKInstance.getContext(), 29, options);
        } else {
            requestPermission();
        }
    }

    /**
     * Matching ignores case, so "QRCODE" selects QR; empty or unknown names add nothing.
     */
    private void parseScanType(String type, ScanCodeParam param) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (type.equalsIgnoreCase(SCAN_TYPE_BAR_CODE)) {
            addBarCode(mScanCodeParam);
        } else if (type.equalsIgnoreCase(SCAN_TYPE_QR_CODE)) {
            param.scanTypes.add(HmsScanBase.QRCODE_SCAN_TYPE);
        } else if (type.equalsIgnoreCase(SCAN_TYPE_DATA_MATRIX)) {
            param.scanTypes.add(HmsScanBase.DATAMATRIX_SCAN_TYPE);
        } else if (type.equalsIgnoreCase(SCAN_TYPE_PDF)) {
            param.scanTypes.add(HmsScanBase.PDF417_SCAN_TYPE);
        }
    }

    /**
     * A denial with doNotAskAgain is reported with code 201, any other denial with
     * StatusCodes4.DEFAULT_ERROR.
     */
    @Override
    public void noPermission(boolean doNotAskAgain) {
        if (mCallback != null) {
            mCallback.invoke(Result.builder().fail("user denied", doNotAskAgain ?
                    201 : StatusCodes4.DEFAULT_ERROR));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive with no pending callback, or for another request code, are ignored
        // here.
        if (mCallback == null || requestCode != 29) {
            return;
        }

        // Cancellation is checked before success, so a cancelled scan is reported as a cancel, not
        // as the failure with code 200.
        if (resultCode == Activity.RESULT_CANCELED) {
            mCallback.invoke(Result.builder().cancel("cancel"));
            return;
        }

        if (resultCode != Activity.RESULT_OK || data == null) {
            mCallback.invoke(Result.builder().fail("no scan result data!", 200));
            return;
        }

        // An intent carrying the test extra gets no reply from this method.
        if (requestCode == 29 && !SystemUtils3.hasTestExtra(data)) {
            try {
                HmsScan scan = data.getParcelableExtra("SCAN_RESULT");
                if (scan != null) {
                    JSONObject result = new JSONObject();
                    result.put("result", scan.getOriginalValue());
                    result.put("scanType", RES_SCAN_TYPES.get(scan.getScanType()));
                    if (scan.getOriginValueByte() != null) {
                        // The raw bytes are encoded with Base64.DEFAULT flags, so the string can
                        // contain line breaks; without bytes, rawData is an empty string.
                        result.put("rawData", Base64.encodeToString(scan.getOriginValueByte(), Base64.DEFAULT));
                    } else {
                        result.put("rawData", "");
                    }
                    result.put("charSet", "utf-8");
                    result.put("errMsg", "scanCode:ok");
                    mCallback.invoke(Result.builder().success(result));
                } else {
                    mCallback.invoke(Result.builder().fail("no scan result data!", 200));
                }
            } catch (Exception e) {
                // Any exception while reading the parcelable result is reported as the same
                // failure with code 200.
                mCallback.invoke(Result.builder().fail("no scan result data!", 200));
            }
        }
    }

    @Override
    public void onRequestDynamicPermissionResult(final boolean isAgree) {
        // Granting the dynamic permission leads to doScanCode, which still checks the runtime
        // permission.
        if (isAgree) {
            doScanCode();
        } else {
            noPermission(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 26) {
            // Both of the first two results must be granted; fewer than two results, or any
            // denial, leads to noPermission(false). handlePermissionResult runs in either case.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                doScanCode();
            } else {
                noPermission(false);
            }
            PermissionUtils2.handlePermissionResult(mQASDKInstance, permissions, grantResults);
        }
    }

    /**
     * scan code
     *
     * @param param    parameter with an optional scanType array; supported values are
     *                 barCode, qrCode, dataMatrix and pdf417
     * @param callback receives the scan result
     * @see HmsScanBase
     */
    @JSMethod(uiThread = true)
    public void scanCode(Object param, JSCallback callback) {
        mScanCodeParam = new ScanCodeParam();
        mCallback = callback;

        // When permission is missing, scanCode returns before the scanType array is parsed. If
        // permission is granted later, doScanCode runs with an empty list, which selects the
        // default set.
        if (!checkDynamicPermission()) {
            requestDynamicPermission();
            return;
        }

        // A parameter that is not a JSONObject also gets the default set.
        if (!(param instanceof JSONObject)) {
            doScanCode();
            return;
        }

        try {
            JSONArray types = ((JSONObject) param).getJSONArray(SCAN_TYPE);
            if (types != null) {
                for (int i = 0; i < types.size(); i++) {
                    String type = types.getString(i);
                    parseScanType(type, mScanCodeParam);
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                // A malformed scanType array fails with code 202 and an empty message. With a null
                // callback, the scan continues with whatever types were parsed before the error.
                callback.invoke(Result.builder().fail("", 202));
                return;
            }
        }

        doScanCode();
    }
}

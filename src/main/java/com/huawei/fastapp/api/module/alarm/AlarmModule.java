/*
 * Exposes an alarm-setting bridge to quick-app scripts. setAlarm checks that some activity answers
 * the clock action, builds an Intent from the script's hour, minute, days, message, vibrate and
 * ringtone fields, and shows a confirmation dialog. On confirm it starts the clock activity for a
 * result, and that result decides the callback. A custom ringtone adds a detour: the file is
 * type-checked, storage permission may be requested and the flow resumed from the permission
 * result, the file is copied on a worker thread into a per-app folder under the public Music
 * directory, and its media-store Uri is put into the Intent on the UI thread. The fields
 * mCallback, intent, activity, path and oldRingtonePath carry state across these steps, so each
 * setAlarm call overwrites what the previous one left.
 */
package com.huawei.fastapp.api.module.alarm;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.DeviceInfoUtil3;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.FileStorageHelper2;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.JumpConstants;
import com.huawei.fastapp.FileTypeUtils;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.R;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.ThreadPools2;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 快应用设置闹钟 module：system.alarm
 */
@Module(name = "system.alarm", registerType = BatchMode.BATCH)
public class AlarmModule extends QAModule {
    /**
     * 华为闹钟设置的action
     */
    private static final String ALARM_ACTION = "com.huawei.deskclock.android.intent.action.SET_ALARM";
    /**
     * This action and package pair replaces the ALARM_ACTION pair when
     * DeviceInfoUtil3.isHonorDevice() is true and this package is installed as a system app.
     * isIntentAvailable and setIntent make the same choice, so the probe and the launch target the
     * same action.
     */
    private static final String ALARM_ACTION_HIHONOR = "com.hihonor.deskclock.android.intent.action.SET_ALARM";
    /**
     * Standard alarm-clock extra, which setIntent always sets to true so the clock app is asked
     * not to open its own editor.
     */
    private static final String ALARM_SKIP_UI = "android.intent.extra.alarm.SKIP_UI";
    /**
     * hour级intent存放key
     */
    private static final String ALARM_HOUR = "android.intent.extra.alarm.HOUR";
    /**
     * minutes级intent存放key
     */
    private static final String ALARM_MINUTES = "android.intent.extra.alarm.MINUTES";
    /**
     * 设置日期的intent key
     */
    private static final String ALARM_DAYS = "android.intent.extra.alarm.DAYS";
    /**
     * 设置message的intent key
     */
    private static final String ALARM_MESSAGE = "android.intent.extra.alarm.MESSAGE";
    /**
     * 设置震动的intent key
     */
    private static final String ALARM_VIBRATE = "android.intent.extra.alarm.VIBRATE";
    /**
     * 设置响铃的的intent key
     */
    private static final String ALARM_RINGTONE = "android.intent.extra.alarm.RINGTONE";
    /**
     * 华为闹钟的包名
     */
    private static final String ALARM_PACKAGE_HUAWEI = "com.huawei.deskclock";

    /**
     * Chosen ahead of ALARM_PACKAGE_HUAWEI only on the device family flagged by DeviceInfoUtil3.
     * When neither of those clocks is a system app, setIntent falls back to the stock package
     * below.
     */
    private static final String ALARM_PACKAGE_HIHONOR = "com.hihonor.deskclock";
    /**
     * 安卓原生的闹铃的包名
     */
    private static final String ALARM_PACKAGE_ANDROID = "com.android.deskclock";

    /**
     * Keys read from the script's params object. Hour and minute are required and the rest are
     * optional.
     */
    private static final String KEY_HOUR = "hour";

    private static final String KEY_MINUTES = "minute";

    private static final String KEY_DAYS = "days";

    private static final String KEY_MESSAGE = "message";

    private static final String KEY_VIBRATE = "vibrate";

    /**
     * 铃声的key名称
     */
    private static final String KEY_RINGTONE = "ringtone";

    /**
     * 日志的tag
     */
    private static final String TAG = "AlarmModule";

    /**
     * 自定义铃声存放的二级目录
     */
    private static final String FILE_NAME_ALARM = "CustomAlarm";

    /**
     * 回调对象
     */
    private JSCallback mCallback;

    /**
     * Rebuilt by setIntent on each setAlarm call and filled in step by step: time extras, then
     * days, message and vibrate, and finally the ringtone Uri from insertRingtone. goSetAlarm
     * launches whatever it holds once the user confirms.
     */
    private Intent intent;
    /**
     * 无闹钟权限对话框
     */
    private AlertDialog mAlarmDialog;

    /**
     * getActivity
     */
    private Activity activity;

    /**
     * 如果需要设置新的铃声，需要复制到的沙盒的地方
     */
    private String path = "";

    /**
     * 如果需要设置新的铃声，需要原来的申请权限的时候缓存一份
     */
    private String oldRingtonePath = "";

    /**
     * Exception reporter fetched once in the constructor. It may be null, so every report site
     * checks it first.
     */
    private BiNormAdapter adapter;

    public AlarmModule() {
        adapter = QASDKManager.getInstance().getmBiNormAdapter();
    }


    /**
     * <p>
     * 设置闹铃之前，判断是否有存储权限
     *
     * @return boolean
     */
    private boolean checkStoragePermission() {
        // Checks the same permission set that requestStoragePermission asks for, so a full grant
        // makes this return true. That set is audio read on API 33+, external read below that,
        // plus external write below API 30. For example, on API 29 both READ_EXTERNAL_STORAGE and
        // WRITE_EXTERNAL_STORAGE must be granted.
        boolean isAudioAble;
        boolean isWritable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            isAudioAble = PermissionUtils2.hasPermission(mQASDKInstance.getContext(), Manifest.permission.READ_MEDIA_AUDIO);
        } else {
            isAudioAble = PermissionUtils2.hasPermission(mQASDKInstance.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            isWritable = PermissionUtils2.hasPermission(mQASDKInstance.getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            // Android 11 及以上不检查写权限
            isWritable = true;
        }
        return isAudioAble && isWritable;
    }

    /**
     * Resolves and creates the per-app ringtone folder <public Music>/fastappEngine/<package
     * name>/Alarm, and reuses it when it already exists. Returns null when storage is not mounted,
     * when the instance is not a FastSDKInstance and so has no package name, or when the folder
     * cannot be created.
     */
    private File getAlarmExternalDir() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED. Any other state, such as removed or
        // read-only, means no folder can be made.
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            FastLogUtils.iF(TAG, "external storage is not available");
            return null;
        }
        File externalDir;
        externalDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        FastLogUtils.iF(TAG, "external storage directory: " + externalDir);
        String path = null;
        if (externalDir != null) {
            path = externalDir.getPath() + File.separator + "fastappEngine";
        }
        if (path == null) {
            FastLogUtils.eF(TAG, "Failed get external path.");
            return null;
        }
        File fileDir = null;
        if (mQASDKInstance instanceof FastSDKInstance) {
            FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
            fileDir = new File(path,
                    fastSDKInstance.getPackageInfo().getPackageName() + File.separator + "Alarm");
        }
        if (fileDir == null) {
            FastLogUtils.eF(TAG, "getFile fileDir is null" );
            return null;
        }

        // mkdirs also creates the fastappEngine parent on first use. Its false result is only
        // taken as failure here because the folder did not exist beforehand.
        if (!fileDir.exists()) {
            if (!fileDir.mkdirs()) {
                FastLogUtils.eF(TAG, "create dir failed.");
                return null;
            }
        }
        return fileDir;
    }

    /**
     * Converts the days array into an integer list for the days extra: [1, 3, 5] gives [1, 3, 5],
     * while [7] throws. JSON errors and other non-argument exceptions are only logged and
     * reported, so the call continues with the entries added before the failure.
     */
    private ArrayList getList(JSONArray daysArray) throws IllegalArgumentException {
        if (daysArray == null) {
            return new ArrayList<>();
        }
        ArrayList arrayList = new ArrayList<>();
        Integer days;
        try {
            for (int j = 0; j < daysArray.size(); j++) {
                days = daysArray.getInteger(j);
                // Days must be 0 to 6. A null entry or an out-of-range value is thrown on to the
                // caller, which fails the call; a null array gives an empty list.
                if (days == null || days < 0 || days > 6) {
                    throw new IllegalArgumentException("illegal Params: days");
                }
                arrayList.add(days);
            }
        } catch (IllegalArgumentException e) {
            // Caught ahead of the broader handlers below so a range error is not swallowed as a
            // generic exception. It reaches setIntent's handler, which fails the call with 202.
            throw e;
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "days parsed error.");
            FastLogUtils.print2Ide(Log.ERROR, "days parsed error.");
            if (adapter != null) {
                adapter.reportException(mQASDKInstance.getContext(), JumpConstants.resolvePackageName(mQASDKInstance), JumpConstants.getPagePath2(mQASDKInstance),
                        getModuleName(), "getList", e.getMessage());
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "getList Exception.");
            if (adapter != null) {
                adapter.reportException(mQASDKInstance.getContext(), JumpConstants.resolvePackageName(mQASDKInstance), JumpConstants.getPagePath2(mQASDKInstance),
                        getModuleName(), "getList", e.getMessage());
            }
        }
        return arrayList;
    }

    /**
     * Builds the dialog text from a string resource and the quick app's display name. For an
     * instance that is not a FastSDKInstance it returns null, and the dialog then shows no
     * message.
     */
    private String getMessage() {
        if (mQASDKInstance instanceof FastSDKInstance) {
            FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
            String msg = fastSDKInstance.getContext().getString(R.string.alarm_set_no_permission,
                    fastSDKInstance.getPackageInfo().getAppName());
            return msg;
        }
        return null;
    }

    /**
     * 调用华为闹铃拉起界面
     */
    private void goSetAlarm() {
        // Runs from the dialog's confirm button. Request code 22 is the one onActivityResult
        // filters on, so the two must change together. With no activity or Intent it returns
        // without invoking the callback.
        if (activity != null && intent != null) {
            try {
                ActivityStarter.startActivityForResult(activity, intent, 22);
            } catch (ActivityNotFoundException e) {
                FastLogUtils.eF(TAG, "start activity throw");
                mCallback.invoke(Result.builder().fail("start alarm activity failed", 200));
                if (adapter != null) {
                    adapter.reportException(mQASDKInstance.getContext(), JumpConstants.resolvePackageName(mQASDKInstance), JumpConstants.getPagePath2(mQASDKInstance),
                            getModuleName(), "goSetAlarm", e.getMessage());
                }
            }
        }
    }

    /**
     * Registers the prepared file in the media store as an alarm sound, stores its content Uri in
     * the ringtone extra, then shows the confirmation dialog. It reads path, which
     * setIntentRingtone's worker has pointed at the copied file, so it must run on the UI thread
     * after that copy.
     */
    private void insertRingtone() {
        Cursor cursor = null;
        ContentValues values = new ContentValues();
        //音频文件的路径
        values.put(MediaStore.MediaColumns.DATA, path);
        File file = new File(path);
        //设置显示的铃声名称
        values.put(MediaStore.MediaColumns.TITLE, file.getName().substring(0, file.getName().lastIndexOf(".")));
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        // getContentUriForPath picks the internal or external audio table from the path. The
        // lookup below searches that same table by exact DATA path, so a file registered earlier
        // is reused rather than inserted twice.
        Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(path);
        String queryStr = MediaStore.MediaColumns.DATA + "= ?";
        String[] value = new String[]{path};
        Uri uri;
        try {
            cursor = activity.getContentResolver().query(contentUri, null, queryStr, value, null);
            // 已在媒体库中则复用其id，否则插入新记录
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                String id;
                id = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                uri = Uri.parse(contentUri.toString() + File.separator + id);
            } else {
                uri = activity.getContentResolver().insert(contentUri, values);
            }
        } catch (SecurityException e) {
            FastLogUtils.eF("SecurityException");
            mCallback.invoke(Result.builder().fail("setRingtone------uri insert  fail!", 200));
            if (adapter != null) {
                adapter.reportException(mQASDKInstance.getContext(), JumpConstants.resolvePackageName(mQASDKInstance), JumpConstants.getPagePath2(mQASDKInstance),
                        getModuleName(), "insertRingtone", e.getMessage());
            }
            return;
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "setRingtone: Exception.");
            FastLogUtils.print2Ide(Log.ERROR, "setRingtone: Exception.");
            mCallback.invoke(Result.builder().fail("setRingtone------uri insert  fail!", 200));
            if (adapter != null) {
                adapter.reportException(mQASDKInstance.getContext(), JumpConstants.resolvePackageName(mQASDKInstance), JumpConstants.getPagePath2(mQASDKInstance),
                        getModuleName(), "insertRingtone", e.getMessage());
            }
            return;
        } finally {
            // Closes the cursor on every path, including the early returns in the catch blocks,
            // because finally runs before those returns complete.
            if (cursor != null) {
                cursor.close();
            }
        }
        // insert returns null when the provider refuses the row, so this failure arrives without
        // any exception.
        if (uri == null) {
            FastLogUtils.eF(TAG, "setRingtone: Exception.");
            FastLogUtils.print2Ide(Log.ERROR, "setRingtone: Exception.");
            mCallback.invoke(Result.builder().fail("setRingtone------uri insert  fail!", 200));
            return;
        }
        // The dialog is shown only after the Uri is stored, so confirming launches the clock with
        // the custom sound.
        intent.putExtra(ALARM_RINGTONE, uri.toString());
        showMessageTip();
    }

    /**
     * Probes whether any activity answers the same action setIntent will use, matching
     * default-category activities only. On API 33+ the list comes from the ResolveInfoFlags query
     * instead. Returns true when at least one activity is found, and both getProvider and setAlarm
     * gate on it.
     */
    private boolean isIntentAvailable() {
        PackageManager packageManager = mQASDKInstance.getContext().getPackageManager();
        Intent intent;
        if (DeviceInfoUtil3.isHonorDevice() && isSystemAppExist(ALARM_PACKAGE_HIHONOR)) {
            intent = new Intent(ALARM_ACTION_HIHONOR);
        } else {
            intent = new Intent(ALARM_ACTION);
        }
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            list = packageManager.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY));
        }
        StringBuilder stringBuilder = new StringBuilder("list.size() = ");
        stringBuilder.append(list.size());
        for (ResolveInfo res : list) {
            stringBuilder = new StringBuilder("res.resolvePackageName = ");
            stringBuilder.append(res.activityInfo.packageName);
        }
        return list.size() > 0;
    }

    /**
     * Returns true only when the package is installed and carries FLAG_SYSTEM, so a user-installed
     * app with that name gives false. A missing package makes getApplicationInfo throw, which is
     * caught, reported and also gives false.
     */
    private boolean isSystemAppExist(String packageName) {
        PackageManager packageManager = mQASDKInstance.getContext().getPackageManager();
        if (packageManager == null) {
            return false;
        }
        try {
            int flags = packageManager.getApplicationInfo(packageName, 0).flags;
            return (flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder(packageName);
            stringBuilder.append(" is not exist");
            if (adapter != null) {
                adapter.reportException(mQASDKInstance.getContext(), JumpConstants.resolvePackageName(mQASDKInstance), JumpConstants.getPagePath2(mQASDKInstance),
                        getModuleName(), "isSystemAppExist", e.getMessage());
            }
            return false;
        }
    }


    /**
     * 请求存储权限
     */
    private void requestStoragePermission() {
        // The array mirrors checkStoragePermission for each API level, so granting everything
        // makes that check pass. Request code 32 is the value onRequestPermissionsResult accepts,
        // and the callback is routed back into this module's own handler.
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.READ_MEDIA_AUDIO};
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        } else {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        PermissionUtils2.requestPermissions(mQASDKInstance, permissions, 32,
                new PermissionUtils2.PermissionCallback() {
                    @Override
                    public void onPermissionCallback(int requestCode, String[] permissions,
                                                     int[] grantResults) {
                        AlarmModule.this.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
    }

    /**
     * Picks the action and package, then requires hour 0..23 and minute 0..59. A missing key fails
     * with "no hour" or "no minute". An out-of-range value, or a key present with a null value
     * (unboxing throws), lands in the catch as invalidParam 202. For example, {hour: 7, minute:
     * 30} passes and {hour: 24, minute: 0} fails.
     */
    private void setIntent(JSONObject params) {
        if (params == null) {
            mCallback.invoke(Result.builder().fail("invalidParam.", 202));
            return;
        }
        try {
            // The package choice goes from the HIHONOR system clock, to the ALARM_PACKAGE_HUAWEI
            // system clock under ALARM_ACTION, to the stock clock package, which is set without a
            // check of its own.
            if (DeviceInfoUtil3.isHonorDevice() && isSystemAppExist(ALARM_PACKAGE_HIHONOR)) {
                intent = new Intent(ALARM_ACTION_HIHONOR);
                intent.setPackage(ALARM_PACKAGE_HIHONOR);
            } else {
                intent = new Intent(ALARM_ACTION);
                if (isSystemAppExist(ALARM_PACKAGE_HUAWEI)) {
                    intent.setPackage(ALARM_PACKAGE_HUAWEI);
                } else {
                    intent.setPackage(ALARM_PACKAGE_ANDROID);
                }
            }
            intent.putExtra(ALARM_SKIP_UI, true);
            if (params.containsKey(KEY_HOUR)) {
                if (params.getInteger(KEY_HOUR) < 0 || params.getInteger(KEY_HOUR) > 23) {
                    throw new IllegalArgumentException("illegal Params: hour");
                }
                intent.putExtra(ALARM_HOUR, params.getInteger(KEY_HOUR));
            } else {
                mCallback.invoke(Result.builder().fail("invalidParam. no hour", 202));
                return;
            }
            if (params.containsKey(KEY_MINUTES)) {
                if (params.getInteger(KEY_MINUTES) < 0 || params.getInteger(KEY_MINUTES) > 59) {
                    throw new IllegalArgumentException("illegal Params: minutes");
                }
                intent.putExtra(ALARM_MINUTES, params.getInteger(KEY_MINUTES));
            } else {
                mCallback.invoke(Result.builder().fail("invalidParam. no minute", 202));
                return;
            }
            setIntentForAlarm(params);
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder("setIntent error:");
            stringBuilder.append(e.getMessage());
            FastLogUtils.print2Ide(Log.ERROR, "setIntent error:" + e.getMessage());
            // Every exception from the building steps ends here as invalidParam 202 with no dialog
            // shown, including those thrown by setIntentForAlarm and getList.
            mCallback.invoke(Result.builder().fail("invalidParam.", 202));
            if (adapter != null) {
                adapter.reportException(mQASDKInstance.getContext(), JumpConstants.resolvePackageName(mQASDKInstance), JumpConstants.getPagePath2(mQASDKInstance),
                        getModuleName(), "setIntent", "setIntent error:" + e.getMessage());
            }
        }
    }

    /**
     * Adds the optional extras and then decides how the flow continues. With a ringtone key the
     * next step is setIntentRingtone; otherwise the confirmation dialog is shown right away. A
     * message longer than 200 characters throws back into setIntent, and an empty message is left
     * out.
     */
    private void setIntentForAlarm(JSONObject params) {
        if (params.containsKey(KEY_DAYS)) {
            intent.putExtra(ALARM_DAYS, getList(params.getJSONArray(KEY_DAYS)));
        }
        if (params.containsKey(KEY_MESSAGE)) {
            if (!TextUtils.isEmpty(params.getString(KEY_MESSAGE))) {
                if (params.getString(KEY_MESSAGE).length() > 200) {
                    throw new IllegalArgumentException("illegal Params: message");
                }
                intent.putExtra(ALARM_MESSAGE, params.getString(KEY_MESSAGE));
            }
        }
        if (params.containsKey(KEY_VIBRATE)) {
            intent.putExtra(ALARM_VIBRATE, params.getBoolean(KEY_VIBRATE));
        }
        if (params.containsKey(KEY_RINGTONE)) {
            try {
                setIntentRingtone(params.getString(KEY_RINGTONE));
            } catch (IOException e) {
                if (adapter != null) {
                    adapter.reportException(mQASDKInstance.getContext(), JumpConstants.resolvePackageName(mQASDKInstance), JumpConstants.getPagePath2(mQASDKInstance),
                            getModuleName(), "setIntentForAlarm", e.getMessage());
                }
            }
        } else {
            showMessageTip();
        }
    }

    /**
     * Validates and prepares a custom ringtone; each guard fails with code 300 and stops. The
     * resolved file must exist with an audio MIME type, storage must be mounted, the activity
     * needs an external files dir, and the instance needs a context and must be a FastSDKInstance.
     * The alarm folder must also be creatable. Only then is permission checked; if it is missing,
     * it is requested and the method ends, to be called again from the permission result.
     */
    private void setIntentRingtone(String ringtone) throws IOException {
        if (TextUtils.isEmpty(ringtone)) {
            showMessageTip();
            return;
        }
        // Saved before any check so the permission callback can replay the raw script path, which
        // is then resolved again.
        oldRingtonePath = ringtone;
        String resolvedPath = FileUtils2.resolveUri(mQASDKInstance, ringtone);
        if (FileTypeUtils.getFileInfo(resolvedPath) == null) {
            mCallback.invoke(Result.builder().fail("ringtone file is not exist.", 300));
            return;
        } else {
            //判断是否为音频类型
            String fileType = FileTypeUtils.getFileInfo(resolvedPath).mimeType;
            if (!FileTypeUtils.isAudioType(fileType)) {
                mCallback.invoke(Result.builder().fail("ringtone file is not audiotype.", 300));
                return;
            }
        }
        // path points at the resolved file for now. The worker below replaces it with the copy's
        // location when it makes a copy.
        path = resolvedPath;
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            mCallback.invoke(Result.builder().fail("sdcard is not exist", 300));
            return;
        }
        if (activity.getExternalFilesDir(null) == null) {
            mCallback.invoke(Result.builder().fail("external file dir is not exist", 300));
            return;
        }
        if (mQASDKInstance.getContext() == null) {
            mCallback.invoke(Result.builder().fail("instance context is null", 300));
            return;
        }
        String fileDir = null;
        if (mQASDKInstance instanceof FastSDKInstance) {
            FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
            fileDir = fastSDKInstance.getPackageInfo().getPackageName() + File.separator + FILE_NAME_ALARM;
        }
        if (TextUtils.isEmpty(fileDir)) {
            mCallback.invoke(Result.builder().fail("instance is not adapted", 300));
            return;
        }
        File alarmDir = getAlarmExternalDir();
        if (alarmDir == null) {
            mCallback.invoke(Result.builder().fail("can not create alarm dir", 300));
            return;
        }
        String alarmDirPath = alarmDir.getPath();
        if (!checkStoragePermission()) {
            requestStoragePermission();
            return;
        }
        File desFile = new File(resolvedPath);
        String finalAlarmDirPath = alarmDirPath;
        // The copy runs on a pool thread so file I/O stays off the UI thread. The media-store
        // insert and the dialog are then posted back to the activity's UI thread.
        ThreadPools2.getDefaultExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // file already in the alarm dir, no need to copy it
                if (!resolvedPath.startsWith(finalAlarmDirPath)) {
                    // For example, .../Download/bell.mp3 is copied to <alarm dir>/bell.mp3.
                    String outputFile = finalAlarmDirPath + File.separator + desFile.getName();
                    int ret = FileStorageHelper2.copyGeneralFile(resolvedPath, outputFile, false);
                    // Only return values 3 and 4 count as a successful copy. Any other value fails
                    // the call, and insertRingtone is never reached.
                    if (ret != 3 && ret != 4) {
                        mCallback.invoke(Result.builder().fail("copy ringtone failed.", 300));
                        return;
                    }
                    path = outputFile;
                }
                AlarmModule.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        insertRingtone();
                    }
                });
            }
        });
    }

    /**
     * Builds the confirmation dialog once and reuses it until onActivityDestroy drops it. The
     * listeners read mCallback when clicked, so a cached dialog reports to the latest setAlarm
     * callback. Cancel fails with 201; confirm runs goSetAlarm, whose outcome comes back through
     * onActivityResult. Being non-cancelable, the dialog ignores back presses and outside taps, so
     * the user has to pick a button.
     */
    private void showMessageTip() {
        if (mAlarmDialog == null) {
            Context context = mQASDKInstance.getContext();
            AlertDialog.Builder builder = DialogFactory.createAlertDialogBuilder(context);
            builder.setMessage(getMessage());
            builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mCallback.invoke(Result.builder().fail("user denied and no permission!", 201));
                }
            });

            builder.setPositiveButton(context.getString(R.string.submit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    goSetAlarm();
                }
            });
            mAlarmDialog = builder.create();
        }
        mAlarmDialog.show();
        mAlarmDialog.setCancelable(false);
    }

    /**
     * Synchronous script call that returns a fixed provider name when isIntentAvailable finds a
     * handler, and an empty string otherwise.
     */
    @JSMethod(uiThread = false, targetType = TargetType.MODULE, target = "system.alarm")
    public String getProvider() {
        if (isIntentAvailable()) {
            return "huawei";
        } else {
            return "";
        }
    }

    /**
     * Dismisses a visible dialog and drops the cached one, so a later showMessageTip builds a new
     * dialog rather than reusing one tied to the destroyed activity.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (mAlarmDialog != null && mAlarmDialog.isShowing()) {
            mAlarmDialog.dismiss();
        }
        mAlarmDialog = null;
    }

    /**
     * Handles only request code 22 from goSetAlarm, and success depends on a currentId extra from
     * the clock activity. For example, currentId 5 gives success. No data, a missing extra, or
     * data for which SystemUtils3.hasTestExtra is true leaves userId at -1 and reports "user
     * cancelled" with 200.
     */
    @JSMethod(uiThread = false, targetType = TargetType.MODULE, target = "system.alarm")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        StringBuilder stringBuilder = new StringBuilder("onActivityResult: ");
        stringBuilder.append(requestCode);
        stringBuilder.append(" ");
        stringBuilder.append(resultCode);
        if (requestCode != 22) {
            return;
        }
        int userId = -1;
        if ((data != null) && !SystemUtils3.hasTestExtra(data) && (data.getExtras() != null)) {
            userId = data.getExtras().getInt("currentId", userId);
        }
        if (userId >= 0) {
            mCallback.invoke(Result.builder().success());
        } else {
            mCallback.invoke(Result.builder().fail("user cancelled", 200));
        }
    }

    /**
     * 权限回调
     *
     * @param requestCode  requestCode
     * @param permission   permissions
     * @param grantResults grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission,
                                           int[] grantResults) {
        // Handles request code 32 from requestStoragePermission. Only the first grant result is
        // read, but checkStoragePermission then re-checks the whole set, so a partial grant below
        // API 30 still counts as denied. When granted, the ringtone step is replayed from
        // oldRingtonePath. When denied, the confirmation dialog is shown anyway, so the alarm can
        // be set without the custom sound. handlePermissionResult runs afterward in both cases.
        StringBuilder stringBuilder = new StringBuilder("onRequestPermissionsResult(),requestCode = ");
        stringBuilder.append(requestCode);

        boolean isGranted = false;
        if (grantResults.length > 0) {
            isGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
        if (32 == requestCode) {
            if (isGranted && checkStoragePermission()) {
                try {
                    setIntentRingtone(oldRingtonePath);
                } catch (IOException e) {
                    FastLogUtils.iF(TAG, "setIntentRingtone IOException error:");
                    if (adapter != null) {
                        adapter.reportException(mQASDKInstance.getContext(), JumpConstants.resolvePackageName(mQASDKInstance), JumpConstants.getPagePath2(mQASDKInstance),
                                getModuleName(), "onRequestPermissionsResult", e.getMessage());
                    }
                }
            } else {
                showMessageTip();
            }
            PermissionUtils2.handlePermissionResult(mQASDKInstance, permission, grantResults);
        }
    }

    /**
     * 设置闹钟的主要逻辑
     * 1.判断是否支持闹钟该api
     * 2.判断属性参数是不是有合法
     * 3.成功返回成功回调，失败返回失败回调
     *
     * @param params 参数
     * @param callback 回调
     */
    @JSMethod(uiThread = true, targetType = TargetType.MODULE, target = "system.alarm")
    public void setAlarm(JSONObject params, JSCallback callback) {
        // Script entry point, run on the UI thread. A null callback ends the call silently because
        // there is nowhere to report; otherwise the callback is stored for every later step. The
        // instance must exist before isIntentAvailable uses its context. The context must be an
        // Activity, since later steps use it for the content resolver, external dirs, the UI
        // thread and startActivityForResult.
        if (callback == null) {
            FastLogUtils.eF(TAG, "AlarmModule setAlarm callback is null.");
            return;
        }
        mCallback = callback;
        if (mQASDKInstance == null) {
            FastLogUtils.eF(TAG, "mQASDKInstance is null!");
            FastLogUtils.print2Ide(Log.ERROR, "mQASDKInstance is null!");
            mCallback.invoke(Result.builder().fail("sdk error", 200));
            return;
        }
        if (!isIntentAvailable()) {
            mCallback.invoke(Result.builder().fail("provider cant support alarm", 1003));
            return;
        }
        Context context = mQASDKInstance.getContext();
        if (context instanceof Activity) {
            activity = (Activity) context;
            setIntent(params);
        } else {
            FastLogUtils.eF(TAG, "setAlarm failed with a wrong context");
            FastLogUtils.print2Ide(Log.ERROR, "setAlarm failed with a wrong context");
            mCallback.invoke(Result.builder().fail("wrong context", 200));
        }
    }
}

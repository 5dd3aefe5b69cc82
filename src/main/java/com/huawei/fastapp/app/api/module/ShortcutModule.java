/*
 * Lets a script check whether a launcher shortcut for the running fast app exists, and ask the
 * user to add one. hasInstalled builds a LoadInfo from the provider record for the app's package,
 * turns it into a launch intent with ShortcutHelper, and matches that intent against launcher
 * favorites rows with the same title. install stores the callback in mCallback and shows a
 * confirmation dialog that cannot be dismissed without a button. The add button runs addShortcut,
 * which loads and scales the icon, installs the shortcut and reports through mCallback, while a
 * background thread records the install state and a stat. The cancel button reports a 201 failure.
 * Each install call replaces mCallback, so a second call made while a dialog is open sends the
 * first dialog's result to the newer callback.
 */
package com.huawei.fastapp.app.api.module;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.huawei.fastapp.R;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.api.report.StatReporter;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.app.bean.LoadInfo;
import com.huawei.fastapp.app.database.LoadInfoProvider;
import com.huawei.fastapp.app.database.RpkInfo;
import com.huawei.fastapp.app.utils.ShortcutHelper;
import com.huawei.fastapp.core.FastAppInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXLogUtils;

import java.io.File;
import java.net.URISyntaxException;
import java.util.Arrays;

/**
 * Shortcut Module
 */
public class ShortcutModule extends WXModule {
    private static final String TAG = "ShortcutModule";

    /**
     * Holds the callback of the latest install call, because its result arrives later from a
     * dialog button or from addShortcut, not from install itself.
     */
    private JSCallback mCallback;

    @JSMethod
    public void hasInstalled(@Nullable JSCallback callback) {
        // With no instance or context the call returns without invoking the callback at all.
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            WXLogUtils.e(TAG, "hasInstalled: mWXSDKInstance is null");
            return;
        }

        LoadInfo loadInfo = getCurrentLoadInfo();
        if (loadInfo == null) {
            WXLogUtils.e(TAG, "hasInstalled: the RPK loader info is null");
            if (callback != null) {
                Result result = Result.builder().fail("hasInstalled:the RPK loader info is null",
                        200);
                callback.invoke(result);
            }
            return;
        }

        // Outside a FastAppInstance the call also returns without invoking the callback.
        if (!(mWXSDKInstance instanceof FastAppInstance)) {
            return;
        }
        FastAppInstance weexInstance = (FastAppInstance) mWXSDKInstance;

        // The intent built here is the reference that isShortcutExist compares against the intent
        // stored in each launcher row.
        Intent shortcutIntent = ShortcutHelper.createShortcutIntent(mWXSDKInstance.getContext(), loadInfo);
        String rpkName = weexInstance.getAppInfo().getName();
        // Errors inside isShortcutExist are only logged and count as not installed, so the callback
        // gets a single result below.
        boolean isInstalled =
                isShortcutExist(mWXSDKInstance.getContext().getApplicationContext(),
                rpkName, shortcutIntent, null);
        WXLogUtils.d(TAG, "hasInstdalled: isInstalled=" + isInstalled);

        if (callback != null) {
            Result result = Result.builder().success(isInstalled);
            callback.invoke(result);
        }
    }

    @JSMethod
    public void install(@Nullable JSCallback callback) {
        // The callback is stored rather than passed on, since the dialog listeners and addShortcut
        // read it after the user answers.
        mCallback = callback;
        showAlertDialog();
    }

    /**
     * Returns null only when the instance or its context is missing. Otherwise it returns a
     * LoadInfo filled from the provider's RpkInfo for the app's package name, or an empty one when
     * the instance is not a FastAppInstance or no record is found.
     */
    private LoadInfo getCurrentLoadInfo() {
        LoadInfo loadInfo;
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            WXLogUtils.e(TAG, "getCurrentLoadPath: mWXSDKInstance or context is null");
            return null;
        }

        loadInfo = new LoadInfo();
        if (mWXSDKInstance instanceof FastAppInstance) {
            String pkgName = ((FastAppInstance) mWXSDKInstance).getAppInfo().getPackageName();
            LoadInfoProvider provider = new LoadInfoProvider(mWXSDKInstance.getContext());
            RpkInfo rpkInfo = provider.queryRpkInfo(pkgName);
            if (rpkInfo != null) {
                loadInfo.setPkgName(pkgName);
                loadInfo.setLoadPath(rpkInfo.getLoadPath());
                loadInfo.setAppId(rpkInfo.getAppId());
                loadInfo.setHash(rpkInfo.getHash());
                WXLogUtils.d(TAG, "getCurrentLoadPath: loadInfo: pkgName=" + pkgName + ", loadPath=" +
                        rpkInfo.getLoadPath() + ", appId=" + rpkInfo.getAppId() + ", hash=" + rpkInfo.getHash());
            }
        }
        return loadInfo;
    }

    /**
     * Queries the launcher favorites provider for rows whose title equals the app name, parses
     * each row's intent URI and compares ShortcutHelper keys; the first equal pair ends the scan
     * with true. A row whose URI fails to parse is logged and skipped. Any other exception ends
     * the search with false, as does a null or empty cursor. A given callback gets one failure
     * result per error, so several results can be sent.
     */
    private boolean isShortcutExist(Context context, String title, Intent intent, JSCallback callback) {
        boolean isExist = false;

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse(
                    "content://com.huawei.android.launcher.settings/favorites?notify=true"),
                    new String[]{"title", "intent"}, "title=?", new String[]{title}, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String data = cursor.getString(cursor.getColumnIndex("intent"));
                    try {
                        Intent shortcutIntent = Intent.parseUri(data, 0);
                        // Keys use flag true for the launcher-stored intent and false for the
                        // built one; Arrays.equals needs the same length and equal elements in
                        // order, and two null arrays also count as equal.
                        String[] key = ShortcutHelper.getIntentKey(shortcutIntent, true);
                        String[] newKey = ShortcutHelper.getIntentKey(intent, false);
                        if (Arrays.equals(newKey, key)) {
                            isExist = true;
                            break;
                        }
                    } catch (URISyntaxException e) {
                        WXLogUtils.e(TAG, "isShortcutExist: URISyntaxException:" + e.toString());
                        if (callback != null) {
                            Result result = Result.builder().fail(e.toString(), 200);
                            callback.invoke(result);
                        }
                    }
                }
            }
        } catch (Exception e) {
            WXLogUtils.e(TAG, "isShortcutExist: Exception:" + e.toString());
            if (callback != null) {
                Result result = Result.builder().fail(e.toString(), 200);
                callback.invoke(result);
            }
        } finally {
            // Closing in finally releases the cursor even when the query or a row read throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * Load info is read once before the dialog opens and captured by the listeners, so a click
     * uses the record found at install time. The message names the app when a name is known; for a
     * non-FastAppInstance the name is blank and the generic message is used.
     */
    private void showAlertDialog() {
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            WXLogUtils.e(TAG, "addShortcut: mWXSDKInstance or context is null");
            return;
        }

        final LoadInfo loadInfo = getCurrentLoadInfo();
        AlertDialog.Builder builder = DialogFactory.createBuilder(mWXSDKInstance.getContext());
        final String rpkName = mWXSDKInstance instanceof FastAppInstance ?
                ((FastAppInstance) mWXSDKInstance).getAppInfo().getName() : "";
        if (!TextUtils.isEmpty(rpkName)) {
            builder.setMessage(mWXSDKInstance.getContext().getString(R.string.shortcut_create_message,
                    rpkName));
        } else {
            builder.setMessage(mWXSDKInstance.getContext().getString(R.string.shortcut_module_dialog_message));
        }
        builder.setPositiveButton(mWXSDKInstance.getContext().getString(R.string.shortcut_add),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // addShortcut runs on the click thread and invokes mCallback itself with
                        // success or a failure.
                        addShortcut(loadInfo);
                        // report shortcut
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // A new thread keeps the provider update and the stat report off
                                // the click thread; it starts regardless of how addShortcut ended.
                                LoadInfoProvider provider = new LoadInfoProvider(
                                        mWXSDKInstance.getContext().getApplicationContext());
                                // Stores install state 1 for the appId taken from the captured
                                // load info.
                                provider.updateInstallState(loadInfo.getAppId(), 1);
                                StatReporter.getInstance().reportShortcut(mWXSDKInstance.getContext(),
                                        true, "true");
                            }
                        }).start();
                    }
                });
        builder.setNegativeButton(mWXSDKInstance.getContext().getString(R.string.dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel reports the stat with "false" and fails with code 201, distinct
                        // from the 200 used for lookup and install errors.
                        dialog.dismiss();
                        StatReporter.getInstance().reportShortcut(mWXSDKInstance.getContext(), true, "false");
                        if (mCallback != null) {
                            Result result = Result.builder().fail(
                                    "user denied to create the shortcut!", 201);
                            mCallback.invoke(result);
                        }
                    }
                });
        // Both cancel paths are switched off, so the dialog ends only through one of its two
        // buttons.
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * Checks run in order: instance, load info, FastAppInstance type, then name, icon name and
     * root path. The load info and name checks report code 200 through mCallback, while the
     * instance and type checks return silently.
     */
    private void addShortcut(LoadInfo loadInfo) {
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            WXLogUtils.e(TAG, "addShortcut: mWXSDKInstance or context is null");
            return;
        }

        if (loadInfo == null) {
            WXLogUtils.e(TAG, "addShortcut: the RPK loader info is null");
            if (mCallback != null) {
                Result result = Result.builder().fail("addShortcut:the RPK loader info is null",
                        200);
                mCallback.invoke(result);
            }
            return;
        }

        if (!(mWXSDKInstance instanceof FastAppInstance)) {
            return;
        }
        FastAppInstance weexInstance = (FastAppInstance) mWXSDKInstance;

        String rpkName = weexInstance.getAppInfo().getName();
        String iconName = weexInstance.getAppInfo().getIconName();
        String iconPath = weexInstance.getAppInfo().getRootPath();
        if (TextUtils.isEmpty(rpkName) || TextUtils.isEmpty(iconName) || TextUtils.isEmpty(iconPath)) {
            WXLogUtils.e(TAG, "addShortcut failed, the RPK name or icon path is null");
            if (mCallback != null) {
                Result result = Result.builder().fail("addShortcut failed, the RPK name or icon path is null",
                        200);
                mCallback.invoke(result);
            }
            return;
        }

        // No separator is inserted between root path and icon name, so one of them must supply it;
        // for example "/root/" and "icon.png" give "/root/icon.png".
        Drawable drawable = Drawable.createFromPath(new File(iconPath + iconName).getAbsolutePath());
        Bitmap bitmap = null;
        // Only bitmap-backed drawables are used, scaled to a square of the platform app icon size
        // in pixels, truncated to int.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
            int size = (int) mWXSDKInstance.getContext().getResources()
                    .getDimension(android.R.dimen.app_icon_size);
            bitmap = Bitmap.createScaledBitmap(bitmap, size, size, false);
        }
        // An icon that is missing, unreadable or not a bitmap falls back to the engine launcher
        // icon.
        if (bitmap == null) {
            WXLogUtils.e(TAG, "addShortcut: the RPK icon bitmap is null, and use the default engine launcher icon");
            Resources resources = mWXSDKInstance.getContext().getResources();
            bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher);
        }

        // The tag is set before the intent is built from loadInfo, so the builder receives it; for
        // example, source "x" gives "shortcut_api|x".
        loadInfo.setStatTag("shortcut_api|" + weexInstance.getAppInfo().getSource());
        Intent shortcutIntent = ShortcutHelper.createShortcutIntent(mWXSDKInstance.getContext(), loadInfo);
        ShortcutHelper.installShortcut(mWXSDKInstance.getContext(), loadInfo, rpkName, bitmap, shortcutIntent);
        // Success is reported once installShortcut returns without throwing.
        if (mCallback != null) {
            Result result = Result.builder().success("addShortcut: success");
            mCallback.invoke(result);
        }
    }
}

/*
 * Keeps the icons of installed rpk packages in step with the current locale. On the remote path,
 * fetchIconFromRemote looks up the app's icon URL on a background executor. downloadIcon then
 * fetches that URL with Glide, copies the file into the rpk's resource folder under logos, and
 * records it through AppBundleUpdater.updateIconInfo. On the local path, updateInstalledIcon reads
 * the icon named in the rpk's manifest.json and records it with language "local".
 * refreshWhiteListIcons walks every installed app and chooses a path for each one from its
 * whitelist membership and stored icon language, counting at most ten whitelisted apps per pass.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.huawei.quickapp.framework.utils.QAFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 图标更新
 */
public class AppIconUpdater {

    public static final String LOG_TAG = "iconUpdate";

    public static void updateIcon(final Context context, final String rpkName, String url) {
        downloadIcon(context, rpkName, url, null);
    }

    public static void updateIconWithCallback(final Context context, final String rpkName, String url, IconUpdateCallback callback) {
        downloadIcon(context, rpkName, url, callback);
    }

    public static void downloadIcon(final Context context, final String rpkName, final String url, final IconUpdateCallback callback) {
        // A null argument is logged and the call is dropped without calling the callback, so a
        // caller waiting on IconUpdateCallback hears nothing in this case.
        if (url == null || rpkName == null || context == null){
            FastLogUtils.iF(LOG_TAG,"downLoadIconFromUri param err.");
            return;
        }
        // The listener below captures this builder and appends to it during the download, but it
        // is only written to the log when the copy fails.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("downLoadIconFromUri:").append(url);

        // The application context ties the request to the app's lifetime rather than to an
        // Activity. Both listener methods return false, so Glide goes on to notify the target. The
        // empty SimpleTarget is there because into() is the call that starts the request.
        Glide.with(context.getApplicationContext()).asFile().load(url).addListener(new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<File> target, boolean isFirstResource) {
                FastLogUtils.iF(LOG_TAG,"download icon failed.");
                if (callback != null){
                    callback.onFail();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(@NonNull File resource, @NonNull Object model, Target<File> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                // The suffix runs from the last '.' of the last path segment inclusive, for example
                // ".png" for ".../logo.png"; it is empty when that segment has no '.'.
                String lastSegment = Uri.parse(url).getLastPathSegment();
                int dotIndex = lastSegment == null ? -1 : lastSegment.lastIndexOf('.');
                String iconPostfix = dotIndex < 0 ? "" : lastSegment.substring(dotIndex);

                // The copy goes to <resource dir>/logos/<locale key><suffix>, so each locale gets
                // its own file name in the same folder.
                String iconParentDir = FastappDirUtils.getResourceDir(context, rpkName, false) + File.separator + "logos" + File.separator;
                try {
                    stringBuilder.append("download icon success：").append(resource.getCanonicalPath()).append(", name:")
                            .append(resource.getName()).append(", extension:").append(iconPostfix);
                    FileUtils2.copyFile(resource.getCanonicalPath(), iconParentDir + I18nProvider.getCurrentLocaleKey() + iconPostfix);
                } catch (IOException e) {
                    stringBuilder.append("onResourceReady exception:").append(e.getMessage());
                    FastLogUtils.iF(LOG_TAG, stringBuilder.toString());
                    // A failed copy returns before updateIconInfo. The stored record is left as it
                    // was, and the callback gets onFail.
                    if (callback != null){
                        callback.onFail();
                    }
                    return false;

                }
                // This runs only after a successful copy. It stores the placeholder icon name
                // "{_inner_appicon_}" together with the source URL and the current locale key.
                AppBundleUpdater.updateIconInfo(context, rpkName, "{_inner_appicon_}", url, I18nProvider.getCurrentLocaleKey());
                if (callback != null){
                    callback.onSuccess();
                }
                return false;
            }
        }).into(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
            }
        });
    }

    public static void fetchIcon(Context context, String rpkName) {
        fetchIconFromRemote(context, rpkName, null);
    }

    public static void fetchIconWithCallback(Context context, String rpkName, IconUpdateCallback callback) {
        fetchIconFromRemote(context, rpkName, callback);
    }

    public static void fetchIconFromRemote(final Context context, final String rpkName, final IconUpdateCallback callback) {
        FastLogUtils.iF(LOG_TAG,"getIconFromRemote.");
        if (context == null) {
            FastLogUtils.iF(LOG_TAG,"getIconFromRemote context is null.");
            return;
        }
        // The lookup runs on the remote executor, so this method returns at once and any callback
        // fires later from the Glide listener.
        BackgroundExecutor.getRemoteExecutor().execute(new Runnable() {
            @Override
            public void run() {
                OneSentenceInfo info = OneSentenceLoader.getInstance().queryAppInfo(rpkName, null, context.getApplicationContext(), true, false, I18nProvider.getCurrentLocaleKey());
                FastLogUtils.iF(LOG_TAG,"iconUpdate:" + info);
                // When there is no app info or no icon URL, the task ends without calling the
                // callback.
                if (info == null || info.getIcon() == null) {
                    return;
                }
                FastLogUtils.iF(LOG_TAG,"icon:" + info.getIcon());
                updateIconWithCallback(context, rpkName, info.getIcon(), callback);
            }
        });
    }

    public static void updateInstalledIcons(Context context) {
        FastLogUtils.iF(LOG_TAG,"updateInstalledIcon.");
        if (context == null) {
            FastLogUtils.iF(LOG_TAG," context is null.");
            return;
        }
        // Without a whitelist nothing is refreshed at all, including the non-whitelisted apps that
        // the local path would otherwise handle.
        final IFastAppWhiteList whiteList = FastAppWhiteListProvider.getWhiteList();
        if (whiteList == null) {
            FastLogUtils.iF(LOG_TAG," whiteList is null.");
            return;
        }
        // The whole scan, including the database query, runs on the local executor and off the
        // caller's thread.
        Runnable runnable = () -> refreshWhiteListIcons(context, whiteList);
        BackgroundExecutor.getLocalExecutor().execute(runnable);
    }

    public static void refreshWhiteListIcons(Context context, IFastAppWhiteList whiteList) {
        List<InstalledAppItem> items = FastAppDBManager.getInstance(context).queryAllApps();

        // Caps how many whitelisted apps a pass counts. For example, if twelve whitelisted apps
        // have a stored language that differs from the current one, the first ten are fetched and
        // the last two wait for a later pass.
        final int MAX_NUM = 10;
        if (!items.isEmpty()) {
            int numberOfIcons = 0;
            for (InstalledAppItem item : items) {
                boolean isInWhiteList = whiteList.checkInListByKey("f_r_a_i", item.getPackageName());
                // A missing stored language is treated as "local", the language that
                // updateInstalledIcon records.
                String curLang = item.getIconLanguage() == null ? "local" : item.getIconLanguage();
                if (isInWhiteList) {
                    if (numberOfIcons >= MAX_NUM) {
                        continue;
                    }

                    String lang = I18nProvider.getCurrentLocaleKey();
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("curLang:").append(lang).append(", remoteLang:")
                            .append(curLang).append(", rpkName:").append(item.getPackageName());
                    // An app that already has the current language and is the package now open
                    // uses up a slot without a new fetch; other up-to-date apps cost nothing.
                    if (curLang.equals(lang) && UserInfoHolder.getInstance().getCurrentPackageName().equals(item.getPackageName())) {
                        numberOfIcons++;
                    }
                    // A language mismatch starts a remote fetch. fetchIcon only queues the lookup,
                    // so the loop does not wait for the download.
                    if (!curLang.equals(lang)) {
                        fetchIcon(context, item.getPackageName());
                        numberOfIcons++;
                    }
                } else {
                    // 非白名单快应用更新为应用本身图标
                    try {
                        // A non-whitelisted app whose stored language is anything but "local",
                        // including null, falls back to its manifest icon. Failures are swallowed
                        // so that one bad package does not stop the scan.
                        if (!"local".equals(item.getIconLanguage())) {
                            updateInstalledIcon(context, item.getPackageName());
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }
    }

    /**
     * The icon file that the installed rpk's manifest names ("icon"), under its resource folder;
     * "" when the manifest cannot be read or names no icon.
     */
    public static String getIconPath(Context context, String rpkName) {
        // For example, a root of /data/res/app with an icon of either "img/logo.png" or
        // "/img/logo.png" gives /data/res/app/img/logo.png, because a leading '/' is kept and a
        // missing one is added.
        File rootFile = FastappDirUtils.getResourceDir(context, rpkName, false);
        try {
            String manifestStr = QAFileUtils.loadFileOrAsset(rootFile.getCanonicalPath() + File.separator + "manifest.json", context);
            JSONObject totalJson = JSON.parseObject(manifestStr);
            String iconName = totalJson == null ? null : totalJson.getString("icon");
            if (iconName == null || iconName.isEmpty()) {
                return "";
            }
            return rootFile.getCanonicalPath() + (iconName.startsWith("/") ? iconName : File.separator + iconName);
        } catch (Exception e) {
            return "";
        }
    }

    public static String updateInstalledIcon(Context context, String rpkName) {
        FastLogUtils.iF(LOG_TAG,"updateInstalledIcon in traditions");
        File rootFile = FastappDirUtils.getResourceDir(context, rpkName, false);
        String iconName = "";
        try {
            String manifestStr = QAFileUtils.loadFileOrAsset(rootFile.getCanonicalPath() + File.separator + "manifest.json", context);
            JSONObject totalJson = JSON.parseObject(manifestStr);
            // When the manifest parses to null, this returns "" without touching the stored icon
            // record.
            if (null == totalJson) {
                return "";
            }
            iconName = totalJson.getString("icon");
            // For appType "webapp" only, a relative icon name gets a leading '/', so "logo.png"
            // becomes "/logo.png"; other app types keep the name as written.
            if ("webapp".equals(totalJson.getString("appType")) && null != iconName && !iconName.startsWith("/"))
                iconName = "/" + iconName;
            // Records the manifest icon with no URL and language "local", which is the value
            // refreshWhiteListIcons tests for before calling this method again.
            AppBundleUpdater.updateIconInfo(context, rpkName, iconName, null, "local");
        } catch (Exception e) {
            // ignore
        }
        // Returns the icon name read from the manifest. It is null if the manifest has no "icon"
        // key, and "" if an exception occurs before the name is read.
        return iconName;
    }

    /**
     * Reports the outcome of one download. onFail means a Glide load failure or a failed copy, and
     * onSuccess comes after the copy and the record update. Neither is called when an argument is
     * null or no icon URL is found.
     */
    public interface IconUpdateCallback {
        void onSuccess();
        void onFail();
    }
}

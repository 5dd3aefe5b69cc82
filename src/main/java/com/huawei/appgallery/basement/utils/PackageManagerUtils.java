/*
 * Queries PackageManager and another package's resources for facts about an installed app, given
 * its package name: label, version code, split names, manifest meta-data flags and module lists,
 * string resources, and the languages listed in its splits XML. Each public method catches
 * failures, logs them through AppGalleryBasementLog and returns a fallback value instead of
 * throwing. Methods that read another package's resources go through getTargetContext, which
 * shares one weakly held package context across calls. getSplitsInfo chains getSplitsPath, a
 * resource lookup and processXmlEvent to build its result.
 */
package com.huawei.appgallery.basement.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.huawei.appgallery.basement.AppGalleryBasementLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PackageManagerUtils {
    public final static String TAG = "PackageManagerUtils";
    /**
     * Cache of the last package context built by getTargetContext. It is weak so the context can
     * be collected, and volatile so a write on one thread is seen by others.
     */
    private static volatile WeakReference<Context> mPkgContextRef = null;

    /**
     * 实时查询应用的label
     */
    @NonNull
    public static String getAppLabel(@NonNull Context context, @NonNull String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            return applicationInfo.loadLabel(pm).toString();
        } catch (NameNotFoundException ne) {
            AppGalleryBasementLog.LOG.e(TAG, "Exception when reading application label: " + ne);
        } catch (Exception e) {
            AppGalleryBasementLog.LOG.e(TAG, "Exception when reading application label: " + e);
        }

        // Every failure falls through to here, so callers always get a non-null string, at worst
        // the package name itself.
        return packageName;
    }

    /**
     * 获取模块名
     */
    public static String[] getModule(@Nullable Context context, @Nullable String packageName) {
        // Null arguments give an empty array, but a missing or empty meta-data value gives null,
        // so callers must handle both results.
        if (context == null || packageName == null) {
            return new String[0];
        }

        String modules = getModules(context, packageName);
        // Splits on commas without trimming. For example, "base,feature1, feature2" yields "base",
        // "feature1" and " feature2", and "a,,b" keeps an empty middle entry.
        return !TextUtils.isEmpty(modules) ? modules.split(",") : null;
    }

    /**
     * Reads the comma-separated module list from the app's manifest meta-data. It returns null
     * when the package isn't found, has no meta-data, or lacks the key.
     */
    private static String getModules(@Nullable Context context, @Nullable String packageName) {
        if (context == null || packageName == null) {
            return null;
        }

        String modules = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle bd = appInfo.metaData;
            if (bd != null) {
                // getString returns null when the value under this key is not a String.
                modules = bd.getString("com.android.dynamic.apk.fused.modules");
                AppGalleryBasementLog.LOG.i(TAG, "modules=" + modules);
            }
        } catch (Exception e) {
            AppGalleryBasementLog.LOG.w(TAG, "catch a exception in getModules");
        }

        return modules;
    }

    /**
     * 获取应用的split名称
     */
    @NonNull
    public static String[] getSplitNames(@Nullable Context context, @Nullable String packageName) {
        if (context == null || packageName == null) {
            return new String[0];
        }

        // Starts as an empty array, so a failed lookup also yields an empty array rather than
        // null.
        String[] splitNames = new String[0];
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            // splitNames is null for an app without split APKs; toNonNull turns that into an empty
            // array.
            splitNames = NonNullUtils.toNonNull(packageInfo.splitNames);
        } catch (NameNotFoundException e) {
            AppGalleryBasementLog.LOG.w(TAG, "NameNotFoundException: " + e);
        } catch (Exception e) {
            AppGalleryBasementLog.LOG.w(TAG, "Exception: " + e);
        }

        return splitNames;
    }

    /**
     * 获取应用Splits语言信息
     */
    public static Set<String> getSplitsInfo(@Nullable Context context, @Nullable String packageName) {
        // This same set is returned on every path, so the result is never null. It holds whatever
        // was parsed before any error.
        Set<String> languageSet = new HashSet<>();
        if (context == null || packageName == null) {
            return languageSet;
        }

        try {
            Context pkgContext = getTargetContext(context, packageName);
            // With no splits entry in the manifest the name is empty, getIdentifier yields 0, and
            // getXml throws Resources.NotFoundException. That exception is caught below and leaves
            // the set empty.
            String resourceName = getSplitsPath(context, packageName);
            // The meta-data text is resolved as a resource name of type xml inside the target
            // package, whose resources come from getTargetContext.
            int xmlRes = pkgContext.getResources().getIdentifier(resourceName, "xml", packageName);
            XmlResourceParser xmlResourceParser = pkgContext.getResources().getXml(xmlRes);
            try {
                languageSet = getSupportlanguages(languageSet, xmlResourceParser);
            } finally {
                // Closing in finally releases the parser even when parsing throws.
                xmlResourceParser.close();
            }
        } catch (NameNotFoundException e) {
            AppGalleryBasementLog.LOG.e(TAG, "Exception when getSplitsInfo resource: " + e.toString());
        } catch (Resources.NotFoundException e) {
            AppGalleryBasementLog.LOG.e(TAG, "Exception when getSplitsInfo resource: " + e.toString());
        } catch (Exception e) {
            AppGalleryBasementLog.LOG.e(TAG, "Exception when getSplitsInfo resource: " + e.toString());
        }

        return languageSet;
    }

    /**
     * Returns the manifest meta-data value under com.android.vending.splits as text. It returns an
     * empty string when the package, the meta-data or the key is missing.
     */
    private static String getSplitsPath(@Nullable Context context, @Nullable String packageName) {
        if (context == null || packageName == null) {
            return "";
        }

        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle bd = appInfo.metaData;
            if (bd != null) {
                Object path = bd.get("com.android.vending.splits");
                if (path != null) {
                    // toString accepts any stored type, so a non-string value is converted rather
                    // than rejected.
                    return path.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppGalleryBasementLog.LOG.w(TAG, "getSplitsPath NameNotFoundException: " + e.toString());
        } catch (Exception e) {
            AppGalleryBasementLog.LOG.w(TAG, "getSplitsPath Exception: " + e.toString());
        }

        return "";
    }

    @NonNull
    public static String getStringResource(@NonNull Context context, @NonNull String packageName,
        @StringRes int resId) {
        try {
            Context targetContext = getTargetContext(context, packageName);
            // resId is resolved against the target package's resources, so it must be an id from
            // that package, not from the caller's.
            return targetContext.getResources().getString(resId);
        } catch (NameNotFoundException nne) {
            AppGalleryBasementLog.LOG.e(TAG, "Exception when reading string resource: " + nne);
        } catch (Resources.NotFoundException nfe) {
            AppGalleryBasementLog.LOG.e(TAG, "Exception when reading string resource: " + nfe);
        } catch (Exception e) {
            AppGalleryBasementLog.LOG.e(TAG, "Exception when reading string resource: " + e);
        }

        // An empty string on any failure keeps the result non-null.
        return "";
    }

    /**
     * Wraps processXmlEvent so parse errors are logged and the partly filled set is still
     * returned. The same set instance that was passed in comes back.
     */
    private static Set<String> getSupportlanguages(@Nullable Set<String> languageSet,
        @Nullable XmlResourceParser xmlResourceParser) {
        if (languageSet == null || xmlResourceParser == null) {
            return languageSet;
        }

        try {
            processXmlEvent(languageSet, xmlResourceParser);
        } catch (XmlPullParserException e) {
            AppGalleryBasementLog.LOG.e(TAG, "Exception when getSupportlanguages resource: " + e.toString());
        } catch (IOException e) {
            AppGalleryBasementLog.LOG.e(TAG, "Exception when getSupportlanguages resource: " + e.toString());
        } catch (Exception e) {
            AppGalleryBasementLog.LOG.e(TAG, "Exception when getSupportlanguages resource: " + e.toString());
        }

        return languageSet;
    }

    @NonNull
    private static Context getTargetContext(@NonNull Context context, @NonNull String packageName)
            throws NameNotFoundException {
        // Reuses the cached context only while it is alive and belongs to the requested package.
        // Otherwise a new context replaces it, so alternating between two packages recreates the
        // context on each call.
        if (mPkgContextRef != null) {
            Context pkgContext = mPkgContextRef.get();
            if (pkgContext != null && packageName.equals(pkgContext.getPackageName())) {
                return pkgContext;
            }
        }

        // CONTEXT_IGNORE_SECURITY creates a context for the other package so its resources can be
        // read. NameNotFoundException propagates to the caller's catch.
        Context targetContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        mPkgContextRef = new WeakReference<>(targetContext);
        return targetContext;
    }

    /**
     * 获取应用版本号
     */
    public static int getVersionCode(@Nullable Context context, @Nullable String packageName) {
        if (context == null || packageName == null) {
            return 0;
        }

        // 0 is the fallback both for null arguments and for any lookup failure, so it can't be
        // told apart from a real version code of 0.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (NameNotFoundException e) {
            AppGalleryBasementLog.LOG.w(TAG, "NameNotFoundException: " + e);
        } catch (Exception e) {
            AppGalleryBasementLog.LOG.w(TAG, "Exception: " + e);
        }

        return versionCode;
    }

    /**
     * 判断是否是HWOUC应用
     */
    public static boolean isBundleApp(@Nullable Context context, @Nullable String packageName) {
        if (context == null || packageName == null) {
            return false;
        }

        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle bd = appInfo.metaData;
            if (bd != null) {
                Object hwoucValue = bd.get("hwouc");
                // True only when the meta-data has a hwouc entry whose text form is non-empty. For
                // example, a boolean true becomes "true" and counts, while an empty string does
                // not.
                return hwoucValue != null && !TextUtils.isEmpty(hwoucValue.toString());
            }
        } catch (NameNotFoundException e) {
            AppGalleryBasementLog.LOG.w(TAG, "NameNotFoundException: " + e);
        } catch (Exception e) {
            AppGalleryBasementLog.LOG.w(TAG, "Exception: " + e);
        }

        return false;
    }

    /**
     * 是否是普适应用
     */
    public static boolean isUniversalApp(@Nullable Context context, @Nullable String packageName) {
        if (context == null || packageName == null) {
            return false;
        }

        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle bd = appInfo.metaData;
            if (bd != null) {
                // Only the presence of the key matters here, so an empty module list still counts.
                // getModule, by contrast, needs a non-empty value.
                return bd.containsKey("com.android.dynamic.apk.fused.modules");
            }
        } catch (NameNotFoundException e) {
            AppGalleryBasementLog.LOG.w(TAG, "isUniversalApp NameNotFoundException: " + e);
        } catch (Exception e) {
            AppGalleryBasementLog.LOG.w(TAG, "isUniversalApp Exception: " + e);
        }

        return false;
    }

    /**
     * Scans from the parser's current event until the first closing language tag or the end of the
     * document. After an opening language tag, it collects the first attribute of each entry tag
     * whose second attribute starts with "config.". For example, an entry whose attributes are, in
     * order, fr and config.fr adds fr, while one with fr and base is skipped. Attributes are read
     * by position, not by name, so their order in the XML matters.
     */
    private static void processXmlEvent(@Nullable Set<String> languageSet,
            @NonNull XmlResourceParser xmlResourceParser) throws XmlPullParserException, IOException {
        // Set by an opening language tag; entry tags seen before it are ignored.
        int inLanguage = 0;
        int eventType;
        boolean exit = false;
        eventType = xmlResourceParser.getEventType();
        while (eventType != XmlResourceParser.END_DOCUMENT) {
            // name is only dereferenced for start and end tags, where the parser supplies an
            // element name.
            String name = xmlResourceParser.getName();
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if (name.equals("language")) {
                        inLanguage = 1;
                    }
                    if (name.equals("entry") && (inLanguage != 0)) {
                        String resLanguage = xmlResourceParser.getAttributeValue(0);
                        String config = xmlResourceParser.getAttributeValue(1);
                        if (!TextUtils.isEmpty(resLanguage) && (!TextUtils.isEmpty(config))
                                && config.startsWith("config.")) {
                            languageSet.add(resLanguage);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // stop once the language block is closed
                    if (name.equals("language")) {
                        inLanguage = 0;
                        // Setting exit ends the loop before next is called, so any later language
                        // block is not read.
                        exit = true;
                    }
                    break;
                default:
                    break;
            }
            if (exit) {
                break;
            }

            // XmlPullParserException or IOException from advancing propagates to
            // getSupportlanguages.
            eventType = xmlResourceParser.next();
        }
    }
}

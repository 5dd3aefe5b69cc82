/*
 * Enforces which files a quick app's pages may reach across subpackages. Subpackages are given as
 * a map from key to resource directory relative to the app root, and findSubPackage maps a path to
 * the key of the directory that holds it. isAccessAllowed strips the canonical app path from the
 * file path and the current page path, and allows the read only when the file is in the main
 * package or both paths resolve to the same subpackage. isIconAllowed rejects empty icon paths and
 * icons inside any subpackage. Refusals are logged to the IDE at level 6.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKInstance;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SubPackageUtils {
    public static final String TAG = "SubPackageUtils";

    public static boolean isAccessAllowed(String fullDistPath, FastSDKInstance instance) {
        boolean allowed = true;
        // An empty file path is allowed without any check.
        if (TextUtils.isEmpty(fullDistPath)) {
            return allowed;
        } else {
            String appPath;
            try {
                // If the app path cannot be made canonical, the access is allowed.
                appPath = (new File(instance.getPackageInfo().getAppPath())).getCanonicalPath();
            } catch (IOException e) {
                allowed = true;
                return allowed;
            }

            // A file path no longer than the app path cannot lie under it, so it is allowed. Only
            // the lengths are compared before stripping.
            if (appPath.length() >= fullDistPath.length()) {
                allowed = true;
                return allowed;
            } else {
                // Removes the app prefix by length. For example, app "/data/app" and file
                // "/data/app/sub/a.png" give "/sub/a.png".
                String distPath = fullDistPath.substring(appPath.length());
                Map<String, String> allSubPkgs = instance.getPackageInfo().getSubPackages();
                String fileSubPkg = findSubPackage(distPath, allSubPkgs);
                // Files in the main package are readable from any page.
                if (null == fileSubPkg) {
                    allowed = true;
                    return allowed;
                } else {
                    String pagePath = instance.getNativeBridge().getPagePath();
                    String pageDistPath = null;
                    // A page path exactly as long as the app path strips to an empty string, which
                    // then resolves to the main package (null).
                    if (null != pagePath && pagePath.length() > appPath.length() - 1) {
                        pageDistPath = pagePath.substring(appPath.length());
                    }

                    String pageSubPkg = findSubPackage(pageDistPath, allSubPkgs);
                    // A page in the main package (null) never matches a subpackage file, so it is
                    // refused.
                    allowed = fileSubPkg.equals(pageSubPkg);
                    if (allowed) {
                        return allowed;
                    } else {
                        String message;
                        if (null == pageSubPkg) {
                            message = "Main package cannot access subpackage '" + fileSubPkg + "' file!";
                        } else {
                            message = "subpackages \'" + pageSubPkg + "\' cannot access subpackage \'" + fileSubPkg + "\' file!";
                        }

                        message = message + "file: " + distPath + "page: " + pageDistPath;
                        FastLogUtils.print2Ide(6, message);
                        allowed = false;
                        return allowed;
                    }
                }
            }
        }
    }

    public static boolean isIconAllowed(String iconPath, Map<String, String> subPackageMap) {
        boolean allowed = true;
        if (TextUtils.isEmpty(iconPath)) {
            FastLogUtils.print2Ide(6, "App Icon path is EMPTY!");
            allowed = false;
        } else {
            // The icon path is checked as given, with no app-path stripping.
            String subPackage = findSubPackage(iconPath, subPackageMap);
            if (null != subPackage) {
                FastLogUtils.print2Ide(6, "App icon cannot use file of subpackage \'" + subPackage + "\'.");
                allowed = false;
            }
        }

        return allowed;
    }

    /**
     * Finds the subpackage whose resource directory holds the given path.
     *
     * @return key of the subpackage, or null if the path is in the main package
     */
    public static String findSubPackage(String distPath, Map<String, String> subPackageMap) {
        // Returns null for an empty path or a null or empty map.
        if (TextUtils.isEmpty(distPath)) {
            return null;
        } else if (subPackageMap != null && subPackageMap.size() != 0) {
            // A leading slash is dropped so that paths match the relative directory values.
            if (distPath.startsWith("/")) {
                distPath = distPath.substring(1);
            }

            for (Map.Entry<String, String> entry : subPackageMap.entrySet()) {
                String value = entry.getValue();
                if (TextUtils.isEmpty(value)) {
                    FastLogUtils.print2Ide(6, "subpackages define is error! resource is empty!");
                } else if (distPath.equals(value) || distPath.startsWith(value + File.separator)) {
                    return entry.getKey();
                }
            }
            return null;
        } else {
            return null;
        }
    }

    public static boolean canAccessResource(QASDKInstance qaSDKInstance, String pagePath, String resPath) {
        boolean result = false;
        // Returns false for a null instance, an empty resPath, a resPath with no separator, or an
        // instance that is not a FastSDKInstance.
        if (qaSDKInstance != null && !TextUtils.isEmpty(resPath)) {
            if (!resPath.contains(File.separator)) {
                return result;
            } else if (!(qaSDKInstance instanceof FastSDKInstance)) {
                return result;
            } else {
                Map<String, String> subPackage = ((FastSDKInstance) qaSDKInstance).getPackageInfo().getSubPackages();
                Set<Map.Entry<String, String>> entrySet = subPackage.entrySet();
                Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
                boolean myPkgFound = false;
                String myPkgValue = "";
                // find the subpackage that holds the page
                while (iterator.hasNext()) {
                    // pagePath must be non-null once a non-empty directory value is reached.
                    // Unlike findSubPackage, no leading slash is stripped here.
                    myPkgValue = iterator.next().getValue();
                    if (TextUtils.isEmpty(myPkgValue)) {
                        FastLogUtils.print2Ide(6, "subpackages define is error! resource is empty!");
                    } else if (pagePath.startsWith(myPkgValue + File.separator)) {
                        myPkgFound = true;
                        break;
                    }
                }
                // The page is in no subpackage: allowed only when the resource lies under some
                // subpackage directory.
                if (!myPkgFound) {
                    for (Map.Entry<String, String> entry : subPackage.entrySet()) {
                        if (dist(resPath, entry.getValue())) {
                            result = true;
                            return result;
                        }
                    }
                    return false;
                } else {
                    // The page is in a subpackage: allowed only when the resource lies under a
                    // different subpackage. A resource in the main package returns false in both
                    // branches.
                    for (Map.Entry<String, String> entry : subPackage.entrySet()) {
                        String value = entry.getValue();
                        if (null != value && !value.equals(myPkgValue) && resPath.startsWith(value + File.separator)) {
                            result = true;
                            return result;
                        }
                    }
                    return false;
                }
            }
        } else {
            return result;
        }
    }

    /**
     * True when resPath lies under the directory value.
     */
    private static boolean dist(String resPath, String value) {
        return resPath.startsWith(value + File.separator);
    }
}

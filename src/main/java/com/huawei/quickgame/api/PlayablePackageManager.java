/*
 * Reads an app's manifest.json to find independent playable subpackages, then either shows a
 * picker dialog or runs the main-package loader. getPlayablePackages checks the path,
 * parseManifest reads and parses the JSON, and isIndependent validates each subpackage entry. All
 * three throw the unchecked SubpackageParseException on bad input, which hasPlayablePackages turns
 * into false and loadMainOrPlayablePackage turns into loading the main package. The dialog is
 * created on the first call and reused, so later calls show it with the first list and callback.
 */
package com.huawei.quickgame.api;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.PlayablePackageDialog;
import com.huawei.fastapp.PlayablePackageInfo;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 试玩包管理类，读取manifest.json
 */
public class PlayablePackageManager {
    public static final boolean DEBUG = false;
    public static final String TAG = "PlayablePackageManager";

    public static final String MANIFEST_FILE_NAME = "manifest.json";
    /**
     * Allowed text after the first dot of an independent subpackage name; a name without a dot
     * skips this check.
     */
    public static final List<String> INDEPENDENT_NAME_SUFFIXES = Arrays.asList("wm", "rt");
    public static final List<String> PLAYABLE_ORIENTATIONS = Arrays.asList("portrait", "landscape");

    /**
     * Created lazily by showPlayableDialog and kept for the manager's lifetime; no code here
     * resets it to null.
     */
    public PlayablePackageDialog dialog;

    /**
     * 解析Manifest.json文件获取试玩包信息的方法
     *
     * @param appPath 应用路径
     * @param manifestFile manifest.json文件
     * @return 试玩包信息列表
     */
    public static List<PlayablePackageInfo> parseManifest(String appPath, File manifestFile) {
        BufferedReader reader = null;
        try {
            // The whole file is read into memory as one string, and line breaks are dropped when
            // the lines are joined.
            reader = new BufferedReader(new FileReader(manifestFile));
            StringBuilder fileContent = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                fileContent.append(line);
            }
            String manifest = fileContent.toString();
            JSONObject jsonObject = new JSONObject(manifest);
            // A missing or empty subpackages array gives an empty list rather than an exception,
            // which callers treat as having no playable packages.
            if (!jsonObject.has("subpackages")) {
                FastLogUtils.iF(TAG, "no subpackages in manifest.json");
                return new ArrayList<PlayablePackageInfo>(0);
            }
            JSONArray subpackagesObjArray = jsonObject.getJSONArray("subpackages");
            if (subpackagesObjArray.length() == 0) {
                FastLogUtils.iF(TAG, "subpackages in manifest.json is empty.");
                return new ArrayList<PlayablePackageInfo>(0);
            }
            List<PlayablePackageInfo> subpackages = new ArrayList<>();
            for (int i = 0, length = subpackagesObjArray.length(); i < length; i++) {
                JSONObject subpackageObj = (JSONObject) subpackagesObjArray.get(i);
                // Entries not marked independent are skipped, but a marked entry that fails
                // validation throws and aborts the whole parse. For example, {"independent":
                // false} is skipped, while {"independent": true} without meta loses every result.
                if (isIndependent(subpackageObj)) {
                    String name = subpackageObj.getString("name");
                    String path = subpackageObj.getString("resource");
                    subpackages.add(new PlayablePackageInfo(name, appPath, path));
                }
            }
            return subpackages;
        } catch (IOException ioe) {
            // I/O and JSON errors are both rethrown as SubpackageParseException, so callers only
            // need to catch one type.
            throw new SubpackageParseException("read manifest.json failed.");
        } catch (JSONException e) {
            throw new SubpackageParseException("manifest.json not correct json format.");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    FastLogUtils.wF(TAG, "close file failed.");
                }
            }
        }
    }

    /**
     * 判断是否是独立试玩包
     *
     * @param subpackageObj 单个子包
     * @return true表示是独立包
     */
    public static boolean isIndependent(JSONObject subpackageObj)
            throws JSONException {
        // Returns false only when independent is missing or false. Once an entry is marked true,
        // every later rule throws on violation instead of returning false.
        if (!subpackageObj.has("independent")
                || !subpackageObj.getBoolean("independent")) {
            return false;
        }
        if (!subpackageObj.has("name")) {
            throw new SubpackageParseException("name is not exist");
        }
        String name = subpackageObj.getString("name");
        // Only the second dot-separated part is checked. "game.wm" passes, "game.xx" throws,
        // "game" passes with one part, and "a.rt.zip" passes because its second part is rt.
        String[] temp = name.split("\\.");
        if (temp.length > 1 && !INDEPENDENT_NAME_SUFFIXES.contains(temp[1])) {
            throw new SubpackageParseException("independent package name's suffix not in " + INDEPENDENT_NAME_SUFFIXES);
        }
        if (!subpackageObj.has("meta")) {
            throw new SubpackageParseException("independent package meta is required for independent subpackage");
        }
        JSONObject meta = subpackageObj.getJSONObject("meta");
        // meta.type must exist and equal "playable" exactly, compared case-sensitively.
        boolean metaTypeCondition = meta.has("type")
                && "playable".equals(meta.getString("type"));
        if (!metaTypeCondition) {
            throw new SubpackageParseException("independent package meta.type is not exist or meta.type != \"playable\"");
        }
        // playableOrientation is optional, but if present it must be exactly portrait or
        // landscape.
        if (meta.has("playableOrientation")
                && !PLAYABLE_ORIENTATIONS.contains(meta.getString("playableOrientation"))) {
            throw new SubpackageParseException("independent package meta.playableOrientation is not portrait or landscape");
        }
        // The resource value becomes the package path in PlayablePackageInfo, so it must be
        // present and non-empty.
        if (!subpackageObj.has("resource")) {
            throw new SubpackageParseException("independent package resource is not exist");
        } else {
            if (TextUtils.isEmpty(subpackageObj.getString("resource"))) {
                throw new SubpackageParseException("resource is blank");
            }
        }
        return true;
    }

    /**
     * 获取试玩包信息
     *
     * @param appPath 应用路径
     * @return 如果没有试玩包则返回空集合，否则返回试玩包列表
     */
    public List<PlayablePackageInfo> getPlayablePackages(String appPath) {
        // Unlike hasPlayablePackages, which returns false, a null or empty path here throws.
        if (appPath == null || appPath.equals("")) {
            FastLogUtils.iF(TAG, "appPath is blank");
            throw new SubpackageParseException("appPath is blank");
        }
        // The manifest must sit directly under appPath; for example, "games/demo" is checked as
        // games/demo/manifest.json.
        String manifestPath = appPath + File.separator + MANIFEST_FILE_NAME;
        File manifestFile = new File(manifestPath);
        if (!manifestFile.exists() || manifestFile.isDirectory()) {
            throw new SubpackageParseException("manifest.json is not exist or is a directory");
        }
        return PlayablePackageManager.parseManifest(appPath, manifestFile);
    }

    /**
     * 是否存在试玩包
     *
     * @param appPath 应用路径
     * @return true表示存在，false表示不存在
     */
    public boolean hasPlayablePackages(String appPath) {
        if (TextUtils.isEmpty(appPath)) {
            return false;
        }
        List<PlayablePackageInfo> playablePackages;
        // A parse failure, a missing manifest or an invalid independent entry all count as having
        // no playable packages.
        try {
            playablePackages = getPlayablePackages(appPath);
        } catch (SubpackageParseException e) {
            return false;
        }
        if (playablePackages.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 加载主包或试玩包
     *
     * @param context 上下文
     * @param appPath 应用路径
     * @param loadMainPackageRunnable 加载主包方法
     */
    public void loadMainOrPlayablePackage(Context context, String appPath, Runnable loadMainPackageRunnable) {
        FastLogUtils.iF(TAG, "start loadMainOrPlayablePackage");
        List<PlayablePackageInfo> playablePackages;
        try {
            playablePackages = getPlayablePackages(appPath);
        } catch (SubpackageParseException e) {
            FastLogUtils.wF(TAG, "getPlayablePackages get exception: " + e.getMessage());
            // On a parse failure the main-package runnable runs at once on the caller's thread, so
            // a bad manifest falls back to the main package.
            loadMainPackageRunnable.run();
            return;
        }
        if (playablePackages.size() == 0) {
            FastLogUtils.iF(TAG, "can not get playable packages");
            loadMainPackageRunnable.run();
            return;
        }
        // When at least one playable package exists, the runnable is handed to the dialog instead
        // of being run here.
        showPlayableDialog(context, playablePackages, loadMainPackageRunnable);
    }

    /**
     * 构建并显示选择对话框
     *
     * @param context 上下文
     * @param playablePackages 试玩包列表
     * @param callbackRunnable 回调方法
     */
    public void showPlayableDialog(Context context, List<PlayablePackageInfo> playablePackages,
            Runnable callbackRunnable) {
        // The dialog is built only on the first call, so later calls reuse the original list and
        // runnable even when different arguments are passed.
        if (dialog == null) {
            dialog = new PlayablePackageDialog(context, playablePackages, callbackRunnable);
        }
        // Checking isShowing keeps repeated calls from showing an already visible dialog again.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 试玩包解析异常
     */
    public static class SubpackageParseException extends RuntimeException {
        private static final long serialVersionUID = -1L;

        public SubpackageParseException(String message) {
            super(message);
        }
    }
}

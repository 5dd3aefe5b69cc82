/*
 * Describes a file or directory as JSON. A constructor gathers size, type, modification time and
 * an internal URI through FilePathResolver, and the toJson methods copy those fields into a
 * JSONObject under fixed keys. The three-argument constructor can also build a nested subFiles
 * array by walking the directory tree recursively, which toJsonDetailWithSubFiles then includes.
 * toJsonFileList wraps a list of such objects under fileList.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FileInfo3 {

    public static final String TAG = "FileInfo";

    public static final String TYPE_FILE = "file";

    public static final String TYPE_DIR = "dir";

    public static final String FILE_LIST_KEY = "fileList";

    public static final String URI_KEY = "uri";

    public static final String LENGTH_KEY = "length";

    public static final String LAST_MODIFIED_KEY = "lastModifiedTime";

    public static final String TYPE_KEY = "type";

    public static final String SUB_FILES_KEY = "subFiles";

    public long size;

    public long lastModified;

    public String type;

    public String uri;

    public JSONArray subFiles;

    public FileInfo3(FilePathResolver filePathResolver, File file) {
        // A null file leaves every field at its default: size and lastModified 0, type, uri and
        // subFiles null.
        if (file == null) {
            return;
        }
        try {
            this.size = FileStorageHelper2.getTotalSize(file);
            this.type = file.isFile() ? TYPE_FILE : TYPE_DIR;
            this.lastModified = file.lastModified();
            this.uri = FileUtils2.toInternalUri(filePathResolver, file.getCanonicalPath());
        } catch (IOException ex) {
            // path could not be resolved; keep the fields read so far
        }
    }

    public static JSONObject toJsonFileList(List<JSONObject> fileList) {
        JSONArray jsonArray = new JSONArray();
        // A null or empty list still yields a fileList key holding an empty array.
        if (fileList != null && fileList.size() > 0) {
            for (Object fileJson : fileList) {
                jsonArray.add(fileJson);
            }
        }
        JSONObject parentObj = new JSONObject();
        try {
            parentObj.put(FILE_LIST_KEY, jsonArray);
        } catch (JSONException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("Convert to json failed! error=");
            sb.append(e.toString());
        }
        return parentObj;
    }

    public FileInfo3(FilePathResolver filePathResolver, File file, boolean shouldListSubFiles) {
        if (file == null) {
            return;
        }
        try {
            this.size = FileStorageHelper2.getTotalSize(file);
            this.type = file.isFile() ? TYPE_FILE : TYPE_DIR;
            this.lastModified = file.lastModified();
            this.uri = FileUtils2.toInternalUri(filePathResolver, file.getCanonicalPath());
            // Sub-files are listed only for a directory and only when requested; otherwise
            // subFiles stays null.
            this.subFiles = TYPE_DIR.equals(type) && shouldListSubFiles ? buildSubFileList(
                    filePathResolver, file) : null;
        } catch (IOException ex) {
            // path could not be resolved; keep the fields read so far
        }
    }

    public JSONObject toJsonDetail() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(URI_KEY, uri);
            jsonObject.put(LENGTH_KEY, size);
            jsonObject.put(LAST_MODIFIED_KEY, lastModified);
            jsonObject.put(TYPE_KEY, type);
        } catch (JSONException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("getFileDetail failed! error=");
            sb.append(e.toString());
        }

        return jsonObject;
    }

    public JSONObject toJsonDetailWithSubFiles() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(URI_KEY, uri);
            jsonObject.put(LENGTH_KEY, size);
            jsonObject.put(LAST_MODIFIED_KEY, lastModified);
            jsonObject.put(TYPE_KEY, type);
            // Unlike toJsonDetail, this also writes subFiles, which is null unless the listing
            // constructor built it.
            jsonObject.put(SUB_FILES_KEY, subFiles);
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "getFileDetail failed! error=");
        }

        return jsonObject;
    }

    /**
     * Each entry holds the same four keys as toJsonDetail, plus subFiles for directories.
     */
    public final JSONArray buildSubFileList(FilePathResolver filePathResolver, File file) {
        JSONArray subFileJsonArray = new JSONArray();
        // listFiles returns null for a non-directory or on an I/O error; both, like an empty
        // directory, give an empty array.
        File[] subFiles = file.listFiles();
        if (subFiles == null || subFiles.length == 0) {
            return subFileJsonArray;
        }

        for (File subFile : subFiles) {
            JSONObject subFileJsonObject = new JSONObject();
            // If the canonical path cannot be read, uri stays null and is still passed to
            // toInternalUri.
            String uri = null;
            try {
                uri = subFile.getCanonicalPath();
            } catch (IOException ex) {
                FastLogUtils.eF(TAG, "can not get file path");
            }
            subFileJsonObject.put(URI_KEY, FileUtils2.toInternalUri(filePathResolver, uri));
            subFileJsonObject.put(LENGTH_KEY, FileStorageHelper2.getTotalSize(subFile));
            subFileJsonObject.put(LAST_MODIFIED_KEY, subFile.lastModified());
            // Directories recurse with the same resolver, so the result mirrors the full tree
            // depth; files get no subFiles key.
            if (subFile.isDirectory()) {
                subFileJsonObject.put(TYPE_KEY, TYPE_DIR);
                subFileJsonObject.put(SUB_FILES_KEY, buildSubFileList(filePathResolver, subFile));
            } else {
                subFileJsonObject.put(TYPE_KEY, TYPE_FILE);
            }

            subFileJsonArray.add(subFileJsonObject);
        }

        return subFileJsonArray;
    }
}

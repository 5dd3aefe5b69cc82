/*
 * Holds the descriptive fields of one file (path, type, extension, name, URI and file name) as a
 * mutable bean. Every field is public and also has a plain getter and setter. Only setType applies
 * a rule: it replaces an empty value with a default.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

public class FileInfo2 {
    public String path;

    public String type;

    public String extension;

    public String name;

    public String uri;

    public String fileName;

    /**
     * 获取文件路径
     *
     * @return 文件路径
     */
    public String getPath() {
        return path;
    }

    /**
     * 获取文件类型
     *
     * @return 文件类型
     */
    public String getType() {
        return type;
    }

    /**
     * 获取扩展名
     *
     * @return 扩展名
     */
    public String getExtension() {
        return extension;
    }

    /**
     * 获取文件名称
     *
     * @return 文件名称
     */
    public String getName() {
        return name;
    }

    /**
     * 设置指定值的文件路径
     *
     * @param path 文件路径
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 设置指定值的文件类型
     *
     * @param type 文件类型
     */
    public void setType(String type) {
        // TextUtils.isEmpty treats both null and "" as empty, so setType(null) or setType("")
        // stores "file". Writing the public field directly skips this default.
        if (!TextUtils.isEmpty(type)) {
            this.type = type;
        } else {
            this.type = "file";
        }
    }

    /**
     * 设置指定值的文件扩展名
     *
     * @param extension 文件扩展名
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * 设置指定值的文件名称
     *
     * @param name 文件名称
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}

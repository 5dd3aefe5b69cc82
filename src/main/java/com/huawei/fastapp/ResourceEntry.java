package com.huawei.fastapp;

/**
 * 资源包内容实体.
 * <p>
 * Resource pack content entity.
 */
public class ResourceEntry {

    /**
     * 资源路径
     * resource path.
     */
    public String path;

    /**
     * 文件大小
     * File size.
     */
    public int size;

    /**
     * 资源名称
     * Resource name.
     */
    public String name;

    /**
     * 文件md5
     * File md5.
     */
    public String md5;

    /**
     * 文件版本号
     * File version number.
     */
    public int versionCode;

    /**
     * 实体类ResourceEntry构造.
     * <p>
     * Entity class ResourceEntry constructor.
     *
     * @param name 资源名字
     * @param versionCode 版本号
     * @param size 文件大小
     * @param path 资源绝对路径
     * @param md5 md5值
     */
    public ResourceEntry(String name, int versionCode, int size, String path, String md5) {
        // The parameter order is name, versionCode, size, path, md5, which is not the field order.
        // Swapping name and path, or versionCode and size, still compiles because the types match.
        this.name = name;
        this.versionCode = versionCode;
        // size is an int, so file sizes above 2147483647 bytes cannot be stored. No field is
        // validated here.
        this.size = size;
        this.path = path;
        // md5 is stored exactly as given. Nothing in this class compares it against file contents.
        this.md5 = md5;
    }

    /**
     * 获取资源路径.
     * <p>
     * Get resource path.
     *
     * @return 返回资源路径
     */
    public String getPath() {
        return path;
    }

    /**
     * 获取文件大小.
     * <p>
     * Get file size.
     *
     * @return 返回文件大小
     */
    public int getSize() {
        return size;
    }

    /**
     * 获取资源名称
     * <p>
     * Get resource name
     *
     * @return 返回资源名称
     */
    public String getName() {
        return name;
    }

    /**
     * 获取文件的md5.
     * <p>
     * Get file md5.
     *
     * @return 返回文件md5
     */
    public String getMd5() {
        return md5;
    }

    /**
     * 获取文件的版本号.
     * <p>
     * Get the version number of the file.
     *
     * @return 返回文件版本号
     */
    public int getVersionCode() {
        return versionCode;
    }

    /**
     * 设置资源路径.
     * <p>
     * Set resource path.
     *
     * @param path 资源路径
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 设置文件大小.
     * <p>
     * Set file size.
     *
     * @param size 文件大小
     */
    public void setSize(int size) {
        this.size = size;
    }

    /**
     * 设置资源名称.
     * <p>
     * Set resource name.
     *
     * @param name 资源名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置文件md5值.
     * <p>
     * Set file md5 value.
     *
     * @param md5 文件md5
     */
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * 设置文件版本号.
     * <p>
     * Set file version number.
     *
     * @param versionCode 版本号
     */
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}

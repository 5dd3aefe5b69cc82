package com.huawei.fastapp;

/**
 * ResourceInfo
 */
public class ResourceInfo2 {
    /**
     * All fields are public, so the setters can be bypassed. No setter validates its input.
     */
    public String path;

    public String url;

    public String name;

    /**
     * Remark alone starts as an empty string. Path, url, name and type start as null.
     */
    public String remark = "";

    public String type;

    /**
     * getter of path
     *
     * @return the path of the resource
     */
    public String getPath() {
        return path;
    }

    /**
     * getter of url
     *
     * @return the url of the resource
     */
    public String getUrl() {
        return url;
    }

    /**
     * getter of name
     *
     * @return the name of the resource
     */
    public String getName() {
        return name;
    }

    /**
     * getter of remark
     *
     * @return the remark of the resource
     */
    public String getRemark() {
        return remark;
    }

    /**
     * getter of type
     *
     * @return the type of the resource
     */
    public String getType() {
        return type;
    }

    /**
     * setter of path
     *
     * @param path the path of resource
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * setter of url
     *
     * @param url the url of resource
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * setter of name
     *
     * @param name the name of resource
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * setter of remark
     *
     * @param remark the remark of resource
     */
    public void setRemark(String remark) {
        // Passing null here replaces the empty default with null.
        this.remark = remark;
    }

    /**
     * setter of type
     *
     * @param type the type of resource
     */
    public void setType(String type) {
        this.type = type;
    }
}

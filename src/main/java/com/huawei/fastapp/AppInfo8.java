package com.huawei.fastapp;

/**
 * 应用信息
 */
public class AppInfo8 {

    /**
     * The type starts at TYPE_0. setType does not check the range, so any int can be stored.
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;

    /**
     * name
     */
    public String name;

    /**
     * type
     */
    public int type = TYPE_0;

    /**
     * developer
     */
    public String developer;

    /**
     * url
     */
    public String url;


    /**
     * get developer
     *
     * @return {@link AppInfo8#developer}
     */
    public String getDeveloper() {
        // All fields are public, so values can change without going through these accessors. The
        // setters store null as given.
        return developer;
    }

    /**
     * name
     *
     * @return {@link AppInfo8#name}
     */
    public String getName() {
        return name;
    }

    /**
     * type
     *
     * @return {@link AppInfo8#type}
     */
    public int getType() {
        return type;
    }

    /**
     * url
     *
     * @return {@link AppInfo8#url}
     */
    public String getUrl() {
        return url;
    }


    /**
     * developer
     *
     * @param developer {@link AppInfo8#developer}
     */
    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    /**
     * name
     *
     * @param name {@link AppInfo8#name}
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * type
     *
     * @param type {@link AppInfo8#type}
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * url
     *
     * @param url {@link AppInfo8#url}
     */
    public void setUrl(String url) {
        this.url = url;
    }




}

package com.huawei.fastapp;

/**
 * One row of a quick app's "about" list: a title, the page it opens (url), the developer shown under
 * the title, and its type (1 detail page, 2 app management, 3 developer; 0 a web page named by url).
 */
public class AboutItemBean {
    private String name;

    private String url;

    private String developer;

    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

/*
 * Mutable record of a task's name, date, status, URL and title, with plain getters and setters and
 * no validation.
 */
package com.huawei.fastapp;

import java.util.Date;

public class TaskRecord2 {
    /**
     * The fields are public, so the setters are not the only way to change them, and all start as
     * null.
     */
    public String name;
    public Date date;
    public ReferrerState status;
    public String url;
    public String title;

    public Date getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public ReferrerState getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(ReferrerState status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

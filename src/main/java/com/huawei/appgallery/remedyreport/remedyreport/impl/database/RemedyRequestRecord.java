package com.huawei.appgallery.remedyreport.remedyreport.impl.database;

import android.database.Cursor;

import com.huawei.appgallery.datastorage.database.EnableDatabase;
import com.huawei.appgallery.datastorage.database.RecordBean;

/**
 * One request kept for a later retry: its server method, the file that holds the serialized
 * request, the request's class and how many times it has been sent. The row id is read back from
 * the table's _id column, which RemedyRequestDAO updates and deletes by.
 */
public class RemedyRequestRecord extends RecordBean {
    @EnableDatabase
    private String method_;

    @EnableDatabase
    private String request_;

    @EnableDatabase
    private String requestClass_;

    @EnableDatabase
    private int retryTime_;

    private long id = -1;

    @Override
    public void toBean(Cursor cursor) {
        super.toBean(cursor);
        int idIndex = cursor.getColumnIndex("_id");
        if (idIndex != -1) {
            id = cursor.getLong(idIndex);
        }
    }

    public long getId() {
        return id;
    }

    public String getMethod() {
        return method_;
    }

    public void setMethod(String method) {
        this.method_ = method;
    }

    public String getRequest() {
        return request_;
    }

    public void setRequest(String request) {
        this.request_ = request;
    }

    public String getRequestClass() {
        return requestClass_;
    }

    public void setRequestClass(String requestClass) {
        this.requestClass_ = requestClass;
    }

    public int getRetryTime() {
        return retryTime_;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime_ = retryTime;
    }
}

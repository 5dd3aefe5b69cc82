/*
 * Holds one page of results as a list of FastAppInfoBean plus an int flag for whether another page
 * follows; the fields are public and also reachable through plain getters and setters.
 */
package com.huawei.fastapp;

import java.util.List;

/**
 * 分页实体类
 *
 */
public class PageResult {
    /**
     * 是否有下一页
     */
    public int hasNextPage;

    /**
     * rpk列表
     */
    public List<FastAppInfoBean> rpkList;

    public int getHasNextPage() {
        return hasNextPage;
    }

    public List<FastAppInfoBean> getRpkList() {
        return rpkList;
    }

    public void setHasNextPage(int hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void setRpkList(List<FastAppInfoBean> rpkList) {
        this.rpkList = rpkList;
    }
}

/*
 * Tracks page-by-page loading: a current page number, a page size sent with each request, and a
 * total page count that is the largest total reported by any package. Per-package totals live in
 * the PageBean list, so getFilteredPackageNames can name only the packages that still have the
 * current page. reset saves the whole state in a backup and starts over at page 1, and restore
 * brings that backup back once and then drops it. putPagingInfo writes the page number and size
 * into a request object.
 */
package com.huawei.fastapp.app.management.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;
import java.util.List;

public class Paging {
    private static final String LOG_TAG = "Paging";
    private static final String KEY_PAGE_NUMBER = "pageNumber";
    private static final String KEY_PAGE_SIZE = "pageSize";
    private static final int DEFAULT_PAGE_SIZE = 10;
    private static final int MAX_PAGE_SIZE = 20;
    private int pageNumber = 1;
    private int pageSize = DEFAULT_PAGE_SIZE;
    private int totalPage = 0;
    private int loadedCount = 0;
    private Paging backup;
    private List<PageBean> pageBeans = new ArrayList<>();

    /**
     * Returns false until some package has reported a positive total. After that it returns true
     * while the current page is within that total: a total of 3 gives true for pages 1 to 3 and
     * false at page 4.
     */
    public boolean hasMore() {
        FastAppLog.debug(LOG_TAG, "isHasMore:   pageNumber:" + pageNumber + "   totalPage:" + totalPage);
        if (totalPage <= 0) {
            return false;
        }

        return pageNumber <= totalPage;
    }

    public void nextPage() {
        pageNumber++;
        FastAppLog.debug(LOG_TAG, "incrementPage:   pageNumber:" + pageNumber + "   totalPage:" + totalPage);
    }

    public void reset() {
        FastAppLog.debug(LOG_TAG, "paging reset");
        // Only one backup is kept, so calling reset twice in a row replaces the saved state with
        // the already-reset one.
        backup = new Paging();
        backup.pageNumber = pageNumber;
        backup.pageSize = pageSize;
        backup.totalPage = totalPage;
        backup.loadedCount = loadedCount;
        // copy so that clearing the current list below does not empty the backup
        backup.pageBeans = new ArrayList<>(pageBeans);
        pageNumber = 1;
        pageSize = DEFAULT_PAGE_SIZE;
        totalPage = 0;
        loadedCount = 0;
        pageBeans.clear();
    }

    public void restore() {
        if (backup != null) {
            pageNumber = backup.pageNumber;
            pageSize = backup.pageSize;
            totalPage = backup.totalPage;
            loadedCount = backup.loadedCount;
            // The backup's list is taken directly rather than copied; the backup is dropped on the
            // next line, so nothing else holds that list.
            pageBeans = backup.pageBeans;
            backup = null;
        }
    }

    /**
     * Empty names are ignored. A package already in the list has its total overwritten, not
     * raised, so a later smaller total replaces a larger one here even though the overall
     * totalPage keeps the maximum.
     */
    private void updatePageBean(String packageName, int totalPage) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (pageBeans == null) {
            pageBeans = new ArrayList<>();
        }

        for (int i = 0; i < pageBeans.size(); i++) {
            PageBean pageBean = pageBeans.get(i);
            if (packageName.equals(pageBean.packageName)) {
                pageBean.totalPage = totalPage;
                return;
            }
        }
        PageBean pageBean = new PageBean();
        pageBean.packageName = packageName;
        pageBean.totalPage = totalPage;
        pageBeans.add(pageBean);
    }

    public List<String> getFilteredPackageNames() {
        List<String> packageNames = new ArrayList<>();
        for (int i = 0; i < pageBeans.size(); i++) {
            PageBean pageBean = pageBeans.get(i);
            FastAppLog.debug(LOG_TAG, "filter   pageBean.packageName:" + pageBean.packageName + "  pageBean.totalPage:" + pageBean.totalPage);
            // A package is skipped once the current page is past its own total: with totals a=3
            // and b=20, page 4 returns only b.
            if (pageNumber > pageBean.totalPage) {
                continue;
            }
            packageNames.add(pageBean.packageName);
        }
        return packageNames;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * Clamps the reported total to the range 0 to MAX_PAGE_SIZE (20), so 25 becomes 20 and -1
     * becomes 0. It then raises the overall total only if the clamped value is larger, and records
     * the clamped value for the package.
     */
    public void setPackageTotalPage(String packageName, int totalPage) {
        if (totalPage < 0) {
            totalPage = 0;
        }
        if (totalPage > MAX_PAGE_SIZE) {
            totalPage = MAX_PAGE_SIZE;
        }
        if (this.totalPage < totalPage) {
            this.totalPage = totalPage;
        }
        updatePageBean(packageName, totalPage);
        FastAppLog.debug(LOG_TAG, "set total page    packageName:" + packageName + "   totalPage:" + totalPage
                + "   this.totalPage:" + this.totalPage);
    }

    public int getLoadedCount() {
        return loadedCount;
    }

    public void setLoadedCount(int loadedCount) {
        this.loadedCount = loadedCount;
    }

    public JSONObject putPagingInfo(JSONObject object) {
        if (object != null) {
            object.put(KEY_PAGE_NUMBER, pageNumber);
            object.put(KEY_PAGE_SIZE, pageSize);
        }

        return object;
    }

    static class PageBean {
        public String packageName;
        public int totalPage;
    }
}

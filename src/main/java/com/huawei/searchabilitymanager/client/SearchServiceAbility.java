/*
 * Lets an app register its searchable content with a separate search service process over binder
 * IPC. connect binds through serviceConnection with connector as the callback target. Each data
 * method then re-reads the live SearchServiceApi from connector into the shared volatile
 * searchService field. If that proxy is null it returns a fallback value; otherwise it forwards
 * the call tagged with the caller's package name. The isSupportDonationV2 flag is fixed at
 * construction from the installed service's version code and decides whether items go to the
 * shared thirdDonationApp item or to an item named after the caller's package. Bulk index writes
 * travel through shared memory and return the items that were not processed.
 */
package com.huawei.searchabilitymanager.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SharedMemory;
import android.system.ErrnoException;
import android.text.TextUtils;

import com.huawei.fastapp.RemoteServiceBinder;
import com.huawei.fastapp.SearchIndexService;
import com.huawei.fastapp.SearchServiceApi;
import com.huawei.fastapp.SearchServiceConnection;
import com.huawei.nb.searchmanager.client.connect.ServiceConnectCallback;
import com.huawei.nb.searchmanager.client.exception.SearchResult;
import com.huawei.nb.searchmanager.client.model.IndexData;
import com.huawei.nb.searchmanager.client.model.IndexForm;
import com.huawei.nb.searchmanager.client.model.SearchableEntity;
import com.huawei.nb.searchmanager.utils.SharedMemoryHelper;
import com.huawei.nb.searchmanager.utils.logger.DSLog;
import com.huawei.searchabilitymanager.client.model.SearchableItemAttributeSet;

import java.nio.BufferOverflowException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * SearchServiceAbility
 *
 */
public class SearchServiceAbility implements SearchIndexService {
    public static final String TAG = "SearchServiceAbility";
    /**
     * Component bound by serviceConnection in the constructor and queried for its version code by
     * isSupportDonationV2.
     */
    public static final String SEARCH_SERVICE_PACKAGE = "com.huawei.searchservice";
    public static final String SEARCH_SERVICE_CLASS = "com.huawei.searchservice.service.SearchService";
    /**
     * Value reported by getApiLevel; nothing else in this class reads it.
     */
    private static final int API_LEVEL = 1;
    private static final String VERSION_NAME = "12.0.2";
    public static final int INVALID_VERSION = -1;
    /**
     * Monitor held by connect and disconnect so binding and unbinding cannot interleave on this
     * instance.
     */
    public final Object lock;
    public final Context context;
    /**
     * The caller's own package, captured once. In v1 mode it is the item name for donated data; in
     * v2 mode it is the pkgName field value that deleteAll filters on.
     */
    public String packageName;
    /**
     * Local binder token handed to connector before binding and unregistered from the service in
     * disconnect; the same object is kept for the instance's life.
     */
    public IBinder deathBinder;
    /**
     * Holds the bound service proxy; every service-facing method reads it through getSearchService
     * rather than trusting the cached field.
     */
    public SearchServiceConnection connector = new SearchServiceConnection();
    /**
     * Cached proxy, overwritten at the start of most calls and cleared by disconnect; isConnected
     * reads only this field.
     */
    public volatile SearchServiceApi searchService;
    /**
     * Set on every connect call and read by notifyConnection; it may be null.
     */
    public volatile ServiceConnectCallback connectCallback;
    public final RemoteServiceBinder serviceConnection;
    /**
     * Written by loadIndexForms and read by createAttributeSet, so attribute sets built before any
     * loadIndexForms call carry a null content type.
     */
    public String contentType;
    /**
     * Passed as the first, package-position argument of the insert, update and delete calls, and
     * as the item name in deleteAll's v1 clear.
     */
    public final String defaultGroup = "defaultGroup";
    /**
     * Shared item name that all apps' data goes into when v2 donation is supported.
     */
    public final String  thirdDonationApp = "thirdDonationApp";
    /**
     * Assigned once in the constructor; it is never recomputed, even if the service package is
     * updated later.
     */
    public boolean isSupportDonationV2 = false;

    /**
     * Builds the binder helper for the search service component, starts with no proxy and no
     * callback, and captures the caller's package and donation mode. Nothing connects until
     * connect is called.
     */
    public SearchServiceAbility(Context context) {
        serviceConnection = new RemoteServiceBinder(context, SEARCH_SERVICE_PACKAGE, SEARCH_SERVICE_CLASS);
        connectCallback = null;
        searchService = null;
        this.context = context;
        lock = new Object();
        deathBinder = new Binder();
        packageName = context.getPackageName();
        // Must stay after the context assignment, because isSupportDonationV2 reads
        // context.getPackageManager() and would fail on a null context.
        isSupportDonationV2 = isSupportDonationV2();
        DSLog.init("HwSearchService: Client", 1);
    }

    /**
     * get current api level
     *
     * @return the api level
     */
    public static int getApiLevel() {
        return API_LEVEL;
    }

    /**
     * get current sdk version
     *
     * @return the sdk version
     */
    public static String getVersionName() {
        return VERSION_NAME;
    }

    /**
     * Decides the donation mode from the installed search service's version code. A missing
     * package manager, a package that is not installed, or null package info all give false, which
     * means v1 routing. For example, code 130001203 gives false and 130001204 gives true.
     */
    public final boolean isSupportDonationV2() {
        long searchServicePkgCode = 0;
        PackageInfo pkgInfo = null;
        PackageManager pkgManager = context.getPackageManager();
        if (pkgManager == null) {
            DSLog.et(TAG, "package manager is null");
            return false;
        }
        try {
            // NameNotFoundException here means the search service package is not installed, which
            // falls back to v1 mode.
            pkgInfo = pkgManager.getPackageInfo(SEARCH_SERVICE_PACKAGE, 1048576);
        } catch (PackageManager.NameNotFoundException e) {
            DSLog.et(TAG, "isSupportDonationV2 throws NameNotFoundException for " + e.getMessage());
            return false;
        }
        if (pkgInfo == null) {
            DSLog.et(TAG, "pkgInfo is null for " + SEARCH_SERVICE_PACKAGE);
            return false;
        } else {
            searchServicePkgCode = pkgInfo.versionCode;
            DSLog.it(TAG, "get HwSearchService package versioncode:" + searchServicePkgCode);
            //版本号不小于130001204时才开启v2捐赠功能
            if (searchServicePkgCode >= 130001204) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * setSearchableEntity
     *
     * @param defaultFilterKey
     * @param defaultFilterValue
     * @return whether operation is successful
     */
    public SearchResult createSearchableEntity(String defaultFilterKey, String defaultFilterValue) {
        // Registers a default entity built from the filter key and value, with the other
        // constructor arguments fixed. The service's int code is mapped through
        // SearchResult.getSearchResult. It returns SERVICE_NOT_CONNECT when no proxy is bound and
        // IPC_EXCEPTION on a RemoteException.
        int ret;
        // Re-reads the proxy so a connection made or lost since the last call is seen; the same
        // refresh begins every service-facing method below.
        searchService = connector.getSearchService();
        if (searchService == null) {
            DSLog.et(TAG, "Failed to setSearchableEntity, error: searchService is null");
            return SearchResult.SERVICE_NOT_CONNECT;
        }
        try {
            SearchableEntity defaultSearchableEntity = new SearchableEntity(
                    defaultFilterKey, "", "", "", defaultFilterValue,true,1,"1");
            ret = searchService.setSearchableEntity(defaultSearchableEntity, context.getPackageName());
            return SearchResult.getSearchResult(ret);
        } catch (RemoteException e) {
            DSLog.et(TAG, "Failed to setSearchableEntity, errMsg: %s", e.getMessage());
            return SearchResult.IPC_EXCEPTION;
        }
    }

    @Override
    public int getCount(String itemName) {
        int ret;
        searchService = connector.getSearchService();
        if (searchService == null) {
            DSLog.et(TAG, "Failed to clearIndexForm, error: searchService is null.");
            return 0;
        }
        try {
            ret = searchService.clearIndexForm(itemName, context.getPackageName());
            return ret;
        } catch (RemoteException e) {
            DSLog.et(TAG, "Failed to clearIndexForm, errMsg: %s", e.getMessage());
            return 0;
        }
    }

    @Override
    public SearchResult search(SearchableEntity searchableEntity) {
        int ret;
        searchService = connector.getSearchService();
        if (searchService == null) {
            DSLog.et(TAG, "Failed to setSearchableEntity, error: searchService is null");
            return SearchResult.SERVICE_NOT_CONNECT;
        }
        try {
            ret = searchService.setSearchableEntity(searchableEntity, context.getPackageName());
            return SearchResult.getSearchResult(ret);
        } catch (RemoteException e) {
            DSLog.et(TAG, "Failed to setSearchableEntity, errMsg: %s", e.getMessage());
            return SearchResult.IPC_EXCEPTION;
        }
    }

    @Override
    public List<IndexData> addIndexData(List<IndexData> indexDataList) {
        if (isSupportDonationV2) {
            return mergeIndexData(defaultGroup, thirdDonationApp, indexDataList);
        } else {
            return mergeIndexData(defaultGroup, packageName, indexDataList);
        }
    }

    @Override
    public boolean deleteIndex(String pkgName, String itemName, String uniqueId) {
        List<String> reqFields;
        List<String> rspFields;
        int size;
        boolean ret = false;
        reqFields = new ArrayList<>(1);
        reqFields.add(uniqueId);
        rspFields = queryIndexValues(pkgName, itemName, "uniqueIdentifier", reqFields);
        size = rspFields.size();
        if (size == 0) {
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean deleteAll() {
        int ret;
        List<String> reqFields;
        List<String> rspFields;
        int size;
        long dStart = System.currentTimeMillis();
        boolean isSuccess = false;

        // In v1 mode it clears via removeIndex with "defaultGroup" as the item and the caller's
        // package as the package. Only return code 1 counts as success; the 0 returned when
        // disconnected or on RemoteException is failure.
        if (!isSupportDonationV2) {
            ret = removeIndex(defaultGroup, packageName);
            isSuccess = (ret == 1);
            long dEnd = System.currentTimeMillis();
            DSLog.it(TAG, "deleteAll v1 cost " + (dEnd - dStart));
            return isSuccess;
        } else {
            // In v2 mode it deletes, from the shared item, every entry whose pkgName field equals
            // this caller's package; an empty reply means nothing was left undeleted.
            reqFields = new ArrayList<>(1);
            reqFields.add(packageName);
            rspFields = queryIndexValues(defaultGroup, thirdDonationApp, "pkgName", reqFields);
            size = rspFields.size();
            isSuccess = (size == 0);
            long dEnd = System.currentTimeMillis();
            DSLog.it(TAG, "deleteAll v2 cost " + (dEnd - dStart));
            return isSuccess;
        }
    }

    @Override
    public boolean deleteByKey(String pkgName, String keyVal) {
        return removeIndex(keyVal, pkgName) == 1;
    }

    @Override
    public List<IndexData> queryIndexData(String pkgName, String itemName, List<IndexData> indexDataList) {
        searchService = connector.getSearchService();
        if (searchService == null) {
            DSLog.et(TAG, "Failed to delete index, error: searchService is null");
            return indexDataList;
        }
        if (indexDataList == null || indexDataList.isEmpty()) {
            DSLog.et(TAG, "Failed to delete index, error: indexDataList is null");
            return indexDataList;
        }
        List<IndexData> result = null;
        SharedMemory requestSharedMemory = null;
        SharedMemory replySharedMemory = null;
        long dStart = System.currentTimeMillis();

        try {
            // Serializes the whole list into a region of 10485760 bytes (10 MiB) before choosing a
            // transport. An overflow while writing is caught below and returns the whole input.
            requestSharedMemory = SharedMemory.create("SearchDataSharedMemory", 10 * 1024 * 1024);
            int size = SharedMemoryHelper.writeIndexDataList(indexDataList, requestSharedMemory);
            // The written byte count picks the path. Above 153600 bytes (150 KiB) the filled
            // shared memory goes to the service; otherwise the list travels inside the binder call
            // and the region is only released. For example, a 100 KiB payload uses deleteIndex and
            // a 200 KiB payload uses deleteLargeIndex.
            if (size > 150 * 1024) {
                // SearchFailedIndexSharedMemory 用于接收服务端处理失败的数据
                replySharedMemory = SharedMemory.create("SearchFailedIndexSharedMemory", 10 * 1024 * 1024);
                // Checks again because disconnect on another thread can clear the field after the
                // check at the top of the method.
                if (searchService != null) {
                    String packageName = context.getPackageName();
                    int replySize = searchService.deleteLargeIndex(pkgName, itemName, requestSharedMemory,
                            replySharedMemory, packageName);
                    // Turns the service's status code into the list of entries still pending; see
                    // handleLargeReply.
                    result = handleLargeReply(replySize, replySharedMemory, indexDataList);
                    long dEnd = System.currentTimeMillis();
                    DSLog.it(TAG, "large delete " + indexDataList.size() + " index cost " + (dEnd - dStart));
                } else {
                    DSLog.et(TAG, "Failed to delete large index, error: searchService is null");
                    result = indexDataList;
                }
            } else {
                // A local copy of the volatile field keeps the null check and the call on the same
                // proxy, even if disconnect clears the field in between.
                SearchServiceApi currentService = this.searchService;
                if (currentService != null) {
                    result = currentService.deleteIndex(pkgName, itemName, indexDataList,
                            context.getPackageName());
                    long dEnd = System.currentTimeMillis();
                    DSLog.it(TAG, "delete " + indexDataList.size() + " index cost " + (dEnd - dStart));
                } else {
                    DSLog.et(TAG, "Failed to delete index originally, error: searchService is null");
                    result = indexDataList;
                }
            }
        } catch (ErrnoException errnoException) {
            DSLog.et(TAG, "Failed to delete index, read reply memory error, errMsg: %s", errnoException.getMessage());
            result = indexDataList;
        } catch (BufferOverflowException bufferOverflowException) {
            DSLog.et(TAG, "Failed to delete index, the data is out of memory, errMsg: %s",
                    bufferOverflowException.getMessage());
            result = indexDataList;
        } catch (RemoteException remoteException) {
            DSLog.et(TAG, "Failed to delete index, remote error, errMsg: %s", remoteException.getMessage());
            result = indexDataList;
        } finally {
            // Both regions are released on every path, including after exceptions, so the 10 MiB
            // allocations do not outlive the call; on the small path replySharedMemory is still
            // null here.
            SharedMemoryHelper.releaseMemory(requestSharedMemory);
            SharedMemoryHelper.releaseMemory(replySharedMemory);
        }
        return result;
    }

    @Override
    public List<IndexData> replaceIndexData(String pkgName, String itemName, List<IndexData> indexDataList) {
        searchService = connector.getSearchService();
        if (searchService == null) {
            DSLog.et(TAG, "Failed to insert index, error: searchService is null");
            return indexDataList;
        }
        if (indexDataList == null || indexDataList.isEmpty()) {
            DSLog.et(TAG, "Failed to insert index, error: indexDataList is null");
            return indexDataList;
        }
        List<IndexData> result = null;
        SharedMemory requestSharedMemory = null;
        SharedMemory replySharedMemory = null;
        long dStart = System.currentTimeMillis();
        try {
            requestSharedMemory = SharedMemory.create("SearchDataSharedMemory", 10 * 1024 * 1024);
            int size = SharedMemoryHelper.writeIndexDataList(indexDataList, requestSharedMemory);
            if (size > 150 * 1024) {
                // SearchFailedIndexSharedMemory 用于接收服务端处理失败的数据
                replySharedMemory = SharedMemory.create("SearchFailedIndexSharedMemory", 10 * 1024 * 1024);
                if (searchService != null) {
                    String packageName = context.getPackageName();
                    int replySize = searchService.insertLargeIndex(pkgName, itemName, requestSharedMemory,
                            replySharedMemory, packageName);
                    result = handleLargeReply(replySize, replySharedMemory, indexDataList);
                    long dEnd = System.currentTimeMillis();
                    DSLog.it(TAG, "large insert " + indexDataList.size() + " index cost " + (dEnd - dStart));
                } else {
                    DSLog.et(TAG, "Failed to insert large index, error: searchService is null");
                    result = indexDataList;
                }
            } else {
                if (this.searchService != null) {
                    result = this.searchService.insertIndex(pkgName, itemName, indexDataList,
                            context.getPackageName());
                    long dEnd = System.currentTimeMillis();
                    DSLog.it(TAG, "insert " + indexDataList.size() + " index cost " + (dEnd - dStart));
                } else {
                    DSLog.et(TAG, "Failed to insert index originally, error: searchService is null");
                    result = indexDataList;
                }
            }
        } catch (ErrnoException errnoException) {
            DSLog.et(TAG, "Failed to insert index, read reply memory error, errMsg: %s", errnoException.getMessage());
            result = indexDataList;
        } catch (BufferOverflowException bufferOverflowException) {
            DSLog.et(TAG, "Failed to insert index, the data is out of memory, errMsg: %s",
                    bufferOverflowException.getMessage());
            result = indexDataList;
        } catch (RemoteException e) {
            DSLog.et(TAG, "Failed to insert index, remote error, errMsg: %s", e.getMessage());
            result = indexDataList;
        } finally {
            SharedMemoryHelper.releaseMemory(requestSharedMemory);
            SharedMemoryHelper.releaseMemory(replySharedMemory);
        }
        return result;
    }

    @Override
    public List<IndexData> mergeIndexData(String pkgName, String itemName, List<IndexData> indexDataList) {
        searchService = connector.getSearchService();
        if (searchService == null) {
            DSLog.et(TAG, "Failed to update index, error: searchService is null");
            return indexDataList;
        }
        if (indexDataList == null || indexDataList.isEmpty()) {
            DSLog.et(TAG, "Failed to update index, error: indexDataList is null");
            return indexDataList;
        }
        List<IndexData> result = null;
        SharedMemory requestSharedMemory = null;
        SharedMemory replySharedMemory = null;
        long dStart = System.currentTimeMillis();
        try {
            requestSharedMemory = SharedMemory.create("SearchDataSharedMemory", 10 * 1024 * 1024);
            int size = SharedMemoryHelper.writeIndexDataList(indexDataList, requestSharedMemory);
            if (size > 150 * 1024) {
                // SearchFailedIndexSharedMemory 用于接收服务端处理失败的数据
                replySharedMemory = SharedMemory.create("SearchFailedIndexSharedMemory", 10 * 1024 * 1024);
                if (searchService != null) {
                    String packageName = context.getPackageName();
                    int replySize = searchService.updateLargeIndex(pkgName, itemName, requestSharedMemory,
                            replySharedMemory, packageName);
                    result = handleLargeReply(replySize, replySharedMemory, indexDataList);
                    long dEnd = System.currentTimeMillis();
                    DSLog.it(TAG, "large update " + indexDataList.size() + " index cost " + (dEnd - dStart));
                } else {
                    DSLog.et(TAG, "Failed to update large index, error: searchService is null");
                    result = indexDataList;
                }
            } else {
                if (searchService != null) {
                    result = searchService.updateIndex(pkgName, itemName, indexDataList, context.getPackageName());
                    long dEnd = System.currentTimeMillis();
                    DSLog.it(TAG, "update " + indexDataList.size() + " index cost " + (dEnd - dStart));
                } else {
                    DSLog.et(TAG, "Failed to update index originally, error: searchService is null");
                    result = indexDataList;
                }
            }
        } catch (ErrnoException errnoException) {
            DSLog.et(TAG, "Failed to update index, read reply memory error, errMsg: %s", errnoException.getMessage());
            result = indexDataList;
        } catch (BufferOverflowException bufferOverflowException) {
            DSLog.et(TAG, "Failed to update index, the data is out of memory, errMsg: %s",
                    bufferOverflowException.getMessage());
            result = indexDataList;
        } catch (RemoteException remoteException) {
            DSLog.et(TAG, "Failed to update index, remote error, errMsg: %s", remoteException.getMessage());
            result = indexDataList;
        } finally {
            SharedMemoryHelper.releaseMemory(requestSharedMemory);
            SharedMemoryHelper.releaseMemory(replySharedMemory);
        }
        return result;
    }

    @Override
    public List<IndexData> fetchIndexData(List<IndexData> indexDataList) {
        if (isSupportDonationV2) {
            return replaceIndexData(defaultGroup, thirdDonationApp, indexDataList);
        } else {
            return replaceIndexData(defaultGroup, packageName, indexDataList);
        }
    }

    @Override
    public int countIndex(String uniqueIdentifier) {
        int code;
        List<IndexForm> indexForms;

        if (TextUtils.isEmpty(uniqueIdentifier)) {
            DSLog.et(TAG, "Failed to initDonationEnv, contentType is empty");
            return 0;
        }
        indexForms = loadIndexForms(uniqueIdentifier);
        if (!isSupportDonationV2) {
            // dropIndex only reads the stored form version; a negative value (no form, no
            // connection or a remote failure) triggers creation. For example, a stored version 1
            // skips creation and returns 1. A -1 caused by a lost connection leads to createIndex,
            // which then returns 0, so the method returns 0.
            if (dropIndex(packageName) < 0) {
                code = createIndex(packageName, 1, indexForms);
                if (code != 1) {
                    DSLog.i(TAG, "searchServiceAbility.initDonationEnv FAIL");
                    return 0;
                } else {
                    DSLog.i(TAG, "searchServiceAbility.initDonationEnv SUCCESS");
                }
            }
            DSLog.et(TAG, "success to initDonationEnv");
            return 1;
        } else {
            // In v2 mode the form is always set on the shared item without a version check. Any
            // code at or below 0 is passed through unchanged, and positive codes become 1.
            code = createIndex(thirdDonationApp, 1, indexForms);
            if (code <= 0) {
                DSLog.et(TAG, "Failed to initDonationEnv, error: " + code);
                return code;
            } else {
                DSLog.et(TAG, "success to initDonationEnv");
                return 1;
            }
        }
    }

    @Override
    public boolean removeIndex(String uniqueIdentifier) {
        if (isSupportDonationV2) {
            return deleteIndex(defaultGroup, thirdDonationApp, uniqueIdentifier);
        } else {
            return deleteIndex(defaultGroup, packageName, uniqueIdentifier);
        }
    }

    @Override
    public List<IndexData> deleteIndexData(List<IndexData> indexDataList) {
        if (isSupportDonationV2) {
            return queryIndexData(defaultGroup, thirdDonationApp, indexDataList);
        } else {
            return queryIndexData(defaultGroup, packageName, indexDataList);
        }
    }

    /**
     * Create form of indexing
     *
     * @param itemName  of the form
     * @param version   of the form
     * @param indexForm indexForm
     * @return integer
     */
    @Override
    public int createIndex(String itemName, int version, List<IndexForm> indexForm) {
        // Returns the service's setIndexForm code unchanged, or 0 when disconnected or on
        // RemoteException. countIndex's v1 branch needs exactly 1 to succeed.
        int ret;
        searchService = connector.getSearchService();
        if (searchService == null) {
            DSLog.et(TAG, "Failed to setIndexForm, error: searchService is null.");
            return 0;
        }
        try {
            ret = searchService.setIndexForm(itemName, version, indexForm, context.getPackageName());
            return ret;
        } catch (RemoteException e) {
            DSLog.et(TAG, "Failed to setIndexForm, errMsg: %s", e.getMessage());
            return 0;
        }
    }

    /**
     * get the version of the indexForm
     *
     * @param itemName indexForm's name
     * @return the version of the indexForm, -1 on failure.
     */
    @Override
    public int dropIndex(String itemName) {
        // Only reads: it returns getIndexFormVersion for itemName, or -1 when disconnected or on
        // RemoteException. countIndex relies on that negative value to decide whether to create
        // the form.
        int ret;
        searchService = connector.getSearchService();
        if (searchService == null) {
            DSLog.et(TAG, "Failed to getIndexFormVersion, error: searchService is null.");
            return -1;
        }
        try {
            ret = searchService.getIndexFormVersion(itemName, context.getPackageName());
            return ret;
        } catch (RemoteException e) {
            DSLog.et(TAG, "Failed to getIndexFormVersion, errMsg: %s", e.getMessage());
            return -1;
        }
    }

    /**
     * Calls clearIndex with a null third argument and returns the service code. errId 0 is
     * returned when disconnected or on RemoteException, so callers comparing with 1 treat those
     * cases as failure.
     */
    public final int removeIndex(String itemName, String pkgName) {
        int errId = 0;
        int ret;
        searchService = connector.getSearchService();
        if (searchService == null) {
            DSLog.et(TAG, "Failed to clear index, error: searchService is null");
            return errId;
        }
        try {
            ret = searchService.clearIndex(itemName, pkgName, null, context.getPackageName());
            return ret;
        } catch (RemoteException e) {
            DSLog.et(TAG, "Failed to clear index, errMsg: %s", e.getMessage());
            return errId;
        }
    }

    /**
     * connect with search service
     *
     * @param callback a callback for connection state notification
     * @return true if succeed
     */
    public boolean connect(ServiceConnectCallback callback) {
        // It checks the cached field, not connector. With no cached proxy, connector receives the
        // callback, death binder and context before bindService so the binding callbacks find them
        // set; the bind result is returned. With a cached proxy, onConnect fires at once and the
        // method returns true.
        synchronized (lock) {
            connectCallback = callback;
            if (searchService == null) {
                connector.setConnectCallback(connectCallback);
                connector.setDeathBinder(deathBinder);
                connector.setContext(context);
                boolean conBind = serviceConnection.bindService(connector);
                if (!conBind) {
                    DSLog.et(TAG, "Failed to open search service connection.");
                }
                return conBind;
            } else {
                notifyConnection(true);
            }
        }
        return true;
    }

    public final List<String> queryIndexValues(String packageName, String itemName, String fieldName,
                                         List<String> fieldsValue) {
        List<String> ret = null;
        searchService = connector.getSearchService();
        if (searchService == null) {
            DSLog.et(TAG, "Failed to delete index, error: searchService is null");
            return fieldsValue;
        }
        try {
            ret = searchService.deleteIndexByFieldValues(packageName, itemName, fieldName, fieldsValue,
                    context.getPackageName());
            return ret;
        } catch (RemoteException e) {
            DSLog.et(TAG, "Failed to delete index, errMsg: %s", e.getMessage());
            return fieldsValue;
        }
    }

    /**
     * disconnect from search service
     *
     * @return true if succeed
     */
    public boolean disconnect() {
        // A RemoteException while unregistering is logged and ignored, so unbinding, clearing the
        // cache and onDisconnect still happen. The method returns true even when already
        // disconnected, and then no callback fires.
        synchronized (lock) {
            if (searchService != null) {
                try {
                    searchService.unRegisterClientDeathBinder(deathBinder, context.getPackageName());
                } catch (RemoteException e) {
                    DSLog.et(TAG, "unRegisterClientDeathBinder RemoteException: " + e.getMessage());
                }
                serviceConnection.unbindService();
                searchService = null;
                DSLog.it(TAG, "succeed close search service connection.");
                notifyConnection(false);
            } else {
                DSLog.it(TAG, "search service connection has been closed already.");
            }
        }
        return true;
    }

    /**
     * Interprets the large-transfer code. SUCCESS means every item was handled, so the result is
     * empty. FAIL means the service wrote the failed subset into replySharedMemory, which is read
     * back; that read can throw ErrnoException, which callers catch. Any other code returns the
     * whole input as unprocessed.
     */
    public final List<IndexData> handleLargeReply(int replySize, SharedMemory replySharedMemory,
                                             List<IndexData> indexDataList) throws ErrnoException {
        if (replySize == com.huawei.nb.searchmanager.client.exception.SearchResult.SUCCESS.getRetCode()) {
            return Collections.emptyList();
        } else if (replySize == com.huawei.nb.searchmanager.client.exception.SearchResult.FAIL.getRetCode()) {
            return SharedMemoryHelper.readIndexDataList(replySharedMemory);
        } else {
            return indexDataList;
        }
    }

    /**
     * Get index forms
     *
     * @param secondCategory second category
     * @return list of IndexForm
     */
    public List<IndexForm> getIndexForm(String secondCategory) {
        // get the service before use it
        List<IndexForm> ret;
        searchService = connector.getSearchService();
        if (searchService == null) {
            DSLog.et(TAG, "Failed to getIndexForm, error: searchService is null.");
            return null;
        }
        // Returns the service's form list for secondCategory. When disconnected or on
        // RemoteException it returns null, not an empty list, so callers must check for null.
        try {
            ret = searchService.getIndexForm(secondCategory, context.getPackageName());
            return ret;
        } catch (RemoteException e) {
            DSLog.et(TAG, "Failed to getIndexForm, errMsg: %s", e.getMessage());
            return null;
        }
    }

    /**
     * the service is connected or not
     *
     * @return if the service is connected
     */
    public boolean isConnected() {
        // Reflects only the cached field, which the data methods refresh and disconnect clears; it
        // does not ask connector directly.
        return (searchService != null);
    }


    /**
     * loadIndexForms
     *
     * @param type type
     * @return List<IndexForm>
     */
    public List<IndexForm> loadIndexForms(String type) {
        // The returned forms do not depend on type; type is only kept in contentType for later
        // createAttributeSet calls.
        contentType = type;
        return SearchableItemAttributeSet.getIndexFormList();
    }

    /**
     * createAttributeSet
     *
     * @param uniqueIdentifier uniqueIdentifier
     * @param displayName      displayName
     * @return SearchableItemAttributeSet
     */
    public SearchableItemAttributeSet createAttributeSet(String uniqueIdentifier, String displayName) {
        // Uses the contentType from the latest loadIndexForms call, or null if none ran, together
        // with the caller's package.
        SearchableItemAttributeSet sias = new SearchableItemAttributeSet(contentType, packageName);
        sias.setUniqueIdentifier(uniqueIdentifier);
        sias.setDisplayName(displayName);
        return sias;
    }

    /**
     * Calls onConnect or onDisconnect on the stored callback and does nothing when that callback
     * is null.
     */
    public final void notifyConnection(boolean state) {
        if (state) {
            if (connectCallback != null) {
                connectCallback.onConnect();
            }
        } else {
            if (connectCallback != null) {
                connectCallback.onDisconnect();
            }
        }
    }
}

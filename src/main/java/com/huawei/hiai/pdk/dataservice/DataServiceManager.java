/*
 * Forwards local ORM operations (insert, delete, update, list query and count query) to a content
 * provider through ContentProviderClient.call, and hands cloud contact update and delete requests
 * to builders that execute with the stored context. It runs as one process-wide instance whose
 * context is set once by setContext and then shared by every call. Each ORM method follows the
 * same path: validate the request, acquire an unstable client for ORM_URI, wrap the request in a
 * Bundle, decode the returned Bundle with IdsOrmResult.fromBundle, and close the client in
 * finally. setContext must run before any ORM call, or the call returns its failure value: -1 for
 * insert and queryCount, 0 for delete and update, and an empty list for queryList.
 */
package com.huawei.hiai.pdk.dataservice;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;

import com.huawei.hiai.pdk.dataservice.kv.impl.EntitiesContactsBuilder;
import com.huawei.hiai.pdk.dataservice.orm.bean.IdsOrmRequest;
import com.huawei.hiai.pdk.dataservice.orm.bean.IdsOrmResult;
import com.huawei.hiai.pdk.dataservice.orm.bean.operator.IdsOrmMethod;
import com.huawei.hiai.pdk.dataservice.util.SecurityUtil;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Control and manage data update, delete and other operations.
 */
public class DataServiceManager {
    private static final String TAG = DataServiceManager.class.getSimpleName();

    /**
     * A single content URI with no path. Every ORM call targets this authority, and
     * getProviderClient checks it with SecurityUtil before acquiring a client.
     */
    private static final Uri ORM_URI = new Uri.Builder().scheme("content").authority("com.huawei.provider.hiaiengine").build();

    /**
     * Marked volatile so that the double-checked locking in getInstance gives other threads a
     * fully constructed instance.
     */
    private static volatile DataServiceManager sInstance = null;

    private IBinder mCoreService;

    /**
     * Shared by all ORM methods and passed to the builders' execute. It stays null until
     * setContext runs, and while it is null the ORM methods return their failure value without
     * contacting the provider.
     */
    private Context mContext;

    private DataServiceManager() {
    }

    /**
     * get DataServiceManager instance.
     *
     * @return DataServiceManager instance.
     */
    public static DataServiceManager getInstance() {
        // Double-checked locking. The outer check skips the lock once the instance exists. The
        // inner check, made under the lock, stops two threads that both saw null from each
        // creating an instance.
        if (sInstance == null) {
            synchronized (DataServiceManager.class) {
                if (sInstance == null) {
                    sInstance = new DataServiceManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * set Context.
     *
     * @param context Context
     */
    public void setContext(Context context) {
        HiAILog.d(TAG, "DataServiceManager setContext");
        // The reference is stored as given and replaces any earlier context for all later calls.
        mContext = context;
    }

    /**
     * set CoreService.
     *
     * @param ibinder iBinder
     */
    public void setCoreService(IBinder ibinder) {
        HiAILog.d(TAG, "DataServiceManager setCoreService");
        mCoreService = ibinder;
    }

    /**
     * get ContentProviderClient of Uri.
     *
     * @param context Context
     * @return ContentProviderClient
     */
    private Optional<ContentProviderClient> getProviderClient(Context context) {
        // Each failure returns an empty Optional instead of throwing, so a caller treats a missing
        // resolver, a rejected URI or an absent provider the same way, as its own failure value.
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            HiAILog.e(TAG, "ContentResolver is null");
            return Optional.empty();
        }
        Uri uri = ORM_URI;
        // When SecurityUtil rejects ORM_URI for this context, no client is requested at all.
        if (!SecurityUtil.isUriValid(uri, context)) {
            return Optional.empty();
        }
        // acquireUnstableContentProviderClient returns null when no provider matches the
        // authority, and ofNullable turns that into an empty Optional. The caller owns any client
        // it gets and must close it; each ORM method does this in finally.
        return Optional.ofNullable(resolver.acquireUnstableContentProviderClient(uri));
    }

    private Bundle buildOrmRequestBundle(IdsOrmRequest request) {
        Bundle requestBundle = new Bundle();
        // All five ORM calls build their extras through this helper, so each one sends its request
        // under this single key.
        requestBundle.putParcelable("orm_request", request);
        return requestBundle;
    }

    /**
     * A precondition shared by all five ORM methods: the request must be non-null and must have a
     * class type. Each caller then adds its own check on value or select.
     */
    private boolean checkRequestCommonValid(IdsOrmRequest request) {
        if (request == null) {
            HiAILog.e(TAG, "request is invalid");
            return false;
        } else if (request.getClassType() == null) {
            HiAILog.e(TAG, "request content is invalid");
            return false;
        }
        return true;
    }

    /**
     * update data to entity contacts.
     *
     * @param requestMetadata the request metadata
     * @param data            the update data
     * @param extension       the extension of the update data
     * @param callback        the callback for server service
     */
    public void updateData(IdsEntitiesMetadata requestMetadata, String data,
        String extension, IDataServiceCallback callback) {
        HiAILog.d(TAG, "updateData");
        if (requestMetadata == null || callback == null) {
            HiAILog.e(TAG, "updateData metadata or dataServiceCallback is null");
            return;
        }
        // The payload is a JSON object with the keys "contacts" and "extension". org.json's put
        // with a null value removes the key, so for example a null data with extension "x" yields
        // {"extension":"x"}.
        JSONObject json = new JSONObject();
        try {
            json.put("contacts", data);
            json.put("extension", extension);
        } catch (JSONException e) {
            // A JSONException is only logged; the method goes on with whatever keys were already
            // put.
            HiAILog.e(TAG, "updateData JSONException");
        }
        if (data != null) {
            // Only hash codes are logged, so the contents of data and extension never reach the
            // log.
            HiAILog.d(TAG, "updateData data hashCode: " + data.hashCode());
        }
        if (extension != null) {
            HiAILog.d(TAG, "updateData extension hashCode: " + extension.hashCode());
        }

        EntitiesContactsBuilder.CloudUpdateBuilder builder =
            new EntitiesContactsBuilder.CloudUpdateBuilder();
        // The builder accepts only an IDataServiceCallback.Stub. Any other callback, such as a
        // Proxy returned by asInterface for a remote binder, skips this block, so nothing executes
        // and no callback fires.
        if (callback instanceof IDataServiceCallback.Stub) {
            HiAILog.d(TAG, "updateData in CloudUpdateBuilder");
            // The builder copies the five metadata fields, the JSON string and the callback, then
            // execute runs with the stored mContext.
            builder.setCallingUid(requestMetadata.getCallingUid())
                .setOwnerId(requestMetadata.getOwnerId())
                .setUid(requestMetadata.getUid())
                .setRequestId(requestMetadata.getRequestId())
                .setDevFakeId(requestMetadata.getDevFakeId())
                .setValue(json.toString(), 0)
                .setDataServiceCallback((IDataServiceCallback.Stub) callback)
                .build()
                .execute(mContext);
        }
    }

    /**
     * delete data related to entity contacts.
     *
     * @param requestMetadata the request metadata
     * @param callback        the callback for server service
     */
    public void deleteData(IdsEntitiesMetadata requestMetadata, IDataServiceCallback callback) {
        HiAILog.d(TAG, "deleteData");
        if (requestMetadata == null || callback == null) {
            HiAILog.e(TAG, "updateData metadata or dataServiceCallback is null");
            return;
        }
        EntitiesContactsBuilder.CloudDeleteBuilder builder =
            new EntitiesContactsBuilder.CloudDeleteBuilder();
        // The same Stub-only rule as updateData applies. Delete sends no payload, only the
        // metadata fields and the callback.
        if (callback instanceof IDataServiceCallback.Stub) {
            HiAILog.d(TAG, "deleteData in CloudDeleteBuilder");
            builder.setCallingUid(requestMetadata.getCallingUid())
                .setOwnerId(requestMetadata.getOwnerId())
                .setUid(requestMetadata.getUid())
                .setRequestId(requestMetadata.getRequestId())
                .setDevFakeId(requestMetadata.getDevFakeId())
                .setDataServiceCallback((IDataServiceCallback.Stub) callback)
                .build()
                .execute(mContext);
        }
    }

    /**
     * used to insert data into the local database.
     *
     * @param request request
     * @return the inserted row's rowId, or -1 on failure
     */
    public long insert(IdsOrmRequest request) {
        HiAILog.i(TAG, "insert");

        if (!checkRequestCommonValid(request)) {
            HiAILog.e(TAG, "insert with invalid request!");
            return -1L;
        }

        // Insert needs a value; a select alone is rejected.
        if (request.getValue() == null) {
            HiAILog.e(TAG, "value cannot be null when insert!");
            return -1L;
        }

        if (mContext == null) {
            HiAILog.e(TAG, "insert mContext is null");
            return -1L;
        }
        // An empty Optional from getProviderClient becomes null here and is handled by the check
        // below.
        ContentProviderClient client = getProviderClient(mContext).orElse(null);

        if (client == null) {
            HiAILog.e(TAG, "client is null");
            return -1L;
        }

        try {
            // The provider method name, the argument taken from IdsOrmMethod.INSERT, and the
            // extras holding the request together select the insert operation.
            Bundle resultBundle =
                client.call(
                    "ids_orm_local_insert",
                    IdsOrmMethod.INSERT.getOrmMethodString(),
                    buildOrmRequestBundle(request));

            if (resultBundle == null) {
                HiAILog.e(TAG, "insert resultBundle is null");
                return -1L;
            }

            IdsOrmResult ormOptResult = IdsOrmResult.fromBundle(resultBundle);
            // Only a result code of -1 counts as failure. Any other code is treated as success,
            // and the row id is read from the result.
            if (ormOptResult.getResultCode() == -1) {
                HiAILog.e(TAG, "insert resultCode is error!");
                return -1L;
            }

            return ormOptResult.getResultLong();
        } catch (RemoteException e) {
            HiAILog.e(TAG, "RemoteException, failed to insert.");
        } finally {
            // Runs on every path after the client is acquired, including the early returns inside
            // try and a RemoteException.
            client.close();
        }

        // Reached only after a RemoteException.
        return -1L;
    }

    /**
     * used to delete local data.
     *
     * @param request request
     * @return the count  of the deleted data
     */
    public int delete(IdsOrmRequest request) {
        HiAILog.i(TAG, "delete");

        if (!checkRequestCommonValid(request)) {
            HiAILog.e(TAG, "delete invalid request!");
            return 0;
        }

        // Delete accepts a value, a select or both, and fails only when both are null.
        if (request.getValue() == null && request.getIdsSelect() == null) {
            HiAILog.e(TAG, "value and select cannot be both null when update!!");
            return 0;
        }

        if (mContext == null) {
            HiAILog.e(TAG, "delete mContext is null");
            return 0;
        }
        ContentProviderClient client = getProviderClient(mContext).orElse(null);

        if (client == null) {
            HiAILog.e(TAG, "client is null");
            return 0;
        }

        try {
            Bundle resultBundle =
                client.call(
                    "ids_orm_local_delete",
                    IdsOrmMethod.DELETE.getOrmMethodString(),
                    buildOrmRequestBundle(request));

            if (resultBundle == null) {
                HiAILog.e(TAG, "delete resultBundle is null");
                return 0;
            }

            IdsOrmResult ormOptResult = IdsOrmResult.fromBundle(resultBundle);
            if (ormOptResult.getResultCode() == -1) {
                HiAILog.e(TAG, "delete resultCode is error!");
                return 0;
            }

            // Returns the deleted-row count. Because every failure also returns 0, a failed call
            // and a delete that matched no rows give the caller the same result.
            return ormOptResult.getResultInt();
        } catch (RemoteException e) {
            HiAILog.e(TAG, "RemoteException, failed to delete.");
        } finally {
            client.close();
        }

        return 0;
    }

    /**
     * used to update local data.
     *
     * @param request request
     * @return the count of the updated data
     */
    public int update(IdsOrmRequest request) {
        HiAILog.i(TAG, "update");

        if (!checkRequestCommonValid(request)) {
            HiAILog.e(TAG, "update invalid request!");
            return 0;
        }

        // Update needs a value. Its select is not checked here, so a request with a value and no
        // select is still sent.
        if (request.getValue() == null) {
            HiAILog.e(TAG, "value cannot be null when update!!");
            return 0;
        }

        if (mContext == null) {
            HiAILog.e(TAG, "update mContext is null");
            return 0;
        }
        ContentProviderClient client = getProviderClient(mContext).orElse(null);

        if (client == null) {
            HiAILog.e(TAG, "client is null");
            return 0;
        }

        try {
            Bundle resultBundle =
                client.call(
                    "ids_orm_local_update",
                    IdsOrmMethod.UPDATE.getOrmMethodString(),
                    buildOrmRequestBundle(request));

            if (resultBundle == null) {
                HiAILog.e(TAG, "update resultBundle is null");
                return 0;
            }

            IdsOrmResult ormOptResult = IdsOrmResult.fromBundle(resultBundle);
            if (ormOptResult.getResultCode() == -1) {
                HiAILog.e(TAG, "update resultCode is error!");
                return 0;
            }

            return ormOptResult.getResultInt();
        } catch (RemoteException e) {
            HiAILog.e(TAG, "RemoteException, failed to update.");
        } finally {
            client.close();
        }

        return 0;
    }

    /**
     * used to query data from local database according to select condition.
     *
     * @param request orm  request
     * @param <T>     type of data
     * @return the select result array
     */
    public <T extends Parcelable> ArrayList<T> queryList(IdsOrmRequest<T> request) {
        HiAILog.i(TAG, "queryList");
        // The empty list is returned on every failure path, so this method never returns null.
        ArrayList<T> results = new ArrayList<>();

        if (!checkRequestCommonValid(request)) {
            HiAILog.e(TAG, "queryList invalid request!");
            return results;
        }

        if (request.getIdsSelect() == null) {
            HiAILog.e(TAG, "select cannot be null when queryList!!");
            return results;
        }

        if (mContext == null) {
            HiAILog.e(TAG, "queryList mContext is null");
            return results;
        }
        ContentProviderClient client = getProviderClient(mContext).orElse(null);

        if (client == null) {
            HiAILog.e(TAG, "client is null");
            return results;
        }

        try {
            Bundle resultBundle =
                client.call(
                    "ids_orm_local_queryList",
                    IdsOrmMethod.QUERY_LIST.getOrmMethodString(),
                    buildOrmRequestBundle(request));

            if (resultBundle == null) {
                HiAILog.e(TAG, "queryList resultBundle is null");
                return results;
            }

            IdsOrmResult ormOptResult = IdsOrmResult.fromBundle(resultBundle);
            if (ormOptResult.getResultCode() == -1) {
                HiAILog.e(TAG, "queryList resultCode is error!");
                return results;
            }
            // A null list from the result keeps the empty list; otherwise the list from the result
            // is returned as is.
            ArrayList<T> resultList = ormOptResult.getResultList();
            if (resultList != null) {
                results = resultList;
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "RemoteException, failed to queryList.");
        } finally {
            client.close();
        }
        // After a RemoteException, results is still the empty list, because the assignment above
        // happens only after a successful call.
        return results;
    }

    /**
     * used to count data in the local database according to select condition.
     *
     * @param request request
     * @return the count of the selected data, or -1 on failure
     */
    public int queryCount(IdsOrmRequest request) {
        HiAILog.d(TAG, "queryCount");

        if (!checkRequestCommonValid(request)) {
            HiAILog.e(TAG, "queryList invalid request!");
            return -1;
        }

        // Like queryList, counting needs a select. Unlike delete and update, failure returns -1
        // here, so a failure can be told apart from a real count of 0.
        if (request.getIdsSelect() == null) {
            HiAILog.e(TAG, "select cannot be null when queryCount!!");
            return -1;
        }

        if (mContext == null) {
            HiAILog.e(TAG, "queryCount mContext is null");
            return -1;
        }
        ContentProviderClient client = getProviderClient(mContext).orElse(null);

        if (client == null) {
            HiAILog.e(TAG, "client is null");
            return -1;
        }

        try {
            Bundle resultBundle =
                client.call(
                    "ids_orm_local_queryCount",
                    IdsOrmMethod.QUERY_COUNT.getOrmMethodString(),
                    buildOrmRequestBundle(request));

            if (resultBundle == null) {
                HiAILog.e(TAG, "queryCount resultBundle is null");
                return -1;
            }

            IdsOrmResult ormOptResult = IdsOrmResult.fromBundle(resultBundle);
            if (ormOptResult.getResultCode() == -1) {
                HiAILog.e(TAG, "queryCount resultCode is error!");
                return -1;
            }

            return ormOptResult.getResultInt();
        } catch (RemoteException e) {
            HiAILog.e(TAG, "RemoteException, failed to queryCount.");
        } finally {
            client.close();
        }

        // Reached only after a RemoteException.
        return -1;
    }
}

/*
 * Declares the binder calls made on the device's search service. SearchServiceConnection looks
 * this interface up in the bound binder by DESCRIPTOR and holds it while bound, so callers reach
 * these calls through getSearchService. The index calls name the target package first and the item
 * second, then the entries.
 */
package com.huawei.fastapp;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.SharedMemory;

import com.huawei.nb.searchmanager.client.model.IndexData;
import com.huawei.nb.searchmanager.client.model.IndexForm;
import com.huawei.nb.searchmanager.client.model.SearchableEntity;

import java.util.List;

/**
 * The calls of the device's search service (com.huawei.searchservice) that SearchServiceAbility
 * makes; every call names the calling package last. The entry lists return the entries the
 * service did not handle; the large variants move the entries through shared memory.
 */
public interface SearchServiceApi extends IInterface {
    /**
     * The name SearchServiceConnection passes to queryLocalInterface; a binder that does not
     * answer under this exact name leaves the connection without a service and reports a
     * disconnect.
     */
    String DESCRIPTOR = "com.huawei.nb.searchmanager.client.ISearchServiceCall";

    int setSearchableEntity(SearchableEntity searchableEntity, String callingPackageName) throws RemoteException;

    int clearIndexForm(String itemName, String callingPackageName) throws RemoteException;

    int setIndexForm(String itemName, int version, List<IndexForm> indexForms, String callingPackageName)
        throws RemoteException;

    int getIndexFormVersion(String itemName, String callingPackageName) throws RemoteException;

    List<IndexForm> getIndexForm(String itemName, String callingPackageName) throws RemoteException;

    List<IndexData> insertIndex(String pkgName, String itemName, List<IndexData> indexDataList,
        String callingPackageName) throws RemoteException;

    List<IndexData> updateIndex(String pkgName, String itemName, List<IndexData> indexDataList,
        String callingPackageName) throws RemoteException;

    List<IndexData> deleteIndex(String pkgName, String itemName, List<IndexData> indexDataList,
        String callingPackageName) throws RemoteException;

    /**
     * Unlike insertIndex, the entries travel in the request shared memory and the answer comes
     * back in the reply memory, with only an int result returned directly.
     */
    int insertLargeIndex(String pkgName, String itemName, SharedMemory request, SharedMemory reply,
        String callingPackageName) throws RemoteException;

    int updateLargeIndex(String pkgName, String itemName, SharedMemory request, SharedMemory reply,
        String callingPackageName) throws RemoteException;

    int deleteLargeIndex(String pkgName, String itemName, SharedMemory request, SharedMemory reply,
        String callingPackageName) throws RemoteException;

    List<String> deleteIndexByFieldValues(String pkgName, String itemName, String fieldName, List<String> values,
        String callingPackageName) throws RemoteException;

    /**
     * Takes the item name before the package name, the reverse of the index calls above, so
     * arguments must not be passed in that order by habit.
     */
    int clearIndex(String itemName, String pkgName, List<String> fieldValues, String callingPackageName)
        throws RemoteException;

    void unRegisterClientDeathBinder(IBinder deathBinder, String callingPackageName) throws RemoteException;
}

// Stand-in for the HiAI NLU engine's service binder interface: the engine is absent, so only a binder in this
// process (none is ever handed in) gives a service; a remote binder gives none.
package com.huawei.hiai.nlu.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface INLUService extends IInterface {
    String getAppNlpResult(String sentence, INLUCallback callback) throws RemoteException;

    String getAssistantIntention(String beams, INLUCallback callback) throws RemoteException;

    String getCategory(String sentence, INLUCallback callback) throws RemoteException;

    String getChatIntention(String sentence, INLUCallback callback) throws RemoteException;

    String getChatNlpResult(String sentence, INLUCallback callback) throws RemoteException;

    String getEntity(String sentence, INLUCallback callback) throws RemoteException;

    String getKeywords(String sentence, INLUCallback callback) throws RemoteException;

    String getVersionInfo() throws RemoteException;

    String getWordPos(String sentence, INLUCallback callback) throws RemoteException;

    String getWordSegment(String sentence, INLUCallback callback) throws RemoteException;

    int systemInit() throws RemoteException;

    final class Stub {
        private static final String DESCRIPTOR = "com.huawei.hiai.nlu.service.INLUService";

        private Stub() {
        }

        public static INLUService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof INLUService ? (INLUService) local : null;
        }
    }
}

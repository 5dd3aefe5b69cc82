package com.huawei.hiai.asr;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Asr listener interface
 * IAsrListener.java
 */
public interface IAsrListener extends IInterface {
    /**
     * init
     * @param bundle bundle
     * @throws RemoteException The remote connection is abnormal
     */
    void onInit(Bundle bundle) throws RemoteException;

    /**
     * record start
     * @throws RemoteException The remote connection is abnormal
     */
    void onRecordStart() throws RemoteException;

    /**
     * beginning of speech
     * @throws RemoteException The remote connection is abnormal
     */
    void onBeginningOfSpeech() throws RemoteException;

    /**
     * Rms sound power is changed
     * @param rmsdB  sound power
     * @throws RemoteException The remote connection is abnormal
     */
    void onRmsChanged(float rmsdB) throws RemoteException;

    /**
     *  Buffer Received
     * @param bytes bytes
     * @throws RemoteException The remote connection is abnormal
     */
    void onBufferReceived(byte[] bytes) throws RemoteException;

    /**
     * end of speech
     * @throws RemoteException The remote connection is abnormal
     */
    void onEndOfSpeech() throws RemoteException;

    /**
     * record end
     * @throws RemoteException The remote connection is abnormal
     */
    void onRecordEnd() throws RemoteException;

    /**
     * error
     * @param errCode error code
     * @throws RemoteException The remote connection is abnormal
     */
    void onError(int errCode) throws RemoteException;

    /**
     * onResults
     * @param results results
     * @throws RemoteException The remote connection is abnormal
     */
    void onResults(Bundle results) throws RemoteException;

    /**
     * onPartialResults
     * @param results partial results
     * @throws RemoteException The remote connection is abnormal
     */
    void onPartialResults(Bundle results) throws RemoteException;

    /**
     * onEnd
     * @throws RemoteException The remote connection is abnormal
     */
    void onEnd() throws RemoteException;

    /**
     * onEvent
     * @param eventType event type
     * @param params params
     * @throws RemoteException The remote connection is abnormal
     */
    void onEvent(int eventType, Bundle params) throws RemoteException;

    /**
     * onLexiconUpdated
     * @param lexiconName lexicon name
     * @param event result
     * @throws RemoteException The remote connection is abnormal
     */
    void onLexiconUpdated(String lexiconName, int event) throws RemoteException;

    /**
     * onSubText
     * @param params params
     * @throws RemoteException The remote connection is abnormal
     */
    void onSubText(Bundle params) throws RemoteException;

    /**
     * onUpdateParams
     * @param results params
     * @throws RemoteException The remote connection is abnormal
     */
    void onUpdateParams(Bundle results) throws RemoteException;

    /**
     * class Stub
     */
    abstract class Stub extends Binder implements IAsrListener {
        /**
         * Token written by the caller and checked by enforceInterface. Both sides must use exactly
         * this string.
         */
        private static final String DESCRIPTOR = "com.huawei.hiai.asr.IAsrListener";

        /**
         * Transaction codes are part of the wire contract. Renumbering or reordering them breaks
         * any caller built against the current numbering.
         */
        static final int TRANSACTION_onInit = 1;

        static final int TRANSACTION_onRecordStart = 2;

        static final int TRANSACTION_onBeginningOfSpeech = 3;

        static final int TRANSACTION_onRmsChanged = 4;

        static final int TRANSACTION_onBufferReceived = 5;

        static final int TRANSACTION_onEndOfSpeech = 6;

        static final int TRANSACTION_onRecordEnd = 7;

        static final int TRANSACTION_onError = 8;

        static final int TRANSACTION_onResults = 9;

        static final int TRANSACTION_onPartialResults = 10;

        static final int TRANSACTION_onEnd = 11;

        static final int TRANSACTION_onEvent = 12;

        static final int TRANSACTION_onLexiconUpdated = 13;

        static final int TRANSACTION_onSubText = 14;

        static final int TRANSACTION_onUpdateParams = 15;

        /**
         * Constructor function
         */
        public Stub() {
            // Registers this object under DESCRIPTOR, so an in-process queryLocalInterface returns
            // it directly instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every handled code ends with the break and returns true. Only unknown codes fall to
            // the superclass.
            boolean flag = true;
            Bundle bundle;
            int result;
            switch (code) {
                // Answers the binder interface query with the descriptor, without any
                // enforceInterface check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onInit:
                    // Rejects a parcel whose interface token is not DESCRIPTOR before any argument
                    // is read.
                    data.enforceInterface(DESCRIPTOR);
                    // A nullable Bundle arrives as an int flag and then the Bundle. The flag 0
                    // means null, so the callback may receive null.
                    if (0 != data.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }
                    this.onInit(bundle);
                    // Written only after the callback returns. If the callback throws, the
                    // exception propagates and no reply is written here.
                    reply.writeNoException();
                    break;
                case TRANSACTION_onRecordStart:
                    data.enforceInterface(DESCRIPTOR);
                    this.onRecordStart();
                    reply.writeNoException();
                    break;
                case TRANSACTION_onBeginningOfSpeech:
                    data.enforceInterface(DESCRIPTOR);
                    this.onBeginningOfSpeech();
                    reply.writeNoException();
                    break;
                case TRANSACTION_onRmsChanged:
                    data.enforceInterface(DESCRIPTOR);
                    float rmsdB = data.readFloat();
                    this.onRmsChanged(rmsdB);
                    reply.writeNoException();
                    break;
                case TRANSACTION_onBufferReceived:
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray yields null when the sender wrote a null array, and that
                    // null reaches onBufferReceived.
                    byte[] bytes = data.createByteArray();
                    this.onBufferReceived(bytes);
                    reply.writeNoException();
                    break;
                case TRANSACTION_onEndOfSpeech:
                    data.enforceInterface(DESCRIPTOR);
                    this.onEndOfSpeech();
                    reply.writeNoException();
                    break;
                case TRANSACTION_onRecordEnd:
                    data.enforceInterface(DESCRIPTOR);
                    this.onRecordEnd();
                    reply.writeNoException();
                    break;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    result = data.readInt();
                    this.onError(result);
                    reply.writeNoException();
                    break;
                case TRANSACTION_onResults:
                    data.enforceInterface(DESCRIPTOR);
                    if (0 != data.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }
                    this.onResults(bundle);
                    reply.writeNoException();
                    break;
                case TRANSACTION_onPartialResults:
                    data.enforceInterface(DESCRIPTOR);
                    if (0 != data.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }
                    this.onPartialResults(bundle);
                    reply.writeNoException();
                    break;
                case TRANSACTION_onEnd:
                    data.enforceInterface(DESCRIPTOR);
                    this.onEnd();
                    reply.writeNoException();
                    break;
                case TRANSACTION_onEvent:
                    data.enforceInterface(DESCRIPTOR);
                    // Fields must be read in the sender's write order: the event type first, then
                    // the Bundle flag and the Bundle.
                    result = data.readInt();
                    if (0 != data.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }
                    this.onEvent(result, bundle);
                    reply.writeNoException();
                    break;
                case TRANSACTION_onLexiconUpdated:
                    data.enforceInterface(DESCRIPTOR);
                    // The name is read before the int result, matching the parameter order of
                    // onLexiconUpdated.
                    String lexiconName = data.readString();
                    result = data.readInt();
                    this.onLexiconUpdated(lexiconName, result);
                    reply.writeNoException();
                    break;
                case TRANSACTION_onSubText:
                    data.enforceInterface(DESCRIPTOR);
                    if (0 != data.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }
                    this.onSubText(bundle);
                    reply.writeNoException();
                    break;
                case TRANSACTION_onUpdateParams:
                    data.enforceInterface(DESCRIPTOR);
                    if (0 != data.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }
                    this.onUpdateParams(bundle);
                    reply.writeNoException();
                    break;
                default:
                    // Unknown codes go to Binder's default handling, which does not dispatch to
                    // any callback here.
                    return super.onTransact(code, data, reply, flags);
            }
            return flag;
        }
    }
}

/*
 * Converts between request and response beans and protobuf bytes, using the classes and Transfers
 * that ProtobufRegister holds under the method name. generateReqBytes builds an empty message, has
 * the Transfer fill it from the request bean, and serializes it. createResponse parses bytes with
 * the message class's static parseFrom, then has the Transfer copy fields into the response bean.
 * Both directions fall back to SimpleTransfer when no Transfer is registered, and both log debug
 * timings for their two stages.
 */
package com.huawei.appgallery.serverreqkit.impl.protobuf;

import com.google.protobuf.MessageLite;
import com.huawei.appgallery.log.LogAdaptor;
import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.api.SimpleTransfer;
import com.huawei.appgallery.serverreqkit.api.Transfer;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ProtobufUtils {
    private static final String TAG = "ProtobufUtils";

    /**
     * Carries no message or cause; it only marks that a Transfer step failed, and the underlying
     * exception appears only in the log.
     */
    public static class ProtoException extends Exception {
        public ProtoException() {
        }
    }

    /**
     * Fills responseBean from protobuf bytes registered under method. An unregistered key, null data
     * or empty data only logs and returns, leaving the response code untouched. Parse failures set
     * code 20001 and rethrow the reflective exception. Transfer failures set code 20002 and throw
     * ProtoException. Exceptions thrown inside parseFrom arrive wrapped in
     * InvocationTargetException.
     */
    public static void createResponse(String method, byte[] resData, ResponseBean responseBean) throws Exception {
        // Start of the parse timing; the clock is reset after parsing so that the second log line
        // times the transfer alone.
        long currentTimeMillis = System.currentTimeMillis();
        // The lookup uses the method argument, while the log messages name the response bean's
        // class.
        Class response = ProtobufRegister.getResponse(method);
        if (response == null) {
            LogAdaptor serverReqKitLog = ServerReqKitLog.LOG;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("createResponse failed, Proto Bean is NOT registered, response bean name: ");
            stringBuilder.append(responseBean.getClass().getSimpleName());
            serverReqKitLog.e(TAG, stringBuilder.toString());
        } else if (resData == null) {
            LogAdaptor serverReqKitLog2 = ServerReqKitLog.LOG;
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append("createResponse failed, resData is NULL, response bean name: ");
            stringBuilder2.append(responseBean.getClass().getSimpleName());
            serverReqKitLog2.e(TAG, stringBuilder2.toString());
        } else if (resData.length == 0) {
            LogAdaptor serverReqKitLog3 = ServerReqKitLog.LOG;
            StringBuilder stringBuilder3 = new StringBuilder();
            stringBuilder3.append("createResponse failed, resData is EMPTY, response bean name: ");
            stringBuilder3.append(responseBean.getClass().getSimpleName());
            serverReqKitLog3.e(TAG, stringBuilder3.toString());
        } else {
            MessageLite messageLite;
            // A ClassCastException, raised if parseFrom returns something that is not a
            // MessageLite, is not among the caught types below and leaves the response code
            // unchanged.
            try {
                // protobuf message classes expose a static parseFrom(byte[])
                messageLite = (MessageLite) response.getMethod("parseFrom", new Class[]{byte[].class}).invoke(null, new Object[]{resData});
                LogAdaptor logAdaptor = ServerReqKitLog.LOG;
                StringBuilder stringBuilder4 = new StringBuilder();
                stringBuilder4.append("parse bytes to Proto object: ");
                stringBuilder4.append(System.currentTimeMillis() - currentTimeMillis);
                logAdaptor.d(TAG, stringBuilder4.toString());
                currentTimeMillis = System.currentTimeMillis();
                // The response Transfer is looked up only after parsing succeeds.
                Transfer responseTransfer = ProtobufRegister.getResponseTransfer(method);
                if (responseTransfer == null) {
                    responseTransfer = new SimpleTransfer();
                    LogAdaptor logAdaptor2 = ServerReqKitLog.LOG;
                    StringBuilder stringBuilder5 = new StringBuilder();
                    stringBuilder5.append("using SimpleTransfer, response bean name: ");
                    stringBuilder5.append(responseBean.getClass().getSimpleName());
                    logAdaptor2.d(TAG, stringBuilder5.toString());
                }
                try {
                    responseTransfer.protobufToJson(messageLite, responseBean);
                    // Code 0 is set only once the Transfer has finished without throwing.
                    responseBean.setResponseCode(0);
                    LogAdaptor logAdaptor3 = ServerReqKitLog.LOG;
                    StringBuilder stringBuilder6 = new StringBuilder();
                    stringBuilder6.append("transfer Proto object to Json object: ");
                    stringBuilder6.append(System.currentTimeMillis() - currentTimeMillis);
                    logAdaptor3.d(TAG, stringBuilder6.toString());
                } catch (Exception e) {
                    responseBean.setResponseCode(20002);
                    LogAdaptor serverReqKitLog4 = ServerReqKitLog.LOG;
                    StringBuilder stringBuilder7 = new StringBuilder();
                    stringBuilder7.append("transfer proto object to json object failed, exception: ");
                    stringBuilder7.append(e.toString());
                    serverReqKitLog4.e(TAG, stringBuilder7.toString());
                    // ProtoException is not one of the outer multi-catch types, so it reaches the
                    // caller directly and the 20002 code is not overwritten with 20001.
                    throw new ProtoException();
                }
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e2) {
                Exception exception = e2;
                responseBean.setResponseCode(20001);
                LogAdaptor serverReqKitLog5 = ServerReqKitLog.LOG;
                StringBuilder stringBuilder8 = new StringBuilder();
                stringBuilder8.append("create response from proto bytes failed, exception: ");
                stringBuilder8.append(exception.toString());
                serverReqKitLog5.e(TAG, stringBuilder8.toString());
                // Rethrows the same reflective exception, so a message class without
                // parseFrom(byte[]) surfaces as NoSuchMethodException.
                throw exception;
            }
        }
    }

    /**
     * Serializes a request bean for its method_. An unregistered method returns a zero-length
     * array instead of throwing. Transfer or serialization failures throw ProtoException, and
     * reflective failures rethrow the original exception.
     */
    public static byte[] generateReqBytes(RequestBean requestBean) throws Exception {
        // The first timing covers instantiation and the transfer together, because the clock is
        // reset only just before serialization.
        long currentTimeMillis = System.currentTimeMillis();
        Class request = ProtobufRegister.getRequest(requestBean.getMethod_());
        if (request == null) {
            LogAdaptor serverReqKitLog = ServerReqKitLog.LOG;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("generateReqBytes failed, Proto Bean is NOT registered, request bean name: ");
            stringBuilder.append(requestBean.getClass().getSimpleName());
            serverReqKitLog.e(TAG, stringBuilder.toString());
            return new byte[0];
        }
        MessageLite messageLite;
        Transfer transfer;
        try {
            // setAccessible lets a non-public no-argument constructor be used; the new message
            // starts empty and the Transfer fills it in place.
            Constructor declaredConstructor = request.getDeclaredConstructor(new Class[0]);
            declaredConstructor.setAccessible(true);
            messageLite = (MessageLite) declaredConstructor.newInstance(new Object[0]);
            transfer = ProtobufRegister.getRequestTransfer(requestBean.getMethod_());
            if (transfer == null) {
                transfer = new SimpleTransfer();
                LogAdaptor logAdaptor = ServerReqKitLog.LOG;
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("using SimpleTransfer, request bean name: ");
                stringBuilder2.append(requestBean.getClass().getSimpleName());
                logAdaptor.d(TAG, stringBuilder2.toString());
            }
            try {
                transfer.jsonToProtobuf(requestBean, messageLite);
                LogAdaptor logAdaptor2 = ServerReqKitLog.LOG;
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append("transfer Json object to Proto object: ");
                stringBuilder3.append(System.currentTimeMillis() - currentTimeMillis);
                logAdaptor2.d(TAG, stringBuilder3.toString());
                currentTimeMillis = System.currentTimeMillis();
                // Serialization sits inside the inner try, so its failures are also reported as
                // ProtoException.
                byte[] toByteArray = messageLite.toByteArray();
                LogAdaptor logAdaptor3 = ServerReqKitLog.LOG;
                StringBuilder stringBuilder4 = new StringBuilder();
                stringBuilder4.append("parse Proto object to bytes: ");
                stringBuilder4.append(System.currentTimeMillis() - currentTimeMillis);
                logAdaptor3.d(TAG, stringBuilder4.toString());
                return toByteArray;
            } catch (Exception e) {
                Exception exception = e;
                LogAdaptor serverReqKitLog = ServerReqKitLog.LOG;
                StringBuilder stringBuilder5 = new StringBuilder();
                stringBuilder5.append("transfer json object to proto object failed, exception: ");
                stringBuilder5.append(exception.toString());
                serverReqKitLog.e(TAG, stringBuilder5.toString());
                // As in createResponse, this ProtoException skips the outer reflective catch and
                // reaches the caller unchanged.
                throw new ProtoException();
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | InstantiationException e2) {
            ReflectiveOperationException exception = e2;
            LogAdaptor logAdaptor4 = ServerReqKitLog.LOG;
            StringBuilder stringBuilder6 = new StringBuilder();
            stringBuilder6.append("generate empty protobuf bean failed, exception: ");
            stringBuilder6.append(exception.toString());
            logAdaptor4.e(TAG, stringBuilder6.toString());
            throw exception;
        }
    }
}

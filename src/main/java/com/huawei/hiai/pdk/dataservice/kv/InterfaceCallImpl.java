/*
 * Packs a data-service request into a Bundle, sends it through ContentResolver.call to one of two
 * provider URIs and unwraps the IdsResponseData from the reply. The nested Builder collects the
 * method, args, callback and the three request parts, the constructor copies them, and call reads
 * them while building the extras. A null context, a URI rejected by SecurityUtil, an
 * IllegalArgumentException from the provider, a null reply or a reply without the response parcel
 * each give an empty Optional. call requires IdsMainData and IdsEntitiesMetadata to have been set,
 * because both are read directly.
 */
package com.huawei.hiai.pdk.dataservice.kv;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.hiai.pdk.dataservice.IDataServiceCallback;
import com.huawei.hiai.pdk.dataservice.IdsControls;
import com.huawei.hiai.pdk.dataservice.IdsEntitiesMetadata;
import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.IdsRequestData;
import com.huawei.hiai.pdk.dataservice.IdsResponseData;
import com.huawei.hiai.pdk.dataservice.util.SecurityUtil;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.Optional;

/**
 * ids interface call implementation.
 * This is used for ids operation.
 */
public class InterfaceCallImpl {
    private static final String TAG = "InterfaceCallImpl";

    private String mMethod;
    private String mArgs;
    private IDataServiceCallback.Stub mCallback;
    private IdsControls mIdsControls;
    private IdsEntitiesMetadata mIdsEntitiesMetadata;
    private IdsMainData mIdsMainData;

    /**
     * A null builder is accepted and leaves every field null.
     */
    public InterfaceCallImpl(Builder builder) {
        if (builder != null) {
            this.mIdsEntitiesMetadata = builder.mIdsEntitiesMetadata;
            this.mIdsMainData = builder.mIdsMainData;
            this.mIdsControls = builder.mIdsControls;
            this.mCallback = builder.mCallback;
            this.mMethod = builder.mMethod;
            this.mArgs = builder.mArgs;
        }
    }

    /**
     * Builds the extras for ContentResolver.call: the metadata, the calling package when present,
     * a new IdsRequestData wrapping the main data and controls, any public namespaces, and the
     * callback as an IBinder under "idsrequestcallback".
     */
    private Bundle constructBundle() {
        Bundle arg = new Bundle();
        arg.putParcelable("idsentitiesmetadata", this.mIdsEntitiesMetadata);
        // The calling package and the public namespaces are added only when non-null, so the
        // provider must treat those keys as optional.
        if (this.mIdsEntitiesMetadata.getCallingPackage() != null) {
            arg.putString("idsparamcallingpackage", this.mIdsEntitiesMetadata.getCallingPackage());
        }
        IdsRequestData request = new IdsRequestData();
        request.setIdsMainData(this.mIdsMainData);
        request.setIdsControls(this.mIdsControls);
        arg.putParcelable("idsrequestdata", request);
        if (this.mIdsMainData.getPublicDataNameSpaces() != null) {
            arg.putParcelableArrayList("idspublicquerydata", this.mIdsMainData.getPublicDataNameSpaces());
        }
        arg.putBinder("idsrequestcallback", this.mCallback);

        return arg;
    }

    /**
     * call method implementation
     * @param context context
     * @return Optional
     */
    public Optional<IdsResponseData> call(Context context) {
        HiAILog.i(TAG, "DataServiceKvOperation call");
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return Optional.empty();
        }
        Uri uri;
        // The data type chooses the provider, and a null value would make the string switch throw
        // NullPointerException.
        String dataType = mIdsMainData.getDataType();
        // get uri
        switch (dataType) {
            // The three entity data types go to the first authority, and every other type,
            // including unknown ones, goes to the second.
            case "t_entities_res_datas":
            case "t_entities_origin_datas":
            case "t_entities_support_mobile_download":
                uri = Uri.parse("content://com.huawei.deprovider.hiai");
                break;
            default:
                uri = Uri.parse("content://com.huawei.provider.hiaiengine");
                break;
        }

        // check uri
        if (!SecurityUtil.isUriValid(uri, context)) {
            // A rejected URI ends the call with no log message.
            return Optional.empty();
        }

        Bundle bundle;
        try {
            // Only IllegalArgumentException is caught, which ContentResolver.call throws for an
            // unknown authority, so other runtime exceptions propagate to the caller.
            bundle = context.getContentResolver().call(uri, mMethod, mArgs, constructBundle());
        } catch (IllegalArgumentException exception) {
            HiAILog.e(TAG, "InterfaceCallImpl call:IllegalArgumentException");
            return Optional.empty();
        }
        if (bundle == null) {
            HiAILog.e(TAG, "Ids Response bundle is null");
            return Optional.empty();
        }
        // The class loader must be set before getParcelable, otherwise the reply Bundle cannot
        // unmarshal the IdsResponseData class.
        bundle.setClassLoader(this.getClass().getClassLoader());
        IdsResponseData response = bundle.getParcelable("idsresponsedata");
        if (response == null) {
            return Optional.empty();
        } else {
            return Optional.of(response);
        }
    }

    /**
     * get Callback
     * @return Stub
     */
    public IDataServiceCallback.Stub getCallback() {
        return mCallback;
    }

    /**
     * get IdsControls
     * @return IdsControls
     */
    public IdsControls getIdsControls() {
        return mIdsControls;
    }

    /**
     * get IdsEntitiesMetadata
     * @return IdsEntitiesMetadata
     */
    public IdsEntitiesMetadata getIdsEntitiesMetadata() {
        return mIdsEntitiesMetadata;
    }

    /**
     * get IdsMainData
     * @return IdsMainData
     */
    public IdsMainData getIdsMainData() {
        return mIdsMainData;
    }

    /**
     * Builder to build InterfaceCallImpl.
     */
    public static class Builder {
        /**
         * Mirrors the outer class's fields, and any setter not called leaves its field null.
         */
        private String mMethod;
        private String mArgs;
        private IDataServiceCallback.Stub mCallback;
        private IdsControls mIdsControls;
        private IdsEntitiesMetadata mIdsEntitiesMetadata;
        private IdsMainData mIdsMainData;

        /**
         * build InterfaceCallImpl
         * @return InterfaceCallImpl
         */
        public InterfaceCallImpl build() {
            // Each build makes a new instance holding the same object references, so the builder
            // can be reused.
            return new InterfaceCallImpl(this);
        }

        /**
         * set args
         * @param val args
         * @return Builder
         */
        public Builder setArgs(String val) {
            this.mArgs = val;
            return this;
        }

        /**
         * setDataServiceCallback
         * @param val val
         * @return Builder
         */
        public Builder setDataServiceCallback(IDataServiceCallback.Stub val) {
            this.mCallback = val;
            return this;
        }

        /**
         * setIdsControls
         * @param val val
         * @return Builder
         */
        public Builder setIdsControls(IdsControls val) {
            this.mIdsControls = val;
            return this;
        }

        /**
         * setIdsEntitiesMetadata
         * @param val val
         * @return Builder
         */
        public Builder setIdsEntitiesMetadata(IdsEntitiesMetadata val) {
            this.mIdsEntitiesMetadata = val;
            return this;
        }

        /**
         * setIdsMainData
         * @param val val
         * @return Builder
         */
        public Builder setIdsMainData(IdsMainData val) {
            this.mIdsMainData = val;
            return this;
        }

        /**
         * setMethod
         * @param val val
         * @return Builder
         */
        public Builder setMethod(String val) {
            this.mMethod = val;
            return this;
        }
    }
}

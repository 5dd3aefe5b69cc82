package com.huawei.hiai.pdk.dataservice.standard;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiai.pdk.dataservice.standard.call.IdsCallHelper;
import com.huawei.hiai.pdk.dataservice.standard.call.StandardData;
import com.huawei.hiai.pdk.dataservice.standard.fileinfo.entity.FileInfo;
import com.huawei.hiai.pdk.dataservice.standard.fileinfo.option.FileInfoOption;
import com.huawei.hiai.pdk.dataservice.standard.switchstatus.entity.SwitchStatus;
import com.huawei.hiai.pdk.dataservice.standard.switchstatus.option.SwitchStatusOption;
import com.huawei.hiai.pdk.dataservice.standard.userprofile.entity.UserProfile;
import com.huawei.hiai.pdk.dataservice.standard.userprofile.option.UserProfileOption;
import com.huawei.hiai.pdk.utils.AppUtil;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.List;

/**
 * accessing Ids in standard mode, encapsulate the standard requests and calls.
 * 1.Check request operating condition
 * 2.Add access method
 * 3.Call Ids
 * 4.Convert the result and return it for the user to use.
 *
 */
public class IdsClient {
    private static final String TAG = "IdsClient";
    /**
     * base class for RequestBuilder.
     */
    public static abstract class BaseRequest<T extends Entity, R extends BaseRequest<T, R>> {
        protected String method;
        /**
         * 0 means no limit. Subclasses only check the size when this is non-zero.
         */
        protected int sizeLimit = 0;
        protected Class<T> requestClass;
        protected String requestId;
        protected String caller;

        /**
         * set request Id
         *
         * @param requestId request id
         * @return request builder
         */
        public R requestId(String requestId) {
            this.requestId = requestId;
            return self();
        }

        /**
         * set caller
         *
         * @param caller caller
         * @return request builder
         */
        public R caller(String caller) {
            this.caller = caller;
            return self();
        }

        public abstract R self();

        public R method(String method) {
            this.method = method;
            return self();
        }

        public R sizeLimit(int sizeLimit) {
            this.sizeLimit = sizeLimit;
            return self();
        }

        public R requestClass(Class<T> requestClass) {
            this.requestClass = requestClass;
            return self();
        }

        public BaseRequest() {
        }

        /**
         * Copies only requestId and caller. Method, size limit, request class, options and data
         * entities are not carried over.
         */
        public BaseRequest(BaseRequest baseRequest) {
            this.requestId = baseRequest.requestId;
            this.caller = baseRequest.caller;
        }

        public boolean checkParams(Context context) {
            // The context must be non-null, and caller and requestId must be non-empty. Every
            // shown subclass returns this from self(), so these are this request's own fields.
            if (context == null || TextUtils.isEmpty(self().caller) || TextUtils.isEmpty(self().requestId)) {
                HiAILog.e(TAG, "checkBaseParams failed: context or caller or requestId is empty");
                return false;
            }
            return true;
        }

        /**
         * execute request
         *
         * @param context application context
         * @return response of request
         */
        public IdsResponse<T> execute(Context context) {
            if (!checkParams(context)) {
                HiAILog.e(TAG, "checkParams failed");
                // Code -2 marks invalid parameters, and no call is made.
                return new IdsResponse<>(-2, "the params is invalid");
            }
            // Which payload is sent depends on the runtime type of this request.
            StandardData<T, Option> requestData = assembleStandardData(self());
            // If the call gives no result, execute returns null rather than an error response, so
            // callers must check for null.
            return IdsCallHelper.callIds(requestData, requestClass, context).orElse(null);
        }
    }

    /**
     * query builder for access Ids
     *
     * @param <T> data entity
     * @param <U> options
     */
    public static class QueryRequest<T extends Entity, U extends Option>
            extends BaseRequest<T, QueryRequest<T, U>> {
        protected List<U> options;

        @Override
        public QueryRequest<T, U> self() {
            return this;
        }

        /**
         * constructor with use super constructor
         */
        public QueryRequest() {
        }

        /**
         * constructor with use super constructor
         *
         * @param baseRequest base request
         */
        public QueryRequest(BaseRequest baseRequest) {
            super(baseRequest);
        }

        /**
         * check input request parameter
         * check options
         *
         * @param context Context
         * @return false if not pass
         */
        @Override
        public boolean checkParams(Context context) {
            // The base checks run first, so a missing context, caller or requestId fails before
            // the options are looked at.
            if (!super.checkParams(context)) {
                return false;
            }
            if (options == null || options.isEmpty()) {
                HiAILog.e(TAG, "query options is null or empty");
                return false;
            }
            // Example: with the limit 16 set by the factories, 16 options pass and 17 are
            // rejected.
            if (sizeLimit != 0 && options.size() > sizeLimit) {
                HiAILog.e(TAG, "query options exceeds size limit:" + options.size());
                return false;
            }
            return true;
        }

        /**
         * set options to QueryRequest
         *
         * @param options list of options
         * @return QueryRequest
         */
        public QueryRequest<T, U> options(List<U> options) {
            this.options = options;
            return this;
        }

        /**
         * query builder, set user profile command.
         *
         * @return the query builder
         */
        public QueryRequest<UserProfile, UserProfileOption> userProfile() {
            // Returns a new request that copies only requestId and caller. Options set on this
            // instance are lost, so options must be set on the returned request.
            return new QueryRequest<UserProfile, UserProfileOption>(this)
                    .method("ids_userprofile_local_query")
                    .sizeLimit(16)
                    .requestClass(UserProfile.class);
        }

        public QueryRequest<SwitchStatus, SwitchStatusOption> switchStatus() {
            return new QueryRequest<SwitchStatus, SwitchStatusOption>(this)
                    .method("ids_switchStatus_local_query")
                    .sizeLimit(16)
                    .requestClass(SwitchStatus.class);
        }

        public QueryRequest<FileInfo, FileInfoOption> fileInfo() {
            return new QueryRequest<FileInfo, FileInfoOption>(this)
                    .method("ids_fileInfo_local_search")
                    .sizeLimit(16)
                    .requestClass(FileInfo.class);
        }
    }

    /**
     * delete builder for access Ids
     *
     * @param <T> data entity
     * @param <U> options
     */
    public static class DeleteRequest<T extends Entity, U extends Option>
            extends BaseRequest<T, DeleteRequest<T, U>> {
        protected List<U> options;

        @Override
        public DeleteRequest<T, U> self() {
            return this;
        }

        /**
         * constructor
         */
        public DeleteRequest() {
        }

        /**
         * constructor with use super constructor
         *
         * @param baseRequest base request
         */
        public DeleteRequest(BaseRequest baseRequest) {
            super(baseRequest);
        }

        /**
         * check input request parameter
         * check options
         *
         * @param context Context
         * @return false if not pass
         */
        @Override
        public boolean checkParams(Context context) {
            // The base checks run first, then the options are checked.
            if (!super.checkParams(context)) {
                return false;
            }
            if (options == null || options.isEmpty()) {
                HiAILog.e(TAG, "delete options is null or empty");
                return false;
            }
            // With the limit 16 set by the factories, at most 16 options are accepted.
            if (sizeLimit != 0 && options.size() > sizeLimit) {
                HiAILog.e(TAG, "delete options exceeds size limit:" + options.size());
                return false;
            }
            return true;
        }

        /**
         * set options to DeleteRequest
         *
         * @param options list of options
         * @return DeleteRequest
         */
        public DeleteRequest<T, U> options(List<U> options) {
            this.options = options;
            return this;
        }

        /**
         * delete builder, set user profile command.
         *
         * @return the user profile delete builder
         */
        public DeleteRequest<UserProfile, UserProfileOption> userProfile() {
            // Returns a new request. Options given before this call are not copied, so set them on
            // the result.
            return new DeleteRequest<UserProfile, UserProfileOption>(this)
                    .method("ids_userprofile_local_delete")
                    .sizeLimit(16)
                    .requestClass(UserProfile.class);
        }

        public DeleteRequest<SwitchStatus, SwitchStatusOption> switchStatus() {
            return new DeleteRequest<SwitchStatus, SwitchStatusOption>(this)
                    .method("ids_switchStatus_local_delete")
                    .sizeLimit(16)
                    .requestClass(SwitchStatus.class);
        }

        public DeleteRequest<FileInfo, FileInfoOption> fileInfo() {
            return new DeleteRequest<FileInfo, FileInfoOption>(this)
                    .method("ids_fileInfo_local_delete")
                    .sizeLimit(16)
                    .requestClass(FileInfo.class);
        }
    }

    /**
     * update builder for access Ids
     *
     * @param <T> data entity
     */
    public static class UpdateRequest<T extends Entity>
            extends BaseRequest<T, UpdateRequest<T>> {
        protected List<T> dataEntity;

        @Override
        public UpdateRequest<T> self() {
            return this;
        }

        /**
         * constructor
         */
        public UpdateRequest() {
        }

        /**
         * constructor with use super constructor
         *
         * @param baseRequest base request
         */
        public UpdateRequest(BaseRequest baseRequest) {
            super(baseRequest);
        }

        /**
         * check input request parameter
         * check data entities
         *
         * @param context Context
         * @return false if not pass
         */
        @Override
        public boolean checkParams(Context context) {
            if (!super.checkParams(context)) {
                return false;
            }
            if (dataEntity == null || dataEntity.isEmpty()) {
                HiAILog.e(TAG, "dataEntity is null or empty");
                return false;
            }
            // A single null or invalid entity fails the whole request. The size limit is checked
            // only after every entity passes.
            if (dataEntity.stream()
                    .anyMatch(data -> data == null || !data.isValid())) {
                HiAILog.e(TAG, "dataEntity is invalid");
                return false;
            }
            if (sizeLimit != 0 && dataEntity.size() > sizeLimit) {
                HiAILog.e(TAG, "dataEntity exceeds size limit:" + dataEntity.size());
                return false;
            }
            return true;
        }

        /**
         * set dataEntity to UpdateRequest
         *
         * @param dataEntity list of dataEntity
         * @return UpdateRequest
         */
        public UpdateRequest<T> inputData(List<T> dataEntity) {
            this.dataEntity = dataEntity;
            return this;
        }

        /**
         * update builder, set user profile command.
         *
         * @return the user profile update builder.
         */
        public UpdateRequest<UserProfile> userProfile() {
            // Update allows up to 256 entities, while query and delete allow 16 options. Entities
            // set before this call are not copied to the new request.
            return new UpdateRequest<UserProfile>(this)
                    .method("ids_userprofile_local_update")
                    .sizeLimit(256)
                    .requestClass(UserProfile.class);
        }

        /**
         * override builder, set user profile command.
         *
         * @return the user profile update builder
         */
        public UpdateRequest<UserProfile> userProfileOverride() {
            return new UpdateRequest<UserProfile>(this)
                    .method("ids_userprofile_local_override")
                    .sizeLimit(256)
                    .requestClass(UserProfile.class);
        }

        public UpdateRequest<SwitchStatus> switchStatus() {
            return new UpdateRequest<SwitchStatus>(this)
                    .method("ids_switchStatus_local_update")
                    .sizeLimit(256)
                    .requestClass(SwitchStatus.class);
        }

        public UpdateRequest<FileInfo> fileInfo() {
            return new UpdateRequest<FileInfo>(this)
                    .method("ids_fileInfo_local_update")
                    .sizeLimit(256)
                    .requestClass(FileInfo.class);
        }
    }

    /**
     * query ids for support or not.
     *
     * @param <T> data entity
     */
    public static class CheckRequest<T extends Entity> extends BaseRequest<T, CheckRequest<T>> {
        /**
         * The metadata value must equal "1" exactly. Any other value, or a missing key, counts as
         * not supported.
         */
        private static final String SUPPORT_API = "1";
        protected String metaDataKey;

        @Override
        public CheckRequest<T> self() {
            return this;
        }

        /**
         * constructor
         */
        public CheckRequest() {
        }

        /**
         * constructor with use super constructor
         *
         * @param baseRequest base request
         */
        public CheckRequest(BaseRequest baseRequest) {
            super(baseRequest);
        }

        /**
         * Only this constructor sets the metadata key. The public constructors leave it null.
         */
        private CheckRequest(BaseRequest baseRequest, String metaKey) {
            this(baseRequest);
            this.metaDataKey = metaKey;
        }

        /**
         * check whether the service supports this standard ids api.
         *
         * @return success response if supported, error response otherwise
         */
        @Override
        public IdsResponse<T> execute(Context context) {
            // Only the base parameter checks apply. This request never calls IDS and only reads
            // metadata for "com.huawei.hiai".
            if (!checkParams(context)) {
                HiAILog.e(TAG, "checkParams failed");
                return new IdsResponse<>(-2, "the params is invalid");
            }
            if (SUPPORT_API.equals(AppUtil.getMetaData(context, "com.huawei.hiai", metaDataKey)
                    .orElse(null))) {
                return new IdsResponse<>(0, "ok");
            }
            // Code -40 means the key is missing or its value differs from "1".
            return new IdsResponse<>(-40, "not support standard api");
        }

        /**
         * check request for the user profile api.
         *
         * @return the check request
         */
        public CheckRequest<UserProfile> userProfile() {
            return new CheckRequest<>(this, "ids_support_userprofile");
        }

        public CheckRequest<UserProfile> userProfileOverride() {
            return new CheckRequest<>(this, "ids_support_userprofile_override");
        }

        public CheckRequest<SwitchStatus> switchStatus() {
            return new CheckRequest<>(this, "ids_support_switchStatus");
        }

        public CheckRequest<FileInfo> fileInfo() {
            return new CheckRequest<>(this, "ids_support_fileinfo");
        }
    }

    /**
     * A CheckRequest or any other type falls through with neither options nor data entities. The
     * casts are unchecked, so the element type U is not verified.
     */
    private static <T extends Entity, U extends Option, R extends BaseRequest<T, R>> StandardData<T, U> assembleStandardData(
            BaseRequest<T, R> request) {
        StandardData.Builder<T, U> builder = new StandardData.Builder<T, U>()
                .requestId(request.requestId).caller(request.caller).method(request.method);
        if (request instanceof QueryRequest) {
            builder.options(((QueryRequest<T, U>) request).options);
        } else if (request instanceof DeleteRequest) {
            builder.options(((DeleteRequest<T, U>) request).options);
        } else if (request instanceof UpdateRequest) {
            builder.dataEntity(((UpdateRequest<T>) request).dataEntity);
        }
        return builder.build();
    }
}

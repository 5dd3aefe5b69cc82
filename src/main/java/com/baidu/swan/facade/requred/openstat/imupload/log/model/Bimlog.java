package com.baidu.swan.facade.requred.openstat.imupload.log.model;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class Bimlog {
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    private Bimlog() {
    }

    private static Descriptors.FileDescriptor descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\nFcom/baidu/swan/facade/requred/openstat/imupload/log/model/bimlog.proto\"´\u0001\n\nLogRequest\u0012\u000f\n\u0007version\u0018\u0001 \u0001(\u0003\u0012\u0014\n\fservice_name\u0018\u0002 \u0001(\t\u0012'\n\tauth_info\u0018\u0003 \u0001(\u000b2\u0014.LogRequest.AuthInfo\u0012\u001c\n\u0014request_timestamp_ms\u0018\u0004 \u0001(\u0003\u0012\f\n\u0004sign\u0018\u0005 \u0001(\t\u0012\u000f\n\u0007payload\u0018\u0006 \u0001(\f\u001a\u0019\n\bAuthInfo\u0012\r\n\u0005token\u0018\u0001 \u0001(\t\"N\n\u000bLogResponse\u0012\u0012\n\nerror_code\u0018\u0001 \u0001(\u0005\u0012\u0011\n\terror_msg\u0018\u0002 \u0001(\t\u0012\u0018\n\u0010ping_interval_ms\u0018\u0003 \u0001(\u0003B=\n9com.baidu.swan.facade.requred.openstat.imupload.log.modelH\u0003"}, new Descriptors.FileDescriptor[]{});
    private static final Descriptors.Descriptor internal_static_LogRequest_descriptor = getDescriptor().getMessageTypes().get(0);
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_LogRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_LogRequest_descriptor, new String[]{"Version", "ServiceName", "AuthInfo", "RequestTimestampMs", "Sign", "Payload"});
    private static final Descriptors.Descriptor internal_static_LogRequest_AuthInfo_descriptor = internal_static_LogRequest_descriptor.getNestedTypes().get(0);
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_LogRequest_AuthInfo_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_LogRequest_AuthInfo_descriptor, new String[]{"Token"});
    private static final Descriptors.Descriptor internal_static_LogResponse_descriptor = getDescriptor().getMessageTypes().get(1);
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_LogResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_LogResponse_descriptor, new String[]{"ErrorCode", "ErrorMsg", "PingIntervalMs"});

    public interface LogResponseOrBuilder extends MessageOrBuilder {
        int getErrorCode();

        String getErrorMsg();

        ByteString getErrorMsgBytes();

        long getPingIntervalMs();

        boolean hasErrorCode();

        boolean hasErrorMsg();

        boolean hasPingIntervalMs();
    }

    public interface LogRequestOrBuilder extends MessageOrBuilder {
        LogRequest.AuthInfo getAuthInfo();

        LogRequest.AuthInfoOrBuilder getAuthInfoOrBuilder();

        ByteString getPayload();

        long getRequestTimestampMs();

        String getServiceName();

        ByteString getServiceNameBytes();

        String getSign();

        ByteString getSignBytes();

        long getVersion();

        boolean hasAuthInfo();

        boolean hasPayload();

        boolean hasRequestTimestampMs();

        boolean hasServiceName();

        boolean hasSign();

        boolean hasVersion();
    }

    public static final class LogRequest extends GeneratedMessageV3 implements LogRequestOrBuilder {
        public static final int AUTH_INFO_FIELD_NUMBER = 3;
        public static final int PAYLOAD_FIELD_NUMBER = 6;
        public static final int REQUEST_TIMESTAMP_MS_FIELD_NUMBER = 4;
        public static final int SERVICE_NAME_FIELD_NUMBER = 2;
        public static final int SIGN_FIELD_NUMBER = 5;
        public static final int VERSION_FIELD_NUMBER = 1;
        private static final LogRequest DEFAULT_INSTANCE = new LogRequest();
        @Deprecated
        public static final Parser<LogRequest> PARSER = new AbstractParser<LogRequest>() {
            @Override
            public LogRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new LogRequest(input, extensionRegistry);
            }
        };
        private static final long serialVersionUID = 0;
        private AuthInfo authInfo_;
        private int bitField0_;
        private byte memoizedIsInitialized;
        private ByteString payload_;
        private long requestTimestampMs_;
        private volatile Object serviceName_;
        private volatile Object sign_;
        private long version_;

        private LogRequest(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = (byte) -1;
        }

        private LogRequest() {
            this.memoizedIsInitialized = (byte) -1;
            this.serviceName_ = "";
            this.sign_ = "";
            this.payload_ = ByteString.EMPTY;
        }

        @Override
        public final boolean isInitialized() {
            byte b = this.memoizedIsInitialized;
            if (b == 1) {
                return true;
            }
            if (b == 0) {
                return false;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        private LogRequest(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            this.bitField0_ |= 1;
                            this.version_ = input.readInt64();
                        } else if (tag == 18) {
                            ByteString bs = input.readBytes();
                            this.bitField0_ |= 2;
                            this.serviceName_ = bs;
                        } else if (tag == 26) {
                            AuthInfo.Builder subBuilder = null;
                            if ((this.bitField0_ & 4) != 0) {
                                subBuilder = this.authInfo_.toBuilder();
                            }
                            AuthInfo message = input.readMessage(AuthInfo.PARSER, extensionRegistry);
                            this.authInfo_ = message;
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(message);
                                this.authInfo_ = subBuilder.buildPartial();
                            }
                            this.bitField0_ |= 4;
                        } else if (tag == 32) {
                            this.bitField0_ |= 8;
                            this.requestTimestampMs_ = input.readInt64();
                        } else if (tag == 42) {
                            ByteString bs = input.readBytes();
                            this.bitField0_ |= 16;
                            this.sign_ = bs;
                        } else if (tag == 50) {
                            this.bitField0_ |= 32;
                            this.payload_ = input.readBytes();
                        } else if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
                    }
                } catch (Throwable th) {
                    this.unknownFields = unknownFields.build();
                    makeExtensionsImmutable();
                    throw th;
                }
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Bimlog.internal_static_LogRequest_descriptor;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return Bimlog.internal_static_LogRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(LogRequest.class, Builder.class);
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        @Override
        public boolean hasVersion() {
            return (this.bitField0_ & 1) != 0;
        }

        @Override
        public long getVersion() {
            return this.version_;
        }

        @Override
        public boolean hasServiceName() {
            return (this.bitField0_ & 2) != 0;
        }

        @Override
        public String getServiceName() {
            Object ref = this.serviceName_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.serviceName_ = s;
            }
            return s;
        }

        @Override
        public ByteString getServiceNameBytes() {
            Object ref = this.serviceName_;
            if (ref instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
                this.serviceName_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) ref;
        }

        @Override
        public boolean hasAuthInfo() {
            return (this.bitField0_ & 4) != 0;
        }

        @Override
        public AuthInfo getAuthInfo() {
            AuthInfo authInfo = this.authInfo_;
            return authInfo == null ? AuthInfo.getDefaultInstance() : authInfo;
        }

        @Override
        public AuthInfoOrBuilder getAuthInfoOrBuilder() {
            AuthInfo authInfo = this.authInfo_;
            return authInfo == null ? AuthInfo.getDefaultInstance() : authInfo;
        }

        @Override
        public boolean hasRequestTimestampMs() {
            return (this.bitField0_ & 8) != 0;
        }

        @Override
        public long getRequestTimestampMs() {
            return this.requestTimestampMs_;
        }

        @Override
        public boolean hasSign() {
            return (this.bitField0_ & 16) != 0;
        }

        @Override
        public String getSign() {
            Object ref = this.sign_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.sign_ = s;
            }
            return s;
        }

        @Override
        public ByteString getSignBytes() {
            Object ref = this.sign_;
            if (ref instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
                this.sign_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) ref;
        }

        @Override
        public boolean hasPayload() {
            return (this.bitField0_ & 32) != 0;
        }

        @Override
        public ByteString getPayload() {
            return this.payload_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                output.writeInt64(1, this.version_);
            }
            if ((this.bitField0_ & 2) != 0) {
                GeneratedMessageV3.writeString(output, 2, this.serviceName_);
            }
            if ((this.bitField0_ & 4) != 0) {
                output.writeMessage(3, getAuthInfo());
            }
            if ((this.bitField0_ & 8) != 0) {
                output.writeInt64(4, this.requestTimestampMs_);
            }
            if ((this.bitField0_ & 16) != 0) {
                GeneratedMessageV3.writeString(output, 5, this.sign_);
            }
            if ((this.bitField0_ & 32) != 0) {
                output.writeBytes(6, this.payload_);
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int memoized = this.memoizedSize;
            if (memoized != -1) {
                return memoized;
            }
            int size = 0;
            if ((this.bitField0_ & 1) != 0) {
                size = 0 + CodedOutputStream.computeInt64Size(1, this.version_);
            }
            if ((this.bitField0_ & 2) != 0) {
                size += GeneratedMessageV3.computeStringSize(2, this.serviceName_);
            }
            if ((this.bitField0_ & 4) != 0) {
                size += CodedOutputStream.computeMessageSize(3, getAuthInfo());
            }
            if ((this.bitField0_ & 8) != 0) {
                size += CodedOutputStream.computeInt64Size(4, this.requestTimestampMs_);
            }
            if ((this.bitField0_ & 16) != 0) {
                size += GeneratedMessageV3.computeStringSize(5, this.sign_);
            }
            if ((this.bitField0_ & 32) != 0) {
                size += CodedOutputStream.computeBytesSize(6, this.payload_);
            }
            int total = size + this.unknownFields.getSerializedSize();
            this.memoizedSize = total;
            return total;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof LogRequest)) {
                return super.equals(obj);
            }
            LogRequest other = (LogRequest) obj;
            if (hasVersion() != other.hasVersion()) {
                return false;
            }
            if ((hasVersion() && getVersion() != other.getVersion()) || hasServiceName() != other.hasServiceName()) {
                return false;
            }
            if ((hasServiceName() && !getServiceName().equals(other.getServiceName())) || hasAuthInfo() != other.hasAuthInfo()) {
                return false;
            }
            if ((hasAuthInfo() && !getAuthInfo().equals(other.getAuthInfo())) || hasRequestTimestampMs() != other.hasRequestTimestampMs()) {
                return false;
            }
            if ((hasRequestTimestampMs() && getRequestTimestampMs() != other.getRequestTimestampMs()) || hasSign() != other.hasSign()) {
                return false;
            }
            if ((hasSign() && !getSign().equals(other.getSign())) || hasPayload() != other.hasPayload()) {
                return false;
            }
            if ((!hasPayload() || getPayload().equals(other.getPayload())) && this.unknownFields.equals(other.unknownFields)) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int memoizedHash = this.memoizedHashCode;
            if (memoizedHash != 0) {
                return memoizedHash;
            }
            int hash = 779 + getDescriptor().hashCode();
            if (hasVersion()) {
                hash = (((hash * 37) + 1) * 53) + Internal.hashLong(getVersion());
            }
            if (hasServiceName()) {
                hash = (((hash * 37) + 2) * 53) + getServiceName().hashCode();
            }
            if (hasAuthInfo()) {
                hash = (((hash * 37) + 3) * 53) + getAuthInfo().hashCode();
            }
            if (hasRequestTimestampMs()) {
                hash = (((hash * 37) + 4) * 53) + Internal.hashLong(getRequestTimestampMs());
            }
            if (hasSign()) {
                hash = (((hash * 37) + 5) * 53) + getSign().hashCode();
            }
            if (hasPayload()) {
                hash = (((hash * 37) + 6) * 53) + getPayload().hashCode();
            }
            int hashCode = (hash * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hashCode;
            return hashCode;
        }

        public static LogRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LogRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static LogRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LogRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static LogRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LogRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static LogRequest parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static LogRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static LogRequest parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static LogRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static LogRequest parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static LogRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder toBuilder() {
            if (this == DEFAULT_INSTANCE) {
                return new Builder();
            }
            return new Builder().mergeFrom(this);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(LogRequest prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        @Override
        public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new LogRequest();
        }

        public static LogRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<LogRequest> parser() {
            return PARSER;
        }

        @Override
        public Parser<LogRequest> getParserForType() {
            return PARSER;
        }

        @Override
        public LogRequest getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class AuthInfo extends GeneratedMessageV3 implements AuthInfoOrBuilder {
            public static final int TOKEN_FIELD_NUMBER = 1;
            private static final AuthInfo DEFAULT_INSTANCE = new AuthInfo();
            @Deprecated
            public static final Parser<AuthInfo> PARSER = new AbstractParser<AuthInfo>() {
                @Override
                public AuthInfo parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return new AuthInfo(input, extensionRegistry);
                }
            };
            private static final long serialVersionUID = 0;
            private int bitField0_;
            private byte memoizedIsInitialized;
            private volatile Object token_;

            private AuthInfo(GeneratedMessageV3.Builder<?> builder) {
                super(builder);
                this.memoizedIsInitialized = (byte) -1;
            }

            private AuthInfo() {
                this.memoizedIsInitialized = (byte) -1;
                this.token_ = "";
            }

            @Override
            public final boolean isInitialized() {
                byte b = this.memoizedIsInitialized;
                if (b == 1) {
                    return true;
                }
                if (b == 0) {
                    return false;
                }
                this.memoizedIsInitialized = (byte) 1;
                return true;
            }

            private AuthInfo(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                this();
                Objects.requireNonNull(extensionRegistry);
                UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
                boolean done = false;
                while (!done) {
                    try {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                ByteString bs = input.readBytes();
                                this.bitField0_ |= 1;
                                this.token_ = bs;
                            } else if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw e.setUnfinishedMessage(this);
                        } catch (IOException e) {
                            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
                        }
                    } catch (Throwable th) {
                        this.unknownFields = unknownFields.build();
                        makeExtensionsImmutable();
                        throw th;
                    }
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return Bimlog.internal_static_LogRequest_AuthInfo_descriptor;
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return Bimlog.internal_static_LogRequest_AuthInfo_fieldAccessorTable.ensureFieldAccessorsInitialized(AuthInfo.class, Builder.class);
            }

            @Override
            public final UnknownFieldSet getUnknownFields() {
                return this.unknownFields;
            }

            @Override
            public boolean hasToken() {
                return (this.bitField0_ & 1) != 0;
            }

            @Override
            public String getToken() {
                Object ref = this.token_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.token_ = s;
                }
                return s;
            }

            @Override
            public ByteString getTokenBytes() {
                Object ref = this.token_;
                if (ref instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
                    this.token_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) ref;
            }

            @Override
            public void writeTo(CodedOutputStream output) throws IOException {
                if ((this.bitField0_ & 1) != 0) {
                    GeneratedMessageV3.writeString(output, 1, this.token_);
                }
                this.unknownFields.writeTo(output);
            }

            @Override
            public int getSerializedSize() {
                int memoized = this.memoizedSize;
                if (memoized != -1) {
                    return memoized;
                }
                int size = 0;
                if ((this.bitField0_ & 1) != 0) {
                    size = 0 + GeneratedMessageV3.computeStringSize(1, this.token_);
                }
                int total = size + this.unknownFields.getSerializedSize();
                this.memoizedSize = total;
                return total;
            }

            @Override
            public boolean equals(Object obj) {
                if (obj == this) {
                    return true;
                }
                if (!(obj instanceof AuthInfo)) {
                    return super.equals(obj);
                }
                AuthInfo other = (AuthInfo) obj;
                if (hasToken() != other.hasToken()) {
                    return false;
                }
                if ((!hasToken() || getToken().equals(other.getToken())) && this.unknownFields.equals(other.unknownFields)) {
                    return true;
                }
                return false;
            }

            @Override
            public int hashCode() {
                int i = this.memoizedHashCode;
                if (i != 0) {
                    return i;
                }
                int hash = 779 + getDescriptor().hashCode();
                if (hasToken()) {
                    hash = (((hash * 37) + 1) * 53) + getToken().hashCode();
                }
                int hashCode = (hash * 29) + this.unknownFields.hashCode();
                this.memoizedHashCode = hashCode;
                return hashCode;
            }

            public static AuthInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }

            public static AuthInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }

            public static AuthInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }

            public static AuthInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }

            public static AuthInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }

            public static AuthInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }

            public static AuthInfo parseFrom(InputStream input) throws IOException {
                return GeneratedMessageV3.parseWithIOException(PARSER, input);
            }

            public static AuthInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
            }

            public static AuthInfo parseDelimitedFrom(InputStream input) throws IOException {
                return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
            }

            public static AuthInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
            }

            public static AuthInfo parseFrom(CodedInputStream input) throws IOException {
                return GeneratedMessageV3.parseWithIOException(PARSER, input);
            }

            public static AuthInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
            }

            @Override
            public Builder toBuilder() {
                if (this == DEFAULT_INSTANCE) {
                    return new Builder();
                }
                return new Builder().mergeFrom(this);
            }

            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.toBuilder();
            }

            public static Builder newBuilder(AuthInfo prototype) {
                return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
            }

            @Override
            public Builder newBuilderForType() {
                return newBuilder();
            }

            @Override
            public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
                return new Builder(parent);
            }

            @Override
            public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
                return new AuthInfo();
            }

            public static Parser<AuthInfo> parser() {
                return PARSER;
            }

            @Override
            public Parser<AuthInfo> getParserForType() {
                return PARSER;
            }

            @Override
            public AuthInfo getDefaultInstanceForType() {
                return DEFAULT_INSTANCE;
            }

            public static AuthInfo getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements AuthInfoOrBuilder {
                private int bitField0_;
                private Object token_;

                public static final Descriptors.Descriptor getDescriptor() {
                    return Bimlog.internal_static_LogRequest_AuthInfo_descriptor;
                }

                @Override
                public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                    return Bimlog.internal_static_LogRequest_AuthInfo_fieldAccessorTable.ensureFieldAccessorsInitialized(AuthInfo.class, Builder.class);
                }

                private Builder() {
                    this.token_ = "";
                    maybeForceBuilderInitialization();
                }

                private Builder(GeneratedMessageV3.BuilderParent parent) {
                    super(parent);
                    this.token_ = "";
                    maybeForceBuilderInitialization();
                }

                private void maybeForceBuilderInitialization() {
                    if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                    }
                }

                @Override
                public Builder clear() {
                    super.clear();
                    this.token_ = "";
                    this.bitField0_ &= -2;
                    return this;
                }

                @Override
                public Descriptors.Descriptor getDescriptorForType() {
                    return Bimlog.internal_static_LogRequest_AuthInfo_descriptor;
                }

                @Override
                public AuthInfo getDefaultInstanceForType() {
                    return AuthInfo.getDefaultInstance();
                }

                @Override
                public AuthInfo build() {
                    AuthInfo result = buildPartial();
                    if (result.isInitialized()) {
                        return result;
                    }
                    throw AbstractMessage.Builder.newUninitializedMessageException(result);
                }

                @Override
                public AuthInfo buildPartial() {
                    AuthInfo result = new AuthInfo(this);
                    int i = this.bitField0_;
                    int to_bitField0_ = (i & 1) != 0 ? 0 | 1 : 0;
                    result.token_ = this.token_;
                    result.bitField0_ = to_bitField0_;
                    onBuilt();
                    return result;
                }

                @Override
                public Builder clone() {
                    return super.clone();
                }

                @Override
                public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                    return super.setField(field, value);
                }

                @Override
                public Builder clearField(Descriptors.FieldDescriptor field) {
                    return super.clearField(field);
                }

                @Override
                public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                    return super.clearOneof(oneof);
                }

                @Override
                public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                    return super.setRepeatedField(field, index, value);
                }

                @Override
                public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                    return super.addRepeatedField(field, value);
                }

                @Override
                public Builder mergeFrom(Message other) {
                    if (other instanceof AuthInfo) {
                        return mergeFrom((AuthInfo) other);
                    }
                    super.mergeFrom(other);
                    return this;
                }

                public Builder mergeFrom(AuthInfo other) {
                    if (other == AuthInfo.getDefaultInstance()) {
                        return this;
                    }
                    if (other.hasToken()) {
                        this.bitField0_ |= 1;
                        this.token_ = other.token_;
                        onChanged();
                    }
                    mergeUnknownFields(other.unknownFields);
                    onChanged();
                    return this;
                }

                @Override
                public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                    AuthInfo parsedMessage = null;
                    try {
                        try {
                            parsedMessage = AuthInfo.PARSER.parsePartialFrom(input, extensionRegistry);
                        } catch (InvalidProtocolBufferException e) {
                            parsedMessage = (AuthInfo) e.getUnfinishedMessage();
                            throw e.unwrapIOException();
                        }
                    } catch (Throwable th) {
                        if (parsedMessage != null) {
                            mergeFrom(parsedMessage);
                        }
                        throw th;
                    }
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                    return this;
                }

                @Override
                public boolean hasToken() {
                    return (this.bitField0_ & 1) != 0;
                }

                @Override
                public String getToken() {
                    Object ref = this.token_;
                    if (ref instanceof String) {
                        return (String) ref;
                    }
                    ByteString bytes = (ByteString) ref;
                    String s = bytes.toStringUtf8();
                    if (bytes.isValidUtf8()) {
                        this.token_ = s;
                    }
                    return s;
                }

                @Override
                public ByteString getTokenBytes() {
                    Object ref = this.token_;
                    if (ref instanceof String) {
                        ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
                        this.token_ = copyFromUtf8;
                        return copyFromUtf8;
                    }
                    return (ByteString) ref;
                }

                public Builder setToken(String value) {
                    Objects.requireNonNull(value);
                    this.bitField0_ |= 1;
                    this.token_ = value;
                    onChanged();
                    return this;
                }

                public Builder clearToken() {
                    this.bitField0_ &= -2;
                    this.token_ = AuthInfo.getDefaultInstance().getToken();
                    onChanged();
                    return this;
                }

                public Builder setTokenBytes(ByteString value) {
                    Objects.requireNonNull(value);
                    this.bitField0_ |= 1;
                    this.token_ = value;
                    onChanged();
                    return this;
                }

                @Override
                public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                    return super.setUnknownFields(unknownFields);
                }

                @Override
                public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                    return super.mergeUnknownFields(unknownFields);
                }
            }
        }

        public interface AuthInfoOrBuilder extends MessageOrBuilder {
            String getToken();

            ByteString getTokenBytes();

            boolean hasToken();
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements LogRequestOrBuilder {
            private SingleFieldBuilderV3<AuthInfo, AuthInfo.Builder, AuthInfoOrBuilder> authInfoBuilder_;
            private AuthInfo authInfo_;
            private int bitField0_;
            private ByteString payload_;
            private long requestTimestampMs_;
            private Object serviceName_;
            private Object sign_;
            private long version_;

            public static final Descriptors.Descriptor getDescriptor() {
                return Bimlog.internal_static_LogRequest_descriptor;
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return Bimlog.internal_static_LogRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(LogRequest.class, Builder.class);
            }

            private Builder() {
                this.serviceName_ = "";
                this.sign_ = "";
                this.payload_ = ByteString.EMPTY;
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.serviceName_ = "";
                this.sign_ = "";
                this.payload_ = ByteString.EMPTY;
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                    getAuthInfoFieldBuilder();
                }
            }

            @Override
            public Builder clear() {
                super.clear();
                this.version_ = 0;
                this.bitField0_ &= -2;
                this.serviceName_ = "";
                this.bitField0_ &= -3;
                SingleFieldBuilderV3<AuthInfo, AuthInfo.Builder, AuthInfoOrBuilder> singleFieldBuilderV3 = this.authInfoBuilder_;
                if (singleFieldBuilderV3 == null) {
                    this.authInfo_ = null;
                } else {
                    singleFieldBuilderV3.clear();
                }
                this.bitField0_ &= -5;
                this.requestTimestampMs_ = 0;
                this.bitField0_ &= -9;
                this.sign_ = "";
                this.bitField0_ &= -17;
                this.payload_ = ByteString.EMPTY;
                this.bitField0_ &= -33;
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return Bimlog.internal_static_LogRequest_descriptor;
            }

            @Override
            public LogRequest getDefaultInstanceForType() {
                return LogRequest.getDefaultInstance();
            }

            @Override
            public LogRequest build() {
                LogRequest result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException(result);
            }

            @Override
            public LogRequest buildPartial() {
                LogRequest result = new LogRequest(this);
                int i = this.bitField0_;
                int to_bitField0_ = 0;
                if ((i & 1) != 0) {
                    result.version_ = this.version_;
                    to_bitField0_ = 0 | 1;
                }
                if ((i & 2) != 0) {
                    to_bitField0_ |= 2;
                }
                result.serviceName_ = this.serviceName_;
                if ((i & 4) != 0) {
                    SingleFieldBuilderV3<AuthInfo, AuthInfo.Builder, AuthInfoOrBuilder> singleFieldBuilderV3 = this.authInfoBuilder_;
                    result.authInfo_ = singleFieldBuilderV3 == null ? this.authInfo_ : singleFieldBuilderV3.build();
                    to_bitField0_ |= 4;
                }
                if ((this.bitField0_ & 8) != 0) {
                    result.requestTimestampMs_ = this.requestTimestampMs_;
                    to_bitField0_ |= 8;
                }
                if ((this.bitField0_ & 16) != 0) {
                    to_bitField0_ |= 16;
                }
                result.sign_ = this.sign_;
                if ((this.bitField0_ & 32) != 0) {
                    to_bitField0_ |= 32;
                }
                result.payload_ = this.payload_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof LogRequest) {
                    return mergeFrom((LogRequest) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(LogRequest other) {
                if (other == LogRequest.getDefaultInstance()) {
                    return this;
                }
                if (other.hasVersion()) {
                    setVersion(other.getVersion());
                }
                if (other.hasServiceName()) {
                    this.bitField0_ |= 2;
                    this.serviceName_ = other.serviceName_;
                    onChanged();
                }
                if (other.hasAuthInfo()) {
                    mergeAuthInfo(other.getAuthInfo());
                }
                if (other.hasRequestTimestampMs()) {
                    setRequestTimestampMs(other.getRequestTimestampMs());
                }
                if (other.hasSign()) {
                    this.bitField0_ |= 16;
                    this.sign_ = other.sign_;
                    onChanged();
                }
                if (other.hasPayload()) {
                    setPayload(other.getPayload());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                LogRequest parsedMessage = null;
                try {
                    try {
                        parsedMessage = LogRequest.PARSER.parsePartialFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        parsedMessage = (LogRequest) e.getUnfinishedMessage();
                        throw e.unwrapIOException();
                    }
                } catch (Throwable th) {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                    throw th;
                }
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
                return this;
            }

            @Override
            public boolean hasVersion() {
                return (this.bitField0_ & 1) != 0;
            }

            @Override
            public long getVersion() {
                return this.version_;
            }

            public Builder setVersion(long value) {
                this.bitField0_ |= 1;
                this.version_ = value;
                onChanged();
                return this;
            }

            public Builder clearVersion() {
                this.bitField0_ &= -2;
                this.version_ = 0;
                onChanged();
                return this;
            }

            @Override
            public boolean hasServiceName() {
                return (this.bitField0_ & 2) != 0;
            }

            @Override
            public String getServiceName() {
                Object ref = this.serviceName_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                ByteString bytes = (ByteString) ref;
                String s = bytes.toStringUtf8();
                if (bytes.isValidUtf8()) {
                    this.serviceName_ = s;
                }
                return s;
            }

            @Override
            public ByteString getServiceNameBytes() {
                Object ref = this.serviceName_;
                if (ref instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
                    this.serviceName_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) ref;
            }

            public Builder setServiceName(String value) {
                Objects.requireNonNull(value);
                this.bitField0_ |= 2;
                this.serviceName_ = value;
                onChanged();
                return this;
            }

            public Builder clearServiceName() {
                this.bitField0_ &= -3;
                this.serviceName_ = LogRequest.getDefaultInstance().getServiceName();
                onChanged();
                return this;
            }

            public Builder setServiceNameBytes(ByteString value) {
                Objects.requireNonNull(value);
                this.bitField0_ |= 2;
                this.serviceName_ = value;
                onChanged();
                return this;
            }

            @Override
            public boolean hasAuthInfo() {
                return (this.bitField0_ & 4) != 0;
            }

            @Override
            public AuthInfo getAuthInfo() {
                SingleFieldBuilderV3<AuthInfo, AuthInfo.Builder, AuthInfoOrBuilder> singleFieldBuilderV3 = this.authInfoBuilder_;
                if (singleFieldBuilderV3 == null) {
                    AuthInfo authInfo = this.authInfo_;
                    return authInfo == null ? AuthInfo.getDefaultInstance() : authInfo;
                }
                return singleFieldBuilderV3.getMessage();
            }

            public Builder setAuthInfo(AuthInfo value) {
                SingleFieldBuilderV3<AuthInfo, AuthInfo.Builder, AuthInfoOrBuilder> singleFieldBuilderV3 = this.authInfoBuilder_;
                if (singleFieldBuilderV3 == null) {
                    Objects.requireNonNull(value);
                    this.authInfo_ = value;
                    onChanged();
                } else {
                    singleFieldBuilderV3.setMessage(value);
                }
                this.bitField0_ |= 4;
                return this;
            }

            public Builder setAuthInfo(AuthInfo.Builder builderForValue) {
                SingleFieldBuilderV3<AuthInfo, AuthInfo.Builder, AuthInfoOrBuilder> singleFieldBuilderV3 = this.authInfoBuilder_;
                if (singleFieldBuilderV3 == null) {
                    this.authInfo_ = builderForValue.build();
                    onChanged();
                } else {
                    singleFieldBuilderV3.setMessage(builderForValue.build());
                }
                this.bitField0_ |= 4;
                return this;
            }

            public Builder mergeAuthInfo(AuthInfo value) {
                SingleFieldBuilderV3<AuthInfo, AuthInfo.Builder, AuthInfoOrBuilder> singleFieldBuilderV3 = this.authInfoBuilder_;
                if (singleFieldBuilderV3 == null) {
                    if ((this.bitField0_ & 4) != 0) {
                        AuthInfo authInfo = this.authInfo_;
                        if (authInfo != null && authInfo != AuthInfo.getDefaultInstance()) {
                            this.authInfo_ = AuthInfo.newBuilder(this.authInfo_).mergeFrom(value).buildPartial();
                        } else {
                            this.authInfo_ = value;
                        }
                    } else {
                        this.authInfo_ = value;
                    }
                    onChanged();
                } else {
                    singleFieldBuilderV3.mergeFrom(value);
                }
                this.bitField0_ |= 4;
                return this;
            }

            public Builder clearAuthInfo() {
                SingleFieldBuilderV3<AuthInfo, AuthInfo.Builder, AuthInfoOrBuilder> singleFieldBuilderV3 = this.authInfoBuilder_;
                if (singleFieldBuilderV3 == null) {
                    this.authInfo_ = null;
                    onChanged();
                } else {
                    singleFieldBuilderV3.clear();
                }
                this.bitField0_ &= -5;
                return this;
            }

            public AuthInfo.Builder getAuthInfoBuilder() {
                this.bitField0_ |= 4;
                onChanged();
                return getAuthInfoFieldBuilder().getBuilder();
            }

            @Override
            public AuthInfoOrBuilder getAuthInfoOrBuilder() {
                SingleFieldBuilderV3<AuthInfo, AuthInfo.Builder, AuthInfoOrBuilder> singleFieldBuilderV3 = this.authInfoBuilder_;
                if (singleFieldBuilderV3 != null) {
                    return singleFieldBuilderV3.getMessageOrBuilder();
                }
                AuthInfo authInfo = this.authInfo_;
                return authInfo == null ? AuthInfo.getDefaultInstance() : authInfo;
            }

            private SingleFieldBuilderV3<AuthInfo, AuthInfo.Builder, AuthInfoOrBuilder> getAuthInfoFieldBuilder() {
                if (this.authInfoBuilder_ == null) {
                    this.authInfoBuilder_ = new SingleFieldBuilderV3<>(getAuthInfo(), getParentForChildren(), isClean());
                    this.authInfo_ = null;
                }
                return this.authInfoBuilder_;
            }

            @Override
            public boolean hasRequestTimestampMs() {
                return (this.bitField0_ & 8) != 0;
            }

            @Override
            public long getRequestTimestampMs() {
                return this.requestTimestampMs_;
            }

            public Builder setRequestTimestampMs(long value) {
                this.bitField0_ |= 8;
                this.requestTimestampMs_ = value;
                onChanged();
                return this;
            }

            public Builder clearRequestTimestampMs() {
                this.bitField0_ &= -9;
                this.requestTimestampMs_ = 0;
                onChanged();
                return this;
            }

            @Override
            public boolean hasSign() {
                return (this.bitField0_ & 16) != 0;
            }

            @Override
            public String getSign() {
                Object ref = this.sign_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                ByteString bytes = (ByteString) ref;
                String s = bytes.toStringUtf8();
                if (bytes.isValidUtf8()) {
                    this.sign_ = s;
                }
                return s;
            }

            @Override
            public ByteString getSignBytes() {
                Object ref = this.sign_;
                if (ref instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
                    this.sign_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) ref;
            }

            public Builder setSign(String value) {
                Objects.requireNonNull(value);
                this.bitField0_ |= 16;
                this.sign_ = value;
                onChanged();
                return this;
            }

            public Builder clearSign() {
                this.bitField0_ &= -17;
                this.sign_ = LogRequest.getDefaultInstance().getSign();
                onChanged();
                return this;
            }

            public Builder setSignBytes(ByteString value) {
                Objects.requireNonNull(value);
                this.bitField0_ |= 16;
                this.sign_ = value;
                onChanged();
                return this;
            }

            @Override
            public boolean hasPayload() {
                return (this.bitField0_ & 32) != 0;
            }

            @Override
            public ByteString getPayload() {
                return this.payload_;
            }

            public Builder setPayload(ByteString value) {
                Objects.requireNonNull(value);
                this.bitField0_ |= 32;
                this.payload_ = value;
                onChanged();
                return this;
            }

            public Builder clearPayload() {
                this.bitField0_ &= -33;
                this.payload_ = LogRequest.getDefaultInstance().getPayload();
                onChanged();
                return this;
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }
    }

    public static final class LogResponse extends GeneratedMessageV3 implements LogResponseOrBuilder {
        public static final int ERROR_CODE_FIELD_NUMBER = 1;
        public static final int ERROR_MSG_FIELD_NUMBER = 2;
        public static final int PING_INTERVAL_MS_FIELD_NUMBER = 3;
        private static final LogResponse DEFAULT_INSTANCE = new LogResponse();
        @Deprecated
        public static final Parser<LogResponse> PARSER = new AbstractParser<LogResponse>() {
            @Override
            public LogResponse parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new LogResponse(input, extensionRegistry);
            }
        };
        private static final long serialVersionUID = 0;
        private int bitField0_;
        private int errorCode_;
        private volatile Object errorMsg_;
        private byte memoizedIsInitialized;
        private long pingIntervalMs_;

        private LogResponse(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = (byte) -1;
        }

        private LogResponse() {
            this.memoizedIsInitialized = (byte) -1;
            this.errorMsg_ = "";
        }

        @Override
        public final boolean isInitialized() {
            byte b = this.memoizedIsInitialized;
            if (b == 1) {
                return true;
            }
            if (b == 0) {
                return false;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        private LogResponse(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            this.bitField0_ |= 1;
                            this.errorCode_ = input.readInt32();
                        } else if (tag == 18) {
                            ByteString bs = input.readBytes();
                            this.bitField0_ |= 2;
                            this.errorMsg_ = bs;
                        } else if (tag == 24) {
                            this.bitField0_ |= 4;
                            this.pingIntervalMs_ = input.readInt64();
                        } else if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
                    }
                } catch (Throwable th) {
                    this.unknownFields = unknownFields.build();
                    makeExtensionsImmutable();
                    throw th;
                }
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Bimlog.internal_static_LogResponse_descriptor;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return Bimlog.internal_static_LogResponse_fieldAccessorTable.ensureFieldAccessorsInitialized(LogResponse.class, Builder.class);
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        @Override
        public boolean hasErrorCode() {
            return (this.bitField0_ & 1) != 0;
        }

        @Override
        public int getErrorCode() {
            return this.errorCode_;
        }

        @Override
        public boolean hasErrorMsg() {
            return (this.bitField0_ & 2) != 0;
        }

        @Override
        public String getErrorMsg() {
            Object ref = this.errorMsg_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.errorMsg_ = s;
            }
            return s;
        }

        @Override
        public ByteString getErrorMsgBytes() {
            Object ref = this.errorMsg_;
            if (ref instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
                this.errorMsg_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) ref;
        }

        @Override
        public boolean hasPingIntervalMs() {
            return (this.bitField0_ & 4) != 0;
        }

        @Override
        public long getPingIntervalMs() {
            return this.pingIntervalMs_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                output.writeInt32(1, this.errorCode_);
            }
            if ((this.bitField0_ & 2) != 0) {
                GeneratedMessageV3.writeString(output, 2, this.errorMsg_);
            }
            if ((this.bitField0_ & 4) != 0) {
                output.writeInt64(3, this.pingIntervalMs_);
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int memoized = this.memoizedSize;
            if (memoized != -1) {
                return memoized;
            }
            int size = 0;
            if ((this.bitField0_ & 1) != 0) {
                size = 0 + CodedOutputStream.computeInt32Size(1, this.errorCode_);
            }
            if ((this.bitField0_ & 2) != 0) {
                size += GeneratedMessageV3.computeStringSize(2, this.errorMsg_);
            }
            if ((this.bitField0_ & 4) != 0) {
                size += CodedOutputStream.computeInt64Size(3, this.pingIntervalMs_);
            }
            int total = size + this.unknownFields.getSerializedSize();
            this.memoizedSize = total;
            return total;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof LogResponse)) {
                return super.equals(obj);
            }
            LogResponse other = (LogResponse) obj;
            if (hasErrorCode() != other.hasErrorCode()) {
                return false;
            }
            if ((hasErrorCode() && getErrorCode() != other.getErrorCode()) || hasErrorMsg() != other.hasErrorMsg()) {
                return false;
            }
            if ((hasErrorMsg() && !getErrorMsg().equals(other.getErrorMsg())) || hasPingIntervalMs() != other.hasPingIntervalMs()) {
                return false;
            }
            if ((!hasPingIntervalMs() || getPingIntervalMs() == other.getPingIntervalMs()) && this.unknownFields.equals(other.unknownFields)) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int hash = 779 + getDescriptor().hashCode();
            if (hasErrorCode()) {
                hash = (((hash * 37) + 1) * 53) + getErrorCode();
            }
            if (hasErrorMsg()) {
                hash = (((hash * 37) + 2) * 53) + getErrorMsg().hashCode();
            }
            if (hasPingIntervalMs()) {
                hash = (((hash * 37) + 3) * 53) + Internal.hashLong(getPingIntervalMs());
            }
            int hashCode = (hash * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hashCode;
            return hashCode;
        }

        public static LogResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LogResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static LogResponse parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LogResponse parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static LogResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LogResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static LogResponse parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static LogResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static LogResponse parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static LogResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static LogResponse parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static LogResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder toBuilder() {
            if (this == DEFAULT_INSTANCE) {
                return new Builder();
            }
            return new Builder().mergeFrom(this);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(LogResponse prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        @Override
        public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new LogResponse();
        }

        public static LogResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<LogResponse> parser() {
            return PARSER;
        }

        @Override
        public Parser<LogResponse> getParserForType() {
            return PARSER;
        }

        @Override
        public LogResponse getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements LogResponseOrBuilder {
            private int bitField0_;
            private int errorCode_;
            private Object errorMsg_;
            private long pingIntervalMs_;

            public static final Descriptors.Descriptor getDescriptor() {
                return Bimlog.internal_static_LogResponse_descriptor;
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return Bimlog.internal_static_LogResponse_fieldAccessorTable.ensureFieldAccessorsInitialized(LogResponse.class, Builder.class);
            }

            private Builder() {
                this.errorMsg_ = "";
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.errorMsg_ = "";
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                }
            }

            @Override
            public Builder clear() {
                super.clear();
                this.errorCode_ = 0;
                this.bitField0_ &= -2;
                this.errorMsg_ = "";
                this.bitField0_ &= -3;
                this.pingIntervalMs_ = 0;
                this.bitField0_ &= -5;
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return Bimlog.internal_static_LogResponse_descriptor;
            }

            @Override
            public LogResponse getDefaultInstanceForType() {
                return LogResponse.getDefaultInstance();
            }

            @Override
            public LogResponse build() {
                LogResponse result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException(result);
            }

            @Override
            public LogResponse buildPartial() {
                LogResponse result = new LogResponse(this);
                int i = this.bitField0_;
                int to_bitField0_ = 0;
                if ((i & 1) != 0) {
                    result.errorCode_ = this.errorCode_;
                    to_bitField0_ = 0 | 1;
                }
                if ((i & 2) != 0) {
                    to_bitField0_ |= 2;
                }
                result.errorMsg_ = this.errorMsg_;
                if ((i & 4) != 0) {
                    result.pingIntervalMs_ = this.pingIntervalMs_;
                    to_bitField0_ |= 4;
                }
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof LogResponse) {
                    return mergeFrom((LogResponse) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(LogResponse other) {
                if (other == LogResponse.getDefaultInstance()) {
                    return this;
                }
                if (other.hasErrorCode()) {
                    setErrorCode(other.getErrorCode());
                }
                if (other.hasErrorMsg()) {
                    this.bitField0_ |= 2;
                    this.errorMsg_ = other.errorMsg_;
                    onChanged();
                }
                if (other.hasPingIntervalMs()) {
                    setPingIntervalMs(other.getPingIntervalMs());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                LogResponse parsedMessage = null;
                try {
                    try {
                        parsedMessage = LogResponse.PARSER.parsePartialFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        parsedMessage = (LogResponse) e.getUnfinishedMessage();
                        throw e.unwrapIOException();
                    }
                } catch (Throwable th) {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                    throw th;
                }
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
                return this;
            }

            @Override
            public boolean hasErrorCode() {
                return (this.bitField0_ & 1) != 0;
            }

            @Override
            public int getErrorCode() {
                return this.errorCode_;
            }

            public Builder setErrorCode(int value) {
                this.bitField0_ |= 1;
                this.errorCode_ = value;
                onChanged();
                return this;
            }

            public Builder clearErrorCode() {
                this.bitField0_ &= -2;
                this.errorCode_ = 0;
                onChanged();
                return this;
            }

            @Override
            public boolean hasErrorMsg() {
                return (this.bitField0_ & 2) != 0;
            }

            @Override
            public String getErrorMsg() {
                Object ref = this.errorMsg_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                ByteString bytes = (ByteString) ref;
                String s = bytes.toStringUtf8();
                if (bytes.isValidUtf8()) {
                    this.errorMsg_ = s;
                }
                return s;
            }

            @Override
            public ByteString getErrorMsgBytes() {
                Object ref = this.errorMsg_;
                if (ref instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
                    this.errorMsg_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) ref;
            }

            public Builder setErrorMsg(String value) {
                Objects.requireNonNull(value);
                this.bitField0_ |= 2;
                this.errorMsg_ = value;
                onChanged();
                return this;
            }

            public Builder clearErrorMsg() {
                this.bitField0_ &= -3;
                this.errorMsg_ = LogResponse.getDefaultInstance().getErrorMsg();
                onChanged();
                return this;
            }

            public Builder setErrorMsgBytes(ByteString value) {
                Objects.requireNonNull(value);
                this.bitField0_ |= 2;
                this.errorMsg_ = value;
                onChanged();
                return this;
            }

            @Override
            public boolean hasPingIntervalMs() {
                return (this.bitField0_ & 4) != 0;
            }

            @Override
            public long getPingIntervalMs() {
                return this.pingIntervalMs_;
            }

            public Builder setPingIntervalMs(long value) {
                this.bitField0_ |= 4;
                this.pingIntervalMs_ = value;
                onChanged();
                return this;
            }

            public Builder clearPingIntervalMs() {
                this.bitField0_ &= -5;
                this.pingIntervalMs_ = 0;
                onChanged();
                return this;
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }
    }
}

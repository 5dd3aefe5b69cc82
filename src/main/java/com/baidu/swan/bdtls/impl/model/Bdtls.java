package com.baidu.swan.bdtls.impl.model;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Data Protos for bdtls
 */
public final class Bdtls {
    private Bdtls() {
    }

    private static final Descriptors.Descriptor internal_static_Alert_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_Alert_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_ApplicationData_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_ApplicationData_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_ClientHello_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_ClientHello_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_Extension_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_Extension_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_Random_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_Random_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_ServerHello_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_ServerHello_fieldAccessorTable;
    // Serialized descriptor of bdtls.proto
    private static Descriptors.FileDescriptor descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n+com/baidu/swan/bdtls/impl/model/bdtls.proto\"2\n\u0006Random\u0012\u0013\n\u000bGMTUnixTime\u0018\u0001 \u0002(\u0005\u0012\u0013\n\u000bRandomBytes\u0018\u0002 \u0002(\f\"'\n\tExtension\u0012\f\n\u0004Type\u0018\u0001 \u0002(\r\u0012\f\n\u0004Data\u0018\u0002 \u0002(\f\"i\n\u000bClientHello\u0012\u0017\n\u0006Random\u0018\u0001 \u0002(\u000b2\u0007.Random\u0012\u0014\n\fCipherSuites\u0018\u0002 \u0003(\f\u0012\u001e\n\nExtensions\u0018\u0003 \u0003(\u000b2\n.Extension\u0012\u000b\n\u0003SKR\u0018\u0004 \u0001(\f\"z\n\u000bServerHello\u0012\u0017\n\u0006Random\u0018\u0001 \u0002(\u000b2\u0007.Random\u0012\u0013\n\u000bCipherSuite\u0018\u0002 \u0002(\f\u0012\u0010\n\bLifeTime\u0018\u0003 \u0002(\r\u0012\u000b\n\u0003SKR\u0018\u0004 \u0002(\f\u0012\u001e\n\nExtensions\u0018\u0005 \u0003(\u000b2\n.Extension\"\u001e\n\u000fApplicationData\u0012\u000b\n\u0003SKR\u0018\u0001 \u0002(\f\"+\n\u0005Alert\u0012\r\n\u0005Level\u0018\u0001 \u0002(\r\u0012\u0013\n\u000bDescription\u0018\u0002 \u0002(\fB#\n\u001fcom.baidu.swan.bdtls.impl.modelH\u0003"},
            new Descriptors.FileDescriptor[0]);

    static {
        internal_static_Random_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_Random_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_Random_descriptor,
                new String[]{"GMTUnixTime", "RandomBytes"});
        internal_static_Extension_descriptor = getDescriptor().getMessageTypes().get(1);
        internal_static_Extension_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_Extension_descriptor,
                new String[]{"Type", "Data"});
        internal_static_ClientHello_descriptor = getDescriptor().getMessageTypes().get(2);
        internal_static_ClientHello_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_ClientHello_descriptor,
                new String[]{"Random", "CipherSuites", "Extensions", "SKR"});
        internal_static_ServerHello_descriptor = getDescriptor().getMessageTypes().get(3);
        internal_static_ServerHello_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_ServerHello_descriptor,
                new String[]{"Random", "CipherSuite", "LifeTime", "SKR", "Extensions"});
        internal_static_ApplicationData_descriptor = getDescriptor().getMessageTypes().get(4);
        internal_static_ApplicationData_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_ApplicationData_descriptor,
                new String[]{"SKR"});
        internal_static_Alert_descriptor = getDescriptor().getMessageTypes().get(5);
        internal_static_Alert_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_Alert_descriptor,
                new String[]{"Level", "Description"});
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Protobuf type {@code Alert}
     */
    public
    static final class Alert extends
            GeneratedMessageV3 implements AlertOrBuilder {
        private static final long serialVersionUID = 0L;
        public static final int LEVEL_FIELD_NUMBER = 1;
        public static final int DESCRIPTION_FIELD_NUMBER = 2;
        @Deprecated
        public static final Parser<Alert> PARSER = new AbstractParser<Alert>() {
            public Alert parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new Alert(input, extensionRegistry);
            }
        };
        private static final Alert DEFAULT_INSTANCE = new Alert();

        public static final class Builder extends GeneratedMessageV3.Builder<Builder>
                implements AlertOrBuilder {
            private int level_;
            private ByteString description_ = ByteString.EMPTY;
            private int bitField0_;

            private Builder() {
                description_ = ByteString.EMPTY;
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                description_ = ByteString.EMPTY;
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return Bdtls.internal_static_Alert_descriptor;
            }

            private void maybeForceBuilderInitialization() {
            }

            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public Alert build() {
                Alert result = buildPartial();
                if (!result.isInitialized()) {
                    throw AbstractMessage.Builder.newUninitializedMessageException(result);
                }
                return result;
            }

            public Alert buildPartial() {
                Alert result = new Alert(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x00000001) != 0) {
                    result.level_ = level_;
                    to_bitField0_ |= 0x00000001;
                }
                if ((from_bitField0_ & 0x00000002) != 0) {
                    to_bitField0_ |= 0x00000002;
                }
                result.description_ = description_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder clear() {
                super.clear();
                level_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                description_ = ByteString.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000002);
                return this;
            }

            public Builder clearDescription() {
                bitField0_ = (bitField0_ & ~0x00000002);
                description_ = getDefaultInstance().getDescription();
                onChanged();
                return this;
            }

            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public Builder clearLevel() {
                bitField0_ = (bitField0_ & ~0x00000001);
                level_ = 0;
                onChanged();
                return this;
            }

            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            /**
             * <code>required bytes Description = 2;</code>
             *
             * @return The description.
             */
            public ByteString getDescription() {
                return description_;
            }

            /**
             * <code>required uint32 Level = 1;</code>
             *
             * @return The level.
             */
            public int getLevel() {
                return level_;
            }

            /**
             * <code>required bytes Description = 2;</code>
             *
             * @param value The description to set.
             * @return This builder for chaining.
             */
            public Builder setDescription(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                description_ = value;
                onChanged();
                return this;
            }

            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.setField(field, value);
            }

            /**
             * <code>required uint32 Level = 1;</code>
             *
             * @param value The level to set.
             * @return This builder for chaining.
             */
            public Builder setLevel(int value) {
                bitField0_ |= 0x00000001;
                level_ = value;
                onChanged();
                return this;
            }

            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            public Builder mergeFrom(com.google.protobuf.Message other) {
                if (other instanceof Alert) {
                    return mergeFrom((Alert) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(Alert other) {
                if (other == Alert.getDefaultInstance()) {
                    return this;
                }
                if (other.hasLevel()) {
                    setLevel(other.getLevel());
                }
                if (other.hasDescription()) {
                    setDescription(other.getDescription());
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                if (!hasLevel()) {
                    return false;
                }
                if (!hasDescription()) {
                    return false;
                }
                return true;
            }

            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                Alert parsedMessage = null;
                try {
                    parsedMessage = Alert.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Alert) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public Builder clone() {
                return super.clone();
            }

            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return Bdtls.internal_static_Alert_fieldAccessorTable.ensureFieldAccessorsInitialized(Alert.class, Builder.class);
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Bdtls.internal_static_Alert_descriptor;
            }

            public Alert getDefaultInstanceForType() {
                return getDefaultInstance();
            }

            /**
             * <code>required uint32 Level = 1;</code>
             *
             * @return Whether the level field is set.
             */
            public boolean hasLevel() {
                return ((bitField0_ & 0x00000001) != 0);
            }

            /**
             * <code>required bytes Description = 2;</code>
             *
             * @return Whether the description field is set.
             */
            public boolean hasDescription() {
                return ((bitField0_ & 0x00000002) != 0);
            }
        }

        private int bitField0_;
        private int level_;
        private ByteString description_;
        private byte memoizedIsInitialized = -1;

        private Alert() {
            description_ = ByteString.EMPTY;
        }

        private Alert(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder unknownFields_builder = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default:
                            if (parseUnknownField(input, unknownFields_builder, extensionRegistry, tag)) {
                                break;
                            }
                            done = true;
                            break;
                        case 8:
                            bitField0_ |= 0x00000001;
                            level_ = input.readUInt32();
                            break;
                        case 18:
                            bitField0_ |= 0x00000002;
                            description_ = input.readBytes();
                            break;
                    }

                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                unknownFields = unknownFields_builder.build();
                makeExtensionsImmutable();
            }
        }

        private Alert(Builder builder) {
            super(builder);
        }

        public static Alert getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Bdtls.internal_static_Alert_descriptor;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Alert prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static Alert parseDelimitedFrom(
                InputStream input)
                throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static Alert parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static Alert parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Alert parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Alert parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static Alert parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Alert parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static Alert parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Alert parseFrom(ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Alert parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Alert parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Alert parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Parser<Alert> parser() {
            return PARSER;
        }

        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Alert)) {
                return super.equals(obj);
            }
            Alert other = (Alert) obj;

            if (hasLevel() != other.hasLevel()) {
                return false;
            }
            if (hasLevel()) {
                if (getLevel()
                        != other.getLevel()) {
                    return false;
                }
            }
            if (hasDescription() != other.hasDescription()) {
                return false;
            }
            if (hasDescription()) {
                if (!getDescription()
                        .equals(other.getDescription())) {
                    return false;
                }
            }
            if (!unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        public Alert getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        /**
         * <code>required bytes Description = 2;</code>
         *
         * @return The description.
         */
        public ByteString getDescription() {
            return description_;
        }

        /**
         * <code>required uint32 Level = 1;</code>
         *
         * @return The level.
         */
        public int getLevel() {
            return level_;
        }

        public Parser<Alert> getParserForType() {
            return PARSER;
        }

        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if ((bitField0_ & 0x00000001) != 0) {
                size += CodedOutputStream
                        .computeUInt32Size(1, level_);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                size += CodedOutputStream
                        .computeBytesSize(2, description_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        /**
         * <code>required bytes Description = 2;</code>
         *
         * @return Whether the description field is set.
         */
        public boolean hasDescription() {
            return ((bitField0_ & 0x00000002) != 0);
        }

        /**
         * <code>required uint32 Level = 1;</code>
         *
         * @return Whether the level field is set.
         */
        public boolean hasLevel() {
            return ((bitField0_ & 0x00000001) != 0);
        }

        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 779;
            hash = hash + getDescriptor().hashCode();
            if (hasLevel()) {
                hash = (37 * hash) + 1;
                hash = (53 * hash) + getLevel();
            }
            if (hasDescription()) {
                hash = (37 * hash) + 2;
                hash = (53 * hash) + getDescription().hashCode();
            }
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return Bdtls.internal_static_Alert_fieldAccessorTable.ensureFieldAccessorsInitialized(Alert.class, Builder.class);
        }

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            if (!hasLevel()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasDescription()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public Builder newBuilderForType(
                BuilderParent parent) {
            return new Builder(parent);
        }

        public Object newInstance(
                UnusedPrivateParameter unused) {
            return new Alert();
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new Builder() : (new Builder()).mergeFrom(this);
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeUInt32(1, level_);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                output.writeBytes(2, description_);
            }
            unknownFields.writeTo(output);
        }
    }

    public interface AlertOrBuilder extends
            MessageOrBuilder {

        /**
         * <code>required bytes Description = 2;</code>
         *
         * @return The description.
         */
        ByteString getDescription();

        /**
         * <code>required uint32 Level = 1;</code>
         *
         * @return The level.
         */
        int getLevel();

        /**
         * <code>required bytes Description = 2;</code>
         *
         * @return Whether the description field is set.
         */
        boolean hasDescription();

        /**
         * <code>required uint32 Level = 1;</code>
         *
         * @return Whether the level field is set.
         */
        boolean hasLevel();
    }

    /**
     * Protobuf type {@code ApplicationData}
     */
    public
    static final class ApplicationData extends
            GeneratedMessageV3 implements ApplicationDataOrBuilder {
        private static final long serialVersionUID = 0L;
        public static final int SKR_FIELD_NUMBER = 1;
        @Deprecated
        public static final Parser<ApplicationData> PARSER = new AbstractParser<ApplicationData>() {
            public ApplicationData parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new ApplicationData(input, extensionRegistry);
            }
        };
        private static final ApplicationData DEFAULT_INSTANCE = new ApplicationData();

        public static final class Builder extends GeneratedMessageV3.Builder<Builder>
                implements ApplicationDataOrBuilder {
            private ByteString sKR_ = ByteString.EMPTY;
            private int bitField0_;

            private Builder() {
                sKR_ = ByteString.EMPTY;
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                sKR_ = ByteString.EMPTY;
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return Bdtls.internal_static_ApplicationData_descriptor;
            }

            private void maybeForceBuilderInitialization() {
            }

            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public ApplicationData build() {
                ApplicationData result = buildPartial();
                if (!result.isInitialized()) {
                    throw AbstractMessage.Builder.newUninitializedMessageException(result);
                }
                return result;
            }

            public ApplicationData buildPartial() {
                ApplicationData result = new ApplicationData(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x00000001) != 0) {
                    to_bitField0_ |= 0x00000001;
                }
                result.sKR_ = sKR_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder clear() {
                super.clear();
                sKR_ = ByteString.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }

            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            /**
             * <code>required bytes SKR = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearSKR() {
                bitField0_ = (bitField0_ & ~0x00000001);
                sKR_ = getDefaultInstance().getSKR();
                onChanged();
                return this;
            }

            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.setField(field, value);
            }

            /**
             * <code>required bytes SKR = 1;</code>
             *
             * @param value The sKR to set.
             * @return This builder for chaining.
             */
            public Builder setSKR(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                sKR_ = value;
                onChanged();
                return this;
            }

            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            public Builder mergeFrom(com.google.protobuf.Message other) {
                if (other instanceof ApplicationData) {
                    return mergeFrom((ApplicationData) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(ApplicationData other) {
                if (other == ApplicationData.getDefaultInstance()) {
                    return this;
                }
                if (other.hasSKR()) {
                    setSKR(other.getSKR());
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                if (!hasSKR()) {
                    return false;
                }
                return true;
            }

            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                ApplicationData parsedMessage = null;
                try {
                    parsedMessage = ApplicationData.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ApplicationData) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public Builder clone() {
                return super.clone();
            }

            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return Bdtls.internal_static_ApplicationData_fieldAccessorTable.ensureFieldAccessorsInitialized(ApplicationData.class, Builder.class);
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Bdtls.internal_static_ApplicationData_descriptor;
            }

            public ApplicationData getDefaultInstanceForType() {
                return getDefaultInstance();
            }

            /**
             * <code>required bytes SKR = 1;</code>
             *
             * @return The sKR.
             */
            public ByteString getSKR() {
                return sKR_;
            }

            /**
             * <code>required bytes SKR = 1;</code>
             *
             * @return Whether the sKR field is set.
             */
            public boolean hasSKR() {
                return ((bitField0_ & 0x00000001) != 0);
            }
        }

        private int bitField0_;
        private ByteString sKR_;
        private byte memoizedIsInitialized = -1;

        private ApplicationData() {
            sKR_ = ByteString.EMPTY;
        }

        private ApplicationData(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder unknownFields_builder = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default:
                            if (parseUnknownField(input, unknownFields_builder, extensionRegistry, tag)) {
                                break;
                            }
                            done = true;
                            break;
                        case 10:
                            bitField0_ |= 0x00000001;
                            sKR_ = input.readBytes();
                            break;
                    }

                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                unknownFields = unknownFields_builder.build();
                makeExtensionsImmutable();
            }
        }

        private ApplicationData(Builder builder) {
            super(builder);
        }

        public static ApplicationData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Bdtls.internal_static_ApplicationData_descriptor;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ApplicationData prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static ApplicationData parseDelimitedFrom(
                InputStream input)
                throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static ApplicationData parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static ApplicationData parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ApplicationData parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ApplicationData parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static ApplicationData parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static ApplicationData parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static ApplicationData parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static ApplicationData parseFrom(ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ApplicationData parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ApplicationData parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ApplicationData parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Parser<ApplicationData> parser() {
            return PARSER;
        }

        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ApplicationData)) {
                return super.equals(obj);
            }
            ApplicationData other = (ApplicationData) obj;

            if (hasSKR() != other.hasSKR()) {
                return false;
            }
            if (hasSKR()) {
                if (!getSKR()
                        .equals(other.getSKR())) {
                    return false;
                }
            }
            if (!unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        public ApplicationData getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public Parser<ApplicationData> getParserForType() {
            return PARSER;
        }

        /**
         * <code>required bytes SKR = 1;</code>
         *
         * @return The sKR.
         */
        public ByteString getSKR() {
            return sKR_;
        }

        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if ((bitField0_ & 0x00000001) != 0) {
                size += CodedOutputStream
                        .computeBytesSize(1, sKR_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        /**
         * <code>required bytes SKR = 1;</code>
         *
         * @return Whether the sKR field is set.
         */
        public boolean hasSKR() {
            return ((bitField0_ & 0x00000001) != 0);
        }

        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 779;
            hash = hash + getDescriptor().hashCode();
            if (hasSKR()) {
                hash = (37 * hash) + 1;
                hash = (53 * hash) + getSKR().hashCode();
            }
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return Bdtls.internal_static_ApplicationData_fieldAccessorTable.ensureFieldAccessorsInitialized(ApplicationData.class, Builder.class);
        }

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            if (!hasSKR()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public Builder newBuilderForType(
                BuilderParent parent) {
            return new Builder(parent);
        }

        public Object newInstance(
                UnusedPrivateParameter unused) {
            return new ApplicationData();
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new Builder() : (new Builder()).mergeFrom(this);
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeBytes(1, sKR_);
            }
            unknownFields.writeTo(output);
        }
    }

    public interface ApplicationDataOrBuilder extends
            MessageOrBuilder {

        /**
         * <code>required bytes SKR = 1;</code>
         *
         * @return The sKR.
         */
        ByteString getSKR();

        /**
         * <code>required bytes SKR = 1;</code>
         *
         * @return Whether the sKR field is set.
         */
        boolean hasSKR();
    }

    /**
     * Protobuf type {@code ClientHello}
     */
    public
    static final class ClientHello extends
            GeneratedMessageV3 implements ClientHelloOrBuilder {
        private static final long serialVersionUID = 0L;
        public static final int RANDOM_FIELD_NUMBER = 1;
        public static final int CIPHERSUITES_FIELD_NUMBER = 2;
        public static final int EXTENSIONS_FIELD_NUMBER = 3;
        public static final int SKR_FIELD_NUMBER = 4;
        @Deprecated
        public static final Parser<ClientHello> PARSER = new AbstractParser<ClientHello>() {
            public ClientHello parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new ClientHello(input, extensionRegistry);
            }
        };
        private static final ClientHello DEFAULT_INSTANCE = new ClientHello();

        public static final class Builder extends GeneratedMessageV3.Builder<Builder>
                implements ClientHelloOrBuilder {
            private List<ByteString> cipherSuites_ = Collections.emptyList();
            private List<Extension> extensions_ = Collections.emptyList();
            private ByteString sKR_ = ByteString.EMPTY;
            private SingleFieldBuilderV3<Random, Random.Builder, RandomOrBuilder> randomBuilder_;
            private Random random_;
            private RepeatedFieldBuilderV3<Extension, Extension.Builder, ExtensionOrBuilder> extensionsBuilder_;
            private int bitField0_;

            private Builder() {
                cipherSuites_ = Collections.emptyList();
                extensions_ = Collections.emptyList();
                sKR_ = ByteString.EMPTY;
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                cipherSuites_ = Collections.emptyList();
                extensions_ = Collections.emptyList();
                sKR_ = ByteString.EMPTY;
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return Bdtls.internal_static_ClientHello_descriptor;
            }

            private RepeatedFieldBuilderV3<Extension, Extension.Builder, ExtensionOrBuilder> getExtensionsFieldBuilder() {
                if (extensionsBuilder_ == null) {
                    extensionsBuilder_ = new RepeatedFieldBuilderV3<>(extensions_, (bitField0_ & 0x00000004) != 0, getParentForChildren(), isClean());
                    extensions_ = null;
                }
                return extensionsBuilder_;
            }

            private SingleFieldBuilderV3<Random, Random.Builder, RandomOrBuilder> getRandomFieldBuilder() {
                if (randomBuilder_ == null) {
                    randomBuilder_ = new SingleFieldBuilderV3<>(getRandom(), getParentForChildren(), isClean());
                    random_ = null;
                }
                return randomBuilder_;
            }

            private void maybeForceBuilderInitialization() {
                if (alwaysUseFieldBuilders) {
                    getRandomFieldBuilder();
                    getExtensionsFieldBuilder();
                }
            }

            private void ensureCipherSuitesIsMutable() {
                if ((bitField0_ & 0x00000002) == 0) {
                    cipherSuites_ = new ArrayList<>(cipherSuites_);
                    bitField0_ |= 0x00000002;
                }
            }

            private void ensureExtensionsIsMutable() {
                if ((bitField0_ & 0x00000004) == 0) {
                    extensions_ = new ArrayList<>(extensions_);
                    bitField0_ |= 0x00000004;
                }
            }

            /**
             * <code>repeated bytes CipherSuites = 2;</code>
             *
             * @param values The cipherSuites to add.
             * @return This builder for chaining.
             */
            public Builder addAllCipherSuites(
                    Iterable<? extends ByteString> values) {
                ensureCipherSuitesIsMutable();
                AbstractMessageLite.Builder.addAll(
                        values, cipherSuites_);
                onChanged();
                return this;
            }

            /**
             * <code>repeated .Extension Extensions = 3;</code>
             */
            public Builder addAllExtensions(
                    Iterable<? extends Extension> values) {
                if (extensionsBuilder_ == null) {
                    ensureExtensionsIsMutable();
                    AbstractMessageLite.Builder.addAll(
                            values, extensions_);
                    onChanged();
                } else {
                    extensionsBuilder_.addAllMessages(values);
                }
                return this;
            }

            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            /**
             * <code>repeated bytes CipherSuites = 2;</code>
             *
             * @param value The cipherSuites to add.
             * @return This builder for chaining.
             */
            public Builder addCipherSuites(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureCipherSuitesIsMutable();
                cipherSuites_.add(value);
                onChanged();
                return this;
            }

            public Builder addExtensions(
                    int index, Extension value) {
                if (extensionsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureExtensionsIsMutable();
                    extensions_.add(index, value);
                    onChanged();
                } else {
                    extensionsBuilder_.addMessage(index, value);
                }
                return this;
            }

            /**
             * <code>repeated .Extension Extensions = 3;</code>
             */
            public Builder addExtensions(Extension value) {
                if (extensionsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureExtensionsIsMutable();
                    extensions_.add(value);
                    onChanged();
                } else {
                    extensionsBuilder_.addMessage(value);
                }
                return this;
            }

            /**
             * <code>repeated .Extension Extensions = 3;</code>
             */
            public Builder addExtensions(
                    int index, Extension.Builder builderForValue) {
                if (extensionsBuilder_ == null) {
                    ensureExtensionsIsMutable();
                    extensions_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    extensionsBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            public Builder addExtensions(
                    Extension.Builder builderForValue) {
                if (extensionsBuilder_ == null) {
                    ensureExtensionsIsMutable();
                    extensions_.add(builderForValue.build());
                    onChanged();
                } else {
                    extensionsBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .Extension Extensions = 3;</code>
             */
            public Extension.Builder addExtensionsBuilder() {
                return getExtensionsFieldBuilder().addBuilder(Extension.getDefaultInstance());
            }

            /**
             * <code>repeated .Extension Extensions = 3;</code>
             */
            public Extension.Builder addExtensionsBuilder(
                    int index) {
                return getExtensionsFieldBuilder().addBuilder(index, Extension.getDefaultInstance());
            }

            public ClientHello build() {
                ClientHello result = buildPartial();
                if (!result.isInitialized()) {
                    throw AbstractMessage.Builder.newUninitializedMessageException(result);
                }
                return result;
            }

            public ClientHello buildPartial() {
                ClientHello result = new ClientHello(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x00000001) != 0) {
                    SingleFieldBuilderV3<Random, Random.Builder, RandomOrBuilder> randomBuilder_ = this.randomBuilder_;
                    result.random_ = randomBuilder_ == null ? random_ : randomBuilder_.build();
                    to_bitField0_ |= 0x00000001;
                }
                if ((bitField0_ & 0x00000002) != 0) {
                    cipherSuites_ = Collections.unmodifiableList(cipherSuites_);
                    bitField0_ = (bitField0_ & ~0x00000002);
                }
                result.cipherSuites_ = cipherSuites_;
                if (extensionsBuilder_ == null) {
                    if ((bitField0_ & 0x00000004) != 0) {
                        extensions_ = Collections.unmodifiableList(extensions_);
                        bitField0_ = (bitField0_ & ~0x00000004);
                    }
                    result.extensions_ = extensions_;
                } else {
                    result.extensions_ = extensionsBuilder_.build();
                }
                if ((from_bitField0_ & 0x00000008) != 0) {
                    to_bitField0_ |= 0x00000002;
                }
                result.sKR_ = sKR_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder clear() {
                super.clear();
                SingleFieldBuilderV3<Random, Random.Builder, RandomOrBuilder> randomBuilder_ = this.randomBuilder_;
                if (randomBuilder_ == null) {
                    random_ = null;
                } else {
                    randomBuilder_.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000001);
                cipherSuites_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000002);
                if (extensionsBuilder_ == null) {
                    extensions_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000004);
                } else {
                    extensionsBuilder_.clear();
                }
                sKR_ = ByteString.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000008);
                return this;
            }

            /**
             * <code>repeated bytes CipherSuites = 2;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearCipherSuites() {
                cipherSuites_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000002);
                onChanged();
                return this;
            }

            /**
             * <code>repeated .Extension Extensions = 3;</code>
             */
            public Builder clearExtensions() {
                if (extensionsBuilder_ == null) {
                    extensions_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000004);
                    onChanged();
                } else {
                    extensionsBuilder_.clear();
                }
                return this;
            }

            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            /**
             * <code>optional bytes SKR = 4;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearSKR() {
                bitField0_ = (bitField0_ & ~0x00000008);
                sKR_ = getDefaultInstance().getSKR();
                onChanged();
                return this;
            }

            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            /**
             * <code>required .Random Random = 1;</code>
             */
            public Builder clearRandom() {
                if (randomBuilder_ == null) {
                    random_ = null;
                    onChanged();
                } else {
                    randomBuilder_.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }

            /**
             * <code>repeated bytes CipherSuites = 2;</code>
             *
             * @param index The index of the element to return.
             * @return The cipherSuites at the given index.
             */
            public ByteString getCipherSuites(int index) {
                return cipherSuites_.get(index);
            }

            /**
             * <code>repeated bytes CipherSuites = 2;</code>
             *
             * @return The count of cipherSuites.
             */
            public int getCipherSuitesCount() {
                return cipherSuites_.size();
            }

            /**
             * <code>repeated bytes CipherSuites = 2;</code>
             *
             * @return A list containing the cipherSuites.
             */
            public List<ByteString> getCipherSuitesList() {
                return (bitField0_ & 0x00000002) != 0
                        ? Collections.unmodifiableList(cipherSuites_) : cipherSuites_;
            }

            public ClientHello getDefaultInstanceForType() {
                return getDefaultInstance();
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Bdtls.internal_static_ClientHello_descriptor;
            }

            /**
             * <code>repeated .Extension Extensions = 3;</code>
             */
            public Extension getExtensions(int index) {
                if (extensionsBuilder_ == null) {
                    return extensions_.get(index);
                } else {
                    return extensionsBuilder_.getMessage(index);
                }
            }

            /**
             * <code>repeated .Extension Extensions = 3;</code>
             */
            public Extension.Builder getExtensionsBuilder(
                    int index) {
                return getExtensionsFieldBuilder().getBuilder(index);
            }

            /**
             * <code>repeated .Extension Extensions = 3;</code>
             */
            public List<Extension.Builder> getExtensionsBuilderList() {
                return getExtensionsFieldBuilder().getBuilderList();
            }

            /**
             * <code>repeated .Extension Extensions = 3;</code>
             */
            public int getExtensionsCount() {
                if (extensionsBuilder_ == null) {
                    return extensions_.size();
                } else {
                    return extensionsBuilder_.getCount();
                }
            }

            /**
             * <code>repeated .Extension Extensions = 3;</code>
             */
            public List<Extension> getExtensionsList() {
                if (extensionsBuilder_ == null) {
                    return Collections.unmodifiableList(extensions_);
                } else {
                    return extensionsBuilder_.getMessageList();
                }
            }

            /**
             * <code>repeated .Extension Extensions = 3;</code>
             */
            public ExtensionOrBuilder getExtensionsOrBuilder(
                    int index) {
                if (extensionsBuilder_ == null) {
                    return extensions_.get(index);
                } else {
                    return extensionsBuilder_.getMessageOrBuilder(index);
                }
            }

            /**
             * <code>repeated .Extension Extensions = 3;</code>
             */
            public List<? extends ExtensionOrBuilder> getExtensionsOrBuilderList() {
                if (extensionsBuilder_ != null) {
                    return extensionsBuilder_.getMessageOrBuilderList();
                } else {
                    return Collections.unmodifiableList(extensions_);
                }
            }

            /**
             * <code>required .Random Random = 1;</code>
             */
            public Random getRandom() {
                if (randomBuilder_ == null) {
                    return random_ == null ? Random.getDefaultInstance() : random_;
                } else {
                    return randomBuilder_.getMessage();
                }
            }

            /**
             * <code>required .Random Random = 1;</code>
             */
            public Random.Builder getRandomBuilder() {
                bitField0_ |= 0x00000001;
                onChanged();
                return getRandomFieldBuilder().getBuilder();
            }

            /**
             * <code>required .Random Random = 1;</code>
             */
            public RandomOrBuilder getRandomOrBuilder() {
                if (randomBuilder_ != null) {
                    return randomBuilder_.getMessageOrBuilder();
                } else {
                    return random_ == null ?
                            Random.getDefaultInstance() : random_;
                }
            }

            /**
             * <code>optional bytes SKR = 4;</code>
             *
             * @return The sKR.
             */
            public ByteString getSKR() {
                return sKR_;
            }

            /**
             * <code>required .Random Random = 1;</code>
             *
             * @return Whether the random field is set.
             */
            public boolean hasRandom() {
                return ((bitField0_ & 0x00000001) != 0);
            }

            /**
             * <code>optional bytes SKR = 4;</code>
             *
             * @return Whether the sKR field is set.
             */
            public boolean hasSKR() {
                return ((bitField0_ & 0x00000008) != 0);
            }

            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return Bdtls.internal_static_ClientHello_fieldAccessorTable.ensureFieldAccessorsInitialized(ClientHello.class, Builder.class);
            }

            public final boolean isInitialized() {
                for (int i = 0; i < getExtensionsCount(); i++) {
                    if (!getExtensions(i).isInitialized()) {
                        return false;
                    }
                }
                if (!hasRandom()) {
                    return false;
                }
                if (!getRandom().isInitialized()) {
                    return false;
                }
                return true;
            }

            public Builder mergeFrom(com.google.protobuf.Message other) {
                if (other instanceof ClientHello) {
                    return mergeFrom((ClientHello) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(ClientHello other) {
                if (other == ClientHello.getDefaultInstance()) {
                    return this;
                }
                if (other.hasRandom()) {
                    mergeRandom(other.getRandom());
                }
                if (!other.cipherSuites_.isEmpty()) {
                    if (cipherSuites_.isEmpty()) {
                        cipherSuites_ = other.cipherSuites_;
                        bitField0_ = (bitField0_ & ~0x00000002);
                    } else {
                        ensureCipherSuitesIsMutable();
                        cipherSuites_.addAll(other.cipherSuites_);
                    }
                    onChanged();
                }
                if (extensionsBuilder_ == null) {
                    if (!other.extensions_.isEmpty()) {
                        if (extensions_.isEmpty()) {
                            extensions_ = other.extensions_;
                            bitField0_ = (bitField0_ & ~0x00000004);
                        } else {
                            ensureExtensionsIsMutable();
                            extensions_.addAll(other.extensions_);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.extensions_.isEmpty()) {
                        if (extensionsBuilder_.isEmpty()) {
                            extensionsBuilder_.dispose();
                            extensionsBuilder_ = null;
                            extensions_ = other.extensions_;
                            bitField0_ = (bitField0_ & ~0x00000004);
                            extensionsBuilder_ = alwaysUseFieldBuilders ? getExtensionsFieldBuilder() : null;
                        } else {
                            extensionsBuilder_.addAllMessages(other.extensions_);
                        }
                    }
                }
                if (other.hasSKR()) {
                    setSKR(other.getSKR());
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                ClientHello parsedMessage = null;
                try {
                    parsedMessage = ClientHello.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ClientHello) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * <code>required .Random Random = 1;</code>
             */
            public Builder mergeRandom(Random value) {
                SingleFieldBuilderV3<Random, Random.Builder, RandomOrBuilder> randomBuilder_ = this.randomBuilder_;
                if (randomBuilder_ == null) {
                    if ((bitField0_ & 0x00000001) != 0
                            && random_ != null
                            && random_ != Random.getDefaultInstance()) {
                        random_ = Random.newBuilder(random_).mergeFrom(value).buildPartial();
                    } else {
                        random_ = value;
                    }
                    onChanged();
                } else {
                    randomBuilder_.mergeFrom(value);
                }
                bitField0_ |= 0x00000001;
                return this;
            }

            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            public Builder clone() {
                return super.clone();
            }

            /**
             * <code>repeated .Extension Extensions = 3;</code>
             */
            public Builder removeExtensions(int index) {
                if (extensionsBuilder_ == null) {
                    ensureExtensionsIsMutable();
                    extensions_.remove(index);
                    onChanged();
                } else {
                    extensionsBuilder_.remove(index);
                }
                return this;
            }

            /**
             * <code>repeated bytes CipherSuites = 2;</code>
             *
             * @param index The index to set the value at.
             * @param value The cipherSuites to set.
             * @return This builder for chaining.
             */
            public Builder setCipherSuites(
                    int index, ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureCipherSuitesIsMutable();
                cipherSuites_.set(index, value);
                onChanged();
                return this;
            }

            public Builder setExtensions(
                    int index, Extension value) {
                if (extensionsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureExtensionsIsMutable();
                    extensions_.set(index, value);
                    onChanged();
                } else {
                    extensionsBuilder_.setMessage(index, value);
                }
                return this;
            }

            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.setField(field, value);
            }

            /**
             * <code>optional bytes SKR = 4;</code>
             *
             * @param value The sKR to set.
             * @return This builder for chaining.
             */
            public Builder setSKR(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000008;
                sKR_ = value;
                onChanged();
                return this;
            }

            public Builder setExtensions(
                    int index, Extension.Builder builderForValue) {
                if (extensionsBuilder_ == null) {
                    ensureExtensionsIsMutable();
                    extensions_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    extensionsBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            /**
             * <code>required .Random Random = 1;</code>
             */
            public Builder setRandom(Random.Builder builderForValue) {
                SingleFieldBuilderV3<Random, Random.Builder, RandomOrBuilder> randomBuilder_ = this.randomBuilder_;
                if (randomBuilder_ == null) {
                    random_ = builderForValue.build();
                    onChanged();
                } else {
                    randomBuilder_.setMessage(builderForValue.build());
                }
                bitField0_ |= 0x00000001;
                return this;
            }

            /**
             * <code>required .Random Random = 1;</code>
             */
            public Builder setRandom(Random value) {
                SingleFieldBuilderV3<Random, Random.Builder, RandomOrBuilder> randomBuilder_ = this.randomBuilder_;
                if (randomBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    random_ = value;
                    onChanged();
                } else {
                    randomBuilder_.setMessage(value);
                }
                bitField0_ |= 0x00000001;
                return this;
            }

            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }
        }

        private int bitField0_;
        private Random random_;
        private List<ByteString> cipherSuites_;
        private List<Extension> extensions_;
        private ByteString sKR_;
        private byte memoizedIsInitialized = -1;

        private ClientHello() {
            cipherSuites_ = Collections.emptyList();
            extensions_ = Collections.emptyList();
            sKR_ = ByteString.EMPTY;
        }

        private ClientHello(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields_builder = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default:
                            if (parseUnknownField(input, unknownFields_builder, extensionRegistry, tag)) {
                                break;
                            }
                            done = true;
                            break;
                        case 10:
                            Random.Builder subBuilder = null;
                            if ((bitField0_ & 0x00000001) != 0) {
                                subBuilder = random_.toBuilder();
                            }
                            random_ = input.readMessage(Random.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(random_);
                                random_ = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000001;
                            break;
                        case 18:
                            if ((mutable_bitField0_ & 0x00000002) == 0) {
                                cipherSuites_ = new ArrayList<>();
                                mutable_bitField0_ |= 0x00000002;
                            }
                            cipherSuites_.add(input.readBytes());
                            break;
                        case 26:
                            if ((mutable_bitField0_ & 0x00000004) == 0) {
                                extensions_ = new ArrayList<>();
                                mutable_bitField0_ |= 0x00000004;
                            }
                            extensions_.add(
                                    input.readMessage(Extension.PARSER, extensionRegistry));
                            break;
                        case 34:
                            bitField0_ |= 0x00000002;
                            sKR_ = input.readBytes();
                            break;
                    }

                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                if ((mutable_bitField0_ & 0x00000002) != 0) {
                    cipherSuites_ = Collections.unmodifiableList(cipherSuites_);
                }
                if ((mutable_bitField0_ & 0x00000004) != 0) {
                    extensions_ = Collections.unmodifiableList(extensions_);
                }
                unknownFields = unknownFields_builder.build();
                makeExtensionsImmutable();
            }
        }

        private ClientHello(Builder builder) {
            super(builder);
        }

        public static ClientHello getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Bdtls.internal_static_ClientHello_descriptor;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ClientHello prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static ClientHello parseDelimitedFrom(
                InputStream input)
                throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static ClientHello parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static ClientHello parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ClientHello parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ClientHello parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static ClientHello parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static ClientHello parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static ClientHello parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static ClientHello parseFrom(ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ClientHello parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ClientHello parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ClientHello parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Parser<ClientHello> parser() {
            return PARSER;
        }

        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ClientHello)) {
                return super.equals(obj);
            }
            ClientHello other = (ClientHello) obj;

            if (hasRandom() != other.hasRandom()) {
                return false;
            }
            if (hasRandom()) {
                if (!getRandom()
                        .equals(other.getRandom())) {
                    return false;
                }
            }
            if (!getCipherSuitesList()
                    .equals(other.getCipherSuitesList())) {
                return false;
            }
            if (!getExtensionsList()
                    .equals(other.getExtensionsList())) {
                return false;
            }
            if (hasSKR() != other.hasSKR()) {
                return false;
            }
            if (hasSKR()) {
                if (!getSKR()
                        .equals(other.getSKR())) {
                    return false;
                }
            }
            if (!unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        /**
         * <code>repeated bytes CipherSuites = 2;</code>
         *
         * @param index The index of the element to return.
         * @return The cipherSuites at the given index.
         */
        public ByteString getCipherSuites(int index) {
            return cipherSuites_.get(index);
        }

        /**
         * <code>repeated bytes CipherSuites = 2;</code>
         *
         * @return The count of cipherSuites.
         */
        public int getCipherSuitesCount() {
            return cipherSuites_.size();
        }

        /**
         * <code>repeated bytes CipherSuites = 2;</code>
         *
         * @return A list containing the cipherSuites.
         */
        public List<ByteString> getCipherSuitesList() {
            return cipherSuites_;
        }

        public ClientHello getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        /**
         * <code>repeated .Extension Extensions = 3;</code>
         */
        public Extension getExtensions(int index) {
            return extensions_.get(index);
        }

        /**
         * <code>repeated .Extension Extensions = 3;</code>
         */
        public int getExtensionsCount() {
            return extensions_.size();
        }

        /**
         * <code>repeated .Extension Extensions = 3;</code>
         */
        public List<Extension> getExtensionsList() {
            return extensions_;
        }

        /**
         * <code>repeated .Extension Extensions = 3;</code>
         */
        public ExtensionOrBuilder getExtensionsOrBuilder(
                int index) {
            return extensions_.get(index);
        }

        /**
         * <code>repeated .Extension Extensions = 3;</code>
         */
        public List<? extends ExtensionOrBuilder> getExtensionsOrBuilderList() {
            return extensions_;
        }

        public Parser<ClientHello> getParserForType() {
            return PARSER;
        }

        /**
         * <code>required .Random Random = 1;</code>
         */
        public Random getRandom() {
            return random_ == null ? Random.getDefaultInstance() : random_;
        }

        /**
         * <code>required .Random Random = 1;</code>
         */
        public RandomOrBuilder getRandomOrBuilder() {
            return random_ == null ? Random.getDefaultInstance() : random_;
        }

        /**
         * <code>optional bytes SKR = 4;</code>
         *
         * @return The sKR.
         */
        public ByteString getSKR() {
            return sKR_;
        }

        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if ((bitField0_ & 0x00000001) != 0) {
                size += CodedOutputStream
                        .computeMessageSize(1, getRandom());
            }
            {
                int dataSize = 0;
                for (int i = 0; i < cipherSuites_.size(); i++) {
                    dataSize += CodedOutputStream
                            .computeBytesSizeNoTag(cipherSuites_.get(i));
                }
                size += dataSize;
                size += 1 * getCipherSuitesList().size();
            }
            for (int i = 0; i < extensions_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(3, extensions_.get(i));
            }
            if ((bitField0_ & 0x00000002) != 0) {
                size += CodedOutputStream
                        .computeBytesSize(4, sKR_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        /**
         * <code>required .Random Random = 1;</code>
         *
         * @return Whether the random field is set.
         */
        public boolean hasRandom() {
            return ((bitField0_ & 0x00000001) != 0);
        }

        /**
         * <code>optional bytes SKR = 4;</code>
         *
         * @return Whether the sKR field is set.
         */
        public boolean hasSKR() {
            return ((bitField0_ & 0x00000002) != 0);
        }

        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 779;
            hash = hash + getDescriptor().hashCode();
            if (hasRandom()) {
                hash = (37 * hash) + 1;
                hash = (53 * hash) + getRandom().hashCode();
            }
            if (getCipherSuitesCount() > 0) {
                hash = (37 * hash) + 2;
                hash = (53 * hash) + getCipherSuitesList().hashCode();
            }
            if (getExtensionsCount() > 0) {
                hash = (37 * hash) + 3;
                hash = (53 * hash) + getExtensionsList().hashCode();
            }
            if (hasSKR()) {
                hash = (37 * hash) + 4;
                hash = (53 * hash) + getSKR().hashCode();
            }
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return Bdtls.internal_static_ClientHello_fieldAccessorTable.ensureFieldAccessorsInitialized(ClientHello.class, Builder.class);
        }

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            if (!hasRandom()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!getRandom().isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
            for (int i = 0; i < getExtensionsCount(); i++) {
                if (!getExtensions(i).isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public Builder newBuilderForType(
                BuilderParent parent) {
            return new Builder(parent);
        }

        public Object newInstance(
                UnusedPrivateParameter unused) {
            return new ClientHello();
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new Builder() : (new Builder()).mergeFrom(this);
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeMessage(1, getRandom());
            }
            for (int i = 0; i < cipherSuites_.size(); i++) {
                output.writeBytes(2, cipherSuites_.get(i));
            }
            for (int i = 0; i < extensions_.size(); i++) {
                output.writeMessage(3, extensions_.get(i));
            }
            if ((bitField0_ & 0x00000002) != 0) {
                output.writeBytes(4, sKR_);
            }
            unknownFields.writeTo(output);
        }
    }

    public interface ClientHelloOrBuilder extends
            MessageOrBuilder {

        /**
         * <code>repeated bytes CipherSuites = 2;</code>
         *
         * @param index The index of the element to return.
         * @return The cipherSuites at the given index.
         */
        ByteString getCipherSuites(int index);

        /**
         * <code>repeated bytes CipherSuites = 2;</code>
         *
         * @return The count of cipherSuites.
         */
        int getCipherSuitesCount();

        /**
         * <code>repeated bytes CipherSuites = 2;</code>
         *
         * @return A list containing the cipherSuites.
         */
        List<ByteString> getCipherSuitesList();

        /**
         * <code>repeated .Extension Extensions = 3;</code>
         */
        Extension getExtensions(int index);

        /**
         * <code>repeated .Extension Extensions = 3;</code>
         */
        int getExtensionsCount();

        /**
         * <code>repeated .Extension Extensions = 3;</code>
         */
        List<Extension> getExtensionsList();

        /**
         * <code>repeated .Extension Extensions = 3;</code>
         */
        ExtensionOrBuilder getExtensionsOrBuilder(
                int index);

        /**
         * <code>repeated .Extension Extensions = 3;</code>
         */
        List<? extends ExtensionOrBuilder> getExtensionsOrBuilderList();

        /**
         * <code>required .Random Random = 1;</code>
         */
        Random getRandom();

        /**
         * <code>required .Random Random = 1;</code>
         */
        RandomOrBuilder getRandomOrBuilder();

        /**
         * <code>optional bytes SKR = 4;</code>
         *
         * @return The sKR.
         */
        ByteString getSKR();

        /**
         * <code>required .Random Random = 1;</code>
         *
         * @return Whether the random field is set.
         */
        boolean hasRandom();

        /**
         * <code>optional bytes SKR = 4;</code>
         *
         * @return Whether the sKR field is set.
         */
        boolean hasSKR();
    }

    /**
     * Protobuf type {@code Extension}
     */
    public
    static final class Extension extends
            GeneratedMessageV3 implements ExtensionOrBuilder {
        private static final long serialVersionUID = 0L;
        public static final int TYPE_FIELD_NUMBER = 1;
        public static final int DATA_FIELD_NUMBER = 2;
        @Deprecated
        public static final Parser<Extension> PARSER = new AbstractParser<Extension>() {
            public Extension parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new Extension(input, extensionRegistry);
            }
        };
        private static final Extension DEFAULT_INSTANCE = new Extension();

        public static final class Builder extends GeneratedMessageV3.Builder<Builder>
                implements ExtensionOrBuilder {
            private int type_;
            private ByteString data_ = ByteString.EMPTY;
            private int bitField0_;

            private Builder() {
                data_ = ByteString.EMPTY;
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                data_ = ByteString.EMPTY;
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return Bdtls.internal_static_Extension_descriptor;
            }

            private void maybeForceBuilderInitialization() {
            }

            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public Extension build() {
                Extension result = buildPartial();
                if (!result.isInitialized()) {
                    throw AbstractMessage.Builder.newUninitializedMessageException(result);
                }
                return result;
            }

            public Extension buildPartial() {
                Extension result = new Extension(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x00000001) != 0) {
                    result.type_ = type_;
                    to_bitField0_ |= 0x00000001;
                }
                if ((from_bitField0_ & 0x00000002) != 0) {
                    to_bitField0_ |= 0x00000002;
                }
                result.data_ = data_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder clear() {
                super.clear();
                type_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                data_ = ByteString.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000002);
                return this;
            }

            public Builder clearData() {
                bitField0_ = (bitField0_ & ~0x00000002);
                data_ = getDefaultInstance().getData();
                onChanged();
                return this;
            }

            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            /**
             * <code>required uint32 Type = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearType() {
                bitField0_ = (bitField0_ & ~0x00000001);
                type_ = 0;
                onChanged();
                return this;
            }

            /**
             * <code>required bytes Data = 2;</code>
             *
             * @return The data.
             */
            public ByteString getData() {
                return data_;
            }

            /**
             * <code>required uint32 Type = 1;</code>
             *
             * @return The type.
             */
            public int getType() {
                return type_;
            }

            /**
             * <code>required bytes Data = 2;</code>
             *
             * @param value The data to set.
             * @return This builder for chaining.
             */
            public Builder setData(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                data_ = value;
                onChanged();
                return this;
            }

            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.setField(field, value);
            }

            /**
             * <code>required uint32 Type = 1;</code>
             *
             * @param value The type to set.
             * @return This builder for chaining.
             */
            public Builder setType(int value) {
                bitField0_ |= 0x00000001;
                type_ = value;
                onChanged();
                return this;
            }

            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            public Builder mergeFrom(com.google.protobuf.Message other) {
                if (other instanceof Extension) {
                    return mergeFrom((Extension) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(Extension other) {
                if (other == Extension.getDefaultInstance()) {
                    return this;
                }
                if (other.hasType()) {
                    setType(other.getType());
                }
                if (other.hasData()) {
                    setData(other.getData());
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                if (!hasType()) {
                    return false;
                }
                if (!hasData()) {
                    return false;
                }
                return true;
            }

            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                Extension parsedMessage = null;
                try {
                    parsedMessage = Extension.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Extension) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public Builder clone() {
                return super.clone();
            }

            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return Bdtls.internal_static_Extension_fieldAccessorTable.ensureFieldAccessorsInitialized(Extension.class, Builder.class);
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Bdtls.internal_static_Extension_descriptor;
            }

            public Extension getDefaultInstanceForType() {
                return getDefaultInstance();
            }

            /**
             * <code>required bytes Data = 2;</code>
             *
             * @return Whether the data field is set.
             */
            public boolean hasData() {
                return ((bitField0_ & 0x00000002) != 0);
            }

            /**
             * <code>required uint32 Type = 1;</code>
             *
             * @return Whether the type field is set.
             */
            public boolean hasType() {
                return ((bitField0_ & 0x00000001) != 0);
            }
        }

        private int bitField0_;
        private int type_;
        private ByteString data_;
        private byte memoizedIsInitialized = -1;

        private Extension() {
            data_ = ByteString.EMPTY;
        }

        private Extension(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder unknownFields_builder = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default:
                            if (parseUnknownField(input, unknownFields_builder, extensionRegistry, tag)) {
                                break;
                            }
                            done = true;
                            break;
                        case 8:
                            bitField0_ |= 0x00000001;
                            type_ = input.readUInt32();
                            break;
                        case 18:
                            bitField0_ |= 0x00000002;
                            data_ = input.readBytes();
                            break;
                    }

                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                unknownFields = unknownFields_builder.build();
                makeExtensionsImmutable();
            }
        }

        private Extension(Builder builder) {
            super(builder);
        }

        public static Extension getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Bdtls.internal_static_Extension_descriptor;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Extension prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static Extension parseDelimitedFrom(
                InputStream input)
                throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static Extension parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static Extension parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Extension parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Extension parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static Extension parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Extension parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static Extension parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Extension parseFrom(ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Extension parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Extension parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Extension parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Parser<Extension> parser() {
            return PARSER;
        }

        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Extension)) {
                return super.equals(obj);
            }
            Extension other = (Extension) obj;

            if (hasType() != other.hasType()) {
                return false;
            }
            if (hasType()) {
                if (getType()
                        != other.getType()) {
                    return false;
                }
            }
            if (hasData() != other.hasData()) {
                return false;
            }
            if (hasData()) {
                if (!getData()
                        .equals(other.getData())) {
                    return false;
                }
            }
            if (!unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        /**
         * <code>required bytes Data = 2;</code>
         *
         * @return The data.
         */
        public ByteString getData() {
            return data_;
        }

        public Extension getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public Parser<Extension> getParserForType() {
            return PARSER;
        }

        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if ((bitField0_ & 0x00000001) != 0) {
                size += CodedOutputStream
                        .computeUInt32Size(1, type_);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                size += CodedOutputStream
                        .computeBytesSize(2, data_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        /**
         * <code>required uint32 Type = 1;</code>
         *
         * @return The type.
         */
        public int getType() {
            return type_;
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        /**
         * <code>required bytes Data = 2;</code>
         *
         * @return Whether the data field is set.
         */
        public boolean hasData() {
            return ((bitField0_ & 0x00000002) != 0);
        }

        /**
         * <code>required uint32 Type = 1;</code>
         *
         * @return Whether the type field is set.
         */
        public boolean hasType() {
            return ((bitField0_ & 0x00000001) != 0);
        }

        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 779;
            hash = hash + getDescriptor().hashCode();
            if (hasType()) {
                hash = (37 * hash) + 1;
                hash = (53 * hash) + getType();
            }
            if (hasData()) {
                hash = (37 * hash) + 2;
                hash = (53 * hash) + getData().hashCode();
            }
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return Bdtls.internal_static_Extension_fieldAccessorTable.ensureFieldAccessorsInitialized(Extension.class, Builder.class);
        }

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            if (!hasType()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasData()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public Builder newBuilderForType(
                BuilderParent parent) {
            return new Builder(parent);
        }

        public Object newInstance(
                UnusedPrivateParameter unused) {
            return new Extension();
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new Builder() : (new Builder()).mergeFrom(this);
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeUInt32(1, type_);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                output.writeBytes(2, data_);
            }
            unknownFields.writeTo(output);
        }
    }

    public interface ExtensionOrBuilder extends
            MessageOrBuilder {

        /**
         * <code>required bytes Data = 2;</code>
         *
         * @return The data.
         */
        ByteString getData();

        /**
         * <code>required uint32 Type = 1;</code>
         *
         * @return The type.
         */
        int getType();

        /**
         * <code>required bytes Data = 2;</code>
         *
         * @return Whether the data field is set.
         */
        boolean hasData();

        /**
         * <code>required uint32 Type = 1;</code>
         *
         * @return Whether the type field is set.
         */
        boolean hasType();
    }

    /**
     * Protobuf type {@code Random}
     */
    public
    static final class Random extends
            GeneratedMessageV3 implements RandomOrBuilder {
        private static final long serialVersionUID = 0L;
        public static final int GMTUNIXTIME_FIELD_NUMBER = 1;
        public static final int RANDOMBYTES_FIELD_NUMBER = 2;
        @Deprecated
        public static final Parser<Random> PARSER = new AbstractParser<Random>() {
            public Random parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new Random(input, extensionRegistry);
            }
        };
        private static final Random DEFAULT_INSTANCE = new Random();

        public static final class Builder extends GeneratedMessageV3.Builder<Builder>
                implements RandomOrBuilder {
            private int gMTUnixTime_;
            private ByteString randomBytes_ = ByteString.EMPTY;
            private int bitField0_;

            private Builder() {
                randomBytes_ = ByteString.EMPTY;
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                randomBytes_ = ByteString.EMPTY;
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return Bdtls.internal_static_Random_descriptor;
            }

            private void maybeForceBuilderInitialization() {
            }

            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public Random build() {
                Random result = buildPartial();
                if (!result.isInitialized()) {
                    throw AbstractMessage.Builder.newUninitializedMessageException(result);
                }
                return result;
            }

            public Random buildPartial() {
                Random result = new Random(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x00000001) != 0) {
                    result.gMTUnixTime_ = gMTUnixTime_;
                    to_bitField0_ |= 0x00000001;
                }
                if ((from_bitField0_ & 0x00000002) != 0) {
                    to_bitField0_ |= 0x00000002;
                }
                result.randomBytes_ = randomBytes_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder clear() {
                super.clear();
                gMTUnixTime_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                randomBytes_ = ByteString.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000002);
                return this;
            }

            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            /**
             * <code>required int32 GMTUnixTime = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearGMTUnixTime() {
                bitField0_ = (bitField0_ & ~0x00000001);
                gMTUnixTime_ = 0;
                onChanged();
                return this;
            }

            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            /**
             * <code>required bytes RandomBytes = 2;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearRandomBytes() {
                bitField0_ = (bitField0_ & ~0x00000002);
                randomBytes_ = getDefaultInstance().getRandomBytes();
                onChanged();
                return this;
            }

            /**
             * <code>required int32 GMTUnixTime = 1;</code>
             *
             * @return The gMTUnixTime.
             */
            public int getGMTUnixTime() {
                return gMTUnixTime_;
            }

            /**
             * <code>required bytes RandomBytes = 2;</code>
             *
             * @return The randomBytes.
             */
            public ByteString getRandomBytes() {
                return randomBytes_;
            }

            /**
             * <code>required int32 GMTUnixTime = 1;</code>
             *
             * @param value The gMTUnixTime to set.
             * @return This builder for chaining.
             */
            public Builder setGMTUnixTime(int value) {
                bitField0_ |= 0x00000001;
                gMTUnixTime_ = value;
                onChanged();
                return this;
            }

            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.setField(field, value);
            }

            /**
             * <code>required bytes RandomBytes = 2;</code>
             *
             * @param value The randomBytes to set.
             * @return This builder for chaining.
             */
            public Builder setRandomBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                randomBytes_ = value;
                onChanged();
                return this;
            }

            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            public Builder mergeFrom(com.google.protobuf.Message other) {
                if (other instanceof Random) {
                    return mergeFrom((Random) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(Random other) {
                if (other == Random.getDefaultInstance()) {
                    return this;
                }
                if (other.hasGMTUnixTime()) {
                    setGMTUnixTime(other.getGMTUnixTime());
                }
                if (other.hasRandomBytes()) {
                    setRandomBytes(other.getRandomBytes());
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                if (!hasGMTUnixTime()) {
                    return false;
                }
                if (!hasRandomBytes()) {
                    return false;
                }
                return true;
            }

            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                Random parsedMessage = null;
                try {
                    parsedMessage = Random.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Random) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public Builder clone() {
                return super.clone();
            }

            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return Bdtls.internal_static_Random_fieldAccessorTable.ensureFieldAccessorsInitialized(Random.class, Builder.class);
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Bdtls.internal_static_Random_descriptor;
            }

            public Random getDefaultInstanceForType() {
                return getDefaultInstance();
            }

            /**
             * <code>required int32 GMTUnixTime = 1;</code>
             *
             * @return Whether the gMTUnixTime field is set.
             */
            public boolean hasGMTUnixTime() {
                return ((bitField0_ & 0x00000001) != 0);
            }

            /**
             * <code>required bytes RandomBytes = 2;</code>
             *
             * @return Whether the randomBytes field is set.
             */
            public boolean hasRandomBytes() {
                return ((bitField0_ & 0x00000002) != 0);
            }
        }

        private int bitField0_;
        private int gMTUnixTime_;
        private ByteString randomBytes_;
        private byte memoizedIsInitialized = -1;

        private Random() {
            randomBytes_ = ByteString.EMPTY;
        }

        private Random(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder unknownFields_builder = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default:
                            if (parseUnknownField(input, unknownFields_builder, extensionRegistry, tag)) {
                                break;
                            }
                            done = true;
                            break;
                        case 8:
                            bitField0_ |= 0x00000001;
                            gMTUnixTime_ = input.readInt32();
                            break;
                        case 18:
                            bitField0_ |= 0x00000002;
                            randomBytes_ = input.readBytes();
                            break;
                    }

                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                unknownFields = unknownFields_builder.build();
                makeExtensionsImmutable();
            }
        }

        private Random(Builder builder) {
            super(builder);
        }

        public static Random getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Bdtls.internal_static_Random_descriptor;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Random prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static Random parseDelimitedFrom(
                InputStream input)
                throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static Random parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static Random parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Random parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Random parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static Random parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Random parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static Random parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Random parseFrom(ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Random parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Random parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Random parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Parser<Random> parser() {
            return PARSER;
        }

        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Random)) {
                return super.equals(obj);
            }
            Random other = (Random) obj;

            if (hasGMTUnixTime() != other.hasGMTUnixTime()) {
                return false;
            }
            if (hasGMTUnixTime()) {
                if (getGMTUnixTime()
                        != other.getGMTUnixTime()) {
                    return false;
                }
            }
            if (hasRandomBytes() != other.hasRandomBytes()) {
                return false;
            }
            if (hasRandomBytes()) {
                if (!getRandomBytes()
                        .equals(other.getRandomBytes())) {
                    return false;
                }
            }
            if (!unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        /**
         * <code>required int32 GMTUnixTime = 1;</code>
         *
         * @return The gMTUnixTime.
         */
        public int getGMTUnixTime() {
            return gMTUnixTime_;
        }

        public Random getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public Parser<Random> getParserForType() {
            return PARSER;
        }

        /**
         * <code>required bytes RandomBytes = 2;</code>
         *
         * @return The randomBytes.
         */
        public ByteString getRandomBytes() {
            return randomBytes_;
        }

        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if ((bitField0_ & 0x00000001) != 0) {
                size += CodedOutputStream
                        .computeInt32Size(1, gMTUnixTime_);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                size += CodedOutputStream
                        .computeBytesSize(2, randomBytes_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        /**
         * <code>required int32 GMTUnixTime = 1;</code>
         *
         * @return Whether the gMTUnixTime field is set.
         */
        public boolean hasGMTUnixTime() {
            return ((bitField0_ & 0x00000001) != 0);
        }

        /**
         * <code>required bytes RandomBytes = 2;</code>
         *
         * @return Whether the randomBytes field is set.
         */
        public boolean hasRandomBytes() {
            return ((bitField0_ & 0x00000002) != 0);
        }

        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 779;
            hash = hash + getDescriptor().hashCode();
            if (hasGMTUnixTime()) {
                hash = (37 * hash) + 1;
                hash = (53 * hash) + getGMTUnixTime();
            }
            if (hasRandomBytes()) {
                hash = (37 * hash) + 2;
                hash = (53 * hash) + getRandomBytes().hashCode();
            }
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return Bdtls.internal_static_Random_fieldAccessorTable.ensureFieldAccessorsInitialized(Random.class, Builder.class);
        }

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            if (!hasGMTUnixTime()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasRandomBytes()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public Builder newBuilderForType(
                BuilderParent parent) {
            return new Builder(parent);
        }

        public Object newInstance(
                UnusedPrivateParameter unused) {
            return new Random();
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new Builder() : (new Builder()).mergeFrom(this);
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeInt32(1, gMTUnixTime_);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                output.writeBytes(2, randomBytes_);
            }
            unknownFields.writeTo(output);
        }
    }

    public interface RandomOrBuilder extends
            MessageOrBuilder {

        /**
         * <code>required int32 GMTUnixTime = 1;</code>
         *
         * @return The gMTUnixTime.
         */
        int getGMTUnixTime();

        /**
         * <code>required bytes RandomBytes = 2;</code>
         *
         * @return The randomBytes.
         */
        ByteString getRandomBytes();

        /**
         * <code>required int32 GMTUnixTime = 1;</code>
         *
         * @return Whether the gMTUnixTime field is set.
         */
        boolean hasGMTUnixTime();

        /**
         * <code>required bytes RandomBytes = 2;</code>
         *
         * @return Whether the randomBytes field is set.
         */
        boolean hasRandomBytes();
    }

    /**
     * Protobuf type {@code ServerHello}
     */
    public
    static final class ServerHello extends
            GeneratedMessageV3 implements ServerHelloOrBuilder {
        private static final long serialVersionUID = 0L;
        public static final int RANDOM_FIELD_NUMBER = 1;
        public static final int CIPHERSUITE_FIELD_NUMBER = 2;
        public static final int LIFETIME_FIELD_NUMBER = 3;
        public static final int SKR_FIELD_NUMBER = 4;
        public static final int EXTENSIONS_FIELD_NUMBER = 5;
        @Deprecated
        public static final Parser<ServerHello> PARSER = new AbstractParser<ServerHello>() {
            public ServerHello parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new ServerHello(input, extensionRegistry);
            }
        };
        private static final ServerHello DEFAULT_INSTANCE = new ServerHello();

        public static final class Builder extends GeneratedMessageV3.Builder<Builder>
                implements ServerHelloOrBuilder {
            private int lifeTime_;
            private ByteString cipherSuite_ = ByteString.EMPTY;
            private ByteString sKR_ = ByteString.EMPTY;
            private List<Extension> extensions_ = Collections.emptyList();
            private SingleFieldBuilderV3<Random, Random.Builder, RandomOrBuilder> randomBuilder_;
            private Random random_;
            private RepeatedFieldBuilderV3<Extension, Extension.Builder, ExtensionOrBuilder> extensionsBuilder_;
            private int bitField0_;

            private Builder() {
                cipherSuite_ = ByteString.EMPTY;
                sKR_ = ByteString.EMPTY;
                extensions_ = Collections.emptyList();
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                cipherSuite_ = ByteString.EMPTY;
                sKR_ = ByteString.EMPTY;
                extensions_ = Collections.emptyList();
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return Bdtls.internal_static_ServerHello_descriptor;
            }

            private RepeatedFieldBuilderV3<Extension, Extension.Builder, ExtensionOrBuilder> getExtensionsFieldBuilder() {
                if (extensionsBuilder_ == null) {
                    extensionsBuilder_ = new RepeatedFieldBuilderV3<>(extensions_, (bitField0_ & 0x00000010) != 0, getParentForChildren(), isClean());
                    extensions_ = null;
                }
                return extensionsBuilder_;
            }

            private SingleFieldBuilderV3<Random, Random.Builder, RandomOrBuilder> getRandomFieldBuilder() {
                if (randomBuilder_ == null) {
                    randomBuilder_ = new SingleFieldBuilderV3<>(getRandom(), getParentForChildren(), isClean());
                    random_ = null;
                }
                return randomBuilder_;
            }

            private void maybeForceBuilderInitialization() {
                if (alwaysUseFieldBuilders) {
                    getRandomFieldBuilder();
                    getExtensionsFieldBuilder();
                }
            }

            private void ensureExtensionsIsMutable() {
                if ((bitField0_ & 0x00000010) == 0) {
                    extensions_ = new ArrayList<>(extensions_);
                    bitField0_ |= 0x00000010;
                }
            }

            /**
             * <code>repeated .Extension Extensions = 5;</code>
             */
            public Builder addAllExtensions(
                    Iterable<? extends Extension> values) {
                if (extensionsBuilder_ == null) {
                    ensureExtensionsIsMutable();
                    AbstractMessageLite.Builder.addAll(
                            values, extensions_);
                    onChanged();
                } else {
                    extensionsBuilder_.addAllMessages(values);
                }
                return this;
            }

            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public Builder addExtensions(
                    int index, Extension value) {
                if (extensionsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureExtensionsIsMutable();
                    extensions_.add(index, value);
                    onChanged();
                } else {
                    extensionsBuilder_.addMessage(index, value);
                }
                return this;
            }

            /**
             * <code>repeated .Extension Extensions = 5;</code>
             */
            public Builder addExtensions(Extension value) {
                if (extensionsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureExtensionsIsMutable();
                    extensions_.add(value);
                    onChanged();
                } else {
                    extensionsBuilder_.addMessage(value);
                }
                return this;
            }

            /**
             * <code>repeated .Extension Extensions = 5;</code>
             */
            public Builder addExtensions(
                    int index, Extension.Builder builderForValue) {
                if (extensionsBuilder_ == null) {
                    ensureExtensionsIsMutable();
                    extensions_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    extensionsBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            public Builder addExtensions(
                    Extension.Builder builderForValue) {
                if (extensionsBuilder_ == null) {
                    ensureExtensionsIsMutable();
                    extensions_.add(builderForValue.build());
                    onChanged();
                } else {
                    extensionsBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .Extension Extensions = 5;</code>
             */
            public Extension.Builder addExtensionsBuilder() {
                return getExtensionsFieldBuilder().addBuilder(Extension.getDefaultInstance());
            }

            /**
             * <code>repeated .Extension Extensions = 5;</code>
             */
            public Extension.Builder addExtensionsBuilder(
                    int index) {
                return getExtensionsFieldBuilder().addBuilder(index, Extension.getDefaultInstance());
            }

            public ServerHello build() {
                ServerHello result = buildPartial();
                if (!result.isInitialized()) {
                    throw AbstractMessage.Builder.newUninitializedMessageException(result);
                }
                return result;
            }

            public ServerHello buildPartial() {
                ServerHello result = new ServerHello(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x00000001) != 0) {
                    SingleFieldBuilderV3<Random, Random.Builder, RandomOrBuilder> randomBuilder_ = this.randomBuilder_;
                    result.random_ = randomBuilder_ == null ? random_ : randomBuilder_.build();
                    to_bitField0_ |= 0x00000001;
                }
                if ((from_bitField0_ & 0x00000002) != 0) {
                    to_bitField0_ |= 0x00000002;
                }
                result.cipherSuite_ = cipherSuite_;
                if ((from_bitField0_ & 0x00000004) != 0) {
                    result.lifeTime_ = lifeTime_;
                    to_bitField0_ |= 0x00000004;
                }
                if ((from_bitField0_ & 0x00000008) != 0) {
                    to_bitField0_ |= 0x00000008;
                }
                result.sKR_ = sKR_;
                if (extensionsBuilder_ == null) {
                    if ((bitField0_ & 0x00000010) != 0) {
                        extensions_ = Collections.unmodifiableList(extensions_);
                        bitField0_ = (bitField0_ & ~0x00000010);
                    }
                    result.extensions_ = extensions_;
                } else {
                    result.extensions_ = extensionsBuilder_.build();
                }
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder clear() {
                super.clear();
                SingleFieldBuilderV3<Random, Random.Builder, RandomOrBuilder> randomBuilder_ = this.randomBuilder_;
                if (randomBuilder_ == null) {
                    random_ = null;
                } else {
                    randomBuilder_.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000001);
                cipherSuite_ = ByteString.EMPTY;
                lifeTime_ = 0;
                sKR_ = ByteString.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000002) & ~0x00000004 & ~0x00000008;
                if (extensionsBuilder_ == null) {
                    extensions_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000010);
                } else {
                    extensionsBuilder_.clear();
                }
                return this;
            }

            /**
             * <code>repeated .Extension Extensions = 5;</code>
             */
            public Builder clearExtensions() {
                if (extensionsBuilder_ == null) {
                    extensions_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000010);
                    onChanged();
                } else {
                    extensionsBuilder_.clear();
                }
                return this;
            }

            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            /**
             * <code>required uint32 LifeTime = 3;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearLifeTime() {
                bitField0_ = (bitField0_ & ~0x00000004);
                lifeTime_ = 0;
                onChanged();
                return this;
            }

            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            /**
             * <code>required .Random Random = 1;</code>
             */
            public Builder clearRandom() {
                if (randomBuilder_ == null) {
                    random_ = null;
                    onChanged();
                } else {
                    randomBuilder_.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }

            /**
             * <code>required bytes CipherSuite = 2;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearCipherSuite() {
                bitField0_ = (bitField0_ & ~0x00000002);
                cipherSuite_ = getDefaultInstance().getCipherSuite();
                onChanged();
                return this;
            }

            /**
             * <code>required bytes SKR = 4;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearSKR() {
                bitField0_ = (bitField0_ & ~0x00000008);
                sKR_ = getDefaultInstance().getSKR();
                onChanged();
                return this;
            }

            /**
             * <code>repeated .Extension Extensions = 5;</code>
             */
            public Extension getExtensions(int index) {
                if (extensionsBuilder_ == null) {
                    return extensions_.get(index);
                } else {
                    return extensionsBuilder_.getMessage(index);
                }
            }

            /**
             * <code>required bytes CipherSuite = 2;</code>
             *
             * @return The cipherSuite.
             */
            public ByteString getCipherSuite() {
                return cipherSuite_;
            }

            public ServerHello getDefaultInstanceForType() {
                return getDefaultInstance();
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Bdtls.internal_static_ServerHello_descriptor;
            }

            /**
             * <code>repeated .Extension Extensions = 5;</code>
             */
            public Extension.Builder getExtensionsBuilder(
                    int index) {
                return getExtensionsFieldBuilder().getBuilder(index);
            }

            /**
             * <code>required uint32 LifeTime = 3;</code>
             *
             * @return The lifeTime.
             */
            public int getLifeTime() {
                return lifeTime_;
            }

            /**
             * <code>repeated .Extension Extensions = 5;</code>
             */
            public List<Extension.Builder> getExtensionsBuilderList() {
                return getExtensionsFieldBuilder().getBuilderList();
            }

            /**
             * <code>repeated .Extension Extensions = 5;</code>
             */
            public int getExtensionsCount() {
                if (extensionsBuilder_ == null) {
                    return extensions_.size();
                } else {
                    return extensionsBuilder_.getCount();
                }
            }

            /**
             * <code>required .Random Random = 1;</code>
             */
            public Random getRandom() {
                if (randomBuilder_ == null) {
                    return random_ == null ? Random.getDefaultInstance() : random_;
                } else {
                    return randomBuilder_.getMessage();
                }
            }

            /**
             * <code>repeated .Extension Extensions = 5;</code>
             */
            public List<Extension> getExtensionsList() {
                if (extensionsBuilder_ == null) {
                    return Collections.unmodifiableList(extensions_);
                } else {
                    return extensionsBuilder_.getMessageList();
                }
            }

            /**
             * <code>required .Random Random = 1;</code>
             */
            public Random.Builder getRandomBuilder() {
                bitField0_ |= 0x00000001;
                onChanged();
                return getRandomFieldBuilder().getBuilder();
            }

            /**
             * <code>repeated .Extension Extensions = 5;</code>
             */
            public ExtensionOrBuilder getExtensionsOrBuilder(
                    int index) {
                if (extensionsBuilder_ == null) {
                    return extensions_.get(index);
                } else {
                    return extensionsBuilder_.getMessageOrBuilder(index);
                }
            }

            /**
             * <code>required .Random Random = 1;</code>
             */
            public RandomOrBuilder getRandomOrBuilder() {
                if (randomBuilder_ != null) {
                    return randomBuilder_.getMessageOrBuilder();
                } else {
                    return random_ == null ?
                            Random.getDefaultInstance() : random_;
                }
            }

            /**
             * <code>repeated .Extension Extensions = 5;</code>
             */
            public List<? extends ExtensionOrBuilder> getExtensionsOrBuilderList() {
                if (extensionsBuilder_ != null) {
                    return extensionsBuilder_.getMessageOrBuilderList();
                } else {
                    return Collections.unmodifiableList(extensions_);
                }
            }

            /**
             * <code>required bytes SKR = 4;</code>
             *
             * @return The sKR.
             */
            public ByteString getSKR() {
                return sKR_;
            }

            /**
             * <code>required bytes CipherSuite = 2;</code>
             *
             * @return Whether the cipherSuite field is set.
             */
            public boolean hasCipherSuite() {
                return ((bitField0_ & 0x00000002) != 0);
            }

            /**
             * <code>required uint32 LifeTime = 3;</code>
             *
             * @return Whether the lifeTime field is set.
             */
            public boolean hasLifeTime() {
                return ((bitField0_ & 0x00000004) != 0);
            }

            /**
             * <code>required .Random Random = 1;</code>
             *
             * @return Whether the random field is set.
             */
            public boolean hasRandom() {
                return ((bitField0_ & 0x00000001) != 0);
            }

            /**
             * <code>required bytes SKR = 4;</code>
             *
             * @return Whether the sKR field is set.
             */
            public boolean hasSKR() {
                return ((bitField0_ & 0x00000008) != 0);
            }

            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return Bdtls.internal_static_ServerHello_fieldAccessorTable.ensureFieldAccessorsInitialized(ServerHello.class, Builder.class);
            }

            public final boolean isInitialized() {
                if (!hasRandom()) {
                    return false;
                }
                if (!hasCipherSuite()) {
                    return false;
                }
                if (!hasLifeTime()) {
                    return false;
                }
                if (!hasSKR()) {
                    return false;
                }
                if (!getRandom().isInitialized()) {
                    return false;
                }
                for (int i = 0; i < getExtensionsCount(); i++) {
                    if (!getExtensions(i).isInitialized()) {
                        return false;
                    }
                }
                return true;
            }

            public Builder mergeFrom(com.google.protobuf.Message other) {
                if (other instanceof ServerHello) {
                    return mergeFrom((ServerHello) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(ServerHello other) {
                if (other == ServerHello.getDefaultInstance()) {
                    return this;
                }
                if (other.hasRandom()) {
                    mergeRandom(other.getRandom());
                }
                if (other.hasCipherSuite()) {
                    setCipherSuite(other.getCipherSuite());
                }
                if (other.hasLifeTime()) {
                    setLifeTime(other.getLifeTime());
                }
                if (other.hasSKR()) {
                    setSKR(other.getSKR());
                }
                if (extensionsBuilder_ == null) {
                    if (!other.extensions_.isEmpty()) {
                        if (extensions_.isEmpty()) {
                            extensions_ = other.extensions_;
                            bitField0_ = (bitField0_ & ~0x00000010);
                        } else {
                            ensureExtensionsIsMutable();
                            extensions_.addAll(other.extensions_);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.extensions_.isEmpty()) {
                        if (extensionsBuilder_.isEmpty()) {
                            extensionsBuilder_.dispose();
                            extensionsBuilder_ = null;
                            extensions_ = other.extensions_;
                            bitField0_ = (bitField0_ & ~0x00000010);
                            extensionsBuilder_ = alwaysUseFieldBuilders ? getExtensionsFieldBuilder() : null;
                        } else {
                            extensionsBuilder_.addAllMessages(other.extensions_);
                        }
                    }
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                ServerHello parsedMessage = null;
                try {
                    parsedMessage = ServerHello.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ServerHello) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * <code>required .Random Random = 1;</code>
             */
            public Builder mergeRandom(Random value) {
                SingleFieldBuilderV3<Random, Random.Builder, RandomOrBuilder> randomBuilder_ = this.randomBuilder_;
                if (randomBuilder_ == null) {
                    if ((bitField0_ & 0x00000001) != 0
                            && random_ != null
                            && random_ != Random.getDefaultInstance()) {
                        random_ = Random.newBuilder(random_).mergeFrom(value).buildPartial();
                    } else {
                        random_ = value;
                    }
                    onChanged();
                } else {
                    randomBuilder_.mergeFrom(value);
                }
                bitField0_ |= 0x00000001;
                return this;
            }

            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            public Builder clone() {
                return super.clone();
            }

            /**
             * <code>repeated .Extension Extensions = 5;</code>
             */
            public Builder removeExtensions(int index) {
                if (extensionsBuilder_ == null) {
                    ensureExtensionsIsMutable();
                    extensions_.remove(index);
                    onChanged();
                } else {
                    extensionsBuilder_.remove(index);
                }
                return this;
            }

            public Builder setCipherSuite(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                cipherSuite_ = value;
                onChanged();
                return this;
            }

            public Builder setExtensions(
                    int index, Extension value) {
                if (extensionsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureExtensionsIsMutable();
                    extensions_.set(index, value);
                    onChanged();
                } else {
                    extensionsBuilder_.setMessage(index, value);
                }
                return this;
            }

            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.setField(field, value);
            }

            public Builder setLifeTime(int value) {
                bitField0_ |= 0x00000004;
                lifeTime_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>required .Random Random = 1;</code>
             */
            public Builder setRandom(Random.Builder builderForValue) {
                SingleFieldBuilderV3<Random, Random.Builder, RandomOrBuilder> randomBuilder_ = this.randomBuilder_;
                if (randomBuilder_ == null) {
                    random_ = builderForValue.build();
                    onChanged();
                } else {
                    randomBuilder_.setMessage(builderForValue.build());
                }
                bitField0_ |= 0x00000001;
                return this;
            }

            /**
             * <code>required .Random Random = 1;</code>
             */
            public Builder setRandom(Random value) {
                SingleFieldBuilderV3<Random, Random.Builder, RandomOrBuilder> randomBuilder_ = this.randomBuilder_;
                if (randomBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    random_ = value;
                    onChanged();
                } else {
                    randomBuilder_.setMessage(value);
                }
                bitField0_ |= 0x00000001;
                return this;
            }

            public Builder setExtensions(
                    int index, Extension.Builder builderForValue) {
                if (extensionsBuilder_ == null) {
                    ensureExtensionsIsMutable();
                    extensions_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    extensionsBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public Builder setSKR(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000008;
                sKR_ = value;
                onChanged();
                return this;
            }

            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }
        }

        private int bitField0_;
        private Random random_;
        private ByteString cipherSuite_;
        private int lifeTime_;
        private ByteString sKR_;
        private List<Extension> extensions_;
        private byte memoizedIsInitialized = -1;

        private ServerHello() {
            cipherSuite_ = ByteString.EMPTY;
            sKR_ = ByteString.EMPTY;
            extensions_ = Collections.emptyList();
        }

        private ServerHello(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields_builder = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default:
                            if (parseUnknownField(input, unknownFields_builder, extensionRegistry, tag)) {
                                break;
                            }
                            done = true;
                            break;
                        case 10:
                            Random.Builder subBuilder = null;
                            if ((bitField0_ & 0x00000001) != 0) {
                                subBuilder = random_.toBuilder();
                            }
                            random_ = input.readMessage(Random.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(random_);
                                random_ = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000001;
                            break;
                        case 18:
                            bitField0_ |= 0x00000002;
                            cipherSuite_ = input.readBytes();
                            break;
                        case 24:
                            bitField0_ |= 0x00000004;
                            lifeTime_ = input.readUInt32();
                            break;
                        case 34:
                            bitField0_ |= 0x00000008;
                            sKR_ = input.readBytes();
                            break;
                        case 42:
                            if ((mutable_bitField0_ & 0x00000010) == 0) {
                                extensions_ = new ArrayList<>();
                                mutable_bitField0_ |= 0x00000010;
                            }
                            extensions_.add(
                                    input.readMessage(Extension.PARSER, extensionRegistry));
                            break;
                    }

                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                if ((mutable_bitField0_ & 0x00000010) != 0) {
                    extensions_ = Collections.unmodifiableList(extensions_);
                }
                unknownFields = unknownFields_builder.build();
                makeExtensionsImmutable();
            }
        }

        private ServerHello(Builder builder) {
            super(builder);
        }

        public static ServerHello getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Bdtls.internal_static_ServerHello_descriptor;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ServerHello prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static ServerHello parseDelimitedFrom(
                InputStream input)
                throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static ServerHello parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static ServerHello parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ServerHello parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ServerHello parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static ServerHello parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static ServerHello parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static ServerHello parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static ServerHello parseFrom(ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ServerHello parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ServerHello parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ServerHello parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Parser<ServerHello> parser() {
            return PARSER;
        }

        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ServerHello)) {
                return super.equals(obj);
            }
            ServerHello other = (ServerHello) obj;

            if (hasRandom() != other.hasRandom()) {
                return false;
            }
            if (hasRandom()) {
                if (!getRandom()
                        .equals(other.getRandom())) {
                    return false;
                }
            }
            if (hasCipherSuite() != other.hasCipherSuite()) {
                return false;
            }
            if (hasCipherSuite()) {
                if (!getCipherSuite()
                        .equals(other.getCipherSuite())) {
                    return false;
                }
            }
            if (hasLifeTime() != other.hasLifeTime()) {
                return false;
            }
            if (hasLifeTime()) {
                if (getLifeTime()
                        != other.getLifeTime()) {
                    return false;
                }
            }
            if (hasSKR() != other.hasSKR()) {
                return false;
            }
            if (hasSKR()) {
                if (!getSKR()
                        .equals(other.getSKR())) {
                    return false;
                }
            }
            if (!getExtensionsList()
                    .equals(other.getExtensionsList())) {
                return false;
            }
            if (!unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        /**
         * <code>required bytes CipherSuite = 2;</code>
         *
         * @return The cipherSuite.
         */
        public ByteString getCipherSuite() {
            return cipherSuite_;
        }

        public ServerHello getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        /**
         * <code>repeated .Extension Extensions = 5;</code>
         */
        public Extension getExtensions(int index) {
            return extensions_.get(index);
        }

        /**
         * <code>required uint32 LifeTime = 3;</code>
         *
         * @return The lifeTime.
         */
        public int getLifeTime() {
            return lifeTime_;
        }

        /**
         * <code>repeated .Extension Extensions = 5;</code>
         */
        public int getExtensionsCount() {
            return extensions_.size();
        }

        /**
         * <code>required .Random Random = 1;</code>
         */
        public Random getRandom() {
            return random_ == null ? Random.getDefaultInstance() : random_;
        }

        /**
         * <code>repeated .Extension Extensions = 5;</code>
         */
        public List<Extension> getExtensionsList() {
            return extensions_;
        }

        /**
         * <code>required .Random Random = 1;</code>
         */
        public RandomOrBuilder getRandomOrBuilder() {
            return random_ == null ? Random.getDefaultInstance() : random_;
        }

        /**
         * <code>repeated .Extension Extensions = 5;</code>
         */
        public ExtensionOrBuilder getExtensionsOrBuilder(
                int index) {
            return extensions_.get(index);
        }

        /**
         * <code>repeated .Extension Extensions = 5;</code>
         */
        public List<? extends ExtensionOrBuilder> getExtensionsOrBuilderList() {
            return extensions_;
        }

        /**
         * <code>required bytes SKR = 4;</code>
         *
         * @return The sKR.
         */
        public ByteString getSKR() {
            return sKR_;
        }

        public Parser<ServerHello> getParserForType() {
            return PARSER;
        }

        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if ((bitField0_ & 0x00000001) != 0) {
                size += CodedOutputStream
                        .computeMessageSize(1, getRandom());
            }
            if ((bitField0_ & 0x00000002) != 0) {
                size += CodedOutputStream
                        .computeBytesSize(2, cipherSuite_);
            }
            if ((bitField0_ & 0x00000004) != 0) {
                size += CodedOutputStream
                        .computeUInt32Size(3, lifeTime_);
            }
            if ((bitField0_ & 0x00000008) != 0) {
                size += CodedOutputStream
                        .computeBytesSize(4, sKR_);
            }
            for (int i = 0; i < extensions_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(5, extensions_.get(i));
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        /**
         * <code>required bytes CipherSuite = 2;</code>
         *
         * @return Whether the cipherSuite field is set.
         */
        public boolean hasCipherSuite() {
            return ((bitField0_ & 0x00000002) != 0);
        }

        /**
         * <code>required uint32 LifeTime = 3;</code>
         *
         * @return Whether the lifeTime field is set.
         */
        public boolean hasLifeTime() {
            return ((bitField0_ & 0x00000004) != 0);
        }

        /**
         * <code>required .Random Random = 1;</code>
         *
         * @return Whether the random field is set.
         */
        public boolean hasRandom() {
            return ((bitField0_ & 0x00000001) != 0);
        }

        /**
         * <code>required bytes SKR = 4;</code>
         *
         * @return Whether the sKR field is set.
         */
        public boolean hasSKR() {
            return ((bitField0_ & 0x00000008) != 0);
        }

        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 779;
            hash = hash + getDescriptor().hashCode();
            if (hasRandom()) {
                hash = (37 * hash) + 1;
                hash = (53 * hash) + getRandom().hashCode();
            }
            if (hasCipherSuite()) {
                hash = (37 * hash) + 2;
                hash = (53 * hash) + getCipherSuite().hashCode();
            }
            if (hasLifeTime()) {
                hash = (37 * hash) + 3;
                hash = (53 * hash) + getLifeTime();
            }
            if (hasSKR()) {
                hash = (37 * hash) + 4;
                hash = (53 * hash) + getSKR().hashCode();
            }
            if (getExtensionsCount() > 0) {
                hash = (37 * hash) + 5;
                hash = (53 * hash) + getExtensionsList().hashCode();
            }
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return Bdtls.internal_static_ServerHello_fieldAccessorTable.ensureFieldAccessorsInitialized(ServerHello.class, Builder.class);
        }

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            if (!hasRandom()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasCipherSuite()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasLifeTime()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasSKR()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!getRandom().isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
            for (int i = 0; i < getExtensionsCount(); i++) {
                if (!getExtensions(i).isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public Builder newBuilderForType(
                BuilderParent parent) {
            return new Builder(parent);
        }

        public Object newInstance(
                UnusedPrivateParameter unused) {
            return new ServerHello();
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new Builder() : (new Builder()).mergeFrom(this);
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeMessage(1, getRandom());
            }
            if ((bitField0_ & 0x00000002) != 0) {
                output.writeBytes(2, cipherSuite_);
            }
            if ((bitField0_ & 0x00000004) != 0) {
                output.writeUInt32(3, lifeTime_);
            }
            if ((bitField0_ & 0x00000008) != 0) {
                output.writeBytes(4, sKR_);
            }
            for (int i = 0; i < extensions_.size(); i++) {
                output.writeMessage(5, extensions_.get(i));
            }
            unknownFields.writeTo(output);
        }
    }

    public interface ServerHelloOrBuilder extends
            MessageOrBuilder {

        /**
         * <code>required bytes CipherSuite = 2;</code>
         *
         * @return The cipherSuite.
         */
        ByteString getCipherSuite();

        /**
         * <code>repeated .Extension Extensions = 5;</code>
         */
        Extension getExtensions(int index);

        /**
         * <code>required uint32 LifeTime = 3;</code>
         *
         * @return The lifeTime.
         */
        int getLifeTime();

        /**
         * <code>repeated .Extension Extensions = 5;</code>
         */
        int getExtensionsCount();

        /**
         * <code>required .Random Random = 1;</code>
         */
        Random getRandom();

        /**
         * <code>repeated .Extension Extensions = 5;</code>
         */
        List<Extension> getExtensionsList();

        /**
         * <code>required .Random Random = 1;</code>
         */
        RandomOrBuilder getRandomOrBuilder();

        /**
         * <code>repeated .Extension Extensions = 5;</code>
         */
        ExtensionOrBuilder getExtensionsOrBuilder(
                int index);

        /**
         * <code>repeated .Extension Extensions = 5;</code>
         */
        List<? extends ExtensionOrBuilder> getExtensionsOrBuilderList();

        /**
         * <code>required bytes SKR = 4;</code>
         *
         * @return The sKR.
         */
        ByteString getSKR();

        /**
         * <code>required bytes CipherSuite = 2;</code>
         *
         * @return Whether the cipherSuite field is set.
         */
        boolean hasCipherSuite();

        /**
         * <code>required uint32 LifeTime = 3;</code>
         *
         * @return Whether the lifeTime field is set.
         */
        boolean hasLifeTime();

        /**
         * <code>required .Random Random = 1;</code>
         *
         * @return Whether the random field is set.
         */
        boolean hasRandom();

        /**
         * <code>required bytes SKR = 4;</code>
         *
         * @return Whether the sKR field is set.
         */
        boolean hasSKR();
    }

}

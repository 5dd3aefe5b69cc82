/*
 * Defines two protocol buffer message types for traffic incident details, along with their
 * builders, parsers and descriptor wiring. IncidentDetailModel carries an incident id string, an
 * ordered list of DetailModel entries and a situation time string. Each DetailModel carries a
 * language code and a description. Bytes come in through each type's parser instance, whose stream
 * constructor reads tags into fields, and go out through writeTo, which skips empty strings but
 * writes every list entry. Builders gather values, and buildPartial hands them to a new message.
 * The outer static block must run before reflection-based field access, because it builds the
 * descriptors and accessor tables that both types read.
 */
package com.huawei.hms.maps.adv.model.incidentdetail.dto;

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
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;
import com.huawei.fastapp.MessageParser;
import com.huawei.hms.maps.utils.LogM;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the descriptor state shared by both message types, as well as the nested types themselves.
 * The private constructor below keeps it from being instantiated.
 */
public final class TrafficIncidentDetail {

    /**
     * Wire field numbers of IncidentDetailModel: incidentId is 1, the repeated Deatils entries are
     * 2 and situationTime is 3. Shifting each left by three and ORing in wire type 2
     * (length-delimited) gives the tags 10, 18 and 26 that the stream constructor switches on.
     */
    public static final int INCIDENTID_FIELD_NUMBER = 1;
    public static final int DEATILS_FIELD_NUMBER = 2;
    public static final int SITUATIONTIME_FIELD_NUMBER = 3;

    /**
     * Descriptor and reflection accessor table for IncidentDetailModel. Both are assigned once, in
     * the static block at the end of the outer class, and stay null until that block has run.
     */
    private static Descriptors.Descriptor incidentDetailDescriptor;
    private static GeneratedMessageV3.FieldAccessorTable incidentDetailFieldAccessors;

    /**
     * Descriptor and reflection accessor table for DetailModel. They are assigned in the same
     * static block, right after the IncidentDetailModel pair.
     */
    private static Descriptors.Descriptor detailModelDescriptor;
    private static GeneratedMessageV3.FieldAccessorTable detailModelFieldAccessors;

    /**
     * File descriptor built from descriptorData in the static block. getDescriptor returns it, and
     * both message descriptors are taken from its message type list by position.
     */
    private static Descriptors.FileDescriptor fileDescriptor;

    /**
     * Message with two string fields: a language code as field 1 (tag 10) and a description as
     * field 2 (tag 18). Instances come from the parser, from Builder.buildPartial or from the
     * shared default instance.
     */
    public static final class DetailModel extends GeneratedMessageV3 implements DetailOrBuilder {

        public static final int LANGCODE_FIELD_NUMBER = 1;
        public static final int DESCRIPTION_FIELD_NUMBER = 2;

        /**
         * Shared empty instance and parser, both created in this class's static block. newBuilder,
         * toBuilder and every parseFrom overload go through them.
         */
        private static final DetailModel defaultInstance;
        private static final MessageParser<DetailModel> parserInstance;
        /**
         * Each string field holds either a String or a ByteString. The stream constructor stores a
         * String, while a builder may pass either. The getters convert on demand and cache the
         * converted form back into the field, and volatile makes that cached value visible to
         * other threads.
         */
        private volatile Object langCode;
        private volatile Object description;
        /**
         * Caches the result of isInitialized: -1 means not checked yet and 1 means true. Later
         * calls return the cached byte instead of rechecking.
         */
        private byte memoizedIsInitialized = -1;

        /**
         * Used by Builder.buildPartial, which then writes the field values into the new instance
         * directly.
         */
        private DetailModel(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        /**
         * Used for the default instance and as the first step of parsing. As a result, every
         * string field starts as the empty string rather than null, and a field absent from the
         * input reads back as empty.
         */
        private DetailModel() {
            langCode = "";
            description = "";
        }

        /**
         * Reads tags until readTag returns 0 at the end of the input, or until parseUnknownField
         * returns false on an end-group tag. If a field tag repeats, the later value overwrites
         * the earlier one, so the last occurrence wins. Unrecognised tags, including field numbers
         * 1 or 2 with an unexpected wire type, are collected in unknownFields.
         */
        private DetailModel(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            // Rejects a null registry up front, before any input is consumed.
            if (extensionRegistry == null) throw new NullPointerException();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    // A stream starting with bytes 0A 02 gives tag 10 (field 1, length-delimited)
                    // followed by a length of 2. The next two bytes are then read as the UTF-8
                    // language code, and the loop reads the next tag.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default:
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        case 10:
                            // readStringRequireUtf8 throws InvalidProtocolBufferException if the
                            // bytes are not valid UTF-8. That exception ends parsing through the
                            // first catch below.
                            langCode = input.readStringRequireUtf8();
                            break;
                        case 18:
                            description = input.readStringRequireUtf8();
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches this partly filled message to the exception, so that Builder.mergeFrom
                // can still merge the fields read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Wraps a plain I/O failure in the protocol exception type this constructor
                // declares, and attaches the partial message to it as well.
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                // Runs on success and on failure alike, so even a partial message gets its unknown
                // fields set and its extensions made immutable.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static DetailModel getDefaultInstance() {
            return defaultInstance;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return detailModelDescriptor;
        }

        /**
         * <pre>
         * lang code
         * </pre>
         */
        public String getLangCode() {
            // Fast path when the field already holds a String. Otherwise the ByteString is decoded
            // once and the String is cached, so later calls skip the decoding.
            Object ref = langCode;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                langCode = s;
                return s;
            }
        }

        /**
         * <pre>
         * lang code
         * </pre>
         */
        public ByteString getLangCodeBytes() {
            // Mirror of getLangCode: encodes a String to UTF-8 once and caches the ByteString.
            // writeTo and getSerializedSize call this for their emptiness test, so after
            // serialising, the field holds the ByteString form.
            Object ref = langCode;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                langCode = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * <pre>
         * detail description
         * </pre>
         */
        public String getDescription() {
            // Same lazy String caching as getLangCode, applied to the description field.
            Object ref = description;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                description = s;
                return s;
            }
        }

        /**
         * <pre>
         * detail description
         * </pre>
         */
        public ByteString getDescriptionBytes() {
            // Same lazy ByteString caching as getLangCodeBytes. writeTo and getSerializedSize call
            // it to decide whether field 2 is written at all.
            Object ref = description;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                description = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            // ensureFieldAccessorsInitialized binds the names listed in the static block's table
            // to the getters and setters of this class and its Builder the first time it is
            // called. Later calls reuse that binding.
            return detailModelFieldAccessors.ensureFieldAccessorsInitialized(DetailModel.class, Builder.class);
        }

        @Override
        public boolean equals(Object obj) {
            // Fields are compared by string value, whichever form each object holds, because the
            // getters decode first. A non-DetailModel argument falls back to the superclass
            // comparison. Unknown fields are compared too, so two messages with equal known fields
            // but different unknown data are unequal.
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof DetailModel)) {
                return super.equals(obj);
            }
            DetailModel other = (DetailModel) obj;
            if (!getLangCode().equals(other.getLangCode())) {
                return false;
            }
            if (!getDescription().equals(other.getDescription())) {
                return false;
            }
            return unknownFields.equals(other.unknownFields);
        }

        @Override
        public int hashCode() {
            // A memoizedHashCode of 0 means the hash has not been computed yet. A hash that
            // happens to be 0 is therefore recomputed on each call, which costs time but gives the
            // same value.
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            // Mixes in the descriptor, then for each field number n and value v applies hash*37 +
            // n followed by *53 + v.hashCode(), and finally unknown fields after *29. With an
            // empty language code, whose hash is 0, the field-1 step yields ((779 +
            // descriptorHash)*37 + 1)*53.
            int hash = (((((779 + getDescriptor().hashCode()) * 37 + 1) * 53
                    + getLangCode().hashCode()) * 37 + 2) * 53 + getDescription().hashCode()) * 29
                    + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        /**
         * Starts from the default instance, whose toBuilder returns a fresh Builder, so the result
         * holds empty fields.
         */
        public static Builder newBuilder() {
            return defaultInstance.toBuilder();
        }

        /**
         * Returns a new Builder holding the non-empty fields and the unknown fields of prototype.
         */
        public static Builder newBuilder(DetailModel prototype) {
            return defaultInstance.toBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder toBuilder() {
            // The default instance has nothing to merge, so it skips mergeFrom. Any other instance
            // is copied in through Builder.mergeFrom(DetailModel).
            return this == defaultInstance ? new Builder() : new Builder().mergeFrom(this);
        }

        /**
         * Creates a Builder nested under a parent builder, so that changes made through it are
         * reported to the parent via onChanged.
         */
        protected Builder newBuilderForParent(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        @Override
        protected Message.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return newBuilderForParent(parent);
        }

        /**
         * Every byte-based parseFrom overload delegates to parserInstance. Its parsePartialFrom
         * runs the stream constructor above, so the rules for tags, UTF-8 checks and partial
         * messages on error all come from there.
         */
        public static DetailModel parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return (DetailModel) parserInstance.parseFrom(data);
        }

        public static DetailModel parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (DetailModel) parserInstance.parseFrom(data, extensionRegistry);
        }

        public static DetailModel parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (DetailModel) parserInstance.parseFrom(data);
        }

        public static DetailModel parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (DetailModel) parserInstance.parseFrom(data, extensionRegistry);
        }

        /**
         * The stream variants go through parseWithIOException, so a failure reaching the caller is
         * the underlying IOException rather than a wrapping InvalidProtocolBufferException.
         */
        public static DetailModel parseFrom(InputStream input)
                throws IOException {
            return (DetailModel) GeneratedMessageV3.parseWithIOException(parserInstance, input);
        }

        public static DetailModel parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (DetailModel) GeneratedMessageV3.parseWithIOException(parserInstance, input, extensionRegistry);
        }

        public static DetailModel parseFrom(CodedInputStream input) throws IOException {
            return (DetailModel) GeneratedMessageV3.parseWithIOException(parserInstance, input);
        }

        public static DetailModel parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (DetailModel) GeneratedMessageV3.parseWithIOException(parserInstance, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix first and parses only that many bytes, which lets several
         * messages be read one after another from the same stream.
         */
        public static DetailModel parseDelimitedFrom(InputStream input) throws IOException {
            return (DetailModel) GeneratedMessageV3.parseDelimitedWithIOException(parserInstance, input);
        }

        public static DetailModel parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (DetailModel) GeneratedMessageV3.parseDelimitedWithIOException(parserInstance, input, extensionRegistry);
        }

        public static DetailModel parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return (DetailModel) parserInstance.parseFrom(data);
        }

        public static DetailModel parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (DetailModel) parserInstance.parseFrom(data, extensionRegistry);
        }

        public static MessageParser<DetailModel> parser() {
            return parserInstance;
        }

        public MessageParser<DetailModel> getParserForType() {
            return parserInstance;
        }

        public DetailModel getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * No field is required, so the first call stores 1 and returns true. Every later call
         * takes the cached branch.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes field 1 and then field 2, skipping empty strings because a reader treats a
         * missing field as empty, and then appends the unknown fields unchanged. The Bytes getters
         * used for the emptiness test also cache the ByteString that writeString then writes.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (!getLangCodeBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 1, langCode);
            }
            if (!getDescriptionBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 2, description);
            }
            unknownFields.writeTo(output);
        }

        /**
         * A memoizedSize of -1 means the size has not been computed yet. The sum must follow
         * writeTo field by field. For a two-byte language code and an empty description, the size
         * is 1 tag byte + 1 length byte + 2 = 4, plus any unknown fields.
         */
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) return size;

            size = 0;
            if (!getLangCodeBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(1, langCode);
            }
            if (!getDescriptionBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(2, description);
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @Override
        protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new DetailModel();
        }

        /**
         * Mutable builder for DetailModel. Values live in its own two fields until buildPartial
         * copies them into a new message.
         */
        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements DetailOrBuilder {

            /**
             * Like the message fields, each holds a String or a ByteString and is converted lazily
             * by the getters below. Both start as the empty string, matching the default instance.
             */
            private Object builderLangCode = "";
            private Object builderDescription = "";

            /**
             * Both constructors call maybeForceBuilderInitialization. This message has no nested
             * fields, so that call only reaches LogM.d when alwaysUseFieldBuilders is set.
             */
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return TrafficIncidentDetail.detailModelDescriptor;
            }

            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return TrafficIncidentDetail.detailModelFieldAccessors
                        .ensureFieldAccessorsInitialized(DetailModel.class, Builder.class);
            }

            @Override
            public final boolean isInitialized() {
                // Always true: the message has no required fields, so build never throws for
                // missing values.
                return true;
            }

            @Override
            public Builder clear() {
                // super.clear resets the unknown fields, and the two string fields are reset here
                // to the empty default.
                super.clear();
                builderLangCode = "";

                builderDescription = "";

                return this;
            }

            @Override
            public Builder clone() {
                return (Builder) super.clone();
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return TrafficIncidentDetail.detailModelDescriptor;
            }

            @Override
            public DetailModel getDefaultInstanceForType() {
                return DetailModel.getDefaultInstance();
            }

            @Override
            public DetailModel build() {
                // buildPartial does the copying; the isInitialized check cannot fail for this
                // message, since it always returns true.
                DetailModel result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public DetailModel buildPartial() {
                // The new message receives the same String or ByteString objects, which are
                // immutable. A later setter on this builder only replaces the builder's reference,
                // so the built message is unaffected. onBuilt marks the builder clean for a parent
                // builder.
                DetailModel result = new DetailModel(this);
                result.langCode = builderLangCode;
                result.description = builderDescription;
                onBuilt();
                return result;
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
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof DetailModel) {
                    return mergeFrom((DetailModel) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * A non-empty string in other replaces this builder's value, an empty one leaves it as
             * it is, and unknown fields are merged. For example, merging a message that has only a
             * language code keeps this builder's description. The default instance is skipped
             * outright because all its fields are empty.
             */
            public Builder mergeFrom(DetailModel other) {
                if (other == DetailModel.getDefaultInstance()) return this;
                if (!other.getLangCode().isEmpty()) {
                    // Copies the raw field object, String or ByteString, so no second decode or
                    // encode happens here.
                    builderLangCode = other.langCode;
                    onChanged();
                }
                if (!other.getDescription().isEmpty()) {
                    builderDescription = other.description;
                    onChanged();
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            /**
             * If parsing fails, the partial message carried by the exception is merged in the
             * finally block before the IOException is rethrown. The builder therefore keeps
             * whatever fields were read before the failure.
             */
            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                DetailModel parsedMessage = null;
                try {
                    parsedMessage = (DetailModel) DetailModel.parserInstance.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (DetailModel) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * <pre>
             * lang code
             * </pre>
             */
            public String getLangCode() {
                // Same lazy conversion as the message getter, caching the decoded String in the
                // builder field.
                Object ref = builderLangCode;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    builderLangCode = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <pre>
             * lang code
             * </pre>
             */
            public ByteString getLangCodeBytes() {
                // Encodes a String once and caches the ByteString in the builder field;
                // buildPartial then passes that form on to the message.
                Object ref = builderLangCode;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8((String) ref);
                    builderLangCode = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <pre>
             * lang code
             * </pre>
             */
            public Builder setLangCode(String value) {
                // Rejects null; clearLangCode resets the field to empty instead. onChanged
                // notifies any parent builder that this one has changed.
                if (value == null) {
                    throw new NullPointerException();
                }
                
                builderLangCode = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             * lang code
             * </pre>
             */
            public Builder clearLangCode() {

                // Resets to the default instance's value, which is the empty string set by the
                // no-argument constructor.
                builderLangCode = getDefaultInstance().getLangCode();
                onChanged();
                return this;
            }

            /**
             * <pre>
             * lang code
             * </pre>
             */
            public Builder setLangCodeBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // checkByteStringIsUtf8 throws IllegalArgumentException for bytes that are not
                // valid UTF-8. The field therefore never holds bytes that getLangCode could not
                // decode back into the same text.
                AbstractMessageLite.checkByteStringIsUtf8(value);
                
                builderLangCode = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             * detail description
             * </pre>
             */
            public String getDescription() {
                // Same lazy String caching as getLangCode, applied to the builder's description.
                Object ref = builderDescription;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    builderDescription = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <pre>
             * detail description
             * </pre>
             */
            public ByteString getDescriptionBytes() {
                Object ref = builderDescription;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8((String) ref);
                    builderDescription = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <pre>
             * detail description
             * </pre>
             */
            public Builder setDescription(String value) {
                // Rejects null, like setLangCode, then notifies any parent builder.
                if (value == null) {
                    throw new NullPointerException();
                }
                
                builderDescription = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             * detail description
             * </pre>
             */
            public Builder clearDescription() {

                // Resets to the default instance's empty description.
                builderDescription = getDefaultInstance().getDescription();
                onChanged();
                return this;
            }

            /**
             * <pre>
             * detail description
             * </pre>
             */
            public Builder setDescriptionBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Applies the same UTF-8 check as setLangCodeBytes before storing the bytes.
                AbstractMessageLite.checkByteStringIsUtf8(value);

                builderDescription = value;
                onChanged();
                return this;
            }

            /**
             * Only acts when the runtime's alwaysUseFieldBuilders flag is on, passing a tag and
             * text to LogM.d. Otherwise it does nothing.
             */
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                    LogM.d("TrafficIncidentDetail", "maybeForceBuilderInitialization");
                }
            }

        }


        static {
            // Built by the no-argument constructor, so both fields are empty strings. The parser
            // creates a new message on each call by running the stream constructor.
            defaultInstance = new DetailModel();
            parserInstance = new AbstractParser<DetailModel>() {
                @Override
                public DetailModel parsePartialFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                    return new DetailModel(input, extensionRegistry);
                }
            };
        }
    }

    /**
     * Message with an incident id as field 1, an ordered list of DetailModel entries as field 2
     * and a situation time as field 3. Its builder supports nested detail builders.
     */
    public static final class IncidentDetailModel extends GeneratedMessageV3 implements IncidentDetailOrBuilder {

        private static final IncidentDetailModel defaultInstance;
        private static final MessageParser<IncidentDetailModel> parserInstance;
        /**
         * Like DetailModel's strings, these two fields hold a String or ByteString and are
         * converted lazily by the getters.
         */
        private volatile Object incidentId;
        /**
         * Holds Collections.emptyList until a field-2 entry is parsed or a builder supplies a
         * list. After parsing, the list is wrapped unmodifiable, so callers of getDeatilsList
         * cannot change it.
         */
        private List<DetailModel> deatilsList;
        private volatile Object situationTime;
        private byte memoizedIsInitialized = -1;

        private IncidentDetailModel(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private IncidentDetailModel() {
            incidentId = "";
            deatilsList = Collections.emptyList();
            situationTime = "";
        }

        /**
         * Runs the same loop as DetailModel's stream constructor, plus the repeated field. Bit 0x1
         * of mutableBitField0 records that deatilsList has been replaced by a private ArrayList.
         * Each tag-18 entry is parsed as a nested DetailModel and appended, so wire order is kept.
         */
        private IncidentDetailModel(CodedInputStream input,
                                    ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) throw new NullPointerException();
            int mutableBitField0 = 0;
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default:
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        case 10:
                            incidentId = input.readStringRequireUtf8();
                            break;
                        case 18:
                            // The first tag-18 entry swaps the shared empty list for a new
                            // ArrayList and sets the bit; later entries reuse that list. With
                            // three entries on the wire, one list is created and three elements
                            // are added.
                            if (!((mutableBitField0 & 0x00000001) == 0x00000001)) {
                                deatilsList = new ArrayList<>();
                                mutableBitField0 |= 0x00000001;
                            }
                            // readMessage reads the length prefix and parses exactly that many
                            // bytes with DetailModel's parser, passing the same registry down.
                            deatilsList.add(input.readMessage(DetailModel.parser(), extensionRegistry));
                            break;
                        case 26:
                            situationTime = input.readStringRequireUtf8();
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                // Only a list this constructor created is wrapped, even when parsing failed part
                // way, so the partial message attached to an exception is read-only too. An
                // untouched list stays the shared empty list.
                if (((mutableBitField0 & 0x00000001) == 0x00000001)) {
                    deatilsList = Collections.unmodifiableList(deatilsList);
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static IncidentDetailModel getDefaultInstance() {
            return defaultInstance;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return TrafficIncidentDetail.incidentDetailDescriptor;
        }

        /**
         * <pre>
         * incidentId
         * </pre>
         */
        public String getIncidentId() {
            // Returns the String directly, or decodes and caches it once when the field holds a
            // ByteString.
            Object ref = incidentId;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                incidentId = s;
                return s;
            }
        }

        /**
         * <pre>
         * incidentId
         * </pre>
         */
        public ByteString getIncidentIdBytes() {
            // Encodes once and caches the ByteString; writeTo and getSerializedSize use it for the
            // field-1 emptiness test.
            Object ref = incidentId;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                incidentId = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Returns the stored list without copying. Parsing and buildPartial store it as an
         * unmodifiable or empty list.
         */
        public List<DetailModel> getDeatilsList() {
            return deatilsList;
        }

        /**
         * DetailModel implements DetailOrBuilder, so the same list serves here with a wider
         * element type.
         */
        public List<? extends DetailOrBuilder>
        getDeatilsOrBuilderList() {
            return deatilsList;
        }

        public int getDeatilsCount() {
            return deatilsList.size();
        }

        /**
         * Throws IndexOutOfBoundsException for an index outside 0 to getDeatilsCount() - 1.
         */
        public DetailModel getDeatils(int index) {
            return deatilsList.get(index);
        }

        public DetailOrBuilder getDeatilsOrBuilder(
                int index) {
            return deatilsList.get(index);
        }

        /**
         * Same lazy String caching as getIncidentId, applied to field 3.
         */
        public String getSituationTime() {
            Object ref = situationTime;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                situationTime = s;
                return s;
            }
        }

        /**
         * Same lazy ByteString caching, used by writeTo to decide whether field 3 is written.
         */
        public ByteString getSituationTimeBytes() {
            Object ref = situationTime;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                situationTime = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return incidentDetailFieldAccessors.ensureFieldAccessorsInitialized(IncidentDetailModel.class, Builder.class);
        }

        /**
         * The list comparison checks entries in order with DetailModel.equals. The same details in
         * a different order therefore make two messages unequal, and unknown fields are compared
         * last.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof IncidentDetailModel)) {
                return super.equals(obj);
            }
            IncidentDetailModel other = (IncidentDetailModel) obj;
            if (!getIncidentId().equals(other.getIncidentId())) {
                return false;
            }
            if (!getDeatilsList().equals(other.getDeatilsList())) {
                return false;
            }
            if (!getSituationTime().equals(other.getSituationTime())) {
                return false;
            }
            return unknownFields.equals(other.unknownFields);
        }

        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            // Unlike the string fields, the list is mixed in only when non-empty, so an empty list
            // adds no step. With one detail, the chain continues with hash*37 + 2 and then *53 +
            // the list hash, before field 3 and the unknown fields.
            int hash = ((779 + getDescriptor().hashCode()) * 37 + 1) * 53 + getIncidentId().hashCode();
            if (getDeatilsCount() > 0) {
                hash = (hash * 37 + 2) * 53 + getDeatilsList().hashCode();
            }
            hash = ((hash * 37 + 3) * 53 + getSituationTime().hashCode()) * 29 + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        public static Builder newBuilder() {
            return defaultInstance.toBuilder();
        }

        public static Builder newBuilder(IncidentDetailModel prototype) {
            return defaultInstance.toBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder toBuilder() {
            // The default instance skips the merge. Any other instance is copied through
            // Builder.mergeFrom(IncidentDetailModel), which also carries the detail list over.
            return this == defaultInstance ? new Builder() : new Builder().mergeFrom(this);
        }

        protected Builder newBuilderForParent(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        @Override
        protected Message.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return newBuilderForParent(parent);
        }

        /**
         * Parsing overloads delegate to parserInstance, which runs the stream constructor above.
         * Errors, UTF-8 checks and partial-message handling all follow from that constructor.
         */
        public static IncidentDetailModel parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return (IncidentDetailModel) parserInstance.parseFrom(data);
        }

        public static IncidentDetailModel parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (IncidentDetailModel) parserInstance.parseFrom(data, extensionRegistry);
        }

        public static IncidentDetailModel parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (IncidentDetailModel) parserInstance.parseFrom(data);
        }

        public static IncidentDetailModel parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return (IncidentDetailModel) parserInstance.parseFrom(data, extensionRegistry);
        }

        public static IncidentDetailModel parseFrom(InputStream input)
                throws IOException {
            return (IncidentDetailModel) GeneratedMessageV3.parseWithIOException(parserInstance, input);
        }

        public static IncidentDetailModel parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (IncidentDetailModel) GeneratedMessageV3.parseWithIOException(parserInstance, input, extensionRegistry);
        }

        public static IncidentDetailModel parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(parserInstance, input);
        }

        public static IncidentDetailModel parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(parserInstance, input, extensionRegistry);
        }

        public static IncidentDetailModel parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(parserInstance, input);
        }

        public static IncidentDetailModel parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(parserInstance, input, extensionRegistry);
        }

        public static IncidentDetailModel parseFrom(ByteBuffer data)
                throws InvalidProtocolBufferException {
            return parserInstance.parseFrom(data);
        }

        public static IncidentDetailModel parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parserInstance.parseFrom(data, extensionRegistry);
        }

        public static MessageParser<IncidentDetailModel> parser() {
            return parserInstance;
        }

        public MessageParser<IncidentDetailModel> getParserForType() {
            return parserInstance;
        }

        public IncidentDetailModel getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * No field is required, so this caches 1 on first use and returns true from then on.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes field 1, then each detail as a length-delimited field 2 in list order, then field
         * 3 and the unknown fields. An empty list writes nothing, and empty strings are omitted.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (!getIncidentIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 1, incidentId);
            }
            for (int i = 0; i < deatilsList.size(); i++) {
                output.writeMessage(2, deatilsList.get(i));
            }
            if (!getSituationTimeBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 3, situationTime);
            }
            unknownFields.writeTo(output);
        }

        /**
         * Must count exactly the bytes writeTo emits. Each detail costs one tag byte, a varint
         * length and its own serialized size, so a detail of 4 bytes adds 1 + 1 + 4 = 6.
         */
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) return size;

            size = 0;
            if (!getIncidentIdBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(1, incidentId);
            }
            for (int i = 0; i < deatilsList.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(2, deatilsList.get(i));
            }
            if (!getSituationTimeBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(3, situationTime);
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @Override
        protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new IncidentDetailModel();
        }

        /**
         * Keeps the detail list in one of two modes: a plain list while deatilsFieldBuilder is
         * null, or a RepeatedFieldBuilderV3 that can also hold nested builders. Once
         * getDeatilsFieldBuilder switches to the second mode, deatilsList is null, and every list
         * method branches to the field builder.
         */
        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements IncidentDetailOrBuilder {

            /**
             * Bit 0x1 is set only while deatilsList is an ArrayList this builder created and may
             * modify. When the bit is clear, the list may be shared with a built or merged message
             * and must be copied before any write.
             */
            private int bitField0;
            private Object incidentId = "";
            private List<DetailModel> deatilsList = Collections.emptyList();
            private RepeatedFieldBuilderV3<DetailModel, DetailModel.Builder, DetailOrBuilder>
                    deatilsFieldBuilder;
            private Object situationTime = "";

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            /**
             * Forces field-builder mode from the start when the runtime's alwaysUseFieldBuilders
             * flag is on; otherwise the builder starts in plain-list mode.
             */
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                    getDeatilsFieldBuilder();
                }
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return TrafficIncidentDetail.incidentDetailDescriptor;
            }

            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return TrafficIncidentDetail.incidentDetailFieldAccessors
                        .ensureFieldAccessorsInitialized(IncidentDetailModel.class, Builder.class);
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder clear() {
                super.clear();
                incidentId = "";

                // Resets whichever list mode is active. In plain mode it drops the reference and
                // clears the ownership bit, rather than clearing a list that might be shared with
                // a built message.
                if (deatilsFieldBuilder == null) {
                    deatilsList = Collections.emptyList();
                    bitField0 = (bitField0 & 0xfffffffe);
                } else {
                    deatilsFieldBuilder.clear();
                }
                situationTime = "";

                return this;
            }

            @Override
            public Builder clone() {
                return (Builder) super.clone();
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return TrafficIncidentDetail.incidentDetailDescriptor;
            }

            @Override
            public IncidentDetailModel getDefaultInstanceForType() {
                return IncidentDetailModel.getDefaultInstance();
            }

            @Override
            public IncidentDetailModel build() {
                IncidentDetailModel result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public IncidentDetailModel buildPartial() {
                // In plain mode, an owned list is wrapped unmodifiable and the ownership bit
                // cleared, so the message and the builder share a read-only list. For example, add
                // two details, build, then add a third: the third add copies the two into a new
                // ArrayList, and the built message still has two.
                IncidentDetailModel result = new IncidentDetailModel(this);
                result.incidentId = incidentId;
                if (deatilsFieldBuilder == null) {
                    if (((bitField0 & 0x00000001) == 0x00000001)) {
                        deatilsList = Collections.unmodifiableList(deatilsList);
                        bitField0 = (bitField0 & 0xfffffffe);
                    }
                    result.deatilsList = deatilsList;
                } else {
                    // In field-builder mode the field builder produces the list, building any
                    // nested detail builders it holds.
                    result.deatilsList = deatilsFieldBuilder.build();
                }
                result.situationTime = situationTime;
                onBuilt();
                return result;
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
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof IncidentDetailModel) {
                    return mergeFrom((IncidentDetailModel) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Non-empty strings in other overwrite this builder's values, and details are appended
             * after the existing ones. When this builder's list is empty, it adopts other's list
             * object instead of copying it and clears the ownership bit, so the next write copies
             * it first.
             */
            public Builder mergeFrom(IncidentDetailModel other) {
                if (other == IncidentDetailModel.getDefaultInstance()) return this;
                if (!other.getIncidentId().isEmpty()) {
                    incidentId = other.incidentId;
                    onChanged();
                }
                if (deatilsFieldBuilder == null) {
                    if (!other.deatilsList.isEmpty()) {
                        if (deatilsList.isEmpty()) {
                            deatilsList = other.deatilsList;
                            bitField0 = (bitField0 & 0xfffffffe);
                        } else {
                            ensureDeatilsIsMutable();
                            deatilsList.addAll(other.deatilsList);
                        }
                        onChanged();
                    }
                } else {
                    // In field-builder mode, an empty field builder is disposed and replaced by
                    // other's list, and it is recreated only when the runtime flag forces field
                    // builders. Otherwise other's details are appended as messages.
                    if (!other.deatilsList.isEmpty()) {
                        if (deatilsFieldBuilder.isEmpty()) {
                            deatilsFieldBuilder.dispose();
                            deatilsFieldBuilder = null;
                            deatilsList = other.deatilsList;
                            bitField0 = (bitField0 & 0xfffffffe);
                            deatilsFieldBuilder = GeneratedMessageV3.alwaysUseFieldBuilders
                                    ? getDeatilsFieldBuilder() : null;
                        } else {
                            deatilsFieldBuilder.addAllMessages(other.deatilsList);
                        }
                    }
                }
                if (!other.getSituationTime().isEmpty()) {
                    situationTime = other.situationTime;
                    onChanged();
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public Builder mergeFrom(CodedInputStream input,
                                     ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                // A parse failure still merges the partial message from the exception before the
                // IOException is rethrown, so fields read before the error are kept.
                IncidentDetailModel parsedMessage = null;
                try {
                    parsedMessage = (IncidentDetailModel) IncidentDetailModel.parserInstance.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (IncidentDetailModel) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * <pre>
             * incidentId
             * </pre>
             */
            public String getIncidentId() {
                // Same lazy conversion as the message getter, caching the decoded String in the
                // builder field.
                Object ref = incidentId;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    incidentId = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <pre>
             * incidentId
             * </pre>
             */
            public ByteString getIncidentIdBytes() {
                Object ref = incidentId;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8((String) ref);
                    incidentId = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <pre>
             * incidentId
             * </pre>
             */
            public Builder setIncidentId(String value) {
                // Rejects null; clearIncidentId resets the field to empty instead.
                if (value == null) {
                    throw new NullPointerException();
                }

                incidentId = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             * incidentId
             * </pre>
             */
            public Builder clearIncidentId() {

                // Resets to the default instance's empty string.
                incidentId = getDefaultInstance().getIncidentId();
                onChanged();
                return this;
            }

            /**
             * <pre>
             * incidentId
             * </pre>
             */
            public Builder setIncidentIdBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Rejects bytes that are not valid UTF-8 with IllegalArgumentException before they
                // are stored.
                AbstractMessageLite.checkByteStringIsUtf8(value);
                
                incidentId = value;
                onChanged();
                return this;
            }

            /**
             * Copy-on-write step: if the list is not owned, it is copied into a new ArrayList and
             * the ownership bit is set. Every plain-mode write calls this first, so a list shared
             * through buildPartial or mergeFrom is never modified in place.
             */
            private void ensureDeatilsIsMutable() {
                if (!((bitField0 & 0x00000001) == 0x00000001)) {
                    deatilsList = new ArrayList<DetailModel>(deatilsList);
                    bitField0 |= 0x00000001;
                }
            }

            /**
             * Plain mode returns a read-only view. Field-builder mode returns the field builder's
             * message list, which builds any nested builders.
             */
            public List<DetailModel> getDeatilsList() {
                if (deatilsFieldBuilder == null) {
                    return Collections.unmodifiableList(deatilsList);
                } else {
                    return deatilsFieldBuilder.getMessageList();
                }
            }

            /**
             * Reports the size from whichever mode is active; valid indexes for the accessors
             * below run from 0 to this count minus one.
             */
            public int getDeatilsCount() {
                if (deatilsFieldBuilder == null) {
                    return deatilsList.size();
                } else {
                    return deatilsFieldBuilder.getCount();
                }
            }

            public DetailModel getDeatils(int index) {
                if (deatilsFieldBuilder == null) {
                    return deatilsList.get(index);
                } else {
                    return deatilsFieldBuilder.getMessage(index);
                }
            }

            /**
             * The null check happens only in plain mode; in field-builder mode setMessage receives
             * the value. Index rules follow List.set, so the index must already exist.
             */
            public Builder setDeatils(
                    int index, DetailModel value) {
                if (deatilsFieldBuilder == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureDeatilsIsMutable();
                    deatilsList.set(index, value);
                    onChanged();
                } else {
                    deatilsFieldBuilder.setMessage(index, value);
                }
                return this;
            }

            /**
             * Builds builderForValue immediately, so later changes to that builder do not reach
             * this list.
             */
            public Builder setDeatils(
                    int index, DetailModel.Builder builderForValue) {
                if (deatilsFieldBuilder == null) {
                    ensureDeatilsIsMutable();
                    deatilsList.set(index, builderForValue.build());
                    onChanged();
                } else {
                    deatilsFieldBuilder.setMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * Appends at the end after ensuring the list is owned, so a list shared with a built
             * message is copied rather than changed.
             */
            public Builder addDeatils(DetailModel value) {
                if (deatilsFieldBuilder == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureDeatilsIsMutable();
                    deatilsList.add(value);
                    onChanged();
                } else {
                    deatilsFieldBuilder.addMessage(value);
                }
                return this;
            }

            /**
             * Inserts at index and shifts later entries. An index equal to the current count
             * appends.
             */
            public Builder addDeatils(
                    int index, DetailModel value) {
                if (deatilsFieldBuilder == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureDeatilsIsMutable();
                    deatilsList.add(index, value);
                    onChanged();
                } else {
                    deatilsFieldBuilder.addMessage(index, value);
                }
                return this;
            }

            /**
             * Appends the built form of builderForValue, taken at the moment of this call.
             */
            public Builder addDeatils(
                    DetailModel.Builder builderForValue) {
                if (deatilsFieldBuilder == null) {
                    ensureDeatilsIsMutable();
                    deatilsList.add(builderForValue.build());
                    onChanged();
                } else {
                    deatilsFieldBuilder.addMessage(builderForValue.build());
                }
                return this;
            }

            public Builder addDeatils(
                    int index, DetailModel.Builder builderForValue) {
                if (deatilsFieldBuilder == null) {
                    ensureDeatilsIsMutable();
                    deatilsList.add(index, builderForValue.build());
                    onChanged();
                } else {
                    deatilsFieldBuilder.addMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * In plain mode, the values are added to the owned list after ensureDeatilsIsMutable.
             * In field-builder mode, they are handed to addAllMessages.
             */
            public Builder addAllDeatils(
                    Iterable<? extends DetailModel> values) {
                if (deatilsFieldBuilder == null) {
                    ensureDeatilsIsMutable();
                    AbstractMessageLite.Builder.addAll(
                            values, deatilsList);
                    onChanged();
                } else {
                    deatilsFieldBuilder.addAllMessages(values);
                }
                return this;
            }

            /**
             * Plain mode drops the list reference rather than clearing the list, since that list
             * may be shared with a built message.
             */
            public Builder clearDeatils() {
                if (deatilsFieldBuilder == null) {
                    deatilsList = Collections.emptyList();
                    bitField0 = (bitField0 & 0xfffffffe);
                    onChanged();
                } else {
                    deatilsFieldBuilder.clear();
                }
                return this;
            }

            /**
             * Removes the entry at index and shifts later entries down. Plain mode copies a shared
             * list before removing.
             */
            public Builder removeDeatils(int index) {
                if (deatilsFieldBuilder == null) {
                    ensureDeatilsIsMutable();
                    deatilsList.remove(index);
                    onChanged();
                } else {
                    deatilsFieldBuilder.remove(index);
                }
                return this;
            }

            /**
             * Switches the builder into field-builder mode for good, since getDeatilsFieldBuilder
             * moves the list into the field builder. The returned nested builder stays linked, so
             * edits to it appear in the next build.
             */
            public DetailModel.Builder getDeatilsBuilder(
                    int index) {
                return getDeatilsFieldBuilder().getBuilder(index);
            }

            /**
             * In field-builder mode this returns a builder or a message, whichever the field
             * builder holds at index, without building.
             */
            public DetailOrBuilder getDeatilsOrBuilder(
                    int index) {
                if (deatilsFieldBuilder == null) {
                    return deatilsList.get(index);
                } else {
                    return deatilsFieldBuilder.getMessageOrBuilder(index);
                }
            }

            /**
             * Field-builder mode returns a view of messages or builders. Plain mode returns a
             * read-only view of the list.
             */
            public List<? extends DetailOrBuilder>
            getDeatilsOrBuilderList() {
                if (deatilsFieldBuilder != null) {
                    return deatilsFieldBuilder.getMessageOrBuilderList();
                } else {
                    return Collections.unmodifiableList(deatilsList);
                }
            }

            /**
             * Appends a new empty detail builder, and like getDeatilsBuilder, it switches to
             * field-builder mode.
             */
            public DetailModel.Builder addDeatilsBuilder() {
                return getDeatilsFieldBuilder().addBuilder(
                        DetailModel.getDefaultInstance());
            }

            /**
             * Inserts an empty detail builder at index, shifting later entries; this also switches
             * to field-builder mode.
             */
            public DetailModel.Builder addDeatilsBuilder(
                    int index) {
                return getDeatilsFieldBuilder().addBuilder(
                        index, DetailModel.getDefaultInstance());
            }

            /**
             * Returns the nested builders for every entry, creating them as needed, after
             * switching to field-builder mode.
             */
            public List<DetailModel.Builder>
            getDeatilsBuilderList() {
                return getDeatilsFieldBuilder().getBuilderList();
            }

            /**
             * Moves the current list into a new RepeatedFieldBuilderV3, passing the ownership bit
             * so it knows whether it may change the list in place, along with the parent link and
             * clean state. deatilsList then becomes null, so afterwards only the field builder
             * holds the details.
             */
            private RepeatedFieldBuilderV3<DetailModel, DetailModel.Builder, DetailOrBuilder>
            getDeatilsFieldBuilder() {
                if (deatilsFieldBuilder == null) {
                    deatilsFieldBuilder = new RepeatedFieldBuilderV3<DetailModel, DetailModel.Builder, DetailOrBuilder>(deatilsList, ((bitField0 & 0x00000001) == 0x00000001), getParentForChildren(), isClean());
                    deatilsList = null;
                }
                return deatilsFieldBuilder;
            }

            /**
             * Same lazy String caching as getIncidentId, applied to the builder's situation time.
             */
            public String getSituationTime() {
                Object ref = situationTime;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    situationTime = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * Encodes once and caches the ByteString in the builder field.
             */
            public ByteString getSituationTimeBytes() {
                Object ref = situationTime;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8((String) ref);
                    situationTime = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Rejects null, then notifies any parent builder through onChanged.
             */
            public Builder setSituationTime(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                
                situationTime = value;
                onChanged();
                return this;
            }

            /**
             * Resets to the default instance's empty string.
             */
            public Builder clearSituationTime() {

                situationTime = getDefaultInstance().getSituationTime();
                onChanged();
                return this;
            }

            public Builder setSituationTimeBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Rejects bytes that are not valid UTF-8 before storing them, so getSituationTime
                // can always decode the field.
                AbstractMessageLite.checkByteStringIsUtf8(value);
                
                situationTime = value;
                onChanged();
                return this;
            }
        }

        static {
            // The default instance has an empty id, the shared empty list and an empty situation
            // time. The parser creates a new message on each call by running the stream
            // constructor.
            defaultInstance = new IncidentDetailModel();
            parserInstance = new AbstractParser<IncidentDetailModel>() {
                @Override
                public IncidentDetailModel parsePartialFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                    return new IncidentDetailModel(input, extensionRegistry);
                }
            };
        }
    }

    /**
     * Prevents instantiation; the class only groups the nested types and static descriptor state.
     */
    private TrafficIncidentDetail() {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return fileDescriptor;
    }

    /**
     * No extensions are registered, so this does nothing; the ExtensionRegistry overload below
     * forwards here.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    static {
        // The serialized descriptor data is passed to internalBuildGeneratedFileFrom with an empty
        // dependency array.
        java.lang.String[] descriptorData = {
                new StringBuilder().append(System.lineSeparator())
                        .append("\u001bTrafficIncidentDetail.proto\"U").append(System.lineSeparator())
                        .append("").append(System.lineSeparator()).append(System.lineSeparator())
                        .append("").append(System.lineSeparator())
                        .append("")
                        .append(System.lineSeparator()).append("")
                        .append(System.lineSeparator()).append("")
                        .append(System.lineSeparator())
                        .append("").toString()
        };
        // Must run before the message descriptors are looked up, since both are read from this
        // file descriptor's message type list.
        fileDescriptor =
                Descriptors.FileDescriptor
                        .internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0]);
        // Position 0 in the message type list is what IncidentDetailModel.getDescriptor and its
        // Builder return.
        incidentDetailDescriptor =
                getDescriptor().getMessageTypes().get(0);
        // The accessor table maps the camel-case names, in field order, to getters and setters
        // such as getIncidentId and getDeatilsList the first time it is used. Renaming a getter
        // without changing its name here breaks reflection-based access.
        incidentDetailFieldAccessors = new
                GeneratedMessageV3.FieldAccessorTable(
                incidentDetailDescriptor,
                new java.lang.String[]{"IncidentId", "Deatils", "SituationTime",});
        // Position 1 in the message type list is what DetailModel.getDescriptor and its Builder
        // return.
        detailModelDescriptor =
                getDescriptor().getMessageTypes().get(1);
        // Names for DetailModel's two fields, matched to getLangCode and getDescription in the
        // same way.
        detailModelFieldAccessors = new
                GeneratedMessageV3.FieldAccessorTable(
                detailModelDescriptor,
                new java.lang.String[]{"LangCode", "Description",});
    }

    /**
     * Read access shared by DetailModel and its Builder, so code can accept either one without
     * building first.
     */
    public interface DetailOrBuilder extends
            MessageOrBuilder {

        /**
         * <pre>
         * lang code
         * </pre>
         */
        String getLangCode();

        /**
         * <pre>
         * lang code
         * </pre>
         */
        ByteString getLangCodeBytes();

        /**
         * <pre>
         * detail description
         * </pre>
         */
        String getDescription();

        /**
         * <pre>
         * detail description
         * </pre>
         */
        ByteString getDescriptionBytes();
    }

    /**
     * Read access shared by IncidentDetailModel and its Builder, including indexed access to the
     * details.
     */
    public interface IncidentDetailOrBuilder extends
            MessageOrBuilder {

        /**
         * <pre>
         * incidentId
         * </pre>
         */
        String getIncidentId();

        /**
         * <pre>
         * incidentId
         * </pre>
         */
        ByteString getIncidentIdBytes();

        /**
         * Implementations return details in wire or insertion order; on the builder, the list may
         * come from nested builders.
         */
        List<DetailModel>
        getDeatilsList();

        DetailModel getDeatils(int index);

        int getDeatilsCount();

        List<? extends DetailOrBuilder>
        getDeatilsOrBuilderList();

        DetailOrBuilder getDeatilsOrBuilder(
                int index);

        String getSituationTime();

        ByteString getSituationTimeBytes();
    }
}

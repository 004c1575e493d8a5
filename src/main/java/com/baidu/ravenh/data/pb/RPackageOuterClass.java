package com.baidu.ravenh.data.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.Any;
import com.google.protobuf.AnyOrBuilder;
import com.google.protobuf.AnyProto;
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

public final class RPackageOuterClass {
    private RPackageOuterClass() {
    }

    public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
        registerAllExtensions((ExtensionRegistryLite) extensionRegistry);
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistry) {
    }

    private static final Descriptors.Descriptor internal_static_RPackage_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_RPackage_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_RPackage_Request_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_RPackage_Request_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_RPackage_Response_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_RPackage_Response_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    // Builds the file descriptor from the serialized proto definition and wires up the message accessors.
    static {
        String[] descriptorData = {"\n\u0015Common/RPackage.proto\u001a\u0019google/protobuf/any.proto\"\u00d8\u0002\n\bRPackage\u0012\u0013\n\u000bprotocol_id\u0018\u0001 \u0001(\t\u0012\f\n\u0004from\u0018\u0002 \u0001(\t\u0012\u0011\n\ttimestamp\u0018\u0003 \u0001(\u0003\u0012$\n\u0007request\u0018\u0004 \u0001(\u000b2\u0011.RPackage.RequestH\0\u0012&\n\bresponse\u0018\u0005 \u0001(\u000b2\u0012.RPackage.ResponseH\0\u0012$\n\u0004push\u0018\u0006 \u0001(\u000b2\u0014.google.protobuf.AnyH\0\u001a:\n\u0007Request\u0012\u000b\n\u0003rid\u0018\u0001 \u0001(\t\u0012\"\n\u0004body\u0018\u0002 \u0001(\u000b2\u0014.google.protobuf.Any\u001aX\n\bResponse\u0012\u000b\n\u0003rid\u0018\u0001 \u0001(\t\u0012\u000e\n\u0006status\u0018\u0002 \u0001(\u0005\u0012\u000b\n\u0003msg\u0018\u0003 \u0001(\t\u0012\"\n\u0004body\u0018\u0004 \u0001(\u000b2\u0014.google.protobuf.AnyB\f\n\nbody_oneofB\u001f\n",
                "\u001dcom.baidu.raven.pb.d2s.commonb\u0006proto3"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                RPackageOuterClass.descriptor = root;
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{AnyProto.getDescriptor()}, assigner);
        internal_static_RPackage_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_RPackage_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_RPackage_descriptor, new String[]{"ProtocolId", "From", "Timestamp", "Request", "Response", "Push", "BodyOneof"});
        internal_static_RPackage_Request_descriptor = internal_static_RPackage_descriptor.getNestedTypes().get(0);
        internal_static_RPackage_Request_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_RPackage_Request_descriptor, new String[]{"Rid", "Body"});
        internal_static_RPackage_Response_descriptor = internal_static_RPackage_descriptor.getNestedTypes().get(1);
        internal_static_RPackage_Response_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_RPackage_Response_descriptor, new String[]{"Rid", "Status", "Msg", "Body"});
        AnyProto.getDescriptor();
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public interface RPackageOrBuilder extends MessageOrBuilder {
        String getProtocolId();

        ByteString getProtocolIdBytes();

        String getFrom();

        ByteString getFromBytes();

        long getTimestamp();

        boolean hasRequest();

        RPackage.Request getRequest();

        RPackage.RequestOrBuilder getRequestOrBuilder();

        boolean hasResponse();

        RPackage.Response getResponse();

        RPackage.ResponseOrBuilder getResponseOrBuilder();

        boolean hasPush();

        Any getPush();

        AnyOrBuilder getPushOrBuilder();

        RPackage.BodyOneofCase getBodyOneofCase();
    }

    public static final class RPackage extends GeneratedMessageV3 implements RPackageOrBuilder {
        private static final long serialVersionUID = 0L;
        public static final int PROTOCOL_ID_FIELD_NUMBER = 1;
        private volatile Object protocolId_;
        public static final int FROM_FIELD_NUMBER = 2;
        private volatile Object from_;
        public static final int TIMESTAMP_FIELD_NUMBER = 3;
        private long timestamp_;
        public static final int REQUEST_FIELD_NUMBER = 4;
        public static final int RESPONSE_FIELD_NUMBER = 5;
        public static final int PUSH_FIELD_NUMBER = 6;
        private Object bodyOneof_;
        private int bodyOneofCase_ = 0;
        private byte memoizedIsInitialized = -1;
        private static final RPackage DEFAULT_INSTANCE = new RPackage();
        private static final Parser<RPackage> PARSER = new AbstractParser<RPackage>() {
            public RPackage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new RPackage(input, extensionRegistry);
            }
        };

        private RPackage(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private RPackage() {
            this.protocolId_ = "";
            this.from_ = "";
            this.timestamp_ = 0L;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private RPackage(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();

            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            this.protocolId_ = input.readStringRequireUtf8();
                            break;
                        case 18:
                            this.from_ = input.readStringRequireUtf8();
                            break;
                        case 24:
                            this.timestamp_ = input.readInt64();
                            break;
                        case 34: {
                            Request.Builder subBuilder = null;
                            if (this.bodyOneofCase_ == 4) {
                                subBuilder = ((Request) this.bodyOneof_).toBuilder();
                            }

                            this.bodyOneof_ = input.readMessage(Request.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom((Request) this.bodyOneof_);
                                this.bodyOneof_ = subBuilder.buildPartial();
                            }

                            this.bodyOneofCase_ = 4;
                            break;
                        }
                        case 42: {
                            Response.Builder subBuilder = null;
                            if (this.bodyOneofCase_ == 5) {
                                subBuilder = ((Response) this.bodyOneof_).toBuilder();
                            }

                            this.bodyOneof_ = input.readMessage(Response.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom((Response) this.bodyOneof_);
                                this.bodyOneof_ = subBuilder.buildPartial();
                            }

                            this.bodyOneofCase_ = 5;
                            break;
                        }
                        case 50: {
                            com.google.protobuf.Any.Builder subBuilder = null;
                            if (this.bodyOneofCase_ == 6) {
                                subBuilder = ((Any) this.bodyOneof_).toBuilder();
                            }

                            this.bodyOneof_ = input.readMessage(Any.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom((Any) this.bodyOneof_);
                                this.bodyOneof_ = subBuilder.buildPartial();
                            }

                            this.bodyOneofCase_ = 6;
                            break;
                        }
                        default:
                            if (!this.parseUnknownFieldProto3(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFieldsBuilder.build();
                this.makeExtensionsImmutable();
            }

        }

        public static final Descriptors.Descriptor getDescriptor() {
            return RPackageOuterClass.internal_static_RPackage_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return RPackageOuterClass.internal_static_RPackage_fieldAccessorTable.ensureFieldAccessorsInitialized(RPackage.class, RPackage.Builder.class);
        }

        public RPackage.BodyOneofCase getBodyOneofCase() {
            return RPackage.BodyOneofCase.forNumber(this.bodyOneofCase_);
        }

        public String getProtocolId() {
            Object ref = this.protocolId_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                this.protocolId_ = s;
                return s;
            }
        }

        public ByteString getProtocolIdBytes() {
            Object ref = this.protocolId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.protocolId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public String getFrom() {
            Object ref = this.from_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                this.from_ = s;
                return s;
            }
        }

        public ByteString getFromBytes() {
            Object ref = this.from_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.from_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public long getTimestamp() {
            return this.timestamp_;
        }

        public boolean hasRequest() {
            return this.bodyOneofCase_ == 4;
        }

        public Request getRequest() {
            return this.bodyOneofCase_ == 4 ? (Request) this.bodyOneof_ : Request.getDefaultInstance();
        }

        public RequestOrBuilder getRequestOrBuilder() {
            return this.bodyOneofCase_ == 4 ? (Request) this.bodyOneof_ : Request.getDefaultInstance();
        }

        public boolean hasResponse() {
            return this.bodyOneofCase_ == 5;
        }

        public Response getResponse() {
            return this.bodyOneofCase_ == 5 ? (Response) this.bodyOneof_ : Response.getDefaultInstance();
        }

        public ResponseOrBuilder getResponseOrBuilder() {
            return this.bodyOneofCase_ == 5 ? (Response) this.bodyOneof_ : Response.getDefaultInstance();
        }

        public boolean hasPush() {
            return this.bodyOneofCase_ == 6;
        }

        public com.google.protobuf.Any getPush() {
            return this.bodyOneofCase_ == 6 ? (com.google.protobuf.Any) this.bodyOneof_ : com.google.protobuf.Any.getDefaultInstance();
        }

        public AnyOrBuilder getPushOrBuilder() {
            return this.bodyOneofCase_ == 6 ? (Any) this.bodyOneof_ : Any.getDefaultInstance();
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if (!this.getProtocolIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 1, this.protocolId_);
            }

            if (!this.getFromBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 2, this.from_);
            }

            if (this.timestamp_ != 0L) {
                output.writeInt64(3, this.timestamp_);
            }

            if (this.bodyOneofCase_ == 4) {
                output.writeMessage(4, (Request) this.bodyOneof_);
            }

            if (this.bodyOneofCase_ == 5) {
                output.writeMessage(5, (Response) this.bodyOneof_);
            }

            if (this.bodyOneofCase_ == 6) {
                output.writeMessage(6, (Any) this.bodyOneof_);
            }

            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if (!this.getProtocolIdBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(1, this.protocolId_);
                }

                if (!this.getFromBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(2, this.from_);
                }

                if (this.timestamp_ != 0L) {
                    size += CodedOutputStream.computeInt64Size(3, this.timestamp_);
                }

                if (this.bodyOneofCase_ == 4) {
                    size += CodedOutputStream.computeMessageSize(4, (Request) this.bodyOneof_);
                }

                if (this.bodyOneofCase_ == 5) {
                    size += CodedOutputStream.computeMessageSize(5, (Response) this.bodyOneof_);
                }

                if (this.bodyOneofCase_ == 6) {
                    size += CodedOutputStream.computeMessageSize(6, (Any) this.bodyOneof_);
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSize = size;
                return size;
            }
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof RPackage)) {
                return super.equals(obj);
            }
            RPackage other = (RPackage) obj;
            boolean result = this.getProtocolId().equals(other.getProtocolId())
                    && this.getFrom().equals(other.getFrom())
                    && this.getTimestamp() == other.getTimestamp()
                    && this.getBodyOneofCase().equals(other.getBodyOneofCase());
            if (!result) {
                return false;
            }
            switch (this.bodyOneofCase_) {
                case 4:
                    result = this.getRequest().equals(other.getRequest());
                    break;
                case 5:
                    result = this.getResponse().equals(other.getResponse());
                    break;
                case 6:
                    result = this.getPush().equals(other.getPush());
                    break;
                default:
                    break;
            }
            return result && this.unknownFields.equals(other.unknownFields);
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            } else {
                int hash = 41;
                hash = 19 * hash + getDescriptor().hashCode();
                hash = 37 * hash + 1;
                hash = 53 * hash + this.getProtocolId().hashCode();
                hash = 37 * hash + 2;
                hash = 53 * hash + this.getFrom().hashCode();
                hash = 37 * hash + 3;
                hash = 53 * hash + Internal.hashLong(this.getTimestamp());
                switch(this.bodyOneofCase_) {
                case 4:
                    hash = 37 * hash + 4;
                    hash = 53 * hash + this.getRequest().hashCode();
                    break;
                case 5:
                    hash = 37 * hash + 5;
                    hash = 53 * hash + this.getResponse().hashCode();
                    break;
                case 6:
                    hash = 37 * hash + 6;
                    hash = 53 * hash + this.getPush().hashCode();
                }

                hash = 29 * hash + this.unknownFields.hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }
        }

        public static RPackage parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RPackage parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RPackage parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RPackage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RPackage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RPackage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RPackage parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static RPackage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static RPackage parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static RPackage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static RPackage parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static RPackage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public RPackage.Builder newBuilderForType() {
            return newBuilder();
        }

        public static RPackage.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static RPackage.Builder newBuilder(RPackage prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public RPackage.Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new RPackage.Builder() : (new RPackage.Builder()).mergeFrom(this);
        }

        protected RPackage.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            RPackage.Builder builder = new RPackage.Builder(parent);
            return builder;
        }

        public static RPackage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<RPackage> parser() {
            return PARSER;
        }

        public Parser<RPackage> getParserForType() {
            return PARSER;
        }

        public RPackage getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<RPackage.Builder> implements RPackageOrBuilder {
            private Object protocolId_;
            private Object from_;
            private long timestamp_;
            private Object bodyOneof_;
            private int bodyOneofCase_;
            private SingleFieldBuilderV3<Request, Request.Builder, RequestOrBuilder> requestBuilder_;
            private SingleFieldBuilderV3<Response, Response.Builder, ResponseOrBuilder> responseBuilder_;
            private SingleFieldBuilderV3<com.google.protobuf.Any, com.google.protobuf.Any.Builder, AnyOrBuilder> pushBuilder_;

            public static final Descriptors.Descriptor getDescriptor() {
                return RPackageOuterClass.internal_static_RPackage_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return RPackageOuterClass.internal_static_RPackage_fieldAccessorTable.ensureFieldAccessorsInitialized(RPackage.class, RPackage.Builder.class);
            }

            private Builder() {
                this.bodyOneofCase_ = 0;
                this.protocolId_ = "";
                this.from_ = "";
                this.maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.bodyOneofCase_ = 0;
                this.protocolId_ = "";
                this.from_ = "";
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (RPackage.alwaysUseFieldBuilders) {
                    ;
                }

            }

            public RPackage.Builder clear() {
                super.clear();
                this.protocolId_ = "";
                this.from_ = "";
                this.timestamp_ = 0L;
                this.bodyOneofCase_ = 0;
                this.bodyOneof_ = null;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return RPackageOuterClass.internal_static_RPackage_descriptor;
            }

            public RPackage getDefaultInstanceForType() {
                return RPackage.getDefaultInstance();
            }

            public RPackage build() {
                RPackage result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public RPackage buildPartial() {
                RPackage result = new RPackage(this);
                result.protocolId_ = this.protocolId_;
                result.from_ = this.from_;
                result.timestamp_ = this.timestamp_;
                if (this.bodyOneofCase_ == 4) {
                    if (this.requestBuilder_ == null) {
                        result.bodyOneof_ = this.bodyOneof_;
                    } else {
                        result.bodyOneof_ = this.requestBuilder_.build();
                    }
                }

                if (this.bodyOneofCase_ == 5) {
                    if (this.responseBuilder_ == null) {
                        result.bodyOneof_ = this.bodyOneof_;
                    } else {
                        result.bodyOneof_ = this.responseBuilder_.build();
                    }
                }

                if (this.bodyOneofCase_ == 6) {
                    if (this.pushBuilder_ == null) {
                        result.bodyOneof_ = this.bodyOneof_;
                    } else {
                        result.bodyOneof_ = this.pushBuilder_.build();
                    }
                }

                result.bodyOneofCase_ = this.bodyOneofCase_;
                this.onBuilt();
                return result;
            }

            public RPackage.Builder clone() {
                return super.clone();
            }

            public RPackage.Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public RPackage.Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public RPackage.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public RPackage.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public RPackage.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public RPackage.Builder mergeFrom(Message other) {
                if (other instanceof RPackage) {
                    return this.mergeFrom((RPackage)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public RPackage.Builder mergeFrom(RPackage other) {
                if (other == RPackage.getDefaultInstance()) {
                    return this;
                } else {
                    if (!other.getProtocolId().isEmpty()) {
                        this.protocolId_ = other.protocolId_;
                        this.onChanged();
                    }

                    if (!other.getFrom().isEmpty()) {
                        this.from_ = other.from_;
                        this.onChanged();
                    }

                    if (other.getTimestamp() != 0L) {
                        this.setTimestamp(other.getTimestamp());
                    }

                    switch(other.getBodyOneofCase()) {
                    case REQUEST:
                        this.mergeRequest(other.getRequest());
                        break;
                    case RESPONSE:
                        this.mergeResponse(other.getResponse());
                        break;
                    case PUSH:
                        this.mergePush(other.getPush());
                    }

                    this.mergeUnknownFields(other.unknownFields);
                    this.onChanged();
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public RPackage.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                RPackage parsedMessage = null;

                try {
                    parsedMessage = RPackage.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (RPackage)e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public RPackage.BodyOneofCase getBodyOneofCase() {
                return RPackage.BodyOneofCase.forNumber(this.bodyOneofCase_);
            }

            public RPackage.Builder clearBodyOneof() {
                this.bodyOneofCase_ = 0;
                this.bodyOneof_ = null;
                this.onChanged();
                return this;
            }

            public String getProtocolId() {
                Object ref = this.protocolId_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    this.protocolId_ = s;
                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getProtocolIdBytes() {
                Object ref = this.protocolId_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.protocolId_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public RPackage.Builder setProtocolId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.protocolId_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public RPackage.Builder clearProtocolId() {
                this.protocolId_ = RPackage.getDefaultInstance().getProtocolId();
                this.onChanged();
                return this;
            }

            public RPackage.Builder setProtocolIdBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    RPackage.checkByteStringIsUtf8(value);
                    this.protocolId_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public String getFrom() {
                Object ref = this.from_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    this.from_ = s;
                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getFromBytes() {
                Object ref = this.from_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.from_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public RPackage.Builder setFrom(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.from_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public RPackage.Builder clearFrom() {
                this.from_ = RPackage.getDefaultInstance().getFrom();
                this.onChanged();
                return this;
            }

            public RPackage.Builder setFromBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    RPackage.checkByteStringIsUtf8(value);
                    this.from_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public long getTimestamp() {
                return this.timestamp_;
            }

            public RPackage.Builder setTimestamp(long value) {
                this.timestamp_ = value;
                this.onChanged();
                return this;
            }

            public RPackage.Builder clearTimestamp() {
                this.timestamp_ = 0L;
                this.onChanged();
                return this;
            }

            public boolean hasRequest() {
                return this.bodyOneofCase_ == 4;
            }

            public Request getRequest() {
                if (this.requestBuilder_ == null) {
                    return this.bodyOneofCase_ == 4 ? (Request)this.bodyOneof_ : Request.getDefaultInstance();
                } else {
                    return this.bodyOneofCase_ == 4 ? this.requestBuilder_.getMessage() : Request.getDefaultInstance();
                }
            }

            public RPackage.Builder setRequest(Request value) {
                if (this.requestBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.bodyOneof_ = value;
                    this.onChanged();
                } else {
                    this.requestBuilder_.setMessage(value);
                }

                this.bodyOneofCase_ = 4;
                return this;
            }

            public RPackage.Builder setRequest(Request.Builder builderForValue) {
                if (this.requestBuilder_ == null) {
                    this.bodyOneof_ = builderForValue.build();
                    this.onChanged();
                } else {
                    this.requestBuilder_.setMessage(builderForValue.build());
                }

                this.bodyOneofCase_ = 4;
                return this;
            }

            public RPackage.Builder mergeRequest(Request value) {
                if (this.requestBuilder_ == null) {
                    if (this.bodyOneofCase_ == 4 && this.bodyOneof_ != Request.getDefaultInstance()) {
                        this.bodyOneof_ = Request.newBuilder((Request)this.bodyOneof_).mergeFrom(value).buildPartial();
                    } else {
                        this.bodyOneof_ = value;
                    }

                    this.onChanged();
                } else {
                    if (this.bodyOneofCase_ == 4) {
                        this.requestBuilder_.mergeFrom(value);
                    } else {
                        this.requestBuilder_.setMessage(value);
                    }
                }

                this.bodyOneofCase_ = 4;
                return this;
            }

            public RPackage.Builder clearRequest() {
                if (this.requestBuilder_ == null) {
                    if (this.bodyOneofCase_ == 4) {
                        this.bodyOneofCase_ = 0;
                        this.bodyOneof_ = null;
                        this.onChanged();
                    }
                } else {
                    if (this.bodyOneofCase_ == 4) {
                        this.bodyOneofCase_ = 0;
                        this.bodyOneof_ = null;
                    }

                    this.requestBuilder_.clear();
                }

                return this;
            }

            public Request.Builder getRequestBuilder() {
                return this.getRequestFieldBuilder().getBuilder();
            }

            public RequestOrBuilder getRequestOrBuilder() {
                if (this.bodyOneofCase_ == 4 && this.requestBuilder_ != null) {
                    return this.requestBuilder_.getMessageOrBuilder();
                } else {
                    return this.bodyOneofCase_ == 4 ? (Request)this.bodyOneof_ : Request.getDefaultInstance();
                }
            }

            private SingleFieldBuilderV3<Request, Request.Builder, RequestOrBuilder> getRequestFieldBuilder() {
                if (this.requestBuilder_ == null) {
                    if (this.bodyOneofCase_ != 4) {
                        this.bodyOneof_ = Request.getDefaultInstance();
                    }

                    this.requestBuilder_ = new SingleFieldBuilderV3<Request, Request.Builder, RequestOrBuilder>((Request)this.bodyOneof_, this.getParentForChildren(), this.isClean());
                    this.bodyOneof_ = null;
                }

                this.bodyOneofCase_ = 4;
                this.onChanged();
                return this.requestBuilder_;
            }

            public boolean hasResponse() {
                return this.bodyOneofCase_ == 5;
            }

            public Response getResponse() {
                if (this.responseBuilder_ == null) {
                    return this.bodyOneofCase_ == 5 ? (Response)this.bodyOneof_ : Response.getDefaultInstance();
                } else {
                    return this.bodyOneofCase_ == 5 ? this.responseBuilder_.getMessage() : Response.getDefaultInstance();
                }
            }

            public RPackage.Builder setResponse(Response value) {
                if (this.responseBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.bodyOneof_ = value;
                    this.onChanged();
                } else {
                    this.responseBuilder_.setMessage(value);
                }

                this.bodyOneofCase_ = 5;
                return this;
            }

            public RPackage.Builder setResponse(Response.Builder builderForValue) {
                if (this.responseBuilder_ == null) {
                    this.bodyOneof_ = builderForValue.build();
                    this.onChanged();
                } else {
                    this.responseBuilder_.setMessage(builderForValue.build());
                }

                this.bodyOneofCase_ = 5;
                return this;
            }

            public RPackage.Builder mergeResponse(Response value) {
                if (this.responseBuilder_ == null) {
                    if (this.bodyOneofCase_ == 5 && this.bodyOneof_ != Response.getDefaultInstance()) {
                        this.bodyOneof_ = Response.newBuilder((Response)this.bodyOneof_).mergeFrom(value).buildPartial();
                    } else {
                        this.bodyOneof_ = value;
                    }

                    this.onChanged();
                } else {
                    if (this.bodyOneofCase_ == 5) {
                        this.responseBuilder_.mergeFrom(value);
                    } else {
                        this.responseBuilder_.setMessage(value);
                    }
                }

                this.bodyOneofCase_ = 5;
                return this;
            }

            public RPackage.Builder clearResponse() {
                if (this.responseBuilder_ == null) {
                    if (this.bodyOneofCase_ == 5) {
                        this.bodyOneofCase_ = 0;
                        this.bodyOneof_ = null;
                        this.onChanged();
                    }
                } else {
                    if (this.bodyOneofCase_ == 5) {
                        this.bodyOneofCase_ = 0;
                        this.bodyOneof_ = null;
                    }

                    this.responseBuilder_.clear();
                }

                return this;
            }

            public Response.Builder getResponseBuilder() {
                return this.getResponseFieldBuilder().getBuilder();
            }

            public ResponseOrBuilder getResponseOrBuilder() {
                if (this.bodyOneofCase_ == 5 && this.responseBuilder_ != null) {
                    return this.responseBuilder_.getMessageOrBuilder();
                } else {
                    return this.bodyOneofCase_ == 5 ? (Response)this.bodyOneof_ : Response.getDefaultInstance();
                }
            }

            private SingleFieldBuilderV3<Response, Response.Builder, ResponseOrBuilder> getResponseFieldBuilder() {
                if (this.responseBuilder_ == null) {
                    if (this.bodyOneofCase_ != 5) {
                        this.bodyOneof_ = Response.getDefaultInstance();
                    }

                    this.responseBuilder_ = new SingleFieldBuilderV3<Response, Response.Builder, ResponseOrBuilder>((Response)this.bodyOneof_, this.getParentForChildren(), this.isClean());
                    this.bodyOneof_ = null;
                }

                this.bodyOneofCase_ = 5;
                this.onChanged();
                return this.responseBuilder_;
            }

            public boolean hasPush() {
                return this.bodyOneofCase_ == 6;
            }

            public com.google.protobuf.Any getPush() {
                if (this.pushBuilder_ == null) {
                    return this.bodyOneofCase_ == 6 ? (com.google.protobuf.Any)this.bodyOneof_ : com.google.protobuf.Any.getDefaultInstance();
                } else {
                    return this.bodyOneofCase_ == 6 ? this.pushBuilder_.getMessage() : com.google.protobuf.Any.getDefaultInstance();
                }
            }

            public RPackage.Builder setPush(com.google.protobuf.Any value) {
                if (this.pushBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.bodyOneof_ = value;
                    this.onChanged();
                } else {
                    this.pushBuilder_.setMessage(value);
                }

                this.bodyOneofCase_ = 6;
                return this;
            }

            public RPackage.Builder setPush(com.google.protobuf.Any.Builder builderForValue) {
                if (this.pushBuilder_ == null) {
                    this.bodyOneof_ = builderForValue.build();
                    this.onChanged();
                } else {
                    this.pushBuilder_.setMessage(builderForValue.build());
                }

                this.bodyOneofCase_ = 6;
                return this;
            }

            public RPackage.Builder mergePush(com.google.protobuf.Any value) {
                if (this.pushBuilder_ == null) {
                    if (this.bodyOneofCase_ == 6 && this.bodyOneof_ != com.google.protobuf.Any.getDefaultInstance()) {
                        this.bodyOneof_ = com.google.protobuf.Any.newBuilder((Any)this.bodyOneof_).mergeFrom(value).buildPartial();
                    } else {
                        this.bodyOneof_ = value;
                    }

                    this.onChanged();
                } else {
                    if (this.bodyOneofCase_ == 6) {
                        this.pushBuilder_.mergeFrom(value);
                    } else {
                        this.pushBuilder_.setMessage(value);
                    }
                }

                this.bodyOneofCase_ = 6;
                return this;
            }

            public RPackage.Builder clearPush() {
                if (this.pushBuilder_ == null) {
                    if (this.bodyOneofCase_ == 6) {
                        this.bodyOneofCase_ = 0;
                        this.bodyOneof_ = null;
                        this.onChanged();
                    }
                } else {
                    if (this.bodyOneofCase_ == 6) {
                        this.bodyOneofCase_ = 0;
                        this.bodyOneof_ = null;
                    }

                    this.pushBuilder_.clear();
                }

                return this;
            }

            public com.google.protobuf.Any.Builder getPushBuilder() {
                return this.getPushFieldBuilder().getBuilder();
            }

            public AnyOrBuilder getPushOrBuilder() {
                if (this.bodyOneofCase_ == 6 && this.pushBuilder_ != null) {
                    return this.pushBuilder_.getMessageOrBuilder();
                } else {
                    return this.bodyOneofCase_ == 6 ? (Any)this.bodyOneof_ : Any.getDefaultInstance();
                }
            }

            private SingleFieldBuilderV3<com.google.protobuf.Any, com.google.protobuf.Any.Builder, AnyOrBuilder> getPushFieldBuilder() {
                if (this.pushBuilder_ == null) {
                    if (this.bodyOneofCase_ != 6) {
                        this.bodyOneof_ = com.google.protobuf.Any.getDefaultInstance();
                    }

                    this.pushBuilder_ = new SingleFieldBuilderV3<com.google.protobuf.Any, com.google.protobuf.Any.Builder, AnyOrBuilder>((com.google.protobuf.Any)this.bodyOneof_, this.getParentForChildren(), this.isClean());
                    this.bodyOneof_ = null;
                }

                this.bodyOneofCase_ = 6;
                this.onChanged();
                return this.pushBuilder_;
            }

            public final RPackage.Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFieldsProto3(unknownFields);
            }

            public final RPackage.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }

        public static enum BodyOneofCase implements Internal.EnumLite {
            REQUEST(4),
            RESPONSE(5),
            PUSH(6),
            BODYONEOF_NOT_SET(0);

            private final int value;

            private BodyOneofCase(int value) {
                this.value = value;
            }

            @Deprecated
            public static RPackage.BodyOneofCase valueOf(int value) {
                return forNumber(value);
            }

            public static RPackage.BodyOneofCase forNumber(int value) {
                switch(value) {
                case 0:
                    return BODYONEOF_NOT_SET;
                case 4:
                    return REQUEST;
                case 5:
                    return RESPONSE;
                case 6:
                    return PUSH;
                default:
                    return null;
                }
            }

            public int getNumber() {
                return this.value;
            }
        }

        public static final class Response extends GeneratedMessageV3 implements ResponseOrBuilder {
            private static final long serialVersionUID = 0L;
            public static final int RID_FIELD_NUMBER = 1;
            private volatile Object rid_;
            public static final int STATUS_FIELD_NUMBER = 2;
            private int status_;
            public static final int MSG_FIELD_NUMBER = 3;
            private volatile Object msg_;
            public static final int BODY_FIELD_NUMBER = 4;
            private com.google.protobuf.Any body_;
            private byte memoizedIsInitialized = -1;
            private static final Response DEFAULT_INSTANCE = new Response();
            private static final Parser<Response> PARSER = new AbstractParser<Response>() {
                public Response parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return new Response(input, extensionRegistry);
                }
            };

            private Response(GeneratedMessageV3.Builder<?> builder) {
                super(builder);
            }

            private Response() {
                this.rid_ = "";
                this.status_ = 0;
                this.msg_ = "";
            }

            @Override
            public final UnknownFieldSet getUnknownFields() {
                return this.unknownFields;
            }

            private Response(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                this();
                UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();

                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                this.rid_ = input.readStringRequireUtf8();
                                break;
                            case 16:
                                this.status_ = input.readInt32();
                                break;
                            case 26:
                                this.msg_ = input.readStringRequireUtf8();
                                break;
                            case 34:
                                com.google.protobuf.Any.Builder subBuilder = null;
                                if (this.body_ != null) {
                                    subBuilder = this.body_.toBuilder();
                                }

                                this.body_ = input.readMessage(com.google.protobuf.Any.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.body_);
                                    this.body_ = subBuilder.buildPartial();
                                }
                                break;
                            default:
                                if (!this.parseUnknownFieldProto3(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                                    done = true;
                                }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e) {
                    throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
                } finally {
                    this.unknownFields = unknownFieldsBuilder.build();
                    this.makeExtensionsImmutable();
                }

            }

            public static final Descriptors.Descriptor getDescriptor() {
                return RPackageOuterClass.internal_static_RPackage_Response_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return RPackageOuterClass.internal_static_RPackage_Response_fieldAccessorTable.ensureFieldAccessorsInitialized(Response.class, Response.Builder.class);
            }

            public String getRid() {
                Object ref = this.rid_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.rid_ = s;
                    return s;
                }
            }

            public ByteString getRidBytes() {
                Object ref = this.rid_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.rid_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public int getStatus() {
                return this.status_;
            }

            public String getMsg() {
                Object ref = this.msg_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.msg_ = s;
                    return s;
                }
            }

            public ByteString getMsgBytes() {
                Object ref = this.msg_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.msg_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public boolean hasBody() {
                return this.body_ != null;
            }

            public com.google.protobuf.Any getBody() {
                return this.body_ == null ? com.google.protobuf.Any.getDefaultInstance() : this.body_;
            }

            public AnyOrBuilder getBodyOrBuilder() {
                return this.getBody();
            }

            public final boolean isInitialized() {
                byte isInitialized = this.memoizedIsInitialized;
                if (isInitialized == 1) {
                    return true;
                } else if (isInitialized == 0) {
                    return false;
                } else {
                    this.memoizedIsInitialized = 1;
                    return true;
                }
            }

            public void writeTo(CodedOutputStream output) throws IOException {
                if (!this.getRidBytes().isEmpty()) {
                    GeneratedMessageV3.writeString(output, 1, this.rid_);
                }

                if (this.status_ != 0) {
                    output.writeInt32(2, this.status_);
                }

                if (!this.getMsgBytes().isEmpty()) {
                    GeneratedMessageV3.writeString(output, 3, this.msg_);
                }

                if (this.body_ != null) {
                    output.writeMessage(4, this.getBody());
                }

                this.unknownFields.writeTo(output);
            }

            public int getSerializedSize() {
                int size = this.memoizedSize;
                if (size != -1) {
                    return size;
                } else {
                    size = 0;
                    if (!this.getRidBytes().isEmpty()) {
                        size += GeneratedMessageV3.computeStringSize(1, this.rid_);
                    }

                    if (this.status_ != 0) {
                        size += CodedOutputStream.computeInt32Size(2, this.status_);
                    }

                    if (!this.getMsgBytes().isEmpty()) {
                        size += GeneratedMessageV3.computeStringSize(3, this.msg_);
                    }

                    if (this.body_ != null) {
                        size += CodedOutputStream.computeMessageSize(4, this.getBody());
                    }

                    size += this.unknownFields.getSerializedSize();
                    this.memoizedSize = size;
                    return size;
                }
            }

            public boolean equals(Object obj) {
                if (obj == this) {
                    return true;
                }
                if (!(obj instanceof Response)) {
                    return super.equals(obj);
                }
                Response other = (Response) obj;
                boolean result = this.getRid().equals(other.getRid())
                        && this.getStatus() == other.getStatus()
                        && this.getMsg().equals(other.getMsg())
                        && this.hasBody() == other.hasBody();
                if (this.hasBody()) {
                    result = result && this.getBody().equals(other.getBody());
                }
                return result && this.unknownFields.equals(other.unknownFields);
            }

            public int hashCode() {
                if (this.memoizedHashCode != 0) {
                    return this.memoizedHashCode;
                } else {
                    int hash = 41;
                    hash = 19 * hash + getDescriptor().hashCode();
                    hash = 37 * hash + 1;
                    hash = 53 * hash + this.getRid().hashCode();
                    hash = 37 * hash + 2;
                    hash = 53 * hash + this.getStatus();
                    hash = 37 * hash + 3;
                    hash = 53 * hash + this.getMsg().hashCode();
                    if (this.hasBody()) {
                        hash = 37 * hash + 4;
                        hash = 53 * hash + this.getBody().hashCode();
                    }

                    hash = 29 * hash + this.unknownFields.hashCode();
                    this.memoizedHashCode = hash;
                    return hash;
                }
            }

            public static Response parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }

            public static Response parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }

            public static Response parseFrom(ByteString data) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }

            public static Response parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }

            public static Response parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }

            public static Response parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }

            public static Response parseFrom(InputStream input) throws IOException {
                return GeneratedMessageV3.parseWithIOException(PARSER, input);
            }

            public static Response parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
            }

            public static Response parseDelimitedFrom(InputStream input) throws IOException {
                return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
            }

            public static Response parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
            }

            public static Response parseFrom(CodedInputStream input) throws IOException {
                return GeneratedMessageV3.parseWithIOException(PARSER, input);
            }

            public static Response parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
            }

            public Builder newBuilderForType() {
                return newBuilder();
            }

            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.toBuilder();
            }

            public static Builder newBuilder(Response prototype) {
                return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
            }

            public Builder toBuilder() {
                return this == DEFAULT_INSTANCE ? new Response.Builder() : (new Response.Builder()).mergeFrom(this);
            }

            protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
                Builder builder = new Builder(parent);
                return builder;
            }

            public static Response getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            public static Parser<Response> parser() {
                return PARSER;
            }

            public Parser<Response> getParserForType() {
                return PARSER;
            }

            public Response getDefaultInstanceForType() {
                return DEFAULT_INSTANCE;
            }

            public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements ResponseOrBuilder {
                private Object rid_;
                private int status_;
                private Object msg_;
                private com.google.protobuf.Any body_;
                private SingleFieldBuilderV3<Any, com.google.protobuf.Any.Builder, AnyOrBuilder> bodyBuilder_;

                public static final Descriptors.Descriptor getDescriptor() {
                    return RPackageOuterClass.internal_static_RPackage_Response_descriptor;
                }

                protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                    return RPackageOuterClass.internal_static_RPackage_Response_fieldAccessorTable.ensureFieldAccessorsInitialized(Response.class, Response.Builder.class);
                }

                private Builder() {
                    this.rid_ = "";
                    this.msg_ = "";
                    this.body_ = null;
                    this.maybeForceBuilderInitialization();
                }

                private Builder(GeneratedMessageV3.BuilderParent parent) {
                    super(parent);
                    this.rid_ = "";
                    this.msg_ = "";
                    this.body_ = null;
                    this.maybeForceBuilderInitialization();
                }

                private void maybeForceBuilderInitialization() {
                    if (Response.alwaysUseFieldBuilders) {
                        ;
                    }

                }

                public Builder clear() {
                    super.clear();
                    this.rid_ = "";
                    this.status_ = 0;
                    this.msg_ = "";
                    if (this.bodyBuilder_ == null) {
                        this.body_ = null;
                    } else {
                        this.body_ = null;
                        this.bodyBuilder_ = null;
                    }

                    return this;
                }

                public Descriptors.Descriptor getDescriptorForType() {
                    return RPackageOuterClass.internal_static_RPackage_Response_descriptor;
                }

                public Response getDefaultInstanceForType() {
                    return Response.getDefaultInstance();
                }

                public Response build() {
                    Response result = this.buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(result);
                    } else {
                        return result;
                    }
                }

                public Response buildPartial() {
                    Response result = new Response(this);
                    result.rid_ = this.rid_;
                    result.status_ = this.status_;
                    result.msg_ = this.msg_;
                    if (this.bodyBuilder_ == null) {
                        result.body_ = this.body_;
                    } else {
                        result.body_ = this.bodyBuilder_.build();
                    }

                    this.onBuilt();
                    return result;
                }

                public Builder clone() {
                    return super.clone();
                }

                public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                    return super.setField(field, value);
                }

                public Builder clearField(Descriptors.FieldDescriptor field) {
                    return super.clearField(field);
                }

                public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                    return super.clearOneof(oneof);
                }

                public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                    return super.setRepeatedField(field, index, value);
                }

                public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                    return super.addRepeatedField(field, value);
                }

                public Builder mergeFrom(Message other) {
                    if (other instanceof Response) {
                        return this.mergeFrom((Response) other);
                    } else {
                        super.mergeFrom(other);
                        return this;
                    }
                }

                public Builder mergeFrom(Response other) {
                    if (other == Response.getDefaultInstance()) {
                        return this;
                    } else {
                        if (!other.getRid().isEmpty()) {
                            this.rid_ = other.rid_;
                            this.onChanged();
                        }

                        if (other.getStatus() != 0) {
                            this.setStatus(other.getStatus());
                        }

                        if (!other.getMsg().isEmpty()) {
                            this.msg_ = other.msg_;
                            this.onChanged();
                        }

                        if (other.hasBody()) {
                            this.mergeBody(other.getBody());
                        }

                        this.mergeUnknownFields(other.unknownFields);
                        this.onChanged();
                        return this;
                    }
                }

                public final boolean isInitialized() {
                    return true;
                }

                public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                    Response parsedMessage = null;

                    try {
                        parsedMessage = Response.PARSER.parsePartialFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        parsedMessage = (Response) e.getUnfinishedMessage();
                        throw e.unwrapIOException();
                    } finally {
                        if (parsedMessage != null) {
                            this.mergeFrom(parsedMessage);
                        }

                    }

                    return this;
                }

                public String getRid() {
                    Object ref = this.rid_;
                    if (!(ref instanceof String)) {
                        ByteString bs = (ByteString) ref;
                        String s = bs.toStringUtf8();
                        this.rid_ = s;
                        return s;
                    } else {
                        return (String) ref;
                    }
                }

                public ByteString getRidBytes() {
                    Object ref = this.rid_;
                    if (ref instanceof String) {
                        ByteString b = ByteString.copyFromUtf8((String) ref);
                        this.rid_ = b;
                        return b;
                    } else {
                        return (ByteString) ref;
                    }
                }

                public Builder setRid(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    } else {
                        this.rid_ = value;
                        this.onChanged();
                        return this;
                    }
                }

                public Builder clearRid() {
                    this.rid_ = Response.getDefaultInstance().getRid();
                    this.onChanged();
                    return this;
                }

                public Builder setRidBytes(ByteString value) {
                    if (value == null) {
                        throw new NullPointerException();
                    } else {
                        Response.checkByteStringIsUtf8(value);
                        this.rid_ = value;
                        this.onChanged();
                        return this;
                    }
                }

                public int getStatus() {
                    return this.status_;
                }

                public Builder setStatus(int value) {
                    this.status_ = value;
                    this.onChanged();
                    return this;
                }

                public Builder clearStatus() {
                    this.status_ = 0;
                    this.onChanged();
                    return this;
                }

                public String getMsg() {
                    Object ref = this.msg_;
                    if (!(ref instanceof String)) {
                        ByteString bs = (ByteString) ref;
                        String s = bs.toStringUtf8();
                        this.msg_ = s;
                        return s;
                    } else {
                        return (String) ref;
                    }
                }

                public ByteString getMsgBytes() {
                    Object ref = this.msg_;
                    if (ref instanceof String) {
                        ByteString b = ByteString.copyFromUtf8((String) ref);
                        this.msg_ = b;
                        return b;
                    } else {
                        return (ByteString) ref;
                    }
                }

                public Builder setMsg(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    } else {
                        this.msg_ = value;
                        this.onChanged();
                        return this;
                    }
                }

                public Builder clearMsg() {
                    this.msg_ = Response.getDefaultInstance().getMsg();
                    this.onChanged();
                    return this;
                }

                public Builder setMsgBytes(ByteString value) {
                    if (value == null) {
                        throw new NullPointerException();
                    } else {
                        Response.checkByteStringIsUtf8(value);
                        this.msg_ = value;
                        this.onChanged();
                        return this;
                    }
                }

                public boolean hasBody() {
                    return this.bodyBuilder_ != null || this.body_ != null;
                }

                public com.google.protobuf.Any getBody() {
                    if (this.bodyBuilder_ == null) {
                        return this.body_ == null ? com.google.protobuf.Any.getDefaultInstance() : this.body_;
                    } else {
                        return this.bodyBuilder_.getMessage();
                    }
                }

                public Builder setBody(com.google.protobuf.Any value) {
                    if (this.bodyBuilder_ == null) {
                        if (value == null) {
                            throw new NullPointerException();
                        }

                        this.body_ = value;
                        this.onChanged();
                    } else {
                        this.bodyBuilder_.setMessage(value);
                    }

                    return this;
                }

                public Builder setBody(com.google.protobuf.Any.Builder builderForValue) {
                    if (this.bodyBuilder_ == null) {
                        this.body_ = builderForValue.build();
                        this.onChanged();
                    } else {
                        this.bodyBuilder_.setMessage(builderForValue.build());
                    }

                    return this;
                }

                public Builder mergeBody(com.google.protobuf.Any value) {
                    if (this.bodyBuilder_ == null) {
                        if (this.body_ != null) {
                            this.body_ = com.google.protobuf.Any.newBuilder(this.body_).mergeFrom(value).buildPartial();
                        } else {
                            this.body_ = value;
                        }

                        this.onChanged();
                    } else {
                        this.bodyBuilder_.mergeFrom(value);
                    }

                    return this;
                }

                public Builder clearBody() {
                    if (this.bodyBuilder_ == null) {
                        this.body_ = null;
                        this.onChanged();
                    } else {
                        this.body_ = null;
                        this.bodyBuilder_ = null;
                    }

                    return this;
                }

                public com.google.protobuf.Any.Builder getBodyBuilder() {
                    this.onChanged();
                    return this.getBodyFieldBuilder().getBuilder();
                }

                public AnyOrBuilder getBodyOrBuilder() {
                    if (this.bodyBuilder_ != null) {
                        return this.bodyBuilder_.getMessageOrBuilder();
                    } else {
                        return this.body_ == null ? com.google.protobuf.Any.getDefaultInstance() : this.body_;
                    }
                }

                private SingleFieldBuilderV3<Any, com.google.protobuf.Any.Builder, AnyOrBuilder> getBodyFieldBuilder() {
                    if (this.bodyBuilder_ == null) {
                        this.bodyBuilder_ = new SingleFieldBuilderV3<>(this.getBody(), this.getParentForChildren(), this.isClean());
                        this.body_ = null;
                    }

                    return this.bodyBuilder_;
                }

                public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                    return super.setUnknownFieldsProto3(unknownFields);
                }

                public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                    return super.mergeUnknownFields(unknownFields);
                }
            }
        }

        public interface ResponseOrBuilder extends MessageOrBuilder {
            String getRid();

            ByteString getRidBytes();

            int getStatus();

            String getMsg();

            ByteString getMsgBytes();

            boolean hasBody();

            com.google.protobuf.Any getBody();

            AnyOrBuilder getBodyOrBuilder();
        }

        public static final class Request extends GeneratedMessageV3 implements RequestOrBuilder {
            private static final long serialVersionUID = 0L;
            public static final int RID_FIELD_NUMBER = 1;
            private volatile Object rid_;
            public static final int BODY_FIELD_NUMBER = 2;
            private com.google.protobuf.Any body_;
            private byte memoizedIsInitialized = -1;
            private static final Request DEFAULT_INSTANCE = new Request();
            private static final Parser<Request> PARSER = new AbstractParser<Request>() {
                public Request parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return new Request(input, extensionRegistry);
                }
            };

            private Request(GeneratedMessageV3.Builder<?> builder) {
                super(builder);
            }

            private Request() {
                this.rid_ = "";
            }

            @Override
            public final UnknownFieldSet getUnknownFields() {
                return this.unknownFields;
            }

            private Request(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                this();
                UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();

                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            this.rid_ = input.readStringRequireUtf8();
                            break;
                        case 18:
                            Any.Builder subBuilder = null;
                            if (this.body_ != null) {
                                subBuilder = this.body_.toBuilder();
                            }

                            this.body_ = input.readMessage(Any.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.body_);
                                this.body_ = subBuilder.buildPartial();
                            }
                            break;
                        default:
                            if (!this.parseUnknownFieldProto3(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                                done = true;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e) {
                    throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
                } finally {
                    this.unknownFields = unknownFieldsBuilder.build();
                    this.makeExtensionsImmutable();
                }

            }

            public static final Descriptors.Descriptor getDescriptor() {
                return RPackageOuterClass.internal_static_RPackage_Request_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return RPackageOuterClass.internal_static_RPackage_Request_fieldAccessorTable.ensureFieldAccessorsInitialized(Request.class, Request.Builder.class);
            }

            public String getRid() {
                Object ref = this.rid_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.rid_ = s;
                    return s;
                }
            }

            public ByteString getRidBytes() {
                Object ref = this.rid_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.rid_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public boolean hasBody() {
                return this.body_ != null;
            }

            public Any getBody() {
                return this.body_ == null ? Any.getDefaultInstance() : this.body_;
            }

            public AnyOrBuilder getBodyOrBuilder() {
                return this.getBody();
            }

            public final boolean isInitialized() {
                byte isInitialized = this.memoizedIsInitialized;
                if (isInitialized == 1) {
                    return true;
                } else if (isInitialized == 0) {
                    return false;
                } else {
                    this.memoizedIsInitialized = 1;
                    return true;
                }
            }

            public void writeTo(CodedOutputStream output) throws IOException {
                if (!this.getRidBytes().isEmpty()) {
                    GeneratedMessageV3.writeString(output, 1, this.rid_);
                }

                if (this.body_ != null) {
                    output.writeMessage(2, this.getBody());
                }

                this.unknownFields.writeTo(output);
            }

            public int getSerializedSize() {
                int size = this.memoizedSize;
                if (size != -1) {
                    return size;
                } else {
                    size = 0;
                    if (!this.getRidBytes().isEmpty()) {
                        size += GeneratedMessageV3.computeStringSize(1, this.rid_);
                    }

                    if (this.body_ != null) {
                        size += CodedOutputStream.computeMessageSize(2, this.getBody());
                    }

                    size += this.unknownFields.getSerializedSize();
                    this.memoizedSize = size;
                    return size;
                }
            }

            public boolean equals(Object obj) {
                if (obj == this) {
                    return true;
                }
                if (!(obj instanceof Request)) {
                    return super.equals(obj);
                }
                Request other = (Request) obj;
                boolean result = this.getRid().equals(other.getRid())
                        && this.hasBody() == other.hasBody();
                if (this.hasBody()) {
                    result = result && this.getBody().equals(other.getBody());
                }
                return result && this.unknownFields.equals(other.unknownFields);
            }

            public int hashCode() {
                if (this.memoizedHashCode != 0) {
                    return this.memoizedHashCode;
                } else {
                    int hash = 41;
                    hash = 19 * hash + getDescriptor().hashCode();
                    hash = 37 * hash + 1;
                    hash = 53 * hash + this.getRid().hashCode();
                    if (this.hasBody()) {
                        hash = 37 * hash + 2;
                        hash = 53 * hash + this.getBody().hashCode();
                    }

                    hash = 29 * hash + this.unknownFields.hashCode();
                    this.memoizedHashCode = hash;
                    return hash;
                }
            }

            public static Request parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }

            public static Request parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }

            public static Request parseFrom(ByteString data) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }

            public static Request parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }

            public static Request parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }

            public static Request parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }

            public static Request parseFrom(InputStream input) throws IOException {
                return GeneratedMessageV3.parseWithIOException(PARSER, input);
            }

            public static Request parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
            }

            public static Request parseDelimitedFrom(InputStream input) throws IOException {
                return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
            }

            public static Request parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
            }

            public static Request parseFrom(CodedInputStream input) throws IOException {
                return GeneratedMessageV3.parseWithIOException(PARSER, input);
            }

            public static Request parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
            }

            public Builder newBuilderForType() {
                return newBuilder();
            }

            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.toBuilder();
            }

            public static Builder newBuilder(Request prototype) {
                return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
            }

            public Builder toBuilder() {
                return this == DEFAULT_INSTANCE ? new Builder() : (new Builder()).mergeFrom(this);
            }

            protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
                Builder builder = new Builder(parent);
                return builder;
            }

            public static Request getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            public static Parser<Request> parser() {
                return PARSER;
            }

            public Parser<Request> getParserForType() {
                return PARSER;
            }

            public Request getDefaultInstanceForType() {
                return DEFAULT_INSTANCE;
            }

            public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements RequestOrBuilder {
                private Object rid_;
                private com.google.protobuf.Any body_;
                private SingleFieldBuilderV3<Any, Any.Builder, AnyOrBuilder> bodyBuilder_;

                public static final Descriptors.Descriptor getDescriptor() {
                    return RPackageOuterClass.internal_static_RPackage_Request_descriptor;
                }

                protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                    return RPackageOuterClass.internal_static_RPackage_Request_fieldAccessorTable.ensureFieldAccessorsInitialized(Request.class, Request.Builder.class);
                }

                private Builder() {
                    this.rid_ = "";
                    this.body_ = null;
                    this.maybeForceBuilderInitialization();
                }

                private Builder(GeneratedMessageV3.BuilderParent parent) {
                    super(parent);
                    this.rid_ = "";
                    this.body_ = null;
                    this.maybeForceBuilderInitialization();
                }

                private void maybeForceBuilderInitialization() {
                    if (Request.alwaysUseFieldBuilders) {
                        ;
                    }

                }

                public Builder clear() {
                    super.clear();
                    this.rid_ = "";
                    if (this.bodyBuilder_ == null) {
                        this.body_ = null;
                    } else {
                        this.body_ = null;
                        this.bodyBuilder_ = null;
                    }

                    return this;
                }

                public Descriptors.Descriptor getDescriptorForType() {
                    return RPackageOuterClass.internal_static_RPackage_Request_descriptor;
                }

                public Request getDefaultInstanceForType() {
                    return Request.getDefaultInstance();
                }

                public Request build() {
                    Request result = this.buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(result);
                    } else {
                        return result;
                    }
                }

                public Request buildPartial() {
                    Request result = new Request(this);
                    result.rid_ = this.rid_;
                    if (this.bodyBuilder_ == null) {
                        result.body_ = this.body_;
                    } else {
                        result.body_ = this.bodyBuilder_.build();
                    }

                    this.onBuilt();
                    return result;
                }

                public Builder clone() {
                    return super.clone();
                }

                public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                    return super.setField(field, value);
                }

                public Builder clearField(Descriptors.FieldDescriptor field) {
                    return super.clearField(field);
                }

                public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                    return super.clearOneof(oneof);
                }

                public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                    return super.setRepeatedField(field, index, value);
                }

                public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                    return super.addRepeatedField(field, value);
                }

                public Builder mergeFrom(Message other) {
                    if (other instanceof Request) {
                        return this.mergeFrom((Request) other);
                    } else {
                        super.mergeFrom(other);
                        return this;
                    }
                }

                public Builder mergeFrom(Request other) {
                    if (other == Request.getDefaultInstance()) {
                        return this;
                    } else {
                        if (!other.getRid().isEmpty()) {
                            this.rid_ = other.rid_;
                            this.onChanged();
                        }

                        if (other.hasBody()) {
                            this.mergeBody(other.getBody());
                        }

                        this.mergeUnknownFields(other.unknownFields);
                        this.onChanged();
                        return this;
                    }
                }

                public final boolean isInitialized() {
                    return true;
                }

                public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                    Request parsedMessage = null;

                    try {
                        parsedMessage = Request.PARSER.parsePartialFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        parsedMessage = (Request) e.getUnfinishedMessage();
                        throw e.unwrapIOException();
                    } finally {
                        if (parsedMessage != null) {
                            this.mergeFrom(parsedMessage);
                        }

                    }

                    return this;
                }

                public String getRid() {
                    Object ref = this.rid_;
                    if (!(ref instanceof String)) {
                        ByteString bs = (ByteString) ref;
                        String s = bs.toStringUtf8();
                        this.rid_ = s;
                        return s;
                    } else {
                        return (String) ref;
                    }
                }

                public ByteString getRidBytes() {
                    Object ref = this.rid_;
                    if (ref instanceof String) {
                        ByteString b = ByteString.copyFromUtf8((String) ref);
                        this.rid_ = b;
                        return b;
                    } else {
                        return (ByteString) ref;
                    }
                }

                public Builder setRid(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    } else {
                        this.rid_ = value;
                        this.onChanged();
                        return this;
                    }
                }

                public Builder clearRid() {
                    this.rid_ = Request.getDefaultInstance().getRid();
                    this.onChanged();
                    return this;
                }

                public Builder setRidBytes(ByteString value) {
                    if (value == null) {
                        throw new NullPointerException();
                    } else {
                        Request.checkByteStringIsUtf8(value);
                        this.rid_ = value;
                        this.onChanged();
                        return this;
                    }
                }

                public boolean hasBody() {
                    return this.bodyBuilder_ != null || this.body_ != null;
                }

                public Any getBody() {
                    if (this.bodyBuilder_ == null) {
                        return this.body_ == null ? Any.getDefaultInstance() : this.body_;
                    } else {
                        return this.bodyBuilder_.getMessage();
                    }
                }

                public Builder setBody(Any value) {
                    if (this.bodyBuilder_ == null) {
                        if (value == null) {
                            throw new NullPointerException();
                        }

                        this.body_ = value;
                        this.onChanged();
                    } else {
                        this.bodyBuilder_.setMessage(value);
                    }

                    return this;
                }

                public Builder setBody(Any.Builder builderForValue) {
                    if (this.bodyBuilder_ == null) {
                        this.body_ = builderForValue.build();
                        this.onChanged();
                    } else {
                        this.bodyBuilder_.setMessage(builderForValue.build());
                    }

                    return this;
                }

                public Builder mergeBody(Any value) {
                    if (this.bodyBuilder_ == null) {
                        if (this.body_ != null) {
                            this.body_ = Any.newBuilder(this.body_).mergeFrom(value).buildPartial();
                        } else {
                            this.body_ = value;
                        }

                        this.onChanged();
                    } else {
                        this.bodyBuilder_.mergeFrom(value);
                    }

                    return this;
                }

                public Builder clearBody() {
                    if (this.bodyBuilder_ == null) {
                        this.body_ = null;
                        this.onChanged();
                    } else {
                        this.body_ = null;
                        this.bodyBuilder_ = null;
                    }

                    return this;
                }

                public Any.Builder getBodyBuilder() {
                    this.onChanged();
                    return this.getBodyFieldBuilder().getBuilder();
                }

                public AnyOrBuilder getBodyOrBuilder() {
                    if (this.bodyBuilder_ != null) {
                        return this.bodyBuilder_.getMessageOrBuilder();
                    } else {
                        return this.body_ == null ? Any.getDefaultInstance() : this.body_;
                    }
                }

                private SingleFieldBuilderV3<Any, Any.Builder, AnyOrBuilder> getBodyFieldBuilder() {
                    if (this.bodyBuilder_ == null) {
                        this.bodyBuilder_ = new SingleFieldBuilderV3<>(this.getBody(), this.getParentForChildren(), this.isClean());
                        this.body_ = null;
                    }

                    return this.bodyBuilder_;
                }

                public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                    return super.setUnknownFieldsProto3(unknownFields);
                }

                public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                    return super.mergeUnknownFields(unknownFields);
                }
            }
        }

        public interface RequestOrBuilder extends MessageOrBuilder {
            String getRid();

            ByteString getRidBytes();

            boolean hasBody();

            com.google.protobuf.Any getBody();

            AnyOrBuilder getBodyOrBuilder();
        }
    }
}

package com.lanralix.msg.share.protobuf;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

/**
 * Generated-style protobuf code for CommonResp.proto (proto2, package netty):
 * message CommonResp { optional string code = 1; optional string message = 2; }
 */
public final class CommonRespProto {
    private static Descriptors.FileDescriptor descriptor;
    private static final Descriptors.Descriptor internal_static_netty_CommonResp_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_netty_CommonResp_fieldAccessorTable;

    static {
        String[] descriptorData = {"\n\u0010CommonResp.proto\u0012\u0005netty\"+\n\nCommonResp\u0012\f\n\u0004code\u0018\u0001 \u0001(\t\u0012\u000f\n\u0007message\u0018\u0002 \u0001(\tB2\n\u001fcom.lanralix.msg.share.protobufB\u000fCommonRespProto"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                CommonRespProto.descriptor = root;
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
        internal_static_netty_CommonResp_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_netty_CommonResp_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_netty_CommonResp_descriptor,
                new String[]{"Code", "Message"});
    }

    private CommonRespProto() {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    /** Lazily turns a UTF-8 ByteString field into a String, as generated code does. */
    private static String toStr(Object ref) {
        return ref instanceof String ? (String) ref : ((ByteString) ref).toStringUtf8();
    }

    private static ByteString toBytes(Object ref) {
        return ref instanceof String ? ByteString.copyFromUtf8((String) ref) : (ByteString) ref;
    }

    public interface CommonRespOrBuilder extends com.google.protobuf.MessageOrBuilder {
        boolean hasCode();

        String getCode();

        ByteString getCodeBytes();

        boolean hasMessage();

        String getMessage();

        ByteString getMessageBytes();
    }

    public static final class CommonResp extends GeneratedMessageV3 implements CommonRespOrBuilder {
        private static final long serialVersionUID = 0L;
        public static final int CODE_FIELD_NUMBER = 1;
        public static final int MESSAGE_FIELD_NUMBER = 2;
        private static final CommonRespProto.CommonResp DEFAULT_INSTANCE = new CommonRespProto.CommonResp();
        @Deprecated
        public static final Parser<CommonRespProto.CommonResp> PARSER = new AbstractParser<CommonRespProto.CommonResp>() {
            public CommonRespProto.CommonResp parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new CommonRespProto.CommonResp(input, extensionRegistry);
            }
        };
        private int bitField0_;
        private volatile Object code_ = "";
        private volatile Object message_ = "";

        private CommonResp(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private CommonResp() {
        }

        private CommonResp(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            this.bitField0_ |= 1;
                            this.code_ = input.readBytes();
                            break;
                        case 18:
                            this.bitField0_ |= 2;
                            this.message_ = input.readBytes();
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return CommonRespProto.internal_static_netty_CommonResp_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return CommonRespProto.internal_static_netty_CommonResp_fieldAccessorTable.ensureFieldAccessorsInitialized(CommonRespProto.CommonResp.class, CommonRespProto.CommonResp.Builder.class);
        }

        public boolean hasCode() {
            return (this.bitField0_ & 1) == 1;
        }

        public String getCode() {
            return toStr(this.code_);
        }

        public ByteString getCodeBytes() {
            return toBytes(this.code_);
        }

        public boolean hasMessage() {
            return (this.bitField0_ & 2) == 2;
        }

        public String getMessage() {
            return toStr(this.message_);
        }

        public ByteString getMessageBytes() {
            return toBytes(this.message_);
        }

        public final boolean isInitialized() {
            return true;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if (hasCode()) {
                GeneratedMessageV3.writeString(output, 1, this.code_);
            }
            if (hasMessage()) {
                GeneratedMessageV3.writeString(output, 2, this.message_);
            }
            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (hasCode()) {
                size += GeneratedMessageV3.computeStringSize(1, this.code_);
            }
            if (hasMessage()) {
                size += GeneratedMessageV3.computeStringSize(2, this.message_);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        public static CommonRespProto.CommonResp parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public CommonRespProto.CommonResp.Builder newBuilderForType() {
            return newBuilder();
        }

        public static CommonRespProto.CommonResp.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public CommonRespProto.CommonResp.Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new CommonRespProto.CommonResp.Builder() : (new CommonRespProto.CommonResp.Builder()).mergeFrom(this);
        }

        protected CommonRespProto.CommonResp.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new CommonRespProto.CommonResp.Builder(parent);
        }

        public static CommonRespProto.CommonResp getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<CommonRespProto.CommonResp> parser() {
            return PARSER;
        }

        public Parser<CommonRespProto.CommonResp> getParserForType() {
            return PARSER;
        }

        public CommonRespProto.CommonResp getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<CommonRespProto.CommonResp.Builder> implements CommonRespProto.CommonRespOrBuilder {
            private int bitField0_;
            private Object code_ = "";
            private Object message_ = "";

            private Builder() {
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return CommonRespProto.internal_static_netty_CommonResp_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return CommonRespProto.internal_static_netty_CommonResp_fieldAccessorTable.ensureFieldAccessorsInitialized(CommonRespProto.CommonResp.class, CommonRespProto.CommonResp.Builder.class);
            }

            public CommonRespProto.CommonResp.Builder clear() {
                super.clear();
                this.code_ = "";
                this.message_ = "";
                this.bitField0_ = 0;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return CommonRespProto.internal_static_netty_CommonResp_descriptor;
            }

            public CommonRespProto.CommonResp getDefaultInstanceForType() {
                return CommonRespProto.CommonResp.getDefaultInstance();
            }

            public CommonRespProto.CommonResp build() {
                CommonRespProto.CommonResp result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public CommonRespProto.CommonResp buildPartial() {
                CommonRespProto.CommonResp result = new CommonRespProto.CommonResp(this);
                result.code_ = this.code_;
                result.message_ = this.message_;
                result.bitField0_ = this.bitField0_;
                onBuilt();
                return result;
            }

            public CommonRespProto.CommonResp.Builder mergeFrom(com.google.protobuf.Message other) {
                if (other instanceof CommonRespProto.CommonResp) {
                    return mergeFrom((CommonRespProto.CommonResp) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public CommonRespProto.CommonResp.Builder mergeFrom(CommonRespProto.CommonResp other) {
                if (other == CommonRespProto.CommonResp.getDefaultInstance()) {
                    return this;
                }
                if (other.hasCode()) {
                    this.bitField0_ |= 1;
                    this.code_ = other.code_;
                }
                if (other.hasMessage()) {
                    this.bitField0_ |= 2;
                    this.message_ = other.message_;
                }
                this.mergeUnknownFields(other.unknownFields);
                this.onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public CommonRespProto.CommonResp.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                CommonRespProto.CommonResp parsedMessage = null;
                try {
                    parsedMessage = CommonRespProto.CommonResp.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (CommonRespProto.CommonResp) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public boolean hasCode() {
                return (this.bitField0_ & 1) == 1;
            }

            public String getCode() {
                return toStr(this.code_);
            }

            public ByteString getCodeBytes() {
                return toBytes(this.code_);
            }

            public CommonRespProto.CommonResp.Builder setCode(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 1;
                this.code_ = value;
                this.onChanged();
                return this;
            }

            public CommonRespProto.CommonResp.Builder setCodeBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 1;
                this.code_ = value;
                this.onChanged();
                return this;
            }

            public CommonRespProto.CommonResp.Builder clearCode() {
                this.bitField0_ &= -2;
                this.code_ = "";
                this.onChanged();
                return this;
            }

            public boolean hasMessage() {
                return (this.bitField0_ & 2) == 2;
            }

            public String getMessage() {
                return toStr(this.message_);
            }

            public ByteString getMessageBytes() {
                return toBytes(this.message_);
            }

            public CommonRespProto.CommonResp.Builder setMessage(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 2;
                this.message_ = value;
                this.onChanged();
                return this;
            }

            public CommonRespProto.CommonResp.Builder setMessageBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 2;
                this.message_ = value;
                this.onChanged();
                return this;
            }

            public CommonRespProto.CommonResp.Builder clearMessage() {
                this.bitField0_ &= -3;
                this.message_ = "";
                this.onChanged();
                return this;
            }
        }
    }
}

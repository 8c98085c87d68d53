package com.lanralix.msg.share.protobuf;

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
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolStringList;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class MessageProto {
    private static Descriptors.FileDescriptor descriptor;
    private static final Descriptors.Descriptor internal_static_netty_Message_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_netty_Message_fieldAccessorTable;

    static {
        String[] descriptorData = {"\n\rMessage.proto\u0012\u0005netty\"\u009e\u0003\n\u0007Message\u0012\u000f\n\u0007msgType\u0018\u0001 \u0002(\u0005\u0012\u0011\n\ttransType\u0018\u0002 \u0002(\u0005\u0012\u000e\n\u0006userId\u0018\u0003 \u0002(\t\u0012\u0010\n\buserName\u0018\u0004 \u0001(\t\u0012\u000e\n\u0006passwd\u0018\u0005 \u0001(\t\u0012\u0011\n\tsessionId\u0018\u0006 \u0001(\u0005\u0012\u000f\n\u0007groupId\u0018\u0007 \u0001(\t\u0012\u0011\n\tcontentId\u0018\b \u0001(\u0005\u0012\u000f\n\u0007content\u0018\t \u0001(\t\u0012\u0010\n\bfilename\u0018\n \u0001(\t\u0012\f\n\u0004code\u0018\u000b \u0001(\t\u0012\u000f\n\u0007message\u0018\f \u0001(\t\u0012\u0011\n\trecvUsers\u0018\r \u0003(\t\u0012\u000f\n\u0007attachs\u0018\u000e \u0003(\t\u0012\u0011\n\tstartPage\u0018\u000f \u0001(\u0005\u0012\u0011\n\tpageCount\u0018\u0010 \u0001(\u0005\u0012\u000f\n\u0007msgDate\u0018\u0011 \u0001(\t\u0012\u000e\n\u0006mobile\u0018\u0012 \u0001(\t\u0012\u0011\n\teventtype\u0018\u0013 \u0001(\u0005\u0012\u0011\n\tgroupName\u0018\u0014 \u0001(\t\u0012\u0011\n\tmsgstatus\u0018",
                "\u0015 \u0001(\u0005\u0012\r\n\u0005smsid\u0018\u0016 \u0001(\u0005\u0012\u0011\n\tmsglength\u0018\u0017 \u0001(\u0005B5\n%com.ruanchuangsoft.msg.share.protobufB\fMessageProto"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                MessageProto.descriptor = root;
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
        internal_static_netty_Message_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(0);
        internal_static_netty_Message_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_netty_Message_descriptor,
                new String[]{"MsgType", "TransType", "UserId", "UserName", "Passwd", "SessionId", "GroupId",
                "ContentId", "Content", "Filename", "Code", "Message", "RecvUsers", "Attachs", "StartPage", "PageCount",
                "MsgDate", "Mobile", "Eventtype", "GroupName", "Msgstatus", "Smsid", "Msglength"});
    }

    private MessageProto() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite)registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public interface MessageOrBuilder extends com.google.protobuf.MessageOrBuilder {
        boolean hasMsgType();

        int getMsgType();

        boolean hasTransType();

        int getTransType();

        boolean hasUserId();

        String getUserId();

        ByteString getUserIdBytes();

        boolean hasUserName();

        String getUserName();

        ByteString getUserNameBytes();

        boolean hasPasswd();

        String getPasswd();

        ByteString getPasswdBytes();

        boolean hasSessionId();

        int getSessionId();

        boolean hasGroupId();

        String getGroupId();

        ByteString getGroupIdBytes();

        boolean hasContentId();

        int getContentId();

        boolean hasContent();

        String getContent();

        ByteString getContentBytes();

        boolean hasFilename();

        String getFilename();

        ByteString getFilenameBytes();

        boolean hasCode();

        String getCode();

        ByteString getCodeBytes();

        boolean hasMessage();

        String getMessage();

        ByteString getMessageBytes();

        List<String> getRecvUsersList();

        int getRecvUsersCount();

        String getRecvUsers(int index);

        ByteString getRecvUsersBytes(int index);

        List<String> getAttachsList();

        int getAttachsCount();

        String getAttachs(int index);

        ByteString getAttachsBytes(int index);

        boolean hasStartPage();

        int getStartPage();

        boolean hasPageCount();

        int getPageCount();

        boolean hasMsgDate();

        String getMsgDate();

        ByteString getMsgDateBytes();

        boolean hasMobile();

        String getMobile();

        ByteString getMobileBytes();

        boolean hasEventtype();

        int getEventtype();

        boolean hasGroupName();

        String getGroupName();

        ByteString getGroupNameBytes();

        boolean hasMsgstatus();

        int getMsgstatus();

        boolean hasSmsid();

        int getSmsid();

        boolean hasMsglength();

        int getMsglength();
    }

    public static final class Message extends GeneratedMessageV3 implements MessageOrBuilder {
        private static final long serialVersionUID = 0L;
        private static final MessageProto.Message DEFAULT_INSTANCE;
        @Deprecated
        public static final Parser<MessageProto.Message> PARSER;
        private int bitField0_;
        public static final int MSGTYPE_FIELD_NUMBER = 1;
        private int msgType_;
        public static final int TRANSTYPE_FIELD_NUMBER = 2;
        private int transType_;
        public static final int USERID_FIELD_NUMBER = 3;
        private volatile Object userId_;
        public static final int USERNAME_FIELD_NUMBER = 4;
        private volatile Object userName_;
        public static final int PASSWD_FIELD_NUMBER = 5;
        private volatile Object passwd_;
        public static final int SESSIONID_FIELD_NUMBER = 6;
        private int sessionId_;
        public static final int GROUPID_FIELD_NUMBER = 7;
        private volatile Object groupId_;
        public static final int CONTENTID_FIELD_NUMBER = 8;
        private int contentId_;
        public static final int CONTENT_FIELD_NUMBER = 9;
        private volatile Object content_;
        public static final int FILENAME_FIELD_NUMBER = 10;
        private volatile Object filename_;
        public static final int CODE_FIELD_NUMBER = 11;
        private volatile Object code_;
        public static final int MESSAGE_FIELD_NUMBER = 12;
        private volatile Object message_;
        public static final int RECVUSERS_FIELD_NUMBER = 13;
        private LazyStringList recvUsers_;
        public static final int ATTACHS_FIELD_NUMBER = 14;
        private LazyStringList attachs_;
        public static final int STARTPAGE_FIELD_NUMBER = 15;
        private int startPage_;
        public static final int PAGECOUNT_FIELD_NUMBER = 16;
        private int pageCount_;
        public static final int MSGDATE_FIELD_NUMBER = 17;
        private volatile Object msgDate_;
        public static final int MOBILE_FIELD_NUMBER = 18;
        private volatile Object mobile_;
        public static final int EVENTTYPE_FIELD_NUMBER = 19;
        private int eventtype_;
        public static final int GROUPNAME_FIELD_NUMBER = 20;
        private volatile Object groupName_;
        public static final int MSGSTATUS_FIELD_NUMBER = 21;
        private int msgstatus_;
        public static final int SMSID_FIELD_NUMBER = 22;
        private int smsid_;
        public static final int MSGLENGTH_FIELD_NUMBER = 23;
        private int msglength_;
        private byte memoizedIsInitialized;

        private Message(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private Message() {
            this.memoizedIsInitialized = -1;
            this.msgType_ = 0;
            this.transType_ = 0;
            this.userId_ = "";
            this.userName_ = "";
            this.passwd_ = "";
            this.sessionId_ = 0;
            this.groupId_ = "";
            this.contentId_ = 0;
            this.content_ = "";
            this.filename_ = "";
            this.code_ = "";
            this.message_ = "";
            this.recvUsers_ = LazyStringArrayList.EMPTY;
            this.attachs_ = LazyStringArrayList.EMPTY;
            this.startPage_ = 0;
            this.pageCount_ = 0;
            this.msgDate_ = "";
            this.mobile_ = "";
            this.eventtype_ = 0;
            this.groupName_ = "";
            this.msgstatus_ = 0;
            this.smsid_ = 0;
            this.msglength_ = 0;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private Message(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

            try {
                boolean done = false;

                while(!done) {
                    ByteString bs;
                    int tag = input.readTag();
                    switch(tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            this.bitField0_ |= 1;
                            this.msgType_ = input.readInt32();
                            break;
                        case 16:
                            this.bitField0_ |= 2;
                            this.transType_ = input.readInt32();
                            break;
                        case 26:
                            bs = input.readBytes();
                            this.bitField0_ |= 4;
                            this.userId_ = bs;
                            break;
                        case 34:
                            bs = input.readBytes();
                            this.bitField0_ |= 8;
                            this.userName_ = bs;
                            break;
                        case 42:
                            bs = input.readBytes();
                            this.bitField0_ |= 16;
                            this.passwd_ = bs;
                            break;
                        case 48:
                            this.bitField0_ |= 32;
                            this.sessionId_ = input.readInt32();
                            break;
                        case 58:
                            bs = input.readBytes();
                            this.bitField0_ |= 64;
                            this.groupId_ = bs;
                            break;
                        case 64:
                            this.bitField0_ |= 128;
                            this.contentId_ = input.readInt32();
                            break;
                        case 74:
                            bs = input.readBytes();
                            this.bitField0_ |= 256;
                            this.content_ = bs;
                            break;
                        case 82:
                            bs = input.readBytes();
                            this.bitField0_ |= 512;
                            this.filename_ = bs;
                            break;
                        case 90:
                            bs = input.readBytes();
                            this.bitField0_ |= 1024;
                            this.code_ = bs;
                            break;
                        case 98:
                            bs = input.readBytes();
                            this.bitField0_ |= 2048;
                            this.message_ = bs;
                            break;
                        case 106:
                            bs = input.readBytes();
                            if ((mutable_bitField0_ & 4096) != 4096) {
                                this.recvUsers_ = new LazyStringArrayList();
                                mutable_bitField0_ |= 4096;
                            }

                            this.recvUsers_.add(bs);
                            break;
                        case 114:
                            bs = input.readBytes();
                            if ((mutable_bitField0_ & 8192) != 8192) {
                                this.attachs_ = new LazyStringArrayList();
                                mutable_bitField0_ |= 8192;
                            }

                            this.attachs_.add(bs);
                            break;
                        case 120:
                            this.bitField0_ |= 4096;
                            this.startPage_ = input.readInt32();
                            break;
                        case 128:
                            this.bitField0_ |= 8192;
                            this.pageCount_ = input.readInt32();
                            break;
                        case 138:
                            bs = input.readBytes();
                            this.bitField0_ |= 16384;
                            this.msgDate_ = bs;
                            break;
                        case 146:
                            bs = input.readBytes();
                            this.bitField0_ |= '耀';
                            this.mobile_ = bs;
                            break;
                        case 152:
                            this.bitField0_ |= 65536;
                            this.eventtype_ = input.readInt32();
                            break;
                        case 162:
                            bs = input.readBytes();
                            this.bitField0_ |= 131072;
                            this.groupName_ = bs;
                            break;
                        case 168:
                            this.bitField0_ |= 262144;
                            this.msgstatus_ = input.readInt32();
                            break;
                        case 176:
                            this.bitField0_ |= 524288;
                            this.smsid_ = input.readInt32();
                            break;
                        case 184:
                            this.bitField0_ |= 1048576;
                            this.msglength_ = input.readInt32();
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
                if ((mutable_bitField0_ & 4096) == 4096) {
                    this.recvUsers_ = this.recvUsers_.getUnmodifiableView();
                }

                if ((mutable_bitField0_ & 8192) == 8192) {
                    this.attachs_ = this.attachs_.getUnmodifiableView();
                }

                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return MessageProto.internal_static_netty_Message_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return MessageProto.internal_static_netty_Message_fieldAccessorTable.ensureFieldAccessorsInitialized(MessageProto.Message.class, MessageProto.Message.Builder.class);
        }

        public boolean hasMsgType() {
            return (this.bitField0_ & 1) == 1;
        }

        public int getMsgType() {
            return this.msgType_;
        }

        public boolean hasTransType() {
            return (this.bitField0_ & 2) == 2;
        }

        public int getTransType() {
            return this.transType_;
        }

        public boolean hasUserId() {
            return (this.bitField0_ & 4) == 4;
        }

        public String getUserId() {
            Object ref = this.userId_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.userId_ = s;
                }

                return s;
            }
        }

        public ByteString getUserIdBytes() {
            Object ref = this.userId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.userId_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public boolean hasUserName() {
            return (this.bitField0_ & 8) == 8;
        }

        public String getUserName() {
            Object ref = this.userName_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.userName_ = s;
                }

                return s;
            }
        }

        public ByteString getUserNameBytes() {
            Object ref = this.userName_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.userName_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public boolean hasPasswd() {
            return (this.bitField0_ & 16) == 16;
        }

        public String getPasswd() {
            Object ref = this.passwd_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.passwd_ = s;
                }

                return s;
            }
        }

        public ByteString getPasswdBytes() {
            Object ref = this.passwd_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.passwd_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public boolean hasSessionId() {
            return (this.bitField0_ & 32) == 32;
        }

        public int getSessionId() {
            return this.sessionId_;
        }

        public boolean hasGroupId() {
            return (this.bitField0_ & 64) == 64;
        }

        public String getGroupId() {
            Object ref = this.groupId_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.groupId_ = s;
                }

                return s;
            }
        }

        public ByteString getGroupIdBytes() {
            Object ref = this.groupId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.groupId_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public boolean hasContentId() {
            return (this.bitField0_ & 128) == 128;
        }

        public int getContentId() {
            return this.contentId_;
        }

        public boolean hasContent() {
            return (this.bitField0_ & 256) == 256;
        }

        public String getContent() {
            Object ref = this.content_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.content_ = s;
                }

                return s;
            }
        }

        public ByteString getContentBytes() {
            Object ref = this.content_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.content_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public boolean hasFilename() {
            return (this.bitField0_ & 512) == 512;
        }

        public String getFilename() {
            Object ref = this.filename_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.filename_ = s;
                }

                return s;
            }
        }

        public ByteString getFilenameBytes() {
            Object ref = this.filename_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.filename_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public boolean hasCode() {
            return (this.bitField0_ & 1024) == 1024;
        }

        public String getCode() {
            Object ref = this.code_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.code_ = s;
                }

                return s;
            }
        }

        public ByteString getCodeBytes() {
            Object ref = this.code_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.code_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public boolean hasMessage() {
            return (this.bitField0_ & 2048) == 2048;
        }

        public String getMessage() {
            Object ref = this.message_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.message_ = s;
                }

                return s;
            }
        }

        public ByteString getMessageBytes() {
            Object ref = this.message_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.message_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public ProtocolStringList getRecvUsersList() {
            return this.recvUsers_;
        }

        public int getRecvUsersCount() {
            return this.recvUsers_.size();
        }

        public String getRecvUsers(int index) {
            return this.recvUsers_.get(index);
        }

        public ByteString getRecvUsersBytes(int index) {
            return this.recvUsers_.getByteString(index);
        }

        public ProtocolStringList getAttachsList() {
            return this.attachs_;
        }

        public int getAttachsCount() {
            return this.attachs_.size();
        }

        public String getAttachs(int index) {
            return this.attachs_.get(index);
        }

        public ByteString getAttachsBytes(int index) {
            return this.attachs_.getByteString(index);
        }

        public boolean hasStartPage() {
            return (this.bitField0_ & 4096) == 4096;
        }

        public int getStartPage() {
            return this.startPage_;
        }

        public boolean hasPageCount() {
            return (this.bitField0_ & 8192) == 8192;
        }

        public int getPageCount() {
            return this.pageCount_;
        }

        public boolean hasMsgDate() {
            return (this.bitField0_ & 16384) == 16384;
        }

        public String getMsgDate() {
            Object ref = this.msgDate_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.msgDate_ = s;
                }

                return s;
            }
        }

        public ByteString getMsgDateBytes() {
            Object ref = this.msgDate_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.msgDate_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public boolean hasMobile() {
            return (this.bitField0_ & '耀') == '耀';
        }

        public String getMobile() {
            Object ref = this.mobile_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.mobile_ = s;
                }

                return s;
            }
        }

        public ByteString getMobileBytes() {
            Object ref = this.mobile_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.mobile_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public boolean hasEventtype() {
            return (this.bitField0_ & 65536) == 65536;
        }

        public int getEventtype() {
            return this.eventtype_;
        }

        public boolean hasGroupName() {
            return (this.bitField0_ & 131072) == 131072;
        }

        public String getGroupName() {
            Object ref = this.groupName_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.groupName_ = s;
                }

                return s;
            }
        }

        public ByteString getGroupNameBytes() {
            Object ref = this.groupName_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.groupName_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public boolean hasMsgstatus() {
            return (this.bitField0_ & 262144) == 262144;
        }

        public int getMsgstatus() {
            return this.msgstatus_;
        }

        public boolean hasSmsid() {
            return (this.bitField0_ & 524288) == 524288;
        }

        public int getSmsid() {
            return this.smsid_;
        }

        public boolean hasMsglength() {
            return (this.bitField0_ & 1048576) == 1048576;
        }

        public int getMsglength() {
            return this.msglength_;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else if (!this.hasMsgType()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasTransType()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasUserId()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) == 1) {
                output.writeInt32(1, this.msgType_);
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeInt32(2, this.transType_);
            }

            if ((this.bitField0_ & 4) == 4) {
                GeneratedMessageV3.writeString(output, 3, this.userId_);
            }

            if ((this.bitField0_ & 8) == 8) {
                GeneratedMessageV3.writeString(output, 4, this.userName_);
            }

            if ((this.bitField0_ & 16) == 16) {
                GeneratedMessageV3.writeString(output, 5, this.passwd_);
            }

            if ((this.bitField0_ & 32) == 32) {
                output.writeInt32(6, this.sessionId_);
            }

            if ((this.bitField0_ & 64) == 64) {
                GeneratedMessageV3.writeString(output, 7, this.groupId_);
            }

            if ((this.bitField0_ & 128) == 128) {
                output.writeInt32(8, this.contentId_);
            }

            if ((this.bitField0_ & 256) == 256) {
                GeneratedMessageV3.writeString(output, 9, this.content_);
            }

            if ((this.bitField0_ & 512) == 512) {
                GeneratedMessageV3.writeString(output, 10, this.filename_);
            }

            if ((this.bitField0_ & 1024) == 1024) {
                GeneratedMessageV3.writeString(output, 11, this.code_);
            }

            if ((this.bitField0_ & 2048) == 2048) {
                GeneratedMessageV3.writeString(output, 12, this.message_);
            }

            int i;
            for(i = 0; i < this.recvUsers_.size(); ++i) {
                GeneratedMessageV3.writeString(output, 13, this.recvUsers_.getRaw(i));
            }

            for(i = 0; i < this.attachs_.size(); ++i) {
                GeneratedMessageV3.writeString(output, 14, this.attachs_.getRaw(i));
            }

            if ((this.bitField0_ & 4096) == 4096) {
                output.writeInt32(15, this.startPage_);
            }

            if ((this.bitField0_ & 8192) == 8192) {
                output.writeInt32(16, this.pageCount_);
            }

            if ((this.bitField0_ & 16384) == 16384) {
                GeneratedMessageV3.writeString(output, 17, this.msgDate_);
            }

            if ((this.bitField0_ & '耀') == '耀') {
                GeneratedMessageV3.writeString(output, 18, this.mobile_);
            }

            if ((this.bitField0_ & 65536) == 65536) {
                output.writeInt32(19, this.eventtype_);
            }

            if ((this.bitField0_ & 131072) == 131072) {
                GeneratedMessageV3.writeString(output, 20, this.groupName_);
            }

            if ((this.bitField0_ & 262144) == 262144) {
                output.writeInt32(21, this.msgstatus_);
            }

            if ((this.bitField0_ & 524288) == 524288) {
                output.writeInt32(22, this.smsid_);
            }

            if ((this.bitField0_ & 1048576) == 1048576) {
                output.writeInt32(23, this.msglength_);
            }

            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            } else {
                int size2 = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size2 += CodedOutputStream.computeInt32Size(1, this.msgType_);
                }

                if ((this.bitField0_ & 2) == 2) {
                    size2 += CodedOutputStream.computeInt32Size(2, this.transType_);
                }

                if ((this.bitField0_ & 4) == 4) {
                    size2 += GeneratedMessageV3.computeStringSize(3, this.userId_);
                }

                if ((this.bitField0_ & 8) == 8) {
                    size2 += GeneratedMessageV3.computeStringSize(4, this.userName_);
                }

                if ((this.bitField0_ & 16) == 16) {
                    size2 += GeneratedMessageV3.computeStringSize(5, this.passwd_);
                }

                if ((this.bitField0_ & 32) == 32) {
                    size2 += CodedOutputStream.computeInt32Size(6, this.sessionId_);
                }

                if ((this.bitField0_ & 64) == 64) {
                    size2 += GeneratedMessageV3.computeStringSize(7, this.groupId_);
                }

                if ((this.bitField0_ & 128) == 128) {
                    size2 += CodedOutputStream.computeInt32Size(8, this.contentId_);
                }

                if ((this.bitField0_ & 256) == 256) {
                    size2 += GeneratedMessageV3.computeStringSize(9, this.content_);
                }

                if ((this.bitField0_ & 512) == 512) {
                    size2 += GeneratedMessageV3.computeStringSize(10, this.filename_);
                }

                if ((this.bitField0_ & 1024) == 1024) {
                    size2 += GeneratedMessageV3.computeStringSize(11, this.code_);
                }

                if ((this.bitField0_ & 2048) == 2048) {
                    size2 += GeneratedMessageV3.computeStringSize(12, this.message_);
                }

                int dataSize = 0;

                int i;
                for(i = 0; i < this.recvUsers_.size(); ++i) {
                    dataSize += computeStringSizeNoTag(this.recvUsers_.getRaw(i));
                }

                size2 += dataSize;
                size2 += 1 * this.getRecvUsersList().size();
                dataSize = 0;

                for(i = 0; i < this.attachs_.size(); ++i) {
                    dataSize += computeStringSizeNoTag(this.attachs_.getRaw(i));
                }

                size2 += dataSize;
                size2 += 1 * this.getAttachsList().size();
                if ((this.bitField0_ & 4096) == 4096) {
                    size2 += CodedOutputStream.computeInt32Size(15, this.startPage_);
                }

                if ((this.bitField0_ & 8192) == 8192) {
                    size2 += CodedOutputStream.computeInt32Size(16, this.pageCount_);
                }

                if ((this.bitField0_ & 16384) == 16384) {
                    size2 += GeneratedMessageV3.computeStringSize(17, this.msgDate_);
                }

                if ((this.bitField0_ & '耀') == '耀') {
                    size2 += GeneratedMessageV3.computeStringSize(18, this.mobile_);
                }

                if ((this.bitField0_ & 65536) == 65536) {
                    size2 += CodedOutputStream.computeInt32Size(19, this.eventtype_);
                }

                if ((this.bitField0_ & 131072) == 131072) {
                    size2 += GeneratedMessageV3.computeStringSize(20, this.groupName_);
                }

                if ((this.bitField0_ & 262144) == 262144) {
                    size2 += CodedOutputStream.computeInt32Size(21, this.msgstatus_);
                }

                if ((this.bitField0_ & 524288) == 524288) {
                    size2 += CodedOutputStream.computeInt32Size(22, this.smsid_);
                }

                if ((this.bitField0_ & 1048576) == 1048576) {
                    size2 += CodedOutputStream.computeInt32Size(23, this.msglength_);
                }

                size2 += this.unknownFields.getSerializedSize();
                this.memoizedSize = size2;
                return size2;
            }
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof MessageProto.Message)) {
                return super.equals(obj);
            } else {
                MessageProto.Message other = (MessageProto.Message)obj;
                boolean result = true;
                result = result && this.hasMsgType() == other.hasMsgType();
                if (this.hasMsgType()) {
                    result = result && this.getMsgType() == other.getMsgType();
                }

                result = result && this.hasTransType() == other.hasTransType();
                if (this.hasTransType()) {
                    result = result && this.getTransType() == other.getTransType();
                }

                result = result && this.hasUserId() == other.hasUserId();
                if (this.hasUserId()) {
                    result = result && this.getUserId().equals(other.getUserId());
                }

                result = result && this.hasUserName() == other.hasUserName();
                if (this.hasUserName()) {
                    result = result && this.getUserName().equals(other.getUserName());
                }

                result = result && this.hasPasswd() == other.hasPasswd();
                if (this.hasPasswd()) {
                    result = result && this.getPasswd().equals(other.getPasswd());
                }

                result = result && this.hasSessionId() == other.hasSessionId();
                if (this.hasSessionId()) {
                    result = result && this.getSessionId() == other.getSessionId();
                }

                result = result && this.hasGroupId() == other.hasGroupId();
                if (this.hasGroupId()) {
                    result = result && this.getGroupId().equals(other.getGroupId());
                }

                result = result && this.hasContentId() == other.hasContentId();
                if (this.hasContentId()) {
                    result = result && this.getContentId() == other.getContentId();
                }

                result = result && this.hasContent() == other.hasContent();
                if (this.hasContent()) {
                    result = result && this.getContent().equals(other.getContent());
                }

                result = result && this.hasFilename() == other.hasFilename();
                if (this.hasFilename()) {
                    result = result && this.getFilename().equals(other.getFilename());
                }

                result = result && this.hasCode() == other.hasCode();
                if (this.hasCode()) {
                    result = result && this.getCode().equals(other.getCode());
                }

                result = result && this.hasMessage() == other.hasMessage();
                if (this.hasMessage()) {
                    result = result && this.getMessage().equals(other.getMessage());
                }

                result = result && this.getRecvUsersList().equals(other.getRecvUsersList());
                result = result && this.getAttachsList().equals(other.getAttachsList());
                result = result && this.hasStartPage() == other.hasStartPage();
                if (this.hasStartPage()) {
                    result = result && this.getStartPage() == other.getStartPage();
                }

                result = result && this.hasPageCount() == other.hasPageCount();
                if (this.hasPageCount()) {
                    result = result && this.getPageCount() == other.getPageCount();
                }

                result = result && this.hasMsgDate() == other.hasMsgDate();
                if (this.hasMsgDate()) {
                    result = result && this.getMsgDate().equals(other.getMsgDate());
                }

                result = result && this.hasMobile() == other.hasMobile();
                if (this.hasMobile()) {
                    result = result && this.getMobile().equals(other.getMobile());
                }

                result = result && this.hasEventtype() == other.hasEventtype();
                if (this.hasEventtype()) {
                    result = result && this.getEventtype() == other.getEventtype();
                }

                result = result && this.hasGroupName() == other.hasGroupName();
                if (this.hasGroupName()) {
                    result = result && this.getGroupName().equals(other.getGroupName());
                }

                result = result && this.hasMsgstatus() == other.hasMsgstatus();
                if (this.hasMsgstatus()) {
                    result = result && this.getMsgstatus() == other.getMsgstatus();
                }

                result = result && this.hasSmsid() == other.hasSmsid();
                if (this.hasSmsid()) {
                    result = result && this.getSmsid() == other.getSmsid();
                }

                result = result && this.hasMsglength() == other.hasMsglength();
                if (this.hasMsglength()) {
                    result = result && this.getMsglength() == other.getMsglength();
                }

                result = result && this.unknownFields.equals(other.unknownFields);
                return result;
            }
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            } else {
                int hash = 41;
                hash = 19 * hash + getDescriptor().hashCode();
                if (this.hasMsgType()) {
                    hash = 37 * hash + 1;
                    hash = 53 * hash + this.getMsgType();
                }

                if (this.hasTransType()) {
                    hash = 37 * hash + 2;
                    hash = 53 * hash + this.getTransType();
                }

                if (this.hasUserId()) {
                    hash = 37 * hash + 3;
                    hash = 53 * hash + this.getUserId().hashCode();
                }

                if (this.hasUserName()) {
                    hash = 37 * hash + 4;
                    hash = 53 * hash + this.getUserName().hashCode();
                }

                if (this.hasPasswd()) {
                    hash = 37 * hash + 5;
                    hash = 53 * hash + this.getPasswd().hashCode();
                }

                if (this.hasSessionId()) {
                    hash = 37 * hash + 6;
                    hash = 53 * hash + this.getSessionId();
                }

                if (this.hasGroupId()) {
                    hash = 37 * hash + 7;
                    hash = 53 * hash + this.getGroupId().hashCode();
                }

                if (this.hasContentId()) {
                    hash = 37 * hash + 8;
                    hash = 53 * hash + this.getContentId();
                }

                if (this.hasContent()) {
                    hash = 37 * hash + 9;
                    hash = 53 * hash + this.getContent().hashCode();
                }

                if (this.hasFilename()) {
                    hash = 37 * hash + 10;
                    hash = 53 * hash + this.getFilename().hashCode();
                }

                if (this.hasCode()) {
                    hash = 37 * hash + 11;
                    hash = 53 * hash + this.getCode().hashCode();
                }

                if (this.hasMessage()) {
                    hash = 37 * hash + 12;
                    hash = 53 * hash + this.getMessage().hashCode();
                }

                if (this.getRecvUsersCount() > 0) {
                    hash = 37 * hash + 13;
                    hash = 53 * hash + this.getRecvUsersList().hashCode();
                }

                if (this.getAttachsCount() > 0) {
                    hash = 37 * hash + 14;
                    hash = 53 * hash + this.getAttachsList().hashCode();
                }

                if (this.hasStartPage()) {
                    hash = 37 * hash + 15;
                    hash = 53 * hash + this.getStartPage();
                }

                if (this.hasPageCount()) {
                    hash = 37 * hash + 16;
                    hash = 53 * hash + this.getPageCount();
                }

                if (this.hasMsgDate()) {
                    hash = 37 * hash + 17;
                    hash = 53 * hash + this.getMsgDate().hashCode();
                }

                if (this.hasMobile()) {
                    hash = 37 * hash + 18;
                    hash = 53 * hash + this.getMobile().hashCode();
                }

                if (this.hasEventtype()) {
                    hash = 37 * hash + 19;
                    hash = 53 * hash + this.getEventtype();
                }

                if (this.hasGroupName()) {
                    hash = 37 * hash + 20;
                    hash = 53 * hash + this.getGroupName().hashCode();
                }

                if (this.hasMsgstatus()) {
                    hash = 37 * hash + 21;
                    hash = 53 * hash + this.getMsgstatus();
                }

                if (this.hasSmsid()) {
                    hash = 37 * hash + 22;
                    hash = 53 * hash + this.getSmsid();
                }

                if (this.hasMsglength()) {
                    hash = 37 * hash + 23;
                    hash = 53 * hash + this.getMsglength();
                }

                hash = 29 * hash + this.unknownFields.hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }
        }

        public static MessageProto.Message parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return (MessageProto.Message)PARSER.parseFrom(data);
        }

        public static MessageProto.Message parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (MessageProto.Message)PARSER.parseFrom(data, extensionRegistry);
        }

        public static MessageProto.Message parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (MessageProto.Message)PARSER.parseFrom(data);
        }

        public static MessageProto.Message parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (MessageProto.Message)PARSER.parseFrom(data, extensionRegistry);
        }

        public static MessageProto.Message parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (MessageProto.Message)PARSER.parseFrom(data);
        }

        public static MessageProto.Message parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (MessageProto.Message)PARSER.parseFrom(data, extensionRegistry);
        }

        public static MessageProto.Message parseFrom(InputStream input) throws IOException {
            return (MessageProto.Message)GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static MessageProto.Message parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (MessageProto.Message)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static MessageProto.Message parseDelimitedFrom(InputStream input) throws IOException {
            return (MessageProto.Message)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static MessageProto.Message parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (MessageProto.Message)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static MessageProto.Message parseFrom(CodedInputStream input) throws IOException {
            return (MessageProto.Message)GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static MessageProto.Message parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (MessageProto.Message)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public MessageProto.Message.Builder newBuilderForType() {
            return newBuilder();
        }

        public static MessageProto.Message.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static MessageProto.Message.Builder newBuilder(MessageProto.Message prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public MessageProto.Message.Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new MessageProto.Message.Builder() : (new MessageProto.Message.Builder()).mergeFrom(this);
        }

        protected MessageProto.Message.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            MessageProto.Message.Builder builder = new MessageProto.Message.Builder(parent);
            return builder;
        }

        public static MessageProto.Message getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static com.google.protobuf.Parser<MessageProto.Message> parser() {
            return PARSER;
        }

        public com.google.protobuf.Parser<MessageProto.Message> getParserForType() {
            return PARSER;
        }

        public MessageProto.Message getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        static {
            DEFAULT_INSTANCE = new MessageProto.Message();
            PARSER = new AbstractParser<MessageProto.Message>() {
                public MessageProto.Message parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return new MessageProto.Message(input, extensionRegistry);
                }
            };
        }

        public static final class Builder extends GeneratedMessageV3.Builder<MessageProto.Message.Builder> implements MessageProto.MessageOrBuilder {
            private int bitField0_;
            private int msgType_;
            private int transType_;
            private Object userId_;
            private Object userName_;
            private Object passwd_;
            private int sessionId_;
            private Object groupId_;
            private int contentId_;
            private Object content_;
            private Object filename_;
            private Object code_;
            private Object message_;
            private LazyStringList recvUsers_;
            private LazyStringList attachs_;
            private int startPage_;
            private int pageCount_;
            private Object msgDate_;
            private Object mobile_;
            private int eventtype_;
            private Object groupName_;
            private int msgstatus_;
            private int smsid_;
            private int msglength_;

            public static final Descriptors.Descriptor getDescriptor() {
                return MessageProto.internal_static_netty_Message_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return MessageProto.internal_static_netty_Message_fieldAccessorTable.ensureFieldAccessorsInitialized(MessageProto.Message.class, MessageProto.Message.Builder.class);
            }

            private Builder() {
                this.userId_ = "";
                this.userName_ = "";
                this.passwd_ = "";
                this.groupId_ = "";
                this.content_ = "";
                this.filename_ = "";
                this.code_ = "";
                this.message_ = "";
                this.recvUsers_ = LazyStringArrayList.EMPTY;
                this.attachs_ = LazyStringArrayList.EMPTY;
                this.msgDate_ = "";
                this.mobile_ = "";
                this.groupName_ = "";
                this.maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.userId_ = "";
                this.userName_ = "";
                this.passwd_ = "";
                this.groupId_ = "";
                this.content_ = "";
                this.filename_ = "";
                this.code_ = "";
                this.message_ = "";
                this.recvUsers_ = LazyStringArrayList.EMPTY;
                this.attachs_ = LazyStringArrayList.EMPTY;
                this.msgDate_ = "";
                this.mobile_ = "";
                this.groupName_ = "";
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (MessageProto.Message.alwaysUseFieldBuilders) {
                    ;
                }

            }

            public MessageProto.Message.Builder clear() {
                super.clear();
                this.msgType_ = 0;
                this.bitField0_ &= -2;
                this.transType_ = 0;
                this.bitField0_ &= -3;
                this.userId_ = "";
                this.bitField0_ &= -5;
                this.userName_ = "";
                this.bitField0_ &= -9;
                this.passwd_ = "";
                this.bitField0_ &= -17;
                this.sessionId_ = 0;
                this.bitField0_ &= -33;
                this.groupId_ = "";
                this.bitField0_ &= -65;
                this.contentId_ = 0;
                this.bitField0_ &= -129;
                this.content_ = "";
                this.bitField0_ &= -257;
                this.filename_ = "";
                this.bitField0_ &= -513;
                this.code_ = "";
                this.bitField0_ &= -1025;
                this.message_ = "";
                this.bitField0_ &= -2049;
                this.recvUsers_ = LazyStringArrayList.EMPTY;
                this.bitField0_ &= -4097;
                this.attachs_ = LazyStringArrayList.EMPTY;
                this.bitField0_ &= -8193;
                this.startPage_ = 0;
                this.bitField0_ &= -16385;
                this.pageCount_ = 0;
                this.bitField0_ &= -32769;
                this.msgDate_ = "";
                this.bitField0_ &= -65537;
                this.mobile_ = "";
                this.bitField0_ &= -131073;
                this.eventtype_ = 0;
                this.bitField0_ &= -262145;
                this.groupName_ = "";
                this.bitField0_ &= -524289;
                this.msgstatus_ = 0;
                this.bitField0_ &= -1048577;
                this.smsid_ = 0;
                this.bitField0_ &= -2097153;
                this.msglength_ = 0;
                this.bitField0_ &= -4194305;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return MessageProto.internal_static_netty_Message_descriptor;
            }

            public MessageProto.Message getDefaultInstanceForType() {
                return MessageProto.Message.getDefaultInstance();
            }

            public MessageProto.Message build() {
                MessageProto.Message result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public MessageProto.Message buildPartial() {
                MessageProto.Message result = new MessageProto.Message(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.msgType_ = this.msgType_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.transType_ = this.transType_;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }

                result.userId_ = this.userId_;
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 8;
                }

                result.userName_ = this.userName_;
                if ((from_bitField0_ & 16) == 16) {
                    to_bitField0_ |= 16;
                }

                result.passwd_ = this.passwd_;
                if ((from_bitField0_ & 32) == 32) {
                    to_bitField0_ |= 32;
                }

                result.sessionId_ = this.sessionId_;
                if ((from_bitField0_ & 64) == 64) {
                    to_bitField0_ |= 64;
                }

                result.groupId_ = this.groupId_;
                if ((from_bitField0_ & 128) == 128) {
                    to_bitField0_ |= 128;
                }

                result.contentId_ = this.contentId_;
                if ((from_bitField0_ & 256) == 256) {
                    to_bitField0_ |= 256;
                }

                result.content_ = this.content_;
                if ((from_bitField0_ & 512) == 512) {
                    to_bitField0_ |= 512;
                }

                result.filename_ = this.filename_;
                if ((from_bitField0_ & 1024) == 1024) {
                    to_bitField0_ |= 1024;
                }

                result.code_ = this.code_;
                if ((from_bitField0_ & 2048) == 2048) {
                    to_bitField0_ |= 2048;
                }

                result.message_ = this.message_;
                if ((this.bitField0_ & 4096) == 4096) {
                    this.recvUsers_ = this.recvUsers_.getUnmodifiableView();
                    this.bitField0_ &= -4097;
                }

                result.recvUsers_ = this.recvUsers_;
                if ((this.bitField0_ & 8192) == 8192) {
                    this.attachs_ = this.attachs_.getUnmodifiableView();
                    this.bitField0_ &= -8193;
                }

                result.attachs_ = this.attachs_;
                if ((from_bitField0_ & 16384) == 16384) {
                    to_bitField0_ |= 4096;
                }

                result.startPage_ = this.startPage_;
                if ((from_bitField0_ & '耀') == '耀') {
                    to_bitField0_ |= 8192;
                }

                result.pageCount_ = this.pageCount_;
                if ((from_bitField0_ & 65536) == 65536) {
                    to_bitField0_ |= 16384;
                }

                result.msgDate_ = this.msgDate_;
                if ((from_bitField0_ & 131072) == 131072) {
                    to_bitField0_ |= '耀';
                }

                result.mobile_ = this.mobile_;
                if ((from_bitField0_ & 262144) == 262144) {
                    to_bitField0_ |= 65536;
                }

                result.eventtype_ = this.eventtype_;
                if ((from_bitField0_ & 524288) == 524288) {
                    to_bitField0_ |= 131072;
                }

                result.groupName_ = this.groupName_;
                if ((from_bitField0_ & 1048576) == 1048576) {
                    to_bitField0_ |= 262144;
                }

                result.msgstatus_ = this.msgstatus_;
                if ((from_bitField0_ & 2097152) == 2097152) {
                    to_bitField0_ |= 524288;
                }

                result.smsid_ = this.smsid_;
                if ((from_bitField0_ & 4194304) == 4194304) {
                    to_bitField0_ |= 1048576;
                }

                result.msglength_ = this.msglength_;
                result.bitField0_ = to_bitField0_;
                this.onBuilt();
                return result;
            }

            public MessageProto.Message.Builder clone() {
                return (MessageProto.Message.Builder)super.clone();
            }

            public MessageProto.Message.Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return (MessageProto.Message.Builder)super.setField(field, value);
            }

            public MessageProto.Message.Builder clearField(Descriptors.FieldDescriptor field) {
                return (MessageProto.Message.Builder)super.clearField(field);
            }

            public MessageProto.Message.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return (MessageProto.Message.Builder)super.clearOneof(oneof);
            }

            public MessageProto.Message.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return (MessageProto.Message.Builder)super.setRepeatedField(field, index, value);
            }

            public MessageProto.Message.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return (MessageProto.Message.Builder)super.addRepeatedField(field, value);
            }

            public MessageProto.Message.Builder mergeFrom(com.google.protobuf.Message other) {
                if (other instanceof MessageProto.Message) {
                    return this.mergeFrom((MessageProto.Message)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public MessageProto.Message.Builder mergeFrom(MessageProto.Message other) {
                if (other == MessageProto.Message.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasMsgType()) {
                        this.setMsgType(other.getMsgType());
                    }

                    if (other.hasTransType()) {
                        this.setTransType(other.getTransType());
                    }

                    if (other.hasUserId()) {
                        this.bitField0_ |= 4;
                        this.userId_ = other.userId_;
                        this.onChanged();
                    }

                    if (other.hasUserName()) {
                        this.bitField0_ |= 8;
                        this.userName_ = other.userName_;
                        this.onChanged();
                    }

                    if (other.hasPasswd()) {
                        this.bitField0_ |= 16;
                        this.passwd_ = other.passwd_;
                        this.onChanged();
                    }

                    if (other.hasSessionId()) {
                        this.setSessionId(other.getSessionId());
                    }

                    if (other.hasGroupId()) {
                        this.bitField0_ |= 64;
                        this.groupId_ = other.groupId_;
                        this.onChanged();
                    }

                    if (other.hasContentId()) {
                        this.setContentId(other.getContentId());
                    }

                    if (other.hasContent()) {
                        this.bitField0_ |= 256;
                        this.content_ = other.content_;
                        this.onChanged();
                    }

                    if (other.hasFilename()) {
                        this.bitField0_ |= 512;
                        this.filename_ = other.filename_;
                        this.onChanged();
                    }

                    if (other.hasCode()) {
                        this.bitField0_ |= 1024;
                        this.code_ = other.code_;
                        this.onChanged();
                    }

                    if (other.hasMessage()) {
                        this.bitField0_ |= 2048;
                        this.message_ = other.message_;
                        this.onChanged();
                    }

                    if (!other.recvUsers_.isEmpty()) {
                        if (this.recvUsers_.isEmpty()) {
                            this.recvUsers_ = other.recvUsers_;
                            this.bitField0_ &= -4097;
                        } else {
                            this.ensureRecvUsersIsMutable();
                            this.recvUsers_.addAll(other.recvUsers_);
                        }

                        this.onChanged();
                    }

                    if (!other.attachs_.isEmpty()) {
                        if (this.attachs_.isEmpty()) {
                            this.attachs_ = other.attachs_;
                            this.bitField0_ &= -8193;
                        } else {
                            this.ensureAttachsIsMutable();
                            this.attachs_.addAll(other.attachs_);
                        }

                        this.onChanged();
                    }

                    if (other.hasStartPage()) {
                        this.setStartPage(other.getStartPage());
                    }

                    if (other.hasPageCount()) {
                        this.setPageCount(other.getPageCount());
                    }

                    if (other.hasMsgDate()) {
                        this.bitField0_ |= 65536;
                        this.msgDate_ = other.msgDate_;
                        this.onChanged();
                    }

                    if (other.hasMobile()) {
                        this.bitField0_ |= 131072;
                        this.mobile_ = other.mobile_;
                        this.onChanged();
                    }

                    if (other.hasEventtype()) {
                        this.setEventtype(other.getEventtype());
                    }

                    if (other.hasGroupName()) {
                        this.bitField0_ |= 524288;
                        this.groupName_ = other.groupName_;
                        this.onChanged();
                    }

                    if (other.hasMsgstatus()) {
                        this.setMsgstatus(other.getMsgstatus());
                    }

                    if (other.hasSmsid()) {
                        this.setSmsid(other.getSmsid());
                    }

                    if (other.hasMsglength()) {
                        this.setMsglength(other.getMsglength());
                    }

                    this.mergeUnknownFields(other.unknownFields);
                    this.onChanged();
                    return this;
                }
            }

            public final boolean isInitialized() {
                return this.hasMsgType() && this.hasTransType() && this.hasUserId();
            }

            public MessageProto.Message.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                MessageProto.Message parsedMessage = null;

                try {
                    parsedMessage = (MessageProto.Message)MessageProto.Message.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (MessageProto.Message)e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasMsgType() {
                return (this.bitField0_ & 1) == 1;
            }

            public int getMsgType() {
                return this.msgType_;
            }

            public MessageProto.Message.Builder setMsgType(int value) {
                this.bitField0_ |= 1;
                this.msgType_ = value;
                this.onChanged();
                return this;
            }

            public MessageProto.Message.Builder clearMsgType() {
                this.bitField0_ &= -2;
                this.msgType_ = 0;
                this.onChanged();
                return this;
            }

            public boolean hasTransType() {
                return (this.bitField0_ & 2) == 2;
            }

            public int getTransType() {
                return this.transType_;
            }

            public MessageProto.Message.Builder setTransType(int value) {
                this.bitField0_ |= 2;
                this.transType_ = value;
                this.onChanged();
                return this;
            }

            public MessageProto.Message.Builder clearTransType() {
                this.bitField0_ &= -3;
                this.transType_ = 0;
                this.onChanged();
                return this;
            }

            public boolean hasUserId() {
                return (this.bitField0_ & 4) == 4;
            }

            public String getUserId() {
                Object ref = this.userId_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.userId_ = s;
                    }

                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getUserIdBytes() {
                Object ref = this.userId_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.userId_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public MessageProto.Message.Builder setUserId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.userId_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public MessageProto.Message.Builder clearUserId() {
                this.bitField0_ &= -5;
                this.userId_ = MessageProto.Message.getDefaultInstance().getUserId();
                this.onChanged();
                return this;
            }

            public MessageProto.Message.Builder setUserIdBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.userId_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public boolean hasUserName() {
                return (this.bitField0_ & 8) == 8;
            }

            public String getUserName() {
                Object ref = this.userName_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.userName_ = s;
                    }

                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getUserNameBytes() {
                Object ref = this.userName_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.userName_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public MessageProto.Message.Builder setUserName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 8;
                    this.userName_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public MessageProto.Message.Builder clearUserName() {
                this.bitField0_ &= -9;
                this.userName_ = MessageProto.Message.getDefaultInstance().getUserName();
                this.onChanged();
                return this;
            }

            public MessageProto.Message.Builder setUserNameBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 8;
                    this.userName_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public boolean hasPasswd() {
                return (this.bitField0_ & 16) == 16;
            }

            public String getPasswd() {
                Object ref = this.passwd_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.passwd_ = s;
                    }

                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getPasswdBytes() {
                Object ref = this.passwd_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.passwd_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public MessageProto.Message.Builder setPasswd(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 16;
                    this.passwd_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public MessageProto.Message.Builder clearPasswd() {
                this.bitField0_ &= -17;
                this.passwd_ = MessageProto.Message.getDefaultInstance().getPasswd();
                this.onChanged();
                return this;
            }

            public MessageProto.Message.Builder setPasswdBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 16;
                    this.passwd_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public boolean hasSessionId() {
                return (this.bitField0_ & 32) == 32;
            }

            public int getSessionId() {
                return this.sessionId_;
            }

            public MessageProto.Message.Builder setSessionId(int value) {
                this.bitField0_ |= 32;
                this.sessionId_ = value;
                this.onChanged();
                return this;
            }

            public MessageProto.Message.Builder clearSessionId() {
                this.bitField0_ &= -33;
                this.sessionId_ = 0;
                this.onChanged();
                return this;
            }

            public boolean hasGroupId() {
                return (this.bitField0_ & 64) == 64;
            }

            public String getGroupId() {
                Object ref = this.groupId_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.groupId_ = s;
                    }

                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getGroupIdBytes() {
                Object ref = this.groupId_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.groupId_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public MessageProto.Message.Builder setGroupId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 64;
                    this.groupId_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public MessageProto.Message.Builder clearGroupId() {
                this.bitField0_ &= -65;
                this.groupId_ = MessageProto.Message.getDefaultInstance().getGroupId();
                this.onChanged();
                return this;
            }

            public MessageProto.Message.Builder setGroupIdBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 64;
                    this.groupId_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public boolean hasContentId() {
                return (this.bitField0_ & 128) == 128;
            }

            public int getContentId() {
                return this.contentId_;
            }

            public MessageProto.Message.Builder setContentId(int value) {
                this.bitField0_ |= 128;
                this.contentId_ = value;
                this.onChanged();
                return this;
            }

            public MessageProto.Message.Builder clearContentId() {
                this.bitField0_ &= -129;
                this.contentId_ = 0;
                this.onChanged();
                return this;
            }

            public boolean hasContent() {
                return (this.bitField0_ & 256) == 256;
            }

            public String getContent() {
                Object ref = this.content_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.content_ = s;
                    }

                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getContentBytes() {
                Object ref = this.content_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.content_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public MessageProto.Message.Builder setContent(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 256;
                    this.content_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public MessageProto.Message.Builder clearContent() {
                this.bitField0_ &= -257;
                this.content_ = MessageProto.Message.getDefaultInstance().getContent();
                this.onChanged();
                return this;
            }

            public MessageProto.Message.Builder setContentBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 256;
                    this.content_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public boolean hasFilename() {
                return (this.bitField0_ & 512) == 512;
            }

            public String getFilename() {
                Object ref = this.filename_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.filename_ = s;
                    }

                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getFilenameBytes() {
                Object ref = this.filename_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.filename_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public MessageProto.Message.Builder setFilename(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 512;
                    this.filename_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public MessageProto.Message.Builder clearFilename() {
                this.bitField0_ &= -513;
                this.filename_ = MessageProto.Message.getDefaultInstance().getFilename();
                this.onChanged();
                return this;
            }

            public MessageProto.Message.Builder setFilenameBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 512;
                    this.filename_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public boolean hasCode() {
                return (this.bitField0_ & 1024) == 1024;
            }

            public String getCode() {
                Object ref = this.code_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.code_ = s;
                    }

                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getCodeBytes() {
                Object ref = this.code_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.code_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public MessageProto.Message.Builder setCode(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1024;
                    this.code_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public MessageProto.Message.Builder clearCode() {
                this.bitField0_ &= -1025;
                this.code_ = MessageProto.Message.getDefaultInstance().getCode();
                this.onChanged();
                return this;
            }

            public MessageProto.Message.Builder setCodeBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1024;
                    this.code_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public boolean hasMessage() {
                return (this.bitField0_ & 2048) == 2048;
            }

            public String getMessage() {
                Object ref = this.message_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.message_ = s;
                    }

                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getMessageBytes() {
                Object ref = this.message_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.message_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public MessageProto.Message.Builder setMessage(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2048;
                    this.message_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public MessageProto.Message.Builder clearMessage() {
                this.bitField0_ &= -2049;
                this.message_ = MessageProto.Message.getDefaultInstance().getMessage();
                this.onChanged();
                return this;
            }

            public MessageProto.Message.Builder setMessageBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2048;
                    this.message_ = value;
                    this.onChanged();
                    return this;
                }
            }

            private void ensureRecvUsersIsMutable() {
                if ((this.bitField0_ & 4096) != 4096) {
                    this.recvUsers_ = new LazyStringArrayList(this.recvUsers_);
                    this.bitField0_ |= 4096;
                }

            }

            public ProtocolStringList getRecvUsersList() {
                return this.recvUsers_.getUnmodifiableView();
            }

            public int getRecvUsersCount() {
                return this.recvUsers_.size();
            }

            public String getRecvUsers(int index) {
                return this.recvUsers_.get(index);
            }

            public ByteString getRecvUsersBytes(int index) {
                return this.recvUsers_.getByteString(index);
            }

            public MessageProto.Message.Builder setRecvUsers(int index, String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.ensureRecvUsersIsMutable();
                    this.recvUsers_.set(index, value);
                    this.onChanged();
                    return this;
                }
            }

            public MessageProto.Message.Builder addRecvUsers(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.ensureRecvUsersIsMutable();
                    this.recvUsers_.add(value);
                    this.onChanged();
                    return this;
                }
            }

            public MessageProto.Message.Builder addAllRecvUsers(Iterable<String> values) {
                this.ensureRecvUsersIsMutable();
                AbstractMessageLite.Builder.addAll(values, this.recvUsers_);
                this.onChanged();
                return this;
            }

            public MessageProto.Message.Builder clearRecvUsers() {
                this.recvUsers_ = LazyStringArrayList.EMPTY;
                this.bitField0_ &= -4097;
                this.onChanged();
                return this;
            }

            public MessageProto.Message.Builder addRecvUsersBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.ensureRecvUsersIsMutable();
                    this.recvUsers_.add(value);
                    this.onChanged();
                    return this;
                }
            }

            private void ensureAttachsIsMutable() {
                if ((this.bitField0_ & 8192) != 8192) {
                    this.attachs_ = new LazyStringArrayList(this.attachs_);
                    this.bitField0_ |= 8192;
                }

            }

            public ProtocolStringList getAttachsList() {
                return this.attachs_.getUnmodifiableView();
            }

            public int getAttachsCount() {
                return this.attachs_.size();
            }

            public String getAttachs(int index) {
                return this.attachs_.get(index);
            }

            public ByteString getAttachsBytes(int index) {
                return this.attachs_.getByteString(index);
            }

            public MessageProto.Message.Builder setAttachs(int index, String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.ensureAttachsIsMutable();
                    this.attachs_.set(index, value);
                    this.onChanged();
                    return this;
                }
            }

            public MessageProto.Message.Builder addAttachs(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.ensureAttachsIsMutable();
                    this.attachs_.add(value);
                    this.onChanged();
                    return this;
                }
            }

            public MessageProto.Message.Builder addAllAttachs(Iterable<String> values) {
                this.ensureAttachsIsMutable();
                AbstractMessageLite.Builder.addAll(values, this.attachs_);
                this.onChanged();
                return this;
            }

            public MessageProto.Message.Builder clearAttachs() {
                this.attachs_ = LazyStringArrayList.EMPTY;
                this.bitField0_ &= -8193;
                this.onChanged();
                return this;
            }

            public MessageProto.Message.Builder addAttachsBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.ensureAttachsIsMutable();
                    this.attachs_.add(value);
                    this.onChanged();
                    return this;
                }
            }

            public boolean hasStartPage() {
                return (this.bitField0_ & 16384) == 16384;
            }

            public int getStartPage() {
                return this.startPage_;
            }

            public MessageProto.Message.Builder setStartPage(int value) {
                this.bitField0_ |= 16384;
                this.startPage_ = value;
                this.onChanged();
                return this;
            }

            public MessageProto.Message.Builder clearStartPage() {
                this.bitField0_ &= -16385;
                this.startPage_ = 0;
                this.onChanged();
                return this;
            }

            public boolean hasPageCount() {
                return (this.bitField0_ & '耀') == '耀';
            }

            public int getPageCount() {
                return this.pageCount_;
            }

            public MessageProto.Message.Builder setPageCount(int value) {
                this.bitField0_ |= '耀';
                this.pageCount_ = value;
                this.onChanged();
                return this;
            }

            public MessageProto.Message.Builder clearPageCount() {
                this.bitField0_ &= -32769;
                this.pageCount_ = 0;
                this.onChanged();
                return this;
            }

            public boolean hasMsgDate() {
                return (this.bitField0_ & 65536) == 65536;
            }

            public String getMsgDate() {
                Object ref = this.msgDate_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.msgDate_ = s;
                    }

                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getMsgDateBytes() {
                Object ref = this.msgDate_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.msgDate_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public MessageProto.Message.Builder setMsgDate(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 65536;
                    this.msgDate_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public MessageProto.Message.Builder clearMsgDate() {
                this.bitField0_ &= -65537;
                this.msgDate_ = MessageProto.Message.getDefaultInstance().getMsgDate();
                this.onChanged();
                return this;
            }

            public MessageProto.Message.Builder setMsgDateBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 65536;
                    this.msgDate_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public boolean hasMobile() {
                return (this.bitField0_ & 131072) == 131072;
            }

            public String getMobile() {
                Object ref = this.mobile_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.mobile_ = s;
                    }

                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getMobileBytes() {
                Object ref = this.mobile_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.mobile_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public MessageProto.Message.Builder setMobile(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 131072;
                    this.mobile_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public MessageProto.Message.Builder clearMobile() {
                this.bitField0_ &= -131073;
                this.mobile_ = MessageProto.Message.getDefaultInstance().getMobile();
                this.onChanged();
                return this;
            }

            public MessageProto.Message.Builder setMobileBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 131072;
                    this.mobile_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public boolean hasEventtype() {
                return (this.bitField0_ & 262144) == 262144;
            }

            public int getEventtype() {
                return this.eventtype_;
            }

            public MessageProto.Message.Builder setEventtype(int value) {
                this.bitField0_ |= 262144;
                this.eventtype_ = value;
                this.onChanged();
                return this;
            }

            public MessageProto.Message.Builder clearEventtype() {
                this.bitField0_ &= -262145;
                this.eventtype_ = 0;
                this.onChanged();
                return this;
            }

            public boolean hasGroupName() {
                return (this.bitField0_ & 524288) == 524288;
            }

            public String getGroupName() {
                Object ref = this.groupName_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.groupName_ = s;
                    }

                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getGroupNameBytes() {
                Object ref = this.groupName_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.groupName_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public MessageProto.Message.Builder setGroupName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 524288;
                    this.groupName_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public MessageProto.Message.Builder clearGroupName() {
                this.bitField0_ &= -524289;
                this.groupName_ = MessageProto.Message.getDefaultInstance().getGroupName();
                this.onChanged();
                return this;
            }

            public MessageProto.Message.Builder setGroupNameBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 524288;
                    this.groupName_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public boolean hasMsgstatus() {
                return (this.bitField0_ & 1048576) == 1048576;
            }

            public int getMsgstatus() {
                return this.msgstatus_;
            }

            public MessageProto.Message.Builder setMsgstatus(int value) {
                this.bitField0_ |= 1048576;
                this.msgstatus_ = value;
                this.onChanged();
                return this;
            }

            public MessageProto.Message.Builder clearMsgstatus() {
                this.bitField0_ &= -1048577;
                this.msgstatus_ = 0;
                this.onChanged();
                return this;
            }

            public boolean hasSmsid() {
                return (this.bitField0_ & 2097152) == 2097152;
            }

            public int getSmsid() {
                return this.smsid_;
            }

            public MessageProto.Message.Builder setSmsid(int value) {
                this.bitField0_ |= 2097152;
                this.smsid_ = value;
                this.onChanged();
                return this;
            }

            public MessageProto.Message.Builder clearSmsid() {
                this.bitField0_ &= -2097153;
                this.smsid_ = 0;
                this.onChanged();
                return this;
            }

            public boolean hasMsglength() {
                return (this.bitField0_ & 4194304) == 4194304;
            }

            public int getMsglength() {
                return this.msglength_;
            }

            public MessageProto.Message.Builder setMsglength(int value) {
                this.bitField0_ |= 4194304;
                this.msglength_ = value;
                this.onChanged();
                return this;
            }

            public MessageProto.Message.Builder clearMsglength() {
                this.bitField0_ &= -4194305;
                this.msglength_ = 0;
                this.onChanged();
                return this;
            }

            public final MessageProto.Message.Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return (MessageProto.Message.Builder)super.setUnknownFields(unknownFields);
            }

            public final MessageProto.Message.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return (MessageProto.Message.Builder)super.mergeUnknownFields(unknownFields);
            }
        }
    }
}

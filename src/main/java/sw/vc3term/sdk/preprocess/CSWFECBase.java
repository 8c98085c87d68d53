/*
 * Defines the byte layouts, size rules and constants for forward-error-correction packets, along
 * with the callback types and shared public state used to pack and to recover them. There are four
 * header layouts, each as a StructClass: a base header, a VC3 header with 16-bit counters, an
 * extended VC3 header with 32-bit counters, and an RS variant. Multi-byte header numbers go
 * through CMediaPreDef.OverTurnInt or OverTurnShort when set and again when read. Getters mask the
 * result to an unsigned range. Packing and recovery each follow an init, process and release
 * sequence, and each Init method takes the callbacks for its side.
 */
package sw.vc3term.sdk.preprocess;

import struct.StructClass;
import struct.StructField;

public class CSWFECBase {
	/**
	 * 发送FEC回调接口
	 */
	public interface ISendCallback{
		/**
		 * Receives one outgoing chunk as the slice of data starting at offset and running len
		 * bytes, plus a flag value.
		 */
		public void onSendData(byte[] data, int offset, int len, int flag);
	}
	/**
	 * 前向纠错恢复回调接口
	 */
	public interface IResumeCallback{
		/**
		 * Receives a recovered chunk as a slice of data, together with the user value, gpid, pid
		 * and flag.
		 */
		public void onResumeData(byte[] data, int offset, int len, int user, int gpid, int pid, int flag);
	}
	/** 丢帧回调通知接口 */
	public interface IFrameNoCallback{
		public void onFrameNoCallback(int gpid, int pid);
	}
	//FEC包头
	static public final int FEC_PACKET_HEAD_MAX	= 256 ;
	static public final int FEC_PACKET_HEAD_RES		= 256 ;
	static public final int FEC_PACKET_MAX			= 2048;
	/**
	 * 256 + 2048 gives 2304, the largest header plus payload allowed.
	 */
	static public final int FEC_PACKET_TOTAL_LEN_MAX	= FEC_PACKET_HEAD_MAX + FEC_PACKET_MAX;
	static public final int FEC_PACKET_PREFIX		= 9 ;
	/**
	 * 1000 * 60 evaluates to 60000.
	 */
	static public final int FEC_TIMEOUT				= 1000 * 60;

	static public final int FEC_REDU_COUNT_MAX = 6;//冗余包数量上限
	
	static public final int FEC_DATA_COUNT_MAX = 34;//数据包数量上限
	
	//视频冗余包协议
	static public final int SWVC3_RS_FEC_MATRIX_MAX = 101;
	static public final int RS_FEC_DATA_COUNT=16;
	static public final int RS_FEC_DATA_COUNT_MAX=64;
	static public final int RS_FEC_REDU_COUNT_MAX=96;
	static public final int RS_FEC_WORD_SIZE=8;

	
	/**
	 * The StructField order numbers fix the sequence in which the fields are laid out, so changing
	 * an order value changes the layout.
	 */
	@StructClass
	public static class FECPacketHeader{
		@StructField(order = 0)
		public byte		prefix ;
		@StructField(order = 1)
		public byte		type ;
		@StructField(order = 2)
		public byte		subtype ;
		@StructField(order = 3)
		public byte		GroupParam ;
		@StructField(order = 4)
		public int		GroupNo ;
		@StructField(order = 5)
		public int		PacketNo ;
		@StructField(order = 6)
		public int		nCodeSize ;
		@StructField(order = 7)
		public byte		GroupIntraNo ;
		@StructField(order = 8)
		public byte		CodeOffset ;
		@StructField(order = 9)
		public byte		tagOffset;
		@StructField(order = 10)
		public byte		Reserve ;
				
		public void SetGroupNo(int nGroupNo){
			// Only GroupNo gets a setter that passes through OverTurnInt, so PacketNo and
			// nCodeSize must be converted by the caller if they need the same form.
			GroupNo = CMediaPreDef.OverTurnInt(nGroupNo);
		}
		
		public void Reset(){
			// prefix is reset to PREFIX_FENVAREN rather than zero, so a reset header still carries
			// its marker byte.
			prefix = CMediaPreDef.PREFIX_FENVAREN ;
			type = 0 ;
			subtype = 0 ;
			GroupParam = 0 ;
			GroupNo = 0 ;
			PacketNo = 0 ;
			nCodeSize = 0 ;
			GroupIntraNo = 0;
			CodeOffset = 0;
			tagOffset = 0;
			Reserve = 0;
		}
	}
	
	public static class FECPacketType{
		static public final byte FEC_Type_Video = 0 ;
		static public final byte FEC_Type_Audio = 1 ;
		static public final byte FEC_Type_Data  = 2 ;
		static public final byte FEC_Type_MAX = 7 ;
	}
	
	
	@StructClass
	public static class FECMatrix{
		
		@StructField(order = 0)
		public short		wNumDataCnt ;	//数据包数量
		@StructField(order = 1)
		public short		wNumReduCnt ;	//冗余包数量
		@StructField(order = 2)
		public short[][]		wValue;		//矩阵
		
		public FECMatrix(){
			// The array is sized to the maximum redundant count (6 rows) by the maximum data count
			// (34 columns); wNumReduCnt and wNumDataCnt say how much of it is in use.
			wValue = new short[FEC_REDU_COUNT_MAX][FEC_DATA_COUNT_MAX] ;
		}
		
		public void Reset(){
			wNumDataCnt = 0 ;
			wNumReduCnt = 0 ;
			// Zeroes all 6 * 34 = 204 cells in place and keeps the same array object.
			for(int i = 0 ; i < FEC_REDU_COUNT_MAX ; i++){
				for (int j = 0; j < FEC_DATA_COUNT_MAX; j++) {
					wValue[i][j] = 0 ;
				}
			}
		}
	}
	
	public static class FECMatrixIndex{
		/**
		 * Values 0 to 12 are sequential indexes, and FECMatrix_MAX (13) is their count, so it can
		 * size a table of these matrices.
		 */
		static public final int FECMatrix_2_1 = 0 ;
		static public final int FECMatrix_4_3 = 1 ;
		static public final int FECMatrix_4_4 = 2 ;
		static public final int FECMatrix_6_4 = 3 ;
		
		static public final int FECMatrix_9_3 = 4 ;
		static public final int FECMatrix_9_4 = 5 ;
		static public final int FECMatrix_10_4 = 6 ;
		static public final int FECMatrix_10_5 = 7 ;
		
		static public final int FECMatrix_15_5 = 8 ;
		static public final int FECMatrix_20_5 = 9 ;
		static public final int FECMatrix_24_6 = 10 ;
		static public final int FECMatrix_29_6 = 11 ;
		
		static public final int FECMatrix_34_6 = 12 ;
		static public final int FECMatrix_MAX  = 13 ;
		
		
		/**
		 * RS codes are FECMatrix_RS_Base plus an offset, for example RS_100 = 1000 + 100 = 1100.
		 */
		static public final int FECMatrix_RS_0 = 1000;
		static public final int FECMatrix_RS_1 = 1001;
		static public final int FECMatrix_RS_100 = 1100;
		/**
		 * 1101 - 1000 = 101, which equals SWVC3_RS_FEC_MATRIX_MAX.
		 */
		static public final int FECMatrix_RS_Max = 1101;

		static public final int FECMatrix_RS_Base = 1000;
		
	}
	
	@StructClass
	public static class RSFECMatrix{
		
		@StructField(order = 0)
		public short		wNumDataCnt ;	//数据包数量
		@StructField(order = 1)
		public short		wNumReduCnt ;	//冗余包数量
		
		
		public void Reset(){
			wNumDataCnt = 0 ;
			wNumReduCnt = 0 ;
		}
	}
	
	@StructClass
	public static class FECPayload{
		@StructField(order = 0)
		public int		Payloadlen ;
		
		public void SetPayloadlen(int nPayloadlen){
			Payloadlen = CMediaPreDef.OverTurnInt(nPayloadlen);
		}
		
		public void Reset(){
			Payloadlen = 0 ;
		}
		
		public static int GetSize(){
			// Matches the single int field, which is 4 bytes.
			return 4 ;
		}
	}
	
	public static class FECType{
		static public final byte FEC_Data  = 0 ;
		static public final byte FEC_Redu  = 1 ;
	}
	
	//FEC版本定义
	public static class SWFECVersion{
		static public final byte SWFECVersion_nor   = 1 ;
		static public final byte SWFECVersion_RS    = 2 ;
		static public final byte SWFECVersion_RSEx	  = 3 ;
		static public final byte SWFECVersion_Max   = 4 ;
	}
	
	//VC3 FEC包头
	@StructClass
	public static class VC3FECPacketHeader {
		/**
		 * The 12-byte layout runs datatype 0, subtype 1, GroupParam 2, GroupNo 3-4, PacketNo 5-6,
		 * CodeSize 7-8, GroupIntraNo 9, CodeOffset 10 and tagOffset 11.
		 */
		@StructField(order = 0)
		public byte datatype;
		@StructField(order = 1)
		public byte subtype;
		@StructField(order = 2)
		public byte GroupParam;
		@StructField(order = 3)
		public short GroupNo;
		@StructField(order = 4)
		public short PacketNo;
		@StructField(order = 5)
		public short CodeSize;
		@StructField(order = 6)
		public byte GroupIntraNo;
		@StructField(order = 7)
		public byte CodeOffset;
		@StructField(order = 8)
		public byte tagOffset;
		
		public void SetPacketType(byte PacketType){
			 // subtype holds the packet type in bits 0-2, the FEC type in bit 3 and the version in
			 // bits 4-7. These setters only OR bits in, so Reset must clear subtype before a field
			 // is given a new value.
			 subtype |= (PacketType&0x07);
		}
		public void SetFECType(byte FECType){
			subtype |= (FECType<<3)&0x08;
		}
		public void Setversion(byte version){
			// Example: after Reset, SetPacketType(2), SetFECType(1) and Setversion(3) give 0x02 |
			// 0x08 | 0x30 = 0x3A.
			subtype |= (version<<4)&0xf0;
		}
		
		public byte GetPacketType(){
			return (byte)(subtype&0x07);
		}
		public byte GetFECType(){
			return (byte)((subtype&0x08)>>3&0x01);
		}
		public byte Getversion(){
			// The masks undo sign extension. A subtype of (byte)0xA0 is -96, yet -96 & 0xf0 =
			// 0xA0, which shifts to 10.
			return (byte)((subtype&0xf0)>>4&0x0f);
		}
		
		public void SetGroupNo(int nGroupNo){
			// The (short) cast keeps only the low 16 bits, so 70000 is stored as 4464.
			GroupNo = CMediaPreDef.OverTurnShort((short)nGroupNo);
		}
		
		public int GetGroupNo(){
			// Masking with 0xffff returns 0 to 65535, so stored values of 32768 and up do not come
			// back negative.
			return 0x0000ffff&(int)CMediaPreDef.OverTurnShort(GroupNo);
		}
		
		public void SetPacketNo(int nPacketNo){
			PacketNo = CMediaPreDef.OverTurnShort((short)nPacketNo);
		}
		
		public int GetPacketNo(){
			return 0x0000ffff&(int)CMediaPreDef.OverTurnShort(PacketNo);
		}
		
		public void SetCodeSize(int nCodeSize){
			CodeSize = CMediaPreDef.OverTurnShort((short)nCodeSize);
		}
		
		public int GetCodeSize(){
			return 0x0000ffff&(int)CMediaPreDef.OverTurnShort(CodeSize);
		}
		
		public void Reset() {
			datatype = 0;
			subtype = 0;
			GroupParam = 0;
			GroupNo = 0;
			PacketNo = 0;
			CodeSize = 0;
			GroupIntraNo = 0;
			CodeOffset = 0;
			tagOffset = 0;
		}

		
		public static int  GetSize(){
			// The sum is 3 bytes, then 3 shorts (6 bytes), then 3 bytes, giving 12.
			return 12;
		} 
		
		public int GetNetSize() {
			// Example: tagOffset 4 gives 16.
			return  12 + tagOffset;
		}
		public int GetNetSizeEx() {
			// 11 is the position of the last header byte. With CodeOffset 1 the result is 12, the
			// end of the header.
			return 11 + CodeOffset ;
		}
	}

	public static int GetRealPosition(VC3FECPacketHeader PacketHeader){
		// Returns the same values as the instance methods GetNetSizeEx and GetNetSize, for callers
		// holding only the header object.
		return 11 + PacketHeader.CodeOffset;
	}
	public static int GetRealTagSize(VC3FECPacketHeader PacketHeader){
		return 12 + PacketHeader.tagOffset;
	}	
	public static int GetCodeOffset(VC3FECPacketHeader PacketHeader){
		// Ignores its argument and always returns 1.
		return 1;
	}
	
	@StructClass
	public static class VC3FECPacketHeaderEx{
		/**
		 * The 19-byte layout runs prefix 0, datatype 1, subtype 2, GroupParam 3, GroupNo 4-7,
		 * PacketNo 8-11, CodeSize 12-15, GroupIntraNo 16, CodeOffset 17 and tagOffset 18.
		 */
		@StructField(order = 0)
		public byte		prefix ;
		@StructField(order = 1)
		public byte datatype;
		@StructField(order = 2)
		public byte subtype;
		@StructField(order = 3)
		public byte GroupParam;
		@StructField(order = 4)
		public int		GroupNo ;
		@StructField(order = 5)
		public int		PacketNo ;
		@StructField(order = 6)
		public int		CodeSize ;
		@StructField(order = 7)
		public byte		GroupIntraNo ;
		@StructField(order = 8)
		public byte		CodeOffset ;
		@StructField(order = 9)
		public byte		tagOffset;
		
		public void SetPacketType(byte PacketType){
			 subtype |= (PacketType&0x07);
		}
		public void SetFECType(byte FECType){
			subtype |= (FECType<<3)&0x08;
		}
		public void Setversion(byte version){
			subtype |= (version<<4)&0xf0;
		}
		
		public byte GetPacketType(){
			return (byte)(subtype&0x07);
		}
		public byte GetFECType(){
			return (byte)((subtype&0x08)>>3&0x01);
		}
		public byte Getversion(){
			return (byte)((subtype&0xf0)>>4&0x0f);
		}
		
		public void SetGroupNo(long nGroupNo){
			// The (int) cast keeps the low 32 bits of the long.
			GroupNo = CMediaPreDef.OverTurnInt((int)nGroupNo);
		}
		
		public long GetGroupNo(){
			// The 0xffffffffL mask returns 0 to 4294967295; a stored int of -1 reads back as
			// 4294967295.
			return 0xffffffffL&(long)CMediaPreDef.OverTurnInt(GroupNo);
		}
		
		public void SetPacketNo(long nPacketNo){
			PacketNo = CMediaPreDef.OverTurnInt((int)nPacketNo);
		}
		
		public long GetPacketNo(){
			return 0xffffffffL&(long)CMediaPreDef.OverTurnInt(PacketNo);
		}
		
		public void SetCodeSize(int nCodeSize){
			CodeSize = CMediaPreDef.OverTurnInt(nCodeSize);
		}
		
		public int GetCodeSize(){
			// CodeSize is returned signed, without the unsigned mask used for the counters.
			return CMediaPreDef.OverTurnInt(CodeSize);
		}
		
		
		
		public void Reset(){
			prefix = CMediaPreDef.PREFIX_FENVAREN ;
			datatype = 0 ;
			subtype = 0 ;
			GroupParam = 0 ;
			GroupNo = 0 ;
			PacketNo = 0 ;
			CodeSize = 0 ;
			GroupIntraNo = 0;
			CodeOffset = 0;
			tagOffset = 0;
		}
		public static int GettagOffset(){
			// Static, so it returns 0 whatever the tagOffset field of any instance holds.
			return 0;
		}
		public static int  GetSize(){
			// The sum is 4 bytes, then 3 ints (12 bytes), then 3 bytes, giving 19.
			return 19;
		} 
		
		public int GetNetSize() {
			return 19 + tagOffset;
		}
		public int GetNetSizeEx() {
			// 18 is the position of tagOffset, the last byte. With CodeOffset 1 the result is 19.
			return 18 + CodeOffset ;
		}
	}

	public static int GetRealPosition(VC3FECPacketHeaderEx PacketHeader){
		return 18 + PacketHeader.CodeOffset;
	}
	public static int GetRealTagSize(VC3FECPacketHeaderEx PacketHeader){
		return 19 + PacketHeader.tagOffset;
	}	
	public static int GetCodeOffset(VC3FECPacketHeaderEx PacketHeader){
		return 1;
	}
	
	@StructClass
	public static class VC3FECPayload {
		@StructField(order = 0)
		public short Payloadlen;

		public void SetPayloadlen(int nPayloadlen) {
			Payloadlen = CMediaPreDef.OverTurnShort((short) nPayloadlen);
		}

		public int GetPayloadlen() {
			return 0x0000ffff & (int) CMediaPreDef.OverTurnShort(Payloadlen);
		}

		public void Reset() {
			Payloadlen = 0;
		}

		public static int GetSize() {
			// Matches the single short field, which is 2 bytes.
			return 2;
		}
	}
	
	//VC3 RS FEC包头
	@StructClass
	public static class VC3RSFECHeaderEx {
		/**
		 * The 20-byte layout runs prefix 0, datatype 1, subtype 2, GroupParam 3-4 (a short here),
		 * GroupNo 5-8, PacketNo 9-12, CodeSize 13-16, CodeOffset 17, tagOffset 18 and GroupIntraNo
		 * 19. The last three bytes are in a different order from the other headers.
		 */
		@StructField(order = 0)
		public byte prefix;
		@StructField(order = 1)
		public byte datatype;
		@StructField(order = 2)
		public byte subtype;
		@StructField(order = 3)
		public short GroupParam;
		@StructField(order = 4)
		public int GroupNo;
		@StructField(order = 5)
		public int PacketNo;
		@StructField(order = 6)
		public int CodeSize;
		@StructField(order = 7)
		public byte CodeOffset;
		@StructField(order = 8)
		public byte tagOffset;
		@StructField(order = 9)
		public byte GroupIntraNo;
		
		public void SetPacketType(byte PacketType){
			 subtype |= (PacketType&0x07);
		}
		public void SetFECType(byte FECType){
			subtype |= (FECType<<3)&0x08;
		}
		public void Setversion(byte version){
			subtype |= (version<<4)&0xf0;
		}
		
		public byte GetPacketType(){
			return (byte)(subtype&0x07);
		}
		public byte GetFECType(){
			return (byte)((subtype&0x08)>>3&0x01);
		}
		public byte Getversion(){
			return (byte)((subtype&0xf0)>>4&0x0f);
		}
		
		public void SetGroupNo(long nGroupNo){
			GroupNo = CMediaPreDef.OverTurnInt((int)nGroupNo);
		}
		
		public long GetGroupNo(){
			return 0xffffffffL&(long)CMediaPreDef.OverTurnInt(GroupNo);
		}
		
		public void SetPacketNo(long nPacketNo){
			PacketNo = CMediaPreDef.OverTurnInt((int)nPacketNo);
		}
		
		public long GetPacketNo(){
			return 0xffffffffL&(long)CMediaPreDef.OverTurnInt(PacketNo);
		}
		
		public void SetCodeSize(int nCodeSize){
			CodeSize = CMediaPreDef.OverTurnInt(nCodeSize);
		}
		
		public int GetCodeSize(){
			return CMediaPreDef.OverTurnInt(CodeSize);
		}
		
	
		public void Reset() {
			prefix = CMediaPreDef.PREFIX_FENVAREN;
			datatype = 0;
			subtype = 0;
			GroupParam = 0;
			GroupNo = 0;
			PacketNo = 0;
			CodeSize = 0;
			GroupIntraNo = 0;
			CodeOffset = 0;
			tagOffset = 0;
		}
		/**
		 * 获取标签的偏移
		 */
		public static int GettagOffset() {
			return 0;
		}

		public static int GetSize() {
			// The sum is 3 bytes, then one short (2 bytes), then 3 ints (12 bytes), then 3 bytes,
			// giving 20.
			return 20;
		}

		public int GetNetSize() {
			return 20 + tagOffset;
		}
		public int GetNetSizeEx() {
			return 18 + CodeOffset ;
		}
	}
	
	public static class VC3FECPacketType{
		static public final byte VC3FEC_Type_Normal = 0 ;
		static public final byte VC3FEC_Type_Special = 1 ;
		static public final byte VC3FEC_Type_MAX = 2 ;
	}
	
	/**
	 * The field is public, so code can change it directly as well as through SetChannel.
	 */
	public int Channel;

	
	/** 初始化FEC打包
	 * @param nDataType 数据类型（视频、音频）
	 * @param FECType FEC类型
	 * @param BuildCallBack 回调函数
	 * @param dwUser 回调用户ID
	 * @param nPacketType 包类型
	 * @return 成功标识
	 * */
	public int InitBuildFEC(int nDataType, int FECType, ISendCallback BuildCallBack, int dwUser, byte nPacketType){
		return 0 ;
	};

	/** FEC打包
	 * @param Data 数据
	 * @param nDataOffset 数据偏移
	 * @param nDatalen 数据长度
	 * @param flag 标识
	 * @return 成功标识
	 * */
	public int BuildPacket(byte[] Data, int nDataOffset, int nDatalen, int flag){
		return 0 ;
	};
	
	/** 释放FEC打包
	 * @return 成功标识
	 * */
	public int ReleaseBuild(){
		return 0 ;
	};
	
	/** 初始化FEC恢复
	 * @param ResumeCallBack 恢复回调函数
	 * @param FrameNoCallBack 丢帧回调函数
	 * @param dwUser 用户ID
	 * @return 成功标识
	 * */
	public int InitResume(IResumeCallback ResumeCallBack, IFrameNoCallback FrameNoCallBack, int dwUser){
		return 0 ;
	};
	
	/** FEC恢复
	 * @param Data FEC数据
	 * @param nOffset 数据偏移
	 * @param nDatalen 数据长度
	 * @param flag1 标识1
	 * @param flag2 标识2
	 * @return 成功标识
	 * */
	public int ResumePacket(byte[] Data, int nOffset, int nDatalen, int flag1, int flag2){
		return 0 ;
	};
	
	
	/** 释放FEC恢复
	 * @return 成功标识
	 * */
	public int ReleaseResume(){
		return 0 ;
	}
	
	//FEC打包定义
	public ISendCallback BuildCallBack;
	public int BuidPacketNo;
	public int BuidGroupIntraNo;
	public int BuidGroupNo;
	public int BuildFlag;
	public int BuildUser;
	
	//FEC恢复定义
	public IResumeCallback ResumeCallBack;
	public IFrameNoCallback FrameNoCallBack;
	/**
	 * ResGroupNo and ResPacketNo are long, so they can hold the unsigned 32-bit values that the Ex
	 * headers' GetGroupNo and GetPacketNo return. The packing counters are int.
	 */
	public long ResGroupNo;
	public int ResGroupIntraNo;
	public long ResPacketNo;
	public long ResFinGopNo;
	
	public long SendTick;
	public boolean bLostPacket;
	public long RecveTick;
	public int ResPacketType;
	
	public int PacketType;
	public int EFCDataType;
	
	public int ResumeUser;
	public int ResumeFlag1;
	public int ResumeFlag2;
	
	public void SetChannel(final int nChannel) {
		Channel = nChannel;
	}
	
	public int GetChannel() {
		return Channel;
	}
}

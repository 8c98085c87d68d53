/*
 * Defines the constants, codec-ID conversions, byte-order helpers and fixed-layout header classes
 * used to build and parse audio, video, screen and repack packet headers. Header classes carry
 * ordered struct-field annotations, and most multi-byte fields with accessors hold their values
 * byte-reversed: each setter passes the value through OverTurnInt or OverTurnShort and each getter
 * passes it back, so the raw field and the accessor value differ. Reset puts a reused header into
 * its default state, usually with the 'S' prefix, and each GetSize returns the hand-counted byte
 * length of its fields. UNPACKSTATUS and StatInfoManager are the mutable helpers, for tracking
 * reassembled pieces and packet-sequence loss and jitter.
 */
package sw.vc3term.sdk.preprocess;

import struct.StructClass;
import struct.StructField;

public class CMediaPreDef {
	/**
	 * Several header Reset methods write this 'S' as the first byte of their header. The buffer
	 * sizes below work out to 2097152 and 524288 bytes for video, 12800 for audio and 16384 for
	 * the initial screen buffer.
	 */
	public static final byte PREFIX_FENVAREN = 'S';
	public static final int MAXUDPPACKSIZE = 966;
	public static final int ASM_MAXAUDPACKSIZE = 800;
	public static final int VIDEOBUFFERSIZEMAX = 2048 * 1024;
	public static final int VIDEOBUFFERSIZEINIT = 512 * 1024;
	public static final int AUDIOBUFFERSIZEMAX = 200 * 64;
	public static final int SCREENBUFFERSIZEINIT = 16 * 1024;
	public static final int FRAMECAPTIONLENGTHMAX = 63;
	public static final int STATINFOMANAGERPERIOD = 2 * 1000;//网络状况指数计算周期
	public static final int ENCODE_BUFFER_RESERVE = 256;
	
	/**
	 * Packs four characters into an int with ch0 in the lowest byte. For example, 'H','2','6','4'
	 * (0x48, 0x32, 0x36, 0x34) gives 0x34363248. Each char is narrowed to a byte before shifting,
	 * so the result is only clean for characters in 0..127.
	 */
	public static int GetFOURCC(char ch0, char ch1, char ch2, char ch3){
		int fourcc;
		fourcc = 	(((byte)ch0) << 0) |
					(((byte)ch1) << 8) | 
					(((byte)ch2) << 16)|
					(((byte)ch3) << 24);
		return fourcc;
	}
	
	/**
	 * A codec and its HIGH variant map to the same FOURCC, so the variant is lost. Any ID not
	 * listed, including DEC_HARD and DEC_SOFT, returns 0.
	 */
	public static int GetFourccByCodecID(int nCodecID){
		int nFourCC = 0;

		if ((VideoCodecType.H264 == nCodecID) || (VideoCodecType.H264_HIGH == nCodecID)){
			nFourCC = GetFOURCC('H', '2', '6', '4');
		}else if ((VideoCodecType.MPEG4 == nCodecID) || (VideoCodecType.MPEG_HIGH == nCodecID)){
			nFourCC = GetFOURCC('X', 'V', 'I', 'D');
		}else if ((VideoCodecType.H265 == nCodecID) || (VideoCodecType.H265_HIGH == nCodecID)){
			nFourCC = GetFOURCC('H', '2', '6', '5');
		}

		return nFourCC;
	}
	
	/**
	 * This is the reverse of GetFourccByCodecID, except that 'X264' is also accepted as H264 and
	 * HIGH variants are never returned. An unknown FOURCC gives 0, which matches no VideoCodecType
	 * value.
	 */
	public static int GetCodecIDByFourcc(int nFourcc){
		int	nCodecID = 0;
	
		if ((GetFOURCC('H', '2', '6', '4') == nFourcc) || (GetFOURCC('X', '2', '6', '4') == nFourcc)){
			nCodecID = VideoCodecType.H264;
		}else if (GetFOURCC('X', 'V', 'I', 'D') == nFourcc){
			nCodecID = VideoCodecType.MPEG4;
		}else if (GetFOURCC('H', '2', '6', '5') == nFourcc){
			nCodecID = VideoCodecType.H265;
		}
	
		return nCodecID;
	}
	
	/**
	 * Maps the AudioCodecType numbering to AudioCodeC. ADPCM always becomes the 16K variant. ALAW
	 * and unknown values give MAX_AUDIO_CODECS (9), which lies one past the last real codec.
	 */
	public static int GetVC3AudioCodec(int nAudioCodec)
	{
		int nVC3AudioCodec = AudioCodeC.MAX_AUDIO_CODECS;
		
		switch (nAudioCodec)
		{
		case AudioCodecType.ADPCM:
			nVC3AudioCodec = AudioCodeC.CODEC_ADPCM_16K;
			break;
		case AudioCodecType.OPUS:
			nVC3AudioCodec = AudioCodeC.CODEC_OPUS;
			break;
		case AudioCodecType.ULAW:
			nVC3AudioCodec = AudioCodeC.CODEC_G711U;
			break;
		}
		
		return nVC3AudioCodec;
	}
	
	/**
	 * All four ADPCM sample-rate variants collapse to the single ADPCM type. AMR, AMR_5K and other
	 * unlisted codecs return 0, which is not an AudioCodecType value.
	 */
	public static int GetAndriodAudioCodec(int nVC3AudioCodec)
	{
		int nAndriodAudioCodec = 0;
		
		switch (nVC3AudioCodec)
		{
		case AudioCodeC.CODEC_ADPCM_12K:
		case AudioCodeC.CODEC_ADPCM_16K:
		case AudioCodeC.CODEC_ADPCM_32K:
		case AudioCodeC.CODEC_ADPCM_8K:
			nAndriodAudioCodec = AudioCodecType.ADPCM;
			break;
		case AudioCodeC.CODEC_OPUS:
			nAndriodAudioCodec = AudioCodecType.OPUS;
			break;
		case AudioCodeC.CODEC_G711U:
			nAndriodAudioCodec = AudioCodecType.ULAW;
			break;
		}
		return nAndriodAudioCodec;
	}
	
	/**
	 * The 16000 default also covers OPUS, AMR and any unlisted codec. Only the ADPCM variants and
	 * G711U set their own rate.
	 */
	public static int GetAudioSampleRate(int nVC3AudioCodec)
	{
		int nAudioSampleRate = 16000;
		
		switch (nVC3AudioCodec)
		{
		case AudioCodeC.CODEC_ADPCM_8K:
			nAudioSampleRate = 8000;
			break;
		case AudioCodeC.CODEC_ADPCM_12K:
			nAudioSampleRate = 12000;
			break;
		case AudioCodeC.CODEC_ADPCM_16K:
			nAudioSampleRate = 16000;
			break;
		case AudioCodeC.CODEC_ADPCM_32K:
			nAudioSampleRate = 32000;
			break;
		case AudioCodeC.CODEC_G711U:
			nAudioSampleRate = 8000;
			break;
		}
		
		return nAudioSampleRate;
	}
	
	/**
	 * Puts nHeight in the upper 16 bits and ORs nLow in below it. For example, MackLong(352, 288)
	 * gives 0x01200160. nLow must fit in 0..65535; otherwise its upper bits merge into nHeight.
	 */
	public	static int MackLong(int nLow, int nHeight){
		return (nHeight<<16) | nLow;
	}
	
	/**
	 * Adds every fourth byte starting at nOffset and keeps the low 8 bits of the sum. For example,
	 * nLen 10 samples offsets 0, 4 and 8. Bytes are signed, but the low byte equals that of an
	 * unsigned sum. Out-of-range arguments are only printed, and the loop still runs.
	 */
	public static byte CalcChecksumValueByInt(byte[] pData, int nOffset, int nLen){
		if (nOffset < 0 || nOffset > (2 * 1024) || nLen <= 0 || nLen > (2 * 1024 * 1024))
		{
			System.out.println("nOffset = " + nOffset + ", nLen = " + nLen);
		}
		
		int validdataint = 0;
		
		// Stepping by 4 means the last sampled index is the largest multiple of 4 below nLen, so
		// trailing bytes that are not aligned to 4 are skipped.
		for (int i = 0; i < nLen; i+=4)
		{
			validdataint += pData[nOffset + i ];
		}
		
		return (byte)(validdataint&0xff);
	}
	
	/**
	 * Reverses the four bytes, so 0x12345678 becomes 0x78563412. Masking after each shift removes
	 * the sign extension that >> would otherwise bring in from the top byte. Applying it twice
	 * gives back the input, which is why the header setters and getters both call it.
	 */
	public static int OverTurnInt(int data){
		int t = ( data & 0x000000FF);
		int d = ( data & 0x0000FF00);
		int s = ( data & 0x00FF0000);
		int q = ( data & 0xFF000000);
		return (q>>24) & 0x000000FF | 
			   (s>>8)  & 0x0000FF00 |
			   (d<<8)  & 0x00FF0000 |
			   (t<<24) & 0xFF000000 ;
	}
	
	/**
	 * Swaps the two bytes, so 0x1234 becomes 0x3412. Masking with 0xFFFF first stops a negative
	 * short from sign-extending into the shifted result.
	 */
	public static short OverTurnShort(short data){
		int shortdata = data&0x0000FFFF;
		int t = ( shortdata & 0x000000FF);
		int d = ( shortdata & 0x0000FF00);
			
		return (short)((d>>8) & 0x000000FF | 
					   (t<<8) & 0x0000FF00 );
	}
	
	/**
	 * Writes data's low byte to word[0] and its next byte to word[1]. The array needs at least two
	 * elements.
	 */
	public static void SetWord(byte[] word, int data){
		word[0] = (byte)(data & 0x00FF);
		word[1] = (byte)((data & 0xFF00) >> 8);
	}
	
	public static int GetWord(byte[] word){
		return 0;
	}
	
	/**
	 * This 5-byte audio prefix is shared by the audio frame, append and repack headers.
	 */
	public static @StructClass class VC3AUDIOCOMMON {
		// CODECFLAG[0]:next segment data flag,0-no,1-yes; CODECFLAG[3:1]:VC32_AUDIO_FRAME_APPEND blocks; CODECFLAG[7:4]:format tag, 0:AMR,  1:APDCM,  2:OPUS
		public @StructField(order = 0) byte subtype;
		/**
		 * The setters below only OR bits into this byte and never clear them, so call Reset before
		 * setting new values. For example, next segment 1, blocks 3 and tag 2 give 0x01|0x06|0x20
		 * = 0x27.
		 */
		public @StructField(order = 1) byte formattag;
		public @StructField(order = 2) short CodeSize;
		public @StructField(order = 3) byte CodeOffset;
		
		public void Setnextsegment(byte nextsegment)
		{
			formattag |= (nextsegment & 0x01);
		}
		
		public void Setblocks(byte blocks)
		{
			// The block count is held in bits 1 to 3, so only 0..7 survive the 0x0e mask.
			formattag |= ((blocks << 1) & 0x0e);
		}
		
		public void Setformattag(byte nformattag)
		{
			// The tag is held in the upper nibble, so values above 15 lose their upper bits.
			formattag |= ((nformattag << 4) & 0xf0);
		}
		
		public int Getnextsegment()
		{
			return (formattag & 0x01);
		}
		
		public int Getblocks()
		{
			// Masking before the shift isolates bits 1 to 3 even though formattag is a signed
			// byte. For example, 0x27 yields 3.
			return ((formattag & 0x0e) >> 1) & 0x07;
		}
		
		public int Getformattag()
		{
			return ((formattag & 0xf0) >> 4) & 0x0f;
		}
		
		public void SetCodeSize(short nCodeSize)
		{
			// The value is stored byte-reversed; GetCodeSize reverses it back.
			CodeSize = OverTurnShort(nCodeSize);
		}
		
		public short GetCodeSize()
		{
			return OverTurnShort(CodeSize);
		}
		
		public void Reset()
		{
			subtype = VC3AUDIOSUBTYPE.ADOST_FRAME_NORMAL;
			formattag = 0;
			CodeSize = 0;
			CodeOffset = 0;
		}
		
		/**
		 * 1 (subtype) + 1 (formattag) + 2 (CodeSize) + 1 (CodeOffset) gives 5 bytes.
		 */
		public int GetSize()
		{
			return 1 + 1 + 2 + 1;
		}
	}
	
	/**
	 * These values are written to the subtype byte. VC3AUDIOCOMMON.Reset uses FRAME_NORMAL and
	 * VC3REPACKHEADER.Reset uses REPACK_EX.
	 */
	public static class VC3AUDIOSUBTYPE
	{
		public static final int ADOST_FRAME_NORMAL						= 0;	// generic VC32_COMMON_MAJOR_TYPE_AUDIO
		public static final int ADOST_FRAME_APPEND						= 1;	// include last segments
		public static final int ADOST_FRAME_REPACK						= 2;	// repack struct data
		public static final int ADOST_REPACK							= 3;	// struct VC3AUDIOREPACKHEADER
		public static final int ADOST_FEC								= 4;	// struct VC3AUDIOFECHEADER
		public static final int ADOST_JITTER							= 5;
		public static final int ADOST_REPACK_EX							= 6;	// repack EX struct data
	}
	
	/**
	 * Gives 7 bytes: the common part plus a 2-byte frame number.
	 */
	public static @StructClass class VC3AUDIOFRAMEHEADER {
		public @StructField(order = 0) VC3AUDIOCOMMON Common = new VC3AUDIOCOMMON();
		public @StructField(order = 1) short FrameNo;
		public void SetFrameNo(short nFrameNo)
		{
			FrameNo = OverTurnShort(nFrameNo);
		}
		
		public short GetFrameNo()
		{
			return OverTurnShort(FrameNo);
		}
		
		public void Reset()
		{
			Common.Reset();
			FrameNo = 0;
		}
		
		public int GetSize()
		{
			return Common.GetSize() + 2;
		}
		
		/**
		 * Unlike GetSize, this depends on the CodeOffset the caller stored. For example,
		 * CodeOffset 2 gives 5 + 2 = 7.
		 */
		public int GetNetSize()
		{
			return Common.GetSize() + Common.CodeOffset;
		}
	}
	
	/**
	 * Gives 9 bytes: the common part followed by a byte-reversed 4-byte source IP.
	 */
	public static @StructClass class VC3AUDIOAPPENDFRAMEHEADER {
		public @StructField(order = 0) VC3AUDIOCOMMON Common = new VC3AUDIOCOMMON();
		public @StructField(order = 1) int SrcIP;
		public void SetSrcIP(int uSrcIP)
		{
			SrcIP = OverTurnInt(uSrcIP);
		}
		
		public int GetSrcIP()
		{
			return OverTurnInt(SrcIP);
		}
		
		public void Reset()
		{
			Common.Reset();
			SrcIP = 0;
		}
		
		public int GetSize()
		{
			return Common.GetSize() + 4;
		}
		
		public int GetNetSize()
		{
			return Common.GetSize() + Common.CodeOffset;
		}
	}
	
	/**
	 * Gives 11 bytes: the common part, the 2-byte frame number and the 4-byte source IP, both
	 * byte-reversed through their accessors.
	 */
	public static @StructClass class VC3AUDIOREPACKHEADER {
		public @StructField(order = 0) VC3AUDIOCOMMON Common = new VC3AUDIOCOMMON();
		public @StructField(order = 1) short FrameNo;
		public @StructField(order = 2) int SrcIP;
		public void SetFrameNo(short nFrameNo)
		{
			FrameNo = OverTurnShort(nFrameNo);
		}
		
		public short GetFrameNo()
		{
			return OverTurnShort(FrameNo);
		}
		
		public void SetSrcIP(int uSrcIP)
		{
			SrcIP = OverTurnInt(uSrcIP);
		}
		
		public int GetSrcIP()
		{
			return OverTurnInt(SrcIP);
		}
		
		public void Reset()
		{
			Common.Reset();
			FrameNo = 0;
			SrcIP = 0;
		}
		
		public int GetSize()
		{
			return Common.GetSize() + 2 + 4;
		}
		
		public int GetNetSize()
		{
			return Common.GetSize() + Common.CodeOffset;
		}
	}
	
	/**
	 * Field widths 1 + 4 + 2 + 1 total the same 8 bytes that GetSize counts as 2 + 4 + 2.
	 */
	public static @StructClass class VC3REPACKHEADER {
		public @StructField(order = 0) byte subtype;
		public @StructField(order = 1) int offset;
		public @StructField(order = 2) short packcounter;
		public @StructField(order = 3) byte FrameNoLowByte;
		public void Setoffset(int noffset)
		{
			offset = OverTurnInt(noffset);
		}
		
		public void Setpackcounter(short npackcounter)
		{
			packcounter = OverTurnShort(npackcounter);
		}
		
		public int Getoffset()
		{
			return OverTurnInt(offset);
		}
		
		public short Getpackcounter()
		{
			return OverTurnShort(packcounter);
		}
		
		public void Reset()
		{
			subtype = VC3AUDIOSUBTYPE.ADOST_REPACK_EX;
			offset = 0;
			packcounter = 0;
			FrameNoLowByte = 0;
		}
		
		public static int GetSize()
		{
			return 2 + 4 + 2;
		}
	}
	
	/**
	 * These are single-bit flags, so they can be combined with OR. OTHER uses bit 31, the sign
	 * bit, so its int value is negative.
	 */
	public static class MediaType { 
		public static final int AUDIO               = (1 << 0); 
		public static final int VIDEO               = (1 << 1); 
		public static final int DATA                = (1 << 2); 
		public static final int DS                  = (1 << 3); 
		public static final int CMD                 = (1 << 4);
		public static final int VIDEO_EX2           = (1 << 5); 
		public static final int VIDEO_EX3           = (1 << 6); 
		public static final int VIDEO_USER          = (1 << 7); 
		public static final int TALK                = (1 << 8);
		public static final int ECHO                = (1 << 9);
		public static final int OTHER               = (1 << 31);
	};
	
	/**
	 * Values 1 to 6 are the codec IDs used by the FOURCC mappings. DEC_HARD and DEC_SOFT sit
	 * outside that range and match no FOURCC.
	 */
	public static class VideoCodecType {
		public static final int H264           		= 1; 
		public static final int H264_HIGH      		= 2; 
		public static final int MPEG4          		= 3; 
		public static final int MPEG_HIGH      		= 4; 
		public static final int H265           		= 5; 
		public static final int H265_HIGH      		= 6; 
		
		public static final int DEC_HARD      		= 20; 
		public static final int DEC_SOFT      		= 21; 
	}; 
	
	/**
	 * These are bit masks; bits 1 to 3 are not assigned here. FORCENAME (0x80) is the highest bit
	 * that still fits in a byte field.
	 */
	public static class FlagInfo{ 
		public static final int VIRTUALSTREAM       = (1 << 0); 
		public static final int FRAMETYPE           = (1 << 4); 
		public static final int ADDTITLE            = (1 << 5); 
		public static final int SCANVIDEOBYSCENE    = (1 << 6);
		public static final int FORCENAME           = (1 << 7);
	};
	
	public static class FrameType { 
			public static final int I               = 1; 
			public static final int P               = 2; 
			public static final int B               = 3;
	}; 
	
	public static class AudioCodecType { 
		public static final int ALAW               = 1; 
		public static final int ULAW               = 2; 
		public static final int OPUS               = 3; 
		public static final int ADPCM              = 4; 
	};
	
	/**
	 * This numbering is separate from AudioCodecType; GetVC3AudioCodec and GetAndriodAudioCodec
	 * convert between them.
	 */
	public static class AudioCodeC {
		public static final int CODEC_AMR        = 0; 
		public static final int CODEC_ADPCM_32K  = 1; 
		public static final int CODEC_ADPCM_12K  = 2; 
		public static final int CODEC_ADPCM_16K  = 3; 
		public static final int CODEC_ADPCM_8K   = 4; 
		public static final int CODEC_AMR_5K     = 5; 
		public static final int CODEC_UNUSED     = 6; 
		public static final int CODEC_OPUS       = 7;		
		public static final int CODEC_G711U      = 8; 
		
		public static final int MAX_AUDIO_CODECS   = 9;
	}
	
	public static class VideoSize {
		public static final int VIDEO_4CIF_WIDTH    = 704;
		public static final int VIDEO_4CIF_HEIGHT   = 576;
		public static final int VIDEO_CIF_WIDTH     = 352;
		public static final int VIDEO_CIF_HEIGHT    = 288;
		public static final int VIDEO_720_WIDTH     = 1280;
		public static final int VIDEO_720_HEIGHT    = 720;
		public static final int VIDEO_1080_WIDTH    = 1920;
		public static final int VIDEO_1080_HEIGHT   = 1080;
	}
	
	public static class VC3MajorType{
		public static final int VC3MT_NULL         = 0;
		public static final int VC3MT_AUDIO        = 1;
		public static final int VC3MT_VIDEO        = 2;
		public static final int VC3MT_DESKTOP      = 3;
		public static final int VC3MT_DATA         = 4;
		public static final int VC3MT_CMD          = 5;
		public static final int VC3MT_MAX          = VC3MT_CMD + 1;
	}
	
	/**
	 * Gives 3 bytes. Reset sets the 'S' prefix, version 0x1F and the audio major type.
	 */
	public static @StructClass class VC3COMMONHEADER {
		public @StructField(order = 0) byte  prefix;
		public @StructField(order = 1) byte  version;
		public @StructField(order = 2) byte   majortype;
		
		public void Reset()
		{
			prefix = PREFIX_FENVAREN;
			version = 0x1F;
			majortype = VC3MajorType.VC3MT_AUDIO;
		}
		
		public static int GetSize()
		{
			return 1 + 1 + 1;
		}
	}
	
	/**
	 * Gives 8 bytes: the literal tag 'VSTP' followed by the byte-reversed source IP.
	 */
	public static @StructClass class VSTP {
		public @StructField(order = 0) byte[] szFlag = new byte[4];
		public @StructField(order = 1) int uSourceIP;
		
		public void Reset()
		{
			szFlag[0] = 'V';
			szFlag[1] = 'S';
			szFlag[2] = 'T';
			szFlag[3] = 'P';
			uSourceIP = 0;
		}
		
		public void SetuSourceIP(int SourceIP)
		{
			uSourceIP = OverTurnInt(SourceIP);
		}
		
		public static int GetSize()
		{
			return 4 + 4;
		}
	}
	
	/**
	 * Gives 20 bytes: a VSTP-style tag and source IP, a 'PATP' tag, the destination IP, then
	 * 1-byte type, 1-byte reserved and 2-byte payload length. Reset writes both tags.
	 */
	public static @StructClass class PATP {
		public @StructField(order = 0) byte[] szFlagvstp = new byte[4];
		public @StructField(order = 1) int uSourceIP;
		public @StructField(order = 2) byte[] szFlag = new byte[4];
		public @StructField(order = 3) int uDestIP;
		public @StructField(order = 4) byte StreamType;
		public @StructField(order = 5) byte Reserved;
		public @StructField(order = 6) short wPayloadLen;
		
		public void Reset()
		{
			szFlagvstp[0] = 'V';
			szFlagvstp[1] = 'S';
			szFlagvstp[2] = 'T';
			szFlagvstp[3] = 'P';
			
			uSourceIP = 0;
			
			szFlag[0] = 'P';
			szFlag[1] = 'A';
			szFlag[2] = 'T';
			szFlag[3] = 'P';
			
			uDestIP = 0;
			
			StreamType = 0;
			Reserved = 0;
			wPayloadLen = 0;
		}
		
		public static int GetSize()
		{
			return (4 + 4 + 4 + 4 + 1 + 1 + 2);
		}
	}
	
	/**
	 * The first 21 bytes, prefix through CodecOffset, are fixed. The fields after them are covered
	 * by the offset helpers below.
	 */
	public static @StructClass class VIDEOFRAMEHEADER {
		public @StructField(order = 0) byte prefix;
		public @StructField(order = 1) byte type;
		public @StructField(order = 2) int flagFOURCC;
		public @StructField(order = 3) int WidthHeight;
		public @StructField(order = 4) int FrameNo;
		public @StructField(order = 5) byte FrameRate;
		public @StructField(order = 6) byte dwFlags;
		
		public @StructField(order = 7) int CodeSize;//4
		public @StructField(order = 8) byte CodecOffset;
		public @StructField(order = 9) byte[] HostName = new byte[16]; 
		public @StructField(order = 10) byte ChecksumLowByte;
		public @StructField(order = 11) int[] timestamp = new int[3];//hour minut second
		public @StructField(order = 12) short BandWidth;
		/**
		 * This is read and written as stored, without OverTurnShort, unlike BandWidth.
		 */
		public @StructField(order = 13) short Resevred;  //bit 0-7 for bckgird frame bit 8 for x264 optimization bit 9-10 used for bandwidth unit 11 for Accelerometer
		public @StructField(order = 14) byte[] HostNameEx = new byte[32];
		
		public void SetForcc(int nForcc)
		{
			flagFOURCC = OverTurnInt(nForcc);
		}
		
		public void SetWH(int nWH)
		{
			WidthHeight = OverTurnInt(nWH);
		}
		
		public void SetCodeSize(int nCodeSize)
		{
			CodeSize = OverTurnInt(nCodeSize);
		}
		
		public void SetFrameNo(int nFrameNo)
		{
			FrameNo = OverTurnInt(nFrameNo);
		}
		
		/**
		 * nIndex must be 0, 1 or 2, because timestamp holds three entries.
		 */
		public void Settimestamp(int nIndex, int ntimestamp)
		{
			timestamp[nIndex] = OverTurnInt(ntimestamp);
		}
		
		public void SetBandWidth(short nBandWidth)
		{
			BandWidth = OverTurnShort(nBandWidth);
		}
		
		public int GetForcc()
		{
			return OverTurnInt(flagFOURCC);
		}
		
		public int GetWH()
		{
			return OverTurnInt(WidthHeight);
		}
		
		public int GetCodeSize()
		{
			return OverTurnInt(CodeSize);
		}
		
		public int GetFrameNo()
		{
			return OverTurnInt(FrameNo);
		}
		
		public int Gettimestamp(int nIndex)
		{
			return OverTurnInt(timestamp[nIndex]);
		}
		
		public short GetBandWidth()
		{
			return OverTurnShort(BandWidth);
		}
		
		/**
		 * Equals the bytes from HostName through Resevred: 16 + 1 + 12 + 2 + 2 = 33.
		 */
		public static int GetCodecOffset()
		{
			return 33;
		}
		
		public static int GetCodecOffsetEx()
		{
			// Adds the 32-byte HostNameEx to the basic 33-byte tail, giving 65.
			return 33 + 32;
		}
		
		/**
		 * The fixed 21-byte part plus the tail length stored in CodecOffset. For example,
		 * CodecOffset 33 gives 54, and 65 gives 86.
		 */
		public int GetHeaderRealSize()
		{
			return 21+CodecOffset;
		}
		
		/**
		 * The bit is only honoured when the stored FOURCC is 'H264'. Otherwise the result is 0
		 * whatever bit 8 holds.
		 */
		public int IsUseOptimizex264()
		{
			int nUseOptimizex264 = 0;
			if(GetForcc() == GetFOURCC('H', '2', '6', '4'))
			{
				nUseOptimizex264 = (Resevred >> 8) & 0x01;			
			}
			return nUseOptimizex264;
		}
		
		// bit 11 of Resevred
		public boolean IsUseAccelerometer()
		{
			return ((Resevred >> 11) & 0x01) == 1;
		}
		
		public void SetUseAccelerometer(boolean bUseAcc)
		{
			if (bUseAcc)
			{
				// The compound assignment narrows the result back to short. 0x0800 sets bit 11 and
				// the 0xF7FF mask clears only that bit.
				Resevred |= 0x0800;
			}
			else
			{
				Resevred &= 0xF7FF;
			}
		}
		
		public void Reset()
		{
			prefix = PREFIX_FENVAREN;
			type = 0;
			flagFOURCC = 0;
			WidthHeight = 0;
			FrameNo = 0;
			FrameRate = 0;
			dwFlags = 0;
			CodeSize = 0;
			CodecOffset = 0;
			BandWidth = 0;
			Resevred = 0;
			
			// The arrays are cleared element by element so a reused header carries no bytes from
			// the previous frame.
			for (int i = 0; i < 16; i++)
			{
				HostName[i] = 0;
			}
			ChecksumLowByte = 0;
			for (int i = 0; i < 3; i++)
			{
				timestamp[i] = 0;
			}
			
			for (int i = 0; i < 32; i++)
			{
				HostNameEx[i] = 0;
			}
		}
	}
	
	/**
	 * GetSize counts 17 bytes: three 1-byte fields, two 4-byte fields, two 1-byte fields and a
	 * 4-byte SrcIP.
	 */
	public static @StructClass class AUDIOFRAMEHEADER {
		public @StructField(order = 0) byte prefix;
		public @StructField(order = 1) byte type;
		public @StructField(order = 2) byte wFormatTag; //0--amrnb,1--adpcm,2--g711u,3--opus
		public @StructField(order = 3) int FrameNo;
		public @StructField(order = 4) int CodeSize;
		public @StructField(order = 5) byte CodeOffset;
		public @StructField(order = 6) byte NextSegmentFlag; //0--this audio frame end
		public @StructField(order = 7) int SrcIP;
		
		public void SetFrameNo(int nFrameNo)
		{
			FrameNo = OverTurnInt(nFrameNo);
		}
		
		public int GetFrameNo()
		{
			return OverTurnInt(FrameNo);
		}
		
		public void SetSrcIP(int uSrcIP)
		{
			SrcIP = OverTurnInt(uSrcIP);
		}
		
		public int GetSrcIP()
		{
			return  OverTurnInt(SrcIP);
		}
		
		public void SetCodeSize(int nCodeSize)
		{
			CodeSize = OverTurnInt(nCodeSize);
		}
		
		public int GetCodeSize()
		{
			return OverTurnInt(CodeSize);
		}
		
		public void Reset()
		{
			prefix = PREFIX_FENVAREN;
			type = 0;
			wFormatTag = 0;
			FrameNo = 0;
			CodeSize = 0;
			CodeOffset = 0;
			NextSegmentFlag = 0;
			SrcIP = 0;
		}
		
		/**
		 * 12 is the width of prefix through CodeOffset (1+1+1+4+4+1). With CodeOffset 5 this
		 * equals the 17 from GetSize, covering NextSegmentFlag and SrcIP.
		 */
		public int GetNetSize()
		{
			return CodeOffset + 12;
		}
		
		public static int GetSize()
		{
			return 1 + 1+ 1 + 4 + 4 + 1 + 1 + 4;
		}
		
		/**
		 * Copies the raw fields, so byte-reversed values carry over as stored without being
		 * reversed a second time.
		 */
		public void Clone(AUDIOFRAMEHEADER other)
		{
			this.prefix = other.prefix;
			this.type = other.type;
			this.wFormatTag = other.wFormatTag; 
			this.FrameNo = other.FrameNo; 
			this.CodeSize = other.CodeSize; 
			this.CodeOffset = other.CodeOffset;
			this.NextSegmentFlag = other.NextSegmentFlag;
			this.SrcIP = other.SrcIP; 
		}	
	}
	
	/**
	 * Gives 6 bytes with type 1 and a 2-byte byte-reversed offset.
	 */
	public static @StructClass class REPACKHEADER {
		public @StructField(order = 0) byte prefix;
		public @StructField(order = 1) byte type;//1
		public @StructField(order = 2) short offset;
		public @StructField(order = 3) byte packcounter;
		public @StructField(order = 4) byte FrameNoLowByte;
		
		public void Reset()
		{
			prefix = PREFIX_FENVAREN;
			type = 1;
			offset = 0;
			packcounter = 0;
			FrameNoLowByte = 0;
		}
		
		public void Setoffset(short noffset)
		{
			offset = OverTurnShort(noffset);
		}
		
		public short Getoffset()
		{
			return OverTurnShort(offset);
		}
		
		public static int GetSize()
		{
			return 1 + 1 + 2 + 1+ 1;		
		}
	}
	
	/**
	 * Gives 9 bytes with type 7, a 4-byte offset and a 2-byte packet counter, both byte-reversed
	 * through their accessors.
	 */
	public static @StructClass class REPACKHEADEREX {
		public @StructField(order = 0) byte prefix;
		public @StructField(order = 1) byte type;
		public @StructField(order = 2) int offset;
		public @StructField(order = 3) short packcounter;
		public @StructField(order = 4) byte FrameNoLowByte;
		
		public void Reset()
		{
			prefix = PREFIX_FENVAREN;
			type = 7;
			offset = 0;
			packcounter = 0;
			FrameNoLowByte = 0;
		}
		
		public void Setoffset(int noffset)
		{
			offset = OverTurnInt(noffset);
		}
		
		public void Setpackcounter(short npackcounter)
		{
			packcounter = OverTurnShort(npackcounter);
		}
		
		public int Getoffset()
		{
			return OverTurnInt(offset);
		}
		
		public short GetPackcounter()
		{
			return OverTurnShort(packcounter);
		}
		
		public static int GetSize()
		{
			return 1 + 1 + 4 + 2+ 1;
		}
	}
	
	/**
	 * GetHeadSize counts 24 bytes. Only the frame number, packet numbers and packet size have
	 * reversing accessors.
	 */
	public static @StructClass class Packet264 {
		public @StructField(order = 0) int dwFrameNum;
		public @StructField(order = 1) short dwPacketNum;
		public @StructField(order = 2) short dwPacketTotalNum;
		public @StructField(order = 3) short dwFrameType; //1--I ,2--P,3--B
		public @StructField(order = 4) short dwNalutype;
		public @StructField(order = 5) int nPacketSize;
		public @StructField(order = 6) int dwReserve;
		public @StructField(order = 7) int dwReserve1;
		
		public void Reset()
		{
			dwFrameNum = 0;
			dwPacketNum = 0;
			dwPacketTotalNum = 0;
			dwFrameType = 0; //1--I ,2--P,3--B
			dwNalutype = 0;
			nPacketSize = 0;
			
			dwReserve = 0;
			dwReserve1 = 0;
		}
		
		public void SetFrameNo(int nFrameNo)
		{
			dwFrameNum = OverTurnInt(nFrameNo);
		}
		
		public int GetFrameNo()
		{
			return OverTurnInt(dwFrameNum);
		}
		
		public void SetPacketNum(short nPacketNum)
		{
			dwPacketNum = OverTurnShort(nPacketNum);
		}
		
		public short GetPacketNum()
		{
			return OverTurnShort(dwPacketNum);
		}
		
		public void SetPacketTotalNum(short nPacketTotalNum)
		{
			dwPacketTotalNum = OverTurnShort(nPacketTotalNum);
		}
		
		public short GetPacketTotalNum()
		{
			return OverTurnShort(dwPacketTotalNum);
		}
		
		public void SetPacketSize(int nPacketSize)
		{
			this.nPacketSize = OverTurnInt(nPacketSize);
		}
		
		public int GetPacketSize()
		{
			return OverTurnInt(nPacketSize);
		}
		
		public static int GetHeadSize()
		{
			return 4 + 2 + 2 + 2 + 2 + 4 + 4 + 4;		
		}
	}
	
	/**
	 * Records up to UNPACKET_NUM_MAX offset and length pairs. Only the first count entries are
	 * considered by the queries below.
	 */
	public static class UNPACKSTATUS{
		public static final int UNPACKET_NUM_MAX = 1024; 
		public int count;  //增加已拼包数的数量
		public int offset[] = new int[UNPACKET_NUM_MAX];
		public int len[] = new int[UNPACKET_NUM_MAX];
		
		public void Reset(){
			count = 0;
			for(int i= 0; i < UNPACKET_NUM_MAX; i++)
			{
				offset[i] = 0;
				len[i] = 0;
			}		
		}
		
		/**
		 * Returns 1 when any recorded piece starts at offset 0 with a positive length. It returns
		 * 0 otherwise, including when count is 0.
		 */
		public int IsFirstPacketRecved(){
			int nRecv = 0;
			for(int i=0; i<count; i++){
		        if((offset[i]==0) && (len[i]>0)){
		            nRecv = 1;
		            break;
		        }
			}    
			return nRecv;
		}
		
		/**
		 * Strict < keeps the first index on ties. The result is 0 both for an empty list and when
		 * all offsets are 0, so 0 alone does not show that entry 0 exists.
		 */
		int findMaxOffsetIndex()
		{
			int nMaxOffsetCount = 0;
			int dwMaxOffset = 0;
			for(int i=0; i < count; i++)
			{
				if(dwMaxOffset < offset[i])
				{
					dwMaxOffset = offset[i];
					nMaxOffsetCount = i;
				}		
			}
			return nMaxOffsetCount;
		}
	}
	
	/**
	 * Unlike the other headers, this one has no struct annotations. Reset sets prefix to 0 rather
	 * than 'S'. GetSize counts 13 bytes.
	 */
	public static class FECGROUPHEADER{ 
		public byte prefix;			//1字节
		public byte type;			//1字节
		public byte GroupParam;			//组分组参数
		public int CodeSize;
		public int GroupNo;			//数据帧分组号
		public byte SubGroupNo;
		public byte GroupInnerNo;		//数据包序号
		
		public void Reset()
		{
			prefix = 0;
			type  = 0;
			GroupParam = 0;
			CodeSize = 0;
			GroupNo = 0;
			SubGroupNo = 0;
			GroupInnerNo = 0;
		}
		
		public static int GetSize()
		{
			return 1 + 1 + 1 + 4 + 4 + 1 +1;
		}
	}
	
	/**
	 * GetSize counts 7 bytes: 1 + 1 + 4 + 1.
	 */
	public static @StructClass class FRAMECAPTIONHEADER{ 
		public @StructField(order = 0) byte nType;
		public @StructField(order = 1) byte reserve;
		public @StructField(order = 2) int nOffsetPercentage;
		public @StructField(order = 3) byte data;
		
		public void Reset()
		{
			nType = 0;
			reserve = 0;
			nOffsetPercentage = 0;
			data = 0;
		}
		
		public static int GetSize()
		{
			return 1 + 1 + 4 + 1;
		}
	}
	
	public static @StructClass class FrameCaptionHeaderEx2{
		public @StructField(order = 0) short wSize;					// 2	2
		public @StructField(order = 1) int dwBackColor;				// 4	6
		public @StructField(order = 2) int dwCaptionColor;			// 4	10
		public @StructField(order = 3) int dwViewWidth;				// 4	14	视频窗口宽度 结合OSD网页设置时使用
		public @StructField(order = 4) int dwFlag;					// 4	18	标记 0-自己使用的OSD文件 1-结合OSD网页设置 
		
		/**
		 * Returns the byte-reversed wSize value, not the length of this struct. This class has
		 * getters only, so values arrive through the struct mapping.
		 */
		public short GetSize()
		{
			return OverTurnShort(wSize);
		}
		
		public int GetBackColor()
		{
			return OverTurnInt(dwBackColor);
		}
		
		public int GetCaptionColor()
		{
			return OverTurnInt(dwCaptionColor);
		}
		
		public int GetViewWidth()
		{
			return OverTurnInt(dwViewWidth);
		}
		
		public int GetFlag()
		{
			return OverTurnInt(dwFlag);
		}
		
		public void Reset()
		{
			wSize = 0;
			dwBackColor = 0;
			dwCaptionColor = 0;
			dwViewWidth = 0;
			dwFlag = 0;
		}
	}
	
	/**
	 * The full video frame header comes first, followed by four 4-byte fields. Reset delegates to
	 * VIDEOFRAMEHEADER.Reset so its arrays are cleared too.
	 */
	public static @StructClass class SCREENFRAMEHEADER{ 
		public @StructField(order = 0) VIDEOFRAMEHEADER VideoHeader = new VIDEOFRAMEHEADER();
		public @StructField(order = 1) int nBitCount;
		public @StructField(order = 2) int nBandWidth;
		public @StructField(order = 3) int nCursorPos;	// 光标坐标
		public @StructField(order = 4) int nflag;		// 标记 bit0:光标是滑鼠还是针对触屏设备的手绘笔 0-滑鼠/笔(显示)/1-触屏/光刀(不显示)
		
		public void Reset()
		{
			VideoHeader.Reset();
			nBitCount = 0;
			nBandWidth = 0;
			nCursorPos = 0;
			nflag = 0;
		}
		
		public int GetBandWidth()
		{
			return OverTurnInt(nBandWidth);
		}
	}
	
	public static class StatInfoManager{
		public long lastStatTime; 				// 上次统计时间
		public int lostPacketResumedCount;		// 上次到现在为止恢复的丢包数
		public int lostPacketResumedTotal;		// 当前帧恢复的丢包数
		public int lostPacketNetCount;			// 记录上次到现在为止确实的丢包数
		public int lostPacketNetTotal;			// 记录当前帧确认丢包总数（非恢复）
		public int packetLenTotal;				// 包长度
		
		public int lostPacketNum;				// 当前帧中包序列中的断开数目
		public int jitterNum;					// 上次到现在为止乱格数
		public int frameCount;					// 上次到现在为止帧数
		public int totalRecvPacketNum;			// 上次到现在为止收到包总数
		
		public int lastRecvPacketNo;			// 上一个包序号
		
		/**
		 * Gaps of 100 or more either way are treated as a restart and only update
		 * lastRecvPacketNo. For example, with last 10, packet 13 adds 2 to lostPacketNum. Packet
		 * 12 after 13 adds 1 to jitterNum and subtracts 2 from lostPacketNum. A duplicate
		 * subtracts 1.
		 */
		public void OnRecvPacket(int packetNo)
		{
			// 更新断开数目，乱格数目
			if ((packetNo - lastRecvPacketNo) > -100 && (packetNo - lastRecvPacketNo) < 100
					&& (packetNo - lastRecvPacketNo != 1))
			{
				if ((packetNo - lastRecvPacketNo) < 0)
				{
					jitterNum = jitterNum + (lastRecvPacketNo - packetNo);
				}
				lostPacketNum = lostPacketNum + (packetNo - lastRecvPacketNo - 1);
			}
			
			// This runs for every packet, including restarts, so the next delta is measured from
			// this packet.
			lastRecvPacketNo = packetNo;
			totalRecvPacketNum++;
		}
		
		/**
		 * lastRecvPacketNo and lastStatTime are left untouched, so sequence tracking continues
		 * across statistic periods. Because lastRecvPacketNo starts at 0, a first packet numbered
		 * below 100 is counted as a gap from 0.
		 */
		public void Reset(){
			frameCount = 0;
			lostPacketResumedCount = 0;
			lostPacketResumedTotal = 0;
			lostPacketNetCount = 0;
			lostPacketNetTotal = 0;
			packetLenTotal = 0;
			
			lostPacketNum = 0;
			totalRecvPacketNum = 0;
			jitterNum = 0;
		}
	}
}

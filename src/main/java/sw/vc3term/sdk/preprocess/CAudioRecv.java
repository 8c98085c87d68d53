/*
 * Receives audio packets, strips optional VSTP and VC3 headers, drops repeated frames, reassembles
 * frames split into fragments, and hands finished audio to RecvCallback.onAfterRecvPreprocess
 * together with a reused MediaInfoAudio descriptor. doRecvPreprocess is the entry point. Plain 'S'
 * packets go through dispatchAudioFrame to unpackAudioFrame, passing through unpackRepackFrame
 * first when they are fragments. VC3 pass-through packets go through handleVc3Payload and
 * dispatchVc3Data, and FEC packets go through a resumer whose callback re-enters handleFrameType.
 * Frames holding several segments are rewritten into compositeBuf as one CompositeAudio header
 * plus payload per segment and delivered with flag 1; single frames are delivered in place with
 * flag 0. All paths share mutable state (nextFrameNo, frameBuf, unpackStatus, mediaInfo,
 * compositeBuf, statManager), so one instance must be fed one packet at a time, always through
 * doRecvPreprocess, which creates statManager first.
 */
package sw.vc3term.sdk.preprocess;

import sw.vc3term.sdk.preprocess.CMediaPreDef.AUDIOFRAMEHEADER;
import sw.vc3term.sdk.preprocess.CMediaPreDef.FECGROUPHEADER;
import sw.vc3term.sdk.preprocess.CMediaPreDef.REPACKHEADEREX;
import sw.vc3term.sdk.preprocess.CMediaPreDef.StatInfoManager;
import sw.vc3term.sdk.preprocess.CMediaPreDef.UNPACKSTATUS;
import sw.vc3term.sdk.preprocess.CMediaPreDef.VC3AUDIOAPPENDFRAMEHEADER;
import sw.vc3term.sdk.preprocess.CMediaPreDef.VC3AUDIOFRAMEHEADER;
import sw.vc3term.sdk.preprocess.CMediaPreDef.VC3AUDIOREPACKHEADER;
import sw.vc3term.sdk.preprocess.CMediaPreDef.VC3COMMONHEADER;
import sw.vc3term.sdk.preprocess.CMediaPreDef.VC3REPACKHEADER;
import sw.vc3term.sdk.preprocess.CMediaPreDef.VSTP;
import sw.vc3term.sdk.preprocess.MPreRecv.CompositeAudio;
import sw.vc3term.sdk.preprocess.MPreRecv.MediaInfoAudio;
import sw.vc3term.sdk.preprocess.MPreRecv.RecvStatInfo;
import struct.JavaStruct;
import struct.StructException;

public class CAudioRecv extends CMPreRecvBase {
	/**
	 * Describes the fragment group being assembled by unpackRepackFrame: the frame number's low
	 * byte, and packcounter counting down the fragments still missing; 0 means frameBuf holds a
	 * complete frame.
	 */
	private REPACKHEADEREX prevRepackHeader=new REPACKHEADEREX();//识别不同组的分包
	/**
	 * Header of the fragment just received, compared against prevRepackHeader to tell whether it
	 * belongs to the group in progress.
	 */
	private REPACKHEADEREX curRepackHeader=new REPACKHEADEREX();
	private AUDIOFRAMEHEADER audioHeader=new AUDIOFRAMEHEADER();
	/**
	 * Walks the segments of a multi-segment frame; it starts as a copy of the already validated
	 * audioHeader, so the first loop test always passes.
	 */
	private AUDIOFRAMEHEADER segmentAudioHeader=new AUDIOFRAMEHEADER();
	/**
	 * Shared by handleFrameType and repackAudioFrames; when handleFrameType calls
	 * repackAudioFrames on the same packet, the header is re-read from the same bytes.
	 */
	private VC3AUDIOFRAMEHEADER vc3AudioHeader=new VC3AUDIOFRAMEHEADER();
	/**
	 * One descriptor reused for every delivery; its fields are overwritten before each callback,
	 * so a receiver that keeps the object sees it change on the next packet.
	 */
	private MediaInfoAudio mediaInfo=new MediaInfoAudio();
	private VC3REPACKHEADER vc3CurRepackHeader=new VC3REPACKHEADER();
	/**
	 * VC3 counterpart of prevRepackHeader; its offset field also accumulates the bytes received
	 * for the group.
	 */
	private VC3REPACKHEADER vc3PrevRepackHeader=new VC3REPACKHEADER();
	/**
	 * Reassembly target for both fragment paths; their bounds checks keep every fragment's offset
	 * plus length within AUDIOBUFFERSIZEMAX.
	 */
	private byte[] frameBuf=new byte[CMediaPreDef.AUDIOBUFFERSIZEMAX];
	/**
	 * Offsets and lengths of fragments already placed in frameBuf, used to spot repeats and to sum
	 * the final length; both repack paths share and reset it.
	 */
	private UNPACKSTATUS unpackStatus=new UNPACKSTATUS();
	/**
	 * Created on the first FEC packet; whether it exists changes how reportStats computes network
	 * loss.
	 */
	private CSWFECBase fecResume=null;
	private SWFECResumeCallback resumeCallback=new SWFECResumeCallback();
	/**
	 * One past the last accepted frame number; starting at 0 means the first frame is never taken
	 * as a repeat.
	 */
	private long nextFrameNo=0;
	/**
	 * Allocated on the first multi-segment frame and kept across calls; compositeBufSize tracks
	 * its length and only grows.
	 */
	private byte[] compositeBuf=null;//保内容:复合包头+数据
	private int compositeBufSize=CMediaPreDef.AUDIOBUFFERSIZEMAX;//最大帧len,初始大小可调整
	private CompositeAudio compositeAudio=new CompositeAudio();
	private RecvStatInfo statInfo=new RecvStatInfo();
	/**
	 * Created by doRecvPreprocess on the first accepted 'S' packet; the frame paths update its
	 * counters without a null check, so they must be reached through doRecvPreprocess.
	 */
	private StatInfoManager statManager=null;
	/**
	 * Scratch arrays for JavaStruct.unpack; every header copied into them must fit in 32 bytes.
	 */
	private byte[] repackHeaderBuf=new byte[32];
	private byte[] audioHeaderBuf=new byte[32];
	private byte[] repackBuf=new byte[32];
	private byte[] vc3RepackBuf=new byte[32];
	/**
	 * Feeds each packet recovered by the FEC resumer back into handleFrameType; the user, channel
	 * and flag arguments are ignored.
	 */
	public class SWFECResumeCallback implements CSWFECBase.IResumeCallback{
		@Override
		public void onResumeData(byte[] data, int nOffset, int nDataLen, int nUser, int nChannel,
				int nFlag1, int nFlag2) {
			handleFrameType(data, nOffset, nDataLen);
		}
		
	}
	/**
	 * All state comes from the field initialisers; the FEC resumer, composite buffer and
	 * statistics manager are created on demand.
	 */
	public CAudioRecv() {
	
	}
	/**
	 * Gives no packet numbering for audio: returns 0 for any input.
	 */
	@Override
	public long GetPacketNum (byte[] data,int offset,int size){
		return 0;
	}
	@Override
	public void doRecvPreprocess(byte[] data,int offset,int size){
		// Packets with a non-positive size or a negative offset are ignored without any
		// statistics.
		if (size>0 && offset>=0)
		{
			//VSTP云头预处理
			if(data[offset]=='V'&&data[offset+1]=='S'&&data[offset+2]=='T'&&data[offset+3]=='P')
			{
				// Both offset and size shrink by the VSTP length, so later bounds stay relative to
				// the audio payload.
				offset+=VSTP.GetSize();
				size-=VSTP.GetSize();
			}
			if(data[offset]=='S')   //以“S”打头的一定是纯音频，重复包，VC3一定为视频重复包。
			{
				// The payload type is the low nibble of the second byte: 2 and 3 go to
				// unpackAudioFrame, 6 to fragment reassembly, 15 to VC3 handling; any other value
				// is dropped silently.
				byte Type=(byte)(data[offset+1]&0x0F);
				if (Type!=2 && Type!=3 && Type!=6 && Type!=15)
				{
					return;
				}
				if(statManager==null)
				{
					statManager=new StatInfoManager();
					statManager.lastStatTime=System.currentTimeMillis();
				}
				// Counts the bytes of every accepted packet, repeats and fragments included, for
				// the bit rate in reportStats.
				statManager.packetLenTotal+=size;
				if (Type==15)
				{
					// Only type-15 packets whose second and third bytes are exactly 0x1F and 0x01
					// are processed; other type-15 packets are counted in the byte total and
					// otherwise ignored.
					if (data[offset+1]==0x1F && data[offset+2]==0x01) //VC3直通音频
					{
						handleVc3Payload(data, offset, size);
					}
					
				}
				else
				{	
					dispatchAudioFrame(data, offset, size);
				}
			}
		  
		}
	}
	//根据PayloadType,分别调用RawFrame/Repack/AAC数据处理函数
	protected int dispatchAudioFrame(byte[] data,int offset,int size)
	{
		// Type 6 marks a fragment; anything else reaching here (types 2 and 3) is parsed as a
		// whole frame, and the chosen path's return value is passed back.
		if ( (data[offset+1]&0x0F) == 6 ) 
		{
			return unpackRepackFrame(data,offset,size);
		}
		else
		{
			return unpackAudioFrame(data,offset,size);
		}
	}
	/**
	 * Parses one 'S' audio frame, drops repeats by frame number, and delivers either the single
	 * payload in place or all chained segments packed into compositeBuf. It is also called by
	 * unpackRepackFrame on a reassembled frameBuf. Returns 0 when the frame is delivered or
	 * dropped as a repeat, -1 for an unreadable or invalid header, -2 when the bytes are shorter
	 * than the header declares, and -3 when the net or code size is out of range.
	 */
	protected int unpackAudioFrame(byte[] data,int offset,int size)
	{
		// Exclusive end of the packet, used by every bounds check below.
		int nOffsetMax=offset+size;
		int nMixFrameOffset=offset;
	    
		audioHeader.Reset();
		// The header is copied to the scratch array because JavaStruct.unpack reads from the start
		// of its array.
		System.arraycopy(data, offset, audioHeaderBuf, 0, AUDIOFRAMEHEADER.GetSize());
        try {
            JavaStruct.unpack(audioHeader, audioHeaderBuf);
        } catch (StructException e) {
            e.printStackTrace();  
            System.out.println("AudioDataCallBack unpack catch error!");
            return -1;
        }
		//检验头部字段正确性
		if ( audioHeader.GetCodeSize()>2560||audioHeader.GetCodeSize()<=0
				||audioHeader.prefix!=0x53
				||audioHeader.wFormatTag<0||audioHeader.wFormatTag>=9)
		{
			// Rejects a header whose code size is outside 1..2560, whose prefix is not 0x53 ('S'),
			// or whose format tag is outside 0..8.
			return -1;
		}
		
		//完成MPStreamInfoEx的房间id，媒体类型，帧号，数据指针，数据大小的赋值
		
		mediaInfo.meidaId=mediaId;
		// mediaInfo is filled before the repeat check. Mono 16-bit is assumed for every format,
		// and codec and sample rate are looked up from the format tag.
		mediaInfo.mediaType=mediaType;
		mediaInfo.frameNo=audioHeader.GetFrameNo();
		mediaInfo.timestamp=0;
		mediaInfo.codec=CMediaPreDef.GetAndriodAudioCodec(audioHeader.wFormatTag);
		mediaInfo.sampleRate=CMediaPreDef.GetAudioSampleRate(audioHeader.wFormatTag);
		mediaInfo.bitsPerSample=16;
		mediaInfo.channels=1;
		mediaInfo.bitrate = 0;
		mediaInfo.flag = 0;

		//拨号入会检测重复包
		long nCurFrameNum=audioHeader.GetFrameNo()&0xFFFFFFFFL;	
		// Frame numbers are compared as unsigned 32-bit values. A number below nextFrameNo is a
		// repeat when it lies fewer than 100 behind (next 50, current 45). A gap of 100 or more is
		// accepted and resynchronises nextFrameNo. Frame 0 is a repeat only when nextFrameNo is 1,
		// so a counter that wraps to 0 is accepted.
		if((nCurFrameNum<nextFrameNo))
		{
			if(nCurFrameNum==0)
			{
				if(nextFrameNo==1)
				{
					return 0;//重复包
				}
			}
			else
			{
				if((nextFrameNo-nCurFrameNum)<100)
				{
					return 0;//重复包
				}
			}
		}
		// Each accepted frame adds 1 to the count and the span since the last accepted frame to
		// the total; with next 10 and current 12, the total grows by 3 and the count by 1,
		// recording frames 10 and 11 as missing.
		statManager.lostPacketResumedCount++;
		statManager.lostPacketResumedTotal+=nCurFrameNum-nextFrameNo+1;
		nextFrameNo=nCurFrameNum+1;
		//组包流程：复合包头+数据
		int frameDataOffset=offset+audioHeader.GetNetSize();
		// Checked before the range test, so a short packet returns -2 even when its size fields
		// are also out of range.
		if ( size<audioHeader.GetNetSize()+audioHeader.GetCodeSize()) 
		{
			return -2;
		}
		if ( audioHeader.GetNetSize()<0 || audioHeader.GetNetSize()>256
				|| audioHeader.GetCodeSize()<0 || audioHeader.GetCodeSize()>CMediaPreDef.AUDIOBUFFERSIZEMAX ) 
		{
			return -3;
		}
		int nDataLen=audioHeader.GetCodeSize();
        // For format tag 7, the two bytes after the header hold the real payload length,
        // little-endian, overriding the code size; bytes 0x40 0x01 give 0x40 + 0x0100 = 320.
        if(audioHeader.wFormatTag==7){
            if(frameDataOffset+2>nOffsetMax){
                return -2;
            }
            nDataLen=(data[frameDataOffset]&0xff)+((data[frameDataOffset+1]<<8)&0xff00);
            frameDataOffset+=2;
        }
		// The payload must end inside the packet; for format 7 only this check bounds the length.
		if ( nDataLen<0 || frameDataOffset+nDataLen>nOffsetMax )
		{
			return -2;
		}
		// Statistics count one frame per delivery, whether it carries one segment or many.
		reportStats();
		// A frame with no following segment is delivered straight from the caller's array with
		// flag 0, without copying.
		if ( audioHeader.NextSegmentFlag==0 )
		{
			//回调组件,处理编组数据,赋值给讨论组ID,修改一致 //完整包
			try{
				RecvCallback.onAfterRecvPreprocess(mediaInfo,data,frameDataOffset,nDataLen);
			}
			catch(Exception e){
				e.printStackTrace();
				System.out.println("AudioDataCallBack onAfterRecvPreprocess catch error!");
			}
		}
		else
		{
			// Flag 1 tells the receiver the buffer holds CompositeAudio records rather than raw
			// audio.
			mediaInfo.flag = 1;
		
			int nTotalLen=0;
			if(compositeBuf==null){
				compositeBuf=new byte[compositeBufSize];
			}
		 
			if (compositeBuf==null)
			{
				return -4;
			}
			int nSegmentIdx=0;
			segmentAudioHeader.Clone(audioHeader);
			// Each segment must have the first segment's code size (except format 7, whose real
			// length comes from its prefix) and pass the same range, prefix and format checks; the
			// first failure ends the chain.
			while ((segmentAudioHeader.GetCodeSize()==audioHeader.GetCodeSize()||segmentAudioHeader.wFormatTag==7)
					&& (segmentAudioHeader.GetCodeSize()<=2560&&segmentAudioHeader.GetCodeSize()>0)
					&& (segmentAudioHeader.prefix==0x53)
					&& (segmentAudioHeader.wFormatTag>=0&&segmentAudioHeader.wFormatTag<9)
				  ) 
			{
				// This coarse resize keeps the first nTotalLen bytes; ensureCompositeCapacity
				// below is what guarantees room for this segment.
				if(compositeBufSize<nTotalLen+1024){
					compositeBufSize=(nTotalLen/1024)*1024+1024;
					byte[] tmpbuf=new byte[compositeBufSize];
					System.arraycopy(compositeBuf, 0, tmpbuf, 0, nTotalLen);
					compositeBuf=new byte[compositeBufSize];
					System.arraycopy(tmpbuf, 0, compositeBuf, 0, nTotalLen);
				}
				compositeAudio.Reset();
				//复合包头 srcip+framenum+datalen+nextflag+data
				//赋值,srcip,framenum,nextflag,len+数据
				compositeAudio.srcIP=segmentAudioHeader.GetSrcIP();
				// Only the first segment with a zero source address is attributed to this stream's
				// mediaId; later zero addresses stay zero.
				if (compositeAudio.srcIP==0&&nSegmentIdx==0)//单个终端视音频统调终端号
				{
					compositeAudio.srcIP=mediaId;
				}
				compositeAudio.frameNo=segmentAudioHeader.GetFrameNo();

				// nMixFrameOffset starts at the packet start, so adding each segment's net size
				// steps over that segment's header to its payload.
				nMixFrameOffset+=segmentAudioHeader.GetNetSize();
				int nCodeSize=segmentAudioHeader.GetCodeSize();
                if(segmentAudioHeader.wFormatTag==7){
                    if(nMixFrameOffset+2>nOffsetMax){
                        break;
                    }
                    nCodeSize=(data[nMixFrameOffset]&0xff)+((data[nMixFrameOffset+1]<<8)&0xff00);
                    nMixFrameOffset+=2;
                }
				if (nCodeSize<0 || nMixFrameOffset+nCodeSize>nOffsetMax)
				{
					break;
				}
				// Makes room for this record's header and payload before anything is copied.
				ensureCompositeCapacity(nTotalLen, CompositeAudio.GetSize()+nCodeSize);
				compositeAudio.codeSize=nCodeSize;

				compositeAudio.nextSegmentFlag=segmentAudioHeader.NextSegmentFlag;
				byte[] ComAudioBuf=null;
				//复合结构体转byte数组
		        try {
		        	ComAudioBuf= JavaStruct.pack(compositeAudio);
		        } catch (StructException e) {
		            e.printStackTrace();  
		            System.out.println("doSendPreprocess JavaStruct.pack catch error!");
		        }

		        // A pack failure ends the chain; segments already copied are still delivered.
		        if (ComAudioBuf==null)
				{
					break;
				}
				// Each record is the packed CompositeAudio header followed directly by codeSize
				// payload bytes.
				System.arraycopy(ComAudioBuf, 0, compositeBuf, nTotalLen,CompositeAudio.GetSize());
				nTotalLen+=CompositeAudio.GetSize();

				System.arraycopy(data, nMixFrameOffset, compositeBuf, nTotalLen, compositeAudio.codeSize);
				nTotalLen+=compositeAudio.codeSize;

				// A next-segment flag of 0 marks the last segment.
				if (compositeAudio.nextSegmentFlag==0)
				{
					break;
				}
		
				nMixFrameOffset+=compositeAudio.codeSize;
				// Another segment needs a full header inside the packet; otherwise the chain stops
				// with what was gathered.
				if (nMixFrameOffset+AUDIOFRAMEHEADER.GetSize()>nOffsetMax){
					break;
				}
				System.arraycopy(data, nMixFrameOffset, audioHeaderBuf, 0, AUDIOFRAMEHEADER.GetSize());
				try {
					JavaStruct.unpack(segmentAudioHeader, audioHeaderBuf);
				} catch (StructException e) {
					e.printStackTrace();
					System.out.println("AudioDataCallBack unpack 1 catch error!");
					break;
				}
				//混音帧长度是否超出UDP包范围
				if (nMixFrameOffset>=nOffsetMax){
					break;
				}

				nSegmentIdx++;
			}
			// Nothing is delivered if not even the first segment could be copied.
			if (nTotalLen>0)
			{
				try{
					RecvCallback.onAfterRecvPreprocess(mediaInfo, compositeBuf, 0, nTotalLen);
				}
				catch(Exception e){
					e.printStackTrace();
					System.out.println("AudioDataCallBack onAfterRecvPreprocess ex catch error!");
				}
			}
		}
		// Returns 0 even when the chain stopped early.
		return 0;
	}
	//竖向离散分包组包处理(先竖后横)
	protected int unpackRepackFrame(byte[] data,int offset,int size)
	{
		// Reassembles one 'S' frame split into fragments. Each packet carries a FEC group header,
		// then a REPACKHEADEREX giving the fragment's byte offset, the fragment count and the
		// frame number's low byte, then the fragment bytes. Fragments are copied into frameBuf at
		// their offsets, and when packcounter reaches 0 the summed lengths are parsed by
		// unpackAudioFrame, whose result is returned. Returns 0 while incomplete, for bad lengths
		// or a dropped group, and -1 for an unreadable header.
		int nFrameLen=0;
		//竖向离散分包
		//到frame数据
		int headerEnd=offset+FECGROUPHEADER.GetSize();
		int bodySize=size-FECGROUPHEADER.GetSize();
		curRepackHeader.Reset();
        System.arraycopy(data, headerEnd, repackBuf, 0, REPACKHEADEREX.GetSize());
        try {
            JavaStruct.unpack(curRepackHeader, repackBuf);
        } catch (StructException e) {
            e.printStackTrace();
            System.out.println("UnpackToFrame unpack catch error!");
            return -1;
        }	
		
		int dataOffset=headerEnd+REPACKHEADEREX.GetSize();
		int dataLen = bodySize - REPACKHEADEREX.GetSize();
		   
		// Out-of-range fragments are dropped with 0, not an error code.
		if ( dataLen<0 || (curRepackHeader.Getoffset()+dataLen)>CMediaPreDef.AUDIOBUFFERSIZEMAX || curRepackHeader.Getoffset()<0  )
		{
			return nFrameLen;
		}

		
		if ( curRepackHeader.Getoffset()!=0 )
		{
			// A fragment for a different frame starts a new group with its own count, discarding
			// any partial frame, even when its own first fragment was lost.
			if (curRepackHeader.FrameNoLowByte!=prevRepackHeader.FrameNoLowByte)
			{
				byte curLowByte=curRepackHeader.FrameNoLowByte;
				byte prevLowByte=prevRepackHeader.FrameNoLowByte;
				prevRepackHeader.Reset();
				prevRepackHeader.offset=curRepackHeader.Getoffset();
				prevRepackHeader.packcounter=curRepackHeader.GetPackcounter();
				prevRepackHeader.FrameNoLowByte=curRepackHeader.FrameNoLowByte;
				unpackStatus.Reset();
			}
			
			//收到重复包 丢掉
			boolean bHaveRcved=false;
			// A fragment whose offset is already recorded is a repeat: it is not copied and does
			// not lower the count.
			for (int idx=0;idx<unpackStatus.count;idx++)
			{
				if (curRepackHeader.Getoffset()==unpackStatus.offset[idx])
				{
					bHaveRcved=true;
				}
			}
			if ( !bHaveRcved )
			{
				System.arraycopy(data, dataOffset, frameBuf, curRepackHeader.Getoffset(), dataLen);
				// The table holds at most 1024 fragments; when full, the whole group is dropped
				// after this fragment was already copied.
				if ( unpackStatus.count>=1024 )
				{
					//如果大于等于最大分包数 则释放
					unpackStatus.Reset();
					prevRepackHeader.Reset();
					return nFrameLen;
				}
				unpackStatus.offset[unpackStatus.count]=curRepackHeader.Getoffset();
				unpackStatus.len[unpackStatus.count]=dataLen;
				unpackStatus.count++;

				// One fewer fragment is missing.
				prevRepackHeader.packcounter--;
			}
		}
		else
		{
			// An offset-0 fragment always opens a new group, discarding any partial one, even when
			// its low byte matches.
			short packcounter=prevRepackHeader.packcounter;
			prevRepackHeader.Reset();
			prevRepackHeader.packcounter=curRepackHeader.GetPackcounter();
			prevRepackHeader.FrameNoLowByte=curRepackHeader.FrameNoLowByte;
			System.arraycopy(data, dataOffset, frameBuf, 0, dataLen);
			unpackStatus.Reset();
			unpackStatus.offset[unpackStatus.count]=curRepackHeader.Getoffset();
			unpackStatus.len[unpackStatus.count]=dataLen;
			unpackStatus.count++;

			prevRepackHeader.packcounter--;
		}
		//重场返回组包成功
   		if (prevRepackHeader.packcounter==0)
   		{
   			// With a count of 3 and fragments of 500, 500 and 200 bytes at offsets 0, 500 and
   			// 1000, the counter goes 3, 2, 1, 0 and frameBuf[0..1200) is parsed. A repeat of a
   			// later fragment after completion leaves the counter at 0 and re-parses the frame,
   			// which unpackAudioFrame then drops by frame number.
   			int nFrameLen1 = 0;
   			for (int idx=0;idx<unpackStatus.count;idx++)
   			{
   				nFrameLen1+=unpackStatus.len[idx];
   			}
   			return unpackAudioFrame(frameBuf,0,nFrameLen1);
   		}
		return 0;
	}
	/**
	 * Reassembles VC3 repack fragments, whose VC3REPACKHEADER comes first with no group header.
	 * Unlike unpackRepackFrame, a non-first fragment whose low byte differs from the group in
	 * progress clears the table and is dropped instead of starting a new group, and a repeat
	 * returns at once. Returns the assembled length once the count reaches 0, else 0, or -1 for an
	 * unreadable header; the bytes stay in frameBuf for the caller.
	 */
	protected int unpackVc3Repack(byte[] data,int offset,int size)
	{
		int nFrameLen=0;
		
		vc3CurRepackHeader.Reset();
		System.arraycopy(data, offset, vc3RepackBuf, 0, VC3REPACKHEADER.GetSize());
        try {
            JavaStruct.unpack(vc3CurRepackHeader, vc3RepackBuf);
        } catch (StructException e) {
            e.printStackTrace();
            System.out.println("UnpackToFrame unpack catch error!");
            return -1;
        }	
		
		int dataOffset=offset+VC3REPACKHEADER.GetSize();
		int dataLen = size - VC3REPACKHEADER.GetSize();
		   
		// Out-of-range fragments are dropped with 0.
		if ( dataLen<0 || (vc3CurRepackHeader.Getoffset()+dataLen)>CMediaPreDef.AUDIOBUFFERSIZEMAX || vc3CurRepackHeader.Getoffset()<0 )
		{
			return nFrameLen;
		}

		
		if ( vc3CurRepackHeader.Getoffset()!=0 )
		{
			if (vc3CurRepackHeader.FrameNoLowByte!=vc3PrevRepackHeader.FrameNoLowByte)
			{
				byte curLowByte=vc3CurRepackHeader.FrameNoLowByte;
				byte prevLowByte=vc3PrevRepackHeader.FrameNoLowByte;
				unpackStatus.Reset();
				return nFrameLen;
			}
			
			//收到重复包 丢掉
			boolean bHaveRcved=false;
			for (int idx=0;idx<unpackStatus.count;idx++)
			{
				if (vc3CurRepackHeader.Getoffset()==unpackStatus.offset[idx])
				{
					bHaveRcved=true;
					return nFrameLen;
				}
			}
			if ( !bHaveRcved )
			{
				System.arraycopy(data, dataOffset, frameBuf, vc3CurRepackHeader.Getoffset(), dataLen);
				// When 1024 fragments are already recorded, the group is dropped after this
				// fragment was copied.
				if ( unpackStatus.count>=1024 )
				{
					//如果大于等于最大分包数 则释放
					unpackStatus.Reset();
					vc3PrevRepackHeader.Reset();
					return nFrameLen;
				}
				unpackStatus.offset[unpackStatus.count]=vc3CurRepackHeader.Getoffset();
				unpackStatus.len[unpackStatus.count]=dataLen;
				unpackStatus.count++;

				vc3PrevRepackHeader.packcounter--;
				// Running byte count of the group; not used for the completion test.
				vc3PrevRepackHeader.offset+=dataLen;
			}
		}
		else
		{
			// An offset-0 fragment always opens a new group with its own count and low byte.
			short packcounter=vc3PrevRepackHeader.packcounter;
			vc3PrevRepackHeader.Reset();
			vc3PrevRepackHeader.packcounter= vc3CurRepackHeader.Getpackcounter();
			vc3PrevRepackHeader.FrameNoLowByte=vc3CurRepackHeader.FrameNoLowByte;
			System.arraycopy(data, dataOffset, frameBuf, 0, dataLen);
			unpackStatus.Reset();
			unpackStatus.offset[unpackStatus.count]=vc3CurRepackHeader.Getoffset();
			unpackStatus.len[unpackStatus.count]=dataLen;
			unpackStatus.count++;

			vc3PrevRepackHeader.packcounter--;
			vc3PrevRepackHeader.offset=dataLen;
		}
		// The count reaching 0 means every fragment arrived; their lengths are summed as the frame
		// length.
		if (vc3PrevRepackHeader.packcounter==0)
		{
			for (int idx=0;idx<unpackStatus.count;idx++)
			{
				nFrameLen+=unpackStatus.len[idx];
			}
		}
		return nFrameLen;
	}
	//组包合包流程处理
	protected int repackAudioFrames(byte[] data,int offset,int size)
	{
		// Walks a buffer of back-to-back VC3 audio blocks, each led by a type byte: 2 is a repack
		// header with its own frame number, 1 an append header that may only follow another block
		// and reuses the first block's frame number, and 0 a plain VC3 frame header attributed to
		// mediaId; any other byte ends the walk. Each accepted block becomes a CompositeAudio
		// record plus payload in compositeBuf, and the result is delivered with flag 1. There is
		// no repeat check here. Returns -3 when a type-0 header cannot be read, else 0.
		mediaInfo.meidaId=mediaId;
		mediaInfo.mediaType=mediaType;
		mediaInfo.timestamp=0;
		mediaInfo.bitsPerSample=16;
		mediaInfo.channels=1;
		mediaInfo.bitrate = 0;
		mediaInfo.flag = 1;

		if(compositeBuf==null){
			compositeBuf=new byte[compositeBufSize];
		}
	 
		if (compositeBuf==null)
		{
			return -1;
		}

		VC3AUDIOREPACKHEADER RepackHeader=new VC3AUDIOREPACKHEADER();
		VC3AUDIOAPPENDFRAMEHEADER AppendHeader=new VC3AUDIOAPPENDFRAMEHEADER();
		int nTotalLen=0;
		int nSegmentIdx=0;
		int nFristCodeSize=0;
		int nMixFrameOffset=offset;
		// Stops at the end of the buffer, at a block whose next-segment field is 0, or at the
		// first invalid block.
		while(nMixFrameOffset<offset+size)
		{
				if (data[nMixFrameOffset]==2) //分包头
				{
					//检验分包头
					  //拆包
			        RepackHeader.Reset();
			        System.arraycopy(data, nMixFrameOffset, repackHeaderBuf, 0, RepackHeader.GetSize());
			        try {
			            JavaStruct.unpack(RepackHeader, repackHeaderBuf);
			        } catch (StructException e) {
			            e.printStackTrace();
			            System.out.println("RepackFrameHeader unpack catch error!");
			            break;
			        }
					// The first block sets mediaInfo's frame number, codec and sample rate,
					// updates the loss statistics, and fixes nFristCodeSize, which later blocks
					// must match unless they are Opus.
					if (nSegmentIdx==0)
					{
						int nCurFrameNum=RepackHeader.GetFrameNo();

						nFristCodeSize=RepackHeader.Common.GetCodeSize();
						mediaInfo.frameNo=RepackHeader.GetFrameNo();
						mediaInfo.timestamp=0;
						mediaInfo.codec=CMediaPreDef.GetAndriodAudioCodec(RepackHeader.Common.Getformattag());
						mediaInfo.sampleRate=CMediaPreDef.GetAudioSampleRate(RepackHeader.Common.Getformattag());
						
						statManager.lostPacketResumedCount++;
						statManager.lostPacketResumedTotal+=nCurFrameNum-nextFrameNo+1;
						nextFrameNo=nCurFrameNum+1;
					}
					// Rejects a code size differing from the first block's (unless Opus), outside
					// 1..2560, or a format tag outside 0..MAX_AUDIO_CODECS-1.
					if ( ((RepackHeader.Common.GetCodeSize()!=nFristCodeSize)&&(RepackHeader.Common.Getformattag()!=CMediaPreDef.AudioCodeC.CODEC_OPUS))
							||RepackHeader.Common.GetCodeSize()>2560||RepackHeader.Common.GetCodeSize()<=0
							||RepackHeader.Common.Getformattag()<0||RepackHeader.Common.Getformattag()>=CMediaPreDef.AudioCodeC.MAX_AUDIO_CODECS)
					{
						break;
					}

				
					if(compositeBufSize<nTotalLen+1024){
						compositeBufSize=(nTotalLen/1024)*1024+1024;
						byte[] tmpbuf=new byte[compositeBufSize];
						System.arraycopy(compositeBuf, 0, tmpbuf, 0, nTotalLen);
						compositeBuf=new byte[compositeBufSize];
						System.arraycopy(tmpbuf, 0, compositeBuf, 0, nTotalLen);
					}

					compositeAudio.Reset();
					//复合包头 srcip+framenum+datalen+nextflag+data
					//赋值,srcip,framenum,nextflag,len+数据
					compositeAudio.srcIP=RepackHeader.GetSrcIP();
					compositeAudio.frameNo=RepackHeader.GetFrameNo();

					nMixFrameOffset+=RepackHeader.GetNetSize();
					int nCodeSize=RepackHeader.Common.GetCodeSize();
                    // Opus blocks carry their real length in two little-endian bytes after the
                    // header, as in unpackAudioFrame.
                    if(RepackHeader.Common.Getformattag()==CMediaPreDef.AudioCodeC.CODEC_OPUS){
                        if(nMixFrameOffset+2>offset+size){
                            break;
                        }
                        nCodeSize=(data[nMixFrameOffset]&0xff)+((data[nMixFrameOffset+1]<<8)&0xff00);
                        nMixFrameOffset+=2;
                    }
					if (nCodeSize<0 || nMixFrameOffset+nCodeSize>offset+size)
					{
						break;
					}
					// Makes room for the record header and payload.
					ensureCompositeCapacity(nTotalLen, CompositeAudio.GetSize()+nCodeSize);
					compositeAudio.codeSize=nCodeSize;

					compositeAudio.nextSegmentFlag=(byte) RepackHeader.Common.Getnextsegment();
					byte[] ComAudioBuf=null;
				//复合结构体转byte数组
		        try {
		        	ComAudioBuf= JavaStruct.pack(compositeAudio);
		        } catch (StructException e) {
		            e.printStackTrace();  
		            System.out.println("doSendPreprocess JavaStruct.pack catch error!");
		        }

                if (ComAudioBuf==null)
					{
						break;
					}
					System.arraycopy(ComAudioBuf, 0, compositeBuf, nTotalLen,CompositeAudio.GetSize());
					nTotalLen+=CompositeAudio.GetSize();
                    System.arraycopy(data, nMixFrameOffset, compositeBuf, nTotalLen, compositeAudio.codeSize);
					nTotalLen+=compositeAudio.codeSize;

					nMixFrameOffset+=compositeAudio.codeSize;
					if (compositeAudio.nextSegmentFlag==0)
					{
						break;
					}
				}
				else if (data[nMixFrameOffset]==1) //附加头
				{
					//检验附加头
					//是否添加附加头相同性检查
					if ( nSegmentIdx<=0 )
					{
						// An append block cannot open a chain because it has no frame number of
						// its own.
						break;
					}
					//拆包
					AppendHeader.Reset();

			        System.arraycopy(data, nMixFrameOffset, repackHeaderBuf, 0, AppendHeader.GetSize());
			        try {
			            JavaStruct.unpack(AppendHeader, repackHeaderBuf);
			        } catch (StructException e) {
			            e.printStackTrace();
			            System.out.println("RepackFrameHeader unpack 1 catch error!");
			            break;
			        }
					
					if ( (AppendHeader.Common.GetCodeSize()!=nFristCodeSize)&&(AppendHeader.Common.Getformattag()!=CMediaPreDef.AudioCodeC.CODEC_OPUS)
							||AppendHeader.Common.GetCodeSize()>2560||AppendHeader.Common.GetCodeSize()<=0
							||AppendHeader.Common.Getformattag()<0||AppendHeader.Common.Getformattag()>=CMediaPreDef.AudioCodeC.MAX_AUDIO_CODECS)
					{
						break;
					}

				
					if(compositeBufSize<nTotalLen+1024){
						compositeBufSize=(nTotalLen/1024)*1024+1024;
						byte[] tmpbuf=new byte[compositeBufSize];
						System.arraycopy(compositeBuf, 0, tmpbuf, 0, nTotalLen);
						compositeBuf=new byte[compositeBufSize];
						System.arraycopy(tmpbuf, 0, compositeBuf, 0, nTotalLen);
					}

					compositeAudio.Reset();
					//复合包头 srcip+framenum+datalen+nextflag+data
					//赋值,srcip,framenum,nextflag,len+数据
					compositeAudio.srcIP=AppendHeader.GetSrcIP();
					// Append blocks reuse the frame number set by the first block.
					compositeAudio.frameNo=mediaInfo.frameNo;

					nMixFrameOffset+=AppendHeader.GetNetSize();
					int nCodeSize=AppendHeader.Common.GetCodeSize();
					if(AppendHeader.Common.Getformattag()==CMediaPreDef.AudioCodeC.CODEC_OPUS){
                        if(nMixFrameOffset+2>offset+size){
                            break;
                        }
                        nCodeSize=(data[nMixFrameOffset]&0xff)+((data[nMixFrameOffset+1]<<8)&0xff00);
                        nMixFrameOffset+=2;
                    }
					if (nCodeSize<0 || nMixFrameOffset+nCodeSize>offset+size)
					{
						break;
					}
					ensureCompositeCapacity(nTotalLen, CompositeAudio.GetSize()+nCodeSize);
					compositeAudio.codeSize=nCodeSize;

					compositeAudio.nextSegmentFlag=(byte) AppendHeader.Common.Getnextsegment();
					byte[] ComAudioBuf=null;
			//复合结构体转byte数组
		        try {
		        	ComAudioBuf= JavaStruct.pack(compositeAudio);
		        } catch (StructException e) {
		            e.printStackTrace();  
		            System.out.println("doSendPreprocess JavaStruct.pack catch error!");
		        }

                if (ComAudioBuf==null)
					{
						break;
					}
					System.arraycopy(ComAudioBuf, 0, compositeBuf, nTotalLen,CompositeAudio.GetSize());
					nTotalLen+=CompositeAudio.GetSize();
                    System.arraycopy(data, nMixFrameOffset, compositeBuf, nTotalLen, compositeAudio.codeSize);
					nTotalLen+=compositeAudio.codeSize;

					nMixFrameOffset+=compositeAudio.codeSize;
					if (compositeAudio.nextSegmentFlag==0)
					{
						break;
					}
				}	
				else if (data[nMixFrameOffset]==0) //音频帧
				{
					//检验音频帧头
					vc3AudioHeader.Reset();

					byte[] VC3FrameHeaderBuf=new byte[32];
			        System.arraycopy(data, nMixFrameOffset, VC3FrameHeaderBuf, 0, vc3AudioHeader.GetSize());
			        try {
			            JavaStruct.unpack(vc3AudioHeader, VC3FrameHeaderBuf);
			        } catch (StructException e) {
			            e.printStackTrace();
			            System.out.println("PreDealRawAudioData unpack catch error!");
			            return -3;
			        }
			        
					// A type-0 block opening the chain sets mediaInfo and the statistics in the
					// same way as a repack header.
					if (nSegmentIdx==0)
					{
						int nCurFrameNum=vc3AudioHeader.GetFrameNo();

						nFristCodeSize=vc3AudioHeader.Common.GetCodeSize();
						mediaInfo.frameNo=vc3AudioHeader.GetFrameNo();
						mediaInfo.timestamp=0;
						mediaInfo.codec=CMediaPreDef.GetAndriodAudioCodec(vc3AudioHeader.Common.Getformattag());
						mediaInfo.sampleRate=CMediaPreDef.GetAudioSampleRate(vc3AudioHeader.Common.Getformattag());
						
						
						statManager.lostPacketResumedCount++;
						statManager.lostPacketResumedTotal+=nCurFrameNum-nextFrameNo+1;
						nextFrameNo=nCurFrameNum+1;
					}
					if ( (vc3AudioHeader.Common.GetCodeSize()!=nFristCodeSize)&&(vc3AudioHeader.Common.Getformattag()!=CMediaPreDef.AudioCodeC.CODEC_OPUS)
							||vc3AudioHeader.Common.GetCodeSize()>2560||vc3AudioHeader.Common.GetCodeSize()<=0
							||vc3AudioHeader.Common.Getformattag()<0||vc3AudioHeader.Common.Getformattag()>=CMediaPreDef.AudioCodeC.MAX_AUDIO_CODECS)
					{
						break;
					}

				
					if(compositeBufSize<nTotalLen+1024){
						compositeBufSize=(nTotalLen/1024)*1024+1024;
						byte[] tmpbuf=new byte[compositeBufSize];
						System.arraycopy(compositeBuf, 0, tmpbuf, 0, nTotalLen);
						compositeBuf=new byte[compositeBufSize];
						System.arraycopy(tmpbuf, 0, compositeBuf, 0, nTotalLen);
					}

					compositeAudio.Reset();
					//复合包头 srcip+framenum+datalen+nextflag+data
					//赋值,srcip,framenum,nextflag,len+数据
					compositeAudio.srcIP=mediaId;
					compositeAudio.frameNo=vc3AudioHeader.GetFrameNo();

					nMixFrameOffset+=vc3AudioHeader.GetNetSize();
					int nCodeSize=vc3AudioHeader.Common.GetCodeSize();
                    if(vc3AudioHeader.Common.Getformattag()==CMediaPreDef.AudioCodeC.CODEC_OPUS){
                        if(nMixFrameOffset+2>offset+size){
                            break;
                        }
                        nCodeSize=(data[nMixFrameOffset]&0xff)+((data[nMixFrameOffset+1]<<8)&0xff00);
                        nMixFrameOffset+=2;
                    }
					if (nCodeSize<0 || nMixFrameOffset+nCodeSize>offset+size)
					{
						break;
					}
					ensureCompositeCapacity(nTotalLen, CompositeAudio.GetSize()+nCodeSize);
					compositeAudio.codeSize=nCodeSize;

					compositeAudio.nextSegmentFlag=(byte) vc3AudioHeader.Common.Getnextsegment();
					byte[] ComAudioBuf=null;
				//复合结构体转byte数组
		        try {
		        	ComAudioBuf= JavaStruct.pack(compositeAudio);
		        } catch (StructException e) {
		            e.printStackTrace();  
		            System.out.println("doSendPreprocess JavaStruct.pack catch error!");
		        }

                if (ComAudioBuf==null)
					{
						break;
					}
					System.arraycopy(ComAudioBuf, 0, compositeBuf, nTotalLen,CompositeAudio.GetSize());
					nTotalLen+=CompositeAudio.GetSize();
                    System.arraycopy(data, nMixFrameOffset, compositeBuf, nTotalLen, compositeAudio.codeSize);
					nTotalLen+=compositeAudio.codeSize;

					nMixFrameOffset+=compositeAudio.codeSize;
					if (compositeAudio.nextSegmentFlag==0)
					{
						break;
					}
				}
				else //解包、组包正常结束
				{
					// Any other type byte ends the walk normally; blocks gathered so far are
					// delivered.
					break;
				}
				nSegmentIdx++;
		}
		if (nTotalLen>0)
		{
			try{
				// Statistics count one frame per delivered chain.
				reportStats();
				RecvCallback.onAfterRecvPreprocess(mediaInfo,compositeBuf,0,nTotalLen);
			}
			catch(Exception e){
				e.printStackTrace();
				System.out.println("AudioDataCallBack onAfterRecvPreprocess ex catch error!");
			}
		}

		return 0;
	}
	/**
	 * Steps over the VC3 common header, which starts at the 'S' byte; a payload whose first byte
	 * is 5 is refused with -1, otherwise the result of dispatchVc3Data is returned.
	 */
	protected int handleVc3Payload(byte[] data,int offset,int size){  //VC3直通数据处理
		int dataOffset=offset+VC3COMMONHEADER.GetSize();
		int dataLen=size-VC3COMMONHEADER.GetSize();
		if(data[dataOffset]==5)
		{
			return -1;
		}
		else
		{
			return dispatchVc3Data(data,dataOffset,dataLen);
		}
	}

	/**
	 * FEC packets go to a CSWVC3RSFEC resumer created on first use with resumeCallback, and this
	 * path returns 0; recovered packets reach handleFrameType through that callback, not through
	 * the return value. Other subtypes go straight to handleFrameType.
	 */
	protected int dispatchVc3Data(byte[] data,int offset,int size){
		int res=0;
		if (data[offset]==CMediaPreDef.VC3AUDIOSUBTYPE.ADOST_FEC)	{
			if (fecResume==null)
			{
				fecResume=new CSWVC3RSFEC();
				fecResume.InitResume(resumeCallback,null,0);
				fecResume.SetChannel(0);
			}
			fecResume.ResumePacket(data,offset,size,0,0);
		} else {
			res = handleFrameType(data,offset,size);
		}
		return res;
	}

	/**
	 * Handles one VC3 audio packet by its subtype byte. Returns 0 when delivered, dropped as a
	 * repeat, or while a fragmented frame is incomplete; -1 when a reassembled frame does not
	 * start with ADOST_FRAME_REPACK; -3 for an unreadable frame header; -4 for multi-block frames
	 * or unknown subtypes; -5 for bad lengths or a codec lookup of 0.
	 */
	protected int handleFrameType(byte[] data,int offset,int size){//排重逻辑,视频则不考虑进行公共处理
		int res;
		// This method is also reached from the FEC callback, so an optional VSTP header is
		// stripped here as well.
		if (data[offset]=='V'&&data[offset+1]=='S'&&data[offset+2]=='T'&&data[offset+3]=='P')
		{
			offset+=VSTP.GetSize();
			size-=VSTP.GetSize();
		}
		byte subtype=data[offset];
		if ( subtype==CMediaPreDef.VC3AUDIOSUBTYPE.ADOST_REPACK || subtype==CMediaPreDef.VC3AUDIOSUBTYPE.ADOST_REPACK_EX )
		{
			int nFrameLen=unpackVc3Repack(data,offset,size);
			if ( nFrameLen>0 )
			{
	
				// A completed reassembly must itself start with the repack-chain type byte before
				// it is walked by repackAudioFrames.
				if (frameBuf[0]==CMediaPreDef.VC3AUDIOSUBTYPE.ADOST_FRAME_REPACK)
				{
					repackAudioFrames(frameBuf,0,nFrameLen);
					res = 0;
				}
				else
				{
					res = -1;
				}
			}
			else
			{
				res = 0;
			}
		}
		else if ( subtype==CMediaPreDef.VC3AUDIOSUBTYPE.ADOST_FRAME_NORMAL)  //VC3 原始数据，每包只有一帧。故没有复合包头
		{
			//检验音频帧头
			vc3AudioHeader.Reset();
		        
			byte[] VC3FrameHeaderBuf=new byte[32];
	        System.arraycopy(data, offset, VC3FrameHeaderBuf, 0, vc3AudioHeader.GetSize());
	        try {
	            JavaStruct.unpack(vc3AudioHeader, VC3FrameHeaderBuf);
	        } catch (StructException e) {
	            e.printStackTrace();
	            System.out.println("PreDealRawAudioData unpack catch error!");
	            return -3;
	        }
			// Only single-block frames are accepted.
			if (vc3AudioHeader.Common.Getblocks()>1)
			{
				res =-4;
			}
			else
			{
				mediaInfo.meidaId=mediaId;
				mediaInfo.mediaType=mediaType;

				mediaInfo.frameNo=vc3AudioHeader.GetFrameNo();
				mediaInfo.timestamp=0;
				mediaInfo.codec=CMediaPreDef.GetAndriodAudioCodec(vc3AudioHeader.Common.Getformattag());
				mediaInfo.sampleRate=CMediaPreDef.GetAudioSampleRate(vc3AudioHeader.Common.Getformattag());
				mediaInfo.bitsPerSample=16;
				mediaInfo.channels=1;
				mediaInfo.bitrate = 0;
				mediaInfo.flag = 0;

				//直通视频的音频检测重复包
				//拨号入会检测重复包
				if(mediaInfo.codec!=0 && vc3AudioHeader.Common.GetCodeSize()>=0) 
				{
					// A next-segment value of 1 means the packet starts a chain; it is handed
					// whole to repackAudioFrames, which rewrites mediaInfo with flag 1.
					if (vc3AudioHeader.Common.Getnextsegment()==1)
					{
						//音频组包流程
						repackAudioFrames(data,offset,size);
						res =0;
					}
					else
					{
						//组包流程：复合包头+数据
						//边缘接入的帧按照普通帧处理
						if ( size<vc3AudioHeader.GetNetSize()+vc3AudioHeader.Common.GetCodeSize() ) 
						{
							res =-5;
						}
						else
						{
							int nEnd=offset+size;
							offset+=vc3AudioHeader.GetNetSize();

							int nDataLen=vc3AudioHeader.Common.GetCodeSize();
	                        if(vc3AudioHeader.Common.Getformattag()==CMediaPreDef.AudioCodeC.CODEC_OPUS){
	                            if(offset+2>nEnd){
	                                return -5;
	                            }
	                            nDataLen=(data[offset]&0xff)+((data[offset+1]<<8)&0xff00);
	                            offset+=2;
	                        }
	                        if(nDataLen<0 || offset+nDataLen>nEnd){
	                            return -5;
	                        }

							// Frame numbers here are compared modulo 65536 (0x12345 becomes
							// 0x2345). After frame 65535, nextFrameNo is 65536; frame 0 is then
							// below it, but since nextFrameNo is not 1 it is accepted and
							// nextFrameNo restarts at 1.
							int nCurFrameNum=vc3AudioHeader.GetFrameNo()&0xFFFF;
							if( (nCurFrameNum<nextFrameNo))
							{
								if(nCurFrameNum==0)
								{
									if(nextFrameNo==1)
									{
										return 0;//重复包
									}
								}
								else
								{
									// Fewer than 100 behind is a repeat; a larger backward gap is
									// logged and accepted as a resynchronisation.
									if((nextFrameNo-nCurFrameNum)<100)
									{
										return 0;//重复包
									}
									System.out.println("Audio nFrameNum = "+nextFrameNo+", nCurFrameNum = "+nCurFrameNum);
								}
							}

							statManager.lostPacketResumedCount++;
							statManager.lostPacketResumedTotal+=nCurFrameNum-nextFrameNo+1;
							nextFrameNo=nCurFrameNum+1;

							try{
								reportStats();
								// The single payload is delivered in place with flag 0; receiver
								// exceptions are logged and swallowed.
								RecvCallback.onAfterRecvPreprocess(mediaInfo,data,offset,nDataLen);
							}
							catch(Exception e){
								e.printStackTrace();
								System.out.println("PreDealRawAudioData onAfterRecvPreprocess catch error!");
							}

							res =0;
						}
					}
				}
				else
				{
					res =-5;
				}

			}
		} 
		else
		{
			res =-4;
		}

		return res;
	}
	/**
	 * Grows compositeBuf so nUsedLen + nNeedLen bytes fit, keeping the first nUsedLen bytes and
	 * rounding up to the next multiple of 1024 above the need: used 4000 and need 600 give 4600,
	 * then 5120. The new size always exceeds the need because (x/1024)*1024+1024 > x.
	 */
	private void ensureCompositeCapacity(int nUsedLen, int nNeedLen){
		if(compositeBufSize<nUsedLen+nNeedLen){
			compositeBufSize=((nUsedLen+nNeedLen)/1024)*1024+1024;
			byte[] tmpbuf=new byte[compositeBufSize];
			System.arraycopy(compositeBuf, 0, tmpbuf, 0, nUsedLen);
			compositeBuf=tmpbuf;
		}
	}
	/**
	 * Counts one delivered frame. Once STATINFOMANAGERPERIOD milliseconds have passed since the
	 * period began, it fills statInfo, passes it to StatCallback if one is set, and starts a new
	 * period. Does nothing until doRecvPreprocess has created statManager.
	 */
	private void reportStats(){
		if(statManager!=null){
			statManager.frameCount++;
			long lCurTime=System.currentTimeMillis();
			if(lCurTime-statManager.lastStatTime>=CMediaPreDef.STATINFOMANAGERPERIOD){
				statInfo.mediaId=mediaId;
				statInfo.mediaType=mediaType;

				// The frame count is halved and the byte total shifted right by 8; 50 frames and
				// 64000 bytes give 25 and 250.
				statInfo.frameRate=statManager.frameCount>>1;
				statInfo.bitRate=statManager.packetLenTotal>>8;

				// Loss is in hundredths of a percent with integer division: 98 frames received
				// over a span of 100 give 10000 - 9800 = 200.
				if(statManager.lostPacketResumedTotal<=0) statInfo.lostPacketResumed=0;
				else statInfo.lostPacketResumed=10000-(statManager.lostPacketResumedCount*10000/statManager.lostPacketResumedTotal);

				// Without a FEC resumer, network loss is reported as equal to the resumed loss.
				if(fecResume==null)
				{
					statInfo.lostPacketNet=statInfo.lostPacketResumed;
				}
				else
				{
					if(statManager.lostPacketNetTotal<=0) statInfo.lostPacketNet=0;
					else statInfo.lostPacketNet=10000-(statManager.lostPacketNetCount*10000/statManager.lostPacketNetTotal);
				}

				// Both figures are clamped at 0, since the formulas go negative when a count
				// exceeds its total.
				if(statInfo.lostPacketNet < 0) statInfo.lostPacketNet = 0;
				if(statInfo.lostPacketResumed < 0) statInfo.lostPacketResumed = 0;
				if(StatCallback != null)StatCallback.onRecvStatInfo(statInfo);
				
				// Counters restart and the next period begins at the current time.
				statManager.Reset();
				statManager.lastStatTime=lCurTime;
			}
		}
	}
	/**
	 * Has an empty body; running the class does nothing.
	 */
	public static void main(String[] args) {
		
		

	}

}

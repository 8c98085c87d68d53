/*
 * Reassembles received video packets into frames and passes each frame, with its decoded header
 * fields, to RecvCallback. doRecvPreprocess first updates statistics with a packet number from
 * GetPacketNum. It then routes type 10 packets through a CJitterRecover, type 9 packets through an
 * FEC resumer, and types 1 and 7 straight to unpackFrame. The jitter and FEC objects call back
 * into DealFECPacket and unpackFrame through the inner callback classes. unpackFrame places each
 * chunk in frameBuf via collectRepackPacket, checks the finished frame's header and checksum,
 * reads caption data, and for H.264 data without a start code first gathers NALU packets via
 * collectNaluPacket. Each delivered frame also feeds statManager, which reportStatIfDue turns into
 * a periodic RecvStatInfo report.
 */
package sw.vc3term.sdk.preprocess;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import struct.JavaStruct;
import struct.StructException;

import sw.pub.LogFile;

public class CVideoRecv extends CMPreRecvBase {
	private CMediaPreDef.VIDEOFRAMEHEADER			videoFrameHeader		= new CMediaPreDef.VIDEOFRAMEHEADER();
	private CMediaPreDef.FrameCaptionHeaderEx2 		captionHeader			= new CMediaPreDef.FrameCaptionHeaderEx2();
	/**
	 * Assembly state of the current frame: its frame number low byte, and in packcounter how many
	 * of its packets are still missing; a different low byte marks a new frame.
	 */
	private CMediaPreDef.REPACKHEADEREX				lastRepackEx			= new CMediaPreDef.REPACKHEADEREX();
	private CMediaPreDef.REPACKHEADEREX				repackHeaderEx			= new CMediaPreDef.REPACKHEADEREX();
	private CMediaPreDef.REPACKHEADER				repackHeader			= new CMediaPreDef.REPACKHEADER();
	private CMediaPreDef.Packet264					lastNaluPacket			= new CMediaPreDef.Packet264();
	private CMediaPreDef.Packet264					naluHeader				= new CMediaPreDef.Packet264();
	
	private CJitterRecover.JitterPacketHeader		jitterHeader			= new CJitterRecover.JitterPacketHeader();
	
	/**
	 * frameBuf holds the frame being assembled, with each chunk copied at the byte offset from its
	 * repack header; reorderBuf receives a rebuilt incomplete frame and is reallocated whenever
	 * its size no longer matches frameBufSize.
	 */
	private byte[]									frameBuf				= null;
	private byte[]									reorderBuf				= null;
	private int										frameBufSize			= CMediaPreDef.VIDEOBUFFERSIZEINIT;
	private int										reorderBufSize			= CMediaPreDef.VIDEOBUFFERSIZEINIT;
	
	/**
	 * NALU packets of one frame are appended here at naluBufPos; the position is reset only when a
	 * packet with a different frame number arrives.
	 */
	private byte[] 									naluBuf					= new byte[CMediaPreDef.VIDEOBUFFERSIZEINIT];
	private int										naluBufSize				= CMediaPreDef.VIDEOBUFFERSIZEINIT;
	private int										naluBufPos				= 0;
	
	/**
	 * Last frame number seen by the FEC frame callback; zero means none yet.
	 */
	private int										lastFrameNo				= 0;
	
	private MPreRecv.MediaInfoVideo					mediaInfo				= new MPreRecv.MediaInfoVideo();
	private MPreRecv.RecvStatInfo					recvStatInfo			= new MPreRecv.RecvStatInfo();
	private CMediaPreDef.StatInfoManager			statManager				= null;
	/**
	 * Offsets and lengths of the chunks recorded for the current frame, in order of arrival.
	 */
	private CMediaPreDef.UNPACKSTATUS				unpackStatus			= new CMediaPreDef.UNPACKSTATUS();
	
	private CSWFECBase								fecResume				= null;
	
	private CJitterRecover							jitterRecover			= null;
	
	private SWFECResumeCallback						fecResumeCallback		= new SWFECResumeCallback();
	private SWFECFrameCallback						fecFrameCallback		= new SWFECFrameCallback();
	private SWJitterCallback						jitterCallback			= new SWJitterCallback();
	
	private byte[]									repackHeaderExBuf		= new byte[32];
	private byte[]									repackHeaderBuf			= new byte[32];
	
	private byte[] jitterHeaderBuf	= new byte[32];

	private byte[]									frameHeaderBuf			= new byte[128];
	private byte[]									naluHeaderBuf 			= new byte[128];
	
	/**
	 * State for the type 1 and 7 estimate in GetPacketNum: the last estimated number, how many
	 * packets of the last frame were still expected, and that frame's low byte; all three at zero
	 * means nothing has been seen yet.
	 */
	private long									lastPacketNo			= 0;
	private	int										pendingCount			= 0;
	private	byte									lastFrameNoLowByte		= 0;
	
	@Override
	public void doRecvPreprocess(byte[] data, int nOffset,int nDataLen)
	{
		// skip the "VSTP" transport header if present
		if(data[nOffset]==86 && data[nOffset+1]==83 && data[nOffset+2]==84 && data[nOffset+3]==80)
		{
			nOffset+=CMediaPreDef.VSTP.GetSize();
			nDataLen-=CMediaPreDef.VSTP.GetSize();
		}
		if (nDataLen > 0 && nOffset >= 0 && data[nOffset] == 83)
		{
			byte Type = (byte) (data[nOffset + 1] & 0xf);
			if (Type == 1 || Type == 7 || Type == 9 || Type == 10)
			{
				// statManager is created on the first accepted packet, before this method passes
				// anything on to the FEC, jitter or unpack path; collectRepackPacket uses it
				// without a null check.
				if(statManager==null)
				{
					statManager=new CMediaPreDef.StatInfoManager();
					statManager.lastStatTime=System.currentTimeMillis();
				}
				statManager.packetLenTotal+=nDataLen;
				long packetNo=GetPacketNum(data, nOffset, nDataLen);
				statManager.OnRecvPacket((int)packetNo);
				
				if(Type==10)
				{
					// The jitter recoverer is created once, on first use. It releases packets
					// through jitterCallback, which hands them to DealFECPacket.
					if(jitterRecover==null)
					{
						jitterRecover=new CJitterRecover();
						jitterRecover.InitRecover(jitterCallback, 0, 10, 1);
					}
					
					jitterRecover.DealJitterDataEx(data, nOffset, nDataLen, 0);
				}
				else
				{
					DealFECPacket(data,nOffset,nDataLen);
				}
			}
		}
	}
	
	
	/**
	 * Type 9 packets go to an FEC resumer created on first use. It returns recovered data through
	 * fecResumeCallback into unpackFrame and reports frame numbers through fecFrameCallback; other
	 * types go straight to unpackFrame.
	 */
	public void DealFECPacket(byte[] data,int nOffset,int nSize)
	{
		byte Type = (byte) (data[nOffset + 1] & 0xf);
		if(Type==9)
		{
			if(fecResume==null)
			{
				fecResume=new CSWVC3RSFEC();
				fecResume.InitResume(fecResumeCallback,fecFrameCallback, 0);
				fecResume.SetChannel(0);
			}

			fecResume.ResumePacket(data,nOffset,nSize,0,0);
		}
		else
		{
			unpackFrame(data,nOffset,nSize);
		}
	}
	private void unpackFrame(byte[] data,int nOffset,int nDataLen)
	{
		// The VSTP check is repeated because unpackFrame is also reached from the FEC resume
		// callback, not only after doRecvPreprocess has skipped the header.
		if(data[nOffset]==86 && data[nOffset+1]==83 && data[nOffset+2]==84 && data[nOffset+3]==80)
		{
			nOffset+=CMediaPreDef.VSTP.GetSize();
			nDataLen-=CMediaPreDef.VSTP.GetSize();
		}
		if (data[nOffset] == 83)
		{
			byte Type = (byte) (data[nOffset + 1] & 0xf);
			if (Type == 1)
			{
				repackHeader.Reset();
				System.arraycopy(data, nOffset, repackHeaderBuf, 0, CMediaPreDef.REPACKHEADER.GetSize());
				try
				{
					JavaStruct.unpack(repackHeader, repackHeaderBuf);
				} catch (StructException e)
				{
					e.printStackTrace();
					return;
				}

				// convert the short repack header into the extended form
				int nOffset2 = repackHeader.Getoffset() & 0xffff;
				repackHeaderEx.Reset();
				repackHeaderEx.Setoffset(nOffset2);
				repackHeaderEx.Setpackcounter(repackHeader.packcounter);
				repackHeaderEx.FrameNoLowByte = repackHeader.FrameNoLowByte;
				nOffset += CMediaPreDef.REPACKHEADER.GetSize();
				nDataLen -= CMediaPreDef.REPACKHEADER.GetSize();
			} else if (Type == 7)
			{
				repackHeaderEx.Reset();
				System.arraycopy(data,nOffset,repackHeaderExBuf,0,CMediaPreDef.REPACKHEADEREX.GetSize());
				try
				{
					JavaStruct.unpack(repackHeaderEx,repackHeaderExBuf);
				} catch (StructException e)
				{
					e.printStackTrace();
					return;
				}
				nOffset += CMediaPreDef.REPACKHEADEREX.GetSize();
				nDataLen -= CMediaPreDef.REPACKHEADEREX.GetSize();
			}
			else
			{
				return;
			}
			
			if(frameBuf==null)
			{
				frameBuf=new byte[CMediaPreDef.VIDEOBUFFERSIZEINIT];
				frameBufSize=CMediaPreDef.VIDEOBUFFERSIZEINIT;
			}
			// collectRepackPacket returns the total length once every chunk of the frame has
			// arrived. It returns 0 while chunks are missing or duplicated, and a negative value
			// on a size or parse error, so only a positive result reaches header parsing.
			int nFrameLen=collectRepackPacket(data, nOffset, nDataLen, repackHeaderEx);
			
			if(nFrameLen>0)
			{
				videoFrameHeader.Reset();
				// The first 86 bytes of the assembled frame hold the video frame header.
				System.arraycopy(frameBuf,0,frameHeaderBuf,0,86);
				try
				{
					JavaStruct.unpack(videoFrameHeader, frameHeaderBuf);
				} catch (StructException e)
				{
					e.printStackTrace();
					return;
				}
				
				// A frame is accepted only if the prefix byte matches, the FourCC is one of the
				// two listed values, and the code size lies within 0 to 2097152. The checksum low
				// byte must also equal the value CalcChecksumValueByInt computes from the code
				// bytes after the header.
				if(videoFrameHeader.prefix==83
						&&	(videoFrameHeader.GetForcc()==875967048 || videoFrameHeader.GetForcc()==892744264)					
						&&	videoFrameHeader.CodecOffset>=0
						&&	videoFrameHeader.GetCodeSize()>=0
						&&	videoFrameHeader.GetCodeSize()<=2097152
						&&  videoFrameHeader.ChecksumLowByte==CMediaPreDef.CalcChecksumValueByInt(frameBuf, videoFrameHeader.GetHeaderRealSize(), videoFrameHeader.GetCodeSize()))
				{
					mediaInfo.meidaId=mediaId;
					mediaInfo.mediaType = mediaType;
					mediaInfo.frameNo = videoFrameHeader.GetFrameNo();
					mediaInfo.timestamp = videoFrameHeader.Gettimestamp(0);
					mediaInfo.codec = CMediaPreDef.GetCodecIDByFourcc(videoFrameHeader.GetForcc());
					// Width and height share one int, width in the upper 16 bits and height in the
					// lower, so 0x05000280 gives 1280 by 640.
					mediaInfo.width = (videoFrameHeader.GetWH()>>16)&0xffff;
					mediaInfo.height = videoFrameHeader.GetWH()&0xffff;
					mediaInfo.fps = videoFrameHeader.FrameRate;
					mediaInfo.bitrate = 0;
					mediaInfo.keyInterval = 0;
					mediaInfo.captionPos = 0;
					// flag becomes 1 when dwFlags has bit 0x10 set, and 2 otherwise.
					mediaInfo.flag = ((videoFrameHeader.dwFlags&0x10)==0x10?1:2);
					
					// caption text follows the coded data
					int nCaptionStart = videoFrameHeader.GetHeaderRealSize() + videoFrameHeader.GetCodeSize() + 6;
					if(nCaptionStart < nFrameLen && frameBuf[nCaptionStart] != 0)
					{
						int nCaptionLen = 0;
						// The terminating zero is searched for within 64 bytes, and the length
						// includes that zero. If no zero is in range, the length stays 0 and the
						// caption decodes to an empty string.
						for(int i = 0;i < 64;i++)
						{
							if(frameBuf[nCaptionStart+i] == 0)
							{
								nCaptionLen = i+1;
								break;
							}
						}
						byte[] CaptionBuf = new byte[nCaptionLen];
						System.arraycopy(frameBuf, nCaptionStart, CaptionBuf, 0, nCaptionLen);
						
						try 
						{
							mediaInfo.sCaption = new String(CaptionBuf,"GBK");
							try
							{
								// Re-encoding the GBK string checks whether the bytes round-trip.
								// If the length or the byte before the terminator differs, that
								// byte is zeroed and the text decoded again, dropping the trailing
								// byte that did not survive.
								byte[] array = mediaInfo.sCaption.getBytes("GBK");
								if(nCaptionLen > 0 && (array.length != nCaptionLen || array[array.length-2] != CaptionBuf[nCaptionLen-2]))
								{
									CaptionBuf[nCaptionLen-2] = 0;
									mediaInfo.sCaption = new String(CaptionBuf,"GBK");
								}
							}
							catch (UnsupportedEncodingException e) 
							{
								
								e.printStackTrace();
								LogFile.i("CVideoRecv","sCaption catch exception! " + e.toString());
							}
						}
						catch (UnsupportedEncodingException e) 
						{
							
							e.printStackTrace();
							LogFile.i("CVideoRecv","sCaption catch exception! " + e.toString());
						}
						// A nonzero flags byte means an 18-byte caption header follows the
						// terminator. Bit 0 of its flag clears the caption text. In the flags
						// byte, bit 0x40 selects the back colour and bits 1 to 3 give the vertical
						// percent, so 0x46 gives bUseBackColor true and nVerticalPercent 3.
						if (frameBuf[nCaptionStart - 5] != 0)
						{
							byte[] CaptionHeaderBuf = new byte[18];
							System.arraycopy(frameBuf, nCaptionStart + nCaptionLen, CaptionHeaderBuf, 0, 18);
							
							try
							{
								JavaStruct.unpack(captionHeader, CaptionHeaderBuf);
							} catch(StructException e)
							{
								e.printStackTrace();
								return;
							}
							if((captionHeader.GetFlag()&0x01)==0x01)
							{
								mediaInfo.sCaption = "";
							}
							mediaInfo.nCaptionColor = captionHeader.GetCaptionColor();
							mediaInfo.nCaptionType = frameBuf[nCaptionStart-6];
							// The top byte needs no mask, because shifting it left by 24 pushes
							// its sign extension out of the int.
							mediaInfo.nCaptionOffsetPercent = (frameBuf[nCaptionStart-4]&0xff)|((frameBuf[nCaptionStart-3]&0xff)<<8)|((frameBuf[nCaptionStart-2]&0xff)<<16)|(frameBuf[nCaptionStart-1]<<24);
							mediaInfo.nBackColor = captionHeader.GetBackColor();
							mediaInfo.nViewWidth = captionHeader.GetViewWidth();
							mediaInfo.bUseBackColor = (frameBuf[nCaptionStart-5]&0x40) == 0 ? false : true;
							mediaInfo.nVerticalPercent = (frameBuf[nCaptionStart-5]&0x0e)>>1;
						}
					}
					else
					{
						mediaInfo.sCaption = "";
					}
					
					try 
					{
						mediaInfo.srcName = new String(videoFrameHeader.HostNameEx,"GBK");
					}
					catch (UnsupportedEncodingException e) 
					{
						e.printStackTrace();
						LogFile.i("CVideoRecv","HostNameEx catch exception! " + e.toString());
					}
					
					// A frame shorter than its header plus code size is dropped, after the media
					// info has already been filled in.
					if(nFrameLen<videoFrameHeader.GetHeaderRealSize() + videoFrameHeader.GetCodeSize())
					{
						return;
					}
					
					int nCodeSize = videoFrameHeader.GetCodeSize();
					int nHeaderlen=videoFrameHeader.GetHeaderRealSize();
					
					boolean isOptimizeH264 = false;
					
					// H.264 data not starting with a 00 00 00 01 start code is split into NALU packets
					if(mediaInfo.codec == CMediaPreDef.VideoCodecType.H264)
					{
						 isOptimizeH264 = frameBuf[nHeaderlen]!=0 || frameBuf[nHeaderlen + 1]!=0 || frameBuf[nHeaderlen + 2]!=0 || frameBuf[nHeaderlen + 3]!=1;
					}
					
					if(isOptimizeH264)
					{
						// The NALU packet header is removed from the code, and its frame number
						// replaces the one from the video frame header.
						naluHeader.Reset();
						System.arraycopy(frameBuf, nHeaderlen, naluHeaderBuf, 0, CMediaPreDef.Packet264.GetHeadSize());
						try
						{
							JavaStruct.unpack(naluHeader, naluHeaderBuf);
						} catch (StructException e)
						{
							e.printStackTrace();
							return ;
						}
						
						nCodeSize -= CMediaPreDef.Packet264.GetHeadSize();
						nHeaderlen += CMediaPreDef.Packet264.GetHeadSize();
						mediaInfo.frameNo = naluHeader.GetFrameNo();
						
						// collectNaluPacket returns a length only once the frame's packet count
						// reaches its total, so delivery covers naluBuf from 0 to naluBufPos.
						int nLen=collectNaluPacket(frameBuf, nHeaderlen,nCodeSize,naluHeader);
						if(nLen>0)
						{
							try
							{
								// Exceptions from the receive callback are caught and printed, so
								// packet handling continues.
								RecvCallback.onAfterRecvPreprocess(mediaInfo,naluBuf,0,naluBufPos);
								reportStatIfDue();
							} catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
					else
					{
						try
						{
							RecvCallback.onAfterRecvPreprocess(mediaInfo,frameBuf,nHeaderlen,nCodeSize);
							reportStatIfDue();
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}

	}

	/**
	 * Counts one delivered frame. Once STATINFOMANAGERPERIOD milliseconds have passed since the
	 * last report, it converts the counters into recvStatInfo and resets them; the frame rate is
	 * half the frame count and the bit rate is the byte total shifted right by 8.
	 */
	private void reportStatIfDue()
	{
		if(statManager!=null)
		{
			statManager.frameCount += 1;
			
			long lCurTime = System.currentTimeMillis();
			if(lCurTime - statManager.lastStatTime >= CMediaPreDef.STATINFOMANAGERPERIOD)
			{
				recvStatInfo.mediaId		= mediaId;
				recvStatInfo.mediaType		= mediaType;
				recvStatInfo.frameRate		= statManager.frameCount>>1;
				recvStatInfo.bitRate		= statManager.packetLenTotal>>8;
				
				// Loss figures are scaled so that 10000 means every packet. For example, 90
				// resumed of 100 expected gives 10000 - 90*10000/100 = 1000, and 5 lost with 95
				// received gives 5*10000/100 = 500 for lostPacketNet; negative results are clamped
				// to 0.
				if(statManager.lostPacketResumedTotal <= 0)
					recvStatInfo.lostPacketResumed = 0;
				else
					recvStatInfo.lostPacketResumed	= 10000 - statManager.lostPacketResumedCount * 10000 / statManager.lostPacketResumedTotal;
				
				if(statManager.totalRecvPacketNum > 0)
					recvStatInfo.lostPacketNet		= statManager.lostPacketNum * 10000 / (statManager.totalRecvPacketNum + statManager.lostPacketNum); 
				
				if(recvStatInfo.lostPacketNet < 0)
					recvStatInfo.lostPacketNet = 0;
				
				if(recvStatInfo.lostPacketResumed < 0)
					recvStatInfo.lostPacketResumed = 0;
				
				recvStatInfo.lostPacketNum		= statManager.lostPacketNum;
				recvStatInfo.totalRecvPacketNum	= statManager.totalRecvPacketNum;
				recvStatInfo.jitterNum			= statManager.jitterNum;
				recvStatInfo.statTime			= lCurTime;
				
				if(StatCallback != null)
					StatCallback.onRecvStatInfo(recvStatInfo);
				
				statManager.Reset();
				// lastStatTime is set after Reset, so the next period is measured from this
				// report.
				statManager.lastStatTime = lCurTime;
			}
		}
	}
	
	
	/**
	 * Copies one chunk into frameBuf at Header's offset, records it in unpackStatus and counts
	 * down lastRepackEx.packcounter; when that count reaches 0 the frame is complete. Returns -1
	 * if the chunk would end past 2097152, -2 if the buffer cannot grow or the offset is out of
	 * range, and -3 if the header fails to parse.
	 */
	private int collectRepackPacket(byte[] data,
			int nOffset, int nDataLen,
			CMediaPreDef.REPACKHEADEREX Header)
	{
		int nLength = 0;
		// Each chunk adds one to the resumed count. On a new low byte, the expected total grows by
		// the frame's packet count plus any skipped frames: low bytes 250 then 3 give a difference
		// of 9, so packcounter + 8 is added.
		statManager.lostPacketResumedCount++;
		if(Header.FrameNoLowByte != lastRepackEx.FrameNoLowByte)
		{
			int nFrameDiff = (Header.FrameNoLowByte - lastRepackEx.FrameNoLowByte + 256) % 256;
			statManager.lostPacketResumedTotal += Header.GetPackcounter() + nFrameDiff - 1;
		}
		
		if(Header.Getoffset() + nDataLen > 1024*1024*2)
			return -1;
		
		// The size grows by the needed length divided by the current size, rounded up: a 1000-byte
		// buffer needing 2500 gets multiplier 3, giving 3000. A result outside INIT..MAX resets
		// frameBufSize, drops the chunk and returns -2.
		if(Header.Getoffset() + nDataLen > frameBufSize)
		{
			int nMult = (Header.Getoffset() + nDataLen) / frameBufSize;
			if((Header.Getoffset() + nDataLen) % frameBufSize > 0)
				nMult++;
			
			frameBufSize *= nMult;
			if(frameBufSize < CMediaPreDef.VIDEOBUFFERSIZEINIT || frameBufSize > CMediaPreDef.VIDEOBUFFERSIZEMAX)
			{
				frameBufSize = CMediaPreDef.VIDEOBUFFERSIZEINIT;
				return -2;
			}
			else
			{
				frameBuf = Arrays.copyOf(frameBuf, frameBufSize);
			}
		}

		if(repackHeaderEx.Getoffset() >= 0 &&
				repackHeaderEx.Getoffset() < 2097152)
		{
			// a new frame started before the previous one was complete: try to deliver what was received
			if(lastRepackEx.packcounter != 0 && Header.FrameNoLowByte != lastRepackEx.FrameNoLowByte)
			{
				// Salvage needs unpackStatus to report the first packet received, plus a header
				// with the right prefix, optimized x264 set and at least 86 header bytes.
				if(unpackStatus.IsFirstPacketRecved() == 1)
				{
					videoFrameHeader.Reset();
					System.arraycopy(frameBuf,0,frameHeaderBuf,0,86);
					try
					{
						JavaStruct.unpack(videoFrameHeader, frameHeaderBuf);
					} catch (StructException e)
					{
						e.printStackTrace();
						return -3;
					}
					int sp = videoFrameHeader.GetHeaderRealSize();
					if(videoFrameHeader.prefix == 83 && videoFrameHeader.IsUseOptimizex264() == 1 && sp >= 86)
					{
						if(reorderBuf == null || reorderBufSize != frameBufSize)
						{
							reorderBufSize = frameBufSize;
							reorderBuf = new byte[reorderBufSize];
						}
						int nFrameLen = 0;
						// The frame is rebuilt in reorderBuf. Every chunk except the one with the
						// largest offset is appended in arrival order, skipping any chunk at a
						// nonzero offset that does not begin with 00 00 00 01, and the
						// largest-offset chunk goes last.
						int nMaxOffsetCount = unpackStatus.findMaxOffsetIndex();
						for(int j = 0;j < unpackStatus.count;j++)
						{
							if(j == nMaxOffsetCount)
								continue;
							if(unpackStatus.offset[j] != 0 && (frameBuf[unpackStatus.offset[j]] != 0 || frameBuf[unpackStatus.offset[j]+1] != 0 || frameBuf[unpackStatus.offset[j]+2] != 0 || frameBuf[unpackStatus.offset[j]+3] != 1))
							{
								System.out.println("UnpackToFrame error, not nalu");
							}
							else
							{
								System.arraycopy(frameBuf, unpackStatus.offset[j], reorderBuf, nFrameLen, unpackStatus.len[j]);
								nFrameLen += unpackStatus.len[j];
							}
						}
						System.arraycopy(frameBuf, unpackStatus.offset[nMaxOffsetCount], reorderBuf, nFrameLen, unpackStatus.len[nMaxOffsetCount]);
						nFrameLen += unpackStatus.len[nMaxOffsetCount];
						// If that last chunk ends within header plus code size, seven zero bytes
						// are appended after the data; otherwise the bytes past the code end are
						// taken off the size. The frame is delivered only if the size ends up
						// between 1 and the header's code size.
						int nCodecSize = nFrameLen - sp;
						if(unpackStatus.offset[nMaxOffsetCount] + unpackStatus.len[nMaxOffsetCount] <= videoFrameHeader.GetCodeSize() + sp)
						{
							for(int j = 0;j < 7;j++)
							{
								reorderBuf[nFrameLen+j] = 0;
							}
							nFrameLen += 7;
						}
						else
						{
							nCodecSize -= unpackStatus.offset[nMaxOffsetCount] + unpackStatus.len[nMaxOffsetCount]-(videoFrameHeader.GetCodeSize() + sp);
						}
						if(nCodecSize > 0 && nCodecSize <= videoFrameHeader.GetCodeSize())
						{
							mediaInfo.meidaId=mediaId;
							mediaInfo.mediaType = mediaType;
							mediaInfo.frameNo = videoFrameHeader.GetFrameNo();
							mediaInfo.timestamp = videoFrameHeader.Gettimestamp(0);
							mediaInfo.codec = CMediaPreDef.GetCodecIDByFourcc(videoFrameHeader.GetForcc());
							
							mediaInfo.width = (videoFrameHeader.GetWH()>>16)&0xffff;
							mediaInfo.height = videoFrameHeader.GetWH()&0xffff;
							mediaInfo.fps = videoFrameHeader.FrameRate;
							mediaInfo.bitrate = 0;
							mediaInfo.keyInterval = 0;
							mediaInfo.captionPos = 0;
							mediaInfo.flag = ((videoFrameHeader.dwFlags&0x10)==0x10?1:2);
							
							try 
							{
								mediaInfo.srcName = new String(videoFrameHeader.HostNameEx,"GBK");
							}
							catch (UnsupportedEncodingException e) 
							{
								e.printStackTrace();
							}
							int nHeaderlen=videoFrameHeader.GetHeaderRealSize();

							try 
							{
								RecvCallback.onAfterRecvPreprocess(mediaInfo,reorderBuf,nHeaderlen,nCodecSize);
								reportStatIfDue();
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				}
			}
			
			if(Header.Getoffset() != 0)
			{
				// A nonzero offset with a new low byte starts a fresh record for that frame,
				// taking the packet count from this header. A chunk whose offset is already
				// recorded returns 0 before anything is counted.
				byte newFrameNo = Header.FrameNoLowByte;
				byte oldFrameNo = 0;
				if(Header.FrameNoLowByte != lastRepackEx.FrameNoLowByte)
				{
					oldFrameNo = lastRepackEx.FrameNoLowByte;
					lastRepackEx.Reset();
					lastRepackEx.offset = Header.Getoffset();
					lastRepackEx.packcounter = Header.GetPackcounter();
					lastRepackEx.FrameNoLowByte = Header.FrameNoLowByte;
					
					unpackStatus.Reset();
				}
				boolean bHaveRcved = false;
				for (int idx = 0 ; idx < unpackStatus.count ; idx++)
				{
					if(Header.Getoffset() == unpackStatus.offset[idx])
						bHaveRcved = true;
				}
				if (bHaveRcved)
					return 0;
				
				System.arraycopy(data, nOffset, frameBuf, Header.Getoffset(), nDataLen) ;
				// When 1024 entries are already recorded, the whole frame is abandoned.
				if(unpackStatus.count >= 1024)
				{
					unpackStatus.Reset();
					lastRepackEx.Reset();
					return 0 ;
				}
				
				unpackStatus.offset[unpackStatus.count] = Header.Getoffset() ;
				unpackStatus.len[unpackStatus.count] = nDataLen ;
				unpackStatus.count++;
				lastRepackEx.packcounter -- ;
			}
			else
			{
				// An offset-0 chunk whose type high nibble is 1 is ignored. Otherwise an offset-0
				// chunk always restarts the record, so it becomes entry 0; chunks of the same
				// frame recorded earlier drop out of the list, and the count restarts from this
				// header.
				if(((Header.type) & 0xf0) == 0x10)
				{
					return 0;
				}
				
				short packcounter = lastRepackEx.packcounter;
				lastRepackEx.Reset();
				lastRepackEx.packcounter = Header.GetPackcounter();
				lastRepackEx.FrameNoLowByte = Header.FrameNoLowByte;
				System.arraycopy(data, nOffset, frameBuf, 0, nDataLen);
				
				unpackStatus.Reset() ;
				unpackStatus.offset[unpackStatus.count] = Header.Getoffset() ;
				unpackStatus.len[unpackStatus.count] = nDataLen ;
				unpackStatus.count++ ;
				lastRepackEx.packcounter -- ;
			}
			// all packets of the frame received: return the total length
			if(lastRepackEx.packcounter == 0)
			{
				for(int idx = 0;idx < unpackStatus.count;idx++)
					nLength += unpackStatus.len[idx];
			}
		}
		else
		{
			return -2;
		}
		
		return nLength;
	}
	
	/**
	 * Appends one NALU packet of GetPacketSize bytes to naluBuf and counts it in lastNaluPacket.
	 * Returns naluBufPos once the count reaches the header's total, and 0 otherwise, including
	 * when the size is 0 or larger than the available data.
	 */
	private int collectNaluPacket(byte[] data,
			int nOffset, int nDataLen,CMediaPreDef.Packet264 NaluHeader)
	{
		int nLength=0;
		int nPacketSize = NaluHeader.GetPacketSize();
		if(nPacketSize <= 0 || nPacketSize > nDataLen)
			return 0;
		
		if(naluBufPos + nPacketSize > naluBufSize)
		{
			// The multiplier always adds one step: a 1000-byte buffer with 900 used and a 300-byte
			// packet gives 1200/1000+1 = 2, so 2000 bytes. A size out of range discards the
			// gathered packets.
			int nMult = (naluBufPos + nPacketSize) / naluBufSize + 1;
			
			naluBufSize *= nMult;
			if(naluBufSize < CMediaPreDef.VIDEOBUFFERSIZEINIT ||naluBufSize > CMediaPreDef.VIDEOBUFFERSIZEMAX)
			{
				lastNaluPacket.Reset();
				naluBufPos = 0;
				naluBufSize = CMediaPreDef.VIDEOBUFFERSIZEINIT;
				return nLength;
			}
			else
			{
				naluBuf = Arrays.copyOf(naluBuf, naluBufSize);
			}	
		}

		if(naluBuf!=null)
		{
			// A new frame number resets the position and the packet count; this is the only place
			// naluBufPos returns to 0.
			if(lastNaluPacket.GetFrameNo()!=NaluHeader.GetFrameNo())
			{
				lastNaluPacket.Reset();
				naluBufPos=0;
				lastNaluPacket.SetFrameNo(NaluHeader.GetFrameNo());
			}
			
			System.arraycopy(data, nOffset, naluBuf, naluBufPos, nPacketSize);
			naluBufPos+=nPacketSize;
			lastNaluPacket.SetPacketNum((short) (lastNaluPacket.GetPacketNum()+1));
			if(lastNaluPacket.GetPacketNum()>=NaluHeader.GetPacketTotalNum())
			{
				
				nLength = naluBufPos;
			}
		}
		
		
		return nLength;
	}
	
	/**
	 * Recovered data from the FEC resumer re-enters the normal path through unpackFrame.
	 */
	public class SWFECResumeCallback implements CSWFECBase.IResumeCallback
	{
		@Override
		public void onResumeData(byte[] data, int nOffset, int nDataLen,
								 int nUser, int nChannel,int nFlag1,int nFlag2)
		{
			unpackFrame(data,nOffset,nDataLen);
		}
	}

	public class SWFECFrameCallback implements CSWFECBase.IFrameNoCallback
	{

		/**
		 * Counts each callback and adds the gap from the previous frame number to
		 * lostPacketNetTotal, so 10 then 13 adds 3. A negative gap or one above 65535 counts as 1,
		 * and the first call, with lastFrameNo at 0, adds 0.
		 */
		@Override
		public void onFrameNoCallback(int nFrameNo, int nUser) {
			if(statManager!=null)
			{
				statManager.lostPacketNetCount++;

				if(lastFrameNo==0)
					lastFrameNo=nFrameNo;

				int nDiff=nFrameNo-lastFrameNo;
				if(nDiff<0||nDiff>65535)
				{
					nDiff=1;
					System.out.println("onFrameNoCallback nDiff = "+nDiff);
				}
				if(nDiff!=1)
				{
					System.out.println("onFrameNoCallback nDiff = "+nDiff);
				}
				statManager.lostPacketNetTotal+=nDiff;
				lastFrameNo=nFrameNo;
			}
		}
	}

	/**
	 * Packets released by the jitter recoverer continue through DealFECPacket, so they can still
	 * be FEC packets.
	 */
	public class SWJitterCallback implements CJitterRecover.ISendCallback
	{

		@Override
		public void onSendData(byte[] data, int nOffset, int nDataLen, int nUser, int nFlag) 
		{

			DealFECPacket(data, nOffset, nDataLen);
		}
	}
	
	/**
	 * Returns a packet number for statistics, or 0 when the type is not recognised or a header
	 * fails to parse. Type 10 takes the jitter header's number, type 9 derives one from its FEC
	 * header, and types 1 and 7 are estimated.
	 */
	@Override
	public long GetPacketNum(byte[] data,int nOffset, int nDataLen)
	{

		long packetNo=0;

		if(data[nOffset]==86 && data[nOffset+1]==83 && data[nOffset+2]==84 && data[nOffset+3]==80)
		{
			nOffset+=CMediaPreDef.VSTP.GetSize();
			nDataLen-=CMediaPreDef.VSTP.GetSize();
		}

		if(nDataLen > 0 && nOffset >= 0)
		{
			if (data[nOffset] != 83)
				return packetNo;
			byte Type = (byte) (data[nOffset + 1] & 0xf);
			if (Type != 1 && Type != 7 && Type != 9 && Type != 10)
				return packetNo;


			if(Type==10)
			{
				System.arraycopy(data, nOffset, jitterHeaderBuf, 0, 20);
				try
				{
					JavaStruct.unpack(jitterHeader, jitterHeaderBuf);
				} catch (StructException e)
				{
					e.printStackTrace();
					return packetNo;
				}
				nOffset+=jitterHeader.GetSize();
				nDataLen-=jitterHeader.GetSize();
				packetNo=jitterHeader.GetPacketNo();

			}
			else if (Type == 9)
			{
				CSWFECBase.VC3FECPacketHeaderEx ResumeHeaderEx=new CSWFECBase.VC3FECPacketHeaderEx();
				ResumeHeaderEx.Reset();
				byte[] ResumeHeaderExBuf=new byte[32];
				System.arraycopy(data, nOffset, ResumeHeaderExBuf, 0, CSWFECBase.VC3FECPacketHeaderEx.GetSize());
				try
				{
					JavaStruct.unpack(ResumeHeaderEx, ResumeHeaderExBuf);
				} catch(StructException e) 
				{
					e.printStackTrace();
					LogFile.i("VC3FECPacketHeaderEx", e.toString());
					return packetNo;
				}
				if(ResumeHeaderEx.Getversion()==1)
				{
					packetNo=ResumeHeaderEx.GetPacketNo();
				}
				else if(ResumeHeaderEx.Getversion()==2)
				{
					int nFECPacket=0;
					if(ResumeHeaderEx.GroupParam>=0 && ResumeHeaderEx.GroupParam<=100)
						nFECPacket=CSWVC3RSFEC.RSMatrix[ResumeHeaderEx.GroupParam];
					else
						return packetNo;
					
					// Version 2 numbers packets by group, with a stride of the RSMatrix entry plus
					// 16: group 3, entry 4 and intra number 5 give 3*20+5 = 65. A GroupParam
					// outside 0..100 returns 0.
					packetNo=ResumeHeaderEx.GetGroupNo()*(nFECPacket+16)+ResumeHeaderEx.GroupIntraNo;				
				}
				else if(ResumeHeaderEx.Getversion()==3)
				{
					CSWFECBase.VC3RSFECHeaderEx RSExHeader=new CSWFECBase.VC3RSFECHeaderEx();
					RSExHeader.Reset();
					System.arraycopy(data, nOffset, ResumeHeaderExBuf, 0, CSWFECBase.VC3RSFECHeaderEx.GetSize());
					try
					{
						JavaStruct.unpack(RSExHeader, ResumeHeaderExBuf);
					} catch(StructException e) 
					{
						e.printStackTrace();
						LogFile.i("VC3FECPacketHeaderEx RSEx", e.toString());
						return packetNo;
					}
					
					// Version 3 keeps the FEC count in GroupParam's low byte and the data count in
					// the next byte. So 0x0A04 gives 4 and 10, and group 2 with intra number 3
					// gives 2*14+3 = 31.
					int nFECPacket=RSExHeader.GroupParam&0xff;
					int nDataPacket=(RSExHeader.GroupParam&0xff00)>>8;
					nDataPacket=nDataPacket&0xff;
					
					if(nFECPacket<=0 || nDataPacket <= 0)
						return packetNo;
					
					packetNo=RSExHeader.GetGroupNo()*(nDataPacket+nFECPacket)+RSExHeader.GroupIntraNo;
					
				}
			}
			else if(Type==1 || Type==7)
			{
				// estimate a packet number from the frame number low byte and the packet counter
				byte FrameNoLowByte;
				short wPackcounter;
				long dwPacketNo=lastPacketNo;
				if(Type == 1)
				{
					repackHeader.Reset();
					System.arraycopy(data, nOffset, repackHeaderBuf, 0, CMediaPreDef.REPACKHEADER.GetSize());
					try
					{
						JavaStruct.unpack(repackHeader, repackHeaderBuf);
					} catch (StructException e)
					{
						LogFile.i("VideoRecv RepackHeader", e.toString());
						return packetNo;
					}
					FrameNoLowByte=repackHeader.FrameNoLowByte;
					wPackcounter=(short) (repackHeader.packcounter&0xff);
				}
				else
				{
					repackHeaderEx.Reset() ;
					System.arraycopy(data, nOffset, repackHeaderExBuf, 0,CMediaPreDef.REPACKHEADEREX.GetSize()) ;
					try
					{
						JavaStruct.unpack(repackHeaderEx, repackHeaderExBuf);
					} catch (StructException e) {
						LogFile.i("VideoRecv RepackHeaderEx", e.toString());
						return packetNo;
					}
					FrameNoLowByte=repackHeaderEx.FrameNoLowByte;
					wPackcounter=repackHeaderEx.GetPackcounter();
				}
				// The first packet only seeds the state: packetNo stays 0 and pendingCount becomes
				// the packet count minus one. A later packet of the same frame is one past the
				// last number.
				if(lastFrameNoLowByte==0 && pendingCount==0 && lastPacketNo==0)
				{
					pendingCount=wPackcounter-1;
				}
				else if(lastFrameNoLowByte==FrameNoLowByte)
				{
					dwPacketNo++;
					pendingCount--;
					packetNo=dwPacketNo;
				}
				else
				{
					// A forward move of 1 to 20 frames skips any packets still pending, plus up to
					// 4 per frame when the gap is more than one. With last number 100, 2 pending,
					// low bytes 5 then 7 and packcounter 6, that gives 2+100+1 = 103, then 103+2*4
					// = 111.
					int nFrameDiff=(FrameNoLowByte-lastFrameNoLowByte+256)%256;
					if(nFrameDiff >= 1 && nFrameDiff <= 20)
					{
						if((pendingCount>0))
						{
							packetNo=pendingCount+dwPacketNo+1;
						}
						else
						{
							packetNo=dwPacketNo+1;
						}
						
						if(nFrameDiff>1)
						{
							int nCount=0;
							if(wPackcounter>4)
								nCount=4;
							else
								nCount=wPackcounter;
							packetNo+=nFrameDiff*nCount;
						}
						
					}
					else if(nFrameDiff > 245)
					{
						// A difference above 245 counts as stepping back 256 minus it frames, so
						// low bytes 2 then 254 step back 4. With packcounter 3 the number drops by
						// 12, or becomes 1 if it would not stay positive.
						nFrameDiff=256-nFrameDiff;
						int nCount=0;
						if(wPackcounter>4)
							nCount=4;
						else
							nCount=wPackcounter;

						if(dwPacketNo>nFrameDiff*nCount)
							packetNo=dwPacketNo-nFrameDiff*nCount;
						else
							packetNo=1;

					}
					else
					{
						// Differences from 21 to 245 give no estimate.
						packetNo=0;
					}
					pendingCount=wPackcounter-1;
				}
				// The result, even 0, becomes the base for the next estimate.
				lastPacketNo=(int) packetNo;
				lastFrameNoLowByte=FrameNoLowByte;
			}
		}
		return packetNo;
	}
}

/*
 * Wraps each encoded audio frame for sending and passes the result to the send callback set
 * through the base init. That init must run first, because cfg is cast to CfgAudio on every frame.
 * doSendPreprocess copies the payload into one reused buffer at a reserved offset and writes each
 * header backward in front of it, so the payload never moves. When the frame header plus payload
 * reaches ASM_MAXAUDPACKSIZE, the frame is cut into fragments, each behind a repack header.
 * dispatchFrame either sends each piece straight to sendToNet or feeds it to an FEC encoder whose
 * output returns to sendToNet through SWFECSendCallback; sendToNet then prepends the common and
 * VSTP headers.
 */
package sw.vc3term.sdk.preprocess;

import struct.JavaStruct;
import struct.StructException;

import sw.pub.LogFile;

public class CAudioSend extends CMPreSendBase{

	private CMediaPreDef.VC3AUDIOFRAMEHEADER frameHeader;	
	private CMediaPreDef.VC3COMMONHEADER commonHeader;	
	private CMediaPreDef.VC3REPACKHEADER repackHeader;
	private byte[] sendBuffer;
	
	private CSWFECBase fecEncoder;
	private SWFECSendCallback fecCallback;	
	public CAudioSend(){
		
		frameHeader = new CMediaPreDef.VC3AUDIOFRAMEHEADER();
		commonHeader = new CMediaPreDef.VC3COMMONHEADER();
		repackHeader = new CMediaPreDef.VC3REPACKHEADER();
		// The payload starts at offset 256 (254 for format tag 7), so 1222 - 256 = 966 source
		// bytes fit; doSendPreprocess grows the buffer for larger frames.
		sendBuffer = new byte[1222];
		
		fecEncoder = null;
		fecCallback = new SWFECSendCallback();
	}
	
	@Override
	public void doSendPreprocess(int frameNo, byte[] src, int srcOffset, int srcLen, 
			long timestmap, int flag){
		
		if(srcOffset<0 || srcLen<0 || src==null || flag!=0) return;
		
		int	nFrameOffset = CMediaPreDef.ENCODE_BUFFER_RESERVE;
		if (nFrameOffset + srcLen > sendBuffer.length) sendBuffer = new byte[nFrameOffset + srcLen];
		int nOpusHeader = 0;//头部增加填充字节
		frameHeader.Reset();
		frameHeader.Common.subtype = CMediaPreDef.VC3AUDIOSUBTYPE.ADOST_FRAME_NORMAL;
		frameHeader.Common.Setnextsegment((byte)0);
		frameHeader.Common.Setblocks((byte)1);
		frameHeader.Common.Setformattag((byte)CMediaPreDef.GetVC3AudioCodec(((MPreSend.CfgAudio)cfg).codec));
		frameHeader.SetFrameNo((short)frameNo);
		frameHeader.Common.CodeOffset = 2;
		// For Opus, the payload length is written as two little-endian bytes just before the
		// payload, and the code size includes them: a 300-byte frame writes 0x2C then 0x01 and
		// records 302.
		if (frameHeader.Common.Getformattag()==CMediaPreDef.AudioCodeC.CODEC_OPUS){
			nOpusHeader = 2;
			nFrameOffset -= nOpusHeader;
			sendBuffer[nFrameOffset] = (byte) (srcLen&0xff);			
			sendBuffer[nFrameOffset+1] = (byte)((srcLen>>8)&0xff);
			srcLen += nOpusHeader;
		}
		frameHeader.Common.SetCodeSize((short)srcLen);
		
		byte[] FrameHeaderBuf = null;
		try {			
			FrameHeaderBuf = JavaStruct.pack(frameHeader);
		} catch (StructException e) {
			e.printStackTrace();
			System.out.println("doSendPreprocess JavaStruct.pack catch error!");
		}
		
		if(FrameHeaderBuf==null) return;	
		// The payload lands after the Opus length bytes when they are present; otherwise
		// nOpusHeader is 0 and it lands at nFrameOffset.
		System.arraycopy(src, srcOffset, sendBuffer, nFrameOffset+nOpusHeader, srcLen-nOpusHeader);
		
		nFrameOffset -= frameHeader.GetSize();
		System.arraycopy(FrameHeaderBuf, 0, sendBuffer,nFrameOffset, frameHeader.GetSize());
		srcLen += frameHeader.GetSize();		
		
		// From here srcLen counts the frame header plus payload; below the limit the frame goes
		// out whole from the header's start.
		if (srcLen<CMediaPreDef.ASM_MAXAUDPACKSIZE){
			dispatchFrame(sendBuffer, nFrameOffset, srcLen);
		} else if ((flag&0x01)!=0x01) {
			
			// Rounds up: with a limit M and 2.5M bytes, three fragments of M, M and 0.5M bytes go
			// out, with repack offsets 0, M and 2M.
			int nRepackCount = srcLen/CMediaPreDef.ASM_MAXAUDPACKSIZE;
			if (srcLen % CMediaPreDef.ASM_MAXAUDPACKSIZE!=0) nRepackCount++;

			int nRepackOffset = 0;
			int nRemainLen = srcLen;
			for (int i=0; i<nRepackCount; i++){
				
				repackHeader.Reset();
				repackHeader.Setoffset(nRepackOffset);
				repackHeader.Setpackcounter((short)nRepackCount);
				repackHeader.FrameNoLowByte = (byte)(frameNo);
				byte[] RepackHeaderBuf = null;
				
				try {			
					RepackHeaderBuf = JavaStruct.pack(repackHeader);
				} catch (StructException e) {
					e.printStackTrace();
					System.out.println("doSendPreprocess JavaStruct.pack RepackHeaderBuf catch error!");
				}
				
				if(RepackHeaderBuf==null) return;				
				
				// Each repack header is written over the last bytes of the fragment just sent, and
				// sendToNet overwrites more in front of it, so whatever receives a fragment must
				// be done with it before dispatchFrame returns.
				nFrameOffset -= CMediaPreDef.VC3REPACKHEADER.GetSize();
				System.arraycopy(RepackHeaderBuf, 0, sendBuffer, nFrameOffset, CMediaPreDef.VC3REPACKHEADER.GetSize());
				int nSendLen = 0;
				if (nRemainLen<CMediaPreDef.ASM_MAXAUDPACKSIZE) nSendLen = nRemainLen;
				else nSendLen = CMediaPreDef.ASM_MAXAUDPACKSIZE;
				
				nSendLen += CMediaPreDef.VC3REPACKHEADER.GetSize();
				dispatchFrame(sendBuffer, nFrameOffset, nSendLen);

				// Lands on the first data byte of the next fragment.
				nFrameOffset += nSendLen;
				nRepackOffset += CMediaPreDef.ASM_MAXAUDPACKSIZE;
				nRemainLen -= CMediaPreDef.ASM_MAXAUDPACKSIZE;
				if (nRemainLen<=0) break;
			}
		}
		
	}
	
	
	
	/**
	 * Returns sendToNet's result on the direct path, or 0 on the FEC path.
	 */
	private int dispatchFrame(byte[] pData, int nOffset, int nLen){
		
		int nRet = 0;
		if (((MPreSend.CfgAudio)cfg).fecLostPercent == 0) {
			nRet = sendToNet(pData, nOffset, nLen);
		}else{
			// The encoder is built and initialised only once, on the first frame that uses FEC, so
			// InitBuildFEC sees the fecLostPercent value of that moment; its output reaches
			// sendToNet through fecCallback.
			if (fecEncoder == null){
				fecEncoder = new CSWVC3RSFEC();
				int lostpackcount = ((MPreSend.CfgAudio)cfg).fecLostPercent + 1000;
				fecEncoder.InitBuildFEC(4	, lostpackcount, fecCallback, 0, (byte)0 );
			}
			fecEncoder.BuildPacket(pData, nOffset, nLen, mediaId);
		}
		return nRet;
	}
	
	/**
	 * Prepends the common header and then the VSTP header before nOffset, so pData needs room for
	 * both ahead of the offset; the callback receives data that starts with the VSTP header.
	 * Returns -1 when either header fails to pack, and 0 otherwise, even if the callback throws.
	 */
	private int sendToNet(byte[] pData, int nOffset, int nLen)
	{
		commonHeader.Reset();
		
		byte[] VSTPHeaderBuf = null;	
		byte[] CommonHeaderBuf = null;
		try {			
			VSTPHeaderBuf = JavaStruct.pack(VSTPHeader);
			CommonHeaderBuf = JavaStruct.pack(commonHeader);
		} catch (StructException e) {
			e.printStackTrace();
			System.out.println("PreDealingSendToNet pack VSTPHeaderBuf catch error!");
			LogFile.i("AudioSend", "PreDealingSendToNet pack VSTPHeaderBuf catch error!");
		}
		
		if(CommonHeaderBuf==null || VSTPHeaderBuf==null) return -1;
		
		nOffset = nOffset - CMediaPreDef.VC3COMMONHEADER.GetSize();
		System.arraycopy(CommonHeaderBuf, 0, pData, nOffset, CMediaPreDef.VC3COMMONHEADER.GetSize());
		nLen = nLen + CMediaPreDef.VC3COMMONHEADER.GetSize();
		
		nOffset = nOffset - CMediaPreDef.VSTP.GetSize();
		System.arraycopy(VSTPHeaderBuf, 0, pData, nOffset, CMediaPreDef.VSTP.GetSize());
		nLen = nLen + CMediaPreDef.VSTP.GetSize();
				
		if(SendCallback!=null){
			try {	
				SendCallback.onAfterSendPreprocess(mediaId,cfg.mediaType,pData,nOffset,nLen);
			} catch (Exception e) {				
				e.printStackTrace();
				System.out.println("PreDealingSendToNet onAfterSendPreprocess catch error!");
			}
		}
		return 0;
	}

	/**
	 * Being an inner class lets FEC output reach the enclosing instance's sendToNet; nUser is
	 * ignored.
	 */
	public class SWFECSendCallback implements CSWFECBase.ISendCallback{
		@Override
		public void onSendData(byte[] pData, int nOffset, int nLen, int nUser){
				
			sendToNet(pData, nOffset, nLen);
			
		}
	}
	
}

package sw.vc3term.sdk.preprocess;

import struct.JavaStruct;
import struct.StructException;

import sw.pub.LogFile;

/**
 * cfg must be a MPreSend.CfgTalk, because it is cast without a check.
 */
public class CAudioTalkSend extends CMPreSendBase{

	private CMediaPreDef.PATP	patHeader;
	private byte[] sendBuffer;

	public CAudioTalkSend(){
		
		patHeader = new CMediaPreDef.PATP();
		sendBuffer = new byte[2816];

	}
	
	@Override
	public void doSendPreprocess(int frameNo, byte[] src, int srcOffset, int srcLen, 
			long timestmap, int flag){
		if(srcOffset<0 || srcLen<0 || src==null || flag!=0) return;
		
		// Payloads of 1024 bytes or more are sent in two parts: the first of srcLen/2 bytes and the
		// second with the remaining bytes.
		int BaseAudTalkBuffSize = 1024;
		int nSendSize = srcLen;
		if (srcLen<BaseAudTalkBuffSize) nSendSize = srcLen;
		else{
			nSendSize = srcLen/2;
		}
		sendPart(src, srcOffset, nSendSize);
		if (nSendSize<srcLen) {
			// The second part overwrites the first in the same buffer, so the callback must finish
			// with the data before it returns.
			sendPart(src, srcOffset+nSendSize, srcLen-nSendSize);
		}
	}
	
	// Sends one part behind its own header, which carries the part's length.
	private void sendPart(byte[] src, int srcOffset, int nSendSize){
		patHeader.Reset();
		patHeader.uSourceIP = VSTPHeader.uSourceIP;
		patHeader.uDestIP = ((MPreSend.CfgTalk) cfg).uDestIP;
		patHeader.StreamType = ((MPreSend.CfgTalk) cfg).StreamType;
		patHeader.Reserved = ((MPreSend.CfgTalk) cfg).Reserved;
		// The payload length is byte-swapped before packing.
		patHeader.wPayloadLen = CMediaPreDef.OverTurnShort((short)(nSendSize));
				
		byte[] HeaderBuf = null;		
		try {			
			HeaderBuf = JavaStruct.pack(patHeader);
		} catch (StructException e) {
			e.printStackTrace();
			LogFile.i("AudioTalkSend", "doSendPreprocess JavaStruct.pack catch error!"+e.toString());
		}
		
		if(HeaderBuf==null) return;
		int	nFrameOffset = CMediaPreDef.ENCODE_BUFFER_RESERVE;
		System.arraycopy(HeaderBuf, 0, sendBuffer, nFrameOffset, CMediaPreDef.PATP.GetSize());
		System.arraycopy(src, srcOffset, sendBuffer,CMediaPreDef.PATP.GetSize()+nFrameOffset, nSendSize);
		int nRealsize = nSendSize + CMediaPreDef.PATP.GetSize();
		// SendCallback is not null-checked here, so init must have set it.
		SendCallback.onAfterSendPreprocess(mediaId,cfg.mediaType,sendBuffer,nFrameOffset, nRealsize);
	}
	
}

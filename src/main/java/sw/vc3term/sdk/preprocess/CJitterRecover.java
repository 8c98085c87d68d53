/*
 * Reorders incoming packets by packet number before passing their payloads on. DealJitterDataEx
 * parses a 20-byte header and delivers a packet straight to JitterCallback when it carries the
 * next expected number; otherwise it stores a copy in a slot of jitterGroup. After every accepted
 * packet, sendReadyPackets drains stored packets that now follow in sequence, or all of them in
 * ascending order once the slots are full. Stored packets lose one ttl unit per call and are
 * dropped at zero. InitRecover must run first to set the callback and allocate the slots.
 */
package sw.vc3term.sdk.preprocess;

import struct.JavaStruct;
import struct.StructClass;
import struct.StructException;
import struct.StructField;

public class CJitterRecover {

	public static final int JITTER_RECVER_TIMEOUT = 500;
	public static final int JITTER_PACKET_TTL = 200;
	public static final int JITTER_PACKET_MAX = 100;
	public static final int JITTER_BUFFER_LEN = 2048;
	public static final int JITTER_BUFFER_LEN_MAX = (1024*64);
	
	public interface ISendCallback{	
		void onSendData(byte[] pData, int nOffset, int nLen, int nUser, int nFlag);	
	}	
	public ISendCallback JitterCallback = null;
	private int userData = 0;
	
	@StructClass
	static public class JitterPacketHeader
	{		
		@StructField(order=0)
		public byte prefix;
		
		@StructField(order=1)
		public byte type;
		
		@StructField(order=2)
		public byte subtype;
		
		@StructField(order=3)
		public byte Reserve;
		
		/**
		 * Set and read back through OverTurnInt; GetPacketNo masks the result to an unsigned
		 * 32-bit value.
		 */
		@StructField(order=4)
		public int PacketNo;
		
		@StructField(order=5)
		public int TimeStamp;
		
		@StructField(order=6)
		public int nCodeSize;
		
		@StructField(order=7)
		public byte CodeOffset;
		
		@StructField(order=8)
		public byte Reserve1[] = new byte[3];
		
		public void SetPacketNo(int nPacketNo)
		{
			PacketNo = CMediaPreDef.OverTurnInt(nPacketNo);
		};
		
		/**
		 * Gives the payload's offset from the packet start: a CodeOffset of 3 gives 20, right
		 * after the header bytes DealJitterDataEx reads.
		 */
		public int GetSize()
		{
			return CodeOffset+17;
		}
		public long GetPacketNo(){
			return (CMediaPreDef.OverTurnInt(PacketNo)&0xffffffffL);
		};
		
		public void Reset()
		{						
			prefix = CMediaPreDef.PREFIX_FENVAREN;
			type = 0x0a;
			subtype = 0x10;
			Reserve = 0;				
			PacketNo = 0;
			TimeStamp = 0;	
			nCodeSize = 0;			
			CodeOffset = 0;
		}
	};
	
	/**
	 * One reorder slot; reset leaves data, length and ttl in place, so the byte array is reused by
	 * later packets.
	 */
	public static class JitterPacket{
		
		boolean active = false;
		long packetNo = 0;
		int ttl = 0;		
		byte[] data = null;
		int length = 0;
		int flag = 0;
		int reserved = 0;
		
		void reset(){
			active = false;
			packetNo = 0;
			flag = 0;
			reserved = 0;
		}
	};
	
	public static class JitterGroup{
		
		/**
		 * lastPacketNo is the number delivered last, with 0 meaning none yet; bufferedCount tracks
		 * the active slots.
		 */
		long lastPacketNo = 0;
		long bufferedCount = 0;
		int bufferSize = JITTER_PACKET_MAX;
		int maxDelay = JITTER_PACKET_TTL;
		JitterPacket[] packets = null;
		
		void reset(){
			lastPacketNo = 0;
			bufferedCount = 0;
			if (null!=packets){
				for (int i=0; i<bufferSize; i++){
					if (packets[i]!=null) packets[i].reset();
				}
			}
		}
		
		boolean isFull(){
			return (bufferedCount >= bufferSize);
		}
		
	};
	
	/**
	 * A change in the flag passed to DealJitterDataEx starts a new stream, which clears the stale
	 * count and all slots.
	 */
	private int lastFlag = 0;
	/**
	 * Counts consecutive packets numbered at or below lastPacketNo.
	 */
	private int staleCount = 0;
	private byte[] headerBuf;
	private JitterPacketHeader packetHeader;
	private JitterGroup jitterGroup;
	public CJitterRecover(){
		
		lastFlag = 0;
		staleCount = 0;
		headerBuf = new byte[32];
		packetHeader = new JitterPacketHeader();
		jitterGroup = new JitterGroup();
		
	}
	
	
	/**
	 * Returns -1 without a callback. A size from 1 to 99 replaces bufferSize and sets maxDelay to
	 * twice it (10 gives 20); any other value keeps the previous settings, 100 and 200 at first.
	 * Existing slots are kept when the array grows.
	 */
	public int InitRecover(ISendCallback SendCallback, int nUser, int nRecoverBufSize, int nMode){
		if (SendCallback==null) return -1;
		
		JitterCallback = SendCallback;
		userData = nUser;
		if ((nRecoverBufSize> 0) && (nRecoverBufSize<JITTER_PACKET_MAX)) {
			jitterGroup.bufferSize = nRecoverBufSize;
			jitterGroup.maxDelay = 2*jitterGroup.bufferSize;
		}
		
		// Slots are allocated on the first call and grown when a later call asks for more.
		if (jitterGroup.packets==null || jitterGroup.packets.length < jitterGroup.bufferSize) {
			JitterPacket[] oldPackets = jitterGroup.packets;
			jitterGroup.packets = new JitterPacket[jitterGroup.bufferSize];
			for (int i=0; i<jitterGroup.bufferSize; i++){
				jitterGroup.packets[i] = (oldPackets!=null && i<oldPackets.length) ? oldPackets[i] : new JitterPacket();
			}
		}
		return 0;
	};
	
	/**
	 * Returns -1 for bad arguments or data of 20 bytes or less, -2 before InitRecover, -3 when the
	 * header fails to unpack, -4 for a foreign header, a bad CodeOffset or a stale number, -5 for
	 * a number already stored, and 0 otherwise.
	 */
	public int DealJitterDataEx(byte[] pPacket, int nDataOffset, int nDatalen, int nFlag){
		if ((pPacket==null) || (nDatalen<=20) || (nDataOffset<0) || (nDataOffset > pPacket.length - nDatalen)) {
			return -1;
		}
		if (JitterCallback==null) {
			return -2;
		}

		if (nFlag != lastFlag){
			staleCount = 0;
			jitterGroup.reset();
			lastFlag = nFlag;
		}
		
		System.arraycopy(pPacket, nDataOffset, headerBuf, 0, 20);
		try {
			JavaStruct.unpack(packetHeader, headerBuf);
		} catch (StructException e1) {
			e1.printStackTrace();
			return -3;
		}

		if ((packetHeader.prefix!=CMediaPreDef.PREFIX_FENVAREN)||(packetHeader.type!=0x0A)) {
			return -4;
		}
		if ((packetHeader.CodeOffset<0) || (packetHeader.GetSize()>nDatalen)) {
			return -4;
		}

		long dwPacketNo = packetHeader.GetPacketNo();

		long dwMixPcaketNo = 0x7fffffff;
		int  nPos = -1;
		
		// Ages stored packets once per call; a ttl above maxDelay, which can happen after
		// InitRecover lowers it, also drops the packet.
		for(int i=0; i<jitterGroup.bufferSize; i++){
			if (jitterGroup.packets[i].active){
				jitterGroup.packets[i].ttl--;
				if((jitterGroup.packets[i].ttl <= 0) || (jitterGroup.packets[i].ttl > jitterGroup.maxDelay)) {
					jitterGroup.packets[i].active = false;
					jitterGroup.bufferedCount--;
				}
			}
		}
		
		nPos = findEarliestPacket();
		if (nPos >=0) dwMixPcaketNo = jitterGroup.packets[nPos].packetNo;
		// The packet repeats or precedes one already delivered; after maxDelay such packets in a
		// row, the group is cleared so numbering can start over.
		if (dwPacketNo<=jitterGroup.lastPacketNo) {	
			staleCount++;
			if (staleCount >= jitterGroup.maxDelay) {
				staleCount = 0;
				jitterGroup.reset();
			}
			return -4;
		} 
		else 
		{
			// The first packet after a reset becomes the expected one: packet 10 sets lastPacketNo
			// to 9 and is delivered at once.
			if (0==jitterGroup.lastPacketNo) jitterGroup.lastPacketNo = (dwPacketNo-1);
			staleCount = 0;
			if ((jitterGroup.lastPacketNo + 1) !=  dwPacketNo) 
			{
				if(findPacketIndex(dwPacketNo)>=0)
				{
					return -5;
				}	
				nPos = -1;
				
				// Takes the first free slot; when every slot is busy, all stored packets are
				// discarded and slot 0 is used.
				for (int i=0; i<jitterGroup.bufferSize; i++){
					if ((jitterGroup.packets[i]==null) || (jitterGroup.packets[i].active==false)){
						nPos = i;
						break;
					}
					if ((jitterGroup.bufferSize-1) == i) {
						jitterGroup.reset();
						nPos = 0;
					}
				}
				// The 512 spare bytes let a slightly larger later packet reuse the same array.
				if (jitterGroup.packets[nPos].data==null || jitterGroup.packets[nPos].data.length < nDatalen) {
					jitterGroup.packets[nPos].data = new byte[nDatalen+512];
				}
				jitterGroup.packets[nPos].active = true;
				jitterGroup.packets[nPos].packetNo = dwPacketNo;
				jitterGroup.packets[nPos].ttl = jitterGroup.maxDelay;
				jitterGroup.packets[nPos].length = nDatalen;
				jitterGroup.packets[nPos].flag = nFlag;
				System.arraycopy(pPacket, nDataOffset, jitterGroup.packets[nPos].data, 0, nDatalen);
				jitterGroup.bufferedCount++;
			}
			else 
			{
				//如果数据包是按顺序收到的，直接调用回调函数，不需要走缓冲区。
				int nOffset = packetHeader.GetSize()+nDataOffset;
				JitterCallback.onSendData(pPacket, nOffset, nDatalen-packetHeader.GetSize(), userData, lastFlag);
				jitterGroup.lastPacketNo = dwPacketNo;
			}
		}
		
		// For example, with lastPacketNo at 10, packet 12 is stored; when 11 arrives it is
		// delivered directly, and this call then finds 12 next in line and delivers it.
		sendReadyPackets();
		return 0;
	};
	
	private int sendReadyPackets(){
		int nPos = 0;
		long dwMixPcaketNo = 0;
		boolean bSend = false;
		boolean bSendAll = false;
		// Read once before draining, so a full group is flushed completely in ascending order even
		// across gaps, with lastPacketNo advancing past them.
		bSendAll = jitterGroup.isFull();
		while (true)
		{
			dwMixPcaketNo = 0x7fffffff;
			nPos = findEarliestPacket();
			if (nPos == -1) break;
			if (nPos >=0) dwMixPcaketNo = jitterGroup.packets[nPos].packetNo;			
			if (0x7fffffff==dwMixPcaketNo) dwMixPcaketNo = 0;
			bSend = false;
			if ((dwMixPcaketNo == (jitterGroup.lastPacketNo + 1)) ||bSendAll) {
				if (jitterGroup.packets[nPos].data!=null && jitterGroup.packets[nPos].active) {
					// The stored copy still carries its header, which is parsed again to find
					// where the payload starts.
					System.arraycopy(jitterGroup.packets[nPos].data, 0,headerBuf, 0, 20);
					
					try {
						JavaStruct.unpack(packetHeader, headerBuf);
					} catch (StructException e) {
						e.printStackTrace();
						break;
					}
					int nOffset = packetHeader.GetSize();
					JitterCallback.onSendData(jitterGroup.packets[nPos].data, nOffset, jitterGroup.packets[nPos].length-nOffset, userData, lastFlag);
					jitterGroup.lastPacketNo = dwMixPcaketNo;
					jitterGroup.packets[nPos].active = false;
					if (jitterGroup.bufferedCount > 0)jitterGroup.bufferedCount--;
					bSend = true;
				}
			}
			if (bSend==false) break;
		}
		return 0;
	}
	
	/**
	 * Returns the index of the active slot with the lowest number, or -1 if none; on equal numbers
	 * the later slot wins.
	 */
	private int findEarliestPacket(){
		long dwMixPcaketNo = 0x7fffffff;
		int  nPos = -1;
		for (int i=0; i<jitterGroup.bufferSize; i++){
			if (jitterGroup.packets[i].active  && (dwMixPcaketNo>=jitterGroup.packets[i].packetNo)) {
				dwMixPcaketNo = jitterGroup.packets[i].packetNo;
				nPos = i;
			}
		}
		return nPos;
	}

	/**
	 * Returns the first active slot holding this number, or -1.
	 */
	int findPacketIndex(long dwCurPcaketNo){
		
		int nPos = -1;
		for (int i=0; i<jitterGroup.bufferSize; i++){
			if((jitterGroup.packets[i].active)&&(dwCurPcaketNo == jitterGroup.packets[i].packetNo)){
				nPos = i;
				break;
			}
		}
		return nPos;
	}
	
};

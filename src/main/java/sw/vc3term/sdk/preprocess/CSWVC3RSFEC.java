/*
 * Reed-Solomon forward error correction over groups of 16 data packets. The build side wraps each
 * data packet in a header and a payload-length struct, sends it at once through the send callback
 * and keeps a copy. After the sixteenth packet it encodes all copies into the redundancy packets
 * that RSMatrix calls for and sends those after them. The resume side parses each received header,
 * passes on in-order data at once and holds the group's data and redundancy packets in slots
 * tracked by recvFlags. On a group change, a matrix change or the last redundancy packet it calls
 * flushGroup, which runs recoverGroup to rebuild lost data slots with the Jerasure decoder and
 * then delivers the held and rebuilt slots. InitBuildFEC must run before BuildPacket and
 * InitResume before ResumePacket, because they set the callbacks and allocate the buffers those
 * methods index without null checks.
 */
package sw.vc3term.sdk.preprocess;

import java.nio.ByteBuffer;

import struct.JavaStruct;
import struct.StructException;

import sw.term.core.Jerasure;

/**
 * Build state and resume state are separate sets of instance fields, so one instance can encode
 * one outgoing stream while decoding one incoming stream; plain and extended header layouts are
 * chosen by packet type on both sides.
 */
public class CSWVC3RSFEC extends CSWFECBase
{

    //FEC数据缓冲区
    private ByteBuffer[] buildDataBufs = new ByteBuffer[16 + 80];

    /**
     * Encoder input: one 2560-byte slot per data packet of the group, indexed by group intra
     * number, holding that packet's payload struct and data followed by zeros.
     */
    private ByteBuffer[] buildEncodeBufs = new ByteBuffer[16];

    /**
     * Outgoing frame, allocated on the first BuildPacket. Every packet is written at offset 256
     * and the same array is handed to onSendData each time, so its contents change with the next
     * packet.
     */
    private byte[] sendBuf = null;

    /**
     * Single slot holding the whole of the last redundancy packet stored; recoverGroup takes one
     * header from it as the template for rebuilt data headers.
     */
    private ByteBuffer[] reduHeaderBufs = new ByteBuffer[1];
 
    /**
     * Per data slot, the whole received or rebuilt packet including its header; flushGroup parses
     * these to find what to deliver.
     */
    private ByteBuffer[] resFecBufs = new ByteBuffer[16];

    /**
     * Per redundancy index, the parity bytes with the header stripped; these are the decoder's
     * coding inputs and are allocated only when first needed.
     */
    private ByteBuffer[] reduPayloadBufs = new ByteBuffer[16 + 80];

    /**
     * Per data slot, the packet bytes after the header, which are exactly the bytes the encoder
     * saw; the decoder writes lost slots here.
     */
    private ByteBuffer[] resDataBufs = new ByteBuffer[16];
    
    // Redundancy packet count per group, indexed by FECType - 1000
    public static short[] RSMatrix = new short[101];

    /**
     * Receive state per intra number, 0..15 for data and 16..111 for redundancy: 0 not held, 1
     * held and waiting for delivery or decoding, 3 data already delivered in order.
     */
    private byte[] recvFlags = new byte[112];

    /**
     * Erasure codec used by both sides, always with 16 data slots and 8-bit words.
     */
    private Jerasure codec = new Jerasure();
    
    /**
     * Outgoing header and payload structs are reused: each packet resets and refills them before
     * packing.
     */
    private VC3FECPacketHeaderEx buildHeaderEx = new  VC3FECPacketHeaderEx();
    
    private VC3FECPacketHeader buildHeader = new  VC3FECPacketHeader();
    
    private VC3FECPayload buildPayload = new  VC3FECPayload();
    
    /**
     * Largest payload-struct-plus-data length in the current outgoing group; it becomes the encode
     * length and the size of every redundancy payload.
     */
    private int maxPayloadLen;
    /**
     * Index into RSMatrix derived from FECType and written into each header's GroupParam, so a
     * receiver can look up the same redundancy count.
     */
    private int matrixIndex;
    
    private short buildReduCount;
    
    /**
     * Header length of the last packet parsed on the resume side; recoverGroup requires it to lie
     * in 1..256.
     */
    private int headerSize;
    
    /**
     * Largest post-header length seen in the current incoming group; it is rounded up to a
     * multiple of 4 before decoding, as the build side rounds its encode length.
     */
    private int payloadSize;
    
    private VC3FECPacketHeaderEx resHeaderEx = new  VC3FECPacketHeaderEx();
    
    private VC3FECPacketHeader resHeader = new  VC3FECPacketHeader();
    
    private VC3FECPayload resPayload = new  VC3FECPayload();
    
    /**
     * RSMatrix index taken from the first packet after a reset; a different index on a later
     * packet flushes the current group before switching.
     */
    private int resMatrixIndex;
    
    /**
     * 0 means no group parameter has been read yet, and recoverGroup does nothing while it is 0.
     */
    private short resReduCount;

    static{
        // Counts never decrease as the index rises and stop at 96, the redundancy slot capacity.
        RSMatrix[0] = 0;
        RSMatrix[1] = 2;
        RSMatrix[2] = 3;
        RSMatrix[3] = 4;
        RSMatrix[4] = 4;
        RSMatrix[5] = 5;
        RSMatrix[6] = 5;
        RSMatrix[7] = 5;
        RSMatrix[8] = 6;
        RSMatrix[9] = 6;
        RSMatrix[10] = 7;
        RSMatrix[11] = 7;
        RSMatrix[12] = 7;
        RSMatrix[13] = 8;
        RSMatrix[14] = 8;
        RSMatrix[15] = 8;
        RSMatrix[16] = 8;
        RSMatrix[17] = 8;
        RSMatrix[18] = 9;
        RSMatrix[19] = 9;
        RSMatrix[20] = 10;
        RSMatrix[21] = 10;
        RSMatrix[22] = 11;
        RSMatrix[23] = 12;
        RSMatrix[24] = 12;
        RSMatrix[25] = 13;
        RSMatrix[26] = 13;
        RSMatrix[27] = 14;
        RSMatrix[28] = 14;
        RSMatrix[29] = 15;
        RSMatrix[30] = 16;
        RSMatrix[31] = 16;
        RSMatrix[32] = 16;
        RSMatrix[33] = 17;
        RSMatrix[34] = 18;
        RSMatrix[35] = 18;
        RSMatrix[36] = 18;
        RSMatrix[37] = 19;
        RSMatrix[38] = 19;
        RSMatrix[39] = 20;
        RSMatrix[40] = 20;
        RSMatrix[41] = 21;
        RSMatrix[42] = 22;
        RSMatrix[43] = 22;
        RSMatrix[44] = 24;
        RSMatrix[45] = 26;
        RSMatrix[46] = 28;
        RSMatrix[47] = 29;
        RSMatrix[48] = 30;
        RSMatrix[49] = 31;
        RSMatrix[50] = 32;
        RSMatrix[51] = 34;
        RSMatrix[52] = 36;
        RSMatrix[53] = 38;
        RSMatrix[54] = 40;
        RSMatrix[55] = 42;
        RSMatrix[56] = 44;
        RSMatrix[57] = 45;
        RSMatrix[58] = 46;
        RSMatrix[59] = 47;
        RSMatrix[60] = 48;
        RSMatrix[61] = 50;
        RSMatrix[62] = 52;
        RSMatrix[63] = 54;
        RSMatrix[64] = 56;
        RSMatrix[65] = 58;
        RSMatrix[66] = 60;
        RSMatrix[67] = 61;
        RSMatrix[68] = 62;
        RSMatrix[69] = 63;
        RSMatrix[70] = 64;
        RSMatrix[71] = 66;
        RSMatrix[72] = 68;
        RSMatrix[73] = 70;
        RSMatrix[74] = 72;
        RSMatrix[75] = 74;
        RSMatrix[76] = 76;
        RSMatrix[77] = 80;
        RSMatrix[78] = 82;
        RSMatrix[79] = 84;
        RSMatrix[80] = 96;
        RSMatrix[81] = 96;
        RSMatrix[82] = 96;
        RSMatrix[83] = 96;
        RSMatrix[84] = 96;
        RSMatrix[85] = 96;
        RSMatrix[86] = 96;
        RSMatrix[87] = 96;
        RSMatrix[88] = 96;
        RSMatrix[89] = 96;
        RSMatrix[90] = 96;
        RSMatrix[91] = 96;
        RSMatrix[92] = 96;
        RSMatrix[93] = 96;
        RSMatrix[94] = 96;
        RSMatrix[95] = 96;
        RSMatrix[96] = 96;
        RSMatrix[97] = 96;
        RSMatrix[98] = 96;
        RSMatrix[99] = 96;
        RSMatrix[100] = 96;     
    }

    /**
     * Checks the callback and FECType, clears the packet, group and intra counters and allocates
     * the encode buffers. Returns 0, -1 for a null callback or -2 for a type outside 1000..1100,
     * which is the 101 entries of RSMatrix.
     */
    @Override
    public int InitBuildFEC(int nDataType, int FECType, ISendCallback IBuildCallBack, int dwUser, byte nPacketType)
    {
        if(IBuildCallBack == null)
            return -1;

        if(FECType < 1000 || FECType >= 1101)
            return -2;

        EFCDataType = nDataType;

        PacketType = nPacketType;

        BuildCallBack = IBuildCallBack;

        BuildUser = dwUser;

        SendTick = 0;

        BuidPacketNo = 0;

        BuidGroupNo = 0;

        BuidGroupIntraNo = 0;

        BuildFlag = 0;

        matrixIndex = FECType - 1000; 
        
        buildReduCount = RSMatrix[matrixIndex];
        
        maxPayloadLen = 0;

        // Allocating fresh buffers on each init drops any half-built group.
        for(int idx=0;idx<16;idx++)
        	buildEncodeBufs[idx] = ByteBuffer.allocate(2560);
        
        for(int idx=0;idx<buildReduCount;idx++)
        	buildDataBufs[idx] = ByteBuffer.allocate(2560);

        return 0;
    }

    /**
     * Sends one data packet and, when it completes a group of 16, the group's redundancy packets
     * as well. Returns -1 for null data or a length outside 0..2048, -2 before init or after
     * ReleaseBuild, -3 when the redundancy count is 0 and -4 when a header cannot be packed;
     * exceptions thrown inside are printed and still give 0.
     */
    @Override
    public int BuildPacket(byte[] Data, int nDataOffset, int nDatalen, int flag)
    {
    	
        if(Data == null || nDatalen < 0 || nDatalen > 2048)
            return -1;

        if(BuildCallBack == null)
            return -2;

        if(buildReduCount <= 0)
            return -3;
        
        try
        {
        	
            int nSendLen = nDatalen;
            
            // The flag is only recorded; unlike on the resume side, a change does not reset any
            // state.
            if(BuildFlag != flag)
            {
                BuildFlag = flag;
            }
            
            // After more than a minute without a send, the counters restart at zero, so the next
            // packet opens group 0 at intra 0 and whatever the partial group had stored is
            // overwritten.
            if (SendTick > 0)
            {
                long currentTick = System.currentTimeMillis();

                if ((currentTick - SendTick) > 1 * 60 * 1000) /* 1 minute */
                {
                    resetBuildState();
                }
            }

            SendTick = System.currentTimeMillis();

            int nOffset;
            
            if(sendBuf == null){
            	sendBuf = new byte[2560];
            }           
            

            // Packet type 0 uses the plain header and any other type the extended layout.
            if((byte)PacketType == 0)
            {
                buildHeader.Reset();              
                
                buildHeader.datatype = (byte) EFCDataType;
                buildHeader.Setversion((byte) 2);
                buildHeader.SetFECType((byte) 0);
                buildHeader.SetPacketType((byte)(PacketType));
                buildHeader.GroupParam = (byte) matrixIndex;
                buildHeader.GroupIntraNo = (byte) BuidGroupIntraNo;
                buildHeader.SetGroupNo(BuidGroupNo);
                buildHeader.SetPacketNo(BuidPacketNo);
                buildHeader.SetCodeSize(nDatalen);              
                // CodeOffset points past the header and the payload struct to where the data
                // begins, and tagOffset sits one byte before the header's code offset.
                buildHeader.CodeOffset = (byte) (GetCodeOffset(buildHeader) + VC3FECPayload.GetSize());
                buildHeader.tagOffset = (byte) ( GetCodeOffset(buildHeader) - 1 );
                buildPayload.SetPayloadlen(nDatalen);            
                
                byte[] VC3PacketHeaderBuf = null;
                
                byte[] VC3PayloadBuf = null;
                
                try {
					VC3PacketHeaderBuf = JavaStruct.pack(buildHeader);
					VC3PayloadBuf = JavaStruct.pack(buildPayload);
				
					
				} catch (StructException e) {
					e.printStackTrace();		
					System.out.println("BuildPacket pack VC3PacketHeaderBuf catch error!");
				}
                
                if( (VC3PacketHeaderBuf == null) || (VC3PayloadBuf == null) )
                	return -4;
                
                // onSendData is given offset 256 and the frame length, not the start of the array.
                nOffset =  256 ;
                
                System.arraycopy(VC3PacketHeaderBuf, 0, sendBuf, nOffset, VC3FECPacketHeader.GetSize());
                nOffset += VC3FECPacketHeader.GetSize();                
                // nSendLen ends as header size plus payload struct size plus data length.
                nSendLen += VC3FECPacketHeader.GetSize();
                System.arraycopy(VC3PayloadBuf, 0, sendBuf, nOffset, VC3FECPayload.GetSize());
                
                
                nOffset += VC3FECPayload.GetSize();
                nSendLen += VC3FECPayload.GetSize();
                System.arraycopy(Data, nDataOffset, sendBuf, nOffset, nDatalen);

            }
            else
            {
                buildHeaderEx.Reset();             
                
                buildHeaderEx.datatype = (byte) EFCDataType;
                buildHeaderEx.Setversion((byte) 2);
                buildHeaderEx.SetFECType((byte) 0);
                buildHeaderEx.SetPacketType((byte)(PacketType));
                buildHeaderEx.GroupParam = (byte) matrixIndex;
                buildHeaderEx.GroupIntraNo = (byte) BuidGroupIntraNo;
                buildHeaderEx.SetGroupNo(BuidGroupNo);
                buildHeaderEx.SetPacketNo(BuidPacketNo);
                buildHeaderEx.SetCodeSize(nDatalen);               
                // In the extended layout both offsets come from the fixed tag offset rather than
                // from header contents.
                buildHeaderEx.CodeOffset =  (byte) (VC3FECPacketHeaderEx.GettagOffset() + 1 + VC3FECPayload.GetSize() );
                buildHeaderEx.tagOffset =  (byte) ( VC3FECPacketHeaderEx.GettagOffset() );
                buildPayload.SetPayloadlen(nDatalen);   
               
                byte[] VC3PacketHeaderExBuf = null;
                
                byte[] VC3PayloadBuf = null;
                
                try {
					VC3PacketHeaderExBuf = JavaStruct.pack(buildHeaderEx);
					VC3PayloadBuf = JavaStruct.pack(buildPayload);
				
					
				} catch (StructException e) {
					e.printStackTrace();		
					System.out.println("BuildPacket pack VC3PacketHeaderExBuf catch error!");
				}
                
                if( (VC3PacketHeaderExBuf == null) || (VC3PayloadBuf == null) )
                	return -4;
                
                nOffset =  256 ;
                
                System.arraycopy(VC3PacketHeaderExBuf, 0, sendBuf, nOffset, VC3FECPacketHeaderEx.GetSize());
                nOffset += VC3FECPacketHeaderEx.GetSize();                
                nSendLen += VC3FECPacketHeaderEx.GetSize();
                System.arraycopy(VC3PayloadBuf, 0, sendBuf, nOffset, VC3FECPayload.GetSize());
                
                
                nOffset += VC3FECPayload.GetSize();
                nSendLen += VC3FECPayload.GetSize();
                System.arraycopy(Data, nDataOffset, sendBuf, nOffset, nDatalen);
            }


            // Header length to skip when copying the encoder input; only packet type 1 counts the
            // extended size here.
            int nFECPacketHeaderLen = VC3FECPacketHeader.GetSize();

            if( 1 == PacketType )
                nFECPacketHeaderLen =  VC3FECPacketHeaderEx.GetSize();
            

            // The slot is zeroed before the copy, so bytes beyond this packet's length up to the
            // padded group length are zero and nothing from an earlier group enters the parity.
            if( BuidGroupIntraNo < 16 )
            {
                for( int idx=0;idx<2560;idx++)
                	buildEncodeBufs[BuidGroupIntraNo].array()[idx] = 0;
                
                nOffset =  256 + nFECPacketHeaderLen;

                System.arraycopy(sendBuf, nOffset,buildEncodeBufs[BuidGroupIntraNo].array(),0 ,nSendLen - nFECPacketHeaderLen);
            }
            
            // The first packet of a group restarts the running maximum.
            if( BuidGroupIntraNo == 0 )
            {
            	maxPayloadLen = 0;
            }
            // For example, packets whose struct-plus-data sizes are 100, 1003 and 500 in one group
            // leave 1003.
            maxPayloadLen = (maxPayloadLen < (VC3FECPayload.GetSize() + nDatalen))?(VC3FECPayload.GetSize() + nDatalen):maxPayloadLen;
            
            // Exceptions from the callback are caught, so the group counters below still advance.
            if(BuildCallBack != null)
            	try{
            		BuildCallBack.onSendData(sendBuf,  256 , nSendLen, BuildUser);
            	}catch(Exception e){
            		e.printStackTrace();
            		System.out.println("BuildPacket BuildCallBack.onSendData catch error!");
            	}


            BuidGroupIntraNo++;

            // The sixteenth data packet completes the group.
            if( BuidGroupIntraNo == 16 )
            {
                // Rounds the encode length up to a multiple of 4: 1003 becomes 1004 and 1004
                // stays.
                if( maxPayloadLen%4 > 0 )
                    maxPayloadLen = maxPayloadLen + 4 - maxPayloadLen%4;

                // Encodes the 16 input slots into buildReduCount parity slots of maxPayloadLen
                // bytes each.
                codec.matrix_encode(16, buildReduCount, 8, buildEncodeBufs, buildDataBufs, maxPayloadLen);

                // Redundancy packets carry FEC type 1 and intra numbers 16 onward, since the
                // counter keeps rising. They also carry the number of the group's last data
                // packet, and a code size equal to the padded length minus the payload struct.
                for(int idx=0;idx<buildReduCount;idx++)
                {

                    if(PacketType == 0)
                    {
                    	buildHeader.Reset();
                        
                        buildHeader.datatype = (byte) EFCDataType;
                        buildHeader.Setversion((byte) 2);
                        buildHeader.SetFECType((byte) 1);
                        buildHeader.SetPacketType((byte)(PacketType));
                        buildHeader.GroupParam = (byte) matrixIndex;
                        buildHeader.GroupIntraNo = (byte) BuidGroupIntraNo;
                        buildHeader.SetGroupNo(BuidGroupNo);
                        buildHeader.SetPacketNo(BuidPacketNo);
                        buildHeader.SetCodeSize(maxPayloadLen - VC3FECPayload.GetSize());
                        buildHeader.CodeOffset = (byte) (GetCodeOffset(buildHeader) + VC3FECPayload.GetSize());
                        buildHeader.tagOffset = (byte) ( GetCodeOffset(buildHeader) - 1 );
                        
                        byte[] VC3PacketHeaderBuf = null;
                        
                        try {
        					VC3PacketHeaderBuf = JavaStruct.pack(buildHeader);
        				} catch (StructException e) {
        					e.printStackTrace();		
        					System.out.println("BuildPacket pack(VC3PacketHeader) catch error!");
        				}
                        
                        if( VC3PacketHeaderBuf == null )
                        	return -4;
                        
                        nOffset =  256 ;
                        
                        nSendLen = 0;
                        
                        System.arraycopy(VC3PacketHeaderBuf, 0, sendBuf, nOffset, VC3FECPacketHeader.GetSize());
                        nOffset += VC3FECPacketHeader.GetSize();                
                        nSendLen += VC3FECPacketHeader.GetSize();
                        
                        // Every redundancy payload has the full padded length, which is how a
                        // receiver learns the encode length.
                        System.arraycopy(buildDataBufs[idx].array(), 0, sendBuf, nOffset, maxPayloadLen);
                        
                        nSendLen += maxPayloadLen;
                        
                        try{
                    		BuildCallBack.onSendData(sendBuf, 256, nSendLen, BuildUser);
                    	}catch(Exception e){
                    		e.printStackTrace();
                    		System.out.println("BuildPacket 1 BuildCallBack.onSendData catch error!");
                    	}
                        

                    }
                    else
                    {
                    	buildHeaderEx.Reset();
                       
                        buildHeaderEx.datatype = (byte) EFCDataType;
                        buildHeaderEx.Setversion((byte) 2);
                        buildHeaderEx.SetFECType((byte) 1);
                        buildHeaderEx.SetPacketType((byte)(PacketType));
                        buildHeaderEx.GroupParam = (byte) matrixIndex;
                        buildHeaderEx.GroupIntraNo = (byte) BuidGroupIntraNo;
                        buildHeaderEx.SetGroupNo(BuidGroupNo);
                        buildHeaderEx.SetPacketNo(BuidPacketNo);
                        buildHeaderEx.SetCodeSize(maxPayloadLen - VC3FECPayload.GetSize());                      
                        buildHeaderEx.CodeOffset = (byte) (VC3FECPacketHeaderEx.GettagOffset() + 1 + VC3FECPayload.GetSize());
                        buildHeaderEx.tagOffset = (byte) ( VC3FECPacketHeaderEx.GettagOffset() );
                        buildPayload.SetPayloadlen(nDatalen); 
                        
                        byte[] VC3PacketHeaderExBuf = null;
                        
                        try {
        					VC3PacketHeaderExBuf = JavaStruct.pack(buildHeaderEx);
        				} catch (StructException e) {
        					e.printStackTrace();		
        					System.out.println("BuildPacket pack(VC3PacketHeaderEx) catch error!");
        				}
                        
                        if( VC3PacketHeaderExBuf == null )
                        	return -4;
                        
                        nOffset =  256 ;
                        
                        nSendLen = 0;
                        
                        System.arraycopy(VC3PacketHeaderExBuf, 0, sendBuf, nOffset, VC3FECPacketHeaderEx.GetSize());
                        nOffset += VC3FECPacketHeaderEx.GetSize();                
                        nSendLen += VC3FECPacketHeaderEx.GetSize();
                        
                        System.arraycopy(buildDataBufs[idx].array(), 0, sendBuf, nOffset, maxPayloadLen);
                        
                        nSendLen += maxPayloadLen;
                        
                        try{
                    		BuildCallBack.onSendData(sendBuf, 256, nSendLen, BuildUser);
                    	}catch(Exception e){
                    		e.printStackTrace();
                    		System.out.println("BuildPacket 1 BuildCallBack.onSendData catch error!");
                    	}

                    }

                    BuidGroupIntraNo++;
                }

                // The next data packet gets intra 0 in the next group number.
                maxPayloadLen = 0;
                BuidGroupIntraNo = 0;
                BuidGroupNo++;

            }

            // Incremented once per data packet only, so redundancy packets share the last data
            // number; recoverGroup subtracts 15 from it to find the group's first number.
            BuidPacketNo++;
        }
        catch(Exception e)
        {
        	e.printStackTrace();
            System.out.println("BuildPacket catch error!");
        }

        return 0;
    }

    /**
     * With the callback cleared, later BuildPacket calls return -2; buffers and counters are kept.
     */
    @Override
    public int ReleaseBuild()
    {
    	BuildCallBack = null;
        return 0;
    }

    /**
     * Stores the callbacks, clears the receive counters and allocates 16 packet slots of 2560
     * bytes and 16 decode slots of 2304. Returns -1 for a null resume callback; the frame number
     * callback may be null.
     */
    @Override
    public int InitResume(IResumeCallback ResumeCB, IFrameNoCallback FrameNoCB, int dwUser)
    {
        if(ResumeCB == null)
            return -1;

        ResumeCallBack = ResumeCB;

        FrameNoCallBack = FrameNoCB;

        ResumeUser = dwUser;

        RecveTick = 0;

        ResPacketNo = 0;
        ResGroupNo = 0;
        ResFinGopNo = -1;
        ResGroupIntraNo = 0;
        ResPacketType = 0;
        bLostPacket = false;

        ResumeFlag1 = 0;
        ResumeFlag2 = 0;
        headerSize = 0;
        payloadSize = 0;
        resMatrixIndex = 0;
        resReduCount = 0;

        for(int idx=0;idx<16;idx++)
        {
        	resFecBufs[idx] = ByteBuffer.allocate(2560);
        	resDataBufs[idx] = ByteBuffer.allocate(2304);
        }


        return 0;
    }
    
    /**
     * Takes one received packet, delivers or holds it, and flushes the group when one closes.
     * Returns -1 for null or empty input and -2 without a callback. Returns -3 for a bad length or
     * an unparsable header, -4 for bad offsets or unsupported non-FEC packets, -5 for a bad matrix
     * index or data intra number, -6 for a bad redundancy index and -7 for an unknown FEC type;
     * exceptions are printed and give 0.
     */
    @Override
    public int ResumePacket(byte[] data, int nDataOffset, int nDatalen, int flag1, int flag2)
    {
        if(data == null || nDatalen <= 0)
            return -1;

        if(ResumeCallBack == null)
            return -2;

        try{
        	
            int nOffset;
            int nHeaderSize;
            int nFECType ;
            long dwPacketNo = 0 ;
            long dwGroupNo ;
            int nGroupIntraNo ;
            int nDataCount ;
            int nReduCount ;

            // A change in either caller flag starts over with empty state, and held packets are
            // dropped without delivery.
            if(ResumeFlag1 != flag1 || ResumeFlag2 != flag2)
            {
                resetResumeState();
                ResumeFlag1 = flag1;
                ResumeFlag2 = flag2;
            }

            if(RecveTick > 0)
            {
                long currentTick =  System.currentTimeMillis();
            }

            RecveTick =  System.currentTimeMillis();

            // A first byte of 0x53 selects the extended layout for this first parse; the second
            // parse below goes by ResPacketType instead.
            if( 0x53 == data[nDataOffset])
            {
            	resHeaderEx.Reset();
            	
            	 // Header bytes are copied into a 32-byte scratch array before unpacking, so
            	 // unpack never reads past the header.
            	 byte[] ResumeHeaderExBuf = new byte[32];
            	 
            	 System.arraycopy(data, nDataOffset, ResumeHeaderExBuf,0,VC3FECPacketHeaderEx.GetSize());
            	 
            	 try{
            		 
            		 JavaStruct.unpack(resHeaderEx, ResumeHeaderExBuf);            		
            		 
            	 }catch(StructException e){
            		 
            		 e.printStackTrace();            		

            		System.out.println("ResumePacket unpack ResumeHeaderEx catch error!");
            		
            		return -3;
            	 }
            	 
            	
            	 // nOffset is where delivered bytes start and nHeaderSize is where the encoded
            	 // payload starts. The checks below keep both within 256 and within the packet,
            	 // and the data part within 2048 bytes.
            	 nOffset = resHeaderEx.GetNetSizeEx();
            	 nHeaderSize = resHeaderEx.GetNetSize();
            	 
            	 // 包接数校验
                if ((nDatalen < nOffset) || (nDatalen > nOffset + 2048))
                    return -3;

                // 偏移校验
                if ((nOffset < 0) || (nOffset > 256))
                    return -4;

                if ((nHeaderSize < 0) || (nHeaderSize > 256) || (nHeaderSize > nDatalen))
                    return -4;

                
                // Switching between plain and extended packets resets all receive state.
                if (resHeaderEx.GetPacketType() != ResPacketType)
                {
                    resetResumeState();
                    ResPacketType = resHeaderEx.GetPacketType();
                }

                // Packets whose version is not 2 bypass FEC: FEC type 0 is delivered at once and
                // any other type is rejected.
                if (resHeaderEx.Getversion() != 2)
                {
                    if (resHeaderEx.GetFECType() == 0)
                    {
                        try{
                        	ResumeCallBack.onResumeData(data, nDataOffset + nOffset, nDatalen - nOffset, ResumeUser, Channel, ResumeFlag1,ResumeFlag2);
                        }catch(Exception e){
                        	e.printStackTrace();

                        	System.out.println("ResumePacket ResumeCallBack.onResumeData catch error!");
                        }

                        return 0;
                    }
                    else
                    {
                        return -4;
                    }
                }

            }
            else
            {
            		resHeader.Reset();

            		byte[] ResumeHeaderBuf = new byte[32];
            		
            		System.arraycopy(data, nDataOffset, ResumeHeaderBuf,0,VC3FECPacketHeader.GetSize());
            		
            		try{
            			
            			 JavaStruct.unpack(resHeader, ResumeHeaderBuf);            		
            		}catch(StructException e){
            			
            			e.printStackTrace();
            			
            			System.out.println("ResumePacket unpack ResumeHeader catch error!");
            			
            			return -3;
            		}       		            
            	
            	 nOffset = resHeader.GetNetSizeEx();
                 nHeaderSize = resHeader.GetNetSize();

                 // 包接数校验
                 if ((nDatalen < nOffset) || (nDatalen > nOffset + 2048))
                     return -3;

                 // 偏移校验
                 if ((nOffset < 0) || (nOffset > 256))
                     return -4;

                 if ((nHeaderSize < 0) || (nHeaderSize > 256) || (nHeaderSize > nDatalen))
                     return -4;
                 
                 if (resHeader.GetPacketType() != ResPacketType)
                 {
                     resetResumeState();
                     ResPacketType = resHeader.GetPacketType();
                 }

                 if (resHeader.Getversion() != 2)
                 {
                     if (resHeader.GetFECType() == 0)
                     {                    	 
                         try{
                         	ResumeCallBack.onResumeData(data, (nDataOffset + nOffset), nDatalen - nOffset, ResumeUser, Channel, ResumeFlag1,ResumeFlag2);
                         }catch(Exception e){
                         	e.printStackTrace();

                         	System.out.println("ResumePacket 1 ResumeCallBack.onResumeData catch error!");
                         }                       
                         return 0;
                     }
                     else
                     {
                         return -4;
                     }
                 }
            }


            // Second parse, chosen by the stored packet type, which fills the group fields read
            // below.
            if(ResPacketType == 0)
            {
            	resHeader.Reset();

        		byte[] ResumeHeaderBuf = new byte[32];
        		
        		System.arraycopy(data, nDataOffset, ResumeHeaderBuf,0,VC3FECPacketHeader.GetSize());
        		
        		try{
        			
        			 JavaStruct.unpack(resHeader, ResumeHeaderBuf);            		
        		}catch(StructException e){
        			
        			e.printStackTrace();
        			
        			System.out.println("ResumePacket 2 unpack ResumeHeader catch error!");
        			
        			return -3;
        		}
        		
        		nOffset = resHeader.GetNetSizeEx();
        		
        		 // The first packet after a reset fixes the matrix index; a later change flushes
        		 // the current group before switching.
        		 if(resReduCount == 0)
                 {
                     resMatrixIndex = resHeader.GroupParam;

                     if(resMatrixIndex <0 || resMatrixIndex >= 101)
                     {
                         return -5;
                     }

                     resReduCount = RSMatrix[resMatrixIndex];

                     payloadSize = 0;
                 }
                 else if(resMatrixIndex != resHeader.GroupParam )
                 {
                     flushGroup(ResGroupNo);
                     resMatrixIndex = resHeader.GroupParam;

                     if(resMatrixIndex <0 || resMatrixIndex >= 101)
                     {
                         return -5;
                     }

                     resReduCount = RSMatrix[resMatrixIndex];

                     payloadSize = 0;
                 }

                 nDataCount = 16;
                 nReduCount = resReduCount;
                 nGroupIntraNo = resHeader.GroupIntraNo;
                 nFECType = resHeader.GetFECType();
                 dwPacketNo = resHeader.GetPacketNo();
                 dwGroupNo = resHeader.GetGroupNo();
                 headerSize = resHeader.GetNetSize() ;
                 // For example, post-header lengths 900 and 1004 in one group leave 1004.
                 payloadSize =  (payloadSize < (nDatalen - headerSize))? (nDatalen - headerSize ):payloadSize ;
                 
            	
            }
            else
            {
            	resHeaderEx.Reset();
            	
           	 	byte[] ResumeHeaderExBuf = new byte[32];
           	 	
           	 	System.arraycopy(data, nDataOffset, ResumeHeaderExBuf,0,VC3FECPacketHeaderEx.GetSize());
           	 	
           	 	try{
           	 		
           	 		JavaStruct.unpack(resHeaderEx, ResumeHeaderExBuf);
           	 		
           	 		
           	 	}catch(StructException e){
           	 		
           	 		e.printStackTrace();
           			
           			System.out.println("ResumePacket 2 unpack ResumeHeaderEx catch error!");
           			
           			return -3;           			
           	 	}
           	 	
            	
           	 	nOffset = resHeaderEx.GetNetSizeEx();
            	
           	 	if(resReduCount == 0)
                {
                    resMatrixIndex = resHeaderEx.GroupParam;

                    if(resMatrixIndex <0 || resMatrixIndex >= 101)
                    {
                        return -5;
                    }

                    resReduCount = RSMatrix[resMatrixIndex];

                }
                else if(resMatrixIndex != resHeaderEx.GroupParam )
                {
                    flushGroup(ResGroupNo);
                    resMatrixIndex = resHeaderEx.GroupParam ;

                    if(resMatrixIndex <0 || resMatrixIndex >= 101)
                    {
                        return -5;
                    }

                    resReduCount = RSMatrix[resMatrixIndex];

                    payloadSize = 0;
                }

                nDataCount = 16;
                nReduCount = resReduCount;
                nGroupIntraNo = resHeaderEx.GroupIntraNo ;
                nFECType = resHeaderEx.GetFECType();
                dwPacketNo = resHeaderEx.GetPacketNo();
                dwGroupNo = resHeaderEx.GetGroupNo();
                headerSize = resHeaderEx.GetNetSize() ;
                payloadSize =  (payloadSize < (nDatalen - headerSize))? (nDatalen - headerSize ):payloadSize ;
            }



            if( nFECType == 0 )
            {
                // The frame number callback fires for every data packet, before the group, range
                // and duplicate checks.
                if(FrameNoCallBack != null) 
                	{
                FrameNoCallBack.onFrameNoCallback((int) dwPacketNo, ResumeUser);
                
            	} 
                    

                // A new group number flushes the old group first, so it is rebuilt and delivered
                // before the new one starts.
                if(ResGroupNo != dwGroupNo)
                {
                    flushGroup(ResGroupNo);
                    ResGroupNo = dwGroupNo;
                }

                if(nGroupIntraNo < 0 || nGroupIntraNo >= nDataCount)
                {
                    return -5;
                }

                // ResPacketNo holds the next expected number. After one gap, every later packet of
                // the group is held until flushGroup, so delivery stays in order.
                // The first packet of a group is not compared, since the number after a lost
                // last packet of the previous group is never recorded.
                if(nGroupIntraNo != 0 && ResPacketNo != dwPacketNo)
                {
                    bLostPacket = true;
                }
                

                // Keeps the whole packet for flushGroup and the post-header part for the decoder,
                // zeroing both first so leftovers of earlier groups do not enter decoding.
                if(recvFlags[nGroupIntraNo]==0)
                {
                	
                	byte[] pFECResData = resFecBufs[nGroupIntraNo].array();
                	
                	byte[] pResData = resDataBufs[nGroupIntraNo].array();
                	
                	for(int idx=0;idx<2560;idx++)
                	{
                		pFECResData[idx] = 0;
                		
                		if( idx < 2304)
                			pResData[idx] = 0;
                	}
                                        
                    System.arraycopy(data, nDataOffset, resFecBufs[nGroupIntraNo].array(), resFecBufs[nGroupIntraNo].arrayOffset(), nDatalen);
                    
                    System.arraycopy(data, nDataOffset + nHeaderSize, resDataBufs[nGroupIntraNo].array(), resDataBufs[nGroupIntraNo].arrayOffset(), nDatalen - nHeaderSize);
                    
                    recvFlags[nGroupIntraNo] = 1;

                    // In-order packets go out at once and are marked 3 so flushGroup does not
                    // deliver them again; packets after a gap stay at 1 until the flush.
                    if(!bLostPacket)
                    {
                        try
                        {
                        	ResumeCallBack.onResumeData(data, nDataOffset + nOffset, nDatalen - nOffset, ResumeUser, Channel, ResumeFlag1,ResumeFlag2);
                            
                        }
                        catch(Exception e)
                        {
                        	e.printStackTrace();

                        	System.out.println("ResumePacket 2 ResumeCallBack.onResumeData catch error!");
                        }

                        recvFlags[nGroupIntraNo] = 3;
                    }
                    ResGroupIntraNo++;
                    // Records the next expected packet number for the gap check.
                    ResPacketNo = dwPacketNo + 1;
                }
                else
                {
                	System.out.println("CSWVC3RSFEC ResumePacket data Repeat Packet nGroupIntraNo = "+nGroupIntraNo);
                }
            }
            else if( 1 == nFECType )
            {
                // When all 16 data slots are present no recovery is needed, so redundancy is
                // ignored and the group closes on the next group number.
                if(countReceived() == nDataCount)
                    return 0;

                int nResumeNo = nGroupIntraNo - 16;

                if( nResumeNo < 0 || nResumeNo >= nReduCount )
                {
                    return -6;
                }

                if(recvFlags[nGroupIntraNo]==0)
                {
                	if(reduHeaderBufs[0] == null)
                		reduHeaderBufs[0] = ByteBuffer.allocate(2304);
                	
                	
                	if(reduPayloadBufs[nResumeNo] == null)
                		reduPayloadBufs[nResumeNo] = ByteBuffer.allocate(2304);
                	
                	// Only the latest stored redundancy packet is kept whole, since recoverGroup
                	// needs just one header from the group.
                	System.arraycopy(data, nDataOffset, reduHeaderBufs[0].array(), 0, nDatalen);
                	System.arraycopy(data, nDataOffset + nHeaderSize, reduPayloadBufs[nResumeNo].array(), reduPayloadBufs[nResumeNo].arrayOffset(), nDatalen - nHeaderSize);
                    
                   
                    recvFlags[nGroupIntraNo] = 1;

                    ResGroupIntraNo++;

                    // The last redundancy index flushes the group at once instead of waiting for
                    // the next group; with 7 redundancy packets this is intra 22.
                    if(nGroupIntraNo == (nReduCount + 16 -1))
                    {
                        flushGroup(ResGroupNo);                       
                    }
                }
                else
                {
                	System.out.println("CSWVC3RSFEC ResumePacket Redu Repeat Packet nGroupIntraNo = "+nGroupIntraNo);
                }

            }
            else
            {
                return -7;
            }
        }
        catch(Exception e)
        {
        	e.printStackTrace();
            System.out.println("ResumePacket catch error!");
        }

        return 0;
    }

    /**
     * With the callbacks cleared, ResumePacket returns -2 and flushGroup delivers nothing; held
     * packets are not delivered.
     */
    @Override
    public int ReleaseResume()
    {
    	ResumeCallBack = null;
    	FrameNoCallBack = null;
        return 0;        
    }

    /**
     * BuildFlag, maxPayloadLen and the encode buffers are left as they are.
     */
    private void resetBuildState()
	{
        SendTick = 0;
        BuidPacketNo = 0;
        BuidGroupNo  = 0;
        BuidGroupIntraNo  = 0;
	}

    /**
     * Drops all held packets without delivery and clears all 112 flags; callbacks and buffers are
     * kept.
     */
    private void resetResumeState()
    {
        headerSize = 0;
        ResPacketType = 0;
        RecveTick = 0;
        ResPacketNo = 0;
        ResGroupNo  = 0;
        ResFinGopNo = -1;
        ResGroupIntraNo  = 0;
        bLostPacket = false;
        payloadSize = 0;
        resMatrixIndex = 0;
        resReduCount = 0;
        for(int idx=0;idx<recvFlags.length;idx++)
        {
            recvFlags[idx] = 0;
        }
    }

    /**
     * Closes the current group: tries recovery, then delivers each data slot flagged 1 whose
     * header carries the current group number and whose code bytes fit its buffer, then clears the
     * group state. The argument only sets ResFinGopNo.
     */
    private int flushGroup(long dwGroupNo )
    {

        if(ResumeCallBack != null)
        {
            // Recovery runs before delivery, so slots it rebuilds and flags 1 go out in intra
            // order alongside held ones.
            recoverGroup();

            for(int idx=0;idx<16;idx++)
            {
                
                if(resFecBufs[idx] != null)
                {

                	int nOffset;
                	
                    if(ResPacketType == 0)
                    {
                    	resHeader.Reset();
                    	
                    	byte[] ResumeHeaderBuf = new byte[32];
            		
                    	System.arraycopy(resFecBufs[idx].array(), resFecBufs[idx].arrayOffset(), ResumeHeaderBuf,0,VC3FECPacketHeader.GetSize());
                    	
                    	try{
                    		
                    		JavaStruct.unpack(resHeader, ResumeHeaderBuf);
                    	}catch(StructException e){ 
                    		
                    		e.printStackTrace();
            				System.out.println("SendResumePacket unpack ResumeHeader catch error!");
            				return -3;
                    		
                    	}
                    	
                    	nOffset = resHeader.GetNetSizeEx();

						// Flag 1 skips slots already delivered (3) and empty ones (0); the group
						// and bounds checks keep stale or malformed headers from causing delivery.
						if ((recvFlags[idx] == 1) && (ResGroupNo == resHeader.GetGroupNo() ) && fitsBuffer(resFecBufs[idx], nOffset, resHeader.GetCodeSize()) )
						{
							try {
								int nDataOffset = resFecBufs[idx].arrayOffset();
								int nDatalen = resHeader.GetCodeSize();

								ResumeCallBack.onResumeData(resFecBufs[idx].array(), (nDataOffset + nOffset), nDatalen, ResumeUser, Channel,
										ResumeFlag1, ResumeFlag2);

							} catch (Exception e) {
								e.printStackTrace();
								System.out.println("SendResumePacket ResumeCallBack.onResumeData catch error!");
							}
						}
                    	
                    }
                    else
                    {
                    	resHeaderEx.Reset();
                    	
                    	byte[] ResumeHeaderExBuf = new byte[32];
                			
                    	System.arraycopy(resFecBufs[idx].array(), resFecBufs[idx].arrayOffset(), ResumeHeaderExBuf, 0, VC3FECPacketHeaderEx.GetSize());
                    	
                    	try {
                    		
            				JavaStruct.unpack(resHeaderEx, ResumeHeaderExBuf);
            			}catch(StructException e){ 
            				e.printStackTrace();
            				System.out.println("SendResumePacket unpack ResumeHeaderEx catch error!");
            				return -3;
            			}
                    	nOffset = resHeaderEx.GetNetSizeEx();
						
                        if( (recvFlags[idx] == 1) && (ResGroupNo == resHeaderEx.GetGroupNo()) && fitsBuffer(resFecBufs[idx], nOffset, resHeaderEx.GetCodeSize()) )
                        {
                        	try{
                        		int nDataOffset = resFecBufs[idx].arrayOffset();
                        		int nDatalen = resHeaderEx.GetCodeSize();
                        		
                        		
                        		ResumeCallBack.onResumeData(resFecBufs[idx].array(), (nDataOffset + nOffset), nDatalen, ResumeUser, Channel, ResumeFlag1,ResumeFlag2);
                            	
                            } catch(Exception e) {
                            	e.printStackTrace();

                            	System.out.println("SendResumePacket 2 ResumeCallBack.onResumeData catch error!");
                            }                        	
                            
                        }
                    	
                    }
                }
            }
            ResGroupIntraNo = 0;
            bLostPacket = false;
            // Moves to the next group number; the data path then overwrites it with the number of
            // the arriving group.
            ResGroupNo += 1;
            ResFinGopNo = dwGroupNo;

            payloadSize = 0;

            // 16 + 6*16 is 112, covering every data and redundancy flag.
            for(int idx=0;idx<16 + 6*16;idx++)
            {
                recvFlags[idx] = 0;
            }
            return 0;
        }

        return 0;
    }

    /**
     * Rebuilds missing data slots with the erasure decoder and rewrites their headers from a
     * redundancy header. Returns 0 when nothing is lost or after success, -1 with no matrix known
     * and -2 when more slots are missing than redundancy can cover. Returns -3 for a bad header or
     * parse error, -4 when packing fails, or else the decoder's result.
     */
    private int recoverGroup()
    {
        if(resReduCount == 0)
            return -1;

        int nDataCount = 16;
        int nReduCount  = resReduCount;

        VC3FECPacketHeader Resheader = null;
        
        VC3FECPacketHeaderEx ResHeaderEx = null;
        
        int nErasuresCount = 0;
        
        // Room for up to 112 erasures plus the -1 end marker.
        int[] nErasures = new int[161];
        
        long dwPacketNum = 0;

        
        for(int idx=0;idx<nDataCount;idx++)
        {
            if(recvFlags[idx] == 0)
            {
            	System.out.println("ResumeData packet lost i = "+idx);
                nErasures[nErasuresCount] = idx;
                nErasuresCount++;
            }
        }

        if(nErasuresCount == 0)
            return 0;

        // Missing redundancy packets count as erasures too, numbered after the 16 data slots.
        for(int idx=0;idx<nReduCount;idx++)
        {
        	if(reduPayloadBufs[idx] == null)
        		reduPayloadBufs[idx] = ByteBuffer.allocate(2304);        	
           
            if(recvFlags[nDataCount + idx] > 0)
            {
            	
                if(ResPacketType == 0)
                {
                    if(Resheader == null)
                    {
                    	Resheader = new VC3FECPacketHeader();
                        Resheader.Reset();
                        
                        byte[] ResheaderBuf = new byte[32];
                        
                        System.arraycopy(reduHeaderBufs[0].array(), 0, ResheaderBuf,0,VC3FECPacketHeader.GetSize());
                        
                        try{
                        	
                        	JavaStruct.unpack(Resheader, ResheaderBuf);
                        	
                        }catch(StructException e){
                        	e.printStackTrace();            			
            				System.out.println("ResumeData unpack Resheader catch error!");            				
            				return -3;
                        }           
                                                
                        headerSize = Resheader.GetNetSize();                       
                        // Redundancy packets carry the group's last data number, so subtracting 15
                        // gives intra 0; for example 47 gives 32, and lost slot 5 becomes 37.
                        dwPacketNum = Resheader.GetPacketNo() - 15;
                    }
                }
                else
                {
                	
                	if(ResHeaderEx == null)
                	{
                		ResHeaderEx = new  VC3FECPacketHeaderEx();
                		
                		ResHeaderEx.Reset();
                		
                		byte[] ResheaderExBuf = new byte[32];
                		
                		System.arraycopy(reduHeaderBufs[0].array(), 0, ResheaderExBuf, 0, VC3FECPacketHeaderEx.GetSize());
                		
                		try{
                			
                			JavaStruct.unpack(ResHeaderEx, ResheaderExBuf);
                		
                		}catch(StructException e){
                			
                			e.printStackTrace();
            				return -3;
                		}
                		
                		headerSize = ResHeaderEx.GetNetSize();
                		
                		dwPacketNum = ResHeaderEx.GetPacketNo() - 15;
                	}
                	
                }
                
            }
            else
            {
                nErasures[nErasuresCount] = idx + nDataCount;
                nErasuresCount++;
            }
        }

        // A -1 ends the erasure list.
        nErasures[nErasuresCount] = -1;

        // At most as many slots as there are redundancy packets can be rebuilt; with 7 redundancy
        // packets, losing 3 data and 5 redundancy packets is 8 erasures and fails. If no
        // redundancy arrived, any data loss already exceeds the count, so past this point a
        // template header was parsed.
        if( nErasuresCount > nReduCount )
            return -2;
        
        
        if( headerSize <= 0 || headerSize > 256)
            return -3;

        // Same rounding as the encoder: 1001 becomes 1004.
        payloadSize = (payloadSize+3)&~3;
        
        // Lost data slots in resDataBufs are filled in from the surviving data and coding slots.
        int nRet = codec.matrix_decode(nDataCount, nReduCount, 8, nErasures, resDataBufs, reduPayloadBufs, payloadSize);
        
        

        if(nRet == 0)
        {
            for(int idx=0;idx<nDataCount;idx++)
            {
                if(recvFlags[idx] == 0)
                {
                    if(ResPacketType == 0)
                    {
                        
                    	// The redundancy header is reused as a template; only the intra number,
                    	// packet number and code size change.
                    	Resheader.GroupIntraNo = (byte) idx;
                    	Resheader.SetPacketNo((int) (idx + dwPacketNum) );
                        
                        byte[] ResumePayloadBuf = new byte[32];
                        
                        
                        // The rebuilt bytes begin with the payload struct, whose length field
                        // gives the real code size.
                        System.arraycopy(resDataBufs[idx].array(), resDataBufs[idx].arrayOffset(), ResumePayloadBuf ,0, VC3FECPayload.GetSize() );

                        try{
                    		
                        	JavaStruct.unpack(resPayload, ResumePayloadBuf);
                    	}catch(StructException e){ 
                    		
                    		e.printStackTrace();
            				return -3;
                    		
                    	} 
                        
                        Resheader.SetCodeSize(resPayload.GetPayloadlen());
                        
                        byte[] ResheaderBuf = null;

                        try{
                    		
                        	ResheaderBuf = JavaStruct.pack(Resheader);
                    	}catch(StructException e){ 
                    		e.printStackTrace();
            			}
                        
                        if( ResheaderBuf == null )
                        	return -4;
                        
                        // Header and padded payload are written into the packet slot, so
                        // flushGroup treats it like a received packet.
                        System.arraycopy(ResheaderBuf, 0, resFecBufs[idx].array(), resFecBufs[idx].arrayOffset(), Resheader.GetNetSize() );
                        System.arraycopy(resDataBufs[idx].array(), resDataBufs[idx].arrayOffset(), resFecBufs[idx].array(), resFecBufs[idx].arrayOffset() + Resheader.GetNetSize(), payloadSize);
                    }
                    else
                    {
                    	ResHeaderEx.GroupIntraNo = (byte) idx;
                    	ResHeaderEx.SetPacketNo((int) (idx + dwPacketNum) );
                        
                        byte[] ResumePayloadBuf = new byte[32];
                        
                        
                        System.arraycopy(resDataBufs[idx].array(), resDataBufs[idx].arrayOffset(), ResumePayloadBuf ,0, VC3FECPayload.GetSize() );

                        try{
                    		
                        	JavaStruct.unpack(resPayload, ResumePayloadBuf);
                    	}catch(StructException e){ 
                    		
                    		e.printStackTrace();
            				return -3;
                    		
                    	} 
                        
                        ResHeaderEx.SetCodeSize(resPayload.GetPayloadlen());
                        
                        byte[] ResheaderBuf = null;

                        try{
                    		
                        	ResheaderBuf = JavaStruct.pack(ResHeaderEx);
                    	}catch(StructException e){ 
                    		e.printStackTrace();
            			}
                        
                        if( ResheaderBuf == null )
                        	return -4;
                        
                        System.arraycopy(ResheaderBuf, 0, resFecBufs[idx].array(), resFecBufs[idx].arrayOffset(), ResHeaderEx.GetNetSize() );
                        System.arraycopy(resDataBufs[idx].array(), resDataBufs[idx].arrayOffset(), resFecBufs[idx].array(), resFecBufs[idx].arrayOffset() + ResHeaderEx.GetNetSize(), payloadSize);
                    }

                    // A slot counts as recovered only when its rebuilt length lies in 1..2048.
                    // Anything else stays flag 0 and is not delivered.
                    if( (resPayload.GetPayloadlen() > 0) && (resPayload.GetPayloadlen() <= 2048) )
                    {                    	
                        recvFlags[idx] = 1;                        
                    }
                }

            }

            return 0;
        }

        return nRet;
    }

    /**
     * Long arithmetic keeps the sum from overflowing; for example, offset 40 and length 2048 fit a
     * 2560-byte array at array offset 0, while 40 and 2600 do not.
     */
    private static boolean fitsBuffer(ByteBuffer buf, int nOffset, int nLen)
    {
        return nOffset >= 0 && nLen >= 0
                && (long) buf.arrayOffset() + nOffset + nLen <= buf.array().length;
    }

    /**
     * Counts the data slots with any nonzero flag, 1 or 3; redundancy flags are not counted.
     */
    private int countReceived()
    {
        int ret = 0;
        
        for(int idx=0;idx<16;idx++)
        {
            if(recvFlags[idx] > 0)
                ret++;
        }
        return ret;
    }
}

/*
 * Receives screen-share traffic and turns it into complete frames for RecvCallback.
 * doRecvPreprocess skips a leading VSTP header and unpacks the REPACKHEADEREX. It then lets
 * assembleFrame gather fragments into frameBuffer, keeping the first 256 bytes free. A finished
 * frame whose inner type nibble is 6 goes to processDirectShare, and one of type 9 goes to a
 * lazily built FEC decoder whose callback also ends in processDirectShare. processDirectShare
 * reads the screen frame header, switches PubCfg.bStartDirectShare on start and stop, fills
 * mediaInfo and forwards the payload, sending H.264 data that lacks a start code through
 * assembleNalu first. Reassembly state is kept in fields between calls, so all fragments of one
 * stream must pass through the same instance.
 */
package sw.vc3term.sdk.preprocess;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import struct.JavaStruct;
import struct.StructException;

import sw.pub.LogFile;
import sw.pub.PubCfg;
import sw.pub.PubFun;

public class CScreenRecv extends CMPreRecvBase {

    private static final String directShareTag = "directshare recv";

    /**
     * Reused for every frame and Reset before each unpack, so no field carries over from the
     * previous frame.
     */
    private CMediaPreDef.SCREENFRAMEHEADER screenFrameHeader = new CMediaPreDef.SCREENFRAMEHEADER();
    private int frameBufferSize = CMediaPreDef.SCREENBUFFERSIZEINIT;
    /**
     * Each fragment lands at 256 plus its repack offset; assembleFrame grows this array on demand
     * and frameBufferSize mirrors its length.
     */
    private byte[] frameBuffer = new byte[frameBufferSize];
    /**
     * Scratch input for unpacking the repack header; each packet fills only
     * REPACKHEADEREX.GetSize() bytes of it.
     */
    private byte[] repackHeaderBuf = new byte[32];
    private byte[] videoHeaderBuf = new byte[256];
    private CMediaPreDef.REPACKHEADEREX repackHeader = new CMediaPreDef.REPACKHEADEREX();
    /**
     * Tracks the frame being assembled: the packets still expected (packcounter) and the
     * frame-number byte that tells which frame it is.
     */
    private CMediaPreDef.REPACKHEADEREX lastRepackHeader = new CMediaPreDef.REPACKHEADEREX();
    /**
     * Offsets and lengths of the fragments already accepted for the current frame, used to drop
     * duplicates and to sum the frame length.
     */
    private CMediaPreDef.UNPACKSTATUS unpackStatus = new CMediaPreDef.UNPACKSTATUS();
    /**
     * Created on the first type-9 frame and kept for the life of this object; recovered data comes
     * back through resumeCallback.
     */
    private CSWFECBase fecDecoder = null;
    private SWFECResumeCallback resumeCallback = new SWFECResumeCallback();

    private MPreRecv.MediaInfoVideo mediaInfo = new MPreRecv.MediaInfoVideo();

    // for 264stream data
    private byte[] packet264HeadBuf = new byte[128];
    private byte[] naluBuffer = new byte[CMediaPreDef.VIDEOBUFFERSIZEINIT];
    private int naluBufferSize = CMediaPreDef.VIDEOBUFFERSIZEINIT;        // max size
    private int naluBufferLen = 0;       //Data Len of Packet264 Data array (i.e.: frame len)
    private CMediaPreDef.Packet264 naluPacketAccum = new CMediaPreDef.Packet264(); //For combine packets into one frame
    private CMediaPreDef.Packet264 packet264Header = new CMediaPreDef.Packet264();

    /**
     * Both values are compared with the dwFlags byte of the screen frame header: the stop value
     * with a zero code size ends the share, and the start value keeps a frame from being
     * forwarded.
     */
    private int stopFlagValue = 0x01;
    private int startFlagValue = 0x04;


    //方法重写父类方法
    @Override
    public void doRecvPreprocess(byte[] data, int offset, int size) {
        // Packets that begin with the ASCII tag VSTP carry a transport header first, which is
        // skipped so offset points at the repack header; packets without the tag are read from
        // offset unchanged.
        if (data[offset] == 'V' && data[offset + 1] == 'S'
                && data[offset + 2] == 'T' && data[offset + 3] == 'P') {
            offset += CMediaPreDef.VSTP.GetSize();
            size -= CMediaPreDef.VSTP.GetSize();
        }

        // Only payloads whose first byte is 'S' are handled; anything else is ignored.
        if (size > 0 && offset >= 0 && data[offset] == 'S') {
            int nFrameLen;

            //step1. Unpack REPACKHEADEREX Header
            repackHeader.Reset();
            // Copies exactly one header's worth of bytes, so the caller must supply at least that
            // many bytes from offset.
            System.arraycopy(data, offset, repackHeaderBuf, 0, CMediaPreDef.REPACKHEADEREX.GetSize());
            try {
                JavaStruct.unpack(repackHeader, repackHeaderBuf);
            } catch (StructException e) {
                e.printStackTrace();
                return;
            }
            offset += CMediaPreDef.REPACKHEADEREX.GetSize();
            size -= CMediaPreDef.REPACKHEADEREX.GetSize();

            //step2. assemble frame
            if (repackHeader.type == 6) {
                // Only repack type 6 is assembled; other types are dropped here.
                nFrameLen = assembleFrame(data, offset, size, repackHeader);

                // assembleFrame returns the full frame length only when the last fragment arrives;
                // 0 means still waiting or a duplicate, and negative values mean the fragment
                // could not be stored.
                if (nFrameLen > 0) {
                    // The assembled frame must itself start with an 'S' marker right after the 256
                    // reserved bytes, and the low nibble of the next byte selects the handling.
                    if (frameBuffer[256] != 'S') {
                        return;
                    }
                    byte Type = frameBuffer[256 + 1];
                    Type = (byte) (Type & 0xF);

                    //good frame
                    if (Type == 6) {
                        processDirectShare(frameBuffer, 256, nFrameLen);
                    }
                    else if (Type == 9) { //StartOf DirectShareFec
                        // The decoder is built once with channel 0 and the resume callback, so
                        // later FEC frames reuse its state.
                        if (fecDecoder == null) {
                            fecDecoder = new CSWVC3RSFEC();
                            fecDecoder.InitResume(resumeCallback, null, 0);
                            fecDecoder.SetChannel(0);
                        }
                        fecDecoder.ResumePacket(data, offset, size, 0, 0);
                    } //EndOf DirectShareFec
                }
            }
        }
    }


    /**
     * Interprets one screen frame at data[offset]; a null array, a negative offset, or a size
     * below 102 or above VIDEOBUFFERSIZEMAX causes the frame to be ignored.
     */
    private void processDirectShare(byte[] data, int offset, int size) {
        if (data == null || offset < 0 || size < 102 || size > CMediaPreDef.VIDEOBUFFERSIZEMAX) {
            return;
        }

        //step1. unpack video frame header
        screenFrameHeader.Reset();
        System.arraycopy(data, offset, videoHeaderBuf, 0, 104);
        try {
            JavaStruct.unpack(screenFrameHeader, videoHeaderBuf);
        } catch (StructException e) {
            e.printStackTrace();
            return;
        }

        //step2. process
        if ((stopFlagValue == screenFrameHeader.VideoHeader.dwFlags) && (screenFrameHeader.VideoHeader.GetCodeSize() == 0)) {
            // A stop-flag frame with no payload ends the share; frames that match neither this
            // branch nor the next are dropped without changing the share state.
            PubCfg.bStartDirectShare = false;
            LogFile.i(directShareTag, "stop share");
        } else if (((startFlagValue != screenFrameHeader.VideoHeader.dwFlags) && (screenFrameHeader.VideoHeader.GetCodeSize() != 0))
                   && screenFrameHeader.VideoHeader.prefix == CMediaPreDef.PREFIX_FENVAREN && screenFrameHeader.VideoHeader.type == 6
                   && screenFrameHeader.VideoHeader.CodecOffset > 0 && screenFrameHeader.VideoHeader.GetCodeSize() > 0
                   && screenFrameHeader.VideoHeader.GetCodeSize() <= CMediaPreDef.VIDEOBUFFERSIZEMAX) {

            // Reached only for a frame with a non-start flag, the expected prefix, type 6, a
            // positive codec offset and a code size in 1..VIDEOBUFFERSIZEMAX. The first such frame
            // after a stop marks the share as started and blocks this thread for 300 ms before the
            // frame is delivered.
            if (!PubCfg.bStartDirectShare) {
                PubCfg.bStartDirectShare = true;
                LogFile.i(directShareTag, "start share");
                PubFun.sleep(300);
            }

            //设置回调的媒体参数
            mediaInfo.meidaId = mediaId;
            mediaInfo.mediaType = mediaType;
            mediaInfo.frameNo = screenFrameHeader.VideoHeader.GetFrameNo();
            mediaInfo.timestamp = screenFrameHeader.VideoHeader.Gettimestamp(0);
            mediaInfo.codec = CMediaPreDef.GetCodecIDByFourcc(screenFrameHeader.VideoHeader.GetForcc());
            // Width sits in the upper 16 bits of the packed size and height in the lower 16, e.g.
            // 0x050002D0 gives 1280 x 720.
            mediaInfo.width = (screenFrameHeader.VideoHeader.GetWH() >> 16) & 0xFFFF;
            mediaInfo.height = screenFrameHeader.VideoHeader.GetWH() & 0xFFFF;
            mediaInfo.fps = screenFrameHeader.VideoHeader.FrameRate;
            // Integer division by 1024, e.g. a header bandwidth of 2048 becomes 2.
            mediaInfo.bitrate = screenFrameHeader.GetBandWidth() / 1024;
            mediaInfo.keyInterval = 0;
            mediaInfo.captionPos = 0;
            // Bit 0x10 of dwFlags maps to flag 1 and its absence to 2; CVideoSend sets that bit
            // when its caller passes flag 1.
            mediaInfo.flag = (screenFrameHeader.VideoHeader.dwFlags & 0x10) == 0x10 ? 1 : 2;
            try {
                // The name is decoded as GBK from the whole fixed-size field, so any unused
                // trailing bytes stay in the string; on a decoding error the previous srcName is
                // kept.
                mediaInfo.srcName = new String(screenFrameHeader.VideoHeader.HostNameEx, "GBK");
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }

            //pass the frame on
            if (size >= (screenFrameHeader.VideoHeader.GetHeaderRealSize() + screenFrameHeader.VideoHeader.GetCodeSize())) {
                // The frame is forwarded only if the buffer holds the declared header plus
                // payload; shorter frames are dropped after mediaInfo has already been updated.
                int nCodeSize = screenFrameHeader.VideoHeader.GetCodeSize();
                int nHeaderlen = screenFrameHeader.VideoHeader.GetHeaderRealSize();

                //处理264码流不以起始码开头的情况---------------begin
                if ((mediaInfo.codec != CMediaPreDef.VideoCodecType.H264) ||
                        ((mediaInfo.codec == CMediaPreDef.VideoCodecType.H264) &&
                                (0x00 == data[nHeaderlen + offset] &&
                                        0x00 == data[nHeaderlen + offset + 1] &&
                                        0x00 == data[nHeaderlen + offset + 2] &&
                                        0x01 == data[nHeaderlen + offset + 3]))) {
                    // Non-H.264 payloads, and H.264 payloads that begin with the 00 00 00 01 start
                    // code, are passed on as they are; other H.264 payloads are treated as
                    // Packet264 fragments to be joined first.
                    try {
                        RecvCallback.onAfterRecvPreprocess(mediaInfo, data, nHeaderlen + offset, nCodeSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //需要把分包重组成整帧
                    packet264Header.Reset();
                    System.arraycopy(data, nHeaderlen + offset, packet264HeadBuf, 0, CMediaPreDef.Packet264.GetHeadSize());

                    try {
                        JavaStruct.unpack(packet264Header, packet264HeadBuf);
                    } catch (StructException e) {
                        e.printStackTrace();
                        return;
                    }

                    // The Packet264 header is removed from both the payload length and the read
                    // position, and its frame number replaces the one from the outer header.
                    nCodeSize -= CMediaPreDef.Packet264.GetHeadSize();
                    nHeaderlen += CMediaPreDef.Packet264.GetHeadSize();
                    mediaInfo.frameNo = packet264Header.GetFrameNo();
                    int nFrameLen = assembleNalu(data, nHeaderlen + offset, nCodeSize, packet264Header);

                    // Delivery happens only for the fragment that completes the frame; the
                    // callback reads naluBufferLen bytes after the 256 reserved bytes of
                    // naluBuffer.
                    if (nFrameLen > 0) {
                        try {
                            RecvCallback.onAfterRecvPreprocess(mediaInfo, naluBuffer, 256, naluBufferLen);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                //处理264码流不以起始码开头的情况---------------end
            }
        }
    }


    /**
     * Appends one Packet264 fragment to naluBuffer and returns the accumulated length once the
     * fragment count reaches the header's total, otherwise 0. A packet size of zero or less, or
     * one larger than size, leaves all state untouched and returns 0.
     */
    private int assembleNalu(byte[] data, int offset, int size, CMediaPreDef.Packet264 NaluHeader) {
        int result = 0;

        int packetLen = NaluHeader.GetPacketSize();
        if (packetLen > 0 && packetLen <= size) {
            //step1. check buffer is full or not, extend buffer capacity if needed
            if (naluBufferLen + packetLen + 256 > naluBufferSize) {
                // The multiplier is need / size + 1, so an exact fit still adds a step: needing
                // 2,500 bytes with a 1,000-byte buffer gives 3 and a 3,000-byte buffer.
                int nMult = (naluBufferLen + packetLen + 256) / naluBufferSize + 1;
                naluBufferSize = naluBufferSize * nMult;

                // A size outside the allowed range, including a product that overflows to a
                // negative number, abandons the frame being gathered and restores the initial size
                // value.
                if (naluBufferSize < CMediaPreDef.VIDEOBUFFERSIZEINIT ||
                        naluBufferSize > CMediaPreDef.VIDEOBUFFERSIZEMAX) {
                    //enlarging fails, quit...
                    naluPacketAccum.Reset();
                    naluBufferLen = 0;
                    naluBufferSize = CMediaPreDef.VIDEOBUFFERSIZEINIT;
                    return result;
                }

                // Arrays.copyOf keeps the fragments already gathered at their positions.
                naluBuffer = Arrays.copyOf(naluBuffer, naluBufferSize);
            }

            //step3. a packet of a new frame comes, clear the accumulated data
            if (naluBuffer != null) {
                // A fragment with a different frame number discards whatever was gathered, so an
                // unfinished frame is lost once the next frame begins.
                if (naluPacketAccum.GetFrameNo() != NaluHeader.GetFrameNo()) {
                    naluPacketAccum.Reset();
                    naluBufferLen = 0;
                    naluPacketAccum.SetFrameNo(NaluHeader.GetFrameNo());
                }

                //step4. accumulate packet
                System.arraycopy(data, offset, naluBuffer, naluBufferLen + 256, packetLen);
                // Fragments are appended in arrival order after the 256 reserved bytes; their
                // order inside the frame is not checked.
                naluBufferLen += packetLen;
                naluPacketAccum.SetPacketNum((short) (naluPacketAccum.GetPacketNum() + 1));

                //step5. check whether all packet arrived or not, here is ok
                if (naluPacketAccum.GetPacketNum() >= NaluHeader.GetPacketTotalNum()) {
                    // Completion depends only on how many fragments were counted, not on which
                    // ones.
                    result = naluBufferLen;
                }
            }
        }
        return result;
    }


    /**
     * Stores one repack fragment at 256 plus its offset in frameBuffer and returns the whole frame
     * length once the expected packet count has arrived. It returns -1 when offset plus size
     * exceeds VIDEOBUFFERSIZEMAX, -2 when the buffer cannot grow or the offset is out of range,
     * and 0 while the frame is incomplete or the fragment is a duplicate.
     */
    private int assembleFrame(byte[] data, int offset, int size, CMediaPreDef.REPACKHEADEREX Header) {
        int result = -2;

        if (Header.Getoffset() + size > CMediaPreDef.VIDEOBUFFERSIZEMAX) {
            result = -1;
        } else {
            if (Header.Getoffset() + size + 256 > frameBufferSize) {
                // The multiplier is the ceiling of need / size: with a 1,000-byte buffer and 2,300
                // bytes needed, 2 plus 1 for the remainder gives 3,000 bytes.
                int nMult = (Header.Getoffset() + size + 256) / frameBufferSize;

                if ((Header.Getoffset() + size + 256) % frameBufferSize > 0) {
                    nMult++;
                }

                frameBufferSize = frameBufferSize * nMult;

                // If the grown size leaves the allowed range, the size value is reset and -2
                // returned, and the fragment is not stored.
                if (frameBufferSize < CMediaPreDef.SCREENBUFFERSIZEINIT || frameBufferSize > CMediaPreDef.VIDEOBUFFERSIZEMAX) {
                    frameBufferSize = CMediaPreDef.SCREENBUFFERSIZEINIT;
                    return result;
                }

                frameBuffer = Arrays.copyOf(frameBuffer, frameBufferSize);
            }

            if (repackHeader.Getoffset() >= 0 && repackHeader.Getoffset() < CMediaPreDef.VIDEOBUFFERSIZEMAX) {
                byte frameNoLow = 0;
                byte prevFrameNoLow = 0;

                if ((lastRepackHeader.packcounter != 0) && (Header.FrameNoLowByte != lastRepackHeader.FrameNoLowByte)) {
                    unpackStatus.IsFirstPacketRecved();
                }

                // For a fragment with a non-zero offset whose frame byte differs from the tracked
                // frame, the first packet was missed. Tracking restarts from this fragment's
                // packet count and earlier records are cleared.
                if (Header.Getoffset() != 0) {
                    if (Header.FrameNoLowByte != lastRepackHeader.FrameNoLowByte) {
                        frameNoLow = Header.FrameNoLowByte;
                        prevFrameNoLow = lastRepackHeader.FrameNoLowByte;

                        lastRepackHeader.Reset();
                        lastRepackHeader.offset = Header.Getoffset();
                        lastRepackHeader.packcounter = Header.GetPackcounter();
                        lastRepackHeader.FrameNoLowByte = Header.FrameNoLowByte;

                        unpackStatus.Reset();
                    }
                    //看这一帧中的数据是否属于已收到的offset片段, 如果属于, 则不接收, 否则接收.
                    boolean bHaveRcved = false;

                    // A fragment whose offset is already recorded is ignored, so it neither
                    // overwrites data nor lowers the remaining count.
                    for (int idx = 0; idx < unpackStatus.count; idx++) {
                        if (Header.Getoffset() == unpackStatus.offset[idx]) {
                            bHaveRcved = true;
                        }
                    }

                    if (bHaveRcved) {
                        return 0;
                    }

                    //往FrameBuffer中填数据
                    System.arraycopy(data, offset, frameBuffer, 256 + Header.Getoffset(), size);

                    //记录偏移
                    if (unpackStatus.count >= 1024) {
                        // At most 1024 fragments are recorded per frame, and reaching that limit
                        // drops the tracked frame. The data is copied before this check, so the
                        // buffer is written but the fragment is not counted.
                        unpackStatus.Reset();
                        lastRepackHeader.Reset();
                        return 0;
                    }

                    unpackStatus.offset[unpackStatus.count] = Header.Getoffset();
                    unpackStatus.len[unpackStatus.count] = size;

                    unpackStatus.count++;

                    // Each accepted fragment lowers the remaining count by one.
                    lastRepackHeader.packcounter--;
                } else {
                    //偏移为0: 帧的第一包
                    if ((Header.type & 0xF0) == 0x10) {
                        // A first packet whose type has 0x10 in its high nibble is dropped without
                        // changing any state.
                        return 0;
                    }

                    // Offset 0 starts a new frame and replaces any unfinished one: the counter
                    // comes from this packet and the recorded fragments are cleared.
                    short packcounter = 0;
                    packcounter = lastRepackHeader.packcounter;

                    lastRepackHeader.Reset();
                    lastRepackHeader.packcounter = Header.GetPackcounter();
                    lastRepackHeader.FrameNoLowByte = Header.FrameNoLowByte;

                    System.arraycopy(data, offset, frameBuffer, 256, size);

                    unpackStatus.Reset();
                    unpackStatus.offset[unpackStatus.count] = Header.Getoffset();
                    unpackStatus.len[unpackStatus.count] = size;
                    unpackStatus.count++;

                    lastRepackHeader.packcounter--;
                }

                // The frame is complete when the counter reaches zero, and its length is the sum
                // of the fragment sizes, e.g. 1400 + 1400 + 500 gives 3300.
                if (lastRepackHeader.packcounter == 0) {
                    //收集完毕
                    result = 0;

                    for (int idx = 0; idx < unpackStatus.count; idx++) {  //累加各片段长度得到整帧长度
                        result += unpackStatus.len[idx];
                    }
                } else {
                    result = 0;
                }
            }
        }

        return result;
    }


    // FEC 恢复后的数据回调
    public class SWFECResumeCallback implements CSWFECBase.IResumeCallback {
        /**
         * Routes data recovered by the FEC decoder into processDirectShare with the decoder's
         * offset and length; the user, channel and flag arguments are not used.
         */
        @Override
        public void onResumeData(byte[] data, int nOffset, int nDataLen, int nUser, int nChannel, int nFlag1, int nFlag2) {
            processDirectShare(data, nOffset, nDataLen);
        }
    }

}

/*
 * Turns an encoded video frame into UDP-sized packets, writing every header in place inside the
 * caller's buffer. doSendPreprocess fills a video frame header from cfg, adding device orientation
 * when auto-rotate is on. It writes that header just before the frame and a caption header just
 * after it. sendRepackPackets then cuts the result into MAXUDPPACKSIZE chunks, each preceded by a
 * REPACKHEADEREX. Each chunk goes either to a lazily built FEC encoder, whose callback returns its
 * output, or straight to applySmoothing, and sendPacket finally prepends the VSTP header and calls
 * SendCallback.
 */
package sw.vc3term.sdk.preprocess;

import android.provider.Settings;

import java.io.UnsupportedEncodingException;

import struct.JavaStruct;
import struct.StructException;

import sw.pub.PubCfg;

// 类名：视频发送前预处理
// 功能：完成视频帧的分包、FEC及平滑发送
public class CVideoSend extends CMPreSendBase {

    private CMediaPreDef.VIDEOFRAMEHEADER videoFrameHeader = new CMediaPreDef.VIDEOFRAMEHEADER();
    private CMediaPreDef.FRAMECAPTIONHEADER frameCaptionHeader = new CMediaPreDef.FRAMECAPTIONHEADER();
    private CMediaPreDef.REPACKHEADEREX repackHeader = new CMediaPreDef.REPACKHEADEREX();
    private CSmoothSend smoothSender = null;
    private CSWFECBase fecEncoder = null;
    private SWFECSendCallback sendCallback = new SWFECSendCallback();

    private long lastRotationCheckTime = 0;
    private int autoRotateSetting = 0;
    private int lastOrientation = -1; //未能计算出角度时沿用上次的值


    //use for direct media data send
    @Override
    public void doSendPreprocess(int frameNo, byte[] data, int offset, int size, long timestamp, int flag) {
        // The auto-rotate setting is read again from system settings at most every two seconds,
        // and the cached value is used in between.
        if (System.currentTimeMillis() - lastRotationCheckTime > 2 * 1000) {
            try {
                autoRotateSetting = Settings.System.getInt(
                        PubCfg.context.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION);
            } catch (Settings.SettingNotFoundException e) {
                autoRotateSetting = 0;
                e.printStackTrace();
            }
            lastRotationCheckTime = System.currentTimeMillis();
        }

        // Frames lacking ENCODE_BUFFER_RESERVE bytes of space before offset, or with a negative
        // size, are dropped, since the headers are written into that space.
        if (offset < CMediaPreDef.ENCODE_BUFFER_RESERVE || size < 0) {
            return;
        }

        videoFrameHeader.Reset();
        videoFrameHeader.prefix = CMediaPreDef.PREFIX_FENVAREN;
        videoFrameHeader.type = 7;
        videoFrameHeader.SetForcc(CMediaPreDef.GetFourccByCodecID(((MPreSend.CfgVideo) cfg).codec));
        videoFrameHeader.SetWH(CMediaPreDef.MackLong(((MPreSend.CfgVideo) cfg).height, ((MPreSend.CfgVideo) cfg).width));
        videoFrameHeader.SetFrameNo(frameNo);
        videoFrameHeader.FrameRate = (byte) ((MPreSend.CfgVideo) cfg).fps;
        // Flag 1 sets bit 0x10 of dwFlags, which the receiver maps back to flag 1.
        videoFrameHeader.dwFlags = (byte) ((flag == 1) ? 0x10 : 0);
        videoFrameHeader.Settimestamp(0, (int) timestamp);
        videoFrameHeader.CodecOffset = (byte) CMediaPreDef.VIDEOFRAMEHEADER.GetCodecOffsetEx();
        videoFrameHeader.SetCodeSize(size);
        videoFrameHeader.ChecksumLowByte = CMediaPreDef.CalcChecksumValueByInt(data, offset, size);
        videoFrameHeader.SetBandWidth((short) ((MPreSend.CfgVideo) cfg).bitrate);

        // With auto-rotate on, the accelerometer vector gives the device's roll, which goes into
        // timestamp slot 2 of the header.
        if (autoRotateSetting == 1) {
            float X = -PubCfg.accSensorValue[0];
            float Y = -PubCfg.accSensorValue[1];
            float Z = -PubCfg.accSensorValue[2];
            float magnitude = X * X + Y * Y;

            // Don't trust the angle if the magnitude is small compared to the z value
            float magnitude1 = X * X + Y * Y + Z * Z;
            // The angle is used only when X² + Y² is at least Z² / 4 and the vector is non-zero;
            // otherwise the last orientation is kept.
            if (4 * magnitude >= Z * Z && magnitude1 > 0) {
                float OneEightyOverPi = 57.29577957855f;
                float angle;
                if(PubCfg.cameraID != 1) {
                    angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
                }
                else {
                    angle = (float) Math.atan2(Y, X) * OneEightyOverPi;
                }
                // Converts the angle to 0..359 degrees: X = 1, Y = 0 gives angle 0 and orientation
                // 180, and X = 0, Y = -1 on a camera other than 1 gives angle 90 and orientation
                // 90.
                int orientation = 180 - Math.round(angle);

                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
                lastOrientation = orientation;
            }

            // lastOrientation stays -1 until a usable reading occurs, so no angle is sent before
            // then.
            if (lastOrientation >= 0 && lastOrientation <= 359) {
                videoFrameHeader.SetUseAccelerometer(true);
                videoFrameHeader.Settimestamp(2, lastOrientation);
            }
        }

        if (((MPreSend.CfgVideo) cfg).width > CMediaPreDef.VideoSize.VIDEO_CIF_WIDTH) {
            int height = ((MPreSend.CfgVideo) cfg).height;
        }

        byte[] name = null;
        if (((MPreSend.CfgVideo) cfg).mediaName != null) {
            try {
                name = ((MPreSend.CfgVideo) cfg).mediaName.getBytes("GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (name != null) {
            int nLen;

            // The GBK name is cut to 15 bytes for HostName and 31 for HostNameEx, and a cut can
            // split a two-byte character.
            if (name.length < 15) {
                nLen = name.length;
            } else {
                nLen = 15;
            }

            System.arraycopy(name, 0, videoFrameHeader.HostName, 0, nLen);

            if (name.length < 31) {
                nLen = name.length;
            } else {
                nLen = 31;
            }

            System.arraycopy(name, 0, videoFrameHeader.HostNameEx, 0, nLen);
        }

        frameCaptionHeader.Reset();

        byte[] HeaderBuf = null;
        byte[] CaptionHeaderBuf = null;

        try {
            HeaderBuf = JavaStruct.pack(videoFrameHeader);
            CaptionHeaderBuf = JavaStruct.pack(frameCaptionHeader);
        } catch (StructException e) {
            e.printStackTrace();
            return;
        }

        if (HeaderBuf == null || CaptionHeaderBuf == null) {
            return;
        }

        int nSendLen = videoFrameHeader.GetHeaderRealSize();

        // Needs the header size plus 80 bytes of room before offset. With a 60-byte header, offset
        // 200 and a 1000-byte frame, the header fills 140..199 and the caption header starts at
        // 1200. nSendLen ends as 60 + 1000 + the caption size.
        if (nSendLen > 0 && nSendLen + 80 < offset) {
            System.arraycopy(HeaderBuf, 0, data, offset - nSendLen, nSendLen);
            int headerStart = offset - nSendLen;
            nSendLen += size;
            System.arraycopy(CaptionHeaderBuf, 0, data, nSendLen + headerStart, CMediaPreDef.FRAMECAPTIONHEADER.GetSize());
            nSendLen += CMediaPreDef.FRAMECAPTIONHEADER.GetSize();

            sendRepackPackets(data, headerStart, nSendLen);
        }
    }


    // 将整帧按固定长度分包，加上重组头后逐包发送
    private void sendRepackPackets(byte[] data, int offset, int nDataLen) {
        // offset must leave room for the first chunk's repack header, which is written into the
        // bytes just before it.
        if (offset < CMediaPreDef.REPACKHEADEREX.GetSize()) {
            return;
        }

        // Ceiling division: if MAXUDPPACKSIZE were 1000, 2500 bytes would give 3 packets of 1000,
        // 1000 and 500.
        int nPacketCount = nDataLen / CMediaPreDef.MAXUDPPACKSIZE + (nDataLen % CMediaPreDef.MAXUDPPACKSIZE == 0 ? 0 : 1);

        for (int packetIndex = 0; packetIndex < nPacketCount; packetIndex++) {
            int noffset = packetIndex * CMediaPreDef.MAXUDPPACKSIZE;

            repackHeader.Reset();
            repackHeader.type = 7;
            // The frame byte is taken from bits 24 to 31 of FrameNo, and the receiver compares it
            // to tell frames apart. Each packet carries the total count and its byte offset within
            // the frame.
            repackHeader.FrameNoLowByte = (byte) ((videoFrameHeader.FrameNo & 0xFF000000) >> 24);
            repackHeader.Setoffset(noffset);
            repackHeader.Setpackcounter((short) nPacketCount);

            byte[] RepackHeaderBuf = null;
            byte[] VSTPHeaderBuf = null;

            try {
                RepackHeaderBuf = JavaStruct.pack(repackHeader);
                VSTPHeaderBuf = JavaStruct.pack(VSTPHeader);
            } catch (StructException e) {
                e.printStackTrace();
                return;
            }

            if (RepackHeaderBuf == null || VSTPHeaderBuf == null) {
                return;
            }

            // Each chunk's header is written over the last header-size bytes of the previous
            // chunk, so that chunk has to be handed on before the next iteration runs.
            int nBuffOffset = noffset + offset - CMediaPreDef.REPACKHEADEREX.GetSize();
            System.arraycopy(RepackHeaderBuf, 0, data, nBuffOffset, CMediaPreDef.REPACKHEADEREX.GetSize());

            int nPacketLen = CMediaPreDef.MAXUDPPACKSIZE;

            // Only the last chunk can be short, and only when the length is not a multiple of
            // MAXUDPPACKSIZE.
            if (packetIndex == nPacketCount - 1 && nDataLen % CMediaPreDef.MAXUDPPACKSIZE > 0) {
                nPacketLen = nDataLen % CMediaPreDef.MAXUDPPACKSIZE;
            }

            nPacketLen += CMediaPreDef.REPACKHEADEREX.GetSize();

            applyFecOrSend(data, nBuffOffset, nPacketLen);
        }
    }


    private void applyFecOrSend(byte[] data, int nOffset, int nDataLen) {
        // A loss percentage of 0 skips FEC. Otherwise the encoder is created once with the first
        // percentage seen, and its output returns through sendCallback into applySmoothing.
        if (((MPreSend.CfgVideo) cfg).fecLostPercent == 0) {
            applySmoothing(data, nOffset, nDataLen);
        } else {
            if (fecEncoder == null) {
                fecEncoder = new CSWVC3RSFEC();
                fecEncoder.InitBuildFEC(9,
                        ((MPreSend.CfgVideo) cfg).fecLostPercent + 1000, sendCallback, 0, (byte) 1);
            }
            fecEncoder.BuildPacket(data, nOffset, nDataLen, mediaId);
        }
    }


    private void applySmoothing(byte[] data, int nOffset, int nDataLen) {
        // A smoothRatio of 0 sends without pacing. Otherwise the bandwidth passed is bitrate *
        // 1024 and the ratio is scaled by 100, e.g. 1.0 becomes 100.
        if (((MPreSend.CfgVideo) cfg).smoothRatio != 0) {
            if (smoothSender == null) {
                smoothSender = new CSmoothSend();
            }

            smoothSender.Smooth(nDataLen, ((MPreSend.CfgVideo) cfg).bitrate * 1024, (int) (((MPreSend.CfgVideo) cfg).smoothRatio * 100));
        }

        sendPacket(data, nOffset, nDataLen);
    }


    private void sendPacket(byte[] data, int nOffset, int nDataLen) {
        boolean jitterEnable = ((MPreSend.CfgVideo) cfg).jitterEnable;

        if (SendCallback == null) {
            return;
        }

        byte[] VSTPHeaderBuf = null;

        try {
            VSTPHeaderBuf = JavaStruct.pack(VSTPHeader);
        } catch (StructException e) {
            e.printStackTrace();
            return;
        }

        // The VSTP header is written into the bytes just before nOffset; if there is no room, the
        // packet is dropped without a callback.
        if (VSTPHeaderBuf != null && nOffset >= CMediaPreDef.VSTP.GetSize()) {
            int headerStart = nOffset - CMediaPreDef.VSTP.GetSize();
            int totalLen = nDataLen + CMediaPreDef.VSTP.GetSize();
            System.arraycopy(VSTPHeaderBuf, 0, data, headerStart, CMediaPreDef.VSTP.GetSize());

            try {
                SendCallback.onAfterSendPreprocess(mediaId, cfg.mediaType, data, headerStart, totalLen);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    // FEC 编码后的数据回调
    public class SWFECSendCallback implements CSWFECBase.ISendCallback {
        /**
         * Hands each packet produced by the FEC encoder to applySmoothing, so FEC output is paced
         * and sent like plain packets.
         */
        @Override
        public void onSendData(byte[] data, int nOffset, int nDataLen, int nUser) {
            applySmoothing(data, nOffset, nDataLen);
        }
    }


}

/*
 * Re-sends received screen-share data as local type 8 media. inData feeds packets to a
 * CScreenRecv, whose output passes through onAfterRecvPreprocess and chackSrcChange to an
 * MPreSend, and onAfterSendPreprocess hands the result to the FrameCallback. A new source address
 * tears down both the receiver and the sender, and a change in width, height, bitrate or fps
 * rebuilds the sender, each time restarting frameNo at 0.
 */
package sw.vc3term.sdk;

import sw.pub.PubCfg;
import sw.vc3term.sdk.preprocess.CScreenRecv;
import sw.vc3term.sdk.preprocess.MPreRecv;
import sw.vc3term.sdk.preprocess.MPreSend;

public class MediaGraphDirectShare implements
        MPreRecv.IRecvPreprocessCallback, MPreRecv.IRecvStatInfo, MPreSend.ISendPreprocessCallback{
    private static final String TAG = "MediaGraphDirectShare";
    
    // recv graph.
    private String srcAddr = "0.0.0.0";
    /**
     * Created on the first received frame by chackSrcChange and replaced whenever the frame format
     * changes.
     */
    private MPreSend    sender = null;
    private CScreenRecv screenRecv = null;
    MPreSend.CfgVideo lastVideoCfg = new MPreSend.CfgVideo();
    
    interface FrameCallback {
        void onFrameData(int mediaId, int mediaType, byte[] data, int offset, int size);
    }
    private FrameCallback callback = null;
    private int frameNo = 0;
    
    private SdkMain sdkMain = null;
    
    public MediaGraphDirectShare(SdkMain sdkMain, FrameCallback cb) {
        lastVideoCfg.width = 0;
        lastVideoCfg.height = 0;
        callback = cb;
        this.sdkMain = sdkMain;
    }
    
    public void setFrameNo(int nFrameNo) {
        if( nFrameNo != frameNo ) {
            frameNo = nFrameNo;
        }
    }
    
    /**
     * Keeps the sender while all four values match the last config. Otherwise a new sender is
     * configured from the received codec, size, fps and bitrate plus local video settings, and it
     * sends as type 8 under localMediaId and termName.
     */
    public void chackSrcChange(MPreRecv.MediaInfoVideo info) {
        if( sender != null ) {
            if( lastVideoCfg.width == info.width && lastVideoCfg.height == info.height
                    && lastVideoCfg.bitrate == info.bitrate && lastVideoCfg.fps == info.fps ) {
                return;
            }
            // media stream changed... reset sender.
            frameNo = 0;
            sender.release();
            sender = null;
        }
        sender = new MPreSend();
        MPreSend.CfgVideo cfg = new MPreSend.CfgVideo();
        cfg.mediaType = 8;
        cfg.codec = info.codec;
        cfg.width = info.width;
        cfg.height = info.height;
        cfg.fps = info.fps;
        cfg.bitrate = info.bitrate;
        cfg.keyInterval = SdkConfig.videoCfg.encKeyInterval;
        cfg.fecLostPercent = SdkConfig.videoCfg.fecLostPercent;
        cfg.smoothRatio = 0;
        cfg.jitterEnable = SdkConfig.videoCfg.jitterEnable;
        cfg.mediaName = SdkConfig.termName;

        sender.init(SdkConfig.localMediaId, cfg, this);
        // save cfg...
        lastVideoCfg = cfg;
        
        // 记录最新带宽
        if( sdkMain.config().getVideoCfg(false).encBitrate > 0 ) {
            // Integer division: a bitrate of 3000 over an encBitrate of 1000 gives 3 + 2 = 5. The
            // > 0 check above prevents division by zero.
            PubCfg.sreenAndVideoBandwithRate = cfg.bitrate/sdkMain.config().getVideoCfg(false).encBitrate+2;
        }        
    }
    
    public void inData(
            byte[] data, int offset, int size, String addr) {
        // Null, empty or negative-offset input is dropped before any state changes.
        if( data == null || offset < 0 || size <= 0 ) {
            return;
        }

        // A packet from a different source address discards both pipelines so that they are
        // rebuilt for the new source.
        if( ! srcAddr.equals(addr) ) {
            if( screenRecv != null ) {
                screenRecv.release();
                screenRecv = null;
            }
            if( sender != null ) {
                sender.release();
                sender = null;
            }
            frameNo = 0;
            srcAddr = addr;
        }
        if( screenRecv == null ) {
            screenRecv = new CScreenRecv();
            screenRecv.init(0, 8, this, this);
        }
        screenRecv.doRecvPreprocess(data, offset, size);
    }

    @Override
    public void onAfterSendPreprocess(int mediaId, int mediaType, byte[] data, int offset, int size) {
        if( PubCfg.bDirectShareReplaceVideo && PubCfg.bStartDirectShare && callback != null ) {
            callback.onFrameData(mediaId, mediaType, data, offset, size);
        } else {
            // When the forwarding conditions fail, the counter is reset instead of the frame being
            // passed on.
            frameNo = 0;
        }
    }

    @Override
    public void onRecvStatInfo(MPreRecv.RecvStatInfo stat) {
        // do nothing...
    }
    @Override
    public void onAfterRecvPreprocess(MPreRecv.MediaInfo info, byte[] data, int offset, int size) {
        chackSrcChange((MPreRecv.MediaInfoVideo) info);
        // The post-increment gives the first frame after a reset the number 0.
        sender.doSendPreprocess(frameNo++, data, offset, size, info.timestamp, ((MPreRecv.MediaInfoVideo) info).flag);
    }
}

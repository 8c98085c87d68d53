/*
 * Mirrors the receive side for sending: init reads the media type from the given Cfg and builds a
 * matching delegate. Video or DS gets a CVideoSend, audio gets a CAudioSend, and talk gets a
 * CAudioTalkSend; the cfg and callback are passed on to it. setCfg and doSendPreprocess are then
 * forwarded to that delegate, and the Cfg subclasses carry the settings for each type.
 */
package sw.vc3term.sdk.preprocess;

public class MPreSend {
    public final static String tag = "MediaSendPreprocess";

    public int mediaId = 0;
    public Cfg cfg = null;

    public ISendPreprocessCallback SendCallback = null;
    public CMPreSendBase MPreSendBase = null;

    public static MPreRecv Recv = null;

    /**
     * Mcfg must be non-null because its mediaType is read at once. This method does not assign
     * this.cfg, so that field stays null until setCfg is called.
     */
    public void init(int mediaId, Cfg Mcfg, ISendPreprocessCallback cb)
    {
        this.mediaId = mediaId;
        if (CMediaPreDef.MediaType.VIDEO == Mcfg.mediaType || CMediaPreDef.MediaType.DS == Mcfg.mediaType) {
            MPreSendBase = new CVideoSend();
            MPreSendBase.init(mediaId, Mcfg, cb);
        } else if (CMediaPreDef.MediaType.AUDIO == Mcfg.mediaType) {
            MPreSendBase = new CAudioSend();
            MPreSendBase.init(mediaId, Mcfg, cb);
        } else if (CMediaPreDef.MediaType.TALK == Mcfg.mediaType) {
            MPreSendBase = new CAudioTalkSend();
            MPreSendBase.init(mediaId, Mcfg, cb);
        }
    }

    public void release() {
    }

    /**
     * Keeps the new config locally and also pushes it to the delegate when one exists.
     */
    public void setCfg(Cfg cfg) {
        this.cfg = cfg;
        if (MPreSendBase != null) {
            MPreSendBase.setCfg(cfg);
        }
    }

    /**
     * Hands one encoded frame to the delegate, or drops it silently if init chose no delegate.
     */
    public void doSendPreprocess(final int frameNo, final byte[] data, final int offset, final int size, final long timestamp, final int flag) {
        if (MPreSendBase != null) {
            MPreSendBase.doSendPreprocess(frameNo, data, offset, size, timestamp, flag);
        }
    }

    public static class Cfg {
        public int mediaType;
    }

    public static class CfgVideo extends Cfg {
        public int width;
        public int height;
        public int fps;
        public int bitrate;
        public float smoothRatio;
        public int codec;
        public String mediaName;
        public int fecLostPercent;
        public int keyInterval;
        public boolean jitterEnable;
    }

    public static class CfgAudio extends Cfg {
        public int bitrate;
        public int codec;
        public int channels;
        public int sampleRate;
        public int bitsPerSample;
        public boolean audioPrior;
        public int fecLostPercent;
    }

    public static class CfgTalk extends Cfg {
        public String MultAddr;
        public byte Reserved;
        public short Reserved1;
        public int uDestIP;
        public byte StreamType;
    }

    /**
     * Receives the preprocessed output, keeping the frame number and flag that were given to
     * doSendPreprocess.
     */
    public interface ISendPreprocessCallback {
        void onAfterSendPreprocess(int frameNo, int flag, byte[] data, int offset, int size);
    }

}

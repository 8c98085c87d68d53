package sw.term.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusEncoder;

import sw.pub.LogFile;

/**
 * Opus coder (concentus) behind integer handles. PCM is 16-bit little-endian; buffers are read
 * and written from index 0 whatever their position. Negative results are errors.
 */
class Opus {
    private static final String TAG = "Opus";
    private final HashMap<Integer, Object> coders = new HashMap<Integer, Object>();
    private final HashMap<Integer, Integer> channels = new HashMap<Integer, Integer>();
    private int nextHandle = 1;

    /** bitrate in bit/s (0 keeps the default); fec 1 adds in-band FEC; vbr 0 gives constant bitrate. Returns 0 on failure. */
    public int encoderCreate(int sampleRate, int channels, int bitrate, int fec, int vbr) {
        try {
            OpusEncoder enc = new OpusEncoder(sampleRate, channels, OpusApplication.OPUS_APPLICATION_VOIP);
            if (bitrate > 0) {
                enc.setBitrate(bitrate);
            }
            enc.setUseInbandFEC(fec != 0);
            if (fec != 0) {
                enc.setPacketLossPercent(10); // FEC data is only sent for an expected loss
            }
            enc.setUseVBR(vbr != 0);
            return add(enc, channels);
        } catch (Exception e) {
            LogFile.e(TAG, "encoderCreate() exception|" + e.toString());
            return 0;
        }
    }

    public int decoderCreate(int sampleRate, int channels) {
        try {
            return add(new OpusDecoder(sampleRate, channels), channels);
        } catch (Exception e) {
            LogFile.e(TAG, "decoderCreate() exception|" + e.toString());
            return 0;
        }
    }

    /** Encodes `samples` 16-bit samples (all channels) from in; returns the packet size. */
    public int encode(int handle, ByteBuffer in, ByteBuffer out, int samples) {
        Object c = coders.get(handle);
        if (!(c instanceof OpusEncoder)) {
            return -1;
        }
        OpusEncoder enc = (OpusEncoder) c;
        short[] pcm = new short[samples];
        ByteBuffer src = in.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < samples; i++) {
            pcm[i] = src.getShort(i * 2);
        }
        byte[] packet = new byte[Math.min(out.capacity(), 1275 * 3)];
        try {
            int len = enc.encode(pcm, 0, samples / this.channels.get(handle), packet, 0, packet.length);
            for (int i = 0; i < len; i++) {
                out.put(i, packet[i]);
            }
            return len;
        } catch (Exception e) {
            LogFile.e(TAG, "encode() exception|" + e.toString());
            return -1;
        }
    }

    /**
     * Decodes len bytes of in into out and returns the number of 16-bit samples (all channels).
     * len 0 conceals a lost frame; fec 1 rebuilds the frame lost before this packet from its FEC data.
     */
    public int decode(int handle, ByteBuffer in, int len, ByteBuffer out, int fec) {
        Object c = coders.get(handle);
        if (!(c instanceof OpusDecoder)) {
            return -1;
        }
        OpusDecoder dec = (OpusDecoder) c;
        int ch = channels.get(handle);
        byte[] packet = null;
        if (len > 0) {
            packet = new byte[len];
            for (int i = 0; i < len; i++) {
                packet[i] = in.get(i);
            }
        }
        int frameSize = out.capacity() / 2 / ch;
        if (len == 0 || fec != 0) {
            int last = dec.getLastPacketDuration();
            frameSize = Math.min(frameSize, last > 0 ? last : dec.getSampleRate() / 50);
        }
        short[] pcm = new short[frameSize * ch];
        try {
            int n = dec.decode(packet, 0, len, pcm, 0, frameSize, fec != 0) * ch;
            ByteBuffer dst = out.duplicate().order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < n; i++) {
                dst.putShort(i * 2, pcm[i]);
            }
            return n;
        } catch (Exception e) {
            LogFile.e(TAG, "decode() exception|" + e.toString());
            return -1;
        }
    }

    public void encoderDestroy(int handle) {
        coders.remove(handle);
        channels.remove(handle);
    }

    public void decoderDestroy(int handle) {
        encoderDestroy(handle);
    }

    private int add(Object coder, int ch) {
        coders.put(nextHandle, coder);
        channels.put(nextHandle, ch);
        return nextHandle++;
    }
}

package sw.vc3term.sdk.preprocess;

import static org.junit.Assert.*;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import struct.JavaStruct;
import sw.pub.PubCfg;
import sw.pub.SwHttpConnect;
import sw.term.core.VideoCaptureNet;

/** The media rules the meeting's send/receive chain rests on, through the SDK's own classes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreprocessTest {
    private final Random rnd = new Random(7);

    @Before
    public void context() {
        PubCfg.context = RuntimeEnvironment.getApplication(); // CVideoSend reads the auto-rotate setting
    }

    private byte[] bytes(int n) {
        byte[] b = new byte[n];
        rnd.nextBytes(b);
        return b;
    }

    /** Packets as the sender hands them on (each copied: the sender reuses its buffer). */
    private static List<byte[]> collect(List<byte[]> out, byte[] data, int off, int len) {
        out.add(Arrays.copyOfRange(data, off, off + len));
        return out;
    }

    @Test
    public void fecRecoversLostPackets() {
        CSWVC3RSFEC bad = new CSWVC3RSFEC();
        assertEquals(-2, bad.InitBuildFEC(9, 999, (d, o, l, f) -> { }, 0, (byte) 1));
        assertEquals(0, bad.InitBuildFEC(9, 1000, (d, o, l, f) -> { }, 0, (byte) 1));
        assertEquals(-3, bad.BuildPacket(new byte[10], 0, 10, 0)); // type 1000: no redundancy
        assertEquals(-1, bad.BuildPacket(new byte[3000], 0, 2049, 0));
        for (byte packetType = 0; packetType <= 1; packetType++) {
            // FEC type 1020: RSMatrix[20] = 10 redundancy packets per group of 16.
            List<byte[]> wire = new ArrayList<>();
            CSWVC3RSFEC enc = new CSWVC3RSFEC();
            assertEquals(0, enc.InitBuildFEC(9, 1020, (d, o, l, f) -> collect(wire, d, o, l), 0, packetType));
            List<byte[]> sent = new ArrayList<>();
            for (int i = 0; i < 32; i++) {
                byte[] p = bytes(100 + 37 * i);
                sent.add(p);
                assertEquals(0, enc.BuildPacket(p, 0, p.length, 0));
            }
            assertEquals(2 * (16 + 10), wire.size());

            // Group 0 loses 10 data packets (all that 10 redundancy packets can rebuild), group 1 loses 11 (one too many).
            List<byte[]> got = new ArrayList<>();
            CSWVC3RSFEC dec = new CSWVC3RSFEC();
            dec.InitResume((d, o, l, u, g, p, f) -> collect(got, d, o, l), null, 0);
            for (int i = 0; i < wire.size(); i++) {
                int g = i / 26, n = i % 26;
                if (n < 16 && (n % 3 != 0 || g == 1 && n == 15)) continue;
                byte[] w = wire.get(i);
                assertEquals(0, dec.ResumePacket(w, 0, w.length, 0, 0));
            }
            assertEquals("packet type " + packetType, 16 + 5, got.size());
            for (int i = 0; i < 16; i++) assertArrayEquals(sent.get(i), got.get(i));
            for (int i = 0; i < 5; i++) assertArrayEquals(sent.get(16 + 3 * i), got.get(16 + i));
        }
    }

    /** A receiver numbers a packet of RS header version 3 from its group and its place in the group. */
    @Test
    public void rsPacketNumberedFromItsGroup() throws Exception {
        CSWFECBase.VC3RSFECHeaderEx h = new CSWFECBase.VC3RSFECHeaderEx();
        h.Reset();
        h.datatype = 9;
        h.Setversion((byte) 3);
        h.GroupParam = (short) (16 << 8 | 10); // 16 data and 10 redundancy packets per group
        h.SetGroupNo(2);
        h.GroupIntraNo = 5;
        byte[] head = JavaStruct.pack(h);
        byte[] p = Arrays.copyOf(head, head.length + 100);
        assertEquals(2 * 26 + 5, receiver(2, new ArrayList<>()).GetPacketNum(p, 0, p.length));
    }

    /** A delivered frame and the receiver's media info at that moment (the receiver reuses its info object). */
    private static class Frame {
        byte[] data;
        int frameNo, width, height, flag, codec;
        String srcName;
    }

    private static MPreRecv receiver(int mediaType, List<Frame> frames) {
        MPreRecv recv = new MPreRecv();
        recv.init(5, mediaType, (info, d, o, l) -> {
            Frame f = new Frame();
            f.frameNo = info.frameNo;
            if (info instanceof MPreRecv.MediaInfoVideo) {
                MPreRecv.MediaInfoVideo v = (MPreRecv.MediaInfoVideo) info;
                f.width = v.width;
                f.height = v.height;
                f.flag = v.flag;
                f.srcName = v.srcName;
            } else {
                f.codec = ((MPreRecv.MediaInfoAudio) info).codec;
            }
            f.data = Arrays.copyOfRange(d, o, o + l);
            frames.add(f);
        }, null);
        return recv;
    }

    private static MPreSend videoSender(int fec, List<byte[]> wire) {
        MPreSend.CfgVideo cfg = new MPreSend.CfgVideo();
        cfg.mediaType = 2;
        cfg.width = 640;
        cfg.height = 480;
        cfg.fps = 15;
        cfg.bitrate = 1024;
        cfg.codec = 1;
        cfg.mediaName = "李四";
        cfg.fecLostPercent = fec;
        MPreSend send = new MPreSend();
        send.init(0x0100007f, cfg, (id, type, d, o, l) -> collect(wire, d, o, l));
        return send;
    }

    /** Sends an H.264 frame of len bytes from inside a larger buffer, as the encoder hands it on. */
    private byte[] sendVideoFrame(MPreSend send, int frameNo, int len, int flag) {
        byte[] frame = bytes(len);
        frame[0] = frame[1] = frame[2] = 0;
        frame[3] = 1; // H.264 start code
        byte[] buf = new byte[frame.length + 1024];
        System.arraycopy(frame, 0, buf, 512, frame.length);
        send.doSendPreprocess(frameNo, buf, 512, frame.length, 40L * frameNo, flag);
        return frame;
    }

    @Test
    public void videoFrameSplitsAndJoinsAgain() {
        for (int fec : new int[]{0, 20}) {
            List<byte[]> wire = new ArrayList<>();
            MPreSend send = videoSender(fec, wire);
            List<byte[]> sent = new ArrayList<>();
            for (int n = 1; n <= 6; n++)
                sent.add(sendVideoFrame(send, n, 3000 + 500 * n, n == 1 ? 1 : 0));
            for (byte[] w : wire) {
                assertEquals('V', w[0]);
                assertTrue(w.length <= 1488);
            }

            List<Frame> frames = new ArrayList<>();
            MPreRecv recv = receiver(2, frames);
            for (int i = 0; i < wire.size(); i++)
                if (fec == 0 || i % 26 != 4) recv.doRecvPreprocess(wire.get(i), 0, wire.get(i).length);
            assertEquals("fec " + fec, sent.size(), frames.size());
            for (int n = 0; n < sent.size(); n++) {
                Frame info = frames.get(n);
                assertArrayEquals(sent.get(n), info.data);
                assertEquals(n + 1, info.frameNo);
                assertEquals(640, info.width);
                assertEquals(480, info.height);
                assertEquals(n == 0 ? 1 : 2, info.flag);
                assertTrue(info.srcName.startsWith("李四"));
            }
        }
    }

    @Test
    public void audioFramePacksAndUnpacks() {
        for (int fec : new int[]{0, 20}) {
            MPreSend.CfgAudio cfg = new MPreSend.CfgAudio();
            cfg.mediaType = 1;
            cfg.codec = 3; // Opus
            cfg.fecLostPercent = fec;
            List<byte[]> wire = new ArrayList<>();
            MPreSend send = new MPreSend();
            send.init(0x0100007f, cfg, (id, type, d, o, l) -> collect(wire, d, o, l));
            List<byte[]> sent = new ArrayList<>();
            for (int n = 0; n < 16; n++) {
                byte[] frame = bytes(60 + 40 * n);
                sent.add(frame);
                send.doSendPreprocess(n, frame, 0, frame.length, 20L * n, 0);
            }
            List<Frame> frames = new ArrayList<>();
            MPreRecv recv = receiver(1, frames);
            for (int i = 0; i < wire.size(); i++)
                if (fec == 0 || i % 5 != 2) recv.doRecvPreprocess(wire.get(i), 0, wire.get(i).length);
            assertEquals("fec " + fec, sent.size(), frames.size());
            for (int n = 0; n < sent.size(); n++) {
                assertArrayEquals(sent.get(n), frames.get(n).data);
                assertEquals(n, frames.get(n).frameNo);
                assertEquals(3, frames.get(n).codec);
            }
        }
    }

    /** Frames longer than one packet: the largest Opus frame (1275 bytes) and a 600 KB key frame. */
    @Test
    public void largeFramesAreSegmentedAndJoined() {
        MPreSend.CfgAudio audio = new MPreSend.CfgAudio();
        audio.mediaType = 1;
        audio.codec = 3;
        List<byte[]> wire = new ArrayList<>();
        MPreSend send = new MPreSend();
        send.init(0x0100007f, audio, (id, type, d, o, l) -> collect(wire, d, o, l));
        byte[] opus = bytes(1275);
        send.doSendPreprocess(0, opus, 0, opus.length, 0, 0);
        assertEquals(2, wire.size()); // 800-byte segments

        wire.clear();
        byte[] key = sendVideoFrame(videoSender(0, wire), 1, 600 * 1024, 1);
        List<Frame> frames = new ArrayList<>();
        MPreRecv recv = receiver(2, frames);
        for (byte[] w : wire) recv.doRecvPreprocess(w, 0, w.length);
        assertEquals(1, frames.size());
        assertArrayEquals(key, frames.get(0).data);
    }

    /** A network camera whose login failed isn't reported as capturing when started again at once. */
    @Test
    public void netCaptureNotRunningAfterFailedLogin() {
        VideoCaptureNet cap = new VideoCaptureNet(6, null);
        cap.setServerParam(0, "127.0.0.1", "admin", "12345", "", 1); // a type NetCap doesn't know: login fails
        assertFalse(cap.start(null, 640, 480, 25));
        assertFalse(cap.start(null, 640, 480, 25));
    }

    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes())));
    }

    /** A network camera's web server: each connection gets the next reply (null: none, it waits for the close). */
    private static Thread camera(ServerSocket ss, List<String> got, String... replies) {
        Thread t = new Thread(() -> {
            for (String reply : replies) {
                try (Socket s = ss.accept()) {
                    byte[] b = new byte[8192];
                    got.add(new String(b, 0, s.getInputStream().read(b)));
                    s.setSoTimeout(3000);
                    if (reply != null) s.getOutputStream().write(reply.getBytes());
                    else got.add("read " + s.getInputStream().read());
                } catch (IOException e) {
                    got.add(e.toString());
                }
            }
        });
        t.start();
        return t;
    }

    /** The camera login's HTTP: a digest challenge is answered (auth-int over the body sent), a later request keeps
     *  the host, and a camera that doesn't answer gets its connection closed. */
    @Test
    public void cameraHttpAnswersDigestChallenge() throws Exception {
        try (ServerSocket ss = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            List<String> got = new CopyOnWriteArrayList<>();
            Thread cam = camera(ss, got,
                    "HTTP/1.1 401 Unauthorized\r\nWWW-Authenticate: Digest realm=\"IP Camera a b\", qop=\"auth,auth-int\", nonce=\"4e6a\"\r\n\r\n",
                    "HTTP/1.1 200 OK\r\n\r\n<?xml version=\"1.0\"?><w>640</w>",
                    "HTTP/1.1 200 OK\r\n\r\n", null);
            SwHttpConnect http = new SwHttpConnect();
            http.initRequest("/Streaming/channels/1", SwHttpConnect.GET, "127.0.0.1", ss.getLocalPort(), "admin", "12345");
            byte[] rsp = new byte[8192];
            assertTrue(http.send(rsp, rsp.length) > 0);
            assertEquals(200, http.getResponseCode());
            String auth = got.get(1);
            Matcher cnonce = Pattern.compile("cnonce=\"(\\w+)\"").matcher(auth);
            assertTrue(auth, cnonce.find());
            String response = md5(md5("admin:IP Camera a b:12345") + ":4e6a:00000001:" + cnonce.group(1) + ":auth:" + md5("GET:/Streaming/channels/1"));
            assertTrue(auth, auth.contains("realm=\"IP Camera a b\"") && auth.contains("qop=\"auth\"") && auth.contains("response=\"" + response + "\""));

            http.initRequest("/Streaming/channels/1/requestKeyFrame", SwHttpConnect.PUT, "", 0, "", "");
            assertTrue(http.send(rsp, rsp.length) > 0);
            assertTrue(got.get(2), got.get(2).contains("Host: 127.0.0.1\r\n"));

            assertEquals(-1, http.send(rsp, rsp.length)); // the read gives up after 1 s
            cam.join(5000);
            assertEquals("read -1", got.get(4));

            // a camera that asks for auth-int gets the hash of the body sent in HA2
            got.clear();
            cam = camera(ss, got, "HTTP/1.1 401 Unauthorized\r\nWWW-Authenticate: Digest realm=\"r\", qop=\"auth-int\", nonce=\"5f\"\r\n\r\n",
                    "HTTP/1.1 200 OK\r\n\r\n");
            http.initRequest("/Image/channels/1", SwHttpConnect.PUT, "", 0, "", "");
            http.setContent("application/xml", "<x/>");
            assertTrue(http.send(rsp, rsp.length) > 0);
            cam.join(5000);
            auth = got.get(1);
            cnonce = Pattern.compile("cnonce=\"(\\w+)\"").matcher(auth);
            assertTrue(auth, cnonce.find());
            response = md5(md5("admin:r:12345") + ":5f:00000001:" + cnonce.group(1) + ":auth-int:" + md5("PUT:/Image/channels/1:" + md5("<x/>")));
            assertTrue(auth, auth.contains("response=\"" + response + "\""));
        }
    }

    private static byte[] jitterPacket(int no) throws Exception {
        CJitterRecover.JitterPacketHeader h = new CJitterRecover.JitterPacketHeader();
        h.Reset();
        h.CodeOffset = 3;
        h.SetPacketNo(no);
        byte[] head = JavaStruct.pack(h);
        byte[] p = Arrays.copyOf(head, head.length + 1);
        p[head.length] = (byte) no;
        return p;
    }

    @Test
    public void jitterBufferReorders() throws Exception {
        List<Integer> out = new ArrayList<>();
        CJitterRecover jr = new CJitterRecover();
        jr.InitRecover((d, o, l, u, f) -> out.add((int) d[o]), 0, 10, 1);
        int[] order = {1, 3, 4, 2, 5, 7, 6};
        for (int no : order) {
            byte[] p = jitterPacket(no);
            assertEquals(0, jr.DealJitterDataEx(p, 0, p.length, 0));
        }
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7), out);
        byte[] late = jitterPacket(3), early = jitterPacket(9);
        assertEquals(-4, jr.DealJitterDataEx(late, 0, late.length, 0));
        assertEquals(0, jr.DealJitterDataEx(early, 0, early.length, 0));
        assertEquals(-5, jr.DealJitterDataEx(early, 0, early.length, 0));
        assertEquals(7, out.size());
        byte[] next = jitterPacket(8);
        jr.DealJitterDataEx(next, 0, next.length, 0);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9), out);
    }
}

package com.dalvonix.emapp.message.groupcall;

import com.lanralix.msg.share.protobuf.MessageProto.Message;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The other member: a plain IM client (varint32-framed MessageProto, DES content) with a UDP socket on the relay. */
final class TalkPeer implements Closeable {
    final String uuid;
    private final Socket sock;
    private final DatagramSocket udp;
    private final int udpPort;
    private final List<Message> in = new ArrayList<>();
    private final byte[] key;

    TalkPeer(int imPort, int udpPort, String uuid) throws Exception {
        this.uuid = uuid;
        this.udpPort = udpPort;
        sock = new Socket("127.0.0.1", imPort);
        udp = new DatagramSocket();
        Thread t = new Thread(() -> {
            try {
                for (Message m; (m = Message.parseDelimitedFrom(sock.getInputStream())) != null; )
                    synchronized (in) {
                        in.add(m);
                        in.notifyAll();
                    }
            } catch (IOException ignored) {
                // closed
            }
        });
        t.setDaemon(true);
        t.start();
        send(Message.newBuilder().setMsgType(0).setTransType(0).setUserId(uuid).build());
        key = Base64.getDecoder().decode(next(1).getMessage());
    }

    synchronized void send(Message m) throws IOException {
        m.writeDelimitedTo(sock.getOutputStream());
        sock.getOutputStream().flush();
    }

    /** A call or group-talk frame as the app's own events build it: groupId names the peer or the group. */
    void send(int type, int transType, String groupId, String code, String text) throws Exception {
        Message.Builder b = Message.newBuilder().setMsgType(type).setTransType(transType).setUserId(uuid)
                .setSessionId(-1).setGroupId(groupId).setCode(code);
        if (!text.isEmpty()) b.setContent(crypt(Cipher.ENCRYPT_MODE, text));
        send(b.build());
    }

    /** The first frame of that type received so far, or null; frames of other types stay queued. */
    Message poll(int type) {
        synchronized (in) {
            for (Iterator<Message> i = in.iterator(); i.hasNext(); ) {
                Message m = i.next();
                if (m.getMsgType() == type) {
                    i.remove();
                    return m;
                }
            }
        }
        return null;
    }

    private Message next(int type) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        synchronized (in) {
            for (Message m; System.currentTimeMillis() < end; in.wait(Math.max(1, end - System.currentTimeMillis())))
                if ((m = poll(type)) != null) return m;
        }
        throw new AssertionError(uuid + ": no frame of type " + type);
    }

    String text(Message m) throws Exception {
        return crypt(Cipher.DECRYPT_MODE, m.getContent());
    }

    /** A datagram to the relay: type, own uuid, destination, then the payload. */
    void udp(String type, String dest, byte[] payload) throws IOException {
        byte[] head = (type + uuid + dest).getBytes(StandardCharsets.US_ASCII), b = Arrays.copyOf(head, head.length + payload.length);
        System.arraycopy(payload, 0, b, head.length, payload.length);
        udp.send(new DatagramPacket(b, b.length, InetAddress.getLoopbackAddress(), udpPort));
    }

    /** The next datagram the relay forwards here, or null after the timeout. */
    byte[] receive(int timeoutMs) throws IOException {
        udp.setSoTimeout(timeoutMs);
        DatagramPacket p = new DatagramPacket(new byte[4096], 4096);
        try {
            udp.receive(p);
        } catch (SocketTimeoutException e) {
            return null;
        }
        return Arrays.copyOf(p.getData(), p.getLength());
    }

    private String crypt(int mode, String s) throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, 0, 8, "DES"));
        if (mode == Cipher.ENCRYPT_MODE) return Base64.getEncoder().encodeToString(c.doFinal(s.getBytes(StandardCharsets.UTF_8)));
        return new String(c.doFinal(Base64.getDecoder().decode(s)), StandardCharsets.UTF_8);
    }

    @Override
    public void close() throws IOException {
        sock.close();
        udp.close();
    }
}

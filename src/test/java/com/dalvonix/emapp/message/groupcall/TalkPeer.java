package com.dalvonix.emapp.message.groupcall;

import com.dalvonix.emapp.message.ImPeer;
import com.lanralix.msg.share.protobuf.MessageProto.Message;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;

/** The other member: an IM peer with a UDP socket on the relay. */
final class TalkPeer extends ImPeer {
    private final DatagramSocket udp;
    private final int udpPort;

    TalkPeer(int imPort, int udpPort, String uuid) throws Exception {
        super(imPort, uuid);
        this.udpPort = udpPort;
        udp = new DatagramSocket();
    }

    /** A call or group-talk frame as the app's own events build it: groupId names the peer or the group. */
    void send(int type, int transType, String groupId, String code, String text) throws Exception {
        Message.Builder b = Message.newBuilder().setMsgType(type).setTransType(transType).setUserId(uuid)
                .setSessionId(-1).setGroupId(groupId).setCode(code);
        if (!text.isEmpty()) b.setContent(crypt(Cipher.ENCRYPT_MODE, text));
        send(b.build());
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

    @Override
    public void close() throws IOException {
        super.close();
        udp.close();
    }
}

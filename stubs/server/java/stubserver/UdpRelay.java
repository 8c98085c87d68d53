// Part of the replacement servers for tests and runs (the real servers can't be had here): the UDP voice relay.
package stubserver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ASCII headers: type (2 chars), own uuid (36), then the destination. "00"/"04" record where a client socket is;
 * "02" goes unchanged to the other members of group dest, "01" to peer dest. Group ids and uuids are 36 chars.
 */
final class UdpRelay implements Runnable {
    private static final int ID = 36;
    private final Store st;
    private final DatagramSocket sock;
    /** "uuid|dest" and "uuid" to the last address that logged in with them. */
    private final Map<String, SocketAddress> where = new ConcurrentHashMap<>();

    UdpRelay(Store st, int port) throws IOException {
        this.st = st;
        sock = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread t = new Thread(this, "stub-udp");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return sock.getLocalPort();
    }

    void close() {
        sock.close();
    }

    @Override
    public void run() {
        byte[] buf = new byte[65536];
        while (!sock.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                sock.receive(p);
                relay(p);
            } catch (IOException e) {
                // socket closed
            }
        }
    }

    private void relay(DatagramPacket p) throws IOException {
        int n = p.getLength();
        if (n < 2 + ID) return;
        String head = new String(p.getData(), 0, Math.min(n, 2 + 2 * ID), StandardCharsets.ISO_8859_1);
        String type = head.substring(0, 2), self = head.substring(2, 2 + ID), dest = head.substring(2 + ID);
        if (type.equals("00") || type.equals("04")) {
            where.put(self + "|" + dest, p.getSocketAddress());
            where.put(self, p.getSocketAddress());
        } else if (type.equals("01") && dest.length() == ID) {
            forward(p, dest, self);
        } else if (type.equals("02") && dest.length() == ID) {
            List<String> members;
            synchronized (st) {
                members = st.groupMembers(dest);
            }
            if (members.contains(self)) for (String m : members) if (!m.equals(self)) forward(p, m, dest);
        }
    }

    /** To the member's socket logged in for this destination, else its group-talk socket, else its last one. */
    private void forward(DatagramPacket p, String to, String dest) throws IOException {
        SocketAddress a = where.get(to + "|" + dest);
        if (a == null) a = where.get(to + "|" + to);
        if (a == null) a = where.get(to);
        if (a != null) sock.send(new DatagramPacket(p.getData(), p.getLength(), a));
    }
}

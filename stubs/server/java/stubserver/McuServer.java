// Part of the replacement servers for tests and runs (the real servers can't be had here): a plain stand-in for the
// video-conference MCU, which commands other machines and is not rebuilt. It serves the terminal's login config
// (TCP 263), registers it on the UA link (TCP 261), answers its function packets and keeps the commands it sends.
package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The MCU's ports are fixed, so each one listens on its own loopback address 127.x.y.z (host()). */
public final class McuServer implements Closeable {
    static final String DOMAIN = "MCU";
    private static final Charset GBK = Charset.forName("GBK");
    private final Store st;
    private final ServerSocket cfg, link;
    /** Terminal name by address, as the MCU binds each account to the address it logged in from. */
    private final Map<InetAddress, String> logins = new ConcurrentHashMap<>();
    /** Registered terminals' links. */
    private final Map<String, OutputStream> online = new ConcurrentHashMap<>();
    /** Commands sent through the MCU: "from>to cmd param text". */
    public final List<String> commands = new CopyOnWriteArrayList<>();

    McuServer(Store st) throws IOException {
        this.st = st;
        Random r = new Random();
        ServerSocket c = null, l = null;
        for (int i = 0; l == null; i++) {
            InetAddress a = InetAddress.getByAddress(new byte[]{127, (byte) (1 + r.nextInt(254)), (byte) (1 + r.nextInt(254)), (byte) (1 + r.nextInt(254))});
            try {
                c = new ServerSocket(263, 50, a);
                l = new ServerSocket(261, 50, a);
            } catch (IOException e) {
                if (c != null) c.close();
                c = null;
                if (i > 20) throw e;
            }
        }
        cfg = c;
        link = l;
        accept(cfg, this::config);
        accept(link, this::terminal);
    }

    public String host() {
        return cfg.getInetAddress().getHostAddress();
    }

    private interface Conn {
        void run(Socket s) throws IOException;
    }

    private static void accept(ServerSocket ss, Conn conn) {
        Thread t = new Thread(() -> {
            while (!ss.isClosed())
                try {
                    Socket s = ss.accept();
                    Thread w = new Thread(() -> {
                        try (Socket x = s) {
                            conn.run(x);
                        } catch (IOException ignored) {
                            // the terminal went away
                        }
                    });
                    w.setDaemon(true);
                    w.start();
                } catch (IOException ignored) {
                    // closed
                }
        });
        t.setDaemon(true);
        t.start();
    }

    /** One config command per connection: GBK text ending in NUL (the host login carries user@pwd NUL @ip NUL). */
    private void config(Socket s) throws IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        InputStream in = s.getInputStream();
        for (int b, nuls = 0; (b = in.read()) >= 0; ) {
            cmd.write(b);
            if (b == 0 && ++nuls == (new String(cmd.toByteArray(), GBK).startsWith("logingetinfoHST") ? 2 : 1)) break;
        }
        byte[] c = cmd.toByteArray();
        String text = new String(c, GBK);
        StringBuilder out = new StringBuilder();
        if (text.startsWith("logingetinfoHST")) {
            String user = text.substring(15, Math.max(15, text.indexOf('@')));
            JsonObject u;
            synchronized (st) {
                u = st.find("users", "name", user);
            }
            if (u == null) {
                out.append("//\r\n\0 2\r\n"); // 2: no such terminal
            } else {
                logins.put(s.getInetAddress(), user);
                // name, IP (0.0.0.0: as connected), alias, -, device, type, option, login param, flag, -, device type
                out.append("// ").append(user).append("\r\n").append(user).append(" 0.0.0.0 ").append(user).append(" - ").append(user).append(" 2 0 0 0 - 0\r\n-\r\n-\r\n0\r\n0\r\n0\r\n");
                for (String v : new String[]{"-", "0", "0"}) for (int i = 0; i < 16; i++) out.append(v).append("\r\n");
                out.append("9 0 0 0\r\n");
            }
            s.getOutputStream().write((out + "\0").getBytes(GBK));
            return;
        }
        // Other config commands: the command echoed, then its (empty) text; the update server is this MCU.
        out.append(text.startsWith("downloadupdateserverip") ? host() : "").append("\r\n\0");
        byte[] body = out.toString().getBytes(GBK);
        byte[] reply = Arrays.copyOf(c, c.length + body.length);
        System.arraycopy(body, 0, reply, c.length, body.length);
        s.getOutputStream().write(reply);
    }

    /** The UA link: the 1380-byte device packet, the register ack, then function packets. */
    private void terminal(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        OutputStream out = s.getOutputStream();
        in.readFully(new byte[1380]);
        String user = logins.get(s.getInetAddress());
        if (user == null) {
            out.write(push("2 | 2 1")); // error 1: not logged in
            return;
        }
        // REGISTER_ACK: domain at token 4, MTU number, port and type at 6, 8, 9.
        out.write(push("1 | 1 - " + DOMAIN + " - 1 - 261 2"));
        online.put(user, out);
        try {
            byte[] head = new byte[12];
            while (true) {
                in.readFully(head, 0, 8);
                ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                if (h.get(0) != (byte) 0xFE || h.get(1) != (byte) 0xFE) return;
                int len = h.getShort(6) - 2;
                if (len == -2) {
                    in.readFully(head, 8, 4);
                    len = h.getInt(8) - 4;
                }
                byte[] b = new byte[len];
                in.readFully(b);
                ByteBuffer p = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
                if (p.getInt() == 19) // send command: destination, code, param, text
                    send(user, str(p), p.getInt(), p.getInt(), str(p));
                if (h.getInt(2) != 0) synchronized (out) { // wants an answer: result 0 (for the host list query: no hosts)
                    out.write(new byte[]{(byte) 0xFE, (byte) 0xFE, 0, 0, 0, 0, 2, 0});
                }
            }
        } finally {
            online.remove(user, out);
        }
    }

    /** Keeps a terminal's command and passes it on to the destination terminal when that is online. */
    public void send(String from, String to, int cmd, int param, String text) throws IOException {
        commands.add(from + ">" + to + " " + cmd + " " + param + " " + text);
        OutputStream out = online.get(to.substring(to.indexOf('.') + 1));
        if (out != null) synchronized (out) {
            // TRANSPARENT (0x40000000): code and param at tokens 4 and 5, then the text.
            out.write(push("1073741824 | 1073741824 - " + cmd + " " + param + " " + text));
        }
    }

    private static String str(ByteBuffer p) {
        int start = p.position();
        while (p.get() != 0) ;
        return new String(p.array(), start, p.position() - start - 1, GBK);
    }

    /** A pushed command line: 96 bytes, or 864 / 4096 for a longer one. */
    private static byte[] push(String line) {
        byte[] b = line.getBytes(GBK);
        return Arrays.copyOf(b, b.length < 96 ? 96 : b.length < 864 ? 864 : 4096);
    }

    @Override
    public void close() throws IOException {
        cfg.close();
        link.close();
    }
}

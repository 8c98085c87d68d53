package com.dalvonix.emapp.message;

import com.lanralix.msg.share.protobuf.MessageProto.Message;

import java.io.Closeable;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The other user: a plain client of the IM server on the app's own MessageProto (varint32-framed, DES content). */
public class ImPeer implements Closeable {
    public final String uuid;
    private final Socket sock;
    private final List<Message> in = new ArrayList<>();
    final byte[] key;

    public ImPeer(int port, String uuid) throws Exception {
        this.uuid = uuid;
        sock = new Socket("127.0.0.1", port);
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

    protected synchronized void send(Message m) throws IOException {
        m.writeDelimitedTo(sock.getOutputStream());
        sock.getOutputStream().flush();
    }

    /** A chat frame (6/7/8/26) or a query (14/16/18/97) with DES content, as the app's IMBaseEvent builds it. */
    public void send(int type, int transType, int sessionId, String text, String... recvUsers) throws Exception {
        Message.Builder b = Message.newBuilder().setMsgType(type).setTransType(transType).setUserId(uuid).setSessionId(sessionId);
        if (!text.isEmpty()) b.setContent(crypt(Cipher.ENCRYPT_MODE, text));
        for (String r : recvUsers) b.addRecvUsers(r);
        send(b.build());
    }

    /** Blocks for the first frame of that type (while the app needs no main looper); frames of other types stay queued. */
    public Message next(int type) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        synchronized (in) {
            for (Message m; System.currentTimeMillis() < end; in.wait(Math.max(1, end - System.currentTimeMillis())))
                if ((m = poll(type)) != null) return m;
        }
        throw new AssertionError(uuid + ": no frame of type " + type);
    }

    /** The first frame of that type received so far, or null; frames of other types stay queued. */
    public Message poll(int type) {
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

    public String text(Message m) throws Exception {
        return crypt(Cipher.DECRYPT_MODE, m.getContent());
    }

    protected String crypt(int mode, String s) throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, 0, 8, "DES"));
        if (mode == Cipher.ENCRYPT_MODE) return Base64.getEncoder().encodeToString(c.doFinal(s.getBytes(StandardCharsets.UTF_8)));
        return new String(c.doFinal(Base64.getDecoder().decode(s)), StandardCharsets.UTF_8);
    }

    @Override
    public void close() throws IOException {
        sock.close();
    }
}

// Part of the replacement servers for tests and runs (the real servers can't be had here): the IM server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanralix.msg.share.protobuf.MessageProto.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static stubserver.Store.obj;
import static stubserver.Store.s;

/**
 * TCP, varint32-length-framed MessageProto.Message both ways. Content is DES/ECB/PKCS5 with the key sent in the
 * login answer, Base64 without line breaks. All state is guarded by the store's lock.
 */
final class ImServer {
    private static final int PAGE = 20;
    private final Store st;
    private final ServerSocket server;
    private final byte[] key = new byte[8];
    private final Map<String, List<Conn>> conns = new HashMap<>();
    private final Map<String, Call> calls = new HashMap<>();

    private static final class Call {
        String creator, holder;
        final Set<String> online = new LinkedHashSet<>();

        Call(String creator) {
            this.creator = creator;
        }
    }

    private final class Conn implements Runnable {
        final Socket sock;
        final OutputStream out;
        String uuid;

        Conn(Socket sock) throws IOException {
            this.sock = sock;
            out = sock.getOutputStream();
        }

        @Override
        public void run() {
            try (InputStream in = sock.getInputStream()) {
                for (Message m; (m = Message.parseDelimitedFrom(in)) != null; )
                    synchronized (st) {
                        try {
                            handle(this, m);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
            } catch (IOException ignored) {
                // closed by the client or by stop()
            } finally {
                synchronized (st) {
                    drop(this);
                }
            }
        }

        synchronized boolean send(Message m) {
            try {
                m.writeDelimitedTo(out);
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    ImServer(Store st, int port) throws IOException {
        this.st = st;
        new SecureRandom().nextBytes(key);
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::accept, "stub-im");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return server.getLocalPort();
    }

    void close() throws IOException {
        server.close();
        synchronized (st) {
            for (List<Conn> l : conns.values()) for (Conn c : l) c.sock.close();
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Thread t = new Thread(new Conn(server.accept()), "stub-im-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // server closed
            }
        }
    }

    private void drop(Conn c) {
        List<Conn> l = c.uuid == null ? null : conns.get(c.uuid);
        if (l == null || !l.remove(c) || !l.isEmpty()) return;
        conns.remove(c.uuid);
        st.imOnline.remove(c.uuid);
        for (String g : new ArrayList<>(calls.keySet())) if (calls.get(g).online.contains(c.uuid)) leave(g, c.uuid);
    }

    /** Sends on the newest live channel of that user; false when the user has none. */
    private boolean send(String uuid, Message m) {
        List<Conn> l = conns.get(uuid);
        if (l != null) for (int i = l.size() - 1; i >= 0; i--) if (l.get(i).send(m)) return true;
        return false;
    }

    private Message.Builder out(int type, int transType, String user) {
        return Message.newBuilder().setMsgType(type).setTransType(transType).setUserId(user)
                .setUserName(st.name(user)).setMsgDate(Store.now());
    }

    String enc(String text) {
        try {
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 8, "DES"));
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    String dec(String b64) {
        if (b64 == null || b64.isEmpty()) return "";
        try {
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, 8, "DES"));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(b64)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    private void handle(Conn c, Message m) {
        String from = m.getUserId();
        int t = m.getMsgType();
        if (t == 100) {
            c.send(out(100, 0, from).build());
            return;
        }
        boolean known = st.find("users", "uuid", from) != null;
        if (t == 0) {
            if (!known) {
                c.send(out(1, 0, from).setCode("0").setMessage("用户不存在").build());
                return;
            }
            if (c.uuid == null) {
                c.uuid = from;
                List<Conn> l = conns.get(from);
                if (l == null) conns.put(from, l = new ArrayList<>());
                l.add(c);
            }
            st.imOnline.add(from);
            c.send(out(1, 0, from).setCode("1").setMessage(Base64.getEncoder().encodeToString(key)).build());
            return;
        }
        if (!known) return;
        if (t == 6 || t == 7 || t == 8 || t == 26 || t == 70 || t == 71) chat(m, from);
        else if (t == 14) sessions(from);
        else if (t == 16) history(m, from);
        else if (t == 18) inbox(m, from);
        else if (t == 20) read(m, from);
        else if (t == 97) search(m, from);
        else if (t == 21 || t == 23 || t == 24 || t == 28) voice(m, from);
        else if (t >= 29 && t <= 39) group(m, from);
        // anything else (the client's echo of send results, 9, 98...) is ignored
    }

    // ---- chat

    private List<String> recipients(Message m, String from) {
        List<String> l = new ArrayList<>();
        for (String r : m.getRecvUsersList()) {
            String u = r.split(":")[0].replace(";", "").trim();
            if (!u.equals(from) && !l.contains(u) && st.find("users", "uuid", u) != null) l.add(u);
        }
        return l;
    }

    private String groupIdFor(JsonObject session, String viewer) {
        if (session.get("transType").getAsInt() != 0) return s(session, "groupId");
        for (String u : Store.strings(session, "members")) if (!u.equals(viewer)) return u;
        return viewer;
    }

    private JsonObject session(Message m, String from, boolean create) {
        JsonObject s = m.getSessionId() > 0 ? st.session(m.getSessionId()) : null;
        if (s != null && Store.strings(s, "members").contains(from)) return s;
        List<String> r = recipients(m, from);
        if (create) return st.findOrCreateSession(from, r, m.getTransType());
        Set<String> want = new HashSet<>(r);
        want.add(from);
        for (JsonObject x : st.list("sessions"))
            if (x.get("transType").getAsInt() == m.getTransType() && new HashSet<>(Store.strings(x, "members")).equals(want)) return x;
        return null;
    }

    private void chat(Message m, String from) {
        String text = dec(m.getContent());
        if (text.isEmpty()) return; // the client's echo of a message it received carries no content
        int type = m.getMsgType(), result = type == 6 ? 15 : type == 7 ? 17 : type == 8 ? 25 : type == 26 ? 27 : 0; // 70/71 (video requests): no result
        JsonObject s = session(m, from, true);
        if (s == null) {
            if (result > 0) send(from, out(result, m.getTransType(), from).setCode("0").setSessionId(-1).setContent(enc(text)).build());
            return;
        }
        JsonObject msg = st.addMessage(s, from, type, text);
        if (result > 0) send(from, out(result, s.get("transType").getAsInt(), from).setCode("1").setSessionId(s.get("id").getAsInt())
                .setContentId(msg.get("id").getAsInt()).setGroupId(groupIdFor(s, from)).setEventtype(0)
                .setContent(enc(text)).setMsgDate(s(msg, "date")).build());
        for (String r : Store.strings(s, "members")) if (!r.equals(from)) send(r, frame(msg, s, r));
    }

    private Message frame(JsonObject msg, JsonObject s, String viewer) {
        int id = msg.get("id").getAsInt();
        return out(msg.get("msgtype").getAsInt(), s.get("transType").getAsInt(), s(msg, "sender"))
                .setSessionId(s.get("id").getAsInt()).setContentId(id).setSmsid(id).setEventtype(0)
                .setContent(enc(s(msg, "content"))).setMsgstatus(Store.strings(msg, "unread").contains(viewer) ? 0 : 1)
                .setMsgDate(s(msg, "date")).setGroupName(s(s, "groupName")).setGroupId(groupIdFor(s, viewer)).build();
    }

    private JsonObject row(JsonObject msg, JsonObject s, String viewer) {
        return obj("id", msg.get("id"), "sessionid", msg.get("sessionId"), "send_userid", s(msg, "sender"),
                "send_username", st.name(s(msg, "sender")), "content", s(msg, "content"), "msgtype", s(msg, "msgtype"),
                "send_date", s(msg, "date"), "eventtype", 0, "msgstatus", Store.strings(msg, "unread").contains(viewer) ? 0 : 1,
                "smsid", msg.get("id"), "transtype", s.get("transType"), "groupname", s(s, "groupName"));
    }

    private void reply(int type, String to, int sessionId, JsonArray rows) {
        send(to, out(type, 0, to).setCode("1").setSessionId(sessionId).setContent(enc(Http.GSON.toJson(rows))).build());
    }

    private void history(Message m, String from) {
        JsonObject s = session(m, from, false);
        JsonArray a = new JsonArray();
        int page;
        try {
            page = Integer.parseInt(dec(m.getContent()).trim());
        } catch (NumberFormatException e) {
            page = 0;
        }
        List<JsonObject> l = s == null ? new ArrayList<JsonObject>() : st.messagesOf(s.get("id").getAsInt());
        for (int i = page * PAGE; i < Math.min(l.size(), (page + 1) * PAGE); i++) a.add(row(l.get(i), s, from));
        reply(16, from, s == null ? -1 : s.get("id").getAsInt(), a);
    }

    private void inbox(Message m, String from) {
        int size = m.getPageCount() > 0 ? m.getPageCount() : PAGE, skip = Math.max(0, m.getStartPage()) * size;
        JsonArray a = new JsonArray();
        List<JsonObject> all = st.list("messages");
        for (int i = all.size() - 1; i >= 0 && a.size() < size; i--) {
            JsonObject msg = all.get(i), s = st.session(msg.get("sessionId").getAsInt());
            if (s(msg, "sender").equals(from) || !Store.strings(s, "members").contains(from)) continue;
            if (skip-- <= 0) a.add(row(msg, s, from));
        }
        reply(18, from, -1, a);
    }

    private void search(Message m, String from) {
        String text = dec(m.getContent());
        JsonArray a = new JsonArray();
        List<JsonObject> all = st.list("messages");
        for (int i = all.size() - 1; i >= 0 && !text.isEmpty(); i--) {
            JsonObject msg = all.get(i), s = st.session(msg.get("sessionId").getAsInt());
            if (Store.strings(s, "members").contains(from) && s(msg, "content").contains(text)) a.add(row(msg, s, from));
        }
        reply(97, from, -1, a);
    }

    private void sessions(String from) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject s : st.list("sessions")) {
            if (!Store.strings(s, "members").contains(from)) continue;
            List<JsonObject> msgs = st.messagesOf(s.get("id").getAsInt());
            int unread = 0;
            for (JsonObject msg : msgs) if (Store.strings(msg, "unread").contains(from)) unread++;
            boolean single = s.get("transType").getAsInt() == 0;
            String other = groupIdFor(s, from);
            l.add(obj("id", s.get("id"), "userid", from, "other_userid", other, "other_username", single ? st.name(other) : s(s, "groupName"),
                    "other_type", s.get("transType"), "lastmsg", msgs.isEmpty() ? "" : s(msgs.get(0), "content"),
                    "lastdate", msgs.isEmpty() ? "" : s(msgs.get(0), "date"), "newmsgcount", unread));
        }
        l.sort(Comparator.comparing((JsonObject x) -> s(x, "lastdate")).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject x : l) a.add(x);
        reply(14, from, -1, a);
    }

    private void read(Message m, String from) {
        JsonObject msg = st.find("messages", "id", String.valueOf(m.getContentId()));
        if (msg != null && (m.getSessionId() <= 0 || msg.get("sessionId").getAsInt() == m.getSessionId()))
            Store.removeString(msg, "unread", from);
    }

    // ---- voice calls: one-to-one by the peer's uuid in groupId, group calls by the chat group's id

    private void voice(Message m, String from) {
        int t = m.getMsgType(), tt = m.getTransType();
        String g = m.getGroupId();
        Message.Builder b = out(t, tt, from).setSessionId(m.getSessionId()).setContentId(m.getContentId()).setEventtype(0);
        if (!m.getContent().isEmpty()) b.setContent(m.getContent());
        if (tt == 0) {
            if (!send(g, b.setGroupId(from).build()) && t == 21)
                send(from, out(24, 0, g).setSessionId(m.getSessionId()).setGroupId(g).build());
        } else {
            for (String r : st.groupMembers(g)) if (!r.equals(from)) send(r, b.setGroupId(g).build());
        }
    }

    // ---- group talk on the data server's talk groups

    private Message.Builder groupFrame(int type, String subject, String g, JsonObject tg) {
        return out(type, 1, subject).setSessionId(-1).setGroupId(g).setGroupName(s(tg, "groupname"))
                .setMessage(String.valueOf(st.degree(subject)));
    }

    private void toMembers(JsonObject tg, String except, Message m) {
        for (String r : Store.strings(tg, "members")) if (!r.equals(except)) send(r, m);
    }

    private void group(Message m, String from) {
        int t = m.getMsgType();
        String g = m.getGroupId();
        JsonObject tg = st.find("talkGroups", "groupid", g);
        if (tg == null) {
            if (t == 39) send(from, groupFrame(40, from, g, null).setContent(enc("该组已不存在")).build());
            return;
        }
        Call call = calls.get(g);
        if (call == null && (t == 29 || t == 30)) calls.put(g, call = new Call(from));
        switch (t) {
            case 29: {
                List<String> added = recipients(m, from);
                if (added.isEmpty()) {
                    call.online.add(from);
                    toMembers(tg, from, groupFrame(29, from, g, tg).setContent(enc(st.name(from) + "发起集群呼叫")).build());
                } else {
                    for (String r : added)
                        if (Store.strings(tg, "members").contains(r)) send(r, groupFrame(29, from, g, tg).setContent(enc(st.name(from) + "邀请您加入集群呼叫")).build());
                }
                break;
            }
            case 30:
                call.online.add(from);
                if (call.holder == null || call.holder.equals(from)) {
                    call.holder = from;
                    toMembers(tg, null, groupFrame(30, from, g, tg).build());
                } else {
                    send(from, groupFrame(37, call.holder, g, tg).setContent(enc(st.name(call.holder) + "正在发言,请稍后")).build());
                }
                break;
            case 31:
                if (call != null && from.equals(call.holder)) {
                    call.holder = null;
                    toMembers(tg, null, groupFrame(31, from, g, tg).build());
                }
                break;
            case 32:
                calls.remove(g);
                toMembers(tg, from, groupFrame(32, from, g, tg).build());
                break;
            case 33:
                if (call != null) call.online.add(from);
                toMembers(tg, from, groupFrame(33, from, g, tg).build());
                break;
            case 34:
                leave(g, from);
                break;
            case 35: {
                String gone = dec(m.getContent());
                if (!gone.isEmpty() && !Store.strings(tg, "members").contains(gone)) {
                    send(gone, groupFrame(39, from, g, tg).build());
                    leave(g, gone);
                }
                break;
            }
            case 39: {
                boolean single = tg.has("single") && tg.get("single").getAsBoolean();
                if (!from.equals(s(tg, "createrid")) && !(single && Store.strings(tg, "members").contains(from))) {
                    send(from, groupFrame(40, from, g, tg).setContent(enc("只有创建者可以删除该组")).build());
                    break;
                }
                st.array("talkGroups").remove(tg);
                calls.remove(g);
                toMembers(tg, from, groupFrame(39, from, g, tg).build());
                send(from, groupFrame(40, from, g, tg).setContent(enc("0")).build());
                break;
            }
            default: // 36-38, 40, 41 are the server's own
        }
    }

    /** A member goes offline in a group call: floor freed (31), a new creator named (38) if needed, then 34. */
    private void leave(String g, String uuid) {
        JsonObject tg = st.find("talkGroups", "groupid", g);
        Call call = calls.get(g);
        if (call != null) {
            call.online.remove(uuid);
            if (uuid.equals(call.holder)) {
                call.holder = null;
                if (tg != null) toMembers(tg, uuid, groupFrame(31, uuid, g, tg).build());
            }
            if (call.online.isEmpty()) calls.remove(g);
            else if (uuid.equals(call.creator)) {
                String best = null;
                for (String u : call.online) if (best == null || st.degree(u) > st.degree(best)) best = u;
                call.creator = best;
                if (tg != null) toMembers(tg, null, groupFrame(38, call.creator, g, tg).build());
            }
        }
        if (tg != null) toMembers(tg, uuid, groupFrame(34, uuid, g, tg).build());
    }
}

// Part of the replacement servers for tests and runs (the real servers can't be had here): the in-memory store.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/** Everything the three servers share, loaded from data.json. Callers lock on the store. */
final class Store {
    final JsonObject db;
    final File files;
    final Set<String> imOnline = new HashSet<>();

    Store(File json, File dataDir) throws IOException {
        try (Reader r = new InputStreamReader(new FileInputStream(json), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(r).getAsJsonObject();
        }
        files = new File(dataDir, "files");
        if (!files.isDirectory() && !files.mkdirs()) throw new IOException("cannot create " + files);
        for (JsonObject d : list("documents"))
            if (d.has("pdf") && d.get("pdf").getAsBoolean()) {
                File f = new File(files, "doc" + s(d, "id") + ".pdf");
                if (!f.exists()) Files.write(f.toPath(), pdf(s(d, "title").matches("[ -~]*") ? s(d, "title") : "Document " + s(d, "id")));
            }
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String newId() {
        return UUID.randomUUID().toString();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], Http.GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    JsonArray array(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    List<JsonObject> list(String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : array(name)) l.add(e.getAsJsonObject());
        return l;
    }

    JsonObject find(String list, String key, String value) {
        for (JsonObject o : list(list)) if (s(o, key).equals(value)) return o;
        return null;
    }

    int nextId(String list, String key) {
        int max = 0;
        for (JsonObject o : list(list)) max = Math.max(max, o.get(key).getAsInt());
        return max + 1;
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> l = new ArrayList<>();
        if (o != null && o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) l.add(e.getAsString());
        return l;
    }

    static void addString(JsonObject o, String key, String v) {
        if (!o.has(key)) o.add(key, new JsonArray());
        if (!strings(o, key).contains(v)) o.getAsJsonArray(key).add(v);
    }

    static void removeString(JsonObject o, String key, String v) {
        JsonArray a = o.getAsJsonArray(key);
        if (a != null) for (int i = a.size() - 1; i >= 0; i--) if (a.get(i).getAsString().equals(v)) a.remove(i);
    }

    // ---- users and organisations

    /** A user by uuid, numeric id, login name or name. */
    JsonObject user(String any) {
        if (any == null || any.isEmpty()) return null;
        for (JsonObject u : list("users"))
            if (any.equals(s(u, "uuid")) || any.equals(s(u, "id")) || any.equals(s(u, "loginname")) || any.equals(s(u, "name")))
                return u;
        return null;
    }

    String name(String uuid) {
        JsonObject u = find("users", "uuid", uuid);
        return u == null ? "" : s(u, "name");
    }

    int degree(String uuid) {
        JsonObject u = find("users", "uuid", uuid);
        return u == null || !u.has("degree") ? 0 : u.get("degree").getAsInt();
    }

    JsonObject orgManager(JsonObject u) {
        JsonObject org = find("orgs", "id", s(u, "res_org_id"));
        return obj("res_org_member_id", u.get("id"), "res_org_id", u.get("res_org_id"), "name", s(u, "name"),
                "headship", s(u, "headship"), "mobile", s(u, "mobile"), "phone1", s(u, "phone1"), "phone2", s(u, "phone2"),
                "phone800", s(u, "phone800"), "emergency_mobile", s(u, "emergency_mobile"), "uuid", s(u, "uuid"),
                "flag", s(u, "flag"), "org_code", s(org, "org_code"), "orgname", s(org, "name"),
                "data_order", u.has("data_order") ? u.get("data_order") : u.get("id"));
    }

    JsonObject groupUser(String uuid, String groupId) {
        int d = degree(uuid);
        return obj("userid", uuid, "username", name(uuid), "groupid", groupId, "userdegree", String.valueOf(d),
                "currdegree", d, "online", imOnline.contains(uuid));
    }

    // ---- chat sessions and messages

    JsonObject session(int id) {
        return find("sessions", "id", String.valueOf(id));
    }

    /** Members of a talk group, or of the chat session with that group id. */
    List<String> groupMembers(String groupId) {
        JsonObject g = find("talkGroups", "groupid", groupId);
        if (g == null) g = find("sessions", "groupId", groupId);
        return strings(g, "members");
    }

    /** The session of exactly these people with this transport type, made if there is none. */
    JsonObject findOrCreateSession(String from, List<String> recipients, int transType) {
        Set<String> members = new HashSet<>(recipients);
        members.add(from);
        if (members.size() < 2) return null;
        for (JsonObject s : list("sessions"))
            if (s.get("transType").getAsInt() == transType && new HashSet<>(strings(s, "members")).equals(members)) return s;
        List<String> names = new ArrayList<>();
        for (String m : members) names.add(name(m));
        Collections.sort(names);
        JsonObject s = obj("id", nextId("sessions", "id"), "transType", transType,
                "groupId", transType == 0 ? "" : newId(), "groupName", transType == 0 ? "" : String.join("、", names));
        s.add("members", Http.GSON.toJsonTree(new ArrayList<>(members)));
        array("sessions").add(s);
        return s;
    }

    JsonObject addMessage(JsonObject session, String from, int type, String content) {
        JsonObject m = obj("id", nextId("messages", "id"), "sessionId", session.get("id"), "sender", from,
                "msgtype", type, "content", content, "date", now());
        List<String> unread = strings(session, "members");
        unread.remove(from);
        m.add("unread", Http.GSON.toJsonTree(unread));
        array("messages").add(m);
        return m;
    }

    /** Messages of a session, newest first. */
    List<JsonObject> messagesOf(int sessionId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : list("messages")) if (m.get("sessionId").getAsInt() == sessionId) l.add(0, m);
        return l;
    }

    // ---- a one-page PDF for the documents that have one

    static byte[] pdf(String text) {
        String stream = "BT /F1 18 Tf 72 760 Td (" + text.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] at = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            at[i] = b.length();
            b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int a : at) b.append(String.format("%010d 00000 n \n", a));
        b.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}

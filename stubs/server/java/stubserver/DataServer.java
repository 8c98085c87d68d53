// Part of the replacement servers for tests and runs (the real servers can't be had here): the data server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Store.obj;
import static stubserver.Store.s;

/** The Retrofit data server: every path is matched from its "v1/" part on, whatever prefix the base URL has. */
final class DataServer implements HttpHandler {
    private final Store st;

    DataServer(Store st) {
        this.st = st;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                File f = new File(st.files, new File(path.substring(7)).getName());
                if (!f.isFile()) Http.json(ex, 404, res("404", "no such file"));
                else {
                    String type = URLConnection.guessContentTypeFromName(f.getName());
                    Http.send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
                }
                return;
            }
            int i = path.indexOf("/v1/");
            String ep = i < 0 ? path : path.substring(i + 4).replaceAll("/+$", "");
            byte[] body = Http.readAll(ex.getRequestBody());
            Object out;
            synchronized (st) {
                out = route(ex, ep, Http.params(ex, body), body);
            }
            if (out == null) Http.json(ex, 404, res("404", "no such call: " + ep));
            else Http.json(ex, 200, out);
        } catch (Exception e) {
            Http.json(ex, 500, res("500", String.valueOf(e)));
        }
    }

    static JsonObject res(String code, String message) {
        return obj("code", code, "message", message);
    }

    private static String v(Map<String, String> p, String k) {
        String x = p.get(k);
        return x == null ? "" : x.trim();
    }

    private Object route(HttpExchange ex, String ep, Map<String, String> p, byte[] body) throws IOException {
        JsonObject u;
        switch (ep) {
            // ---- login
            case "login/reguser":
                return reguser(v(p, "username"), v(p, "passwd"), v(p, "mobile"), v(p, "simid"));
            case "login/dologin":
                return dologin(v(p, "username"), v(p, "passwd"), v(p, "simid"));
            case "login/setFlagSign":
                u = v(p, "simid").isEmpty() ? null : st.find("users", "simid", v(p, "simid"));
                if (u == null) return res("2", "设备未注册");
                u.addProperty("flag", "1");
                return res("1", "标识已设置");
            case "login/saveDeviceVersion":
                u = st.find("users", "uuid", v(p, "uuid"));
                if (u == null) return res("0", "用户不存在");
                u.addProperty("version", v(p, "version"));
                return res("1", "版本已保存");
            case "login/changePwd":
                u = byLogin(v(p, "username"));
                if (u == null || !s(u, "passwd").equals(v(p, "passwd"))) return res("1", "用户名或原密码错误");
                if (v(p, "newpasswd").isEmpty()) return res("1", "新密码不能为空");
                u.addProperty("passwd", v(p, "newpasswd"));
                return res("0", "密码已修改");
            case "login/getUserInfo": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject x : st.list("users")) if (st.user(v(p, "userinfo")) == x || s(x, "mobile").equals(v(p, "userinfo"))) l.add(st.orgManager(x));
                return l;
            }
            case "login/checkUserStatus":
                u = st.find("users", "uuid", v(p, "uuid"));
                if (u == null || s(u, "simid").isEmpty()) return res("0", "对方没有安装客户端");
                return st.imOnline.contains(s(u, "uuid")) ? res("2", "对方在线") : res("1", "对方不在线");
            // ---- organisation
            case "orgs/getOrgs": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject o : st.list("orgs"))
                    if (s(o, "sup_res_org_id").equals(v(p, "orgid")) && (v(p, "level").isEmpty() || s(o, "level").equals(v(p, "level")))) l.add(o);
                return l;
            }
            case "orgs/getOrgManagers":
                return managers("res_org_id", v(p, "orgid"), null);
            case "orgs/getUserByPhone":
                for (JsonObject x : st.list("users"))
                    for (String k : new String[]{"mobile", "phone1", "phone2", "phone800", "emergency_mobile"})
                        if (!v(p, "mobile").isEmpty() && s(x, k).equals(v(p, "mobile"))) return st.orgManager(x);
                return JsonNull.INSTANCE;
            case "orgs/getOrgManagersByPage":
                return page(managers(null, null, null), num(v(p, "start")) * 20, 20);
            case "orgs/getOrgManagersWhere":
                return page(managers(null, null, v(p, "where")), num(v(p, "start")) * 50, 50);
            case "orgs/getGroups": {
                List<JsonObject> l = new ArrayList<>();
                u = st.user(v(p, "userid"));
                for (JsonObject x : st.list("sessions"))
                    if (u != null && x.get("transType").getAsInt() != 0 && Store.strings(x, "members").contains(s(u, "uuid")))
                        l.add(obj("id", x.get("id"), "name", s(x, "groupName"), "short_name", s(x, "groupName"), "level", 2, "sup_res_org_id", 0));
                return l;
            }
            case "orgs/getGroupMembers": {
                List<JsonObject> l = new ArrayList<>();
                for (String m : Store.strings(st.session(num(v(p, "groupid"))), "members")) l.add(st.orgManager(st.find("users", "uuid", m)));
                return l;
            }
            case "orgs/getWatchersFestival":
            case "orgs/getWatchersFestivalByOrg": {
                List<String> orgs = new ArrayList<>();
                for (JsonObject o = st.find("orgs", "id", v(p, "orgid")); o != null; o = st.find("orgs", "id", s(o, "sup_res_org_id"))) {
                    orgs.add(s(o, "id"));
                    if (ep.endsWith("ByOrg")) break;
                }
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject f : st.list("watcherFestivals")) if (orgs.contains(s(f, "ORG_ID"))) l.add(f);
                return l;
            }
            case "orgs/getWatchersOrg": {
                List<JsonObject> l = new ArrayList<>();
                List<String> seen = new ArrayList<>();
                for (JsonObject w : st.list("watchers"))
                    if (s(w, "FESTIVAL_SET_ID").equals(v(p, "fid")) && !seen.contains(s(w, "ORG_ID"))) {
                        seen.add(s(w, "ORG_ID"));
                        l.add(obj("ORG_ID", s(w, "ORG_ID"), "ORG_NAME", s(w, "ORG_NAME")));
                    }
                return l;
            }
            case "orgs/getWatchers": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject w : st.list("watchers"))
                    if (s(w, "FESTIVAL_SET_ID").equals(v(p, "fid")) && s(w, "ORG_ID").equals(v(p, "orgid"))) l.add(w);
                l.sort(Comparator.comparing(w -> s(w, "DUTY_DATE")));
                return l;
            }
            case "orgs/getMeetingUsers": {
                List<JsonObject> l = new ArrayList<>();
                for (String m : Store.strings(st.find("meetings", "roomid", v(p, "meetid")), "users")) {
                    JsonObject om = st.orgManager(st.find("users", "uuid", m));
                    l.add(obj("NAME", s(om, "name"), "ORG_NAME", s(om, "orgname")));
                }
                return l;
            }
            // ---- documents
            case "plaevent/getPlaEvent": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject t : st.list("eventTypes"))
                    if (s(t, "parent").equals(v(p, "code"))) l.add(obj("code", s(t, "code"), "name", s(t, "name"), "level", t.get("level")));
                // a level-2 list begins with the "all" row that the plan screen's popup takes as row 0
                if (!l.isEmpty() && l.get(0).get("level").getAsInt() == 2) l.add(0, obj("code", "all", "name", "全部", "level", 2));
                return l;
            }
            case "plaevent/getPlaEventDocs":
                return docs("plan", p, null);
            case "empoper/getPlaEventDocs":
                return docs("manual", p, null);
            case "empoper/getPlaEventDocsByName":
                return docs("manual", p, v(p, "query"));
            case "empdoc/searchEmpDocumentByName":
                return docs("plan", p, v(p, "query"));
            case "plaevent/getOtherDocument":
                return docs("other", p, null);
            case "flowdoc/getEmpFlowDocument":
            case "flowdoc/getEmpFlowDocumentByName": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject d : docs("flow", p, ep.endsWith("ByName") ? v(p, "query") : null))
                    if (v(p, "level").isEmpty() || s(d, "level1").equals(v(p, "level"))) l.add(d);
                return l;
            }
            case "flowdoc/getEmpFlowDocumentDetail": {
                JsonObject flows = doc(v(p, "docid")) == null ? null : doc(v(p, "docid")).getAsJsonObject("flows");
                return flows != null && flows.has(v(p, "levelcode")) ? flows.get(v(p, "levelcode")) : new JsonArray();
            }
            case "empoper/getEmpOperDocument": {
                JsonObject d = doc(v(p, "docid"));
                if (d == null || !d.has("oper")) return JsonNull.INSTANCE;
                JsonObject o = d.getAsJsonObject("oper").deepCopy();
                o.addProperty("title", s(d, "title"));
                return o;
            }
            case "empdoc/getEmpDocument":
                return doc(v(p, "docid")) == null ? JsonNull.INSTANCE : summary(doc(v(p, "docid")));
            case "empdoc/getEmpDocumentDetails": {
                JsonObject d = doc(v(p, "docid"));
                JsonElement tree = d == null || !d.has("details") ? new JsonArray() : d.get("details");
                if (!v(p, "parent").isEmpty() && !v(p, "parent").equals("0")) tree = subtree(tree.getAsJsonArray(), v(p, "parent"));
                if (tree == null) tree = new JsonArray();
                return obj("content", Base64.getEncoder().encodeToString(Http.GSON.toJson(tree).getBytes(StandardCharsets.UTF_8)));
            }
            case "plaevent/getPdfUrlById": {
                JsonObject d = doc(v(p, "docid"));
                return d != null && d.has("pdf") && d.get("pdf").getAsBoolean()
                        ? res("1", Http.base(ex) + "files/doc" + s(d, "id") + ".pdf") : res("0", "未找到预案对应文件");
            }
            case "sms/receiveSMS":
                if (v(p, "sendertel").isEmpty()) return res("0", "短信不完整");
                st.array("receivedSms").add(obj("username", v(p, "username"), "usertel", v(p, "usertel"), "sendertel", v(p, "sendertel"),
                        "content", v(p, "content"), "date", Store.now()));
                return res("1", "已保存");
            // ---- chat groups and talk groups
            case "sms/getGroupMembers":
                return groupUsers(Store.strings(st.session(num(v(p, "sessionid"))), "members"), s(st.session(num(v(p, "sessionid"))), "groupId"));
            case "sms/saveGroupName": {
                JsonObject x = st.session(num(v(p, "sessionid")));
                if (x == null || v(p, "groupname").isEmpty()) return res("1", "会话不存在或名称为空");
                x.addProperty("groupName", v(p, "groupname"));
                return res("0", "已保存");
            }
            case "sms/getGroupMembersByGroupId":
            case "sms/getTalkGroupUsers":
                return groupUsers(st.groupMembers(v(p, "groupid")), v(p, "groupid"));
            case "sms/checkStartGroupTalkRight":
                u = st.find("users", "uuid", v(p, "uuid"));
                return u != null && u.has("talkright") && u.get("talkright").getAsBoolean() ? res("0", "允许发起") : res("1", "没有发起集群呼叫的权限");
            case "sms/getTalkGroup": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject g : st.list("talkGroups"))
                    if (Store.strings(g, "members").contains(v(p, "userid")))
                        l.add(obj("groupid", s(g, "groupid"), "groupname", s(g, "groupname"), "createrid", s(g, "createrid"),
                                "degree", String.valueOf(st.degree(v(p, "userid")))));
                return l;
            }
            case "sms/createTalkGroup":
            case "sms/createTalkGroupSingle":
                return createTalkGroup(v(p, "createuserid"), uuids(v(p, "userids")), v(p, "groupname"), ep.endsWith("Single"));
            case "sms/saveGroupTalkName": {
                JsonObject g = st.find("talkGroups", "groupid", v(p, "groupid"));
                if (g == null || !Store.strings(g, "members").contains(v(p, "uuid")) || v(p, "groupname").isEmpty()) return res("1", "不能修改该组名称");
                g.addProperty("groupname", v(p, "groupname"));
                return res("0", "已保存");
            }
            case "sms/addTalkGroupUser": {
                JsonObject g = st.find("talkGroups", "groupid", v(p, "groupid"));
                if (g == null) return res("0", "群组不存在");
                for (String m : uuids(v(p, "userids"))) if (st.find("users", "uuid", m) != null) Store.addString(g, "members", m);
                return res("1", "已增加");
            }
            case "sms/deleteTalkGroupUser": {
                JsonObject g = st.find("talkGroups", "groupid", v(p, "groupid"));
                if (g == null) return res("0", "群组不存在");
                if (!v(p, "operuserid").equals(s(g, "createrid")) && !v(p, "operuserid").equals(v(p, "userid"))) return res("0", "只有创建者可以删除成员");
                if (v(p, "userid").equals(s(g, "createrid"))) return res("0", "不能删除创建者");
                Store.removeString(g, "members", v(p, "userid"));
                return res("1", "已删除");
            }
            // ---- uploads
            case "upload/saveImageFile":
            case "upload/saveVoiceFile":
            case "upload/saveVideoFile":
            case "upload/saveFile": {
                Http.Part file = null;
                for (Http.Part part : Http.multipart(ex.getRequestHeaders().getFirst("Content-Type"), body))
                    if (part.filename != null && (file == null || "picture".equals(part.name))) file = part;
                if (file == null) return res("0", "没有收到文件");
                String name = new File(file.filename).getName().replaceAll("[^A-Za-z0-9._-]", "_");
                File f = null;
                for (long n = System.currentTimeMillis(); f == null || f.exists(); n++) f = new File(st.files, n + "_" + name);
                Files.write(f.toPath(), file.data);
                return res("1", Http.base(ex) + "files/" + f.getName());
            }
            // ---- video, Wi-Fi, upgrade, location
            case "rtsp/getAllVideoUrl":
            case "vms/getVmsVideos":
                return st.list("videos");
            case "rtsp/getOneDeviceId": {
                if (st.find("users", "uuid", v(p, "uuid")) == null) return res("0", "");
                for (JsonObject d : st.list("deviceIds")) if (s(d, "uuid").equals(v(p, "uuid"))) return res("1", s(d, "deviceid"));
                for (JsonObject d : st.list("deviceIds"))
                    if (s(d, "uuid").isEmpty()) {
                        d.addProperty("uuid", v(p, "uuid"));
                        return res("1", s(d, "deviceid"));
                    }
                return res("0", "");
            }
            case "rtsp/releaseDeviceId": {
                JsonObject d = st.find("deviceIds", "deviceid", v(p, "deviceid"));
                if (d == null) return res("0", "设备编号不存在");
                d.addProperty("uuid", "");
                return res("1", "已释放");
            }
            case "wifi/saveWifiHot": {
                if (st.find("users", "uuid", v(p, "uuid")) == null || v(p, "wifisid").isEmpty()) return res("0", "热点信息不完整");
                JsonObject w = st.find("wifiList", "uuid", v(p, "uuid"));
                if (w == null) st.array("wifiList").add(w = obj("uuid", v(p, "uuid")));
                w.addProperty("wifi_sid", v(p, "wifisid"));
                w.addProperty("wifi_pwd", v(p, "wifipwd"));
                return res("1", "已保存");
            }
            case "wifi/getWifiList": {
                JsonArray a = new JsonArray();
                for (JsonObject w : st.list("wifiList"))
                    if (!s(w, "uuid").equals(v(p, "uuid"))) a.add(obj("columns", obj("wifi_sid", s(w, "wifi_sid"), "wifi_pwd", s(w, "wifi_pwd"))));
                return res("1", Http.GSON.toJson(a));
            }
            case "upgrade/getFileVersion":
            case "upgrade/getFileVersion2": {
                JsonObject newest = null;
                for (JsonObject f : st.list("fileVersions"))
                    if (newest == null || f.get("version").getAsInt() > newest.get("version").getAsInt()) newest = f;
                if (newest == null) return JsonNull.INSTANCE;
                JsonObject f = newest.deepCopy();
                if (!s(f, "url").startsWith("http")) f.addProperty("url", Http.base(ex) + s(f, "url"));
                return f;
            }
            case "gps/saveLocation":
                u = st.find("users", "uuid", v(p, "uuid"));
                if (u == null) return res("0", "用户不存在");
                u.add("location", obj("latitude", v(p, "latitude"), "longitude", v(p, "longitude"), "date", Store.now()));
                return res("1", "已保存");
            // ---- meeting rooms
            case "layim/getRoomList": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject m : st.list("meetings"))
                    l.add(obj("id", s(m, "roomid"), "roomid", s(m, "roomid"), "roomname", s(m, "roomname"), "hostname", s(m, "hostname"), "createdate", s(m, "createdate"), "users", m.get("users")));
                return l;
            }
            case "layim/checkRoomUser": {
                u = st.user(v(p, "userId"));
                JsonObject m = st.find("meetings", "roomid", v(p, "roomId"));
                return m != null && u != null && Store.strings(m, "users").contains(s(u, "uuid")) ? res("1", "在会议中") : res("0", "不在会议中");
            }
            case "layim/getHisMessages": {
                List<JsonObject> l = new ArrayList<>();
                JsonObject m = st.find("meetings", "roomid", v(p, "roomId"));
                if (m != null && m.has("messages"))
                    for (JsonElement e : m.getAsJsonArray("messages")) {
                        JsonObject x = e.getAsJsonObject().deepCopy();
                        x.addProperty("mine", s(x, "username").equals(v(p, "username") + "-" + v(p, "mobile")));
                        l.add(x);
                    }
                return l;
            }
            default:
                return null;
        }
    }

    private JsonObject byLogin(String name) {
        if (name.isEmpty()) return null;
        for (JsonObject u : st.list("users"))
            if (name.equals(s(u, "loginname")) || name.equals(s(u, "name")) || name.equals(s(u, "mobile"))) return u;
        return null;
    }

    private JsonObject reguser(String name, String passwd, String mobile, String simid) {
        if (name.isEmpty() || passwd.isEmpty() || mobile.isEmpty() || simid.isEmpty()) return res("1", "注册信息不完整");
        JsonObject u = byLogin(name), owner = st.find("users", "simid", simid);
        if (u != null && !s(u, "passwd").equals(passwd)) return res("1", "用户名已存在");
        if (owner != null && owner != u) return res("3", "该SIM卡已绑定用户" + s(owner, "name"));
        if (u == null) {
            int id = st.nextId("users", "id");
            st.array("users").add(u = obj("id", id, "loginname", name, "name", name, "passwd", passwd, "uuid", Store.newId(),
                    "res_org_id", st.db.get("defaultOrgId"), "headship", "", "degree", 1, "talkright", false, "flag", "0", "data_order", id));
        }
        u.addProperty("mobile", mobile);
        u.addProperty("simid", simid);
        return res("2", "注册成功,请登录");
    }

    private JsonObject dologin(String name, String passwd, String simid) {
        JsonObject u = byLogin(name);
        if (u == null) return res("2", "用户不存在,请先注册");
        if (!s(u, "passwd").equals(passwd)) return res("1", "密码错误");
        if (simid.isEmpty()) return res("2", "没有SIM卡信息");
        if (s(u, "simid").isEmpty()) {
            JsonObject owner = st.find("users", "simid", simid);
            if (owner != null) return res("2", "该设备已绑定其他用户");
            u.addProperty("simid", simid);
        }
        if (!s(u, "simid").equals(simid)) return res("2", "设备未注册,请注册本设备");
        JsonObject org = st.find("orgs", "id", s(u, "res_org_id"));
        JsonObject info = obj("name", s(u, "name"), "mobile", s(u, "mobile"), "phone800", s(u, "phone800"), "uuid", s(u, "uuid"),
                "headship", s(u, "headship"), "res_org_id", s(u, "res_org_id"), "id", s(u, "id"), "orgname", s(org, "name"), "flag", s(u, "flag"));
        return res("0", Http.GSON.toJson(info));
    }

    /** Users (as OrgManager) whose key equals value, or whose text contains where; ordered by data_order. */
    private List<JsonObject> managers(String key, String value, String where) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject u : st.list("users")) {
            JsonObject m = st.orgManager(u);
            if (key != null && !s(u, key).equals(value)) continue;
            if (where != null && !(s(m, "name") + s(u, "loginname") + s(m, "mobile") + s(m, "headship") + s(m, "orgname")).contains(where)) continue;
            l.add(m);
        }
        l.sort(Comparator.comparingInt(m -> m.get("data_order").getAsInt()));
        return l;
    }

    private static <T> List<T> page(List<T> l, int from, int size) {
        return from >= l.size() ? new ArrayList<T>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "uuid:order;uuid;" gives the uuids. */
    private static List<String> uuids(String list) {
        List<String> l = new ArrayList<>();
        for (String x : list.split(";")) if (!x.trim().isEmpty()) l.add(x.split(":")[0].trim());
        return l;
    }

    private List<JsonObject> groupUsers(List<String> members, String groupId) {
        List<JsonObject> l = new ArrayList<>();
        for (String m : members) l.add(st.groupUser(m, groupId));
        return l;
    }

    private JsonObject createTalkGroup(String creator, List<String> users, String name, boolean single) {
        if (st.find("users", "uuid", creator) == null) return res("1", "创建者不存在");
        List<String> members = new ArrayList<>();
        members.add(creator);
        for (String m : users) if (!members.contains(m) && st.find("users", "uuid", m) != null) members.add(m);
        if (members.size() < 2) return res("1", "没有选择组员");
        if (single)
            for (JsonObject g : st.list("talkGroups"))
                if (g.has("single") && g.get("single").getAsBoolean() && Store.strings(g, "members").containsAll(members) && Store.strings(g, "members").size() == 2)
                    return res("0", s(g, "groupid"));
        JsonObject g = obj("groupid", Store.newId(), "groupname", name.isEmpty() ? st.name(creator) + "的对讲组" : name, "createrid", creator, "single", single);
        g.add("members", Http.GSON.toJsonTree(members));
        st.array("talkGroups").add(g);
        return res("0", s(g, "groupid"));
    }

    private JsonObject doc(String id) {
        return st.find("documents", "id", id);
    }

    private static JsonObject summary(JsonObject d) {
        return obj("id", d.get("id"), "title", s(d, "title"), "makedate", s(d, "makedate"),
                "level1", s(d, "level1"), "level2", s(d, "level2"), "level3", s(d, "level3"));
    }

    /** Documents of a kind whose level1..3 match ("all" or absent matches any) and whose title holds query. */
    private List<JsonObject> docs(String kind, Map<String, String> p, String query) {
        List<JsonObject> l = new ArrayList<>();
        next:
        for (JsonObject d : st.list("documents")) {
            if (!s(d, "kind").equals(kind) || (query != null && !s(d, "title").contains(query))) continue;
            for (String k : new String[]{"level1", "level2", "level3"})
                if (!v(p, k).isEmpty() && !v(p, k).equals("all") && !s(d, k).equals(v(p, k))) continue next;
            l.add(summary(d));
        }
        return l;
    }

    private static JsonArray subtree(JsonArray items, String code) {
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, "levelCode").equals(code)) return o.has("subitems") ? o.getAsJsonArray("subitems") : new JsonArray();
            if (o.has("subitems")) {
                JsonArray found = subtree(o.getAsJsonArray("subitems"), code);
                if (found != null) return found;
            }
        }
        return null;
    }
}

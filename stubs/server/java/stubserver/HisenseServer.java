// Part of the replacement servers for tests and runs (the real servers can't be had here): the "Hisense" server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static stubserver.Store.obj;
import static stubserver.Store.s;

/** Guard events, their dictionary and plans, user authority and mobile video; paths match whatever app prefix is used. */
final class HisenseServer implements HttpHandler {
    private static final String[] GRADES = {"特别重大", "重大", "较大", "一般"};
    private final Store st;

    HisenseServer(Store st) {
        this.st = st;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
            byte[] body = Http.readAll(ex.getRequestBody());
            Map<String, String> p = Http.params(ex, body);
            Object out;
            synchronized (st) {
                if (path.contains("/rest/appGudEvn/")) out = guard(path.substring(path.lastIndexOf('/') + 1), p, body);
                else if (path.endsWith("/rest/plotting/userAuthority")) out = authority(p.get("userName"), p.get("password"));
                else if (path.endsWith("/rest/mobile/video")) out = video(path, body);
                else out = null;
            }
            if (out == null) Http.json(ex, 404, obj("status", "404", "message", "no such call"));
            else Http.json(ex, 200, out);
        } catch (Exception e) {
            Http.json(ex, 500, obj("status", "500", "message", String.valueOf(e)));
        }
    }

    private static JsonObject json(byte[] body) {
        JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private Object guard(String call, Map<String, String> p, byte[] body) {
        switch (call) {
            case "getDicStoreList": {
                JsonArray a = new JsonArray();
                for (JsonObject d : st.list("dicStore"))
                    if (s(d, "dataType").equals(p.get("dataType")) && s(d, "supDicStoreId").equals(p.get("supDicStoreId")))
                        a.add(obj("dicStoreId", d.get("dicStoreId"), "dicStoreNo", s(d, "dicStoreNo"), "dataName", s(d, "dataName")));
                return obj("dicStoreList", a);
            }
            case "searchPlanList": {
                JsonArray a = new JsonArray();
                for (JsonObject plan : st.list("hisensePlans"))
                    if (Store.strings(plan, "evnType2").contains(p.get("evnType2")))
                        a.add(obj("planId", plan.get("planId"), "planName", s(plan, "planName")));
                return obj("planInfoList", a);
            }
            case "searchEvnList": {
                JsonObject req = json(body), paging = req.getAsJsonObject("pagingInfo");
                String title = s(req, "eventTitle");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject e : st.list("gudEvents"))
                    if (s(e, "latest").equals("1") && s(e, "eventTitle").contains(title)) l.add(0, e);
                int size = paging == null || !paging.has("pageNum") ? 20 : paging.get("pageNum").getAsInt();
                int from = paging == null || !paging.has("pageNo") ? 0 : paging.get("pageNo").getAsInt() * size;
                JsonArray a = new JsonArray();
                for (int i = from; i < Math.min(l.size(), from + size); i++) a.add(l.get(i));
                return obj("evnInfoList", a);
            }
            case "searchEvnInfo": {
                if (p.containsKey("gudEvnId")) {
                    JsonArray a = new JsonArray();
                    for (JsonObject r : st.list("gudEvents")) if (s(r, "gudEvnId").equals(p.get("gudEvnId"))) a.add(r);
                    return obj("evnInfoList", a);
                }
                JsonObject e = st.find("gudEvents", "gudEvnInfoId", p.get("gudEvnInfoId"));
                return e == null ? null : obj("evnInfo", e);
            }
            case "saveEvnInfo":
                return save(json(body));
            default:
                return null;
        }
    }

    private JsonObject save(JsonObject req) {
        JsonObject user = req.has("userInfo") ? req.getAsJsonObject("userInfo") : new JsonObject();
        if (!req.has("evnInfo") || !req.get("evnInfo").isJsonObject())
            return obj("actionInfo", obj("status", 400, "message", "缺少事件信息"));
        JsonObject e = req.getAsJsonObject("evnInfo").deepCopy();
        if (s(e, "eventTitle").isEmpty() || s(e, "occurTime").isEmpty())
            return obj("actionInfo", obj("status", 400, "message", "事件标题和发生时间不能为空"));
        String now = Store.now();
        JsonObject first = null;
        for (JsonObject old : st.list("gudEvents"))
            if (!s(e, "eventNo").isEmpty() && s(old, "eventNo").equals(s(e, "eventNo"))) {
                if (first == null) first = old;
                old.addProperty("latest", 0);
            }
        if (first == null) {
            int gid = 1;
            for (JsonObject old : st.list("gudEvents")) gid = Math.max(gid, old.get("gudEvnId").getAsInt() + 1);
            e.addProperty("gudEvnId", gid);
            e.addProperty("gudEvnUUID", Store.newId());
            e.addProperty("eventNo", "SJ" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", gid));
            e.addProperty("reportFirstDate", now);
            e.add("reportFirstUnit", user.get("userUnitId"));
            e.addProperty("reportFirstUnitName", s(user, "userUnitName"));
            e.addProperty("evnStatus", 0);
        } else {
            for (String k : new String[]{"gudEvnId", "gudEvnUUID", "reportFirstDate", "reportFirstUnit", "reportFirstUnitName", "createdDate", "createdBy"})
                e.add(k, first.get(k));
            e.addProperty("evnStatus", 1);
        }
        int infoId = st.list("gudEvents").isEmpty() ? 1 : st.nextId("gudEvents", "gudEvnInfoId");
        e.addProperty("gudEvnInfoId", infoId);
        e.addProperty("latest", 1);
        e.addProperty("reportStatus", 1);
        e.addProperty("isRead", 0);
        e.addProperty("delFlag", 0);
        e.add("reporterId", user.get("userId"));
        e.addProperty("reporterName", s(user, "userName"));
        e.addProperty("reportTel", s(user, "userTel"));
        e.add("reportUnitId", user.get("userUnitId"));
        e.addProperty("reportUnitName", s(user, "userUnitName"));
        e.addProperty("reportDate", now);
        if (!e.has("createdDate")) {
            e.addProperty("createdDate", now);
            e.add("createdBy", user.get("userId"));
        }
        e.addProperty("updatedDate", now);
        e.add("updatedBy", user.get("userId"));
        if (e.has("eventGrade") && !e.has("eventGradeName")) {
            int g = e.get("eventGrade").getAsInt();
            if (g >= 0 && g < GRADES.length) e.addProperty("eventGradeName", GRADES[g]);
        }
        JsonArray in = req.has("uploadInfoList") ? req.getAsJsonArray("uploadInfoList") : e.has("uploadInfoList") ? e.getAsJsonArray("uploadInfoList") : new JsonArray();
        int upId = 1;
        for (JsonObject old : st.list("gudEvents"))
            for (JsonElement u : old.has("uploadInfoList") ? old.getAsJsonArray("uploadInfoList") : new JsonArray()) upId = Math.max(upId, u.getAsJsonObject().get("uploadInfoId").getAsInt() + 1);
        JsonArray uploads = new JsonArray();
        for (JsonElement u : in) {
            JsonObject x = u.getAsJsonObject();
            uploads.add(obj("uploadInfoId", upId++, "fileName", s(x, "fileName"), "fileUrl", s(x, "fileUrl"),
                    "gudEvnId", e.get("gudEvnId"), "fileType", x.has("fileType") ? x.get("fileType").getAsInt() : 6));
        }
        e.add("uploadInfoList", uploads);
        st.array("gudEvents").add(e);
        return obj("actionInfo", obj("status", 200, "message", "事件上报成功"), "evnInfo", e);
    }

    private JsonObject authority(String name, String password) {
        if (name == null || name.isEmpty() || password == null || password.isEmpty())
            return obj("status", "400", "message", "用户名或密码为空");
        JsonObject u = st.find("hisenseUsers", "userName", name);
        if (u == null) st.array("hisenseUsers").add(u = obj("userName", name));
        u.addProperty("password", password);
        return obj("status", "200", "message", "用户已授权");
    }

    private JsonObject video(String path, byte[] body) {
        JsonObject req = json(body);
        if (s(req, "uuid").isEmpty()) return obj("status", "400", "message", "缺少uuid");
        JsonObject v = st.find("mobileVideos", "uuid", s(req, "uuid"));
        if (v == null) st.array("mobileVideos").add(v = obj("uuid", s(req, "uuid")));
        v.addProperty("ocxParams", s(req, "ocxParams"));
        v.addProperty("app", path.substring(0, path.length() - "/rest/mobile/video".length()));
        v.addProperty("date", Store.now());
        return obj("status", "200", "message", "视频已登记");
    }
}

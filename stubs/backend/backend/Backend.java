/*
 * Stand-in for the app's backend server, which can't be had: the /Funny/ endpoints at
 * Constant.url (http://host-a.example/Funny/, port 80) and Constant.url1
 * (http://host-b.example:8080/Funny/), and the static files under http://host-a.example/
 * (/videos/, /sources/, /upload/images/, the update file). One process on the JDK's HTTP server
 * answers on host-a.example:80 and host-b.example:8080 alike (stubs/hosts points both at this machine). State is kept in memory, seeded from
 * data.json and the placeholder files in media/ (read from stubs/backend, or -Dbackend.dir).
 * Stand-ins inside it: the SMS gateway (validatePhone) and the face-swap renderer
 * (makeVideo/getMakedVideo).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Backend {

    static final String HOST = "http://host-a.example/";
    static final String IMAGES = HOST + "upload/images/";
    static final String DEFAULT_HEAD = "head0.png";
    /** Page size of every list that gets no count. */
    static final int PAGE = 4;

    static boolean started;
    static File dir = new File(System.getProperty("backend.dir", "stubs/backend"));
    static Map<String, byte[]> media = new HashMap<String, byte[]>();
    /** Every static file served, by path. */
    static Map<String, byte[]> files = new HashMap<String, byte[]>();
    static JSONArray categories;
    static Map<String, String> parents = new HashMap<String, String>();
    static List<JSONObject> members = new ArrayList<JSONObject>();
    static List<JSONObject> sources = new ArrayList<JSONObject>();
    /** Newest first. */
    static List<JSONObject> works = new ArrayList<JSONObject>();
    static List<JSONObject> comments = new ArrayList<JSONObject>();
    /** "type:id:memberId" */
    static List<String> likes = new ArrayList<String>();
    static List<String> collects = new ArrayList<String>();
    /** {memberId, targetId, seen} */
    static List<JSONObject> follows = new ArrayList<JSONObject>();
    /** "memberId:type:id", what a member played (playLog), oldest first. */
    static List<String> history = new ArrayList<String>();
    static List<JSONObject> feedbacks = new ArrayList<JSONObject>();
    static List<JSONObject> logs = new ArrayList<JSONObject>();
    static Map<String, String> codes = Collections.synchronizedMap(new HashMap<String, String>());
    static JSONObject version;
    static int nextMember, nextWork, nextComment, readSeq;
    static Random random = new Random();

    @SuppressWarnings("unchecked")
    public static synchronized void start() {
        if (started)
            return;
        // Once per JVM: a test sandbox's class loader may hold a second copy of this class, which
        // then shares the running server's SMS codes instead of starting another one.
        Properties sys = System.getProperties();
        synchronized (sys) {
            if (sys.get("backend.codes") != null) {
                codes = (Map<String, String>) sys.get("backend.codes");
                started = true;
                return;
            }
            sys.put("backend.codes", codes);
        }
        try {
            load();
            ThreadFactory daemons = new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "backend");
                    t.setDaemon(true);
                    return t;
                }
            };
            final List<HttpServer> servers = new ArrayList<HttpServer>();
            // Bound where the app's hosts resolve (the stubs/hosts setting: 127.0.0.1).
            for (String[] host : new String[][]{{"host-a.example", "80"}, {"host-b.example", "8080"}}) {
                HttpServer s = HttpServer.create(new InetSocketAddress(host[0], Integer.parseInt(host[1])), 0);
                s.createContext("/", new HttpHandler() {
                    public void handle(HttpExchange ex) throws IOException {
                        serve(ex);
                    }
                });
                s.setExecutor(Executors.newCachedThreadPool(daemons));
                servers.add(s);
            }
            // The server's dispatcher thread takes its daemon flag from the thread that starts it.
            Thread t = daemons.newThread(new Runnable() {
                public void run() {
                    for (HttpServer s : servers)
                        s.start();
                }
            });
            t.start();
            t.join();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        started = true;
        System.out.println("backend: listening on host-a.example:80 and host-b.example:8080");
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /** The last SMS code made for a phone (what the SMS gateway stand-in "sent"). */
    public static String smsCode(String phone) {
        return codes.get(phone);
    }

    // ---------------------------------------------------------------- seed data

    static void load() throws IOException {
        for (File f : new File(dir, "media").listFiles())
            media.put(f.getName(), Files.readAllBytes(f.toPath()));
        JSONObject d = JSON.parseObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8));
        categories = d.getJSONArray("categories");
        for (int i = 0; i < categories.size(); i++) {
            JSONObject c = categories.getJSONObject(i);
            c.put("categoryImage", HOST + "images/category.png");
            for (int j = 0; j < c.getJSONArray("children").size(); j++) {
                JSONObject cc = c.getJSONArray("children").getJSONObject(j);
                cc.put("categoryImage", HOST + "images/category.png");
                cc.put("children", new JSONArray());
                parents.put(cc.getString("categoryId"), c.getString("categoryId"));
            }
        }
        files.put("/images/category.png", media.get("category.png"));
        files.put("/upload/images/" + DEFAULT_HEAD, media.get("member.png"));
        for (Object o : d.getJSONArray("members")) {
            JSONObject m = (JSONObject) o;
            members.add(m);
            files.put("/upload/images/" + m.getString("image"), media.get("member.png"));
            nextMember = Math.max(nextMember, m.getIntValue("memberId"));
        }
        for (Object o : d.getJSONArray("sources")) {
            JSONObject s = (JSONObject) o;
            sources.add(0, s);
            String p = "/sources/" + s.getString("sourceId") + "/";
            files.put(p + "source.mp4", media.get("video.mp4"));
            files.put(p + "source.gif", media.get("video.gif"));
            files.put(p + "image.jpg", media.get("source.png"));
            for (int i = 1; i <= s.getIntValue("roleCount"); i++)
                files.put(p + "head" + i + ".png", media.get("role.png"));
        }
        for (Object o : d.getJSONArray("works")) {
            JSONObject w = (JSONObject) o;
            JSONObject s = find(sources, "sourceId", w.getString("sourceId"));
            w.put("videoType", s.getString("videoType"));
            w.put("categoryId", s.getIntValue("categoryId"));
            w.put("checked", true);
            works.add(0, w);
            String p = "/videos/" + w.getString("videoId") + "/";
            files.put(p + "video.mp4", media.get("video.mp4"));
            files.put(p + "video.m3u8", media.get("video.m3u8"));
            files.put(p + "video.gif", media.get("video.gif"));
            files.put(p + "image.jpg", media.get("work.png"));
            for (int i = 1; i <= 3; i++)
                if (!s(w, "headerName" + i).equals(""))
                    files.put("/upload/images/" + w.getString("headerName" + i), media.get("face.png"));
            nextWork = Math.max(nextWork, w.getIntValue("videoId"));
        }
        for (Object o : d.getJSONArray("comments")) {
            JSONObject c = (JSONObject) o;
            c.put("readSeq", c.getBooleanValue("read") ? 0 : -1);
            comments.add(0, c);
            nextComment = Math.max(nextComment, c.getIntValue("id"));
        }
        for (Object o : d.getJSONArray("likes"))
            likes.add(key((JSONArray) o));
        for (Object o : d.getJSONArray("collects"))
            collects.add(key((JSONArray) o));
        for (Object o : d.getJSONArray("follows")) {
            JSONArray a = (JSONArray) o;
            follows.add(follow(a.getString(0), a.getString(1), a.getBooleanValue(2)));
        }
        version = d.getJSONObject("version");
        files.put(version.getString("url").substring(HOST.length() - 1), media.get("app.apk"));
    }

    static String key(JSONArray a) {
        return a.getString(0) + ":" + a.getString(1) + ":" + a.getString(2);
    }

    static JSONObject follow(String memberId, String targetId, boolean seen) {
        JSONObject f = new JSONObject();
        f.put("memberId", memberId);
        f.put("targetId", targetId);
        f.put("seen", seen);
        return f;
    }

    // ---------------------------------------------------------------- HTTP

    static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body;
            String type;
            if (path.startsWith("/Funny/")) {
                Map<String, String> p = new HashMap<String, String>();
                parse(ex.getRequestURI().getRawQuery(), p);
                parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
                String name = path.substring("/Funny/".length());
                if (name.equals("shareVideo")) {
                    body = share(p).getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=UTF-8";
                } else {
                    JSONObject r = call(name, p);
                    body = r == null ? null : JSON.toJSONString(r).getBytes(StandardCharsets.UTF_8);
                    type = "application/json; charset=UTF-8";
                }
            } else {
                synchronized (Backend.class) {
                    body = files.get(path);
                }
                type = path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                        : path.endsWith(".gif") ? "image/gif" : path.endsWith(".png") ? "image/png"
                        : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg";
            }
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            ex.close();
        }
    }

    static void parse(String s, Map<String, String> p) {
        if (s == null || s.equals(""))
            return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    static JSONObject reply(int functionId, int message, Object entity, Object entityEx) {
        JSONObject r = new JSONObject();
        r.put("functionId", functionId);
        r.put("message", message);
        r.put("entity", entity);
        r.put("entityEx", entityEx);
        return r;
    }

    static JSONObject ok(int functionId, Object entity) {
        return reply(functionId, 0, entity, null);
    }

    static JSONObject error(int functionId, int message) {
        return reply(functionId, message, null, null);
    }

    // ---------------------------------------------------------------- endpoints

    static synchronized JSONObject call(String name, Map<String, String> p) {
        String memberId = s(p, "memberId");
        JSONObject member = find(members, "memberId", memberId);
        switch (name) {
            case "getCategory":
                return ok(10001, categories);
            case "getHomeSpecial": {
                JSONArray a = new JSONArray();
                for (JSONObject w : top(3)) {
                    JSONObject v = new JSONObject();
                    v.put("id", w.getString("videoId"));
                    v.put("image", HOST + "videos/" + w.getString("videoId") + "/image.jpg");
                    v.put("title", w.getString("videoName"));
                    v.put("type", "1");
                    a.add(v);
                }
                JSONObject s = sources.get(0);
                JSONObject v = new JSONObject();
                v.put("id", s.getString("sourceId"));
                v.put("image", HOST + "sources/" + s.getString("sourceId") + "/image.jpg");
                v.put("title", s.getString("sourceName"));
                v.put("type", "2");
                a.add(v);
                v = (JSONObject) a.getJSONObject(0).clone();
                v.put("id", HOST + "Funny/shareVideo?videoId=" + v.getString("id"));
                v.put("type", "0");
                a.add(v);
                return ok(10022, a);
            }
            case "getHomeSource":
                return ok(10023, sourceList(page(sources, p), ""));
            case "getHomeVideo": {
                JSONArray a = new JSONArray();
                for (int i = 0; i < categories.size(); i++) {
                    JSONObject c = categories.getJSONObject(i);
                    JSONObject g = new JSONObject();
                    g.put("categoryId", c.getString("categoryId"));
                    g.put("categoryName", c.getString("categoryName"));
                    g.put("Videos", workList(page(filterWorks(published(), c.getString("categoryId"), null, null), p), ""));
                    a.add(g);
                }
                return ok(10024, a);
            }
            case "getVersion":
                return ok(10029, version);
            case "memberMoney":
                return member == null ? error(10040, 4) : ok(10040, points(memberId));
            case "getAttentionList":
            case "getHestoryList": {
                List<String> keys = new ArrayList<String>();
                if (name.equals("getAttentionList")) {
                    for (String k : collects)
                        if (k.endsWith(":" + memberId))
                            keys.add(k.substring(0, k.lastIndexOf(':')));
                } else {
                    for (String h : history)
                        if (h.startsWith(memberId + ":") && !keys.contains(h.substring(h.indexOf(':') + 1)))
                            keys.add(h.substring(h.indexOf(':') + 1));
                }
                Collections.reverse(keys);
                JSONArray ws = new JSONArray(), ss = new JSONArray();
                for (String k : keys) {
                    String id = k.substring(2);
                    if (k.startsWith("1:") && find(works, "videoId", id) != null)
                        ws.add(work(find(works, "videoId", id), memberId));
                    if (k.startsWith("2:") && find(sources, "sourceId", id) != null)
                        ss.add(source(find(sources, "sourceId", id), memberId));
                }
                return reply(10013, 0, ws.isEmpty() ? null : ws, ss.isEmpty() ? null : ss);
            }
            case "getVideoListByPage": {
                List<JSONObject> l = memberId.equals("") ? published() : works;
                return ok(10018, workList(page(filterWorks(l, null, s(p, "keyword"), memberId), p), memberId));
            }
            case "getSourceListByPage": {
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (JSONObject s : sources)
                    if (inCategory(s, s(p, "categoryId")) && s.getString("sourceName").contains(s(p, "keyword")))
                        l.add(s);
                return ok(10019, sourceList(page(l, p), memberId));
            }
            case "getVideoListByCategory":
                return ok(10035, workList(page(filterWorks(published(), s(p, "categoryId"), null, null), p), memberId));
            case "getVideoListTop":
                return ok(10036, workList(top(num(p.get("count"), 6)), memberId));
            case "getVideoListMid": {
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (JSONObject w : published())
                    if (following(memberId, w.getString("memberId")))
                        l.add(w);
                return ok(10037, workList(page(l, p), memberId));
            }
            case "getVideoListOther":
                return ok(10038, workList(page(published(), p), memberId));
            case "getVideoInfo": {
                JSONObject w = find(works, "videoId", s(p, "videoId"));
                if (w == null)
                    return error(10003, 2);
                List<JSONObject> related = new ArrayList<JSONObject>();
                for (JSONObject o : published())
                    if (o != w && related.size() < PAGE && (o.getString("sourceId").equals(w.getString("sourceId"))
                            || o.getString("categoryId").equals(w.getString("categoryId"))))
                        related.add(o);
                return reply(10003, 0, work(w, memberId), related.isEmpty() ? null : workList(related, memberId));
            }
            case "videoPlay": {
                JSONObject w = find(works, "videoId", s(p, "videoId"));
                if (w != null)
                    w.put("hitCount", w.getIntValue("hitCount") + 1);
                return ok(0, null);
            }
            case "videoCommentList": {
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (JSONObject c : comments)
                    if (c.getString("videoId").equals(s(p, "videoId")))
                        l.add(c);
                return ok(10042, speakList(page(l, p)));
            }
            case "videoComment": {
                JSONObject w = find(works, "videoId", s(p, "videoId"));
                if (w == null)
                    return error(10041, 2);
                if (member == null)
                    return error(10041, 4);
                JSONObject to = find(members, "memberId", s(p, "authorId"));
                JSONObject c = new JSONObject();
                c.put("id", ++nextComment);
                c.put("videoId", w.getIntValue("videoId"));
                c.put("memberId", member.getIntValue("memberId"));
                c.put("toMemberId", to == null ? w.getIntValue("memberId") : to.getIntValue("memberId"));
                c.put("fid", num(p.get("fid"), 0));
                c.put("commentContent", s(p, "commentContent"));
                c.put("createTime", System.currentTimeMillis());
                c.put("readSeq", c.getString("toMemberId").equals(memberId) ? 0 : -1);
                comments.add(0, c);
                return ok(10041, speak(c));
            }
            case "authorNoReaderCommentCount": {
                String author = s(p, "authorId");
                int unread = 0, fans = 0;
                for (JSONObject c : comments)
                    if (c.getString("toMemberId").equals(author) && c.getIntValue("readSeq") < 0)
                        unread++;
                for (JSONObject f : follows)
                    if (f.getString("targetId").equals(author) && !f.getBooleanValue("seen"))
                        fans++;
                return reply(10044, 0, unread, fans);
            }
            case "authorCommentList": {
                // Unread first, then newest first; the first page marks them read as one batch,
                // which keeps that batch at the top of the later pages.
                String author = s(p, "authorId");
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (JSONObject c : comments)
                    if (c.getString("toMemberId").equals(author))
                        l.add(c);
                Collections.sort(l, new Comparator<JSONObject>() {
                    public int compare(JSONObject a, JSONObject b) {
                        int ra = a.getIntValue("readSeq") < 0 ? Integer.MAX_VALUE : a.getIntValue("readSeq");
                        int rb = b.getIntValue("readSeq") < 0 ? Integer.MAX_VALUE : b.getIntValue("readSeq");
                        return ra != rb ? Integer.compare(rb, ra) : Integer.compare(b.getIntValue("id"), a.getIntValue("id"));
                    }
                });
                JSONArray a = speakList(page(l, p));
                if (num(p.get("startIndex"), 1) <= 1) {
                    readSeq++;
                    for (JSONObject c : l)
                        if (c.getIntValue("readSeq") < 0)
                            c.put("readSeq", readSeq);
                }
                return ok(10043, a);
            }
            case "getSourceInfo": {
                JSONObject s = find(sources, "sourceId", s(p, "sourceId"));
                if (s == null)
                    return error(10010, 8);
                List<JSONObject> made = new ArrayList<JSONObject>();
                for (JSONObject w : published())
                    if (w.getString("sourceId").equals(s.getString("sourceId")))
                        made.add(w);
                return reply(10010, 0, source(s, memberId), made.isEmpty() ? null : workList(made, memberId));
            }
            case "makeVideo":
                return makeVideo(p, member);
            case "getMakedVideo": {
                // Face-swap renderer stand-in: makeVideo already put the work's files in place. The
                // first query finds the stream (video.m3u8) under way, later ones the whole video
                // and the end marker the app reads ("end.txt").
                JSONObject w = find(works, "videoId", s(p, "videoId"));
                if (w == null)
                    return error(10025, 2);
                boolean done = w.getBooleanValue("queried");
                w.put("queried", true);
                String folder = HOST + "videos/" + w.getString("videoId") + "/";
                JSONArray made = new JSONArray();
                made.add(folder + "video.m3u8");
                if (done)
                    made.add(folder + "video.mp4");
                JSONObject data = new JSONObject();
                data.put("ReturnObject", made);
                JSONObject e = new JSONObject();
                e.put("Data", data);
                return reply(10025, 0, e, done ? "end.txt" : null);
            }
            case "setLike":
            case "setAttention": {
                int functionId = name.equals("setLike") ? 10006 : 10007;
                List<String> set = name.equals("setLike") ? likes : collects;
                String type = s(p, "type");
                if (member == null)
                    return error(functionId, 4);
                String[] ids = s(p, "videoId").split(",");
                for (String id : ids) {
                    if (type.equals("1") && find(works, "videoId", id) == null)
                        return error(functionId, 2);
                    if (!type.equals("1") && find(sources, "sourceId", id) == null)
                        return error(functionId, 8);
                    if (s(p, "act").equals("1") && set.contains(type + ":" + id + ":" + memberId))
                        return error(functionId, name.equals("setLike") ? 6 : 7);
                }
                for (String id : ids) {
                    set.remove(type + ":" + id + ":" + memberId);
                    if (s(p, "act").equals("1"))
                        set.add(type + ":" + id + ":" + memberId);
                }
                return ok(functionId, null);
            }
            case "deleteVideo": {
                if (member == null)
                    return error(10032, 4);
                String[] ids = s(p, "videoId").split(",");
                for (String id : ids) {
                    JSONObject w = find(works, "videoId", id);
                    if (w == null || !w.getString("memberId").equals(memberId))
                        return error(10032, 2);
                }
                for (String id : ids)
                    removeWork(find(works, "videoId", id));
                return ok(10032, null);
            }
            case "setMemberInfo": {
                if (member == null)
                    return error(10009, 4);
                if (p.containsKey("memberName") && s(p, "memberName").trim().equals(""))
                    return error(10009, 11);
                if (p.containsKey("image") && !files.containsKey("/upload/images/" + s(p, "image")))
                    return error(10009, 17);
                if (p.containsKey("memberName"))
                    member.put("memberName", s(p, "memberName").trim());
                if (p.containsKey("image"))
                    member.put("image", s(p, "image"));
                return ok(10009, member(member));
            }
            case "videoCheck": {
                JSONObject w = find(works, "videoId", s(p, "videoId"));
                if (w == null)
                    return error(10014, 2);
                w.put("checked", true);
                if (!s(p, "videoName").equals(""))
                    w.put("videoName", s(p, "videoName"));
                if (!s(p, "categoryId").equals(""))
                    w.put("categoryId", num(p.get("categoryId"), w.getIntValue("categoryId")));
                w.put("tag", s(p, "tag"));
                w.put("script", s(p, "script"));
                return ok(10014, null);
            }
            case "saveFile": {
                byte[] bytes;
                try {
                    bytes = Base64.getDecoder().decode(s(p, "file"));
                } catch (IllegalArgumentException e) {
                    bytes = new byte[0];
                }
                if (bytes.length == 0 || s(p, "fileName").equals("") || s(p, "fileName").contains("/"))
                    return error(10015, 17);
                files.put("/upload/images/" + s(p, "fileName"), bytes);
                return ok(10015, s(p, "fileName"));
            }
            case "feedback":
                feedbacks.add(new JSONObject(new HashMap<String, Object>(p)));
                System.out.println("backend: feedback from " + memberId + ": " + s(p, "feedbackContent"));
                return ok(10016, null);
            case "getRelationMember": {
                JSONArray mine = new JSONArray(), fans = new JSONArray();
                for (JSONObject f : follows) {
                    if (f.getString("memberId").equals(memberId))
                        mine.add(member(find(members, "memberId", f.getString("targetId"))));
                    if (f.getString("targetId").equals(memberId)) {
                        fans.add(member(find(members, "memberId", f.getString("memberId"))));
                        f.put("seen", true);
                    }
                }
                return reply(10034, 0, mine, fans);
            }
            case "memberRelation": {
                String target = s(p, "memberTargetId");
                if (member == null || find(members, "memberId", target) == null)
                    return error(10033, 4);
                JSONObject f = null;
                for (JSONObject o : follows)
                    if (o.getString("memberId").equals(memberId) && o.getString("targetId").equals(target))
                        f = o;
                if (s(p, "act").equals("1")) {
                    if (f != null)
                        return error(10033, 15);
                    follows.add(follow(memberId, target, false));
                } else {
                    if (f == null)
                        return error(10033, 16);
                    follows.remove(f);
                }
                return ok(10033, null);
            }
            case "activateLog":
            case "functionLog":
            case "sectionLog":
            case "playLog":
            case "loginLog": {
                JSONObject l = new JSONObject(new HashMap<String, Object>(p));
                l.put("log", name);
                logs.add(l);
                if (name.equals("playLog") && member != null)
                    history.add(memberId + ":" + s(p, "type") + ":" + s(p, "videoId"));
                return ok(0, null);
            }
            case "login": {
                String account = s(p, "account");
                if (account.equals(""))
                    return error(10012, 12);
                JSONObject m = find(members, "account", account);
                if (m == null)
                    return error(10012, 9);
                if (!s(m, "password").equals(s(p, "password")) || s(m, "password").equals(""))
                    return error(10012, 10);
                return ok(10012, member(m));
            }
            case "threeRegister": {
                String account = s(p, "threePlatform") + ":" + s(p, "userId");
                if (s(p, "userId").equals(""))
                    return error(10030, 9);
                JSONObject m = find(members, "account", account);
                if (m == null) {
                    m = newMember(account, "", s(p, "userNickName").equals("") ? account : s(p, "userNickName"));
                    m.put("image", s(p, "headerImage"));
                }
                return ok(10030, member(m));
            }
            case "register": {
                String phone = s(p, "phone").equals("") ? s(p, "account") : s(p, "phone");
                int bad = checkPhone(phone);
                if (bad != 0)
                    return error(10011, bad);
                if (!s(p, "validateCode").equals(codes.get(phone)))
                    return error(10011, 14);
                if (find(members, "account", phone) != null)
                    return error(10011, 9);
                if (s(p, "password").length() < 6)
                    return error(10011, 10);
                if (s(p, "memberName").trim().equals(""))
                    return error(10011, 11);
                codes.remove(phone);
                return ok(10011, member(newMember(phone, s(p, "password"), s(p, "memberName").trim())));
            }
            case "validatePhone": {
                // SMS gateway stand-in: the code is kept for the phone and printed here instead
                // of being sent.
                String phone = s(p, "phoneNum");
                int bad = checkPhone(phone);
                if (bad != 0)
                    return error(10029, bad);
                boolean known = find(members, "account", phone) != null;
                if (s(p, "type").equals("1") == known)
                    return error(10029, 9);
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("backend: SMS to " + phone + ": " + code);
                return reply(10029, 0, null, "0");
            }
            case "updateNewPassword": {
                String phone = s(p, "phone");
                int bad = checkPhone(phone);
                if (bad != 0)
                    return error(10031, bad);
                JSONObject m = find(members, "account", phone);
                if (m == null)
                    return error(10031, 9);
                if (!s(p, "validateCode").equals(codes.get(phone)))
                    return error(10031, 14);
                if (s(p, "newPassword").length() < 6)
                    return error(10031, 10);
                codes.remove(phone);
                m.put("password", s(p, "newPassword"));
                return ok(10031, null);
            }
        }
        return null;
    }

    static JSONObject makeVideo(Map<String, String> p, JSONObject member) {
        if (member == null)
            return error(10005, 4);
        JSONObject s = find(sources, "sourceId", s(p, "sourceId"));
        if (s == null)
            return error(10005, 8);
        JSONObject w = new JSONObject();
        int id = ++nextWork;
        w.put("videoId", id);
        w.put("videoName", s(p, "videoName").equals("") ? s.getString("sourceName") : s(p, "videoName"));
        w.put("sourceId", s.getIntValue("sourceId"));
        w.put("memberId", member.getIntValue("memberId"));
        w.put("videoType", s.getString("videoType"));
        w.put("categoryId", s.getIntValue("categoryId"));
        w.put("hitCount", 0);
        w.put("superior", "");
        w.put("checked", false);
        for (int i = 1; i <= 3; i++)
            w.put("headerName" + i, s(p, "headerName" + i));
        works.add(0, w);
        // Face-swap renderer stand-in: the work's files are copies of the source's placeholder
        // media, in place at once.
        String from = "/sources/" + s.getString("sourceId") + "/", to = "/videos/" + id + "/";
        files.put(to + "video.mp4", files.get(from + "source.mp4"));
        files.put(to + "video.gif", files.get(from + "source.gif"));
        files.put(to + "image.jpg", files.get(from + "image.jpg"));
        files.put(to + "video.m3u8", media.get("video.m3u8"));
        JSONObject e = new JSONObject();
        e.put("videoId", id);
        e.put("videoUrl", HOST + "videos/" + id + "/");
        return ok(10005, e);
    }

    static void removeWork(JSONObject w) {
        String id = w.getString("videoId");
        works.remove(w);
        for (String f : new String[]{"video.mp4", "video.m3u8", "video.gif", "image.jpg"})
            files.remove("/videos/" + id + "/" + f);
        for (int i = comments.size() - 1; i >= 0; i--)
            if (comments.get(i).getString("videoId").equals(id))
                comments.remove(i);
        for (int i = likes.size() - 1; i >= 0; i--)
            if (likes.get(i).startsWith("1:" + id + ":"))
                likes.remove(i);
        for (int i = collects.size() - 1; i >= 0; i--)
            if (collects.get(i).startsWith("1:" + id + ":"))
                collects.remove(i);
    }

    static JSONObject newMember(String account, String password, String name) {
        JSONObject m = new JSONObject();
        m.put("memberId", ++nextMember);
        m.put("account", account);
        m.put("password", password);
        m.put("memberName", name);
        m.put("image", "");
        members.add(m);
        return m;
    }

    static int checkPhone(String phone) {
        if (phone.equals(""))
            return 12;
        return phone.matches("^1\\d{10}$") ? 0 : 13;
    }

    /** Points: 10 a work, 2 a like and 3 a collect of the member's works, 1 each 10 plays. */
    static int points(String memberId) {
        int points = 0, hits = 0;
        for (JSONObject w : works)
            if (w.getString("memberId").equals(memberId)) {
                points += 10 + 2 * count(likes, "1:" + w.getString("videoId") + ":")
                        + 3 * count(collects, "1:" + w.getString("videoId") + ":");
                hits += w.getIntValue("hitCount");
            }
        return points + hits / 10;
    }

    static String share(Map<String, String> p) {
        JSONObject w;
        synchronized (Backend.class) {
            w = find(works, "videoId", s(p, "videoId"));
        }
        if (w == null)
            return "<html><body><p>作品无效</p></body></html>";
        String url = HOST + "videos/" + w.getString("videoId") + "/video." + (w.getString("videoType").equalsIgnoreCase("gif") ? "gif" : "mp4");
        String mediaTag = w.getString("videoType").equalsIgnoreCase("gif") ? "<img src=\"" + url + "\">"
                : "<video controls src=\"" + url + "\" poster=\"" + HOST + "videos/" + w.getString("videoId") + "/image.jpg\"></video>";
        return "<html><head><meta charset=\"UTF-8\"><title>" + w.getString("videoName") + "</title></head><body><h3>"
                + w.getString("videoName") + "</h3>" + mediaTag + "</body></html>";
    }

    // ---------------------------------------------------------------- queries

    static String s(Map<String, ?> m, String k) {
        Object v = m.get(k);
        return v == null ? "" : v.toString();
    }

    static int num(String s, int d) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return d;
        }
    }

    static JSONObject find(List<JSONObject> l, String key, String id) {
        for (JSONObject o : l)
            if (o.getString(key).equals(id))
                return o;
        return null;
    }

    static int count(List<String> set, String prefix) {
        int n = 0;
        for (String k : set)
            if (k.startsWith(prefix))
                n++;
        return n;
    }

    static boolean following(String memberId, String targetId) {
        for (JSONObject f : follows)
            if (f.getString("memberId").equals(memberId) && f.getString("targetId").equals(targetId))
                return true;
        return false;
    }

    /** startIndex is a 1-based item position (0 means 1); count, when sent, is the page size. */
    static List<JSONObject> page(List<JSONObject> l, Map<String, String> p) {
        int from = Math.max(num(p.get("startIndex"), 1), 1) - 1;
        int size = num(p.get("count"), PAGE);
        return from >= l.size() ? new ArrayList<JSONObject>() : l.subList(from, Math.min(from + size, l.size()));
    }

    static List<JSONObject> published() {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject w : works)
            if (w.getBooleanValue("checked"))
                l.add(w);
        return l;
    }

    static List<JSONObject> top(int n) {
        List<JSONObject> l = published();
        Collections.sort(l, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Integer.compare(score(b), score(a));
            }
        });
        return l.subList(0, Math.min(n, l.size()));
    }

    static int score(JSONObject w) {
        return w.getIntValue("hitCount") + count(likes, "1:" + w.getString("videoId") + ":");
    }

    /** A top-level categoryId stands for all of its children. */
    static boolean inCategory(JSONObject o, String categoryId) {
        String c = o.getString("categoryId");
        return categoryId.equals("") || c.equals(categoryId) || categoryId.equals(parents.get(c));
    }

    static List<JSONObject> filterWorks(List<JSONObject> l, String categoryId, String keyword, String memberId) {
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (JSONObject w : l)
            if ((categoryId == null || inCategory(w, categoryId))
                    && (keyword == null || w.getString("videoName").contains(keyword))
                    && (memberId == null || memberId.equals("") || w.getString("memberId").equals(memberId)))
                r.add(w);
        return r;
    }

    // ---------------------------------------------------------------- entities as the app reads them

    static String image(String name) {
        if (name == null || name.equals(""))
            return IMAGES + DEFAULT_HEAD;
        return name.startsWith("http") ? name : IMAGES + name;
    }

    static JSONObject member(JSONObject m) {
        JSONObject o = new JSONObject();
        o.put("memberId", m.getIntValue("memberId"));
        o.put("account", m.getString("account"));
        o.put("memberName", m.getString("memberName"));
        o.put("image", image(m.getString("image")));
        return o;
    }

    static JSONObject work(JSONObject w, String viewer) {
        String id = w.getString("videoId");
        JSONObject s = find(sources, "sourceId", w.getString("sourceId"));
        JSONObject o = new JSONObject();
        o.put("videoId", w.getIntValue("videoId"));
        o.put("videoName", w.getString("videoName"));
        o.put("videoUrl", HOST + "videos/" + id + "/video.mp4");
        o.put("listImage", HOST + "videos/" + id + "/image.jpg");
        o.put("videoType", w.getString("videoType"));
        o.put("hitCount", w.getIntValue("hitCount"));
        o.put("likeCount", count(likes, "1:" + id + ":"));
        o.put("attentionCount", count(collects, "1:" + id + ":"));
        o.put("superior", s(w, "superior"));
        o.put("memberId", w.getIntValue("memberId"));
        o.put("memberName", find(members, "memberId", w.getString("memberId")).getString("memberName"));
        o.put("categoryId", w.getIntValue("categoryId"));
        o.put("sourceId", w.getIntValue("sourceId"));
        o.put("like", likes.contains("1:" + id + ":" + viewer));
        o.put("attention", collects.contains("1:" + id + ":" + viewer));
        o.put("relationAuthor", following(viewer, w.getString("memberId")));
        for (int i = 1; i <= 3; i++) {
            o.put("headerName" + i, s(w, "headerName" + i).equals("") ? "" : IMAGES + w.getString("headerName" + i));
            o.put("sourceHeaderName" + i, i <= s.getIntValue("roleCount") ? HOST + "sources/" + s.getString("sourceId") + "/head" + i + ".png" : "");
        }
        return o;
    }

    static JSONObject source(JSONObject s, String viewer) {
        String id = s.getString("sourceId");
        JSONObject author = find(members, "memberId", s.getString("createMemberId"));
        JSONObject o = new JSONObject();
        o.put("sourceId", s.getIntValue("sourceId"));
        o.put("sourceName", s.getString("sourceName"));
        o.put("videoUrl", HOST + "sources/" + id + "/source.mp4");
        o.put("listImage", HOST + "sources/" + id + "/image.jpg");
        o.put("videoType", s.getString("videoType"));
        o.put("categoryId", s.getIntValue("categoryId"));
        o.put("author", author == null ? "" : author.getString("memberName"));
        o.put("createMemberId", s.getIntValue("createMemberId"));
        int used = 0;
        for (JSONObject w : works)
            if (w.getString("sourceId").equals(id))
                used++;
        o.put("usedCount", used);
        o.put("likeCount", count(likes, "2:" + id + ":"));
        o.put("attentionCount", count(collects, "2:" + id + ":"));
        o.put("superior", s(s, "superior"));
        o.put("like", likes.contains("2:" + id + ":" + viewer));
        o.put("attention", collects.contains("2:" + id + ":" + viewer));
        o.put("relationAuthor", following(viewer, s.getString("createMemberId")));
        o.put("roleCount", s.getIntValue("roleCount"));
        JSONArray heads = new JSONArray();
        for (int i = 1; i <= s.getIntValue("roleCount"); i++)
            heads.add(HOST + "sources/" + id + "/head" + i + ".png");
        o.put("headerImage", heads);
        return o;
    }

    static JSONObject speak(JSONObject c) {
        JSONObject m = find(members, "memberId", c.getString("memberId"));
        JSONObject o = new JSONObject();
        o.put("id", c.getIntValue("id"));
        o.put("memberId", c.getIntValue("memberId"));
        o.put("memberName", m.getString("memberName"));
        o.put("memberHeader", image(m.getString("image")));
        o.put("commentContent", c.getString("commentContent"));
        o.put("createTime", c.getLongValue("createTime"));
        o.put("videoID", c.getString("videoId"));
        o.put("fid", c.getIntValue("fid"));
        return o;
    }

    static JSONArray workList(List<JSONObject> l, String viewer) {
        JSONArray a = new JSONArray();
        for (JSONObject w : l)
            a.add(work(w, viewer));
        return a;
    }

    static JSONArray sourceList(List<JSONObject> l, String viewer) {
        JSONArray a = new JSONArray();
        for (JSONObject s : l)
            a.add(source(s, viewer));
        return a;
    }

    static JSONArray speakList(List<JSONObject> l) {
        JSONArray a = new JSONArray();
        for (JSONObject c : l)
            a.add(speak(c));
        return a;
    }
}

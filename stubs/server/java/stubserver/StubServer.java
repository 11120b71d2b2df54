// Stand-in for the app's own back end at Constants.URL (the ZiXueBao server) and for the public
// area service at Constants.API_URL: a small working server on the JDK's HttpServer, state kept in
// memory and seeded from /stubserver/seed.json. SMS codes go to System.out instead of a gateway.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern ENCODED = Pattern.compile("%[0-9A-Fa-f]{2}");
    private static final String[] PAGES = {"/myClass", "/mobile/", "/preview/", "/review/", "/doPreview/", "/test/"};
    private static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";

    private final HttpServer http;
    private final Seed db;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<Integer, byte[]> files = new LinkedHashMap<>();
    private final List<String> queries = new ArrayList<>();
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final Random random = new Random();

    /** Starts on 127.0.0.1; port 0 takes any free port. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("zixuebao.url=" + s.url());
        System.out.println("zixuebao.api.url=" + s.apiUrl());
    }

    private StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
            db = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        }
        for (Row s : db.schools) placeSchool(s, s.districtId);
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/ZiXueBao", ex -> serve(ex, "/ZiXueBao"));
        http.createContext("/api/", ex -> serve(ex, "/api"));
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/ZiXueBao";
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    // ---- read-only queries for tests

    public synchronized String codeFor(String mobile) {
        return codes.get(mobile);
    }

    public synchronized int memberIdOf(String login) {
        Acc a = byLogin(login);
        return a == null ? 0 : a.id;
    }

    public synchronized boolean inClass(int memberId, int classId) {
        Row c = find(db.classes, classId);
        return c != null && c.members.contains(memberId);
    }

    public synchronized List<String> messagesOf(int memberId) {
        List<String> out = new ArrayList<>();
        for (Post p : newest(db.messages)) if (p.memberId == memberId) out.add(p.title);
        return out;
    }

    public synchronized List<String> noteTitles() {
        List<String> out = new ArrayList<>();
        for (Post p : newest(db.notes)) out.add(p.title);
        return out;
    }

    public synchronized int fileCount() {
        return files.size();
    }

    /** Whether any request so far carried this text in its url's query. */
    public synchronized boolean anyQueryHolds(String text) {
        for (String q : queries) if (q != null && q.contains(text)) return true;
        return false;
    }

    // ---- HTTP plumbing

    private synchronized void serve(HttpExchange ex, String context) throws IOException {
        String path = ex.getRequestURI().getPath().substring(context.length());
        // Every request's raw query is recorded, null included, and the list only grows;
        // anyQueryHolds searches it, so tests can check what the app sent.
        queries.add(ex.getRequestURI().getRawQuery());
        byte[] body;
        String type = "application/json; charset=UTF-8";
        int code = 200;
        try {
            Req req = new Req(ex);
            Function<Req, Object> route = routes.get(context + path);
            if (route != null) {
                Object answer = route.apply(req);
                body = (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
            } else if (context.equals("/ZiXueBao") && path.endsWith(".png")) {
                // Any .png path without a route gets a freshly drawn 4×4 image of one colour
                // instead of a stored picture. Its hue comes from the low 8 bits of the path's
                // hash, so the same path always yields the same colour.
                body = png(path);
                type = "image/png";
            } else if (context.equals("/ZiXueBao") && isPage(path)) {
                // Every path under the known page prefixes gets this same placeholder HTML in
                // place of that page's real content.
                body = "<html><body>页面</body></html>".getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=UTF-8";
            } else {
                code = 404;
                body = GSON.toJson(m("status", "fail", "msg", "not found")).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            body = GSON.toJson(m("status", "fail", "msg", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static boolean isPage(String path) {
        for (String p : PAGES) if (path.startsWith(p)) return true;
        return false;
    }

    private static byte[] png(String path) {
        BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int x = 0; x < 4; x++) for (int y = 0; y < 4; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A request's parameters (query and form body, decoded) and an uploaded file, if any. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        byte[] file;

        Req(HttpExchange ex) throws IOException {
            parse(ex.getRequestURI().getRawQuery());
            byte[] raw = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/")) {
                file = part(raw, ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""), "myfile");
            } else if (raw.length > 0) {
                parse(new String(raw, StandardCharsets.UTF_8));
            }
        }

        private void parse(String s) {
            if (s == null) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                String v = decode(eq < 0 ? "" : pair.substring(eq + 1));
                // Callers often URL-encode Chinese values themselves before the client does.
                for (int i = 0; i < 3 && ENCODED.matcher(v).find(); i++) v = decode(v);
                p.put(k, v);
            }
        }

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        int i(String key) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The bytes of the multipart part with the given name, or null. */
    private static byte[] part(byte[] body, String boundary, String name) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] end = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int at = indexOf(body, sep, 0); at >= 0; ) {
            int head = at + sep.length;
            int next = indexOf(body, sep, head);
            int data = indexOf(body, end, head);
            if (next < 0 || data < 0 || data > next) return null;
            String headers = new String(body, head, data - head, StandardCharsets.UTF_8);
            if (headers.contains("name=\"" + name + "\"")) {
                byte[] out = new byte[Math.max(0, next - 2 - (data + 4))];
                System.arraycopy(body, data + 4, out, 0, out.length);
                return out;
            }
            at = next;
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    private static Map<String, Object> ok(Object data) {
        return m("status", "success", "data", data);
    }

    private static Map<String, Object> status(String s) {
        return m("status", s);
    }

    private static Map<String, Object> fail(String msg) {
        return m("status", "fail", "msg", msg);
    }

    /** One page of a list; pages count from 0, as every caller sends them. */
    private static List<?> page(List<?> all, Req r) {
        int per = r.i("perPage") > 0 ? r.i("perPage") : 10;
        int from = Math.max(0, r.i("page")) * per;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + per));
    }

    private static Map<String, Object> rows(List<?> all, Req r) {
        return m("status", "success", "data", m("rows", page(all, r), "total", all.size()));
    }

    // ---- endpoints

    private void routes() {
        String u = "/ZiXueBao";
        routes.put(u + "/appMember/sendFanJFanSms", this::sendSms);
        routes.put(u + "/appMember/regist", this::register);
        routes.put(u + "/appMember/login", this::login);
        routes.put(u + "/appMember/restorePwd", this::restorePwd);
        routes.put(u + "/app/goMemberinfo/add", this::addInfo);
        routes.put(u + "/app/phone", r -> status(byLogin(r.s("phone")) == null ? "可以使用" : "该手机号已注册"));
        routes.put(u + "/app/goMemberinfo/findMemberinfo", this::memberInfo);
        routes.put(u + "/app/index/searchPlan", this::searchPlan);
        routes.put(u + "/appMain/searchMainAdUrl", r -> ok(ads()));
        routes.put(u + "/app/getClassList", this::classList);
        routes.put(u + "/app/inClassList", r -> join(acc(r.i("uid")), find(db.classes, r.i("classId"))));
        routes.put(u + "/app/outClassList", this::leave);
        routes.put(u + "/app/addSimpleClass", this::addSimpleClass);
        routes.put(u + "/app/inOg", this::inOg);
        routes.put(u + "/app/getMemberList", this::memberList);
        routes.put(u + "/appMember/sendMessage", this::sendMessage);
        routes.put(u + "/app/getMessageList", r -> rows(posts(db.messages, r.i("uid")), r));
        routes.put(u + "/note/addNote", this::addNote);
        routes.put(u + "/note/getNoteListForApp", this::noteList);
        routes.put(u + "/app/enum/phase", r -> ok(enums(db.phases, x -> true)));
        routes.put(u + "/app/enum/education", r -> ok(enums(db.educations, x -> true)));
        routes.put(u + "/app/enum/subject", r -> ok(enums(db.subjects, x -> true)));
        routes.put(u + "/app/enum/workTime", r -> ok(enums(db.workTimes, x -> true)));
        routes.put(u + "/app/enum/familyStatus", r -> ok(enums(db.familyStatuses, x -> true)));
        routes.put(u + "/app/enum/grade", r -> ok(enums(db.grades, g -> g.phaseId == r.i("phaseId"))));
        routes.put(u + "/app/enum/findSchool", r -> ok(enums(db.schools, s -> s.isOg == 0 && s.phaseId == r.i("phaseId")
                && (r.s("area").isEmpty() || r.s("area").equals(s.area)))));
        routes.put(u + "/app/enum/findClass", r -> ok(enums(db.classes, c -> c.schoolId == r.i("schoolId")
                && c.gradeId == r.i("gradeId") && (r.i("departmentId") <= 0 || c.departmentId == r.i("departmentId")))));
        routes.put(u + "/app/enum/findDepartment", r -> ok(enums(db.departments, d -> d.schoolId == r.i("schoolId"))));
        routes.put(u + "/app/enum/findByParam", this::streets);
        routes.put(u + "/app/enum/findSchoolByName", this::schoolsByName);
        routes.put(u + "/app/addSchool", this::addSchool);
        routes.put(u + "/fileup/addAudio", this::upload);
        routes.put("/api/area/province.json", r -> m("status", "1", "provinces", enums(db.provinces, x -> true)));
        routes.put("/api/area/city.json", r -> m("status", "1", "cities", enums(db.cities, c -> c.provinceId == r.i("provinceId"))));
        routes.put("/api/area/district.json", r -> m("status", "1", "districts", enums(db.districts, d -> d.cityId == r.i("cityId"))));
    }

    private Object sendSms(Req r) {
        String mobile = r.s("mobile");
        if (mobile.isEmpty()) return status("fail");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[stub-server] SMS code for " + mobile + ": " + code);
        return status("success");
    }

    private boolean codeOk(Req r) {
        return !r.s("code").isEmpty() && r.s("code").equals(codes.get(r.s("mobile")));
    }

    private Object register(Req r) {
        if (byLogin(r.s("mobile")) != null) return status("该手机号已被注册");
        if (!codeOk(r)) return status("短信验证码错误");
        codes.remove(r.s("mobile"));
        Acc a = new Acc();
        a.id = nextAccId();
        a.mobile = r.s("mobile");
        a.password = r.s("password");
        db.accounts.add(a);
        return m("status", "注册成功", "data", member(a));
    }

    private Object login(Req r) {
        Acc a = byLogin(r.s("mobile"));
        if (a == null || r.s("mobile").isEmpty() || !a.password.equalsIgnoreCase(r.s("password"))) return m("status", 0);
        Acc child = null;
        for (Acc c : db.accounts) if (c.parentId == a.id) { child = c; break; }
        return m("status", 1, "studentId", child == null ? 0 : child.id, "isAddInfo", a.role > 0 ? 1 : 0, "data", member(a));
    }

    private Object restorePwd(Req r) {
        if (!codeOk(r)) return status("短信验证码错误");
        Acc a = byLogin(r.s("mobile"));
        if (a == null || r.s("password").isEmpty()) return status("重置失败");
        codes.remove(r.s("mobile"));
        a.password = r.s("password");
        return status("success");
    }

    private Object addInfo(Req r) {
        if (r.s("po.name").isEmpty()) return fail("请填写姓名");
        Acc a;
        if (!r.s("family.parentId").isEmpty()) {
            Acc parent = acc(r.i("family.parentId"));
            if (parent == null) return fail("家长不存在");
            String sno = r.s("po.sno");
            if (sno.length() < 6) return fail("登录号不能少于六位");
            if (byLogin(sno) != null) return fail("该登录号已被使用");
            a = new Acc();
            a.id = nextAccId();
            a.mobile = sno;
            a.password = MD5_123456;
            a.parentId = parent.id;
            a.familyStatusId = r.i("family.familyStatusId");
            db.accounts.add(a);
        } else {
            a = acc(r.i("po.memberId"));
            if (a == null) return fail("用户不存在");
        }
        a.role = r.i("po.role");
        a.realName = r.s("po.name");
        a.phone = r.s("po.phone");
        a.sno = r.s("po.sno");
        a.email = r.s("po.email");
        a.subjectId = r.i("po.subjectId");
        a.educationId = r.i("po.educationId");
        a.seniority = r.s("po.seniority");
        a.worked = r.s("po.worked");
        a.address = r.s("po.address");
        a.workUnit = r.s("po.workUnit");
        a.workTimeId = r.i("po.workTimeId");
        Row school = find(db.schools, r.i("po.schoolId"));
        if (school == null && !r.s("school.name").isEmpty()) school = school(r);
        a.schoolId = school == null ? 0 : school.id;
        Row dept = find(db.departments, r.i("po.departmentId"));
        if (dept == null && school != null && !r.s("department.name").isEmpty()) {
            dept = first(db.departments, d -> d.schoolId == a.schoolId && d.name.equals(r.s("department.name")));
            if (dept == null) {
                dept = add(db.departments, new Row());
                dept.schoolId = a.schoolId;
                dept.name = r.s("department.name");
            }
        }
        a.departmentId = dept == null ? 0 : dept.id;
        Row clazz = find(db.classes, r.i("clazz.id"));
        if (clazz == null && school != null && !r.s("clazz.name").isEmpty()) {
            clazz = classFor(a.schoolId, r.i("clazz.gradeId"), a.departmentId, r.s("clazz.name"));
        }
        if (clazz != null && !clazz.members.contains(a.id)) clazz.members.add(a.id);
        return m("status", "success", "studentId", a.parentId > 0 ? a.id : 0);
    }

    /** The school named by hand in a role form: an existing one of that name and phase, or a new one. */
    private Row school(Req r) {
        Row s = first(db.schools, x -> x.name.equals(r.s("school.name")) && x.phaseId == r.i("school.phaseId"));
        if (s != null) return s;
        s = add(db.schools, new Row());
        s.name = r.s("school.name");
        s.phaseId = r.i("school.phaseId");
        Row street = find(db.streets, r.i("school.streetId"));
        s.streetId = street == null ? 0 : street.id;
        Row d = street != null ? find(db.districts, street.districtId) : first(db.districts, x -> x.name.equals(r.s("street.area")));
        placeSchool(s, d == null ? 0 : d.id);
        return s;
    }

    private void placeSchool(Row s, int districtId) {
        Row d = find(db.districts, districtId);
        Row c = d == null ? null : find(db.cities, d.cityId);
        Row p = c == null ? null : find(db.provinces, c.provinceId);
        s.districtId = districtId;
        s.area = d == null ? s.area : d.name;
        s.city = c == null ? s.city : c.name;
        s.province = p == null ? s.province : p.name;
    }

    private Row classFor(int schoolId, int gradeId, int departmentId, String name) {
        Row c = first(db.classes, x -> x.schoolId == schoolId && x.gradeId == gradeId
                && x.departmentId == departmentId && x.name.equals(name));
        if (c != null) return c;
        c = add(db.classes, new Row());
        c.schoolId = schoolId;
        c.gradeId = gradeId;
        c.departmentId = departmentId;
        c.name = name;
        return c;
    }

    private Object memberInfo(Req r) {
        Acc a = acc(r.i("uid"));
        List<Object> out = new ArrayList<>();
        if (a == null || a.role == 0) return ok(out);
        Row subject = find(db.subjects, a.subjectId);
        Row dept = find(db.departments, a.departmentId);
        String subjectName = subject != null ? subject.name : dept != null ? dept.name : "";
        for (Row c : classesOf(a.id)) {
            out.add(m("role", a.role, "realName", a.realName, "schoolName", name(db.schools, c.schoolId),
                    "subjectName", subjectName, "className", c.name, "classId", c.id, "gradeName", name(db.grades, c.gradeId)));
        }
        if (out.isEmpty()) {
            out.add(m("role", a.role, "realName", a.realName, "schoolName", name(db.schools, a.schoolId),
                    "subjectName", subjectName, "className", "", "classId", 0, "gradeName", ""));
        }
        return ok(out);
    }

    private Object searchPlan(Req r) {
        Map<Integer, Map<String, Object>> bySubject = new LinkedHashMap<>();
        List<Row> classes = classesOf(r.i("uid"));
        for (Row p : db.plans) {
            if (p.type != r.i("type") || first(classes, c -> c.id == p.classId) == null) continue;
            Map<String, Object> s = bySubject.get(p.subjectId);
            if (s == null) {
                bySubject.put(p.subjectId, m("subjectName", name(db.subjects, p.subjectId), "count", 1,
                        "planId", p.planId, "knowledgeId", p.knowledgeId, "subjectId", p.subjectId));
            } else {
                s.put("count", (Integer) s.get("count") + 1);
            }
        }
        return ok(new ArrayList<>(bySubject.values()));
    }

    private List<Object> ads() {
        List<Object> out = new ArrayList<>();
        for (Row ad : db.ads) out.add(m("img", ad.img, "link", ad.link));
        return out;
    }

    private Object classList(Req r) {
        Acc a = acc(r.i("uid"));
        List<Object> out = new ArrayList<>();
        if (a == null) return rows(out, r);
        List<Row> mine = classesOf(a.id);
        List<Integer> schools = new ArrayList<>();
        schools.add(a.schoolId);
        for (Row c : mine) schools.add(c.schoolId);
        String key = r.s("className");
        for (Row c : db.classes) {
            boolean in = c.members.contains(a.id);
            if (!in && !(a.role == 2 && c.schoolId > 0 && schools.contains(c.schoolId))) continue;
            if (!key.isEmpty() && !c.name.contains(key)) continue;
            Row s = find(db.schools, c.schoolId);
            out.add(m("id", c.id, "schoolName", s == null ? "" : s.name, "gradeName", name(db.grades, c.gradeId),
                    "className", c.name, "isOg", s == null ? 0 : s.isOg, "status", in ? 1 : 0));
        }
        return rows(out, r);
    }

    private Object join(Acc a, Row c) {
        if (a == null) return status("用户不存在");
        if (c == null) return status("班级不存在");
        if (c.members.contains(a.id)) return status("已在该班级中");
        c.members.add(a.id);
        return status("success");
    }

    private Object leave(Req r) {
        Acc a = acc(r.i("uid"));
        Row c = find(db.classes, r.i("classId"));
        if (a == null || c == null || !c.members.contains(a.id)) return status("不在该班级中");
        c.members.remove((Integer) a.id);
        if (c.headTeacherId == a.id) c.headTeacherId = 0;
        return status("success");
    }

    private Object addSimpleClass(Req r) {
        Acc a = acc(r.i("uid"));
        if (a == null) return m("status", "用户不存在", "classId", 0);
        if (r.s("className").isEmpty()) return m("status", "请输入班级名称", "classId", 0);
        int schoolId = find(db.schools, r.i("schoolId")) != null ? r.i("schoolId") : a.schoolId;
        Row c = classFor(schoolId, r.i("gradeId"), 0, r.s("className"));
        if (!c.members.contains(a.id)) c.members.add(a.id);
        if (a.role == 2 && c.headTeacherId == 0) c.headTeacherId = a.id;
        return m("status", "success", "classId", c.id);
    }

    private Object inOg(Req r) {
        Acc a = acc(r.i("uid"));
        Row og = find(db.schools, r.i("schoolId"));
        if (a == null) return status("用户不存在");
        if (og == null || og.isOg != 1) return status("机构不存在");
        Row c = first(db.classes, x -> x.schoolId == og.id);
        if (c == null) c = classFor(og.id, 0, 0, "学员班");
        if (c.members.contains(a.id)) return status("您已加入该机构");
        c.members.add(a.id);
        return status("success");
    }

    private Object memberList(Req r) {
        Row c = find(db.classes, r.i("classId"));
        int role = r.i("role");
        List<Object> out = new ArrayList<>();
        if (c == null) return rows(out, r);
        for (Acc a : db.accounts) {
            String studentName = "";
            if (role == 3) {
                for (Acc k : db.accounts) {
                    if (k.parentId == a.id && c.members.contains(k.id)) studentName += (studentName.isEmpty() ? "" : "、") + k.realName;
                }
                if (studentName.isEmpty() || a.role != 3) continue;
            } else if (a.role != role || !c.members.contains(a.id)) {
                continue;
            }
            out.add(m("memberId", "" + a.id, "name", a.realName, "subjectName", name(db.subjects, a.subjectId),
                    "studentName", studentName, "sfxzbgly", c.headTeacherId == a.id ? "1" : "0", "sfxkbgly", "0"));
        }
        return rows(out, r);
    }

    private Object sendMessage(Req r) {
        List<Integer> to = new ArrayList<>();
        if (r.i("type") == 1 && acc(r.i("id")) != null) {
            to.add(r.i("id"));
        } else if (r.i("type") == 2 && find(db.classes, r.i("id")) != null) {
            Row c = find(db.classes, r.i("id"));
            for (Acc a : db.accounts) {
                if (c.members.contains(a.id)) to.add(a.id);
            }
            for (Acc a : db.accounts) {
                if (a.parentId > 0 && c.members.contains(a.id) && !to.contains(a.parentId)) to.add(a.parentId);
            }
        }
        if (to.isEmpty() || r.s("title").isEmpty()) return status("fail");
        for (int id : to) db.messages.add(post(db.messages, id, r.s("title"), r.s("content")));
        return status("success");
    }

    private Object addNote(Req r) {
        if (acc(r.i("uid")) == null || r.s("noteTitle").isEmpty()) return status("fail");
        db.notes.add(post(db.notes, r.i("uid"), r.s("noteTitle"), r.s("noteContent")));
        return status("success");
    }

    private Object noteList(Req r) {
        int uid = r.i("uid");
        List<Row> classes = classesOf(uid);
        List<Object> out = new ArrayList<>();
        for (Post p : newest(db.notes)) {
            boolean mate = first(classes, c -> c.members.contains(p.memberId)) != null;
            if (p.memberId == uid || mate) out.add(m("title", p.title, "content", p.content, "time", p.time));
        }
        return ok(page(out, r));
    }

    private Object streets(Req r) {
        List<Object> out = new ArrayList<>();
        for (Row d : db.districts) {
            if (!d.name.equals(r.s("area"))) continue;
            Row c = find(db.cities, d.cityId);
            Row p = c == null ? null : find(db.provinces, c.provinceId);
            for (Row s : db.streets) {
                if (s.districtId == d.id) out.add(m("id", s.id, "province", p == null ? "" : p.name,
                        "city", c == null ? "" : c.name, "area", d.name, "street", s.name));
            }
        }
        return ok(out);
    }

    private Object schoolsByName(Req r) {
        int og = r.i("isOg") == 1 ? 1 : 0;
        return ok(enums(db.schools, s -> s.isOg == og && s.name.contains(r.s("name"))
                && (r.i("phaseId") <= 0 || s.phaseId == r.i("phaseId"))
                && (r.i("streetId") <= 0 || s.streetId == r.i("streetId"))
                && (r.s("province").isEmpty() || norm(r.s("province")).equals(norm(s.province)))
                && (r.s("city").isEmpty() || norm(r.s("city")).equals(norm(s.city)))
                && (r.s("area").isEmpty() || r.s("area").equals(s.area))));
    }

    private Object addSchool(Req r) {
        String name = r.s("provinceName") + r.s("cityName") + r.s("districtName") + r.s("simpleName") + r.s("nameSuffix")
                + (r.s("branchName").isEmpty() ? "" : r.s("branchName") + r.s("branchNameSuffix"));
        if (r.s("simpleName").isEmpty() || find(db.phases, r.i("phaseId")) == null) {
            return m("status", "fail", "data", m("status", 1));
        }
        Row s = first(db.schools, x -> x.isOg == 0 && x.name.equals(name) && x.phaseId == r.i("phaseId"));
        if (s == null) {
            s = add(db.schools, new Row());
            s.name = name;
            s.phaseId = r.i("phaseId");
            s.province = r.s("province");
            s.city = r.s("city");
            Row d = first(db.districts, x -> x.name.equals(r.s("districtName"))
                    && norm(name(db.cities, x.cityId)).equals(norm(r.s("city"))));
            if (d != null) placeSchool(s, d.id);
        }
        return m("status", "success", "data", m("status", 0, "id", s.id, "name", s.name, "phaseId", s.phaseId, "isOg", 0,
                "streetId", s.streetId, "simpleName", r.s("simpleName"), "nameSuffix", r.s("nameSuffix"),
                "provinceName", r.s("provinceName"), "cityName", r.s("cityName"),
                "selectProvince", r.s("province"), "selectCity", r.s("city")));
    }

    private Object upload(Req r) {
        if (r.file == null || r.file.length == 0) return status("0");
        int id = files.size() + 1;
        files.put(id, r.file);
        return m("status", "1", "fileId", "" + id);
    }

    // ---- state helpers

    private Acc acc(int id) {
        for (Acc a : db.accounts) if (a.id == id) return a;
        return null;
    }

    /** The account a login name names: its mobile (a child's login number is kept there) or its phone. */
    private Acc byLogin(String login) {
        if (login.isEmpty()) return null;
        for (Acc a : db.accounts) if (login.equals(a.mobile)) return a;
        for (Acc a : db.accounts) if (login.equals(a.phone)) return a;
        return null;
    }

    private int nextAccId() {
        int max = 0;
        for (Acc a : db.accounts) max = Math.max(max, a.id);
        return max + 1;
    }

    private static Map<String, Object> member(Acc a) {
        return m("id", a.id, "mobile", a.mobile);
    }

    private List<Row> classesOf(int memberId) {
        List<Row> out = new ArrayList<>();
        for (Row c : db.classes) if (c.members.contains(memberId)) out.add(c);
        return out;
    }

    private static Row find(List<Row> rows, int id) {
        return id <= 0 ? null : first(rows, r -> r.id == id);
    }

    private static Row first(List<Row> rows, Predicate<Row> test) {
        for (Row r : rows) if (test.test(r)) return r;
        return null;
    }

    private static String name(List<Row> rows, int id) {
        Row r = find(rows, id);
        return r == null ? "" : r.name;
    }

    private static Row add(List<Row> rows, Row r) {
        for (Row x : rows) r.id = Math.max(r.id, x.id);
        r.id++;
        rows.add(r);
        return r;
    }

    private static List<Object> enums(List<Row> rows, Predicate<Row> test) {
        List<Object> out = new ArrayList<>();
        for (Row r : rows) if (test.test(r)) out.add(m("id", r.id, "name", r.name));
        return out;
    }

    private static String norm(String s) {
        return s == null ? "" : s.replaceAll("(省|市|自治区|特别行政区)$", "");
    }

    private static Post post(List<Post> list, int memberId, String title, String content) {
        Post p = new Post();
        for (Post x : list) p.id = Math.max(p.id, x.id);
        p.id++;
        p.memberId = memberId;
        p.title = title;
        p.content = content;
        p.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        return p;
    }

    private static List<Post> newest(List<Post> list) {
        List<Post> out = new ArrayList<>(list);
        out.sort((a, b) -> b.id - a.id);
        return out;
    }

    private List<Object> posts(List<Post> list, int memberId) {
        List<Object> out = new ArrayList<>();
        for (Post p : newest(list)) {
            if (p.memberId == memberId) out.add(m("title", p.title, "content", p.content, "time", p.time));
        }
        return out;
    }

    // ---- seed shapes (field names are the keys of seed.json)

    static class Seed {
        List<Row> phases, grades, educations, subjects, workTimes, familyStatuses;
        List<Row> provinces, cities, districts, streets, schools, departments, classes, ads, plans;
        List<Acc> accounts;
        List<Post> notes, messages;
    }

    /** One row of any seed table; each table uses the fields it needs. */
    static class Row {
        int id, phaseId, provinceId, cityId, districtId, streetId, schoolId, gradeId, departmentId, isOg;
        int classId, subjectId, type, planId, knowledgeId, headTeacherId;
        String name, img, link, province, city, area;
        List<Integer> members = new ArrayList<>();
    }

    static class Acc {
        int id, role, schoolId, departmentId, subjectId, educationId, workTimeId, parentId, familyStatusId;
        String mobile, password, realName, phone, sno, email, seniority, worked, address, workUnit;
    }

    static class Post {
        int id, memberId;
        String title, content, time;
    }
}

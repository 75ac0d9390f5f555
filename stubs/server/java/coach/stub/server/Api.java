// Stand-in for the coach app's backend HTTP API (not the real server): the endpoints, working on the Store.
package coach.stub.server;

import coach.stub.server.CoachServer.Request;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The endpoints. {@code *.do} requests dispatch on (path, fun) through {@link #funs}; add an entry
 * with {@link #on} to serve another one. Each handler returns a reply made by {@link #ok} or
 * {@link #err}; {@link #dispatch} adds {@code index}. Error codes follow the app's table: -1 bad
 * params, -2 not allowed, -3 unknown request, -4 session invalid, -5 mobile exists, -6 mobile
 * unknown, -7 bad mobile, -9 no account, -10 wrong password, -80/-81 per endpoint.
 */
final class Api {
    static final Set<String> MODULES = Set.of("base/base.do", "coach/coach.do", "site/site.do",
            "member/member.do", "interact/interact.do");

    /** The keys of 5003 getcoachinfo's data, all strings. */
    static final String[] COACH_KEYS = {"sport", "mid", "nick", "yynum", "sex", "mobile", "email", "name",
            "photo", "sign", "age", "abstract", "come", "level", "star", "classtime", "highopinion",
            "classyear", "height", "weight", "lng", "lat", "city", "idimage", "state", "statememo",
            "imagelist", "regtime", "mdate", "lastdate", "servicearea"};

    /** The keys of a class row in 5024/5064 (and 5025's data). */
    static final String[] CLASS_KEYS = {"cid", "mid", "sid", "classname", "content", "classunit", "classminute",
            "fee", "totalnum", "address", "regdeadline", "startdate", "classweek", "classtime", "classmemo",
            "clsstudyusesyear", "weatheruse", "roomservice", "hassite", "image", "remark", "area", "classtype",
            "state", "city", "lng", "lat", "distance", "mdate", "lastdate", "photo", "name", "classyear", "level"};

    /** Class fields taken from 5019 addclass / 5020 modclass params (studyuse goes to clsstudyusesyear). */
    static final String[] CLASS_PARAMS = {"sid", "classname", "content", "classunit", "classminute", "fee",
            "totalnum", "address", "regdeadline", "startdate", "classweek", "classtime", "classmemo", "weatheruse",
            "roomservice", "hassite", "image", "remark", "area", "classtype", "city", "lng", "lat"};

    /** The keys of a trainee row (5044, 5046, 5072). */
    static final String[] STUDENT_KEYS = {"cmid", "cid", "ordernum", "studyage", "studyname", "studysix", "address",
            "price", "orderprice", "pername", "mdate", "mid", "nick", "photo", "status"};

    interface Handler {
        Map<String, Object> handle(Request q);
    }

    private final Store store;
    private final Map<String, Handler> funs = new HashMap<>();

    Api(Store store) {
        this.store = store;
        // base/base.do
        on("base", "getregcoachcode", this::regCode);
        on("base", "getforgetcode", this::forgetCode);
        on("base", "modpwdbysms", this::modPwdBySms);
        on("base", "modpwd", this::modPwd);
        on("base", "getlastversion", this::lastVersion);
        on("base", "addfeedback", this::addFeedback);
        // coach/coach.do: account and profile
        on("coach", "reg", this::reg);
        on("coach", "log", this::log);
        on("coach", "getcoachinfo", this::coachInfo);
        on("coach", "updatecoach_age", q -> updateCoach(q, "age"));
        on("coach", "updatecoach_email", q -> updateCoach(q, "email"));
        on("coach", "updatecoach_height", q -> updateCoach(q, "height"));
        on("coach", "updatecoach_name", q -> updateCoach(q, "name"));
        on("coach", "updatecoach_weight", q -> updateCoach(q, "weight"));
        on("coach", "updatecoach_sex", q -> updateCoach(q, "sex"));
        on("coach", "updatecoach_level", q -> updateCoach(q, "level"));
        on("coach", "updatecoach_abstract", q -> updateCoach(q, "abstract"));
        on("coach", "updatecoach_servicearea", q -> updateCoach(q, "servicearea"));
        on("coach", "updatecoach_sport", q -> updateCoach(q, "sport"));
        on("coach", "updatecoach_photo", this::updatePhoto);
        on("coach", "updatecoach_imagelist", this::updateImageList);
        // coach/coach.do: classes
        on("coach", "addclass", this::addClass);
        on("coach", "modclass", this::modClass);
        on("coach", "getclassinfo", this::classInfo);
        on("coach", "getclasslist", this::classList);
        on("coach", "coachgetclasslist", this::classList);
        on("coach", "modtrainclassstate", q -> classState(q, "0"));
        on("coach", "modprivateclassstate", q -> classState(q, "1"));
        on("coach", "updateclass_memo", this::classMemo);
        on("coach", "classmanagelist", this::classManageList);
        // coach/coach.do: orders, trainees, attendance, ratings
        on("coach", "orderacceptlist", this::orderAcceptList);
        on("coach", "orderacceptstudylist", this::orderStudents);
        on("coach", "orderaccepttrain", q -> orderAccept(q, "0"));
        on("coach", "orderacceptprivate", q -> orderAccept(q, "1"));
        on("coach", "orderdolist", this::orderDoList);
        on("coach", "ordergettrainstudylist", this::classStudents);
        on("coach", "getstudylist", this::classStudents);
        on("coach", "gettrainclassphotollist", this::classPhotos);
        on("coach", "studytraindolist", q -> doingClasses(q, "0"));
        on("coach", "studyprivatedolist", this::doingPrivate);
        on("coach", "studygetchecklist", this::checkList);
        on("coach", "studycheck", this::check);
        on("coach", "starsum", this::starSum);
        on("coach", "starclasssumlist", this::starClassList);
        on("coach", "starclassdetaillist", this::starClassDetail);
        // site/site.do: venues
        on("site", "getsitelist", this::siteList);
        on("site", "getsiteinfo", this::siteInfo);
        on("site", "getsitecomment", this::siteComments);
        on("site", "getsiteplaylist", this::sitePlayList);
        on("site", "orderdownlock", this::siteLock);
        on("site", "orderofflinecancel", this::siteCancel);
        on("site", "getuppayorderinfo", this::siteUnpaid);
        on("site", "getpaytime", this::sitePayTime);
        // member/member.do
        on("member", "optfavorite", this::favorite);
    }

    /** Serves fun on MODULE/MODULE.do. */
    void on(String module, String fun, Handler h) {
        funs.put(module + "/" + module + ".do#" + fun, h);
    }

    Map<String, Object> dispatch(Request q) {
        Handler h = funs.get(q.path + "#" + q.p("fun"));
        Map<String, Object> r;
        synchronized (store) {
            r = h == null ? err(-3, "未知请求: " + q.p("fun")) : h.handle(q);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("res", r.remove("res"));
        out.put("index", (int) Store.parseLong(q.p("index"), 0));
        out.put("msg", r.remove("msg"));
        out.put("data", r.remove("data"));
        out.putAll(r); // extra top-level keys, e.g. yynum
        return out;
    }

    static Map<String, Object> ok(Object data) {
        return ok(data, "操作成功");
    }

    static Map<String, Object> ok(Object data, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("res", 0);
        r.put("msg", msg);
        r.put("data", data);
        return r;
    }

    /** An error reply; data is an empty array, as some callers read data before res. */
    static Map<String, Object> err(int res, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("res", res);
        r.put("msg", msg);
        r.put("data", new ArrayList<>());
        return r;
    }

    static Map<String, Object> noSession() {
        return err(-4, "SessionId错误，请重新登录");
    }

    /** The logged-in coach, from usersessionid or sessionid; null when neither is an open session. */
    private Map<String, String> me(Request q) {
        String mid = store.sessionMid(q.p("usersessionid"));
        if (mid == null) mid = store.sessionMid(q.p("sessionid"));
        return mid == null ? null : store.find("coaches", "mid", mid);
    }

    // ================================================================== account (base.do, coach.do)

    private Map<String, Object> regCode(Request q) {
        String mobile = q.p("mobile");
        if (!mobile.matches("\\d{11}")) return err(-7, "手机号码格式错误");
        if (store.find("coaches", "mobile", mobile) != null) return err(-5, "手机号码已存在");
        return ok(map("code", store.makeSmsCode(mobile), "mobile", mobile), "验证码已发送");
    }

    private Map<String, Object> forgetCode(Request q) {
        String mobile = q.p("mobile");
        if (!mobile.matches("\\d{11}")) return err(-7, "手机号码格式错误");
        if (store.find("coaches", "mobile", mobile) == null) return err(-6, "手机号码不存在");
        return ok(map("code", store.makeSmsCode(mobile), "mobile", mobile), "验证码已发送");
    }

    private Map<String, Object> modPwdBySms(Request q) {
        Map<String, String> c = store.find("coaches", "mobile", q.p("phone"));
        if (c == null || !store.useSmsCode(q.p("phone"), q.p("code"))) return err(-80, "手机号或验证码错误");
        if (q.p("new").isEmpty()) return err(-1, "新密码不能为空");
        c.put("password", q.p("new"));
        c.put("mdate", Store.now());
        return ok(map(), "密码修改成功");
    }

    private Map<String, Object> modPwd(Request q) {
        Map<String, String> c = me(q);
        if (c == null) return noSession();
        if (!c.get("password").equals(q.p("i_old"))) return err(-10, "密码错误");
        if (q.p("new").isEmpty()) return err(-1, "新密码不能为空");
        c.put("password", q.p("new"));
        c.put("mdate", Store.now());
        return ok(map(), "密码修改成功");
    }

    private Map<String, Object> lastVersion(Request q) {
        Map<String, Object> v = new LinkedHashMap<>(store.version());
        long sent = Store.parseLong(q.p("code"), -1);
        if (sent >= Store.parseLong(String.valueOf(v.get("code")), 0)) v.put("updatetype", "2");
        return ok(v);
    }

    private Map<String, Object> addFeedback(Request q) {
        if (q.p("content").isEmpty()) return err(-1, "反馈内容不能为空");
        Map<String, String> c = me(q);
        Map<String, String> f = new LinkedHashMap<>();
        f.put("fid", store.newId());
        f.put("title", q.p("title"));
        f.put("content", q.p("content"));
        f.put("mobile", q.p("mobile"));
        f.put("type", q.p("type"));
        f.put("usertype", q.p("usertype"));
        f.put("mid", c == null ? "" : c.get("mid"));
        f.put("mdate", Store.now());
        store.insert("feedback", f);
        return ok(map("fid", f.get("fid")), "提交成功");
    }

    private Map<String, Object> reg(Request q) {
        String mobile = q.p("mobile");
        if (!mobile.matches("\\d{11}")) return err(-7, "手机号码格式错误");
        if (store.find("coaches", "mobile", mobile) != null) return err(-5, "手机号码已存在");
        if (q.p("password").isEmpty()) return err(-1, "密码不能为空");
        long sport = Store.parseLong(q.p("sport"), 0);
        if (sport < 10 || sport > 49) return err(-1, "执教项目错误");
        Map<String, String> c = new LinkedHashMap<>();
        for (String k : COACH_KEYS) c.put(k, q.p(k));
        c.put("mid", store.newId());
        c.put("yynum", store.newYynum());
        c.put("password", q.p("password"));
        c.put("abstract", q.p("iabstract"));
        String photo = q.p("photo");
        List<String> moments = new ArrayList<>();
        for (Map.Entry<String, byte[]> f : q.files.entrySet()) {
            store.putFile(f.getKey(), f.getValue());
            if (!f.getKey().equals(photo)) moments.add(f.getKey());
        }
        c.put("photo", store.file(photo) != null ? photo : "");
        c.put("imagelist", String.join(";", moments));
        c.put("star", "0");
        c.put("classtime", "0");
        c.put("highopinion", "0");
        c.put("state", "0");
        String now = Store.now();
        c.put("regtime", now);
        c.put("mdate", now);
        c.put("lastdate", now);
        store.insert("coaches", c);
        Map<String, Object> r = ok(map("yynum", c.get("yynum"), "mid", c.get("mid"), "mobile", mobile), "注册成功");
        r.put("yynum", c.get("yynum"));
        return r;
    }

    private Map<String, Object> log(Request q) {
        String type = q.p("type");
        Map<String, String> c;
        if (type.equals("0") || (type.isEmpty() && q.has("yynum"))) c = store.find("coaches", "yynum", q.p("yynum"));
        else c = store.find("coaches", "mobile", q.p("mobile"));
        if (c == null) return err(-9, "账号不存在");
        if (!c.get("password").equals(q.p("password"))) return err(-10, "密码错误");
        for (String k : new String[] {"lng", "lat", "city"}) if (!q.p(k).isEmpty()) c.put(k, q.p(k));
        c.put("lastdate", Store.now());
        String session = store.openSession(c.get("mid"));
        Map<String, Object> r = ok(map("yynum", c.get("yynum"), "mid", c.get("mid"), "sessionId", session,
                "mobile", c.get("mobile"), "name", c.get("name")), "登录成功");
        r.put("yynum", c.get("yynum"));
        return r;
    }

    private Map<String, Object> coachInfo(Request q) {
        Map<String, String> me = me(q);
        if (me == null) return noSession();
        Map<String, String> c = q.p("yynum").isEmpty() ? me : store.find("coaches", "yynum", q.p("yynum"));
        if (c == null) return err(-9, "账号不存在");
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : COACH_KEYS) d.put(k, c.getOrDefault(k, ""));
        return ok(d);
    }

    private Map<String, Object> updateCoach(Request q, String key) {
        Map<String, String> c = me(q);
        if (c == null) return noSession();
        String v = q.p(key);
        if (key.equals("name") && v.isEmpty()) return err(-1, "姓名不能为空");
        if (key.equals("sex") && !v.equals("1") && !v.equals("2")) return err(-1, "性别错误");
        if (key.equals("sport")) {
            long s = Store.parseLong(v, 0);
            if (s < 10 || s > 49) return err(-1, "执教项目错误");
        }
        c.put(key, v);
        c.put("mdate", Store.now());
        if (key.equals("sport")) return ok(list(map("sport", v, "sportname", store.sportName(v))), "修改成功");
        return ok(map(key, v), "修改成功");
    }

    private Map<String, Object> updatePhoto(Request q) {
        Map<String, String> c = me(q);
        if (c == null) return noSession();
        if (q.files.isEmpty()) return err(-1, "没有上传图片");
        String name = null;
        for (Map.Entry<String, byte[]> f : q.files.entrySet()) {
            store.putFile(f.getKey(), f.getValue());
            if (name == null || (!q.p("photo").isEmpty() && f.getKey().startsWith(q.p("photo")))) name = f.getKey();
        }
        c.put("photo", name);
        c.put("mdate", Store.now());
        return ok(map("photo", name), "修改成功");
    }

    /** Adds the uploaded pictures to the coach's photo wall (kept to the last 9). */
    private Map<String, Object> updateImageList(Request q) {
        Map<String, String> c = me(q);
        if (c == null) return noSession();
        List<String> names = new ArrayList<>();
        for (String n : c.getOrDefault("imagelist", "").split(";")) if (!n.isEmpty()) names.add(n);
        for (Map.Entry<String, byte[]> f : q.files.entrySet()) {
            store.putFile(f.getKey(), f.getValue());
            names.remove(f.getKey());
            names.add(f.getKey());
        }
        while (names.size() > 9) names.remove(0);
        c.put("imagelist", String.join(";", names));
        c.put("mdate", Store.now());
        return ok(map("imagelist", c.get("imagelist")), "修改成功");
    }

    // ================================================================== classes

    private Map<String, Object> addClass(Request q) {
        Map<String, String> me = me(q);
        if (me == null) return noSession();
        String type = q.p("classtype");
        if (!type.equals("0") && !type.equals("1")) return err(-1, "班级类型错误");
        long sid = Store.parseLong(q.p("sid"), 0);
        if (sid < 10 || sid > 49) return err(-1, "执教项目错误");
        if (type.equals("1")) {
            for (Map<String, String> c : store.all("classes", "mid", me.get("mid"))) {
                if (c.get("classtype").equals("1") && !c.get("state").equals("6")) return err(-2, "私教班不能重复设置");
            }
        }
        Map<String, String> c = new LinkedHashMap<>();
        c.put("cid", store.newId());
        c.put("mid", me.get("mid"));
        for (String k : CLASS_PARAMS) c.put(k, q.p(k));
        c.put("clsstudyusesyear", q.p("studyuse"));
        if (c.get("fee").isEmpty()) c.put("fee", "0");
        c.put("state", "0");
        c.put("memo", "");
        c.put("mdate", Store.now());
        c.put("lastdate", Store.now());
        for (Map.Entry<String, byte[]> f : q.files.entrySet()) store.putFile(f.getKey(), f.getValue());
        store.insert("classes", c);
        return ok(Long.parseLong(c.get("cid")), "课程设置成功");
    }

    private Map<String, Object> modClass(Request q) {
        Map<String, String> me = me(q);
        if (me == null) return noSession();
        Map<String, String> c = store.find("classes", "cid", q.p("cid"));
        if (c == null) return err(-1, "课程不存在");
        if (!c.get("mid").equals(me.get("mid"))) return err(-2, "不是你的课程");
        for (String k : CLASS_PARAMS) if (q.has(k)) c.put(k, q.p(k));
        if (q.has("studyuse")) c.put("clsstudyusesyear", q.p("studyuse"));
        c.put("lastdate", Store.now());
        for (Map.Entry<String, byte[]> f : q.files.entrySet()) store.putFile(f.getKey(), f.getValue());
        return ok(map("cid", c.get("cid")), "课程修改成功");
    }

    private Map<String, Object> classInfo(Request q) {
        if (me(q) == null) return noSession();
        Map<String, String> c = store.find("classes", "cid", q.p("cid"));
        if (c == null) return err(-1, "课程不存在");
        return ok(classRow(c, q));
    }

    /** 5024 / 5064: the classes of coach `mid` (default: the session's) of the given classtype, newest first. */
    private Map<String, Object> classList(Request q) {
        Map<String, String> me = me(q);
        String mid = !q.p("mid").isEmpty() ? q.p("mid") : me != null ? me.get("mid") : "";
        String type = q.p("classtype");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> c : store.table("classes")) {
            if (!mid.isEmpty() && !mid.equals(c.get("mid"))) continue;
            if (!type.isEmpty() && !type.equals(c.get("classtype"))) continue;
            if (mid.isEmpty() && !c.get("state").equals("1")) continue; // a public search sees open classes only
            if (mid.isEmpty() && !q.p("sport").isEmpty() && !q.p("sport").equals("0") && !q.p("sport").equals(c.get("sid"))) continue;
            rows.add(c);
        }
        rows.sort(Comparator.comparingLong((Map<String, String> c) -> Store.parseLong(c.get("cid"), 0)).reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, String> c : page(rows, q)) out.add(classRow(c, q));
        return ok(out);
    }

    private Map<String, Object> classRow(Map<String, String> c, Request q) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : CLASS_KEYS) r.put(k, c.getOrDefault(k, ""));
        Map<String, String> owner = store.find("coaches", "mid", c.get("mid"));
        if (owner != null) {
            for (String k : new String[] {"photo", "name", "classyear", "level"}) r.put(k, owner.getOrDefault(k, ""));
        }
        r.put("distance", distance(q.p("lat"), q.p("lng"), c.get("lat"), c.get("lng")));
        r.put("enroll", String.valueOf(enroll(c.get("cid"))));
        r.put("invite", String.valueOf(accepted(c.get("cid")).size()));
        r.put("memo", c.getOrDefault("memo", ""));
        return r;
    }

    /** The class if the session coach owns it; otherwise an error reply in out[0]. */
    private Map<String, String> myClass(Request q, Object[] out) {
        Map<String, String> me = me(q);
        if (me == null) {
            out[0] = noSession();
            return null;
        }
        Map<String, String> c = store.find("classes", "cid", q.p("cid"));
        if (c == null) {
            out[0] = err(-1, "课程不存在");
            return null;
        }
        if (!c.get("mid").equals(me.get("mid"))) {
            out[0] = err(-2, "不是你的课程");
            return null;
        }
        return c;
    }

    /**
     * 5021 / 5022: the coach pauses (3) or resumes (1) enrolment of an open class, finishes it (5)
     * or closes it (6). Review states (0 submitted, 2 rejected) are not the coach's to set.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> classState(Request q, String classtype) {
        Object[] e = new Object[1];
        Map<String, String> c = myClass(q, e);
        if (c == null) return (Map<String, Object>) e[0];
        if (!c.get("classtype").equals(classtype)) return err(-1, "班级类型错误");
        String s = q.p("state");
        String cur = c.get("state");
        if (s.equals("1") || s.equals("3")) {
            if (!cur.equals("1") && !cur.equals("3")) return err(-2, "课程未审核通过");
        } else if (!s.equals("5") && !s.equals("6")) {
            return err(-1, "状态错误");
        }
        c.put("state", s);
        c.put("lastdate", Store.now());
        return ok(map("cid", c.get("cid"), "state", s));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> classMemo(Request q) {
        Object[] e = new Object[1];
        Map<String, String> c = myClass(q, e);
        if (c == null) return (Map<String, Object>) e[0];
        if (q.has("memo")) c.put("memo", q.p("memo"));
        c.put("lastdate", Store.now());
        return ok(map("memo", c.get("memo")));
    }

    /** 5067: the coach's training classes with applicants (enroll), trainees (invite) and state. */
    private Map<String, Object> classManageList(Request q) {
        Map<String, String> me = me(q);
        if (me == null) return noSession();
        List<Object> out = new ArrayList<>();
        for (Map<String, String> c : page(myClasses(me, "0", false), q)) {
            Map<String, Object> r = slim(c);
            r.put("ordernum", "");
            r.put("totalnum", c.get("totalnum"));
            r.put("state", c.get("state"));
            out.add(r);
        }
        return ok(out);
    }

    /** The coach's classes of a type, newest first; onlyDoing: with accepted trainees, not finished (5) or closed (6). */
    private List<Map<String, String>> myClasses(Map<String, String> me, String classtype, boolean onlyDoing) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> c : store.all("classes", "mid", me.get("mid"))) {
            if (classtype != null && !classtype.equals(c.get("classtype"))) continue;
            if (onlyDoing && (accepted(c.get("cid")).isEmpty() || c.get("state").equals("5") || c.get("state").equals("6"))) continue;
            rows.add(c);
        }
        rows.sort(Comparator.comparingLong((Map<String, String> c) -> Store.parseLong(c.get("cid"), 0)).reversed());
        return rows;
    }

    /** A fee as the order/coaching lists answer it: stored in fen (as the class screens send it), shown in whole 元. */
    static String yuan(String fen) {
        return String.valueOf(Store.parseLong(fen, 0) / 100);
    }

    /** The common class summary of the order/coaching lists. */
    private Map<String, Object> slim(Map<String, String> c) {
        Map<String, Object> r = new LinkedHashMap<>();
        String fee = yuan(c.getOrDefault("fee", "0"));
        r.put("mid", c.get("mid"));
        r.put("cid", c.get("cid"));
        r.put("sid", c.get("sid"));
        r.put("classname", c.get("classname"));
        r.put("enroll", String.valueOf(enroll(c.get("cid"))));
        r.put("invite", String.valueOf(accepted(c.get("cid")).size()));
        r.put("fee", fee);
        r.put("price", fee);
        r.put("orderprice", fee);
        r.put("classtype", c.get("classtype"));
        r.put("classunit", c.get("classunit"));
        r.put("address", c.get("address"));
        // no remark yet is answered as null, which the coaching screens read as "null"
        r.put("memo", c.getOrDefault("memo", "").isEmpty() ? null : c.get("memo"));
        r.put("mdate", c.get("mdate"));
        r.put("startdate", c.get("startdate"));
        return r;
    }

    // ================================================================== orders and trainees

    private Map<String, String> orderOf(Map<String, String> student) {
        return store.find("orders", "ordernum", student.get("ordernum"));
    }

    /** Trainees of a class whose order the coach accepted. */
    private List<Map<String, String>> accepted(String cid) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> s : store.all("students", "cid", cid)) {
            Map<String, String> o = orderOf(s);
            if (o != null && o.get("status").equals("1")) out.add(s);
        }
        return out;
    }

    /** Trainees of a class on pending or accepted orders (the applicants). */
    private int enroll(String cid) {
        int n = 0;
        for (Map<String, String> s : store.all("students", "cid", cid)) {
            Map<String, String> o = orderOf(s);
            if (o != null && (o.get("status").equals("0") || o.get("status").equals("1"))) n++;
        }
        return n;
    }

    private Map<String, Object> studentRow(Map<String, String> s) {
        Map<String, String> cls = store.find("classes", "cid", s.get("cid"));
        Map<String, String> buyer = store.find("members", "mid", s.get("mid"));
        Map<String, String> o = orderOf(s);
        String fee = cls == null ? "0" : cls.getOrDefault("fee", "0");
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : STUDENT_KEYS) r.put(k, s.getOrDefault(k, ""));
        r.put("price", yuan(s.getOrDefault("price", fee)));
        r.put("orderprice", yuan(s.getOrDefault("orderprice", fee)));
        r.put("pername", buyer == null ? "" : buyer.getOrDefault("name", ""));
        r.put("nick", buyer == null ? "" : buyer.getOrDefault("nick", ""));
        r.put("photo", buyer == null ? "" : buyer.getOrDefault("photo", ""));
        r.put("status", o == null ? "" : o.get("status"));
        return r;
    }

    /** 5043: the pending orders on the coach's classes. */
    private Map<String, Object> orderAcceptList(Request q) {
        Map<String, String> me = me(q);
        if (me == null) return noSession();
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> o : store.table("orders")) {
            Map<String, String> c = store.find("classes", "cid", o.get("cid"));
            if (c != null && c.get("mid").equals(me.get("mid")) && o.get("status").equals("0")) rows.add(o);
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, String> o : page(rows, q)) {
            Map<String, String> c = store.find("classes", "cid", o.get("cid"));
            Map<String, String> buyer = store.find("members", "mid", o.get("mid"));
            int heads = store.all("students", "ordernum", o.get("ordernum")).size();
            long fee = Long.parseLong(yuan(c.getOrDefault("fee", "0")));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("oid", o.get("oid"));
            r.put("mid", o.get("mid"));
            r.put("cid", o.get("cid"));
            r.put("fee", String.valueOf(fee));
            r.put("ordernum", o.get("ordernum"));
            r.put("orderprice", String.valueOf(fee * heads));
            r.put("pername", buyer == null ? "" : buyer.getOrDefault("name", ""));
            r.put("permobile", buyer == null ? "" : buyer.getOrDefault("mobile", ""));
            r.put("peraddr", o.getOrDefault("peraddr", ""));
            r.put("severtype", o.getOrDefault("severtype", ""));
            r.put("ordermemo", o.getOrDefault("ordermemo", ""));
            r.put("mdate", o.getOrDefault("mdate", ""));
            r.put("begintime", o.getOrDefault("begintime", ""));
            r.put("classtype", c.get("classtype"));
            r.put("classname", c.get("classname"));
            r.put("status", o.get("status"));
            r.put("totalnum", String.valueOf(heads));
            r.put("invite", String.valueOf(accepted(c.get("cid")).size()));
            r.put("photo", buyer == null ? "" : buyer.getOrDefault("photo", ""));
            out.add(r);
        }
        return ok(out);
    }

    /** 5044: the trainees named on one order (by ordernum; by cid when no ordernum is given). */
    private Map<String, Object> orderStudents(Request q) {
        if (me(q) == null) return noSession();
        String ordernum = q.p("ordernum");
        List<Map<String, String>> rows = !ordernum.isEmpty() && !ordernum.equals("0")
                ? store.all("students", "ordernum", ordernum) : store.all("students", "cid", q.p("cid"));
        List<Object> out = new ArrayList<>();
        for (Map<String, String> s : rows) {
            if (!q.p("cid").isEmpty() && !q.p("cid").equals(s.get("cid"))) continue;
            out.add(studentRow(s));
        }
        return ok(out);
    }

    /** 5030 / 5031: accept (1) or refuse (2) a pending order on one of the coach's classes. */
    private Map<String, Object> orderAccept(Request q, String classtype) {
        Map<String, String> me = me(q);
        if (me == null) return noSession();
        Map<String, String> o = store.find("orders", "ordernum", q.p("ordernum"));
        if (o == null) return err(-1, "订单不存在");
        Map<String, String> c = store.find("classes", "cid", o.get("cid"));
        if (c == null || !c.get("mid").equals(me.get("mid"))) return err(-2, "不是你的订单");
        if (!c.get("classtype").equals(classtype)) return err(-1, "班级类型错误");
        String status = q.p("status");
        if (!status.equals("1") && !status.equals("2")) return err(-1, "状态错误");
        if (!o.get("status").equals("0")) return err(-2, "订单已处理");
        if (status.equals("1") && classtype.equals("0")) {
            long cap = Store.parseLong(c.getOrDefault("totalnum", ""), 0);
            int heads = store.all("students", "ordernum", o.get("ordernum")).size();
            if (cap > 0 && accepted(c.get("cid")).size() + heads > cap) return err(-2, "学员已满");
        }
        o.put("status", status);
        o.put("coachmemo", q.p("coachmemo"));
        o.put("lastdate", Store.now());
        return ok(map("ordernum", o.get("ordernum"), "status", status), status.equals("1") ? "已接受" : "已拒绝");
    }

    /** 5045: the coach's classes with accepted trainees, not finished or closed. */
    private Map<String, Object> orderDoList(Request q) {
        Map<String, String> me = me(q);
        if (me == null) return noSession();
        List<Object> out = new ArrayList<>();
        for (Map<String, String> c : page(myClasses(me, null, true), q)) {
            Map<String, Object> r = slim(c);
            r.put("ordernum", accepted(c.get("cid")).get(0).get("ordernum"));
            out.add(r);
        }
        return ok(out);
    }

    /** 5046 / 5072: the accepted trainees of a class. */
    private Map<String, Object> classStudents(Request q) {
        if (me(q) == null) return noSession();
        List<Object> out = new ArrayList<>();
        for (Map<String, String> s : accepted(q.p("cid"))) out.add(studentRow(s));
        return ok(out);
    }

    /** 5050: the avatars of a class's accepted trainees' buyers. */
    private Map<String, Object> classPhotos(Request q) {
        if (me(q) == null) return noSession();
        List<Object> out = new ArrayList<>();
        for (Map<String, String> s : accepted(q.p("cid"))) {
            Map<String, String> b = store.find("members", "mid", s.get("mid"));
            out.add(map("mid", s.get("mid"), "nick", b == null ? "" : b.getOrDefault("nick", ""),
                    "photo", b == null ? "" : b.getOrDefault("photo", "")));
        }
        return ok(out);
    }

    /** 5052: the coach's training classes in progress. */
    private Map<String, Object> doingClasses(Request q, String classtype) {
        Map<String, String> me = me(q);
        if (me == null) return noSession();
        List<Object> out = new ArrayList<>();
        for (Map<String, String> c : page(myClasses(me, classtype, true), q)) out.add(slim(c));
        return ok(out);
    }

    /** 5053: one row per accepted order on the coach's private classes in progress. */
    private Map<String, Object> doingPrivate(Request q) {
        Map<String, String> me = me(q);
        if (me == null) return noSession();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> c : myClasses(me, "1", true)) {
            for (Map<String, String> o : store.all("orders", "cid", c.get("cid"))) {
                if (!o.get("status").equals("1")) continue;
                Map<String, Object> r = slim(c);
                int heads = store.all("students", "ordernum", o.get("ordernum")).size();
                r.put("ordernum", o.get("ordernum"));
                r.put("enroll", String.valueOf(heads));
                r.put("invite", String.valueOf(heads));
                if (!o.getOrDefault("peraddr", "").isEmpty()) r.put("address", o.get("peraddr"));
                rows.add(r);
            }
        }
        return ok(new ArrayList<Object>(page(rows, q)));
    }

    // ================================================================== attendance

    /** 5054: the attendance records of a class, with the trainee's name and age. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> checkList(Request q) {
        Object[] e = new Object[1];
        Map<String, String> c = myClass(q, e);
        if (c == null) return (Map<String, Object>) e[0];
        List<Object> out = new ArrayList<>();
        for (Map<String, String> a : store.all("attendance", "cid", c.get("cid"))) {
            Map<String, String> s = store.find("students", "cmid", a.get("cmid"));
            Map<String, Object> r = new LinkedHashMap<>();
            for (String k : new String[] {"hid", "classnum", "cmid", "mtime", "grade", "mdate", "lastdate", "cid"}) {
                r.put(k, a.getOrDefault(k, ""));
            }
            r.put("studyname", s == null ? "" : s.getOrDefault("studyname", ""));
            r.put("studyage", s == null ? "" : s.getOrDefault("studyage", ""));
            out.add(r);
        }
        return ok(out);
    }

    /** 5055: stores attendance, checklist = "cmid,classnum,grade,mdate;..."; one record per (trainee, lesson). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> check(Request q) {
        Object[] e = new Object[1];
        Map<String, String> c = myClass(q, e);
        if (c == null) return (Map<String, Object>) e[0];
        List<String[]> items = new ArrayList<>();
        List<String> members = new ArrayList<>();
        for (Map<String, String> s : accepted(c.get("cid"))) members.add(s.get("cmid"));
        long units = Store.parseLong(c.getOrDefault("classunit", ""), 0);
        for (String entry : q.p("checklist").split(";")) {
            if (entry.trim().isEmpty()) continue;
            String[] f = entry.split(",", -1);
            if (f.length < 3) return err(-1, "考勤数据错误");
            long num = Store.parseLong(f[1], 0);
            if (!members.contains(f[0].trim()) || num < 1 || (units > 0 && num > units)) return err(-1, "考勤数据错误");
            items.add(f);
        }
        if (items.isEmpty()) return err(-1, "请选择你要考勤的学员");
        String now = Store.now();
        for (String[] f : items) {
            Map<String, String> rec = null;
            for (Map<String, String> a : store.all("attendance", "cid", c.get("cid"))) {
                if (a.get("cmid").equals(f[0].trim()) && a.get("classnum").equals(String.valueOf(Store.parseLong(f[1], 0)))) rec = a;
            }
            if (rec == null) {
                rec = new LinkedHashMap<>();
                rec.put("hid", store.newId());
                rec.put("cid", c.get("cid"));
                rec.put("cmid", f[0].trim());
                rec.put("classnum", String.valueOf(Store.parseLong(f[1], 0)));
                rec.put("mtime", now);
                store.insert("attendance", rec);
            }
            rec.put("grade", f[2].trim());
            rec.put("mdate", f.length > 3 ? f[3].trim() : "");
            rec.put("lastdate", now);
            rec.put("content", q.p("content"));
            rec.put("classtype", c.get("classtype"));
        }
        return ok(map("count", String.valueOf(items.size())), "学员考勤成功");
    }

    // ================================================================== ratings

    private List<Map<String, String>> commentsOf(String cid) {
        return store.all("comments", "cid", cid);
    }

    /** star (rounded mean, "" when none), commentnum, commentcore (mean with one decimal). */
    private static Map<String, Object> stars(List<Map<String, String>> comments) {
        double sum = 0;
        for (Map<String, String> c : comments) sum += Store.parseLong(c.getOrDefault("star", "0"), 0);
        double mean = comments.isEmpty() ? 0 : sum / comments.size();
        return map("star", comments.isEmpty() ? "" : String.valueOf(Math.round(mean)),
                "commentnum", String.valueOf(comments.size()),
                "commentcore", comments.isEmpty() ? "0" : String.format("%.1f", mean));
    }

    /** 5047: the coach's overall rating over all comments on their classes (always one element). */
    private Map<String, Object> starSum(Request q) {
        Map<String, String> me = me(q);
        if (me == null) return noSession();
        List<Map<String, String>> all = new ArrayList<>();
        for (Map<String, String> c : myClasses(me, null, false)) all.addAll(commentsOf(c.get("cid")));
        return ok(list(stars(all)));
    }

    /** 5048: per class of the coach that has trainees or comments: its rating summary. */
    private Map<String, Object> starClassList(Request q) {
        Map<String, String> me = me(q);
        if (me == null) return noSession();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> c : myClasses(me, null, false)) {
            List<Map<String, String>> cm = commentsOf(c.get("cid"));
            if (cm.isEmpty() && accepted(c.get("cid")).isEmpty()) continue;
            Map<String, Object> r = map("mid", c.get("mid"), "cid", c.get("cid"), "sid", c.get("sid"));
            r.putAll(stars(cm));
            r.put("classname", c.get("classname"));
            r.put("classtype", c.get("classtype"));
            r.put("startdate", c.get("startdate"));
            rows.add(r);
        }
        return ok(new ArrayList<Object>(page(rows, q)));
    }

    /** 5049: the comments on one class, newest first. */
    private Map<String, Object> starClassDetail(Request q) {
        if (me(q) == null) return noSession();
        Map<String, String> cls = store.find("classes", "cid", q.p("cid"));
        if (cls == null) return err(-1, "课程不存在");
        List<Map<String, String>> rows = new ArrayList<>(commentsOf(cls.get("cid")));
        rows.sort(Comparator.comparing((Map<String, String> c) -> c.getOrDefault("mdate", "")).reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, String> c : page(rows, q)) {
            Map<String, String> b = store.find("members", "mid", c.get("mid"));
            Map<String, Object> r = new LinkedHashMap<>();
            for (String k : new String[] {"ccid", "cid", "cmid", "ordernum", "classnum", "pid", "content", "image"}) {
                r.put(k, c.getOrDefault(k, k.equals("pid") ? "0" : ""));
            }
            r.put("photo", b == null ? "" : b.getOrDefault("photo", ""));
            r.put("classtype", cls.get("classtype"));
            r.put("nick", b == null ? "" : b.getOrDefault("nick", ""));
            r.put("mdate", c.getOrDefault("mdate", ""));
            r.put("star", c.getOrDefault("star", ""));
            out.add(r);
        }
        return ok(out);
    }

    // ================================================================== venues (site.do, member.do)

    /** 4001: venues near lat/lng, filtered by sport, distance (km), fee range, star, name or address text (soso); nearest first. */
    private Map<String, Object> siteList(Request q) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> v : store.table("venues")) {
            Map<String, Object> r = venueRow(v, q);
            String sport = q.p("sport");
            if (!sport.isEmpty() && !sport.equals("0") && !Arrays.asList(v.get("sports").split(",")).contains(sport)) continue;
            long km = Store.parseLong(q.p("distance"), 0);
            if (km > 0 && !q.p("lat").isEmpty() && Store.parseLong((String) r.get("distance"), 0) > km * 1000) continue;
            long money = Store.parseLong(v.getOrDefault("money", "0"), 0);
            if (q.p("feetype").equals("2") && !v.getOrDefault("isfree", "0").equals("1")) continue;
            if (q.p("feetype").equals("1")) {
                if (v.getOrDefault("isfree", "0").equals("1")) continue;
                long low = Store.parseLong(q.p("lowfee"), 0);
                long high = Store.parseLong(q.p("highfee"), Long.MAX_VALUE);
                if (money < low || money > high) continue;
            }
            if (!q.p("star").isEmpty() && Store.parseLong(v.getOrDefault("starlevel", "0"), 0) < Store.parseLong(q.p("star"), 0)) continue;
            String soso = q.p("soso");
            if (!soso.isEmpty() && !v.get("sitename").contains(soso) && !v.getOrDefault("address", "").contains(soso)) continue;
            rows.add(r);
        }
        rows.sort(Comparator.comparingLong(r -> Store.parseLong((String) r.get("distance"), 0)));
        return ok(new ArrayList<Object>(page(rows, q)));
    }

    private Map<String, Object> venueRow(Map<String, String> v, Request q) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : new String[] {"sid", "sitename", "address", "city", "tel", "isfree", "money", "hui", "starlevel",
                "siteimage", "sports", "lat", "lng"}) {
            r.put(k, v.getOrDefault(k, ""));
        }
        r.put("distance", distance(q.p("lat"), q.p("lng"), v.get("lat"), v.get("lng")));
        return r;
    }

    private Map<String, Object> siteInfo(Request q) {
        Map<String, String> v = store.find("venues", "sid", q.p("sid"));
        if (v == null) return err(-1, "场地不存在");
        Map<String, Object> r = venueRow(v, q);
        for (String k : new String[] {"characteristic", "workdaybegin", "workdayend", "workdayprice", "holidaybegin",
                "holidayend", "holidayprice", "service", "facilities"}) {
            r.put(k, v.getOrDefault(k, ""));
        }
        return ok(r);
    }

    private Map<String, Object> siteComments(Request q) {
        if (store.find("venues", "sid", q.p("sid")) == null) return err(-1, "场地不存在");
        List<Object> out = new ArrayList<>();
        for (Map<String, String> c : store.all("venuecomments", "sid", q.p("sid"))) {
            out.add(map("nick", c.getOrDefault("nick", ""), "content", c.getOrDefault("content", ""),
                    "mdate", c.getOrDefault("mdate", ""), "level", c.getOrDefault("level", "")));
        }
        return ok(out);
    }

    private static LocalDate day(String s) {
        String t = s.trim().replace('/', '-');
        try {
            if (t.matches("\\d{8}.*")) return LocalDate.of(Integer.parseInt(t.substring(0, 4)),
                    Integer.parseInt(t.substring(4, 6)), Integer.parseInt(t.substring(6, 8)));
            return LocalDate.parse(t.length() > 10 ? t.substring(0, 10) : t);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int hour(String hhmm, int dflt) {
        try {
            return Integer.parseInt(hhmm.trim().split(":")[0]);
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /** pid of (day, court 1.., hour slot 0..): ascending site-major, then time. */
    private static long pid(LocalDate day, int court, int slot) {
        return day.toEpochDay() * 10000 + court * 100L + slot;
    }

    /** The hourly slots of a venue on a day, each with state "0" free / "1" taken and the locker's mid. */
    private List<Map<String, Object>> slots(Map<String, String> v, LocalDate day) {
        boolean holiday = day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY;
        int from = hour(v.getOrDefault(holiday ? "holidaybegin" : "workdaybegin", ""), 9);
        int to = hour(v.getOrDefault(holiday ? "holidayend" : "workdayend", ""), 21);
        double yuan;
        try {
            yuan = Double.parseDouble(v.getOrDefault(holiday ? "holidayprice" : "workdayprice", "0"));
        } catch (NumberFormatException e) {
            yuan = 0;
        }
        Map<String, String> taken = new HashMap<>();
        for (Map<String, String> o : store.all("siteorders", "sid", v.get("sid"))) {
            if (o.get("status").equals("2")) continue;
            for (String p : o.get("pidlist").split(",")) taken.put(p.trim(), o.getOrDefault("mid", ""));
        }
        String[] courts = v.getOrDefault("courts", "1号场").split(",");
        List<Map<String, Object>> out = new ArrayList<>();
        for (int c = 1; c <= courts.length; c++) {
            for (int h = from; h < to; h++) {
                String pid = String.valueOf(pid(day, c, h - from));
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("playdate", day.toString());
                s.put("sitenum", c);
                s.put("sitenumname", courts[c - 1].trim());
                s.put("begintime", String.format("%02d:00", h));
                s.put("endtime", String.format("%02d:00", h + 1));
                s.put("price", Math.round(yuan * 100));
                s.put("state", taken.containsKey(pid) ? "1" : "0");
                s.put("tag", 0);
                s.put("pid", pid);
                s.put("groupid", "0");
                s.put("timeunit", 60);
                s.put("mid", taken.getOrDefault(pid, ""));
                out.add(s);
            }
        }
        return out;
    }

    /** 4004: the slot grid of a venue for a sport and day. */
    private Map<String, Object> sitePlayList(Request q) {
        Map<String, String> v = store.find("venues", "sid", q.p("sid"));
        if (v == null) return err(-1, "场地不存在");
        LocalDate day = day(q.p("playdate"));
        if (day == null) return err(-1, "日期错误");
        String sport = q.p("sportid");
        if (!sport.isEmpty() && !Arrays.asList(v.get("sports").split(",")).contains(sport)) return err(-1, "该场地没有此项目");
        List<Map<String, Object>> list = slots(v, day);
        int courts = v.getOrDefault("courts", "1号场").split(",").length;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("totalcount", list.size());
        d.put("sportid", (int) Store.parseLong(sport, 0));
        d.put("sitenum", courts);
        d.put("playcount", list.size() / courts);
        d.put("now", Store.now());
        d.put("sitename", v.get("sitename"));
        d.put("begintime", list.isEmpty() ? "" : list.get(0).get("begintime"));
        d.put("endtime", list.isEmpty() ? "" : list.get(list.size() - 1).get("endtime"));
        d.put("sportname", store.sportName(sport));
        d.put("list", list);
        return ok(d);
    }

    /** 4005: locks free slots into a new unpaid order; -81 when one is already taken. */
    private Map<String, Object> siteLock(Request q) {
        Map<String, String> v = store.find("venues", "sid", q.p("sid"));
        if (v == null) return err(-1, "场地不存在");
        List<String> pids = new ArrayList<>();
        for (String p : q.p("pidlist").split(",")) if (!p.trim().isEmpty()) pids.add(p.trim());
        if (pids.isEmpty()) return err(-1, "请选择场次");
        long cents = 0;
        for (String p : pids) {
            long n = Store.parseLong(p, -1);
            if (n < 0) return err(-1, "场次错误");
            Map<String, Object> slot = null;
            for (Map<String, Object> s : slots(v, LocalDate.ofEpochDay(n / 10000))) if (s.get("pid").equals(p)) slot = s;
            if (slot == null) return err(-1, "场次错误");
            if (!slot.get("state").equals("0")) return err(-81, "锁定失败，已被其他人预订");
            cents += (Long) slot.get("price");
        }
        Map<String, String> me = me(q);
        Map<String, String> o = new LinkedHashMap<>();
        o.put("ordernum", "30" + store.newId());
        o.put("sid", v.get("sid"));
        o.put("sitename", v.get("sitename"));
        o.put("pidlist", String.join(",", pids));
        o.put("price", String.valueOf(cents));
        o.put("status", "0");
        o.put("mid", me == null ? "" : me.get("mid"));
        o.put("ctime", String.valueOf(Instant.now().getEpochSecond()));
        o.put("mdate", Store.now());
        store.insert("siteorders", o);
        return ok(map("ordernum", o.get("ordernum"), "price", o.get("price")), "提交数据成功");
    }

    private Map<String, Object> siteCancel(Request q) {
        Map<String, String> o = store.find("siteorders", "ordernum", q.p("ordernum"));
        if (o == null) return err(-1, "订单不存在");
        if (o.get("status").equals("2")) return err(-80, "订单已取消");
        Map<String, String> me = me(q);
        if (!o.get("mid").isEmpty() && (me == null || !me.get("mid").equals(o.get("mid")))) return err(-81, "不是你的订单");
        o.put("status", "2");
        return ok(map("ordernum", o.get("ordernum")), "订单已取消");
    }

    private Map<String, Object> siteUnpaid(Request q) {
        Map<String, String> me = me(q);
        List<Object> out = new ArrayList<>();
        if (me != null) {
            for (Map<String, String> o : store.all("siteorders", "mid", me.get("mid"))) {
                if (o.get("status").equals("0")) out.add(map("ordernum", o.get("ordernum"), "sitename", o.get("sitename"), "price", o.get("price")));
            }
        }
        return ok(out);
    }

    private Map<String, Object> sitePayTime(Request q) {
        Map<String, String> o = store.find("siteorders", "ordernum", q.p("ordernum"));
        if (o == null) return err(-1, "订单不存在");
        long dtime = Instant.now().getEpochSecond() - Store.parseLong(o.get("ctime"), 0);
        return ok(map("dtime", (int) dtime));
    }

    private Map<String, Object> favorite(Request q) {
        Map<String, String> me = me(q);
        if (me == null) return noSession();
        for (Map<String, String> f : store.all("favorites", "mid", me.get("mid"))) {
            if (f.get("contextid").equals(q.p("contextid")) && f.get("type").equals(q.p("type"))) return err(-80, "已收藏");
        }
        Map<String, String> f = new LinkedHashMap<>();
        f.put("mid", me.get("mid"));
        f.put("contextid", q.p("contextid"));
        f.put("type", q.p("type"));
        f.put("favoritetype", q.p("favoritetype"));
        f.put("mdate", Store.now());
        store.insert("favorites", f);
        return ok(map(), "收藏成功");
    }

    // ================================================================== the older api.php?m=..&v=.. endpoints

    Map<String, Object> old(Request q) {
        String action = q.p("m") + "&" + q.p("v");
        Map<String, Object> r = new LinkedHashMap<>();
        synchronized (store) {
            switch (action) {
                case "index&sports_list": {
                    List<Object> out = new ArrayList<>();
                    for (Map.Entry<String, String> s : store.sportNames().entrySet()) {
                        String img = "sport_" + s.getKey() + ".png";
                        out.add(map("id", s.getKey(), "name", s.getValue(), "i_image", img,
                                "i_bigimg", q.baseUrl + "image/down.do?filename=" + img));
                    }
                    r.put("code", "1");
                    r.put("msg", "ok");
                    r.put("data", out);
                    return r;
                }
                case "index&site_list": {
                    List<Map<String, Object>> rows = new ArrayList<>();
                    for (Map<String, String> v : store.table("venues")) {
                        String soso = q.p("soso");
                        if (!soso.isEmpty() && !v.get("sitename").contains(soso) && !v.getOrDefault("address", "").contains(soso)) continue;
                        List<Object> imgs = new ArrayList<>();
                        for (String n : v.getOrDefault("siteimage", "").split(";")) {
                            if (!n.isEmpty()) imgs.add(q.baseUrl + "image/down.do?filename=" + n);
                        }
                        Map<String, Object> row = map("id", v.get("sid"), "distance", distance(q.p("lat"), q.p("lng"), v.get("lat"), v.get("lng")),
                                "hui", v.getOrDefault("hui", "0"), "level", v.getOrDefault("starlevel", "0"),
                                "price", v.getOrDefault("money", "0"), "mian", v.getOrDefault("isfree", "0"),
                                "address", v.getOrDefault("address", ""), "tel", v.getOrDefault("tel", ""),
                                "image", imgs.isEmpty() ? "" : imgs.get(0), "site_name", v.get("sitename"),
                                "city", v.getOrDefault("city", ""));
                        row.put("list", imgs);
                        rows.add(row);
                    }
                    r.put("code", "1");
                    r.put("msg", "ok");
                    r.put("data", new ArrayList<Object>(page(rows, q)));
                    return r;
                }
                case "coach&idcard_post": {
                    String mid = store.sessionMid(q.p("sessionid"));
                    Map<String, String> c = mid == null ? null : store.find("coaches", "mid", mid);
                    byte[] img = q.files.get("img");
                    if (c == null) return old("0", "请重新登录");
                    if (img == null || img.length == 0) return old("0", "请选择身份证照片");
                    String name = "idcard_" + c.get("yynum") + "_" + store.newId() + ".jpg";
                    store.putFile(name, img);
                    c.put("idimage", name);
                    c.put("state", "1");
                    return old("1", "上传成功");
                }
                default:
                    return old("0", "未知接口: " + action);
            }
        }
    }

    private static Map<String, Object> old(String code, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("msg", msg);
        r.put("data", new ArrayList<>());
        return r;
    }

    // ================================================================== helpers

    /** The rows of the requested page (param "page", 0-based, PAGE_SIZE rows). */
    static <T> List<T> page(List<T> rows, Request q) {
        long p = Math.max(0, Store.parseLong(q.p("page"), 0));
        int from = (int) Math.min(rows.size(), p * Store.PAGE_SIZE);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + Store.PAGE_SIZE)));
    }

    /** Great-circle distance in whole metres as a string; "0" when a coordinate is missing. */
    static String distance(String lat1, String lng1, String lat2, String lng2) {
        try {
            double a1 = Math.toRadians(Double.parseDouble(lat1)), a2 = Math.toRadians(Double.parseDouble(lat2));
            double dl = Math.toRadians(Double.parseDouble(lng2) - Double.parseDouble(lng1));
            double h = Math.pow(Math.sin((a2 - a1) / 2), 2) + Math.cos(a1) * Math.cos(a2) * Math.pow(Math.sin(dl / 2), 2);
            return String.valueOf(Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))));
        } catch (RuntimeException e) {
            return "0";
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}

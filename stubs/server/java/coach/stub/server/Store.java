// Stand-in for the coach app's backend HTTP API (not the real server): the in-memory state and the seed loader.
package coach.stub.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Everything the stand-in server knows, held in memory. Rows are String-to-String maps kept in
 * named tables:
 * <ul>
 * <li>coaches: mid, yynum, mobile, password (YYKey-coded, as the app sends it), name, sport, photo, ...</li>
 * <li>members: the trainees' buyers (mid, name, nick, mobile, photo)</li>
 * <li>classes: cid, mid (owner coach), classtype 0 training / 1 private, state, sid, fee, ...</li>
 * <li>orders: ordernum, oid, cid, mid (buyer), status 0 pending / 1 accepted / 2 refused, coachmemo, ...</li>
 * <li>students: one row per trainee named on an order: cmid, ordernum, cid, mid, studyname, studyage, ...</li>
 * <li>attendance: hid, cid, cmid, classnum, grade, mdate, mtime, lastdate, content</li>
 * <li>comments: ccid, cid, cmid, ordernum, classnum, mid, star, content, image, mdate</li>
 * <li>venues, venuecomments, siteorders (sid, pidlist, price, status 0 locked / 2 cancelled, mid)</li>
 * <li>feedback, favorites</li>
 * </ul>
 * Plus SMS codes per mobile, sessions (sessionId to mid), files served by name (images, APKs) and
 * the latest app version. Every public method is synchronized on the store; a test that walks a
 * table it got from {@link #table} should do so inside {@code synchronized (store)}.
 */
public class Store {
    public static final int PAGE_SIZE = 10;

    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> version = new LinkedHashMap<>();
    private final Map<String, String> sportNames = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1000;
    private long nextYynum = 100001;

    /** An empty store (no coaches, no venues, version "1"). */
    public Store() {
        setVersion("1", "1.0", "coach.apk", "2");
    }

    /** A store filled from the classpath resource {@code /coach-seed.json}, if present. */
    public static Store seeded() {
        Store s = new Store();
        try (InputStream in = Store.class.getResourceAsStream("/coach-seed.json")) {
            if (in != null) s.load(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read coach-seed.json", e);
        }
        return s;
    }

    // ------------------------------------------------------------------ seed

    /** Loads seed JSON (see stubs/server/resources/coach-seed.json for the shape). */
    @SuppressWarnings("unchecked")
    public synchronized void load(String seedJson) {
        Map<String, Object> seed = (Map<String, Object>) Json.read(seedJson);
        Object v = seed.get("version");
        if (v instanceof Map) {
            version.clear();
            version.putAll(strings((Map<String, Object>) v));
            putFile(version.get("filename"), ("stand-in APK " + version.get("name")).getBytes(StandardCharsets.UTF_8));
        }
        Object sports = seed.get("sports");
        if (sports instanceof Map) sportNames.putAll(strings((Map<String, Object>) sports));
        Object images = seed.get("images");
        if (images instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) images).entrySet()) {
                putFile(e.getKey(), placeholderImage(e.getKey(), String.valueOf(e.getValue())));
            }
        }
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            if (!(e.getValue() instanceof List)) continue;
            for (Object o : (List<Object>) e.getValue()) {
                Map<String, Object> raw = (Map<String, Object>) o;
                Map<String, String> row = strings(raw);
                row.remove("students");
                if (e.getKey().equals("coaches")) row.put("password", YYKey.encode(row.getOrDefault("password", "")));
                insert(e.getKey(), row);
                if (e.getKey().equals("orders") && raw.get("students") instanceof List) {
                    for (Object st : (List<Object>) raw.get("students")) {
                        Map<String, String> s = strings((Map<String, Object>) st);
                        s.put("ordernum", row.get("ordernum"));
                        s.put("cid", row.get("cid"));
                        s.put("mid", row.get("mid"));
                        s.putIfAbsent("mdate", row.get("mdate"));
                        insert("students", s);
                    }
                }
            }
        }
        for (String sid : sportNames.keySet()) {
            if (file("sport_" + sid + ".png") == null) putFile("sport_" + sid + ".png", placeholderImage("x.png", "#3a9a5a"));
        }
    }

    private static Map<String, String> strings(Map<String, Object> m) {
        Map<String, String> r = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : m.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) v = ((Double) v).longValue();
            r.put(e.getKey(), v == null ? "" : String.valueOf(v));
        }
        return r;
    }

    /** A solid-colour square with a lighter disc, JPEG or PNG after the name's extension. */
    static byte[] placeholderImage(String name, String color) {
        try {
            BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            Color c = Color.decode(color.startsWith("#") ? color : "#888888");
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(c);
            g.fillRect(0, 0, 120, 120);
            g.setColor(c.brighter().brighter());
            g.fillOval(30, 20, 60, 60);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, name.toLowerCase().endsWith(".png") ? "png" : "jpg", out);
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            return new byte[0];
        }
    }

    // ------------------------------------------------------------------ tables

    /** The live table of that name (created empty when unknown). */
    public synchronized List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row of the table whose column equals value, or null. */
    public synchronized Map<String, String> find(String table, String column, String value) {
        if (value == null) return null;
        for (Map<String, String> r : table(table)) if (value.equals(r.get(column))) return r;
        return null;
    }

    /** All rows of the table whose column equals value (a copy of the list, live rows). */
    public synchronized List<Map<String, String>> all(String table, String column, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : table(table)) if (value != null && value.equals(r.get(column))) out.add(r);
        return out;
    }

    /**
     * Appends a row to a table and returns it. For the known tables, missing ids and columns get
     * defaults (a class put this way is approved, state "1"; an order is pending, status "0").
     */
    public synchronized Map<String, String> insert(String table, Map<String, String> row) {
        String now = now();
        switch (table) {
            case "coaches":
                for (String k : Api.COACH_KEYS) row.putIfAbsent(k, "");
                if (row.get("mid").isEmpty()) row.put("mid", newId());
                if (row.get("yynum").isEmpty()) row.put("yynum", newYynum());
                nextYynum = Math.max(nextYynum, parseLong(row.get("yynum"), 0) + 1);
                defaults(row, "password", "", "sport", "10", "sex", "1", "star", "0", "classtime", "0",
                        "highopinion", "0", "state", "0", "regtime", now, "mdate", now, "lastdate", now);
                break;
            case "classes":
                for (String k : Api.CLASS_PARAMS) row.putIfAbsent(k, "");
                defaults(row, "cid", newId(), "clsstudyusesyear", "0", "weatheruse", "0", "fee", "0", "classtype", "0", "state", "1",
                        "memo", "", "mdate", now, "lastdate", now);
                break;
            case "orders":
                defaults(row, "oid", newId(), "status", "0", "ordermemo", "", "peraddr", "", "severtype", "",
                        "begintime", "", "coachmemo", "", "mdate", now);
                defaults(row, "ordernum", "20" + row.get("oid"));
                break;
            case "students":
                defaults(row, "cmid", newId(), "studyname", "", "studyage", "", "studysix", "", "address", "", "mdate", now);
                break;
            case "comments":
                defaults(row, "ccid", newId(), "pid", "0", "star", "0", "classnum", "1", "content", "", "image", "",
                        "cmid", "", "ordernum", "", "mid", "", "mdate", now);
                break;
            case "attendance":
                defaults(row, "hid", newId(), "grade", "0", "mdate", "", "mtime", now, "lastdate", now, "content", "");
                break;
            case "venues":
                defaults(row, "sid", newId(), "sports", "", "courts", "1号场", "isfree", "0", "money", "0", "hui", "0",
                        "starlevel", "0", "siteimage", "", "address", "", "city", "", "tel", "", "lat", "", "lng", "",
                        "characteristic", "", "workdaybegin", "09:00", "workdayend", "21:00", "workdayprice", "0",
                        "holidaybegin", "09:00", "holidayend", "21:00", "holidayprice", "0", "service", "", "facilities", "");
                break;
            case "siteorders":
                defaults(row, "status", "0", "mid", "", "ctime", String.valueOf(System.currentTimeMillis() / 1000), "mdate", now);
                break;
            default:
        }
        table(table).add(row);
        return row;
    }

    private static void defaults(Map<String, String> row, String... kv) {
        for (int i = 0; i + 1 < kv.length; i += 2) {
            String v = row.get(kv[i]);
            if (v == null || v.isEmpty()) row.put(kv[i], kv[i + 1]);
        }
    }

    /** A fresh numeric id, unique across the store. */
    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    synchronized String newYynum() {
        return String.valueOf(nextYynum++);
    }

    // ------------------------------------------------------------------ coaches and sessions

    /** The coach whose mobile or yynum is given, or null. */
    public synchronized Map<String, String> coach(String mobileOrYynum) {
        Map<String, String> c = find("coaches", "mobile", mobileOrYynum);
        return c != null ? c : find("coaches", "yynum", mobileOrYynum);
    }

    /** Opens a new session for the coach (an older one of the same coach ends) and returns its id. */
    public synchronized String openSession(String mid) {
        sessions.values().removeIf(mid::equals);
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        sessions.put(sb.toString(), mid);
        return sb.toString();
    }

    /** The mid a session id belongs to, or null. */
    public synchronized String sessionMid(String sessionId) {
        return sessionId == null ? null : sessions.get(sessionId);
    }

    /** The open session id of that coach, or null. */
    public synchronized String sessionOf(String mid) {
        for (Map.Entry<String, String> e : sessions.entrySet()) if (e.getValue().equals(mid)) return e.getKey();
        return null;
    }

    // ------------------------------------------------------------------ SMS codes

    /** Makes a new 6-digit code for the mobile (the stand-in for the SMS gateway) and keeps it. */
    public synchronized String makeSmsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        return code;
    }

    /** The last code made for that mobile and not yet used, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    synchronized boolean useSmsCode(String mobile, String code) {
        if (code == null || code.isEmpty() || !code.equals(smsCodes.get(mobile))) return false;
        smsCodes.remove(mobile);
        return true;
    }

    // ------------------------------------------------------------------ version and files

    /** The live latest-version row: code, name, type, filename, updatetype, updatetatus. */
    public synchronized Map<String, String> version() {
        return version;
    }

    /** Sets the latest app version (type "2", updatetatus "0") and makes its APK downloadable. */
    public synchronized void setVersion(String code, String name, String filename, String updatetype) {
        version.clear();
        version.put("code", code);
        version.put("name", name);
        version.put("type", "2");
        version.put("filename", filename);
        version.put("updatetype", updatetype);
        version.put("updatetatus", "0");
        if (!files.containsKey(filename)) putFile(filename, ("stand-in APK " + name).getBytes(StandardCharsets.UTF_8));
    }

    /** Stores a file served by image/down.do?filename=NAME and ver/version.do?filename=NAME. */
    public synchronized void putFile(String name, byte[] bytes) {
        if (name != null && !name.isEmpty()) files.put(name, bytes);
    }

    /** The stored file of that name, or null. */
    public synchronized byte[] file(String name) {
        return name == null ? null : files.get(name);
    }

    /** The sport's name from the seed ("" when unknown). */
    public synchronized String sportName(String sid) {
        return sportNames.getOrDefault(sid, "");
    }

    synchronized Map<String, String> sportNames() {
        return sportNames;
    }

    // ------------------------------------------------------------------ convenience for tests

    /** The feedback rows stored by 1012 addfeedback (title, content, mobile, type, mid, mdate). */
    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(table("feedback"));
    }

    /**
     * Puts a pending order (status "0") by a buyer member on a class, naming the trainees (each a map
     * with studyname, studyage, studysix, address). Returns the order row; its "ordernum" identifies it.
     */
    public synchronized Map<String, String> addOrder(String cid, String buyerMid, List<Map<String, String>> trainees) {
        Map<String, String> cls = find("classes", "cid", cid);
        if (cls == null) throw new IllegalArgumentException("no class " + cid);
        Map<String, String> o = new LinkedHashMap<>();
        o.put("cid", cid);
        o.put("mid", buyerMid);
        o.put("severtype", cls.get("classtype").equals("1") ? "上门" : "");
        o.put("begintime", cls.get("startdate"));
        insert("orders", o);
        for (Map<String, String> t : trainees) {
            Map<String, String> s = new LinkedHashMap<>(t);
            s.put("ordernum", o.get("ordernum"));
            s.put("cid", cid);
            s.put("mid", buyerMid);
            insert("students", s);
        }
        return o;
    }

    /** Puts a coach account with a plain password (stored YYKey-coded, as the app sends it). */
    public synchronized Map<String, String> addCoach(String mobile, String plainPassword, Map<String, String> fields) {
        Map<String, String> c = new LinkedHashMap<>(fields);
        c.put("mobile", mobile);
        c.put("password", YYKey.encode(plainPassword));
        return insert("coaches", c);
    }

    // ------------------------------------------------------------------ small helpers

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static long parseLong(String s, long dflt) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /** YYKey coding as the app does it: each byte b becomes the 3 digits of b*2+123. */
    static final class YYKey {
        static String encode(String plain) {
            StringBuilder sb = new StringBuilder();
            for (byte b : plain.getBytes(StandardCharsets.UTF_8)) sb.append(String.format("%03d", b * 2 + 123));
            return sb.toString();
        }
    }
}

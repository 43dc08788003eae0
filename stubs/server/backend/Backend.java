// Stand-in for the app's backend server, which can't be had: HTTPS /app/<name>.php endpoints and the
// /app/<folder>/ files on 127.0.0.1:443, socket.io chat over TLS on 127.0.0.1:1250 (Chat.java), in-memory store.
// This file: server core, JSON replies, store, sign-in, own profile, billing.
//
// stnum values sent (each needs its srvrmsg_num_<n> string in res):
//   1 code sent            2 invalid mobile number   3 wrong code             4 signed in
//   5 saved                6 invalid input           7 image uploaded         8 invalid or empty file
//   9 gallery full (6)    10 image removed          11 not found             12 not allowed
//  13 follow request sent 14 now following          15 unfollowed            16 follower removed
//  17 request accepted    18 request rejected       19 user unblocked        20 comment sent
//  21 comment deleted     22 post deleted           23 story deleted         24 message sent
//  25 message deleted     26 conversation deleted   27 chat limit reached    28 chat started
//  29 can't message this user (blocked)             30 OK                    31 session expired, sign in again
//  32 post published      33 story published
//
// Search filters (search.php / navigate.php): gender "m"/"f" (else any); minage/maxage ints; city "" /
// "null" / "0" = any city, else the same city; prof "1"/"true" = only users with a profile picture;
// filter "1"/"online" = only online users; distance = kilometres ("null"/"0" = no limit).
// Home feed (posts.php): own posts, posts of accounts I follow, promoted posts. login's isnew: profile not completed.
// Not served: delgreps.php, setracing.php (their callers sit behind marketIsInstalled(), which never passes).
// For tests: start(tlsDir), stop(), reset(), lastCode(mobile), signUp(..) -> token, userOf(token), the public store,
// ROUTES (a test may answer an endpoint its own way).
//
// Start alone (root, for port 443): mvn -q -B test-compile exec:java -Dexec.mainClass=backend.Backend -Dexec.classpathScope=test
// (the TLS folder is the first argument, else -Dtls.dir, else target/tls; -Dexec.args would also reach the pom's exec:exec steps)
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    /** A request handler: the signed-in user (null only for the handlers that need none) and the form fields. */
    public interface Handler { Reply handle(User me, Map<String, String> p) throws Exception; }

    public static final Map<String, Handler> ROUTES = new HashMap<>();
    static final Set<String> NO_USER = Set.of("sendcode", "login", "prebuy");
    static final SecureRandom RND = new SecureRandom();
    /** The store; tests may read it or replace it with reset(). */
    public static Store store = new Store();
    static HttpServer https;
    /** The address it listens on: where the JVM's hosts file points the app's host names, else 127.0.0.1. */
    static final String IP = address();

    // ---------------------------------------------------------------- model

    public static class User {
        public final int id;
        public String mobile, name = "", gender = "", age = "", city = "", work = "", education = "", about = "",
                height = "", weight = "", sub = "";
        public final List<String> gallery = new ArrayList<>();
        public final Set<Integer> starts = new LinkedHashSet<>();
        public long registered = now(), lastSeen = now(), subUntil;
        public boolean isPrivate, hasNotif;
        public int btick;
        public Double lat, lon;
        User(int id, String mobile) { this.id = id; this.mobile = mobile; }
        public String profile() { return gallery.isEmpty() ? "" : gallery.get(0); }
    }
    public static class Post {
        public int id, owner; public String image, caption; public long time = now(), promotedUntil;
        public final Set<Integer> hearts = new LinkedHashSet<>();
    }
    public static class Comment { public int id, post, owner; public String text; public long time = now(); }
    public static class Story { public int id, owner; public String image; public long time = now(); public final Set<Integer> seen = new LinkedHashSet<>(); }
    public static class Follow { public int id, from, to; public boolean accepted; public long time = now(); }
    public static class Notif { public int id, to, actor, followId, postId; public String type; public long time = now(); }
    public static class Like { public int id, from, to; public boolean read; public long time = now(); }
    public static class Msg {
        public int id, from, to, reply; public String text = "", image = "", audio = ""; public boolean seen;
        public long time = now(); public final Set<Integer> hiddenFor = new HashSet<>();
    }
    public static class GMsg { public int id, user, reply; public String text; public long time = now(); }
    public static class Report { public String kind, description; public int by, target; }

    public static class Store {
        public final Map<Integer, User> users = new LinkedHashMap<>();
        public final Map<String, Integer> sessions = new HashMap<>();
        public final Map<String, String> codes = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final List<Post> posts = new ArrayList<>();
        public final List<Comment> comments = new ArrayList<>();
        public final List<Story> stories = new ArrayList<>();
        public final List<Follow> follows = new ArrayList<>();
        public final List<Notif> notifs = new ArrayList<>();
        public final List<Like> likes = new ArrayList<>();
        public final Set<String> dislikes = new HashSet<>(), blocks = new LinkedHashSet<>();
        public final List<Msg> msgs = new ArrayList<>();
        public final List<GMsg> gmsgs = new ArrayList<>();
        public final Set<Integer> kicked = new HashSet<>();
        public final List<Report> reports = new ArrayList<>();
        public final Map<String, String> checkouts = new HashMap<>();
        public final List<Integer> racers = new ArrayList<>();
        public int racingWinner;
        public boolean useSocket = true;
        int nextUser = 1, seq = 1;
        final User support = new User(0, "");

        public User user(int id) { return id == 0 ? support : users.get(id); }
        User userByMobile(String m) { for (User u : users.values()) if (m.equals(u.mobile)) return u; return null; }
        public int id() { return seq++; }
        /** -1 no follow, 0 request pending, 1 following */
        int fstate(int from, int to) { Follow f = follow(from, to); return f == null ? -1 : f.accepted ? 1 : 0; }
        Follow follow(int from, int to) { for (Follow f : follows) if (f.from == from && f.to == to) return f; return null; }
        boolean blocked(int a, int b) { return blocks.contains(a + ":" + b) || blocks.contains(b + ":" + a); }
        boolean canSee(User me, User u) { return me.id == u.id || !u.isPrivate || fstate(me.id, u.id) == 1; }
        Post post(String id) { int i = num(id, -1); for (Post x : posts) if (x.id == i) return x; return null; }
        int count(List<Follow> l, boolean to, int uid) { int n = 0; for (Follow f : l) if (f.accepted && (to ? f.to : f.from) == uid) n++; return n; }
        String save(String folder, String b64, String ext) {
            byte[] data = decode(b64);
            if (data == null) return null;
            String name = hex(8) + ext;
            files.put("/app/" + folder + "/" + name, data);
            return name;
        }
        void notice(int to, int actor, String type, int followId, int postId) {
            if (to == actor) return;
            Notif n = new Notif(); n.id = id(); n.to = to; n.actor = actor; n.type = type; n.followId = followId; n.postId = postId;
            notifs.add(n); User u = user(to); if (u != null) u.hasNotif = true;
        }
    }

    // ---------------------------------------------------------------- test API

    static String address() {
        try { return InetAddress.getByName("social.example").getHostAddress(); } catch (Exception e) { return "127.0.0.1"; }
    }

    /** Starts HTTPS on 127.0.0.1:443 and socket.io over TLS on 127.0.0.1:1250 once; tlsDir holds server.p12. */
    public static synchronized void start(String tlsDir) throws Exception {
        if (https != null) return;
        // a copy of this class in another class loader (another Robolectric sandbox) holds the ports: stop it
        Object other = System.getProperties().get("backend.stop");
        if (other instanceof Runnable) ((Runnable) other).run();
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(tlsDir + "/server.p12")) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(IP), 443), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/", Backend::exchange);
        s.setExecutor(Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "backend-http"); t.setDaemon(true); return t; }));
        Posts.routes(ROUTES); People.routes(ROUTES); Chat.routes(ROUTES); routes(ROUTES);
        s.start();
        https = s;
        Chat.startSocket(ssl);
        System.getProperties().put("backend.stop", (Runnable) Backend::stop);
    }

    public static synchronized void stop() {
        if (https == null) return;
        https.stop(0); https = null;
        Chat.stopSocket();
        System.getProperties().remove("backend.stop");
    }

    /** Forgets everything stored. */
    public static synchronized void reset() { store = new Store(); }

    /** The last sign-in code that sendcode.php made for this mobile number (null if none is pending). */
    public static synchronized String lastCode(String mobile) { return store.codes.get(mobile); }

    /** Creates a user with a completed profile (as after sign-in and the wizard) and returns its session token. */
    public static synchronized String signUp(String mobile, String name, String gender, String age, String city) {
        User u = new User(store.nextUser++, mobile);
        u.name = name; u.gender = gender; u.age = age; u.city = city;
        store.users.put(u.id, u);
        return session(u);
    }

    /** The user that a session token belongs to (null if unknown). */
    public static synchronized User userOf(String token) { Integer id = store.sessions.get(token); return id == null ? null : store.user(id); }

    public static void main(String[] a) throws Exception {
        start(a.length > 0 ? a[0] : System.getProperty("tls.dir", "target/tls"));
        System.out.println("backend: https://127.0.0.1:443/app/ and socket.io on https://127.0.0.1:1250");
    }

    // ---------------------------------------------------------------- HTTP

    static void exchange(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] out; String type;
            int status = 200;
            if (path.startsWith("/app/") && path.endsWith(".php") && path.indexOf('/', 5) < 0) {
                Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                out = json(call(path.substring(5, path.length() - 4), p)).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            } else {
                synchronized (Backend.class) { out = store.files.getOrDefault(path, Chat.music(path)); }
                type = path.endsWith(".jpg") ? "image/jpeg" : path.endsWith(".m4a") ? "audio/mp4" : "application/octet-stream";
                if (out == null) { status = 404; out = new byte[0]; }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(out); }
        } catch (Exception e) {
            e.printStackTrace();
            try { ex.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
        } finally { ex.close(); }
    }

    static synchronized Reply call(String name, Map<String, String> p) throws Exception {
        Handler handler = ROUTES.get(name);
        if (handler == null) throw new IllegalArgumentException("no endpoint " + name);
        User me = null;
        if (!NO_USER.contains(name)) {
            me = userOf(p.getOrDefault("user", ""));
            if (me == null) return rejected();
            if (!"0".equals(p.get("update"))) me.lastSeen = now();
        }
        return handler.handle(me, p);
    }

    static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String kv : body.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            m.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** A reply: keys in insertion order; cols(..) opens parallel arrays that row(..) appends to. */
    public static class Reply extends LinkedHashMap<String, Object> {
        private List<String> cols = List.of();
        Reply p(String k, Object v) { put(k, v); return this; }
        Reply cols(String... ks) { cols = List.of(ks); for (String k : ks) put(k, new ArrayList<>()); return this; }
        @SuppressWarnings("unchecked")
        Reply row(Object... vs) { for (int i = 0; i < vs.length; i++) ((List<Object>) get(cols.get(i))).add(vs[i]); return this; }
        public Reply ok(boolean status, int stnum) { return p("status", status).p("stnum", stnum).p("allowed", true); }
    }

    /** The reply to an unknown session: every key any endpoint reads, empty, with allowed false. */
    static Reply rejected() {
        Reply r = new Reply();
        for (String k : "status status1 status2 hasnotif ispv isonline usesocket isnew w_isonline".split(" ")) r.put(k, false);
        for (String k : "stnum stnum1 stnum2".split(" ")) r.put(k, 31);
        for (String k : "btick rgseconds onseconds isprivate starts userid w_user w_btick".split(" ")) r.put(k, 0);
        r.put("followed", -1);
        for (String k : ("name gender age city profile work education about height weight followings followers nposts mobile "
                + "image caption username w_name w_age w_city w_profile sub").split(" ")) r.put(k, "");
        r.cols(("images postids captions hearteds likes comments ispromotes times tmseconds gallery gverified posts hearts users "
                + "profiles names isonlines bticks s_userids s_usernames s_userprofs s_storyids s_stories commentids isfollows "
                + "followids ages cities distances mobiles messages messageids types seens users_m names_m profiles_m lastmsgs_m "
                + "lastmsgids_m lastmsgtimes_m lstseconds_m unreads_m isonlines_m bticks_m users_l names_l profiles_l likeids_l "
                + "liketimes_l lkseconds_l isreads_l isonlines_l bticks_l").split(" "));
        return r.p("allowed", false);
    }

    static String json(Object o) { StringBuilder b = new StringBuilder(); json(b, o); return b.toString(); }
    static void json(StringBuilder b, Object o) {
        if (o instanceof String) {
            b.append('"');
            for (char c : ((String) o).toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        } else if (o instanceof Map) {
            b.append('{'); String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) { b.append(sep); json(b, e.getKey()); b.append(':'); json(b, e.getValue()); sep = ","; }
            b.append('}');
        } else if (o instanceof Collection) {
            b.append('['); String sep = "";
            for (Object x : (Collection<?>) o) { b.append(sep); json(b, x); sep = ","; }
            b.append(']');
        } else b.append(o);
    }

    // ---------------------------------------------------------------- helpers

    static long now() { return System.currentTimeMillis(); }
    static int secs(long t) { return (int) Math.max(0, (now() - t) / 1000); }
    static String date(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t)); }
    static String clock(long t) { return new SimpleDateFormat("HH:mm").format(new Date(t)); }
    static String hex(int bytes) { StringBuilder b = new StringBuilder(); for (int i = 0; i < bytes; i++) b.append(String.format("%02x", RND.nextInt(256))); return b.toString(); }
    static int num(String s, int dflt) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return dflt; } }
    static double dbl(String s) { try { return Double.parseDouble(s.trim()); } catch (Exception e) { return Double.NaN; } }
    static String str(Map<String, String> p, String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
    static byte[] decode(String b64) {
        try { byte[] d = Base64.getMimeDecoder().decode(b64 == null ? "" : b64); return d.length == 0 ? null : d; }
        catch (IllegalArgumentException e) { return null; }
    }
    /** Rows 0 .. (nlimit+1)*size-1: paged lists are replaced by the app, never appended. */
    static <T> List<T> page(List<T> l, Map<String, String> p, int size) {
        int n = Math.max(0, num(str(p, "nlimit"), 0));
        return l.subList(0, (int) Math.min(l.size(), (long) (n + 1) * size));
    }
    static <T> List<T> newest(List<T> l) { List<T> r = new ArrayList<>(l); Collections.reverse(r); return r; }
    /** user2 as a user: the stored one, or an empty stand-in that owns nothing. */
    static User other(Map<String, String> p) { User u = store.user(num(str(p, "user2"), -1)); return u != null ? u : new User(-1, ""); }
    static boolean online(User u) { return now() - u.lastSeen < 300_000 || Chat.connected(u.id); }
    /** age as a JSON integer, or "" when unknown */
    static Object ageOf(User u) { int a = num(u.age, -1); return a < 0 ? "" : (Object) a; }
    static String session(User u) { String t = hex(16); store.sessions.put(t, u.id); return t; }

    // ---------------------------------------------------------------- sign-in, own profile, billing

    static void routes(Map<String, Handler> r) {
        r.put("sendcode", (me, p) -> {
            String mobile = str(p, "mobile");
            if (!mobile.matches("09\\d{9}")) return new Reply().ok(false, 2);
            String code = String.format("%06d", RND.nextInt(1_000_000));
            store.codes.put(mobile, code);
            System.out.println("CODE " + mobile + " " + code);
            return new Reply().ok(true, 1);
        });
        r.put("login", (me, p) -> {
            String mobile = str(p, "mobile");
            String code = store.codes.get(mobile);
            if (code == null || !code.equals(str(p, "code")))
                return new Reply().p("status", false).p("stnum", 3).p("username", "").p("userid", 0).p("isnew", false).p("allowed", true);
            store.codes.remove(mobile);
            User u = store.userByMobile(mobile);
            if (u == null) { u = new User(store.nextUser++, mobile); store.users.put(u.id, u); }
            return new Reply().p("status", true).p("stnum", 4).p("username", session(u)).p("userid", u.id)
                    .p("isnew", u.name.isEmpty()).p("allowed", true);
        });
        r.put("getbi", (me, p) -> {
            List<Post> mine = page(Posts.of(me.id), p, 30);
            Reply reply = new Reply().p("name", me.name).p("gender", me.gender).p("age", me.age).p("city", me.city)
                    .p("profile", me.profile()).p("btick", me.btick)
                    .p("followings", String.valueOf(store.count(store.follows, false, me.id)))
                    .p("followers", String.valueOf(store.count(store.follows, true, me.id)))
                    .p("work", me.work).p("education", me.education).p("about", me.about).p("height", me.height).p("weight", me.weight)
                    .p("rgseconds", secs(me.registered)).p("onseconds", secs(me.lastSeen)).p("hasnotif", me.hasNotif)
                    .p("nposts", String.valueOf(Posts.of(me.id).size()));
            Posts.cols(reply, me, mine, "images", "likes");
            return reply.p("allowed", true);
        });
        r.put("complete", (me, p) -> {
            Map<String, String> v = new HashMap<>();
            for (String k : List.of("name", "gender", "age", "city", "work", "education", "about", "height", "weight"))
                if (p.containsKey(k)) v.put(k, str(p, k));
            boolean ok = !v.isEmpty()
                    && len(v.get("name"), 2, 100) && (!v.containsKey("gender") || v.get("gender").matches("[mf]"))
                    && range(v.get("age"), 18, 80) && len(v.get("city"), 2, 30) && len(v.get("work"), 2, 30)
                    && len(v.get("education"), 2, 30) && len(v.get("about"), 2, 1000)
                    && range(v.get("height"), 90, 220) && range(v.get("weight"), 30, 150);
            if (!ok) return new Reply().ok(false, 6);
            me.name = v.getOrDefault("name", me.name); me.gender = v.getOrDefault("gender", me.gender);
            me.age = v.getOrDefault("age", me.age); me.city = v.getOrDefault("city", me.city);
            me.work = v.getOrDefault("work", me.work); me.education = v.getOrDefault("education", me.education);
            me.about = v.getOrDefault("about", me.about); me.height = v.getOrDefault("height", me.height);
            me.weight = v.getOrDefault("weight", me.weight);
            return new Reply().ok(true, 5);
        });
        r.put("upload", (me, p) -> {
            if (me.gallery.size() >= 6) return new Reply().ok(false, 9);
            String name = store.save("images", p.get("image"), ".jpg");
            if (name == null) return new Reply().ok(false, 8);
            me.gallery.add(name);
            return new Reply().ok(true, 7);
        });
        r.put("getep", (me, p) -> {
            Reply reply = new Reply().cols("gallery", "gverified");
            for (String g : me.gallery) reply.row(g, true);
            return reply.p("name", me.name).p("gender", me.gender).p("age", me.age).p("city", me.city).p("work", me.work)
                    .p("education", me.education).p("about", me.about).p("height", me.height).p("weight", me.weight)
                    .p("mobile", me.mobile).p("allowed", true);
        });
        r.put("remove", (me, p) -> {
            String img = str(p, "image");
            boolean had = me.gallery.remove(img);
            if (had) store.files.remove("/app/images/" + img);
            return new Reply().p("stnum", had ? 10 : 11).p("allowed", true);
        });
        r.put("profile", (me, p) -> {
            User u = other(p);
            List<Post> posts = store.canSee(me, u) ? page(Posts.of(u.id), p, 30) : List.of();
            Reply reply = new Reply().p("name", u.name).p("gender", u.gender).p("age", u.age).p("city", u.city).p("work", u.work)
                    .p("education", u.education).p("about", u.about).p("height", u.height).p("weight", u.weight)
                    .p("rgseconds", secs(u.registered)).p("onseconds", secs(u.lastSeen)).p("gallery", new ArrayList<>(u.gallery))
                    .p("profile", u.profile())
                    .p("followings", String.valueOf(store.count(store.follows, false, u.id)))
                    .p("followers", String.valueOf(store.count(store.follows, true, u.id)))
                    .p("followed", store.fstate(me.id, u.id)).p("isprivate", u.isPrivate ? 1 : 0).p("starts", me.starts.size())
                    .p("nposts", String.valueOf(Posts.of(u.id).size())).p("usesocket", store.useSocket).p("isonline", online(u));
            Posts.cols(reply, me, posts, "posts", "hearts");
            return reply.p("allowed", true);
        });
        r.put("getsetpv", (me, p) -> {
            String pv = str(p, "pv");
            if (pv.equals("1") || pv.equals("0")) me.isPrivate = pv.equals("1");
            return new Reply().p("status", true).p("stnum", 5).p("ispv", me.isPrivate).p("allowed", true);
        });
        // billing: answers unpaid until setbuy records a payment whose checkout token prebuy issued
        r.put("getsub", (me, p) -> new Reply().p("sub", me.subUntil > now() ? me.sub : ""));
        r.put("prebuy", (me, p) -> {
            String token = hex(12);
            store.checkouts.put(token, str(p, "sk"));
            return new Reply().p("payment_url", "https://api.example/pay/" + token).p("checkout_token", token);
        });
        r.put("setbuy", (me, p) -> {
            String sub = str(p, "sub");
            boolean ok = sub.equals(store.checkouts.remove(str(p, "chot")));
            int days = sub.matches("n?sub\\d+") ? num(sub.replaceAll("\\D", ""), 0) : 0;
            if (ok && days > 0) { me.sub = sub; me.subUntil = now() + days * 86_400_000L; }
            return new Reply().p("status", ok).p("allowed", true);
        });
    }

    static boolean len(String v, int min, int max) { return v == null || v.length() >= min && v.length() <= max; }
    static boolean range(String v, int min, int max) { if (v == null) return true; int n = num(v, -1); return n >= min && n <= max; }

    /** Subscription level 0..5 from the active plan (chat quota 3, then 20..100). */
    static int level(User u) {
        if (u.subUntil <= now()) return 0;
        switch (u.sub.replace("nsub", "sub")) {
            case "sub30": return 1; case "sub60": return 2; case "sub90": return 3; case "sub180": return 4; case "sub365": return 5;
            default: return 0;
        }
    }
}

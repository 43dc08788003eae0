// Stand-in for the app's backend server (see Backend.java): conversations (HTTP fchat & co. and the socket.io
// private chat share them), the likes list, the chat quota, and the socket.io server on 127.0.0.1:1250 (TLS, with the
// HTTPS server's key) with the private chat events and the group room, and the group room's music (placeholder tones).
package backend;

import static backend.Backend.*;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.MultiTypeEventListener;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.*;
import javax.net.ssl.SSLContext;

class Chat {
    static final Set<Integer> ADMINS = Set.of(1, 3);
    static final String SEP = "#_*_#", GROUP = "group";
    static SocketIOServer io;
    /** TLS on port 1250, passed on to the socket.io server on 1251: netty-socketio 2.0.14's own TLS (setKeyStore) loses
     *  every packet with Netty 4.1.130 (IllegalReferenceCountException, netty-socketio issue 1062). */
    static ServerSocket tls;

    /** The messages between uid and peer that uid still sees, oldest first. */
    static List<Msg> conv(int uid, int peer) {
        List<Msg> l = new ArrayList<>();
        for (Msg m : store.msgs)
            if ((m.from == uid && m.to == peer || m.from == peer && m.to == uid) && !m.hiddenFor.contains(uid)) l.add(m);
        return l;
    }

    /** Stores a message and hands it to the open socket chats of both sides; null when a block stands between them. */
    static Msg send(User me, int peer, String text, String image, String audio, int reply) {
        if (store.blocked(me.id, peer) || store.user(peer) == null || peer == me.id) return null;
        Msg m = new Msg(); m.id = store.id(); m.from = me.id; m.to = peer; m.text = text; m.image = image; m.audio = audio; m.reply = reply;
        store.msgs.add(m);
        for (SocketIOClient c : viewers(me.id, peer)) c.sendEvent("chat message", m.text, m.image, 1, m.id, clock(m.time), m.audio, String.valueOf(m.reply));
        for (SocketIOClient c : viewers(peer, me.id)) c.sendEvent("chat message", m.text, m.image, 2, m.id, clock(m.time), m.audio, String.valueOf(m.reply));
        return m;
    }

    /** Marks peer's messages to uid as seen and tells peer's open chat. */
    static void seen(int uid, int peer) {
        boolean any = false;
        for (Msg m : store.msgs) if (m.from == peer && m.to == uid && !m.seen) { m.seen = true; any = true; }
        if (any) for (SocketIOClient c : viewers(peer, uid)) c.sendEvent("seen response");
    }

    static Reply status(User me, Map<String, String> p, String field, String folder, String ext) {
        int peer = num(str(p, "user2"), -1);
        if (store.blocked(me.id, peer)) return new Reply().ok(false, 29);
        String name = store.save(folder, p.get(field), ext);
        if (name == null) return new Reply().ok(false, 8);
        Msg m = send(me, peer, "", field.equals("image") ? name : "", field.equals("audio") ? name : "", 0);
        return new Reply().ok(m != null, m != null ? 24 : 11);
    }

    static void routes(Map<String, Handler> r) {
        r.put("msgslikes", (me, p) -> {
            Map<Integer, Msg> last = new HashMap<>();
            Map<Integer, Integer> unread = new HashMap<>();
            for (Msg m : store.msgs)
                if ((m.from == me.id || m.to == me.id) && !m.hiddenFor.contains(me.id)) {
                    int peer = m.from == me.id ? m.to : m.from;
                    last.put(peer, m);
                    unread.merge(peer, m.to == me.id && !m.seen ? 1 : 0, Integer::sum);
                }
            List<Msg> lasts = new ArrayList<>(last.values());
            lasts.sort((a, b) -> b.id - a.id);
            Reply reply = new Reply().cols("users_m", "names_m", "profiles_m", "lastmsgs_m", "lastmsgids_m", "lastmsgtimes_m", "lstseconds_m",
                    "unreads_m", "isonlines_m", "bticks_m");
            for (Msg m : lasts) {
                User u = store.user(m.from == me.id ? m.to : m.from);
                if (u != null) reply.row(u.id, u.name, u.profile(), m.text, m.id, clock(m.time), secs(m.time), unread.get(u.id), online(u), u.btick);
            }
            reply.cols("users_l", "names_l", "profiles_l", "likeids_l", "liketimes_l", "lkseconds_l", "isreads_l", "isonlines_l", "bticks_l");
            for (Like k : newest(store.likes))
                if (k.to == me.id) { User u = store.user(k.from); if (u != null) reply.row(u.id, u.name, u.profile(), k.id, date(k.time), secs(k.time), k.read ? 1 : 0, online(u), u.btick); }
            return reply.p("allowed", true).p("usesocket", store.useSocket);
        });
        r.put("oklikes", (me, p) -> {
            for (Like k : store.likes) if (k.to == me.id) k.read = true;
            return new Reply().p("status", true).p("allowed", true);
        });
        r.put("fchat", (me, p) -> {
            int peer = num(str(p, "user2"), -1);
            User u = store.user(peer);
            boolean sent = true; int stnum1 = 30;
            if (p.containsKey("msg")) {
                String text = str(p, "msg");
                Msg m = text.isEmpty() || u == null ? null : send(me, peer, text, "", "", 0);
                sent = m != null; stnum1 = m != null ? 24 : text.isEmpty() ? 6 : u == null ? 11 : 29;
            }
            if (u != null) seen(me.id, peer);
            Reply reply = new Reply().p("status1", sent).p("stnum1", stnum1).p("status2", u != null).p("stnum2", u != null ? 30 : 11)
                    .p("name", u == null ? "" : u.name).p("profile", u == null ? "" : u.profile()).p("onseconds", u == null ? 0 : secs(u.lastSeen))
                    .cols("messages", "images", "messageids", "types", "times", "seens");
            for (Msg m : page(newest(conv(me.id, peer)), p, 100))
                reply.row(m.text, m.image, m.id, m.from == me.id ? 1 : 2, clock(m.time), m.seen ? 1 : 0);
            return reply.p("allowed", true);
        });
        r.put("delmsg", (me, p) -> {
            int id = num(str(p, "msgid"), -1);
            for (Msg m : store.msgs)
                if (m.id == id && (m.from == me.id || m.to == me.id)) {
                    if (m.from == me.id) store.msgs.remove(m); else m.hiddenFor.add(me.id);
                    refresh(m.from, m.to); refresh(m.to, m.from);
                    return new Reply().ok(true, 25);
                }
            return new Reply().ok(false, 11);
        });
        r.put("delconv", (me, p) -> {
            int peer = num(str(p, "user2"), -1);
            for (Msg m : conv(me.id, peer)) m.hiddenFor.add(me.id);
            refresh(me.id, peer);
            return new Reply().ok(true, 26);
        });
        r.put("mupload", (me, p) -> status(me, p, "image", "mimages", ".jpg"));
        r.put("aupload", (me, p) -> status(me, p, "audio", "maudios", ".m4a"));
        r.put("start", (me, p) -> {
            int peer = num(str(p, "user2"), -1);
            if (store.users.get(peer) == null) return new Reply().ok(false, 11);
            if (store.blocked(me.id, peer) || peer == me.id) return new Reply().ok(false, 29);
            int limit = level(me) == 0 ? 3 : level(me) * 20;
            if (!me.starts.contains(peer) && me.starts.size() >= limit) return new Reply().ok(false, 27);
            me.starts.add(peer);
            return new Reply().ok(true, 28);
        });
    }

    // ---------------------------------------------------------------- socket.io

    static boolean connected(int uid) {
        if (io == null) return false;
        for (SocketIOClient c : io.getAllClients()) if (Objects.equals(c.get("uid"), uid) || Objects.equals(c.get("g"), uid)) return true;
        return false;
    }
    /** The open private chats of uid with peer. */
    static List<SocketIOClient> viewers(int uid, int peer) {
        List<SocketIOClient> l = new ArrayList<>();
        if (io != null) for (SocketIOClient c : io.getAllClients()) if (Objects.equals(c.get("uid"), uid) && Objects.equals(c.get("peer"), peer)) l.add(c);
        return l;
    }
    static void refresh(int uid, int peer) { for (SocketIOClient c : viewers(uid, peer)) messages(c, uid, peer, 250, false); }

    /** The latest n messages, oldest first. */
    static void messages(SocketIOClient c, int uid, int peer, int n, boolean scroll) {
        List<Msg> l = conv(uid, peer);
        l = l.subList(Math.max(0, l.size() - n), l.size());
        List<Object> ids = new ArrayList<>(), texts = new ArrayList<>(), images = new ArrayList<>(), types = new ArrayList<>(),
                times = new ArrayList<>(), seens = new ArrayList<>(), audios = new ArrayList<>(), replies = new ArrayList<>();
        for (Msg m : l) {
            ids.add(m.id); texts.add(m.text); images.add(m.image); types.add(m.from == uid ? 1 : 2); times.add(clock(m.time));
            seens.add(m.seen ? 1 : 0); audios.add(m.audio); replies.add(m.reply);
        }
        c.sendEvent("messages", ids, texts, images, types, times, seens, scroll, audios, replies);
    }

    /** A listener that runs under the store's lock with the client's bound user (uid for the private chat, g for the group). */
    interface ClientListener { void on(SocketIOClient c, User me, int peer, List<Object> args); }
    static void on(String event, String key, ClientListener listener, Class<?>... types) {
        io.addMultiTypeEventListener(event, (MultiTypeEventListener) (c, a, ack) -> {
            synchronized (Backend.class) {
                Integer uid = c.get(key), peer = c.get("peer");
                User me = uid == null ? null : store.user(uid);
                if (me == null) return;
                me.lastSeen = now();
                listener.on(c, me, peer == null ? -1 : peer, a.getArgs());
            }
        }, types);
    }

    static void startSocket(SSLContext ssl) throws IOException {
        Configuration cfg = new Configuration();
        cfg.setHostname(Backend.IP);
        cfg.setPort(1251);
        cfg.getSocketConfig().setReuseAddress(true);
        io = new SocketIOServer(cfg);
        // private chat
        io.addMultiTypeEventListener("setSocket", (c, a, ack) -> {
            synchronized (Backend.class) {
                String token = a.get(0), user2 = a.get(1);
                User me = userOf(token);
                if (me == null) { c.del("uid"); c.sendEvent("basic info", "", "", "", false, 0.5); return; }
                int peer = num(user2, -1);
                User u = store.user(peer);
                c.set("uid", me.id); c.set("peer", peer);
                me.lastSeen = now();
                String name = u == null ? null : u.name, profile = u == null ? "" : u.profile();
                double last = u == null ? 0.5 : secs(u.lastSeen) + 0.5;
                c.sendEvent("basic info", name, profile, u != null && online(u) ? "online" : u == null ? "" : date(u.lastSeen), true, last);
                seen(me.id, peer);
                messages(c, me.id, peer, 250, true);
                for (SocketIOClient o : viewers(peer, me.id)) o.sendEvent("set online");
            }
        }, String.class, String.class);
        on("chat message", "uid", (c, me, peer, a) -> {
            String s = String.valueOf(a.get(0));
            int i = s.indexOf(SEP), j = s.lastIndexOf(SEP);
            String text = i >= 0 && j > i ? s.substring(i + SEP.length(), j).trim() : "";
            if (text.isEmpty()) return;
            if (send(me, peer, text, "", "", num(s.substring(j + SEP.length()), 0)) == null) c.sendEvent("block response", "You can't message this user.");
        }, String.class);
        on("set typing", "uid", (c, me, peer, a) -> {
            Boolean typing = Boolean.TRUE.equals(a.get(2));
            for (SocketIOClient o : viewers(peer, me.id)) o.sendEvent("set typing", typing);
        }, String.class, String.class, Boolean.class);
        on("seen message", "uid", (c, me, peer, a) -> seen(me.id, peer), String.class, String.class);
        on("delete message", "uid", (c, me, peer, a) -> {
            int id = num(String.valueOf(a.get(2)), -1);
            if (store.msgs.removeIf(m -> m.id == id && m.from == me.id)) { refresh(me.id, peer); refresh(peer, me.id); }
        }, String.class, String.class, String.class);
        on("delete conversation", "uid", (c, me, peer, a) -> {
            for (Msg m : conv(me.id, peer)) m.hiddenFor.add(me.id);
            refresh(me.id, peer);
        }, String.class, String.class);
        on("block user", "uid", (c, me, peer, a) -> {
            if (store.users.containsKey(peer) && peer != me.id) store.blocks.add(me.id + ":" + peer);
            c.sendEvent("block response", "User blocked.");
        }, String.class, String.class);
        on("load messages", "uid", (c, me, peer, a) -> messages(c, me.id, peer, 250, true), String.class, String.class);
        on("load more", "uid", (c, me, peer, a) -> {
            Integer n = (Integer) a.get(2);
            messages(c, me.id, peer, n == null ? 250 : n, false);
        }, String.class, String.class, Integer.class);
        // group room
        io.addMultiTypeEventListener("setSocket2", (c, a, ack) -> {
            synchronized (Backend.class) {
                String token = a.get(0);
                User me = userOf(token);
                if (me == null) return;
                me.lastSeen = now();
                c.set("g", me.id);
                c.joinRoom(GROUP);
                List<GMsg> l = store.gmsgs.subList(Math.max(0, store.gmsgs.size() - 100), store.gmsgs.size());
                List<Object> ids = new ArrayList<>(), uids = new ArrayList<>(), profs = new ArrayList<>(), texts = new ArrayList<>(),
                        times = new ArrayList<>(), names = new ArrayList<>(), rids = new ArrayList<>(), rnames = new ArrayList<>(), rtexts = new ArrayList<>();
                for (GMsg m : l) {
                    User u = store.user(m.user); GMsg quoted = gmsg(m.reply); User quotedUser = quoted == null ? null : store.user(quoted.user);
                    ids.add(m.id); uids.add(m.user); profs.add(u == null ? "" : u.profile()); texts.add(m.text); times.add(clock(m.time));
                    names.add(u == null ? "" : u.name); rids.add(quoted == null ? 0 : quoted.id); rnames.add(quotedUser == null ? "" : quotedUser.name); rtexts.add(quoted == null ? "" : quoted.text);
                }
                c.sendEvent("gmessages", me.id, me.profile(), ids, uids, profs, texts, times, l.size(), me.name, names, rids, rnames, rtexts);
                if (store.kicked.contains(me.id)) c.sendEvent("kickedUser2", true);
                members();
            }
        }, String.class);
        on("sendMsg2", "g", (c, me, peer, a) -> {
            if (store.kicked.contains(me.id)) { c.sendEvent("kickedUser2", true); return; }
            String text = a.get(2) == null ? "" : a.get(2).toString().trim();
            if (text.isEmpty()) return;
            GMsg m = new GMsg(); m.id = store.id(); m.user = me.id; m.text = text;
            GMsg quoted = gmsg(a.get(4) == null ? 0 : (Integer) a.get(4));
            User quotedUser = quoted == null ? null : store.user(quoted.user);
            m.reply = quoted == null ? 0 : quoted.id;
            store.gmsgs.add(m);
            String rname = quotedUser == null ? null : quotedUser.name, rtext = quoted == null ? null : quoted.text;
            io.getRoomOperations(GROUP).sendEvent("sendMsg2", m.id, me.id, me.profile(), m.text, clock(m.time), me.name, m.reply, rname, rtext);
        }, Integer.class, String.class, String.class, String.class, Integer.class, String.class, String.class);
        on("deleteMsg2", "g", (c, me, peer, a) -> {
            GMsg m = gmsg(a.get(1) == null ? 0 : (Integer) a.get(1));
            if (m == null || m.user != me.id && !ADMINS.contains(me.id)) return;
            store.gmsgs.remove(m);
            io.getRoomOperations(GROUP).sendEvent("gdmessages", m.id);
        }, Integer.class, Integer.class);
        on("reportMsg2", "g", (c, me, peer, a) -> {
            Report r = new Report(); r.kind = "gmsg"; r.by = me.id; r.target = a.get(2) == null ? 0 : (Integer) a.get(2);
            r.description = String.valueOf(a.get(3));
            store.reports.add(r);
        }, Integer.class, Integer.class, Integer.class, String.class);
        on("muteUser2", "g", (c, me, peer, a) -> {
            Integer target = (Integer) a.get(1);
            if (!ADMINS.contains(me.id) || target == null) return;
            store.kicked.add(target);
            for (SocketIOClient o : io.getRoomOperations(GROUP).getClients()) if (target.equals(o.get("g"))) o.sendEvent("kickedUser2", true);
        }, Integer.class, Integer.class);
        on("leaveChat2", "g", (c, me, peer, a) -> { c.leaveRoom(GROUP); c.del("g"); members(); }, Integer.class);
        io.addDisconnectListener(c -> {
            if (io == null) return;   // the server is stopping (under the lock that this would wait for)
            synchronized (Backend.class) {
                Integer uid = c.get("uid"), g = c.get("g");
                User u = store.user(uid != null ? uid : g != null ? g : -1);
                if (u != null) u.lastSeen = now();
                if (g != null) { c.leaveRoom(GROUP); c.del("g"); members(); }
            }
        });
        io.start();
        ServerSocket front = ssl.getServerSocketFactory().createServerSocket();
        front.setReuseAddress(true);
        front.bind(new InetSocketAddress(InetAddress.getByName(Backend.IP), 1250));
        tls = front;
        daemon(() -> {
            try {
                while (true) {
                    Socket in = front.accept(), out = new Socket(Backend.IP, 1251);
                    daemon(() -> pump(in, out));
                    daemon(() -> pump(out, in));
                }
            } catch (IOException closed) { }
        });
    }

    static void daemon(Runnable r) { Thread t = new Thread(r, "backend-socket.io-tls"); t.setDaemon(true); t.start(); }
    /** Copies until either side ends, then closes both. */
    static void pump(Socket from, Socket to) {
        try (from; to) { from.getInputStream().transferTo(to.getOutputStream()); } catch (IOException ignored) { }
    }

    static GMsg gmsg(int id) { for (GMsg m : store.gmsgs) if (m.id == id) return m; return null; }

    /** Tells the group who is in the room: {uid: {name, profile, id}}. */
    static void members() {
        Map<String, Object> all = new LinkedHashMap<>();
        for (SocketIOClient o : io.getRoomOperations(GROUP).getClients()) {
            Integer g = o.get("g");
            User u = g == null ? null : store.user(g);
            if (u != null) all.put(String.valueOf(u.id), Map.of("name", u.name, "profile", u.profile(), "id", u.id));
        }
        io.getRoomOperations(GROUP).sendEvent("changeMember2", all);
    }

    /** The group room's music m0..m9.mp3: short placeholder tones (one second of 8 kHz 8-bit mono WAV), one pitch each. */
    static byte[] music(String path) {
        if (!path.matches("/app/musics/m\\d\\.mp3")) return null;
        int rate = 8000, hz = 220 + 55 * (path.charAt(13) - '0');
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + rate).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + rate).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(rate);
        for (int i = 0; i < rate; i++) b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * hz * i / rate)));
        return b.array();
    }

    static void stopSocket() {
        try { if (tls != null) tls.close(); } catch (IOException ignored) { }
        tls = null;
        SocketIOServer s = io; io = null; if (s != null) s.stop();
    }
}

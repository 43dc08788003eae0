// Stand-in for the app's backend server (see Backend.java): follows, requests, blocks, reports, notifications,
// search, the navigate cards (likes), racing, contacts.
package backend;

import static backend.Backend.*;

import java.util.*;

class People {
    static Reply report(User me, String kind, int target, Map<String, String> p) {
        Report r = new Report(); r.kind = kind; r.by = me.id; r.target = target; r.description = str(p, "description");
        store.reports.add(r);
        return new Reply().p("status", true).p("allowed", true);
    }

    /** follows to (or from) uid, newest first; accepted only */
    static List<Follow> follows(int uid, boolean to) {
        List<Follow> l = new ArrayList<>();
        for (Follow f : store.follows) if (f.accepted && (to ? f.to : f.from) == uid) l.add(0, f);
        return l;
    }
    static Reply list(User me, List<Follow> l, boolean to, boolean isfollows, Map<String, String> p) {
        Reply r = isfollows ? new Reply().cols("users", "followids", "profiles", "names", "isonlines", "isfollows")
                : new Reply().cols("users", "followids", "profiles", "names", "isonlines");
        for (Follow f : page(l, p, 100)) {
            User u = store.user(to ? f.from : f.to);
            if (isfollows) r.row(u.id, f.id, u.profile(), u.name, online(u), store.fstate(me.id, u.id));
            else r.row(u.id, f.id, u.profile(), u.name, online(u));
        }
        return r.p("allowed", true);
    }
    static void unfollow(Follow f) {
        if (f == null) return;
        store.follows.remove(f);
        store.notifs.removeIf(n -> n.followId == f.id);
    }

    /** Records the location the app sends, if any. */
    static void locate(User me, Map<String, String> p) {
        double lat = dbl(str(p, "latitude")), lon = dbl(str(p, "longitude"));
        if (!Double.isNaN(lat) && !Double.isNaN(lon)) { me.lat = lat; me.lon = lon; }
    }
    /** metres between two users, or -1 when a location is unknown */
    static int metres(User a, User b) {
        if (a.lat == null || b.lat == null) return -1;
        double r = Math.toRadians(1), dLat = (b.lat - a.lat) * r, dLon = (b.lon - a.lon) * r;
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(a.lat * r) * Math.cos(b.lat * r) * Math.pow(Math.sin(dLon / 2), 2);
        return (int) Math.round(2 * 6_371_000 * Math.asin(Math.sqrt(h)));
    }
    static Object distance(User a, User b) { int m = metres(a, b); return m < 0 ? "" : (Object) m; }

    /** Users matching the gender and age filters, signed-up and not blocked either way; nearest (else last seen) first. */
    static List<User> candidates(User me, Map<String, String> p) {
        String gender = str(p, "gender");
        int min = num(str(p, "minage"), 0), max = num(str(p, "maxage"), 1000);
        List<User> l = new ArrayList<>();
        for (User u : store.users.values()) {
            int age = num(u.age, -1);
            if (u.id == me.id || u.name.isEmpty() || store.blocked(me.id, u.id)) continue;
            if (gender.matches("[mf]") && !gender.equals(u.gender)) continue;
            if ((min > 0 || max < 1000) && (age < min || age > max)) continue;
            l.add(u);
        }
        l.sort(Comparator.comparingInt((User u) -> metres(me, u) < 0 ? Integer.MAX_VALUE : metres(me, u)).thenComparing(u -> -u.lastSeen));
        return l;
    }
    static boolean any(String v) { return v.isEmpty() || v.equals("null") || v.equals("0"); }

    static void routes(Map<String, Handler> r) {
        r.put("follow", (me, p) -> {
            User u = store.users.get(num(str(p, "user2"), -1));
            if (u == null) return new Reply().ok(false, 11);
            if (u.id == me.id || store.blocked(me.id, u.id)) return new Reply().ok(false, 12);
            Follow f = store.follow(me.id, u.id);
            if (f == null) {
                f = new Follow(); f.id = store.id(); f.from = me.id; f.to = u.id; f.accepted = !u.isPrivate;
                store.follows.add(f);
                store.notice(u.id, me.id, f.accepted ? "f" : "r", f.id, 0);
            }
            return new Reply().ok(true, f.accepted ? 14 : 13);
        });
        r.put("unfollow", (me, p) -> { unfollow(store.follow(me.id, num(str(p, "user2"), -1))); return new Reply().ok(true, 15); });
        r.put("removef", (me, p) -> { unfollow(store.follow(num(str(p, "user2"), -1), me.id)); return new Reply().ok(true, 16); });
        r.put("followers", (me, p) -> list(me, follows(me.id, true), true, true, p));
        r.put("followings", (me, p) -> list(me, follows(me.id, false), false, false, p));
        r.put("ufollowers", (me, p) -> { User u = other(p); return list(me, store.canSee(me, u) ? follows(u.id, true) : List.of(), true, true, p); });
        r.put("ufollowings", (me, p) -> { User u = other(p); return list(me, store.canSee(me, u) ? follows(u.id, false) : List.of(), false, true, p); });
        r.put("acceptr", (me, p) -> {
            Follow f = store.follow(num(str(p, "user2"), -1), me.id);
            if (f == null || f.accepted || f.id != num(str(p, "followid"), f.id)) return new Reply().ok(false, 11);
            f.accepted = true;
            for (Notif n : store.notifs) if (n.followId == f.id) n.type = "f";
            return new Reply().ok(true, 17);
        });
        r.put("rejectr", (me, p) -> {
            Follow f = store.follow(num(str(p, "user2"), -1), me.id);
            if (f == null || f.accepted || f.id != num(str(p, "followid"), f.id)) return new Reply().ok(false, 11);
            unfollow(f);
            return new Reply().ok(true, 18);
        });
        r.put("block", (me, p) -> {
            User u = store.users.get(num(str(p, "user2"), -1));
            if (u == null || u.id == me.id) return new Reply().p("status", false).p("allowed", true);
            store.blocks.add(me.id + ":" + u.id);
            unfollow(store.follow(me.id, u.id)); unfollow(store.follow(u.id, me.id));
            return new Reply().p("status", true).p("allowed", true);
        });
        r.put("unblock", (me, p) -> {
            boolean had = store.blocks.remove(me.id + ":" + num(str(p, "user2"), -1));
            return new Reply().ok(had, had ? 19 : 11);
        });
        r.put("blocks", (me, p) -> {
            Reply reply = new Reply().cols("users", "names", "ages", "cities", "profiles");
            for (String b : newest(new ArrayList<>(store.blocks)))
                if (b.startsWith(me.id + ":")) { User u = store.user(num(b.substring(b.indexOf(':') + 1), -1)); if (u != null) reply.row(u.id, u.name, ageOf(u), u.city, u.profile()); }
            return reply.p("allowed", true);
        });
        r.put("report", (me, p) -> report(me, "user", num(str(p, "user2"), -1), p));
        r.put("notifs", (me, p) -> {
            me.hasNotif = false;
            Reply reply = new Reply().cols("users", "profiles", "names", "isonlines", "followids", "postids", "types");
            for (Notif n : newest(store.notifs))
                if (n.to == me.id) { User u = store.user(n.actor); if (u != null) reply.row(u.id, u.profile(), u.name, online(u), n.followId, n.postId, n.type); }
            return reply.p("allowed", true);
        });
        r.put("search", (me, p) -> {
            locate(me, p);
            String city = str(p, "city"), prof = str(p, "prof"), filter = str(p, "filter"), name = str(p, "srchname").toLowerCase();
            Reply reply = new Reply().cols("users", "names", "ages", "cities", "profiles", "distances", "isonlines", "bticks");
            List<User> l = new ArrayList<>();
            for (User u : candidates(me, p))
                if ((any(city) || city.equalsIgnoreCase(u.city)) && (!(prof.equals("1") || prof.equals("true")) || !u.profile().isEmpty())
                        && (!(filter.equals("1") || filter.equals("online")) || online(u)) && u.name.toLowerCase().contains(name)) l.add(u);
            for (User u : page(l, p, 100)) reply.row(u.id, u.name, ageOf(u), u.city, u.profile(), distance(me, u), online(u), u.btick);
            return reply.p("allowed", true);
        });
        r.put("navigate", (me, p) -> {
            locate(me, p);
            for (String s : str(p, "likes").split(",")) {
                User u = store.users.get(num(s, -1));
                boolean had = false;
                for (Like k : store.likes) had |= k.from == me.id && u != null && k.to == u.id;
                if (u != null && u.id != me.id && !had) { Like k = new Like(); k.id = store.id(); k.from = me.id; k.to = u.id; store.likes.add(k); }
            }
            for (String s : str(p, "dislikes").split(",")) if (num(s, -1) > 0) store.dislikes.add(me.id + ":" + num(s, -1));
            double km = dbl(str(p, "distance"));
            Reply reply = new Reply().cols("users", "names", "ages", "cities", "profiles", "distances", "isonlines");
            int n = 0;
            for (User u : candidates(me, p)) {
                boolean swiped = store.dislikes.contains(me.id + ":" + u.id);
                for (Like k : store.likes) swiped |= k.from == me.id && k.to == u.id;
                int m = metres(me, u);
                if (swiped || km > 0 && (m < 0 || m > km * 1000) || n++ >= 10) continue;
                reply.row(u.id, u.name, u.age, u.city, u.profile(), distance(me, u), online(u));
            }
            return reply.p("allowed", true);
        });
        r.put("getracing", (me, p) -> {
            Reply reply = new Reply().cols("users", "names", "ages", "cities", "profiles", "isonlines", "bticks");
            for (int id : newest(store.racers)) { User u = store.user(id); if (u != null) reply.row(u.id, u.name, ageOf(u), u.city, u.profile(), online(u), u.btick); }
            User w = store.users.get(store.racingWinner);
            return reply.p("w_user", w == null ? 0 : w.id).p("w_name", w == null ? "" : w.name).p("w_age", w == null ? "" : w.age)
                    .p("w_city", w == null ? "" : w.city).p("w_profile", w == null ? "" : w.profile())
                    .p("w_isonline", w != null && online(w)).p("w_btick", w == null ? 0 : w.btick).p("allowed", true);
        });
        r.put("contacts", (me, p) -> {
            Reply reply = new Reply().cols("users", "names", "ages", "cities", "profiles", "isonlines", "bticks", "mobiles");
            for (String m : new LinkedHashSet<>(Arrays.asList(str(p, "contacts").split(",")))) {
                User u = m.isEmpty() ? null : store.userByMobile(m.trim());
                if (u != null && u.id != me.id && !u.name.isEmpty()) reply.row(u.id, u.name, ageOf(u), u.city, u.profile(), online(u), u.btick, m);
            }
            return reply.p("allowed", true);
        });
    }
}

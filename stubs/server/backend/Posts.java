// Stand-in for the app's backend server (see Backend.java): posts, hearts, comments, stories, promotion.
package backend;

import static backend.Backend.*;

import java.util.*;

class Posts {
    static final long DAY = 86_400_000L;
    static final String[] POST_COLS = {"postids", "images", "captions", "hearteds", "likes", "comments", "ispromotes", "times", "tmseconds"};

    /** A user's posts, newest first. */
    static List<Post> of(int uid) { List<Post> l = new ArrayList<>(); for (Post post : store.posts) if (post.owner == uid) l.add(0, post); return l; }

    static int ncomments(Post post) { int n = 0; for (Comment c : store.comments) if (c.post == post.id) n++; return n; }

    /** The per-post columns; imagesKey/heartsKey: "images"/"likes" or "posts"/"hearts" as each screen reads them. */
    static Object[] fields(User me, Post post) {
        return new Object[] {post.id, post.image, post.caption, post.hearts.contains(me.id) ? 1 : 0, post.hearts.size(), ncomments(post),
                post.promotedUntil > now() ? 1 : 0, date(post.time), secs(post.time)};
    }
    static void cols(Reply r, User me, List<Post> l, String imagesKey, String heartsKey) {
        String[] c = POST_COLS.clone(); c[1] = imagesKey; c[4] = heartsKey;
        r.cols(c);
        for (Post post : l) r.row(fields(me, post));
    }

    static Object[] join(Object[] a, Object[] b, Object... c) {
        Object[] r = Arrays.copyOf(a, a.length + b.length + c.length);
        System.arraycopy(b, 0, r, a.length, b.length); System.arraycopy(c, 0, r, a.length + b.length, c.length);
        return r;
    }
    static Object[] who(User u) { return new Object[] {u.id, u.profile(), u.name, online(u)}; }

    static Reply comments(User me, Post post, Map<String, String> p, boolean withTimes) {
        Reply r = withTimes ? new Reply().cols("users", "profiles", "names", "isonlines", "times", "tmseconds", "commentids", "comments")
                : new Reply().cols("users", "profiles", "names", "isonlines", "tmseconds", "commentids", "comments");
        List<Comment> l = new ArrayList<>();
        for (Comment c : store.comments) if (post != null && c.post == post.id) l.add(0, c);
        for (Comment c : page(l, p, 99)) {
            User u = store.user(c.owner);
            Object[] t = withTimes ? new Object[] {date(c.time), secs(c.time)} : new Object[] {secs(c.time)};
            r.row(join(who(u), t, c.id, c.text));
        }
        return r.p("allowed", true);
    }

    static Story story(String id) { int i = num(id, -1); for (Story s : store.stories) if (s.id == i) return s; return null; }

    static void routes(Map<String, Handler> r) {
        r.put("posts", (me, p) -> {
            // the home feed: own posts, posts of the accounts I follow, and promoted posts
            List<Post> feed = new ArrayList<>();
            for (Post post : store.posts)
                if ((post.owner == me.id || store.fstate(me.id, post.owner) == 1 || post.promotedUntil > now()) && !store.blocked(me.id, post.owner)) feed.add(0, post);
            List<String> columns = new ArrayList<>(List.of("users", "profiles", "names", "isonlines"));
            columns.addAll(List.of(POST_COLS)); columns.add("bticks");
            Reply reply = new Reply().cols(columns.toArray(new String[0]));
            for (Post post : page(feed, p, 24)) { User u = store.user(post.owner); reply.row(join(who(u), fields(me, post), u.btick)); }
            // stories of the last day, mine first, then the accounts I follow; newest first
            List<Story> stories = new ArrayList<>();
            for (Story s : store.stories)
                if (now() - s.time < DAY && (s.owner == me.id || store.fstate(me.id, s.owner) == 1)) stories.add(0, s);
            stories.sort(Comparator.comparing(s -> s.owner != me.id));
            reply.cols("s_userids", "s_usernames", "s_userprofs", "s_storyids", "s_stories");
            for (Story s : stories) { User u = store.user(s.owner); reply.row(u.id, u.name, u.profile(), s.id, s.image); }
            return reply.p("allowed", true);
        });
        r.put("myposts", (me, p) -> { Reply reply = new Reply(); cols(reply, me, page(of(me.id), p, 30), "images", "likes"); return reply.p("allowed", true); });
        r.put("usrposts", (me, p) -> {
            User u = other(p);
            Reply reply = new Reply().p("profile", u.profile()).p("name", u.name).p("isonline", online(u));
            cols(reply, me, store.canSee(me, u) ? page(of(u.id), p, 30) : List.of(), "posts", "hearts");
            return reply.p("allowed", true);
        });
        r.put("heart", (me, p) -> {
            Post post = store.post(str(p, "post"));
            if (post != null && post.hearts.add(me.id)) store.notice(post.owner, me.id, "h", 0, post.id);
            return new Reply().p("allowed", true);
        });
        r.put("unheart", (me, p) -> {
            Post post = store.post(str(p, "post"));
            if (post != null && post.hearts.remove(me.id)) store.notifs.removeIf(n -> n.type.equals("h") && n.actor == me.id && n.postId == post.id);
            return new Reply().p("allowed", true);
        });
        r.put("delpost", (me, p) -> {
            Post post = store.post(str(p, "post"));
            if (post == null) return new Reply().ok(false, 11);
            if (post.owner != me.id) return new Reply().ok(false, 12);
            store.posts.remove(post);
            store.comments.removeIf(c -> c.post == post.id);
            store.notifs.removeIf(n -> n.postId == post.id);
            if (post.image != null) store.files.remove("/app/pimages/" + post.image);
            return new Reply().ok(true, 22);
        });
        r.put("comments", (me, p) -> comments(me, store.post(str(p, "post")), p, false));
        r.put("pcomments", (me, p) -> {
            Post post = store.post(str(p, "post"));
            Reply listed = comments(me, post, p, true);
            Reply reply = new Reply().p("image", post == null ? "" : post.image).p("caption", post == null ? "" : post.caption);
            reply.putAll(listed);
            return reply;
        });
        r.put("comment", (me, p) -> {
            Post post = store.post(str(p, "post"));
            String text = str(p, "comment");
            if (post == null) return new Reply().ok(false, 11);
            if (text.isEmpty()) return new Reply().ok(false, 6);
            Comment c = new Comment(); c.id = store.id(); c.post = post.id; c.owner = me.id; c.text = text;
            store.comments.add(c);
            store.notice(post.owner, me.id, "c", 0, post.id);
            return new Reply().ok(true, 20);
        });
        r.put("delcomment", (me, p) -> {
            int id = num(str(p, "comment"), -1);
            for (Comment c : store.comments)
                if (c.id == id) {
                    Post post = store.post(String.valueOf(c.post));
                    if (c.owner != me.id && (post == null || post.owner != me.id)) return new Reply().ok(false, 12);
                    store.comments.remove(c);
                    return new Reply().ok(true, 21);
                }
            return new Reply().ok(false, 11);
        });
        r.put("phearts", (me, p) -> {
            Post post = store.post(str(p, "post"));
            Reply reply = new Reply().cols("users", "profiles", "names", "isonlines", "isfollows");
            List<Integer> ids = post == null ? new ArrayList<>() : newest(new ArrayList<>(post.hearts));
            for (int id : page(ids, p, 100)) { User u = store.user(id); if (u != null) reply.row(join(who(u), new Object[0], store.fstate(me.id, u.id))); }
            return reply.p("allowed", true);
        });
        r.put("preport", (me, p) -> People.report(me, "post", num(str(p, "post"), -1), p));
        r.put("creport", (me, p) -> People.report(me, "comment", num(str(p, "comment"), -1), p));
        r.put("promote", (me, p) -> {
            Post x = store.post(str(p, "post"));
            int days = num(str(p, "day"), 0);
            boolean ok = x != null && x.owner == me.id && days > 0;
            if (ok) x.promotedUntil = Math.max(now(), x.promotedUntil) + days * DAY;
            return new Reply().p("status", ok).p("allowed", true);
        });
        r.put("addpost", (me, p) -> {
            String caption = str(p, "caption");
            String image = str(p, "image").isEmpty() ? "" : store.save("pimages", p.get("image"), ".jpg");
            if (image == null || image.isEmpty() && caption.isEmpty()) return new Reply().ok(false, 8);
            Post post = new Post(); post.id = store.id(); post.owner = me.id; post.image = image; post.caption = caption;
            store.posts.add(post);
            return new Reply().ok(true, 32);
        });
        r.put("addstory", (me, p) -> {
            String image = store.save("simages", p.get("image"), ".jpg");
            if (image == null) return new Reply().ok(false, 8);
            Story s = new Story(); s.id = store.id(); s.owner = me.id; s.image = image;
            store.stories.add(s);
            return new Reply().ok(true, 33);
        });
        r.put("seenstory", (me, p) -> {
            Story s = story(str(p, "sid"));
            if (s != null && s.owner != me.id) s.seen.add(me.id);
            return new Reply().p("allowed", true);
        });
        r.put("svisits", (me, p) -> {
            Story s = story(str(p, "sid"));
            Reply reply = new Reply().cols("users", "profiles", "names");
            if (s != null && s.owner == me.id)
                for (int id : newest(new ArrayList<>(s.seen))) { User u = store.user(id); if (u != null) reply.row(u.id, u.profile(), u.name); }
            return reply.p("allowed", true);
        });
        r.put("sreport", (me, p) -> People.report(me, "story", num(str(p, "story"), -1), p));
        r.put("delstory", (me, p) -> {
            Story s = story(str(p, "story"));
            if (s == null) return new Reply().ok(false, 11);
            if (s.owner != me.id) return new Reply().ok(false, 12);
            store.stories.remove(s);
            store.files.remove("/app/simages/" + s.image);
            return new Reply().ok(true, 23);
        });
    }
}

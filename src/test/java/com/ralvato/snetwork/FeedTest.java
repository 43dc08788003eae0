/*
 * Tests the home feed, hearting and the list of who hearted a post, with static helpers that seed
 * the in-process backend store and drive MainActivity. setUp resets the backend and signs a user
 * in, storing that user in me, which user() reads when it adds a follow. main() stores its
 * controller in main, which tab() reads, so main() must run before tab(). home() chains main(),
 * tab() and settled(), and row(), at() and text() then read rows of the feed. Posts, follows,
 * comments and stories are written straight into Backend.store rather than sent as requests.
 */
package com.ralvato.snetwork;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import backend.Backend;
import backend.Backend.*;
import com.android.volley.RequestQueue;
import java.lang.reflect.Field;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Home feed, heart/unheart, who hearted. The helpers serve AddPostTest and StoryTest too. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * Controller of the last MainActivity built by main(); tab() and the who-hearted test read it,
     * so it is valid only after main() has run.
     */
    static ActivityController<MainActivity> main;
    /**
     * The signed-in user set in setUp; user() uses its id as the follower.
     */
    static User me;

    @Before public void setUp() {
        AppHost.backend();
        me = Backend.userOf(AppHost.signedIn("09120000001", "Sara"));
    }

    /** Another user, followed by me if asked. */
    static User user(String mobile, String name, boolean followed) {
        // Signs up with a fixed gender, age and city; only the mobile and name vary.
        User u = Backend.userOf(Backend.signUp(mobile, name, "f", "30", "Tehran"));
        // The follow is written as already accepted, so the feed counts it with no request step.
        if (followed) { Follow f = new Follow(); f.from = me.id; f.to = u.id; f.accepted = true; Backend.store.follows.add(f); }
        return u;
    }

    static Post post(User u, String caption) {
        // The image name comes from the store's next id, so id 7 gives p7.jpg, and a file with
        // that name is stored under /app/pimages/ so the row's picture has content.
        Post p = new Post(); p.id = Backend.store.id(); p.owner = u.id; p.caption = caption; p.image = "p" + p.id + ".jpg";
        Backend.store.files.put("/app/pimages/" + p.image, new byte[] {1});
        Backend.store.posts.add(p);
        return p;
    }

    /** MainActivity as sign-in leaves it (on the profile tab). */
    static MainActivity main() { main = Robolectric.buildActivity(MainActivity.class).setup(); return main.get(); }

    /** The bottom bar's tab, once shown. */
    static <T extends Fragment> T tab(int item, Class<T> type) {
        MainActivity m = main.get();
        m.findViewById(item).performClick();
        // A one-element array carries the found fragment out of the lambda, which cannot assign to
        // a local variable.
        Fragment[] f = new Fragment[1];
        // The bottom bar is clicked once, and the check then repeats until the nav host's primary
        // child fragment has the requested type and a view.
        AppHost.until("the tab", () -> type.isInstance(f[0] = m.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment()) && f[0].getView() != null);
        return type.cast(f[0]);
    }

    static HomeFragment home() { main(); return settled(tab(R.id.navigation_home, HomeFragment.class)); }

    /** The home tab once resumed and every feed reply is handled: it may load twice (on create, and on a resume after the tab's animation). */
    static HomeFragment settled(HomeFragment h) {
        try {
            // requestQueue is HomeFragment's private Volley queue, and mCurrentRequests is
            // Volley's private set of unfinished requests; both are read by reflection.
            Field queue = HomeFragment.class.getDeclaredField("requestQueue"), current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            queue.setAccessible(true);
            current.setAccessible(true);
            Set<?> pending = (Set<?>) current.get(queue.get(h));
            // The set is locked while it is read because Volley changes it from its own threads;
            // isResumed is also required, so a gap between the create-time load finishing and the
            // resume-time load starting is not taken as settled.
            AppHost.until("the feed", () -> { synchronized (pending) { return h.isResumed() && pending.isEmpty(); } });
        } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
        return h;
    }

    /** The shown row of the list that holds the text, or null. */
    static View row(RecyclerView r, String text) {
        // Only attached child rows are searched, so a row scrolled out of view is not found; a row
        // matches when one of its texts equals text.
        for (int i = 0; i < r.getChildCount(); i++) if (AppHost.texts(r.getChildAt(i)).contains(text)) return r.getChildAt(i);
        return null;
    }

    /** The list's row at pos, scrolled into view. */
    static View at(RecyclerView r, int pos) {
        // The holder at pos exists only after the scroll is laid out, so it is waited for before
        // its itemView is read.
        r.scrollToPosition(pos);
        AppHost.until("row " + pos, () -> r.findViewHolderForAdapterPosition(pos) != null);
        return r.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View row, int id) { return ((TextView) row.findViewById(id)).getText().toString(); }

    static void touch(View v, int action, long down, long at) {
        // The event is at (5, 5) with no meta state, with down as its down time and at as its
        // event time; it is recycled after dispatch.
        MotionEvent e = MotionEvent.obtain(down, at, action, 5, 5, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static void doubleTap(View v) {
        // Each up comes 50 ms after its down, and the second down comes 100 ms after the first up,
        // well within the platform's 300 ms double-tap timeout.
        long t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, t, t); touch(v, MotionEvent.ACTION_UP, t, t + 50);
        touch(v, MotionEvent.ACTION_DOWN, t + 150, t + 150); touch(v, MotionEvent.ACTION_UP, t + 150, t + 200);
    }

    @Test
    public void feedShowsFollowedAndOwnPostsAndStories() throws Exception {
        // One user is followed and one is not, so only the followed user's post and story should
        // appear.
        User bita = user("09120000002", "Bita", true), cyrus = user("09120000003", "Cyrus", false);
        Post b = post(bita, "from Bita");
        // A heart and a comment from the unfollowed user give the counts of 1 checked on the row.
        b.hearts.add(cyrus.id);
        Comment c = new Comment(); c.id = Backend.store.id(); c.post = b.id; c.owner = cyrus.id; c.text = "nice";
        Backend.store.comments.add(c);
        post(cyrus, "from Cyrus");
        post(me, "mine");
        Story s = new Story(); s.id = Backend.store.id(); s.owner = bita.id; s.image = "s.jpg";
        Backend.store.stories.add(s);

        HomeFragment h = home();
        RecyclerView r = h.requireView().findViewById(R.id.recyclerView), strip = h.requireView().findViewById(R.id.sRecyclerView);
        AppHost.until("the feed", () -> row(r, "mine") != null);
        assertEquals(2, r.getAdapter().getItemCount());   // Cyrus is not followed
        // The list is newest first: the user's own post was added after the followed user's, so it
        // sits at position 0.
        View row = at(r, 1);
        assertEquals("from Bita", text(row, R.id.post_tv));
        assertEquals("Bita", text(row, R.id.user_tv));
        // The post was just created, so its time shows as the now string.
        assertEquals(h.getString(R.string.srvrtime_now), text(row, R.id.time_tv));
        assertEquals("1", text(row, R.id.heartsnum_tv));
        assertEquals("1", text(row, R.id.commentsnum_tv));
        assertEquals(View.VISIBLE, row.findViewById(R.id.postiv_prnt).getVisibility());
        // The story strip has a single entry, the followed user's story, and the own-story layout
        // is visible beside it.
        assertEquals(1, strip.getChildCount());
        assertTrue(AppHost.texts(strip).contains("Bita"));
        assertEquals(View.VISIBLE, h.requireView().findViewById(R.id.mstory_lyt).getVisibility());

        post(bita, "later");   // pull to refresh: the layout calls the feed's listener
        SwipeRefreshLayout pull = h.requireView().findViewById(R.id.rfrsh_lyt);
        // The layout's private listener field is read by reflection and called directly, so no
        // drag gesture has to be simulated.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(pull)).onRefresh();
        // The wait also requires the spinner to be off, so the refresh has finished rather than
        // the list only having grown.
        AppHost.until("the new post", () -> r.getAdapter().getItemCount() == 3 && !pull.isRefreshing());
        // The post added last comes first after the refresh.
        assertEquals("later", text(at(r, 0), R.id.post_tv));
    }

    @Test
    public void heartAndUnheartByButtonAndDoubleTap() {
        User bita = user("09120000002", "Bita", true);
        Post b = post(bita, "from Bita");
        HomeFragment h = home();
        RecyclerView r = h.requireView().findViewById(R.id.recyclerView);
        AppHost.until("the post", () -> row(r, "from Bita") != null);
        View row = row(r, "from Bita");
        row.findViewById(R.id.heart_btn).performClick();
        // The count changes at once on click, before the server has recorded the heart.
        assertEquals("1", text(row, R.id.heartsnum_tv));
        AppHost.until("the server's heart", () -> b.hearts.contains(me.id));
        row.findViewById(R.id.heart_btn).performClick();
        assertEquals("0", text(row, R.id.heartsnum_tv));
        // A second click unhearts, and the post's heart set on the server becomes empty.
        AppHost.until("the server's unheart", () -> b.hearts.isEmpty());

        doubleTap(row.findViewById(R.id.post_iv));
        assertEquals("1", text(row, R.id.heartsnum_tv));
        AppHost.until("the server's heart", () -> b.hearts.contains(me.id));
        doubleTap(row.findViewById(R.id.post_iv));   // a double tap never unhearts
        assertEquals("1", text(row, R.id.heartsnum_tv));
    }

    @Test
    public void whoHeartedAndFollowThem() {
        User bita = user("09120000002", "Bita", true), cyrus = user("09120000003", "Cyrus", false);
        Post b = post(bita, "from Bita");
        b.hearts.add(cyrus.id);
        // The post is hearted by the signed-in user and by one unfollowed user, so the list shows
        // one row with a follow button and one row without.
        b.hearts.add(me.id);
        HomeFragment h = home();
        RecyclerView r = h.requireView().findViewById(R.id.recyclerView);
        AppHost.until("the post", () -> row(r, "from Bita") != null);
        // Tapping the heart count opens the who-hearted activity.
        row(r, "from Bita").findViewById(R.id.heartsnum_tv).performClick();
        PostHeartsActivity a = AppHost.next(main.get());
        RecyclerView list = a.findViewById(R.id.recyclerView);
        AppHost.until("the hearts", () -> row(list, "Cyrus") != null && row(list, "Sara") != null);
        // The user's own row keeps its follow button invisible rather than gone.
        assertEquals(View.INVISIBLE, row(list, "Sara").findViewById(R.id.follow_btn).getVisibility());
        assertEquals(a.getString(R.string.posthearts_act_follow), text(row(list, "Cyrus"), R.id.follow_btn));

        row(list, "Cyrus").findViewById(R.id.follow_btn).performClick();
        // The row is found again by its button's new following label.
        AppHost.until("following", () -> row(list, a.getString(R.string.posthearts_act_following)) != null);
        // Following this account, which is not private, is stored as accepted at once.
        assertTrue(Backend.store.follows.stream().anyMatch(f -> f.from == me.id && f.to == cyrus.id && f.accepted));
        row(list, "Cyrus").findViewById(R.id.follow_btn).performClick();
        AppHost.until("unfollowed", () -> row(list, a.getString(R.string.posthearts_act_follow)) != null);
        // Unfollowing removes the follow record entirely rather than marking it unaccepted.
        assertTrue(Backend.store.follows.stream().noneMatch(f -> f.from == me.id && f.to == cyrus.id));
    }
}

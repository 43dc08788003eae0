/*
 * Tests the post lists: my posts, another user's posts, and the home feed, covering paging,
 * hearts, comments, promote, report and delete. The helpers seed posts straight into
 * Backend.store. They measure and lay out RecyclerViews at fixed sizes so that rows get bound, and
 * they drive popup menus through Robolectric's window-manager shadow. Each test starts with
 * AppHost.backend() and polls asynchronous replies with AppHost.until.
 */
package com.ralvato.snetwork;

import static com.ralvato.snetwork.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import backend.Backend;
import backend.Backend.Follow;
import backend.Backend.Post;
import backend.Backend.User;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** My posts, another user's posts, report and delete from the feed; the helpers serve CommentsTest and PromoteTest too. */
@RunWith(RobolectricTestRunner.class)
public class MyPostsTest {
    static Post post(User u, String caption) {
        // Gives the post an empty image and a fresh store id, then adds it to the store and
        // returns it so a test can check its hearts or whether it still exists.
        Post p = new Post(); p.id = Backend.store.id(); p.owner = u.id; p.image = ""; p.caption = caption;
        Backend.store.posts.add(p);
        return p;
    }

    /** Lays the list out around row pos (binding it) and returns that row. */
    static View row(RecyclerView rv, int pos) {
        // Scrolls first, so the 1080×480 layout binds the row at pos. Without the layout,
        // findViewHolderForAdapterPosition would return null and the call would fail.
        rv.scrollToPosition(pos);
        lay(rv, 480);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }
    static void lay(RecyclerView rv, int h) {
        // EXACTLY specs fix the list at 1080 × h, whatever its layout params say.
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, h);
    }

    /**
     * Returns -1 when no adapter is set, which keeps "not loaded yet" apart from an empty list in
     * the until conditions.
     */
    static int count(RecyclerView rv) { return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount(); }

    /** Opens the row's options popup menu and picks the item; returns the dialog it opens. */
    static Dialog menu(Activity a, View row, int itemId) {
        row.findViewById(R.id.options_btn).performClick();
        // The popup opened by the options button is the last view added to the window manager, so
        // its ListView is searched for there.
        java.util.List<View> vs = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        ListView lv = list(vs.get(vs.size() - 1));
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (((MenuItem) lv.getAdapter().getItem(i)).getItemId() == itemId) lv.performItemClick(null, i, 0);
        return ShadowDialog.getLatestDialog();
    }
    static View rowWith(RecyclerView rv, String text) {
        // Lays the list out 1920 high so more rows become children. Only those laid-out rows are
        // searched, and null comes back when the text is not among them.
        lay(rv, 1920);
        for (int i = 0; i < rv.getChildCount(); i++) if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        return null;
    }
    static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        // Searches depth-first and returns the first ListView found.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { ListView l = list(((ViewGroup) v).getChildAt(i)); if (l != null) return l; }
        return null;
    }

    /**
     * Signs a user up with fixed gender, age and city, and returns the store's record for them.
     */
    static User user(String mobile, String name) { return Backend.userOf(Backend.signUp(mobile, name, "m", "30", "Tehran")); }

    /** My posts as my profile tab's header opens them. */
    static MyPostsActivity myPosts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View header = main.findViewById(R.id.posts_lyt);
        // The header is clicked only once it has a click listener; then next takes the
        // MyPostsActivity it started.
        until("my profile", header::hasOnClickListeners);
        header.performClick();
        return next(main);
    }

    /** A user's posts as their profile's grid opens them. */
    static UserPostsActivity userPosts(User u) {
        ProfileActivity p = Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("user2", "" + u.id)).setup().get();
        RecyclerView grid = p.findViewById(R.id.recyclerView);
        // Waits until the profile's grid has at least one post, then opens the first one.
        until("the profile's grid", () -> count(grid) > 0);
        row(grid, 0).performClick();
        return next(p);
    }

    /** My posts from my profile's grid: the list passed in, paging, heart, comments, promote, delete. */
    @Test
    public void myPostsPageHeartCommentDeletePromote() {
        backend();
        User me = Backend.userOf(signedIn("09121000001", "Sara"));
        // p0 to p30 are added first and p31 last, 32 posts in all, so p31 should head the list.
        for (int i = 0; i < 31; i++) post(me, "p" + i);
        Post top = post(me, "p31");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        // The grid shows only the first 30 of the 32.
        until("my grid", () -> count(grid) == 30);
        row(grid, 0).performClick();
        MyPostsActivity a = next(main);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        assertEquals(30, count(rv));                              // the reply passed in
        // The top row shows the owner, the newest caption p31 and a heart count of 0.
        assertTrue(texts(row(rv, 0)).containsAll(java.util.List.of("Sara", "p31", "0")));
        row(rv, 26);                                              // paging asks myposts.php for the next 30
        // The second page adds the remaining 2 posts: 30 + 2 = 32.
        until("page 2", () -> count(rv) == 32);
        // The last row holds the oldest post, p0.
        assertTrue(texts(row(rv, 31)).contains("p0"));

        View r = row(rv, 0);
        r.findViewById(R.id.heart_btn).performClick();
        until("heart", () -> top.hearts.contains(me.id));
        // The row's heart count goes from 0 to 1.
        assertTrue(texts(r).contains("1"));
        r.findViewById(R.id.comment_btn).performClick();
        // The comment button starts CommentsActivity, passing the post id and the owner id as
        // strings.
        Intent comments = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("" + top.id, comments.getStringExtra("post"));
        assertEquals("" + me.id, comments.getStringExtra("owner"));
        r.findViewById(R.id.hot_tv).performClick();
        Intent promote = shadowOf(a).getNextStartedActivity();
        assertEquals(PromoteActivity.class.getName(), promote.getComponent().getClassName());
        assertEquals("" + top.id, promote.getStringExtra("post"));

        menu(a, r, R.id.menu_premove).findViewById(R.id.confirm_btn).performClick();
        // Deleting the top post leaves 32 − 1 = 31 rows, and the post is gone from the store.
        until("delete", () -> count(rv) == 31);
        assertFalse(Backend.store.posts.contains(top));
        assertEquals(a.getString(R.string.myposts_act_done), ShadowToast.getTextOfLatestToast());
    }

    /** Opened with no list passed in, the screen shows the list that myposts.php sends. */
    @Test
    public void myPostsWithoutAListShowTheServersList() {
        backend();
        User me = Backend.userOf(signedIn("09121000006", "Sara"));
        post(me, "p0");
        // Built with no intent extras, so there is no list passed in and the screen must fetch
        // one.
        MyPostsActivity a = Robolectric.buildActivity(MyPostsActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        until("the list", () -> count(rv) == 1);
        assertTrue(texts(row(rv, 0)).contains("p0"));
    }

    /** A hearted row scrolled off and back still shows the heart and its count. */
    @Test
    public void heartedRowKeepsItsHeartWhenScrolledBack() {
        backend();
        User me = Backend.userOf(signedIn("09121000007", "Sara"));
        for (int i = 0; i < 12; i++) post(me, "p" + i);
        MyPostsActivity a = myPosts();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        row(rv, 0).findViewById(R.id.heart_btn).performClick();
        // Binds rows 1 to 11 one after another, moving row 0 out of the laid-out window before it
        // is bound again.
        for (int i = 1; i < 12; i++) row(rv, i);
        View r = row(rv, 0);
        // The rebound row must still show the heart checked and its count of 1.
        assertTrue(((android.widget.ToggleButton) r.findViewById(R.id.heart_btn)).isChecked());
        assertTrue(texts(r).contains("1"));
    }

    /** Another user's posts from their profile: paging, heart, report; on my own: promote, delete. */
    @Test
    public void userPostsPageHeartReportAndOwnDelete() {
        backend();
        User me = Backend.userOf(signedIn("09121000002", "Sara")), reza = user("09121000003", "Reza");
        // r0 is Reza's oldest post, r1 to r31 follow, so he has 32 posts; m0 is mine and must not
        // appear in his list.
        Post first = post(reza, "r0"), mine = post(me, "m0");
        for (int i = 1; i < 32; i++) post(reza, "r" + i);
        UserPostsActivity a = userPosts(reza);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        assertEquals(30, count(rv));
        // Reza's newest post, r31, comes first.
        assertTrue(texts(row(rv, 0)).containsAll(java.util.List.of("Reza", "r31")));
        // The promote label is hidden on another user's post.
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.hot_tv).getVisibility());
        row(rv, 26);
        until("page 2", () -> count(rv) == 32);
        // Row 31 is r0, the post held in first.
        View r = row(rv, 31);
        r.findViewById(R.id.heart_btn).performClick();
        until("heart", () -> first.hearts.contains(me.id));
        Dialog d = menu(a, r, R.id.menu_report);
        ((EditText) d.findViewById(R.id.report_edtxt)).setText("spam");
        d.findViewById(R.id.confirm_btn).performClick();
        until("report", () -> a.getString(R.string.userposts_frg_done).equals(ShadowToast.getTextOfLatestToast()));
        // The report is stored with the hearted post as its target and the typed text as its
        // description.
        assertEquals(first.id, Backend.store.reports.get(0).target);
        assertEquals("spam", Backend.store.reports.get(0).description);

        UserPostsActivity own = userPosts(me);
        RecyclerView rv2 = own.findViewById(R.id.recyclerView);
        r = row(rv2, 0);
        // On my own post the promote label responds to clicks and starts a screen with that post's
        // id.
        r.findViewById(R.id.hot_tv).performClick();
        assertEquals("" + mine.id, shadowOf(own).getNextStartedActivity().getStringExtra("post"));
        menu(own, r, R.id.menu_premove).findViewById(R.id.confirm_btn).performClick();
        // m0 was my only post, so deleting it empties the list.
        until("delete", () -> count(rv2) == 0);
        assertFalse(Backend.store.posts.contains(mine));
    }

    /** From the home feed: report another's post, delete my own. */
    @Test
    public void feedReportsAndDeletes() {
        backend();
        User me = Backend.userOf(signedIn("09121000004", "Sara")), reza = user("09121000005", "Reza");
        // An accepted follow of Reza, so his post appears in my feed next to mine.
        Follow f = new Follow(); f.from = me.id; f.to = reza.id; f.accepted = true; Backend.store.follows.add(f);
        Post theirs = post(reza, "theirs"), mine = post(me, "mine");
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.navigation_home).performClick();
        // Held in a one-element array so the lambda below can assign the feed's list.
        RecyclerView[] rv = {null};
        until("the feed", () -> {
            // The home fragment is the nav host's primary navigation fragment, and the feed only
            // counts once both rows are laid out.
            androidx.fragment.app.Fragment h = m.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
            return h instanceof HomeFragment && h.getView() != null && rowWith(rv[0] = h.requireView().findViewById(R.id.recyclerView), "theirs") != null && rowWith(rv[0], "mine") != null;
        });
        menu(m, rowWith(rv[0], "theirs"), R.id.menu_report).findViewById(R.id.confirm_btn).performClick();
        until("report", () -> m.getString(R.string.home_frg_done).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(theirs.id, Backend.store.reports.get(0).target);
        menu(m, rowWith(rv[0], "mine"), R.id.menu_premove).findViewById(R.id.confirm_btn).performClick();
        // Two rows minus the deleted one leaves 1.
        until("delete", () -> count(rv[0]) == 1);
        assertFalse(Backend.store.posts.contains(mine));
    }
}

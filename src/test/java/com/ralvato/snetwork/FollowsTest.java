/*
 * Tests the follower and following lists reached from the main screen and from another user's
 * profile, using the helpers main, post, id, rows, row and text imported from NotifsTest. Users
 * are set up by direct sign-ups and by follow requests posted to the backend. The test then clicks
 * list buttons and checks both the row text and Backend.store.follows. Rows are read by position,
 * so each step relies on the order in which the server returns them.
 */
package com.ralvato.snetwork;

import static com.ralvato.snetwork.NotifsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;
import backend.Backend;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My followers, another user's followers and followings (from the profile), people I follow. */
@RunWith(RobolectricTestRunner.class)
public class FollowsTest {
    @Before public void setUp() { AppHost.backend(); }

    /**
     * Clicks the confirm button of whichever dialog was shown last.
     */
    static void confirm() { ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick(); }
    static boolean follows(String from, String to) {
        // Only accepted follows count, so a pending request to a private account returns false.
        return Backend.store.follows.stream().anyMatch(f -> f.from == id(from) && f.to == id(to) && f.accepted);
    }

    static ProfileActivity profile(FollowersActivity from, String name) {
        ProfileActivity pa = AppHost.next(from);
        // The profile counts as loaded once some text in its window starts with the name.
        AppHost.until("the profile", () -> AppHost.texts(pa.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith(name)));
        return pa;
    }

    @Test
    public void followersFollowingsAndAnotherUsersLists() {
        MainActivity main = main("09120000001", "Mina");
        String me = Globals.getUser(main);
        String ali = Backend.signUp("09120000002", "Ali", "m", "30", "Tehran"), sara = Backend.signUp("09120000003", "Sara", "f", "28", "Shiraz"),
                reza = Backend.signUp("09120000004", "Reza", "m", "35", "Tabriz");
        // The account is made private directly in the store before any request, so following it
        // back only sends a request.
        Backend.userOf(sara).isPrivate = true;
        // Two users follow the signed-in user, and a third follows the second, which gives the
        // second user a followers list to open.
        post(ali, "follow", "user2", id(me));
        post(sara, "follow", "user2", id(me));
        post(reza, "follow", "user2", id(ali));

        main.findViewById(R.id.followers_lyt).performClick();
        FollowersActivity fa = AppHost.next(main);
        // rows is given an expected count of 2; the private account is at position 0 and the other
        // follower is at 1.
        RecyclerView rv = rows(fa, 2);
        // A row's text joins the name and the button labels with spaces.
        assertEquals("Sara Follow Remove", text(rv, 0));
        row(rv, 0).findViewById(R.id.follow_btn).performClick();   // a private account: a request
        AppHost.until("requested", () -> text(rows(fa, 2), 0).equals("Sara " + fa.getString(R.string.followers_act_follow_rquested) + " Remove"));
        row(rv, 0).performClick();   // Sara's account is private: her lists stay shut
        ProfileActivity sp = profile(fa, "Sara");
        // Earlier started activities are cleared, so the null check below sees only what the
        // followers click started.
        shadowOf(sp).clearNextStartedActivities();
        sp.findViewById(R.id.followers_lyt).performClick();
        // Nothing starts, because the private account's lists stay shut.
        assertNull(shadowOf(sp).getNextStartedActivity());
        row(rv, 1).findViewById(R.id.follow_btn).performClick();   // follow back
        AppHost.until("following", () -> text(rows(fa, 2), 1).equals("Ali " + fa.getString(R.string.followers_act_is_following) + " Remove"));
        // Following back the public account is accepted, while the private one stays a request.
        assertTrue(follows(me, ali));
        assertFalse(follows(me, sara));

        row(rv, 1).performClick();   // Ali's profile, then his followers and followings
        ProfileActivity pa = profile(fa, "Ali");
        pa.findViewById(R.id.followers_lyt).performClick();
        UserFollowersActivity ufa = AppHost.next(pa);
        RecyclerView urv = rows(ufa, 2);
        assertEquals("Mina", text(urv, 0));   // my own row has no button
        assertEquals("Reza " + ufa.getString(R.string.userfollowers_act_follow), text(urv, 1));
        row(urv, 1).findViewById(R.id.follow_btn).performClick();
        AppHost.until("following Reza", () -> text(rows(ufa, 2), 1).equals("Reza " + ufa.getString(R.string.userfollowers_act_following)));
        assertTrue(follows(me, reza));
        pa.findViewById(R.id.followings_lyt).performClick();
        UserFollowingsActivity uga = AppHost.next(pa);
        // The profile's followings list shows only the signed-in user.
        assertEquals("Mina", text(rows(uga, 1), 0));

        // Removing the second follower, once confirmed, deletes that follow, so only the private
        // account is left.
        row(rv, 1).findViewById(R.id.remove_btn).performClick();
        confirm();
        // Only the first word is compared because that row's button label changed with the
        // request.
        assertEquals("Sara", text(rows(fa, 1), 0).split(" ")[0]);
        assertFalse(follows(ali, me));

        main.findViewById(R.id.followings_lyt).performClick();   // people I follow: Reza, Ali
        FollowingsActivity ga = AppHost.next(main);
        RecyclerView grv = rows(ga, 2);
        assertEquals("Ali " + ga.getString(R.string.userfollowings_act_following), text(grv, 1));
        // In the following list the button unfollows after a confirm, which leaves the other
        // followed user.
        row(grv, 1).findViewById(R.id.follow_btn).performClick();
        confirm();
        assertTrue(text(rows(ga, 1), 0).startsWith("Reza"));
        assertFalse(follows(me, ali));
    }

    @Test
    public void aMessageNumberWithoutItsTextShowsAGenericText() {
        MainActivity main = main("09120000001", "Mina");
        post(Globals.getUser(main), "follow", "user2", id(Backend.signUp("09120000002", "Ali", "m", "30", "Tehran")));
        main.findViewById(R.id.followings_lyt).performClick();
        FollowingsActivity ga = AppHost.next(main);
        // ROUTES.put returns the earlier handler, which is kept so that finally can put it back;
        // the new handler replies through ok(false, 99).
        Backend.Handler unfollow = Backend.ROUTES.put("unfollow", (u, p) -> new Backend.Reply().ok(false, 99));   // a newer server's number
        try {
            row(rows(ga, 1), 0).findViewById(R.id.follow_btn).performClick();
            confirm();
            // srvrmsg_unknown is formatted with the number, so a number the app has no text for
            // still produces a message.
            AppHost.until("the message", () -> ga.getString(R.string.srvrmsg_unknown, 99).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Backend.ROUTES.put("unfollow", unfollow);
        }
    }
}

/*
 * Opens MainActivity on its start tab, my profile, after seeding one accepted follower, two posts
 * and a pending notification. It checks the header's text and counts, and which activity each
 * button starts. A second test runs MainActivity under CompleteTest.answersWithout and expects no
 * profile reply to be stored.
 */
package com.ralvato.snetwork;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import backend.Backend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My profile, the start tab. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {
    @Test
    public void showsMyProfileAndOpensItsScreens() {
        AppHost.backend();
        Backend.User me = Backend.userOf(AppHost.signedIn("09120000019", "Sara"));
        Backend.User fan = Backend.userOf(Backend.signUp("09120000020", "Ali", "m", "30", "Shiraz"));
        Backend.Follow f = new Backend.Follow();
        f.id = Backend.store.id(); f.from = fan.id; f.to = me.id; f.accepted = true;
        Backend.store.follows.add(f);
        for (int i = 0; i < 2; i++) {
            Backend.Post p = new Backend.Post();
            p.id = Backend.store.id(); p.owner = me.id; p.image = "p" + i + ".jpg"; p.caption = "c";
            Backend.store.posts.add(p);
        }
        me.hasNotif = true;

        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.until("my profile", () -> AppHost.texts(a.findViewById(R.id.name_age_city_tv)).get(0).startsWith("Sara"));
        // Name, age and city are joined by the shared spacer string.
        assertEquals("Sara" + a.getString(R.string.glob_nameagecity_spacer) + "25" + a.getString(R.string.glob_nameagecity_spacer) + "Tehran",
                AppHost.texts(a.findViewById(R.id.name_age_city_tv)).get(0));
        assertEquals("1", AppHost.texts(a.findViewById(R.id.followers_tv)).get(0));
        assertEquals("0", AppHost.texts(a.findViewById(R.id.followings_tv)).get(0));
        assertEquals("2", AppHost.texts(a.findViewById(R.id.posts_tv)).get(0));
        // hasNotif set on my store record shows the notification badge.
        assertEquals(View.VISIBLE, a.findViewById(R.id.notif_badgev).getVisibility());
        RecyclerView grid = a.findViewById(R.id.recyclerView);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertTrue(Globals.getUserFragResponse(a).contains("\"name\":\"Sara\""));

        // buttons and opens are parallel arrays: the click at each index must start the activity
        // at the same index, so they must stay in the same order.
        int[] buttons = {R.id.notifs_imgbtn, R.id.followers_lyt, R.id.followings_lyt, R.id.editprof_btn, R.id.edit_info,
                R.id.racing_btn, R.id.edit_support, R.id.posts_lyt};
        Class<?>[] opens = {NotifsActivity.class, FollowersActivity.class, FollowingsActivity.class, EditProfileActivity.class,
                EditInfoActivity.class, RacingActivity.class, NewChatActivity.class, MyPostsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(buttons[i]).performClick();
            android.content.Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(opens[i].getName(), next.getComponent().getClassName());
            // The support entry opens a chat with user2 "0".
            if (buttons[i] == R.id.edit_support) assertEquals("0", next.getStringExtra("user2"));
            // The posts header passes the stored reply along; it includes the second post's image
            // name.
            if (buttons[i] == R.id.posts_lyt) assertTrue(next.getStringExtra("response").contains("p1.jpg"));
        }
        // measure(0, 0) uses unspecified specs, then a 1000×1000 layout creates the grid's cells
        // so a child can be clicked.
        grid.measure(0, 0); grid.layout(0, 0, 1000, 1000);
        grid.getChildAt(1).performClick();
        // Clicking the second cell passes its position, "1", as the item extra.
        assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("item"));
    }

    @Test
    public void aReplyWithoutItsSecondsIsNotShownOrKept() {
        AppHost.backend();
        AppHost.signedIn("09120000019", "Sara");
        // The block runs under CompleteTest.answersWithout with "getbi" and "rgseconds", so the
        // profile reply here comes without that field.
        CompleteTest.answersWithout("getbi", "rgseconds", () -> {
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            long t0 = System.currentTimeMillis();
            // Polls out two seconds of wall-clock time, giving the reply time to arrive before the
            // check that nothing was stored.
            AppHost.until("the reply's time", () -> System.currentTimeMillis() > t0 + 2000);
            assertNull(Globals.getUserFragResponse(a));
        });
    }
}

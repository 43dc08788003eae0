/*
 * Tests the messages tab, its tab titles and badge, and starting a chat from a profile. Each test
 * calls AppHost.backend(), seeds users, messages or likes straight into Backend.store, and then
 * drives the real activities under Robolectric. Replies arrive asynchronously, so every check that
 * depends on one polls with AppHost.until. messages() opens MainActivity on the messages tab.
 * profile() and chat() are used together: profile() clicks the send button on a ProfileActivity,
 * and chat() then takes the activity that click started.
 */
package com.ralvato.snetwork;

import static com.ralvato.snetwork.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.viewpager2.widget.ViewPager2;
import backend.Backend;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The inbox (conversations, unread counts, badge, tab titles) and the likes tab; starting a chat. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {
    /**
     * Builds a fresh MainActivity and switches to the messages tab only after the start tab's
     * profile reply has been stored.
     */
    static MainActivity messages() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        until("profile", () -> Globals.getUserFragResponse(a) != null);
        ((BottomNavigationView) a.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_messages);
        return a;
    }

    @Test
    public void conversationsCountsAndLikes() {
        backend();
        Backend.signUp("09120000002", "Bita", "f", "24", "Tehran");
        // Index 1 of the store's user list is taken as the sender b, and the signed-in user is the
        // receiver.
        Backend.User me = Backend.userOf(signedIn("09120000001", "Ali")), b = Backend.store.users.get(1);
        for (String t : new String[]{"hi", "are you there?"}) {
            // Two messages from b to me, each with a fresh store id, so the inbox should report
            // two unread messages.
            Backend.Msg m = new Backend.Msg(); m.id = Backend.store.id(); m.from = b.id; m.to = me.id; m.text = t;
            Backend.store.msgs.add(m);
        }
        Backend.Like k = new Backend.Like(); k.id = Backend.store.id(); k.from = b.id; k.to = me.id;
        Backend.store.likes.add(k);

        MainActivity a = messages();
        until("the inbox", () -> texts(a.findViewById(R.id.recyclerViewMsgFrg1)).contains("are you there?"));
        // The inbox row should show the sender's name and the unread count "2".
        assertTrue(texts(a.findViewById(R.id.recyclerViewMsgFrg1)).containsAll(java.util.List.of("Bita", "2")));
        // The bottom navigation badge carries the same unread count as the inbox.
        assertEquals(2, ((BottomNavigationView) a.findViewById(R.id.nav_view)).getBadge(R.id.navigation_messages).getNumber());
        until("the tab titles", () -> { a.GetMsgslikes(); return (a.getString(R.string.main_act_messages) + " (2)").equals(String.valueOf(MessagesFragment.tabs.getTabAt(0).getText())); });   // a reply before the tabs existed left them plain
        // The likes tab title counts the single seeded like.
        assertEquals(a.getString(R.string.main_act_likes) + " (1)", MessagesFragment.tabs.getTabAt(1).getText());
        ((ViewPager2) a.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // Without a subscription, the likes page shows the pay layout instead of the likes.
        until("the pay layout", () -> a.findViewById(R.id.needpay_lyt) != null && a.findViewById(R.id.needpay_lyt).isShown());
        // Showing the pay layout must leave the like unread.
        assertFalse(k.read);

        // The expiry is set 86_400_000 ms (one day) ahead, so the subscription is current when the
        // new activity asks for it.
        me.sub = "nsub30"; me.subUntil = System.currentTimeMillis() + 86_400_000L;   // paid, set by the test
        MainActivity paid = messages();
        until("the subscription", () -> Globals.getSubscription(paid) == 1);
        ((ViewPager2) paid.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // With a subscription, opening the likes page marks the like read and lists its sender.
        until("likes seen", () -> k.read && texts(paid.findViewById(R.id.recyclerViewMsgFrg2)).toString().contains("Bita"));
        assertEquals(View.GONE, paid.findViewById(R.id.needpay_lyt).getVisibility());
    }

    /** Leaving the messages tab takes its pages with it; coming back shows the inbox again. */
    @Test
    public void pagesLeaveWithTheInbox() {
        backend();
        Backend.User b = Backend.userOf(Backend.signUp("09120000002", "Bita", "f", "24", "Tehran"));
        Backend.User me = Backend.userOf(signedIn("09120000001", "Ali"));
        Backend.Msg m = new Backend.Msg(); m.id = Backend.store.id(); m.from = b.id; m.to = me.id; m.text = "hi";
        Backend.store.msgs.add(m);
        MainActivity a = messages();
        until("the inbox", () -> texts(a.findViewById(R.id.recyclerViewMsgFrg1)).contains("hi"));
        BottomNavigationView nav = a.findViewById(R.id.nav_view);
        nav.setSelectedItemId(R.id.navigation_home);
        // Home has loaded once the inbox list is no longer in the view tree.
        until("home", () -> a.findViewById(R.id.recyclerViewMsgFrg1) == null);
        // No inbox or likes page fragment may be left behind in the activity's fragment manager.
        assertTrue(a.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof MessagesFragment1 || f instanceof MessagesFragment2));
        nav.setSelectedItemId(R.id.navigation_messages);
        until("the inbox again", () -> a.findViewById(R.id.recyclerViewMsgFrg1) != null && texts(a.findViewById(R.id.recyclerViewMsgFrg1)).contains("hi"));
    }

    /**
     * Opens the profile for user2 and waits until its send button is enabled before clicking it.
     */
    static ProfileActivity profile(String user2) {
        ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("user2", user2)).setup().get();
        until("the profile", () -> a.findViewById(R.id.send_msg_btn).isEnabled());
        shadowOf(a).clearNextStartedActivities();   // the sign-in's next screen is not the chat
        a.findViewById(R.id.send_msg_btn).performClick();
        return a;
    }
    static Intent chat(ProfileActivity a) {
        // Polls until the click has queued an activity start, then consumes that start so the next
        // call sees only newer ones.
        until("the chat", () -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Start a chat from a profile: within the quota, over it (the gift ad), a private profile. */
    @Test
    public void startChat() {
        backend();
        Backend.signUp("09120000002", "Bita", "f", "24", "Tehran");
        Backend.signUp("09120000003", "Cyrus", "m", "30", "Tehran");
        // Marks the user at index 2 private; profile("2") below then expects the private-profile
        // dialog.
        Backend.store.users.get(2).isPrivate = true;
        Backend.User me = Backend.userOf(signedIn("09120000001", "Ali"));

        ProfileActivity a = profile("1");
        Dialog d = ShadowDialog.getLatestDialog();
        // The confirmation dialog's text mentions 3, the free quota of chat starts.
        assertTrue(((TextView) d.findViewById(R.id.dialog_tv)).getText().toString().contains("3"));
        d.findViewById(R.id.confirm_btn).performClick();
        Intent i = chat(a);
        assertEquals(NewChatActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1", i.getStringExtra("user2"));
        // Confirming records user 1 in my set of started chats.
        assertEquals(java.util.Set.of(1), me.starts);

        profile("2");
        assertEquals(a.getString(R.string.profile_act_private_need_sub),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv)).getText().toString());

        // Together with the 1 already recorded, the set becomes {1, 2, 4}: three starts, so the
        // quota is reached.
        me.starts.addAll(java.util.List.of(2, 4));                     // the free quota (3) is used up
        ProfileActivity overQuota = profile("1");
        d = ShadowDialog.getLatestDialog();
        // Over the quota, the dialog offers a picker and the gift button instead of a plain
        // confirmation.
        assertNotNull(d.findViewById(R.id.picker));
        d.findViewById(R.id.gift_chat_btn).performClick();         // the rewarded ad plays to its end
        assertEquals("1", chat(overQuota).getStringExtra("user2"));
        // After the rewarded ad, the chat opens and Globals records that the ad was shown.
        assertTrue(Globals.getRewardedIsShowed(overQuota));
    }
}

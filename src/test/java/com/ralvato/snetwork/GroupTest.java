/*
 * Tests the group room, its moderation and music, and the mute penalty, using the row, shown and
 * sounds helpers from ChatTest. messages() builds MainActivity, drains its started activities,
 * waits for the profile response and the expected subscription value, and then selects the
 * messages tab. room() then opens the group activity and waits for the online count. Two users
 * share one backend, and Globals.setUser switches the signed-in user between opening their rooms,
 * so each room acts as the user who was set when it opened.
 */
package com.ralvato.snetwork;

import static com.ralvato.snetwork.AppHost.*;
import static com.ralvato.snetwork.ChatTest.row;
import static com.ralvato.snetwork.ChatTest.shown;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import backend.Backend;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The group room and its penalty, reached from the messages tab's group button. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {
    /** The signed-in user's messages tab, once getsub has told the subscription. */
    static MainActivity messages(int sub) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(a).getNextStartedActivity() != null) ;
        // Activities started during sign-in are drained first so that next() later takes the one
        // the group button starts; sub is the subscription value the screen must report before the
        // tab is used.
        until("profile and subscription", () -> Globals.getUserFragResponse(a) != null && Globals.getSubscription(a) == sub);
        ((BottomNavigationView) a.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_messages);
        // Idling the main looper lets the tab switch finish before its buttons are clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return a;
    }
    static GroupActivity room(int sub) {
        MainActivity a = messages(sub);
        ChatTest.sounds();
        a.findViewById(R.id.group_btn).performClick();
        GroupActivity g = next(a);
        // A non-empty online label is taken as the room having loaded.
        until("the room", () -> ((TextView) g.findViewById(R.id.online_tv)).getText().length() > 0);
        return g;
    }
    static void say(GroupActivity g, String text) {
        ((EditText) g.findViewById(R.id.msg_edt)).setText(text);
        g.findViewById(R.id.send_btn).performClick();
        // The wait is for the message to appear in this room's own list, not only for the send.
        until(text, () -> shown(g.findViewById(R.id.recyclerView)).contains(text));
    }
    /** Picks option i of a message's options. */
    static void option(GroupActivity g, String text, int i) {
        // The row's plyt view opens the options list; i indexes that list, with 0 for reply, 2 for
        // delete on one's own message or report on another's, and 3 for mute in the test below.
        row(g.findViewById(R.id.recyclerView), text).findViewById(R.id.plyt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, i, i);
    }

    @Test
    public void roomMessagesModerationAndMusic() {
        backend();
        String ali = signedIn("09120000001", "Ali");   // user 1: an admin of the room
        String bita = Backend.signUp("09120000002", "Bita", "f", "24", "Tehran");
        Backend.User b = Backend.userOf(bita);
        // A paid subscription lasting one day from now, which is 86,400,000 ms.
        b.sub = "nsub30"; b.subUntil = System.currentTimeMillis() + 86_400_000L;   // paid, set by the test
        // Globals.setUser switches the app's signed-in user, so the next room opens as the second
        // user.
        Globals.setUser(ctx(), bita);
        GroupActivity gb = room(1);   // Bita's phone: her subscription unlocks chatting
        assertEquals(View.VISIBLE, gb.findViewById(R.id.lytok2).getVisibility());
        say(gb, "hello all");

        Globals.setUser(ctx(), ali);
        GroupActivity g = room(0);
        assertEquals(View.VISIBLE, g.findViewById(R.id.lytok1).getVisibility());
        g.findViewById(R.id.adv_cond).performClick();   // the rewarded ad unlocks chatting for a day
        assertEquals(View.VISIBLE, g.findViewById(R.id.lytok2).getVisibility());
        assertTrue(Globals.getAdVisited(g));
        RecyclerView rv = g.findViewById(R.id.recyclerView), rb = gb.findViewById(R.id.recyclerView);
        assertTrue(shown(rv).containsAll(List.of("Bita", "hello all")));
        // Both users count as online because both rooms are open; the label adds s to the member
        // word to form the plural.
        until("members online", () -> ((TextView) g.findViewById(R.id.online_tv)).getText().toString().equals("2 " + g.getString(R.string.group_act_member_online) + "s"));
        g.findViewById(R.id.online_tv).performClick();
        // Tapping the online count lists both members in a dialog.
        assertTrue(shown(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView)).containsAll(List.of("Ali", "Bita")));

        say(g, "salam");
        option(g, "hello all", 0);   // reply
        say(g, "hi Bita");
        until("Bita sees both", () -> shown(rb).containsAll(List.of("salam", "hi Bita")));
        assertTrue(texts(row(rv, "hi Bita")).contains("hello all"));
        // Store order is send order: the greeting, then salam, then the reply, whose reply field
        // holds the greeting's id.
        assertEquals(Backend.store.gmsgs.get(0).id, Backend.store.gmsgs.get(2).reply);
        option(g, "salam", 2);   // delete my message
        until("deleted on both", () -> !shown(rv).contains("salam") && !shown(rb).contains("salam"));
        option(g, "hello all", 2);   // report
        // The id is read before the wait so that the report's target can be compared with it.
        int reported = Backend.store.gmsgs.get(0).id;
        until("the report", () -> Backend.store.reports.size() == 1 && Backend.store.reports.get(0).target == reported);
        option(g, "hello all", 3);   // mute: Bita is sent out
        until("Bita sent out", gb::isFinishing);
        assertEquals(g.getString(R.string.group_act_ban_reason), ShadowToast.getTextOfLatestToast());
        // The kick flag is set on the muted user's screen.
        assertTrue(Globals.getKick(gb));

        // the music: short tones the server serves, played by MediaPlayer
        for (int i = 0; i < 10; i++)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://chatapp.example/app/musics/m" + i + ".mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Each of the ten track sources is registered with the shadow player as 1000 ms long with
        // no preparation delay, so playback can start at once.
        g.findViewById(R.id.music_play).performClick();
        assertEquals(View.VISIBLE, g.findViewById(R.id.musicgif_iv).getVisibility());
    }

    @Test
    public void musicLoadsWithoutHoldingTheScreen() {
        backend();
        signedIn("09120000001", "Ali");
        GroupActivity g = room(0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://chatapp.example/app/musics/m0.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 3000));   // 3 s to load
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        // Every MediaPlayer created is recorded so that the newest one can be checked.
        ShadowMediaPlayer.setCreateListener((p, sp) -> players.add(p));
        long tap = SystemClock.uptimeMillis();
        g.findViewById(R.id.music_play).performClick();
        assertTrue(SystemClock.uptimeMillis() - tap < 3000);   // the room does not wait for the track
        // Once the three-second preparation delay has passed on the looper, the latest player is
        // playing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(players.get(players.size() - 1).isPlaying());
    }

    @Test
    public void penaltyStopsAtTheMarketCheck() {
        backend();
        Backend.User me = Backend.userOf(signedIn("09120000001", "Ali"));
        Backend.store.kicked.add(me.id);   // muted by an admin earlier
        MainActivity a = messages(0);
        ChatTest.sounds();
        a.findViewById(R.id.group_btn).performClick();
        GroupActivity g = next(a);
        // The room closes by itself for a user in the kicked set.
        until("sent out", g::isFinishing);
        // The kick flag is also seen from the main activity's context.
        assertTrue(Globals.getKick(a));

        a.findViewById(R.id.group_btn).performClick();   // next time: the penalty dialog
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.confirm_btn).performClick();
        // Confirming the penalty leads to the error toast, and no activity is started.
        assertEquals(a.getString(R.string.messages_frg_err), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}

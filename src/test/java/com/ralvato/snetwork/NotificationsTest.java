/*
 * Checks the notifications MainActivity posts while it runs and those its alarm posts after it
 * stops, which tab and chat a tapped notification opens, and the four dynamic shortcuts. The
 * helpers write straight into Backend.store: user adds an account with a 40x40 JPEG in its gallery
 * so notification images can load, while msg and like add records. titles reads every posted
 * notification as "title: text", sorted so posting order does not matter. tap extracts a
 * notification's saved intent, and tab replays an intent into a fresh MainActivity to see where it
 * lands.
 */
package com.ralvato.snetwork;

import static com.ralvato.snetwork.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import backend.Backend;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Message and like notifications (MainActivity's poll, AlarmReceiver while stopped) and the shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    static Backend.User user(String mobile, String name) {
        Backend.User u = Backend.userOf(Backend.signUp(mobile, name, "f", "24", "Tehran"));
        Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // Stored under /app/images/<mobile>.jpg and listed in the gallery under the same name, so
        // the image fetched for this user exists.
        Backend.store.files.put("/app/images/" + mobile + ".jpg", out.toByteArray());
        u.gallery.add(mobile + ".jpg");
        return u;
    }
    static Backend.Msg msg(Backend.User from, Backend.User to, String text) {
        Backend.Msg m = new Backend.Msg(); m.id = Backend.store.id(); m.from = from.id; m.to = to.id; m.text = text;
        Backend.store.msgs.add(m);
        return m;
    }
    static void like(Backend.User from, Backend.User to) {
        Backend.Like k = new Backend.Like(); k.id = Backend.store.id(); k.from = from.id; k.to = to.id;
        Backend.store.likes.add(k);
    }
    static List<String> titles() {
        return shadowOf(ctx().getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .map(n -> n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getString(Notification.EXTRA_TEXT)).sorted().collect(Collectors.toList());
    }
    /** MainActivity opened by an intent, and the tab it shows. */
    static String tab(Intent i) {
        while (shadowOf((android.app.Application) ctx()).getNextStartedActivity() != null) ;
        // The while loop above drains previously started activities, so the one read below was
        // started by this MainActivity.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        // The shown tab is the primary navigation fragment inside nav_host_fragment.
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
        Intent chat = shadowOf(a).getNextStartedActivity();
        // For example "MessagesFragment .NewChatActivity 2" when a chat was also opened, or just
        // "MessagesFragment" when none was.
        return f.getClass().getSimpleName() + (chat == null ? "" : " " + chat.getComponent().getShortClassName() + " " + chat.getStringExtra("user2"));
    }
    static Intent tap(String title) {
        for (Notification n : shadowOf(ctx().getSystemService(NotificationManager.class)).getAllNotifications())
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) return shadowOf(n.contentIntent).getSavedIntent();
        throw new AssertionError("no notification " + title);
    }
    /** until(..) letting the clock run: Picasso's dispatcher hands its images over 200 ms later. */
    static void later(String what, BooleanSupplier done) {
        until(what, () -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); return done.getAsBoolean(); });
    }

    @Test
    public void pollAndAlarmPostEachOnceAndOpenMessages() throws Exception {
        backend();
        Backend.User me = Backend.userOf(signedIn("09120000001", "Ali")), b = user("09120000002", "Bita"), c = user("09120000003", "Cyrus");
        msg(b, me, "hi Ali");
        like(c, me);
        shadowOf((android.app.Application) ctx()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);   // as the user allows
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // One message and one like, each posted once.
        later("two notifications", () -> titles().size() == 2);
        assertEquals(List.of("Bita: hi Ali", "Cyrus: " + ctx().getString(R.string.main_act_liked_your_image)), titles());
        // A message notification opens the messages tab and also the chat with its sender.
        assertEquals("MessagesFragment .NewChatActivity " + b.id, tab(tap("Bita")));
        // A like notification opens the messages tab with no chat.
        assertEquals("MessagesFragment", tab(tap("Cyrus")));

        // stopped: the alarm's poll posts what is new, once
        main.pause().stop();
        AlarmManager am = ctx().getSystemService(AlarmManager.class);
        NotificationManager nm = ctx().getSystemService(NotificationManager.class);
        nm.cancelAll();
        // Sends the next scheduled alarm's PendingIntent directly, as the alarm manager would when
        // it fires.
        shadowOf(am).peekNextScheduledAlarm().operation.send();
        long end = System.currentTimeMillis() + 3000;
        // About 3 s of real time, with the main looper advancing 100 ms before each check; nothing
        // new may appear because both items were already notified.
        later("a while", () -> System.currentTimeMillis() > end);
        assertEquals(List.of(), titles());   // already shown
        msg(b, me, "are you there?");
        shadowOf(am).peekNextScheduledAlarm().operation.send();
        later("the new message", () -> titles().equals(List.of("Bita: are you there?")));
        // Marking every message seen keeps them out of the next poll, so only the new like is
        // notified.
        for (Backend.Msg m : Backend.store.msgs) m.seen = true;
        like(user("09120000004", "Dara"), me);
        nm.cancelAll();
        shadowOf(am).peekNextScheduledAlarm().operation.send();
        later("the new like", () -> titles().equals(List.of("Dara: " + ctx().getString(R.string.main_act_liked_your_image))));
    }

    @Test
    public void aNotificationOutlivesACollection() {
        backend();
        Backend.User me = Backend.userOf(signedIn("09120000011", "Ali")), b = user("09120000012", "Bita");
        msg(b, me, "hello");
        shadowOf((android.app.Application) ctx()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Garbage collection is forced before each check; the notification must still arrive even
        // though collections happen while its image loads.
        later("the notification", () -> { System.gc(); return titles().equals(List.of("Bita: hello")); });   // while its image loads
    }

    @Test
    public void pollingResumesWhenTheAppComesBack() {
        backend();
        Backend.User me = Backend.userOf(signedIn("09120000021", "Ali")), b = user("09120000022", "Bita");
        shadowOf((android.app.Application) ctx()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // usesocket being set is taken as the sign that the first poll has run.
        until("the first poll", () -> main.get().usesocket);
        main.pause().stop();
        msg(b, me, "back?");
        // Coming back through restart and resume must start polling again, because the message was
        // added while the activity was stopped.
        main.restart().resume();
        later("the new message", () -> titles().equals(List.of("Bita: back?")));
    }

    @Test
    public void fourShortcutsOpenTheirTabs() {
        backend();
        signedIn("09120000001", "Ali");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        until("profile", () -> Globals.getUserFragResponse(a) != null);
        ShortcutManager sm = a.getSystemService(ShortcutManager.class);
        until("the shortcuts", () -> sm.getDynamicShortcuts().size() == 4);
        // Shortcuts are sorted by id, and each intent is replayed through tab, giving profile,
        // messages, like and search in that order.
        List<String> tabs = sm.getDynamicShortcuts().stream().sorted(java.util.Comparator.comparing(s -> s.getId())).map(s -> s.getShortLabel() + " " + tab(s.getIntent())).collect(Collectors.toList());
        assertEquals(List.of(a.getString(R.string.main_act_profile) + " UserFragment", a.getString(R.string.main_act_messages) + " MessagesFragment",
                a.getString(R.string.main_act_like) + " NavigateFragment", a.getString(R.string.main_act_search) + " SearchFragment"), tabs);
    }
}

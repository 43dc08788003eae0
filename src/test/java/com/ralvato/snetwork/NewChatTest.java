/*
 * Drives NewChatActivity under Robolectric against the in-process Backend, with a plain socket.io
 * client playing the other user's phone and recording every event it receives in got. Each test
 * seeds Backend.store with users and messages, opens the activity with open, acts on its views
 * through send, option and menu, and then checks both the screen (shown, text) and the store or
 * got. host() runs before every test, so every media player has a fixed duration and backend() has
 * been called before anything is seeded.
 */
package com.ralvato.snetwork;

import static com.ralvato.snetwork.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import backend.Backend;
import io.socket.client.IO;
import io.socket.client.Socket;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Real-time chat, chat background, support chat. */
@RunWith(RobolectricTestRunner.class)
public class NewChatTest {
    /**
     * Each event the other client receives, stored as the event name followed by its arguments in
     * Arrays.toString form, for example "seen response[]". It is a CopyOnWriteArrayList because
     * socket callbacks may add to it while the test thread reads it.
     */
    final List<String> got = new CopyOnWriteArrayList<>();

    @Before
    public void host() {   // the host's media: every sound and voice message plays half a second
        // MediaInfo(500, 0) means 500 ms duration and 0 ms preparation delay for any data source
        // that has no info of its own, so each sound ends after half a second of shadow time.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        backend();
    }

    /** The other user's phone: a plain socket.io client in the conversation, recording what reaches it. */
    Socket other(String token, int peer) throws Exception {
        Socket s = IO.socket("https://messenger-host.example:1250");
        // Listeners are registered before connect, so no event arriving right after the handshake
        // is missed. Each one records the event name plus its arguments, which the until checks
        // below match by substring.
        for (String e : new String[]{"chat message", "seen response", "set typing", "messages"}) s.on(e, a -> got.add(e + Arrays.toString(a)));
        s.connect();
        // Registers this socket for the token's user in the conversation with peer; the peer id is
        // sent as a string.
        s.emit("setSocket", token, String.valueOf(peer));
        return s;
    }
    static NewChatActivity open(String user2) {
        // setup() runs create, start, resume and visible, so the views are loaded before a test
        // touches them. user2 carries the peer's id as a string, and the tests pass "1".
        return Robolectric.buildActivity(NewChatActivity.class, new Intent().putExtra("user2", user2)).setup().get();
    }
    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
    /**
     * Strings AppHost.texts reads from the message list. The checks use contains, so row order is
     * not tested here.
     */
    static List<String> shown(Activity a) { return texts(a.findViewById(R.id.recyclerView)); }
    static void send(Activity a, String text) {
        ((EditText) a.findViewById(R.id.msg_edt)).setText(text.substring(0, 1));   // typing starts
        ((EditText) a.findViewById(R.id.msg_edt)).setText(text);
        // The click sends whatever the field holds at that moment. The earlier one-character edit
        // is what produces the "set typing[true]" event that realTimeChat asserts.
        a.findViewById(R.id.send_btn).performClick();
    }
    /**
     * Matches the entry by menu item id rather than by position. If no entry has that id, nothing
     * is clicked.
     */
    static void menu(Activity a, int item) {
        a.findViewById(R.id.settings).performClick();
        // The popup is the latest popup window Robolectric recorded for the application. Its
        // content is a ListView whose adapter items are MenuItems.
        ListView l = (ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < l.getAdapter().getCount(); i++)
            if (((android.view.MenuItem) l.getAdapter().getItem(i)).getItemId() == item) l.performItemClick(null, i, i);
    }
    /** Taps message row and picks option i (copy, reply, delete / save image). */
    static void option(Activity a, int row, int i) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // scrollToPosition only requests the scroll. The view holder exists only after the main
        // looper runs the next layout, which is why the idle follows.
        rv.scrollToPosition(row);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));   // the next frame lays the list out
        // plyt is the row view whose click opens the options dialog. Index i is clicked in the
        // latest dialog's list, so the dialog's order of options decides what 0, 1 and 2 mean.
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.plyt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, i, i);
    }

    @Test
    public void realTimeChat() throws Exception {
        // The tests treat the first signed-up user as id 1: the seeded message comes from 1, and
        // open("1") opens the chat with that user.
        String bitaToken = Backend.signUp("09120000002", "Bita", "f", "24", "Tehran");
        Backend.User me = Backend.userOf(signedIn("09120000001", "Ali"));
        // An incoming message that is stored before the chat opens. It must show in the history
        // and become seen once the chat is open.
        Backend.Msg m = new Backend.Msg(); m.id = Backend.store.id(); m.from = 1; m.to = me.id; m.text = "hello";
        Backend.store.msgs.add(m);
        Socket bita = other(bitaToken, me.id);
        // Once a messages event has arrived, the backend has answered setSocket, so later events
        // from the app can reach got.
        until("Bita's chat", () -> got.toString().contains("messages"));

        NewChatActivity a = open("1");
        until("the history", () -> text(a, R.id.name_tv).equals("Bita") && shown(a).contains("hello"));
        // Opening the chat marks the stored message seen and sends the other client a seen
        // response with no arguments.
        until("hello seen", () -> got.contains("seen response[]") && m.seen);
        send(a, "hi Bita");
        // The received chat message starts with the text, then an empty second argument (image
        // sends put a .jpg name there), then 2. It is matched as a prefix because the later
        // arguments vary.
        until("delivery", () -> got.toString().contains("chat message[hi Bita, , 2,") && shown(a).contains("hi Bita"));
        assertTrue(got.contains("set typing[true]"));
        // Arguments are "1", the signed-in user's id and true, so the app shows the typing label
        // in place of last seen.
        bita.emit("set typing", "1", String.valueOf(me.id), true);
        until("typing", () -> text(a, R.id.last_seen_tv).equals(a.getString(R.string.newchat_act_is_typing)));
        // One string holding sender_receiver, the text and a trailing field, separated by #_*_#.
        bita.emit("chat message", "1_" + me.id + "#_*_#how are you?#_*_#0");
        until("the answer", () -> shown(a).contains("how are you?"));

        // Row 2 is the third message (hello, hi Bita, how are you?). Option 1 is reply, which
        // fills rep_msg with the quoted text.
        option(a, 2, 1);                                                   // reply
        assertEquals("how are you?", text(a, R.id.rep_msg));
        send(a, "fine");
        until("the reply", () -> shown(a).contains("fine"));
        // Store index 0 is hello, 1 is hi Bita, 2 is the incoming question and 3 is the reply just
        // sent. The reply field must hold the question's id.
        assertEquals(Backend.store.msgs.get(2).id, Backend.store.msgs.get(3).reply);
        option(a, 1, 0);                                                   // copy
        assertEquals("hi Bita", ((ClipboardManager) a.getSystemService(Activity.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        option(a, 1, 2);                                                   // delete own
        // After the own message at row 1 is deleted, the other client receives a messages event
        // whose list starts with hello's id, followed by the deleted message's id.
        until("deleted", () -> !shown(a).contains("hi Bita") && got.toString().contains("messages[[" + m.id + "," + Backend.store.msgs.get(1).id + ","));
        bita.emit("seen message", "1", String.valueOf(me.id));
        // The test expects store index 2, the incoming question, to become seen after this event.
        until("seen", () -> Backend.store.msgs.get(2).seen);

        // Both permissions are granted up front, so the image and voice buttons go straight to
        // picking and recording.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.RECORD_AUDIO);
        a.findViewById(R.id.send_img_btn).performClick();                 // image: pick, crop, mupload
        // The first activity started for a result is the picker. Answering it with a content URI
        // makes the activity start a crop, which is answered next.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked")));
        File jpg = new File(a.getCacheDir(), "cropped.jpg");
        // An 8x8 JPEG is written where the crop result points, so the activity reads a real image
        // file.
        try (FileOutputStream o = new FileOutputStream(jpg)) { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o); }
        // ucrop.output is the extra under which the uCrop library returns its output URI.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("ucrop.output", Uri.fromFile(jpg)));
        // Passes once the other client has received a chat message whose second argument is a .jpg
        // name and the list holds four rows: hello, how are you?, fine and the image.
        until("the image", () -> got.toString().matches(".*chat message\\[, \\w+\\.jpg, 2.*") && ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 4);

        a.findViewById(R.id.send_voice_btn).performClick();               // voice: record, aupload
        android.app.Dialog rec = ShadowDialog.getLatestDialog();
        ((ToggleButton) rec.findViewById(R.id.recBtn)).setChecked(true);
        // Written while the record toggle is on, at the path the recorder writes to. That path is
        // the external cache dir concatenated directly with the file name, with no separator.
        Files.write(new File(a.getExternalCacheDir().getAbsolutePath() + "myCafechatVoice.3gp").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});   // what the microphone recorded
        ((ToggleButton) rec.findViewById(R.id.recBtn)).setChecked(false);
        rec.findViewById(R.id.confirm_btn).performClick();
        // The voice arrives at the other client as an .m4a name, and the list then has five rows.
        until("the voice", () -> got.toString().contains(".m4a") && ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 5);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        ((ToggleButton) rv.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.audio_btn)).setChecked(true);   // plays it
        // Runs the playback work posted to the main looper by the toggle.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        menu(a, R.id.menu_delconv);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        // Deleting the conversation empties the list and shows null_lyt.
        until("conversation deleted", () -> a.findViewById(R.id.null_lyt).isShown() && shown(a).isEmpty());
        menu(a, R.id.menu_block);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        until("blocked", a::isFinishing);
        // Blocks are stored as blocker:blocked, here the signed-in user's id followed by 1.
        assertTrue(Backend.store.blocks.contains(me.id + ":1"));

        // With the backend stopped, the activity gets no basic info. After 5 s of shadow time it
        // must start ChatActivity and finish itself.
        Backend.stop();                                                    // no basic info within 5 s: the HTTP chat
        NewChatActivity fallback = open("1");
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(ChatActivity.class.getName(), shadowOf(fallback).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fallback.isFinishing());
    }

    @Test
    public void voiceMessageLoadsWithoutHoldingTheScreen() {
        Backend.signUp("09120000002", "Bita", "f", "24", "Tehran");
        Backend.User me = Backend.userOf(signedIn("09120000001", "Ali"));
        Backend.Msg m = new Backend.Msg(); m.id = Backend.store.id(); m.from = 1; m.to = me.id; m.audio = "v1.m4a";
        Backend.store.msgs.add(m);
        // This URL's media takes 3000 ms to prepare, which overrides the 0 ms default set in
        // host() for this source only.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://messenger-host.example/app/maudios/v1.m4a"), new ShadowMediaPlayer.MediaInfo(500, 3000));   // 3 s to load
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        // Records each MediaPlayer the app creates; the last one belongs to the tapped message.
        ShadowMediaPlayer.setCreateListener((p, sp) -> players.add(p));
        NewChatActivity a = open("1");
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        until("the voice message", () -> rv.getAdapter().getItemCount() == 1 && rv.findViewHolderForAdapterPosition(0) != null);
        long tap = SystemClock.uptimeMillis();
        ((ToggleButton) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.audio_btn)).setChecked(true);
        // uptimeMillis is the shadow clock, so the toggle must return before 3 s have passed.
        // Preparation must not be awaited synchronously.
        assertTrue(SystemClock.uptimeMillis() - tap < 3000);               // the screen does not wait for the stream
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After idling 3 s, the prepared player must be playing.
        assertTrue(players.get(players.size() - 1).isPlaying());           // it plays once loaded
    }

    @Test
    public void replyToAMessageNotLoadedQuotesNothing() {
        Backend.signUp("09120000002", "Bita", "f", "24", "Tehran");
        Backend.User me = Backend.userOf(signedIn("09120000001", "Ali"));
        Backend.Msg first = new Backend.Msg(); first.id = Backend.store.id(); first.from = 1; first.to = me.id; first.text = "first";
        Backend.Msg reply = new Backend.Msg(); reply.from = me.id; reply.to = 1; reply.text = "sure";
        // No stored message has this id, so the quoted message is not among those loaded.
        reply.reply = Backend.store.id();                                  // a message since deleted
        reply.id = Backend.store.id();
        Backend.store.msgs.addAll(List.of(first, reply));
        NewChatActivity a = open("1");
        until("the history", () -> shown(a).contains("sure"));
        // Exactly one "first" appears. If the missing quote were filled from another message,
        // "first" would show up twice.
        assertEquals(1, java.util.Collections.frequency(shown(a), "first"));   // no other message quoted in its place
    }

    @Test
    public void recordPreviewStopsUpdating() throws Exception {
        Backend.signUp("09120000002", "Bita", "f", "24", "Tehran");
        signedIn("09120000001", "Ali");
        NewChatActivity a = open("1");
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        a.findViewById(R.id.send_voice_btn).performClick();
        android.app.Dialog rec = ShadowDialog.getLatestDialog();
        ((ToggleButton) rec.findViewById(R.id.recBtn)).setChecked(true);
        Files.write(new File(a.getExternalCacheDir().getAbsolutePath() + "myCafechatVoice.3gp").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ((ToggleButton) rec.findViewById(R.id.recBtn)).setChecked(false);
        ((ToggleButton) rec.findViewById(R.id.play_btn)).setChecked(true);   // listens to it
        ((ToggleButton) rec.findViewById(R.id.play_btn)).setChecked(false);
        rec.findViewById(R.id.cancel_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));   // past every timer (sign-in's code countdown: 2 min)
        // Duration.ZERO means nothing is queued on the main looper, so no preview or recording
        // update keeps reposting itself after cancel.
        assertEquals(Duration.ZERO, shadowOf(android.os.Looper.getMainLooper()).getNextScheduledTaskTime());   // nothing keeps running
    }

    @Test
    public void chatBackground() {
        Backend.signUp("09120000002", "Bita", "f", "24", "Tehran");
        signedIn("09120000001", "Ali");
        NewChatActivity a = open("1");
        menu(a, R.id.menu_bg);
        // Idling lets the background dialog appear before its radio button is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        a.findViewById(R.id.rb5).performClick();
        // rb5 stores 4: the saved value is zero-based, while the drawable is chatbg_5.
        assertEquals(4, Globals.getChatbg(a));
        assertEquals(R.drawable.chatbg_5, shadowOf(a.findViewById(R.id.main_view).getBackground()).getCreatedFromResId());
        assertTrue(a.findViewById(R.id.settv5).isShown());
    }

    @Test
    public void supportChat() {
        Backend.User me = Backend.userOf(signedIn("09120000001", "Ali"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        until("the profile tab", () -> main.findViewById(R.id.edit_support) != null);
        main.findViewById(R.id.edit_support).performClick();
        // The activity started by the support button's click.
        NewChatActivity a = next(main);
        assertEquals(a.getString(R.string.newchat_act_support), text(a, R.id.name_tv));
        send(a, "help please");
        until("my message", () -> shown(a).contains("help please"));
        Backend.Msg m = Backend.store.msgs.get(0);
        // The support chat sends to user id 0, and the store holds only this one message.
        assertEquals(List.of(me.id, 0, 1), List.of(m.from, m.to, Backend.store.msgs.size()));
    }

    @Test
    public void anUnreadableImageReplyClosesTheDialog() throws Exception {
        Backend.signUp("09120000002", "Bita", "f", "24", "Tehran");
        signedIn("09120000001", "Ali");
        NewChatActivity a = open("1");
        // Upload(Bitmap) is private, so it is reached through reflection with a bitmap, as the
        // crop result path would call it.
        java.lang.reflect.Method upload = NewChatActivity.class.getDeclaredMethod("Upload", Bitmap.class);   // as after a crop
        upload.setAccessible(true);
        // The block runs under CompleteTest.answersWithout with "mupload" and "allowed".
        // Afterwards the progress dialog must be closed and the retry toast shown.
        CompleteTest.answersWithout("mupload", "allowed", () -> {
            try { upload.invoke(a, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)); } catch (Exception e) { throw new RuntimeException(e); }
            until("the dialog closes", () -> !ShadowDialog.getLatestDialog().isShowing());
        });
        assertEquals(a.getString(R.string.newchat_act_errtry), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}

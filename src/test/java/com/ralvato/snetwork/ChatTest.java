/*
 * Drives the HTTP chat end to end against the in-process backend replacement. It seeds a message
 * from another user straight into the store and opens it from the inbox. It then sends a text,
 * sends a cropped gallery image, deletes the text, clears the conversation and blocks the peer,
 * checking the backend store after each step. Every step waits with until for the server
 * round-trip it starts, so the steps must run in this order. The helpers lay out a RecyclerView so
 * its rows exist, find rows and popup lists by their text, register the app's sounds with the
 * MediaPlayer shadow, and drive the settings menu.
 */
package com.ralvato.snetwork;

import static com.ralvato.snetwork.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import backend.Backend;
import com.yalantis.ucrop.UCropActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The HTTP chat (ChatActivity), opened from the inbox when the server says the socket chat is off. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /** The list's texts, laid out as the screen shows them. */
    static List<String> shown(RecyclerView rv) {
        // A RecyclerView creates its row views only during layout, so without this measure and
        // layout the tree holds no rows and texts finds nothing. The exact 1080 by 5000 size
        // leaves room for the few rows these tests create.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return texts(rv);
    }
    /**
     * Lays the list out first, then returns the first child whose own visible texts include
     * exactly this string. Because texts skips views that are not VISIBLE, a hidden label never
     * matches, and no match fails the test with an AssertionError.
     */
    static View row(RecyclerView rv, String text) {
        shown(rv);
        for (int i = 0; i < rv.getChildCount(); i++) if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        throw new AssertionError("no row " + text);
    }
    /** The host's part of MediaPlayer: what the app's two sounds are. */
    static void sounds() {
        // Each of the two raw sounds gets a 300 ms duration and no preparation delay. This lets
        // the player shadow accept the android.resource URI when the chat plays them; it must run
        // before the chat opens.
        for (int id : new int[]{R.raw.sound_in, R.raw.sound_out})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.ralvato.snetwork/" + id), new ShadowMediaPlayer.MediaInfo(300, 0));
    }
    /** The ListView inside a popup menu's view. */
    static ListView list(View v) {
        // A depth-first search that returns the first ListView, or null when the subtree has none.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { ListView l = list(((ViewGroup) v).getChildAt(i)); if (l != null) return l; }
        return null;
    }
    static void click(View v, String text) {
        // findViewsWithText collects every view whose text contains the string, ignoring case.
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        v.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first match only; with no match get(0) throws IndexOutOfBoundsException.
        found.get(0).performClick();
    }
    /** Picks item i of the chat's settings menu and confirms its dialog. */
    static void menu(ChatActivity c, int i) {
        // The settings button opens a popup window; the shadow keeps the latest one, and the
        // search takes the list inside it.
        c.findViewById(R.id.settings).performClick();
        // The position and the id passed are both i.
        list(shadowOf(c.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, i, i);
        // Every item used here opens a confirmation dialog, so the latest dialog must have a
        // confirm_btn.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
    }

    @Test
    public void pollSendImageDeleteAndBlock() throws Exception {
        // backend() empties the store, so it has to come before any sign-up or seeding.
        backend();
        // With the socket chat off, the inbox row opens the HTTP ChatActivity rather than the
        // socket one.
        Backend.store.useSocket = false;
        Backend.User b = Backend.userOf(Backend.signUp("09120000002", "Bita", "f", "24", "Tehran"));
        Backend.User me = Backend.userOf(signedIn("09120000001", "Ali"));
        // The message is written straight into the store with a fresh id, so only the chat's poll
        // can bring it to the screen.
        Backend.Msg m = new Backend.Msg(); m.id = Backend.store.id(); m.from = b.id; m.to = me.id; m.text = "hi Ali";
        Backend.store.msgs.add(m);

        MainActivity a = GroupTest.messages(0);
        // The inbox fragment's list may not exist yet, so the check looks for the view before
        // reading its texts.
        until("the inbox", () -> a.findViewById(R.id.recyclerViewMsgFrg1) != null && shown(a.findViewById(R.id.recyclerViewMsgFrg1)).contains("hi Ali"));
        // Sounds are registered before the chat opens, since opening and polling may play one.
        sounds();
        row(a.findViewById(R.id.recyclerViewMsgFrg1), "hi Ali").performClick();
        ChatActivity c = next(a);
        RecyclerView rv = c.findViewById(R.id.recyclerView);
        // The poll must both show the seeded text and have the server mark it seen.
        until("the poll", () -> shown(rv).contains("hi Ali") && m.seen);

        ((EditText) c.findViewById(R.id.msg_edt)).setText("hello Bita");
        c.findViewById(R.id.send_btn).performClick();
        until("the sent text", () -> shown(rv).contains("hello Bita"));
        // The reply is the second stored message and is addressed to Bita.
        assertEquals(b.id, Backend.store.msgs.get(1).to);

        // an image: the gallery picker answers with a file, uCrop's screen crops it, mupload sends it
        shadowOf(c.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        c.findViewById(R.id.send_img_btn).performClick();
        ShadowActivity sa = shadowOf(c);
        // The gallery pick is started for a result; receiveResult later answers it with the
        // written PNG.
        Intent pick = sa.getNextStartedActivityForResult().intent;
        File photo = new File(c.getCacheDir(), "photo.png");
        Bitmap bmp = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, out); }
        sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Accepting the picked file makes the chat start uCrop for a result. Its real screen is
        // built from that intent and confirmed with OK, and its result is handed back to the chat.
        Intent crop = sa.getNextStartedActivityForResult().intent;
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        click(cropper.getWindow().getDecorView(), c.getString(android.R.string.ok));
        sa.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Three rows: the received text, the sent text and the image.
        until("the image row", () -> rv.getAdapter().getItemCount() == 3);
        // The uploaded bytes are kept under the image name that the third stored message carries.
        assertNotNull(Backend.store.files.get("/app/mimages/" + Backend.store.msgs.get(2).image));

        // delete my text through its options
        row(rv, "hello Bita").findViewById(R.id.plyt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        until("the deletion", () -> !shown(rv).contains("hello Bita"));
        // Only the received message and the image are left.
        assertEquals(2, Backend.store.msgs.size());

        // Item 2 empties the conversation; the empty-state layout must show once the list has no
        // rows.
        menu(c, 2);   // delete the conversation
        until("the empty chat", () -> rv.getAdapter().getItemCount() == 0 && c.findViewById(R.id.null_lyt).getVisibility() == View.VISIBLE);
        // Item 1 blocks the peer. The backend records the block as "blocker:blocked" ids, and the
        // chat closes itself.
        menu(c, 1);   // block
        until("the screen closes", c::isFinishing);
        assertTrue(Backend.store.blocks.contains(me.id + ":" + b.id));
    }
}

/*
 * Covers the comment screens on both paths that lead to them. One path opens a post's comments
 * from my own posts: writing, copying and deleting there, then reporting a comment on another
 * user's post. The other opens a single post with its comments from a comment notification. Posts,
 * users and comments are seeded straight into the backend store, while user, post, myPosts,
 * userPosts, row and count come from MyPostsTest. Rows are ordered newest first, so a comment just
 * sent is at position 0.
 */
package com.ralvato.snetwork;

import static com.ralvato.snetwork.AppHost.*;
import static com.ralvato.snetwork.MyPostsTest.*;
import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import backend.Backend;
import backend.Backend.Comment;
import backend.Backend.Notif;
import backend.Backend.Post;
import backend.Backend.User;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Comments of a post, one post with its comments from a notification. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    /**
     * Adds a comment directly to the store with a fresh id and no server call; the screen only
     * sees it when it next loads.
     */
    static Comment comment(Post post, User by, String text) {
        Comment c = new Comment(); c.id = Backend.store.id(); c.post = post.id; c.owner = by.id; c.text = text;
        Backend.store.comments.add(c);
        return c;
    }

    /** Taps the row and picks the option of the dialog it opens. */
    static void option(RecyclerView rv, int pos, int which) {
        // The tap must open an AlertDialog with a list, since the latest dialog is cast to one.
        row(rv, pos).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, 0);
    }

    /**
     * Types the text into the shared message field and taps send; the CommentsActivity and
     * PostActivity layouts both provide these ids.
     */
    static void send(android.app.Activity a, String text) {
        ((EditText) a.findViewById(R.id.msg_edt)).setText(text);
        a.findViewById(R.id.send_btn).performClick();
    }

    @Test
    public void writeCopyDeleteOnMyPostReportOnAnother() {
        backend();
        // Mina is the signed-in user and owns "mine"; Reza owns "theirs" and wrote both seeded
        // comments.
        User me = Backend.userOf(signedIn("09122000001", "Mina")), reza = user("09122000002", "Reza");
        Post mine = post(me, "mine"), theirs = post(reza, "theirs");
        Comment nice = comment(mine, reza, "nice"), spam = comment(theirs, reza, "spam");
        MyPostsActivity mp = myPosts();
        row(mp.findViewById(R.id.recyclerView), 0).findViewById(R.id.comment_btn).performClick();
        CommentsActivity c = next(mp);
        RecyclerView rv = c.findViewById(R.id.recyclerView);
        // Only "nice" belongs to Mina's post; "spam" sits on Reza's post.
        until("the comments", () -> count(rv) == 1);
        assertTrue(texts(row(rv, 0)).containsAll(List.of("Reza", "nice")));
        send(c, "hello");
        until("my comment", () -> count(rv) == 2);
        assertTrue(texts(row(rv, 0)).contains("hello"));       // newest first, at the bottom
        assertTrue(Backend.store.comments.stream().anyMatch(x -> x.owner == me.id && x.post == mine.id && x.text.equals("hello")));
        // My own comment is row 0, and option 0 copies its text to the clipboard.
        option(rv, 0, 0);                                       // copy
        assertEquals("hello", ((ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        option(rv, 1, 1);                                       // delete Reza's comment on my post
        until("deleted", () -> count(rv) == 1);
        // The seeded comment object itself must be gone from the store.
        assertFalse(Backend.store.comments.contains(nice));

        UserPostsActivity up = userPosts(reza);
        row(up.findViewById(R.id.recyclerView), 0).findViewById(R.id.comment_btn).performClick();
        CommentsActivity c2 = next(up);
        RecyclerView rv2 = c2.findViewById(R.id.recyclerView);
        until("their comments", () -> count(rv2) == 1);
        // On someone else's post option 1 reports instead, and it opens a dialog with a text
        // field.
        option(rv2, 0, 1);                                      // report
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.report_edtxt)).setText("rude");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        until("the report", () -> Backend.store.reports.size() == 1);
        // The report points at the spam comment's id and keeps the typed reason.
        assertEquals(spam.id, Backend.store.reports.get(0).target);
        assertEquals("rude", Backend.store.reports.get(0).description);
        assertEquals(c2.getString(R.string.comments_act_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postFromNotificationWithItsComments() {
        backend();
        User me = Backend.userOf(signedIn("09122000003", "Mina")), reza = user("09122000004", "Reza");
        Post mine = post(me, "sunset");
        comment(mine, reza, "nice");
        // A type "c" notification from Reza about the post; tapping it must open that post.
        Notif n = new Notif(); n.id = Backend.store.id(); n.to = me.id; n.actor = reza.id; n.type = "c"; n.postId = mine.id;
        Backend.store.notifs.add(n);
        NotifsActivity na = Robolectric.buildActivity(NotifsActivity.class).setup().get();
        RecyclerView nl = na.findViewById(R.id.recyclerView);
        until("the notification", () -> count(nl) == 1);
        row(nl, 0).performClick();
        PostActivity p = next(na);
        RecyclerView rv = p.findViewById(R.id.recyclerView);
        // The post screen lists the post's comments in the same recycler id.
        until("the post", () -> count(rv) == 1);
        assertEquals("sunset", ((TextView) p.findViewById(R.id.post_tv)).getText().toString());
        assertTrue(texts(row(rv, 0)).containsAll(List.of("Reza", "nice")));
        send(p, "thanks");
        until("my comment", () -> count(rv) == 2);
        assertTrue(texts(row(rv, 0)).contains("thanks"));
        // After "thanks" is sent it sits at row 0, so row 1 is Reza's "nice"; option 1 deletes it.
        option(rv, 1, 1);                                       // delete
        until("deleted", () -> count(rv) == 1);
        // Only "thanks" remains in the store.
        assertEquals(1, Backend.store.comments.size());
        assertEquals(p.getString(R.string.post_act_done), ShadowToast.getTextOfLatestToast());
    }
}

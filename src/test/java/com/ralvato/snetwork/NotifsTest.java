/*
 * Exercises the notifications centre in NotifsActivity. Other users act through real HTTP form
 * posts carrying their session token: two follow requests to a private account, a heart and a
 * comment on its post. The list is then checked newest first. The test clicks a comment row to
 * open the post, accepts one request and removes the other, and checks the follow stored in
 * Backend.store. rows waits for a given row count and lays the list out at a fixed size, so row(i)
 * is the i-th visible row.
 */
package com.ralvato.snetwork;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import backend.Backend;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The notifications centre: follow requests to a private account, hearts and comments on my post. */
@RunWith(RobolectricTestRunner.class)
public class NotifsTest {
    @Before public void setUp() { AppHost.backend(); }

    /** The signed-in user's MainActivity: its start tab is UserFragment. */
    static MainActivity main(String mobile, String name) {
        AppHost.signedIn(mobile, name);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Another user's app: a form POST with that user's session. */
    static void post(String token, String endpoint, Object... kv) {
        try {
            StringBuilder body = new StringBuilder("user=" + token);
            // Keys and values alternate in kv, and each value is URL-encoded. For example,
            // ("follow", "user2", 5) sends user=<token>&user2=5 to follow.php.
            for (int i = 0; i < kv.length; i += 2) body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), StandardCharsets.UTF_8));
            HttpURLConnection connection = (HttpURLConnection) new URL("https://social.example/app/" + endpoint + ".php").openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) { out.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
            assertEquals(200, connection.getResponseCode());
            // The body is read to the end so the exchange completes before the test continues.
            connection.getInputStream().readAllBytes();
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    static int id(String token) { return Backend.userOf(token).id; }

    /** The list's rows once it holds n of them, laid out as the screen shows them. */
    static RecyclerView rows(Activity a, int n) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        AppHost.until(n + " rows", () -> rv.getAdapter().getItemCount() == n);
        // Measured and laid out at 1080x5000 so every row becomes a child and getChildAt(i)
        // matches adapter position i.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv;
    }
    static View row(RecyclerView rv, int i) { return rv.getChildAt(i); }
    static String text(RecyclerView rv, int i) { return String.join(" ", AppHost.texts(row(rv, i))); }

    @Test
    public void requestsFollowsHeartsAndComments() {
        MainActivity main = main("09120000001", "Mina");
        String me = Globals.getUser(main);
        // A private account, so follows arrive as requests with accept and remove buttons.
        Backend.userOf(me).isPrivate = true;
        String ali = Backend.signUp("09120000002", "Ali", "m", "30", "Tehran"), sara = Backend.signUp("09120000003", "Sara", "f", "28", "Shiraz");
        Backend.Post p = new Backend.Post();
        p.id = Backend.store.id(); p.owner = id(me); p.image = "p.jpg"; p.caption = "";
        Backend.store.posts.add(p);
        post(ali, "follow", "user2", id(me));
        post(sara, "follow", "user2", id(me));
        post(ali, "heart", "post", p.id);
        post(sara, "comment", "post", p.id, "comment", "Nice");

        main.findViewById(R.id.notifs_imgbtn).performClick();
        NotifsActivity notifs = AppHost.next(main);
        RecyclerView rv = rows(notifs, 4);   // newest first
        assertEquals("Sara " + notifs.getString(R.string.notifs_act_commented_to_your_post), text(rv, 0));
        assertEquals("Ali " + notifs.getString(R.string.notifs_act_liked_your_post), text(rv, 1));
        assertTrue(text(rv, 2).startsWith("Sara " + notifs.getString(R.string.notifs_act_want_follow_you)));
        assertTrue(text(rv, 3).startsWith("Ali " + notifs.getString(R.string.notifs_act_want_follow_you)));
        // A heart row hides the accept and remove buttons.
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.left_btns_lyt).getVisibility());

        row(rv, 0).performClick();   // a comment row opens the post
        Intent i = shadowOf(notifs).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), i.getComponent().getClassName());
        // The post id is passed as a string extra.
        assertEquals(String.valueOf(p.id), i.getStringExtra("post"));

        row(rv, 3).findViewById(R.id.accept_btn).performClick();
        // rows lays the list out again on each check, so the accepted row's new text is read from
        // a fresh layout.
        AppHost.until("Ali follows", () -> text(rows(notifs, 4), 3).equals("Ali " + notifs.getString(R.string.notifs_act_followed_you)));
        row(rv, 2).findViewById(R.id.remove_btn).performClick();
        // Removing the other request leaves three rows.
        rv = rows(notifs, 3);
        assertEquals("Ali " + notifs.getString(R.string.notifs_act_followed_you), text(rv, 2));
        // Only the accepted request remains as a follow, marked accepted and coming from the user
        // whose request was accepted.
        assertEquals(1, Backend.store.follows.size());
        assertTrue(Backend.store.follows.get(0).accepted);
        assertEquals(id(ali), Backend.store.follows.get(0).from);
    }
}

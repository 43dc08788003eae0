/*
 * Robolectric tests that drive the add-post and add-story screens through their real buttons
 * against an in-process backend, then check what the backend stored and what the feed shows. Each
 * test starts from a fresh backend and a signed-in user created in setUp. The shared helper plays
 * each step of the user's side of the flow in order: grant, pick, crop, send.
 */
package com.ralvato.snetwork;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.Backend;
import backend.Backend.*;
import com.yalantis.ucrop.UCropActivity;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Add a post (AddPostActivity; MyappsActivity is the same screen), add a story (AddStoryActivity). */
@RunWith(RobolectricTestRunner.class)
public class AddPostTest {
    @Before public void setUp() { AppHost.backend(); FeedTest.me = Backend.userOf(AppHost.signedIn("09120000001", "Sara")); }

    /**
     * Depth-first search of a view tree for a TextView whose text equals the given text exactly;
     * it returns the first match in child order, or null.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Picks an image and sends it, the host answering as a user would: permission granted, an image picked, the crop confirmed. */
    static void pickAndSend(AddPostActivity a) throws Exception {
        File img = new File(a.getCacheDir(), "picked.png");
        // A real 80 by 60 PNG on disk, so the picker result and UCrop have an actual image to
        // read.
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", img);
        a.findViewById(R.id.addpost_iv).performClick();
        ShadowActivity s = shadowOf(a);
        ShadowActivity.PermissionsRequest asked = s.getLastRequestedPermission();
        // Granting on the shadow application before the callback leaves the permission in place,
        // as a user's grant would, so later permission checks pass too.
        shadowOf(a.getApplication()).grantPermissions(asked.requestedPermissions);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent pick = s.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeding the picker result starts UCrop, whose intent is read next.
        s.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        Intent cropping = s.getNextStartedActivityForResult().intent;
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropping).setup().get();
        // UCrop's confirm control is found by the platform's OK text, and its recorded result is
        // handed back to the add-post screen.
        find(crop.getWindow().getDecorView(), crop.getString(android.R.string.ok)).performClick();
        s.receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        a.findViewById(R.id.addpost_send_btn).performClick();
        // Waits for finish, which the screen calls only on a successful reply, so a failed upload
        // never satisfies this wait.
        AppHost.until("the upload", a::isFinishing);
    }

    @Test
    public void addPostFromProfileAndFeed() throws Exception {
        MainActivity m = FeedTest.main();
        FeedTest.tab(R.id.navigation_user, UserFragment.class).requireView().findViewById(R.id.addpost_btn).performClick();
        // The profile and home add buttons open different classes; the home one opens the subclass
        // that is the same screen.
        assertEquals(AddPostActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        HomeFragment h = FeedTest.settled(FeedTest.tab(R.id.navigation_home, HomeFragment.class));
        h.requireView().findViewById(R.id.addpost_btn).performClick();
        assertEquals(MyappsActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

        h.requireView().findViewById(R.id.add_post_fbtn).performClick();
        AddPostActivity a = AppHost.next(m);
        ((EditText) a.findViewById(R.id.addpost_caption_edt)).setText("my first post");
        pickAndSend(a);
        Post p = Backend.store.posts.get(0);
        assertEquals("my first post", p.caption);
        assertNotNull(Backend.store.files.get("/app/pimages/" + p.image));

        FeedTest.main.pause().resume();
        RecyclerView r = h.requireView().findViewById(R.id.recyclerView);
        AppHost.until("the post in the feed", () -> FeedTest.row(r, "my first post") != null);
    }

    @Test
    public void sendWithoutAnImageIsRefused() {
        AddPostActivity a = Robolectric.buildActivity(AddPostActivity.class).setup().get();
        a.findViewById(R.id.addpost_send_btn).performClick();
        assertEquals(a.getString(R.string.addpost_act_select_img), ShadowToast.getTextOfLatestToast());
        // No image was picked, so the bitmap is null and Upload is never reached.
        assertFalse(a.isFinishing());
    }

    @Test
    public void addStoryFromTheStrip() throws Exception {
        HomeFragment h = FeedTest.home();
        View tile = h.requireView().findViewById(R.id.mstory_lyt);
        tile.performClick();
        AddStoryActivity a = AppHost.next(FeedTest.main.get());
        // AddStoryActivity's constructor set isStory, so the caption field is hidden before any
        // image is picked.
        assertEquals(View.GONE, a.findViewById(R.id.addpost_caption_edt).getVisibility());
        pickAndSend(a);
        Story s = Backend.store.stories.get(0);
        assertEquals(FeedTest.me.id, s.owner);
        assertNotNull(Backend.store.files.get("/app/simages/" + s.image));

        FeedTest.main.pause().resume();
        RecyclerView strip = h.requireView().findViewById(R.id.sRecyclerView);
        AppHost.until("the story in the strip", () -> FeedTest.row(strip, "Sara") != null);
        // Once the new story exists, the user's own add-story tile is hidden.
        assertEquals(View.GONE, tile.getVisibility());
    }
}

/*
 * Drives another user's profile under Robolectric from start to finish. A user with two gallery
 * images and one post is seeded into the in-process Backend.store, then the viewer signs in and
 * opens her from the search grid. It then checks the header, the posts grid, the follow states,
 * the gallery, the interstitial shown on leaving, and the report menu. Everything runs in one test
 * because each step relies on store records and the open profile left by the step before it. The
 * two helpers read a TextView's text and find the popup menu's ListView in a window's view tree.
 */
package com.ralvato.snetwork;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import java.util.List;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.Backend;
import backend.Backend.User;
import com.adivery.sdk.Adivery;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Another user's profile, opened from the search grid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")   // a phone whose screen leaves room for the posts grid
public class ProfileTest {
    /**
     * Casts without a check, so the id must name a TextView in the activity, or the test fails
     * with a ClassCastException.
     */
    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
    static ListView list(View v) {
        // Depth-first search: a ListView returns itself, a view that is not a group yields null,
        // and a group tries its children in order.
        if (v instanceof ListView || !(v instanceof ViewGroup)) return v instanceof ListView ? (ListView) v : null;
        // A child that holds a ListView is searched a second time to return it; both walks give
        // the same view because the tree does not change in between.
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (list(((ViewGroup) v).getChildAt(i)) != null) return list(((ViewGroup) v).getChildAt(i));
        return null;
    }

    @Test
    public void showsFollowsReportsAndRunsItsAds() {
        AppHost.backend();
        // The signUp result is turned into the stored User record so the test can edit her gallery
        // and privacy directly.
        User sara = Backend.userOf(Backend.signUp("09120000001", "Sara", "f", "24", "Tehran"));
        sara.gallery.add("a.jpg"); sara.gallery.add("b.jpg");
        Backend.Post post = new Backend.Post();
        // The store assigns the id, and the owner is set to Sara so the post shows in her
        // profile's posts grid.
        post.id = Backend.store.id(); post.owner = sara.id; post.image = "p.jpg"; post.caption = "Hi";
        Backend.store.posts.add(post);
        NavigateTest.signedIn();
        MainActivity main = NavigateTest.tab(R.id.navigation_search);
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        // Exactly one cell is expected, because the signed-in viewer is left out of search and
        // Sara is the only other user.
        AppHost.until("Sara in the grid", () -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        // This intent is kept and reused to build the profile a second time further down.
        Intent open = shadowOf(main).getNextStartedActivity();
        ProfileActivity p = null;
        // Builds the profile up to 40 times until one build shows the native ad view. If each
        // build shows it with chance one third, all 40 miss with probability (2/3)^40, about 1 in
        // 11 million.
        for (int i = 0; i < 40 && (p == null || p.findViewById(R.id.native_ad_view).getVisibility() != View.VISIBLE); i++)
            p = Robolectric.buildActivity(ProfileActivity.class, open).setup().get();   // a third of the visits show ads
        assertEquals(View.VISIBLE, p.findViewById(R.id.native_ad_view).getVisibility());

        // An effectively final copy for the lambdas below, since p is reassigned in the loop.
        ProfileActivity a = p;
        String spacer = a.getString(R.string.glob_nameagecity_spacer), follow = a.getString(R.string.profile_act_follow);
        // The header joins name, gender label, age and city with the spacer, e.g. "Sara" + female
        // label + spacer + "24" + spacer + "Tehran".
        AppHost.until("the profile", () -> text(a, R.id.fullname_tv).equals("Sara" + a.getString(R.string.profile_act_female) + spacer + "24" + spacer + "Tehran"));
        assertEquals(follow, text(a, R.id.follow_btn));
        RecyclerView posts = a.findViewById(R.id.recyclerView);
        AppHost.until("the posts grid", () -> posts.getChildCount() == 1);
        posts.getChildAt(0).performClick();
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(UserPostsActivity.class.getName(), it.getComponent().getClassName());
        // user2 carries the owner's id as a string, and response carries the posts reply, checked
        // here by its quoted image name.
        assertEquals(String.valueOf(sara.id), it.getStringExtra("user2"));
        assertTrue(it.getStringExtra("response").contains("\"p.jpg\""));

        a.findViewById(R.id.follow_btn).performClick();
        AppHost.until("following", () -> text(a, R.id.follow_btn).equals(a.getString(R.string.profile_act_following)));
        // Following a public account counts at once, so the followers count becomes 1.
        assertEquals("1", text(a, R.id.followers_tv));
        a.findViewById(R.id.follow_btn).performClick();
        AppHost.until("unfollowed", () -> text(a, R.id.follow_btn).equals(follow) && text(a, R.id.followers_tv).equals("0"));
        // Changed straight in the store before the third click, so the click becomes a follow
        // request rather than a follow.
        sara.isPrivate = true;
        a.findViewById(R.id.follow_btn).performClick();
        AppHost.until("requested", () -> text(a, R.id.follow_btn).equals(a.getString(R.string.profile_act_frequested)));
        // The first follow record in the store must be unaccepted, as a request to a private
        // account is.
        assertFalse(Backend.store.follows.get(0).accepted);
        assertEquals(View.VISIBLE, a.findViewById(R.id.private_lyt).getVisibility());

        a.findViewById(R.id.profile_iv).performClick();
        AppHost.until("the gallery", () -> a.getSupportFragmentManager().findFragmentById(R.id.fragment_gallery_host) instanceof GalleryFragment);
        // The first Back only closes the gallery fragment; the activity stays open.
        a.onBackPressed();
        AppHost.until("the gallery closed", () -> a.getSupportFragmentManager().findFragmentById(R.id.fragment_gallery_host) == null);
        assertFalse(a.isFinishing());
        assertTrue(Adivery.isLoaded("YOUR_ADIVERY_PLACEMENT_ID"));
        a.onBackPressed();                              // the interstitial shows; its close finishes the screen
        // Showing the interstitial uses up the loaded ad.
        assertFalse(Adivery.isLoaded("YOUR_ADIVERY_PLACEMENT_ID"));
        assertTrue(a.isFinishing());

        // A new profile from the same intent, because the first one is finishing.
        ProfileActivity again = Robolectric.buildActivity(ProfileActivity.class, open).setup().get();
        again.findViewById(R.id.settings_btn).performClick();
        // The condition is true from the start, so this call is only for the work until does
        // before it returns.
        AppHost.until("the menu", () -> true);
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The menu's popup is taken to be the newest window in the list.
        ListView menu = list(windows.get(windows.size() - 1));
        assertEquals(again.getString(R.string.mnu_report), menu.getAdapter().getItem(0).toString());
        // performItemClick needs a row view, so the adapter builds one for position 0.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.report_edtxt)).setText(" fake photos ");
        d.findViewById(R.id.confirm_btn).performClick();
        AppHost.until("the report sent", again::isFinishing);
        Backend.Report rep = Backend.store.reports.get(0);
        // The description is stored trimmed: " fake photos " comes back as "fake photos" after the
        // target id and a space.
        assertEquals(sara.id + " fake photos", rep.target + " " + rep.description);
    }
}

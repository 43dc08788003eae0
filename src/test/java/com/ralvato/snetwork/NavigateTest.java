/*
 * Tests the like/dislike cards of the navigate tab, their filter dialog, and the location prompt
 * and location updates. Users are placed a given distance north of a fixed point, and my stored
 * location is that point, so distances on the cards can be checked. tab() opens MainActivity,
 * waits for my profile and switches tabs. card() joins the texts of the top card. Swipes and
 * location are checked against Backend.store and the user records.
 */
package com.ralvato.snetwork;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import backend.Backend;
import backend.Backend.User;
import com.google.android.material.slider.RangeSlider;
import com.google.android.material.slider.Slider;
import java.time.Duration;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/** The like/dislike cards, with their filters; the location prompt and the location sent. */
@RunWith(RobolectricTestRunner.class)
public class NavigateTest {
    /** A user with a completed profile, km kilometres north of 35.7, 51.4. */
    static User near(String mobile, String name, String gender, String age, double km) {
        User u = Backend.userOf(Backend.signUp(mobile, name, gender, age, "Tehran"));
        // One degree of latitude is taken as 111.195 km. For example, km = 1.5 gives a latitude of
        // 35.7 + 1.5 / 111.195 ≈ 35.7135.
        u.lat = 35.7 + km / 111.195; u.lon = 51.4;
        return u;
    }

    /** Me, with a completed profile, signed in through LoginActivity (SignInTest's way). */
    static User signedIn() {
        // Uses a fixed mobile number, so each test calls this once after AppHost.backend().
        Backend.signUp("09121111111", "Me", "m", "25", "Tehran");
        return Backend.userOf(AppHost.signIn("09121111111"));
    }

    /** MainActivity, once its first tab has loaded my profile, switched to the given bottom tab. */
    static MainActivity tab(int item) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.until("my profile", () -> Globals.getUserFragResponse(main) != null);
        main.findViewById(item).performClick();
        // The always-true condition just runs AppHost.until once after the switch before the
        // activity is returned.
        AppHost.until("the tab", () -> true);
        return main;
    }

    static String card(MainActivity main) {
        RecyclerView cards = main.findViewById(R.id.cardstack);
        AppHost.until("a card", () -> cards.getChildCount() > 0);
        // Waits for a card, then joins the texts of the first child with "|".
        return String.join("|", AppHost.texts(cards.getChildAt(0)));
    }

    @Test
    public void cardsFollowFiltersAndSendSwipes() {
        AppHost.backend();
        // Sara is 1.5 km away and Mina 5 km, both female; Ali is 2 km away and male; Neda is 200
        // km away.
        User sara = near("09120000001", "Sara", "f", "24", 1.5), mina = near("09120000002", "Mina", "f", "30", 5);
        near("09120000003", "Ali", "m", "30", 2);
        near("09120000004", "Neda", "f", "26", 200);
        int me = signedIn().id;
        // My location is the point the distances are measured from.
        Globals.setLatitude(AppHost.ctx(), "35.7"); Globals.setLongitude(AppHost.ctx(), "51.4");
        MainActivity main = tab(R.id.navigation_navigate);
        RecyclerView cards = main.findViewById(R.id.cardstack);
        // Neda, 200 km away, is left out, which leaves three cards.
        AppHost.until("three cards within 50 km", () -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 3);
        String spacer = main.getString(R.string.glob_nameagecity_spacer);
        // Sara, the nearest, comes first, showing her name and age and then "( 1.5" followed by
        // the kilometre string.
        assertTrue(card(main).startsWith("Sara" + spacer + "24|( 1.5" + main.getString(R.string.navigate_frg_kilometer)));

        main.findViewById(R.id.filter_btn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.set_female_rb).performClick();
        ((RangeSlider) d.findViewById(R.id.set_age_slider)).setValues(20f, 35f);
        ((Slider) d.findViewById(R.id.set_distance_slider)).setValue(10f);
        // Female only, ages 20 to 35, within 10 km: that drops Ali and leaves Sara and Mina.
        d.findViewById(R.id.set_confirm_btn).performClick();
        assertEquals("f", Globals.getSrchDfltGender(main));
        assertEquals(20f, Globals.getSrchDfltAge1(main), 0);
        assertEquals(35f, Globals.getSrchDfltAge2(main), 0);
        assertEquals(10, Globals.getSrchDfltDistance(main));
        AppHost.until("the filtered cards", () -> cards.getAdapter().getItemCount() == 2);

        cards.getChildAt(0).findViewById(R.id.likeBtn).performClick();
        // Liking Sara brings up Mina's card.
        assertTrue(card(main).startsWith("Mina"));
        cards.getChildAt(0).findViewById(R.id.dislikeBtn).performClick();
        View none = main.findViewById(R.id.nullTxt);
        // Disliking Mina empties the stack and shows the empty text.
        AppHost.until("the swipes sent with the next request", () -> none.getVisibility() == View.VISIBLE);
        assertEquals(1, Backend.store.likes.size());
        // One like from me to Sara is stored, and the dislikes hold a single "me:mina" entry.
        assertEquals(me + ">" + sara.id, Backend.store.likes.get(0).from + ">" + Backend.store.likes.get(0).to);
        assertEquals(Set.of(me + ":" + mina.id), Backend.store.dislikes);
    }

    @Test
    public void locationAskedThenSentWithSearchAndNavigate() {
        AppHost.backend();
        near("09120000001", "Sara", "f", "24", 3);
        User me = signedIn();
        MainActivity main = tab(R.id.navigation_navigate);              // its first-day tutorial is due in a second
        assertEquals(View.VISIBLE, main.findViewById(R.id.location_btn).getVisibility());
        main.findViewById(R.id.navigation_search).performClick();       // left at once: Search asks for the location
        AppHost.until("the tab", () -> true);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The location prompt offers a "don't show again" checkbox.
        assertEquals(View.VISIBLE, d.findViewById(R.id.dontshow_checkbox).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // Navigate's tutorial shows over the activity
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView(), tip = null;
        String dsc = main.getString(R.string.navigate_frg_dsc);
        for (int i = 0; i < decor.getChildCount(); i++)   // the overlay: its text, then its dismiss
            if (decor.getChildAt(i) instanceof MaterialShowcaseView && AppHost.texts(decor.getChildAt(i)).contains(dsc))
                tip = (ViewGroup) ((ViewGroup) decor.getChildAt(i)).getChildAt(0);
        tip.getChildAt(1).performClick();                                  // dismissed: no second prompt in this run
        // Dismissing the tip opens no new dialog, so the location prompt is still the latest
        // dialog.
        assertSame(d, ShadowDialog.getLatestDialog());
        d.findViewById(R.id.confirm_btn).performClick();
        // The prompt's confirm requests the permission with code 86, and the same code is passed
        // back to onRequestPermissionsResult below.
        assertEquals(86, shadowOf(main).getLastRequestedPermission().requestCode);

        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(35.7); here.setLongitude(51.4); here.setTime(System.currentTimeMillis());
        ShadowLocationManager lm = shadowOf(main.getSystemService(LocationManager.class));
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // A fresh network fix at the fixed point becomes the last known location the app reads
        // once permission is granted.
        lm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(main.getApplication()).grantPermissions(perms);
        // Robolectric does not call the callback itself, so the grant result is delivered by hand.
        main.onRequestPermissionsResult(86, perms, new int[] {PERMISSION_GRANTED, PERMISSION_GRANTED});
        // The location is stored as strings.
        assertEquals("35.7", Globals.getLatitude(main));
        assertEquals("51.4", Globals.getLongitude(main));

        main.findViewById(R.id.navigation_navigate).performClick();     // navigate sends it
        AppHost.until("the tab", () -> true);
        // Sara is 3 km away, so her card shows "( 3.0".
        AppHost.until("the card's distance", () -> card(main).contains("( 3.0"));
        assertEquals(35.7, me.lat, 1e-9);
        // Clearing my stored latitude lets the check below show that the search tab sends the
        // location again.
        me.lat = null;
        main.findViewById(R.id.navigation_search).performClick();       // and search
        AppHost.until("the tab", () -> true);
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        String km = "( 3.0 " + main.getString(R.string.search_frg_kilometer) + " )";
        AppHost.until("the grid's distance", () -> grid.getChildCount() > 0 && AppHost.texts(grid).contains(km));
        // With a location known, the search tab hides its location button.
        assertEquals(View.GONE, main.findViewById(R.id.location_btn).getVisibility());
        assertEquals(35.7, me.lat, 1e-9);
    }
}

/*
 * Tests the search tab against the in-process backend. The first test narrows the people grid by
 * the filter dialog, then by a name query, and opens a profile. The second rebinds one row between
 * two users while a picture load is in flight and checks the late picture does not land. The third
 * counts live Volley dispatcher threads while the tab is left and entered again.
 */
package com.ralvato.snetwork;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import backend.Backend;
import com.squareup.picasso.Picasso;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search people by the filters and by name; a tap opens the profile. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Test
    public void filtersAndNameNarrowTheGridAndATapOpensTheProfile() {
        AppHost.backend();
        Backend.signUp("09120000001", "Sara", "f", "24", "Tehran");
        int mina = Backend.userOf(Backend.signUp("09120000002", "Mina", "f", "30", "Tehran")).id;
        Backend.signUp("09120000003", "Mahsa", "f", "28", "Shiraz");
        Backend.signUp("09120000004", "Ali", "m", "30", "Tehran");
        NavigateTest.signedIn();
        MainActivity main = NavigateTest.tab(R.id.navigation_search);
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        // Four seeded users; the signed-in user is not listed.
        AppHost.until("everyone but me", () -> grid.getAdapter().getItemCount() == 4);

        main.findViewById(R.id.filter_btn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Female and Tehran leave Sara and Mina: Mahsa lives in Shiraz and Ali is male.
        d.findViewById(R.id.set_female_rb).performClick();
        ((EditText) d.findViewById(R.id.set_city_edt)).setText("Tehran");
        d.findViewById(R.id.set_confirm_btn).performClick();
        // The chosen filters are saved as the search defaults.
        assertEquals("f", Globals.getSrchDfltGender(main));
        assertEquals("Tehran", Globals.getSrchDfltCity(main));
        AppHost.until("women in Tehran", () -> grid.getAdapter().getItemCount() == 2);

        main.findViewById(R.id.srch_btn).performClick();
        Dialog s = ShadowDialog.getLatestDialog();
        EditText name = s.findViewById(R.id.dialog_edt);
        name.setText("M");
        s.findViewById(R.id.confirm_btn).performClick();
        // A one-character name is refused with the two-character minimum toast, and the dialog
        // stays open.
        assertEquals(main.getString(R.string.search_frg_min_char_2), ShadowToast.getTextOfLatestToast());
        // Of Sara and Mina only Mina matches, so the match ignores the case of "Mi".
        name.setText("mi");
        s.findViewById(R.id.confirm_btn).performClick();
        assertFalse(s.isShowing());
        String spacer = main.getString(R.string.glob_nameagecity_spacer);
        AppHost.until("Mina alone", () -> grid.getChildCount() == 1 && AppHost.texts(grid).contains("Mina" + spacer + "30" + spacer + "Tehran"));
        // The search label shows its prefix followed by the query.
        assertTrue(AppHost.texts(main.findViewById(R.id.srchn_lyt)).contains(main.getString(R.string.search_frg_search_for_name) + "mi"));

        grid.getChildAt(0).performClick();
        Intent it = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(String.valueOf(mina), it.getStringExtra("user2"));
    }

    /** A row rebound before its picture arrives to a user without one keeps the colour placeholder. */
    @Test
    public void aReboundRowShowsNoEarlierUsersPicture() {
        AppHost.backend();
        NotificationsTest.user("09120000001", "Sara");   // with a picture
        Backend.signUp("09120000002", "Mina", "f", "30", "Tehran");
        NavigateTest.signedIn();
        MainActivity main = NavigateTest.tab(R.id.navigation_search);
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        AppHost.until("both", () -> grid.getChildCount() == 2);
        // Grid order is not fixed, so Sara's position is found from the row text.
        int sara = AppHost.texts(grid.getChildAt(0)).toString().contains("Sara") ? 0 : 1;
        RecyclerView.ViewHolder row = grid.findViewHolderForAdapterPosition(1 - sara);
        // Drops any cached copy of Sara's picture so binding her starts a real load rather than a
        // cache hit.
        Picasso.get().invalidate("https://appserver.example/app/images/09120000001.jpg");
        grid.getAdapter().bindViewHolder(row, sara);       // Sara's picture starts loading
        grid.getAdapter().bindViewHolder(row, 1 - sara);   // the row is Mina's again
        long t0 = System.currentTimeMillis();
        // Gives the started load more than two seconds to finish and deliver.
        NotificationsTest.later("the picture's time", () -> System.currentTimeMillis() > t0 + 2000);
        // The colour placeholder means Sara's late picture was not put into Mina's row.
        assertTrue(((ImageView) row.itemView.findViewById(R.id.rcyclr_iv)).getDrawable() instanceof ColorDrawable);
    }

    /** Each visit of the tab starts its request queue; leaving the tab stops it, so the threads don't pile up. */
    @Test
    public void leavingTheTabStopsItsRequestQueue() {
        AppHost.backend();
        NavigateTest.signedIn();
        MainActivity main = NavigateTest.tab(R.id.navigation_search);
        // Counts the live Volley NetworkDispatcher threads in the whole JVM.
        java.util.function.LongSupplier dispatchers = () -> Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof com.android.volley.NetworkDispatcher && t.isAlive()).count();
        // The baseline is taken with the tab visited once.
        long before = dispatchers.getAsLong();
        for (int i = 0; i < 3; i++) {
            main.findViewById(R.id.navigation_home).performClick();
            main.findViewById(R.id.navigation_search).performClick();
        }
        // After three more visits, the count must fall back to the baseline or below.
        AppHost.until("the left tabs' threads end", () -> dispatchers.getAsLong() <= before);
    }
}

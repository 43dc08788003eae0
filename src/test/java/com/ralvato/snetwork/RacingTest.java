/*
 * Seeds two racers and a winner directly into Backend.store, then opens the racing screen from the
 * main activity. It checks the participant rows, the winner row and the profile it opens, and the
 * help dialog. Finally it checks that the buy-ticket button only shows an error toast and starts
 * nothing.
 */
package com.ralvato.snetwork;

import static com.ralvato.snetwork.NotifsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.Backend;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Racing: the participants and the winner; buying a ticket stops at the market check. */
@RunWith(RobolectricTestRunner.class)
public class RacingTest {
    @Before public void setUp() { AppHost.backend(); }

    @Test
    public void participantsWinnerAndNoTicketWithoutTheMarket() {
        // NotifsTest.main signs Mina in and returns her main screen, and id turns a signUp result
        // into a user id.
        MainActivity main = main("09120000001", "Mina");
        String ali = Backend.signUp("09120000002", "Ali", "m", "30", "Tehran"), sara = Backend.signUp("09120000003", "Sara", "f", "28", "Shiraz");
        Backend.store.racers.add(id(ali));
        Backend.store.racers.add(id(sara));
        Backend.store.racingWinner = id(ali);

        main.findViewById(R.id.racing_btn).performClick();
        RacingActivity racing = AppHost.next(main);
        RecyclerView rv = rows(racing, 2);
        // Sara, added second, is listed first, so the rows come in reverse order of joining.
        assertEquals("Sara, 28, Shiraz", text(rv, 0));
        assertEquals("Ali, 30, Tehran", text(rv, 1));
        assertEquals("Ali, 30, Tehran", ((TextView) racing.findViewById(R.id.winner_tv)).getText().toString());
        racing.findViewById(R.id.winner_vg).performClick();
        Intent i = shadowOf(racing).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), i.getComponent().getClassName());
        // The profile is opened for the winner through user2.
        assertEquals(String.valueOf(id(ali)), i.getStringExtra("user2"));

        racing.findViewById(R.id.help_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Cleared so the null check below sees only what the ticket button started.
        shadowOf(racing).clearNextStartedActivities();
        racing.findViewById(R.id.bracing_btn).performClick();
        assertEquals(racing.getString(R.string.racing_act_errtry), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(racing).getNextStartedActivity());
        // Still two racers: no ticket was bought.
        assertEquals(2, Backend.store.racers.size());
    }
}

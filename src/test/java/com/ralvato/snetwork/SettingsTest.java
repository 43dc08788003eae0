/*
 * Tests the settings screen reached through the main activity's edit_info button. open() builds
 * the backend, signs Sara in and returns EditInfoActivity, keeping her stored User in me so tests
 * can change her privacy directly. The tests cover the pages shown in edit_info_host and the
 * screens it starts, the private switch, that merely opening the private page writes nothing, and
 * unblocking.
 */
package com.ralvato.snetwork;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import backend.Backend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Settings, private account, blocked users: each opened from my profile's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set by open(); each test must call open() before using it.
     */
    Backend.User me;

    EditInfoActivity open() {
        AppHost.backend();
        me = Backend.userOf(AppHost.signedIn("09120000022", "Sara"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.edit_info).performClick();
        return AppHost.next(main);
    }
    /**
     * The first text found under pv_tv, which holds the privacy status label.
     */
    static String pvText(EditInfoActivity a) { return AppHost.texts(a.findViewById(R.id.pv_tv)).get(0); }

    @Test
    public void settingsOpenItsScreens() {
        EditInfoActivity a = open();
        // The host is visible while a page is open and GONE once it closes.
        View host = a.findViewById(R.id.edit_info_host);
        a.findViewById(R.id.edit_info_private_btn).performClick();
        AppHost.until("private page", () -> a.getSupportFragmentManager().findFragmentById(R.id.edit_info_host) instanceof PrivateFragment);
        assertEquals(View.VISIBLE, host.getVisibility());
        a.findViewById(R.id.close_btn).performClick();
        AppHost.until("closed", () -> host.getVisibility() == View.GONE);
        a.findViewById(R.id.edit_info_blocks_btn).performClick();
        AppHost.until("blocks page", () -> a.getSupportFragmentManager().findFragmentById(R.id.edit_info_host) instanceof BlocksFragment);
        a.onBackPressed();
        AppHost.until("closed", () -> host.getVisibility() == View.GONE);
        // Back closed only the page, not the settings screen.
        assertFalse(a.isFinishing());

        a.findViewById(R.id.edit_info_contacts_btn).performClick();
        assertEquals(ContactsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.edit_info_language_btn).performClick();
        // peek leaves the intent queued so next can still build the language screen from it; fw is
        // 1 when it comes from the settings.
        assertEquals(1, shadowOf(a).peekNextStartedActivity().getIntExtra("fw", 0));
        LanguageActivity lang = AppHost.next(a);
        lang.findViewById(R.id.english_lyt).performClick();
        // Cleared so the null check sees only what letsgo started.
        shadowOf(lang).clearNextStartedActivities();
        lang.findViewById(R.id.letsgo_btn).performClick();
        assertTrue(lang.isFinishing());                      // back to the settings, no sign-in screen
        assertNull(shadowOf(lang).getNextStartedActivity());
    }

    @Test
    public void privateSwitchChangesTheServerAndLabel() {
        EditInfoActivity a = open();
        // Set before the page opens, so the page loads the private state.
        me.isPrivate = true;
        a.findViewById(R.id.edit_info_private_btn).performClick();
        AppHost.until("state", () -> a.findViewById(R.id.pv_tv) != null && pvText(a).equals(a.getString(R.string.private_frg_status_private)));
        SwitchCompat sw = a.findViewById(R.id.switch_pv);
        assertTrue(sw.isChecked());
        sw.performClick();
        // Also waits for the switch to be enabled again, which marks the request as done.
        AppHost.until("public", () -> pvText(a).equals(a.getString(R.string.private_frg_status_public)) && sw.isEnabled());
        assertFalse(me.isPrivate);
        assertFalse(sw.isChecked());
    }

    @Test
    public void openingThePrivatePageSetsNothing() throws InterruptedException {
        EditInfoActivity a = open();
        me.isPrivate = true;
        a.findViewById(R.id.edit_info_private_btn).performClick();
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            // The loop idles the main looper itself, in 20 ms steps for up to 20 seconds. The
            // store change has to happen in the same locked step that first sees the private
            // label.
            synchronized (Backend.class) {      // the backend serves nothing the reply's handling sends before the store changes
                shadowOf(Looper.getMainLooper()).idle();
                if (a.findViewById(R.id.pv_tv) != null && pvText(a).equals(a.getString(R.string.private_frg_status_private))) {
                    me.isPrivate = false;       // made public elsewhere while the page is open
                    break;
                }
            }
            assertTrue("timed out waiting for state", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        long t0 = System.currentTimeMillis();
        // Waits 1.5 seconds so any write the page might send has time to arrive; her still being
        // public shows that opening the page set nothing.
        AppHost.until("settled", () -> System.currentTimeMillis() > t0 + 1500);
        assertFalse(me.isPrivate);
    }

    @Test
    public void unblockRemovesTheUserAndReloads() {
        EditInfoActivity a = open();
        for (String mobile : new String[]{"09120000031", "09120000032"})
            Backend.store.blocks.add(me.id + ":" + Backend.userOf(Backend.signUp(mobile, "U" + mobile.charAt(10), "f", "22", "Rasht")).id);
        a.findViewById(R.id.edit_info_blocks_btn).performClick();
        AppHost.until("list", () -> a.findViewById(R.id.recyclerView) != null && AppHost.texts(a.findViewById(R.id.recyclerView)).contains("U1"));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Presses the unblock button of the last row; afterwards only U2 remains, so that row was
        // U1.
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.rcyclr_btn).performClick();
        AppHost.until("reloaded", () -> list.getAdapter().getItemCount() == 1);
        // The server's message 19 is shown as a toast, and one block is left in the store.
        assertEquals(a.getString(R.string.srvrmsg_num_19), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Backend.store.blocks.size());
        assertTrue(AppHost.texts(list).contains("U2"));
    }
}

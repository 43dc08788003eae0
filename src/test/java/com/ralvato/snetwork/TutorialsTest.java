/*
 * Checks that each showcase tutorial of a newly signed-in account appears once: MainActivity's
 * chain of five steps, the edit-profile screen's tip, and the tips on the search and messages
 * tabs. dismiss runs the main looper past the showcase delay, finds a MaterialShowcaseView among
 * the decor view's children, clicks its button and returns its text. Calling it until it returns
 * null therefore collects a whole chain. The second MainActivity must show nothing, so the test
 * expects the shown-once record to outlast the first activity.
 */
package com.ralvato.snetwork;

import static com.ralvato.snetwork.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/** A new account's tutorials show once each: the five steps, the search filter, the likes tab, the eye. */
@RunWith(RobolectricTestRunner.class)
public class TutorialsTest {
    /** After the showcase's delay: the text of the showcase shown over the activity, dismissed by its button; null if none. */
    static String dismiss(Activity a) {
        // idleFor runs the tasks posted within the next 1100 ms, and that window has to cover the
        // showcase's delay or no showcase is found yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i) instanceof MaterialShowcaseView) {
                // The positions used here (tip container at 0, its text at 0, its button at 1)
                // follow the showcase's own layout, so a layout change there breaks this helper.
                ViewGroup tip = (ViewGroup) ((ViewGroup) decor.getChildAt(i)).getChildAt(0);
                tip.getChildAt(1).performClick();
                return ((TextView) tip.getChildAt(0)).getText().toString();
            }
        return null;
    }

    static MainActivity main() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        until("my profile", () -> Globals.getUserFragResponse(m) != null);
        return m;
    }

    @Test
    public void eachTutorialShowsOnce() {
        backend();
        signedIn("09123000440", "Nima");
        MainActivity m = main();
        List<String> steps = new ArrayList<>();
        // Each dismissal lets the next step appear. The loop ends at the first call that finds no
        // showcase.
        for (String s; (s = dismiss(m)) != null; ) steps.add(s);
        assertEquals(List.of(m.getString(R.string.main_act_showcase1), m.getString(R.string.main_act_showcase2),
                m.getString(R.string.main_act_showcase3), m.getString(R.string.main_act_showcase4),
                m.getString(R.string.main_act_showcase5)), steps);
        m.findViewById(R.id.editprof_btn).performClick();
        // The tip belongs to the screen the edit button started, which next returns, not to m.
        assertEquals(m.getString(R.string.editprofile_act_can_see_prof), dismiss(next(m)));
        m.findViewById(R.id.navigation_search).performClick();
        assertEquals(m.getString(R.string.search_frg_dsc), dismiss(m));
        m.findViewById(R.id.navigation_navigate).performClick();   // the filter tutorial was shown on Search
        // Null here means the filter tip did not repeat on this tab.
        assertNull(dismiss(m));
        m.findViewById(R.id.navigation_messages).performClick();
        assertEquals(m.getString(R.string.messages_frg_can_see_likes), dismiss(m));

        // A second activity for the same account, to check that none of the tips comes back.
        MainActivity again = main();                                // not again
        assertNull(dismiss(again));
        again.findViewById(R.id.editprof_btn).performClick();
        assertNull(dismiss(next(again)));
        for (int tab : new int[] {R.id.navigation_messages, R.id.navigation_search, R.id.navigation_navigate}) {
            again.findViewById(tab).performClick();
            assertNull(dismiss(again));
        }
    }
}

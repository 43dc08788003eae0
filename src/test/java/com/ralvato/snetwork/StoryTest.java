/*
 * Tests the story viewer opened from the home feed's story strip. setUp signs Sara in and stores
 * her as FeedTest.me for the FeedTest helpers. story() adds a story to the store, open() taps a
 * strip item and returns the StoryActivity started from the main screen, and page() finds the page
 * on screen. One test watches and reports Bita's stories, then lists viewers of and deletes Sara's
 * own. The other starts the viewer with no extras.
 */
package com.ralvato.snetwork;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import backend.Backend;
import backend.Backend.*;
import java.time.Duration;
import java.util.*;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Watch stories: pages advance and are recorded seen; the owner sees who viewed and deletes; others report. */
@RunWith(RobolectricTestRunner.class)
public class StoryTest {
    @Before public void setUp() { AppHost.backend(); FeedTest.me = Backend.userOf(AppHost.signedIn("09120000001", "Sara")); }

    static Story story(User u) {
        // The store assigns the id and the image name comes from it, e.g. id 7 gives "s7.jpg".
        Story s = new Story(); s.id = Backend.store.id(); s.owner = u.id; s.image = "s" + s.id + ".jpg";
        Backend.store.stories.add(s);
        return s;
    }

    /** The story viewer opened from the strip's item i, and the pager's page shown. */
    static StoryActivity open(RecyclerView strip, int i) {
        strip.findViewHolderForAdapterPosition(i).itemView.performClick();
        return AppHost.next(FeedTest.main.get());
    }

    /** The page shown: the pager holds its neighbours too, laid out left to right. */
    static View page(StoryActivity a) {
        ViewPager pager = a.findViewById(R.id.view_pager);
        // A positive width means the pager has been laid out, so the children's left edges can be
        // compared.
        AppHost.until("the page", () -> pager.getWidth() > 0);
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) pages.add(pager.getChildAt(i));
        pages.sort(Comparator.comparingInt(View::getLeft));
        // The current page is index 0 when it is the first page and index 1 otherwise. At item 0
        // there is no left neighbour; at item 2 the pages at 1, 2 and 3 sort as left, current,
        // right.
        return pages.get(Math.min(pager.getCurrentItem(), 1));
    }

    /**
     * Lets pending work run once so a dialog opened by the last click is the latest.
     */
    static Dialog latest() { AppHost.until("idle", () -> true); return ShadowDialog.getLatestDialog(); }

    @Test
    public void watchReportAndOwnStoryVisitsAndDelete() {
        User bita = FeedTest.user("09120000002", "Bita", true);
        Story mine = story(FeedTest.me), b1 = story(bita), b2 = story(bita);
        // Bita has seen Sara's story, so she appears in its viewer list.
        mine.seen.add(bita.id);
        HomeFragment h = FeedTest.home();
        RecyclerView strip = h.requireView().findViewById(R.id.sRecyclerView);
        // Three strip items, one per story.
        AppHost.until("the strip", () -> strip.getChildCount() == 3);

        StoryActivity a = open(strip, 1);   // mine first, then Bita's newest first
        ViewPager pager = a.findViewById(R.id.view_pager);
        AppHost.until("seen", () -> b2.seen.contains(FeedTest.me.id));
        page(a).findViewById(R.id.next_view).performClick();
        // The pager holds all three stories and opens at the tapped index, so one tap on next
        // moves from 1 to 2.
        assertEquals(2, pager.getCurrentItem());
        AppHost.until("seen", () -> b1.seen.contains(FeedTest.me.id));
        page(a).findViewById(R.id.more_vert).performClick();
        latest().findViewById(R.id.report).performClick();
        Dialog report = latest();
        ((EditText) report.findViewById(R.id.report_edtxt)).setText("spam");
        report.findViewById(R.id.confirm_btn).performClick();
        // A story report targets the story's id, here Bita's older story b1.
        AppHost.until("the report", () -> Backend.store.reports.stream().anyMatch(r -> r.kind.equals("story") && r.target == b1.id && "spam".equals(r.description)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));   // the last page's time runs out
        assertTrue(a.isFinishing());

        // Item 0 is Sara's own story, whose menu offers visit and delete.
        a = open(strip, 0);
        page(a).findViewById(R.id.more_vert).performClick();
        latest().findViewById(R.id.visit).performClick();
        AppHost.until("who viewed", () -> AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Bita"));
        page(a).findViewById(R.id.more_vert).performClick();
        latest().findViewById(R.id.delete).performClick();
        latest().findViewById(R.id.confirm_btn).performClick();
        StoryActivity owner = a;
        AppHost.until("deleted", owner::isFinishing);
        assertFalse(Backend.store.stories.contains(mine));
        // Deleting also removes the story's image file stored under /app/simages/.
        assertNull(Backend.store.files.get("/app/simages/" + mine.image));
    }

    /** Started with no extras, the viewer opens with no pages. */
    @Test
    public void opensWithoutExtras() {
        StoryActivity a = org.robolectric.Robolectric.buildActivity(StoryActivity.class).setup().get();
        // With no extras the pager's adapter has no pages, and the activity still opens.
        assertEquals(0, ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter().getCount());
    }
}

/*
 * Checks promoting one's own post. From My Posts, the post's promote label opens PromoteActivity,
 * a duration is chosen, and each press of promote must reach the BazaarPay screen as an activity
 * started for a result. A failed payment result leaves promotedUntil at 0 and shows the failure
 * toast. A RESULT_OK result shows the success toast, after which promotedUntil is set and
 * Backend.store.checkouts drops from two to one.
 */
package com.ralvato.snetwork;

import static com.ralvato.snetwork.AppHost.*;
import static com.ralvato.snetwork.MyPostsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.RadioButton;
import backend.Backend;
import backend.Backend.Post;
import backend.Backend.User;
import ir.bridavio.bazaarpay.launcher.normal.BazaarPayActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Promote my post from my posts' promote label: prebuy, the payment, promote.php and setbuy. */
@RunWith(RobolectricTestRunner.class)
public class PromoteTest {
    /**
     * Presses promote and polls until the next activity started for a result is the payment
     * screen. The one-element array lets the lambda keep the entry it found.
     */
    static IntentForResult pay(PromoteActivity a) {
        a.findViewById(R.id.promote_btn).performClick();
        IntentForResult[] p = {null};
        // Each poll takes an entry off the queue, so any other activity started for a result
        // before the payment screen is dropped.
        until("prebuy and the payment screen", () -> (p[0] = shadowOf(a).getNextStartedActivityForResult()) != null
                && p[0].intent.getComponent().getClassName().equals(BazaarPayActivity.class.getName()));
        return p[0];
    }

    @Test
    public void unpaidLeavesThePostThenPaidPromotesIt() {
        backend();
        User me = Backend.userOf(signedIn("09123000001", "Nima"));
        Post mine = post(me, "mine");
        MyPostsActivity mp = myPosts();
        // Row 0 is the user's only post, and hot_tv is its promote label.
        row(mp.findViewById(R.id.recyclerView), 0).findViewById(R.id.hot_tv).performClick();
        PromoteActivity a = next(mp);
        ((RadioButton) a.findViewById(R.id.prorbtn2)).setChecked(true);

        IntentForResult p = pay(a);                                // the billing stand-in answers
        Activity bazaar = Robolectric.buildActivity(BazaarPayActivity.class, p.intent).setup().get();
        // The payment screen built from the request intent sets its own result code, which is
        // passed back unchanged with no data.
        shadowOf(a).receiveResult(p.intent, shadowOf(bazaar).getResultCode(), null);
        assertEquals(a.getString(R.string.promote_act_pay_unsuccess), ShadowToast.getTextOfLatestToast());
        assertEquals(0, mine.promotedUntil);

        p = pay(a);                                                // paid: set by this test alone
        // One checkout per prebuy: the failed payment did not remove the first one.
        assertEquals(2, Backend.store.checkouts.size());
        shadowOf(a).receiveResult(p.intent, Activity.RESULT_OK, null);
        assertEquals(a.getString(R.string.promote_act_pay_success), ShadowToast.getTextOfLatestToast());
        until("promote.php and setbuy.php", () -> mine.promotedUntil > 0 && Backend.store.checkouts.size() == 1);
        long days = (mine.promotedUntil - System.currentTimeMillis()) / 86_400_000L;
        // Integer division truncates, so the check passes while between 19 and 20 days remain,
        // e.g. a 20-day end measured seconds after it was set.
        assertEquals(19, days);
    }
}

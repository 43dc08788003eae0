/*
 * Drives MainActivity against a local backend through two subscription purchases, one answered
 * unpaid from the likes tab's pay wall and one paid from the profile's buy button, then starts a
 * fresh activity that must get the plan back from the server. pay opens the plan dialog, empties
 * the queue of started activities, confirms, and returns the payment intent. The test passes a
 * result for that intent back through receiveResult. After each step it reads the shared state:
 * Globals' subscription flag, the backend store's checkouts and the user's sub.
 */
package com.ralvato.snetwork;

import static com.ralvato.snetwork.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.ImageButton;
import androidx.viewpager2.widget.ViewPager2;
import backend.Backend;
import java.util.List;
import ir.bridavio.bazaarpay.launcher.normal.BazaarPayActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Buy a subscription from the likes tab's pay wall and my profile's buy button: the plan picker, prebuy, the payment, setbuy, getsub. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    /** Opens the picker with the given button, confirms the plan it offers, and answers the payment screen that prebuy's reply opens. */
    static IntentForResult pay(MainActivity a, int button, int plan) {
        a.findViewById(button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The confirm button's text names the plan, so this checks which plan the button offered
        // before it is pressed.
        assertEquals(a.getString(plan), ((Button) d.findViewById(R.id.confirm_btn)).getText().toString());
        while (shadowOf(a).getNextStartedActivityForResult() != null) ;   // the sign-in's own starts
        d.findViewById(R.id.confirm_btn).performClick();
        // Peek instead of get, so the intent stays queued for the next line to take and return.
        until("prebuy and the payment screen", () -> shadowOf(a).peekNextStartedActivityForResult() != null);
        // Callers launch this intent and also hand it back to receiveResult as the request being
        // answered.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /**
     * Returns the resource id the buy button's drawable was created from, read through
     * Robolectric's drawable shadow, so tests can compare it with the verified icon.
     */
    static int icon(MainActivity a) {
        return shadowOf(((ImageButton) a.findViewById(R.id.buysub_imgbtn)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void unpaidStaysFreeThenPaidPlanIsStoredAndKept() {
        backend();
        Backend.User me = Backend.userOf(signedIn("09123000301", "Nima"));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        until("my profile", () -> texts(a.findViewById(R.id.name_age_city_tv)).get(0).startsWith("Nima"));

        a.findViewById(R.id.navigation_messages).performClick();   // the likes tab's pay wall
        until("the messages tab", () -> a.findViewById(R.id.view_pager) != null);
        ((ViewPager2) a.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        until("the pay wall", () -> a.findViewById(R.id.buy_btn) != null && a.findViewById(R.id.buy_btn).isShown());
        IntentForResult p = pay(a, R.id.buy_btn, R.string.messages2_frg_buy_sub365);   // the billing stand-in answers unpaid
        // After prebuy the store must hold exactly one checkout, for nsub365.
        assertEquals(List.of("nsub365"), List.copyOf(Backend.store.checkouts.values()));
        // Running the payment activity on the real intent supplies its own result code, instead of
        // one the test picks.
        Activity bazaar = Robolectric.buildActivity(BazaarPayActivity.class, p.intent).setup().get();
        shadowOf(a).receiveResult(p.intent, shadowOf(bazaar).getResultCode(), null);
        assertEquals(a.getString(R.string.main_act_pay_unsuccess), ShadowToast.getTextOfLatestToast());
        // An unpaid result must leave the local flag at 0 and the server's sub empty.
        assertEquals(0, Globals.getSubscription(a));
        assertEquals("", me.sub);

        a.findViewById(R.id.navigation_user).performClick();
        until("my profile", () -> a.findViewById(R.id.buysub_imgbtn) != null);
        p = pay(a, R.id.buysub_imgbtn, R.string.user_frg_buy_sub30);   // paid: set by this test alone
        // The paid case skips the payment activity and answers RESULT_OK directly.
        shadowOf(a).receiveResult(p.intent, Activity.RESULT_OK, null);
        assertEquals(a.getString(R.string.main_act_pay_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Globals.getSubscription(a));
        assertEquals(R.drawable.ic_outline_verified_24, icon(a));
        // The server record changes later than the local flag, so this waits instead of asserting
        // at once.
        until("setbuy.php", () -> "nsub30".equals(me.sub));

        Globals.setSubscription(a, 0);                             // the next start asks getsub
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        until("getsub", () -> Globals.getSubscription(b) == 1 && icon(b) == R.drawable.ic_outline_verified_24);
    }
}

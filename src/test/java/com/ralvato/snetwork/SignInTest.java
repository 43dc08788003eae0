/*
 * Tests sign-in through the launcher, LanguageActivity, which hands over to LoginActivity's
 * three-page pager of start, mobile and code. start() sets the language flag and returns the
 * LoginActivity, and click() presses a view and lets pending work run. The tests cover the rules
 * and privacy pages, the mobile number check, a wrong and then the right code, a short number from
 * the phone-number picker, an SMS without a code, and sign-out when the server has ended the
 * session.
 */
package com.ralvato.snetwork;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.activity.result.IntentSenderRequest;
import androidx.viewpager2.widget.ViewPager2;
import backend.Backend;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign in with the mobile number and the code; forced logout when a reply says allowed false. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Before public void setUp() { AppHost.backend(); }

    /** The launcher with the language already chosen: it hands over to LoginActivity. */
    static LoginActivity start() {
        // With the language already set, the launcher goes straight to LoginActivity.
        Globals.setLanguageIsSet(AppHost.ctx(), true);
        // Uses the package's launch intent, as the home screen would.
        LanguageActivity lang = Robolectric.buildActivity(LanguageActivity.class,
                AppHost.ctx().getPackageManager().getLaunchIntentForPackage(AppHost.ctx().getPackageName())).setup().get();
        return AppHost.next(lang);
    }

    /**
     * The always-true condition makes until do one pass of its own work after the click.
     */
    static void click(View root, int id) { root.findViewById(id).performClick(); AppHost.until("idle", () -> true); }
    static String toast() { return ShadowToast.getTextOfLatestToast(); }

    @Test
    public void signInWithTheRecordedCode() {
        LoginActivity a = start();
        ViewPager2 pager = a.findViewById(R.id.view_pager);
        View root = a.getWindow().getDecorView();
        click(root, R.id.login1_start_btn);
        // Page 1 is the mobile form; it must be shown and have its view before fields are read.
        AppHost.until("the mobile page", () -> pager.getCurrentItem() == 1 && a.fragment2.getView() != null);
        View page1 = a.fragment2.getView();

        for (int link : new int[]{R.id.rules_tv, R.id.privacy_btn}) {   // each page opens over the form; Back closes it
            click(page1, link);
            String text = a.getString(link == R.id.rules_tv ? R.string.rules_frg_text : R.string.privacy_frg_text);
            assertTrue(AppHost.texts(a.findViewById(R.id.fragment_rules_host)).contains(text));
            a.onBackPressed();
            AppHost.until("closed", () -> true);
            // Back left the rules host empty and the pager on the mobile page.
            assertTrue(AppHost.texts(a.findViewById(R.id.fragment_rules_host)).isEmpty());
            assertEquals(1, pager.getCurrentItem());
        }

        // Confirm stays disabled until the rules checkbox is ticked.
        assertFalse(a.fragment2.confirm_btn.isEnabled());
        click(page1, R.id.rules_checkbox);
        assertTrue(a.fragment2.confirm_btn.isEnabled());
        ((EditText) page1.findViewById(R.id.mobile_edittext)).setText("91234567");
        click(page1, R.id.confirm_btn);
        assertEquals(a.getString(R.string.login2_frg_wrong_mobile), toast());
        assertTrue(Backend.store.codes.isEmpty());        // nothing was sent

        ((EditText) page1.findViewById(R.id.mobile_edittext)).setText("912345678");
        click(page1, R.id.confirm_btn);
        AppHost.until("the code page", () -> pager.getCurrentItem() == 2 && a.fragment3.getView() != null);
        String code = Backend.lastCode("09912345678");
        View page2 = a.fragment3.getView();
        EditText codeField = page2.findViewById(R.id.code_edittext);

        // Changes only the first digit, to 2 if it was 1 and to 1 otherwise, so the code is surely
        // wrong.
        codeField.setText(code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
        click(page2, R.id.confirm_btn);
        // A refused code shows the resend button, the server's message 3 appears, and no user is
        // stored.
        AppHost.until("the refusal", () -> a.fragment3.resend_code_btn.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.srvrmsg_num_3), toast());
        assertNull(Globals.getUser(a));

        codeField.setText(code);
        click(page2, R.id.confirm_btn);
        AppHost.until("sign-in", () -> Globals.getUser(a) != null);
        assertEquals("09912345678", Backend.userOf(Globals.getUser(a)).mobile);
        assertEquals(String.valueOf(Backend.userOf(Globals.getUser(a)).id), Globals.getUserId(a));
        // A first sign-in marks the user as new, which leads to CompleteActivity.
        assertTrue(Globals.getIsNew(a));
        CompleteActivity next = AppHost.next(a);   // a new user gets the profile wizard
        assertFalse(next.isFinishing());
    }

    @Test
    public void aShortPickedNumberIsIgnored() {
        LoginActivity a = start();
        click(a.getWindow().getDecorView(), R.id.login1_start_btn);
        AppHost.until("the mobile page", () -> a.fragment2.getView() != null);
        // Launching registers a request, whose code dispatchResult needs below; the pending intent
        // itself is never used.
        a.fragment2.phoneNumberHintIntentResultLauncher.launch(new IntentSenderRequest.Builder(
                PendingIntent.getActivity(a, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE).getIntentSender()).build());
        Intent picked = new Intent().putExtra("phone_number_hint_result", "+9812345");   // the picker's answer
        // The success status is stored in the result under "status", next to the picked number.
        SafeParcelableSerializer.serializeToIntentExtra(Status.RESULT_SUCCESS, picked, "status");
        a.getActivityResultRegistry().dispatchResult(shadowOf(a).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, picked);
        // "+9812345" is too short to use, so the mobile field stays empty.
        assertEquals("", ((EditText) a.fragment2.getView().findViewById(R.id.mobile_edittext)).getText().toString());
    }

    @Test
    public void anSmsWithoutACodeIsIgnored() {
        LoginActivity a = start();
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_STATUS, Status.RESULT_SUCCESS)
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Welcome to the app");
        // Finds the receiver registered for SMS_RETRIEVED_ACTION and calls it directly with the
        // message.
        shadowOf(a.getApplication()).getRegisteredReceivers().stream().filter(w -> w.intentFilter.hasAction(SmsRetriever.SMS_RETRIEVED_ACTION))
                .findFirst().get().broadcastReceiver.onReceive(a, sms);
        // A message with no code leaves the pager on its first page.
        assertEquals(0, ((ViewPager2) a.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void aRejectedSessionSignsOut() {
        String token = AppHost.signedIn("09120000001", "Sara");
        // Without this session the server refuses the stored token.
        Backend.store.sessions.remove(token);          // the server ended the session
        MainActivity main = AppHost.next(AppHost.next(start()));   // the launcher passes the stored user on to the main screen
        AppHost.until("sign-out", () -> Globals.getUser(main) == null);
        Intent i = shadowOf(main).getNextStartedActivity();
        while (i != null && !LoginActivity.class.getName().equals(i.getComponent().getClassName())) i = shadowOf(main).getNextStartedActivity();
        assertNotNull("LoginActivity opens", i);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
        assertFalse(login.isFinishing());              // it shows the sign-in pages again
    }
}

/*
 * Drives LanguageActivity as the launcher starts it. Confirming before choosing a language only
 * shows a toast. Choosing Persian sets the app locales, stores the choice and moves on to
 * LoginActivity. A later launch then finishes at once and forwards straight to LoginActivity.
 */
package com.ralvato.snetwork;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.appcompat.app.AppCompatDelegate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Choose the language on the first start. */
@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {
    static LanguageActivity launch() {
        // Uses the package's launch intent, so the activity receives the same intent the launcher
        // would send.
        Intent main = AppHost.ctx().getPackageManager().getLaunchIntentForPackage(AppHost.ctx().getPackageName());
        return Robolectric.buildActivity(LanguageActivity.class, main).setup().get();
    }

    @Test
    public void persianIsAppliedAndStoredThenSkipped() {
        LanguageActivity a = launch();
        a.findViewById(R.id.letsgo_btn).performClick();
        assertEquals(a.getString(R.string.language_act_select_lang), ShadowToast.getTextOfLatestToast());
        // With no language chosen, nothing is started.
        assertNull(shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.persian_lyt).performClick();
        a.findViewById(R.id.letsgo_btn).performClick();
        assertEquals("fa", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        assertTrue(Globals.getLanguageIsSet(a));
        RuntimeEnvironment.setQualifiers("fa");   // the host applies the app's locale to the next screens
        // AppHost.next takes the LoginActivity that the confirm started.
        LoginActivity login = AppHost.next(a);
        assertEquals("fa", login.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(a.isFinishing());

        // The stored language flag makes this launch skip the screen.
        LanguageActivity again = launch();           // a later start skips the screen
        assertTrue(again.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}

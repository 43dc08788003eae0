package com.ralvato.snetwork;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import backend.Backend;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;

/** What the tests share: the backend replacement, the host's looper, sign-in through LoginActivity. */
public class AppHost {
    public static Context ctx() { return RuntimeEnvironment.getApplication(); }

    /** Starts the backend replacement (once per JVM) with an empty store; the host creates Picasso's provider. */
    public static void backend() {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.ralvato.snetwork.com.squareup.picasso");
        try { Backend.start(System.getProperty("tls.dir")); } catch (Exception e) { throw new RuntimeException(e); }
        Backend.reset();
    }

    /** Runs the main looper until the condition holds (Volley and socket.io answer on other threads). */
    public static void until(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what + "; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Signs in as the app does: LoginActivity sends the code, the code the server recorded logs in. */
    public static String signIn(String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login1_start_btn).performClick();   // the intro page's button shows the mobile page
        shadowOf(Looper.getMainLooper()).idle();
        login.SendCode(mobile, true);
        until("the code", () -> Backend.lastCode(mobile) != null);
        login.Login(mobile, Backend.lastCode(mobile));
        until("sign-in", () -> Globals.getUser(ctx()) != null);
        return Globals.getUser(ctx());
    }

    /** A user with a completed profile, signed in on this device. */
    public static String signedIn(String mobile, String name) {
        Backend.signUp(mobile, name, "m", "25", "Tehran");
        return signIn(mobile);
    }

    /** The activity that the given one started last, created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", started != null);
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(started.getComponent().getClassName()), started).setup().get();
        } catch (ClassNotFoundException e) { throw new RuntimeException(e); }
    }

    /** Every text shown in the view tree, for checks of what the user sees. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}

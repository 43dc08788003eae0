package com.ralvato.snetwork;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Not a test: starts the app from its launcher under Robolectric and prints what the first screen shows
 *  (README: mvn -B -q test -Dtest=Launch). */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launcher() throws Exception {
        Intent main = AppHost.ctx().getPackageManager().getLaunchIntentForPackage(AppHost.ctx().getPackageName());
        Class<?> first = Class.forName(main.getComponent().getClassName());
        android.app.Activity activity = Robolectric.buildActivity(first.asSubclass(android.app.Activity.class), main).setup().get();
        System.out.println(first.getSimpleName() + " shows: " + AppHost.texts(activity.getWindow().getDecorView()));
    }
}

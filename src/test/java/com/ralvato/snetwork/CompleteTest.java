/*
 * Walks a newly signed-in user through the five-page profile wizard and checks what the server
 * stores. The first test rejects two bad names, fills gender, age and city, then picks a gallery
 * photo and crops it with uCrop's real screen. It checks that the upload is a JPEG of the full
 * size and that the next profile request returns every field. The second test recreates the
 * activity on the last page and checks that the earlier answers still reach the server. The third
 * swaps a backend route for one whose reply lacks a key, and restores it afterwards.
 */
package com.ralvato.snetwork;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;
import backend.Backend;
import com.google.android.material.slider.Slider;
import com.yalantis.ucrop.UCropActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A new user's profile wizard, photo picked and cropped, stored by the server. */
@RunWith(RobolectricTestRunner.class)
public class CompleteTest {
    /**
     * Waits until the pager shows page n and a fragment of the given class has a view, then
     * returns that fragment's view. Page changes are asynchronous, so reading fragments right
     * after a click could find none.
     */
    static View page(CompleteActivity a, Class<? extends Fragment> c, int n) {
        ViewPager2 pager = a.findViewById(R.id.view_pager);
        AppHost.until("page " + n, () -> pager.getCurrentItem() == n && a.getSupportFragmentManager().getFragments()
                .stream().anyMatch(f -> c.isInstance(f) && f.getView() != null));
        return a.getSupportFragmentManager().getFragments().stream().filter(c::isInstance).findFirst().get().getView();
    }

    static void next(View page) { page.findViewById(R.id.next_btn).performClick(); }

    @Test
    public void newUserCompletesTheWizard() throws Exception {
        AppHost.backend();
        // signIn alone does not create a profile, so the account is new and the launcher routes it
        // to the wizard.
        String token = AppHost.signIn("09121112233");
        CompleteActivity a = AppHost.next(SignInTest.start());          // the launcher passes a stored user on to the wizard

        View p0 = page(a, CompleteFragment1.class, 0);
        EditText name = p0.findViewById(R.id.name_edittext);
        // A one-letter name and a name containing "admin" are both refused, and the pager stays on
        // page 0.
        for (String bad : new String[]{"S", "admin Sara"}) {
            name.setText(bad);
            next(p0);
            assertEquals(a.getString(R.string.complete_act_correct_name), ShadowToast.getTextOfLatestToast());
            assertEquals(0, ((ViewPager2) a.findViewById(R.id.view_pager)).getCurrentItem());
        }
        // The refusal for "admin Sara" names the word, appended to the not-allowed text.
        assertTrue(ShadowToast.showedToast(a.getString(R.string.complete_act_not_allowed) + "admin"));
        name.setText("Sara Karimi");
        next(p0);
        View p1 = page(a, CompleteFragment2.class, 1);
        p1.findViewById(R.id.female_radiobtn).performClick();
        next(p1);
        View p2 = page(a, CompleteFragment3.class, 2);
        ((Slider) p2.findViewById(R.id.age_slider)).setValue(27f);
        next(p2);
        View p3 = page(a, CompleteFragment4.class, 3);
        ((EditText) p3.findViewById(R.id.city_edittext)).setText("Shiraz");
        next(p3);
        View p4 = page(a, CompleteFragment5.class, 4);

        // the photo: the gallery picker answers with an image file, uCrop's screen crops it
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        p4.findViewById(R.id.profil_image).performClick();
        ShadowActivity sa = shadowOf(a);
        Intent pick = sa.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(a.getCacheDir(), "camera.png");
        Bitmap bmp = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // A solid colour, so the image is a real bitmap that compresses and decodes.
        bmp.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(photo)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, out); }
        sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // Pressing OK on uCrop's own screen sets its result, which is then passed back to the
        // wizard.
        clickText(cropper.getWindow().getDecorView(), a.getString(android.R.string.ok));
        ShadowActivity sc = shadowOf(cropper);
        sa.receiveResult(crop.intent, sc.getResultCode(), sc.getResultIntent());
        // The upload finishes when the server appends the image name to the user's gallery.
        AppHost.until("the upload", () -> Backend.userOf(token).gallery.size() == 1);
        String image = Backend.userOf(token).gallery.get(0);
        byte[] jpeg = Backend.store.files.get("/app/images/" + image);
        Bitmap up = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);   // the cropped photo, as JPEG
        // JPEG data always starts with the byte 0xFF, so this shows the photo was re-encoded from
        // the PNG.
        assertEquals(0xFF, jpeg[0] & 0xFF);
        // The uncropped 400 by 300 size comes through unchanged.
        assertEquals(400 + "x" + 300, up.getWidth() + "x" + up.getHeight());

        next(p4);
        // The wizard ends once the stored is-new flag is cleared after the final step.
        AppHost.until("the wizard's end", () -> !Globals.getIsNew(a));
        assertEquals(a.getString(R.string.srvrmsg_num_5), ShadowToast.getTextOfLatestToast());
        // After a female profile the stored default search gender is "m".
        assertEquals("m", Globals.getSrchDfltGender(a));
        MainActivity main = AppHost.next(a);
        // The main screen stores the raw profile reply, which is parsed below field by field.
        AppHost.until("getbi", () -> Globals.getUserFragResponse(main) != null);
        JSONObject bi = new JSONObject(Globals.getUserFragResponse(main));
        assertEquals("Sara Karimi", bi.getString("name"));
        assertEquals("27", bi.getString("age"));
        assertEquals("Shiraz", bi.getString("city"));
        // The profile picture is the name the upload returned.
        assertEquals(image, bi.getString("profile"));
        assertEquals("f", bi.getString("gender"));
    }

    @Test
    public void theWizardConfirmsAfterRecreation() {
        AppHost.backend();
        String token = AppHost.signIn("09121112244");
        ActivityController<CompleteActivity> c = Robolectric.buildActivity(CompleteActivity.class).setup();
        CompleteActivity a = c.get();
        View p0 = page(a, CompleteFragment1.class, 0);
        ((EditText) p0.findViewById(R.id.name_edittext)).setText("Sara Karimi");
        next(p0);
        page(a, CompleteFragment2.class, 1).findViewById(R.id.female_radiobtn).performClick();
        next(page(a, CompleteFragment2.class, 1));
        ((Slider) page(a, CompleteFragment3.class, 2).findViewById(R.id.age_slider)).setValue(27f);
        next(page(a, CompleteFragment3.class, 2));
        ((EditText) page(a, CompleteFragment4.class, 3).findViewById(R.id.city_edittext)).setText("Shiraz");
        next(page(a, CompleteFragment4.class, 3));
        page(a, CompleteFragment5.class, 4);
        // Recreation rebuilds the activity and its fragments; the values typed on pages 0 to 3
        // must survive it.
        c.recreate();                                                   // e.g. the device is rotated
        CompleteActivity recreated = c.get();
        // Pages are looked up again on the new instance, since views of the old one are gone.
        next(page(recreated, CompleteFragment5.class, 4));
        AppHost.until("the wizard's end", () -> !Globals.getIsNew(recreated));
        Backend.User u = Backend.userOf(token);
        // Every answer given before the recreation reached the server.
        assertEquals("Sara Karimi f 27 Shiraz", u.name + " " + u.gender + " " + u.age + " " + u.city);
    }

    @Test
    public void anUnreadableUploadReplyClosesTheDialog() {
        AppHost.backend();
        AppHost.signIn("09121112255");
        CompleteActivity a = Robolectric.buildActivity(CompleteActivity.class).setup().get();
        // Without "allowed" the upload reply cannot be read; the progress dialog must still close
        // and a server-error toast must show.
        answersWithout("upload", "allowed", () -> {
            a.Upload(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
            AppHost.until("the dialog closes", () -> !ShadowDialog.getLatestDialog().isShowing());
        });
        assertEquals(a.getString(R.string.complete_act_srvr_error), ShadowToast.getTextOfLatestToast());
    }

    /** Runs body while the endpoint (e.g. upload for upload.php) leaves the given key out of its replies. */
    static void answersWithout(String endpoint, String key, Runnable body) {
        // ROUTES is shared by all tests in the JVM, so the original handler is kept for restoring.
        Backend.Handler original = Backend.ROUTES.get(endpoint);
        // The wrapper calls the real handler and only drops one key from its reply.
        Backend.ROUTES.put(endpoint, (me, p) -> { Backend.Reply r = original.handle(me, p); r.remove(key); return r; });
        // The finally restores the route even when the body fails, so later tests see the real
        // endpoint.
        try { body.run(); } finally { Backend.ROUTES.put(endpoint, original); }
    }

    /**
     * Same lookup as in ChatTest: the first view whose text contains the string, ignoring case, is
     * clicked.
     */
    static void clickText(View v, String text) {
        ArrayList<View> found = new ArrayList<>();
        v.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}

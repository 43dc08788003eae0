/*
 * Drives the edit-profile screen in Robolectric against the in-process backend. open() signs in a
 * user who has two gallery photos, goes from the main activity through the edit-profile button,
 * and waits until the screen shows the mobile number. The tests then act through clicks, list
 * dialogs and sheets, and check the backend's user record, the toasts and the views. open() sets
 * the field me, which the tests read afterwards, so each test calls open() first. sheet() and
 * choose() both work on the latest dialog, so each must follow the click that opens it.
 */
package com.ralvato.snetwork;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;
import backend.Backend;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.slider.Slider;
import com.yalantis.ucrop.UCropActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Edit my profile, view images full-screen (from a filled photo slot). */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    /**
     * Backend record of the signed-in user; the tests read its gallery, age and about fields to
     * see what the server stored.
     */
    Backend.User me;

    /** Signed in with photos a.jpg, b.jpg; MainActivity's start tab, then its edit-profile button. */
    EditProfileActivity open() {
        AppHost.backend();
        me = Backend.userOf(AppHost.signedIn("09120000021", "Sara"));
        // Each photo name goes both into the user's gallery list and into the store's files under
        // /app/images/, so each filled slot has a file to load.
        for (String g : new String[]{"a.jpg", "b.jpg"}) { me.gallery.add(g); Backend.store.files.put("/app/images/" + g, new byte[]{1}); }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The edit-profile button is clicked only once the main activity holds its profile
        // response.
        AppHost.until("my profile", () -> Globals.getUserFragResponse(main) != null);
        main.findViewById(R.id.editprof_btn).performClick();
        EditProfileActivity a = AppHost.next(main);
        // The mobile field filling in is taken as the sign that the edit screen's data reply,
        // labelled getep, has been handled.
        AppHost.until("getep", () -> text(a, R.id.mobile_tv).equals("09120000021"));
        return a;
    }
    static String text(Activity a, int id) { return AppHost.texts(a.findViewById(id)).get(0); }
    /**
     * Clicks entry number item of the latest dialog's list, passing item as both position and id;
     * the cast fails with a ClassCastException if the latest dialog is not an AppCompat
     * AlertDialog.
     */
    static void choose(int item) { ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item); }
    /**
     * Depth-first search for the first TextView whose text equals text exactly; it descends only
     * into ViewGroups and returns null when no view matches.
     */
    static View byText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) { View found = byText(((ViewGroup) v).getChildAt(i), text); if (found != null) return found; }
        return null;
    }
    /** Taps a section (once the last reload has been parsed) and returns its sheet. */
    static View sheet(Activity a, int section) {
        // The click is repeated inside the wait because a click made before the last reload is
        // parsed may open no sheet; the wait ends once the latest dialog is a BottomSheetDialog
        // that is showing.
        AppHost.until("sheet", () -> { a.findViewById(section).performClick(); return ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing(); });
        // The sheet's root view is reached through its confirm button, so callers can then find
        // its other fields by id.
        return ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).getRootView();
    }

    @Test
    public void photosAndSectionsSaveOnTheServer() throws Exception {
        EditProfileActivity a = open();
        assertTrue(text(a, R.id.personal_tv).startsWith("Sara"));
        a.findViewById(R.id.image0).performClick();                 // a filled slot: remove it
        // On a filled slot, entry 1 of the option list removes the photo, while the gallery test
        // uses entry 0 to view it.
        choose(1);
        AppHost.until("removed", () -> a.getString(R.string.srvrmsg_num_10).equals(ShadowToast.getTextOfLatestToast()));
        // Removing slot 0 leaves only the second photo on the server.
        assertEquals(List.of("b.jpg"), me.gallery);

        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        while (shadowOf(a).getNextStartedActivityForResult() != null) ;   // the sign-in's entries
        // Slot 1 is clicked repeatedly until some start-for-result is queued, because the screen
        // reloads after the removal and early clicks may land before that reload.
        AppHost.until("reloaded", () -> { a.findViewById(R.id.image1).performClick(); return shadowOf(a).peekNextStartedActivityForResult() != null; });
        Intent pick;                                  // an empty slot: pick, crop, upload (older entries are the sign-in's)
        // Queued intents are drained until the pick intent, so an older entry is never answered as
        // if it were the pick.
        do pick = shadowOf(a).getNextStartedActivityForResult().intent; while (!Intent.ACTION_PICK.equals(pick.getAction()));
        File picked = new File(a.getCacheDir(), "picked.jpg");
        // A real 60 by 40 JPEG is written so the crop step gets an image it can decode.
        try (FileOutputStream out = new FileOutputStream(picked)) { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out); }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Answering the pick makes the screen start the crop activity next, and the test takes
        // that intent from the queue.
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        // The cropper's button labelled with the platform's ok string is found by its text and
        // clicked, which sets the crop result.
        byText(cropper.getWindow().getDecorView(), cropper.getString(android.R.string.ok)).performClick();
        // The crop result is handed back to the edit screen exactly as the cropper set it, which
        // starts the upload.
        shadowOf(a).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The gallery grows from one photo back to two once the upload is stored.
        AppHost.until("uploaded", () -> me.gallery.size() == 2);
        AppHost.until("upload toast", () -> a.getString(R.string.srvrmsg_num_7).equals(ShadowToast.getTextOfLatestToast()));

        View about = sheet(a, R.id.about_lyt);                      // over 1000 characters: refused
        ((EditText) about.findViewById(R.id.about_edittext)).setText("x".repeat(1001));
        about.findViewById(R.id.confirm_btn).performClick();
        // The 1001-character text is one over the limit that the toast names.
        assertEquals(a.getString(R.string.editprofile_act_max_chars_1000), ShadowToast.getTextOfLatestToast());
        // A refused sheet stays open, so it is dismissed before the next section's sheet becomes
        // the latest dialog.
        ShadowDialog.getLatestDialog().dismiss();
        View personal = sheet(a, R.id.personal_lyt);                // age under 18: refused
        ((Slider) personal.findViewById(R.id.age_slider)).setValue(17);
        personal.findViewById(R.id.confirm_btn).performClick();
        assertEquals(a.getString(R.string.editprofile_act_correct_age), ShadowToast.getTextOfLatestToast());
        ((Slider) personal.findViewById(R.id.age_slider)).setValue(30);
        // The retry on the same open sheet, now at 30, is accepted, and the server stores the age
        // as the string 30.
        personal.findViewById(R.id.confirm_btn).performClick();
        AppHost.until("saved", () -> me.age.equals("30"));
        View work = sheet(a, R.id.work_lyt);
        ((EditText) work.findViewById(R.id.work_edittext)).setText("Engineer");
        work.findViewById(R.id.confirm_btn).performClick();
        AppHost.until("work shown", () -> text(a, R.id.work_tv).equals("Engineer"));
        // The about field is still empty on the server, so the refused 1001-character text was
        // never sent.
        assertEquals("", me.about);
        assertTrue(text(a, R.id.personal_tv).contains("30"));
    }

    @Test
    public void anUnreadableUploadReplyClosesTheDialog() throws Exception {
        EditProfileActivity a = open();
        // Upload is private, so it is reached by reflection and called with a bitmap, as it would
        // be after a crop.
        Method upload = EditProfileActivity.class.getDeclaredMethod("Upload", Bitmap.class);   // as after a crop
        upload.setAccessible(true);
        // The call runs inside CompleteTest.answersWithout for the upload route, and the test then
        // expects the progress dialog to close.
        CompleteTest.answersWithout("upload", "allowed", () -> {
            // The reflective call's checked exceptions are rethrown unchecked because the lambda
            // cannot throw them.
            try { upload.invoke(a, Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)); } catch (Exception e) { throw new RuntimeException(e); }
            AppHost.until("the dialog closes", () -> !ShadowDialog.getLatestDialog().isShowing());
        });
        // The generic error-and-retry toast is what the user sees after the reply cannot be read.
        assertEquals(a.getString(R.string.editprofile_act_error_try), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewImagesFromTheTappedOneUntilBack() {
        EditProfileActivity a = open();
        a.findViewById(R.id.image1).performClick();
        // Entry 0 on the filled second slot opens the full-screen gallery fragment.
        choose(0);
        AppHost.until("gallery", () -> a.getSupportFragmentManager().findFragmentById(R.id.fragment_gallery_host) != null);
        ViewPager2 pager = a.findViewById(R.id.gallery_pager);
        // Both photos are in the pager, and it starts at index 1, the slot that was tapped.
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem());
        // Back closes only the gallery fragment; the activity itself stays open.
        a.onBackPressed();
        AppHost.until("closed", () -> a.getSupportFragmentManager().findFragmentById(R.id.fragment_gallery_host) == null);
        assertFalse(a.isFinishing());
    }
}

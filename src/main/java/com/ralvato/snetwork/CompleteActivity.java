/*
 * Runs a five-page wizard that collects a new user's name, gender, age, city and profile photo,
 * and posts them to the server. On start it sends users whose profile is already done to the main
 * screen. Otherwise it builds the pages, locks swiping, and asks the server for stored defaults,
 * which pages read from the public def_ fields. Each page's Next button calls back into the
 * IsValid methods, which toast and jump the pager to the failing page, and Confirm runs all four
 * checks before Complete sends the form. Cropped photos come back from UCrop through
 * onActivityResult, are rotated by their EXIF tag, shown, shrunk to about 250 KB and uploaded as
 * Base64.
 */
package com.ralvato.snetwork;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CompleteActivity extends AppCompatActivity {
    private ViewPager2 viewPager;
    private CompleteFragment1 fragment1;
    private CompleteFragment2 fragment2;
    private CompleteFragment3 fragment3;
    private CompleteFragment4 fragment4;
    private CompleteFragment5 fragment5;
    private RequestQueue requestQueue;
    private StringRequest stringRequestGetBasics, stringRequestComplete, stringRequestUpload;
    /**
     * Defaults filled in by GetBasics. They stay null until its response arrives, and pages read
     * them only when their views are built.
     */
    public String def_name = null;
    public String def_gender = null;
    public String def_age = null;
    public String def_city = null;
    public String def_profile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A user whose profile is already complete goes straight to MainActivity. The return keeps
        // the rest of setup from running on an activity that is finishing.
        if (!Globals.getIsNew(this))
        {
            //user already complete his profile
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_complete);

        //init volley
        requestQueue = Volley.newRequestQueue(this);

        //init fragments, or take the ones the pager restored after recreation
        fragment1 = restoredPage(0, new CompleteFragment1());
        fragment2 = restoredPage(1, new CompleteFragment2());
        fragment3 = restoredPage(2, new CompleteFragment3());
        fragment4 = restoredPage(3, new CompleteFragment4());
        fragment5 = restoredPage(4, new CompleteFragment5());

        // The array order fixes page positions 0 to 4, which SetCurrentViewpagerItem, the
        // validators and onBackPressed all rely on.
        Fragment[] fragments = {
                fragment1,
                fragment2,
                fragment3,
                fragment4,
                fragment5
        };

        viewPager = findViewById(R.id.view_pager);
        // The adapter hands out these exact instances, so the fields above stay bound to the pages
        // on screen and Confirm can read their input.
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, fragments);
        viewPager.setAdapter(sectionsPagerAdapter);
        // After recreation every page is kept built, so the pages the pager had already dropped
        // come back with their saved input and Confirm can read each one.
        if (savedInstanceState != null) viewPager.setOffscreenPageLimit(fragments.length - 1);
        viewPager.setUserInputEnabled(false); //disable swipe to change views

        // Sent on every create that gets this far. The answer arrives asynchronously, possibly
        // after some pages are already built.
        GetBasics();
    }

    /**
     * The page the pager restored for this position (FragmentStateAdapter tags each page "f" plus
     * its position), else the given new one.
     */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T restoredPage(int position, T page)
    {
        // Reusing the restored instance matters because after recreation the FragmentManager shows
        // that one. A fresh instance would never be attached, so its widget fields would stay
        // null.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("f" + position);
        return restored != null ? (T) restored : page;
    }

    @Override
    public void onBackPressed() {
        // Back steps one page toward the start, so on page 3 it shows page 2. Only on page 0 does
        // it leave the activity the usual way.
        switch (viewPager.getCurrentItem())
        {
            case 0:
            {
                super.onBackPressed();
                break;
            }
            case 1:
            {
                SetCurrentViewpagerItem(0);
                break;
            }
            case 2:
            {
                SetCurrentViewpagerItem(1);
                break;
            }
            case 3:
            {
                SetCurrentViewpagerItem(2);
                break;
            }
            case 4:
            {
                SetCurrentViewpagerItem(3);
                break;
            }
            default:break;
        }
    }

    /**
     * Swiping is off, so page changes from the pages, the validators and back all go through here.
     */
    public void SetCurrentViewpagerItem(int item)
    {
        viewPager.setCurrentItem(item);
    }

    /**
     * Checks pages 0 to 3 in order and stops at the first failure, which toasts and jumps to that
     * page. The age is sent as text, so 25 goes out as "25"; btn is hidden while the request is
     * pending.
     */
    public void Confirm(Button btn)
    {
        String name = fragment1.getNameEdittextValue();
        String gender = fragment2.getGenderValue();
        int age = fragment3.getAgeValue();
        String city = fragment4.getCityEdittextValue();

        if(IsValidInputs(name, gender, age, city))
        {
            Complete(btn, name, gender, String.valueOf(age), city);
        }
    }

    private void GetBasics()
    {
        // Asks the server for any stored name, gender, age, city and profile for this user.
        stringRequestGetBasics = new StringRequest(Request.Method.POST, "https://api.example/app/getbi.php", response -> {
            try {
                JSONObject obj = new JSONObject(response);
                String name = obj.getString("name");
                String gender = obj.getString("gender");
                String age = obj.getString("age");
                String city = obj.getString("city");
                String profile = obj.getString("profile");
                // Every key is read with a throwing getter, so one missing key raises
                // JSONException before any def_ field is set, and the catch leaves them as they
                // were.
                boolean allowed = obj.getBoolean("allowed");
                // When the server reports the user as not allowed, the stored user is cleared and
                // LoginActivity starts as the root of a new task.
                if (!allowed)
                {
                    Globals.setUser(CompleteActivity.this, null);
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }

                def_name = name;
                def_gender = gender;
                def_age = age;
                def_city = city;
                def_profile = profile;
                // Only page 0 is filled here, because it may already be showing. Its box is
                // overwritten only when the user has typed nothing and the server name passes
                // Globals.isNotNullTxt. Pages 1 to 3 read their def_ fields only in onCreateView.
                if (fragment1.name_edittext != null
                        && !Globals.isNotNullTxt(fragment1.name_edittext.getText().toString().trim())
                        && Globals.isNotNullTxt(def_name))
                {
                    fragment1.name_edittext.setText(def_name);
                }


            } catch (JSONException e) {

            }
        }, error -> {

        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // getParams runs when Volley builds the request body, so the user id is read at
                // send time.
                params.put("user", Globals.getUser(CompleteActivity.this));
                return params;
            }
        };

        // A 10-second timeout with zero retries, so a slow server produces one error instead of a
        // resend.
        stringRequestGetBasics.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The shared tag lets onDestroy cancel every request this activity sent with one cancelAll
        // call.
        stringRequestGetBasics.setTag("CompleteActivity");
        requestQueue.add(stringRequestGetBasics);
    }

    private void Complete(Button btn, String name, String gender, String age, String city)
    {
        // While hidden, the button can't be tapped to send a second request. Every response and
        // error path below shows it again.
        btn.setVisibility(View.GONE);
        // The user id is read once here and captured by getParams. GetBasics and Upload instead
        // read it inside getParams.
        String user = Globals.getUser(CompleteActivity.this);
        stringRequestComplete = new StringRequest(Request.Method.POST, "https://api.example/app/complete.php", response -> {
            try {
                JSONObject obj = new JSONObject(response);
                boolean status = obj.getBoolean("status");
                int stnum = obj.getInt("stnum");
                // stnum picks a local string resource by name; for example, stnum 3 gives
                // srvrmsg_num_3. A number with no such resource gives a generic text.
                String resStr = Globals.getSrvrMsg(CompleteActivity.this, stnum);
                boolean allowed = obj.getBoolean("allowed");
                if (!allowed)
                {
                    Globals.setUser(CompleteActivity.this, null);
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                if (status) {
                    //default search gender is the other one
                    String srchDfltGender = gender.equals("m")?"f":(gender.equals("f")?"m":null);
                    Globals.setSrchDfltGender(CompleteActivity.this, srchDfltGender);
                    // Clearing the new-user flag makes onCreate send later launches straight to
                    // MainActivity.
                    Globals.setIsNew(CompleteActivity.this, false);
                    finish();
                    Intent in = new Intent(CompleteActivity.this, MainActivity.class);
                    startActivity(in);
                }
                // The server's message is shown on success and on failure alike.
                Toast.makeText(CompleteActivity.this, resStr, Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                Toast.makeText(CompleteActivity.this, getString(R.string.complete_act_error_try), Toast.LENGTH_LONG).show();
            }
            btn.setVisibility(View.VISIBLE);
        }, error -> {
            btn.setVisibility(View.VISIBLE);
            Toast.makeText(CompleteActivity.this, getString(R.string.complete_act_error_try), Toast.LENGTH_LONG).show();
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", user);
                params.put("name", name);
                params.put("gender", gender);
                params.put("age", age);
                params.put("city", city);
                return params;
            }
        };

        stringRequestComplete.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestComplete.setTag("CompleteActivity");
        requestQueue.add(stringRequestComplete);
    }


    /**
     * Short-circuits in page order, so only the first failing field toasts and the pager lands on
     * its page.
     */
    private boolean IsValidInputs(String name, String gender, int age, String city)
    {
        if(!IsValidName(name)) return false;
        if(!IsValidGender(gender)) return false;
        if(!IsValidAge(age)) return false;
        return IsValidCity(city);
    }
    public boolean IsValidName(String name)
    {
        // A name must be 2 to 100 characters after page 0's trim, and contain no forbidden word.
        // For example, "A" fails and "Al" passes. The length test runs first, so isMojaz is
        // skipped for a 0- or 1-character name.
        if (name.length()<=1 || !isMojaz(name)) {
            Toast.makeText(CompleteActivity.this, getString(R.string.complete_act_correct_name), Toast.LENGTH_LONG).show();
            SetCurrentViewpagerItem(0);
            return false;
        }
        if (name.length()>100)
        {
            Toast.makeText(CompleteActivity.this, getString(R.string.complete_act_max_100), Toast.LENGTH_LONG).show();
            SetCurrentViewpagerItem(0);
            return false;
        }
        return true;
    }
    public boolean IsValidGender(String gender)
    {
        // Page 1 returns null when neither gender button is checked; that is the only failure
        // here.
        if (gender == null) {
            Toast.makeText(CompleteActivity.this, getString(R.string.complete_act_correct_gender), Toast.LENGTH_LONG).show();
            SetCurrentViewpagerItem(1);
            return false;
        }
        return true;
    }
    public boolean IsValidAge(int age)
    {
        // -1 is page 2's starting value: the slider was never moved and no default was applied.
        if (age == -1) {
            Toast.makeText(CompleteActivity.this, getString(R.string.complete_act_enter_age), Toast.LENGTH_LONG).show();
            SetCurrentViewpagerItem(2);
            return false;
        }
        // Accepts 18 to 80 inclusive: 17 and 81 fail, while 18 and 80 pass.
        if (age<18 | age>80) {
            Toast.makeText(CompleteActivity.this, getString(R.string.complete_act_correct_age), Toast.LENGTH_LONG).show();
            SetCurrentViewpagerItem(2);
            return false;
        }
        return true;
    }
    public boolean IsValidCity(String city)
    {
        // Uses the same rules as a name, but the cap is 30 characters, so a 31-character city
        // fails the second check.
        if (city.length()<=1 || !isMojaz(city)) {
            Toast.makeText(CompleteActivity.this, getString(R.string.complete_act_correct_city), Toast.LENGTH_LONG).show();
            SetCurrentViewpagerItem(3);
            return false;
        }
        if (city.length()>30)
        {
            Toast.makeText(CompleteActivity.this, getString(R.string.complete_act_city_chars), Toast.LENGTH_LONG).show();
            SetCurrentViewpagerItem(3);
            return false;
        }
        return true;
    }
    private boolean isMojaz(String text)
    {
        // Splits on single spaces only, and matching is exact and case-sensitive. If "bad" is
        // listed, "Bad" and "bad," both pass because neither equals it.
        String[] words = text.split(" ");;
        String[] forbiddenWords = getResources().getStringArray(R.array.forbidden_words);;
        for (String word : words)
        {
            for (String bad : forbiddenWords)
            {
                if (word.equals(bad))
                {
                    // The toast appends the matched word to the message, and the first match ends
                    // the scan.
                    Toast.makeText(CompleteActivity.this, getString(R.string.complete_act_not_allowed)+  bad, Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 125, with its first permission granted, goes on to page 4's pickImage.
        // A denial or an empty result does nothing.
        if(requestCode == 125)
        {
            if (grantResults.length > 0
                    && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED) {

                //update profile picture here
                fragment5.pickImage();
            }
        }
    }

    public void Upload(Bitmap image)
    {
        // The dialog can't be cancelled, so it blocks the screen until a response, parse-error or
        // network-error path dismisses it.
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage(getString(R.string.complete_act_uploading_img));
        pdialog.setCancelable(false);
        pdialog.show();
        // The view may not be found, which is why each path below checks for null before resetting
        // it.
        ImageView iv_profile = findViewById(R.id.profil_image);

        // The response must carry both status and allowed. If either is missing, the catch treats
        // it as a server error.
        stringRequestUpload = new StringRequest(Request.Method.POST, "https://api.example/app/upload.php", response -> {
            try {
                JSONObject jObject  = new JSONObject(response);
                boolean status = jObject.getBoolean("status");
                boolean allowed = jObject.getBoolean("allowed");
                if (!allowed)
                {
                    Globals.setUser(CompleteActivity.this, null);
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                // On failure the preview resets to the placeholder, so it doesn't keep showing a
                // photo the server didn't store.
                if (status)
                {
                    Toast.makeText(CompleteActivity.this, getString(R.string.complete_act_img_uploaded), Toast.LENGTH_LONG).show();
                    pdialog.dismiss();
                }
                else
                {
                    pdialog.dismiss();
                    Toast.makeText(CompleteActivity.this, getString(R.string.complete_act_srvr_error), Toast.LENGTH_LONG).show();
                    if (iv_profile != null)
                    {
                        iv_profile.setImageResource(R.drawable.add_preview_img);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                pdialog.dismiss();
                Toast.makeText(CompleteActivity.this, getString(R.string.complete_act_srvr_error), Toast.LENGTH_LONG).show();
                if (iv_profile != null)
                {
                    iv_profile.setImageResource(R.drawable.add_preview_img);
                }
            }
        }, error -> {
            pdialog.dismiss();
            Toast.makeText(CompleteActivity.this, getString(R.string.complete_act_connect_error), Toast.LENGTH_LONG).show();
            if (iv_profile != null)
            {
                iv_profile.setImageResource(R.drawable.add_preview_img);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(CompleteActivity.this));
                // Encoding runs inside getParams, when Volley builds the body on its network
                // thread, not when the request is queued.
                params.put("image", getStringImageFromBitmap(image));
                return params;
            }
        };

        // A 100-second timeout, ten times the others, with no retry, since the body carries a
        // whole encoded image.
        stringRequestUpload.setRetryPolicy(new DefaultRetryPolicy(100000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestUpload.setTag("CompleteActivity");
        requestQueue.add(stringRequestUpload);
    }
    private String getStringImageFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality stays at 100 throughout; the size is cut only by scaling the bitmap down.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream); //compress it
        byte[] imageByteArray = byteArrayOutputStream.toByteArray();

        //check  if size > 250 (kb)
        while(imageByteArray.length / 1024 > 250)
        {
            // Each pass shrinks both sides to 80% of the previous pass, truncated to whole pixels,
            // and re-encodes. For example, 1000x750 becomes 800x600, then 640x480, until the check
            // passes. The check uses integer division by 1024, so anything under 251 KB passes.
            byteArrayOutputStream = new ByteArrayOutputStream();
            //compress it
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.8), (int) (bitmap.getHeight() * 0.8), true);;
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            //update byte array
            imageByteArray = byteArrayOutputStream.toByteArray();
        }
        // Base64.DEFAULT wraps the output into lines, and the string goes out as the image form
        // field.
        return Base64.encodeToString(imageByteArray, Base64.DEFAULT);
    }

    /**
     * Serves a fixed array of ready-made pages by position instead of building new ones.
     */
    private static class SectionsPagerAdapter extends FragmentStateAdapter {
        private final Fragment[] frags;
        public SectionsPagerAdapter(FragmentActivity fa, Fragment[] frags) {
            super(fa);
            this.frags = frags;
        }
        @Override
        public Fragment createFragment(int position) {
            return frags[position];
        }

        @Override
        public int getItemCount() {
            return frags.length;
        }
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
        if (requestQueue != null) {
            // cancelAll drops the queued and in-flight requests with this tag, so their callbacks
            // don't run on the destroyed activity. stop then ends the queue's dispatch threads.
            requestQueue.cancelAll("CompleteActivity");
            requestQueue.stop();
        }
        // These fields are null when onCreate returned early or when that kind of request was
        // never sent.
        if (stringRequestGetBasics != null)
        {
            stringRequestGetBasics.cancel();
        }
        if (stringRequestComplete != null)
        {
            stringRequestComplete.cancel();
        }
        if (stringRequestUpload != null)
        {
            stringRequestUpload.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // You can get an image path from ActivityResult
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            if (data != null) {

                final Uri resultUri = UCrop.getOutput(data);

                try {
                    InputStream imageStream = null;
                    if(resultUri != null)
                    {
                        imageStream = getContentResolver().openInputStream(resultUri);
                    }
                    //get original bitmap and rotate it
                    Bitmap orgBitMap = BitmapFactory.decodeStream(imageStream);
                    if (imageStream != null) imageStream.close();
                    // The file path is needed because the orientation tag is read with an
                    // ExifInterface built from a path.
                    String path = getPath(resultUri);
                    orgBitMap = GetOriginalRotatedBitMap(orgBitMap, path);


                    ImageView iv_profile = findViewById(R.id.profil_image);
                    if (iv_profile != null)
                    {
                        iv_profile.setImageBitmap(orgBitMap);
                    }
                    //save to server
                    Upload(orgBitMap);

                } catch (IOException e) {
                    // A failed open or close only prints the trace; no preview is set and no
                    // upload is sent.
                    e.printStackTrace();
                }
            } else {
                // A crop reported as OK but with no result data only shows an error toast.
                Toast.makeText(this, getString(R.string.complete_act_errtry), Toast.LENGTH_LONG ).show();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(this, getString(R.string.complete_act_errtry), Toast.LENGTH_LONG ).show();
        }
    }

    /**
     * Reads the MediaStore DATA column for the URI. With no cursor or no row it returns "", so
     * GetOriginalRotatedBitMap gets a string rather than null.
     */
    private String getPath(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        String path = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(proj[0]);
                path = cursor.getString(column_index);
            }
            cursor.close();
        }
        return path == null ? "" : path;
    }

    private Bitmap GetOriginalRotatedBitMap(Bitmap bitmap, String path) {
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(path);
            // A missing tag reads as ORIENTATION_UNDEFINED. Like every value not listed below, it
            // leaves the bitmap unchanged.
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            switch(orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateImage(bitmap, 90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateImage(bitmap, 180);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateImage(bitmap, 270);
                    break;
            }
        } catch (IOException e) {
            // If the path can't be read, the bitmap is returned unrotated.
            e.printStackTrace();
        }
        return bitmap;
    }
    private Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Rotating by 90 or 270 swaps the sides, so 400x300 becomes 300x400. Filtering smooths the
        // resampled pixels.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}

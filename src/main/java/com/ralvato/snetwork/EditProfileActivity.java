/*
 * Lets the signed-in user edit their own profile: it fetches the profile with a POST, fills the
 * section summaries and six gallery slots, and lets each section be edited in a bottom sheet.
 * After a sheet's input passes validation, Complete posts only that section's fields, and the
 * reply triggers a fresh Load. An empty gallery slot leads through the permission check, the
 * system picker and a UCrop crop to onActivityResult, which rotates the bitmap by its EXIF tag,
 * shrinks it to about 512 KB and uploads it. A filled slot offers viewing in GalleryFragment or
 * removal. The isLoadedData flag blocks every tap while a load is pending, and each request is
 * tagged so onDestroy can cancel it.
 */
package com.ralvato.snetwork;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.slider.Slider;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/**
 * Every request handler runs on the main thread and writes into the fields below, so the fields
 * always reflect the last server reply that parsed.
 */
public class EditProfileActivity extends AppCompatActivity {

    /**
     * The six slots are bound by resource name in onCreate. A slot's index equals the image's
     * position in the server's gallery array, and Load resets all six on every reply.
     */
    private final ImageView[] gallery_image = new ImageView[6];

    private RequestQueue requestQueue;

    /**
     * Full image URLs from the last successful Load, in server order. The array length tells a tap
     * handler whether a slot is filled. It stays null until the first Load succeeds, which is one
     * reason taps are gated on isLoadedData.
     */
    private String[] fullImgs;

    /**
     * These labels are hidden on every Load and shown again only for images that the server marks
     * as unverified.
     */
    private final TextView[] gallery_verify_tv = new TextView[6];

    private TextView personal_tv;
    private TextView work_tv;
    private TextView education_tv;
    private TextView about_tv;
    private TextView appearance_tv;
    private TextView mobile_tv;

    /**
     * Raw strings from the last Load, used to prefill the bottom sheets. Gender is compared
     * against "m" and "f". Age, height and weight go through Float.parseFloat to set the sliders,
     * so each must be numeric whenever isNotNullTxt accepts it.
     */
    private String name;
    private String gender;
    private String age;
    private String city;

    private String work;
    private String education;
    private String about;

    private String height;
    private String weight;

    private String mobile;


    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity starts. A successful pick is handed to UCrop, which writes into one
     * fixed file in the cache directory and overwrites it on every crop. UCrop.start(activity)
     * returns its result through onActivityResult with UCrop.REQUEST_CROP, not through this
     * launcher.
     */
    ActivityResultLauncher<Intent> mGetContent = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    UCrop.Options options = new UCrop.Options();
                    options.setActiveControlsWidgetColor(getResources().getColor(R.color.colorPrimary));
                    // A cancelled pick or a result without a data URI ends here silently, and no
                    // crop is started.
                    if (result.getData() != null) {
                        if (result.getData().getData() != null)
                            UCrop.of(result.getData().getData(), Uri.fromFile(new File(getCacheDir(), "myImageForUploadInCafechat.jpg"))).withOptions(options).start(EditProfileActivity.this);
                    }
                }
            });

    /**
     * Each field holds only the most recent request of its kind, so that onDestroy can cancel it.
     */
    private StringRequest stringRequestUpload;
    private StringRequest stringRequestLoad;
    private StringRequest stringRequestRemoveImage;
    private StringRequest stringRequestComplete;


    /**
     * Load sets this to false before sending and back to true only at the end of a reply that
     * parsed fully, so every tap handler below ignores input while data is missing or stale.
     */
    private boolean isLoadedData = false;
   

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // One queue for the whole activity, stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);

        for (int i = 0; i < gallery_image.length; i++) {
            //------ init images -------------
            int slot = i;
            // The ids are looked up by name, so the layout must define image0 to image5 and
            // verifytv0 to verifytv5. A missing id returns null, and the setOnClickListener call
            // below then fails.
            gallery_image[i] = findViewById(getResources().getIdentifier("image" + slot, "id", getPackageName()));
            gallery_verify_tv[i] = findViewById(getResources().getIdentifier("verifytv" + i, "id", getPackageName()));
            gallery_image[i].setOnClickListener(view -> {

                if (isLoadedData) {
                    // show popup
                    if (slot < fullImgs.length) {

                        showChooseDialog(slot);

                    } else {

                        // If the permission is missing, the pick resumes from
                        // onRequestPermissionsResult once it is granted.
                        if (isAllowedPermission()) {
                            pickImage();
                        } else {
                            requestPermission();
                        }

                    }
                }

            });
        }

        //---------- Textviews ------------
        personal_tv = findViewById(R.id.personal_tv);
        work_tv = findViewById(R.id.work_tv);
        education_tv = findViewById(R.id.education_tv);
        about_tv = findViewById(R.id.about_tv);
        appearance_tv = findViewById(R.id.appearance_tv);
        mobile_tv = findViewById(R.id.mobile_tv);
        //-----------------------------------

        //------------- LinearLayouts -----------------

        //-----------------Personal-------------------
        findViewById(R.id.personal_lyt).setOnClickListener(view -> {
            if (isLoadedData) {

                // Each tap inflates a new view and dialog, so no input carries over between
                // openings except what the fields hold from the server.
                View view_l = getLayoutInflater().inflate(R.layout.bottom_sheet_personal, null);
                BottomSheetDialog dialog = new BottomSheetDialog(EditProfileActivity.this);

                view_l.findViewById(R.id.cancel_btn).setOnClickListener(view1 -> {
                    dialog.dismiss();

                });

                EditText name_edittext = view_l.findViewById(R.id.name_edittext);
                RadioGroup radioGroup = view_l.findViewById(R.id.radioGroup);
                RadioButton male_radiobtn = view_l.findViewById(R.id.male_radiobtn);
                RadioButton female_radiobtn = view_l.findViewById(R.id.female_radiobtn);
                Slider age_slider = view_l.findViewById(R.id.age_slider);
                EditText city_edittext = view_l.findViewById(R.id.city_edittext);
                TextView age_txt = view_l.findViewById(R.id.age_txt);
                age_slider.addOnChangeListener((slider, value, fromUser) -> {

                    age_txt.setText(getString(R.string.bsh_personal_age) + (int) value);

                });
                //--------------------------- set old values ----------------------

                if (Globals.isNotNullTxt(name)) name_edittext.setText(name);
                // A gender other than "m" or "f" leaves both buttons unchecked. The group then
                // reports -1, which IsValidGender rejects.
                if (gender.equals("m")) male_radiobtn.setChecked(true);
                if (gender.equals("f")) female_radiobtn.setChecked(true);
                if (Globals.isNotNullTxt(age)) {
                    // The stored age must parse as a float, or this throws NumberFormatException
                    // inside the click handler.
                    age_slider.setValue(Float.parseFloat(age));
                    age_txt.setText(getString(R.string.bsh_personal_age) + age);
                }
                if (Globals.isNotNullTxt(city)) city_edittext.setText(city);

                //-------------------------------------------------------------------

                view_l.findViewById(R.id.confirm_btn).setOnClickListener(view1 -> {

                    String name_str = name_edittext.getText().toString().trim();
                    int radioButtonID = radioGroup.getCheckedRadioButtonId();
                    int age_int = (int) age_slider.getValue();
                    String city_str = city_edittext.getText().toString().trim();

                    // On failure the validators show their own toast and the sheet stays open so
                    // the user can correct the input.
                    if (isValidPersonal(name_str, radioButtonID, age_int, city_str)) {
                        // Only the four personal arguments are non-null, so Complete sends only
                        // those keys. The checked radio id is mapped to "f" or "m", and to "" if
                        // neither button matches.
                        Complete(name_str, (radioButtonID == R.id.female_radiobtn) ? "f" : ((radioButtonID == R.id.male_radiobtn) ? "m" : ""), String.valueOf(age_int), city_str, null, null, null, null, null);
                        // The sheet closes before the server replies. The summary line is
                        // refreshed only when Complete's reply starts a new Load.
                        dialog.dismiss();
                    }


                });

                dialog.setContentView(view_l);
                dialog.show();

            }
        });
        //----------------------Work-----------------------------------------
        findViewById(R.id.work_lyt).setOnClickListener(view -> {
            if (isLoadedData) {

                View view_l = getLayoutInflater().inflate(R.layout.bottom_sheet_work, null);
                BottomSheetDialog dialog = new BottomSheetDialog(EditProfileActivity.this);

                view_l.findViewById(R.id.cancel_btn).setOnClickListener(view2 -> {
                    dialog.dismiss();
                });
                EditText work_edittext = view_l.findViewById(R.id.work_edittext);

                //----------- set old value
                if (Globals.isNotNullTxt(work)) work_edittext.setText(work);

                view_l.findViewById(R.id.confirm_btn).setOnClickListener(view2 -> {
                    String work_str = work_edittext.getText().toString().trim();
                    if (isValidWork(work_str)) {
                        // Only the work value is non-null, so the other profile fields are left
                        // out of the request.
                        Complete(null, null, null, null, work_str, null, null, null, null);
                        dialog.dismiss();
                    }

                });

                dialog.setContentView(view_l);
                dialog.show();

            }
        });
        //-----------------Education----------------------------------------------------
        findViewById(R.id.education_lyt).setOnClickListener(view -> {
            if (isLoadedData) {

                View view_l = getLayoutInflater().inflate(R.layout.bottom_sheet_education, null);
                BottomSheetDialog dialog = new BottomSheetDialog(EditProfileActivity.this);

                view_l.findViewById(R.id.cancel_btn).setOnClickListener(view2 -> {
                    dialog.dismiss();
                });
                EditText education_edittext = view_l.findViewById(R.id.education_edittext);

                //------------------------- old values -------------
                if (Globals.isNotNullTxt(education)) education_edittext.setText(education);

                view_l.findViewById(R.id.confirm_btn).setOnClickListener(view2 -> {
                    String education_str = education_edittext.getText().toString().trim();
                    if (isValidEducation(education_str)) {
                        // Only the education key is sent besides the user.
                        Complete(null, null, null, null, null, education_str, null, null, null);
                        dialog.dismiss();
                    }
                });

                dialog.setContentView(view_l);
                dialog.show();

            }
        });
        //------------------------About------------------------------------------------------------
        findViewById(R.id.about_lyt).setOnClickListener(view -> {
            if (isLoadedData) {
                View view_l = getLayoutInflater().inflate(R.layout.bottom_sheet_about, null);
                BottomSheetDialog dialog = new BottomSheetDialog(EditProfileActivity.this);

                view_l.findViewById(R.id.cancel_btn).setOnClickListener(view2 -> {
                    dialog.dismiss();
                });
                EditText about_edittext = view_l.findViewById(R.id.about_edittext);

                //---------------- set old ------------
                if (Globals.isNotNullTxt(about)) about_edittext.setText(about);


                view_l.findViewById(R.id.confirm_btn).setOnClickListener(view2 -> {
                    String about_str = about_edittext.getText().toString().trim();
                    if (isValidAbout(about_str)) {
                        // Only the about key is sent besides the user.
                        Complete(null, null, null, null, null, null, about_str, null, null);
                        dialog.dismiss();
                    }
                });

                dialog.setContentView(view_l);
                dialog.show();

            }
        });
        //--------------------- Appearance --------------------------------
        findViewById(R.id.appearance_lyt).setOnClickListener(view -> {
            if (isLoadedData) {
                View view_l = getLayoutInflater().inflate(R.layout.bottom_sheet_appearance, null);
                BottomSheetDialog dialog = new BottomSheetDialog(EditProfileActivity.this);

                view_l.findViewById(R.id.cancel_btn).setOnClickListener(view2 -> {
                    dialog.dismiss();
                });
                Slider height_slider = view_l.findViewById(R.id.height_slider);
                Slider weight_slider = view_l.findViewById(R.id.weight_slider);

                TextView height_txt = view_l.findViewById(R.id.height_txt);
                TextView weight_txt = view_l.findViewById(R.id.weight_txt);

                //-------------old values -----------------------------------------
                if (Globals.isNotNullTxt(height)) {
                    height_slider.setValue(Float.parseFloat(height));
                    height_txt.setText(getString(R.string.editprofile_act_height) + height);
                }
                if (Globals.isNotNullTxt(weight)) {
                    weight_slider.setValue(Float.parseFloat(weight));
                    weight_txt.setText(getString(R.string.editprofile_act_weight) + weight);
                }
                //--------------------------------------------------------------------

                height_slider.addOnChangeListener((slider, value, fromUser) -> height_txt.setText(getString(R.string.editprofile_act_height) + (int) value));

                weight_slider.addOnChangeListener((slider, value, fromUser) -> weight_txt.setText(getString(R.string.editprofile_act_weight) + (int) value));

                view_l.findViewById(R.id.confirm_btn).setOnClickListener(view2 -> {
                    // Casting truncates any fractional slider value before validation and sending.
                    int height_int = (int) height_slider.getValue();
                    int weight_int = (int) weight_slider.getValue();

                    // Height must be 90 to 220 and weight 30 to 150, both inclusive. Outside these
                    // ranges nothing is sent.
                    if (isValidAppearance(height_int, weight_int)) {
                        Complete(null, null, null, null, null, null, null, String.valueOf(height_int), String.valueOf(weight_int));
                        dialog.dismiss();
                    }

                });

                dialog.setContentView(view_l);
                dialog.show();

            }
        });
        //------------------ Load profile ---------------------------------------------------------------
        Load();
        //----------------------- Eye tutorial -----------------
        try {
            // rgseconds is read from the cached user response. A value under 86400 (24 hours in
            // seconds) limits the tip to users who registered recently. A cached response that
            // fails to parse ends onCreate with an unchecked exception.
            if (new JSONObject(Globals.getUserFragResponse(this)).getInt("rgseconds") < 86400) {
                // show tutorial once for newly registered users

                if (!Globals.getTutorialEye(this)) {

                    // The tip points at the eye button, appears after a 1000 ms delay, and is
                    // dismissed by touch.
                    new MaterialShowcaseView.Builder(EditProfileActivity.this)
                            .setTarget(findViewById(R.id.eye_btn))
                            .setDismissText(getString(R.string.editprofile_act_ok))
                            .setContentText(getString(R.string.editprofile_act_can_see_prof))
                            .renderOverNavigationBar().setDismissOnTouch(true).setDismissTextColor(Color.YELLOW).setDelay(1000).show();
                    // The flag is stored as soon as the tip is shown, so the tip appears at most
                    // once for as long as that stored flag lasts.
                    Globals.setTutorialEye(this, true);

                }

            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        //--------------------------------------------

    }

    /**
     * Android 13 (TIRAMISU) and later use READ_MEDIA_IMAGES, and older versions use
     * READ_EXTERNAL_STORAGE. requestPermission follows the same split, so the checked and
     * requested permission always match.
     */
    private boolean isAllowedPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            return ContextCompat.checkSelfPermission(EditProfileActivity.this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(EditProfileActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        }
    }

    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            // Request code 125 must match the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(EditProfileActivity.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 125);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {

            ActivityCompat.requestPermissions(EditProfileActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 125);
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, because exactly one permission is requested. A denial
        // does nothing, and the user has to tap a slot again.
        if (requestCode == 125 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickImage();
        }
    }

    private void pickImage() {

        // ACTION_PICK over external image storage. The chosen URI comes back to mGetContent, which
        // starts the crop.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        mGetContent.launch(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only UCrop's crop result is handled here. Picks go through the launcher instead.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            if (data != null) {

                // Points at the cache file named in mGetContent.
                Uri resultUrl = UCrop.getOutput(data);
                Bitmap bitmap;
                try {
                    // With no output URI the stream is null, and close is skipped below.
                    InputStream imageStream = resultUrl != null ? getContentResolver().openInputStream(resultUrl) : null;
                    bitmap = BitmapFactory.decodeStream(imageStream);
                    if (imageStream != null) imageStream.close();
                    // The path is used only to read EXIF orientation.
                    String picturepath = this.getPath(resultUrl);

                    // The image is rotated first, then uploaded. The upload's reply reloads the
                    // gallery.
                    bitmap = GetOriginalRotatedBitMap(bitmap, picturepath);
                    Upload(bitmap);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(this, getString(R.string.editprofile_act_err_try), Toast.LENGTH_LONG).show();
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(this, getString(R.string.editprofile_act_err_try), Toast.LENGTH_LONG).show();
        }


    }


    /**
     * Looks up the file path of a URI through the MediaStore DATA column. It returns "" instead of
     * null when the cursor is null, empty or has a null value, so the caller always receives a
     * String.
     */
    private String getPath(Uri uri) {

        String[] projection = {MediaStore.Images.Media.DATA};
        String returnValue = null;
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                int columnIndexOrThrow = cursor.getColumnIndexOrThrow(projection[0]);
                returnValue = cursor.getString(columnIndexOrThrow);
            }
            cursor.close();
        }
        return returnValue == null ? "" : returnValue;
    }

    /**
     * Any IOException, including from an empty path, leaves the bitmap unchanged. Only the 90, 180
     * and 270 degree tags rotate the image. Mirrored or undefined orientations return the input as
     * it is.
     */
    private Bitmap GetOriginalRotatedBitMap(Bitmap bitmap, String picturepath) {
        ExifInterface ei;
        try {
            ei = new ExifInterface(picturepath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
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
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Builds a new bitmap through the rotation matrix, with filtering turned on. For 90 and 270
     * degrees the dimensions swap, so 400x300 becomes 300x400.
     */
    private Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Encodes the bitmap as JPEG at quality 100, then scales it down until the bytes fit, and
     * returns the result as Base64. Quality never drops, so only the pixel count shrinks.
     */
    private String getStringImageFromBitmap(Bitmap bitmap) {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

        byte[] imageByteArray = byteArrayOutputStream.toByteArray();

        // shrink until the JPEG is at most 512 KB
        while ((imageByteArray.length / 1024) > 512) {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The int cast truncates, so odd sizes lose a pixel. For example, 999 becomes 799.
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.8), (int) (bitmap.getHeight() * 0.8), true);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            imageByteArray = baos.toByteArray();

        }


        // DEFAULT inserts a line break every 76 characters.
        return Base64.encodeToString(imageByteArray, Base64.DEFAULT);
    }


    /**
     * Shows a non-cancellable progress dialog. It is dismissed in every response path.
     */
    private void Upload(Bitmap bitmap) {
        // Shown before the request is queued, so the user cannot act until a reply or an error
        // arrives.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.editprofile_act_uploading_img));
        dialog.setCancelable(false);
        dialog.show();
        // The reply is JSON with status, stnum and allowed. Both the success and parse-failure
        // paths reload the profile. A network error only dismisses the dialog and shows a toast,
        // with no reload.
        stringRequestUpload = new StringRequest(Request.Method.POST, "https://chat-service.example/app/upload.php"
                , response -> {

            try {

                JSONObject object = new JSONObject(response);
                boolean isSuccess = object.getBoolean("status");
                // getInt throws if stnum is missing, and the catch block below handles it.
                int stnum = object.getInt("stnum");

                // The server's stnum is mapped to a string resource named "srvrmsg_num_<stnum>",
                // and an unknown number gives a generic text.
                String srvrmsg = Globals.getSrvrMsg(EditProfileActivity.this, stnum);

                // When allowed is false, the stored user is cleared and LoginActivity starts in a
                // cleared task. This handler still goes on to show its toast and call Load.
                boolean isAllowed = object.getBoolean("allowed");
                if (!isAllowed) {
                    // logout
                    Globals.setUser(EditProfileActivity.this, null);
                    Intent myIntent = new Intent(getApplicationContext(), LoginActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(myIntent);
                    //---
                }

                if (isSuccess) {

                    // Success and failure differ only in the order of toast and dismiss. Both show
                    // the server's message.
                    Toast.makeText(this, srvrmsg, Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    Toast.makeText(this, srvrmsg, Toast.LENGTH_LONG).show();
                }


                // Reloading makes the gallery slots show the server's current images.
                Load();

            } catch (JSONException e) {
                e.printStackTrace();
                dialog.dismiss();
                Toast.makeText(this, getString(R.string.editprofile_act_error_try), Toast.LENGTH_LONG).show();
                Load();
            }


        }, error -> {
            dialog.dismiss();
            Toast.makeText(this, getString(R.string.editprofile_act_connect_error), Toast.LENGTH_LONG).show();

        }) {

            // Volley calls this when it builds the request body, so the compression and Base64
            // work in getStringImageFromBitmap runs at that point and not when Upload is called.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(EditProfileActivity.this));
                params.put("image", getStringImageFromBitmap(bitmap));
                return params;
            }

        };

        // 100000 ms timeout with 0 retries, so a slow upload is never sent a second time.
        stringRequestUpload.setRetryPolicy(new DefaultRetryPolicy(100000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The shared tag lets onDestroy cancel every pending request with one call.
        stringRequestUpload.setTag("EditProfileActivity");
        requestQueue.add(stringRequestUpload);

    }

    /**
     * Fetches the profile and refreshes every summary view and gallery slot. Setting isLoadedData
     * to false first blocks taps at once. If the reply fails or does not parse, the flag stays
     * false and every section and slot stays inert until a later Load succeeds.
     */
    private void Load() {

        isLoadedData = false;

        // The user is read when Load is called, and getParams sends that captured value.
        String user = Globals.getUser(this);

        stringRequestLoad = new StringRequest(Request.Method.POST, "https://chat-service.example/app/getep.php"
                , response -> {

            try {

                JSONObject object = new JSONObject(response);
                // gallery and gverified are read as parallel arrays by index. A shorter gverified
                // throws inside the loop below, which leaves the flag false.
                JSONArray gallery_array = object.getJSONArray("gallery");

                // A new array replaces the old one, sized to the server's image count.
                fullImgs = new String[gallery_array.length()];
                for (int i = 0; i < fullImgs.length; i++) {
                    fullImgs[i] = "https://chat-service.example/app/images/" + gallery_array.getString(i);
                }

                JSONArray verify_array = object.getJSONArray("gverified");
                // getString throws on any missing key, so a partial reply skips the rest of the
                // refresh and leaves the flag false.
                name = object.getString("name");
                gender = object.getString("gender");
                age = object.getString("age");
                city = object.getString("city");
                work = object.getString("work");
                education = object.getString("education");
                about = object.getString("about");
                height = object.getString("height");
                weight = object.getString("weight");
                mobile = object.getString("mobile");
                boolean isAllowed = object.getBoolean("allowed");
                if (!isAllowed) {
                    // logout
                    Globals.setUser(EditProfileActivity.this, null);
                    Intent myIntent = new Intent(getApplicationContext(), LoginActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(myIntent);
                    //---
                }


                // Any gender other than "m" or "f" gives an empty word, which sends the personal
                // summary into the prompt branch below.
                String genderWord = (gender.equals("m")) ? getString(R.string.editprofile_act_male) : ((gender.equals("f")) ? getString(R.string.editprofile_act_female) : "");

                String personal_txt;

                // All four parts must be present to show the summary. If any part is missing, the
                // prompt text is shown in colorPrimaryDark instead.
                if (Globals.isNotNullTxt(name) && Globals.isNotNullTxt(age) && Globals.isNotNullTxt(genderWord) && Globals.isNotNullTxt(city)) {
                    // The four values are joined with a separator character between each pair.
                    personal_txt = name + " \u060c " + age + " \u060c " + genderWord + " \u060c " + city;
                    personal_tv.setTextColor(getResources().getColor(R.color.GlobalMsgColor));
                } else {
                    personal_txt = getString(R.string.editprofile_act_complete_info);
                    personal_tv.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                }

                personal_tv.setText(personal_txt);

                if (Globals.isNotNullTxt(work)) {
                    work_tv.setText(work);
                    work_tv.setTextColor(getResources().getColor(R.color.GlobalMsgColor));
                } else {
                    work_tv.setText(getString(R.string.editprofile_act_write_work));
                    work_tv.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                }

                if (Globals.isNotNullTxt(education)) {
                    education_tv.setText(education);
                    education_tv.setTextColor(getResources().getColor(R.color.GlobalMsgColor));
                } else {
                    education_tv.setText(getString(R.string.editprofile_act_write_education));
                    education_tv.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                }

                if (Globals.isNotNullTxt(about)) {
                    about_tv.setText(about);
                    about_tv.setTextColor(getResources().getColor(R.color.GlobalMsgColor));
                } else {
                    about_tv.setText(getString(R.string.editprofile_act_write_interests));
                    about_tv.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                }

                // Height and weight are each optional. With height "170" and weight blank, only
                // the height label, "170" and the cm unit are shown. With both blank the text
                // stays "" and the prompt is shown.
                String appearance_txt = "";

                if (Globals.isNotNullTxt(height)) {
                    appearance_txt = getString(R.string.editprofile_act_height) + height + " " + getString(R.string.editprofile_act_cm);
                }
                if (Globals.isNotNullTxt(weight)) {
                    appearance_txt += "   " + getString(R.string.editprofile_act_weight) + " " + weight + getString(R.string.editprofile_act_kg);
                }

                if (Globals.isNotNullTxt(appearance_txt)) {
                    appearance_tv.setText(appearance_txt);
                    appearance_tv.setTextColor(getResources().getColor(R.color.GlobalMsgColor));
                } else {
                    appearance_tv.setText(getString(R.string.editprofile_act_enter_appereance));
                    appearance_tv.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                }


                // The mobile number is shown as it is. No sheet on this screen edits it.
                mobile_tv.setText(mobile);


                // ----------- clear images first --------------
                for (int i = 0; i < 6; i++) {

                    if (i == 0) {
                        gallery_image[i].setImageResource(R.drawable.add_preview_img);
                    } else {
                        gallery_image[i].setImageResource(R.drawable.plus_preview_img);
                    }
                    gallery_verify_tv[i].setVisibility(View.GONE);
                }
                //--- set Images ---------------

                for (int i = 0; i < gallery_array.length(); i++) {

                    // The same URL prefix as in fullImgs, so the slot and the viewer show the same
                    // file.
                    Picasso.get().load("https://chat-service.example/app/images/" + gallery_array.getString(i)).fit().centerCrop().into(gallery_image[i]);

                    boolean isVerifyed = verify_array.getBoolean(i);
                    // The label is shown only for images the server reports as unverified.
                    if (!isVerifyed) {
                        gallery_verify_tv[i].setVisibility(View.VISIBLE);
                    }

                }


                // Reached only when every step above succeeded.
                isLoadedData = true;

            } catch (JSONException e) {
                // Fields assigned before the failure keep their new values, but the gate stays
                // closed.
                Toast.makeText(this, getString(R.string.editprofile_act_error_try), Toast.LENGTH_LONG).show();
            }


        }, error -> Toast.makeText(this, getString(R.string.editprofile_act_error_try), Toast.LENGTH_LONG).show()) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", user);

                return params;
            }

        };
        // 10 s timeout with no retries. The same settings apply to the remove and complete
        // requests.
        stringRequestLoad.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestLoad.setTag("EditProfileActivity");
        requestQueue.add(stringRequestLoad);

    }


    /**
     * Option 0 opens GalleryFragment in fragment_gallery_host with every URL and the tapped index,
     * and adds it to the back stack so Back closes it. Any other option removes the tapped image.
     */
    private void showChooseDialog(int item) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.choose, (dialogInterface, i) -> {

            if (i == 0) {

                Bundle bundle = new Bundle();
                bundle.putInt("item", item);
                bundle.putStringArray("img_array", fullImgs);
                getSupportFragmentManager().beginTransaction()
                        .setReorderingAllowed(true)
                        .replace(R.id.fragment_gallery_host, GalleryFragment.class, bundle)
                        .addToBackStack("bck")
                        .commit();


            } else {

                // fullImgs was built as prefix plus server name, so the last path segment is
                // exactly the name the server sent. For example, "a/b/c.jpg" gives "c.jpg".
                String remove_url = fullImgs[item];

                String[] segments = remove_url.split("/");

                remove_url = segments[segments.length - 1];

                RemoveImage(remove_url);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Posts the user and image name. Any reply that parses shows the server's message and reloads
     * the profile.
     */
    private void RemoveImage(String image) {

        String user = Globals.getUser(this);


        stringRequestRemoveImage = new StringRequest(Request.Method.POST, "https://chat-service.example/app/remove.php"
                , response -> {

            try {

                JSONObject object = new JSONObject(response);
                int stnum = object.getInt("stnum");

                String srvrmsg = Globals.getSrvrMsg(EditProfileActivity.this, stnum);
                // Same forced logout as in Upload. The toast and Load below still run afterwards.
                boolean isAllowed = object.getBoolean("allowed");
                if (!isAllowed) {
                    // logout
                    Globals.setUser(EditProfileActivity.this, null);
                    Intent myIntent = new Intent(getApplicationContext(), LoginActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(myIntent);
                    //---
                }

                Toast.makeText(this, srvrmsg, Toast.LENGTH_LONG).show();
                Load();

            } catch (JSONException e) {
                Toast.makeText(this, getString(R.string.editprofile_act_error_try), Toast.LENGTH_LONG).show();
            }


        }, error -> Toast.makeText(this, getString(R.string.editprofile_act_error_try), Toast.LENGTH_LONG).show()) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", user);
                params.put("image", image);

                return params;
            }

        };
        stringRequestRemoveImage.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestRemoveImage.setTag("EditProfileActivity");
        requestQueue.add(stringRequestRemoveImage);
    }


    /**
     * Each argument left null is omitted from the request, so one sheet can update its own fields
     * without sending the others. An empty string is still sent as a key.
     */
    private void Complete(String name, String gender, String age, String city, String work, String education, String about, String height, String weight) {

        String user = Globals.getUser(this);
        stringRequestComplete = new StringRequest(Request.Method.POST, "https://chat-service.example/app/complete.php"
                , response -> {

            try {

                JSONObject object = new JSONObject(response);
                int stnum = object.getInt("stnum");

                String srvrmsg = Globals.getSrvrMsg(EditProfileActivity.this, stnum);

                boolean isAllowed = object.getBoolean("allowed");
                if (!isAllowed) {
                    // logout
                    Globals.setUser(EditProfileActivity.this, null);
                    Intent myIntent = new Intent(getApplicationContext(), LoginActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(myIntent);
                    //---
                }

                //---------
                Load();
                //--------------------------- show toast
                Toast.makeText(this, srvrmsg, Toast.LENGTH_LONG).show();

            } catch (JSONException e) {
                Toast.makeText(this, getString(R.string.editprofile_act_error_try), Toast.LENGTH_LONG).show();
            }


        }, error -> Toast.makeText(this, getString(R.string.editprofile_act_error_try), Toast.LENGTH_LONG).show()) {

            @Override
            protected Map<String, String> getParams() {
                // Only the user key is always present. The other keys depend on which section sent
                // the request.
                Map<String, String> params = new HashMap<>();
                params.put("user", user);

                if (name != null) params.put("name", name);
                if (gender != null) params.put("gender", gender);
                if (age != null) params.put("age", age);
                if (city != null) params.put("city", city);
                if (work != null) params.put("work", work);
                if (education != null) params.put("education", education);
                if (about != null) params.put("about", about);
                if (height != null) params.put("height", height);
                if (weight != null) params.put("weight", weight);


                return params;
            }

        };
        stringRequestComplete.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestComplete.setTag("EditProfileActivity");
        requestQueue.add(stringRequestComplete);

    }


    /**
     * && stops at the first failing check, so at most one of these validators runs to failure and
     * shows its toast.
     */
    private boolean isValidPersonal(String name_str, int radioButtonID, int age_int, String city_str) {
        return IsValidName(name_str) && IsValidGender(radioButtonID) && IsValidAge(age_int) && IsValidCity(city_str);
    }

    /**
     * The text must be 2 to 30 characters and contain no forbidden word. A forbidden word makes
     * isMojaz show its own toast, followed by the "correct work" toast. A single character fails
     * without isMojaz running at all.
     */
    private boolean isValidWork(String str) {
        if (str.length() > 1 && isMojaz(str)) {
            if (str.length() <= 30) {
                return true;
            } else {
                Toast.makeText(this, getString(R.string.editprofile_act_max_chars_30), Toast.LENGTH_LONG).show();
                return false;
            }
        } else {
            Toast.makeText(this, getString(R.string.editprofile_act_correct_work), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Same rules and limits as isValidWork, with the education messages.
     */
    private boolean isValidEducation(String str) {
        if (str.length() > 1 && isMojaz(str)) {
            if (str.length() <= 30) {
                return true;
            } else {
                Toast.makeText(this, getString(R.string.editprofile_act_max_chars_30), Toast.LENGTH_LONG).show();
                return false;
            }
        } else {
            Toast.makeText(this, getString(R.string.editprofile_act_correct_education), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Same shape, but allows up to 1000 characters.
     */
    private boolean isValidAbout(String str) {
        if (str.length() > 1 && isMojaz(str)) {
            if (str.length() <= 1000) {
                return true;
            } else {
                Toast.makeText(this, getString(R.string.editprofile_act_max_chars_1000), Toast.LENGTH_LONG).show();
                return false;
            }
        } else {
            Toast.makeText(this, getString(R.string.editprofile_act_correct_about), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * A name must be 2 to 100 characters and pass the forbidden-word check.
     */
    public boolean IsValidName(String name) {
        if (name.length() > 1 && isMojaz(name)) {
            if (name.length() <= 100) {
                return true;
            } else {
                Toast.makeText(this, getString(R.string.editprofile_act_max_chars_100), Toast.LENGTH_LONG).show();
                return false;
            }

        } else {
            Toast.makeText(this, getString(R.string.editprofile_act_correct_name), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    public boolean IsValidGender(int radioButtonID) {
        // RadioGroup returns -1 when no button is checked.
        if (radioButtonID == -1) {
            // not selected
            Toast.makeText(this, getString(R.string.editprofile_act_select_gender), Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }

    }

    /**
     * The age slider value arrives already cast to int. The accepted range is 18 to 80 inclusive.
     */
    public boolean IsValidAge(int age) {
        if (age == -1) {
            // not selected
            Toast.makeText(this, getString(R.string.editprofile_act_select_age), Toast.LENGTH_LONG).show();
            return false;
        } else if (age < 18 | age > 80) {
            Toast.makeText(this, getString(R.string.editprofile_act_correct_age), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * A city must be 2 to 30 characters, with a city-specific toast for the length limit.
     */
    public boolean IsValidCity(String city_str) {

        if (city_str.length() > 1 && isMojaz(city_str)) {
            if (city_str.length() <= 30) {
                return true;
            } else {
                Toast.makeText(this, getString(R.string.editprofile_act_max_chars_city_30), Toast.LENGTH_LONG).show();
                return false;
            }
        } else {
            Toast.makeText(this, getString(R.string.editprofile_act_correct_city), Toast.LENGTH_LONG).show();
            return false;
        }

    }

    /**
     * Splits on single spaces and compares each token to the forbidden_words resource array by
     * exact, case-sensitive equality. The first match shows a toast naming that word and ends both
     * loops. For example, "a b" with "b" listed returns false after one toast.
     */
    private boolean isMojaz(String str) {

        // rejects text containing any forbidden word
        boolean isMojaz = true;
        String[] words = str.split(" ");
        String[] forbiddenWords = this.getResources().getStringArray(R.array.forbidden_words);

        for (String word : words) {
            for (String s : forbiddenWords) {

                if (word.equals(s)) {
                    isMojaz = false;
                    Toast.makeText(this, getString(R.string.editprofile_act_not_allowed_use) + s, Toast.LENGTH_LONG).show();
                    break;
                }

            }
            // Leaves the outer loop once the inner loop has found a match.
            if (!isMojaz) break;
        }
        return isMojaz;

    }


    /**
     * Height is checked first, so when both values are out of range only the height toast appears.
     */
    private boolean isValidAppearance(int height_int, int weight_int) {

        if (height_int < 90 | height_int > 220) {
            Toast.makeText(this, getString(R.string.editprofile_act_correct_height), Toast.LENGTH_LONG).show();
            return false;
        }

        if (weight_int > 150 | weight_int < 30) {
            Toast.makeText(this, getString(R.string.editprofile_act_correct_weight), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;

    }

    //-------------------- Close --
    public void onBtnClickClose(View view) {
        onBackPressed();
    }
    //--------------- Eye Click --------------

    public void onBtnClickEye(View view) {
        // Opens ProfileActivity with the user's own id under "user2", so users can preview their
        // own profile. It does nothing when the stored id is blank.
        if (Globals.isNotNullTxt(Globals.getUserId(this))) {
            Intent myIntent = new Intent(EditProfileActivity.this, ProfileActivity.class);
            myIntent.putExtra("user2", Globals.getUserId(this));
            startActivity(myIntent);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels everything tagged "EditProfileActivity" and stops the queue, then cancels each
        // stored request directly. After this, no queued reply is delivered to the destroyed
        // activity's views.
        super.onDestroy();

        if (requestQueue != null) {
            requestQueue.cancelAll("EditProfileActivity");
            requestQueue.stop();
        }
        if (stringRequestComplete != null) stringRequestComplete.cancel();
        if (stringRequestLoad != null) stringRequestLoad.cancel();
        if (stringRequestRemoveImage != null) stringRequestRemoveImage.cancel();
        if (stringRequestUpload != null) stringRequestUpload.cancel();

    }
}

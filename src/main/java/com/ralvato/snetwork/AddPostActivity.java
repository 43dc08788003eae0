/*
 * Lets the user choose a photo from the device, crop it, optionally caption it, and upload it as a
 * Base64 JPEG in a form POST. A tap on the image checks the read-images permission, asking for it
 * if needed, and launches the system picker. The picked URI goes to UCrop, and onActivityResult
 * decodes the crop into the bitmap field. The send button needs that bitmap; Upload shrinks and
 * encodes it, shows a blocking progress dialog and closes the screen on a successful reply. The
 * isStory flag, set by a subclass constructor before onCreate, switches the title, caption field,
 * endpoint and parameters.
 */
package com.ralvato.snetwork;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * New post: the user picks an image (permission, picker, crop), writes a caption and sends it to
 * addpost.php. AddStoryActivity reuses this screen without the caption, sending to addstory.php.
 */
public class AddPostActivity extends AppCompatActivity {

    /**
     * Read in onCreate and Upload, so a subclass must set it in its constructor; changing it later
     * does not retitle the screen.
     */
    protected boolean isStory = false;
    /**
     * One queue per activity instance, built in onCreate and stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    private StringRequest stringRequestUpload;
    private ImageView image_iv;
    private EditText caption_edt;
    /**
     * The cropped image to upload; it stays null until a crop decodes, and the send button checks
     * exactly that.
     */
    private Bitmap bitmap;

    /**
     * Registered as a field initializer because the launcher must exist before the activity is
     * started. A cancelled pick, or one with no URI, does nothing; otherwise the image goes to
     * UCrop, which writes its output over the same cache file on every crop.
     */
    ActivityResultLauncher<Intent> mGetContent = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().getData() != null) {
                    UCrop.Options options = new UCrop.Options();
                    options.setActiveControlsWidgetColor(getResources().getColor(R.color.colorPrimary));
                    UCrop.of(result.getData().getData(), Uri.fromFile(new File(getCacheDir(), "myImageForUploadInCafechat.jpg"))).withOptions(options).start(AddPostActivity.this);
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_post);
        requestQueue = Volley.newRequestQueue(this);

        image_iv = findViewById(R.id.addpost_iv);
        caption_edt = findViewById(R.id.addpost_caption_edt);
        ((TextView) findViewById(R.id.addpost_title_tv)).setText(isStory ? R.string.addpost_act_story_title : R.string.addpost_act_title);
        // Stories carry no caption, so the field is hidden and Upload leaves it out of the
        // request.
        if (isStory) caption_edt.setVisibility(View.GONE);

        findViewById(R.id.addpost_close_btn).setOnClickListener(v -> finish());
        // The permission check comes first; when the permission is missing, pickImage runs later
        // from onRequestPermissionsResult once the user grants it.
        image_iv.setOnClickListener(v -> {
            if (isAllowedPermission()) pickImage();
            else requestPermission();
        });
        // The caption is trimmed here, so whitespace-only text is sent as an empty caption.
        findViewById(R.id.addpost_send_btn).setOnClickListener(v -> {
            if (bitmap == null)
                Toast.makeText(this, getString(R.string.addpost_act_select_img), Toast.LENGTH_SHORT).show();
            else Upload(bitmap, caption_edt.getText().toString().trim());
        });
    }

    private boolean isAllowedPermission() {
        // Android 13 (TIRAMISU) and later use READ_MEDIA_IMAGES, older versions
        // READ_EXTERNAL_STORAGE; requestPermission picks the same way, so the two must stay in
        // step.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        // Request code 125 is the value onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(this, new String[]{permission}, 125);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result when the request is interrupted, leaves the screen as it
        // is; the user can tap the image again.
        if (requestCode == 125 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickImage();
        }
    }

    private void pickImage() {
        mGetContent.launch(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker result is consumed by mGetContent; the crop result arrives here.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP && data != null) {
            Uri resultUri = UCrop.getOutput(data);
            try {
                // The crop output is opened through the content resolver; data that does not
                // decode gives null and takes the error toast below.
                Bitmap cropped = BitmapFactory.decodeStream(resultUri != null ? getContentResolver().openInputStream(resultUri) : null);
                if (cropped != null) {
                    // Only a successful decode replaces the previous image, so a failed re-crop
                    // keeps the earlier choice.
                    bitmap = cropped;
                    image_iv.setImageBitmap(bitmap);
                } else
                    Toast.makeText(this, getString(R.string.addpost_act_error_try), Toast.LENGTH_LONG).show();
            } catch (FileNotFoundException e) {
                Toast.makeText(this, getString(R.string.addpost_act_error_try), Toast.LENGTH_LONG).show();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // UCrop.RESULT_ERROR is reported without checking the request code.
            Toast.makeText(this, getString(R.string.addpost_act_error_try), Toast.LENGTH_LONG).show();
        }
    }

    private String getStringImageFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality stays at 100; the size is brought down by shrinking the pixels instead.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] imageByteArray = byteArrayOutputStream.toByteArray();
        // shrink until the JPEG is at most 512 KB
        while ((imageByteArray.length / 1024) > 512) {
            // Each pass scales both sides to 80% of the last pass, about 64% of the pixels. The
            // parameter is reassigned, so the bitmap field keeps its full size. Because of integer
            // division, 525,311 bytes (512 KB) ends the loop and 525,312 bytes (513 KB) runs
            // another pass.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.8), (int) (bitmap.getHeight() * 0.8), true);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            imageByteArray = baos.toByteArray();
        }
        // Base64.DEFAULT wraps the text with line breaks; this string is sent as the image
        // parameter.
        return Base64.encodeToString(imageByteArray, Base64.DEFAULT);
    }

    private void Upload(Bitmap bitmap, String caption) {
        // Not cancelable, so the user cannot leave or send again while the request is in flight;
        // both listeners dismiss it.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.addpost_act_uploading));
        dialog.setCancelable(false);
        dialog.show();
        String url = isStory ? "https://social.example/app/addstory.php" : "https://social.example/app/addpost.php";
        // On a reply the server's message is always shown. If status, stnum or allowed is missing,
        // or the reply is not JSON, JSONException shows the retry toast instead.
        stringRequestUpload = new StringRequest(Request.Method.POST, url, response -> {
            dialog.dismiss();
            try {
                JSONObject object = new JSONObject(response);
                boolean isSuccess = object.getBoolean("status");
                int stnum = object.getInt("stnum");
                String srvrmsg = Globals.getSrvrMsg(AddPostActivity.this, stnum);
                Toast.makeText(this, srvrmsg, Toast.LENGTH_LONG).show();
                // allowed false signs the user out: the stored user is removed and the login
                // screen starts in a fresh task that replaces this one.
                if (!object.getBoolean("allowed")) {
                    // logout
                    Globals.setUser(AddPostActivity.this, null);
                    Intent myIntent = new Intent(getApplicationContext(), LoginActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(myIntent);
                }
                // On failure the screen stays open with the chosen image, so the user can send
                // again.
                if (isSuccess) finish();
            } catch (JSONException e) {
                Toast.makeText(this, getString(R.string.addpost_act_error_try), Toast.LENGTH_LONG).show();
            }
        }, error -> {
            dialog.dismiss();
            Toast.makeText(this, getString(R.string.addpost_act_connect_error), Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(AddPostActivity.this));
                params.put("image", getStringImageFromBitmap(bitmap));
                if (!isStory) params.put("caption", caption);
                return params;
            }
        };
        // 100 s timeout and zero retries, so a slow upload is never sent twice.
        stringRequestUpload.setRetryPolicy(new DefaultRetryPolicy(100000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets onDestroy cancel this upload if the screen goes away first.
        stringRequestUpload.setTag("AddPostActivity");
        requestQueue.add(stringRequestUpload);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Cancelling stops Volley from delivering the reply, so a late answer shows no toast
            // and touches no dismissed dialog.
            requestQueue.cancelAll("AddPostActivity");
            requestQueue.stop();
        }
    }
}

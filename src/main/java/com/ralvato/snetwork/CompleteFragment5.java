/*
 * Shows the user's profile picture on one page of the host's view pager and lets the user replace
 * it. Tapping the image checks the image-read permission for the running API level, then either
 * requests it or opens the gallery picker; a picked image URI goes to uCrop, which crops into a
 * cache-directory file and reports back to the host activity. The picture name and both navigation
 * buttons go through the host, so this fragment only works inside CompleteActivity.
 */
package com.ralvato.snetwork;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public class CompleteFragment5 extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complete5,container,false);
        ImageView profil_img = view.findViewById(R.id.profil_image);
        // def_profile is a file name appended to the images path; a null or empty one keeps the
        // layout's default image.
        String profile_url = ((CompleteActivity)requireActivity()).def_profile;
        if (Globals.isNotNullTxt(profile_url)){
            Picasso.get().load("https://social.example/app/images/"+profile_url).fit().centerCrop().into(profil_img);
        }

        profil_img.setOnClickListener(v -> {
            // Without the permission only the request is made, and this tap does not open the
            // picker.
            if (isAllowedPermission()) {
                pickImage();
            } else {
                requestPermission();
            }
        });


        Button cnfrm = view.findViewById(R.id.next_btn);
        cnfrm.setOnClickListener(v -> ((CompleteActivity)requireActivity()).Confirm(cnfrm));

        view.findViewById(R.id.prev_btn).setOnClickListener(v -> {
            ((CompleteActivity)requireActivity()).SetCurrentViewpagerItem(3);
        });
        return view;
    }

    /**
     * Uses the same API-level split as requestPermission, so the permission asked for is the one
     * checked here.
     */
    private boolean isAllowedPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            // check permission for API Level 33 & above
            return ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;

        } else {

            // check permission for API Level 32 & under
            return ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }
    // ask for the permission to read images
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 125);
        } else {
            ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 125);
        }
    }

    public void pickImage() {
        Intent gallery = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mGetContent.launch(gallery);
    }

    /**
     * Registered as a field so the launcher exists before the fragment starts. Only RESULT_OK with
     * a non-null picked URI starts uCrop, and a cancelled pick does nothing; because uCrop is
     * started with the activity, the crop result goes to the activity, not to this fragment.
     */
    ActivityResultLauncher<Intent> mGetContent = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK) {
            UCrop.Options options = new UCrop.Options();
            options.setActiveControlsWidgetColor(getResources().getColor(R.color.colorPrimary));
            if (result.getData() != null) {
                if (result.getData().getData() != null) {
                    // The fixed file name means each crop overwrites the previous one.
                    UCrop.of(result.getData().getData(), Uri.fromFile(new File(requireActivity().getCacheDir(), "myImageForUploadInCafechat.jpg"))).withOptions(options).start(requireActivity());
                }
            }
        }
    });

}

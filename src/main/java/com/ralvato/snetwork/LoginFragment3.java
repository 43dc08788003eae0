/*
 * Takes the six-digit code and calls LoginActivity.Login with the number read from LoginFragment2.
 * The SMS autofill path reaches the same call through AutoFillCodeEdittext. The resend button
 * calls SendCode with sendcode true, and a successful response starts a two-minute countdown on
 * that button. The USSD path dials a fixed code with ACTION_CALL. It first asks for CALL_PHONE,
 * and the activity's onRequestPermissionsResult finishes the dial once permission is granted.
 */
package com.ralvato.snetwork;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class LoginFragment3 extends Fragment {
    private EditText code_edittext;
    /**
     * Public so LoginActivity can enable, disable or reveal these buttons from its request
     * callbacks.
     */
    public Button confirm_btn;
    public Button resend_code_btn;
    /**
     * Runs for 120000 ms, ticking every 100 ms. It is held in a field so onDestroy can cancel it.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(120000, 100) {
        @Override
        public void onTick(long millisUntilFinished) {
            StringBuilder text = new StringBuilder();
            String txt_recivecode = getString(R.string.login3_frg_receive_again_code);
            // Seconds are not zero-padded. For example, 65400 ms left is 65 s, which shows as
            // "1:5".
            String txt_timer = (millisUntilFinished / 1000) / 60 + ":"
                    + (millisUntilFinished / 1000) % 60;
            text.append(txt_recivecode).append(txt_timer);
            resend_code_btn.setText(text.toString());
        }

        @Override
        public void onFinish() {
            // Re-enables resend, which MyTimer disabled, and restores its normal label.
            resend_code_btn.setEnabled(true);
            resend_code_btn.setText(getString(R.string.login3_frg_resend_code));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login3, container, false);
        code_edittext = root.findViewById(R.id.code_edittext);
        confirm_btn = root.findViewById(R.id.confirm_btn);
        resend_code_btn = root.findViewById(R.id.resend_code_btn);
        Button ussd_btn = root.findViewById(R.id.ussd_btn);
        Button ussd_help_btn = root.findViewById(R.id.ussd_help_btn);
        ussd_help_btn.setOnClickListener(v -> {
            Dialog dialog = new Dialog(requireActivity(), R.style.dialogAnim);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null)
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.dialog_ussdhelp);
            dialog.findViewById(R.id.confirm_btn).setOnClickListener(confirmView -> dialog.dismiss());
            dialog.findViewById(R.id.ussdcode_tv).setOnClickListener(codeView -> {
                ClipboardManager clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the same code string that runUssd dials, so it can be pasted into the
                // dialer by hand.
                ClipData clip = ClipData.newPlainText("USSD CafeChat", "*6655*6655125#");
                clipboard.setPrimaryClip(clip);
                Toast.makeText(requireActivity(), getString(R.string.login3_frg_copied), Toast.LENGTH_SHORT).show();
            });
            dialog.show();
        });
        ussd_btn.setOnClickListener(v -> RunUssd());
        code_edittext.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // The keyboard is hidden at six characters, the length IsValidCode requires.
                if (s.toString().length() == 6) {
                    InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
                    code_edittext.clearFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        confirm_btn.setOnClickListener(v -> {
            // The number comes from LoginFragment2. Both checks show their own toast on failure
            // and block the login.
            String mobile = ((LoginActivity) requireActivity()).fragment2.GetMobileText();
            String code = code_edittext.getText().toString();
            if (IsValidMobile(mobile) && IsValidCode(code))
                ((LoginActivity) requireActivity()).Login("09" + mobile, code);
        });
        resend_code_btn.setOnClickListener(v -> {
            String mob = ((LoginActivity) requireActivity()).fragment2.GetMobileText();
            if (IsValidMobile(mob))
                ((LoginActivity) requireActivity()).SendCode("09" + mob, true);
        });
        return root;
    }

    /**
     * Dials at once when CALL_PHONE is held. Otherwise it only asks, and LoginActivity's
     * permission callback dials after the grant.
     */
    public void RunUssd() {
        if (isAllowedPermission())
            runUssd();
        else requestPermission();
    }

    private boolean isAllowedPermission() {
        return ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // The 789 request code must match the check in LoginActivity.onRequestPermissionsResult.
        ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.CALL_PHONE}, 789);
    }

    public void runUssd() {
        // The '#' is encoded because an unencoded '#' in a tel: URI starts a fragment and would be
        // cut off.
        String ussdCode = "*6655*6655125" + Uri.encode("#");
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ussdCode)));
    }

    private boolean IsValidCode(String code) {
        if ((code.length() == 6) && (TextUtils.isDigitsOnly(code))) {
            return true;
        }
        Toast.makeText(getActivity(), getString(R.string.login3_frg_wrong_code), Toast.LENGTH_LONG).show();
        return false;
    }

    private boolean IsValidMobile(String mobile) {
        if ((mobile.length() == 9) && (TextUtils.isDigitsOnly(mobile))) {
            return true;
        }
        Toast.makeText(getActivity(), getString(R.string.login3_frg_wrong_mobile), Toast.LENGTH_LONG).show();
        return false;
    }

    public void AutoFillCodeEdittext(String code) {
        // Before the view is created the field is null, and the code is dropped.
        if (code_edittext != null) {
            code_edittext.setText(code);
            String mobile = ((LoginActivity) requireActivity()).fragment2.GetMobileText();
            // The login is sent straight away without a confirm tap. If the number is not valid, a
            // toast is shown instead.
            if (IsValidMobile(mobile) && IsValidCode(code)) {
                ((LoginActivity) requireActivity()).Login("09" + mobile, code);
            }
        }
    }

    public void MyTimer() {
        // Resend stays disabled until the countdown's onFinish.
        resend_code_btn.setEnabled(false);
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled here so no further ticks reach the button after the fragment is destroyed.
        countDownTimer.cancel();
    }
}

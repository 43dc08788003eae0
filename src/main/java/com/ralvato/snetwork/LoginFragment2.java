/*
 * Collects a nine-digit mobile number and asks LoginActivity to send a code for it, adding the
 * "09" prefix. When the view is created it asks Google Identity for a phone number hint. If the
 * user picks one, its last nine digits fill the field. The rules checkbox switches the confirm
 * button on and off. The rules and privacy pages open in a host container on the activity's back
 * stack, which LoginActivity.onBackPressed pops first.
 */
package com.ralvato.snetwork;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.common.api.ApiException;

public class LoginFragment2 extends Fragment {
    /**
     * Public so LoginActivity can disable it during the send-code request and re-enable it
     * afterwards.
     */
    public Button confirm_btn;
    private EditText mobile_edittext;
    /**
     * Registered as a field initializer because registerForActivityResult has to be called before
     * the fragment is created.
     */
    ActivityResultLauncher<IntentSenderRequest> phoneNumberHintIntentResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    try {
                        final SignInClient signInClient = Identity.getSignInClient(requireActivity());
                        String phoneNumberFromIntent = signInClient.getPhoneNumberFromIntent(result.getData());
                        // Keeps the last nine characters. For example, "+00123456789" has length
                        // 12, so substring(3) gives "123456789". A shorter number is kept whole
                        // and then fails the length check below.
                        String mob = phoneNumberFromIntent.substring(Math.max(0, phoneNumberFromIntent.length() - 9));
                        if (mob.length() == 9 && TextUtils.isDigitsOnly(mob)) {
                            try {
                                // Errors while filling are ignored, and the number can still be
                                // typed.
                                AutoFillMobileEdittext(mob);
                            } catch (Exception ignore) {
                            }
                        }
                    } catch (ApiException e) {
                        e.printStackTrace();
                    }
                }
            });
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login2, container, false);
        // The hint is requested each time the view is created. Any failure is ignored, which
        // leaves manual entry.
        GetPhoneNumberHintIntentRequest request = GetPhoneNumberHintIntentRequest.builder().build();
        final SignInClient signInClient = Identity.getSignInClient(requireActivity());
        signInClient.getPhoneNumberHintIntent(request)
                .addOnSuccessListener(
                        result -> {
                            try {
                                phoneNumberHintIntentResultLauncher.launch(
                                        new IntentSenderRequest.Builder(
                                                result.getIntentSender()).build());
                            } catch (Exception ignore) {
                            }

                        })
                .addOnFailureListener(e -> {
                });
        mobile_edittext = root.findViewById(R.id.mobile_edittext);
        confirm_btn = root.findViewById(R.id.confirm_btn);
        mobile_edittext.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // The keyboard is hidden once nine characters are typed, the length IsValidMobile
                // expects.
                if (s.toString().length() == 9) {
                    InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
                    mobile_edittext.clearFocus();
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
            String mob = mobile_edittext.getText().toString().trim();
            // An invalid number shows a toast and sends nothing. A valid one goes out with
            // sendcode false, so a successful response runs the USSD call on the code page.
            if (IsValidMobile(mob))
                ((LoginActivity) requireActivity()).SendCode("09" + mob, false);
        });

        // Both links replace whatever is in fragment_rules_host and add the change to the back
        // stack, so back closes them before it changes pager pages.
        root.findViewById(R.id.rules_tv).setOnClickListener(v -> requireActivity().getSupportFragmentManager().beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.fragment_rules_host, RulesFragment.class, null)
                .addToBackStack("bck")
                .commit());
        root.findViewById(R.id.privacy_btn).setOnClickListener(v -> requireActivity().getSupportFragmentManager().beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.fragment_rules_host, PrivacyFragment.class, null)
                .addToBackStack("bck")
                .commit());

        CheckBox rules_checkbox = root.findViewById(R.id.rules_checkbox);
        // Unticking disables the confirm button. SendCode's callbacks re-enable it whatever the
        // checkbox state.
        rules_checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> confirm_btn.setEnabled(isChecked));
        return root;
    }

    /**
     * Accepts exactly nine digits. For example, "12345678a" or an eight-digit entry shows the
     * wrong-mobile toast and returns false.
     */
    private boolean IsValidMobile(String mobile) {
        if ((mobile.length() == 9) && (TextUtils.isDigitsOnly(mobile))) {
            return true;
        }
        Toast.makeText(getActivity(), getString(R.string.login2_frg_wrong_mobile), Toast.LENGTH_LONG).show();
        return false;
    }

    public void AutoFillMobileEdittext(String mobile_number) {
        mobile_edittext.setText(mobile_number);
    }

    /**
     * Trimmed text read by LoginFragment3 when it logs in or resends, since the code page has no
     * number field of its own.
     */
    public String GetMobileText() {
        return mobile_edittext.getText().toString().trim();
    }


}

/*
 * Runs a three-page phone sign-in in a ViewPager2 with swiping turned off, so only
 * SetCurrentViewpagerItem and back presses change the page. LoginFragment2 calls SendCode with the
 * number. On success its Volley response moves to the code page and either starts LoginFragment3's
 * resend timer or runs its USSD call. LoginFragment3 calls Login, which on success stores the user
 * and opens CompleteActivity. An SMS Retriever receiver can also pull the code from an incoming
 * text and pass it to LoginFragment3, which then calls Login itself. Both requests share one queue
 * and one tag, so onDestroy cancels them together.
 */
package com.ralvato.snetwork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    /**
     * Built in onCreate from the device brand and model plus a fixed suffix. It is sent only with
     * the login request, and only when Globals.isNotNullTxt accepts it.
     */
    private String device = null;
    private RequestQueue requestQueue;
    private StringRequest stringRequestSendCode;
    private StringRequest stringRequestLogin;
    private ViewPager2 viewPager;
    private SmsRetrieverClient client;
    /**
     * These fields are public so the fragments can reach each other through the activity. For
     * example, LoginFragment3 reads the typed number through fragment2.GetMobileText().
     */
    public LoginFragment2 fragment2;
    public LoginFragment3 fragment3;
    /**
     * Registered in onCreate only on Android O and later. It fires only after StartSmsClient has
     * asked the retriever to listen, and it does nothing for other actions or when the status is
     * missing.
     */
    private final BroadcastReceiver smsVerificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status status = null;
                // With no extras the status stays null and the broadcast is ignored.
                if (extras != null) status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                if (status != null) {
                    switch (status.getStatusCode()) {
                        case CommonStatusCodes.SUCCESS:
                            // Get SMS message contents
                            String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                            String[] parts = message != null ? message.split(":") : new String[0];
                            String code = null;
                            // The code is taken from the text after the first colon, skipping one
                            // character and keeping the next six. For "Code: 123456 thanks",
                            // parts[1] is " 123456 thanks" and substring(1, 7) gives "123456".
                            if (parts.length > 1 && parts[1].length() >= 7)
                                code = parts[1].substring(1, 7);
                            // Texts without a colon and a code after it, and non-digit results, are
                            // dropped, so the user types the code by hand.
                            if (code != null && TextUtils.isDigitsOnly(code)) {
                                // Shows the code page before filling it. AutoFillCodeEdittext then
                                // also sends the login request.
                                SetCurrentViewpagerItem(2);
                                fragment3.AutoFillCodeEdittext(code);
                            }
                            break;
                        // When the retriever times out nothing changes, and the code can still be
                        // typed in.
                        case CommonStatusCodes.TIMEOUT:
                            break;
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An already stored user skips login. The early return leaves the layout, queue, fragments
        // and receiver all unset.
        String user = Globals.getUser(this);
        if (user != null) {
            startActivity(new Intent(this, CompleteActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        device = Build.BRAND + "-" + Build.MODEL + ":124";
        requestQueue = Volley.newRequestQueue(this);
        Fragment fragment1 = new LoginFragment1();
        fragment2 = new LoginFragment2();
        fragment3 = new LoginFragment3();
        viewPager = findViewById(R.id.view_pager);
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, fragment1, fragment2, fragment3);
        viewPager.setAdapter(sectionsPagerAdapter);
        // With swiping off, the user cannot reach the code page without a successful send-code
        // response or an SMS autofill.
        viewPager.setUserInputEnabled(false);
        client = SmsRetriever.getClient(this /* context */);
        IntentFilter filter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // SEND_PERMISSION limits delivery to senders holding that permission. Below Android O
            // nothing is registered, so the SMS autofill never runs there.
            registerReceiver(smsVerificationReceiver, filter, SmsRetriever.SEND_PERMISSION, null, RECEIVER_EXPORTED);
        }
    }

    /**
     * The mobile number arrives already prefixed with "09". A sendcode value of true comes from
     * the resend button and starts the countdown. False comes from LoginFragment2's first request
     * and runs the USSD call instead. The server receives the same flag as "psend".
     */
    public void SendCode(String mobile, boolean sendcode) {
        // The button is disabled while the request runs so a second tap cannot queue another. Both
        // the response and error callbacks re-enable it.
        fragment2.confirm_btn.setEnabled(false);
        StartSmsClient();
        stringRequestSendCode = new StringRequest(Request.Method.POST, "https://server.example/app/sendcode.php",
                response -> {
                    // If the JSON does not parse, or a key is missing, this default message is
                    // shown and status stays false. The exception is when the failure comes after
                    // "status" was read. Then an earlier true value is kept.
                    String srvrmsg = getString(R.string.login_act_err);
                    boolean status = false;
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        status = jsonObj.getBoolean("status");
                        int stnum = jsonObj.getInt("stnum");
                        srvrmsg = Globals.getSrvrMsg(LoginActivity.this, stnum);
                        boolean allowed = jsonObj.getBoolean("allowed");
                        // A false "allowed" clears the stored user and restarts this activity in a
                        // fresh task, which drops the current back stack.
                        if (!allowed) {
                            Globals.setUser(LoginActivity.this, null);
                            Intent intentlogin = new Intent(getApplicationContext(), LoginActivity.class);
                            intentlogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intentlogin);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(LoginActivity.this, srvrmsg, Toast.LENGTH_LONG).show();
                    // The retriever is started again here so the listening window covers the text
                    // the server has just sent.
                    if (status) {
                        StartSmsClient();
                        SetCurrentViewpagerItem(2);
                        if (sendcode)
                            fragment3.MyTimer();
                        else fragment3.RunUssd();
                    } else fragment3.resend_code_btn.setEnabled(true);
                    fragment2.confirm_btn.setEnabled(true);
                },
                error -> {
                    // Network failures and the 20-second timeout end here. Both buttons are
                    // released so the user can try again.
                    Toast.makeText(LoginActivity.this, getString(R.string.login_act_error_try), Toast.LENGTH_LONG)
                            .show();
                    fragment2.confirm_btn.setEnabled(true);
                    fragment3.resend_code_btn.setEnabled(true);
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("psend", String.valueOf(sendcode));
                return params;
            }
        };
        // Uses a 20 s timeout with zero retries, so one tap never makes the server send a second
        // code.
        stringRequestSendCode.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The shared tag lets onDestroy cancel both kinds of request with one cancelAll call.
        stringRequestSendCode.setTag("LoginActivity");
        requestQueue.add(stringRequestSendCode);
    }

    /**
     * The mobile number is already "09"-prefixed and the code has been checked as six digits by
     * LoginFragment3. On success the returned user name, id and new-user flag are stored in
     * Globals.
     */
    public void Login(String mobile, String code) {
        fragment3.confirm_btn.setEnabled(false);
        stringRequestLogin = new StringRequest(Request.Method.POST, "https://server.example/app/login.php",
                response -> {
                    String srvrmsg = getString(R.string.login_act_err);
                    boolean status = false;
                    String username = null;
                    String userid = null;
                    // These defaults stand when the JSON cannot be parsed. In that case status is
                    // false and they are never stored.
                    boolean isnew = true;
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        status = jsonObj.getBoolean("status");
                        int stnum = jsonObj.getInt("stnum");
                        srvrmsg = Globals.getSrvrMsg(LoginActivity.this, stnum);
                        username = jsonObj.getString("username");
                        userid = jsonObj.getString("userid");
                        isnew = jsonObj.getBoolean("isnew");
                        boolean allowed = jsonObj.getBoolean("allowed");
                        if (!allowed) {
                            Globals.setUser(LoginActivity.this, null);
                            Intent intentlogin = new Intent(getApplicationContext(), LoginActivity.class);
                            intentlogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intentlogin);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(LoginActivity.this, srvrmsg, Toast.LENGTH_LONG).show();
                    if (status) {
                        // The stored user is what onCreate checks on the next launch to skip this
                        // screen.
                        Globals.setUser(LoginActivity.this, username);
                        Globals.setUserId(LoginActivity.this, userid);
                        // finish only schedules the close, so the Globals write and startActivity
                        // below still run.
                        finish();
                        Globals.setIsNew(LoginActivity.this, isnew);
                        startActivity(new Intent(LoginActivity.this, CompleteActivity.class));
                    } else fragment3.resend_code_btn.setVisibility(View.VISIBLE);
                    fragment3.confirm_btn.setEnabled(true);
                },
                error -> {
                    Toast.makeText(LoginActivity.this, getString(R.string.login_act_error_try), Toast.LENGTH_LONG)
                            .show();
                    fragment3.confirm_btn.setEnabled(true);
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("code", code);
                if (Globals.isNotNullTxt(device)) {
                    params.put("device", device);
                }
                return params;
            }
        };
        // Uses a 12 s timeout with no retries, so the same code is never submitted twice by
        // Volley.
        stringRequestLogin.setRetryPolicy(new DefaultRetryPolicy(12000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestLogin.setTag("LoginActivity");
        requestQueue.add(stringRequestLogin);
    }

    /**
     * Each call starts a new listen with the SMS Retriever client. SendCode calls it before the
     * request and again after a successful response.
     */
    public void StartSmsClient() {
        client.startSmsRetriever();
    }

    @Override
    public void onBackPressed() {
        // Rules or privacy pages opened by LoginFragment2 sit on the fragment back stack and are
        // closed first.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            // Otherwise back steps one page toward the start. Only the first page lets the default
            // behaviour close the activity.
            switch (viewPager.getCurrentItem()) {
                case 0: {
                    super.onBackPressed();
                    break;
                }
                case 1: {
                    SetCurrentViewpagerItem(0);
                    break;
                }
                case 2: {
                    SetCurrentViewpagerItem(1);
                    break;
                }
            }
        }
    }

    public void SetCurrentViewpagerItem(int item) {
        viewPager.setCurrentItem(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Pending requests with this tag are cancelled before the queue's threads are stopped.
            requestQueue.cancelAll("LoginActivity");
            requestQueue.stop();
        }
        if (stringRequestSendCode != null) {
            stringRequestSendCode.cancel();
        }
        if (stringRequestLogin != null) {
            stringRequestLogin.cancel();
        }
        // client is set only when onCreate went on to register the receiver.
        if (client != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            unregisterReceiver(smsVerificationReceiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                            @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 789 is the request code that LoginFragment3.requestPermission passes when asking for
        // CALL_PHONE.
        if (requestCode == 789) {
            if ((grantResults.length > 0) && (grantResults[0]
                    == PackageManager.PERMISSION_GRANTED)) {
                // The lowercase runUssd dials directly, because the permission has just been
                // granted and needs no second check.
                fragment3.runUssd();
            }
        }
    }

    /**
     * Returns the three fragment instances it was given rather than creating new ones, so the
     * activity's fragment2 and fragment3 fields refer to the fragments on screen.
     */
    private static class SectionsPagerAdapter extends FragmentStateAdapter {
        private final Fragment frag1, frag2, frag3;

        public SectionsPagerAdapter(@NonNull FragmentActivity fragmentActivity
                , Fragment frag1, Fragment frag2, Fragment frag3) {
            super(fragmentActivity);
            this.frag1 = frag1;
            this.frag2 = frag2;
            this.frag3 = frag3;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                // Any position outside 0 to 2 falls through to the first page.
                default:
                case 0: {
                    return frag1;
                }
                case 1: {
                    return frag2;
                }
                case 2: {
                    return frag3;
                }
            }
        }

        @Override
        public int getItemCount() {
            // Three pages match the 0, 1 and 2 used by SetCurrentViewpagerItem and onBackPressed.
            return 3;
        }
    }
}

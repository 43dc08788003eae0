/*
 * Sells a post promotion through a server-issued BazaarPay checkout, then asks the backend to
 * promote the post and record the purchase. Tapping promote maps the checked radio button to a SKU
 * and sends a prebuy request, whose response supplies the payment URL and a checkout token. The
 * payment launcher's result then triggers the promote request, and a success status from that
 * request triggers the setbuy request carrying the stored SKU and token. State passes between
 * these asynchronous callbacks only through the spurchase and scheckouttoken fields. All requests
 * share one tagged Volley queue that is shut down when the activity is destroyed.
 */
package com.ralvato.snetwork;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ralvato.snetwork.util.IabHelper;
import com.ralvato.snetwork.util.IabResult;
import com.ralvato.snetwork.util.Purchase;

import ir.bridavio.bazaarpay.launcher.normal.BazaarPayOptions;
import ir.bridavio.bazaarpay.launcher.normal.StartBazaarPay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoteActivity extends AppCompatActivity {

    /**
     * Only ever disposed and nulled in this class, both here and in onDestroy; no shown code
     * creates it.
     */
    private IabHelper mHelper;
    /**
     * SKU of the checkout in progress, set only when a prebuy response parses; PromotePost and
     * SetBuy read it later.
     */
    private String spurchase;
    private RequestQueue requestQueue;
    /**
     * Kept as fields so onDestroy can cancel any of the three requests still in flight.
     */
    private StringRequest stringRequestPromotePost;
    private StringRequest stringRequestPrebuy;
    private StringRequest stringRequestSetbuy;
    /**
     * post is the id passed in the launching intent's "post" extra, and stays null when there are
     * no extras; scheckouttoken comes from the prebuy response.
     */
    private String post, scheckouttoken;

    /**
     * Stays up from the start of PromotePost until the promote request fails or the setbuy request
     * returns, and cannot be cancelled by the user.
     */
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promote);

        requestQueue = Volley.newRequestQueue(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            post = extras.getString("post");
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.promote_act_promoting));
        progressDialog.setCancelable(false);

        findViewById(R.id.close_btn).setOnClickListener(view -> {
            onBackPressed();
        });

        // Buttons are checked in order, so the first checked one wins, e.g. prorbtn2 gives
        // "promote20"; with none checked no request is sent.
        findViewById(R.id.promote_btn).setOnClickListener(view -> {
            if (((RadioButton) findViewById(R.id.prorbtn1)).isChecked()) {
                purchase("promote10");
            } else if (((RadioButton) findViewById(R.id.prorbtn2)).isChecked()) {
                purchase("promote20");
            } else if (((RadioButton) findViewById(R.id.prorbtn3)).isChecked()) {
                purchase("promote30");
            } else {
                Toast.makeText(this, getString(R.string.promote_act_select_promote_type), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void purchase(String sku) {
        mpurchase(sku);
    }

    private void launchPurchase(String sku, IabResult iabResult) {
        if (iabResult.isSuccess()) {
            mHelper.launchPurchaseFlow(this, sku, 306,
                    mPurchaseFinishedListener, "myPay");
        } else {
            Toast.makeText(this, getString(R.string.promote_act_errtry), Toast.LENGTH_LONG).show();
        }
    }

    private boolean marketIsInstalled() {
        PackageManager pkgMgr = getPackageManager();
        try {
            pkgMgr.getPackageInfo("", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    private String getMarketNotInstalledMsg() {
        return getString(R.string.promote_act_err);
    }

    /**
     * Like the IabHelper purchase listener below, this is only reached if an IabHelper flow is
     * started with it, which nothing in this class does.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase inventory, IabResult result) {

            progressDialog.dismiss();

            if (result.isSuccess()) {
                Toast.makeText(PromoteActivity.this, getString(R.string.promote_act_promoted_success), Toast.LENGTH_LONG).show();
                finish();
            } else {
                progressDialog.dismiss();
                Toast.makeText(PromoteActivity.this, getString(R.string.promote_act_errtry), Toast.LENGTH_LONG).show();
            }

            // Releasing the helper after one consume keeps a later onDestroy from disposing it a
            // second time.
            if (mHelper != null) {
                mHelper.dispose();
            }

            mHelper = null;

        }
    };



    /**
     * A successful IabHelper purchase takes the same route as a BazaarPay success; the Purchase
     * object is passed through to PromotePost.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = (result, purchase) -> {
        if (result.isSuccess()) {
            Toast.makeText(this, getString(R.string.promote_act_pay_success), Toast.LENGTH_LONG).show();
            PromotePost(post, purchase);
        } else {
            Toast.makeText(this, getString(R.string.promote_act_pay_unsuccess), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Registered as a field initializer, so it exists before the activity is started, as
     * registerForActivityResult requires. A true result means payment succeeded and starts the
     * promote request for the post from the intent extras.
     */
    private final ActivityResultLauncher<BazaarPayOptions> activityResultLauncher = registerForActivityResult(new StartBazaarPay(), b -> {
        if (b) {
            Toast.makeText(this, getString(R.string.promote_act_pay_success), Toast.LENGTH_LONG).show();
            PromotePost(post, null);
        } else {
            Toast.makeText(this, getString(R.string.promote_act_pay_unsuccess), Toast.LENGTH_LONG).show();
        }
    });

    /**
     * Posts user, post and a day count to the promote endpoint. Its response JSON must hold
     * boolean "status" and "allowed"; a missing key throws JSONException and takes the same error
     * path as a network failure.
     */
    private void PromotePost(final String post, Purchase prchs) {

        progressDialog.show();

        String _url = "https://api.example/app/promote.php";

        stringRequestPromotePost = new StringRequest(Request.Method.POST, _url, response -> {
            JSONObject jSONObject;

            try {

                jSONObject = new JSONObject(response);

                boolean status = jSONObject.getBoolean("status");
                boolean allowed = jSONObject.getBoolean("allowed");

                // When the server denies the user, the login screen opens as a new cleared task,
                // but the status check below still runs on this response.
                if (!allowed) {
                    Intent intent = new Intent(PromoteActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }

                // Success chains straight into SetBuy without dismissing the dialog, since
                // SetBuy's own callbacks dismiss it.
                if (status) {

                    SetBuy(spurchase, scheckouttoken);

                } else {
                    progressDialog.dismiss();
                    Toast.makeText(PromoteActivity.this, getString(R.string.promote_act_err), Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                progressDialog.dismiss();
                Toast.makeText(PromoteActivity.this, getString(R.string.promote_act_error_try), Toast.LENGTH_LONG).show();
            }

        }, error -> {
            progressDialog.dismiss();
            Toast.makeText(PromoteActivity.this, getString(R.string.promote_act_error_try), Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> postMap = new HashMap<>();
                postMap.put("user", Globals.getUser(PromoteActivity.this));
                postMap.put("post", post);
                // The day count comes from the SKU saved at prebuy time, not from the radio
                // buttons, e.g. "promote30" sends day "30" and any other SKU sends "0".
                switch (spurchase) {
                    case "promote10":
                        postMap.put("day", String.valueOf(10));
                        break;
                    case "promote20":
                        postMap.put("day", String.valueOf(20));
                        break;
                    case "promote30":
                        postMap.put("day", String.valueOf(30));
                        break;
                    default:
                        postMap.put("day", String.valueOf(0));
                        break;
                }
                return postMap;
            }

        };

        // 10-second timeout with zero retries, so a request that times out is reported as an error
        // and not sent again.
        stringRequestPromotePost.setRetryPolicy(new DefaultRetryPolicy(10 * 1000,
                0, 1.0f));
        // The shared tag lets onDestroy cancel every request of this screen with one cancelAll
        // call.
        stringRequestPromotePost.setTag("PromoteActivity");
        requestQueue.add(stringRequestPromotePost);

    }

    /**
     * Sends the user, SKU and checkout token to the setbuy endpoint. Either outcome only closes
     * the progress dialog; the response body is not read.
     */
    private void SetBuy(final String purchase, final String checkout_token) {

        String _url = "https://api.example/app/setbuy.php";

        stringRequestSetbuy = new StringRequest(Request.Method.POST, _url, response -> {

            progressDialog.dismiss();

        }, error -> {

            progressDialog.dismiss();

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> postMap = new HashMap<>();
                postMap.put("user", Globals.getUser(PromoteActivity.this));
                postMap.put("sub", purchase);
                postMap.put("chot", checkout_token);
                return postMap;
            }
        };

        stringRequestSetbuy.setRetryPolicy(new DefaultRetryPolicy(10 * 1000,
                0, 1.0f));
        stringRequestSetbuy.setTag("PromoteActivity");
        requestQueue.add(stringRequestSetbuy);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling by tag and then stopping the queue keeps Volley callbacks from reaching the
        // destroyed activity.
        if (requestQueue != null) {
            requestQueue.cancelAll("PromoteActivity");
            requestQueue.stop();
        }

        // Each request is also cancelled directly; cancelling one already cancelled or finished
        // has no further effect in Volley.
        if (stringRequestPromotePost != null) {
            stringRequestPromotePost.cancel();
        }

        if (stringRequestPrebuy != null) {
            stringRequestPrebuy.cancel();
        }

        if (stringRequestSetbuy != null) {
            stringRequestSetbuy.cancel();
        }

        if (mHelper != null) {
            mHelper.dispose();
        }

        mHelper = null;

    }

    //BazarPay

    public void mpurchase(String sk) {

        String _url = "https://api.example/app/prebuy.php";

        // Sends only the SKU as "sk"; the response must carry "payment_url" and "checkout_token"
        // strings or the JSONException branch shows an error.
        stringRequestPrebuy = new StringRequest(Request.Method.POST, _url, response -> {
            JSONObject jSONObject;

            try {

                jSONObject = new JSONObject(response);

                String payment_url = jSONObject.getString("payment_url");
                // Token and SKU are assigned only after both keys parse, so a failed prebuy leaves
                // the values from any earlier checkout in place.
                scheckouttoken = jSONObject.getString("checkout_token");

                spurchase = sk;

                // The payment URL from the server is the only input the payment launcher gets; its
                // boolean result arrives in activityResultLauncher's callback.
                activityResultLauncher.launch(BazaarPayOptions.Builder.paymentUrl(payment_url).build());

            } catch (JSONException e) {
                // Neither prebuy failure path shows the progress dialog, since it is first shown
                // in PromotePost.
                Toast.makeText(this, getString(R.string.promote_act_error_try), Toast.LENGTH_LONG).show();
            }

        }, error -> {

            Toast.makeText(PromoteActivity.this, getString(R.string.promote_act_error_try), Toast.LENGTH_LONG).show();

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> postMap = new HashMap<>();
                postMap.put("sk", sk);
                return postMap;
            }
        };

        stringRequestPrebuy.setRetryPolicy(new DefaultRetryPolicy(10 * 1000,
                0, 1.0f));
        stringRequestPrebuy.setTag("PromoteActivity");
        requestQueue.add(stringRequestPrebuy);

    }

}

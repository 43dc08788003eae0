/*
 * Shows a racing screen: a highlighted winner and a four-column grid of users loaded from a
 * server, plus a paid ticket flow. GetRacing posts the stored user to getracing.php and fills the
 * winner header and the adapter from parallel JSON arrays, where index i of every array describes
 * the same user. The ticket button runs purchase(), which sets up an IabHelper and launches a
 * purchase flow under request code 306; onActivityResult hands that result back to the helper,
 * whose finish listener calls BuyRacing to register the purchase with setracing.php. The purchase
 * is consumed only when the server reports success, after which the list is reloaded and the
 * helper disposed. All requests share one Volley queue and the tag RacingActivity, so onDestroy
 * can cancel them together.
 */
package com.ralvato.snetwork;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ralvato.snetwork.util.IabHelper;
import com.ralvato.snetwork.util.IabResult;
import com.ralvato.snetwork.util.Purchase;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RacingActivity extends AppCompatActivity {

    /**
     * Blocking dialog shown from BuyRacing until the server call or the consume step ends;
     * setCancelable(false) in onCreate means only code can close it.
     */
    private ProgressDialog progressDialog;
    /**
     * Built fresh on each purchase() call and set back to null by the consume listener, so it is
     * null before the first purchase and after a completed one.
     */
    private IabHelper mHelper;

    private RcyclerAdapter mRcyclerAdapter;

    private SwipeRefreshLayout refreshLayout;

    private RequestQueue requestQueue;
    /**
     * Kept in fields so onDestroy can cancel the latest request of each kind directly, besides the
     * tag-wide cancel.
     */
    private StringRequest stringRequestGetRacing, stringRequestSetRacing;

    private TextView winner_tv, nullTxt;
    /**
     * winner_biv is the badge shown only when the server sends w_btick equal to 1.
     */
    private ImageView winner_iv, winner_biv;

    private ViewGroup winner_vg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_racing);

        // One queue serves both the list request and the purchase registration; onDestroy stops
        // it.
        requestQueue = Volley.newRequestQueue(this);

        winner_iv = findViewById(R.id.winner_iv);
        winner_biv = findViewById(R.id.winner_biv);
        winner_tv = findViewById(R.id.winner_tv);
        nullTxt = findViewById(R.id.nullTxt);

        winner_vg = findViewById(R.id.winner_vg);

        findViewById(R.id.close_btn).setOnClickListener((v) -> onBackPressed());

        findViewById(R.id.help_btn).setOnClickListener((v) -> {
            // Help dialog with no title and a transparent window background, so only the
            // dialog_racing layout is visible; its confirm button just dismisses it.
            Dialog dialog = new Dialog(RacingActivity.this,R.style.dialogAnim);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            dialog.setContentView(R.layout.dialog_racing);

            dialog.findViewById(R.id.confirm_btn).setOnClickListener((btn) -> dialog.dismiss());

            dialog.show();

        });

        progressDialog = new ProgressDialog(RacingActivity.this);
        progressDialog.setMessage(getString(R.string.racing_act_buring_ticket));
        progressDialog.setCancelable(false);

        findViewById(R.id.bracing_btn).setOnClickListener((v) -> purchase());

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Four columns, scrolling vertically.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // Seven empty arrays so getItemCount returns 0 and the grid is blank until the first
        // response calls Update.
        mRcyclerAdapter = new RcyclerAdapter(new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray());
        recyclerView.setAdapter(mRcyclerAdapter);

        refreshLayout = findViewById(R.id.rfrsh_lyt);
        // A swipe re-runs the same load, which turns the spinner back on and replaces
        // stringRequestGetRacing.
        refreshLayout.setOnRefreshListener(this::GetRacing);

        GetRacing();


    }

    private void GetRacing() {
        // The empty-list text is hidden for the whole load and shown again only if the new
        // response has no users.
        nullTxt.setVisibility(View.INVISIBLE);

        refreshLayout.setRefreshing(true);

        // The spinner is turned off on both the response and the error path, so every finished
        // request clears it.
        stringRequestGetRacing = new StringRequest(Request.Method.POST, "https://api.example/app/getracing.php", response -> {
            refreshLayout.setRefreshing(false);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // If any of these keys is missing or of the wrong type, the JSONException goes to
                // the catch below: a toast is shown and the adapter keeps its previous data.
                JSONArray user_ids = jsonObject.getJSONArray("users"), names = jsonObject.getJSONArray("names"),
                        ages = jsonObject.getJSONArray("ages"), cities = jsonObject.getJSONArray("cities"), profiles = jsonObject.getJSONArray("profiles"),
                        isonlines = jsonObject.getJSONArray("isonlines"), bticks = jsonObject.getJSONArray("bticks");

                int win_user_id = jsonObject.getInt("w_user");
                String w_name = jsonObject.getString("w_name"), w_age = jsonObject.getString("w_age"),
                        w_city = jsonObject.getString("w_city"), w_profile = jsonObject.getString("w_profile");
                boolean w_isonline = jsonObject.getBoolean("w_isonline");
                int w_btick = jsonObject.getInt("w_btick");

                // When the server returns allowed false, the stored user is cleared and the login
                // screen opens as a new task with the old task cleared.
                boolean allowed = jsonObject.getBoolean("allowed");
                if (!allowed) {
                    Globals.setUser(this, null);
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }

                // A winner id of 0 leaves the header untouched, so it keeps whatever an earlier
                // load put there.
                if (win_user_id != 0) {
                    winner_vg.setOnClickListener((v) -> {
                        Intent intent = new Intent(this, ProfileActivity.class);
                        intent.putExtra("user2", String.valueOf(win_user_id));
                        startActivity(intent);
                    });

                    // The label is built from optional parts; with name Ann, age 30 and city Rome
                    // it reads "Ann, 30, Rome", and a part that Globals.isNotNullTxt rejects is
                    // left out with its comma.
                    if (Globals.isNotNullTxt(w_age))
                        w_name = w_name + ", " + w_age;
                    if (Globals.isNotNullTxt(w_city))
                        w_name = w_name + ", " + w_city;

                    if (Globals.isNotNullTxt(w_name))
                        winner_tv.setText(w_name);
                    else
                        winner_tv.setText("");

                    if(w_isonline)
                        winner_tv.setCompoundDrawablesWithIntrinsicBounds(null,null, ContextCompat.getDrawable(this,R.drawable.green_online),null);
                    else
                        winner_tv.setCompoundDrawablesWithIntrinsicBounds(null,null, null,null);

                    // The colour is looked up by name at run time; getIdentifier returns 0 when no
                    // such colour resource exists, and the ColorDrawable then gets colour 0, which
                    // is fully transparent.
                    int id = getResources().getIdentifier("pclr1020", "color", getPackageName());

                    // pclr1020 is outside the names the grid builds for non-negative user ids
                    // (pclr100 to pclr1019), giving the winner its own placeholder colour.
                    ColorDrawable colorDrawable = new ColorDrawable(id != 0 ? ContextCompat.getColor(RacingActivity.this, id) : 0);

                    // Picasso shows the colour while loading, then scales the image to the view
                    // bounds and crops it centred.
                    if (Globals.isNotNullTxt(w_profile))
                        Picasso.get().load("https://api.example/app/images/" + w_profile).placeholder(colorDrawable).fit().centerCrop().into(winner_iv);
                    else
                        winner_iv.setImageDrawable(colorDrawable);

                    if (w_btick == 1)
                        winner_biv.setVisibility(View.VISIBLE);
                    else
                        winner_biv.setVisibility(View.INVISIBLE);
                }

                // The adapter is refreshed even when there is no winner, and the empty text
                // depends only on the users array.
                mRcyclerAdapter.Update(user_ids, names, ages, cities, profiles, isonlines, bticks);

                if (user_ids.length() == 0)
                    nullTxt.setVisibility(View.VISIBLE);

            } catch (JSONException e) {
                Toast.makeText(RacingActivity.this, getString(R.string.racing_act_error_try), Toast.LENGTH_LONG).show();
            }
        }, error -> {
            refreshLayout.setRefreshing(false);

            Toast.makeText(RacingActivity.this, getString(R.string.racing_act_error_try), Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams()  {
                Map<String,String> params=new HashMap<>();
                params.put("user", Globals.getUser(RacingActivity.this));
                return params;
            }
        };

        // Ten-second timeout and zero retries, so a slow server yields one error toast rather than
        // repeated posts.
        stringRequestGetRacing.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The tag lets onDestroy cancel every request from this screen, including earlier
        // refreshes no longer held in the field.
        stringRequestGetRacing.setTag("RacingActivity");

        requestQueue.add(stringRequestGetRacing);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (requestQueue != null) {
            // Cancelling by tag before stop keeps queued responses from reaching listeners after
            // the activity is gone.
            requestQueue.cancelAll("RacingActivity");
            requestQueue.stop();
        }

        if(stringRequestGetRacing != null)
            stringRequestGetRacing.cancel();

        if(stringRequestSetRacing != null)
            stringRequestSetRacing.cancel();

    }

    private void purchase() {
        if(marketIsInstalled()){
            // A new helper per tap; setup is asynchronous, so the purchase flow starts only inside
            // the setup listener once it reports success.
            mHelper = new IabHelper(RacingActivity.this, "");

            final IabHelper.OnIabSetupFinishedListener onIabSetupFinishedListener = result -> {
                if (result.isSuccess()) {
                    // Request code 306 must match the check in onActivityResult, which forwards
                    // that result to this helper; "myPay" is passed as the purchase payload.
                    mHelper.launchPurchaseFlow(RacingActivity.this, "racing", 306,
                            mPurchaseFinishedListener, "myPay");
                } else {
                    Toast.makeText(RacingActivity.this, getString(R.string.racing_act_errtry), Toast.LENGTH_LONG).show();
                }
            };

            mHelper.startSetup(onIabSetupFinishedListener);

        }else{
            Toast.makeText(RacingActivity.this, getMarketNotInstalledMsg(), Toast.LENGTH_LONG).show();
        }
    }

    private boolean marketIsInstalled() {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo("", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The missing-market case reuses the general retry message.
     */
    private String getMarketNotInstalledMsg(){
        return getString(R.string.racing_act_errtry);
    }

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // In the success path this is where the progress dialog opened by BuyRacing is closed,
            // because BuyRacing leaves it up while the consume runs.
            progressDialog.dismiss();

            if (result.isSuccess()) {
                Toast.makeText(RacingActivity.this, getString(R.string.racing_act_ticket_bought), Toast.LENGTH_LONG).show();
                // Reloads the winner and list from the server once the ticket is consumed.
                GetRacing();
            } else {
                Toast.makeText(RacingActivity.this, getString(R.string.racing_act_errtry), Toast.LENGTH_LONG).show();
            }

            // Disposing and clearing the helper makes the next purchase() build and set up a new
            // one.
            if (mHelper != null) mHelper.dispose();
            mHelper = null;
        }
    };

    /**
     * Called by the helper once the purchase flow ends; only a successful result goes on to
     * register the purchase with the server.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = (result, purchase) -> {
        if (result.isSuccess()) {
            Toast.makeText(RacingActivity.this, getString(R.string.racing_act_pay_success), Toast.LENGTH_LONG).show();

            BuyRacing(purchase);
        } else {
            Toast.makeText(RacingActivity.this, getString(R.string.racing_act_pay_unsuccess), Toast.LENGTH_LONG).show();
        }
    };

    private void BuyRacing(Purchase purchase){
        // Stays up across the network call and, on success, the asynchronous consume; each failure
        // branch below closes it itself.
        progressDialog.show();

        stringRequestSetRacing = new StringRequest(Request.Method.POST, "https://api.example/app/setracing.php", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                boolean success = jsonObject.getBoolean("status"),
                        allowed = jsonObject.getBoolean("allowed");

                // Unlike GetRacing, this path opens the login screen without clearing the stored
                // user, and still goes on to check status.
                if (!allowed) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }

                // the purchase is consumed only after the server has registered it
                if(success)
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                else {
                    // Server refused the purchase, so it is not consumed and the dialog is closed
                    // here.
                    progressDialog.dismiss();
                    Toast.makeText(RacingActivity.this, getString(R.string.racing_act_errtry), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                progressDialog.dismiss();
                Toast.makeText(RacingActivity.this, getString(R.string.racing_act_error_try), Toast.LENGTH_LONG).show();
            }
        }, error -> {
            progressDialog.dismiss();

            Toast.makeText(RacingActivity.this, getString(R.string.racing_act_error_try), Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams()  {
                Map<String,String> params=new HashMap<>();
                params.put("user", Globals.getUser(RacingActivity.this));
                return params;
            }
        };

        // Same ten-second, no-retry policy as the list request, so the purchase is posted to the
        // server once.
        stringRequestSetRacing.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        stringRequestSetRacing.setTag("RacingActivity");

        requestQueue.add(stringRequestSetRacing);
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {

        // Only request code 306 is handled; results with any other code are not passed to super.
        if (requestCode == 306){
            // The helper handles results from its own flow; when it returns false the result goes
            // to the default handling.
            if (!mHelper.handleActivityResult(requestCode,
                    resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }

            // 0 is Activity.RESULT_CANCELED, so the user gets a cancel toast after the helper has
            // seen the result.
            if(resultCode == 0){
                Toast.makeText(RacingActivity.this, getString(R.string.racing_act_pay_cancelled), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Binds one grid cell per index of seven parallel arrays; the row count comes from names, so
     * the other arrays are expected to be at least that long.
     */
    private class RcyclerAdapter extends RecyclerView.Adapter<RcyclerAdapter.mViewHolder> {

        private JSONArray user_ids, names, ages, cities, profile_images, isonlines, bticks;

        private RcyclerAdapter(JSONArray user_ids, JSONArray names, JSONArray ages,
           JSONArray cities, JSONArray profile_images, JSONArray isonlines, JSONArray bticks) {

            this.user_ids = user_ids;

            this.names = names;

            this.ages = ages;

            this.cities = cities;

            this.profile_images = profile_images;

            this.isonlines = isonlines;

            this.bticks = bticks;
        }

        /**
         * Replaces all seven arrays at once, then redraws every cell, so a cell never mixes old
         * and new data.
         */
        private void Update(JSONArray user_ids, JSONArray names, JSONArray ages,
                            JSONArray cities, JSONArray profile_images, JSONArray isonlines, JSONArray bticks) {

            this.user_ids = user_ids;

            this.names = names;

            this.ages = ages;

            this.cities = cities;

            this.profile_images = profile_images;

            this.isonlines = isonlines;

            this.bticks = bticks;



            notifyDataSetChanged();
        }

        @Override
        public mViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because the RecyclerView attaches the item view
            // itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_item_racing, parent, false);
            return new mViewHolder(view);
        }

        @Override
        public void onBindViewHolder(mViewHolder holder, int position) {

            // If an array is shorter than names, the get call throws, the catch only logs it, and
            // the rest of the cell keeps what a recycled holder last showed.
            try {
                String name = names.getString(position);

                // The age is checked as text but appended as an int, so a numeric string such as
                // "30" is written as 30.
                if (Globals.isNotNullTxt(ages.getString(position)))
                    name = name + ", " + ages.getInt(position);

                if (Globals.isNotNullTxt(cities.getString(position)))
                    name = name + ", " +  cities.getString(position);

                if (Globals.isNotNullTxt(name))
                    holder.rcyclr_tv.setText(name);
                else
                    holder.rcyclr_tv.setText("");

                if(isonlines.getBoolean(position))
                    holder.rcyclr_tv.setCompoundDrawablesWithIntrinsicBounds(null,null, ContextCompat.getDrawable(RacingActivity.this,R.drawable.green_online),null);
                else
                    holder.rcyclr_tv.setCompoundDrawablesWithIntrinsicBounds(null,null, null,null);

                // placeholder colour picked from the user id
                int id = getResources().getIdentifier("pclr10" + (user_ids.getInt(position) % 20), "color", getPackageName());
                // For user id 47, 47 % 20 = 7 gives the name pclr107; a missing resource gives id
                // 0 and a transparent drawable.
                ColorDrawable colorDrawable = new ColorDrawable(id != 0 ? ContextCompat.getColor(RacingActivity.this, id) : 0);


                if (Globals.isNotNullTxt(profile_images.getString(position)))
                    Picasso.get().load("https://api.example/app/images/" + profile_images.getString(position)).placeholder(colorDrawable).fit().centerCrop().into(holder.rcyclr_iv);
                else {
                    // Holders are recycled, so a load still pending from an earlier row is
                    // cancelled before it can replace this placeholder.
                    Picasso.get().cancelRequest(holder.rcyclr_iv);
                    holder.rcyclr_iv.setImageDrawable(colorDrawable);
                }

                if (bticks.getInt(position) == 1)
                    holder.rcyclr_biv.setVisibility(View.VISIBLE);
                else
                    holder.rcyclr_biv.setVisibility(View.INVISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The listener reads user_ids at click time with the position captured here, and opens
            // the profile with that id as "user2".
            holder.parentView.setOnClickListener((v) -> {

                Intent intent = new Intent(RacingActivity.this, ProfileActivity.class);
                try {
                    intent.putExtra("user2", user_ids.getString(position));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            // Row count follows names, not user_ids.
            return names.length();
        }

        class mViewHolder extends RecyclerView.ViewHolder {
            TextView rcyclr_tv;
            ImageView rcyclr_iv, rcyclr_biv;
            View parentView;

            /**
             * Views are looked up once per holder and reused across bindings.
             */
            mViewHolder(View v) {
                super(v);

                rcyclr_tv = v.findViewById(R.id.rcyclr_tv);
                rcyclr_iv = v.findViewById(R.id.rcyclr_iv);
                rcyclr_biv = v.findViewById(R.id.rcyclr_biv);

                parentView = v;
            }
        }
    }
}

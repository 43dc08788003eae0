/*
 * Shows the list of accounts the stored user follows and lets them unfollow any of them.
 * GetFollowings posts the user and a page counter and gets five arrays that line up by position.
 * It swaps them into the adapter, which binds each row from the same index in every array.
 * Unfollowing goes through a confirm dialog, then UnFollow, and on success reloads the list.
 * Either response can report the user as not allowed, which clears the stored user and opens the
 * login screen.
 */
package com.ralvato.snetwork;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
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
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowingsActivity extends AppCompatActivity {
    private RequestQueue requestQueue;
    /**
     * Each field holds the most recent request of its kind, so onDestroy can cancel the latest one
     * directly.
     */
    private StringRequest stringRequestFollowings,stringRequestUnFollow;
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout refreshLayout;
    private RcyclerAdapter rcyclerAdapter;
    private TextView nullTxt;
    /**
     * Page counter sent as "nlimit" on every load. It starts at 0, only onBindViewHolder raises
     * it, and it is never reset, so a pull-to-refresh re-sends the current value.
     */
    private int nlimit = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followings);

        //initialize
        requestQueue = Volley.newRequestQueue(this);
        nullTxt = findViewById(R.id.nullTxt);



        // Only UnFollow shows this dialog, but both GetFollowings callbacks also dismiss it, so an
        // unfollow followed by a reload keeps it up until the reload finishes. It cannot be
        // cancelled, which blocks input meanwhile.
        progressDialog = new ProgressDialog(FollowingsActivity.this);
        progressDialog.setMessage(getString(R.string.followings_act_wait));
        progressDialog.setCancelable(false);

        //close Activity
        findViewById(R.id.close_btn).setOnClickListener(v -> onBackPressed());

        //Initialize Recycler view
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // A grid with a span count of 1 in vertical orientation lays the rows out as a
        // single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(FollowingsActivity.this,1,GridLayoutManager.VERTICAL,false));
        // Empty arrays make getItemCount return 0 until the first response arrives.
        rcyclerAdapter = new RcyclerAdapter(new JSONArray(),new JSONArray(),new JSONArray(),new JSONArray(),new JSONArray());
        recyclerView.setAdapter(rcyclerAdapter);


        refreshLayout = findViewById(R.id.rfrsh_lyt);

        // Pull-to-refresh runs the same request with whatever nlimit currently holds.
        refreshLayout.setOnRefreshListener(this::GetFollowings);

        GetFollowings();

    }

    public void GetFollowings(){
        // Turned off in both the success and error callbacks.
        refreshLayout.setRefreshing(true);
        stringRequestFollowings = new StringRequest(Request.Method.POST, "https://app-host.example/app/followings.php",
                response -> {
                    refreshLayout.setRefreshing(false);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getJSONArray throws if any of the five keys is missing, which skips the
                        // allowed check below and ends in the error toast.
                        JSONArray users_obj = jsonObject.getJSONArray("users");
                        JSONArray followids_obj = jsonObject.getJSONArray("followids");
                        JSONArray profiles_obj = jsonObject.getJSONArray("profiles");
                        JSONArray names_obj = jsonObject.getJSONArray("names");
                        JSONArray isonlines_obj = jsonObject.getJSONArray("isonlines");


                        // Not returning after the redirect means the list is still updated from
                        // this response.
                        boolean allowed = jsonObject.getBoolean("allowed");
                        //if user not allowed
                        if(!allowed){
                            //reset user
                            Globals.setUser(this,null);
                            //move to login page
                            Intent intent = new Intent(this, LoginActivity.class);
                            // Clearing the task leaves the login screen as the only activity, so
                            // Back cannot return here.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }

                        if(users_obj.length() == 0){
                            nullTxt.setVisibility(View.VISIBLE);
                        } else {
                            nullTxt.setVisibility(View.GONE);
                        }



                        // Update replaces all five arrays instead of appending, so the response
                        // defines the whole list shown.
                        rcyclerAdapter.Update(users_obj,followids_obj,profiles_obj,names_obj,isonlines_obj);


                    } catch (JSONException e) {
                        // Only a parse failure shows a toast here. The network error callback
                        // below just stops the indicators.
                        Toast.makeText(FollowingsActivity.this, getString(R.string.followings_act_error_try), Toast.LENGTH_LONG).show();
                    }
                    progressDialog.dismiss();
                },
                error -> {
                    refreshLayout.setRefreshing(false);
                    progressDialog.dismiss();
                })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(FollowingsActivity.this));
                params.put("nlimit", String.valueOf(nlimit));

                return params;
            }

        };

        // 60-second timeout and zero retries, so a failed load is not sent again automatically.
        stringRequestFollowings.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The shared tag lets onDestroy cancel every pending request from this screen in one call.
        stringRequestFollowings.setTag("FollowingsActivity");
        requestQueue.add(stringRequestFollowings);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.cancelAll("FollowingsActivity");
            // Stopping the queue after cancelling keeps it from dispatching anything further once
            // the activity is gone.
            requestQueue.stop();
        }
        if(stringRequestFollowings != null) stringRequestFollowings.cancel();
        if(stringRequestUnFollow != null) stringRequestUnFollow.cancel();

    }

    /**
     * Asks the server to remove the follow of user2. The progress dialog is shown for the whole
     * round trip.
     */
    private void UnFollow(String user2){
        progressDialog.show();
        stringRequestUnFollow = new StringRequest(Request.Method.POST,
                "https://app-host.example/app/unfollow.php",
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean status = jsonObject.getBoolean("status");
                        // "stnum" must be present even on success, otherwise getInt throws and the
                        // generic error toast appears. The message it maps to is shown only when
                        // status is false.
                        int stnum = jsonObject.getInt("stnum");
                        String message = Globals.getSrvrMsg(FollowingsActivity.this, stnum);

                        boolean allowed = jsonObject.getBoolean("allowed");
                        //if user not allowed
                        if(!allowed){
                            //reset user
                            Globals.setUser(this,null);
                            //move to login page
                            Intent intent = new Intent(this, LoginActivity.class);
                            // Only CLEAR_TOP is set here, unlike the redirect in GetFollowings.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }


                        if (status) {
                            // data Unfollowed
                            GetFollowings();

                        }
                        else{
                            progressDialog.dismiss();
                            Toast.makeText(FollowingsActivity.this, message, Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException ignored) {
                        progressDialog.dismiss();
                        Toast.makeText(FollowingsActivity.this, getString(R.string.followings_act_error_try), Toast.LENGTH_LONG).show();
                    }
                },
                error -> {
                    progressDialog.dismiss();
                    Toast.makeText(FollowingsActivity.this, getString(R.string.followings_act_error_try), Toast.LENGTH_LONG).show();
                })
        {
            @Override
            protected Map<String,String> getParams() {
                Map<String,String> params = new HashMap<>();
                params.put("user", Globals.getUser(FollowingsActivity.this));
                params.put("user2",user2);
                return params;
            }
        };

        // Shorter 10-second timeout than the list load, also with no retries.
        stringRequestUnFollow.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestUnFollow.setTag("FollowingsActivity");
        requestQueue.add(stringRequestUnFollow);
    }



    /**
     * Binds rows from five parallel JSONArrays indexed by adapter position. The row count comes
     * from names, so the other arrays must be at least as long, or binding that row throws
     * JSONException.
     */
    private class RcyclerAdapter extends RecyclerView.Adapter<RcyclerAdapter.mViewHolder>{
        JSONArray user_ids;
        JSONArray follow_ids;
        JSONArray profiles;
        JSONArray names;
        JSONArray isonlines;

        private RcyclerAdapter(JSONArray user_ids,JSONArray follow_ids,JSONArray profiles,JSONArray names,JSONArray isonlines) {
            this.user_ids = user_ids;
            this.follow_ids = follow_ids;
            this.profiles = profiles;
            this.names = names;
            this.isonlines = isonlines;
        }

        private void Update(JSONArray user_ids,JSONArray follow_ids,JSONArray profiles,JSONArray names,JSONArray isonlines){
            this.user_ids = user_ids;
            this.follow_ids = follow_ids;
            this.profiles = profiles;
            this.names = names;
            this.isonlines = isonlines;
            // Rebinds every visible row, because the new arrays may differ entirely from the old
            // ones.
            notifyDataSetChanged();
        }

        class mViewHolder extends RecyclerView.ViewHolder{
            TextView  rcyclr_tv1;
            ImageView rcyclr_iv;
            Button follow_btn;
            View parentView;

            mViewHolder(View view) {
                super(view);

                rcyclr_tv1 = view.findViewById(R.id.rcyclr_tv1);
                rcyclr_iv = view.findViewById(R.id.rcyclr_iv);
                follow_btn = view.findViewById(R.id.follow_btn);
                parentView = view;
            }
        }


        @Override
        public mViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_followings, parent, false);
            return new mViewHolder(view);
        }

        @Override
        public void onBindViewHolder(mViewHolder holder, int position) {
            // A JSONException anywhere in this block skips the rest of it, including the unfollow
            // listener. The row-click listener below sits outside the try and is still attached.
            try {

                String name = names.getString(position);
                if(Globals.isNotNullTxt(name)){
                    holder.rcyclr_tv1.setText(name);
                } else{
                    holder.rcyclr_tv1.setText("-");
                }


                // The online dot goes on the right edge. For an English locale it is moved to the
                // left edge instead.
                if(isonlines.getBoolean(position)){
                    holder.rcyclr_tv1.setCompoundDrawablesWithIntrinsicBounds(null,null,ContextCompat.getDrawable(FollowingsActivity.this,R.drawable.green_online),null);
                    if(Locale.getDefault().getLanguage().equals("en")) {
                        holder.rcyclr_tv1.setCompoundDrawablesWithIntrinsicBounds(
                                ContextCompat.getDrawable(FollowingsActivity.this,R.drawable.green_online), null, null, null);

                    }

                } else{
                    // Clearing is needed because a recycled holder may still carry the dot from an
                    // earlier online row.
                    holder.rcyclr_tv1.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);

                }

                // Placeholder colour picked from the user id. For example, id 47 gives 47 % 20 = 7
                // and resource "pclr107". A name with no match makes getIdentifier return 0, which
                // falls back to colour 0, a transparent drawable.
                int clr_index = user_ids.getInt(position)%20;
                int pclr = getResources().getIdentifier("pclr10" + clr_index,"color",getPackageName());
                ColorDrawable colorDrawable = new ColorDrawable(pclr != 0 ? ContextCompat.getColor(FollowingsActivity.this, pclr) : 0);

                // When a profile image name exists, Picasso loads it over the coloured
                // placeholder.
                if(Globals.isNotNullTxt(profiles.getString(position))){
                    Picasso.get()
                            .load("https://app-host.example/app/images/" + profiles.getString(position))
                            .placeholder(colorDrawable)
                            .fit()
                            .centerCrop()
                            .into(holder.rcyclr_iv);
                } else{
                    // Cancelling first stops an earlier load for this recycled ImageView from
                    // overwriting the plain colour.
                    Picasso.get().cancelRequest(holder.rcyclr_iv);
                    holder.rcyclr_iv.setImageDrawable(colorDrawable);
                }

                // The unfollow button opens a borderless confirm dialog rather than unfollowing
                // immediately.
                holder.follow_btn.setOnClickListener(v -> {
                    Dialog dialog = new Dialog(FollowingsActivity.this, R.style.dialogAnim);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    if(dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }

                    dialog.setContentView(R.layout.dialog_unfollow);

                    //cancel
                    dialog.findViewById(R.id.cancel_btn).setOnClickListener(cancelView -> dialog.dismiss());


                    //confirm unfollow
                    dialog.findViewById(R.id.confirm_btn).setOnClickListener(confirmView -> {
                        dialog.dismiss();
                        try {
                            // The position is captured when the row was bound and is resolved
                            // against the arrays held at click time.
                            UnFollow(user_ids.getString(position));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });

                    dialog.show();

                });


            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Tapping a row opens that user's profile, passing their id as "user2".
            holder.parentView.setOnClickListener(v -> {
                Intent intent = new Intent(FollowingsActivity.this,ProfileActivity.class);
                try {
                    intent.putExtra("user2", user_ids.getString(position));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            });
            //request the next page once the list nears the end of the loaded page
            if((position%100 == 80)){
                // Each next page is triggered at positions 80, 180, 280 and so on. Position 80
                // gives pos 1 and 180 gives pos 2.
                int pos = (position/100)+1;
                // The guard makes rebinding the same trigger row, for example after scrolling back
                // up, not request the page again.
                if(pos > nlimit){
                    nlimit = pos;
                    GetFollowings();
                }
            }

        }

        @Override
        public int getItemCount() {
            // names alone decides the count, so the other arrays are assumed to match its length.
            return names.length();
        }
    }


}

/*
 * Shows the accounts that a given user follows, with a follow or unfollow button on each row,
 * loaded from a remote service as six parallel JSON arrays. onCreate builds the list and the
 * shared Volley queue, then calls GetUserFollowings, which posts the session user, the viewed user
 * and a page index and hands the arrays to the adapter. Follow and UnFollow post a single change
 * and, on success, call GetUserFollowings again, so the list is always redrawn from a fresh server
 * response. The adapter also raises the page index while rows are bound, which triggers further
 * loads. onDestroy cancels every pending request by tag and stops the queue.
 */
package com.ralvato.snetwork;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFollowingsActivity extends AppCompatActivity {

    private TextView nullTxt;
    private RcyclerAdapter rcyclerAdapter;
    private SwipeRefreshLayout refreshLayout;
    private RequestQueue requestQueue;
    private ProgressDialog progressDialog;
    /**
     * Each request is kept in a field so onDestroy can cancel it directly, in addition to the
     * tag-based cancel.
     */
    private StringRequest stringRequestFollowings, stringRequestFollow, stringRequestUnFollow;

    /**
     * Id of the user whose followings are listed, taken from the "user2" intent extra; it stays
     * null when the intent has no extras.
     */
    private String user2;
    /**
     * Page index sent to the server as "nlimit"; it starts at 0 and only grows, raised from
     * onBindViewHolder.
     */
    private int nlimit = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_followings);

        // One queue per activity instance; it is stopped in onDestroy, so no request can be added
        // after that.
        requestQueue = Volley.newRequestQueue(this);

        nullTxt = findViewById(R.id.nullTxt);

        // The dialog cannot be dismissed by the user; Follow and UnFollow show it, and every
        // response or error path of those calls, or of the reload they trigger, dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.userfollowings_act_wait));
        progressDialog.setCancelable(false);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            user2 = bundle.getString("user2");
        }

        findViewById(R.id.close_btn).setOnClickListener(v -> onBackPressed());

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // A grid with a span of 1 in vertical orientation lays the rows out as a single-column
        // list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(UserFollowingsActivity.this, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Six empty arrays make getItemCount return 0 until the first response arrives, so binding
        // never runs on null arrays.
        rcyclerAdapter = new RcyclerAdapter(new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray(),new JSONArray(),new JSONArray());
        recyclerView.setAdapter(rcyclerAdapter);

        refreshLayout = findViewById(R.id.rfrsh_lyt);
        // Pull-to-refresh re-runs the same request, which sends whatever page index nlimit
        // currently holds.
        refreshLayout.setOnRefreshListener(this::GetUserFollowings);

        GetUserFollowings();
    }

    /**
     * Posts the followings request and, on success, replaces the adapter's data and toggles the
     * empty-state text; the refresh spinner and the progress dialog are cleared on both success
     * and error.
     */
    public void GetUserFollowings() {

        refreshLayout.setRefreshing(true);

        stringRequestFollowings = new StringRequest(StringRequest.Method.POST, "https://social-host.example/app/ufollowings.php",
                response -> {

                    refreshLayout.setRefreshing(false);

                    JSONObject jsonobject;
                    boolean allowed = true;
                    try {
                        jsonobject = new JSONObject(response);
                        JSONArray users = jsonobject.getJSONArray("users");
                        JSONArray followids = jsonobject.getJSONArray("followids");
                        JSONArray profiles = jsonobject.getJSONArray("profiles");
                        JSONArray names = jsonobject.getJSONArray("names");
                        JSONArray isonline = jsonobject.getJSONArray("isonlines");
                        JSONArray isfollows = jsonobject.getJSONArray("isfollows");
                        // Each getJSONArray and getBoolean throws when its key is missing, so a
                        // response lacking any one of the seven keys falls into the catch and
                        // leaves the list as it was.
                        allowed = jsonobject.getBoolean("allowed");

                        // When the server reports the session as not allowed, the stored user is
                        // cleared and the login screen is started in a fresh task; the code still
                        // goes on to update the list from the same response.
                        if (!allowed) {
                            Globals.setUser(UserFollowingsActivity.this, null);
                            Intent intent = new Intent(UserFollowingsActivity.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                        // The empty-state text shows only while the list is empty.
                        if (users.length() == 0) nullTxt.setVisibility(View.VISIBLE);
                        else nullTxt.setVisibility(View.GONE);
                        // All six arrays are passed together because the adapter reads every row
                        // by the same index in each of them.
                        rcyclerAdapter.Update(users, followids, profiles, names ,isonline ,isfollows);

                    } catch (JSONException ignored) {
                    }
                    // Dismissed even after a parse failure, so a dialog shown by Follow or
                    // UnFollow is always closed once the reload ends.
                    progressDialog.dismiss();
                },
                error -> {
                    refreshLayout.setRefreshing(false);
                    progressDialog.dismiss();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(UserFollowingsActivity.this));
                params.put("user2", user2);
                params.put("nlimit", String.valueOf(nlimit));
                return params;
            }
        };
        // Allows up to 60000 ms for the list call, with zero retries, so a timeout goes straight
        // to the error listener.
        stringRequestFollowings.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestFollowings.setTag("UserFollowingsActivity");
        requestQueue.add(stringRequestFollowings);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling by tag drops every queued request from this screen; stop then halts the
        // queue's dispatchers.
        if (requestQueue != null) {
            requestQueue.cancelAll("UserFollowingsActivity");
            requestQueue.stop();
        }
        // Each stored request is also cancelled on its own, which covers requests whose fields
        // still point to them.
        if (stringRequestFollowings != null) stringRequestFollowings.cancel();
        if (stringRequestFollow != null) stringRequestFollow.cancel();
        if (stringRequestUnFollow != null) stringRequestUnFollow.cancel();
    }

    /**
     * Posts a follow of userId for the session user. A true "status" reloads the list, a false one
     * shows the message Globals.getSrvrMsg maps from "stnum", and a parse or network failure shows
     * a generic error toast.
     */
    private void Follow(final String userId) {
        progressDialog.show();

        stringRequestFollow = new StringRequest(StringRequest.Method.POST, "https://social-host.example/app/follow.php",
                response -> {
                    JSONObject jsonobject;
                    boolean allowed = true;
                    try {
                        jsonobject = new JSONObject(response);
                        boolean status = jsonobject.getBoolean("status");
                        int st_num = jsonobject.getInt("stnum");
                        String srvr_msg = Globals.getSrvrMsg(UserFollowingsActivity.this, st_num);
                        allowed = jsonobject.getBoolean("allowed");

                        if (!allowed) {
                            Globals.setUser(UserFollowingsActivity.this, null);
                            Intent intent = new Intent(UserFollowingsActivity.this, LoginActivity.class);
                            // Unlike the list call, only CLEAR_TOP is set here, so the login
                            // screen is not started in a cleared task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        // On success the dialog is left showing; GetUserFollowings dismisses it
                        // when the reload finishes.
                        if (status) GetUserFollowings();
                        else {
                            progressDialog.dismiss();
                            Toast.makeText(UserFollowingsActivity.this, srvr_msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        Toast.makeText(UserFollowingsActivity.this, getString(R.string.userfollowings_act_error_try), Toast.LENGTH_LONG).show();
                    }
                },
                error -> {
                    progressDialog.dismiss();
                    Toast.makeText(UserFollowingsActivity.this, getString(R.string.userfollowings_act_error_try), Toast.LENGTH_LONG).show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(UserFollowingsActivity.this));
                params.put("user2", userId);
                return params;
            }
        };
        // Allows 10000 ms per attempt with no retries.
        stringRequestFollow.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestFollow.setTag("UserFollowingsActivity");
        requestQueue.add(stringRequestFollow);
    }

    /**
     * Same flow as Follow, posting to the unfollow endpoint; success reloads the list and failure
     * shows the mapped server message or a generic error.
     */
    private void UnFollow(final String userId) {
        progressDialog.show();

        stringRequestUnFollow = new StringRequest(StringRequest.Method.POST, "https://social-host.example/app/unfollow.php",
                response -> {
                    JSONObject jsonobject;
                    boolean allowed = true;
                    try {
                        jsonobject = new JSONObject(response);
                        boolean status = jsonobject.getBoolean("status");
                        int st_num = jsonobject.getInt("stnum");
                        String srvr_msg = Globals.getSrvrMsg(UserFollowingsActivity.this, st_num);
                        allowed = jsonobject.getBoolean("allowed");

                        if (!allowed) {
                            Globals.setUser(UserFollowingsActivity.this, null);
                            Intent intent = new Intent(UserFollowingsActivity.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        if (status) GetUserFollowings();
                        else {
                            progressDialog.dismiss();
                            Toast.makeText(UserFollowingsActivity.this, srvr_msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        Toast.makeText(UserFollowingsActivity.this, getString(R.string.userfollowings_act_error_try), Toast.LENGTH_LONG).show();
                    }
                },
                error -> {
                    progressDialog.dismiss();
                    Toast.makeText(UserFollowingsActivity.this, getString(R.string.userfollowings_act_error_try), Toast.LENGTH_LONG).show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(UserFollowingsActivity.this));
                params.put("user2", userId);
                return params;
            }
        };
        stringRequestUnFollow.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestUnFollow.setTag("UserFollowingsActivity");
        requestQueue.add(stringRequestUnFollow);
    }

    /**
     * Holds the six parallel arrays from the server; row i reads index i from each, so they are
     * expected to have equal lengths.
     */
    private class RcyclerAdapter extends RecyclerView.Adapter<RcyclerAdapter.mViewHolder> {

        JSONArray user_ids;
        JSONArray follow_ids;
        JSONArray profiles;
        JSONArray names;
        JSONArray isonlines;
        JSONArray isfollows;

        private RcyclerAdapter(JSONArray user_ids, JSONArray follow_ids, JSONArray profiles, JSONArray names ,JSONArray isonlines ,JSONArray isfollows) {
            this.user_ids = user_ids;
            this.follow_ids = follow_ids;
            this.profiles = profiles;
            this.names = names;
            this.isonlines = isonlines;
            this.isfollows = isfollows;
        }

        /**
         * Replaces the array references instead of appending to them and redraws every row.
         */
        private void Update(JSONArray user_ids, JSONArray follow_ids, JSONArray profiles, JSONArray names,JSONArray isonlines,JSONArray isfollows) {
            this.user_ids = user_ids;
            this.follow_ids = follow_ids;
            this.profiles = profiles;
            this.names = names;
            this.isonlines = isonlines;
            this.isfollows = isfollows;
            notifyDataSetChanged();
        }

        @Override
        public mViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_item_followings, parent, false);
            return new mViewHolder(view);
        }

        class mViewHolder extends RecyclerView.ViewHolder {
            TextView rcyclr_tv1;
            ImageView rcyclr_iv;
            Button follow_btn;
            View parentView;
            mViewHolder(View v) {
                super(v);
                rcyclr_tv1 = v.findViewById(R.id.rcyclr_tv1);
                rcyclr_iv = v.findViewById(R.id.rcyclr_iv);
                follow_btn = v.findViewById(R.id.follow_btn);
                parentView = v;
            }
        }

        /**
         * Fills one row: name with an online marker, an avatar or a colour placeholder, and a
         * follow button whose look and action depend on the row's follow state. Any JSONException
         * stops the rest of the try block for that row, leaving the remaining views as the
         * recycled holder last had them.
         */
        @Override
        public void onBindViewHolder(mViewHolder holder, int position) {
            try {
                String name = names.getString(position);
                // Names that fail Globals.isNotNullTxt are shown as "-".
                if (Globals.isNotNullTxt(name)) holder.rcyclr_tv1.setText(name);
                else holder.rcyclr_tv1.setText("-");

                if (isonlines.getBoolean(position)) {
                    holder.rcyclr_tv1.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(UserFollowingsActivity.this, R.drawable.green_online), null);

                } else {
                    // Clearing the drawable is needed because holders are reused, so an earlier
                    // online row would otherwise keep its marker.
                    holder.rcyclr_tv1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }

                // The colour resource name is "pclr10" followed by the user id modulo 20, for
                // example id 47 gives 47 % 20 = 7 and the name "pclr107".
                int identifier = UserFollowingsActivity.this.getResources().getIdentifier("pclr10" + user_ids.getInt(position) % 20, "color", UserFollowingsActivity.this.getPackageName());
                // getIdentifier returns 0 when no such resource exists, and the placeholder then
                // falls back to colour value 0, which is fully transparent.
                ColorDrawable colorDrawable = new ColorDrawable(identifier != 0 ? ContextCompat.getColor(UserFollowingsActivity.this, identifier) : 0);
                if (Globals.isNotNullTxt(profiles.getString(position)))
                    Picasso.get().load("https://social-host.example/app/images/" + profiles.getString(position)).placeholder(colorDrawable).fit().centerCrop().into(holder.rcyclr_iv);
                else {
                    // Cancelling first stops an image requested for a previous row bound to this
                    // reused holder from arriving later and replacing the placeholder.
                    Picasso.get().cancelRequest(holder.rcyclr_iv);
                    holder.rcyclr_iv.setImageDrawable(colorDrawable);
                }


                // Hides the button on the session user's own row; INVISIBLE keeps its space, so
                // rows stay aligned.
                if (Globals.getUserId(UserFollowingsActivity.this).equals(user_ids.getString(position))) {
                    holder.follow_btn.setVisibility(View.INVISIBLE);
                } else {
                    holder.follow_btn.setVisibility(View.VISIBLE);
                    // A state of 0 or 1 shows a grey button with the requested or following label;
                    // any other value shows the blue follow button.
                    int followState = isfollows.getInt(position);
                    if (followState == 0) {
                        holder.follow_btn.setBackgroundResource(R.drawable.gray_circle_btn_shape);
                        holder.follow_btn.setTextColor(Color.GRAY);
                        holder.follow_btn.setText(getString(R.string.userfollowings_act_frequested));
                    } else if (followState == 1) {
                        holder.follow_btn.setBackgroundResource(R.drawable.gray_circle_btn_shape);
                        holder.follow_btn.setTextColor(Color.GRAY);
                        holder.follow_btn.setText(getString(R.string.userfollowings_act_following));
                    } else {
                        holder.follow_btn.setBackgroundResource(R.drawable.blue_btn_shape);
                        holder.follow_btn.setTextColor(Color.WHITE);
                        holder.follow_btn.setText(getString(R.string.userfollowings_act_follow));
                    }

                    String user_id = user_ids.getString(position);
                    holder.follow_btn.setOnClickListener(view -> {
                        // State 0 or 1 triggers UnFollow and -1 triggers Follow; any other state
                        // draws the follow button, but clicking it does nothing.
                        if (followState == 0 | followState == 1) {
                            UnFollow(user_id);
                        } else if(followState == -1){
                            Follow(user_id);
                        }
                    });
                }
                
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Tapping the row opens the profile of that row's user; if the id cannot be read, the
            // profile activity starts without the "user2" extra.
            holder.parentView.setOnClickListener(view -> {
                Intent intent = new Intent(UserFollowingsActivity.this, ProfileActivity.class);
                try {
                    intent.putExtra("user2", user_ids.getString(position));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UserFollowingsActivity.this.startActivity(intent);
            });

            // Request the next page of 100 once item 80 of the current page is bound
            int remainder = (position % 100);
            // Fires once per page at offset 80: position 80 gives nlim 1 and position 180 gives
            // nlim 2. Binding position 80 again gives 1, which is not greater than nlimit, so the
            // request is not repeated.
            if (remainder == 80) {
                int nlim = ((position) / 100) + 1;
                if (nlim > nlimit) {
                    nlimit = nlim;
                    GetUserFollowings();
                }
            }
        }

        @Override
        public int getItemCount() {
            // The count comes from names alone; a shorter array makes getInt or getString throw
            // for the extra rows, and those rows are only partly bound.
            return names.length();
        }
    }
}

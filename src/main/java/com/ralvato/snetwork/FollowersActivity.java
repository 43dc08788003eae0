/*
 * Shows the signed-in user's followers in a pull-to-refresh list, loaded by a Volley POST that
 * sends the stored user and a page counter. Each response carries six index-aligned arrays (users,
 * followids, profiles, names, isonlines, isfollows) and an allowed flag, and the adapter binds row
 * i from index i of each array. Follow, unfollow and remove-follower buttons on a row each send
 * their own POST, and a true status reloads the whole list through GetFollowers. That reload also
 * closes the shared progress dialog. Every request goes through one queue under one tag, so
 * onDestroy can cancel them together.
 */
package com.ralvato.snetwork;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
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
import androidx.recyclerview.widget.LinearLayoutManager;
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

public class FollowersActivity extends AppCompatActivity {

    private RequestQueue requestQueue;
    /**
     * These are kept in fields so onDestroy can cancel the latest request of each kind;
     * RemoveFollower also stores its request in stringRequestUnFollow.
     */
    private StringRequest stringRequestFollowers, stringRequestFollow, stringRequestUnFollow;
    /**
     * Shared by the three row actions: it is shown when an action starts and dismissed on failure
     * or, after success, by the GetFollowers response or error handler.
     */
    private ProgressDialog progressDialog;
    private TextView nullTxt;
    private SwipeRefreshLayout refreshLayout;
    private RcyclerAdapter rcyclerAdapter;
    /**
     * Page counter sent as the nlimit parameter. It starts at 0 and is only ever raised, by
     * onBindViewHolder, when it binds the row at offset 80 of a hundred-row block it has not
     * reached before.
     */
    private int nlimit = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followers);
        // The queue belongs to this activity alone and is stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        nullTxt = findViewById(R.id.nullTxt);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.followers_act_wait));
        // The dialog is not cancelable, so it stays up until a response or error handler dismisses
        // it.
        progressDialog.setCancelable(false);

        findViewById(R.id.close_btn).setOnClickListener(v -> onBackPressed());

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // A grid with one span in the vertical direction lays rows out as a single-column list.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 1, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Starting with six empty arrays makes getItemCount return 0 until the first response
        // arrives.
        rcyclerAdapter = new RcyclerAdapter(new JSONArray(), new JSONArray(), new JSONArray(),
                new JSONArray(), new JSONArray(), new JSONArray());
        recyclerView.setAdapter(rcyclerAdapter);

        refreshLayout = findViewById(R.id.rfrsh_lyt);
        // A pull gesture and the first load both go through GetFollowers, so one code path fills
        // the list.
        refreshLayout.setOnRefreshListener(this::GetFollowers);
        GetFollowers();
    }

    public void GetFollowers() {
        // The refresh spinner is turned off in both the response and the error handler.
        refreshLayout.setRefreshing(true);
        String url = "https://social.example/app/followers.php";
        stringRequestFollowers = new StringRequest(Request.Method.POST, url, response -> {
            refreshLayout.setRefreshing(false);
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray user_ids = jsonObject.getJSONArray("users");
                JSONArray follow_ids = jsonObject.getJSONArray("followids");
                JSONArray profiles = jsonObject.getJSONArray("profiles");
                JSONArray names = jsonObject.getJSONArray("names");
                JSONArray isonlines = jsonObject.getJSONArray("isonlines");
                JSONArray isfollows = jsonObject.getJSONArray("isfollows");
                // A missing key makes getBoolean or getJSONArray throw JSONException, which skips
                // the list update and shows the error toast below.
                boolean allowed = jsonObject.getBoolean("allowed");
                // When allowed is false, the stored user is cleared and LoginActivity starts on a
                // fresh task. The code then goes on to update the list from the same response.
                if (!allowed) {
                    Globals.setUser(this, null);
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                // An empty users array shows nullTxt and resets the adapter, so no rows from an
                // earlier response remain.
                if (user_ids.length() == 0) {
                    nullTxt.setVisibility(View.VISIBLE);
                    rcyclerAdapter.Update(new JSONArray(), new JSONArray(), new JSONArray(),
                            new JSONArray(), new JSONArray(), new JSONArray());
                } else {
                    nullTxt.setVisibility(View.GONE);
                    // Update replaces all six arrays at once, so the list shows only the rows of
                    // the latest response.
                    rcyclerAdapter.Update(user_ids, follow_ids, profiles, names, isonlines, isfollows);
                }
            } catch (JSONException e) {
                Toast.makeText(FollowersActivity.this, getString(R.string.followers_act_error_try), Toast.LENGTH_LONG).show();
            }
            // This dismiss also closes the dialog opened by Follow, UnFollow or RemoveFollower,
            // whose success started this reload.
            progressDialog.dismiss();
        }, error -> {
            // On a network error no toast is shown and the adapter keeps its previous arrays.
            refreshLayout.setRefreshing(false);
            progressDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(FollowersActivity.this));
                params.put("nlimit", String.valueOf(nlimit));
                return params;
            }
        };
        // 60-second timeout and zero retries: a slow response fails once and is not sent again.
        stringRequestFollowers.setRetryPolicy(
                new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag must match the one passed to cancelAll in onDestroy.
        stringRequestFollowers.setTag("FollowersActivity");
        requestQueue.add(stringRequestFollowers);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (requestQueue != null) {
            // Cancels every request still queued under the shared tag, then stops the queue's
            // dispatch threads.
            requestQueue.cancelAll("FollowersActivity");
            requestQueue.stop();
        }
        // Each field holds only the latest request of its kind, and each is cancelled directly as
        // well.
        if (stringRequestFollowers != null)
            stringRequestFollowers.cancel();
        if (stringRequestFollow != null)
            stringRequestFollow.cancel();
        if (stringRequestUnFollow != null)
            stringRequestUnFollow.cancel();
    }

    private class RcyclerAdapter extends RecyclerView.Adapter<RcyclerAdapter.mViewHolder> {

        /**
         * Precondition: all six arrays have the same length and are index-aligned, because a row
         * reads the same position from each.
         */
        JSONArray user_ids, follow_ids, profiles, names, isonlines, isfollows;

        RcyclerAdapter(JSONArray user_ids, JSONArray follow_ids, JSONArray profiles, JSONArray names, JSONArray isonlines, JSONArray isfollows) {
            this.user_ids = user_ids;
            this.follow_ids = follow_ids;
            this.profiles = profiles;
            this.names = names;
            this.isonlines = isonlines;
            this.isfollows = isfollows;
        }

        /**
         * Swaps in a new response and redraws every row. It is used both for new data and for
         * clearing the list.
         */
        void Update(JSONArray user_ids, JSONArray follow_ids, JSONArray profiles, JSONArray names, JSONArray isonlines, JSONArray isfollows) {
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
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_item_followers, parent, false);
            return new mViewHolder(v);
        }

        @Override
        public void onBindViewHolder(mViewHolder holder, final int position) {
            // A JSONException anywhere in this block, such as a short array, skips the rest of the
            // row's binding; the row click listener below is still set.
            try {
                String name = names.getString(position);
                if (Globals.isNotNullTxt(name)) {
                    holder.rcyclr_tv1.setText(name);
                } else {
                    holder.rcyclr_tv1.setText("-");
                }
                // An online user gets the green marker at the end of the name, moved to the start
                // when the device language is "en".
                if (isonlines.getBoolean(position)) {
                    holder.rcyclr_tv1.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, ContextCompat.getDrawable(FollowersActivity.this, R.drawable.green_online), null);
                    if (Locale.getDefault().getLanguage().equals("en")) {
                        holder.rcyclr_tv1.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(FollowersActivity.this, R.drawable.green_online),
                                null, null, null);
                    }
                } else {
                    // Rows are recycled, so an offline row must clear any marker left from an
                    // earlier binding.
                    holder.rcyclr_tv1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }

                // Placeholder colour is picked from a set of colour resources by user id
                int pclr = getResources().getIdentifier("pclr10" + (user_ids.getInt(position) % 20), "color", getPackageName());
                // getIdentifier returns 0 when no resource has that name, and then the placeholder
                // is ColorDrawable(0), which is fully transparent.
                ColorDrawable placeholder = new ColorDrawable(pclr != 0 ? ContextCompat.getColor(FollowersActivity.this, pclr) : 0);
                // fit() scales the image to the ImageView's measured size, and centerCrop() fills
                // it by cropping the overflow.
                if (Globals.isNotNullTxt(profiles.getString(position))) {
                    Picasso.get().
                            load("https://social.example/app/images/" + profiles.getString(position))
                            .placeholder(placeholder)
                            .fit()
                            .centerCrop()
                            .into(holder.rcyclr_iv);
                } else {
                    // Cancelling the pending Picasso load stops an image requested for an earlier
                    // binding of this recycled view from landing on this row later.
                    Picasso.get().cancelRequest(holder.rcyclr_iv);
                    holder.rcyclr_iv.setImageDrawable(placeholder);
                }

                // isfollows maps 0 to a grey "requested" button, 1 to a grey "following" button
                // and any other value to a blue "follow" button.
                if (isfollows.getInt(position) == 0) {
                    holder.follow_btn.setBackgroundResource(R.drawable.gray_circle_btn_shape);
                    holder.follow_btn.setTextColor(Color.GRAY);
                    holder.follow_btn.setText(getString(R.string.followers_act_follow_rquested));
                } else if (isfollows.getInt(position) == 1) {
                    holder.follow_btn.setBackgroundResource(R.drawable.gray_circle_btn_shape);
                    holder.follow_btn.setTextColor(Color.GRAY);
                    holder.follow_btn.setText(getString(R.string.followers_act_is_following));
                } else {
                    holder.follow_btn.setBackgroundResource(R.drawable.blue_btn_shape);
                    holder.follow_btn.setTextColor(Color.WHITE);
                    holder.follow_btn.setText(getString(R.string.followers_act_follow));
                }
                // The state and id are captured at bind time, so the click acts on what this row
                // showed when it was bound.
                final int isfollow = isfollows.getInt(position);
                final String user_id = user_ids.getString(position);
                holder.follow_btn.setOnClickListener(v -> {
                    // 0 or 1 sends an unfollow and -1 sends a follow. Any other value shows the
                    // blue button, but clicking it does nothing.
                    if (isfollow == 0 | isfollow == 1) {
                        UnFollow(user_id);
                    } else if (isfollow == -1) {
                        Follow(user_id);
                    }
                });
                // Removing a follower needs a second tap on the dialog's confirm button; cancel
                // only closes the dialog.
                holder.remove_btn.setOnClickListener(v -> {
                    final Dialog dialog = new Dialog(FollowersActivity.this, R.style.dialogAnim);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    if (dialog.getWindow() != null)
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setContentView(R.layout.dialog_remove_follower);
                    dialog.findViewById(R.id.cancel_btn).setOnClickListener(cancelView -> dialog.dismiss());
                    dialog.findViewById(R.id.confirm_btn).setOnClickListener(confirmView -> {
                        dialog.dismiss();
                        RemoveFollower(user_id);
                    });
                    dialog.show();
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Unlike the buttons, this listener reads the adapter's current user_ids at click
            // time, using the position captured at bind. If the lookup fails, ProfileActivity
            // still starts without the user2 extra.
            holder.parentView.setOnClickListener(v -> {
                Intent intent = new Intent(FollowersActivity.this, ProfileActivity.class);
                try {
                    intent.putExtra("user2", user_ids.getString(position));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            });
            // Request the next page when scrolling nears the end of the current one
            int pos = position % 100;
            if (pos == 80) {
                int p = position / 100;
                p++;
                if (p > nlimit) {
                    nlimit = p;
                    GetFollowers();
                }
            }
        }

        /**
         * Sends a follow request for user_id. On a true status it reloads through GetFollowers and
         * leaves the progress dialog for that reload to dismiss.
         */
        private void Follow(final String user_id) {
            progressDialog.show();
            String url = "https://social.example/app/follow.php";
            stringRequestFollow = new StringRequest(Request.Method.POST, url, response -> {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    // stnum is turned into a message by Globals.getSrvrMsg, and that message is
                    // shown only when status is false.
                    int stnum = jsonObject.getInt("stnum");
                    String srvrmsg = Globals.getSrvrMsg(FollowersActivity.this, stnum);
                    boolean allowed = jsonObject.getBoolean("allowed");
                    if (!allowed) {
                        Globals.setUser(FollowersActivity.this, null);
                        Intent intent = new Intent(FollowersActivity.this, LoginActivity.class);
                        // Only CLEAR_TOP is set here, unlike GetFollowers, which also clears and
                        // restarts the task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    // On success the dialog stays open, and the GetFollowers handlers dismiss it
                    // once the reload ends.
                    if (status) {
                        GetFollowers();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(FollowersActivity.this, srvrmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(FollowersActivity.this, getString(R.string.followers_act_error_try), Toast.LENGTH_LONG).show();
                }
            }, error -> {
                progressDialog.dismiss();
                Toast.makeText(FollowersActivity.this, getString(R.string.followers_act_error_try), Toast.LENGTH_LONG).show();
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user", Globals.getUser(FollowersActivity.this));
                    params.put("user2", user_id);
                    return params;
                }
            };
            // 10-second timeout and zero retries, shorter than the 60-second list request.
            stringRequestFollow.setRetryPolicy(
                    new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            stringRequestFollow.setTag("FollowersActivity");
            requestQueue.add(stringRequestFollow);
        }

        /**
         * Same flow as Follow, but posted to the unfollow endpoint. It is used for both pending
         * (0) and accepted (1) follow states.
         */
        private void UnFollow(final String user_id) {
            progressDialog.show();
            String url = "https://social.example/app/unfollow.php";
            stringRequestUnFollow = new StringRequest(Request.Method.POST, url, response -> {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    int stnum = jsonObject.getInt("stnum");
                    String srvrmsg = Globals.getSrvrMsg(FollowersActivity.this, stnum);
                    boolean allowed = jsonObject.getBoolean("allowed");
                    if (!allowed) {
                        Globals.setUser(FollowersActivity.this, null);
                        Intent intent = new Intent(FollowersActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    if (status) {
                        GetFollowers();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(FollowersActivity.this, srvrmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(FollowersActivity.this, getString(R.string.followers_act_error_try), Toast.LENGTH_LONG).show();
                }
            }, error -> {
                progressDialog.dismiss();
                Toast.makeText(FollowersActivity.this, getString(R.string.followers_act_error_try), Toast.LENGTH_LONG).show();
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user", Globals.getUser(FollowersActivity.this));
                    params.put("user2", user_id);
                    return params;
                }
            };
            stringRequestUnFollow.setRetryPolicy(
                    new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            stringRequestUnFollow.setTag("FollowersActivity");
            requestQueue.add(stringRequestUnFollow);
        }

        /**
         * Same flow as Follow, posted to the remove endpoint. It shares the stringRequestUnFollow
         * field, so onDestroy cancels whichever of UnFollow or RemoveFollower ran last.
         */
        private void RemoveFollower(final String user_id) {
            progressDialog.show();
            String url = "https://social.example/app/removef.php";
            stringRequestUnFollow = new StringRequest(Request.Method.POST, url, response -> {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    int stnum = jsonObject.getInt("stnum");
                    String srvrmsg = Globals.getSrvrMsg(FollowersActivity.this, stnum);
                    boolean allowed = jsonObject.getBoolean("allowed");
                    if (!allowed) {
                        Globals.setUser(FollowersActivity.this, null);
                        Intent intent = new Intent(FollowersActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    if (status) {
                        GetFollowers();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(FollowersActivity.this, srvrmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(FollowersActivity.this, getString(R.string.followers_act_error_try), Toast.LENGTH_LONG).show();
                }
            }, error -> {
                progressDialog.dismiss();
                Toast.makeText(FollowersActivity.this, getString(R.string.followers_act_error_try), Toast.LENGTH_LONG).show();
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user", Globals.getUser(FollowersActivity.this));
                    params.put("user2", user_id);
                    return params;
                }
            };
            stringRequestUnFollow.setRetryPolicy(
                    new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            stringRequestUnFollow.setTag("FollowersActivity");
            requestQueue.add(stringRequestUnFollow);
        }

        @Override
        public int getItemCount() {
            // The row count comes from names alone, so every other array must be at least this
            // long for rows to bind fully.
            return names.length();
        }

        /**
         * Holds the views of one row, looked up once per inflated layout and reused each time the
         * row is rebound.
         */
        class mViewHolder extends RecyclerView.ViewHolder {
            TextView rcyclr_tv1;
            ImageView rcyclr_iv;
            Button follow_btn, remove_btn;
            View parentView;

            mViewHolder(View itemView) {
                super(itemView);
                rcyclr_tv1 = itemView.findViewById(R.id.rcyclr_tv1);
                rcyclr_iv = itemView.findViewById(R.id.rcyclr_iv);
                follow_btn = itemView.findViewById(R.id.follow_btn);
                remove_btn = itemView.findViewById(R.id.remove_btn);
                // parentView is the whole row, so a tap anywhere outside the buttons opens the
                // profile.
                parentView = itemView;
            }
        }
    }
}

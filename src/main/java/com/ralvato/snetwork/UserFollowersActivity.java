/*
 * Shows another user's followers in a pull-to-refresh list and lets the signed-in user follow or
 * unfollow each one. GetUserFollowers posts the signed-in user, the viewed user2 taken from the
 * intent and the page counter nlimit. It then hands six parallel JSON arrays from the reply to
 * RcyclerAdapter, which swaps in that data and redraws. Binding a row deep enough into the list
 * raises nlimit and fetches again, while tapping a row's button calls Follow or UnFollow; a
 * successful reply to either triggers GetUserFollowers so the list shows the new state. All
 * requests go through one Volley queue under one tag, so onDestroy can cancel them together.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFollowersActivity extends AppCompatActivity {

    /**
     * Single queue for every request in this screen; onDestroy cancels its tagged requests and
     * stops it.
     */
    private RequestQueue requestQueue;
    private TextView nullTxt;
    private RcyclerAdapter rcyclerAdapter;
    /**
     * Shared blocking dialog: Follow and UnFollow show it, and it is dismissed either by their own
     * failure paths or, after a successful change, by the GetUserFollowers callbacks.
     */
    private ProgressDialog progressDialog;

    private SwipeRefreshLayout refreshLayout;
    /**
     * Id of the user whose followers are listed; it stays null when the intent has no extras, and
     * is then sent as the user2 parameter as it is.
     */
    private String user2;
    /**
     * Latest request of each kind is kept so onDestroy can cancel it; starting a new one replaces
     * the reference without cancelling the previous one.
     */
    private StringRequest stringRequestFollowers;
    private StringRequest stringRequestFollow;
    private StringRequest stringRequestUnFollow;
    /**
     * Highest page requested so far, sent as nlimit; it only grows, so a later pull-to-refresh
     * still asks for the last page reached.
     */
    private int nlimit=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_followers);

        requestQueue = Volley.newRequestQueue(this);
        nullTxt=findViewById(R.id.nullTxt);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.userfollowers_act_wait));
        // Not cancelable, so the user cannot fire a second follow or unfollow while one is
        // pending.
        progressDialog.setCancelable(false);

        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            user2=bundle.getString("user2");
        }

        findViewById(R.id.close_btn).setOnClickListener(v -> onBackPressed());

        RecyclerView rcyclerView = findViewById(R.id.recyclerView);
        rcyclerView.setHasFixedSize(true);
        rcyclerView.setLayoutManager(new GridLayoutManager(this, 1,GridLayoutManager.VERTICAL,false));
        // Starts with six empty arrays so getItemCount returns 0 until the first reply arrives.
        rcyclerAdapter = new RcyclerAdapter(new JSONArray(),new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray());
        rcyclerView.setAdapter(rcyclerAdapter);

        refreshLayout = findViewById(R.id.rfrsh_lyt);
        // Swipe and the first load share one method, so both send the current nlimit.
        refreshLayout.setOnRefreshListener(this::GetUserFollowers);
        GetUserFollowers();
    }

    public void GetUserFollowers(){

        // Shows the spinner for every fetch, including those started by paging and by follow or
        // unfollow.
        refreshLayout.setRefreshing(true);

        stringRequestFollowers = new StringRequest(Request.Method.POST, "https://social.example/app/ufollowers.php",
                response -> {
                    refreshLayout.setRefreshing(false);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Reply must carry all six arrays and "allowed"; if any is missing, the
                        // JSONException below is swallowed and the list keeps its old data.
                        JSONArray jUsers=jsonObject.getJSONArray("users");
                        JSONArray jFollowIds=jsonObject.getJSONArray("followids");
                        JSONArray jProfiles=jsonObject.getJSONArray("profiles");
                        JSONArray jNames=jsonObject.getJSONArray("names");
                        JSONArray jIsonlines=jsonObject.getJSONArray("isonlines");
                        JSONArray jIsfollows=jsonObject.getJSONArray("isfollows");
                        boolean allowed=jsonObject.getBoolean("allowed");
                        // A rejected session clears the stored user and restarts at login with a
                        // fresh task; the arrays are still passed to the adapter afterwards.
                        if(!allowed){
                            Globals.setUser(this, null);
                            Intent intent = new Intent(this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }

                        if(jUsers.length()==0){
                            nullTxt.setVisibility(View.VISIBLE);
                        }

                        // Replaces the adapter's arrays rather than appending, so the list shows
                        // exactly what this reply returned for the current nlimit.
                        rcyclerAdapter.Update(jUsers, jFollowIds, jProfiles, jNames,jIsonlines,jIsfollows);

                    } catch (JSONException ignored) {
                    }
                    // Dismissed here because a successful Follow or UnFollow leaves the dialog
                    // open and relies on this refresh to close it.
                    progressDialog.dismiss();
                },
                error -> {
                    refreshLayout.setRefreshing(false);
                    progressDialog.dismiss();
                }
        )
        {
            // Volley calls this when it builds the request body, so the nlimit sent is the value
            // current at that moment.
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(UserFollowersActivity.this));
                params.put("user2", user2);
                params.put("nlimit", String.valueOf(nlimit));
                return params;
            }
        };
        int socketTimeOut = 60000;
        // 60 second timeout with zero retries: a slow server produces a single error callback
        // instead of repeated posts.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeOut, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequestFollowers.setRetryPolicy(retryPolicy);
        stringRequestFollowers.setTag("UserFollowersActivity");
        requestQueue.add(stringRequestFollowers);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling by tag and stopping the queue keeps late replies from touching views of a
        // destroyed activity.
        if (requestQueue != null) {
            requestQueue.cancelAll("UserFollowersActivity");
            requestQueue.stop();
        }
        if(stringRequestFollowers!=null) stringRequestFollowers.cancel();
        if(stringRequestFollow!=null) stringRequestFollow.cancel();
        if(stringRequestUnFollow!=null) stringRequestUnFollow.cancel();
    }

    /**
     * Holds six arrays read side by side at the same index; getItemCount uses names, so every
     * other array must be at least that long or binding throws.
     */
    private class RcyclerAdapter extends RecyclerView.Adapter<RcyclerAdapter.mViewHolder>{

        JSONArray follow_ids, user_ids, profiles, names, isonlines, isfollows;

        private RcyclerAdapter(JSONArray jUsers,JSONArray jFollowIds, JSONArray jProfiles, JSONArray jNames, JSONArray jIsonlines, JSONArray jIsfollows){
            user_ids=jUsers;
            follow_ids=jFollowIds;
            profiles=jProfiles;
            names=jNames;
            isonlines=jIsonlines;
            isfollows=jIsfollows;
        }

        /**
         * Reassigns all six arrays at once and redraws every row, so each row reads a consistent
         * set of values.
         */
        private void Update(JSONArray jUsers, JSONArray jFollowIds, JSONArray jProfiles, JSONArray jNames, JSONArray jIsonlines, JSONArray jIsfollows){
            user_ids=jUsers;
            follow_ids=jFollowIds;
            profiles=jProfiles;
            names=jNames;
            isonlines=jIsonlines;
            isfollows=jIsfollows;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public mViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_followings, parent, false);
            return new mViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull mViewHolder holder, final int position) {
            try {

                // All JSON reads sit in one try, so a short or mistyped array stops binding
                // partway and leaves the rest of the row as the recycled view last had it.
                String name=names.getString(position);
                if(Globals.isNotNullTxt(name)){
                    holder.rcyclr_tv1.setText(name);
                }else{
                    holder.rcyclr_tv1.setText("-");
                }

                if(isonlines.getBoolean(position)){
                    // Green online marker sits at the right end of the name; the else branch
                    // clears it, which a recycled row needs.
                    holder.rcyclr_tv1.setCompoundDrawablesWithIntrinsicBounds(null,null,ContextCompat.getDrawable(UserFollowersActivity.this, R.drawable.green_online),null);
                }else{
                    holder.rcyclr_tv1.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                }

                // Placeholder colour is chosen by user id modulo 20: id 47 gives remainder 7 and
                // looks up the color resource "pclr107". A missing resource yields id 0, and the
                // drawable then uses colour 0, which is fully transparent.
                int color_id=getResources().getIdentifier("pclr10"+(user_ids.getInt(position)%20),"color",getPackageName());
                ColorDrawable colorDrawable=new ColorDrawable(color_id != 0 ? ContextCompat.getColor(UserFollowersActivity.this, color_id) : 0);

                String profile_path=profiles.getString(position);
                if(Globals.isNotNullTxt(profile_path)){
                    Picasso.get().load("https://social.example/app/images/"+profile_path).placeholder(colorDrawable).fit().centerCrop().into(holder.rcyclr_iv);
                }else{
                    // Cancelling matters for recycled rows: a load started for an earlier user
                    // would otherwise finish later and overwrite this placeholder.
                    Picasso.get().cancelRequest(holder.rcyclr_iv);
                    holder.rcyclr_iv.setImageDrawable(colorDrawable);
                }

                if(Globals.getUserId(UserFollowersActivity.this).equals(user_ids.getString(position))){
                    // INVISIBLE rather than GONE keeps the button's space, so the signed-in user's
                    // own row lines up with the others.
                    holder.follow_btn.setVisibility(View.INVISIBLE);
                }else{
                    holder.follow_btn.setVisibility(View.VISIBLE);

                    // Server codes: 0 shows the requested label, 1 shows the following label, and
                    // any other value shows the blue follow button.
                    if(isfollows.getInt(position)==0){
                        holder.follow_btn.setBackgroundResource(R.drawable.gray_circle_btn_shape);
                        holder.follow_btn.setTextColor(Color.GRAY);
                        holder.follow_btn.setText(getString(R.string.userfollowers_act_frequested));
                    }else if (isfollows.getInt(position)==1){
                        holder.follow_btn.setBackgroundResource(R.drawable.gray_circle_btn_shape);
                        holder.follow_btn.setTextColor(Color.GRAY);
                        holder.follow_btn.setText(getString(R.string.userfollowers_act_following));
                    }else{
                        holder.follow_btn.setBackgroundResource(R.drawable.blue_btn_shape);
                        holder.follow_btn.setTextColor(Color.WHITE);
                        holder.follow_btn.setText(getString(R.string.userfollowers_act_follow));
                    }

                    // Copied into locals so the lambda captures this row's values; a recycled
                    // holder gets a fresh listener on each bind.
                    int followState = isfollows.getInt(position);
                    String userId = user_ids.getString(position);
                    holder.follow_btn.setOnClickListener(v -> {
                        // Codes 0 and 1 both unfollow, so tapping a pending request withdraws it;
                        // only -1 follows, so any other code draws a follow button that does
                        // nothing.
                        boolean isFollowing=followState ==0 | followState ==1;
                        if(isFollowing) {
                            UnFollow(userId);
                        }else if(followState ==-1){
                            Follow(userId);
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Opens the tapped user's profile; if the id cannot be read, the intent is still
            // started without the user2 extra.
            holder.parentView.setOnClickListener(view -> {
                Intent intent=new Intent(UserFollowersActivity.this, ProfileActivity.class);
                try {
                    intent.putExtra("user2", user_ids.getString(position));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            });

            // load the next page when the list nears the end of the current one
            if(position%100==80){
                // The check fires at offsets 80, 180, 280 and so on: position 180 gives page
                // 180/100+1 = 2. The page > nlimit test means scrolling back over position 180
                // does not refetch page 2.
                int page=position/100 +1;
                if(page>nlimit){
                    nlimit=page;
                    GetUserFollowers();
                }
            }
        }

        @Override
        public int getItemCount() {
            // Row count follows names only; the other arrays are assumed to match it.
            return names.length();
        }

        class mViewHolder extends RecyclerView.ViewHolder{
            View parentView;
            TextView rcyclr_tv1;
            ImageView rcyclr_iv;
            Button follow_btn;

            /**
             * Views are looked up once here so onBindViewHolder can reuse them on every bind.
             */
            mViewHolder(View view) {
                super(view);
                rcyclr_tv1 =view.findViewById(R.id.rcyclr_tv1);
                rcyclr_iv=view.findViewById(R.id.rcyclr_iv);
                follow_btn=view.findViewById(R.id.follow_btn);
                parentView=view;
            }
        }
    }

    /**
     * Shows the dialog and leaves it open on success, because the follow-up GetUserFollowers
     * closes it.
     */
    private void Follow(final String user_2) {
        progressDialog.show();
        stringRequestFollow = new StringRequest(Request.Method.POST, "https://social.example/app/follow.php",
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean status = jsonObject.getBoolean("status");
                        // "stnum" is read before "allowed", so a reply without it skips the login
                        // redirect and shows the generic error toast.
                        int srvrmsg_num = jsonObject.getInt("stnum");
                        String server_msg = Globals.getSrvrMsg(UserFollowersActivity.this, srvrmsg_num);

                        boolean allowed=jsonObject.getBoolean("allowed");
                        if(!allowed){
                            Globals.setUser(UserFollowersActivity.this, null);
                            Intent intent = new Intent(UserFollowersActivity.this, LoginActivity.class);
                            // Only CLEAR_TOP is set here, unlike the task-clearing flags used when
                            // a fetch is rejected.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }

                        if (status) {// موفق
                            // Refetches with the current nlimit so the tapped row's button takes
                            // on the server's new follow state.
                            GetUserFollowers();
                        }else {// ناموفق
                            progressDialog.dismiss();
                            Toast.makeText(UserFollowersActivity.this, server_msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        Toast.makeText(UserFollowersActivity.this, getString(R.string.userfollowers_act_error_try), Toast.LENGTH_LONG).show();
                    }
                },
                error -> {
                    progressDialog.dismiss();
                    Toast.makeText(UserFollowersActivity.this, getString(R.string.userfollowers_act_error_try), Toast.LENGTH_LONG).show();
                }
        )
        {
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(UserFollowersActivity.this));
                params.put("user2", user_2);
                return params;
            }
        };
        // 10 second timeout with zero retries, so a slow reply is never posted twice.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequestFollow.setRetryPolicy(retryPolicy);
        stringRequestFollow.setTag("UserFollowersActivity");
        requestQueue.add(stringRequestFollow);
    }

    /**
     * Mirrors Follow against the unfollow endpoint: same parameters, same reply fields and the
     * same dialog handling.
     */
    private void UnFollow(final String user_2) {
        progressDialog.show();
        stringRequestUnFollow = new StringRequest(Request.Method.POST, "https://social.example/app/unfollow.php",
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean status = jsonObject.getBoolean("status");
                        int srvrmsg_num = jsonObject.getInt("stnum");
                        String server_msg = Globals.getSrvrMsg(UserFollowersActivity.this, srvrmsg_num);

                        boolean allowed=jsonObject.getBoolean("allowed");
                        if(!allowed){
                            Globals.setUser(UserFollowersActivity.this, null);
                            Intent intent = new Intent(UserFollowersActivity.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }

                        if (status) {// موفق
                                // As in Follow, a successful change refreshes the list, and the
                                // refresh is what dismisses the dialog.
                                GetUserFollowers();
                        }else {// ناموفق
                            progressDialog.dismiss();
                            Toast.makeText(UserFollowersActivity.this, server_msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        Toast.makeText(UserFollowersActivity.this, getString(R.string.userfollowers_act_error_try), Toast.LENGTH_LONG).show();
                    }
                },
                error -> {
                    progressDialog.dismiss();
                    Toast.makeText(UserFollowersActivity.this, getString(R.string.userfollowers_act_error_try), Toast.LENGTH_LONG).show();
                }
        )
        {
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(UserFollowersActivity.this));
                params.put("user2", user_2);
                return params;
            }
        };
        // Same 10 second, zero-retry policy as Follow, so a timed-out unfollow shows the error
        // toast instead of being resent.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequestUnFollow.setRetryPolicy(retryPolicy);
        stringRequestUnFollow.setTag("UserFollowersActivity");
        requestQueue.add(stringRequestUnFollow);
    }

}

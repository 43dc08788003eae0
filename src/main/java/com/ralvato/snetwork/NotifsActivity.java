/*
 * Shows the signed-in user's notifications (follow requests, new followers, likes and comments) in
 * a list and lets the user accept or reject follow requests. GetNotifs posts the stored user to
 * the server and receives seven parallel JSON arrays, which RcyclerAdapter reads index by index to
 * build each row. AcceptRequest and RejectRequest post one request decision and, on success, call
 * GetNotifs again, so the list reflects the change. Every request carries the tag
 * "NotifsActivity", which onDestroy uses to cancel whatever is still in flight.
 */
package com.ralvato.snetwork;

import android.app.ProgressDialog;
import android.content.Intent;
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

public class NotifsActivity extends AppCompatActivity {

    /**
     * Blocking "please wait" dialog for accept and reject; it is not cancelable, so every
     * response, parse-failure and error path dismisses it.
     */
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout refreshLayout;
    private RequestQueue requestQueue;
    /**
     * Each field holds only the most recent request of its kind, so onDestroy can cancel it
     * directly as well as by tag.
     */
    private StringRequest stringRequestNotifs,stringRequestAcceptRequest,stringRequestRejectRequest;
    private TextView nullTxt;
    private RcyclerAdapter rcyclerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifs);

        requestQueue = Volley.newRequestQueue(NotifsActivity.this);
        nullTxt = findViewById(R.id.nullTxt);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.notifs_act_wait));
        progressDialog.setCancelable(false);

        findViewById(R.id.close_btn).setOnClickListener(v -> onBackPressed());

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this,1 , GridLayoutManager.VERTICAL, false));
        // Starts with seven empty arrays so getItemCount returns 0 and the list is blank until the
        // first response arrives.
        rcyclerAdapter = new RcyclerAdapter(new JSONArray(), new JSONArray(),new JSONArray(),new JSONArray(),new JSONArray(),new JSONArray(),new JSONArray());
        recyclerView.setAdapter(rcyclerAdapter);

        refreshLayout = findViewById(R.id.rfrsh_lyt);
        // A pull-to-refresh gesture runs the same fetch as the initial load.
        refreshLayout.setOnRefreshListener(this::GetNotifs);

        GetNotifs();

    }

    public void GetNotifs(){
        refreshLayout.setRefreshing(true);

        // The same server path is used to build image URLs in onBindViewHolder.
        String url = "https://snetwork-app.example/app/notifs.php";

        stringRequestNotifs = new StringRequest(Request.Method.POST, url,
                response -> {
                    refreshLayout.setRefreshing(false);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // All seven arrays are read before the "allowed" check, so a response
                        // missing any of them throws JSONException and skips the logout, the
                        // empty-text toggle and the list update alike.
                        JSONArray user_ids = jsonObject.getJSONArray("users");
                        JSONArray profiles = jsonObject.getJSONArray("profiles");
                        JSONArray names = jsonObject.getJSONArray("names");
                        JSONArray isonlines = jsonObject.getJSONArray("isonlines");
                        JSONArray followids = jsonObject.getJSONArray("followids");
                        JSONArray postids = jsonObject.getJSONArray("postids");
                        JSONArray types = jsonObject.getJSONArray("types");

                        // When the server rejects the session, the stored user is cleared and a
                        // new task is started on the login screen; the code below still runs, so
                        // the list is updated as well.
                        if (!jsonObject.getBoolean("allowed")) {
                            Globals.setUser(NotifsActivity.this, null);
                            Intent intent = new Intent(NotifsActivity.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                                    Intent.FLAG_ACTIVITY_NEW_TASK|
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }

                        // The placeholder text depends only on user_ids, the array that also sets
                        // the row count.
                        if (user_ids.length() == 0)
                            nullTxt.setVisibility(View.VISIBLE);
                        else
                            nullTxt.setVisibility(View.GONE);

                        rcyclerAdapter.Update(user_ids,profiles,names,isonlines,followids,postids,types);

                    } catch (JSONException e) {
                        // malformed response is ignored
                    }

                    // Dismissed here rather than in the try block so a successful accept or reject
                    // that triggered this refresh releases the dialog even when parsing fails.
                    progressDialog.dismiss();
                },
                error -> {
                    refreshLayout.setRefreshing(false);
                    progressDialog.dismiss();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<>();
                MyData.put("user", Globals.getUser(NotifsActivity.this)); //add string parameters

                return MyData;
            }
        };

        // 60-second timeout with zero retries, so a slow server gives one attempt and then reaches
        // the error branch, which stops the spinner.
        stringRequestNotifs.setRetryPolicy(new DefaultRetryPolicy(60000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestNotifs.setTag("NotifsActivity");
        requestQueue.add(stringRequestNotifs);
    }

    /**
     * Binds row i from index i of seven parallel arrays; the arrays are expected to have the same
     * length as user_ids, which sets the row count.
     */
    private class RcyclerAdapter extends RecyclerView.Adapter<RcyclerAdapter.mViewHolder> {

        JSONArray user_ids,names,profiles,isonlines,followids,postids,types;

        /**
         * Takes profiles before names, which differs from the field declaration order; callers
         * pass arguments in this parameter order.
         */
        private RcyclerAdapter(JSONArray user_ids, JSONArray profiles,JSONArray names,JSONArray isonlines,JSONArray followids,JSONArray postids,JSONArray types){
            this.user_ids = user_ids;
            this.profiles = profiles;
            this.names = names;
            this.isonlines = isonlines;
            this.followids = followids;
            this.postids = postids;
            this.types = types;
        }

        /**
         * Replaces all seven arrays at once and redraws every row, since the whole list is
         * refetched each time.
         */
        private void Update(JSONArray user_ids, JSONArray profiles,JSONArray names,JSONArray isonlines,JSONArray followids,JSONArray postids,JSONArray types){
            this.user_ids = user_ids;
            this.profiles = profiles;
            this.names = names;
            this.isonlines = isonlines;
            this.followids = followids;
            this.postids = postids;
            this.types = types;
            notifyDataSetChanged();
        }

        @Override
        public RcyclerAdapter.mViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_notifs, parent, false);
            return new mViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final mViewHolder holder, final int position) {
            try {
                // Type codes: "r" is a follow request and the only type that shows the
                // accept/reject buttons. Any other code matches no case, so the text and buttons
                // keep whatever a recycled holder last showed.
                switch (types.getString(position)){
                    case "r":
                        holder.rcyclr_tv.setText(names.getString(position)+" "+getString(R.string.notifs_act_want_follow_you));
                        holder.left_btns_lyt.setVisibility(View.VISIBLE);
                        break;
                    case "f":
                        holder.rcyclr_tv.setText(names.getString(position)+" "+getString(R.string.notifs_act_followed_you));
                        holder.left_btns_lyt.setVisibility(View.GONE);
                        break;
                    case "h":
                        holder.rcyclr_tv.setText(names.getString(position) + " " + getString(R.string.notifs_act_liked_your_post));
                        holder.left_btns_lyt.setVisibility(View.GONE);
                        break;
                    case "c":
                        holder.rcyclr_tv.setText(names.getString(position) + " " + getString(R.string.notifs_act_commented_to_your_post));
                        holder.left_btns_lyt.setVisibility(View.GONE);
                        break;
                }

                // Online users get a green dot placed at the end of the text; for English locales
                // it is moved to the start. The else branch clears it, because holders are reused
                // for other rows.
                if (isonlines.getBoolean(position)){
                    holder.rcyclr_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(NotifsActivity.this,R.drawable.green_online) ,null );

                    if (Locale.getDefault().getLanguage().equals("en"))
                        holder.rcyclr_tv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable
                                (NotifsActivity.this, R.drawable.green_online),null,null,null);}
                else
                    holder.rcyclr_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null ,null );

                // Picks one of 20 placeholder colours from the user id; for example id 47 gives 7
                // and the resource name "pclr107", and id 40 gives "pclr100". If no such colour
                // resource exists, getIdentifier returns 0 and a transparent drawable is used.
                int color_posi = user_ids.getInt(position) %20;
                String color_str = "pclr10"+color_posi;
                int color_id = getResources().getIdentifier(color_str, "color", getPackageName());
                ColorDrawable cd = new ColorDrawable(color_id != 0 ? ContextCompat.getColor(NotifsActivity.this, color_id) : 0);

                // With a profile image name, the colour only shows while Picasso loads the picture
                // from the server's images folder.
                if (Globals.isNotNullTxt(profiles.getString(position))) {
                    Picasso.get().load("https://snetwork-app.example/app/images/" + profiles.getString(position))
                            .placeholder(cd).fit().centerCrop().into(holder.rcyclr_iv);
                }
                else{
                    // Cancels any load still pending for this reused ImageView, so an older row's
                    // picture cannot replace the colour set on the next line.
                    Picasso.get().cancelRequest(holder.rcyclr_iv);
                    holder.rcyclr_iv.setImageDrawable(cd);
                }

                final String user_id = user_ids.getString(position);

                // Listeners are rebound on every bind and capture this row's values, so a recycled
                // holder never acts on the row it showed before.
                holder.rcyclr_iv.setOnClickListener(v -> {
                    Intent intent = new Intent(NotifsActivity.this,ProfileActivity.class);
                    intent.putExtra("user2",user_id);
                    startActivity(intent);});

                final String followid = followids.getString(position);

                // Set on every row but only reachable on "r" rows, where the button row is
                // visible; both send this row's user id and followid.
                holder.accept_btn.setOnClickListener(v -> AcceptRequest(user_id,followid));

                holder.remove_btn.setOnClickListener(v -> RejectRequest(user_id,followid));

                final String postid = postids.getString(position);
                final String type = types.getString(position);

                holder.itemView.setOnClickListener(v -> {

                    // Only like ("h") and comment ("c") notifications open the post; tapping
                    // follow and request rows does nothing. The non-short-circuit | evaluates both
                    // equals calls, with the same result as ||.
                    if (type.equals("c") |type.equals("h")){
                        Intent intent = new Intent(NotifsActivity.this, PostActivity.class);
                        intent.putExtra("post", postid);
                        startActivity(intent);
                    }

                });

            } catch (JSONException e) {
                // A short array or wrong value type ends binding of this row at that point,
                // leaving the rest of the holder as it was.
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // The row count comes from user_ids alone.
            return user_ids.length();
        }

        class mViewHolder extends RecyclerView.ViewHolder {
            TextView rcyclr_tv;
            ImageView rcyclr_iv;
            Button accept_btn,remove_btn;
            ViewGroup left_btns_lyt;
            mViewHolder(View itemView) {
                super(itemView);
                rcyclr_tv = itemView.findViewById(R.id.rcyclr_tv);
                rcyclr_iv = itemView.findViewById(R.id.rcyclr_iv);
                accept_btn = itemView.findViewById(R.id.accept_btn);
                remove_btn = itemView.findViewById(R.id.remove_btn);
                left_btns_lyt = itemView.findViewById(R.id.left_btns_lyt);

            }
        }
    }

    /**
     * Cancels pending requests so no response callback touches this activity's views or dialog
     * after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (requestQueue != null) {
            // Cancels every queued request with this activity's tag, then stops the queue's worker
            // threads.
            requestQueue.cancelAll("NotifsActivity");
            requestQueue.stop();
        }

        if (stringRequestNotifs != null)
            stringRequestNotifs.cancel();

        if (stringRequestAcceptRequest != null)
            stringRequestAcceptRequest.cancel();

        if (stringRequestRejectRequest != null)
            stringRequestRejectRequest.cancel();

    }

    /**
     * Sends the decision to accept one follow request, identified by the requester's id (user2)
     * and the followid taken from the row.
     */
    private void AcceptRequest(final String user2, final String followid){
        // Shown before sending; on success it stays up through the refresh, because GetNotifs
        // dismisses it when that response arrives.
        progressDialog.show();

        String url = "https://snetwork-app.example/app/acceptr.php";

        stringRequestAcceptRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean status = jsonObject.getBoolean("status");
                        // Read before "allowed", so a response without stnum throws and ends in
                        // the generic error toast.
                        int stnum = jsonObject.getInt("stnum");
                        // stnum names a string resource "srvrmsg_num_<stnum>" (a generic text when
                        // there is none). For example, stnum 3 looks up srvrmsg_num_3.
                        String statusMessage = Globals.getSrvrMsg(NotifsActivity.this, stnum);

                        // Only CLEAR_TOP is added here, unlike the new-task flags in GetNotifs;
                        // the status handling below still runs afterwards.
                        if (!jsonObject.getBoolean("allowed")) {
                            Globals.setUser(NotifsActivity.this, null);
                            Intent intent = new Intent(NotifsActivity.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }

                        // On success the whole list is refetched, which drops the accepted request
                        // from view; on failure the server's message is shown and the list is left
                        // as it is.
                        if (status)
                            GetNotifs();
                        else {
                            progressDialog.dismiss();
                            Toast.makeText(NotifsActivity.this, statusMessage,
                                    Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        Toast.makeText(NotifsActivity.this, getString(R.string.notifs_act_error_try),
                                Toast.LENGTH_LONG).show();
                    }
                },
                error -> {
                    progressDialog.dismiss();
                    Toast.makeText(NotifsActivity.this, getString(R.string.notifs_act_error_try),
                            Toast.LENGTH_LONG).show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<>();
                MyData.put("user", Globals.getUser(NotifsActivity.this)); //add string parameters
                MyData.put("user2", user2); //add string parameters
                MyData.put("followid", followid); //add string parameters

                return MyData;
            }
        };
        // 10-second timeout with no retry, so a failed accept is not resent; the user sees the
        // error toast and can tap again.
        stringRequestAcceptRequest.setRetryPolicy(new DefaultRetryPolicy(10000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestAcceptRequest.setTag("NotifsActivity");
        requestQueue.add(stringRequestAcceptRequest);

    }

    /**
     * Mirrors AcceptRequest with the same parameters and response handling, but posts to the
     * reject endpoint.
     */
    private void RejectRequest(final String user2, final String followid){
        progressDialog.show();

        String url = "https://snetwork-app.example/app/rejectr.php";

        stringRequestRejectRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean status = jsonObject.getBoolean("status");
                        int stnum = jsonObject.getInt("stnum");
                        // Same rule as accept: stnum maps to its srvrmsg_num_<stnum> string.
                        String statusMessage = Globals.getSrvrMsg(NotifsActivity.this, stnum);

                        if (!jsonObject.getBoolean("allowed")) {
                            Globals.setUser(NotifsActivity.this, null);
                            Intent intent = new Intent(NotifsActivity.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }

                        // Success reloads the list so the rejected request disappears; failure
                        // shows the server message mapped from stnum.
                        if (status)
                            GetNotifs();
                        else {
                            progressDialog.dismiss();
                            Toast.makeText(NotifsActivity.this, statusMessage,
                                    Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        Toast.makeText(NotifsActivity.this, getString(R.string.notifs_act_error_try),
                                Toast.LENGTH_LONG).show();
                    }
                },
                error -> {
                    progressDialog.dismiss();
                    Toast.makeText(NotifsActivity.this, getString(R.string.notifs_act_error_try),
                            Toast.LENGTH_LONG).show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<>();
                MyData.put("user", Globals.getUser(NotifsActivity.this)); //add string parameters
                MyData.put("user2", user2); //add string parameters
                MyData.put("followid", followid); //add string parameters

                return MyData;
            }
        };
        // Same single 10-second attempt as accept; the shared tag lets onDestroy cancel it with
        // the others.
        stringRequestRejectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestRejectRequest.setTag("NotifsActivity");
        requestQueue.add(stringRequestRejectRequest);

    }
}

/*
 * Shows a list of users returned by the server for the post id passed in the "post" extra, each
 * with an avatar, an online marker and a follow button. onCreate sets up an empty adapter and
 * calls GetUserFollowings, whose reply replaces the adapter's five parallel arrays wholesale.
 * Follow and UnFollow show the shared progress dialog and, on success, call GetUserFollowings
 * again, so the dialog stays up until the refreshed list arrives. Binding the row at position 80,
 * 180 and so on raises nlimit and fetches again. Every request carries one tag, so onDestroy can
 * cancel them together.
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostHeartsActivity extends AppCompatActivity {
    private TextView nullTxt;
    private RcyclerAdapter rcyclerAdapter;
    private RequestQueue requestQueue;
    private StringRequest stringRequestFollowings;
    /**
     * Shared by all three requests. Follow and UnFollow show it, and whichever reply ends the
     * chain dismisses it; it is not cancelable, so the screen stays blocked until a reply or
     * timeout.
     */
    private ProgressDialog progressDialog;
    private StringRequest stringRequestFollow;
    private StringRequest stringRequestUnFollow;

    /**
     * Post id from the launching intent; stays null when the intent has no extras, and is sent
     * unchanged in every list request.
     */
    private String post;
    /**
     * Page counter sent as "nlimit"; starts at 0 and only ever grows, raised by onBindViewHolder.
     */
    private int nlimit=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_hearts);

        // One queue per activity; onDestroy cancels its tagged requests and stops it.
        requestQueue= Volley.newRequestQueue(this);

        nullTxt=findViewById(R.id.nullTxt);
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.posthearts_act_wait));
        progressDialog.setCancelable(false);

        Bundle extras=getIntent().getExtras();
        if (extras!=null) post=extras.getString("post");

        findViewById(R.id.close_btn).setOnClickListener((v)->onBackPressed());
        RecyclerView recyclerView=findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager=new GridLayoutManager(this,1,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // Five empty arrays make getItemCount return 0 until the first reply arrives.
        rcyclerAdapter=new RcyclerAdapter(new JSONArray(),new JSONArray(),new JSONArray(),new JSONArray(),new JSONArray());
        recyclerView.setAdapter(rcyclerAdapter);

        GetUserFollowings();
    }


    /**
     * Posts the user, post and nlimit to the list endpoint and passes the five arrays in the reply
     * to the adapter. If any of the arrays or "allowed" is missing, the JSONException is swallowed
     * and the list keeps its old rows; the progress dialog is dismissed on every path.
     */
    public void GetUserFollowings(){
        stringRequestFollowings=new StringRequest(Request.Method.POST, "https://social-app.example/app/phearts.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    JSONArray jsonArrayusers=jsonObject.getJSONArray("users");
                    JSONArray jsonArrayprofiles=jsonObject.getJSONArray("profiles");
                    JSONArray jsonArraynames=jsonObject.getJSONArray("names");
                    JSONArray jsonArrayisonlines=jsonObject.getJSONArray("isonlines");
                    JSONArray jsonArrayisfollows=jsonObject.getJSONArray("isfollows");


                    // A false "allowed" drops the stored user and opens the login screen with
                    // flags that clear the whole task, yet the rest of this reply is still applied
                    // below.
                    boolean allowed=jsonObject.getBoolean("allowed");
                    if (!allowed){
                        Globals.setUser(PostHeartsActivity.this,null);
                        Intent iLogin=new Intent(PostHeartsActivity.this,LoginActivity.class);
                        iLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(iLogin);
                    }

                    // Only made visible here, when the reply holds no users.
                    if (jsonArrayusers.length()==0)
                        nullTxt.setVisibility(View.VISIBLE);

                    rcyclerAdapter.Update(jsonArrayusers,jsonArrayprofiles,jsonArraynames,jsonArrayisonlines,jsonArrayisfollows);

                } catch (JSONException ignored) {
                }

                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams()  {
                Map<String,String> params=new HashMap<>();
                // Volley calls getParams when it builds the body, so the user and nlimit are read
                // at send time, not when the request object was created.
                params.put("user", Globals.getUser(PostHeartsActivity.this));
                params.put("post",post);
                params.put("nlimit", String.valueOf(nlimit));
                return params;
            }
        };
        // 60000 ms timeout with no retries: a slow or failed reply goes straight to the error
        // listener, which only dismisses the dialog and leaves the list unchanged.
        stringRequestFollowings.setRetryPolicy(new DefaultRetryPolicy(60000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The same tag is set on all three request kinds, so one cancelAll in onDestroy reaches
        // them all.
        stringRequestFollowings.setTag("PostHeartsActivity");
        requestQueue.add(stringRequestFollowings);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Volley does not deliver responses for cancelled requests, so no listener touches
            // this destroyed activity; stop then halts the queue's dispatch threads.
            requestQueue.cancelAll("PostHeartsActivity");
            requestQueue.stop();
        }
        if(stringRequestFollowings!=null)stringRequestFollowings.cancel();
        if(stringRequestFollow!=null)stringRequestFollow.cancel();
        if(stringRequestUnFollow!=null)stringRequestUnFollow.cancel();
    }


    /**
     * Asks the server to follow user2. A true "status" reloads the list through GetUserFollowings
     * and leaves the dialog open for that reply. A false one dismisses it and toasts the message
     * picked by stnum. An unreadable body, a missing key or any network error ends with the
     * generic retry toast.
     */
    private void Follow(final String user2){
        progressDialog.show();
        stringRequestFollow=new StringRequest(Request.Method.POST, "https://social-app.example/app/follow.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    boolean status=jsonObject.getBoolean("status");
                    int stnum=jsonObject.getInt("stnum");
                    // stnum selects the string resource named srvrmsg_num_<stnum>, or a generic
                    // text when there is none.
                    String srvmsg=Globals.getSrvrMsg(PostHeartsActivity.this, stnum);

                    // Unlike the list reply, this login intent only clears activities above an
                    // existing login screen, and status is still handled afterwards.
                    boolean allowed=jsonObject.getBoolean("allowed");
                    if (!allowed){
                        Globals.setUser(PostHeartsActivity.this,null);
                        Intent iLogin=new Intent(PostHeartsActivity.this,LoginActivity.class);
                        iLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(iLogin);
                    }

                    if (status)
                        GetUserFollowings();
                    else
                    {
                        progressDialog.dismiss();
                        Toast.makeText(PostHeartsActivity.this , srvmsg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(PostHeartsActivity.this , getString(R.string.posthearts_act_error_try), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(PostHeartsActivity.this , getString(R.string.posthearts_act_error_try), Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams()  {
                Map<String,String> params=new HashMap<>();
                params.put("user", Globals.getUser(PostHeartsActivity.this));
                params.put("user2",user2);
                return params;
            }
        };
        // 10000 ms timeout, no retries.
        stringRequestFollow.setRetryPolicy(new DefaultRetryPolicy(10000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestFollow.setTag("PostHeartsActivity");
        requestQueue.add(stringRequestFollow);
    }


    /**
     * Same flow as Follow against the unfollow endpoint: same parameters, reload on success and
     * the same error toasts.
     */
    private void UnFollow(final String user2){
        progressDialog.show();
        stringRequestUnFollow=new StringRequest(Request.Method.POST, "https://social-app.example/app/unfollow.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    boolean status=jsonObject.getBoolean("status");
                    int stnum=jsonObject.getInt("stnum");
                    String srvmsg=Globals.getSrvrMsg(PostHeartsActivity.this, stnum);

                    boolean allowed=jsonObject.getBoolean("allowed");
                    if (!allowed){
                        Globals.setUser(PostHeartsActivity.this,null);
                        Intent iLogin=new Intent(PostHeartsActivity.this,LoginActivity.class);
                        iLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(iLogin);
                    }

                    if (status)
                        GetUserFollowings();
                    else
                    {
                        progressDialog.dismiss();
                        Toast.makeText(PostHeartsActivity.this , srvmsg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(PostHeartsActivity.this , getString(R.string.posthearts_act_error_try), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(PostHeartsActivity.this , getString(R.string.posthearts_act_error_try), Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams()  {
                Map<String,String> params=new HashMap<>();
                params.put("user", Globals.getUser(PostHeartsActivity.this));
                params.put("user2",user2);
                return params;
            }
        };
        stringRequestUnFollow.setRetryPolicy(new DefaultRetryPolicy(10000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestUnFollow.setTag("PostHeartsActivity");
        requestQueue.add(stringRequestUnFollow);
    }


    /**
     * Holds five JSONArrays read in parallel by row position. A shorter array makes a get call
     * throw in onBindViewHolder, which leaves that row partly bound.
     */
    private class RcyclerAdapter extends RecyclerView.Adapter<RcyclerAdapter.mViewHolder> {
        JSONArray user_ids;
        JSONArray profiles;
        JSONArray names;
        JSONArray isonlines;
        JSONArray isfollows;

        private RcyclerAdapter(JSONArray jsonArrayuser_ids,JSONArray jsonArrayprofiles,JSONArray jsonArraynames,JSONArray jsonArrayisonlines,JSONArray jsonArrayisfollows){
            user_ids= jsonArrayuser_ids;
            profiles= jsonArrayprofiles;
            names= jsonArraynames;
            isonlines= jsonArrayisonlines;
            isfollows= jsonArrayisfollows;
        }

        /**
         * Replaces all five arrays rather than adding to them, then redraws every row.
         */
        private void Update(JSONArray jsonArrayuser_ids,JSONArray jsonArrayprofiles,JSONArray jsonArraynames,JSONArray jsonArrayisonlines,JSONArray jsonArrayisfollows){
            user_ids= jsonArrayuser_ids;
            profiles= jsonArrayprofiles;
            names= jsonArraynames;
            isonlines= jsonArrayisonlines;
            isfollows= jsonArrayisfollows;

            notifyDataSetChanged();
        }

        @Override
        public mViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_followings, parent, false);
            return new mViewHolder(v);
        }

        @Override
        public void onBindViewHolder(mViewHolder holder, final int position) {
            try {
                String name = names.getString(position);
                // A name that fails Globals.isNotNullTxt is shown as a dash.
                if (Globals.isNotNullTxt(name))
                    holder.rcyclr_tv1.setText(name);
                else
                    holder.rcyclr_tv1.setText("-");

                // Online users get the green marker on the right, or on the left when the device
                // language is English, because the second call overrides the first. Offline rows
                // clear it, which matters because holders are reused.
                if (isonlines.getBoolean(position)) {
                    holder.rcyclr_tv1.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(PostHeartsActivity.this, R.drawable.green_online), null);
                    if (Locale.getDefault().getLanguage().equals("en"))
                        holder.rcyclr_tv1.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(PostHeartsActivity.this, R.drawable.green_online), null, null, null);
                } else holder.rcyclr_tv1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                // The placeholder colour name is "pclr10" plus the user id modulo 20. Id 47 gives
                // 47 % 20 = 7, so "pclr107"; id 40 gives "pclr100". When no such colour exists,
                // getIdentifier returns 0 and the placeholder is transparent.
                int colorresID = getResources().getIdentifier("pclr10" + user_ids.getInt(position)%20, "color", getPackageName());
                ColorDrawable pimg = new ColorDrawable(colorresID != 0 ? ContextCompat.getColor(PostHeartsActivity.this, colorresID) : 0);
                if (Globals.isNotNullTxt(profiles.getString(position))) {
                    Picasso.get().load("https://social-app.example/app/images/" + profiles.getString(position)).placeholder(pimg).fit().centerCrop().into(holder.rcyclr_iv);
                } else {
                    // Cancelling first stops a pending load for the row this view showed before
                    // from landing after the placeholder is set.
                    Picasso.get().cancelRequest(holder.rcyclr_iv);
                    holder.rcyclr_iv.setImageDrawable(pimg);
                }


                // Hidden on the signed-in user's own row; INVISIBLE keeps the button's space in
                // the layout.
                if (Globals.getUserId(PostHeartsActivity.this).equals(user_ids.getString(position)))
                    holder.follow_btn.setVisibility(View.INVISIBLE);
                else {
                    holder.follow_btn.setVisibility(View.VISIBLE);
                    // Any code other than 0 or 1 is drawn as the blue follow button.
                    if (isfollows.getInt(position) == 0) {
                        holder.follow_btn.setBackgroundResource(R.drawable.gray_circle_btn_shape);
                        holder.follow_btn.setTextColor(0xFF888888);
                        holder.follow_btn.setText(getString(R.string.posthearts_act_follow_requested));
                    } else if (isfollows.getInt(position) == 1) {
                        holder.follow_btn.setBackgroundResource(R.drawable.gray_circle_btn_shape);
                        holder.follow_btn.setTextColor(0xFF888888);
                        holder.follow_btn.setText(getString(R.string.posthearts_act_following));
                    } else {
                        holder.follow_btn.setBackgroundResource(R.drawable.blue_btn_shape);
                        holder.follow_btn.setTextColor(0xFFFFFFFF);
                        holder.follow_btn.setText(getString(R.string.posthearts_act_follow));
                    }
                }
                // Captured at bind time, so a click acts on the state from the last reply until
                // the list reloads.
                final int isfollow = isfollows.getInt(position);
                final String user2 = user_ids.getString(position);
                // A code other than 0, 1 or -1 shows the follow style, but clicking sends nothing.
                holder.follow_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 0 = requested, 1 = following, -1 = not following
                        if ((isfollow == 0) | (isfollow == 1))
                            UnFollow(user2);
                        else if (isfollow == -1)
                            Follow(user2);
                    }
                });
            }catch (JSONException je){je.printStackTrace();}

            // Set outside the try, so a row with bad data still opens a profile; if the id can't
            // be read, the intent starts without "user2".
            holder.parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent iProfile=new Intent(PostHeartsActivity.this, ProfileActivity.class);
                    try {
                        iProfile.putExtra("user2",user_ids.getString(position));
                    } catch (JSONException je) {je.printStackTrace();}
                    startActivity(iProfile);
                }
            });

            // Request the next page once the list is scrolled near the end of the current one
            if (position%100==80){
                // Rows 80, 180, 280 and so on trigger this: position 180 gives 180/100+1 = 2.
                // Comparing against the field means each page is requested once, even when that
                // row is bound again while scrolling back.
                int nlimit=position/100+1;
                if (nlimit>PostHeartsActivity.this.nlimit){
                    PostHeartsActivity.this.nlimit=nlimit;
                    GetUserFollowings();
                }
            }
        }

        @Override
        public int getItemCount() {
            // The count follows names only; the other four arrays are read at the same positions.
            return names.length();
        }

        /**
         * Caches the row's views once per inflated layout so binding does no lookups.
         */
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
                parentView =v;
            }
        }
    }

}

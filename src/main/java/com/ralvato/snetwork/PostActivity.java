/*
 * Shows one post's image and caption with its comment list, and lets the user add, copy or delete
 * comments through POST requests to a server. onCreate reads the post id from the intent extras,
 * sets up the list and buttons, and calls GetComments, which fills the header views and hands
 * seven parallel JSON arrays to the adapter. A successful add or delete calls GetComments again,
 * so the list is reloaded from the server rather than edited locally. Each reply carries an
 * "allowed" flag; when it is false the stored user is cleared and the login screen is opened. All
 * requests share one queue and the "PostActivity" tag, which onDestroy uses to cancel them.
 */
package com.ralvato.snetwork;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostActivity extends AppCompatActivity {

    private RequestQueue requestQueue;
    /**
     * Each field holds the most recent request of its kind and is replaced on every call, so
     * onDestroy can cancel only the latest one directly; earlier ones are reached through the tag.
     */
    private StringRequest stringRequestGetComments,stringRequestAddNewComment,stringRequestDelComment;

    private RecyclerView recyclerView;
    private RcyclerAdapter mRcyclerAdapter;
    private EditText comment_edt;
    private TextView nullTxt,post_tv;
    private ImageView post_iv;
    /**
     * Post identifier from the "post" extra; it stays null when the activity is started without
     * extras, and is sent in the add and fetch parameters as it is.
     */
    private String post;

    /**
     * Page index sent as "nlimit" with each fetch; it starts at 0 and is raised by
     * onBindViewHolder as deeper rows are bound, taking effect only on the next GetComments call.
     */
    private int nlimit = 0;


     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);

        // getExtras returns null when the intent carries no extras, hence the check.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null)
            post = bundle.getString("post");

        requestQueue = Volley.newRequestQueue(PostActivity.this);
        nullTxt = findViewById(R.id.nullTxt);
        post_iv = findViewById(R.id.post_iv);
        post_tv = findViewById(R.id.post_tv);

        recyclerView = findViewById(R.id.recyclerView);
        // A GridLayoutManager with a span count of 1 lays items out as a single vertical column;
        // it fits the LinearLayoutManager variable because it extends that class.
        LinearLayoutManager layoutManager = new GridLayoutManager(PostActivity.this,
                1,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // Seven empty arrays make getItemCount return 0, so nothing binds until the first
        // GetComments reply calls Update.
        mRcyclerAdapter = new RcyclerAdapter(
                new JSONArray(),
                 new JSONArray(),
                new JSONArray(),
                new JSONArray(),
                new JSONArray(),
                new JSONArray(),
                new JSONArray());
        recyclerView.setAdapter(mRcyclerAdapter);
        comment_edt = findViewById(R.id.msg_edt);

        findViewById(R.id.send_btn).setOnClickListener(v -> {
            String cmnt = comment_edt.getText().toString().trim();
            // The comment is sent only when Globals.isNotNullTxt accepts the trimmed text.
            if (Globals.isNotNullTxt(cmnt)){
                // The field is cleared before sending; the add request's error and parse-failure
                // handlers put the text back so it can be resent.
                comment_edt.setText(null);
                AddNewCommentInServer(cmnt);
            }
        });

        findViewById(R.id.close_btn).setOnClickListener(v -> onBackPressed());

         GetComments();
    }

    /**
     * Asks the server to delete the comment with the given id; on success a toast is shown and the
     * whole list is reloaded, otherwise the message mapped from "stnum" is shown.
     */
    private void DelComment(final String commentid) {
        stringRequestDelComment = new StringRequest(Request.Method.POST, "https://chat.example/app/delcomment.php",
                response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Each get call throws JSONException when its key is missing or of the wrong type,
                // which lands in the catch below and shows the generic error toast.
                Boolean success = jsonObject.getBoolean("status");
                Boolean logged = jsonObject.getBoolean("allowed");
                int stnum = jsonObject.getInt("stnum");
                String msg = Globals.getSrvrMsg(PostActivity.this, stnum);
                // After starting the login screen the handler does not return, so the success
                // check below still runs and a toast follows.
                if (!logged) {
                    Globals.setUser(PostActivity.this,null);
                    Intent intent = new Intent(PostActivity.this, LoginActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an existing
                    // LoginActivity in the task instead of adding a second one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                if (success) {
                    Toast.makeText(PostActivity.this, getString(R.string.post_act_done), Toast.LENGTH_LONG).show();
                    GetComments();
                } else {
                    Toast.makeText(PostActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                Toast.makeText(PostActivity.this, getString(R.string.post_act_error_try), Toast.LENGTH_LONG).show();
            }
        }, error -> Toast.makeText(PostActivity.this, getString(R.string.post_act_error_try), Toast.LENGTH_LONG).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("user", Globals.getUser(PostActivity.this));
                param.put("comment", commentid);
                return param;
            }
        };
        // A 10-second timeout with 0 retries means a delete that times out is not resent;
        // GetComments uses the default retry count instead.
        stringRequestDelComment.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestDelComment.setTag("PostActivity");
        requestQueue.add(stringRequestDelComment);
    }

    /**
     * Posts a new comment for the current post; on success it scrolls to the first row and reloads
     * the list, otherwise it shows the server message mapped from "stnum".
     */
    private void AddNewCommentInServer(final String cmtntxt) {
        stringRequestAddNewComment = new StringRequest(Request.Method.POST, "https://chat.example/app/comment.php",
                response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                Boolean success = jsonObject.getBoolean("status");
                int stnum = jsonObject.getInt("stnum");
                String msg = Globals.getSrvrMsg(PostActivity.this, stnum);
                Boolean logged = jsonObject.getBoolean("allowed");
                if (!logged) {
                    Globals.setUser(PostActivity.this,null);
                    Intent intent = new Intent(PostActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                if (success) {
                    // requireNonNull throws if the list has no layout manager; onCreate always
                    // sets one before any request is sent.
                    Objects.requireNonNull(recyclerView.getLayoutManager()).
                            smoothScrollToPosition(recyclerView, null, 0);
                    GetComments();
                } else {
                    Toast.makeText(PostActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // The reply could not be parsed, so the typed text is restored into the input
                // field.
                comment_edt.setText(cmtntxt);
                Toast.makeText(PostActivity.this, getString(R.string.post_act_error_try), Toast.LENGTH_LONG).show();
            }
        }, error -> {
            comment_edt.setText(cmtntxt);
            Toast.makeText(PostActivity.this, getString(R.string.post_act_error_try), Toast.LENGTH_LONG).show();
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("user", Globals.getUser(PostActivity.this));
                param.put("post", post);
                param.put("comment", cmtntxt);
                return param;
            }
        };
        stringRequestAddNewComment.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestAddNewComment.setTag("PostActivity");
        requestQueue.add(stringRequestAddNewComment);
    }

    /**
     * Fetches the post's image, caption and the comment arrays, then fills the header views and
     * replaces the adapter data in one Update call.
     */
    private void GetComments() {

        stringRequestGetComments = new StringRequest(Request.Method.POST, "https://chat.example/app/pcomments.php",
                response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                final String post_image = jsonObject.getString("image");
                final String post_caption = jsonObject.getString("caption");
                final JSONArray users = jsonObject.getJSONArray("users");
                final JSONArray profiles = jsonObject.getJSONArray("profiles");
                final JSONArray names = jsonObject.getJSONArray("names");
                final JSONArray isonlines = jsonObject.getJSONArray("isonlines");
                jsonObject.getJSONArray("times");
                final JSONArray tmseconds = jsonObject.getJSONArray("tmseconds");
                final JSONArray commentids = jsonObject.getJSONArray("commentids");
                final JSONArray comments = jsonObject.getJSONArray("comments");
                final boolean logged = jsonObject.getBoolean("allowed");

                if (!logged) {
                    Globals.setUser(PostActivity.this,null);
                    Intent intent = new Intent(PostActivity.this, LoginActivity.class);
                    // Unlike the add and delete handlers, this one also sets
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                // The image file name from the reply is appended to the image path and loaded into
                // post_iv by Picasso in the background.
                Picasso.get().load("https://chat.example/app/pimages/" + post_image).into(post_iv);
                // Once hidden, the caption view is never made visible again by this class, even if
                // a later reply has a caption.
                if (Globals.isNotNullTxt(post_caption)) post_tv.setText(post_caption);
                else post_tv.setVisibility(View.GONE);

                // The empty-list text is toggled on every reply, so it disappears again once
                // comments arrive.
                if (comments.length()==0) nullTxt.setVisibility(View.VISIBLE);
                else nullTxt.setVisibility(View.GONE);

                // The arrays are parallel: index i of each describes comment i, and since
                // getItemCount uses users' length, every other array must be at least as long.
                mRcyclerAdapter.Update(users, profiles, names, isonlines,
                        tmseconds, commentids, comments);
            } catch (JSONException e) {
                Toast.makeText(PostActivity.this, getString(R.string.post_act_error_try), Toast.LENGTH_LONG).show();
            }
        }, error -> {
            Toast.makeText(PostActivity.this, getString(R.string.post_act_error_try), Toast.LENGTH_LONG).show();
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("user", Globals.getUser(PostActivity.this));
                param.put("post", post);
                // nlimit is sent as a decimal string, for example "2".
                param.put("nlimit", String.valueOf(nlimit));
                return param;
            }
        };
        //Retry
        stringRequestGetComments.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestGetComments.setTag("PostActivity");
        requestQueue.add(stringRequestGetComments);
    }

    /**
     * Cancelled Volley requests do not deliver responses, so none of the handlers above touch this
     * activity's views after it is destroyed.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.cancelAll("PostActivity");
            requestQueue.stop();
        }
        if (stringRequestDelComment!=null)
            stringRequestDelComment.cancel();
        if (stringRequestAddNewComment!=null)
            stringRequestAddNewComment.cancel();
        if (stringRequestGetComments!=null)
            stringRequestGetComments.cancel();
    }

    /**
     * Binds comment rows straight from seven parallel JSON arrays, reading each by the row
     * position; Update swaps all seven at once.
     */
    private class RcyclerAdapter extends RecyclerView.Adapter<RcyclerAdapter.mViewHolder>{
        private JSONArray users,profiles,names,isonlines,tmseconds,commentids,comments;

        public RcyclerAdapter(JSONArray users, JSONArray profiles,JSONArray names,
                              JSONArray isonlines, JSONArray tmseconds, JSONArray commentids,
                              JSONArray comments) {
            this.users = users;
            this.profiles = profiles;
            this.names = names;
            this.isonlines = isonlines;
            this.tmseconds = tmseconds;
            this.commentids = commentids;
            this.comments = comments;
        }

        public void Update(JSONArray users, JSONArray profiles,JSONArray names,
                           JSONArray isonlines, JSONArray tmseconds,
                           JSONArray commentids, JSONArray comments) {
            this.users = users;
            this.profiles = profiles;
            this.names = names;
            this.isonlines = isonlines;
            this.tmseconds = tmseconds;
            this.commentids = commentids;
            this.comments = comments;
            // notifyDataSetChanged rebinds every visible row without per-item animations, matching
            // the wholesale replacement above.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public mViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_item_comment, parent, false);
            return new mViewHolder(view);
        }

        /**
         * Caches the row's views so onBindViewHolder does not look them up on each bind.
         */
        public class mViewHolder extends RecyclerView.ViewHolder{
            TextView name_tv,time_tv,comment_tv;
            ImageView user_iv;

            mViewHolder(@NonNull View itemView) {
                super(itemView);
                name_tv = itemView.findViewById(R.id.name_tv);
                time_tv = itemView.findViewById(R.id.time_tv);
                comment_tv = itemView.findViewById(R.id.comment_tv);
                user_iv = itemView.findViewById(R.id.user_iv);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull mViewHolder holder, int position) {
            try {
                holder.name_tv.setText(names.getString(position));
                String time_text;
                // tmseconds is divided into 5-minute units (300 s), and integer division
                // truncates. For example, 900 s gives time_units 3 and shows "15" minutes; 7200 s
                // gives time_units 24 and shows 2 hours. The bounds 12, 288, 8640 and 103680 units
                // are 1 hour, 24 hours, 30 days and 360 days.
                int time_units = tmseconds.getInt(position)/300;
                if (time_units<1)
                    time_text = PostActivity.this.getString(R.string.srvrtime_now);
                else if (time_units<12){
                    // Units 1 to 11 show multiples of 5 minutes: 2100 s gives 7 units and "35"; in
                    // English the "minute" word is always made plural because the smallest value
                    // is 5.
                    time_text = (time_units * 5) + " " +
                            PostActivity.this.getString(R.string.srvrtime_minute_ago);
                    if (Locale.getDefault().getLanguage().equals("en"))
                        time_text = time_text.replace(PostActivity.this.getString(R.string.srvrtime_minute),
                            PostActivity.this.getString(R.string.srvrtime_minute)+ "s");
                }
                else if (time_units<288){
                    // Hours are units/12: 5000 s gives 16 units and 1 hour, so the English "s" is
                    // not added because 16/12 is 1.
                    time_text = (time_units/12) + " " +
                            PostActivity.this.getString(R.string.srvrtime_hour_ago);
                    if (time_units/12>1 && Locale.getDefault().getLanguage().equals("en"))
                        time_text = time_text.replace(PostActivity.this.getString(R.string.srvrtime_hour),
                                PostActivity.this.getString(R.string.srvrtime_hour)+ "s");
                }
                else if (time_units<8640){
                    // Days are units/288: 100000 s gives 333 units and 1 day; 200000 s gives 666
                    // units and 2 days, which gets the plural.
                    time_text = (time_units/288) + " " + PostActivity.this.getString(R.string.srvrtime_day_ago);
                    if (time_units/288>1 && Locale.getDefault().getLanguage().equals("en"))
                        time_text = time_text.replace(PostActivity.this.getString(R.string.srvrtime_day),
                                PostActivity.this.getString(R.string.srvrtime_day)+ "s");
                }
                else if (time_units<103680){
                    // Months count 30 days, units/8640: 5,184,000 s gives 17280 units and 2
                    // months, plural in English.
                    time_text = (time_units/8640) + " " + PostActivity.this.getString(R.string.srvrtime_month_ago);
                    if (time_units/8640>1 && Locale.getDefault().getLanguage().equals("en"))
                        time_text = time_text.replace(PostActivity.this.getString(R.string.srvrtime_month),
                                PostActivity.this.getString(R.string.srvrtime_month)+ "s");
                }
                else time_text = PostActivity.this.getString(R.string.srvrtime_long_time_ago);

                holder.time_tv.setText(time_text);
                holder.comment_tv.setText(comments.getString(position));

                // The online marker is drawn at the end of the name; it is cleared explicitly
                // otherwise because a recycled holder still carries the drawable from its previous
                // row.
                final boolean isonline = isonlines.getBoolean(position);
                if (isonline)
                    holder.name_tv.setCompoundDrawablesWithIntrinsicBounds(null,null,
                            ContextCompat.getDrawable(PostActivity.this, R.drawable.green_online),null);
                else holder.name_tv.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                Picasso.get().load("https://chat.example/app/images/" + profiles.getString(position)).into(holder.user_iv);

                // The row's user id is captured for both listeners, which open ProfileActivity
                // with it as the "user2" extra.
                String finaluser = users.getString(position);
                holder.user_iv.setOnClickListener(v -> {
                    Intent intent = new Intent(PostActivity.this, ProfileActivity.class);
                    intent.putExtra("user2", finaluser);
                    startActivity(intent);
                });
                holder.name_tv.setOnClickListener(v -> {
                    Intent intent = new Intent(PostActivity.this, ProfileActivity.class);
                    intent.putExtra("user2", finaluser);
                    startActivity(intent);
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Positions 89, 188, 287 and so on set nlimit to 1, 2, 3: for position 188, 188%99 is
            // 89 and 188/99 is 1, so nlimit becomes 2. Binding alone sends no request.
            if (position%99 == 89)
                nlimit = (position/99)+1;

            // Tapping anywhere on the row opens a list dialog with the options from
            // R.array.cmntoptions1.
            holder.itemView.setOnClickListener(v -> {
                AlertDialog.Builder aDialog = new AlertDialog.Builder(PostActivity.this);
                DialogInterface.OnClickListener oDialog = (dialog1, item) -> {
                    // 'item' is the index of the selected option: 0 copies, otherwise deletes
                    if (item==0){
                        try {
                            // Copies this row's comment text as plain text to the clipboard and
                            // confirms with a short toast.
                            ClipboardManager clipboard = (ClipboardManager)
                                    getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText(PostActivity.this.getString(R.string.post_act_copy_comment),
                                    comments.getString(position));
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(PostActivity.this,
                                    PostActivity.this.getString(R.string.post_act_comment_copied),Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // The delete request is sent as soon as the option is picked;
                            // refreshing the list is left to DelComment's success handler.
                            DelComment(commentids.getString(position));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
                aDialog.setItems(PostActivity.this.getResources().getStringArray(R.array.cmntoptions1), oDialog);
                AlertDialog dialog = aDialog.create();
                dialog.show();
            });
        }


        @Override
        public int getItemCount() {
            return users.length();
        }
    }
}

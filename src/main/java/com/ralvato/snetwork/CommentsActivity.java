/*
 * Shows the comments of one post, whose id and owner id arrive as intent extras, in a
 * bottom-anchored list, and lets the user add, copy, delete or report comments. Each server action
 * is a form POST sent through one Volley queue, and every JSON reply carries an allowed flag that,
 * when false, sends the user to the login screen. A successful add or delete reloads the whole
 * list through GetComments, which hands seven parallel JSON arrays to the inner adapter. The
 * adapter renders each row, turns an age in seconds into a relative time text, and opens an
 * options menu on tap whose choices call back into DelComment or ReportComment. Every request is
 * tagged so onDestroy can cancel whatever is still pending.
 */
package com.ralvato.snetwork;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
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

public class CommentsActivity extends AppCompatActivity {

    /**
     * Post id taken from the "post" extra and sent with both the add and the fetch requests; it
     * stays null when the activity starts without extras.
     */
    private String post;
    /**
     * Id of the post's owner, compared in the row menu with the current user id so that the post
     * owner may delete any comment.
     */
    private String owner;
    private RecyclerView recyclerView;
    private TextView nullTxt;
    private RequestQueue requestQueue;

    /**
     * Each field holds only the most recently built request of its kind, kept so onDestroy can
     * cancel it.
     */
    private StringRequest stringRequestDelComment,stringRequestAddNewComment,stringRequestGetComments
            ,stringRequestReportComment;

    private EditText comment_edt;
    /**
     * Page index sent as "nlimit" to the comments request: 0 at start, raised by onBindViewHolder
     * as the user scrolls, and read only when the next GetComments call builds its parameters.
     */
    private int nlimit=0;
    private RcyclerAdapter mRcyclerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);

        Bundle b=getIntent().getExtras();
        if (b!=null){
            post=b.getString("post");
            owner=b.getString("owner");
        }

        requestQueue= Volley.newRequestQueue(this);
        nullTxt=findViewById(R.id.nullTxt);
        recyclerView=findViewById(R.id.recyclerView);
        // One vertical column with reverseLayout set to true, so item 0 is drawn at the bottom and
        // older entries stack upward.
        GridLayoutManager mGridLayoutManager =new GridLayoutManager(this,1,RecyclerView.VERTICAL,true);
        recyclerView.setLayoutManager(mGridLayoutManager);
        // Starts with empty arrays so getItemCount returns 0 and nothing is bound until the first
        // server reply replaces them.
        mRcyclerAdapter =new RcyclerAdapter(new JSONArray(),new JSONArray(),new JSONArray(),
                new JSONArray(),new JSONArray(),new JSONArray(),new JSONArray());
        recyclerView.setAdapter(mRcyclerAdapter);
        comment_edt=findViewById(R.id.msg_edt);
        findViewById(R.id.send_btn).setOnClickListener(view -> {
            // The field is cleared before the request is sent; if the request fails,
            // AddNewCommentInServer writes the text back so the user does not lose it.
            String msg=comment_edt.getText().toString().trim();
            if (Globals.isNotNullTxt(msg)){
                comment_edt.setText(null);
                AddNewCommentInServer(msg);
            }
        });

        findViewById(R.id.close_btn).setOnClickListener(view -> onBackPressed());
        // First load of the list; later loads happen only after a successful add or delete.
        GetComments();


    }
    /**
     * Asks the server to delete one comment by id on behalf of the stored user, then reloads the
     * list when the reply's status is true or shows the server message when it is false.
     */
    private void DelComment(final String commentid){
        stringRequestDelComment=new StringRequest(Request.Method.POST, "https://social.example/app/delcomment.php",
                response -> {
                    try {
                        JSONObject obj = new JSONObject(response);
                        boolean status = obj.getBoolean("status");
                        boolean allowed = obj.getBoolean("allowed");

                        int stnum = obj.getInt("stnum");
                        // stnum names a srvrmsg_num_ string resource (a generic text when there is
                        // none). This lookup runs before status is checked.
                        String message = Globals.getSrvrMsg(CommentsActivity.this, stnum);

                        // A false allowed flag clears the stored user and opens the login screen;
                        // the status branch below still runs afterwards.
                        if (!allowed) {
                            Globals.setUser(this, null);
                            Intent i = new Intent(this, LoginActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }

                        if (status) {
                            Toast.makeText(this, getString(R.string.comments_act_done), Toast.LENGTH_LONG).show();
                            GetComments();
                        } else {
                            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        // Any missing key or reply that is not JSON lands here, so a malformed
                        // reply shows the same retry text as a network error.
                        Toast.makeText(this, getString(R.string.comments_act_error_try), Toast.LENGTH_LONG).show();
                    }
                },
                error -> Toast.makeText(this, getString(R.string.comments_act_error_try), Toast.LENGTH_LONG).show())
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user",Globals.getUser(CommentsActivity.this));
                params.put("comment",commentid);
                return params;
            }
        };

        // 10 second timeout with zero retries, so a POST that times out is never resent
        // automatically.
        stringRequestDelComment.setRetryPolicy(new DefaultRetryPolicy(10000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The shared tag lets onDestroy cancel every request from this screen with one cancelAll
        // call.
        stringRequestDelComment.setTag("CommentsActivity");
        requestQueue.add(stringRequestDelComment);
    }
    /**
     * Posts a new comment text for the current post; on success it scrolls to position 0 and
     * reloads, on a false status it shows the server message, and on a parse or network failure it
     * restores the text into the input field.
     */
    private void AddNewCommentInServer(final String comment){



        stringRequestAddNewComment=new StringRequest(Request.Method.POST, "https://social.example/app/comment.php",
                response -> {
                    try {
                        JSONObject obj = new JSONObject(response);
                        boolean status = obj.getBoolean("status");

                        int stnum = obj.getInt("stnum");
                        String message = Globals.getSrvrMsg(CommentsActivity.this, stnum);

                        boolean allowed = obj.getBoolean("allowed");
                        if (!allowed) {
                            Globals.setUser(this, null);
                            Intent i = new Intent(this, LoginActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }

                        if (status) {
                            // With the reversed layout, position 0 is the bottom edge of the list,
                            // where the fresh reload places the newest entries.
                            Objects.requireNonNull(recyclerView.getLayoutManager()).smoothScrollToPosition(recyclerView, null, 0);
                            GetComments();
                        } else {
                            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        comment_edt.setText(comment);
                        Toast.makeText(this, getString(R.string.comments_act_error_try), Toast.LENGTH_LONG).show();
                    }
                },
                error -> {
                    comment_edt.setText(comment);
                    Toast.makeText(this, getString(R.string.comments_act_error_try), Toast.LENGTH_LONG).show();
                })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user",Globals.getUser(CommentsActivity.this));
                params.put("post",post);
                params.put("comment",comment);
                return params;
            }
        };

        stringRequestAddNewComment.setRetryPolicy(new DefaultRetryPolicy(10000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestAddNewComment.setTag("CommentsActivity");
        requestQueue.add(stringRequestAddNewComment);
    }
    /**
     * Fetches one page of comments for the post and replaces the adapter's whole data set with the
     * reply.
     */
    private void GetComments(){

        stringRequestGetComments=new StringRequest(Request.Method.POST, "https://social.example/app/comments.php",
                response -> {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // All seven arrays must be present; if any key is missing a JSONException
                        // is thrown, a toast appears and the list keeps its previous contents.
                        JSONArray users = obj.getJSONArray("users");
                        JSONArray profiles = obj.getJSONArray("profiles");
                        JSONArray names = obj.getJSONArray("names");
                        JSONArray isonlines = obj.getJSONArray("isonlines");
                        JSONArray tmseconds = obj.getJSONArray("tmseconds");
                        JSONArray commentids = obj.getJSONArray("commentids");
                        JSONArray comments = obj.getJSONArray("comments");

                        boolean allowed = obj.getBoolean("allowed");
                        if (!allowed) {
                            Globals.setUser(this, null);
                            Intent i = new Intent(this, LoginActivity.class);
                            // These flags also clear the task, unlike the delete and add handlers,
                            // which only use CLEAR_TOP.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }

                        // The placeholder text is shown only when the reply has no comments,
                        // judged by the comments array alone.
                        if (comments.length() == 0) {
                            nullTxt.setVisibility(View.VISIBLE);
                        } else {
                            nullTxt.setVisibility(View.GONE);
                        }
                        // Update is called even when allowed is false, so the list is refilled
                        // before the login screen takes over.
                        mRcyclerAdapter.Update(users, profiles, names, isonlines, tmseconds, commentids, comments);
                    } catch (JSONException e) {
                        Toast.makeText(this, getString(R.string.comments_act_error_try), Toast.LENGTH_LONG).show();
                    }
                },
                error -> Toast.makeText(this, getString(R.string.comments_act_error_try), Toast.LENGTH_LONG).show())
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user",Globals.getUser(CommentsActivity.this));
                params.put("post",post);
                params.put("nlimit",String.valueOf(nlimit));
                return params;
            }
        };

        // The fetch gets a 20 second timeout, twice that of the other requests, still with zero
        // retries.
        stringRequestGetComments.setRetryPolicy(new DefaultRetryPolicy(20000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestGetComments.setTag("CommentsActivity");
        requestQueue.add(stringRequestGetComments);

    }
    /**
     * Cancels all tagged requests and stops the queue, then cancels the four stored requests one
     * by one; cancelled Volley requests do not deliver their response or error callbacks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.cancelAll("CommentsActivity");
            requestQueue.stop();
        }

        if (stringRequestDelComment!=null){
            stringRequestDelComment.cancel();
        }
        if (stringRequestAddNewComment!=null){
            stringRequestAddNewComment.cancel();
        }
        if (stringRequestGetComments!=null){
            stringRequestGetComments.cancel();
        }
        if (stringRequestReportComment!=null){
            stringRequestReportComment.cancel();
        }

    }

    private boolean IsValidReport(){
        return true;
    }
    /**
     * Sends a report for one comment with an optional description and shows done or error from the
     * status flag; a false allowed flag opens the login screen with the task cleared.
     */
    private void ReportComment(final String commentid,final String description){


        stringRequestReportComment=new StringRequest(Request.Method.POST, "https://social.example/app/creport.php",
                response -> {
                    try {
                        JSONObject obj = new JSONObject(response);
                        boolean status = obj.getBoolean("status");
                        boolean allowed = obj.getBoolean("allowed");
                        if (!allowed) {
                            Intent i = new Intent(this, LoginActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                        if (status) {
                            Toast.makeText(this, getString(R.string.comments_act_done), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(this, getString(R.string.comments_act_error), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(this, getString(R.string.comments_act_error_try), Toast.LENGTH_LONG).show();
                    }
                },
                error -> Toast.makeText(this, getString(R.string.comments_act_error_try), Toast.LENGTH_LONG).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(CommentsActivity.this));
                params.put("comment", commentid);
                // The description key is left out entirely when the trimmed text fails
                // Globals.isNotNullTxt, instead of being sent empty.
                if (Globals.isNotNullTxt(description))
                    params.put("description", description);

                return params;
            }
        };

        stringRequestReportComment.setRetryPolicy(new DefaultRetryPolicy(10000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestReportComment.setTag("CommentsActivity");
        requestQueue.add(stringRequestReportComment);
    }
    /**
     * Binds rows from seven parallel JSON arrays that share one index per comment; the server's
     * arrays must line up index by index for a row to show one comment consistently.
     */
    private class RcyclerAdapter extends RecyclerView.Adapter<RcyclerAdapter.mViewHolder> {

        private JSONArray users;
        private JSONArray profiles;
        private JSONArray names;
        private JSONArray isonlines;
        private JSONArray tmseconds;
        private JSONArray commentids;
        private JSONArray comments;

        /**
         * Stores the given arrays by reference; onCreate passes empty ones, giving an empty list.
         */
        public RcyclerAdapter(JSONArray users, JSONArray profiles, JSONArray names, JSONArray isonlines
                , JSONArray tmseconds, JSONArray commentids, JSONArray comments) {
            this.users = users;
            this.profiles = profiles;
            this.names = names;
            this.isonlines = isonlines;
            this.commentids = commentids;
            this.tmseconds = tmseconds;
            this.comments =comments;

        }

        /**
         * Replaces all seven arrays at once and redraws every row, which is why GetComments always
         * swaps in the full data set rather than appending.
         */
        public void Update(JSONArray users, JSONArray profiles,JSONArray names,JSONArray isonlines
                ,JSONArray tmseconds,JSONArray commentids, JSONArray comments) {
            this.users = users;
            this.profiles = profiles;
            this.names = names;
            this.isonlines = isonlines;
            this.tmseconds = tmseconds;
            this.commentids=commentids;
            this.comments = comments;
            notifyDataSetChanged();
        }

        @Override
        public mViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_comment, parent, false);

            return new mViewHolder(view);
        }

        @Override
        public void onBindViewHolder(mViewHolder holder, int position) {
            try {
                holder.name_tv.setText(names.getString(position));
                int seconds = tmseconds.getInt(position);
                // age of the comment in five-minute units
                seconds = seconds / 300;
                String counts;
                // Unit count 0 covers ages under 300 seconds, which all read as the "now" text.
                if (seconds < 1) {
                    counts = getString(R.string.srvrtime_now);
                } else {
                    // Below 12 units (one hour) the age is shown in whole five-minute steps: 1000
                    // seconds gives 3 units and "15" followed by the minute-ago text.
                    if (seconds < 12) {
                        counts = (seconds * 5) + " " + getString(R.string.srvrtime_minute_ago);
                        // In English the unit word gets an "s" here without a count check, since
                        // this branch always shows at least 5 minutes.
                        if (Locale.getDefault().getLanguage().equals("en"))
                            counts = counts.replace(getString(R.string.srvrtime_minute), getString(R.string.srvrtime_minute) + "s");
                    } else if (seconds < 288) {
                        // 12 units make an hour and 288 a day: 7200 seconds gives 24 units and 2
                        // hours, and only counts above 1 get the English plural.
                        int hours = seconds / 12;
                        counts = hours + " " + getString(R.string.srvrtime_hour_ago);
                        if (hours > 1) {
                            if (Locale.getDefault().getLanguage().equals("en"))
                                counts = counts.replace(getString(R.string.srvrtime_hour), getString(R.string.srvrtime_hour) + "s");
                        }
                    } else if (seconds < 8640) {
                        // 288 units make a day and 8640 units 30 days: 200000 seconds gives 666
                        // units and 2 days.
                        int days = seconds / 288;
                        counts = (days) + " " + getString(R.string.srvrtime_day_ago);
                        if (days > 1) {
                            if (Locale.getDefault().getLanguage().equals("en"))
                                counts = counts.replace(getString(R.string.srvrtime_day), getString(R.string.srvrtime_day) + "s");
                        }
                    } else if (seconds < 103680) {
                        // A month here is 30 days (8640 units), and anything from 103680 units,
                        // that is 360 days, falls to the long-time-ago text.
                        int monthes = seconds / 8640;
                        counts = (monthes) + " " + getString(R.string.srvrtime_month_ago);
                        if (monthes > 1) {
                            if (Locale.getDefault().getLanguage().equals("en"))
                                counts = counts.replace(getString(R.string.srvrtime_month), getString(R.string.srvrtime_month) + "s");
                        }
                    } else
                        counts = getString(R.string.srvrtime_long_time_ago);
                }

                holder.time_tv.setText(counts);
                holder.comment_tv.setText(comments.getString(position));
                // The online mark is set or cleared on every bind, so a recycled row never keeps
                // the previous user's indicator.
                if (isonlines.getBoolean(position)) {
                    holder.name_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(CommentsActivity.this, R.drawable.green_online), null);
                } else {
                    holder.name_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                // The profiles entry is an image file name appended to the server's image folder
                // path; Picasso loads it asynchronously into the avatar.
                Picasso.get().load("https://social.example/app/images/" + profiles.getString(position)).into(holder.user_iv);

                // Tapping either the avatar or the name opens that commenter's profile, passing
                // their id as "user2".
                final String userId=users.getString(position);
                holder.user_iv.setOnClickListener(view -> {
                    Intent i = new Intent(CommentsActivity.this, ProfileActivity.class);
                    i.putExtra("user2", userId);
                    startActivity(i);
                });
                holder.name_tv.setOnClickListener(view -> {
                    Intent i = new Intent(CommentsActivity.this, ProfileActivity.class);
                    i.putExtra("user2", userId);
                    startActivity(i);
                });
            }catch (JSONException e){
                e.printStackTrace();
            }

            // request the next page once the list gets near the end of the current one
            if ((position % 99)==89) {
                // The page index is derived from the position: 99 / 99 + 1 = 1 at position 89 and
                // 188 / 99 + 1 = 2 at position 188; it is only stored here and takes effect on the
                // next GetComments call.
                nlimit = (position / 99) + 1;
            }

            // The listener captures the position at bind time and reads the arrays again when
            // tapped, so it uses whatever arrays the adapter holds at that moment.
            holder.itemView.setOnClickListener(view -> {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CommentsActivity.this);
                    String[] arr;
                    boolean owned;
                    // The delete menu (cmntoptions1) is given when the current user wrote the
                    // comment or owns the post; everyone else gets the report menu (cmntoptions2).
                    if (users.getString(position).equals(Globals.getUserId(CommentsActivity.this)) | owner.equals(Globals.getUserId(CommentsActivity.this))) {
                        arr = getResources().getStringArray(R.array.cmntoptions1);
                        owned = true;
                    } else {
                        arr = getResources().getStringArray(R.array.cmntoptions2);
                        owned = false;
                    }
                    final boolean owned_final = owned;
                    builder.setItems(arr, (dialogInterface, i) -> {
                        // Entry 0 copies the comment text in both menus; any other entry deletes
                        // when owned and otherwise opens the report dialog.
                        if (i == 0) {
                            try {
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText(getString(R.string.comments_act_copy_comment), comments.getString(position));
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(CommentsActivity.this, getString(R.string.comments_act_comment_copied), Toast.LENGTH_SHORT).show();
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        } else if (owned_final) {
                            try {
                                DelComment(commentids.getString(position));
                            }catch (JSONException e){
                                e.printStackTrace();
                            }

                        } else {
                            // Custom dialog without a title and with a transparent window
                            // background, so only the report layout is visible.
                            final Dialog report_dialog = new Dialog(CommentsActivity.this, R.style.dialogAnim);
                            report_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            if (report_dialog.getWindow() != null)
                                report_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            report_dialog.setContentView(R.layout.dialog_report_comment);
                            final EditText report_edtxt = report_dialog.findViewById(R.id.report_edtxt);
                            report_dialog.findViewById(R.id.cancel_btn).setOnClickListener(view1 -> report_dialog.dismiss());
                            report_dialog.findViewById(R.id.confirm_btn).setOnClickListener(view12 -> {
                                final String report_txt = report_edtxt.getText().toString().trim();
                                if (IsValidReport()) {
                                    report_dialog.dismiss();
                                    try {
                                        ReportComment(commentids.getString(position), report_txt);
                                    }catch (JSONException e){
                                        e.printStackTrace();
                                    }
                                }
                            });

                            report_dialog.show();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });

        }
        /**
         * Caches the row's four views so onBindViewHolder avoids repeated findViewById lookups.
         */
        public class mViewHolder extends RecyclerView.ViewHolder {
            TextView name_tv, time_tv, comment_tv;
            ImageView user_iv;

            mViewHolder(View itemView) {
                super(itemView);
                name_tv = itemView.findViewById(R.id.name_tv);
                time_tv = itemView.findViewById(R.id.time_tv);
                comment_tv = itemView.findViewById(R.id.comment_tv);
                user_iv = itemView.findViewById(R.id.user_iv);
            }
        }
        @Override
        public int getItemCount() {
            // The row count comes from the users array alone; the other six arrays must be at
            // least this long for every row to bind fully.
            return users.length();
        }
    }

}

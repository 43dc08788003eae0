/*
 * Shows one user's posts as a scrolling list that opens at a chosen post, and lets the viewer
 * heart, comment on, report, remove or promote those posts. onCreate builds the list from a JSON
 * reply passed in the launching Intent. After that, GetUserPosts fetches fresh data, and
 * RcyclerAdapter.Update swaps in every column at once. The adapter keeps parallel JSON arrays with
 * one entry per post at the same index, and its bind step wires each row to the request methods.
 * Every request carries the activity's tag so onDestroy can cancel it, and any reply with allowed
 * false clears the stored user and opens the login screen.
 */
package com.ralvato.snetwork;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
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

public class UserPostsActivity extends AppCompatActivity {

    /**
     * Id of the user whose posts are listed. It is sent as user2, passed to the profile and
     * comments screens, and compared with Globals.getUserId to decide whether the viewer owns the
     * posts.
     */
    private String user2;
    /**
     * pitem is the list position to scroll to on open, parsed from the item extra. nlimit counts
     * how many 30-post pages have been requested; it starts at the nlimit extra (0 when absent)
     * and only grows, in onBindViewHolder.
     */
    private int pitem, nlimit = 0;
    private RequestQueue requestQueue;
    /**
     * Each field keeps only the latest request of its kind, because every call replaces it;
     * onDestroy cancels whatever they still hold.
     */
    private StringRequest stringRequestGetUserPosts, stringRequestRemovetPost, stringRequestHeart, stringRequestUnHeart, stringRequestReportPost;
    private RcyclerAdapter mRcyclerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_posts);
        // One queue serves every request of this screen, and onDestroy stops it.
        requestQueue = Volley.newRequestQueue(UserPostsActivity.this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // A one-column grid, so posts stack vertically one per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));

        findViewById(R.id.close_btn).setOnClickListener(view -> onBackPressed());

        //user & posts
        String resp_str = "";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            resp_str = extras.getString("response");
            user2 = extras.getString("user2");
            // The item extra is read as a string, so a non-numeric value throws
            // NumberFormatException here; a missing one gives position 0.
            pitem = Integer.parseInt(extras.getString("item", "0"));
            nlimit = extras.getInt("nlimit");
        }

        // With no extras at all, resp_str stays empty and the parse below fails, so only the error
        // toast shows. With extras but no response key, resp_str is null and no adapter is ever
        // set.
        if (resp_str != null) {
            try {
                JSONObject jsonObject = new JSONObject(resp_str);
                String profile = jsonObject.getString("profile");
                String name = jsonObject.getString("name");
                boolean isonline = jsonObject.getBoolean("isonline");
                JSONArray postids = jsonObject.getJSONArray("postids");
                JSONArray posts = jsonObject.getJSONArray("posts");
                JSONArray captions = jsonObject.getJSONArray("captions");
                JSONArray hearteds = jsonObject.getJSONArray("hearteds");
                JSONArray hearts = jsonObject.getJSONArray("hearts");
                JSONArray comments = jsonObject.getJSONArray("comments");
                JSONArray ads = jsonObject.getJSONArray("ispromotes");
                JSONArray times = jsonObject.getJSONArray("times");
                JSONArray tmseconds = jsonObject.getJSONArray("tmseconds");
                // The argument order differs from the parse order (times comes right after
                // postids), and the key names differ too: posts feed images, captions feed texts,
                // hearts feed likes, ispromotes feed promotes. All nine arrays must have an entry
                // for every index of postids.
                mRcyclerAdapter = new RcyclerAdapter(profile, name, isonline, postids, times, posts, captions, hearteds, hearts, comments, ads, tmseconds);
                recyclerView.setAdapter(mRcyclerAdapter);
                // Scrolling happens after the adapter is attached, so the target row exists; the
                // layout manager was set above.
                Objects.requireNonNull(recyclerView.getLayoutManager()).scrollToPosition(pitem); // Scroll to the selected post
            } catch (JSONException e) {
                Toast.makeText(UserPostsActivity.this, getString(R.string.userposts_frg_error_try), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reloads the post list for user2 up to nlimit pages and hands every column to the adapter,
     * which replaces its data instead of appending. It runs after a successful RemovePost and when
     * binding reaches a new page.
     */
    private void GetUserPosts() {
        stringRequestGetUserPosts = new StringRequest(Request.Method.POST, "https://social.example/app/usrposts.php", response -> {
            try {

                JSONObject jsonObject = new JSONObject(response);
                // allowed is read along with all the other keys, so a reply missing any of them
                // fails as a whole in the catch and leaves the current list unchanged.
                boolean allowed = jsonObject.getBoolean("allowed");
                String profile = jsonObject.getString("profile");
                String name = jsonObject.getString("name");
                boolean isonline = jsonObject.getBoolean("isonline");
                JSONArray postids = jsonObject.getJSONArray("postids");
                JSONArray posts = jsonObject.getJSONArray("posts");
                JSONArray captions = jsonObject.getJSONArray("captions");
                JSONArray hearteds = jsonObject.getJSONArray("hearteds");
                JSONArray hearts = jsonObject.getJSONArray("hearts");
                JSONArray comments = jsonObject.getJSONArray("comments");
                JSONArray ads = jsonObject.getJSONArray("ispromotes");
                JSONArray times = jsonObject.getJSONArray("times");
                JSONArray tmseconds = jsonObject.getJSONArray("tmseconds");
                // startActivity does not end this handler, so the adapter update below still runs
                // after login starts. NEW_TASK together with CLEAR_TASK empties the task's back
                // stack before the login screen opens.
                if (!allowed) {
                    Globals.setUser(UserPostsActivity.this, null);
                    Intent loginIntent = new Intent(UserPostsActivity.this, LoginActivity.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                }
                mRcyclerAdapter.Update(profile, name, isonline, postids, times, posts, captions, hearteds, hearts, comments, ads, tmseconds);

            } catch (JSONException jsonException) {
                Toast.makeText(UserPostsActivity.this, getString(R.string.userposts_frg_error_try), Toast.LENGTH_LONG).show();
            }

        }, error -> Toast.makeText(UserPostsActivity.this, getString(R.string.userposts_frg_error_try), Toast.LENGTH_LONG).show()) {
            @Override
            protected Map<String, String> getParams() {

                // Volley calls getParams when it builds the body, so nlimit is read at send time,
                // after onBindViewHolder has raised it.
                Map<String, String> map = new HashMap<>();
                map.put("user", Globals.getUser(UserPostsActivity.this));
                map.put("user2", user2);
                map.put("nlimit", String.valueOf(nlimit));
                return map;

            }
        };

        // 20-second timeout and no retries; a timeout reaches the error toast.
        stringRequestGetUserPosts.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The shared tag lets onDestroy cancel every pending request of this screen in one call.
        stringRequestGetUserPosts.setTag("UserPostsActivity");
        requestQueue.add(stringRequestGetUserPosts);
    }

    /**
     * Asks the server to delete post pst. On success it reloads the list through GetUserPosts;
     * otherwise it toasts the server message chosen by stnum.
     */
    private void RemovePost(String pst) {
        stringRequestRemovetPost = new StringRequest(Request.Method.POST, "https://social.example/app/delpost.php", response -> {

            try {
                JSONObject jsonObject = new JSONObject(response);
                boolean status = jsonObject.getBoolean("status");
                int stnum = jsonObject.getInt("stnum");
                // The message is resolved before status is checked, from the string resource
                // named srvrmsg_num_<stnum> (a generic text for a number without one).
                String message = Globals.getSrvrMsg(UserPostsActivity.this, stnum);
                boolean allowed = jsonObject.getBoolean("allowed");
                if (!allowed) {
                    Globals.setUser(UserPostsActivity.this, null);
                    Intent loginIntent = new Intent(UserPostsActivity.this, LoginActivity.class);
                    // CLEAR_TOP only removes activities above an existing login screen in this
                    // task, unlike the NEW_TASK and CLEAR_TASK pair in GetUserPosts. The status
                    // check below still runs afterwards.
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(loginIntent);
                }
                if (status) {
                    // The list is refetched rather than edited locally, so positions and counts
                    // come from the server again.
                    GetUserPosts();
                } else {
                    Toast.makeText(UserPostsActivity.this, message, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                Toast.makeText(UserPostsActivity.this, getString(R.string.userposts_frg_error_try), Toast.LENGTH_SHORT).show();
            }
        }, error -> Toast.makeText(UserPostsActivity.this, getString(R.string.userposts_frg_error_try), Toast.LENGTH_SHORT).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("user", Globals.getUser(UserPostsActivity.this));
                map.put("post", pst);
                return map;
            }
        };
        // 10-second timeout, no retries.
        stringRequestRemovetPost.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestRemovetPost.setTag("UserPostsActivity");
        requestQueue.add(stringRequestRemovetPost);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // cancelAll by tag covers every request still queued or in flight. The per-field
            // cancel calls below repeat this for the latest request of each kind, and Volley
            // delivers no response for a cancelled request, so no handler touches the finished
            // activity.
            requestQueue.cancelAll("UserPostsActivity");
            requestQueue.stop();
        }
        if (stringRequestGetUserPosts != null) {
            stringRequestGetUserPosts.cancel();
        }
        if (stringRequestRemovetPost != null) {
            stringRequestRemovetPost.cancel();
        }
        if (stringRequestHeart != null) {
            stringRequestHeart.cancel();
        }
        if (stringRequestUnHeart != null) {
            stringRequestUnHeart.cancel();
        }
        if (stringRequestReportPost != null) {
            stringRequestReportPost.cancel();
        }
    }

    /**
     * Records a heart for post pstid. Only the allowed flag is checked; bad JSON and network
     * errors are dropped silently, so the count the row already raised stays as shown.
     */
    private void HeartPost(String pstid) {
        stringRequestHeart = new StringRequest(Request.Method.POST, "https://social.example/app/heart.php", response -> {

            try {

                JSONObject jsonObject = new JSONObject(response);
                boolean allowed = jsonObject.getBoolean("allowed");
                if (!allowed) {
                    Globals.setUser(UserPostsActivity.this, null);
                    Intent loginIntent = new Intent(UserPostsActivity.this, LoginActivity.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(loginIntent);
                }
            } catch (JSONException ignored) {
            }
        }, error -> {

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("user", Globals.getUser(UserPostsActivity.this));
                map.put("post", pstid);
                return map;
            }
        };

        stringRequestHeart.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestHeart.setTag("UserPostsActivity");
        requestQueue.add(stringRequestHeart);
    }

    /**
     * Removes a heart from post pstid, with the same silent handling of failures as HeartPost. The
     * caller has already lowered the row's count.
     */
    private void UnHeartPost(String pstid) {
        stringRequestUnHeart = new StringRequest(Request.Method.POST, "https://social.example/app/unheart.php", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                boolean allowed = jsonObject.getBoolean("allowed");
                if (!allowed) {
                    Globals.setUser(UserPostsActivity.this, null);
                    Intent loginIntent = new Intent(UserPostsActivity.this, LoginActivity.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(loginIntent);
                }
            } catch (JSONException ignored) {
            }
        }, error -> {

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("user", Globals.getUser(UserPostsActivity.this));
                map.put("post", pstid);
                return map;
            }
        };

        stringRequestUnHeart.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestUnHeart.setTag("UserPostsActivity");
        requestQueue.add(stringRequestUnHeart);
    }

    /**
     * Reports post pst with optional free text, and toasts whether the server accepted it
     * according to status.
     */
    private void ReportPost(String pst, String report) {
        stringRequestReportPost = new StringRequest(Request.Method.POST, "https://social.example/app/preport.php", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                boolean status = jsonObject.getBoolean("status");
                boolean allowed = jsonObject.getBoolean("allowed");
                if (!allowed) {
                    Globals.setUser(UserPostsActivity.this, null);
                    Intent loginIntent = new Intent(UserPostsActivity.this, LoginActivity.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                }
                if (status) {
                    Toast.makeText(UserPostsActivity.this, getString(R.string.userposts_frg_done), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(UserPostsActivity.this, getString(R.string.userposts_frg_err), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException jsonException) {
                Toast.makeText(UserPostsActivity.this, getString(R.string.userposts_frg_error_try), Toast.LENGTH_LONG).show();
            }

        }, error -> Toast.makeText(UserPostsActivity.this, getString(R.string.userposts_frg_error_try), Toast.LENGTH_LONG).show()) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<>();
                map.put("user", Globals.getUser(UserPostsActivity.this));
                map.put("post", pst);
                // A blank report sends no description key at all; Globals.isNotNullTxt decides
                // what counts as blank.
                if (Globals.isNotNullTxt(report)) {
                    map.put("description", report);
                }

                return map;

            }
        };
        stringRequestReportPost.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestReportPost.setTag("UserPostsActivity");
        requestQueue.add(stringRequestReportPost);
    }

    /**
     * Holds the author fields shared by every row, plus parallel JSON arrays indexed by row
     * position: post_ids, times, images, texts, hearteds, likes, comments, promotes and tmseconds.
     * post_ids sets the row count, so every other array must be at least as long.
     */
    private class RcyclerAdapter extends RecyclerView.Adapter<RcyclerAdapter.mViewHolder> {
        String profile, name;
        boolean isonline;
        JSONArray post_ids, times, images, texts, hearteds, likes, comments, promotes, tmseconds;

        private RcyclerAdapter(String profile, String name, boolean isonline, JSONArray post_ids, JSONArray times, JSONArray images, JSONArray texts, JSONArray hearteds, JSONArray likes, JSONArray comments, JSONArray promotes, JSONArray tmseconds) {
            this.profile = profile;
            this.name = name;
            this.isonline = isonline;
            this.post_ids = post_ids;
            this.times = times;
            this.images = images;
            this.texts = texts;
            this.hearteds = hearteds;
            this.likes = likes;
            this.comments = comments;
            this.promotes = promotes;
            this.tmseconds = tmseconds;
        }

        /**
         * Replaces every column at once and redraws all rows. Any post not in the new arrays
         * disappears from the list.
         */
        private void Update(String profile, String name, boolean isonline, JSONArray post_ids, JSONArray times, JSONArray images, JSONArray texts, JSONArray hearteds, JSONArray likes, JSONArray comments, JSONArray promotes, JSONArray tmseconds) {
            this.profile = profile;
            this.name = name;
            this.isonline = isonline;
            this.post_ids = post_ids;
            this.times = times;
            this.images = images;
            this.texts = texts;
            this.hearteds = hearteds;
            this.likes = likes;
            this.comments = comments;
            this.promotes = promotes;
            this.tmseconds = tmseconds;
            // This rebinds each visible row, which also re-runs the page check at the end of
            // onBindViewHolder.
            notifyDataSetChanged();
        }

        @Override
        public mViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_item_post, parent, false);
            return new mViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull mViewHolder mViewHolder, int position) {

            try {

                // The author's picture is loaded into every row because all posts share one
                // author.
                Picasso.get().load("https://social.example/app/images/" + profile).into(mViewHolder.user_iv);
                if (Globals.isNotNullTxt(name)) {
                    mViewHolder.user_tv.setText(name);
                } else {
                    mViewHolder.user_tv.setText("");
                }
                // The online marker sits in the right-hand drawable slot. It is cleared otherwise
                // because an Update can change isonline for rows already shown.
                if (isonline) {
                    mViewHolder.user_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(UserPostsActivity.this, R.drawable.green_online), null);
                } else {
                    mViewHolder.user_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                // An empty image entry hides the whole image container, leaving a text-only post.
                if (Globals.isNotNullTxt(images.getString(position))) {
                    mViewHolder.postiv_prnt.setVisibility(View.VISIBLE);
                    Picasso.get().load("https://social.example/app/pimages/" + images.getString(position)).into(mViewHolder.post_iv);
                } else {
                    mViewHolder.postiv_prnt.setVisibility(View.GONE);
                }

                // Detach the recycled listener so restoring the state sends no request
                mViewHolder.heart_btn.setOnCheckedChangeListener(null);
                // A hearteds value of 1 marks a post the viewer has hearted; any other value shows
                // it unhearted.
                mViewHolder.heart_btn.setChecked(hearteds.getInt(position) == 1);
                // Each toggle sends its request and changes the visible count at once, without
                // waiting for the reply. The count is parsed from heartsnum_tv, so that text must
                // be a plain integer as set from likes. For example, 12 becomes 13 on heart and
                // returns to 12 on unheart.
                mViewHolder.heart_btn.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        try {
                            HeartPost(post_ids.getString(position));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        int n = Integer.parseInt(mViewHolder.heartsnum_tv.getText().toString()) + 1;
                        mViewHolder.heartsnum_tv.setText(String.valueOf(n));
                        mViewHolder.heart_btn.startAnimation(AnimationUtils.loadAnimation(UserPostsActivity.this, R.anim.heratup));
                    } else {
                        try {
                            UnHeartPost(post_ids.getString(position));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        int n = Integer.parseInt(mViewHolder.heartsnum_tv.getText().toString()) - 1;
                        mViewHolder.heartsnum_tv.setText(String.valueOf(n));
                    }
                });

                // The listener feeds every event to the detector and returns true, so the image
                // keeps receiving the whole touch sequence the detector needs to spot a double
                // tap.
                mViewHolder.post_iv.setOnTouchListener(new View.OnTouchListener() {
                    private final GestureDetector gestureDetector = new GestureDetector(UserPostsActivity.this, new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            // A double tap always plays the overlay animation but checks the
                            // button only when it is unchecked. Checking it fires the listener
                            // above, which sends HeartPost and raises the count, so repeated
                            // double taps never heart twice.
                            mViewHolder.heart_view.startAnimation(AnimationUtils.loadAnimation(UserPostsActivity.this, R.anim.heratupfade));
                            if (!mViewHolder.heart_btn.isChecked()) {
                                mViewHolder.heart_btn.setChecked(true);
                            }
                            return super.onDoubleTap(e);
                        }
                    });


                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        gestureDetector.onTouchEvent(event);
                        return true;
                    }
                });

                // A non-numeric tmseconds entry makes getInt throw, which is caught at the end of
                // the method.
                if (Globals.isNotNullTxt(tmseconds.getString(position))) {
                    // tmseconds is an age in seconds, turned into 5-minute units. Under 300 s
                    // reads as now, and 1000 s gives 3 units, shown as 15 minutes. 12 units make
                    // an hour and 288 make a day, so 7200 s gives 24 units, then 2 hours. 8640
                    // units (30 days) switch to months, and from 103680 units (360 days) the text
                    // reads long ago.
                    int time = tmseconds.getInt(position) / 300;
                    String stime;
                    if (time < 1) {
                        stime = getString(R.string.srvrtime_now);
                    } else if (time < 12) {
                        stime = (time * 5) + " " + getString(R.string.srvrtime_minute_ago);
                        // An s is appended after the unit word only under English. The minute
                        // count is always a multiple of 5 between 5 and 55, so it is always
                        // plural; hours, days and months add the s only above 1.
                        if (Locale.getDefault().getLanguage().equals("en")) {
                            stime = stime.replace(getString(R.string.srvrtime_minute), getString(R.string.srvrtime_minute) + "s");
                        }
                    } else if (time < 288) {
                        time /= 12;
                        stime = time + " " + getString(R.string.srvrtime_hour_ago);
                        if (time > 1) {
                            if (Locale.getDefault().getLanguage().equals("en")) {
                                stime = stime.replace(getString(R.string.srvrtime_hour), getString(R.string.srvrtime_hour) + "s");
                            }
                        }
                    } else if (time < 8640) {
                        time /= 288;
                        stime = time + " " + getString(R.string.srvrtime_day_ago);
                        if (time > 1) {
                            if (Locale.getDefault().getLanguage().equals("en")) {
                                stime = stime.replace(getString(R.string.srvrtime_day), getString(R.string.srvrtime_day) + "s");
                            }
                        }
                    } else if (time < 103680) {
                        time /= 8640;
                        stime = time + " " + getString(R.string.srvrtime_month_ago);
                        if (time > 1) {
                            if (Locale.getDefault().getLanguage().equals("en")) {
                                stime = stime.replace(getString(R.string.srvrtime_month), getString(R.string.srvrtime_month) + "s");
                            }
                        }
                    } else {
                        stime = getString(R.string.srvrtime_long_time_ago);
                    }
                    mViewHolder.time_tv.setText(stime);
                } else {
                    mViewHolder.time_tv.setText("");
                }

                // An empty caption hides the text view and clears it, so a recycled row keeps no
                // earlier caption.
                if (Globals.isNotNullTxt(texts.getString(position))) {
                    mViewHolder.post_tv.setVisibility(View.VISIBLE);
                    mViewHolder.post_tv.setText(texts.getString(position));
                } else {
                    mViewHolder.post_tv.setVisibility(View.GONE);
                    mViewHolder.post_tv.setText("");
                }
                mViewHolder.heartsnum_tv.setText(likes.getString(position));
                mViewHolder.commentsnum_tv.setText(comments.getString(position));
                // The header opens the author's profile, passing user2.
                mViewHolder.user_lyt.setOnClickListener(view -> {
                    Intent profileIntent = new Intent(UserPostsActivity.this, ProfileActivity.class);
                    profileIntent.putExtra("user2", user2);
                    startActivity(profileIntent);
                });
                String postid = post_ids.getString(position);
                // The comment button and the comment count both open the comments screen for this
                // post, with the author passed as owner.
                mViewHolder.comment_btn.setOnClickListener(view -> {
                    Intent commentsIntent = new Intent(UserPostsActivity.this, CommentsActivity.class);
                    commentsIntent.putExtra("post", postid);
                    commentsIntent.putExtra("owner", user2);
                    startActivity(commentsIntent);
                });

                mViewHolder.commentsnum_tv.setOnClickListener(view -> {
                    Intent commentsIntent = new Intent(UserPostsActivity.this, CommentsActivity.class);
                    commentsIntent.putExtra("post", postid);
                    commentsIntent.putExtra("owner", user2);
                    startActivity(commentsIntent);
                });
                // Tapping the heart count opens the list of who hearted the post.
                mViewHolder.heartsnum_tv.setOnClickListener(view -> {
                    Intent postheartsIntent = new Intent(UserPostsActivity.this, PostHeartsActivity.class);
                    postheartsIntent.putExtra("post", postid);
                    startActivity(postheartsIntent);
                });
                // Same value as postid, captured for the delete and promote actions.
                String menuPostid = post_ids.getString(position);
                mViewHolder.options_btn.setOnClickListener(view -> {
                    PopupMenu popupMenu = new PopupMenu(UserPostsActivity.this, view);
                    MenuInflater menuInflater = popupMenu.getMenuInflater();
                    // The viewer's own posts get mpost_options_menu and other users' posts get
                    // post_options_menu. Only the menu_report and menu_premove items are acted on
                    // here.
                    if (Globals.getUserId(UserPostsActivity.this).equals(user2)) {
                        menuInflater.inflate(R.menu.mpost_options_menu, popupMenu.getMenu());
                    } else {
                        menuInflater.inflate(R.menu.post_options_menu, popupMenu.getMenu());
                    }
                    popupMenu.setOnMenuItemClickListener(item -> {
                        if (item.getItemId() == R.id.menu_report) {
                            // On confirm, the trimmed text is sent with this row's post id; blank
                            // text still reports the post, just without a description.
                            final Dialog dialog = new Dialog(UserPostsActivity.this, R.style.dialogAnim);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            if (dialog.getWindow() != null) {
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            }
                            dialog.setContentView(R.layout.dialog_report_post);
                            EditText repotxt = dialog.findViewById(R.id.report_edtxt);
                            dialog.findViewById(R.id.cancel_btn).setOnClickListener(views -> dialog.dismiss());
                            dialog.findViewById(R.id.confirm_btn).setOnClickListener(view1 -> {
                                String rtxt = repotxt.getText().toString().trim();
                                if (IsValidReport()) {
                                    dialog.dismiss();
                                    try {
                                        ReportPost(post_ids.getString(position), rtxt);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            dialog.show();
                        } else if (item.getItemId() == R.id.menu_premove) {
                            final Dialog dialog = new Dialog(UserPostsActivity.this, R.style.dialogAnim);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            if (dialog.getWindow() != null) {
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            }
                            dialog.setContentView(R.layout.dialog_delpost);
                            dialog.findViewById(R.id.cancel_btn).setOnClickListener(views -> dialog.dismiss());
                            // Confirming dismisses the dialog and then calls RemovePost, whose
                            // success reloads the list.
                            dialog.findViewById(R.id.confirm_btn).setOnClickListener(view1 -> {
                                dialog.dismiss();
                                RemovePost(menuPostid);
                            });
                            dialog.show();
                        }
                        // Returning false leaves the click unconsumed; any dialog is already
                        // showing by then.
                        return false;
                    });
                    popupMenu.show();
                });

                // A promotes value of 1 shows a red promoted label with no click action. Otherwise
                // the owner sees a gray promote label that opens PromoteActivity for the post, and
                // other viewers see nothing. Listeners are cleared in the non-clickable cases
                // because the holder may carry one from another post.
                if (promotes.getInt(position) == 1) {
                    mViewHolder.hot_tv.setVisibility(View.VISIBLE);
                    mViewHolder.hot_tv.setText(getString(R.string.userposts_frg_promoted));
                    mViewHolder.hot_tv.setTextColor(Color.RED);
                    mViewHolder.hot_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(UserPostsActivity.this, R.drawable.ic_baseline_whatshot_24), null);
                    mViewHolder.hot_tv.setOnClickListener(null);
                } else {
                    if (Globals.getUserId(UserPostsActivity.this).equals(user2)) {
                        mViewHolder.hot_tv.setVisibility(View.VISIBLE);
                        mViewHolder.hot_tv.setText(getString(R.string.userposts_frg_promote));
                        mViewHolder.hot_tv.setTextColor(Color.GRAY);
                        mViewHolder.hot_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(UserPostsActivity.this, R.drawable.ic_baseline_whatshotgray_24), null);
                        mViewHolder.hot_tv.setOnClickListener(view -> {
                            Intent promoteIntent = new Intent(UserPostsActivity.this, PromoteActivity.class);
                            promoteIntent.putExtra("post", menuPostid);
                            startActivity(promoteIntent);
                        });
                    } else {
                        mViewHolder.hot_tv.setVisibility(View.GONE);
                        mViewHolder.hot_tv.setOnClickListener(null);
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Pages hold 30 posts, and binding index 26 of a page requests the next page. Position
            // 26 gives n = 1 and position 56 gives n = 2. Because nlimit only grows and is raised
            // before the request, each page triggers one fetch: rebinding position 26 when nlimit
            // is 2 fetches nothing, and a failed fetch is not retried from that row.
            if (position % 30 == 26) {
                int n = (position / 30) + 1;
                if (n > nlimit) {
                    nlimit = n;
                    UserPostsActivity.this.GetUserPosts();
                }
            }
        }

        @Override
        public int getItemCount() {
            // Row count follows post_ids alone; the other arrays are read at the same index.
            return post_ids.length();
        }

        private boolean IsValidReport() {
            return true;
        }

        /**
         * Caches the row's views once per inflated layout, so binding needs no lookups.
         */
        class mViewHolder extends RecyclerView.ViewHolder {
            TextView heartsnum_tv, commentsnum_tv, time_tv, user_tv, post_tv, hot_tv;
            ViewGroup user_lyt, postiv_prnt;
            ImageButton options_btn, comment_btn;
            ImageView post_iv, user_iv;
            ToggleButton heart_btn;
            View heart_view;

            mViewHolder(@NonNull View itemView) {
                super(itemView);
                user_tv = itemView.findViewById(R.id.user_tv);
                user_lyt = itemView.findViewById(R.id.user_lyt);
                postiv_prnt = itemView.findViewById(R.id.postiv_prnt);
                post_tv = itemView.findViewById(R.id.post_tv);
                user_iv = itemView.findViewById(R.id.user_iv);
                post_iv = itemView.findViewById(R.id.post_iv);
                time_tv = itemView.findViewById(R.id.time_tv);
                options_btn = itemView.findViewById(R.id.options_btn);
                heartsnum_tv = itemView.findViewById(R.id.heartsnum_tv);
                commentsnum_tv = itemView.findViewById(R.id.commentsnum_tv);
                hot_tv = itemView.findViewById(R.id.hot_tv);
                heart_btn = itemView.findViewById(R.id.heart_btn);
                comment_btn = itemView.findViewById(R.id.comment_btn);
                heart_view = itemView.findViewById(R.id.heart_view);
            }
        }
    }

}

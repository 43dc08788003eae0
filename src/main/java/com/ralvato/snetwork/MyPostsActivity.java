/*
 * Shows the user's own posts in a single-column list, first from a JSON payload carried by the
 * launching intent and then from a server refresh. onCreate parses the payload into nine parallel
 * arrays held by the inner RcyclerAdapter. GetMyPosts posts the user and nlimit, then hands the
 * fresh arrays to Update. Row binding wires up heart toggles, deletion, comments, likers and
 * promotion: heart taps call HeartPost or UnHeartPost, and deletion calls RemovePost, which
 * refetches on success. Binding a row near the end of each block of 30 raises nlimit and
 * refetches, and all requests share one queue and tag so onDestroy can cancel them.
 */
package com.ralvato.snetwork;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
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

/**
 * Holds the list state in fields shared by onCreate, the request callbacks and the adapter's row
 * listeners, all of which run on the main thread.
 */
public class MyPostsActivity extends AppCompatActivity {

    /**
     * Always assigned in onCreate before GetMyPosts is first called, so every response callback
     * can call Update on it without a null check.
     */
    private RcyclerAdapter mRcyclerAdapter;
    /**
     * Empty-state text, shown when the latest post id array has no entries and hidden otherwise.
     */
    private TextView nullTxt;
    /**
     * Page count sent as the nlimit parameter; it starts from the intent's "nlimit" extra, which
     * getInt turns into 0 when absent, and afterwards only the paging check in onBindViewHolder
     * raises it.
     */
    private int nlimit = 0;
    /**
     * glob_profile and glob_name come only from the intent payload and are drawn on every row;
     * glob_user is the stored user id handed to the profile and comments screens.
     */
    private String glob_profile,glob_name,glob_user;
    /**
     * Row index scrolled to once the payload list is shown, taken from the "item" extra.
     */
    private int pitem;
    /**
     * Each field keeps only the latest request of its kind and is overwritten on every call;
     * earlier requests are still reached through the shared tag in onDestroy.
     */
    private StringRequest stringRequestGetMyPosts,stringRequestRemovetPost,stringRequestHeart,stringRequestUnHeart;
    /**
     * One queue carries all four request kinds; it must exist before GetMyPosts runs at the end of
     * onCreate.
     */
    private RequestQueue requestQueue;

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_posts);
        requestQueue = Volley.newRequestQueue(this);
        nullTxt = findViewById(R.id.nullTxt);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String response_msg = "";
        if (bundle != null) {
            // getString yields null when the "response" key is missing, which skips the parse
            // below and leaves the empty-adapter fallback to run.
            response_msg = bundle.getString("response");
            // The "item" extra is stored as a string and must hold a decimal integer; a missing
            // key falls back to "0", so the list starts at the top.
            pitem = Integer.parseInt(Objects.requireNonNull(bundle.getString("item", "0")));
            nlimit = bundle.getInt("nlimit");
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // A vertical grid with one span lays the rows out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(MyPostsActivity.this, 1, GridLayoutManager.VERTICAL, false));
        glob_user = Globals.getUserId(MyPostsActivity.this);
        if (response_msg != null) {
            try {
                // getJSONArray throws on any missing key, so a payload lacking even one array
                // jumps to the catch with the adapter still null, although glob_name and
                // glob_profile may already be set.
                JSONObject jsonObject = new JSONObject(response_msg);
                glob_name = jsonObject.getString("name");
                glob_profile = jsonObject.getString("profile");
                JSONArray post_ids = jsonObject.getJSONArray("postids");
                JSONArray images = jsonObject.getJSONArray("images");
                JSONArray texts = jsonObject.getJSONArray("captions");
                JSONArray hearteds = jsonObject.getJSONArray("hearteds");
                JSONArray likes = jsonObject.getJSONArray("likes");
                JSONArray comments = jsonObject.getJSONArray("comments");
                JSONArray promoteds = jsonObject.getJSONArray("ispromotes");
                JSONArray times = jsonObject.getJSONArray("times");
                JSONArray tmseconds = jsonObject.getJSONArray("tmseconds");

                if (post_ids.length() > 0) {
                    nullTxt.setVisibility(View.GONE);
                } else {
                    nullTxt.setVisibility(View.VISIBLE);
                }
                // The arrays are parallel, so index i in each describes the same post. Later
                // refreshes call Update on this adapter.
                mRcyclerAdapter = new RcyclerAdapter(images,texts,hearteds,likes,comments,post_ids,times,tmseconds,promoteds);
                recyclerView.setAdapter(mRcyclerAdapter);
                // Scrolls only after the adapter is attached, so the index can refer to a row that
                // exists.
                Objects.requireNonNull(recyclerView.getLayoutManager()).scrollToPosition(pitem);
            } catch (JSONException e) {
                Toast.makeText(MyPostsActivity.this, getString(R.string.myposts_act_error_try), Toast.LENGTH_LONG).show();
            }
        }
        // Without a parsed list the adapter starts empty, so the refresh below has one to update.
        if (mRcyclerAdapter == null) {
            mRcyclerAdapter = new RcyclerAdapter(new JSONArray(),new JSONArray(),new JSONArray(),new JSONArray(),new JSONArray(),new JSONArray(),new JSONArray(),new JSONArray(),new JSONArray());
            recyclerView.setAdapter(mRcyclerAdapter);
        }

        // The close button behaves the same as the system back action.
        findViewById(R.id.close_btn).setOnClickListener(v -> onBackPressed());

        // The refresh runs even when the payload was shown, so the server's arrays replace the
        // intent's once the reply arrives.
        GetMyPosts();
    }

    /**
     * Fetches the user's posts with the current nlimit and feeds them to the adapter; it is called
     * from onCreate, after a successful delete and from the paging check.
     */
    private void GetMyPosts() {
        stringRequestGetMyPosts = new StringRequest(Request.Method.POST, "https://social-app.example/app/myposts.php", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // All nine arrays are read before allowed is tested, so a reply missing any of
                // them lands in the catch and shows the error toast instead of reaching the login
                // redirect.
                boolean allowed = jsonObject.getBoolean("allowed");
                JSONArray post_ids = jsonObject.getJSONArray("postids");
                JSONArray images = jsonObject.getJSONArray("images");
                JSONArray texts = jsonObject.getJSONArray("captions");
                JSONArray hearteds = jsonObject.getJSONArray("hearteds");
                JSONArray likes = jsonObject.getJSONArray("likes");
                JSONArray comments = jsonObject.getJSONArray("comments");
                JSONArray promoteds = jsonObject.getJSONArray("ispromotes");
                JSONArray times = jsonObject.getJSONArray("times");
                JSONArray tmseconds = jsonObject.getJSONArray("tmseconds");
                if (!allowed) {
                    // Clears the stored user and opens login in a fresh task, but execution
                    // continues and the returned arrays are still pushed into the list.
                    Globals.setUser(MyPostsActivity.this, null);
                    Intent intent = new Intent(MyPostsActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                if (post_ids.length() > 0) {
                    nullTxt.setVisibility(View.GONE);
                } else {
                    nullTxt.setVisibility(View.VISIBLE);
                }
                // Swaps every array at once so the nine stay index-aligned, then rebinds all rows.
                mRcyclerAdapter.Update(images,texts,hearteds,likes,comments,post_ids,times,tmseconds,promoteds);
            } catch (JSONException e) {
                Toast.makeText(MyPostsActivity.this, getString(R.string.myposts_act_error_try), Toast.LENGTH_LONG).show();
            }
        }, error -> Toast.makeText(MyPostsActivity.this, getString(R.string.myposts_act_error_try), Toast.LENGTH_LONG).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // getParams runs when Volley builds the request body, so the user value and nlimit
                // are read at send time.
                params.put("user", Globals.getUser(MyPostsActivity.this));
                params.put("nlimit", String.valueOf(nlimit));
                return params;
            }
        };
        // 10-second timeout with zero retries, so a failed request is reported once and never
        // resent.
        stringRequestGetMyPosts.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag must match the one passed to cancelAll in onDestroy.
        stringRequestGetMyPosts.setTag("MyPostActivity");
        requestQueue.add(stringRequestGetMyPosts);
    }

    /**
     * Asks the server to delete one post by id, then refetches the whole list when the reply's
     * status is true.
     */
    private void RemovePost(final String post) {
        stringRequestRemovetPost = new StringRequest(Request.Method.POST, "https://social-app.example/app/delpost.php", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                boolean status = jsonObject.getBoolean("status");
                boolean allowed = jsonObject.getBoolean("allowed");
                // Opens login without clearing the stored user; status is still checked
                // afterwards, so a success toast can follow the redirect.
                if (!allowed) {
                    Intent intent = new Intent(MyPostsActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                if (status) {
                    // The row is not removed locally; the refetch with the current nlimit supplies
                    // the new arrays, so positions and counts come from the server.
                    GetMyPosts();
                    Toast.makeText(MyPostsActivity.this, getString(R.string.myposts_act_done), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MyPostsActivity.this, getString(R.string.myposts_act_err), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                Toast.makeText(MyPostsActivity.this, getString(R.string.myposts_act_error_try), Toast.LENGTH_LONG).show();
            }
        }, error -> Toast.makeText(MyPostsActivity.this, getString(R.string.myposts_act_error_try), Toast.LENGTH_LONG).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(MyPostsActivity.this));
                params.put("post", post);
                return params;
            }
        };
        stringRequestRemovetPost.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestRemovetPost.setTag("MyPostActivity");
        requestQueue.add(stringRequestRemovetPost);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops Volley from delivering pending responses to this finished
        // activity; stop then halts the queue's dispatch threads.
        if (requestQueue != null) {
            requestQueue.cancelAll("MyPostActivity");
            requestQueue.stop();
        }
        // These cancels reach only the last request stored in each field.
        if (stringRequestGetMyPosts != null)
            stringRequestGetMyPosts.cancel();
        if (stringRequestRemovetPost != null)
            stringRequestRemovetPost.cancel();
        if (stringRequestHeart != null)
            stringRequestHeart.cancel();
        if (stringRequestUnHeart != null)
            stringRequestUnHeart.cancel();
    }

    /**
     * Sends a heart for one post. The row has already changed its check state and counts before
     * this call, and errors or unreadable replies are ignored, so a failed request leaves the
     * local change on screen.
     */
    private void HeartPost(final String post) {
        stringRequestHeart = new StringRequest(Request.Method.POST, "https://social-app.example/app/heart.php", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                boolean allowed = jsonObject.getBoolean("allowed");
                if (!allowed) {
                    // Unlike GetMyPosts, only FLAG_ACTIVITY_CLEAR_TOP is set here, so login opens
                    // within the current task.
                    Globals.setUser(MyPostsActivity.this,null);
                    Intent intent = new Intent(MyPostsActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } catch (JSONException e) {
            }
        }, error -> {

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(MyPostsActivity.this));
                params.put("post", post);
                return params;
            }
        };
        stringRequestHeart.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestHeart.setTag("MyPostActivity");
        requestQueue.add(stringRequestHeart);
    }

    /**
     * Mirror of HeartPost for removing a heart; the row's local count and state change before the
     * request, and failures are ignored the same way.
     */
    private void UnHeartPost(final String post) {
        stringRequestUnHeart = new StringRequest(Request.Method.POST, "https://social-app.example/app/unheart.php", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                boolean allowed = jsonObject.getBoolean("allowed");
                if (!allowed) {
                    Globals.setUser(MyPostsActivity.this,null);
                    Intent intent = new Intent(MyPostsActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } catch (JSONException e) {
            }
        }, error -> {

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(MyPostsActivity.this));
                params.put("post", post);
                return params;
            }
        };
        stringRequestUnHeart.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestUnHeart.setTag("MyPostActivity");
        requestQueue.add(stringRequestUnHeart);
    }

    /**
     * Binds one row per index of the parallel arrays. getItemCount uses images, so every other
     * array needs at least as many entries; otherwise binding that row throws and the catch leaves
     * it partly filled.
     */
    private class RcyclerAdapter extends RecyclerView.Adapter<RcyclerAdapter.mViewHolder> {
        /**
         * Replaced wholesale by Update, while heart taps write into hearteds and likes in place.
         */
        JSONArray images,texts,hearteds,likes,comments,post_ids,times,tmseconds,promotes;

        private RcyclerAdapter(JSONArray images,JSONArray texts,JSONArray hearteds,JSONArray likes,JSONArray comments,JSONArray post_ids,JSONArray times,JSONArray tmseconds,JSONArray promotes) {
            this.images = images;
            this.texts = texts;
            this.hearteds = hearteds;
            this.likes = likes;
            this.comments = comments;
            this.post_ids = post_ids;
            this.times = times;
            this.tmseconds = tmseconds;
            this.promotes = promotes;
        }

        /**
         * Caches a row's views once, so rebinding a recycled row only resets values and listeners.
         */
        class mViewHolder extends RecyclerView.ViewHolder {
            TextView user_tv, post_tv, time_tv, heartsnum_tv,commentsnum_tv,hot_tv;
            ViewGroup user_lyt,postiv_prnt;
            ImageView user_iv,post_iv;
            ImageButton comment_btn,options_btn;
            ToggleButton heart_btn;
            View heart_view;

            mViewHolder(View itemView) {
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

        /**
         * Replaces all nine arrays together and calls notifyDataSetChanged, so every visible row
         * rebinds with the new data.
         */
        private void Update(JSONArray images,JSONArray texts,JSONArray hearteds,JSONArray likes,JSONArray comments,JSONArray post_ids,JSONArray times,JSONArray tmseconds,JSONArray promotes) {
            this.images = images;
            this.texts = texts;
            this.hearteds = hearteds;
            this.likes = likes;
            this.comments = comments;
            this.post_ids = post_ids;
            this.times = times;
            this.tmseconds = tmseconds;
            this.promotes = promotes;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public mViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_post, parent, false);
            return new mViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull mViewHolder holder, int position) {
            try {
                // Every row gets the same avatar and name from the payload, since the list holds a
                // single user's posts.
                Picasso.get().load("https://social-app.example/app/images/" + glob_profile).into(holder.user_iv);
                if (Globals.isNotNullTxt(glob_name)) {
                    holder.user_tv.setText(glob_name);
                }else{
                    holder.user_tv.setText("");
                }
                // The online badge goes on the right by default and is moved to the left for
                // English only.
                holder.user_tv.setCompoundDrawablesWithIntrinsicBounds(null,null,ContextCompat.getDrawable(MyPostsActivity.this,R.drawable.green_online),null);
                if(Locale.getDefault().getLanguage().equals("en")) {
                    holder.user_tv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(MyPostsActivity.this, R.drawable.green_online), null, null, null);
                }
                // An empty image name hides the image container, so a recycled row does not keep
                // the previous post's picture.
                if(Globals.isNotNullTxt(images.getString(position))) {
                    holder.postiv_prnt.setVisibility(View.VISIBLE);
                    Picasso.get().load("https://social-app.example/app/pimages/" + images.getString(position)).into(holder.post_iv);
                } else {
                    holder.postiv_prnt.setVisibility(View.GONE);
                }

                // detach the listener of a recycled row so setting the state does not send a request
                holder.heart_btn.setOnCheckedChangeListener(null);
                holder.heart_btn.setChecked(hearteds.getInt(position) == 1);

                // The listener captures the position from this bind; because Update rebinds
                // everything, it stays tied to the same array index until the next refresh.
                holder.heart_btn.setOnCheckedChangeListener((view,isChecked) -> {
                    if (isChecked) {
                        try {
                            HeartPost(post_ids.getString(position));
                            // The adapter keeps the tap, so a rebound row shows it.
                            hearteds.put(position, 1);
                            likes.put(position, likes.getInt(position) + 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The on-screen count is read back from heartsnum_tv, which is set from
                        // likes further down, so the label and array move by one together; the
                        // label must parse as an integer.
                        holder.heartsnum_tv.setText(String.valueOf(Integer.parseInt(holder.heartsnum_tv.getText().toString()) + 1));
                        holder.heart_btn.startAnimation(AnimationUtils.loadAnimation(MyPostsActivity.this, R.anim.heratup));
                    } else {
                        try {
                            UnHeartPost(post_ids.getString(position));
                            hearteds.put(position, 0);
                            likes.put(position, likes.getInt(position) - 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        holder.heartsnum_tv.setText(String.valueOf(Integer.parseInt(holder.heartsnum_tv.getText().toString()) - 1));
                    }
                });

                // The detector is created per bind and attached only to the post image.
                holder.post_iv.setOnTouchListener(new View.OnTouchListener() {

                    private final GestureDetector gestureDetector = new GestureDetector(MyPostsActivity.this,
                            new GestureDetector.SimpleOnGestureListener () {
                                @Override
                                public boolean onDoubleTap(MotionEvent e) {
                                    holder.heart_view.startAnimation(AnimationUtils.loadAnimation(MyPostsActivity.this,R.anim.heratupfade));
                                    // Checking the button fires the listener above, so a double
                                    // tap sends HeartPost and raises the count; on an already
                                    // hearted post it only animates and never removes the heart.
                                    if(!holder.heart_btn.isChecked()) {
                                        holder.heart_btn.setChecked(true);
                                    }
                                    return super.onDoubleTap(e);
                                }
                            });

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        gestureDetector.onTouchEvent(event);
                        // Returning true consumes every touch on the image, which the detector
                        // needs in order to see whole tap sequences.
                        return true;
                    }
                });

                // tmseconds holds the post's age in seconds; the value must be numeric or getInt
                // throws and the catch skips the remaining fields of this row.
                if(Globals.isNotNullTxt(tmseconds.getString(position))) {
                    int tmsecond = tmseconds.getInt(position);
                    // age of the post in 5-minute units
                    int t = (tmsecond/60)/5;
                    String time_text;
                    // Example: 1000 s gives 1000/60 = 16, then 16/5 = 3, so t = 3 and the text is
                    // "15" plus the minutes string; any age under 300 s gives t = 0 and the "now"
                    // string.
                    if(t<1) time_text = MyPostsActivity.this.getString(R.string.srvrtime_now);
                    else if(t<12) {
                        time_text = (t*5) + " " + MyPostsActivity.this.getString(R.string.srvrtime_minute_ago);
                        // In this branch t is at least 1, so the count is always 5 or more and
                        // English always takes the plural unit.
                        if(Locale.getDefault().getLanguage().equals("en")) {
                            time_text = time_text.replace(getString(R.string.srvrtime_minute), getString(R.string.srvrtime_minute) + "s");
                        }
                    }
                    else if(t<288) {
                        time_text=(t/12) + " " + MyPostsActivity.this.getString(R.string.srvrtime_hour_ago);
                        if(t/12>1 && Locale.getDefault().getLanguage().equals("en")) time_text = time_text.replace(getString(R.string.srvrtime_hour),getString(R.string.srvrtime_hour)+"s");
                    }
                    else if(t<8640) {
                        time_text=(t/288) + " " + MyPostsActivity.this.getString(R.string.srvrtime_day_ago);
                        if(t/288>1 && Locale.getDefault().getLanguage().equals("en")) time_text = time_text.replace(getString(R.string.srvrtime_day),getString(R.string.srvrtime_day)+"s");
                    }
                    else if(t<103680) {
                        time_text=(t/8640) + " " + MyPostsActivity.this.getString(R.string.srvrtime_month_ago);
                        if(t/8640>1 && Locale.getDefault().getLanguage().equals("en")) time_text = time_text.replace(getString(R.string.srvrtime_month),getString(R.string.srvrtime_month)+"s");
                    }
                    else time_text = MyPostsActivity.this.getString(R.string.srvrtime_long_time_ago);
                    holder.time_tv.setText(time_text);
                }else{
                    holder.time_tv.setText("");
                }

                // The caption is hidden and cleared when empty, so a recycled row cannot show the
                // previous post's text.
                if (Globals.isNotNullTxt(texts.getString(position))) {
                    holder.post_tv.setVisibility(View.VISIBLE);
                    holder.post_tv.setText(texts.getString(position));
                } else {
                    holder.post_tv.setVisibility(View.GONE);
                    holder.post_tv.setText("");
                }
                // The counts are shown as strings straight from the arrays; the heart listener
                // later parses heartsnum_tv back into a number.
                holder.heartsnum_tv.setText(likes.getString(position));
                holder.commentsnum_tv.setText(comments.getString(position));

                // Opens the profile of the stored user id, since every row belongs to that user.
                holder.user_lyt.setOnClickListener(v -> {
                    Intent intent = new Intent(MyPostsActivity.this, ProfileActivity.class);
                    intent.putExtra("user2", glob_user);
                    startActivity(intent);
                });

                // The post id is captured once and shared by the comments, likers and promote
                // listeners.
                final String post = post_ids.getString(position);
                holder.comment_btn.setOnClickListener(view -> {
                    Intent intent = new Intent(MyPostsActivity.this, CommentsActivity.class);
                    intent.putExtra("post", post);
                    intent.putExtra("owner", glob_user);
                    startActivity(intent);
                });
                holder.commentsnum_tv.setOnClickListener(view -> {
                    Intent intent = new Intent(MyPostsActivity.this, CommentsActivity.class);
                    intent.putExtra("post", post);
                    intent.putExtra("owner", glob_user);
                    startActivity(intent);
                });
                holder.heartsnum_tv.setOnClickListener(view -> {
                    Intent intent = new Intent(MyPostsActivity.this, PostHeartsActivity.class);
                    intent.putExtra("post", post);
                    startActivity(intent);
                });

                // The same id is captured for deletion, and the dialog confirms before the request
                // is sent.
                final String post_rm = post_ids.getString(position);
                holder.options_btn.setOnClickListener(v -> {
                    PopupMenu popup = new PopupMenu(MyPostsActivity.this, v);
                    popup.getMenuInflater().inflate(R.menu.mpost_options_menu, popup.getMenu());
                    // Only the remove item is handled; returning false reports the click as not
                    // consumed.
                    popup.setOnMenuItemClickListener(item -> {
                        if (item.getItemId() == R.id.menu_premove) {
                            final Dialog d = new Dialog(MyPostsActivity.this,R.style.dialogAnim);
                            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            if (d.getWindow() != null) {
                                d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            }
                            d.setContentView(R.layout.dialog_delpost);
                            d.findViewById(R.id.cancel_btn).setOnClickListener(v1 -> d.dismiss());
                            // The dialog closes before the request; the list changes only when
                            // RemovePost's reply triggers a refetch.
                            d.findViewById(R.id.confirm_btn).setOnClickListener(v1 -> {
                                d.dismiss();
                                RemovePost(post_rm);
                            });
                            d.show();
                        }
                        return false;
                    });
                    popup.show();
                });

                // A value of 1 marks a promoted post; any other value shows the promote action
                // instead.
                if(promotes.getInt(position)==1) {
                    holder.hot_tv.setVisibility(View.VISIBLE);
                    holder.hot_tv.setText(MyPostsActivity.this.getString(R.string.myposts_act_promoted));
                    holder.hot_tv.setTextColor(Color.RED);
                    holder.hot_tv.setCompoundDrawablesWithIntrinsicBounds(null,null,ContextCompat.getDrawable(MyPostsActivity.this,R.drawable.ic_baseline_whatshot_24),null);
                    // Clearing the listener matters because a recycled row may still carry the
                    // promote listener of an unpromoted post.
                    holder.hot_tv.setOnClickListener(null);
                }else{
                   holder.hot_tv.setVisibility(View.VISIBLE);
                   holder.hot_tv.setText(MyPostsActivity.this.getString(R.string.myposts_act_promote));
                   holder.hot_tv.setTextColor(Color.GRAY);
                   holder.hot_tv.setCompoundDrawablesWithIntrinsicBounds(null,null,ContextCompat.getDrawable(MyPostsActivity.this,R.drawable.ic_baseline_whatshotgray_24),null);
                   holder.hot_tv.setOnClickListener(view -> {
                      Intent intent = new Intent(MyPostsActivity.this, PromoteActivity.class);
                      intent.putExtra("post", post);
                      startActivity(intent);
                   });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // load the next page of 30 posts when nearing the end of the current one
            if (position % 30 == 26) {
                int page = (position / 30) + 1;
                if (page > nlimit) {
                    nlimit = page;
                    GetMyPosts();
                }
            }
        }

        @Override
        public int getItemCount() {
            // The images array sets the row count, so the other arrays are indexed up to its
            // length.
            return images.length();
        }
    }
}

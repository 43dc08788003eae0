/*
 * Shows the home feed, which is a horizontal strip of stories above a vertical list of posts, both
 * filled from a single POST to the posts endpoint. onCreateView builds both adapters with empty
 * arrays and calls GetPosts. GetPosts parses the reply into index-aligned JSON arrays, hands them
 * to the two adapters and keeps copies of the story data in fields for StoryActivity. Binding a
 * post wires the heart, comment, report, delete and promote actions to HeartPost, UnHeartPost,
 * ReportPost and RemovePost, which are Volley POSTs on the shared queue tagged "HomeFragment" and
 * cancelled in onDestroy. A reply whose allowed flag is false sends the user to LoginActivity.
 */
package com.ralvato.snetwork;

import android.annotation.SuppressLint;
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
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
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

public class HomeFragment extends Fragment {

    /**
     * One Volley queue serves every request in this fragment, and every request is tagged
     * "HomeFragment" so that onDestroy can cancel them together.
     */
    private RequestQueue requestQueue;
    /**
     * The last request of each kind is kept so that onDestroy can cancel it individually as well
     * as by tag.
     */
    private StringRequest stringRequestGetPosts;
    private StringRequest stringRequestReportPost;
    private StringRequest stringRequestHeart;
    private StringRequest stringRequestUnHeart;
    /**
     * Page counter sent as "nlimit" with every feed request; it starts at 0 and is only raised by
     * the adapters' bind logic when the user scrolls near the end of a 24-item block.
     */
    private int nlimit = 0;
    /**
     * Text shown when the feed reply contains no posts; it is hidden again at the start of every
     * load.
     */
    private TextView nullTxt;
    private RcyclerAdapter mRcyclerAdapter;
    private sRcyclerAdapter msRcyclerAdapter;
    /**
     * Tile that opens AddStoryActivity; GetPosts hides it once the current user already has a
     * story in the strip.
     */
    private ViewGroup mstory_lyt;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The five story arrays below are built in GetPosts from the same reply and are index-aligned,
     * so index i in each describes the same story. Image and profile entries hold full URLs, while
     * ids and names are kept raw.
     */
    private String[] story_imgs ;
    private String[] sids_array;
    private String[] suser_array;
    private String[] prof_array ;
    private String[] name_array;
    /**
     * Becomes true only after a feed reply has been parsed completely, so onResume skips reloading
     * until the first load has succeeded.
     */
    private boolean canResume = false;


    /**
     * Builds the view, sets up both lists and the buttons, and starts the first feed load with the
     * refresh spinner shown.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The queue is created only when the field is still null, so a recreated view reuses the
        // queue this fragment instance already has.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(requireContext());

        nullTxt = view.findViewById(R.id.nullTxt);

        //Stories
        RecyclerView sRecyclerView = view.findViewById(R.id.sRecyclerView);
        // Stories scroll horizontally in a single row.
        sRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Starts with empty arrays, so the item count is 0 until the first reply arrives and
        // replaces them through Update.
        msRcyclerAdapter = new sRcyclerAdapter(new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray());
        sRecyclerView.setAdapter(msRcyclerAdapter);

        final ImageView mprof_iv = view.findViewById(R.id.mprof_iv);
        try {
            // The profile file name comes from the stored user JSON. If that is not stored yet or
            // fails to parse, the default image stays.
            JSONObject userObj = new JSONObject(Globals.getUserFragResponse(requireActivity()));
            String profile = userObj.getString("profile");

            Picasso.get().load("https://social.example/app/images/" + profile).into(mprof_iv);

        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        mstory_lyt = view.findViewById(R.id.mstory_lyt);
        // Tapping the add-story tile opens AddStoryActivity; when that returns, onResume refreshes
        // the feed once canResume is true.
        mstory_lyt.setOnClickListener(v -> {
            Intent intent = new Intent(requireActivity(), AddStoryActivity.class);
            startActivity(intent);
        });

        //Posts
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // A one-column vertical grid, which lays the posts out like a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false));
        // Thirteen empty arrays keep the post list empty until GetPosts calls Update with the real
        // data.
        mRcyclerAdapter = new RcyclerAdapter(new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray(),
                new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray(),
                new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray());
        recyclerView.setAdapter(mRcyclerAdapter);

        refreshLayout = view.findViewById(R.id.rfrsh_lyt);
        // Pull-to-refresh reruns the feed request with the spinner shown, sending the current
        // nlimit value again.
        refreshLayout.setOnRefreshListener(() -> GetPosts(true));

        View addpost_btn = view.findViewById(R.id.addpost_btn);
        addpost_btn.setOnClickListener(v -> {
            Intent intent = new Intent(requireActivity(), MyappsActivity.class);
            startActivity(intent);
        });
        View add_post_fbtn = view.findViewById(R.id.add_post_fbtn);
        add_post_fbtn.setOnClickListener(v -> {
            Intent intent = new Intent(requireActivity(), AddPostActivity.class);
            startActivity(intent);
        });

        // First load; the spinner stays visible until the reply or the error callback clears it.
        GetPosts(true);

        view.findViewById(R.id.game_btn2).setOnClickListener(v -> {
            Intent intent = new Intent(requireActivity(), Game2Activity.class);
            startActivity(intent);
        });

        return view;
    }

    /**
     * Loads the feed and stories. from_load only decides whether the spinner is switched on; both
     * callbacks switch it off either way. On success, every array in the reply is read before
     * anything is applied, so a single missing key throws, shows the retry toast and leaves both
     * lists as they were.
     */
    private void GetPosts(boolean from_load) {
        // Hides the empty-feed text before each load, so it only reappears if this reply has zero
        // posts.
        nullTxt.setVisibility(View.INVISIBLE);
        if (from_load) {
            refreshLayout.setRefreshing(true);
        }
        stringRequestGetPosts = new StringRequest(Request.Method.POST,
                "https://social.example/app/posts.php", response -> {
            // The spinner is stopped before parsing, so it also stops when the JSON turns out to
            // be invalid.
            refreshLayout.setRefreshing(false);
            try {
                JSONObject jsonObject = new JSONObject(response);

                boolean allowed = jsonObject.getBoolean("allowed");
                // The post arrays from here down are index-aligned, so position i in each
                // describes the same post. The adapter's item count comes from "users".
                JSONArray user_ids = jsonObject.getJSONArray("users");
                JSONArray profiles = jsonObject.getJSONArray("profiles");
                JSONArray names = jsonObject.getJSONArray("names");
                JSONArray isonlines = jsonObject.getJSONArray("isonlines");

                JSONArray post_ids = jsonObject.getJSONArray("postids");
                JSONArray images = jsonObject.getJSONArray("images");
                JSONArray texts = jsonObject.getJSONArray("captions");
                JSONArray hearteds = jsonObject.getJSONArray("hearteds");
                JSONArray likes = jsonObject.getJSONArray("likes");
                JSONArray comments = jsonObject.getJSONArray("comments");
                JSONArray promotes = jsonObject.getJSONArray("ispromotes");
                JSONArray times = jsonObject.getJSONArray("times");
                JSONArray tmseconds = jsonObject.getJSONArray("tmseconds");
                JSONArray bticks = jsonObject.getJSONArray("bticks");

                // Story arrays, also index-aligned with each other, used both for the strip
                // adapter and for the fields passed to StoryActivity.
                JSONArray s_userids = jsonObject.getJSONArray("s_userids");
                JSONArray s_usernames = jsonObject.getJSONArray("s_usernames");
                JSONArray s_userprofs = jsonObject.getJSONArray("s_userprofs");
                JSONArray s_storyids = jsonObject.getJSONArray("s_storyids");
                JSONArray s_stories = jsonObject.getJSONArray("s_stories");


                // Looks for the current user among the story owners. For example, owners ["4","9"]
                // with the current id "9" hide the add-story tile, and owners ["4"] or an empty
                // list show it. The loop stops at the first match.
                boolean has = false;
                if (s_userids.length() > 0) {
                    for (int iss = 0; iss < s_userids.length(); iss++) {
                        String my_userId = Globals.getUserId(requireActivity());
                        if (my_userId.equals(s_userids.getString(iss))) {
                            has = true;
                            break;
                        }
                    }
                    if (has) {
                        mstory_lyt.setVisibility(View.GONE);
                    } else {
                        mstory_lyt.setVisibility(View.VISIBLE);
                    }
                } else {
                    mstory_lyt.setVisibility(View.VISIBLE);
                }
                // Copies the story data into plain String arrays, because Intent extras take
                // String[] here and not JSONArray. Story images and profile pictures get their
                // folder prefix so StoryActivity receives complete URLs.
                story_imgs = new String[s_stories.length()];
                for (int ii = 0; ii < s_stories.length(); ii++) {
                    story_imgs[ii] = "https://social.example/app/simages/" + s_stories.getString(ii);
                }
                sids_array = new String[s_storyids.length()];
                for (int ii = 0; ii < s_storyids.length(); ii++) {
                    sids_array[ii] = s_storyids.getString(ii);
                }
                suser_array = new String[s_userids.length()];
                for (int ii = 0; ii < s_userids.length(); ii++) {
                    suser_array[ii] = s_userids.getString(ii);
                }
                prof_array = new String[s_userprofs.length()];
                for (int ii = 0; ii < s_userprofs.length(); ii++) {
                    prof_array[ii] = "https://social.example/app/images/" + s_userprofs.getString(ii);
                }
                name_array = new String[s_usernames.length()];
                for (int ii = 0; ii < s_usernames.length(); ii++) {
                    name_array[ii] = s_usernames.getString(ii);
                }


                // A reply saying the session is not allowed clears the stored user and restarts at
                // LoginActivity with a cleared task. The story fields and tile visibility above
                // are already updated by then, and the adapter updates below still run.
                if (!allowed) {
                    Globals.setUser(requireActivity(), null);
                    Intent intent = new Intent(requireActivity(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }

                // Replaces all post arrays at once and redraws the list; the order of the
                // arguments must match Update's parameter list, since every argument is an untyped
                // JSONArray.
                mRcyclerAdapter.Update(user_ids, profiles, names, isonlines, images,
                        texts, hearteds, likes, comments, post_ids, times, tmseconds, promotes, bticks);

                msRcyclerAdapter.Update(s_userids, s_usernames, s_userprofs, s_storyids, s_stories);

                // The empty-feed text depends only on the post count; the story strip may still
                // have items.
                if (user_ids.length() == 0) {
                    nullTxt.setVisibility(View.VISIBLE);
                }
                // Set only after a fully parsed reply, so a failed first load leaves onResume
                // inert until a later load succeeds.
                canResume = true;
            } catch (JSONException e) {
                Toast.makeText(getContext(), getString(R.string.home_frg_error_try), Toast.LENGTH_LONG).show();
            }
        }, error -> {
            refreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), getString(R.string.home_frg_error_try), Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(requireActivity()));
                params.put("nlimit", String.valueOf(nlimit));
                return params;
            }
        };
        // 10-second timeout with zero retries: a slow reply goes straight to the error callback
        // and its toast instead of being sent again.
        stringRequestGetPosts.setRetryPolicy(new DefaultRetryPolicy(10000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag is what lets requestQueue.cancelAll in onDestroy drop this request if it is
        // still in flight.
        stringRequestGetPosts.setTag("HomeFragment");
        requestQueue.add(stringRequestGetPosts);
    }

    /**
     * Sends a report for one post, with an optional description. The reply's status picks a done
     * or error toast. Here a not-allowed reply opens LoginActivity but, unlike the other handlers,
     * does not clear the stored user first. Both a JSON failure and a network error show the
     * generic retry toast.
     */
    private void ReportPost(String post_id, String report) {
        stringRequestReportPost = new StringRequest(Request.Method.POST,
                "https://social.example/app/preport.php", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);

                boolean success = jsonObject.getBoolean("status");

                boolean allowed = jsonObject.getBoolean("allowed");
                // The login redirect happens before the status toast, so both can happen for the
                // same reply.
                if (!allowed) {
                    Intent intent = new Intent(requireActivity(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }

                if (success) {
                    Toast.makeText(requireActivity(), getString(R.string.home_frg_done), Toast.LENGTH_LONG)
                            .show();
                } else {
                    Toast.makeText(requireActivity(), getString(R.string.home_frg_err),
                            Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                Toast.makeText(requireActivity(), getString(R.string.home_frg_error_try), Toast.LENGTH_LONG).show();
            }
        }, error -> Toast.makeText(requireActivity(), getString(R.string.home_frg_error_try), Toast.LENGTH_LONG).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(requireActivity()));
                params.put("post", post_id);
                // The description is added only when Globals.isNotNullTxt accepts it; otherwise
                // the server receives just the user and the post.
                if (Globals.isNotNullTxt(report)) {
                    params.put("description", report);
                }
                return params;
            }
        };
        stringRequestReportPost.setRetryPolicy(new DefaultRetryPolicy(10000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestReportPost.setTag("HomeFragment");
        requestQueue.add(stringRequestReportPost);
    }

    /**
     * Cancels outstanding work when the fragment is destroyed. cancelAll by tag covers everything
     * this fragment queued, stop() halts the queue's dispatchers, and the per-field cancels repeat
     * this for the last request of each kind.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (requestQueue != null) {
            requestQueue.cancelAll("HomeFragment");
            requestQueue.stop();
        }
        if (stringRequestGetPosts != null) {
            stringRequestGetPosts.cancel();
        }
        if (stringRequestReportPost != null) {
            stringRequestReportPost.cancel();
        }
        if (stringRequestHeart != null) {
            stringRequestHeart.cancel();
        }
        if (stringRequestUnHeart != null) {
            stringRequestUnHeart.cancel();
        }
    }

    /**
     * Records a heart for one post without reporting anything to the user. The toggle listener has
     * already changed the button and the count, so errors and unparsable replies are dropped and
     * the display is not rolled back. Only a not-allowed reply acts: it clears the stored user and
     * opens LoginActivity with only CLEAR_TOP set.
     */
    private void HeartPost(String post_id) {
        stringRequestHeart = new StringRequest(Request.Method.POST,
                "https://social.example/app/heart.php", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);

                boolean allowed = jsonObject.getBoolean("allowed");
                if (!allowed) {
                    Globals.setUser(requireActivity(), null);
                    Intent intent = new Intent(requireActivity(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } catch (JSONException ignored) {
            }
        }, error -> {
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(requireActivity()));
                params.put("post", post_id);
                return params;
            }
        };
        stringRequestHeart.setRetryPolicy(new DefaultRetryPolicy(10000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestHeart.setTag("HomeFragment");
        requestQueue.add(stringRequestHeart);
    }

    /**
     * The mirror of HeartPost for removing a heart. It sends the same parameters to the unheart
     * endpoint, ignores errors in the same way and handles a not-allowed reply in the same way.
     */
    private void UnHeartPost(String post_id) {
        stringRequestUnHeart = new StringRequest(Request.Method.POST,
                "https://social.example/app/unheart.php", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);

                boolean allowed = jsonObject.getBoolean("allowed");
                if (!allowed) {
                    Globals.setUser(requireActivity(), null);
                    Intent intent = new Intent(requireActivity(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } catch (JSONException ignored) {
            }
        }, error -> {
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(requireActivity()));
                params.put("post", post_id);
                return params;
            }
        };
        stringRequestUnHeart.setRetryPolicy(new DefaultRetryPolicy(10000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestUnHeart.setTag("HomeFragment");
        requestQueue.add(stringRequestUnHeart);
    }

    /**
     * Deletes one of the user's own posts and, on success, reloads the whole feed with the spinner
     * so the list loses the post. On failure it shows the server's message. The request is kept in
     * the stringRequestUnHeart field, and onDestroy cancels whatever that field last held while
     * cancelAll by tag covers the rest.
     */
    private void RemovePost(String post_id) {
        stringRequestUnHeart = new StringRequest(Request.Method.POST,
                "https://social.example/app/delpost.php", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                boolean success = jsonObject.getBoolean("status");
                // The server status number picks a string resource by name, so stnum 3 looks up
                // "srvrmsg_num_3"; a number without such a resource gives a generic text. The
                // lookup runs before status is checked.
                int stnum = jsonObject.getInt("stnum");
                String srvrmsg = Globals.getSrvrMsg(requireActivity(), stnum);

                boolean allowed = jsonObject.getBoolean("allowed");

                if (!allowed) {
                    Globals.setUser(requireActivity(), null);
                    Intent intent = new Intent(requireActivity(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

                // A successful delete reloads with the current nlimit, so the list keeps the same
                // page depth.
                if (success) {
                    GetPosts(true);
                } else {
                    Toast.makeText(requireActivity(), srvrmsg,
                            Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(requireActivity(), getString(R.string.home_frg_error_try), Toast.LENGTH_SHORT).show();
            }
        }, error -> Toast.makeText(requireActivity(), getString(R.string.home_frg_error_try), Toast.LENGTH_SHORT).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(requireActivity()));
                params.put("post", post_id);
                return params;
            }
        };
        stringRequestUnHeart.setRetryPolicy(new DefaultRetryPolicy(10000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestUnHeart.setTag("HomeFragment");
        requestQueue.add(stringRequestUnHeart);
    }

    /**
     * Reloads quietly, without the spinner, each time the fragment comes back to the foreground
     * after a successful first load, so posts, hearts or stories changed in other activities show
     * up.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (canResume) {
            GetPosts(false);
        }
    }

    /**
     * Adapter for the post list. It holds fourteen index-aligned JSONArrays replaced together by
     * Update, and binds one post per row from them. getItemCount uses user_ids, so every other
     * array must be at least as long. A JSONException while binding stops the rest of that row's
     * setup, and the later views keep whatever the recycled holder showed.
     */
    private class RcyclerAdapter
            extends RecyclerView.Adapter<RcyclerAdapter.mViewHolder> {
        JSONArray user_ids;
        JSONArray profiles;
        JSONArray names;
        JSONArray isonlines;
        JSONArray images;
        JSONArray texts;
        JSONArray hearteds;
        JSONArray likes;
        JSONArray comments;
        JSONArray post_ids;
        JSONArray times;
        JSONArray tmseconds;
        JSONArray promotes;
        JSONArray bticks;

        /**
         * Takes thirteen arrays; times is not among them, so that field is first set when Update
         * runs.
         */
        private RcyclerAdapter(JSONArray user_ids, JSONArray profiles, JSONArray names, JSONArray isonlines,
                JSONArray images, JSONArray texts, JSONArray hearteds, JSONArray likes,
                JSONArray comments, JSONArray post_ids, JSONArray tmseconds, JSONArray promotes, JSONArray bticks) {
            this.user_ids = user_ids;
            this.profiles = profiles;
            this.names = names;
            this.isonlines = isonlines;
            this.images = images;
            this.texts = texts;
            this.hearteds = hearteds;
            this.likes = likes;
            this.comments = comments;
            this.post_ids = post_ids;
            this.tmseconds = tmseconds;
            this.promotes = promotes;
            this.bticks = bticks;
        }

        /**
         * Swaps in all arrays from a new reply and forces a full redraw; the old arrays are
         * dropped, not merged.
         */
        private void Update(JSONArray user_ids, JSONArray profiles, JSONArray names, JSONArray isonlines,
                JSONArray images, JSONArray texts, JSONArray hearteds, JSONArray likes,
                JSONArray comments, JSONArray post_ids, JSONArray times, JSONArray tmseconds,
                JSONArray promotes, JSONArray bticks) {
            this.user_ids = user_ids;
            this.profiles = profiles;
            this.names = names;
            this.isonlines = isonlines;
            this.images = images;
            this.texts = texts;
            this.hearteds = hearteds;
            this.likes = likes;
            this.comments = comments;
            this.post_ids = post_ids;
            this.times = times;
            this.tmseconds = tmseconds;
            this.promotes = promotes;
            this.bticks = bticks;

            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public mViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.recycler_item_post, parent, false);
            return new mViewHolder(view);
        }

        /**
         * Fills one post row: the author with the online dot and badge, the image, heart state,
         * relative time, caption, counts, and the click actions. Every listener is reassigned on
         * each bind because holders are reused for other positions. At the end it may request the
         * next page.
         */
        @Override
        public void onBindViewHolder(@NonNull mViewHolder mViewHolder, @SuppressLint("RecyclerView") int position) {
            try {

                // Profile pictures are loaded by file name from the shared images folder, so the
                // reply supplies only the name.
                Picasso.get().load("https://social.example/app/images/" + profiles.getString(position)).into(mViewHolder.user_iv);
                if (Globals.isNotNullTxt(names.getString(position))) {
                    mViewHolder.user_tv.setText(names.getString(position));
                } else {
                    mViewHolder.user_tv.setText("");
                }

                // The green dot goes on the right of the name by default; for an English locale
                // the second call replaces it with the same drawable on the left. Offline clears
                // all drawables, which also removes a dot left from a recycled row.
                boolean isonline = isonlines.getBoolean(position);
                if (isonline) {
                    mViewHolder.user_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(requireActivity(), R.drawable.green_online), null);
                    if (Locale.getDefault().getLanguage().equals("en")) {
                        mViewHolder.user_tv.setCompoundDrawablesWithIntrinsicBounds(
                                ContextCompat.getDrawable(requireActivity(), R.drawable.green_online),
                                null, null, null);
                    }
                } else {
                    mViewHolder.user_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }


                // Posts without an image hide the whole image container (GONE), so the row
                // collapses instead of leaving an empty area.
                if (Globals.isNotNullTxt(images.getString(position))) {


                    mViewHolder.postiv_prnt.setVisibility(View.VISIBLE);
                    Picasso.get().load("https://social.example/app/pimages/" + images.getString(position))
                            .into(mViewHolder.post_iv);
                } else {
                    mViewHolder.postiv_prnt.setVisibility(View.GONE);
                }

                // The server marks a hearted post with 1; any other number shows it as not
                // hearted.
                boolean is_hearted = hearteds.getInt(position) == 1;
                // a recycled holder still carries the listener of its previous post
                mViewHolder.heart_btn.setOnCheckedChangeListener(null);
                mViewHolder.heart_btn.setChecked(is_hearted);
                // User taps reach this listener: checking sends HeartPost and adds one to the
                // shown count, and unchecking sends UnHeartPost and subtracts one. The post id is
                // looked up when tapped, from the array the adapter holds at that moment.
                mViewHolder.heart_btn.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        try {
                            HeartPost(post_ids.getString(position));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The count is updated from the text currently on screen and not from the
                        // likes array. For example, "12" becomes "13" on heart and "11" on
                        // unheart, without waiting for the server.
                        String stlikes = String.valueOf(Integer
                                .parseInt(mViewHolder.heartsnum_tv.getText().toString()) + 1);
                        mViewHolder.heartsnum_tv.setText(stlikes);
                        mViewHolder.heart_btn.startAnimation(AnimationUtils
                                .loadAnimation(requireActivity(), R.anim.heratup));
                    } else {
                        try {
                            UnHeartPost(post_ids.getString(position));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String stlikes = String.valueOf(Integer
                                .parseInt(mViewHolder.heartsnum_tv.getText().toString()) - 1);
                        mViewHolder.heartsnum_tv.setText(stlikes);
                    }
                });

                // Double-tapping the post image plays the heart fade animation and, if the post is
                // not yet hearted, checks the toggle. That fires the listener above, so a double
                // tap sends HeartPost and raises the count exactly like a tap on the button. A
                // double tap on an already hearted post only animates.
                mViewHolder.post_iv.setOnTouchListener(new View.OnTouchListener() {
                    private final GestureDetector gestureDetector
                            = new GestureDetector(requireActivity(), new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            mViewHolder.heart_view.startAnimation(AnimationUtils
                                    .loadAnimation(requireActivity(), R.anim.heratupfade));
                            if (!mViewHolder.heart_btn.isChecked()) {
                                mViewHolder.heart_btn.setChecked(true);
                            }
                            return super.onDoubleTap(e);
                        }
                    });

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        gestureDetector.onTouchEvent(event);
                        // Returning true consumes every touch on the image, so the detector sees
                        // the whole gesture and no other click handling on the image runs.
                        return true;
                    }
                });

                if (Globals.isNotNullTxt(tmseconds.getString(position))) {
                    // elapsed time counted in 5-minute steps
                    int time_steps = tmseconds.getInt(position) / 5 / 60;
                    String time_text;
                    // With 5-minute steps, 1 step is 5 min, 12 steps 1 hour, 288 steps 1 day and
                    // 8640 steps 30 days. For example, 1500 s gives 5 steps, shown as 25 minutes;
                    // 7200 s gives 24 steps, shown as 2 hours; under 300 s shows "now"; 360 days
                    // or more show the long-ago text. Values are floored, so 2 h 55 min shows 2
                    // hours.
                    if (time_steps < 1) {
                        time_text = getString(R.string.srvrtime_now);
                    } else if (time_steps < 12) {
                        time_text = (time_steps * 5) + " " + getString(R.string.srvrtime_minute_ago);
                        // For English, the plural is made by appending "s" to the unit text inside
                        // the finished string. Minutes are always plural, since the smallest value
                        // shown is 5, while the hour, day and month branches pluralise only above
                        // 1.
                        if (Locale.getDefault().getLanguage().equals("en")) {
                            time_text = time_text.replace(getString(R.string.srvrtime_minute),
                                    getString(R.string.srvrtime_minute) + "s");
                        }
                    } else if (time_steps < 12 * 24) {
                        time_text = (time_steps / 12) + " " + getString(R.string.srvrtime_hour_ago);
                        if (time_steps / 12 > 1 && Locale.getDefault().getLanguage().equals("en")) {
                            time_text = time_text.replace(getString(R.string.srvrtime_hour),
                                    getString(R.string.srvrtime_hour) + "s");
                        }
                    } else if (time_steps < 12 * 24 * 30) {
                        time_text = (time_steps / (24 * 12)) + " " + getString(R.string.srvrtime_day_ago);
                        if ((time_steps / (24 * 12)) > 1 && Locale.getDefault().getLanguage().equals("en")) {
                            time_text = time_text.replace(getString(R.string.srvrtime_day),
                                    getString(R.string.srvrtime_day) + "s");
                        }
                    } else if (time_steps < 12 * 24 * 30 * 12) {
                        time_text = (time_steps / (24 * 12 * 30)) + " " + getString(R.string.srvrtime_month_ago);
                        if ((time_steps / (24 * 12 * 30)) > 1 && Locale.getDefault().getLanguage().equals("en")) {
                            time_text = time_text.replace(getString(R.string.srvrtime_month),
                                    getString(R.string.srvrtime_month) + "s");
                        }
                    } else {
                        time_text = getString(R.string.srvrtime_long_time_ago);
                    }
                    mViewHolder.time_tv.setText(time_text);
                } else {
                    mViewHolder.time_tv.setText("");
                }


                // A post without a caption hides the caption view (GONE) and clears it, so a
                // recycled row does not show the previous post's text.
                if (Globals.isNotNullTxt(texts.getString(position))) {
                    mViewHolder.post_tv.setVisibility(View.VISIBLE);
                    mViewHolder.post_tv.setText(texts.getString(position));
                } else {
                    mViewHolder.post_tv.setVisibility(View.GONE);
                    mViewHolder.post_tv.setText("");
                }


                // Counts are shown as the server sent them; the heart count is later changed in
                // place by the toggle listener, which parses this text back to an int.
                mViewHolder.heartsnum_tv.setText(likes.getString(position));
                mViewHolder.commentsnum_tv.setText(comments.getString(position));


                // Tapping the author area opens ProfileActivity with the author's id as "user2".
                mViewHolder.user_lyt.setOnClickListener(v -> {
                    Intent intent = new Intent(requireActivity(), ProfileActivity.class);
                    try {
                        intent.putExtra("user2", user_ids.getString(position));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                });


                // Captured once per bind, so the comment, hearts-list, delete and promote actions
                // below use the ids of the post bound now.
                String post_id = post_ids.getString(position);
                String user_id = user_ids.getString(position);
                mViewHolder.comment_btn.setOnClickListener(v -> {
                    Intent intent = new Intent(requireActivity(), CommentsActivity.class);
                    intent.putExtra("post", post_id);
                    intent.putExtra("owner", user_id);
                    startActivity(intent);
                });
                mViewHolder.commentsnum_tv.setOnClickListener(v -> {
                    Intent intent = new Intent(requireActivity(), CommentsActivity.class);
                    intent.putExtra("post", post_id);
                    intent.putExtra("owner", user_id);
                    startActivity(intent);
                });
                mViewHolder.heartsnum_tv.setOnClickListener(v -> {
                    Intent intent = new Intent(requireActivity(), PostHeartsActivity.class);
                    intent.putExtra("post", post_id);
                    startActivity(intent);
                });


                // The options menu depends on ownership: the owner gets the menu from
                // mpost_options_menu and others get post_options_menu. The chosen item then opens
                // either the report dialog or the delete-confirm dialog.
                mViewHolder.options_btn.setOnClickListener(view -> {
                    PopupMenu popupMenu = new PopupMenu(requireActivity(), view);
                    MenuInflater menuInflater = popupMenu.getMenuInflater();
                    if (Globals.getUserId(requireActivity()).equals(user_id)) {
                        menuInflater.inflate(R.menu.mpost_options_menu, popupMenu.getMenu());
                    } else {
                        menuInflater.inflate(R.menu.post_options_menu, popupMenu.getMenu());
                    }
                    popupMenu.setOnMenuItemClickListener(item -> {

                        // The report dialog has no title and a transparent window background, so
                        // only the layout's own shape is visible.
                        if (item.getItemId() == R.id.menu_report) {
                            Dialog dialog = new Dialog(requireActivity(), R.style.dialogAnim);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            if (dialog.getWindow() != null) {
                                dialog.getWindow().setBackgroundDrawableResource(
                                        android.R.color.transparent);
                            }

                            dialog.setContentView(R.layout.dialog_report_post);

                            EditText report_edtxt = dialog.findViewById(R.id.report_edtxt);

                            View cancel_btn = dialog.findViewById(R.id.cancel_btn);
                            cancel_btn.setOnClickListener(v -> dialog.dismiss());

                            View confirm_btn = dialog.findViewById(R.id.confirm_btn);
                            confirm_btn.setOnClickListener(v -> {
                                // The description is trimmed here and passed on; ReportPost then
                                // decides whether it is sent at all.
                                String stdescr = report_edtxt.getText().toString().trim();
                                // IsValidReport always returns true, so confirming always closes
                                // the dialog and sends the report.
                                if (IsValidReport()) {
                                    dialog.dismiss();
                                    try {
                                        ReportPost(post_ids.getString(position), stdescr);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            dialog.show();
                        } else if (item.getItemId() == R.id.menu_premove) {
                            Dialog dialog = new Dialog(requireActivity(), R.style.dialogAnim);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            if (dialog.getWindow() != null) {
                                dialog.getWindow().setBackgroundDrawableResource(
                                        android.R.color.transparent);
                            }

                            dialog.setContentView(R.layout.dialog_delpost);

                            View cancel_btn = dialog.findViewById(R.id.cancel_btn);
                            cancel_btn.setOnClickListener(v -> dialog.dismiss());

                            View confirm_btn = dialog.findViewById(R.id.confirm_btn);
                            confirm_btn.setOnClickListener(v -> {
                                dialog.dismiss();
                                RemovePost(post_id);
                            });

                            dialog.show();
                        }

                        // Returning false reports the menu click as not consumed; the dialogs have
                        // already been shown at this point.
                        return false;
                    });
                    popupMenu.show();
                });


                // Promoted posts (value 1) get a red label with the fire icon and no click action.
                // The owner of an unpromoted post gets a gray label that opens PromoteActivity.
                // Everyone else sees no label. The listener is set or cleared in every branch
                // because holders are reused.
                if (promotes.getInt(position) == 1) {
                    mViewHolder.hot_tv.setVisibility(View.VISIBLE);
                    mViewHolder.hot_tv.setText(getString(R.string.home_frg_promoted));
                    mViewHolder.hot_tv.setTextColor(Color.RED);
                    // As with the online dot, the icon goes on the right by default and on the
                    // left for an English locale.
                    mViewHolder.hot_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(requireActivity(), R.drawable.ic_baseline_whatshot_24), null);
                    if (Locale.getDefault().getLanguage().equals("en")) {
                        mViewHolder.hot_tv.setCompoundDrawablesWithIntrinsicBounds(
                                ContextCompat.getDrawable(requireActivity(), R.drawable.ic_baseline_whatshot_24),
                                null, null, null);
                    }

                    mViewHolder.hot_tv.setOnClickListener(null);
                } else {
                    if (Globals.getUserId(requireActivity()).equals(user_id)) {
                        mViewHolder.hot_tv.setVisibility(View.VISIBLE);
                        mViewHolder.hot_tv.setText(getString(R.string.home_frg_promote));
                        mViewHolder.hot_tv.setTextColor(Color.GRAY);
                        mViewHolder.hot_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                ContextCompat.getDrawable(requireActivity(), R.drawable.ic_baseline_whatshotgray_24), null);
                        if (Locale.getDefault().getLanguage().equals("en")) {
                            mViewHolder.hot_tv.setCompoundDrawablesWithIntrinsicBounds(
                                    ContextCompat.getDrawable(requireActivity(), R.drawable.ic_baseline_whatshotgray_24),
                                    null, null, null);
                        }

                        mViewHolder.hot_tv.setOnClickListener(view -> {
                            Intent intent = new Intent(requireActivity(), PromoteActivity.class);
                            intent.putExtra("post", post_id);
                            startActivity(intent);
                        });
                    } else {
                        mViewHolder.hot_tv.setVisibility(View.GONE);
                        mViewHolder.hot_tv.setOnClickListener(null);
                    }
                }
                // The badge next to the author shows for value 1. Otherwise it is made INVISIBLE
                // rather than GONE, so it keeps its space and the name does not shift between
                // rows.
                if (bticks.getInt(position) == 1) {
                    mViewHolder.user_biv.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.user_biv.setVisibility(View.INVISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Requests the next page when binding reaches the 22nd row of a 24-row block. For
            // example, position 21 sets nlimit to 1 and position 45 sets it to 2. The check that
            // the new value is larger stops repeated binds of the same row, or scrolling back up,
            // from reloading.
            if (position % 24 == 21) {
                int new_nlimit = (position / 24) + 1;
                if (new_nlimit > nlimit) {
                    nlimit = new_nlimit;
                    GetPosts(true);
                }
            }
        }

        /**
         * The row count follows user_ids alone; the other thirteen arrays are indexed by the same
         * positions.
         */
        @Override
        public int getItemCount() {
            return user_ids.length();
        }

        /**
         * Holds one post row's views, looked up once when the row layout is inflated so binding
         * does not search the hierarchy again.
         */
        class mViewHolder extends RecyclerView.ViewHolder {
            ViewGroup user_lyt;
            ViewGroup postiv_prnt;
            TextView user_tv;
            TextView post_tv;
            ImageView user_iv;
            ImageView user_biv;
            ImageView post_iv;
            TextView time_tv;
            ImageButton options_btn;
            TextView heartsnum_tv;
            TextView commentsnum_tv;
            TextView hot_tv;
            ToggleButton heart_btn;
            ImageButton comment_btn;
            View heart_view;

            mViewHolder(@NonNull View view) {
                super(view);

                user_tv = view.findViewById(R.id.user_tv);
                user_lyt = view.findViewById(R.id.user_lyt);
                postiv_prnt = view.findViewById(R.id.postiv_prnt);
                post_tv = view.findViewById(R.id.post_tv);
                user_iv = view.findViewById(R.id.user_iv);
                user_biv = view.findViewById(R.id.user_biv);
                post_iv = view.findViewById(R.id.post_iv);
                time_tv = view.findViewById(R.id.time_tv);
                options_btn = view.findViewById(R.id.options_btn);
                heartsnum_tv = view.findViewById(R.id.heartsnum_tv);
                commentsnum_tv = view.findViewById(R.id.commentsnum_tv);
                hot_tv = view.findViewById(R.id.hot_tv);
                heart_btn = view.findViewById(R.id.heart_btn);
                comment_btn = view.findViewById(R.id.comment_btn);
                heart_view = view.findViewById(R.id.heart_view);
            }
        }

        /**
         * Checks the report before sending; currently it returns true for every input.
         */
        private boolean IsValidReport() {
            return true;
        }
    }


    /**
     * Adapter for the story strip, with five index-aligned arrays replaced together through
     * Update. Each item shows the owner's picture and name, and a tap opens StoryActivity at that
     * position with the story arrays kept in the fragment fields.
     */
    private class sRcyclerAdapter
            extends RecyclerView.Adapter<sRcyclerAdapter.mViewHolder> {
        JSONArray s_userids;
        JSONArray s_usernames;
        JSONArray s_userprofs;
        JSONArray s_storyids;
        JSONArray s_stories;

        private sRcyclerAdapter(JSONArray s_userids, JSONArray s_usernames, JSONArray s_userprofs, JSONArray s_storyids,
                JSONArray s_stories) {
            this.s_userids = s_userids;
            this.s_usernames = s_usernames;
            this.s_userprofs = s_userprofs;
            this.s_storyids = s_storyids;
            this.s_stories = s_stories;
        }

        /**
         * Replaces the story arrays from a new reply and redraws the whole strip.
         */
        private void Update(JSONArray s_userids, JSONArray s_usernames, JSONArray s_userprofs, JSONArray s_storyids,
                JSONArray s_stories) {
            this.s_userids = s_userids;
            this.s_usernames = s_usernames;
            this.s_userprofs = s_userprofs;
            this.s_storyids = s_storyids;
            this.s_stories = s_stories;

            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public mViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.recycler_item_story, parent, false);
            return new mViewHolder(view);
        }

        /**
         * Binds one story bubble and its tap action. It also runs the same page check as the post
         * list, so scrolling the strip far enough raises nlimit too.
         */
        @Override
        public void onBindViewHolder(@NonNull mViewHolder mViewHolder, @SuppressLint("RecyclerView") int position) {
            try {

                // The bubble shows the story owner's profile picture, not the story image itself.
                Picasso.get().load("https://social.example/app/images/" + s_userprofs.getString(position)).into(mViewHolder.rcyclr_iv);
                if (Globals.isNotNullTxt(s_usernames.getString(position))) {
                    mViewHolder.rcyclr_tv.setText(s_usernames.getString(position));
                } else {
                    mViewHolder.rcyclr_tv.setText("");
                }

                // The tap sends the fragment's String arrays rather than this adapter's
                // JSONArrays; GetPosts fills both from the same reply, so the position matches.
                // Before the first reply the fields are null, but then the strip is also empty.
                mViewHolder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(requireActivity(), StoryActivity.class);
                    intent.putExtra("item", position);
                    intent.putExtra("story_array", story_imgs);
                    intent.putExtra("sids_array", sids_array);
                    intent.putExtra("suser_array", suser_array);
                    intent.putExtra("prof_array", prof_array);
                    intent.putExtra("name_array", name_array);
                    startActivity(intent);
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Same rule as in the post adapter: position 21 raises nlimit to 1 and reloads with
            // the spinner. nlimit is shared, so whichever list crosses a block first triggers the
            // load.
            if (position % 24 == 21) {
                int new_nlimit = (position / 24) + 1;
                if (new_nlimit > nlimit) {
                    nlimit = new_nlimit;
                    GetPosts(true);
                }
            }

        }

        @Override
        public int getItemCount() {
            // The number of bubbles follows s_userids; the other story arrays are read at the same
            // positions.
            return s_userids.length();
        }

        /**
         * Holds one story bubble's views; binding here sets only the name text and the profile
         * image.
         */
        class mViewHolder extends RecyclerView.ViewHolder {
            TextView rcyclr_tv;
            ImageView rcyclr_bg;
            ImageView rcyclr_iv;
            ImageView rcyclr_biv;

            mViewHolder(@NonNull View view) {
                super(view);

                rcyclr_tv = view.findViewById(R.id.rcyclr_tv);
                rcyclr_bg = view.findViewById(R.id.rcyclr_bg);
                rcyclr_iv = view.findViewById(R.id.rcyclr_iv);
                rcyclr_biv = view.findViewById(R.id.rcyclr_biv);
            }
        }
    }
}

/*
 * Shows the signed-in user's own profile: counters, info fields, name line, avatar, a three-column
 * grid of post images, and a subscription purchase dialog. onCreateView binds the views and click
 * handlers. onResume first redraws from the reply cached in Globals, then asks the server again
 * through GetBasicInfo. Its handler parses the reply, stores it in sresponse, and hands it to
 * SetupFrag only when it differs from the cached copy. SetupFrag fills every view and pushes the
 * post list into RcyclerAdapter; binding rows near the end of each 30-post page raises nlimit and
 * calls GetBasicInfo again.
 */
package com.ralvato.snetwork;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends Fragment {

    /**
     * Filled by SetupFrag from the server reply; the info fields also show an explanatory toast
     * when tapped.
     */
    private TextView last_seen_tv, followings_tv, followers_tv, posts_tv, name_age_city_tv, nullTxt,
            register_tv, education_tv, work_tv, about_tv, height_tv, weight_tv;
    /**
     * Its click handler is set only after a reply parses in GetBasicInfo, so tapping it before
     * then does nothing.
     */
    private ViewGroup posts_lyt;
    /**
     * profile_biv is a badge made visible only when the reply's btick equals 1.
     */
    private ImageView profile_iv, profile_biv;
    /**
     * The icon shows a shopping bag when the stored subscription is 0 and a verified mark
     * otherwise; it is set both on resume and on click.
     */
    private ImageButton buysub_imgbtn;
    private View notif_badgev;
    private RequestQueue requestQueue;
    /**
     * Replaced on each GetBasicInfo call, so it refers only to the latest request; onDestroy
     * cancels it.
     */
    private StringRequest stringRequestGetBasicInfo;
    private RcyclerAdapter rcyclerAdapter;
    /**
     * Number of 30-post pages already requested. It starts at 0, grows as rows near a page end
     * are bound, drops by one when a request fails, and is sent with every request.
     */
    private int nlimit = 0;
    /**
     * Latest raw reply from getbi.php, set before parsing, so it can hold a reply that failed to
     * parse; it stays null until the first reply and is passed to MyPostsActivity when a grid cell
     * is tapped.
     */
    private String sresponse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_user, container, false);

        // Built once per fragment instance, so a recreated view reuses the queue until onDestroy
        // stops it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(requireContext());
        ImageButton notifs_imgbtn = view.findViewById(R.id.notifs_imgbtn);
        buysub_imgbtn = view.findViewById(R.id.buysub_imgbtn);
        followings_tv = view.findViewById(R.id.followings_tv);
        followers_tv = view.findViewById(R.id.followers_tv);
        posts_tv = view.findViewById(R.id.posts_tv);
        nullTxt = view.findViewById(R.id.nullTxt);
        last_seen_tv = view.findViewById(R.id.last_seen_tv);
        register_tv = view.findViewById(R.id.register_tv);
        work_tv = view.findViewById(R.id.work_tv);
        education_tv = view.findViewById(R.id.education_tv);
        about_tv = view.findViewById(R.id.about_tv);
        height_tv = view.findViewById(R.id.height_tv);
        weight_tv = view.findViewById(R.id.weight_tv);
        notif_badgev = view.findViewById(R.id.notif_badgev);

        // Each info field explains itself with a short toast instead of opening an editor.
        work_tv.setOnClickListener(v -> Toast.makeText(requireActivity(), getString(R.string.user_frg_work), Toast.LENGTH_SHORT).show());
        education_tv.setOnClickListener(v -> Toast.makeText(requireActivity(), getString(R.string.user_frg_education), Toast.LENGTH_SHORT).show());
        last_seen_tv.setOnClickListener(v -> Toast.makeText(requireActivity(), getString(R.string.user_frg_status), Toast.LENGTH_SHORT).show());
        height_tv.setOnClickListener(v -> Toast.makeText(requireActivity(), getString(R.string.user_frg_height), Toast.LENGTH_SHORT).show());
        weight_tv.setOnClickListener(v -> Toast.makeText(requireActivity(), getString(R.string.user_frg_weight), Toast.LENGTH_SHORT).show());
        register_tv.setOnClickListener(v -> Toast.makeText(requireActivity(), getString(R.string.user_frg_cafechat_age), Toast.LENGTH_SHORT).show());
        about_tv.setOnClickListener(v -> Toast.makeText(requireActivity(), getString(R.string.user_frg_about_you), Toast.LENGTH_SHORT).show());

        // The buttons below only start other screens and pass nothing, except the support chat,
        // which passes a fixed user2 value.
        notifs_imgbtn.setOnClickListener((View v) -> {
            Intent intent = new Intent(requireActivity(), NotifsActivity.class);
            startActivity(intent);
        });

        view.findViewById(R.id.addpost_btn).setOnClickListener((View v) -> {
            Intent intent = new Intent(requireActivity(), AddPostActivity.class);
            startActivity(intent);
        });

        view.findViewById(R.id.followings_lyt).setOnClickListener(view1 -> {
            Intent intent = new Intent(requireActivity(), FollowingsActivity.class);
            startActivity(intent);
        });

        view.findViewById(R.id.followers_lyt).setOnClickListener(view1 -> {
            Intent intent = new Intent(requireActivity(), FollowersActivity.class);
            startActivity(intent);
        });

        posts_lyt = view.findViewById(R.id.posts_lyt);

        buysub_imgbtn.setOnClickListener(view1 -> {
            // Subscription 0 means no plan, so the icon switches to the shopping bag and the plan
            // picker opens.
            if (Globals.getSubscription(requireActivity()) == 0) {
                buysub_imgbtn.setImageResource(R.drawable.ic_outline_shopping_bag_24);
                ShowBuyDialog();
            } else {
                buysub_imgbtn.setImageResource(R.drawable.ic_outline_verified_24);
                String text = getString(R.string.user_frg_status);
                // Codes 1 to 5 name the 30, 60, 90, 180 and 365 day plans; any other code keeps
                // the status text chosen above.
                switch (Globals.getSubscription(requireActivity())) {
                    case 1:
                        text = getString(R.string.user_frg_type_sub30);
                        break;
                    case 2:
                        text = getString(R.string.user_frg_type_sub60);
                        break;
                    case 3:
                        text = getString(R.string.user_frg_type_sub90);
                        break;
                    case 4:
                        text = getString(R.string.user_frg_type_sub180);
                        break;
                    case 5:
                        text = getString(R.string.user_frg_type_sub365);
                        break;
                }
                Toast.makeText(requireActivity(), text, Toast.LENGTH_SHORT).show();
            }

        });

        view.findViewById(R.id.editprof_btn).setOnClickListener(view12 -> {
            Intent intent = new Intent(getContext(), EditProfileActivity.class);
            startActivity(intent);
        });

        view.findViewById(R.id.edit_info).setOnClickListener((View v) -> {
            Intent intent = new Intent(requireActivity(), EditInfoActivity.class);
            startActivity(intent);
        });

        view.findViewById(R.id.racing_btn).setOnClickListener((View v) -> {
            Intent intent = new Intent(requireActivity(), RacingActivity.class);
            startActivity(intent);
        });

        view.findViewById(R.id.edit_support).setOnClickListener((v) -> {
            Intent intent = new Intent(requireActivity(), NewChatActivity.class);
            // to pass support id, put 0
            intent.putExtra("user2", "0");
            startActivity(intent);
        });

        profile_iv = view.findViewById(R.id.profile_iv);
        profile_biv = view.findViewById(R.id.profile_biv);
        // Tapping the avatar opens the same profile editor as editprof_btn.
        profile_iv.setOnClickListener(view1 -> {
            Intent intent = new Intent(getContext(), EditProfileActivity.class);
            startActivity(intent);
        });

        name_age_city_tv = view.findViewById(R.id.name_age_city_tv);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Three columns, so the 30 posts of one page fill ten rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Starts empty; SetupFrag swaps in the real list through Update.
        rcyclerAdapter = new RcyclerAdapter(new JSONArray());
        recyclerView.setAdapter(rcyclerAdapter);

        return view;
    }

    /**
     * Builds a dialog with a swipeable picker over the five plans; the button label follows the
     * plan in the centre, and confirming buys that plan through MainActivity.purchase.
     */
    private void ShowBuyDialog() {
        final Dialog dialog = new Dialog(requireActivity(), R.style.dialogAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window background is cleared so only the dialog layout's own shapes show.
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_buy);

        Button confirm_btn = dialog.findViewById(R.id.confirm_btn);

        DiscreteScrollView picker = dialog.findViewById(R.id.picker);
        // The wrapper repeats the five items without end; getRealCurrentPosition maps the current
        // item back to 0 to 4.
        InfiniteScrollAdapter infiniteAdapter = InfiniteScrollAdapter.wrap(new DSRcyclerAdapter());
        picker.setAdapter(infiniteAdapter);

        picker.setSlideOnFling(true);
        picker.setItemTransitionTimeMillis(100);
        // The centred item is drawn at full size and its neighbours at 80 percent.
        picker.setItemTransformer(new ScaleTransformer.Builder().setMaxScale(1.0f).setMinScale(0.8f).build());

        // Runs whenever the centred item changes, so the confirm label always names the plan that
        // confirm would buy.
        picker.addOnItemChangedListener((@Nullable RecyclerView.ViewHolder viewHolder, int adapterPosition1) -> {
            switch (infiniteAdapter.getRealCurrentPosition()) {
                case 0:
                    confirm_btn.setText(getString(R.string.user_frg_buy_sub30));
                    break;
                case 1:
                    confirm_btn.setText(getString(R.string.user_frg_buy_sub60));
                    break;
                case 2:
                    confirm_btn.setText(getString(R.string.user_frg_buy_sub90));
                    break;
                case 3:
                    confirm_btn.setText(getString(R.string.user_frg_buy_sub180));
                    break;
                case 4:
                    confirm_btn.setText(getString(R.string.user_frg_buy_sub365));
                    break;
            }
        });

        // Moves the wrapped list to adapter position 5 before the dialog is shown.
        picker.scrollToPosition(5);

        ((TextView) dialog.findViewById(R.id.dialog_tv)).setText(getString(R.string.user_frg_sub_dsc));

        dialog.findViewById(R.id.cancel_btn).setOnClickListener(view -> dialog.dismiss());

        // The dialog is dismissed first, then the product id for the centred plan is passed to
        // MainActivity.purchase; a real position outside 0 to 4 buys nothing.
        confirm_btn.setOnClickListener(view -> {
            dialog.dismiss();
            switch (infiniteAdapter.getRealCurrentPosition()) {
                case 0:
                    ((MainActivity) requireActivity()).purchase("nsub30");
                    break;
                case 1:
                    ((MainActivity) requireActivity()).purchase("nsub60");
                    break;
                case 2:
                    ((MainActivity) requireActivity()).purchase("nsub90");
                    break;
                case 3:
                    ((MainActivity) requireActivity()).purchase("nsub180");
                    break;
                case 4:
                    ((MainActivity) requireActivity()).purchase("nsub365");
                    break;
            }
        });

        dialog.show();
    }

    /**
     * Posts the user id and current page count to getbi.php. A parsed reply may trigger the
     * tutorial, wires the posts counter, redraws through SetupFrag and updates the cache; a failed
     * request lowers nlimit by one.
     */
    private void GetBasicInfo() {
        // The user id is read once, when the request is built, and reused by getParams.
        final String user = Globals.getUser(requireActivity());

        stringRequestGetBasicInfo = new StringRequest(Request.Method.POST, "https://social.example/app/getbi.php",
                response -> {
                    sresponse = response;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // rgseconds appears to be the account's age in seconds, judging by the
                        // day, month and year text SetupFrag builds from it; under 3600 means an
                        // account younger than an hour, which asks MainActivity for the tutorial.
                        int rgseconds = jsonObject.getInt("rgseconds");
                        if (rgseconds < 3600)
                            ((MainActivity) requireActivity()).ShowTuturial();
                    } catch (JSONException e) {
                        // An unparsable reply leaves the screen and the cached copy as they were.
                        e.printStackTrace();
                        return;
                    }

                    // The handler captures this reply, so the posts screen opens with the reply
                    // that set it, at item 0.
                    posts_lyt.setOnClickListener(view -> {
                        Intent intent = new Intent(requireActivity(), MyPostsActivity.class);
                        intent.putExtra("response", response);
                        intent.putExtra("item", "0");
                        // This path always passes 100, while grid cells pass the current nlimit.
                        intent.putExtra("nlimit", 100);
                        startActivity(intent);
                    });

                    // SetupFrag was already run with the cached reply in onResume, so an identical
                    // reply is not drawn twice.
                    if (!response.equals(Globals.getUserFragResponse(requireActivity())))
                        SetupFrag(response);
                    // The cache is written after the comparison; it is what onResume draws first
                    // next time.
                    Globals.setUserFragResponse(requireActivity(), response);
                },
                error -> {
                    // A failed page is asked for again when its row is bound next.
                    if (nlimit > 0)
                        nlimit--;
                }) {
            // Volley calls this when it builds the body, so nlimit is read at send time, not when
            // the request was created.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", user);
                params.put("nlimit", String.valueOf(nlimit));
                return params;
            }
        };

        // A 10000 ms timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        stringRequestGetBasicInfo.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The tag lets onDestroy cancel every request this fragment queued.
        stringRequestGetBasicInfo.setTag("UserFragment");
        requestQueue.add(stringRequestGetBasicInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cached reply is drawn at once, so the screen is filled before the network answers.
        if (Globals.isNotNullTxt(Globals.getUserFragResponse(requireActivity())))
            SetupFrag(Globals.getUserFragResponse(requireActivity()));
        // A fresh request is sent on every resume, even when the cache was drawn.
        GetBasicInfo();
        // The icon is reset here because the subscription may have changed in another screen while
        // this one was paused.
        if (Globals.getSubscription(requireActivity()) == 0)
            buysub_imgbtn.setImageResource(R.drawable.ic_outline_shopping_bag_24);
        else
            buysub_imgbtn.setImageResource(R.drawable.ic_outline_verified_24);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling by tag drops queued replies, and stopping the queue ends its worker threads.
        if (requestQueue != null) {
            requestQueue.cancelAll("UserFragment");
            requestQueue.stop();
        }
        if (stringRequestGetBasicInfo != null)
            stringRequestGetBasicInfo.cancel();
    }

    /**
     * Parses one getbi.php reply and writes every field to the screen, using fallbacks for empty
     * text. A reply that is not allowed also sends the user to the login screen.
     */
    private void SetupFrag(String response) {
        try {
            // All keys are read before any view is touched, so a missing or mistyped key throws
            // and leaves the whole screen unchanged.
            JSONObject jsonObject = new JSONObject(response);
            String name = jsonObject.getString("name");
            String age = jsonObject.getString("age");
            String city = jsonObject.getString("city");
            int btick = jsonObject.getInt("btick");
            String profile = jsonObject.getString("profile");
            String followings = jsonObject.getString("followings");
            String followers = jsonObject.getString("followers");
            JSONArray posts = jsonObject.getJSONArray("images");
            String work = jsonObject.getString("work");
            String education = jsonObject.getString("education");
            String about = jsonObject.getString("about");
            String height = jsonObject.getString("height");
            String weight = jsonObject.getString("weight");
            int rgseconds = jsonObject.getInt("rgseconds");
            int onseconds = jsonObject.getInt("onseconds");
            boolean hasnotif = jsonObject.getBoolean("hasnotif");
            boolean allowed = jsonObject.getBoolean("allowed");
            String nposts = jsonObject.getString("nposts");

            // The stored user is cleared and the flags start LoginActivity as a new task with the
            // old one cleared; the rest of this method still runs.
            if (!allowed) {
                Globals.setUser(requireActivity(), null);
                Intent intent = new Intent(requireActivity(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            if (hasnotif)
                notif_badgev.setVisibility(View.VISIBLE);
            else
                notif_badgev.setVisibility(View.GONE);

            // Empty counts show 0, while empty text fields further down show an ellipsis.
            if (Globals.isNotNullTxt(followings))
                followings_tv.setText(followings);
            else
                followings_tv.setText("0");
            if (Globals.isNotNullTxt(followers))
                followers_tv.setText(followers);
            else
                followers_tv.setText("0");

            // The posts counter shows the server's nposts, not the length of the images array.
            posts_tv.setText(nposts);

            // The empty-list hint follows the images array of this reply.
            if (posts.length() == 0)
                nullTxt.setVisibility(View.VISIBLE);
            else
                nullTxt.setVisibility(View.GONE);

            // The whole list is replaced, so each reply must carry every page fetched so far.
            rcyclerAdapter.Update(posts);

            if (Globals.isNotNullTxt(work))
                work_tv.setText(work);
            else
                work_tv.setText("…");

            if (Globals.isNotNullTxt(education))
                education_tv.setText(education);
            else
                education_tv.setText("…");

            if (Globals.isNotNullTxt(about))
                about_tv.setText(about);
            else
                about_tv.setText("…");

            // Units are appended here, so the server sends bare numbers.
            if (Globals.isNotNullTxt(height))
                height_tv.setText(height + " cm");
            else
                height_tv.setText("…");

            if (Globals.isNotNullTxt(weight))
                weight_tv.setText(weight + " kg");
            else
                weight_tv.setText("…");

            if (Globals.isNotNullTxt(String.valueOf(rgseconds))) {

                // 86400 seconds make a day. For example, 100000 seconds gives 1 day and "1 day"
                // with no plural, while 5184000 seconds gives 60 days, 60 / 30 = 2 months, and in
                // English "2 months".
                int rgdays = rgseconds / 86400;
                String text = null;
                if (rgdays < 1) {
                    text = getString(R.string.srvrtime_one_day);
                } else if (rgdays < 30) {
                    text = (rgdays) + " " + getString(R.string.srvrtime_day);
                    // The plural s is added only when the UI language is English and the count is
                    // above 1.
                    if ((rgdays > 1) && Locale.getDefault().getLanguage().equals("en"))
                        text = text.replace(getString(R.string.srvrtime_day), getString(R.string.srvrtime_day) + "s");
                } else if (rgdays < 365) {
                    text = (rgdays / 30) + " " + getString(R.string.srvrtime_month);
                    if ((rgdays / 30 > 1) && Locale.getDefault().getLanguage().equals("en"))
                        text = text.replace(getString(R.string.srvrtime_month), getString(R.string.srvrtime_month) + "s");
                } else {
                    text = (rgdays / 365) + " " + getString(R.string.srvrtime_year);
                    if ((rgdays / 365 > 1) && Locale.getDefault().getLanguage().equals("en"))
                        text = text.replace(getString(R.string.srvrtime_year), getString(R.string.srvrtime_year) + "s");
                }
                register_tv.setText(text);
            } else {
                register_tv.setText("…");
            }

            if (Globals.isNotNullTxt(String.valueOf(onseconds))) {

                // last seen in units of five minutes
                int last_seen_tu = onseconds / 300;
                String time_txt = null;
                // Units are five minutes: 12 make an hour, 288 a day, 8640 thirty days and 103680
                // three hundred sixty days. For example, 7500 seconds gives 25 units, 25 / 12 = 2
                // hours; 1000 seconds gives 3 units, shown as 15 minutes.
                if (last_seen_tu < 1) {
                    time_txt = getString(R.string.srvrtime_online);
                } else if (last_seen_tu < 12) {
                    time_txt = (last_seen_tu * 5) + " " + getString(R.string.srvrtime_minute_ago);
                    // Every count in this branch is 5 or more, so English always gets the plural
                    // here.
                    if (Locale.getDefault().getLanguage().equals("en"))
                        time_txt = time_txt.replace(getString(R.string.srvrtime_minute), getString(R.string.srvrtime_minute) + "s");
                } else if (last_seen_tu < 288) {
                    time_txt = ((last_seen_tu / 12)) + " " + getString(R.string.srvrtime_hour_ago);
                    if ((last_seen_tu / 12 > 1) && Locale.getDefault().getLanguage().equals("en"))
                        time_txt = time_txt.replace(getString(R.string.srvrtime_hour), getString(R.string.srvrtime_hour) + "s");
                } else if (last_seen_tu < 8640) {
                    time_txt = (last_seen_tu / 288) + " " + getString(R.string.srvrtime_day_ago);
                    if ((last_seen_tu / 288 > 1) && Locale.getDefault().getLanguage().equals("en"))
                        time_txt = time_txt.replace(getString(R.string.srvrtime_day), getString(R.string.srvrtime_day) + "s");
                } else if (last_seen_tu < 103680) {
                    time_txt = (last_seen_tu / 8640) + " " + getString(R.string.srvrtime_month_ago);
                    if ((last_seen_tu / 8640 > 1) && Locale.getDefault().getLanguage().equals("en"))
                        time_txt = time_txt.replace(getString(R.string.srvrtime_month), getString(R.string.srvrtime_month) + "s");
                } else {
                    time_txt = getString(R.string.srvrtime_long_time_ago);
                }
                last_seen_tv.setText(time_txt);
            } else {
                last_seen_tv.setText("…");
            }


            // An empty name, age or city becomes a dash, so the spacers still line up.
            if (!Globals.isNotNullTxt(name))
                name = "-";
            if (!Globals.isNotNullTxt(age))
                age = "-";
            if (!Globals.isNotNullTxt(city))
                city = "-";

            String nameagecity = name + getString(R.string.glob_nameagecity_spacer) + age + getString(R.string.glob_nameagecity_spacer) + city;
            name_age_city_tv.setText(nameagecity);

            if (Globals.isNotNullTxt(profile)) {
                // The placeholder colour is looked up by the resource name pclr0 at run time.
                ColorDrawable cd = new ColorDrawable(ContextCompat.getColor(requireActivity(), getResources().getIdentifier("pclr0", "color", requireActivity().getPackageName())));
                Picasso.get().load("https://social.example/app/images/" + profile).placeholder(cd).fit().centerCrop().into(profile_iv);
            }

            // The badge choice is also stored in Globals for other screens.
            if (btick == 1) {
                profile_biv.setVisibility(View.VISIBLE);
                Globals.setBtick(requireActivity(), true);
            } else {
                profile_biv.setVisibility(View.INVISIBLE);
                Globals.setBtick(requireActivity(), false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows post image names from the reply as grid cells. A cell tap opens MyPostsActivity at
     * that index, and binding the 27th row of any 30-post page asks for the next page.
     */
    public class RcyclerAdapter extends RecyclerView.Adapter<RcyclerAdapter.mViewHolder> {

        JSONArray posts;

        public RcyclerAdapter(JSONArray posts) {
            this.posts = posts;
        }

        /**
         * Replaces the list and redraws every row; there is no partial diff.
         */
        public void Update(JSONArray posts) {
            this.posts = posts;
            notifyDataSetChanged();
        }

        @Override
        public mViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_usrpost, parent, false);
            return new mViewHolder(view);
        }

        @Override
        public void onBindViewHolder(mViewHolder holder, final int position) {

            // Each entry of the array is an image file name appended to the post image folder URL.
            try {
                Picasso.get().load("https://social.example/app/pimages/" + posts.getString(position)).into(holder.post_iv);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The listener captures this bind's position, and sresponse and nlimit are read when
            // the tap happens.
            holder.itemView.setOnClickListener(view -> {
                Intent intent = new Intent(requireActivity(), MyPostsActivity.class);
                intent.putExtra("response", sresponse);
                intent.putExtra("item", String.valueOf(position));
                intent.putExtra("nlimit", nlimit);
                startActivity(intent);
            });

            // load the next page of 30 posts when nearing the end of the current one
            if ((position % 30) == 26) {
                // The 27th row of a page requests the next page. For example, position 26 gives pg
                // 1 and position 56 gives pg 2; a request is sent only when pg exceeds nlimit, so
                // rebinding the same row sends nothing.
                int pg = (position / 30) + 1;
                if (pg > nlimit) {
                    nlimit = pg;
                    GetBasicInfo();
                }
            }

        }

        @Override
        public int getItemCount() {
            return posts.length();
        }

        class mViewHolder extends RecyclerView.ViewHolder {
            ImageView post_iv;

            mViewHolder(View itemView) {
                super(itemView);
                post_iv = itemView.findViewById(R.id.post_iv);
            }
        }
    }

    /**
     * Supplies the five plan banners for the buy dialog picker, where tapping a banner starts the
     * purchase for that plan without closing the dialog.
     */
    private class DSRcyclerAdapter extends RecyclerView.Adapter<DSRcyclerAdapter.mViewHolder> {

        @Override
        public mViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View o = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_pick_buy, parent, false);
            return new mViewHolder(o);
        }

        @Override
        public void onBindViewHolder(mViewHolder holder, final int position) {
            // The banners are found by name, buy_bnr1 to buy_bnr5, for positions 0 to 4.
            int resId = getResources().getIdentifier("buy_bnr" + (position + 1), "drawable", requireActivity().getPackageName());
            holder.rcycler_img_buy.setImageResource(resId);

            // The position maps to the same product ids as the confirm button in ShowBuyDialog.
            holder.item.setOnClickListener(view -> {
                switch (position) {
                    case 0:
                        ((MainActivity) requireActivity()).purchase("nsub30");
                        break;
                    case 1:
                        ((MainActivity) requireActivity()).purchase("nsub60");
                        break;
                    case 2:
                        ((MainActivity) requireActivity()).purchase("nsub90");
                        break;
                    case 3:
                        ((MainActivity) requireActivity()).purchase("nsub180");
                        break;
                    case 4:
                        ((MainActivity) requireActivity()).purchase("nsub365");
                        break;
                }
            });

        }

        @Override
        public int getItemCount() {
            // Fixed at five plans; ShowBuyDialog's switches handle exactly positions 0 to 4.
            return 5;
        }

        class mViewHolder extends RecyclerView.ViewHolder {
            ImageView rcycler_img_buy;
            View item;

            mViewHolder(View itemView) {
                super(itemView);
                rcycler_img_buy = itemView.findViewById(R.id.rcycler_img_buy);
                item = itemView;
            }
        }
    }

}

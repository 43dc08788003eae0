/*
 * Shows a full-screen, auto-advancing slideshow of story images passed in through intent extras,
 * one ViewPager page per story. A 5-second CountDownTimer fills a SeekBar and then moves to the
 * next page, or closes the activity after the last page. Each page selection restarts the timer
 * and posts a "seen" request to the server. Each page's menu offers the story's owner a viewer
 * list and deletion, and other users a report form. All requests are Volley POSTs tagged
 * "StoryActivity" on one queue that onDestroy cancels, and an "allowed" false reply sends the user
 * to LoginActivity.
 */
package com.ralvato.snetwork;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryActivity extends AppCompatActivity {

    /**
     * Static, so it refers to the pager of the most recently created instance; the timer's
     * onFinish and the page tap zones navigate through it.
     */
    private static ViewPager view_pager;
    /**
     * Number of stories, used by onFinish to detect the last page. It stays 0 when no
     * "story_array" extra is present.
     */
    private int stories_count = 0;

    private RequestQueue requestQueue;
    /**
     * Each field holds only the latest request of its kind, so onDestroy can cancel it; a new call
     * replaces the reference.
     */
    private StringRequest stringRequestSeenStory, stringRequestGetSsoryVisits, stringRequestReportStory, stringRequestDelStory;

    private SeekBar seekBar;
    /**
     * Runs 5000 ms in 10 ms ticks. start() after cancel() always begins a fresh 5 seconds, so
     * every restart in this class resets progress to 0 rather than resuming.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(5000, 10) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Progress is the elapsed share of the 5000 ms countdown on a 0 to 100 scale: with
            // millisUntilFinished = 2500 ms, (5000 - 2500) / 50 = 50. Ticks come every 10 ms.
            int progress =(int) ((5000-millisUntilFinished) / 50);
            seekBar.setProgress(progress);
        }

        @Override
        public void onFinish() {
            // With 3 stories the last index is 2: from items 0 and 1 the timer advances one page,
            // and on item 2 it closes the activity.
            if (view_pager.getCurrentItem() != stories_count-1){
                view_pager.setCurrentItem(view_pager.getCurrentItem()+1);
            }else {
                finish();
            }
        }
    };

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);


        // Shown only while the viewer list request in GetSsoryVisits is pending.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.story_act_wait));

        seekBar = findViewById(R.id.seekbar);
        requestQueue = Volley.newRequestQueue(this);
        view_pager = findViewById(R.id.view_pager);

        int startItem = 0;
        // Bundle.getInt returns 0 when "item" is absent, so the slideshow then starts at the first
        // story.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            startItem = extras.getInt("item");
        }

        // Empty defaults cover a launch without extras. getStringArray returns null for a missing
        // key, so any of these can still be null afterwards, hence the null checks below.
        String[] stories = {};
        String[] sids = {};
        String[] suserids = {};
        String[] profs = {};
        String[] namesList = {};
        if (extras != null) {
            stories = extras.getStringArray("story_array");
            sids = extras.getStringArray("sids_array");
            suserids = extras.getStringArray("suser_array");
            profs = extras.getStringArray("prof_array");
            namesList = extras.getStringArray("name_array");
        }

        // The arrays are parallel by index, and the adapter's page count comes from stories alone.
        if (stories != null) {
            stories_count = stories.length;
        }
        view_pager.setAdapter(new mViewPagerAdapter(stories ,sids ,profs, namesList, suserids));

        // Effectively final copy of sids, needed because the anonymous listener captures it while
        // sids itself was reassigned above.
        String[] finalSids = sids;
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (finalSids != null) {
                    SeenStory(finalSids[position]);
                }
                countDownTimer.cancel();
                countDownTimer.start();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The bounds check on the next lines keeps a start index past the end of sids from
        // throwing.
        view_pager.setCurrentItem(startItem);
        if (sids != null && startItem < sids.length) {
            SeenStory(sids[startItem]);
        }

        // Starts timing the first shown page; later pages are started by onPageSelected.
        countDownTimer.start();
    }

    /**
     * Records that the current user viewed story sid. The reply is only checked for "allowed";
     * false clears the stored user and opens LoginActivity in a new task that clears the existing
     * one.
     */
    private void SeenStory(final String sid) {
        stringRequestSeenStory = new StringRequest(Request.Method.POST, "https://api.example/app/seenstory.php", response -> {
            boolean status;
            try {

                JSONObject json = new JSONObject(response);
                status = json.getBoolean("allowed");
                if (!status) {
                    Globals.setUser(StoryActivity.this, null);
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                Toast.makeText(this, getString(R.string.story_act_error_try), Toast.LENGTH_LONG).show();
            }
        }, error -> Toast.makeText(this, getString(R.string.story_act_error_try), Toast.LENGTH_LONG).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(StoryActivity.this));
                params.put("sid", sid);
                return params;
            }
        };

        // 10 s timeout with Volley's default retry count, unlike the other three requests here,
        // which use 0 retries.
        stringRequestSeenStory.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The shared tag lets onDestroy drop every pending request of this activity with one
        // cancelAll call.
        stringRequestSeenStory.setTag("StoryActivity");
        requestQueue.add(stringRequestSeenStory);
    }


    /**
     * Cancels and stops the queue so no response handler runs on a destroyed activity. The timer
     * is cancelled too, so its onFinish can't change pages or call finish() afterwards.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (requestQueue != null){
            requestQueue.cancelAll("StoryActivity");
            requestQueue.stop();
        }
        if (stringRequestSeenStory != null){
            stringRequestSeenStory.cancel();
        }
        if (stringRequestGetSsoryVisits != null){
            stringRequestGetSsoryVisits.cancel();
        }
        if (stringRequestReportStory != null){
            stringRequestReportStory.cancel();
        }
        if (stringRequestDelStory != null){
            stringRequestDelStory.cancel();
        }

        countDownTimer.cancel();
    }

    /**
     * Fetches who viewed story sid and shows them in a four-column grid dialog. The reply must
     * carry "users", "profiles", "names" and "allowed". The arrays are read before "allowed" is
     * checked, so a reply missing any of them shows the error toast instead of the login redirect.
     */
    private void GetSsoryVisits(final String sid) {

        progressDialog.show();
        stringRequestGetSsoryVisits = new StringRequest(Request.Method.POST, "https://api.example/app/svisits.php", response -> {
            try {

                JSONObject json = new JSONObject(response);
                JSONArray jsonArrayUserids = json.getJSONArray("users");
                JSONArray jsonArrayProfiles = json.getJSONArray("profiles");
                JSONArray jsonArrayNames = json.getJSONArray("names");
                boolean status = json.getBoolean("allowed");

                if (!status) {
                    Globals.setUser(StoryActivity.this, null);
                    Intent intent = new Intent(StoryActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    progressDialog.dismiss();
                    return;
                }

                final Dialog dialog = new Dialog(StoryActivity.this, R.style.dialogAnim);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                }
                dialog.setContentView(R.layout.dialog_svisits);

                RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
                recyclerView.setHasFixedSize(true);
                RecyclerView.LayoutManager layoutManager = new GridLayoutManager(StoryActivity.this, 4, RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                // The three JSON arrays are passed in parallel, so the adapter indexes all of them
                // by the same position.
                recyclerView.setAdapter(new mRcyclerAdapter(jsonArrayUserids, jsonArrayNames, jsonArrayProfiles));

                dialog.findViewById(R.id.confirm_btn).setOnClickListener(view -> dialog.dismiss());

                dialog.show();

            } catch (JSONException e) {
                progressDialog.dismiss();
                Toast.makeText(StoryActivity.this, getString(R.string.story_act_error_try), Toast.LENGTH_LONG).show();
            }
            // Reached after both the success path and the catch block, so the spinner closes once
            // the dialog is up or the error toast is shown.
            progressDialog.dismiss();

        }, error -> {
            progressDialog.dismiss();
            Toast.makeText(StoryActivity.this, getString(R.string.story_act_error_try), Toast.LENGTH_LONG).show();
        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(StoryActivity.this));
                params.put("sid", sid);
                return params;
            }
        };

        // Zero retries, so a reply slower than 10 s goes straight to the error listener and closes
        // the spinner.
        stringRequestGetSsoryVisits.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestGetSsoryVisits.setTag("StoryActivity");
        requestQueue.add(stringRequestGetSsoryVisits);
    }

    /**
     * Reports story sid, adding "description" only when Globals.isNotNullTxt accepts the text. An
     * "allowed" false reply opens LoginActivity without clearing the stored user, and the status
     * toast still follows.
     */
    private void ReportStory(final String sid, final String report) {
        stringRequestReportStory = new StringRequest(Request.Method.POST, "https://api.example/app/sreport.php", response -> {
            try {

                JSONObject json = new JSONObject(response);
                boolean status = json.getBoolean("status");
                boolean allowed = json.getBoolean("allowed");

                if (!allowed) {
                    Intent intent = new Intent(StoryActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }

                // "status" decides between the done and failure toasts; both keys must exist, or
                // the catch shows the generic error.
                if (status) {
                    Toast.makeText(StoryActivity.this, getString(R.string.story_act_done), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(StoryActivity.this, getString(R.string.story_act_err), Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                Toast.makeText(StoryActivity.this, getString(R.string.story_act_error_try), Toast.LENGTH_LONG).show();
            }

        }, error -> Toast.makeText(StoryActivity.this, getString(R.string.story_act_error_try), Toast.LENGTH_LONG).show())
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", (Globals.getUser(StoryActivity.this)));
                params.put("story", sid);
                if (Globals.isNotNullTxt(report)){
                    params.put("description", report);
                }
                return params;
            }
        };

        stringRequestReportStory.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestReportStory.setTag("StoryActivity");
        requestQueue.add(stringRequestReportStory);
    }

    /**
     * Deletes story sid. On success it closes the activity. On failure it shows the message
     * Globals.getSrvrMsg maps from the numeric "stnum" code. Parse failures and network errors
     * produce no feedback.
     */
    private void RemoveStory(final String sid) {
        stringRequestDelStory = new StringRequest(Request.Method.POST, "https://api.example/app/delstory.php", response -> {
            try {

                JSONObject json = new JSONObject(response);
                boolean status = json.getBoolean("status");
                int stnum = json.getInt("stnum");
                String msg = Globals.getSrvrMsg(StoryActivity.this, stnum);
                boolean allowed = json.getBoolean("allowed");

                if (!allowed) {
                    Globals.setUser(StoryActivity.this, null);
                    Intent intent = new Intent(StoryActivity.this, LoginActivity.class);
                    // Only FLAG_ACTIVITY_CLEAR_TOP is set here, unlike the other login redirects,
                    // which also start a new cleared task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

                if (status) {
                    Toast.makeText(StoryActivity.this, getString(R.string.story_act_story_deleted), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(StoryActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException ignored) {
            }

        }, error -> {
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", (Globals.getUser(StoryActivity.this)));
                params.put("story", sid);
                return params;
            }
        };

        stringRequestDelStory.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestDelStory.setTag("StoryActivity");
        requestQueue.add(stringRequestDelStory);
    }

    /**
     * Returns true for every input, so the report confirm button always dismisses its dialog and
     * sends the report.
     */
    private boolean IsValidReport() {
        return true;
    }


    /**
     * One page per story. images, sids, profs, names and suserids are parallel arrays read at the
     * same position, so each must be at least as long as images, which sets getCount.
     */
    private class mViewPagerAdapter extends PagerAdapter {

        String[] images, sids, profs, names, suserids;

        public mViewPagerAdapter(String[] images, String[] sids, String[] profs , String[] names, String[] suserids){
            this.images = images;
            this.sids = sids;
            this.profs = profs;
            this.names = names;
            this.suserids = suserids;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            View v = inflater.inflate(R.layout.story_pager_item, container, false);

            PhotoView mImageView = v.findViewById(R.id.image_view);
            ImageView iv_prof = v.findViewById(R.id.prof_iv);
            Picasso.get().load(profs[position]).into(iv_prof);
            TextView tv = v.findViewById(R.id.name_tv);
            ImageView more_v = v.findViewById(R.id.more_vert);

            iv_prof.setOnClickListener(view -> {
                Intent intent = new Intent(StoryActivity.this, ProfileActivity.class);
                intent.putExtra("user2", suserids[position]);
                startActivity(intent);
            });

            tv.setOnClickListener(view -> {
                Intent intent = new Intent(StoryActivity.this, ProfileActivity.class);
                intent.putExtra("user2", suserids[position]);
                startActivity(intent);
            });

            more_v.setOnClickListener(view -> {
                // The options menu depends on ownership: the logged-in user's id is compared with
                // the story author's id at this position.
                if (Globals.getUserId(StoryActivity.this).equals(suserids[position])){
                    // this story is for user
                    View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_story_op1, null);
                    final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(StoryActivity.this);

                    sheetView.findViewById(R.id.visit).setOnClickListener(view2 -> {
                        GetSsoryVisits(sids[position]);
                    });

                    sheetView.findViewById(R.id.delete).setOnClickListener(view2 -> {
                        final Dialog dialog = new Dialog(StoryActivity.this, R.style.dialogAnim);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        if (dialog.getWindow() != null) {
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        }
                        dialog.setContentView(R.layout.dialog_delstory);

                        dialog.findViewById(R.id.cancel_btn).setOnClickListener(view1 -> {
                            dialog.dismiss();
                            bottomSheetDialog.dismiss();
                        });

                        dialog.findViewById(R.id.confirm_btn).setOnClickListener(view1 -> {
                            dialog.dismiss();
                            bottomSheetDialog.dismiss();
                            RemoveStory(sids[position]);
                        });

                        dialog.show();
                    });


                    bottomSheetDialog.setContentView(sheetView);
                    // Together with the cancel below, this freezes the slideshow while the sheet
                    // is open. Dismissing the sheet restarts a full 5 seconds.
                    bottomSheetDialog.setOnDismissListener(dialogInterface -> countDownTimer.start());
                    bottomSheetDialog.show();

                    countDownTimer.cancel();

                }else {
                    // this story is not for user
                    View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_story_op2, null);
                    final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(StoryActivity.this);

                    sheetView.findViewById(R.id.report).setOnClickListener(view2 -> {
                        final Dialog dialog = new Dialog(StoryActivity.this, R.style.dialogAnim);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        if (dialog.getWindow() != null) {
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        }
                        dialog.setContentView(R.layout.dialog_report_story);

                        EditText edt = dialog.findViewById(R.id.report_edtxt);

                        dialog.findViewById(R.id.cancel_btn).setOnClickListener(view1 -> {
                            dialog.dismiss();
                            mBottomSheetDialog.dismiss();
                        });

                        // The bottom sheet is dismissed whether or not the report is sent. That
                        // dismissal triggers its listener and restarts the timer.
                        dialog.findViewById(R.id.confirm_btn).setOnClickListener(view1 -> {
                            String text = edt.getText().toString().trim();

                            if (IsValidReport()) {
                                dialog.dismiss();
                                ReportStory(sids[position], text);
                            }
                            mBottomSheetDialog.dismiss();
                        });

                        dialog.show();
                    });


                    mBottomSheetDialog.setContentView(sheetView);
                    mBottomSheetDialog.setOnDismissListener(dialogInterface -> countDownTimer.start());
                    mBottomSheetDialog.show();

                    countDownTimer.cancel();
                }
            });

            tv.setText(names[position]);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Picasso.get().load(images[position]).into(mImageView);
            // PagerAdapter requires the page to be added to the container here. The same view
            // object is returned, so isViewFromObject can match it by identity.
            Objects.requireNonNull(container).addView(v);

            View next_view = v.findViewById(R.id.next_view);
            View previus_view = v.findViewById(R.id.previus_view);
            View pause_view = v.findViewById(R.id.pause_view);
            // Tap zones jump one page. ViewPager clamps the index to the adapter's range, so
            // "previous" on the first page and "next" on the last page leave the page unchanged.
            // The timer then keeps running.
            next_view.setOnClickListener(v1 -> {
                view_pager.setCurrentItem(position + 1);
            });
            previus_view.setOnClickListener(v1 -> {
                view_pager.setCurrentItem(position - 1);
            });
            // Hold to pause: ACTION_DOWN cancels the timer and ACTION_UP restarts it from zero.
            // Returning true for DOWN keeps the gesture's later events coming to this view. Other
            // actions such as MOVE return false.
            pause_view.setOnTouchListener((view, motionEvent) -> {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    countDownTimer.start();
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    countDownTimer.cancel();
                    return true;
                }
                return false;
            });

            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Casts to RelativeLayout, so the root of story_pager_item must be a RelativeLayout or
            // removing a page throws ClassCastException.
            container.removeView((RelativeLayout) object);
        }

        @Override
        public int getCount() {
            // The page count comes from images alone, so a null images array would throw here.
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * One grid cell per viewer, built from three parallel JSON arrays read by position. The cell
     * count comes from userids, so names and profs need at least as many entries.
     */
    private class mRcyclerAdapter extends RecyclerView.Adapter<mRcyclerAdapter.mViewHolder> {

        JSONArray userids;
        JSONArray names;
        JSONArray profs;

        private mRcyclerAdapter(JSONArray userids, JSONArray names, JSONArray profs) {
            this.userids = userids;
            this.names = names;
            this.profs = profs;
        }

        @NonNull
        @Override
        public mViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.recycler_item_seeners, parent, false);
            return new mRcyclerAdapter.mViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull final mViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            try {
                // Cells are recycled, so the text is always reset, to an empty string when the
                // name fails the check, to avoid showing a previous viewer's name.
                String name = names.getString(position);
                if (Globals.isNotNullTxt(name)){
                    holder.rcyclr_tv.setText(name);
                }else {
                    holder.rcyclr_tv.setText("");
                }

                if (Globals.isNotNullTxt(profs.getString(position))) {
                    // Unlike the pager, profs here holds file names that are appended to the
                    // server's image base URL.
                    Picasso.get().load("https://api.example/app/images/" + profs.getString(position))
                            .placeholder(R.drawable.user_icon).fit().centerCrop().into(holder.rcyclr_iv);
                }else {
                    // Cancelling any earlier load into this recycled ImageView stops a late image
                    // from replacing the placeholder set next.
                    Picasso.get().cancelRequest(holder.rcyclr_iv);
                    holder.rcyclr_iv.setImageResource(R.drawable.user_icon);
                }
                holder.parentView.setOnClickListener(view -> {
                    Intent intent = new Intent(StoryActivity.this, ProfileActivity.class);
                    try {
                        // The user id is read as a JSON int and passed on as a string. If that
                        // read fails, the profile screen is still opened, but without the "user2"
                        // extra.
                        intent.putExtra("user2", String.valueOf(userids.getInt(position)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                });
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return userids.length();
        }

        /**
         * Caches the cell's views. parentView is the whole item, so a tap anywhere on the cell
         * opens that viewer's profile.
         */
        class mViewHolder extends RecyclerView.ViewHolder {

            TextView rcyclr_tv;
            ImageView rcyclr_iv;
            View parentView;

            mViewHolder(View itemView) {
                super(itemView);
                rcyclr_tv = itemView.findViewById(R.id.rcyclr_tv);
                rcyclr_iv = itemView.findViewById(R.id.rcyclr_iv);
                this.parentView = itemView;
            }
        }
    }
}

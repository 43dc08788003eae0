/*
 * Shows another user's profile and lets the viewer follow or unfollow them, report them, browse
 * their photos and post grid, and start a chat. GetProfile loads the profile on every onResume and
 * fills the screen. Its reply also sets the shared fields followed, isprivate, starts, usesocket
 * and sresponse, which the follow button, the follower links, the chat quota check and the chat
 * launch read later. Most requests are Volley POSTs that send the stored user and the viewed
 * user2, and several open LoginActivity when the JSON field "allowed" is false. A subscription
 * purchase runs mpurchase, then the payment launcher, then SetBuy, which pass the chosen SKU and
 * checkout token through fields; every request is tagged "ProfileActivity" so onDestroy can cancel
 * it.
 */
package com.ralvato.snetwork;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.adivery.sdk.Adivery;
import com.adivery.sdk.AdiveryAdListener;
import com.adivery.sdk.AdiveryListener;
import com.adivery.sdk.AdiveryNativeAdView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.ralvato.snetwork.util.IabHelper;
import com.ralvato.snetwork.util.IabResult;
import com.squareup.picasso.Picasso;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import ir.bridavio.bazaarpay.launcher.normal.BazaarPayOptions;
import ir.bridavio.bazaarpay.launcher.normal.StartBazaarPay;
import ir.tapsell.mediation.Tapsell;
import ir.tapsell.mediation.ad.AdStateListener;
import ir.tapsell.mediation.ad.request.RequestResultListener;
import ir.tapsell.mediation.ad.show.AdShowCompletionState;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields because each server reply arrives asynchronously on the main thread
 * and must update views and flags that click handlers read later.
 */
public class ProfileActivity extends AppCompatActivity {

    /**
     * Created once in onCreate; every request in this class is added here, and onDestroy cancels
     * the tagged requests and stops the queue.
     */
    private RequestQueue requestQueue;

    private TextView fullname_tv, last_seen_tv, register_tv, work_tv, education_tv, about_tv;
    private TextView height_tv, weight_tv, followings_tv, followers_tv;
    private TextView posts_tv, nullTxt;
    private Button send_msg_btn, follow_btn;
    private ImageView profile_iv;

    /**
     * Backs the three-column post grid; it starts empty and each profile reply replaces its whole
     * array through Update.
     */
    private RcyclerAdapter rcyclerAdapter;

    /**
     * Id of the profile being shown, read from the "user2" intent extra; it stays null when the
     * intent has no extras. Comparing it with Globals.getUserId keeps the viewer from following or
     * messaging themself.
     */
    private String user2;
    /**
     * sresponse holds the raw JSON of the latest profile reply and is handed to UserPostsActivity;
     * scheckouttoken and spurchase are written by mpurchase's reply and read by SetBuy, so they
     * must be set before the payment result arrives.
     */
    private String sresponse, scheckouttoken, spurchase;
    /**
     * Kept in a field so SaveStart can dismiss the confirmation dialog after the server accepts
     * the chat; dialog_confirm_btn is hidden while that request runs so it can't be pressed twice.
     */
    private Dialog startDialog;
    private Button dialog_confirm_btn;

    /**
     * Follow state from the profile reply: 1 means following, 0 means a request is pending, and
     * the click handler sends Follow only for -1. Until the first reply it is 0, so a click then
     * sends UnFollow.
     */
    private int followed;
    /**
     * Picks NewChatActivity when true and ChatActivity when false whenever a chat is opened; it is
     * false until a profile reply sets it.
     */
    private boolean usesocket = false;
    /**
     * Number of chats the viewer has already started, from the profile reply; the send-message
     * handler subtracts it from the tier's cap.
     */
    private int starts = 0;
    /**
     * Starts at 1, so the follower and following links do nothing until a profile reply reports 0.
     */
    private int isprivate = 1;

    private ViewPager mImageViewPager;

    private ProgressBar follow_prrsbar;

    private ViewGroup private_lyt;

    /**
     * Each field keeps only the latest request of its kind, so onDestroy can cancel it directly as
     * well as by tag.
     */
    private StringRequest stringRequestReportUser, stringRequestGetProfile, stringRequestFollow, stringRequestUnFollow,
            stringRequestSaveStart, stringRequestPrebuy, stringRequestSetbuy;

    //PAYMENT VARS
    private IabHelper mHelper;

    /**
     * Handles the result of the in-app billing flow started by launchPurchase. A successful SKU
     * maps to a tier (nsub30 to 1, nsub60 to 2, nsub90 to 3, nsub180 to 4, nsub365 to 5), which is
     * stored through Globals. An unknown SKU leaves the tier unchanged but still shows the success
     * toast. A failed result resets the tier to 0.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = (result, purchase) -> {
        if (result.isSuccess()) {
            switch (purchase.getSku()) {
                case "nsub30":
                    Globals.setSubscription(ProfileActivity.this, 1);
                    break;
                case "nsub60":
                    Globals.setSubscription(ProfileActivity.this, 2);
                    break;
                case "nsub90":
                    Globals.setSubscription(ProfileActivity.this, 3);
                    break;
                case "nsub180":
                    Globals.setSubscription(ProfileActivity.this, 4);
                    break;
                case "nsub365":
                    Globals.setSubscription(ProfileActivity.this, 5);
                    break;
            }
            // findViewById returns null when the id isn't in the current view hierarchy, hence the
            // check before hiding the pay prompt.
            ViewGroup needpay_lyt = findViewById(R.id.needpay_lyt);
            if (needpay_lyt != null) {
                needpay_lyt.setVisibility(View.GONE);
            }
            Toast.makeText(ProfileActivity.this, getString(R.string.profile_act_pay_success), Toast.LENGTH_LONG).show();
        } else {
            Globals.setSubscription(ProfileActivity.this, 0);
            Toast.makeText(ProfileActivity.this, getString(R.string.profile_act_pay_unsuccess), Toast.LENGTH_LONG).show();
        }
    };

    private String getMarketNotInstalledMsg() {
        return getString(R.string.profile_act_err);
    }

    /**
     * Registered as a field initializer so the registration happens before the activity is
     * started, which the Activity Result API requires. A true result calls SetBuy, which relies on
     * spurchase and scheckouttoken having been stored by mpurchase's reply.
     */
    private final ActivityResultLauncher<BazaarPayOptions> activityResultLauncher =
            registerForActivityResult(new StartBazaarPay(), result -> {
                if (result) {
                    Toast.makeText(ProfileActivity.this, getString(R.string.profile_act_pay_success), Toast.LENGTH_LONG).show();
                    SetBuy();
                } else {
                    Toast.makeText(ProfileActivity.this, getString(R.string.profile_act_pay_unsuccess), Toast.LENGTH_LONG).show();
                }
            });

    // page of posts requested from the server
    private int nlimit = 0;

    /**
     * Random value from 0 to 2 chosen in onCreate; only 1 enables the native ad, the interstitial
     * preparation and the interstitial on back, and only for viewers without a subscription, so
     * about one visit in three shows ads.
     */
    private int adrnd = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

        //RECEIVE INFO
        Bundle extras = getIntent().getExtras();
        // Without extras user2 stays null, and later requests send a null user2 parameter.
        if (extras != null) {
            user2 = extras.getString("user2");
        }

        //VOLLEY
        requestQueue = Volley.newRequestQueue(this);

        fullname_tv = findViewById(R.id.fullname_tv);
        last_seen_tv = findViewById(R.id.last_seen_tv);
        register_tv = findViewById(R.id.register_tv);
        work_tv = findViewById(R.id.work_tv);
        education_tv = findViewById(R.id.education_tv);
        about_tv = findViewById(R.id.about_tv);
        height_tv = findViewById(R.id.height_tv);
        weight_tv = findViewById(R.id.weight_tv);
        send_msg_btn = findViewById(R.id.send_msg_btn);
        profile_iv = findViewById(R.id.profile_iv);
        followings_tv = findViewById(R.id.followings_tv);
        followers_tv = findViewById(R.id.followers_tv);
        posts_tv = findViewById(R.id.posts_tv);
        nullTxt = findViewById(R.id.nullTxt);
        follow_btn = findViewById(R.id.follow_btn);

        follow_prrsbar = findViewById(R.id.follow_prrsbar);
        private_lyt = findViewById(R.id.private_lyt);

        // Tapping any info field only shows a toast that explains what the field means; none of
        // these handlers changes state.
        work_tv.setOnClickListener(vv -> Toast.makeText(ProfileActivity.this, getString(R.string.profile_act_work), Toast.LENGTH_SHORT).show());
        education_tv.setOnClickListener(vv -> Toast.makeText(ProfileActivity.this, getString(R.string.profile_act_education), Toast.LENGTH_SHORT).show());
        last_seen_tv.setOnClickListener(vv -> Toast.makeText(ProfileActivity.this, getString(R.string.profile_act_last_activity), Toast.LENGTH_SHORT).show());
        height_tv.setOnClickListener(vv -> Toast.makeText(ProfileActivity.this, getString(R.string.profile_act_height), Toast.LENGTH_SHORT).show());
        weight_tv.setOnClickListener(vv -> Toast.makeText(ProfileActivity.this, getString(R.string.profile_act_weight), Toast.LENGTH_SHORT).show());
        register_tv.setOnClickListener(vv -> Toast.makeText(ProfileActivity.this, getString(R.string.profile_act_cafechat_age), Toast.LENGTH_SHORT).show());
        about_tv.setOnClickListener(vv -> Toast.makeText(ProfileActivity.this, getString(R.string.profile_act_about_user), Toast.LENGTH_SHORT).show());

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // The RecyclerView's own size doesn't depend on its contents, so data changes skip a full
        // layout of the list itself.
        recyclerView.setHasFixedSize(true);
        // Three columns, scrolling vertically, not reversed.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Starts with an empty array so getItemCount works before the first profile reply arrives.
        rcyclerAdapter = new RcyclerAdapter(new JSONArray());
        recyclerView.setAdapter(rcyclerAdapter);

        //CLOSE BUTTON
        findViewById(R.id.close_btn).setOnClickListener(v -> onBackPressed());

        //FOLLOW BUTTON
        follow_btn.setOnClickListener(v -> {
            // A viewer with no stored id counts as a different user. Only a viewer whose id equals
            // user2 gets the "can't follow yourself" toast.
            if (Globals.getUserId(ProfileActivity.this) == null || !Globals.getUserId(ProfileActivity.this).equals(user2)) {
                // Both following (1) and a pending request (0) send UnFollow, and -1 sends Follow.
                // Any other value does nothing on click, although GetProfile then still shows the
                // plain Follow style.
                if (followed == 0 | followed == 1) {
                    UnFollow();
                } else if (followed == -1) {
                    Follow();
                }
            } else {
                Toast.makeText(ProfileActivity.this, getString(R.string.profile_act_cant_follow_yourself), Toast.LENGTH_LONG).show();
            }
        });
        // The follower and following lists open only for a public profile (isprivate 0); each
        // target activity receives the same user2 extra.
        findViewById(R.id.followings_lyt).setOnClickListener(v -> {
            if (isprivate == 0) {
                Intent intent = new Intent(ProfileActivity.this, UserFollowingsActivity.class);
                intent.putExtra("user2", user2);
                startActivity(intent);
            }
        });
        findViewById(R.id.followers_lyt).setOnClickListener(v -> {
            if (isprivate == 0) {
                Intent intent = new Intent(ProfileActivity.this, UserFollowersActivity.class);
                intent.putExtra("user2", user2);
                startActivity(intent);
            }
        });

        //MENU BUTTON
        ImageButton settings_btn = findViewById(R.id.settings_btn);
        // When user2 is the string "0", the options menu button is hidden entirely.
        if (Globals.isNotNullTxt(user2) && user2.equals("0")) {
            settings_btn.setVisibility(View.GONE);
        }
        settings_btn.setOnClickListener(view -> {
            PopupMenu popup = new PopupMenu(ProfileActivity.this, view);
            popup.getMenuInflater().inflate(com.ralvato.snetwork.R.menu.profile_options_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(item -> {
                // Report is the only menu item handled here; it opens a dialog with a free-text
                // description field.
                if (item.getItemId() == R.id.menu_report) {

                    Dialog myDialog = new Dialog(ProfileActivity.this, R.style.dialogAnim);
                    myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    if (myDialog.getWindow() != null) {
                        myDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    myDialog.setContentView(R.layout.dialog_report_user);

                    EditText report_edtxt = myDialog.findViewById(R.id.report_edtxt);

                    myDialog.findViewById(R.id.cancel_btn).setOnClickListener(v -> myDialog.dismiss());

                    // The description is trimmed before validation. The dialog closes before
                    // ReportUser sends the request, so a failure shows only a toast.
                    myDialog.findViewById(R.id.confirm_btn).setOnClickListener(v -> {
                        String description = report_edtxt.getText().toString().trim();
                        if (IsValidReport()) {
                            myDialog.dismiss();
                            ReportUser(description);
                        }
                    });

                    myDialog.show();
                }
                return false;
            });
            popup.show();
        });

        // On the viewer's own profile the menu stays visible but disabled, so reporting oneself
        // isn't possible.
        if (Globals.getUserId(ProfileActivity.this) != null && Globals.getUserId(ProfileActivity.this).equals(user2)) {
            settings_btn.setEnabled(false);
        }

        // MY VIEWPAGER
        mImageViewPager = findViewById(R.id.view_pager);
        TabLayout mTabLayout = findViewById(R.id.tab_dots);
        // The dot tabs follow the pages of the image pager; the pager's adapter is set later by
        // each profile reply.
        mTabLayout.setupWithViewPager(mImageViewPager, true);

        // SEND MESSAGE BUTTON
        send_msg_btn.setOnClickListener(v -> {
            if (Globals.getUserId(ProfileActivity.this) == null || !Globals.getUserId(ProfileActivity.this).equals(user2)) {
                // Remaining chats are the tier cap minus starts: 3 without a subscription, and 20,
                // 40, 60, 80 or 100 for tiers 1 to 5. For example, tier 2 with starts = 35 gives
                // 40 - 35 = 5. A tier outside 1 to 5 keeps the default 3, with nothing subtracted.
                int nstart = 3;
                if (Globals.getSubscription(ProfileActivity.this) == 0) {
                    nstart = 3 - starts;
                } else if (Globals.getSubscription(ProfileActivity.this) > 0) {
                    switch (Globals.getSubscription(ProfileActivity.this)) {
                        case 1:
                            nstart = 20 - starts;
                            break;
                        case 2:
                            nstart = 40 - starts;
                            break;
                        case 3:
                            nstart = 60 - starts;
                            break;
                        case 4:
                            nstart = 80 - starts;
                            break;
                        case 5:
                            nstart = 100 - starts;
                            break;
                    }
                }

                // With chats left, a private profile viewed without a subscription and without an
                // accepted follow (followed != 1) needs a subscription first. Otherwise the
                // confirmation dialog opens.
                if (nstart > 0) {
                    if (isprivate == 1 && Globals.getSubscription(ProfileActivity.this) == 0 && followed != 1) {
                        ShowBuyDlg(true);
                    } else {
                        // Clearing this flag makes the gift-chat button visible again the next
                        // time the buy dialog opens.
                        Globals.setRewardedIsShowed(ProfileActivity.this, false);
                        // ASK FOR DIALOG
                        startDialog = new Dialog(ProfileActivity.this, R.style.dialogAnim);
                        startDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        if (startDialog.getWindow() != null) {
                            startDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        }
                        startDialog.setContentView(R.layout.dialog_start);

                        // The dialog text is the first string, then the remaining count, then the
                        // second string; with 5 chats left the count in the middle is "5".
                        String dialogText = getString(R.string.profile_act_with_start1);
                        dialogText += nstart + getString(R.string.profile_act_with_start2);
                        ((TextView) startDialog.findViewById(R.id.dialog_tv)).setText(dialogText);
                        startDialog.findViewById(R.id.cancel_btn).setOnClickListener(view -> startDialog.dismiss());
                        dialog_confirm_btn = startDialog.findViewById(R.id.confirm_btn);
                        // Confirming sends SaveStart, which hides this button until the server
                        // replies.
                        dialog_confirm_btn.setOnClickListener(view -> SaveStart());
                        startDialog.show();
                    }
                } else {
                    // With the quota used up, viewers without a subscription are offered plans and
                    // the rewarded-ad chat, while subscribers only get a toast.
                    if (Globals.getSubscription(ProfileActivity.this) == 0) {
                        ShowBuyDlg(false);
                    } else if (Globals.getSubscription(ProfileActivity.this) != 0) {
                        Toast.makeText(ProfileActivity.this, getString(R.string.profile_act_end_chats), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(ProfileActivity.this, getString(R.string.profile_act_cant_message_yourself), Toast.LENGTH_LONG).show();
            }
        });

        Random rnd = new Random();
        // nextInt(3) yields 0, 1 or 2.
        adrnd = rnd.nextInt(3);
        if (Globals.getSubscription(ProfileActivity.this) == 0 && adrnd == 1) {
            // The native ad view stays hidden until the ad loads, then the listener makes it
            // visible.
            AdiveryNativeAdView adView = findViewById(R.id.native_ad_view);
            adView.setListener(new AdiveryAdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
            adView.loadAd();

            // Prepares the interstitial here so onBackPressed can check whether it is loaded and
            // show it.
            Adivery.prepareInterstitialAd(ProfileActivity.this, "YOUR_ADIVERY_PLACEMENT_ID");
        }

    }

    /**
     * Opens the plan picker: five banners in an endless carousel, a confirm button whose label and
     * SKU follow the selected banner, and a gift button that trades a fully watched rewarded ad
     * for one chat. privateNeedSub is true when a private profile blocks messaging; it swaps the
     * dialog text and removes the gift button, so the rewarded chat is offered only when the quota
     * has run out.
     */
    private void ShowBuyDlg(boolean privateNeedSub) {
        Dialog buysDialog = new Dialog(ProfileActivity.this, R.style.dialogAnim);
        buysDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (buysDialog.getWindow() != null) {
            buysDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        buysDialog.setContentView(R.layout.dialog_buy);

        Button confirm_btn = buysDialog.findViewById(R.id.confirm_btn);

        // Once a rewarded ad has granted a chat, the gift button is hidden, though it keeps its
        // space; the send-message confirm path clears the flag.
        if (Globals.getRewardedIsShowed(ProfileActivity.this)) {
            buysDialog.findViewById(R.id.gift_chat_btn).setVisibility(View.INVISIBLE);
        } else {
            buysDialog.findViewById(R.id.gift_chat_btn).setVisibility(View.VISIBLE);
        }

        DiscreteScrollView discrete_scroll_view = buysDialog.findViewById(R.id.picker);
        // The wrapper makes the five banners repeat endlessly; getRealCurrentPosition maps any
        // adapter position back to 0 to 4, which the switches below rely on.
        InfiniteScrollAdapter infiniteAdapter = InfiniteScrollAdapter.wrap(new DSRcyclerAdapter());
        discrete_scroll_view.setAdapter(infiniteAdapter);
        discrete_scroll_view.setSlideOnFling(true);
        discrete_scroll_view.setItemTransitionTimeMillis(100);
        discrete_scroll_view.setItemTransformer(new ScaleTransformer.Builder()
                .setMaxScale(1.0f)
                .setMinScale(0.8f)
                .build());

        // Keeps the confirm label in step with the selected plan: real position 0 is the 30 plan
        // and position 4 is the 365 plan.
        discrete_scroll_view.addOnItemChangedListener((viewHolder, adapterPosition) -> {
            switch (infiniteAdapter.getRealCurrentPosition()) {
                case 0:
                    confirm_btn.setText(getString(R.string.profile_act_buy_sub30));
                    break;
                case 1:
                    confirm_btn.setText(getString(R.string.profile_act_buy_sub60));
                    break;
                case 2:
                    confirm_btn.setText(getString(R.string.profile_act_buy_sub90));
                    break;
                case 3:
                    confirm_btn.setText(getString(R.string.profile_act_buy_sub180));
                    break;
                case 4:
                    confirm_btn.setText(getString(R.string.profile_act_buy_sub365));
                    break;
            }
        });
        discrete_scroll_view.scrollToPosition(4);

        if (privateNeedSub) {
            ((TextView) buysDialog.findViewById(R.id.dialog_tv)).setText(getString(R.string.profile_act_private_need_sub));
            // GONE rather than INVISIBLE, so the button also gives up its space in a
            // private-profile prompt.
            buysDialog.findViewById(R.id.gift_chat_btn).setVisibility(View.GONE);
        }

        buysDialog.findViewById(R.id.cancel_btn).setOnClickListener(view -> buysDialog.dismiss());

        // The dialog closes before the purchase starts, so the payment screen isn't covered. The
        // SKU comes from the same real position used for the label.
        confirm_btn.setOnClickListener(view -> {
            buysDialog.dismiss();
            switch (infiniteAdapter.getRealCurrentPosition()) {
                case 0:
                    purchase("nsub30");
                    break;
                case 1:
                    purchase("nsub60");
                    break;
                case 2:
                    purchase("nsub90");
                    break;
                case 3:
                    purchase("nsub180");
                    break;
                case 4:
                    purchase("nsub365");
                    break;
            }
        });

        buysDialog.findViewById(R.id.gift_chat_btn).setOnClickListener(v -> {
            // The progress dialog can't be cancelled, and it blocks input until the ad request
            // either succeeds or fails.
            ProgressDialog progressDialog = new ProgressDialog(ProfileActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.profile_act_wait));
            progressDialog.show();

            // Requests a rewarded ad and shows it once loaded. Only a completed viewing opens the
            // chat; a skipped ad or a failure shows a toast.
            Tapsell.requestRewardedAd("YOUR_TAPSELL_ZONE_ID", ProfileActivity.this, new RequestResultListener() {

                @Override
                public void onSuccess(String zoneId) {
                    progressDialog.dismiss();

                    Tapsell.showRewardedAd(zoneId, ProfileActivity.this, new AdStateListener.Rewarded() {
                        @Override
                        public void onAdClicked() {
                        }

                        @Override
                        public void onAdImpression() {
                        }

                        @Override
                        public void onRewarded() {
                        }

                        @Override
                        public void onAdClosed(AdShowCompletionState adShowCompletionState) {
                            //when the ad is finished
                            if (adShowCompletionState == AdShowCompletionState.COMPLETED) {
                                // A completed ad opens the chat directly, without SaveStart or a
                                // quota check, and then sets the flag that hides the gift button
                                // afterwards.
                                Intent intent;
                                if (usesocket) {
                                    intent = new Intent(ProfileActivity.this, NewChatActivity.class);
                                } else {
                                    intent = new Intent(ProfileActivity.this, ChatActivity.class);
                                }
                                intent.putExtra("user2", user2);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                buysDialog.dismiss();
                                Globals.setRewardedIsShowed(ProfileActivity.this, true);
                            } else {
                                Toast.makeText(ProfileActivity.this, getString(R.string.profile_act_need_full_ad), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onAdFailed(String message) {
                            // Failure to show the ad leaves the buy dialog open so the viewer can
                            // pick a plan or try again.
                            Toast.makeText(ProfileActivity.this, getString(R.string.profile_act_errtry), Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void onFailure() {
                    // The progress dialog is dismissed on both outcomes, so the buy dialog becomes
                    // usable again.
                    progressDialog.dismiss();
                    Toast.makeText(ProfileActivity.this, getString(R.string.profile_act_errtry), Toast.LENGTH_SHORT).show();
                }
            });
        });
        buysDialog.show();
    }


    /**
     * Sends a follow request for user2. The button is swapped for a spinner until a reply arrives.
     * On success the profile is reloaded, and the GetProfile reply restores the button with its
     * new label.
     */
    private void Follow() {
        follow_btn.setVisibility(View.INVISIBLE);
        follow_prrsbar.setVisibility(View.VISIBLE);

        stringRequestFollow = new StringRequest(Request.Method.POST, "https://social-network.example/app/follow.php",
                response -> {
                    try {
                        JSONObject js = new JSONObject(response);
                        boolean status = js.getBoolean("status");
                        int stnum = js.getInt("stnum");
                        String statment = Globals.getSrvrMsg(ProfileActivity.this, stnum);

                        // When the server refuses the session, the stored user is cleared and
                        // LoginActivity opens, but the rest of this reply is still handled.
                        boolean allowed = js.getBoolean("allowed");
                        if (!allowed) {
                            Globals.setUser(ProfileActivity.this, null);
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }

                        // The stnum code is turned into a message only for the failure toast; a
                        // success is shown through the reloaded profile.
                        if (status) {
                            GetProfile(user2);
                        } else {
                            Toast.makeText(ProfileActivity.this, statment, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(this, getString(R.string.profile_act_error_try), Toast.LENGTH_LONG).show();
                    }
                },
                error -> Toast.makeText(ProfileActivity.this, getString(R.string.profile_act_error_try), Toast.LENGTH_LONG).show()
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(ProfileActivity.this));
                params.put("user2", user2);
                return params;
            }
        };
        // 10 000 ms timeout with 0 retries, so each tap makes exactly one attempt; every request
        // in this class uses the same policy.
        stringRequestFollow.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestFollow.setTag("ProfileActivity");
        requestQueue.add(stringRequestFollow);
    }

    /**
     * Same flow as Follow against the unfollow endpoint. It is sent both to stop following and to
     * withdraw a pending request (followed 0).
     */
    private void UnFollow() {
        follow_btn.setVisibility(View.INVISIBLE);
        follow_prrsbar.setVisibility(View.VISIBLE);

        stringRequestUnFollow = new StringRequest(Request.Method.POST, "https://social-network.example/app/unfollow.php",
                response -> {
                    try {
                        JSONObject js = new JSONObject(response);
                        boolean status = js.getBoolean("status");
                        int stnum = js.getInt("stnum");
                        String statment = Globals.getSrvrMsg(ProfileActivity.this, stnum);

                        boolean allowed = js.getBoolean("allowed");
                        if (!allowed) {
                            Globals.setUser(ProfileActivity.this, null);
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }

                        if (status) {
                            GetProfile(user2);
                        } else {
                            Toast.makeText(ProfileActivity.this, statment, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(this, getString(R.string.profile_act_error_try), Toast.LENGTH_LONG).show();
                    }
                },
                error -> Toast.makeText(ProfileActivity.this, getString(R.string.profile_act_error_try), Toast.LENGTH_LONG).show()
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(ProfileActivity.this));
                params.put("user2", user2);
                return params;
            }
        };
        stringRequestUnFollow.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestUnFollow.setTag("ProfileActivity");
        requestQueue.add(stringRequestUnFollow);
    }

    /**
     * Asks the server to record a new chat with user2 before the chat screen opens, so the
     * server-side count that comes back as starts can grow. The confirm button is hidden while the
     * request runs and shown again after any reply or error.
     */
    private void SaveStart() {
        if (dialog_confirm_btn != null) dialog_confirm_btn.setVisibility(View.GONE);
        stringRequestSaveStart = new StringRequest(Request.Method.POST, "https://social-network.example/app/start.php",
                response -> {
                    try {
                        JSONObject js = new JSONObject(response);
                        boolean status = js.getBoolean("status");
                        boolean allowed = js.getBoolean("allowed");
                        int stnum = js.getInt("stnum");
                        String statment = Globals.getSrvrMsg(ProfileActivity.this, stnum);

                        // Unlike Follow, this path doesn't clear the stored user; it opens
                        // LoginActivity with a cleared task.
                        if (!allowed) {
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }

                        // usesocket from the last profile reply decides which chat screen opens,
                        // and the confirmation dialog closes only on success.
                        if (status) {
                            Intent intent;
                            if (usesocket) {
                                intent = new Intent(ProfileActivity.this, NewChatActivity.class);
                            } else {
                                intent = new Intent(ProfileActivity.this, ChatActivity.class);
                            }
                            intent.putExtra("user2", user2);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            if (startDialog != null) startDialog.dismiss();
                        } else {
                            Toast.makeText(ProfileActivity.this, statment, Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        Toast.makeText(this, getString(R.string.profile_act_error_try), Toast.LENGTH_LONG).show();
                    }
                    // Runs after both a success and a parse failure, so the confirm button always
                    // comes back once a reply arrives.
                    if (dialog_confirm_btn != null) dialog_confirm_btn.setVisibility(View.VISIBLE);
                },
                error -> {
                    Toast.makeText(ProfileActivity.this, getString(R.string.profile_act_error_try), Toast.LENGTH_LONG).show();
                    if (dialog_confirm_btn != null) dialog_confirm_btn.setVisibility(View.VISIBLE);
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(ProfileActivity.this));
                params.put("user2", user2);
                return params;
            }
        };
        stringRequestSaveStart.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestSaveStart.setTag("ProfileActivity");
        requestQueue.add(stringRequestSaveStart);
    }


    private boolean IsValidReport() {
        return true;
    }

    /**
     * Sends a report about user2 with an optional description. On success the profile screen
     * finishes after the toast; on failure it stays open.
     */
    private void ReportUser(String description) {
        stringRequestReportUser = new StringRequest(Request.Method.POST, "https://social-network.example/app/report.php",
                response -> {
                    try {
                        JSONObject js = new JSONObject(response);
                        boolean status = js.getBoolean("status");

                        boolean allowed = js.getBoolean("allowed");
                        if (!allowed) {
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }

                        if (status) {
                            Toast.makeText(ProfileActivity.this, getString(R.string.profile_act_done), Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(ProfileActivity.this, getString(R.string.profile_act_err), Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        Toast.makeText(this, getString(R.string.profile_act_error_try), Toast.LENGTH_LONG).show();
                    }
                },
                error -> Toast.makeText(ProfileActivity.this, getString(R.string.profile_act_error_try), Toast.LENGTH_LONG).show()
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(ProfileActivity.this));
                params.put("user2", user2);
                // An empty description is left out of the request entirely rather than sent as an
                // empty value.
                if (Globals.isNotNullTxt(description)) {
                    params.put("description", description);
                }

                return params;
            }
        };
        stringRequestReportUser.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestReportUser.setTag("ProfileActivity");
        requestQueue.add(stringRequestReportUser);
    }

    /**
     * Loads the profile of the given user together with the post page in nlimit. Every caller
     * passes the user2 field, which this parameter shadows. The reply updates the shared state
     * fields, the header text, the info fields, the follow button, the image pager, the post grid
     * and the counters.
     */
    private void GetProfile(String user2) {
        stringRequestGetProfile = new StringRequest(Request.Method.POST, "https://social-network.example/app/profile.php",
                response -> {
                    try {
                        // The raw reply is kept before parsing so UserPostsActivity can reuse the
                        // same data without another request.
                        sresponse = response;
                        JSONObject js = new JSONObject(sresponse);

                        // Every key read here is required: a missing key throws JSONException,
                        // which skips the rest of the update and only shows a toast.
                        String name = js.getString("name");
                        String gender = js.getString("gender");
                        String age = js.getString("age");
                        String city = js.getString("city");
                        String work = js.getString("work");
                        String education = js.getString("education");
                        String about = js.getString("about");
                        String height = js.getString("height");
                        String weight = js.getString("weight");
                        int rgseconds = js.getInt("rgseconds");
                        int onseconds = js.getInt("onseconds");
                        JSONArray gallery = js.getJSONArray("gallery");
                        String profile = js.getString("profile");
                        String followings = js.getString("followings");
                        String followers = js.getString("followers");
                        JSONArray posts = js.getJSONArray("posts");
                        // These fields are written before the allowed check, so the quota, privacy
                        // and chat-screen choice follow this reply even when login is then
                        // required.
                        followed = js.getInt("followed");
                        isprivate = js.getInt("isprivate");
                        starts = js.getInt("starts");
                        boolean allowed = js.getBoolean("allowed");
                        String nposts = js.getString("nposts");
                        usesocket = js.getBoolean("usesocket");

                        if (!allowed) {
                            Globals.setUser(ProfileActivity.this, null);
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }

                        // The send button is enabled only after the reply has parsed this far.
                        send_msg_btn.setEnabled(true);

                        String[] mImageArray;

                        // An empty gallery reveals the no-image layout, but a later non-empty
                        // reply doesn't hide it again.
                        if (gallery.length() == 0) {
                            findViewById(R.id.noimg_lyt).setVisibility(View.VISIBLE);
                        }
                        mImageArray = new String[gallery.length()];
                        for (int i = 0; i < gallery.length(); i++) {
                            // Each gallery entry is a file name turned into an absolute image URL;
                            // the same URLs feed the pager and the gallery fragment.
                            mImageArray[i] = "https://social-network.example/app/images/" + gallery.getString(i);
                        }

                        // The header is built as the name (or a generic user label), then a gender
                        // label for "m" or "f", then age and city, each after the spacer string;
                        // any part that isNotNullTxt rejects is left out.
                        String fullname_str = "";


                        if (Globals.isNotNullTxt(name)) {
                            fullname_str = fullname_str + name;
                        } else {
                            fullname_str = fullname_str + getString(R.string.profile_act_user);
                        }
                        if (Globals.isNotNullTxt(gender)) {
                            if (gender.equals("m")) {
                                fullname_str = fullname_str + getString(R.string.profile_act_male);
                            } else if (gender.equals("f")) {
                                fullname_str = fullname_str + getString(R.string.profile_act_female);
                            }
                        }
                        if (Globals.isNotNullTxt(age)) {
                            fullname_str = fullname_str + getString(R.string.glob_nameagecity_spacer) + age;
                        }
                        if (Globals.isNotNullTxt(city)) {
                            fullname_str = fullname_str + getString(R.string.glob_nameagecity_spacer) + city;
                        }
                        fullname_tv.setText(fullname_str);

                        if (Globals.isNotNullTxt(String.valueOf(rgseconds))) {
                            // Whole days since registration, e.g. 100 days = 8 640 000 seconds:
                            // under 1 day shows the one-day text, under 30 days shows days, under
                            // 365 shows days / 30 months (100 gives 3), and larger values show
                            // days / 365 years.
                            int days = rgseconds / 86400;
                            String register_str;

                            if (days < 1) {
                                register_str = getString(R.string.srvrtime_one_day);
                            } else if (days < 30) {
                                register_str = days + " " + getString(R.string.srvrtime_day);
                                // English gets its plural by appending "s" to the unit word, and
                                // only when the count is above 1.
                                if (days > 1 && Locale.getDefault().getLanguage().equals("en"))
                                    register_str = register_str.replace(getString(R.string.srvrtime_day), getString(R.string.srvrtime_day) + "s");
                            } else if (days < 365) {
                                register_str = days / 30 + " " + getString(R.string.srvrtime_month);
                                if (days / 30 > 1 && Locale.getDefault().getLanguage().equals("en"))
                                    register_str = register_str.replace(getString(R.string.srvrtime_month), getString(R.string.srvrtime_month) + "s");
                            } else {
                                register_str = days / 365 + " " + getString(R.string.srvrtime_year);
                                if (days / 365 > 1 && Locale.getDefault().getLanguage().equals("en"))
                                    register_str = register_str.replace(getString(R.string.srvrtime_year), getString(R.string.srvrtime_year) + "s");
                            }
                            register_tv.setText(register_str);
                        } else {
                            register_tv.setText("…");
                        }


                        if (Globals.isNotNullTxt(String.valueOf(onseconds))) {
                            // units of five minutes
                            int mins = onseconds / 300;
                            String last_seen_str;

                            // mins counts five-minute units, e.g. onseconds = 1000 gives 3 and
                            // shows 15 minutes. 12 units make an hour, 288 make a day, 8640 make
                            // 30 days, and from 103680 (360 days) a fixed long-ago text is shown.
                            if (mins < 1) {
                                last_seen_str = getString(R.string.srvrtime_online);
                            } else if (mins < 12) {
                                last_seen_str = (5 * mins) + " " + getString(R.string.srvrtime_minute_ago);
                                // Minutes are always plural in English here, because this branch
                                // shows at least 5.
                                if (Locale.getDefault().getLanguage().equals("en"))
                                    last_seen_str = last_seen_str.replace(getString(R.string.srvrtime_minute), getString(R.string.srvrtime_minute) + "s");
                            } else if (mins < 288) {
                                last_seen_str = mins / 12 + " " + getString(R.string.srvrtime_hour_ago);
                                // Hours are mins / 12, e.g. mins = 30 shows 2 hours with the
                                // English plural.
                                if (mins / 12 > 1 && Locale.getDefault().getLanguage().equals("en"))
                                    last_seen_str = last_seen_str.replace(getString(R.string.srvrtime_hour), getString(R.string.srvrtime_hour) + "s");
                            } else if (mins < 8640) {
                                last_seen_str = mins / 288 + " " + getString(R.string.srvrtime_day_ago);
                                if (mins / 288 > 1 && Locale.getDefault().getLanguage().equals("en"))
                                    last_seen_str = last_seen_str.replace(getString(R.string.srvrtime_day), getString(R.string.srvrtime_day) + "s");
                            } else if (mins < 103680) {
                                last_seen_str = mins / 8640 + " " + getString(R.string.srvrtime_month_ago);
                                if (mins / 8640 > 1 && Locale.getDefault().getLanguage().equals("en"))
                                    last_seen_str = last_seen_str.replace(getString(R.string.srvrtime_month), getString(R.string.srvrtime_month) + "s");
                            } else {
                                last_seen_str = getString(R.string.srvrtime_long_time_ago);
                            }
                            last_seen_tv.setText(last_seen_str);
                        } else {
                            last_seen_tv.setText("…");
                        }

                        if (Globals.isNotNullTxt(work)) {
                            work_tv.setText(work);
                        } else {
                            work_tv.setText("…");
                        }
                        if (Globals.isNotNullTxt(education)) {
                            education_tv.setText(education);
                        } else {
                            education_tv.setText("…");
                        }
                        if (Globals.isNotNullTxt(about)) {
                            about_tv.setText(about);
                        } else {
                            about_tv.setText("…");
                        }
                        if (Globals.isNotNullTxt(height)) {
                            height_tv.setText(height + " cm");
                        } else {
                            height_tv.setText("…");
                        }
                        if (Globals.isNotNullTxt(weight)) {
                            weight_tv.setText(weight + " kg");
                        } else {
                            weight_tv.setText("…");
                        }

                        // Following and requested share the gray outline style and differ only in
                        // text; any other value gets the blue Follow button.
                        if (followed == 1) {
                            follow_btn.setText(getString(R.string.profile_act_following));
                            follow_btn.setBackgroundResource(R.drawable.gray_outline_shape);
                            follow_btn.setTextColor(Color.GRAY);
                        } else if (followed == 0) {
                            follow_btn.setText(getString(R.string.profile_act_frequested));
                            follow_btn.setBackgroundResource(R.drawable.gray_outline_shape);
                            follow_btn.setTextColor(Color.GRAY);
                        } else {
                            follow_btn.setText(getString(R.string.profile_act_follow));
                            follow_btn.setBackgroundResource(R.drawable.blue_sqr_btn_shape);
                            follow_btn.setTextColor(Color.WHITE);
                        }

                        // A new pager adapter is installed on every reply. With more than one
                        // image the pager opens on the second one, index 1.
                        mImageViewPager.setAdapter(new mViewPagerAdapter(mImageArray));
                        if (mImageArray.length > 1) {
                            mImageViewPager.setCurrentItem(1);
                        }

                        // The profile picture opens the gallery at the first image only when the
                        // gallery has images; otherwise the tap listener is never set.
                        if (mImageArray.length > 0) {
                            profile_iv.setOnClickListener(v -> {
                                Bundle b = new Bundle();
                                b.putInt("item", 0);
                                b.putStringArray("img_array", mImageArray);
                                getSupportFragmentManager()
                                        .beginTransaction()
                                        .setReorderingAllowed(true)
                                        .replace(R.id.fragment_gallery_host, GalleryFragment.class, b)
                                        .addToBackStack("bck")
                                        .commit();
                            });
                        }

                        // A private profile shows the private layout. The empty-posts text is only
                        // updated for public profiles, and the posts are passed to the grid either
                        // way.
                        if (isprivate == 1) {
                            private_lyt.setVisibility(View.VISIBLE);
                        } else {
                            private_lyt.setVisibility(View.GONE);

                            if (posts.length() == 0) {
                                nullTxt.setVisibility(View.VISIBLE);
                            } else {
                                nullTxt.setVisibility(View.GONE);
                            }
                        }

                        // Replaces the grid's whole array with this reply's posts and redraws it.
                        rcyclerAdapter.Update(posts);

                        // Missing counts display "0"; the post count is shown exactly as the
                        // server sends it.
                        if (Globals.isNotNullTxt(followings)) {
                            followings_tv.setText(followings);
                        } else {
                            followings_tv.setText("0");
                        }
                        if (Globals.isNotNullTxt(followers)) {
                            followers_tv.setText(followers);
                        } else {
                            followers_tv.setText("0");
                        }

                        posts_tv.setText(nposts);

                        if (Globals.isNotNullTxt(profile)) {
                            // The placeholder color is looked up by the resource name "pclr0" at
                            // runtime.
                            ColorDrawable cd = new ColorDrawable(ContextCompat.getColor(ProfileActivity.this, getResources().getIdentifier("pclr0", "color", getPackageName())));
                            Picasso.get().load("https://social-network.example/app/images/" + profile)
                                    .placeholder(cd).fit().centerCrop().into(profile_iv);
                        }

                    } catch (JSONException e) {
                        Toast.makeText(this, getString(R.string.profile_act_error_try), Toast.LENGTH_LONG).show();
                    }

                    // Runs after both a successful parse and a JSON failure, so the follow button
                    // and spinner are always restored once a reply arrives.
                    follow_btn.setVisibility(View.VISIBLE);
                    follow_prrsbar.setVisibility(View.INVISIBLE);

                },
                error -> {
                    // A network error also restores the follow button, so a Follow or UnFollow
                    // whose reload fails still leaves the button usable.
                    Toast.makeText(this, getString(R.string.profile_act_error_try), Toast.LENGTH_LONG).show();
                    follow_btn.setVisibility(View.VISIBLE);
                    follow_prrsbar.setVisibility(View.INVISIBLE);
                }

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(ProfileActivity.this));
                params.put("user2", user2);
                params.put("nlimit", String.valueOf(nlimit));
                return params;
            }
        };
        stringRequestGetProfile.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestGetProfile.setTag("ProfileActivity");
        requestQueue.add(stringRequestGetProfile);
    }

    /**
     * Grid adapter for the viewed user's posts, each item a JSON string naming an image file.
     * Binding the item that sits four positions before the end of a 30-item page triggers loading
     * of the next page.
     */
    private class RcyclerAdapter extends RecyclerView.Adapter<ProfileActivity.RcyclerAdapter.mViewHolder> {

        JSONArray posts;

        private RcyclerAdapter(JSONArray posts) {
            // The constructor and Update both keep the given array itself, so the grid shows
            // whatever array was passed in last.
            this.posts = posts;
        }

        private void Update(JSONArray posts) {
            this.posts = posts;
            // A full data-set change because the whole array is swapped, not individual items.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ProfileActivity.RcyclerAdapter.mViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_item_usrpost, parent, false);
            return new ProfileActivity.RcyclerAdapter.mViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ProfileActivity.RcyclerAdapter.mViewHolder holder, int position) {
            try {
                // Each post string is a file name under the post-images path; an index error is
                // only logged and the cell stays empty.
                Picasso.get()
                        .load("https://social-network.example/app/pimages/" + posts.getString(position))
                        .into(holder.post_iv);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // load the next page of posts when nearing the end of the current one
            if (position % 30 == 26) {
                // Each page holds 30 posts, and binding position 26 of a page asks for the next
                // one: position 26 gives 26 / 30 + 1 = 1 and position 56 gives 2. The check
                // against nlimit sends each page request once, even when the cell is bound again
                // while scrolling.
                int new_nlimit = position / 30 + 1;
                if (new_nlimit > nlimit) {
                    nlimit = new_nlimit;
                    GetProfile(user2);
                }
            }

            // UserPostsActivity gets the raw profile JSON, the tapped index as a string, and the
            // current page number as an int, so it can open at the same post.
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(ProfileActivity.this, UserPostsActivity.class);
                intent.putExtra("response", sresponse);
                intent.putExtra("user2", user2);
                intent.putExtra("item", String.valueOf(position));
                intent.putExtra("nlimit", nlimit);
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            // The item count follows the array from the last Update.
            return posts.length();
        }

        class mViewHolder extends RecyclerView.ViewHolder {
            ImageView post_iv;

            mViewHolder(@NonNull View itemView) {
                super(itemView);
                post_iv = itemView.findViewById(R.id.post_iv);
            }
        }
    }

    /**
     * Fixed five-item adapter for the plan carousel in ShowBuyDlg; each item shows a banner
     * drawable and the position matches the plan order used by the SKU switches.
     */
    private class DSRcyclerAdapter extends RecyclerView.Adapter<ProfileActivity.DSRcyclerAdapter.mViewHolder> {

        private DSRcyclerAdapter() {
        }

        @NonNull
        @Override
        public ProfileActivity.DSRcyclerAdapter.mViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_item_pick_buy, parent, false);
            return new ProfileActivity.DSRcyclerAdapter.mViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ProfileActivity.DSRcyclerAdapter.mViewHolder holder, int position) {
            // Position 0 loads buy_bnr1 up to position 4 for buy_bnr5, looked up by name; a
            // missing drawable yields id 0.
            int img_id = getResources().getIdentifier("buy_bnr" + (position + 1), "drawable", getPackageName());
            holder.rcycler_img_buy.setImageResource(img_id);
        }

        @Override
        public int getItemCount() {
            // Always five items, the number of plans; the carousel wrapper handles the endless
            // repetition.
            return 5;
        }

        class mViewHolder extends RecyclerView.ViewHolder {
            ImageView rcycler_img_buy;

            mViewHolder(@NonNull View itemView) {
                super(itemView);
                rcycler_img_buy = itemView.findViewById(R.id.rcycler_img_buy);
            }
        }
    }

    /**
     * Pager adapter for the profile's photo URLs. Each page is the inflated view itself, used as
     * the page key, and tapping a page opens the gallery fragment at that photo.
     */
    private class mViewPagerAdapter extends PagerAdapter {

        String[] images;
        LayoutInflater mLayoutInflater;

        public mViewPagerAdapter(String[] images) {
            this.images = images;
            // The inflater comes from the activity's system service, because the adapter is built
            // inside a network callback with no parent view at hand.
            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so a page matches its key only when
            // both are the same view.
            return view.equals(object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int i) {
            // Inflated without attaching, then added to the container explicitly below before
            // being returned as the key.
            View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
            ImageView imageView = itemView.findViewById(R.id.pager_img);
            Picasso.get()
                    .load(images[i])
                    .into(imageView);

            // Opens the gallery fragment at the tapped index with the full URL array. Adding it to
            // the back stack lets back close it before leaving the screen.
            itemView.setOnClickListener(v -> {
                Bundle b = new Bundle();
                b.putInt("item", i);
                b.putStringArray("img_array", images);
                getSupportFragmentManager()
                        .beginTransaction()
                        .setReorderingAllowed(true)
                        .replace(R.id.fragment_gallery_host, GalleryFragment.class, b)
                        .addToBackStack("bck")
                        .commit();
            });

            Objects.requireNonNull(container).addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The cast requires the root of pager_item to be a ViewGroup.
            container.removeView((ViewGroup) object);
        }

        @Override
        public int getCount() {
            return images.length;
        }
    }


    /**
     * Cancels every tagged request and stops the queue, then cancels each stored request by
     * reference. This keeps late replies from touching views of a destroyed activity, and the
     * billing helper is released afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.cancelAll("ProfileActivity");
            requestQueue.stop();
        }

        if (stringRequestReportUser != null) stringRequestReportUser.cancel();
        if (stringRequestGetProfile != null) stringRequestGetProfile.cancel();
        if (stringRequestFollow != null) stringRequestFollow.cancel();
        if (stringRequestUnFollow != null) stringRequestUnFollow.cancel();
        if (stringRequestSaveStart != null) stringRequestSaveStart.cancel();

        //PAYMENT PART
        if (stringRequestPrebuy != null) stringRequestPrebuy.cancel();
        if (stringRequestSetbuy != null) stringRequestSetbuy.cancel();

        if (mHelper != null) mHelper.dispose();
        // Set to null so later code can tell the helper is gone.
        mHelper = null;
    }

    //PAYMENT PART
    public void purchase(String sk) {
        // Public entry for a plan purchase from the buy dialog; the work happens in mpurchase.
        mpurchase(sk);
    }

    /**
     * Called with the outcome of billing-helper setup. On success it launches the purchase flow
     * for the SKU with request code 100 and payload "myPay", and the outcome reaches
     * mPurchaseFinishedListener; on failure only a toast is shown.
     */
    private void launchPurchase(String sk, IabResult result) {
        if (result.isSuccess()) {
            mHelper.launchPurchaseFlow(ProfileActivity.this, sk, 100, mPurchaseFinishedListener, "myPay");
        } else {
            Toast.makeText(this, getString(R.string.profile_act_errtry), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the package manager for a package's activity info; the lookup succeeding yields true
     * and NameNotFoundException yields false.
     */
    private boolean marketIsInstalled() {
        boolean ismrktinstld = false;
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo("", PackageManager.GET_ACTIVITIES);
            ismrktinstld = true;
        } catch (PackageManager.NameNotFoundException e) {
            ismrktinstld = false;
        }
        return ismrktinstld;
    }

    /**
     * onCreate never loads the profile, so this call performs the first load. It also reloads
     * after returning from a chat, the post viewer or the payment screen, which updates starts and
     * the follow state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GetProfile(user2);
    }

    /**
     * Back first closes an open gallery fragment through the default handling. With no gallery
     * open, an ad visit shows the loaded interstitial and finishes only when it closes; otherwise
     * back behaves normally.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_gallery_host);

        if (fragment == null) {

            // Requires both the random ad choice and a loaded interstitial; when not loaded, back
            // isn't delayed.
            if (adrnd == 1 && Adivery.isLoaded("YOUR_ADIVERY_PLACEMENT_ID")) {
                Adivery.addPlacementListener("YOUR_ADIVERY_PLACEMENT_ID", new AdiveryListener() {
                    @Override
                    public void onInterstitialAdClosed(String placementId) {
                        super.onInterstitialAdClosed(placementId);
                        finish();
                    }
                });
                Adivery.showAd("YOUR_ADIVERY_PLACEMENT_ID");
            } else {
                super.onBackPressed();
            }

        } else {
            super.onBackPressed();
        }
    }

    ////////////// PAYMENT PART

    public void mpurchase(final String sk) {
        // Asks the server to prepare a payment for the SKU. Its reply supplies the payment URL,
        // which starts the payment activity, and the checkout token, which SetBuy later sends to
        // confirm the purchase.
        stringRequestPrebuy = new StringRequest(Request.Method.POST, "https://social-network.example/app/prebuy.php",
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String payment_urls = jsonObject.getString("payment_url");
                        scheckouttoken = jsonObject.getString("checkout_token");
                        // The SKU is stored only after both reply fields parse, so a failed parse
                        // leaves the earlier purchase state untouched and no payment starts.
                        spurchase = sk;
                        final BazaarPayOptions options = BazaarPayOptions.Builder
                                .paymentUrl(payment_urls)
                                .build();
                        // The payment result comes back in activityResultLauncher's callback,
                        // which calls SetBuy on success.
                        activityResultLauncher.launch(options);
                    } catch (JSONException e) {
                        Toast.makeText(this, getString(R.string.profile_act_error_try), Toast.LENGTH_LONG).show();
                    }
                },
                error -> Toast.makeText(ProfileActivity.this, getString(R.string.profile_act_error_try), Toast.LENGTH_LONG).show()
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("sk", sk);
                return params;
            }
        };
        stringRequestPrebuy.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestPrebuy.setTag("ProfileActivity");
        requestQueue.add(stringRequestPrebuy);
    }

    /**
     * Grants the paid tier locally before the server confirms, using the same SKU-to-tier mapping
     * as mPurchaseFinishedListener. It then reports the purchase with the checkout token. A
     * network error resets the tier to 0, and any reply body is ignored. spurchase must be
     * non-null here, because a switch on a null String throws NullPointerException.
     */
    private void SetBuy() {
        switch (spurchase) {
            case "nsub30":
                Globals.setSubscription(ProfileActivity.this, 1);
                break;
            case "nsub60":
                Globals.setSubscription(ProfileActivity.this, 2);
                break;
            case "nsub90":
                Globals.setSubscription(ProfileActivity.this, 3);
                break;
            case "nsub180":
                Globals.setSubscription(ProfileActivity.this, 4);
                break;
            case "nsub365":
                Globals.setSubscription(ProfileActivity.this, 5);
                break;
        }

        // The confirmation sends the user, the SKU as "sub" and the checkout token as "chot".
        stringRequestSetbuy = new StringRequest(Request.Method.POST, "https://social-network.example/app/setbuy.php",
                response -> {
                },
                error -> Globals.setSubscription(ProfileActivity.this, 0)
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(ProfileActivity.this));
                params.put("sub", spurchase);
                params.put("chot", scheckouttoken);
                return params;
            }
        };
        stringRequestSetbuy.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestSetbuy.setTag("ProfileActivity");
        requestQueue.add(stringRequestSetbuy);
    }
}

/*
 * Runs a one-to-one chat screen with the user whose id arrives in the "user2" extra. It sends text
 * and cropped images and keeps the message list in sync with the server. FChat is the central
 * call: it optionally posts a new message, always fetches the current list and header data, and
 * then pushes six parallel JSON arrays into the adapter. A CountDownTimer calls FChat every six
 * seconds while the activity is resumed. The delete paths call it again after success, and the
 * upload path after any parsed response. Every request carries the tag "ChatActivity" so onDestroy
 * can cancel them together, and any response with "allowed" false clears the stored user and opens
 * LoginActivity. Ads load only when Globals.getSubscription returns 0, and one random number picks
 * which interstitial network is used both on load and on Back.
 */
package com.ralvato.snetwork;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.adivery.sdk.Adivery;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.vanniktech.emoji.EmojiPopup;
import com.yalantis.ucrop.UCrop;

import ir.tapsell.mediation.Tapsell;
import ir.tapsell.mediation.ad.AdStateListener;
import ir.tapsell.mediation.ad.request.RequestResultListener;
import ir.tapsell.mediation.ad.show.AdShowCompletionState;
import ir.tapsell.mediation.ad.views.ntv.NativeAdView;
import ir.tapsell.mediation.ad.views.ntv.NativeAdViewContainer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity {

    /**
     * Id of the other participant, read from the intent extras. The value "0" marks the support
     * conversation: the settings button is hidden, profile taps do nothing, and FChat fills the
     * header with support defaults.
     */
    private String user2;
    /**
     * One field per request kind, each overwritten by the next call of its method, so onDestroy
     * can cancel the most recent request of each kind.
     */
    private StringRequest stringRequestFChat, stringRequestDelConv, stringRequestUpload, stringRequestDelMsg, stringRequestBlockuser;
    private RequestQueue requestQueue;
    private RecyclerView recyclerView;
    private RcyclerAdapter mRcyclerAdapter;
    private TextView name_tv, last_seen_tv;
    private EditText msg_edt;
    private SwipeRefreshLayout refreshLayout;
    /**
     * player_out plays when a message this user sent is confirmed; player_in plays when FChat sees
     * a newer incoming message. Both are released in onDestroy.
     */
    private MediaPlayer player_out, player_in;
    private ImageView profile_iv;
    /**
     * Shown when the message list from the server is empty, hidden otherwise.
     */
    private ViewGroup null_lyt;

    /**
     * Value from 0 to 5, drawn once in onCreate. 0 and 1 use the Tapsell interstitial, 2 and 3 use
     * the Adivery zone, and 4 and 5 load and show no interstitial. LoadInterstitialAd and
     * onBackPressed both branch on it.
     */
    private int adrnd;
    /**
     * Response id from a successful Tapsell interstitial request, needed to show that ad later.
     */
    private String sLoadedAd;
    /**
     * Set only in the interstitial request's onSuccess; onBackPressed shows the Tapsell ad only
     * when it is true.
     */
    private boolean isLoadedAd;
    private EmojiPopup emojiPopup;

    /**
     * Receives the gallery pick. On RESULT_OK with a content Uri it starts UCrop, writing to one
     * fixed cache file, so each crop overwrites the previous one. UCrop.start(activity) reports
     * back through onActivityResult with UCrop.REQUEST_CROP, not through this launcher.
     */
    ActivityResultLauncher<Intent> mGetContent = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Handle the Intent
                if(result.getResultCode() == RESULT_OK){
                    UCrop.Options options = new UCrop.Options();
                    options.setActiveControlsWidgetColor(getResources().getColor(R.color.colorPrimary));
                    if(result.getData() != null){
                        if(result.getData().getData() != null){
                            UCrop.of(result.getData().getData(),Uri.fromFile(new File(this.getCacheDir(),"myImageForUploadInCafechat.jpg"))).withOptions(options).start(ChatActivity.this);

                        }
                    }
                }
            });

    /**
     * Six parallel arrays: index i in each one describes message i, and the adapter reads them by
     * position. FChat assigns the new arrays from each response rather than changing these, so the
     * initial empty arrays give zero rows until the first reply. Index 0 is treated as the newest
     * message.
     */
    private JSONArray ja_messageids = new JSONArray();
    private JSONArray ja_messages = new JSONArray();
    private JSONArray ja_images = new JSONArray();
    private JSONArray ja_types = new JSONArray();
    private JSONArray ja_times = new JSONArray();
    private JSONArray ja_seens = new JSONArray();

    /**
     * Page count sent as "nlimit". The adapter raises it when it binds positions 98, 198, 298 and
     * so on; binding 198 gives 198 / 100 + 1 = 2. Nothing lowers it.
     */
    private int nlimit = 0;
    /**
     * Id of the newest incoming message seen so far. 0 means none has been seen yet, which keeps
     * the first load from playing the incoming sound.
     */
    private int msgidnew = 0;

    /**
     * Ticks every 6000 ms for at most 3600000 ms, so up to 600 silent polls. The first tick fires
     * as soon as start() is called. onResume starts it; onPause, onStop and onDestroy cancel it.
     * After an hour it stops until the next resume.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(3600000, 6000) {//1hour
        public void onTick(long millisUntilFinished) {
            FChat(false, null);
        }

        public void onFinish() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps view.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_chat);


        // With no extras, user2 keeps its default value.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            user2 = bundle.getString("user2");
        }

        name_tv = findViewById(R.id.name_tv);
        last_seen_tv = findViewById(R.id.last_seen_tv);
        profile_iv = findViewById(R.id.profile_iv);
        null_lyt = findViewById(R.id.null_lyt);

        requestQueue = Volley.newRequestQueue(this);
        player_out = MediaPlayer.create(this, R.raw.sound_out);
        player_in = MediaPlayer.create(this, R.raw.sound_in);
        player_out.setVolume(0.8f, 0.8f);
        player_in.setVolume(0.8f, 0.8f);

        ImageButton settings = findViewById(R.id.settings);
        // The support chat has no settings menu; isNotNullTxt guards the equals call.
        if (Globals.isNotNullTxt(user2)) {
            if (user2.equals("0")) {
                settings.setVisibility(View.GONE);
            }
        }
        // The popup's listener returns false, leaving the event unconsumed after each branch has
        // already acted.
        settings.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(ChatActivity.this, v);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.chat_options_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(menuItem -> {

                // Opens the other user's profile. CLEAR_TOP reuses an existing ProfileActivity in
                // the task instead of stacking another one.
                if (menuItem.getItemId() == R.id.menu_profile) {

                    Intent intent = new Intent(ChatActivity.this, ProfileActivity.class);
                    intent.putExtra("user2", user2);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else if (menuItem.getItemId() == R.id.menu_block) {

                    // custom dialog
                    final Dialog dialog = new Dialog(ChatActivity.this, R.style.dialogAnim);
                    // Confirmation dialog: only the confirm button calls BlockUser, which finishes
                    // this activity on success.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    dialog.setContentView(R.layout.dialog_block);

                    dialog.findViewById(R.id.cancel_btn).setOnClickListener(v12 -> dialog.dismiss());
                    dialog.findViewById(R.id.confirm_btn).setOnClickListener(v1 -> {
                        dialog.dismiss();
                        BlockUser();
                    });
                    dialog.show();

                } else if (menuItem.getItemId() == R.id.menu_delconv) {

                    // custom dialog
                    final Dialog dialog = new Dialog(ChatActivity.this, R.style.dialogAnim);
                    // Same dialog pattern as blocking, but confirm calls DelConv, which refreshes
                    // the list on success.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    dialog.setContentView(R.layout.dialog_delconv);

                    dialog.findViewById(R.id.cancel_btn).setOnClickListener(v12 -> dialog.dismiss());
                    dialog.findViewById(R.id.confirm_btn).setOnClickListener(v1 -> {
                        dialog.dismiss();
                        DelConv();
                    });
                    dialog.show();

                } else if (menuItem.getItemId() == R.id.menu_bg) {

                    // The background picker fragment goes into fragment_gallery_host and onto the
                    // back stack, so Back pops it before leaving the activity. The stored choice
                    // is applied when SetChatBackground runs in onResume.
                    getSupportFragmentManager().beginTransaction().setReorderingAllowed(true)
                            .replace(R.id.fragment_gallery_host, ChatbgFragment.class, null)
                            .addToBackStack("bck")
                            .commit();

                }

                return false;
            });

            popup.show();
        });


        // recycler view
        recyclerView = findViewById(R.id.recyclerView);
        // Fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        recyclerView.setHasFixedSize(true);

        // A single-column vertical grid with reverseLayout true draws position 0 at the bottom.
        // This is why scrolling to position 0 after a send shows the newest message.
        GridLayoutManager layoutManager = new GridLayoutManager(ChatActivity.this, 1, RecyclerView.VERTICAL, true);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts on the empty field arrays; FChat later replaces them through Update.
        mRcyclerAdapter = new RcyclerAdapter(ja_messageids, ja_messages, ja_images, ja_types, ja_times, ja_seens);
        recyclerView.setAdapter(mRcyclerAdapter);


        refreshLayout = findViewById(R.id.rfrsh_lyt);
        // Passing true shows the spinner and lets failures show a toast; timer polls pass false
        // and fail silently.
        refreshLayout.setOnRefreshListener(() -> FChat(true, null));


        msg_edt = findViewById(R.id.msg_edt);

        findViewById(R.id.send_btn).setOnClickListener(v -> {

            // Trimmed text that passes isNotNullTxt is sent through FChat. The field is cleared
            // before the request goes out.
            String msg = msg_edt.getText().toString().trim();
            if (Globals.isNotNullTxt(msg)) {
                msg_edt.setText(null);
                FChat(false, msg);
            }

        });
        // Routes through onBackPressed so the preloaded interstitial can be shown on close.
        findViewById(R.id.close_btn).setOnClickListener(v -> onBackPressed());

        profile_iv.setOnClickListener(v -> {
            // The support conversation ("0") has no profile to open.
            if (!user2.equals("0")) {

                Intent intent = new Intent(ChatActivity.this, ProfileActivity.class);
                intent.putExtra("user2", user2);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });

        // image
        ImageButton send_img_btn = findViewById(R.id.send_img_btn);
        // With permission, the gallery opens directly. Otherwise the request result goes to
        // onRequestPermissionsResult, which opens the gallery once access is granted.
        send_img_btn.setOnClickListener(v -> {
            if(isAllowedPermission()){
                pickImage();
            }else {
                requestPermission();
            }
        });


        //ad
        Random rand = new Random();
        // nextInt(6) returns 0 to 5; the branches below give zone ids to 0 through 3 only.
        adrnd = rand.nextInt(6);

        // For adrnd 4 and 5 the zone stays empty, and LoadInterstitialAd matches neither branch
        // for those values.
        String zoneId = "";
        if(adrnd==0) {
            zoneId = "TAPSELL_INTERSTITIAL_ZONE_ID_1";
        }else if(adrnd==1) {
            zoneId ="TAPSELL_INTERSTITIAL_ZONE_ID_2";
        }else if(adrnd==2||adrnd==3){
            zoneId = Globals.adivery_chat_interstitial_zoneid;
        }

        if(Globals.getSubscription(ChatActivity.this)==0) {

            // native ad start
            NativeAdViewContainer mNativeAdViewContainer = findViewById(R.id.tapsell_native_ad_container);
            // The template is inflated into the container before the builder runs, so the
            // findViewById calls below can find the logo, title, description and button views.
            getLayoutInflater().inflate(R.layout.native_ad_temp_chat, mNativeAdViewContainer, true);

            NativeAdView nativeAdView = new NativeAdView.Builder(mNativeAdViewContainer)
                    .withLogo(findViewById(R.id.tapsell_native_ad_logo))
                    .withTitle(findViewById(R.id.tapsell_native_ad_title))
                    .withDescription(findViewById(R.id.tapsell_native_ad_description))
                    .withCtaButton(findViewById(R.id.tapsell_native_ad_cta))
                    .build();

            // The container becomes visible only after a successful request and is hidden again if
            // showing the ad fails. A failed request leaves it as the layout defines it.
            Tapsell.requestNativeAd("TAPSELL_NATIVE_ZONE_ID", this, new RequestResultListener() {

                @Override
                public void onSuccess(String response) {
                    mNativeAdViewContainer.setVisibility(View.VISIBLE);
                    //Ad can now be shown.
                    Tapsell.showNativeAd(response, nativeAdView, ChatActivity.this, new AdStateListener.Native() {
                        @Override
                        public void onAdFailed(String error) {
                            mNativeAdViewContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdImpression() {

                        }

                        @Override
                        public void onAdClicked() {

                        }
                    });
                }

                @Override
                public void onFailure() {
                }

            });
            //     native ad end

            LoadInterstitialAd(zoneId);
        }


        // emoji
        ImageButton emoji_btn = findViewById(R.id.emoji_btn);
        // Create the EmojiPopup:
        emojiPopup = EmojiPopup.Builder.fromRootView(findViewById(R.id.act_bar))
                .setOnEmojiPopupShownListener(() -> emoji_btn.setImageResource(R.drawable.ic_baseline_keyboard_24) )
                .setOnEmojiPopupDismissListener(() -> emoji_btn.setImageResource(R.drawable.ic_baseline_insert_emoticon_24))
                .build(msg_edt);
        // Toggle visibility of the Popup.
        findViewById(R.id.emoji_btn).setOnClickListener(v -> emojiPopup.toggle());

    }


    /**
     * Posts the current user and user2 to the block endpoint. The "allowed" check and the "status"
     * check run one after the other, so the status toast still appears after a redirect to login.
     * On success the activity finishes.
     */
    private void BlockUser() {

        stringRequestBlockuser = new StringRequest(Request.Method.POST, "https://server.example/app/block.php", response -> {
            try {
                JSONObject json = new JSONObject(response);
                boolean status = json.getBoolean("status");
                boolean allowed = json.getBoolean("allowed");
                if(allowed == false){
                    Globals.setUser(ChatActivity.this, null);
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                if (status) {
                    Toast.makeText(this, getString(R.string.chat_act_done), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(this, getString(R.string.chat_act_error), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException ignored) {
                Toast.makeText(this, getString(R.string.chat_act_error_try), Toast.LENGTH_LONG).show();
            }

        }, error -> Toast.makeText(this, getString(R.string.chat_act_error_try), Toast.LENGTH_LONG).show()) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(ChatActivity.this));
                params.put("user2", user2);
                return params;
            }

        };
        // 10000 ms timeout and zero retries, so a timed-out POST is reported as an error and not
        // sent again. DelConv, DelMsg and FChat use the same policy.
        stringRequestBlockuser.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestBlockuser.setTag("ChatActivity");
        requestQueue.add(stringRequestBlockuser);
    }

    /**
     * Deletes the whole conversation with user2. On success it reloads the list with the spinner
     * shown; on failure it shows the server text chosen by stnum.
     */
    private void DelConv() {

        stringRequestDelConv = new StringRequest(Request.Method.POST, "https://server.example/app/delconv.php", response -> {
            try {
                JSONObject json = new JSONObject(response);
                boolean status = json.getBoolean("status");
                boolean allowed = json.getBoolean("allowed");
                int stnum = json.getInt("stnum");
                // stnum selects its srvrmsg_num_ string (a generic text when there is none) before
                // status is checked.
                String msg = Globals.getSrvrMsg(ChatActivity.this, stnum);
                if(allowed == false){
                    Globals.setUser(ChatActivity.this, null);
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                if (status) {
                    Toast.makeText(this, getString(R.string.chat_act_done), Toast.LENGTH_LONG).show();
                    FChat(true, null);
                } else {
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException ignored) {
                Toast.makeText(this, getString(R.string.chat_act_error_try), Toast.LENGTH_LONG).show();
            }

        }, error -> Toast.makeText(this, getString(R.string.chat_act_error_try), Toast.LENGTH_LONG).show()) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(ChatActivity.this));
                params.put("user2", user2);
                return params;
            }

        };
        stringRequestDelConv.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestDelConv.setTag("ChatActivity");
        requestQueue.add(stringRequestDelConv);


    }

    /**
     * Deletes one message by its server id, taken from the adapter's messageids array. Unlike the
     * other requests, it sends no user2, only "user" and "msgid".
     */
    private void DelMsg(String msgid) {

        stringRequestDelMsg = new StringRequest(Request.Method.POST, "https://server.example/app/delmsg.php", response -> {
            try {
                JSONObject json = new JSONObject(response);
                boolean status = json.getBoolean("status");
                boolean allowed = json.getBoolean("allowed");
                int stnum = json.getInt("stnum");
                String msg = Globals.getSrvrMsg(ChatActivity.this, stnum);
                if(allowed == false){
                    Globals.setUser(ChatActivity.this, null);
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                if (status) {
                    Toast.makeText(this, getString(R.string.chat_act_done), Toast.LENGTH_LONG).show();
                    FChat(true, null);
                } else {
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException ignored) {
                Toast.makeText(this, getString(R.string.chat_act_error_try), Toast.LENGTH_LONG).show();
            }

        }, error -> Toast.makeText(this, getString(R.string.chat_act_error_try), Toast.LENGTH_LONG).show()) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(ChatActivity.this));
                params.put("msgid", msgid);
                return params;
            }

        };
        stringRequestDelMsg.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestDelMsg.setTag("ChatActivity");
        requestQueue.add(stringRequestDelMsg);
    }


    /**
     * Sends one request that both posts an optional message and fetches the conversation.
     * isShowRfrsh controls the spinner and whether failures are reported. A null or blank msg
     * makes it a plain poll, because getParams then leaves out the "msg" key.
     */
    private void FChat(boolean isShowRfrsh, String msg) {
        if (isShowRfrsh) {
            refreshLayout.setRefreshing(true);
        }

        stringRequestFChat = new StringRequest(Request.Method.POST, "https://server.example/app/fchat.php", response -> {
            // The spinner is stopped before parsing, so it also stops when the JSON turns out to
            // be malformed.
            if (isShowRfrsh) {
                refreshLayout.setRefreshing(false);
            }
            try {
                JSONObject json = new JSONObject(response);
                // The response carries two results. status1/stnum1 describe the send part and
                // status2/stnum2 the message list. Each stnum must have a matching srvrmsg_num_
                // string, else a generic text is shown.
                boolean status1 = json.getBoolean("status1");
                int stnum1 = json.getInt("stnum1");
                String msg1 = Globals.getSrvrMsg(ChatActivity.this, stnum1);
                boolean status2 = json.getBoolean("status2");
                int stnum2 = json.getInt("stnum2");
                String msg2 = Globals.getSrvrMsg(ChatActivity.this, stnum2);
                String name = json.getString("name");
                String profile = json.getString("profile");
                int onseconds = json.getInt("onseconds");
                // The fields are replaced before the status checks. After a reply with status2
                // false they hold the new arrays, but the adapter does not receive them. A missing
                // key throws part-way through, leaving some arrays new and some old.
                ja_messages = json.getJSONArray("messages");
                ja_images = json.getJSONArray("images");
                ja_messageids = json.getJSONArray("messageids");
                ja_types = json.getJSONArray("types");
                ja_times = json.getJSONArray("times");
                ja_seens = json.getJSONArray("seens");
                boolean allowed = json.getBoolean("allowed");
                if(allowed == false){
                    Globals.setUser(ChatActivity.this, null);
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                // The send sound and the scroll to the newest row happen only for requests that
                // carried text. A false status1 shows msg1 even on a silent poll.
                if (status1) {
                    if (Globals.isNotNullTxt(msg)) {
                        player_out.start();
                        Objects.requireNonNull(recyclerView.getLayoutManager()).smoothScrollToPosition(recyclerView, null, 0);
                    }
                } else {
                    Toast.makeText(this, msg1, Toast.LENGTH_SHORT).show();
                }
                if (status2) {

                    if(ja_messages.length() == 0){
                        null_lyt.setVisibility(View.VISIBLE);
                    }else {
                        null_lyt.setVisibility(View.GONE);
                    }

                    // Example: on the first load the newest id is 57 with type 2, and msgidnew is
                    // 0, so no sound plays and 57 is stored. The next poll shows 58 with type 2,
                    // so the sound plays and 58 is stored. If the newest message is type 1 (sent
                    // by this user), msgidnew is not updated.
                    if(ja_messageids.length() > 0) {
                        if(msgidnew != ja_messageids.getInt(0)){
                            if(ja_types.getInt(0) == 2){
                                if(msgidnew != 0 ){
                                    player_in.start();
                                }
                                msgidnew = ja_messageids.getInt(0);
                            }
                        }
                    }

                    // The support header falls back to a fixed name and an always-online line, and
                    // uses the launcher icon when no profile image is sent.
                    if(user2.equals("0")){//support
                        if(Globals.isNotNullTxt(name)){
                            name_tv.setText(name);
                        }else {
                            name_tv.setText(getString(R.string.chat_act_support));
                        }
                        last_seen_tv.setText(getString(R.string.chat_act_online));
                        if(Globals.isNotNullTxt(profile)){
                            Picasso.get().load("https://server.example/app/images/" + profile).fit().centerCrop().into(profile_iv);
                        }else{
                            Picasso.get().load(R.mipmap.ic_launcher_round).into(profile_iv);
                        }
                    }else{

                        name_tv.setText(name);

                        //set last seen
                        int num = onseconds / 300;
                        String stringRowResault = "";
                        if (num < 1) {
                            stringRowResault = getString(R.string.srvrtime_online);
                        } else if (num < 12) {
                            stringRowResault = num * 5 + " " + getString(R.string.srvrtime_minute_ago);
                            // In English only, the unit word gets an "s" by text replacement.
                            // Minutes always get it, since the value is at least 5. Hours, days
                            // and months get it only when the count is above 1.
                            if(Locale.getDefault().getLanguage().equals("en")){
                                stringRowResault = stringRowResault.replace(getString(R.string.srvrtime_minute),getString(R.string.srvrtime_minute) + "s");
                            }
                        } else if (num < 288) {
                            stringRowResault = (num / 12) + " " + getString(R.string.srvrtime_hour_ago);
                            if((num / 12) > 1 ){
                                if(Locale.getDefault().getLanguage().equals("en")){
                                    stringRowResault = stringRowResault.replace(getString(R.string.srvrtime_hour),getString(R.string.srvrtime_hour) + "s");
                                }
                            }
                        } else if (num < 8640) {
                            stringRowResault = (num / 288) + " " + getString(R.string.srvrtime_day_ago);
                            if((num / 288) > 1 ){
                                if(Locale.getDefault().getLanguage().equals("en")){
                                    stringRowResault = stringRowResault.replace(getString(R.string.srvrtime_day),getString(R.string.srvrtime_day) + "s");
                                }
                            }
                        } else if (num < 103680) {
                            stringRowResault = (num / 8640) + " " + getString(R.string.srvrtime_month_ago);
                            if((num / 8640) > 1 ){
                                if(Locale.getDefault().getLanguage().equals("en")){
                                    stringRowResault = stringRowResault.replace(getString(R.string.srvrtime_month),getString(R.string.srvrtime_month) + "s");
                                }
                            }
                        } else {
                            stringRowResault = getString(R.string.srvrtime_long_time_ago);
                        }
                        last_seen_tv.setText(stringRowResault);


                        // user profile
                        Picasso.get().load("https://server.example/app/images/" + profile).fit().centerCrop().into(profile_iv);
                    }

                    // Header fields are set first, then the whole list is rebound with the arrays
                    // just parsed.
                    mRcyclerAdapter.Update(ja_messageids, ja_messages, ja_images, ja_types, ja_times, ja_seens);

                } else {
                    Toast.makeText(this, msg2, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException ignored) {
                // The non-short-circuit | evaluates both sides. A parse failure is reported only
                // for pull-to-refresh or sends, never for timer polls.
                if (isShowRfrsh | Globals.isNotNullTxt(msg)) {
                    Toast.makeText(this, getString(R.string.chat_act_error_try), Toast.LENGTH_LONG).show();
                }
            }

        }, error -> {
            // Stopping the spinner again here covers network errors, where the success callback
            // that normally stops it never runs.
            if (isShowRfrsh | Globals.isNotNullTxt(msg)) {
                refreshLayout.setRefreshing(false);
                Toast.makeText(this, getString(R.string.chat_act_error_try), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(ChatActivity.this));
                params.put("user2", user2);
                // nlimit is read when Volley builds the body, so it reflects how far the adapter
                // had scrolled at that moment.
                params.put("nlimit", String.valueOf(nlimit));
                if (Globals.isNotNullTxt(msg)) {
                    params.put("msg", msg);
                }
                return params;
            }

        };
        stringRequestFChat.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestFChat.setTag("ChatActivity");
        requestQueue.add(stringRequestFChat);

    }

    /**
     * Cancels the timer and every request tagged "ChatActivity", stops the queue, cancels each
     * stored request, and releases both players. Nothing here may touch the players afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
        if (requestQueue != null) {
            requestQueue.cancelAll("ChatActivity");
            requestQueue.stop();
        }
        if (stringRequestBlockuser != null) {
            stringRequestBlockuser.cancel();
        }
        if (stringRequestDelConv != null) {
            stringRequestDelConv.cancel();
        }
        if (stringRequestUpload != null) {
            stringRequestUpload.cancel();
        }
        if (stringRequestDelMsg != null) {
            stringRequestDelMsg.cancel();
        }
        if (stringRequestFChat != null) {
            stringRequestFChat.cancel();
        }
        player_out.release();
        player_in.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onPause and onStop both cancel the timer, and onResume restarts it with a full hour
        // left.
        countDownTimer.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        countDownTimer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background is reapplied on each resume, which picks up a choice made in
        // ChatbgFragment once the activity resumes again.
        SetChatBackground();
        countDownTimer.start();
    }//onResume

    private void LoadInterstitialAd(String zoneId) {
        // The non-short-circuit | gives the same result as || here. Only Tapsell records a
        // response id; Adivery keeps the prepared ad itself, keyed by zone.
        if(adrnd==0|adrnd==1){//tapsell
            Tapsell.requestInterstitialAd(zoneId, this, new RequestResultListener() {
                @Override
                public void onSuccess(String response) {
                    isLoadedAd = true;
                    sLoadedAd = response;
                }

                @Override
                public void onFailure() {

                }
            });
        }else if(adrnd==2|adrnd==3){//adivery
            Adivery.prepareInterstitialAd(this, zoneId);
        }
    }

    private boolean isAllowedPermission() {
        // From Android 13 (TIRAMISU) gallery images need READ_MEDIA_IMAGES; earlier versions use
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Request code 125 is matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 125);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 125);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so only the first result is checked. A denial does
        // nothing.
        if (requestCode == 125 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            }
        }
    }

    private void pickImage(){
        // ACTION_PICK on the external images collection returns a content Uri, which the
        // mGetContent callback passes on to UCrop.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mGetContent.launch(intent);
    }

    @Override
    public void onBackPressed() {

        //ad
        if(adrnd==0|adrnd==1){//tapsell
            // The ad shows only if its request already succeeded. super.onBackPressed runs
            // straight after the show call, not after the ad closes.
            if ( isLoadedAd) {
                Tapsell.showInterstitialAd(sLoadedAd, this, new AdStateListener.Interstitial() {

                    @Override
                    public void onAdClosed(final AdShowCompletionState completionState) {

                    }

                    //Called when ad fails to show
                    @Override
                    public void onAdFailed(String error) {
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdClicked() {
                    }

                });
            }
        }else if(adrnd==2|adrnd==3){//adivery
            // For the Adivery branch the zone id comes straight from Globals, not from the zoneId
            // chosen in onCreate.
            if(Adivery.isLoaded(Globals.adivery_chat_interstitial_zoneid)) {
                Adivery.showAd(Globals.adivery_chat_interstitial_zoneid);
            }
        }

        super.onBackPressed();
    }//onBackPressed

    /**
     * A non-cancellable progress dialog blocks the screen, and every callback path dismisses it.
     * The Base64 image is built inside getParams, so the scaling and encoding happen when Volley
     * builds the body, not when Upload is called.
     */
    private void Upload(Bitmap bitmap) {


        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.chat_act_uploading_img));
        progressDialog.setCancelable(false);
        progressDialog.show();

        stringRequestUpload = new StringRequest(Request.Method.POST, "https://server.example/app/mupload.php", response -> {
            try {

                JSONObject json = new JSONObject(response);
                boolean status = json.getBoolean("status");
                int stnum = json.getInt("stnum");
                String msg = Globals.getSrvrMsg(ChatActivity.this, stnum);
                boolean allowed = json.getBoolean("allowed");
                if(allowed == false){
                    Globals.setUser(ChatActivity.this, null);
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                if (status) {
                    // The success and failure branches both show the server text for stnum; they
                    // differ only in the order of toast and dismiss.
                    Toast.makeText(ChatActivity.this, msg, Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(ChatActivity.this, msg, Toast.LENGTH_LONG).show();
                }
                // Reloads the list after any parsed reply, so an uploaded image appears without
                // waiting for the next timer tick.
                FChat(false, null);

            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(ChatActivity.this, getString(R.string.chat_act_errtry), Toast.LENGTH_LONG).show();
            }

        }, error -> {
            progressDialog.dismiss();
            Toast.makeText(ChatActivity.this, getString(R.string.chat_act_connect_error), Toast.LENGTH_LONG).show();
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(ChatActivity.this));
                params.put("user2", user2);
                params.put("image", getStringImageFromBitmap(bitmap));
                return params;
            }
        };
        // 100000 ms timeout, ten times that of the other requests, since the body carries a whole
        // encoded image. Zero retries, so a timed-out upload is not sent twice.
        stringRequestUpload.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestUpload.setTag("ChatActivity");
        requestQueue.add(stringRequestUpload);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful UCrop result is handled here; the picker's own result goes to the
        // mGetContent launcher.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {

            if (data != null) {
                Uri resultUri = UCrop.getOutput(data);
                try {
                    // The stream is opened only when UCrop returned an output Uri, and it is
                    // closed once decoding finishes.
                    InputStream in = resultUri != null ? getContentResolver().openInputStream(resultUri) : null;
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (in != null) in.close();
                    // The EXIF data is read from the file path behind the crop output; getPath
                    // returns "" when it finds none.
                    bitmap = GetOriginalRotatedBitMap(bitmap, getPath(resultUri));
                    Upload(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else {
                Toast.makeText(this, getString(R.string.chat_act_errtry), Toast.LENGTH_LONG).show();
            }


        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(this, getString(R.string.chat_act_errtry), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the DATA column of the first row for the Uri, or "" when the query gives no cursor,
     * no rows or a null value. The cursor is closed on both the row and no-row paths.
     */
    private String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                String path = cursor.getString(column_index);
                cursor.close();
                return path == null ? "" : path;
            }
            cursor.close();
        }
        return "";
    }

    /**
     * Maps the EXIF orientation to a clockwise rotation of 90, 180 or 270 degrees. Undefined,
     * normal and mirrored orientations return the bitmap unchanged, and so does an IOException
     * from opening the path.
     */
    private Bitmap GetOriginalRotatedBitMap(Bitmap bitmap, String path) {
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(path);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return rotateImage(bitmap, 90);
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return rotateImage(bitmap, 180);
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return rotateImage(bitmap, 270);
                default:
                    return bitmap;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    /**
     * Rotating about the origin and building a new bitmap with filtering; for 90 and 270 the width
     * and height swap.
     */
    private Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Each pass scales both sides to 80%, about 64% of the pixels, and re-encodes at quality 100.
     * Example: 3000x4000 becomes 2400x3200, then 1920x2560. The size check uses integer kilobytes,
     * so up to 1024*1024+1023 bytes pass. Base64.DEFAULT adds about a third in size and inserts
     * line breaks.
     */
    private String getStringImageFromBitmap(Bitmap bitmap) {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        byte[] imageBytes = outputStream.toByteArray();

        // shrink until the encoded image is at most 1 MB
        while ((imageBytes.length / 1024) > 1024) {

            outputStream = new ByteArrayOutputStream();
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.8),
                    (int) (bitmap.getHeight() * 0.8), true);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            imageBytes = outputStream.toByteArray();

        }

        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * Renders messages from six parallel arrays by position. Only the messages array sets the row
     * count, so the other arrays must be at least as long.
     */
    private class RcyclerAdapter extends RecyclerView.Adapter<RcyclerAdapter.mViewHolder> {

        private JSONArray messageids;
        private JSONArray messages;
        private JSONArray images;
        private JSONArray types;
        private JSONArray times;
        private JSONArray seens;


        public RcyclerAdapter(JSONArray messageids, JSONArray messages, JSONArray images, JSONArray types, JSONArray times, JSONArray seens) {
            this.messageids = messageids;
            this.messages = messages;
            this.images = images;
            this.types = types;
            this.times = times;
            this.seens = seens;
        }

        public class mViewHolder extends RecyclerView.ViewHolder {

            /**
             * Root of the row, cast to RelativeLayout when binding so the bubble can be aligned
             * left or right.
             */
            View parentView;

            ViewGroup plyt;
            TextView rcyclr_tv;
            ImageView rcyclr_iv;
            TextView rcyclr_tv2;
            View rcyclr_chckvie;


            mViewHolder(View v) {
                super(v);

                plyt = v.findViewById(R.id.plyt);
                rcyclr_tv = v.findViewById(R.id.rcyclr_tv);
                rcyclr_iv = v.findViewById(R.id.rcyclr_iv);
                rcyclr_tv2 = v.findViewById(R.id.rcyclr_tv2);
                rcyclr_chckvie = v.findViewById(R.id.rcyclr_chckvie);

                this.parentView = v;

            }

        }

        @NonNull
        @Override
        public mViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_chat, parent, false);
            return new mViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull mViewHolder holder, int position) {

            try {
                // A message made of exactly one of four emoji is drawn at 42dp and everything else
                // at 14dp. Both branches set the size because holders are reused across rows.
                if (Globals.isNotNullTxt(messages.getString(position))) {
                    if (messages.getString(position).equals("❤️") | messages.getString(position).equals("🌹") | messages.getString(position).equals("💋") | messages.getString(position).equals("😍")) {
                        holder.rcyclr_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
                    } else {
                        holder.rcyclr_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    }
                    holder.rcyclr_tv.setText(messages.getString(position));
                } else {
                    holder.rcyclr_tv.setText("");
                }
                // Rows with an image load it and open it full screen on tap. Rows without one
                // clear the drawable so a reused holder does not show an old picture.
                if (Globals.isNotNullTxt(images.getString(position))) {
                    Picasso.get().load("https://server.example/app/mimages/" + images.getString(position)).into(holder.rcyclr_iv);
                    holder.rcyclr_iv.setOnClickListener(view -> {
                        Bundle bundle = new Bundle();
                        // GalleryFragment receives a one-element URL array with start index 0.
                        bundle.putInt("item", 0);
                        String[] img_arra = new String[1];
                        try {
                            img_arra[0] = "https://server.example/app/mimages/" + images.getString(position);
                            bundle.putStringArray("img_array", img_arra);
                            getSupportFragmentManager().beginTransaction().setReorderingAllowed(true)
                                    .replace(R.id.fragment_gallery_host, GalleryFragment.class, bundle)
                                    .addToBackStack("bck")
                                    .commit();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                } else {
                    holder.rcyclr_iv.setImageDrawable(null);
                }
                holder.rcyclr_tv2.setText(times.getString(position));

                // Type 1 is a message sent by this user: it is aligned right with the msg1 bubble
                // and a check mark, shown double when seen is 1. Any other type is aligned left
                // with the msg2 bubble and the check hidden.
                if (types.getInt(position) == 1) {
                    ((RelativeLayout) holder.parentView).setGravity(Gravity.RIGHT);
                    holder.plyt.setBackgroundResource(R.drawable.msg1);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    holder.plyt.setLayoutParams(params);
                    holder.rcyclr_chckvie.setVisibility(View.VISIBLE);
                    if (seens.getInt(position) == 1) {
                        holder.rcyclr_chckvie.setBackgroundResource(R.drawable.ic_baseline_done_all_24);
                    } else {
                        holder.rcyclr_chckvie.setBackgroundResource(R.drawable.ic_baseline_done_24);
                    }
                } else {
                    holder.rcyclr_chckvie.setVisibility(View.INVISIBLE);
                    ((RelativeLayout) holder.parentView).setGravity(Gravity.LEFT);
                    holder.plyt.setBackgroundResource(R.drawable.msg2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Binding the row two before the end of each block of 100 raises the page count, so
            // the next FChat requests more history.
            if (position % 100 == 98) {
                nlimit = (position / 100) + 1;
            }
            // The chosen option list depends on the message type. Option 0 copies the text, and
            // any other option deletes the message through DelMsg. position is captured at bind
            // time, while the arrays are read from the adapter's fields at click time.
            holder.plyt.setOnClickListener(v -> {
                try {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ChatActivity.this);
                    String[] options;
                    if (types.getInt(position) == 1) {
                        options = getResources().getStringArray(R.array.chatoptions1);
                    } else {
                        options = getResources().getStringArray(R.array.chatoptions2);
                    }
                    alertDialog.setItems(options, (dialogInterface, i) -> {
                        if (i == 0) {
                            try {
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData mClip = ClipData.newPlainText(getString(R.string.chat_act_copy_msg), messages.getString(position));
                                clipboard.setPrimaryClip(mClip);
                                Toast.makeText(getApplicationContext(), getString(R.string.chat_act_msg_coppied), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                DelMsg(messageids.getString(position));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    alertDialog.create().show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });


        }//onBindViewHolder

        /**
         * Replaces all six array references and rebinds every row; there is no per-item diffing.
         */
        public void Update(JSONArray messageids, JSONArray messages, JSONArray images, JSONArray types, JSONArray times, JSONArray seens) {
            this.messageids = messageids;
            this.messages = messages;
            this.images = images;
            this.types = types;
            this.times = times;
            this.seens = seens;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // The count comes from messages alone, so an empty or short messages array hides
            // entries in the other arrays.
            return messages.length();
        }
    }

    public void SetChatBackground() {
        // The stored choice is zero-based and the drawables are numbered from 1: a stored 0
        // selects chatbg_1.
        int i = Globals.getChatbg(this) + 1;
        int ResId = getResources().getIdentifier("chatbg_" + i, "drawable", getPackageName());
        View rootView = findViewById(R.id.main_view);
        // getIdentifier returns 0 when no drawable of that name exists, and passing 0 here removes
        // the background.
        rootView.setBackgroundResource(ResId);
    }
}

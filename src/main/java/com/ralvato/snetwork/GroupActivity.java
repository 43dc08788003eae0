/*
 * Runs one group chat room over a Socket.IO socket and gates chat input behind a subscription or a
 * fully watched rewarded ad. The socket is created when the activity is constructed. onCreate
 * registers the event listeners, connects, and announces the user. Server events fill nine
 * parallel JSONArrays, one entry per message, and RcyclerAdapter renders them; sending only emits,
 * and the list grows when the server pushes the message back. Alongside the chat, the screen
 * streams ten numbered music tracks, shows a native ad and an occasional interstitial ad, and runs
 * a two-request purchase flow around the payment launcher. onDestroy leaves the room, disconnects,
 * and releases every player and request.
 */
package com.ralvato.snetwork;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.ralvato.snetwork.util.IabHelper;
import com.ralvato.snetwork.util.IabResult;
import com.squareup.picasso.Picasso;
import com.vanniktech.emoji.EmojiPopup;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import ir.bridavio.bazaarpay.launcher.normal.BazaarPayOptions;
import ir.bridavio.bazaarpay.launcher.normal.StartBazaarPay;
import ir.tapsell.mediation.Tapsell;
import ir.tapsell.mediation.ad.AdStateListener;
import ir.tapsell.mediation.ad.request.RequestResultListener;
import ir.tapsell.mediation.ad.show.AdShowCompletionState;
import ir.tapsell.mediation.ad.views.ntv.NativeAdView;
import ir.tapsell.mediation.ad.views.ntv.NativeAdViewContainer;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupActivity extends AppCompatActivity {

    private TextView online_tv;
    private Socket mSocket;
    /**
     * Becomes true when the last visible row is above the newest message. onNewMessage reads it to
     * choose between auto-scrolling and showing the down-arrow; the arrow click and the reply jump
     * reset or set it.
     */
    private boolean isScrolledToUp = false;
    private RequestQueue requestQueue;
    private StringRequest stringRequestPrebuy, stringRequestSetbuy;
    /**
     * mpurchase fills both from the server's prebuy response before it launches payment, and
     * SetBuy reads them after payment succeeds. SetBuy therefore only makes sense after a prebuy
     * response arrived in this same activity instance.
     */
    private String spurchase, scheckouttoken;
    private MediaPlayer cafechatMusicPlayer;
    private MediaPlayer soundOut, soundIn;
    private EmojiPopup emojiPopup;
    private ViewGroup null_lyt, lytok1, lytok2, lytok3;
    private View arw_drpdwn;
    private ToggleButton music_play;
    private TextView rep_msg, rep_name;
    private IabHelper mHelper;
    /**
     * current_music stays in 0–9 because every change wraps at the ends. A reply_id of 0 means the
     * outgoing message is not a reply; the row binder uses the same 0 to hide the reply block.
     */
    private int current_music = 0, reply_id = 0;
    private String reply_msg, reply_name, chat_user_prof, chat_user_name;
    private RecyclerView recyclerView;
    private EditText msg_edt;
    private RcyclerAdapter mRcyclerAdapter;
    /**
     * Holds the latest online-members object from the server. The members dialog reads this field
     * when it is opened, so it always shows the most recent snapshot.
     */
    private JSONObject members;

    /**
     * The server sends a single boolean, which is stored through Globals.setKick before the screen
     * closes and the ban toast shows. Like every socket listener here, it hops to the UI thread
     * because socket callbacks arrive on another thread.
     */
    private final Emitter.Listener onKickedMember = args -> runOnUiThread(() -> {
        Globals.setKick(GroupActivity.this, (boolean) args[0]);
        finish();
        Toast.makeText(GroupActivity.this, getString(R.string.group_act_ban_reason), Toast.LENGTH_SHORT).show();
    });
    /**
     * Maps each of the five SKUs to a subscription level from 1 to 5, for example nsub90 to 3. An
     * SKU outside the switch keeps the stored level, yet it still unlocks the chat layouts. Any
     * failed result resets the level to 0.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = (result, purchase) -> {

        if (result.isSuccess()) {
            switch (purchase.getSku()) {
                case "nsub30":
                    Globals.setSubscription(GroupActivity.this, 1);
                    break;
                case "nsub60":
                    Globals.setSubscription(GroupActivity.this, 2);
                    break;
                case "nsub90":
                    Globals.setSubscription(GroupActivity.this, 3);
                    break;
                case "nsub180":
                    Globals.setSubscription(GroupActivity.this, 4);
                    break;
                case "nsub365":
                    Globals.setSubscription(GroupActivity.this, 5);
                    break;
            }
            lytok1.setVisibility(View.GONE);
            lytok2.setVisibility(View.VISIBLE);
            Toast.makeText(GroupActivity.this, getString(R.string.group_act_pay_success), Toast.LENGTH_LONG).show();
        } else {
            Globals.setSubscription(GroupActivity.this, 0);
            Toast.makeText(GroupActivity.this, getString(R.string.group_act_pay_unsuccess), Toast.LENGTH_LONG).show();
        }

    };
    /**
     * Registered as a field initializer so that the result contract exists before the activity
     * starts, which the registration API requires. Success unlocks through SetBuy, which depends
     * on spurchase and scheckouttoken set earlier by mpurchase.
     */
    private final ActivityResultLauncher<BazaarPayOptions> activityResultLauncher = registerForActivityResult(
            new StartBazaarPay(),
            isSucceed -> {
                if (isSucceed) {
                    Toast.makeText(GroupActivity.this, getString(R.string.profile_act_pay_success), Toast.LENGTH_LONG).show();
                    SetBuy();
                } else {
                    Toast.makeText(GroupActivity.this, getString(R.string.profile_act_pay_unsuccess), Toast.LENGTH_LONG).show();
                }
            });
    /**
     * Rebuilds the online label from the member count. Only in English, and only for more than one
     * member, is an "s" appended to the localized word; for example 3 members gives "3 " plus the
     * word plus "s", while 1 member stays singular. The click listener is replaced on every event,
     * and it opens a four-column grid dialog.
     */
    private final Emitter.Listener onChangeMembers = args -> runOnUiThread(() -> {
        members = (JSONObject) args[0];
        @SuppressLint("SetTextI18n") String final_txt = members.length() + " " + getString(R.string.group_act_member_online);

        if (members.length() > 1) {
            if (Locale.getDefault().getLanguage().equals("en")) {
                final_txt = final_txt.replace(getString(R.string.group_act_member_online), getString(R.string.group_act_member_online) + "s");
            }
        }
        online_tv.setText(final_txt);
        online_tv.setOnClickListener(v -> {
            Dialog dialog = new Dialog(GroupActivity.this, R.style.dialogAnim);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            dialog.setContentView(R.layout.dialog_members);
            RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(GroupActivity.this, 4, GridLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(new GroupActivity.mRcyclerAdapter(members));
            dialog.findViewById(R.id.confirm_btn).setOnClickListener(v1 -> dialog.dismiss());
            dialog.show();
        });
    });
    private boolean isLoadedAd = false;
    /**
     * Invariant: index i in all nine arrays (ids, user ids, profile names, messages, times, names,
     * reply ids, reply names, reply texts) describes the same message. Every insert or removal
     * must touch all nine, because RcyclerAdapter reads each of them by the same position.
     */
    private JSONArray ja_messageids = new JSONArray(), ja_userids = new JSONArray(), ja_profs = new JSONArray();
    /**
     * Before searching, this listener overwrites the id of the newest entry with the server's id.
     * For an update to the newest message, the search then finds it at the last index and only
     * that row is redrawn. With an empty list nothing is overwritten, and no row is notified.
     */
    private final Emitter.Listener onUpdateMessage = args -> runOnUiThread(() -> {
        int msgid = (int) args[0];
        int position = -1;
        if (ja_messageids.length() > 0) {
            try {
                ja_messageids.put(ja_messageids.length() - 1, msgid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < ja_messageids.length(); i++) {
            try {
                if (ja_messageids.getInt(i) == msgid) {
                    position = i;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (position != -1) {
            mRcyclerAdapter.notifyItemChanged(position);
        }
    });
    private JSONArray ja_messages = new JSONArray();
    private JSONArray ja_times = new JSONArray(), ja_names = new JSONArray(), ja_rpids = new JSONArray(), ja_rpnames = new JSONArray(), ja_rpmessages = new JSONArray();
    /**
     * Deletes a message by id from all nine arrays at the position found by a linear search; an
     * unknown id is ignored. The range-changed notification follows the removal because bound
     * click listeners capture their position, so rows after the gap must be rebound to pick up
     * their new indexes.
     */
    private final Emitter.Listener ondMessages = args -> runOnUiThread(() -> {
        int msgid = (int) args[0];
        int position = -1;

        for (int i = 0; i < ja_messageids.length(); i++) {
            try {
                if (ja_messageids.getInt(i) == msgid) {
                    position = i;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (position != -1) {
            ja_messageids.remove(position);
            ja_userids.remove(position);
            ja_profs.remove(position);
            ja_messages.remove(position);
            ja_times.remove(position);
            ja_names.remove(position);
            ja_rpids.remove(position);
            ja_rpnames.remove(position);
            ja_rpmessages.remove(position);
            mRcyclerAdapter.notifyItemRemoved(position);
            mRcyclerAdapter.notifyItemRangeChanged(position, ja_messageids.length());
        }
    });
    /**
     * The server sends nine values in a fixed order: id, user id, profile, text, time, name, reply
     * id, reply name and reply text. Each value is appended to its array in the same order to keep
     * the parallel-array invariant. Because this runs after an append, the length is at least 1,
     * so the empty view is always hidden here.
     */
    private final Emitter.Listener onNewMessage = args -> runOnUiThread(() -> {
        int msgid = (int) args[0];
        int userId = (int) args[1];
        String userProf = (String) args[2];
        String message = (String) args[3];
        String msg_time = (String) args[4];
        String userName = (String) args[5];
        int rp_msg_id = (int) args[6];
        String rp_user_name = (String) args[7];
        String rp_message = (String) args[8];

        ja_messageids.put(msgid);
        ja_userids.put(userId);
        ja_profs.put(userProf);
        ja_messages.put(message);
        ja_times.put(msg_time);
        ja_names.put(userName);
        ja_rpids.put(rp_msg_id);
        ja_rpnames.put(rp_user_name);
        ja_rpmessages.put(rp_message);

        if (ja_messageids.length() == 0) {
            null_lyt.setVisibility(View.VISIBLE);
        } else {
            null_lyt.setVisibility(View.GONE);
        }
        // The adapter holds references to these same array objects, so appending to them and
        // notifying the last index is enough. This only holds while the field arrays and the
        // adapter's arrays are the same objects, which onMessages restores by rebuilding the
        // adapter.
        mRcyclerAdapter.notifyItemInserted(ja_messageids.length() - 1);
        // Auto-scrolls only when the user is already at the bottom. Otherwise the down-arrow
        // appears, so reading older messages is not interrupted.
        if (isScrolledToUp) {
            arw_drpdwn.setVisibility(View.VISIBLE);
        } else {
            arw_drpdwn.setVisibility(View.GONE);
            recyclerView.scrollToPosition(ja_messageids.length() - 1);
        }
    });
    private String sLoadedAd = null;
    private int chat_user_id = -1;
    /**
     * Initial room load. It sets this user's own id, profile and name, which send and the row
     * styling depend on, and it replaces all nine arrays. Index 7 of the arguments is not read.
     * Because the arrays become new objects, a new RcyclerAdapter must be built, since the old one
     * still points at the previous arrays.
     */
    private final Emitter.Listener onMessages = args -> runOnUiThread(() -> {
        // Stays -1 until this event arrives; the send button refuses to emit while it is -1.
        chat_user_id = (int) args[0];
        chat_user_prof = (String) args[1];
        if (!Globals.isNotNullTxt(chat_user_prof)) {
            chat_user_prof = "";
        }
        ja_messageids = (JSONArray) args[2];
        ja_userids = (JSONArray) args[3];
        ja_profs = (JSONArray) args[4];
        ja_messages = (JSONArray) args[5];
        ja_times = (JSONArray) args[6];
        chat_user_name = (String) args[8];
        if (!Globals.isNotNullTxt(chat_user_name)) {
            chat_user_name = "";
        }
        ja_names = (JSONArray) args[9];
        ja_rpids = (JSONArray) args[10];
        ja_rpnames = (JSONArray) args[11];
        ja_rpmessages = (JSONArray) args[12];
        if (ja_messageids.length() == 0) {
            null_lyt.setVisibility(View.VISIBLE);
        } else {
            null_lyt.setVisibility(View.GONE);
        }
        mRcyclerAdapter = new RcyclerAdapter(ja_messageids, ja_userids, ja_names, ja_profs, ja_messages, ja_times, ja_rpids, ja_rpnames, ja_rpmessages);
        recyclerView.setAdapter(mRcyclerAdapter);
    });

    {
        try {
            mSocket = IO.socket("https://chatapp.example:1250");
        } catch (URISyntaxException e) {
            Toast.makeText(GroupActivity.this, getString(R.string.group_act_socket_connect_error), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        requestQueue = Volley.newRequestQueue(this);

        online_tv = findViewById(R.id.online_tv);
        ImageButton music_next = findViewById(R.id.music_next);
        music_play = findViewById(R.id.music_play);
        ImageButton music_previus = findViewById(R.id.music_previus);
        ImageView profile_iv = findViewById(R.id.gprofile_iv);
        null_lyt = findViewById(R.id.null_lyt);
        lytok1 = findViewById(R.id.lytok1);
        lytok2 = findViewById(R.id.lytok2);
        TextView buy_cond = findViewById(R.id.buy_cond);
        TextView adv_cond = findViewById(R.id.adv_cond);
        arw_drpdwn = findViewById(R.id.arw_drpdwn);
        lytok3 = findViewById(R.id.lytok3);
        rep_name = findViewById(R.id.rep_name);
        rep_msg = findViewById(R.id.rep_msg);
        ImageButton rep_cl = findViewById(R.id.rep_cl);
        musicgif_iv = findViewById(R.id.musicgif_iv);


        Glide.with(this).load(R.drawable.musicgif).into(musicgif_iv);

        // Steps back one track and wraps 0 to 9. When the toggle is on, the new track is streamed.
        // When it is off, any existing player is released, so the next play prepares the newly
        // selected track.
        music_previus.setOnClickListener(v -> {
            if (current_music == 0) {
                current_music = 9;
            } else {
                current_music--;
            }
            if (music_play.isChecked()) {
                prepareMusic(current_music);
            } else {
                StopMusic();
            }

        });

        // Resumes a paused player if one exists. Otherwise it prepares current_music, which starts
        // playing once it is ready.
        music_play.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (cafechatMusicPlayer != null) {
                    cafechatMusicPlayer.start();
                    musicgif_iv.setVisibility(View.VISIBLE);
                } else {
                    prepareMusic(current_music);
                }
            } else {
                cafechatMusicPlayer.pause();
            }
        });

        // Steps forward one track and wraps 9 to 0, mirroring the previous-track button.
        music_next.setOnClickListener(v -> {
            if (current_music == 9) {
                current_music = 0;
            } else {
                current_music++;
            }
            if (music_play.isChecked()) {
                prepareMusic(current_music);
            } else {
                StopMusic();
            }
        });

        // Cancels a pending reply by clearing all three reply fields, so the next send goes out as
        // a plain message with reply id 0.
        rep_cl.setOnClickListener(v -> {
            reply_id = 0;
            reply_msg = null;
            reply_name = null;
            lytok3.setVisibility(View.GONE);
        });

        findViewById(R.id.grprls_btn).setOnClickListener(v -> {
            Dialog dialog = new Dialog(GroupActivity.this, R.style.dialogAnim);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            dialog.setContentView(R.layout.dialog_grules);
            dialog.findViewById(R.id.confirm_btn).setOnClickListener(v1 -> dialog.dismiss());
            dialog.show();
        });

        // Shows a five-plan picker. InfiniteScrollAdapter loops the five items, and
        // getRealCurrentPosition maps the looped position back to 0–4. Both the button label
        // switch and the purchase switch use that same 0–4 order, nsub30 through nsub365, so the
        // two must stay in step with DSRcyclerAdapter's five banners.
        buy_cond.setOnClickListener(v -> {
            Dialog dialog = new Dialog(GroupActivity.this, R.style.dialogAnim);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            dialog.setContentView(R.layout.dialog_buy);
            Button confirm_btn = dialog.findViewById(R.id.confirm_btn);
            DiscreteScrollView picker = dialog.findViewById(R.id.picker);
            InfiniteScrollAdapter<?> infiniteScrollAdapter = InfiniteScrollAdapter.wrap(new DSRcyclerAdapter());
            picker.setAdapter(infiniteScrollAdapter);
            picker.setSlideOnFling(true);

            picker.setItemTransitionTimeMillis(100);
            picker.setItemTransformer(new ScaleTransformer.Builder()
                    .setMaxScale(1f)
                    .setMinScale(0.8f)
                    .build());

            picker.addOnItemChangedListener((viewHolder, adapterPosition) -> {
                int position = infiniteScrollAdapter.getRealCurrentPosition();
                switch (position) {
                    case 0:
                        confirm_btn.setText(getString(R.string.group_act_buy_sub30));
                        break;
                    case 1:
                        confirm_btn.setText(getString(R.string.group_act_buy_sub60));
                        break;
                    case 2:
                        confirm_btn.setText(getString(R.string.group_act_buy_sub90));
                        break;
                    case 3:
                        confirm_btn.setText(getString(R.string.group_act_buy_sub180));
                        break;
                    case 4:
                        confirm_btn.setText(getString(R.string.group_act_buy_sub365));
                        break;
                }
            });
            picker.scrollToPosition(4);
            ((TextView) dialog.findViewById(R.id.dialog_tv)).setText(getString(R.string.group_act_need_sub));
            dialog.findViewById(R.id.cancel_btn).setOnClickListener(v1 -> dialog.dismiss());
            confirm_btn.setOnClickListener(v1 -> {
                dialog.dismiss();
                int position = infiniteScrollAdapter.getRealCurrentPosition();
                switch (position) {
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
            dialog.show();
        });

        // Blocks the screen with a non-cancelable progress dialog while the rewarded ad loads, and
        // dismisses it on both success and failure. Chat is unlocked only if the ad closes in the
        // COMPLETED state; the current time is then saved through Globals.setAdVisitTime. A
        // skipped ad only shows a toast.
        adv_cond.setOnClickListener(v -> {
            ProgressDialog pr_dialog = new ProgressDialog(GroupActivity.this);
            pr_dialog.setCancelable(false);
            pr_dialog.setMessage(getString(R.string.group_act_wait));
            pr_dialog.show();

            Tapsell.requestRewardedAd("YOUR_TAPSELL_REWARDED_ZONE_ID", this, new RequestResultListener() {
                @Override
                public void onSuccess(String s) {
                    pr_dialog.dismiss();
                    Tapsell.showRewardedAd(s, GroupActivity.this, new AdStateListener.Rewarded() {
                        @Override
                        public void onRewarded() {
                        }

                        @Override
                        public void onAdClosed(AdShowCompletionState adShowCompletionState) {
                            if (adShowCompletionState == AdShowCompletionState.COMPLETED) {
                                lytok1.setVisibility(View.GONE);
                                lytok2.setVisibility(View.VISIBLE);
                                Toast.makeText(GroupActivity.this, getString(R.string.group_act_chat_enabled), Toast.LENGTH_SHORT).show();
                                Globals.setAdVisitTime(GroupActivity.this, new Date().getTime());
                            } else {
                                Toast.makeText(GroupActivity.this, getString(R.string.group_act_need_full_ad), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onAdFailed(String s) {
                            Toast.makeText(GroupActivity.this, getString(R.string.group_act_errtry), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onAdClicked() {

                        }

                        @Override
                        public void onAdImpression() {

                        }
                    });
                }

                @Override
                public void onFailure() {
                    pr_dialog.dismiss();
                    Toast.makeText(GroupActivity.this, getString(R.string.group_act_errtry), Toast.LENGTH_SHORT).show();
                }
            });
        });

        // Both sound players are created at 40% volume on each channel and are released in
        // onDestroy.
        soundOut = MediaPlayer.create(GroupActivity.this, R.raw.sound_out);
        soundIn = MediaPlayer.create(GroupActivity.this, R.raw.sound_in);
        soundOut.setVolume(0.4f, 0.4f);
        soundIn.setVolume(0.4f, 0.4f);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(GroupActivity.this, RecyclerView.VERTICAL, false);
        // Stacking from the end keeps a short conversation anchored at the bottom, next to the
        // input box, the way chat lists usually look.
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        mRcyclerAdapter = new RcyclerAdapter(ja_messageids, ja_userids, ja_names, ja_profs, ja_messages, ja_times, ja_rpids, ja_rpnames, ja_rpmessages);
        recyclerView.setAdapter(mRcyclerAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Recomputed only when the scroll state changes, not on every pixel. For example,
                // with 20 messages and row 17 as the last visible row, 17 < 19 gives true, so
                // later messages show the arrow instead of jumping down.
                isScrolledToUp = linearLayoutManager.findLastVisibleItemPosition() < ja_messageids.length() - 1;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Swiping a message to the right starts a reply to it
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            // The changed notification redraws the swiped row so that it snaps back instead of
            // being treated as removed. Then the swiped message's id, name and text become the
            // pending reply and are shown in the reply bar.
            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                if (direction == ItemTouchHelper.RIGHT) {
                    if (viewHolder.getBindingAdapter() != null) {
                        viewHolder.getBindingAdapter().notifyItemChanged(viewHolder.getBindingAdapterPosition());
                    }

                    lytok3.setVisibility(View.VISIBLE);
                    try {
                        reply_id = ja_messageids.getInt(viewHolder.getBindingAdapterPosition());
                        reply_name = ja_names.getString(viewHolder.getBindingAdapterPosition());
                        reply_msg = ja_messages.getString(viewHolder.getBindingAdapterPosition());
                        rep_name.setText(reply_name);
                        rep_msg.setText(reply_msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Caps the drawn slide at 240 pixels. A drag of 400 is drawn as 240, so a row
                // never slides fully off screen while it is being swiped.
                if (dX >= 240) {
                    dX = 240;
                }

                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        msg_edt = findViewById(R.id.msg_edt);
        profile_iv.setOnClickListener(v -> {
        });
        // Jumps to the newest message and clears the scrolled-up state, so later arrivals
        // auto-scroll again.
        arw_drpdwn.setOnClickListener(v -> {
            recyclerView.scrollToPosition(ja_messageids.length() - 1);
            arw_drpdwn.setVisibility(View.GONE);
            isScrolledToUp = false;
        });

        // A stored subscription level of 0 means no paid plan. Chat is then unlocked only if
        // Globals reports that an ad was visited; ads run only in this branch. Any non-zero level
        // unlocks chat directly and shows no ads.
        if (Globals.getSubscription(this) == 0) {
            if (Globals.getAdVisited(this)) {
                lytok1.setVisibility(View.GONE);
                lytok2.setVisibility(View.VISIBLE);
            } else {
                lytok1.setVisibility(View.VISIBLE);
                lytok2.setVisibility(View.GONE);
            }
            final NativeAdViewContainer mNativeAdViewContainer = findViewById(R.id.tapsell_native_ad_container);
            getLayoutInflater().inflate(R.layout.native_ad_temp, mNativeAdViewContainer, true);
            ImageView mLogoImageView = findViewById(R.id.tapsell_native_ad_logo);
            TextView mTitleTextView = findViewById(R.id.tapsell_native_ad_title);
            TextView mDescriptionTextView = findViewById(R.id.tapsell_native_ad_description);
            Button mCallToActionButton = findViewById(R.id.tapsell_native_ad_cta);
            final NativeAdView nativeAdView = new NativeAdView.Builder(mNativeAdViewContainer)
                    .withLogo(mLogoImageView)
                    .withTitle(mTitleTextView)
                    .withDescription(mDescriptionTextView)
                    .withCtaButton(mCallToActionButton)
                    .build();
            // If no native ad is returned the container is left as it is; if the ad later fails to
            // show, the container is hidden.
            Tapsell.requestNativeAd("YOUR_TAPSELL_NATIVE_ZONE_ID", this, new RequestResultListener() {
                @Override
                public void onSuccess(String s) {
                    mNativeAdViewContainer.setVisibility(View.VISIBLE);
                    Tapsell.showNativeAd(s, nativeAdView, GroupActivity.this, new AdStateListener.Native() {
                        @Override
                        public void onAdImpression() {

                        }

                        @Override
                        public void onAdClicked() {

                        }

                        @Override
                        public void onAdFailed(String s) {
                            mNativeAdViewContainer.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onFailure() {
                }
            });

            // nextInt(3) returns 0, 1 or 2, and only 1 triggers the load, so about one visit in
            // three preloads an interstitial that onBackPressed may show.
            Random rand = new Random();
            int n_ins = rand.nextInt(3);
            if (n_ins == 1) {
                LoadInterstitialAd("YOUR_TAPSELL_INTERSTITIAL_ZONE_ID");
            }
        } else {
            lytok1.setVisibility(View.GONE);
            lytok2.setVisibility(View.VISIBLE);
        }

        final ImageButton embtn = findViewById(R.id.emoji_btn);
        emojiPopup = EmojiPopup.Builder.fromRootView(findViewById(R.id.act_bar))
                .setOnEmojiPopupShownListener(() -> embtn.setImageResource(R.drawable.ic_baseline_keyboard_24))
                .setOnEmojiPopupDismissListener(() -> embtn.setImageResource(R.drawable.ic_baseline_insert_emoticon_24))
                .build(msg_edt);

        // Listeners are attached before connect so that the first server events, including the
        // initial gmessages load, are not missed. The emit then identifies this user to the
        // server. Any exception here closes the screen.
        try {
            mSocket.on("gmessages", onMessages);
            mSocket.on("sendMsg2", onNewMessage);
            mSocket.on("UpdateMsg2", onUpdateMessage);
            mSocket.on("gdmessages", ondMessages);
            mSocket.on("changeMember2", onChangeMembers);
            mSocket.on("kickedUser2", onKickedMember);
            mSocket.connect();
            mSocket.emit("setSocket2", Globals.getUser(GroupActivity.this));
        } catch (Exception e) {
            finish();
        }

        // Rejects input longer than five displayed lines. It also rejects a message whose text
        // equals this user's own newest message. An empty text, or a missing own id (-1), quietly
        // does nothing. Nothing is added to the list locally; the message appears when the server
        // sends it back on sendMsg2.
        findViewById(R.id.send_btn).setOnClickListener(v -> {
            String msg = msg_edt.getText().toString().trim();
            if (msg_edt.getLineCount() > 5) {
                Toast.makeText(GroupActivity.this, getString(R.string.group_act_max_line), Toast.LENGTH_SHORT).show();
            } else {
                try {
                    if (ja_userids.length() > 0 && ja_userids.getInt(ja_userids.length() - 1) == chat_user_id) {
                        if (ja_messages.getString(ja_messages.length() - 1).equals(msg)) {
                            Toast.makeText(GroupActivity.this, getString(R.string.group_act_forbiden_repetitive), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    if (msg.trim().length() > 0 && chat_user_id != -1) {
                        msg_edt.setText(null);
                        // The argument order here (own id, profile, text, name, reply id, reply
                        // name, reply text) is what the server receives; a reply id of 0 marks a
                        // plain message.
                        mSocket.emit("sendMsg2", chat_user_id, chat_user_prof, msg, chat_user_name, reply_id, reply_name, reply_msg);
                        lytok3.setVisibility(View.GONE);
                        recyclerView.scrollToPosition(ja_messageids.length() - 1);
                        arw_drpdwn.setVisibility(View.GONE);
                        // Reply state is cleared only after a successful emit, so a rejected send
                        // keeps the pending reply.
                        reply_id = 0;
                        reply_msg = null;
                        reply_name = null;
                        lytok3.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.close_btn).setOnClickListener(v -> onBackPressed());
    }

    /**
     * Always releases the current player first, so at most one stream exists. It builds the stream
     * address from the track index and prepares asynchronously. Playback starts on prepare only if
     * the toggle is still on. On completion the index advances with the 9-to-0 wrap and this
     * method is called again, which chains the ten tracks in a loop.
     */
    private void prepareMusic(int music) {
        try {
            StopMusic();
            cafechatMusicPlayer = new MediaPlayer();
            cafechatMusicPlayer.setDataSource("https://chatapp.example/app/musics/m" + music + ".mp3");
            try {
                cafechatMusicPlayer.prepareAsync();
            } catch (Exception ignored) {
            }
            cafechatMusicPlayer.setOnPreparedListener(mp -> {
                if (music_play.isChecked()) mp.start();
            });
            musicgif_iv.setVisibility(View.VISIBLE);

            cafechatMusicPlayer.setOnCompletionListener(mp -> {
                if (current_music == 9) {
                    current_music = 0;
                } else {
                    current_music++;
                }
                prepareMusic(current_music);
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and releases the player, then nulls the field. Calling it twice is harmless, and the
     * null tells the play toggle to prepare a fresh player.
     */
    private void StopMusic() {
        if (cafechatMusicPlayer != null) {
            cafechatMusicPlayer.stop();
            cafechatMusicPlayer.release();
            cafechatMusicPlayer = null;
            musicgif_iv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only records the returned ad id. The ad is shown later from onBackPressed, and only when
     * both isLoadedAd and the id are set.
     */
    private void LoadInterstitialAd(String zoneId) {
        Tapsell.requestInterstitialAd(zoneId, this, new RequestResultListener() {
            @Override
            public void onSuccess(String s) {
                isLoadedAd = true;
                sLoadedAd = s;
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Shows a preloaded interstitial if there is one; the id is cleared when the ad closes. The
     * super call finishes the activity whether or not an ad was shown.
     */
    @Override
    public void onBackPressed() {
        if (isLoadedAd && sLoadedAd != null) {
            Tapsell.showInterstitialAd(sLoadedAd, this, new AdStateListener.Interstitial() {
                @Override
                public void onAdFailed(String s) {

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdImpression() {

                }

                @Override
                public void onAdClosed(AdShowCompletionState adShowCompletionState) {
                    sLoadedAd = null;
                }
            });
        }
        super.onBackPressed();
    }

    public void onBtnClickEmoji(View v) {
        emojiPopup.toggle();
    }

    /**
     * Tells the server which user leaves before disconnecting, then removes the same six listeners
     * that onCreate attached, so they cannot fire on a destroyed activity. Requests tagged
     * GroupActivity are cancelled through the queue, and the two purchase requests are also
     * cancelled directly.
     */
    @Override
    protected void onDestroy() {
        mSocket.emit("leaveChat2", chat_user_id);
        mSocket.disconnect();
        mSocket.off("sendMsg2", onNewMessage);
        mSocket.off("gmessages", onMessages);
        mSocket.off("UpdateMsg2", onUpdateMessage);
        mSocket.off("gdmessages", ondMessages);
        mSocket.off("changeMember2", onChangeMembers);
        mSocket.off("kickedUser2", onKickedMember);
        StopMusic();
        soundOut.release();
        soundIn.release();
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.cancelAll("GroupActivity");
            requestQueue.stop();
        }
        if (stringRequestPrebuy != null) {
            stringRequestPrebuy.cancel();
        }
        if (stringRequestSetbuy != null) {
            stringRequestSetbuy.cancel();
        }
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    /**
     * Every plan purchase from the picker goes through the prebuy request in mpurchase.
     */
    private void purchase(String sk) {
        mpurchase(sk);
    }

    private void onIabSetupFinished(String sk, IabResult result) {
        if (result.isSuccess()) {
            mHelper.launchPurchaseFlow(this, sk,
                    100, mPurchaseFinishedListener, "myPay");
        } else {
            Toast.makeText(GroupActivity.this, getString(R.string.group_act_errtry), Toast.LENGTH_LONG).show();
        }
    }

    private boolean marketIsInstalled() {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo("", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private String getMarketNotInstalledMsg() {
        return (GroupActivity.this.getString(R.string.group_act_err));
    }

    /**
     * Posts the chosen SKU and expects JSON holding payment_url and checkout_token. Both values
     * are stored before the payment UI launches, so SetBuy can use them. A parse failure or a
     * network error only shows a toast. The request uses a 10-second timeout with no retries and
     * the GroupActivity tag, so onDestroy can cancel it.
     */
    public void mpurchase(String sk) {
        stringRequestPrebuy = new StringRequest(Request.Method.POST, "https://chatapp.example/app/prebuy.php", response -> {
            try {
                JSONObject obj = new JSONObject(response);
                final String payment_url = obj.getString("payment_url");
                scheckouttoken = obj.getString("checkout_token");
                spurchase = sk;
                activityResultLauncher.launch(BazaarPayOptions.Builder.paymentUrl(payment_url).build());
            } catch (JSONException e) {
                Toast.makeText(GroupActivity.this, getString(R.string.profile_act_error_try), Toast.LENGTH_LONG).show();
            }
        }, error -> Toast.makeText(GroupActivity.this, getString(R.string.profile_act_error_try), Toast.LENGTH_LONG).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("sk", sk);
                return params;
            }
        };

        stringRequestPrebuy.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                1.0F));
        stringRequestPrebuy.setTag("GroupActivity");
        requestQueue.add(stringRequestPrebuy);
    }

    /**
     * Sets the local level and unlocks chat before the server confirms. The confirm request sends
     * the user, the SKU and the checkout token. Its success response is ignored, while any error
     * resets the local level to 0, so a failed confirmation undoes the unlock the next time the
     * screen checks the level.
     */
    private void SetBuy() {

        switch (spurchase) {
            case "nsub30":
                Globals.setSubscription(GroupActivity.this, 1);
                break;
            case "nsub60":
                Globals.setSubscription(GroupActivity.this, 2);
                break;
            case "nsub90":
                Globals.setSubscription(GroupActivity.this, 3);
                break;
            case "nsub180":
                Globals.setSubscription(GroupActivity.this, 4);
                break;
            case "nsub365":
                Globals.setSubscription(GroupActivity.this, 5);
                break;
        }
        lytok1.setVisibility(View.GONE);
        lytok2.setVisibility(View.VISIBLE);

        stringRequestSetbuy = new StringRequest(Request.Method.POST, "https://chatapp.example/app/setbuy.php", response -> {
        }, error -> Globals.setSubscription(GroupActivity.this, 0)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(GroupActivity.this));
                params.put("sub", spurchase);
                params.put("chot", scheckouttoken);
                return params;
            }
        };

        stringRequestSetbuy.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                1.0F));
        stringRequestSetbuy.setTag("GroupActivity");
        requestQueue.add(stringRequestSetbuy);
    }

    ImageView musicgif_iv;

    /**
     * Builds the members grid from a JSONObject. A position is turned into a key through names(),
     * so the grid order is the order of that key array. thisobj is shared by all rows, which is
     * why each click listener captures a per-bind copy.
     */
    private class mRcyclerAdapter extends RecyclerView.Adapter<mRcyclerAdapter.mViewHolder> {

        JSONObject membersObj, thisobj;

        private mRcyclerAdapter(JSONObject membersobj) {
            membersObj = membersobj;
        }

        @NonNull
        @Override
        public mViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_item_members, parent, false);

            return new mViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull mViewHolder holder, int position) {
            try {
                thisobj = membersObj.getJSONObject(Objects.requireNonNull(membersObj.names()).get(position).toString());
                String name = thisobj.getString("name");
                if (Globals.isNotNullTxt(name)) {
                    holder.rcyclr_tv.setText(name);
                } else {
                    holder.rcyclr_tv.setText("");
                }

                if (Globals.isNotNullTxt(thisobj.getString("profile"))) {
                    Picasso.get().load("https://chatapp.example/app/images/" + thisobj.getString("profile")).placeholder(R.drawable.user_icon).fit().centerCrop().into(holder.rcyclr_iv);
                } else {
                    Picasso.get().cancelRequest(holder.rcyclr_iv);
                    holder.rcyclr_iv.setImageResource(R.drawable.user_icon);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Captures the object bound to this row. The shared thisobj field changes on every
            // later bind, and without this copy every tile would open the last-bound member's
            // profile.
            JSONObject thisobj0 = thisobj;
            holder.parentView.setOnClickListener(v -> {
                Intent intent = new Intent(GroupActivity.this, ProfileActivity.class);
                try {
                    intent.putExtra("user2", String.valueOf(thisobj0.getInt("id")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return membersObj.length();
        }

        class mViewHolder extends RecyclerView.ViewHolder {
            TextView rcyclr_tv;
            ImageView rcyclr_iv;
            View parentView;

            mViewHolder(View view) {
                super(view);

                rcyclr_tv = view.findViewById(R.id.rcyclr_tv);
                rcyclr_iv = view.findViewById(R.id.rcyclr_iv);
                parentView = view;
            }
        }
    }

    /**
     * Keeps references to the activity's nine parallel arrays rather than copies, so appends and
     * removals made by the socket listeners are visible here as soon as a notify call is made.
     */
    private class RcyclerAdapter extends RecyclerView.Adapter<RcyclerAdapter.mViewHolder> {

        private final JSONArray messageids, userids, usernames, userprofs, messages, times, repids, repnames, repmsgs;

        public RcyclerAdapter(JSONArray _messageids, JSONArray _userids, JSONArray _usernames, JSONArray _userprofs, JSONArray _messages, JSONArray _times, JSONArray _repids, JSONArray _repnames, JSONArray _repmsgs) {
            messageids = _messageids;
            userids = _userids;
            usernames = _usernames;
            userprofs = _userprofs;
            messages = _messages;
            times = _times;
            repids = _repids;
            repnames = _repnames;
            repmsgs = _repmsgs;
        }

        @NonNull
        @Override
        public mViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_item_gchat, parent, false);

            return new mViewHolder(view);
        }

        /**
         * Click listeners created here capture position. This is why removals elsewhere also send
         * a range-changed notification: without rebinding, a click could act on the wrong message
         * index.
         */
        @Override
        public void onBindViewHolder(@NonNull mViewHolder holder, int position) {
            try {
                if (Globals.isNotNullTxt(messages.getString(position))) {
                    holder.rcyclr_tv.setText(messages.getString(position));
                } else {
                    holder.rcyclr_tv.setText("");
                }

                holder.rcyclr_iv.setOnClickListener(v -> {
                    Intent intent = new Intent(GroupActivity.this, ProfileActivity.class);
                    try {
                        intent.putExtra("user2", userids.getString(position));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                });

                holder.rcyclr_tv2.setText(times.getString(position));

                // A reply id of 0 marks a plain message, so the quoted block is hidden. Because
                // holders are recycled, both branches must set the visibility.
                if (repids.getInt(position) == 0) {
                    holder.rpplyt.setVisibility(View.GONE);
                } else {
                    holder.rpplyt.setVisibility(View.VISIBLE);
                    holder.rcyclr_rpname_tv.setText(repnames.getString(position));
                    holder.rcyclr_rptv.setText(repmsgs.getString(position));
                }

                // The extra icon is shown only for user id 1, and it is set to invisible rather
                // than gone so the row layout does not shift.
                if (userids.getInt(position) == 1) {
                    holder.rcyclr_biv.setVisibility(View.VISIBLE);
                } else {
                    holder.rcyclr_biv.setVisibility(View.INVISIBLE);
                }

                // This user's own messages are mirrored to right-to-left and use the gmsg1 bubble;
                // other users' messages are left-to-right with gmsg2. The text gravity flips with
                // the direction.
                if (userids.getInt(position) == chat_user_id) {
                    holder.parentView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    holder.rcyclr_tv.setGravity(Gravity.START);
                    holder.plyt.setBackgroundResource(R.drawable.gmsg1);
                } else {
                    holder.parentView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    holder.rcyclr_tv.setGravity(Gravity.END);
                    holder.plyt.setBackgroundResource(R.drawable.gmsg2);
                }

                if (Globals.isNotNullTxt(userprofs.getString(position))) {
                    Picasso.get().load("https://chatapp.example/app/images/" + userprofs.getString(position)).into(holder.rcyclr_iv);
                } else {
                    Picasso.get().cancelRequest(holder.rcyclr_iv);
                    holder.rcyclr_iv.setImageResource(R.drawable.user_icon2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                if (Globals.isNotNullTxt(usernames.getString(position))) {
                    holder.rcyclr_name_tv.setText(usernames.getString(position));
                } else {
                    holder.rcyclr_name_tv.setText("");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Finds the quoted message by a linear search over ids and scrolls to it. The
            // scrolled-up flag is set even when the id is not found, so new messages show the
            // arrow instead of pulling the list down.
            holder.rpplyt.setOnClickListener(v -> {
                try {
                    int repid = repids.getInt(position);
                    for (int i = 0; i < messageids.length(); i++) {
                        if (repid == messageids.getInt(i)) {
                            recyclerView.scrollToPosition(i);
                            break;
                        }
                    }
                    isScrolledToUp = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });

            // The option list depends on ownership: own messages get one array, and others get an
            // admin array when this user's id is 1 or 3. The handler acts on the index the user
            // picks: 0 starts a reply, 1 copies the text, 2 deletes an own message or reports
            // someone else's, and 3 mutes the author.
            holder.plyt.setOnClickListener(v -> {
                final String[] arrayItems;
                try {
                    if (userids.getInt(position) == chat_user_id) {
                        arrayItems = getResources().getStringArray(R.array.gchatoptions1);
                    } else {
                        if (chat_user_id == 1 | chat_user_id == 3) {
                            arrayItems = getResources().getStringArray(R.array.gchatoptions2admin);
                        } else {
                            arrayItems = getResources().getStringArray(R.array.gchatoptions2);
                        }
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(GroupActivity.this);

                    builder.setItems(arrayItems, (dialog, which) -> {
                        if (which == 0) {
                            lytok3.setVisibility(View.VISIBLE);
                            try {
                                reply_id = messageids.getInt(position);
                                reply_name = usernames.getString(position);
                                reply_msg = messages.getString(position);
                                rep_name.setText(reply_name);
                                rep_msg.setText(reply_msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (which == 1) {
                            try {
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText(getString(R.string.group_act_copy_msg), messages.getString(position));
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(getApplicationContext(), getString(R.string.group_act_msg_copied), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (which == 2) {
                            try {
                                if (userids.getInt(position) == chat_user_id) {
                                    try {
                                        // A message id of 0 is never sent for deletion or report.
                                        if (messageids.getInt(position) != 0) {
                                            mSocket.emit("deleteMsg2", chat_user_id, messageids.getInt(position));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    if (messageids.getInt(position) != 0) {
                                        mSocket.emit("reportMsg2", chat_user_id, userids.getInt(position), messageids.getInt(position), messages.getString(position));
                                        Toast.makeText(getApplicationContext(), getString(R.string.group_act_msg_reported), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (which == 3) {
                            try {
                                mSocket.emit("muteUser2", chat_user_id, userids.getInt(position));
                                Toast.makeText(getApplicationContext(), getString(R.string.group_act_user_muted), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from messages alone, so this relies on all nine arrays having the
            // same length.
            return messages.length();
        }

        public class mViewHolder extends RecyclerView.ViewHolder {
            ViewGroup plyt, rpplyt;
            TextView rcyclr_tv, rcyclr_tv2, rcyclr_name_tv, rcyclr_rpname_tv, rcyclr_rptv;
            ImageView rcyclr_iv, rcyclr_biv;
            View parentView;

            mViewHolder(View view) {
                super(view);

                plyt = view.findViewById(R.id.plyt);
                rpplyt = view.findViewById(R.id.rpplyt);
                rcyclr_tv = view.findViewById(R.id.rcyclr_tv);
                rcyclr_rptv = view.findViewById(R.id.rcyclr_rptv);
                rcyclr_iv = view.findViewById(R.id.rcyclr_iv);
                rcyclr_biv = view.findViewById(R.id.rcyclr_biv);
                rcyclr_tv2 = view.findViewById(R.id.rcyclr_tv2);
                rcyclr_name_tv = view.findViewById(R.id.rcyclr_name_tv);
                rcyclr_rpname_tv = view.findViewById(R.id.rcyclr_rpname_tv);

                parentView = view;
            }
        }
    }

    /**
     * Supplies the five plan banners for the buy picker. Each drawable is looked up by name at
     * bind time; for example, position 0 loads buy_bnr1 and position 4 loads buy_bnr5.
     */
    private class DSRcyclerAdapter extends RecyclerView.Adapter<DSRcyclerAdapter.mViewHolder> {

        @NonNull
        @Override
        public mViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_item_pick_buy, parent, false);

            return new mViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull mViewHolder holder, int position) {
            int img_res = 0;
            img_res = getResources().getIdentifier("buy_bnr" + (position + 1), "drawable", getPackageName());
            holder.rcycler_img_buy.setImageResource(img_res);
        }

        @Override
        public int getItemCount() {
            // Must match the five cases in the buy dialog's label and purchase switches.
            return 5;
        }

        class mViewHolder extends RecyclerView.ViewHolder {
            ImageView rcycler_img_buy;

            mViewHolder(View view) {
                super(view);

                rcycler_img_buy = view.findViewById(R.id.rcycler_img_buy);
            }
        }
    }
}

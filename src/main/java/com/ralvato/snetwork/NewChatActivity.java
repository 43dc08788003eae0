/*
 * Runs a two-person chat screen over a Socket.IO connection. The peer id comes in as the "user2"
 * extra; the activity then registers its event listeners, connects and emits "setSocket", and the
 * server pushes the peer's profile, the history and live messages. History is kept as eight
 * index-aligned JSONArrays (ids, texts, images, audios, types, times, seen flags, reply ids) that
 * the activity fields and the inner adapter share. Each listener that changes messages refreshes
 * the list through RcyclerAdapter.Update. Text goes out over the socket, while cropped photos and
 * recorded voice clips are posted as Base64 through Volley and then trigger a "load messages"
 * refresh; peer id "0" turns the screen into a support chat.
 */
package com.ralvato.snetwork;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adivery.sdk.Adivery;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.masoudss.lib.WaveformSeekBar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.vanniktech.emoji.EmojiPopup;
import com.yalantis.ucrop.UCrop;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import ir.tapsell.mediation.Tapsell;
import ir.tapsell.mediation.ad.AdStateListener;
import ir.tapsell.mediation.ad.request.RequestResultListener;
import ir.tapsell.mediation.ad.show.AdShowCompletionState;
import ir.tapsell.mediation.ad.views.ntv.NativeAdView;
import ir.tapsell.mediation.ad.views.ntv.NativeAdViewContainer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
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

/**
 * Lifecycle order matters here: the constructor only builds the socket, onCreate registers
 * listeners before connecting, and onDestroy emits a final typing flag, disconnects and removes
 * the listeners. Everything the socket listeners touch (views, arrays, adapter) must exist before
 * mSocket.connect() is called.
 */
public class NewChatActivity extends AppCompatActivity {

    private EditText msg_edt;
    private TextView name_tv, last_seen_tv, rep_name, rep_msg;
    private ImageView profile_iv;
    /**
     * user2 is the peer id and must be present, because later code calls user2.equals without a
     * null check. gusname stays null until "basic info" arrives, which the 5 second timer relies
     * on. lastSeen holds the header text that onTyping restores when typing stops.
     */
    private String user2, gusname, lastSeen;
    private RecyclerView recyclerView;
    private ViewGroup null_lyt, lytok3;
    private Socket mSocket;
    /**
     * One-shot 5 second timer started in onCreate and cancelled in onStop; it is never restarted.
     */
    private CountDownTimer myCountDT;
    /**
     * Short sounds for an outgoing (player_out) or incoming (player_in) message, created once in
     * onCreate and played by onNewMessage.
     */
    private MediaPlayer player_out, player_in;
    /**
     * Kept as fields so onDestroy can cancel an upload still in flight, on top of the tag-based
     * cancelAll.
     */
    private StringRequest stringRequestUpload, stringRequestAUpload;
    private RequestQueue requestQueue;
    /**
     * The seekbar updater of the list item that is playing. It is replaced on each new playback,
     * so removeCallbacks(runnable) only stops the most recent loop.
     */
    private Runnable runnable;
    /**
     * Drives the record dialog's preview seekbar; stopPlaying clears every callback on it, so it
     * must not carry other work.
     */
    private final Handler mHandler = new Handler();
    /**
     * Separate from mHandler so that stopping the dialog preview does not also stop the progress
     * loop of a voice message playing in the list.
     */
    private final Handler mvHandler = new Handler();
    private EmojiPopup emojiPopup;
    private RcyclerAdapter mRcyclerAdapter;

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity is started. On RESULT_OK the picked URI goes to UCrop, which writes to
     * one fixed file in the cache dir, so each crop overwrites the last. UCrop.start(this)
     * delivers its result through onActivityResult with UCrop.REQUEST_CROP, not through this
     * launcher.
     */
    ActivityResultLauncher<Intent> mGetContent = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // There are no request codes
                    UCrop.Options options = new UCrop.Options();
                    options.setActiveControlsWidgetColor(getResources().getColor(R.color.colorPrimary));
                    // Both the result Intent and its data URI can be missing; when either is,
                    // nothing happens and no message is shown.
                    if (result.getData() != null && result.getData().getData() != null) {
                        UCrop.of(result.getData().getData(), Uri.fromFile(new File(getCacheDir(), "myImageForUploadInCafechat.jpg")))
                                .withOptions(options)
                                .start(this);
                    }
                }
            });

    /**
     * canLoad turns true once the last row has been bound, so "load more" can't fire before the
     * list has shown its bottom. nload is the message count at the last "load more" request; it
     * starts at 1, so its first value in nload / 250 is 0.
     */
    private boolean canLoad = false;
    private int nload = 1;
    /**
     * Play button of the row whose toggle last changed, used to uncheck it when another row starts
     * playing so only one toggle stays on.
     */
    private ToggleButton tempTglBtn = null;

    /**
     * Called when the server answers a block: shows the server's text and closes the screen.
     * Socket callbacks don't run on the main thread, so the work goes through runOnUiThread, as in
     * every listener here.
     */
    private final Emitter.Listener onBlockResponse = args -> runOnUiThread(() -> {
        String response = (String) args[0];
        Toast.makeText(NewChatActivity.this, response, Toast.LENGTH_LONG).show();
        NewChatActivity.this.finish();
    });

    /**
     * Only creates the socket object; nothing connects until onCreate calls connect() after all
     * listeners are in place, so no early server event is lost.
     */
    public NewChatActivity() {
        try {
            mSocket = IO.socket("https://messenger-host.example:1250");

        } catch (URISyntaxException e) {
            Toast.makeText(this, getString(R.string.newchat_act_soccet_error), Toast.LENGTH_LONG).show();
            NewChatActivity.this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set flag to turn off taking ScreenShot
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_new_chat);

        // Missing extras leave user2 null, and the user2.equals calls below assume it was
        // supplied.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            user2 = data.getString("user2");
        }

        // A single 5000 ms tick, used only for onFinish as a fallback check.
        myCountDT = new CountDownTimer(5000, 5000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // If no "basic info" reply set gusname within 5 seconds and this is not the
                // support chat, the screen gives up and opens ChatActivity for the same peer
                // instead. Once onBasicInfo has run gusname is non-null, since a null name is
                // replaced by a default string.
                if (gusname == null && !Objects.equals(user2, "0")) {
                    Intent inx = new Intent(NewChatActivity.this, ChatActivity.class);
                    inx.putExtra("user2", user2);
                    startActivity(inx);
                    NewChatActivity.this.finish();
                }
            }
        }.start();

        /** request queue for Volley request **/
        requestQueue = Volley.newRequestQueue(this);

        name_tv = findViewById(R.id.name_tv);
        last_seen_tv = findViewById(R.id.last_seen_tv);
        profile_iv = findViewById(R.id.profile_iv);
        null_lyt = findViewById(R.id.null_lyt);
        lytok3 = findViewById(R.id.lytok3);
        rep_name = findViewById(R.id.rep_name);
        rep_msg = findViewById(R.id.rep_msg);
        // Closing the reply bar resets reply_id to 0, the value the send button and the adapter
        // both treat as "not a reply".
        findViewById(R.id.rep_cl).setOnClickListener(view -> {
            reply_id = 0;
            lytok3.setVisibility(View.GONE);
        });

        // Support chat (peer "0") gets a fixed name, "online" status and the app icon straight
        // away; onBasicInfo may later overwrite the name and picture.
        if (user2.equals("0")) {
            name_tv.setText(getString(R.string.newchat_act_support));
            last_seen_tv.setText(getString(R.string.newchat_act_online));
            lastSeen = getString(R.string.newchat_act_online);
            Picasso.get().load(R.mipmap.ic_launcher_round).into(profile_iv);
        }

        // Volume 0.4 on both channels keeps the send/receive cues quieter than full level.
        player_out = MediaPlayer.create(NewChatActivity.this, R.raw.sound_out);
        player_in = MediaPlayer.create(NewChatActivity.this, R.raw.sound_in);
        player_out.setVolume(0.4F, 0.4F);
        player_in.setVolume(0.4F, 0.4F);

        ImageButton settings = findViewById(R.id.settings);

        // The options menu (profile, block, delete, background) only applies to a real peer, so it
        // is hidden in the support chat.
        if (Globals.isNotNullTxt(user2)) {
            if (user2.equals("0")) {
                settings.setVisibility(View.GONE);
            }
        }

        // Handles all four menu items; the click handler returns false whichever item is chosen.
        settings.setOnClickListener(view -> {
            PopupMenu popup = new PopupMenu(NewChatActivity.this, view);
            popup.getMenuInflater().inflate(R.menu.chat_options_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(item -> {

                if (item.getItemId() == R.id.menu_profile) {
                    //create new intent to go to ProfileActivity
                    Intent i = new Intent(NewChatActivity.this, ProfileActivity.class);
                    i.putExtra("user2", user2);
                    // NEW_TASK together with CLEAR_TOP opens the profile while removing any
                    // activities above an existing ProfileActivity in its task.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    NewChatActivity.this.startActivity(i);
                }

                // Block asks for confirmation first; the optional checkbox also sends "delete
                // conversation". The server answers with "block response", whose listener shows
                // the text and finishes this screen.
                if (item.getItemId() == R.id.menu_block) {
                    final Dialog dialog = new Dialog(NewChatActivity.this, R.style.dialogAnim);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    dialog.setContentView(R.layout.dialog_block);

                    dialog.findViewById(R.id.cancel_btn).setOnClickListener(view1 -> dialog.dismiss());
                    CheckBox checkBox = dialog.findViewById(R.id.checkbox);
                    dialog.findViewById(R.id.confirm_btn).setOnClickListener(view1 -> {
                        dialog.dismiss();

                        mSocket.emit("block user", Globals.getUserId(NewChatActivity.this), user2);
                        if (checkBox.isChecked()) {
                            mSocket.emit("delete conversation", Globals.getUserId(NewChatActivity.this), user2);
                        }
                    });

                    dialog.show();
                } else if (item.getItemId() == R.id.menu_delconv) {
                    final Dialog dialog = new Dialog(NewChatActivity.this, R.style.dialogAnim);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    dialog.setContentView(R.layout.dialog_delconv);

                    dialog.findViewById(R.id.cancel_btn).setOnClickListener(view1 -> dialog.dismiss());
                    dialog.findViewById(R.id.confirm_btn).setOnClickListener(view1 -> {
                        dialog.dismiss();

                        mSocket.emit("delete conversation", Globals.getUserId(NewChatActivity.this), user2);
                    });

                    dialog.show();
                } else if (item.getItemId() == R.id.menu_bg) {
                    getSupportFragmentManager().beginTransaction()
                            .setReorderingAllowed(true)
                            .replace(R.id.fragment_gallery_host, ChatbgFragment.class, null)
                            .addToBackStack("bck")
                            .commit();
                }
                return false;
            });
            popup.show();
        });

        recyclerView = findViewById(R.id.recyclerView);
        // setStackFromEnd keeps the rows pinned to the bottom, so a short conversation sits near
        // the input box and the newest message is in view.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts with the empty arrays; onMessages later swaps in the server's arrays
        // through Update.
        mRcyclerAdapter = new RcyclerAdapter(ja_messageids, ja_messages, ja_images, ja_audios, ja_types, ja_times, ja_seens, ja_repids);
        recyclerView.setAdapter(mRcyclerAdapter);

        // Only right swipes are handled and none remove the row; a swipe is used as a shortcut for
        // "reply to this message".
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(
                0,
                ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                if (direction == ItemTouchHelper.RIGHT) {
                    // The swiped row has been drawn offset by ItemTouchHelper; notifying a change
                    // rebinds it so it returns to its resting position instead of staying
                    // off-screen.
                    if (viewHolder.getBindingAdapter() != null) {
                        viewHolder.getBindingAdapter().notifyItemChanged(viewHolder.getBindingAdapterPosition());
                    }

                    lytok3.setVisibility(View.VISIBLE);
                    try {
                        // Sets up the reply bar exactly like the "reply" option in the item
                        // dialog: type 1 (own message) shows the "me" label, otherwise the peer's
                        // name formatted as "name: ", or a generic user label.
                        reply_id = ja_messageids.getInt(viewHolder.getBindingAdapterPosition());
                        if (ja_types.getInt(viewHolder.getBindingAdapterPosition()) == 1) {
                            rep_name.setText(getString(R.string.newchat_act_me));
                        } else {
                            if (Globals.isNotNullTxt(gusname)) {
                                rep_name.setText(String.format("%s: ", gusname));
                            } else {
                                rep_name.setText(getString(R.string.newchat_act_user));
                            }
                        }
                        rep_msg.setText((ja_messages.getString(viewHolder.getBindingAdapterPosition())));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                //adjusting swipe to maxswipe
                if (dX >= 240.0F) dX = 240.0F;

                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        new ItemTouchHelper(simpleItemTouchCallback).attachToRecyclerView(recyclerView);

        ImageButton send_img_btn = findViewById(R.id.send_img_btn);
        send_img_btn.setOnClickListener(view -> {
            // Image picking runs right away when storage access is granted; otherwise the
            // request's result (code 125) reopens the picker in onRequestPermissionsResult.
            if (isAllowedPermission()) {
                pickImage();
            } else {
                requestPermission();
            }
        });

        ImageButton send_voice_btn = findViewById(R.id.send_voice_btn);
        send_voice_btn.setOnClickListener(view -> {
            // Same pattern for voice: with RECORD_AUDIO granted the dialog opens, otherwise code
            // 126 opens it once permission is given.
            if (isAllowedPermissionVoice()) {
                ShowRecordDialog();
            } else {
                requestPermissionVoice();
            }
        });

        msg_edt = findViewById(R.id.msg_edt);
        msg_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Attach and voice buttons are hidden while there is text, leaving the send button
                // as the only action.
                if (editable.toString().length() > 0) {
                    send_voice_btn.setVisibility(View.GONE);
                    send_img_btn.setVisibility(View.GONE);
                } else {
                    send_voice_btn.setVisibility(View.VISIBLE);
                    send_img_btn.setVisibility(View.VISIBLE);
                }
                // Typing flags are sent only at the 0 and 1 length transitions, not on every key.
                // For example typing "h" emits true, "hi" emits nothing, and clearing the field
                // emits false. Pasting several characters at once jumps straight past length 1 and
                // sends no true.
                if (editable.toString().length() == 0) {
                    mSocket.emit("set typing", Globals.getUserId(NewChatActivity.this), user2, false);
                } else if (editable.toString().length() == 1) {
                    mSocket.emit("set typing", Globals.getUserId(NewChatActivity.this), user2, true);
                }
            }
        });

        profile_iv.setOnClickListener(view -> {
            // Tapping the header picture opens the peer's profile except in the support chat.
            if (!user2.equals("0")) {
                //create new intent to go to ProfileActivity
                Intent i = new Intent(this, ProfileActivity.class);
                i.putExtra("user2", user2);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(i);
            }

        });

        // adrnd is in 0..11. Values 0 and 1 pick a Tapsell zone, 2 and 3 the Adivery zone, and 4
        // to 11 leave zoneid empty; for those, LoadInterstitialAd and onBackPressed skip ads. That
        // gives an interstitial on 4 of 12 openings on average.
        final Random rnd = new Random();
        adrnd = rnd.nextInt(12);

        String zoneid = "";
        switch (adrnd) {
            case 0:
                zoneid = "YOUR_TAPSELL_INTERSTITIAL_ZONE_ID_A";
                break;
            case 1:
                zoneid = "YOUR_TAPSELL_INTERSTITIAL_ZONE_ID_B";
                break;
            case 2:
            case 3:
                zoneid = Globals.adivery_chat_interstitial_zoneid;
                break;
        }

        // to hide ads for premium users
        if (Globals.getSubscription(NewChatActivity.this) == 0) {
            // The native ad layout is inflated into its container, and its views are found by id
            // on the activity. The container is only shown after a successful request and is
            // hidden again if showing fails.
            final NativeAdViewContainer mNativeAdViewContainer = findViewById(R.id.tapsell_native_ad_container);
            getLayoutInflater().inflate(R.layout.native_ad_temp_chat, mNativeAdViewContainer, true);

            final NativeAdView nativeAdView = new NativeAdView.Builder(mNativeAdViewContainer)
                    .withLogo(findViewById(R.id.tapsell_native_ad_logo))
                    .withTitle(findViewById(R.id.tapsell_native_ad_title))
                    .withDescription(findViewById(R.id.tapsell_native_ad_description))
                    .withCtaButton(findViewById(R.id.tapsell_native_ad_cta))
                    .build();

            Tapsell.requestNativeAd("YOUR_TAPSELL_NATIVE_ZONE_ID", this, new RequestResultListener() {
                @Override
                public void onSuccess(@NonNull String s) {
                    mNativeAdViewContainer.setVisibility(View.VISIBLE);
                    Tapsell.showNativeAd(s, nativeAdView, NewChatActivity.this, new AdStateListener.Native() {
                        @Override
                        public void onAdFailed(@NonNull String s) {
                            mNativeAdViewContainer.setVisibility(View.GONE);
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

                }
            });

            // Ads init
            LoadInterstitialAd(zoneid);
        }

        // emoji dialog
        final ImageButton emoji_btn = findViewById(R.id.emoji_btn);

        // Anchored to the action bar view and bound to msg_edt; the show and dismiss listeners
        // swap the button icon between keyboard and emoji so it shows what the next tap will open.
        emojiPopup = EmojiPopup.Builder.fromRootView(findViewById(R.id.act_bar)).
                setOnEmojiPopupShownListener(() -> emoji_btn.setImageResource(R.drawable.ic_baseline_keyboard_24))
                .setOnEmojiPopupDismissListener(() -> emoji_btn.setImageResource(R.drawable.ic_baseline_insert_emoticon_24))
                .build(msg_edt);

        // All listeners are registered before connect() so the first events are handled. If any
        // step throws, the screen falls back to ChatActivity for the same peer and closes.
        try {
            mSocket.on("basic info", onBasicInfo);
            mSocket.on("chat message", onNewMessage);
            mSocket.on("update message", onUpdateMessage);
            mSocket.on("messages", onMessages);
            mSocket.on("seen response", onSeenResponse);
            mSocket.on("block response", onBlockResponse);
            mSocket.on("set online", onSetOnlineResponse);
            mSocket.on("set typing", onTyping);
            mSocket.connect();

            // Sends the stored user value and peer id; the server's replies, such as basic info
            // and history, arrive on the listeners above.
            mSocket.emit("setSocket", Globals.getUser(this), user2);
        } catch (Exception e) {
            Intent i = new Intent(this, ChatActivity.class);
            i.putExtra("user2", user2);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            NewChatActivity.this.finish();
        }

        findViewById(R.id.send_btn).setOnClickListener(view -> {
            // Packs sender, peer, text and reply id into one string split by "#_*_#". For example
            // user 5, peer "9", text "hi", no reply gives "5_9#_*_#hi#_*_#0". The text is trimmed
            // first, so whitespace-only input leaves an empty middle part.
            String msge = Globals.getUserId(NewChatActivity.this) + "_" + user2 + "#_*_#" + msg_edt.getText().toString().trim() + "#_*_#" + reply_id;
            if (msge.split("#_\\*_#").length > 1) {
                // The split regex escapes the "*", and index 1 is the text segment, so only the
                // text decides whether the message is sent. If the text itself contains the
                // delimiter, index 1 is just the part before it.
                if (Globals.isNotNullTxt(msge.split("#_\\*_#")[1])) {
                    msg_edt.setText(null);

                    // The new message isn't added locally; it shows up when the server echoes it
                    // back through "chat message" and later "update message".
                    mSocket.emit("chat message", msge);
                    reply_id = 0;
                    lytok3.setVisibility(View.GONE);
                }
            }
        });

        // Routes through onBackPressed so the interstitial logic there runs before the screen
        // closes.
        findViewById(R.id.close_btn).setOnClickListener(v -> NewChatActivity.this.onBackPressed());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the peer's typing indicator before disconnecting; once the socket is closed this
        // emit could not be sent.
        mSocket.emit("set typing", Globals.getUserId(NewChatActivity.this), user2, false);
        mSocket.disconnect();
        mSocket.off("basic info", onBasicInfo);
        mSocket.off("update message", onUpdateMessage);
        mSocket.off("messages", onMessages);
        mSocket.off("seen response", onSeenResponse);
        mSocket.off("block response", onBlockResponse);
        mSocket.off("set online", onSetOnlineResponse);
        mSocket.off("set typing", onTyping);
        mSocket.off("chat message", onNewMessage);
        // Volley requests tagged "NewChatActivity" are cancelled so their callbacks don't touch a
        // destroyed activity's views and dialogs.
        if (requestQueue != null) {
            requestQueue.cancelAll("NewChatActivity");
            requestQueue.stop();
        }
        if (stringRequestUpload != null) {
            stringRequestUpload.cancel();
        }
        if (stringRequestAUpload != null) {
            stringRequestAUpload.cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the 5 second fallback so it can't start ChatActivity after the screen has left the
        // foreground; it is not restarted in onStart or onResume.
        myCountDT.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume so the background reflects the stored choice whenever the
        // screen comes back to the foreground.
        SetChatBackground();
    }

    /************************* ads methods *****************************/

    private String sLoadedAd;
    /**
     * Set by the Tapsell request callback together with sLoadedAd; onBackPressed shows the Tapsell
     * interstitial only once this is true.
     */
    private boolean isLoadedAd = false;
    /**
     * Random pick from onCreate that selects the ad network; LoadInterstitialAd and onBackPressed
     * branch on the same values, so they must stay in step.
     */
    private int adrnd;

    private void LoadInterstitialAd(String zone_id) {
        // Uses the non-short-circuit "|", which gives the same result as "||" here since both
        // sides are plain comparisons. A Tapsell request stores the returned ad id for later
        // display, while Adivery only prepares the zone and is checked with isLoaded at show time.
        if (adrnd == 0 | adrnd == 1) {
            Tapsell.requestInterstitialAd(zone_id, this, new RequestResultListener() {
                @Override
                public void onSuccess(@NonNull String s) {
                    isLoadedAd = true;
                    sLoadedAd = s;
                }

                @Override
                public void onFailure() {
                }
            });
        } else if (adrnd == 2 | adrnd == 3) {
            Adivery.prepareInterstitialAd(this, zone_id);
        }
    }

    @Override
    public void onBackPressed() {
        // The ad is shown if ready, but super.onBackPressed() still runs at once, so the chat
        // closes while the interstitial is on screen; if no ad has loaded, Back just closes.
        if (adrnd == 0 | adrnd == 1) {
            if (isLoadedAd) {
                Tapsell.showInterstitialAd(sLoadedAd, this, new AdStateListener.Interstitial() {
                    @Override
                    public void onAdFailed(@NonNull String s) {

                    }

                    @Override
                    public void onAdClosed(@NonNull AdShowCompletionState adShowCompletionState) {

                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdImpression() {

                    }
                });
            }
        } else if (adrnd == 2 | adrnd == 3) {
            if (Adivery.isLoaded(Globals.adivery_chat_interstitial_zoneid)) Adivery.showAd(Globals.adivery_chat_interstitial_zoneid);
        }

        super.onBackPressed();
    }

    /************************* permission methods *****************************/

    private boolean isAllowedPermission() {
        // Android 13 (TIRAMISU) and later use the READ_MEDIA_IMAGES permission; older versions
        // need READ_EXTERNAL_STORAGE for the gallery picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        else
            return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 125);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 125);
        }

    }

    private boolean isAllowedPermissionVoice() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissionVoice() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 126);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 125:

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage();
                }
                break;
            case 126:

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ShowRecordDialog();
                }
                break;
        }
    }

    /************************* image & image operation & upload methods *****************************/

    private void pickImage() {
        // ACTION_PICK on the external images collection returns a content URI, which the
        // mGetContent callback passes to UCrop.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mGetContent.launch(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            if (null != data) {
                Uri resultUri = UCrop.getOutput(data);
                InputStream imageStream;
                Bitmap selectedImage;
                try {
                    imageStream = resultUri != null ? getContentResolver().openInputStream(resultUri) : null;
                    selectedImage = BitmapFactory.decodeStream(imageStream);
                    if (imageStream != null) imageStream.close();

                    Upload(GetOriginalRotatedBitMap(selectedImage, getPath(resultUri)));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, getString(R.string.newchat_act_errtry), Toast.LENGTH_LONG).show();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(this, getString(R.string.newchat_act_errtry), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Looks up the file path from the MediaStore DATA column. A null cursor, no rows, or a null
     * value all give "" rather than null.
     */
    private String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        String retrunString = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
                retrunString = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return retrunString == null ? "" : retrunString;
    }

    /**
     * Reads the EXIF orientation of the file at photoPath and rotates by 90, 180 or 270 degrees to
     * match. Other orientations, including UNDEFINED and mirrored ones, leave the bitmap
     * unchanged, and if the EXIF data can't be read the IOException is logged and the bitmap is
     * returned as is.
     */
    private Bitmap GetOriginalRotatedBitMap(Bitmap originalImage, String photoPath) {

        ExifInterface ei;
        try {
            ei = new ExifInterface(photoPath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    originalImage = rotateImage(originalImage, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    originalImage = rotateImage(originalImage, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    originalImage = rotateImage(originalImage, 270);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return originalImage;
    }

    private Bitmap rotateImage(Bitmap original, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // createBitmap with the rotation matrix returns a new bitmap whose width and height are
        // swapped for 90 and 270 degrees; filter=true smooths the resampled pixels.
        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
    }

    /**
     * Encodes to JPEG at quality 100 and, while the result is over 1024 KB, shrinks each side to
     * 80% and encodes again. For example a 2000x1500 image that is too large becomes 1600x1200,
     * then 1280x960, about 64% of the pixels each pass. The final bytes are returned as Base64
     * with line breaks (DEFAULT).
     */
    private String getStringImageFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();

        //compress logic
        while ((imageBytes.length / 1024) > 1024) {  //Loop while compressed picture is greater than 1 MB, scale it down
            baos = new ByteArrayOutputStream();
            // The int cast floors each side, so the loop always makes progress; the quality stays
            // 100, so only the pixel count is reduced.
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.8), (int) (bitmap.getHeight() * 0.8), true);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            imageBytes = baos.toByteArray();
        }

        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * Reads the whole file in 1 KB chunks into memory and Base64-encodes it. An IOException
     * reaches the caller, and the stream is not closed here.
     */
    private String getStringImageFromAudio(File audio) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FileInputStream fis = new FileInputStream(audio.getAbsolutePath());

        byte[] buf = new byte[1024];
        int n;
        while (-1 != (n = fis.read(buf)))
            bos.write(buf, 0, n);

        return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Shows the emoji panel if hidden and hides it if shown; the popup's listeners update the
     * button icon.
     */
    public void onBtnClickEmoji(View view) {
        emojiPopup.toggle();
    }

    /************************* setting chat background *****************************/
    public void SetChatBackground() {
        // Looks up a drawable by name from the stored index plus one, so index 0 uses "chatbg_1".
        // If no drawable has that name, getIdentifier returns 0, and setBackgroundResource(0)
        // removes the background.
        int resId_bg = getResources().getIdentifier("chatbg_" + (Globals.getChatbg(this) + 1), "drawable", this.getPackageName());

        findViewById(R.id.main_view).setBackgroundResource(resId_bg);
    }

    /************************* Upload methods *****************************/
    private void Upload(Bitmap bitmap) {
        // show progress bar while uploading image
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.newchat_act_uploading_img));
        dialog.setCancelable(false);
        dialog.show();

        // url of php code to upload image
        String server_url = "https://messenger-host.example/app/mupload.php";

        stringRequestUpload = new StringRequest(Request.Method.POST, server_url,
                response -> {
                    try {
                        JSONObject jso = new JSONObject(response);
                        boolean status = jso.getBoolean("status");
                        int stnum = jso.getInt("stnum");
                        String msg = Globals.getSrvrMsg(NewChatActivity.this, stnum);

                        // When the server says the session is no longer allowed, the stored user
                        // is cleared and login opens with CLEAR_TOP|NEW_TASK. The status toast and
                        // reload below still run afterwards.
                        if (!jso.getBoolean("allowed")) {
                            Globals.setUser(this, null);
                            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }

                        if (status) {
                            Toast.makeText(NewChatActivity.this, msg, Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                            Toast.makeText(NewChatActivity.this, msg, Toast.LENGTH_LONG).show();
                        }

                        // Whatever the upload result, the history is requested again, so a new
                        // image message appears through the "messages" listener rather than being
                        // added locally.
                        mSocket.emit("load messages", Globals.getUserId(NewChatActivity.this), user2);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        Toast.makeText(NewChatActivity.this, getString(R.string.newchat_act_errtry), Toast.LENGTH_LONG).show();
                    }
                },
                e -> {
                    dialog.dismiss();
                    Toast.makeText(NewChatActivity.this, getString(R.string.newchat_act_connect_error), Toast.LENGTH_LONG).show();
                }) {
            // Volley calls getParams when it builds the request body, so the Base64 encoding and
            // any scaling happen then rather than when Upload is called.
            @Override
            protected Map<String, String> getParams() {

                // Create Hashmap object
                Map<String, String> hashMap = new HashMap<>();

                // Add string to hashmap using key
                hashMap.put("user", Globals.getUser(NewChatActivity.this));
                hashMap.put("user2", user2);
                hashMap.put("image", getStringImageFromBitmap(bitmap));

                // Return hashmap object
                return hashMap;
            }
        };

        // to increase timeout for long process
        stringRequestUpload.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // set tag to cancel in onDestroy method of activity
        stringRequestUpload.setTag("NewChatActivity");
        requestQueue.add(stringRequestUpload);
    }

    /**
     * Same request shape as Upload but for the recorded clip, sent under the "audio" key. On a
     * success response, even with bad JSON, the local clip is deleted afterwards; a network error
     * keeps it.
     */
    private void UploadAudio(File file) {
        // show progress bar while uploading audio to server
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.newchat_act_sending_voice));
        dialog.setCancelable(false);
        dialog.show();

        // url of php code to upload audio
        String server_url = "https://messenger-host.example/app/aupload.php";

        stringRequestAUpload = new StringRequest(Request.Method.POST, server_url,
                response -> {
                    try {
                        JSONObject jso = new JSONObject(response);
                        boolean status = jso.getBoolean("status");
                        int stnum = jso.getInt("stnum");
                        String msg = Globals.getSrvrMsg(NewChatActivity.this, stnum);

                        if (!jso.getBoolean("allowed")) {
                            Globals.setUser(this, null);
                            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }

                        if (status) {
                            Toast.makeText(NewChatActivity.this, msg, Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                            Toast.makeText(NewChatActivity.this, msg, Toast.LENGTH_LONG).show();
                        }

                        mSocket.emit("load messages", Globals.getUserId(NewChatActivity.this), user2);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        Toast.makeText(NewChatActivity.this, getString(R.string.newchat_act_errtry), Toast.LENGTH_LONG).show();
                    }

                    // delete audio file
                    File voiceFile = new File(getExternalCacheDir().getAbsolutePath() + "myCafechatVoice.3gp");
                    if (voiceFile.exists()) voiceFile.delete();

                },
                e -> {
                    dialog.dismiss();
                    Toast.makeText(NewChatActivity.this, getString(R.string.newchat_act_connect_error), Toast.LENGTH_LONG).show();
                }) {
            @Override
            protected Map<String, String> getParams() {

                // Create Hashmap object
                Map<String, String> hashMap = new HashMap<>();

                // Add string to hashmap using key
                hashMap.put("user", Globals.getUser(NewChatActivity.this));
                hashMap.put("user2", user2);
                // If reading the file fails the "audio" key is simply left out and the request is
                // still sent.
                try {
                    hashMap.put("audio", getStringImageFromAudio(file));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Return hashmap object
                return hashMap;
            }
        };

        // to increase timeout for long process
        stringRequestAUpload.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // set tag to cancel in onDestroy method of activity
        stringRequestAUpload.setTag("NewChatActivity");
        requestQueue.add(stringRequestAUpload);
    }

    /************************* record audio methods *****************************/

    private ViewGroup reclyt;
    private MediaRecorder recorder = null;
    private MediaPlayer player = null;
    private WaveformSeekBar voice_seekbar;

    /**
     * Builds the non-cancelable record dialog: a toggle to record, a toggle to preview, a waveform
     * seekbar, and cancel/confirm buttons. It shares reclyt, voice_seekbar, play_btn, recorder and
     * player with the record and play methods, which assume this dialog is open.
     */
    private void ShowRecordDialog() {
        final Dialog dialog = new Dialog(NewChatActivity.this, R.style.dialogAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.setContentView(R.layout.dialog_record);
        dialog.setCancelable(false);

        //** Show GIF on recording*//
        ImageView gif_iv = dialog.findViewById(R.id.gif_iv);
        Glide.with(this).load(R.drawable.record_gif).into(gif_iv);

        ToggleButton recBtn = dialog.findViewById(R.id.recBtn);
        reclyt = dialog.findViewById(R.id.reclyt);

        // Checked starts a fresh recording after deleting any old clip, hides the preview row, and
        // disables confirm so a half-written file can't be sent. Unchecked stops recording and
        // enables confirm again.
        recBtn.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                File voiceFile = new File(getExternalCacheDir().getAbsolutePath() + "myCafechatVoice.3gp");
                if (voiceFile.exists()) voiceFile.delete();

                reclyt.setVisibility(ViewGroup.INVISIBLE);
                gif_iv.setVisibility(View.VISIBLE);
                startRecording();
                dialog.findViewById(R.id.confirm_btn).setEnabled(false);
            } else {
                stopRecording();
                dialog.findViewById(R.id.confirm_btn).setEnabled(true);
                gif_iv.setVisibility(View.INVISIBLE);
            }
        });

        play_btn = dialog.findViewById(R.id.play_btn);
        // Toggle state mirrors playback: on creates a new player, and off releases it. The
        // completion listener in startPlaying toggles the button back, which calls stopPlaying.
        play_btn.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                startPlaying();
            } else {
                stopPlaying();
            }
        });

        voice_seekbar = dialog.findViewById(R.id.voice_seekbar);
        // Fixed bar heights used only for drawing the waveform; they are not taken from the
        // recorded audio.
        voice_seekbar.setSampleFrom(new int[]{0, 1, 2, 3, 4, 3, 2, 1, 2, 4, 5, 4, 5, 4, 2, 3, 2, 1, 2, 3, 4, 3, 2, 1, 0, 1, 2, 3, 4, 3, 6, 5, 2, 3, 2, 1});

        // Only drags by the user seek the preview; progress changes set by the update loop pass
        // fromUser false and are ignored.
        voice_seekbar.setOnProgressChanged(((waveformSeekBar, progress, fromUser) -> {
            if (player != null && fromUser) {
                player.seekTo((int) progress);
            }
        }));

        // Cancelling discards the recorded clip; the dismiss listener then stops any recording or
        // playback.
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(view -> {
            dialog.dismiss();
            File voiceFile = new File(getExternalCacheDir().getAbsolutePath() + "myCafechatVoice.3gp");
            if (voiceFile.exists()) voiceFile.delete();
        });

        dialog.findViewById(R.id.confirm_btn).setOnClickListener(view -> {
            File file = new File(getExternalCacheDir().getAbsolutePath() + "myCafechatVoice.3gp");
            // Uses "&", so both checks always run. A clip is sent only if it exists and is not
            // empty; otherwise a "voice not found" toast appears and the dialog closes either way.
            if (file.exists() & file.length() > 0)
                UploadAudio(new File(getExternalCacheDir().getAbsolutePath() + "myCafechatVoice.3gp"));
            else
                Toast.makeText(NewChatActivity.this, getString(R.string.newchat_act_not_find_voice), Toast.LENGTH_SHORT).show();

            dialog.dismiss();
        });

        // Runs after both cancel and confirm, so a live recorder or player is always released when
        // the dialog closes.
        dialog.setOnDismissListener(dialogInterface -> {
            if (player != null) stopPlaying();

            if (recorder != null) stopRecording();
        });

        // The preview row is visible only if a clip is already left in the cache from before.
        File file = new File(getExternalCacheDir().getAbsolutePath() + "myCafechatVoice.3gp");
        if (!file.exists()) reclyt.setVisibility(ViewGroup.INVISIBLE);
        else reclyt.setVisibility(ViewGroup.VISIBLE);

        dialog.show();

    }

    // for recording voice
    private void startRecording() {
        // MPEG_4 container with AAC at 128 kbps and 44.1 kHz, written to the fixed clip path. The
        // settings are applied in the order MediaRecorder requires: source, format, output file,
        // then encoder and its rates.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(getExternalCacheDir().getAbsolutePath() + "myCafechatVoice.3gp");
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioEncodingBitRate(128000);
        recorder.setAudioSamplingRate(44100);

        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | IllegalStateException e) {
            recorder.release();
            recorder = null;
            Toast.makeText(NewChatActivity.this, getString(R.string.newchat_act_errtry), Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRecording() {
        // A null recorder means nothing is being recorded (never started, or start failed), so
        // stop is skipped; this also makes a second call from the dismiss listener harmless.
        if (recorder == null) return;
        recorder.stop();
        recorder.release();
        recorder = null;

        reclyt.setVisibility(ViewGroup.VISIBLE);
        // Shows the preview row and resets the waveform because a new clip replaced the old one.
        voice_seekbar.setProgress(0.0f);
    }

    private ToggleButton play_btn;

    private void startPlaying() {
        player = new MediaPlayer();
        try {
            player.setDataSource(getExternalCacheDir().getAbsolutePath() + "myCafechatVoice.3gp");
            player.prepare();
            // At the end of playback the toggle is flipped back, which calls stopPlaying through
            // its listener, and the waveform returns to the start.
            player.setOnCompletionListener(mp -> {
                if (play_btn != null) {
                    play_btn.toggle();
                    voice_seekbar.setProgress(0.0f);
                }
            });
            player.start();

            // Runs once on the main thread and then reposts itself on mHandler every 10 ms,
            // keeping the seekbar in step with the player. The loop continues until stopPlaying
            // clears mHandler; when player is null the body skips the update but still reposts.
            NewChatActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (player != null) {
                        voice_seekbar.setMaxProgress(player.getDuration());
                        int progress = player.getCurrentPosition();
                        voice_seekbar.setProgress(progress);
                    }
                    // update again after 10 ms
                    mHandler.postDelayed(this, 10);
                }
            });
        } catch (IOException ignored) {
        }
    }

    /**
     * Called only while player is set; the toggle and the dismiss listener's null check keep that
     * true. Clearing mHandler ends the 10 ms progress loop.
     */
    private void stopPlaying() {
        player.release();
        player = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    /************************* recyclerview Adapter *****************************/

    private class RcyclerAdapter extends RecyclerView.Adapter<RcyclerAdapter.mViewHolder> {

        private JSONArray messageids, messages, images, audios, types, times, seens, repids;

        public RcyclerAdapter(JSONArray messageids, JSONArray messages, JSONArray images, JSONArray audios, JSONArray types, JSONArray times, JSONArray seens, JSONArray repids) {
            this.messageids = messageids;
            this.messages = messages;
            this.images = images;
            this.audios = audios;
            this.types = types;
            this.times = times;
            this.seens = seens;
            this.repids = repids;
        }

        /**
         * Replaces all array references at once and redraws everything with notifyDataSetChanged.
         * With scroll true and at least one message it jumps to the last row; for example 30
         * messages scroll to position 29.
         */
        public void Update(JSONArray messageids, JSONArray messages, JSONArray images, JSONArray audios, JSONArray types, JSONArray times, JSONArray seens, JSONArray repids, boolean scroll) {

            this.messageids = messageids;
            this.messages = messages;
            this.images = images;
            this.audios = audios;
            this.types = types;
            this.times = times;
            this.seens = seens;
            this.repids = repids;

            notifyDataSetChanged();

            // Uses "&", so messageids.length() is read even when scroll is false, with the same
            // result as "&&" here.
            if (messageids.length() > 0 & scroll) {
                recyclerView.scrollToPosition(messageids.length() - 1);
            }
        }

        @Override
        public mViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_nchat, parent, false);
            return new mViewHolder(v);
        }

        @Override
        public void onBindViewHolder(mViewHolder holder, @SuppressLint("RecyclerView") int position) {
            try {
                // check for not be null
                if (Globals.isNotNullTxt(messages.getString(position))) {
                    holder.rcyclr_tv.setText(messages.getString(position));
                } else holder.rcyclr_tv.setText("");

                // A non-empty image name loads the picture and opens it full size in
                // GalleryFragment on tap. Otherwise the drawable is cleared, because a recycled
                // holder may still show the previous row's image.
                if (Globals.isNotNullTxt(images.getString(position))) {
                    Picasso.get().load("https://messenger-host.example/app/mimages/" + images.getString(position)).into(holder.rcyclr_iv);

                    holder.rcyclr_iv.setOnClickListener(view -> {
                        Bundle args = new Bundle();
                        args.putInt("item", 0);
                        try {
                            args.putStringArray("img_array", new String[]{"https://messenger-host.example/app/mimages/" + images.getString(position)});
                            getSupportFragmentManager().beginTransaction()
                                    .setReorderingAllowed(true)
                                    .replace(R.id.fragment_gallery_host, GalleryFragment.class, args)
                                    .addToBackStack("bck")
                                    .commit();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                } else {
                    holder.rcyclr_iv.setImageDrawable(null);
                }

                // voice message
                if (Globals.isNotNullTxt(audios.getString(position))) {
                    holder.audiolyt.setVisibility(View.VISIBLE);
                } else {
                    holder.audiolyt.setVisibility(View.GONE);
                }

                // reply message
                if (repids.getInt(position) != 0) {
                    holder.rpplyt.setVisibility(View.VISIBLE);

                    // find reply if in messageids
                    int item_num = -1;
                    for (int j = 0; j < messageids.length(); j++) {
                        if (repids.getInt(position) == messageids.getInt(j)) {
                            item_num = j;
                            break;
                        }
                    }

                    if (item_num == -1) {
                        holder.rpplyt.setVisibility(View.GONE);   // the quoted message is not in the loaded history
                    } else if (types.getInt(item_num) == 1) {
                        holder.rcyclr_rpname_tv.setText(getString(R.string.newchat_act_me));
                    } else {
                        if (Globals.isNotNullTxt(gusname)) {
                            holder.rcyclr_rpname_tv.setText(String.format("%s: ", gusname));
                        } else {
                            holder.rcyclr_rpname_tv.setText(getString(R.string.newchat_act_user));
                        }
                    }
                    holder.rcyclr_rptv.setText(item_num == -1 ? "" : messages.getString(item_num));
                } else {
                    holder.rpplyt.setVisibility(View.GONE);
                }

                // A new listener is set on every bind, so each holder's toggle always controls the
                // message at its current position.
                holder.audio_btn.setOnCheckedChangeListener((compoundButton, b) -> {
                    // The previous toggle is unchecked first, which runs its own listener and
                    // stops the shared Vplayer. Only one voice message in the list can play at a
                    // time.
                    if (tempTglBtn != null & tempTglBtn != holder.audio_btn) tempTglBtn.setChecked(false);

                    tempTglBtn = holder.audio_btn;
                    if (b) {

                        // Any running player and its progress loop are torn down before a new
                        // player is made, so two streams never overlap.
                        if (Vplayer != null) {
                            Vplayer.stop();
                            Vplayer.release();
                            Vplayer = null;
                            mvHandler.removeCallbacks(runnable);
                        }

                        Vplayer = new MediaPlayer();
                        Vplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        try {
                            try {
                                // Streams straight from the server by file name; a failed
                                // setDataSource is only logged, and prepareAsync below then throws
                                // IllegalStateException, which is also caught.
                                Vplayer.setDataSource("https://messenger-host.example/app/maudios/" + audios.getString(position));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            Vplayer.prepareAsync();
                            // Starts once buffering is done. Player and seekbar are kept in local
                            // variables so the progress loop keeps updating this row even after
                            // Vplayer is replaced.
                            Vplayer.setOnPreparedListener(mp -> {
                                mp.start();
                                MediaPlayer mplayer = Vplayer;
                                WaveformSeekBar mseekb = holder.audio_seekbar;
                                if (mplayer != null) {
                                    mseekb.setMaxProgress(mplayer.getDuration());
                                }

                                // Updates the row's seekbar every 10 ms through mvHandler. Errors
                                // after the player is released are swallowed so the loop does not
                                // crash; it stops only when removeCallbacks(runnable) is called
                                // for it.
                                runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            int progress = 0;
                                            if (mplayer != null) {
                                                progress = mplayer.getCurrentPosition();
                                            }
                                            mseekb.setProgress(progress);
                                        } catch (Exception e) {
                                            // do nothing
                                        }
                                        // update again after 10 ms
                                        mvHandler.postDelayed(this, 10);
                                    }
                                };
                                NewChatActivity.this.runOnUiThread(runnable);
                            });
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }

                        // At the end of the clip the toggle is unchecked, which releases Vplayer
                        // through the else branch, and the progress loop is removed.
                        Vplayer.setOnCompletionListener(mp -> {
                            holder.audio_btn.setChecked(false);
                            mvHandler.removeCallbacks(runnable);
                        });
                    } else {
                        // The unchecked branch also runs when another row's start or the
                        // completion listener clears this toggle, so releasing here keeps Vplayer
                        // from playing on unseen.
                        if (Vplayer != null) {
                            Vplayer.stop();
                            Vplayer.release();
                            Vplayer = null;
                            mvHandler.removeCallbacks(runnable);
                        }
                        holder.audio_btn.setChecked(false);
                    }
                });

                // Seeks the shared player only on user drags; progress set by the update loop has
                // fromUser false and is ignored.
                holder.audio_seekbar.setOnProgressChanged(((waveformSeekBar, progress, fromUser) -> {
                    if (Vplayer != null && fromUser) {
                        Vplayer.seekTo((int) progress);
                    }
                }));
                holder.audio_seekbar.setSampleFrom(new int[]{0, 1, 2, 3, 4, 3, 2, 1, 2, 4, 5, 4, 5, 4, 2, 3, 2, 1, 2, 3, 4, 3, 2, 1, 0, 1, 2, 3, 4, 3, 6, 5, 2, 3, 2, 1});

                holder.rcyclr_tv2.setText(times.getString(position));

                // Type 1 marks the user's own messages: right-aligned bubble with a seen tick. A
                // seen value of 1 shows the double check and anything else a single check. Other
                // types are left-aligned with the tick hidden.
                if (types.getInt(position) == 1) {
                    ((RelativeLayout) holder.parentView).setGravity(Gravity.RIGHT);
                    holder.rcyclr_tv.setGravity(Gravity.RIGHT);
                    holder.plyt.setBackgroundResource(R.drawable.msg1);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
                    );
                    // Own bubbles get fresh WRAP_CONTENT params, so their width follows the
                    // content.
                    holder.plyt.setLayoutParams(params);

                    // mark seen accrose person
                    holder.rcyclr_chckvie.setVisibility(View.VISIBLE);
                    if (seens.getInt(position) == 1) {
                        holder.rcyclr_chckvie.setBackgroundResource(R.drawable.ic_baseline_done_all_24);
                    } else {
                        holder.rcyclr_chckvie.setBackgroundResource(R.drawable.ic_baseline_done_24);
                    }
                } else {
                    holder.rcyclr_chckvie.setVisibility(View.INVISIBLE);
                    ((RelativeLayout) holder.parentView).setGravity(Gravity.LEFT);
                    holder.rcyclr_tv.setGravity(Gravity.LEFT);
                    holder.plyt.setBackgroundResource(R.drawable.msg2);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Tapping a bubble opens a list of options. Index 0 copies the text, index 1 starts a
            // reply, and any other index deletes an own message (type 1) or saves the image of a
            // peer message to the gallery.
            holder.plyt.setOnClickListener(view -> {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NewChatActivity.this);
                    String[] options = null;
                    // The option list depends on ownership and on whether a peer message has an
                    // image, so the index meanings above hold only if the string arrays keep copy
                    // and reply first.
                    if (types.getInt(position) == 1) {
                        options = getResources().getStringArray(R.array.nchatoptions1);
                    } else {
                        options = getResources().getStringArray(R.array.nchatoptions2);
                        if (Globals.isNotNullTxt(images.getString(position))) {
                            options = getResources().getStringArray(R.array.nchatoptions3);
                        }
                    }
                    builder.setItems(options, (dialogInterface, i) -> {
                        if (i == 0) {
                            try {
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText(getString(R.string.newchat_act_copy_msg), messages.getString(position));
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(getApplicationContext(), getString(R.string.newchat_act_msg_coppied), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (i == 1) {
                            lytok3.setVisibility(View.VISIBLE);
                            try {
                                reply_id = messageids.getInt(position);
                                if (types.getInt(position) == 1) {
                                    rep_name.setText(getString(R.string.newchat_act_me));
                                } else {
                                    if (Globals.isNotNullTxt(gusname)) {
                                        rep_name.setText(String.format("%s: ", gusname));
                                    } else {
                                        rep_name.setText(getString(R.string.newchat_act_user));
                                    }
                                }
                                rep_msg.setText((messages.getString(position)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                if (types.getInt(position) == 1) {
                                    try {
                                        // Deletion only emits the request; the row goes away when
                                        // the server sends updated history.
                                        mSocket.emit("delete message", Globals.getUserId(NewChatActivity.this), user2, messageids.getString(position));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Picasso.get().load("https://messenger-host.example/app/mimages/" + images.getString(position))
                                            .into(new Target() {
                                                @Override
                                                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {

                                                    // Saved through MediaStore with a title from the
                                                    // current time in milliseconds, so repeated saves
                                                    // get different titles.
                                                    MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "img_" + new Date().getTime(), "");
                                                    Toast.makeText(NewChatActivity.this, getString(R.string.newchat_img_saved_gallery), Toast.LENGTH_SHORT)
                                                            .show();
                                                }

                                                @Override
                                                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                                    Toast.makeText(NewChatActivity.this, getString(R.string.newchat_act_error_save_img), Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onPrepareLoad(Drawable placeHolderDrawable) {
                                                }
                                            });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });

            // Reaching the last row marks the list as having shown its end, which allows the
            // load-more check below.
            if (position == (messageids.length() - 1)) {
                canLoad = true;
            }
            // With over 100 messages, binding row 10 (near the top while scrolling up) may ask for
            // more history. A request is made only when the count has entered a new 250 block
            // since nload. For example 260 messages with nload 1 gives 1 > 0, so it asks for 500
            // and sets nload to 260; rebinding row 10 with 260 messages gives 1 > 1 and nothing is
            // sent.
            if (messageids.length() > 100) {
                if (position == 10 && canLoad) {
                    if ((messageids.length() / 250) > (nload / 250)) {
                        // toLoad rounds the count up to the next multiple of 250 (260 becomes 500,
                        // 520 becomes 750); the server's reply arrives through the "messages"
                        // listener.
                        int toLoad = ((messageids.length() / 250) + 1) * 250;

                        nload = messageids.length();
                        mSocket.emit("load more", Globals.getUserId(NewChatActivity.this), user2, toLoad);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return messages.length();
        }

        /**
         * Caches the row's views once per inflated item so binding does not search the layout
         * again; parentView is the root, which onBindViewHolder casts to RelativeLayout to set
         * gravity.
         */
        public class mViewHolder extends RecyclerView.ViewHolder {

            TextView rcyclr_tv, rcyclr_tv2, rcyclr_rptv, rcyclr_rpname_tv;
            ImageView rcyclr_iv;
            ViewGroup plyt, rpplyt;
            View parentView, rcyclr_chckvie;
            ToggleButton audio_btn;
            ViewGroup audiolyt;
            WaveformSeekBar audio_seekbar;

            mViewHolder(View itemView) {
                super(itemView);

                plyt = itemView.findViewById(R.id.plyt);

                rcyclr_tv = itemView.findViewById(R.id.rcyclr_tv);
                rcyclr_iv = itemView.findViewById(R.id.rcyclr_iv);
                rcyclr_tv2 = itemView.findViewById(R.id.rcyclr_tv2);
                rcyclr_chckvie = itemView.findViewById(R.id.rcyclr_chckvie);
                audiolyt = itemView.findViewById(R.id.audiolyt);
                audio_btn = itemView.findViewById(R.id.audio_btn);
                audio_seekbar = itemView.findViewById(R.id.audio_seekbar);

                rpplyt = itemView.findViewById(R.id.rpplyt);
                rcyclr_rptv = itemView.findViewById(R.id.rcyclr_rptv);
                rcyclr_rpname_tv = itemView.findViewById(R.id.rcyclr_rpname_tv);

                parentView = itemView;
            }

        }
    }

    // variables and methods for voice message record and play
    private MediaPlayer Vplayer = null;

    /************************* variables and methods for messages *****************************/
    private JSONArray ja_messageids = new JSONArray();
    /**
     * Live message state shared by reference with the adapter: onMessages replaces these arrays,
     * onNewMessage appends to them, and the seen and id listeners edit them in place. All eight
     * arrays must grow together to stay index-aligned.
     */
    private JSONArray ja_messages = new JSONArray();
    private JSONArray ja_images = new JSONArray();
    private JSONArray ja_audios = new JSONArray();
    private JSONArray ja_types = new JSONArray();
    private JSONArray ja_times = new JSONArray();
    private JSONArray ja_seens = new JSONArray();
    private JSONArray ja_repids = new JSONArray();

    /**
     * Replaces the whole history. The server's argument order is ids, texts, images, types, times,
     * seens, a scroll flag, audios, reply ids, so audios and reply ids come after the flag. The
     * empty-history layout shows only when there are no ids.
     */
    private final Emitter.Listener onMessages = args -> runOnUiThread(() -> {

        ja_messageids = (JSONArray) args[0];
        ja_messages = (JSONArray) args[1];
        ja_images = (JSONArray) args[2];
        ja_types = (JSONArray) args[3];
        ja_times = (JSONArray) args[4];
        ja_seens = (JSONArray) args[5];
        boolean scroll = (boolean) args[6];
        ja_audios = (JSONArray) args[7];
        ja_repids = (JSONArray) args[8];

        if (ja_messageids.length() == 0) {
            null_lyt.setVisibility(View.VISIBLE);
        } else {
            null_lyt.setVisibility(View.GONE);
        }

        mRcyclerAdapter.Update(ja_messageids, ja_messages, ja_images, ja_audios, ja_types, ja_times, ja_seens, ja_repids, scroll);

    });

    /**
     * Appends one message to all eight arrays in the same order, so the indexes stay aligned. The
     * new message starts unseen (0), and type 1 plays the outgoing sound, any other type the
     * incoming one.
     */
    private final Emitter.Listener onNewMessage = args -> runOnUiThread(() -> {
        // get the new message
        String msg = (String) args[0];
        String img = (String) args[1];
        int msgType = (Integer) args[2];
        int msgid = (Integer) args[3];
        String msgtime = (String) args[4];
        String msgaudio = (String) args[5];
        // Unlike the other fields, the reply id arrives as a string and is parsed, so a
        // non-numeric value would throw NumberFormatException.
        int repid = Integer.parseInt((String) args[6]);

        if (msgType == 1) player_out.start();
        else player_in.start();

        ja_messageids.put(msgid);
        ja_messages.put(msg);
        ja_images.put(img);
        ja_audios.put(msgaudio);
        ja_types.put(msgType);
        ja_times.put(msgtime);
        ja_seens.put(0);
        ja_repids.put(repid);

        if (ja_messageids.length() == 0) {
            null_lyt.setVisibility(View.VISIBLE);
        } else {
            null_lyt.setVisibility(View.GONE);
        }

        // Always scrolls to the new message, then tells the server this user has seen the
        // conversation so the peer's ticks can update.
        mRcyclerAdapter.Update(ja_messageids, ja_messages, ja_images, ja_audios, ja_types, ja_times, ja_seens, ja_repids, true);

        // emit seen message to others update it realtime
        mSocket.emit("seen message", Globals.getUserId(this), user2);
    });

    /************************* variables and methods for seen flag *****************************/
    private final Emitter.Listener onSeenResponse = args -> runOnUiThread(() -> {

        // Sets every seen flag to 1, including the peer's messages; only type 1 rows display the
        // tick, so only own messages show the change.
        for (int i = 0; i < ja_seens.length(); i++) {
            try {
                ja_seens.put(i, 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mRcyclerAdapter.Update(ja_messageids, ja_messages, ja_images, ja_audios, ja_types, ja_times, ja_seens, ja_repids, false);

    });

    /************************* variables and methods for update messageid *****************************/

    private final Emitter.Listener onUpdateMessage = args -> runOnUiThread(() -> {

        // Assumes the message to fix is the last one appended, and overwrites its id with the
        // server's id so later replies and deletes use the real value.
        int msgid = (int) args[0];
        try {
            ja_messageids.put(ja_messageids.length() - 1, msgid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mRcyclerAdapter.Update(ja_messageids, ja_messages, ja_images, ja_audios, ja_types, ja_times, ja_seens, ja_repids, false);

    });

    /************************* variables and methods for reply message *****************************/

    private int reply_id = 0;

    /** Setting Online Flag **/
    private final Emitter.Listener onSetOnlineResponse = args -> {

        // Sets both the header and lastSeen, so a later "typing false" shows "online" again rather
        // than an older status.
        runOnUiThread(() -> {
            last_seen_tv.setText(getString(R.string.newchat_act_online));
            lastSeen = getString(R.string.newchat_act_online);
        });

    };

    /** Sending basic info as user2 (user1 name,image,status,last seen) **/
    private final Emitter.Listener onBasicInfo = args -> {

        // Fills the header from the peer's name, image, status, session flag and last-seen
        // seconds. Setting gusname here also disarms the 5 second fallback, since a null name is
        // replaced by a default string.
        runOnUiThread(() -> {

            String gusRawName = (String) args[0];
            gusname = gusRawName;
            if (gusRawName == null) {
                gusname = getString(R.string.newchat_act_cafechat_user);
            }
            String gusImg = (String) args[1];
            String gusStatus = args[2].toString();
            boolean allowed = (boolean) args[3];
            // Cast as double, so the server must send the elapsed time as a floating-point number;
            // an integer would throw ClassCastException.
            double gusLastSeen = (double) args[4];

            // A disallowed session clears the stored user and opens login, but the header below is
            // still filled in.
            if (!allowed) {
                Globals.setUser(this, null);
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }

            // For support, a missing name falls back to the support label, the status always reads
            // online, and a missing image falls back to the app icon.
            if (user2.equals("0")) {
                if (Globals.isNotNullTxt(gusRawName)) {
                    name_tv.setText(gusRawName);
                } else {
                    name_tv.setText(getString(R.string.newchat_act_support));
                }
                last_seen_tv.setText(getString(R.string.newchat_act_online));
                lastSeen = getString(R.string.newchat_act_online);

                // user2 Profile Image
                if (Globals.isNotNullTxt(gusImg)) {
                    Picasso.get().load("https://messenger-host.example/app/images/" + gusImg).fit().centerCrop().into(profile_iv);
                } else {
                    Picasso.get().load(R.mipmap.ic_launcher_round).into(profile_iv);
                }
            } else {
                // For a real peer, lastSeen keeps the raw status string, not the elapsed-time text
                // built below, so that is what onTyping restores after typing ends.
                name_tv.setText(gusRawName);
                lastSeen = gusStatus;

                // elapsed time in 5-minute steps
                int units = (int) (gusLastSeen / 300.0);

                String lastSeenText;
                // Elapsed seconds are floored to 300 s units. Below 1 unit reads online; under 12
                // units gives minutes (units*5, always 5 to 55, so English always gets the
                // plural); under 288 gives hours (units/12); under 8640 gives days (units/288);
                // under 103680 gives 30-day months (units/8640); anything longer is "long time
                // ago". For example 4000 s is 13 units, so "1 hour ago" with no plural "s".
                if (units < 1) {
                    lastSeenText = getString(R.string.srvrtime_online);
                } else if (units < 12) {
                    int count = units * 5;
                    lastSeenText = count + " " + getString(R.string.srvrtime_minute_ago);
                    if (Locale.getDefault().getLanguage().equals("en"))
                        lastSeenText = lastSeenText.replace(getString(R.string.srvrtime_minute), getString(R.string.srvrtime_minute) + "s");
                } else if (units < 288) {
                    int count = units / 12;
                    lastSeenText = count + " " + getString(R.string.srvrtime_hour_ago);
                    // Plurals are added only for English by appending "s" to the unit word inside
                    // the formatted text, and only when the count is above 1.
                    if (count > 1 && Locale.getDefault().getLanguage().equals("en"))
                        lastSeenText = lastSeenText.replace(getString(R.string.srvrtime_hour), getString(R.string.srvrtime_hour) + "s");
                } else if (units < 8640) {
                    int count = units / 288;
                    lastSeenText = count + " " + getString(R.string.srvrtime_day_ago);
                    if (count > 1 && Locale.getDefault().getLanguage().equals("en"))
                        lastSeenText = lastSeenText.replace(getString(R.string.srvrtime_day), getString(R.string.srvrtime_day) + "s");
                } else if (units < 103680) {
                    int count = units / 8640;
                    lastSeenText = count + " " + getString(R.string.srvrtime_month_ago);
                    if (count > 1 && Locale.getDefault().getLanguage().equals("en"))
                        lastSeenText = lastSeenText.replace(getString(R.string.srvrtime_month), getString(R.string.srvrtime_month) + "s");
                } else {
                    lastSeenText = getString(R.string.srvrtime_long_time_ago);
                }
                // The built text only goes to the header; it is not stored in lastSeen.
                last_seen_tv.setText(lastSeenText);

                // user2 Profile Image
                Picasso.get().load("https://messenger-host.example/app/images/" + gusImg).fit().centerCrop().into(profile_iv);
            }

        });
    };

    /** Sending Typing Flag Response With Listener **/
    private final Emitter.Listener onTyping = args -> {
        // true shows the typing label in the header; false puts back lastSeen, which is "online"
        // or the peer's status string, not the elapsed-time text.
        runOnUiThread(() -> {

            boolean flag = (boolean) args[0];
            if (flag) {
                last_seen_tv.setText(getString(R.string.newchat_act_is_typing));
            } else {
                last_seen_tv.setText(lastSeen);
            }
        });
    };

}

/*
 * Holds the signed-in user, settings, tutorial and ad flags and search filters as typed getters
 * and setters over one private preferences file, with the default given at each read. Writes use
 * apply, so they take effect in memory at once and reach disk in the background. The Search and
 * Navigate filter dialogs read these values into their controls and write them back only on
 * confirm; their common setup and the gender and age save are shared by both. Two text helpers
 * check server strings and turn a server message number into display text.
 */
package com.ralvato.snetwork;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.android.material.slider.RangeSlider;
import com.google.android.material.slider.Slider;

import java.util.List;

/**
 * App-wide values, all kept in the "SNetworkPrefs" preferences, and small shared helpers.
 */
public class Globals {

    // Placement id of the chat interstitial (a placeholder like the other Adivery ids).
    public static final String adivery_chat_interstitial_zoneid = "YOUR_ADIVERY_CHAT_PLACEMENT_ID";

    /**
     * Every accessor goes through this one file name; a different name would start again with all
     * defaults.
     */
    private static SharedPreferences sp(Context ctx) {
        return ctx.getSharedPreferences("SNetworkPrefs", Context.MODE_PRIVATE);
    }

    private static void putString(Context ctx, String key, String value) {
        // null removes the key, so the getter answers its default again
        if (value == null) sp(ctx).edit().remove(key).apply();
        else sp(ctx).edit().putString(key, value).apply();
    }

    /**
     * Unlike putString, this has no removal case: once written, a boolean stays stored.
     */
    private static void putBoolean(Context ctx, String key, boolean value) {
        sp(ctx).edit().putBoolean(key, value).apply();
    }

    /** False for null, blank text and the text "null" (what org.json gives for a JSON null). */
    public static boolean isNotNullTxt(String s) {
        // Example: "  null " trims to "null" and gives false, while " a " gives true.
        return s != null && s.trim().length() > 0 && !s.trim().equals("null");
    }

    /** The text of the server's message number: srvrmsg_num_<stnum>, or srvrmsg_unknown for a number this build has no text for. */
    public static String getSrvrMsg(Context ctx, int stnum) {
        // Example: stnum 7 looks up srvrmsg_num_7. getIdentifier returns 0 when no such string
        // exists, and srvrmsg_unknown is then formatted with 7 as its argument.
        int id = ctx.getResources().getIdentifier("srvrmsg_num_" + stnum, "string", ctx.getPackageName());
        return id != 0 ? ctx.getString(id) : ctx.getString(R.string.srvrmsg_unknown, stnum);
    }

    /**
     * Null when nobody is signed in; AddPostActivity's sign-out clears it through setUser(null).
     */
    public static String getUser(Context ctx) { return sp(ctx).getString("g_user", null); }
    public static void setUser(Context ctx, String user) { putString(ctx, "g_user", user); }

    public static String getUserId(Context ctx) { return sp(ctx).getString("g_userid", null); }
    public static void setUserId(Context ctx, String userId) { putString(ctx, "g_userid", userId); }

    public static boolean getIsNew(Context ctx) { return sp(ctx).getBoolean("g_isnew", false); }
    public static void setIsNew(Context ctx, boolean isNew) { putBoolean(ctx, "g_isnew", isNew); }

    public static boolean getLanguageIsSet(Context ctx) { return sp(ctx).getBoolean("g_langset", false); }
    public static void setLanguageIsSet(Context ctx, boolean set) { putBoolean(ctx, "g_langset", set); }

    /** 0 = none, 1..5 = the 30, 60, 90, 180 and 365 day plans. */
    public static int getSubscription(Context ctx) { return sp(ctx).getInt("g_sub", 0); }
    /**
     * Written directly, so no value removes the key; writing 0 brings back the no-plan state.
     */
    public static void setSubscription(Context ctx, int sub) { sp(ctx).edit().putInt("g_sub", sub).apply(); }

    public static String getUserFragResponse(Context ctx) { return sp(ctx).getString("g_userfrag", null); }
    public static void setUserFragResponse(Context ctx, String response) { putString(ctx, "g_userfrag", response); }

    public static int getChatbg(Context ctx) { return sp(ctx).getInt("g_chatbg", 0); }
    public static void setChatbg(Context ctx, int n) { sp(ctx).edit().putInt("g_chatbg", n).apply(); }

    public static boolean getKick(Context ctx) { return sp(ctx).getBoolean("g_kick", false); }
    public static void setKick(Context ctx, boolean kick) { putBoolean(ctx, "g_kick", kick); }

    public static boolean getAllowShowLocDlg(Context ctx) { return sp(ctx).getBoolean("g_locdlg", true); }
    public static void setAllowShowLocDlg(Context ctx, boolean allow) { putBoolean(ctx, "g_locdlg", allow); }

    public static boolean getRewardedIsShowed(Context ctx) { return sp(ctx).getBoolean("g_rewarded", false); }
    public static void setRewardedIsShowed(Context ctx, boolean showed) { putBoolean(ctx, "g_rewarded", showed); }

    public static void setBtick(Context ctx, boolean btick) { putBoolean(ctx, "g_btick", btick); }

    // Main and Eye: true once the tutorial was shown.
    public static boolean getTutorialMain(Context ctx) { return sp(ctx).getBoolean("g_tut_main", false); }
    public static void setTutorialMain(Context ctx, boolean shown) { putBoolean(ctx, "g_tut_main", shown); }

    public static boolean getTutorialEye(Context ctx) { return sp(ctx).getBoolean("g_tut_eye", false); }
    public static void setTutorialEye(Context ctx, boolean shown) { putBoolean(ctx, "g_tut_eye", shown); }

    // Likes and Filter: true while the tutorial is still to be shown; set(true) records it shown.
    public static boolean getTutorialLikes(Context ctx) { return !sp(ctx).getBoolean("g_tut_likes", false); }
    public static void setTutorialLikes(Context ctx, boolean shown) { putBoolean(ctx, "g_tut_likes", shown); }

    public static boolean getTutorialFilter(Context ctx) { return !sp(ctx).getBoolean("g_tut_filter", false); }
    public static void setTutorialFilter(Context ctx, boolean shown) { putBoolean(ctx, "g_tut_filter", shown); }

    public static String getContacts(Context ctx) { return sp(ctx).getString("g_contacts", null); }
    public static void setContacts(Context ctx, String contacts) { putString(ctx, "g_contacts", contacts); }

    public static String getContactsRsp(Context ctx) { return sp(ctx).getString("g_contactsrsp", null); }
    public static void setContactsRsp(Context ctx, String response) { putString(ctx, "g_contactsrsp", response); }

    /**
     * These two default to empty text rather than null, unlike the other string values.
     */
    public static String getNms(Context ctx) { return sp(ctx).getString("g_nms", ""); }
    public static void setNms(Context ctx, String nms) { putString(ctx, "g_nms", nms); }

    public static String getMbs(Context ctx) { return sp(ctx).getString("g_mbs", ""); }
    public static void setMbs(Context ctx, String mbs) { putString(ctx, "g_mbs", mbs); }

    public static String getLongitude(Context ctx) { return sp(ctx).getString("g_longitude", null); }
    public static void setLongitude(Context ctx, String longitude) { putString(ctx, "g_longitude", longitude); }

    public static String getLatitude(Context ctx) { return sp(ctx).getString("g_latitude", null); }
    public static void setLatitude(Context ctx, String latitude) { putString(ctx, "g_latitude", latitude); }

    /** When a full rewarded ad was watched (epoch ms); it unlocks the group chat for a day. */
    public static void setAdVisitTime(Context ctx, long time) { sp(ctx).edit().putLong("g_advisit", time).apply(); }
    public static boolean getAdVisited(Context ctx) {
        // Example: with no visit stored the time is 0, so the difference is the whole current
        // epoch time and the answer is false. A visit 23 hours ago gives 82,800,000 ms, under
        // 86,400,000, so the answer is true.
        return System.currentTimeMillis() - sp(ctx).getLong("g_advisit", 0) < 24 * 60 * 60 * 1000L;
    }

    // Search/navigate filters. Gender "m"/"f", null for both; city "" for all; filter 1 = online
    // users only, 0 = all; prof 1 = only users with a profile photo, 0 = all; distance in km.
    public static String getSrchDfltGender(Context ctx) { return sp(ctx).getString("g_s_gender", null); }
    public static void setSrchDfltGender(Context ctx, String gender) { putString(ctx, "g_s_gender", gender); }

    /**
     * The age defaults are the same 18 and 80 that the dialogs clamp to; distance defaults to 50
     * km.
     */
    public static float getSrchDfltAge1(Context ctx) { return sp(ctx).getFloat("g_s_age1", 18); }
    public static float getSrchDfltAge2(Context ctx) { return sp(ctx).getFloat("g_s_age2", 80); }
    public static int getSrchDfltDistance(Context ctx) { return sp(ctx).getInt("g_s_distance", 50); }
    public static String getSrchDfltCity(Context ctx) { return sp(ctx).getString("g_s_city", ""); }
    public static int getSrchDfltFilter(Context ctx) { return sp(ctx).getInt("g_s_filter", 0); }
    public static int getSrchDfltProf(Context ctx) { return sp(ctx).getInt("g_s_prof", 0); }

    /**
     * The Search filters: gender, ages, city, online only, with photo. The confirm button stores
     * them; the caller shows the dialog and sets its own dismiss listener.
     */
    public static Dialog getSettingsDialogSearch(Activity a) {
        // The layout must hold the shared controls that getSettingsDialog and saveGenderAges look
        // up, plus the three found below.
        Dialog dialog = getSettingsDialog(a, R.layout.dialog_settings_search);
        EditText city = dialog.findViewById(R.id.set_city_edt);
        CheckBox online = dialog.findViewById(R.id.set_online_chk);
        CheckBox prof = dialog.findViewById(R.id.set_prof_chk);
        city.setText(getSrchDfltCity(a));
        online.setChecked(getSrchDfltFilter(a) == 1);
        prof.setChecked(getSrchDfltProf(a) == 1);
        // Nothing is saved until confirm; cancelling or dismissing leaves the stored filters as
        // they were. City is trimmed, so spaces alone store "", which means all cities.
        dialog.findViewById(R.id.set_confirm_btn).setOnClickListener(v -> {
            saveGenderAges(a, dialog);
            sp(a).edit().putString("g_s_city", city.getText().toString().trim())
                    .putInt("g_s_filter", online.isChecked() ? 1 : 0)
                    .putInt("g_s_prof", prof.isChecked() ? 1 : 0).apply();
            dialog.dismiss();
        });
        return dialog;
    }

    /** The Navigate filters: gender, ages and distance, stored by the confirm button. */
    public static Dialog getSettingsDialogNavigate(Activity a) {
        Dialog dialog = getSettingsDialog(a, R.layout.dialog_settings_navigate);
        Slider distance = dialog.findViewById(R.id.set_distance_slider);
        // The stored distance is clamped to 1..500 before it reaches the slider; example: 0 shows
        // as 1 and 900 as 500.
        distance.setValue(Math.max(1, Math.min(500, getSrchDfltDistance(a))));
        dialog.findViewById(R.id.set_confirm_btn).setOnClickListener(v -> {
            saveGenderAges(a, dialog);
            // The float is truncated: 37.6 is stored as 37.
            sp(a).edit().putInt("g_s_distance", (int) distance.getValue()).apply();
            dialog.dismiss();
        });
        return dialog;
    }

    private static Dialog getSettingsDialog(Activity a, int layout) {
        Dialog dialog = new Dialog(a, R.style.dialogAnim);
        // Window features must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(layout);
        // Any stored gender other than m or f, including null, selects the both option.
        String gender = getSrchDfltGender(a);
        ((RadioGroup) dialog.findViewById(R.id.set_gender_rg)).check("m".equals(gender) ? R.id.set_male_rb
                : ("f".equals(gender) ? R.id.set_female_rb : R.id.set_both_rb));
        RangeSlider ages = dialog.findViewById(R.id.set_age_slider);
        // Example: a stored range of 15 to 90 shows as 18 to 80. Exactly two values are set, which
        // saveGenderAges relies on when it reads index 0 and 1.
        ages.setValues(Math.max(18f, getSrchDfltAge1(a)), Math.min(80f, getSrchDfltAge2(a)));
        dialog.findViewById(R.id.set_cancel_btn).setOnClickListener(v -> dialog.dismiss());
        return dialog;
    }

    private static void saveGenderAges(Context ctx, Dialog dialog) {
        int checked = ((RadioGroup) dialog.findViewById(R.id.set_gender_rg)).getCheckedRadioButtonId();
        // The both option, or no checked button, stores null; that removes the key, so the default
        // of both returns.
        setSrchDfltGender(ctx, checked == R.id.set_male_rb ? "m" : (checked == R.id.set_female_rb ? "f" : null));
        List<Float> ages = ((RangeSlider) dialog.findViewById(R.id.set_age_slider)).getValues();
        // Gender and ages are saved in separate apply calls from the dialog's other values.
        sp(ctx).edit().putFloat("g_s_age1", ages.get(0)).putFloat("g_s_age2", ages.get(1)).apply();
    }
}

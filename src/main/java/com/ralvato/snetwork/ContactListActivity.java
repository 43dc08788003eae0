/*
 * Lists the contacts the server returns for the device's phone numbers and opens a chat with one
 * when tapped. On first use an AsyncTask scans the contacts provider for normalised 11-character
 * numbers, caches the numbers, names and mobiles through Globals, and posts the numbers with the
 * user id; the JSON reply fills a RecyclerView adapter built from eight parallel arrays. Later
 * starts reuse the cached numbers or the cached reply, and pull-to-refresh resends the cached
 * numbers without rescanning. Local display names come from nms_ary and mbs_ary, which must be
 * loaded before any row binds.
 */
package com.ralvato.snetwork;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactListActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    private RcyclerAdapter mRcyclerAdapter;
    /**
     * Parallel arrays split from the cached comma-joined lists: nms_ary[i] is the device's name
     * for the number mbs_ary[i]. onBindViewHolder reads them, so every path that feeds the adapter
     * sets them first.
     */
    private String[] nms_ary, mbs_ary;
    private RequestQueue requestQueue;
    /**
     * Kept so onDestroy can cancel this request directly as well as by its tag.
     */
    private StringRequest stringRequestGetContacts;
    private SwipeRefreshLayout refreshLayout;
    private TextView nullTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);

        requestQueue = Volley.newRequestQueue(this);
        nullTxt = findViewById(R.id.nullTxt);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.contactlist_act_reciving_contacts));

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Eight empty arrays make getItemCount return 0 until the first reply arrives.
        mRcyclerAdapter = new RcyclerAdapter(new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray());
        recyclerView.setAdapter(mRcyclerAdapter);
        refreshLayout = findViewById(R.id.rfrsh_lyt);
        // Refresh resends the cached number list; it does not rescan the address book.
        refreshLayout.setOnRefreshListener(() -> GetContacts(Globals.getContacts(ContactListActivity.this)));

        findViewById(R.id.close_btn).setOnClickListener(v -> finish());

        // Three start paths: with no cached numbers, scan in the background and then request; with
        // numbers but no cached reply, request only; with both cached, load the name arrays and
        // render the stored reply with no network call.
        if (Globals.getContacts(this) == null) {
            new GetConsInBg().execute();
        } else if (Globals.getContactsRsp(this) == null) {
            GetContacts(Globals.getContacts(this));
        } else {
            nms_ary = Globals.getNms(this).split(",");
            mbs_ary = Globals.getMbs(this).split(",");
            SetupCList(Globals.getContactsRsp(this));
        }
    }


    /**
     * Parses the reply's eight arrays and the allowed flag, pushes the arrays into the adapter and
     * returns allowed. When allowed is false, the stored user is cleared and LoginActivity is
     * started, yet the arrays are still shown in this instance. A missing key or a non-JSON body
     * shows an error toast, leaves the adapter unchanged and returns false, which also keeps the
     * caller from caching the reply.
     */
    private boolean SetupCList(String response) {


        try {
            JSONObject obj = new JSONObject(response);
            JSONArray user_ids = obj.getJSONArray("users");
            JSONArray names = obj.getJSONArray("names");
            JSONArray ages = obj.getJSONArray("ages");
            JSONArray cities = obj.getJSONArray("cities");
            JSONArray profile_images = obj.getJSONArray("profiles");
            JSONArray isonline = obj.getJSONArray("isonlines");
            JSONArray badges = obj.getJSONArray("bticks");
            JSONArray mobiles = obj.getJSONArray("mobiles");
            boolean allowed = obj.getBoolean("allowed");

            if (!allowed) {
                Globals.setUser(ContactListActivity.this, null);
                Intent i = new Intent(ContactListActivity.this, LoginActivity.class);
                // CLEAR_TASK together with NEW_TASK removes every activity in the task, so Back
                // cannot return to this list.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
            mRcyclerAdapter.Update(user_ids, names, ages, cities, profile_images, isonline, badges, mobiles);
            // The empty-list text is only ever shown here; GetContacts hides it again before each
            // request.
            if (user_ids.length() == 0) {
                nullTxt.setVisibility(View.VISIBLE);
            }
            return allowed;

        } catch (JSONException e) {
            Toast.makeText(ContactListActivity.this, getString(R.string.contactlist_act_error_try), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Posts the comma-joined number list with the stored user id. The refresh spinner turns on
     * before the call and off in both the success and the error callback.
     */
    private void GetContacts(String conts) {

        nullTxt.setVisibility(View.INVISIBLE);
        refreshLayout.setRefreshing(true);

        stringRequestGetContacts = new StringRequest(Request.Method.POST, "https://social.example/app/contacts.php", response -> {
            refreshLayout.setRefreshing(false);
            // The name arrays are reloaded before SetupCList because rows bind against them as
            // soon as the adapter is updated.
            nms_ary = Globals.getNms(ContactListActivity.this).split(",");
            mbs_ary = Globals.getMbs(ContactListActivity.this).split(",");
            // Stored only when SetupCList accepted it; the next start renders it without a
            // request.
            if (SetupCList(response)) Globals.setContactsRsp(ContactListActivity.this, response);
        }, error -> {
            refreshLayout.setRefreshing(false);
            Toast.makeText(ContactListActivity.this, getString(R.string.contactlist_act_error_try), Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                // ایجاد یک HashMap برای ذخیره پارامترها
                Map<String, String> params = new HashMap<>();

                // اضافه کردن پارامترها به HashMap
                params.put("user", Globals.getUser(ContactListActivity.this));
                params.put("contacts", conts);

                return params;
            }
        };

        // A 10-second timeout with zero retries, so a slow server produces one error toast instead
        // of a resent post.
        stringRequestGetContacts.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // onDestroy cancels pending requests by this tag.
        stringRequestGetContacts.setTag("ContactsActivity");
        requestQueue.add(stringRequestGetContacts);
    }

    /**
     * Holds eight parallel JSON arrays indexed by adapter position. The row count comes from names
     * alone, so the reply's arrays are expected to share one length; an index missing from any
     * array raises JSONException, which is only logged and leaves that row partly bound.
     */
    private class RcyclerAdapter extends RecyclerView.Adapter<RcyclerAdapter.mViewHolder> {
        JSONArray names, cities, ages, user_ids, profile_images, isonlines, bticks, mobiles;

        private RcyclerAdapter(JSONArray user_ids, JSONArray names, JSONArray ages, JSONArray cities, JSONArray profile_images, JSONArray isonlines, JSONArray bticks, JSONArray mobiles) {
            this.user_ids = user_ids;
            this.names = names;
            this.ages = ages;
            this.cities = cities;
            this.profile_images = profile_images;
            this.isonlines = isonlines;
            this.bticks = bticks;
            this.mobiles = mobiles;
        }

        /**
         * Replaces all eight references together and redraws every row, since a new reply may
         * differ in length and order.
         */
        private void Update(JSONArray user_ids, JSONArray names, JSONArray ages, JSONArray cities, JSONArray profile_images, JSONArray isonlines, JSONArray bticks, JSONArray mobiles) {
            this.user_ids = user_ids;
            this.names = names;
            this.ages = ages;
            this.cities = cities;
            this.profile_images = profile_images;
            this.isonlines = isonlines;
            this.bticks = bticks;
            this.mobiles = mobiles;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public mViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_contacts, parent, false);
            return new mViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull mViewHolder holder, int position) {
            try {
                String name = names.getString(position);
                if (Globals.isNotNullTxt(name)) {
                    holder.rcyclr_tv1_1.setText(String.format("   (%s)", name));
                } else {
                    holder.rcyclr_tv1_1.setText("");
                }
                String nick = "";
                for (int i = 0; i < nms_ary.length; i++) {
                    if (mbs_ary[i].equals(mobiles.getString(position))) {
                        nick = nms_ary[i].replace('\u001F', ',');
                        break;
                    }
                }
                holder.rcyclr_tv1.setText(nick);
                if (isonlines.getBoolean(position)) {
                    holder.rcyclr_tv1.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(ContactListActivity.this, R.drawable.green_online), null);
                    holder.rcyclr_tv2.setText(getString(R.string.contactlist_act_online));
                } else {
                    holder.rcyclr_tv1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    holder.rcyclr_tv2.setText(getString(R.string.contactlist_act_last_recetly));
                }
                // The remainder is computed before the concatenation, so the suffix is the user id
                // mod 20 appended to pclr10: id 47 gives pclr107. A name with no matching colour
                // resource yields 0, which makes the placeholder transparent.
                int clr_id = getResources().getIdentifier("pclr10" + user_ids.getInt(position) % 20, "color", getPackageName());
                ColorDrawable colorDrawable = new ColorDrawable(clr_id != 0 ? ContextCompat.getColor(ContactListActivity.this, clr_id) : 0);
                if (Globals.isNotNullTxt(profile_images.getString(position))) {
                    // The id-based colour is the placeholder shown while the picture loads.
                    Picasso.get().load("https://social.example/app/images/" + profile_images.getString(position)).placeholder(colorDrawable).fit().centerCrop().into(holder.rcyclr_iv);
                } else {
                    // Cancelling matters for recycled holders, because a load started for an
                    // earlier row could otherwise finish later and overwrite this row's plain
                    // colour.
                    Picasso.get().cancelRequest(holder.rcyclr_iv);
                    holder.rcyclr_iv.setImageDrawable(colorDrawable);
                }
                // INVISIBLE rather than GONE keeps the row layout the same whether or not the
                // badge is shown.
                if (bticks.getInt(position) == 1) {
                    holder.rcyclr_biv.setVisibility(View.VISIBLE);
                } else {
                    holder.rcyclr_biv.setVisibility(View.INVISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Opens a chat with the row's user id passed as user2 and closes the list; if the id
            // cannot be read, the chat still starts without that extra.
            holder.parentView.setOnClickListener(view -> {
                Intent i = new Intent(ContactListActivity.this, NewChatActivity.class);
                try {
                    i.putExtra("user2", user_ids.getString(position));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(i);
                finish();
            });
        }

        @Override
        public int getItemCount() {
            return names.length();
        }

        class mViewHolder extends RecyclerView.ViewHolder {
            ImageView rcyclr_iv, rcyclr_biv;
            TextView rcyclr_tv1, rcyclr_tv2, rcyclr_tv1_1;
            View parentView;

            mViewHolder(View view) {
                super(view);
                rcyclr_iv = view.findViewById(R.id.rcyclr_iv);
                rcyclr_biv = view.findViewById(R.id.rcyclr_biv);
                rcyclr_tv1 = view.findViewById(R.id.rcyclr_tv1);
                rcyclr_tv1_1 = view.findViewById(R.id.rcyclr_tv1_1);
                rcyclr_tv2 = view.findViewById(R.id.rcyclr_tv2);
                parentView = view;
            }
        }
    }

    /**
     * Scans the address book off the main thread, with the progress dialog shown from onPreExecute
     * until onPostExecute.
     */
    private class GetConsInBg extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // conts becomes the request body and mobiles the cached lookup list; both receive
            // identical text.
            StringBuilder conts = new StringBuilder(), names = new StringBuilder(), mobiles = new StringBuilder();

            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

            // A null cursor is treated like an empty provider, so the task returns an empty list.
            int numberOfCnts = cursor != null ? cursor.getCount() : 0;
            if (numberOfCnts > 0) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    int hasPhoneNumber = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    if (hasPhoneNumber > 0) {
                        // Phone rows are read separately for each contact, with the contact id
                        // bound as the selection argument.
                        Cursor cursorPhones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                        if (cursorPhones != null) {
                            while (cursorPhones.moveToNext()) {
                                // Spaces are removed and every +98 becomes 0, and only results of
                                // exactly 11 characters are kept: "+98 912 345 6789" becomes
                                // "09123456789" and passes, while a shorter number is dropped.
                                String phone = cursorPhones.getString(cursorPhones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll(" ", "").replaceAll("\\+98", "0");
                                if (phone.length() == 11) {
                                    // The name is appended in the same step as the number, keeping
                                    // positions aligned, with any comma in it stored as U+001F so
                                    // the names split only between names. A contact with several
                                    // qualifying numbers adds its name once per number.
                                    conts.append(phone).append(",");
                                    names.append(String.valueOf(name).replace(',', '\u001F')).append(",");
                                    mobiles.append(phone).append(",");
                                }
                            }
                        }
                        if (cursorPhones != null) {
                            cursorPhones.close();
                        }
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            // substring drops the trailing comma. The cached name lists are only overwritten when
            // the scan found at least one number, so an empty scan keeps any earlier lists.
            if (names.length() > 0 && mobiles.length() > 0) {
                Globals.setNms(ContactListActivity.this, names.substring(0, names.length() - 1));
                Globals.setMbs(ContactListActivity.this, mobiles.substring(0, mobiles.length() - 1));
            }
            if (conts.length() > 0) {
                return conts.substring(0, conts.length() - 1);
            } else {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // The numbers are stored before the destroyed check, so a scan that finishes after the
            // screen has closed still saves them for the next start.
            Globals.setContacts(ContactListActivity.this, s);
            // A screen closed during the scan sends no request.
            if (isDestroyed()) return;
            GetContacts(s);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A scan still running must not leave its dialog's window behind.
        progressDialog.dismiss();
        if (requestQueue != null) {
            // Cancelled Volley requests deliver no callbacks, so no pending reply touches the
            // destroyed views; stop then shuts the queue's dispatchers.
            requestQueue.cancelAll("ContactsActivity");
            requestQueue.stop();
        }
        if (stringRequestGetContacts != null) {
            stringRequestGetContacts.cancel();
        }
    }
}

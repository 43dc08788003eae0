/*
 * Reads the phone's contacts in the background, keeps each number that is 11 characters long after
 * its spaces are removed and "+98" is replaced by "0", and POSTs the kept numbers, joined by
 * commas, to the backend with Volley. It then shows the users the server returns in a three-column
 * grid. The scan's name and number lists are copied into conamelist and conmoblist on the main
 * thread, and the adapter reads them to label each returned user with the matching local contact
 * name. The order of steps is: scan, then onPostExecute copies the lists, then GetContacts sends
 * the request, then the response handler calls the adapter's Update. If the server answers that
 * the user is not allowed, the stored user is cleared and the login screen is opened.
 */
package com.ralvato.snetwork;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsActivity extends AppCompatActivity {

    /**
     * Spins during a pull-to-refresh and also during the first load, because GetContacts turns it
     * on and both Volley callbacks turn it off.
     */
    private SwipeRefreshLayout refreshLayout;
    private RequestQueue requestQueue;
    /**
     * Each GetContacts call replaces this request, so onDestroy can cancel only the most recent
     * one directly.
     */
    private StringRequest stringRequestGetContacts;
    private RcyclerAdapter mRcyclerAdapter;
    private ProgressDialog progressDialog;
    private TextView nullTxt;

    /**
     * These two lists run in parallel: the mobile at index i belongs to the name at index i. They
     * are written only in onPostExecute and read in onBindViewHolder, both on the main thread.
     * Until the first scan finishes they are empty, so every label is blank.
     */
    private final ArrayList<String> conmoblist = new ArrayList<>();
    private final ArrayList<String> conamelist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);

        // The queue belongs to this screen alone and is stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        nullTxt = findViewById(R.id.nullTxt);
        findViewById(R.id.close_btn).setOnClickListener(v -> onBackPressed());

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.contacts_act_reciving_contacts));

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        // The adapter starts with eight empty arrays, so getItemCount returns 0 until the first
        // response reaches Update.
        mRcyclerAdapter = new RcyclerAdapter(new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray());
        recyclerView.setAdapter(mRcyclerAdapter);

        refreshLayout = findViewById(R.id.rfrsh_lyt);
        // Each pull starts a full new scan, and the request is sent after that scan ends.
        refreshLayout.setOnRefreshListener(() -> new GetConsInBg().execute());

        // The first load starts without any swipe gesture, so GetContacts switches the spinner on
        // itself.
        new GetConsInBg().execute();
    }

    /**
     * Neither the parameters nor progress updates are used. The result is the comma-joined string
     * of kept numbers.
     */
    private class GetConsInBg extends AsyncTask<String, String, String> {

        // Filled by this scan alone and handed to the adapter's lists on the main thread.
        private final ArrayList<String> names = new ArrayList<>(), mobiles = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            StringBuilder users = new StringBuilder();
            ContentResolver cr = getContentResolver();
            Cursor phones;
            // A null projection asks for all columns. The cursor may be null, and the check below
            // treats that the same as zero rows.
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            if ((cur != null ? cur.getCount() : 0) > 0) {
                while (cur.moveToNext()) {
                    String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                    String conName = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    // The per-contact phone query runs only for contacts flagged as having a
                    // number.
                    if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                        // Fetches every phone row for this contact id, with the id bound through
                        // the "?" selection argument.
                        phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                        if (phones != null) {
                            while (phones.moveToNext()) {
                                // Normalize to the local 11-digit mobile format
                                String conMob = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll(" ", "").replaceAll("\\+98","0");
                                // The length counts characters, not digits. For example, "+98 912
                                // 345 6789" becomes "+989123456789" and then "09123456789", which
                                // has 11 characters and is kept. "0912-345-6789" has 13 characters
                                // because its hyphens are not removed, so it is dropped.
                                if (conMob.length() == 11) {
                                    // Each kept number is followed by a comma. The last comma is
                                    // removed before returning.
                                    users.append(conMob).append(",");
                                    // names and mobiles are appended together so index i in one
                                    // matches index i in the other. A contact with several kept
                                    // numbers therefore appears once per number.
                                    names.add(conName);
                                    mobiles.add(conMob);
                                }
                            }
                        }
                        if (phones != null) {
                            phones.close();
                        }
                    }
                }
            }

            if (cur != null) {
                cur.close();
            }

            // With no kept numbers the result is "", and that empty value is still sent as the
            // contacts parameter.
            if (users.length() == 0) {
                return "";
            }
            // Drops the trailing comma, so "09121111111,09352222222," becomes
            // "09121111111,09352222222".
            return users.substring(0, users.length() - 1);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the destroyed check, so it closes in both cases.
            progressDialog.dismiss();
            // A screen closed during the scan sends no request.
            if (isDestroyed()) return;
            // The fresh scan replaces the previous one, so renamed or deleted contacts are gone.
            conamelist.clear();
            conamelist.addAll(names);
            conmoblist.clear();
            conmoblist.addAll(mobiles);
            GetContacts(result);
        }
    }

    private void GetContacts(String contacts) {
        // The empty-list message stays hidden while loading and is shown again only when the
        // response holds zero users.
        nullTxt.setVisibility(View.INVISIBLE);
        refreshLayout.setRefreshing(true);
        // All eight arrays are read before anything else. If any key is missing, JSONException
        // jumps to the error toast and the adapter keeps its previous data.
        stringRequestGetContacts = new StringRequest(Request.Method.POST, "https://app-backend.example/app/contacts.php", response -> {
            refreshLayout.setRefreshing(false);
            try {
                JSONObject jo = new JSONObject(response);
                JSONArray user_ids = jo.getJSONArray("users");
                JSONArray names = jo.getJSONArray("names");
                JSONArray ages = jo.getJSONArray("ages");
                JSONArray cities = jo.getJSONArray("cities");
                JSONArray profile_images = jo.getJSONArray("profiles");
                JSONArray isonlines = jo.getJSONArray("isonlines");
                JSONArray bticks = jo.getJSONArray("bticks");
                JSONArray mobiles = jo.getJSONArray("mobiles");

                // When allowed is false, the stored user is cleared and login starts in a fresh
                // task. The code below still runs and updates this screen's adapter.
                if (!jo.getBoolean("allowed")) {
                    Globals.setUser(ContactsActivity.this, null);
                    Intent intent = new Intent(ContactsActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }

                // The eight arrays are read by the same position index, so entry i in each
                // describes one user.
                mRcyclerAdapter.Update(user_ids, names, ages, cities, profile_images, isonlines, bticks, mobiles);

                if (user_ids.length() == 0) {
                    nullTxt.setVisibility(View.VISIBLE);
                }
            } catch (JSONException ignored) {
                Toast.makeText(ContactsActivity.this, getString(R.string.contacts_act_error_try), Toast.LENGTH_LONG).show();
            }
        }, error -> {
            // Runs on any network failure, server error or timeout.
            refreshLayout.setRefreshing(false);
            Toast.makeText(ContactsActivity.this, getString(R.string.contacts_act_error_try), Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields: the stored user from Globals and the comma-joined numbers.
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(ContactsActivity.this));
                params.put("contacts", contacts);
                return params;
            }
        };
        // Uses a 10-second timeout and zero retries, so a failure is reported once. The backoff
        // multiplier has no effect when there are no retries.
        stringRequestGetContacts.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This tag lets cancelAll in onDestroy drop any request still queued or in flight.
        stringRequestGetContacts.setTag("ContactsActivity");
        requestQueue.add(stringRequestGetContacts);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A scan still running must not leave its dialog's window behind.
        progressDialog.dismiss();
        if (requestQueue != null) {
            requestQueue.cancelAll("ContactsActivity");
            requestQueue.stop();
        }
        // Also cancels the latest request through its own reference.
        if (stringRequestGetContacts != null) {
            stringRequestGetContacts.cancel();
        }
    }

    private class RcyclerAdapter extends RecyclerView.Adapter<RcyclerAdapter.mViewHolder> {

        JSONArray user_ids;
        JSONArray names;
        JSONArray ages;
        JSONArray cities;
        JSONArray profile_images;
        JSONArray isonlines;
        JSONArray bticks;
        JSONArray mobiles;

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
         * Swaps in the new array references and redraws every row. No item-level change is
         * computed.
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
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_item_search, parent, false);
            return new mViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull mViewHolder holder, int position) {
            try {
                // Builds a label such as name "N", age 25 and city "C" giving "N, 25, C", adding
                // age and city only when Globals.isNotNullTxt accepts them. The age is checked as
                // a string but appended through getInt, so an age that is not numeric throws and
                // ends this block.
                String name = names.getString(position);
                if (Globals.isNotNullTxt(ages.getString(position))) {
                    name += ", " + ages.getInt(position);
                }
                if (Globals.isNotNullTxt(cities.getString(position))) {
                    name += ", " + cities.getString(position);
                }
                if (Globals.isNotNullTxt(name)) {
                    holder.rcyclr_tv.setText(name);
                } else {
                    holder.rcyclr_tv.setText("");
                }
                // An online user gets the green drawable at the text's end side. Otherwise the
                // drawables are cleared, because recycled views may still carry one.
                if (isonlines.getBoolean(position)) {
                    holder.rcyclr_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(ContactsActivity.this, R.drawable.green_online), null);
                } else {
                    holder.rcyclr_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                // Scans the local numbers in order for the first one equal to this user's mobile
                // and shows that contact's name. If a number was kept under several contacts, the
                // first name wins. With no match the label is empty.
                String nameDis = "";
                for (int i = 0 ; i < conmoblist.size() ; i++) {
                    if (conmoblist.get(i).equals(mobiles.getString(position))) {
                        nameDis = conamelist.get(i);
                        break;
                    }
                }
                holder.rcyclr_distance.setText(nameDis);
                // Because % binds tighter than +, the resource name is "pclr10" followed by the id
                // modulo 20. For example, id 47 gives 47 % 20 = 7 and the name "pclr107".
                // getIdentifier returns 0 when no such colour exists, and the placeholder then
                // uses colour 0.
                int colorId = getResources().getIdentifier("pclr10"+user_ids.getInt(position) % 20, "color", getPackageName());
                Drawable holderDrawable = new ColorDrawable(colorId != 0 ? ContextCompat.getColor(ContactsActivity.this, colorId) : 0);
                // With an image name, the colour is only the placeholder while Picasso loads the
                // picture. Without one, any pending load into this recycled view is cancelled so
                // that another row's picture cannot arrive later.
                if (Globals.isNotNullTxt(profile_images.getString(position))) {
                    Picasso.get().load("https://app-backend.example/app/images/" + profile_images.getString(position)).placeholder(holderDrawable).fit().centerCrop().into(holder.rcyclr_iv);
                } else {
                    Picasso.get().cancelRequest(holder.rcyclr_iv);
                    holder.rcyclr_iv.setImageDrawable(holderDrawable);
                }
                // Only the value 1 shows the badge. INVISIBLE keeps the badge's space in the
                // layout.
                if (bticks.getInt(position) == 1) {
                    holder.rcyclr_biv.setVisibility(View.VISIBLE);
                } else {
                    holder.rcyclr_biv.setVisibility(View.INVISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The listener captures the position at bind time and sends that user's id as "user2".
            // If reading the id fails, the profile opens without the extra.
            holder.parentView.setOnClickListener(view -> {
                Intent intent = new Intent(ContactsActivity.this, ProfileActivity.class);
                try {
                    intent.putExtra("user2", user_ids.getString(position));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from names alone. The other arrays are read at the same positions.
            return names.length();
        }

        /**
         * Caches the item's four views, plus the root view, which serves as the click target.
         */
        class mViewHolder extends RecyclerView.ViewHolder {

            TextView rcyclr_tv, rcyclr_distance;
            ImageView rcyclr_iv, rcyclr_biv;
            View parentView;

            mViewHolder(View v) {
                super(v);
                rcyclr_tv = v.findViewById(R.id.rcyclr_tv);
                rcyclr_distance = v.findViewById(R.id.rcyclr_distance);
                rcyclr_iv = v.findViewById(R.id.rcyclr_iv);
                rcyclr_biv = v.findViewById(R.id.rcyclr_biv);
                parentView = v;
            }

        }

    }

}

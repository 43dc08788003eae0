/*
 * Shows a three-column grid of nearby users fetched from the server, and lets the user narrow it
 * by name or by saved search settings. Every fetch goes through GetNearbys. It posts the stored
 * location, the filter settings, the page counter nlimit and an optional name, then hands the
 * eight parallel reply arrays to the inner RcyclerAdapter. The search dialog, the clear icon,
 * pull-to-refresh, closing the settings dialog and the adapter's paging check all trigger that
 * same fetch. The fields srchname and nlimit are read when the request body is built, so they must
 * be set before the request is sent. A showcase tip on the filter button and a location request
 * may follow once the view is built.
 */
package com.ralvato.snetwork;

import android.Manifest;
import android.app.Dialog;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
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
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class SearchFragment extends Fragment {

    /**
     * Page block index sent as nlimit. It starts at 0 and is only ever raised, by the adapter's
     * paging check in onBindViewHolder.
     */
    private int nlimit = 0;
    private ViewGroup srchn_lyt;
    private TextView srchn_tv;
    /**
     * Name filter. Null means no name filter, and getParams sends it only when it is longer than
     * one character.
     */
    private String srchname;
    private Dialog searchDialog;
    private RcyclerAdapter mRcyclerAdapter;
    private SwipeRefreshLayout refreshLayout;
    private RequestQueue requestQueue;
    private ImageButton location_btn;
    /**
     * Kept so onDestroy can cancel the latest request directly as well as by its tag.
     */
    private StringRequest stringRequestGetNearbys;
    private TextView nullTxt;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_search, container, false);

        // Reuses the queue if this fragment instance already built one, so recreating the view
        // does not start a second queue.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(requireContext());

        srchn_lyt = view.findViewById(R.id.srchn_lyt);
        ImageView srchn_iv = view.findViewById(R.id.srchn_iv);
        srchn_tv = view.findViewById(R.id.srchn_tv);
        // Clearing the name filter hides the banner and refetches. srchname must be nulled before
        // GetNearbys so that getParams leaves it out.
        srchn_iv.setOnClickListener(mView -> {
            srchn_lyt.setVisibility(View.GONE);
            srchname = null;
            srchn_tv.setText("");
            GetNearbys();
        });

        location_btn = view.findViewById(R.id.location_btn);
        // The user-initiated request passes true; the tutorial paths further down pass false.
        location_btn.setOnClickListener(mView -> ((MainActivity) requireActivity()).StartRequestLocation(true));

        ImageButton filter_btn = view.findViewById(R.id.filter_btn);
        filter_btn.setOnClickListener(mView -> ShowSettingDialog());

        ImageButton srch_btn = view.findViewById(R.id.srch_btn);
        srch_btn.setOnClickListener(mView -> {
            searchDialog = new Dialog(requireActivity(), R.style.dialogAnim);
            searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (searchDialog.getWindow() != null) {
                searchDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            searchDialog.setContentView(R.layout.dialog_srch);
            View cancel_btn = searchDialog.findViewById(R.id.cancel_btn);
            cancel_btn.setOnClickListener(cancelView -> searchDialog.dismiss());
            Button confirm_btn = searchDialog.findViewById(R.id.confirm_btn);
            EditText dialog_edt = searchDialog.findViewById(R.id.dialog_edt);
            // Empty input and one-character input get different toasts. Only two or more
            // characters set srchname, close the dialog and refetch: for example, "Al" is accepted
            // and "A" is refused.
            confirm_btn.setOnClickListener(confirmView -> {
                String edt_Txt = dialog_edt.getText().toString();
                if (edt_Txt.length() > 0) {
                    if (edt_Txt.length() > 1) {
                        srchname = edt_Txt;
                        searchDialog.dismiss();
                        GetNearbys();
                        srchn_lyt.setVisibility(View.VISIBLE);
                        String s = getString(R.string.search_frg_search_for_name) + srchname;
                        srchn_tv.setText(s);
                    } else {
                        Toast.makeText(requireActivity(), getString(R.string.search_frg_min_char_2), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(requireActivity(), getString(R.string.search_frg_enter_name), Toast.LENGTH_SHORT).show();
                }
            });
            searchDialog.show();
        });

        nullTxt = view.findViewById(R.id.nullTxt);

        RecyclerView mRecyclerView = view.findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Starts with eight empty arrays, so getItemCount returns 0 until the first reply arrives.
        mRcyclerAdapter = new RcyclerAdapter(new JSONArray(), new JSONArray(), new JSONArray(),
                new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray());
        mRecyclerView.setAdapter(mRcyclerAdapter);

        refreshLayout = view.findViewById(R.id.rfrsh_lyt);
        refreshLayout.setOnRefreshListener(this::GetNearbys);

        GetNearbys();

        try {
            ChechPermissioned();

            // A value of rgseconds under 36000, that is ten hours, together with the likes
            // tutorial flag, gates the tutorial step below.
            JSONObject jsonObject = new JSONObject(Globals.getUserFragResponse(requireActivity()));
            if (jsonObject.getInt("rgseconds") < 10 * 60 * 60 && Globals.getTutorialLikes(requireActivity())) {
                // When the filter flag is unset, the location request is made right away. When it
                // is set, the showcase is shown on the filter button and the location request
                // waits until the tip is dismissed.
                if (!Globals.getTutorialFilter(requireActivity())) {
                    ((MainActivity) requireActivity()).StartRequestLocation(false);
                } else {
                    new MaterialShowcaseView.Builder(requireActivity())
                            .setTarget(filter_btn)
                            .setDismissText(getString(R.string.search_frg_ok))
                            .setContentText(getString(R.string.search_frg_dsc))
                            .renderOverNavigationBar()
                            .setDismissOnTouch(true)
                            .setDismissTextColor(Color.YELLOW)
                            .setDelay(1000)
                            .setListener(new IShowcaseListener() {
                                @Override
                                public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                                    Globals.setTutorialFilter(showcaseView.getContext(), true);
                                }

                                @Override
                                public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                                    // requireActivity throws IllegalStateException if the fragment
                                    // is detached by the time the tip is dismissed, and that case
                                    // is swallowed here.
                                    try {
                                        ((MainActivity) requireActivity()).StartRequestLocation(false);
                                    } catch (Exception ignored) {
                                    }
                                }
                            })
                            .show();
                    Globals.setTutorialFilter(requireActivity(), true);
                }
            }
        } catch (JSONException | NullPointerException e) {
            // No profile reply is cached until my profile first loads; the tutorial then waits.
            e.printStackTrace();
        }

        return view;
    }

    private void ChechPermissioned(){
        // Either fine or coarse permission is enough to hide the location button. This check runs
        // again in onResume, so the button updates when the user returns from a permission prompt
        // or from settings.
        if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            location_btn.setVisibility(View.GONE);
        } else {
            location_btn.setVisibility(View.VISIBLE);
        }
    }

    private void ShowSettingDialog() {
        Dialog settingsDialog = Globals.getSettingsDialogSearch(requireActivity());
        settingsDialog.show();
        // The listener is attached after show and refetches whenever the dialog closes, whether or
        // not any setting changed.
        settingsDialog.setOnDismissListener(dialogInterface -> GetNearbys());
    }

    private void GetNearbys() {
        // Hides the empty-list text and shows the spinner before sending. Both the success path
        // and the error path stop the spinner again.
        nullTxt.setVisibility(View.INVISIBLE);
        refreshLayout.setRefreshing(true);
        stringRequestGetNearbys = new StringRequest(Request.Method.POST, "https://appserver.example/app/search.php", response -> {
            refreshLayout.setRefreshing(false);
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray userArray = jsonObject.getJSONArray("users");
                JSONArray nameArray = jsonObject.getJSONArray("names");
                JSONArray ageArray = jsonObject.getJSONArray("ages");
                JSONArray cityArray = jsonObject.getJSONArray("cities");
                JSONArray imageArray = jsonObject.getJSONArray("profiles");
                JSONArray distanceArray = jsonObject.getJSONArray("distances");
                JSONArray onlineArray = jsonObject.getJSONArray("isonlines");
                JSONArray btickArray = jsonObject.getJSONArray("bticks");

                // If the server reports the account as not allowed, the stored user is cleared and
                // the login screen replaces the whole task. The list update below still runs on
                // the same reply.
                if (!jsonObject.getBoolean("allowed")) {
                    Globals.setUser(requireActivity(), null);
                    Intent intent = new Intent(requireActivity(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }

                // Replaces all eight arrays at once with this reply's arrays; nothing is appended
                // to the rows already shown.
                mRcyclerAdapter.Update(userArray, nameArray, ageArray, cityArray, imageArray, distanceArray, onlineArray, btickArray);

                if (userArray.length() == 0) {
                    nullTxt.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                Toast.makeText(getContext(), getString(R.string.search_frg_error_try), Toast.LENGTH_LONG).show();
            }

        }, error -> {
            refreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), getString(R.string.search_frg_error_try), Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                String longitude = String.valueOf(Globals.getLongitude(requireActivity()));
                String latitude = String.valueOf(Globals.getLatitude(requireActivity()));
                String dfltGender = String.valueOf(Globals.getSrchDfltGender(requireActivity()));
                String dfltCity = String.valueOf(Globals.getSrchDfltCity(requireActivity()));
                String dfltFilter = String.valueOf(Globals.getSrchDfltFilter(requireActivity()));
                String dfltProf = String.valueOf(Globals.getSrchDfltProf(requireActivity()));

                params.put("user", Globals.getUser(requireActivity()));
                params.put("longitude", longitude);
                params.put("latitude", latitude);
                params.put("city", dfltCity);
                params.put("gender", dfltGender);
                params.put("filter", dfltFilter);
                params.put("prof", dfltProf);
                params.put("minage", String.valueOf((int) Globals.getSrchDfltAge1(requireActivity())));
                params.put("maxage", String.valueOf((int) Globals.getSrchDfltAge2(requireActivity())));
                params.put("nlimit", String.valueOf(nlimit));
                // Matches the dialog's two-character minimum, so a null or one-character name is
                // left out of the body.
                if (srchname != null && srchname.length() > 1) {
                    params.put("srchname", srchname);
                }
                return params;
            }
        };
        // Makes a single attempt with a 100000 ms (100 s) timeout. Because retries are zero, the
        // backoff multiplier never comes into play.
        stringRequestGetNearbys.setRetryPolicy(new DefaultRetryPolicy(100000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets onDestroy cancel every fetch this fragment queued, not just the latest one.
        stringRequestGetNearbys.setTag("SearchFragment");
        requestQueue.add(stringRequestGetNearbys);
    }



    @Override
    public void onResume() {
        super.onResume();
        ChechPermissioned();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the tagged requests before stopping the queue keeps their response callbacks
        // from running against a destroyed fragment.
        if (requestQueue != null) {
            requestQueue.cancelAll("SearchFragment");
            requestQueue.stop();
        }
        if (stringRequestGetNearbys != null) {
            stringRequestGetNearbys.cancel();
        }
    }

    /**
     * Holds eight parallel JSON arrays that share one index, so entry i of each array describes
     * the same user. getItemCount counts names only, so every other array must be at least as
     * long, or binding that row raises a JSONException.
     */
    private class RcyclerAdapter extends RecyclerView.Adapter<RcyclerAdapter.mViewHolder> {

        JSONArray user_ids;
        JSONArray names;
        JSONArray ages;
        JSONArray cities;
        JSONArray profile_images;
        JSONArray distances;
        JSONArray isonlines;
        JSONArray bticks;

        class mViewHolder extends RecyclerView.ViewHolder {
            TextView rcyclr_tv;
            TextView rcyclr_distance;
            ImageView rcyclr_iv;
            ImageView rcyclr_biv;
            View parentView;

            mViewHolder(View view) {
                super(view);
                rcyclr_tv = view.findViewById(R.id.rcyclr_tv);
                rcyclr_distance = view.findViewById(R.id.rcyclr_distance);
                rcyclr_iv = view.findViewById(R.id.rcyclr_iv);
                rcyclr_biv = view.findViewById(R.id.rcyclr_biv);
                parentView = view;
            }
        }

        private RcyclerAdapter(JSONArray user_ids, JSONArray names, JSONArray ages, JSONArray cities, JSONArray profile_images, JSONArray distances, JSONArray isonlines, JSONArray bticks) {
            this.user_ids = user_ids;
            this.names = names;
            this.ages = ages;
            this.cities = cities;
            this.profile_images = profile_images;
            this.distances = distances;
            this.isonlines = isonlines;
            this.bticks = bticks;
        }

        /**
         * Swaps in the new arrays and redraws every row. The caller passes arrays taken from one
         * reply, which keeps them aligned.
         */
        private void Update(JSONArray user_ids, JSONArray names, JSONArray ages, JSONArray cities, JSONArray profile_images, JSONArray distances, JSONArray isonlines, JSONArray bticks) {
            this.user_ids = user_ids;
            this.names = names;
            this.ages = ages;
            this.cities = cities;
            this.profile_images = profile_images;
            this.distances = distances;
            this.isonlines = isonlines;
            this.bticks = bticks;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public mViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_search, parent, false);
            return new mViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull mViewHolder holder, int position) {
            try {
                // Builds "name, spacer, age, spacer, city", dropping any part that
                // Globals.isNotNullTxt rejects. For example, with a name, an empty age and a city,
                // the age and its spacer are skipped.
                String txt = names.getString(position);
                if (Globals.isNotNullTxt(ages.getString(position))) {
                    txt += getString(R.string.glob_nameagecity_spacer) + ages.getInt(position);
                }
                if (Globals.isNotNullTxt(cities.getString(position))) {
                    txt += getString(R.string.glob_nameagecity_spacer) + cities.getString(position);
                }
                if (Globals.isNotNullTxt(txt)) {
                    holder.rcyclr_tv.setText(txt);
                } else {
                    holder.rcyclr_tv.setText("");
                }
                // The second call replaces the first, so English puts the online drawable on the
                // left while other languages keep it on the right. Offline rows clear all four
                // drawables because views are recycled.
                if (isonlines.getBoolean(position)) {
                    holder.rcyclr_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(requireActivity(), R.drawable.green_online), null);
                    if (Locale.getDefault().getLanguage().equals("en")) {
                        holder.rcyclr_tv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(requireActivity(), R.drawable.green_online), null, null, null);
                    }
                } else {
                    holder.rcyclr_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                // Distances are in metres. 12345 shows 12 with the kilometre label, using integer
                // division. 2500 shows 2.5, with one decimal formatted in the default locale. 850
                // is shown as is, with the metre label.
                if (Globals.isNotNullTxt(distances.getString(position))) {
                    if (distances.getInt(position) >= 10000) {
                        String s = "( " + distances.getInt(position) / 1000 + " " + getString(R.string.search_frg_kilometer) + " )";
                        holder.rcyclr_distance.setText(s);
                    } else if (distances.getInt(position) >= 1000) {
                        float km = distances.getInt(position) / 1000f;
                        String s = "( " + String.format("%.1f", km) + " " + getString(R.string.search_frg_kilometer) + " )";
                        holder.rcyclr_distance.setText(s);
                    } else {
                        String s = "( " + distances.getString(position) + " " + getString(R.string.search_frg_meter) + " )";
                        holder.rcyclr_distance.setText(s);
                    }
                } else {
                    holder.rcyclr_distance.setText("");
                }

                // The colour resource name ends in the user id modulo 20. For example, id 47 looks
                // up "pclr107", so ids 27 and 47 share a colour.
                int resid = getResources().getIdentifier("pclr10" + user_ids.getInt(position) % 20, "color", requireActivity().getPackageName());
                // Resolve the colour resource; an unknown name stays transparent
                int color = resid != 0 ? ContextCompat.getColor(requireActivity(), resid) : Color.TRANSPARENT;
                ColorDrawable colorDrawable = new ColorDrawable(color);

                if (Globals.isNotNullTxt(profile_images.getString(position))) {
                    Picasso.get()
                            .load("https://appserver.example/app/images/" + profile_images.getString(position))
                            .placeholder(colorDrawable)
                            .fit()
                            .centerCrop()
                            .into(holder.rcyclr_iv);
                } else {
                    // Cancels any load still pending on this recycled view, so an image requested
                    // for an earlier row cannot replace the colour set here.
                    Picasso.get().cancelRequest(holder.rcyclr_iv);
                    holder.rcyclr_iv.setImageDrawable(colorDrawable);
                }
                // INVISIBLE rather than GONE keeps the badge's space in the layout.
                if (bticks.getInt(position) == 1) {
                    holder.rcyclr_biv.setVisibility(View.VISIBLE);
                } else {
                    holder.rcyclr_biv.setVisibility(View.INVISIBLE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The listener captures position at bind time and opens the profile with that row's id
            // as the "user2" extra. If the id cannot be read, the activity still starts without
            // it.
            holder.parentView.setOnClickListener(view -> {
                Intent intent = new Intent(getContext(), ProfileActivity.class);
                try {
                    intent.putExtra("user2", user_ids.getString(position));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            });

            // Near the end of each block of 100 items, request the next block
            if ((position % 100) == 98) {
                // Position 98 gives block 1 and position 198 gives block 2. Comparing against
                // nlimit stops repeated binding of the same row from requesting the same block
                // again.
                int last_nlimit = (position / 100) + 1;
                if (last_nlimit > nlimit) {
                    nlimit = last_nlimit;
                    GetNearbys();
                }
            }
        }

        @Override
        public int getItemCount() {
            // The row count follows the names array only.
            return names.length();
        }
    }
}

/*
 * Shows the list of users that blocks.php returns and lets each one be unblocked. GetBlocks posts
 * the current user and binds five parallel JSON arrays to a one-column list through
 * RcyclerAdapter. Each row's button calls UnblockUser, which posts both user ids to unblock.php
 * and reloads the list on success. Both requests share one Volley queue and the tag
 * "BlocksFragment", so onDestroy can cancel whatever is still in flight. A response with allowed
 * false clears the stored user and restarts at LoginActivity.
 */
package com.ralvato.snetwork;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlocksFragment extends Fragment {

    private RecyclerView recyclerView;
    private TextView nullTxt;
    private RequestQueue requestQueue;
    /**
     * Kept so onDestroy can cancel the last request of each kind; each new call overwrites the
     * previous reference.
     */
    private StringRequest stringRequestBlocks, stringRequestUnblock;
    /**
     * Serves as the busy indicator: each request turns it on, and both its success and error paths
     * turn it off.
     */
    private SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_blocks, container, false);
        nullTxt = view.findViewById(R.id.nullTxt);

        // The queue belongs to this fragment, made once; onDestroy cancels its requests by tag and stops it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(requireContext());

        recyclerView = view.findViewById(R.id.recyclerView);
        // Declares that adapter changes never change the RecyclerView's own size, so it can skip
        // remeasuring itself.
        recyclerView.setHasFixedSize(true);
        // A grid with a span count of 1 lays its rows out as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout = view.findViewById(R.id.rfrsh_lyt);
        // Pull-to-refresh reruns the same full load that fills the list when the fragment first
        // appears.
        refreshLayout.setOnRefreshListener(this::GetBlocks);

        GetBlocks();

        // Closing pops this fragment off the back stack, returning to the previous entry.
        view.findViewById(R.id.close_btn).setOnClickListener(
                v -> requireActivity().getSupportFragmentManager().popBackStack());

        return view;
    }

    /**
     * Reloads the whole list: hides the empty-list text and shows the spinner until a response or
     * error arrives. Every call builds a new request, so refreshing while a load is pending sends
     * a second request.
     */
    private void GetBlocks() {

        nullTxt.setVisibility(View.INVISIBLE);
        refreshLayout.setRefreshing(true);

        stringRequestBlocks = new StringRequest(Request.Method.POST, "https://app-host.example/app/blocks.php",
                response -> {

                    refreshLayout.setRefreshing(false);
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // The arrays are parallel: index i in each one describes the same row. A
                        // missing key throws JSONException, which lands in the toast below.
                        JSONArray users = jsonObject.getJSONArray("users");
                        JSONArray names = jsonObject.getJSONArray("names");
                        JSONArray ages = jsonObject.getJSONArray("ages");
                        JSONArray cities = jsonObject.getJSONArray("cities");
                        JSONArray profiles = jsonObject.getJSONArray("profiles");

                        boolean allowed = jsonObject.getBoolean("allowed");
                        if (!allowed) {
                            // Session is no longer valid: log out and restart at the login screen
                            Globals.setUser(requireActivity(), null);
                            Intent intent = new Intent(requireActivity(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }

                        // Every load replaces the adapter with a new one instead of updating the
                        // old one.
                        recyclerView.setAdapter(new RcyclerAdapter(users, names, ages, cities, profiles));
                        // An empty users array brings back the empty-list text that was hidden at
                        // the start of the load.
                        if (users.length() == 0) nullTxt.setVisibility(View.VISIBLE);

                    } catch (JSONException e) {
                        Toast.makeText(getContext(), getString(R.string.blocks_frg_error_try), Toast.LENGTH_LONG).show();
                    }
                },
                error -> {
                    refreshLayout.setRefreshing(false);
                    Toast.makeText(getContext(), getString(R.string.blocks_frg_error_try), Toast.LENGTH_LONG).show();
                }) {

            @NonNull
            @Override
            protected Map<String, String> getParams() {

                // These entries are sent as form fields in the POST body.
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(requireActivity()));
                return params;
            }
        };

        // A timeout of 10 * 1000 = 10000 ms with 0 retries means a single attempt, after which the
        // error listener runs.
        stringRequestBlocks.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The shared tag lets onDestroy cancel this request together with the unblock request.
        stringRequestBlocks.setTag("BlocksFragment");
        requestQueue.add(stringRequestBlocks);
    }

    /**
     * Asks the server to lift the block on usr, the id taken from the users array for the tapped
     * row. It is sent as user2 alongside the current user.
     */
    private void UnblockUser(final String usr) {

        refreshLayout.setRefreshing(true);

        stringRequestUnblock = new StringRequest(Request.Method.POST, "https://app-host.example/app/unblock.php",
                response -> {

                    refreshLayout.setRefreshing(false);
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        boolean success = jsonObject.getBoolean("status");
                        // stnum is a message code that Globals.getSrvrMsg turns into display text.
                        // The toast shows that text whether status is true or false.
                        int stnum = jsonObject.getInt("stnum");
                        String rtrnstr = Globals.getSrvrMsg(requireActivity(), stnum);

                        Toast.makeText(getContext(), rtrnstr, Toast.LENGTH_LONG).show();

                        boolean allowed = jsonObject.getBoolean("allowed");
                        if (!allowed) {
                            // Session is no longer valid: log out and restart at the login screen
                            Globals.setUser(requireActivity(), null);
                            Intent intent = new Intent(requireActivity(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }

                        // Only a successful unblock reloads, which removes the row. On failure the
                        // list stays as it is.
                        if (success) GetBlocks();

                    } catch (JSONException e) {
                        Toast.makeText(getContext(), getString(R.string.blocks_frg_error_try), Toast.LENGTH_LONG).show();
                    }
                },
                error -> {
                    refreshLayout.setRefreshing(false);
                    Toast.makeText(getContext(), getString(R.string.blocks_frg_error_try), Toast.LENGTH_LONG).show();
                }) {

            @NonNull
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(requireActivity()));
                params.put("user2", usr);
                return params;
            }
        };

        stringRequestUnblock.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestUnblock.setTag("BlocksFragment");
        requestQueue.add(stringRequestUnblock);
    }

    /**
     * Holds the parsed arrays by reference and reads row i from each of them when binding.
     */
    private class RcyclerAdapter extends RecyclerView.Adapter<RcyclerAdapter.mViewHolder> {

        JSONArray users;
        JSONArray names;
        JSONArray ages;
        JSONArray cities;
        JSONArray profiles;

        private RcyclerAdapter(JSONArray users, JSONArray names, JSONArray ages, JSONArray cities, JSONArray profiles) {

            this.users = users;
            this.names = names;
            this.ages = ages;
            this.cities = cities;
            this.profiles = profiles;
        }

        @NonNull
        @Override
        public mViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            View mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_item_blocks, viewGroup, false);
            return new mViewHolder(mView);
        }

        @Override
        public void onBindViewHolder(@NonNull final mViewHolder holder, final int i) {

            try {

                holder.rcyclr_tv.setText(names.getString(i));

                // Placeholder color picked from pclr0..pclr19 by user id
                int clrnum = users.getInt(i) % 20;
                // Example: user id 47 gives 47 % 20 = 7 and the resource name pclr7. When no color
                // resource matches, getIdentifier returns 0 and the placeholder becomes
                // ColorDrawable(0), which is fully transparent.
                int color = getResources().getIdentifier("pclr" + clrnum, "color", requireActivity().getPackageName());
                ColorDrawable cd = new ColorDrawable(color != 0 ? ContextCompat.getColor(requireContext(), color) : 0);

                // Picasso loads the image named in profiles and shows the color while it loads. It
                // then scales the image to fill the ImageView and crops the overflow.
                Picasso.get()
                        .load("https://app-host.example/app/images/" + profiles.getString(i))
                        .placeholder(cd)
                        .fit().centerCrop()
                        .into(holder.rcyclr_iv);

            } catch (JSONException e) {
                // A bad entry leaves this row partly bound, but the button listener below is still
                // attached.
                e.printStackTrace();
            }

            // The listener is reattached on every bind, so a recycled holder acts on the row it
            // currently shows.
            holder.rcyclr_btn.setOnClickListener(v -> {
                try {
                    UnblockUser(users.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count comes from names alone.
            return names.length();
        }

        class mViewHolder extends RecyclerView.ViewHolder {

            TextView rcyclr_tv;
            ImageView rcyclr_iv;
            Button rcyclr_btn;

            mViewHolder(View v) {

                super(v);

                rcyclr_tv = v.findViewById(R.id.rcyclr_tv);
                rcyclr_iv = v.findViewById(R.id.rcyclr_iv);
                rcyclr_btn = v.findViewById(R.id.rcyclr_btn);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the tagged requests and stopping the queue keeps Volley from delivering
        // callbacks that touch views and requireActivity after the fragment is destroyed.
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.cancelAll("BlocksFragment");
            requestQueue.stop();
        }
        if (stringRequestBlocks != null) stringRequestBlocks.cancel();
        if (stringRequestUnblock != null) stringRequestUnblock.cancel();
    }
}

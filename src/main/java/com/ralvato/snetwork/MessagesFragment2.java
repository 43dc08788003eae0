/*
 * Shows the list of people who liked the user's profile behind a subscription check, and offers a
 * dialog to buy a subscription. onCreateView builds a one-column list whose adapter reads parallel
 * JSON arrays held by MainActivity, and shows a pay panel instead of the list when Globals reports
 * subscription 0. onResume checks the subscription again and, for subscribers, posts the stored
 * user to the server, then asks MainActivity to reload the likes. The buy dialog pairs a looping
 * picker of five banners with a confirm button whose label and product follow the picker's real
 * position. Requests share one tagged queue that onDestroy cancels and stops.
 */
package com.ralvato.snetwork;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagesFragment2 extends Fragment {

    /**
     * Shared by onCreateView and onResume, which toggle it against the pay panel, so it must be
     * set before onResume runs.
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * Kept in a field only so onDestroy can cancel the latest request directly.
     */
    private StringRequest stringRequestSetVisitLikes;

    // Request Queue
    private RequestQueue requestQueue;

    public MessagesFragment2() {
    }

    /**
     * Inflates the layout, wires the list to MainActivity's data and the refresh gesture, and
     * applies the paywall once before returning the view.
     */
    @SuppressLint("StringFormatInvalid")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_messages2, container,
                false);

        // The queue is created only once per fragment instance, so later calls reuse it and
        // onDestroy has a single queue to stop.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(requireContext());

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerViewMsgFrg2);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter holds MainActivity's arrays, not copies of them, and each cast requires the
        // host activity to be MainActivity; any other host throws ClassCastException here.
        RcyclerAdapter rcyclerAdapter = new RcyclerAdapter(requireActivity(),
                ((MainActivity) requireActivity()).users_l, ((MainActivity) requireActivity()).names_l, ((MainActivity) requireActivity()).lkseconds_l,
                ((MainActivity) requireActivity()).profiles_l, ((MainActivity) requireActivity()).isreads_l,((MainActivity) requireActivity()).isonlines_l,
                ((MainActivity) requireActivity()).bticks_l);
        recyclerView.setAdapter(rcyclerAdapter);

        refreshLayout = rootView.findViewById(R.id.rfrsh_lytMsgFrg2);

        // Pulling to refresh only asks MainActivity to fetch again.
        refreshLayout.setOnRefreshListener(() -> ((MainActivity) requireActivity()).GetMsgslikes());

        // Subscription 0 hides the list and shows the pay panel. onResume repeats this check so a
        // purchase made while the screen was away can take effect.
        if (Globals.getSubscription(requireActivity())==0){
            rootView.findViewById(R.id.needpay_lyt).setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }

        Button buy_btn=rootView.findViewById(R.id.buy_btn);
        buy_btn.setOnClickListener(v -> ShowBuyDialog());

        return rootView;
    }

    /**
     * Builds the subscription picker dialog; the five picker items, the five label cases and the
     * five product ids below are matched by index and must stay in the same order and count.
     */
    private void ShowBuyDialog(){
        Dialog bdialog = new Dialog(requireActivity(), R.style.dialogAnim);
        bdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (bdialog.getWindow() != null) {
            bdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        bdialog.setContentView(R.layout.dialog_buy);
        Button cmyes_btn = bdialog.findViewById(R.id.confirm_btn);

        DiscreteScrollView picker = (DiscreteScrollView)bdialog.findViewById(R.id.picker);
        // The wrapper makes the five-item adapter loop endlessly, so list positions are not real
        // indexes; getRealCurrentPosition maps them back into the range 0 to 4.
        InfiniteScrollAdapter infiniteAdapter = InfiniteScrollAdapter.wrap(new DSRcyclerAdapter());
        picker.setAdapter(infiniteAdapter);
        picker.setSlideOnFling(true);
        picker.setItemTransitionTimeMillis(100);
        picker.setItemTransformer(new ScaleTransformer.Builder()
                .setMaxScale(1.0f)
                .setMinScale(0.8f)
                .build());
        // Keeps the confirm button's label in step with the centered option; for example, real
        // position 2 shows the 90-day text. Positions outside 0 to 4 leave the label unchanged.
        picker.addOnItemChangedListener((viewHolder, adapterPosition) -> {
            int realPosition=infiniteAdapter.getRealCurrentPosition();
            switch (realPosition){
                case 0:cmyes_btn.setText(getString(R.string.messages2_frg_buy_sub30));break;
                case 1:cmyes_btn.setText(getString(R.string.messages2_frg_buy_sub60));break;
                case 2:cmyes_btn.setText(getString(R.string.messages2_frg_buy_sub90));break;
                case 3:cmyes_btn.setText(getString(R.string.messages2_frg_buy_sub180));break;
                case 4:cmyes_btn.setText(getString(R.string.messages2_frg_buy_sub365));break;
            }
        });
        // Moves the picker to adapter position 4 before the dialog is shown.
        picker.scrollToPosition(4);

        TextView dialog_tv= bdialog.findViewById(R.id.dialog_tv);
        dialog_tv.setText(getString(R.string.messages2_frg_need_sub));

        bdialog.findViewById(R.id.cancel_btn).setOnClickListener(v -> bdialog.dismiss());
        // The dialog is dismissed first, then the real position is read at the moment of the click
        // and mapped to a product id passed to MainActivity.purchase; position 0 buys "nsub30".
        cmyes_btn.setOnClickListener(v -> {
            bdialog.dismiss();
            int realPosition=infiniteAdapter.getRealCurrentPosition();
            switch (realPosition){
                case 0:((MainActivity) requireActivity()).purchase("nsub30");break;
                case 1:((MainActivity) requireActivity()).purchase("nsub60");break;
                case 2:((MainActivity) requireActivity()).purchase("nsub90");break;
                case 3:((MainActivity) requireActivity()).purchase("nsub180");break;
                case 4:((MainActivity) requireActivity()).purchase("nsub365");break;
            }
        });
        bdialog.show();
    }

    /**
     * Runs the server call only for a nonzero subscription, then sets visibility: 0 shows the pay
     * panel and 1 shows the list. Any other nonzero value still sends the request but leaves
     * visibility as it was.
     */
    @Override
    public void onResume(){
        super.onResume();
        if (Globals.getSubscription(requireActivity())!=0) SetVisitLikes();

        if (Globals.getSubscription(requireActivity())==0){
            requireView().findViewById(R.id.needpay_lyt).setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }else if (Globals.getSubscription(requireActivity())==1){
            requireView().findViewById(R.id.needpay_lyt).setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the stored user and reads a JSON reply with two booleans. The two checks run
     * independently, so a reply can both log the user out and trigger a reload.
     */
    public void SetVisitLikes() {
        stringRequestSetVisitLikes = new StringRequest(Request.Method.POST, "https://snetwork.example/app/oklikes.php",
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean server_status = jsonObject.getBoolean("status");
                        boolean allowed_status = jsonObject.getBoolean("allowed");

                        // When the server does not allow the user, the stored user is cleared and
                        // the login screen opens in a fresh task, which closes the current
                        // activity stack.
                        if (!allowed_status) {
                            Globals.setUser(requireActivity(),null);
                            Intent intent=new Intent(requireActivity(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                        if (server_status) {
                            ((MainActivity) requireActivity()).GetMsgslikes();
                        }
                    } catch (JSONException ignored) {
                    }
                },
                error -> {
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(requireActivity()));
                return params;
            }
        };
        // Sets a 10-second timeout with zero retries, so a slow reply fails once and is not
        // resent.
        stringRequestSetVisitLikes.setRetryPolicy(new DefaultRetryPolicy(
                10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets onDestroy cancel this request through cancelAll along with any other
        // pending request carrying the same tag.
        stringRequestSetVisitLikes.setTag("MessagesFragment2");
        requestQueue.add(stringRequestSetVisitLikes);

    }

    /**
     * Cancels tagged requests and stops the queue so that no callback runs after the fragment is
     * gone, since the callbacks call requireActivity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (requestQueue != null) {
            requestQueue.cancelAll("MessagesFragment2");
            requestQueue.stop();
        }
        if (stringRequestSetVisitLikes != null)
            stringRequestSetVisitLikes.cancel();
    }

    /**
     * Binds one row per like from parallel JSON arrays that share an index: each array must be at
     * least as long as users, which sets the item count.
     */
    public static class RcyclerAdapter extends RecyclerView.Adapter<RcyclerAdapter.mViewHolder> {

        private JSONArray users;
        private JSONArray profiles;
        private JSONArray names;
        private JSONArray lkseconds;
        private JSONArray isreads;
        private JSONArray isonlines;
        private JSONArray bticks;
        private Context context;

        public RcyclerAdapter(Context context, JSONArray users, JSONArray names, JSONArray lkseconds,
                              JSONArray profiles,JSONArray isreads,JSONArray isonlines,JSONArray bticks) {
            this.context = context;
            this.users = users;
            this.names = names;
            this.lkseconds = lkseconds;
            this.profiles = profiles;
            this.isreads = isreads;
            this.isonlines = isonlines;
            this.bticks = bticks;
        }

        /**
         * Swaps in new arrays and redraws every row, because no item-level change information is
         * available.
         */
        public void Update(Context context, JSONArray users, JSONArray names, JSONArray lkseconds,
                           JSONArray profiles,JSONArray isreads,JSONArray isonlines,JSONArray bticks) {
            this.context = context;
            this.users = users;
            this.names = names;
            this.lkseconds = lkseconds;
            this.profiles = profiles;
            this.isreads = isreads;
            this.isonlines = isonlines;
            this.bticks = bticks;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public mViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_likes, parent, false);
            return new mViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull mViewHolder holder, final int position) {
            try {
                // The liker's name is joined to a localized suffix, and a read flag of 0 marks the
                // row as unread, using the title color.
                String names_str = names.getString(position) + context.getString(R.string.messages2_frg_liked_your_prof);
                holder.rcyclr_tv1.setText(names_str);

                if (isreads.getInt(position)==0) {
                    holder.rcyclr_tv1.setTextColor(context.getResources().getColor(R.color.GlobalTiltleColor));

                    // The online dot starts on the right side. For English the second call
                    // replaces all four drawables, which moves the dot to the left side. Offline
                    // clears any dot left on a recycled view.
                    if (isonlines.getBoolean(position)){
                        holder.rcyclr_tv1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                ContextCompat.getDrawable(context,R.drawable.green_online), null);
                        if (java.util.Locale.getDefault().getLanguage().equals("en")) {
                            holder.rcyclr_tv1.setCompoundDrawablesWithIntrinsicBounds(
                                    ContextCompat.getDrawable(context,R.drawable.green_online), null,
                                    null, null);
                        }
                    }else {
                        holder.rcyclr_tv1.setCompoundDrawablesWithIntrinsicBounds(null,
                                null, null, null);
                    }
                }else {
                    if (isonlines.getBoolean(position)){
                        holder.rcyclr_tv1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                ContextCompat.getDrawable(context,R.drawable.green_online), null);
                        if (java.util.Locale.getDefault().getLanguage().equals("en")) {
                            holder.rcyclr_tv1.setCompoundDrawablesWithIntrinsicBounds(
                                    ContextCompat.getDrawable(context,R.drawable.green_online), null,
                                    null, null);
                        }
                    }else {
                        holder.rcyclr_tv1.setCompoundDrawablesWithIntrinsicBounds(null,
                                null, null, null);
                    }
                    holder.rcyclr_tv1.setTextColor(context.getResources().getColor(R.color.GlobalMsgColor));
                }

                // A value of exactly 1 shows the badge; any other value hides it, keeping its
                // space so the layout does not shift.
                if (bticks.getInt(position) == 1) {
                    holder.rcyclr_biv.setVisibility(View.VISIBLE);
                } else {
                    holder.rcyclr_biv.setVisibility(View.INVISIBLE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Turns elapsed seconds into a relative phrase by whole 5-minute units. For
                // example, 100 gives 0 units, which reads as now, and 900 gives 3 units, which
                // reads as 15 minutes.
                int gtstamp = lkseconds.getInt(position);
                // Elapsed time counted in 5-minute units
                int thisdate = gtstamp / 300;
                String thisdatestr = null;
                if (thisdate < 1) {
                    thisdatestr = context.getString(R.string.srvrtime_now);
                } else if (thisdate < 12) {
                    thisdatestr = thisdate * 5 + " " + context.getString(R.string.srvrtime_minute_ago);
                    if (java.util.Locale.getDefault().getLanguage().equals("en")) {
                        thisdatestr = thisdatestr.replace(context.getString(R.string.srvrtime_minute), context.getString(R.string.srvrtime_minute) + "s");
                    }
                } else if (thisdate < 288) {
                    thisdate = thisdate / 12;
                    thisdatestr = thisdate + " " + context.getString(R.string.srvrtime_hour_ago);

                    if ((thisdate > 1) && (java.util.Locale.getDefault().getLanguage().equals("en"))) {
                        thisdatestr = thisdatestr.replace(context.getString(R.string.srvrtime_hour), context.getString(R.string.srvrtime_hour) + "s");
                    }
                } else if (thisdate < 8640) {
                    thisdate = thisdate / 288;
                    thisdatestr = thisdate + " " + context.getString(R.string.srvrtime_day_ago);

                    if ((thisdate > 1) && (java.util.Locale.getDefault().getLanguage().equals("en"))) {
                        thisdatestr = thisdatestr.replace(context.getString(R.string.srvrtime_day), context.getString(R.string.srvrtime_day) + "s");
                    }
                } else if (thisdate < 103680) {
                    thisdate = thisdate / 8640;
                    thisdatestr = thisdate + " " + context.getString(R.string.srvrtime_month_ago);

                    if ((thisdate > 1) && (java.util.Locale.getDefault().getLanguage().equals("en"))) {
                        thisdatestr = thisdatestr.replace(context.getString(R.string.srvrtime_month), context.getString(R.string.srvrtime_month) + "s");
                    }
                } else {
                    thisdatestr = context.getString(R.string.srvrtime_long_time_ago);
                }

                holder.rcyclr_tv2.setText(thisdatestr);

                // The time line takes its color from the same read flag as the name, so both lines
                // of a row match.
                if (isreads.getInt(position)==0){
                    holder.rcyclr_tv2.setTextColor(context.getResources().getColor(R.color.GlobalTiltleColor));
                }else {
                    holder.rcyclr_tv2.setTextColor(context.getResources().getColor(R.color.GlobalMsgColor));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Picks a placeholder color resource by user id modulo 20; for example, user 47
                // picks the color numbered 7. If no such resource exists, including for a negative
                // id, the identifier is 0 and the placeholder is transparent.
                int color_code = context.getResources().getIdentifier("pclr" + users.getInt(position) % 20, "color", context.getPackageName());
                ColorDrawable drawable = new ColorDrawable(color_code != 0 ? ContextCompat.getColor(context, color_code) : 0);
                String profile_url = "https://snetwork.example/app/images/" + profiles.getString(position);
                // Picasso loads the profile image into the view, with fit and centerCrop filling
                // the bounds while the color shows during loading.
                Picasso.get().load(profile_url).placeholder(drawable).fit().centerCrop().into(holder.rcyclr_iv);
                // Unread rows show the new label at full opacity, while read rows hide it and dim
                // the image slightly.
                if (isreads.getInt(position)==0){
                    holder.new_tv.setVisibility(View.VISIBLE);
                    holder.rcyclr_iv.setAlpha(1f);
                }else {
                    holder.new_tv.setVisibility(View.INVISIBLE);
                    holder.rcyclr_iv.setAlpha(0.85f);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The click handler reads the user id at this bound position and opens that user's
            // profile; the id is passed as a string extra.
            holder.parentView.setOnClickListener(v -> {
                try {
                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.putExtra("user2", users.getString(position));
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }

        @Override
        public int getItemCount() {
            return users.length();
        }

        /**
         * Caches the row's views once per inflated item so binding does no lookups. The parent
         * view is kept to receive row clicks.
         */
        public static class mViewHolder extends RecyclerView.ViewHolder {
            TextView rcyclr_tv1;
            TextView rcyclr_tv2;
            TextView rcyclr_tv3;
            TextView new_tv;
            ImageView rcyclr_iv;
            ImageView rcyclr_biv;
            View parentView;

            mViewHolder(View v) {
                super(v);
                rcyclr_tv1 = (v).findViewById(R.id.rcyclr_tv1);
                rcyclr_tv2 = (v).findViewById(R.id.rcyclr_tv2);
                rcyclr_tv3 = (v).findViewById(R.id.rcyclr_tv3);
                new_tv = (v).findViewById(R.id.new_tv);
                rcyclr_iv = (v).findViewById(R.id.rcyclr_iv);
                rcyclr_biv = (v).findViewById(R.id.rcyclr_biv);
                parentView = v;
            }
        }
    }

    /**
     * Supplies the five banners for the buy picker and is wrapped by the infinite adapter, so it
     * only ever sees positions 0 to 4.
     */
    private class DSRcyclerAdapter extends RecyclerView.Adapter<DSRcyclerAdapter.mViewHolder> {

        @NonNull
        @Override
        public mViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_pick_buy, parent, false);
            return new mViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull mViewHolder holder, final int position) {

            // Resolves the banner drawable by name from position + 1, so position 0 loads the
            // first banner. A missing name resolves to 0, which sets no image.
            int id = getResources().getIdentifier("buy_bnr" + (position+1), "drawable",requireActivity().getPackageName());
            holder.rcycler_img_buy.setImageResource(id);
        }

        @Override
        public int getItemCount() {
            // Fixed at five, matching the cases in both switches of the buy dialog.
            return 5;
        }

        class mViewHolder extends RecyclerView.ViewHolder {
            ImageView rcycler_img_buy;
            mViewHolder(View v) {
                super(v);
                rcycler_img_buy=v.findViewById(R.id.rcycler_img_buy);
            }
        }

    }

}

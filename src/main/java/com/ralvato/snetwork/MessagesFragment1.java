/*
 * Shows the conversation list as a one-column RecyclerView. Its rows come from parallel JSONArrays
 * held by MainActivity, each read at the same index. Pull-to-refresh and every onResume ask
 * MainActivity to reload through GetMsgslikes. The floating button opens ContactListActivity when
 * READ_CONTACTS is granted and otherwise requests it. Each row shows name, avatar, last message, a
 * relative time, an unread badge and an online dot, and a tap opens one of two chat screens chosen
 * by MainActivity's usesocket value.
 */
package com.ralvato.snetwork;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class MessagesFragment1 extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messages1, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewMsgFrg1);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets the application context, not the activity, so rows start activities
        // from a non-Activity context, which is why onBindViewHolder adds the new-task flag.
        RcyclerAdapter rcyclrAdapter = new RcyclerAdapter(
                requireActivity().getApplicationContext(),
                ((MainActivity) requireActivity()).users_m,
                ((MainActivity) requireActivity()).names_m,
                ((MainActivity) requireActivity()).lastmsgs_m,
                ((MainActivity) requireActivity()).lstseconds_m,
                ((MainActivity) requireActivity()).profiles_m,
                ((MainActivity) requireActivity()).unreads_m,
                ((MainActivity) requireActivity()).isonlines_m,
                ((MainActivity) requireActivity()).usesocket,
                ((MainActivity) requireActivity()).bticks_m
        );

        recyclerView.setAdapter(rcyclrAdapter);


        final SwipeRefreshLayout refresh_layout = view.findViewById(R.id.rfrsh_lytMsgFrg1);
        // The spinner is turned off right after the reload call is made, not when new data
        // arrives.
        refresh_layout.setOnRefreshListener(() -> {
            ((MainActivity) requireActivity()).GetMsgslikes();
            refresh_layout.setRefreshing(false);
        });


        view.findViewById(R.id.start_chat_fbtn).setOnClickListener(view1 -> {
            // The contact list needs READ_CONTACTS; without it, the tap only asks for the
            // permission.
            if (isAllowedPermission()) {
                startActivity(new Intent(requireActivity(), ContactListActivity.class));
            } else {
                requestPermission();
            }
        });

        return view;
    }

    private boolean isAllowedPermission() {
        return ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // The request goes through the activity, so the result is delivered to the activity's
        // onRequestPermissionsResult, not to this fragment.
        ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.READ_CONTACTS}, 852);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) requireActivity()).GetMsgslikes();
    }

    /**
     * Binds each row by position across the parallel arrays. user_ids alone sets the row count, so
     * every other array needs at least as many entries. Otherwise getString or getInt throws
     * JSONException, which is caught, and the row keeps part of what the recycled view showed
     * before.
     */
    public static class RcyclerAdapter extends RecyclerView.Adapter<RcyclerAdapter.mViewHolder> {

        private Context context;
        private JSONArray user_ids;
        private JSONArray names;
        private JSONArray last_msgs;
        private JSONArray lstseconds;
        private JSONArray profile_images;
        private JSONArray unreads;
        private JSONArray isonlines;
        private JSONArray bticks;
        private boolean usesocket;

        public RcyclerAdapter(Context context, JSONArray user_ids, JSONArray names, JSONArray last_msgs, JSONArray lstseconds, JSONArray profile_images, JSONArray unreads, JSONArray isonlines, boolean usesocket, JSONArray bticks) {
            this.context = context;
            this.user_ids = user_ids;
            this.names = names;
            this.last_msgs = last_msgs;
            this.lstseconds = lstseconds;
            this.profile_images = profile_images;
            this.unreads = unreads;
            this.isonlines = isonlines;
            this.usesocket = usesocket;
            this.bticks = bticks;
        }

        /**
         * Swaps in new arrays and the socket flag, then rebinds every row through
         * notifyDataSetChanged.
         */
        public void Update(Context context, JSONArray user_ids, JSONArray names, JSONArray last_msgs, JSONArray lstseconds, JSONArray profile_images, JSONArray unreads, JSONArray isonlines, boolean usesocket, JSONArray bticks) {
            this.context = context;
            this.user_ids = user_ids;
            this.names = names;
            this.last_msgs = last_msgs;
            this.lstseconds = lstseconds;
            this.profile_images = profile_images;
            this.unreads = unreads;
            this.isonlines = isonlines;
            this.usesocket = usesocket;
            this.bticks = bticks;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public mViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_messages, parent, false);
            return new mViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull mViewHolder holder, int position) {
            try {
                // User id 0 is shown as a built-in entry: its name falls back to the support
                // string, its image to the launcher icon, and the online dot always shows.
                if (user_ids.getInt(position) == 0) {
                    if (Globals.isNotNullTxt(names.getString(position))) {
                        holder.rcyclr_tv1.setText(names.getString(position));
                    } else {
                        holder.rcyclr_tv1.setText(context.getString(R.string.messages1_frg_support));
                    }
                    if (Globals.isNotNullTxt(profile_images.getString(position))) {
                        // The placeholder color comes from resources named pclr0 to pclr19, chosen
                        // by id modulo 20; for example, id 47 uses pclr7. A missing resource
                        // yields id 0 and a transparent placeholder.
                        int resID = context.getResources().getIdentifier("pclr" + user_ids.getInt(position) % 20, "color", context.getPackageName());
                        ColorDrawable color = new ColorDrawable(resID != 0 ? ContextCompat.getColor(context, resID) : 0);
                        Picasso.get().load("https://messenger.example/app/images/" + profile_images.getString(position)).placeholder(color).fit().centerCrop().into(holder.rcyclr_iv);
                    } else {
                        Picasso.get().load(R.mipmap.ic_launcher_round).into(holder.rcyclr_iv);
                    }
                    // setCompoundDrawablesWithIntrinsicBounds replaces all four drawables, so in
                    // English the second call moves the dot from the right of the name to the
                    // left.
                    holder.rcyclr_tv1.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.green_online), null);
                    if (Locale.getDefault().getLanguage().equals("en")) {
                        holder.rcyclr_tv1.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.green_online), null, null, null);
                    }
                } else {
                    holder.rcyclr_tv1.setText(names.getString(position));
                    int resID = context.getResources().getIdentifier("pclr" + user_ids.getInt(position) % 20, "color", context.getPackageName());
                    ColorDrawable color = new ColorDrawable(resID != 0 ? ContextCompat.getColor(context, resID) : 0);
                    Picasso.get().load("https://messenger.example/app/images/" + profile_images.getString(position)).placeholder(color).fit().centerCrop().into(holder.rcyclr_iv);
                    if (isonlines.getBoolean(position)) {
                        holder.rcyclr_tv1.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.green_online), null);
                        if (Locale.getDefault().getLanguage().equals("en")) {
                            holder.rcyclr_tv1.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.green_online), null, null, null);
                        }
                    } else {
                        // Clearing is needed because a recycled view may still carry the dot from
                        // another row.
                        holder.rcyclr_tv1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                }
                // The blank text resets a recycled row that showed another conversation's message.
                if (Globals.isNotNullTxt(last_msgs.getString(position))) {
                    holder.rcyclr_tv2.setText(last_msgs.getString(position));
                } else holder.rcyclr_tv2.setText("");


                if (Globals.isNotNullTxt(lstseconds.getString(position))) {
                    // Elapsed time in 5-minute units
                    int duration = lstseconds.getInt(position) / 300;
                    String show;
                    // Thresholds in 5-minute units: 12 is one hour, 288 one day, 8640 thirty days
                    // and 103680 twelve such months. Example: 7200 seconds gives 24 units, which
                    // falls in the hour branch with 24 / 12 = 2; 90000 seconds gives 300 units,
                    // which is 1 day with no plural.
                    if (duration < 1) {
                        show = context.getString(R.string.srvrtime_now);
                    } else if (duration < 12) {
                        // Minutes are rounded down to a multiple of 5; for example, 1500 seconds
                        // gives 5 units and the count 25. The count here is at least 5, so English
                        // always gets the plural s.
                        show = duration * 5 + " " + context.getString(R.string.srvrtime_minute_ago);
                        if (Locale.getDefault().getLanguage().equals("en")) {
                            show = show.replace(context.getString(R.string.srvrtime_minute), context.getString(R.string.srvrtime_minute) + "s");
                        }
                    } else if (duration < 288) {
                        int hour = duration / 12;
                        show = hour + " " + context.getString(R.string.srvrtime_hour_ago);
                        // The plural s is added only in English and only for counts above 1, by
                        // appending it to the unit word inside the built string.
                        if (hour > 1 && Locale.getDefault().getLanguage().equals("en")) {
                            show = show.replace(context.getString(R.string.srvrtime_hour), context.getString(R.string.srvrtime_hour) + "s");
                        }
                    } else if (duration < 8640) {
                        int day = duration / 288;
                        show = day + " " + context.getString(R.string.srvrtime_day_ago);
                        if (day > 1 && Locale.getDefault().getLanguage().equals("en")) {
                            show = show.replace(context.getString(R.string.srvrtime_day), context.getString(R.string.srvrtime_day) + "s");
                        }
                    } else if (duration < 103680) {
                        int month = duration / 8640;
                        show = month + " " + context.getString(R.string.srvrtime_month_ago);
                        if (month > 1 && Locale.getDefault().getLanguage().equals("en")) {
                            show = show.replace(context.getString(R.string.srvrtime_month), context.getString(R.string.srvrtime_month) + "s");
                        }
                    } else {
                        show = context.getString(R.string.srvrtime_long_time_ago);
                    }
                    holder.rcyclr_tv3.setText(show);
                } else holder.rcyclr_tv3.setText("");


                // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not
                // shift; the count text is set either way.
                if (unreads.getInt(position) != 0) {
                    holder.rcyclr_tvunread.setVisibility(View.VISIBLE);
                } else {
                    holder.rcyclr_tvunread.setVisibility(View.INVISIBLE);
                }
                holder.rcyclr_tvunread.setText(unreads.getString(position));

                // Only a value of exactly 1 shows this image; any other number hides it.
                if (bticks.getInt(position) == 1) {
                    holder.rcyclr_biv.setVisibility(View.VISIBLE);
                } else {
                    holder.rcyclr_biv.setVisibility(View.INVISIBLE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


            // The listener keeps the bound position and reads the user id only when tapped,
            // passing it as the string extra "user2". usesocket picks NewChatActivity over
            // ChatActivity, and FLAG_ACTIVITY_NEW_TASK is required because context is the
            // application context.
            holder.parentView.setOnClickListener(view -> {
                try {
                    Intent intent;
                    if (usesocket) {
                        intent = new Intent(context, NewChatActivity.class);
                    } else {
                        intent = new Intent(context, ChatActivity.class);
                    }
                    intent.putExtra("user2", user_ids.getString(position));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });


        }

        @Override
        public int getItemCount() {
            return user_ids.length();
        }

        /**
         * Finds each row's views once, so binding does not repeat findViewById.
         */
        static class mViewHolder extends RecyclerView.ViewHolder {

            TextView rcyclr_tv1;
            TextView rcyclr_tv2;
            TextView rcyclr_tv3;
            TextView rcyclr_tvunread;
            ImageView rcyclr_iv;
            ImageView rcyclr_biv;
            View parentView;

            mViewHolder(@NonNull View itemView) {
                super(itemView);
                rcyclr_tv1 = itemView.findViewById(R.id.rcyclr_tv1);
                rcyclr_tv2 = itemView.findViewById(R.id.rcyclr_tv2);
                rcyclr_tv3 = itemView.findViewById(R.id.rcyclr_tv3);
                rcyclr_tvunread = itemView.findViewById(R.id.rcyclr_tvunread);
                rcyclr_iv = itemView.findViewById(R.id.rcyclr_iv);
                rcyclr_biv = itemView.findViewById(R.id.rcyclr_biv);
                parentView = itemView;
            }
        }
    }
}

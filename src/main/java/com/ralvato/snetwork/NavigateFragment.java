/*
 * Shows server-suggested profiles as a swipeable card stack and records right and left swipes as
 * likes and dislikes. Each swipe appends the swiped card's user id to a comma-separated likes or
 * dislikes string. When the last card of a batch is swiped, or the filter dialog closes, both
 * strings are posted with the location and search filters to fetch the next batch, and then
 * cleared. The response holds parallel arrays indexed by card position, and each batch gets a new
 * adapter built from them. onCreateView may also show a filter tutorial and asks the hosting
 * MainActivity for location, onResume toggles the location button from permission state, and
 * onDestroy cancels pending requests.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackListener;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.Direction;
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class NavigateFragment extends Fragment {

    /**
     * Id of the signed-in user from Globals, sent as the "user" parameter on every suggestions
     * request.
     */
    private String user;
    /**
     * Comma-separated ids of users swiped right in the current batch, empty between batches;
     * swiping ids 12 then 40 right gives "12,40".
     */
    private String likes;
    private String dislikes;
    /**
     * Position of the card that last disappeared; onCardSwiped uses it to look up the swiped
     * user's id in ja_users and to detect the batch's last card.
     */
    private int swipe_pos;
    /**
     * The "users" array from the last successful response; its indices match adapter positions, so
     * swipe_pos indexes straight into it.
     */
    private JSONArray ja_users;
    private CardStackLayoutManager cardStackLayoutManager;

    private ImageButton location_btn;
    private TextView nullTxt;
    private CardStackView cardStackView;

    /**
     * Created at most once per fragment instance and reused if the view is rebuilt; onDestroy
     * stops it.
     */
    private RequestQueue requestQueue;
    private StringRequest stringRequestGetSuggests;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_navigate, container, false);

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(requireContext());

        location_btn = v.findViewById(R.id.location_btn);
        // The cast requires the fragment to be hosted by MainActivity; any other host throws
        // ClassCastException on click.
        location_btn.setOnClickListener(view -> ((MainActivity) requireActivity()).StartRequestLocation(true));

        ImageButton filterbtn = v.findViewById(R.id.filter_btn);
        filterbtn.setOnClickListener(view -> ShowSettingDialog());

        nullTxt = v.findViewById(R.id.nullTxt);

        user = Globals.getUser(requireActivity());
        likes = "";
        dislikes = "";

        cardStackView = v.findViewById(R.id.cardstack);
        cardStackLayoutManager = new CardStackLayoutManager(getContext(), new CardStackListener() {
            @Override
            public void onCardDragging(Direction direction, float ratio) {
            }

            @Override
            public void onCardSwiped(Direction direction) {

                // A right swipe on the card at swipe_pos appends that user's id, with a comma only
                // when the string already has an entry; a failed lookup skips the id and is only
                // logged.
                if (direction == Direction.Right) {
                    try {
                        if (likes.length() > 0)
                            likes = likes + ",";
                        likes = likes + ja_users.getString(swipe_pos);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (direction == Direction.Left) {
                    try {
                        if (dislikes.length() > 0)
                            dislikes = dislikes + ",";
                        dislikes = dislikes + ja_users.getString(swipe_pos);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Last card swiped: send the collected likes/dislikes and load the next batch
                if (swipe_pos == (Objects.requireNonNull(cardStackView.getAdapter()).getItemCount() - 1)) {
                    // GetSuggests receives copies of the current strings as parameters, so
                    // clearing the fields afterwards does not change what this request sends.
                    GetSuggests(user, likes, dislikes);
                    likes = "";
                    dislikes = "";
                }
            }

            @Override
            public void onCardRewound() {
            }

            @Override
            public void onCardCanceled() {
            }

            @Override
            public void onCardAppeared(View view, int position) {
            }

            @Override
            public void onCardDisappeared(View view, int position) {
                // Runs as a card leaves the stack; the stored position identifies the card the
                // next onCardSwiped refers to.
                swipe_pos = position;
            }
        });

        // The lower this fraction, the shorter the drag needed to complete a swipe.
        cardStackLayoutManager.setSwipeThreshold(0.2f);
        cardStackView.setLayoutManager(cardStackLayoutManager);

        // The first batch is requested with empty likes and dislikes, so nothing is recorded yet.
        GetSuggests(user, likes, dislikes);

        try {
            // Reads the saved profile response; its "rgseconds" value decides whether the tutorial
            // may run.
            JSONObject jUser = new JSONObject(Globals.getUserFragResponse(requireActivity()));

            // 60 * 60 * 10 = 36000 seconds, so the tutorial is shown only while rgseconds is under
            // ten hours. A missing or malformed saved response skips it.
            if (jUser.getInt("rgseconds") < (60 * 60 * 10) && Globals.getTutorialLikes(requireActivity())) {

                // With the filter flag set, a showcase highlights the filter button after a 1000
                // ms delay and the location request waits until it is dismissed; otherwise
                // location is requested at once.
                if (Globals.getTutorialFilter(requireActivity())) {

                    new MaterialShowcaseView.Builder(requireActivity())
                            .setTarget(filterbtn)
                            .setDismissText(getString(R.string.navigate_frg_ok))
                            .setContentText(getString(R.string.navigate_frg_dsc))
                            .renderOverNavigationBar()
                            .setDismissOnTouch(true)
                            .setListener(new IShowcaseListener() {
                                @Override
                                public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                                    Globals.setTutorialFilter(materialShowcaseView.getContext(), true);
                                }

                                // The overlay's context is cast to MainActivity, so this needs the
                                // showcase to be built on that activity.
                                @Override
                                public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                                    ((MainActivity) materialShowcaseView.getContext()).StartRequestLocation(false);
                                }
                            })
                            .setDismissTextColor(Color.YELLOW)
                            .setDelay(1000)
                            .show();

                    Globals.setTutorialFilter(requireActivity(), true);
                } else
                    ((MainActivity) requireActivity()).StartRequestLocation(false);
            }
        } catch (JSONException | NullPointerException e) {
            // No profile reply is cached until my profile first loads; the tutorial then waits.
            e.printStackTrace();
        }

        return v;
    }


    /**
     * Shows the location button only when neither fine nor coarse location is granted; either
     * permission alone hides it.
     */
    private void ChechPermissioned() {
        if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            location_btn.setVisibility(View.VISIBLE);
        } else
            location_btn.setVisibility(View.GONE);
    }


    /**
     * The dialog comes from Globals; the dismiss listener is attached after show() and still fires
     * when the dialog is later closed.
     */
    private void ShowSettingDialog() {

        Dialog dialog = Globals.getSettingsDialogNavigate(requireActivity());
        dialog.show();
        // Closing the filter dialog reloads suggestions with the new filters. It also sends the
        // swipes collected so far in the current batch, which then starts afresh.
        dialog.setOnDismissListener(dialogInterface -> {
            GetSuggests(user, likes, dislikes);
            likes = "";
            dislikes = "";
        });
    }


    /**
     * Builds and queues one POST request. On success it replaces ja_users and the adapter; on a
     * parse failure or network error it shows a toast and the current cards stay. The parameters
     * shadow the fields of the same names, so the request uses the values passed at call time.
     */
    private void GetSuggests(String user, String likes, String dislikes) {

        // The empty-result text is hidden while loading and shown again only if the new batch is
        // empty.
        nullTxt.setVisibility(View.INVISIBLE);

        stringRequestGetSuggests = new StringRequest(Request.Method.POST, "https://app-server.example/app/navigate.php", response -> {

            try {

                JSONObject jObject = new JSONObject(response);

                // Every listed key must be present; a missing key throws JSONException and ends in
                // the error toast, but ja_users may already hold the new array by then.
                ja_users = jObject.getJSONArray("users");
                JSONArray ja_names = jObject.getJSONArray("names");
                JSONArray ja_ages = jObject.getJSONArray("ages");
                JSONArray ja_cities = jObject.getJSONArray("cities");
                JSONArray ja_images = jObject.getJSONArray("profiles");
                JSONArray ja_distances = jObject.getJSONArray("distances");
                JSONArray ja_isonlines = jObject.getJSONArray("isonlines");

                // When "allowed" is false, the stored user is cleared and LoginActivity starts in
                // a fresh task; the rest of this handler still runs.
                if (!jObject.getBoolean("allowed")) {

                    Globals.setUser(requireActivity(),null);
                    Intent it_logn = new Intent(requireActivity(), LoginActivity.class);
                    it_logn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(it_logn);
                }

                // A new adapter per batch keeps card positions aligned with the new ja_users.
                CardstackAdapter adapter = new CardstackAdapter(ja_users, ja_names, ja_ages, ja_cities, ja_images, ja_distances, ja_isonlines);
                cardStackView.setAdapter(adapter);

                if (cardStackView.getAdapter() != null)
                    cardStackView.getAdapter().notifyDataSetChanged();

                if (ja_users.length() == 0)
                    nullTxt.setVisibility(View.VISIBLE);

            } catch (JSONException e) {
                Toast.makeText(getContext(), getString(R.string.navigate_frg_error_try), Toast.LENGTH_LONG).show();
            }

        }, error -> Toast.makeText(getContext(), getString(R.string.navigate_frg_error_try), Toast.LENGTH_LONG).show()) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                String longitude = String.valueOf(Globals.getLongitude(requireActivity()));
                String latitude = String.valueOf(Globals.getLatitude(requireActivity()));

                String genderdft = String.valueOf(Globals.getSrchDfltGender(requireActivity()));

                params.put("user", user);
                params.put("longitude", longitude);
                params.put("latitude", latitude);
                params.put("gender", genderdft);
                params.put("minage", String.valueOf((int) Globals.getSrchDfltAge1(requireActivity())));
                params.put("maxage", String.valueOf((int) Globals.getSrchDfltAge2(requireActivity())));
                params.put("distance", String.valueOf(Globals.getSrchDfltDistance(requireActivity())));
                params.put("likes", likes);
                params.put("dislikes", dislikes);

                return params;
            }
        };

        // Each attempt times out after 10000 ms; retry count and backoff multiplier use Volley's
        // defaults.
        stringRequestGetSuggests.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets onDestroy cancel every suggestions request still queued.
        stringRequestGetSuggests.setTag("NavigateFragment");
        requestQueue.add(stringRequestGetSuggests);
    }


    // CardStack

    private class CardstackAdapter extends RecyclerView.Adapter<CardstackAdapter.mViewHolder> {

        /**
         * Parallel arrays from one response; entry i of each describes the card at position i.
         */
        private final JSONArray users;
        private final JSONArray names;
        private final JSONArray ages;
        private final JSONArray cities;
        private final JSONArray images;
        private final JSONArray distances;
        private final JSONArray isonlines;

        /**
         * The arrays are stored by reference, exactly as parsed from the response.
         */
        private CardstackAdapter(JSONArray users, JSONArray names, JSONArray ages, JSONArray cities, JSONArray images, JSONArray distances, JSONArray isonlines) {
            this.users = users;
            this.names = names;
            this.ages = ages;
            this.cities = cities;
            this.images = images;
            this.distances = distances;
            this.isonlines = isonlines;
        }

        @NonNull
        @Override
        public mViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new mViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cardstack_item, parent, false));
        }


        @Override
        public void onBindViewHolder(@NonNull mViewHolder holder, final int position) {

            try {
                // Name and age are joined with the spacer string resource, e.g. name, spacer, then
                // "27".
                String namage = names.getString(position) + getString(R.string.glob_nameagecity_spacer) + ages.getString(position);
                holder.name_age_tv.setText(namage);

                // An online user gets a green dot after the text, or before it when the device
                // language is English, where the second call replaces the first; offline users get
                // no drawable, so recycled views lose an old dot.
                if (isonlines.getBoolean(position)) {
                    holder.name_age_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(requireActivity(), R.drawable.green_online), null);

                    if (Locale.getDefault().getLanguage().equals("en"))
                        holder.name_age_tv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(requireActivity(), R.drawable.green_online), null, null, null);

                } else
                    holder.name_age_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                holder.city_tv.setText(cities.getString(position));

                if (Globals.isNotNullTxt(distances.getString(position))) {

                    String dst;

                    // Distances are in meters: 12345 shows the kilometer string after "12"
                    // (integer division), 1500 shows "1.5" directly followed by the kilometer
                    // string, and 850 shows "850" and the meter string. The distance text replaces
                    // the city text when Globals.isNotNullTxt accepts the value.
                    if (distances.getInt(position) >= 10000)
                        dst = "( " + (distances.getInt(position) / 1000) + " " + getString(R.string.navigate_frg_kilometer) + " )";
                    else if (distances.getInt(position) >= 1000)
                        dst = "( " + String.format("%.1f", distances.getInt(position) / 1000f) + getString(R.string.navigate_frg_kilometer) + " )";
                    else
                        dst = "( " + distances.getString(position) + " " + getString(R.string.navigate_frg_meter) + " )";

                    holder.city_tv.setText(dst);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Placeholder color picked from pclr0..pclr19 by user id
                String pn = "pclr" + (users.getInt(position) % 20);
                // getIdentifier returns 0 when no such color exists, and the placeholder is then
                // fully transparent; user id 47 gives "pclr7".
                int idpc = getResources().getIdentifier(pn, "color", requireActivity().getPackageName());
                ColorDrawable pc = new ColorDrawable(idpc != 0 ? ContextCompat.getColor(requireActivity(), idpc) : 0);

                // The image path is the server's file name appended to the images base address,
                // with the colored placeholder shown until Picasso finishes loading.
                Picasso.get().load("https://app-server.example/app/images/" + images.getString(position)).placeholder(pc).into(holder.cardstack_iv);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Tapping the name opens ProfileActivity with the card's user id as "user2"; if the id
            // cannot be read, the activity starts without it.
            holder.name_age_tv.setOnClickListener(v -> {

                Intent it = new Intent(getContext(), ProfileActivity.class);

                try {
                    it.putExtra("user2", users.getString(position));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                startActivity(it);
            });

            // Like triggers a programmatic right swipe, which then reaches onCardSwiped just as a
            // drag does, so it is recorded the same way.
            holder.likeBtn.setOnClickListener(v -> {
                SwipeAnimationSetting setting = new SwipeAnimationSetting.Builder()
                        .setDirection(Direction.Right)
                        .build();

                cardStackLayoutManager.setSwipeAnimationSetting(setting);
                cardStackView.swipe();
            });

            // Dislike is the same with a left swipe.
            holder.dislikeBtn.setOnClickListener(v -> {
                SwipeAnimationSetting setting = new SwipeAnimationSetting.Builder()
                        .setDirection(Direction.Left)
                        .build();

                cardStackLayoutManager.setSwipeAnimationSetting(setting);
                cardStackView.swipe();
            });
        }


        @Override
        public int getItemCount() {
            // The count comes from users alone, so the other arrays need at least as many entries
            // or their lookups throw and are only logged.
            return users.length();
        }

        /**
         * Holds the card's views, found once per inflated item so binding does not search the
         * layout again.
         */
        class mViewHolder extends RecyclerView.ViewHolder {

            Button likeBtn;
            Button dislikeBtn;
            ImageView cardstack_iv;
            TextView name_age_tv;
            TextView city_tv;

            mViewHolder(View itemView) {
                super(itemView);

                likeBtn = itemView.findViewById(R.id.likeBtn);
                dislikeBtn = itemView.findViewById(R.id.dislikeBtn);

                cardstack_iv = itemView.findViewById(R.id.cardstack_iv);

                name_age_tv = itemView.findViewById(R.id.name_age_tv);
                city_tv = itemView.findViewById(R.id.city_tv);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rechecking on every resume updates the button after the user grants or revokes location
        // access elsewhere.
        ChechPermissioned();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (requestQueue != null) {
            // Cancels all requests tagged by GetSuggests and stops the queue, so no response
            // handler runs against a destroyed fragment.
            requestQueue.cancelAll("NavigateFragment");
            requestQueue.stop();
        }

        // Also cancels the last request directly, which covers it even when the queue is null.
        if (stringRequestGetSuggests != null)
            stringRequestGetSuggests.cancel();
    }
}

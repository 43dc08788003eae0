/*
 * Hosts a two-page ViewPager2 of message and like lists under a right-to-left TabLayout, and puts
 * an in-app purchase in front of the group screen while the stored kick flag is set. onCreateView
 * links tabs and pager so each follows the other. It may show a one-time showcase over the second
 * tab, and it sends the group button either to GroupActivity or to a penalty dialog. Confirming
 * that dialog starts a chain of asynchronous callbacks: purchase() sets up the static IabHelper,
 * mGotInventoryListener reuses an owned "penalty" purchase or buys one, DelGreps reports it to the
 * server, and mConsumeFinishedListener consumes it, clears the flag and opens GroupActivity.
 */
package com.ralvato.snetwork;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.ralvato.snetwork.util.IabHelper;
import com.ralvato.snetwork.util.IabResult;
import com.ralvato.snetwork.util.Inventory;
import com.ralvato.snetwork.util.Purchase;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class MessagesFragment extends Fragment {
    /**
     * Public static, so other code can reach them, but each onCreateView overwrites both, so they
     * always point at the most recently created view's tabs and adapter.
     */
    public static TabLayout tabs;
    public static SectionsPagerAdapter sectionsPagerAdapter;
    /**
     * Shared by the whole purchase chain: created in purchase(), used by the inventory callback
     * and DelGreps, then disposed and nulled in mConsumeFinishedListener.
     */
    public static IabHelper mHelper;
    public TextView tab_tv_msgs;
    public TextView tab_tv_likes;
    private RequestQueue requestQueue;
    private StringRequest stringRequestDelGreps;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messages, container, false);


        // The null check keeps a recreated view from building a second queue for the same fragment
        // instance; onDestroy stops this queue.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(requireActivity());
        // The child fragment manager and this fragment's lifecycle make the two pages belong to
        // this fragment rather than to the activity.
        sectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), getLifecycle());
        ViewPager2 viewPager = view.findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        tabs = view.findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText(getString(R.string.messages_frg_messages)));
        tabs.addTab(tabs.newTab().setText(getString(R.string.messages_frg_likes)));

        // Both views are mirrored together, so page 0 sits on the right under the first tab and
        // swiping matches the tab order.
        tabs.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        viewPager.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        // Tabs and pager drive each other: a tap moves the pager, and a swipe selects the tab in
        // onPageSelected. Selecting the tab that is already selected only reaches the empty
        // onTabReselected, so the two listeners do not loop.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                tabs.selectTab(tabs.getTabAt(position));
                // Coming back to the first page asks MainActivity to reload the message and like
                // data.
                if (position == 0) {
                    ((MainActivity) requireActivity()).GetMsgslikes();
                }
            }
        });

        // Reaches into TabLayout's internal views: its first child holds one view per tab, and
        // child 1 of a tab view is cast to TextView. A different library layout would throw
        // ClassCastException or NullPointerException here.
        ViewGroup vg1 = (ViewGroup) tabs.getChildAt(0);
        vg1 = (ViewGroup) vg1.getChildAt(0);
        tab_tv_likes = (TextView) vg1.getChildAt(1);

        ViewGroup vgr2 = (ViewGroup) tabs.getChildAt(0);
        vgr2 = (ViewGroup) vgr2.getChildAt(1);
        tab_tv_msgs = (TextView) vgr2.getChildAt(1);

        tab_tv_msgs.setTypeface(ResourcesCompat.getFont(requireActivity(), R.font.medium));
        tab_tv_likes.setTypeface(ResourcesCompat.getFont(requireActivity(), R.font.medium));

        try {
            JSONObject jsonObject = new JSONObject(Globals.getUserFragResponse(requireActivity()));
            int rgseconds = jsonObject.getInt("rgseconds");
            // The showcase over the second tab is only considered while rgseconds in the cached
            // reply is below 36000, and once shown the tutorial flag is written back as true.
            if (rgseconds < 36000) {
                if (Globals.getTutorialLikes(requireActivity())) {
                    // Appears after a 1000 ms delay and closes on any touch; requireNonNull fails
                    // at once if the second tab is missing.
                    new MaterialShowcaseView.Builder(requireActivity())
                            .setTarget(Objects.requireNonNull(tabs.getTabAt(1)).view)
                            .setDismissText(getString(R.string.messages_frg_understood))
                            .setContentText(getString(R.string.messages_frg_can_see_likes))
                            .renderOverNavigationBar()
                            .setDismissOnTouch(true)
                            .withRectangleShape()
                            .setShapePadding(0)
                            .setDismissTextColor(Color.YELLOW)
                            .setDelay(1000)
                            .show();
                    Globals.setTutorialLikes(requireActivity(), true);
                }
            }
        } catch (JSONException | NullPointerException e) {
            // No profile reply is cached until my profile first loads; the tutorial then waits.
            e.printStackTrace();
        }


        // While the kick flag is set, the button offers the penalty purchase instead of opening
        // the group screen.
        view.findViewById(R.id.group_btn).setOnClickListener(view1 -> {
            if (Globals.getKick(requireActivity())) {
                final Dialog dialog = new Dialog(requireActivity(), R.style.dialogAnim);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                }
                dialog.setContentView(R.layout.dialog_penalty);

                (dialog.findViewById(R.id.cancel_btn)).setOnClickListener(view11 -> dialog.dismiss());

                (dialog.findViewById(R.id.confirm_btn)).setOnClickListener(view12 -> {
                    dialog.dismiss();
                    purchase();
                });

                dialog.show();
            } else {
                Intent intent = new Intent(requireActivity(), GroupActivity.class);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.game_btn).setOnClickListener(view13 -> {
            Intent intent = new Intent(requireActivity(), GameActivity.class);
            startActivity(intent);
        });

        return view;
    }

    /**
     * Entry to the purchase chain. Each call builds a fresh IabHelper into mHelper, and only a
     * successful setup goes on to query owned items, which hands control to mGotInventoryListener.
     * If the package check fails, only a toast is shown.
     */
    private void purchase() {
        if (marketIsInstalled()) {
            String base64EncodedPublicKey = "";
            mHelper = new IabHelper(requireActivity(), base64EncodedPublicKey);
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (result.isSuccess()) {
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    } else {
                        Toast.makeText(requireActivity(), getString(R.string.messages_frg_errtry), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            Toast.makeText(requireActivity(), getMarketNotInstalledMsg(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True when the package manager finds the package, false when it throws NameNotFoundException.
     */
    private boolean marketIsInstalled() {
        PackageManager pkManager = requireActivity().getPackageManager();
        try {
            pkManager.getPackageInfo("", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private String getMarketNotInstalledMsg() {
        return getString(R.string.messages_frg_err);
    }

    /**
     * Last step of the chain. A successful consume of "penalty" clears the kick flag and opens
     * GroupActivity. Whatever the result, the helper is disposed and mHelper nulled, so the next
     * purchase() has to set up a new one.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(Purchase purchase,
                                              IabResult result) {

                    if (result.isSuccess()) {
                        if ("penalty".equals(purchase.getSku())) {
                            Globals.setKick(requireActivity(), false);
                            Intent intent = new Intent(requireActivity(), GroupActivity.class);
                            startActivity(intent);
                            Toast.makeText(requireActivity(), getString(R.string.messages_frg_unbanned), Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (mHelper != null) {
                        mHelper.dispose();
                    }
                    mHelper = null;
                }
            };

    /**
     * Runs after the purchase flow. Success with "penalty" moves on to DelGreps, while the success
     * toast shows for any SKU. Any failed result sets the kick flag back to true, so the group
     * button keeps offering the penalty.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = (result, purchase) -> {
        if (result.isSuccess()) {
            if ("penalty".equals(purchase.getSku())) {
                DelGreps(purchase);
            }
            Toast.makeText(requireActivity(), getString(R.string.messages_frg_pay_success), Toast.LENGTH_LONG).show();
        } else {
            Globals.setKick(requireActivity(), true);
            Toast.makeText(requireActivity(), getString(R.string.messages_frg_pay_unsuccess), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Reached from purchase() after setup. An already owned "penalty" item, such as one bought but
     * not yet consumed, goes straight to DelGreps without a new payment. Otherwise the purchase
     * flow starts with mPurchaseFinishedListener as its callback. A failed query does nothing
     * more.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener
            = (IabResult result, Inventory inventory) -> {
        if (!result.isFailure()) {
            if (inventory.hasPurchase("penalty")) {
                DelGreps(inventory.getPurchase("penalty"));
            } else {
                mHelper.launchPurchaseFlow(requireActivity(), "penalty", 957,
                        mPurchaseFinishedListener, "penalty");
            }
        }
    };

    /**
     * Reports the payment to the server, then consumes the purchase only when the server answers
     * status true. The kick flag is cleared locally before any reply arrives, and the progress
     * dialog is closed on both the reply and the error path.
     */
    private void DelGreps(Purchase p) {
        Globals.setKick(requireActivity(), false);
        final ProgressDialog Dialog = new ProgressDialog(requireActivity());
        Dialog.setMessage(getString(R.string.messages_frg_wait));
        Dialog.show();

        stringRequestDelGreps = new StringRequest(StringRequest.Method.POST, "https://messenger.example/app/delgreps.php", response -> {
            Dialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(response);
                boolean status = jsonObject.getBoolean("status");
                int stnum = jsonObject.getInt("stnum");
                // stnum is mapped to a user-facing message, which is shown only when status is
                // false.
                String srvrmsg = Globals.getSrvrMsg(requireActivity(), stnum);
                boolean allowed = jsonObject.getBoolean("allowed");
                // A false allowed logs the user out by clearing the stored user and returning to
                // LoginActivity; the status check below still runs after that.
                if (!allowed) {
                    Globals.setUser(requireActivity(), null);
                    Intent i = new Intent(requireActivity(), LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                if (status) {
                    // Consuming reuses the mHelper set up in purchase() and continues in
                    // mConsumeFinishedListener.
                    mHelper.consumeAsync(p, mConsumeFinishedListener);
                } else {
                    Toast.makeText(requireActivity(), srvrmsg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // A reply that is not JSON, or lacks status, stnum or allowed, lands here.
                Toast.makeText(requireActivity(), getString(R.string.messages_frg_error_try), Toast.LENGTH_LONG).show();
            }
        }, error -> {
            Dialog.dismiss();
            Toast.makeText(requireActivity(), getString(R.string.messages_frg_error_try), Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", Globals.getUser(requireActivity()));
                return params;
            }
        };

        // A 10 s timeout with zero retries, so a slow reply fails once instead of posting the
        // payment report again.
        stringRequestDelGreps.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The tag lets onDestroy cancel this request along with any other queued by this fragment.
        stringRequestDelGreps.setTag("MessagesFragment");
        requestQueue.add(stringRequestDelGreps);

    }

    @Override
    public void onDestroy() {
        // Cancelled Volley requests do not deliver their callbacks, so no reply handler calls
        // requireActivity() after the fragment is destroyed.
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.cancelAll("MessagesFragment");
            requestQueue.stop();
        }
        if (stringRequestDelGreps != null) {
            stringRequestDelGreps.cancel();
        }
    }

    /**
     * Fixed at two pages: position 0 gets MessagesFragment1 and every other position
     * MessagesFragment2, and FragmentStateAdapter creates each page when it is needed.
     */
    public static class SectionsPagerAdapter extends FragmentStateAdapter {

        public SectionsPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
            super(fragmentManager,lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            if (position == 0) {
                return new MessagesFragment1();
            } else {
                return new MessagesFragment2();
            }
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }

}

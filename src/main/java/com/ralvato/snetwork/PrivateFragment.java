/*
 * Shows and changes whether the signed-in account is private, using one switch and one endpoint.
 * onCreateView calls GetSetPv(null) to load the state, and each toggle by the user calls it with
 * "1" or "0". GetSetPv disables the switch for the whole round trip, and the change listener
 * ignores events while it is disabled, so setting the switch from a reply sends no further
 * request.
 */
package com.ralvato.snetwork;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateFragment extends Fragment {

    private SwitchCompat switch_pv;
    private RequestQueue requestQueue;
    private TextView pv_tv;
    private StringRequest stringRequestGetSetpv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.fragment_private, container, false);
        // The queue outlives view recreation while the fragment lives, so only the first
        // onCreateView makes one.
        if (requestQueue == null) requestQueue= Volley.newRequestQueue(requireContext());

        switch_pv=view.findViewById(R.id.switch_pv);
        pv_tv=view.findViewById(R.id.pv_tv);

        // Closing pops this fragment off the activity's back stack.
        view.findViewById(R.id.close_btn).setOnClickListener(v -> requireActivity().getSupportFragmentManager().popBackStack());

        GetSetPv(null);
        switch_pv.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // A disabled switch is being set from a reply, not pressed by the user: nothing to send.
            if (!buttonView.isEnabled())
                return;
            if (isChecked)
                GetSetPv("1");
            else
                GetSetPv("0");
        });

        return view;
    }

    /**
     * Sends the user and an optional pv. Only a true "status" moves the switch and label to the
     * reply's ispv; otherwise the server message is toasted. The switch is re-enabled on every
     * path, network errors included.
     */
    private void GetSetPv(String pv){
        // Must come before the reply's setChecked, since the listener only sends while the switch
        // is enabled.
        switch_pv.setEnabled(false);
        stringRequestGetSetpv=new StringRequest(Request.Method.POST, "https://social-app.example/app/getsetpv.php", response -> {
            try {
                JSONObject jsonObject=new JSONObject(response);
                boolean status=jsonObject.getBoolean("status");
                int stnum=jsonObject.getInt("stnum");
                // stnum selects its srvrmsg_num_<stnum> string resource (else a generic text).
                String srvmsg=Globals.getSrvrMsg(requireActivity(), stnum);
                boolean allowed=jsonObject.getBoolean("allowed");
                boolean ispv=jsonObject.getBoolean("ispv");

                // The login screen opens, but the reply is still applied below.
                if (!allowed){
                    Globals.setUser(requireActivity(),null);
                    Intent iLogin=new Intent(requireActivity(), LoginActivity.class);
                    iLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(iLogin);
                }

                if (status)
                {
                    switch_pv.setChecked(ispv);
                    if (ispv)
                        pv_tv.setText(getString(R.string.private_frg_status_private));
                    else
                        pv_tv.setText(getString(R.string.private_frg_status_public));
                }else
                    Toast.makeText(requireActivity(),srvmsg,Toast.LENGTH_SHORT).show();
            } catch (JSONException je) {
                Toast.makeText(requireActivity(),getString(R.string.private_frg_errtry),Toast.LENGTH_SHORT).show();
            }

            // Re-enabled only after setChecked, so the change from the reply is not taken for a
            // tap.
            switch_pv.setEnabled(true);
        }, error -> {
            Toast.makeText(requireActivity(),getString(R.string.private_frg_errtry),Toast.LENGTH_SHORT).show();
            switch_pv.setEnabled(true);
        }){
            @Override
            protected Map<String, String> getParams()  {
                Map<String,String> params=new HashMap<>();
                params.put("user", Globals.getUser(requireActivity()));
                // A null pv, as on the first load, sends only the user.
                if (Globals.isNotNullTxt(pv))
                    params.put("pv",pv);
                return params;
            }
        };
        // 10000 ms timeout, no retries.
        stringRequestGetSetpv.setRetryPolicy(new DefaultRetryPolicy(10000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestGetSetpv.setTag("PrivateFragment");
        requestQueue.add(stringRequestGetSetpv);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Cancelling by tag keeps the callbacks, which call requireActivity, from running
            // after destroy.
            requestQueue.cancelAll("PrivateFragment");
            requestQueue.stop();
        }
        if(stringRequestGetSetpv!=null)stringRequestGetSetpv.cancel();
    }

}

/*
 * Fourth wizard page: a city box prefilled from def_city when the view is built. Next checks the
 * trimmed city through IsValidCity before moving to page 4, and Prev returns to page 2.
 */
package com.ralvato.snetwork;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class CompleteFragment4 extends Fragment {
    private EditText city_edittext;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_complete4, container, false);
        city_edittext = root.findViewById(R.id.city_edittext);

        // def_city is read once here, so a default that arrives after the view exists is not
        // applied.
        String city = ((CompleteActivity)requireActivity()).def_city;
        if (Globals.isNotNullTxt(city))
        {
            city_edittext.setText(city);
        }

        View next_btn = root.findViewById(R.id.next_btn);
        next_btn.setOnClickListener(v ->
        {
            String cityValue = getCityEdittextValue();
            if(((CompleteActivity)requireActivity()).IsValidCity(cityValue))
            {
                ((CompleteActivity)requireActivity()).SetCurrentViewpagerItem(4);
            }
        });
        View prev_btn = root.findViewById(R.id.prev_btn);
        prev_btn.setOnClickListener(v -> ((CompleteActivity)requireActivity()).SetCurrentViewpagerItem(2));
        return root;
    }
    public String getCityEdittextValue()
    {
        // The value is trimmed, so leading and trailing spaces don't count toward the 2 to 30
        // character limit.
        return city_edittext.getText().toString().trim();
    }
}

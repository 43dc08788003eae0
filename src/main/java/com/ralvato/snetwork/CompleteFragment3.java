/*
 * Third wizard page: an age slider whose value is mirrored into age and into the title text, with
 * def_age as an optional starting value. Next sends age to IsValidAge before moving to page 3, and
 * Prev returns to page 1. The check rejects the -1 that age holds until the slider moves or a
 * default is set.
 */
package com.ralvato.snetwork;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.slider.Slider;

public class CompleteFragment3 extends Fragment {
    /**
     * -1 is the "not chosen" marker that the activity's age check looks for.
     */
    private int age = -1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_complete3, container, false);
        TextView textAgeTitle = root.findViewById(R.id.age_title);
        Slider slider = root.findViewById(R.id.age_slider);

        slider.addOnChangeListener((materialSlider, value, fromUser) ->
        {
            // The cast truncates, so a slider value of 25.7 gives an age of 25.
            age = (int)value;
            String title = getString(R.string.complete3_frg_age)+age;
            textAgeTitle.setText(title);
        });

        String defAge = ((CompleteActivity)requireActivity()).def_age;
        if (Globals.isNotNullTxt(defAge))
        {
            // def_age arrives as text, so "30" becomes 30.0 for the slider and 30 for age.
            float value = Float.parseFloat(defAge);
            slider.setValue(Float.parseFloat(defAge));
            age = (int) value;
            String title = getString(R.string.complete3_frg_age)+age;
            textAgeTitle.setText(title);
        }

        View next_btn = root.findViewById(R.id.next_btn);
        next_btn.setOnClickListener(v ->
        {
            int ageValue = getAgeValue();
            if(((CompleteActivity)requireActivity()).IsValidAge(ageValue))
            {
                ((CompleteActivity)requireActivity()).SetCurrentViewpagerItem(3);
            }
        });
        View prev_btn = root.findViewById(R.id.prev_btn);
        prev_btn.setOnClickListener(v -> ((CompleteActivity)requireActivity()).SetCurrentViewpagerItem(1));
        return root;
    }
    public int getAgeValue()
    {
        return age;
    }
}

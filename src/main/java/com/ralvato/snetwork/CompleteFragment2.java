/*
 * Second wizard page, for gender: two radio buttons in one group, preselected from the activity's
 * def_gender when it is "m" or "f". getGenderValue turns the checked button into "m", "f" or null.
 * Next passes that value to IsValidGender before moving to page 2, and Prev returns to page 0.
 */
package com.ralvato.snetwork;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class CompleteFragment2 extends Fragment {
    private RadioGroup radioGroup;
    private RadioButton male_rbtn, female_rbtn;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_complete2, container, false);
        radioGroup = root.findViewById(R.id.radioGroup);
        male_rbtn = root.findViewById(R.id.male_radiobtn);
        female_rbtn = root.findViewById(R.id.female_radiobtn);
        // def_gender is read once, when the view is built, so a default that arrives later is not
        // applied to the buttons.
        String gender = ((CompleteActivity)requireActivity()).def_gender;
        if (Globals.isNotNullTxt(gender))
        {
            if (gender.equals("m"))
            {
                male_rbtn.setChecked(true);
            }
            else if (gender.equals("f"))
            {
                female_rbtn.setChecked(true);
            }

        }
        View next_btn = root.findViewById(R.id.next_btn);
        next_btn.setOnClickListener(v ->
        {
            String genderValue = getGenderValue();
            if(((CompleteActivity)requireActivity()).IsValidGender(genderValue))
            {
                ((CompleteActivity)requireActivity()).SetCurrentViewpagerItem(2);
            }
        });
        View prev_btn = root.findViewById(R.id.prev_btn);
        prev_btn.setOnClickListener(v -> ((CompleteActivity)requireActivity()).SetCurrentViewpagerItem(0));
        return root;
    }
    public String getGenderValue()
    {
        // The group reports -1 when none of its buttons is checked.
        if (radioGroup.getCheckedRadioButtonId() == -1)
        {
            return null;
        }
        if (male_rbtn.isChecked())
            return "m";
        //female
        if (female_rbtn.isChecked())
            return "f";

        // Reached only when the checked button is neither of the two gender buttons.
        return null;
    }
}

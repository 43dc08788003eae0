/*
 * First wizard page: it holds the name box, and its Next button checks the trimmed name through
 * the activity before moving the pager to page 1.
 */
package com.ralvato.snetwork;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class CompleteFragment1 extends Fragment {
    /**
     * Public so the activity can fill in the server's name while the box is still empty.
     */
    public EditText name_edittext;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_complete1, container, false);
        name_edittext = root.findViewById(R.id.name_edittext);

        View next_btn = root.findViewById(R.id.next_btn);
        next_btn.setOnClickListener(v ->
        {
            String name = getNameEdittextValue();
            // On failure IsValidName shows a toast and keeps the pager on page 0.
            if(((CompleteActivity)requireActivity()).IsValidName(name))
            {
                ((CompleteActivity)requireActivity()).SetCurrentViewpagerItem(1);
            }
        });
        return root;
    }
    public String getNameEdittextValue()
    {
        return name_edittext.getText().toString().trim();
    }
}

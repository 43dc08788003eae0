/*
 * Shows a title and body from string resources, with a close button that pops the top back-stack
 * entry of the host activity.
 */
package com.ralvato.snetwork;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * The rules page, opened over the sign-in screen; the close button (or Back) pops it.
 */
public class RulesFragment extends Fragment {

    /**
     * Resource ids read in onCreateView; a subclass sets them in its constructor, as the privacy
     * page does, to reuse this layout.
     */
    protected int title = R.string.rules_frg_title;
    protected int text = R.string.rules_frg_text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rules, container, false);
        ((TextView) view.findViewById(R.id.rules_title_tv)).setText(title);
        ((TextView) view.findViewById(R.id.rules_text_tv)).setText(text);
        view.findViewById(R.id.rules_close_btn).setOnClickListener(
                v -> requireActivity().getSupportFragmentManager().popBackStack());
        return view;
    }
}

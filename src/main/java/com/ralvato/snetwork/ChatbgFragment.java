/*
 * Lets the user choose one of 18 chat backgrounds and marks the current choice with a visible text
 * view. Each option view and its marker are looked up by resource names built in a loop. Clicking
 * option i calls SetBg(i), which stores the index through Globals and shows only marker i. When
 * the host activity is one of the chat screens, SetBg also has it redraw its background at once.
 */
package com.ralvato.snetwork;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class ChatbgFragment extends Fragment {

    private final View[] views = new View[18];
    private final TextView[] textViews = new TextView[18];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_chatbg, container, false);

        view.findViewById(R.id.close_btn).setOnClickListener(
                v -> requireActivity().getSupportFragmentManager().popBackStack());

        for (int i = 0; i < 18; i++) {

            // Index i maps to ids rb(i+1) and settv(i+1), so i = 0 finds rb1 and settv1.
            int rbid = getResources().getIdentifier("rb" + (i + 1), "id", requireActivity().getPackageName());
            int tvid = getResources().getIdentifier("settv" + (i + 1), "id", requireActivity().getPackageName());

            views[i] = view.findViewById(rbid);
            textViews[i] = view.findViewById(tvid);
            // t copies i because the lambda can only capture an effectively final value.
            final int t = i;
            views[i].setOnClickListener(v -> SetBg(t));
        }

        // Marks the stored choice on open. The stored value must be 0 to 17, or textViews[n]
        // throws.
        SetBg(Globals.getChatbg(requireActivity()));

        return view;
    }

    private void SetBg(int n) {

        Globals.setChatbg(requireActivity(), n);

        for (int i = 0; i < 18; i++) {
            textViews[i].setVisibility(View.INVISIBLE);
        }
        textViews[n].setVisibility(View.VISIBLE);

        // getLocalClassName returns the name relative to the app package, so these checks match
        // only activities in this package.
        if (requireActivity().getLocalClassName().equals("NewChatActivity")) {
            ((NewChatActivity) requireActivity()).SetChatBackground();
        }

        if (requireActivity().getLocalClassName().equals("ChatActivity")) {
            ((ChatActivity) requireActivity()).SetChatBackground();
        }
    }
}

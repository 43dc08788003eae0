package com.ralvato.snetwork;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Intro page of the sign-in pager. Its button moves the pager to the mobile entry page.
 */
public class LoginFragment1 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login1, container, false);
        view.findViewById(R.id.login1_start_btn).setOnClickListener(
                v -> ((LoginActivity) requireActivity()).SetCurrentViewpagerItem(1));
        return view;
    }
}

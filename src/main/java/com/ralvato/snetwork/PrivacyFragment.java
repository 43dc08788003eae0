package com.ralvato.snetwork;

/**
 * The privacy policy page: the rules page with the privacy text.
 */
public class PrivacyFragment extends RulesFragment {

    public PrivacyFragment() {
        title = R.string.privacy_frg_title;
        text = R.string.privacy_frg_text;
    }
}

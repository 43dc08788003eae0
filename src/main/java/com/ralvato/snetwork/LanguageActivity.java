/*
 * Lets the user choose Persian or English as the app language and then moves on. With no "fw"
 * extra, or fw 0, it acts as a startup step: if Globals reports a language already set, it
 * forwards to LoginActivity at once. Otherwise it shows the choice and goes to LoginActivity after
 * saving it. With any other fw value it always shows the choice and simply finishes afterwards,
 * returning to the screen that opened it.
 */
package com.ralvato.snetwork;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

public class LanguageActivity extends AppCompatActivity {
    /**
     * slctd_lang is 0 until a choice is tapped, then 1 for Persian or 2 for English. fromWhere
     * holds the fw extra and defaults to 0.
     */
    private int slctd_lang = 0, fromWhere = 0;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        Bundle extras = getIntent().getExtras();
        if (extras != null) fromWhere = extras.getInt("fw", 0);
        // finish() after startActivity takes this screen off the back stack, so pressing back from
        // the login screen does not return here.
        if (fromWhere == 0 && Globals.getLanguageIsSet(this)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_language);
            ViewGroup persian_lyt = findViewById(R.id.persian_lyt);
            ViewGroup english_lyt = findViewById(R.id.english_lyt);
            Button letsgo_btn = findViewById(R.id.letsgo_btn);
            persian_lyt.setOnClickListener(view -> {
                persian_lyt.setBackgroundResource(R.drawable.slctd_language_item);
                english_lyt.setBackgroundResource(R.drawable.dflt_language_item);
                letsgo_btn.setText("ذخیره و ادامه");
                letsgo_btn.setVisibility(View.VISIBLE);
                slctd_lang = 1;
            });
            english_lyt.setOnClickListener(view -> {
                english_lyt.setBackgroundResource(R.drawable.slctd_language_item);
                persian_lyt.setBackgroundResource(R.drawable.dflt_language_item);
                letsgo_btn.setVisibility(View.VISIBLE);
                letsgo_btn.setText("Save and continue");
                slctd_lang = 2;
            });
            letsgo_btn.setOnClickListener(view -> {
                // With nothing chosen, a toast asks for a choice, and the return leaves the
                // language flag unset. Otherwise the app locale is set to the matching language
                // tag before the flag is saved.
                switch (slctd_lang) {
                    case 0:
                        Toast.makeText(this, getString(R.string.language_act_select_lang), Toast.LENGTH_SHORT).show();
                        return;
                    case 1:
                        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("fa"));
                        break;
                    case 2:
                        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("en"));
                        break;
                }
                Globals.setLanguageIsSet(this,true);
                // fromWhere 0 continues the startup flow to LoginActivity; any other value just
                // closes this screen.
                if (fromWhere == 0) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                } else finish();
            });
        }
    }
}

/*
 * Shows the settings menu and opens its pages: two fragment pages go into a container laid over
 * the menu, while language and contacts open as separate activities. A back-stack listener keeps
 * the container visible exactly while a page is on the stack, so Back hides it again.
 */
package com.ralvato.snetwork;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Settings: private account and blocked users (shown over this screen with a back-stack entry),
 * the language screen and the contacts on the app.
 */
public class EditInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);

        FragmentManager fm = getSupportFragmentManager();
        View host = findViewById(R.id.edit_info_host);
        // The container covers the menu only while one of its pages is open.
        FragmentManager.OnBackStackChangedListener listener = () -> host.setVisibility(fm.getBackStackEntryCount() > 0 ? View.VISIBLE : View.GONE);
        fm.addOnBackStackChangedListener(listener);
        // Run once by hand to set the first state, including after a recreation that restores
        // pages onto the stack.
        listener.onBackStackChanged();

        findViewById(R.id.edit_info_close_btn).setOnClickListener(v -> finish());
        findViewById(R.id.edit_info_private_btn).setOnClickListener(v -> ShowPage(PrivateFragment.class));
        findViewById(R.id.edit_info_blocks_btn).setOnClickListener(v -> ShowPage(BlocksFragment.class));
        findViewById(R.id.edit_info_language_btn).setOnClickListener(v -> {
            Intent intent = new Intent(this, LanguageActivity.class);
            intent.putExtra("fw", 1);
            startActivity(intent);
        });
        findViewById(R.id.edit_info_contacts_btn).setOnClickListener(v -> startActivity(new Intent(this, ContactsActivity.class)));
    }

    private void ShowPage(Class<? extends Fragment> page) {
        // Each page replaces the one shown and every call adds a back-stack entry, so opening two
        // pages in a row takes two Backs to reach the menu.
        getSupportFragmentManager().beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.edit_info_host, page, null)
                .addToBackStack("bck")
                .commit();
    }
}

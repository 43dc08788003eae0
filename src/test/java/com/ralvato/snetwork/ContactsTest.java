/*
 * Checks how the app matches phone-book contacts to users on the app, through a ContentProvider
 * registered under the contacts authority. The provider answers two queries: the contacts list,
 * and the phone numbers of one contact. The tests open a chat from the contact picker and a
 * profile from the contacts grid, refresh after a contact is renamed, close the grid while its
 * scan is waiting, keep a name that contains a comma, and drop the answer when the server rejects
 * the session. setUp resets the backend and the phone book before each test, so a test that swaps
 * the book affects no other. Helpers main, rows, row, text and id come from NotifsTest.
 */
package com.ralvato.snetwork;

import static com.ralvato.snetwork.NotifsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import backend.Backend;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Contacts: the phone book's members on the app, as a chat picker and as a grid of profiles. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /** The host's phone book: Ali (two numbers, one too short), Sara, a number not on the app, a contact without one. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Ali has two numbers, one of them "123"; Baker has a number with no account; Nobody has
         * none.
         */
        static final String[][] BOOK = {{"1", "Ali Work", "+98 912 000 0002", "123"}, {"2", "Sara Gym", "0912 000 0003"}, {"3", "Baker", "09129999999"}, {"4", "Nobody"}};
        /**
         * Tests may swap this array while the app is running, as the refresh test does; setUp puts
         * BOOK back.
         */
        static String[][] book;   // what the provider answers now; setUp puts BOOK back
        @Override public boolean onCreate() { return true; }
        /**
         * The contacts URI gets one row per contact. Any other URI is treated as the phone query,
         * with args[0] as the contact id.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            boolean people = uri.equals(Contacts.CONTENT_URI);
            MatrixCursor c = new MatrixCursor(people ? new String[]{Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER} : new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String[] contact : book)
                if (people) c.addRow(new Object[]{contact[0], contact[1], contact.length - 2});
                else if (contact[0].equals(args[0])) for (int i = 2; i < contact.length; i++) c.addRow(new Object[]{contact[i]});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * A fresh backend and phone book before each test; the provider is registered under
     * ContactsContract.AUTHORITY so the app's contact queries reach it.
     */
    @Before public void setUp() {
        AppHost.backend();
        PhoneBook.book = PhoneBook.BOOK;
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    /**
     * Fails the test when the activity started nothing.
     */
    static Intent started(Activity a) { Intent i = shadowOf(a).getNextStartedActivity(); assertNotNull(i); return i; }

    @Test
    public void phoneBookMembersOpenChatsAndProfiles() {
        MainActivity main = main("09120000001", "Mina");
        String ali = Backend.signUp("09120000002", "Ali", "m", "30", "Tehran");
        String sara = Backend.signUp("09120000003", "Sara", "f", "28", "Shiraz");

        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_messages);
        AppHost.until("the inbox", () -> main.findViewById(R.id.start_chat_fbtn) != null);
        main.findViewById(R.id.start_chat_fbtn).performClick();   // asks for the contacts permission
        // The floating button only asks for the permission at first; the list opens after the
        // grant.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The grant is fed back through the activity's result callback by hand.
        main.onRequestPermissionsResult(852, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        ContactListActivity list = AppHost.next(main);
        RecyclerView rv = rows(list, 2);
        // The kept numbers are in the 0912 form, "123" is absent, and Nobody adds none. Baker's
        // number is kept but has no account, so only two rows appear.
        assertEquals("09120000002,09120000003,09129999999", Globals.getContacts(list));
        // A row shows the phone-book name, four spaces, then the app name in parentheses.
        assertTrue(text(rv, 0).startsWith("Ali Work    (Ali)"));   // the phone-book name, then the name on the app
        assertTrue(text(rv, 1).startsWith("Sara Gym    (Sara)"));
        // The tap starts NewChatActivity with Ali's id as user2 and finishes the list.
        row(rv, 0).performClick();   // opens the chat and closes the list
        Intent chat = started(list);
        assertEquals(NewChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(id(ali)), chat.getStringExtra("user2"));
        assertTrue(list.isFinishing());

        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_user);
        AppHost.until("my profile", () -> main.findViewById(R.id.edit_info) != null);
        main.findViewById(R.id.edit_info).performClick();
        EditInfoActivity settings = AppHost.next(main);
        settings.findViewById(R.id.edit_info_contacts_btn).performClick();
        ContactsActivity grid = AppHost.next(settings);
        RecyclerView g = rows(grid, 2);
        // A grid cell reads "name, age, city" followed by the phone-book name.
        assertEquals("Ali, 30, Tehran Ali Work", text(g, 0));
        assertEquals("Sara, 28, Shiraz Sara Gym", text(g, 1));
        row(g, 1).performClick();
        Intent profile = started(grid);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(String.valueOf(id(sara)), profile.getStringExtra("user2"));
    }

    @Test
    public void refreshShowsARenamedContact() throws Exception {
        AppHost.signedIn("09120000001", "Mina");
        Backend.signUp("09120000002", "Ali", "m", "30", "Tehran");
        ContactsActivity grid = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        assertEquals("Ali, 30, Tehran Ali Work", text(rows(grid, 1), 0));
        PhoneBook.book = new String[][]{{"1", "Ali Home", "09120000002"}};
        SwipeRefreshLayout pull = grid.findViewById(R.id.rfrsh_lyt);
        // The listener field is private, so reflection fires the refresh as a pull would; renaming
        // it in the library breaks this test.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(pull)).onRefresh();
        // The refresh starts a new scan, which shows its dialog.
        Dialog scan = ShadowDialog.getLatestDialog();
        // The answer has arrived once the dialog is closed and the spinner has stopped.
        AppHost.until("the new scan's answer", () -> !scan.isShowing() && !pull.isRefreshing());
        assertEquals("Ali, 30, Tehran Ali Home", text(rows(grid, 1), 0));
    }

    @Test
    public void closingDuringTheScanLeavesNoDialogOrRequest() {
        AppHost.signedIn("09120000001", "Mina");
        List<Runnable> scans = new ArrayList<>();
        // The scan task is queued instead of run, so it can only finish after the screen is
        // destroyed.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);   // the scan waits until the screen is gone
        ActivityController<ContactsActivity> c = Robolectric.buildActivity(ContactsActivity.class).setup();
        Dialog scan = ShadowDialog.getLatestDialog();
        assertTrue(scan.isShowing());
        // Destroying the screen must close the scan dialog.
        c.pause().stop().destroy();
        assertFalse(scan.isShowing());
        // The late scan then runs and its result is delivered on the main looper; it must not
        // leave the spinner going.
        scans.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((SwipeRefreshLayout) c.get().findViewById(R.id.rfrsh_lyt)).isRefreshing());
    }

    @Test
    public void aNameWithACommaKeepsItsNumber() {
        // A comma inside a name must not shift or split the numbers that follow it.
        PhoneBook.book = new String[][]{{"1", "Work, Ali", "09120000002"}, {"2", "Sara Gym", "09120000003"}};
        AppHost.signedIn("09120000001", "Mina");
        Backend.signUp("09120000002", "Ali", "m", "30", "Tehran");
        Backend.signUp("09120000003", "Sara", "f", "28", "Shiraz");
        RecyclerView rv = rows(Robolectric.buildActivity(ContactListActivity.class).setup().get(), 2);
        assertTrue(text(rv, 0).startsWith("Work, Ali    (Ali)"));
        assertTrue(text(rv, 1).startsWith("Sara Gym    (Sara)"));
    }

    @Test
    public void aRejectedAnswerIsNotKept() {
        // No account has this token, since setUp emptied the store, so the server rejects the
        // request and the app signs out.
        Globals.setUser(AppHost.ctx(), "expired");
        Globals.setContacts(AppHost.ctx(), "09120000002");
        Robolectric.buildActivity(ContactListActivity.class).setup();
        AppHost.until("the sign-out", () -> Globals.getUser(AppHost.ctx()) == null);
        // The rejected answer is not stored, so the next start asks the server again.
        assertNull(Globals.getContactsRsp(AppHost.ctx()));   // the next start asks the server again
    }
}

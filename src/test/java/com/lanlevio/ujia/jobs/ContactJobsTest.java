/*
 * Exercises the contacts features from a logged-in start. It covers the company directory, browsed
 * department by department and refreshed by pulling down, and the phone's own contacts, sorted A
 * to Z with a side index. It also covers searches in several places and the contact card's call,
 * message and meeting actions. Phone contacts come from the Contacts provider, registered under
 * the contacts authority and filled by phoneContacts before the app reads it. Directory data comes
 * from the fake server's JSON, which some tests edit before a refresh. Lists are read through
 * positions, which keeps adapter positions, and rows, which keeps only named entries. The last
 * test calls the search and number-lookup helpers directly.
 */
package com.lanlevio.ujia.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanlevio.api.CallType;
import com.lanlevio.ujia.R;
import com.lanlevio.ujia.TestSupport;
import com.lanlevio.ujia.base.MyApplication;
import com.lanlevio.ujia.httpnetwork.OkHttpClientManager;
import com.lanlevio.ujia.httpnetwork.WebServiceUtils;
import com.lanlevio.ujia.main.contact.ContactFragment;
import com.lanlevio.ujia.main.contact.ContactSearchActivity;
import com.lanlevio.ujia.main.contact.PersonalContactFragment;
import com.lanlevio.ujia.main.entity.CompanyContactEntity;
import com.lanlevio.ujia.main.entity.PersonalContactEntity;
import com.lanlevio.ujia.main.phone.AudioConverseActivity;
import com.lanlevio.ujia.main.phone.MeetingPrepareActivityV2;
import com.lanlevio.ujia.main.phone.VideoConverseActivity;
import com.lanlevio.ujia.mydefineview.sortlistview.SortModel;
import com.model.ContactModel;
import com.nordanor.model.ConferenceModel;
import com.ralvitia.PhoneNumberLocations;
import com.ralvitia.SearchEngine;
import com.squareup.okhttp.Request;
import com.velleRia.data.db.ConversationInfo;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Contacts, from the app's start (logged in) through the contacts tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactJobsTest {

    /** The phone's contacts provider, filled by the test: the rows the app reads by name and number. */
    public static class Contacts extends ContentProvider {
        /**
         * Each entry is a two-element array, display name then number, kept in insertion order.
         */
        final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Answers any query with every stored row in insertion order, ignoring the selection,
            // its arguments and the sort. The projection must not be null, because its length
            // sizes each row.
            MatrixCursor c = new MatrixCursor(projection);
            for (Object[] r : rows) {
                Object[] out = new Object[projection.length];
                // A column named Phone.NUMBER gets the number and every other requested column
                // gets the name, id columns included, so column order does not matter.
                for (int i = 0; i < projection.length; i++) out[i] = Phone.NUMBER.equals(projection[i]) ? r[1] : r[0];
                c.addRow(out);
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            // Keeps only the name and number values, drops any other fields, and returns the given
            // URI unchanged.
            rows.add(new Object[]{v.getAsString(Phone.DISPLAY_NAME), v.getAsString(Phone.NUMBER)});
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            // Deletes and updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void servers() throws Exception {
        TestSupport.startServers();
    }

    static void phoneContacts(String... nameNumber) {
        // Granted first, so the app's reads of the provider are allowed.
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registers the provider under com.android.contacts, the authority Phone.CONTENT_URI
        // points to, so the app's queries reach these rows.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        // Arguments come in name, number pairs. An odd count makes the last name's number index
        // run past the array.
        for (int i = 0; i < nameNumber.length; i += 2) {
            ContentValues v = new ContentValues();
            v.put(Phone.DISPLAY_NAME, nameNumber[i]);
            v.put(Phone.NUMBER, nameNumber[i + 1]);
            MyApplication.getInstance().getContentResolver().insert(Phone.CONTENT_URI, v);
        }
    }

    /** Logged in, the contacts tab open, the company list downloaded. */
    private static Activity contactsTab() throws Exception {
        // The login is saved before the app starts, so the started activity is the main screen.
        TestSupport.saveLogin();
        Activity main = TestSupport.startApp();
        main.findViewById(R.id.rb_tab_contacts).performClick();
        // Waits up to 10000 ms for the downloaded directory to show its top section.
        TestSupport.idleUntil(() -> rows(main, R.id.lv_contact).contains("Head Office"), 10000);
        return main;
    }

    /** The name in each row of a list, header and footer rows as null. */
    private static List<String> positions(ListView lv) {
        List<String> names = new ArrayList<>();
        // A null list yields an empty list instead of throwing.
        for (int i = 0; lv != null && i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            // Items that are none of the three entity types, such as headers, become null, so each
            // index still equals its adapter position.
            names.add(o instanceof CompanyContactEntity ? ((CompanyContactEntity) o).getName()
                    : o instanceof SortModel ? ((SortModel) o).getName()
                    : o instanceof PersonalContactEntity ? ((PersonalContactEntity) o).getName() : null);
        }
        return names;
    }

    /** The names a list shows in its data rows. */
    private static List<String> rows(Activity a, int listId) {
        List<String> names = positions((ListView) a.findViewById(listId));
        // Dropping the nulls shifts the indexes, so this list cannot be used for adapter
        // positions. tapRow uses positions for that reason.
        names.removeIf(n -> n == null);
        return names;
    }

    private static void tapRow(Activity a, int listId, String name) throws Exception {
        ListView lv = (ListView) a.findViewById(listId);
        // indexOf gives the first row with that name, or -1, which the assert turns into a
        // readable failure.
        int p = positions(lv).indexOf(name);
        assertTrue(name + " not shown", p >= 0);
        tap(lv, p);
    }

    private static void tap(ListView lv, int p) throws Exception {
        // The position doubles as the id. A fresh row view is built from the adapter because
        // performItemClick needs one.
        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
        TestSupport.idle(200);
    }

    private static String contactTitle() {
        View v = ContactFragment.getInstance().getView();
        // The title bar is visible only inside a department, so null means the top level is shown.
        return v.findViewById(R.id.title_layout).getVisibility() == View.VISIBLE
                ? ((TextView) v.findViewById(R.id.title_tv_middle)).getText().toString() : null;
    }

    @Test
    public void browseCompanyDirectory() throws Exception {
        Activity main = contactsTab();
        tapRow(main, R.id.lv_contact, "Head Office");
        assertEquals("Head Office", contactTitle());
        // Inside a department the bottom tab bar rl_teb is hidden. It comes back at the top level.
        assertEquals(View.GONE, main.findViewById(R.id.rl_teb).getVisibility());
        assertEquals(List.of("Zhang Wei", "Li Na", "R&D"), rows(main, R.id.lv_contact));
        tapRow(main, R.id.lv_contact, "R&D");
        assertEquals("R&D", contactTitle());
        assertEquals(List.of("Wang Fang"), rows(main, R.id.lv_contact));
        TestSupport.screenshot(main, "contacts-rnd");
        // The left arrow goes up one level, from R&D back to Head Office. The right title button
        // returns straight to the top.
        ContactFragment.getInstance().getView().findViewById(R.id.title_im_left).performClick();
        TestSupport.idle(200);
        assertEquals("Head Office", contactTitle());
        ContactFragment.getInstance().getView().findViewById(R.id.title_tv_right).performClick();
        TestSupport.idle(200);
        assertNull(contactTitle());
        assertEquals(List.of("Head Office"), rows(main, R.id.lv_contact));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_teb).getVisibility());
        // Both down and up are sent. The result is a started CATEGORY_HOME intent, while the main
        // screen stays unfinished.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // Back at the top: home
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    private static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        // Every event reuses one down time and event time. The finger starts at y 100 and moves in
        // six steps of 50 to y 400, a 300-pixel downward drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 400; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void pullDownRefreshesCompanyDirectory() throws Exception {
        Activity main = contactsTab();
        // Adds a top-level section to the server's copy. sortNum 2 places it after Head Office
        // once the refresh lands.
        TestSupport.api.company("appid-acme").getJSONArray("sections").add(JSON.parseObject(
                "{name:'Sales East',sectionid:'103',sortNum:2,person:['13800000004'],section:[]}"));
        pullDown(main.findViewById(R.id.lv_contact));
        TestSupport.idleUntil(() -> rows(main, R.id.lv_contact).contains("Sales East"), 10000);
        assertEquals(List.of("Head Office", "Sales East"), rows(main, R.id.lv_contact));
        // The refresh also stores the new section, found by its sectionid 103.
        assertEquals("Sales East", DataSupport.where("sectionId = ?", "103").find(CompanyContactEntity.class).get(0).getName());
        tapRow(main, R.id.lv_contact, "Sales East");
        assertEquals(List.of("Liu Yang"), rows(main, R.id.lv_contact));
    }

    @Test
    public void pullDownInsideADepartmentShowsWhoWasAddedThere() throws Exception {
        Activity main = contactsTab();
        tapRow(main, R.id.lv_contact, "Head Office");
        tapRow(main, R.id.lv_contact, "R&D");
        // Adds 13800000004 to the first subsection of the first top section, which is R&D in this
        // fixture.
        TestSupport.api.company("appid-acme").getJSONArray("sections").getJSONObject(0).getJSONArray("section")
                .getJSONObject(0).getJSONArray("person").add("13800000004");
        pullDown(main.findViewById(R.id.lv_contact));
        TestSupport.idleUntil(() -> rows(main, R.id.lv_contact).contains("Liu Yang"), 10000);
        assertEquals(List.of("Wang Fang", "Liu Yang"), rows(main, R.id.lv_contact));
        // The refresh keeps the screen inside R&D instead of returning to the top.
        assertEquals("R&D", contactTitle());
    }

    @Test
    public void phoneContactsAtoZWithSideIndexAndFriendMarks() throws Exception {
        // Mixes Latin names, Chinese names, a name made only of digits, and numbers written with
        // spaces, a plus prefix and dashes. Twelve Guest entries, a to l, add a G section.
        List<String> book = new ArrayList<>(List.of("赵六", "13600000006", "Bob", "13700000002", "王芳", "+86 138 0000 0002",
                "120", "120", "李雷", "139-0000-0009", "Anna", "13700000001"));
        for (int i = 0; i < 12; i++) book.addAll(List.of("Guest " + (char) ('a' + i), "1350000001" + i));
        phoneContacts(book.toArray(new String[0]));
        Activity main = contactsTab();
        main.findViewById(R.id.rb_tab_personal).performClick();
        TestSupport.idle(1000);
        ListView lv = (ListView) main.findViewById(R.id.lv_contact_list);
        List<String> shown = rows(main, R.id.lv_contact_list);
        shown.removeIf(n -> n.startsWith("Guest"));
        // The order is Latin names, then Chinese names by pinyin initial (L, W, Z), then the
        // all-digit name last.
        assertEquals(List.of("Anna", "Bob", "李雷", "王芳", "赵六", "120"), shown);
        List<String> letters = new ArrayList<>();
        // Starts at 2 and stops before the last position, skipping the rows before and after the
        // contacts. A catalog letter is visible only on the first row of each section.
        for (int i = 2; i < lv.getAdapter().getCount() - 1; i++) {
            TextView catalog = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.catalog);
            if (catalog.getVisibility() == View.VISIBLE) letters.add(catalog.getText().toString());
        }
        assertEquals(List.of("A", "B", "G", "L", "W", "Z", "#"), letters);
        int wang = positions(lv).indexOf("王芳"), li = positions(lv).indexOf("李雷");
        // The friend mark shows for +86 138 0000 0002, which has the same digits as directory
        // number 13800000002. It stays hidden for the dashed number, which matches no one.
        assertEquals(View.VISIBLE, lv.getAdapter().getView(wang, null, lv).findViewById(R.id.tv_uplus_friend).getVisibility());
        assertEquals(View.GONE, lv.getAdapter().getView(li, null, lv).findViewById(R.id.tv_uplus_friend).getVisibility());
        View side = main.findViewById(R.id.sidebar);
        long t = SystemClock.uptimeMillis();
        // The touch lands at 6.5/27 of the bar's height. With 27 equal slots (A to Z plus #), that
        // is the middle of slot 6, which is G counting A as 0, and the list scrolls to the first
        // Guest row.
        side.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, side.getHeight() * 6.5f / 27, 0));
        TestSupport.idle(300);
        assertEquals("G", ((TextView) PersonalContactFragment.getInstance().getView().findViewById(R.id.dialog)).getText().toString());
        assertEquals(positions(lv).indexOf("Guest a"), lv.getFirstVisiblePosition());
        TestSupport.screenshot(main, "contacts-phone");
    }

    @Test
    public void searchCompanyAndPhoneTabs() throws Exception {
        phoneContacts("Wang Xiao", "13900000001", "Li Lei", "13900000002");
        Activity main = contactsTab();
        // Position 1 of the directory list is its search row, which here opens
        // ContactSearchActivity.
        tap((ListView) main.findViewById(R.id.lv_contact), 1);
        Activity search = TestSupport.next(main);
        assertTrue(search instanceof ContactSearchActivity);
        ((EditText) search.findViewById(R.id.edit_search)).setText("wang");
        TestSupport.idle(300);
        // Matching ignores case: wang finds the one directory name containing it, and the phone
        // tab shows the one phone contact that matches.
        assertEquals(List.of("Wang Fang"), rows(search, R.id.list_company_contact));
        search.findViewById(R.id.rb_tab_phone).performClick();
        TestSupport.idle(300);
        assertEquals(List.of("Wang Xiao"), rows(search, R.id.list_personal_contact));
        ListView company = (ListView) search.findViewById(R.id.list_company_contact);
        // Tapping the company result's text opens that person's card.
        company.getAdapter().getView(0, null, company).findViewById(R.id.ll_company_text).performClick();
        Activity card = TestSupport.next(search);
        assertEquals("Wang Fang", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
    }

    /** The title a list draws for the row of this name. */
    private static String drawn(Activity a, int listId, String name) {
        ListView lv = (ListView) a.findViewById(listId);
        // Throws if no row has that name, because indexOf then gives -1.
        return ((TextView) lv.getAdapter().getView(positions(lv).indexOf(name), null, lv).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void searchesShowBracketedNamesAsWrittenAlsoAfterTheScreenIsRecreated() throws Exception {
        phoneContacts("Wang Xiao (Home)", "13900000001");
        TestSupport.saveLogin();
        final String[] renamed = new String[1];
        // Renames the logged-in user through the real web call, so the directory holds a name with
        // brackets. The response goes into the array because an anonymous class cannot assign a
        // local variable.
        WebServiceUtils.getInstance().requestModifyNickname(MyApplication.getInstance(), "Zhang Wei (CEO)", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                renamed[0] = response;
            }
        });
        TestSupport.idleUntil(() -> renamed[0] != null, 10000);
        Activity main = contactsTab();
        tap((ListView) main.findViewById(R.id.lv_contact), 1);
        // Builds the search screen from the intent the tap started, then recreates it, so its
        // pages are restored rather than made fresh.
        ActivityController<ContactSearchActivity> controller = Robolectric.buildActivity(ContactSearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        controller.recreate(); // e.g. turned: the pages come back without getItem
        Activity search = controller.get();
        ((EditText) search.findViewById(R.id.edit_search)).setText("(");
        TestSupport.idle(300);
        assertEquals("Zhang Wei (CEO)", drawn(search, R.id.list_company_contact, "Zhang Wei (CEO)"));
        assertEquals("Wang Xiao (Home)", drawn(search, R.id.list_personal_contact, "Wang Xiao (Home)"));
        // The same check runs in the department search on the main screen.
        tapRow(main, R.id.lv_contact, "Head Office");
        tap((ListView) main.findViewById(R.id.lv_contact), 1);
        ((EditText) main.findViewById(R.id.edit_search)).setText("(");
        TestSupport.idle(500);
        assertEquals("Zhang Wei (CEO)", drawn(main, R.id.list_search_result, "Zhang Wei (CEO)"));
    }

    @Test
    public void aNewMainScreenOpensTheDirectoryAtTheTop() throws Exception {
        Activity main = contactsTab();
        tapRow(main, R.id.lv_contact, "Head Office");
        tapRow(main, R.id.lv_contact, "R&D");
        // The old main screen is finished and destroyed by hand, so nothing of it stays open while
        // the new one starts.
        main.finish(); // e.g. logged out: the system ends it
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        Activity again = TestSupport.startApp();
        again.findViewById(R.id.rb_tab_contacts).performClick();
        TestSupport.idle(1000);
        // The new screen shows only the top section, not the department the old one was in.
        assertEquals(List.of("Head Office"), rows(again, R.id.lv_contact));
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(again).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void searchInsideOneDepartment() throws Exception {
        Activity main = contactsTab();
        ListView lv = (ListView) main.findViewById(R.id.lv_contact);
        tapRow(main, R.id.lv_contact, "Head Office");
        tap(lv, 1);
        // Inside a department, tapping position 1 shows the search bar in place rather than
        // opening a new screen.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_record_search).getVisibility());
        EditText edit = (EditText) main.findViewById(R.id.edit_search);
        edit.setText("wang");
        TestSupport.idle(500);
        assertEquals(List.of("Wang Fang"), rows(main, R.id.list_search_result));
        main.findViewById(R.id.tv_cancel).performClick();
        tapRow(main, R.id.lv_contact, "R&D");
        tap(lv, 1);
        edit.setText("a");
        TestSupport.idle(500);
        // Search covers only the department shown: in R&D the query a finds its one member, though
        // names in Head Office also contain a.
        assertEquals(List.of("Wang Fang"), rows(main, R.id.list_search_result));
    }

    private static Intent click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        TestSupport.idle(100);
        // Returns null when the click starts no activity; the checks on the user's own card rely
        // on this.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void contactCardCallsMessagesAndMeets() throws Exception {
        Activity main = contactsTab();
        tapRow(main, R.id.lv_contact, "Head Office");
        tapRow(main, R.id.lv_contact, "Li Na");
        Activity card = TestSupport.next(main);
        assertEquals("Li Na", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13800000002", ((TextView) card.findViewById(R.id.tv_number)).getText().toString());
        assertEquals("Head Office", ((TextView) card.findViewById(R.id.tv_section_name)).getText().toString());
        // Net call opens AudioConverseActivity with VOIP. The direct call carries DIRECT and the
        // contact's number.
        Intent call = click(card, R.id.tv_net_call), direct = click(card, R.id.tv_distinct_call);
        assertEquals(AudioConverseActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(CallType.VOIP, call.getSerializableExtra("callType"));
        assertEquals(CallType.DIRECT, direct.getSerializableExtra("callType"));
        assertEquals("13800000002", direct.getStringExtra("yzx_phoneNumber"));
        Intent video = click(card, R.id.tv_video);
        assertEquals(VideoConverseActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("13800000002", video.getStringExtra("userId"));
        Intent message = click(card, R.id.tv_message);
        assertEquals("13800000002", ((ConversationInfo) message.getSerializableExtra("conversation")).getTargetId());
        // The message intent is really started, to check that the chat title shows the contact's
        // name.
        Activity chat = TestSupport.start(message);
        assertEquals("Li Na", ((TextView) chat.findViewById(R.id.title_tv_middle)).getText().toString());
        Activity meeting = TestSupport.start(click(card, R.id.tv_phone_meeting));
        assertTrue(meeting instanceof MeetingPrepareActivityV2);
        // The meeting is named from the logged-in user and the card's contact, joined by a comma.
        assertEquals("Zhang Wei,Li Na", ((TextView) meeting.findViewById(R.id.meeting_name)).getText().toString());
    }

    @Test
    public void contactCardRefusesSelfAndLimitsNonUsers() throws Exception {
        phoneContacts("Li Lei", "13900000002");
        Activity main = contactsTab();
        tapRow(main, R.id.lv_contact, "Head Office");
        tapRow(main, R.id.lv_contact, "Zhang Wei");
        Activity self = TestSupport.next(main);
        // On the user's own card, net call and message start nothing and show a toast each.
        assertNull(click(self, R.id.tv_net_call));
        assertEquals(self.getString(R.string.error_cannot_call_self), ShadowToast.getTextOfLatestToast());
        assertNull(click(self, R.id.tv_message));
        assertEquals("无法给自己发送消息", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.rb_tab_personal).performClick();
        TestSupport.idle(500);
        tapRow(main, R.id.lv_contact_list, "Li Lei");
        Activity card = TestSupport.next(main);
        assertEquals("13900000002", ((TextView) card.findViewById(R.id.tv_number)).getText().toString());
        // A phone contact who is not a directory user gets net call, message and video disabled,
        // while the direct call still works.
        for (int id : new int[]{R.id.tv_net_call, R.id.tv_message, R.id.tv_video}) assertFalse(card.findViewById(id).isEnabled());
        assertEquals(CallType.DIRECT, click(card, R.id.tv_distinct_call).getSerializableExtra("callType"));
    }

    @Test
    public void refusedRefreshKeepsStoredDirectory() throws Exception {
        Activity main = contactsTab();
        // Removes the logged-in user from the first top section's people in the server's copy. The
        // last directory request is kept, so the wait below can tell when a new one arrives.
        TestSupport.api.company("appid-acme").getJSONArray("sections").getJSONObject(0).getJSONArray("person").remove(TestSupport.USER);
        Object asked = TestSupport.api.lastRequest("/service/getcontacts");
        pullDown(main.findViewById(R.id.lv_contact));
        // Compares by reference: the wait ends once a different request object is recorded, and
        // the extra idle lets its response be handled.
        TestSupport.idleUntil(() -> TestSupport.api.lastRequest("/service/getcontacts") != asked, 10000);
        TestSupport.idle(500);
        // The refreshed data is not applied, so both the top level and Head Office still show what
        // was stored before.
        assertEquals(List.of("Head Office"), rows(main, R.id.lv_contact));
        tapRow(main, R.id.lv_contact, "Head Office");
        assertEquals(List.of("Zhang Wei", "Li Na", "R&D"), rows(main, R.id.lv_contact));
    }

    @Test
    public void searchAndLookupCallsAnswerWithRealResults() throws Exception {
        PhoneNumberLocations.initPhoneNumberLocations(MyApplication.getInstance());
        assertEquals("江苏 常州", PhoneNumberLocations.searchPhoneNumberLocations("13912345678", false));
        // With the flag true the lookup returns the area code instead of province and city. A 400
        // number has no location and gives the empty string.
        assertEquals("519", PhoneNumberLocations.searchPhoneNumberLocations("13912345678", true));
        assertEquals("广东 广州", PhoneNumberLocations.searchPhoneNumberLocations("020 1234 5678", false));
        assertEquals("中国 香港", PhoneNumberLocations.searchPhoneNumberLocations("0085212345678", false));
        assertEquals("", PhoneNumberLocations.searchPhoneNumberLocations("4008001234", false));
        assertEquals("联通", PhoneNumberLocations.searchPhoneNumberOperator("18612345678"));

        ArrayList<ContactModel> book = new ArrayList<>();
        for (String[] c : new String[][]{{"张三", "13812345678"}, {"李四", "13900000000"}, {"10086", "10086"}}) {
            ContactModel m = new ContactModel();
            m.setContactId(String.valueOf(book.size() + 1));
            m.setName(c[0]);
            m.setNumber(c[1]);
            book.add(m);
        }
        com.nordanor.tools.SearchEngine.convertContacts(MyApplication.getInstance(), book);
        // Conversion fills in initials, ZS for 张三, and an index letter, with # for a name made of
        // digits.
        assertEquals("ZS", book.get(0).getFirstName());
        assertEquals("Z", book.get(0).getLetterName());
        assertEquals("#", book.get(2).getLetterName());
        assertEquals(List.of(book.get(0)), SearchEngine.searchContacts(book, "zs"));
        assertEquals(List.of(book.get(1)), SearchEngine.searchContacts(book, "lisi"));
        // Dial-pad search maps keys to letters: 97 is Z on 9 and S on 7, the initials of 张三, and
        // 5474 spells LISI in full pinyin.
        assertEquals(List.of(book.get(0)), SearchEngine.dialPadSearchContact(book, "97"));
        assertEquals(List.of(book.get(1)), SearchEngine.dialPadSearchContact(book, "5474"));

        ArrayList<ConferenceModel> meetings = new ArrayList<>();
        for (String name : new String[]{"Team 周会", "月会", "周会 Team"}) {
            ConferenceModel m = new ConferenceModel();
            m.setNames(name);
            meetings.add(m);
        }
        // The name that begins with the query comes before the one that only contains it, and 月会
        // does not match.
        assertEquals(List.of(meetings.get(2), meetings.get(0)), com.nordanor.tools.SearchEngine.searchConference(meetings, "周会"));
    }
}

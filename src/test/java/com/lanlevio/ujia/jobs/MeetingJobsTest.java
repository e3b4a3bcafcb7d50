/*
 * Drives the app's phone-meeting screens end to end under Robolectric: a logged-in start, picking
 * members, the prepare screen, the meeting room, meeting records and the conference TCP link. Each
 * test checks what the screens show and what the servers recorded. Tests chain private helpers
 * that act like user taps: home() brings up the services and waits for the company list and the
 * link, picker() and prepare() walk to the member screens, and room() waits until every member
 * cell has a state. Activity hand-offs go through next() and start() from TestSupport, and server
 * state is read from its conference and api objects. setUp must run first, since every helper
 * relies on the servers, login and contacts it prepares.
 */
package com.lanlevio.ujia.jobs;

import static com.lanlevio.ujia.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlevio.api.CallType;
import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.MyApplication;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.ConferenceManager;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.db.UserConfig;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener.ConnectionListener;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.service.CoreService;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.service.TcpCoreService;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.TcpTools;
import com.lanlevio.ujia.main.entity.CompanyContactEntity;
import com.lanlevio.ujia.main.entity.PersonalContactEntity;
import com.lanlevio.ujia.main.entity.PhoneRecordEntity;
import com.lanlevio.ujia.main.entity.meeting.MeetingMembers;
import com.lanlevio.ujia.main.meeting.MeetingDetailActivity;
import com.lanlevio.ujia.main.meeting.MeetingRoomActivity;
import com.lanlevio.ujia.main.meeting.MeetingRoomActivityV2;
import com.lanlevio.ujia.main.phone.MeetingPrepareActivity;
import com.lanlevio.ujia.main.phone.MeetingPrepareActivityV2;
import com.lanlevio.ujia.main.phone.PhoneRecordFragment;
import com.lanlevio.ujia.tools.DefineAction;
import com.lanlevio.ujia.utils.DateUtils;
import com.yzxtcp.data.UcsReason;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.conference.ConferenceServer;

/** Phone meetings, from the app's start (logged in) against the stand-in API and conference servers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingJobsTest {
    /**
     * Numbers typed on keypads as members. LI_NA is also the number of a company-list person, so
     * picking that row puts this key into the server's member map. GUEST and MUTE match no contact
     * and show up as cut-down numbers.
     */
    static final String LI_NA = "13800000002", GUEST = "13900000009", MUTE = "13600000008";

    /**
     * Runs before each test, so every test starts from fresh servers, a saved login and the same
     * two phone contacts.
     */
    @Before
    public void setUp() throws Exception {
        startServers();
        saveLogin();
        // The grant comes before any contact insert or query, so the app's reads of the contacts
        // provider registered next are not refused.
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registers ContactJobsTest's provider under the contacts authority, so the
        // Phone.CONTENT_URI inserts below and the app's own queries both land in it.
        Robolectric.setupContentProvider(ContactJobsTest.Contacts.class, "com.android.contacts");
        // The first contact is later picked as row 0 of the phone-contacts list, and the second is
        // found by searching "Car".
        for (String[] contact : new String[][]{{"Bob", "13700000002"}, {"Carol", "13700000003"}}) { // the phone's contacts
            ContentValues v = new ContentValues();
            v.put(Phone.DISPLAY_NAME, contact[0]);
            v.put(Phone.NUMBER, contact[1]);
            MyApplication.getInstance().getContentResolver().insert(Phone.CONTENT_URI, v);
        }
    }

    // ---- steps a user takes ----

    /** The app started (logged in), the conference link up, the company list fetched, back on the phone tab. */
    private static Activity home() throws Exception {
        Activity main = startApp();
        // Sent sticky, so receivers the app registers after this point still get the current
        // connectivity state.
        main.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // the system's network state
        // Both services are started by hand; the wait below needs TcpTools to report a live link.
        startService(CoreService.class);
        startService(TcpCoreService.class);
        // The contacts tab is opened so the company list gets fetched. The wait then needs more
        // than one stored CompanyContactEntity and a connected link, giving up after 10000 ms.
        main.findViewById(R.id.rb_tab_contacts).performClick();
        idleUntil(() -> DataSupport.findAll(CompanyContactEntity.class).size() > 1 && TcpTools.isConnected(), 10000);
        // Returns to the phone tab because picker() reaches the start-meeting menu through
        // PhoneRecordFragment's title button.
        main.findViewById(R.id.rb_tab_phone).performClick();
        return main;
    }

    /** "More" on the phone tab, "start meeting": the contact picker. */
    private static Activity picker(Activity main) throws Exception {
        // The right title button of the phone fragment opens a popup window, read back from the
        // application's shadow on the next line.
        PhoneRecordFragment.getInstance().getView().findViewById(R.id.title_im_right).performClick();
        shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_start_meeting).performClick();
        // next(main) yields the activity that main started from the popup item, here the contact
        // picker.
        return next(main);
    }

    /** Numbers typed on the picker's keypad, each ticked. */
    private static void keypad(Activity pick, String... numbers) throws Exception {
        for (String number : numbers) {
            // The keypad is reopened for each number, so the loop works however many numbers are
            // passed.
            pick.findViewById(R.id.img_phone_keyboard).performClick();
            ((EditText) pick.findViewById(R.id.tv_keyboard_number)).setText(number);
            pick.findViewById(R.id.img_checkbox).performClick();
            // Lets the tick be handled before the next number replaces the text.
            idle(100);
        }
    }

    /** The prepare screen for these keypad numbers. */
    private static Activity prepare(Activity main, String... numbers) throws Exception {
        Activity pick = picker(main);
        keypad(pick, numbers);
        // "Done" on the picker starts the prepare screen, which next(pick) returns.
        pick.findViewById(R.id.title_tv_right).performClick();
        return next(pick);
    }

    /** "Start meeting" on the prepare screen: the room, once every member's call is settled. */
    private static MeetingRoomActivityV2 room(Activity prepare) throws Exception {
        prepare.findViewById(R.id.tv_commit).performClick();
        // Peeks rather than takes the started intent, so next(prepare) can still consume it. The
        // room only starts after the conference server has answered the create request.
        idleUntil(() -> shadowOf(prepare).peekNextStartedActivity() != null, 10000);
        MeetingRoomActivityV2 room = (MeetingRoomActivityV2) next(prepare);
        // cells() turns a cell with no tag into "", so this waits up to 15 s until every member
        // cell carries a state label.
        idleUntil(() -> !cells(room).contains(""), 15000);
        return room;
    }

    /**
     * Returns the first conference the server holds, which is the one created by the test's
     * meeting.
     */
    private static ConferenceServer.Conference conf() {
        return conference.getConferences().get(0);
    }

    /** Starts an activity with its intent carried across as the system does (extras copied, not shared). */
    private static Activity startCopy(Intent intent) throws Exception {
        return start(parcel(intent));
    }

    private static Intent parcel(Intent in) {
        // The intent is written to a fresh parcel and read back, so the result holds no extra
        // objects of the input.
        Parcel p = Parcel.obtain();
        in.writeToParcel(p, 0);
        // Rewinds to the start; without it the read would begin after the data just written.
        p.setDataPosition(0);
        Intent out = Intent.CREATOR.createFromParcel(p);
        // Returns the parcel to its pool once the new Intent has been created.
        p.recycle();
        return out;
    }

    /** The names under the member cells of the prepare screen's grid (the trailing add / delete cells left out). */
    private static List<String> names(Activity a) {
        AbsListView grid = (AbsListView) a.findViewById(R.id.grid_meeting_member);
        List<String> names = new ArrayList<>();
        // Stops two short of the count to skip the add and delete cells. With the host and one
        // guest the count is 4, so positions 0 and 1 are read, add is 2 and delete is 3.
        for (int i = 0; i < grid.getAdapter().getCount() - 2; i++) {
            String name = ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_keyboard)).getText().toString();
            // Empty labels are skipped, so blank cells do not appear in the list.
            if (!name.isEmpty()) names.add(name);
        }
        return names;
    }

    /** Each member cell of the room: its state label, "+muted" when the mute mark shows. */
    private static List<String> cells(Activity room) {
        AbsListView grid = (AbsListView) room.findViewById(R.id.grid_meeting_member);
        List<String> cells = new ArrayList<>();
        // Only one trailing cell, the add cell, is skipped in the room. With the host and one
        // guest the add cell sits at position 2.
        for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            // The state label lives in the cell's view tag; a missing tag becomes "".
            String state = cell.getTag() == null ? "" : (String) cell.getTag();
            cells.add(state + (cell.findViewById(R.id.rl_state_mute).getVisibility() == View.VISIBLE ? "+muted" : ""));
        }
        return cells;
    }

    /**
     * Builds a fresh view for the grid position, so clicks reach the adapter's own listeners
     * rather than an on-screen view.
     */
    private static View cell(Activity a, int position) {
        AbsListView grid = (AbsListView) a.findViewById(R.id.grid_meeting_member);
        return grid.getAdapter().getView(position, null, grid);
    }

    /** Taps a member cell of the room and the given action of the sheet that opens. */
    private static void control(Activity room, int position, int action) throws Exception {
        cell(room, position).performClick();
        // The sheet is taken as the latest dialog, so this must follow the cell click directly.
        // tv_action1 and tv_action2 are its first and second buttons, whose labels depend on the
        // member's state.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(action).performClick();
        idle(100);
    }

    /** The position of the company list's row that shows this name (a section or a person). */
    private static int rowOf(AbsListView list, String name) {
        // Only CompanyContactEntity items are compared, so other row types are passed over.
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            Object item = list.getAdapter().getItem(p);
            if (item instanceof CompanyContactEntity && name.equals(((CompanyContactEntity) item).getName())) return p;
        }
        // Throws AssertionError so the test fails naming the missing row, instead of using
        // position -1.
        throw new AssertionError(name + " not shown");
    }

    /** Taps the row of this screen's company list that shows this name. */
    private static void tapRow(Activity a, String name) throws Exception {
        AbsListView list = (AbsListView) a.findViewById(R.id.lv_contact);
        int p = rowOf(list, name);
        // The view, position and id all come from the same position, as a real tap on the list
        // would give.
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
        idle(100);
    }

    /**
     * Callers compare the literal first, as in "x".equals(toast()), so a missing toast only keeps
     * a wait going.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- the tests ----

    @Test
    public void pickMembersFromTreeKeypadPhoneContactsAndSearch() throws Exception {
        Activity pick = picker(home());
        AbsListView tree = (AbsListView) pick.findViewById(R.id.lv_contact);
        // Tapping the section text opens the section, so the person row exists before rowOf looks
        // for it.
        tree.getAdapter().getView(rowOf(tree, "Head Office"), null, tree).findViewById(R.id.ll_company_text).performClick();
        idle(100);
        tree.getAdapter().getView(rowOf(tree, "Li Na"), null, tree).findViewById(R.id.contact_checkbox).performClick();
        keypad(pick, GUEST);
        pick.findViewById(R.id.ll_check_local_contact).performClick();
        // Takes the started intent, because it is needed again to hand the result back to the
        // picker.
        Intent it = shadowOf(pick).getNextStartedActivity();
        Activity phone = startCopy(it);
        AbsListView list = (AbsListView) phone.findViewById(R.id.list_contact);
        list.getAdapter().getView(0, null, list).findViewById(R.id.contact_checkbox).performClick(); // Bob
        phone.findViewById(R.id.title_im_left).performClick();
        // Robolectric does not route results between activities, so the phone-contacts screen's
        // result is delivered to the picker by hand, parcelled like a real one.
        shadowOf(pick).receiveResult(it, shadowOf(phone).getResultCode(), parcel(shadowOf(phone).getResultIntent()));
        pick.findViewById(R.id.ll_search).performClick();
        it = shadowOf(pick).getNextStartedActivity();
        Activity search = startCopy(it);
        ((EditText) search.findViewById(R.id.edit_contact_search)).setText("Car");
        list = (AbsListView) search.findViewById(R.id.list_personal_contact);
        list.getAdapter().getView(0, null, list).findViewById(R.id.contact_checkbox).performClick(); // Carol
        search.findViewById(R.id.tv_back).performClick();
        shadowOf(pick).receiveResult(it, shadowOf(search).getResultCode(), parcel(shadowOf(search).getResultIntent()));
        // Four picked: the company person, the typed guest and the two phone contacts. The host is
        // not counted here.
        assertEquals("完成(4)", ((TextView) pick.findViewById(R.id.title_tv_right)).getText().toString());

        pick.findViewById(R.id.title_tv_right).performClick();
        Activity prepare = next(pick);
        assertTrue(prepare instanceof MeetingPrepareActivityV2);
        // The title count of 5 includes the host.
        assertEquals("电话会议(5)", ((TextView) prepare.findViewById(R.id.title_tv_middle)).getText().toString());
        // Order follows the picking: host, tree, keypad, phone contacts, then search. Labels
        // longer than seven characters are cut to seven plus "...", as in 13900000009 becoming
        // 1390000....
        assertEquals(Arrays.asList("Zhang W...", "Li Na", "1390000...", "Bob", "Carol"), names(prepare));
    }

    @Test
    public void startWithOnePersonFromCardOrRecord() throws Exception {
        Activity main = home();
        // First path: company list, the person's card, then phone meeting from the card.
        main.findViewById(R.id.rb_tab_contacts).performClick();
        tapRow(main, "Head Office");
        tapRow(main, "Li Na");
        Activity card = next(main);
        card.findViewById(R.id.tv_phone_meeting).performClick();
        assertEquals(Arrays.asList("Zhang W...", "Li Na"), names(next(card)));

        // Second path: a saved call record opened from the phone tab's record list.
        PhoneRecordEntity call = new PhoneRecordEntity(); // a direct call made to Li Na earlier
        call.setName("Li Na");
        call.setPhoneNumber(LI_NA);
        call.setCallType(CallType.DIRECT);
        call.setCallTime(System.currentTimeMillis());
        call.setCurUserNumber(USER + "appid-acme");
        call.setDate(DateUtils.getYMDDate());
        call.save();
        // The update broadcast makes the record list reload so the saved record is shown.
        main.sendBroadcast(new Intent(DefineAction.ACTION_CALL_RECORD_UPDATE));
        main.findViewById(R.id.rb_tab_phone).performClick();
        idle(100);
        AbsListView records = (AbsListView) PhoneRecordFragment.getInstance().getView().findViewById(R.id.list_phone_record);
        // Position 2 is where these tests read the record row of the list.
        records.getAdapter().getView(2, null, records).findViewById(R.id.img_record_info).performClick();
        Activity detail = next(main);
        detail.findViewById(R.id.tv_phone_meeting).performClick();
        assertEquals(Arrays.asList("Zhang W...", "Li Na"), names(next(detail)));
    }

    @Test
    public void editMembersAndNameBeforeStartingAndFewerThanTwoRefused() throws Exception {
        Activity prepare = prepare(home(), GUEST);
        // With the host and one guest, position 2 is the add cell.
        cell(prepare, 2).performClick(); // the add cell
        Activity pick = startCopy(shadowOf(prepare).getNextStartedActivity());
        keypad(pick, MUTE);
        // "Done" returns the new pick to the same prepare screen, which now lists three members.
        pick.findViewById(R.id.title_tv_right).performClick();
        assertEquals(Arrays.asList("Zhang W...", "1390000...", "1360000..."), names(prepare));
        // With three members the add cell is at 3 and the delete cell at 4.
        cell(prepare, 4).performClick(); // the delete cell: members shake and show their delete marks
        // Position 1 is GUEST's cell, so only MUTE stays beside the host.
        cell(prepare, 1).findViewById(R.id.img_delete).performClick();
        assertEquals(Arrays.asList("Zhang W...", "1360000..."), names(prepare));

        prepare.findViewById(R.id.meeting_rename).performClick();
        Activity rename = next(prepare);
        ((EditText) rename.findViewById(R.id.edit_meeting_name)).setText(" Weekly planning meeting ");
        rename.findViewById(R.id.title_tv_right).performClick();
        // The surrounding spaces are dropped from the saved name.
        assertEquals("Weekly planning meeting", ((TextView) prepare.findViewById(R.id.meeting_name)).getText().toString());
        prepare.findViewById(R.id.meeting_rename).performClick();
        // Confirming the rename screen unchanged must keep the earlier name.
        next(prepare).findViewById(R.id.title_tv_right).performClick(); // confirmed without an edit
        assertEquals("Weekly planning meeting", ((TextView) prepare.findViewById(R.id.meeting_name)).getText().toString());

        // Removes the last guest, leaving only the host, so the start below must be refused.
        cell(prepare, 1).findViewById(R.id.img_delete).performClick();
        prepare.findViewById(R.id.tv_commit).performClick();
        idle(500);
        assertEquals("会议人数不能少于两人", toast());
        // The refusal happens before any create request, so the server holds no conference.
        assertTrue(conference.getConferences().isEmpty());
    }

    @Test
    public void memberAddedBeforeTheStartReachesTheServerWithHisNameAsTyped() throws Exception {
        Activity pick = picker(home());
        keypad(pick, GUEST);
        pick.findViewById(R.id.title_tv_right).performClick();
        Activity prepare = next(pick);
        // Destroys the first picker before the add cell opens a second one, so the second pick
        // must still reach the prepare screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(pick); // the system ends the finished picker
        cell(prepare, 2).performClick(); // the add cell
        pick = startCopy(shadowOf(prepare).getNextStartedActivity());
        AbsListView tree = (AbsListView) pick.findViewById(R.id.lv_contact);
        tree.getAdapter().getView(rowOf(tree, "Head Office"), null, tree).findViewById(R.id.ll_company_text).performClick();
        idle(100);
        tree.getAdapter().getView(rowOf(tree, "Li Na"), null, tree).findViewById(R.id.contact_checkbox).performClick();
        pick.findViewById(R.id.title_tv_right).performClick();
        room(prepare);
        // The server's member entry for LI_NA carries the name shown in the company list.
        assertEquals("Li Na", conf().members.get(LI_NA).nickname);
    }

    @Test
    public void startEntersTheRoomShowingTheServersMemberStates() throws Exception {
        // MUTE will not answer, so its cell must show the no-answer state while GUEST is
        // connected.
        conference.setPolicy(MUTE, ConferenceServer.Policy.NO_ANSWER);
        MeetingRoomActivityV2 room = room(prepare(home(), GUEST, MUTE));
        assertEquals(Arrays.asList("主持人", "已接通", "未接听"), cells(room));
        // The server's member keys keep the order host, GUEST, MUTE.
        assertEquals(Arrays.asList(USER, GUEST, MUTE), new ArrayList<>(conf().members.keySet()));
        assertEquals(conf().confId, room.getIntent().getStringExtra("yzx_extra_meeting_room_id"));
        // One second on the looper lets the call timer move off 00:00.
        idle(1000); // the call timer
        assertNotEquals("00:00", ((TextView) room.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void muteUnmuteRemoveAndRedialMembers() throws Exception {
        MeetingRoomActivityV2 room = room(prepare(home(), GUEST, MUTE));
        // On a connected member the sheet's first button mutes; the same button then unmutes.
        control(room, 1, R.id.tv_action1); // 静音
        idleUntil(() -> cells(room).get(1).equals("已接通+muted"), 5000);
        assertTrue(conf().members.get(GUEST).muted);
        assertEquals("静音成功", toast());
        control(room, 1, R.id.tv_action1); // 取消静音
        idleUntil(() -> cells(room).get(1).equals("已接通"), 5000);
        assertFalse(conf().members.get(GUEST).muted);

        // The server hangs up MUTE, so its cell falls back to no answer and a left-meeting toast
        // appears.
        conference.hangUp(conf().confId, MUTE);
        idleUntil(() -> cells(room).get(2).equals("未接听"), 5000);
        assertEquals(MUTE + "已退出会议", toast());
        // For a member who has left, the first button redials and the server marks the member
        // JOINED again.
        control(room, 2, R.id.tv_action1); // 重新呼叫
        idleUntil(() -> cells(room).get(2).equals("已接通"), 5000);
        assertEquals(ConferenceServer.JOINED, conf().members.get(MUTE).state);

        // The second button removes GUEST, leaving the host and MUTE, so two cells.
        control(room, 1, R.id.tv_action2); // 移除会议
        idleUntil(() -> cells(room).size() == 2, 5000);
        assertEquals("移除成员成功", toast());
        assertFalse(conf().members.containsKey(GUEST));
    }

    @Test
    public void addMembersDuringTheMeeting() throws Exception {
        MeetingRoomActivityV2 room = room(prepare(home(), GUEST));
        // The add cell reacts to its header image, not the whole cell.
        cell(room, 2).findViewById(R.id.img_header).performClick(); // the add cell
        Activity pick = startCopy(shadowOf(room).getNextStartedActivity());
        keypad(pick, MUTE);
        pick.findViewById(R.id.title_tv_right).performClick();
        // The new member's call gets placed without any extra tap, and the picker finishes itself.
        idleUntil(() -> cells(room).equals(Arrays.asList("主持人", "已接通", "已接通")), 8000);
        assertTrue(pick.isFinishing());
        assertEquals(ConferenceServer.JOINED, conf().members.get(MUTE).state);
    }

    @Test
    public void muteAllAndUnmuteAllWithTheirFailures() throws Exception {
        MeetingRoomActivityV2 room = room(prepare(home(), GUEST));
        TextView all = (TextView) room.findViewById(R.id.tv_all_shutup);
        all.performClick();
        idleUntil(() -> "全员禁言成功".equals(toast()), 5000);
        assertEquals("取消全员禁言", all.getText().toString());
        assertEquals(Arrays.asList("主持人", "已接通+muted"), cells(room));
        assertTrue(conf().muteAll);

        // The next server request is made to fail, so the unmute-all tap must be reported and
        // leave the label unchanged.
        conference.failNext(21);
        all.performClick();
        idleUntil(() -> "取消全员禁言失败".equals(toast()), 5000);
        assertEquals("取消全员禁言", all.getText().toString());
        // A repeated tap with no failure armed succeeds and clears the mute mark.
        all.performClick();
        idleUntil(() -> "取消禁言成功".equals(toast()), 5000);
        assertEquals(Arrays.asList("主持人", "已接通"), cells(room));

        conference.failNext(21);
        all.performClick();
        idleUntil(() -> "全员禁言失败".equals(toast()), 5000);
        assertEquals("全员禁言", all.getText().toString());
        // A failed mute-all leaves the label and the server's muteAll flag as they were.
        assertFalse(conf().muteAll);
    }

    /** A meeting with GUEST and MUTE, ended with the hang-up button. */
    private static MeetingRoomActivityV2 endedMeeting(Activity main) throws Exception {
        MeetingRoomActivityV2 room = room(prepare(main, GUEST, MUTE));
        // Two seconds pass before hanging up, so the saved record's duration is above zero.
        idle(2000);
        room.findViewById(R.id.img_hangup).performClick();
        idleUntil(() -> "解散会议成功".equals(toast()), 5000);
        return room;
    }

    @Test
    public void endingTheMeetingSavesTheRecordAndItsMembers() throws Exception {
        Activity main = home();
        MeetingRoomActivityV2 room = endedMeeting(main);
        assertTrue(room.isFinishing());
        assertTrue(conf().ended);
        PhoneRecordEntity record = DataSupport.findAll(PhoneRecordEntity.class).get(0);
        // The meeting record stores the conference id in its phone-number field.
        assertEquals(conf().confId, record.getPhoneNumber());
        assertTrue(record.getCallDuration() > 0);
        List<String> saved = new ArrayList<>();
        // Members are linked to the record by memberId, which equals the record's call time as
        // text.
        for (MeetingMembers m : DataSupport.where("memberId = ?", "" + record.getCallTime()).find(MeetingMembers.class)) saved.add(m.getPhoneno());
        assertEquals(Arrays.asList(USER, GUEST, MUTE), saved);
        AbsListView records = (AbsListView) PhoneRecordFragment.getInstance().getView().findViewById(R.id.list_phone_record);
        assertEquals(record.getName(), ((TextView) records.getAdapter().getView(2, null, records).findViewById(R.id.tv_record_tittle)).getText().toString());
        // Destroying the finished room must take it out of ConferenceManager's connection
        // listeners.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(room); // the system ends the finished room
        assertFalse(ConferenceManager.getConnectionListener().contains(room));
    }

    @Test
    public void openARecordRenameItAndStartItAgain() throws Exception {
        Activity main = home();
        endedMeeting(main);
        AbsListView records = (AbsListView) PhoneRecordFragment.getInstance().getView().findViewById(R.id.list_phone_record);
        records.getAdapter().getView(2, null, records).findViewById(R.id.img_record_info).performClick();
        MeetingDetailActivity detail = (MeetingDetailActivity) next(main);
        assertEquals("Zhang Wei", ((TextView) detail.findViewById(R.id.tv_host)).getText().toString());
        // Member numbers are joined with "、", and the host is not included.
        assertEquals("13900000009、13600000008", ((TextView) detail.findViewById(R.id.tv_members)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tv_duration)).getText().toString().endsWith("秒"));

        String full = DataSupport.findAll(PhoneRecordEntity.class).get(0).getName();
        // The default record name is longer than 30 characters; the message shows it if this
        // fails.
        assertTrue(full, full.length() > 30);
        detail.findViewById(R.id.title_im_right).performClick();
        Activity rename = next(detail);
        // Confirming the rename screen unchanged must store the full default name, not a shortened
        // one.
        rename.findViewById(R.id.title_tv_right).performClick(); // Done on the name as it opens
        idle(100);
        assertEquals(full, DataSupport.findAll(PhoneRecordEntity.class).get(0).getName());
        detail.findViewById(R.id.title_im_right).performClick();
        rename = next(detail);
        ((EditText) rename.findViewById(R.id.edit_meeting_name)).setText("   ");
        // A name of spaces only disables "Done".
        assertFalse(rename.findViewById(R.id.title_tv_right).isEnabled());
        ((EditText) rename.findViewById(R.id.edit_meeting_name)).setText("Weekly");
        rename.findViewById(R.id.title_tv_right).performClick();
        idle(100);
        assertEquals("Weekly", ((TextView) detail.findViewById(R.id.title_tv_middle)).getText().toString());
        // The new name appears both in the detail title and in the record list.
        assertEquals("Weekly", ((TextView) records.getAdapter().getView(2, null, records).findViewById(R.id.tv_record_tittle)).getText().toString());

        detail.findViewById(R.id.tv_phone_meeting).performClick();
        Activity prepare = next(detail);
        assertEquals("Weekly", ((TextView) prepare.findViewById(R.id.meeting_name)).getText().toString());
        // Starting again from the record brings back its name and both guests.
        assertEquals(Arrays.asList("Zhang W...", "1390000...", "1360000..."), names(prepare));
    }

    @Test
    public void firstRestMeetingScreensReachTheApiServer() throws Exception {
        ArrayList<PersonalContactEntity> members = new ArrayList<>();
        PersonalContactEntity liNa = new PersonalContactEntity();
        liNa.setName("Li Na");
        liNa.setNumber(LI_NA);
        members.add(liNa);
        // Opens the older prepare screen directly with the member list under the extra key it
        // reads.
        Activity prepare = start(new Intent(MyApplication.getInstance(), MeetingPrepareActivity.class).putExtra("yzx_extra_checked_member", members));
        prepare.findViewById(R.id.tv_commit).performClick();
        idleUntil(() -> shadowOf(prepare).peekNextStartedActivity() != null, 8000);
        Activity room = next(prepare);
        assertTrue(room instanceof MeetingRoomActivity);
        String confId = room.getIntent().getStringExtra("yzx_extra_meeting_room_id");
        // The room's id must match the meeting the API server holds for USER.
        assertEquals(confId, api.currentMeeting(USER).getString("confroomid"));
        room.findViewById(R.id.tv_all_shutup).performClick();
        // The mute-all tap is checked only by the REST request reaching the API server.
        idleUntil(() -> api.lastRequest("/api/meeting/allMute") != null, 5000);
        room.findViewById(R.id.img_hangup).performClick();
        idleUntil(() -> room.isFinishing(), 5000);
        assertNotNull(api.lastRequest("/api/meeting/stop"));
    }

    // ---- the conference link and the failures the screens report ----

    @Test
    public void linkLogsInGetsASessionAndReconnectsWithIdentification() throws Exception {
        home();
        final List<Integer> reasons = new ArrayList<>();
        // Collects each reason code the link reports, in order.
        ConferenceManager.addConnectionListener(new ConnectionListener() {
            @Override
            public void onConnectionListener(UcsReason reason) {
                reasons.add(reason.getReason());
            }
        });
        conference.failNextLogin("账号未开通");
        ConferenceManager.login(USER, "", "");
        // A refused login must be reported with 300001 and leave UserConfig logged out.
        idleUntil(() -> reasons.contains(300001), 5000);
        assertFalse(UserConfig.isLogin());
        reasons.clear();
        conference.failNextLogin(""); // a refusal with no desc is reported too
        ConferenceManager.login(USER, "", "");
        idleUntil(() -> reasons.contains(300001), 5000);
        // Nothing is armed for this login, so it succeeds, reports 300000 and gets a session the
        // server maps to USER.
        ConferenceManager.login(USER, "", "");
        idleUntil(() -> reasons.contains(300000), 5000);
        int session = UserConfig.getLoginSessionId();
        assertEquals(USER, conference.getSessions().get(session));

        conference.dropConnections();
        // After the drop, the wait ends once an incoming cmd 19 request carries the old session
        // number.
        idleUntil(() -> conference.getTraffic().toString().contains("\"cmd\":19,\"session\":" + session), 15000);
        assertTrue(reasons.contains(300501));
        // Exactly one connection, USER's, is open after the reconnect.
        assertEquals(Arrays.asList(USER), conference.getConnectedPhones());
        List<String> sns = new ArrayList<>(); // each request (no heartbeat) carries its own sn
        for (String line : conference.getTraffic()) {
            // Keeps inbound lines other than cmd 0 and takes each one's text from its last "sn":
            // to the end.
            if (line.startsWith("{\"dir\":\"in\"") && !line.contains("\"cmd\":0,")) sns.add(line.substring(line.lastIndexOf("\"sn\":")));
        }
        // The set being as large as the list proves no sn was sent twice.
        assertEquals(sns.size(), new java.util.HashSet<>(sns).size());
    }

    @Test
    public void failuresOfCreateMuteAndFinishAreShown() throws Exception {
        Activity prepare = prepare(home(), GUEST);
        // The create request fails, so no room may start; room(prepare) below then retries the
        // same screen.
        conference.failNext(3);
        prepare.findViewById(R.id.tv_commit).performClick();
        idleUntil(() -> "会议创建失败".equals(toast()), 5000);
        assertNull(shadowOf(prepare).peekNextStartedActivity());

        MeetingRoomActivityV2 room = room(prepare);
        conference.failNext(9);
        control(room, 1, R.id.tv_action1);
        idleUntil(() -> "静音失败".equals(toast()), 5000);
        // A failed mute leaves the cell's connected label unchanged.
        assertEquals("已接通", cells(room).get(1));

        conference.failNext(6);
        room.findViewById(R.id.img_hangup).performClick();
        idleUntil(() -> "解散会议失败".equals(toast()), 5000);
        // A failed finish leaves the server's conference running.
        assertFalse(conf().ended);
    }

    @Test
    public void aStarOnEitherKeypadFindsAServiceNumberOfThePhoneBook() throws Exception {
        ContentValues v = new ContentValues();
        v.put(Phone.DISPLAY_NAME, "Balance");
        v.put(Phone.NUMBER, "*100#");
        MyApplication.getInstance().getContentResolver().insert(Phone.CONTENT_URI, v);
        Activity main = home();
        main.findViewById(R.id.rb_tab_phone).performClick(); // a second tap opens the keypad
        // The star key is found by its view tag within the keypad layout.
        main.findViewById(R.id.ll_keyboard_search).findViewWithTag("*").performClick();
        idle(100);
        AbsListView found = (AbsListView) main.findViewById(R.id.list_keyboard_result);
        assertEquals("*100#", ((TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.tv_number)).getText().toString());
        Activity pick = picker(main);
        pick.findViewById(R.id.img_phone_keyboard).performClick();
        pick.findViewById(R.id.ll_keyboard_search).findViewWithTag("*").performClick();
        idle(100);
        found = (AbsListView) pick.findViewById(R.id.list_keyboard_result);
        // The picker's keypad lists results under a different number view id than the phone tab's
        // keypad.
        assertEquals("*100#", ((TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.phoneNumber)).getText().toString());
    }

    @Test
    public void pickerStopsAtTwentyPeopleWithTheHost() throws Exception {
        // startApp alone is enough here, since picking never reaches the conference link.
        Activity pick = picker(startApp());
        // i runs 10 to 28, typing 19 numbers from 13900000010 to 13900000028; with the host that
        // makes 20 people.
        for (int i = 10; i < 29; i++) keypad(pick, "139000000" + i);
        TextView done = (TextView) pick.findViewById(R.id.title_tv_right);
        assertEquals("完成(19)", done.getText().toString());
        // A twentieth typed number would make 21, so it is refused and the count stays at 19.
        keypad(pick, "13900000029");
        assertEquals("电话会议人数不能超过20人", toast());
        assertEquals("完成(19)", done.getText().toString());
    }
}

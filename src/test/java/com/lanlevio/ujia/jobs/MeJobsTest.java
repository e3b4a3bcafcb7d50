package com.lanlevio.ujia.jobs;

import static org.junit.Assert.*;
import static com.lanlevio.ujia.TestSupport.text;
import static com.lanlevio.ujia.TestSupport.type;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.TestSupport;
import com.lanlevio.ujia.base.MyApplication;
import com.lanlevio.ujia.main.EventBean;
import com.lanlevio.ujia.main.me.activity.AppUpdateActivity;
import com.lanlevio.ujia.main.me.activity.ModifyUserPswActivity;
import com.lanlevio.ujia.main.me.activity.ModifyUserPswActivity2;
import com.lanlevio.ujia.main.me.activity.ModifyUserPswActivity3;
import com.lanlevio.ujia.main.me.activity.UseGuideActivity;
import com.lanlevio.ujia.main.otherpage.AgreementActivity;
import com.lanlevio.ujia.main.otherpage.LoginCheckNumberActivity;
import com.lanlevio.ujia.mydefineview.dialog.LoadingDialog;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The Me tab and the profile screens, from the app's start with a saved login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeJobsTest {
    private Activity main;

    @Before
    public void loggedIn() throws Exception {
        TestSupport.startServers();
        TestSupport.saveLogin();
        main = TestSupport.startApp();
        click(main, R.id.rb_tab_me);
    }

    private static void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        TestSupport.idle(100);
    }

    private static Activity open(Activity from, int id) throws Exception {
        click(from, id);
        return TestSupport.next(from);
    }

    private static Activity start(Class<? extends Activity> cls) throws Exception {
        return TestSupport.start(new android.content.Intent(MyApplication.getInstance(), cls));
    }

    private static void waitToast(final String text) throws Exception {
        TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** Back on a screen after the one it opened has finished. */
    private static void back(Activity a) throws Exception {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a); // it was covered by the one it opened
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        TestSupport.idle(100);
    }

    /** Waits until the avatar shows a picture Glide loaded (made round) or, if not picture, the letters of the name. */
    private static ImageView avatar(Activity a, final boolean picture) throws Exception {
        final ImageView img = (ImageView) a.findViewById(R.id.img_user_header);
        final int letterBg = a.getResources().getColor(R.color.bg_blue);
        TestSupport.idleUntil(() -> picture ? img.getDrawable() instanceof RoundedBitmapDrawable
                : img.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) img.getDrawable()).getBitmap().getPixel(5, 5) == letterBg, 10000);
        return img;
    }

    @Test
    public void viewMyProfile() throws Exception {
        assertEquals("Zhang Wei", text(main, R.id.tv_nickname));
        assertEquals(TestSupport.USER, text(main, R.id.tv_username));
        avatar(main, false);
        Activity info = open(main, R.id.ll_user_header);
        assertEquals("Zhang Wei", text(info, R.id.tv_nickname));
        assertEquals(TestSupport.USER, text(info, R.id.tv_phone_number));
        avatar(info, false);
    }

    @Test
    public void changeAvatarFromCameraOrAlbumAndReset() throws Exception {
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity info = open(main, R.id.ll_user_header);
        Activity header = open(info, R.id.img_user_header);
        click(header, R.id.ll_select_photo);
        waitToast("上传成功");
        assertTrue(header.isFinishing());
        String url = TestSupport.api.headimgOf(TestSupport.USER);
        assertTrue(url.startsWith(TestSupport.api.baseUrl() + "/files/"));
        assertEquals(url, SharePrefUtil.getString("yzx_photo_path", ""));
        back(info);
        int px = ((RoundedBitmapDrawable) avatar(info, true).getDrawable()).getBitmap().getPixel(50, 50);
        assertTrue(Color.blue(px) > 0xc0 && Color.red(px) < 0x80);   // the picture the camera stand-in took

        header = open(info, R.id.img_user_header);
        click(header, R.id.ll_select_album);
        waitToast("上传成功");
        assertNotEquals(url, TestSupport.api.headimgOf(TestSupport.USER));

        header = open(info, R.id.img_user_header);
        ShadowToast.reset();
        click(header, R.id.ll_reset_header);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        waitToast("头像重置成功");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", TestSupport.api.headimgOf(TestSupport.USER));
        assertEquals("", SharePrefUtil.getString("yzx_photo_path", "x"));
        back(info);
        avatar(info, false);
    }

    public static class Events {
        final List<String> got = new ArrayList<>();

        @Subscribe
        public void on(EventBean e) {
            got.add(e.get_string());
        }
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() throws Exception {
        Events events = new Events();
        EventBus.getDefault().register(events);
        Activity psw = open(open(main, R.id.ll_user_header), R.id.ll_modify_password);
        type(psw, R.id.edit_last_password, TestSupport.PASSWORD);
        type(psw, R.id.edit_new_password, "abc12345");
        assertFalse(psw.findViewById(R.id.tv_done).isEnabled());
        type(psw, R.id.edit_confirm_password, "abc12345");
        click(psw, R.id.tv_done);
        waitToast("修改成功,请重新登录");
        EventBus.getDefault().unregister(events);
        assertTrue(events.got.contains("yzx_event_modify_password"));
        assertEquals("abc12345", TestSupport.api.passwordOf(TestSupport.USER));
        assertTrue(main.isFinishing() && psw.isFinishing());
        assertFalse(SharePrefUtil.getBoolen("yzx_is_login", true));

        Activity number = TestSupport.next(psw);
        assertTrue(number instanceof LoginCheckNumberActivity);
        click(number, R.id.tv_gain_code);
        TestSupport.idleUntil(() -> TestSupport.api.authCodeOf(TestSupport.USER) != null, 10000);
        type(number, R.id.login_code, TestSupport.api.authCodeOf(TestSupport.USER));
        Activity company = open(number, R.id.tv_next_step);
        ListView list = (ListView) company.findViewById(R.id.list_company);
        list.performItemClick(null, 0, 0);
        Activity login = TestSupport.next(company);
        type(login, R.id.login_password, TestSupport.PASSWORD);
        click(login, R.id.tv_login);
        waitToast(login.getString(R.string.error_password));
        type(login, R.id.login_password, "abc12345");
        click(login, R.id.tv_login);
        // the server took the new password: the app keeps the session (the password as its hash only) and goes on
        // to the conference login
        TestSupport.idleUntil(() -> StringUtils.passwordHash(TestSupport.USER, "abc12345")
                .equals(SharePrefUtil.getString("yzx_login_password", "")), 10000);
    }

    @Test
    public void passwordChangeRefusals() throws Exception {
        Activity psw = open(open(main, R.id.ll_user_header), R.id.ll_modify_password);
        String[][] cases = {
                {"wrong1", "abc12345", "abc12345", "原密码错误"},
                {TestSupport.PASSWORD, "abc12", "abc12", psw.getString(R.string.edit_right_password1)},
                {TestSupport.PASSWORD, "abc12345", "abc12346", "两次输入的新密码不一致"},
                {TestSupport.PASSWORD, TestSupport.PASSWORD, TestSupport.PASSWORD, "新密码与原密码不能相同"}};
        for (String[] c : cases) {
            type(psw, R.id.edit_last_password, c[0]);
            type(psw, R.id.edit_new_password, c[1]);
            type(psw, R.id.edit_confirm_password, c[2]);
            click(psw, R.id.tv_done);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertNull(TestSupport.api.lastRequest("/api/modifyPassword"));
        // the saved password is right but the server's is not (changed elsewhere): the server's refusal
        SharePrefUtil.putString("yzx_login_password", StringUtils.passwordHash(TestSupport.USER, "abc999"));
        type(psw, R.id.edit_last_password, "abc999");
        type(psw, R.id.edit_new_password, "abc12345");
        type(psw, R.id.edit_confirm_password, "abc12345");
        click(psw, R.id.tv_done);
        TestSupport.idleUntil(() -> TestSupport.api.lastRequest("/api/modifyPassword") != null, 10000);
        TestSupport.idle(300);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(psw.isFinishing());
        assertEquals(TestSupport.PASSWORD, TestSupport.api.passwordOf(TestSupport.USER));
    }

    @Test
    public void sendFeedbackRefusedWhenEmpty() throws Exception {
        Activity fb = open(main, R.id.ll_feedback);
        TextView commit = (TextView) fb.findViewById(R.id.title_tv_right);
        type(fb, R.id.edit_number, "13900000009");
        type(fb, R.id.edit_feedback_text, "   ");
        assertFalse(commit.isEnabled());
        type(fb, R.id.edit_feedback_text, " Calls drop ");
        assertTrue(commit.isEnabled());
        assertEquals("10/300", text(fb, R.id.tv_text_num));
        click(fb, R.id.title_tv_right);
        waitToast("提交成功");
        assertTrue(fb.isFinishing());
        assertEquals("Calls drop", TestSupport.api.lastFeedback().getString("feedback"));
        assertEquals("13900000009", TestSupport.api.lastFeedback().getString("number"));
    }

    @Test
    public void serverRefusalsAreShown() throws Exception {
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        TestSupport.api.revokeTokens(TestSupport.USER);
        Activity fb = open(main, R.id.ll_feedback);
        type(fb, R.id.edit_number, "13900000009");
        type(fb, R.id.edit_feedback_text, "Calls drop");
        click(fb, R.id.title_tv_right);
        waitToast("登录已过期，请重新登录");
        assertFalse(fb.isFinishing());
        assertNull(TestSupport.api.lastFeedback());

        Activity info = open(main, R.id.ll_user_header);
        Activity header = open(info, R.id.img_user_header);
        click(header, R.id.ll_select_album);
        waitToast("上传失败");
        click(header, R.id.ll_reset_header);
        waitToast("头像重置失败");
        assertFalse(header.isFinishing());

        Activity psw = open(info, R.id.ll_modify_password);
        type(psw, R.id.edit_last_password, TestSupport.PASSWORD);
        type(psw, R.id.edit_new_password, "abc12345");
        type(psw, R.id.edit_confirm_password, "abc12345");
        click(psw, R.id.tv_done);
        waitToast("修改失败，请稍后重试");
        assertEquals(TestSupport.PASSWORD, TestSupport.api.passwordOf(TestSupport.USER));
    }

    @Test
    public void readAboutAndHelp() throws Exception {
        Activity about = open(main, R.id.ll_about_us);
        assertEquals("当前版本：1.0.0", text(about, R.id.tv_version));
        assertTrue(open(about, R.id.tv_agreement) instanceof AgreementActivity);
        assertTrue(open(about, R.id.rl_update) instanceof AppUpdateActivity);
        Activity help = open(main, R.id.ll_common_problem);
        ListView list = (ListView) help.findViewById(R.id.list_help);
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("添加设备，提示找不到设备0", list.getAdapter().getItem(list.getHeaderViewsCount()));
    }

    @Test
    public void changeNickname() throws Exception {
        Activity info = open(main, R.id.ll_user_header);
        Activity nick = open(info, R.id.ll_nickname);
        type(nick, R.id.edit_nickname, "  ");
        assertFalse(nick.findViewById(R.id.title_tv_right).isEnabled());
        click(nick, R.id.title_tv_right);
        assertEquals(nick.getString(R.string.edit_userpsw_again), ShadowToast.getTextOfLatestToast());
        type(nick, R.id.edit_nickname, "abcdefghijklmnopqrstu");
        assertEquals("abcdefghijklmnopq", text(nick, R.id.edit_nickname));
        type(nick, R.id.edit_nickname, "Zhang Xiaowei");
        click(nick, R.id.title_tv_right);
        waitToast("昵称修改成功");
        assertTrue(nick.isFinishing());
        assertEquals("Zhang Xiaowei", TestSupport.api.lastRequest("/api/modifyNickname").getString("nickname"));
        back(info);
        assertEquals("Zhang Xiaowei", text(info, R.id.tv_nickname));
        back(main);
        assertEquals("Zhang Xiaowei", text(main, R.id.tv_nickname));
        TestSupport.saveLogin(); // the next login gets the new name from the server
        assertEquals("Zhang Xiaowei", SharePrefUtil.getString("yzx_login_nickname", ""));
    }

    @Test
    public void screensThatSaveNothingOpenWithTheirChecks() throws Exception {
        Activity psw = start(ModifyUserPswActivity.class);
        String[][] cases = {{"abc12", "abc12", psw.getString(R.string.edit_right_password1)},
                {"abc12!", "abc12!", psw.getString(R.string.edit_right_password2)},
                {"abc123", "abc124", psw.getString(R.string.edit_match_password)}};
        for (String[] c : cases) {
            type(psw, R.id.lock_psw, c[0]);
            type(psw, R.id.lock_psw_confirm, c[1]);
            click(psw, R.id.title_tv_right);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }

        Activity code = start(ModifyUserPswActivity2.class);
        assertFalse(code.findViewById(R.id.tv_next_step).isEnabled());
        type(code, R.id.edit_auth_code, "1234");
        Activity psw3 = open(code, R.id.tv_next_step);
        assertTrue(psw3 instanceof ModifyUserPswActivity3);
        assertFalse(psw3.findViewById(R.id.tv_finish).isEnabled());
        type(psw3, R.id.lock_psw, "abc123");
        type(psw3, R.id.lock_psw_confirm, "abc124");
        click(psw3, R.id.tv_finish);
        assertEquals(psw3.getString(R.string.edit_match_password), ShadowToast.getTextOfLatestToast());

        Activity guide = start(UseGuideActivity.class);
        assertEquals(guide.getString(R.string.use_guide), text(guide, R.id.title_tv_middle));
        assertEquals("file:///android_asset/faq_en.html",
                shadowOf((WebView) guide.findViewById(R.id.use_guide_web)).getLastLoadedUrl());
        guide.getAssets().open("faq_en.html").close();
    }
}

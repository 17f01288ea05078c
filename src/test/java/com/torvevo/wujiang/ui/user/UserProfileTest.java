/*
 * Robolectric tests of login, profile saving, third-party platform binding, phone binding, avatar
 * upload and address management. All the tests run against one python server process, started by
 * the first setUp and kept in static fields. The server's error stream is written to a log file,
 * and smsCode reads the verification codes from that log. Each test points the "wujiang.server"
 * property at the server, drives screens and dialogs through small helpers, and uses waitFor to
 * poll for results of asynchronous calls. Afterwards it checks the stored User and the server's
 * own answers through direct HTTP calls (get, member). Because the process is shared, whatever one
 * test changes on the server is still there for the tests that run after it.
 */
package com.torvevo.wujiang.ui.user;

import static com.torvevo.wujiang.StandInServer.click;
import static com.torvevo.wujiang.StandInServer.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.torvevo.wujiang.R;
import com.torvevo.wujiang.api.JsonParser;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.bean.SharedUser;
import com.torvevo.wujiang.bean.ThirdPlatform;
import com.torvevo.wujiang.bean.ThirdPlatform.PlatformType;
import com.torvevo.wujiang.bean.User;
import com.torvevo.wujiang.db.HistoryDao;
import com.torvevo.wujiang.ui.basic.MainActivity;
import com.torvevo.wujiang.ui.video.activity.VideoDetailUpDownActivity;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** J17 and J18, on a stand-in server of this class's own whose log (the SMS codes sent) is kept in a file. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    /**
     * Static, so the log file and URL outlive each test instance; url stays null until the first
     * setUp starts the server.
     */
    private static File log;
    private static String url;
    /**
     * The property value from before this test, put back in tearDown.
     */
    private String before;

    @Before
    public void setUp() throws Exception {
        // Statics persist between test instances, so this block starts the server only once in the
        // JVM.
        if (url == null) {
            log = File.createTempFile("server", ".log");
            // Only the error stream goes to the log file; standard output stays readable so the
            // next lines can read the server's first line.
            Process server = new ProcessBuilder("python3", "stubs/server.py", "stubs/data.json", "0")
                    .redirectError(log).start();
            // Ends the server process when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // Reads the server's first line of output and appends its text from index 5 onward to
            // the local address.
            url = "http://127.0.0.1:" + new Scanner(server.getInputStream()).nextLine().substring(5);
        }
        before = System.getProperty("wujiang.server");
        System.setProperty("wujiang.server", url);
    }

    @After
    public void tearDown() {
        // setProperty rejects null, so the empty string stands for a property that was never set.
        System.setProperty("wujiang.server", before == null ? "" : before); // empty: no setting
        // Clears the openid that the WeiXin sign-in reads, so it does not carry over into the next
        // test.
        System.clearProperty("wujiang.platform.openid");
    }

    private static String smsCode(String phone) throws Exception {
        // Keeps the last matching log line, so the newest code wins when a number was sent codes
        // more than once; get() throws if no SMS was logged for the phone, and the code is read
        // from index 25 of that line.
        return Files.readAllLines(log.toPath()).stream().filter(line -> line.startsWith("SMS to " + phone + ":"))
                .reduce((first, last) -> last).get().substring(25);
    }

    private static JSONObject get(String call) throws Exception {
        try (Scanner scanner = new Scanner(new URL(url + "/amc/client/" + call).openStream(), "UTF-8")) {
            // The "\\A" delimiter makes next() return the whole response as one token; only its
            // "data" object is returned.
            return new JSONObject(scanner.useDelimiter("\\A").next()).getJSONObject("data");
        }
    }

    private static JSONObject member(String phone, String password) throws Exception {
        return get("memberLogin?mobilephone=" + phone + "&password=" + password).getJSONObject("content");
    }

    /**
     * Writes a user through SharedUser so the screens see a logged-in user without going through
     * the login screen; the phone counts as bound only when it is not null.
     */
    private static void logIn(int id, String phone, String nickname, ThirdPlatform... platforms) {
        User user = new User();
        user.setUserId(id);
        user.setPhone(phone);
        user.setBindPhone(phone != null);
        user.setUsername(nickname);
        user.setBindThirdPlatforms(Arrays.asList(platforms));
        new SharedUser(RuntimeEnvironment.getApplication()).writeUserInfo(user);
    }

    private static void waitForToast(String text) {
        // Toasts come after asynchronous server replies, so this polls until the latest toast
        // shows the text.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Dialog dialogWith(int viewId) {
        // Also requires the dialog to be showing and to contain the view, because an earlier
        // dialog stays the "latest" until a new one is shown.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(Dialog dialog, int viewId) {
        click(dialog.findViewById(viewId));
    }

    private static void set(View view, String text) {
        ((TextView) view).setText(text);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static Intent openFirst(MainActivity main, int list, String title) {
        // text casts the row, so the first child must be a TextView that shows the title.
        View row = ((ViewGroup) main.findViewById(list)).getChildAt(0);
        assertEquals(title, text(row));
        click(row);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void loginAfterAWrongPasswordThenMyCollectionsAndHistoryOpenContent() {
        // Single-quoted JSON is parsed here; the news item goes through saveNews(false) and the
        // video through saveVedio(true), and the test below finds them in the collection list and
        // the history list.
        List<Content> contents = JsonParser.getContentList("{'data':{'list':[{'id':1,'title':'吴江新开三条公交线路'},"
                + "{'id':4,'contentType':2,'title':'视频：震泽丝绸的故事'}]}}");
        new HistoryDao().saveNews(false, contents.get(0));
        new HistoryDao().saveVedio(true, contents.get(1));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(4).select();
        shadowOf(Looper.getMainLooper()).idle();
        click(main.findViewById(R.id.user_btn_login));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), intent.getComponent().getClassName());
        // The login screen is built from the recorded intent, because Robolectric only records
        // started activities.
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
        set(login.findViewById(R.id.login_phone), "13800000001");
        set(login.findViewById(R.id.login_password), "654321");
        click(login.findViewById(R.id.login_submit));
        // The wrong password gives the server's message as a toast and leaves the user logged out.
        waitForToast("密码错误"); // the server's message
        assertFalse(User.isAlreadyLogined());
        set(login.findViewById(R.id.login_password), "123456");
        click(login.findViewById(R.id.login_submit));
        // The screen finishing marks a successful login.
        waitFor(login::isFinishing);
        assertEquals("123456", User.getInstance().getPassword()); // the profile's save sends it
        // No log line with the "Api" tag may contain the password.
        assertTrue(ShadowLog.getLogsForTag("Api").stream().noneMatch(log -> log.msg.contains("123456"))); // nor logged
        // Pausing and resuming makes the main screen read the stored user again and show the
        // nickname.
        controller.pause().resume();
        assertEquals("吴江小王", text(main.findViewById(R.id.user_nickname)));

        Intent news = openFirst(main, R.id.user_collection_list, "吴江新开三条公交线路");
        assertEquals(1, ((Content) news.getSerializableExtra("content")).getId());
        Intent video = openFirst(main, R.id.user_history_list, "视频：震泽丝绸的故事");
        // A news item passes a serialized Content, while a video passes only its int id under
        // EXTRA_ID.
        assertEquals(4, video.getIntExtra(VideoDetailUpDownActivity.EXTRA_ID, 0));
        click(main.findViewById(R.id.user_btn_logout));
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_logout_layout).getVisibility());
    }

    private static User signInWithWeiXin() {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        click(login.findViewById(R.id.login_weixin));
        waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        return User.getInstance();
    }

    @Test
    public void aWeiXinSignInWithANewOpenidMakesAMemberWithoutAPhoneThenFindsItAgain() {
        // A new openid, so the first sign-in creates a member and the second must find that same
        // member.
        System.setProperty("wujiang.platform.openid", "wx-9009");
        User member = signInWithWeiXin();
        assertFalse(member.isBindPhone());
        assertEquals("wx-9009", member.getFirstValidThirdPlatform().getOpenid());
        UserInfoActivity info = open();
        // The label offers phone binding because the member has no phone.
        assertEquals("手机绑定", text(info.findViewById(R.id.bindPhone_text)));
        click(info.findViewById(R.id.bindPhone));
        dialogWith(R.id.edit_phone); // the bind flow
        User.logout(info);
        // Signing in again with the same openid returns the same userId instead of a new member.
        assertEquals(member.getUserId(), signInWithWeiXin().getUserId());
    }

    private static UserInfoActivity open() {
        return Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    @Test
    public void saveSendsTheProfileAndKeepsItWithAPlatformBoundMeanwhile() throws Exception {
        logIn(2, "13800000002", "阿梅");
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity info = controller.get();
        click(info.findViewById(R.id.user_layout_icon_weixin));
        // Builds the bind screen from the recorded intent; its first row is the WeiXin entry.
        View weixin = ((ViewGroup) Robolectric.buildActivity(ThirdPlatformBindActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get().findViewById(R.id.user_list)).getChildAt(0);
        assertEquals("微信：未绑定，点击绑定", text(weixin));
        click(weixin);
        waitForToast("绑定成功");
        // Resuming refreshes the profile, which now shows the WeiXin icon.
        controller.pause().resume();
        assertEquals(View.VISIBLE, info.findViewById(R.id.user_icon_weixin).getVisibility());
        View nickname = info.findViewById(R.id.changeUserNick_Edit);
        assertEquals("阿梅", text(nickname));
        // This click reveals the extra fields, including the email field.
        click(info.findViewById(R.id.completeData));
        assertEquals(View.VISIBLE, info.findViewById(R.id.changeUserEmail).getVisibility());
        set(nickname, "阿梅改名");
        set(info.findViewById(R.id.changeUserEmail_Edit), "amei@wujiang.example");
        click(info.findViewById(R.id.female_Text));
        click(info.findViewById(R.id.user_info_userArea));
        Dialog picker = dialogWith(R.id.address_picker_city);
        // Idling before the selection lets the spinners fill; idling after it lets the lists that
        // depend on the city update, which gives the area 江苏省南京市玄武区.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) picker.findViewById(R.id.address_picker_city)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        tap(picker, R.id.address_picker_ok);
        assertEquals("江苏省南京市玄武区", text(info.findViewById(R.id.user_info_userArea)));

        click(info.findViewById(R.id.huodong_uploadwork_ok));
        waitFor(info::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        User stored = User.getInstance();
        // The female button is stored as gender "2", and the picked area is stored by its city.
        assertEquals(Arrays.asList("阿梅改名", "2", "amei@wujiang.example", "南京市"),
                Arrays.asList(stored.getUsername(), stored.getGender(), stored.getEmail(), stored.getCity()));
        // The platform bound during the edit is still on the saved user.
        assertEquals("openid-1", stored.getFirstValidThirdPlatform().getOpenid()); // the stand-in platform's
        // Logs in on the server directly to read back what the save sent.
        JSONObject sent = member("13800000002", "888888");
        assertEquals("阿梅改名 2 玄武区", sent.get("username") + " " + sent.get("gender") + " " + sent.get("county"));
        // reopened, the stored gender is the selected button
        assertEquals(info.getResources().getColor(R.color.colorPrimary),
                ((ColorDrawable) open().findViewById(R.id.female_Text).getBackground()).getColor());
    }

    @Test
    public void emptyNicknameBadEmailAndAFailedSaveKeepTheStoredUser() {
        // User 99 is unknown to the server, so a save that reaches the server fails.
        logIn(99, "13800000099", "无此人");
        UserInfoActivity info = open();
        View save = info.findViewById(R.id.huodong_uploadwork_ok);
        View nickname = info.findViewById(R.id.changeUserNick_Edit);
        set(nickname, " ");
        click(save);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        set(nickname, "新名字");
        set(info.findViewById(R.id.changeUserEmail_Edit), "amei@");
        click(save);
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        set(info.findViewById(R.id.changeUserEmail_Edit), "");
        click(save);
        waitForToast("用户不存在");
        assertFalse(info.isFinishing());
        assertEquals("无此人", User.getInstance().getUsername());
    }

    private static void enterPhone(Dialog dialog, String phone) {
        set(dialog.findViewById(R.id.edit_phone), phone);
        tap(dialog, R.id.btn_next);
    }

    private static Dialog sendCode(String phone) {
        Dialog dialog = dialogWith(R.id.edit_auth_code);
        tap(dialog, R.id.btn_send_auth_code);
        // The toast confirms that a code was sent, so smsCode can find it in the log afterwards.
        waitForToast("短信验证码已发送至:" + phone);
        return dialog;
    }

    private static void enterCode(Dialog dialog, String code) {
        set(dialog.findViewById(R.id.edit_auth_code), code);
        tap(dialog, R.id.btn_next);
    }

    private static Dialog enterPasswords(String password, String again) {
        Dialog dialog = dialogWith(R.id.edit_pwd);
        set(dialog.findViewById(R.id.edit_pwd), password);
        set(dialog.findViewById(R.id.edit_pwd2), again);
        tap(dialog, R.id.btn_bind);
        return dialog;
    }

    @Test
    public void bindAPhoneEndToEnd() throws Exception {
        // A WeiXin-only user with no phone, so binding the phone goes through the password step.
        logIn(3, null, "微信用户", new ThirdPlatform(PlatformType.WeiXin, "wx-3003"));
        UserInfoActivity info = open();
        click(info.findViewById(R.id.bindPhone));
        enterPhone(dialogWith(R.id.edit_phone), "13900000003");
        Dialog code = sendCode("13900000003");
        TextView send = code.findViewById(R.id.btn_send_auth_code);
        // After idling, the send button is disabled and counts down from 59 seconds.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("(59s) false", text(send) + " " + send.isEnabled());
        // Sixty seconds of looper time finish the countdown and enable the button again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码 true", text(send) + " " + send.isEnabled());
        // A wrong code is reported only after the password step, and the user stays logged in.
        enterCode(code, "x");
        enterPasswords("abc123", "abc123");
        waitForToast("验证码验证失败");
        assertTrue(User.isAlreadyLogined());

        click(info.findViewById(R.id.bindPhone));
        enterPhone(dialogWith(R.id.edit_phone), "13900000003");
        enterCode(sendCode("13900000003"), smsCode("13900000003"));
        // Mismatched passwords are rejected locally, and the dialog stays open for a correction.
        Dialog passwords = enterPasswords("abc123", "abc321");
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        assertTrue(passwords.isShowing());
        set(passwords.findViewById(R.id.edit_pwd2), "abc123");
        tap(passwords, R.id.btn_bind);
        // A successful bind logs the user out, and the new phone and password then log in to
        // member 3 on the server.
        waitFor(info::isFinishing);
        assertEquals("绑定成功,需重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(User.isAlreadyLogined());
        assertEquals(3, member("13900000003", "abc123").getInt("userId"));
    }

    @Test
    public void bindPhoneDialogButtonsCloseChangeAndContinue() throws Exception {
        // This user already has a phone, so the bind button first offers to close or change it.
        logIn(5, "13800000005", "老李");
        UserInfoActivity info = open();
        click(info.findViewById(R.id.bindPhone));
        Dialog change = dialogWith(R.id.btn_close);
        tap(change, R.id.btn_close);
        assertFalse(change.isShowing());
        click(info.findViewById(R.id.bindPhone));
        tap(dialogWith(R.id.btn_change), R.id.btn_change);
        Dialog phone = dialogWith(R.id.edit_phone);
        // A number that is already registered is refused on this path, and the dialog stays open
        // for another number.
        enterPhone(phone, "13800000001");
        waitForToast("手机号已经注册，请更换手机号");
        assertTrue(phone.isShowing());
        enterPhone(phone, "13900000005");
        Dialog code = sendCode("13900000005");
        // For a user with a phone, the code step ends the flow with no password dialog; afterwards
        // the member's existing password logs in with the new number.
        assertEquals("确认绑定", text(code.findViewById(R.id.btn_next)));
        enterCode(code, smsCode("13900000005"));
        waitFor(info::isFinishing);
        assertEquals(5, member("13900000005", "555555").getInt("userId"));

        // a taken number: its account gets the platform
        logIn(4, null, "QQ用户", new ThirdPlatform(PlatformType.QQ, "qq-4004"));
        info = open();
        click(info.findViewById(R.id.bindPhone));
        enterPhone(dialogWith(R.id.edit_phone), "13800000001");
        tap(dialogWith(R.id.btn_continue), R.id.btn_continue);
        enterCode(sendCode("13800000001"), smsCode("13800000001"));
        waitFor(info::isFinishing);
        // The user is logged out, and the existing account for that number now lists the QQ
        // openid.
        assertFalse(User.isAlreadyLogined());
        assertTrue(member("13800000001", "123456").get("thirdPlatforms").toString().contains("qq-4004"));
    }

    @Test
    public void anAvatarFromTheCameraIsCroppedUploadedShownAndKept() throws Exception {
        logIn(1, "13800000001", "吴江小王");
        UserInfoActivity info = open();
        // hadSdcard records whether /sdcard existed before, so the finally block removes only what
        // this test created.
        File am = new File("/sdcard/am"); // the screen writes the cropped picture there
        boolean hadSdcard = am.getParentFile().exists();
        try {
            click(info.findViewById(R.id.user_modifyHeader));
            tap(dialogWith(R.id.mydialog_takepic), R.id.mydialog_takepic);
            Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            // The camera result carries no data, so the screen crops the file named by the camera
            // intent's EXTRA_OUTPUT.
            shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
            Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
            assertEquals(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
            Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            // A 300×300 bitmap in the "data" extra is delivered as the crop result.
            shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
            waitForToast("头像上传成功");
            User stored = User.getInstance();
            JSONObject kept = member("13800000001", "123456");
            // The server's member record and the stored user must agree on the photo URL and
            // picture id.
            assertEquals(kept.get("photoUrl") + " " + kept.get("pictureId"),
                    stored.getPhotoUrl() + " " + stored.getPictureId());
            // ISO-8859-1 maps every byte to one char, so the served bytes and the file's bytes
            // compare exactly as strings.
            try (Scanner served = new Scanner(new URL(stored.getPhotoUrl()).openStream(), "ISO-8859-1")) {
                assertEquals(new String(Files.readAllBytes(new File(am, "userphoto.jpg").toPath()), "ISO-8859-1"),
                        served.useDelimiter("\\A").next());
            }
            ImageView avatar = info.findViewById(R.id.user_info_userAvatar);
            // Waits until the avatar shows a bitmap that ImageLoader's memory cache holds under
            // the photo URL, which shows the image was loaded from that URL.
            waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(
                    stored.getPhotoUrl(), ImageLoader.getInstance().getMemoryCache())
                    .contains(((BitmapDrawable) avatar.getDrawable()).getBitmap()));
        } finally {
            new File(am, "userphoto.jpg").delete();
            am.delete();
            // /sdcard is removed only when this test created it.
            if (!hadSdcard) {
                am.getParentFile().delete();
            }
        }
    }

    /**
     * Joins the text of every row, ending each with '|', so a whole list compares as one string.
     */
    private static String rows(ViewGroup list) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.append(text(list.getChildAt(i))).append('|');
        }
        return shown.toString();
    }

    private static AlertDialog form(View opener) {
        click(opener);
        // The cast gives access to the dialog's positive, neutral and negative buttons.
        return (AlertDialog) dialogWith(R.id.address_name);
    }

    private static void press(AlertDialog form, int button, ViewGroup list, String shown) {
        click(form.getButton(button));
        // List updates follow server replies, so this polls until the rows match.
        waitFor(() -> shown.equals(rows(list)));
    }

    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeleted() throws Exception {
        logIn(1, "13800000001", "吴江小王");
        UserInfoActivity info = open();
        click(info.findViewById(R.id.completeData));
        click(info.findViewById(R.id.changeUserAddress));
        UserAddressActivity addresses = Robolectric.buildActivity(UserAddressActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        ViewGroup list = addresses.findViewById(R.id.user_list);
        // A row reads name, two spaces, phone, an optional default marker, then the address on a
        // new line; wangAt already ends with '|', while liAt leaves room for the detail that is
        // appended later.
        String wang = "王明  13800000001", wangAt = "\n江苏省苏州市吴江区松陵街道中山南路1号|";
        String li = "李华  13900000009", liAt = "\n江苏省南京市玄武区盛泽镇";
        // At the start there is a single address, and it is the default.
        waitFor(() -> rows(list).equals(wang + "  [默认]" + wangAt));
        AlertDialog add = form(addresses.findViewById(R.id.user_list_add));
        set(add.findViewById(R.id.address_name), "李华");
        set(add.findViewById(R.id.address_phone), "13900000009");
        set(add.findViewById(R.id.address_detail), "盛泽镇");
        click(add.findViewById(R.id.address_area));
        Dialog picker = dialogWith(R.id.address_picker_city);
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) picker.findViewById(R.id.address_picker_city)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        tap(picker, R.id.address_picker_ok);
        // The positive button adds the address as a second row.
        press(add, AlertDialog.BUTTON_POSITIVE, list, wang + "  [默认]" + wangAt + li + liAt + "|");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        AlertDialog edit = form(list.getChildAt(1));
        assertEquals("李华", text(edit.findViewById(R.id.address_name)));
        set(edit.findViewById(R.id.address_detail), "盛泽镇西二环路8号");
        press(edit, AlertDialog.BUTTON_POSITIVE, list, wang + "  [默认]" + wangAt + li + liAt + "西二环路8号|");
        // The neutral button moves the default marker to the second row.
        press(form(list.getChildAt(1)), AlertDialog.BUTTON_NEUTRAL, list,
                wang + wangAt + li + "  [默认]" + liAt + "西二环路8号|");
        // The negative button deletes the first row, which leaves only the new default.
        press(form(list.getChildAt(0)), AlertDialog.BUTTON_NEGATIVE, list, li + "  [默认]" + liAt + "西二环路8号|");
        // The server keeps one address for member 1, and its status and city are checked.
        JSONArray kept = get("listAddress?memberId=1").getJSONArray("list");
        assertEquals("1 1 南京市", kept.length() + " " + kept.getJSONObject(0).get("status") + " "
                + kept.getJSONObject(0).get("city"));
    }
}

/*
 * Robolectric tests that check the account rules against the stub server, driving activities
 * through the shared Steps and AccountJobsTest helpers and reading state from the app-wide
 * preferences and the server's user records. A registration succeeds only with the newest SMS code
 * for its number. Code requests are refused for registered numbers on registration and mobile
 * change, and for unknown numbers on password reset. Wrong passwords are refused on change and on
 * login. The account tab opens the login while logged out and shows the user until logout, and a
 * camera photo is uploaded while a cancelled pick uploads nothing.
 */
package com.melladex.dianjinshou;

import static com.melladex.dianjinshou.AccountJobsTest.getSms;
import static com.melladex.dianjinshou.AccountJobsTest.press;
import static com.melladex.dianjinshou.AccountJobsTest.text;
import static com.melladex.dianjinshou.AccountJobsTest.user;
import static com.melladex.dianjinshou.AccountJobsTest.waitFinished;
import static com.melladex.dianjinshou.Steps.get;
import static com.melladex.dianjinshou.Steps.newPhone;
import static com.melladex.dianjinshou.Steps.newUser;
import static com.melladex.dianjinshou.Steps.next;
import static com.melladex.dianjinshou.Steps.start;
import static com.melladex.dianjinshou.Steps.type;
import static com.melladex.dianjinshou.Steps.waitFor;
import static com.melladex.dianjinshou.Steps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melladex.dianjinshou.provider.PreferenceProvider;
import com.melladex.dianjinshou.ui.account.ChangeMobileStep1Activity;
import com.melladex.dianjinshou.ui.account.ChangePWActivity;
import com.melladex.dianjinshou.ui.account.ForgetPWActivity;
import com.melladex.dianjinshou.ui.account.MyInfoActivity;
import com.melladex.dianjinshou.ui.loginregist.LoginActivity;
import com.melladex.dianjinshou.ui.loginregist.RegistActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the account jobs rest on: SMS codes, the server's refusals, the login state, the photo's ways in. */
@RunWith(AppTestRunner.class)
public class AccountRulesTest {

	/**
	 * The application's static preference provider; the tests clear it to log out and read the
	 * uid, the default address and the head icon from it.
	 */
	private final PreferenceProvider prefs = AppApplication.preferenceProvider;

	@Test
	public void onlyTheLatestCodeSentToTheNumberPasses() throws Exception {
		RegistActivity regist = start(RegistActivity.class);
		String phone = newPhone();
		type(regist, R.id.et_mobile, phone);
		type(regist, R.id.et_sms, "123456");
		type(regist, R.id.et_name, "赵六");
		type(regist, R.id.et_pw, "pw1");
		((TextView) regist.findViewById(R.id.et_area)).setText("四川省绵阳市涪城区");
		((CheckBox) regist.findViewById(R.id.cb)).setChecked(true);
		// The form is otherwise complete, so the only reason for refusal is that no code has been
		// requested yet.
		regist.clickPost(regist.findViewById(R.id.cb));
		waitForToast("请先获取验证码");

		String first = getSms(regist, phone);
		// Idling the main looper for 60 seconds runs the send button's countdown out, so it shows
		// its idle label again and can request a second code.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("发送验证码", text(regist, R.id.btn_getsms));
		assertTrue(regist.findViewById(R.id.btn_getsms).isClickable());
		String second = getSms(regist, phone);
		while (second.equals(first)) { // a new random code may, rarely, be the old one
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
			second = getSms(regist, phone);
		}
		// The first code was valid when it was sent, but it is refused once a newer code exists
		// for the number.
		type(regist, R.id.et_sms, first);
		regist.clickPost(regist.findViewById(R.id.cb));
		waitForToast("验证码错误");
		type(regist, R.id.et_sms, second);
		regist.clickPost(regist.findViewById(R.id.cb));
		// With the newest code the screen finishes and the server holds a user for the number.
		waitFinished(regist);
		assertNotNull(user(phone));
	}

	@Test
	public void codesGoOnlyToFreeNumbersForNewAccountsAndKnownOnesForPasswords() throws Exception {
		RegistActivity regist = start(RegistActivity.class);
		// This number already belongs to an account, so the registration and mobile-change screens
		// refuse to send it a code, while the password-reset screen refuses a fresh number.
		type(regist, R.id.et_mobile, "13800000000");
		regist.clickGetsms(regist.findViewById(R.id.btn_getsms));
		waitForToast("该手机号已注册");
		ChangeMobileStep1Activity step1 = start(ChangeMobileStep1Activity.class);
		type(step1, R.id.et_mobile, "13800000000");
		// Clearing the earlier toast stops waitForToast from matching the previous screen's
		// message.
		ShadowToast.reset();
		step1.clickGetSms(step1.findViewById(R.id.btn_getsms));
		waitForToast("该手机号已注册");
		ForgetPWActivity forget = start(ForgetPWActivity.class);
		type(forget, R.id.et_mobile, newPhone());
		ShadowToast.reset();
		forget.clickGetsms(forget.findViewById(R.id.btn_getsms));
		waitForToast("该手机号未注册");
		// After the refusal the button keeps its idle label, which shows that no countdown
		// started.
		assertEquals("发送验证码", text(forget, R.id.btn_getsms));
	}

	@Test
	public void wrongPasswordsAreRefused() throws Exception {
		// newUser returns the phone number of a fresh user whose password is right1.
		String phone = newUser("right1");
		ChangePWActivity pw = start(ChangePWActivity.class);
		type(pw, R.id.et_oldpw, "wrong1");
		type(pw, R.id.et_newpw, "new1");
		type(pw, R.id.et_newpw2, "new1");
		pw.clickPost(pw.findViewById(R.id.et_oldpw));
		waitForToast("原密码错误");
		assertFalse(pw.isFinishing());

		// The change was refused, so the password is still right1; logging in with new1 must
		// therefore fail and leave the preferences logged out.
		prefs.clearUserInfo();
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_account, phone);
		type(login, R.id.et_pw, "new1");
		login.clickPost(login.findViewById(R.id.et_pw));
		waitForToast("用户名或密码错误");
		assertFalse(login.isFinishing());
		assertFalse(prefs.checkUserStatus());
	}

	/** The account tab logged out opens the login (request 154): cancelled, the tab before comes back; logged in, it shows the user until logout. */
	@Test
	public void theAccountTabShowsTheLoginUntilLogout() throws Exception {
		// An address is stored on the server before logging out, so the later login can be seen
		// fetching the default address into the preferences.
		String phone = newUser("pw9999");
		get("userAddressAction.do?addAddress&userid=" + prefs.getUid()
				+ "&name=%E5%BC%A0&phone=" + phone + "&province=P&city=C&conty=D&detail=9");
		prefs.clearUserInfo();
		prefs.setFirstTime(false);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(1);
		// Selecting tab 1 first and then the account tab gives the cancelled login a tab to return
		// to.
		tabs.setCurrentTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult cancelled = shadowOf(main).getNextStartedActivityForResult();
		// Cancelling the login that the account tab started puts tab 1 back.
		shadowOf(main).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
		assertEquals(1, tabs.getCurrentTab());
		tabs.setCurrentTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("点击登录", text(main, R.id.tv_nick));
		// peek leaves the login request queued, so next(main) below can still open it.
		ShadowActivity.IntentForResult toLogin = shadowOf(main).peekNextStartedActivityForResult();
		assertEquals(154, toLogin.requestCode);
		LoginActivity login = (LoginActivity) next(main);
		type(login, R.id.et_account, phone);
		type(login, R.id.et_pw, "pw9999");
		login.clickPost(login.findViewById(R.id.et_pw));
		waitFinished(login);
		// The default address arrives in the background; province P, city C, district D and detail
		// 9 joined give PCD9 once it is stored.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "PCD9".equals(AppApplication.preferenceProvider.getShraddress());
			}
		});
		// The login's own result code is handed back to MainActivity, and the pause/resume makes
		// the account tab refresh with the user.
		shadowOf(main).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), null);
		controller.pause().resume();
		assertEquals(3, ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
		assertEquals(phone, text(main, R.id.tv_mobile));
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_myinfo).getVisibility());

		MyInfoActivity info = start(MyInfoActivity.class);
		// clickPost brings up the logout confirmation, and its positive button logs the user out.
		info.clickPost(null);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		controller.pause().resume();
		assertEquals("点击登录", text(main, R.id.tv_nick));
		assertEquals(View.GONE, main.findViewById(R.id.ll_myinfo).getVisibility());
		// Once logged out, tapping the login row starts the login again with the same request
		// code.
		main.findViewById(R.id.ll_login).performClick();
		assertEquals(154, shadowOf(main).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void aCameraPhotoIsUploadedAndACancelledPickIsNot() throws Exception {
		String phone = newUser("pw0000");
		MyInfoActivity info = start(MyInfoActivity.class);
		info.clickll0(null);
		// Item 1 of the photo-source dialog starts a pick; cancelling it must upload nothing.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		shadowOf(info).receiveResult(pick, Activity.RESULT_CANCELED, null);
		info.clickll0(null);
		// Item 0 starts the camera, whose intent names the output file.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test plays the camera by writing an 8x8 PNG to the file the intent names, where the
		// activity will look for the photo.
		FileOutputStream out = new FileOutputStream(new File(output.getPath()));
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Before the result the server's headphoto is still empty, which also shows that the
		// cancelled pick uploaded nothing.
		assertEquals("", user(phone).get("headphoto").getAsString());
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		waitForToast("头像上传成功");
		// After the upload, the server's headphoto equals the head icon the app stored in the
		// preferences.
		assertEquals(prefs.getHeadIcon(), user(phone).get("headphoto").getAsString());
	}
}

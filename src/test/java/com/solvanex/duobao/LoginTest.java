/*
 * Robolectric tests of the account flows started from the My tab. They cover password login,
 * registration and password reset through an SMS code entered in VerifyActivity and finished in
 * SetpswActivity, logout from settings, push registration logging, the login gate on account
 * entries, and the resend countdown. The helpers chain the screens: loginScreen opens
 * LoginActivity, askCode types a phone and presses register or forget, and logsIn completes on a
 * LoginActivity. server.smsCode returns the code issued to a phone, so a test can type it back.
 */
package com.solvanex.duobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.solvanex.duobao.ui.MainActivity;
import com.solvanex.duobao.ui.logo.LoginActivity;
import com.solvanex.duobao.ui.logo.SetpswActivity;
import com.solvanex.duobao.ui.logo.VerifyActivity;
import com.solvanex.duobao.ui.setting.SettingActivity;
import com.solvanex.duobao.util.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Jobs 20 to 23 and 33: login, register, reset, logout, push; the login gates and SMS rules. */
public class LoginTest extends AccountBase {

	/**
	 * Starts a fresh MainActivity on every call, then opens login from the My tab.
	 */
	private LoginActivity loginScreen() {
		myTab(startMain()).findViewById(R.id.user_login).performClick();
		return next(LoginActivity.class);
	}

	/**
	 * Button is btn_register or btn_forget. Waiting for a started activity makes sure the code
	 * request came back before VerifyActivity is taken.
	 */
	private VerifyActivity askCode(LoginActivity login, int button, String phone) {
		type(login, R.id.et_phone, phone);
		click(login, button);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return next(VerifyActivity.class);
	}

	private static String resend(VerifyActivity v) {
		return ((TextView) v.findViewById(R.id.btn_resend)).getText().toString();
	}

	/**
	 * First checks that the phone field is already filled, so after a password is set the new
	 * login screen must carry that number over. Returns once Util.isLogined becomes true.
	 */
	private void logsIn(LoginActivity login, String phone, String pwd) {
		assertEquals(phone, text(login, R.id.et_phone));
		type(login, R.id.et_password, pwd);
		click(login, R.id.btn_login);
		waitFor(Util::isLogined);
	}

	@Test
	public void loginRefusesWrongPasswordThenLogsIn() {
		LoginActivity login = loginScreen();
		type(login, R.id.et_phone, PHONE);
		type(login, R.id.et_password, "654321");
		click(login, R.id.btn_login);
		// A wrong password only shows a toast: the user stays logged out and the screen stays open
		// for the retry below.
		waitFor(() -> "手机号或密码错误".equals(lastToast()));
		assertFalse(Util.isLogined());
		assertFalse(login.isFinishing());
		logsIn(login, PHONE, "123456");
		waitFor(login::isFinishing);
	}

	@Test
	public void registerThroughSmsCode() {
		String phone = "13912345678";
		VerifyActivity verify = askCode(loginScreen(), R.id.btn_register, phone);
		String code = server.smsCode(phone);
		// Three attempts: the first three digits fail at once with a toast; a code that surely
		// differs (111111 if the real one is 000000, otherwise 000000) is sent but starts nothing
		// once its dialog closes; only the issued code leads on to SetpswActivity.
		type(verify, R.id.edit_text, code.substring(0, 3));
		click(verify, R.id.btn_next);
		assertEquals("验证码错误", lastToast());
		type(verify, R.id.edit_text, code.equals("000000") ? "111111" : "000000");
		click(verify, R.id.btn_next);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		type(verify, R.id.edit_text, code);
		click(verify, R.id.btn_next);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		SetpswActivity set = next(SetpswActivity.class);
		// The same SetpswActivity serves both flows, and its title tells registration from reset.
		assertEquals("注册", text(set, R.id.top_text_center));
		type(set, R.id.et_password, "abc123");
		type(set, R.id.et_password_again, "abc123");
		click(set, R.id.btn_submit);
		waitFor(set::isFinishing);
		// Setting the password logs nobody in. A toast asks the user to log in, and the next
		// LoginActivity is used with the new password.
		assertEquals("设置成功，请登录", lastToast());
		logsIn(next(LoginActivity.class), phone, "abc123");
	}

	@Test
	public void resetPasswordThroughSmsCode() {
		VerifyActivity verify = askCode(loginScreen(), R.id.btn_forget, PHONE);
		type(verify, R.id.edit_text, server.smsCode(PHONE));
		click(verify, R.id.btn_next);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		SetpswActivity set = next(SetpswActivity.class);
		assertEquals("重置密码", text(set, R.id.top_text_center));
		// A five-character password gets the minimum-length toast, and then mismatched entries get
		// the mismatch toast. Both are checked without waiting, so these checks run before any
		// request is made.
		type(set, R.id.et_password, "12345");
		type(set, R.id.et_password_again, "12345");
		click(set, R.id.btn_submit);
		assertEquals("密码至少6位", lastToast());
		type(set, R.id.et_password, "newpwd");
		type(set, R.id.et_password_again, "newpwe");
		click(set, R.id.btn_submit);
		assertEquals("两次输入的密码不一致", lastToast());
		type(set, R.id.et_password_again, "newpwd");
		click(set, R.id.btn_submit);
		waitFor(set::isFinishing);
		logsIn(next(LoginActivity.class), PHONE, "newpwd");
	}

	@Test
	public void logoutFromSettings() {
		MainActivity main = startMain();
		login();
		main.findViewById(R.id.main_btn_list).performClick();
		// Waiting for a nonzero cart count makes the reset to 0 after logout a real check.
		waitFor(() -> Util.getCartCount() > 0);
		View my = myTab(main);
		my.findViewById(R.id.settings).performClick();
		SettingActivity settings = next(SettingActivity.class);
		click(settings, R.id.btn_logout);
		assertTrue(settings.isFinishing());
		assertFalse(Util.isLogined());
		assertEquals(0, Util.getCartCount());
		// Logout starts LoginActivity, and both the My tab and the cart tab fall back to their
		// logged-out views.
		assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
		assertEquals(View.VISIBLE, my.findViewById(R.id.user_info_no_login).getVisibility());
		main.findViewById(R.id.main_btn_list).performClick();
		idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_not_login_tips).getVisibility());
		// Index 1, because index 0 of the XGPush log holds the registerPush written at login.
		assertEquals("unregisterPush", ShadowLog.getLogsForTag("XGPush").get(1).msg);
	}

	@Test
	public void pushRegisteredAfterLogin() {
		startMain();
		// Nothing is logged for push before login, so registration is tied to logging in rather
		// than to app start.
		assertTrue(ShadowLog.getLogsForTag("XGPush").isEmpty());
		login();
		idle();
		assertEquals("registerPush", ShadowLog.getLogsForTag("XGPush").get(0).msg);
	}

	@Test
	public void accountEntriesAskForLoginWhenLoggedOut() {
		View my = myTab(startMain());
		assertEquals(View.GONE, my.findViewById(R.id.user_info_has_login).getVisibility());
		// Every one of these entries, including the avatar, must lead to LoginActivity while
		// logged out.
		for (int id : new int[] {R.id.user_duobao_record, R.id.user_win_record, R.id.user_cost_record,
				R.id.user_share, R.id.user_addr, R.id.user_charge, R.id.user_avatar}) {
			my.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
		}
		my.findViewById(R.id.settings).performClick();
		// Settings stays open to logged-out users, but with the logout button hidden.
		assertEquals(View.GONE, next(SettingActivity.class).findViewById(R.id.btn_logout).getVisibility());
	}

	@Test
	public void smsCodeCountsDownAndResends() {
		LoginActivity login = loginScreen();
		type(login, R.id.et_phone, PHONE);
		click(login, R.id.btn_register);
		// PHONE is already registered, so register stops with a toast and starts nothing; a new
		// number then reaches the code screen.
		waitFor(() -> "该手机号已注册".equals(lastToast()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		VerifyActivity verify = askCode(login, R.id.btn_register, "13912345678");
		View btn = verify.findViewById(R.id.btn_resend);
		// The label counts down from 60, and one second later reads 59. At 58 s the button is
		// still disabled, and by 61 s it shows the resend label. A click resends, disables the
		// button again and restarts the count.
		assertEquals("60秒后重新发送", resend(verify));
		advance(1000);
		assertEquals("59秒后重新发送", resend(verify));
		advance(57000);
		assertFalse(btn.isEnabled());
		advance(3000);
		assertEquals("重新发送", resend(verify));
		btn.performClick();
		waitFor(() -> "验证码已发送".equals(lastToast()) && !btn.isEnabled());
		advance(1000);
		assertEquals("59秒后重新发送", resend(verify));
	}
}

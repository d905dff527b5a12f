/*
 * Tests login and the forgotten-password flow against the stub server. Helpers shared with
 * RegisteredPageTest register a new phone, log in, fetch the SMS code the server issued and wait
 * for toasts. A reset spans two screens: BackPassword requests and checks a code and stores a
 * token under tonext, then BackPasswordNext sets the new password.
 */
package com.evnotor.ttxl.activity;

import static com.evnotor.ttxl.Backend.waitFor;
import static com.evnotor.ttxl.activity.RegisteredPageTest.logIn;
import static com.evnotor.ttxl.activity.RegisteredPageTest.newPhone;
import static com.evnotor.ttxl.activity.RegisteredPageTest.register;
import static com.evnotor.ttxl.activity.RegisteredPageTest.smsCode;
import static com.evnotor.ttxl.activity.RegisteredPageTest.start;
import static com.evnotor.ttxl.activity.RegisteredPageTest.type;
import static com.evnotor.ttxl.activity.RegisteredPageTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.evnotor.ttxl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {

	/**
	 * A successful login stores its token in these logintoken preferences.
	 */
	private static SharedPreferences login(LoginPage page) {
		return page.getSharedPreferences("logintoken", Context.MODE_PRIVATE);
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStoresNoToken() {
		LoginPage page = logIn("13800000000", "1234567");
		waitForToast("密码错误");
		// The whole preferences file stays empty, not just the token key, and the page stays open.
		assertTrue(login(page).getAll().isEmpty());
		assertFalse(page.isFinishing());
	}

	/**
	 * Opens BackPassword, requests a code for the phone and waits for the given toast. The screen
	 * is returned so a test can go on to type the code.
	 */
	private static BackPassword askCode(String phone, String toast) {
		BackPassword back = Robolectric.buildActivity(BackPassword.class).setup().get();
		type(back, R.id.activity_backpassword_phone, phone);
		back.findViewById(R.id.activity_backpassword_button).performClick();
		waitForToast(toast);
		return back;
	}

	@Test
	public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
		String phone = newPhone();
		// A freshly registered phone keeps the reset away from the demo account that other tests
		// log in with.
		register(phone, "oldpass1");
		start(Robolectric.buildActivity(LoginPage.class).setup().get(), R.id.activity_loginpage_backpassword,
				BackPassword.class);

		BackPassword back = askCode(phone, "验证码获取成功");
		type(back, R.id.activity_backpassword_yanzhengma, smsCode(phone));
		back.findViewById(R.id.activity_backpassword_next).performClick();
		// The tonext token is written before BackPasswordNext starts, so waiting on it makes the
		// started-activity check safe.
		waitFor(() -> back.getSharedPreferences("tonext", Context.MODE_PRIVATE).getString("token", null) != null);
		assertEquals(BackPasswordNext.class.getName(),
				shadowOf(back).getNextStartedActivity().getComponent().getClassName());

		// This is built directly instead of from the started intent, and it relies on the tonext
		// preferences written in the previous step.
		BackPasswordNext next = Robolectric.buildActivity(BackPasswordNext.class).setup().get();
		type(next, R.id.activity_nextbackpassword_set, "newpass2");
		type(next, R.id.activity_nextbackpassword_queren, "newpass2");
		next.findViewById(R.id.activity_nextbackpassword_zuizhong).performClick();
		waitForToast("恭喜，密码修改成功");

		// After the reset, the old password is refused and stores nothing, while the new password
		// finishes the page and stores a token.
		LoginPage old = logIn(phone, "oldpass1");
		waitForToast("密码错误");
		assertNull(login(old).getString("token", null));
		LoginPage fresh = logIn(phone, "newpass2");
		waitFor(fresh::isFinishing);
		assertNotNull(login(fresh).getString("token", null));
	}

	@Test
	public void resetRefusesUnknownPhoneWrongCodeAndUnequalPasswords() throws Exception {
		// A phone that was never registered is refused before any code is sent.
		askCode(newPhone(), "该手机号尚未注册");

		BackPassword back = askCode("13800000000", "验证码获取成功");
		// Appending 0 to the issued code makes it wrong, and no next screen starts.
		type(back, R.id.activity_backpassword_yanzhengma, smsCode("13800000000") + "0");
		back.findViewById(R.id.activity_backpassword_next).performClick();
		waitForToast("验证码错误");
		assertNull(shadowOf(back).getNextStartedActivity());

		type(back, R.id.activity_backpassword_yanzhengma, smsCode("13800000000"));
		back.findViewById(R.id.activity_backpassword_next).performClick();
		// peek leaves the started intent in place, unlike getNextStartedActivity.
		waitFor(() -> shadowOf(back).peekNextStartedActivity() != null);
		BackPasswordNext next = Robolectric.buildActivity(BackPasswordNext.class).setup().get();
		type(next, R.id.activity_nextbackpassword_set, "newpass3");
		type(next, R.id.activity_nextbackpassword_queren, "newpass4");
		next.findViewById(R.id.activity_nextbackpassword_zuizhong).performClick();
		// Unequal passwords are refused. The demo account still logs in with 123456 afterwards, so
		// the password is unchanged for other tests.
		waitForToast("两次输入的密码不一致");
		LoginPage demo = logIn("13800000000", "123456");
		waitFor(demo::isFinishing);
	}
}

/*
 * Tests registration by phone and SMS code, login, and the terms page under Robolectric. The
 * static helpers chain fill, register and logIn. They read the SMS code from the stub server's
 * outbox file, and they check results in the JSON that state() returns under "Users". newPhone
 * gives each test a fresh number, so its registrations do not collide with users stored by earlier
 * runs.
 */
package com.evnotor.ttxl.activity;

import static com.evnotor.ttxl.Backend.state;
import static com.evnotor.ttxl.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.evnotor.ttxl.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class RegisteredPageTest {

	static String newPhone() {
		// Keeps eight digits of the microsecond clock and prefixes "139". For example, nanoTime
		// 123456789012345 gives 123456789012, then 56789012, then "13956789012".
		return String.format("139%08d", System.nanoTime() / 1000 % 100000000);
	}

	/** Taps the field (its first focus clears the prefilled text) and types. */
	static void type(Activity page, int id, String text) {
		EditText field = (EditText) page.findViewById(id);
		field.requestFocus();
		field.setText(text);
	}

	static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void start(Activity from, int link, Class<?> expected) {
		from.findViewById(link).performClick();
		// Asserts the class of the next activity that the click started.
		assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	/** The last code the SMS outbox holds for the phone. */
	static String smsCode(String phone) throws Exception {
		String code = null;
		// The path is resolved against the working directory, and reading it throws if the file
		// does not exist.
		for (String line : Files.readAllLines(Paths.get("target/stub-server/sms-outbox.txt"))) {
			if (line.startsWith(phone + " ")) {
				// The last matching line wins, so a newer code overrides earlier ones. A line
				// "13956789012 482913" gives "482913", and the result is null when no line
				// matches.
				code = line.substring(phone.length() + 1);
			}
		}
		return code;
	}

	/** RegisteredPage with a code asked for and filled in, the password typed and the terms box ticked or not. */
	static RegisteredPage fill(String phone, String password, boolean agree) throws Exception {
		RegisteredPage page = Robolectric.buildActivity(RegisteredPage.class).setup().get();
		type(page, R.id.registerd_set_phonenumber, phone);
		page.findViewById(R.id.registerd__button_yanzhengma).performClick();
		// The code can only be read from the outbox after the success toast, so fill waits for it
		// first.
		waitForToast("验证码获取成功，请等待");
		type(page, R.id.registerd_set_yanzhengma, smsCode(phone));
		type(page, R.id.registerd_set_password, password);
		if (agree) {
			page.findViewById(R.id.activity_registpage_checkbox).performClick();
		}
		return page;
	}

	static void register(String phone, String password) throws Exception {
		RegisteredPage page = fill(phone, password, true);
		page.findViewById(R.id.registered_zhuce).performClick();
		waitForToast("恭喜，注册成功");
		assertEquals(LoginPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	static LoginPage logIn(String phone, String password) {
		LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
		type(page, R.id.activity_loginpage_phone, phone);
		type(page, R.id.activity_loginpage_password, password);
		page.findViewById(R.id.activity_loginpage_login).performClick();
		return page;
	}

	static JsonObject user(String phone) {
		for (JsonElement u : state().getAsJsonObject("Users").getAsJsonArray("users")) {
			if (phone.equals(u.getAsJsonObject().get("phone").getAsString())) {
				return u.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() throws Exception {
		String phone = newPhone();
		start(Robolectric.buildActivity(LoginPage.class).setup().get(), R.id.activity_loginpage_regist, RegisteredPage.class);
		register(phone, "secret7");

		LoginPage login = logIn(phone, "secret7");
		waitFor(login::isFinishing);
		SharedPreferences prefs = login.getSharedPreferences("logintoken", Context.MODE_PRIVATE);
		JsonObject user = user(phone), tokens = state().getAsJsonObject("Users").getAsJsonObject("tokens");
		// The saved token must be a key in the server's token map that points to this user's id.
		assertEquals(user.get("id"), tokens.get(prefs.getString("token", "")));
		assertEquals(user.get("nickname").getAsString(), prefs.getString("nickname", null));
		assertEquals(user.get("mediumAvatar").getAsString(), prefs.getString("avatarurl", null));
		assertEquals("账号登录", prefs.getString("type", null));
	}

	@Test
	public void registerRefusesShortPasswordUntickedTermsWrongCodeAndKnownPhone() throws Exception {
		String phone = newPhone();
		RegisteredPage page = fill(phone, "12345", true);
		page.findViewById(R.id.registered_zhuce).performClick();
		// The short-password check runs before any request, so the toast is there right away.
		assertEquals("密码长度不能小于6位", ShadowToast.getTextOfLatestToast());

		type(page, R.id.registerd_set_password, "123456");
		// fill already ticked the box, so this click unticks it, and the next submit is refused
		// for the terms.
		page.findViewById(R.id.activity_registpage_checkbox).performClick();
		page.findViewById(R.id.registered_zhuce).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("条款后才可注册"));

		page.findViewById(R.id.activity_registpage_checkbox).performClick();
		EditText code = (EditText) page.findViewById(R.id.registerd_set_yanzhengma);
		// Adding a digit makes the filled code wrong, so the server refuses it, and no activity is
		// started and no user is stored.
		code.setText(code.getText() + "0");
		page.findViewById(R.id.registered_zhuce).performClick();
		waitForToast("验证码错误");
		assertNull(shadowOf(page).getNextStartedActivity());
		assertNull(user(phone));

		type(page, R.id.registerd_set_phonenumber, "13800000000");
		page.findViewById(R.id.registerd__button_yanzhengma).performClick();
		// A code request for this number is expected to be refused as already registered.
		waitForToast("该手机号已注册");
	}

	@Test
	public void termsLinkLoadsTheTermsPage() throws Exception {
		RegisteredPage page = Robolectric.buildActivity(RegisteredPage.class).setup().get();
		page.findViewById(R.id.activity_registpage_service).performClick();
		Intent intent = shadowOf(page).getNextStartedActivity();
		RegisteredPage2 terms = Robolectric.buildActivity(RegisteredPage2.class, intent).setup().get();
		WebView web = (WebView) terms.findViewById(R.id.activity_registpage2_webview);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://www.appserver.example/appterms", url);
		// Fetches the loaded URL for real, to check that the address serves the terms text.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("服务协议"));
		}

		assertEquals(View.GONE, web.getVisibility());
		// Calls the page-finished callback by hand. The WebView stays hidden, and the loading view
		// visible, until that callback runs.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, terms.findViewById(R.id.activity_registpage2_anim).getVisibility());
	}
}

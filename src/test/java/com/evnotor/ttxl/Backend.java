package com.evnotor.ttxl;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.evnotor.ttxl.activity.LoginPage;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helpers: wait on the main looper while the stub server answers, and read the server's state. */
public final class Backend {
	private Backend() {
	}

	/** Runs the main looper (and its clock) until the condition holds, at most 15 seconds of real time. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline uses wall-clock time, not the looper clock, which idleFor moves on by 50 ms
		// each round.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				// The real sleep lets background threads, such as network and downloads, make
				// progress between rounds.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Logs the demo user in through LoginPage, as a user does; returns the token it stored. */
	public static String login() {
		// Setup runs the full lifecycle, so the views exist before the fields are filled.
		LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
		((EditText) page.findViewById(R.id.activity_loginpage_phone)).setText("13800000000");
		((EditText) page.findViewById(R.id.activity_loginpage_password)).setText("123456");
		page.findViewById(R.id.activity_loginpage_login).performClick();
		waitFor(page::isFinishing);
		// Returns null if the login stored no token.
		return page.getSharedPreferences("logintoken", Context.MODE_PRIVATE).getString("token", null);
	}

	/** The stub server's state, as its /__state page shows it. */
	public static JsonObject state() {
		// Any failure, including an unreachable stub, surfaces as a RuntimeException, so tests
		// need no throws clause.
		try (InputStreamReader in = new InputStreamReader(new URL("http://localhost/__state").openStream(),
				StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in).getAsJsonObject();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

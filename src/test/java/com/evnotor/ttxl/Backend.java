package com.evnotor.ttxl;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The stub server's state, as its /__state page shows it. */
	public static JsonObject state() {
		try (InputStreamReader in = new InputStreamReader(new URL("http://127.0.0.1/__state").openStream(),
				StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in).getAsJsonObject();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

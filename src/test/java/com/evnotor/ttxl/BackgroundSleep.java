package com.evnotor.ttxl;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock.sleep for the tests (robolectric.properties): Robolectric only moves its clock on, so a
 * worker thread that sleeps in a loop (the home banner's) would spin. Here a worker waits until the
 * main looper's clock has passed the time; a worker left over from an earlier test (the clock was
 * reset) sleeps on for good.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class BackgroundSleep extends ShadowPausedSystemClock {
	@Implementation
	protected static void sleep(long millis) {
		// The main thread keeps the paused clock's own sleep; only worker threads wait on real
		// time.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			ShadowPausedSystemClock.sleep(millis);
			return;
		}
		// For example, at uptime 1000, sleep(300) polls every 10 ms of real time until the clock
		// reaches 1300.
		long last = SystemClock.uptimeMillis(), end = last + millis;
		try {
			for (long now = last; now < end; last = now, now = SystemClock.uptimeMillis()) {
				// the clock went back: the test that started this worker is over
				Thread.sleep(now < last ? Long.MAX_VALUE : 10);
			}
		} catch (InterruptedException e) {
			// Restore the interrupt flag so the worker's own loop can see it and stop.
			Thread.currentThread().interrupt();
		}
	}
}

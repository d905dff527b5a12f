/*
 * Tests the launch screen against the stub server. When the installed version matches, the screen
 * opens MainActivity and reports the device's install, only once per device id. When the version
 * differs, it offers an update whose downloaded package is then rejected. Server state persists
 * between runs, so each test uses a fresh device id or reads counts from the server instead of
 * assuming them.
 */
package com.evnotor.ttxl.activity;

import static com.evnotor.ttxl.Backend.state;
import static com.evnotor.ttxl.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnotor.ttxl.MainActivity;
import com.evnotor.ttxl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

	/**
	 * Reads the number of installs the server recorded for a device id under Mobile.installs. An
	 * id the server has never seen counts as 0.
	 */
	private static int installs(String phoneId) {
		com.google.gson.JsonElement n = state().getAsJsonObject("Mobile").getAsJsonObject("installs").get(phoneId);
		return n == null ? 0 : n.getAsInt();
	}

	private FirstActivity launch() {
		ActivityController<FirstActivity> controller = Robolectric.buildActivity(FirstActivity.class).setup();
		return controller.get();
	}

	@Test
	public void sameVersionGoesOnToTheMainScreenAndReportsTheInstallOnce() {
		// System.nanoTime makes the id new to the server, so its install count starts from zero.
		String phoneId = "imei-" + System.nanoTime();
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId(phoneId);
		FirstActivity first = launch();
		waitFor(first::isFinishing);
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The install report arrives after the screen has already finished, so the count is polled
		// instead of checked once.
		waitFor(() -> installs(phoneId) == 1);

		FirstActivity second = launch();
		waitFor(second::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
		// A second launch with the same id leaves the count at 1.
		assertEquals(1, installs(phoneId));
	}

	private FirstActivity withUpdateDialog() {
		// Changing the package's versionName to 0.9 makes it differ from the current version, so
		// the launch shows the update dialog.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9";
		FirstActivity first = launch();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		return first;
	}

	@Test
	public void anotherVersionOffersTheUpdateAndNotNowOpensTheMainScreen() {
		FirstActivity first = withUpdateDialog();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog1_notsure).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertTrue(first.isFinishing());
	}

	@Test
	public void updateDownloadsThePackageAndRefusesItsSignature() {
		FirstActivity first = withUpdateDialog();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog1_sure).performClick();
		assertEquals(View.VISIBLE, first.findViewById(R.id.firstactivity_xiazai).getVisibility());
		TextView percent = first.findViewById(R.id.firstactivity_textview);
		// The percent label reads exactly this text once the download reaches 100; only then are
		// the bar and toast checked.
		waitFor(() -> "下载进度:100 %".equals(percent.getText().toString()));
		ProgressBar bar = first.findViewById(R.id.firstactivity_progressBar);
		assertEquals(bar.getMax(), bar.getProgress());
		// The package fails its signature check. A toast says so, the amosdownload folder is left
		// empty, and no installer screen is started.
		assertEquals("安装包校验失败", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new File(Environment.getExternalStorageDirectory(), "amosdownload").list().length);
		assertNull(shadowOf(first).getNextStartedActivity());
	}
}

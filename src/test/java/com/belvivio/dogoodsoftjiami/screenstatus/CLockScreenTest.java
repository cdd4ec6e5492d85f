/*
 * Checks that a screen-on broadcast starts CLockScreenActivity once CScreenListenService has been
 * created and bound. It then checks that the lock screen stays open on a wrong password and
 * finishes on the right one. The account is created with abc123 before the service exists, and
 * that is the password the lock screen must accept.
 */
package com.belvivio.dogoodsoftjiami.screenstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.belvivio.dogoodsoftjiami.AppHost;
import com.belvivio.dogoodsoftjiami.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CLockScreenTest {

	@Test
	public void screenOnLocksUntilTheRightPassword() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppHost.createAccount("abc123");
		Application app = RuntimeEnvironment.getApplication();
		// The main screen binds the service; the host creates it and hands the binding on.
		Robolectric.buildService(CScreenListenService.class).create().get()
				.onBind(new Intent(app, CScreenListenService.class));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// Idling the main looper delivers the broadcast, so the activity it starts can be read
		// straight after.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(CLockScreenActivity.class.getName(), started.getComponent().getClassName());

		Activity lock = AppHost.launch(started);
		AppHost.type(lock, R.id.normal_pwd_et, "abc999");
		lock.findViewById(R.id.normal_pwd_ok_btn).performClick();
		// A wrong password shows the error in the screen's own label, not a toast, and leaves the
		// activity open.
		assertEquals("密码错误，请重新输入", ((TextView) lock.findViewById(R.id.show_wrong_toast)).getText().toString());
		assertFalse(lock.isFinishing());

		AppHost.type(lock, R.id.normal_pwd_et, "abc123");
		lock.findViewById(R.id.normal_pwd_ok_btn).performClick();
		// The password the account was created with finishes the lock screen.
		assertTrue(lock.isFinishing());
	}
}

package com.belvivio.dogoodsoftjiami;

import android.app.Activity;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;

/**
 * Starts the app in its host as a user would: `mvn -q test -Dtest=AppStart`. The stand-in server
 * is up and the proxy settings point the app at it; the splash screen moves on by its own timer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.startAndUseAsProxy();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			Activity screen = AppHost.launchLauncher();
			show(screen);
			// Runs the main looper for 2.5 seconds so the splash screen's timer fires and starts
			// the next screen.
			AppHost.runFor(2500);
			// Follows each started screen in turn and stops at the first one that starts none.
			while ((screen = AppHost.follow(screen)) != null) {
				show(screen);
			}
		} finally {
			server.stop();
		}
	}

	private static void show(Activity screen) {
		System.out.println("Screen: " + screen.getClass().getSimpleName() + "  texts: " + AppHost.visibleTexts(screen));
	}
}

/*
 * Opens the update screen as if the installed version were 6, named 1.6, with a StandInServer as
 * proxy, then polls until the download button shows the expected label. serveNewerVersion copies
 * stubs/misuo_nv.xml with the version raised to 7 into a temporary folder and points the
 * standin.updateFile system property at it. tearDown clears that property, so tests that do not
 * call serveNewerVersion never see the newer file. The failed-download test clicks update and
 * waits for the progress dialog to close.
 */
package com.belvivio.dogoodsoftjiami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.startAndUseAsProxy();
	}

	@After
	public void tearDown() {
		server.stop();
		// System properties outlive a test, so this keeps one test's newer-version file from
		// reaching the next.
		System.clearProperty("standin.updateFile");
	}

	/** Opens the update screen as the settings screen does and waits for the server's answer. */
	private static Activity checkForUpdate(String expectedButton) throws Exception {
		// These extras give the installed version the server's answer is compared with.
		Activity update = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CUpdateActivity.class)
				.putExtra("nativeVersion", "6").putExtra("nativeVersionName", "1.6"));
		Button button = (Button) update.findViewById(R.id.download_btn);
		// Polls up to 100 times with a 30 ms sleep and a 50 ms host run, stopping early once the
		// label matches; the assert after it reports the last label on timeout.
		for (int i = 0; i < 100 && !expectedButton.equals(button.getText().toString()); i++) {
			Thread.sleep(30);
			AppHost.runFor(50);
		}
		assertEquals(expectedButton, button.getText().toString());
		return update;
	}

	@Test
	public void sameVersionNeedsNoUpdate() throws Exception {
		Activity update = checkForUpdate("我知道了");
		String text = ((TextView) update.findViewById(R.id.native_version_tv)).getText().toString();
		assertTrue(text, text.contains("已是最新版本"));
	}

	/** Points the update file at a newer version, whose download the stand-in server answers with 404. */
	private void serveNewerVersion() throws Exception {
		// Only the version element changes, from 6 to 7, one above the installed version 6 passed
		// in checkForUpdate, so the screen offers an update.
		String xml = new String(Files.readAllBytes(new File("stubs/misuo_nv.xml").toPath()), StandardCharsets.UTF_8)
				.replace("<version>6</version>", "<version>7</version>");
		File newer = folder.newFile("misuo_nv.xml");
		Files.write(newer.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		System.setProperty("standin.updateFile", newer.getPath());
	}

	@Test
	public void newerVersionOffersUpdate() throws Exception {
		serveNewerVersion();
		checkForUpdate("更新");
	}

	@Test
	public void failedDownloadClosesItsProgressDialog() throws Exception {
		serveNewerVersion();
		checkForUpdate("更新").findViewById(R.id.download_btn).performClick();
		// The progress dialog must already be showing right after the click, before any download
		// result.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Same polling as checkForUpdate, here until the latest dialog stops showing; then the
		// latest toast must hold the failure text.
		for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(30);
			AppHost.runFor(50);
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
	}
}

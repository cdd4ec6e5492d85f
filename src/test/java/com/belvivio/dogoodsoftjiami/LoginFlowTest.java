/*
 * Walks the login screens end to end, with a StandInServer as the app's proxy and external storage
 * mounted, both set up and torn down around each test. splashThenNext launches the launcher
 * screen, waits past its timer and returns the next screen: the guide on a first run, the password
 * screen once a password exists. clickAndFollow pairs a click with polling, because a click may
 * lead to work on another thread before the next activity starts. The helpers build on each other:
 * openPasswordCreation, then createPassword, then the login checks.
 */
package com.belvivio.dogoodsoftjiami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.belvivio.dogoodsoftjiami.login.activity.CGuideActivity;
import com.belvivio.dogoodsoftjiami.login.activity.CNewFirstNormalActivity;
import com.belvivio.dogoodsoftjiami.login.activity.CNewSecNormalActivity;
import com.belvivio.dogoodsoftjiami.login.activity.CNormalPwdActivity;
import com.belvivio.dogoodsoftjiami.login.activity.CQiDongActivity;
import com.belvivio.util.CGetFolder;
import com.belvivio.util.CWZPwdHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		// Started fresh for each test and stopped in tearDown, so a failing test still releases
		// it.
		server = StandInServer.startAndUseAsProxy();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static Activity splashThenNext() throws Exception {
		Activity splash = AppHost.launchLauncher();
		assertEquals(CQiDongActivity.class, splash.getClass());
		// Runs the host for 2500 ms so the splash screen's timer can start the next screen.
		AppHost.runFor(2500);
		return AppHost.follow(splash);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Clicks and lets the worker thread and the main thread finish, then opens the screen started. */
	private static Activity clickAndFollow(Activity screen, int buttonId) throws Exception {
		screen.findViewById(buttonId).performClick();
		// Up to 100 rounds of a 50 ms host run followed by a 20 ms real sleep, about 2 s of sleep
		// in all; the real sleep leaves a worker thread wall-clock time to finish.
		for (int i = 0; i < 100; i++) {
			AppHost.runFor(50);
			Activity next = AppHost.follow(screen);
			if (next != null) {
				return next;
			}
			Thread.sleep(20);
		}
		// Null means no screen started; callers that call getClass on the result then fail with a
		// NullPointerException.
		return null;
	}

	private static void assertMainScreen(Activity main) {
		assertEquals(CMainActivity.class, main.getClass());
		List<String> texts = AppHost.visibleTexts(main);
		// All five category labels must be among the visible texts; the failure message shows the
		// whole text list.
		for (String category : new String[] { "视频", "图片", "音乐", "文档", "其他" }) {
			assertTrue(category + " in " + texts, texts.contains(category));
		}
	}

	/** Splash, then the guide; its last page's start button opens password creation. */
	private static Activity openPasswordCreation() throws Exception {
		Activity guide = splashThenNext();
		assertEquals(CGuideActivity.class, guide.getClass());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		// The start button sits on the guide's last page, so the pager moves to count - 1 before
		// the click.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		Activity first = clickAndFollow(guide, R.id.iv_start_weibo);
		assertEquals(CNewFirstNormalActivity.class, first.getClass());
		return first;
	}

	private static Activity createPassword(String pwd) throws Exception {
		Activity first = openPasswordCreation();
		AppHost.type(first, R.id.new_normal1_et, pwd);
		Activity second = clickAndFollow(first, R.id.new_normal1_next_btn);
		assertEquals(CNewSecNormalActivity.class, second.getClass());
		AppHost.type(second, R.id.new_normal2_et, pwd);
		// The same text goes into both fields so the confirmation matches; returns whatever the
		// second button opens, which callers expect to be the main screen.
		return clickAndFollow(second, R.id.new_normal2_next_btn);
	}

	@Test
	public void firstRunCreatesPasswordAndOpensMainScreen() throws Exception {
		Activity main = createPassword("abc123");
		CGetFolder folder = new CGetFolder();
		assertTrue(folder.isIniExistOnSD());
		assertEquals(2120, folder.createIniSaveFileInProject(RuntimeEnvironment.getApplication()).length());
		assertMainScreen(main);
	}

	@Test
	public void firstRunWithoutSdCardCreatesPasswordAndOpensMainScreen() throws Exception {
		// Set after setUp mounted storage, so only this test runs without an SD card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertMainScreen(createPassword("abc123"));
	}

	@Test
	public void firstRunRefusesShortAndMismatchedPasswords() throws Exception {
		Activity first = openPasswordCreation();
		// Five characters, one fewer than the six that pass below; the screen stays put and shows
		// its error, so no follow is needed.
		AppHost.type(first, R.id.new_normal1_et, "abc12");
		first.findViewById(R.id.new_normal1_next_btn).performClick();
		assertEquals("输入的密码长度至少六位", text(first, R.id.new_normal1_wrong_tv));

		AppHost.type(first, R.id.new_normal1_et, "abc123");
		Activity second = clickAndFollow(first, R.id.new_normal1_next_btn);
		// Differs from the first entry only in its last character, so the second screen must show
		// its mismatch text.
		AppHost.type(second, R.id.new_normal2_et, "abc124");
		second.findViewById(R.id.new_normal2_next_btn).performClick();
		assertEquals("输入的密码不一致", text(second, R.id.new_normal2_wrong_tv));
	}

	@Test
	public void laterRunLogsInWithRightOrDecoyPasswordOnly() throws Exception {
		createPassword("abc123");
		Activity login = splashThenNext();
		assertEquals(CNormalPwdActivity.class, login.getClass());
		// A wrong password keeps the login screen open and fills its error text.
		AppHost.type(login, R.id.normal_pwd_et, "abc999");
		login.findViewById(R.id.normal_pwd_ok_btn).performClick();
		assertEquals("密码错误，请重新输入", text(login, R.id.show_wrong_toast));

		AppHost.type(login, R.id.normal_pwd_et, "abc123");
		Activity main = clickAndFollow(login, R.id.normal_pwd_ok_btn);
		assertMainScreen(main);
		// The encrypted-list entry reacting to clicks is what tells the real main screen from the
		// decoy's below.
		assertTrue(main.findViewById(R.id.encrypt_list_entry).hasOnClickListeners());

		// the decoy password opens a main screen on which nothing reacts
		assertTrue(new CWZPwdHelper(RuntimeEnvironment.getApplication()).setWzPWD("decoy99"));
		// The decoy password is set through CWZPwdHelper and must report success; a new splash run
		// then leads to the password screen because a password now exists.
		login = splashThenNext();
		AppHost.type(login, R.id.normal_pwd_et, "decoy99");
		Activity decoy = clickAndFollow(login, R.id.normal_pwd_ok_btn);
		assertMainScreen(decoy);
		assertFalse(decoy.findViewById(R.id.encrypt_list_entry).hasOnClickListeners());
	}
}

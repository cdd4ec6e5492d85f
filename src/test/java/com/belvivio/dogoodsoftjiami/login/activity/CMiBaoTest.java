/*
 * Drives the security-question screens end to end under Robolectric, with a StandInServer started
 * as proxy before each test and stopped after. setAndConfirmQuestions creates an account, marks
 * the app as already entered, opens the main screen and then the question screen, types three
 * answers and passes the follow-up check through answer. The recovery test reuses it, then goes
 * from the launcher through the login screen to the recovery screen. The answers map filled in
 * setUp is the shared state that answer reads. Two password-change tests drive CModifyPWDActivity
 * directly and wait for, or walk away from, its result dialog.
 */
package com.belvivio.dogoodsoftjiami.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.belvivio.dogoodsoftjiami.AppHost;
import com.belvivio.dogoodsoftjiami.CMainActivity;
import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.util.CGetFolder;
import com.belvivio.util.CIsFirstIn;
import com.belvivio.util.CLoginIniData;
import com.belvivio.util.CReadLoginData;
import com.belvivio.util.CSpinnerContents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

/** Security questions: set from the settings screen, confirmed, then used to recover the password. */
@RunWith(RobolectricTestRunner.class)
public class CMiBaoTest {
	/**
	 * Parallel arrays: slot i pairs the i-th question label with the i-th answer field on the
	 * check screen, so answer can look up the right text for whatever question that slot shows.
	 */
	private static final int[] QUESTIONS = { R.id.tv_question1, R.id.tv_question2, R.id.tv_question3 };
	private static final int[] ANSWERS = { R.id.et_answer1, R.id.et_answer2, R.id.et_answer3 };
	private StandInServer server;
	/**
	 * Keyed by question text rather than by slot, because the check screen may show the three
	 * questions in any order.
	 */
	private final Map<String, String> answers = new HashMap<String, String>();

	@Before
	public void setUp() throws Exception {
		// Each test starts its own server here and tearDown stops it, so no server outlives a
		// test.
		server = StandInServer.startAndUseAsProxy();
		// Storage is mounted by default; the no-SD-card tests switch it to unmounted before doing
		// anything else.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// setAndConfirmQuestions types these same three answers without choosing any question, so
		// the first entry of each question list is what the check screen is expected to ask.
		answers.put(CSpinnerContents.getQues1Data().get(0), "李梅");
		answers.put(CSpinnerContents.getQues2Data().get(0), "杭州");
		answers.put(CSpinnerContents.getQues3Data().get(0), "蓝色");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Answers each question as it is shown (the screen shuffles them) and submits. */
	private void answer(Activity check, String wrongFor) {
		// For each of the three slots, the label's text picks the answer, unless it equals
		// wrongFor, in which case the fixed wrong text is typed. Example: with wrongFor set to the
		// second list's first question, whichever slot shows it gets the wrong text and the other
		// two get their map values. A null wrongFor equals no question, so all three answers are
		// right.
		for (int i = 0; i < 3; i++) {
			String question = ((TextView) check.findViewById(QUESTIONS[i])).getText().toString();
			AppHost.type(check, ANSWERS[i], question.equals(wrongFor) ? "错" : answers.get(question));
		}
		check.findViewById(R.id.submit_btn).performClick();
	}

	/**
	 * Reads the message view of the most recent alert dialog, or gives an empty string when none
	 * has been shown, so the polling loops can compare text without a null check.
	 */
	private static String latestDialogMessage() {
		return ShadowAlertDialog.getLatestAlertDialog() == null ? ""
				: ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
	}

	/** Sets the security questions from the settings screen and confirms them. */
	private void setAndConfirmQuestions(Application app) throws Exception {
		// The account password abc123 is the one every later screen and assertion relies on.
		AppHost.createAccount("abc123");
		new CIsFirstIn(app).setNotFirstIn();
		AppHost.launch(new Intent(app, CMainActivity.class).putExtra("confirm_pwd", "abc123"));

		// Opened with the password, login type "1" and the fromFindBack origin;
		// chosenQuestionStaysAfterComingBackFromTheCheck builds the screen with the same extras.
		Activity mibao = AppHost.launch(new Intent(app, CMiBaoActivity.class).putExtra(CNormalPwdActivity.INTENTKEY, "abc123")
				.putExtra(CNormalPwdActivity.INTENTKEY_LOGIN_TYPE, "1").putExtra("goToMiBaoFrom", "fromFindBack"));
		AppHost.type(mibao, R.id.mibao_answer1, "李梅");
		AppHost.type(mibao, R.id.mibao_answer2, "杭州");
		AppHost.type(mibao, R.id.mibao_answer3, "蓝色");
		// OK leads on to the check screen, which follow picks up from this activity.
		mibao.findViewById(R.id.mibao_ok_btn).performClick();
		Activity confirm = AppHost.follow(mibao);
		answer(confirm, null);
		// The success dialog can appear only after background work, so this polls up to 100
		// rounds, each sleeping 20 ms and running the host for 20 ms, and stops as soon as the
		// message matches. If it never matches, the assertion below fails.
		for (int i = 0; i < 100 && !latestDialogMessage().equals("密保设置成功"); i++) {
			Thread.sleep(20);
			AppHost.runFor(20);
		}
		assertEquals("密保设置成功", latestDialogMessage());
	}

	@Test
	public void questionsSetAndConfirmedRecoverThePassword() throws Exception {
		// The account and answers stored here are what the recovery screen checks against below.
		setAndConfirmQuestions(RuntimeEnvironment.getApplication());

		// forgotten password, from the login screen
		Activity splash = AppHost.launchLauncher();
		// Runs the splash screen for 2500 ms so it has moved on to the login screen before follow
		// is called.
		AppHost.runFor(2500);
		Activity login = AppHost.follow(splash);
		login.findViewById(R.id.forget_pwd).performClick();
		Activity recover = AppHost.follow(login);
		// The first attempt answers the second list's first question wrongly. The error text is
		// split across three labels, joined here in the order toast2, toast1, toast.
		answer(recover, CSpinnerContents.getQues2Data().get(0));
		assertEquals("密保答案错误", ((TextView) recover.findViewById(R.id.find_back_show_wrong_toast2)).getText().toString()
				+ ((TextView) recover.findViewById(R.id.find_back_show_wrong_toast1)).getText().toString()
				+ ((TextView) recover.findViewById(R.id.find_back_show_wrong_toast)).getText().toString());
		// The second attempt gets all three right and expects a dialog that shows the stored
		// password abc123.
		answer(recover, null);
		assertEquals("您上次登录的密码为:abc123 请务必牢记", latestDialogMessage());
	}

	@Test
	public void chosenQuestionStaysAfterComingBackFromTheCheck() throws Exception {
		// Built with a controller rather than AppHost.launch, so the same instance can be driven
		// through pause, stop, restart and resume.
		ActivityController<CMiBaoActivity> screen = Robolectric.buildActivity(CMiBaoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CMiBaoActivity.class).putExtra(CNormalPwdActivity.INTENTKEY, "abc123")
						.putExtra(CNormalPwdActivity.INTENTKEY_LOGIN_TYPE, "1").putExtra("goToMiBaoFrom", "fromFindBack")).setup();
		Activity mibao = screen.get();
		// Opens the question-1 popup and picks row 1, so the expected choice is the second entry
		// of the first question list.
		mibao.findViewById(R.id.mibao_question1).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_window_content_lv)).performItemClick(null, 1, 1);
		AppHost.type(mibao, R.id.mibao_answer1, "李梅");
		AppHost.type(mibao, R.id.mibao_answer2, "杭州");
		AppHost.type(mibao, R.id.mibao_answer3, "蓝色");
		mibao.findViewById(R.id.mibao_ok_btn).performClick();
		// Takes the intent started by the first OK off the queue, so the read at the end sees only
		// the one started after the lifecycle round trip.
		shadowOf(mibao).getNextStartedActivity();
		screen.pause().stop().restart().start().resume();
		mibao.findViewById(R.id.mibao_ok_btn).performClick();
		// The question passed on after coming back must still be the row picked before leaving.
		assertEquals(CSpinnerContents.getQues1Data().get(1),
				shadowOf(mibao).getNextStartedActivity().getStringExtra(CMiBaoActivity.QUES1_FROM_MIBAO));
	}

	@Test
	public void questionsSetWithoutSdCard() throws Exception {
		// Unmounted before setup, so account creation and question saving both run without
		// external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		setAndConfirmQuestions(RuntimeEnvironment.getApplication());
	}

	/** Opens the password change as the security-question check does and submits abc123 -> xyz789. */
	private static Activity submitPasswordChange(Application app) throws Exception {
		AppHost.createAccount("abc123");
		AppHost.launch(new Intent(app, CMainActivity.class).putExtra("confirm_pwd", "abc123"));
		// The same value is passed for all three answers, each next to the first question of its
		// list.
		String answer = "dogoodjiamisofta";
		Activity modify = AppHost.launch(new Intent(app, CModifyPWDActivity.class).putExtra("oldPWD", "abc123")
				.putExtra("strQuestion1", CSpinnerContents.getQues1Data().get(0)).putExtra("strAnswer1", answer)
				.putExtra("strQuestion2", CSpinnerContents.getQues2Data().get(0)).putExtra("strAnswer2", answer)
				.putExtra("strQuestion3", CSpinnerContents.getQues3Data().get(0)).putExtra("strAnswer3", answer));
		AppHost.type(modify, R.id.new_pwd_et, "xyz789");
		AppHost.type(modify, R.id.confirm_pwd_et, "xyz789");
		// Returns right after the submit click, so each caller decides whether to wait for the
		// result dialog or to leave first.
		modify.findViewById(R.id.pwd_modify_submit).performClick();
		return modify;
	}

	@Test
	public void passwordChangesWithoutSdCard() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		submitPasswordChange(app);
		// Polls up to 100 rounds of 20 ms, as in setAndConfirmQuestions, until a dialog message
		// starts with the new-password text.
		for (int i = 0; i < 100 && !latestDialogMessage().startsWith("您的新密码为"); i++) {
			Thread.sleep(20);
			AppHost.runFor(20);
		}
		assertEquals("您的新密码为:xyz789 请务必牢记", latestDialogMessage());
		// With storage unmounted, the login data is read from the copy in the app's own folder,
		// and that copy must now accept xyz789.
		byte[] ini = new CReadLoginData(new CGetFolder().createIniSaveFileInProject(app)).readAllLoginData();
		assertTrue(new CLoginIniData(ini).getPWDCheck("xyz789"));
	}

	@Test
	public void passwordChangeEndingAfterLeavingShowsNoDialog() throws Exception {
		// The change screen is finished straight after submitting, before any result can arrive.
		submitPasswordChange(RuntimeEnvironment.getApplication()).finish();
		// Waits up to 100 rounds of 20 ms for the latest dialog to close. The static password must
		// still end up changed even though the screen is gone.
		for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(20);
			AppHost.runFor(20);
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("xyz789", CMainActivity.PASSWORD);
	}
}

/*
 * Checks the login data file. Account creation writes a file of LOGIN_SIZE_TOTAL bytes on storage,
 * and CLoginIniData reads it back to check the password, return a stored question and give the
 * password back for correct answers. A missing file reads as a full-size buffer that accepts no
 * password. A decoy password set through CWZPwdHelper must be recognised in the app's own copy as
 * well. The last test finds the app-folder image-paths file with storage unmounted.
 */
package com.belvivio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.belvivio.dogoodsoftjiami.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CLoginIniTest {
	private Application app;
	private CGetFolder folder = new CGetFolder();

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void savedLoginIniChecksPasswordAndRecoversQuestions() {
		AppHost.createAccount("abc123");
		File onSD = folder.getIniSaveFileOnSD();
		// The file has exactly the fixed size the parser expects.
		assertEquals(CLoginIniData.LOGIN_SIZE_TOTAL, onSD.length());

		CLoginIniData read = new CLoginIniData(new CReadLoginData(onSD).readAllLoginData());
		assertTrue(read.getPWDCheck("abc123"));
		assertFalse(read.getPWDCheck("abc124"));
		assertEquals(CSpinnerContents.getQues2Data().get(0), read.getQuestion("mac-1", 2, 2));
		String answer = "dogoodjiamisofta";
		// All three answers right gives back abc123; a wrong first answer alone is enough to give
		// WRONGANSWER.
		assertEquals("abc123", read.getPWD(answer, answer, answer));
		assertEquals(CLoginIniData.WRONGANSWER, read.getPWD("x", answer, answer));
	}

	@Test
	public void missingIniReadsAsEmptyAndRefusesEveryPassword() {
		byte[] data = new CReadLoginData(new File(app.getFilesDir(), "none.ini")).readAllLoginData();
		// Even a missing file reads as a buffer of the full size, so the parser always gets the
		// usual length.
		assertEquals(CLoginIniData.LOGIN_SIZE_TOTAL, data.length);
		assertFalse(new CLoginIniData(data).getPWDCheck("abc123"));
		// No account has been created in this test, so setting a decoy is refused.
		assertFalse(new CWZPwdHelper(app).setWzPWD("decoy99"));
	}

	@Test
	public void decoyPasswordIsRecognisedInBothCopies() {
		AppHost.createAccount("abc123");
		CWZPwdHelper helper = new CWZPwdHelper(app);
		assertFalse(helper.isUsingWzPWD("decoy99"));
		assertTrue(helper.setWzPWD("decoy99"));

		assertTrue(helper.isUsingWzPWD("decoy99"));
		assertFalse(helper.isUsingWzPWD("abc123"));
		// Null is refused rather than matched.
		assertFalse(helper.isUsingWzPWD(null));
		File inApp = folder.createIniSaveFileInProject(app);
		CLoginIniData appCopy = new CLoginIniData(new CReadLoginData(inApp).readAllLoginData());
		// The app's own copy, not only the one on storage, must hold both the decoy and the real
		// password.
		assertTrue(appCopy.getWZPwdCheck(inApp, "decoy99"));
		assertTrue(appCopy.getPWDCheck("abc123"));
	}

	@Test
	public void imagePathsFileInAppIsFoundWithoutAnSDCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		File inApp = folder.createImgDirsFileInProject(null, app);
		assertEquals(inApp, folder.getImgDirsFile(app.getFilesDir()));
	}
}

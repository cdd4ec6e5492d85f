/*
 * Exercises the encrypt, decrypt and burn screens with files under DCIM on mounted external
 * storage and the password abc123. picture writes a DCIM file and sets CMainActivity.PASSWORD;
 * encrypted then encrypts that file with CFileEncrypt into the encrypt folder's picture folder and
 * deletes the source. Most tests route AsyncTasks into a PausedExecutorService so they can count
 * queued tasks or run them one at a time. They build screens with ActivityController to replay
 * pause, stop, restart and resume. MediaStoreHost is installed before an encrypt screen starts.
 */
package com.belvivio.dogoodsoftjiami.encrypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.belvivio.dogoodsoftjiami.AppHost;
import com.belvivio.dogoodsoftjiami.CMainActivity;
import com.belvivio.dogoodsoftjiami.MediaStoreHost;
import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.dogoodsoftjiami.decrypt.CDecryptBrowseImg;
import com.belvivio.dogoodsoftjiami.decrypt.CDecryptStartActivity;
import com.belvivio.dogoodsoftjiami.decrypt.util.DHasSameName;
import com.belvivio.dogoodsoftjiami.directory.bean.CShowMuluData;
import com.belvivio.util.CEFheadData;
import com.belvivio.util.CEncryptFolder;
import com.belvivio.util.CFileEncrypt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CEncryptActivityTest {

	/**
	 * Child 1 of the decrypt list is taken as the picture row; its size text reads "0" before and
	 * "1" after one encryption in the round-trip test.
	 */
	private static String pictureCount(Activity main) {
		ListView list = (ListView) main.findViewById(R.id.decrypt_list);
		return ((TextView) list.getChildAt(1).findViewById(R.id.decrypt_element_size)).getText().toString();
	}

	private static void waitUntilFinishing(Activity screen) throws InterruptedException {
		// Up to 200 rounds of a 20 ms sleep and a 20 ms host run, about 4 s of sleep in all,
		// giving the background task time to finish.
		for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
			Thread.sleep(20);
			AppHost.runFor(20);
		}
		assertTrue(screen.isFinishing());
	}

	/** A picture in DCIM, with the account's password set as the login screen sets it. */
	private static File picture(String name, byte[] content) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The same abc123 that the helpers below pass to CFileEncrypt and DHasSameName.
		CMainActivity.PASSWORD = "abc123";
		File photos = new File(Environment.getExternalStorageDirectory(), "DCIM");
		photos.mkdirs();
		return Files.write(new File(photos, name).toPath(), content).toFile();
	}

	/** A DCIM picture encrypted into the picture folder under the given name, its original deleted. */
	private static File encrypted(String name, String encryptedName) throws Exception {
		File picture = picture(name, "picture".getBytes("UTF-8"));
		File target = new File(new CEncryptFolder().getPicFolder(), encryptedName);
		// encryptFile must report success before the source is deleted, so a failed encryption
		// stops the test here.
		assertTrue(new CFileEncrypt("abc123").encryptFile(picture, target, new CEFheadData()));
		assertTrue(picture.delete());
		return target;
	}

	private static PausedExecutorService pausedTasks() {
		PausedExecutorService tasks = new PausedExecutorService();
		// Each call makes a new executor and routes AsyncTasks to it, so it must run before the
		// screen under test is built.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		return tasks;
	}

	private static ActivityController<CEncryptActivity> encryptScreen(File picture) {
		MediaStoreHost.install();
		// A listing of the picture's own folder with only that picture selected.
		CShowMuluData selection = new CShowMuluData(picture.getParentFile());
		selection.addSelectedFile(picture);
		return Robolectric.buildActivity(CEncryptActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				CEncryptActivity.class).putExtra(CShowMuluData.SHOW_MULU_DATA, selection)).setup();
	}

	private static ActivityController<CDecryptStartActivity> decryptScreen(File... files) {
		return Robolectric.buildActivity(CDecryptStartActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				CDecryptStartActivity.class).putExtra(CDecryptStartActivity.DECRYPT_START_DATA, new ArrayList<File>(Arrays.asList(files)))).setup();
	}

	@Test
	public void selectedPictureIsEncryptedIntoItsCategoryAndDecryptedBack() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStoreHost.install();
		StandInServer server = StandInServer.startAndUseAsProxy();
		Application app = RuntimeEnvironment.getApplication();
		AppHost.createAccount("abc123");
		// confirm_pwd carries the password the main screen opens with.
		Activity main = AppHost.launch(new Intent(app, CMainActivity.class).putExtra("confirm_pwd", "abc123"));
		assertEquals("0", pictureCount(main));

		File photos = new File(Environment.getExternalStorageDirectory(), "DCIM");
		photos.mkdirs();
		File picture = new File(photos, "cat.png");
		// The content need not be a real PNG; the round trip compares bytes only.
		byte[] content = "not really a png, but bytes all the same".getBytes("UTF-8");
		FileOutputStream out = new FileOutputStream(picture);
		out.write(content);
		out.close();

		// the file browser hands its selection on like this
		CShowMuluData selection = new CShowMuluData(photos);
		selection.addSelectedFile(picture);
		Activity encrypt = AppHost.launch(new Intent(app, CEncryptActivity.class)
				.putExtra(CShowMuluData.SHOW_MULU_DATA, selection).putExtra(CEncryptActivity.PHONE_ID_FLAG, false));
		waitUntilFinishing(encrypt);
		assertFalse(picture.exists());

		File encrypted = new File(new CEncryptFolder().getPicFolder(), "cat.xxxp");
		assertTrue(encrypted.exists());
		assertEquals("1", pictureCount(AppHost.launch(new Intent(app, CMainActivity.class).putExtra("confirm_pwd", "abc123"))));

		// the decrypted file list hands its selection on like this
		ArrayList<File> toDecrypt = new ArrayList<File>();
		toDecrypt.add(encrypted);
		Activity decrypt = AppHost.launch(new Intent(app, CDecryptStartActivity.class)
				.putExtra(CDecryptStartActivity.DECRYPT_START_DATA, toDecrypt));
		waitUntilFinishing(decrypt);
		assertEquals("成功解密1个  失败：0个", ShadowToast.getTextOfLatestToast());
		assertFalse(encrypted.exists());
		// Decryption restores the file at its original DCIM path with identical bytes.
		assertArrayEquals(content, Files.readAllBytes(picture.toPath()));
		server.stop();
	}

	@Test
	public void backOnTheStopDialogLetsTheEncryptionGoOn() throws Exception {
		PausedExecutorService tasks = pausedTasks();
		// 4 << 20 is 4,194,304 bytes of zeros.
		Activity encrypt = encryptScreen(picture("big.png", new byte[4 << 20])).get();
		// Back opens the stop dialog; cancelling it instead of answering must leave the encryption
		// running.
		encrypt.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		// The tasks run on their own thread so this thread can keep pumping the host in 1 ms steps
		// while they post progress; the loop gives up after 20 s.
		new Thread(tasks::runAll).start();
		// the screen takes each progress step at once, as a device does while the file is written
		for (long end = System.currentTimeMillis() + 20000; !encrypt.isFinishing() && System.currentTimeMillis() < end;) {
			AppHost.runFor(1);
		}
		assertTrue(encrypt.isFinishing());
	}

	@Test
	public void comingBackToTheEncryptScreenStartsNoSecondTask() throws Exception {
		PausedExecutorService tasks = pausedTasks();
		ActivityController<CEncryptActivity> encrypt = encryptScreen(picture("cat.png", new byte[100]));
		// A full leave-and-return cycle; exactly one queued task shows the return started no
		// second one, and once it runs the screen closes.
		encrypt.pause().stop().restart().resume();
		assertEquals(1, tasks.runAll());
		AppHost.runFor(500);
		assertTrue(encrypt.get().isFinishing());
	}

	@Test
	public void skippingTheOnlyClashingFileClosesTheEncryptScreen() throws Exception {
		// An encrypted cat.xxxp already exists, so the new cat.png clashes and the screen asks at
		// once; the negative button skips it, and with nothing left the screen must close.
		encrypted("cat.png", "cat.xxxp");
		Activity encrypt = encryptScreen(picture("cat.png", new byte[10])).get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.runFor(100);
		assertTrue(encrypt.isFinishing());
	}

	@Test
	public void comingBackToTheDecryptScreenStartsNoSecondTask() throws Exception {
		PausedExecutorService tasks = pausedTasks();
		ActivityController<CDecryptStartActivity> decrypt = decryptScreen(encrypted("cat.png", "cat.xxxp"));
		decrypt.pause().stop().restart().resume();
		assertEquals(1, tasks.runAll());
		AppHost.runFor(500);
		assertEquals("成功解密1个  失败：0个", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fileOfTheNameDecryptionWritesIsAClash() throws Exception {
		// keep both names a second encrypted cat.png "cat(1).xxxp", which decrypts to cat(1).png
		File second = encrypted("cat.png", "cat(1).xxxp");
		// A plain cat(1).png now sits where decrypting the second file would write, so
		// dHasSameName must report a clash.
		picture("cat(1).png", new byte[10]);
		assertTrue(new DHasSameName().dHasSameName(second, RuntimeEnvironment.getApplication(), "abc123"));
	}

	@Test
	public void overwritingAClashClosesOnlyWhenEveryFileIsDecrypted() throws Exception {
		PausedExecutorService tasks = pausedTasks();
		File cat = encrypted("cat.png", "cat.xxxp");
		File dog = encrypted("dog.png", "dog.xxxp");
		// A fresh cat.png occupies the path cat.xxxp decrypts to, so the screen asks first; the
		// positive button overwrites it.
		picture("cat.png", new byte[10]);
		Activity decrypt = decryptScreen(cat, dog).get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.runFor(100);
		// runNext runs one queued decryption at a time: after the first the screen must still be
		// open, after the second the toast reports both files.
		tasks.runNext();
		AppHost.runFor(500);
		assertFalse(decrypt.isFinishing());
		tasks.runNext();
		AppHost.runFor(500);
		assertEquals("成功解密2个  失败：0个", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void burningAPictureWhileOthersLoadKeepsTheViewerUp() throws Exception {
		PausedExecutorService tasks = pausedTasks();
		ArrayList<File> pictures = new ArrayList<File>(Arrays.asList(encrypted("cat.png", "cat.xxxp"), encrypted("dog.png", "dog.xxxp")));
		Activity browse = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CDecryptBrowseImg.class)
				.putExtra(CDecryptBrowseImg.DATA_TO_VIEWPAGE, pictures));
		// Burning the shown picture while another remains must not close the viewer, even after
		// every queued task has run.
		browse.findViewById(R.id.decrypt_browse_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.runFor(100);
		tasks.runAll();
		AppHost.runFor(500);
		assertFalse(browse.isFinishing());
	}
}

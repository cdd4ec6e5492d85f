/*
 * Covers file encryption, decryption, password change, burning, encrypt-folder listing and the
 * download dialog. setUp mounts storage and writes a 5000-byte patterned file into DCIM. encrypt
 * turns that file into one in the encrypted pictures folder and deletes the original, so a
 * successful decryption has to recreate the file at its first path. Every test starts from that
 * one original.
 */
package com.belvivio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.belvivio.dogoodsoftjiami.decrypt.CFileChangePassword;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CFileCryptTest {
	private final byte[] content = new byte[5000];
	private File original;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (int i = 0; i < content.length; i++) {
			// Byte i is i*31+7 cut to 8 bits: i=0 gives 7, and i=9 gives 286, kept as 30. A
			// shifted or missing byte therefore shows up in the array compare.
			content[i] = (byte) (i * 31 + 7);
		}
		File photos = new File(Environment.getExternalStorageDirectory(), "DCIM");
		photos.mkdirs();
		original = new File(photos, "holiday.jpg");
		FileOutputStream out = new FileOutputStream(original);
		out.write(content);
		out.close();
	}

	/** Encrypts the original as CEncryptActivity does (header, name, category folder), then deletes it. */
	private File encrypt(String password) {
		// The target name comes from fileMyName applied to the original's name, in the pictures
		// folder.
		File target = new File(new CEncryptFolder().getPicFolder(), CStringOperate.fileMyName(original.getName(), false));
		assertTrue(new CFileEncrypt(password).encryptFile(original, target, new CEFheadData()));
		// Deleted so that decryption must write the file back rather than find the old one.
		assertTrue(original.delete());
		return target;
	}

	@Test
	public void encryptedFileDecryptsToOriginalInItsFolderAndRefusesWrongPassword() throws Exception {
		File encrypted = encrypt("secret1");
		assertEquals("holiday.xxxp", encrypted.getName());
		// The encrypted file is the content plus a fixed header: 5000 + SIZE_TOTAL bytes.
		assertEquals(content.length + CEFheadData.SIZE_TOTAL, encrypted.length());

		CFileDecrypt wrong = new CFileDecrypt(RuntimeEnvironment.getApplication(), "secret2");
		assertNull(wrong.decipherFile(encrypted, false));
		assertEquals("密码错误！", wrong.getErrorInfo());

		File decrypted = new CFileDecrypt(RuntimeEnvironment.getApplication(), "secret1").decipherFile(encrypted, false);
		// Decryption writes back to the original's own path.
		assertEquals(original, decrypted);
		assertArrayEquals(content, Files.readAllBytes(decrypted.toPath()));
	}

	@Test
	public void overwritingALongerEncryptedFileKeepsOnlyTheNewContent() throws Exception {
		File encrypted = encrypt("secret1");
		// Five bytes replace the 5000-byte content. Re-encrypting over the longer file must leave
		// no old trailing bytes, which the exact array compare would catch.
		byte[] shorter = "short".getBytes("UTF-8");
		FileOutputStream out = new FileOutputStream(original);
		out.write(shorter);
		out.close();
		assertTrue(new CFileEncrypt("secret1").encryptFile(original, encrypted, new CEFheadData()));
		assertTrue(original.delete());
		File decrypted = new CFileDecrypt(RuntimeEnvironment.getApplication(), "secret1").decipherFile(encrypted, false);
		assertArrayEquals(shorter, Files.readAllBytes(decrypted.toPath()));
	}

	@Test
	public void changedPasswordDecryptsAndOldOneIsRefused() {
		File encrypted = encrypt("oldpass");
		CFileChangePassword change = new CFileChangePassword(RuntimeEnvironment.getApplication());
		// Exactly one encrypted file exists, so the change reports one success.
		assertTrue(change.changePassord("oldpass", "newpass"));
		assertEquals(1, change.successCount());

		// After the change, the old password no longer opens the file.
		assertNull(new CFileDecrypt(RuntimeEnvironment.getApplication(), "oldpass").decipherFile(encrypted, false));
		File decrypted = new CFileDecrypt(RuntimeEnvironment.getApplication(), "newpass").decipherFile(encrypted, false);
		assertNotNull(decrypted);
		assertTrue(decrypted.exists());
	}

	@Test
	public void burnedFilesLeaveNothingBehind() throws Exception {
		File folder = original.getParentFile();
		File empty = new File(folder, "empty.txt");
		assertTrue(empty.createNewFile());
		for (File file : new File[] { original, empty }) {
			// Both a 5000-byte file and an empty one must burn and vanish, leaving the folder with
			// no entries.
			assertTrue(file.getName(), new CBurnFileUtil(false, file.getPath(), RuntimeEnvironment.getApplication()).burnFile());
			assertFalse(file.exists());
		}
		assertEquals(0, folder.list().length);
	}

	@Test
	public void encryptFolderThatCannotBeListedHasNoSubfolders() throws Exception {
		// A plain file named encrypt_folder sits where a folder is looked for, so there are no
		// subfolders to list.
		assertTrue(new File(CEncryptFolder.getRootFolder(), "encrypt_folder").createNewFile());
		assertTrue(CEncryptFolder.getAllFoder().isEmpty());
	}

	@Test
	public void softDownloadShowsItsProgressDialog() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// Points at a port where nothing is expected to listen; only the showing progress dialog
		// is checked.
		new DownLoadSoftManager(activity, "http://127.0.0.1:1/none.apk").checkUpdate(DownLoadSoftManager.NICEWEATHER_PACKAGE);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
	}
}

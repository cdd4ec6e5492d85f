/*
 * Drives the burn screen under Robolectric with its AsyncTask work held in a paused executor, so
 * each test decides when queued tasks run and can count them. burnScreen builds the activity
 * through its full lifecycle with the files as the BURN_FILE_DATA list extra. burnAll then drains
 * the queue, runs the host briefly and requires the screen to be finishing. The tests then check
 * the result code and whether a burned file is gone.
 */
package com.belvivio.dogoodsoftjiami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CBurnFileActivityTest {
	/**
	 * Shared by all tests; runAll returns how many tasks it ran, which the re-entry test counts.
	 */
	private final PausedExecutorService tasks = new PausedExecutorService();
	private final File folder = RuntimeEnvironment.getApplication().getFilesDir();

	/** The burn screen as the file lists start it; its tasks wait for the test to run them. */
	private ActivityController<CBurnFileActivity> burnScreen(File... files) {
		// Set before setup so tasks queued during the lifecycle calls land in this paused
		// executor.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		return Robolectric.buildActivity(CBurnFileActivity.class, new Intent(RuntimeEnvironment.getApplication(), CBurnFileActivity.class)
				.putExtra(CBurnFileActivity.BURN_FILE_DATA, new ArrayList<File>(Arrays.asList(files)))).setup();
	}

	private Activity burnAll(File... files) {
		Activity screen = burnScreen(files).get();
		tasks.runAll();
		// Lets the screen handle what the finished tasks posted before the finishing check.
		AppHost.runFor(100);
		assertTrue(screen.isFinishing());
		return screen;
	}

	@Test
	public void screenClosesWhenTheLastBurnSucceedsAfterAnEarlierOneFailed() throws Exception {
		File kept = Files.write(new File(folder, "b.txt").toPath(), new byte[10]).toFile();
		// gone.txt is never created, so its burn fails; the later burn of b.txt must still close
		// the screen with RESULT_OK.
		Activity screen = burnAll(new File(folder, "gone.txt"), kept);
		assertFalse(kept.exists());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	@Test
	public void failedBurnOfTheOnlyFileIsNotReportedAsBurned() {
		assertEquals(Activity.RESULT_CANCELED, shadowOf(burnAll(new File(folder, "gone.txt"))).getResultCode());
	}

	@Test
	public void comingBackToTheBurnScreenStartsNoSecondTask() throws Exception {
		ActivityController<CBurnFileActivity> screen = burnScreen(Files.write(new File(folder, "a.txt").toPath(), new byte[10]).toFile());
		// Pausing and resuming mimics leaving and coming back; exactly one queued task shows the
		// resume started no second one.
		screen.pause().resume();
		assertEquals(1, tasks.runAll());
	}
}

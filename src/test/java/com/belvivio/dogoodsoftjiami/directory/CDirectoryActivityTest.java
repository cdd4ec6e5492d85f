/*
 * Runs the folder browser and the picture viewer over a Pictures folder on mounted external
 * storage that holds eleven empty files, one more than the selection limit. The browser test ticks
 * list items and reads the checked count; the viewer tests hand a CShowMuluData listing in by
 * intent and read the listing the viewer returns in its result intent. viewAndDestroy deletes the
 * shown picture through the confirmation dialog and requires the file gone. The destroy tests then
 * check what the viewer shows or returns.
 */
package com.belvivio.dogoodsoftjiami.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvivio.dogoodsoftjiami.AppHost;
import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.dogoodsoftjiami.directory.bean.CShowMuluData;
import com.belvivio.dogoodsoftjiami.directory.util.CImgFormat;
import com.belvivio.util.CFileFilterByReg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** A free user may hold 10 files selected: an eleventh is refused, a selected one can still be unticked. */
@RunWith(RobolectricTestRunner.class)
public class CDirectoryActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private File folder;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		folder = new File(Environment.getExternalStorageDirectory(), "Pictures");
		folder.mkdirs();
		// %02d pads to two digits, p00.png to p10.png, so the names sort in the same order as i.
		for (int i = 0; i < 11; i++) {
			new File(folder, String.format("p%02d.png", i)).createNewFile();
		}
	}

	@Test
	public void fileListUnticksAFileOfAFullSelection() throws Exception {
		Activity browser = AppHost.launch(new Intent(app, CDirectoryActivity.class)
				.putExtra("fragment_file", folder).putExtra("file_filter_reg", ".*"));
		ListView list = (ListView) browser.findViewById(R.id.fold_list);
		TextView count = (TextView) browser.findViewById(R.id.checked_count);
		CDirectoryActivity.TOUCH_X = Integer.MAX_VALUE; // taps land on the check area at the right
		for (int i = 0; i < 10; i++) {
			// Taps positions 0 to 9, passing the position as the id too, which fills the
			// selection.
			list.performItemClick(null, i, i);
		}
		assertEquals("10", count.getText().toString());
		// The eleventh tick is refused, so the count stays at 10.
		list.performItemClick(null, 10, 10);
		assertEquals("10", count.getText().toString());
		// Unticking the first file must still work on a full selection, dropping the count to 9.
		list.performItemClick(null, 0, 0);
		assertEquals("9", count.getText().toString());
	}

	@Test
	public void pictureViewerUnticksAPictureOfAFullSelection() throws Exception {
		CShowMuluData shown = new CShowMuluData(folder);
		File[] pictures = shown.getAllFiles();
		// Ten picked files fill the selection before the viewer opens at the eleventh picture.
		for (int i = 0; i < 10; i++) {
			shown.addSelectedFile(pictures[i]);
		}
		Activity viewer = AppHost.launch(new Intent(app, CDirImgLookActivity.class)
				.putExtra(CShowMuluData.SHOW_MULU_DATA, shown)
				.putExtra(CDirImgLookActivity.SELECTED_FILE_PATH, pictures[10].getAbsolutePath()));
		// This tick on the eleventh picture is refused because the selection is full; the pager
		// then moves to picture 0, and the next click unticks it.
		viewer.findViewById(R.id.directory_imglook_check).performClick();
		((ViewPager) viewer.findViewById(R.id.directory_imglook_viewPager)).setCurrentItem(0);
		viewer.findViewById(R.id.directory_imglook_check).performClick();
		// Going back puts the listing in the result intent, whose selection must be pictures 1 to
		// 9 in order, subList(1, 10).
		viewer.findViewById(R.id.directory_imglook_back_parent).performClick();

		CShowMuluData back = (CShowMuluData) shadowOf(viewer).getResultIntent()
				.getSerializableExtra(CShowMuluData.SHOW_MULU_DATA);
		assertEquals(new ArrayList<File>(Arrays.asList(pictures).subList(1, 10)), back.getSelectedFiles());
	}

	@Test
	public void pictureNamesAreKnownByTheirSuffixInAnyCase() {
		assertTrue(CImgFormat.isPicture("IMG_0001.JPG"));
		assertFalse(CImgFormat.isPicture("notes.png.txt"));
	}

	@Test
	public void pictureViewerDestroyingTheLastPictureReturnsTheListingWithoutIt() throws Exception {
		// A subfolder whose only file is the picture, so destroying it empties the listing.
		File one = new File(folder, "one");
		one.mkdirs();
		File picture = new File(one, "only.png");
		picture.createNewFile();
		Activity viewer = viewAndDestroy(new CShowMuluData(one, new CFileFilterByReg(".*")), picture);

		assertTrue(viewer.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
		CShowMuluData back = (CShowMuluData) shadowOf(viewer).getResultIntent()
				.getSerializableExtra(CShowMuluData.SHOW_MULU_DATA);
		// With no files left, the viewer closes itself with RESULT_OK and returns the empty
		// listing.
		assertEquals(0, back.getAllFiles().length);
	}

	@Test
	public void pictureViewerDestroyingAPictureShowsTheNextOne() throws Exception {
		CShowMuluData shown = new CShowMuluData(folder, new CFileFilterByReg(".*"));
		File[] pictures = shown.getAllFiles();
		// Picture 1 is picked so that after picture 0 is destroyed the viewer shows p01.png with
		// its check drawn from img_wall_point_check2.
		shown.addSelectedFile(pictures[1]);
		Activity viewer = viewAndDestroy(shown, pictures[0]);

		assertEquals("p01.png", ((TextView) viewer.findViewById(R.id.directory_imglook_name)).getText().toString());
		assertEquals(R.drawable.img_wall_point_check2, shadowOf(((ImageView) viewer
				.findViewById(R.id.directory_imglook_check)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void pictureViewerDestroyingAPictureKeepsTheListingsFilter() throws Exception {
		// An extra file in the folder means the returned listing only matches if it is rebuilt
		// with the same filter as the one passed in.
		new File(folder, ".nomedia").createNewFile();
		CShowMuluData shown = new CShowMuluData(folder, new CFileFilterByReg(".*"));
		File[] pictures = shown.getAllFiles();
		Activity viewer = viewAndDestroy(shown, pictures[0]);
		viewer.findViewById(R.id.directory_imglook_back_parent).performClick();

		CShowMuluData back = (CShowMuluData) shadowOf(viewer).getResultIntent()
				.getSerializableExtra(CShowMuluData.SHOW_MULU_DATA);
		assertEquals(Arrays.asList(pictures).subList(1, 11), Arrays.asList(back.getAllFiles()));
	}

	/** Opens the picture viewer of the folder list at the given picture and destroys it through the confirmation. */
	private Activity viewAndDestroy(CShowMuluData shown, File picture) throws Exception {
		// The static filter is set to the listings' ".*" before the viewer starts.
		CDirectoryActivity.m_filterFileReg = ".*";
		Activity viewer = AppHost.launch(new Intent(app, CDirImgLookActivity.class)
				.putExtra(CShowMuluData.SHOW_MULU_DATA, shown)
				.putExtra(CDirImgLookActivity.SELECTED_FILE_PATH, picture.getAbsolutePath()));
		viewer.findViewById(R.id.directory_imglook_delete).performClick();
		// Confirms through the dialog's positive button; idling the main looper then runs the
		// pending work so the deletion and screen update finish before the checks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(picture.exists());
		return viewer;
	}
}

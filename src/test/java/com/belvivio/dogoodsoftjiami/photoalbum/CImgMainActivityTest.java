/*
 * Checks the photo album screens against pictures placed in a Camera folder on mounted storage and
 * registered with the media library through MediaStoreHost. cameraWith builds that folder. The
 * first test expects one folder entry named Camera whose click opens CImgWallActivity listing both
 * pictures. The second opens the album twice, then scans this process's open file descriptors and
 * counts how many still point at the saved folder list.
 */
package com.belvivio.dogoodsoftjiami.photoalbum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.belvivio.dogoodsoftjiami.AppHost;
import com.belvivio.dogoodsoftjiami.MediaStoreHost;
import com.belvivio.dogoodsoftjiami.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class CImgMainActivityTest {

	/** A Camera folder on storage holding these pictures, each in the media library. */
	private static void cameraWith(String... names) throws Exception {
		// Storage must be mounted before the directory is resolved, and the media library
		// installed before any picture is added to it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStoreHost media = MediaStoreHost.install();
		File camera = new File(Environment.getExternalStorageDirectory(), "Camera");
		camera.mkdirs();
		for (String name : names) {
			File picture = new File(camera, name);
			// Empty files are enough here; each is registered with the media library only after it
			// exists.
			picture.createNewFile();
			media.addImage(picture);
		}
	}

	@Test
	public void albumListsPictureFoldersAndOpensTheirPictures() throws Exception {
		cameraWith("a.jpg", "b.png");
		Application app = RuntimeEnvironment.getApplication();
		Activity album = AppHost.launch(new Intent(app, CImgMainActivity.class));
		GridView buckets = (GridView) album.findViewById(R.id.main_grid_view);
		// Two pictures in one folder give exactly one folder entry.
		assertEquals(1, buckets.getAdapter().getCount());
		// Populates the grid's child views so the first cell's name label can be read.
		shadowOf(buckets).populateItems();
		assertEquals("Camera", ((TextView) buckets.getChildAt(0).findViewById(R.id.name)).getText().toString());

		shadowOf(buckets).performItemClick(0);
		Activity wall = AppHost.follow(album);
		assertEquals(CImgWallActivity.class, wall.getClass());
		assertEquals("Camera", ((TextView) wall.findViewById(R.id.photo_wall_ablum_tv)).getText().toString());
		// The wall grid lists both pictures, a.jpg and b.png.
		assertEquals(2, ((GridView) wall.findViewById(R.id.main_grid_view)).getAdapter().getCount());
	}

	@Test
	public void albumClosesTheSavedFolderListEachTimeItShows() throws Exception {
		cameraWith("a.jpg");
		Application app = RuntimeEnvironment.getApplication();
		AppHost.launch(new Intent(app, CImgMainActivity.class)); // writes the saved folder list
		AppHost.launch(new Intent(app, CImgMainActivity.class)); // reads it back
		// Resolved to its real path so it compares equal to the link targets read from
		// /proc/self/fd.
		Path saved = new CImgDirHelper(app, null).getImgDirsFileOnSD().toPath().toRealPath();
		int open = 0;
		// Each entry in /proc/self/fd links to a file this process has open, so counting links to
		// the saved file shows whether either launch left it open. This depends on a Linux /proc
		// file system.
		try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
			for (Path fd : fds) {
				try {
					open += saved.equals(Files.readSymbolicLink(fd)) ? 1 : 0;
				} catch (java.io.IOException gone) {
					// the stream's own descriptor may already be closed
				}
			}
		}
		// Any count above zero means a launch left the saved list open.
		assertEquals(0, open);
	}
}

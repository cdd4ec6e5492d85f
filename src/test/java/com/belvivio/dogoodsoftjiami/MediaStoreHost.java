/*
 * Registers itself under MediaStore's authority so the app's resolver calls reach it, and keeps
 * image rows as ContentValues in a list. Queries on the external images URI return every row
 * projected onto the requested columns; any other URI gets an empty cursor. Deletes remove rows
 * whose file path equals the first selection argument; insert and update throw.
 */
package com.belvivio.dogoodsoftjiami;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media library, which Robolectric lacks: an in-memory image table that the app
 * queries and deletes from (by _data) through MediaStore's URIs; thumbnail queries find none.
 */
public class MediaStoreHost extends ContentProvider {
	/**
	 * Rows stay in insertion order; the list size at add time gives each row its _ID.
	 */
	private final List<ContentValues> images = new ArrayList<ContentValues>();

	public static MediaStoreHost install() {
		return Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
	}

	/** Adds a picture file to the library, as the media scanner would. */
	public void addImage(File file) {
		ContentValues row = new ContentValues();
		// The id is size + 1 when added, so the first image gets "1" and the second "2".
		row.put(MediaStore.Images.Media._ID, String.valueOf(images.size() + 1));
		row.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
		row.put(MediaStore.Images.Media.DATA, file.getPath());
		row.put(MediaStore.Images.Media.TITLE, file.getName());
		row.put(MediaStore.Images.Media.SIZE, String.valueOf(file.length()));
		row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
		// The bucket id is the parent path's String hashCode, so files in one folder share a
		// bucket.
		row.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(file.getParent().hashCode()));
		images.add(row);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
			for (ContentValues row : images) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					// A column the row lacks comes back null in the cursor.
					values[i] = row.get(projection[i]);
				}
				cursor.addRow(values);
			}
		}
		return cursor;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int deleted = 0;
		// Walks backwards so removing an entry does not shift the entries still to be checked.
		for (int i = images.size() - 1; i >= 0; i--) {
			// The selection text is ignored: only selectionArgs[0] is compared with each row's
			// _data path, and every matching row goes.
			if (images.get(i).getAsString(MediaStore.Images.Media.DATA).equals(selectionArgs[0])) {
				images.remove(i);
				deleted++;
			}
		}
		return deleted;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}

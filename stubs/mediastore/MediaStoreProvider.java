// Stand-in for the device's media store content provider (authority "media"), registered with
// Robolectric by the start and the tests: lists image files under a folder and keeps inserted rows.
package mediastore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

public class MediaStoreProvider extends ContentProvider {

	/** The folder whose image files are served; set by the start or a test. */
	public static String root;

	private static final String[] IMAGE_ENDINGS = { ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp" };

	private final List<ContentValues> mInserted = new ArrayList<ContentValues>();
	private long mNextId = 1;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// Selection, selection arguments and sort order are ignored here, and any other media URI
		// gives null, whereas the device's media provider filters and sorts by them.
		if (!MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
			return null;
		}
		String[] columns = projection != null ? projection
				: new String[] { BaseColumns._ID, MediaStore.Images.ImageColumns.DATA };
		MatrixCursor cursor = new MatrixCursor(columns);
		Set<String> insertedPaths = new HashSet<String>();
		synchronized (mInserted) {
			for (ContentValues values : mInserted) {
				insertedPaths.add(values.getAsString(MediaStore.Images.ImageColumns.DATA));
			}
			List<String> files = new ArrayList<String>();
			if (root != null) {
				collectImages(new File(root), files);
			}
			for (String path : files) {
				if (insertedPaths.contains(path)) {
					continue;
				}
				Object[] row = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) {
					if (MediaStore.Images.ImageColumns.DATA.equals(columns[i])) {
						row[i] = path;
					}
				}
				cursor.addRow(row);
			}
			for (ContentValues values : mInserted) {
				Object[] row = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) {
					row[i] = values.get(columns[i]);
				}
				cursor.addRow(row);
			}
		}
		return cursor;
	}

	/** Adds every image file under dir, recursively, in name order. */
	private static void collectImages(File dir, List<String> out) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		Arrays.sort(children);
		for (File child : children) {
			if (child.isDirectory()) {
				collectImages(child, out);
			} else if (isImage(child.getName())) {
				out.add(child.getAbsolutePath());
			}
		}
	}

	private static boolean isImage(String name) {
		String lower = name.toLowerCase(Locale.ROOT);
		for (String ending : IMAGE_ENDINGS) {
			if (lower.endsWith(ending)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = values != null ? new ContentValues(values) : new ContentValues();
		long id;
		synchronized (mInserted) {
			id = mNextId++;
			row.put(BaseColumns._ID, id);
			mInserted.add(row);
		}
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public String getType(Uri uri) {
		String images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
		return uri != null && uri.toString().startsWith(images) ? "image/jpeg" : null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deletes nothing and always returns 0, unlike the device's media provider, which removes
		// the matching rows.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Changes nothing and always returns 0, unlike the device's media provider, which updates
		// the matching rows.
		return 0;
	}
}

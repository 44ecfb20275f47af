package anuj.PhotoBook;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Window;

import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Test helper: pictures written to disk, menu clicks, and waiting for the app's background work.
 */
final class TestPictures {

	/** Writes a w x h JPEG, left half in color and right half white, making its folders. */
	static File write(File file, int w, int h, int color) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setColor(color);
		new Canvas(picture).drawRect(0, 0, w / 2, h, paint);
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return file;
	}

	/** Clicks the options menu item with that title: its click listener runs, as on a device. */
	static void clickMenu(Activity activity, String title) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		for (int i = 0; i < menu.size(); i++)
			if (title.contentEquals(menu.getItem(i).getTitle()))
				((RoboMenuItem) menu.getItem(i)).click();
	}

	/** Whether this process still holds the file open (Linux: /proc/self/fd). */
	static boolean isOpen(File file) throws Exception {
		for (File fd : new File("/proc/self/fd").listFiles())
			try {
				if (Files.readSymbolicLink(fd.toPath()).toString().equals(file.getCanonicalPath())) return true;
			} catch (Exception closedMeanwhile) {
			}
		return false;
	}

	/** Runs the main looper until done holds, for at most ten seconds. */
	static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
		assertTrue("timed out", done.getAsBoolean());
	}
}

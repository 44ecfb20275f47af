/*
 * Runs the folder chooser SelectDir on pictures written under an external-storage DCIM folder.
 * mediastore.MediaStoreProvider is pointed at that folder through its static root and registered
 * under the "media" authority. SelectDir fills its CoverFlow after background work, so most checks
 * first wait for the adapter. The theme colour and reflection toggle go through default shared
 * preferences and are checked again on a freshly started screen.
 */
package anuj.PhotoBook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import mediastore.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectDirTest {

	private File photos;

	@Before
	public void pictures() throws Exception {
		photos = new File(Environment.getExternalStorageDirectory(), "DCIM");
		TestPictures.write(new File(photos, "Zoo/z1.jpg"), 80, 60, Color.RED);
		TestPictures.write(new File(photos, "Beach/b1.jpg"), 80, 60, Color.BLUE);
		TestPictures.write(new File(photos, "Beach/b2.jpg"), 80, 60, Color.GREEN);
		// root is static and read by the provider, so a test can point it elsewhere, as the
		// empty-folder test does, before launching the screen.
		MediaStoreProvider.root = photos.getPath();
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	/**
	 * Waits up to ten seconds for the covers; the returned view's context is the SelectDir, which
	 * screen() recovers.
	 */
	private CoverFlow start() throws Exception {
		SelectDir screen = Robolectric.buildActivity(SelectDir.class).setup().get();
		CoverFlow covers = (CoverFlow) screen.findViewById(R.id.coverflowReflect);
		TestPictures.waitFor(() -> covers.getAdapter() != null);
		return covers;
	}

	private static SelectDir screen(View view) {
		return (SelectDir) view.getContext();
	}

	@Test
	public void eachPictureFolderGetsOneSortedCoverWithItsPicturesStacked() throws Exception {
		CoverFlow covers = start();
		// The latest dialog is the loading dialog, which is already dismissed once the covers
		// exist.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals("Loading...", shadowOf(loading).getTitle());
		assertFalse(loading.isShowing());
		// The names are sorted: Beach comes first even though the Zoo picture was written first.
		assertEquals(Arrays.asList("Beach", "Zoo"), SelectDir.names);
		assertEquals(2, covers.getAdapter().getCount());
		// Zoo's picture is drawn on its folder art (red left half at 14.7% of the width, 70 px down).
		int picture = ((Bitmap) covers.getAdapter().getItem(1)).getPixel(40, 100);
		assertTrue(Color.red(picture) > 200 && Color.green(picture) < 60 && Color.blue(picture) < 60);
	}

	@Test
	public void noPicturesLeavesTheScreenEmpty() throws Exception {
		// The folder "none" is never written, so no pictures are found.
		MediaStoreProvider.root = new File(photos, "none").getPath();
		SelectDir screen = Robolectric.buildActivity(SelectDir.class).setup().get();
		// Without an adapter to wait for, the test sleeps a fixed 100 ms before idling, then
		// expects no adapter and no dialog.
		Thread.sleep(100);
		ShadowLooper.idleMainLooper();
		assertNull(((CoverFlow) screen.findViewById(R.id.coverflowReflect)).getAdapter());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aTapOnACoverOpensItsFolderAndFoldersThatCannotBeListedAreLeftOut() throws Exception {
		// A media row whose file is never written; its folder Gone cannot be listed and must not
		// appear in names.
		ContentValues gone = new ContentValues();
		gone.put(MediaStore.Images.Media.DATA, new File(photos, "Gone/g.jpg").getPath());
		org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gone);
		CoverFlow covers = start();
		assertEquals(Arrays.asList("Beach", "Zoo"), SelectDir.names);
		// Zoo is selected and the gallery gets 100 ms to settle before its bounds are read.
		covers.setSelection(1);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		View zoo = covers.getSelectedView();
		// A down and an up 50 ms apart at the centre of the cover act as a tap.
		int x = zoo.getLeft() + zoo.getWidth() / 2, y = zoo.getTop() + zoo.getHeight() / 2;
		long now = SystemClock.uptimeMillis();
		covers.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		covers.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		TestPictures.waitFor(() -> shadowOf(screen(covers)).peekNextStartedActivity() != null);
		assertEquals(CurlActivity.class.getName(),
				shadowOf(screen(covers)).getNextStartedActivity().getComponent().getClassName());
		// The tap must pass the full path of the Zoo folder through CurlActivity's static
		// selectedDirectory.
		assertEquals(new File(photos, "Zoo").getPath(), CurlActivity.selectedDirectory);
	}

	@Test
	public void aChosenThemeColourIsShownSavedAndRestoredWhileCancelChangesNothing() throws Exception {
		CoverFlow covers = start();
		SelectDir screen = screen(covers);
		TestPictures.clickMenu(screen, "Change Color Theme");
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
		long now = SystemClock.uptimeMillis();
		// A touch a third of the way down the hue bar; the chosen colour must then differ from -1,
		// the missing-key default, and from the colour checked at the next assertion.
		hue.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, hue.getHeight() / 3f, 0));
		hue.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, hue.getHeight() / 3f, 0));
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		int chosen = PreferenceManager.getDefaultSharedPreferences(screen).getInt("ThemeColorValue", -1);
		assertTrue(chosen != -1 && chosen != 0xff33b5e5);
		assertEquals(chosen, ((GradientDrawable) screen.background.getBackground()).getColors()[0]);

		TestPictures.clickMenu(screen, "Change Color Theme");
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		picker = (AlertDialog) ShadowDialog.getLatestDialog();
		hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
		// A second pick at half height is then cancelled, so the saved preference and
		// gradientColors[0] must keep the first choice.
		hue.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, hue.getHeight() / 2f, 0));
		picker.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(chosen, PreferenceManager.getDefaultSharedPreferences(screen).getInt("ThemeColorValue", -1));
		assertEquals(chosen, screen.gradientColors[0]);

		// A new screen must read the saved colour back into its background gradient.
		SelectDir restarted = screen(start());
		assertEquals(chosen, ((GradientDrawable) restarted.background.getBackground()).getColors()[0]);
	}

	@Test
	public void theReflectionToggleIsSavedAndRestartsWithReflectedCovers() throws Exception {
		SelectDir screen = screen(start());
		Bitmap plain = (Bitmap) ((CoverFlow) screen.findViewById(R.id.coverflowReflect)).getAdapter().getItem(0);
		TestPictures.clickMenu(screen, "Use Reflection for Folders");
		// This assumes the toggle is the second child of the dialog's content view.
		View content = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
		((ToggleButton) ((ViewGroup) content).getChildAt(1)).performClick();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("UseReflection", false));
		// Toggling saves the setting and restarts SelectDir: the screen finishes and launches
		// itself again.
		assertTrue(screen.isFinishing());
		assertEquals(SelectDir.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		CoverFlow reflected = start();
		assertTrue(reflected.getAdapter() instanceof ReflectingImageAdapter);
		Bitmap cover = (Bitmap) reflected.getAdapter().getItem(0);
		// A reflected cover is the plain height plus a 4 px gap plus half the plain height, using
		// integer division: 200 gives 304.
		assertEquals(plain.getHeight() + 4 + plain.getHeight() / 2, cover.getHeight());
	}
}

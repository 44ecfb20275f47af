/*
 * Robolectric tests of the ApplyEffects screen, run with native graphics so bitmaps are really
 * drawn. Each test starts the screen on a 120 by 90 red picture written under external storage,
 * then drives the effect drawer, the one-tap effects, the preview's zoom and the Save and Share
 * menu items, checking titles, dialogs, toasts, started intents, files written and MediaStore
 * rows.
 */
package anuj.PhotoBook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import mediastore.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApplyEffectsTest {

	/**
	 * External storage root under Robolectric; the picture, temp.jpg and the PhotoBook folder are
	 * all looked up relative to it.
	 */
	private final File storage = Environment.getExternalStorageDirectory();
	private ApplyEffects screen;
	private ListView effects;

	@Before
	public void start() throws Exception {
		File picture = TestPictures.write(new File(storage, "DCIM/p.jpg"), 120, 90, Color.RED);
		// setup() takes the activity through create, start and resume, with the picture's path in
		// the imagePath extra.
		screen = Robolectric.buildActivity(ApplyEffects.class,
				new Intent().putExtra("imagePath", picture.getPath())).setup().get();
		effects = (ListView) screen.findViewById(R.id.EffectList);
	}

	/** The drawer slides only while it is drawn. */
	private void settle(boolean open) {
		DrawerLayout drawer = (DrawerLayout) screen.findViewById(R.id.drawer_layout);
		Bitmap scratch = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		// Each round advances the main looper by 16 ms and draws the whole window into a scratch
		// bitmap so the drawer's slide can step; after at most 200 rounds, 3.2 s of clock, the
		// assertion below reports a drawer left in the wrong state.
		for (int i = 0; i < 200 && drawer.isDrawerOpen(effects) != open; i++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			screen.getWindow().getDecorView().draw(new Canvas(scratch));
		}
		assertEquals(open, drawer.isDrawerOpen(effects));
	}

	private void choose(int position) {
		// performItemClick needs a row view, so the adapter builds one; the position doubles as
		// the row id.
		effects.performItemClick(effects.getAdapter().getView(position, null, effects), position, position);
	}

	@Test
	public void theEffectDrawerOpensOnEntryTogglesFromHomeAndNamesTheChosenEffect() throws Exception {
		assertEquals(15, effects.getAdapter().getCount());
		// The drawer is open on entry, and each home selection below flips it.
		settle(true);
		screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		settle(false);
		screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		settle(true);
		choose(1);
		settle(false);
		assertEquals("Gray Scale", screen.getSupportActionBar().getTitle());
		// Waiting for the latest dialog to close lets the processing started by the choice finish
		// inside this test.
		TestPictures.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void eachOneTapEffectShowsItsResultAndWritesTempJpg() throws Exception {
		ImageView preview = (ImageView) screen.findViewById(R.id.mainImage);
		File temp = new File(storage, "temp.jpg");
		// Rows 2 to 6 are not in this loop; each listed row must change the preview and write
		// temp.jpg.
		for (int position : new int[] { 0, 1, 7, 8, 9, 10, 11, 12, 13, 14 }) {
			Drawable before = preview.getDrawable();
			// Deleting temp.jpg first makes the size check below prove that this effect wrote it.
			temp.delete();
			choose(position);
			assertEquals("Processing...", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
			// Polls until the preview holds a different drawable from the one before the choice.
			TestPictures.waitFor(() -> preview.getDrawable() != before);
			assertTrue(temp.length() > 0);
		}
	}

	@Test
	public void aTapOnThePreviewZoomsTempJpgInFromThePointGiven() {
		screen.findViewById(R.id.mainImage).performClick();
		Intent zoom = shadowOf(screen).getNextStartedActivity();
		assertEquals(EffectsandZoom.class.getName(), zoom.getComponent().getClassName());
		assertTrue(new File(zoom.getStringExtra("imagePath")).length() > 0);
		EffectsandZoom zoomScreen = Robolectric.buildActivity(EffectsandZoom.class, zoom).setup().get();
		WebView page = (WebView) zoomScreen.findViewById(R.id.zoomView);
		// The page is finished by hand before its animation is read.
		shadowOf(page).getWebViewClient().onPageFinished(page, null);
		// At its start the scale is 0, so every point lands on the pivot.
		Animation scale = page.getAnimation();
		// Gives the animation a 320 by 470 size for itself and its parent before a transformation
		// is taken.
		scale.initialize(320, 470, 320, 470);
		Transformation start = new Transformation();
		scale.getTransformation(1000, start);
		float[] point = { 0, 0 };
		start.getMatrix().mapPoints(point);
		assertEquals(100, point[0], 0.01);
		assertEquals(100, point[1], 0.01);
	}

	@Test
	public void saveWritesADatedImageAnnouncesItAndCloses() {
		// With the PhotoBook folder present the save succeeds; the next test leaves it out and the
		// save fails.
		new File(storage, "PhotoBook").mkdir();
		TestPictures.clickMenu(screen, "Save");
		File[] saved = new File(storage, "PhotoBook/PhotoBookImages").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("PhotoBookImage_\\d{8}_\\d{6}\\.jpg"));
		assertEquals("Image Saved as " + saved[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		// The first broadcast asks the media scanner to pick up the saved file.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				shadowOf(screen.getApplication()).getBroadcastIntents().get(0).getAction());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aSaveThatCannotBeWrittenSaysSoAndStays() {
		TestPictures.clickMenu(screen, "Save");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to save Image !!"));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void shareSavesRegistersTheFileAndOffersItsContentUri() {
		// MediaStoreProvider is registered under the media authority so resolver calls on
		// MediaStore URIs reach it; its root is cleared first.
		MediaStoreProvider.root = null;
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		new File(storage, "PhotoBook").mkdir();
		TestPictures.clickMenu(screen, "Share");
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share Via...", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// Stripping the trailing numeric id must leave the images content URI, so the shared URI
		// names one row of that table.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), shared.toString().replaceAll("/\\d+$", ""));
		Cursor rows = screen.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// The last row must hold the path of the single file saved under PhotoBookImages.
		assertTrue(rows.moveToLast());
		assertEquals(new File(storage, "PhotoBook/PhotoBookImages").listFiles()[0].getAbsolutePath(), rows.getString(0));
	}
}

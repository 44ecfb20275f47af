/*
 * Drives each of the five knob filter screens under Robolectric with native graphics. Each screen
 * is launched on a freshly written JPEG passed in the "ImageFilePath" extra; its knob is dragged
 * and released, and the test then pumps the main looper until the app-wide PhotoBookApp.modified
 * bitmap is filled. The index s picks a screen, its knob and its label from three parallel arrays,
 * and ApplyEffects list positions 2 to 6 must open SCREENS in that same order. modified and
 * temp.jpg are shared by every screen, so each round clears them before launching.
 */
package anuj.PhotoBook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.*;
import android.widget.*;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The five knob screens filter on release, hand back RESULT_OK, and ApplyEffects shows app.modified. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterScreensTest {
	/**
	 * SCREENS, KNOBS and LABELS are parallel: entry s of each belongs to the same screen, so a new
	 * screen needs an entry at the same index in all three.
	 */
	static final Class<?>[] SCREENS = {ChannelMixFilterActivity.class, EmbossFilterActivity.class,
			HSBAdjustFilterActivity.class, ThresholdFilterActivity.class, ContrastFilterActivity.class};
	static final int[] KNOBS = {R.id.seekArcRed, R.id.seekArcDirection, R.id.seekArcHue, R.id.seekArcLower, R.id.seekArcBrightness};
	static final int[] LABELS = {R.id.seekArcProgressRed, R.id.seekArcProgressDirection, R.id.seekArcProgressHue,
			R.id.seekArcProgressLower, R.id.seekArcProgressBrightness};
	/**
	 * The application object the activities also see; a screen stores its filtered bitmap in its
	 * modified field, so results are read here.
	 */
	final PhotoBookApp app = (PhotoBookApp) RuntimeEnvironment.getApplication();
	/**
	 * Deleted before each screen, so a non-empty file after filtering shows that this screen wrote
	 * it.
	 */
	final File temp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");

	/**
	 * A 120x90 picture with a red left half and a white right half, so (10,45) lies in the red
	 * half and (100,45) in the white half.
	 */
	static File picture() throws Exception {
		return TestPictures.write(new File(Environment.getExternalStorageDirectory(), "p.jpg"), 120, 90, Color.RED);
	}

	/**
	 * Throws if the view's drawable is not a BitmapDrawable.
	 */
	static Bitmap shown(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	/**
	 * Depth-first search for the first Button whose text matches exactly; returns null when none
	 * matches, so the caller's performClick would then throw.
	 */
	static View byText(View v, String text) {
		if (v instanceof Button && text.contentEquals(((Button) v).getText())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View hit = byText(((ViewGroup) v).getChildAt(i), text);
			if (hit != null) return hit;
		}
		return null;
	}

	/** Drags the knob to its bottom-left, well inside the 30..330 degree sweep, and lets go. */
	static void release(View knob) {
		// For a 200x200 knob this is the point (20,180).
		float x = knob.getWidth() * 0.1f, y = knob.getHeight() * 0.9f;
		// Down, move and up all use the same point, and each must be consumed or the assertion
		// fails.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			// Down time 0 and event time 10; the event is recycled after dispatch because obtain
			// takes it from a pool.
			MotionEvent e = MotionEvent.obtain(0, 10, action, x, y, 0);
			assertTrue(knob.dispatchTouchEvent(e));
			e.recycle();
		}
	}

	@Test
	public void eachKnobScreenFiltersOnReleaseAndHandsBack() throws Exception {
		File pic = picture();
		Bitmap original = BitmapFactory.decodeFile(pic.getPath());
		for (int s = 0; s < SCREENS.length; s++) {
			String name = SCREENS[s].getSimpleName();
			// Both are cleared so that waitFor and the temp.jpg length reflect only this screen.
			app.modified = null;
			temp.delete();
			SuperFilterActivity a = (SuperFilterActivity) Robolectric.buildActivity(SCREENS[s].asSubclass(Activity.class),
					new Intent().putExtra("ImageFilePath", pic.getPath())).setup().get();
			// Runs posted layout work; the size check on the knob depends on it.
			ShadowLooper.idleMainLooper();
			View knob = a.findViewById(KNOBS[s]);
			TextView label = a.findViewById(LABELS[s]);
			// The label starts at "0" and must change on release, which shows the knob value
			// moved.
			assertEquals(name, "0", label.getText().toString());
			assertTrue(name + " knob not laid out", knob.getWidth() > 0 && knob.getHeight() > 0);
			release(knob);
			assertNotEquals(name + " label", "0", label.getText().toString());
			// Filtering finishes off the main thread; waitFor pumps the looper for up to ten
			// seconds.
			TestPictures.waitFor(() -> app.modified != null);
			// The image view must show the very bitmap object stored in app.modified.
			assertSame(name, app.modified, shown(a.mModifyImageView));
			// This check reads /proc/self/fd, so it only works on Linux.
			assertFalse(name + " temp.jpg left open", TestPictures.isOpen(temp));
			assertNotEquals(name + " pixels", original.getPixel(10, 45), app.modified.getPixel(10, 45));
			assertTrue(name + " temp.jpg", temp.length() > 0);
			// Confirming must set RESULT_OK and finish the screen.
			byText(a.getWindow().getDecorView(), "Happy With Changes").performClick();
			assertEquals(name, Activity.RESULT_OK, shadowOf(a).getResultCode());
			assertTrue(name, a.isFinishing());
		}
	}

	@Test
	public void oneContrastKnobAloneLeavesTheOtherFactorAtOne() throws Exception {
		File pic = picture();
		// Each knob is released on its own fresh screen, so only that one factor leaves its
		// starting value.
		for (int knob : new int[] {R.id.seekArcBrightness, R.id.seekArcContrast}) {
			app.modified = null;
			ContrastFilterActivity a = Robolectric.buildActivity(ContrastFilterActivity.class,
					new Intent().putExtra("ImageFilePath", pic.getPath())).setup().get();
			ShadowLooper.idleMainLooper();
			release(a.findViewById(knob));
			TestPictures.waitFor(() -> app.modified != null);
			// The white half stays white: not grey (contrast 0) nor black (brightness 0).
			assertEquals(Color.WHITE, app.modified.getPixel(100, 45));
		}
	}

	@Test
	public void applyEffectsOpensKnobScreensAndShowsTheirResult() throws Exception {
		File pic = picture();
		ApplyEffects ae = Robolectric.buildActivity(ApplyEffects.class, new Intent().putExtra("imagePath", pic.getPath())).setup().get();
		ListView list = (ListView) ae.findViewById(R.id.EffectList);
		// Position p opens SCREENS[p - 2]; the clicked view is null, and the id equals the
		// position.
		for (int p = 2; p <= 6; p++) {
			list.performItemClick(null, p, p);
			TestPictures.waitFor(() -> shadowOf(ae).peekNextStartedActivity() != null);
			// getNextStartedActivity consumes the intent, so the next round's peek sees only the
			// next launch.
			Intent started = shadowOf(ae).getNextStartedActivity();
			assertEquals(SCREENS[p - 2].getName(), started.getComponent().getClassName());
			assertEquals(pic.getPath(), started.getStringExtra("ImageFilePath"));
		}
		// A known 8x6 blue bitmap is placed as the result a screen would leave.
		Bitmap blue = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		app.modified = blue;
		Intent request = new Intent(ae, ContrastFilterActivity.class);
		// A cancelled result must leave mainImage alone; only RESULT_OK shows app.modified itself.
		shadowOf(ae).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertNotSame(blue, shown(ae.mainImage));
		shadowOf(ae).receiveResult(request, Activity.RESULT_OK, null);
		assertSame(blue, shown(ae.mainImage));
		assertEquals(Color.BLUE, shown(ae.mainImage).getPixel(3, 3));
	}
}

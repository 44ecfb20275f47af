/*
 * Robolectric tests of CurlActivity on a Book folder holding c, a and b pictures in blue, red and
 * green, plus b.txt, which is not a picture. The page on screen is identified by the colour of one
 * pixel, and touches are sent as a down and an up event, a long move acting as a swipe and a short
 * one as a tap.
 */
package anuj.PhotoBook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CurlActivityTest {

	private File folder;

	@Before
	public void book() throws Exception {
		folder = new File(Environment.getExternalStorageDirectory(), "Book");
		// Files are written out of name order, so the page order seen proves the sort by name.
		TestPictures.write(new File(folder, "c.jpg"), 60, 40, Color.BLUE);
		TestPictures.write(new File(folder, "a.jpg"), 60, 40, Color.RED);
		TestPictures.write(new File(folder, "b.jpg"), 60, 40, Color.GREEN);
		// b.txt shares b.jpg's base name but is not a picture, so the book still has 3 pages.
		try (FileWriter notes = new FileWriter(new File(folder, "b.txt"))) {
			notes.write("not a picture");
		}
		CurlActivity.selectedDirectory = folder.getPath();
	}

	private static void touch(CurlActivity book, float fromX, float toX) {
		// Down and up are 80 ms apart and y moves only 10, so the move is horizontal whenever x
		// moves more than that.
		book.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		book.dispatchTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, toX, 210, 0));
	}

	private static int pageColour(CurlActivity book) {
		ImageView page = (ImageView) ((ViewGroup) book.findViewById(android.R.id.content)).getChildAt(0);
		int pixel = ((BitmapDrawable) page.getDrawable()).getBitmap().getPixel(5, 5);
		// Pixel (5, 5) is classed by channel: red above 200 is RED, else green above 200 is GREEN,
		// otherwise BLUE.
		return Color.red(pixel) > 200 ? Color.RED : Color.green(pixel) > 200 ? Color.GREEN : Color.BLUE;
	}

	@Test
	public void swipesTurnThePagesInNameOrderWithinTheBookAndATapEditsThePageShown() {
		CurlActivity book = Robolectric.buildActivity(CurlActivity.class).setup().get();
		PhotoBookApp app = (PhotoBookApp) book.getApplication();
		assertEquals(Color.RED, pageColour(book));
		// Three left swipes from a.jpg show b, then c, then c again, since the last page is the
		// limit.
		int[] expected = { Color.GREEN, Color.BLUE, Color.BLUE };
		for (int colour : expected) {
			touch(book, 250, 50);
			assertEquals(colour, pageColour(book));
		}
		assertEquals(2, app.currentPage);
		// A right swipe goes back to b.jpg, page 1.
		touch(book, 50, 250);
		assertEquals(Color.GREEN, pageColour(book));
		assertEquals(1, app.currentPage);
		// A 2 pixel move stays within the touch slop, so it counts as a tap and opens ApplyEffects
		// on b.jpg.
		touch(book, 100, 102);
		Intent edit = shadowOf(book).getNextStartedActivity();
		assertEquals(ApplyEffects.class.getName(), edit.getComponent().getClassName());
		assertEquals(new File(folder, "b.jpg").getPath(), edit.getStringExtra("imagePath"));
	}

	@Test
	public void aNewBookOpensOnItsFirstPageAndARecreatedOneKeepsItsPage() {
		((PhotoBookApp) org.robolectric.RuntimeEnvironment.getApplication()).currentPage = 1;
		// currentPage was set to 1 just above, yet a start without saved state resets it to 0 and
		// shows red.
		ActivityController<CurlActivity> controller = Robolectric.buildActivity(CurlActivity.class).setup();
		assertEquals(Color.RED, pageColour(controller.get()));
		assertEquals(0, ((PhotoBookApp) controller.get().getApplication()).currentPage);
		touch(controller.get(), 250, 50);
		// After one left swipe to page 1, recreate passes saved state, so the green page stays.
		controller.recreate();
		assertEquals(Color.GREEN, pageColour(controller.get()));
	}
}

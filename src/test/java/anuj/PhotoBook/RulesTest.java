/*
 * Checks ImageEffects pixel operations against fixed ARGB values on tiny bitmaps, and checks the
 * sampling maths that SuperFilterActivity, SelectDir and ApplyEffects each carry. Expected and
 * actual pixels are compared as hex strings, so a failure prints readable ARGB with its x,y
 * position. The effect tests re-check the source afterwards, showing that the effects return new
 * bitmaps and leave their input unchanged.
 */
package anuj.PhotoBook;

import static com.lormelia.imageeffectslibrary.ImageEffects.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The height is p.length / w using integer division: ten pixels at w = 2 give 2x5, and any
	 * leftover pixels are ignored.
	 */
	static Bitmap bmp(int w, int... p) {
		Bitmap b = Bitmap.createBitmap(w, p.length / w, Bitmap.Config.ARGB_8888);
		b.setPixels(p, 0, w, 0, 0, w, p.length / w);
		return b;
	}

	/**
	 * Only the first exp.length pixels of row y are checked.
	 */
	static void row(Bitmap b, int y, int... exp) {
		for (int x = 0; x < exp.length; x++)
			assertEquals(x + "," + y, Integer.toHexString(exp[x]), Integer.toHexString(b.getPixel(x, y)));
	}

	/**
	 * W = -1 is opaque white, and B carries alpha 0x80 so the tests can show that alpha passes
	 * through.
	 */
	static final int A = 0xFFC86432, B = 0x80FF0000, W = -1;

	@Test // luminance grey, inversion, gamma 1.8, 120 degree hue turn, sepia with clamping; alpha and source kept
	public void pointOperations() {
		Bitmap s = bmp(3, A, B, W);
		row(doGreyscale(s, null), 0, 0xFF7C7C7C, 0x804C4C4C, W);
		row(doInvert(s), 0, 0xFF379BCD, 0x8000FFFF, 0xFF000000);
		row(doGamma(s, 1.8, 1.8, 1.8), 0, 0xFFDF9867, B, W);
		row(tintImage(s, 120), 0, 0xFF32C864, 0x8000FF00, W);
		row(createSepiaToningEffect(s, 50, 1.5, 0.6, 0.12), 0, 0xFFC79A82, 0x80976A52, W);
		assertNotSame(s, doInvert(s));
		row(s, 0, A, B, W);
	}

	@Test // source rows, 4 row transparent gap, then the lower half mirrored and faded
	public void reflection() {
		int r = 0xFFFF0000, g = 0xFF00FF00, u = 0xFF0000FF, k = 0xFF000000;
		// Five rows of two pixels; the reflection adds the lower 5 / 2 = 2 rows mirrored, so
		// output row 9 repeats source row 4 (blue, green) and row 10 repeats row 3 (red, white).
		Bitmap s = bmp(2, k, g, g, k, k, u, r, W, u, g);
		Bitmap o = applyReflection(s);
		assertEquals(2, o.getWidth());
		assertEquals(5 + 4 + 2, o.getHeight());
		for (int y = 0; y < 5; y++) row(o, y, s.getPixel(0, y), s.getPixel(1, y));
		for (int y = 5; y < 9; y++) row(o, y, 0, 0);
		// >>> 24 reads the alpha byte unsigned.
		int a1 = o.getPixel(0, 9) >>> 24, a2 = o.getPixel(0, 10) >>> 24;
		assertTrue("first faded alpha " + a1, a1 > 0x30 && a1 <= 0x70);
		assertTrue("fades out " + a2, a2 > 0 && a2 < a1);
		row(o, 9, a1 << 24 | 0xFF, a1 << 24 | 0xFF00);
		row(o, 10, a2 << 24 | 0xFF0000, a2 << 24 | 0xFFFFFF);
		row(s, 4, u, g);
	}

	@Test // 3x3 kernels on the centre: sum / factor + offset, clamped both ways; border and alpha kept
	public void convolutions() {
		int t = 0xFF3C0A00, e = 0xFF0A141E, c = 0xFE14C906;
		Bitmap s = bmp(3, t, e, e, e, c, e, e, e, e);
		// The source itself is in the list, so the border checks also confirm the expected border
		// values.
		for (Bitmap o : new Bitmap[] {engrave(s), smooth(s, 10), applyMeanRemoval(s), s}) {
			row(o, 0, t, e, e);
			row(o, 2, e, e, e);
			assertEquals(e, o.getPixel(0, 1));
			assertEquals(e, o.getPixel(2, 1));
		}
		row(engrave(s), 1, e, 0xFE0FFF6B);
		row(smooth(s, 10), 1, e, 0xFE137910);
		row(applyMeanRemoval(s), 1, e, 0xFE32FF00);
		row(s, 1, e, c);
	}

	@Test // 2^round(log2(larger side / reqWidth)) when larger than requested, else 1; all three copies agree
	public void inSampleSize() {
		SelectDir d = new SelectDir();
		ApplyEffects a = new ApplyEffects();
		// Each case is {width, height, requested, expected}. For 4000x3000 at 480, 4000/480 ≈
		// 8.33, log2 ≈ 3.06 rounds to 3, giving 8; 700/480 ≈ 1.46 gives 2; 600/480 = 1.25 rounds
		// to 0, giving 1.
		int[][] cases = {{4000, 3000, 480, 8}, {3264, 2448, 800, 4}, {300, 200, 480, 1}, {600, 400, 480, 1},
				{700, 500, 480, 2}, {400, 1000, 480, 2}, {1000, 3000, 500, 8}};
		for (int[] k : cases) {
			Options o = new Options();
			o.outWidth = k[0];
			o.outHeight = k[1];
			String m = k[0] + "x" + k[1] + "/" + k[2];
			// The SuperFilterActivity method is static; the other two are instance methods, called
			// on objects that never went through an activity lifecycle.
			assertEquals(m, k[3], SuperFilterActivity.calculateInSampleSize(o, k[2], k[2]));
			assertEquals(m, k[3], d.calculateInSampleSize(o, k[2], k[2]));
			assertEquals(m, k[3], a.calculateInSampleSize(o, k[2], k[2]));
		}
	}

	@Test // non-image gives null; a 400x300 JPEG asked for 100x100 decodes at a quarter
	public void decodeSampled() throws Exception {
		File txt = tmp.newFile("x.jpg");
		Files.write(txt.toPath(), "not an image".getBytes());
		// A file named .jpg that holds text must decode to null.
		assertNull(SuperFilterActivity.decodeSampledBitmapFromPath(txt.getPath(), 100, 100));
		File jpg = TestPictures.write(new File(tmp.getRoot(), "p/a.jpg"), 400, 300, 0xFFFF0000);
		// 400/100 = 4, log2 4 = 2, so the sample size is 4: 400/4 = 100 and 300/4 = 75.
		Bitmap b = SuperFilterActivity.decodeSampledBitmapFromPath(jpg.getPath(), 100, 100);
		assertEquals(100, b.getWidth());
		assertEquals(75, b.getHeight());
	}
}

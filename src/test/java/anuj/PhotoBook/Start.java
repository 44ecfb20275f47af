/*
 * Starts whichever activity the manifest names as the launcher, on a pictures folder given by the
 * photos system property. It waits for the covers, prints the folder names, and saves the window
 * as a PNG under target. Without the property it prints a hint and returns, so the test still
 * passes.
 */
package anuj.PhotoBook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import mediastore.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): Robolectric plays the host. Run as mvn -q test -Dtest=Start -Dphotos=DIR.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		String photos = System.getProperty("photos");
		if (photos == null) {
			System.out.println("Start: name the pictures' folder with -Dphotos=<folder>");
			return;
		}
		// An absolute path keeps the provider's root independent of the working directory.
		MediaStoreProvider.root = new File(photos).getAbsolutePath();
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		// The launcher activity is resolved from the package manager and loaded by class name, not
		// named directly.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		CoverFlow covers = (CoverFlow) screen.findViewById(R.id.coverflowReflect);
		// Waits up to 3000 × 10 ms, about 30 s, stopping once the adapter is set; if names is null
		// the loop stops at once.
		for (int i = 0; i < 3000 && SelectDir.names != null && covers.getAdapter() == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		System.out.println("Folders shown: " + SelectDir.names);
		View screenView = screen.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screenView.getWidth(), screenView.getHeight(), Bitmap.Config.ARGB_8888);
		screenView.draw(new Canvas(shot));
		File png = new File("target/photobook-start.png").getAbsoluteFile();
		// try-with-resources closes the stream even if compress fails.
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png);
	}
}

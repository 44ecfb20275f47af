package anuj.PhotoBook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

/**
 * Shows the pictures of selectedDirectory as the pages of a book, one at a time, in name order. A
 * horizontal swipe turns to the next or the previous page, a tap opens ApplyEffects on the page
 * shown. The page shown is kept in PhotoBookApp.currentPage: a book opened anew starts on its first
 * page, a recreated one keeps its page.
 */
public class CurlActivity extends Activity {

	/**
	 * The folder to show, set by SelectDir before the start.
	 */
	public static String selectedDirectory;
	private File[] pages;
	private ImageView pageView;
	private PhotoBookApp app;
	private float downX, downY;
	private int touchSlop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (PhotoBookApp) getApplicationContext();
		touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
		// Only files that BitmapFactory can read are pages.
		pages = new File(selectedDirectory).listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getAbsolutePath(), options);
				return options.outWidth > 0;
			}
		});
		if (pages == null)
			pages = new File[0];
		Arrays.sort(pages);
		pageView = new ImageView(this);
		pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(pageView);
		if (savedInstanceState == null)
			app.currentPage = 0;
		app.currentPage = Math.max(0, Math.min(app.currentPage, pages.length - 1));
		showPage();
	}

	private void showPage() {
		if (pages.length == 0)
			return;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		pageView.setImageBitmap(SuperFilterActivity.decodeSampledBitmapFromPath(
				pages[app.currentPage].getAbsolutePath(), metrics.widthPixels, metrics.heightPixels));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && pages.length > 0) {
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
				Intent editIntent = new Intent(this, ApplyEffects.class);
				editIntent.putExtra("imagePath", pages[app.currentPage].getAbsolutePath());
				startActivity(editIntent);
			} else if (Math.abs(dx) > Math.abs(dy)) {
				// A swipe to the left turns to the next page, to the right to the previous one.
				int page = Math.max(0, Math.min(app.currentPage + (dx < 0 ? 1 : -1), pages.length - 1));
				if (page != app.currentPage) {
					app.currentPage = page;
					showPage();
				}
			}
		}
		return true;
	}
}

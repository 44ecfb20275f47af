package anuj.PhotoBook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

/**
 * A horizontal row of covers that scrolls and flings. The centred cover is the selected one and
 * faces the viewer; the others are turned away from it and pushed back, the further the more.
 */
@SuppressWarnings("deprecation")
public class CoverFlow extends Gallery implements CoverAdapterView<SpinnerAdapter> {

	private static final int MAX_ROTATION = 60;
	private static final int MAX_DEPTH = 120;
	private static final float CAMERA_DISTANCE = 576;
	private float mImageWidth = 160;
	private float mImageHeight = 240;
	private boolean mWithReflection;

	public CoverFlow(Context context) {
		this(context, null);
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public void setWithReflection(boolean withReflection) {
		mWithReflection = withReflection;
	}

	public void setImageWidth(float imageWidth) {
		mImageWidth = imageWidth;
	}

	public void setImageHeight(float imageHeight) {
		mImageHeight = imageHeight;
	}

	/**
	 * Each cover is laid out at the image size, with half its height again below it for the
	 * reflection when that is on.
	 */
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		float height = mWithReflection ? mImageHeight * 1.5f : mImageHeight;
		return new Gallery.LayoutParams((int) mImageWidth, (int) height);
	}

	@Override
	public void setOnItemClickListener(final CoverAdapterView.OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(CoverFlow.this, view, position, id);
			}
		});
	}

	/**
	 * Turns the cover about its vertical axis by how far its centre is from the middle of the row,
	 * at most MAX_ROTATION degrees, pushes it back by up to MAX_DEPTH and projects it in perspective
	 * from CAMERA_DISTANCE in front.
	 */
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int width = child.getWidth();
		int height = child.getHeight();
		if (width == 0)
			return false;
		float offset = (getWidth() / 2f - (child.getLeft() + width / 2f)) / width;
		double angle = Math.toRadians(Math.max(-MAX_ROTATION, Math.min(MAX_ROTATION, offset * MAX_ROTATION)));
		double depth = MAX_DEPTH * Math.abs(angle) / Math.toRadians(MAX_ROTATION);
		float[] corners = { 0, 0, width, 0, width, height, 0, height };
		float[] projected = new float[8];
		for (int i = 0; i < 8; i += 2) {
			double x = corners[i] - width / 2.0;
			double scale = CAMERA_DISTANCE / (CAMERA_DISTANCE + depth + x * Math.sin(angle));
			projected[i] = (float) (width / 2.0 + x * Math.cos(angle) * scale);
			projected[i + 1] = (float) (height / 2.0 + (corners[i + 1] - height / 2.0) * scale);
		}
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		t.getMatrix().setPolyToPoly(corners, 0, projected, 0, 4);
		return true;
	}
}

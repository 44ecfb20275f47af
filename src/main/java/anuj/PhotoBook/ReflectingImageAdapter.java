package anuj.PhotoBook;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lormelia.imageeffectslibrary.ImageEffects;

/**
 * The covers of a ThumbnailImageAdapter, each with its mirror image fading out below it. A
 * reflected cover is built the first time it is asked for and kept.
 */
public class ReflectingImageAdapter extends BaseAdapter {

	private final Context mContext;
	private final ThumbnailImageAdapter mCovers;
	private final Bitmap[] mReflected;

	public ReflectingImageAdapter(Context context, ThumbnailImageAdapter covers) {
		mContext = context;
		mCovers = covers;
		mReflected = new Bitmap[covers.getCount()];
	}

	@Override
	public int getCount() {
		return mReflected.length;
	}

	@Override
	public Object getItem(int position) {
		if (mReflected[position] == null)
			mReflected[position] = ImageEffects.applyReflection((Bitmap) mCovers.getItem(position));
		return mReflected[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView cover = (ImageView) mCovers.getView(position, convertView, parent);
		cover.setImageBitmap((Bitmap) getItem(position));
		return cover;
	}
}

/*
 * Serves covers straight from the shared static lists SelectDir.thumbNails and SelectDir.names, so
 * its count and items follow whatever those lists hold at the moment they are asked for.
 */
package anuj.PhotoBook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * One image view per cover in SelectDir.thumbNails, described by the folder name at the same
 * index in SelectDir.names.
 */
public class ThumbnailImageAdapter extends BaseAdapter {

	private final Context mContext;

	public ThumbnailImageAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return SelectDir.thumbNails.size();
	}

	@Override
	public Object getItem(int position) {
		return SelectDir.thumbNails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is built on every call and convertView is ignored, so no view is reused;
		// names needs an entry at every position thumbNails has.
		ImageView cover = new ImageView(mContext);
		cover.setImageBitmap(SelectDir.thumbNails.get(position));
		cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
		cover.setContentDescription(SelectDir.names.get(position));
		return cover;
	}
}

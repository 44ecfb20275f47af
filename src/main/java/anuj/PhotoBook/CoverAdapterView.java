package anuj.PhotoBook;

import android.view.View;
import android.widget.Adapter;

/**
 * An adapter view of covers. A tap on a cover is reported with its position through the nested
 * OnItemClickListener.
 */
public interface CoverAdapterView<T extends Adapter> {

	/**
	 * Called when a cover in the view has been tapped.
	 */
	interface OnItemClickListener {
		void onItemClick(CoverAdapterView<?> parent, View view, int position, long id);
	}

	void setOnItemClickListener(OnItemClickListener listener);
}

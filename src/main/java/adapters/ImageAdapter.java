/*
 * Maps each position to an ImageView showing the drawable resource at the same index of the id
 * array; the count, the item and the view all index that one array, and the item id is the
 * position itself.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * One image per position, position k showing the drawable ids[k], in the spinner and in its
 * drop-down alike.
 */
public class ImageAdapter extends BaseAdapter {

    private final Context context;
    private final Integer[] imageIds;

    public ImageAdapter(Context context, Integer[] imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }

    @Override
    public Object getItem(int position) {
        return imageIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is an ImageView; null or any other view gets a
        // fresh one, and every property is set again below.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        imageView.setImageResource(imageIds[position]);
        return imageView;
    }
}

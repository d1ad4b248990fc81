/*
 * Feeds five screenshot drawables to the powerpack screen's gallery, creating an image view for a
 * position or reusing a recycled one.
 */
package org.lansania.kaloerclock.powerpack;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import org.lansania.kaloerclock.R;

final class ScreenshotAdapter extends BaseAdapter {
    final PurchasePowerpackActivity activity;
    /**
     * Array order is display order, and getCount follows the array's length.
     */
    private Integer[] screenshotIds = {R.drawable.powerpack_screenshot_1,
            R.drawable.powerpack_screenshot_2, R.drawable.powerpack_screenshot_3,
            R.drawable.powerpack_screenshot_4, R.drawable.powerpack_screenshot_5};

    public ScreenshotAdapter(final PurchasePowerpackActivity purchasePowerpackActivity) {
        activity = purchasePowerpackActivity;
    }

    public final int getCount() {
        return screenshotIds.length;
    }

    public final Object getItem(int position) {
        // Both the item and its id are simply the position.
        return position;
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(final int position, final View convertView,
                              final ViewGroup parent) {
        ImageView imgView = null;
        // New views are 300 pixels wide, fill the gallery's height and scale to fit; recycled
        // views keep those settings and only get a new image.
        if (convertView == null) {
            imgView = new ImageView(activity);
            imgView.setLayoutParams(new Gallery.LayoutParams(300,
                    ViewGroup.LayoutParams.FILL_PARENT));
            imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imgView = (ImageView) convertView;
        }
        imgView.setImageResource(screenshotIds[position]);
        return imgView;
    }
}

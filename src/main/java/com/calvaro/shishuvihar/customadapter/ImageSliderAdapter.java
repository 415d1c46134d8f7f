/*
 * Backs a ViewPager with one ImageView per URL. instantiateItem builds a centre-cropped image
 * page, adds it and returns it as the page's key. destroyItem removes that page again.
 */
package com.calvaro.shishuvihar.customadapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * One page a URL in the list, each showing that image.
 */
public class ImageSliderAdapter extends PagerAdapter {
    private final Context ctx;
    private final List<String> images;

    public ImageSliderAdapter(Context ctx, List<String> images) {
        this.ctx = ctx;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // True exactly when the view is the key that instantiateItem returned, since that key is
        // the ImageView itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(ctx);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each page is built anew and loads through Glide, whose disk cache spares a second
        // download when a page comes back.
        Glide.with(ctx).load(images.get(position)).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

/*
 * Supplies RowAdapter with a trustee's name as the row title and the image URL; date keeps its
 * null default, so no date shows.
 */
package com.calvaro.shishuvihar.customadapter;

import android.content.Context;

import com.calvaro.shishuvihar.customgetset.TrustyGetSet;

import java.util.List;

/**
 * Rows of trustees: title and image.
 */
public class TrustyAdapter extends RowAdapter<TrustyGetSet> {

    public TrustyAdapter(Context ctx, List<TrustyGetSet> items) {
        super(ctx, items);
    }

    @Override
    String title(TrustyGetSet item) {
        return item.getTrusty_name();
    }

    @Override
    String image(TrustyGetSet item) {
        return item.getTrusty_img();
    }
}

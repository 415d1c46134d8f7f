/*
 * Supplies RowAdapter with an issue's title and date only; with image at RowAdapter's null
 * default, every patrika row hides its image view.
 */
package com.calvaro.shishuvihar.customadapter;

import android.content.Context;

import com.calvaro.shishuvihar.customgetset.PatrikaGetSet;

import java.util.List;

/**
 * Rows of patrika issues: title, date.
 */
public class PatrikaAdapter extends RowAdapter<PatrikaGetSet> {

    public PatrikaAdapter(Context ctx, List<PatrikaGetSet> items) {
        super(ctx, items);
    }

    @Override
    String title(PatrikaGetSet item) {
        return item.getLblptitle();
    }

    @Override
    String date(PatrikaGetSet item) {
        return item.getLblpdate();
    }
}
